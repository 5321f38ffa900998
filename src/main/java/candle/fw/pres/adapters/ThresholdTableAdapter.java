package candle.fw.pres.adapters;

import candle.fw.model.Attribute;
import candle.fw.model.MutablePBased;
import candle.fw.model.PBasedArray;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTable;
import candle.fw.model.PropertySet;
import candle.fw.pres.EditAdapter;
import candle.fw.pres.ThresholdMap;
import candle.fw.util.ExpressionList;
import candle.fw.util.ExpressionPredicate;
import candle.fw.util.ThresholdDefinition;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Threshold;

import java.util.Enumeration;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * The grid of the thresholds page: a row for each threshold of the view, giving whether it
 * uses icons, the threshold (state) it sets and its predicates on the attributes. The rows are
 * read from the view's threshold definition ("-4050" / "-4055") of the state being edited, and
 * every change of the grid is written back to it.
 */
public class ThresholdTableAdapter extends BasicEditTableAdapter implements TableModelListener
{
    static Unit unit;
    static
    {
        unit = new Unit("ThresholdTableAdapter", "candle.fw.pres.adapters", "1.0");
    }

    /**
     * On by default, so a new grid has the icons column first. Changing it moves every later
     * column by one.
     */
    private boolean iconBased = true;
    private EditAdapter editAdapter;
    private boolean loading;
    /** The whole grid; the view splits it into the locked columns and the others. */
    private PBasedTable rows;

    public static ThresholdTableAdapter make()
    {
        Function f = unit.entry(entryOf.Public, "make()");
        ThresholdTableAdapter grid = new ThresholdTableAdapter();
        grid.setEditable(true);
        return (ThresholdTableAdapter)f.exitFunction(grid);
    }

    public boolean isThreshold()
    {
        return true;
    }

    /** Whether the first column chooses icons for a threshold. */
    public void setSupportsIconBasedThresholds(boolean supported)
    {
        // The grid is rebuilt only while connected, because load reads the edited state.
        iconBased = supported;
        if (editAdapter != null)
            load();
    }

    /** The first data column: after the icons column (if any) and the threshold column. */
    int firstAttributeColumn()
    {
        // With icons: 0 is icons, 1 is threshold and 2 is the first attribute. Without icons: 0 is
        // threshold and 1 is the first attribute.
        return iconBased ? 2 : 1;
    }

    /**
     * Connects the grid to the page editing a view's state (null: disconnects it) and shows the
     * thresholds of that state.
     */
    public void setEditAdapter(EditAdapter adapter)
    {
        Function f = unit.entry(entryOf.Public, "setEditAdapter(EditAdapter)");
        editAdapter = adapter;
        if (adapter != null)
            load();
        f.exit();
    }

    private MutablePBased editState()
    {
        Object s = (editAdapter == null) ? null : editAdapter.getEditState();
        return (s instanceof MutablePBased) ? (MutablePBased)s : null;
    }

    /** Builds the grid's table from the threshold definition of the state. */
    void load()
    {
        // While set, tableChanged ignores the model events of setModel and
        // updateComponentFromModel, so showing the thresholds never writes them back.
        loading = true;
        PBasedTable grid = new PBasedTable();
        if (iconBased)
            grid.addColumn(new PBasedModel("UseIcons", " ", " "));
        grid.addColumn(new PBasedModel("Thresholds", " ", " "));
        PBasedTable valid = getValidAttributes();
        for (int i = 0; i < valid.getColumnCount(); i++)
            grid.addColumn(valid.getColumn(i));
        // Passing false means showing the grid never creates "-4050" in the state.
        ThresholdDefinition def = definition(false);
        if (def != null)
        {
            Enumeration lists = def.elements();
            while (lists.hasMoreElements())
            {
                ExpressionList list = (ExpressionList)lists.nextElement();
                PBasedArray row = new PBasedArray();
                // The order of the cells must match the columns added above, because tableChanged
                // reads them back by the same positions.
                if (iconBased)
                    row.add(Boolean.valueOf(list.isIconBased()));
                Threshold th = ThresholdMap.getThreshold(Integer.valueOf(list.id()));
                // An id with no known threshold shows as an empty cell. tableChanged skips such a
                // row, so it is dropped at the next write-back.
                row.add(th == null ? "" : (Object)th);
                for (int c = 0; c < valid.getColumnCount(); c++)
                    row.add(predicateFor(list, (Attribute)valid.getColumn(c)));
                grid.addRow(row);
            }
        }
        // There is always one blank last row for a new threshold. tableChanged adds another once
        // it is filled.
        grid.addRow(emptyRow(grid.getColumnCount()));
        rows = grid;
        setModel(grid);
        updateComponentFromModel(grid);
        loading = false;
    }

    /**
     * Shows the grid, its first columns locked or not: the threshold column and the icons column
     * get their editors in the table that shows them, and the edits of both tables are written back.
     */
    protected void showTable(PBasedTable shown, PBasedTable unfiltered)
    {
        super.showTable(shown, unfiltered);
        // Only the grid made by load gets the threshold editors; other tables are shown as the
        // superclass shows them.
        if (shown == null || shown != rows)
            return;
        // The threshold column's index in the whole grid is mapped to the table that shows it.
        // Example: with icons on and 1 locked column, column 1 is not locked, so it becomes column
        // 0 of the unlocked table.
        int column = iconBased ? 1 : 0;
        JTable t = (column < lockedColumns()) ? lockedTable : table;
        column -= (t == table) ? lockedColumns() : 0;
        // The icons column is column - 1 of the same table only when column > 0. When the
        // threshold column is at index 0 of its table, the icons column is in the other table and
        // keeps that table's editor.
        if (column >= 0 && column < t.getColumnModel().getColumnCount())
            t.getColumnModel().getColumn(column).setCellEditor(new ThresholdEditAdapter(this));
        // a tick in the icons column is a Boolean, which makes the threshold editor offer the icons
        if (iconBased && column > 0 && column < t.getColumnModel().getColumnCount())
            t.getColumnModel().getColumn(column - 1).setCellEditor(t.getDefaultEditor(Boolean.class));
        // the threshold editor (a combo box) is ended when the focus leaves its table
        t.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        // Both adapters are listened to, so edits in the locked columns are written back too.
        if (modelAdapter != null)
            modelAdapter.addTableModelListener(this);
        if (lockedModelAdapter != null)
            lockedModelAdapter.addTableModelListener(this);
    }

    /** The number of grid columns shown in the locked table. */
    private int lockedColumns()
    {
        return (lockedModelAdapter == null) ? 0 : lockedModelAdapter.getColumnCount();
    }

    private static PBasedArray emptyRow(int columns)
    {
        PBasedArray row = new PBasedArray();
        for (int i = 0; i < columns; i++)
            row.add("");
        return row;
    }

    private static Object predicateFor(ExpressionList list, Attribute attribute)
    {
        // A predicate belongs to a column when its id matches the attribute's "-1020"; the first
        // match wins. An attribute without "-1020" always gets empty cells.
        Object id = attribute.getProperty("-1020");
        Enumeration e = list.elements();
        while (e.hasMoreElements())
        {
            Object o = e.nextElement();
            if (o instanceof ExpressionPredicate && id != null
                && TableAdapter.matchesColumn(((ExpressionPredicate)o).id(), id))
                return cellText((ExpressionPredicate)o);
        }
        return "";
    }

    /** The threshold definition of the edited state, made when asked for. */
    private ThresholdDefinition definition(boolean create)
    {
        MutablePBased state = editState();
        if (state == null)
            return null;
        MutablePBased defs = (MutablePBased)state.getProperty("-4050");
        // The "-4050" set is created only when create is true; otherwise a state without it gives
        // no definition.
        if (defs == null && create)
        {
            defs = new PropertySet();
            state.putProperty("-4050", defs);
        }
        Object def = (defs == null) ? null : defs.getProperty("-4055");
        return (def instanceof ThresholdDefinition) ? (ThresholdDefinition)def : null;
    }

    /**
     * A change of the grid: the thresholds are written back to the edited state, and a row is
     * added when the last one is used.
     */
    public void tableChanged(TableModelEvent e)
    {
        // Nothing is written while loading, when disconnected, or before a grid is shown.
        if (loading || editState() == null || modelAdapter == null || rows == null)
            return;
        Function f = unit.entry(entryOf.Public, "tableChanged(TableModelEvent)");
        PBasedTable grid = rows;
        if (e.getType() == TableModelEvent.UPDATE && e.getColumn() >= 0 && e.getFirstRow() >= 0
            && e.getSource() instanceof TableModelAdapter)
        {
            // The unlocked table counts its columns from 0, so the locked column count is added to
            // give the grid column. The locked table's columns are the grid's first ones and need
            // no offset.
            int offset = (e.getSource() == modelAdapter) ? lockedColumns() : 0;
            PBasedTable part = ((TableModelAdapter)e.getSource()).getTable();
            // A whole-table event carries Integer.MAX_VALUE as its last row, so rows past the grid
            // are ignored.
            for (int r = e.getFirstRow(); r <= e.getLastRow() && r < grid.getRowCount(); r++)
                grid.setCell(r, e.getColumn() + offset, part.getCell(r, e.getColumn()));
        }
        // The definition is rebuilt from every row on each change rather than patched.
        ThresholdDefinition def = new ThresholdDefinition("Thresholds");
        int thresholdColumn = iconBased ? 1 : 0;
        for (int r = 0; r < grid.getRowCount(); r++)
        {
            Object th = grid.getCell(r, thresholdColumn);
            // Rows without a threshold, such as the blank last row, are left out.
            if (!(th instanceof Threshold))
                continue;
            // The list id is the threshold's severity level; load maps it back through
            // ThresholdMap.getThreshold.
            ExpressionList list = new ExpressionList(((Threshold)th).severityLevel().intValue());
            // Column 0 holds the icons tick only when iconBased.
            list.setIconBased(iconBased && Boolean.TRUE.equals(grid.getCell(r, 0)));
            for (int c = firstAttributeColumn(); c < grid.getColumnCount(); c++)
            {
                // predicateAt is given the column as counted in the unlocked table.
                ExpressionPredicate p = predicateAt(r, c - lockedColumns());
                if (p != null && "VALUE".equals(p.function()))
                    // the row's threshold compares the cell itself: no function around the column
                    p.setFunction("");
                if (p != null)
                    list.addPredicate(p);
            }
            // A threshold row with no predicates is not kept.
            if (list.size() > 0)
                def.addExpression(list);
        }
        MutablePBased defs = (MutablePBased)editState().getProperty("-4050");
        if (defs == null)
        {
            defs = new PropertySet();
            editState().putProperty("-4050", defs);
        }
        // An empty definition removes "-4055" rather than storing an empty one, so load then shows
        // only the blank row.
        if (def.elements().hasMoreElements())
            defs.putProperty("-4055", def);
        else
            defs.removeProperty("-4055");
        // "-4005" is set on every write-back that reaches here, whether or not the definition
        // differs.
        editState().putProperty("-4005", Boolean.TRUE);
        Object last = grid.getCell(grid.getRowCount() - 1, thresholdColumn);
        if (last instanceof Threshold)
        {
            // Set so that the refresh below does not enter tableChanged again.
            loading = true;
            grid.addRow(emptyRow(grid.getColumnCount()));
            // the cell chosen by the click that ended the edit stays chosen, so that typing edits it
            int row = table.getSelectedRow(), column = table.getSelectedColumn();
            updateComponentFromModel(grid);
            if (row >= 0 && column >= 0)
                table.changeSelection(row, column, false, false);
            loading = false;
        }
        f.exit();
    }

    public void cleanup()
    {
        if (modelAdapter != null)
            modelAdapter.removeTableModelListener(this);
        // With no edit adapter, editState is null, so later events end in tableChanged's first
        // check.
        editAdapter = null;
        super.cleanup();
    }
}
