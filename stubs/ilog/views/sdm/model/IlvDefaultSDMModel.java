/*
 * Stand-in for ilog.views.sdm.model.IlvDefaultSDMModel of the diagram library (ILOG JViews
 * Diagrammer), written from the callers in this project: a diagram model holding
 * IlvDefaultSDMNode and IlvDefaultSDMLink objects, each with an ID unique in the model. It also
 * tells what operation brings objects in (OPERATION_PASTE, OPERATION_DROP), for code that handles
 * added objects differently then.
 */
package ilog.views.sdm.model;

import ilog.views.sdm.IlvSDMModel;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class IlvDefaultSDMModel implements IlvSDMModel
{
  public static final int OPERATION_NONE = 0;
  public static final int OPERATION_PASTE = 1;
  public static final int OPERATION_DROP = 2;

  private final List top = new ArrayList();
  private final Map children = new HashMap();    // parent -> List
  private final Map parents = new HashMap();     // object -> parent
  private final Set ids = new HashSet();
  private final PropertyChangeSupport events = new PropertyChangeSupport(this);
  private int operation = OPERATION_NONE;

  public void setOperationInProgress(int op) { operation = op; }
  public int getOperationInProgress() { return operation; }

  private List list(Object parent)
  {
    if (parent == null)
      return top;
    List l = (List) children.get(parent);
    if (l == null)
      children.put(parent, l = new ArrayList());
    return l;
  }

  public Enumeration getObjects() { return Collections.enumeration(new ArrayList(top)); }
  public Enumeration getChildren(Object parent) { return Collections.enumeration(new ArrayList(list(parent))); }
  public Object getParent(Object obj) { return parents.get(obj); }
  public boolean contains(Object obj) { return parents.containsKey(obj); }

  public void addObject(Object obj, Object parent, Object before)
  {
    boolean moving = contains(obj);
    if (moving)
      list(parents.get(obj)).remove(obj);
    else
    {
      IlvDefaultSDMNode n = (IlvDefaultSDMNode) obj;
      if (n.getID() == null || ids.contains(n.getID()))
        n.setID(allocID(n.getID() != null ? n.getID() : n.getTag()));
      ids.add(n.getID());
    }
    List l = list(parent);
    int at = before == null ? -1 : l.indexOf(before);
    l.add(at < 0 ? l.size() : at, obj);
    parents.put(obj, parent);
    events.firePropertyChange(moving ? "property" : "objectAdded", null, obj);
  }

  public void removeObject(Object obj)
  {
    if (!contains(obj))
      return;
    for (Iterator it = new ArrayList(list(obj)).iterator(); it.hasNext(); )
      removeObject(it.next());
    for (Iterator it = new ArrayList(parents.keySet()).iterator(); it.hasNext(); )
    {
      Object o = it.next();
      if (isLink(o) && (getFrom(o) == obj || getTo(o) == obj))
        removeObject(o);
    }
    list(parents.remove(obj)).remove(obj);
    children.remove(obj);
    ids.remove(getID(obj));
    events.firePropertyChange("objectRemoved", obj, null);
  }

  public boolean isLink(Object obj) { return obj instanceof IlvDefaultSDMLink; }
  public Object getFrom(Object link) { return ((IlvDefaultSDMLink) link).getFrom(); }
  public Object getTo(Object link) { return ((IlvDefaultSDMLink) link).getTo(); }
  public String getID(Object obj) { return ((IlvDefaultSDMNode) obj).getID(); }
  public String getTag(Object obj) { return ((IlvDefaultSDMNode) obj).getTag(); }
  public Object getObjectProperty(Object obj, String name) { return ((IlvDefaultSDMNode) obj).getProperty(name); }

  public void setObjectProperty(Object obj, String name, Object value)
  {
    ((IlvDefaultSDMNode) obj).setProperty(name, value);
    events.firePropertyChange("property", name, obj);
  }

  public Object createNode(String tag) { return new IlvDefaultSDMNode(tag); }
  public Object createLink(String tag) { return new IlvDefaultSDMLink(tag); }

  public String allocID(String id)
  {
    String base = id == null || id.length() == 0 ? "object" : id;
    String s = base;
    for (int n = 1; ids.contains(s); n++)
      s = base + n;
    return s;
  }

  public void addPropertyChangeListener(PropertyChangeListener l) { events.addPropertyChangeListener(l); }
  public void removePropertyChangeListener(PropertyChangeListener l) { events.removePropertyChangeListener(l); }
}
