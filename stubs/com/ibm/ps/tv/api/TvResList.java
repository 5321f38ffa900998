/*
 * Part of the stand-in for the topology viewer API (com.ibm.ps.tv.api), written from the callers in
 * this project: the resources of a content list.
 */
package com.ibm.ps.tv.api;

public class TvResList extends ATvMetaDataInstanceList
{
  public TvResList()
  {
    super(TvRes.class);
  }

  public TvRes findRes(String tag)
  {
    return (TvRes) find(tag);
  }
}
