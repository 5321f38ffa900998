/*
 * Stand-in for ilog.views.sdm.gui.IlvSDMFrameInterface of the diagram library (ILOG JViews
 * Diagrammer), written from the callers in this project: the frame showing a document view.
 */
package ilog.views.sdm.gui;

public interface IlvSDMFrameInterface
{
  IlvSDMDocumentViewInterface getDocumentView();
  /** Closing asks the document (acceptClose) first. */
  void setClosed(boolean closed);
}
