/*
 * Stand-in for ilog.views.sdm.gui.action.RedoAction of the diagram library (ILOG JViews
 * Diagrammer), written from the callers in this project: does again the change last undone.
 */
package ilog.views.sdm.gui.action;

import ilog.views.sdm.gui.IlvSDMDocumentController;

import java.awt.event.ActionEvent;

public class RedoAction extends IlvSDMAction
{
  public RedoAction(IlvSDMDocumentController controller)
  {
    super("Redo", "Does again the change last undone", "ctrl Y", controller);
  }

  public boolean isActionEnabled()
  {
    return super.isActionEnabled() && getDocument() != null && getDocument().canRedo();
  }

  public void actionPerformed(ActionEvent e)
  {
    getDocument().redo();
  }
}
