/*
 * Stand-in for ilog.views.sdm.gui.action.GroupAction of the diagram library (ILOG JViews
 * Diagrammer), written from the callers in this project: puts the selected nodes in a group.
 */
package ilog.views.sdm.gui.action;

import ilog.views.sdm.gui.IlvSDMDocumentController;

import java.awt.event.ActionEvent;

public class GroupAction extends IlvSDMAction
{
  public GroupAction(IlvSDMDocumentController controller)
  {
    super("Group", "Puts the selected nodes in a group", "ctrl G", controller);
  }

  public boolean isActionEnabled()
  {
    return super.isActionEnabled() && getDocument() != null && getDocument().isEditable() && getDocument().hasSelection();
  }

  public void actionPerformed(ActionEvent e)
  {
    getDocument().group();
  }
}
