package candle.fw.model;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

/**
 * Observes UMC Events, delivered to it, and then notifies an Event Handler,
 * which implements the "processEvent(...)" method of the "EventHandler"
 * Interface. <br>
 * <br>
 * This is an Observer of the Subject/Observer Pattern. <br>
 * <p>
 *
 *
 */

public class UMCEventObserver extends EventObserver {

	static Unit unit = null;

	static {
		unit = new Unit("UMCEventObserver", "candle.fw.model", "1.3");
	}

	/**
	 * Construct without an event handler.
	 */

	public UMCEventObserver() {
		;
	}

	// ----------------------------------------------------------------------------------

	/**
	 * Construct with the <b>handler</b>; the queue flag is set to true.
	 */

	public UMCEventObserver(EventHandler handler) {
		this(handler, true);
	}

	// ----------------------------------------------------------------------------------

	/**
	 * Construct with the supplied <b>handler</b> and queue flag.
	 */

	public UMCEventObserver(EventHandler handler, boolean queueFlag) {
		super(handler, queueFlag);
		;
	}

	/**
	 * ---------------------------------------------------------------------<br>
	 * * Returns a true or false determination of whether this context * * finds
	 * interesting to process. <br>
	 * *<br>
	 * * Currently all UMC events are considered interesting. * *<br>
	 * ---------------------------------------------------------------------<br>
	 */

	public boolean willProcess(PBasedTable eventData) {
		final Function f = unit.entry(entryOf.Public, "willProcess(PBasedTable)");
		// Every UMC event is accepted, so dispatch depends only on the checks in dispatchEvents.
		boolean interestingFlag = true;
		return f.exitFunction(interestingFlag);
	}

	/**
	 * Notification that UMC events have arrived. The whole <b>eventData</b>
	 * table is wrapped in a "UMCEvent" and handed to the "eventHandler".
	 */

	public void dispatchEvents(PBasedTable eventData) {
		final Function f = unit.entry(entryOf.Public, "dispatchEvents(PBasedTable)");

		// The row count test admits an empty table, so the handler can receive an event with no
		// rows.
		if (eventData != null && willProcess(eventData) && (eventData instanceof PBasedTable && eventData.getRowCount() >= 0)) {
			UMCEvent theEvent = new UMCEvent(); // The current Universal Message event

			// The table is shared with the caller, not copied, so later changes to it are visible
			// to the handler.
			theEvent.eventData = eventData;

			// Yield control to the "eventHandler", indirectly
			eventHandler.processEvent(theEvent);
		}

		f.exit();

	}

}
