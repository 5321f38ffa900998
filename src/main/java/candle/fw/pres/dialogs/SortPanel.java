/*
 * Implements a sort settings page for a table. setEditAdapter builds an activation check box, a
 * single-choice list of the table's column names and an ascending/descending pair. It must run
 * before the update methods, which use those components. updateStateFromComponent writes the
 * choices into the edit state as a three-item Array of activate flag, column name and ascending
 * flag, held in a property set under key -4050. updateComponentFromState reads that Array back by
 * position. The order controls follow the check box through showControls, which is called on
 * setup, on each check box action and on each state load.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.MutablePBased;
import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTable;
import candle.fw.model.PropertySet;
import candle.fw.pres.EditAdapter;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;

/**
 *	SortPanel
 */
public class SortPanel extends SettingsPanel implements ActionListener
{
	static Unit unit = null;
	static
	{
		unit = new Unit ("SortPanel","candle.fw.pres.dialogs","1.1");
	}

	//-- Instance Variables ---------------------------------------------------
	private transient JCheckBox activateCB;
	private transient JList attrList;
	private transient ButtonGroup group;
	private transient JRadioButton asndButton;
	private transient JRadioButton dsndButton;
	/**
	 * Working copies of the three values stored in the sort Array, in the same order.
	 */
	private transient boolean isActivate;
	private transient boolean isAscending;
	private transient String sortAttrName;

	//-- Constructors ---------------------------------------------------------
	public SortPanel ()
	{
		Function func = unit.entry (entryOf.Public, "SortPanel()");
		func.exit();
	}

	//-- Interface: SettingsPanel -----------------------------------------------------
	public void setEditAdapter (EditAdapter edit)
	{
		Function func = unit.entry (entryOf.Public, "setEditAdapter(EditAdapter)");

		PBasedTable table = null;

		// Only a PBasedTable model yields a table. With any other model, or with a null edit
		// state, the method logs and then throws NullPointerException.
		if (edit.getEditModel () instanceof PBasedTable)
			table = (PBasedTable) edit.getEditModel ();

		state = edit.getEditState ();		

		if ((state != null)&&(table != null))
		{
			title = new String ("Sort");
			activateCB = new JCheckBox ("Activate Sorting", false);
			activateCB.setName ("SortPanel.activateCB");
			activateCB.addActionListener (this);
			activateCB.setBorder (new EmptyBorder (10, 10, 5, 5));
			JPanel sortPanel = new JPanel (new FlowLayout (FlowLayout.LEFT));
			sortPanel.setBorder (BorderFactory.createTitledBorder ("Sorting Attribute"));
			Vector items = new Vector();
			int columnCount = table.getColumnCount ();
			String selectedItem = null;
			for (int i=0;i<columnCount;i++)
			{
				// Each column's display property becomes a list item; columns without one are
				// skipped, and the first item found is preselected. For example, columns named
				// null, Name and Size give the list Name, Size with Name selected.
				String item = (String)((PBased)table.getColumn (i)).getProperty ("-1022");
				if (item != null)
				{
					items.addElement (item);
					if (func.isTracing (classOf.Detail))
						func.print ("Added List Item : " + item);
					if (selectedItem == null)
						selectedItem = item;
				}
			}
			attrList = new JList (items);
			attrList.setSelectionMode (ListSelectionModel.SINGLE_SELECTION);
			if (selectedItem != null)
				attrList.setSelectedValue (selectedItem, true);
			sortPanel.add (attrList);

			JPanel orderPanel = new JPanel (new GridLayout (2,1));
			orderPanel.setBorder (BorderFactory.createTitledBorder ("Order"));
			// The group keeps exactly one of the two order buttons selected.
			group = new ButtonGroup ();
			asndButton = new JRadioButton ("Ascending", true);
			group.add (asndButton);
			dsndButton = new JRadioButton ("Decending", false);
			group.add(dsndButton);
			orderPanel.add (asndButton);
			orderPanel.add (dsndButton);

			GridBagLayout	  gbLayout = new GridBagLayout ();
			GridBagConstraints	gbConstraints = new GridBagConstraints ();
			setLayout ( gbLayout );
			setBorder (new EmptyBorder (5, 5, 5, 5));

			gbConstraints.anchor = GridBagConstraints.NORTHWEST;
			gbConstraints.fill   = GridBagConstraints.NONE;
			gbConstraints.weightx = gbConstraints.weighty = 0.0 ;
			SettingsPanel.add (this, activateCB, gbLayout, gbConstraints, 1,1,2,1);

			// The same 120 by 160 size caps both the attribute box and the order box.
			Dimension dimension = new Dimension (120 , 160); 
			gbConstraints.anchor = GridBagConstraints.NORTHWEST;
			gbConstraints.fill   = GridBagConstraints.NONE;
			gbConstraints.weightx = gbConstraints.weighty = 1.0;
			sortPanel.setMaximumSize (dimension);
			SettingsPanel.add (this, sortPanel, gbLayout, gbConstraints, 1,2,1,6);

			gbConstraints.anchor = GridBagConstraints.NORTHWEST;
			gbConstraints.fill   = GridBagConstraints.NONE;
			gbConstraints.weightx = gbConstraints.weighty = 1.0;
			orderPanel.setMaximumSize (dimension);
			SettingsPanel.add (this, orderPanel, gbLayout, gbConstraints, 2,2,1,6);

			gbConstraints.fill   = GridBagConstraints.BOTH;
			SettingsPanel.add (this, Box.createRigidArea (new Dimension (5, 5)), gbLayout, gbConstraints, 3,2,0,6);

			gbConstraints.fill   = GridBagConstraints.BOTH;
			gbConstraints.ipady = 0;
			SettingsPanel.add (this, Box.createRigidArea (new Dimension (5,5)), gbLayout, gbConstraints, 1,7,0,0);

			// Preferred, minimum and maximum sizes are equal, which fixes the panel at 240 by 200.
			Dimension dim = new Dimension (240,200);
			setPreferredSize (dim);
			setMinimumSize (dim);
			setMaximumSize (dim);

			// The check box starts unchecked, so the order controls start disabled to match it.
			showControls (false);
			func.exit();
		}
		else
		{
			if (func.isTracing (classOf.Error))
				func.print ("Error: state is null.");
			throw new NullPointerException ();
		}
	}
	//-- Setting Panel -----------------------------------------------------
	/**
	 *	Update state from the control
	 *	@return none
	 */
	public void updateStateFromComponent ()
	{
		Function func = unit.entry(entryOf.Public,"updateStateFromComponent()");

		if (state == null)
		{
			if (func.isTracing (classOf.Error))
				func.print ("Error : Null State pointer, can't update state");
			func.exit();
			return;
		}

		isActivate = activateCB.isSelected ();
		isAscending = asndButton.isSelected ();
		// If reading the selection throws, sortAttrName keeps its previous value.
		try
		{
			sortAttrName = (String) attrList.getSelectedValue ();
		}
		catch (Exception ex)
		{
			if (func.isTracing (classOf.Error))
				func.print ("EXCEPTION: Failed to get selectedListItem; exception ignored.");
		}
		MutablePBased filter = (MutablePBased) state.getProperty ("-4050");
		MutablePBased filterDef = null;

		// The positions matter: updateComponentFromState reads the flag at 0, the name at 1 and
		// the order at 2.
		Array sort = new Array ();
		sort.add (new Boolean (isActivate));
		// An empty name is stored when no list item is selected.
		sort.add (new String (sortAttrName != null ? sortAttrName : ""));
		sort.add (new Boolean (isAscending));

		if (func.isTracing (classOf.Detail))
			func.print ("The new settings are : " + sort.toString ());
	
		// An existing filter set is updated in place. Otherwise a new PropertySet holding only the
		// sort is stored in the state.
		if (filter != null)
		{
			filter.putProperty ("-4058", sort);
		}
		else
		{
			if (func.isTracing (classOf.Detail))
				func.print ("Filter Pointer is null. Creating a new Filter Definition ...");
			filterDef = new PropertySet ();
			filterDef.putProperty ("-4058",sort);
			state.putProperty ("-4050", filterDef);
		}
		func.exit();		
	}

	/**
	 *	Update Panel's component from the state.
	 *	If state pointer is null, method returns without updating the control.
	 *	@return none
	 */
	public void updateComponentFromState ()
	{
		Function func = unit.entry (entryOf.Public, "updateComponentFromState()");

		if (state == null)
		{
			if (func.isTracing (classOf.Error))
				func.print ("Error : Null State pointer, can't update component");
			func.exit();
			return;
		}
		// The defaults are inactive, ascending, and the list's current selection. They stay in
		// force when no filter or sort Array is stored, or when the Array has fewer than three
		// items.
		isActivate = false;
		isAscending = true;
		sortAttrName = (String) attrList.getSelectedValue ();

		MutablePBased filter = (MutablePBased) state.getProperty ("-4050");
		Array sort = null;
		if (filter != null)
			sort = (Array) filter.getProperty ("-4058");
		if (sort != null)
		{
			if (func.isTracing (classOf.Detail))
				func.print ("current Settings are : " + sort.toString ());
			if (sort.size () >=3)
			{
				isActivate = ((Boolean)sort.at (0)).booleanValue ();
				sortAttrName = (String)sort.at (1);
				isAscending = ((Boolean)sort.at (2)).booleanValue ();
			}
		}
		else
			if (func.isTracing (classOf.Detail))
				func.print ("Using Default Values and Default Selection");

		activateCB.setSelected (isActivate);
		// An empty name, as written when nothing was selected, leaves the list selection
		// unchanged.
		if (sortAttrName != null && sortAttrName.length () >0)
			try
			{
				attrList.setSelectedValue (sortAttrName, true);
			}
			catch (Exception ex)
			{
				if (func.isTracing (classOf.Error))
					func.print ("EXCEPTION: Failed to selectListItem; exception ignored: " + sortAttrName);
			}
		asndButton.setSelected (isAscending);
		dsndButton.setSelected (!isAscending);
		// Needed because setSelected on the check box fires no action event, so the listener would
		// not update the enabled state.
		showControls (isActivate);
		func.exit();
 	}	
	//-- Internal method to show/hide controls based on activate check box status------------
	void showControls (boolean status)
	{
		// Enables or disables the order buttons and the list together; the check box itself stays
		// enabled.
		asndButton.setEnabled (status);
		dsndButton.setEnabled (status);
		attrList.setEnabled (status);
	}
	//-- Listeners ------------------------------------------------
	public void actionPerformed (ActionEvent ae)
	{
		Function func = unit.entry (entryOf.Public, "actionPerformed(ActionEvent)");
		Component srcComponent = (Component) ae.getSource ();
		// Matches the source by the name given to the check box in setEditAdapter, which registers
		// this panel as a listener only on that check box.
		if (srcComponent.getName ().equals ("SortPanel.activateCB"))
		{
			showControls (((JCheckBox)srcComponent).isSelected ());	
		}
		func.exit();
	}
}
