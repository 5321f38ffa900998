package candle.fw.pres.adapters.topo;

import candle.fw.pres.adapters.TopologyAdapter;

import com.ibm.ps.tv.api.ITvViewer;
import com.ibm.ps.tv.api.TvConnectionLink;
import com.ibm.ps.tv.api.TvListOfMetaData;
import com.ibm.ps.tv.api.TvNodeForRes;
import com.ibm.ps.tv.api.TvRes;
import com.ibm.ps.tv.api.TvViewerContentList;

/**
 * The example content a properties dialog shows in its preview of a topology view: a root object
 * connected to two others, typed as plain topology objects.
 */
public class TopologyPreviewContent
{
  private static final String[] TAGS = { "preview.root", "preview.1", "preview.2" };

  private TopologyPreviewContent()
  {
  }

  /**
   * @return the example content for the adapter's viewer; empty when the adapter has no viewer
   */
  public static TvViewerContentList make(TopologyAdapter ad)
  {
    TvViewerContentList vcl = new TvViewerContentList();
    ITvViewer viewer = ad.getViewer();
    // Without a viewer there is no meta data to type the objects with.
    if (viewer == null)
    {
      return vcl;
    }
    TvListOfMetaData md = viewer.getApp().getMetaDataList();
    for (int i = 0; i < TAGS.length; i++)
    {
      // The root gets its own label; the others share a label followed by their index, as " 1" and
      // " 2".
      String name = TopologyAdapter.nls(i == 0 ? "KFWtvC06" : "KFWtvC05") + (i == 0 ? "" : " " + i);
      vcl.add(new TvRes(md.getRes(), TAGS[i], name, ITopology.TYPE_ID_TOPOOBJECT, 0, null, null));
      // Each object needs both a resource and a node under the same tag to be shown.
      vcl.add(new TvNodeForRes(md.getNodeForRes(), TAGS[i], TAGS[i]));
      if (i != 0)
      {
        // Links run only from the root, with ids like "preview.root-preview.1"; the two others are
        // not linked to each other.
        vcl.add(new TvConnectionLink(md.getConnectionLink(), TAGS[0] + "-" + TAGS[i], "kfw.TopoConnection", TAGS[0], TAGS[i]));
      }
    }
    return vcl;
  }
}
