/*
 * Stand-in for the maker's runtime library (candle.kjr.panel): the base of the panel handlers.
 * Written from the callers in this project.
 */
package candle.kjr.panel;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.ParseException;

import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.text.JTextComponent;

/**
 * Base of the project's panel handlers: keeps the panel ({@link #tPanel()}), the builder and
 * the data; its steps are meant to be called first by the overriding ones (super calls).
 * <p>
 * When the data is a {@link PanelDataPool}, the panel's named fields are bound to the pool's
 * entries of the same name (the name a layout gives, e.g. {@code JTextField Name}) that the pool holds:
 * {@link #setData} shows each entry's initial value that is set in the field, and
 * {@link #getData} writes each field's value as the entry's current value (a handler's own
 * writes after its super call take precedence). Fields and values: a text component
 * (String, its text), a toggle button such as a check box (Boolean, selected) and a combo box
 * (its selected item).
 */
public class CPanelBaseHandler implements CPanelHandler, FocusListener
{
    /** The panel this handler serves. */
    protected CPanel tPanel;
    /** The builder of the panel (during and after the build). */
    protected CPanelDialog dialog;
    /** The data last given to {@link #setData}. */
    protected Object data;
    /** Extra data a dialog may hand its handler; none by default. */
    protected Object xDi;

    /** Keeps the builder. */
    public void beforePanelBuilt(CPanelDialog dialog)
    {
        this.dialog = dialog;
    }

    /** Takes the built panel from the builder when it wasn't given yet. */
    public void afterPanelBuilt()
    {
        if (tPanel == null && dialog != null) {
            tPanel = dialog.getPanel();
        }
    }

    /** Gives the handler its panel (for a panel made by hand). */
    public void savePanelReference(CPanel panel)
    {
        tPanel = panel;
    }

    /** The panel this handler serves. */
    public CPanel tPanel()
    {
        return tPanel;
    }

    /** Keeps the data to show; a pool's initial values are shown in the fields of their name. */
    public void setData(Object data)
    {
        this.data = data;
        if (data instanceof PanelDataPool && tPanel != null) {
            bind(tPanel, (PanelDataPool) data, false);
        }
    }

    /** Lays the panel out again now its data is shown. */
    public void afterDataLoaded()
    {
        if (tPanel != null) {
            tPanel.revalidate();
            tPanel.repaint();
        }
    }

    /**
     * Commits the edits still pending in the panel (table cells being edited, spinner and
     * formatted field text) so the overriding getData reads the final values.
     */
    public void getData()
    {
        if (tPanel != null) {
            commitEdits(tPanel);
            if (data instanceof PanelDataPool) {
                bind(tPanel, (PanelDataPool) data, true);
            }
        }
    }

    /**
     * Shows the pool's initial values in the panel's named fields below c, or (toPool) writes
     * their values as the pool's current values.
     */
    private void bind(Component c, PanelDataPool pool, boolean toPool)
    {
        String name = c.getName();
        if (name != null && tPanel.getComponent(name) == c && pool.containsProperty(name)) {
            Object v = toPool ? null : pool.getInitialValue(name);
            if (c instanceof JTextComponent) {
                if (toPool) {
                    pool.setCurrentValue(name, ((JTextComponent) c).getText());
                }
                else if (v instanceof String) {
                    ((JTextComponent) c).setText((String) v);
                }
            }
            else if (c instanceof JToggleButton) {
                if (toPool) {
                    pool.setCurrentValue(name, Boolean.valueOf(((JToggleButton) c).isSelected()));
                }
                else if (v instanceof Boolean) {
                    ((JToggleButton) c).setSelected(((Boolean) v).booleanValue());
                }
            }
            else if (c instanceof JComboBox) {
                if (toPool) {
                    pool.setCurrentValue(name, ((JComboBox) c).getSelectedItem());
                }
                else if (v != null) {
                    ((JComboBox) c).setSelectedItem(v);
                }
            }
        }
        if (c instanceof Container && !(c instanceof JComboBox) && !(c instanceof JSpinner)) {
            Component[] children = ((Container) c).getComponents();
            for (int i = 0; i < children.length; i++) {
                bind(children[i], pool, toPool);
            }
        }
    }

    private static void commitEdits(Component c)
    {
        try {
            if (c instanceof JTable && ((JTable) c).isEditing()) {
                ((JTable) c).getCellEditor().stopCellEditing();
            }
            else if (c instanceof JSpinner) {
                ((JSpinner) c).commitEdit();
            }
            else if (c instanceof JFormattedTextField) {
                ((JFormattedTextField) c).commitEdit();
            }
        }
        catch (ParseException e) {
            // text that doesn't parse leaves the last valid value
        }
        if (c instanceof Container && !(c instanceof JSpinner)) {
            Component[] children = ((Container) c).getComponents();
            for (int i = 0; i < children.length; i++) {
                commitEdits(children[i]);
            }
        }
    }

    /** Nothing to do when a field gains focus. */
    public void focusGained(FocusEvent e)
    {
    }

    /** Commits the pending edit of the field that loses focus. */
    public void focusLost(FocusEvent e)
    {
        if (e.getSource() instanceof Component) {
            commitEdits((Component) e.getSource());
        }
    }

    /** Lets go of the panel, the builder and the data. */
    public void cleanup()
    {
        tPanel = null;
        dialog = null;
        data = null;
    }
}
