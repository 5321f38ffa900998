package candle.fw.pres.adapters;

import static org.junit.jupiter.api.Assertions.assertEquals;

import candle.fw.model.PBasedTable;
import candle.fw.model.PropertySet;

import com.objectspace.jgl.Array;

import org.junit.jupiter.api.Test;

/** The gauge view given a result table: one gauge a row for the view's attribute. */
class GaugeAdapterTest
{
    static
    {
        System.setProperty("java.awt.headless", "true");
    }

    @Test
    void gaugePerRowOnARoundedScale() throws Exception
    {
        Array columns = new Array();
        columns.add(TableAdapterTest.column("A", 2));
        columns.add(TableAdapterTest.column("C", 2));
        PBasedTable table = new PBasedTable(columns);
        table.add(new Array(new Object[] { 1L, 130L }));
        table.add(new Array(new Object[] { 2L, 40L }));
        GaugeAdapter view = new GaugeAdapter();
        view.getState().putProperty("-4050", new PropertySet());
        view.getState().putProperty("-4413", "T.C");
        view.updateComponentFromModel(table);

        assertEquals(2, view.getGauges().size());
        GaugeComponent first = view.getGauges().elementAt(0);
        assertEquals(0, first.getMinimum());
        assertEquals(200, first.getMaximum());
        assertEquals(130, first.getValue());
        assertEquals(40, view.getGauges().elementAt(1).getValue());
    }

    @Test
    void tableWithoutNumbersShowsNoGauge() throws Exception
    {
        Array columns = new Array();
        columns.add(TableAdapterTest.column("B", 4));
        PBasedTable table = new PBasedTable(columns);
        table.add(new Array(new Object[] { "text" }));
        GaugeAdapter view = new GaugeAdapter();
        view.updateComponentFromModel(table);
        assertEquals(0, view.getGauges().size());
    }
}
