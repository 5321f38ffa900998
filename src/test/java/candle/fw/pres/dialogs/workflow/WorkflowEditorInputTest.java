package candle.fw.pres.dialogs.workflow;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The workflow editor's check of a policy name typed in its table. */
class WorkflowEditorInputTest
{
    @Test
    void policyNameTakenByAnotherRowInAnyCaseIsRefused()
    {
        ColumnDescription[] columns = {
            new ColumnDescription(candle.fw.resources.KfwBundle.getBundle().getString("KFWwf010"), "-1020",
                PolicyNameString.class, "", "", null, null) };
        PolicyDetailsTableModel model = new PolicyDetailsTableModel(null, columns);
        model.addRow(new Object[] { new PolicyNameString("restart_db") });
        model.addRow(new Object[] { new PolicyNameString("") });
        assertFalse(WorkflowEditorPanelHandler.nameIsUnique(model, "Restart_DB", 1));
        assertTrue(WorkflowEditorPanelHandler.nameIsUnique(model, "restart_db", 0));
        assertTrue(WorkflowEditorPanelHandler.nameIsUnique(model, "notify_ops", 1));
    }
}
