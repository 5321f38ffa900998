/*
 * Stand-in for ilog.views.sdm.renderer.IlvSDMRenderer of the diagram library (ILOG JViews
 * Diagrammer), written from the callers in this project: the steps an engine draws its diagram
 * with. prepareRendering empties the grapher, addNodeGraphic puts a node's graphic in it (on top
 * when insert, else among the nodes), renderingDone redraws.
 */
package ilog.views.sdm.renderer;

import ilog.views.IlvGraphic;
import ilog.views.sdm.IlvSDMEngine;

public class IlvSDMRenderer
{
  public void prepareRendering(IlvSDMEngine engine)
  {
    engine.getGrapher().deleteAll(false);
  }

  public void addNodeGraphic(IlvSDMEngine engine, Object node, IlvGraphic graphic, boolean insert)
  {
    engine.getGrapher().addObject(graphic, insert ? 3 : 2, false);
  }

  public void renderingDone(IlvSDMEngine engine)
  {
    engine.getGrapher().reDraw();
  }
}
