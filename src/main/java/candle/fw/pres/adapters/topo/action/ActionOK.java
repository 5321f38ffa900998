package candle.fw.pres.adapters.topo.action;

import candle.fw.pres.adapters.TopologyAdapter.PopupContext;

/**
 * <pre>
 * This is a static class to isolate certain methods that are very
 * complex and isolate them for ease of maintenance. Different sub
 * classes have MenuItems or actions which will have variations on the
 * following:
 *
 * <li> Can be enabled when there is 'any' selection.
 * <li> Can be enabled in 'anywhere', 'nodes-only', and 'edges-only' context.
 * <li> Can be enabled in 'only graphic', or 'only table' mode.
 * <li> Can behave differently in each mode.
 *
 * It is often for the sub-class to wrap these calls in *ActionHandler
 * method.</pre>
 */
public class ActionOK {

  private static final String C = "Licensed Materials-Property of IBM\n5724-C04\nCopyright IBM Corp 1998,2021 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/IBM Corp";

 // CoN
 public ActionOK() {}

 // Static Methods

 /**
  * <pre>
  * Are there at least one 'Topo' object (node of link).
  * </pre>
  */
 public final static boolean ifAtLeastOne(
       PopupContext pc)
    {
    // True when at least one topo object is selected and no non-topo object is. A mixed selection
    // makes it false.
    return (pc.sTopo != 0) && (pc.sNonTopo == 0);
    }

 /**
  * Are there two or more topo objects(Node or a Link).
  */
 public final static boolean ifTwoOrMore(
       PopupContext pc)
    {
    return (pc.sTopo >= 2) && (pc.sNonTopo == 0);
    }

 /**
  * Are there just one topo object (total) selected.
  */
 public final static boolean ifJustOne(PopupContext pc)
    {
    return (pc.sTopo == 1) && (pc.sNonTopo == 0);
    }

 /**
  * Are there just one node (total) selected.
  */
 public final static boolean ifJustOneNode(PopupContext pc)
    {
    // This uses sTotal rather than sTopo, so any other selected item, topo or not, makes it false.
    return (pc.sTotal == 1) && (pc.iNode == 1);
    }

 /**
  * Have any node been selected, and notning else.
  */
 public final static boolean ifJustNodes(PopupContext pc)
    {
    // The sTotal != 0 test keeps an empty selection from passing, since 0 == 0 would otherwise
    // hold.
    return
       (pc.sTotal != 0)
       && (pc.sTotal == pc.iNode)
       ;
    }

 /**
  * Just edges has been selected.
  */
 public final static boolean ifJustEdges(PopupContext pc)
    {
    // Connections and links together count as edges.
    return
       (pc.sTotal != 0)
       && (pc.sTotal == pc.iConn + pc.iLink)
       ;
    }
} // class ActionOK
