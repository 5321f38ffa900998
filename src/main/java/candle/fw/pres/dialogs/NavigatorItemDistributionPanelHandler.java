package candle.fw.pres.dialogs;

import candle.fw.model.UserManager;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.ResString;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Pair;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * This class provides for managing Navigator specific Distribution panel.
 *
 * @version 1.0
 */

public class NavigatorItemDistributionPanelHandler extends DistributionPanelHandler 
		implements DistributionPanelListener, ActionListener
{
	private static Unit unit = null;

	static {
	    unit = new Unit("NavigatorItemDistributionPanelHandler", "candle.fw.pres.dialogs", "1.0");
	}

	/**
	 * This is the dialog we're participating with
	 */
    public NavigatorItemPropertiesDialog dialog = null;
	private JButton editMSL;


    /**
     * Initialize panel and add the button for editing managed system lists.
     */
    public void afterPanelBuilt()
    {
    	Function function = unit.entry( entryOf.Public, "afterPanelBuilt()");
    	super.afterPanelBuilt();
    	editMSL  = new JButton(ResString.getString("EDITMSYSLIST"));
    	// Without the managed system view permission the button is shown disabled and has no
    	// listener, so it cannot start the editor.
    	if(!UserManager.getCurrentUser().isPermitted("KFW/MANSYSTEM/*/VIEW"))
    	{
    		editMSL.setEnabled(false);
    	}
    	else
    	{
    	 	editMSL.addActionListener(this);
    	}
    	GridBagConstraints gbc = new GridBagConstraints();
    	// Placed in column 2, row 6 of the base pane, right aligned, taking spare width without
    	// stretching.
    	gbc.gridx       = 2;
        gbc.gridy       = 6;
        gbc.gridwidth   = 1;
        gbc.gridheight  = 1;
        gbc.weightx     = 1.0;
        gbc.weighty     = 0.0;
        gbc.anchor      = GridBagConstraints.LINE_END;
        gbc.fill        = GridBagConstraints.NONE;
        basePane.add(editMSL, gbc);
    	function.exit();
    }

	/**
	 * Forwards the modified assigned list to the dialog.
	 * @param assignedSystemList
	 */
	public void assignedListModified(Array assignedSystemList)
	{
        // dialog must be set through setDialog first, otherwise this throws a
        // NullPointerException.
        dialog.assignedListModified(assignedSystemList);
	}

	/**
	 * Set up dialog context for back access.
	 * @param ad	DialogAdapter (ie, this class is a bit generic)
	 */
	void setDialog(DialogAdapter ad)
	{
		dialog = (NavigatorItemPropertiesDialog)ad;
	}
	/**
	 * This method is used to add the distributionlistener
	 */
    	
	protected void registerComponentListeners()
	{
		Function function = unit.entry( entryOf.Private, "registerComponentListeners()");
		super.registerComponentListeners();
		// The handler listens to its own distribution events so list changes are forwarded to the
		// dialog.
		this.addDistributionPanelListener(this);
		function.exit();
	}
	/**
	 * This method is used to remove the distributionlistener
	 */
	protected void deregisterComponentListeners()
	{
		Function function = unit.entry( entryOf.Private, "deregisterComponentListeners()");
		// The listener is removed before the superclass deregisters, the reverse of registration
		// order.
		this.removeDistributionPanelListener(this);
		super.deregisterComponentListeners();
		function.exit();
	}
	/**
	 * This method is used to handle the actionevent
	 */
	public void actionPerformed(ActionEvent evnt)
	{
		Function function = unit.entry( entryOf.Private, "actionListener(ActionEvent)");
		if(evnt.getSource() == editMSL)
		{
		     launchMSLEditor();
		}
		else
		{
			super.actionPerformed( evnt );
			dialog.updateButtonPanel();
		}
		function.exit();		
	}
	/**
	 * This method is used to launch  Edit MSL Editor
	 */
	protected void launchMSLEditor()
	{
		Function function = unit.entry( entryOf.Public, "launchMSLEditor()");
        Pair returnedvalue = super.editMSLs(dialog.getClientPane(), null);
        // Only a true first value means the editor applied changes; otherwise the panel is left as
        // it is.
        if(((Boolean)returnedvalue.first).booleanValue())
			{
				//deal with added items
				Array added = (Array) returnedvalue.second;

				if(added != null)
				{
					// Added lists are filtered against the pool's initial "ASSIGNED_LIST", and
					// nothing is done when that is absent.
					Array assignedSystemList = (Array)thePool.getInitialValue( "ASSIGNED_LIST" );
					if( assignedSystemList != null)
					{
						filterRemoved(added, assignedSystemList);
					}
				}
				//reload the panel from the pool
                this.setData(thePool);
			}
		function.exit();
	}
	
	
	
	
	
}
