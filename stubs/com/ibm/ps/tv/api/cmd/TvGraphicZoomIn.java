/*
 * Stand-in for com.ibm.ps.tv.api.cmd.TvGraphicZoomIn of the topology viewer, written from the
 * callers in this project: zooms the graphic in by a quarter.
 */
package com.ibm.ps.tv.api.cmd;

import com.ibm.ps.tv.api.ITvViewer;
import com.ibm.ps.tv.api.TvViewer;

public class TvGraphicZoomIn extends ATvCmd
{
  public TvGraphicZoomIn()
  {
    super(GRAPHIC);
  }

  public void execute(ITvViewer viewer, TvCmdData data)
  {
    ((TvViewer) viewer).zoom(1.25);
  }
}
