/*
 * Stand-in for com.ibm.ps.tv.api.TvViewerProperties of the topology viewer, written from the
 * callers in this project: the settings of a viewer (name, type, mode, layout.style,
 * layout.on.open, table.flags, label.conn and label.link attributes, the attributes of each
 * layout), in layers as RuDataMap keeps them.
 */
package com.ibm.ps.tv.api;

import com.ibm.ps.reuse.data.RuDataMap;
import com.ibm.ps.reuse.data.RuMetaData;

import java.util.Map;
import java.util.TreeMap;

public class TvViewerProperties extends RuDataMap
{
  public TvViewerProperties(RuMetaData meta)
  {
    super(meta);
  }

  /** This layer's own settings as text, in key order. */
  public String toInstanceString()
  {
    Map own = new TreeMap();
    own.putAll(this);
    return own.toString();
  }
}
