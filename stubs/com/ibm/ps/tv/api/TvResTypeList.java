/*
 * Stand-in for com.ibm.ps.tv.api.TvResTypeList of the topology viewer, written from the callers in
 * this project: the resource types known to an application.
 */
package com.ibm.ps.tv.api;

public class TvResTypeList extends ATvMetaDataInstanceList
{
  public TvResTypeList()
  {
    super(TvResType.class);
  }

  public TvResType findResType(String tag)
  {
    return (TvResType) find(tag);
  }
}
