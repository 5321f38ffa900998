package candle.fw.pres.dialogs;

import candle.fw.model.PBasedPanelDataPool;
import candle.fw.model.PropertySet;
import candle.fw.pres.CNPClientMgr;
import candle.fw.resources.KfwBundle;
import candle.kjr.panel.CPanelBaseHandler;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Sequence;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Handler of the global sound options: a sound (file and whether it plays) for every
 * situation, every situation in the situation's state, every situation of its application,
 * or every situation of its application in its state. The choice becomes a sound record
 * whose name is "*" (and whose affinity and state are the situation's or "*") in the pool's
 * sound records (-10600), replacing the record of the same scope.
 */
public class GlobalSoundOptionsPanelHandler extends CPanelBaseHandler
{
    static Unit unit;
    static
    {
        unit = new Unit("GlobalSoundOptionsPanelHandler", "candle.fw.pres.dialogs", "1.0");
    }

    private PBasedPanelDataPool pool;
    private GlobalSoundOptionsDialog dialog;
    private JTextField name;
    private JCheckBox enable;
    private JRadioButton allSit;
    private JRadioButton allSitState;
    private JRadioButton allSitApp;
    private JRadioButton allSitStateApp;

    public void afterPanelBuilt()
    {
        super.afterPanelBuilt();
        name = (JTextField) tPanel.getComponent("Global_Name");
        enable = (JCheckBox) tPanel.getComponent("Global_Enable");
        allSit = (JRadioButton) tPanel.getComponent("ALL_SIT");
        allSitState = (JRadioButton) tPanel.getComponent("ALL_SIT_STATE");
        allSitApp = (JRadioButton) tPanel.getComponent("ALL_SIT_APP");
        allSitStateApp = (JRadioButton) tPanel.getComponent("ALL_SIT_STATE_APP");
        // The group makes the four scopes exclusive. With none selected, scope() falls back to
        // every situation ("*", "*").
        ButtonGroup scope = new ButtonGroup();
        scope.add(allSit);
        scope.add(allSitState);
        scope.add(allSitApp);
        scope.add(allSitStateApp);
        ((JButton) tPanel.getComponent("Global_Play")).addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                play(name.getText().trim());
            }
        });
        ((JButton) tPanel.getComponent("Global_Browse")).addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                ResourceFileChooser chooser = new ResourceFileChooser(
                    new ResourceFileSystemView(SoundOptionsPanelHandler.SOUND_TYPES, SoundOptionsPanelHandler.SOUND_PATH),
                    KfwBundle.getBundle().getString("KFWz002012"), true);
                // Nothing is taken when the chooser is cancelled or no file is selected.
                if (chooser.showOpenDialog(tPanel) == ResourceFileChooser.APPROVE_OPTION && chooser.getSelectedFile() != null) {
                    // A file from a directory whose name ends in "user", in any case, is named
                    // relative to SOUND_PATH. For example, alarm.wav chosen in .../User gives
                    // "user/alarm.wav".
                    boolean user = chooser.getCurrentDirectory().toString().toLowerCase().endsWith("user");
                    name.setText((user ? "user/" : "") + chooser.getSelectedFile().getName());
                }
            }
        });
    }

    /** The dialog the panel is in. */
    public void saveDialogReference(GlobalSoundOptionsDialog dialog)
    {
        this.dialog = dialog;
    }

    /** Takes the situation's name, affinity, state and sound records from the pool. */
    public void setData(Object data)
    {
        // Data that is not a pool is ignored, including by super.setData. scope() and getData need
        // the pool set.
        if (data instanceof PBasedPanelDataPool) {
            super.setData(data);
            pool = (PBasedPanelDataPool) data;
            // The enable box is checked on every setData, not read from the existing records.
            enable.setSelected(true);
        }
    }

    /** The scope chosen: {affinity, state} of the record ("*" for all). */
    String[] scope()
    {
        // getData calls equals on the chosen entries, so the pool must hold -1032 and -17003 for
        // the scopes that use them.
        String affinity = (String) pool.getInitialValue("-1032");
        String state = (String) pool.getInitialValue("-17003");
        if (allSitState.isSelected()) {
            return new String[] { "*", state };
        }
        if (allSitApp.isSelected()) {
            return new String[] { affinity, "*" };
        }
        if (allSitStateApp.isSelected()) {
            return new String[] { affinity, state };
        }
        return new String[] { "*", "*" };
    }

    /** Puts the record of the chosen scope into the pool's current sound records. */
    public void getData()
    {
        Function f = unit.entry(entryOf.Public, "getData()");
        super.getData();
        String[] scope = scope();
        // Missing records count as an empty list.
        Sequence records = (Sequence) pool.getCurrentValue("-10600");
        Array updated = new Array();
        for (int i = 0; records != null && i < records.size(); i++) {
            PropertySet r = (PropertySet) records.at(i);
            // Only a record named "*" with the same affinity and state is replaced. For example,
            // scope {"*", "*"} replaces the "*"/"*"/"*" record only. Records of named situations
            // and of other scopes are kept.
            boolean sameScope = "*".equals(r.getProperty("-1022")) && scope[0].equals(r.getProperty("-1032"))
                && scope[1].equals(r.getProperty("-17003"));
            if (!sameScope) {
                updated.add(r);
            }
        }
        PropertySet record = new PropertySet();
        record.putProperty("-1022", "*");
        record.putProperty("-1032", scope[0]);
        record.putProperty("-17003", scope[1]);
        record.putProperty("-10601", name.getText().trim());
        record.putProperty("-10602", Boolean.valueOf(enable.isSelected()));
        record.putProperty("-10603", Boolean.FALSE);
        // Appending after dropping the old record keeps at most one record per scope.
        updated.add(record);
        // A new Array becomes the current value; the initial value is left as it was.
        pool.setCurrentValue("-10600", updated);
        f.exit();
    }

    /** Plays the sound file of the client's sounds; one that can't be played is reported. */
    void play(String file)
    {
        Function f = unit.entry(entryOf.Public, "play(String)");
        try {
            // The name resolves against the resource base: "user/alarm.wav" becomes
            // <base>/SOUND_PATH/user/alarm.wav.
            URL url = new URL(CNPClientMgr.getResourceBaseURL(), SoundOptionsPanelHandler.SOUND_PATH + "/" + file);
            AudioInputStream in = AudioSystem.getAudioInputStream(url);
            Clip clip = AudioSystem.getClip();
            clip.open(in);
            // start returns at once; the clip plays on its own.
            clip.start();
        }
        catch (Exception e) {
            // Any failure (a bad URL, an unsupported format, no free line) is traced and shown as
            // a warning.
            if (f.isTracing(classOf.Error)) {
                f.print("Sound " + file + " not played: " + e);
            }
            JOptionPane.showMessageDialog(tPanel, KfwBundle.getBundle().getString("KFWz002050", file),
                KfwBundle.getBundle().getString("KFWz002001"), JOptionPane.WARNING_MESSAGE);
        }
        f.exit();
    }

    public void cleanup()
    {
        super.cleanup();
        pool = null;
        dialog = null;
    }
}
