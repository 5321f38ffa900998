package candle.fw.model;

import candle.fw.util.ListenerDispatcher;
import candle.fw.util.ListenerEvent;

import java.util.EventListener;

/**
 * This class implements a listener dispatcher for the ModelChangeListener
 * listener.
 *
 */
public class ModelChangeDispatcher extends ListenerDispatcher implements ModelChangeListener
{
	// Event classification
	private static final int MODEL_REFRESHED = 0;
	private static final int MODEL_LOADED = 1;

/**
 * Dispatches the modelRefreshed event for the specified ModelEvent.
 *
 * @param ev
 * 		Event to dispatch
 */
public void modelRefreshed( ModelEvent ev )
{
	// The int constant is autoboxed to an Integer, which the dispatch override unboxes again for
	// each listener.
	dispatch(MODEL_REFRESHED, ev);
}

/**
 * Dispatches the modelLoaded event for the specified ModelEvent.
 *
 * @param ev
 * 		Event to dispatch
 */
public void modelLoaded( ModelEvent ev )
{
	dispatch( MODEL_LOADED, ev );
}

/**
 * Calls the ModelChangeListener method that matches the message id.
 */
@Override
protected void dispatch(
	Object messageID,
	ListenerEvent event,
	EventListener listener)
{
	// A non-Integer id throws ClassCastException. An Integer that matches neither constant is
	// ignored, so the listener is not called.
	switch ((Integer)messageID) {
	    case MODEL_REFRESHED:
		((ModelChangeListener)listener).modelRefreshed((ModelEvent)event);
		break;
	    case MODEL_LOADED:
		((ModelChangeListener)listener).modelLoaded( (ModelEvent)event );
		break;
	}
}
}
