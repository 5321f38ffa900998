/*
 * Stand-in for com.ibm.ps.tv.api.cmd.TvGraphicKeyboardAccelerator of the topology viewer, written
 * from the callers in this project: makes a keystroke run a command in the viewer.
 */
package com.ibm.ps.tv.api.cmd;

import com.ibm.ps.tv.api.ITvViewer;
import com.ibm.ps.tv.api.TvViewer;

import javax.swing.KeyStroke;

public class TvGraphicKeyboardAccelerator extends ATvCmd
{
  private final KeyStroke keys;
  private final ATvCmd cmd;

  public TvGraphicKeyboardAccelerator(KeyStroke keys, ATvCmd cmd)
  {
    super(SM_ANY_VIEWER);
    this.keys = keys;
    this.cmd = cmd;
  }

  public void execute(ITvViewer viewer, TvCmdData data)
  {
    ((TvViewer) viewer).addKeyboardAccelerator(keys, cmd);
  }
}
