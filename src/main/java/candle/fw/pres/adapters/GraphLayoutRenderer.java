/*
 * Extends the graph layout renderer so that each node graphic carries a boolean "_accepted" flag
 * copied from the node's LayoutFixed style property. Link handling and the layout itself stay with
 * the superclass.
 */
package candle.fw.pres.adapters;

public class GraphLayoutRenderer extends ilog.views.sdm.renderer.graphlayout.IlvGraphLayoutRenderer {

    static candle.kjr.trace.Unit unit = null;

    static {
        unit = new candle.kjr.trace.Unit("GraphLayoutRenderer", "candle.fw.pres.adapters", "1.1");
    }

    /**
     * Constructor
     */
    public GraphLayoutRenderer() {
    }

//------------------------------------------------------------------------------

    /**
     * Constructor
     * @param roverRenderer the renderer that creates the nodes and links
     */
    public GraphLayoutRenderer(ilog.views.sdm.renderer.IlvSDMRenderer roverRenderer) {
        super(roverRenderer);
    }

//------------------------------------------------------------------------------

    /**
     * Adds this node graphic, setting its "_accepted" property from the
     * node's "LayoutFixed" property before adding it.
     */
    public void addNodeGraphic(ilog.views.sdm.IlvSDMEngine engine,
                               Object node,
                               ilog.views.IlvGraphic object,
                               boolean insert) {
        candle.kjr.trace.Function ufnc = null;
        ufnc = unit.entry(candle.kjr.trace.entryOf.Public, "addNodeGraphic(IlvSDMEngine,Object,IlvGraphic,boolean)");
        Boolean b = Boolean.FALSE;
        // The default argument is false, so a node with no LayoutFixed property gets FALSE.
        b = Boolean.valueOf
                (ilog.views.sdm.renderer.IlvRendererUtil.getGraphicPropertyAsBoolean
                        (engine, node,
                                "LayoutFixed",
                                null, false));
        if (b.booleanValue())
            object.setProperty("_accepted", Boolean.TRUE);
        else
            object.setProperty("_accepted", Boolean.FALSE);
        // The flag is set before delegating, so it is already on the graphic when the superclass
        // adds it.
        super.addNodeGraphic(engine, node, object, insert);
        ufnc.exit();
    }
}
