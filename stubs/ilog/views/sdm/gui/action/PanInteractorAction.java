/*
 * Stand-in for ilog.views.sdm.gui.action.PanInteractorAction of the diagram library (ILOG JViews
 * Diagrammer), written from the callers in this project: makes the mouse scroll the view.
 */
package ilog.views.sdm.gui.action;

import ilog.views.sdm.gui.IlvSDMDocumentController;

import java.awt.event.ActionEvent;

public class PanInteractorAction extends IlvSDMAction
{
  public PanInteractorAction(IlvSDMDocumentController controller)
  {
    super("Pan", "Makes the mouse scroll the view", "", controller);
  }

  public boolean isActionEnabled()
  {
    return super.isActionEnabled() && getSDMView() != null;
  }

  public void actionPerformed(ActionEvent e)
  {
    getSDMView().setMode(ilog.views.IlvManagerView.PAN);
  }
}
