/*
 * Stand-in for ilog.views.IlvPoint of the diagram library (ILOG JViews): a point in float
 * coordinates. Written from the callers in this project (hit tests at a mouse position).
 */
package ilog.views;

import java.awt.geom.Point2D;

public class IlvPoint extends Point2D.Float
{
  public IlvPoint(float x, float y)
  {
    super(x, y);
  }
}
