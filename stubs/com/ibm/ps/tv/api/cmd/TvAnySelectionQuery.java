/*
 * Stand-in for com.ibm.ps.tv.api.cmd.TvAnySelectionQuery of the topology viewer, written from the
 * callers in this project: puts the viewer's selection into the command data (cd.vcl).
 */
package com.ibm.ps.tv.api.cmd;

import com.ibm.ps.tv.api.ITvViewer;
import com.ibm.ps.tv.api.TvViewer;

public class TvAnySelectionQuery extends ATvCmd
{
  public TvAnySelectionQuery()
  {
    super(SM_ANY_VIEWER);
  }

  public void execute(ITvViewer viewer, TvCmdData data)
  {
    data.setObject("cd.vcl", ((TvViewer) viewer).getSelection());
  }
}
