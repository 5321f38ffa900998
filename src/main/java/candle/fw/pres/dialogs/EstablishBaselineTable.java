/*
 * Base table for the baseline dialogs. It limits selection to whole rows and keeps a panel handler
 * for subclasses until cleanup releases it. It also supplies an icon button that serves as both
 * cell renderer and cell editor. The button paints itself in the table's selection colours, and it
 * forwards every editor call to a CellEditor built around the same button.
 */
package candle.fw.pres.dialogs;

import candle.fw.pres.ResImage;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.Component;
import java.awt.Dimension;
import java.util.EventObject;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * class EstablishBaselineTable
 * EstablishBaseline table utility functions
 */
public abstract class EstablishBaselineTable extends AbstractAnalyticFunctionTable {


    ///////////////////////////////////////////////////////////////////////////
    // Constants
    ///////////////////////////////////////////////////////////////////////////
    private static final Unit unit = new Unit("EstablishBaselineTable", "candle.fw.pres.dialogs", "1.4");

    public static final String copyright =
        "Licensed Materials-Property of Example Vendor\n" +
        "5724-C04\n" +
        "Copyright Example Vendor 1998,2021 All Rights Reserved\n" +
        "US Govt Users Restricted Rights-Use,duplication or\n" +
        "disclosure restricted by GSA ADP Schedule Contract w/Example Vendor";


    ///////////////////////////////////////////////////////////////////////////
    // Variables
    ///////////////////////////////////////////////////////////////////////////
    protected EstablishBaselinePanelHandler handler = null;


    ///////////////////////////////////////////////////////////////////////////
    // Constructor
    ///////////////////////////////////////////////////////////////////////////
    public EstablishBaselineTable(EstablishBaselinePanelHandler handler) {
        super();
        // The trace entry can only be opened after super(), because the super call must come
        // first; the exit at the end of the constructor closes it.
        Function entry = unit.entry(entryOf.Public, "EstablishBaselineTable( EstablishBaselinePanelHandler )");
        // With row selection on and column selection off, a click selects the entire row rather
        // than a single cell.
        setRowSelectionAllowed(true);
        setColumnSelectionAllowed(false);
        // The handler is stored as given, so it may be null; nothing here checks it.
        this.handler = handler;
        entry.exit();
    }


    ///////////////////////////////////////////////////////////////////////////
    // Frees allocated resources
    ///////////////////////////////////////////////////////////////////////////
    public void cleanup() {
        Function entry = unit.entry(entryOf.Public, "EstablishBaselineTable()");
        // The superclass cleanup runs first, and then the handler reference is dropped, so
        // subclasses reading handler after cleanup see null.
        super.cleanup();
        handler = null;
        entry.exit();
    }

    // ====================================================================================================

    class ChartOptionsButtonEditorRenderer extends JButton implements TableCellEditor, TableCellRenderer {

        /**
         * The icon is loaded from its resource key once for each button instance, not once for
         * each cell.
         */
        final ImageIcon            image         = new ImageIcon(ResImage.getImage("ICON_EDIT_LABEL_IMAGE"));
        final Dimension            dimension     = new Dimension(16,16);
        /**
         * Field initializers run before the constructor body, so CellEditor receives this button
         * before its icon and size are set.
         */
        CellEditor                 cellEditor    = new CellEditor(this);

        /**
         * This is an inner (non-static) class, so each instance needs an enclosing
         * EstablishBaselineTable.
         */
        public ChartOptionsButtonEditorRenderer() {
            super();
            setOpaque(true);
            setIcon(image);
            setPreferredSize(dimension);
        }

        // TableCellRenderer
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                                                                                                         int row, int column) {
            // One button is returned for every cell, so its colours are reset on each call: a cell
            // in a selected row gets the selection colours, and the next unselected cell gets the
            // table's normal ones; value, hasFocus, row and column are ignored.
            setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
            setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
            return this;
        }


        // TableCellEditor
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            // The button is returned without restyling, so while editing it keeps the colours set
            // by the last render call.
            return this;
        }

        public void addCellEditorListener(CellEditorListener l) {
            // Listener bookkeeping and the editing lifecycle all belong to cellEditor; the button
            // itself keeps no editor state.
            cellEditor.addCellEditorListener(l);
        }

        public void cancelCellEditing() {
            cellEditor.cancelCellEditing();
        }

        public Object getCellEditorValue() {
            return cellEditor.getCellEditorValue();
        }

        public boolean isCellEditable(EventObject anEvent) {
            // Whether an event starts editing is decided entirely by cellEditor.
            return cellEditor.isCellEditable(anEvent);
        }

        public void removeCellEditorListener(CellEditorListener l) {
            cellEditor.removeCellEditorListener(l);
        }

        public boolean shouldSelectCell(EventObject anEvent) {
            return cellEditor.shouldSelectCell(anEvent);
        }

        public boolean stopCellEditing() {
            return cellEditor.stopCellEditing();
        }
    }


}
