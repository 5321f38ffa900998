/*
 * Stand-in for ilog.views.sdm.model.IlvDefaultSDMNode of the diagram library (ILOG JViews
 * Diagrammer), written from the callers in this project: a node of an IlvDefaultSDMModel, with a
 * tag (its kind), an ID and named properties. Properties the diagram view reads: x and y (where it
 * is), name or label (its label), Icon (URL of its picture), tooltiptext, CSSclass (anchor: a
 * small point; unsupported: drawn faint).
 */
package ilog.views.sdm.model;

import java.util.Enumeration;
import java.util.Hashtable;

public class IlvDefaultSDMNode implements Cloneable
{
  private final String tag;
  private String id;
  private Hashtable properties = new Hashtable();

  public IlvDefaultSDMNode(String tag)
  {
    this.tag = tag;
  }

  public String getTag() { return tag; }
  public String getID() { return id; }
  public void setID(String id) { this.id = id; }

  public Object getProperty(String name)
  {
    return properties.get(name);
  }

  /** A null value removes the property. */
  public void setProperty(String name, Object value)
  {
    if (value == null)
      properties.remove(name);
    else
      properties.put(name, value);
  }

  public Enumeration getPropertyNames()
  {
    return properties.keys();
  }

  /** A copy with its own properties and no ID. */
  public Object clone()
  {
    try
    {
      IlvDefaultSDMNode c = (IlvDefaultSDMNode) super.clone();
      c.properties = (Hashtable) properties.clone();
      c.id = null;
      return c;
    }
    catch (CloneNotSupportedException e)
    {
      throw new IllegalStateException(e.toString());
    }
  }

  public String toString()
  {
    return tag + "[" + id + "]";
  }
}
