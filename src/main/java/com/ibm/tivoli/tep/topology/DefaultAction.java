package com.ibm.tivoli.tep.topology;

import candle.fw.pres.adapters.TopologyAdapter;
import candle.fw.pres.adapters.topo.TopologyUIContext;

import com.ibm.ps.tv.api.TvViewerContentList;
import com.ibm.ps.tv.api.cmd.TvGraphicZoomToSelected;

import java.awt.event.MouseEvent;

/**
 * The default action (double click) of the infrastructure topology: an object double clicked
 * becomes the view's current object, the one the workspace's links and actions apply to, and the
 * view goes to it (a place of its navigation, when it has one).
 */
public class DefaultAction
{
    private final TopologyAdapter adapter;

    public DefaultAction(TopologyAdapter adapter)
    {
        this.adapter = adapter;
    }

    public void executeDefaultAction(TvViewerContentList selection, MouseEvent mouseEvent)
    {
        // A double click without a selection does nothing.
        if (selection == null || selection.totalSelectedCount(false) == 0)
            return;
        Object current = adapter.getSelectedTopologyObject();
        // The selected topology object, when there is one, becomes the cursored object before the
        // view moves.
        if (current != null)
            adapter.setCursoredObject(current);
        TopologyUIContext ui = adapter.getTopologyUIContext();
        StringBuffer tags = new StringBuffer();
        for (java.util.Iterator it = selection.getNodeForResList().iterator(); it.hasNext(); )
            tags.append(tags.length() > 0 ? "," : "").append(((com.ibm.ps.tv.api.ATvMetaDataBasedInstance)it.next()).getTag());
        // Navigation is used only when the view has one and a node is selected. A selection
        // without nodes falls back to zooming, and in table mode nothing moves.
        if (ui.hasNavigation() && tags.length() > 0)
            ui.getNavigation(adapter).navigate(tags.toString());
        else if (adapter.inGraphicMode() && adapter.getViewer() != null)
            adapter.getViewer().executeCmd(new TvGraphicZoomToSelected());
    }
}
