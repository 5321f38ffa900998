/*
 * Stand-in for com.ibm.ps.tv.api.cmd.ATvCmdWithCommonProcessing of the topology viewer, written
 * from the callers in this project: a command whose work is done by commonProcessing with the
 * command data.
 */
package com.ibm.ps.tv.api.cmd;

import com.ibm.ps.tv.api.ITvViewer;

public abstract class ATvCmdWithCommonProcessing extends ATvCmd
{
  protected ATvCmdWithCommonProcessing(String supportedMode)
  {
    super(supportedMode);
  }

  public abstract void commonProcessing(TvCmdData data);

  public void execute(ITvViewer viewer, TvCmdData data)
  {
    commonProcessing(data);
  }
}
