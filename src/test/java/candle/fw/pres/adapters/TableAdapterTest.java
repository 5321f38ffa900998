/*
 * Exercises TableAdapter and TableModelAdapter on a three-row table with rows A=1, 9 and 5. The
 * view helper puts a definition set into the adapter state under -4050 before calling
 * updateComponentFromModel. The tests then read rows and rendered colours straight from the
 * resulting JTable. Header sorting is driven through sortByColumn. The last tests check how
 * TableModelAdapter maps visible column indexes when a column carries -16026, including after that
 * column is removed from the table.
 */
package candle.fw.pres.adapters;

import static org.junit.jupiter.api.Assertions.assertEquals;

import candle.fw.model.Attribute;
import candle.fw.model.PBasedTable;
import candle.fw.model.PropertySet;
import candle.fw.pres.ThresholdMap;
import candle.fw.util.ExpressionDefinition;
import candle.fw.util.ExpressionList;
import candle.fw.util.ExpressionPredicate;
import candle.fw.util.ThresholdDefinition;

import com.objectspace.jgl.Array;

import java.awt.Color;

import javax.swing.JTable;

import org.junit.jupiter.api.Test;

/**
 * The table view given a result table: rows sorted, limited and coloured by thresholds as the
 * view's filter definition ("-4050") says.
 */
class TableAdapterTest
{
    static
    {
        // The headless property is set in the static initializer, so it is in place before any
        // test method creates Swing components; the tables here are only rendered, never shown.
        System.setProperty("java.awt.headless", "true");
    }

    static Attribute column(String name, long type) throws Exception
    {
        // -16002 puts the column in table T, which the threshold expression #'T.A' refers to;
        // callers pass the type code (2 for A, 4 for B, 16 for C).
        PropertySet column = new PropertySet();
        column.putProperty("-16002", "T");
        column.putProperty("-16003", name);
        column.putProperty("-16005", type);
        column.putProperty("-1022", name);
        return new Attribute(column);
    }

    /** Table T with an integer column A and a text column B: (1, one), (9, nine), (5, five). */
    static PBasedTable table() throws Exception
    {
        Array columns = new Array();
        columns.add(column("A", 2));
        columns.add(column("B", 4));
        PBasedTable table = new PBasedTable(columns);
        table.add(new Array(new Object[] { 1L, "one" }));
        table.add(new Array(new Object[] { 9L, "nine" }));
        table.add(new Array(new Object[] { 5L, "five" }));
        return table;
    }

    /**
     * Varargs wrapper, so each definition entry reads as its positional elements.
     */
    static Array sequence(Object... items)
    {
        return new Array(items);
    }

    /** A critical threshold (severity 90) on rows whose A is at least a value. */
    static ThresholdDefinition criticalFrom(String value)
    {
        // One predicate, #'T.A' >= value, joined with AND; severity 90 is the value the test later
        // passes to ThresholdMap.getThreshold to get the expected colour.
        ExpressionDefinition definition = new ExpressionDefinition("D");
        ExpressionList list = new ExpressionList(1);
        list.addPredicate(new ExpressionPredicate("", "#'T.A'", ">=", value, "AND"));
        definition.addExpression(list, "AND");
        return new ThresholdDefinition("TD", definition, 90L);
    }

    static TableAdapter view(PropertySet definitions) throws Exception
    {
        TableAdapter view = new TableAdapter();
        // The definitions are put into the state before updateComponentFromModel, so they are
        // already present when the component is built from the model.
        view.getState().putProperty("-4050", definitions);
        view.updateComponentFromModel(table());
        return view;
    }

    static Color background(JTable t, int row)
    {
        // The row's column 0 is rendered through the table's own renderer, so the colour is the
        // one the table would paint, threshold included.
        return t.prepareRenderer(t.getCellRenderer(row, 0), row, 0).getBackground();
    }

    @Test
    void rowsShownSortedLimitedAndThresholded() throws Exception
    {
        PropertySet definitions = new PropertySet();
        // The sort entry names A, and with FALSE as its third element the rows come out 9, 5, 1;
        // the limit entry's 2 then keeps nine and five.
        definitions.putProperty("-4058", sequence(Boolean.TRUE, "A", Boolean.FALSE));
        definitions.putProperty("-4059", sequence(Boolean.TRUE, Boolean.TRUE, Integer.valueOf(2)));
        // Only the row with A=9 satisfies A >= 9, so row 0 gets the severity-90 background and row
        // 1 keeps the table's own background.
        definitions.putProperty("-4055", criticalFrom("9"));
        JTable shown = view(definitions).getTableComponent();

        assertEquals(2, shown.getRowCount());
        assertEquals("nine", shown.getValueAt(0, 1));
        assertEquals("five", shown.getValueAt(1, 1));
        assertEquals(ThresholdMap.getThreshold(90).backgroundColor(), background(shown, 0));
        assertEquals(shown.getBackground(), background(shown, 1));
    }

    @Test
    void decimalColumnSortsAsNumbers() throws Exception
    {
        Array columns = new Array();
        // Type 16 makes C a decimal column. As text, the descending order would be 2.5, 10.25,
        // 0.75 (mid first); as numbers it is 10.25, 2.5, 0.75, so high first and low last shows
        // numeric order.
        columns.add(column("C", 16));
        columns.add(column("B", 4));
        PBasedTable table = new PBasedTable(columns);
        table.add(new Array(new Object[] { 2.5, "mid" }));
        table.add(new Array(new Object[] { 10.25, "high" }));
        table.add(new Array(new Object[] { 0.75, "low" }));
        PropertySet definitions = new PropertySet();
        definitions.putProperty("-4058", sequence(Boolean.TRUE, "C", Boolean.FALSE));
        TableAdapter view = new TableAdapter();
        view.getState().putProperty("-4050", definitions);
        view.updateComponentFromModel(table);
        JTable shown = view.getTableComponent();

        assertEquals("high", shown.getValueAt(0, 1));
        assertEquals("low", shown.getValueAt(2, 1));
    }

    @Test
    void headerClicksSortAscendingThenDescending() throws Exception
    {
        TableAdapter view = view(new PropertySet());
        view.setModel(table());
        JTable shown = view.getTableComponent();

        // Column B holds text: the first call orders five, nine, one, and the second call reverses
        // this to one, nine, five.
        view.sortByColumn(shown, 1);
        assertEquals("five", shown.getValueAt(0, 1));
        view.sortByColumn(shown, 1);
        assertEquals("one", shown.getValueAt(0, 1));
        assertEquals("five", shown.getValueAt(2, 1));
    }

    @Test
    void inactiveLimitAndUnknownSortColumnKeepRowsAsGiven() throws Exception
    {
        PropertySet definitions = new PropertySet();
        // The sort entry names a column that does not exist, and the limit entry starts with
        // FALSE; all three rows then appear in insert order even though the limit value is 1.
        definitions.putProperty("-4058", sequence(Boolean.TRUE, "NOSUCH", Boolean.TRUE));
        definitions.putProperty("-4059", sequence(Boolean.FALSE, Boolean.TRUE, Integer.valueOf(1)));
        JTable shown = view(definitions).getTableComponent();

        assertEquals(3, shown.getRowCount());
        assertEquals("one", shown.getValueAt(0, 1));
        assertEquals("nine", shown.getValueAt(1, 1));
    }

    @Test
    void allVisibleModelShowsEveryColumn() throws Exception
    {
        TableModelAdapter m = new TableModelAdapter(table());
        // With every column visible, visible indexes equal table indexes, so index 1 is B and its
        // column id maps back to index 1.
        m.setAllAreVisible(true);

        assertEquals(2, m.getColumnCount());
        assertEquals("B", m.getColumnName(1));
        assertEquals("B", m.getVisibleColumn(1).getProperty("-1022"));
        assertEquals(1, m.getColumnIDIndex(m.getColumnId(1)));
    }

    @Test
    void hiddenColumnIsFoundAtItsVisibleIndex() throws Exception
    {
        PBasedTable t = table();
        ((Attribute)t.getColumn(0)).putProperty("-16026", Boolean.TRUE);
        TableModelAdapter m = new TableModelAdapter(t);

        assertEquals(0, m.getColumnIndex(t.getColumn(1)));
    }

    @Test
    void removingAHiddenColumnLeavesTheVisibleColumnsShown() throws Exception
    {
        PBasedTable t = table();
        ((Attribute)t.getColumn(0)).putProperty("-16026", Boolean.TRUE);
        TableModelAdapter m = new TableModelAdapter(t);

        // The hidden column is removed after the model is built; the model must then still show
        // exactly one column, B at index 0.
        t.removeColumn(0);

        assertEquals(1, m.getColumnCount());
        assertEquals("B", m.getColumnName(0));
    }
}
