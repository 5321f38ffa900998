package candle.fw.pres;

import candle.fw.model.MutablePBased;
import candle.fw.pres.adapters.FrameAdapter;
import candle.fw.util.CNPAppContext;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.WeakHashMap;

import javax.swing.JOptionPane;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

/**
 * Gives the user feedback while the client is busy: the busy cursor on a
 * component, a window or a client window, optionally blocking the input to
 * the window, and the alert shown when the server state changes.
 */
public class UIFeedbackMgr
{
    static Unit unit = new Unit("UIFeedbackMgr", "candle.fw.pres", "1.0");

    /** The cursor shown while busy in the foreground; null for the wait cursor. */
    private static Cursor foregroundBusyCursor = null;

    /** The cursors the components had before they were made busy. */
    private static final WeakHashMap savedCursors = new WeakHashMap();

    /** The reasons each client window is busy, by application context. */
    private static final Hashtable windowBusyReasons = new Hashtable();

    /** Swallows the mouse while the glass pane blocks the input. */
    private static final MouseAdapter inputBlocker = new MouseAdapter()
    {
    };

    private UIFeedbackMgr()
    {
    }

    /**
     * Sets the cursor shown by the next foreground busy states, for example
     * the drag cursor while a view is placed; null restores the wait cursor.
     */
    public static void setForegroundBusyCursor(Cursor cursor)
    {
        foregroundBusyCursor = cursor;
    }

    public static void setForegroundBusy(Component component, boolean busy)
    {
        setForegroundBusy(component, busy, false, false);
    }

    public static void setForegroundBusy(Component component, boolean busy, boolean wholeWindow)
    {
        setForegroundBusy(component, busy, wholeWindow, false);
    }

    /**
     * Shows or clears the busy cursor while the user waits for the client.
     * @param component   The component the user waits on.
     * @param busy        true to show, false to clear the busy state.
     * @param wholeWindow true to apply it to the whole window of the component.
     * @param blockInput  true to also block the mouse input to the window.
     */
    public static void setForegroundBusy(final Component component, final boolean busy,
                                         final boolean wholeWindow, final boolean blockInput)
    {
        if (component == null)
            return;
        // The cursor is fixed when the call is made, so a later setForegroundBusyCursor does not
        // change a request still queued.
        final Cursor cursor = (foregroundBusyCursor != null)
            ? foregroundBusyCursor : Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
        Runnable r = new Runnable()
        {
            public void run()
            {
                Component target = component;
                if (wholeWindow)
                {
                    Window w = (component instanceof Window) ? (Window) component
                                                             : SwingUtilities.getWindowAncestor(component);
                    if (w != null)
                        target = w;
                }
                applyBusy(target, busy, cursor, blockInput);
            }
        };
        // Components are touched only on the event dispatch thread. On it the change is immediate;
        // otherwise it is queued, keeping the order of calls from one thread.
        if (SwingUtilities.isEventDispatchThread())
            r.run();
        else
            SwingUtilities.invokeLater(r);
    }

    /**
     * Shows or clears the busy cursor on the window of the component while
     * work goes on in the background; the window stays usable.
     */
    public static void setBackgroundBusy(Component component, boolean busy)
    {
        setBackgroundBusy(component, busy, true, false);
    }

    public static void setBackgroundBusy(final Component component, final boolean busy,
                                         final boolean wholeWindow, final boolean blockInput)
    {
        if (component == null)
            return;
        final Cursor cursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
        Runnable r = new Runnable()
        {
            public void run()
            {
                Component target = component;
                if (wholeWindow)
                {
                    Window w = (component instanceof Window) ? (Window) component
                                                             : SwingUtilities.getWindowAncestor(component);
                    if (w != null)
                        target = w;
                }
                applyBusy(target, busy, cursor, blockInput);
            }
        };
        if (SwingUtilities.isEventDispatchThread())
            r.run();
        else
            SwingUtilities.invokeLater(r);
    }

    /** Sets or restores the cursor and the input blocking of a component. */
    private static void applyBusy(Component target, boolean busy, Cursor cursor, boolean blockInput)
    {
        synchronized (savedCursors)
        {
            if (busy)
            {
                // Only the first busy call saves a cursor, so a second busy call cannot save the
                // wait cursor as the original. A single clear restores it, however many busy calls
                // came before.
                if (!savedCursors.containsKey(target))
                    savedCursors.put(target, target.isCursorSet() ? target.getCursor() : null);
                target.setCursor(cursor);
            }
            else if (savedCursors.containsKey(target))
            {
                target.setCursor((Cursor) savedCursors.remove(target));
            }
            else
                target.setCursor(null);
        }
        RootPaneContainer rpc = (target instanceof RootPaneContainer) ? (RootPaneContainer) target : null;
        if (rpc != null && rpc.getGlassPane() != null)
        {
            Component glass = rpc.getGlassPane();
            if (busy && blockInput)
            {
                // A glass pane with a mouse listener receives the mouse events itself, so they do
                // not reach the components beneath.
                glass.addMouseListener(inputBlocker);
                glass.setCursor(cursor);
                glass.setVisible(true);
            }
            else if (!busy)
            {
                glass.removeMouseListener(inputBlocker);
                // The drag glass pane is left as it is; it hides itself when the drag ends.
                if (glass.isVisible() && !(glass instanceof WindowAdapter.GlassPane))
                    glass.setVisible(false);
            }
        }
    }

    /**
     * Marks the client window of an application context busy, or not busy,
     * for a reason. The window shows the busy cursor while at least one
     * reason holds.
     * @param reason     Who asks, for example "SwitchWorkspace".
     * @param appContext The client window.
     * @param busy       true while busy.
     */
    public static void setCNPWindowBusy(String reason, CNPAppContext appContext, boolean busy)
    {
        Function f = unit.entry(entryOf.Public, "setCNPWindowBusy(String,CNPAppContext,boolean)");
        if (appContext == null)
        {
            f.exit();
            return;
        }
        boolean nowBusy;
        synchronized (windowBusyReasons)
        {
            Vector reasons = (Vector) windowBusyReasons.get(appContext);
            if (reasons == null)
            {
                reasons = new Vector();
                windowBusyReasons.put(appContext, reasons);
            }
            if (busy)
            {
                // Reasons form a set: giving the same reason twice counts once, and one clear
                // removes it.
                if (!reasons.contains(reason))
                    reasons.addElement(reason);
            }
            else
                reasons.removeElement(reason);
            nowBusy = !reasons.isEmpty();
            // An emptied entry is removed so the table does not keep the application context.
            if (!nowBusy)
                windowBusyReasons.remove(appContext);
        }
        if (f.isTracing(classOf.Detail))
            f.print("CNP window " + appContext.getAppletID() + " busy=" + nowBusy + " (" + reason + ")");
        // The frame of the desktop client is preferred; in a browser the applet takes the cursor.
        FrameAdapter frame = CNPClientMgr.getFrameAdapter(appContext);
        Component c = null;
        if (frame != null && frame.getComponent() instanceof Component)
            c = (Component) frame.getComponent();
        else if (appContext.getApplet() != null)
            c = appContext.getApplet();
        if (c != null)
            setBackgroundBusy(c, nowBusy, true, false);
        f.exit();
    }

    /**
     * Tells the user about the state of the server: that it is no longer
     * available, or the problem it reported.
     * @param serverState     The state (0 available).
     * @param stateProperties The properties describing the state, or null.
     */
    public static void presentSystemAlert(int serverState, MutablePBased stateProperties)
    {
        Function f = unit.entry(entryOf.Public, "presentSystemAlert(int,MutablePBased)");
        if (serverState == 0)
        {
            f.exit();
            return;
        }
        ResourceBundle messages = ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle");
        String text = null;
        if (stateProperties != null)
        {
            // A non-empty string under property "-2102" is shown as it is; anything else falls
            // back to the bundle's message.
            Object msg = stateProperties.getProperty("-2102");
            if (msg instanceof String && ((String) msg).length() > 0)
                text = (String) msg;
        }
        if (text == null)
            text = messages.getString("MGSYS_REQUEST_SERVER_UNAVAILABLE");
        final String message = text;
        FrameAdapter frame = CNPClientMgr.getFrameAdapter(null);
        // With a null parent the option pane uses Swing's shared default frame.
        final Component parent = (frame != null && frame.getComponent() instanceof Component)
            ? (Component) frame.getComponent() : null;
        final String title = ResString.getString("CNP");
        Runnable r = new Runnable()
        {
            public void run()
            {
                JOptionPane.showMessageDialog(parent, message, title, JOptionPane.WARNING_MESSAGE);
            }
        };
        // On the dispatch thread the modal dialog blocks this call until the user closes it.
        if (SwingUtilities.isEventDispatchThread())
            r.run();
        else
            SwingUtilities.invokeLater(r);
        f.exit();
    }
}
