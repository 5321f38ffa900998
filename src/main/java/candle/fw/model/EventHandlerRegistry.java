package candle.fw.model;

import java.util.Hashtable;

/**
 * EventHandlerRegistry maintains a central, static registry of concrete handlers based on
 * a conceptual handler type and a concrete handler (implementation of {@link EventHandler}).
 *
 */

public class EventHandlerRegistry
{
  public static final String IBMCopyright =
    "Licensed Materials-Property of IBM\n" +
    "5724-C04\n" +
    "Copyright IBM Corp 1998,2021 All Rights Reserved\n" +
    "US Govt Users Restricted Rights-Use,duplication or\n" +
    "disclosure restricted by GSA ADP Schedule Contract w/IBM Corp";

  /**
   * Return the instance of the EventHandlerRegistry for retrival of concrete handlers.
   *
   * @return The EventHandlerRegistry instance.
   */
  public static EventHandlerRegistry getInstance()     // return self
  {
    return _self;
  }

  /**
   * Register a concrete handler.
   *
   * @param handlerType The conceptual handler type (e.g. application)
   * @param handler The concrete handler instance (implementation of {@link EventHandler})
   * @return The handler previously registered for this type, or null
   */
  public EventHandler registerHandler(Object handlerType, EventHandler handler)
  {
    // Hashtable rejects null keys and values, so a null type or handler throws
    // NullPointerException. Registering a type again replaces the earlier handler, which is
    // returned.
    return (EventHandler)_handlerRegistry.put(handlerType,handler);
  }

  /**
   * Get a concrete handler.
   *
   * @param handlerType The conceptual handler type (e.g. application)
   * @return The registered handler, or null
   */
  public EventHandler getHandler(Object handlerType)
  {
    // Returns null when no handler is registered for the type; a null type throws
    // NullPointerException.
    return (EventHandler)_handlerRegistry.get(handlerType);
  }

  /**
   * Deregister a concrete handler.
   *
   * @param handlerType The conceptual handler type (e.g. application)
   * @return The removed handler, or null
   */
  public EventHandler deregisterHandler(Object handlerType)
  {
    return  (EventHandler)_handlerRegistry.remove(handlerType);
  }

// private static class data

  private static final EventHandlerRegistry _self = new EventHandlerRegistry();

// private instance data

  private Hashtable _handlerRegistry = null;

// private constructor

  private EventHandlerRegistry()
  {
    // Hashtable methods are synchronised, so registration and lookup from several threads do not
    // corrupt the map.
    this._handlerRegistry = new Hashtable();
  }

}
