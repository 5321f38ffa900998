/*
 * Builds a modal two-tab dialog that drives WorkspaceSwitchingManager, with both tab panels
 * sharing one data pool. The constructor loads the two serialized panels, makes sure the manager
 * exists and lays out the tabs. actionPerformed reads the selected tab's Name field and either
 * stops the active task or checks the input and starts recording or playback. After each action,
 * updateButtons enables Start or Stop from the manager's static recording and running state.
 * cleanup releases both panels' handlers.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.PBasedPanelDataPool;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.EditEvent;
import candle.fw.pres.Workplace;
import candle.fw.pres.WorkspaceSwitchingManager;
import candle.fw.resources.KfwBundle;
import candle.fw.util.FailedOperationException;
import candle.kjr.help.HelpManager;
import candle.kjr.panel.CPanel;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 * Workspace switching: records the workspaces the user goes through into a script (first
 * tab), or plays a script back, switching workspace every interval for a duration (second
 * tab). Start begins the tab's task, Stop ends the recording or the playing.
 */
public class WorkspaceSwitchingDialog extends DialogAdapter implements ActionListener
{
    static Unit unit;
    static
    {
        unit = new Unit("WorkspaceSwitchingDialog", "candle.fw.pres.dialogs", "1.0");
    }

    private static final Bundle bundle = KfwBundle.getBundle();

    private final JTabbedPane tabs = new JTabbedPane();
    private CPanel record;
    private CPanel playback;
    private final JButton start = new JButton(bundle.getString("KFWsw001"));
    private final JButton stop = new JButton(bundle.getString("KFWsw002"));

    public WorkspaceSwitchingDialog(Container parent)
    {
        // No standard edit buttons here; the button list is built below.
        super(parent, true, EditButtonPanel.NO_BUTTONS, true);
        Function f = unit.entry(entryOf.Public, "WorkspaceSwitchingDialog(Container)");
        setTitle(bundle.getString("KFWsw003"));
        // The list mixes this dialog's own JButtons with the Integer codes of the button panel's
        // standard Close and Help buttons.
        Array buttons = new Array();
        buttons.add(start);
        buttons.add(stop);
        buttons.add(Integer.valueOf(EditButtonPanel.CLOSE));
        buttons.add(Integer.valueOf(EditButtonPanel.HELP));
        getButtonPanel().setButtonPanel(buttons);
        start.addActionListener(this);
        stop.addActionListener(this);
        record = bundle.getPanel("panels/WorkspaceSwitchingRecordPanel.ser", false);
        playback = bundle.getPanel("panels/WorkspaceSwitchingPlaybackPanel.ser", false);
        // A panel that could not be loaded makes construction fail.
        if (record == null || playback == null) {
            throw new FailedOperationException();
        }
        // The manager the tabs and their panel handlers work with is made on first use.
        try {
            WorkspaceSwitchingManager.make();
        }
        catch (InstantiationException e) {
            throw new FailedOperationException();
        }
        // Grouping the two radio buttons lets only one of them be selected at a time.
        ButtonGroup where = new ButtonGroup();
        where.add((JRadioButton) playback.getComponent("Local"));
        where.add((JRadioButton) playback.getComponent("Server"));
        // One pool serves both tabs, so either panel reads and writes the same values.
        PBasedPanelDataPool pool = new PBasedPanelDataPool();
        record.setData(pool);
        playback.setData(pool);
        tabs.addTab(bundle.getString("KFWsw004"), record);
        tabs.addTab(bundle.getString("KFWsw005"), playback);
        getClientPane().add(tabs, BorderLayout.CENTER);
        // A script may already be recording or running when the dialog opens, so the buttons start
        // from the manager's state.
        updateButtons();
        getWindow().pack();
        centerOnScreen(null, null);
        f.exit();
    }

    private void updateButtons()
    {
        // While either task is active, only Stop is enabled, and otherwise only Start.
        boolean busy = WorkspaceSwitchingManager.isWorkspaceSwitchingScriptRunning()
            || WorkspaceSwitchingManager.isWorkspaceSwitchingScriptRecording();
        start.setEnabled(!busy);
        stop.setEnabled(busy);
    }

    /** The whole number the field holds, or -1. */
    static int number(String text)
    {
        // Surrounding spaces are trimmed, so " 30 " gives 30, while "3.5" or "" gives -1.
        try {
            return Integer.parseInt(text.trim());
        }
        catch (NumberFormatException e) {
            return -1;
        }
    }

    public void actionPerformed(ActionEvent e)
    {
        WorkspaceSwitchingManager manager = WorkspaceSwitchingManager.getManager();
        // The selected tab decides which Name field is read and whether Start records or plays.
        boolean recording = tabs.getSelectedComponent() == record;
        CPanel tab = recording ? record : playback;
        String script = ((JTextField) tab.getComponent("Name")).getText().trim();
        // Stop passes the Name of whichever tab is selected, even when the recording was started
        // from the record tab.
        if (e.getSource() == stop) {
            if (WorkspaceSwitchingManager.isWorkspaceSwitchingScriptRecording()) {
                manager.stopRecordingScript(script);
            }
            else {
                manager.stopScript();
            }
        }
        else if (script.length() == 0) {
            JOptionPane.showMessageDialog(tab, bundle.getString("KFWsw010"), bundle.getString("KFWsw003"), JOptionPane.ERROR_MESSAGE);
        }
        else if (recording) {
            // Takes the panel's input into the shared pool before anything else reads it.
            tab.getData();
            // The record tab shows this name, read-only, while the recording goes on.
            Workplace.getWorkplace().putProperty("-19014", script);
            manager.startRecordingScript(script);
        }
        else {
            tab.getData();
            int interval = number(((JTextField) tab.getComponent("Interval")).getText());
            int duration = number(((JTextField) tab.getComponent("Duration")).getText());
            // A -1 from number also fails here. An interval of "0" or "x" is refused, but a
            // duration of "0" is accepted.
            if (interval <= 0 || duration < 0) {
                JOptionPane.showMessageDialog(tab, bundle.getString("KFWsw011"), bundle.getString("KFWsw003"), JOptionPane.ERROR_MESSAGE);
            }
            else if (!manager.startScript(script, interval, duration)) {
                JOptionPane.showMessageDialog(tab, bundle.getString("KFWsw012", script), bundle.getString("KFWsw003"),
                    JOptionPane.ERROR_MESSAGE);
            }
        }
        // Runs after every branch, including the error messages, so the buttons follow the
        // manager's new state.
        updateButtons();
    }

    public void editClose(EditEvent e)
    {
        end();
        close();
    }

    public void editCancel(EditEvent e)
    {
        // Cancel behaves exactly like Close.
        editClose(e);
    }

    public void editHelp(EditEvent e)
    {
        HelpManager.loadTopic("kfw.dialog.workspaceswitching", null);
    }

    public void cleanup()
    {
        super.cleanup();
        // The fields are set to null below, so a second cleanup call skips the handlers.
        if (record != null) {
            record.getClassHandler().cleanup();
        }
        if (playback != null) {
            playback.getClassHandler().cleanup();
        }
        record = null;
        playback = null;
    }
}
