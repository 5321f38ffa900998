package candle.fw.pres;

import java.util.EventListener;

/**
 * Listener for the buttons of an edit button panel.
 *
 * @see EditNotifier
 * @see EditDispatcher
 */
public interface EditListener extends EventListener
{
    /**
     * Each method stands for one button. EditDispatcher gives each method an id from 0 to 9, so a
     * new method needs an id and a case there too.
     */
    public void editOK(EditEvent event);
    public void editClose(EditEvent event);
    public void editCancel(EditEvent event);
    public void editApply(EditEvent event);
    public void editGroup(EditEvent event);
    public void editTest(EditEvent event);
    public void editHelp(EditEvent event);
    public void editReset(EditEvent event);
    public void editDefault(EditEvent event);
    public void editAction(EditEvent event);
}
