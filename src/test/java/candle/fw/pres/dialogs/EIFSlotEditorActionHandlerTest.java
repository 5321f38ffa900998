package candle.fw.pres.dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;

/** The row actions of the event slot editor's popup menu, as their handler carries them out. */
class EIFSlotEditorActionHandlerTest
{
    static
    {
        System.setProperty("java.awt.headless", "true");
    }

    /** A slot editor over slots a and b; inserts allowed as given. */
    static EIFSlotEditorBasePanelHandler editor(JTable table, final boolean inserts)
    {
        EIFSlotEditorBasePanelHandler editor = new EIFSlotEditorBasePanelHandler() {
            Vector getBlankRow(JTable t)
            {
                Vector row = new Vector();
                row.add("");
                return row;
            }

            boolean rowInsertsAreValid(int rowToInsertBefore)
            {
                return inserts;
            }

            void actionTaken(String actionLabel, int rowInvolved)
            {
            }
        };
        editor.setMouseListener(table);
        return editor;
    }

    @Test
    void insertAboveAndBelowTheRowPicked()
    {
        JTable table = new JTable(new DefaultTableModel(new Object[][] { { "a" }, { "b" } }, new Object[] { "Slot" }));
        Hashtable context = editor(table, true).getActionContext(1);
        EIFSlotEditorActionHandler handler = new EIFSlotEditorActionHandler();
        EIFSlotEditorRow picked = new EIFSlotEditorRow("b", 1);

        assertTrue(handler.isEnabled(context, new Object[] { picked }, new Object[] { "ABOVE" }, 0));
        handler.execute(context, new Object[] { picked }, new Object[] { "ABOVE" }, 0);
        handler.execute(context, new Object[] { new EIFSlotEditorRow("b", 2) }, new Object[] { "BELOW" }, 1);
        assertEquals(4, table.getRowCount());
        assertEquals("", table.getValueAt(1, 0));
        assertEquals("b", table.getValueAt(2, 0));
        assertEquals("", table.getValueAt(3, 0));
    }

    @Test
    void noInsertsWhereTheEditorRefusesThem()
    {
        JTable table = new JTable(new DefaultTableModel(new Object[][] { { "a" } }, new Object[] { "Slot" }));
        Hashtable context = editor(table, false).getActionContext(0);

        assertFalse(new EIFSlotEditorActionHandler().isEnabled(context, new EIFSlotEditorRow("a", 0), new Object[] { "ABOVE" }));
    }
}
