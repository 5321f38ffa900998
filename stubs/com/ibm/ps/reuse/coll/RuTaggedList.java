/*
 * Stand-in for com.ibm.ps.reuse.coll.RuTaggedList of the topology viewer's helper library, written
 * from the callers in this project: a list of RuTagged objects searched by tag.
 */
package com.ibm.ps.reuse.coll;

import java.util.Iterator;

public class RuTaggedList extends ARuHomogenousList
{
  public RuTaggedList()
  {
    this(RuTagged.class);
  }

  public RuTaggedList(Class elementType)
  {
    super(elementType);
  }

  /** The first element with this tag, or null. */
  public Object find(String tag)
  {
    for (Iterator it = iterator(); it.hasNext(); )
    {
      RuTagged t = (RuTagged) it.next();
      if (t != null && t.getTag().equals(tag))
        return t;
    }
    return null;
  }
}
