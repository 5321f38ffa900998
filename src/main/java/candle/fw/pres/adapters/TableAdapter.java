package candle.fw.pres.adapters;

import candle.fw.functions.FunctorMgr;
import candle.fw.model.Attribute;
import candle.fw.model.FilterSequencer;
import candle.fw.model.InvalidObjException;
import candle.fw.model.MutablePBased;
import candle.fw.model.ObjectFactory;
import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedSequence;
import candle.fw.model.PBasedTable;
import candle.fw.model.PropertySet;
import candle.fw.model.filters.FirstLastSelector;
import candle.fw.model.filters.FirstLastSorter;
import candle.fw.pres.ActionAdapter;
import candle.fw.pres.ActionDispatcher;
import candle.fw.pres.AdapterInputEvent;
import candle.fw.pres.AdapterType;
import candle.fw.pres.AdapterTypeTable;
import candle.fw.pres.MenuDefinition;
import candle.fw.pres.PresentationAdapter;
import candle.fw.pres.ResImage;
import candle.fw.pres.ResString;
import candle.fw.pres.ThresholdMap;
import candle.fw.util.Expression;
import candle.fw.util.NamedAttributeHelper;
import candle.fw.util.ThresholdDefinition;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Threshold;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Pair;
import com.objectspace.jgl.Sequence;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.IdentityHashMap;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * The table view: shows the rows of a result table as its definition says.
 * <p>
 * The view's state keeps its filters under "-4050": the filters of the portal (sort key and
 * first/last rows "-4059F", selection "-4051", thresholds "-4055", visible columns "-4057"),
 * applied through FilterSequencer, then the sort chosen in the view ("-4058": active, column
 * name, ascending) and the limit chosen in the view ("-4059": active, first, row count). A row
 * that meets a threshold carries its results ("-1030") and its cells show the colours of the
 * threshold met. The first columns can be locked (kept in view while scrolling); a row header
 * column, when the table has one, is the first of them.
 */
public class TableAdapter extends PresentationAdapter
{
    static Unit unit;
    static
    {
        // Trace unit for the entry and exit tracing of this class's methods.
        unit = new Unit("TableAdapter", "candle.fw.pres.adapters", "1.0");
    }

    /** Id of the column the view adds to hold the row headers. */
    public static final String ROW_HEADER_COLUMN_ID = "*ROWHEADER";

    /** Default column width. */
    static final int DEFAULT_WIDTH = 100;

    /**
     * A button shown in a row header cell.
     */
    public static class TableRowHeader extends JButton
    {
        public TableRowHeader()
        {
            super();
            // Narrow side margins let the button fit a row header cell.
            setMargin(new java.awt.Insets(0, 2, 0, 2));
            // Not focusable, so a click on a row header does not take the focus from the table.
            setFocusable(false);
        }
    }

    protected JTable table;
    protected JTable lockedTable;
    protected JScrollPane scrollPane;
    protected TableModelAdapter modelAdapter;
    protected TableModelAdapter lockedModelAdapter;
    private PBasedTable shownTable;
    private int lockedCount = 0;
    private boolean sortable = true;
    private boolean editable = false;
    private boolean rowCursor = true;
    private boolean findable = true;
    private AdapterExtender basePane;
    private ToolBarAdapter toolBar;
    private RequestHelper requestHelper;
    private Vector<AttributeSelectionListener> attributeListeners;
    private Integer lastFoundCursor;
    private MouseAdapter tableMouseListener;
    private MouseAdapter headerMouseListener;
    /**
     * Static: every table view shares one list of previous find criteria.
     */
    private static Array findCriteria = null;

    public TableAdapter()
    {
        super();
        table = createTable();
        // Columns come only from buildColumns; automatic creation would put every model column
        // back on each setModel.
        table.setAutoCreateColumnsFromModel(false);
        // Columns keep their own widths and the table scrolls sideways, instead of being squeezed
        // to the viewport.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setDefaultRenderer(Object.class, new CellRenderer());
        // Numbers get the same renderer, so thresholds and attribute formatting apply to numeric
        // cells too.
        table.setDefaultRenderer(Number.class, table.getDefaultRenderer(Object.class));
        TableHelper.prepStdHeaderRenderer(table);
    }

    /**
     * The table component of the view; BasicEditTableAdapter views use it for editing too.
     */
    protected JTable createTable()
    {
        ToolTipTable t = new ToolTipTable();
        t.setAdapter(this);
        return t;
    }

    /**
     * The table of the locked columns: it shares the main table's selection and renderers.
     */
    private JTable createLockedTable()
    {
        JTable t = createTable();
        t.setAutoCreateColumnsFromModel(false);
        // A shared selection model selects the same row in both tables; split keeps row order, so
        // an index means the same row in each.
        t.setSelectionModel(table.getSelectionModel());
        t.setDefaultRenderer(Object.class, new CellRenderer());
        t.setDefaultRenderer(Number.class, t.getDefaultRenderer(Object.class));
        TableHelper.prepStdHeaderRenderer(t);
        return t;
    }

    public Object initialize(MutablePBased newState) throws InvalidObjException
    {
        Function f = unit.entry(entryOf.Public, "initialize(MutablePBased)");
        // With a null state the view keeps the state it has.
        if (newState != null)
            super.initialize(newState);
        // The scroll pane must exist before basePane wraps it; from then on the layout component
        // is basePane.
        setScrollPane();
        basePane = new AdapterExtender(this);
        basePane.add(scrollPane);
        return (Object)f.exitFunction(this);
    }

    public Object getComponent()
    {
        return table;
    }

    public Object getLayoutComponent()
    {
        // Before initialize there is no basePane, and the scroll pane is made on first use.
        if (basePane != null)
            return basePane;
        if (scrollPane == null)
            setScrollPane();
        return scrollPane;
    }

    /** The table of the view's scrolling columns. */
    public JTable getTableComponent()
    {
        return table;
    }

    /** The table the rows are counted and exported from. */
    public JTable getMainTable()
    {
        return table;
    }

    /** The table of the locked columns, or null when no column is locked. */
    public JTable getLockedTable()
    {
        return lockedTable;
    }

    public JScrollPane getScrollPane()
    {
        return scrollPane;
    }

    /**
     * Puts the table into a scroll pane, the locked columns as its row header.
     */
    public void setScrollPane()
    {
        if (scrollPane == null)
        {
            scrollPane = new JScrollPane(table);
            // A zero minimum size lets the container shrink the view below the table's own size.
            scrollPane.setMinimumSize(new java.awt.Dimension(0, 0));
            setAccessibilityInfoForScrollBar(scrollPane.getVerticalScrollBar());
        }
        if (lockedTable != null)
        {
            // The locked table scrolls vertically with the main table, and its header fills the
            // corner above it so both headers line up.
            scrollPane.setRowHeaderView(lockedTable);
            scrollPane.setCorner(JScrollPane.UPPER_LEFT_CORNER, lockedTable.getTableHeader());
        }
        else
        {
            // With no locked columns the row header and the corner are cleared, so an earlier
            // locked table does not stay on screen.
            scrollPane.setRowHeader(null);
            scrollPane.setCorner(JScrollPane.UPPER_LEFT_CORNER, null);
        }
    }

    public void updateComponentFromState()
    {
        Function f = unit.entry(entryOf.Public, "updateComponentFromState()");
        super.updateComponentFromState();
        if (basePane != null && getState() != null)
            basePane.updateComponentFromState();
        if (getModel() != null)
            updateComponentFromModel(getModel());
        f.exit();
    }

    /**
     * Shows a table model: filters it as the state says, then fills the view's tables.
     */
    public void updateComponentFromModel(PBasedModel model)
    {
        Function f = unit.entry(entryOf.Public, "updateComponentFromModel(PBasedModel)");
        // An open editor belongs to the model being replaced, so its edit is dropped rather than
        // committed.
        if (table.isEditing())
            table.getCellEditor().cancelCellEditing();
        // The selection is kept by row index: after filtering or sorting, the same index may point
        // at another row, and an index past the new row count leaves no selection.
        int selected = table.getSelectedRow();
        PBasedTable shown = null;
        if (model instanceof PBasedTable)
        {
            PBasedModel filtered = filterModel(model);
            if (getState() != null)
                filtered = reorderModelColumns(filtered);
            // When filtering gives something other than a table, the unfiltered table is shown.
            shown = (filtered instanceof PBasedTable) ? (PBasedTable)filtered : (PBasedTable)model;
        }
        // A model that is not a table clears the view.
        showTable(shown, (model instanceof PBasedTable) ? (PBasedTable)model : null);
        if (selected >= 0 && selected < table.getRowCount())
            table.getSelectionModel().setSelectionInterval(selected, selected);
        f.exit();
    }

    /**
     * Applies the view's filters to a table: those of the portal, then the sort and the row
     * limit chosen in the view. The model given is not changed.
     */
    public PBasedModel filterModel(PBasedModel model)
    {
        return filter(model, getState());
    }

    /**
     * Applies the filters of a view's state ("-4050") to a table: those of the portal, then
     * the sort and the row limit chosen in the view. The table given is not changed.
     */
    static PBasedModel filter(PBasedModel model, MutablePBased state)
    {
        Function f = unit.entry(entryOf.Public, "filter(PBasedModel,MutablePBased)");
        PBasedModel result = model;
        PBased defs = (state == null) ? null : (PBased)state.getProperty("-4050");
        if (model instanceof PBasedTable && defs != null)
        {
            try
            {
                // Order matters: the portal filters, then the view's sort, then the limit, so the
                // limit takes the first or last rows of the sorted table; sort ascending with
                // first 10 gives the 10 lowest rows.
                result = FilterSequencer.filter(model, defs);
                result = applyViewSort((PBasedTable)result, defs);
                result = applyViewLimit((PBasedTable)result, defs);
            }
            catch (Exception e)
            {
                if (f.isTracing(classOf.Error))
                    f.print("EXCEPTION: filtering failed: " + e);
                // Any failure shows the unfiltered table rather than an empty view.
                result = model;
            }
        }
        return (PBasedModel)f.exitFunction(result);
    }

    /** The sort of the view ("-4058": active, column name, ascending) through FirstLastSorter. */
    static PBasedTable applyViewSort(PBasedTable table, PBased defs) throws Exception
    {
        Object o = defs.getProperty("-4058");
        // The sort applies only to a sequence of at least three elements whose first is
        // Boolean.TRUE.
        if (!(o instanceof Sequence) || ((Sequence)o).size() < 3 || !Boolean.TRUE.equals(((Sequence)o).at(0)))
            return table;
        Sequence sort = (Sequence)o;
        Object id = columnIdForName(table, (String)sort.at(1));
        // A column name the table does not have leaves the table unsorted.
        if (id == null)
            return table;
        PropertySet order = new PropertySet();
        order.putProperty("-16000", id);
        // Only Boolean.FALSE sorts descending; any other value, null included, sorts ascending.
        order.putProperty("-2550", Boolean.FALSE.equals(sort.at(2)) ? "d" : "a");
        PropertySet def = new PropertySet();
        def.putProperty("-4059F", order);
        FirstLastSorter sorter = new FirstLastSorter();
        sorter.initialize(def);
        // The sorter writes into a new table, so the table given is not changed.
        PBasedTable out = emptyCopy(table);
        sorter.execute(table, out);
        return out;
    }

    /** The row limit of the view ("-4059": active, first, count) through FirstLastSelector. */
    static PBasedTable applyViewLimit(PBasedTable table, PBased defs) throws Exception
    {
        Object o = defs.getProperty("-4059");
        if (!(o instanceof Sequence) || ((Sequence)o).size() < 3 || !Boolean.TRUE.equals(((Sequence)o).at(0)))
            return table;
        Sequence limit = (Sequence)o;
        PropertySet rows = new PropertySet();
        // Only Boolean.FALSE takes the last rows; any other value takes the first.
        rows.putProperty("-17042", Boolean.FALSE.equals(limit.at(1)) ? "l" : "f");
        // The count goes as text: Integer 25 gives "25".
        rows.putProperty("-17041", String.valueOf(limit.at(2)));
        PropertySet def = new PropertySet();
        def.putProperty("-4059F", rows);
        FirstLastSelector selector = new FirstLastSelector();
        selector.initialize(def);
        PBasedTable out = emptyCopy(table);
        selector.execute(table, out);
        return out;
    }

    /** A table without rows, with the columns and properties of another. */
    static PBasedTable emptyCopy(PBasedTable t)
    {
        Array columns = new Array();
        for (int i = 0; i < t.getColumnCount(); i++)
            columns.add(t.getColumn(i));
        PBasedTable copy = new PBasedTable(columns);
        copy.setProperties(t.getProperties());
        return copy;
    }

    /** The id ("-1020") of the column whose name ("-1022", else "-16009") is given. */
    static Object columnIdForName(PBasedTable table, String name)
    {
        // A null name finds nothing without looking at the columns.
        for (int i = 0; name != null && i < table.getColumnCount(); i++)
        {
            Object col = table.getColumn(i);
            if (col instanceof PBased)
            {
                PBased c = (PBased)col;
                // The first column matching either name wins; "-1022" is checked before "-16009".
                if (name.equals(c.getProperty("-1022")) || name.equals(c.getProperty("-16009")))
                    return c.getProperty("-1020");
            }
        }
        return null;
    }

    /**
     * Fills the tables of the view from a filtered table: the locked columns into the locked
     * table, the others into the main table.
     */
    protected void showTable(PBasedTable shown, PBasedTable unfiltered)
    {
        // The old adapters are cleaned up before they are replaced.
        if (modelAdapter != null)
            modelAdapter.cleanup();
        if (lockedModelAdapter != null)
            lockedModelAdapter.cleanup();
        modelAdapter = null;
        lockedModelAdapter = null;
        shownTable = shown;
        if (shown == null)
        {
            table.setModel(new javax.swing.table.DefaultTableModel());
            clearColumns(table);
            return;
        }
        // Clamping to the visible column count: with 3 locked and 2 visible columns, 2 are locked
        // and the main table gets no visible column.
        int count = visibleCount(shown);
        int locked = Math.min(lockedCount, count);
        PBasedTable main = shown;
        if (locked > 0)
        {
            PBasedTable[] parts = split(shown, locked);
            lockedModelAdapter = new TableModelAdapter(parts[0]);
            lockedModelAdapter.setUnfilteredTable(unfiltered);
            lockedModelAdapter.setEditable(editable);
            main = parts[1];
            if (lockedTable == null)
                lockedTable = createLockedTable();
            lockedTable.setModel(lockedModelAdapter);
            buildColumns(lockedTable, lockedModelAdapter);
            // The row header viewport is as wide as the locked columns need.
            lockedTable.setPreferredScrollableViewportSize(lockedTable.getPreferredSize());
        }
        else if (lockedTable != null)
        {
            // Dropping the locked table lets setScrollPane below clear the row header.
            lockedTable = null;
        }
        modelAdapter = new TableModelAdapter(main);
        modelAdapter.setUnfilteredTable(unfiltered);
        modelAdapter.setEditable(editable);
        table.setModel(modelAdapter);
        buildColumns(table, modelAdapter);
        // Before initialize there is no scroll pane; the layout is set up when it is made.
        if (scrollPane != null)
            setScrollPane();
    }

    private static int visibleCount(PBasedTable t)
    {
        // A temporary adapter gives the column count, then is cleaned up so it holds nothing.
        TableModelAdapter m = new TableModelAdapter(t);
        int n = m.getColumnCount();
        m.cleanup();
        return n;
    }

    /**
     * Splits a table after its first visible columns: two tables sharing the rows' objects
     * through their row properties.
     */
    static PBasedTable[] split(PBasedTable t, int locked)
    {
        Array left = new Array();
        Array right = new Array();
        Array leftIdx = new Array();
        Array rightIdx = new Array();
        int visible = 0;
        for (int i = 0; i < t.getColumnCount(); i++)
        {
            Object col = t.getColumn(i);
            // A column that is not an Attribute counts as visible. Hidden columns never go left:
            // with A visible, B hidden, C and D visible and locked 2, the left gets A and C and
            // the right B and D.
            boolean shows = !(col instanceof Attribute) || ((Attribute)col).isVisible();
            boolean toLeft = shows && visible < locked;
            if (shows)
                visible++;
            (toLeft ? left : right).add(col);
            (toLeft ? leftIdx : rightIdx).add(Integer.valueOf(i));
        }
        PBasedTable l = emptyCopy(t);
        PBasedTable r = emptyCopy(t);
        l.setColumns(left);
        r.setColumns(right);
        for (int row = 0; row < t.getRowCount(); row++)
        {
            Sequence src = t.getRow(row);
            // Each row becomes two new rows; each keeps the source row's properties, so threshold
            // results ("-1030") are seen in both tables.
            l.addRow(part(src, leftIdx));
            r.addRow(part(src, rightIdx));
        }
        return new PBasedTable[] {l, r};
    }

    private static Sequence part(Sequence row, Array indexes)
    {
        candle.fw.model.PBasedArray a = new candle.fw.model.PBasedArray();
        if (row instanceof PBased)
            a.setProperties(((PBased)row).getProperties());
        for (int i = 0; i < indexes.size(); i++)
        {
            int k = ((Integer)indexes.at(i)).intValue();
            // A row shorter than the column list is padded with "".
            a.add(k < row.size() ? row.at(k) : "");
        }
        return a;
    }

    private static void clearColumns(JTable t)
    {
        TableColumnModel tcm = t.getColumnModel();
        // Removes the first column until none is left.
        while (tcm.getColumnCount() > 0)
            tcm.removeColumn(tcm.getColumn(0));
    }

    /**
     * Makes the columns of a table for its model: header from the column name, width from the
     * column ("-3005") or its header.
     */
    protected void buildColumns(JTable t, TableModelAdapter m)
    {
        clearColumns(t);
        for (int i = 0; i < m.getColumnCount(); i++)
        {
            PBased col = m.getVisibleColumn(i);
            int width = DEFAULT_WIDTH;
            Object w = (col == null) ? null : col.getProperty("-3005");
            // Only a positive number sets the width; zero, negative or non-numeric values give
            // DEFAULT_WIDTH.
            if (w instanceof Number && ((Number)w).intValue() > 0)
                width = ((Number)w).intValue();
            // The view column at i shows model column i.
            TableColumn tc = new TableColumn(i, width);
            String name = m.getColumnName(i);
            tc.setHeaderValue(name == null ? "" : NamedAttributeHelper.resolveText(name));
            tc.setIdentifier(m.getColumnId(i));
            t.getColumnModel().addColumn(tc);
        }
        t.revalidate();
        t.repaint();
    }

    /**
     * Locks the first columns: they stay in view at the left while the others scroll.
     */
    public void lockColumns(int count)
    {
        Function f = unit.entry(entryOf.Public, "lockColumns(int)");
        // A negative count locks nothing.
        lockedCount = Math.max(0, count);
        if (shownTable != null)
            showTable(shownTable, modelAdapter != null ? modelAdapter.getUnfilteredTable() : null);
        else if (lockedCount > 0 && lockedTable == null)
            lockedTable = createLockedTable();
        f.exit();
    }

    /** True for the row header column a table view adds in front of the data columns. */
    public static boolean isRowHeaderColumn(PBased column)
    {
        return column != null && ROW_HEADER_COLUMN_ID.equals(column.getProperty("-1020"));
    }

    /**
     * Fits the widths of the view's columns to their contents.
     */
    public void resizeColumns(int fromColumn, int toColumn, int fromRow, int toRow)
    {
        if (lockedTable != null)
            resizeColumns(lockedTable, fromColumn, toColumn, fromRow, toRow);
        resizeColumns(table, fromColumn, toColumn, fromRow, toRow);
    }

    /**
     * Fits the widths of columns fromColumn..toColumn of a table to their header and to rows
     * fromRow..toRow (-1: to the last).
     */
    public void resizeColumns(JTable t, int fromColumn, int toColumn, int fromRow, int toRow)
    {
        TableColumnModel tcm = t.getColumnModel();
        // A negative or too large end means the last column or row; with no rows, only the header
        // width counts.
        int lastCol = (toColumn < 0 || toColumn >= tcm.getColumnCount()) ? tcm.getColumnCount() - 1 : toColumn;
        int lastRow = (toRow < 0 || toRow >= t.getRowCount()) ? t.getRowCount() - 1 : toRow;
        for (int c = Math.max(0, fromColumn); c <= lastCol; c++)
        {
            TableColumn tc = tcm.getColumn(c);
            TableCellRenderer hr = tc.getHeaderRenderer() != null ? tc.getHeaderRenderer()
                : t.getTableHeader().getDefaultRenderer();
            // The header width is the starting minimum; the header renderer is asked for row -1.
            int width = hr.getTableCellRendererComponent(t, tc.getHeaderValue(), false, false, -1, c)
                .getPreferredSize().width;
            for (int r = Math.max(0, fromRow); r <= lastRow; r++)
            {
                Component comp = t.prepareRenderer(t.getCellRenderer(r, c), r, c);
                width = Math.max(width, comp.getPreferredSize().width);
            }
            // Padding: a widest cell of 80 with 1 pixel of spacing gives 87.
            tc.setPreferredWidth(width + t.getIntercellSpacing().width + 6);
        }
    }

    /**
     * Sets up a column made by an editing view: width, editor, renderer and header.
     */
    public void prepColumn(JTable t, int index, TableColumn tc, Attribute a, TableCellEditor editor,
        TableCellRenderer renderer, boolean resizable)
    {
        // Here "-16009" is preferred over "-1022", the reverse of sortByColumn.
        String name = (a == null) ? null : (String)a.getProperty("-16009", a.getProperty("-1022"));
        tc.setHeaderValue(name == null ? "" : NamedAttributeHelper.resolveText(name));
        tc.setIdentifier(a == null ? null : a.getProperty("-1020"));
        tc.setCellEditor(editor);
        tc.setCellRenderer(renderer);
        tc.setResizable(resizable);
    }

    /*====================================================================
     * rows, selection and editing
     *==================================================================*/

    /** The row of the table model shown at a view row, or null. */
    public PBased getPBasedRow(int row)
    {
        if (modelAdapter == null || row < 0 || row >= modelAdapter.getRowCount())
            return null;
        PBasedTable t = modelAdapter.getTable();
        // The row comes from the main table's model, so it holds only the scrolling columns when
        // some are locked.
        return new PBasedTable.Row(t, t.getRow(row));
    }

    /** Selects a row, and scrolls it into view when asked. */
    public void setRowSelection(int row, boolean scrollTo)
    {
        // A row outside the table is ignored, selection and cursor unchanged.
        if (row < 0 || row >= table.getRowCount())
            return;
        table.getSelectionModel().setSelectionInterval(row, row);
        if (scrollTo)
            table.scrollRectToVisible(table.getCellRect(row, 0, true));
        setCursoredObject(getPBasedRow(row));
    }

    public Object getObjectUnderMouse(int x, int y)
    {
        int row = table.rowAtPoint(new java.awt.Point(x, y));
        // Outside every row the object is the whole model.
        return (row >= 0) ? getPBasedRow(row) : getModel();
    }

    public void setSortable(boolean sortable)
    {
        this.sortable = sortable;
    }

    public void setRowCursorFeature(boolean on)
    {
        rowCursor = on;
        table.setRowSelectionAllowed(on);
    }

    public void setEditable(boolean editable)
    {
        this.editable = editable;
        if (modelAdapter != null)
            modelAdapter.setEditable(editable);
        if (lockedModelAdapter != null)
            lockedModelAdapter.setEditable(editable);
    }

    public boolean isEditable()
    {
        return editable;
    }

    /** Whether a cell of the view may be edited; the table asks its view. */
    public boolean isCellEditable(int row, int col)
    {
        // The view column is converted because columns may have been moved.
        return editable && table.getModel().isCellEditable(row, table.convertColumnIndexToModel(col));
    }

    /** Whether a cell offers more than in-place editing (a dialog); views that do override. */
    public boolean supportsExtendedEdit(JTable t, int row, int col)
    {
        return false;
    }

    /** Repaints the view's tables. */
    private void repaintTables()
    {
        table.repaint();
        if (lockedTable != null)
            lockedTable.repaint();
    }

    /**
     * Drops the threshold results kept for the rows, so the thresholds are evaluated again
     * when the view is next shown.
     */
    public void clearResultsTable()
    {
        Function f = unit.entry(entryOf.Public, "clearResultsTable()");
        MutablePBased state = getState();
        PBased defs = (state == null) ? null : (PBased)state.getProperty("-4050");
        Object def = (defs == null) ? null : defs.getProperty("-4055");
        // The results are cleared in place on the state's threshold definition; this method only
        // repaints.
        if (def instanceof ThresholdDefinition && ((ThresholdDefinition)def).getAllThresoldResults() != null)
            ((ThresholdDefinition)def).getAllThresoldResults().clear();
        repaintTables();
        f.exit();
    }

    public RequestHelper getRequestHelper()
    {
        if (requestHelper == null)
            requestHelper = new RequestHelper(this);
        return requestHelper;
    }

    /*====================================================================
     * attribute selection
     *==================================================================*/

    public void addAttributeSelectionListener(AttributeSelectionListener listener)
    {
        if (attributeListeners == null)
            attributeListeners = new Vector<AttributeSelectionListener>(2);
        // Null and duplicate listeners are ignored.
        if (listener != null && !attributeListeners.contains(listener))
            attributeListeners.add(listener);
    }

    public void removeAttributeSelectionListener(AttributeSelectionListener listener)
    {
        if (attributeListeners != null)
            attributeListeners.remove(listener);
    }

    /** Tells the listeners that an attribute was chosen. */
    public void fireAttributeListener(Attribute attribute, int type)
    {
        if (attributeListeners == null)
            return;
        AttributeSelectionEvent e = new AttributeSelectionEvent(this, attribute, type);
        // Iterates over a copy, so a listener may remove itself while being told.
        for (AttributeSelectionListener l : new Vector<AttributeSelectionListener>(attributeListeners))
            l.attributeSelected(e);
    }

    /*====================================================================
     * mouse and popup
     *==================================================================*/

    /** Called on each mouse press on the table, before the popup or click handling. */
    public void captureCurrentContext(MouseEvent me)
    {
        int row = table.rowAtPoint(me.getPoint());
        // With the row cursor feature off, a press does not move the cursor.
        if (row >= 0 && rowCursor)
            setCursoredObject(getPBasedRow(row));
    }

    /** Called on a click of the left button on the table. */
    public void leftMouseClick(AdapterInputEvent ae)
    {
        MouseEvent me = (MouseEvent)ae.getEvent();
        // The listener sits on both tables, so the column is looked up in the table that was
        // clicked.
        JTable t = (JTable)me.getComponent();
        int row = t.rowAtPoint(me.getPoint());
        int col = t.columnAtPoint(me.getPoint());
        if (row >= 0 && col >= 0 && t.getModel() instanceof TableModelAdapter)
        {
            PBased column = ((TableModelAdapter)t.getModel()).getVisibleColumn(t.convertColumnIndexToModel(col));
            if (column instanceof Attribute)
                fireAttributeListener((Attribute)column, 0);
        }
    }

    /**
     * Fills the popup menu of the view; views built on the table view add their own entries.
     */
    public void buildPopup(MenuDefinition menu, ActionDispatcher dispatcher, AdapterInputEvent ae)
    {
        super.buildPopup(menu, dispatcher, ae);
    }

    public void registerComponentListeners()
    {
        Function f = unit.entry(entryOf.Public, "registerComponentListeners()");
        super.registerComponentListeners();
        if (basePane != null)
            basePane.registerComponentListeners();
        // The listeners are made once; registering again does not add them twice.
        if (tableMouseListener == null)
        {
            tableMouseListener = new MouseAdapter()
            {
                public void mousePressed(MouseEvent e)
                {
                    captureCurrentContext(e);
                }

                public void mouseClicked(MouseEvent e)
                {
                    if (javax.swing.SwingUtilities.isLeftMouseButton(e))
                        leftMouseClick(new AdapterInputEvent(TableAdapter.this, e));
                }
            };
            table.addMouseListener(tableMouseListener);
            if (lockedTable != null)
                lockedTable.addMouseListener(tableMouseListener);
        }
        if (headerMouseListener == null)
        {
            headerMouseListener = new MouseAdapter()
            {
                public void mouseClicked(MouseEvent e)
                {
                    JTable t = ((javax.swing.table.JTableHeader)e.getSource()).getTable();
                    int col = t.columnAtPoint(e.getPoint());
                    if (col >= 0)
                        sortByColumn(t, col);
                }
            };
            // Only the main table's header sorts; clicks on the locked header do not.
            table.getTableHeader().addMouseListener(headerMouseListener);
        }
        f.exit();
    }

    public void deregisterComponentListeners()
    {
        if (tableMouseListener != null)
        {
            table.removeMouseListener(tableMouseListener);
            if (lockedTable != null)
                lockedTable.removeMouseListener(tableMouseListener);
            // Nulled so the next registration attaches them again.
            tableMouseListener = null;
        }
        if (headerMouseListener != null)
        {
            table.getTableHeader().removeMouseListener(headerMouseListener);
            headerMouseListener = null;
        }
        if (basePane != null)
            basePane.deregisterComponentListeners();
        super.deregisterComponentListeners();
    }

    /**
     * A click on a column header sorts by that column, ascending first, then the other way; the
     * choice is kept in the view's state like the sort of the sort page.
     */
    void sortByColumn(JTable t, int col)
    {
        MutablePBased state = getState();
        if (!sortable || state == null || !(t.getModel() instanceof TableModelAdapter))
            return;
        PBased column = ((TableModelAdapter)t.getModel()).getVisibleColumn(t.convertColumnIndexToModel(col));
        String name = (column == null) ? null : (String)column.getProperty("-1022", column.getProperty("-16009"));
        if (name == null)
            return;
        MutablePBased defs = (MutablePBased)state.getProperty("-4050");
        if (defs == null)
        {
            defs = new PropertySet();
            state.putProperty("-4050", defs);
        }
        Sequence old = (Sequence)defs.getProperty("-4058");
        boolean ascending = true;
        // A second click on the sorted column turns its order around; a new column, or an inactive
        // sort, starts ascending.
        if (old != null && old.size() >= 3 && Boolean.TRUE.equals(old.at(0)) && name.equals(old.at(1)))
            ascending = !Boolean.TRUE.equals(old.at(2));
        Array sort = new Array();
        sort.add(Boolean.TRUE);
        sort.add(name);
        sort.add(Boolean.valueOf(ascending));
        defs.putProperty("-4058", sort);
        // Shows the model again so the new sort is applied.
        if (getModel() != null)
            updateComponentFromModel(getModel());
    }

    /*====================================================================
     * find
     *==================================================================*/

    public boolean isFindableInContext()
    {
        return findable;
    }

    /** Makes the view findable, also where its context would not offer find. */
    public void overrideFindableInContext()
    {
        findable = true;
    }

    /**
     * Finds the next row meeting the criteria: an expression for the main table and one for
     * the locked table ("" when none), both met by the row. Starts after the row found before
     * or after the selected row; selects the row found.
     */
    public boolean findObject(PBasedSequence criteria, boolean fromLastFound, Object startFromObject,
        boolean searchBackward, boolean ignoreCase, boolean wrapFound)
    {
        Function f = unit.entry(entryOf.Public, "findObject(PBasedSequence,boolean,Object,boolean,boolean,boolean)");
        boolean found = false;
        int rows = (modelAdapter == null) ? 0 : modelAdapter.getRowCount();
        if (criteria != null && criteria.size() > 0 && rows > 0)
        {
            IdentityHashMap<Object, Object> main = matches(modelAdapter, (String)criteria.at(0), ignoreCase);
            // The locked criteria are ignored when no column is locked.
            IdentityHashMap<Object, Object> locked = (criteria.size() > 1 && lockedModelAdapter != null)
                ? matches(lockedModelAdapter, (String)criteria.at(1), ignoreCase) : null;
            int start = (fromLastFound && startFromObject instanceof Integer)
                ? ((Integer)startFromObject).intValue() : table.getSelectedRow();
            int step = searchBackward ? -1 : 1;
            // With no row to start from, a forward search starts at row 0 and a backward one at
            // the last row.
            int row = (start < 0) ? (searchBackward ? rows : -1) : start;
            // At most one pass: with 5 rows, start 3, forward and wrapping, rows 4, 0, 1, 2 and 3
            // are tried, the start row last.
            for (int n = 0; n < rows && !found; n++)
            {
                row += step;
                if (row < 0 || row >= rows)
                {
                    // Without wrapping, the search stops at the first or last row.
                    if (!wrapFound)
                        break;
                    row = (row < 0) ? rows - 1 : 0;
                }
                // Rows are matched by identity in each adapter's table; a null set (empty
                // expression) sets no condition, so with both empty the next row is found.
                found = (main == null || main.containsKey(modelAdapter.getTable().getRow(row)))
                    && (locked == null || locked.containsKey(lockedModelAdapter.getTable().getRow(row)));
            }
            if (found)
            {
                setRowSelection(row, true);
                lastFoundCursor = Integer.valueOf(row);
            }
        }
        return f.exitFunction(found);
    }

    /** The rows of a model that meet an expression; null for an empty expression. */
    private static IdentityHashMap<Object, Object> matches(TableModelAdapter m, String expression, boolean ignoreCase)
    {
        if (expression == null || expression.trim().length() == 0)
            return null;
        IdentityHashMap<Object, Object> set = new IdentityHashMap<Object, Object>();
        try
        {
            PBasedTable in = m.getTable();
            PBasedTable out = emptyCopy(in);
            // Evaluated directly: a selector would pass every row on a failed evaluation.
            new Expression(expression).evaluate(in, out, FunctorMgr.getManager());
            for (int i = 0; i < out.getRowCount(); i++)
                set.put(out.getRow(i), Boolean.TRUE);
        }
        catch (Exception e)
        {
            // an expression that cannot be evaluated finds nothing
        }
        return set;
    }

    public Object getCursor()
    {
        return lastFoundCursor;
    }

    public Array getPreviousCriteria()
    {
        // Made on first use and kept for all table views.
        if (findCriteria == null)
            findCriteria = new Array();
        return findCriteria;
    }

    /*====================================================================
     * tool bar, clean up, registration
     *==================================================================*/

    /**
     * The tool bar of the view: find.
     */
    public ToolBarAdapter buildToolBar()
    {
        Function f = unit.entry(entryOf.Public, "buildToolBar()");
        // The tool bar is built once; later calls return the same one.
        if (toolBar == null)
        {
            toolBar = new ToolBarAdapter(getAppContext());
            ActionAdapter find = new ActionAdapter(this, FIND, ResString.getString("FIND"),
                new ImageIcon(ResImage.getImage("FIND")));
            find.setObject(this);
            toolBar.addAction(find);
        }
        return (ToolBarAdapter)f.exitFunction(toolBar);
    }

    public void cleanup()
    {
        Function f = unit.entry(entryOf.Public, "cleanup()");
        // Listeners come off while the tables and panes they sit on are still in place.
        deregisterComponentListeners();
        super.cleanup();
        if (modelAdapter != null)
            modelAdapter.cleanup();
        if (lockedModelAdapter != null)
            lockedModelAdapter.cleanup();
        modelAdapter = null;
        lockedModelAdapter = null;
        shownTable = null;
        if (basePane != null)
        {
            basePane.cleanup();
            basePane = null;
        }
        if (toolBar != null)
        {
            toolBar.cleanup();
            toolBar = null;
        }
        attributeListeners = null;
        f.exit();
    }

    /**
     * Registers the TABLE view type.
     */
    public static void registerAdapterType()
    {
        Function f = unit.entry(entryOf.Public, "registerAdapterType()");
        PBasedModel adapterType = new PBasedModel("TABLE", "candle.fw.pres.AdapterType", "TABLE");
        adapterType.putProperty("-4000", "candle.fw.pres.adapters.TableAdapter");
        adapterType.putProperty("-1021A", "kfw.TableAdapter");
        adapterType.putProperty("-1010", "PBasedTable");
        adapterType.putProperty("-4011", Boolean.TRUE);
        PropertySet providerInfo = new PropertySet();
        providerInfo.putProperty("-1020", "TABLE");
        providerInfo.putProperty("-1028", "FW");
        adapterType.putProperty("-1031", providerInfo);
        adapterType.putProperty("-4010", new String[] {"candle.fw.pres.dialogs.QueryPanel",
            "candle.fw.pres.dialogs.FilterPanel", "candle.fw.pres.dialogs.ThresholdPanel",
            "candle.fw.pres.dialogs.StylePanel"});
        PropertySet panels = new PropertySet();
        panels.putProperty("Sort", "SortPanel");
        panels.putProperty("Limits", "LimitsPanel");
        adapterType.putProperty("-4245", panels);
        PBasedModel def = new PBasedModel("candle.fw.pres.adapters.TableAdapter");
        def.putProperty("-1022", NamedAttributeHelper.resolveText("kfw:TABLE_TEXT"));
        def.putProperty("-1021A", "kfw.TableAdapter");
        PBasedModel state = new PBasedModel();
        state.putProperty("-4050", new PropertySet());
        def.putProperty("-1029", state);
        adapterType.putProperty("-4060", def);
        try
        {
            // A failed registration is only traced; the type is then not available.
            AdapterTypeTable.addAdapterType((AdapterType)ObjectFactory.make(adapterType));
        }
        catch (Exception e)
        {
            if (f.isTracing(classOf.Error))
            {
                f.print("EXCEPTION: TableAdapter could not be registered");
                f.print(e, false);
            }
        }
        f.exit();
    }

    /*====================================================================
     * cell rendering
     *==================================================================*/

    /**
     * Shows a cell formatted by its column's attribute, in the colours (or with the icon, when
     * icon based) of the threshold its row meets for the cell's column, or for any column when the
     * row's results name none of the table's columns.
     */
    protected class CellRenderer extends DefaultTableCellRenderer
    {
        public Component getTableCellRendererComponent(JTable t, Object value, boolean isSelected,
            boolean hasFocus, int row, int column)
        {
            TableModelAdapter m = (t.getModel() instanceof TableModelAdapter) ? (TableModelAdapter)t.getModel() : null;
            PBased col = (m == null) ? null : m.getVisibleColumn(t.convertColumnIndexToModel(column));
            Object shown = value;
            // Null and "" are shown as they are, without formatting.
            if (col instanceof Attribute && value != null && !"".equals(value))
            {
                try
                {
                    // A value of a semantic type is formatted through a "-1027" holder of its value.
                    PropertySet holder = new PropertySet();
                    holder.putProperty("-1021A", "-1027");
                    shown = ((Attribute)col).format(value, false, holder);
                }
                catch (Exception e)
                {
                    shown = value;
                }
            }
            // A row header cell shows its button itself, not a rendered copy.
            if (value instanceof TableRowHeader)
                return (TableRowHeader)value;
            super.getTableCellRendererComponent(t, shown, isSelected, hasFocus, row, column);
            // Alignment follows the raw value, so a formatted number stays right aligned.
            setHorizontalAlignment(value instanceof Number ? SwingConstants.RIGHT : SwingConstants.LEFT);
            // The renderer is reused for every cell, so a bold font from a threshold cell is reset
            // here.
            setFont(t.getFont());
            Threshold th = (m == null) ? null : thresholdOf(m, row, col);
            // an icon based threshold shows its icon in the cell, the others their colours
            boolean icon = th != null && th.image() != null && iconBased(m, row, th);
            setIcon(icon ? new ImageIcon(th.image()) : null);
            // A selected cell keeps the selection colours, and an icon based threshold shows no
            // colours.
            if (th != null && !icon && !isSelected)
            {
                setBackground(th.backgroundColor());
                setForeground(th.foregroundColor());
                setFont(t.getFont().deriveFont(Font.BOLD));
            }
            else if (!isSelected)
            {
                setBackground(t.getBackground());
                setForeground(t.getForeground());
            }
            return this;
        }
    }

    /**
     * The most severe threshold a row meets for a column ("-1030": pairs of predicate id and
     * (threshold id, (text, icon based))).
     */
    static Threshold thresholdOf(TableModelAdapter m, int row, PBased col)
    {
        if (row < 0 || row >= m.getRowCount())
            return null;
        Object r = m.getTable().getRow(row);
        Object results = (r instanceof PBased) ? ((PBased)r).getProperty("-1030") : null;
        if (!(results instanceof Sequence) || ((Sequence)results).size() == 0)
            return null;
        Object colId = (col == null) ? null : col.getProperty("-1020");
        Threshold best = null;
        Threshold anyBest = null;
        boolean named = false;
        Enumeration e = ((Sequence)results).elements();
        while (e.hasMoreElements())
        {
            Object o = e.nextElement();
            // Entries not shaped as (predicate id, (threshold id, ...)) are skipped, as are
            // unknown threshold ids.
            if (!(o instanceof Pair) || !(((Pair)o).second instanceof Pair))
                continue;
            Pair result = (Pair)o;
            Object id = ((Pair)result.second).first;
            Threshold th = (id instanceof Integer) ? ThresholdMap.getThreshold((Integer)id) : null;
            if (th == null)
                continue;
            if (anyBest == null || th.severityLevel().intValue() > anyBest.severityLevel().intValue())
                anyBest = th;
            if (colId != null && matchesColumn(result.first, colId))
            {
                named = true;
                if (best == null || th.severityLevel().intValue() > best.severityLevel().intValue())
                    best = th;
            }
            else if (result.first != null && m.getColumnIDIndex(result.first) >= 0)
                named = true;
        }
        // When any result names a column of the table, a cell shows only its own column's
        // threshold: results for A at severity 3 and B at 5 give A 3 and a third column none. When
        // none names a column, every cell shows the most severe.
        return named ? best : anyBest;
    }

    /** Whether a row's results ("-1030") give the threshold as icon based. */
    static boolean iconBased(TableModelAdapter m, int row, Threshold th)
    {
        // Called only after thresholdOf found a threshold, which requires a non-empty "-1030"
        // sequence on this row.
        Enumeration e = ((Sequence)((PBased)m.getTable().getRow(row)).getProperty("-1030")).elements();
        while (e.hasMoreElements())
        {
            Object o = e.nextElement();
            Object result = (o instanceof Pair) ? ((Pair)o).second : null;
            if (result instanceof Pair && th.severityLevel().equals(((Pair)result).first)
                && ((Pair)result).second instanceof Pair && Boolean.TRUE.equals(((Pair)((Pair)result).second).second))
                return true;
        }
        return false;
    }

    /** A predicate id names a column by its id, with or without the table part. */
    static boolean matchesColumn(Object predicateId, Object colId)
    {
        if (predicateId == null)
            return false;
        String p = predicateId.toString();
        String c = colId.toString();
        // Either id may carry the table part: "T.COL" matches "COL", and "COL" matches "T.COL".
        return p.equals(c) || p.endsWith("." + c) || c.endsWith("." + p);
    }
}
