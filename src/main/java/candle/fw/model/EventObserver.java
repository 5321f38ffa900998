package candle.fw.model;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;

import java.util.Calendar;
import java.util.Enumeration;

/**
 * EventObserver is an abstract class that accepts tables of model data that
 * represent operation results and forwards recognizable events to a consumer.
 * <p>
 * Event accumulation can be enabled by a constructor option. Once enabled,
 * EventObserver will queue model data that it recognizes as events. Its caller
 * determines when the accumulated events are flushed to their consumer.</p>
 * <p>
 * Subclass, EventObserver and override dispatchEvents and willProcess. Put the
 * handling for model data in dispatchEvents. Put the logic that identifies
 * model data events in willProcess.</p>
 * 
 * @see EventHandler
 * @see EventConsumer
 **/

public abstract class EventObserver implements OperationObserver,
        FactoryBased, EventObserverInterface {

    /**
     * This trace unit is shared by every method of every EventObserver instance.
     */
    static Unit unit = null;
    static {
        unit = new Unit("EventObserver", "candle.fw.model", "1.9.1.5");
    }

    protected EventHandler eventHandler = null;
    protected EventConsumer eventConsumer;
    protected Array queuedEvents = null;

    // definition this observer was initialized from
    protected PBased observerDef;

    private Thread dispatchThread;

    /**
     * <p>
     * Initializes this EventObserver from the passed in definition. The
     * definition may carry the initial accumulation state.
     * </p>
     * 
     * @param def
     *            the mutable definition of this observer
     **/

    public Object initialize(MutablePBased def) {
        Object excuse = null;
        Function function = unit.entry(entryOf.Public,
                "initialize(MutablePBased)");
        observerDef = def;

        // Accumulation flag from the definition, defaults to true
        boolean accu = true;
        // A Boolean property in the definition overrides the default. When the property is
        // missing, accumulation stays on with no batching.
        Boolean accumulateFlag = (Boolean) def.getProperty("-2016");
        if (accumulateFlag != null)
            accu = accumulateFlag.booleanValue();

        // The handler is null after definition-based setup. A handler must be supplied later
        // through setHandler.
        initialize(null, accu);
        return function.exitFunction(this);
    }

    /**
     * <p>
     * EventObserver is an abstract object that accepts result Tables from
     * operations and forwards recognizable MappedEvents to a consumer.
     * </p>
     * 
     * @param consumer
     *            the object that owns this observer
     **/

    public EventObserver() {
    }

    public EventObserver(EventHandler consumer) {
        // By default, events are queued until accumulateEvents(false) flushes them.
        this(consumer, true); // accumulate
    }

    /**
     * <p>
     * EventObserver is an abstract object that accepts result Tables from
     * operations and forwards recognizable MappedEvents to a consumer. The
     * accumulate parameter indiates whether or not to accumulate the events and
     * dispatch them to its consumer at some later time or immediately, without
     * storing them.
     * </p>
     * <p>
     * If the user chooses to accumulate the events duiring the construction of
     * the EventObserver, they can call accumulateEvents(false) to flush the
     * update to its consumer. If the events a never dispatched, a memory leak
     * occurs.
     * </p>
     * 
     * @param consumer
     *            the object that owns this observer
     * @param accumulate
     *            the condition this accumulation will initialized to
     **/

    public EventObserver(EventHandler consumer, boolean accumulate) {
        Object excuse = null;
        Function function = unit
                .entry(entryOf.Public, "EventObserver(EventHandler,boolean)");

        initialize(consumer, accumulate);

        function.exit();
    }

    /**
     * <p>
     * Initialize an event observer.
     * </p>
     * 
     * @param consumer
     *            the object that owns this observer
     * @param accumulate
     *            the condition this accumulation will be initialized to
     **/

    private void initialize(EventHandler consumer, boolean accumulate) {
        Object excuse = null;
        Function function = unit.entry(entryOf.Public,
                "initialize(EventHandler,boolean)");

        eventHandler = consumer;

        accumulateEvents(accumulate);

        function.exit();
    }

    /**
     * <p>
     * set the handler of this observer.
     * </p>
     * 
     * @param handler
     *            the handler of this observers events.
     */

    public void setHandler(EventHandler handler) {
        Object excuse = null;
        Function function = unit.entry(entryOf.Public,
                "setHandler(EventHandler)");

        eventHandler = handler;

        function.exit();
    }

    /**
     * <p>
     * get the event consumer of an observer .
     * </p>
     * 
     * @return the eventConsumer
     * 
     */
    @Override
    public EventConsumer getConsumer() {
        Object excuse = null;
        Function function = unit.entry(entryOf.Public, "getConsumer()");

        return (EventConsumer) function.exitFunction(eventConsumer);
    }

    /**
     * <p>
     * set the consumer of this observer.
     * </p>
     * 
     * @param consumer
     *            the consumer of this observers events.
     */
    @Override
    public void setConsumer(EventConsumer consumer) {
        Object excuse = null;
        Function function = unit.entry(entryOf.Public,
                "setEventConsumer(EventConsumer)");

        eventConsumer = consumer;

        function.exit();
    }

    /**
     * <p>
     * Enable or disable event accumulation. Accumulate makes it possible to
     * generate events but not immediately have them dispatch.
     * </p>
     * 
     * @param accumulate
     *            the new accumulation state
     **/

    public void accumulateEvents(boolean accumulate) {
        Object excuse = null;
        Function function = unit.entry(entryOf.Public,
                "accumulateEvents(boolean)");

        accumulateEvents(accumulate, 0, 0);

        function.exit();
    }

    /**
     * <p>
     * Enable or disable event accumulation. Accumulate makes it possible to
     * generate events but not immediately have them dispatch. This method
     * provides some flow control on event dispatching.
     * </p>
     * 
     * @param accumulate
     *            true to turn on accumulation, else false
     * @param _dispatchCount
     *            the number of events to dispatch; zero to dispatch all
     *            accumulated events
     * @param _dispatchDelay
     *            the delay in milliseconds between dispatch batches
     **/

    public void accumulateEvents(boolean accumulate, int _dispatchCount,
            int _dispatchDelay) {
        Object excuse = null;
        Function function = unit.entry(entryOf.Public,
                "accumulateEvents(boolean,int,int)");

        // If either value is negative, both are reset to zero, so a bad delay also turns off
        // batching.
        if (_dispatchCount < 0 || _dispatchDelay < 0) {
            _dispatchCount = 0;
            _dispatchDelay = 0;
        }
        if (accumulate)
            queueAndDispatch(_dispatchCount, _dispatchDelay);
        else
            drainAndDispatch(_dispatchCount, _dispatchDelay);
        function.exit();
    }

    /**
     * <p>
     * Process a completed operation. Determine if the operation result should
     * be processed and enqueue the result for dispatch if necessary. Of if not
     * accumulating dispatch it to its consumer immediately.
     * </p>
     * 
     * @param op
     *            the completed operation (assumed to be a PBasedRequest)
     **/

    public void operationCompleted(Operation op) {
        Object excuse = null;
        Function function = unit.entry(entryOf.Public,
                "operationCompleted(Operation)");

        // Queue changes and dispatch run under this observer's lock. The background dispatch
        // thread takes the same lock, so they never run at the same time.
        synchronized (this) {
            int updatecount = 0;
            PBasedTable result = null;
            // If there is a result, determine if it is worthy of logging
            if (((PBasedRequest) op).getResult() instanceof PBasedTable) {
                result = (PBasedTable) ((PBasedRequest) op).getResult();
                if (result != null) {
                    if (willProcess(result)) {
                        // Stamp the event with the time it was received
                        MappedEvent mevent = (MappedEvent) result
                                .getProperty("-1025");
                        if (mevent != null)
                            mevent.updateTimeStamp = Calendar.getInstance()
                                    .getTime();

                        // A non-null queue means accumulation is on. In that case a copy of the
                        // table is queued, because the source result may be changed after this
                        // call returns.
                        if (queuedEvents != null) {
                            PBasedTable copy = new PBasedTable();
                            if (mevent != null) {
                                copy.putProperty("-1025", mevent);
                            }
                            copy.setColumns(result.getColumns());
                            Enumeration rows = result.elements();
                            while (rows.hasMoreElements()) {
                                Object obj = rows.nextElement();
                                // Each row object in the copy also gets the MappedEvent, so
                                // consumers can reach the timestamp from a single row.
                                if (obj instanceof PBasedSequence && mevent != null) {
									((PBasedSequence) obj).putProperty("-1025", mevent);
								}
                                copy.add(obj);
                            }
                            queuedEvents.add(copy);
                            updatecount = queuedEvents.size();
                            // This wakes the batch thread if it is waiting on an empty queue.
                            // Without this notify, queued events would wait until some other call
                            // woke it.
                            if (dispatchThread != null)
                                synchronized (dispatchThread) {
                                    dispatchThread.notify();
                                }
                        } else {
                            dispatchEvents(result);
                        }
                    }
                }

            }

            // The handler hears only about queued events. Events sent straight to dispatchEvents
            // do not trigger eventQueueUpdated.
            if (updatecount != 0 && eventHandler != null) {
                if (function.isTracing(classOf.Detail) == true) {
                    function.print("An event has been added to the queue");
                    if (result instanceof Object && result != null) {
                        MappedEvent mevent = (MappedEvent) result
                                .getProperty("-1025");
                        if (mevent != null)
                            function.print("MappedEvent " + mevent);
                    }
                }

                eventHandler.eventQueueUpdated(queuedEvents.size());
            }
        }
        function.exit();
    }

    /**
     * <p>
     * Process a canceled operation. EventObservers don't do anything with
     * canceled operations.
     * </p>
     * 
     * @param op
     *            the completed operation (assumed to be a PBasedRequest)
     **/

    public void operationCanceled(Operation op) {
        Object excuse = null;
        unit.entry(entryOf.Public, "operationCanceled(Operation)").exit();
    }

    /**
     * <p>
     * Process a failed operation. EventObservers don't do anything with failed
     * operations.
     * </p>
     * 
     * @param op
     *            the completed operation (assumed to be a PBasedRequest)
     **/

    public void operationFailed(Operation op) {
        Object excuse = null;
        unit.entry(entryOf.Public, "operationFailed(Operation)").exit();
    }

    /**
     * <p>
     * Process an operation status change. EventObservers don't do anything with
     * status changes.
     * </p>
     * 
     * @param op
     *            the completed operation (assumed to be a PBasedRequest)
     **/

    public void operationStatus(Operation op) {
        Object excuse = null;
        unit.entry(entryOf.Public, "operationStatus(Operation)").exit();
    }

    /**
	 * <p> Called by creators of this observer to indicate that a consumer or handler 
	 * should not use this observer any longer. Called by consumer of this observer
	 * to indicate that it should free any resources this observer is using. Thread is
	 * woken so it can end, queued events are deleted and all private variables are nulled.
     **/

    @Override
    public void cleanup() {
        Object excuse = null;
        Function function = unit.entry(entryOf.Public, "cleanup()");
        synchronized (this) {
            if (queuedEvents != null) {
                queuedEvents.clear();
                queuedEvents = null;
            }
            observerDef = null;
            eventHandler = null;
            eventConsumer = null;
            // The dispatch thread is woken so that it sees the null queue and ends its loop.
            stopDispatchThread();
        }
        function.exit();

    }

    /** Wake the dispatch thread so that it ends its loop, then drop it. */
    private void stopDispatchThread() {
        if (dispatchThread != null)
            synchronized (dispatchThread) {
                dispatchThread.notify();
            }
        dispatchThread = null;
    }

    /**
     * <p>
     * Dispatch an event. This is where the subclass puts its event specific
     * processing. Your code must be thread safe.
     * </p>
     * 
     * @param event
     *            the event to dispatch
     **/

    @Override
    abstract public void dispatchEvents(PBasedTable event);

    /**
     * <p> Find out whether or not this observer wants to process the 
     * 	passed in table. 
     * </p>
     * @param table candidate table
     * @return true, if this observer wants to process the table.
     **/

    @Override
    abstract public boolean willProcess(PBasedTable table);

    /**
     * <p>
     * Get the EventHandler for this EventObserver. This is the EventHandler
     * that EventHandlerListeners are informed about.
     * </p>
     * 
     * @return the EventHandler for this EventObserver
     **/

    public EventHandler getEventHandler() {
        return eventHandler;
    }

    /**
     * <p>
     * Get the PBasedTables queued for dispatching.
     * </p>
     * 
     * @return the queued events.
     **/

    public Array getQueuedEvents() {
        return queuedEvents;
    }

    /**
     * <p>
     * Get the definition of this event observer
     * </p>
     * 
     * @return the def associated with this eventObserver.
     **/

    public PBased getObserverDef() {
        return observerDef;
    }

    /**
     * <p>
     * Get the number of PBasedTables queued for dispatching.
     * </p>
     * 
     * @return the number of events queued.
     **/

    public int getQueueDepth() {
        return queuedEvents == null ? 0 : queuedEvents.size();
    }

    /**
     * <p>
     * Remove and return the nth queued event. DO NOT DISPATCH THE RESULT, THIS
     * IS PLACED HERE FOR ANY CODE THAT NEEDS TO LOOK BEFORE DISPATCHING.
     * </p>
     * 
     * @param idx
     *            the nth queued event
     * @return removed event or NULL if none found
     **/

    protected Object removeQueuedEvent(int idx) {
        Object excuse = null;
        Function function = unit.entry(entryOf.Public,
                "removeQueuedEvent(int)");

        Object queuedEvent = null;
        try {
            // An out-of-range index is swallowed, and null is returned.
            if (queuedEvents != null && queuedEvents.size() > 0)
                queuedEvent = queuedEvents.remove(idx);
        } catch (Exception ignored) {
            // don't let problems slide up the stack
        }

        // The handler is told the remaining queue size only when an event was actually removed.
        if (queuedEvent != null && eventHandler != null)
            eventHandler.eventQueueUpdated(queuedEvents.size());

        return function.exitFunction(queuedEvent);
    }

    /**
     * <p>
     * Turn on event accumulation. Setup the timing thread if batch size > 0,
     * else do not set up the thread and leave the events queued until
     * accumulation is turned off.
     * </p>
     * 
     * @param _dispatchCount
     *            the number of events to dispatch; zero to dispatch all
     *            accumulated events
     * @param _dispatchDelay
     *            the delay in milliseconds between dispatch batches
     **/

    protected void queueAndDispatch(final int _dispatchCount,
            final int _dispatchDelay) {
        Object excuse = null;
        Function function = unit.entry(entryOf.Public,
                "queueAndDispatch(int,int)");

        synchronized (this) {
            if (function.isTracing(classOf.Detail) == true) {
                function.print("Event accumulation enabled. Events will now be queued.");
                function.print("Event dispatch batch size: " + 
                			(_dispatchCount==0? "not specified" :
                				Integer.toString(_dispatchCount)));
                function.print("Event dispatch delay in milliseconds: " + 
                			(_dispatchDelay==0? "not specified" :
                				Integer.toString(_dispatchDelay)));
            }
            // A fresh, empty queue is started only when none exists. Events already queued are
            // kept.
            if (queuedEvents == null) {
                queuedEvents = new Array();
            }

            // The thread is only started for a positive batch size, and only if none is running.
            // Later calls keep the first thread and its count and delay.
            if (_dispatchCount > 0 && dispatchThread == null) {
                dispatchThread = new Thread() {
                    public void run() {
                        // This is the number of events still allowed in the current batch. It is
                        // reset to the full batch size after each sleep.
                        int dispathcem = _dispatchCount;
                        // The loop ends when cleanup or drainAndDispatch sets the queue to null and
                        // drops this thread.
                        // The null check here runs outside the lock on this observer.
                        while (queuedEvents != null && dispatchThread == this) {
                            synchronized (EventObserver.this) {
                                if (function.isTracing(classOf.Detail) == true) {
									function.print("Event queueing is active. Dispatchable events "
											+ "remaining in queue before dispatch: " + 
											queuedEvents.size());
								}
                                while (queuedEvents.size() > 0 && dispathcem > 0) {
                                    PBasedTable result = (PBasedTable) queuedEvents
                                            .popFront();
                                    dispatchEvents(result);
                                    // dispatchEvents is expected to copy
                                    // what it needs to keep
                                    result.clear();
                                    result.setColumns(null);
                                    dispathcem--;
                                }
                                if (function.isTracing(classOf.Detail) == true) {
									function.print("Event queueing is active. Dispatchable events "
											+ "remaining in queue after dispatch: " + 
											queuedEvents.size());
								}
                            }
                            // The thread waits on its own monitor when the queue is empty.
                            // operationCompleted, cleanup and drainAndDispatch call notify on that
                            // same object to wake it.
                            if (queuedEvents.size() == 0) { // wait
                                synchronized (this) {
									try {
									    this.wait();
									} catch (Exception ignored) {
								}
                            }
                        }
                            try {
                                // This pause runs outside the lock, so new events can be queued
                                // during the delay between batches.
                                Thread.currentThread().sleep(_dispatchDelay);
                            } catch (Exception ignored) {
                            }
                            
                            dispathcem = _dispatchCount;
                    }
                }
            };
                dispatchThread.start();
        }

    }
        function.exit();
}

/**
 * <p>
 * Turn off event accumulation and dispatch. Pull the events one at a time and
 * dispatch them, then clear the queue if there is one.
 * </p>
 * 
 * @param _dispatchCount
 *            the number of events to dispatch; zero to dispatch all
 *            accumulated events
 * @param _dispatchDelay
 *            the delay in milliseconds between dispatch batches
 **/

protected void drainAndDispatch(final int _dispatchCount,
		final int _dispatchDelay) {
	Object excuse = null;
	Function function = unit.entry(entryOf.Public,
			"drainAndDispatch(int,int)");

	if (queuedEvents != null) {
		// Flush the queue under this observer's lock, so operationCompleted cannot add an event
		// while the queue is drained and then set to null.
		synchronized (this) {
			if (function.isTracing(classOf.Detail) == true) {
				function.print("Event accumulation disabled. Accumulated events "
						+ "will now be dispatched: " + queuedEvents.size());
				function.print("Event dispatch batch size: " + 
						(_dispatchCount==0? "all accumulated events" :
							Integer.toString(_dispatchCount)));
				function.print("Event dispatch delay in milliseconds: " + 
						(_dispatchDelay==0? "no delay" :
							Integer.toString(_dispatchDelay)));
			}

			int dispathcem = _dispatchCount;
			while (queuedEvents.size() > 0) {
				PBasedTable result = (PBasedTable) queuedEvents.popFront();
				// The table is cleared straight after dispatch. A subclass that keeps rows or
				// columns beyond this call must copy them first.
				dispatchEvents(result);
				// dispatchEvents is expected to copy
				// what it needs to keep
				result.clear();
				result.setColumns(null);
				// if batching then delay after dispatching count events.
				if (_dispatchCount > 0) {
				    dispathcem--;
				    if (dispathcem <= 0) {
						if (_dispatchDelay > 0)
						    try {
								// The sleep runs while the lock on this observer is held, so
								// operationCompleted and cleanup are blocked for the whole pause.
								Thread.currentThread().sleep(_dispatchDelay);
						    } catch (Exception ignored) {
						}
						dispathcem = _dispatchCount;
				    } 
				}
			}
			// a null queue means later events are dispatched immediately
			queuedEvents.clear();
			// Once the queue is null, operationCompleted hands each accepted table straight to
			// dispatchEvents, and the dispatch thread's loop ends.
			queuedEvents = null;
			stopDispatchThread();
		}
		if (eventHandler != null)
		    eventHandler.eventQueueUpdated(0);
	}
	function.exit();
}

}
