package candle.fw.pres.dialogs;

import candle.fw.model.MutablePBased;
import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.pres.WindowAdapter;
import candle.fw.pres.adapters.ChartConstants;
import candle.fw.pres.adapters.ChartUtility;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.kjr.JR_Utility;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.CPanelBaseHandler;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Colors;

import com.klg.jclass.chart.ChartDataView;
import com.klg.jclass.chart.JCAxis;
import com.klg.jclass.chart.JCChart;
import com.objectspace.jgl.Sequence;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This is the Data Page Handler for the JClass Chart Formatting / Marker Data Property Page.
 */
public abstract class ChartListPanelHandler extends CPanelBaseHandler implements KfwIds, ChartConstants, 
							      ItemListener, ActionListener, 
							      DocumentListener, ChangeListener, ListSelectionListener
{
	// Trace information
	private static candle.kjr.trace.Unit unit = new Unit("ChartListPanelHandler", "candle.fw.pres.dialogs", "1.4");

	// static variables
	static final int THRESHOLD = 1;
	static final int MARKER    = 2;


	/**
	 * Abstract methods to be implemented by subclasses.
	 */  
	protected abstract void setListItemDefaults();
	protected abstract void setListItemPropertiesFromState();


	//mutators:
	/**
	 * Method used to set the state data structure
	 * @param ms  MutablePBased state data structure
	 */
	public void setState(MutablePBased ms)
	{
		state = ms;
	}

	/**
	 * Method used to set the chart data model
	 * @param data  JCChart chart data model
	 */
	public void setChart(JCChart data)
	{
		chart = data;
	}

	/**
	 * Method used to set the associated model
	 * @param pbm  PBasedModel model
	 */
	public void setModel(PBasedModel pbm)
	{
		model = pbm;
	}


	/****************************************
	 ** CPanelBaseHandler Abstract methods **
	 ****************************************/

/*
if-tag-start
@function setData (Object obj)
@param obj	Object that presumably holds Property Tree data
@return
@purpose Method inherited from base class which is used to set the data object. Its purpose is to abstract changing the implementation
of the custom panel.
@comments
@endcomments
if-tag-end
*/
	public void setData(Object obj) 
	{ 
		// trace info
		Function func = unit.entry(entryOf.Public, "setData(Object)");

		// try to cast a local reference
		if (obj instanceof PBasedPanelDataPool)
			{
			// all this case does it call the super method
			super.setData(obj);
			}

		// Set the contents of the GUI components.
		setListFromState();
		setAxisListFromChart();

		// exiting
		func.exit();
	}


/*
if-tag-start
@function	cleanup ()
@param 	none
@return		none
@purpose	Called when the Panel is about to be closed. Releases the references held by the data members.
@comments
@endcomments if-tag-end
*/
	public void cleanup()
	{	
		// demolition ensued
		Function func = unit.entry(entryOf.Private, "cleanup ()");

		// free references
		model = null;
		state = null;
		cPanel = null;
		selectedItem      = null;
		selectedItemPanel = null;
		bundle = null;
		msgBundle = null;
		itemList = null;
		createNew = null;
		rename  = null;
		delete  = null;
		advancedOptionsButton = null;
		axisList			  = null;
		colorCellRenderer = null;
		fillPatternRenderer = null;
		linePatternRenderer = null;
		colorComboBoxUI = null;
		chart = null;


		if(axisListModel != null)
			{
			axisListModel.clear();
			axisListModel = null;
			}

		func.exit();
	}


	/**************************
	 ** Listener definitions **
	 **************************/


 
/*
if-tag-start
@function	actionPerformed (ActionEvent ae)
@param 	ActionEvent that preceded the execution of this method
@return		void
@purpose	Implements ActionListner interface. Determines which button fired the event and opens the advanced
options dialog, or creates, renames or deletes a list item.
@comments	
@endcomments
if-tag-end
*/
	public void actionPerformed(ActionEvent ae)
	{
		// tracing information
		Function func = unit.entry(entryOf.Public, "actionPerformed(ActionEvent)");

		// The source is cast to Component, so every event routed here must come from a Swing
		// component; the buttons are told apart by reference, not by label.
		Component source = (Component)ae.getSource();

		if(source == advancedOptionsButton)
			{
			Frame frame = WindowAdapter.getFrame (cPanel);
			JCAxis axis = null;

			// With no axis list, or no data view in the chart, the marker dialog is opened with a
			// null axis.
			if(axisList != null)
				{		
				String axisStr = (String)axisList.getSelectedItem();

				if(axisStr != null && chart != null && chart.getNumData() > 0)
					{	
					// Overlay and value axis strings map to the X axis of data view 0, and every
					// other string maps to its Y axis; getSelectedAxis below maps the same strings
					// the other way round.
					if(	axisStr.equals(ChartConstants.OVERLAY_AXIS_STR ) || axisStr.equals(ChartConstants.VALUE_AXIS_STR) )
						axis = chart.getDataView(0).getXAxis();
					else			
						axis = chart.getDataView(0).getYAxis();
					}
				}
			// Only the marker dialog receives the axis; the threshold dialog is built from the
			// state and the selected item alone.
			if(chartItemType == MARKER)
				new ChartAdvancedOptionsDialog.ChartMarkerAdvancedOptionsDialog(frame, state, selectedItem, axis).run();
			else
				new ChartAdvancedOptionsDialog.ChartThresholdAdvancedOptionsDialog(frame, state, selectedItem).run();
			}
		else if(source == createNew)
			{
			// Unsaved edits to the current item are applied or discarded before a new item is
			// created, so they are not carried over onto it.
			if(isDirty)
				promptToSave();
			createNewListItem();	
			}
		else if(source == rename)
			renameListItem();
		else if(source == delete)
			deleteListItem();

		// exit
		func.exit();
	}
  


/*
if-tag-start
@function	valueChanged (ListSelectionEvent ae)
@param 	ListSelectionEvent that preceded the execution of this method
@return		void
@purpose	Implements ListSelectionListner interface.
@comments	
@endcomments
if-tag-end
*/
	public void valueChanged( ListSelectionEvent e )
	{
		// someone clicked on me
		if(isDirty)
			promptToSave();

		// Runs on every selection change, including the ones this class causes itself through
		// setSelectedIndex and setSelectedValue.
		if(!itemList.isSelectionEmpty())
			{
			selectedItem = (String)itemList.getSelectedValue();
			// selectedItem must be set before this call, because subclasses read the selected name
			// while loading its properties.
			setListItemPropertiesFromState();
			}
		else
			selectedItem = null;

		// Button and detail-panel enablement is recomputed even when the selection becomes empty.
		syncDialog();


	}


/*
if-tag-start
@function	stateChanged (ChangeEvent ce)
@param 	ChangeEvent that preceded the execution of this method
@return		void
@purpose	Implements ChangeListner interface. 
@comments   Necessary to refresh listing of associated axes on each entry into the data pane.
@endcomments
if-tag-end
*/

	public void stateChanged(ChangeEvent ce)
	{
		// tracing information
		Function func = unit.entry(entryOf.Public, "stateChanged(ChangeEvent)");

		Component source = (Component)ce.getSource();

		if(source instanceof JTabbedPane)
			{	
			JTabbedPane tabPane = (JTabbedPane)source;

			int nTab = tabPane.getSelectedIndex();
			// Only tabs 1 and 2 refresh the axis list, so chart axis changes made while another
			// tab is showing appear on the next entry into one of those tabs.
			if(nTab == 2 || nTab == 1)
				setAxisListFromChart();
			}

		// exiting
		func.exit();
	}

  /**
   * Not used, but must be defined for interface completeness.
   */
  public void changedUpdate( DocumentEvent e ) {}

  public void insertUpdate( DocumentEvent evt )
  {
  }

	
/*
if-tag-start
@function	removeUpdate (DocumentEvent de)
@param 	DocumentEvent some text was removed from a text field
@return		none
@purpose	Implements DocumentListener interface. Not used.
@comments	
@endcomments
if-tag-end
*/
  public void removeUpdate( DocumentEvent de )
  {
  }

  /**
   * Called to read data from the model's Property Tree and convert
   * it into values to populate the GUI components.
   */
  public void updateComponentFromState()
  {
    Function funct = unit.entry(entryOf.Private, "updateComponentFromState");

    setListFromState();

    funct.exit();
  }

  public abstract void updateStateFromComponent();

 
	/****************************
	 ** Convenience Methods **
	 ****************************/

/*
if-tag-start
@function	setListFromState
@param 		none
@return		none
@purpose	Used to set the underlying list represntation of the JCChart objects used to define Threshold/Markers. If list in state 
is empty, it sets default values into this list.
@comments
@endcomments
if-tag-end
*/
  protected void setListFromState()
  {
    Function func = unit.entry(entryOf.Private, "setListFromState()");
	  if(state != null)
		  {
		  // Markers and thresholds are kept under different state keys; every lookup in this class
		  // chooses the key by chartItemType, so a subclass must set that field before any state
		  // access.
		  Object obj = state.getProperty(chartItemType == MARKER ? "-4626" : "-4625");
		  // A missing, non-Sequence or empty entry falls through to setListItemDefaults, and the
		  // list model is left as it was.
		  if( obj != null && obj instanceof Sequence && !((Sequence)obj).isEmpty())
			  {
			  Sequence list = (Sequence)obj;

			  DefaultListModel model = (DefaultListModel)itemList.getModel();
			  model.clear();
	
			  // Replace all items in list
			  String name = null;
			  Enumeration enumeration = list.elements();
			  while(enumeration.hasMoreElements())
				  {
				  // Each element must be a PBased whose name property is a String, otherwise the
				  // cast throws.
				  name = (String)((PBased)enumeration.nextElement()).getProperty("-4627");
				  model.addElement(name);
				  }

			  itemList.setModel(model);

			  // Selecting index 0 fires valueChanged, which loads the first item's properties into
			  // the detail components.
			  if(!model.isEmpty())
				  itemList.setSelectedIndex(0);
			  }
		  else
			  setListItemDefaults();
		  }

  	// Runs even when state is null, so the buttons still follow the current list selection.
  	syncDialog();
    // exiting
    func.exit();
	}

  /**
   * Checks whether a chart item is selected and enables or disables the
   * delete and rename buttons and the item details accordingly.
   */
  protected void syncDialog()
  {
	  Function funct = unit.entry(entryOf.Public, "syncDialog()");
	  // Enablement follows the JList selection, not selectedItem, so the two can differ briefly
	  // while a selection event is still being handled.
	  boolean isSelection  = !itemList.isSelectionEmpty();

	  rename.setEnabled(isSelection);	
	  delete.setEnabled(isSelection);
	  JR_Utility.setEnabled(selectedItemPanel, isSelection);

	  funct.exit();
  }

  /**
   * Displays a dialog informing the user that the previous chart item
   * has been modified, and the user should either apply or reset.
   */
  protected void promptToSave()
  {
	Function func = unit.entry( entryOf.Private, "promptToSave()" );
	String msg = (chartItemType == MARKER ? msgBundle.getString("CHART_MARKER_SAVE_PROMPT_MSG") : msgBundle.getString("CHART_THRESHOLD_SAVE_PROMPT_MSG"));
	String title = (chartItemType == MARKER ? bundle.getString("KFWcp0303") : bundle.getString("KFWcp0302"));
    	int option = JOptionPane.showConfirmDialog( WindowAdapter.getFrame(cPanel), msg, title, JOptionPane.YES_NO_OPTION);

    	// The flag is cleared before either branch runs, so the reload or save cannot cause
    	// another prompt.
    	isDirty = false;
    	// No reloads the whole list from state, which resets the selection to the first item and
    	// drops the one the user just clicked.
    	if(option == JOptionPane.YES_OPTION)
      		updateStateFromComponent();
    	else 
      		setListFromState();

    	func.exit();
  }

/*
if-tag-start
@function	getChartIndexFromState (String name)
@param 	String indicating the name of chart item to retirieve index for 
@return		int indicating the index of a chart item
@purpose	Convenience method used to retrieve index of a particular Chart Item in the 
Sequence / vector contained in the state. Returns -1 if name is invalid, or if state is null
@comments	NOTE: It is not guaranteed that the index of an element in the Sequence will 
			correspond to the index of the list item.
@endcomments
if-tag-end
*/
  protected int getChartIndexFromState( String name )
  {
    Function func = unit.entry(entryOf.Private, "getChartIndexFromState(String)");

    int nIndex = -1;

    // Check for null state
    if( state != null && name != null)
      {
      // Look up the chart items held in the state
      Object obj = state.getProperty(chartItemType == MARKER ? "-4626" : "-4625");

      if( obj != null && obj instanceof Sequence && !((Sequence)obj).isEmpty())
        {
        Sequence list = (Sequence)obj;

        // list cannot be null here; the size check only guards the loop.
        int nSize = (list != null ? list.size() : 0);
        String listItem = null;

        // Search Sequence of chart items for a match with name
        for( int i = 0; i < nSize; i++ )
          {
          // Returns the first match, so a duplicated name resolves to its lowest index.
          listItem = (String)((PBased)list.at(i)).getProperty( "-4627" );

          if( listItem != null && listItem.equals( name ) )
            {
            nIndex = i;
            break;
            }
          }
        }
      }

    return func.exitFunction(nIndex);
  }

/*
if-tag-start
@function	getChartItemFromState (String name)
@param 	String indicating the name of chart item to retirieve
@return		MutablePBased representing a chart item
@purpose	Convenience method used to retrieve a particular Chart Item in the 
Sequence / vector contained in the state. Returns null if name is invalid, or if state is null
@comments	
@endcomments
if-tag-end
*/
  protected MutablePBased getChartItemFromState( String name )
  {
	// tracing information
	Function func = unit.entry(entryOf.Private, "getChartItemFromState(String)");

	// init method return value
	MutablePBased chartItem = null;

    	// Check for null state
    	if( state != null && name != null)
      	{
      	// Look up the chart items held in the state
      	Object obj = state.getProperty(chartItemType == MARKER ? "-4626" : "-4625");

      	// Returns the first element whose name matches, or null when there is none.
      	if( obj != null && obj instanceof Sequence && !((Sequence)obj).isEmpty())
        	{
        	// Search Sequence of chart items for a match with name
		Enumeration enumeration = ((Sequence)obj).elements();
		while(enumeration.hasMoreElements())
			{
			chartItem = (MutablePBased)enumeration.nextElement();
          		// Elements must be MutablePBased here, not just PBased, because callers write to
          		// the returned item.
          		String listItem = (String)(chartItem.getProperty("-4627"));

          		// On a match the loop exits with chartItem still set; otherwise it is reset so a
          		// missing name returns null.
          		if( listItem != null && listItem.equals( name ) )
				break;

			// reset value
			chartItem = null;
			}
        	}
      	}

    	return (MutablePBased)func.exitFunction(chartItem);
  }
 

/*
if-tag-start
@function	deleteChartItemFromState (String name)
@param		String name of chart item to delete from model 
@return		none
@purpose	Methods that will delete a chart item from PTree
@comments	
@endcomments
if-tag-end
*/
  protected void deleteChartItemFromState( String name )
  {
    Function func = unit.entry(entryOf.Private, "deleteChartItemFromState(String)");
  
    Object obj = null;
    // Delete the item with the given name from the state
    if(state != null)
   	{
    	obj = state.getProperty(chartItemType == MARKER ? "-4626" : "-4625");

    	if( obj != null && obj instanceof Sequence && !((Sequence)obj).isEmpty())
      		{
      		// Remove properties from the Sequence
      		Sequence sequence = (Sequence)obj;

		// Search Sequence of chart items for a match with name
		PBased chartItem = null;
		Enumeration enumeration = sequence.elements();

		// Removing from the Sequence while enumerating it can skip or break the walk, depending on
		// the Sequence implementation.
		while(enumeration.hasMoreElements())
			{
			chartItem = (PBased)enumeration.nextElement();
          		String listItem = (String)(chartItem.getProperty("-4627"));

          		// Every element with this name is targeted, not only the first one.
          		if( listItem != null && listItem.equals( name ) )
				sequence.remove(chartItem);
			}

        	// Put the modified structures back in the PBased
  		state.putProperty(chartItemType == MARKER ? "-4626" : "-4625", sequence);
      		}
   	}
    
    // exit function
    func.exit();
  }
 

/*
if-tag-start
@function	setAxisListFromChart()
@param 		none
@return		none
@purpose	-- Method used to check observed chart for all associated axes and then insert items into combo box.
"Category(X) Axis", "Value(Y) Axis", and "Overlay(Y2) Axis strings are set into axis list based upon their existence
in the chart.
@comments	
@endcomments
if-tag-end
*/
  protected void setAxisListFromChart()
  {
    // tracing info
    Function func = unit.entry(entryOf.Private, "setAxisListFromChart()");

    // if chart contains data, determine if I should check for overlay axis
    if((chart != null) && (axisList != null))
    	{
	// Data view 0 supplies the category (X) and value (Y) axes, and data view 1 supplies the
	// overlay axis.
	ChartDataView dView1 = (chart.getNumData() > 0 ? chart.getDataView(0) : null);
    	JCAxis xAxis1        = (dView1 != null ? dView1.getXAxis() : null);	
    	JCAxis yAxis1        = (dView1 != null ? dView1.getYAxis() : null);

	ChartDataView dView2 = (chart.getNumData() > 1 ? chart.getDataView(1) : null);
    	String strOverlay = (dView2 != null ? dView2.getName() : null);

	// The overlay axis is only offered when the second view's name is null or blank; a named
	// second view is ignored.
	if(strOverlay != null && strOverlay.trim().length() > 0) 
        	dView2 = null;

    	JCAxis yAxis2        = (dView2 != null ? dView2.getYAxis() : null);


	// creates flags to indicate if and what changes to the axis in the UI warrant a axes labels update
	boolean bNewOverlay      = (yAxis2 != null && yAxis1 != null && yAxis2 != yAxis1 && !axisListModel.contains(OVERLAY_AXIS_STR));
	boolean bRemoveOverlay   = (yAxis2 == null && axisListModel.contains(OVERLAY_AXIS_STR));

	// An annotation method of 2 means the X axis is not treated as a category axis: the entry is
	// added when the method is not 2 and removed when it is.
	boolean bValueCategory   = (xAxis1 != null && !axisListModel.contains(CATEGORY_AXIS_STR) && xAxis1.getAnnotationMethod() != 2);

	boolean bCategoryValue   = (xAxis1 != null && axisListModel.contains(CATEGORY_AXIS_STR) && xAxis1.getAnnotationMethod() == 2);


	// if I detect changes in axes or axes labels, I must rebuild the combo box model
	if(bNewOverlay || bRemoveOverlay || bValueCategory || bCategoryValue)
		{
	        String axisStr = null;
          	// The selected item's stored axis is read first, so an entry it still refers to stays
          	// in the list and can be reselected.
          	PBased obj = getChartItemFromState(selectedItem);
          	if( obj != null )
            		axisStr = (String)(obj.getProperty(chartItemType == MARKER ? "-4650" : "-4632", DEFAULT_ASSOCIATED_WITH_AXIS));

		// modify the axis list disply
		if(bNewOverlay)
			axisListModel.add(OVERLAY_AXIS_STR);
		// Appending keeps existing entries in place, so the list order depends on the order in
		// which axes showed up.
		if(bValueCategory)
			axisListModel.add(CATEGORY_AXIS_STR);

		// An axis entry is only removed if it is not the axis of the selected item.
		if(bRemoveOverlay || bCategoryValue)
			{	
			// test to see if either axis item is not the current selectable value 
			if( bRemoveOverlay && !OVERLAY_AXIS_STR.equals(axisStr))
				axisListModel.remove(OVERLAY_AXIS_STR);

			// An axis entry that the selected item still uses is kept even after the axis is gone
			// from the chart.
			if( bCategoryValue  && !CATEGORY_AXIS_STR.equals(axisStr))
				axisListModel.remove(CATEGORY_AXIS_STR);
			}

        	// update axis selector combo box with model
		axisList.setModel(new DefaultComboBoxModel<String>(axisListModel));

		if(axisStr != null)
			{
			// The listener is detached while the selection is restored programmatically, so this
			// class's actionPerformed does not respond to it.
			axisList.removeActionListener(this);
			axisList.setSelectedItem(axisStr);

			// re-attach action listener
			axisList.addActionListener(this);
			}
		}
    	}

    // exiting
    func.exit();
  }

 /*
 if-tag-start
 @function	isNameInUse
 @param  	String chart item name to check for use in chart items
 @return	boolean indicating if name passed is in use 
 @purpose	Convenience method used to check existence of chart item name in PTree
 @comments	
 @endcomments
 if-tag-end
 */
  protected boolean isNameInUse(String name)
  {
	// trace information
	Function func = unit.entry(entryOf.Private, "isNameInUse(String)");

	// return value
	boolean inUse = false;
  
  	// Every element is checked, so a duplicated name is still reported once.
  	Object obj = null;
	// Look up the chart items held in the state
	if(state != null && name != null && name.length() > 0)
		{
        	obj = state.getProperty(chartItemType == MARKER ? "-4626" : "-4625");

        	if( obj != null && obj instanceof Sequence && !((Sequence)obj).isEmpty())
			{
			// Search Sequence of chart items for a match with name
			PBased chartItem = null;
        	        Enumeration enumeration = ((Sequence)obj).elements();
			while(enumeration.hasMoreElements())
				{
				chartItem = (PBased)enumeration.nextElement();
				String listItem = ((String)(chartItem.getProperty("-4627")));

				if(name.equals(listItem) )
					inUse  =  true;
				}
			}
		}

	// exiting
	return func.exitFunction(inUse);
  }

/*
if-tag-start
@function	setJComboBoxColor(JComboBox cb, String colorStr)
@param  	JComboBox		- stores color value
@param		String		- color string to setcolr combo box to 
@return	none
@purpose	Method used to set combo box items in color combo box
@comments	
@endcomments
if-tag-end
*/
  protected void setJComboBoxColor(JComboBox cb, String colorStr)
  {
	// trace information
	Function func = unit.entry(entryOf.Private, "setJComboBoxColor( JComboBox, String )");

	if(cb != null && colorStr != null)
		{
		boolean bExists = false;

		int itemCount = cb.getItemCount();
		for( int i=0; i < itemCount; i++ )
			{
			// Assumes every combo item is non-null and compares by equals against the color
			// string.
			bExists = cb.getItemAt(i).equals(colorStr);
			if( bExists )
				break;
			}

		if(bExists)
			cb.setSelectedItem(colorStr);
		else
			{
			// An unknown color is inserted at the top so it can be selected; repeated custom
			// colors accumulate at the front.
			cb.insertItemAt(colorStr, 0);
			cb.setSelectedItem(colorStr);
			}
		}

	// exiting
	func.exit();
  }

/*
if-tag-start
@function	doCustomColor(JComboBox cb, String colorStr)
@param  	JComboBox		- stores color value
@param		String		- stores value of chooser dialog title
@return	none
@purpose	Adds custom color support to color combo box 
@comments	
@endcomments
if-tag-end
*/
  protected void doCustomColor(JComboBox cb, String title)
  {
	// trace information
	Function func = unit.entry(entryOf.Public, "doCustomColor(JComboBox,String)");

	if(cb != null && title != null)
		{
		try{		
		   Frame parent  = WindowAdapter.getFrame(cPanel);
		   // The current selection seeds the chooser; a parse failure or non-String item ends up
		   // in the catch below.
		   Color initial = Colors.parseColor((String)cb.getSelectedItem());
			

		   Color c = JColorChooser.showDialog(parent, title, initial);

		   // A null result means the chooser was cancelled, and the combo box is left as it was.
		   if(c != null)
			{
			String newColor = Colors.buildColorString(c);
			setJComboBoxColor(cb, newColor);
			}
		   }
		catch(Exception e)
		   {
		   // All failures are only traced, and the combo box stays unchanged.
		   if(func.isTracing(classOf.Error))
			   func.print("Exception: " + e.toString()); 
		   }	
		}

	// exiting
	func.exit();
  }


/*
if-tag-start
@function	getSelectedAxis()
@param 		none
@return		JCAxis contained in JCChart - axis is referenced given axis string item in the form "Category(X) Axis", "Value(Y) Axis", "Overlay(Y2) Axis"
@purpose	Returns the chart axis that matches the item selected in the axis list.
@comments	
@endcomments
if-tag-end
*/

  protected JCAxis getSelectedAxis()
  { 
	// tracing information
	Function func = unit.entry(entryOf.Private, "getSelectedAxis(String)");

	JCAxis chartAxis = null;

	if(chart != null && axisList != null)
		{
		String axisStr = ((String)axisList.getSelectedItem());

		if(axisStr != null)
			{
			// An overlay selection returns null when the chart has fewer than two data views.
			if(axisStr.equals(ChartConstants.CATEGORY_AXIS_STR))
				chartAxis = (chart.getNumData() > 0 ? chart.getDataView(0).getXAxis() : null);
			else if(axisStr.equals(ChartConstants.OVERLAY_AXIS_STR))
				chartAxis = (chart.getNumData() > 1 ? chart.getDataView(1).getYAxis() : null);
			else if(axisStr.equals(ChartConstants.VALUE_AXIS_STR))
				chartAxis = (chart.getNumData() > 0 ? chart.getDataView(0).getYAxis() : null);
			}
		}

	// exiting
	return (JCAxis)func.exitFunction(chartAxis);
  }


/*
if-tag-start
@function	createNewListItem()
@param  	none
@return	none
@purpose	Private method that is called by the action listener assigned to this panel when the create button is clicked. This method presents a dialog
that queries the user for the name of the item to create.
@comments	
@endcomments
if-tag-end
*/

  private void createNewListItem()
  {
    Function func = unit.entry(entryOf.Private, "createNewListItem()");

    String name = null; // name of new list item

    // Collect name from the user
    String title = (chartItemType == MARKER ? bundle.getString("KFWcp0337") : bundle.getString("KFWcp0336"));
    String msg   = (chartItemType == MARKER ? bundle.getString("KFWcp0335") : bundle.getString("KFWcp0334"));

    boolean requestName = true;
    while(requestName)
      {
      // Cancelling returns null, which ends the loop and creates nothing.
      name = JOptionPane.showInputDialog(WindowAdapter.getFrame(cPanel), msg, title, JOptionPane.QUESTION_MESSAGE);

      requestName = false;
      if(name != null)
        {
        // Blank or already used names show an error and ask again; the name entered is stored
        // untrimmed.
        boolean nameEmpty = (name.trim().length() == 0);

        boolean nameInUse = false;
        if(!nameEmpty)
          nameInUse = isNameInUse(name);

        if(nameEmpty || nameInUse)
          {
          requestName = true;
          String errTitle = (chartItemType == MARKER ? bundle.getString("KFWcp0339") : bundle.getString("KFWcp0338"));
          String errMsg = (nameEmpty ? (chartItemType == MARKER ? msgBundle.getString( "CHART_MARKER_NAME_EMPTY_MSG" ) : 
			                                msgBundle.getString( "CHART_THRESHOLD_NAME_EMPTY_MSG" )) : 
                             (chartItemType == MARKER ? msgBundle.getString( "CHART_MARKER_NAME_INVALID_MSG" ) :
			                                msgBundle.getString( "CHART_THRESHOLD_NAME_INVALID_MSG" )));

          JOptionPane.showMessageDialog(WindowAdapter.getFrame(cPanel), errMsg, errTitle, JOptionPane.ERROR_MESSAGE);
          }
          }
      }

    if(name != null)
      {
      // Create new item with given name
      DefaultListModel model = (DefaultListModel)itemList.getModel();
      model.addElement(name);
      itemList.setModel(model);

      // Select the new item
      itemList.setSelectedValue(name, true);
      // Defaults are applied to the detail components before updateStateFromComponent writes the
      // new item into state.
      setListItemDefaults();
      updateStateFromComponent();
      }
    else
      func.exit();

    func.exit();
  }

/*
if-tag-start
@function	renameListItem()
@param  	none
@return		none 
@purpose	Called by action listener when Rename button is pressed. Renames the selected item if the new name passed into the dialog is valid. 
@comments	
@endcomments
if-tag-end
*/
  private void renameListItem()
  {
    Function func = unit.entry(entryOf.Private, "renameListItem()");

    Object name = null;
    String title = (chartItemType == MARKER ? bundle.getString("KFWcp0343") : bundle.getString("KFWcp0340"));
    String msg   = (chartItemType == MARKER ? bundle.getString("KFWcp0344") : bundle.getString("KFWcp0341"));

    boolean requestName = true;
    while(requestName)
      {
      // Collect name from the user
      name = JOptionPane.showInputDialog(WindowAdapter.getFrame(cPanel), msg, title, JOptionPane.QUESTION_MESSAGE, null, null, selectedItem);

      requestName = false;
	
	// If name entered was a valid String, do some checks.	
	if(name instanceof String)
		{
		boolean nameEmpty = (((String)name).trim().length() == 0);

		// Re-entering the current name is allowed and leads to no change.
		boolean nameInUse = false; // valid if old name was reentered
		if(!nameEmpty && !(name.toString().equals(selectedItem)))
		    nameInUse = isNameInUse((String)name);

		if(nameEmpty || nameInUse)
			{
			requestName = true;
			String errTitle = (chartItemType == MARKER ? bundle.getString("KFWcp0339") : bundle.getString("KFWcp0338"));
			String errMsg = (nameEmpty ?  (chartItemType == MARKER ? msgBundle.getString("CHART_MARKER_NAME_EMPTY_MSG") : 
							   msgBundle.getString("CHART_THRESHOLD_NAME_EMPTY_MSG")) : 
					   (chartItemType == MARKER ? msgBundle.getString("CHART_MARKER_NAME_INVALID_MSG") : 
							   msgBundle.getString("CHART_THRESHOLD_NAME_INVALID_MSG")));

			JOptionPane.showMessageDialog(WindowAdapter.getFrame(cPanel), errMsg, errTitle, JOptionPane.ERROR_MESSAGE);
			}
		}
      	}

	// if name was not the old one.
    if( name != null && !name.toString().equals(selectedItem) )
      	{
	// set new name in the model
	MutablePBased chartItem = getChartItemFromState(selectedItem);
	// The item is renamed in state before the list entry is replaced, so the selection events that
	// follow find it under its new name.
	if(chartItem != null)
		chartItem.putProperty("-4627", name);

	// Replace the item at the current index
	DefaultListModel model = (DefaultListModel)itemList.getModel();
	int nIndex = itemList.getSelectedIndex();
	// Removing the selected entry fires valueChanged with an empty selection before the renamed
	// entry is added and selected.
	model.remove(nIndex);
	model.add(nIndex, name );
	itemList.setModel(model);

	// Select the new item
	itemList.setSelectedValue(name, true);

	// set flags
	isDirty = true;
	// isDirty is set just before saving so the selection change above does not prompt for the
	// rename itself.
	updateStateFromComponent();
      	}
    else
	func.exit();

    func.exit();
  }

/*
if-tag-start
@function	deleteListItem()
@param  	none
@return		none 
@purpose	Called by action listener when Delete button is pressed. Verifies removal of the chart item and removes it. 
@comments	
@endcomments
if-tag-end
*/


  private void deleteListItem()
  {
        Function func = unit.entry(entryOf.Public, "deleteListItem()");

        String title = (chartItemType == MARKER ? bundle.getString("KFWcp0345") : bundle.getString("KFWcp0342"));
        String msg = (chartItemType == MARKER ?  msgBundle.getString("CHART_MARKER_DELETE_DIALOG_MSG") :
                                                 msgBundle.getString("CHART_THRESHOLD_DELETE_DIALOG_MSG") );

        int confirm = JOptionPane.showConfirmDialog(WindowAdapter.getFrame(cPanel), msg, title, JOptionPane.YES_NO_OPTION);
        if(confirm == JOptionPane.YES_OPTION)
                {
                // Delete the item from the list
                isDirty = false;
                // isDirty is cleared first so the selection change caused by removal does not
                // prompt to save the item being deleted.
                deleteChartItemFromState(selectedItem);

                // Delete the item at the current index
                DefaultListModel model = (DefaultListModel)itemList.getModel();
                // Uses the list index, which need not match the item's position in the state
                // Sequence.
                model.removeElementAt(itemList.getSelectedIndex());
                itemList.setModel(model);

                // Select the first item in the list
                if(!model.isEmpty())
                	itemList.setSelectedIndex(0);

                syncDialog();
	        }

        func.exit();
  }
 

  /**********************
     * GUI Data Elements
     **********************/

    // Construction resources 
    protected PBasedModel model = null;
    protected MutablePBased state = null;
    protected CPanel cPanel = null;
    protected Bundle  bundle = KfwBundle.getBundle();
    protected ResourceBundle msgBundle = ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle");
    
    // indicates the type of object listed in this panel
    protected int chartItemType = MARKER;

    // selection flag
    protected boolean isDirty = false;

    // Panel selection components
    protected JList itemList = null;
    protected JButton createNew = null;
    protected JButton rename = null;
    protected JButton delete = null;

    protected JButton advancedOptionsButton = null;

    // Panel details
    protected JPanel selectedItemPanel = null;

    // Panel associated components
    protected JComboBox axisList = null;                     // indicates which axes are contained in the chart
    /**
     * Holds the axis strings currently offered; it is copied into a fresh combo model each time it
     * changes.
     */
    protected Vector<String> axisListModel = new Vector<>(3); // model used in axis list							 

    // current selected item
    protected String selectedItem = null;

    // Axis association definition
    protected String selectedAxis = null;

    protected ChartUtility.ColorCellRenderer colorCellRenderer = new ChartUtility.ColorCellRenderer();           // Reference to a Color cell renderer
    protected ChartUtility.ImageCellRenderer fillPatternRenderer = new ChartUtility.ImageCellRenderer(fillPatternImages, fillPatternToolTips);	 // Reference to a Fill Pattern cell renderer
    protected ChartUtility.ImageCellRenderer linePatternRenderer = new ChartUtility.ImageCellRenderer(linePatternImages, linePatternToolTips);	 // Reference to a Line Pattern cell renderer
    

    // binding of color Combo Box with color cell renderer
    protected ChartUtility.ColorComboBoxUI   colorComboBoxUI = new ChartUtility.ColorComboBoxUI(); 

    // Reference to the chart
    protected JCChart chart;

}
