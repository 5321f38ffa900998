package candle.fw.model.filters;

import static org.junit.jupiter.api.Assertions.assertEquals;

import candle.fw.model.PBasedTable;
import candle.fw.model.PropertySet;

import com.objectspace.jgl.Array;

import org.junit.jupiter.api.Test;

/** The table filters: a selection by expression, a first/last selection and a sort. */
class TableFiltersTest
{
    private static PropertySet column(String name, long type)
    {
        PropertySet column = new PropertySet();
        column.putProperty("-16002", "T");
        column.putProperty("-16003", name);
        column.putProperty("-1020", name);
        column.putProperty("-16005", type);
        return column;
    }

    private static final Array COLUMNS = new Array();
    static {
        COLUMNS.add(column("A", 2));
        COLUMNS.add(column("B", 4));
    }

    private static PBasedTable table(Object... cells)
    {
        PBasedTable table = new PBasedTable(COLUMNS);
        for (int i = 0; i < cells.length; i += 2)
            table.add(new Array(new Object[] { cells[i], cells[i + 1] }));
        return table;
    }

    @Test
    void expressionSelectorKeepsMatchingRows()
    {
        PBasedTable out = table();
        new ExpressionSelector("(#'T.A') > 2 AND (#'T.B') != 'nine'")
            .execute(table(1L, "one", 5L, "five", 9L, "nine"), out);
        assertEquals(1, out.getRowCount());
        assertEquals("five", out.getCell(0, 1));
    }

    @Test
    void firstLastAndSortReorderRows() throws Exception
    {
        PropertySet settings = new PropertySet();
        settings.putProperty("-17042", "l");
        settings.putProperty("-17041", "2");
        PropertySet definition = new PropertySet();
        definition.putProperty("-4059F", settings);
        FirstLastSelector last = (FirstLastSelector)new FirstLastSelector().initialize(definition);
        PBasedTable lastTwo = table();
        last.execute(table(1L, "one", 5L, "five", 9L, "nine"), lastTwo);
        assertEquals(2, lastTwo.getRowCount());
        assertEquals("five", lastTwo.getCell(0, 1));

        PBasedTable sorted = table();
        new SortFilter("B", 1).execute(table(1L, "one", 5L, "five", 9L, "nine"), sorted);
        assertEquals("five", sorted.getCell(0, 1));
        assertEquals("one", sorted.getCell(2, 1));
    }
}
