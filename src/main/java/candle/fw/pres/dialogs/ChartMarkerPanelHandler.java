/*
 * Drives a panel that edits chart markers, each stored as a property set inside a sequence held in
 * the shared state and matched to the list selection by a name property. afterPanelBuilt must run
 * first: it looks up the named Swing components, fills the combo boxes and then registers this
 * handler as their listener. When a marker is selected, setListItemPropertiesFromState suspends
 * the listeners, copies the marker's stored values (or defaults) into the components and caches
 * the loaded combo choices. Each later user change is pushed into that stored marker at once by
 * one of the do methods, while updateStateFromComponent writes every field together and creates
 * the marker when it is missing. cleanup removes the listeners before dropping the component
 * references.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.MutablePBased;
import candle.fw.model.PBased;
import candle.fw.model.PropertySet;
import candle.fw.pres.adapters.ChartConstants;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Sequence;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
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

//###########################################################################
// ChartMarkerPanelHandler class
//###########################################################################

public class ChartMarkerPanelHandler extends ChartListPanelHandler
{
    //###########################################################################
    // Constructors
    //###########################################################################

    //---------------------------------------------------------------------------
    // ChartMarkerPanelHandler - Constructor
    //---------------------------------------------------------------------------

    public ChartMarkerPanelHandler()
    {
        super();

        // Chart item type for markers
        chartItemType = 2;
    }

    //###########################################################################
    // PanelHandler implementation Methods
    //###########################################################################

    //---------------------------------------------------------------------------
    // afterPanelBuilt - Set up the panel components once the panel is built
    //---------------------------------------------------------------------------

    @Override
    public void afterPanelBuilt()
    {
        Object rt = null;

        // Each method pairs this trace entry with the exit call at its end; every method here has
        // a single normal return path, so the pair stays balanced.
        Function unitFunction = ChartMarkerPanelHandler.unit.entry (entryOf.Public, "afterPanelBuilt()");

        // Do whatever's needed for the superclass

        super.afterPanelBuilt();

        // Get handles to any and all objects we need to continue

        cPanel = tPanel();
        // Components are found by the names used in the panel definition, and each cast requires
        // the named component to have exactly that Swing type.
        selectedItemPanel = (JPanel) cPanel.getComponent("Chart_Marker_Panel");
        itemList = (JList) cPanel.getComponent("Chart_Marker_List");
        createNew = (JButton) cPanel.getComponent("Create_New_Button");
        rename = (JButton) cPanel.getComponent("Rename_Button");
        delete = (JButton) cPanel.getComponent("Delete_Button");
        showMarker = (JCheckBox) cPanel.getComponent("Show_Marker");
        associatedWithLabel = (JLabel) cPanel.getComponent("Associated_With_Label");
        axisList = (JComboBox) cPanel.getComponent("Associated_With_ComboBox");
        valueLabel = (JLabel) cPanel.getComponent("Value_Label");
        valueTextField = (JTextField) cPanel.getComponent("Value_Field");
        useValueDefault = (JCheckBox) cPanel.getComponent("Value_Default");
        lineStylePanel = (JPanel) cPanel.getComponent("Line_Style_Panel");
        advancedOptionsButton = (JButton) cPanel.getComponent("Advanced_Options");
        patternLabel = (JLabel) cPanel.getComponent("Pattern_Label");
        widthLabel = (JLabel) cPanel.getComponent("Width_Label");
        colorLabel = (JLabel) cPanel.getComponent("Color_Label");
        linePattern = (JComboBox) cPanel.getComponent("Line_Pattern_ComboBox");
        lineWidth = (JComboBox) cPanel.getComponent("Line_Width_ComboBox");
        lineColor = (JComboBox) cPanel.getComponent("Line_Color_ComboBox");
        customColor = (JButton) cPanel.getComponent("Line_Custom_Color");

        // Set the component tool tips

        showMarker.setToolTipText(bundle.getString ("KFWcp0370"));
        axisList.setToolTipText(bundle.getString ("KFWcp0387"));
        valueTextField.setToolTipText(bundle.getString ("KFWcp0371"));
        useValueDefault.setToolTipText(bundle.getString ("KFWcp0373"));
        linePattern.setToolTipText(bundle.getString ("KFWcp0374"));
        lineWidth.setToolTipText(bundle.getString ("KFWcp0375"));
        lineColor.setToolTipText(bundle.getString ("KFWcp0376"));

        // Set the value field input verifier

        valueTextField.setInputVerifier(inputVerifier);

        // Setup the chart list

        itemList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Single selection means at most one marker is edited at a time, and the list starts with
        // an empty model.
        itemList.setModel(new DefaultListModel());

        // Setup the axis list

        axisListModel.add(CATEGORY_AXIS_STR);
        // Only the category and value axes are offered at first; the overlay axis is added later,
        // and only when a loaded marker refers to it.
        axisListModel.add(VALUE_AXIS_STR);
        axisList.setModel(new DefaultComboBoxModel(axisListModel));

        // Setup the line patterns for the combo box

        linePattern.setRenderer(linePatternRenderer);
        // The pattern combo holds the Integer indices 0 to n-1, one per pattern image, drawn by
        // the renderer, so a selected index equals its item value and only the index needs to be
        // stored.
        for (int rtI=0; rtI<ChartConstants.linePatternImages.length; rtI++) linePattern.addItem(new Integer(rtI));

        // Setup the line widths for the combo box

        for (int rtI=0; rtI<ChartConstants.chartStyleWidths.length; rtI++)lineWidth.addItem(new Integer(ChartConstants.chartStyleWidths[rtI]));

        // Setup the line colors for the combo box

        lineColor.setUI(colorComboBoxUI);
        lineColor.setRenderer(colorCellRenderer);
        // The color items are read back with a String cast elsewhere, so this array must hold
        // strings. The listeners are registered only after every combo is filled, because adding
        // the first item to an empty JComboBox selects it and fires an action event that would
        // otherwise reach actionPerformed.
        for (int rtI=0; rtI<ChartConstants.DefaultGaugeColors.length; rtI++) lineColor.addItem(ChartConstants.DefaultGaugeColors[rtI]);

        // Register the component listeners

        registerComponentListeners();

        unitFunction.exit();
    }

    //---------------------------------------------------------------------------
    // cleanup - Perform cleanup after the panel is closed
    //---------------------------------------------------------------------------

    @Override
    public void cleanup()
    {
        Object rt = null;

        // Listeners are removed first because deregistration needs the component references that
        // are set to null below.
        Function unitFunction = ChartMarkerPanelHandler.unit.entry (entryOf.Public, "cleanup()");

        // Remove our listeners and let the superclass do its thing

        deregisterComponentListeners();

        super.cleanup();

        // Free up all our critical data

        axisList = null;
        // The fields are set to null only after super.cleanup. The null checks in
        // setListItemDefaults and in the listener methods then skip these fields if those methods
        // run after cleanup.
        showMarker = null;
        valueTextField = null;
        useValueDefault = null;
        linePattern = null;
        lineWidth = null;
        lineColor = null;
        customColor = null;
        associatedWithLabel = null;
        valueLabel = null;
        lineStylePanel = null;
        patternLabel = null;
        widthLabel = null;
        colorLabel = null;
        inputVerifier = null;

        unitFunction.exit();
    }

    //###########################################################################
    // ChartListPanelHandler Methods
    //###########################################################################

    //---------------------------------------------------------------------------
    // setListItemDefaults - Defaults to apply list item when New is selected
    //---------------------------------------------------------------------------

    @Override
    protected void setListItemDefaults()
    {
        Object rt = null;

        // Resets only the components for a new marker and writes nothing to the state itself. When
        // the listeners are registered, these selections can still fire the handlers, but each do
        // method writes only if getChartIndexFromState returns a non-negative index for the
        // selected name.
        Function unitFunction = ChartMarkerPanelHandler.unit.entry (entryOf.Private, "setListItemDefaults()");

        // Set the default properties

        if (showMarker != null) showMarker.setSelected(true);
        if (axisList != null) axisList.setSelectedItem(ChartMarkerPanelHandler.DEFAULT_ASSOCIATED_WITH_AXIS);
        if (useValueDefault != null) useValueDefault.setSelected(true);
        // Both defaults are combo indices, so they must lie within the combo's item count;
        // JComboBox.setSelectedIndex throws IllegalArgumentException for any index below -1 or at
        // or past the size.
        if (linePattern != null) linePattern.setSelectedIndex(ChartMarkerPanelHandler.DEFAULT_LINE_PATTERN.intValue());
        if (lineWidth != null) lineWidth.setSelectedIndex(ChartMarkerPanelHandler.DEFAULT_MARKER_LINE_WIDTH.intValue());
        setJComboBoxColor(lineColor, ChartMarkerPanelHandler.DEFAULT_MARKER_LINE_COLOR_STR);

        // We're cleaned now

        isDirty = false;

        // Clearing the flag keeps these programmatic defaults from counting as user edits.
        unitFunction.exit();
    }

    //---------------------------------------------------------------------------
    // setListItemPropertiesFromState - Set the item properties from the model
    //---------------------------------------------------------------------------

    @Override
    protected void setListItemPropertiesFromState()
    {
        Object rt = null;

        // Loads the marker whose name equals selectedItem into the components, falling back to
        // defaults when none matches.
        Function unitFunction = ChartMarkerPanelHandler.unit.entry (entryOf.Private, "setListItemPropertiesFromState()");

        // With no state nothing is loaded, and the listener registration is left as it was.
        if (state != null)
        {
            // Suspend the listeners while the components are updated

            deregisterComponentListeners();

            // Find the pbased which corresponds to the selected item

            PBased chartItem = null;
            Sequence chartItems = (Sequence) state.getProperty("-4626");
            // If there is no marker list or no selection, chartItem stays null and the defaults
            // are applied instead.
            if (chartItems != null && selectedItem != null)
            {
                Enumeration elements = chartItems.elements();

                // Traverse the marker items until we find a match

                while (elements.hasMoreElements())
                {
                    // Each element is read as a PBased and its name property is compared with the
                    // selection; the first equal name wins, so with duplicate names the earliest
                    // marker is loaded.
                    PBased item = (PBased) elements.nextElement();
                    String lookName = (String) item.getProperty("-4627");
                    if (lookName != null && lookName.equals(selectedItem))
                    {
                        chartItem = item;
                        break;
                    }
                }
            }

            if (chartItem != null)
            {
                // Every read passes a class default as its second argument, which is returned when
                // the marker lacks that property, so a partly filled marker still loads.
                Boolean visible = (Boolean) chartItem.getProperty("-4649", ChartMarkerPanelHandler.DEFAULT_OBJECT_VISIBLE);
                showMarker.setSelected(visible.booleanValue());

                Boolean defaultValue = (Boolean) chartItem.getProperty("-4652", ChartMarkerPanelHandler.DEFAULT_USE_DEFAULT);
                useValueDefault.setSelected(defaultValue.booleanValue());
                // Keeps the field's enabled state in step with the default flag, the same rule
                // that defaultValue applies.
                valueTextField.setEnabled(!defaultValue.booleanValue());

                String axis = (String) chartItem.getProperty("-4650", ChartMarkerPanelHandler.DEFAULT_ASSOCIATED_WITH_AXIS);
                // Example: a stored marker has the overlay axis while the model holds only
                // category and value. The overlay entry is then appended and the combo model is
                // rebuilt so that setSelectedItem can find it. The contains check stops a second
                // copy from being added on later loads.
                if (axis.equals(OVERLAY_AXIS_STR) && !axisListModel.contains(OVERLAY_AXIS_STR))
                {
                    axisListModel.add(OVERLAY_AXIS_STR);
                    axisList.setModel(new DefaultComboBoxModel(axisListModel));
                }
                axisList.setSelectedItem(axis);

                // The value is stored as text, and "0" stands in when it is absent.
                String value = (String) chartItem.getProperty("-4651", "0");
                valueTextField.setText(value);

                Integer pattern = (Integer) chartItem.getProperty("-4653", ChartMarkerPanelHandler.DEFAULT_LINE_PATTERN);
                // The stored pattern and width are combo indices, so a value outside the combo's
                // range makes setSelectedIndex throw.
                linePattern.setSelectedIndex(pattern.intValue());

                Integer width = (Integer) chartItem.getProperty("-4654", ChartMarkerPanelHandler.DEFAULT_MARKER_LINE_WIDTH);
                lineWidth.setSelectedIndex(width.intValue());

                String color = (String) chartItem.getProperty("-4655", ChartMarkerPanelHandler.DEFAULT_MARKER_LINE_COLOR_STR);
                setJComboBoxColor(lineColor, color);
            }
            else
            {
                // No matching marker exists, so the components show the defaults, still with the
                // listeners off.
                setListItemDefaults();
            }

            // Remember the loaded selections so later choices are compared with this marker

            selectedAxis = (String) axisList.getSelectedItem();
            // These caches let actionPerformed ignore events whose choice equals the loaded one.
            // Example: with pattern 2 loaded, picking 2 again writes nothing, while picking 3
            // updates the cache and calls doLinePattern.
            selectedLinePattern = linePattern.getSelectedIndex();
            selectedLineWidth = lineWidth.getSelectedIndex();
            selectedLineColor = (String) lineColor.getSelectedItem();

            // Reset the flag

            isDirty = false;

            // Listeners come back only after the caches and the flag are set, so the next user
            // change is compared against the loaded values.
            registerComponentListeners();
        }

        unitFunction.exit();
    }

    //---------------------------------------------------------------------------
    // updateStateFromComponent - Update the state from the item properties
    //---------------------------------------------------------------------------

    @Override
    public void updateStateFromComponent()
    {
        Object rt = null;

        // Copies every component value into the marker named by selectedItem, creating the marker,
        // and the list itself if needed. Nothing is written without a state or a selection.
        Function unitFunction = ChartMarkerPanelHandler.unit.entry (entryOf.Public, "updateStateFromComponent()");

        // Create or find the item in the state properties list

        if (state != null && selectedItem != null)
        {
            MutablePBased chartItem = null;

            // Get the chart markers list and create the marker if necessary

            Sequence chartItems = (Sequence) state.getProperty("-4626");
            if (chartItems == null)
            {
                // With no list stored yet, a new jgl Array is created holding one new property set
                // for this marker.
                chartItems = new Array();
                chartItem = new PropertySet();
                chartItems.add(chartItem);
            }
            else
            {
                // A null result means no stored marker carries this name, so a new property set is
                // appended to the existing list.
                chartItem = getChartItemFromState(selectedItem);
                if (chartItem == null)
                {
                    chartItem = new PropertySet();
                    chartItems.add(chartItem);
                }
            }

            // The name property is rewritten on every save, but the second key is set only when
            // absent. Example: first saved as "A" and later saved as "B", the name property
            // becomes "B" while the second key stays "A".
            chartItem.putProperty("-4627", selectedItem);
            if (!chartItem.containsProperty("-4658")) chartItem.putProperty("-4658", selectedItem);
            // The boolean and int arguments are autoboxed to Boolean and Integer, the types the
            // load code casts them back to.
            chartItem.putProperty("-4649", showMarker.isSelected());
            chartItem.putProperty("-4650", axisList.getSelectedItem() != null ? (String) axisList.getSelectedItem() : ChartMarkerPanelHandler.DEFAULT_ASSOCIATED_WITH_AXIS);
            chartItem.putProperty("-4651", valueTextField.getText() != null ? valueTextField.getText() : "0");
            chartItem.putProperty("-4652", useValueDefault.isSelected());
            // An index of -1 means no selection and is replaced by the default index, so the
            // stored value is always the default or a real choice.
            chartItem.putProperty("-4653", linePattern.getSelectedIndex() >= 0 ? linePattern.getSelectedIndex() : ChartMarkerPanelHandler.DEFAULT_LINE_PATTERN.intValue());
            // The width combo holds the actual widths from chartStyleWidths, but it is the
            // selected index that is stored here and used again as an index on load.
            chartItem.putProperty("-4654", lineWidth.getSelectedIndex() >= 0 ? lineWidth.getSelectedIndex() : ChartMarkerPanelHandler.DEFAULT_MARKER_LINE_WIDTH.intValue());
            chartItem.putProperty("-4655", lineColor.getSelectedItem() != null ? (String)lineColor.getSelectedItem() : ChartMarkerPanelHandler.DEFAULT_MARKER_LINE_COLOR_STR);

            // The list is put back so that a newly created Array reaches the state; an existing
            // list is simply stored again.
            state.putProperty("-4626", chartItems);

            isDirty = false;
        }

        unitFunction.exit();
    }

    //###########################################################################
    // ActionListener Methods
    //###########################################################################

    //---------------------------------------------------------------------------------
    // actionPerformed - Deal with the user selecting an item, button, or a menu item
    //---------------------------------------------------------------------------------

    @Override
    public void actionPerformed(ActionEvent cAE)
    {
        Object rt = null;

        // The superclass handles its own sources first; the branches below react only to this
        // panel's marker controls.
        Function unitFunction = ChartMarkerPanelHandler.unit.entry (entryOf.Public, "actionPerformed(ActionEvent)");

        // Do whatever's needed for the superclass

        super.actionPerformed(cAE);

        // Check the components which have custom action handling

        Component source = (Component) cAE.getSource();
        if (source == axisList) // Associated With ComboBox
        {
            String axis = (String) axisList.getSelectedItem();
            // Comparing with the cached axis means a reload or a repeat of the same axis does not
            // reset the marker's value.
            if (axis != null && !axis.equals(selectedAxis))
            {
                selectedAxis = axis;

                // If the box was unchecked, setSelected fires itemStateChanged, which runs
                // defaultValue and doValue before the explicit call below. If it was already
                // checked, no item event fires, so the explicit call is what resets the text to
                // "0" and disables the field.
                useValueDefault.setSelected(true);
                defaultValue();

                // Stores the new axis together with the default flag and the "0" value just set.
                doAxis();
            }
        }
        else if (source == linePattern) // Line Pattern ComboBox
        {
            int pattern = linePattern.getSelectedIndex();
            // An index of -1 means nothing is selected and is ignored. The cache holds the loaded
            // marker's index, so only a changed choice is applied.
            if (pattern >= 0 && pattern != selectedLinePattern)
            {
                selectedLinePattern = pattern;
                doLinePattern();
            }
        }
        else if (source == lineWidth) // Line Width ComboBox
        {
            int wid = lineWidth.getSelectedIndex();
            // Same rule as for the pattern: -1 is ignored and an unchanged width writes nothing.
            if (wid >= 0 && wid != selectedLineWidth)
            {
                selectedLineWidth = wid;
                doLineWidth();
            }
        }
        else if (source == lineColor) // Line Color ComboBox
        {
            String color = (String) lineColor.getSelectedItem();
            // A null selection is ignored, and colors are compared as strings against the cached
            // choice.
            if (color != null && !color.equals(selectedLineColor))
            {
                selectedLineColor = color;
                doLineColor();
            }
        }
        else if (source == customColor) // Line Custom Color Button
        {
            // The custom color button is neither cached nor compared, so every press calls the
            // helper with the bundle title.
            doCustomColor(lineColor, bundle.getString ("KFWcp0348"));
        }
        else if (source == valueTextField)
        {
            // Pressing Enter in the field runs verify, which stores the value through doValue when
            // it parses; invalid text only beeps and leaves the state unchanged.
            if (!inputVerifier.verify(valueTextField))
            {
                valueTextField.getToolkit().beep();
            }
        }

        unitFunction.exit();
    }

    //###########################################################################
    // ItemListener Methods
    //###########################################################################

    //---------------------------------------------------------------------------------
    // itemStateChanged - Manage item selection state changed on the checkboxes
    //---------------------------------------------------------------------------------

    public void itemStateChanged(ItemEvent cIE)
    {
        Object rt = null;

        // A checkbox fires one item event per change of state, so each toggle runs its branch
        // once.
        Function unitFunction = ChartMarkerPanelHandler.unit.entry (entryOf.Public, "itemStateChanged(ItemEvent)");

        Component source = (Component) cIE.getSource();

        if (source == useValueDefault) // Use Axis Default For Value
        {
            // The text is reset before doValue stores it. Example: the field holds "42" and the
            // box is checked, so the text becomes "0" and the stored flag is true with value "0".
            // Unchecking enables the field and stores false with the text still "0".
            defaultValue();

            doValue();
        }
        else if (source == showMarker) // Show Marker
        {
            doShowMarker();
        }

        unitFunction.exit();
    }

    //###########################################################################
    // Other Methods
    //###########################################################################

    //---------------------------------------------------------------------------
    // syncDialog - Enabled states of the panels components
    //---------------------------------------------------------------------------

    @Override
    protected void syncDialog()
    {
        Object rt = null;

        // After the superclass update, only the labels and the style panel follow whether a marker
        // is selected.
        Function unitFunction = ChartMarkerPanelHandler.unit.entry (entryOf.Public, "syncDialog()");

        // Let the superclass do its thing

        super.syncDialog();

        // Set whether the marker properties are enabled

        boolean markerSelected = !itemList.isSelectionEmpty();
        associatedWithLabel.setEnabled(markerSelected);
        valueLabel.setEnabled(markerSelected);
        lineStylePanel.setEnabled(markerSelected);
        patternLabel.setEnabled(markerSelected);
        widthLabel.setEnabled(markerSelected);
        colorLabel.setEnabled(markerSelected);
        // With no marker selected the field's enabled state is left as it was. Otherwise the field
        // is editable only while the axis default is off.
        if (markerSelected) valueTextField.setEnabled(!useValueDefault.isSelected());

        unitFunction.exit();
    }

    //---------------------------------------------------------------------------
    // registerComponentListeners - Activates the panel component listeners
    //---------------------------------------------------------------------------

    private void registerComponentListeners()
    {
        Object rt = null;

        // Every add here has a matching remove in deregisterComponentListeners. Swing keeps
        // duplicate registrations, so a second call without deregistration would deliver each
        // event twice.
        Function unitFunction = ChartMarkerPanelHandler.unit.entry (entryOf.Private, "registerComponentListeners()");

        // Register listeners for the panels items

        if (itemList != null && itemList.getSelectionModel() != null) itemList.getSelectionModel().addListSelectionListener(this);
        if (createNew != null) createNew.addActionListener(this);
        if (rename != null) rename.addActionListener(this);
        if (delete != null) delete.addActionListener(this);
        if (showMarker != null) showMarker.addItemListener(this);
        if (advancedOptionsButton != null) advancedOptionsButton.addActionListener(this);
        if (axisList != null) axisList.addActionListener(this);
        if (valueTextField != null)
        {
            // The value field gets both an action listener for Enter and a document listener for
            // text edits.
            valueTextField.addActionListener(this);
            if (valueTextField.getDocument() != null)valueTextField.getDocument().addDocumentListener(this);
        }
        if (useValueDefault != null) useValueDefault.addItemListener(this);
        if (linePattern != null) linePattern.addActionListener(this);
        if (lineWidth != null) lineWidth.addActionListener(this);
        if (lineColor != null) lineColor.addActionListener(this);
        if (customColor != null) customColor.addActionListener(this);

        unitFunction.exit();
    }

    //---------------------------------------------------------------------------
    // deregisterComponentListeners - Deactivates the panel component listeners
    //---------------------------------------------------------------------------

    private void deregisterComponentListeners()
    {
        Object rt = null;

        // Mirrors registerComponentListeners. Swing ignores the removal of a listener that is not
        // registered, so calling this twice is harmless.
        Function unitFunction = ChartMarkerPanelHandler.unit.entry (entryOf.Private, "deregisterComponentListeners()");

        // Remove listeners for the panels items

        if (itemList != null && itemList.getSelectionModel() != null) itemList.getSelectionModel().removeListSelectionListener(this);
        if (createNew != null) createNew.removeActionListener(this);
        if (rename != null) rename.removeActionListener(this);
        if (delete != null) delete.removeActionListener(this);
        if (showMarker != null) showMarker.removeItemListener(this);
        if (advancedOptionsButton != null) advancedOptionsButton.removeActionListener(this);
        if (axisList != null) axisList.removeActionListener(this);
        if (valueTextField != null)
        {
            valueTextField.removeActionListener(this);
            if (valueTextField.getDocument() != null)valueTextField.getDocument().removeDocumentListener(this);
        }
        if (useValueDefault != null) useValueDefault.removeItemListener(this);
        if (linePattern != null) linePattern.removeActionListener(this);
        if (lineWidth != null) lineWidth.removeActionListener(this);
        if (lineColor != null) lineColor.removeActionListener(this);
        if (customColor != null) customColor.removeActionListener(this);

        unitFunction.exit();
    }

    //---------------------------------------------------------------------------
    // defaultValue - disables or enables value text field
    //---------------------------------------------------------------------------

    private void defaultValue()
    {
        Object rt = null;

        // Changes only the text field; the callers store the result afterwards through doValue or
        // doAxis.
        Function unitFunction = ChartMarkerPanelHandler.unit.entry (entryOf.Private, "defaultValue()");

        if (useValueDefault.isSelected())
        {
            // "0" is the same text that verify assumes while the box is checked and that the store
            // code uses as its fallback.
            valueTextField.setText("0");
            valueTextField.setEnabled(false);
        }
        else
        {
            valueTextField.setEnabled(true);
        }

        unitFunction.exit();
    }

    //---------------------------------------------------------------------------
    // doShowMarker - set show marker state when show marker checkbox changes
    //---------------------------------------------------------------------------

    private void doShowMarker()
    {
        Object rt = null;

        // Writes only the visible flag of the selected stored marker. Like the other do methods,
        // it finds the marker's index by name, updates that element and then records the index in
        // the state under the same key.
        Function unitFunction = ChartMarkerPanelHandler.unit.entry (entryOf.Private, "doShowMarker()");

        if (state != null && selectedItem != null)
        {
            // A negative index skips the write entirely, so a name with no stored marker is never
            // changed here.
            int chartIndex = getChartIndexFromState(selectedItem);
            if (chartIndex >= 0)
            {
                MutablePBased chartItem=null;

                {
                    // Get the chart markers list and change the marker

                    Sequence chartItems = (Sequence) state.getProperty("-4626");
                    // The index must refer to this same sequence, and the element must be mutable;
                    // the property sets that updateStateFromComponent creates are.
                    chartItem = (MutablePBased) chartItems.at(chartIndex);

                }

                if (chartItem != null)
                {
                    chartItem.putProperty("-4649", showMarker.isSelected());
                    state.putProperty("-4649", chartIndex);
                }
            }
        }

        unitFunction.exit();
    }

    //---------------------------------------------------------------------------
    // doAxis - set value and default value when axis list changes
    //---------------------------------------------------------------------------

    private void doAxis()
    {
        Object rt = null;

        // Writes the axis, the default flag and the value together, because an axis change in
        // actionPerformed also forces the default back on and the text to "0".
        Function unitFunction = ChartMarkerPanelHandler.unit.entry (entryOf.Private, "doAxis()");

        if (state != null && selectedItem != null)
        {
            int chartIndex = getChartIndexFromState(selectedItem);
            if (chartIndex >= 0)
            {
                MutablePBased chartItem=null;

                {
                    // Get the chart markers list and change the marker

                    Sequence chartItems = (Sequence) state.getProperty("-4626");
                    chartItem = (MutablePBased) chartItems.at(chartIndex);

                }

                if (chartItem != null)
                {
                    chartItem.putProperty("-4650", axisList.getSelectedItem() != null ? (String) axisList.getSelectedItem() : ChartMarkerPanelHandler.DEFAULT_ASSOCIATED_WITH_AXIS);
                    chartItem.putProperty("-4652", useValueDefault.isSelected());
                    chartItem.putProperty("-4651", valueTextField.getText() != null ? valueTextField.getText() : "0");
                    state.putProperty("-4650", chartIndex);
                }
            }
        }

        unitFunction.exit();
    }

    //---------------------------------------------------------------------------
    // doValue - set default and value when default/value changes
    //---------------------------------------------------------------------------

    private void doValue()
    {
        Object rt = null;

        // Called from itemStateChanged and from every successful verify, so the stored value
        // follows the field after each valid edit or toggle.
        Function unitFunction = ChartMarkerPanelHandler.unit.entry (entryOf.Private, "doValue()");

        if (state != null && selectedItem != null)
        {
            int chartIndex = getChartIndexFromState(selectedItem);
            if (chartIndex >= 0)
            {
                MutablePBased chartItem=null;

                // Get the chart markers list and change the marker

                Sequence chartItems = (Sequence) state.getProperty("-4626");
                chartItem = (MutablePBased) chartItems.at(chartIndex);


                if (chartItem != null)
                {
                    chartItem.putProperty("-4652", useValueDefault.isSelected());
                    chartItem.putProperty("-4651", valueTextField.getText() != null ? valueTextField.getText() : "0");
                    state.putProperty("-4652", chartIndex);
                }
            }
        }

        unitFunction.exit();
    }

    //---------------------------------------------------------------------------
    // doLinePattern - set line pattern when line pattern changes
    //---------------------------------------------------------------------------

    private void doLinePattern()
    {
        Object rt = null;

        // Stores the pattern index; actionPerformed calls this only after checking that the index
        // is non-negative and differs from the cached one.
        Function unitFunction = ChartMarkerPanelHandler.unit.entry (entryOf.Private, "doLinePattern()");

        if (state != null && selectedItem != null)
        {
            int chartIndex = getChartIndexFromState(selectedItem);
            if (chartIndex >= 0)
            {
                MutablePBased chartItem=null;

                {
                    // Get the chart markers list and change the marker

                    Sequence chartItems = (Sequence) state.getProperty("-4626");
                    chartItem = (MutablePBased) chartItems.at(chartIndex);

                }

                if (chartItem != null)
                {
                    chartItem.putProperty("-4653", linePattern.getSelectedIndex());
                    state.putProperty("-4653", chartIndex);
                }
            }
        }

        unitFunction.exit();
    }

    //---------------------------------------------------------------------------
    // doLineWidth - set line width when line width changes
    //---------------------------------------------------------------------------

    private void doLineWidth()
    {
        Object rt = null;

        // Stores the width as its combo index, the same form that updateStateFromComponent stores
        // and the load code reads.
        Function unitFunction = ChartMarkerPanelHandler.unit.entry (entryOf.Private, "doLineWidth()");

        if (state != null && selectedItem != null)
        {
            int chartIndex = getChartIndexFromState(selectedItem);
            if (chartIndex >= 0)
            {
                MutablePBased chartItem=null;

                {
                    // Get the chart markers list and change the marker

                    Sequence chartItems = (Sequence) state.getProperty("-4626");
                    chartItem = (MutablePBased) chartItems.at(chartIndex);

                }

                if (chartItem != null)
                {
                    chartItem.putProperty("-4654", lineWidth.getSelectedIndex());
                    state.putProperty("-4654", chartIndex);
                }
            }
        }

        unitFunction.exit();
    }

    //---------------------------------------------------------------------------
    // doLineColor - set line color when line color changes
    //---------------------------------------------------------------------------

    private void doLineColor()
    {
        Object rt = null;

        // Stores the selected color string; actionPerformed calls this only for a non-null choice
        // that differs from the cached one.
        Function unitFunction = ChartMarkerPanelHandler.unit.entry (entryOf.Private, "doLineColor()");

        if (state != null && selectedItem != null)
        {
            int chartIndex = getChartIndexFromState(selectedItem);
            if (chartIndex >= 0)
            {
                MutablePBased chartItem=null;

                {
                    // Get the chart markers list and change the marker

                    Sequence chartItems = (Sequence) state.getProperty("-4626");
                    chartItem = (MutablePBased) chartItems.at(chartIndex);

                }

                if (chartItem != null)
                {
                    chartItem.putProperty("-4655", (String)lineColor.getSelectedItem());
                    state.putProperty("-4655", chartIndex);
                }
            }
        }

        unitFunction.exit();
    }

    //###########################################################################
    // Inner Classes
    //###########################################################################

    class ChartMarkerInputVerifier extends InputVerifier
    {
        //---------------------------------------------------------------------------------
        // shouldYieldFocus - Determines whether we can leave the input component
        //---------------------------------------------------------------------------------

        @Override
        public boolean shouldYieldFocus(JComponent cComponent)
        {
            // The superclass implementation calls verify, so a false result keeps focus in the
            // value field and the beep is the only feedback.
            boolean okay = super.shouldYieldFocus(cComponent);

            // The base class implementation calls verify

            if (!okay)
            {
                // Did not verify, so beep

                Toolkit kit = cComponent.getToolkit();
                kit.beep();
            }
            return okay;
        }

        //---------------------------------------------------------------------------------
        // verify - called by the JFC to verify the text field content
        //---------------------------------------------------------------------------------

        @Override
        public boolean verify(JComponent cInput)
        {
            // Returns true only for the value field holding a parsable number, and stores that
            // value as a side effect; any other component returns false.
            boolean okay = false;
            Double value = null;

            // Verify the value field if that's where we are

            if (cInput == valueTextField)
            {
                // While the default box is checked, the text is taken as "0" whatever the field
                // shows, so a disabled field always passes.
                String text = "0";
                if (!useValueDefault.isSelected() && valueTextField.getText() != null) text = valueTextField.getText();
                // Empty text leaves value null, so "" fails and focus stays in the field.
                if (text != null && text.length() > 0)
                {
                    if (text.equalsIgnoreCase("0"))
                    {
                        value = new Double (0);
                    }
                    else
                    {
                        try
                        {
                            // Double.valueOf accepts forms such as "12.5", "-3" and "1e3" and
                            // ignores leading and trailing whitespace; text such as "abc" throws
                            // and fails.
                            value = Double.valueOf(text);
                        }
                        catch (NumberFormatException nfe)
                        {
                            value = null;
                        }
                    }
                }
                if (value != null)
                {
                    okay = true;

                    // Because shouldYieldFocus calls verify, leaving the field with valid text
                    // also commits the value to the stored marker.
                    doValue();
                }
            }
            return okay;
        }
    }

    //###########################################################################
    // Private Variables
    //###########################################################################

    private JCheckBox showMarker = null;
    /**
     * Components looked up in afterPanelBuilt and set to null in cleanup; the handlers dereference
     * them without checks, so they are valid only between those two calls.
     */
    private JLabel associatedWithLabel = null;
    private JLabel valueLabel = null;
    private JTextField valueTextField = null;
    private JCheckBox useValueDefault = null;
    private JPanel lineStylePanel = null;
    private JLabel patternLabel = null;
    private JComboBox linePattern = null;
    private JLabel widthLabel = null;
    private JComboBox lineWidth = null;
    private JLabel colorLabel = null;
    private JComboBox lineColor = null;
    private JButton customColor = null;

    /**
     * The cache starts at -1, the JComboBox index for no selection. It is set when a marker loads
     * and updated only when actionPerformed applies a change.
     */
    private int selectedLinePattern = -1;
    private int selectedLineWidth = -1;
    private String selectedLineColor = null;

    /**
     * A trace unit shared by all instances, and used by every method here for its entry and exit
     * calls.
     */
    private static Unit unit = new Unit("ChartMarkerPanelHandler", "candle.fw.pres.dialogs", "1.3");

    //-------------------------------------------------------------------------------------
    // Input verifier for the value field

    private ChartMarkerInputVerifier inputVerifier = new ChartMarkerInputVerifier();

}
