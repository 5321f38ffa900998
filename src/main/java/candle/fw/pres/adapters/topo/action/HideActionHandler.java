/*
 * Hide action for the topology view: it is enabled only in graphic mode (the inherited
 * okInThisMode) and when the popup context holds at least one topology object and no non-topology
 * objects. On execution it issues a new TvGraphicHideSelected whose second flag comes from the
 * string arguments. analyzeArguments turns those arguments into a BitSet of ARG_* flags and is
 * shared with UnHideActionHandler.
 */
package candle.fw.pres.adapters.topo.action;

import candle.fw.pres.adapters.TopologyAdapter;
import candle.fw.pres.adapters.TopologyAdapter.PopupContext;

import com.ibm.ps.tv.api.cmd.ATvCmd;
import com.ibm.ps.tv.api.cmd.TvGraphicHideSelected;

import java.util.BitSet;
import java.util.Hashtable;

public class HideActionHandler extends AActionHandler {

  private static final String C = "Licensed Materials-Property of IBM\n5724-C04\nCopyright IBM Corp 1998,2021 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/IBM Corp";

 // Constants

 public static final int ARG_NONE     = 0;
 public static final int ARG_BASIC    = 1;
 public static final int ARG_ENHANCED = 2;

 // CoN
 public HideActionHandler() {
    super();
 }

 // (AActionHandler)

 public boolean okInThisContext(
       PopupContext pc,
       Object[] args)
    {
    return
       ActionOK.ifAtLeastOne(pc);
    }

 public ATvCmd getCmd(
       TopologyAdapter adapter,
       Hashtable       paramTable,
       Object[]        saArgs)
    {
    BitSet bitSet = analyzeArguments( saArgs); // BASIC and/or ENHANCED

    // The first flag is always true; the second is true when no arguments were given or "basic"
    // was among them, so an argument list of only "enhanced" gives false.
    return new TvGraphicHideSelected(
       true,
       bitSet.get( ARG_NONE ) || bitSet.get( ARG_BASIC ) );
    }

 // static methods

 public final static BitSet analyzeArguments(
       Object[] saArgs)
    {
    BitSet bitSet = new BitSet(); // currently just NONE, ASIC, ENHANCED

    // An empty array sets only ARG_NONE, which keeps "no arguments" apart from arguments that
    // match nothing and leave the set empty; for example {"Basic","ENHANCED"} sets bits 1 and 2.
    if ( saArgs.length == 0 ) {
       bitSet.set( ARG_NONE );
       }
    else {
       for(int i = 0;i < saArgs.length; ++i) {

          // - switch accordingly
             String arg = ((String)saArgs[i]).toLowerCase();

             if ( arg.equals("basic") ) {
                bitSet.set(  ARG_BASIC );
                }
             else { // (check anyway for validity)
                if ( arg.equals("enhanced") ) {
                bitSet.set( ARG_ENHANCED );
                   }
                }

         } // for
       }
    return bitSet;
    }
} // class HideActionHandler
