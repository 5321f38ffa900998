/*
 * Stand-in for com.ibm.ps.tv.api.TvRes of the topology viewer, written from the callers in this
 * project: a resource shown by a node or a link. Fields: tag, name, ref.rt (its resource type),
 * stat (status value), stat.ts (status time), loc (location).
 */
package com.ibm.ps.tv.api;

import com.ibm.ps.reuse.data.RuMetaData;

import java.util.Date;

public class TvRes extends ATvMetaDataBasedInstance
{
  public TvRes(RuMetaData meta, String tag, String name, String resType, long status, Date statusTS, String location)
  {
    super(meta, tag);
    setString("name", name);
    setString("ref.rt", resType);
    setNumber("stat", status);
    if (statusTS != null)
      setObject("stat.ts", statusTS);
    if (location != null)
      setString("loc", location);
  }
}
