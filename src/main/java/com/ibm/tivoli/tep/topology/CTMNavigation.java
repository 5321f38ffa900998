package com.ibm.tivoli.tep.topology;

import candle.fw.pres.adapters.TopologyAdapter;
import candle.fw.pres.adapters.topo.toolbar.Navigation;

import com.ibm.ps.tv.api.ATvMetaDataBasedInstance;
import com.ibm.ps.tv.api.ITvViewer;
import com.ibm.ps.tv.api.TvViewerContentList;
import com.ibm.ps.tv.api.cmd.ATvCmd;
import com.ibm.ps.tv.api.cmd.TvAnySelectVCL;
import com.ibm.ps.tv.api.cmd.TvAnySelectionQuery;
import com.ibm.ps.tv.api.cmd.TvAnySetVCL;
import com.ibm.ps.tv.api.cmd.TvCmdSequence;
import com.ibm.ps.tv.api.cmd.TvCmdUtil;
import com.ibm.ps.tv.api.cmd.TvGraphicFitToWindow;
import com.ibm.ps.tv.api.cmd.TvGraphicZoomToSelected;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * The navigation of the infrastructure topology: a place is the set of nodes the operator
 * went to (their tags, separated by commas, "" for the whole view); going to a place selects
 * those nodes and brings them into view.
 */
public class CTMNavigation extends Navigation
{
    public CTMNavigation(TopologyAdapter adapter)
    {
        super(adapter);
    }

    /** The nodes selected now. */
    protected String currentLocation()
    {
        ITvViewer viewer = adapter_.getViewer();
        // Without a viewer or a selection the answer is "", the place of the whole view.
        TvViewerContentList selected = (viewer == null) ? null : TvCmdUtil.getVCL(viewer.executeCmd(new TvAnySelectionQuery()));
        StringBuffer tags = new StringBuffer();
        // Tags are joined by commas in the selection's node order, e.g. "n1,n2".
        for (Iterator it = (selected == null) ? null : selected.getNodeForResList().iterator(); it != null && it.hasNext(); )
            tags.append(tags.length() > 0 ? "," : "").append(((ATvMetaDataBasedInstance)it.next()).getTag());
        return tags.toString();
    }

    /** Selects the nodes of a place and brings them into view; the whole view for "". */
    protected void showLocation(String location)
    {
        ITvViewer viewer = adapter_.getViewer();
        if (viewer == null)
            return;
        // For "" the list holds one empty tag. The place is then fitted to the window rather than
        // zoomed.
        List<String> tags = Arrays.asList(location.split(","));
        TvViewerContentList place = new TvViewerContentList();
        for (Iterator it = viewer.getModel().getModelData().getNodeForResList().iterator(); it.hasNext(); )
        {
            ATvMetaDataBasedInstance node = (ATvMetaDataBasedInstance)it.next();
            if (tags.contains(node.getTag()))
                place.addInstance(node);
        }
        // The commands run in order: set the place, select it, then fit or zoom, so the zoom acts
        // on the place just selected.
        viewer.executeCmd(new TvCmdSequence(ATvCmd.SM_ANY_VIEWER).add(new TvAnySetVCL(place)).add(new TvAnySelectVCL())
            .add(location.length() == 0 ? (ATvCmd)new TvGraphicFitToWindow() : new TvGraphicZoomToSelected()));
    }
}
