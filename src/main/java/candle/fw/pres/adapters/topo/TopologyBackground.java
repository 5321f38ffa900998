/*
 * Model object for a view's background. It stores a placeholder unique id and the background type
 * id that the adapter's product supplies, and reports that type id as its type.
 */
package candle.fw.pres.adapters.topo;

import candle.fw.pres.adapters.TopologyAdapter;

public class TopologyBackground extends ATopologyObject {

   private static final String C = "Licensed Materials-Property of Example Works\n5724-C04\nCopyright Example Works 1998,2021 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/Example Works";

   public TopologyBackground(TopologyAdapter ad) {
      putProperty(ad.getUniqueIdProperty(), "-?-");
      // getType reads this property back. The base product returns "kfw.TopoBackground" unless a
      // subclass overrides it.
      putProperty("-1021", ad.getProduct().getViewBackgroundTypeID(ad));
   } // ctor
   // --------------------------------------------------------------------------------


   @Override
   public final String getType() { return (String) getProperty("-1021"); }

} // Topo Background
