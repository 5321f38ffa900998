/*
 * Stand-in for com.ibm.ps.tv.api.TvClassifiedResTypeList of the topology viewer, written from the
 * callers in this project: resource types added with what they draw (field kind: node, bus,
 * connection or link); a type added again replaces the earlier one of its tag.
 */
package com.ibm.ps.tv.api;

public class TvClassifiedResTypeList extends TvResTypeList
{
  private void add(TvResType t, String kind)
  {
    TvResType old = findResType(t.getTag());
    if (old != null)
      remove(old);
    t.setString("kind", kind);
    add(t);
  }

  public void addNode(TvResType t) { add(t, "node"); }
  public void addBus(TvResType t) { add(t, "bus"); }
  public void addConnection(TvResType t) { add(t, "connection"); }
  public void addLink(TvResType t) { add(t, "link"); }
}
