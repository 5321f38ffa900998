package candle.fw.pres;

import java.util.EventListener;

/**
 * Listener told when the model shown by an adapter has changed.
 */
public interface AdapterModelListener extends EventListener
{
    /** Invoked after the adapter's model has changed. */
    public void adapterModelChanged(AdapterEvent e);
}
