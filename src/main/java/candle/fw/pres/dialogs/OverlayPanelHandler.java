package candle.fw.pres.dialogs;

import candle.fw.model.MutablePBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTable;
import candle.kjr.panel.CPanelBaseHandler;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Sequence;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JList;

/**
 * Handler of a bar chart's overlay page: whether the chart plots some of its columns as lines
 * over the bars (on a second value axis), and which columns. The chosen columns' ids are kept
 * in the chart state (-4249); none means no overlay.
 */
public class OverlayPanelHandler extends CPanelBaseHandler
{
    static Unit unit;
    static
    {
        unit = new Unit("OverlayPanelHandler", "candle.fw.pres.dialogs", "1.0");
    }

    /** State key of the overlay columns. */
    static final String OVERLAY = "-4249";

    private MutablePBased state;
    private PBasedModel model;
    private OverlayDialog dialog;
    private JCheckBox enabled;
    private JList columns;
    private DefaultListModel columnModel = new DefaultListModel();

    public void afterPanelBuilt()
    {
        super.afterPanelBuilt();
        enabled = (JCheckBox) tPanel.getComponent("OVERLAY_ENABLED");
        columns = (JList) tPanel.getComponent("OVERLAY_COLUMNS");
        // Columns are shown by the renderer of the export page.
        columns.setModel(columnModel);
        columns.setCellRenderer(new ExportToDiskPanelHandler.ColumnNameRenderer());
        enabled.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                // The list is usable only while the overlay is on; a selection made earlier stays
                // but is not saved while it is off.
                columns.setEnabled(enabled.isSelected());
            }
        });
    }

    public void setState(MutablePBased state)
    {
        this.state = state;
    }

    /** The chart's data: its columns can be overlaid. */
    public void setModel(PBasedModel model)
    {
        this.model = model;
    }

    public void setDialog(OverlayDialog dialog)
    {
        this.dialog = dialog;
    }

    /** Lists the chart's columns, the overlaid ones chosen. */
    public void setData(Object data)
    {
        super.setData(data);
        columnModel.clear();
        // setState and setModel must be called before setData; with no state nothing is chosen.
        Sequence chosen = state == null ? null : (Sequence) state.getProperty(OVERLAY);
        // A model that is not a table lists no columns, and the overlay can then only be turned
        // off.
        if (model instanceof PBasedTable) {
            PBasedTable table = (PBasedTable) model;
            for (int c = 0; c < table.getColumnCount(); c++) {
                columnModel.addElement(table.getColumn(c));
                // Columns are matched by id, not by position; row c is column c because they are
                // added in order.
                if (chosen != null && chosen.contains(idOf(table.getColumn(c)))) {
                    columns.addSelectionInterval(c, c);
                }
            }
        }
        // The box is ticked only when the state holds at least one column.
        enabled.setSelected(chosen != null && chosen.size() > 0);
        columns.setEnabled(enabled.isSelected());
    }

    /** The id a column is kept by: its attribute's table and column, else its text. */
    static String idOf(Object column)
    {
        if (column instanceof MutablePBased) {
            MutablePBased a = (MutablePBased) column;
            // Both table and column are needed: table "T" and column "C" give "T.C". Otherwise the
            // column's text is used, "null" for a null column.
            if (a.getProperty("-16002") != null && a.getProperty("-16003") != null) {
                return a.getProperty("-16002") + "." + a.getProperty("-16003");
            }
        }
        return String.valueOf(column);
    }

    /** Writes the overlaid columns into the state (none when the overlay is off). */
    public void updateStateFromComponent()
    {
        Function f = unit.entry(entryOf.Public, "updateStateFromComponent()");
        Array chosen = new Array();
        // With the overlay off no column is kept, whatever is selected.
        if (enabled.isSelected()) {
            Object[] selected = columns.getSelectedValues();
            for (int i = 0; i < selected.length; i++) {
                chosen.add(idOf(selected[i]));
            }
        }
        // An empty choice removes the key instead of storing an empty list, so "none" and "off"
        // are one state. The state must be set here.
        if (chosen.size() > 0) {
            state.putProperty(OVERLAY, chosen);
        }
        else {
            state.removeProperty(OVERLAY);
        }
        f.exit();
    }

    public void cleanup()
    {
        super.cleanup();
        columnModel.clear();
        state = null;
        model = null;
        dialog = null;
    }
}
