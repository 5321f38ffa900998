package candle.fw.pres.dialogs;

import candle.fw.model.PBasedPanelDataPool;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.UIFeedbackMgr;
import candle.fw.resources.KfwBundle;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.CPanelHandler;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.util.Vector;

import javax.swing.JTabbedPane;

/**
 * A tabbed properties dialog of navigator objects: each tab a panel (its layout and handler)
 * sharing one data pool; Apply is usable while the pool holds changes.
 */
public abstract class BaseNavigatorPropertiesDialog extends DialogAdapter
{
    static Unit unit;
    static
    {
        unit = new Unit("BaseNavigatorPropertiesDialog", "candle.fw.pres.dialogs", "1.0");
    }

    protected static final Bundle bundle = KfwBundle.getBundle();

    /** The data the tabs show and edit. */
    protected PBasedPanelDataPool pool = new PBasedPanelDataPool();
    protected final JTabbedPane tabs = new JTabbedPane();
    private final Vector panels = new Vector();

    protected BaseNavigatorPropertiesDialog(Frame parent, String title, int buttons)
    {
        super(parent, title, true, buttons, true, null);
        getClientPane().add(tabs, BorderLayout.CENTER);
    }

    /**
     * Adds the tab the layout builds, titled by the text of the key; its handler is given this
     * dialog (when it takes one) and the pool. Returns the panel, or null when not built.
     */
    protected CPanel addTab(String layout, String titleKey)
    {
        Function f = unit.entry(entryOf.Public, "addTab(String,String)");
        CPanel panel = bundle.getPanel(layout, false);
        // An unbuilt layout is traced and adds no tab; callers must handle the null result.
        if (panel == null) {
            if (f.isTracing(classOf.Error)) {
                f.print("Error: " + layout + " not built");
            }
            return (CPanel) f.exitFunction(null);
        }
        // The handler gets this dialog before its tab is added.
        giveDialog(panel.getClassHandler());
        // Panels are kept in the order added. showData, updateModelFromClient and cleanup all
        // visit them in that order.
        panels.add(panel);
        tabs.addTab(bundle.getString(titleKey), panel);
        return (CPanel) f.exitFunction(panel);
    }

    /** Gives the tab's handler this dialog (the handlers of the navigator tabs take one). */
    protected abstract void giveDialog(CPanelHandler handler);

    /** Hands the pool to every tab. */
    protected void showData()
    {
        // Every tab gets the same pool instance, so edits in one tab are seen by the others.
        for (int i = 0; i < panels.size(); i++) {
            ((CPanel) panels.get(i)).setData(pool);
        }
        updateButtonPanel();
    }

    /** Writes every tab's edits into the pool. */
    public void updateModelFromClient()
    {
        for (int i = 0; i < panels.size(); i++) {
            ((CPanel) panels.get(i)).getData();
        }
        // Buttons are re-evaluated after every tab has written its edits.
        updateButtonPanel();
    }

    /** OK and Apply are usable while the pool holds changes. */
    public void updateButtonPanel()
    {
        boolean dirty = pool.isDirty();
        // Dialogs without an Apply button skip this.
        if (getButtonPanel().getButton(EditButtonPanel.APPLY) != null) {
            getButtonPanel().setEnabled(EditButtonPanel.APPLY, dirty);
        }
    }

    /** Shows the dialog busy. */
    public void setBusy(boolean busy)
    {
        UIFeedbackMgr.setForegroundBusy((Component) getComponent(), busy);
    }

    public void cleanup()
    {
        for (int i = 0; i < panels.size(); i++) {
            CPanel panel = (CPanel) panels.get(i);
            // Each handler is cleaned up before its panel. Clearing the list makes a second
            // cleanup do nothing.
            if (panel.getClassHandler() != null) {
                panel.getClassHandler().cleanup();
            }
            panel.cleanup();
        }
        panels.clear();
        super.cleanup();
    }
}
