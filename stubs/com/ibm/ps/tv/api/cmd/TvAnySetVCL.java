/*
 * Stand-in for com.ibm.ps.tv.api.cmd.TvAnySetVCL of the topology viewer, written from the callers
 * in this project: puts content into the command data (cd.vcl) for the commands after it.
 */
package com.ibm.ps.tv.api.cmd;

import com.ibm.ps.tv.api.ITvViewer;
import com.ibm.ps.tv.api.TvViewer;
import com.ibm.ps.tv.api.TvViewerContentList;

public class TvAnySetVCL extends ATvCmd
{
  private final TvViewerContentList vcl;

  public TvAnySetVCL(TvViewerContentList vcl)
  {
    super(SM_ANY_VIEWER);
    this.vcl = vcl;
  }

  public void execute(ITvViewer viewer, TvCmdData data)
  {
    data.setObject("cd.vcl", vcl);
  }
}
