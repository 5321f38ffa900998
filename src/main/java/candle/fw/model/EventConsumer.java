package candle.fw.model;

/**
 * EventConsumer defines the interface that must be implemented by all event
 * consumer objects in order to receive events provided by an event source.
 * See {@link EventConsumerProxy EventConsumerProxy} for a possible
 * implementation.<br>
 * <br>
 * Event sources invoke the {@link #pushEvent EventConsumer.pushEvent} callback
 * to forward events along to their targets.  Each event can be stored in an
 * {@link Object Object}.  It's left
 * entirely up to the event source and target to define the detailed
 * characteristics of the {@link Object Objects} moved among event
 * consumers and event supplies.
 *
 */

public interface EventConsumer
{
  /**
   * Implemented by event consumers so that the event supplier with which they
   * are associated can forward events to them as they are generated.  Any
   * events created are to be stored in {@link Object <code>event</code>};
   * an {@link Object Object} reference is used as the argument type for
   * this functional capability as a means to generalize the callback.
   *
   * @param event    An {@link Object Object} reference of an event being
   *                 forwarded from an event supplier to an event consumer.
   */
  public void       pushEvent(Object event);

  /**
   * Determines whether or not the event consumer has a connection to the event
   * source.
   *
   * @return True if connection exists, false otherwise.
   */
  public boolean    isConnected();
}
