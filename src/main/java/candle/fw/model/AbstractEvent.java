package candle.fw.model;

/**
 * Marker for the events an <code>EventObserver</code> hands to an
 * <code>EventHandler</code> (situation, state, availability, topology and
 * other events).
 *
 * @see EventHandler#processEvent
 */
public interface AbstractEvent
{
}
