/*
 * Part of the stand-in for the topology viewer (com.ibm.ps.tv.api.cmd), made for the overview
 * command the topology view adapter hands out, written from the callers in this project: opens a
 * small window with the whole graphic, where a click scrolls the viewer; run again, it closes the
 * window.
 */
package com.ibm.ps.tv.api.cmd;

import com.ibm.ps.tv.api.ITvViewer;
import com.ibm.ps.tv.api.TvViewer;

public class TvGraphicOverview extends ATvCmd
{
  public TvGraphicOverview()
  {
    super(GRAPHIC);
  }

  public void execute(ITvViewer viewer, TvCmdData data)
  {
    ((TvViewer) viewer).toggleOverview();
  }
}
