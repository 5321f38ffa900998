/*
 * Stand-in for com.ibm.ps.tv.api.TvStatusList of the topology viewer, written from the callers in
 * this project: the statuses known to an application.
 */
package com.ibm.ps.tv.api;

import com.ibm.ps.reuse.coll.ARuHomogenousList;

import java.util.Iterator;

public class TvStatusList extends ARuHomogenousList
{
  public TvStatusList()
  {
    super(TvStatus.class);
  }

  /** The status of this value, or null. */
  public TvStatus findStatus(long value)
  {
    for (Iterator it = iterator(); it.hasNext(); )
    {
      TvStatus s = (TvStatus) it.next();
      if (s.getValue() == value)
        return s;
    }
    return null;
  }
}
