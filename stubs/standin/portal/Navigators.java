/*
 * Stand-in for the portal server: its navigator trees (TOPOLOGY requests) and the navigator search
 * (SEARCH/0/TOPOLOGY). Written from the requests the client's code sends and the trees and tables
 * it reads in this project.
 */
package standin.portal;

import candle.fw.model.MutablePBased;
import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTable;
import candle.fw.model.PBasedTree;
import candle.fw.model.PropertySet;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Sequence;

import java.util.Enumeration;

/**
 * The trees are kept under TOPOLOGY/type/view (type STATEFUL for the navigator views). A read
 * answers the tree below the node the request names (NODE), or the path from the root down to the
 * nodes -1053 names; -2031 = 10 asks for the channel an event type (-2040) of the tree comes on.
 * A page size (-2106) above 0 pages each node's children (see below).
 * A node's MANAGEDSYSTEMS lists the managed systems it stands for. The trees answered carry the
 * view's index (-5008), which the client's availability handling compares with a row's context.
 */
final class Navigators
{
    private Navigators()
    {
    }

    static Object topology(Portal p, Portal.Call c)
    {
        if ("SEARCH".equals(c.requestType)) {
            return search(p, c);
        }
        if (Integer.valueOf(10).equals(c.constraint("-2031"))) {
            PropertySet channel = new PropertySet();
            channel.putProperty("-2040", c.constraints.getProperty("-2040", ""));
            return channel;
        }
        Object stored = p.stored(c);
        if (c.operation != 0 || !(stored instanceof PBasedTree)) {
            return stored;
        }
        PBasedTree tree = (PBasedTree) stored;
        Object path = c.constraint("-1053");
        if (path instanceof String[] && ((String[]) path).length > 0) {
            return path(tree, node(tree, ((String[]) path)[0]));
        }
        // The node ids come over the data bus as a sequence.
        if (path instanceof Sequence && ((Sequence) path).size() > 0) {
            return path(tree, node(tree, String.valueOf(((Sequence) path).at(0))));
        }
        Object top = c.constraint("NODE") == null ? null : node(tree, String.valueOf(c.constraint("NODE")));
        Object size = c.constraint("-2106");
        if (top != null && tree.getParentNode(top) != null && c.constraint("-2009") == null
                && c.constraint("-1051") == null && Integer.valueOf(1).equals(c.constraint("-1049"))) {
            return added(tree, top);
        }
        if (top != null && c.constraint("-2009") == null && c.constraint("-1051") != null) {
            Systems.resend(p, top);
        }
        return top == null ? tree : below(tree, top, view(tree), null,
                size instanceof Number ? ((Number) size).intValue() : 0, c.constraint("-2107"));
    }

    /** An empty tree carrying the view's index (-5008) the stored tree holds. */
    private static PBasedTree view(PBasedTree tree)
    {
        PBasedTree out = new PBasedTree();
        if (tree.getProperty("-5008") != null) {
            out.putProperty("-5008", tree.getProperty("-5008"));
        }
        return out;
    }

    /**
     * The read a topology change's added branch makes (one level, with its event state and
     * without -1051): the node under its parent, the form the client takes an added branch in.
     */
    private static PBasedTree added(PBasedTree tree, Object node)
    {
        Object parent = tree.getParentNode(node);
        PBasedTree out = view(tree);
        // a copy naming the property its branch is sorted by (-1600), the name, so it takes its place
        PBasedModel item = (PBasedModel) ((PBasedModel) node).clone();
        item.putProperty("-1600", "-1022");
        out.addNode(parent);
        out.addNode(item);
        out.addEdge(parent, item, null);
        return out;
    }

    /** The node with the id, or null. */
    static Object node(PBasedTree tree, String id)
    {
        for (Enumeration e = tree.getNodes(); e.hasMoreElements(); ) {
            Object n = e.nextElement();
            if (n instanceof PBased && id.equals(((PBased) n).getProperty("-1020"))) {
                return n;
            }
        }
        return null;
    }

    /**
     * Copies node and all below it into out, under parent. With a page size above 0, a node with
     * more children gets one page of them, from the child start (-2107) names or else the first,
     * its child count (-1048) and, when more follow, a "more" entry: -2107 the child the next
     * page starts with, -2106 the page size.
     */
    private static PBasedTree below(PBasedTree tree, Object node, PBasedTree out, Object parent, int size, Object start)
    {
        out.addNode(node);
        if (parent != null) {
            out.addEdge(parent, node, null);
        }
        Array children = new Array();
        for (Enumeration e = tree.childNodes(node); e != null && e.hasMoreElements(); ) {
            children.add(e.nextElement());
        }
        int from = 0;
        if (size > 0 && children.size() > size) {
            ((MutablePBased) node).putProperty("-1048", Integer.valueOf(children.size()));
            from = Math.max(0, children.indexOf(start == null ? null : node(tree, start.toString())));
            if (from + size < children.size()) {
                PBased next = (PBased) children.at(from + size);
                PBasedModel more = new PBasedModel(((PBased) node).getProperty("-1020") + ".more", "*MORE_NODE*", "More...");
                more.putProperty("-1600", "\uffff");
                more.putProperty("-2107", next.getProperty("-1020"));
                more.putProperty("-2106", Integer.valueOf(size));
                out.addNode(more);
                out.addEdge(node, more, null);
            }
        }
        for (int i = from; i < children.size() && (size <= 0 || i < from + size); i++) {
            below(tree, children.at(i), out, node, size, null);
        }
        return out;
    }

    /** The chain of nodes from the root down to node. */
    private static PBasedTree path(PBasedTree tree, Object node)
    {
        PBasedTree out = view(tree);
        Object child = null;
        for (Object n = node; n != null; n = tree.getParentNode(n)) {
            out.addNode(n);
            if (child != null) {
                out.addEdge(n, child, null);
            }
            child = n;
        }
        return out;
    }

    /** The managed systems the navigator item id stands for (its MANAGEDSYSTEMS), in any tree. */
    static Object systemsOf(Portal p, String id)
    {
        for (Object t : p.all("TOPOLOGY/")) {
            if (t instanceof PBasedTree) {
                Object n = node((PBasedTree) t, id);
                if (n != null) {
                    return ((PBased) n).getProperty("MANAGEDSYSTEMS");
                }
            }
        }
        return null;
    }

    /**
     * SEARCH/0/TOPOLOGY: the items of the navigator views -5009 names (their -5008 index) whose
     * properties match every FILTER_PROPERTIES value ("*" and "?" wildcards; the type marker the
     * IIOP decoding leaves in it is no value); MANAGEDSYSTEMS true
     * keeps items that stand for managed systems only. Rows: item id, name, view index.
     */
    private static Object search(Portal p, Portal.Call c)
    {
        PBased filter = (PBased) c.constraints.getProperty("FILTER_PROPERTIES", new PropertySet());
        Sequence views = (Sequence) c.constraint("-5009");
        boolean systemsOnly = Boolean.TRUE.equals(c.constraint("MANAGEDSYSTEMS"));
        Array columns = new Array();
        for (String name : new String[] {"-1020", "-1022", "-5008"}) {
            PropertySet column = new PropertySet();
            column.putProperty("-1020", name);
            column.putProperty("-16002", "TOPOLOGY");
            column.putProperty("-16003", name);
            column.putProperty("-16005", Integer.valueOf("-5008".equals(name) ? 2 : 4));
            columns.add(Answers.asAttribute(column));
        }
        PBasedTable found = new PBasedTable(columns);
        for (Object v : p.all("NAVIGATOR/VIEW/")) {
            PBased view = (PBased) v;
            if (views != null && !views.contains(view.getProperty("-5008"))) {
                continue;
            }
            Object tree = p.get(Portal.key("TOPOLOGY", (String) view.getProperty("-5003", "STATEFUL"), view.getProperty("-1020")));
            if (!(tree instanceof PBasedTree)) {
                continue;
            }
            for (Enumeration e = ((PBasedTree) tree).getNodes(); e.hasMoreElements(); ) {
                PBased n = (PBased) e.nextElement();
                if (systemsOnly && n.getProperty("MANAGEDSYSTEMS") == null) {
                    continue;
                }
                boolean hit = true;
                for (Enumeration f = filter.propertyNames(); f.hasMoreElements() && hit; ) {
                    String k = (String) f.nextElement();
                    if ("TYPE_MARKER".equals(k)) {
                        continue;
                    }
                    Object have = "NODE".equals(k) ? n.getProperty("MANAGEDSYSTEMS") : n.getProperty(k);
                    hit = false;
                    for (Object h : Answers.listOf(have)) {
                        hit |= Reports.compare(h, "LIKE", filter.getProperty(k));
                    }
                }
                if (hit) {
                    Array row = new Array();
                    row.add(n.getProperty("-1020"));
                    row.add(n.getProperty("-1022", n.getProperty("-1020")));
                    row.add(view.getProperty("-5008"));
                    found.addRow(row);
                }
            }
        }
        return found;
    }
}
