/*
 * Stand-in for com.ibm.ps.tv.api.ITvViewer of the topology viewer, written from the callers in
 * this project: a viewer showing topology content as a graphic or a table, driven by commands.
 */
package com.ibm.ps.tv.api;

import com.ibm.ps.tv.api.cmd.ATvCmd;
import com.ibm.ps.tv.api.cmd.TvCmdData;

import javax.swing.JComponent;

public interface ITvViewer
{
  /** Runs cmd when the viewer's mode allows it; returns the command data. */
  TvCmdData executeCmd(ATvCmd cmd);
  TvCmdData executeCmd(ATvCmd cmd, TvCmdData data);
  TvCmdData createCmdData();
  ITvApp getApp();
  TvModel getModel();
  ITvViewerCallbacks getViewerCallbacks();
  TvViewerProperties getViewerProperties();
  /** Builds the user interface; call once the settings are in place. */
  void realizeGuiComponent();
  JComponent getGuiComponent();
}
