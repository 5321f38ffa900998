package candle.fw.pres;

import java.util.EventListener;

/**
 * Listener told when a context group creates or destroys an adapter.
 *
 * @see ContextGroup#addAdapterLifecycleListener
 */
public interface AdapterLifecycleListener extends EventListener
{
    /** Invoked after an adapter has been created. */
    public void adapterCreated(AdapterEvent ev);

    /** Invoked when an adapter is destroyed. */
    public void adapterDestroyed(AdapterEvent ev);
}
