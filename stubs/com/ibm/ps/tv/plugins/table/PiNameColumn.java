/*
 * Stand-in for com.ibm.ps.tv.plugins.table.PiNameColumn of the topology viewer's table plugin,
 * written from the callers in this project: the name column.
 */
package com.ibm.ps.tv.plugins.table;

import com.ibm.ps.tv.api.ITvDisplayableElementInfo;
import com.ibm.ps.tv.api.ITvViewer;

public class PiNameColumn extends APiColumn
{
  public PiNameColumn(ITvViewer viewer)
  {
    super(viewer, "res.name", text(viewer, "com.ibm.ps.tv.res.name"));
  }

  public Class getColumnClass() { return String.class; }

  public Object getValue(ITvDisplayableElementInfo e)
  {
    return e.getName();
  }
}
