/*
 * Stand-in for ilog.views.sdm.IlvSDMView of the diagram library (ILOG JViews Diagrammer), written
 * from the callers in this project: the view of an IlvSDMEngine's diagram. With dragging enabled
 * and a target view (a palette), objects dragged out of it and let go over the target are added
 * there as copies; a dragged link instead makes the target draw a link of its kind from the next
 * node pressed to the node where the mouse is let go.
 */
package ilog.views.sdm;

import ilog.views.IlvGraphic;
import ilog.views.IlvManagerView;
import ilog.views.IlvPoint;
import ilog.views.sdm.model.IlvDefaultSDMLink;
import ilog.views.sdm.model.IlvDefaultSDMModel;
import ilog.views.sdm.model.IlvDefaultSDMNode;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.util.Iterator;
import java.util.List;
import javax.swing.SwingUtilities;

public class IlvSDMView extends IlvManagerView
{
  private final IlvSDMEngine engine;
  private boolean dragEnabled;
  private IlvSDMView target;
  private IlvDefaultSDMLink linkKind;
  private Object linkFrom;

  public IlvSDMView(IlvSDMEngine engine)
  {
    super(engine.getGrapher());
    this.engine = engine;
    engine.viewCreated(this);
  }

  public IlvSDMEngine getSDMEngine() { return engine; }
  public IlvSDMModel getModel() { return engine.getModel(); }

  /** Objects are then dragged out to the target view rather than moved here. */
  public void setDragEnabled(boolean enabled)
  {
    dragEnabled = enabled;
    setEditable(!enabled);
  }

  public void setTargetView(IlvSDMView view) { target = view; }

  protected void objectsMoved(List moved)
  {
    engine.graphicsMoved(moved);
    super.objectsMoved(moved);
  }

  private Object objectAt(Point p)
  {
    return engine.getObject(getManager().getObject(new IlvPoint(p.x, p.y), this));
  }

  protected void processMouseEvent(MouseEvent e)
  {
    if (linkKind != null && (e.getID() == MouseEvent.MOUSE_PRESSED || e.getID() == MouseEvent.MOUSE_RELEASED))
    {
      Object hit = objectAt(e.getPoint());
      if (e.getID() == MouseEvent.MOUSE_PRESSED)
        linkFrom = hit != null && !getModel().isLink(hit) ? hit : null;
      else
      {
        if (linkFrom != null && hit != null && hit != linkFrom && !getModel().isLink(hit))
        {
          IlvDefaultSDMLink link = (IlvDefaultSDMLink) linkKind.clone();
          link.setFrom((IlvDefaultSDMNode) linkFrom);
          link.setTo((IlvDefaultSDMNode) hit);
          engine.getXMLConnector().importObjects(java.util.Collections.singletonList(link), null);
        }
        linkKind = null;
        linkFrom = null;
        setCursor(Cursor.getDefaultCursor());
      }
      return;
    }
    if (dragEnabled && target != null && e.getID() == MouseEvent.MOUSE_RELEASED && target.isShowing())
    {
      Point p = SwingUtilities.convertPoint(this, e.getPoint(), target);
      List dragged = engine.getSelectedObjects();
      if (target.contains(p) && !dragged.isEmpty())
        target.drop(dragged, p);
    }
    super.processMouseEvent(e);
  }

  /** Takes objects dragged from another view and let go at p. */
  void drop(List dragged, Point p)
  {
    for (Iterator it = dragged.iterator(); it.hasNext(); )
    {
      Object o = it.next();
      if (o instanceof IlvDefaultSDMLink)
      {
        linkKind = (IlvDefaultSDMLink) o;
        setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
        return;
      }
    }
    try
    {
      Point2D at = getTransformer().inverseTransform(p, null);
      List added = engine.addCopies(dragged, at.getX(), at.getY(), IlvDefaultSDMModel.OPERATION_DROP);
      getManager().deSelectAll();
      for (Iterator it = added.iterator(); it.hasNext(); )
        engine.setSelected(it.next(), true);
    }
    catch (NoninvertibleTransformException x)
    {
      repaint();
    }
  }
}
