/*
 * Stand-in for ilog.views.graphlayout.grid.IlvGridLayout of the diagram library (ILOG JViews),
 * written from the callers in this project (the workflow palette): places the nodes row by row in
 * cells as wide as the widest node or label and as high as the highest node with a label, as many
 * to a row as the layout region allows.
 */
package ilog.views.graphlayout.grid;

import ilog.views.IlvGraphic;
import ilog.views.IlvRect;
import ilog.views.graphlayout.IlvGraphLayout;

import java.awt.geom.Rectangle2D;
import java.util.List;

public class IlvGridLayout extends IlvGraphLayout
{
  protected void layout(List nodes, List links, Rectangle2D r)
  {
    double c = 40, h = 40;
    for (int i = 0; i < nodes.size(); i++)
    {
      c = Math.max(c, size((IlvGraphic) nodes.get(i)));
      h = Math.max(h, ((IlvGraphic) nodes.get(i)).boundingBox().height + 24);
    }
    c += 30;
    int columns = Math.max(1, (int) (r.getWidth() / c));
    for (int i = 0; i < nodes.size(); i++)
    {
      IlvGraphic g = (IlvGraphic) nodes.get(i);
      IlvRect b = g.boundingBox();
      g.moveResize(new IlvRect((float) (r.getX() + c * (i % columns + 0.5) - b.width / 2),
                               (float) (r.getY() + (h + 10) * (i / columns) + 10), b.width, b.height));
    }
  }
}
