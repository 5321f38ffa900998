/*
 * Stand-in for com.ibm.ps.tv.api.ATvMetaDataBasedInstance of the topology viewer, written from the
 * callers in this project: a topology instance (resource, type, node, link, connection), a data
 * map known by its "tag" field, with user-interface states.
 */
package com.ibm.ps.tv.api;

import com.ibm.ps.reuse.data.RuDataMap;
import com.ibm.ps.reuse.data.RuMetaData;

public abstract class ATvMetaDataBasedInstance extends RuDataMap implements ITvFieldAccess_UIStates
{
  private final TvUIStates states = new TvUIStates();

  protected ATvMetaDataBasedInstance(RuMetaData meta, String tag)
  {
    super(meta);
    setString("tag", tag);
  }

  public final String getTag()
  {
    return getString("tag");
  }

  public final TvUIStates getUIStates()
  {
    return states;
  }

  public boolean equals(Object o)
  {
    return o == this;
  }

  public int hashCode()
  {
    return System.identityHashCode(this);
  }
}
