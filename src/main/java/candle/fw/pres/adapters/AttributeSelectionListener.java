package candle.fw.pres.adapters;

import java.util.EventListener;

/**
 * Listens to the attributes chosen in a table view.
 */
public interface AttributeSelectionListener extends EventListener
{
    /**
     * Gets the chosen attribute from getAttribute and the way it was chosen from getType.
     */
    public void attributeSelected(AttributeSelectionEvent e);
}
