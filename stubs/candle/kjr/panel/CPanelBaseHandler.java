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

import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.JTable;

/**
 * Base of the project's panel handlers: keeps the panel ({@link #tPanel()}), the builder and
 * the data; its steps are meant to be called first by the overriding ones (super calls).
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

    /** Keeps the data to show. */
    public void setData(Object data)
    {
        this.data = data;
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
