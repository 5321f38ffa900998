package candle.fw.model;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Sequence;

/**
 * Observes Topology Events, delivered to it; filters the events, and then
 * notifies an Event Handler, which implements the "processEvent(...)" method of
 * the "EventHandler" Interface. <br>
 * <br>
 * This is an Observer of the Subject/Observer Pattern. <br>
 * <p>
 * <br>
 * An event row is accepted when its entity ID and entity type match the
 * system name and type of the alarm definition held by the ObserverDef
 * ("observerDef" attribute of the "EventObserver" parent class). <br>
 * <p>
 */
public class TopologyChangeEventObserver extends EventObserver {
	static final public String IBMCopyright = "Licensed Materials-Property of Acme Systems\n"
			+ "5724-C04\nCopyright Acme Systems 1998,2021 All Rights Reserved\n"
			+ "US Govt Users Restricted Rights-Use,duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract w/Acme Systems";

	// Column positions within a topology change event row
	public interface TopologyChangeEventMap {
		public static final int ENTITYID = 0;
		public static final int ENTITYTYPE = 1;
		public static final int NODEID = 2;
		public static final int NODETYPE = 3;
		public static final int PARENTID = 4;
		public static final int PARENTTYPE = 5;
		public static final int ACTION = 6;
	};

	static Unit unit = null;

	static {
		unit = new Unit("TopologyChangeEventObserver", "candle.fw.model", "1.7.1.1");
	};

	// ----------------------------------------------------------------------------------

	/**
	 * Construct without an event handler.
	 */

	public TopologyChangeEventObserver() {
		;
	} // TopologyChangeEventObserver

	// ----------------------------------------------------------------------------------

	/**
	 * Construct with the <b>handler</b>; the queue flag is set to true.
	 */

	public TopologyChangeEventObserver(EventHandler handler) {
		this(handler, true);
	} // TopologyChangeEventObserver

	// ----------------------------------------------------------------------------------

	/**
	 * Construct with the supplied <b>handler</b> and queue flag.
	 */

	public TopologyChangeEventObserver(EventHandler handler, boolean queueFlag) {
		super(handler, queueFlag);
		;
	} // TopologyChangeEventObserver

	/**
	 * Returns whether this observer is interested in the event. <br>
	 * The mapped event (-1025) must be of type "TOPOCHANGEEVENT", the first row
	 * must carry a non-zero action, and its entity ID and entity type must match
	 * the alarm definition's -2003 and -2002 properties (the alarm definition is
	 * -2000 in the ObserverDef). An event with action 2 that cancels a queued
	 * event is dropped; otherwise the event handler decides.
	 */

	public boolean willProcess(PBasedTable eventData) {
		final Function f = unit.entry(entryOf.Public, "willProcess(PBasedTable)");
		boolean interestingFlag = false;
		MappedEvent me;
		Sequence event;
		int action;

		me = (MappedEvent) eventData.getProperty("-1025");
		if (me != null && me.type.equals("TOPOCHANGEEVENT")) {
			// Only the first row decides interest; later rows are filtered again one by one in
			// dispatchEvents.
			event = eventData.getRow(0);
			// an action of 0 is never of interest
			action = ((Number) event.at(TopologyChangeEventMap.ACTION)).intValue();
			if (action == 0) {
				return f.exitFunction(interestingFlag);
			}
			String entityID = (String) event.at(TopologyChangeEventMap.ENTITYID);
			String entityType = (String) event.at(TopologyChangeEventMap.ENTITYTYPE);
			// The alarm definition is looked up on every call, so a change to the ObserverDef
			// takes effect on the next event.
			PBased alarmDef = (PBased) observerDef.getProperty("-2000");
			// A null or empty entity ID or type never matches, even if the alarm definition's
			// properties are also empty.
			if (alarmDef != null && (entityID != null && entityID.length() > 0) && (entityType != null && entityType.length() > 0)) {
				String alarmType = (String) alarmDef.getProperty("-2002", "");
				// Both the system name and the type must match; an alarm definition missing either
				// property matches nothing, since empty entity values were already rejected.
				if (entityID.equals((String) alarmDef.getProperty("-2003", "")) && alarmType.equals(entityType)) {
					PBasedTable eventTable = null;
					// An action 2 event cancels a matching queued action 1 event;
					// both are then dropped.
					if (action == 2) {
						// An action 2 event is only checked against the queue when something is
						// queued; with an empty queue it goes straight to the handler.
						if (getQueueDepth() > 0) {
							eventTable = matchAndRemoveQueuedEvents(event);
						}
					}
					// A non-null table means a queued action 1 event was removed, so this event is
					// not offered to the handler and the pair drops out together.
					if (eventTable == null) {
						interestingFlag = eventHandler.willProcess(eventData);
					}
				}
			}
		}
		return f.exitFunction(interestingFlag);
	}

	/**
	 * Notification that topology change events have arrived. Each row with a
	 * non-zero action that matches this observer's alarm definition is turned
	 * into a "TopologyChangeEvent" and handed to the "eventHandler". Exceptions
	 * thrown by the handler are traced and dispatching continues.
	 */

	public void dispatchEvents(PBasedTable eventData) {
		final Function f = unit.entry(entryOf.Public, "dispatchEvents(PBasedTable)");
		MappedEvent me = null;
		Sequence boardEvent;
		String entityID;
		String entityType;
		int action;

		// willProcess also runs the queue cancel, so calling it here can remove a queued event as
		// a side effect.
		if (willProcess(eventData)) {
			if (f.isTracing(classOf.Detail)) {
				// Only read while detail tracing; willProcess returning true guarantees the mapped
				// event is present.
				me = (MappedEvent) eventData.getProperty("-1025");
				f.print("Mapped Event being processed: ");
				f.print(me.toString());
			}

			// Package up the events and dispatch to the "eventHandler"
			// if it is this context's purpose to process it.
			for (int i = 0; i < eventData.size(); i++) {
				boardEvent = eventData.getRow(i);
				action = ((Number) boardEvent.at(TopologyChangeEventMap.ACTION)).intValue();
				if (action != 0) {
					entityID = (String) boardEvent.at(TopologyChangeEventMap.ENTITYID);
					entityType = (String) boardEvent.at(TopologyChangeEventMap.ENTITYTYPE);
					PBased alarmDef = (PBased) observerDef.getProperty("-2000");
					// Filter the events down to those interesting to us.
					if (alarmDef != null && (entityID != null && entityID.length() > 0) && (entityType != null && entityType.length() > 0)) {
						String alarmType = (String) alarmDef.getProperty("-2002", "");
						if (entityID.equals((String) alarmDef.getProperty("-2003", "")) && alarmType.equals(entityType)) {
							TopologyChangeEvent theEvent = new TopologyChangeEvent();
							theEvent.action = ((Number) boardEvent.at(TopologyChangeEventMap.ACTION)).intValue();
							theEvent.entityId = entityID;
							theEvent.entityType = entityType;
							theEvent.nodeId = (String) boardEvent.at(TopologyChangeEventMap.NODEID);
							theEvent.nodeType = (String) boardEvent.at(TopologyChangeEventMap.NODETYPE);
							theEvent.parentId = (String) boardEvent.at(TopologyChangeEventMap.PARENTID);
							theEvent.parentType = (String) boardEvent.at(TopologyChangeEventMap.PARENTTYPE);
							if (f.isTracing(classOf.Detail)) {
								f.print("Topology Event to be Dispatched:");
								f.print(theEvent.toString());
							}
							try {
								eventHandler.processEvent(theEvent);
							}
							catch (Exception ex) {
								if (f.isTracing(classOf.Error)) {
									f.print("TopologyChange Event Handler: " + eventHandler.getClass().getName() + ", Exception caught: " + ex);
									f.print("...Event Dispatching to continue");
								}
								// One failing row does not stop the rows after it from reaching
								// the handler.
								continue;
							}
						} // ObserverDef's alarm def system name is this entity ID
						else {
							if (f.isTracing(classOf.Detail)) {
								f.print("TopologyChange Event received not for this context, ignored: ");
								f.print("Entity ID: " + entityID + ", Entity type: " + entityType);
							}
						}
					} // if we have an Entity ID, an Entity type and an Alarm Def
				} // if this Topology event has a non-zero action
			} // for each row found in the event data table
		} // if this event is of right mapped event, and it is for us...
		else {
			if (f.isTracing(classOf.Detail)) {
				f.print("Note: Received event has no corresponding event information or " + "is of wrong type; event being ignored by this observer.");
				f.print("Note: Received event: " + eventData.toString());
			}
		}
		f.exit();
	} // dispatchEvents(PBasedTable)

	// ----------------------------------------------------------------------------------

	/**
	 * Looks through the queued events for the first one whose first row has
	 * action 1 and the same node ID, node type, parent ID and parent type as
	 * <b>event</b>. If found, it is removed from the queue and returned;
	 * otherwise null is returned.
	 */

	private PBasedTable matchAndRemoveQueuedEvents(Sequence event) {
		final Function f = unit.entry(entryOf.Private, "matchAndRemoveQueuedEvents(Sequence)");
		PBasedTable redundantEvent = null;
		Array eventList = getQueuedEvents();
		if (eventList != null && eventList.size() > 0) {
			// Check in queue order
			for (int i = 0; i < eventList.size(); i++) {
				PBasedTable BAevent = (PBasedTable) eventList.at(i);
				if (BAevent != null && BAevent.getRowCount() > 0) {
					Sequence topoEvent = BAevent.getRow(0);
					// The entity ID and type are not compared; only the node and parent columns
					// must match. A null node or parent value in a queued row throws here.
					if (((Number) topoEvent.at(TopologyChangeEventMap.ACTION)).intValue() == 1 &&
							topoEvent.at(TopologyChangeEventMap.NODEID).equals(event.at(TopologyChangeEventMap.NODEID))
							&& topoEvent.at(TopologyChangeEventMap.NODETYPE).equals(event.at(TopologyChangeEventMap.NODETYPE)) && topoEvent.at(TopologyChangeEventMap.PARENTID).equals(event.at(TopologyChangeEventMap.PARENTID)) && topoEvent.at(TopologyChangeEventMap.PARENTTYPE).equals(event.at(TopologyChangeEventMap.PARENTTYPE))) {
						// Removing by index right before the break keeps the loop from reading a
						// shifted index.
						removeQueuedEvent(i);
						redundantEvent = BAevent;
						if (f.isTracing(classOf.Detail)) {
							f.print("Queue Optimization is removing the following " + "BRANCH_ADDED event from event queue:");
							f.print("Entity ID:    " + topoEvent.at(TopologyChangeEventMap.ENTITYID));
							f.print("Entity TYPE:  " + topoEvent.at(TopologyChangeEventMap.ENTITYTYPE));
							f.print("Node ID:      " + topoEvent.at(TopologyChangeEventMap.NODEID));
							f.print("Node TYPE:    " + topoEvent.at(TopologyChangeEventMap.NODETYPE));
							f.print("Parent ID:    " + topoEvent.at(TopologyChangeEventMap.PARENTID));
							f.print("Parent TYPE:  " + topoEvent.at(TopologyChangeEventMap.PARENTTYPE));
						}
						break;
					}
				}
			}
		}
		return (PBasedTable) f.exitFunction(redundantEvent);
	}
} // TopologyChangeEventObserver
