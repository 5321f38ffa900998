/*
 * Drives a correlation options panel. It fills the sort-by and group-by combo boxes with the
 * attributes of the pool's group and preselects the stored sort and group attribute and the sort
 * direction. It can also show FIRST/LAST function radio buttons with a count spinner. The calls
 * must come in order: beforePanelBuilt registers the spinner producer, afterPanelBuilt looks up
 * the panel's components, setData fills them from a PBasedPanelDataPool, and getData writes a
 * "FIRST(n)" or "LAST(n)" string back to the pool. The attribute list is held in a static field,
 * so every instance shares it, and the static column lookups read whatever the last setData
 * loaded.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.Attribute;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.model.PropertySet;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.CPanelBaseHandler;
import candle.kjr.panel.CPanelComponentProducer;
import candle.kjr.panel.CPanelDialog;
import candle.kjr.panel.CPanelTreeNode;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.klg.jclass.util.swing.JCSpinNumberBox;
import com.objectspace.jgl.Array;

import java.util.Enumeration;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JRadioButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class CorrelationOptionsPanelHandler extends CPanelBaseHandler implements KfwIds {
	/////////////////////////////////////////////////////////////////////////
	// Variables - Private - Static
	/////////////////////////////////////////////////////////////////////////

	private static Unit unit = null;
	static {
		// Trace unit that each method uses for its entry and exit records.
		unit = new Unit("CorrelationOptionsPanelHandler", "candle.fw.pres.dialogs", "1.4");
	}

	/////////////////////////////////////////////////////////////////////////
	// Variables - Private - Instance
	/////////////////////////////////////////////////////////////////////////

	private Bundle _bundle = KfwBundle.getBundle();
	private static final String YES = "YES";
	/**
	 * Localized text added as the first item of both combo boxes, so it stays selected when no
	 * stored attribute matches.
	 */
	private final String NONE = _bundle.getString("NONE_W");
	/**
	 * Replaced each time setData runs and shared by every instance; getGroupingColumn and
	 * getSortingColumn return empty strings until it is loaded.
	 */
	private static Array attrib = null;
	
	private static final String FIRST_FUNCTION = "FIRST";
	private static final String LAST_FUNCTION = "LAST";

	// method variables, avoided where possible by using local variables within
	// calling methods
	private CPanel _cPanel;
	private PBasedPanelDataPool _thePool;
	/**
	 * A single listener instance, so cleanup can remove exactly the one that afterPanelBuilt
	 * added.
	 */
	private EventHandler _eventHandler = new EventHandler();
	private JComboBox _sortByComboBox;
	private JRadioButton _sortAscendingRadioButton;
	private JRadioButton _sortDescendingRadioButton;
	private JComboBox _groupByComboBox;
	private JRadioButton _noneRadioButton;
	private JRadioButton _firstRadioButton;
	private JRadioButton _lastRadioButton;
	private JCSpinNumberBox _countNumberBox;

	/////////////////////////////////////////////////////////////////////////
	// Methods - Public
	/////////////////////////////////////////////////////////////////////////

	// ================================= public section ================================

	/** beforePanelBuilt
	 */
	@Override
	public void beforePanelBuilt(CPanelDialog dialog) {
		Function f = unit.entry(entryOf.Public, "beforePanelBuilt()");
		super.beforePanelBuilt(dialog);
		// Registering the producer under "Count" before the panel is built makes the spinner the
		// panel's Count component and sets _countNumberBox, which setFirstLastFunctionData,
		// setFunctionString and the None listener all use.
		dialog.add(new NumberSpinnerProducer(), "Count");
		f.exit();
	}

	/** afterPanelBuilt
	 */
	@Override
	public void afterPanelBuilt() {
		Function f = unit.entry(entryOf.Public, "afterPanelBuilt()");
		super.afterPanelBuilt();

		// Components are found by name, and each cast throws ClassCastException if the panel
		// defines a different component type under that name.
		_cPanel = (CPanel) tPanel();

		_sortByComboBox = (JComboBox) _cPanel.getComponent("SortByComboBox");
		_sortAscendingRadioButton =
			(JRadioButton) _cPanel.getComponent("SortAscendingRadioButton");
		_sortDescendingRadioButton =
			(JRadioButton) _cPanel.getComponent("SortDescendingRadioButton");
		_groupByComboBox = (JComboBox) _cPanel.getComponent("GroupByComboBox");
		_noneRadioButton =
			(JRadioButton) _cPanel.getComponent("NoneRadioButton");
		_firstRadioButton =
			(JRadioButton) _cPanel.getComponent("FirstRadioButton");
		_lastRadioButton =
			(JRadioButton) _cPanel.getComponent("LastRadioButton");

		// Ascending is the default; setSortByData switches to descending only for a matching
		// stored sort whose direction isn't "YES".
		_sortAscendingRadioButton.setSelected(true);
		// NONE is added here, before setData appends the attribute names, so it stays at index 0.
		_sortByComboBox.addItem(NONE);
		_sortByComboBox.setMaximumRowCount(6);
		_groupByComboBox.addItem(NONE);
		_groupByComboBox.setMaximumRowCount(6);
		// The listener is attached before None is selected, so that selection fires a change event
		// and the spinner starts disabled.
		_noneRadioButton.addChangeListener(_eventHandler);
		_noneRadioButton.setSelected(true);
		f.exit();
	}

	/** setData
	 */
	@Override
	public void setData(Object obj) {
		Function f = unit.entry(entryOf.Public, "setData(Object)");
		// Any other object is ignored and leaves the pool and the combo boxes unchanged.
		if (obj instanceof PBasedPanelDataPool) {
			_thePool = (PBasedPanelDataPool) obj;
			super.setData(obj);
			setSortByData();
			setGroupByData();
			setFirstLastFunctionData();
		}
		f.exit();
	}

	/** getData
	 */
	@Override
	public void getData() {
		Function f = unit.entry(entryOf.Public, "getData()");
		super.getData();

		// check if first / last function is needed
		if(((Boolean) _thePool.getCurrentValue("ENABLE_FIRST_LAST_FUNCTION")).booleanValue()) {
			// Stores the output of setFunctionString, for example "LAST(25)" with Last selected
			// and a count of 25, or null when None is selected.
			_thePool.setCurrentValue("-17032", setFunctionString());
		}
		f.exit();
	}

	/** cleanup
	 */
	@Override
	public void cleanup() {
		Function f = unit.entry(entryOf.Public, "cleanup()");
		// Requires afterPanelBuilt to have run, because _cPanel is used here without a check.
		_cPanel.cleanup();
		if (_noneRadioButton != null) {
			// The listener is removed before the field is nulled, so the button keeps no reference
			// to this handler.
			_noneRadioButton.removeChangeListener(_eventHandler);
		}
		_cPanel = null;
		_thePool = null;
		_bundle = null;
		
		_sortByComboBox = null;
		_sortAscendingRadioButton = null;
		_sortDescendingRadioButton = null;
		_groupByComboBox = null;
		_noneRadioButton = null;
		_firstRadioButton = null;
		_lastRadioButton = null;
		_countNumberBox = null;
		_eventHandler = null;
		super.cleanup();
		f.exit();
	}

	/** getGroupingColumn
	 */
	public static String getGroupingColumn(String arg) {
		// Finds attributes whose -1022 property equals arg and appends "<-16002>.<-16003>" for
		// each one, for example "T" and "C" give "T.C". Several matches are joined with no
		// separator, and no match gives "".
		Function f = unit.entry(entryOf.Public, "getGroupingColumn(String)");
		StringBuffer groupByColumn = new StringBuffer();

		if (attrib != null) {
			Enumeration allAtts = attrib.elements();
			if (allAtts != null) {
				while (allAtts.hasMoreElements()) {
					Attribute att = (Attribute) allAtts.nextElement();
					if (att != null) {
						if (((String) att.getProperty("-1022")).equals(arg) == true) {
							groupByColumn
								.append((String) att.getProperty("-16002"))
								.append(".")
								.append((String) att.getProperty("-16003"));
						}
					}
				}
			}
		}
		String result = groupByColumn.toString();
		return (String) (f.exitFunction(result));
	}

	/** getSortingColumn
	 */
	public static String getSortingColumn(String arg) {
		// Uses the same matching and formatting as getGroupingColumn, so for a given arg both
		// return the same string.
		Function f = unit.entry(entryOf.Public, "getSortingColumn(String)");
		StringBuffer sortingByColumn = new StringBuffer();
		if (attrib != null) {
			Enumeration allAtts = attrib.elements();
			if (allAtts != null) {
				while (allAtts.hasMoreElements()) {
					Attribute att = (Attribute) allAtts.nextElement();
					if (att != null) {
						if (((String) att.getProperty("-1022")).equals(arg) == true) {
							sortingByColumn
								.append((String) att.getProperty("-16002"))
								.append(".")
								.append((String) att.getProperty("-16003"));
						}
					}
				}
			}
		}
		String result = sortingByColumn.toString();
		return (String) (f.exitFunction(result));
	}

	/////////////////////////////////////////////////////////////////////////
	// Methods - Private
	/////////////////////////////////////////////////////////////////////////

	// ================================= private section =================================

	/** setSortByData
	 */
	private void setSortByData() {
		// get sorting by and ascending from the pool
		Array sortPropertySets = (Array) _thePool.getCurrentValue("-2550");
		// The loop overwrites these values, so when the -2550 array holds several property sets
		// only the last one's name and direction are used.
		String sortingAttributeName = null;
		// Starts as an empty string so the "YES" comparison is false when no sort property set
		// exists.
		String sortingAscending = new String();
		if (sortPropertySets != null) {
			Enumeration propertySets = sortPropertySets.elements();
			if (propertySets != null) {
				while (propertySets.hasMoreElements()) {
					PropertySet sortProperty = (PropertySet) propertySets.nextElement();
					sortingAttributeName = (String) sortProperty.getProperty("-16003");
					sortingAscending = (String) sortProperty.getProperty("-2551");
				}
			}
		}

		// now get the attributes for the panel
		String fullGroupName = (String) _thePool.getCurrentValue("-16002");

		// Keeps the text after the first dot, so "A.B" gives "B" and "A.B.C" gives "B.C"; with no
		// dot, indexOf returns -1 and the whole name is kept.
		String groupName = fullGroupName.substring(fullGroupName.indexOf(".") + 1);

		// Overwrites the shared static list, which the static column lookups read later.
		attrib =
			Attribute.getAttributesInGroup(
				(String) _thePool.getCurrentValue("-1032"),
				groupName,
				true);
		if (attrib != null) {
			Enumeration allAtts = attrib.elements();
			if (allAtts != null) {
				while (allAtts.hasMoreElements()) {
					Attribute att = (Attribute) allAtts.nextElement();
					if (att != null) {
						// Attributes whose -1022 value starts with "*" are left out of the list.
						if (!((String) att.getProperty("-1022")).startsWith("*")) {
							_sortByComboBox.addItem((String) att.getProperty("-1022"));
							// Matches the attribute's -1020 value against the stored sort name,
							// then selects its -1022 display name and sets the direction from the
							// stored value.
							if (att.getProperty("-1020").equals(sortingAttributeName)) {
								_sortByComboBox.setSelectedItem((String) att.getProperty("-1022"));
								if (sortingAscending.equals(YES)) {
									_sortAscendingRadioButton.setSelected(true);
								} else {
									_sortDescendingRadioButton.setSelected(true);
								}
							}
						}
					}
				}
			}
		}
	}

	/** setGroupByData
	 */
	private void setGroupByData() {
		// get column names for sorting and grouping from the pool
		Array groupPropertySets = (Array) _thePool.getCurrentValue("-2552");
		
		// The -2552 elements are plain Strings, not PropertySets, and the last one wins.
		String groupingAttributeName = null;
		if (groupPropertySets != null) {
			Enumeration propertySets = groupPropertySets.elements();
			if (propertySets != null) {
				while (propertySets.hasMoreElements()) {
					groupingAttributeName = (String) propertySets.nextElement();	
				}
			}
		}

		// now get the attributes for the panel
		String fullGroupName = (String) _thePool.getCurrentValue("-16002");
		String groupName = fullGroupName.substring(fullGroupName.indexOf(".") + 1);
	
		// Reloads the static list with the same arguments as setSortByData, so it ends up holding
		// this second load.
		attrib =
			Attribute.getAttributesInGroup(
				(String) _thePool.getCurrentValue("-1032"),
				groupName,
				true);
		if (attrib != null) {
			Enumeration allAtts = attrib.elements();
			if (allAtts != null) {
				while (allAtts.hasMoreElements()) {
					// This local variable shadows the static field inside the loop, so the loop
					// does not change the field.
					Attribute attrib = (Attribute) allAtts.nextElement();
					if (attrib != null) {
						if (!((String) attrib.getProperty("-1022")).startsWith("*")) {
							_groupByComboBox.addItem((String) attrib.getProperty("-1022"));
							if (attrib.getProperty("-1020").equals(groupingAttributeName)) {
								_groupByComboBox.setSelectedItem((String) attrib.getProperty("-1022"));
							}
						}
					}
				}
			}
		}
	}

	/** setFirstLastFunctionData
	 */
	private void setFirstLastFunctionData() {
		//check we need to enable the stuff
		if(((Boolean) _thePool.getCurrentValue("ENABLE_FIRST_LAST_FUNCTION")).booleanValue()) {
			// Reads the initial value, the one stored before editing, for example "FIRST(10)".
			String function = (String) _thePool.getInitialValue("-17032");
			if(function != null) {
				// Both keywords are checked, so a string containing both selects Last and then
				// First.
				if(function.indexOf(LAST_FUNCTION) > -1) {
					_lastRadioButton.setSelected(true);
				}
				if(function.indexOf(FIRST_FUNCTION) > -1) {
					_firstRadioButton.setSelected(true);
				}
				// Takes the text between the first "(" and the first ")" and trims it, so "LAST( 5
				// )" gives 5. Text that isn't an integer throws NumberFormatException, and a
				// missing parenthesis makes substring throw.
				String displayValue = function.substring(function.indexOf("(")+1, function.indexOf(")")).toString().trim();
				_countNumberBox.setValue(new Integer(displayValue));
			}
		} else {
			// When the feature is off, the whole first/last panel is hidden and None stays
			// selected.
			_cPanel.getComponent("FirstLastFunctionsPanel").setVisible(false);
		}
	}
	
	/** setFunctionString
	 */
	private String setFunctionString() {
		// Builds "FIRST(n)" or "LAST(n)" from the spinner value, for example "FIRST(10)" with the
		// default count, and returns null when neither button is selected.
		Function f = unit.entry(entryOf.Public, "setFunctionString()");
		StringBuffer displayString = new StringBuffer();
		String result = null;
		if(_firstRadioButton.isSelected()) {
			displayString.append(FIRST_FUNCTION);
			displayString.append("(");
			displayString.append(_countNumberBox.getValue());
			displayString.append(")");
			result = displayString.toString();
		}
		if(_lastRadioButton.isSelected()) {
			displayString.append(LAST_FUNCTION);
			displayString.append("(");
			displayString.append(_countNumberBox.getValue());
			displayString.append(")");
			result = displayString.toString();
		}
		return (String) (f.exitFunction(result));
	}
	
	/////////////////////////////////////////////////////////////////////////
	// Methods - Inner Classes
	/////////////////////////////////////////////////////////////////////////

	// ================================= inner class definitions =================================
	
	private class NumberSpinnerProducer extends CPanelComponentProducer {
		public NumberSpinnerProducer() {
			// This name must match the "Count" key that beforePanelBuilt passes to dialog.add.
			name = "Count";
		}

		public JComponent build(
			final CPanelTreeNode node,
			final CPanelDialog dialog,
			boolean dialogMode,
			final CPanel panel) {
			// Creating the spinner here is what sets the outer _countNumberBox field; its values
			// are limited to 1 through 999 and it starts at 10.
			_countNumberBox = new JCSpinNumberBox();
			_countNumberBox.setValueRange(new Integer(1), new Integer(999));
			_countNumberBox.setContinuousScroll(true);
			_countNumberBox.setEditable(true);
			_countNumberBox.setValue(new Integer(10));
			return _countNumberBox;
		}
	}

	private class EventHandler implements ChangeListener {
		/** stateChanged - The state changed
			So that there is visual feedback when the user presses the none
			radio button, the spinner is disabled until either the last or
			first radio button is selected.
		*/
		public void stateChanged(ChangeEvent event) {
			// Only the None button's events matter here: the spinner is enabled whenever None is
			// not selected.
			if (event.getSource() == _noneRadioButton) {
				_countNumberBox.setEnabled(!_noneRadioButton.isSelected());
			}
		}
	}
}
