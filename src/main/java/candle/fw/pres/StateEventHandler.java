/*
 * Takes state events, traces their fields, and turns each into a single-node PBasedModel that is
 * handed to the Context together with the event's mapped info, sequence number, severities,
 * operation and acknowledgment state. setContext must succeed before processEvent receives a
 * StateEvent, because processEvent calls the context without checking it for null. Each instance
 * takes a handlerID from a static counter when it is constructed, and that ID tags its trace
 * messages. An enable flag is kept by enableEventProcessing and read by eventProcessingEnabled,
 * which also traces it.
 */
package candle.fw.pres;

import candle.fw.model.AbstractEvent;
import candle.fw.model.EventHandler;
import candle.fw.model.MappedEvent;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTable;
import candle.fw.model.StateEvent;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

public class StateEventHandler
	implements EventHandler
{
	private static final String IBMCopyright =
	"Licensed Materials-Property of Example Corp\n5724-C04\nCopyright Example Corp 1998,2021 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/Example Corp";

	/**
	 * Shared trace unit created in the static block below; every method opens a Function through
	 * unit.entry and closes it with exit or exitFunction, so entry and exit traces come in pairs.
	 */
	static Unit unit = null;

	static {
		unit = new Unit("StateEventHandler", "candle.fw.pres", "1.5.2.2");
	}

	/** Enables processing of incoming ipc events; <b>true</b> by default
	**/
	private transient boolean enablehandler = true;
	/** The unique identifier of this Handler instance
	**/
	public transient int handlerID;
	/** A counter used to generate the <b>handlerID</b> value
	**/
    private static int handlerIDCounter = 0;

	//
	///////////////////////////////////////////////////////////////////////////
	//                         Constructor Methods
	///////////////////////////////////////////////////////////////////////////
	public StateEventHandler()
	{   
        //
        ///////////////// Declare Function Block /////////////////
        Function function = unit.entry(entryOf.Public, "StateEventHandler()"); 
        //
        ///////////////// Body of Method /////////////////////////
        handlerID = ++handlerIDCounter;  // INCR and ASSIGN
		
        // The pre-increment runs before the assignment and the counter starts at 0, so the first
        // handler built gets ID 1, the second gets 2, and so on.
        if(function.isTracing(classOf.Detail))
            function.print("Constructing StateEventHandler " + handlerID);
        //
        ///////////////// Return /////////////////////////////////
        function.exit();
        return;
    }


	///////////////////////////////////////////////////////////////////////////
	//                           Public Methods
	///////////////////////////////////////////////////////////////////////////
	public void eventQueueUpdated(int currentDepth)
	{   
        //
        ///////////////// Declare Function Block /////////////////
        Function function = unit.entry(entryOf.Public, "eventQueueUpdated()"); 
        //
        ///////////////// Body of Method /////////////////////////
        if (function.isTracing(classOf.Detail))
            function.print("Input QueueDepth: " + currentDepth + "  No action implemented");        
        //
        ///////////////// Return /////////////////////////////////
        function.exit();
     }

	public void setContext(Object o)
	{
        //
        ///////////////// Declare Function Block /////////////////
        Function function = unit.entry(entryOf.Public, "setContext()"); 
        //
        ///////////////// Body of Method /////////////////////////
   		if (null == o) {
        	// Null is rejected first, so the next check's error message can safely call getClass
        	// on o.
        	throw new IllegalArgumentException("Input Context is null");
		}

		// Any Context subtype is accepted; everything else fails with the offending class name in
		// the message.
		if (!(o instanceof Context))
			throw new IllegalArgumentException("Input Object is not Context: " + o.getClass().getName());

		// Replaces any earlier context; the reference is kept until the next successful
		// setContext.
		myContext = (Context) o;

        if(function.isTracing(classOf.Detail))
            function.print("Input Context is "+ o.getClass().getName() + "  " + myContext.instanceID);
        //
        ///////////////// Return /////////////////////////////////
        function.exit();
		return;
	}

	public Object getContext()
	{
        //
        ///////////////// Declare Function Block /////////////////
        Function function = unit.entry(entryOf.Public, "getContext()"); 
		//
        ///////////////// Body and Return of Method //////////////
		function.exitFunction(myContext);
		// Returns null until setContext has succeeded once.
		return myContext;
	}

	public void processEvent(AbstractEvent anEvent)
	{   
        //
        ///////////////// Declare Function Block /////////////////
        Function function = unit.entry(entryOf.Public, "processEvent(StateEvent)"); 
        //
        ///////////////// Body of Method /////////////////////////
	  	if (anEvent == null) {
			// A null event is only traced and never throws; the method still exits normally.
			if(function.isTracing(classOf.Detail))
				function.print("StateEventHandler " + handlerID + " is null. Ignored");
		} else if (anEvent instanceof StateEvent) {
			// Events that are neither null nor StateEvent match neither branch and are dropped
			// without a trace message.
			StateEvent evt = (StateEvent) anEvent;

			// The field dump is built only when detail tracing is on, so the string concatenation
			// costs nothing otherwise.
			if(function.isTracing(classOf.Detail)) {
				function.print("StateEventHandler " + handlerID + " State Event received: ");
				function.print("    --> Object Seqno:   "   + evt.objectSeqno);
				function.print("    --> Object ID:      "   + evt.objectId);
				function.print("    --> Object Type:    "   + evt.objectType);
				function.print("    --> Object Name:    "   + evt.objectName);
				function.print("    --> State Name:     "   + evt.stateName);
				function.print("    --> Severity:       "   + evt.severity);
				function.print("    --> Operation:      "   + evt.operation);
				function.print("    --> Acknowledged:   "   + evt.acknowledged);
				function.print("    --> State Ack'd:    "   + evt.stateAcknowledged);
				function.print("    --> Object State:   "   + evt.objectSeverity);
			}

			// *** Create a PBasedModel to represent this single node (knode) *** //
			PBasedModel model = new PBasedModel(evt.objectId, evt.objectType);

			// The hash printed here belongs to this handler, not to the model or the event.
			if(function.isTracing(classOf.Detail))
				function.print("StateEventHandler " + handlerID + " Locator hash value: " + Integer.toHexString(this.hashCode()));

			// The event fields are copied into locals in the same order that setModelObjectState
			// takes them.
			MappedEvent mappedInfo = evt.eventInfo;
			int evtseverity  = evt.severity;
			int evtoperation = evt.operation;
			int objseverity  = evt.objectSeverity;
			int ackState     = evt.stateAcknowledged;
			int objectSeqno  = evt.objectSeqno;

			// The model carries only objectId and objectType; the other state travels as separate
			// arguments. If setContext was never called, myContext is null here and this call
			// fails.
			myContext.setModelObjectState(model, mappedInfo, objectSeqno, evtseverity, evtoperation, objseverity, ackState);
		}
        //
        ///////////////// Return /////////////////////////////////
		function.exit();
		return;
	}

	public boolean willProcess(PBasedTable tbl) {
		//
        ///////////////// Declare Function Block /////////////////
        Function function = unit.entry(entryOf.Public, "willProcess(PBasedTable)");
		//
        ///////////////// Body and Return of Method //////////////
        function.exitFunction(true);
        // Answers true for every table, including null; tbl is never read.
        return true;
	}

	public void enableEventProcessing(boolean enableEventProcessing)
	{
        //
        ///////////////// Declare Function Block /////////////////
        Function function = unit.entry(entryOf.Public, "enableEventProcessing()");
        //
        ///////////////// Body of Method /////////////////////////
        if(function.isTracing(classOf.Detail))
        {
            // A message is printed only on a real change: disabling while enabled or enabling
            // while disabled. Setting the value the flag already has prints nothing.
            if(enablehandler)       // Currently Enabled. Disabling?
            {
                if(!enableEventProcessing)
                    function.print("EventHandling changing state from Enabled to Disabled for StateEventHandler " + handlerID);
            }
            else                    // Currently disabled. Enabling?
            {
                if(enableEventProcessing)
                    function.print("EventHandling changing state from Disabled to Enabled for StateEventHandler " + handlerID);
            }
        }

		// The flag is assigned whether or not tracing is on; the block above only reports the
		// change.
		enablehandler = enableEventProcessing;
        //
        ///////////////// Return /////////////////////////////////
        function.exit();
        return;
	}

	public boolean eventProcessingEnabled()
	{
        //
        ///////////////// Declare Function Block /////////////////
        Function function = unit.entry(entryOf.Public, "eventProcessingEnabled()");
        //
        ///////////////// Body of Method /////////////////////////
		if (function.isTracing(classOf.Detail)) {
			// Both branches only trace; the value returned is the flag itself, passed through
			// exitFunction so the exit trace records it.
			if (enablehandler)
				function.print("EventHandling is enabled for StateEventHandler " + handlerID);
			else
				function.print("EventHandling is disabled for StateEventHandler " + handlerID);
		}
		//
        ///////////////// Return /////////////////////////////////
		return function.exitFunction(enablehandler);
	}


	///////////////////////////////////////////////////////////////////////////
	//                       Private Members & Methods
	///////////////////////////////////////////////////////////////////////////

	private transient Context myContext;

}
