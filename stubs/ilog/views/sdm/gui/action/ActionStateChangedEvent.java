/*
 * Stand-in for ilog.views.sdm.gui.action.ActionStateChangedEvent of the diagram library (ILOG
 * JViews Diagrammer), written from the callers in this project: tells notified actions that the
 * state they depend on (document, selection, changes) may have changed.
 */
package ilog.views.sdm.gui.action;

import java.util.EventObject;

public class ActionStateChangedEvent extends EventObject
{
  public ActionStateChangedEvent(Object source)
  {
    super(source);
  }
}
