/*
 * Part of the stand-in for the topology viewer API (com.ibm.ps.tv.api), written from the callers in
 * this project: what the viewer knows of one node, link or connection of its model data.
 */
package com.ibm.ps.tv.api;

class TvElementInfo implements ITvDisplayableElementInfo
{
  final String key;
  private final ATvMetaDataBasedInstance element;
  private final TvRes res;
  private final TvApp app;

  TvElementInfo(String kind, ATvMetaDataBasedInstance element, TvRes res, TvApp app)
  {
    this.key = kind + ':' + element.getTag();
    this.element = element;
    this.res = res;
    this.app = app;
  }

  public ATvMetaDataBasedInstance getElement() { return element; }
  public TvRes getRes() { return res; }

  public Object getUnEditedName()
  {
    Object n = res != null ? res.getObject("name") : element.getObject("name");
    return n != null ? n : element.getTag();
  }

  public String getName()
  {
    return String.valueOf(getUnEditedName());
  }

  public TvResType getResType()
  {
    return app.types.findResType(res != null ? res.getString("ref.rt") : element.getString("ref.rt"));
  }

  public TvStatus getStatus()
  {
    return res == null ? null : app.statuses.findStatus(res.getNumber("stat", 0));
  }

  boolean isNode() { return element instanceof TvNodeForRes; }

  boolean isBus()
  {
    TvResType t = getResType();
    return isNode() && ("bus".equals(t == null ? null : t.getString("kind"))
        || Boolean.TRUE.equals(((TvNodeForRes) element).getLayoutAttributes().getObject("bus")));
  }

  public String toString()
  {
    return key + "(" + getName() + ")";
  }
}
