/*
 * Stand-in for ilog.views.sdm.gui.IlvSDMGrapherDocumentViewInterface of the diagram library (ILOG
 * JViews Diagrammer), written from the callers in this project: a document view drawing the
 * diagram.
 */
package ilog.views.sdm.gui;

public interface IlvSDMGrapherDocumentViewInterface extends IlvSDMDocumentViewInterface
{
  /** Makes the mouse select and move again, with the application's select interactor. */
  void selectInteractor();
}
