/*
 * Stand-in for com.ibm.ps.tv.api.ATvMetaDataInstanceList of the topology viewer, written from the
 * callers in this project: a list of topology instances of one kind, searched by tag.
 */
package com.ibm.ps.tv.api;

import com.ibm.ps.reuse.coll.ARuHomogenousList;

import java.util.Iterator;

public abstract class ATvMetaDataInstanceList extends ARuHomogenousList
{
  protected ATvMetaDataInstanceList(Class elementType)
  {
    super(elementType);
  }

  /** The instance with this tag, or null. */
  public ATvMetaDataBasedInstance find(String tag)
  {
    for (Iterator it = iterator(); it.hasNext(); )
    {
      ATvMetaDataBasedInstance i = (ATvMetaDataBasedInstance) it.next();
      if (i.getTag().equals(tag))
        return i;
    }
    return null;
  }
}
