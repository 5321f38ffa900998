package candle.fw.pres.adapters;

import candle.fw.model.Attribute;
import candle.fw.model.MutablePBased;
import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTable;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Sequence;

/**
 * The event console: the events of the view's context as a table, the newest first unless the
 * view is sorted otherwise, coloured by the thresholds of the view. An event picked in the
 * console is its table row, of the object type "EVENT" whose actions act on events.
 */
public class EventConsoleAdapter extends TableAdapter
{
    static Unit unit;
    static
    {
        unit = new Unit("EventConsoleAdapter", "candle.fw.pres.adapters", "1.0");
    }

    public EventConsoleAdapter()
    {
        super();
    }

    /** The filters of the view, then the newest events first when no sort is chosen. */
    public PBasedModel filterModel(PBasedModel model)
    {
        Function f = unit.entry(entryOf.Public, "filterModel(PBasedModel)");
        PBasedModel result = super.filterModel(model);
        if (result instanceof PBasedTable && !sortChosen())
        {
            PBasedTable table = (PBasedTable)result;
            Object timeId = timeColumnId(table);
            // With no time column there is no order to use, and one row or none needs no sorting.
            if (timeId != null && table.getRowCount() > 1)
            {
                // When the filters returned the model itself, it is copied so the model keeps its
                // order. A result the filters built is sorted in place.
                PBasedTable sorted = (result == model) ? new PBasedTable(table, false, true) : table;
                try
                {
                    sorted.sort(timeId, 2);
                    result = sorted;
                }
                catch (Exception e)
                {
                    // a column that cannot be sorted keeps the order received
                }
            }
        }
        if (result != null)
            result.putProperty("-1021A", "EVENT");
        return (PBasedModel)f.exitFunction(result);
    }

    private boolean sortChosen()
    {
        MutablePBased state = getState();
        PBased defs = (state == null) ? null : (PBased)state.getProperty("-4050");
        Object sort = (defs == null) ? null : defs.getProperty("-4058");
        // A sort counts as chosen only when the first element of "-4058" is Boolean.TRUE. A
        // missing or empty sequence leaves the newest-first order.
        return sort instanceof Sequence && ((Sequence)sort).size() > 0 && Boolean.TRUE.equals(((Sequence)sort).at(0));
    }

    /** The id of the first time column of a table, or null. */
    static Object timeColumnId(PBasedTable table)
    {
        for (int c = 0; c < table.getColumnCount(); c++)
        {
            Object col = table.getColumn(c);
            // Either kind of time column serves; the first in column order wins.
            if (col instanceof Attribute && (((Attribute)col).isTimeColumn() || ((Attribute)col).isHistoricalTimestamp()))
                return ((Attribute)col).getProperty("-1020");
        }
        return null;
    }
}
