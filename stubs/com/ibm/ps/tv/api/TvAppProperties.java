/*
 * Stand-in for com.ibm.ps.tv.api.TvAppProperties of the topology viewer, written from the callers
 * in this project: the settings of an application, such as its plugins, in layers.
 */
package com.ibm.ps.tv.api;

import com.ibm.ps.reuse.data.RuCodePlugin;
import com.ibm.ps.reuse.data.RuDataMap;
import com.ibm.ps.reuse.data.RuMetaData;

public class TvAppProperties extends RuDataMap
{
  public TvAppProperties(RuMetaData meta)
  {
    super(meta);
  }

  /** Puts ap on top of the layers. */
  public void addLayer(TvAppProperties ap)
  {
    addLayer(ap, Integer.MAX_VALUE);
  }

  public void setPlugin(String key, RuCodePlugin plugin)
  {
    setObject(key, plugin);
  }

  public RuCodePlugin getPlugin(String key)
  {
    Object o = getObject(key);
    return o instanceof RuCodePlugin ? (RuCodePlugin) o : null;
  }
}
