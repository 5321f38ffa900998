/*
 * Stand-in for com.ibm.ps.tv.api.cmd.TvGraphicCenterInWindow of the topology viewer, written from
 * the callers in this project: scrolls the graphic to the middle of the window, keeping the zoom.
 */
package com.ibm.ps.tv.api.cmd;

import com.ibm.ps.tv.api.ITvViewer;
import com.ibm.ps.tv.api.TvViewer;

public class TvGraphicCenterInWindow extends ATvCmd
{
  public TvGraphicCenterInWindow()
  {
    super(GRAPHIC);
  }

  public void execute(ITvViewer viewer, TvCmdData data)
  {
    ((TvViewer) viewer).centerInWindow();
  }
}
