/*
 * Stand-in for com.ibm.ps.tv.api.cmd.TvGraphicLayer of the topology viewer, written from the
 * callers in this project: shows, hides or toggles a layer of the graphic (background, links,
 * nodes, texts and images, free text, node labels, link labels).
 */
package com.ibm.ps.tv.api.cmd;

import com.ibm.ps.tv.api.ITvViewer;
import com.ibm.ps.tv.api.TvViewer;

public class TvGraphicLayer extends ATvCmd
{
  /** A layer. */
  public static final class LAYER
  {
    private final int id;
    private final String tag;

    LAYER(int id, String tag)
    {
      this.id = id;
      this.tag = tag;
    }

    public String getNlsKeyForName() { return "com.ibm.ps.tv.layer." + tag; }
    public String toString() { return tag; }
  }

  public static final LAYER BG = new LAYER(TvViewer.LAYER_BG, "bg");
  public static final LAYER LINK = new LAYER(TvViewer.LAYER_LINK, "link");
  public static final LAYER NODE = new LAYER(TvViewer.LAYER_NODE, "node");
  public static final LAYER TEXT_IMAGE = new LAYER(TvViewer.LAYER_TEXT_IMAGE, "textImage");
  public static final LAYER FREE_TEXT = new LAYER(TvViewer.LAYER_FREE_TEXT, "freeText");
  public static final LAYER NODE_LABELS = new LAYER(TvViewer.LAYER_NODE_LABELS, "nodeLabels");
  public static final LAYER LINK_LABELS = new LAYER(TvViewer.LAYER_LINK_LABELS, "linkLabels");

  private final LAYER layer;
  private final int state;

  /** state: 1 shows the layer, 0 hides it, -1 toggles it. */
  public TvGraphicLayer(LAYER layer, int state)
  {
    super(GRAPHIC);
    this.layer = layer;
    this.state = state;
  }

  public void execute(ITvViewer viewer, TvCmdData data)
  {
    ((TvViewer) viewer).setLayer(layer.id, state);
  }

  public String toString()
  {
    return super.toString() + "[" + layer + "," + state + "]";
  }
}
