/*
 * Stand-in for com.ibm.ps.uil.mcsftable.UilMCSFTableDateRenderer of the topology viewer's UI
 * library, written from the callers in this project: a table cell renderer for dates, with a
 * pattern that can be set.
 */
package com.ibm.ps.uil.mcsftable;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import javax.swing.table.DefaultTableCellRenderer;

public class UilMCSFTableDateRenderer extends DefaultTableCellRenderer
{
  private DateFormat format = DateFormat.getDateTimeInstance();

  public void setCustomPattern(String pattern)
  {
    format = new SimpleDateFormat(pattern);
  }

  protected void setValue(Object value)
  {
    setText(value instanceof Date ? format.format((Date) value) : value == null ? "" : value.toString());
  }
}
