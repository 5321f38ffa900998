/*
 * Handles the sound options panel: once the panel is built it looks up the Name field, the Browse
 * and Global buttons and the Protect and Enable checkboxes, then attaches the two button actions.
 * Browse opens a resource file chooser over the sound resources and writes the chosen file name
 * into Name. Global runs a GlobalSoundOptionsDialog on the shared pool and, unless Protect is
 * ticked, refreshes the fields from the best-fit sound record. setData keeps the pool and getData
 * writes Name, Enable and Protect back into it. The owning dialog must register itself through
 * saveDialogReference before Browse is used.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.PBasedPanelDataPool;
import candle.fw.model.PropertySet;
import candle.fw.pres.WindowAdapter;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.CPanelBaseHandler;
import candle.kjr.panel.CPanelDialog;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Sequence;

import java.awt.Component;
import java.awt.GraphicsConfiguration;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SoundOptionsPanelHandler extends CPanelBaseHandler implements KfwIds
{
    //---------------------------------------------------------------------
    // Trace Parameters 
    //---------------------------------------------------------------------
    private static Unit unit = null;
    static
    {
        unit = new Unit("SoundOptionsPanelHandler", "candle.fw.pres.dialogs", "1.3");
    }

    //---------------------------------------------------------------------
    // Members
    //---------------------------------------------------------------------
    private CPanel cPanel = null;
    /**
     * Resource strings; supplies the chooser title in openSound.
     */
    private Bundle bundle;
    /**
     * Root component, used to find the frame that parents the Global dialog.
     */
    private JPanel rootPanel;

    /**
     * Set only by setData; getData and the Global action both dereference it, so setData has to
     * come first.
     */
    private PBasedPanelDataPool thePool;

    /**
     * Set by saveDialogReference; openSound uses its component's graphics configuration.
     */
    private SoundOptionsDialog theDialog;

    //---------------------------------------------------------------------
    // Component references
    //---------------------------------------------------------------------
    private JTextField name = null;
    private JButton browse = null;
    private JCheckBox protect = null;
    private JCheckBox enable = null;
    private JButton global = null;
  
    

    /**
     * Base path of the sound resources
     */
    public static final String SOUND_PATH =  "classes/candle/fw/resources/sounds";
    /**
     * Load only the sound file from these types
     */
    public static final String[] SOUND_TYPES = new String[] { "*.wav", "user" };

    //---------------------------------------------------------------------
    // Constructor
    //---------------------------------------------------------------------
    public SoundOptionsPanelHandler()
    {
        // Fetched in the constructor so it is available before any panel callback.
        bundle = KfwBundle.getBundle();
    }

    // ------------------------------------------------------------------
    // beforePanelBuilt
    //
    public void beforePanelBuilt(CPanelDialog dlg)
    {
        Function function = unit.entry(entryOf.Public, "beforePanelBuilt()");
        Object object = null;

        super.beforePanelBuilt(dlg);

        function.exit();
    }

    // ------------------------------------------------------------------
    // afterPanelBuilt
    //
    public void afterPanelBuilt()
    {
        Function function = unit.entry(entryOf.Public, "afterPanelBuilt()");
        Object object = null;

        super.afterPanelBuilt();

        //
        // Store sub panel reference
        //
        cPanel = tPanel();

        //
        // Store component references
        //
        rootPanel = (JPanel)cPanel.getComponent("Root");
        // The casts require the panel resource to hold components of these Swing types under these
        // keys.
        name = (JTextField)cPanel.getComponent("Name");
        browse = (JButton)cPanel.getComponent("Browse");
        protect = (JCheckBox)cPanel.getComponent("Protect");
        enable = (JCheckBox)cPanel.getComponent("Enable");
        global = (JButton)cPanel.getComponent("Global");

        //
        // Create ActionListeners
        //
        browse.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent e)
            {
                openSound();
            }
        });
        global.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent e)
            {
                // After run returns, the record list under pool key -10600 is read again, so the
                // refresh reflects whatever the pool holds at that point.
                new GlobalSoundOptionsDialog(WindowAdapter.getFrame(rootPanel), thePool).run();
                // A ticked Protect keeps the current field values; otherwise updateSoundInfo may
                // overwrite Name, Enable and Protect.
                if (!protect.isSelected())
                    updateSoundInfo((Sequence)thePool.getCurrentValue("-10600"));
            }
        });

        function.exit();
    }

    public void updateSoundInfo(Sequence soundRecords)
    {
        Function function =
            unit.entry(entryOf.Public, "updateSoundInfo( Sequence)");
        Object object = null;

        // The state to match comes from the pool's initial -17003 value; getBestFitSoundRecord
        // decides how wildcards and ties rank.
        PropertySet soundRecord = SoundRecordHelper.getBestFitSoundRecord(soundRecords, (String)thePool.getInitialValue("-17003")); 

        // When no record qualifies, all three fields stay as they were.
        if (soundRecord != null)
        {
            // Setting the text fires the dialog's Name document listener, so OK is re-validated.
            name.setText((String)soundRecord.getProperty("-10601"));
            enable.setSelected(((Boolean)soundRecord.getProperty("-10602")).booleanValue());
          
            // A record whose -1022 value is the * wildcard always clears Protect; otherwise
            // Protect mirrors the record's -10603 flag.
            if (((String)soundRecord.getProperty("-1022")).equals("*"))
            {
                protect.setSelected(false);
            }
            else
            {
                protect.setSelected(((Boolean)soundRecord.getProperty("-10603")).booleanValue());
            }
           
        }

        function.exit();
    }

    // ------------------------------------------------------------------
    // openSound
    //
    public void openSound()
    {
        Function function = unit.entry(entryOf.Public, "openSound()");
        Object object = null;

        // A new frame on the dialog's graphics configuration parents the chooser, so the chooser
        // opens on the same screen as the dialog.
        GraphicsConfiguration gconfig = ((Component)theDialog.getComponent()).getGraphicsConfiguration();
        JFrame frame = new JFrame(gconfig);

        boolean enableSystemFiles = true;

        // Example: the current text User/ding.wav starts with user once lowercased, so false is
        // passed as the chooser's third argument.
        if (name != null && name.getText().toLowerCase().startsWith("user"))
            enableSystemFiles = false;

        ResourceFileChooser fileChooser = new ResourceFileChooser(new ResourceFileSystemView(SOUND_TYPES, SOUND_PATH), bundle.getString("KFWz002012"), enableSystemFiles);

        if (name != null)
        {
            // Preselects whatever Name currently holds.
            fileChooser.setSelectedFile(new File(name.getText()));
        }

        int returnVal = fileChooser.showOpenDialog(frame);

        String file = null;

	    // The result is worked out even when the chooser is cancelled, but it is written back only
	    // on APPROVE_OPTION below.
	    if (fileChooser.getSelectedFile() != null)
        {
		    // Example: ding.wav chosen in a directory whose name ends in user, in any case,
		    // becomes user/ding.wav; anywhere else only the bare name ding.wav is kept and the
		    // directory is dropped.
		    if (fileChooser.getCurrentDirectory().toString().toLowerCase().endsWith("user"))
                file = "user/" + fileChooser.getSelectedFile().getName();  
            else 
                file = fileChooser.getSelectedFile().getName();  
        }

        if (returnVal == JFileChooser.APPROVE_OPTION)
        {
            if (file != null)
                name.setText(file);
        }
        function.exit();
    }

    // ------------------------------------------------------------------
    // setData
    //
    public void setData(Object obj)
    {
        Function function = unit.entry(entryOf.Public, "setData(Object)");
        Object object = null;

        // Any other object is ignored without reaching the base class, and thePool keeps its
        // previous value.
        if (!(obj instanceof PBasedPanelDataPool))
        {
            function.exit();
            return;
        }

        // Stored before the base class receives the same object.
        thePool = (PBasedPanelDataPool)obj;

        super.setData(obj);

        function.exit();
    }

    // ------------------------------------------------------------------
    // getData
    //
    public void getData()
    {
        Function function = unit.entry(entryOf.Public, "getData()");
        Object object = null;

        // The base class runs first; the three values are then written under the keys Name, Enable
        // and Protect.
        super.getData();

        thePool.setCurrentValue("Name", name.getText());
        // Checkbox states are stored as Boolean objects.
        thePool.setCurrentValue("Enable", new Boolean(enable.isSelected()));
        thePool.setCurrentValue("Protect", new Boolean(protect.isSelected()));
        function.exit();
    }
    
    
    // ------------------------------------------------------------------
    // saveDialogReference
    //
    public void saveDialogReference(SoundOptionsDialog theDialog)
    {
        // Must be called before Browse is pressed, because openSound dereferences theDialog.
        this.theDialog = theDialog;
    }

    // ------------------------------------------------------------------
    // cleanup
    //
    public void cleanup()
    {
        Function function = unit.entry(entryOf.Public, "cleanup()");
        Object object = null;

        // The panel's own cleanup runs before the references are dropped, and the base class
        // cleanup runs last.
        cPanel.cleanup();

        cPanel = null;

        thePool = null;
        rootPanel = null;

        bundle = null;

        name = null;
        browse = null;
        protect = null;
        enable = null;
        global = null;

        super.cleanup();

        function.exit();
    }
}
