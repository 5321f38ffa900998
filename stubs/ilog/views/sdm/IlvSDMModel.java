/*
 * Stand-in for ilog.views.sdm.IlvSDMModel of the diagram library (ILOG JViews Diagrammer), written
 * from the callers in this project: the data model of a diagram, nodes and links (a link joins two
 * nodes) with named properties, nodes possibly inside a parent node (a group). Listeners hear
 * "objectAdded" and "objectRemoved" (new or old value the object) and "property" events (new
 * value the object whose property changed).
 */
package ilog.views.sdm;

import java.beans.PropertyChangeListener;
import java.util.Enumeration;

public interface IlvSDMModel
{
  /** The objects at the top (not inside a group). */
  Enumeration getObjects();
  Enumeration getChildren(Object parent);
  Object getParent(Object obj);
  /** Adds obj under parent (null: at the top) before before (null: last); an object already in the model moves there. */
  void addObject(Object obj, Object parent, Object before);
  /** Removes obj with what it contains and the links attached to them. */
  void removeObject(Object obj);
  boolean contains(Object obj);
  boolean isLink(Object obj);
  Object getFrom(Object link);
  Object getTo(Object link);
  String getID(Object obj);
  String getTag(Object obj);
  Object getObjectProperty(Object obj, String name);
  void setObjectProperty(Object obj, String name, Object value);
  Object createNode(String tag);
  Object createLink(String tag);
  /** An ID no object of the model has, made from id. */
  String allocID(String id);
  void addPropertyChangeListener(PropertyChangeListener l);
  void removePropertyChangeListener(PropertyChangeListener l);
}
