/*
 * Edits a table cell by showing the same button the renderer draws. Pressing it records the mouse
 * modifiers with WorkflowEditorPanelHandler and ends the edit. The cell value is not changed,
 * because the editor value is whatever value it was handed.
 */
package candle.fw.pres.dialogs.workflow;

import candle.fw.pres.adapters.AbstractCellEditor;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

class EditJButtonCellEditor extends AbstractCellEditor {
    private EditJButtonCellRenderer renderer;

    public EditJButtonCellEditor() {
        super();
        renderer = new EditJButtonCellRenderer();
        renderer.addMouseListener(new MouseAdapter() {
            public void mousePressed( MouseEvent evt ) {
                WorkflowEditorPanelHandler.setEventModifiers( evt.getModifiers() );
                // Stopping is queued rather than done inside the listener, so the button finishes
                // handling the current press before the editor is removed.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() { stopCellEditing(); }
                });  
            }
        });
    } // end constructor

    public Component getTableCellEditorComponent(JTable table, Object tcvalue, boolean isSelected, int row, int column) {
        // The model index is stored, so a column the user has moved in the view is still reported
        // by its model position.
        setRowCol( row, table.convertColumnIndexToModel(column) );
        setCellEditorValue( tcvalue );

        // value is the UpdatedWorkflowDefinitions for this cell
        return renderer.getTableCellRendererComponent( table, tcvalue, isSelected, true, row, column );
    }
} // end class EditJButtonCellEditor
