package candle.fw.pres.dialogs.workflow;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.HeadlessException;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;

/** The workflow editor's checks of what is typed or chosen in its policy table. */
class WorkflowEditorInputTest
{
    static
    {
        System.setProperty("java.awt.headless", "true");
    }

    @Test
    void policyNameTakenByAnotherRowInAnyCaseIsRefused()
    {
        ColumnDescription[] columns = {
            new ColumnDescription(candle.fw.resources.KfwBundle.getBundle().getString("KFWwf010"), "-1020",
                PolicyNameString.class, "", "", null, null) };
        PolicyDetailsTableModel model = new PolicyDetailsTableModel(null, columns);
        model.addRow(new Object[] { new PolicyNameString("restart_db") });
        model.addRow(new Object[] { new PolicyNameString("") });
        JTable table = new JTable(model);
        StringCellEditor editor = new StringCellEditor();

        // the name typed in the new row: a taken one is refused with a message (which a
        // headless run can't show), another one is taken
        ((JTextField) editor.getTableCellEditorComponent(table, model.getValueAt(1, 0), true, 1, 0)).setText("Restart_DB");
        assertThrows(HeadlessException.class, editor::stopCellEditing);
        ((JTextField) editor.getTableCellEditorComponent(table, model.getValueAt(1, 0), true, 1, 0)).setText("notify_ops");
        assertTrue(editor.stopCellEditing());
        assertEquals("notify_ops", editor.getCellEditorValue().toString());
        ((JTextField) editor.getTableCellEditorComponent(table, model.getValueAt(0, 0), true, 0, 0)).setText("restart_db");
        assertTrue(editor.stopCellEditing());
    }

    @Test
    void correlationLeftAsItWasEndsTheEditAndKeepsTheCell()
    {
        DefaultTableModel model = new DefaultTableModel(new Object[][] { { new PcyCorrelationMode("YN3") } },
            new Object[] { "correlation" });
        JTable table = new JTable(model);
        table.getColumnModel().getColumn(0).setCellEditor(new PcyCorrelationCellEditor());
        Object mode = model.getValueAt(0, 0);
        assertTrue(table.editCellAt(0, 0, new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0L, 0, 5, 5, 1, false)));

        // the same mode left chosen, the table ends the edit (Enter or a click elsewhere)
        assertTrue(table.getCellEditor().stopCellEditing());
        assertFalse(table.isEditing());
        assertSame(mode, model.getValueAt(0, 0));
    }
}
