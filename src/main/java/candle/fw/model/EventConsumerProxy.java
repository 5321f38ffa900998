package candle.fw.model;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Sequence;

import java.util.Enumeration;
import java.util.Vector;

/**
 *  EventConsumer that maps received events into the result table of a
 *  request and notifies the registered EventObservers.
 * <br><br>
 */

public class EventConsumerProxy implements EventConsumer

{
	/**
	 * EventConsumerProxy class constructor
	 *
	 * @param request  The {@link PBasedRequest PBasedRequest} request
	 *                 object that requested an Event be monitored
	 */
	public EventConsumerProxy(PBasedRequest request)
	{
		Function traceThis =
		unit.entry(entryOf.Public, "EventConsumerProxy()" );

		// assign a proxy ID for tracing
		synchronized(this)
		{
			// Locking on this instance does not protect the static counter, so proxies built at
			// the same time on different threads may get the same ID. The ID is used only in trace
			// text.
			proxyID = ++proxyCounter;
		}

		// assign the argument request to a local member
		this.request = request;

		// get the event type for this proxy
		eventType = (String)request.getProperty("-2002");

		if (traceThis.isTracing(classOf.Detail))
		{
			traceThis.print(
			"Constructing EventConsumerProxy " + proxyID + " EventType: " +
			eventType);

			traceThis.print("Event Request: " + request.toString());
		}

		traceThis.exit();
	}


	/**
	 * Set the EventDescription property on the request object
	 *
	 * @param evtDescription    A {@link Sequence Sequence} describing the
	 *                          Event and the associated columns
	 */
	public void setEventDescription(Sequence evtDescription)
	{
		Function traceThis =
		unit.entry(entryOf.Public, "setEventDescription()" );

		if (traceThis.isTracing(classOf.Detail))
		{
			traceThis.print(
			"EventDescription for EventConsumerProxy " + proxyID + ": " +
			evtDescription.toString());
		}

		// create PBasedTable from the argument Sequence
		currentEvent = new PBasedTable(getClass().getName() + "@" +
		Integer.toHexString(hashCode()), request.getObjectType(),
		evtDescription);

		// add the PBased table to the request object PBased property
		request.setResult(currentEvent);

		traceThis.exit();
	}


	/**
	 * Return the PBasedRequest request object
	 *
	 * @return PBasedRequest
	 */
	public PBasedRequest getEventRequest()
	{
		Function traceThis =
		unit.entry(entryOf.Public, "getEventRequest()" );

		return (PBasedRequest)traceThis.exitFunction(request);
	}


	/**
	 * Push an Event asynchronously to observers of this type
	 *
	 * @param evtData    A {@link MappedEvent MappedEvent} containing the
	 *                   Event data
	 */
	public void pushEvent(Object evtData)
	{
		Function traceThis = unit.entry(entryOf.Public, "pushEvent()" );

		if (traceThis.isTracing(classOf.Detail))
		{
			traceThis.print("EventConsumerProxy " + proxyID +
			" Event received on thread: " +
			Thread.currentThread().getName());

			traceThis.print("EventConsumerProxy " + proxyID +
			" Event received: " + evtData.toString());
		}

		if (evtData instanceof MappedEvent)
		{
			// Mapping, storing the result and notifying happen under one lock, so observers never
			// see a table that is half updated. Observers are also called while the lock is held,
			// so a slow observer blocks registration and further events.
			synchronized(this)
			{
				// add data into the results table
				((MappedEvent)evtData).mapDataToTable(currentEvent);
				request.setResult(currentEvent);

				notifyObservers(request);
			}
		}
		else
		{
			if (traceThis.isTracing(classOf.Error))
			{
				traceThis.print("Error: EventConsumerProxy " + proxyID +
				" Event received is not MappedEvent; Discarding");

				traceThis.print(evtData.toString());
			}
		}

		traceThis.exit();
	}


	/**
	 * Calls operationCompleted on all registered observers
	 *
	 * @param request    A {@link PBasedRequest PBasedRequest} request
	 *                   that an observer will get for processing
	 */
	private void notifyObservers(PBasedRequest request)
	{
		Function traceThis =
		unit.entry(entryOf.Public, "notifyObservers()" );

		if (eventobservers == null)
		{
			if (traceThis.isTracing(classOf.Detail))
			{
				traceThis.print("EventConsumerProxy " + proxyID +
				" Event received but EventObservers list is undefined. Discarding");
			}
		}
		else
		{
			Enumeration localEnum = eventobservers.elements();

			// Vector.elements() does not return null, so this empty-list branch never runs; an
			// empty list just skips the loop.
			if (localEnum == null)
			{
				if (traceThis.isTracing(classOf.Detail))
				{
					traceThis.print("EventConsumerProxy " + proxyID +
					" Event received but EventObservers list is empty. Discarding");
				}
			}
			else
			{
				if (traceThis.isTracing(classOf.Detail))
				{
					traceThis.print("EventConsumerProxy " + proxyID +
					" Number of EventObservers registered: " +
					eventobservers.size());
				}

				while(localEnum.hasMoreElements())
				{
					EventObserver observer =
					(EventObserver)localEnum.nextElement();

					if (observer == null)
					{
						// Shouldn't happen, but just in case
						if (traceThis.isTracing(classOf.Detail))
						{
							traceThis.print("EventConsumerProxy " + proxyID +
							" Null registered EventObserver encountered");
						}
					}
					else
					{
						// Observers are handed the field rather than the parameter; the only
						// caller passes that same field, so both refer to the same request.
						observer.operationCompleted(this.request);
					}
				}
			}
		}

		traceThis.exit();
	}


	/**
	 * Register EventObserver with this proxy
	 *
	 * @param eventObserver    The {@link EventObserver EventObserver}
	 *                         object to register with this EventConsumerProxy
	 *                         object so that it is notified of received events
	 *
	 * @return True if the observer was registered.
	 */
	public boolean registerEventObserver(EventObserver eventObserver)
	{
		Function traceThis =
		unit.entry(
		entryOf.Public, "registerEventObserver()" );

		boolean status = false;

		// only add if not already registered
		synchronized(this)
		{
			if (traceThis.isTracing(classOf.Detail))
			{
				int observerCount = 0;

				if (eventobservers != null)
				{
					observerCount = eventobservers.size();
				}

				traceThis.print("EventConsumerProxy " + proxyID +
				" Number of EventObservers at entry: " + observerCount);
			}

			if (eventObserver == null)
			{
				if (traceThis.isTracing(classOf.Error))
				{
					traceThis.print("EventConsumerProxy " + proxyID +
					" Input EventObserver is null. Skipping");
				}
			}
			else
			{
				if(eventobservers == null)
				{
					// The observer list is created lazily on the first registration, so a null
					// list means no observer has ever been registered.
					eventobservers = new Vector();
					eventobservers.add(eventObserver);
					status = true;
				}
				else if(!isRegistered(eventObserver))
				{
					eventobservers.add(eventObserver);
					status = true;
				}
				else
				{
					if (traceThis.isTracing(classOf.Detail))
					{
						traceThis.print("EventConsumerProxy " + proxyID +
						" Input EventObserver already registered. Skipping");
					}
				}

				if (status)
				{
					// The back-link is set only on a new registration, so registering the same
					// observer twice leaves its consumer unchanged.
					eventObserver.setConsumer(this);
				}
			}

			if (traceThis.isTracing(classOf.Detail))
			{
				if (status)
				{
					traceThis.print("EventConsumerProxy " + proxyID +
					" EventObserver registered for EventType " + eventType);
				}
				else
				{
					traceThis.print("EventConsumerProxy " + proxyID +
					" EventObserver not registered for EventType " + eventType);
				}

				int observerCount = 0;

				if (eventobservers != null)
				{
					observerCount = eventobservers.size();
				}

				traceThis.print("EventConsumerProxy " + proxyID +
				" Number of EventObservers at exit:  " + observerCount);
			}
		}

		return traceThis.exitFunction(status);
	}


	/**
	 * Deregister the given EventObserver from this proxy
	 *
	 * @param eventObserver This EventObserver is removed from the list of
	 *                      all current registered EventObservers, so that
	 *                      it will no longer receive events from this proxy
	 *
	 * @return True or False.
	 */
	public boolean deregisterEventObserver(EventObserver eventObserver)
	{
		Function traceThis =
		unit.entry(entryOf.Public, "deregisterEventObserver()" );

		boolean status = false;

		synchronized(this)
		{
			int count = 0;

			if (eventobservers != null)
			{
				count = (eventobservers.size());
			}

			if (traceThis.isTracing(classOf.Detail))
			{
				traceThis.print("EventConsumerProxy " + proxyID +
				" Number of EventObservers at entry: " + count);
			}

			if (eventObserver == null)
			{
				if (traceThis.isTracing(classOf.Detail))
				{
					traceThis.print("EventConsumerProxy " + proxyID +
					" Input EventObserver is null. Skipping");
				}
			}
			else
			{
				if(eventobservers != null)
				{
					for(int i = 0; i < count; i++)
					{
						// Matching uses identity, not equals, consistent with isRegistered. Only
						// the first match is removed; registration prevents duplicates.
						if((EventObserver)eventobservers.elementAt(i) == eventObserver)
						{
							eventobservers.removeElementAt(i);
							status = true;
							// detach the observer from this consumer
							eventObserver.setConsumer(null);
							break;
						}
					}
				}

			}

			if (traceThis.isTracing(classOf.Detail))
			{
				if (status)
				{
					traceThis.print("EventConsumerProxy " + proxyID +
					" EventObserver deregistered for EventType " + eventType);
				}
				else
				{
					traceThis.print("EventConsumerProxy " + proxyID +
					" EventObserver not deregistered for EventType " + eventType);
				}

				count = 0;

				if (eventobservers != null)
				{
					count = eventobservers.size();
				}

				traceThis.print("EventConsumerProxy " + proxyID +
				" Number of EventObservers at exit:  " + count);
			}
		}

		return traceThis.exitFunction(status);
	}


	/**
	 * Return the number of EventObservers registered with this EventConsumerProxy.
	 *
	 * @return Number of registered EventObservers
	 */
	public int getEventObserverCount()
	{
		Function traceThis =
		unit.entry(entryOf.Public, "getEventObserverCount()" );

		int    eventObserverCount = 0;

		synchronized(this)
		{
			if(eventobservers != null)
			{
				eventObserverCount = eventobservers.size();
			}

			if (traceThis.isTracing(classOf.Detail))
			{
				traceThis.print(
				"EventConsumerProxy " + proxyID +
				" Number of registered EventObservers: " + eventObserverCount);
			}
		}
		return traceThis.exitFunction(eventObserverCount);
	}


	/**
	 * Returns the Event type of this proxy.
	 *
	 * @return The event type.
	 */
	public String getEventType()
	{
		Function traceThis =
		unit.entry(entryOf.Public, "getEventType()" );

		if (traceThis.isTracing(classOf.Detail))
		{
			traceThis.print(
				"EventConsumerProxy " + proxyID +
				" EventType: " + eventType);
		}

		return (String)traceThis.exitFunction(eventType);
	}


	/**
	 * Returns the Channel ID from the request constraints.
	 *
	 * @return Channel ID, or null if no constraints are defined.
	 */
	public String getChannelId()
	{
		Function traceThis =
		unit.entry(entryOf.Public, "getChannelId()" );

		String channelId = null;

		// The request field is nulled by cleanup, so calling this afterwards throws
		// NullPointerException.
		PBased constraints = request.getConstraints();

		// if constraints are defined
		if (constraints != null && constraints.propertyCount() > 0)
		{
			channelId = (String)constraints.getProperty("-2040");
		}

		return (String)traceThis.exitFunction(channelId);
	}


	/**
	 * Return the status of the specified EventObserver
	 *
	 * @param eventObserver The specified {@link EventObserver EventObserver}
	 *        whose status should be returned.
	 *
	 * @return False if no match is found for the specified observer
	 *         True  if the specified observer matched a currently registered observer.
	 */
	public boolean isRegistered(EventObserver eventObserver)
	{
		Function traceThis =
		unit.entry(entryOf.Public, "isRegistered()" );

		boolean status = false;

		if (eventObserver == null)
		{
			if (traceThis.isTracing(classOf.Error))
			{
				traceThis.print("EventConsumerProxy " + proxyID +
				" Input EventObserver is null. Skipping");
			}
		}
		else
		{
			// The null check on the argument happens outside the lock, since it does not touch
			// shared state.
			synchronized(this)
			{
				if(eventobservers == null)
				{
					if (traceThis.isTracing(classOf.Detail))
					{
						traceThis.print("EventConsumerProxy " + proxyID +
						" EventObservers list is undefined. Skipping");
					}

				}
				else
				{
					Enumeration localEnum = eventobservers.elements();

					if(localEnum == null)
					{
						if (traceThis.isTracing(classOf.Detail))
						{
							traceThis.print("EventConsumerProxy " + proxyID +
							" EventObservers list is empty. Skipping");
						}
					}
					else
					{
						if (traceThis.isTracing(classOf.Detail))
						{
							traceThis.print(
							"EventConsumerProxy " + proxyID +
							" Number of EventObservers registered: " + eventobservers.size());
						}

						while(localEnum.hasMoreElements())
						{
							if((EventObserver)localEnum.nextElement() == eventObserver)
							{
								status = true;
								break;
							}
						}
					}
				}
			}

			if (traceThis.isTracing(classOf.Detail))
			{
				if (status)
				{
					traceThis.print("EventConsumerProxy " + proxyID +
					" EventObserver is registered for EventType " + eventType);
				}
				else
				{
					traceThis.print("EventConsumerProxy " + proxyID +
					" EventObserver is not registered for EventType " + eventType);
				}
			}
		}

		return traceThis.exitFunction(status);
	}


	/**
	 * Determines whether or not the event consumer has a connection to the event
	 * source.
	 *
	 * @return True if connection exists, false otherwise.
	 */
	public boolean isConnected()
	{
		Function traceThis =
		unit.entry(entryOf.Public, "isConnected()" );

		if (traceThis.isTracing(classOf.Detail))
		{
			if (connected)
			{
				traceThis.print("EventConsumerProxy " + proxyID +
				" is connected");
			}
			else
			{
				traceThis.print("EventConsumerProxy " + proxyID +
				" is not connected");
			}
		}

		return traceThis.exitFunction(connected);
	}


	/**
	 * Set the connected status to whatever the argument status is
	 *
	 * @param isConnected Event Status: true = connected; false = disconnected
	 */
	public void setConnected(boolean isConnected)
	{
		Function traceThis =
		unit.entry(entryOf.Public, "setConnected()" );

		if (traceThis.isTracing(classOf.Detail))
		{
			if (isConnected)
			{
				traceThis.print("EventConsumerProxy " + proxyID +
				" status now connected for EventType " + eventType);
			}
			else
			{
				traceThis.print("EventConsumerProxy " + proxyID +
				" status now disconnected for EventType " + eventType);
			}
		}

		// Written without synchronisation, so another thread is not guaranteed to see the new
		// value promptly.
		connected = isConnected;

		traceThis.exit();
	}


	/**
	 * Perform local cleanup to facilitate destruction
	 */
	public void cleanup()
	{
		Function traceThis =
		unit.entry(entryOf.Public, "cleanup()" );

		if (traceThis.isTracing(classOf.Detail))
		{
			traceThis.print("EventConsumerProxy " + proxyID +
			" EventType: " + eventType + " cleaning up");
		}

		// After cleanup, pushEvent and getChannelId fail on the null fields; the proxy must not
		// receive further events. Observers are dropped without clearing their consumer back-link.
		request           = null;
		currentEvent      = null;
		eventobservers    = null;
		eventType         = null;

		traceThis.exit();
	}


	/**
	 * Called by Garbage Collection when the object is destroyed
	 */
	public void finalize()
	{
		Function traceThis =
		unit.entry(entryOf.Public, "finalize()" );

		if (traceThis.isTracing(classOf.Detail))
		{
			traceThis.print("EventConsumerProxy " + proxyID + " finalized");
		}

		traceThis.exit();
	}


	static Unit unit = null;

	static
	{
		unit = new Unit("EventConsumerProxy", "candle.fw.model", "1.2.1.1");
	}

	private       PBasedRequest         request        = null;
	private       PBasedTable                   currentEvent      = null;
	private       Vector                         eventobservers    = null;
	private       String                         eventType         = null;
	private       boolean                        connected         = false;

	public     int                             proxyID           = 0;
	static private int                            proxyCounter      = 0;
}
