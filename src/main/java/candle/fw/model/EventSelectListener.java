package candle.fw.model;

import java.util.EventListener;

/**
 * Listener for the selection of an event; the ModelEvent carries the
 * event's properties and the model it belongs to.
 */
public interface EventSelectListener extends EventListener
{
	/**
	 * The event's getModel gives the model the selected event belongs to.
	 */
	public void eventSelected( ModelEvent event );
}
