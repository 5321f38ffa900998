/*
 * Stand-in for com.ibm.ps.tv.api.cmd.TvGraphicZoomOut of the topology viewer, written from the
 * callers in this project: zooms the graphic out by a fifth.
 */
package com.ibm.ps.tv.api.cmd;

import com.ibm.ps.tv.api.ITvViewer;
import com.ibm.ps.tv.api.TvViewer;

public class TvGraphicZoomOut extends ATvCmd
{
  public TvGraphicZoomOut()
  {
    super(GRAPHIC);
  }

  public void execute(ITvViewer viewer, TvCmdData data)
  {
    ((TvViewer) viewer).zoom(0.8);
  }
}
