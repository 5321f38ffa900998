/*
 * Stand-in for ilog.views.sdm.gui.action.DeleteAction of the diagram library (ILOG JViews
 * Diagrammer), written from the callers in this project: deletes the selection.
 */
package ilog.views.sdm.gui.action;

import ilog.views.sdm.gui.IlvSDMDocumentController;

import java.awt.event.ActionEvent;

public class DeleteAction extends IlvSDMAction
{
  public DeleteAction(IlvSDMDocumentController controller)
  {
    super("Delete", "Deletes the selection", "DELETE", controller);
  }

  public boolean isActionEnabled()
  {
    return super.isActionEnabled() && getDocument() != null && getDocument().isEditable() && getDocument().hasSelection();
  }

  public void actionPerformed(ActionEvent e)
  {
    getDocument().delete();
  }
}
