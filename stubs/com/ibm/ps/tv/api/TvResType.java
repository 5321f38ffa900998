/*
 * Stand-in for com.ibm.ps.tv.api.TvResType of the topology viewer, written from the callers in this
 * project: a resource type and how its resources are drawn. Fields: tag, image1 and image2 (image
 * keys for the application support), color, name; and as set by callers line.width, dash,
 * arrow.style.from/to, arrow.width/height, def.node.size, def.link.icon.size, def.conn.icon.size.
 */
package com.ibm.ps.tv.api;

import com.ibm.ps.reuse.data.RuColor;
import com.ibm.ps.reuse.data.RuMetaData;

public class TvResType extends ATvMetaDataBasedInstance
{
  public TvResType(RuMetaData meta, String tag, String image1, String image2, RuColor color, String name)
  {
    super(meta, tag);
    if (image1 != null)
      setImage1(image1);
    if (image2 != null)
      setImage2(image2);
    if (color != null)
      setColor("color", color);
    setString("name", name);
  }

  public void setImage1(String imageKey) { setString("image1", imageKey); }
  public void setImage2(String imageKey) { setString("image2", imageKey); }
}
