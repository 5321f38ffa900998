/*
 * Stand-in for com.ibm.ps.tv.api.cmd.TvGraphicFitToWindow of the topology viewer, written from the
 * callers in this project: zooms the graphic so all of it fits the window.
 */
package com.ibm.ps.tv.api.cmd;

import com.ibm.ps.tv.api.ITvViewer;
import com.ibm.ps.tv.api.TvViewer;

public class TvGraphicFitToWindow extends ATvCmd
{
  public TvGraphicFitToWindow()
  {
    super(GRAPHIC);
  }

  public void execute(ITvViewer viewer, TvCmdData data)
  {
    ((TvViewer) viewer).fitToWindow();
  }
}
