package candle.fw.pres.dialogs;

import candle.fw.model.PBasedArray;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PBasedTable;
import candle.fw.model.RequestFactory;
import candle.fw.model.UserManager;
import candle.fw.pres.ActionHandlerAdapter;
import candle.fw.pres.UIFeedbackMgr;
import candle.fw.resources.KfwBundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.awt.Container;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Base of the actions on common event rows (events of the federated event repositories).
 * An action is enabled for a selection when the user may modify events and each selected
 * row accepts it ({@link #isEnabled(Hashtable, Object, Object[])} of the subclass); executing
 * it sends the action, by the name the server knows ({@link #getActionNameUsedOnServer}),
 * for the selected rows in one EVENTRESULTI request, off the event thread.
 */
public abstract class CommonEventActionHandler extends ActionHandlerAdapter
{
    static Unit unit = new Unit("CommonEventActionHandler", "candle.fw.pres.dialogs", "1.0");

    /** The action name the server takes. */
    protected abstract String getActionNameUsedOnServer();

    /** The name of the action shown to the user for the row; the action name itself here. */
    protected String getActionDisplayName(String actionName, PBasedTable.Row row)
    {
        return actionName;
    }

    /**
     * Enabled when the user may modify events, something is selected and every selected row
     * accepts the action.
     */
    public boolean isEnabled(Hashtable hint, Object[] targets, Object[] args, int actionIdx)
    {
        Function f = unit.entry(entryOf.Public, "isEnabled(Hashtable,Object[],Object[],int)");
        // A null or empty selection is disabled without the permission check.
        boolean enabled = targets != null && targets.length > 0
            && UserManager.getCurrentUser().isPermitted("KFW/EVENT/*/MODIFY");
        // Stops at the first row that refuses the action.
        for (int i = 0; enabled && i < targets.length; i++) {
            enabled = isEnabled(hint, targets[i], args);
        }
        return f.exitFunction(enabled);
    }

    public void execute(Hashtable context, Object target, Object[] args)
    {
        execute(context, new Object[] { target }, args, 0);
    }

    /**
     * Sends the action for the selected rows: one model per row (its properties and the
     * action name) in an array under -2301, as the multiple close does.
     */
    public void execute(Hashtable context, Object[] targets, Object[] args, int actionIdx)
    {
        Function f = unit.entry(entryOf.Public, "execute(Hashtable,Object[],Object[],int)");
        // args[0], when given, names the action only in messages; the name sent with each row is
        // always getActionNameUsedOnServer.
        final String actionName = (args != null && args.length > 0 && args[0] != null) ? (String) args[0] : getActionNameUsedOnServer();
        final PBasedArray rows = new PBasedArray();
        PBasedTable.Row first = null;
        for (int i = 0; i < targets.length; i++) {
            if (!(targets[i] instanceof PBasedTable.Row)) {
                continue;
            }
            PBasedTable.Row row = (PBasedTable.Row) targets[i];
            // The first row is the one passed to getActionDisplayName.
            first = first == null ? row : first;
            PBasedModel event = new PBasedModel();
            for (Enumeration names = row.propertyNames(); names.hasMoreElements();) {
                String name = (String) names.nextElement();
                Object value = row.getProperty(name);
                // the event's values only: the structures its table holds stay behind
                if (value instanceof String || value instanceof Number || value instanceof Boolean) {
                    event.putProperty(name, value);
                }
            }
            event.putProperty("COMMONEVENT_ACTION", getActionNameUsedOnServer());
            rows.add(event);
        }
        // Targets that are not table rows are skipped; when none is left, no request is sent and
        // no thread is started.
        if (rows.size() == 0) {
            f.exit();
            return;
        }
        final String displayName = getActionDisplayName(actionName, first);
        // "-18007" in the context is the container made busy and used as the error dialog's
        // parent; without a context neither happens.
        final Container cont = context == null ? null : (Container) context.get("-18007");
        // The request runs on its own thread, so the caller returns at once.
        new Thread("CommonEventAction") {
            public void run()
            {
                Function tf = unit.entry(entryOf.Public, "run()");
                setBusy(cont, true);
                try {
                    PBasedModel events = new PBasedModel();
                    events.putProperty("-2301", rows);
                    PBasedRequest request = RequestFactory.makeRequest("EVENTRESULTI", 1, "COMMONEVENT", "");
                    request.setObject(events);
                    request.execute();
                }
                catch (final Exception e) {
                    if (tf.isTracing(classOf.Error)) {
                        tf.print("Action " + displayName + " failed: " + e);
                    }
                    // Swing components are shown on the event thread, hence invokeLater from this
                    // worker thread.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run()
                        {
                            JOptionPane.showMessageDialog(cont, displayName + ": " + e.getMessage(),
                                KfwBundle.getBundle().getString("KFWa0001"), JOptionPane.ERROR_MESSAGE);
                        }
                    });
                }
                // Reached after success and after a caught failure alike, so the busy state is
                // always cleared.
                setBusy(cont, false);
                tf.exit();
            }
        }.start();
        f.exit();
    }

    private static void setBusy(final Container cont, final boolean busy)
    {
        // Posts the change to the event thread; with no container there is nothing to mark.
        if (cont != null) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run()
                {
                    UIFeedbackMgr.setForegroundBusy(cont, busy, true, false);
                }
            });
        }
    }
}
