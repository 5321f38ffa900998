package candle.fw.pres.dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import candle.fw.FW_Utility;
import candle.fw.model.Attribute;
import candle.fw.model.PBasedArray;
import candle.fw.model.PBasedTable;
import candle.fw.model.PropertySet;
import candle.fw.pres.adapters.TableAdapter;
import candle.fw.util.ExpressionPredicate;

import com.objectspace.jgl.Array;

import org.junit.jupiter.api.Test;

/**
 * The find dialog of a table view: a criterion on a column, as the criteria table makes it (a
 * VALUE predicate on a string column, its value quoted and written as the VALUE functor's
 * formatter says), selects the rows whose column it names.
 */
class FindCriteriaSelectionTest
{
    static
    {
        System.setProperty("java.awt.headless", "true");
    }

    static Attribute column(String name, long type) throws Exception
    {
        PropertySet column = new PropertySet();
        column.putProperty("-16002", "T");
        column.putProperty("-16003", name);
        column.putProperty("-16005", type);
        column.putProperty("-1022", name);
        return new Attribute(column);
    }

    /** The managed systems view: node and product of each row. */
    static TableAdapter view() throws Exception
    {
        Array columns = new Array();
        columns.add(column("NODE", 4));
        columns.add(column("PRODUCT", 4));
        PBasedTable table = new PBasedTable(columns);
        table.add(new Array(new Object[] { "hostA:HM", "hm" }));
        table.add(new Array(new Object[] { "hostB:HM", "hm" }));
        table.add(new Array(new Object[] { "dbhost:DM", "dm" }));
        TableAdapter view = new TableAdapter();
        view.getState().putProperty("-4050", new PropertySet());
        view.updateComponentFromModel(table);
        return view;
    }

    /** The find expression of one criterion: a string equality matches as a prefix. */
    static PBasedArray criteria(String column, String value)
    {
        ExpressionPredicate p = new ExpressionPredicate("VALUE", "#'T." + column + "'", "==",
            FW_Utility.quoteIfNeeded(value, true), "AND");
        p.setFormatter("{1} {2} {3}");
        String sql = p.formSQL();
        return expression("(" + sql.substring(0, sql.length() - 1) + "*')");
    }

    static PBasedArray expression(String main)
    {
        PBasedArray e = new PBasedArray();
        e.add(main);
        e.add("");
        return e;
    }

    @Test
    void criteriaSelectTheRowsTheyName() throws Exception
    {
        TableAdapter view = view();

        assertTrue(view.findObject(criteria("NODE", "hostB"), false, null, false, false, true));
        assertEquals(1, view.getTableComponent().getSelectedRow());

        assertTrue(view.findObject(criteria("PRODUCT", "dm"), false, null, false, false, true));
        assertEquals(2, view.getTableComponent().getSelectedRow());
        // Find next wraps round to the only row named.
        assertTrue(view.findObject(criteria("PRODUCT", "dm"), true, view.getCursor(), false, false, true));
        assertEquals(2, view.getTableComponent().getSelectedRow());
    }

    @Test
    void criteriaNamingNoRowOrUnreadableFindNothing() throws Exception
    {
        TableAdapter view = view();
        view.findObject(criteria("NODE", "hostA"), false, null, false, false, true);

        assertFalse(view.findObject(criteria("NODE", "hostZ"), false, null, false, false, true));
        assertFalse(view.findObject(expression("(#'T.NODE' == )"), false, null, false, false, true));
        assertEquals(0, view.getTableComponent().getSelectedRow());
    }
}
