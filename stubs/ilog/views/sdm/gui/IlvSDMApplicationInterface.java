/*
 * Stand-in for ilog.views.sdm.gui.IlvSDMApplicationInterface of the diagram library (ILOG JViews
 * Diagrammer), written from the callers in this project: the application hosting documents, as
 * the document controller and its actions use it.
 */
package ilog.views.sdm.gui;

import ilog.views.interactor.IlvSelectInteractor;
import ilog.views.sdm.gui.event.IlvSDMActiveDocumentViewListener;

import java.awt.AWTEvent;

public interface IlvSDMApplicationInterface extends IlvSDMActiveDocumentViewListener
{
  IlvSDMDocumentController getDocumentController();
  /** Told after the active document view changed, to update its own actions. */
  void updateActions(AWTEvent e);
  /** The style sheet diagrams of this application are drawn with. */
  String getDefaultStylesheet();
  /** The select interactor of the diagram views. */
  IlvSelectInteractor createSelectInteractor();
  void tileFrames();
  void cascadeFrames();
  void showOverview();
  void hideOverview();
  void showTableView(String type);
  void hideTableView();
}
