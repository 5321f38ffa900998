/*
 * Unhide-all action that reuses HideActionHandler.analyzeArguments to turn its string arguments
 * into two flags for a new TvGraphicUnhideAll command, keeping the base class's graphic-mode and
 * background-context enabling rules.
 */
package candle.fw.pres.adapters.topo.action;

import candle.fw.pres.adapters.TopologyAdapter;

import com.ibm.ps.tv.api.cmd.ATvCmd;
import com.ibm.ps.tv.api.cmd.TvGraphicUnhideAll;

import java.util.BitSet;
import java.util.Hashtable;

public class UnHideActionHandler
   extends AActionHandler
{

  private static final String C = "Licensed Materials-Property of IBM\n5724-C04\nCopyright IBM Corp 1998,2021 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/IBM Corp";

 // CoN
 public UnHideActionHandler() {
    super();
 }

 // (AActionHandler)

 public ATvCmd getCmd(
       TopologyAdapter adapter,
       Hashtable       paramTable,
       Object[]        saArgs)
    {
    BitSet bitSet = HideActionHandler.analyzeArguments( saArgs); // BASIC and/or ENHANCED

    // No arguments give (true, false); {"enhanced"} gives (false, true); {"basic","enhanced"}
    // gives (true, true).
    return new TvGraphicUnhideAll(
       bitSet.get( HideActionHandler.ARG_NONE ) || bitSet.get( HideActionHandler.ARG_BASIC ),
       bitSet.get( HideActionHandler.ARG_NONE )
          ? false
          : bitSet.get( HideActionHandler.ARG_ENHANCED ) );
    }
} // class UnHideActionHandler
