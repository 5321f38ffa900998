/*
 * Stand-in for ilog.views.sdm.gui.action.ZoomInAction of the diagram library (ILOG JViews
 * Diagrammer), written from the callers in this project: zooms in by a quarter.
 */
package ilog.views.sdm.gui.action;

import ilog.views.sdm.gui.IlvSDMDocumentController;

import java.awt.event.ActionEvent;

public class ZoomInAction extends IlvSDMAction
{
  public ZoomInAction(IlvSDMDocumentController controller)
  {
    super("Zoom In", "Zooms in by a quarter", "ctrl EQUALS", controller);
  }

  public boolean isActionEnabled()
  {
    return super.isActionEnabled() && getSDMView() != null;
  }

  public void actionPerformed(ActionEvent e)
  {
    getSDMView().zoom(1.25);
  }
}
