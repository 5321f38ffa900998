package candle.fw.pres.adapters;

import java.util.EventObject;

/**
 * A mouse action on an arrow button of a threshold scroll bar; the source is the scroll bar's
 * look and the direction tells which button (ThresholdScrollBarUI INCREMENT_BUTTON or
 * DECREMENT_BUTTON).
 */
public class ThresholdScrollBarArrowEvent extends EventObject
{
    /**
     * The arrow button used, as the source passed it; it is not checked against the two button
     * constants.
     */
    private final int direction;

    public ThresholdScrollBarArrowEvent(Object source, int direction)
    {
        super(source);
        this.direction = direction;
    }

    public int getDirection()
    {
        return direction;
    }
}
