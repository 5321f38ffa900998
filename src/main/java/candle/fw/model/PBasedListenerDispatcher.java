package candle.fw.model;

import candle.fw.util.ListenerDispatcher;
import candle.fw.util.ListenerEvent;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.util.EventListener;

/** PBasedListener ListenerDispatcher class.
 */
public class PBasedListenerDispatcher extends ListenerDispatcher
                                      implements PBasedModel.Listener
{

/******************************************************************************
 * T R A C E   C O N S T A N T S
 *****************************************************************************/
    static Unit unit =
           new Unit("PBasedListenerDispatcher","candle.fw.model","1.5");

    public static final String IBMCopyright = "Licensed Materials-Property of Examplesoft\n5724-C04\nCopyright Examplesoft 1998,2021 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/Examplesoft";

/*=============================================================================
 * C L A S S     V A R I A B L E   C O N S T A N T S
 *===========================================================================*/
    private static final int PROPERTY_CHANGED   = 0;
    /**
     * These values also appear in the graph dispatcher with other meanings. Each dispatcher reads
     * only the keys it passes itself.
     */
    private static final int PROPERTY_ADDED     = 1;
    private static final int PROPERTY_REMOVED   = 2;

/*=============================================================================
 * P U B L I C   M E T H O D S
 *===========================================================================*/
    /**
     * Invoked when the value of a property has been changed.
     *
     * @param event
     */
	public void propertyChanged(PBasedEvent event) {
	    // The int is boxed to an Integer, which dispatch casts back.
	    dispatch(PROPERTY_CHANGED, event);
	}

    /**
     * Invoked when a new property has been added to a PBased object.
     *
     * @param event
     */
	public void propertyAdded(PBasedEvent event) {
	    dispatch(PROPERTY_ADDED, event);
	}

    /**
     * Invoked when a property has been removed from a PBased object.
     *
     * @param event
     */
	public void propertyRemoved(PBasedEvent event) {
	    dispatch(PROPERTY_REMOVED, event);
	}

/*=============================================================================
 * P R O T E C T E D   M E T H O D S
 *===========================================================================*/
    /**
     * Dispatch event to single listener. Exceptions thrown by the
     * listener are caught and traced.
     *
     * @param key -- key corresponding to method to invoke
     * @param event -- event object to pass to method
     * @param listener -- listener
     */
    protected void dispatch(Object key, ListenerEvent event,
                            EventListener listener) {
	    Function fun= unit.entry(entryOf.Public,
			                     "dispatch(Object,ListenerEvent,EventListener)");
		// A key with no matching case does nothing.
		try {
            switch(((Integer)key).intValue()) {
                case PROPERTY_CHANGED:
                    ((PBasedModel.Listener)listener).propertyChanged((PBasedEvent)event);
                    break;
                case PROPERTY_ADDED:
                    ((PBasedModel.Listener)listener).propertyAdded((PBasedEvent)event);
                    break;
                case PROPERTY_REMOVED:
                    ((PBasedModel.Listener)listener).propertyRemoved((PBasedEvent)event);
                    break;
            }
		}
		catch( Exception ex ) {
	        // Exceptions thrown by the listener are caught so that they do not propagate to the
	        // caller. Unless error tracing is on, they are dropped without a trace. Errors that
	        // are not Exceptions still propagate.
	        if (fun.isTracing(classOf.Error)) {
	            fun.print(
	                "Listener: "+listener.getClass().getName()+", Exception caught: ");
	            fun.print(ex,true);
		}	}
		// Reached on both the normal path and the caught-exception path.
		fun.exit();
    }
}
