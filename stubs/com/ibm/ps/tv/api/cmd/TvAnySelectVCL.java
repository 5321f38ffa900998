/*
 * Stand-in for com.ibm.ps.tv.api.cmd.TvAnySelectVCL of the topology viewer, written from the
 * callers in this project: selects what the content in the command data (cd.vcl) holds.
 */
package com.ibm.ps.tv.api.cmd;

import com.ibm.ps.tv.api.ITvViewer;
import com.ibm.ps.tv.api.TvViewer;

public class TvAnySelectVCL extends ATvCmd
{
  public TvAnySelectVCL()
  {
    super(SM_ANY_VIEWER);
  }

  public void execute(ITvViewer viewer, TvCmdData data)
  {
    ((TvViewer) viewer).select(TvCmdUtil.getVCL(data));
  }
}
