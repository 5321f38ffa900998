/*
 * Stand-in for com.ibm.ps.tv.api.cmd.TvCmdData of the topology viewer, written from the callers in
 * this project: the data a command runs with and leaves its results in. Keys the viewer uses:
 * cd.viewer (the viewer that ran it), cd.vcl (content: the argument or the result, such as a
 * selection), cd.mouseEvent and cd.focus.point (where a popup was asked for).
 */
package com.ibm.ps.tv.api.cmd;

import com.ibm.ps.reuse.data.RuDataMap;

public class TvCmdData extends RuDataMap
{
  public TvCmdData()
  {
    super(null);
  }
}
