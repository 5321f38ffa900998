package candle.fw.pres.adapters;

import candle.fw.model.PBasedModel;

/**
 * The navigator shown as a graph: its items as boxes, each linked to the items below it.
 */
public class NavigatorGraphAdapter extends GraphAdapter
{
    public NavigatorGraphAdapter()
    {
        super();
    }

    /**
     * Shows the navigator's own tree again, e.g. after an item's links were edited; the item
     * current before stays current.
     */
    public void updateComponentFromInternalModel(PBasedModel model)
    {
        Object current = getCursoredObject();
        if (model != null)
            setModel(model);
        renderComponent();
        if (current != null && getNodeBounds(current) != null)
            setCursoredObject(current);
    }
}
