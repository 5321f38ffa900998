package candle.fw.pres.dialogs;

import candle.fw.model.MutablePBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.EditEvent;
import candle.fw.resources.KfwBundle;
import candle.kjr.help.HelpManager;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.CPanelHandler;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.BorderLayout;
import java.awt.Container;
import java.util.ResourceBundle;

/**
 * Displays and controls the <code>OverlayPanel</code> in a separate dialog. 
 * All data 
 * is managed by a separate state. This state is initialized when the dialog is 
 * opened. 
 * 
 */
public class OverlayDialog extends DialogAdapter {
    // Internationalization properties
    private Bundle bundle;
    private ResourceBundle msgBundle;
    private PBasedPanelDataPool  thePool;
    
    private Container frame;
    private MutablePBased state;
    private PBasedModel model;
    
    private  static Unit unit = new Unit("OverlayDialog",
                                         "candle.fw.pres.dialogs",
                                         "1.3");
    
    private CPanel overlayPanel;

    /**
     * Creates the modal dialog that contains the panel
     * for setting metric overlays.
     * @param state	 the state to be used throughout the panel.
     * @param model	 the model for the framework.
     */
    public OverlayDialog(Container frame, MutablePBased state, PBasedModel model) {
        // The dialog is modal and resizable.
        super(frame,
              true,     // modal
              15,
              true);    // resizable
        Function tracer = unit.entry(entryOf.Public, "OverlayDialog(Container, MutablePBased,PBasedModel)");
        bundle = KfwBundle.getBundle();
        msgBundle = ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle");

        this.frame = frame;
        this.state = state;
        this.model = model;

        // The title and status texts come from the framework bundle keys.
        setTitle(bundle.getString("KFWz003207c"));
        setResizable(true);
        setStatus(bundle.getString("KFWz003207d"));
    
        // loadOverlayPanel also assigns overlayPanel itself; a null result leaves the client pane
        // empty.
        overlayPanel = loadOverlayPanel();
        
        // Put everything into the application dialog
        if (overlayPanel != null) {
            getClientPane().add(overlayPanel, BorderLayout.CENTER);
        }

       // This sets a fixed size rather than packing, so the panel is laid out inside 460 by 510.
       dialog.setSize(460,510);

       centerOnScreen(null, null);

       tracer.exit();
    }

    /**
     * Register listeners on components (not windows or dialogs)
     */
    public void registerComponentListeners() {
        Function tracer = unit.entry(entryOf.Public, "registerComponentListeners()");
        tracer.exit();
    }

    /**
     * Deregister listeners on components (not windows or dialogs)
     */
    public void deregisterComponentListeners() {
        Function tracer = unit.entry(entryOf.Public, "deregisterComponentListeners()");
        tracer.exit();
    }
     
    
     /**
      * Button handler for OK button - first get data via apply, then dismiss
      * dialog
      */
     public void editOK(EditEvent e) {
        Function tracer = unit.entry(entryOf.Public, "editOK(EditEvent)");
        // The dialog closes only when the apply reports success; at present updateOK is always
        // true.
        if (editApply(e, true)) {
            editCancel(e);
        }
        tracer.exit();
    }

    /**
     * Button handler for Apply button
     */
    public void editApply(EditEvent e) {
        Function tracer = unit.entry(entryOf.Public, "editApply(EditEvent)");
        editApply(e, true);
        tracer.exit();
    }

    /**
     * The boolean parameter is ignored; it only gives this overload a different signature from the
     * void editApply handler.
     */
    public boolean editApply(EditEvent e, boolean dummy) {
        Function tracer = unit.entry(entryOf.Public, "editApply(EditEvent, boolean)");
        boolean updateOK = true;
        
        // Get the update into the state
        CPanelHandler theHandler = overlayPanel.getClassHandler();
        if (theHandler instanceof OverlayPanelHandler) {
            ((OverlayPanelHandler)theHandler).updateStateFromComponent();
        }
              
        return tracer.exitFunction(updateOK);
    }

    /**
     * Button handler for Cancel button
     */
    public void editCancel(EditEvent e) {
        Function tracer = unit.entry(entryOf.Public, "editCancel(EditEvent)");
        end();
        close();
        tracer.exit();
    }

    /**
     * Button handler for Help button
     */
    public void editHelp(EditEvent e) {
        Function tracer = unit.entry(entryOf.Public, "editHelp(EditEvent)");
        HelpManager.loadTopic("kfw.dialog.overlay",null);
        tracer.exit();
    }

    /**
     * handle final release of dialog
     */
    public void cleanup() {
        super.cleanup();

        // The overlay panel is released before its reference is dropped.
        if (overlayPanel != null) {
            overlayPanel.cleanup();
        }

        // null dialog fields
        overlayPanel = null;
        thePool = null;
        frame = null;
        bundle = null;
        msgBundle = null;
        
        state = null;
        model = null;
    }
    
    /**
     *  Bring up the overlay panel. This involves setting up the handler for that panel
     *  to pass it information about its parent dialog, framework state and data. 
     */
    private CPanel loadOverlayPanel() {
        Function tracer = unit.entry(entryOf.Private, "loadOverlayPanel()");
        overlayPanel = KfwBundle.getBundle().getPanel("panels/OverlayPanel.ser", false);
        if (overlayPanel != null) { 
            // pass state, model, dialog and pool to the panel's handler
            CPanelHandler aHandler = overlayPanel.getClassHandler();
            // State, model and the dialog are handed over only when the handler is an
            // OverlayPanelHandler; any other handler is left unconfigured.
            if (aHandler instanceof OverlayPanelHandler) {
            	((OverlayPanelHandler)aHandler).setState(state);
                ((OverlayPanelHandler)aHandler).setModel(model);
                ((OverlayPanelHandler)aHandler).setDialog(this);
                // thePool is never assigned in this class, so the handler receives null here.
                aHandler.setData(thePool);
            }
        }
        return (CPanel)tracer.exitFunction(overlayPanel);
    }

}
