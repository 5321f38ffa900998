/*
 * Stand-in for com.ibm.ps.tv.api.cmd.TvGraphicRefresh of the topology viewer, written from the
 * callers in this project: draws the model data again from its resource types and statuses.
 */
package com.ibm.ps.tv.api.cmd;

import com.ibm.ps.tv.api.ITvViewer;
import com.ibm.ps.tv.api.TvViewer;

public class TvGraphicRefresh extends ATvCmd
{
  public TvGraphicRefresh()
  {
    super(GRAPHIC);
  }

  public void execute(ITvViewer viewer, TvCmdData data)
  {
    ((TvViewer) viewer).refresh();
  }
}
