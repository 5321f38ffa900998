/*
 * Stand-in for com.ibm.ps.tv.api.cmd.TvAnySetModelData of the topology viewer, written from the
 * callers in this project: makes the content in the command data (cd.vcl) the viewer's model data.
 */
package com.ibm.ps.tv.api.cmd;

import com.ibm.ps.tv.api.ITvViewer;
import com.ibm.ps.tv.api.TvViewer;

public class TvAnySetModelData extends ATvCmd
{
  public TvAnySetModelData()
  {
    super(SM_ANY_VIEWER);
  }

  public void execute(ITvViewer viewer, TvCmdData data)
  {
    ((TvViewer) viewer).setModelData(TvCmdUtil.getVCL(data));
  }
}
