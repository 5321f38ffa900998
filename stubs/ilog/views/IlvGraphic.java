/*
 * Stand-in for ilog.views.IlvGraphic of the diagram library (ILOG JViews), written from the callers
 * in this project. It is the drawing core shared by the diagram replacement (ilog.views.sdm) and
 * the topology viewer replacement (com.ibm.ps.tv): a node (a box in diagram coordinates) or, made
 * from two end graphics, a link. How it looks is read from its properties:
 *   "label" String, "labelHidden" Boolean, "image" Image (drawn inside the box), "badge" Image
 *   (small, at the top right corner), "shape" one of rect (default), round, oval, dot, bar, group,
 *   none; "fill" and "stroke" Color, "lineWidth" Number, "dash" float[], "arrow" Boolean (at the
 *   "to" end), "ghost" Boolean (drawn faint), "points" List of IlvPoint (a link's bends),
 *   "tooltip" String, "fixed" Boolean (layouts leave the node where it is).
 */
package ilog.views;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class IlvGraphic
{
  private final IlvRect box;
  private final IlvGraphic from;
  private final IlvGraphic to;
  private final Hashtable props = new Hashtable();
  private boolean visible = true;

  /** A node occupying bbox (diagram coordinates). */
  public IlvGraphic(IlvRect bbox)
  {
    box = new IlvRect(bbox.x, bbox.y, bbox.width, bbox.height);
    from = null;
    to = null;
  }

  /** A link between two nodes. */
  public IlvGraphic(IlvGraphic from, IlvGraphic to)
  {
    box = null;
    this.from = from;
    this.to = to;
  }

  public void setProperty(String key, Object value)
  {
    if (value == null)
      props.remove(key);
    else
      props.put(key, value);
  }

  public Object getProperty(String key)
  {
    return props.get(key);
  }

  public final boolean isLink() { return box == null; }
  public final IlvGraphic getFrom() { return from; }
  public final IlvGraphic getTo() { return to; }
  public boolean isVisible() { return visible; }
  public void setVisible(boolean v) { visible = v; }

  /** Moves and sizes a node; links follow their ends. */
  public void moveResize(IlvRect r)
  {
    if (box != null)
      box.setRect(r);
  }

  public IlvRect boundingBox()
  {
    Rectangle2D r = box;
    if (r == null)
      for (Iterator it = path().iterator(); it.hasNext(); )
      {
        Point2D p = (Point2D) it.next();
        if (r == null)
          r = new Rectangle2D.Double(p.getX(), p.getY(), 0, 0);
        else
          r.add(p);
      }
    return new IlvRect((float) r.getX(), (float) r.getY(), (float) r.getWidth(), (float) r.getHeight());
  }

  /** The link's line in diagram coordinates: from the edge of one box through the bends to the other. */
  private List path()
  {
    List pts = new ArrayList();
    List bends = (List) getProperty("points");
    Rectangle2D a = from.boundingBox(), b = to.boundingBox();
    Point2D first = bends != null && !bends.isEmpty() ? (Point2D) bends.get(0) : center(b);
    Point2D last = bends != null && !bends.isEmpty() ? (Point2D) bends.get(bends.size() - 1) : center(a);
    pts.add(clip(a, first));
    if (bends != null)
      pts.addAll(bends);
    pts.add(clip(b, last));
    return pts;
  }

  private static Point2D center(Rectangle2D r)
  {
    return new Point2D.Double(r.getCenterX(), r.getCenterY());
  }

  /** Where the line from the centre of r towards p leaves r. */
  private static Point2D clip(Rectangle2D r, Point2D p)
  {
    double cx = r.getCenterX(), cy = r.getCenterY(), dx = p.getX() - cx, dy = p.getY() - cy;
    double s = Math.max(Math.abs(dx) / Math.max(r.getWidth() / 2, 0.5), Math.abs(dy) / Math.max(r.getHeight() / 2, 0.5));
    return s <= 1 ? center(r) : new Point2D.Double(cx + dx / s, cy + dy / s);
  }

  /** Hit test in diagram coordinates; tolerance is how near a link must pass. */
  public boolean contains(Point2D p, double tolerance)
  {
    if (box != null)
      return box.contains(p) || (!"dot".equals(getProperty("shape")) && labelArea(box).contains(p));
    List pts = path();
    for (int i = 1; i < pts.size(); i++)
      if (Line2D.ptSegDist(((Point2D) pts.get(i - 1)).getX(), ((Point2D) pts.get(i - 1)).getY(),
                           ((Point2D) pts.get(i)).getX(), ((Point2D) pts.get(i)).getY(), p.getX(), p.getY()) <= tolerance)
        return true;
    return false;
  }

  private Rectangle2D labelArea(Rectangle2D r)
  {
    String label = (String) getProperty("label");
    if (label == null || Boolean.TRUE.equals(getProperty("labelHidden")))
      return new Rectangle2D.Double();
    double w = Math.max(r.getWidth(), label.length() * 6);
    return new Rectangle2D.Double(r.getCenterX() - w / 2, r.getMaxY(), w, 14);
  }

  /** Draws the graphic; t maps diagram to view coordinates. */
  public void draw(Graphics2D g0, AffineTransform t, boolean selected)
  {
    Graphics2D g = (Graphics2D) g0.create();
    if (Boolean.TRUE.equals(getProperty("ghost")))
      g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.35f));
    Color stroke = (Color) getProperty("stroke");
    Number width = (Number) getProperty("lineWidth");
    float[] dash = (float[]) getProperty("dash");
    g.setStroke(new BasicStroke(width == null ? 1f : width.floatValue(), BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, dash, 0f));
    g.setColor(selected ? Color.blue : stroke == null ? Color.darkGray : stroke);
    Point2D labelAt;
    if (box == null)
    {
      List pts = path();
      Path2D line = new Path2D.Double();
      for (int i = 0; i < pts.size(); i++)
      {
        Point2D v = t.transform((Point2D) pts.get(i), null);
        if (i == 0)
          line.moveTo(v.getX(), v.getY());
        else
          line.lineTo(v.getX(), v.getY());
      }
      g.draw(line);
      Point2D end = t.transform((Point2D) pts.get(pts.size() - 1), null);
      Point2D before = t.transform((Point2D) pts.get(pts.size() - 2), null);
      if (Boolean.TRUE.equals(getProperty("arrow")))
      {
        double ang = Math.atan2(end.getY() - before.getY(), end.getX() - before.getX());
        Path2D head = new Path2D.Double();
        head.moveTo(end.getX(), end.getY());
        head.lineTo(end.getX() - 9 * Math.cos(ang - 0.4), end.getY() - 9 * Math.sin(ang - 0.4));
        head.lineTo(end.getX() - 9 * Math.cos(ang + 0.4), end.getY() - 9 * Math.sin(ang + 0.4));
        head.closePath();
        g.fill(head);
      }
      Point2D a = t.transform((Point2D) pts.get(pts.size() / 2 - (pts.size() % 2 == 0 ? 1 : 0)), null);
      Point2D b = t.transform((Point2D) pts.get(pts.size() / 2), null);
      labelAt = new Point2D.Double((a.getX() + b.getX()) / 2, (a.getY() + b.getY()) / 2 - 4);
    }
    else
    {
      Rectangle2D r = t.createTransformedShape(box).getBounds2D();
      String shape = (String) getProperty("shape");
      Shape s = "oval".equals(shape) || "dot".equals(shape) ? new Ellipse2D.Double(r.getX(), r.getY(), r.getWidth(), r.getHeight())
              : "round".equals(shape) || "group".equals(shape) ? new RoundRectangle2D.Double(r.getX(), r.getY(), r.getWidth(), r.getHeight(), 12, 12)
              : r;
      Color fill = (Color) getProperty("fill");
      if (fill != null || "dot".equals(shape) || "bar".equals(shape))
      {
        g.setColor(fill != null ? fill : Color.darkGray);
        g.fill(s);
      }
      Image image = (Image) getProperty("image");
      if (image != null)
        drawImage(g, image, r);
      g.setColor(selected ? Color.blue : stroke == null ? Color.darkGray : stroke);
      if (selected)
        g.setStroke(new BasicStroke(2f));
      if (!"none".equals(shape) && (stroke != null || selected || image == null))
        g.draw(s);
      Image badge = (Image) getProperty("badge");
      if (badge != null)
        drawImage(g, badge, new Rectangle2D.Double(r.getMaxX() - 10, r.getY() - 6, 16, 16));
      labelAt = new Point2D.Double(r.getCenterX(), r.getMaxY() + 12);
    }
    String label = (String) getProperty("label");
    if (label != null && label.trim().length() > 0 && !Boolean.TRUE.equals(getProperty("labelHidden")))
    {
      FontMetrics fm = g.getFontMetrics();
      g.setColor(selected ? Color.blue : Color.black);
      g.drawString(label, (float) (labelAt.getX() - fm.stringWidth(label) / 2.0), (float) labelAt.getY());
    }
    g.dispose();
  }

  private static void drawImage(Graphics2D g, Image image, Rectangle2D r)
  {
    int w = image.getWidth(null), h = image.getHeight(null);
    if (w <= 0 || h <= 0)
      return;
    double s = Math.min(r.getWidth() / w, r.getHeight() / h);
    int dw = (int) (w * s), dh = (int) (h * s);
    g.drawImage(image, (int) (r.getCenterX() - dw / 2.0), (int) (r.getCenterY() - dh / 2.0), dw, dh, null);
  }
}
