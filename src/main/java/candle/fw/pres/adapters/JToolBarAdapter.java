package candle.fw.pres.adapters;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JSeparator;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

/**
 * Adapt JToolBar with some defaults.
 * 
 * 
 * We are modifying the toolbar this way:
 * <ol>
 * 		<li>Rollover is enabled.
 * 		<li>Buttons are flat and show their border on mouse-over.
 * 		<li>Separators are sized to the given dimension.
 * </ol>
 */
public class JToolBarAdapter extends JToolBar 
{
	/**
	 * String, BUTTON_ENABLE, for event if button should be enabled or not.
	 * 
	 */
	public static String BUTTON_ENABLE = "enabled"; //$NON-NLS-1$

	/**
	 * Property name sent in an action's property change to set a button's text.
	 */
	public static String BUTTON_COUNT = "count";
	
	/**
	 * Listen for button mouse events and show or hide the button border.
	 */
	private static MouseListener toolButtonMouseListener = null;

	static Unit unit = null;

	static {
		unit =
			new Unit(
				"JToolBarAdapter",
				"candle.fw.pres.adapters",
				"1.10");
		// One listener is shared by all toolbars; removeAll detaches it from each button.
		toolButtonMouseListener = new ToolButtonMouseListener();	
	};
	/**
	 * Keep the actionChangeListeners for cleanup.
	 */
	private Vector acListeners;
	
	/**
	 * Set rollover by default.
	 */
	public JToolBarAdapter() {
		super();
		// set rollover by default
		setRollover(true);
	}

	/**
	 * Adds a separator: a JSeparator whose minimum, maximum and preferred
	 * sizes are set to the given dimension.
	 * 
	 * 
	 * @jeeves.method Tag="base" Description="Adds a separator"
	 */
	@Override
	public void addSeparator(Dimension dim)
	{
		JSeparator sep = new JSeparator( );
		sep.setMinimumSize(dim);
		sep.setMaximumSize(dim);
		sep.setPreferredSize(dim);
		add( sep );
	}

	/**
	 * Clean up properly
	 */
	public void cleanup() {
		Function f = unit.entry(entryOf.Public, "cleanup()");
	
		// The UI is uninstalled before the children are removed.
		getUI().uninstallUI(this);
		removeAll();
		f.exit();
	} //cleanup

	/*
	 * Cleanup the listener before removing them
	 */
	@Override
	public void removeAll() {
	        Function f = unit.entry(entryOf.Public, "removeAll()");
	    	// Buttons are detached before super.removeAll, because getComponents is empty after
	    	// that call.
	    	Component[] comps = getComponents();
	    	for(int i = 0 ; i < comps.length ; i++ ) {
	    	    try {
	    	        if( comps[i] instanceof AbstractButton) {
	                  AbstractButton button = (AbstractButton)comps[i];
	      	        button.removeMouseListener(toolButtonMouseListener);
	                  button.removeAll();
	              } 	    	
	    	    } catch (Exception e) {
	                if (f.isTracing(classOf.Error))
	                    f.print("EXCEPTION running removALL on JToolbar buttons:--> " + e.toString());
	            }
	    	}
	    	
	    	super.removeAll();
	        if (acListeners != null) {
				try {
			        int len = acListeners.size();
			        for (int i = 0; i < len; i++) {
			            // Each listener is taken off its action and its button cleared, so the
			            // action no longer holds the listener or the removed button.
			            ActionChangedListener acl = (ActionChangedListener)acListeners.elementAt(i);
			            if (acl.action != null) {
			                acl.action.removePropertyChangeListener(acl);
			                acl.action = null;
			            }
			            acl.setButton(null);
			            try {
			            	acl.finalize();
			            } catch (Throwable ee) {
			                if (f.isTracing(classOf.Error))
			                    f.print("EXCEPTION Finalizing ActionChangedListeners: --> " + ee.toString());
			            }
			        }
				} catch (Exception e) {
	                if (f.isTracing(classOf.Error))
	                    f.print("EXCEPTION Cleaning up ActionChangedListeners: --> " + e.toString());
	            }
			    // The list is emptied and dropped so a second removeAll skips this block.
			    acListeners.removeAllElements();
			    acListeners = null;
				}
	        f.exit();
	}
	
	/**
	 * Shows the button border when the mouse enters an unselected toggle
	 * button or an enabled other button.
	 * Hides the border when the mouse exits an unselected toggle button
	 * or any other button.
	 */
	private static class ToolButtonMouseListener extends MouseAdapter {
		@Override
		public void mouseEntered(MouseEvent evt) {
			// Assumes the listener is attached only to AbstractButton sources, as configureButton
			// does.
			AbstractButton toolbutton = (AbstractButton)evt.getSource();

            // A selected toggle button keeps its border as the pressed state and is left alone.
            if (toolbutton instanceof JToggleButton) {
				if ( !toolbutton.isSelected() && !toolbutton.isBorderPainted() ) {
						toolbutton.setBorderPainted( true );
						toolbutton.repaint();
					}
			} else {
                // Disabled buttons get no hover border.
                if ( !toolbutton.isEnabled() || toolbutton.isBorderPainted()) return;
				toolbutton.setBorderPainted( true );
				toolbutton.repaint();
			}			
		}

		@Override
		public void mouseExited(MouseEvent evt) {
			AbstractButton toolbutton = (AbstractButton)evt.getSource();

			if(toolbutton instanceof JToggleButton ) {
				if ( !toolbutton.isSelected() && toolbutton.isBorderPainted() ) {
						toolbutton.setBorderPainted( false );
						toolbutton.repaint();
					}
			} else {
					// Plain buttons lose the border on exit whether or not they are enabled.
					if(!toolbutton.isBorderPainted() ) return;
					toolbutton.setBorderPainted( false );
					toolbutton.repaint();
			}
			
		}
	} // endclass

	private class ActionChangedListener implements PropertyChangeListener {

		AbstractButton button = null;

		Action action = null;

		ActionChangedListener( AbstractButton button) {
			super();
			setButton(button);
		}

		/**
		 * Set the button for event to change to.
		 * 
		 * @param button
		 *            button the new button
		 */

		public void setButton(AbstractButton button) {
			this.button = button;
		}

		/**
		 * call super finalize
		 * @throws Throwable
		 */
		@Override
		public void finalize() throws Throwable {
			super.finalize();
		}
	

		/**
		 * Change property of the button according the event given.
		 * 
		 * @param evt
		 *            the event
		 */
		public void propertyChange(PropertyChangeEvent evt) {

			String propertyName = evt.getPropertyName();
			
			// Names and icons come from the standard Action keys. "enabled" and "count" use the
			// string constants above, and their new values must be a Boolean and a String, or the
			// cast fails.
			if (evt.getPropertyName().equals(Action.NAME)) {
				String text = (String) evt.getNewValue();
				// The action name becomes the tooltip and accessible text, because configureButton
				// hides the action text on the button.
				button.setToolTipText(text);
		        // set accessible name and description as well
		        button.getAccessibleContext().setAccessibleName(text);
		        button.getAccessibleContext().setAccessibleDescription(text);
				button.repaint();
			} 
			else if (propertyName.equals(BUTTON_ENABLE)) {
				Boolean enable = (Boolean) evt.getNewValue();
				button.setEnabled(enable.booleanValue());
				button.repaint();
			} else if (evt.getPropertyName().equals(Action.SMALL_ICON)) {
				Icon icon = (Icon) evt.getNewValue();
				button.setIcon(icon);
				// Invalidated because a new icon or new text can change the button's size.
				button.invalidate();
				button.repaint();
			} else if (evt.getPropertyName().equals(BUTTON_COUNT)) {
				String count = (String) evt.getNewValue();
				button.setText(count);
				button.invalidate();
				button.repaint();
			}
		}
	}


	/**
	 * Adds a button for the given action to the toolbar. Any changes to the
	 * action will be reflected in the button.
	 * 
	 * @param actionModel
	 *            Action to use
	 * @param isToggled
	 *            true to create a toggle button
	 * @return the button that was added
	 * 
	 * 
	 * @jeeves.method
	 *    Tag="base"
	 *    Description="Adds a button to the toolbar"
	 */
	public AbstractButton add(
		Action actionModel,
		boolean isToggled) {
		AbstractButton button = null;
		if( isToggled ) {
			button = new JToggleButton( actionModel );			
		} else {
			button = new JButton( actionModel );
		}
		
		// add listener for property changes
		ActionChangedListener actionChangeListener = new ActionChangedListener(button);	
		actionChangeListener.action = actionModel;
		if (acListeners == null) {
			acListeners = new Vector();
		}
		acListeners.addElement(actionChangeListener);
		// The action keeps a reference to this listener, so the button follows later changes to
		// the action.
		actionModel.addPropertyChangeListener(actionChangeListener);
		configureButton( button );

		add( button );
		
		return button;
		
	} //add

	/**
	 * Set common button settings for the toolbar.
	 * @param button
	 */
	public static void configureButton( AbstractButton button ){
		// Buttons start flat; the shared mouse listener paints the border only while the mouse is
		// over them.
		button.setBorderPainted(false);
		button.setContentAreaFilled(false);
		button.setHorizontalTextPosition(SwingConstants.CENTER);
		button.setVerticalTextPosition(SwingConstants.BOTTOM);
		button.addMouseListener(toolButtonMouseListener);
		button.setRolloverEnabled(true);		
		// A 2-pixel empty border and zero margin keep toolbar buttons compact.
		button.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		button.setMargin(new Insets(0, 0, 0, 0));
		button.setFocusPainted(true);
		
		// hide the action text on the button
		button.putClientProperty( "hideActionText", Boolean.TRUE );
	}
	
}
