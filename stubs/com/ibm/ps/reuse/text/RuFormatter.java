/*
 * Stand-in for com.ibm.ps.reuse.text.RuFormatter of the topology viewer's helper library, written
 * from the callers in this project: fills the {name} inserts of a format with the values of a map
 * (dates through the configured date format; an insert with no value becomes empty).
 */
package com.ibm.ps.reuse.text;

import java.text.DateFormat;
import java.util.Date;
import java.util.Map;

public class RuFormatter
{
  /** Settings of a formatter. */
  public static class ConfigData
  {
    public DateFormat formatForDate_ = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
  }

  private final String format;
  private final ConfigData config = new ConfigData();

  public RuFormatter(String format)
  {
    this.format = format == null ? "" : format;
  }

  public ConfigData getConfigData()
  {
    return config;
  }

  public String format(Map values)
  {
    StringBuffer out = new StringBuffer(format.length() + 32);
    int at = 0;
    for (int open = format.indexOf('{'); open >= 0; open = format.indexOf('{', at))
    {
      int close = format.indexOf('}', open);
      if (close < 0)
        break;
      out.append(format, at, open);
      Object v = values == null ? null : values.get(format.substring(open + 1, close));
      if (v instanceof Date)
        out.append(config.formatForDate_.format((Date) v));
      else if (v != null)
        out.append(v);
      at = close + 1;
    }
    return out.append(format.substring(at)).toString();
  }
}
