/*
 * Stand-in for com.ibm.ps.reuse.app.util.RuUilSingletons of the topology viewer's helper library,
 * written from the callers in this project: shared UI objects.
 */
package com.ibm.ps.reuse.app.util;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import javax.swing.ImageIcon;

public class RuUilSingletons
{
  private static ImageIcon defaultImage;

  /** The picture shown for a resource whose own image is missing: a grey box with a question mark. */
  public static synchronized ImageIcon getDefaultImage()
  {
    if (defaultImage == null)
    {
      BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB);
      Graphics2D g = img.createGraphics();
      g.setColor(Color.lightGray);
      g.fillRect(1, 1, 30, 30);
      g.setColor(Color.darkGray);
      g.setStroke(new BasicStroke(2));
      g.drawRect(1, 1, 30, 30);
      g.drawString("?", 13, 21);
      g.dispose();
      defaultImage = new ImageIcon(img);
    }
    return defaultImage;
  }
}
