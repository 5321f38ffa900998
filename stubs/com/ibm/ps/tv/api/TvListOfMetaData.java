/*
 * Stand-in for com.ibm.ps.tv.api.TvListOfMetaData of the topology viewer, written from the callers
 * in this project: the metadata of each kind of topology data. The viewer settings default to the
 * graphic mode, the default layout and a layout when opened.
 */
package com.ibm.ps.tv.api;

import com.ibm.ps.reuse.data.RuMetaData;

import java.util.HashMap;
import java.util.Map;

public class TvListOfMetaData
{
  private final RuMetaData res = new RuMetaData("res", null);
  private final RuMetaData resType = new RuMetaData("rt", null);
  private final RuMetaData node = new RuMetaData("node", null);
  private final RuMetaData link = new RuMetaData("link", null);
  private final RuMetaData conn = new RuMetaData("conn", null);
  private final RuMetaData status = new RuMetaData("stat", null);
  private final RuMetaData app = new RuMetaData("app", null);
  private final RuMetaData viewer;

  public TvListOfMetaData()
  {
    Map d = new HashMap();
    d.put("mode", "graphic");
    d.put("layout.style", "default");
    d.put("layout.on.open", Boolean.TRUE);
    viewer = new RuMetaData("vp", d);
  }

  public RuMetaData getRes() { return res; }
  public RuMetaData getResType() { return resType; }
  public RuMetaData getNodeForRes() { return node; }
  public RuMetaData getLinkForRes() { return link; }
  public RuMetaData getConnectionLink() { return conn; }
  public RuMetaData getStatus() { return status; }
  public RuMetaData getAppProperties() { return app; }
  public RuMetaData getViewerProperties() { return viewer; }
}
