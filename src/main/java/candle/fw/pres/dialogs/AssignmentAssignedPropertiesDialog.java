/*
 * Modal dialog that edits three check-box properties held in a PBasedPanelDataPool. The
 * constructor loads a serialized panel, takes its AssignmentAssignedPropertiesPanelHandler and
 * passes it the pool, which fills in the boxes. OK makes the handler write the box states back
 * into the pool before end(); Cancel ends without writing. Help opens the dialog's help topic.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.PBasedPanelDataPool;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.EditEvent;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.kjr.help.HelpManager;
import candle.kjr.panel.CPanel;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;


/**
 * This class implements required functionality for the 
 * "Assigned Properies" of Assignment.
 * 
 */
public class AssignmentAssignedPropertiesDialog extends DialogAdapter implements KfwIds
{
    
    private boolean okPressed                                    = false;
    /**
     * Set only when the serialized panel loads; if it does not, this stays null and the client
     * pane stays empty.
     */
    private AssignmentAssignedPropertiesPanelHandler handler     = null;
    public static final String copyright = "Licensed Materials-Property of Example Corp\n5724-C04\nCopyright Example Corp 1998,2021 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/Example Corp";
    private static Unit unit = null;
    private static final Bundle bundle;
    static
    {
        unit = new Unit("AssignmentAssignedPropertiesDialog", "candle.fw.pres.dialogs", "1.3");
        bundle = KfwBundle.getBundle();
    }
    
    
    
    /**
     * Constructs a modal AssignmentAssignedProperties dialog.
     *
     * @param owner the <code>Container</code>'s parent
     */
    public AssignmentAssignedPropertiesDialog(Container owner, PBasedPanelDataPool dataPool)
    {
        // Created with no buttons; the button panel is then rebuilt with OK, Cancel and Help, in
        // that order.
        super(owner, true, EditButtonPanel.NO_BUTTONS, false);
        Function function = unit.entry(entryOf.Public, "AssignmentAssignedPropertiesDialog(Container, PBasedPanelDataPool)");

        // Get the button panel and reset what buttons are shown up.
        EditButtonPanel buttonPanel = getButtonPanel();
        Array buttonArray = new Array();
        buttonArray.add(new Integer(EditButtonPanel.OKAY));
        buttonArray.add(new Integer(EditButtonPanel.CANCEL));
        buttonArray.add(new Integer(EditButtonPanel.HELP));
        buttonPanel.setButtonPanel(buttonArray);

        setTitle(bundle.getString("ASSIGNMENT_ASSIGNED_PROPERTIES"));
        
        // If the bundle returns no panel, the handler is never set and no data is loaded.
        CPanel panel = bundle.getPanel("panels/AssignmentAssignedPropertiesPanel.ser", false);
        if (panel != null)
        {
            handler = (AssignmentAssignedPropertiesPanelHandler)panel.getClassHandler();        
            // setData is called after the panel has been taken from the bundle, so the handler's
            // check boxes are already looked up when the values are applied.
            handler.setData(dataPool);
            getClientPane().add(panel, BorderLayout.CENTER);
        }
        
        setResizable(true);
        dialog.setModal(true);
        // Fixed size of 400 x 200, then centred on the screen.
        getWindow().setSize(new Dimension(400, 200));
        centerOnScreen(null, null);

        function.exit();
    }

    public void editOK(EditEvent event)
    {
        Function function = null;
        function = unit.entry(entryOf.Public, "editOK(EditEvent)");
		// Copies the check-box states into the pool before the dialog ends, so the caller sees the
		// edited values.
		handler.getData();
        end();
        function.exit();
    }

    public void editHelp(EditEvent event)
    {
		Function function = null;
		function = unit.entry(entryOf.Public, "editHelp(EditEvent)");
		HelpManager.loadTopic("kfw.dialog.assignmentassignedproperties", null);
		function.exit();
    }

    public void editCancel(EditEvent event)
    {
		Function function = null;
		function = unit.entry(entryOf.Public, "editCancel(EditEvent)");
		// Ends without calling getData, so the pool keeps the values setData left there.
		end();
		function.exit();
	}

    /**
     * Moves focus to the first check box through the handler and returns null, so no component is
     * handed back to the caller.
     */
    protected Component getInitialFocusComponent()
    {
        if (handler!=null)
            handler.setFocus();
        return null;
    }

    /**
     * Cleanup the resources used by this dialog.
     */
    public void cleanup()
    {
		Function function = null;
		function = unit.entry(entryOf.Public, "cleanup()");
		// Base-class cleanup runs first, and the dialog is closed afterwards.
		super.cleanup();
		close();
		function.exit();
    }
}
