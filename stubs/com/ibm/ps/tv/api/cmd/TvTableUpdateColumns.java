/*
 * Stand-in for com.ibm.ps.tv.api.cmd.TvTableUpdateColumns of the topology viewer, written from the
 * callers in this project: asks the table plugin for the table view's columns again.
 */
package com.ibm.ps.tv.api.cmd;

import com.ibm.ps.tv.api.ITvViewer;
import com.ibm.ps.tv.api.TvViewer;

public class TvTableUpdateColumns extends ATvCmd
{
  public TvTableUpdateColumns()
  {
    super(SM_ANY_VIEWER);
  }

  public void execute(ITvViewer viewer, TvCmdData data)
  {
    ((TvViewer) viewer).updateTableColumns();
  }
}
