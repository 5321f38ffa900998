package candle.fw.pres.dialogs;

import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedRequest;
import candle.fw.model.RequestFactory;
import candle.fw.model.UserManager;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.EditEvent;
import candle.fw.pres.UIFeedbackMgr;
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
import java.awt.Container;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;

/**
 * Dialog that closes (resets) an event with a note: shows the situation, the node and the
 * notes the event already carries, takes the user's note and sends the event back closed
 * (EVENTRESULTI), the note appended to its notes. Without the reset permission the event is
 * shown only.
 */
public class AckDialog extends DialogAdapter
{
    static Unit unit;
    static
    {
        unit = new Unit("AckDialog", "candle.fw.pres.dialogs", "1.0");
    }

    private static final Bundle bundle = KfwBundle.getBundle();

    private PBasedModel events;
    private String cmd;
    private CPanel panel;
    private JTextArea noteField;

    /**
     * @param parent         the owner
     * @param resetPermitted whether the user may close events
     * @param events         the event (situation, node, notes and the request object id)
     * @param cmd            the command the action was given (e.g. CLOSE)
     */
    public AckDialog(Container parent, boolean resetPermitted, PBasedModel events, String cmd)
    {
        super(parent, true, resetPermitted ? EditButtonPanel.OK_CANCEL_HELP : 10, true);
        Function f = unit.entry(entryOf.Public, "AckDialog(Container,boolean,PBasedModel,String)");
        this.events = events;
        this.cmd = cmd;
        setTitle(bundle.getString("KFWea0001"));

        panel = bundle.getPanel("panels/AckPanel.ser", false);
        // Without the panel resource the dialog cannot be built, so the constructor throws instead
        // of showing an empty dialog.
        if (panel == null) {
            if (f.isTracing(classOf.Error)) {
                f.print("Error: panels/AckPanel.ser not built");
            }
            throw new FailedOperationException();
        }
        ((JLabel) panel.getComponent("SITUATION")).setText((String) events.getProperty("ISITSTSH.SITNAME", ""));
        ((JLabel) panel.getComponent("NODE")).setText((String) events.getProperty("ISITSTSH.ORIGINNODE", ""));
        JTextArea history = (JTextArea) panel.getComponent("NOTES_HISTORY");
        history.setText((String) events.getProperty("-16550", ""));
        noteField = (JTextArea) panel.getComponent("NOTE");
        // Without the reset permission the note cannot be typed, so the event is only shown.
        noteField.setEditable(resetPermitted);

        getClientPane().add(panel, BorderLayout.CENTER);
        getWindow().pack();
        centerOnScreen(null, null);
        f.exit();
    }

    /**
     * Closes the event with the note and ends the dialog; a failed request is reported and
     * leaves the dialog open.
     */
    public void editOK(EditEvent e)
    {
        Function f = unit.entry(entryOf.Public, "editOK(EditEvent)");
        if (f.isTracing(classOf.Detail)) {
            f.print("Closing event for command " + cmd);
        }
        UIFeedbackMgr.setForegroundBusy((Container) getComponent(), true);
        // The properties the request changes are saved first, so a failed request can put the
        // event back as it was.
        String[] keys = { "ISITSTSH.DELTASTAT", "-16561", "-16563", "-16554" };
        Object[] saved = new Object[keys.length];
        for (int i = 0; i < keys.length; i++) {
            saved[i] = events.getProperty(keys[i], null);
        }
        String savedNotes = (String) events.getProperty("-16550", "");
        try {
            PBasedRequest request = RequestFactory.makeRequest("EVENTRESULTI", 1, "", (String) events.getProperty("-2003", ""));
            events.putProperty("ISITSTSH.DELTASTAT", "N");
            // The closed event carries the event's global and local times. An event without them
            // gets the default of sixteen zeros.
            events.putProperty("-16561", events.getProperty("ISITSTSH.GBLTMSTMP", "0000000000000000"));
            events.putProperty("-16563", events.getProperty("ISITSTSH.LCLTMSTMP", "0000000000000000"));
            events.putProperty("-16554", UserManager.getCurrentUser().getUserId());
            // notesWith reads the notes before this line replaces them, so the new entry is added
            // to the notes as they were.
            events.putProperty("-16550", notesWith(noteField.getText()));
            request.setObject(events);
            request.execute();
        }
        catch (Exception ex) {
            for (int i = 0; i < keys.length; i++) {
                // A key that had no value before is removed rather than set to null.
                if (saved[i] != null) {
                    events.putProperty(keys[i], saved[i]);
                } else {
                    events.removeProperty(keys[i]);
                }
            }
            // The notes are saved apart from the other keys, with an empty default, so they are
            // always put back.
            events.putProperty("-16550", savedNotes);
            // Busy is cleared before the message is shown, and the dialog stays open so the user
            // can try again.
            UIFeedbackMgr.setForegroundBusy((Container) getComponent(), false);
            if (f.isTracing(classOf.Error)) {
                f.print("Close event failed: " + ex);
            }
            JOptionPane.showMessageDialog((Container) getComponent(), ex.getMessage(), bundle.getString("KFWa0001"),
                JOptionPane.ERROR_MESSAGE);
            f.exit();
            return;
        }
        UIFeedbackMgr.setForegroundBusy((Container) getComponent(), false);
        // On success the dialog is ended through the same path as Cancel.
        editCancel(e);
        f.exit();
    }

    /** The event's notes with an entry for the note appended (the note text may be empty). */
    String notesWith(String note)
    {
        // The notes are read from the event each time, so after a failed close the restored notes
        // are used.
        StringBuffer notes = AckEventNotesUtility.removeEndTag(new StringBuffer((String) events.getProperty("-16550", "")));
        notes.append(AckEventNotesUtility.getNoteHeader());
        // An empty note still adds an entry, with the bundle's text in its place.
        notes.append(note.trim().length() > 0 ? note.trim() : bundle.getString("KFWea0006"));
        return AckEventNotesUtility.prepareText(notes).toString();
    }

    public void editCancel(EditEvent e)
    {
        Function f = unit.entry(entryOf.Public, "editCancel(EditEvent)");
        end();
        close();
        f.exit();
    }

    public void editHelp(EditEvent e)
    {
        HelpManager.loadTopic("kfw.dialog.eventclose", null);
    }

    public void cleanup()
    {
        super.cleanup();
        if (panel != null) {
            panel.cleanup();
        }
        panel = null;
        noteField = null;
        events = null;
    }
}
