/*
 * Registers keyboard shortcuts on a Tivoli viewer: each accelerator pairs a viewer command with a
 * keystroke whose text comes from the TopologyAdapter resource bundle.
 */
package candle.fw.pres.adapters.topo.tv;

import candle.fw.pres.adapters.TopologyAdapter;

import com.ibm.ps.tv.api.ITvViewer;
import com.ibm.ps.tv.api.cmd.ATvCmd;
import com.ibm.ps.tv.api.cmd.TvGraphicFitToWindow;
import com.ibm.ps.tv.api.cmd.TvGraphicKeyboardAccelerator;
import com.ibm.ps.tv.api.cmd.TvGraphicLayer;
import com.ibm.ps.tv.api.cmd.TvGraphicZoomIn;
import com.ibm.ps.tv.api.cmd.TvGraphicZoomOut;

import javax.swing.KeyStroke;

public class TvViewerUtil {

   /**
    * Applies the standard Tivoli viewer accelerators.
    */
  public static final void applyKeyboardAccelerators(ITvViewer viewer) {
     // The two layer commands toggle node labels and link labels; the other three fit the graphic
     // to the window, zoom in and zoom out.
     kbdAccelerator(viewer,"KFWtvK01",new TvGraphicFitToWindow());
     kbdAccelerator(viewer,"KFWtvK02",new TvGraphicZoomIn());
     kbdAccelerator(viewer,"KFWtvK03",new TvGraphicZoomOut());
     kbdAccelerator(viewer,"KFWtvK04",new TvGraphicLayer(TvGraphicLayer.NODE_LABELS,-1));
     kbdAccelerator(viewer,"KFWtvK05",new TvGraphicLayer(TvGraphicLayer.LINK_LABELS,-1));
  }

  private static final void kbdAccelerator(ITvViewer viewer, String keyStrokeKey, ATvCmd cmd) {
     // The bundle value must be keystroke text that KeyStroke.getKeyStroke can parse.
     final KeyStroke stroke = KeyStroke.getKeyStroke(TopologyAdapter.getBundle().getString(keyStrokeKey));
     viewer.executeCmd(new TvGraphicKeyboardAccelerator(stroke,cmd));
  }

}
