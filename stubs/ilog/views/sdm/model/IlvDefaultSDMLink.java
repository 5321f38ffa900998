/*
 * Stand-in for ilog.views.sdm.model.IlvDefaultSDMLink of the diagram library (ILOG JViews
 * Diagrammer), written from the callers in this project: a link from one node to another, with
 * the properties of a node (its label is the condition or name property).
 */
package ilog.views.sdm.model;

public class IlvDefaultSDMLink extends IlvDefaultSDMNode
{
  private IlvDefaultSDMNode from;
  private IlvDefaultSDMNode to;

  public IlvDefaultSDMLink(String tag)
  {
    super(tag);
  }

  public IlvDefaultSDMNode getFrom() { return from; }
  public IlvDefaultSDMNode getTo() { return to; }
  public void setFrom(IlvDefaultSDMNode n) { from = n; }
  public void setTo(IlvDefaultSDMNode n) { to = n; }

  public String toString()
  {
    return super.toString() + "(" + (from == null ? null : from.getID()) + "->" + (to == null ? null : to.getID()) + ")";
  }
}
