/*
 * Stand-in for ilog.views.sdm.renderer.IlvRendererUtil of the diagram library (ILOG JViews
 * Diagrammer), written from the callers in this project.
 */
package ilog.views.sdm.renderer;

import ilog.views.IlvGraphic;
import ilog.views.sdm.IlvSDMEngine;

public class IlvRendererUtil
{
  /**
   * The property of a node as a boolean: from graphic when one is given and has it, else from the
   * node in the engine's model; otherwise when neither has it.
   */
  public static boolean getGraphicPropertyAsBoolean(IlvSDMEngine engine, Object node, String property, IlvGraphic graphic, boolean otherwise)
  {
    Object v = graphic != null ? graphic.getProperty(property) : null;
    if (v == null)
      v = engine.getModel().getObjectProperty(node, property);
    return v == null ? otherwise : v instanceof Boolean ? ((Boolean) v).booleanValue() : Boolean.valueOf(v.toString().trim()).booleanValue();
  }
}
