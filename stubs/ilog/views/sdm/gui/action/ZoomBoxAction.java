/*
 * Stand-in for ilog.views.sdm.gui.action.ZoomBoxAction of the diagram library (ILOG JViews
 * Diagrammer), written from the callers in this project: makes the mouse zoom to the box it drags.
 */
package ilog.views.sdm.gui.action;

import ilog.views.sdm.gui.IlvSDMDocumentController;

import java.awt.event.ActionEvent;

public class ZoomBoxAction extends IlvSDMAction
{
  public ZoomBoxAction(IlvSDMDocumentController controller)
  {
    super("Zoom Box", "Makes the mouse zoom to the box it drags", "", controller);
  }

  public boolean isActionEnabled()
  {
    return super.isActionEnabled() && getSDMView() != null;
  }

  public void actionPerformed(ActionEvent e)
  {
    getSDMView().setMode(ilog.views.IlvManagerView.ZOOM_BOX);
  }
}
