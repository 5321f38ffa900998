/*
 * Stand-in for com.ibm.ps.reuse.coll.ARuHomogenousList of the topology viewer's helper library,
 * written from the callers in this project: a list that takes only elements of one type (others
 * are refused with a ClassCastException).
 */
package com.ibm.ps.reuse.coll;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public abstract class ARuHomogenousList extends ArrayList
{
  private final Class type;

  protected ARuHomogenousList(Class elementType)
  {
    type = elementType;
  }

  private Object check(Object o)
  {
    if (o != null && !type.isInstance(o))
      throw new ClassCastException(o.getClass().getName() + " is not a " + type.getName());
    return o;
  }

  public boolean add(Object o) { return super.add(check(o)); }
  public void add(int i, Object o) { super.add(i, check(o)); }
  public Object set(int i, Object o) { return super.set(i, check(o)); }

  public boolean addAll(Collection c)
  {
    for (Iterator it = c.iterator(); it.hasNext(); )
      check(it.next());
    return super.addAll(c);
  }
}
