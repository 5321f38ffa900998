package candle.fw.pres.adapters.topo;

import candle.fw.pres.adapters.TopologyAdapter;

import com.ibm.ps.tv.api.ITvViewer;
import com.ibm.ps.tv.api.TvViewerContentList;

/**
 * The example a properties dialog shows of a topology view: the content the view shows now,
 * with its viewer settings.
 */
public class TopologyPreviewContent
{
    private TopologyPreviewContent()
    {
    }

    public static TvViewerContentList make(TopologyAdapter adapter)
    {
        TvViewerContentList preview = new TvViewerContentList();
        ITvViewer viewer = (adapter == null) ? null : adapter.getViewer();
        if (viewer != null)
        {
            TvViewerContentList shown = viewer.getModel().getModelData();
            for (int i = 0; i < shown.getResList().size(); i++)
                preview.add((com.ibm.ps.tv.api.TvRes)shown.getResList().get(i));
            for (int i = 0; i < shown.getNodeForResList().size(); i++)
                preview.addInstance((com.ibm.ps.tv.api.ATvMetaDataBasedInstance)shown.getNodeForResList().get(i));
            for (int i = 0; i < shown.getLinkForResList().size(); i++)
                preview.addInstance((com.ibm.ps.tv.api.ATvMetaDataBasedInstance)shown.getLinkForResList().get(i));
            for (int i = 0; i < shown.getConnectionLinkList().size(); i++)
                preview.addInstance((com.ibm.ps.tv.api.ATvMetaDataBasedInstance)shown.getConnectionLinkList().get(i));
            if (viewer.getViewerProperties() != null)
                preview.add(viewer.getViewerProperties());
        }
        return preview;
    }
}
