/*
 * Stand-in for ilog.views.sdm.gui.action.SaveXMLAction of the diagram library (ILOG JViews
 * Diagrammer), written from the callers in this project: saves the document.
 */
package ilog.views.sdm.gui.action;

import ilog.views.sdm.gui.IlvSDMDocumentController;

import java.awt.event.ActionEvent;

public class SaveXMLAction extends IlvSDMAction
{
  public SaveXMLAction(IlvSDMDocumentController controller)
  {
    super("Save", "Saves the document", "ctrl S", controller);
  }

  public boolean isActionEnabled()
  {
    return super.isActionEnabled() && getDocument() != null && getDocument().isSaveXMLEnabled();
  }

  public void actionPerformed(ActionEvent e)
  {
    getDocument().saveXML();
  }
}
