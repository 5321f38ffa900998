/*
 * Stand-in for ilog.views.sdm.gui.action.IlvSDMNotifiedAction of the diagram library (ILOG JViews
 * Diagrammer), written from the callers in this project: an action that sets its own state when
 * told, instead of being enabled by the controller.
 */
package ilog.views.sdm.gui.action;

public interface IlvSDMNotifiedAction
{
  void updateState(ActionStateChangedEvent e);
}
