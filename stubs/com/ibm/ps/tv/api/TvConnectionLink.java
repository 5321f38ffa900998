/*
 * Stand-in for com.ibm.ps.tv.api.TvConnectionLink of the topology viewer, written from the callers
 * in this project: a connection between the nodes ref.from and ref.to, of the resource type ref.rt,
 * with no resource of its own (an arrow is drawn when the number field arrow is 1).
 */
package com.ibm.ps.tv.api;

import com.ibm.ps.reuse.data.RuMetaData;

public class TvConnectionLink extends ATvMetaDataBasedInstance
{
  public TvConnectionLink(RuMetaData meta, String tag, String type, String fromNode, String toNode)
  {
    this(meta, tag, type, fromNode, toNode, null);
  }

  public TvConnectionLink(RuMetaData meta, String tag, String type, String fromNode, String toNode, String name)
  {
    super(meta, tag);
    setString("ref.rt", type);
    setString("ref.from", fromNode);
    setString("ref.to", toNode);
    if (name != null)
      setString("name", name);
  }
}
