/*
 * Stand-in for ilog.views.sdm.gui.action.ShowOverviewAction of the diagram library (ILOG JViews
 * Diagrammer), written from the callers in this project: a toggle asking the application to show
 * or hide its overview.
 */
package ilog.views.sdm.gui.action;

import ilog.views.sdm.gui.IlvSDMDocumentController;

import java.awt.event.ActionEvent;

public class ShowOverviewAction extends IlvSDMAction
{
  public ShowOverviewAction(IlvSDMDocumentController controller)
  {
    super("Overview", "Shows the overview of the diagram", "", controller);
    setSelectionState(false);
  }

  public void actionPerformed(ActionEvent e)
  {
    setSelectionState(!getSelectionState());
    if (getSelectionState())
      getDocumentController().getApplication().showOverview();
    else
      getDocumentController().getApplication().hideOverview();
  }
}
