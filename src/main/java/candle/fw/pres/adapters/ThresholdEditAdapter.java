package candle.fw.pres.adapters;

import candle.fw.pres.Adapter;
import candle.fw.pres.ThresholdMap;
import candle.kjr.swing.ColorComboBox;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Threshold;

import java.awt.Component;
import java.util.BitSet;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;

////////////////////////////////////////////////////////////////////
// Source File Name: candle.fw.pres.adapters.ThresholdEditAdapter.java
// Component:        Framework.PresentationServices
// Description:
//             Provides the edit component for Threshold
////////////////////////////////////////////////////////////////////
public class ThresholdEditAdapter implements TableCellEditor {

public static final String IBMCopyright =
      "Licensed Materials-Property of Example Corp\n5724-C04\n" +
      "Copyright Example Corp 1998,2021 All Rights Reserved\n" +
      "US Govt Users Restricted Rights-Use,duplication or\n" +
      "disclosure restricted by GSA ADP Schedule Contract w/Example Corp";

// Static variables
static Unit unit = null;

static {
	unit = new Unit("ThresholdEditAdapter",
    "candle.fw.pres.adapters", "1.3");
}

private ColorComboBox _ctrl                   = null;
private ColorComboBox _cbIconBased            = null;
private ColorComboBox _cbColorBased           = null;
private Vector        _cellEditorListeners    = null;


////////////////////////////////////////////////////////////////////
// Function Name:     ThresholdEditAdapter
// Description:       Constructor to this class.  The combo box
//                    controls are created lazily when an edit
//                    component is first requested.
// Patterns:
//    Responsibility:
//      The class is responsible for providing a combo box control
//      that allows Threshold objects to be selected for
//      display/editing.
//    Collaboration:
//      This class accesses methods on the
//      candle.kjr.swing.ColorComboBox class that provides color based
//      and icon based displays for Threshold values.
//    Constraints:
//      The ColorComboBox class needs to exist which is the
//      returned component for the edit operation
// Parameters:        Adapter adapter - specification containing all
//                    parameters to specify values supported by this
//                    ColorComboBox
////////////////////////////////////////////////////////////////////
public ThresholdEditAdapter(Adapter adapter) {

	super();

	// Entry trace
	Function accessor = unit.entry(entryOf.Public,
	"ThresholdEditAdapter(Adapter)");
	
	_ctrl = null;
	_cbIconBased = null;
	_cbColorBased = null;
	
	// The listener list is the only state created here. Both combo boxes stay null until
	// getTableCellEditorComponent builds the one it needs.
	_cellEditorListeners = new Vector();

	// Exit trace
	accessor.exit();
	
}
    
////////////////////////////////////////////////////////////////////
// Function Name:     getTableCellEditorComponent
// Description:       This method is used to provide a component
//                    for editing.
// Patterns:
//    Responsibility:
//       This function looks at the selected cell to see if the row
//       has a value that indicates an icon based rendering component
//       should be returned else a color based one
// Parameters:
//    JTable table     - the table that has edit requested
//    Object value     - the value object to be edited
//    boolean isSelected - boolean value indicating whether 
//    int row          - row selected
//    int col          - column selected
// Return Values:
//    Component whose content is the same as that used on the table
//    and whose value has also been set
////////////////////////////////////////////////////////////////////
public Component getTableCellEditorComponent(
                                             JTable    table
                                            ,Object    value
                                            ,boolean   isSelected
                                            ,int       row
                                            ,int       col) {
	// entry
	Function accessor = unit.entry(entryOf.Public,
      "getTableCellRendererComponent(JTable,Object,boolean,int,int)");
	boolean createIcons = false;

	// Column 0 has no preceding column, so it always gets the color based box. For any other
	// column, a Boolean true in the cell to its left selects the icon based box. Any other value
	// there, including null or a non-Boolean, falls back to colors.
	if (col > 0) {
		// Get value of column preceeding
		Object obj = ((TableModelAdapter)table.getModel()).getTable().
							getCell(row,(col - 1));
		if (obj instanceof Boolean) {
			createIcons = ((Boolean)obj).booleanValue();
		}
	}

	// Add the color items
	if (createIcons) {
		// icons
		if (_cbIconBased == null) {

			_cbIconBased = new ColorComboBox();
			_cbIconBased.setRenderImageOnly(true);

      // Read the threshold pattern element to use as range of 
      // Thresholds supported
   	BitSet thresholdElements = new BitSet();
      // Bit 2 is the one pattern element shared by both boxes. The icon box also adds every user
      // defined Threshold through the OR below, while the color box uses bit 2 alone.
      thresholdElements.set(2);
      thresholdElements.or(Threshold.USER_DEFINED_SET);

   	// Each box is filled only once, on first use, and is then cached and reused for every later
   	// edit. Changes to the threshold set after that are not picked up.
   	addItems(_cbIconBased,thresholdElements);
				
			// Selecting the first entry gives the box a defined value even when the edited cell
			// holds no Threshold. This would fail if addItems added nothing, since
			// setSelectedIndex(0) needs at least one item.
			_cbIconBased.setSelectedIndex(0);
			
		}
		// _ctrl always points at the box returned by the last call. getCellEditorValue reads from
		// it, so it must not be called before the first editor component has been requested.
		_ctrl = _cbIconBased;
			
	}	else {

		// defined patterns
		if (_cbColorBased == null) {

			_cbColorBased = new ColorComboBox();
			_cbColorBased.setRenderImageOnly(false);

      // Read the threshold pattern element to use as range of 
      // Thresholds supported
   	BitSet thresholdElements = new BitSet();
      thresholdElements.set(2);
   	addItems(_cbColorBased,thresholdElements);
				
			_cbColorBased.setSelectedIndex(0);
		}
		
		_ctrl = _cbColorBased;
	}

	// Only a Threshold value changes the selection. For null or any other type, the box keeps
	// whatever was selected at the end of the previous edit.
	if ((value != null) && (value instanceof Threshold)) {
		_ctrl.setSelectedItem(value);
		// An empty display string clears the tooltip instead of showing a blank one.
		if (value.toString().length() > 0) {
			_ctrl.setToolTipText(value.toString());
		} else {
			_ctrl.setToolTipText(null);
		}
	}			

	// Exit trace
	return (Component)accessor.exitFunction(_ctrl);
}    

////////////////////////////////////////////////////////////////////
// Function Name:     getCellEditorValue
// Description:       This method returns the value of the cell edit
//                    component
// Patterns:
//    Responsibility:
//       This function returns the Threshold corresponding to the
//       item name selected in the combo box control.
// Parameters:        None
// Return Values:
//    Object - the value contained by the edit component
////////////////////////////////////////////////////////////////////
public Object getCellEditorValue() {
	// Entry trace
	Function accessor = unit.entry(entryOf.Public,
							"getCellEditorValue()");
    
	// Exit trace
	return accessor.exitFunction(ThresholdMap.getThreshold(_ctrl.getSelectedItemName()));
}    

////////////////////////////////////////////////////////////////////
// Function Name:     isCellEditable
// Description:       Determines whether this cell editor can be
//                    used for editing.
// Patterns:
//    Responsibility:
//       This method returns a boolean value that indicates whether
//       this edit component can be used for editing the requested
//       column.
// Parameters:
//          anEvent - the event that triggered editing.
// Return Values:
//    boolean - true value from this method indicates that
//              editing can continue.
////////////////////////////////////////////////////////////////////
public boolean isCellEditable(EventObject anEvent){
	// Every cell can be edited, whatever event starts the edit.
	return true;
}    

////////////////////////////////////////////////////////////////////
// Function Name:     validateCell
// Description:       Validates the cell selection.  Every
//                    selection is currently accepted.
// Parameters:        None
// Return Values:     true
////////////////////////////////////////////////////////////////////
public boolean validateCell() {
	return true;
}    

////////////////////////////////////////////////////////////////////
// Function Name:     stopCellEditing
// Description:       Tell the editor to stop editing and accept any
//                    partially edited value as the value of the
//                    editor.
// Patterns:
//    Responsibility:
//       Notifies all cell editor listeners that editing stopped.
// Parameters:        None
// Return Values:
//    boolean - the result of validating the cell
////////////////////////////////////////////////////////////////////
public boolean stopCellEditing() {
	// Entry trace
	Function accessor = unit.entry(entryOf.Public,
								"stopCellEditing()");

	// Validate the cell to see whether the value is OK
	boolean stop = true;

	// If validateCell throws, stop keeps its initial true value, so the listeners are notified
	// anyway. validateCell is not called again when editing is cancelled.
	try {
		stop = validateCell();
	} catch (Exception vex) {
	}
	
	// fire the cell editor event
	int size = _cellEditorListeners.size();
	if (size > 0) {
		CellEditorListener previous = null;

		// the index only advances once the listener at it has been
		// notified, so listeners removing themselves are not skipped
		int i = 0;
		// Each listener is notified once per pass, and the size is read again after every call, so
		// listeners that add or remove entries during the callback are still covered. When the
		// same listener sits at two neighbouring positions, it is notified only once, because the
		// second match just advances the index.
		while (i < size) {
			CellEditorListener cell = (CellEditorListener)_cellEditorListeners.elementAt(i);
			if(cell == previous) {
				i++;
				continue;
			}

			previous = cell;
			cell.editingStopped(new ChangeEvent(this));
			// refresh the size
			size = _cellEditorListeners.size();
		}
	}
	
	// Exit trace
	return accessor.exitFunction(stop);
}    

////////////////////////////////////////////////////////////////////
// Function Name:     shouldSelectCell
// Description:       Asks the editor if it can start editing using
//                    anEvent. Defaults to true.
// Patterns:
//    Responsibility:
//       This method returns a boolean value that indicates whether
//       this edit component can ask the cell to be selected.
// Parameters:
//          anEvent - the event that triggered editing.
// Return Values:
//    boolean - true value from this method indicates that
//              editing can continue.
////////////////////////////////////////////////////////////////////
public boolean shouldSelectCell(EventObject anEvent){
	return true;
}    

////////////////////////////////////////////////////////////////////
// Function Name:     cancelCellEditing
// Description:       Tell the editor to cancel editing and not 
//                    accept any partially edited value.
// Patterns:
//    Responsibility:
//       This method calls the appropriate methods on all cell
//       editor listeners.
// Parameters:        None
// Return Values:     None
////////////////////////////////////////////////////////////////////
public void cancelCellEditing() {
	// Entry trace
	Function accessor = unit.entry(entryOf.Public,
								"cancelCellEditing()");

	int size = _cellEditorListeners.size();
	if (size > 0) {
		CellEditorListener previous = null;
	
		int i = 0;
		while (i < size) {
			CellEditorListener l =  (CellEditorListener)_cellEditorListeners.elementAt(i);
			// This uses the same rule as stopCellEditing: the index advances only when the element
			// at it has already been notified. A listener that removes itself during the call lets
			// the next one slide into its slot without being skipped, and a listener registered
			// twice in a row gets one call.
			if(l == previous) {
				i++;
				continue;
			}

			previous = l;
			l.editingCanceled(new ChangeEvent(this));
			// refresh the size
			size = _cellEditorListeners.size();
		}
	}

	// Exit trace
	accessor.exit();
}    

////////////////////////////////////////////////////////////////////
// Function Name:     addCellEditorListener
// Description:       Adds a listener to the list that is notified
//                    when the editor stops or cancels editing.
// Patterns:
//    Responsibility:
//       This method adds the listener to the list.
// Parameters:
//          dcl - the listener object
// Return Values:     None
////////////////////////////////////////////////////////////////////
public void addCellEditorListener(CellEditorListener dcl) {
	// No duplicate check is done here. The same listener added twice is kept twice, and
	// removeElement drops only the first of them.
	_cellEditorListeners.addElement(dcl);
}    

////////////////////////////////////////////////////////////////////
// Function Name:     removeCellEditorListener
// Description:       Removes a listener from the list that is
//                    notified when the editor stops or cancels
//                    editing.
// Patterns:
//    Responsibility:
//       This method removes the listener from the list.
// Parameters:
//          dcl - the listener object
// Return Values:     None
////////////////////////////////////////////////////////////////////
public void removeCellEditorListener(CellEditorListener dcl) {
	_cellEditorListeners.removeElement(dcl);
}    


////////////////////////////////////////////////////////////////////
// Function Name:     addItems
// Description:       Adds items to the combo box control based on
//                    the input elements
// Patterns:
//    Responsibility:
//       Adds items to the combo box
// Parameters:
//    ColorComboBox comboBox - the combo box control
//    BitSet elements - The pattern elements to be displayed
////////////////////////////////////////////////////////////////////
private void addItems(ColorComboBox comboBox
                     ,BitSet        elements) {

   // Build the list of threshold elements
   Enumeration e = ThresholdMap.thresholdElements(elements);

   while (e.hasMoreElements()) {

      Threshold threshold = (Threshold)e.nextElement();
      // Entries whose severity level is 0 or below are left out of both boxes.
      if (threshold.severityLevel().intValue() > 0) {
         comboBox.addItem(threshold);
      }

   }
}

} // end ThresholdEditAdapter.java
