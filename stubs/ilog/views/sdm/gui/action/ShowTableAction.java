/*
 * Stand-in for ilog.views.sdm.gui.action.ShowTableAction of the diagram library (ILOG JViews
 * Diagrammer), written from the callers in this project: a toggle asking the application to show
 * or hide its table view.
 */
package ilog.views.sdm.gui.action;

import ilog.views.sdm.gui.IlvSDMDocumentController;

import java.awt.event.ActionEvent;

public class ShowTableAction extends IlvSDMAction
{
  public ShowTableAction(IlvSDMDocumentController controller)
  {
    super("Table", "Shows the diagram as a table", "", controller);
    setSelectionState(false);
  }

  public void actionPerformed(ActionEvent e)
  {
    setSelectionState(!getSelectionState());
    if (getSelectionState())
      getDocumentController().getApplication().showTableView(null);
    else
      getDocumentController().getApplication().hideTableView();
  }
}
