/*
 * Builds a modal dialog that nests the product selection panel inside the history panel, fills the
 * product list from the installed application map and offers fixed intervals and two locations.
 * Choosing a table row reads that product's settings from the server with a HISTORY_CONFIG request
 * and shows them. The controls are editable only when a product is chosen and the user holds the
 * modify permission. The field product links selection to saving: save sends nothing while it is
 * null or the controls are disabled, and OK closes only after a save that succeeds.
 */
package candle.fw.pres.dialogs;

import candle.fw.pres.WorkspaceActions;
import candle.fw.pres.ResourceGroup;
import candle.fw.pres.ActionAdapter;
import candle.fw.model.PBased;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PropertySet;
import candle.fw.model.RequestFactory;
import candle.fw.model.UserManager;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.EditEvent;
import candle.fw.pres.UIFeedbackMgr;
import candle.fw.pres.Workspace;
import candle.fw.resources.KfwBundle;
import candle.fw.util.AffinityHelper;
import candle.fw.util.FailedOperationException;
import candle.kjr.help.HelpManager;
import candle.kjr.panel.CPanel;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Pair;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * History collection configuration: the products installed (the agent selection panel), and
 * for the one chosen whether its data is collected, how often and where it is kept; the
 * settings are read and saved at the portal server (HISTORY_CONFIG requests, by product).
 */
public class HistConfigDialog extends DialogAdapter implements ListSelectionListener
{
    static Unit unit;
    static
    {
        unit = new Unit("HistConfigDialog", "candle.fw.pres.dialogs", "1.0");
    }

    /** The collection intervals offered, in minutes. */
    static final Integer[] INTERVALS = { Integer.valueOf(5), Integer.valueOf(15), Integer.valueOf(30), Integer.valueOf(60),
        Integer.valueOf(1440) };

    private static final Bundle bundle = KfwBundle.getBundle();

    private CPanel panel;
    private CPanel products;
    /**
     * Shared with the selection panel: PRODUCTS and OK_BUTTON go in, and the chosen row comes back
     * as the current value SELECTED_PRODUCT.
     */
    private PBasedPanelDataPool pool = new PBasedPanelDataPool();
    /**
     * Affinity of the product whose settings are shown; null when none is chosen or its settings
     * could not be read, which makes save a no-op.
     */
    private String product;
    private Workspace workspace;

    public HistConfigDialog(Frame parent, String title, Workspace workspace)
    {
        // A null title falls back to the bundle's KFWhc001 text.
        super(parent, title != null ? title : bundle.getString("KFWhc001"), true, EditButtonPanel.OK_CANCEL_APPLY_HELP, true, null);
        Function f = unit.entry(entryOf.Public, "HistConfigDialog(Frame,String,Workspace)");
        this.workspace = workspace;
        panel = bundle.getPanel("panels/HistConfigPanel.ser", false);
        products = bundle.getPanel("panels/AgentSelectionPanel.ser", false);
        // Either panel missing ends construction with FailedOperationException, so no dialog
        // exists without both panels.
        if (panel == null || products == null) {
            if (f.isTracing(classOf.Error)) {
                f.print("Error: history configuration panels not built");
            }
            throw new FailedOperationException();
        }
        Array list = new Array();
        Array map = AffinityHelper.getInstalledApplicationMap();
        // A null map leaves the product list empty; each Pair gives the description (first) and
        // the affinity (second).
        for (int i = 0; map != null && i < map.size(); i++) {
            Pair app = (Pair) map.at(i);
            PropertySet p = new PropertySet();
            p.putProperty("EXTDESC", app.first);
            p.putProperty("-1032", app.second);
            // VERSION is the first 8 characters of the affinity text when it is longer than 8,
            // otherwise empty; a 10-character affinity gives its first 8 characters, an
            // 8-character one gives "".
            p.putProperty("VERSION", String.valueOf(app.second).length() > 8 ? String.valueOf(app.second).substring(0, 8) : "");
            list.add(p);
        }
        pool.putProperty("PRODUCTS", list);
        pool.putProperty("OK_BUTTON", getButtonPanel().getButton(EditButtonPanel.OKAY));
        products.setData(pool);
        ((CPanel) panel.getComponent("PRODUCTS_HOLDER")).add(products, BorderLayout.CENTER);
        ((JTable) products.getComponent("SelectionTable")).getSelectionModel().addListSelectionListener(this);
        JComboBox interval = (JComboBox) panel.getComponent("INTERVAL");
        for (int i = 0; i < INTERVALS.length; i++) {
            interval.addItem(INTERVALS[i]);
        }
        JComboBox location = (JComboBox) panel.getComponent("LOCATION");
        location.addItem(bundle.getString("KFWhc010"));
        location.addItem(bundle.getString("KFWhc011"));
        // With product still null this shows the defaults (unchecked, INTERVALS[1] = 15 minutes,
        // first location) and disables all three controls until a product is chosen.
        showSettings(null);
        getClientPane().add(panel, BorderLayout.CENTER);
        getWindow().pack();
        centerOnScreen(null, null);
        f.exit();
    }

    /** A product was chosen: its settings are shown. */
    public void valueChanged(ListSelectionEvent e)
    {
        // Skipping adjusting events and empty selections sends one read per settled choice and
        // keeps the last product's settings when the selection is cleared.
        if (e.getValueIsAdjusting() || ((JTable) products.getComponent("SelectionTable")).getSelectedRowCount() == 0) {
            return;
        }
        // Lets the selection panel write its choice into the pool, which is read back on the next
        // line.
        products.getData();
        PBased chosen = (PBased) pool.getCurrentValue("SELECTED_PRODUCT");
        product = chosen == null ? null : (String) chosen.getProperty("-1032");
        try {
            showSettings(product == null ? null : read(product));
        }
        catch (FailedOperationException x) {
            // After a failed read (already reported by read) the product is dropped, so its
            // controls are disabled and save skips it.
            product = null;
            showSettings(null);
        }
    }

    /** The product's settings the server keeps, or null; FailedOperationException when they cannot be read. */
    private static PBased read(String product)
    {
        try {
            PBasedRequest request = RequestFactory.makeRequest("HISTORY_CONFIG", 0, "PRODUCT", product);
            request.execute();
            // A result that is not a PBased counts as no settings, shown as the defaults.
            return request.getResult() instanceof PBased ? (PBased) request.getResult() : null;
        }
        catch (Exception e) {
            // The error is shown here, so callers only need to reset on the exception.
            JOptionPane.showMessageDialog(null, e.getMessage(), bundle.getString("KFWa0001"), JOptionPane.ERROR_MESSAGE);
            throw new FailedOperationException();
        }
    }

    private void showSettings(PBased settings)
    {
        boolean editable = product != null && UserManager.getCurrentUser().isPermitted("KFW/HISTORY/*/MODIFY");
        JCheckBox collect = (JCheckBox) panel.getComponent("COLLECT");
        // Only a COLLECT value equal to Boolean.TRUE checks the box; a missing or other value
        // leaves it unchecked.
        collect.setSelected(settings != null && Boolean.TRUE.equals(settings.getProperty("COLLECT")));
        ((JComboBox) panel.getComponent("INTERVAL")).setSelectedItem(settings == null ? INTERVALS[1] : settings.getProperty("INTERVAL"));
        ((JComboBox) panel.getComponent("LOCATION")).setSelectedIndex(
            settings != null && "AGENT".equals(settings.getProperty("LOCATION")) ? 1 : 0);
        String[] controls = { "COLLECT", "INTERVAL", "LOCATION" };
        for (int i = 0; i < controls.length; i++) {
            panel.getComponent(controls[i]).setEnabled(editable);
        }
    }

    /** Saves the chosen product's settings; true when saved (or none chosen). */
    private boolean save()
    {
        // A disabled COLLECT box means no product or no permission; returning true lets OK close
        // without a request.
        if (product == null || !panel.getComponent("COLLECT").isEnabled()) {
            return true;
        }
        PropertySet settings = new PropertySet();
        settings.putProperty("COLLECT", Boolean.valueOf(((JCheckBox) panel.getComponent("COLLECT")).isSelected()));
        settings.putProperty("INTERVAL", ((JComboBox) panel.getComponent("INTERVAL")).getSelectedItem());
        // Index 1 maps to AGENT and anything else to HUB, matching showSettings, where only
        // "AGENT" selects index 1.
        settings.putProperty("LOCATION", ((JComboBox) panel.getComponent("LOCATION")).getSelectedIndex() == 1 ? "AGENT" : "HUB");
        UIFeedbackMgr.setForegroundBusy((Component) getComponent(), true);
        try {
            PBasedRequest request = RequestFactory.makeRequest("HISTORY_CONFIG", 1, "PRODUCT", product);
            request.setObject(settings);
            request.execute();
            return true;
        }
        catch (Exception e) {
            JOptionPane.showMessageDialog(panel, e.getMessage(), bundle.getString("KFWa0001"), JOptionPane.ERROR_MESSAGE);
            // False keeps the dialog open after OK so the user can retry or cancel.
            return false;
        }
        finally {
            // Clears the busy state on success and on failure alike.
            UIFeedbackMgr.setForegroundBusy((Component) getComponent(), false);
        }
    }

    public void editOK(EditEvent e)
    {
        if (save()) {
            // Closes only when save succeeded.
            editCancel(e);
        }
    }

    public void editApply(EditEvent e)
    {
        // The result is ignored; the dialog stays open either way.
        save();
    }

    public void editCancel(EditEvent e)
    {
        end();
        close();
    }

    public void editHelp(EditEvent e)
    {
        HelpManager.loadTopic("kfw.dialog.historyconfig", null);
    }

    public void cleanup()
    {
        super.cleanup();
        // The selection panel was added by this dialog, so its handler is cleaned here as well.
        if (products != null && products.getClassHandler() != null) {
            products.getClassHandler().cleanup();
        }
        panel = null;
        products = null;
        workspace = null;
    }

    /**
     * Registers this editor as a workspace tool: an item of the Edit menu and
     * of the tool bars, shown to users permitted to use it.
     */
    public static void addTool()
    {
        Function f = unit.entry(entryOf.Public, "addTool()");
        ActionAdapter item = new ActionAdapter(null, 230, new ResourceGroup("HISTORY_CONFIG"));
        item.setEnabled(true);
        item.putValue("-19007", Boolean.TRUE);
        item.putValue("-19006", Boolean.TRUE);
        item.putValue("-19008", Boolean.TRUE);
        item.putValue("-11030", new Integer(KfwBundle.getBundle().getMnemonic("HISTORY_CONFIG_MNEMONIC")));
        WorkspaceActions.addAction(item);
        f.exit();
    }
}
