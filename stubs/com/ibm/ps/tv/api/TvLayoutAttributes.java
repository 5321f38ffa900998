/*
 * Stand-in for com.ibm.ps.tv.api.TvLayoutAttributes of the topology viewer, written from the
 * callers in this project: how layouts treat a node (drawn as a bus, kept in the centre, left
 * where it is, kept with a group).
 */
package com.ibm.ps.tv.api;

import com.ibm.ps.reuse.data.RuAttributes;

public class TvLayoutAttributes extends RuAttributes
{
  public TvLayoutAttributes()
  {
    super("layout", null);
  }

  public void setBus(Boolean b) { setObject("bus", b); }
  public void setCenter(Boolean b) { setObject("center", b); }
  public void setFixed(Boolean b) { setObject("fixed", b); }
  public void setGroup(String g) { setObject("group", g); }
}
