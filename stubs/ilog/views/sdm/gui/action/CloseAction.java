/*
 * Stand-in for ilog.views.sdm.gui.action.CloseAction of the diagram library (ILOG JViews
 * Diagrammer), written from the callers in this project: closes the active document view (asking
 * its document).
 */
package ilog.views.sdm.gui.action;

import ilog.views.sdm.gui.IlvSDMDocumentController;

import java.awt.event.ActionEvent;

public class CloseAction extends IlvSDMAction
{
  public CloseAction(IlvSDMDocumentController controller)
  {
    super("Close", "Closes the active document view (asking its document)", "", controller);
  }

  public boolean isActionEnabled()
  {
    return super.isActionEnabled() && getDocumentView() != null;
  }

  public void actionPerformed(ActionEvent e)
  {
    getDocumentView().getFrame().setClosed(true);
  }
}
