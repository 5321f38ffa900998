/*
 * Stand-in for ilog.views.sdm.gui.action.CopyAction of the diagram library (ILOG JViews
 * Diagrammer), written from the callers in this project: copies the selection.
 */
package ilog.views.sdm.gui.action;

import ilog.views.sdm.gui.IlvSDMDocumentController;

import java.awt.event.ActionEvent;

public class CopyAction extends IlvSDMAction
{
  public CopyAction(IlvSDMDocumentController controller)
  {
    super("Copy", "Copies the selection", "ctrl C", controller);
  }

  public boolean isActionEnabled()
  {
    return super.isActionEnabled() && getDocument() != null && getDocument().hasSelection();
  }

  public void actionPerformed(ActionEvent e)
  {
    getDocument().copy();
  }
}
