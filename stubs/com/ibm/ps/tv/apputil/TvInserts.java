/*
 * Stand-in for com.ibm.ps.tv.apputil.TvInserts of the topology viewer's application helpers,
 * written from the callers in this project: the inserts a tooltip format can use for an element:
 * name, tag, type (its resource type's name key), status and statusLong (the status labels),
 * statusTS (the status time, formatted), from and to (the tags of a link's ends).
 */
package com.ibm.ps.tv.apputil;

import com.ibm.ps.tv.api.ITvDisplayableElementInfo;
import com.ibm.ps.tv.api.TvResType;
import com.ibm.ps.tv.api.TvStatus;

import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class TvInserts
{
  public static Map makeToolTip(ITvDisplayableElementInfo e, DateFormat dateFormat)
  {
    Map m = new HashMap();
    m.put("name", e.getName());
    m.put("tag", e.getElement().getTag());
    TvResType t = e.getResType();
    if (t != null)
      m.put("type", t.getString("name"));
    TvStatus s = e.getStatus();
    if (s != null)
    {
      m.put("status", s.getString("label"));
      m.put("statusLong", s.getString("label.long"));
    }
    Object ts = e.getRes() == null ? null : e.getRes().getObject("stat.ts");
    if (ts instanceof Date)
      m.put("statusTS", dateFormat.format((Date) ts));
    if (e.getElement().containsKey("ref.from"))
    {
      m.put("from", e.getElement().getString("ref.from"));
      m.put("to", e.getElement().getString("ref.to"));
    }
    return m;
  }
}
