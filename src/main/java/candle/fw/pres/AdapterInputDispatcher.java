/*
 * Turns each adapter input notification into a numeric event id and back again, so that one object
 * can stand in for many AdapterInputListener instances. Each public listener method hands its
 * event and id to the inherited dispatch. The protected three-argument dispatch then calls the
 * listener method of the same name on a single listener, casting the event to AdapterInputEvent.
 * Because the class implements AdapterInputListener itself, it can be registered wherever one
 * listener is expected.
 */
package candle.fw.pres;

import candle.fw.util.ListenerDispatcher;
import candle.fw.util.ListenerEvent;

import java.util.EventListener;

/**
Helper class for managing adapter input listeners.
<P>This class can be used to easily
attach or detach multiple instances of <CODE>AdapterInputListeners</CODE>,
or their subinterfaces, and dispatch events to them.
<P>Views should instantiate an instance of this class to handle input
<EM>notification</EM> event.
*/

public class AdapterInputDispatcher extends ListenerDispatcher implements AdapterInputListener {

    /**
     * Ids that pair each listener method with a switch case in the three-argument dispatch; they
     * must stay distinct, and a new input method needs both a new id and a new case.
     */
    private static final int LEFT_MOUSE_CLICK = 0;
    private static final int LEFT_MOUSE_DOUBLECLICK =  1;
    private static final int LEFT_MOUSE_PRESSED =  2;
    private static final int LEFT_MOUSE_RELEASED =  3;
    private static final int RIGHT_MOUSE_CLICK = 4;
    private static final int RIGHT_MOUSE_DOUBLECLICK =  5;
    private static final int RIGHT_MOUSE_PRESSED =  6;
    private static final int RIGHT_MOUSE_RELEASED =  7;
    private static final int ENTER_KEY_PRESS =  8;
    private static final int ESC_KEY_PRESS =  9;
    private static final int POPUP_REQUESTED =  10;

/**
 * Each of these forwarding methods only tags the event with its id; none of them inspects or
 * changes the event.
 */
public void leftMouseClick(AdapterInputEvent e) {
    dispatch(LEFT_MOUSE_CLICK, e);
}
public void leftMouseDoubleClick(AdapterInputEvent e) {
    dispatch(LEFT_MOUSE_DOUBLECLICK, e);
}
public void leftMousePressed(AdapterInputEvent e) {
    dispatch(LEFT_MOUSE_PRESSED, e);
}
public void leftMouseReleased(AdapterInputEvent e) {
    dispatch(LEFT_MOUSE_RELEASED, e);
}
public void rightMouseClick(AdapterInputEvent e) {
    dispatch(RIGHT_MOUSE_CLICK, e);
}
public void rightMouseDoubleClick(AdapterInputEvent e) {
    dispatch(RIGHT_MOUSE_DOUBLECLICK, e);
}
public void rightMousePressed(AdapterInputEvent e) {
    dispatch(RIGHT_MOUSE_PRESSED, e);
}
public void rightMouseReleased(AdapterInputEvent e) {
    dispatch(RIGHT_MOUSE_RELEASED, e);
}
public void enterKeyPress(AdapterInputEvent e) {
    dispatch(ENTER_KEY_PRESS, e);
}
public void escapeKeyPress(AdapterInputEvent e) {
    dispatch(ESC_KEY_PRESS, e);
}
public void popupRequested(AdapterInputEvent e) {
    dispatch(POPUP_REQUESTED, e);
}
/**
 * Called with one listener at a time; the listener is cast to AdapterInputListener and the event
 * to AdapterInputEvent, so a listener or event of another type makes these casts throw
 * ClassCastException.
 */
protected void dispatch(Object id, ListenerEvent e, EventListener l) {
        // The id must arrive as an Integer or the cast throws; an id that matches no case reaches
        // no listener method and is silently ignored.
        switch (((Integer)id).intValue()) {
            case LEFT_MOUSE_CLICK:
                ((AdapterInputListener)l).leftMouseClick((AdapterInputEvent)e);
                break;
            case LEFT_MOUSE_DOUBLECLICK:
                ((AdapterInputListener)l).leftMouseDoubleClick((AdapterInputEvent)e);
                break;
            case LEFT_MOUSE_PRESSED:
                ((AdapterInputListener)l).leftMousePressed((AdapterInputEvent)e);
                break;
            case LEFT_MOUSE_RELEASED:
                ((AdapterInputListener)l).leftMouseReleased((AdapterInputEvent)e);
                break;
            case RIGHT_MOUSE_CLICK:
                ((AdapterInputListener)l).rightMouseClick((AdapterInputEvent)e);
                break;
            case RIGHT_MOUSE_DOUBLECLICK:
                ((AdapterInputListener)l).rightMouseDoubleClick((AdapterInputEvent)e);
                break;
            case RIGHT_MOUSE_PRESSED:
                ((AdapterInputListener)l).rightMousePressed((AdapterInputEvent)e);
                break;
            case RIGHT_MOUSE_RELEASED:
                ((AdapterInputListener)l).rightMouseReleased((AdapterInputEvent)e);
                break;
            case ENTER_KEY_PRESS:
                ((AdapterInputListener)l).enterKeyPress((AdapterInputEvent)e);
                break;
            case ESC_KEY_PRESS:
                ((AdapterInputListener)l).escapeKeyPress((AdapterInputEvent)e);
                break;
            case POPUP_REQUESTED:
                ((AdapterInputListener)l).popupRequested((AdapterInputEvent)e);
                break;
        }
    }
}
