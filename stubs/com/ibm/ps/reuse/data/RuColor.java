/*
 * Stand-in for com.ibm.ps.reuse.data.RuColor of the topology viewer's helper library, written from
 * the callers in this project: a colour held in a data map.
 */
package com.ibm.ps.reuse.data;

import java.awt.Color;

public class RuColor extends Color
{
  public RuColor(int rgb)
  {
    super(rgb);
  }

  public RuColor(Color c)
  {
    super(c.getRGB(), true);
  }
}
