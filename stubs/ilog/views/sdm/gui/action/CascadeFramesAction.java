/*
 * Stand-in for ilog.views.sdm.gui.action.CascadeFramesAction of the diagram library (ILOG JViews
 * Diagrammer), written from the callers in this project: arranges the application's frames in a
 * cascade.
 */
package ilog.views.sdm.gui.action;

import ilog.views.sdm.gui.IlvSDMDocumentController;

import java.awt.event.ActionEvent;

public class CascadeFramesAction extends IlvSDMAction
{
  public CascadeFramesAction(IlvSDMDocumentController controller)
  {
    super("Cascade", "Arranges the application's frames in a cascade", "", controller);
  }

  public void actionPerformed(ActionEvent e)
  {
    getDocumentController().getApplication().cascadeFrames();
  }
}
