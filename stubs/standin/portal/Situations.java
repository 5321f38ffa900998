/*
 * Stand-in for the portal server: its situations' events. A started situation whose condition the
 * rows of its attribute group meet for a managed system raises an event on the state event channel
 * (STATEEVENT); stopping it or closing the event removes it. Written from the events the client's
 * code reads (MappedEvent, StateEvent) in this project.
 */
package standin.portal;

import candle.fw.model.MappedEvent;
import candle.fw.model.PBased;
import candle.fw.model.PBasedTable;
import candle.fw.model.PBasedTree;

import candle.fw.model.MutablePBased;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Sequence;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A situation (SITUATION//id) holds its condition as a formula (-17007a) of the form
 * "*IF *VALUE group.column *OP value [*AND|*OR *VALUE ...]", its severity (-17020, default 4)
 * and whether it runs (-17009 "*YES"). Its event's rows name the navigator items of the system,
 * in the columns the client's state events read: state, severity, item id, item type, item name,
 * action (1 added, 2 removed), acknowledged, state acknowledged, state severity.
 */
final class Situations
{
    private static final Pattern CONDITION =
            Pattern.compile("\\*VALUE\\s+([^\\s.]+)\\.(\\S+)\\s+\\*(EQ|NE|GT|GE|LT|LE)\\s+('[^']*'|\\S+)");

    private Situations()
    {
    }

    /**
     * Evaluates the running situations, and again every period (milliseconds, none when 0) after
     * the row values have moved.
     */
    static void start(final Portal p, long period)
    {
        final Random random = new Random(1);
        tick(p, random);
        if (period > 0) {
            Thread clock = new Thread("portal clock") {
                @Override
                public void run()
                {
                    while (true) {
                        try {
                            Thread.sleep(period);
                        } catch (InterruptedException e) {
                            return;
                        }
                        tick(p, random);
                    }
                }
            };
            clock.setDaemon(true);
            clock.start();
        }
    }

    /**
     * Starts or stops a situation: opens an event for each system it newly holds on and closes the
     * ones it no longer holds on (all of them when it stops).
     */
    static synchronized void run(Portal p, String id, boolean start)
    {
        PBased s = (PBased) p.get("SITUATION//" + id);
        if (s == null) {
            return;
        }
        ((MutablePBased) s).putProperty("-17009", start ? "*YES" : "*NO");
        List<String> holding = start ? holding(p, s) : new ArrayList<String>();
        for (String open : p.ids(Portal.key("EVENT", "STATEEVENT", id + "|"))) {
            if (!holding.remove(open)) {
                close(p, id + "|" + open);
                message(p, s, open, "closed");
            }
        }
        for (String system : holding) {
            p.publish("STATEEVENT", event(p, s, system, 1));
            message(p, s, system, "opened");
        }
    }

    /**
     * The open situation events as rows of the event table (KFWTSIT, the group of the event
     * console): situation, system, status "Y" (open), times, severity and name.
     */
    static PBasedTable openEvents(Portal p)
    {
        PBasedTable data = (PBasedTable) p.get("DATA/KFWTSIT/");
        PBasedTable open = new PBasedTable(data.getColumns());
        open.setProperties(new candle.fw.model.PropertySet((candle.fw.model.PropertySet) data.getProperties(), false));
        for (String id : p.ids(Portal.key("EVENT", "STATEEVENT", ""))) {
            MappedEvent e = (MappedEvent) p.get(Portal.key("EVENT", "STATEEVENT", id));
            PBased s = (PBased) p.get("SITUATION//" + e.sourceId);
            Array row = new Array();
            for (int col = 0; col < data.getColumnCount(); col++) {
                switch (Reports.columnName(data, col)) {
                case "EA_SITNAME":
                    row.add(e.sourceId);
                    break;
                case "EA_NODE":
                case "EA_ORIGINNODE":
                    row.add(e.supplierId);
                    break;
                case "EA_DELTASTAT":
                    row.add("Y");
                    break;
                case "EA_GBLTMSTMP":
                case "EA_LCLTMSTMP":
                case "EA_LUTMSTMP":
                    row.add(e.CTtimeStamp);
                    break;
                case "EA_SEVERITY_TEP":
                    row.add(Integer.valueOf(e.severity));
                    break;
                case "EA_FULLNAME":
                    row.add(e.text);
                    break;
                case "EA_AFFINITIES":
                    row.add(s == null ? "" : s.getProperty("-1032", ""));
                    break;
                case "EA_TYPE":
                    row.add("Sampled");
                    break;
                default:
                    Object col0 = data.getColumn(col);
                    boolean number = col0 instanceof PBased && Integer.valueOf(2).equals(((PBased) col0).getProperty("-16005"));
                    row.add(number ? (Object) Integer.valueOf(0) : "");
                    break;
                }
            }
            open.addRow(row);
        }
        return open;
    }

    /** Tells the message console (UNIVERSALMESSAGEEVENT) that the situation's event changed. */
    private static void message(Portal p, PBased s, String system, String what)
    {
        MappedEvent m = new MappedEvent();
        m.CTtimeStamp = Portal.now();
        m.id = "SIT" + m.CTtimeStamp + s.getProperty("-1020") + system;
        m.type = "UNIVERSALMESSAGEEVENT";
        m.supplierId = system;
        m.sourceId = "SITUATION";
        m.text = "Situation " + s.getProperty("-1020") + " " + what + " on " + system;
        m.stateName = "";
        m.extraType = "";
        m.data = new Array();
        Array row = new Array();
        row.add(m.CTtimeStamp);
        row.add(m.text);
        row.add(String.valueOf(s.getProperty("-17020", Integer.valueOf(4))));
        row.add("SITUATION");
        row.add(system);
        m.data.add(row);
        p.publish("UNIVERSALMESSAGEEVENT", m);
    }

    /**
     * One beat of the portal's clock: the columns a row table names in VARY take new values
     * (within 0..100, near the old ones), and the running situations are evaluated again.
     */
    static void tick(Portal p, Random random)
    {
        for (String group : p.ids("DATA/")) {
            PBasedTable data = (PBasedTable) p.get("DATA/" + group);
            Object vary = data.getProperty("VARY");
            for (int col = 0; vary instanceof Sequence && col < data.getColumnCount(); col++) {
                if (((Sequence) vary).contains(Reports.columnName(data, col))) {
                    for (int r = 0; r < data.getRowCount(); r++) {
                        if (data.getCell(r, col) instanceof Integer) {
                            int v = ((Integer) data.getCell(r, col)).intValue() + random.nextInt(21) - 10;
                            data.setCell(r, col, Integer.valueOf(Math.max(0, Math.min(100, v))));
                        }
                    }
                }
            }
        }
        for (String id : p.ids("SITUATION//")) {
            if ("*YES".equals(((PBased) p.get("SITUATION//" + id)).getProperty("-17009", "*NO"))) {
                run(p, id, true);
            }
        }
    }

    /** EVENTRESULTI/1: closes the events the object's -2003 (or the request's id) names. */
    static Object closeEvents(Portal p, Portal.Call c)
    {
        Object ids = c.object != null ? c.object.getProperty("-2003") : null;
        for (Object id : Answers.listOf(ids != null ? ids : c.id())) {
            close(p, String.valueOf(id));
        }
        return null;
    }

    private static void close(Portal p, String eventId)
    {
        MappedEvent open = (MappedEvent) p.remove(Portal.key("EVENT", "STATEEVENT", eventId));
        if (open != null) {
            MappedEvent closed = Portal.copy(open);
            closed.CTtimeStamp = Portal.now();
            Array rows = new Array();
            for (Enumeration e = open.data.elements(); e.hasMoreElements(); ) {
                Array row = new Array((Array) e.nextElement());
                row.put(5, Integer.valueOf(2));
                rows.add(row);
            }
            closed.data = rows;
            p.publish("STATEEVENT", closed);
            p.remove(Portal.key("EVENT", "STATEEVENT", eventId));
        }
    }

    /** The systems whose rows meet the situation's condition. */
    private static List<String> holding(Portal p, PBased s)
    {
        List<String> systems = new ArrayList<String>();
        Matcher m = CONDITION.matcher((String) s.getProperty("-17007a", ""));
        List<String[]> conditions = new ArrayList<String[]>();
        while (m.find()) {
            conditions.add(new String[] {m.group(1), m.group(2), m.group(3), m.group(4).replace("'", "")});
        }
        if (conditions.isEmpty()) {
            return systems;
        }
        boolean any = ((String) s.getProperty("-17007a", "")).contains("*OR");
        PBasedTable data = (PBasedTable) p.get("DATA/" + conditions.get(0)[0] + "/");
        if (data == null) {
            return systems;
        }
        String nodeColumn = (String) data.getProperty("NODECOLUMN", "");
        for (int r = 0; r < data.getRowCount(); r++) {
            boolean holds = !any;
            for (String[] cond : conditions) {
                Object have = null;
                for (int col = 0; col < data.getColumnCount(); col++) {
                    if (Reports.columnName(data, col).equals(cond[1])) {
                        have = data.getCell(r, col);
                    }
                }
                boolean met = Reports.compare(have, cond[2], cond[3]);
                holds = any ? holds || met : holds && met;
            }
            for (int col = 0; col < data.getColumnCount() && holds; col++) {
                String system = String.valueOf(data.getCell(r, col));
                if (Reports.columnName(data, col).equals(nodeColumn) && !systems.contains(system)) {
                    systems.add(system);
                }
            }
        }
        return systems;
    }

    /** The situation's event on the system: a row for each navigator item standing for it. */
    private static MappedEvent event(Portal p, PBased s, String system, int action)
    {
        String id = (String) s.getProperty("-1020");
        int severity = ((Number) s.getProperty("-17020", Integer.valueOf(4))).intValue();
        MappedEvent e = new MappedEvent();
        e.id = id + "|" + system;
        e.CTtimeStamp = Portal.now();
        e.type = "STATEEVENT";
        e.supplierId = system;
        e.sourceId = id;
        e.text = (String) s.getProperty("-1022", id);
        e.stateName = id;
        e.severity = severity;
        e.extraType = "";
        e.data = new Array();
        for (Object t : p.all("TOPOLOGY/")) {
            if (!(t instanceof PBasedTree)) {
                continue;
            }
            for (Enumeration n = ((PBasedTree) t).getNodes(); n.hasMoreElements(); ) {
                PBased node = (PBased) n.nextElement();
                if (Answers.listOf(node.getProperty("MANAGEDSYSTEMS")).contains(system)) {
                    Array row = new Array();
                    row.add(id);
                    row.add(Integer.valueOf(severity));
                    row.add(node.getProperty("-1020"));
                    row.add(node.getProperty("-1021", ""));
                    row.add(node.getProperty("-1022", ""));
                    row.add(Integer.valueOf(action));
                    row.add(Integer.valueOf(0));
                    row.add(Integer.valueOf(0));
                    row.add(Integer.valueOf(severity));
                    e.data.add(row);
                }
            }
        }
        return e;
    }
}
