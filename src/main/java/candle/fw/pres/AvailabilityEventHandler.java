package candle.fw.pres;

import candle.fw.model.AbstractEvent;
import candle.fw.model.AvailabilityEvent;
import candle.fw.model.EventHandler;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTable;
import candle.fw.util.NamedAttributeHelper;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

/**
 * Handler for availability events. This code must be instantiated within a
 * Context (and must be unique to that context).
 * 
 * 
 * 
 */

public class AvailabilityEventHandler implements EventHandler {

	private static final String IBMCopyright =
			"Licensed Materials-Property of Example Corp\n"
					+ "5724-C04\n"
					+ "Copyright Example Corp 1998,2021 All Rights Reserved\n"
					+ "US Govt Users Restricted Rights-Use,duplication or\n"
					+ "disclosure restricted by GSA ADP Schedule Contract w/Example Corp";

	static Unit unit = null;

	static {

		unit = new Unit("AvailabilityEventHandler", "candle.fw.pres", "1.7");
	}

	/**
	 * reference to the context wtih which this AvailabilityEvent handler is
	 * registered. The Context is set as this handler must process it.
	 * 
	 */

	private transient Context myContext;

	/**
	 * Unique identifier of this instance
	 * 
	 */

	public transient int handlerID;

	/**
	 * counter used to ensure each AvailabilityEventHandler has a unique id.
	 * 
	 */

	private static int handlerIDCounter = 0;

	// constructor
	public AvailabilityEventHandler() {

		Function fn = unit.entry(entryOf.Public, "AvailabilityEventHandler()");

		// Pre-increment, so the first handler gets ID 1, and each later one gets the next value
		// for the life of the class.
		handlerID = ++AvailabilityEventHandler.handlerIDCounter;

		if (fn.isTracing(classOf.Detail))
			fn.print("Constructing AvailabilityEventHandler " + handlerID);

		fn.exit();
	}

	/**
	 * simple placeholder method: no action is taken
	 * 
	 */

	public void eventQueueUpdated(int queueDepth) {

		Function fn = unit.entry(entryOf.Public, "eventQueueUpdated()");

		if (fn.isTracing(classOf.Detail)) {
			fn.print("Input QueueDepth: " + queueDepth + "  No action implemented");
		}

		fn.exit();
	}

	/**
	 * sets the context of this handler, to the Context to which the
	 * AvailabilityEvent is applicable, from which it may extract information
	 * used for processing.
	 * 
	 * @param cntx
	 *            should be a Context, of which this handler is a member.
	 * 
	 */

	public void setContext(Object cntx) {

		Function fn = unit.entry(entryOf.Public, "setContext()");

		// Only a non-null Context is accepted. Anything else throws IllegalArgumentException.
		if (cntx == null)
			throw new IllegalArgumentException("Input Context is null");

		if (!(cntx instanceof Context))
			throw new IllegalArgumentException(
										"Input Object is not Context: " +
												cntx.getClass().getName());

		myContext = (Context) cntx;

		if (fn.isTracing(classOf.Detail)) {
			fn.print("Input Context is " + cntx.getClass().getName() +
						"  " + myContext.instanceID);
		}

		fn.exit();
	}

	/**
	 * returns the Context contained within this Handler, or null if no context
	 * has been registered.
	 * 
	 * @return Object reference to registered Context, should be a Context.
	 * 
	 */

	public Object getContext() {

		Function fn = unit.entry(entryOf.Public, "getContext()");

		fn.exitFunction(myContext);
		return myContext;
	}

	/**
	 * processes AvailabilityEvents setting up proper model/stateGroup state for
	 * the target object in the target context.
	 * 
	 * @see candle.fw.model.EventHandler#processEvent
	 * 
	 * @see Context#setModelObjectAvailability
	 * 
	 * @param evt
	 *            event to be processed.
	 * 
	 */

	public void processEvent(AbstractEvent evt) {

		Function fn = unit.entry(entryOf.Public, "processEvent(AvailabilityEvent)");

		if (evt == null) {

			if (fn.isTracing(classOf.Detail))
				fn.print("AvailabilityEventHandler " + handlerID + " is null. Ignored");

		} else if (evt instanceof AvailabilityEvent) {
			AvailabilityEvent availEvt = (AvailabilityEvent) evt;

			if (fn.isTracing(classOf.Detail)) {

				String avlbTest = "Unavailable";
				// Action 2 means available. Any other value is reported as unavailable.
				if (availEvt.objectAction == 2) {
					avlbTest = "Available";
				}

				fn.print("AvailabilityHandler " + handlerID + " AvailabilityEvent received. ");
				fn.print("      --> Object id:        " + availEvt.objectId);
				fn.print("      --> Object Type:      " + availEvt.objectType);
				fn.print("      --> Event Context id: " + availEvt.contextId);
				fn.print("      --> Object Action:    " + avlbTest);

				// The context name "-1022" is preferred. The ID "-1020" is the fallback.
				if (myContext.containsProperty("-1022")) {
					fn.print("      --> Context Name:     " + NamedAttributeHelper.getNAME(myContext));
				} else {
					fn.print("      --> Context id:       " + myContext.getProperty("-1020"));
				}
			}

			// A locator built from the object ID and type identifies the model object within the
			// context.
			PBasedModel locator = new PBasedModel(availEvt.objectId, availEvt.objectType);

			if (fn.isTracing(classOf.Detail)) {
				fn.print("AvailabilityEventHandler " + handlerID + " Locator hash value: " + locator.hashCode());
			}

			boolean availState = false;

			// object action 2 marks the object as available
			if (availEvt.objectAction == 2) {
				availState = true;
			}

			// setContext must have been called before an event arrives, since the context is used
			// here.
			myContext.setModelObjectAvailability(locator, availState, availEvt.contextId);

			fn.exit();

			return; // end of processEvent()
		} // has processed the event, return
	}

	/*
	 * returns true (essentially a wildcard true).
	 * 
	 * it is only interesting that the table is of the right model/class.
	 */

	@Override
	public boolean willProcess(PBasedTable table) {
		Function fn = unit.entry(entryOf.Public, "willProcess(PBasedTable)");
		// Always true: this handler accepts any table.
		boolean check = true;

		fn.exitFunction(check);
		return check;
	}

}
