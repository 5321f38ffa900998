/*
 * Stand-in for ilog.views.swing.IlvToolTipManager of the diagram library (ILOG JViews), written
 * from the callers in this project: makes a view show the tooltips of its graphics.
 */
package ilog.views.swing;

import ilog.views.IlvManagerView;

import javax.swing.ToolTipManager;

public class IlvToolTipManager
{
  public static void registerView(IlvManagerView view)
  {
    ToolTipManager.sharedInstance().registerComponent(view);
  }
}
