/*
 * Stand-in for the portal server: its reports (REPORT requests) - the hub time, the named reports
 * over its tables (calendars, overrides, application support, ...) and the queries that return the
 * rows of an attribute group for the managed systems a view asks for. Written from the requests
 * the client's code sends and the tables it reads in this project.
 */
package standin.portal;

import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTable;
import candle.fw.model.PropertySet;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Sequence;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

/**
 * REPORT/op/REPORT/name. The store holds, under REPORT/REPORT/name, either a table (answered with
 * the rows the constraints select) or a named report over a table kept under TABLE/table/:
 * {"TABLE": table, "ACTION": "SELECT" | "INSERT" | "UPDATE" | "DELETE", "KEY": [columns]}. A
 * query kept under QUERY/QUERY/name answers the rows of its attribute group (DATA/group/) for
 * the managed systems the request names (NODE), with the query's columns (-2007) and conditions
 * (-2008: {"-16003": column, "OP": EQ|NE|GT|GE|LT|LE|LIKE, "VALUE": v}) and the request's
 * column constraints applied.
 */
final class Reports
{
    private Reports()
    {
    }

    static Object report(Portal p, Portal.Call c)
    {
        String name = c.id();
        if ("HEARTBEATSECONDS".equals(name)) {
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
        Object def = p.get("REPORT/REPORT/" + name);
        if (def instanceof PBasedTable) {
            return select((PBasedTable) def, c.constraints, null);
        }
        if (def instanceof PBased && ((PBased) def).containsProperty("TABLE")) {
            return named(p, (PBased) def, c);
        }
        Object query = p.get("QUERY/QUERY/" + name);
        if (query instanceof PBased) {
            return rows(p, (PBased) query, c.constraints);
        }
        return p.stored(c);
    }

    /** A named report's action on its table; a select answers a table, the others nothing. */
    private static Object named(Portal p, PBased def, Portal.Call c)
    {
        String key = "TABLE/" + def.getProperty("TABLE") + "/";
        synchronized (p) {
            PBasedTable table = (PBasedTable) p.get(key);
            Sequence keys = (Sequence) def.getProperty("KEY");
            String action = (String) def.getProperty("ACTION", "SELECT");
            if (action.equals("SELECT")) {
                return select(table, c.constraints, keys);
            }
            if (action.equals("INSERT")) {
                Array row = new Array();
                for (int col = 0; col < table.getColumnCount(); col++) {
                    row.add(unquote(c.constraints.getProperty(columnName(table, col), "")));
                }
                table.addRow(row);
                return null;
            }
            PBasedTable kept = new PBasedTable(table.getColumns());
            kept.setProperties(new PropertySet((PropertySet) table.getProperties(), false));
            for (int r = 0; r < table.getRowCount(); r++) {
                if (!selects(table, r, c.constraints, keys)) {
                    kept.addRow(table.getRow(r));
                } else if (action.equals("UPDATE")) {
                    Array row = new Array();
                    for (int col = 0; col < table.getColumnCount(); col++) {
                        Object v = c.constraints.getProperty(columnName(table, col));
                        row.add(v != null ? unquote(v) : table.getCell(r, col));
                    }
                    kept.addRow(row);
                }
            }
            p.put(key, kept);
            return null;
        }
    }

    /**
     * Keeps the table of override items (TABLE/OVERRIDEITEM: ITEMID, SITNAME, NODE, ID of the
     * calendar) the named reports read in step with the overrides saved and removed.
     */
    static void overrideItems(Portal p, String sit, String node, boolean add)
    {
        synchronized (p) {
            PBasedTable items = (PBasedTable) p.get("TABLE/OVERRIDEITEM/");
            if (items == null) {
                return;
            }
            PBasedTable kept = new PBasedTable(items.getColumns());
            for (int r = 0; r < items.getRowCount(); r++) {
                if (!(sit + "|" + node).equals(items.getCell(r, 0))) {
                    kept.addRow(items.getRow(r));
                }
            }
            if (add) {
                Array row = new Array();
                row.add(sit + "|" + node);
                row.add(sit);
                row.add(node);
                row.add("");
                kept.addRow(row);
            }
            p.put("TABLE/OVERRIDEITEM/", kept);
        }
    }

    /** A copy of the table with the rows the constraints on its key columns (or on any) select. */
    static PBasedTable select(PBasedTable table, PBased constraints, Sequence keys)
    {
        PBasedTable out = new PBasedTable(table.getColumns());
        for (int r = 0; r < table.getRowCount(); r++) {
            if (selects(table, r, constraints, keys)) {
                out.addRow(table.getRow(r));
            }
        }
        return out;
    }

    private static boolean selects(PBasedTable table, int row, PBased constraints, Sequence keys)
    {
        for (int col = 0; col < table.getColumnCount(); col++) {
            String name = columnName(table, col);
            Object want = constraints.getProperty(name);
            if (want != null && (keys == null || keys.contains(name))
                    && !String.valueOf(unquote(want)).equals(String.valueOf(table.getCell(row, col)))) {
                return false;
            }
        }
        return true;
    }

    /** A column's name: an attribute's column (-16003), else its id (-1020), else itself. */
    static String columnName(PBasedTable table, int col)
    {
        Object c = table.getColumn(col);
        if (c instanceof PBased) {
            return (String) ((PBased) c).getProperty("-16003", ((PBased) c).getProperty("-1020"));
        }
        return String.valueOf(c);
    }

    /** Text the client quoted for the database (doubled single quotes) as it was typed. */
    private static Object unquote(Object v)
    {
        return v instanceof String ? ((String) v).replace("''", "'") : v;
    }

    // ---- queries over the attribute groups' rows ---------------------------------------------

    /**
     * The rows of the query's attribute group for the systems NODE names (a system, a managed
     * system list, or a navigator item's MANAGEDSYSTEMS), with the query's columns and conditions.
     * The group's table names its system column in NODECOLUMN and its time column in TIMECOLUMN
     * (answered with the current time).
     */
    static PBasedTable rows(Portal p, PBased query, PBased constraints)
    {
        String group = (String) query.getProperty("-16002");
        PBasedTable data = "KFWTSIT".equals(group) ? Situations.openEvents(p) : (PBasedTable) p.get("DATA/" + group + "/");
        if (data == null) {
            return new PBasedTable(new Array());
        }
        Set<String> systems = systems(p, constraints.getProperty("NODE"));
        String nodeColumn = (String) data.getProperty("NODECOLUMN", "");
        String timeColumn = (String) data.getProperty("TIMECOLUMN", "");
        Sequence wanted = (Sequence) query.getProperty("-2007");
        Array columns = new Array();
        Array index = new Array();
        for (int col = 0; col < data.getColumnCount(); col++) {
            String name = columnName(data, col);
            if (wanted == null || wanted.contains(name)) {
                columns.add(Answers.asAttribute(data.getColumn(col)));
                index.add(Integer.valueOf(col));
            }
        }
        PBasedTable out = new PBasedTable(columns);
        out.putProperty("-16002", group);
        for (int r = 0; r < data.getRowCount(); r++) {
            if (systems != null && !systems.contains(String.valueOf(cell(data, r, nodeColumn)))) {
                continue;
            }
            if (!meets(data, r, (Sequence) query.getProperty("-2008")) || !constrained(data, r, group, constraints)) {
                continue;
            }
            Array row = new Array();
            for (Enumeration e = index.elements(); e.hasMoreElements(); ) {
                int col = ((Integer) e.nextElement()).intValue();
                row.add(columnName(data, col).equals(timeColumn) ? Portal.now() : data.getCell(r, col));
            }
            out.addRow(row);
        }
        return out;
    }

    /** The managed systems node stands for, or null (all) when no node is given. */
    static Set<String> systems(Portal p, Object node)
    {
        if (node == null || "".equals(node)) {
            return null;
        }
        Set<String> names = new HashSet<String>();
        names.add(String.valueOf(node));
        PBased list = (PBased) p.get("MANAGEDSYSTEMS/-16604/" + node);
        Object members = list != null ? list.getProperty("-1043") : Navigators.systemsOf(p, String.valueOf(node));
        for (Object m : Answers.listOf(members)) {
            names.add(String.valueOf(m instanceof PBased ? ((PBased) m).getProperty("-1020") : m));
        }
        return names;
    }

    private static Object cell(PBasedTable table, int row, String column)
    {
        for (int col = 0; col < table.getColumnCount(); col++) {
            if (columnName(table, col).equals(column)) {
                return table.getCell(row, col);
            }
        }
        return null;
    }

    /** True when the row meets every condition of the query. */
    private static boolean meets(PBasedTable table, int row, Sequence conditions)
    {
        if (conditions == null) {
            return true;
        }
        for (Enumeration e = conditions.elements(); e.hasMoreElements(); ) {
            PBased cond = (PBased) e.nextElement();
            Object have = cell(table, row, (String) cond.getProperty("-16003"));
            if (!compare(have, (String) cond.getProperty("OP", "EQ"), cond.getProperty("VALUE"))) {
                return false;
            }
        }
        return true;
    }

    /** True when the row has the value every constraint naming one of its columns asks for. */
    private static boolean constrained(PBasedTable table, int row, String group, PBased constraints)
    {
        for (int col = 0; col < table.getColumnCount(); col++) {
            String name = columnName(table, col);
            Object want = constraints.getProperty(group + "." + name);
            if (want == null) {
                want = constraints.getProperty(name);
            }
            if (want != null && !compare(table.getCell(row, col), "EQ", want)) {
                return false;
            }
        }
        return true;
    }

    static boolean compare(Object have, String op, Object want)
    {
        if (have == null || want == null) {
            return op.equals("NE") != (have == want);
        }
        if (op.equals("LIKE")) {
            return String.valueOf(have).matches(String.valueOf(want).replace("*", ".*").replace("?", "."));
        }
        int cmp;
        if (have instanceof Number && (want instanceof Number || String.valueOf(want).matches("-?[0-9.]+"))) {
            cmp = Double.compare(((Number) have).doubleValue(), Double.parseDouble(String.valueOf(want)));
        } else {
            cmp = String.valueOf(have).compareTo(String.valueOf(want));
        }
        switch (op) {
        case "NE":
            return cmp != 0;
        case "GT":
            return cmp > 0;
        case "GE":
            return cmp >= 0;
        case "LT":
            return cmp < 0;
        case "LE":
            return cmp <= 0;
        default:
            return cmp == 0;
        }
    }
}
