package candle.fw.pres.dialogs;

import candle.fw.model.Authorizer;
import candle.fw.model.ModelEvent;
import candle.fw.model.ModelSelectDispatcher;
import candle.fw.model.ModelSelectListener;
import candle.fw.model.PropertySet;
import candle.fw.pres.CNPClientMgr;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.EditEvent;
import candle.fw.pres.StatusReporter;
import candle.fw.pres.Workplace;
import candle.fw.resources.KfwBundle;
import candle.fw.util.CNPAppContext;
import candle.fw.util.CNPGlobalAppContext;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.ConnectException;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * The dialog in which the user logs on to the portal.
 * <p>
 * It asks for the user id and password (filled in from the start-up
 * parameters when given; given both, the logon starts at once) and has the
 * authorizer (the workplace) log the user on, off the event thread. When the
 * user is logged on the listeners get modelSelected with the user as model;
 * they load the workplace, reporting their progress on the dialog (it is a
 * {@link StatusReporter}), and end the dialog. Cancel ends the desktop
 * client.
 */
public class LogonDialog extends DialogAdapter implements StatusReporter
{
    static Unit unit = new Unit("LogonDialog", "candle.fw.pres.dialogs", "1.0");

    /** Logs the user on. */
    private Authorizer authorizer;
    /** The pattern user new users are made from, or null. */
    private String newUserPattern;
    /** The listeners told of the logon. */
    private ModelSelectDispatcher modelSelectDispatcher = new ModelSelectDispatcher();

    private JTextField userField;
    private JPasswordField passwordField;
    private JLabel statusLabel;
    /** Whether a logon is running. */
    private volatile boolean logonInProgress = false;
    /** Whether the logon was given with the parameters, to start at once. */
    private boolean autoLogon = false;

    /**
     * Makes the logon dialog.
     * @param owner          The container of the client.
     * @param user           The user id to fill in, or null.
     * @param password       The password to fill in, or null.
     * @param newUserPattern The pattern user that users not known yet are made from, or null.
     * @param authorizer     Logs the user on.
     */
    public LogonDialog(Container owner, String user, String password, String newUserPattern,
                       Authorizer authorizer)
    {
        super(owner, KfwBundle.getBundle().getString("KFW011"), false, EditButtonPanel.OK_CANCEL, false);
        Function f = unit.entry(entryOf.Public, "LogonDialog(Container,String,String,String,Authorizer)");
        this.authorizer = authorizer;
        // A blank pattern becomes null, so no pattern is sent with the credentials.
        this.newUserPattern = (newUserPattern != null && newUserPattern.trim().length() > 0)
            ? newUserPattern.trim() : null;
        // The dialog belongs to the client window being started.
        if (getAppContext() == null && authorizer instanceof Workplace)
        {
            CNPAppContext ctx = ((Workplace) authorizer).getAppContext();
            if (ctx != null)
                ctx.bindObject(this);
        }
        buildPanel(user, password);
        // Needs a non-empty user id and a non-null password. An empty password still counts.
        autoLogon = user != null && user.length() > 0 && password != null;
        f.exit();
    }

    private void buildPanel(String user, String password)
    {
        JPanel panel = getClientPane();
        JPanel form = new JPanel(new GridBagLayout());
        form.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(4, 4, 4, 4);
        c.anchor = GridBagConstraints.WEST;

        userField = new JTextField(user != null ? user : "", 20);
        addRow(form, c, 0, "-12002", userField);
        passwordField = new JPasswordField(password != null ? password : "", 20);
        addRow(form, c, 1, "-12100", passwordField);

        statusLabel = new JLabel(" ");
        c.gridx = 0;
        c.gridy = 2;
        // The status spans both columns of the form.
        c.gridwidth = 2;
        form.add(statusLabel, c);

        ActionListener enter = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                startLogon();
            }
        };
        userField.addActionListener(enter);
        passwordField.addActionListener(enter);
        panel.add(form, java.awt.BorderLayout.CENTER);

        JButton ok = (getButtonPanel() != null) ? getButtonPanel().getButton(EditButtonPanel.OKAY) : null;
        if (ok != null && dialog != null)
            dialog.getRootPane().setDefaultButton(ok);
    }

    protected Component getInitialFocusComponent()
    {
        // Focus goes to the user id when it is empty, otherwise to the password.
        return (userField != null && userField.getText().length() == 0) ? userField : passwordField;
    }

    /*=========================================================================
     * listeners
     *=======================================================================*/

    public void addModelSelectListener(ModelSelectListener listener)
    {
        // After cleanup the dispatcher is null and listeners are ignored.
        if (modelSelectDispatcher != null)
            modelSelectDispatcher.addListener(listener);
    }

    public void removeModelSelectListener(ModelSelectListener listener)
    {
        if (modelSelectDispatcher != null)
            modelSelectDispatcher.removeListener(listener);
    }

    /*=========================================================================
     * showing
     *=======================================================================*/

    /**
     * Shows the dialog; given a user id and password it logs on at once.
     */
    public void run()
    {
        Function f = unit.entry(entryOf.Public, "run()");
        if (dialog != null)
        {
            dialog.pack();
            setSuitableLocation();
        }
        super.run();
        // Starts only after the dialog is shown. The flag is cleared so that a later run doesn't
        // log on again.
        if (autoLogon)
        {
            autoLogon = false;
            startLogon();
        }
        f.exit();
    }

    /**
     * Shows a progress text in the dialog.
     * @param status The text.
     */
    public void reportStatus(final String status)
    {
        Function f = unit.entry(entryOf.Public, "reportStatus(String)");
        if (f.isTracing(classOf.Detail))
            f.print("Logon status: " + status);
        // A local copy, since cleanup may null the field while the text is still queued.
        final JLabel label = statusLabel;
        if (label != null)
        {
            Runnable r = new Runnable()
            {
                public void run()
                {
                    // A single space keeps the label's height when there is no text.
                    label.setText((status == null || status.length() == 0) ? " " : status);
                    if (label.isShowing())
                        label.paintImmediately(0, 0, label.getWidth(), label.getHeight());
                }
            };
            // On the event thread the text is set at once; from other threads it is queued.
            if (SwingUtilities.isEventDispatchThread())
                r.run();
            else
                SwingUtilities.invokeLater(r);
        }
        f.exit();
    }

    /** Ends the dialog, on the event thread. */
    public void end()
    {
        if (SwingUtilities.isEventDispatchThread())
            endOnEventThread();
        else
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    endOnEventThread();
                }
            });
        }
    }

    private void endOnEventThread()
    {
        // A null dialog means the dialog is already ended.
        if (dialog != null)
            super.end();
    }

    public void cleanup()
    {
        if (modelSelectDispatcher != null)
        {
            modelSelectDispatcher.removeAllListeners();
            modelSelectDispatcher = null;
        }
        authorizer = null;
        userField = null;
        passwordField = null;
        statusLabel = null;
        super.cleanup();
    }

    /*=========================================================================
     * buttons
     *=======================================================================*/

    public void editOK(EditEvent event)
    {
        startLogon();
    }

    /** Cancel: the desktop client ends; in a browser the dialog closes. */
    public void editCancel(EditEvent event)
    {
        Function f = unit.entry(entryOf.Public, "editCancel(EditEvent)");
        // Cancel is ignored while a logon runs.
        if (logonInProgress)
        {
            f.exit();
            return;
        }
        if (CNPGlobalAppContext.isBrowserClient())
            end();
        else
            CNPClientMgr.exitDesktopClient(0);
        f.exit();
    }

    /*=========================================================================
     * logon
     *=======================================================================*/

    /** Starts the logon with the user id and password entered. */
    private void startLogon()
    {
        Function f = unit.entry(entryOf.Private, "startLogon()");
        // Ignores a second start while a logon runs, and any start after cleanup.
        if (logonInProgress || userField == null)
        {
            f.exit();
            return;
        }
        final String user = userField.getText().trim();
        final String password = new String(passwordField.getPassword());
        // A user id that is empty or contains a space is refused before anything is sent. The
        // password may be empty.
        if (user.length() == 0 || user.indexOf(' ') >= 0)
        {
            reportStatus(message("USER_ID_AS_TYPED_INVALID_MSG"));
            userField.requestFocusInWindow();
            f.exit();
            return;
        }
        // Input is disabled and the flag set on the event thread before the worker starts, so OK
        // or Enter can't start a second logon.
        setInputEnabled(false);
        logonInProgress = true;
        reportStatus(KfwBundle.getBundle().getString("KFW011") + "...");
        Thread worker = new Thread(new Runnable()
        {
            public void run()
            {
                logon(user, password);
            }
        }, "Logon");
        // A daemon thread, so a hanging logon doesn't keep the JVM alive.
        worker.setDaemon(true);
        worker.start();
        f.exit();
    }

    /** Logs the user on; runs off the event thread. */
    private void logon(String user, String password)
    {
        Function f = unit.entry(entryOf.Private, "logon(String,String)");
        Object result = null;
        String failure = null;
        try
        {
            PropertySet credentials = new PropertySet();
            // The credentials use the property ids -1020, -12100 and -12103.
            credentials.putProperty("-1020", user);
            credentials.putProperty("-12100", password);
            if (newUserPattern != null)
                credentials.putProperty("-12103", newUserPattern);
            Authorizer a = authorizer;
            if (a == null)
                throw new SecurityException("No authorizer");
            result = a.authorize(credentials, (Component) getComponent(), true);
        }
        catch (ConnectException e)
        {
            // A refused connection gets the server-unavailable message in place of the exception
            // text.
            failure = message("MGSYS_REQUEST_SERVER_UNAVAILABLE");
            if (f.isTracing(classOf.Error))
                f.print("Logon failed, server not available: " + e.getMessage());
        }
        catch (Exception e)
        {
            // Uses the exception's message, or its toString when the message is empty.
            failure = (e.getMessage() != null && e.getMessage().length() > 0) ? e.getMessage() : e.toString();
            if (f.isTracing(classOf.Error))
                f.print("Logon of " + user + " failed: " + failure);
        }
        // A null result counts as a failure too.
        if (failure != null || result == null)
        {
            // The flag is cleared here. Input is re-enabled later on the event thread.
            logonInProgress = false;
            final String text = (failure != null) ? failure : message("MGSYS_REQUEST_RESULTS_INVALID");
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    reportStatus(text);
                    setInputEnabled(true);
                    if (passwordField != null)
                    {
                        passwordField.selectAll();
                        passwordField.requestFocusInWindow();
                    }
                }
            });
            f.exit();
            return;
        }
        if (f.isTracing(classOf.Detail))
            f.print("User " + user + " logged on");
        // A local copy, since cleanup may null the field meanwhile.
        ModelSelectDispatcher d = modelSelectDispatcher;
        // The listeners run on this worker thread. They load the workplace and end the dialog.
        if (d != null)
            d.modelSelected(new ModelEvent(this, result));
        // Cleared only after the listeners return, so OK and Cancel stay ignored while the
        // workplace loads.
        logonInProgress = false;
        f.exit();
    }

    private void setInputEnabled(boolean enabled)
    {
        if (userField != null)
            userField.setEnabled(enabled);
        if (passwordField != null)
            passwordField.setEnabled(enabled);
        if (getButtonPanel() != null)
            getButtonPanel().setEnabled(enabled);
    }

    private static String message(String key)
    {
        try
        {
            // A missing bundle or key shows the key itself.
            return ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle").getString(key);
        }
        catch (Exception e)
        {
            return key;
        }
    }

    /** Adds a row of the form: the label of the bundle key and its field. */
    private static void addRow(JPanel form, GridBagConstraints c, int row, String labelKey, JTextField field)
    {
        JLabel label = new JLabel(KfwBundle.getBundle().getString(labelKey));
        label.setLabelFor(field);
        // fill and weight are set again for each cell, because the constraints are shared across
        // rows. The label keeps its size and the field takes the width.
        c.gridx = 0;
        c.gridy = row;
        c.fill = GridBagConstraints.NONE;
        c.weightx = 0;
        form.add(label, c);
        c.gridx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        form.add(field, c);
    }
}
