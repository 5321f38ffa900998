/*
 * Builds TvActionAdapter instances, each pairing a resource group with a topology-view command and
 * the given topology adapter, one static method per command; the class keeps no state, so each
 * call returns a new adapter. Most resource groups come from RuCnpFactory.makeResGroup with the
 * "kfw" argument and the topology image bundle id, while zoom-to-selected builds its group from
 * the key alone.
 */
package candle.fw.pres.adapters.topo.action;

import candle.fw.pres.ResourceGroup;
import candle.fw.pres.adapters.TopologyAdapter;
import candle.fw.pres.adapters.topo.ITopology;
import candle.fw.pres.adapters.topo.reuse.RuCnpFactory;
import candle.fw.pres.adapters.topo.tv.TvActionAdapter;

import com.ibm.ps.tv.api.cmd.TvAnyViewAs;
import com.ibm.ps.tv.api.cmd.TvGraphicFitToWindow;
import com.ibm.ps.tv.api.cmd.TvGraphicZoomToSelected;

public class ActionFactory {

  private static final String C = "Licensed Materials-Property of IBM\n5724-C04\nCopyright IBM Corp 1998,2021 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/IBM Corp";

 // CoN
 public ActionFactory() {
    super();
 }

 // functions

 public static final TvActionAdapter makeFitToWindow( TopologyAdapter topoAdapter ) {
    return new TvActionAdapter( RuCnpFactory.makeResGroup( "KFWtvA07", "kfw", ITopology.IMAGE_BUNDLE_ID ),
                            new TvGraphicFitToWindow(),
                            topoAdapter );
    }

 public static final TvActionAdapter makeOverview( TopologyAdapter topoAdapter ) {
    // The overview command is taken from the topology adapter rather than constructed here, so its
    // type and state depend on that adapter.
    return new TvActionAdapter( RuCnpFactory.makeResGroup( "KFWtvA04", "kfw", ITopology.IMAGE_BUNDLE_ID ),
                            topoAdapter.getOverviewCommand(),
                            topoAdapter );
    }

 public static final TvActionAdapter makeViewAsGraphic( TopologyAdapter topoAdapter ) {
    // TvAnyViewAs gets "graphic" then "table" here; makeViewAsTable passes the same two strings in
    // the opposite order.
    return new TvActionAdapter( RuCnpFactory.makeResGroup( "KFWtvA01", "kfw", ITopology.IMAGE_BUNDLE_ID ),
                            new TvAnyViewAs("graphic","table"),
                            topoAdapter );
    }

 public static final TvActionAdapter makeViewAsTable( TopologyAdapter topoAdapter ) {
    return new TvActionAdapter( RuCnpFactory.makeResGroup( "KFWtvA02", "kfw", ITopology.IMAGE_BUNDLE_ID ),
                            new TvAnyViewAs("table","graphic"),
                            topoAdapter );
    }

 public static final TvActionAdapter makeZoomToSelected( TopologyAdapter topoAdapter ) {
    // Only this method builds a ResourceGroup directly from its key, without the "kfw" argument or
    // the image bundle id used by the others.
    return new TvActionAdapter( new ResourceGroup("KFWtvA08" ),
                            new TvGraphicZoomToSelected(),
                            topoAdapter );
    }

} // class ActionFactory
