/*
 * Stand-in for com.ibm.ps.tv.api.cmd.TvGraphicLayout of the topology viewer, written from the
 * callers in this project: lays the graphic out. The layouts: tree, hier (hierarchical), grid,
 * circ (circular), bus, mesh, spring, uniform (the last three force-directed), default (the
 * viewer's own, force-directed), link (routes the links), label (places the labels) and rerun
 * (the last node layout again). Each layout's parameters live in the viewer settings under its
 * attributes field.
 */
package com.ibm.ps.tv.api.cmd;

import com.ibm.ps.reuse.data.RuMetaData;
import com.ibm.ps.tv.api.ITvViewer;
import com.ibm.ps.tv.api.TvViewer;

public class TvGraphicLayout extends ATvCmd
{
  /** A layout. */
  public static final class LAYOUT
  {
    private final String tag;
    private final RuMetaData parameters;

    LAYOUT(String tag)
    {
      this.tag = tag;
      parameters = new RuMetaData(getAttributesFieldTag(), null);
    }

    public String getTag() { return tag; }
    public String getNlsKeyForName() { return "com.ibm.ps.tv.layout." + tag; }
    /** The viewer settings field holding this layout's parameters. */
    public String getAttributesFieldTag() { return "layout.parms." + tag; }
    public RuMetaData getParameterMetadata() { return parameters; }
    public String toString() { return tag; }
  }

  /** How a layout runs. */
  public static final class PARMS
  {
    private boolean force;

    /** With force, a link layout routes again the links already routed. */
    public PARMS setForceLayout(boolean f)
    {
      force = f;
      return this;
    }

    public boolean isForceLayout() { return force; }
  }

  public static final LAYOUT TREE = new LAYOUT("tree");
  public static final LAYOUT HIER = new LAYOUT("hier");
  public static final LAYOUT GRID = new LAYOUT("grid");
  public static final LAYOUT CIRC = new LAYOUT("circ");
  public static final LAYOUT BUS = new LAYOUT("bus");
  public static final LAYOUT MESH = new LAYOUT("mesh");
  public static final LAYOUT SPRING = new LAYOUT("spring");
  public static final LAYOUT UNIFORM = new LAYOUT("uniform");
  public static final LAYOUT DEFAULT = new LAYOUT("default");
  public static final LAYOUT LINK = new LAYOUT("link");
  public static final LAYOUT LABEL = new LAYOUT("label");
  public static final LAYOUT RERUN = new LAYOUT("rerun");

  private final LAYOUT layout;
  private final PARMS parms;

  public TvGraphicLayout(LAYOUT layout)
  {
    this(layout, new PARMS());
  }

  public TvGraphicLayout(LAYOUT layout, PARMS parms)
  {
    super(GRAPHIC);
    this.layout = layout;
    this.parms = parms;
  }

  public void execute(ITvViewer viewer, TvCmdData data)
  {
    ((TvViewer) viewer).layout(layout.getTag(), parms.isForceLayout());
  }

  public String toString()
  {
    return super.toString() + "[" + layout + "]";
  }
}
