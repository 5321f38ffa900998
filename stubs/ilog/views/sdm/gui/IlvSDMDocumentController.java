/*
 * Stand-in for ilog.views.sdm.gui.IlvSDMDocumentController of the diagram library (ILOG JViews
 * Diagrammer), written from the callers in this project: ties an application to its documents,
 * their views and the actions. It knows the active document view, tells the listeners (the
 * application first) when it changes, and keeps each action's enabled state up to date; an action
 * is added with the class of what it works on (the application, a document, a document view).
 */
package ilog.views.sdm.gui;

import ilog.views.sdm.gui.action.ActionStateChangedEvent;
import ilog.views.sdm.gui.action.ActivateAction;
import ilog.views.sdm.gui.action.CopyAction;
import ilog.views.sdm.gui.action.CutAction;
import ilog.views.sdm.gui.action.DeleteAction;
import ilog.views.sdm.gui.action.FitToContentsAction;
import ilog.views.sdm.gui.action.IlvSDMAction;
import ilog.views.sdm.gui.action.IlvSDMNotifiedAction;
import ilog.views.sdm.gui.action.PasteAction;
import ilog.views.sdm.gui.action.RedoAction;
import ilog.views.sdm.gui.action.UndoAction;
import ilog.views.sdm.gui.action.ZoomInAction;
import ilog.views.sdm.gui.action.ZoomOutAction;
import ilog.views.sdm.gui.event.IlvSDMActiveDocumentViewListener;

import java.awt.AWTEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class IlvSDMDocumentController
{
  private final IlvSDMApplicationInterface application;
  private final List documents = new ArrayList();
  private final List actions = new ArrayList();
  private final List listeners = new ArrayList();
  private IlvSDMDocumentViewInterface activeView;

  public IlvSDMDocumentController(IlvSDMApplicationInterface application)
  {
    this.application = application;
    listeners.add(application);
  }

  public IlvSDMApplicationInterface getApplication() { return application; }

  /** Adds the standard editing and zooming actions. */
  public void initActions()
  {
    addAction(new CutAction(this), IlvSDMDocument.class);
    addAction(new CopyAction(this), IlvSDMDocument.class);
    addAction(new PasteAction(this), IlvSDMDocument.class);
    addAction(new DeleteAction(this), IlvSDMDocument.class);
    addAction(new UndoAction(this), IlvSDMDocument.class);
    addAction(new RedoAction(this), IlvSDMDocument.class);
    addAction(new ActivateAction(this), IlvSDMGrapherView.class);
    addAction(new FitToContentsAction(this), IlvSDMGrapherView.class);
    addAction(new ZoomInAction(this), IlvSDMGrapherView.class);
    addAction(new ZoomOutAction(this), IlvSDMGrapherView.class);
  }

  /** Adds an action that works on objects of target; an action of the same name is replaced. */
  public void addAction(IlvSDMAction action, Class target)
  {
    IlvSDMAction old = getAction((String) action.getValue(IlvSDMAction.NAME));
    if (old != null)
      actions.remove(old);
    action.setTarget(target);
    actions.add(action);
    action.setEnabled(action.isActionEnabled());
  }

  public IlvSDMAction getAction(String name)
  {
    for (Iterator it = actions.iterator(); it.hasNext(); )
    {
      IlvSDMAction a = (IlvSDMAction) it.next();
      if (a.getValue(IlvSDMAction.NAME).equals(name))
        return a;
    }
    return null;
  }

  public List getActions()
  {
    return new ArrayList(actions);
  }

  void addDocument(IlvSDMDocument d)
  {
    if (!documents.contains(d))
      documents.add(d);
  }

  public void removeDocument(IlvSDMDocument d)
  {
    documents.remove(d);
    if (activeView != null && activeView.getDocument() == d)
      setActiveDocumentView(null);
    else
      fireActionStateChangedEvent();
  }

  public List getDocuments() { return new ArrayList(documents); }

  /** The document of the active view, else the document opened last. */
  public IlvSDMDocument getActiveDocument()
  {
    return activeView != null ? activeView.getDocument() : documents.isEmpty() ? null : (IlvSDMDocument) documents.get(documents.size() - 1);
  }

  public IlvSDMDocumentViewInterface getActiveDocumentView() { return activeView; }

  public void setActiveDocumentView(IlvSDMDocumentViewInterface view)
  {
    if (view != activeView)
    {
      activeView = view;
      fireActiveDocumentViewChanged(null);
    }
  }

  public void addActiveDocumentViewListener(IlvSDMActiveDocumentViewListener l)
  {
    if (!listeners.contains(l))
      listeners.add(l);
  }

  public void removeActiveDocumentViewListener(IlvSDMActiveDocumentViewListener l)
  {
    listeners.remove(l);
  }

  public void fireActiveDocumentViewChanged(AWTEvent e)
  {
    for (Iterator it = new ArrayList(listeners).iterator(); it.hasNext(); )
      ((IlvSDMActiveDocumentViewListener) it.next()).activeDocumentViewChanged(e);
    application.updateActions(e);
    fireActionStateChangedEvent();
  }

  /** Brings every action's enabled state up to date. */
  public void fireActionStateChangedEvent()
  {
    ActionStateChangedEvent e = new ActionStateChangedEvent(this);
    for (Iterator it = new ArrayList(actions).iterator(); it.hasNext(); )
    {
      IlvSDMAction a = (IlvSDMAction) it.next();
      if (a instanceof IlvSDMNotifiedAction)
        ((IlvSDMNotifiedAction) a).updateState(e);
      else
        a.setEnabled(a.isActionEnabled());
    }
  }
}
