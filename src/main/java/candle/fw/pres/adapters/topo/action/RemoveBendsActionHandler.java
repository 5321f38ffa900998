/*
 * Remove-bends action, enabled in graphic mode only when the popup selection is nonempty and
 * consists solely of edges; each execution builds a new TvGraphicRemoveBends command.
 */
package candle.fw.pres.adapters.topo.action;

import candle.fw.pres.adapters.TopologyAdapter;
import candle.fw.pres.adapters.TopologyAdapter.PopupContext;

import com.ibm.ps.tv.api.cmd.ATvCmd;
import com.ibm.ps.tv.api.cmd.TvGraphicRemoveBends;

import java.util.Hashtable;

public class RemoveBendsActionHandler extends AActionHandler {

  private static final String C = "Licensed Materials-Property of IBM\n5724-C04\nCopyright IBM Corp 1998,2021 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/IBM Corp";

 // CoN
 public RemoveBendsActionHandler() {
    super();
 }

 // (AActionHandler)

 public boolean okInThisContext(
           PopupContext pc,
           Object[    ] args)
    {
    // ifJustEdges compares the selection total with the connection count plus the link count, so a
    // single selected node among edges disables the item.
    return ActionOK.ifJustEdges(pc);
    }

 public ATvCmd getCmd(
       TopologyAdapter adapter,
       Hashtable       paramTable,
       Object[]        saArgs)
    {
    return new TvGraphicRemoveBends();
    }
} // class RemoveBendsActionHandler
