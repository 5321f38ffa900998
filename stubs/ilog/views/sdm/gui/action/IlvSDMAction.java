/*
 * Stand-in for ilog.views.sdm.gui.action.IlvSDMAction of the diagram library (ILOG JViews
 * Diagrammer), written from the callers in this project: a Swing action of a document controller,
 * working on the active document or document view. It is enabled when what it works on (the class
 * it was added for) is there.
 */
package ilog.views.sdm.gui.action;

import ilog.views.sdm.IlvSDMView;
import ilog.views.sdm.gui.IlvSDMDocument;
import ilog.views.sdm.gui.IlvSDMDocumentController;
import ilog.views.sdm.gui.IlvSDMDocumentViewInterface;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

public abstract class IlvSDMAction extends AbstractAction
{
  private final IlvSDMDocumentController controller;
  private Class target;

  /** accelerator: a KeyStroke text such as "ctrl X", or empty for none. */
  protected IlvSDMAction(String name, String description, String accelerator, IlvSDMDocumentController controller)
  {
    super(name);
    this.controller = controller;
    putValue(SHORT_DESCRIPTION, description);
    if (accelerator != null && accelerator.length() > 0)
      putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(accelerator));
  }

  public IlvSDMDocumentController getDocumentController() { return controller; }
  public IlvSDMDocument getDocument() { return controller.getActiveDocument(); }
  public IlvSDMDocumentViewInterface getDocumentView() { return controller.getActiveDocumentView(); }

  /** The diagram view of the active document view, or null. */
  protected IlvSDMView getSDMView()
  {
    return getDocumentView() == null ? null : getDocumentView().getView();
  }

  public void setTarget(Class target) { this.target = target; }

  /** For toggles: whether the action is on. */
  public void setSelectionState(boolean on) { putValue(SELECTED_KEY, Boolean.valueOf(on)); }
  public boolean getSelectionState() { return Boolean.TRUE.equals(getValue(SELECTED_KEY)); }

  public boolean isActionEnabled()
  {
    Object app = controller.getApplication();
    return target == null || target.isInstance(app) || target.isInstance(getDocument()) || target.isInstance(getDocumentView());
  }
}
