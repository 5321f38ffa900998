/*
 * Stand-in for com.ibm.ps.tv.apputil.TvCmdAction of the topology viewer's application helpers,
 * written from the callers in this project: an action that runs a command in a viewer, enabled
 * when the viewer's mode allows the command and its Enablement accepts the selection.
 */
package com.ibm.ps.tv.apputil;

import com.ibm.ps.tv.api.ITvViewer;
import com.ibm.ps.tv.api.TvViewerContentList;
import com.ibm.ps.tv.api.cmd.ATvCmd;

import java.awt.event.ActionEvent;
import javax.swing.AbstractAction;

public class TvCmdAction extends AbstractAction
{
  /** Decides from the selected content whether an action is enabled: a count of it in a range. */
  public static class Enablement
  {
    private final int min;
    private final int max;

    public Enablement(int min, int max)
    {
      this.min = min;
      this.max = max;
    }

    public boolean vclBasedEnablement(TvViewerContentList selection)
    {
      int n = selection == null ? 0 : selection.totalSelectedCount(false);
      return n >= min && n <= max;
    }
  }

  private final ITvViewer viewer;
  private final ATvCmd cmd;
  private final Enablement enablement;

  public TvCmdAction(String name, ITvViewer viewer, ATvCmd cmd, Enablement enablement)
  {
    super(name);
    this.viewer = viewer;
    this.cmd = cmd;
    this.enablement = enablement;
  }

  /** Enables the action for the viewer's mode and selection. */
  public void updateEnablement(String runtimeMode, TvViewerContentList selection)
  {
    setEnabled(cmd.isRuntimeModeSupported(runtimeMode) && (enablement == null || enablement.vclBasedEnablement(selection)));
  }

  public void actionPerformed(ActionEvent e)
  {
    viewer.executeCmd(cmd);
  }
}
