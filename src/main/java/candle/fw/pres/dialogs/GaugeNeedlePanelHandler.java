package candle.fw.pres.dialogs;

import candle.fw.model.MutablePBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.pres.WindowAdapter;
import candle.fw.pres.adapters.ChartConstants;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.CPanelBaseHandler;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Colors;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.ListCellRenderer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.basic.BasicComboBoxUI;

/**
 *	Handler for the gauge needle settings panel.
 */
public class GaugeNeedlePanelHandler extends CPanelBaseHandler implements KfwIds,
	                                                                      ItemListener,
															              ActionListener,
																		  ChangeListener {

    private static Unit unit = null;
	//	Set up the unit for trace
    static {
    	unit = new Unit("GaugeNeedlePanelHandler", "candle.fw.pres.dialogs", "1.5");
    }

    // Bundle keys for the needle style names
    public static String[] needleStyles = {
    							   "KFWz001200",
                                   "KFWz001202",
                                   "KFWz001203",
                                   "KFWz001204",
                                   "KFWz001205",
                                   "KFWz001206"
                                   };

    // Length slider settings
    static final double LENGTH_MIN = 0.0;
    static final double LENGTH_MAX = 1.0;
    static final double LENGTH_INCREMENT = 0.1;
    static final int LENGTH_NUM_TICKS = 21;
    static final int LENGTH_NUM_MAJOR_TICKS = 11;
    static final int LENGTH_NUM_MINOR_TICKS = 10;
    // Width slider settings
    static final int WIDTH_MIN = 0;
    static final int WIDTH_MAX = 20;
    static final int WIDTH_INCREMENT = 1;
    static final int WIDTH_NUM_TICKS = 21;

	// constructor
	public GaugeNeedlePanelHandler()
	{
		Function func = unit.entry(entryOf.Public, "GaugeNeedlePanelHandler()");
		func.exit();
	}

	private static Bundle bundle = KfwBundle.getBundle();

	/** The main panel being handled. */
    private CPanel cPanel;

    // panes
    private JPanel pnStyle;
    private JPanel pnLength;
    private JPanel pnWidth;
    private JPanel pnColor;
    // combos
    private JComboBox cbbStyle;
    private JSlider sldLength;
    private JSlider sldWidth;
    private JComboBox cbbColor;
    private JButton btnCustomColor;

	// Value in state.
    private MutablePBased state;
	private GaugeNeedlePanel gaugeNeedlePanel;

    private PBasedPanelDataPool dataPool;

	public void afterPanelBuilt()
	{
		Function func = unit.entry(entryOf.Public, "afterPanelBuilt()");

		super.afterPanelBuilt();

		cPanel = this.tPanel();

		// get the panes
		pnStyle = (JPanel)cPanel.getComponent("GN_STYLE_PANE");
		pnLength = (JPanel)cPanel.getComponent("GN_LENGTH_PANE");
		pnWidth = (JPanel)cPanel.getComponent("GN_WIDTH_PANE");
		pnColor = (JPanel)cPanel.getComponent("GN_COLOR_PANE");
		// get the comboboxes
		cbbStyle = (JComboBox)cPanel.getComponent("GN_STYLE_COMBO");
		sldLength = (JSlider)cPanel.getComponent("GN_LENGTH_SLIDER");
		sldWidth = (JSlider)cPanel.getComponent("GN_WIDTH_SLIDER");
		cbbColor = (JComboBox)cPanel.getComponent("GN_COLOR_COMBO");
		// get the 'Custom Color' button
		btnCustomColor = (JButton)cPanel.getComponent("GN_CUSTOM_COLOR_BUTTON");

		// Name the combos
		cbbStyle.setName("GN_STYLE_COMBO");
		sldLength.setName("GN_LENGTH_SLIDER");
		sldWidth.setName("GN_WIDTH_SLIDER");
		cbbColor.setName("GN_COLOR_COMBO");
		// The custom UI draws the selected entry through the colour renderer, so the closed combo
		// shows the swatch filled in.
		cbbColor.setUI(new MyComboUI());

		// Name the 'Custom Color' button
		btnCustomColor.setName("GN_CUSTOM_COLOR_BUTTON");

		// set the tooltips
		cbbStyle.setToolTipText(bundle.getString("KFWz001207"));
		sldLength.setToolTipText(bundle.getString("KFWz001208"));
		sldWidth.setToolTipText(bundle.getString("KFWz001209"));
		cbbColor.setToolTipText(bundle.getString("KFWz001210"));
		btnCustomColor.setToolTipText(bundle.getString("KFWz001211"));

		// add items to the comboboxes
		// if the bundle is null, don't add anything
		if (bundle != null) {
			//  add strings to 'Style' combo
			for (int i=0; i < needleStyles.length; i++) {
				cbbStyle.addItem(bundle.getString(needleStyles[i]));
			}

		}

		// set ranges for sliders
		// for Length slider, we want range of values from 0 to 1,
		// which integer values are 0 to 100
		// set up major ticks per 0.1 and minor ticks per 0.05
		Hashtable table = createLabelTable();
		// The label table must be set before the range so that the 0.0..1.0 labels replace the
		// default integer labels.
		sldLength.setLabelTable(table);
		// Slider positions are the fractional length times 100, so 0.0..1.0 becomes 0..100 and a
		// stored 0.65 sits at position 65.
		sldLength.setMinimum((int)(LENGTH_MIN * 100));
		sldLength.setMaximum((int)(LENGTH_MAX * 100));
		// Major ticks every 10 positions (0.1 of length); the label table keys line up with these
		// ticks.
		sldLength.setMajorTickSpacing((int)(100 * LENGTH_INCREMENT));
		sldLength.setMinorTickSpacing(5);
		sldLength.setOrientation(JSlider.HORIZONTAL);
		sldLength.setPaintTicks(true);
		sldLength.setPaintLabels(true);
		// With snapping on, a drag stops only on multiples of 5, so a stored length such as 0.67
		// is shown at 67 but moves to a tick once the user drags.
		sldLength.setSnapToTicks(true);

		// for Width slider, we want range of values from 0 to 20,
		// set up major ticks per 2 and minor ticks per 1
		sldWidth.setMinimum(WIDTH_MIN);
		sldWidth.setMaximum(WIDTH_MAX);
		sldWidth.setMajorTickSpacing(2 * WIDTH_INCREMENT);
		sldWidth.setMinorTickSpacing(1);
		sldWidth.setOrientation(JSlider.HORIZONTAL);
		sldWidth.setPaintTicks(true);
		sldWidth.setPaintLabels(true);
		sldWidth.setSnapToTicks(true);

		// set the font for the label table:
		// iterate through the map and
		// set the font of the elements
		Enumeration elements = ((Hashtable)sldWidth.getLabelTable()).elements();
		while (elements.hasMoreElements()) {
			JLabel element = (JLabel)elements.nextElement();
			element.setFont(ChartConstants.DEF_GAUGE_NEEDLE_SLIDER_FONT);
		}

       	// add default colors to color combo
    	for (int i = 0; i < ChartConstants.DefaultGaugeColors.length; i++) {
		    cbbColor.addItem(ChartConstants.DefaultGaugeColors[i]);
    	}
        // The renderer paints each entry as a colour swatch, so the colour combo holds colour
        // strings rather than display names.
        cbbColor.setRenderer(new ColorCellRenderer(cbbColor));

		// Listeners are added last so that filling the combos and setting the slider ranges above
		// fires no handler and writes nothing to the state.
		registerComponentListeners();

		func.exit();

	}

	/**
	 *	Register listeners these must be removed in cleanup()
	 */
	private void registerComponentListeners()
	{
		Function func = unit.entry(entryOf.Private, "registerComponentListeners()");

		if (cbbStyle != null) {
			cbbStyle.addItemListener(this);
		}
		// for slider, track the state changed, not the value changed
		if (sldLength != null) {
			sldLength.addChangeListener(this);
		}
		if (sldWidth != null) {
			sldWidth.addChangeListener(this);
		}
		if (cbbColor != null) {
			cbbColor.addItemListener(this);
		}
		if (btnCustomColor != null) {
			btnCustomColor.addActionListener(this);
		}

		func.exit();
	}

	/**
	 *	Deregister listeners.
	 */
	private void deregisterComponentListeners()
	{
		Function func = unit.entry(entryOf.Private, "deregisterComponentListeners()");

		if (cbbStyle != null) {
			cbbStyle.removeItemListener(this);
		}
		// for slider, track the state changed, not the value changed
		if (sldLength != null) {
			sldLength.removeChangeListener(this);
		}
		if (sldWidth != null) {
			sldWidth.removeChangeListener(this);
		}
		if (cbbColor != null) {
			cbbColor.removeItemListener(this);
		}
		if (btnCustomColor != null) {
			btnCustomColor.removeActionListener(this);
		}

		func.exit();
	}

	/**
	 *	Update the values in the component from the state.
	 */
	public void updateComponentFromState()
	{
		Function func = unit.entry(entryOf.Private, "updateComponentFromState");

		// Each setter below selects or moves a control whose listener is already registered, so
		// every one also writes its value back into the state.
		setNeedleStyleFromState();
		setNeedleColorFromState();
		setNeedleLengthFromState();
		setNeedleWidthFromState();

		func.exit();
	}

	/**
	 * Set needle style in the needle style combo from the value in the state.
	 */
	public void setNeedleStyleFromState()
	{
		Function func = unit.entry(entryOf.Private, "setNeedleStyleFromState()");

		String value = null;
		if (state != null) {
			// The state stores the bundle key, not the translated text; the combo is matched by
			// the translated string for that key.
			value = (String)((PBasedModel)state).getProperty("-4406");
		}
		if (func.isTracing(classOf.Detail)) func.print("needle style in state: " + bundle.getString(value));

		// With no state or no stored style, the first key in needleStyles is used.
		if (value == null) {
			value = "KFWz001200";
			if (func.isTracing(classOf.Detail)) func.print("default needle style used: " + bundle.getString(value));
		}

		if (cbbStyle != null) {
			cbbStyle.setSelectedItem(bundle.getString(value));
		}

		func.exit();
	}

	/**
	 * Set value of needle length slider from the value in the state.
	 */
	public void setNeedleLengthFromState()
	{
		Function func = unit.entry(entryOf.Private, "setNeedleLengthFromState()");

		Double value = null;
		if (state != null) {
			value = (Double)((PBasedModel)state).getProperty("-4407");
		}
		double needleLength = 0.0;
		if (value == null) {
			// Default length 0.65 becomes slider position 65.
			needleLength = ChartConstants.DEF_GAUGE_NEEDLE_LENGTH;
			if (func.isTracing(classOf.Detail)) func.print("default needle length used: " + needleLength);
		} else {
			needleLength = value.doubleValue();
			if (func.isTracing(classOf.Detail)) func.print("needle length in state: " + needleLength);
		}

		// convert value to slider value
		int lengthVal = this.convertValToSliderVal(needleLength);

		if (sldLength != null) {
			sldLength.setValue(lengthVal);
		}

		func.exit();
	}

	/**
	 * Set value of needle width slider from the value in the state.
	 */
	public void setNeedleWidthFromState()
	{
		Function func = unit.entry(entryOf.Private, "setNeedleWidthFromState()");

		Integer value = null;
		if (state != null) {
			value = (Integer)((PBasedModel)state).getProperty("-4408");
		}
		int needleWidth = 0;

		if (value == null) {
			// Default width 12 lies within the 0..20 slider range.
			needleWidth = ChartConstants.DEF_GAUGE_NEEDLE_WIDTH;
			if (func.isTracing(classOf.Detail)) func.print("default needle width used: " + needleWidth);
		} else {
			needleWidth = value.intValue();
			if (func.isTracing(classOf.Detail)) func.print("needle width in state: " + needleWidth);
		}

		if (sldWidth != null) {
			sldWidth.setValue(needleWidth);
		}

		func.exit();
	}

	/**
	 * Set needle color in the needle color combo from the value in the state.
	 */
	public void setNeedleColorFromState()
	{
		Function func = unit.entry(entryOf.Private, "setNeedleColorFromState()");

		String value = null;
		Boolean bValue = null;
		if (state != null) {
			bValue = (Boolean)state.getProperty("-4459");
			// When flag -4459 is present, the newer default colour is the fallback; otherwise the
			// 621 default is used.
			value = (String)state.getProperty("-4409",
			                                  (bValue != null ? ChartConstants.DEF_GAUGE_NEEDLE_COLOR_STR :
			                                  					ChartConstants.DEF_621_GAUGE_NEEDLE_COLOR_STR));
		}
		if (func.isTracing(classOf.Detail)) {
			func.print("needle useDefault:" + bValue + ", " + "color in state: " + value);
		}
		if (value == null) {
			value = ChartConstants.DEF_GAUGE_NEEDLE_COLOR_STR;
			if (func.isTracing(classOf.Detail)) func.print("default needle color used: " + value);
		}

		// have we already added the color?
		boolean alreadyInList = false;
		// find out if the color is already in the combo and
		// select it
		for (int i=0; i<cbbColor.getItemCount(); i++) {
			alreadyInList = cbbColor.getItemAt(i).equals(value);
			if (alreadyInList) {
				break;
			}
		}
		if (alreadyInList) {
			cbbColor.setSelectedItem(value);
		} else {
			cbbColor.insertItemAt(value, 0);
			cbbColor.setSelectedItem(value);
		}

		func.exit();
	}

	/**
	 * Return an int value to put in the slider
	 */
	public int convertValToSliderVal(double value)
	{
		Function func = unit.entry(entryOf.Private, "convertValToSliderVal()");

		// Truncates rather than rounds: 0.655 becomes 65.
		return func.exitFunction((int)(value * 100));
	}

	/**
	 * Return a double value from the slider value
	 */
	public double convertSliderValToVal(int sliderVal)
	{
		Function func = unit.entry(entryOf.Private, "convertSliderValToVal()");

		double value = 0.0;

		// Inverse of convertValToSliderVal: position 65 gives 0.65.
		value = sliderVal / 100.0;

		return func.exitFunction(value);
	}

	/**
	 * Create label tables for sliders
	 */
	public Hashtable createLabelTable()
	{
		Function func = unit.entry(entryOf.Private, "createLabelTable()");

		Hashtable slideLabelTable = new Hashtable(LENGTH_NUM_TICKS);
		NumberFormat fmt = NumberFormat.getInstance();
		fmt.setMaximumFractionDigits(1);
		fmt.setMinimumFractionDigits(1);

		double d = LENGTH_MIN;
		// Builds 11 labels, 0.0 to 1.0 in steps of 0.1, keyed by slider position 0, 10, ..., 100.
		for (double i = 0; i < LENGTH_NUM_MAJOR_TICKS; i++) {
			d = LENGTH_MIN + (LENGTH_INCREMENT * i);
			String s = fmt.format(d);
			try {
			    // Parsing the formatted text trims binary drift such as 0.30000000000000004 to
			    // 0.3, so the key becomes 30 rather than 29 after truncation.
			    d = fmt.parse(s).doubleValue();
			} catch (ParseException e) {
				if (func.isTracing(classOf.Error)) func.print("Exception parsing " + s + " : " + e);
			} catch (java.lang.NumberFormatException e) {
				if (func.isTracing(classOf.Error)) func.print("Exception formating number " + s + " : " + e);
			}
			if (func.isTracing(classOf.Detail)) func.print("key: " + (int)(d * 100) + ", value: " + s);
			JLabel l = new JLabel(s);
			l.setFont(ChartConstants.DEF_GAUGE_NEEDLE_SLIDER_FONT);
			slideLabelTable.put(new Integer((int)(d * 100)), l);
		}

		return (Hashtable)func.exitFunction(slideLabelTable);
	}

	/**
	 * User has selected the 'Custom Color' button.
	 */
	public void doCustomColor(ActionEvent e)
	{
		Function func = unit.entry(entryOf.Public, "doCustomColor");

		try {
			// pass reference to panel
			cPanel = tPanel();
			Color newColor = JColorChooser.showDialog(
																WindowAdapter.getFrame(cPanel),
																bundle.getString("CUSTOM_COLOR_FOR_NEEDLE"),
																cPanel.getBackground()
																);
			// newColor will be null if user hits the 'Cancel' button
			// on color chooser.
			if (newColor != null) {
				// if the custom color matches one of the mapping colors,
				// we use the mapping color instead of the actual custom color!
				String sCustomColor = Colors.mapColor(Colors.buildColorString(newColor));
				// add the custom color to the top of the combo
				// and set it as the selected item.
				cbbColor.insertItemAt(sCustomColor, 0);
				cbbColor.setSelectedItem(sCustomColor);
			}
		} catch(Exception ex) {
			if (func.isTracing(classOf.Error)) {
				func.print("Exception: " + ex.toString());
			}
		}

		func.exit();
	}

	/**
	 * User has selected a needle style.
	 */
	public void doNeedleStyle(ItemEvent e)
	{
		Function func = unit.entry(entryOf.Private, "doNeedleStyle()");

		String selectedNeedleStyle = (String)cbbStyle.getSelectedItem();
		if (func.isTracing(classOf.Detail)) func.print("Needle style selected: " + selectedNeedleStyle);

		// if no needle is selected, hide the width pane.
		if (selectedNeedleStyle.equals(bundle.getString("KFWz001201"))) {
			pnWidth.setVisible(false);
		} else {
			pnWidth.setVisible(true);
		}

		String newValue = null;
		// Maps the translated text back to its bundle key, since the state stores keys.
		for (int i = 0, n = needleStyles.length; i < n; i++) {
			if ((selectedNeedleStyle.equals(bundle.getString(needleStyles[i])))) {
				newValue = needleStyles[i];
				break;
			}
		}

		if (func.isTracing(classOf.Detail)) {
			func.print("put needle style to state: " + bundle.getString(newValue) + "(" + newValue + ")");
		}

		if (state != null) {
			((PBasedModel)state).putProperty("-4406", newValue);
		}

		func.exit();
	}

	/**
	 * User has selected a needle color.
	 */
	public void doNeedleColor(ItemEvent e)
	{
		Function func = unit.entry(entryOf.Private, "doNeedleColor()");

		String selectedNeedleColor = (String)cbbColor.getSelectedItem();
		if (func.isTracing(classOf.Detail)) func.print("Needle color selected: " + selectedNeedleColor);

		// A cleared selection (null) leaves the stored colour unchanged.
		if (state != null && selectedNeedleColor != null) {
			((PBasedModel)state).putProperty("-4409", selectedNeedleColor);
		}

		func.exit();
	}

	/**
	 * User has adjusted needle length value
	 */
	public void doNeedleLength(ChangeEvent e)
	{
		Function func = unit.entry(entryOf.Private, "doNeedleLength()");

		int sliderVal = sldLength.getValue();
		double lengthVal = this.convertSliderValToVal(sliderVal);
		if (func.isTracing(classOf.Detail)) {
			func.print("Needle slider val for length: " + sliderVal + ", actual value: " + lengthVal);
		}

		Double newValue = new Double(lengthVal);
		if (state != null) {
			((PBasedModel)state).putProperty("-4407", newValue);
		}

		func.exit();
	}

	/**
	 * User has adjusted needle width value
	 */
	public void doNeedleWidth(ChangeEvent e)
	{
		Function func = unit.entry(entryOf.Private, "doNeedleWidth()");

		int sliderVal = sldWidth.getValue();
		if (func.isTracing(classOf.Detail)) func.print("Needle slider val for width: " + sliderVal);

		Integer newValue = new Integer(sliderVal);
		if (state != null) {
			((PBasedModel)state).putProperty("-4408", newValue);
		}

		func.exit();
	}

	/**
	 * Listen for itemStateChanged() calls on items.
	 */
	public void itemStateChanged(ItemEvent e)
	{
		Function func = unit.entry(entryOf.Private, "itemStateChanged()");
		String name = ((Component)e.getSource()).getName();
		int s = e.getStateChange();

		// process item events (i.e., selection changes)
		if (name.equals("GN_STYLE_COMBO") && s == ItemEvent.SELECTED) {
			// change needle style
			doNeedleStyle(e);
		} else if (name.equals("GN_COLOR_COMBO") && s == ItemEvent.SELECTED) {
			// change needle color
			doNeedleColor(e);
		}
		func.exit();
	}

	/**
	 * Listen for state changed on sliders.
	 */
	public void stateChanged(ChangeEvent e)
	{
		Function func = unit.entry(entryOf.Public, "stateChanged(ChangeEvent)");
		String name = ((Component)e.getSource()).getName();

		// Sliders are told apart by the names set in afterPanelBuilt, so those names must match
		// the strings here.
		if (name.equals("GN_LENGTH_SLIDER")) {
			doNeedleLength(e);
		} else if (name.equals("GN_WIDTH_SLIDER")) {
			doNeedleWidth(e);
		}

		func.exit();
	}

	/**
	 * Listen for actionPerformed() calls on the 'Custom Color' button.
	 */
	public void actionPerformed(ActionEvent e)
	{
		Function func = unit.entry(entryOf.Public, "actionPerformed(ActionEvent)");

		String name = ((Component)e.getSource()).getName();

		// process action performed events (i.e., button pressed)
		if (name.equals("GN_CUSTOM_COLOR_BUTTON")) {
			doCustomColor(e);
		}

		func.exit();
	}

	/**
	 * Set the MutablePBased state so that it can
	 * be updated if the page gets a change to the data.
	 */
	public void setState(MutablePBased state)
	{
		this.state = state;
	}

	/**
	 * Set the GaugeNeedlePanel so the panel contained in it
	 * can be returned.
	 */
	public void setPanel(GaugeNeedlePanel gaugeNeedlePanel)
	{
		this.gaugeNeedlePanel = gaugeNeedlePanel;
	}

	/**
	 * Free system resources consumed by the class that are not
	 * implicitly freed by GC.
	 */
	public void cleanup()
	{
		Function func = unit.entry(entryOf.Private, "cleanup");

		// Listeners are removed first, so removeAllItems below fires no selection events that
		// would write to the state.
		deregisterComponentListeners();
		if (cbbStyle != null) {
			cbbStyle.removeAllItems();
			cbbStyle = null;
		}
		if (sldLength != null) {
			sldLength = null;
		}
		if (sldWidth != null) {
			sldWidth = null;
		}
		if (cbbColor != null) {
			cbbColor.removeAllItems();
			cbbColor = null;
		}
		if (btnCustomColor != null) {
			btnCustomColor = null;
		}
		if (cPanel != null) {
			cPanel.removeAll();
			cPanel = null;
		}
		if (pnStyle != null) {
			pnStyle.removeAll();
			pnStyle = null;
		}
		if (pnLength != null) {
			pnLength.removeAll();
			pnLength = null;
		}
		if (pnWidth != null) {
			pnWidth.removeAll();
			pnWidth = null;
		}
		if (pnColor != null) {
			pnColor.removeAll();
			pnColor = null;
		}
		if (dataPool != null) {
			dataPool = null;
		}
		super.cleanup();
		func.exit();
	}

	//
	//	End of cleanup
	//

        static class ColorCellRenderer extends JLabel implements ListCellRenderer {
	    JComboBox combo;

	    public ColorCellRenderer(JComboBox combo) {
	        this.combo = combo;
	        setOpaque(true);
	    }

	    public Component getListCellRendererComponent(
		JList list,
		Object obj,
		int index,
		boolean isSelected,
		boolean cellHasFocus) {
                Function func = unit.entry(entryOf.Private, "getListCellRendererComponent");
		// A null item becomes a blank string before it is parsed as a colour.
		String sColor = (obj == null ? " " : obj.toString());
		if (func.isTracing(classOf.Detail)) {
		    func.print("list: " + list);
		    func.print("obj: " + sColor);
		    func.print("index: " + index);
		    func.print("isSelected: " + isSelected);
		    func.print("cellHasFocus: " + cellHasFocus);
		}
                // Only the background shows the color; no text is drawn.
		setText(" ");
		Color newColor = Colors.parseColor(sColor);
		setBackground(newColor);
                if (isSelected) {
                    // Setting the list's selection background to the item's colour keeps the
                    // swatch visible when the item is highlighted.
                    list.setSelectionBackground(newColor);
                }
		return (ColorCellRenderer)func.exitFunction(this);
	    }
        }




/**
* Used to replace BasicComboBoxUI so that
* that the current value ('Custom' or some other color)
* renders back-filled.
*/
class MyComboUI extends BasicComboBoxUI{

	public MyComboUI() {}

	/**
	* Renders the currently selected value.
	*/
	public void paintCurrentValue(Graphics g, Rectangle bounds, boolean hasFocus) {
		try {
			ListCellRenderer renderer = comboBox.getRenderer();
			if (renderer != null) {
				Component c;
				// Index -1 marks the closed combo's display area rather than a list row; it is
				// drawn as selected only when focused with the popup closed.
				if ( hasFocus && !isPopupVisible(comboBox) ) {
					c = renderer.getListCellRendererComponent(
												listBox,
												comboBox.getSelectedItem(),
												-1,
												true,
												false);
				} else {
					c = renderer.getListCellRendererComponent(
												listBox,
												comboBox.getSelectedItem(),
												-1,
												false,
												false);
				}
				currentValuePane.paintComponent(g, c, comboBox, bounds.x, bounds.y, bounds.width, bounds.height);
			}
		} catch(Exception e) {}
	}

}

}
