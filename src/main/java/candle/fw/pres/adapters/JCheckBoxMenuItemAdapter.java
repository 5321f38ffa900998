package candle.fw.pres.adapters;

import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;

/**
 * Check mark menu item of an action: it takes the action's text, icon, tooltip, enabled and
 * selected state when the action is added as its listener, and follows their changes through
 * the listener createActionChangeListener gives.
 */
public class JCheckBoxMenuItemAdapter extends JCheckBoxMenuItem
{
    public JCheckBoxMenuItemAdapter()
    {
        super();
    }

    /**
     * An action added as listener also gives the item its looks.
     */
    public void addActionListener(ActionListener listener)
    {
        super.addActionListener(listener);
        // Only a listener that is an Action sets up the item; other listeners are just added.
        if (listener instanceof Action)
            configurePropertiesFromAction((Action)listener);
    }

    /**
     * A listener for the action's property changes that updates the given item.
     */
    public PropertyChangeListener createActionChangeListener(final JMenuItem item)
    {
        return new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent e)
            {
                String name = e.getPropertyName();
                Object value = e.getNewValue();
                // Values are cast to the type each property carries. For enabled, selected and
                // visible, anything other than Boolean.TRUE, null included, counts as false. Both
                // SELECTED_KEY and "selected" are followed.
                if (Action.NAME.equals(name))
                    item.setText((String)value);
                else if (Action.SMALL_ICON.equals(name))
                    item.setIcon((Icon)value);
                else if (Action.SHORT_DESCRIPTION.equals(name))
                    item.setToolTipText((String)value);
                else if ("enabled".equals(name))
                    item.setEnabled(Boolean.TRUE.equals(value));
                else if (Action.SELECTED_KEY.equals(name) || "selected".equals(name))
                    item.setSelected(Boolean.TRUE.equals(value));
                else if ("visible".equals(name))
                    item.setVisible(Boolean.TRUE.equals(value));
                // The item repaints after every event, including names it does not handle.
                item.repaint();
            }
        };
    }
}
