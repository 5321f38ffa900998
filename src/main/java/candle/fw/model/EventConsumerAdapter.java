package candle.fw.model;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Container;

import java.util.Enumeration;

/**
 * Utility class that receives decoded event data for a channel and forwards
 * each {@link MappedEvent MappedEvent} individually to its
 * {@link EventConsumer EventConsumer}.  Batches of events delivered as a
 * {@link Container Container} are unpacked and forwarded one by one.
 *
 *<br><br>
 */
public class EventConsumerAdapter
{
  /**
   * Construct a new instance of EventConsumerAdapter for a specific
   * {@link EventConsumer EventConsumer}, event type and channel.
   *
   * @param evtConsumer  The {@link EventConsumer EventConsumer} instance to
   *                     be associated with the EventConsumerAdapter object
   * @param evtType      The event type of the Event requested
   * @param evtChannel   The event channel used.
   *
   */
  public EventConsumerAdapter(EventConsumer evtConsumer, String evtType,
                              String evtChannel)
  {
    Function traceThis = unit.entry
    ( entryOf.Public, "EventConsumerAdapter()" );

    eventConsumer     = evtConsumer;
    eventType         = evtType;
    eventChannel      = evtChannel;

    traceThis.exit();
  }

  /**
   * Implemented by event consumers so that the event supplier with which they
   * are associated can forward events to them as they are generated.
   *
   * @param evtData    The {@link Object Object} being forwarded from an
   *                   event supplier to an event consumer.
   */
  public void pushEvent(Object evtData)
  {
    Function traceThis = unit.entry(entryOf.Public, "pushEvent()");

    if (evtData != null)
    {
      // The detail trace is guarded so the message strings are only built when tracing is on.
      if (traceThis.isTracing(classOf.Detail))
      {
        traceThis.print("Event data received and successfully decoded from " +
                        "channel <" + eventType + "," + eventChannel + ">");
      }
// evtData can be a single MappedEvent or a Container of events,
// so need to check what type and process accordingly
      if (evtData instanceof MappedEvent)
      {
        // evtData is a specific event instance
        if (traceThis.isTracing(classOf.Detail))
        {
          traceThis.print(eventType +
                          " - single event instance being forwarded to consumer");
        }

        // A failure in one consumer call is logged and swallowed, so other events in the same
        // batch are still delivered.
        try
        {
          // Anything not a MappedEvent never reaches the consumer from here: containers are
          // unpacked first and unrecognised types are dropped.
          eventConsumer.pushEvent((MappedEvent)evtData);
        }
        catch(Exception e)
        {
          if (traceThis.isTracing(classOf.Error))
          {
            traceThis.print("EXCEPTION: Unknown exception occurred while " +
                            "forwarding event to consumer associated with channel <" +
                            eventType + "," + eventChannel + ">");
            traceThis.print("EXCEPTION: Event data may not have been " +
                            "successfully processed");
            traceThis.print("EXCEPTION: " + e);
            // This runs only when error tracing is on, so with tracing off the exception is lost
            // silently.
            traceThis.print("EXCEPTION: Event data: " + evtData.toString());
          }
        }
      }
      else if(evtData instanceof Container)
      {
        // evtData is a batch
        if (traceThis.isTracing(classOf.Detail))
        {
          traceThis.print(eventType + " - event batch received; batch count is " +
                          ((Container)evtData).size());
        }
// Process each element of the batch recursively
        Enumeration evtEnum = ((Container)evtData).elements();
        // Each element goes back through pushEvent, so nested containers are flattened to any
        // depth and null elements are skipped. A very deep nesting could exhaust the stack.
        while(evtEnum.hasMoreElements())
          pushEvent(evtEnum.nextElement());
      }
      else
      {
        // Unrecognised payloads are dropped; they are only reported when error tracing is on.
        if (traceThis.isTracing(classOf.Error))
        {
          traceThis.print("Error: Unrecognized result type after decoding " +
                          "event data from channel <" + eventType + "," + eventChannel + ">");
          traceThis.print("Error: Received event data will not be processed");
          traceThis.print("Error: " + evtData.toString());
        }
      }
    }

    traceThis.exit();
  }


  /**
   * Returns the Channel ID for this adapter.
   *
   * @return Channel ID.
   */
  public String getChannelId()
  {
    return eventChannel;
  }


  /**
   * Returns the event type for this adapter.
   *
   * @return  The event type.
   */
  public String getEventType()
  {
    return eventType;
  }

  public        EventConsumer         eventConsumer;
  String                      eventType;
  String                      eventChannel;
  static Unit unit = null;

  static
  {
    // One trace unit is shared by all instances of this class.
    unit = new Unit("EventConsumerAdapter", "candle.fw.model", "1.3");
  }

}
