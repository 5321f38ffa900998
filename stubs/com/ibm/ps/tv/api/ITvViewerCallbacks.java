/*
 * Part of the stand-in for the topology viewer API (com.ibm.ps.tv.api), written from the callers in
 * this project: what a viewer tells the code that made it (the topology view adapter).
 */
package com.ibm.ps.tv.api;

import java.awt.event.MouseEvent;

public interface ITvViewerCallbacks
{
  /** A context menu is asked for on the selection (empty on the background). */
  void contextMenuRequested(TvViewerContentList selection, MouseEvent e);

  /** The selection was double clicked. */
  void defaultActionRequested(TvViewerContentList selection, MouseEvent e);

  void selectionChanged();

  /** The tooltip of an element, or null for none. */
  String tooltipRequested(ITvDisplayableElementInfo element);

  /** The viewer now shows "graphic" or "table". */
  void viewModeChanged(String mode);

  /** New model data changed the status or name of these elements. */
  void resourcesChanged(TvDisplayableElementInfoList changed);
}
