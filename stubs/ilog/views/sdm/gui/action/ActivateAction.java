/*
 * Stand-in for ilog.views.sdm.gui.action.ActivateAction of the diagram library (ILOG JViews
 * Diagrammer), written from the callers in this project: gives the keyboard to the active diagram
 * view.
 */
package ilog.views.sdm.gui.action;

import ilog.views.sdm.gui.IlvSDMDocumentController;

import java.awt.event.ActionEvent;

public class ActivateAction extends IlvSDMAction
{
  public ActivateAction(IlvSDMDocumentController controller)
  {
    super("Activate", "Gives the keyboard to the active diagram view", "", controller);
  }

  public boolean isActionEnabled()
  {
    return super.isActionEnabled() && getSDMView() != null;
  }

  public void actionPerformed(ActionEvent e)
  {
    getSDMView().requestFocusInWindow();
  }
}
