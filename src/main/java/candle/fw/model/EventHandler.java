package candle.fw.model;

/**
 * EventHandler defines the interface that must be implemented by all event
 * consumer objects in order to receive events via a dispatching
 * mechanism.
 *
 */

public interface EventHandler
{
  public static final String IBMCopyright =
    "Licensed Materials-Property of IBM\n" +
    "5724-C04\n" +
    "Copyright IBM Corp 1998,2021 All Rights Reserved\n" +
    "US Govt Users Restricted Rights-Use,duplication or\n" +
    "disclosure restricted by GSA ADP Schedule Contract w/IBM Corp";


  /**
   * Implemented by event handlers so that the event dispatcher with which they
   * are associated can forward events to them as they are received.  The specific
   * thread on which an implementation of processEvent is invoked is
   * implementation-specific.
   *
   * @param abstractEvent    The event being forwarded from a dispatcher to a handler.
   */
  public void processEvent(AbstractEvent abstractEvent);

  /**
   * Setter for a user-defined context object.
   *
   * @param context    An object that will represent this registered Handler
   *                   object to the consumer
   */
  public void setContext(Object context);

  /**
   * Getter for a user-defined context object.
   *
   * @return   A user-defined context object
   */
  public Object getContext();

  /**
   * Called by a dispatcher
   * when the number of events in its queue changes.
   *
   * @param queueDepth   The depth of the queue
   */
  public void eventQueueUpdated(int queueDepth);

  /**
   * Called by a dispatcher
   * when an event change is seen and it needs to know if processing should be performed
   *
   * @param event   The PBased event for which you need to know if processing should take place.
   *
   * @return   A boolean value indicating if processing should take place
   */
  public boolean willProcess(PBasedTable event);

}
