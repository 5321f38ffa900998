/*
 * Stand-in for com.ibm.ps.tv.api.cmd.TvCmdSequence of the topology viewer, written from the
 * callers in this project: commands run in order with one command data, each in the modes it
 * allows.
 */
package com.ibm.ps.tv.api.cmd;

import com.ibm.ps.tv.api.ITvViewer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TvCmdSequence extends ATvCmd
{
  public static final String SM_ALL = "all";

  private final List cmds = new ArrayList();

  public TvCmdSequence(String supportedMode)
  {
    super(supportedMode);
  }

  public TvCmdSequence add(ATvCmd cmd)
  {
    cmds.add(cmd);
    return this;
  }

  public void execute(ITvViewer viewer, TvCmdData data)
  {
    for (Iterator it = cmds.iterator(); it.hasNext(); )
      viewer.executeCmd((ATvCmd) it.next(), data);
  }
}
