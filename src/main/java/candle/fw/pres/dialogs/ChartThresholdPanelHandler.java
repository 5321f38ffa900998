package candle.fw.pres.dialogs;

import candle.fw.model.MutablePBased;
import candle.fw.model.PBased;
import candle.fw.model.PropertySet;
import candle.fw.pres.adapters.ChartConstants;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.klg.jclass.chart.JCAxis;
import com.objectspace.jgl.Array;
import com.objectspace.jgl.Sequence;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Enumeration;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

/**
 * This Panel Handler manages the panel that allows users to manipulate a
 * threshold item of the selected chart.
 * <p>
 * 
 * The conventions of custom panel handlers are followed.
 * 
 */

public class ChartThresholdPanelHandler extends ChartListPanelHandler {
	/**
	 * The trace unit of this class.
	 */
	private static Unit unit = null;

	static {
		unit = new Unit("ChartThresholdPanelHandler",
				"candle.fw.pres.dialogs", "1.3");
	}

	/**
	 * The checkbox for the "display threshold" checkbox.
	 */
	private JCheckBox showThreshold = null;

	/**
	 * The label for the "Associated with" combo box.
	 */
	private JLabel associatedWithLabel = null;

	/**
	 * The label for the start value.
	 */
	private JLabel startLabel = null;

	/**
	 * The text fields showing the start value.
	 */
	private JTextField startValue = null;

	/**
	 * The default checkbox for the start value.
	 */
	private JCheckBox useStartDefault = null;

	/**
	 * The label for the end value.
	 */
	private JLabel endLabel = null;

	/**
	 * The text fields showing the end value.
	 */
	private JTextField endValue = null;

	/**
	 * The default checkbox for the end value.
	 */
	private JCheckBox useEndDefault = null;

	/**
	 * The panel containing color and pattern.
	 */
	private JPanel fillStylePanel = null;

	/**
	 * The combo box showing the fill pattern.
	 */
	private JComboBox fillPattern = null;

	/**
	 * The combo box showing the fill color.
	 */
	private JComboBox fillColor = null;

	/**
	 * The JButton for custom color.
	 */
	private JButton customColor = null;

	/**
	 * The label for the fill pattern.
	 */
	private JLabel fillPatternLabel = null;

	/**
	 * The label for the fill color.
	 */
	private JLabel fillColorLabel = null;

	/**
	 * The selected fill pattern index.
	 */
	private int selectedFillPattern = -1;

	/**
	 * The selected fill color.
	 */
	private String selectedFillColor = null;

	/**
	 * The verifier used by components on this panel.
	 * 
	 */
	private ChartThresholdInputVerifier inputVerifier = new ChartThresholdInputVerifier();

	/**
	 * This constructor sets the chart item type.
	 */
	public ChartThresholdPanelHandler() {
		// Selects the threshold group among chart item types for the shared list handler.
		chartItemType = 1;
	}

	/**
	 * Initialize the newly created panel UI.
	 * <p>
	 * 
	 * Step 1 - Retrieve the panel instance <br>
	 * Step 2 - Retrieve the GUI components <br>
	 * Step 3 - Set the tool tip text <br>
	 * Step 4 - Set the models for List and ComboBoxes <br>
	 * Step 5 - Set the input verifier <br>
	 * Step 6 - Set the renderer for ComboBoxes <br>
	 * Step 7 - Fill the patterns in the pattern combo box <br>
	 * Step 8 - Fill the colors in the color combo box <br>
	 * Step 9 - Register all the ActionListeners and ItemListeners <br>
	 * 
	 */
	public void afterPanelBuilt() {
		Function function = unit.entry(entryOf.Public, "afterPanelBuilt()");

		// The superclass runs first, before the components and models are set up here.
		super.afterPanelBuilt();

		// Step 1
		cPanel = tPanel();

		// Step 2
		selectedItemPanel = (JPanel) cPanel
				.getComponent("Chart_Threshold_Panel");

		itemList = (JList) cPanel.getComponent("Chart_Threshold_List");
		createNew = (JButton) cPanel
				.getComponent("Create_New_Button");
		rename = (JButton) cPanel.getComponent("Rename_Button");
		delete = (JButton) cPanel.getComponent("Delete_Button");

		showThreshold = (JCheckBox) cPanel
				.getComponent("Show_Threshold");

		advancedOptionsButton = (JButton) cPanel
				.getComponent("Advanced_Options");

		associatedWithLabel = (JLabel) cPanel
				.getComponent("Associated_With_Label");
		axisList = (JComboBox) cPanel
				.getComponent("Associated_With_ComboBox");

		startValue = (JTextField) cPanel
				.getComponent("Start_Value_Field");
		startLabel = (JLabel) cPanel
				.getComponent("Start_Value_Label");

		useStartDefault = (JCheckBox) cPanel
				.getComponent("Start_Default");

		endValue = (JTextField) cPanel
				.getComponent("End_Value_Field");
		endLabel = (JLabel) cPanel
				.getComponent("End_Value_Label");
		useEndDefault = (JCheckBox) cPanel
				.getComponent("End_Default");

		fillStylePanel = (JPanel) cPanel
				.getComponent("Fill_Style_Panel");

		fillPattern = (JComboBox) cPanel
				.getComponent("Fill_Pattern_ComboBox");
		fillPatternLabel = (JLabel) cPanel
				.getComponent("Pattern_Label");

		fillColor = (JComboBox) cPanel
				.getComponent("Fill_Color_ComboBox");
		fillColorLabel = (JLabel) cPanel
				.getComponent("Color_Label");

		customColor = (JButton) cPanel
				.getComponent("Fill_Custom_Color");

		// Step 3
		showThreshold
				.setToolTipText(bundle.getString("KFWcp0358"));
		axisList.setToolTipText(bundle.getString("KFWcp0359"));
		startValue.setToolTipText(bundle.getString("KFWcp0360"));
		useStartDefault.setToolTipText(bundle
				.getString("KFWcp0362"));
		endValue.setToolTipText(bundle.getString("KFWcp0364"));
		useEndDefault
				.setToolTipText(bundle.getString("KFWcp0363"));
		fillPattern.setToolTipText(bundle.getString("KFWcp0366"));
		fillColor.setToolTipText(bundle.getString("KFWcp0367"));

		// Step 4
		itemList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		itemList.setModel(new DefaultListModel());

		// Category and value axes are always offered. The overlay axis is added only on demand.
		axisListModel.add(CATEGORY_AXIS_STR);
		axisListModel.add(VALUE_AXIS_STR);
		axisList.setModel(new DefaultComboBoxModel(axisListModel));

		// Step 5
		startValue.setInputVerifier(inputVerifier);
		endValue.setInputVerifier(inputVerifier);

		// Step 6
		fillPattern.setRenderer(fillPatternRenderer);

		// Step 7
		for (int i = 0; i < ChartConstants.fillPatternImages.length; i++) {
			// The combo holds pattern indices, not images. The renderer turns each index into its
			// image, so a selected index equals the stored pattern value.
			fillPattern.addItem(i);
		}

		// Step 8
		fillColor.setUI(colorComboBoxUI);
		fillColor.setRenderer(colorCellRenderer);
		for (int i = 0; i < ChartConstants.DefaultGaugeColors.length; i++) {
			// The color combo holds the color strings themselves, and these same strings are what
			// gets stored in the state.
			fillColor.addItem(ChartConstants.DefaultGaugeColors[i]);
		}

		// Step 9
		registerComponentListeners();

		function.exit();
	}

	/**
	 * Updates the current component values in the panel to the {@link #state}.
	 * <p>
	 * This method assumes that there is a <code>Sequence</code> (an array) of
	 * <code>PBased</code>(hashtable) for each item in the chart's threshold
	 * group.
	 * <p>
	 * 
	 * The array and hashtable are retrieved from the {@link #state}, created if
	 * there aren't any. The hashtable is retrieved from array using the item
	 * name or created if there isn't one, the UI contents are then stored to
	 * the corresponding property.
	 * 
	 */
	public void updateStateFromComponent() {
		Function function = unit.entry(entryOf.Public,
				"updateStateFromComponent()");

		if (state != null && selectedItem != null) {
			Sequence chartItems = null;
			MutablePBased chartItemProps = null;

			chartItems = (Sequence) state
					.getProperty("-4625");

			// With no item sequence in the state yet, a new one is created holding a single entry
			// for this item. It is stored into the state at the end of the method.
			if (chartItems == null) {
				// Create the array and hashtable here since state is null
				chartItems = new Array();
				chartItemProps = new PropertySet();

				chartItems.add(chartItemProps);
			} else {
				// The lookup is done by item name. A missing entry is appended, so each name is
				// expected to map to at most one entry.
				chartItemProps = getChartItemFromState(selectedItem);

				if (chartItemProps == null) {
					// Create the hashtable for the item since it's not found
					chartItemProps = new PropertySet();

					chartItems.add(chartItemProps);
				}
			}

			// Now put all the user interface values in the hash table.
			chartItemProps.putProperty("-4627",
					selectedItem);
			chartItemProps.putProperty("-4631",
					showThreshold.isSelected());
			chartItemProps.putProperty("-4632",
					(axisList.getSelectedItem() != null) ? (String) axisList
							.getSelectedItem() : DEFAULT_ASSOCIATED_WITH_AXIS);
			// getText is checked for null, and null text falls back to the unbounded keywords.
			chartItemProps.putProperty("-4633", (startValue
					.getText() != null) ? startValue.getText()
					: "-MAX");
			chartItemProps.putProperty("-4634", (endValue
					.getText() != null) ? endValue.getText()
					: "MAX");
			chartItemProps.putProperty("-4635", useStartDefault
					.isSelected());
			chartItemProps.putProperty("-4636", useEndDefault
					.isSelected());
			chartItemProps
					.putProperty("-4637",
							(fillPattern.getSelectedIndex() >= 0) ? fillPattern
									.getSelectedIndex()
									: DEFAULT_THRESHOLD_FILL_PATTERN.intValue());
			chartItemProps
					.putProperty("-4638",
							(fillColor.getSelectedItem() != null) ? (String) fillColor
									.getSelectedItem()
									: DEFAULT_THRESHOLD_COLOR_STR);

			// Set changes into state.
			state.putProperty("-4625", chartItems);

			// The panel is no longer dirty once its values match the state.
			isDirty = false;
		}

		function.exit();
	}

	/**
	 * Release the references of members holding instances.
	 * <p>
	 * 
	 */
	public void cleanup() {
		Function function = unit.entry(entryOf.Private, "cleanup ()");

		// Deregister all event listeners.
		deregisterComponentListeners();

		// Listeners are removed before the fields are nulled. Otherwise the null checks in
		// deregisterComponentListeners would skip the removal.
		super.cleanup();

		axisList = null;
		showThreshold = null;
		startValue = null;
		useStartDefault = null;
		endValue = null;
		useEndDefault = null;
		associatedWithLabel = null;
		startLabel = null;
		endLabel = null;
		fillStylePanel = null;
		fillPattern = null;
		fillColor = null;
		customColor = null;
		fillPatternLabel = null;
		fillColorLabel = null;
		useStartDefault = null;
		useEndDefault = null;

		function.exit();
	}

	/**
	 * Sets the panel's UI items to the corresponding property values in the
	 * hashtable of the currently selected item in the chart threshold list box.
	 * <p>
	 * This method assumes that there is a <code>Sequence</code> (an array) of
	 * <code>PBased</code>(hashtable) for each item in the chart's threshold
	 * group.
	 * <p>
	 * 
	 * The corresponding element in the array of chart items is retrieved using
	 * {@link #selectedItem} as the search key, if a match is found the element
	 * maps to the hashtable for the selected item. A <code>null</code> value
	 * results if no hashtable was found.
	 * <p>
	 * When a hashtable is found, all the properties and their values are set
	 * into the controls.
	 * <p>
	 * If a matching item is not found, the controls for that item is set to
	 * their defaults.
	 * <p>
	 * The <code>isDirty</code> flag is reset since it should be
	 * <code>false</code> when this method is made.
	 * 
	 */
	protected void setListItemPropertiesFromState() {
		Function function = unit.entry(entryOf.Private,
				"setListItemPropertiesFromState()");

		// Listeners are removed while the controls are filled from the state. Otherwise each
		// setSelected or setText call would fire the handlers and write partly loaded values back
		// into the state. They are added again at the end.
		if (state != null) {
			// deregister event listeners
			deregisterComponentListeners();

			// Get the item's property hashtable from the array.
			PBased itemProps = null;
			Sequence chartItems = (Sequence) state.getProperty("-4625");

			if (chartItems != null && selectedItem != null) {
				String itemName = null;
				for (Enumeration items = chartItems.elements(); items
						.hasMoreElements();) {
					PBased chartItem = (PBased) items.nextElement();
					itemName = (String) chartItem.getProperty("-4627");
					if (itemName != null && itemName.equals(selectedItem)) {
						itemProps = chartItem;
						break;
					}
				}
			}

			if (itemProps != null) {
				// Set the visibility checkbox.
				Boolean itemVisible = ((Boolean) itemProps.getProperty("-4631",
						DEFAULT_OBJECT_VISIBLE)).booleanValue();
				showThreshold.setSelected(itemVisible.booleanValue());

				// Set the start default checkbox and the start value field's
				// enabled state.
				Boolean useDefault = ((Boolean) itemProps.getProperty("-4635",
						DEFAULT_USE_DEFAULT)).booleanValue();
				useStartDefault.setSelected(useDefault.booleanValue());
				startValue.setEnabled(!useDefault.booleanValue());

				// Set the end default checkbox and the end value field's
				// enabled state.
				useDefault = ((Boolean) itemProps.getProperty("-4636",
						DEFAULT_USE_DEFAULT)).booleanValue();
				useEndDefault.setSelected(useDefault.booleanValue());
				endValue.setEnabled(!useDefault.booleanValue());

				// Set the associated axis.
				String axis = (String) itemProps.getProperty("-4632",
						DEFAULT_ASSOCIATED_WITH_AXIS);
				// The overlay axis is not in the initial combo model. It is added the first time a
				// stored item refers to it and then stays in the model for later items.
				if (axis.equals(OVERLAY_AXIS_STR)
						&& !axisListModel.contains(OVERLAY_AXIS_STR)) {
					// Add the overlay axis to the model so we
					// display this particular threshold item's value.
					axisListModel.add(OVERLAY_AXIS_STR);
					axisList.setModel(new DefaultComboBoxModel(axisListModel));
				}
				// This runs with listeners removed, so selecting the stored axis does not reset
				// the default checkboxes the way a user change in actionPerformed does.
				axisList.setSelectedItem(axis);

				// Set the start value.
				String startValueStr = (String) itemProps.getProperty(
						"-4633", "-MAX");
				startValue.setText(startValueStr);

				// Set the end value.
				String endValueStr = (String) itemProps.getProperty("-4634",
						"MAX");
				endValue.setText(endValueStr);

				// Set the fill pattern.
				Integer fillPatternStyle = (Integer) itemProps.getProperty(
						"-4637",
						DEFAULT_THRESHOLD_FILL_PATTERN);
				// The stored value is a combo index, and it must lie within the number of pattern
				// images added in afterPanelBuilt.
				fillPattern.setSelectedIndex(fillPatternStyle.intValue());

				String itemColorStr = (String) itemProps.getProperty("-4638",
						DEFAULT_THRESHOLD_COLOR_STR);
				setJComboBoxColor(fillColor, itemColorStr);
			} else {
				// Just set the defaults into the item properties
				setListItemDefaults();
			}

			// Remember the loaded selections so later choices are compared with this item
			selectedAxis = (String) axisList.getSelectedItem();
			selectedFillPattern = fillPattern.getSelectedIndex();
			selectedFillColor = (String) fillColor.getSelectedItem();

			// Reinitialize the User interface changes flag
			isDirty = false;

			// register back the listeners
			registerComponentListeners();
		}

		function.exit();
	}

	/**
	 * Sets the default values for each UI item in the dialog.
	 * <p>
	 * This method is called by {@link #setListItemPropertiesFromState ()} when
	 * it finds a <code>null</code> value instead of a hashtable for the
	 * currently selected item.
	 * 
	 */
	protected void setListItemDefaults() {
		Function function = unit.entry(entryOf.Private, "setListItemDefaults()");

		// Only the controls are reset here; the state is not written. The start and end texts are
		// left as they are.
		setJComboBoxColor(fillColor, DEFAULT_THRESHOLD_COLOR_STR);

		if (fillPattern != null) {
			fillPattern.setSelectedIndex(DEFAULT_THRESHOLD_FILL_PATTERN.intValue());
		}

		if (showThreshold != null) {
			showThreshold.setSelected(true);
		}

		if (useEndDefault != null) {
			useEndDefault.setSelected(true);
		}

		if (useStartDefault != null) {
			useStartDefault.setSelected(true);
		}

		if (axisList != null) {
			axisList.setSelectedItem(DEFAULT_ASSOCIATED_WITH_AXIS);
		}

		isDirty = false;

		function.exit();
	}

	/**
	 * Set the dialog components to a state that would be proper considering a
	 * specific condition such as when no item in a list is selected.
	 * <p>
	 * This method can to be overridden in a specific implementation of the
	 * <code>ChartListPanelHandler</code> to make use of some pre defined
	 * members of this panel handler. If not overridden in the specific panel
	 * handler, then the common controls and its visual states will be set by
	 * this.
	 * 
	 */
	protected void syncDialog() {
		Function function = unit.entry(entryOf.Public, "syncDialog()");

		super.syncDialog();

		// Labels follow the list selection. The value fields are re-enabled only when an item is
		// selected and its default checkbox is unticked, so a ticked default keeps its field
		// read-only.
		boolean enable = (!itemList.isSelectionEmpty());

		associatedWithLabel.setEnabled(enable);
		startLabel.setEnabled(enable);
		endLabel.setEnabled(enable);
		fillStylePanel.setEnabled(enable);
		fillPatternLabel.setEnabled(enable);
		fillColorLabel.setEnabled(enable);

		if (enable) {
			startValue.setEnabled(!useStartDefault.isSelected());
			endValue.setEnabled(!useEndDefault.isSelected());
		}

		function.exit();
	}

	/**
	 * Validates minimum and maximum value and does error handling.
	 */
	protected boolean validateMinMaxValue() {
		Function function = unit.entry(entryOf.Public,
				"validateMinMaxValue()");

		boolean isValid = false;

		// make sure we have a valid threshold selected.
		if (selectedItem != null) {
			String lowerValue = "-MAX";
			if (!useStartDefault.isSelected() && startValue.getText() != null) {
				lowerValue = startValue.getText();
			}

			String upperValue = "MAX";
			if (!useEndDefault.isSelected() && endValue.getText() != null) {
				upperValue = endValue.getText();
			}

			double min = 0;
			double max = 0;

			// If either side is blank, isValid stays false. For example, start "" with end "MAX"
			// is invalid.
			if (lowerValue.trim().length() > 0
					&& upperValue.trim().length() > 0) {
				NumberFormat nf = NumberFormat.getInstance();
				min = -Double.MAX_VALUE;
				max = Double.MAX_VALUE;

				// Text that fails to parse falls back to the unbounded extreme rather than making
				// the pair invalid. For example, start "abc" with end "10" gives min =
				// -Double.MAX_VALUE and max = 10, which is valid.
				if (!lowerValue.equalsIgnoreCase("-MAX")) {
					try {
						min = nf.parse(lowerValue).doubleValue();
					} catch (ParseException e) {
						if (function.isTracing(classOf.Error)) {
							function.print("Exception parsing min value : " + e);
						}
						min = -Double.MAX_VALUE;
					}
				}
				if (!upperValue.equalsIgnoreCase("MAX")) {
					try {
						max = nf.parse(upperValue).doubleValue();
					} catch (ParseException e) {
						if (function.isTracing(classOf.Error)) {
							function.print("Exception parsing min value : " + e);
						}
						max = Double.MAX_VALUE;
					}
				}

				// The range must be strictly increasing. "5" to "5" is invalid, and "5" to "MAX"
				// is valid.
				if (max > min) {
					isValid = true;
				}
			}
		} else {
			// With no threshold selected there is nothing to check, so validation passes.
			isValid = true;
		}

		return function.exitFunction(isValid);
	}

	/**
	 * ItemStateChanged event handler method.
	 * <p>
	 * Handles the start and end default checkboxes and the show threshold
	 * checkbox.
	 * 
	 * @param e
	 *            the ItemEvent
	 */
	public void itemStateChanged(ItemEvent e) {
		Function function = unit.entry(entryOf.Public,
				"itemStateChanged(ItemEvent)");

		Component comp = (Component) e.getSource();

		// The default handler runs first so that the field text is updated before doStartValue
		// copies it into the state.
		if (comp == useStartDefault) {
			defaultStartValue();
			doStartValue();
		} else if (comp == useEndDefault) {
			defaultEndValue();
			doEndValue();
		} else if (comp == showThreshold) {
			doShowThreshold();
		}

		function.exit();
	}

	/**
	 * ActionPerformed event handler method.
	 * 
	 * @param e
	 *            the ActionEvent
	 */
	public void actionPerformed(ActionEvent e) {
		Function function = unit.entry(entryOf.Public,
				"actionPerformed(ActionEvent)");

		super.actionPerformed(e);

		Component comp = (Component) e.getSource();

		if (comp == axisList) {
			String str = (String) axisList.getSelectedItem();

			// The selection is compared with selectedAxis so that repeated action events for the
			// same axis do not reset the values. A real change forces both ends back to their
			// defaults, because old bounds may not fit the new axis.
			if (str != null && !str.equals(selectedAxis)) {
				selectedAxis = str;

				useStartDefault.setSelected(true);
				useEndDefault.setSelected(true);
				defaultStartValue();
				defaultEndValue();

				doAxis();
			}
		} else if (comp == fillPattern) {
			int pattern = fillPattern.getSelectedIndex();

			// A negative index means no selection. Both it and an unchanged pattern are ignored.
			if (pattern >= 0 && pattern != selectedFillPattern) {
				selectedFillPattern = pattern;
				doFillPattern();
			}
		} else if (comp == fillColor) {
			String color = (String) fillColor.getSelectedItem();

			// A null or unchanged color is ignored, which prevents repeated state writes for the
			// same choice.
			if (color != null && !color.equals(selectedFillColor)) {
				selectedFillColor = color;
				doFillColor();
			}
		} else if (comp == customColor) {
			doCustomColor(fillColor, bundle
					.getString("KFWcp0347"));
		} else if (comp == startValue) {
			// Pressing Enter runs the same verifier used for focus changes. On success the
			// verifier has already written the value to the state.
			if (!inputVerifier.verify(startValue)) {
				startValue.getToolkit().beep();
			}
		} else if (comp == endValue) {
			if (!inputVerifier.verify(endValue)) {
				endValue.getToolkit().beep();
			}
		}

		function.exit();
	}

	/**
	 * Update the {@link #state} during actionPerformed().
	 */
	private void doAxis() {
		Function function = unit.entry(entryOf.Private, "doAxis()");

		if (state != null && selectedItem != null) {
			// These update methods change only an entry that already exists. If the selected item
			// has no entry yet, nothing is written until updateStateFromComponent creates it.
			int sPosition = getChartIndexFromState(selectedItem);

			if (sPosition >= 0) {
				Sequence chartItems = (Sequence) state
						.getProperty("-4625");

				MutablePBased chartItemProps = (MutablePBased) chartItems
						.at(sPosition);

				if (chartItemProps != null) {
					// put the data in the hash table here
					chartItemProps.putProperty("-4632",
							(axisList.getSelectedItem() != null) ? (String) axisList
									.getSelectedItem()
									: DEFAULT_ASSOCIATED_WITH_AXIS);
					chartItemProps.putProperty("-4635",
							useStartDefault.isSelected());
					chartItemProps.putProperty("-4633", (startValue
							.getText() != null) ? startValue.getText()
							: "-MAX");
					chartItemProps.putProperty("-4636", useEndDefault
							.isSelected());
					chartItemProps.putProperty("-4634", (endValue
							.getText() != null) ? endValue.getText()
							: "MAX");

					// Besides the item entry itself, the item's index is stored in the state under
					// this key.
					state.putProperty("-4632", sPosition);
				}
			}
		}

		function.exit();
	}

	/**
	 * Update the {@link #state} during actionPerformed().
	 */
	private void doStartValue() {
		Function function = unit.entry(entryOf.Private, "doStartValue()");

		if (state != null && selectedItem != null) {
			int sPosition = getChartIndexFromState(selectedItem);

			if (sPosition >= 0) {
				Sequence chartItems = (Sequence) state
						.getProperty("-4625");

				MutablePBased chartItemProps = (MutablePBased) chartItems
						.at(sPosition);

				if (chartItemProps != null) {
					// put the data in the hash table here
					chartItemProps.putProperty("-4633", (startValue
							.getText() != null) ? startValue.getText()
							: "-MAX");
					chartItemProps.putProperty("-4635",
							useStartDefault.isSelected());

					state.putProperty("-4635", sPosition);
				}
			}
		}

		function.exit();
	}

	/**
	 * Update {@link #state} during actionPerformed().
	 */
	private void doEndValue() {
		Function function = unit.entry(entryOf.Private, "doEndValue()");

		if (state != null && selectedItem != null) {
			int sPosition = getChartIndexFromState(selectedItem);

			if (sPosition >= 0) {
				Sequence chartItems = (Sequence) state
						.getProperty("-4625");

				MutablePBased chartItemProps = (MutablePBased) chartItems
						.at(sPosition);

				if (chartItemProps != null) {
					// put the data in the hash table here
					chartItemProps.putProperty("-4634", (endValue
							.getText() != null) ? endValue.getText()
							: "MAX");
					chartItemProps.putProperty("-4636", useEndDefault
							.isSelected());

					state.putProperty("-4636", sPosition);
				}
			}
		}

		function.exit();
	}

	/**
	 * Update the {@link #state} during actionPerformed().
	 */
	private void doFillColor() {
		Function function = unit.entry(entryOf.Private, "doFillColor()");

		if (state != null && selectedItem != null) {
			int sPosition = getChartIndexFromState(selectedItem);

			if (sPosition >= 0) {
				Sequence chartItems = (Sequence) state
						.getProperty("-4625");

				MutablePBased chartItemProps = (MutablePBased) chartItems
						.at(sPosition);

				if (chartItemProps != null) {
					// put the data in the hash table here
					chartItemProps.putProperty("-4638", (String) fillColor
							.getSelectedItem());

					state.putProperty("-4638", sPosition);
				}
			}
		}

		function.exit();
	}

	/**
	 * Update the {@link #state} during actionPerformed().
	 */
	private void doFillPattern() {
		Function function = unit.entry(entryOf.Private, "doFillPattern()");

		if (state != null && selectedItem != null) {
			int sPosition = getChartIndexFromState(selectedItem);

			if (sPosition >= 0) {
				Sequence chartItems = (Sequence) state
						.getProperty("-4625");

				MutablePBased chartItemProps = (MutablePBased) chartItems
						.at(sPosition);

				if (chartItemProps != null) {
					// put the data in the hash table here
					chartItemProps.putProperty("-4637", fillPattern
							.getSelectedIndex());

					state.putProperty("-4637", sPosition);
				}
			}
		}

		function.exit();
	}

	/**
	 * Update the {@link #state} during actionPerformed().
	 */
	private void doShowThreshold() {
		Function function = unit.entry(entryOf.Private, "doShowThreshold()");

		if (state != null && selectedItem != null) {
			int sPosition = getChartIndexFromState(selectedItem);

			if (sPosition >= 0) {
				Sequence chartItems = (Sequence) state
						.getProperty("-4625");

				MutablePBased chartItemProps = (MutablePBased) chartItems
						.at(sPosition);

				if (chartItemProps != null) {
					// put the data in the hash table here
					chartItemProps.putProperty("-4631", showThreshold
							.isSelected());

					state.putProperty("-4631", sPosition);
				}
			}
		}

		function.exit();
	}

	/**
	 * Set the start value to default and do the default specific UI tasks.
	 */
	private void defaultStartValue() {
		Function function = unit.entry(entryOf.Private, "defaultStartValue()");

		// When the default is unticked, the field is seeded with the selected axis bound as
		// Double.toString gives it, for example "0.0". With no selected axis, the text stays as it
		// was.
		if (useStartDefault.isSelected()) {
			startValue.setText("-MAX");
			startValue.setEnabled(false);
		} else {
			JCAxis axis = getSelectedAxis();
			if (axis != null) {
				String value = Double.toString(axis.getMin());
				if (function.isTracing(classOf.Detail)) {
					function.print("start value:" + value);
				}
				startValue.setText(value);
				startValue.setEnabled(true);
			}
		}

		function.exit();
	}

	/**
	 * Set the end value to default and do the default specific UI tasks.
	 */
	private void defaultEndValue() {
		Function function = unit.entry(entryOf.Private, "defaultEndValue()");

		// This mirrors defaultStartValue, using the axis maximum, for example "100.0".
		if (useEndDefault.isSelected()) {
			endValue.setText("MAX");
			endValue.setEnabled(false);
		} else {
			JCAxis axis = getSelectedAxis();
			if (axis != null) {
				String value = Double.toString(axis.getMax());
				if (function.isTracing(classOf.Detail)) {
					function.print("end value:" + value);
				}
				endValue.setText(value);
				endValue.setEnabled(true);
			}
		}

		function.exit();
	}

	/**
	 * Register event listeners to the fields in the panel.
	 * <p>
	 * The panel handler is made as the listener usually by implementing the
	 * <code>ItemListener</code> interface.
	 * <p>
	 * <code>DocumentListener</code> instance is added to the Document model of
	 * the text editors in the panel.
	 * 
	 */
	private void registerComponentListeners() {
		Function function = unit.entry(entryOf.Private,
				"registerComponentListeners()");

		if (itemList != null && itemList.getSelectionModel() != null) {
			itemList.getSelectionModel().addListSelectionListener(this);
		}
		if (createNew != null) {
			createNew.addActionListener(this);
		}
		if (rename != null) {
			rename.addActionListener(this);
		}
		if (delete != null) {
			delete.addActionListener(this);
		}

		if (showThreshold != null) {
			showThreshold.addItemListener(this);
		}

		if (advancedOptionsButton != null) {
			advancedOptionsButton.addActionListener(this);
		}

		if (axisList != null) {
			axisList.addActionListener(this);
		}

		if (startValue != null) {
			startValue.addActionListener(this);
			if (startValue.getDocument() != null) {
				// The document listener reports typing, while the action listener reports only
				// Enter.
				startValue.getDocument().addDocumentListener(this);
			}

		}

		if (endValue != null) {
			endValue.addActionListener(this);
			if (endValue.getDocument() != null) {
				endValue.getDocument().addDocumentListener(this);
			}
		}

		if (useStartDefault != null) {
			useStartDefault.addItemListener(this);
		}
		if (useEndDefault != null) {
			useEndDefault.addItemListener(this);
		}

		if (fillPattern != null) {
			fillPattern.addActionListener(this);
		}
		if (fillColor != null) {
			fillColor.addActionListener(this);
		}
		if (customColor != null) {
			customColor.addActionListener(this);
		}

		function.exit();
	}

	/**
	 * Deregisters event listeners by the panel handler as the listener from
	 * the components of the dialog.
	 * <p>
	 * Each component is checked for <code>null</code> before calling any method
	 * that refers to it to avoid run-time exceptions.
	 * 
	 */
	private void deregisterComponentListeners() {
		Function function = unit.entry(entryOf.Private,
				"deregisterComponentListeners()");

		if (itemList != null && itemList.getSelectionModel() != null) {
			itemList.getSelectionModel().removeListSelectionListener(this);
		}

		if (createNew != null) {
			createNew.removeActionListener(this);
		}
		if (rename != null) {
			rename.removeActionListener(this);
		}
		if (delete != null) {
			delete.removeActionListener(this);
		}

		if (showThreshold != null) {
			showThreshold.removeItemListener(this);
		}

		if (advancedOptionsButton != null) {
			advancedOptionsButton.removeActionListener(this);
		}

		if (axisList != null) {
			axisList.removeActionListener(this);
		}

		if (startValue != null) {
			startValue.removeActionListener(this);
			// Every step is null-checked, so this is safe to call after cleanup or before
			// afterPanelBuilt.
			if (startValue.getDocument() != null) {
				startValue.getDocument().removeDocumentListener(this);
			}

		}

		if (endValue != null) {
			endValue.removeActionListener(this);
			if (endValue.getDocument() != null) {
				endValue.getDocument().removeDocumentListener(this);
			}
		}

		if (useStartDefault != null) {
			useStartDefault.removeItemListener(this);
		}
		if (useEndDefault != null) {
			useEndDefault.removeItemListener(this);
		}

		if (fillPattern != null) {
			fillPattern.removeActionListener(this);
		}
		if (fillColor != null) {
			fillColor.removeActionListener(this);
		}
		if (customColor != null) {
			customColor.removeActionListener(this);
		}

		function.exit();
	}

	/**
	 * This class handles the start and end value in this panel.
	 */
	class ChartThresholdInputVerifier extends InputVerifier {
		/**
		 * Does verification for start and end value.
		 * 
		 * @param jcomp
		 *            the component if one enters a panel
		 * @return true : the actual start value is lesser then the end value.
		 *         false : the start value is greater or equal the end value.
		 */
		public boolean verify(JComponent jcomp) {
			boolean isVerified = false;
			// Only the start and end text fields are checked; any other component is always
			// rejected. A ticked default checkbox overrides the field text with the unbounded
			// keyword, so a field disabled by its default still verifies against the other field.
			if (jcomp == startValue || jcomp == endValue) {
				Double actualStartValue = null;
				Double actualEndValue = null;

				String startText;
				if (useStartDefault.isSelected()) {
					startText = "-MAX";
				} else {
					startText = startValue.getText();
				}

				String endText;
				if (useEndDefault.isSelected()) {
					endText = "MAX";
				} else {
					endText = endValue.getText();
				}

				// An empty or null text leaves the value null, and a null value fails verification
				// below. The keywords are matched without regard to case, so "max" and "-max" are
				// accepted too.
				if (startText != null && startText.length() > 0) {
					if (startText
							.equalsIgnoreCase("-MAX")) {
						actualStartValue = ChartConstants.DEFAULT_MIN_VALUE;
					} else {
						try {
							// Double.valueOf is strict: "12abc" throws and is rejected here.
							// validateMinMaxValue parses through NumberFormat instead, which reads
							// a leading number, so the two checks can disagree on the same text.
							actualStartValue = Double.valueOf(startText);
						} catch (NumberFormatException e) {
							actualStartValue = null;
						}
					}
				}

				if (endText != null && endText.length() > 0) {
					if (endText
							.equalsIgnoreCase("MAX")) {
						actualEndValue = ChartConstants.DEFAULT_MAX_VALUE;
					} else {
						try {
							actualEndValue = Double.valueOf(endText);
						} catch (NumberFormatException e) {
							actualEndValue = null;
						}
					}
				}

				// begin validation here.

				if (actualStartValue == null || actualEndValue == null) {
					// one of them are invalid, try again
					isVerified = false;
				} else if (actualEndValue <= actualStartValue) {
					// max is not greater than min. try again
					isVerified = false;
				} else {
					// numbers must have parsed as valid values
					isVerified = true;
				}
			} else {
				isVerified = false;
			}

			// The state is written only after a successful check, so a stored start or end value
			// has always passed verification at the moment it was written.
			if (isVerified) {
				// write the value to the state here
				if (jcomp == startValue) {
					doStartValue();
				} else if (jcomp == endValue) {
					doEndValue();
				}
			}
			return isVerified;
		}

		/**
		 * Receiver before a component loses focus. Beeps if the verification
		 * fails.
		 * 
		 * @param jc the component being changed
		 * @return true : the value is valid; false : invalid value.
		 */
		public boolean shouldYieldFocus(JComponent jc) {
			// Returning false keeps focus in the field. The beep is the only feedback the user
			// gets for a rejected value.
			boolean isValid = super.shouldYieldFocus(jc);

			if (!isValid) {
				jc.getToolkit().beep();
			}
			return isValid;
		}
	}
}
