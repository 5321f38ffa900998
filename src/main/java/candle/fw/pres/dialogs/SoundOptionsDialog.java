/*
 * Builds an OK/Cancel/Help dialog around a sound options panel that is loaded from a serialized
 * resource and given the caller's data pool. The constructor loads the panel, gives the panel's
 * handler a reference back to this dialog, listens to the panel's Name field, then packs and
 * centers the window. Each text edit in Name runs syncButtons, which enables OK only while the
 * name ends in .wav or .au. OK lets the panel collect its data and then takes the same
 * end-and-close path as Cancel. cleanup releases the panel and the references this dialog holds.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.PBasedPanelDataPool;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.EditEvent;
import candle.fw.pres.UIFeedbackMgr;
import candle.fw.resources.KfwBundle;
import candle.kjr.help.HelpManager;
import candle.kjr.panel.CPanel;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class SoundOptionsDialog
    extends DialogAdapter
{

    //
    // Trace Parameters 
    //
    private static Unit unit = null;
    static{
        // One trace unit is shared by all instances; each traced method below opens a Function
        // from it and closes it with exit or exitFunction before returning.
        unit = new Unit("SoundOptionsDialog",
                        "candle.fw.pres.dialogs", "1.3");
    }

    //
    // Members
    //
    private CPanel SoundOptionsPanel;
    /**
     * Data pool supplied by the caller; its -1022 initial value prefixes the title, and it is
     * passed to the panel through setData.
     */
    private PBasedPanelDataPool pool;
    private Bundle bundle;

    /**
     * Name component of the loaded panel; its document listener drives syncButtons.
     */
    private JTextField name;

    public SoundOptionsDialog ( Container comp,
                                PBasedPanelDataPool pool)
    {
        // Requests the OK_CANCEL_HELP button set from DialogAdapter; editOK, editCancel and
        // editHelp below correspond to those buttons.
        super(comp, true, EditButtonPanel.OK_CANCEL_HELP, false);
        Function function =
            unit.entry(entryOf.Public, "SoundOptionsDialog(Container, PBasedPanelDataPool)");
        Object object = null;

        // Resolved before setTitle, which reads the KFWz002001 string from it.
        bundle = KfwBundle.getBundle();

        //
        // Store parameters
        //
        this.pool = pool;

        //
        // Set title string
        //
        setTitle((String)this.pool.getInitialValue("-1022")
                 + " - "
                 + bundle.getString("KFWz002001"));  

        // loadSoundOptionsPanel also sets this field itself; a null result leaves the client pane
        // empty.
        SoundOptionsPanel = loadSoundOptionsPanel();

        if (SoundOptionsPanel != null)
        {
            getClientPane().add(SoundOptionsPanel, BorderLayout.CENTER);
        }

        //
        // Register dialog listeners
        //
        registerComponentListeners();

        //
        // Pack
        //
        super.getWindow().pack();

        //
        // Center on the screen.
        //
        centerOnScreen(null, null);
        function.exit();
    }

    // ------------------------------------------------------------------
    // registerComponentListeners
    //
    public void registerComponentListeners()
    {
        // Does nothing beyond tracing; the only listener, on the Name document, is attached in
        // loadSoundOptionsPanel instead.
        Function function =
            unit.entry(entryOf.Public, "registerComponentListeners()");
        Object object = null;

        function.exit();
    }


    // ------------------------------------------------------------------
    // deregisterComponentListeners
    //
    public void deregisterComponentListeners()
    {
        // Does nothing beyond tracing.
        Function function =
            unit.entry(entryOf.Public, "deregisterComponentListeners()");
        Object object = null;

        function.exit();
    }


    // ------------------------------------------------------------------
    // editOK
    //
    public void editOK(EditEvent event)
    {
        Function function =
            unit.entry(entryOf.Public, "editOK(EditEvent)");
        Object object = null;

        // The busy indicator covers only the panel's getData call; editCancel then ends and closes
        // the dialog, so OK shares Cancel's teardown.
        UIFeedbackMgr.setForegroundBusy((Component)getComponent(), true);

        SoundOptionsPanel.getData();

        UIFeedbackMgr.setForegroundBusy((Component)getComponent(), false);

        editCancel(event);
        function.exit();
    }

    // ------------------------------------------------------------------
    // editCancel
    //
    public void editCancel(EditEvent event)
    {
        Function function =
            unit.entry(entryOf.Public, "editCancel(EditEvent)");
        Object object = null;

        // end runs before close; OK also reaches here after the panel's data has been collected.
        end();
        close();
        function.exit();
    }

    // ------------------------------------------------------------------
    // editHelp
    //
    public void editHelp(EditEvent event)
    {
        Function function =
            unit.entry(entryOf.Public, "editHelp(EditEvent)");
        Object object = null;
        
         
        // Opens a fixed help topic key with a null second argument; the dialog itself stays open.
        HelpManager.loadTopic("kfw.dialog.sitsoundlocal", null);
        

        function.exit();
    }

    // ------------------------------------------------------------------
    // cleanup
    //
    public void cleanup()
    {
        // Base cleanup runs first; the panel is null-checked because loading may have returned
        // null, then every held reference is dropped.
        super.cleanup();

        if (SoundOptionsPanel != null)
            SoundOptionsPanel.cleanup();

        SoundOptionsPanel = null;
        bundle = null;
        pool = null;
        name = null;
    }

    public void syncButtons(DocumentEvent event)
    {
        Function function =
            unit.entry(entryOf.Public, "syncButtons(DocumentEvent)");
        Object object = null;

        // Empty default: if reading the document throws, the name stays empty, fails
        // validateFileName and OK is disabled.
        String name = "";

        try
        {
            // Reads the whole document text rather than just the change, so each insert or remove
            // rechecks the full name.
            name = event.getDocument().getText(0, event.getDocument().getLength());
        }
        catch (Exception e)
        {
        }

        boolean isValidName = SoundRecordHelper.validateFileName(name);
        // Example: typing ding.wa leaves OK disabled and the final v enables it; changing the
        // extension to anything but .wav or .au disables it again.
        buttonPanel.setEnabled(EditButtonPanel.OKAY, isValidName);

        function.exit();
    }

    private CPanel loadSoundOptionsPanel()
    {
        Function function =
            unit.entry(entryOf.Private, "loadOtherOptionsPanel()");
        Object object = null;
      
        // Assigns the field directly, so the constructor's assignment of the return value sees the
        // same panel.
        SoundOptionsPanel = KfwBundle.getBundle().getPanel("panels/SoundOptionsPanel.ser",false);
        
        
        if (SoundOptionsPanel != null)
        {
            //
            // Set the data into the panel
            //
            SoundOptionsPanel.setData(pool);

            //
            // Save Dialog reference
            //
            ((SoundOptionsPanelHandler)SoundOptionsPanel.getClassHandler()).saveDialogReference(this);

            //
            // Store component references
            //
            name = (JTextField)SoundOptionsPanel.getComponent("Name");

            //
            // Set up the dialog listeners
            //
            name.getDocument().addDocumentListener(new DocumentListener()
            {
                public void insertUpdate(DocumentEvent event)
                {
                    syncButtons(event);
                }

                public void removeUpdate(DocumentEvent event)
                {
                    syncButtons(event);
                }

                // changedUpdate reports attribute changes rather than text changes, so there is
                // nothing to validate.
                public void changedUpdate(DocumentEvent event)
                {
                }
            });
        }
        // Returns the panel, possibly null, through the trace exit.
        return (CPanel)function.exitFunction(SoundOptionsPanel);
    }
  
}
