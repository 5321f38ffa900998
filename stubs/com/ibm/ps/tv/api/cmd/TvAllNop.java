/*
 * Stand-in for com.ibm.ps.tv.api.cmd.TvAllNop of the topology viewer, written from the callers in
 * this project: changes nothing; it only records the viewer that ran it (cd.viewer), whose command
 * data then serves for a following command.
 */
package com.ibm.ps.tv.api.cmd;

import com.ibm.ps.tv.api.ITvViewer;
import com.ibm.ps.tv.api.TvViewer;

public class TvAllNop extends ATvCmd
{
  public TvAllNop()
  {
    super(SM_ANY_VIEWER);
  }

  public void execute(ITvViewer viewer, TvCmdData data)
  {
    data.setObject("cd.viewer", viewer);
  }
}
