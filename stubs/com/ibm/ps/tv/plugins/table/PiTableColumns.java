/*
 * Stand-in for com.ibm.ps.tv.plugins.table.PiTableColumns of the topology viewer's table plugin,
 * written from the callers in this project: the standard columns of the table view (name, type,
 * status, status time, from, to).
 */
package com.ibm.ps.tv.plugins.table;

import com.ibm.ps.tv.api.ITvTableColumnsPlugin;
import com.ibm.ps.tv.api.ITvViewer;

public class PiTableColumns implements ITvTableColumnsPlugin
{
  public ITvTableColumnsPlugin.COLUMNS getColumns(ITvViewer viewer)
  {
    ITvTableColumnsPlugin.COLUMNS c = new ITvTableColumnsPlugin.COLUMNS();
    c.addColumn(new PiNameColumn(viewer));
    c.addColumn(new PiResTypeColumn(viewer));
    c.addColumn(new PiStatusColumn(viewer));
    c.addColumn(new PiStatusTSColumn(viewer));
    c.addColumn(new PiFromColumn(viewer));
    c.addColumn(new PiToColumn(viewer));
    return c;
  }
}
