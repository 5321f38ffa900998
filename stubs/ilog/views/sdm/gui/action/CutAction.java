/*
 * Stand-in for ilog.views.sdm.gui.action.CutAction of the diagram library (ILOG JViews
 * Diagrammer), written from the callers in this project: cuts the selection.
 */
package ilog.views.sdm.gui.action;

import ilog.views.sdm.gui.IlvSDMDocumentController;

import java.awt.event.ActionEvent;

public class CutAction extends IlvSDMAction
{
  public CutAction(IlvSDMDocumentController controller)
  {
    super("Cut", "Cuts the selection", "ctrl X", controller);
  }

  public boolean isActionEnabled()
  {
    return super.isActionEnabled() && getDocument() != null && getDocument().isEditable() && getDocument().hasSelection();
  }

  public void actionPerformed(ActionEvent e)
  {
    getDocument().cut();
  }
}
