/*
 * Switches the topology between graphic and table views, where the first argument names the target
 * view, ignoring case, and defaults to table when absent. okInThisMode offers the table target
 * only in graphic mode and any other target only outside it, and getCmd builds the matching
 * TvAnyViewAs.
 */
package candle.fw.pres.adapters.topo.action;

import candle.fw.pres.adapters.TopologyAdapter;

import com.ibm.ps.tv.api.cmd.ATvCmd;
import com.ibm.ps.tv.api.cmd.TvAnyViewAs;

import java.util.Hashtable;

/**
 * <pre>
 * ViewAs[Graphic|Table] works for background context menu within
 * either graphic or table view.
 * </pre>
 */
public class ViewAsActionHandler extends AActionHandler {

  private static final String C = "Licensed Materials-Property of IBM\n5724-C04\nCopyright IBM Corp 1998,2021 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/IBM Corp";

 // CoN
 public ViewAsActionHandler() {
    super();
 }

 // (AActionHandler)

 public boolean okInThisMode(
          boolean inGraphicMode,
          Object[] args)
    {
    boolean table = argumentsSayTable( args);

    // In table mode with args {"Graphic"}, table is false, so the item is enabled.
    return inGraphicMode
       ? table
       : !table
       ;
    }
 public ATvCmd getCmd(
       TopologyAdapter adapter,
       Hashtable       paramTable,
       Object[]        saArgs)
    {
    boolean table = argumentsSayTable( saArgs);

    return table
       ? new TvAnyViewAs("table","graphic")
       : new TvAnyViewAs("graphic","table");
    }

 // methods

 private final boolean argumentsSayTable(
    Object[] args)
   {
   // Only args[0] is read, and any value other than "table", such as "chart", counts as graphic.
   switch( args.length) {

      case 0:
         return true;

      default:
         return ((String)args[0]).toLowerCase().equals("table");
      }
   }
} // class ViewAsActionHandler
