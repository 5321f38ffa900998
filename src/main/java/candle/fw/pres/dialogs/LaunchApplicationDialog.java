/*
 * Shows and saves the launch definitions kept by the portal server for one context, keyed by the
 * type id and type value taken from the action's context. The constructor fills a panel data pool
 * in a fixed order: the context, the definitions read with a LAUNCHPAD request and the
 * substitution values from the view's selected object, then builds the panel and hands the pool to
 * its handler. The pool is the state shared with the handler: it receives initial values, and the
 * handler's getData writes the current DEFINITIONS value that save sends. Without the modify
 * permission Apply is disabled and save sends nothing but reports success, so OK simply closes.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.PBased;
import candle.fw.model.PBasedList;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PropertySet;
import candle.fw.model.RequestFactory;
import candle.fw.model.UserManager;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.EditEvent;
import candle.fw.pres.PresentationAdapter;
import candle.fw.pres.UIFeedbackMgr;
import candle.fw.pres.adapters.topo.TopologyObject;
import candle.fw.resources.KfwBundle;
import candle.fw.util.FailedOperationException;
import candle.kjr.help.HelpManager;
import candle.kjr.panel.CPanel;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * The launch application dialog: the launch definitions of the selected object's context
 * (its object type, or the navigator node), kept by the portal server (LAUNCHPAD requests, one
 * list per context), edited and launched in the launch application panel. OK and Apply save
 * the list when the user may modify launch definitions.
 */
public class LaunchApplicationDialog extends DialogAdapter
{
    static Unit unit;
    static
    {
        unit = new Unit("LaunchApplicationDialog", "candle.fw.pres.dialogs", "1.0");
    }

    private static final Bundle bundle = KfwBundle.getBundle();

    private CPanel panel;
    private LaunchApplicationPanelHandler handler;
    /**
     * Initial values: APPLIES_TO, DEFINITIONS and three substitution entries; current DEFINITIONS
     * is written by the handler before saving.
     */
    private PBasedPanelDataPool pool = new PBasedPanelDataPool();
    private String typeId;
    private String typeValue;

    /**
     * @param parent  the owner
     * @param title   the title
     * @param context the action's context: LAUNCH_TYPEID, LAUNCH_TYPEVALUE, LAUNCH_AFFINITIES,
     *                LAUNCH_NODEID and the view (-4301) whose selected object gives the values
     */
    public LaunchApplicationDialog(Frame parent, String title, Hashtable context)
    {
        super(parent, true, EditButtonPanel.OK_CANCEL_APPLY_HELP, true);
        Function f = unit.entry(entryOf.Public, "LaunchApplicationDialog(Frame,String,Hashtable)");
        setTitle(title);
        // String.valueOf turns any entry into text; these two values key both the read and the
        // save request.
        typeId = String.valueOf(context.get("LAUNCH_TYPEID"));
        typeValue = String.valueOf(context.get("LAUNCH_TYPEVALUE"));
        PropertySet appliesTo = new PropertySet();
        appliesTo.putProperty("TYPEID", typeId);
        appliesTo.putProperty("TYPEVALUE", typeValue);
        // Missing affinities or node id become "", so readers that treat an empty string as absent
        // see them as absent.
        appliesTo.putProperty("AFFINITIES", context.get("LAUNCH_AFFINITIES") == null ? "" : context.get("LAUNCH_AFFINITIES"));
        appliesTo.putProperty("NODEID", context.get("LAUNCH_NODEID") == null ? "" : context.get("LAUNCH_NODEID"));
        pool.setInitialValue("APPLIES_TO", appliesTo);
        // Loading before the panel is built means a failed read ends construction before any panel
        // exists.
        pool.setInitialValue("DEFINITIONS", loadDefinitions());
        fillSubstitutables(context.get("-4301"));

        panel = bundle.getPanel("panels/LaunchApplicationPanel.ser", false);
        if (panel == null) {
            if (f.isTracing(classOf.Error)) {
                f.print("Error: panels/LaunchApplicationPanel.ser not built");
            }
            throw new FailedOperationException();
        }
        // The dialog is set before the data, and setData receives the fully filled pool.
        handler = (LaunchApplicationPanelHandler) panel.getClassHandler();
        handler.setDialog(this);
        handler.setData(pool);
        // Only Apply depends on the permission; OK stays enabled and closes through save.
        getButtonPanel().setEnabled(EditButtonPanel.APPLY, UserManager.getCurrentUser().isPermitted("KFW/LAUNCHPAD/*/MODIFY"));
        getClientPane().add(panel, BorderLayout.CENTER);
        getWindow().pack();
        centerOnScreen(null, null);
        f.exit();
    }

    /** The context's definitions the server keeps (none yet: an empty list). */
    private PBasedList loadDefinitions()
    {
        Function f = unit.entry(entryOf.Private, "loadDefinitions()");
        PBasedList list = new PBasedList();
        try {
            PBasedRequest request = RequestFactory.makeRequest("LAUNCHPAD", 0, typeId, typeValue);
            request.execute();
            Object result = request.getResult();
            // Any result other than a PBasedList gives an empty list; each found definition is
            // placed in a new PropertySet built from it.
            if (result instanceof PBasedList) {
                PBasedList found = (PBasedList) result;
                for (int i = 0; i < found.size(); i++) {
                    list.add(new PropertySet((PropertySet) found.at(i)));
                }
            }
        }
        catch (Exception e) {
            if (f.isTracing(classOf.Error)) {
                f.print("Launch definitions not read: " + e);
            }
            // Ends the constructor, so no dialog is shown when the definitions cannot be read.
            throw new FailedOperationException();
        }
        return (PBasedList) f.exitFunction(list);
    }

    /**
     * The values the arguments can use: the selected object's properties, the portal server's
     * host and port and the user's id.
     */
    private void fillSubstitutables(Object view)
    {
        Vector selected = new Vector();
        PropertySet values = new PropertySet();
        // A view that is no PresentationAdapter, or no selection, yields only the server and user
        // values below.
        Object object = view instanceof PresentationAdapter ? ((PresentationAdapter) view).getSelectedObject() : null;
        if (object instanceof TopologyObject) {
            // A TopologyObject supplies its own items; its plain properties still become values
            // but add no items.
            selected = ((TopologyObject) object).getSubstitutableItems();
        }
        if (object instanceof PBased) {
            PBased row = (PBased) object;
            for (Enumeration e = row.propertyNames(); e.hasMoreElements();) {
                String name = (String) e.nextElement();
                Object value = row.getProperty(name);
                // Plain values once each (no states, icons or lists), and not the IIOP decoder's TYPE_MARKER.
                if ((value instanceof String || value instanceof Number || value instanceof Boolean)
                        && !"TYPE_MARKER".equals(name) && values.getProperty(name) == null) {
                    values.putProperty(name, value.toString());
                    if (!(object instanceof TopologyObject)) {
                        selected.add(new LaunchApplicationSubstitutableItem(name, name, null));
                    }
                }
            }
        }
        try {
            // Host and port of the resource base URL; a URL without an explicit port gives -1 from
            // getPort, so the value is "-1".
            values.putProperty("-12201", candle.fw.pres.CNPClientMgr.getResourceBaseURL().getHost());
            values.putProperty("-12202", String.valueOf(candle.fw.pres.CNPClientMgr.getResourceBaseURL().getPort()));
        }
        catch (Exception e) {
            // Only the host is reset on failure.
            values.putProperty("-12201", "");
        }
        values.putProperty("-12002", UserManager.getCurrentUser().getUserId());
        pool.setInitialValue("SELECTED_SUBSTITUTABLE_ITEMS", selected);
        // Extended items always start empty.
        pool.setInitialValue("EXTENDED_SUBSTITUTABLE_ITEMS", new Vector());
        pool.setInitialValue("SUBSTITUTION_VALUES", values);
    }

    /**
     * Saves the list of definitions when they are valid; true if saved.
     */
    private boolean save()
    {
        Function f = unit.entry(entryOf.Private, "save()");
        // Without permission nothing is validated or sent, and true lets OK close.
        if (!UserManager.getCurrentUser().isPermitted("KFW/LAUNCHPAD/*/MODIFY")) {
            return f.exitFunction(true);
        }
        // Validation comes before getData, so invalid input leaves the pool's current definitions
        // unchanged and the dialog open.
        if (!handler.isValid()) {
            return f.exitFunction(false);
        }
        handler.getData();
        UIFeedbackMgr.setForegroundBusy((Component) getComponent(), true);
        try {
            PBasedRequest request = RequestFactory.makeRequest("LAUNCHPAD", 1, typeId, typeValue);
            // Sends the list the handler wrote, not the list loaded at construction.
            request.setObject(pool.getCurrentValue("DEFINITIONS"));
            request.execute();
        }
        catch (Exception e) {
            // The busy state is cleared before the message so it does not persist while the error
            // is shown.
            UIFeedbackMgr.setForegroundBusy((Component) getComponent(), false);
            JOptionPane.showMessageDialog(panel, e.getMessage(), bundle.getString("KFWa0001"), JOptionPane.ERROR_MESSAGE);
            return f.exitFunction(false);
        }
        UIFeedbackMgr.setForegroundBusy((Component) getComponent(), false);
        return f.exitFunction(true);
    }

    public void editOK(EditEvent e)
    {
        if (save()) {
            // Closes only after a successful or skipped save.
            editCancel(e);
        }
    }

    public void editApply(EditEvent e)
    {
        // Apply ignores the result; the dialog stays open either way.
        save();
    }

    public void editCancel(EditEvent e)
    {
        end();
        close();
    }

    public void editHelp(EditEvent e)
    {
        HelpManager.loadTopic("kfw.dialog.launchapplication", null);
    }

    public void cleanup()
    {
        super.cleanup();
        // Both the panel and its handler are cleaned, the panel first.
        if (panel != null) {
            panel.cleanup();
        }
        if (handler != null) {
            handler.cleanup();
        }
        panel = null;
        handler = null;
        pool = null;
    }
}
