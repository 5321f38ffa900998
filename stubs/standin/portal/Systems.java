/*
 * Stand-in for the portal server: its managed systems going offline and coming back, and being
 * removed from and added to the navigator, as its console commands them. It sends the changes on
 * the availability (AVAILEVENT) and topology change (TOPOCHANGEEVENT) channels. Written from the
 * rows the client's AvailabilityEventObserver and TopologyChangeEventObserver read in this project.
 */
package standin.portal;

import candle.fw.model.MappedEvent;
import candle.fw.model.MutablePBased;
import candle.fw.model.PBased;
import candle.fw.model.PBasedTable;
import candle.fw.model.PBasedTree;

import com.objectspace.jgl.Array;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An availability row: item id, item type, the navigator view's index (-5008, the context the
 * client's view takes part in), action (1 offline, 2 online). A topology change row: view id,
 * view type (the tree's -5003), item id, item type, parent id, parent type, action (1 added,
 * 2 removed).
 */
final class Systems
{
    /** The branches removed from the trees, by system: tree key, parent, parent and child pairs, the parent's order. */
    private static final Map<String, List<Object[]>> removed = new HashMap<String, List<Object[]>>();

    /** The ids of each parent's items as they stood before the first of them was removed. */
    private static final Map<Object, List<Object>> order = new HashMap<Object, List<Object>>();

    private Systems()
    {
    }

    /** The managed system's id as the data spells it, or null when there is none. */
    static String system(Portal p, String name)
    {
        for (String id : p.ids("MANAGEDSYSTEMS/-16602/")) {
            if (id.equalsIgnoreCase(name)) {
                return id;
            }
        }
        return null;
    }

    /**
     * Takes the system offline or brings it back (its -1034 and its managed system status row), and
     * sends a row for each item that stands for it: offline once none of the item's systems is online.
     */
    static synchronized String setOnline(Portal p, String name, boolean online)
    {
        String system = system(p, name);
        if (system == null) {
            return "Unknown system: " + name;
        }
        ((MutablePBased) p.get("MANAGEDSYSTEMS/-16602/" + system)).putProperty("-1034", online ? "*ONLINE" : "*OFFLINE");
        // the managed system status rows (KD8MANSYS) say it too
        PBasedTable status = (PBasedTable) p.get("DATA/KD8MANSYS/");
        for (int r = 0; status != null && r < status.getRowCount(); r++) {
            boolean mine = false;
            for (int col = 0; col < status.getColumnCount(); col++) {
                mine |= Reports.columnName(status, col).equals("ORIGINNODE") && system.equals(status.getCell(r, col));
            }
            for (int col = 0; mine && col < status.getColumnCount(); col++) {
                if (Reports.columnName(status, col).equals("AVAILABLE")) {
                    status.setCell(r, col, online ? "*ONLINE" : "*OFFLINE");
                }
            }
        }
        MappedEvent e = event("AVAILEVENT", system);
        for (Object v : p.all("NAVIGATOR/VIEW/")) {
            PBased view = (PBased) v;
            Object t = p.get(Portal.key("TOPOLOGY", (String) view.getProperty("-5003", "STATEFUL"), view.getProperty("-1020")));
            for (Enumeration n = t instanceof PBasedTree ? ((PBasedTree) t).getNodes() : null; n != null && n.hasMoreElements(); ) {
                PBased node = (PBased) n.nextElement();
                List<Object> systems = Answers.listOf(node.getProperty("MANAGEDSYSTEMS"));
                if (systems.contains(system)) {
                    boolean any = false;
                    for (Object s : systems) {
                        PBased m = (PBased) p.get("MANAGEDSYSTEMS/-16602/" + s);
                        any |= m == null || !"*OFFLINE".equals(m.getProperty("-1034"));
                    }
                    e.data.add(row(node.getProperty("-1020"), node.getProperty("-1021"), view.getProperty("-5008"), Integer.valueOf(any ? 2 : 1)));
                }
            }
        }
        // the last change of each system stays, so a view opened later is told it too
        p.publish("AVAILEVENT", e);
        return system + " " + (online ? "online" : "offline");
    }

    /**
     * Removes from each tree the topmost items that stand for the system alone, with all below
     * them, and keeps them for ADD.
     */
    static synchronized String remove(Portal p, String name)
    {
        String system = system(p, name);
        if (system == null || removed.containsKey(system)) {
            return "Unknown system or removed already: " + name;
        }
        List<Object[]> kept = new ArrayList<Object[]>();
        for (String key : p.ids("TOPOLOGY/")) {
            Object tree = p.get("TOPOLOGY/" + key);
            for (Object node : tree instanceof PBasedTree ? alone((PBasedTree) tree, system) : new ArrayList<Object>()) {
                Object parent = ((PBasedTree) tree).getParentNode(node);
                Array pairs = new Array();
                branch((PBasedTree) tree, node, pairs);
                if (!order.containsKey(parent)) {
                    List<Object> ids = new ArrayList<Object>();
                    for (Enumeration c = ((PBasedTree) tree).childNodes(parent); c.hasMoreElements(); ) {
                        ids.add(((PBased) c.nextElement()).getProperty("-1020"));
                    }
                    order.put(parent, ids);
                }
                kept.add(new Object[] {key, parent, pairs, order.get(parent)});
                ((PBasedTree) tree).removeNode(node, true);
                send(p, change(key, node, parent, 2));
            }
        }
        removed.put(system, kept);
        return system + " removed from the navigator";
    }

    /** Puts back in the trees the items REMOVE took away for the system, each where it stood. */
    static synchronized String add(Portal p, String name)
    {
        String system = system(p, name);
        List<Object[]> kept = system == null ? null : removed.remove(system);
        if (kept == null) {
            return "No removed system: " + name;
        }
        for (Object[] k : kept) {
            PBasedTree tree = (PBasedTree) p.get("TOPOLOGY/" + k[0]);
            Array pairs = (Array) k[2];
            for (int i = 0; i < pairs.size(); i += 2) {
                tree.addNode(pairs.at(i + 1));
                if (pairs.at(i) == null) {
                    // back before the first item that followed it before any was removed
                    List<Object> ids = (List<Object>) k[3];
                    tree.addEdge(k[1], pairs.at(i + 1), null, (added, there) -> ids.indexOf(there) > ids.indexOf(added), null, "-1020");
                } else {
                    tree.addEdge(pairs.at(i), pairs.at(i + 1), null);
                }
            }
            send(p, change((String) k[0], pairs.at(1), k[1], 1));
        }
        return system + " added to the navigator";
    }

    /**
     * The client reads an added branch's items (-1051, asking for their event state): the kept
     * situation and availability events of the item's systems are sent again a moment later,
     * once the client holds the items, so the branch shows them.
     */
    static void resend(final Portal p, Object item)
    {
        final List<Object> systems = Answers.listOf(((PBased) item).getProperty("MANAGEDSYSTEMS"));
        Thread later = new Thread("portal resend") {
            @Override
            public void run()
            {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    return;
                }
                // (as the situations open and close their events)
                synchronized (Situations.class) {
                    for (String channel : new String[] {"STATEEVENT", "AVAILEVENT"}) {
                        for (Object e : p.all(Portal.key("EVENT", channel, ""))) {
                            if (systems.contains(((MappedEvent) e).supplierId)) {
                                p.publish(channel, (MappedEvent) e);
                            }
                        }
                    }
                }
            }
        };
        later.setDaemon(true);
        later.start();
    }

    /** The items standing for the system alone whose parent stands for more. */
    private static List<Object> alone(PBasedTree tree, String system)
    {
        List<Object> found = new ArrayList<Object>();
        for (Enumeration n = tree.getNodes(); n.hasMoreElements(); ) {
            Object node = n.nextElement();
            Object parent = tree.getParentNode(node);
            if (only(node, system) && parent != null && !only(parent, system)) {
                found.add(node);
            }
        }
        return found;
    }

    private static boolean only(Object node, String system)
    {
        List<Object> systems = Answers.listOf(((PBased) node).getProperty("MANAGEDSYSTEMS"));
        return systems.size() == 1 && system.equals(systems.get(0));
    }

    /** The node's branch as parent and child pairs, parents first (the branch root's parent null). */
    private static void branch(PBasedTree tree, Object node, Array pairs)
    {
        pairs.add(pairs.isEmpty() ? null : tree.getParentNode(node));
        pairs.add(node);
        for (Enumeration c = tree.childNodes(node); c != null && c.hasMoreElements(); ) {
            branch(tree, c.nextElement(), pairs);
        }
    }

    private static Array change(String treeKey, Object node, Object parent, int action)
    {
        String[] key = treeKey.split("/", 2);
        PBased n = (PBased) node;
        PBased up = (PBased) parent;
        Array row = row(key[1], key[0], n.getProperty("-1020"), n.getProperty("-1021"));
        row.add(up.getProperty("-1020"));
        row.add(up.getProperty("-1021"));
        row.add(Integer.valueOf(action));
        return row;
    }

    private static Array row(Object... values)
    {
        Array row = new Array();
        for (Object v : values) {
            row.add(v);
        }
        return row;
    }

    private static MappedEvent event(String type, String id)
    {
        MappedEvent e = new MappedEvent();
        e.CTtimeStamp = Portal.now();
        e.id = id;
        e.type = type;
        e.supplierId = id;
        e.sourceId = type;
        e.text = "";
        e.stateName = "";
        e.extraType = "";
        e.data = new Array();
        return e;
    }

    /**
     * Sends a topology change row to the open feeds, an event for each view (the client reads an
     * event's first row to see whether it is for its view); the trees hold the change, so it is
     * kept for no later feed.
     */
    private static void send(Portal p, Array row)
    {
        MappedEvent e = event("TOPOCHANGEEVENT", row.at(2) + "|" + row.at(0));
        e.data.add(row);
        p.publish("TOPOCHANGEEVENT", e);
        p.remove(Portal.key("EVENT", "TOPOCHANGEEVENT", e.id));
    }
}
