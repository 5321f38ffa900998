/*
 * Stand-in for ilog.views.sdm.gui.IlvSDMDocumentViewInterface of the diagram library (ILOG JViews
 * Diagrammer), written from the callers in this project: a view of a document, shown in a frame.
 */
package ilog.views.sdm.gui;

import ilog.views.sdm.IlvSDMView;
import ilog.views.sdm.gui.event.IlvSDMActiveDocumentViewListener;

public interface IlvSDMDocumentViewInterface extends IlvSDMActiveDocumentViewListener
{
  IlvSDMDocument getDocument();
  /** The diagram view, or null for a view that shows no diagram. */
  IlvSDMView getView();
  IlvSDMFrameInterface getFrame();
}
