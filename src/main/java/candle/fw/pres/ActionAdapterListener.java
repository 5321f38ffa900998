package candle.fw.pres;

import java.util.EventListener;

/**
 * Listener for the actions fired by an <code>ActionAdapter</code>.
 *
 * @see ActionAdapter
 * @see ActionAdapterEvent
 */
public interface ActionAdapterListener extends EventListener
{
    /**
     * Invoked when an action of an ActionAdapter is performed.
     * @param event The action event; its action id tells which action.
     */
    public void actionPerformed(ActionAdapterEvent event);
}
