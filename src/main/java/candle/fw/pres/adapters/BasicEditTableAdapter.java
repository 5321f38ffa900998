package candle.fw.pres.adapters;

import candle.fw.FW_Utility;
import candle.fw.functions.AbstractFunctor;
import candle.fw.functions.FunctorMgr;
import candle.fw.functions.Operator;
import candle.fw.model.InvalidObjException;
import candle.fw.model.Attribute;
import candle.fw.model.ExpressionGraphNode;
import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTable;
import candle.fw.model.PBasedTree;
import candle.fw.util.ExpressionPredicate;
import candle.fw.util.Functor;
import candle.fw.util.NamedAttributeHelper;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;

import java.util.HashSet;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * A table view that edits conditions: each column is an attribute, each cell a predicate on
 * it (an operator and a value), the predicates of a row all must hold and any one row makes
 * the condition true. The conditions are read back as text, as the rows of nodes of a formula
 * graph, or as a tree.
 */
public class BasicEditTableAdapter extends TableAdapter
{
    static Unit unit;
    static
    {
        unit = new Unit("BasicEditTableAdapter", "candle.fw.pres.adapters", "1.0");
    }

    /** The attributes the conditions may use, as the columns of a table. */
    private static PBasedTable validAttributes = null;

    public BasicEditTableAdapter()
    {
        super();
        // Rows are read by model index through cells(); with sorting off, the rows seen keep that
        // order.
        setSortable(false);
        table.setCellSelectionEnabled(true);
        // A keystroke that starts an edit gives focus to the cell editor, so typing goes straight
        // into it.
        table.setSurrendersFocusOnKeystroke(true);
    }

    /**
     * The attributes the conditions may use (the columns of the table returned).
     */
    public static PBasedTable getValidAttributes()
    {
        // One table shared by every adapter, made on first use with no columns; setModel of any
        // adapter replaces its columns for all of them.
        if (validAttributes == null)
        {
            validAttributes = new PBasedTable();
            validAttributes.setColumns(new Array());
        }
        return validAttributes;
    }

    /** The attribute columns of a condition table set as the model become the valid attributes. */
    public void setModel(PBasedModel model)
    {
        super.setModel(model);
        // Other models leave the valid attributes as they were; columns that are not attributes
        // are skipped.
        if (model instanceof PBasedTable)
        {
            Array attrs = new Array();
            for (int i = 0; i < ((PBasedTable)model).getColumnCount(); i++)
                if (((PBasedTable)model).getColumn(i) instanceof Attribute)
                    attrs.add(((PBasedTable)model).getColumn(i));
            getValidAttributes().setColumns(attrs);
        }
    }

    /** The conditions are shown as they are: an edited table is not filtered. */
    public PBasedModel filterModel(PBasedModel model)
    {
        return model;
    }

    public boolean isThreshold()
    {
        return false;
    }

    /**
     * Always the opposite of isThreshold, which is false here; a subclass returning true makes
     * predicateAt take a bare value as "== value".
     */
    public boolean isFilter()
    {
        return !isThreshold();
    }

    /** True when the conditions are those of a situation. */
    public boolean isSituation()
    {
        // Only Boolean.TRUE counts; a missing property or any other value gives false.
        return Boolean.TRUE.equals(getProperty("-17043"));
    }

    /** True when the conditions are those of a query. */
    public boolean isQuery()
    {
        return Boolean.TRUE.equals(getProperty("-17044"));
    }

    /*====================================================================
     * the cells
     *==================================================================*/

    private TableModel cells()
    {
        return table.getModel();
    }

    /** The attribute of a model column of the edited table, or null. */
    protected Attribute attributeOf(int modelColumn)
    {
        TableModel m = cells();
        // Only a TableModelAdapter knows its columns; with any other model no column has an
        // attribute, so no text cell yields a predicate.
        PBased col = (m instanceof TableModelAdapter) ? ((TableModelAdapter)m).getVisibleColumn(modelColumn) : null;
        return (col instanceof Attribute) ? (Attribute)col : null;
    }

    /**
     * The predicate of a cell: the predicate it holds, or one made from an "op value" text on
     * the column's attribute (a threshold's value typed without an operator is taken as
     * "== value"); null for an empty cell. A string (type 4) value is quoted, as the evaluator
     * reads it, one starting with '*' too (the evaluator reads no '*' keyword).
     */
    protected ExpressionPredicate predicateAt(int row, int modelColumn)
    {
        Object v = cells().getValueAt(row, modelColumn);
        if (v instanceof ExpressionPredicate)
            return (ExpressionPredicate)v;
        if (!(v instanceof String))
            return null;
        // E.g. "  > 5 " trims to "> 5": the operator is ">" and the value "5". The text before the
        // first blank is taken as the operator unchecked.
        String s = ((String)v).trim();
        int blank = s.indexOf(' ');
        // On a threshold, text whose first word is no known operator gets "== " in front: "5"
        // becomes "== 5". Empty text gets nothing and still yields null.
        if (isThreshold() && s.length() > 0 && Operator.getOperator(blank < 0 ? s : s.substring(0, blank)) == null)
            s = "== " + s;
        // Found again because the added prefix moved the blank.
        blank = s.indexOf(' ');
        Attribute a = attributeOf(modelColumn);
        // Text with no blank (an operator alone, or a value alone outside a threshold) gives no
        // predicate, as does a column without an attribute.
        if (blank <= 0 || a == null)
            return null;
        String value = s.substring(blank + 1).trim();
        Object type = a.getProperty("-16005");
        if (type instanceof Number && ((Number)type).longValue() == 4L)
            value = value.startsWith("*") ? "'" + value + "'" : FW_Utility.quoteIfNeeded(value, true);
        // predicateText leaves out the function "VALUE"; the id "#'...'" is the name shown when
        // the text is not detailed.
        return new ExpressionPredicate("VALUE", "#'" + a.getProperty("-1020") + "'", s.substring(0, blank), value, "AND");
    }

    /**
     * The text of a predicate as it is typed in a cell, "op value" (as EQ java): the reverse of
     * predicateAt, which quotes a string value.
     */
    public static String cellText(ExpressionPredicate p)
    {
        String value = p.rawValue();
        // Only one pair of enclosing quotes is removed, and only for a value longer than one
        // character: "'java'" with EQ gives "EQ java", while "'" stays. rawValue must not be null.
        if (value.length() > 1 && value.startsWith("'") && value.endsWith("'"))
            value = value.substring(1, value.length() - 1);
        return p.visualOperator() + " " + value;
    }

    /**
     * The cells show their text as typed (not formatted by the column's attribute) and a
     * Boolean as a check box.
     */
    protected void buildColumns(JTable t, TableModelAdapter m)
    {
        // Runs after super so the columns exist when the renderers are set.
        super.buildColumns(t, m);
        for (int i = 0; i < t.getColumnModel().getColumnCount(); i++)
            t.getColumnModel().getColumn(i).setCellRenderer(new PredicateCellRenderer(t));
    }

    private int lastRow(int from, int count)
    {
        int rows = cells().getRowCount();
        // A negative count means to the end, and an end past the last row is clipped: from 2,
        // count 5 on 4 rows gives 4.
        return (count < 0 || from + count > rows) ? rows : from + count;
    }

    private int lastColumn(int from, int count)
    {
        // Counts this table's view columns, as callers pass view indexes and convert them to model
        // ones.
        int cols = table.getColumnCount();
        return (count < 0 || from + count > cols) ? cols : from + count;
    }

    /*====================================================================
     * the conditions as text, graph and tree
     *==================================================================*/

    /**
     * The conditions as text: "( a AND b ) OR ( c )", with the attributes' names when detailed
     * and their ids otherwise, followed by the row limit when one is given (limitMode 1 for the
     * first rows, 2 for the last).
     */
    public String buildExpressionString(boolean detailed, int limitMode, int limitCount)
    {
        // Opens a trace entry; every return goes through exitFunction to close it.
        Function f = unit.entry(entryOf.Public, "buildExpressionString(boolean,int,int)");
        StringBuffer sb = new StringBuffer();
        for (int r = 0; r < cells().getRowCount(); r++)
        {
            StringBuffer row = new StringBuffer();
            // Loops over model columns, so the AND order follows the model, not the view order
            // convertTableToLogicArray uses.
            for (int c = 0; c < cells().getColumnCount(); c++)
            {
                ExpressionPredicate p = predicateAt(r, c);
                if (p == null)
                    continue;
                if (row.length() > 0)
                    row.append(" AND ");
                row.append(predicateText(p, attributeOf(c), detailed));
            }
            // Rows without a predicate add neither parentheses nor an OR.
            if (row.length() == 0)
                continue;
            if (sb.length() > 0)
                sb.append(" OR ");
            sb.append("( ").append(row).append(" )");
        }
        // Added only for a positive count and mode 1 or 2: mode 1, count 10 appends " FIRST 10",
        // even to an empty text.
        if (limitCount > 0 && (limitMode == 1 || limitMode == 2))
            sb.append(limitMode == 1 ? " FIRST " : " LAST ").append(limitCount);
        return (String)f.exitFunction(sb.toString());
    }

    /** A predicate as "[function ]name op value". */
    static String predicateText(ExpressionPredicate p, Attribute a, boolean detailed)
    {
        String name = null;
        // The predicate id is used when not detailed, without an attribute, or when resolving
        // gives null. A property that is not a String throws ClassCastException.
        if (detailed && a != null)
            name = NamedAttributeHelper.resolveText((String)a.getProperty("-16009", a.getProperty("-1022")));
        if (name == null)
            name = p.id();
        String fn = p.function();
        String shown = (p.getDisplayValue() != null && p.getDisplayValue().length() > 0) ? p.getDisplayValue() : p.rawValue();
        // Function "VALUE", name "Price", op ">", value "5" gives "Price > 5"; a function shows
        // only when non-empty and not "VALUE".
        return ((fn != null && fn.length() > 0 && !"VALUE".equals(fn)) ? fn + " " : "") + name + " " + p.oper() + " " + shown;
    }

    /**
     * The rows of predicate nodes of the whole table, from a row and column.
     * @throws InvalidObjException when the conditions can't form a formula
     */
    public Array convertTableToLogicArray(int rowIX, int colIX) throws InvalidObjException
    {
        return convertTableToLogicArray(rowIX, colIX, -1, -1, false);
    }

    /**
     * The conditions as the paths of a formula graph: one Array of predicate nodes a row (rows
     * rowIX.. rowCount rows, columns colIX.. colCount of this table's columns, -1 for all; tables
     * may share a model). Rows without a predicate are left out unless keepEmptyRows is set.
     */
    public Array convertTableToLogicArray(int rowIX, int colIX, int rowCount, int colCount, boolean keepEmptyRows)
    {
        Function f = unit.entry(entryOf.Public, "convertTableToLogicArray(int,int,int,int,boolean)");
        Array rows = new Array();
        // A negative start begins at 0, but the end is still start plus count: rowIX -1, count 3
        // covers rows 0 and 1 only.
        for (int r = Math.max(0, rowIX); r < lastRow(rowIX, rowCount); r++)
        {
            Array path = new Array();
            for (int c = Math.max(0, colIX); c < lastColumn(colIX, colCount); c++)
            {
                // View column c becomes its model index, so moved columns are read in view order.
                ExpressionPredicate p = predicateAt(r, table.convertColumnIndexToModel(c));
                if (p != null)
                    path.add(new ExpressionGraphNode(ExpressionGraphNode.PREDICATE_NODE, p));
            }
            // Keeping empty rows leaves one Array per table row; otherwise result indexes stop
            // matching rows once a row is dropped.
            if (path.size() > 0 || keepEmptyRows)
                rows.add(path);
        }
        return (Array)f.exitFunction(rows);
    }

    /**
     * The conditions as a tree: an OR node over one AND node a row, over the row's predicates.
     * The tree given is filled (a new one for null) and returned.
     */
    public PBasedTree buildExpressionTree(PBasedTree tree, boolean detailed, int limitMode, int limitCount)
    {
        Function f = unit.entry(entryOf.Public, "buildExpressionTree(PBasedTree,boolean,int,int)");
        PBasedTree result = (tree != null) ? tree : new PBasedTree();
        // The tree given is emptied first; the OR root is then added even when no row has a
        // predicate.
        result.removeAllNodes();
        PBasedModel or = node("OR", "OR");
        result.add(or);
        for (int r = 0; r < cells().getRowCount(); r++)
        {
            PBasedModel and = null;
            for (int c = 0; c < cells().getColumnCount(); c++)
            {
                ExpressionPredicate p = predicateAt(r, c);
                if (p == null)
                    continue;
                // An AND node is made only for a row with a predicate; ids use model row and
                // column, so each is unique in the tree.
                if (and == null)
                {
                    and = node("AND:" + r, "AND");
                    result.add(and);
                    // Both ends are in the tree before the edge joins them.
                    result.addEdge(or, and, null);
                }
                PBasedModel leaf = node("PRED:" + r + ":" + c, predicateText(p, attributeOf(c), detailed));
                leaf.putProperty("-1047", p);
                result.add(leaf);
                result.addEdge(and, leaf, null);
            }
        }
        if (limitCount > 0 && (limitMode == 1 || limitMode == 2))
        {
            // The limit hangs under the OR node beside the AND nodes, e.g. text "FIRST 10".
            PBasedModel limit = node("LIMIT", (limitMode == 1 ? "FIRST " : "LAST ") + limitCount);
            result.add(limit);
            result.addEdge(or, limit, null);
        }
        return (PBasedTree)f.exitFunction(result);
    }

    private static PBasedModel node(String id, String text)
    {
        PBasedModel n = new PBasedModel(id, "EXPRESSION_NODE", text);
        n.putProperty("-1022", text);
        return n;
    }

    /*====================================================================
     * checks of the conditions
     *==================================================================*/

    /**
     * Ends an edit in progress (then one in the locked columns) and checks every cell: true when each
     * non empty cell holds a valid predicate for its attribute.
     */
    public boolean validate()
    {
        Function f = unit.entry(entryOf.Public, "validate()");
        // An editor that refuses to stop makes this return false before any cell is checked; the
        // main table is ended before the locked one.
        if (table.isEditing() && !table.getCellEditor().stopCellEditing())
            return f.exitFunction(false);
        if (lockedTable != null && lockedTable.isEditing() && !lockedTable.getCellEditor().stopCellEditing())
            return f.exitFunction(false);
        boolean valid = true;
        for (int r = 0; r < cells().getRowCount() && valid; r++)
        {
            for (int c = 0; c < cells().getColumnCount() && valid; c++)
            {
                Object v = cells().getValueAt(r, c);
                // Only non-blank text that yields no predicate fails; predicates, empty cells and
                // other values pass. The loops stop at the first failure.
                if (v instanceof String && ((String)v).trim().length() > 0 && predicateAt(r, c) == null)
                    valid = false;
            }
        }
        return f.exitFunction(valid);
    }

    /** The number of rows holding at least one predicate. */
    public int numberNonTrivialRows()
    {
        // Counts only over this table's view columns, as convertTableToLogicArray reads them.
        return convertTableToLogicArray(0, 0, -1, -1, false).size();
    }

    /**
     * True when a cell other than the one given (row, model column; -1 for none) uses a column
     * function (one computed over all rows, such as an average).
     */
    public boolean hasColumnFunctions(int row, int column)
    {
        return findFunction(row, column, false);
    }

    /**
     * True when a cell other than the one given uses a function allowed only in the first row.
     */
    public boolean hasLineOneRestrictedFunction(int row, int column)
    {
        return findFunction(row, column, true);
    }

    private boolean findFunction(int row, int column, boolean lineOne)
    {
        for (int r = 0; r < cells().getRowCount(); r++)
        {
            for (int c = 0; c < cells().getColumnCount(); c++)
            {
                // Row and column are model indexes; -1 matches no cell, so every cell is checked.
                if (r == row && c == column)
                    continue;
                ExpressionPredicate p = predicateAt(r, c);
                // Cells without a predicate or function, or with a function the manager returns no
                // functor for, are skipped.
                Functor fn = (p == null || p.function() == null) ? null : FunctorMgr.getManager().getFunctor(p.function());
                if (fn == null)
                    continue;
                // Only an AbstractFunctor can be line-one restricted; the first match returns
                // true.
                if (lineOne ? (fn instanceof AbstractFunctor && ((AbstractFunctor)fn).isLineOneRestricted())
                    : fn.isColumnFunction())
                    return true;
            }
        }
        return false;
    }

    /** True when all the attributes used come from one table (attribute group). */
    public boolean hasSingleTable()
    {
        HashSet<Object> tables = new HashSet<Object>();
        for (int c = 0; c < cells().getColumnCount(); c++)
        {
            Attribute a = attributeOf(c);
            if (a == null)
                continue;
            for (int r = 0; r < cells().getRowCount(); r++)
            {
                if (predicateAt(r, c) != null)
                {
                    // One entry per column holding at least one predicate; a null property counts
                    // as one distinct value too. No predicate at all gives true.
                    tables.add(a.getProperty("-16002"));
                    break;
                }
            }
        }
        return tables.size() <= 1;
    }
}
