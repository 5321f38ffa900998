package candle.fw.pres;

import candle.fw.model.AbstractEvent;
import candle.fw.model.EventHandler;
import candle.fw.model.PBasedTable;
import candle.fw.model.SitEvent;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

/**
 * This class is a specialized EventHandler. It ensures that IPC event
 * processing is not performed while the handler is disabled.
 */

public class SitEventHandler
	implements EventHandler
{
	///////////////////////////////////////////////////////////////////////////
	//    Constants, Variables, Attributes, and Initializers
	///////////////////////////////////////////////////////////////////////////
	public static final String IBMCopyright =
	"Licensed Materials-Property of Example Corp\n5724-C04\nCopyright Example Corp 1998,2021 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/Example Corp";

	static Unit unit = null;

	static {
		unit = new Unit("SitEventHandler", "candle.fw.pres", "1.6");
	}

	/** Enables processing of incoming ipc events; <b>true</b> by default
	**/
	private transient boolean enablehandler = true;
	/** The unique identifier for a given instance of this class **/
	public transient int handlerID;
	/** This variable is used to generate a unique identifier for instances of this class **/
	private static int handlerIDCounter = 0;


	///////////////////////////////////////////////////////////////////////////
	//    Constructors
	///////////////////////////////////////////////////////////////////////////
	/**
	* Default constructor. Assigns a unique handler identifier.
	*/
	public SitEventHandler()
	{
		//
		///////////////// Declare Function Block /////////////////
		Function function = unit.entry(entryOf.Public, "SitEventHandler()");
		//
		///////////////// Body of Method /////////////////////////
		handlerID = ++handlerIDCounter;	// INCR and ASSIGN at once

		// The identifier is taken from a static counter that is not synchronized, so handlers
		// built on different threads at the same moment can get the same ID. The first instance
		// gets 1.
		if(function.isTracing(classOf.Detail))
			function.print("Constructing SitEventHandler " + handlerID);
		//
		///////////////// Return /////////////////////////////////
		function.exit();
		return;
	}


	///////////////////////////////////////////////////////////////////////////
	//    Methods
	///////////////////////////////////////////////////////////////////////////

	/**
	* Required by the EventHandler interface. Only traces the new depth.<p>
	**/
	public void eventQueueUpdated(int currentDepth)
	{
		//
		///////////////// Declare Function Block /////////////////
		Function function = unit.entry(entryOf.Public, "eventQueueUpdated()");
		//
		///////////////// Body of Method /////////////////////////
		if (function.isTracing(classOf.Detail))
			function.print("New EventQueue depth: " + currentDepth);
		//
		///////////////// Return /////////////////////////////////
		function.exit();
	}

	/**
	* Sets the context this handler works with.
	* This implementation will only accept an object of a valid Context type. For
	* this class, that is {@link PushKeyedContext} or {@link SitEventContext}.
	* @param o The context object
	**/
	public void setContext(Object o)
	{
		//
		///////////////// Declare Function Block /////////////////
		Function function = unit.entry(entryOf.Public, "setContext()");
		//
		///////////////// Body of Method /////////////////////////
		if (null == o) {
			// A null context is rejected before the type check, so the message built from
			// getClass() below is never reached with null.
			if(function.isTracing(classOf.Detail))
				function.print("Input object is null");
			throw new IllegalArgumentException("Null object passed");
		}

		// Only these two context types are accepted, even though the field is typed as the broader
		// Context. Any other Context subtype is refused here.
		if (!(o instanceof PushKeyedContext) && !(o instanceof SitEventContext))
			throw new IllegalArgumentException("Invalid object passed: " + o.getClass().getName());

		// This replaces any earlier context without releasing it. The handler keeps only this one
		// reference until cleanup() clears it.
		myContext = (Context) o;

		if(function.isTracing(classOf.Detail))
			function.print("EventHandler Context set to " + o.getClass().getName() + " " + myContext.instanceID);
		//
		///////////////// Return /////////////////////////////////
		function.exit();
		return;
	}

	/**
	* Retrieves the context set for this handler
	**/
	public Object getContext() {
		//
		///////////////// Declare Function Block /////////////////
		Function function = unit.entry(entryOf.Public, "getContext()");
		//
		///////////////// Body and Return of Method //////////////
		function.exitFunction(myContext);
		return myContext;
	}

	/**
	* Process the incoming event with reference to the
	* context set for this handler.
	* This implementation processes events of type {@link candle.fw.model.SitEvent}.
	**/
	public void processEvent(AbstractEvent anEvent) {
		//
		///////////////// Declare Function Block /////////////////
		Function function = unit.entry(entryOf.Public, "processEvent(SitEvent)");
		//
		///////////////// Body of Method /////////////////////////
		if (eventProcessingEnabled()) { // Is this handler internally enabled?
			// The cast assumes every event passed in is a SitEvent. Any other AbstractEvent throws
			// ClassCastException, and a null event throws NullPointerException, but only while
			// processing is enabled.
			SitEvent evt = (SitEvent) anEvent;
			PBasedTable table = evt.eventData;

			// The table is dumped only when detail tracing is on. A null eventData would fail here
			// under tracing, or at setModel otherwise.
			if(function.isTracing(classOf.Detail))
				table.dumpModel("SitEvent model to be processed");

			// This requires setContext to have run and cleanup not to have run since. Otherwise
			// myContext is null and this throws NullPointerException.
			myContext.setModel(table);
		} else {
			// A disabled handler drops the event. It is not queued or replayed when processing is
			// enabled again.
			if(function.isTracing(classOf.Detail))
				function.print("Eventhandling disabled. Will not process event");
		}
		//
		///////////////// Return /////////////////////////////////
		function.exit();
		return;
	}

	/**
	* Default Implementation. Always return true.
	*/
	public boolean willProcess(PBasedTable tbl) {
		//
		///////////////// Declare Function Block /////////////////
		Function function = unit.entry(entryOf.Public, "willProcess(PBasedTable)");
		//
		///////////////// Body and Return of Method //////////////
		function.exitFunction(true);
		// This handler never filters tables, so every table is accepted whatever its content.
		return true;
	}

	/**
	* Defines the state of the handler for receiving incoming events. Controlled externally.
	**/
	public void enableEventProcessing(boolean enableEventProcessing)
	{
		//
		///////////////// Declare Function Block /////////////////
		Function function = unit.entry(entryOf.Public, "enableEventProcessing(enableEventProcessing)");
		//
		///////////////// Body of Method /////////////////////////
		if(function.isTracing(classOf.Detail))
		{
			// The old and new states are compared only for tracing. The assignment below runs on
			// every call, even when the state does not change.
			if(enablehandler)		// Currently Enabled. Disabling?
			{
				if(!enableEventProcessing)
					function.print("EventHandling changing state from Enabled to Disabled for SitEventHandler " + handlerID);
			}
			else					// Currently disabled. Enabling?
			{
				if(enableEventProcessing)
					function.print("EventHandling changing state from Disabled to Enabled for SitEventHandler " + handlerID);
			}
		}

		// This flag is read by processEvent on each event. It is a plain field that is not
		// volatile, so a change made on another thread is not guaranteed to be seen there.
		enablehandler = enableEventProcessing;
		//
		///////////////// Return /////////////////////////////////
		function.exit();
		return;
	}

	/**
	 * This also traces the current state, so calling it from processEvent produces one trace line
	 * for each event when detail tracing is on.
	 */
	public boolean eventProcessingEnabled()
	{
		//
		///////////////// Declare Function Block /////////////////
		Function function = unit.entry(entryOf.Public, "eventProcessingEnabled()");
		//
		///////////////// Body of Method /////////////////////////
		if (function.isTracing(classOf.Detail)) {
			if (enablehandler)
				function.print("EventHandling is enabled for SitEventHandler " + handlerID);
			else
				function.print("EventHandling is disabled for SitEventHandler " + handlerID);
		}
		//
		///////////////// Return /////////////////////////////////
		return function.exitFunction(enablehandler);
	}

	/***
	* Releases the reference to the context.
	**/
	public void cleanup()
	{
		//
		///////////////// Declare Function Block /////////////////
		Function function = unit.entry(entryOf.Public, "cleanup()");
		//
		///////////////// Body of Method /////////////////////////
		myContext = null;
		//
		///////////////// Return /////////////////////////////////
		function.exit();
		return;
	}

	/**
	 * This is null until setContext succeeds, and null again after cleanup. It is transient, so it
	 * is not kept across serialization.
	 */
	private transient Context myContext;

}
