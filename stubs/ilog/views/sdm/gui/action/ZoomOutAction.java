/*
 * Stand-in for ilog.views.sdm.gui.action.ZoomOutAction of the diagram library (ILOG JViews
 * Diagrammer), written from the callers in this project: zooms out by a fifth.
 */
package ilog.views.sdm.gui.action;

import ilog.views.sdm.gui.IlvSDMDocumentController;

import java.awt.event.ActionEvent;

public class ZoomOutAction extends IlvSDMAction
{
  public ZoomOutAction(IlvSDMDocumentController controller)
  {
    super("Zoom Out", "Zooms out by a fifth", "ctrl MINUS", controller);
  }

  public boolean isActionEnabled()
  {
    return super.isActionEnabled() && getSDMView() != null;
  }

  public void actionPerformed(ActionEvent e)
  {
    getSDMView().zoom(0.8);
  }
}
