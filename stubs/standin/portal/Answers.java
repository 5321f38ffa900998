/*
 * Stand-in for the portal server: the answers it computes rather than reads from its store as they
 * are (logon, users, hub time, resource addresses, reports and row data, attribute metadata,
 * managed systems, groups, situations, workspaces, navigator trees). Written from the requests the
 * client's code sends and the replies it reads in this project.
 */
package standin.portal;

import candle.fw.model.MappedEvent;
import candle.fw.model.MutablePBased;
import candle.fw.model.PBased;
import candle.fw.model.PBasedGraph;
import candle.fw.model.PBasedList;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTable;
import candle.fw.model.PBasedTree;
import candle.fw.model.PropertySet;
import candle.fw.model.SerializablePropertySet;

import candle.kjr.util.Affinity;
import candle.kjr.util.AffinityException;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Sequence;

import java.util.Enumeration;
import java.util.List;

/**
 * The answers the portal computes, by request type. Each returns the object the client reads as
 * the request's result, or null for none; what is not computed is read from or written to the
 * store as it is ({@link Portal#stored}).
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
        case "AUTHENTICATION":
            PropertySet names = new PropertySet();
            names.putProperty("-12004", project(p.all("USER/USER/"), "-1022"));
            return names;
        case "REPORT":
            return Reports.report(p, c);
        case "FILE":
            return resourceAddresses(p, (String) c.constraints.getProperty("-10508", "localhost"));
        case "ATTRIBUTE_TYPE":
            return attributes(p, c);
        case "MANAGEDSYSTEMS":
            return managedSystems(p, c);
        case "OBJECT_GROUP":
            return objectGroups(p, c);
        case "SITUATION":
            return situations(p, c);
        case "OVERRIDE":
            return overrides(p, c);
        case "WORKSPACE":
            return workspace(p, c);
        case "WSGROUP":
            return workspaceGroup(p, c);
        case "WORKPLACE":
            return workplace(p, c);
        case "LINK":
            return links(p, c);
        case "TOPOLOGY":
        case "SEARCH":
            return Navigators.topology(p, c);
        case "EVENTRESULTI":
            return Situations.closeEvents(p, c);
        case "POLICY":
            return policies(p, c);
        case "ANALYTICS":
            return analytics(p, c);
        case "OBJECTTYPE":
            if (c.operation != 0) {
                return p.stored(c);
            }
            Array packages = new Array();
            String pattern = c.id().replace("*", "");
            for (String id : p.ids("OBJECTTYPE/PACKAGE/")) {
                if (id.startsWith(pattern) || pattern.startsWith(id + ".")) {
                    packages.add(serialized(p.get("OBJECTTYPE/PACKAGE/" + id)));
                }
            }
            return packages;
        case "FUNCTOR":
            Object functors = list(p, c, true);
            if (!(functors instanceof PBasedList)) {
                return serialized(functors);
            }
            PBasedList definitions = new PBasedList();
            for (Object f : listOf(functors)) {
                definitions.add(serialized(f));
            }
            return definitions;
        case "WSGALLERYITEM":
        case "QUERY":
            return list(p, c, false);
        default:
            return p.stored(c);
        }
    }

    // ---- users -------------------------------------------------------------------------------

    /**
     * USER/0/USER/id with a password (-12100) is the logon: both come protected, and the answer is
     * the user the client takes as its current user. USER/0/USER/* lists users and groups,
     * USER/0/USER/id reads one, USER/0/-1081 the environment; 1, 10 and 2 save, create (refused for
     * an id that exists) and remove.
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
            if (c.operation == 10 && old != null) {
                throw new Portal.Refusal(-1, "User " + c.id() + " exists", "USER");
            }
            if (old != null && old.containsProperty("-12100")) {
                record.putProperty("-12100", old.getProperty("-12100"));
            }
            for (String list : new String[] {"-12109", "-12110"}) {
                if (c.constraints.containsProperty(list)) {
                    record.putProperty(list, c.constraint(list));
                }
            }
            record.removeProperty("-12000");
            p.put("USER/USER/" + c.id(), record);
            keepMembership(p, c.id(), record);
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
        // The answer shares the stored record's elements, so a saved record's own -1021 is taken out.
        user.removeProperty("-1021");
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
            user.putProperty("-12108", memberGraph(p, id, record));
            // Without permissions of its own, a user or group has those new users start from.
            PBased profile = (PBased) p.get("USER/USER/_ USER _");
            for (String key : new String[] {"-2012", "-2012a"}) {
                if (!user.containsProperty(key) && profile != null && profile.getProperty(key) != null) {
                    user.putProperty(key, profile.getProperty(key));
                }
            }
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

    /**
     * The member graph (-12108) of a user or group: its node, its members as its children and
     * the groups it is in as its parents, from its own lists and the others' (-12109 members,
     * -12110 groups).
     */
    private static PBasedGraph memberGraph(Portal p, String id, PBased record)
    {
        PBasedGraph graph = new PBasedGraph();
        PBasedModel node = new PBasedModel(id, "USER", id);
        graph.addNode(node);
        for (String other : p.ids("USER/USER/")) {
            PBased r = (PBased) p.get("USER/USER/" + other);
            PBasedModel o = new PBasedModel(other, "USER", other);
            if (ids(r.getProperty("-12109")).contains(id) || ids(record.getProperty("-12110")).contains(other)) {
                graph.addEdge(o, node, null);
            }
            if (ids(r.getProperty("-12110")).contains(id) || ids(record.getProperty("-12109")).contains(other)) {
                graph.addEdge(node, o, null);
            }
        }
        return graph;
    }

    /**
     * Membership is one relation seen from both ends: a record saved with its members (-12109)
     * or groups (-12110) puts its id in, or takes it out of, the other end's list of the others.
     */
    private static void keepMembership(Portal p, String id, PBased record)
    {
        for (String[] end : new String[][] {{"-12109", "-12110"}, {"-12110", "-12109"}}) {
            if (!record.containsProperty(end[0])) {
                continue;
            }
            List<Object> named = ids(record.getProperty(end[0]));
            for (String other : p.ids("USER/USER/")) {
                PropertySet r = (PropertySet) p.get("USER/USER/" + other);
                List<Object> list = ids(r.getProperty(end[1]));
                boolean had = list.remove(id);
                if (!other.equals(id) && named.contains(other)) {
                    list.add(id);
                }
                else if (!had) {
                    continue;
                }
                r.putProperty(end[1], list.toArray(new String[list.size()]));
                p.put("USER/USER/" + other, r);
            }
        }
    }

    /** A stored list of user ids (a String[] or a sequence) as a list. */
    private static List<Object> ids(Object list)
    {
        return list instanceof Object[] ? new java.util.ArrayList<Object>(java.util.Arrays.asList((Object[]) list)) : listOf(list);
    }

    /** FILE/0/FILE: where the client finds its resources, on this server's HTTP side at host. */
    private static Object resourceAddresses(Portal p, String host)
    {
        PBasedModel urls = new PBasedModel();
        urls.putProperty("-10506", "http://" + host + ":" + p.httpPort + "/cnp/kdh/lib/");
        return urls;
    }

    // ---- attribute metadata ------------------------------------------------------------------

    /**
     * ATTRIBUTE_TYPE: -1032 the applications' affinity data, -16004/app the ids of the app's
     * attribute groups, -16002/group the group's attributes (the id may carry an affinity prefix,
     * "affinity.group"), ATTRIBUTE_TYPE/id one attribute ("group.column", or "group.name" as formulas
     * name it). Boolean constraints the groups carry select them (-16027 situation, -16028 report groups); -2007 projects.
     */
    private static Object attributes(Portal p, Portal.Call c)
    {
        switch (c.objectType) {
        case "-16004":
            Array groups = new Array();
            for (Object g : groupsOf(p, c.id())) {
                if (matches((PBased) g, c.constraints)) {
                    groups.add(((PBased) g).getProperty("-16002"));
                }
            }
            return groups;
        case "-16002":
            Array attrs = new Array();
            for (Object a : listOf(p.get(Portal.key("ATTRIBUTE_TYPE", "-16002", group(p, c.id()))))) {
                attrs.add(asAttribute(a));
            }
            return project(listOf(attrs), c.constraint("-2007"));
        case "ATTRIBUTE_TYPE":
            String id = c.id();
            int dot = id.lastIndexOf('.');
            Object inGroup = dot < 0 ? null : p.get(Portal.key("ATTRIBUTE_TYPE", "-16002", id.substring(0, dot)));
            for (Object a : listOf(inGroup)) {
                PBased at = (PBased) a;
                if (id.equals(at.getProperty("-16002") + "." + at.getProperty("-16003"))
                        || id.equals(at.getProperty("-16000") + "." + at.getProperty("-1022"))) {
                    return asAttribute(a);
                }
            }
            return null;
        default:
            return p.stored(c);
        }
    }

    /**
     * The attribute groups of an application, named by its symbol (-21506), product code (-21503)
     * or affinity (-21501); an affinity names every application it intersects with.
     */
    private static List<Object> groupsOf(Portal p, String app)
    {
        List<Object> groups = listOf(p.get(Portal.key("ATTRIBUTE_TYPE", "-16004", app)));
        if (!groups.isEmpty()) {
            return groups;
        }
        PBased data = (PBased) p.get(Portal.key("ATTRIBUTE_TYPE", "-1032", ""));
        for (Object o : listOf(data == null ? null : data.getProperty("-21500"))) {
            PBased e = (PBased) o;
            boolean named = app.equals(e.getProperty("-21503")) || app.equals(e.getProperty("-21501"));
            try {
                named |= new Affinity(app).intersectsWith(new Affinity((String) e.getProperty("-21501")));
            } catch (AffinityException notAnAffinity) {
                // named by code or symbol only
            }
            if (named) {
                groups.addAll(listOf(p.get(Portal.key("ATTRIBUTE_TYPE", "-16004", e.getProperty("-21506")))));
            }
        }
        return groups;
    }

    /** An attribute record as the client reads it: marked (-1021) so it makes its Attribute of it. */
    static PropertySet asAttribute(Object record)
    {
        PropertySet a = new PropertySet();
        copy((PBased) record, a);
        a.putProperty("-1021", "Attribute");
        // The client reads the attribute's type as a long.
        if (a.getProperty("-16005") instanceof Integer) {
            a.putProperty("-16005", Long.valueOf(((Integer) a.getProperty("-16005")).longValue()));
        }
        return a;
    }

    /** A group id without the affinity prefix a caller may put before it. */
    private static String group(Portal p, String id)
    {
        String g = id;
        while (p.get(Portal.key("ATTRIBUTE_TYPE", "-16002", g)) == null && g.indexOf('.') >= 0) {
            g = g.substring(g.indexOf('.') + 1);
        }
        return g;
    }

    // ---- managed systems ---------------------------------------------------------------------

    /**
     * MANAGEDSYSTEMS: -16602 the managed systems (NODELIST), -16601 the managed system lists and
     * systems (-1043), -16600 both; -2008 / -17005 name the ones wanted. -16603 the hub;
     * -16604/name one list, saved and removed with 1 and 2.
     */
    private static Object managedSystems(Portal p, Portal.Call c)
    {
        switch (c.objectType) {
        case "-16600":
        case "-16601":
        case "-16602":
            Array wanted = names(c);
            PropertySet lists = new PropertySet();
            List<Object> systems = p.all("MANAGEDSYSTEMS/-16602/");
            if (!"-16601".equals(c.objectType)) {
                lists.putProperty("NODELIST", named(systems, wanted));
            }
            if (!"-16602".equals(c.objectType)) {
                Array all = named(p.all("MANAGEDSYSTEMS/-16604/"), wanted);
                for (Enumeration e = named(systems, wanted).elements(); e.hasMoreElements(); ) {
                    all.add(e.nextElement());
                }
                lists.putProperty("-1043", all);
            }
            return lists;
        default:
            return p.stored(c);
        }
    }

    /** The names a managed systems request is limited to (-2008's -1020, or -17005), else null. */
    private static Array names(Portal.Call c)
    {
        Object n = c.constraint("-17005");
        if (c.constraint("-2008") instanceof PBased) {
            n = ((PBased) c.constraint("-2008")).getProperty("-1020");
        }
        if (n instanceof String) {
            Array a = new Array();
            a.add(n);
            return a;
        }
        return (Array) n;
    }

    private static Array named(List<Object> records, Array wanted)
    {
        Array out = new Array();
        for (Object r : records) {
            if (wanted == null || wanted.contains(((PBased) r).getProperty("-1020"))) {
                out.add(r);
            }
        }
        return out;
    }

    // ---- object groups -----------------------------------------------------------------------

    /**
     * OBJECT_GROUP/0/OBJECT_GROUP/id: the group; with id "": the groups of a type
     * (OBJECT_GROUP_TYPE), or those an object (-1020, -1021) is a member of; DISTRIBUTIONS the
     * groups an object is distributed to. 10, 1 and 2 create, update and remove a group (-2004).
     */
    private static Object objectGroups(Portal p, Portal.Call c)
    {
        String prefix = "OBJECT_GROUP/OBJECT_GROUP/";
        if (c.operation == 10 || c.operation == 1) {
            PropertySet group = new PropertySet();
            PBased old = (PBased) p.get(prefix + c.id());
            // A union keeps the values it has first: the update's, then the old ones it leaves.
            if (c.object != null) {
                group.addProperties(c.object);
            }
            if (old != null) {
                group.addProperties(old);
            }
            group.putProperty("-1020", c.id());
            group.putProperty("-1040", Portal.now());
            group.putProperty("-1041", c.user == null ? "" : c.user);
            p.put(prefix + c.id(), group);
            return group;
        }
        if (c.operation == 2) {
            p.remove(prefix + c.id());
            return null;
        }
        Object member = c.constraint("-1020");
        if ("DISTRIBUTIONS".equals(c.objectType)) {
            PropertySet d = new PropertySet();
            d.putProperty("DIRECT_DISTRIBUTIONS", memberOf(p, member));
            d.putProperty("INDIRECT_DISTRIBUTIONS", new Array());
            return d;
        }
        if (c.id().length() > 0) {
            return p.get(prefix + c.id());
        }
        if (member != null) {
            return memberOf(p, member);
        }
        Array groups = new Array();
        for (Object g : p.all(prefix)) {
            if (matches((PBased) g, c.constraints)) {
                groups.add(g);
            }
        }
        return groups;
    }

    /** The groups whose members (MEMBERS, names) hold member. */
    private static Array memberOf(Portal p, Object member)
    {
        Array groups = new Array();
        for (Object g : p.all("OBJECT_GROUP/OBJECT_GROUP/")) {
            Object m = ((PBased) g).getProperty("MEMBERS");
            if (m instanceof Sequence && ((Sequence) m).contains(member)) {
                groups.add(g);
            }
        }
        return groups;
    }

    // ---- situations --------------------------------------------------------------------------

    /**
     * SITUATION/0//name: the situation (a PBasedModel); name "": all of them, their -2007
     * properties; -2031 = 4 asks whether a name is taken (-17061). 1, 10 and 2 save, create and
     * remove one (-2004); 7 and 8 start and stop it. A generic sound record (-10600, name "*") a
     * saved situation carries is kept apart (SOUND//affinity|state) and served in the -10600 of
     * every situation of its affinity ("*": all); the client picks the one of a state. A new or
     * changed one drops the own records of its scope that aren't protected (-10603).
     */
    private static Object situations(Portal p, Portal.Call c)
    {
        String key = Portal.key("SITUATION", "", c.id());
        switch (c.operation) {
        case 0:
            if (Integer.valueOf(4).equals(c.constraint("-2031"))) {
                PropertySet taken = new PropertySet();
                boolean found = false;
                for (Object s : p.all("SITUATION//")) {
                    found |= c.id().equals(((PBased) s).getProperty("-1022"));
                }
                taken.putProperty("-17061", Boolean.valueOf(found));
                return taken;
            }
            if (c.id().length() == 0) {
                return project(p.all("SITUATION//"), c.constraint("-2007"));
            }
            PBased found = (PBased) p.get(key);
            if (found == null) {
                return null;
            }
            PBasedModel served = new PBasedModel();
            copy(found, served);
            Array sounds = new Array();
            for (Object r : listOf(found.getProperty("-10600"))) {
                sounds.add(r);
            }
            for (Object r : p.all("SOUND//")) {
                Object affinity = ((PBased) r).getProperty("-1032");
                if ("*".equals(affinity) || affinity.equals(found.getProperty("-1032"))) {
                    sounds.add(r);
                }
            }
            served.putProperty("-10600", sounds);
            return served;
        case 1:
        case 10:
            PBasedModel s = new PBasedModel();
            copy(c.object, s);
            Array own = new Array();
            List<Object> replacing = new java.util.ArrayList<Object>();
            for (Object r : listOf(s.getProperty("-10600"))) {
                PBased sound = (PBased) r;
                if ("*".equals(sound.getProperty("-1022"))) {
                    String scope = Portal.key("SOUND", "", sound.getProperty("-1032") + "|" + sound.getProperty("-17003"));
                    PBased was = (PBased) p.get(scope);
                    if (was == null || !sound.getProperty("-10601").equals(was.getProperty("-10601")) || !sound.getProperty("-10602").equals(was.getProperty("-10602"))) {
                        replacing.add(sound);
                    }
                    p.put(scope, sound);
                } else {
                    own.add(sound);
                }
            }
            s.putProperty("-10600", own);
            s.putProperty("-1020", c.id());
            if (s.getProperty("-17002") == null) {
                s.putProperty("-17002", c.id());
            }
            p.put(key, s);
            for (Object sit : p.all("SITUATION//")) {
                Array kept = new Array();
                for (Object r : listOf(((PBased) sit).getProperty("-10600"))) {
                    if (!replaced(replacing, (PBased) r)) {
                        kept.add(r);
                    }
                }
                ((MutablePBased) sit).putProperty("-10600", kept);
            }
            return c.operation == 10 ? s : null;
        case 2:
            p.remove(key);
            return null;
        case 7:
        case 8:
            Situations.run(p, c.id(), c.operation == 7);
            return null;
        default:
            return p.stored(c);
        }
    }

    /** True when the own sound record isn't protected and is in the affinity and state of a generic one ("*": all). */
    private static boolean replaced(List<Object> generic, PBased own)
    {
        for (Object g : generic) {
            Object affinity = ((PBased) g).getProperty("-1032");
            Object state = ((PBased) g).getProperty("-17003");
            if (("*".equals(affinity) || affinity.equals(own.getProperty("-1032"))) && ("*".equals(state) || state.equals(own.getProperty("-17003")))
                && !Boolean.TRUE.equals(own.getProperty("-10603"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * OVERRIDE/n/SITUATION: the overrides of a situation (SITUATION) on a system (NODE), kept
     * under "situation|node": 0 reads them (found ones carry their groups, -17047, by which the
     * client knows them found; NODE alone lists a system's overridden situations), 1 saves
     * (-2004), 2 removes, 7/8 enable/disable.
     */
    private static Object overrides(Portal p, Portal.Call c)
    {
        String sit = (String) c.constraints.getProperty("SITUATION", "");
        String node = (String) c.constraints.getProperty("NODE", "");
        String key = Portal.key("OVERRIDE", "SITUATION", sit + "|" + node);
        switch (c.operation) {
        case 0:
            if (sit.length() == 0) {
                Array overridden = new Array();
                for (String id : p.ids("OVERRIDE/SITUATION/")) {
                    if (id.endsWith("|" + node)) {
                        overridden.add(id.substring(0, id.length() - node.length() - 1));
                    }
                }
                return overridden;
            }
            PropertySet found = new PropertySet();
            PBased stored = (PBased) p.get(key);
            if (stored != null) {
                found.addProperties(stored);
            }
            return found;
        case 1:
            PropertySet o = new PropertySet();
            if (c.object != null) {
                o.addProperties(c.object);
            }
            o.putProperty("SITNAME", sit);
            o.putProperty("NODE", node);
            p.put(key, o);
            Reports.overrideItems(p, sit, node, true);
            return null;
        case 2:
            for (String id : p.ids("OVERRIDE/SITUATION/" + sit + "|")) {
                if (node.length() == 0 || id.equals(node)) {
                    p.remove("OVERRIDE/SITUATION/" + sit + "|" + id);
                    Reports.overrideItems(p, sit, id, false);
                }
            }
            return null;
        default:
            for (Object ov : p.all("OVERRIDE/SITUATION/" + sit + "|")) {
                ((MutablePBased) ov).putProperty("ENABLED", Boolean.valueOf(c.operation == 7));
            }
            return null;
        }
    }

    /**
     * POLICY/0/code: 16900 the policies (kept as POLICY/16901/id), 16909 and 16910 save one (the
     * object, else the constraints; its id -1020 or the request's), 16911 removes one; 16908e keeps
     * the protected text it carries in the server's form {STANDIN:text}, and 16908d hands that
     * text back protected, as the client unprotects it. 16912 and 16913 start and stop one on
     * the managed systems CMSList names: the policy keeps those it runs on as its CMSList.
     */
    private static Object policies(Portal p, Portal.Call c) throws Portal.Refusal
    {
        PBased policy = c.object != null ? c.object : c.constraints;
        String id = (String) policy.getProperty("-1020", c.id());
        switch (c.objectType) {
        case "16900":
            Array all = new Array();
            for (Object o : p.all("POLICY/16901/")) {
                all.add(o);
            }
            return all;
        case "16908e":
            return "{STANDIN:" + c.constraint(c.objectType) + "}";
        case "16908d":
            String kept = (String) c.constraint(c.objectType);
            return kept.startsWith("{STANDIN:") ? kept.substring(9, kept.length() - 1) : kept;
        case "16909":
        case "16910":
            PropertySet saved = new PropertySet();
            copy(policy, saved);
            saved.putProperty("-1020", id);
            p.put("POLICY/16901/" + id, saved);
            return saved;
        case "16911":
            p.remove("POLICY/16901/" + id);
            return null;
        case "16912":
        case "16913":
            MutablePBased running = (MutablePBased) p.get("POLICY/16901/" + id);
            if (running == null) {
                throw new Portal.Refusal(-1, "No policy " + id, "POLICY");
            }
            Array on = new Array();
            for (Object s : listOf(running.getProperty("CMSList"))) {
                on.add(s);
            }
            for (Object s : listOf(c.constraint("CMSList"))) {
                on.remove(s);
                if (c.objectType.equals("16912")) {
                    on.add(s);
                }
            }
            running.putProperty("CMSList", on);
            p.put("POLICY/16901/" + id, running);
            return running;
        default:
            return p.stored(c);
        }
    }

    /**
     * ANALYTICS/0/kind: the rows, for the system NODE names (or all), of the attribute group of
     * the columns -16003 names ("group.column" ids or attributes), with those columns.
     */
    private static Object analytics(Portal p, Portal.Call c)
    {
        PropertySet query = new PropertySet();
        Array columns = new Array();
        for (Object col : listOf(c.constraint("-16003"))) {
            String id = col instanceof PBased
                    ? ((PBased) col).getProperty("-16002") + "." + ((PBased) col).getProperty("-16003") : String.valueOf(col);
            int dot = id.lastIndexOf('.');
            if (dot > 0) {
                query.putProperty("-16002", id.substring(0, dot));
                columns.add(id.substring(dot + 1));
            }
        }
        if (!query.containsProperty("-16002")) {
            return null;
        }
        query.putProperty("-2007", columns);
        PropertySet on = new PropertySet();
        if (c.constraint("NODE") != null) {
            on.putProperty("NODE", c.constraint("NODE"));
        }
        PBasedTable rows = Reports.rows(p, query, on);
        List<Object> asked = listOf(c.constraint("-17048"));
        return asked.isEmpty() ? rows : statistic(rows, String.valueOf(asked.get(0)));
    }

    /**
     * One row of the statistic the function's server name asks (-17601 minimum, -17602 maximum,
     * -17603 average, -17604 mode, -17605 median, -17608 range) over each column's numbers.
     */
    private static PBasedTable statistic(PBasedTable rows, String function)
    {
        Array row = new Array();
        for (int col = 0; col < rows.getColumnCount(); col++) {
            double[] v = new double[rows.getRowCount()];
            int n = 0;
            for (int r = 0; r < v.length; r++) {
                if (rows.getCell(r, col) instanceof Number) {
                    v[n++] = ((Number) rows.getCell(r, col)).doubleValue();
                }
            }
            v = java.util.Arrays.copyOf(v, n);
            java.util.Arrays.sort(v);
            double s = 0;
            double mode = n > 0 ? v[0] : 0;
            for (int i = 0, run = 0, best = 0; i < n; i++) {
                s += v[i];
                run = i > 0 && v[i] == v[i - 1] ? run + 1 : 1;
                if (run > best) {
                    best = run;
                    mode = v[i];
                }
            }
            row.add(n == 0 ? (Object) "" : Double.valueOf("-17601".equals(function) ? v[0] : "-17602".equals(function) ? v[n - 1]
                    : "-17604".equals(function) ? mode : "-17605".equals(function) ? v[(n - 1) / 2]
                    : "-17608".equals(function) ? v[n - 1] - v[0] : s / n));
        }
        PBasedTable out = new PBasedTable(rows.getColumns());
        out.addRow(row);
        return out;
    }

    // ---- workspaces and links ----------------------------------------------------------------

    /**
     * WORKSPACE/0/type/id: the workspace stored for the id, else the default one for the type
     * ("type/*"), answered as the client loads it: the definition in -2051 (sent serialized, as the
     * client saves it), a version -2069 of 1, its links (-10103) and name (-1022). 1 saves the
     * client's workspace record (-2051 the definition, -2063 the navigator item it belongs to,
     * -2064 its name, -10101 whether it is the item's default), 2 removes it.
     */
    private static Object workspace(Portal p, Portal.Call c)
    {
        if (c.operation == 1 && c.object instanceof MutablePBased) {
            // A save that assigns the default takes it from the item's other workspaces; a save
            // without it keeps the flag the workspace had.
            Object item = c.object.getProperty("-2063");
            boolean assign = Boolean.TRUE.equals(c.object.getProperty("-10101"));
            for (String key : p.ids("WORKSPACE/")) {
                Object other = p.get("WORKSPACE/" + key);
                if (other instanceof MutablePBased && item != null && item.equals(((PBased) other).getProperty("-2063"))) {
                    if (assign) {
                        ((MutablePBased) other).putProperty("-10101", Boolean.FALSE);
                    }
                    else if (Portal.key(c.requestType, c.objectType, c.id()).equals("WORKSPACE/" + key)) {
                        ((MutablePBased) c.object).putProperty("-10101", ((PBased) other).getProperty("-10101", Boolean.FALSE));
                    }
                }
            }
        }
        // A user's save over the product's own workspace (-1012, not yet saved by a user: no -1013)
        // keeps the original aside; the remove of Restore Original gives it back.
        String key = Portal.key(c.requestType, c.objectType, c.id());
        Object kept = p.get(key) instanceof PBased ? ((PBased) p.get(key)).getProperty("-2051") : null;
        if (c.operation == 1 && kept instanceof PBased && Boolean.TRUE.equals(((PBased) kept).getProperty("-1012"))
            && !((PBased) kept).containsProperty("-1013")) {
            p.put("ORIGINAL/" + key, p.get(key));
        }
        if (c.operation == 2 && p.get("ORIGINAL/" + key) != null) {
            p.put(key, p.remove("ORIGINAL/" + key));
            return null;
        }
        Object stored = p.stored(c);
        if (c.operation != 0 || !(stored instanceof PBased)) {
            return stored;
        }
        SerializablePropertySet ws = new SerializablePropertySet();
        copy((PBased) stored, ws);
        if (!ws.containsProperty("-2069")) {
            ws.putProperty("-2069", Integer.valueOf(1));
        }
        PBased def = (PBased) ws.getProperty("-2051");
        if (def instanceof MutablePBased) {
            asList((MutablePBased) def, "-13010");
            for (Object context : listOf(def.getProperty("-13010"))) {
                if (context instanceof MutablePBased) {
                    asList((MutablePBased) context, "-1026");
                    // a terminal view on this machine logs on to the stand-in's console, at its port
                    for (Object view : listOf(((PBased) context).getProperty("-1026"))) {
                        Object state = view instanceof PBased ? ((PBased) view).getProperty("-1029") : null;
                        if (state instanceof MutablePBased && "localhost".equals(((PBased) state).getProperty("-5330"))
                            && "candle.fw.pres.adapters.TerminalAdapter".equals(((PBased) view).getProperty("-1021"))) {
                            ((MutablePBased) state).putProperty("-5331", Integer.valueOf(p.terminalPort));
                        }
                    }
                }
            }
        }
        if (def != null && !ws.containsProperty("-1022")) {
            ws.putProperty("-1022", def.getProperty("-1022", ws.getProperty("-2064", "")));
        }
        if (!ws.containsProperty("-10103")) {
            Object links = links(p, linksCall(c));
            ws.putProperty("-10103", ((PBased) links).getProperty("-10103"));
        }
        return ws;
    }

    /**
     * WSGROUP/0/type/item: the workspaces of a navigator item, one definition each (-1020 id,
     * -1021 and -2002 type, -1022 name, -10101 default) for the workspaces kept for the item
     * (-2063).
     */
    private static Object workspaceGroup(Portal p, Portal.Call c)
    {
        Array group = new Array();
        for (String key : p.ids("WORKSPACE/")) {
            PBased ws = (PBased) p.get("WORKSPACE/" + key);
            int slash = key.indexOf('/');
            if (ws == null || slash < 0 || !c.id().equals(ws.getProperty("-2063"))) {
                continue;
            }
            PropertySet d = new PropertySet();
            String type = key.substring(0, slash);
            d.putProperty("-1020", key.substring(slash + 1));
            d.putProperty("-1021", type);
            d.putProperty("-2002", type);
            Object def = ws.getProperty("-2051");
            d.putProperty("-1022", ws.getProperty("-2064", def instanceof PBased ? ((PBased) def).getProperty("-1022", "") : ""));
            d.putProperty("-10101", ws.getProperty("-10101", Boolean.FALSE));
            d.putProperty("-2063", c.id());
            group.add(d);
        }
        return group;
    }

    /**
     * WORKPLACE/0/WORKPLACE/user: the user's saved settings (else the default ones, "*"), with the
     * definitions of the user's navigator views (-5002; the user's -12107, else all of them);
     * WORKPLACE/1 keeps the settings.
     */
    private static Object workplace(Portal p, Portal.Call c)
    {
        if (c.operation != 0) {
            if (c.object instanceof MutablePBased) {
                ((MutablePBased) c.object).removeProperty("-5002");
            }
            return p.stored(c);
        }
        PropertySet wp = new PropertySet();
        copy((PBased) p.stored(c), wp);
        Array views = new Array();
        PBased user = (PBased) p.get("USER/USER/" + c.id());
        for (Object v : listOf(user == null ? null : user.getProperty("-12107"))) {
            Object def = p.get("NAVIGATOR/VIEW/" + ((PBased) v).getProperty("-1020"));
            if (def != null) {
                views.add(def);
            }
        }
        if (views.size() == 0) {
            for (Object def : p.all("NAVIGATOR/VIEW/")) {
                views.add(def);
            }
        }
        wp.putProperty("-5002", views);
        return wp;
    }

    private static Portal.Call linksCall(Portal.Call c)
    {
        Portal.Call l = new Portal.Call();
        l.requestType = "LINK";
        l.operation = 0;
        l.objectType = c.objectType;
        l.objectId = c.objectId;
        return l;
    }

    /**
     * LINK/0/type/id: the links whose source is that workspace (-2070, -2071), in -10103, each
     * with its link in -2081 (sent serialized); LINK/1 saves the client's link record (its link in -2051) under its
     * own type and id (-2079; a new one when the id is empty), LINK/2 removes it.
     */
    private static Object links(Portal p, Portal.Call c)
    {
        if (c.operation == 1 && c.object instanceof MutablePBased) {
            String id = c.id().length() > 0 ? c.id() : "LINK" + System.currentTimeMillis();
            ((MutablePBased) c.object).putProperty("-2079", id);
            p.put(Portal.key(c.requestType, c.objectType, id), c.object);
            return null;
        }
        if (c.operation != 0) {
            return p.stored(c);
        }
        PBasedList found = new PBasedList();
        for (Object l : p.all("LINK/")) {
            if (l instanceof PBased && c.objectType.equals(((PBased) l).getProperty("-2070"))
                    && c.id().equals(((PBased) l).getProperty("-2071"))) {
                PropertySet link = new PropertySet();
                copy((PBased) l, link);
                link.putProperty("-2081", link.getProperty("-2051"));
                link.removeProperty("-2051");
                found.add(link);
            }
        }
        PropertySet links = new PropertySet();
        links.putProperty("-10103", found);
        return links;
    }

    // ---- generic helpers ---------------------------------------------------------------------

    /**
     * A read of id "" lists everything stored under the request's type (a PBasedList when the
     * client takes it as a container), or the ids -1053 names; else the stored object.
     */
    private static Object list(Portal p, Portal.Call c, boolean container)
    {
        if (c.operation != 0 || c.id().length() > 0) {
            return p.stored(c);
        }
        String prefix = Portal.key(c.requestType, c.objectType, "");
        Object only = c.constraint("-1053");
        List<Object> wanted = only instanceof Object[] ? java.util.Arrays.asList((Object[]) only) : listOf(only);
        Sequence out = container ? new PBasedList() : new Array();
        for (String id : p.ids(prefix)) {
            if (only == null || wanted.contains(id)) {
                out.add(p.get(prefix + id));
            }
        }
        return out;
    }

    /** Makes a sequence property a list, as the client keeps a workspace's contexts and views. */
    private static void asList(MutablePBased o, String key)
    {
        Object value = o.getProperty(key);
        if (value instanceof Sequence && !(value instanceof PBasedList)) {
            PBasedList list = new PBasedList();
            for (Object e : listOf(value)) {
                list.add(e);
            }
            o.putProperty(key, list);
        }
    }

    /**
     * A definition the client reads whole, its type lists as arrays (a functor's parameter types,
     * a package's value formats): it travels serialized, since the client's IIOP decoding makes a
     * string array a sequence.
     */
    private static Object serialized(Object definition)
    {
        if (!(definition instanceof PBased)) {
            return definition;
        }
        SerializablePropertySet whole = new SerializablePropertySet();
        whole.addProperties((PBased) definition);
        return whole;
    }

    /** Copies the properties of from (if any) into to. */
    static void copy(PBased from, MutablePBased to)
    {
        if (from != null) {
            for (Enumeration e = from.propertyNames(); e.hasMoreElements(); ) {
                String k = (String) e.nextElement();
                to.putProperty(k, from.getProperty(k));
            }
        }
    }

    /** A stored value as a list: a sequence's elements, else the value itself, else nothing. */
    static List<Object> listOf(Object value)
    {
        List<Object> l = new java.util.ArrayList<Object>();
        if (value instanceof Sequence) {
            for (Enumeration e = ((Sequence) value).elements(); e.hasMoreElements(); ) {
                l.add(e.nextElement());
            }
        } else if (value != null) {
            l.add(value);
        }
        return l;
    }

    /**
     * True when every Boolean constraint set true that the record carries is true in it, and every
     * other constraint the record carries (but the request's own keys) equals its value.
     */
    static boolean matches(PBased record, PBased constraints)
    {
        for (Enumeration e = constraints.propertyNames(); e.hasMoreElements(); ) {
            String k = (String) e.nextElement();
            Object want = constraints.getProperty(k);
            Object have = record.getProperty(k);
            if (have == null || k.startsWith("-20") || k.equals("-1020") || k.equals("-1021")) {
                continue;
            }
            if (want instanceof Boolean) {
                if (((Boolean) want).booleanValue() && !Boolean.TRUE.equals(have)) {
                    return false;
                }
            } else if (want instanceof String && !want.equals(have)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The records with only the properties a -2007 list names (a single name: just its values),
     * as an Array; without a list, the records themselves.
     */
    static Array project(List<Object> records, Object names)
    {
        Array out = new Array();
        for (Object r : records) {
            if (!(names instanceof Sequence) || !(r instanceof PBased)) {
                out.add(r);
            } else if (((Sequence) names).size() == 1) {
                Object v = ((PBased) r).getProperty((String) ((Sequence) names).at(0));
                if (v != null) {
                    out.add(v);
                }
            } else {
                PropertySet s = new PropertySet();
                for (String k : new String[] {"-1020", "-1021", "-1022"}) {
                    if (((PBased) r).containsProperty(k)) {
                        s.putProperty(k, ((PBased) r).getProperty(k));
                    }
                }
                for (Enumeration e = ((Sequence) names).elements(); e.hasMoreElements(); ) {
                    String k = (String) e.nextElement();
                    if (((PBased) r).containsProperty(k)) {
                        s.putProperty(k, ((PBased) r).getProperty(k));
                    }
                }
                out.add(s);
            }
        }
        return out;
    }

    static Array project(List<Object> records, String name)
    {
        Array n = new Array();
        n.add(name);
        return project(records, (Object) n);
    }
}
