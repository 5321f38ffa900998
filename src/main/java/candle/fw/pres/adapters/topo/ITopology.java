/*
 * Shared topology identifiers. The type ids join the package id to a suffix, so the background id
 * is "kfw.TopoBackground". The image bundle id is read once, from the bundle, when the interface
 * is initialized.
 */
package candle.fw.pres.adapters.topo;

import candle.fw.resources.KfwImageBundle;

public interface ITopology {

   public static final String PACKAGE_ID = "kfw";
   public static final String BUNDLE_ID = "kfw";
   public static final String IMAGE_BUNDLE_ID = KfwImageBundle.getBundle().getId();

   public static final String TYPE_ID_BACKGROUND = PACKAGE_ID + ".TopoBackground";
   public static final String TYPE_ID_TOPOOBJECT = PACKAGE_ID + ".TopoObject";
}
