/*
 * Stand-in for ilog.views.sdm.gui.action.DuplicateAction of the diagram library (ILOG JViews
 * Diagrammer), written from the callers in this project: adds a copy of the selection.
 */
package ilog.views.sdm.gui.action;

import ilog.views.sdm.gui.IlvSDMDocumentController;

import java.awt.event.ActionEvent;

public class DuplicateAction extends IlvSDMAction
{
  public DuplicateAction(IlvSDMDocumentController controller)
  {
    super("Duplicate", "Adds a copy of the selection", "ctrl D", controller);
  }

  public boolean isActionEnabled()
  {
    return super.isActionEnabled() && getDocument() != null && getDocument().isEditable() && getDocument().hasSelection();
  }

  public void actionPerformed(ActionEvent e)
  {
    getDocument().duplicate();
  }
}
