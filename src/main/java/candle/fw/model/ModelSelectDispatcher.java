/*
 * Relays modelSelected and modelOpened calls through the inherited ListenerDispatcher machinery,
 * tagging each with an int message id. The three-argument dispatch override turns that id back
 * into a call on the matching ModelSelectListener method. Each public method brackets its work
 * with entry and exit calls on the class's static trace unit.
 */
package candle.fw.model;

import candle.fw.util.ListenerDispatcher;
import candle.fw.util.ListenerEvent;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.util.EventListener;

/**
 * This class implements a listener dispatcher for the ModelSelectListener
 * listener.
 *
 */
public class ModelSelectDispatcher extends ListenerDispatcher implements ModelSelectListener
{
	// Event classification
	public static final int MODEL_SELECTED = 0;
	public static final int MODEL_OPENED = 1;

/**
 * Dispatches the modelSelected event for the specified ModelEvent.
 * @param ev
 */
public void modelSelected( ModelEvent ev )
{
	Function fn = null;
	fn = unit.entry(entryOf.Public,"modelSelected()");
	if( fn.isTracing(classOf.Detail) )
		fn.print("Dispatching MODEL_SELECTED event");
	// The int constant is autoboxed to an Integer here, which is why the cast to Integer in the
	// override below succeeds.
	dispatch( MODEL_SELECTED, ev );
	fn.exit();
}

public void modelOpened( ModelEvent ev )
{
	Function fn = null;
	fn = unit.entry(entryOf.Public,"modelOpened()");
	if( fn.isTracing(classOf.Detail) )
		fn.print("Dispatching MODEL_OPENED event");
	dispatch( MODEL_OPENED, ev );
	fn.exit();
}

/**
 * Calls the ModelSelectListener method that matches the message id.
 */
@Override
protected void dispatch( Object messageID, ListenerEvent event, EventListener listener )
{
	Function fn = null;
	fn = unit.entry(entryOf.Public,"dispatch()");

	// An id other than the two constants matches no case, so no listener method is called; the
	// listener argument must be a ModelSelectListener or the cast throws ClassCastException.
	switch( ((Integer)messageID).intValue() ) {
		case MODEL_SELECTED:
			((ModelSelectListener)listener).modelSelected( (ModelEvent)event );
			break;
		case MODEL_OPENED:
			((ModelSelectListener)listener).modelOpened( (ModelEvent)event );
			break;
	}
	fn.exit();
}
static Unit unit = null;
static {
	unit = new Unit("ModelSelectDispatcher","candle.fw.pres","1.1");
}
}
