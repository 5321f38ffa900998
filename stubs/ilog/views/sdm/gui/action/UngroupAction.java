/*
 * Stand-in for ilog.views.sdm.gui.action.UngroupAction of the diagram library (ILOG JViews
 * Diagrammer), written from the callers in this project: takes the contents out of the selected
 * groups.
 */
package ilog.views.sdm.gui.action;

import ilog.views.sdm.gui.IlvSDMDocumentController;

import java.awt.event.ActionEvent;

public class UngroupAction extends IlvSDMAction
{
  public UngroupAction(IlvSDMDocumentController controller)
  {
    super("Ungroup", "Takes the contents out of the selected groups", "ctrl U", controller);
  }

  public boolean isActionEnabled()
  {
    return super.isActionEnabled() && getDocument() != null && getDocument().isEditable() && getDocument().hasSelection();
  }

  public void actionPerformed(ActionEvent e)
  {
    getDocument().ungroup();
  }
}
