/*
 * Stand-in for com.ibm.ps.tv.api.cmd.TvAnyViewAs of the topology viewer, written from the callers
 * in this project: shows the viewer as "graphic" or "table"; the command is for the viewer while
 * it shows the other.
 */
package com.ibm.ps.tv.api.cmd;

import com.ibm.ps.tv.api.ITvViewer;
import com.ibm.ps.tv.api.TvViewer;

public class TvAnyViewAs extends ATvCmd
{
  private final String to;

  public TvAnyViewAs(String to, String from)
  {
    super(from == null ? SM_ANY_VIEWER : from);
    this.to = to;
  }

  public void execute(ITvViewer viewer, TvCmdData data)
  {
    ((TvViewer) viewer).setViewMode(to);
  }
}
