package candle.fw.pres.dialogs;

import com.objectspace.jgl.Array;

/**
 * Hears the changes of the assigned list of a distribution panel.
 */
public interface DistributionPanelListener
{
    /** The assigned managed systems and lists changed; the array is the panel's own. */
    void assignedListModified(Array assignedList);
}
