/*
 * Shows a serialized pullsize panel in a modal dialog with OK, Cancel and Help buttons, and passes
 * the caller's PBasedPanelDataPool to the panel's handler. The constructor loads the panel, sizes
 * and centres the dialog, and fills the panel from the pool. If the panel can't be loaded, the
 * constructor throws instead. OK checks the handler's isValid, writes the panel data back through
 * getData, and then closes the dialog.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.PBasedPanelDataPool;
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

import com.objectspace.jgl.Array;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;

/**
 * Dialog that displays the pullsize panel.
 */
public class PullsizeDialog extends DialogAdapter {
    
    private static Unit unit = new Unit("PullsizeDialog", "candle.fw.pres.dialogs", "1.4");

    
    private Bundle bundle;
    
    /**
     * Set only when the panel loads. editOK uses it, so it has to be set before OK can be pressed.
     */
    private PullsizePanelHandler handler = null;
    
    private CPanel panel;
    
    private PBasedPanelDataPool panelDataPool;
    
    private String helpId;
    
    
    /**
     * Construct a new pullsize dialog.
     */
    public PullsizeDialog(Dialog parent, String title, PBasedPanelDataPool panelDataPool, String helpId) {
        // Starts with no buttons; the button panel is filled in below.
        super(parent, true, EditButtonPanel.NO_BUTTONS, false);
        
        bundle = KfwBundle.getBundle();
        handler = null;
        
        this.panelDataPool = panelDataPool;
        
        // Trace
        Function tracer = unit.entry(candle.kjr.trace.entryOf.Public, "PullsizeDialog(Container)");
        
        // Set up the buttons: OK, Cancel and Help
        EditButtonPanel bp = getButtonPanel();
        // Buttons are added in the order OK, Cancel, Help.
        Array array = new Array();
        array.add(new Integer(EditButtonPanel.OKAY));
        array.add(new Integer(EditButtonPanel.CANCEL));
        array.add(new Integer(EditButtonPanel.HELP));
        bp.setButtonPanel(array);

        // Set properties of this
        setTitle(title);
        setResizable(true);

        // Load the panel, fill in the dialog, and configure accordingly
        panel = bundle.getPanel("panels/PullsizePanel.ser", false);
        if (panel != null) {
            getClientPane().add(panel, BorderLayout.CENTER);
            // Packing before centring makes the centring use the size that fits the panel.
            getWindow().pack();
            centerOnScreen(null, null);
            // The panel's class handler is cast to PullsizePanelHandler.
            handler = (PullsizePanelHandler)panel.getClassHandler();
            registerComponentListeners();
            
            // Propagate the setData call to the panel.
            if (handler != null) {
            	// Fills the panel from the pool when the dialog opens; editOK later writes any
            	// changes back.
            	handler.setData(this.panelDataPool);
            }
         
        }
        else {
            if (tracer.isTracing(classOf.Error)) {
                tracer.print("Error: Construction of PullsizeDialog has failed");
            }
            // Without the panel the dialog can't be used, so construction fails here, and helpId
            // is never set.
            throw new FailedOperationException();
        }

        this.helpId = helpId; 
        tracer.exit();
    }

    
    /**
     *  Handler for the OK button. Stores the panel data if it is valid and
     *  closes the dialog.
     */
    public void editOK(EditEvent e) {
        Function tracer = unit.entry(candle.kjr.trace.entryOf.Public, "editOK(EditEvent)");

		// If the data is not valid, nothing is stored and the dialog stays open.
		if(handler.isValid()){
			// Retrieve data.
			UIFeedbackMgr.setForegroundBusy((Component)getComponent(),true);
			// Writes the panel's values into the pool. The busy cursor is shown only while this
			// runs.
			handler.getData();
			UIFeedbackMgr.setForegroundBusy((Component)getComponent(),false);
			// Close the dialog.
			editCancel(e);
		}

        tracer.exit();
    }

    /**
     * Handler for the Cancel button
     */
    public void editCancel(EditEvent e) {
        Function tracer = unit.entry(candle.kjr.trace.entryOf.Public, "editCancel(EditEvent)");
        // OK ends and closes the dialog the same way, through this method, after storing the data.
        end();
        close();
        tracer.exit();
    }

    /**
     * Handler for the Help button
     */
    public void editHelp(EditEvent e) {
        Function tracer = unit.entry(candle.kjr.trace.entryOf.Public, "editHelp(EditEvent)");
        // When no help id was given, Help does nothing.
        if (helpId != null) {
            HelpManager.loadTopic(this.helpId,null);
        }
        tracer.exit();
    }


    /**
     * Cleans up the panel and drops the pool and handler references, so the edit handlers can't be
     * used afterwards.
     */
    public void cleanup() {
        super.cleanup();
        if (panel!=null) {
            panel.cleanup();
        }
        panel = null;
        this.panelDataPool = null;
        handler = null;
    }
}
