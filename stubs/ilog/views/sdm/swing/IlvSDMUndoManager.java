/*
 * Stand-in for ilog.views.sdm.swing.IlvSDMUndoManager of the diagram library (ILOG JViews
 * Diagrammer), written from the callers in this project: the undo manager of a diagram. Its
 * UndoSDMModel stands before the real (filtered) model: changes made through it are recorded as
 * undoable edits; those made between setAdjusting(true) and setAdjusting(false) undo as one.
 */
package ilog.views.sdm.swing;

import ilog.views.sdm.IlvSDMModel;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

public class IlvSDMUndoManager extends UndoManager
{
  /** The model before the real one, recording what is done through it. */
  public static class UndoSDMModel implements IlvSDMModel
  {
    private final IlvSDMModel model;
    private final IlvSDMUndoManager undo;
    private CompoundEdit group;
    private boolean replaying;

    public UndoSDMModel(IlvSDMModel filtered, IlvSDMUndoManager undo)
    {
      this.model = filtered;
      this.undo = undo;
    }

    public IlvSDMModel getFilteredModel() { return model; }

    public void setAdjusting(boolean adjusting)
    {
      if (adjusting && group == null)
        group = new CompoundEdit();
      else if (!adjusting && group != null)
      {
        CompoundEdit g = group;
        group = null;
        g.end();
        if (g.isSignificant())
          undo.addEdit(g);
      }
    }

    private void record(UndoableEdit e)
    {
      if (replaying)
        return;
      if (group != null)
        group.addEdit(e);
      else
        undo.addEdit(e);
    }

    /** One change: redo does it, undo puts back what was. */
    private abstract class Change extends AbstractUndoableEdit
    {
      abstract void apply(boolean forward);

      public void undo() { super.undo(); run(false); }
      public void redo() { super.redo(); run(true); }

      private void run(boolean forward)
      {
        replaying = true;
        try
        {
          apply(forward);
        }
        finally
        {
          replaying = false;
        }
      }
    }

    public void addObject(final Object obj, final Object parent, final Object before)
    {
      final boolean moving = model.contains(obj);
      final Object oldParent = model.getParent(obj);
      model.addObject(obj, parent, before);
      record(new Change()
      {
        void apply(boolean forward)
        {
          if (forward)
            model.addObject(obj, parent, before);
          else if (moving)
            model.addObject(obj, oldParent, null);
          else
            model.removeObject(obj);
        }
      });
    }

    public void removeObject(final Object obj)
    {
      if (!model.contains(obj))
        return;
      final List gone = new ArrayList(), where = new ArrayList();
      collect(obj, gone, where);
      model.removeObject(obj);
      record(new Change()
      {
        void apply(boolean forward)
        {
          if (forward)
            model.removeObject(obj);
          else
            for (int i = 0; i < gone.size(); i++)
              model.addObject(gone.get(i), where.get(i), null);
        }
      });
    }

    /** obj and all removing it takes along, nodes before links, with their parents. */
    private void collect(Object obj, List gone, List where)
    {
      if (gone.contains(obj))
        return;
      gone.add(isLink(obj) ? gone.size() : 0, obj);
      where.add(isLink(obj) ? where.size() : 0, model.getParent(obj));
      for (Enumeration e = model.getChildren(obj); e.hasMoreElements(); )
        collect(e.nextElement(), gone, where);
      List all = new ArrayList();
      all(null, all);
      for (int i = 0; i < all.size(); i++)
        if (isLink(all.get(i)) && (getFrom(all.get(i)) == obj || getTo(all.get(i)) == obj))
          collect(all.get(i), gone, where);
    }

    private void all(Object parent, List into)
    {
      for (Enumeration e = parent == null ? model.getObjects() : model.getChildren(parent); e.hasMoreElements(); )
      {
        Object o = e.nextElement();
        into.add(o);
        all(o, into);
      }
    }

    public void setObjectProperty(final Object obj, final String name, final Object value)
    {
      final Object old = model.getObjectProperty(obj, name);
      model.setObjectProperty(obj, name, value);
      record(new Change()
      {
        void apply(boolean forward)
        {
          model.setObjectProperty(obj, name, forward ? value : old);
        }
      });
    }

    public Enumeration getObjects() { return model.getObjects(); }
    public Enumeration getChildren(Object parent) { return model.getChildren(parent); }
    public Object getParent(Object obj) { return model.getParent(obj); }
    public boolean contains(Object obj) { return model.contains(obj); }
    public boolean isLink(Object obj) { return model.isLink(obj); }
    public Object getFrom(Object link) { return model.getFrom(link); }
    public Object getTo(Object link) { return model.getTo(link); }
    public String getID(Object obj) { return model.getID(obj); }
    public String getTag(Object obj) { return model.getTag(obj); }
    public Object getObjectProperty(Object obj, String name) { return model.getObjectProperty(obj, name); }
    public Object createNode(String tag) { return model.createNode(tag); }
    public Object createLink(String tag) { return model.createLink(tag); }
    public String allocID(String id) { return model.allocID(id); }
    public void addPropertyChangeListener(PropertyChangeListener l) { model.addPropertyChangeListener(l); }
    public void removePropertyChangeListener(PropertyChangeListener l) { model.removePropertyChangeListener(l); }
  }
}
