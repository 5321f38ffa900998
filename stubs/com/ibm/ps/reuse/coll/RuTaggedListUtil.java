/*
 * Stand-in for com.ibm.ps.reuse.coll.RuTaggedListUtil of the topology viewer's helper library,
 * written from the callers in this project.
 */
package com.ibm.ps.reuse.coll;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RuTaggedListUtil
{
  /** A sorted copy of a list of IRuSortable objects; the list itself is left as it is. */
  public static List sort(RuTaggedList list, boolean ascending, boolean caseSensitive)
  {
    List copy = new ArrayList(list);
    Collections.sort(copy, new RuComparators.Sortable(ascending, caseSensitive));
    return copy;
  }
}
