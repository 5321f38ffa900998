/*
 * Stand-in for com.ibm.ps.tv.api.cmd.TvGraphicZoomToSelected of the topology viewer, written from
 * the callers in this project: zooms to the selected nodes and links.
 */
package com.ibm.ps.tv.api.cmd;

import com.ibm.ps.tv.api.ITvViewer;
import com.ibm.ps.tv.api.TvViewer;

public class TvGraphicZoomToSelected extends ATvCmd
{
  public TvGraphicZoomToSelected()
  {
    super(GRAPHIC);
  }

  public void execute(ITvViewer viewer, TvCmdData data)
  {
    ((TvViewer) viewer).zoomToSelected();
  }
}
