package candle.fw.pres.dialogs;

import candle.fw.model.MutablePBased;
import candle.fw.model.PBasedTree;
import candle.fw.pres.adapters.TreeAdapter;
import candle.kjr.swing.OrderedModel;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * This class provides for managing Navigator specific Assignment panel.
 *
 * @version 1.0
 */

public class NavigatorItemAssignmentPanelHandler extends AssignmentPanelHandler implements ActionListener
{
    private static final java.lang.String IBMCopyright = "Licensed Materials-Property of Example Corp\n"
                         +
            "5724-C04\n" + "Copyright Example Corp 1998,2021 All Rights Reserved\n"
                         + "US Govt Users Restricted Rights-Use," +
            "duplication or\n" + "disclosure restricted by GSA ADP Schedule " +
            "Contract w/Example Corp";
    private static Unit unit = null;

    static {
        unit = new Unit("NavigatorItemAssignmentPanelHandler",
                        "candle.fw.pres.dialogs",
                        "1.0");

    }
    /**
     * Button to display Assigned/Sub-navigator properties
     */
    private JButton buttonAssignedProperties = null;

/**
 * Action events handler for buttons and such
 *
 * @param event  action event passed
 */
    public void actionPerformed( ActionEvent event )
        {
        Function function = unit.entry( entryOf.Public, "actionPerformed(ActionEvent)");
        // dispatch
    	// this should always be a JButton
        if ( (JButton)event.getSource( ) == buttonAssignedProperties)
            doAssignedProperties( event );
        else
        	super.actionPerformed(event);
        function.exit();
        }
/**
 * Button handler for Assigned/sub-navigator properties
 *
 * @param event  action event passed
 */
    public void doAssignedProperties(ActionEvent event)
    {
    	Function function = unit.entry( entryOf.Public, "doAssignedProperties(ActionEvent)");
    	// Assumes dialog is a NavigatorItemPropertiesDialog; the button panel is refreshed after
    	// the modal properties dialog closes.
    	new AssignmentAssignedPropertiesDialog(((NavigatorItemPropertiesDialog)dialog).getClientPane(), dataPool).setVisible(true);
    	((NavigatorItemPropertiesDialog)dialog).updateButtonPanel();
    	function.exit();
    }

/**
 *  Adds the assigned properties button above the assigned list when assigned buttons are shown.
 */
    public void afterPanelBuilt()
    {
        Function function = unit.entry( entryOf.Public, "afterPanelBuilt()");
        super.afterPanelBuilt();
        
        // The navigator item's assignment tab always has the button, which enableTabComponents
        // and modelModified use.
        showAssignedButtons = true;
        if( showAssignedButtons )
        {
        	buttonAssignedProperties = new JButton(new ImageIcon(imageBundle.getImage("ASSIGNED_PROPERTIES")));
            buttonAssignedProperties.setMargin(new java.awt.Insets(0,0,0,0));
            buttonAssignedProperties.setOpaque(false);
            buttonAssignedProperties.addActionListener(this);
          	buttonAssignedProperties.setToolTipText(bundle.getString("ASSIGNED_PROPERTIES"));
            // Starts disabled; enableTabComponents and modelModified enable it once the assigned
            // list has at least one entry.
            buttonAssignedProperties.setEnabled(false);
            // move the assigned list down a row to make room for the button
            
            GridBagConstraints listAt = ( (GridBagLayout) panelAssigned.getLayout()).getConstraints(
                    scrollAssigned);
            listAt.gridy = 1;
            ( (GridBagLayout) panelAssigned.getLayout()).setConstraints(scrollAssigned, listAt);
       
               GridBagConstraints gridBagConstraints = new GridBagConstraints();
               gridBagConstraints.gridx = 0;
               gridBagConstraints.gridy = 0;
               gridBagConstraints.anchor = GridBagConstraints.EAST;
               
               panelAssigned.add(buttonAssignedProperties, gridBagConstraints);
        	
        }
        
        function.exit();
    }
    /**
     * Adjust the enabled state of the components.
     */
    public void enableTabComponents()
    {
    	Function function = unit.entry(entryOf.Public, "enableTabComponents()");
    	super.enableTabComponents();
        // Enabled only with modify permission and at least one assigned item.
        buttonAssignedProperties.setEnabled(modifyPermitted && omAssigned.getSize() >= 1);
        function.exit();
    }
    /**
     * The model has been modified so notification thru dialogAdapter.
     * @param upEnabled	true if enabled
     */
    protected void modelModified(boolean upEnabled)
    {
    	Function function = unit.entry(entryOf.Public, "modelModified(boolean)");
    	if(upEnabled)
    		{
    			((NavigatorItemPropertiesDialog)dialog).updateModelFromClient();
    			if( omAssigned.getSize() >= 1 )
    				buttonAssignedProperties.setEnabled(true);
    			else
    				buttonAssignedProperties.setEnabled( false );
    		}
    	((NavigatorItemPropertiesDialog)dialog).updateButtonPanel();
    	function.exit();
    }
	/**
	 *	Adds objects to the assigned list through the navigator item properties dialog.
	 *  The passed model and array are not used; the assigned model is always the target.
	 *  @param includeCurrent	Include the current object when retrieving children from tree
	 *	@param anAdapter	    The TreeAdapter class that knows how to convert current tree/node to virtual MVC objects
	 *  @param aTree			The PBasedTree whose data is managed by the adapter class
	 */
    protected void addObjects(OrderedModel aModel, boolean includeCurrent, TreeAdapter anAdapter, PBasedTree aTree, Array aVector, String aName, String otsName, String anIncoming, boolean endFolder, candle.fw.model.MutablePBased parentNode, String newName)
    {
    	// The given model, array and endFolder are replaced by omAssigned, null and true, so all
    	// additions go to the assigned list.
    	Function function = unit.entry(entryOf.Public, "addObjects(OrderedModel,boolean,TreeAdapter,PBasedTree,String,String,String,boolean,MutablePBased,String)");
    	((NavigatorItemPropertiesDialog)dialog).addObjects(omAssigned, includeCurrent, anAdapter, aTree, null, aName, otsName, anIncoming, true, parentNode, newName);
    	function.exit();
    }
	/**
	 * Set the busy state for this panel
	 */
	public void setBusy(boolean busy)
	{
		Function function = unit.entry(entryOf.Public, "setBusy(boolean)");
		((NavigatorItemPropertiesDialog)dialog).setBusy(busy);
		function.exit();
	}
}
