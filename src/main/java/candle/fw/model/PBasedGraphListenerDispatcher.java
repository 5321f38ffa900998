package candle.fw.model;

import candle.fw.util.ListenerDispatcher;
import candle.fw.util.ListenerEvent;

import java.util.EventListener;

/** PBasedGraph ListenerDispatcher class.
 */
public class PBasedGraphListenerDispatcher extends ListenerDispatcher
                                           implements PBasedGraph.Listener
{
    public static final String copyright = "Licensed Materials-Property of Examplesoft\n5724-C04\nCopyright Examplesoft 1998,2021 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/Examplesoft";

/******************************************************************************
 * C L A S S     V A R I A B L E   C O N S T A N T S
 *****************************************************************************/
    private static final int NODE_ADDED     = 0;
    /**
     * These values are the keys passed to dispatch. They must stay distinct and match the cases in
     * the switch below.
     */
    private static final int EDGE_ADDED     = 1;
    private static final int NODE_REMOVED   = 2;
    private static final int EDGE_REMOVED   = 3;
    private static final int NODE_REPLACED  = 4;
    private static final int PROPERTY_ADDED     = 5;
    private static final int PROPERTY_REMOVED   = 6;
    private static final int PROPERTY_CHANGED   = 7;

/******************************************************************************
 * P U B L I C   M E T H O D S
 *****************************************************************************/
    /**
     * Invoked when a node has been added.
     *
     * @param event
     */
	public void nodeAdded(PBasedEvent event) {
	    // The int is boxed to an Integer. dispatch casts the key back to Integer, so keys of any
	    // other type fail there.
	    dispatch(NODE_ADDED, event);
	}

    /**
     * Invoked when an edge has been added.
     *
     * @param event
     */
	public void edgeAdded(PBasedEvent event) {
	    dispatch(EDGE_ADDED, event);
	}

    /**
     * Invoked when a node has been removed.
     *
     * @param event
     */
	public void nodeRemoved(PBasedEvent event) {
	    dispatch(NODE_REMOVED, event);
	}

    /**
     * Invoked when an edge has been removed.
     *
     * @param event
     */
	public void edgeRemoved(PBasedEvent event) {
	    dispatch(EDGE_REMOVED, event);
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

    /**
     * Invoked when the value of a property has been changed.
     *
     * @param event
     */
	public void propertyChanged(PBasedEvent event) {
	    dispatch(PROPERTY_CHANGED, event);
	}

    /**
     * Invoked when a node has been replaced.
     *
     * @param event
     */
	public void nodeReplaced(PBasedEvent event) {
	    dispatch(NODE_REPLACED, event);
	}

/******************************************************************************
 * P R O T E C T E D   M E T H O D S
 *****************************************************************************/
    /**
     * Dispatch event to single listener.
     *
     * @param key -- key corresponding to method to invoke
     * @param event -- event object to pass to method
     * @param listener -- listener
     */
    protected void dispatch(Object key, ListenerEvent event,
                            EventListener listener) {
	    // A key with no matching case is ignored. The listener must be a PBasedGraph.Listener and
	    // the event a PBasedEvent, or a ClassCastException is thrown. Exceptions from the listener
	    // are not caught here.
	    switch(((Integer)key).intValue()) {
            case NODE_ADDED:
	    	    ((PBasedGraph.Listener)listener).nodeAdded((PBasedEvent)event);
		        break;
            case EDGE_ADDED:
	    	    ((PBasedGraph.Listener)listener).edgeAdded((PBasedEvent)event);
		        break;
            case NODE_REMOVED:
	    	    ((PBasedGraph.Listener)listener).nodeRemoved((PBasedEvent)event);
		        break;
            case EDGE_REMOVED:
	    	    ((PBasedGraph.Listener)listener).edgeRemoved((PBasedEvent)event);
		        break;
            case NODE_REPLACED:
	    	    ((PBasedGraph.Listener)listener).nodeReplaced((PBasedEvent)event);
		        break;
            case PROPERTY_ADDED:
	    	    ((PBasedGraph.Listener)listener).propertyAdded((PBasedEvent)event);
		        break;
            case PROPERTY_REMOVED:
	    	    ((PBasedGraph.Listener)listener).propertyRemoved((PBasedEvent)event);
		        break;
            case PROPERTY_CHANGED:
	    	    ((PBasedGraph.Listener)listener).propertyChanged((PBasedEvent)event);
		        break;
        }
    }
}
