/*
 * Stand-in for com.ibm.ps.tv.api.TvConnectionLinkList of the topology viewer, written from the
 * callers in this project: the connections of a content list.
 */
package com.ibm.ps.tv.api;

public class TvConnectionLinkList extends ATvMetaDataInstanceList
{
  public TvConnectionLinkList()
  {
    super(TvConnectionLink.class);
  }

  public boolean contains(String tag)
  {
    return find(tag) != null;
  }
}
