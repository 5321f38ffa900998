package candle.fw.pres;

import candle.fw.util.ListenerDispatcher;
import candle.fw.util.ListenerEvent;

import java.util.EventListener;

/**
Helper class for managing edit listeners.
<P>This class can be used to easily
attach or detach multiple instances of <CODE>EditListeners</CODE>
and dispatch edit events to them.
*/
public class EditDispatcher extends ListenerDispatcher implements EditListener
{
    /**
     * Event ids passed to dispatch(); each maps back to one listener method in
     * dispatch(Object,ListenerEvent,EventListener).
     */
    private static final int EDIT_OK      = 0;
    private static final int EDIT_CLOSE   = 1;
    private static final int EDIT_CANCEL  = 2;
    private static final int EDIT_APPLY   = 3;
    private static final int EDIT_GROUP   = 4;
    private static final int EDIT_TEST    = 5;
    private static final int EDIT_HELP    = 6;
    private static final int EDIT_RESET   = 7;
    private static final int EDIT_DEFAULT = 8;
    private static final int EDIT_ACTION  = 9;

    /**
     * Listeners are attached and detached through ListenerDispatcher.
     */
    public EditDispatcher()
    {
        super();
    }

    /**
     * The int ids are boxed to Integer on their way to dispatch(Object, ...), which is why that
     * method casts them back to Integer.
     */
    public void editOK(EditEvent e)      { dispatch(EDIT_OK, e); }
    public void editClose(EditEvent e)   { dispatch(EDIT_CLOSE, e); }
    public void editCancel(EditEvent e)  { dispatch(EDIT_CANCEL, e); }
    public void editApply(EditEvent e)   { dispatch(EDIT_APPLY, e); }
    public void editGroup(EditEvent e)   { dispatch(EDIT_GROUP, e); }
    public void editTest(EditEvent e)    { dispatch(EDIT_TEST, e); }
    public void editHelp(EditEvent e)    { dispatch(EDIT_HELP, e); }
    public void editReset(EditEvent e)   { dispatch(EDIT_RESET, e); }
    public void editDefault(EditEvent e) { dispatch(EDIT_DEFAULT, e); }
    public void editAction(EditEvent e)  { dispatch(EDIT_ACTION, e); }

    /**
     * Called once per attached listener with the id given to dispatch().
     */
    protected void dispatch(Object id, ListenerEvent e, EventListener l)
    {
        // Only EditListeners may be attached. Any other listener, or an event that is not an
        // EditEvent, throws ClassCastException here.
        EditListener listener = (EditListener) l;
        EditEvent event = (EditEvent) e;
        // An id outside 0 to 9 reaches no method.
        switch (((Integer) id).intValue())
        {
            case EDIT_OK:      listener.editOK(event);      break;
            case EDIT_CLOSE:   listener.editClose(event);   break;
            case EDIT_CANCEL:  listener.editCancel(event);  break;
            case EDIT_APPLY:   listener.editApply(event);   break;
            case EDIT_GROUP:   listener.editGroup(event);   break;
            case EDIT_TEST:    listener.editTest(event);    break;
            case EDIT_HELP:    listener.editHelp(event);    break;
            case EDIT_RESET:   listener.editReset(event);   break;
            case EDIT_DEFAULT: listener.editDefault(event); break;
            case EDIT_ACTION:  listener.editAction(event);  break;
        }
    }
}
