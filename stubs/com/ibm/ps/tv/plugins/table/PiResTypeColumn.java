/*
 * Stand-in for com.ibm.ps.tv.plugins.table.PiResTypeColumn of the topology viewer's table plugin,
 * written from the callers in this project: the resource type column (the type's name).
 */
package com.ibm.ps.tv.plugins.table;

import com.ibm.ps.tv.api.ITvDisplayableElementInfo;
import com.ibm.ps.tv.api.ITvViewer;
import com.ibm.ps.tv.api.TvResType;

public class PiResTypeColumn extends APiColumn
{
  public PiResTypeColumn(ITvViewer viewer)
  {
    super(viewer, "res.rt", text(viewer, "com.ibm.ps.tv.res.rt"));
  }

  public Class getColumnClass() { return String.class; }

  public Object getValue(ITvDisplayableElementInfo e)
  {
    TvResType t = e.getResType();
    return t == null ? e.getElement().getString("ref.rt") : t.getString("name") == null ? t.getTag() : text(getViewer(), t.getString("name"));
  }
}
