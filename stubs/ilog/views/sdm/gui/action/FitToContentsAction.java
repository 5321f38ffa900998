/*
 * Stand-in for ilog.views.sdm.gui.action.FitToContentsAction of the diagram library (ILOG JViews
 * Diagrammer), written from the callers in this project: zooms so that the whole diagram fits the
 * view.
 */
package ilog.views.sdm.gui.action;

import ilog.views.sdm.gui.IlvSDMDocumentController;

import java.awt.event.ActionEvent;

public class FitToContentsAction extends IlvSDMAction
{
  public FitToContentsAction(IlvSDMDocumentController controller)
  {
    super("Fit to Contents", "Zooms so that the whole diagram fits the view", "", controller);
  }

  public boolean isActionEnabled()
  {
    return super.isActionEnabled() && getSDMView() != null;
  }

  public void actionPerformed(ActionEvent e)
  {
    getSDMView().fitTransformerToContent();
  }
}
