/*
 * Stand-in for com.ibm.ps.tv.plugins.table.PiStatusColumn of the topology viewer's table plugin,
 * written from the callers in this project: the status column (the status's label).
 */
package com.ibm.ps.tv.plugins.table;

import com.ibm.ps.tv.api.ITvDisplayableElementInfo;
import com.ibm.ps.tv.api.ITvViewer;
import com.ibm.ps.tv.api.TvStatus;

public class PiStatusColumn extends APiColumn
{
  public PiStatusColumn(ITvViewer viewer)
  {
    super(viewer, "res.stat", text(viewer, "com.ibm.ps.tv.res.stat"));
  }

  public Class getColumnClass() { return String.class; }

  public Object getValue(ITvDisplayableElementInfo e)
  {
    TvStatus s = e.getStatus();
    return s != null ? text(getViewer(), s.getString("label")) : e.getRes() == null ? null : e.getRes().getString("stat");
  }
}
