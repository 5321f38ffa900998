/*
 * Stand-in for com.ibm.ps.tv.plugins.table.PiStatusTSColumn of the topology viewer's table plugin,
 * written from the callers in this project: the status time column, shown with a date renderer.
 */
package com.ibm.ps.tv.plugins.table;

import com.ibm.ps.tv.api.ITvDisplayableElementInfo;
import com.ibm.ps.tv.api.ITvViewer;
import com.ibm.ps.uil.mcsftable.UilMCSFTableDateRenderer;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import javax.swing.table.TableCellRenderer;

public class PiStatusTSColumn extends APiColumn
{
  public PiStatusTSColumn(ITvViewer viewer)
  {
    this(viewer, text(viewer, "com.ibm.ps.tv.res.stat.ts"));
  }

  public PiStatusTSColumn(ITvViewer viewer, String name)
  {
    super(viewer, "res.stat.ts", name);
  }

  public Class getColumnClass() { return Date.class; }

  public Object getValue(ITvDisplayableElementInfo e)
  {
    return e.getRes() == null ? null : e.getRes().getObject("stat.ts");
  }

  public TableCellRenderer getCellRenderer()
  {
    UilMCSFTableDateRenderer r = new UilMCSFTableDateRenderer();
    customizeCellRenderer(r);
    return r;
  }

  /** Sets the renderer's pattern: medium date and time of the application's locale. */
  protected void customizeCellRenderer(UilMCSFTableDateRenderer renderer)
  {
    Locale l = getViewer().getApp().getLocale();
    DateFormat f = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, l == null ? Locale.getDefault() : l);
    if (f instanceof SimpleDateFormat)
      renderer.setCustomPattern(((SimpleDateFormat) f).toPattern());
  }
}
