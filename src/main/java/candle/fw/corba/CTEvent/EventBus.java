package candle.fw.corba.CTEvent;

import candle.fw.model.EventConsumer;
import candle.fw.model.EventConsumerAdapter;
import candle.fw.model.EventConsumerProxy;
import candle.fw.model.PBasedRequest;
import candle.fw.model.QueryModelMgr;
import candle.fw.util.FailedOperationException;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.SingletonManager;

import com.objectspace.jgl.Sequence;

import java.net.ConnectException;
import java.util.Vector;

/**
 * EventBus manages the connection of event consumers to their event
 * channels. This class was designed as a single instance (singleton) class.
 *
 * The key method of EventBus is 'connectConsumer'. This method
 * executes the consumer's event request through the QueryModelMgr. This
 * class also keeps a list of adapters for all connected event consumers.
 */
public final class EventBus {

  public static final String copyright = "Licensed Materials-Property of IBM"
								  + "\n5724-C04"
								  + "\nCopyright IBM Corp 1998,2021 All Rights Reserved"
							  + "\nUS Govt Users Restricted Rights-"
		      + "Use,duplication or"
		      + "\ndisclosure restricted by GSA ADP Schedule Contract w/IBM Corp";

	static Unit unit = null;

	static {
		unit = new Unit("EventBus", "candle.fw.corba.CTEvent",
				"1.6");
  }

  //
  // Member variables
  //
  /**
   * The single instance of the EventBus
   */
  private static EventBus singleton = null;

  /**
   * A vector of EventConsumerAdapters representing all connected
   * consumers.
   */
  private Vector consumers = null;

  /**
   * Construct the EventBus object and save it as a singleton. This method is
   * synchronized to ensure that a single EventBus object exists.
   */
  public static synchronized EventBus make()
							   throws InstantiationException {
    final Function function = unit.entry(entryOf.Public, "make()");
    // Only the first call builds the bus; later calls return the same instance, so constructor
    // work and registration with SingletonManager happen once until shutDownEventBus clears it.
    if ( singleton == null ) {
      try {
        // Construct a new EventBus singleton and put it in the SingletonManager
        singleton = new EventBus();
				SingletonManager.add(singleton);
      } catch (Exception e) {
				if (function.isTracing(classOf.Error)) {
					function.print("EXCEPTION: Unable to create EventBus object: "
										   + e.toString());
				}
        // The cause is only traced, not chained, so callers see a bare InstantiationException with
        // no message.
        throw new InstantiationException();
      }
    }
    return (EventBus)function.exitFunction(singleton);
  } 

  /**
   * Return the single instance of EventBus.
   */
  public EventBus getEventBus() {
    final Function function = unit.entry(entryOf.Public,"getEventBus()");
    return (EventBus)function.exitFunction(singleton);
  }
  
  /**
   * Connect an event consumer using the event request of its proxy.
   *
   * proxy -
   *    The consumer proxy whose event request is executed.
   *
   * return -
   *    The result of the executed event request
   */
  public Sequence connectConsumer(EventConsumerProxy proxy)
							   throws FailedOperationException {
    final Function function =
      unit.entry(entryOf.Public, "connectConsumer(EventConsumerProxy)");
    Sequence channels = null;

    // Locks the bus so the adapter list cannot change between the trace counts and the connect
    // call; connect itself takes no lock.
    synchronized (this) {
      // Show state of consumers at function entry
      if (function.isTracing(classOf.Detail)) {
        if (consumers == null) {
          function.print("Consumers vector is null at entry");
        } else {
          function.print("Number of consumer adapters at entry: " +
																	 consumers.size());
          function.print("Connecting consumer proxy: " +
																	 proxy.toString());
        }
      }

      // Attach to a publish channel using a consumer adapter
      try {
        // Connect the event consumer
        channels = connect(proxy, proxy.getEventRequest());
      } catch(Exception e) {
				if (function.isTracing(classOf.Error)) {
					function.print("EXCEPTION: Unable to connect event consumer");
					function.print("EXCEPTION: " + e.toString());
				}
        // Any exception, including runtime ones from a null proxy or request, becomes a
        // FailedOperationException with no message or cause.
        throw new FailedOperationException();
      }

      // Show state of consumers at function exit
      if (function.isTracing(classOf.Detail)) {
        if (consumers == null) {
          function.print("Consumers vector is null at exit");
        } else {
          function.print("Number of consumer adapters at exit: " +
																	 consumers.size());
          function.print("Connecting consumer proxy: " +
																	 proxy.toString());
        }
      }
    }
    return (Sequence)function.exitFunction(channels);
  }

  /**
   * Disconnect an event consumer. This method removes the adapter
   * holding the given consumer.
   */
  public void disconnectConsumer(EventConsumer consumer)
							   throws FailedOperationException {
    final Function function =
      unit.entry(entryOf.Public, "disconnectConsumer(EventConsumer)");

    // Checked before taking the lock, so a null consumer fails without touching the adapter list.
    if ( consumer == null ) 
      throw new IllegalArgumentException();

    synchronized (this) {
      // Display contents of consumers at entry
      if (function.isTracing(classOf.Detail)) {
        if (consumers == null) {
          function.print("Consumers vector at entry is null");
        } else {
          function.print("Number of consumer adapters at entry: "
			 + consumers.size());
          function.print("Disconnecting consumer proxy: " +
			 consumer.toString());
        }
      }

      // If the consumer vector has anything in it
      if (consumers != null && consumers.size() > 0) {
	// Search the consumer vector for the consumer
        EventConsumerAdapter adapter = null;
	int indx = -1;
        for (int i = 0; i < consumers.size(); i++) {
          adapter = (EventConsumerAdapter)consumers.elementAt(i);
          // Matches by equals on the stored consumer, so only the first adapter holding an equal
          // consumer is removed, even if the same consumer was connected twice.
          if ( adapter.eventConsumer.equals(consumer) ) {
	    indx = i;
	    break;
	  }
        }

	// If consumer was found in the consumer vector
	if ( indx != -1 ) {
	  
	  if (function.isTracing(classOf.Detail))
	    function.print("Consumer to be disconnected found at "
			   + "index " + indx);
	  // Remove the adapter from the consumer's vector
	  consumers.removeElementAt(indx);
	  
	  // Get the request from the event consumer and remove its query
	  if( consumer instanceof EventConsumerProxy ) {
	    EventConsumerProxy proxy = (EventConsumerProxy)consumer;
	    PBasedRequest request = proxy.getEventRequest();
	    // Every Throwable is swallowed and traced only at Detail level, so query cleanup failures
	    // never reach the caller.
	    try {
	      // Tell the QueryModelMgr to remove the query for this request
	      QueryModelMgr.getManager().requestDestroyed(request);    
	      // Remove the queryId
	      request.setQuery(null);
	    } catch (Throwable t) {
	      if (function.isTracing(classOf.Detail)) {
		function.print("Failed to remove query for event");
		function.print(t, true);
	      }
	    }
	  }
	} else
	  if (function.isTracing(classOf.Detail))
	    function.print("Consumer to be disconnected not found in consumers vector");
      }

      // Display contents of consumer vector at exit
      if (function.isTracing(classOf.Detail)) {
        if (consumers == null) {
          function.print("Consumers vector at exit is null");
        } else {
          function.print("Number of consumer adapters at exit: " +
																	 consumers.size());
        }
      }
    }
    function.exit();
  }

  /**
   * Returns the consumer adapter matching the channel id of the specified
   * request, or its event type when no channel id was requested.
   */

  public EventConsumerAdapter getConsumerAdapter(PBasedRequest request) {

    final Function function =
      unit.entry(entryOf.Public, "getConsumerAdapter(PBasedRequest)");
    EventConsumerAdapter adapter = null;

    // Reads the vector without locking this, unlike connectConsumer and disconnectConsumer, so it
    // can run while they change the list.
    if (consumers != null && consumers.size() > 0) {
      // If a Channel was requested, use it to find the adapter;
      // otherwise match on the event type.
      String channelId = null;
      String eventType = request.getObjectType();

      // The "-2040" constraint holds the channel id, as written by connect; with no constraints
      // the lookup falls back to the event type.
      if (request.getConstraints() != null)
				channelId = (String)request.getConstraints().getProperty("-2040");
      if (function.isTracing(classOf.Detail)) {
				function.print("channelId = '" + channelId + "'");
      }
      for (int i = 0; i < consumers.size(); i++) {
        // Stops at the first match, so when several adapters share a channel id or event type the
        // earliest connected one wins.
        if (adapter != null)
          break;

        EventConsumerAdapter consumer = (EventConsumerAdapter)consumers.elementAt(i);

				if (channelId != null) {
					// Calls equals on the adapter's value, so an adapter with a null channel id or
					// event type throws here.
					if (consumer.getChannelId().equals(channelId))
						adapter = consumer;
				} else {
					if (consumer.getEventType().equals(eventType))
						adapter = consumer;
				}
      }
    }
    return (EventConsumerAdapter) function.exitFunction(adapter);
  }

  
  /**
   * Connect a consumer proxy to the channel named in the request's
   * constraints, or to the channel of its event type.
   */
  private Sequence connect(EventConsumerProxy proxy, PBasedRequest request)
			   throws FailedOperationException {
		final Function function =
			unit.entry(entryOf.Private,"connect(EventConsumerProxy,PBasedRequest)");
		Sequence channels = null;
    EventConsumerAdapter adapter = null;

    // Set the channel Id to the eventType by default.
    String eventType = request.getObjectType();
    // With no "-2040" constraint the channel id equals the event type, e.g. type "X" gives channel
    // "X".
    String channelId = eventType;  
    
    try {
      if ( request.getConstraints() != null )
				channelId =
					(String)request.getConstraints().getProperty("-2040",
																		 eventType);

      adapter = new EventConsumerAdapter(proxy, eventType, channelId);
      request.setOperation(0);
      // Writes the resolved channel id back into the request so getConsumerAdapter can match it
      // later by the same key.
      request.putConstraint("-2040", channelId);
      // Clears result, query, status and exception left from earlier runs so a reused request
      // starts fresh and the result read below comes from this execution.
      request.setResult(null);
      request.setQuery(null);
      request.setOperationStatus(null);
      request.setRequestException(null);
      request.setCursor(false, false, 0,
												0);
      QueryModelMgr.getManager().executeRequest(request,
						null);
      // The result is taken as a jgl Sequence; any other result type throws ClassCastException and
      // is turned into FailedOperationException below.
      channels = (Sequence)request.getResult();
      if (function.isTracing(classOf.Detail))
				function.print("Event push consumer successfully connected " +
											 "to event channel: " + channelId);
    } catch(Exception e) {
      if (function.isTracing(classOf.Error)) {
				function.print("EXCEPTION: Unknown exception when attempting to establish event channel for channel id: " + channelId);
				function.print("EXCEPTION: " + e.toString());
      }
      throw new FailedOperationException();
    }

    // Connect the new adapter to the existing vector of consumers
    if (consumers == null) {
      consumers = new Vector();
    }
    // Added only after executeRequest succeeds, so a failed connect leaves no adapter behind.
    consumers.addElement(adapter);

    return (Sequence)function.exitFunction(channels);
  }
  
  /**
   * Private constructor; use make() to obtain the instance.
   */
  private EventBus() throws ConnectException {
    final Function function = unit.entry(entryOf.Private,"EventBus()");
    
    function.exit();
  }

  /**
   * Release the EventBus resources.
   */
  public static void shutDownEventBus() {
    final Function function = unit.entry(entryOf.Public, "shutDownEventBus()");
    
    // Not synchronized with make(), so a shutdown running alongside make() can race on the
    // singleton field.
    if ( singleton != null ) {
      singleton.cleanup();
			SingletonManager.remove(singleton);
      singleton = null;
    }
    function.exit();
  }

  /**
   * Drops every adapter without calling requestDestroyed, so queries started by connect are not
   * torn down here, unlike disconnectConsumer.
   */
  public void cleanup() {
    final Function function = unit.entry(entryOf.Public, "cleanup()");

 		if (consumers != null) {
      consumers.clear();
      consumers = null;
    }
    
    function.exit();
  }
}
