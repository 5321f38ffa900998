/*
 * Stand-in for com.ibm.ps.tv.api.TvNodeForRes of the topology viewer, written from the callers in
 * this project: a node of the graphic view showing the resource named in ref.res.
 */
package com.ibm.ps.tv.api;

import com.ibm.ps.reuse.data.RuMetaData;

public class TvNodeForRes extends ATvMetaDataBasedInstance
{
  public TvNodeForRes(RuMetaData meta, String tag, String resTag)
  {
    super(meta, tag);
    setString("ref.res", resTag);
    setObject("layout", new TvLayoutAttributes());
  }

  public TvLayoutAttributes getLayoutAttributes()
  {
    return (TvLayoutAttributes) getObject("layout");
  }
}
