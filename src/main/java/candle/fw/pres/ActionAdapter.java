package candle.fw.pres;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * A Swing action identified by an action id. When it is performed (from a menu
 * item, a tool bar button or a popup menu) it sends an
 * <code>ActionAdapterEvent</code> with its id and its object to its listener,
 * usually the <code>ActionDispatcher</code> of a window. Its text and icons
 * come from a <code>ResourceGroup</code> or are given directly.
 *
 * @see ActionDispatcher
 * @see ActionAdapterListener
 */
public class ActionAdapter extends AbstractAction
{
    /**
     * One trace unit is shared by all instances.
     */
    static Unit unit = new Unit("ActionAdapter", "candle.fw.pres", "1.0");

    /** Name of the bound property fired when the visibility changes. */
    public static final String VISIBLE = "visible";

    /** The listener told when the action is performed. */
    private transient ActionAdapterListener listener;
    /** The action id. */
    private int action;
    /** The resources of the action, or null. */
    private transient ResourceGroup resourceGroup;
    /** The object the action applies to. */
    private transient Object object;
    /** Whether the action is shown in menus and tool bars. */
    private boolean visible = true;
    /** Whether Shift and Control were held when the action was chosen. */
    private boolean augmentationKeyState = false;
    /** The input that opened the popup menu of this action, or null. */
    private transient AdapterInputEvent inputEvent;

    /**
     * @param listener      The listener told when the action is performed.
     * @param action        The action id.
     * @param resourceGroup The resources giving the text and icons.
     */
    public ActionAdapter(ActionAdapterListener listener, int action, ResourceGroup resourceGroup)
    {
        super();
        this.listener = listener;
        this.action = action;
        // This goes through the setter, not a plain field assignment, so the group's text, icon
        // and descriptions are copied into the action values.
        setResourceGroup(resourceGroup);
    }

    /**
     * @param listener The listener told when the action is performed.
     * @param action   The action id.
     * @param text     The text of the action.
     */
    public ActionAdapter(ActionAdapterListener listener, int action, String text)
    {
        super(text);
        this.listener = listener;
        this.action = action;
    }

    /**
     * @param listener The listener told when the action is performed.
     * @param action   The action id.
     * @param text     The text of the action.
     * @param icon     The icon of the action.
     */
    public ActionAdapter(ActionAdapterListener listener, int action, String text, Icon icon)
    {
        super(text, icon);
        this.listener = listener;
        this.action = action;
    }

    /**
     * @param listener         The listener told when the action is performed.
     * @param action           The action id.
     * @param text             The text of the action.
     * @param icon             The icon of the action.
     * @param shortDescription The tool tip text.
     * @param longDescription  The longer description (status or accessible text).
     */
    public ActionAdapter(ActionAdapterListener listener, int action, String text, Icon icon,
                         String shortDescription, String longDescription)
    {
        this(listener, action, text, icon);
        putValue(SHORT_DESCRIPTION, shortDescription);
        putValue(LONG_DESCRIPTION, longDescription);
    }

    /**
     * Action for an adapter type, as offered in the tools to place a view; the
     * adapter type is the object of the action.
     */
    public ActionAdapter(ActionAdapterListener listener, int action, AdapterType adapterType)
    {
        this(listener, action, adapterType.getResourceGroup());
        this.object = adapterType;
        // The name falls back to the adapter type's "-1022" property when the group gives no text
        // or there is no group. adapterType must not be null.
        if (getText() == null)
            putValue(NAME, adapterType.getProperty("-1022"));
    }

    /**
     * @param listener The listener told when the action is performed.
     * @param action   The action id.
     */
    public ActionAdapter(ActionAdapterListener listener, int action)
    {
        // No name is given, so getText returns null until one is set.
        super();
        this.listener = listener;
        this.action = action;
    }

    /**
     * Sends the action to the listener. Holding Shift and Control while
     * choosing the action sets the augmentation key state for this one time.
     */
    public void actionPerformed(ActionEvent e)
    {
        Function f = unit.entry(entryOf.Public, "actionPerformed(ActionEvent)");
        if (e != null)
        {
            // Both Shift and Control are needed; either one alone leaves the state unchanged.
            int mask = ActionEvent.SHIFT_MASK | ActionEvent.CTRL_MASK;
            if ((e.getModifiers() & mask) == mask)
                augmentationKeyState = true;
        }
        if (f.isTracing(classOf.Detail))
            f.print("Action " + action + " performed; listener " + listener);
        try
        {
            // With no listener nothing is sent, but the finally block still resets the
            // augmentation state.
            if (listener != null)
                listener.actionPerformed(new ActionAdapterEvent(this, action, e, object));
        }
        finally
        {
            // The state is reset even if the listener throws, so it holds only during this one
            // call. A value set earlier through setAugmentationKeyState is cleared here as well.
            augmentationKeyState = false;
        }
        f.exit();
    }

    /** @return The action id. */
    public int getAction()
    {
        return action;
    }

    public ActionAdapterListener getActionAdapterListener()
    {
        return listener;
    }

    public void setActionAdapterListener(ActionAdapterListener listener)
    {
        this.listener = listener;
    }

    public ResourceGroup getResourceGroup()
    {
        return resourceGroup;
    }

    /**
     * Sets the resources of the action: its text, icon and descriptions are
     * taken from the group.
     */
    public void setResourceGroup(ResourceGroup resourceGroup)
    {
        this.resourceGroup = resourceGroup;
        if (resourceGroup != null)
        {
            putValue(NAME, resourceGroup.getText());
            putValue(SMALL_ICON, resourceGroup.getIcon());
            String shortText = resourceGroup.getText(ResourceGroup.SHORT);
            // The tool tip falls back to the main text, so it is set whenever the group has text.
            putValue(SHORT_DESCRIPTION, shortText != null ? shortText : resourceGroup.getText());
            String longText = resourceGroup.getText(ResourceGroup.LONG);
            // The long description is replaced only when the group has one, so an earlier value
            // otherwise stays.
            if (longText != null)
                putValue(LONG_DESCRIPTION, longText);
        }
    }

    /** @return The text of the action. */
    public String getText()
    {
        Object name = getValue(NAME);
        // Non-String NAME values are returned through toString.
        return (name == null) ? null : name.toString();
    }

    public Icon getIcon()
    {
        return (Icon) getValue(SMALL_ICON);
    }

    public void setIcon(Icon icon)
    {
        putValue(SMALL_ICON, icon);
    }

    public boolean isSelected()
    {
        // An unset SELECTED_KEY reads as false.
        return Boolean.TRUE.equals(getValue(SELECTED_KEY));
    }

    public void setSelected(boolean selected)
    {
        putValue(SELECTED_KEY, Boolean.valueOf(selected));
    }

    public boolean isVisible()
    {
        return visible;
    }

    /** Shows or hides the action; menus and tool bars follow the "visible" property. */
    public void setVisible(boolean visible)
    {
        // The old value is taken before assignment so the event fires only on a real change and
        // carries both values.
        boolean old = this.visible;
        this.visible = visible;
        if (old != visible)
            firePropertyChange(VISIBLE, Boolean.valueOf(old), Boolean.valueOf(visible));
    }

    public Object getObject()
    {
        return object;
    }

    /** @param object The object the action applies to; it is sent with the action. */
    public void setObject(Object object)
    {
        this.object = object;
    }

    /** @return true when Shift and Control were held when the action was chosen. */
    public boolean augmentationKeyPressed()
    {
        return augmentationKeyState;
    }

    public void setAugmentationKeyState(boolean state)
    {
        augmentationKeyState = state;
    }

    /** @return The input that opened the popup menu holding this action, or null. */
    public AdapterInputEvent getInputEvent()
    {
        return inputEvent;
    }

    public void setInputEvent(AdapterInputEvent inputEvent)
    {
        this.inputEvent = inputEvent;
    }

    /**
     * Releases the listener, the object and the property change listeners.
     */
    public void cleanup()
    {
        listener = null;
        object = null;
        inputEvent = null;
        // The loop runs over the returned array, so removing listeners does not disturb it.
        java.beans.PropertyChangeListener[] l = getPropertyChangeListeners();
        for (int i = 0; i < l.length; i++)
            removePropertyChangeListener(l[i]);
    }

    /**
     * Copies the action: the copy has the same id, resources, values,
     * listener and object; its listener can then be changed, as for the
     * shared tool actions given to each window.
     */
    public Object clone()
    {
        try
        {
            // This is a shallow copy. The listener, object, resource group and input event are
            // shared with the original; transient affects only serialization, not cloning.
            return super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            // AbstractAction is Cloneable, so this path is not expected to run; the checked
            // exception is turned into an error.
            throw new InternalError(e.toString());
        }
    }

    public String toString()
    {
        return "ActionAdapter[" + action + "," + getText() + "]";
    }
}
