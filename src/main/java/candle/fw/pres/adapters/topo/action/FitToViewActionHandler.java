package candle.fw.pres.adapters.topo.action;

import candle.fw.pres.adapters.TopologyAdapter;

import com.ibm.ps.tv.api.cmd.ATvCmd;
import com.ibm.ps.tv.api.cmd.TvGraphicFitToWindow;

import java.util.Hashtable;

/**
 * <pre>
 * FitToView works for background context menu within graphic view.
 * </pre>
 */
public class FitToViewActionHandler extends AActionHandler {

  private static final String C = "Licensed Materials-Property of IBM\n5724-C04\nCopyright IBM Corp 1998,2021 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/IBM Corp";

 // System Data members
 private static final ATvCmd cmd_ = new TvGraphicFitToWindow();

 // CoN
 public FitToViewActionHandler() {
    super();
 }

 // (AActionHandler)

 public ATvCmd getCmd(
       TopologyAdapter adapter,
       Hashtable       paramTable,
       Object[]        saArgs)
    {
    // One shared command instance is returned on every call, so it must not carry per-call state.
    return cmd_;
    }
} // class FitToViewActionHandler
