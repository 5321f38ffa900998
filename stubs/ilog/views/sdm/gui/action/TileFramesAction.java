/*
 * Stand-in for ilog.views.sdm.gui.action.TileFramesAction of the diagram library (ILOG JViews
 * Diagrammer), written from the callers in this project: arranges the application's frames side by
 * side.
 */
package ilog.views.sdm.gui.action;

import ilog.views.sdm.gui.IlvSDMDocumentController;

import java.awt.event.ActionEvent;

public class TileFramesAction extends IlvSDMAction
{
  public TileFramesAction(IlvSDMDocumentController controller)
  {
    super("Tile", "Arranges the application's frames side by side", "", controller);
  }

  public void actionPerformed(ActionEvent e)
  {
    getDocumentController().getApplication().tileFrames();
  }
}
