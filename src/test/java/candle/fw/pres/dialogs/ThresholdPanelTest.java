package candle.fw.pres.dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import candle.fw.model.PBased;
import candle.fw.model.PBasedTable;
import candle.fw.pres.EditEvent;
import candle.fw.pres.ThresholdMap;
import candle.fw.pres.adapters.BasicEditTableAdapter;
import candle.fw.pres.adapters.TableAdapter;

import com.objectspace.jgl.Array;

import java.awt.Color;

import javax.swing.JTable;

import org.junit.jupiter.api.Test;

/** The thresholds page of a table view: a severity and a condition in the grid colour the view's rows. */
class ThresholdPanelTest
{
    static
    {
        System.setProperty("java.awt.headless", "true");
    }

    /**
     * The page of a view of T (A, B) whose attributes the conditions may use, activated, with a
     * severity and a condition in its first row.
     */
    static ThresholdPanel page(TableAdapter view, String condition) throws Exception
    {
        Array columns = new Array();
        columns.add(FilterPanelTest.column("A", 2));
        columns.add(FilterPanelTest.column("B", 4));
        PBasedTable table = new PBasedTable(columns);
        table.add(new Array(new Object[] { 1L, "one" }));
        table.add(new Array(new Object[] { 9L, "nine" }));
        view.setModel(table);
        BasicEditTableAdapter.getValidAttributes().setColumns(columns);
        ThresholdPanel page = new ThresholdPanel();
        page.setClientAdapter(view);
        page.activate();
        JTable severity = page.getEditGrid().getLockedTable();
        severity.setValueAt(ThresholdMap.getThreshold(90), 0, severity.getColumnCount() - 1);
        ((JTable) page.getEditGrid().getComponent()).setValueAt(condition, 0, 0);
        return page;
    }

    static Color background(JTable t, int row)
    {
        return t.prepareRenderer(t.getCellRenderer(row, 0), row, 0).getBackground();
    }

    @Test
    void severityAndConditionColourTheRows() throws Exception
    {
        TableAdapter view = new TableAdapter();
        page(view, "GT 4").editApply(new EditEvent(this));
        view.updateComponentFromModel(view.getModel());
        JTable shown = view.getTableComponent();
        assertEquals(ThresholdMap.getThreshold(90).backgroundColor(), background(shown, 1));
        assertEquals(shown.getBackground(), background(shown, 0));
    }

    @Test
    void conditionWithoutOperatorSetsNoThreshold() throws Exception
    {
        TableAdapter view = new TableAdapter();
        page(view, "4").editApply(new EditEvent(this));
        assertNull(((PBased) view.getState().getProperty("-4050")).getProperty("-4055"));
    }
}
