package candle.fw.pres.dialogs;

import candle.fw.model.InvalidObjException;
import candle.fw.model.PBasedModel;
import candle.fw.pres.EditAdapter;
import candle.fw.pres.adapters.BasicEditTableAdapter;
import candle.fw.pres.adapters.TableAdapter;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;

/**
 * A filter page of the view properties editor (filters, thresholds): a snapshot of the view's
 * data (top) over the grid the conditions are edited in (bottom, the subclass's), their columns
 * kept the same widths. The page is built when first activated.
 */
public abstract class BaseFilterPanel extends EditAdapter
{
    static Unit unit;
    static
    {
        unit = new Unit("BaseFilterPanel", "candle.fw.pres.dialogs", "1.0");
    }

    private final JPanel panel = new JPanel(new BorderLayout());
    private TableAdapter dataTable;
    private TableColumnModelListener widths;

    /** @param name the name of the page (its tab's text key) */
    protected BaseFilterPanel(String name)
    {
        super();
        panel.setName(name);
        // The page's name is also kept as property -1022.
        putProperty("-1022", name);
    }

    /** Makes the grid the conditions are edited in. */
    public abstract BasicEditTableAdapter createEditGrid();

    /** The grid the conditions are edited in (null before the page is built). */
    protected abstract BasicEditTableAdapter getEditGrid();

    public Object getComponent()
    {
        return panel;
    }

    /** The snapshot of the view's data (null before the page is built). */
    public TableAdapter getDataTable()
    {
        return dataTable;
    }

    /** Builds the page (data snapshot over the edit grid) and fills it, the first time. */
    public void activate()
    {
        Function f = unit.entry(entryOf.Public, "activate()");
        // Guarded by isActive, so a repeated activate adds no second split.
        if (!isActive()) {
            dataTable = new TableAdapter();
            BasicEditTableAdapter grid = createEditGrid();
            JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, (Component) dataTable.getLayoutComponent(),
                (Component) grid.getLayoutComponent());
            // The data table gets 40% of any extra height and the grid 60%.
            split.setResizeWeight(0.4);
            panel.add(split, BorderLayout.CENTER);
            super.activate();
            // Called after createEditGrid. getEditGrid must return the grid by now, or
            // addSyncListeners fails on null.
            addSyncListeners();
            panel.revalidate();
        }
        f.exit();
    }

    /** Shows a snapshot of the edited view's data. */
    public void updateFromEditState()
    {
        PBasedModel model = getEditModel();
        // Before the page is built, or without an edit model, nothing is shown.
        if (dataTable != null && model != null) {
            dataTable.setModel(model);
            dataTable.updateComponentFromModel();
        }
    }

    /** Ends an edit in progress in the grid, so that Apply and OK take its value. */
    public void validate() throws InvalidObjException
    {
        // getEditGrid is null before the page is built; then there is nothing to end.
        if (getEditGrid() != null)
            getEditGrid().validate();
    }

    /** Keeps the data table's column widths those of the edit grid. */
    protected void addSyncListeners()
    {
        final JTable grid = (JTable) getEditGrid().getComponent();
        final JTable data = dataTable.getMainTable();
        widths = new TableColumnModelListener() {
            public void columnMarginChanged(ChangeEvent e)
            {
                // Copying goes one way, grid to data table, and only on column margin changes
                // (resizes). Only the columns both tables have are matched; extra ones keep their
                // widths.
                int n = Math.min(grid.getColumnModel().getColumnCount(), data.getColumnModel().getColumnCount());
                for (int i = 0; i < n; i++) {
                    // The grid's current width becomes the data column's preferred width.
                    data.getColumnModel().getColumn(i).setPreferredWidth(grid.getColumnModel().getColumn(i).getWidth());
                }
            }

            public void columnAdded(TableColumnModelEvent e)
            {
            }

            public void columnRemoved(TableColumnModelEvent e)
            {
            }

            public void columnMoved(TableColumnModelEvent e)
            {
            }

            public void columnSelectionChanged(ListSelectionEvent e)
            {
            }
        };
        grid.getColumnModel().addColumnModelListener(widths);
    }

    public void cleanup()
    {
        // The listener is removed from the same grid's column model it was added to, before the
        // tables are cleaned up.
        if (widths != null && getEditGrid() != null) {
            ((JTable) getEditGrid().getComponent()).getColumnModel().removeColumnModelListener(widths);
        }
        if (dataTable != null) {
            dataTable.cleanup();
        }
        dataTable = null;
        panel.removeAll();
        super.cleanup();
    }
}
