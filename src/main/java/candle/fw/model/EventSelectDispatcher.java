package candle.fw.model;

import candle.fw.util.ListenerDispatcher;
import candle.fw.util.ListenerEvent;

import java.util.EventListener;

/**
 * An instance of this class manages related EventSelectListeners and forwards
 * selected ModelEvents to them.
 * 
 * @see EventSelectListener
 */

public class EventSelectDispatcher extends ListenerDispatcher implements
        EventSelectListener {

    /**
     * This is the dispatch key for eventSelected. dispatch unboxes each key as an Integer and
     * switches on this value.
     */
    private static final int EVENT_SELECTED = 0;

    ///////////////////////////////////////////////////////////////////////////
    //
    // Public methods
    //
    ///////////////////////////////////////////////////////////////////////////

    /**
     * <p>
     * Forward the event dispatch to the appropriate listeners.
     * <p>
     * 
     * @param event
     *            the selected ModelEvent
     */

    public void eventSelected(ModelEvent event) {
        // The base dispatcher calls back into the three-argument dispatch once for each registered
        // listener.
        dispatch(EVENT_SELECTED, event);
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    // Protected methods
    //
    ///////////////////////////////////////////////////////////////////////////

    protected void dispatch(Object key, ListenerEvent event,
            EventListener listener) {
        // The key must be an Integer. Unknown keys are silently ignored.
        switch (((Integer) key).intValue()) {
        case EVENT_SELECTED:
            ((EventSelectListener) listener).eventSelected((ModelEvent) event);
            break;
        default:
            break;
        }
    }

}
