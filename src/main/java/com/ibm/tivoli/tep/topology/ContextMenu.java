/*
 * Adds actions to a topology popup menu according to the adapter's current display mode, using the
 * menu and dispatcher given at construction. Callers choose forBackground or forObject; each
 * method only appends actions.
 */
package com.ibm.tivoli.tep.topology;

import candle.fw.pres.ActionDispatcher;
import candle.fw.pres.MenuDefinition;
import candle.fw.pres.adapters.TopologyAdapter;
import candle.fw.pres.adapters.topo.TopologyBasedProduct;
import candle.fw.pres.adapters.topo.action.ActionFactory;

/**
 * The popup menu of the infrastructure topology: on the background, the view commands (fit,
 * overview, the other view); on objects, bringing them into view.
 */
public class ContextMenu
{
    private final TopologyAdapter adapter;
    private final MenuDefinition menu;
    private final ActionDispatcher dispatcher;

    public ContextMenu(TopologyAdapter adapter, MenuDefinition menu, ActionDispatcher dispatcher)
    {
        this.adapter = adapter;
        this.menu = menu;
        this.dispatcher = dispatcher;
    }

    public void forBackground()
    {
        // In graphic mode the menu offers fit, overview and a switch to the table; in table mode
        // it offers only the switch back.
        if (adapter.inGraphicMode())
        {
            TopologyBasedProduct.addAction(ActionFactory.makeFitToWindow(adapter), menu, dispatcher);
            TopologyBasedProduct.addAction(ActionFactory.makeOverview(adapter), menu, dispatcher);
            TopologyBasedProduct.addAction(ActionFactory.makeViewAsTable(adapter), menu, dispatcher);
        }
        else
        {
            TopologyBasedProduct.addAction(ActionFactory.makeViewAsGraphic(adapter), menu, dispatcher);
        }
    }

    public void forObject(TopologyAdapter.PopupContext context)
    {
        // Adds nothing when the context is null, when there is no selected object (sTotal is zero
        // or less), or in table mode.
        if (adapter.inGraphicMode() && context != null && context.sTotal > 0)
            TopologyBasedProduct.addAction(ActionFactory.makeZoomToSelected(adapter), menu, dispatcher);
    }
}
