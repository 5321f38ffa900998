package candle.fw.pres.adapters.topo.action;

import candle.fw.pres.ActionHandlerAdapter;
import candle.fw.pres.adapters.TopologyAdapter;
import candle.fw.pres.adapters.TopologyAdapter.PopupContext;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.ibm.ps.reuse.data.RuPoint;
import com.ibm.ps.reuse.ras.RuRasUtil;
import com.ibm.ps.tv.api.cmd.ATvCmd;
import com.ibm.ps.tv.api.cmd.TvCmdData;

import java.util.Hashtable;

/**
 * Base class for topology popup actions. An action is enabled when both okInThisMode and
 * okInThisContext pass. Executing it builds command data from the popup context and runs the
 * subclass's command on the adapter's viewer.
 */
public abstract
class AActionHandler
   extends ActionHandlerAdapter
{
   private static final Unit unit
      = new Unit(
         RuRasUtil.classOf(AActionHandler.class),
         RuRasUtil.packageOf(AActionHandler.class), "1.2");

 // CDO public keys
 public final static String CDO_TOPOLOGY_ADAPTER = "cd.topoAdapter";

 // (ActionHandler)

 /**
  * Call's 'isEnabled(Hashtable,Object[])'
  */
 public final boolean isEnabled(
    Hashtable paramTable,
    Object[]  saArgs0,
    Object[]  saArgs,
    int nRow
    )
 {
    // Both public overloads drop the extra arguments and the row, so only paramTable and saArgs
    // affect the result.
    return isEnabled( paramTable, saArgs );
 }

 /**
  * Call's 'isEnabled(Hashtable,Object[])'
  */
 public boolean isEnabled(
    Hashtable paramTable,
    Object    o,
    Object[ ] saArgs
    )
 {
    return isEnabled( paramTable, saArgs );
 }

 /**
  * Calls 'okInThisMode()' and 'okInThisContext()'
  */
 private boolean isEnabled(
       Hashtable paramTable,
       Object[]  saArgs
       )
    {
   // - get the adapter
    TopologyAdapter adapter = getAdapter( paramTable );

   // ?-a- check regular restrictions
    return
       okInThisMode( adapter.inGraphicMode(), saArgs )
       &&
       okInThisContext( adapter.getPopupContext(), saArgs )
       ;
    }

 /**
  * Returns the topology adapter stored in the parameter table.
  */
 public final TopologyAdapter getAdapter(
       Hashtable paramTable)
    {
    // The adapter is looked up under this fixed key. If the table lacks the key this returns null,
    // and callers fail on their first use of it.
    return (TopologyAdapter) paramTable.get( "-4301" );
    }

 /**
  * Primarily used for 'ViewAs[Graphic|Table]'.
  * <pre>
  * It should return false if not in the proper mode
  *
  * @param inGraphicMode true is the topology is currently in the
  *        'graphic' view mode.
  * @param args allows certain cmds to behave differently
  *        for different args
  * @return true if the menu item, or any other trigger, should be enabled.
  * </pre>
  */
 public boolean okInThisMode(
       boolean inGraphicMode,
       Object[] args)
    {
    // By default an action is enabled only in graphic mode. Subclasses that also work in table
    // mode override this.
    return inGraphicMode;
    }

 /**
  * <pre>
  * Primarily used to disable certain actions in different context's. For
  * example, this method is particularly used to disable the popup for
  * commands such as 'Hide' in certain contexts such as 'just edges'.
  *
  * @param pc holds the current context
  * @param args allows certain cmds to behave differently for different args
  * @return true if the menu item, or any other trigger, should be enabled.
  * </pre>
  */
 public boolean okInThisContext(
       PopupContext pc,
       Object[    ] args)
    {
    // By default an action is enabled only when the popup was opened on the background.
    return pc.isBackground_;
    }

 /**
  * <pre>
  * This is used by 'execute()'.
  *
  * @param adapter if needed for extra information ('PopUpContext').
  * @return the proper cmd. For example, in the case of 'FitToView', it
  * should return 'TvGraphicFitToWindow'
  * </pre>
  */
 public abstract ATvCmd getCmd(
       TopologyAdapter adapter,
       Hashtable       ht,
       Object[]        saArgs);

 /**
  * Call's 'execute(Hashtable,Object[])'
  */
 public final void execute(
    Hashtable paramTable,
    Object    o,
    Object[]  saArgs
    )
    {
    execute( paramTable, saArgs );
    }

 /**
  * Call's 'execute(Hashtable,Object[])'
  */
 public final void execute(
    Hashtable paramTable,
    Object[]  saArgs0,
    Object[]  saArgs,
    int nRow
    )
    {
    execute( paramTable, saArgs );
    }

 private final void execute(
    Hashtable paramTable,
    Object[ ] saArgs
    )
    {
 // This entry is paired with metrics.exit at the end of the method.
 Function metrics = unit.entry(
   entryOf.Public, "execute(Hashtable,Object[])");

   // - get the adapter
       TopologyAdapter  adapter    = getAdapter( paramTable );

      // - get basic information
       PopupContext pc
          = adapter.getPopupContext();
          // Command data is filled in before getCmd is called, so getCmd cannot see it. The
          // popup's mouse event must be non-null because its point is read here.
          TvCmdData cmdData = adapter.getViewer().createCmdData();
                          cmdData.setObject( "cd.vcl",         pc.getVCL() );
                          cmdData.setObject( "cd.mouseEvent",  pc.mouseEvent_ );
                          cmdData.setPoint(  "cd.focus.point", new RuPoint( pc.mouseEvent_.getPoint() ) );
                          // Stored under the public key so the command can reach the adapter.
                          cmdData.setObject( CDO_TOPOLOGY_ADAPTER, adapter );

   // - get the proper cmd
       ATvCmd cmd = getCmd( adapter, paramTable, saArgs );

       adapter
          .getViewer()
          .executeCmd( cmd, cmdData );
 metrics.exit();
  } // execute

} // class AActionHandler
