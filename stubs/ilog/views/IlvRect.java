/*
 * Stand-in for ilog.views.IlvRect of the diagram library (ILOG JViews): a rectangle in float
 * coordinates with public x, y, width and height. Written from the callers in this project.
 */
package ilog.views;

import java.awt.geom.Rectangle2D;

public class IlvRect extends Rectangle2D.Float
{
  public IlvRect(float x, float y, float width, float height)
  {
    super(x, y, width, height);
  }
}
