package candle.fw.pres;

import candle.fw.util.ListenerDispatcher;
import candle.fw.util.ListenerEvent;

import java.util.EventListener;

/**
Helper class for managing adapter layout listeners.
<P>This class can be used to easily
attach or detach multiple instances of <CODE>AdapterLayoutListeners</CODE>,
or their subinterfaces, and dispatch events to them.
<P>Views should instantiate an instance of this class to handle layout
<EM>notification</EM> events.
*/

public class AdapterLayoutDispatcher extends ListenerDispatcher implements AdapterLayoutListener {

    /**
     * Event ids passed to dispatch(); they must stay distinct and match the cases in the switch
     * below.
     */
    private static final int ADAPTER_ADDED = 0;
    private static final int ADAPTER_REMOVED = 1;
    private static final int ADAPTER_REPARENTED = 2;

public void adapterAdded(AdapterLayoutEvent e) {
    dispatch(ADAPTER_ADDED, e);
}
public void adapterRemoved(AdapterLayoutEvent e) {
    dispatch(ADAPTER_REMOVED, e);
}
public void adapterReparented(AdapterLayoutEvent e) {
    dispatch(ADAPTER_REPARENTED, e);
}
/**
 * Called once per attached listener; listeners must implement AdapterLayoutListener or the cast
 * throws, and an unknown id is ignored.
 */
protected void dispatch(Object id, ListenerEvent e, EventListener l) {
        switch (((Integer)id).intValue()) {
            case ADAPTER_ADDED:
                ((AdapterLayoutListener)l).adapterAdded((AdapterLayoutEvent)e);
                break;
            case ADAPTER_REMOVED:
                ((AdapterLayoutListener)l).adapterRemoved((AdapterLayoutEvent)e);
                break;
            case ADAPTER_REPARENTED:
                ((AdapterLayoutListener)l).adapterReparented((AdapterLayoutEvent)e);
                break;
        }
    }
}
