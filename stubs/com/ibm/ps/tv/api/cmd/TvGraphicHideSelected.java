/*
 * Stand-in for com.ibm.ps.tv.api.cmd.TvGraphicHideSelected of the topology viewer, written from
 * the callers in this project: hides the selection, in the basic or the enhanced kind of hiding;
 * with links, the links of hidden nodes too.
 */
package com.ibm.ps.tv.api.cmd;

import com.ibm.ps.tv.api.ITvViewer;
import com.ibm.ps.tv.api.TvViewer;

public class TvGraphicHideSelected extends ATvCmd
{
  private final boolean withLinks;
  private final boolean basic;

  public TvGraphicHideSelected(boolean withLinks, boolean basic)
  {
    super(GRAPHIC);
    this.withLinks = withLinks;
    this.basic = basic;
  }

  public void execute(ITvViewer viewer, TvCmdData data)
  {
    ((TvViewer) viewer).hideSelected(withLinks, basic);
  }
}
