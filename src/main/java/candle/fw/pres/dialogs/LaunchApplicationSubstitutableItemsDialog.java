package candle.fw.pres.dialogs;

import candle.fw.model.PBasedPanelDataPool;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.EditEvent;
import candle.fw.resources.KfwBundle;
import candle.fw.util.FailedOperationException;
import candle.kjr.help.HelpManager;
import candle.kjr.panel.CPanel;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;

/**
 * Dialog that shows the substitutable items panel for launching an application
 */
public class LaunchApplicationSubstitutableItemsDialog
        extends DialogAdapter
{
    /** trace unit
     * 
     */
    private static Unit unit = null;

    static
    {
        //
        // Traces Initialization
        //
        unit = new Unit("LaunchApplicationSubstitutableItemsDialog",
                "candle.fw.pres.dialogs", "1.6");
    }

    /** Bundle where resources are obtained from
     *  
     */
    private Bundle bundle = KfwBundle.getBundle();
    
    /** the panel handler
     *  
     */
    private LaunchApplicationSubstitutableItemsPanelHandler handler = null;

    /** the panel data
     *  
     */
    private PBasedPanelDataPool panelDataPool;

    /** the panel
     *  
     */
    private CPanel panel;

    /** Constructor
     *  
     * @param parent the parent container
     * @param title the dialog title
     * @param panelDataPool the data shown in the panel
     */
    public LaunchApplicationSubstitutableItemsDialog(Container parent,
            String title, PBasedPanelDataPool panelDataPool)
    {
        // Modal dialog without buttons; the meaning of the remaining flag is defined by DialogAdapter
        // and is passed as given.
        super(parent, true, EditButtonPanel.NO_BUTTONS, false);
        Function f = unit.entry(entryOf.Public,
                "LaunchApplicationSubstitutableItemsDialog(Container,String,PBasedPanelDataPool)");

        // save the panel settings model and set the display model
        //
        this.panelDataPool = panelDataPool;

        EditButtonPanel buttonPane = getButtonPanel();

        // load the buttons for the dialog
        Array buttons = new Array();
        // Button codes 1, 2 and 8 are handed to the button panel in this order; the panel decides
        // which button each code shows and in which order they appear.
        buttons.add(new Integer(EditButtonPanel.OKAY));
        buttons.add(new Integer(EditButtonPanel.CANCEL));
        buttons.add(new Integer(EditButtonPanel.HELP));
        buttonPane.setButtonPanel(buttons);

        // set the dialogs 'look and feel'
        setTitle(title);
        setResizable(true);
        setSize(new Dimension(400, 600));

        // try to load the panel
        panel = bundle.getPanel("panels/LaunchApplicationSubstitutableItemsPanel.ser", false);
        // A missing panel resource leaves the dialog without content, so construction fails with
        // FailedOperationException instead of returning a dialog that cannot be used.
        if (panel != null)
        {
            // put the panel in the center of the dialog
            getClientPane().add(panel, BorderLayout.CENTER);
            //
            // CONS: center the dialog on screen to
            // ensure that it is shown in a visible position.
            centerOnScreen(null, null);

            // reference the panel handler for later needs
            handler = (LaunchApplicationSubstitutableItemsPanelHandler) panel.getClassHandler();

            // register component listeners for the OK and CANCEL buttons
            // or any other button that is present
            registerComponentListeners();

            // set dialog and data
            // reference the panel in the edit panel class handler
            if (handler != null)
            {
                // The handler is told which dialog it serves before it gets the data, so setData
                // can already rely on that link.
                handler.setDialog(this);
                // set the data in the panel
                handler.setData(panelDataPool);
            }
        }
        else
        {
            // some error trace
            if (f.isTracing(classOf.Error))
            {
                f.print("Error: Construction of LaunchApplicationSubstitutableItemsDialog has failed");
            }
            // The entry trace is never exited on this path because the exception leaves the
            // constructor before f.exit() is reached.
            throw new FailedOperationException();
        }
        f.exit();
    }

    /** Action to invoke when OK button is pressed
     * 
     * @param ee_Event the event from the button
     */
    @Override
    public void editOK(EditEvent ee_Event)
    {
        // Only OK copies the tree selection back into the data pool; Cancel closes without calling
        // getData, so the pool keeps its earlier value.
        Function f = unit.entry(entryOf.Public, "editOK(EditEvent)");

        // ask panel to retrieve data from controls
        // to set it into the display model
        panel.getData();

        //
        // CONS: End any processing that was happening...
        //
        end();

        //
        // CONS: close this dialog
        //
        close();
        f.exit();
    }

    /** Action to invoke when Cancel button is pressed
     * 
     * @param ee_Event the event from the button
     */
    @Override
    public void editCancel(EditEvent ee_Event)
    {
        Function f = unit.entry(entryOf.Public, "editCancel(EditEvent)");

        end();
        close();
        f.exit();
    }

    /**
     * Action to invoke when the Help button is pressed
     * 
     * @param ee_Event the event from the button
     */
    @Override
    public void editHelp(EditEvent ee_Event)
    {
        // The help topic key is fixed and shared with other launch dialogs that use the same key.
        Function f = unit.entry(entryOf.Public, "editHelp(EditEvent)");

        // Call for the Help Manager to display the topic associated
        // with this dialog.
        //
        HelpManager.loadTopic("kfw.dialog.launchattribute", null);
        f.exit();
    }

    /** release memory
     * 
     */
    @Override
    public void cleanup()
    {
        // Fields are cleared after the superclass cleanup; the panel is cleaned up before its
        // reference is dropped, so its handler can still release its own parts.
        super.cleanup();
        if (panel != null)
        {
            panel.cleanup();
        }
        panel = null;
        panelDataPool = null;
        handler = null;
    }
}
