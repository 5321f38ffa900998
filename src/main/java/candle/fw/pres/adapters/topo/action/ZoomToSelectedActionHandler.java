/*
 * Zoom-to-selected action, enabled in graphic mode when at least one topology object and no
 * non-topology objects are selected; each execution issues a new TvGraphicZoomToSelected command.
 */
package candle.fw.pres.adapters.topo.action;

import candle.fw.pres.adapters.TopologyAdapter;
import candle.fw.pres.adapters.TopologyAdapter.PopupContext;

import com.ibm.ps.tv.api.cmd.ATvCmd;
import com.ibm.ps.tv.api.cmd.TvGraphicZoomToSelected;

import java.util.Hashtable;

/**
 * <pre>
 * ZoomToSelection only works for - and is required to be
 * - in graphic mode.
 * </pre>
 */
public class ZoomToSelectedActionHandler extends AActionHandler {

  private static final String C = "Licensed Materials-Property of IBM\n5724-C04\nCopyright IBM Corp 1998,2021 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/IBM Corp";

 // CoN
 public ZoomToSelectedActionHandler() {
    super();
 }

 public boolean okInThisContext(
           PopupContext pc,
           Object[    ] args)
    {
    // This replaces the base rule of returning isBackground_, so enabling here depends on the
    // selection counts instead.
    return ActionOK.ifAtLeastOne(pc);
    }

 public ATvCmd getCmd(
       TopologyAdapter adapter,
       Hashtable       paramTable,
       Object[]        saArgs)
    {
    return new TvGraphicZoomToSelected();
    }

} // class ZoomToSelectedActionHandler
