/*
 * Stand-in for ilog.views.sdm.gui.event.IlvSDMActiveDocumentViewListener of the diagram library
 * (ILOG JViews Diagrammer), written from the callers in this project: told when another document
 * view becomes the active one.
 */
package ilog.views.sdm.gui.event;

import java.awt.AWTEvent;
import java.util.EventListener;

public interface IlvSDMActiveDocumentViewListener extends EventListener
{
  void activeDocumentViewChanged(AWTEvent e);
}
