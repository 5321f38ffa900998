/*
 * Overview action whose command comes from TopologyAdapter.getOverviewCommand instead of a fixed
 * instance; it keeps the base enabling rules, so it is enabled only in graphic mode and when the
 * popup context's isBackground_ is true.
 */
package candle.fw.pres.adapters.topo.action;

import candle.fw.pres.adapters.TopologyAdapter;

import com.ibm.ps.tv.api.cmd.ATvCmd;

import java.util.Hashtable;

/**
 * <pre>
 * Overview works for background context menu within graphic view.
 * </pre>
 */
public class OverviewActionHandler
   extends AActionHandler
{

  private static final String C = "Licensed Materials-Property of IBM\n5724-C04\nCopyright IBM Corp 1998,2021 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/IBM Corp";

 public OverviewActionHandler() {
    super();
 }

 // (AActionHandler)

 public ATvCmd getCmd(
       TopologyAdapter adapter,
       Hashtable       paramTable,
       Object[]        saArgs)
    {
    return adapter.getOverviewCommand();
    }

} // class OverviewActionHandler
