package candle.fw.pres.adapters;

import candle.fw.model.PBased;
import candle.fw.model.PBasedTable;

/**
 * The common event console: the events of all the event repositories the portal knows (the
 * monitoring server, TEC, OMNIbus ...), each row carrying its repository ("EVENTREPOSITORY").
 * An event picked is its table row, as the repositories' actions read it.
 */
public class CommonEventAdapter extends EventConsoleAdapter
{
    public CommonEventAdapter()
    {
        super();
    }

    public PBased getPBasedRow(int row)
    {
        // A view without a model, or a row out of range, gives null rather than an exception.
        if (modelAdapter == null || row < 0 || row >= modelAdapter.getRowCount())
            return null;
        PBasedTable t = modelAdapter.getTable();
        // The row is tied to the whole table, so every column, the repository column included,
        // stays readable.
        return new PBasedTable.Row(t, t.getRow(row));
    }
}
