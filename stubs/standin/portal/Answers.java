/*
 * Stand-in for the portal server: the answers it computes rather than reads from its store (logon,
 * users, hub time, resource addresses, reports). Written from the requests the client's code sends
 * and the replies it reads in this project.
 */
package standin.portal;

import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTable;
import candle.fw.model.PropertySet;

import com.objectspace.jgl.Array;

import java.util.Enumeration;

/**
 * The answers the portal computes, by request type. Each returns the object the client reads as
 * the request's result, or null for none.
 */
final class Answers
{
    private Answers()
    {
    }

    static Object answer(Portal p, Portal.Call c) throws Portal.Refusal
    {
        switch (c.requestType) {
        case "USER":
            return user(p, c);
        case "REPORT":
            return report(p, c);
        case "FILE":
            return resourceAddresses(p, (String) c.constraints.getProperty("-10508", "localhost"));
        default:
            return p.stored(c);
        }
    }

    // ---- users -------------------------------------------------------------------------------

    /**
     * USER/0/USER/id with a password (-12100) is the logon: both come protected, and the answer is
     * the user the client takes as its current user. USER/0/USER/* lists users and groups,
     * USER/0/USER/id reads one, USER/0/-1081 the environment; 1, 10 and 2 save, create and remove.
     */
    private static Object user(Portal p, Portal.Call c) throws Portal.Refusal
    {
        if (!"USER".equals(c.objectType)) {
            return p.stored(c);
        }
        switch (c.operation) {
        case 0:
            if (c.constraints.containsProperty("-12100")) {
                return logon(p, Portal.unprotect(c.id()), Portal.unprotect((String) c.constraint("-12100")));
            }
            if ("*".equals(c.id())) {
                PropertySet users = new PropertySet();
                for (String id : p.ids("USER/USER/")) {
                    users.putProperty(id, userRecord(p, id, false));
                }
                return users;
            }
            return userRecord(p, c.id(), true);
        case 1:
        case 10:
            PropertySet record = new PropertySet();
            record.addProperties((PBased) c.constraint("USER"));
            PropertySet old = (PropertySet) p.get("USER/USER/" + c.id());
            if (old != null && old.containsProperty("-12100")) {
                record.putProperty("-12100", old.getProperty("-12100"));
            }
            for (String list : new String[] {"-12109", "-12110"}) {
                if (c.constraints.containsProperty(list)) {
                    record.putProperty(list, c.constraint(list));
                }
            }
            p.put("USER/USER/" + c.id(), record);
            return c.operation == 10 ? userRecord(p, c.id(), false) : null;
        case 2:
            p.remove("USER/USER/" + c.id());
            return null;
        default:
            return null;
        }
    }

    /** Checks the password; the user, marked as one (-1021) so the client makes its User of it. */
    private static Object logon(Portal p, String id, String password) throws Portal.Refusal
    {
        PropertySet record = (PropertySet) p.get("USER/USER/" + id);
        if (record == null || id.startsWith("*") || !password.equals(record.getProperty("-12100", ""))) {
            throw new Portal.Refusal(-12000, "Login validation failed", "AUTH102");
        }
        PropertySet user = userRecord(p, id, true);
        user.putProperty("-1021", "User");
        return user;
    }

    /** The user id's record as the client reads it: its id protected in -12000, no password. */
    private static PropertySet userRecord(Portal p, String id, boolean detail)
    {
        PropertySet record = (PropertySet) p.get("USER/USER/" + id);
        if (record == null) {
            return null;
        }
        PropertySet user = new PropertySet();
        if (detail) {
            user.addProperties(record);
            user.removeProperty("-12100");
        } else {
            for (String key : new String[] {"-1022", "-12003", "-1023", "-1041", "-1040"}) {
                if (record.containsProperty(key)) {
                    user.putProperty(key, record.getProperty(key));
                }
            }
        }
        user.putProperty("-12000", Portal.protect(id));
        user.putProperty("-12002", record.getProperty("-12002", id));
        return user;
    }

    // ---- reports -----------------------------------------------------------------------------

    /** REPORT/0/REPORT/name: the hub time (HEARTBEATSECONDS), else the report stored by name. */
    private static Object report(Portal p, Portal.Call c)
    {
        if ("HEARTBEATSECONDS".equals(c.id())) {
            PBasedModel column = new PBasedModel();
            column.putProperty("-1020", "LOCALTIME.SYSTIME");
            Array columns = new Array();
            columns.add(column);
            PBasedTable table = new PBasedTable(columns);
            Array row = new Array();
            row.add(Portal.now());
            table.addRow(row);
            return table;
        }
        return p.stored(c);
    }

    /** FILE/0/FILE: where the client finds its resources, on this server's HTTP side at host. */
    private static Object resourceAddresses(Portal p, String host)
    {
        PBasedModel urls = new PBasedModel();
        urls.putProperty("-10506", "http://" + host + ":" + p.httpPort + "/cnp/kdh/lib/");
        return urls;
    }
}
