/*
 * Backs the marker page of a chart options dialog by binding named Swing controls in cPanel to the
 * properties of marker objects held in the state's -4626 list. afterPanelBuilt must run first: it
 * looks up the controls, fills the font combo boxes, attaches the shared verifier and registers
 * this object as item, action and document listener. updateComponentFromState loads the marker
 * whose -4627 value equals selectedItem into the controls with listeners detached, and
 * updateStateFromComponent copies every control back. Between those calls, the event handlers push
 * single edits into the marker through the do* helpers, each of which also records the marker's
 * index in the state. cleanup detaches the listeners and drops the component references.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.MutablePBased;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.pres.WindowAdapter;
import candle.fw.pres.adapters.ChartConstants;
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
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;

import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Adds marker-only controls to the advanced options handler. It is its own DocumentListener and
 * ActionListener and overrides itemStateChanged, so every event from the controls it registers
 * reaches this object.
 */
public class ChartMarkerOptionsPanelHandler extends ChartAdvancedOptionsPanelHandler implements DocumentListener, ActionListener {

    /**
     * Only sets the inherited item type; every control field stays null until afterPanelBuilt
     * looks it up.
     */
    public ChartMarkerOptionsPanelHandler() {
        // marker item type
        chartItemType = 2;
    }

     /**
      * Calls the superclass first so cPanel and the inherited check boxes are ready, then casts
      * each named child of cPanel to the Swing type it is used as. The casts assume each name maps
      * to a component of exactly that type.
      */
     public void afterPanelBuilt() {
        final Function function=unit.entry(entryOf.Public,"afterPanelBuilt()");

        super.afterPanelBuilt();
        drawnBeforeData = (JCheckBox)cPanel.getComponent("Drawn_Before_Data");
        showChartLabel = (JCheckBox)cPanel.getComponent("Show_Chart_Label");
        chartTextStylePanel = (JPanel)cPanel.getComponent("Text_Style_Panel");
        chartLabelTextLbl = (JLabel)cPanel.getComponent("Text_Label");
        chartLabelText = (JTextField)cPanel.getComponent("Chart_Label_Text");
        boundaryPointsPanel = (JPanel)cPanel.getComponent("Boundary_Points");
        startValueLbl = (JLabel)cPanel.getComponent("Start_Point_Label");
        endValueLbl = (JLabel)cPanel.getComponent("End_Point_Label");
        useStartDefault = (JCheckBox)cPanel.getComponent("Start_Default");
        useEndDefault = (JCheckBox)cPanel.getComponent("End_Default");
        startValue = (JTextField)cPanel.getComponent("Start_Field");
        endValue = (JTextField)cPanel.getComponent("End_Field");
        chartLabelFontLbl = (JLabel)cPanel.getComponent("Font_Label");
        chartLabelFontSizeLbl = (JLabel)cPanel.getComponent("Font_Size_Label");
        chartLabelFontStyleLbl = (JLabel)cPanel.getComponent("Font_Style_Label");
        chartLabelFont = (JComboBox)cPanel.getComponent("Font_ComboBox");
        chartLabelFontSize = (JComboBox)cPanel.getComponent("Font_Size_ComboBox");
        chartLabelFontStyle = (JComboBox)cPanel.getComponent("Font_Style_ComboBox");
        foregroundColor = (JButton)cPanel.getComponent("Foreground_Color_Button");

        // Tool tips come from the shared message bundle, keyed by message ids.
        visibleInLegend.setToolTipText(bundle.getString("KFWcp0385"));
        includedInDataBounds.setToolTipText(bundle.getString("KFWcp0386"));
        drawnBeforeData.setToolTipText(bundle.getString("KFWcp0377"));
        showChartLabel.setToolTipText(bundle.getString("KFWcp0390"));
        useStartDefault.setToolTipText(bundle.getString("KFWcp0379"));
        useEndDefault.setToolTipText(bundle.getString("KFWcp0382"));
        startValue.setToolTipText(bundle.getString("KFWcp0380"));
        endValue.setToolTipText(bundle.getString("KFWcp0383"));

        // validate the start and end point values
        startValue.setInputVerifier(inputVerifier);
        // Both fields share one verifier instance, which tells them apart by reference.
        endValue.setInputVerifier(inputVerifier);

        // font name list
        for(int i=0; i<fontNameList.length; i++) {
            // updateComponentFromState later selects entries with setSelectedItem, which leaves
            // the selection unchanged for a value not in the list. Stored font names must
            // therefore match these strings exactly to show.
            chartLabelFont.addItem(fontNameList[i]);
        }
        // font size list
        for(int i=8; i<=24; i++) {
            // Sizes 8 through 24 inclusive give 17 autoboxed Integer entries, the same type that
            // is read from and written to the marker.
            chartLabelFontSize.addItem(i);
        }
        // font style list
        for(int i=0; i<fontStyleList.length; i++) {
            // Only the first element of each style pair is shown. Its list position is what gets
            // stored, and that position is passed to Font as the style, so position 1 becomes
            // Font.BOLD.
            chartLabelFontStyle.addItem(fontStyleList[i].first);
        }

        // Listeners are attached only after the combo boxes are filled. Adding the first item to
        // an empty combo box selects it and fires an item event, which would otherwise reach this
        // handler.
        registerComponentListeners();

        function.exit();
    }

    /**
     * Only a PBasedPanelDataPool is handed to the superclass; any other argument skips that step
     * but still refreshes the enabled states below.
     */
    public void setData(Object data) {
        final Function function=unit.entry(entryOf.Public,"setData(Object)");

        // construct the panel data
        if(data instanceof PBasedPanelDataPool) {
            super.setData(data);
        }

        // update enhanced GUI elements
        if(startValue!=null) startValue.setEnabled(!useStartDefault.isSelected());
        // The null checks let this run before afterPanelBuilt or after cleanup, when the fields
        // are null. A checked default box disables its value field.
        if(endValue!=null) endValue.setEnabled(!useEndDefault.isSelected());

        // Same enable set as the showChartLabel branch of itemStateChanged; a label control added
        // to one list must be added to the other.
        if(showChartLabel!=null) {
            boolean enable = showChartLabel.isSelected();
            chartLabelFontLbl.setEnabled(enable);
            chartLabelFont.setEnabled(enable);
            chartLabelFontSizeLbl.setEnabled(enable);
            chartLabelFontSize.setEnabled(enable);
            chartLabelFontStyleLbl.setEnabled(enable);
            chartLabelFontStyle.setEnabled(enable);
            foregroundColor.setEnabled(enable);
            chartLabelTextLbl.setEnabled(enable);
            chartLabelText.setEnabled(enable);
            chartTextStylePanel.setEnabled(enable);
        }

        function.exit();
    }

    /**
     * Listeners are removed before super.cleanup and before any field is nulled. The removal code
     * skips null fields, so nulling first would leave this handler attached to the components.
     */
    public void  cleanup() {
        final Function function=unit.entry(entryOf.Private,"cleanup ()");

        deregisterComponentListeners();
        super.cleanup();

        drawnBeforeData = null;

        showChartLabel = null;
        chartLabelText = null;

        useStartDefault = null;
        startValue = null;
        useEndDefault = null;
        endValue = null;
        inputVerifier = null;

        chartLabelFont = null;
        chartLabelFontSize = null;
        chartLabelFontStyle = null;
        foregroundColor = null;

        chartLabelFontLbl = null;
        chartLabelFontSizeLbl = null;
        chartLabelFontStyleLbl = null;
        chartLabelTextLbl = null;
        chartTextStylePanel = null;
        boundaryPointsPanel = null;
        startValueLbl = null;
        endValueLbl = null;

        function.exit();
    }

    /**
     * Leaves the controls untouched when there is no state. Otherwise it scans the marker list and
     * loads the marker whose -4627 value equals selectedItem.
     */
    public void updateComponentFromState() {
        final Function function=unit.entry(entryOf.Private,"updateComponentFromState");

        if(state!=null) {

            // Detaching first keeps the setSelected, setText and setSelectedItem calls below from
            // firing item and document events. Such events would write half-loaded controls back
            // into the marker.
            deregisterComponentListeners();

            Sequence markerList = (Sequence)state.getProperty("-4626");
            if(markerList!=null) {
                for(int i=0; i<markerList.size(); i++) {
                    MutablePBased marker = (MutablePBased)markerList.at(i);
                    // Markers without a -4627 value are skipped. If several markers match
                    // selectedItem, each is loaded in turn and the last one wins.
                    String k = (String)marker.getProperty("-4627");
                    if(k==null) continue;

                    // update the selected marker
                    if(selectedItem!=null && k.equals(selectedItem)) {
                        // These reads cast straight to Boolean, so the flags must be stored as
                        // Boolean. The writers in this class store isSelected(), which autoboxes
                        // to Boolean.
                        Boolean b = (Boolean)marker.getProperty("-4647", DEFAULT_VISIBLE_IN_LEGEND);
                        visibleInLegend.setSelected(b.booleanValue());
                        b = (Boolean)marker.getProperty("-4648", DEFAULT_INCLUDED_IN_DATA_BOUNDS);
                        includedInDataBounds.setSelected(b.booleanValue());
                        b = (Boolean)marker.getProperty("-4656", DEFAULT_MARKER_DRAWN_BEFORE_DATA);
                        drawnBeforeData.setSelected(b.booleanValue());

                        b = (Boolean)marker.getProperty("-4657", DEFAULT_MARKER_SHOW_LABEL);
                        showChartLabel.setSelected(b.booleanValue());
                        // marker label
                        String s = (String)marker.getProperty("-4658", "");
                        chartLabelText.setText(s);

                        // update the chart label, i.e., the text field that displays the label only
                        // line color
                        Color color = null;
                        // The label field doubles as a preview: its background takes the line
                        // color and its foreground the label color. When parseColor returns null,
                        // the default color is used; a null property string leaves the current
                        // color alone.
                        s = (String)marker.getProperty("-4655", DEFAULT_MARKER_LINE_COLOR_STR);
                        if(s!=null) {
                            color = Colors.parseColor(s);
                            if(color==null) {
                                color = DEFAULT_MARKER_LINE_COLOR;
                            }
                        }
                        // The color is set only on change, which avoids a repaint when it already
                        // matches.
                        if(color!=null && !color.equals(chartLabelText.getBackground())) {
                            chartLabelText.setBackground(color);
                        }

                        // set foreground color
                        color = null;
                        s = (String)marker.getProperty("-4667", DEFAULT_MARKER_LABEL_FOREGRND_CLR_STR);
                        if(s!=null) {
                            color = Colors.parseColor(s);
                            if(color==null) {
                                color = DEFAULT_MARKER_LABEL_FOREGRND_CLR;
                            }
                        }
                        if(color!=null && !color.equals(chartLabelText.getForeground())) {
                            chartLabelText.setForeground(color);
                        }

                        // update chart label font
                        // font
                        String fName = (String)marker.getProperty("-4664", "Dialog");
                        Integer fSize = (Integer)marker.getProperty("-4665", DEFAULT_MARKER_LABEL_FONT_SIZE);
                        Integer fStyle = (Integer)marker.getProperty("-4666", DEFAULT_MARKER_LABEL_FONT_STYLE);

                        // The stored style goes straight into Font. For example, name Dialog,
                        // style 2 and size 12 build Font("Dialog", Font.ITALIC, 12).
                        Font font = new Font(fName, fStyle.intValue(), fSize.intValue());
                        if(!font.equals(chartLabelText.getFont())) {
                            chartLabelText.setFont(font);
                        }

                        // update chart label font, i.e., the combo box list
                        String s1 = (String)marker.getProperty("-4664", "Dialog");
                        chartLabelFont.setSelectedItem(s1);

                        // update chart label font size
                        Integer i1 = (Integer)marker.getProperty("-4665", DEFAULT_MARKER_LABEL_FONT_SIZE);
                        chartLabelFontSize.setSelectedItem(i1);

                        // update chart label font style
                        i1 = (Integer)marker.getProperty("-4666", ChartConstants.DEFAULT_MARKER_LABEL_FONT_STYLE);
                        // The stored style is used as an index into fontStyleList, the reverse of
                        // the position search in the writers, so it must lie between 0 and
                        // fontStyleList.length-1.
                        chartLabelFontStyle.setSelectedItem(fontStyleList[i1.intValue()].first);

                        // set up start and end points only if typed annotation axis
                        boolean hideAnnotation = false;
                        // When the selected axis reports annotation method 2, the start/end
                        // controls are hidden and set to -MAX/MAX with both default boxes checked.
                        // The marker changes only if the controls are later copied back.
                        if(selectedAxis!=null) {
                            int at = selectedAxis.getAnnotationMethod();
                            if(at==2) {
                                hideAnnotation = true;
                            }
                        }

                        if(hideAnnotation) {
                            boundaryPointsPanel.setVisible(false);

                            startValue.setText("-MAX");
                            startValue.setVisible(false);
                            useStartDefault.setSelected(true);
                            useStartDefault.setVisible(false);
                            startValueLbl.setVisible(false);

                            endValue.setText("MAX");
                            endValue.setVisible(false);
                            useEndDefault.setSelected(true);
                            useEndDefault.setVisible(false);
                            endValueLbl.setVisible(false);
                        }
                        else {
                            boundaryPointsPanel.setVisible(true);

                            startValue.setVisible(true);
                            useStartDefault.setVisible(true);
                            startValueLbl.setVisible(true);
                            endValue.setVisible(true);
                            useEndDefault.setVisible(true);
                            endValueLbl.setVisible(true);

                            // A checked default shows the fixed -MAX text in a disabled field.
                            // Otherwise the stored start string, with -MAX as the fallback
                            // argument, is shown in an editable field.
                            b = (Boolean)marker.getProperty("-4661", DEFAULT_MARKER_START_USE_DEFAULT);
                            useStartDefault.setSelected(b);
                            if(b) {
                                startValue.setText("-MAX");
                                startValue.setEnabled(false);
                            }
                            else {
                                s1 = (String)marker.getProperty("-4659", "-MAX");
                                startValue.setText(s1);
                                startValue.setEnabled(true);
                            }

                            // Same rule for the end boundary, with MAX as its fixed text.
                            b = (Boolean)marker.getProperty("-4662", DEFAULT_MARKER_END_USE_DEFAULT);
                            useEndDefault.setSelected(b);
                            if(b) {
                                endValue.setText("MAX");
                                endValue.setEnabled(false);
                            }
                            else {
                                s1 = (String)marker.getProperty("-4660", "MAX");
                                endValue.setText(s1);
                                endValue.setEnabled(true);
                            }
                        }
                    } // end if selectedItem
                } // end for i
            } // end if markerList!=null

            // Reattached after the loop even when markerList is null, so each detach above is
            // paired with exactly one attach.
            registerComponentListeners();
        } // end if state!=null

        function.exit();
    }

    /**
     * Writes every control into each marker whose -4627 value equals selectedItem. Unlike the do*
     * helpers, it records no index in the state. The controls are used without null checks, so
     * afterPanelBuilt must have run.
     */
    public void  updateStateFromComponent() {
        final Function function=unit.entry(entryOf.Private,"updateStateFromComponent()");

        // update the state with the user selection
        if(state!=null && selectedItem!=null) {
            Sequence markerList = (Sequence)state.getProperty("-4626");
            // A missing marker list is treated as empty, so nothing is written.
            int size = markerList!=null ? markerList.size() : 0;
            for(int i=0; i<size; i++) {
                MutablePBased marker = (MutablePBased)markerList.at(i);
                String k = (String)marker.getProperty("-4627");
                if(k!=null && k.equals(selectedItem)) {
                    // update marker visibility
                    marker.putProperty("-4647", visibleInLegend.isSelected());
                    marker.putProperty("-4648", includedInDataBounds.isSelected());
                    marker.putProperty("-4656", drawnBeforeData.isSelected());

                     // update chart label display
                    marker.putProperty("-4657", showChartLabel.isSelected());
                    // chart label
                    String s = chartLabelText.getText()!=null ? chartLabelText.getText() : "";
                    // A null getText is stored as an empty string, so the label property never
                    // receives null.
                    marker.putProperty("-4658", s);

                    // update chart label font
                    // font
                    marker.putProperty("-4664", (String)chartLabelFont.getSelectedItem() );
                    // font size
                    marker.putProperty("-4665", (Integer)chartLabelFontSize.getSelectedItem());
                    // font style
                    int fontStyle = ChartConstants.DEFAULT_MARKER_LABEL_FONT_STYLE;
                    // Maps the selected style string back to its position in fontStyleList, so the
                    // second entry stores 1. If nothing matches, the ChartConstants default is
                    // kept.
                    String fontStyleStr = (String)chartLabelFontStyle.getSelectedItem();
                    for(int j=0; j<ChartConstants.fontStyleList.length; j++) {
                        if(fontStyleStr.equals(ChartConstants.fontStyleList[j].first)) {
                            fontStyle = j;
                            break;
                        }
                    }
                    marker.putProperty("-4666", fontStyle);

                    // update the start and end values
                    marker.putProperty("-4661", useStartDefault.isSelected());
                    // With the default box checked, the fixed -MAX is stored whatever the field
                    // holds; otherwise the field text is stored.
                    s = "-MAX";
                    if(!useStartDefault.isSelected()) {
                        s = startValue.getText()!=null ? startValue.getText() : "-MAX";
                    }
                    marker.putProperty("-4659", s);
                    marker.putProperty("-4662", useEndDefault.isSelected());
                    // End side: MAX when the default box is checked, else the field text.
                    s = "MAX";
                    if(!useEndDefault.isSelected()) {
                        s = endValue.getText()!=null ? endValue.getText() : "MAX";
                    }
                    marker.putProperty("-4660", s);
                } // end if k!=null && k.equals(selectedItem)
            } // end for i
        }

        function.exit();
    }

    /**
     * Enter in a boundary field runs the verifier directly. A failing value only beeps, while a
     * passing one is also written to the marker because verify itself calls doStartValue or
     * doEndValue.
     */
    public void actionPerformed(ActionEvent e) {
        final Function function=unit.entry(entryOf.Public,"actionPerformed(ActionEvent)");

        Component c = (Component)e.getSource();
        if(c==startValue) {
            // validate range
            if(!inputVerifier.verify(startValue)) {
                startValue.getToolkit().beep();
            }
        }
        else if(c==endValue) {
            // validate range
            if(!inputVerifier.verify(endValue)) {
                endValue.getToolkit().beep();
            }
        }
        else if (c==foregroundColor) {
            doForegroundColor();
        }
        function.exit();
    }

    /**
     * The superclass handler sees every item event first; then the source decides which marker
     * property is written here.
     */
    public void itemStateChanged(ItemEvent e) {
        final Function function=unit.entry(entryOf.Public,"actionPerformed(ActionEvent)");

        super.itemStateChanged(e);

        Component c = (Component)e.getSource();
        if(c == drawnBeforeData) {
            doDrawnBeforeData();
        }
        else if(c == showChartLabel) {
            boolean enable = showChartLabel.isSelected();
            chartLabelFontLbl.setEnabled(enable);
            chartLabelFont.setEnabled(enable);
            chartLabelFontSizeLbl.setEnabled(enable);
            chartLabelFontSize.setEnabled(enable);
            chartLabelFontStyleLbl.setEnabled(enable);
            chartLabelFontStyle.setEnabled(enable);
            foregroundColor.setEnabled(enable);
            chartLabelTextLbl.setEnabled(enable);
            chartLabelText.setEnabled(enable);
            chartTextStylePanel.setEnabled(enable);
            // Controls are enabled or disabled before the write, so they match the new box state.
            // doChartLabel then stores the flag together with the current label text.
            doChartLabel();
        }
        else if(c == useStartDefault) {
            // The field is reset or prefilled before doStartValue runs, so the value stored is the
            // one just shown. Checked stores -MAX; unchecked with an axis selected stores the axis
            // minimum as text, such as 0.0.
            defaultStartValue();
            doStartValue();
        }
        else if (c == useEndDefault) {
            defaultEndValue();
            doEndValue();
        }
        else if(c==chartLabelFont || c==chartLabelFontSize || c==chartLabelFontStyle) {
            // A change in any of the three combo boxes rewrites all three font properties together
            // and rebuilds the preview font.
            doChartLabelFont();
        }

        function.exit();
    }

    // DocumentListener methods
    public void changedUpdate(DocumentEvent e) {

    }

    /**
     * The start and end field documents also call this listener. The focus test limits writes to
     * edits made while the label field owns focus, so typing in the boundary fields does not
     * rewrite the label.
     */
    public void insertUpdate(DocumentEvent e) {
        final Function function=unit.entry(entryOf.Private,"insertUpdate(DocumentEvent)");

        if(chartLabelText!=null && chartLabelText.isFocusOwner()) {
            doChartLabel();
        }

        function.exit();
    }

    /**
     * Deletions store the shortened label the same way. changedUpdate can stay empty because
     * plain-text documents report text edits only as inserts and removes.
     */
    public void removeUpdate(DocumentEvent e) {
        final Function function=unit.entry(entryOf.Private,"removeUpdate(DocumentEvent)");

        if(chartLabelText!=null && chartLabelText.isFocusOwner()) {
            doChartLabel();
        }

        function.exit();
    }

    /**
     * Each call must be paired with one deregisterComponentListeners call, because Swing listener
     * lists accept the same listener twice and a doubled listener handles each event twice. The
     * null checks allow a partially built panel.
     */
    private void registerComponentListeners() {
        final Function function=unit.entry(entryOf.Private,"registerComponentListeners()");

        if(visibleInLegend!=null) visibleInLegend.addItemListener(this);
        if(includedInDataBounds!=null) includedInDataBounds.addItemListener(this);
        if(drawnBeforeData!=null) drawnBeforeData.addItemListener(this);
        if(showChartLabel!=null) showChartLabel.addItemListener(this);
        if(useStartDefault!=null) useStartDefault.addItemListener(this);
        if(useEndDefault!=null) useEndDefault.addItemListener(this);

        // Listening on the Document rather than the field catches every edit, whether typed or
        // pasted.
        if(chartLabelText!=null && chartLabelText.getDocument()!=null) chartLabelText.getDocument().addDocumentListener(this);

        if(startValue!=null) {
            // The boundary fields get an action listener for Enter and a document listener.
            // insertUpdate and removeUpdate ignore their document events unless the label field
            // has focus.
            startValue.addActionListener(this);
            if(startValue.getDocument()!=null) startValue.getDocument().addDocumentListener(this);
        }

        if(endValue!=null) {
            endValue.addActionListener(this);
            if(endValue.getDocument()!=null) endValue.getDocument().addDocumentListener(this);
        }

        if(chartLabelFont!=null) chartLabelFont.addItemListener(this);
        if(chartLabelFontSize!=null) chartLabelFontSize.addItemListener(this);
        if(chartLabelFontStyle!=null) chartLabelFontStyle.addItemListener(this);
        // The color button has only an action listener, and actionPerformed handles its press.
        if(foregroundColor!=null) foregroundColor.addActionListener(this);

        function.exit();
    }

    /**
     * Mirror of registerComponentListeners: every control registered there is removed here, so the
     * two lists must change together.
     */
    private void deregisterComponentListeners() {
        final Function function=unit.entry(entryOf.Private,"deregisterComponentListeners()");

        if(visibleInLegend!=null) visibleInLegend.removeItemListener(this);
        if(includedInDataBounds!=null) includedInDataBounds.removeItemListener(this);
        if(drawnBeforeData!=null) drawnBeforeData.removeItemListener(this);
        if(showChartLabel!=null) showChartLabel.removeItemListener(this);
        if(useStartDefault!=null) useStartDefault.removeItemListener(this);
        if(useEndDefault!=null) useEndDefault.removeItemListener(this);

        if(chartLabelText!=null && chartLabelText.getDocument()!=null) chartLabelText.getDocument().removeDocumentListener(this);
        if(startValue!=null) startValue.removeActionListener(this);
        if(startValue!=null && startValue.getDocument()!=null) startValue.getDocument().removeDocumentListener(this);
        if(endValue!=null) endValue.removeActionListener(this);
        if(endValue!=null && endValue.getDocument()!=null) endValue.getDocument().removeDocumentListener(this);

        if(chartLabelFont!=null) chartLabelFont.removeItemListener(this);
        if(chartLabelFontSize!=null) chartLabelFontSize.removeItemListener(this);
        if(chartLabelFontStyle!=null) chartLabelFontStyle.removeItemListener(this);

        if(foregroundColor!=null) foregroundColor.removeActionListener(this);

        function.exit();
    }

    /**
     * Stores the one flag in the selected marker, then puts that marker's index into the state
     * under the same key. A negative index from getChartIndexFromState skips both writes.
     */
    private void doDrawnBeforeData() {
        final Function function=unit.entry(entryOf.Private,"doDrawnBeforeData()");

        if(state!=null && selectedItem!=null) {
            int index = getChartIndexFromState(selectedItem);
            if(index>=0) {
                Sequence markerList = (Sequence)state.getProperty("-4626");
                MutablePBased obj = (MutablePBased)markerList.at(index);
                obj.putProperty("-4656", drawnBeforeData.isSelected());
                state.putProperty("-4656", index);
            }
        }

        function.exit();
    }

    /**
     * Stores the show flag and the current label text, then records the index under the show-flag
     * key, so toggles and text edits report under one key.
     */
    private void doChartLabel() {
        final Function function=unit.entry(entryOf.Private,"doAttachChartLabel()");

        if(state!=null && selectedItem!=null) {
            int index = getChartIndexFromState(selectedItem);
            if(index>=0) {
                Sequence markerList = (Sequence)state.getProperty("-4626");
                MutablePBased obj = (MutablePBased)markerList.at(index);
                // attach chart label
                obj.putProperty("-4657", showChartLabel.isSelected());
                String s = chartLabelText.getText()!=null ? chartLabelText.getText() : "";
                obj.putProperty("-4658", s);
                state.putProperty("-4657", index);
            }
        }

        function.exit();
    }

    /**
     * Opens a modal color chooser over the panel's frame, starting from the preview's current
     * foreground.
     */
    private void doForegroundColor() {
        final Function function=unit.entry(entryOf.Private,"doForegroundColor()");

        if(state!=null && selectedItem!=null) {
            int index = getChartIndexFromState(selectedItem);
            if(index>=0) {
                Sequence markerList = (Sequence)state.getProperty("-4626");
                MutablePBased obj = (MutablePBased)markerList.at(index);

                Color initialValue = chartLabelText.getForeground();
                Color defaultValue = ChartConstants.DEFAULT_MARKER_LABEL_FOREGRND_CLR;

                Color result = null;
                // showDialog returns null on cancel, which leaves everything unchanged. If opening
                // the dialog throws, the exception is traced and the default label color is taken
                // as the choice.
                try {
                    result = JColorChooser.showDialog(WindowAdapter.getFrame(cPanel), bundle.getString("KFWcp0393"), initialValue);
                }
                catch(Exception e) {
                    if(function.isTracing(classOf.Error)) {
                        function.print("Exception: "+e.toString());
                    }
                    result = DEFAULT_MARKER_LABEL_FOREGRND_CLR;
                }

                // Only a color that differs from the current preview is stored. It is saved as a
                // Colors.buildColorString string, which updateComponentFromState reads back
                // through Colors.parseColor.
                if(result!=null && !result.equals(initialValue)) {
                    chartLabelText.setForeground(result);
                    obj.putProperty("-4667", Colors.buildColorString(result));
                    state.putProperty("-4657", index);
                }
            }
        }

        function.exit();
    }


    private void doChartLabelFont() {
        final Function function=unit.entry(entryOf.Private,"doChartLabelFont()");

        if(state!=null && selectedItem!=null) {
            int index = getChartIndexFromState(selectedItem);
            if(index>=0) {
                Sequence markerList = (Sequence)state.getProperty("-4626");
                MutablePBased obj = (MutablePBased)markerList.at(index);
                String f = (String)chartLabelFont.getSelectedItem();
                Integer sz = (Integer)chartLabelFontSize.getSelectedItem();
                String s = (String)chartLabelFontStyle.getSelectedItem();
                // The style starts at 0 and becomes the matching list position. Selecting the
                // entry at position 2, for example, stores 2 and builds the preview with AWT style
                // 2.
                int st = 0;
                for(int i=0; i<fontStyleList.length; i++) {
                    if(s.equals(fontStyleList[i].first)) {
                        st = i;
                        break;
                    }
                }

                obj.putProperty("-4664", f);
                obj.putProperty("-4665", sz);
                obj.putProperty("-4666", st);

                // update the chart label
                Font font = new Font(f, st, sz.intValue());
                if(!font.equals(chartLabelText.getFont())) {
                    chartLabelText.setFont(font);
                }

                // The index is recorded under the same key that label changes use.
                state.putProperty("-4657", index);
            }
        }

        function.exit();
    }

    /**
     * Stores the field text, or -MAX if getText is null, together with the default flag, then
     * records the index under the flag's key. Called from itemStateChanged after defaultStartValue
     * and from the verifier after a passing check.
     */
    private void doStartValue() {
        final Function function=unit.entry(entryOf.Private,"doStartValue()");

        if(state!=null && selectedItem!=null) {
            int index = getChartIndexFromState(selectedItem);
            if(index>=0) {
                Sequence markerList = (Sequence)state.getProperty("-4626");
                MutablePBased obj = (MutablePBased)markerList.at(index);
                if(obj!=null) {
                    String s = startValue.getText()!=null ? startValue.getText() : "-MAX";
                    obj.putProperty("-4659", s);
                    obj.putProperty("-4661", useStartDefault.isSelected());
                    state.putProperty("-4661", index);
                }
            }
        }

        function.exit();
    }

    /**
     * End-side twin of doStartValue, using MAX as its fallback text.
     */
    private void doEndValue() {
        final Function function=unit.entry(entryOf.Private,"doStartValue()");

        if(state!=null && selectedItem!=null) {
            int index = getChartIndexFromState(selectedItem);
            if(index>=0) {
                Sequence markerList = (Sequence)state.getProperty("-4626");
                MutablePBased obj = (MutablePBased)markerList.at(index);
                if(obj!=null) {
                    String s = endValue.getText()!=null ? endValue.getText() : "MAX";
                    obj.putProperty("-4660", s);
                    obj.putProperty("-4662", useEndDefault.isSelected());
                    state.putProperty("-4662", index);
                }
            }
        }

        function.exit();
    }

    /**
     * Changes only the control, not the marker. Checked gives fixed -MAX text in a disabled field.
     * Unchecked gives the selected axis minimum through Double.toString, so 0 becomes "0.0", in an
     * editable field; with no selected axis nothing changes.
     */
    private void defaultStartValue() {
        final Function function=unit.entry(entryOf.Private,"defaultStartValue()");

        if(useStartDefault.isSelected()) {
            startValue.setText("-MAX");
            startValue.setEnabled(false);
        }
        else {
            if(selectedAxis!=null) {
                String s = Double.toString(selectedAxis.getMin());
                if(function.isTracing(classOf.Detail)) {
                    function.print("start value:"+s);
                }
                startValue.setText(s);
                startValue.setEnabled(true);
            }
        }

        function.exit();
    }

    /**
     * Same for the end field, using the axis maximum and MAX.
     */
    private void defaultEndValue() {
        final Function function=unit.entry(entryOf.Private,"defaultEndValue()");

        if(useEndDefault.isSelected()) {
            endValue.setText("MAX");
            endValue.setEnabled(false);
        }
        else {
            if(selectedAxis!=null) {
                String s = Double.toString(selectedAxis.getMax());
                if(function.isTracing(classOf.Detail)) {
                    function.print("end value:"+s);
                }
                endValue.setText(s);
                endValue.setEnabled(true);
            }
        }

        function.exit();
    }


    //////////////////////////////////////////////////////////////
    // validate the interval range
    class ChartMarkerInputVerifier extends InputVerifier {
        /**
         * Both fields are checked together against both default boxes, so an edit to either side
         * can fail because of the other. Start 10 and end 5 give min 10 and max 5, which fails.
         * Equal values also fail, because the test is strictly greater than.
         */
        public boolean verify(JComponent input) {
            boolean b = false;

            if(input==startValue || input==endValue) {
                // we verify that the end point is always > start point
                String startText = null;
                if(useStartDefault.isSelected()) {
                    startText = "-MAX";
                }
                else {
                    startText = startValue.getText();
                }
                String endText = null;
                if(useEndDefault.isSelected()) {
                    endText = "MAX";
                }
                else {
                    endText = endValue.getText();
                }

                Double min = null;
                Double max = null;
                // Empty or unparsable text leaves the bound null, which fails the check. -MAX and
                // MAX are matched case-insensitively, so "max" is accepted.
                if(startText!=null && startText.length()>0) {
                    if(startText.equalsIgnoreCase("-MAX")) {
                        min = ChartConstants.DEFAULT_MIN_VALUE;
                    }
                    else  {
                        // try to convert to number
                        try {
                            min = Double.valueOf(startText);
                        }
                        catch(NumberFormatException e) {
                            min = null;
                        }
                    }
                }

                if(endText!=null && endText.length()>0) {
                    if(endText.equalsIgnoreCase("MAX")) {
                        max = ChartConstants.DEFAULT_MAX_VALUE;
                    }
                    else {
                        // try to convert to number
                        try {
                            max = Double.valueOf(endText);
                        }
                        catch(NumberFormatException e) {
                            max = null;
                        }
                    }
                }

                if(min!=null && max!=null && max.doubleValue() > min.doubleValue()) {
                    b = true;
                }

                // A passing check also writes the value into the marker, so verification changes
                // state. Any component other than the two fields is rejected.
                if(b) {
                    if(input==startValue) {
                        doStartValue();
                    }
                    else if(input==endValue) {
                        doEndValue();
                    }
                }
            }

            return b;
        }

        /**
         * InputVerifier's default shouldYieldFocus calls verify, so a failing value keeps focus in
         * the field and beeps.
         */
        public boolean shouldYieldFocus(JComponent input) {
            boolean b = super.shouldYieldFocus(input);
            if(!b) {
                input.getToolkit().beep();
            }
            return b;
        }
    }

    /**
     * Component references are filled by afterPanelBuilt and nulled by cleanup. Methods that use
     * them without null checks assume the panel is built.
     */
    private JCheckBox drawnBeforeData = null;

    /**
     * Start and end boundary controls, hidden as a group for axes whose annotation method is 2.
     */
    private JPanel boundaryPointsPanel = null;
    private JLabel startValueLbl = null;
    private JCheckBox useStartDefault = null;
    private JTextField startValue = null;
    private JLabel endValueLbl = null;
    private JCheckBox useEndDefault = null;
    private JTextField endValue = null;

    // marker label
    private JCheckBox showChartLabel = null;
    /**
     * Label style controls, whose enabled state follows showChartLabel.
     */
    private JPanel chartTextStylePanel = null;
    private JLabel chartLabelTextLbl = null;
    private JTextField chartLabelText = null;
    private JLabel chartLabelFontLbl = null;
    private JLabel chartLabelFontSizeLbl = null;
    private JLabel chartLabelFontStyleLbl = null;
    private JComboBox chartLabelFont = null;
    private JComboBox chartLabelFontSize = null;
    private JComboBox chartLabelFontStyle = null;
    private JButton foregroundColor = null;

    /**
     * Created along with the handler, so it already exists when afterPanelBuilt attaches it to the
     * fields.
     */
    private ChartMarkerInputVerifier inputVerifier = new ChartMarkerInputVerifier();

    /**
     * Trace unit shared by all instances. Each method opens a Function from it on entry and calls
     * exit on it at the end.
     */
    private static Unit unit=null;
    /**
     * Message bundle for the tool tips and the color dialog title.
     */
    static Bundle bundle;

    static {
        // Both are set once, when the class loads.
        unit=new Unit("ChartMarkerOptionsPanelHandler","candle.fw.pres.dialogs","1.4");
        bundle = KfwBundle.getBundle();
    }
}
