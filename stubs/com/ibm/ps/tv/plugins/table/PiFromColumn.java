/*
 * Stand-in for com.ibm.ps.tv.plugins.table.PiFromColumn of the topology viewer's table plugin,
 * written from the callers in this project: the name of the node a link or connection comes from.
 */
package com.ibm.ps.tv.plugins.table;

import com.ibm.ps.tv.api.ITvDisplayableElementInfo;
import com.ibm.ps.tv.api.ITvViewer;

public class PiFromColumn extends APiColumn
{
  public PiFromColumn(ITvViewer viewer)
  {
    super(viewer, "ref.res.from", text(viewer, "com.ibm.ps.tv.ref.res.from"));
  }

  public Class getColumnClass() { return String.class; }

  public Object getValue(ITvDisplayableElementInfo e)
  {
    String tag = e.getElement().getString("ref.from");
    ITvDisplayableElementInfo node = tag == null ? null : getViewer().getModel().findElementInfo(tag);
    return node != null ? node.getName() : tag;
  }
}
