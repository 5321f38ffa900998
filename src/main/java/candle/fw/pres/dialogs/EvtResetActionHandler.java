/*
 * Decides whether the reset action on a selected event is enabled and, when it runs, turns one or
 * more selected event objects into request models that mark each event closed. isEnabled reads
 * status and type from whichever kind of target was picked. execute copies each target's fields
 * into a PBasedModel under ISITSTSH keys, then either opens an AckDialog or, for QUICKCLOSE,
 * passes a deep clone to doQuickClose on a worker thread or to doMultQuickClose, which gathers
 * prepared models into one array request sent after the loop. Busy feedback is switched on and off
 * on the Swing event thread around each request, and each non-empty execute call ends by
 * scheduling a workspace model refresh five seconds later.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.MappedEvent;
import candle.fw.model.PBased;
import candle.fw.model.PBasedArray;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PBasedTable;
import candle.fw.model.PBasedTree;
import candle.fw.model.RequestFactory;
import candle.fw.model.UserManager;
import candle.fw.pres.ActionHandlerAdapter;
import candle.fw.pres.Adapter;
import candle.fw.pres.Context;
import candle.fw.pres.EventFlyoverRow;
import candle.fw.pres.SGraphContext;
import candle.fw.pres.UIFeedbackMgr;
import candle.fw.pres.adapters.cev.CommonEventUtil;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.fw.util.CNPGlobalAppContext;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.awt.Container;
import java.util.Hashtable;

import javax.swing.SwingUtilities;

/**
 * The only per-instance state is multCloseEnabled; the trace unit and the message bundle are
 * static and shared by all instances.
 */
public class EvtResetActionHandler extends ActionHandlerAdapter implements KfwIds
{

	/** IBM Copyright Statement.
	 */
	public final static String IBMCopyright =
		"Licensed Materials-Property of IBM\n" +
		"5724-C04\n" +
		"Copyright IBM Corp 1998,2021 All Rights Reserved\n" +
		"US Govt Users Restricted Rights-Use,duplication or\n" +
		"disclosure restricted by GSA ADP Schedule Contract w/IBM Corp";

	/**
	 * Shared trace unit; each method opens a Function on it and closes it with exit or
	 * exitFunction.
	 */
	static Unit unit = null;
    
    /**
     * Read once when the handler is constructed.
     */
    String strMultCloseEnabled = CNPGlobalAppContext.getProperty("-1088"); 
    /**
     * Boolean.valueOf is true only for the text "true" in any letter case, so a missing property
     * (null) or any other text leaves multi-close off; for example "TRUE" gives true and "yes"
     * gives false.
     */
    boolean multCloseEnabled = Boolean.valueOf(strMultCloseEnabled).booleanValue();
		
	static
	{
		unit = new Unit("EvtResetActionHandler", "candle.fw.pres.dialogs", "1.29.3.1");
	}

	/**
	 * Supplies the note lines KFWea0005 and KFWea0006 appended by both quick close paths.
	 */
	private static final Bundle bundle = KfwBundle.getBundle();


	/**
	 * Starts enabled and turns off only for certain status, type and command combinations. For
	 * example, status "N" gives false; status "P" gives false for CLOSE, true for QUICKCLOSE, and
	 * stays true for any other command; status "Y" with type 2 gives false, while "Y" with type 1
	 * gives true unless the model carries the expand-parent marker.
	 */
	public boolean isEnabled(Hashtable context, Object target, Object[] args)
	{
    	Object _o0 = null;
		Function _fn = unit.entry(entryOf.Public, "isEnabled(Hashtable,Object,Object[])");

		boolean enabled = true;
		PBased model = null;

		// args must hold at least one element, and the first must be the command String.
		String cmd = (String)args[0];
		String state = null;
		Number typeNumber = null;

		// Each target kind stores status and type under different keys, and the first matching
		// branch wins; common event rows are tested before the generic PBasedTable.Row branch, so
		// they read STATUS and EVENTTYPE rather than the KFWTSIT columns.
		if (target instanceof EventFlyoverRow)
		{
			state = (String)((EventFlyoverRow)target).getProperty("-16506");
			typeNumber = (Number)((EventFlyoverRow)target).getProperty("ISITSTSH.TYPE");
		}
		else if (CommonEventUtil.isCommonEventRow(target)) {
			PBasedTable.Row row = (PBasedTable.Row)target;
			if (_fn.isTracing(classOf.Detail)) {
				_fn.print("PBasedTable.Row from CEV");
			}

			state = (String)row.getProperty("STATUS");
			typeNumber = (Number)row.getProperty("EVENTTYPE");
			if (_fn.isTracing(classOf.Detail)) {
				_fn.print("instanceof PBasedTable.Row: deltaStat=" + state
					+ ", eventType=" + typeNumber);
			}
		}
		else if (target instanceof PBasedTable.Row)
		{
			state = (String)((PBasedTable.Row)target).getProperty("KFWTSIT.EA_DELTASTAT");
			typeNumber = (Number)((PBasedTable.Row)target).getProperty("KFWTSIT.EA_TYPE");
		}

		// Fallback when no status was found: a PBasedModel may hold a nested PBased under "-1029"
		// whose ISITSTSH fields supply status and type. model is set only here, so the
		// expand-parent check below applies only on this path.
		if ( (state == null) && (target instanceof PBasedModel) ) {
			Object obj = ((PBasedModel)target).getProperty("-1029");
			if ((obj instanceof PBased)) {
				model = (PBased)obj;
				if (model != null) {
					state = (String)model.getProperty("ISITSTSH.DELTASTAT");
					typeNumber = (Number)model.getProperty("ISITSTSH.TYPE");
				}
			}
		}

		if (state != null)
		{
			// N and D always disable the action; doQuickClose writes N into the model it sends.
			if (state.equals("N") || state.equals("D"))
			{
				enabled = false;
			}
			else if (state.equals("P") || state.equals("X"))
			{	
				// For P or X, quick close is allowed and plain close is refused; any other command
				// keeps the default true.
				if(cmd.equals("QUICKCLOSE")) {
					enabled = true;
				}
				else if(cmd.equals("CLOSE")) {
					enabled = false;
				}
			}
			else
			{
				 // For every other status, only type 1 (or a missing type) stays enabled, and a
				 // nested event model carrying EVENTCONSOLE_EXPANDPARENT is refused.
				 if ((typeNumber != null) && (typeNumber.intValue() != 1))
					enabled = false;
				else if ( (model != null) && (model.getProperty("EVENTCONSOLE_EXPANDPARENT") != null) )
					enabled = false;
			}
		}
		else if (((PBased)target).getProperty("-1021").equals("EVENT"))
		{
			Adapter adapter = (Adapter)context.get("-4301");
			if (adapter != null)
			{
				Context ctx = adapter.getContext();
				PBased source = (PBased)target;
				if (ctx instanceof SGraphContext)
				{
					SGraphContext sc = (SGraphContext)ctx;
					PBased node = (PBased)((PBasedTree)sc.getModel()).getParentNode(target);
					String originNode = (String)source.getProperty("ISITSTSH.ORIGINNODE");
					String sit = (String)source.getProperty("ISITSTSH.SITNAME");
					String atomize = (String)source.getProperty("ISITSTSH.ATOMIZE");
					Number sourceType = (Number)source.getProperty("ISITSTSH.TYPE");
					MappedEvent me = sc.locateEventInNode(node, sit, originNode, atomize);

					if ( (me == null) || ( (sourceType != null)	&& (sourceType.intValue() != 1)) )
						enabled = false;
				}
			}
		}

        // exitFunction records the exit and returns the value passed to it.
        return _fn.exitFunction(enabled);
	}

	/**
	 * Single-target entry point: it wraps the target in a one-element array and delegates, so one
	 * target never takes the multi-close path.
	 */
	public void execute(Hashtable currCtx, Object target, Object[] args)
	{
    	Object _o0 = null;
		Function _fn = unit.entry(entryOf.Public, "execute(Hastable,Object,Object[]");
		execute(currCtx, new Object[] {target}, args, 0);
		_fn.exit();
	}


	/**
	 * Builds a request model from each target in order, dispatches it by command, sends any
	 * collected multi-close batch, and then schedules a refresh.
	 */
	public void execute(Hashtable currCtx, Object targets[], Object[] args, int src)
	{
    	Object _o0 = null;
		
		Function _fn = unit.entry(entryOf.Public, "execute(Hastable,Object[],Object[],int)");
        // Checked once per call and passed only to AckDialog; the quick close paths do not consult
        // it.
        boolean resetPermissions = UserManager.getCurrentUser().isPermitted("KFW/EVENT/*/MODIFY");
        boolean multCloseEligible = false;

        PBasedArray targetArr = null;

		String cmd = (String)args[0];
		// A null command becomes an empty string, so the equals calls below cannot fail; an empty
		// command is not QUICKCLOSE, so its targets go to AckDialog.
		if(cmd == null) {
			cmd = "";
		}
		
		// A null or empty array returns before anything else, including the refresh thread.
		if((targets == null) || (targets.length == 0))
		{
			if (_fn.isTracing(classOf.Detail)) {
				_fn.print("Targets object is null or empty");
			}
			_fn.exit();
			return;
		} else if(targets.length == 1) {
			if (_fn.isTracing(classOf.Detail)) {
				_fn.print("Single target - target object count: " + targets.length); 
			}
        } else if(targets.length > 1) {
			// More than one target makes the call eligible for multi-close; targetArr exists only
			// in this case, and doMultQuickClose relies on that when it appends to it.
			multCloseEligible = true;
            targetArr = new PBasedArray();
    		if (_fn.isTracing(classOf.Detail)) {
                _fn.print("Targets are multi close request eligible. "); 
    		    _fn.print("Target object count: " + targets.length); 
    		}
        }
        
		// Declared outside the loop, so it survives between iterations; a later target that does
		// not assign it reuses the previous model.
		PBasedModel events = null;

		Object obj = null;
		
		// Alias read by the refresh thread at the end of execute.
		Hashtable context = currCtx;

		for(int clickedPos=0; clickedPos < targets.length; clickedPos++) {
			PBased target = (PBased)targets[clickedPos];
            
            if(_fn.isTracing(classOf.Detail)) {
				_fn.print("Target object is of type: "+target.getClass().getName()); 
				_fn.print("Target: "+target.toString()); 
		    }
		
            // A target is an event console model (PBasedModel), an event flyover row
            // or an event table row (PBasedTable.Row)
            if (target instanceof PBasedModel)
            {
                   // The target model itself becomes the request model and is filled in place.
                   events = (PBasedModel)target;
                // For an EVENT model shown in an SGraphContext, the matching MappedEvent under the
                // parent node is located and its identity fields are stored in currCtx.
                if (events.getProperty("-1021").equals("EVENT"))
                {
                        Adapter adapter = (Adapter)currCtx.get("-4301");
                        if (adapter != null)
                        {
                                Context ctx = adapter.getContext();
                                PBased source = target;
                                if (ctx instanceof SGraphContext)
                                {
                                        SGraphContext sc = (SGraphContext)ctx;
                                        PBased node = (PBased)((PBasedTree)sc.getModel()).getParentNode(target);
                                        String thisNode = (String)source.getProperty("ISITSTSH.NODE");
                                        String originNode = (String)source.getProperty("ISITSTSH.ORIGINNODE");
                                        String sit = (String)source.getProperty("ISITSTSH.SITNAME");
                                        String atomize = (String)source.getProperty("ISITSTSH.ATOMIZE");
                                        Object ty = source.getProperty("ISITSTSH.TYPE");

                                        MappedEvent me = sc.locateEventInNode(node, sit, originNode, atomize);
                                        if (me != null)
                                        {
                                                // The trimmed event text goes under "-16503", which
                                                // the block below reads back as the atomize value,
                                                // so the model's ATOMIZE becomes the located event's
                                                // text.
                                                String msg = me.text.trim();
                                                // remember the located event in the context
                                                currCtx.put("-13029", node);
                                                currCtx.put("-1020", sit);
                                                currCtx.put("-16502", originNode);
                                                currCtx.put("-16503", msg);
                                                currCtx.put("-16506", source.getProperty("ISITSTSH.DELTASTAT"));
                                                currCtx.put("ISITSTSH.ORIGINNODE", originNode);
                                                currCtx.put("ISITSTSH.TYPE", ty);
                                                currCtx.put("ISITSTSH.NODE", thisNode);
                                        }
                                }
                        }
                }

                // Runs whether or not the lookup above succeeded; values left in currCtx by an
                // earlier target or call are copied too, as long as "-13029" is set.
                if (currCtx.get("-13029") != null)
                {
                        String sit = (String)currCtx.get("-1020");
                        String originNode = (String)currCtx.get("-16502");
                        String atomize = (String)currCtx.get("-16503");
                        String thisNode = (String)currCtx.get("ISITSTSH.NODE");
                        Object ty = currCtx.get("ISITSTSH.TYPE");

                        events.putProperty("ISITSTSH.SITNAME", sit);
                        events.putProperty("ISITSTSH.NODE", thisNode);
                        events.putProperty("ISITSTSH.ORIGINNODE", originNode);
                        events.putProperty("ISITSTSH.ATOMIZE", atomize);
                        events.putProperty("ISITSTSH.TYPE", ty);
                }
            }
            else if (target instanceof EventFlyoverRow)
            {
        		// The flyover row carries the event model under "-13029"; when that value is not a
        		// PBasedModel, events keeps whatever it held before.
        		EventFlyoverRow source = (EventFlyoverRow)target;
				obj = source.getProperty("-13029");
				if (obj instanceof PBasedModel)
				{
					events = (PBasedModel)obj;
					String sit = (String)source.getProperty("-1020");
					String originNode = (String)source.getProperty("-16502");
					String atomize = (String)source.getProperty("-16503");
					String node = (String)source.getProperty("ISITSTSH.NODE");
					Object ty = source.getProperty("ISITSTSH.TYPE");
					Object gmt = source.getProperty("ISITSTSH.GBLTMSTMP");
					Object lmt = source.getProperty("ISITSTSH.LCLTMSTMP");
					String delta = (String)source.getProperty("-16506");

					events.putProperty("ISITSTSH.SITNAME", sit);
					events.putProperty("ISITSTSH.NODE", node);
					events.putProperty("ISITSTSH.ORIGINNODE", originNode);
					events.putProperty("ISITSTSH.ATOMIZE", atomize);
					events.putProperty("ISITSTSH.TYPE", ty);
					events.putProperty("ISITSTSH.GBLTMSTMP", gmt);
					events.putProperty("ISITSTSH.LCLTMSTMP", lmt);
					events.putProperty("ISITSTSH.DELTASTAT", delta);
				}
			}
			else if (target instanceof PBasedTable.Row)
			{
                // All table rows in one call share a single model created on first use, and each
                // row overwrites its fields; this is why the quick close path clones it before
                // handing it off.
                if(events == null) {
                    events = new PBasedModel();
                }
        		PBasedTable.Row source = (PBasedTable.Row)target;
                // Common event rows use their own column names, and every read falls back to an
                // empty string so no ISITSTSH key is left unset.
                if (CommonEventUtil.isCommonEventRow(target)) {
                    String sit = (String)source.getProperty("NAME", "");
                    String atomize = (String)source.getProperty("DISPLAYITEM", "");
                    String delta = (String)source.getProperty("STATUS", "");
                    String node = (String)source.getProperty("COMMONEVENT_ITMNODE", "");
                    String originNode = (String)source.getProperty("SOURCE", "");
                    Object ty = source.getProperty("EVENTTYPE", "");
                    String gmt = (String)source.getProperty("TIMECREATED", "");
                    String lmt = (String)source.getProperty("TIMEMODIFIED", "");

                    events.putProperty("ISITSTSH.SITNAME", sit);
                    events.putProperty("ISITSTSH.NODE", node);
                    events.putProperty("ISITSTSH.ORIGINNODE", originNode);
                    events.putProperty("ISITSTSH.ATOMIZE", atomize);
                    events.putProperty("ISITSTSH.DELTASTAT", delta);
                    events.putProperty("ISITSTSH.TYPE", ty);
                    events.putProperty("ISITSTSH.GBLTMSTMP", gmt);
                    events.putProperty("ISITSTSH.LCLTMSTMP", lmt);
                    if (_fn.isTracing(classOf.Detail)) {
                        _fn.print("PBasedTable.row CEV ITM event: "
                            +" eventID="+sit
                            +", eventText="+atomize
                            +", eventDelta="+delta
                            +", eventNode="+node
                            +", eventOriginNode="+originNode
                            +", eventGBLTMstring="+gmt
                            +", eventLCLTMstring="+lmt);
                    }
                }
                else {
                    // Other rows map each KFWTSIT.EA_ column onto the matching ISITSTSH key, again
                    // with empty-string defaults.
                    events.putProperty("ISITSTSH.SITNAME", source.getProperty("KFWTSIT.EA_SITNAME", ""));
                    events.putProperty("ISITSTSH.NODE", source.getProperty("KFWTSIT.EA_NODE", ""));
                    events.putProperty("ISITSTSH.ORIGINNODE", source.getProperty("KFWTSIT.EA_ORIGINNODE", ""));
                    events.putProperty("ISITSTSH.ATOMIZE", source.getProperty("KFWTSIT.EA_ATOMIZE", ""));
                    events.putProperty("ISITSTSH.DELTASTAT", source.getProperty("KFWTSIT.EA_DELTASTAT", ""));
                    events.putProperty("ISITSTSH.TYPE", source.getProperty("KFWTSIT.EA_TYPE", ""));
                    events.putProperty("ISITSTSH.GBLTMSTMP", source.getProperty("KFWTSIT.EA_GBLTMSTMP", ""));
                    events.putProperty("ISITSTSH.LCLTMSTMP", source.getProperty("KFWTSIT.EA_LCLTMSTMP", ""));
                }
			}

			// Skipped when no model could be built for this target, for example a first-iteration
			// flyover row without a PBasedModel under "-13029".
			if (events != null) {
                // use cloned events
                if (cmd.equals("QUICKCLOSE"))
                {
                       try 
                       {
                           // The worker thread and the multi-close array receive this clone, not
                           // events, so later iterations that rewrite events do not change work
                           // already handed off.
                           final PBasedModel _lCloneEvents = (PBasedModel)events.cloneDeep();
               
                           final Container _cont = (Container)currCtx.get("-18007");
               
                       
                           final String _lCmd = new String(cmd);

							if (_fn.isTracing(classOf.Detail))
							{
								_fn.print("multCloseEnabled(" + multCloseEnabled + ")" +
									" multCloseEligible(" + multCloseEligible + ")");
							}

						   // In multi-close mode each clone is only prepared and queued here, and
						   // one request is sent after the loop; otherwise each target gets its
						   // own worker thread and request.
						   if(multCloseEnabled && multCloseEligible) {
								doMultQuickClose(currCtx, _lCmd, _lCloneEvents, targetArr);
						   } else {
							   // The worker keeps the request off the Swing event thread. Busy-on
							   // is queued with invokeLater, and busy-off uses invokeAndWait, so
							   // the thread ends only after the indicator is cleared.
							   new Thread()
								{
									public void run()
									{
										Object _o1 = null;
										unit.entry(entryOf.Public, "run()");
								
									   try
									   {
										   SwingUtilities.invokeLater(new Runnable() {
											   public void run() {
												   UIFeedbackMgr.setForegroundBusy(_cont, true, true, false);
											   }
										   });
										   
										   // doQuickClose catches its own exceptions, so the
										   // busy-off step below still runs when the request
										   // fails.
										   doQuickClose(currCtx, _lCmd, _lCloneEvents);
								
										   SwingUtilities.invokeAndWait(new Runnable() {
											   public void run() {
												   UIFeedbackMgr.setForegroundBusy(_cont, false, true, false);
											   }
										   });
									   }
									   catch(Exception e)
									   {
										   System.out.println("Exception Performing QuickClose (reset) on events:"+e);
									   }
									}
								}.start(); 
							}		   
                       }      
                       catch(Exception e)
                       {
                           System.out.println("Exception executing thread for do QuickClose (reset) on events:"+e);
                       }        
                }
                else
                {
                    // Opens one AckDialog per target with the permission flag, the command and the
                    // live events model, which is not cloned on this path.
                    new AckDialog((Container)currCtx.get("-18007"), resetPermissions, events, cmd).setVisible(true);
                }
			}
		}
		
    	// After the loop, all models prepared in targetArr go out as one EVENTRESULTI request
    	// whose model holds the array under "-2301".
    	if ((multCloseEnabled) && (multCloseEligible) && cmd.equals("QUICKCLOSE")) {
            if (_fn.isTracing(classOf.Detail)) {
                _fn.print("Execute Multiple Close request in separate thread."); 
            }
            try {
                PBasedModel lMultEvents = new PBasedModel();
        	    final Container _cont = (Container)currCtx.get("-18007");

                lMultEvents.putProperty("-2301", targetArr);
                final PBasedModel _lCloneEvents = lMultEvents;
    
                final String _lCmd = new String(cmd);
    
                new Thread()
                {
                    public void run()
                    {
                        Object _o1 = null;
                        unit.entry(entryOf.Public, "run()");
                
                       try
                       {
                           SwingUtilities.invokeLater(new Runnable() {
                               public void run() {
                                   UIFeedbackMgr.setForegroundBusy(_cont, true, true, false);
                               }
                           });
    
                           try
                           {
                               PBasedRequest request = RequestFactory.makeRequest("EVENTRESULTI", 1, "", (String)_lCloneEvents.getProperty("-2003", ""));
                               request.setObject(_lCloneEvents);
                               request.execute();
                           }
                           finally
                           {
                               // finally clears the busy indicator even when building or executing
                               // the request throws.
                               SwingUtilities.invokeAndWait(new Runnable() {
                                   public void run() {
                                       UIFeedbackMgr.setForegroundBusy(_cont, false, true, false);
                                   }
                               });
                           }
                       }
                       catch(Exception e)
                       {
                           System.out.println("Exception Performing QuickClose (reset) on events:"+e);
                       }        
                    }
                }.start();
            }      
            catch(Exception e)
            {
                System.out.println("Exception executing thread for do QuickClose (reset) on events:"+e);
            }        
        }
        
        // Refresh the workspace models a few seconds after the reset
        new Thread() {
            public void run() {
                // Runs after every non-empty call, whatever the command; it does nothing when the
                // context holds no adapter under "-4301".
                final Adapter adapter = (Adapter)context.get("-4301");
                if(adapter != null) {
                    try {
                        // Waits 5000 ms, ignoring interruption, then queues refreshModels on the
                        // Swing event thread.
                        Thread.currentThread().sleep(5000);
                    } catch(Exception ex) {
                        ; // do nothing...
                    }        
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            adapter.getWorkspace().refreshModels(0); 
                        }
                    });
                }
            }
        }.start();

        _fn.exit();
	}

	/**
	 * Sends one EVENTRESULTI request for a single prepared event model. It runs on the worker
	 * thread started by execute, and the model it receives is that call's deep clone.
	 */
	private void doQuickClose(Hashtable context, String cmd, PBasedModel events)
	{
		Object _o0 = null;
		Function _fn = unit.entry(entryOf.Public, "doQuickClose(Hastable,String,PBasedModel)");
		PBasedRequest request = null;
	
		try
		{
			// A missing request object id falls back to an empty string.
			String reqID = (String) events.getProperty("-2003","");
			if(_fn.isTracing(classOf.Detail)) {
				_fn.print("RequestObjectID: "+reqID);
			}
			
			request = RequestFactory.makeRequest("EVENTRESULTI", 1, "", reqID);
		


			// A missing timestamp falls back to a fixed sixteen-character default, and the same
			// values are also written under "-16561" and "-16563".
			String gmt = (String)events.getProperty("ISITSTSH.GBLTMSTMP", "0000000000000000");
			String lmt = (String)events.getProperty("ISITSTSH.LCLTMSTMP", "0000000000000000");

			// Each identity field is rewritten with a default, so the request model always carries
			// every ISITSTSH key. DELTASTAT is forced to N, which isEnabled treats as disabled,
			// and a missing TYPE becomes Integer 0.
			events.putProperty("ISITSTSH.SITNAME", events.getProperty("ISITSTSH.SITNAME",""));
			events.putProperty("ISITSTSH.GBLTMSTMP", gmt);
			events.putProperty("ISITSTSH.LCLTMSTMP", lmt);
			events.putProperty("ISITSTSH.ORIGINNODE", events.getProperty("ISITSTSH.ORIGINNODE",""));
			events.putProperty("ISITSTSH.ATOMIZE", events.getProperty("ISITSTSH.ATOMIZE",""));
			events.putProperty("ISITSTSH.NODE", events.getProperty("ISITSTSH.NODE",""));
			events.putProperty("ISITSTSH.DELTASTAT", "N");
			events.putProperty("ISITSTSH.TYPE", events.getProperty("ISITSTSH.TYPE",new Integer(0)));
			events.putProperty("-16561", gmt);
			events.putProperty("-16563", lmt);
            

	
			// If the model already names an owner, note line KFWea0005 is added; otherwise the
			// current user's id is stored as owner and line KFWea0006 is used.
			String owner = (String)events.getProperty("-16554", "");
			StringBuffer sb = new StringBuffer(AckEventNotesUtility.getNoteHeader());
			if( owner != null && !owner.equals("") ) {
				sb.append(bundle.getString("KFWea0005"));
			} else {
				events.putProperty("-16554", UserManager.getCurrentUser().getUserId());
				sb.append(bundle.getString("KFWea0006"));
			}
			// Existing notes come first with their end tag removed, followed by the new header and
			// line; prepareText produces the stored note text.
			StringBuffer sbExistMsgs = AckEventNotesUtility.removeEndTag(new StringBuffer((String)events.getProperty("-16550","")));
			if ( sbExistMsgs != null && sbExistMsgs.toString().trim() != "" )
				sb = sbExistMsgs.append(sb);
			events.putProperty("-16550",AckEventNotesUtility.prepareText(sb).toString());
	
			// The request was created before the model was changed and receives the finished model
			// only now.
			request.setObject(events);
			request.execute();
		}
	
		catch(Exception ex)
		{
			// Failures are only traced at error level; the caller gets no signal.
			if (_fn.isTracing(classOf.Error))
			{
				_fn.print("Exception from CloseEvent request on an Event: "+ex);
				_fn.print("request: "+request);
			}
		} 
	
		// Printed even after a failure, showing whatever the model held at that point.
		if (_fn.isTracing(classOf.Detail))
		{
			_fn.print("CloseEvent data sent: ");
			_fn.print("--> RequestObjectID ... "+(String)events.getProperty("-2003"));
			_fn.print("--> Owner ............. "+(String)events.getProperty("-16554"));
			_fn.print("--> DeltaStat ......... "+(String)events.getProperty("ISITSTSH.DELTASTAT"));
			_fn.print("--> SitName ........... "+(String)events.getProperty("ISITSTSH.SITNAME"));
			_fn.print("--> Atomize ........... "+(String)events.getProperty("ISITSTSH.ATOMIZE"));
			_fn.print("--> Origin Node ....... "+(String)events.getProperty("ISITSTSH.ORIGINNODE"));
			_fn.print("--> Node .............. "+(String)events.getProperty("ISITSTSH.NODE"));
			_fn.print("--> Type .............. "+(Number)events.getProperty("ISITSTSH.TYPE"));
		}


		_fn.exit();
	}

	/**
	 * Prepares one event model the same way doQuickClose does, but appends it to targetArr instead
	 * of sending it. execute calls this only when more than one target was passed, so targetArr is
	 * non-null.
	 */
	private void doMultQuickClose(Hashtable context, String cmd, PBasedModel events, PBasedArray targetArr)
	{
		Object _o0 = null;
		Function _fn = unit.entry(entryOf.Public, "doMultQuickClose(Hastable,String,PBasedModel,PBasedArray)");

	    	try
	    	{
                        String gmt = (String)events.getProperty("ISITSTSH.GBLTMSTMP", "0000000000000000");
                        String lmt = (String)events.getProperty("ISITSTSH.LCLTMSTMP", "0000000000000000");

                        events.putProperty("ISITSTSH.SITNAME", events.getProperty("ISITSTSH.SITNAME",""));
                        events.putProperty("ISITSTSH.GBLTMSTMP", gmt);
                        events.putProperty("ISITSTSH.LCLTMSTMP", lmt);
                        events.putProperty("ISITSTSH.ORIGINNODE", events.getProperty("ISITSTSH.ORIGINNODE",""));
                        events.putProperty("ISITSTSH.ATOMIZE", events.getProperty("ISITSTSH.ATOMIZE",""));
                        events.putProperty("ISITSTSH.NODE", events.getProperty("ISITSTSH.NODE",""));
                        events.putProperty("ISITSTSH.DELTASTAT", "N");
                        events.putProperty("ISITSTSH.TYPE", events.getProperty("ISITSTSH.TYPE",new Integer(0)));
                        events.putProperty("-16561", gmt);
                        events.putProperty("-16563", lmt);
                            
        
        
                        String owner = (String)events.getProperty("-16554", "");
                        StringBuffer sb = new StringBuffer(AckEventNotesUtility.getNoteHeader());
                        if( owner != null && !owner.equals("") ) {
                                sb.append(bundle.getString("KFWea0005"));
                        } else {
                                events.putProperty("-16554", UserManager.getCurrentUser().getUserId());
                                sb.append(bundle.getString("KFWea0006"));
                        }
                        StringBuffer sbExistMsgs = AckEventNotesUtility.removeEndTag(new StringBuffer((String)events.getProperty("-16550","")));
                        if ( sbExistMsgs != null && sbExistMsgs.toString().trim() != "" )
                                sb = sbExistMsgs.append(sb);
                        events.putProperty("-16550",AckEventNotesUtility.prepareText(sb).toString());
    
                        // Appended only after preparation completes; an exception above leaves
                        // this event out of the batch.
                        targetArr.add(events);
	        }
	    
	        catch(Exception ex)
	        {
	            if (_fn.isTracing(classOf.Error))
	            {
	                _fn.print("Exception from CloseEvent request on an Event: "+ex);
	            }
	        } 
	    
	        if (_fn.isTracing(classOf.Detail))
	        {
	            _fn.print("CloseEvent data added: ");
	            _fn.print("--> Owner ............. "+(String)events.getProperty("-16554"));
	            _fn.print("--> DeltaStat ......... "+(String)events.getProperty("ISITSTSH.DELTASTAT"));
	            _fn.print("--> SitName ........... "+(String)events.getProperty("ISITSTSH.SITNAME"));
	            _fn.print("--> Atomize ........... "+(String)events.getProperty("ISITSTSH.ATOMIZE"));
	            _fn.print("--> Origin Node ....... "+(String)events.getProperty("ISITSTSH.ORIGINNODE"));
	            _fn.print("--> Node .............. "+(String)events.getProperty("ISITSTSH.NODE"));
	            _fn.print("--> Type .............. "+(Number)events.getProperty("ISITSTSH.TYPE"));
	        }
	
	
		_fn.exit();
	}
}
