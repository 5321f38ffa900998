package candle.fw.pres.adapters;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Threshold;

import com.ibm.tivoli.plaf.TivoliScrollBarUI;
import com.objectspace.jgl.Array;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.ResourceBundle;

import javax.swing.JButton;

////////////////////////////////////////////////////////////////////
// Source File Name: candle.fw.pres.adapters.ThresholdScrollBarUI.java
// Component:        Framework.PresentationServices
// Description:
//             Scroll bar UI based on the
//             com.ibm.tivoli.plaf.TivoliScrollBarUI class whose
//             arrow buttons can show threshold colors and icons
//             and report mouse events to listeners.
////////////////////////////////////////////////////////////////////
public class ThresholdScrollBarUI extends TivoliScrollBarUI implements MouseListener {

static Unit unit = null;

static {
	unit = new Unit("ThresholdScrollBarUI",
    "candle.fw.pres.adapters", "1.6");
}

    
/**
 * These direction codes are the values passed to setArrowColor and setArrowIcon and carried by
 * ThresholdScrollBarArrowEvent.
 */
public static final int INCREMENT_BUTTON = 0;
public static final int DECREMENT_BUTTON = 1;
// Internal mouse events
private static final int MOUSE_CLICKED  = 0;
/**
 * These codes are used only inside fireEvent, to pick which listener method to call.
 */
private static final int MOUSE_PRESSED  = 1;
private static final int MOUSE_RELEASED = 2;
private static final int MOUSE_ENTERED  = 3;
private static final int MOUSE_EXITED   = 4;

private static final long serialVersionUID = 0x40000;

/**
* Returns the thumb's bounds.
*/
@Override
public Rectangle getThumbBounds() {
	// Entry trace
	Function accessor = unit.entry(entryOf.Public,
				"getThumbBounds()");
	Rectangle thumbBounds = super.getThumbBounds();

	// Exit trace
	return (Rectangle)accessor.exitFunction(thumbBounds);
}
public void setArrowColor(final Threshold color, final int direction) {
	// Entry trace
	Function accessor = unit.entry(entryOf.Public,
				"setArrowColor(Threshold,int)");

	// Any direction other than INCREMENT_BUTTON, not only DECREMENT_BUTTON, targets the decrease
	// button.
	if (direction == INCREMENT_BUTTON) {
		increaseButton.setColor(color);
	}
	else {
		decreaseButton.setColor(color);
	}
	// Exit trace
	accessor.exit();
}
public void setArrowIcon(final Threshold icon, final int direction) {
	// Entry trace
	Function accessor = unit.entry(entryOf.Public,
				"setArrowIcon(Threshold,int)");
	
	if (direction == INCREMENT_BUTTON) {
		increaseButton.setIcon(icon);
	}
	else {
		decreaseButton.setIcon(icon);
	}
	// Exit trace
	accessor.exit();
}
/**
 * Both arrows always get the same size.
 */
public void setSizeForArrowButton(final boolean large) {
	// Entry trace
	Function accessor = unit.entry(entryOf.Public,
				"setSizeForArrowButton(boolean)");
	
	increaseButton.setButtonSize(large);
	decreaseButton.setButtonSize(large);
	// Exit trace
	accessor.exit();
}
protected JButton createDecreaseButton(int orientation) {
	decreaseButton = new ThresholdArrowButton(orientation);

	// Both the accessible name and the description are read from the message bundle. A missing key
	// makes getString throw, and then the button is never created.
	decreaseButton.getAccessibleContext().setAccessibleName(ResourceBundle.getBundle(
		"candle.fw.resources.KfwMessageBundle").getString(
										"ACC_DECREASE_SCROLL_BUTTON"));
	decreaseButton.getAccessibleContext().setAccessibleDescription(ResourceBundle.getBundle(
		"candle.fw.resources.KfwMessageBundle").getString(
										"ACC_DECREASE_SCROLL_VALUE"));
	// The UI listens on its own arrow buttons and forwards their mouse events, tagged with a
	// direction, to the registered arrow event listeners.
	decreaseButton.addMouseListener(this);

	return decreaseButton;
}
protected JButton createIncreaseButton(int orientation) {

	increaseButton= new ThresholdArrowButton(orientation);
		
	increaseButton.getAccessibleContext().setAccessibleName(ResourceBundle.getBundle(
		"candle.fw.resources.KfwMessageBundle").getString(
										"ACC_INCREASE_SCROLL_BUTTON"));
	increaseButton.getAccessibleContext().setAccessibleDescription(ResourceBundle.getBundle(
		"candle.fw.resources.KfwMessageBundle").getString(
										"ACC_INCREASE_SCROLL_VALUE"));
	increaseButton.addMouseListener(this);

	return increaseButton;
}
/**
 * After cleanup both button fields are null. The setArrow and setSize methods, and fireEvent for
 * any mouse event still queued, must not be called after it.
 */
public void cleanup() {
	increaseButton.removeMouseListener(this);
	decreaseButton.removeMouseListener(this);

	increaseButton = null;
	decreaseButton = null;

	if (listeners != null) {
		listeners.clear();
		listeners = null;
	}
}
/**
* Invoked when the mouse button has been clicked (pressed and released) on a component.
*/
public void mouseClicked(MouseEvent evt) {
	fireEvent(MOUSE_CLICKED, evt);
}
/**
* Invoked when a mouse button has been pressed on a component.
*/
public void mousePressed(MouseEvent evt) {
	fireEvent(MOUSE_PRESSED, evt);
}
/**
* Invoked when a mouse button has been released on a component.
*/
public void mouseReleased(MouseEvent evt) {
	fireEvent(MOUSE_RELEASED, evt);
}
/**
* Invoked when the mouse enters a component.
*/
public void mouseEntered(MouseEvent evt) {
	fireEvent(MOUSE_ENTERED, evt);
}
/**
* Invoked when the mouse exits a component.
*/
public void mouseExited(MouseEvent evt) {
	fireEvent(MOUSE_EXITED, evt);
}
private void fireEvent(int eventCode, MouseEvent evt) {
	// Nothing is created or dispatched until at least one listener has been added.
	if (listeners != null) {
		//Button's direction
		int direction;
		// The direction is found by comparing against the increase button. Any other source, the
		// decrease button included, is reported as DECREMENT_BUTTON.
		if (((JButton)(evt.getSource())) == increaseButton) {
			direction = INCREMENT_BUTTON;
		}
		else {
			direction = DECREMENT_BUTTON;
		}
		// A single event object is shared by every listener for this mouse action.
		ThresholdScrollBarArrowEvent e = new ThresholdScrollBarArrowEvent(this, direction);
		Enumeration hash_enum = listeners.elements();
		while (hash_enum.hasMoreElements()) {
			ThresholdScrollBarArrowEventListener l = (ThresholdScrollBarArrowEventListener)hash_enum.nextElement();
			// An exception from one listener is caught, so the remaining listeners are still
			// notified.
			try {
				switch(eventCode) {
					case MOUSE_CLICKED:
						l.mouseClicked(e);
						break;
					case MOUSE_PRESSED:
						l.mousePressed(e);
						break;
					case MOUSE_RELEASED:
						l.mouseReleased(e);
						break;
					case MOUSE_ENTERED:
						l.mouseEntered(e);
						break;
					case MOUSE_EXITED:
						l.mouseExited(e);
						break;
					default:
						break;
				}
			} catch(Exception x) {
				// listener failures are ignored
			}
		}
	}
}
/**
* Adds a listener for this bar's events.
*
* @param listener The listener that needs to be add.
*/
public void addThresholdScrollBarArrowEventListener(ThresholdScrollBarArrowEventListener listener) {
	// The listener array is created on first add. Duplicates are not checked for.
	if (listeners == null) {
		listeners = new Array();
	}

	listeners.pushBack(listener);
}
/**
* Removes a listener for this bar's events
*
* @param listener The listener that needs to be remove.
*/
public void removeThresholdScrollBarArrowEventListener(ThresholdScrollBarArrowEventListener listener) {
	if (listeners != null) {
	   listeners.remove(listener);
	}
}
private ThresholdArrowButton increaseButton = null;
private ThresholdArrowButton decreaseButton = null;
private Array listeners = null;
} // end ThresholdScrollBarUI.java
