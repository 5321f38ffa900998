/*
 * Stand-in for com.ibm.ps.tv.api.cmd.TvGraphicUnhideAll of the topology viewer, written from the
 * callers in this project: shows again all that was hidden in the basic kind, the enhanced kind or
 * both.
 */
package com.ibm.ps.tv.api.cmd;

import com.ibm.ps.tv.api.ITvViewer;
import com.ibm.ps.tv.api.TvViewer;

public class TvGraphicUnhideAll extends ATvCmd
{
  private final boolean basic;
  private final boolean enhanced;

  public TvGraphicUnhideAll(boolean basic, boolean enhanced)
  {
    super(GRAPHIC);
    this.basic = basic;
    this.enhanced = enhanced;
  }

  public void execute(ITvViewer viewer, TvCmdData data)
  {
    ((TvViewer) viewer).unhideAll(basic, enhanced);
  }
}
