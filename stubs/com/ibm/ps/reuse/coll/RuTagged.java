/*
 * Stand-in for com.ibm.ps.reuse.coll.RuTagged of the topology viewer's helper library, written from
 * the callers in this project: an object known by a tag, kept in an RuTaggedList.
 */
package com.ibm.ps.reuse.coll;

public class RuTagged
{
  private final String tag;

  public RuTagged(String tag)
  {
    this.tag = tag;
  }

  public final String getTag()
  {
    return tag;
  }

  public String toString()
  {
    return getClass().getName() + "[" + tag + "]";
  }
}
