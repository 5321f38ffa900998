/*
 * Stand-in for ilog.views.sdm.gui.action.SelectInteractorAction of the diagram library (ILOG
 * JViews Diagrammer), written from the callers in this project: makes the mouse select and move
 * again.
 */
package ilog.views.sdm.gui.action;

import ilog.views.sdm.gui.IlvSDMDocumentController;

import java.awt.event.ActionEvent;

public class SelectInteractorAction extends IlvSDMAction
{
  public SelectInteractorAction(IlvSDMDocumentController controller)
  {
    super("Select", "Makes the mouse select and move again", "", controller);
  }

  public boolean isActionEnabled()
  {
    return super.isActionEnabled() && getDocumentView() instanceof ilog.views.sdm.gui.IlvSDMGrapherDocumentViewInterface;
  }

  public void actionPerformed(ActionEvent e)
  {
    ((ilog.views.sdm.gui.IlvSDMGrapherDocumentViewInterface) getDocumentView()).selectInteractor();
  }
}
