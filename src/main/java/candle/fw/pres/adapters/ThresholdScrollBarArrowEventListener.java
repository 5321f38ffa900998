package candle.fw.pres.adapters;

import java.util.EventListener;

/**
 * Listens to the mouse on the arrow buttons of a threshold scroll bar.
 */
public interface ThresholdScrollBarArrowEventListener extends EventListener
{
    /**
     * One method for each mouse action on an arrow button, named as in MouseListener; an
     * implementation must provide all five.
     */
    public void mouseClicked(ThresholdScrollBarArrowEvent e);

    public void mousePressed(ThresholdScrollBarArrowEvent e);

    public void mouseReleased(ThresholdScrollBarArrowEvent e);

    public void mouseEntered(ThresholdScrollBarArrowEvent e);

    public void mouseExited(ThresholdScrollBarArrowEvent e);
}
