package candle.fw.pres;

import candle.fw.util.ListenerEvent;

/**
 * Event sent by an edit button panel when one of its buttons (OK, Cancel,
 * Apply, ...) is pressed. For a custom action button the context holds the
 * button's source.
 *
 * @see EditListener
 */
public class EditEvent extends ListenerEvent
{
    /**
     * @param source The button panel (or other notifier) sending the event.
     */
    public EditEvent(Object source)
    {
        // Only the source is set here.
        super(source);
    }
}
