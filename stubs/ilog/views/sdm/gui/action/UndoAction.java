/*
 * Stand-in for ilog.views.sdm.gui.action.UndoAction of the diagram library (ILOG JViews
 * Diagrammer), written from the callers in this project: undoes the last change.
 */
package ilog.views.sdm.gui.action;

import ilog.views.sdm.gui.IlvSDMDocumentController;

import java.awt.event.ActionEvent;

public class UndoAction extends IlvSDMAction
{
  public UndoAction(IlvSDMDocumentController controller)
  {
    super("Undo", "Undoes the last change", "ctrl Z", controller);
  }

  public boolean isActionEnabled()
  {
    return super.isActionEnabled() && getDocument() != null && getDocument().canUndo();
  }

  public void actionPerformed(ActionEvent e)
  {
    getDocument().undo();
  }
}
