/*
 * Stand-in for ilog.views.sdm.gui.action.PasteAction of the diagram library (ILOG JViews
 * Diagrammer), written from the callers in this project: adds a copy of what was copied.
 */
package ilog.views.sdm.gui.action;

import ilog.views.sdm.gui.IlvSDMDocumentController;

import java.awt.event.ActionEvent;

public class PasteAction extends IlvSDMAction
{
  public PasteAction(IlvSDMDocumentController controller)
  {
    super("Paste", "Adds a copy of what was copied", "ctrl V", controller);
  }

  public boolean isActionEnabled()
  {
    return super.isActionEnabled() && getDocument() != null && getDocument().canPaste();
  }

  public void actionPerformed(ActionEvent e)
  {
    getDocument().paste();
  }
}
