/*
 * Stand-in for com.ibm.ps.tv.plugins.table.PiToColumn of the topology viewer's table plugin,
 * written from the callers in this project: the name of the node a link or connection goes to.
 */
package com.ibm.ps.tv.plugins.table;

import com.ibm.ps.tv.api.ITvDisplayableElementInfo;
import com.ibm.ps.tv.api.ITvViewer;

public class PiToColumn extends APiColumn
{
  public PiToColumn(ITvViewer viewer)
  {
    super(viewer, "ref.res.to", text(viewer, "com.ibm.ps.tv.ref.res.to"));
  }

  public Class getColumnClass() { return String.class; }

  public Object getValue(ITvDisplayableElementInfo e)
  {
    String tag = e.getElement().getString("ref.to");
    ITvDisplayableElementInfo node = tag == null ? null : getViewer().getModel().findElementInfo(tag);
    return node != null ? node.getName() : tag;
  }
}
