package candle.fw.pres.adapters;

import ilog.views.IlvTransformer;

import java.awt.Image;
import java.net.URL;

public class GraphBackgroundRenderer extends ilog.views.sdm.renderer.IlvFilterSDMRenderer {

    private String _backgroundURL;
    static candle.kjr.trace.Unit unit = null;

    static {
        unit = new candle.kjr.trace.Unit("GraphBackgroundRenderer", "candle.fw.pres.adapters", "1.1");
    }

    public void setParameter(String url) {
        _backgroundURL = url;
    }

    public String getParameter() {
        return _backgroundURL;
    }

    /**
     * Reads the background URL into the grapher, or places it as an image behind the graph if it
     * cannot be read that way. _backgroundURL must be set before this runs, since a null value
     * throws before either attempt.
     */
    public void prepareRendering(ilog.views.sdm.IlvSDMEngine engine) {
        candle.kjr.trace.Function ufnc = null;
        ufnc = unit.entry(candle.kjr.trace.entryOf.Public, "prepareRendering(IlvSDMEngine)");
        super.prepareRendering(engine);

        // The suffix is computed but does not affect which loading path is taken.
        int idx = _backgroundURL.lastIndexOf(".");
        String suffix = null;
        if (idx != -1) {
            suffix = _backgroundURL.substring(idx + 1);
        }
        try {
            engine.getGrapher().read(new URL(_backgroundURL));

        } catch (Exception e) {
            // We were unable to use it as a read stream so
            // lets try some other ways to use it as an image.
            try {
                URL url = new URL(_backgroundURL);
                ilog.views.IlvGraphic icon = loadImage(engine, url);
                if (icon != null) {
                    // Index 0 puts the icon on the lowest layer so it stays behind the nodes, and
                    // making it unselectable keeps users from picking the background.
                    engine.getGrapher().addObject(icon, 0, true);
                    engine.getGrapher().setSelectable(icon, false);
                }
            } catch (Exception ex) {
                // Errors are printed and swallowed, so a bad URL leaves the graph without a
                // background instead of stopping rendering.
                ex.printStackTrace();
            }
        }
        ufnc.exit();
    }

    public void renderingDone(ilog.views.sdm.IlvSDMEngine engine) {
        candle.kjr.trace.Function ufnc = null;
        ufnc = unit.entry(candle.kjr.trace.entryOf.Public, "renderingDone(IlvSDMEngine)");
        super.renderingDone(engine);

        try {
            ilog.views.IlvManagerView referenceView = engine.getReferenceView();
            if (referenceView != null) {
                // reset the referenceView transformer
                referenceView.setTransformer(new IlvTransformer());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ufnc.exit();
    }

    /**
     * Loads an image from the given URL, waiting until it is loaded,
     * and wraps it in an <code>ilog.views.graphic.IlvIcon</code>.
     *
     * @param engine SDM engine whose reference view is used for the MediaTracker
     * @param url URL of the image to load.
     * @return The loaded image as an IlvGraphic object that can be added to a manager.
     */
    private ilog.views.IlvGraphic loadImage(ilog.views.sdm.IlvSDMEngine engine, java.net.URL url) {
        candle.kjr.trace.Function ufnc = null;
        ufnc = unit.entry(candle.kjr.trace.entryOf.Public, "loadImage(IlvSDMEngine,URL)");
        java.awt.MediaTracker trkr = new java.awt.MediaTracker(engine.getReferenceView());
        Image img = java.awt.Toolkit.getDefaultToolkit().getImage(url);
        trkr.addImage(img, 0);

        try {
            // Blocks until the image is loaded so that its width and height are known. If the wait
            // is interrupted, the sizes may still be -1.
            trkr.waitForAll();
        } catch (Exception e) {
        }

        ilog.views.IlvRect bbox = null;
        // The icon is placed at the origin with the image's own pixel size.
        bbox = new ilog.views.IlvRect(0, 0, 0, 0);
        bbox.width = img.getWidth(engine.getReferenceView());
        bbox.height = img.getHeight(engine.getReferenceView());
        return (ilog.views.IlvGraphic)
                ufnc.exitFunction(new ilog.views.graphic.IlvIcon(url, bbox));
    }
}
