/*
 * Stand-in for com.ibm.ps.tv.api.TvStatus of the topology viewer, written from the callers in this
 * project: a status value of resources and how it shows: border and text colours, short and long
 * labels, two images, a sort key and whether it is shown in the status filters.
 */
package com.ibm.ps.tv.api;

import com.ibm.ps.reuse.data.RuColor;
import com.ibm.ps.reuse.data.RuDataMap;
import com.ibm.ps.reuse.data.RuMetaData;

import javax.swing.ImageIcon;

public class TvStatus extends RuDataMap
{
  /** The status's own settings. */
  public final class StatusAttributes
  {
    public void setShow(boolean show) { setBoolean("show", show); }
    public boolean isShow() { return getBoolean("show", true); }
  }

  private final StatusAttributes attributes = new StatusAttributes();

  public TvStatus(RuMetaData meta, long value, RuColor border, RuColor foreground, String label, String longLabel)
  {
    super(meta);
    setNumber("value", value);
    setColor("color.border", border);
    setColor("color.fg", foreground);
    setString("label", label);
    setString("label.long", longLabel);
  }

  public long getValue() { return getNumber("value", 0); }
  public StatusAttributes getStatusAttributes() { return attributes; }
  public void setCachedImage1(ImageIcon i) { setObject("image1", i); }
  public void setCachedImage2(ImageIcon i) { setObject("image2", i); }
  public void setSort(String s) { setString("sort", s); }
}
