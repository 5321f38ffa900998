/*
 * Stand-in for ilog.views.IlvTransformer of the diagram library (ILOG JViews): the transform from
 * diagram coordinates to view coordinates (zoom and scroll). Written from the callers in this
 * project; a new instance is the identity.
 */
package ilog.views;

import java.awt.geom.AffineTransform;

public class IlvTransformer extends AffineTransform
{
  public IlvTransformer()
  {
    super();
  }
}
