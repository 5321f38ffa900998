/*
 * Configures a FirstLastSelector from nested property sets and runs it over tables from rows(n),
 * whose single column holds 0 to n-1; with the settings given it keeps the last three rows.
 */
package candle.fw.model.filters;

import static org.junit.jupiter.api.Assertions.assertEquals;

import candle.fw.model.PBasedTable;
import candle.fw.model.PropertySet;

import com.objectspace.jgl.Array;

import org.junit.jupiter.api.Test;

/** The first or last N rows of a table, for a view limited to that many rows. */
class FirstLastSelectorTest
{
    private static PBasedTable rows(int n)
    {
        PBasedTable table = new PBasedTable();
        for (int i = 0; i < n; i++)
            table.addRow(new Array(new Object[] { Integer.valueOf(i) }));
        return table;
    }

    @Test
    void smallInputLeavesTheCountForLaterInputs() throws Exception
    {
        PropertySet rows = new PropertySet();
        rows.putProperty("-17042", "l");
        rows.putProperty("-17041", "3");
        PropertySet def = new PropertySet();
        def.putProperty("-4059F", rows);
        FirstLastSelector selector = new FirstLastSelector();
        selector.initialize(def);
        PBasedTable few = new PBasedTable();
        selector.execute(rows(2), few);
        // Two rows are fewer than three, so both pass through.
        assertEquals(2, few.size());

        PBasedTable out = new PBasedTable();
        selector.execute(rows(10), out);

        assertEquals(3, out.size());
        // Of rows 0 to 9 the last three, 7, 8 and 9, are kept, so the first kept cell is 7.
        assertEquals(Integer.valueOf(7), out.getCell(0, 0));
    }
}
