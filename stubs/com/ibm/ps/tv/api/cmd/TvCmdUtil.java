/*
 * Stand-in for com.ibm.ps.tv.api.cmd.TvCmdUtil of the topology viewer, written from the callers in
 * this project.
 */
package com.ibm.ps.tv.api.cmd;

import com.ibm.ps.tv.api.TvViewerContentList;

public class TvCmdUtil
{
  /** The content a command left in its data (cd.vcl), or null. */
  public static TvViewerContentList getVCL(TvCmdData data)
  {
    return data == null ? null : (TvViewerContentList) data.getObject("cd.vcl");
  }
}
