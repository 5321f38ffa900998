package candle.fw.pres.dialogs;

import candle.fw.model.MutablePBased;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.pres.WindowAdapter;
import candle.fw.pres.adapters.ChartConstants;
import candle.fw.pres.adapters.ChartUtility;
import candle.fw.resources.KfwBundle;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Colors;

import com.objectspace.jgl.Sequence;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 * Handles the chart options panel for threshold items: start and end line
 * usage, pattern, width and color.
 */
public class ChartThresholdOptionsPanelHandler extends ChartAdvancedOptionsPanelHandler implements ActionListener {
    /**
     * Constructor is for internal use only! You should never instantiate a
     * handler for yourself.
     */
    public ChartThresholdOptionsPanelHandler() {
        super();
        // Marks this handler as the threshold kind of chart item. Its use is up to the base class.
        chartItemType = 1;
    }

    /** Called after panel is built.
     *  This is where we get pointers to the components
     *  we need.
     */
    @Override
    public void afterPanelBuilt() {
        Function f = unit.entry(entryOf.Public, "afterPanelBuilt()");
        // The base class must build first, because visibleInLegend and includedInDataBounds are
        // used below and come from it.
        super.afterPanelBuilt();

        // Get all the components we want to work with.
        useStartLine = (JCheckBox) cPanel.getComponent("Use_Start_Line");
        startLinePatternLbl = (JLabel) cPanel.getComponent("Start_Line_Pattern_Label");
        startLineWidthLbl = (JLabel) cPanel.getComponent("Start_Line_Width_Label");
        startLineColorLbl = (JLabel) cPanel.getComponent("Start_Line_Color_Label");
        startLinePatternBox = (JComboBox) cPanel.getComponent("Start_Line_Pattern_ComboBox");
        startLineWidthBox = (JComboBox) cPanel.getComponent("Start_Line_Width_ComboBox");
        startLineColorBox = (JComboBox) cPanel.getComponent("Start_Line_Color_ComboBox");
        startLineColorButton = (JButton) cPanel.getComponent("Start_Line_Custom_Color");
        useEndLine = (JCheckBox) cPanel.getComponent("Use_End_Line");
        endLinePatternLbl = (JLabel) cPanel.getComponent("End_Line_Pattern_Label");
        endLineWidthLbl = (JLabel) cPanel.getComponent("End_Line_Width_Label");
        endLineColorLbl = (JLabel) cPanel.getComponent("End_Line_Color_Label");
        endLinePatternBox = (JComboBox) cPanel.getComponent("End_Line_Pattern_ComboBox");
        endLineWidthBox = (JComboBox) cPanel.getComponent("End_Line_Width_ComboBox");
        endLineColorBox = (JComboBox) cPanel.getComponent("End_Line_Color_ComboBox");
        endLineColorButton = (JButton) cPanel.getComponent("End_Line_Custom_Color");


        // Set the tooltips.
        visibleInLegend.setToolTipText(bundle.getString("KFWcp0356"));
        includedInDataBounds.setToolTipText(bundle.getString("KFWcp0357"));
        useStartLine.setToolTipText(bundle.getString("KFWcp0368"));
        startLinePatternBox.setToolTipText(bundle.getString("KFWcp0305"));
        startLineWidthBox.setToolTipText(bundle.getString("KFWcp0306"));
        startLineColorBox.setToolTipText(bundle.getString("KFWcp0304"));
        useEndLine.setToolTipText(bundle.getString("KFWcp0369"));
        endLinePatternBox.setToolTipText(bundle.getString("KFWcp0308"));
        endLineWidthBox.setToolTipText(bundle.getString("KFWcp0309"));
        endLineColorBox.setToolTipText(bundle.getString("KFWcp0307"));

        // Set up the start line pattern combo box.
        for (int i = 0; i < ChartConstants.linePatternImages.length; i++) {
            startLinePatternBox.addItem(i);
        }
        startLinePatternBox.setRenderer(new ChartUtility.ImageCellRenderer(ChartConstants.linePatternImages, ChartConstants.linePatternToolTips));

        // Set up the start line width combo box.
        for (int i = 0; i < ChartConstants.chartStyleWidths.length; i++) {
            startLineWidthBox.addItem(ChartConstants.chartStyleWidths[i]);
        }

        // Set up the start line color combo box.
        startLineColorBox.setUI(new ChartUtility.ColorComboBoxUI());
        startLineColorBox.setRenderer(new ChartUtility.ColorCellRenderer());
        // Color choices are filled from the default gauge colors. Custom colors are added at the
        // front later by setJComboBoxColor.
        for (int i = 0; i < ChartConstants.DefaultGaugeColors.length; i++) {
            startLineColorBox.addItem(ChartConstants.DefaultGaugeColors[i]);
        }

        // Set up the end line pattern combo box.
        for (int i = 0; i < ChartConstants.linePatternImages.length; i++) {
            endLinePatternBox.addItem(i);
        }
        endLinePatternBox.setRenderer(new ChartUtility.ImageCellRenderer(ChartConstants.linePatternImages, ChartConstants.linePatternToolTips));

        // Set up the end line width combo box.
        for (int i = 0; i < ChartConstants.chartStyleWidths.length; i++) {
            endLineWidthBox.addItem(ChartConstants.chartStyleWidths[i]);
        }

        // Set up the end line color combo box.
        endLineColorBox.setUI(new ChartUtility.ColorComboBoxUI());
        endLineColorBox.setRenderer(new ChartUtility.ColorCellRenderer());
        for (int i = 0; i < ChartConstants.DefaultGaugeColors.length; i++) {
            endLineColorBox.addItem(ChartConstants.DefaultGaugeColors[i]);
        }
        // Register for event notification on all components where
        // we need to change the state.
        registerComponentListeners();

        f.exit();
    }

    /** Passes the data to the base class if it is a PBasedPanelDataPool,
     *  then enables the line components according to the checkboxes.
     */
    @Override
    public void setData(Object data) {
        final Function f = unit.entry(entryOf.Public, "setData(Object)");
        // Data of any other type is ignored by the base class, but the enable states below are
        // still refreshed from the current checkbox values.
        if (data instanceof PBasedPanelDataPool) {
            super.setData(data);
        }
        // Enable the right things.
        boolean usestart = useStartLine.isSelected();
        startLinePatternLbl.setEnabled(usestart);
        startLineWidthLbl.setEnabled(usestart);
        startLineColorLbl.setEnabled(usestart);
        startLinePatternBox.setEnabled(usestart);
        startLineWidthBox.setEnabled(usestart);
        startLineColorBox.setEnabled(usestart);
        startLineColorButton.setEnabled(usestart);

        boolean useend = useEndLine.isSelected();
        endLinePatternLbl.setEnabled(useend);
        endLineWidthLbl.setEnabled(useend);
        endLineColorLbl.setEnabled(useend);
        endLinePatternBox.setEnabled(useend);
        endLineWidthBox.setEnabled(useend);
        endLineColorBox.setEnabled(useend);
        endLineColorButton.setEnabled(useend);

        f.exit();
    }

    /**
     * Detaches us from all the components we are hooked to and releases
     * references so the components can be garbage collected.
     */
    @Override
    public void cleanup() {
        Function f = unit.entry(entryOf.Private, "cleanup ()");

        // Detach our implementation.
        deregisterComponentListeners();

        // Detach our base class.
        super.cleanup();

        // Next detach all the references to our components.
        useStartLine = null;
        useEndLine = null;
        startLinePatternLbl = null;
        startLineWidthLbl = null;
        startLineColorLbl = null;
        startLinePatternBox = null;
        startLineWidthBox = null;
        startLineColorBox = null;
        startLineColorButton = null;

        endLinePatternLbl = null;
        endLineWidthLbl = null;
        endLineColorLbl = null;
        endLinePatternBox = null;
        endLineWidthBox = null;
        endLineColorBox = null;
        endLineColorButton = null;

        f.exit();
    }

    /** Updates the components in this panelHandler based on the settings
     *  in the panel data and panel state.
     */
    @Override
    public void updateComponentFromState() {
        Function f = unit.entry(entryOf.Private, "updateComponentFromState");
        if (state != null) {
            // Listeners are detached while the components are loaded, so the setSelected and
            // setSelectedIndex calls below do not echo back as user edits and rewrite the state.
            // They are reattached at the end of this block; an exception thrown inside the loop
            // would leave them detached.
            deregisterComponentListeners();
            Sequence allitems = (Sequence) state.getProperty("-4625");
            int allitemsSize = (allitems != null) ? allitems.size() : 0;
            // first find the item in the allitems sequence that matches the selectedItem.
            // then update the fields in the component based on the values.
            for (int i = 0; i < allitemsSize; i++) {
                MutablePBased based = (MutablePBased) allitems.at(i);
                String itemName = (String) based.getProperty("-4627");
                // Every item whose name matches is applied, not only the first. If two items share
                // a name, the last one in the sequence decides what the components show.
                if ((itemName != null) && (selectedItem != null) && (itemName.equals(selectedItem))) {
                    // Make updates here.
                    Boolean b_val = (Boolean) based.getProperty("-4629", DEFAULT_VISIBLE_IN_LEGEND);
                    visibleInLegend.setSelected(b_val.booleanValue());

                    b_val = (Boolean) based.getProperty("-4630", DEFAULT_INCLUDED_IN_DATA_BOUNDS);
                    includedInDataBounds.setSelected(b_val.booleanValue());

                    b_val = (Boolean) based.getProperty("-4639", DEFAULT_USE_START_LINE);
                    useStartLine.setSelected(b_val.booleanValue());

                    b_val = (Boolean) based.getProperty("-4640", DEFAULT_USE_END_LINE);
                    useEndLine.setSelected(b_val.booleanValue());

                    Integer i_val = (Integer) based.getProperty("-4641", DEFAULT_LINE_PATTERN);
                    // The stored value is an index, not a width or pattern code, so it must stay
                    // below the item count built in afterPanelBuilt. setSelectedIndex throws
                    // IllegalArgumentException for an index outside -1 to count-1, so an
                    // out-of-range stored value aborts the update.
                    startLinePatternBox.setSelectedIndex(i_val.intValue());

                    i_val = (Integer) based.getProperty("-4642", DEFAULT_LINE_WIDTH);
                    startLineWidthBox.setSelectedIndex(i_val.intValue());

                    String s_val = (String) based.getProperty("-4643", DEFAULT_LINE_COLOR_STR);
                    // A stored color that is not already a choice is inserted at index 0 and
                    // selected. Loading items in turn can therefore grow this list for the life of
                    // the panel.
                    setJComboBoxColor(startLineColorBox, s_val);

                    i_val = (Integer) based.getProperty("-4644", DEFAULT_LINE_PATTERN);
                    endLinePatternBox.setSelectedIndex(i_val.intValue());

                    i_val = (Integer) based.getProperty("-4645", DEFAULT_LINE_WIDTH);
                    endLineWidthBox.setSelectedIndex(i_val.intValue());

                    s_val = (String) based.getProperty("-4646", DEFAULT_LINE_COLOR_STR);
                    setJComboBoxColor(endLineColorBox, s_val);
                }
            }
            selectedStartLinePattern = startLinePatternBox.getSelectedIndex();
            selectedStartLineWidth = startLineWidthBox.getSelectedIndex();
            selectedStartLineColor = (String) startLineColorBox.getSelectedItem();
            selectedEndLinePattern = endLinePatternBox.getSelectedIndex();
            selectedEndLineWidth = endLineWidthBox.getSelectedIndex();
            selectedEndLineColor = (String) endLineColorBox.getSelectedItem();
            registerComponentListeners();
        }
        f.exit();
    }

    /** This method is used to update the state of this chart item and the state
    * of the whole dialog based on changes made by the user on this panel.
    */
    @Override
    public void updateStateFromComponent() {
        Function f = unit.entry(entryOf.Private, "updateStateFromComponent()");
        // With no selected item nothing is written. If no item has a matching name, the sequence
        // is put back unchanged.
        if ((state != null) && (selectedItem != null)) {
            Sequence allitems = (Sequence) state.getProperty("-4625");
            int allitemsSize = (allitems != null) ? allitems.size() : 0;
            // first find the item in the allitems sequence that matches the selectedItem.
            // then update its values from the components.
            for (int i = 0; i < allitemsSize; i++) {
                MutablePBased based = (MutablePBased) allitems.at(i);
                String itemName = (String) based.getProperty("-4627");
                if ((itemName != null) && (itemName.equals(selectedItem))) {
                    // Make updates here.
                    based.putProperty("-4629", visibleInLegend.isSelected());
                    based.putProperty("-4630", includedInDataBounds.isSelected());
                    based.putProperty("-4639", useStartLine.isSelected());
                    based.putProperty("-4640", useEndLine.isSelected());

                    // The selected index is stored, not the pattern or width value itself. An
                    // index of -1 (nothing selected) is stored as is.
                    based.putProperty("-4641", startLinePatternBox.getSelectedIndex());
                    based.putProperty("-4642", startLineWidthBox.getSelectedIndex());
                    based.putProperty("-4643", (String) startLineColorBox.getSelectedItem());

                    based.putProperty("-4644", endLinePatternBox.getSelectedIndex());
                    based.putProperty("-4645", endLineWidthBox.getSelectedIndex());
                    based.putProperty("-4646", (String) endLineColorBox.getSelectedItem());
                }
            }
            // The same sequence object was changed in place above. Putting it back under "-4625"
            // republishes it, so any listener on the state sees the change even though the
            // reference is the same.
            state.putProperty("-4625", allitems);
        }
        f.exit();
    }

    /** This is the ActionListener portion of our implementation.
     *  We use this for our various buttons and combo boxes.
     */
    public void actionPerformed(ActionEvent e) {
        Function f = unit.entry(entryOf.Public, "actionPerformed(ActionEvent)");
        Component c = (Component) e.getSource();
        if (c == startLineColorButton) {
            doCustomColor(startLineColorBox, bundle.getString("KFWcp0349"));
        } else if (c == endLineColorButton) {
            doCustomColor(endLineColorBox, bundle.getString("KFWcp0350"));
        } else if (c == startLinePatternBox) {
            int idx = startLinePatternBox.getSelectedIndex();
            // Pattern and width changes are filtered against the last value handled, so a repeated
            // action event for the same selection does not rewrite the state. An index below zero
            // means no selection and is ignored.
            if ((idx >= 0) && (idx != selectedStartLinePattern)) {
                selectedStartLinePattern = idx;
                doStartLinePattern();
            }
        } else if (c == startLineWidthBox) {
            int idx = startLineWidthBox.getSelectedIndex();
            if ((idx >= 0) && (idx != selectedStartLineWidth)) {
                selectedStartLineWidth = idx;
                doStartLineWidth();
            }
        } else if (c == startLineColorBox) {
            // get out the color string!
            String sel = (String) startLineColorBox.getSelectedItem();

            // Colors are compared by their string form. A null selection, as during item
            // insertion, is ignored. Note that a custom color picked through setJComboBoxColor
            // arrives here as an action event, as long as the listeners are attached.
            if ((sel != null) && (!sel.equals(selectedStartLineColor))) {
                selectedStartLineColor = sel;
                doStartLineColor();
            }
        } else if (c == endLinePatternBox) {
            int idx = endLinePatternBox.getSelectedIndex();
            if ((idx >= 0) && (idx != selectedEndLinePattern)) {
                selectedEndLinePattern = idx;
                doEndLinePattern();
            }
        } else if (c == endLineWidthBox) {
            int idx = endLineWidthBox.getSelectedIndex();
            if ((idx >= 0) && (idx != selectedEndLineWidth)) {
                selectedEndLineWidth = idx;
                doEndLineWidth();
            }
        } else if (c == endLineColorBox) {
            // get out the color string!
            String sel = (String) endLineColorBox.getSelectedItem();

            if ((sel != null) && (!sel.equals(selectedEndLineColor))) {
                selectedEndLineColor = sel;
                doEndLineColor();
            }
        }
        f.exit();

    }

    /** Handles toggling of the start and end line checkboxes.
     */
    @Override
    public void itemStateChanged(ItemEvent e) {
        Function f = unit.entry(entryOf.Public, "itemStateChanged(ItemEvent)");
        // The base class handles its own checkboxes first. This method then handles only the two
        // line checkboxes.
        super.itemStateChanged(e);
        Component c = (Component) e.getSource();
        if (c == useStartLine) {
            boolean enabled = useStartLine.isSelected();
            startLinePatternLbl.setEnabled(enabled);
            startLineWidthLbl.setEnabled(enabled);
            startLineColorLbl.setEnabled(enabled);
            startLinePatternBox.setEnabled(enabled);
            startLineWidthBox.setEnabled(enabled);
            startLineColorBox.setEnabled(enabled);
            startLineColorButton.setEnabled(enabled);
            // The state is updated after the enable states are set, so the stored flag matches the
            // checkbox.
            doUseStartLine();
        } else if (c == useEndLine) {
            boolean enabled = useEndLine.isSelected();
            endLinePatternLbl.setEnabled(enabled);
            endLineWidthLbl.setEnabled(enabled);
            endLineColorLbl.setEnabled(enabled);
            endLinePatternBox.setEnabled(enabled);
            endLineWidthBox.setEnabled(enabled);
            endLineColorBox.setEnabled(enabled);
            endLineColorButton.setEnabled(enabled);
            doUseEndLine();
        }
        f.exit();

    }

    /** Sets the color box for data in one of the drop-downs.
     *  WARNING, Side Effect: if colorString is not in the list,
     *  it will be added to the list at the beginning.
     *  If colorString is already present in the list no changes are
     *  made to the list.
     */
    protected void setJComboBoxColor(final JComboBox box, final String colorString) {
        Function f = unit.entry(entryOf.Private, "setJComboBoxColor( JComboBox, String )");
        if ((box != null) && (colorString != null)) {
            boolean found = false;
            int count = box.getItemCount();
            for (int i = 0; i < count; i++) {
                // This calls equals on each entry, so every entry must be non-null. Entries may be
                // Color strings inserted by this class or the DefaultGaugeColors values, so a
                // String colorString matches only entries that are equal Strings.
                found = (box.getItemAt(i).equals(colorString));
                if (found) break;
            }
            if (found) {
                box.setSelectedItem(colorString);
            } else {
                // An unknown color goes at the front, not the end. Selecting it afterwards fires
                // the box's action listeners when they are attached.
                box.insertItemAt(colorString, 0);
                box.setSelectedItem(colorString);
            }
        }
        f.exit();
    }

    /** Triggers the JColorChooser with a modal dialog and then
     *  grabs the color and sets it in the select next to the button.
     */
    protected void doCustomColor(final JComboBox box, final String title) {
        Function f = unit.entry(entryOf.Public, "doCustomColor(JComboBox,String)");
        if ((box != null) && (title != null)) {
            try {
                // Get the current selection and parse it, this is
                // the initial color to set.
                Color initial = Colors.parseColor((String) box.getSelectedItem());

                // Trigger the color chooser.
                Color col = JColorChooser.showDialog(WindowAdapter.getFrame(cPanel), title, initial);

                // Process the results!
                if (col != null) {
                    // The chosen color is converted back to the same string form that the color
                    // boxes hold and the state stores under "-4643" and "-4646".
                    String newcolor = Colors.buildColorString(col);
                    setJComboBoxColor(box, newcolor);
                }
            } catch (Exception trap) {
                if (f.isTracing(classOf.Error)) {
                    f.print("Exception: " + trap.toString());
                }
            }
        }
        f.exit();
    }

    /** Called when user toggles showing the start line, updates the state.
     */
    private void doUseStartLine() {
        MutablePBased ci = null;
        Function f = unit.entry(entryOf.Private, "doUseStartLine()");
        if ((state != null) && (selectedItem != null)) {
            // A negative index means the selected item is not in the state, and no write is made.
            // The lookup is by name, like the loops in the update methods.
            int itemidx = getChartIndexFromState(selectedItem);
            if (itemidx >= 0) {
                Sequence all = (Sequence) state.getProperty("-4625");
                ci = (MutablePBased) all.at(itemidx);
                if (ci != null) {
                    ci.putProperty("-4639", useStartLine.isSelected());
                    // The per-item property key "-4639" is reused as a state key whose value is
                    // the index of the changed item. All start-line changes report under this key,
                    // and all end-line changes report under "-4640".
                    state.putProperty("-4639", itemidx);
                }
            }
        }
        f.exit();
    }

    /** Called when start line pattern changed, updates the state.
     */
    private void doStartLinePattern() {
        MutablePBased ci = null;
        Function f = unit.entry(entryOf.Private, "doStartLinePattern()");
        if ((state != null) && (selectedItem != null)) {
            int itemidx = getChartIndexFromState(selectedItem);
            if (itemidx >= 0) {
                Sequence all = (Sequence) state.getProperty("-4625");
                ci = (MutablePBased) all.at(itemidx);
                if (ci != null) {
                    ci.putProperty("-4641", startLinePatternBox.getSelectedIndex());
                    state.putProperty("-4639", itemidx);
                }
            }
        }
        f.exit();
    }

    /** Called when start line width changed, updates the state.
     */
    private void doStartLineWidth() {
        MutablePBased ci = null;
        Function f = unit.entry(entryOf.Private, "doStartLineWidth()");
        if ((state != null) && (selectedItem != null)) {
            int itemidx = getChartIndexFromState(selectedItem);
            if (itemidx >= 0) {
                Sequence all = (Sequence) state.getProperty("-4625");
                ci = (MutablePBased) all.at(itemidx);
                if (ci != null) {
                    ci.putProperty("-4642", startLineWidthBox.getSelectedIndex());
                    state.putProperty("-4639", itemidx);
                }
            }
        }
        f.exit();
    }

    /** Called when start line color changed, updates the state.
     */
    private void doStartLineColor() {
        MutablePBased ci = null;
        Function f = unit.entry(entryOf.Private, "doStartLineColor()");
        if ((state != null) && (selectedItem != null)) {
            int itemidx = getChartIndexFromState(selectedItem);
            if (itemidx >= 0) {
                Sequence all = (Sequence) state.getProperty("-4625");
                ci = (MutablePBased) all.at(itemidx);
                if (ci != null) {
                    ci.putProperty("-4643", startLineColorBox.getSelectedItem());
                    state.putProperty("-4639", itemidx);
                }
            }
        }
        f.exit();
    }

    /** Called when user toggles showing end line, updates the state.
     */
    private void doUseEndLine() {
        MutablePBased ci = null;
        Function f = unit.entry(entryOf.Private, "doUseEndLine()");
        if ((state != null) && (selectedItem != null)) {
            int itemidx = getChartIndexFromState(selectedItem);
            if (itemidx >= 0) {
                Sequence all = (Sequence) state.getProperty("-4625");
                ci = (MutablePBased) all.at(itemidx);
                if (ci != null) {
                    ci.putProperty("-4640", useEndLine.isSelected());
                    state.putProperty("-4640", itemidx);
                }
            }
        }
        f.exit();
    }

    /** Called when end line pattern changed, updates the state.
     */
    private void doEndLinePattern() {
        MutablePBased ci = null;
        Function f = unit.entry(entryOf.Private, "doEndLinePattern()");
        if ((state != null) && (selectedItem != null)) {
            int itemidx = getChartIndexFromState(selectedItem);
            if (itemidx >= 0) {
                Sequence all = (Sequence) state.getProperty("-4625");
                ci = (MutablePBased) all.at(itemidx);
                if (ci != null) {
                    ci.putProperty("-4644", endLinePatternBox.getSelectedIndex());
                    state.putProperty("-4640", itemidx);
                }
            }
        }
        f.exit();
    }

    /** Called when end line width changed, updates the state.
     */
    private void doEndLineWidth() {
        MutablePBased ci = null;
        Function f = unit.entry(entryOf.Private, "doEndLineWidth()");
        if ((state != null) && (selectedItem != null)) {
            int itemidx = getChartIndexFromState(selectedItem);
            if (itemidx >= 0) {
                Sequence all = (Sequence) state.getProperty("-4625");
                ci = (MutablePBased) all.at(itemidx);
                if (ci != null) {
                    ci.putProperty("-4645", endLineWidthBox.getSelectedIndex());
                    state.putProperty("-4640", itemidx);
                }
            }
        }
        f.exit();
    }

    /** Called when end line color changed, updates the state.
     */
    private void doEndLineColor() {
        MutablePBased ci = null;
        Function f = unit.entry(entryOf.Private, "doEndLineColor()");
        if ((state != null) && (selectedItem != null)) {
            int itemidx = getChartIndexFromState(selectedItem);
            if (itemidx >= 0) {
                Sequence all = (Sequence) state.getProperty("-4625");
                ci = (MutablePBased) all.at(itemidx);
                if (ci != null) {
                    ci.putProperty("-4646", endLineColorBox.getSelectedItem());
                    state.putProperty("-4640", itemidx);
                }
            }
        }
        f.exit();
    }

    /** Registers all the listeners for the components.
     */
    private void registerComponentListeners() {
        Function f = unit.entry(entryOf.Private, "registerComponentListeners()");

        // Every add is matched by a remove in deregisterComponentListeners. Swing does not drop
        // duplicate listeners, so calling this twice without deregistering in between would
        // deliver each event twice.
        if (visibleInLegend != null) visibleInLegend.addItemListener(this);
        if (includedInDataBounds != null) includedInDataBounds.addItemListener(this);
        if (useStartLine != null) useStartLine.addItemListener(this);
        if (useEndLine != null) useEndLine.addItemListener(this);
        if (startLineColorButton != null) startLineColorButton.addActionListener(this);
        if (endLineColorButton != null) endLineColorButton.addActionListener(this);

        if (startLinePatternBox != null) startLinePatternBox.addActionListener(this);
        if (startLineWidthBox != null) startLineWidthBox.addActionListener(this);
        if (startLineColorBox != null) startLineColorBox.addActionListener(this);

        if (endLinePatternBox != null) endLinePatternBox.addActionListener(this);
        if (endLineWidthBox != null) endLineWidthBox.addActionListener(this);
        if (endLineColorBox != null) endLineColorBox.addActionListener(this);

        f.exit();
    }

    /** De-Registers all the listeners for the components.
     */
    private void deregisterComponentListeners() {
        Function f = unit.entry(entryOf.Private, "deregisterComponentListeners()");

        if (visibleInLegend != null) visibleInLegend.removeItemListener(this);
        if (includedInDataBounds != null) includedInDataBounds.removeItemListener(this);
        if (useStartLine != null) useStartLine.removeItemListener(this);
        if (useEndLine != null) useEndLine.removeItemListener(this);
        if (startLineColorButton != null) startLineColorButton.removeActionListener(this);
        if (endLineColorButton != null) endLineColorButton.removeActionListener(this);

        if (startLinePatternBox != null) startLinePatternBox.removeActionListener(this);
        if (startLineWidthBox != null) startLineWidthBox.removeActionListener(this);
        if (startLineColorBox != null) startLineColorBox.removeActionListener(this);

        if (endLinePatternBox != null) endLinePatternBox.removeActionListener(this);
        if (endLineWidthBox != null) endLineWidthBox.removeActionListener(this);
        if (endLineColorBox != null) endLineColorBox.removeActionListener(this);

        f.exit();
    }

    // Instance members
    private JCheckBox useStartLine = null;
    private JLabel startLinePatternLbl = null;
    private JLabel startLineWidthLbl = null;
    private JLabel startLineColorLbl = null;
    private JComboBox startLinePatternBox = null;
    private JComboBox startLineWidthBox = null;
    private JComboBox startLineColorBox = null;
    private JButton startLineColorButton = null;

    private JCheckBox useEndLine;
    private JLabel endLinePatternLbl;
    private JLabel endLineWidthLbl;
    private JLabel endLineColorLbl;
    private JComboBox endLinePatternBox;
    private JComboBox endLineWidthBox;
    private JComboBox endLineColorBox;
    private JButton endLineColorButton;

    // Temporary values used to help reduce un-necessary state updates.
    private int selectedStartLinePattern = -1;
    private int selectedStartLineWidth = -1;
    private String selectedStartLineColor = null;

    private int selectedEndLinePattern = -1;
    private int selectedEndLineWidth = -1;
    private String selectedEndLineColor = null;

    /** The trace unit
     */
    private static Unit unit = null;

    /** The bundle.
     */
    static Bundle bundle = null;

    // Here we create our trace unit.
    static {
        // The trace unit and the bundle are shared by all instances, and they are set once when
        // the class loads.
        unit = new Unit("ChartThresholdOptionsPanelHandler", "candle.fw.pres.dialogs", "1.2");
        bundle = KfwBundle.getBundle();
    }
}
