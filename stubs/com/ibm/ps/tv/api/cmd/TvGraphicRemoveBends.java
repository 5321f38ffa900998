/*
 * Stand-in for com.ibm.ps.tv.api.cmd.TvGraphicRemoveBends of the topology viewer, written from the
 * callers in this project: draws every link straight again.
 */
package com.ibm.ps.tv.api.cmd;

import com.ibm.ps.tv.api.ITvViewer;
import com.ibm.ps.tv.api.TvViewer;

public class TvGraphicRemoveBends extends ATvCmd
{
  public TvGraphicRemoveBends()
  {
    super(GRAPHIC);
  }

  public void execute(ITvViewer viewer, TvCmdData data)
  {
    ((TvViewer) viewer).removeBends();
  }
}
