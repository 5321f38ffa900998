/*
 * Stand-in for com.ibm.ps.reuse.data.RuPoint of the topology viewer's helper library, written from
 * the callers in this project: a point or size held in a data map.
 */
package com.ibm.ps.reuse.data;

import java.awt.Point;

public class RuPoint extends Point
{
  public RuPoint(int x, int y)
  {
    super(x, y);
  }

  public RuPoint(Point p)
  {
    super(p);
  }
}
