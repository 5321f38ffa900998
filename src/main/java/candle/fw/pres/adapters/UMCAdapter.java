package candle.fw.pres.adapters;

import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTable;
import candle.fw.pres.Context;
import candle.fw.pres.UMCContext;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

/**
 * The universal message console: the messages its context receives, kept as they come (the
 * newest first, at most MAX_MESSAGES) and shown as a table.
 */
public class UMCAdapter extends TableAdapter
{
    static Unit unit;
    static
    {
        unit = new Unit("UMCAdapter", "candle.fw.pres.adapters", "1.0");
    }

    /** Most messages kept. */
    public static final int MAX_MESSAGES = 1000;

    private PBasedTable messages;
    private PBasedTable lastBatch;

    public UMCAdapter()
    {
        super();
    }

    /** The messages kept. */
    public PBasedTable getMessages()
    {
        return messages;
    }

    /**
     * Shows the messages kept by the message console context; the batch it hands on is emptied
     * once dispatched. Without such a context a batch of new messages is added in front of those
     * kept here; the oldest go past the limit.
     */
    public void updateComponentFromModel(PBasedModel model)
    {
        Function f = unit.entry(entryOf.Public, "updateComponentFromModel(PBasedModel)");
        Context context = getContext();
        // The context's cache wins, and the model passed in is then not used.
        if (context instanceof UMCContext && ((UMCContext)context).getCacheModel() != null)
        {
            messages = ((UMCContext)context).getCacheModel();
            super.updateComponentFromModel(messages);
            f.exit();
            return;
        }
        // Only a table not seen in the previous call is added, so handing the same batch object
        // again does not add its rows twice.
        if (model instanceof PBasedTable && model != lastBatch)
        {
            PBasedTable batch = (PBasedTable)model;
            // A batch with a different column count cannot share the kept table, so a new empty
            // copy of its shape replaces it and the messages kept so far are dropped.
            if (messages == null || messages.getColumnCount() != batch.getColumnCount())
                messages = TableAdapter.emptyCopy(batch);
            // Inserting at the top from the last row up keeps the batch in its own order: rows a,
            // b, c end up as a, b, c ahead of the older messages.
            for (int r = batch.getRowCount() - 1; r >= 0; r--)
                messages.insertRow(0, batch.getRow(r));
            // The oldest messages sit at the end and are cut first: 995 kept plus 10 new gives
            // 1005, so the last five are removed.
            while (messages.getRowCount() > MAX_MESSAGES)
                messages.remove(messages.getRowCount() - 1, messages.getRowCount() - 1, messages.getRow(messages.getRowCount() - 1));
            lastBatch = batch;
        }
        super.updateComponentFromModel(messages);
        f.exit();
    }

    public void cleanup()
    {
        messages = null;
        lastBatch = null;
        super.cleanup();
    }
}
