/*
 * Stand-in for ilog.views.sdm.gui.action.ZoomInitAction of the diagram library (ILOG JViews
 * Diagrammer), written from the callers in this project: shows the diagram at its natural size.
 */
package ilog.views.sdm.gui.action;

import ilog.views.sdm.gui.IlvSDMDocumentController;

import java.awt.event.ActionEvent;

public class ZoomInitAction extends IlvSDMAction
{
  public ZoomInitAction(IlvSDMDocumentController controller)
  {
    super("Zoom Reset", "Shows the diagram at its natural size", "", controller);
  }

  public boolean isActionEnabled()
  {
    return super.isActionEnabled() && getSDMView() != null;
  }

  public void actionPerformed(ActionEvent e)
  {
    getSDMView().setTransformer(new ilog.views.IlvTransformer());
  }
}
