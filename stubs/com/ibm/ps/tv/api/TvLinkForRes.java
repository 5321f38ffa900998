/*
 * Stand-in for com.ibm.ps.tv.api.TvLinkForRes of the topology viewer, written from the callers in
 * this project: a link between the nodes ref.from and ref.to showing the resource ref.res.
 */
package com.ibm.ps.tv.api;

import com.ibm.ps.reuse.data.RuMetaData;

public class TvLinkForRes extends ATvMetaDataBasedInstance
{
  public TvLinkForRes(RuMetaData meta, String tag, String resTag, String fromNode, String toNode)
  {
    super(meta, tag);
    setString("ref.res", resTag);
    setString("ref.from", fromNode);
    setString("ref.to", toNode);
  }
}
