package candle.fw.pres.adapters.topo;

import candle.fw.pres.adapters.TopologyAdapter;

/**
 * One population of a topology view: the product fills the view from the context given and
 * tells it is done.
 */
public class TopologyPopulater
{
    private final TopologyAdapter adapter;
    private final TopologyViewContext context;
    private boolean complete;

    public TopologyPopulater(TopologyAdapter adapter, TopologyViewContext context)
    {
        this.adapter = adapter;
        // A null context is replaced by an empty one, so getContext never returns null.
        this.context = (context != null) ? context : new TopologyViewContext();
    }

    public TopologyAdapter getAdapter()
    {
        return adapter;
    }

    public TopologyViewContext getContext()
    {
        return context;
    }

    /** The product has filled the view: the view ends its population. */
    public void populationComplete()
    {
        // Only the first call reaches the adapter; any later call does nothing.
        if (!complete)
        {
            complete = true;
            adapter.populationComplete(this);
        }
    }

    public boolean isComplete()
    {
        return complete;
    }
}
