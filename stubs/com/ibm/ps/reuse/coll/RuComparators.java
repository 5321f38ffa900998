/*
 * Stand-in for com.ibm.ps.reuse.coll.RuComparators of the topology viewer's helper library, written
 * from the callers in this project: comparators for the library's objects.
 */
package com.ibm.ps.reuse.coll;

import com.ibm.ps.reuse.gen.IRuSortable;

import java.util.Comparator;

public class RuComparators
{
  /** Orders IRuSortable objects by their sort strings. */
  public static class Sortable implements Comparator
  {
    private final boolean ascending;
    private final boolean caseSensitive;

    public Sortable(boolean ascending, boolean caseSensitive)
    {
      this.ascending = ascending;
      this.caseSensitive = caseSensitive;
    }

    public int compare(Object a, Object b)
    {
      String x = ((IRuSortable) a).getSortString(), y = ((IRuSortable) b).getSortString();
      x = x == null ? "" : x;
      y = y == null ? "" : y;
      int c = caseSensitive ? x.compareTo(y) : x.compareToIgnoreCase(y);
      return ascending ? c : -c;
    }
  }
}
