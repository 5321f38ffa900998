/*
 * Drives the center-options tab of a circular gauge dialog, linking a visibility check box, a
 * color combo and a custom-color button to a shared MutablePBased state. afterPanelBuilt finds the
 * controls by name, fills the combo with the default gauge color strings and then registers this
 * object as their listener. updateComponentFromState pushes the values stored under "-4403" and
 * "-4405" into the controls, and user actions write them back under the same keys. setState has to
 * be called before either direction does anything: with no state the controls keep their defaults
 * and edits are not stored. cleanup removes the listeners before clearing the controls and
 * dropping references.
 */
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
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.plaf.basic.BasicComboBoxUI;

public class	CircularGaugeCenterPanelHandler
	extends		CPanelBaseHandler
	implements	KfwIds, ItemListener, java.awt.event.ActionListener
{
    /**
     * Trace unit and resource bundle are static, so every instance shares them, and the static
     * ColorCellRenderer can reach them too.
     */
    private static Unit unit = null;
    private static Bundle bundle = null;
    static {
	unit = new Unit("CircularGaugeCenterPanelHandler", "candle.fw.pres.dialogs", "1.3");
	bundle = KfwBundle.getBundle();
    }

    private CPanel		cPanel = null;
    private JPanel 		pnOption = null;
    private JPanel 		pnColor = null;
    private JCheckBox 		chkbxCenter = null;
    private JComboBox 		cbbColor = null;
    private JButton 		btnCustomColor = null;
    /**
     * Set only through setState; while null, reads fall back to defaults and writes are skipped.
     */
    private MutablePBased		state = null;
    private CircularGaugeCenterPanel gaugeCenterPanel = null;
    private PBasedPanelDataPool	dataPool = null;

    public CircularGaugeCenterPanelHandler() {
	Function function = null;
	function = unit.entry(entryOf.Public, "CircularGaugeCenterPanelHandler()");

	function.exit();
    }

    public void afterPanelBuilt() {
	final Function function = unit.entry(entryOf.Public, "afterPanelBuilt()");
	super.afterPanelBuilt();

	cPanel = tPanel();

	pnOption = (JPanel)cPanel.getComponent("GC_OPTION_PANE");
	pnColor = (JPanel)cPanel.getComponent("GC_COLOR_PANE");
	chkbxCenter = (JCheckBox)cPanel.getComponent("GC_CENTER_CHKBX");
	cbbColor = (JComboBox)cPanel.getComponent("GC_COLOR_COMBO");
	btnCustomColor = (JButton)cPanel.getComponent("GC_CUSTOM_COLOR_BUTTON");

	// Set tool tips
	chkbxCenter.setToolTipText(bundle.getString("KFWz001101"));
	cbbColor.setToolTipText(bundle.getString("KFWz001102"));
	btnCustomColor.setToolTipText(bundle.getString("KFWz001103"));

	// actionPerformed and itemStateChanged dispatch on getName(), so these names must match the
	// strings compared there.
	chkbxCenter.setName("GC_CENTER_CHKBX");
	cbbColor.setName("GC_COLOR_COMBO");
	// The custom UI paints the closed combo with the color renderer, so the current choice shows
	// as a swatch, not as text.
	cbbColor.setUI(new MyComboUI());
	btnCustomColor.setName("GC_CUSTOM_COLOR_BUTTON");

	// Defaults are added in array order; any color not among them is later inserted at index 0 by
	// setCenterColorFromState or doCustomColor.
	int count = ChartConstants.DefaultGaugeColors.length;
	for(int i = 0; i < count; i++) {
	    cbbColor.addItem(ChartConstants.DefaultGaugeColors[i]);
	}

	cbbColor.setRenderer(new ColorCellRenderer(cbbColor));

	// Listeners are added only after the items, so the automatic selection of the first added item
	// does not reach doCenterColor and write into state.
	registerComponentListeners();

	function.exit();
    }

    private void registerComponentListeners() {
	final Function function = unit.entry(entryOf.Private, "registerComponentListeners()");
	if (chkbxCenter != null) {
	    chkbxCenter.addActionListener(this);
	}

	if( cbbColor != null) {
	    cbbColor.addItemListener(this);
	}

	if (btnCustomColor != null) {
	    btnCustomColor.addActionListener(this);
	}

	function.exit();
    }

    private void deregisterComponentListeners() {
	final Function function = unit.entry(entryOf.Private, "deregisterComponentListeners()");
	if (chkbxCenter != null) {
	    chkbxCenter.removeActionListener(this);
	}

	if( cbbColor != null) {
	    cbbColor.removeItemListener(this);
	}

	if (btnCustomColor != null) {
	    btnCustomColor.removeActionListener(this);
	}
	function.exit();
    }

    /**
     * Visibility is applied first, then color. Choosing the color fires an item event, so
     * doCenterColor writes the same string straight back under "-4405". setSelected on the check
     * box fires no action event.
     */
    public void updateComponentFromState() {
	final Function function = unit.entry(entryOf.Private, "updateComponentFromState");
	setCenterVisibleFromState();
	setCenterColorFromState();
	function.exit();
    }

    public void setCenterVisibleFromState() {
	final Function function = unit.entry(entryOf.Private, "setCenterVisibleFromState()");
	Boolean stateVal = null;
	if (state != null) {
	    stateVal = (Boolean) ((PBasedModel)state).getProperty("-4403");
	}

	// The check box defaults to selected when there is no state or nothing is stored under
	// "-4403".
	boolean isVisible = true;
	if (stateVal != null) {
	    isVisible = stateVal.booleanValue();
	    if (function.isTracing(classOf.Detail)) {
		function.print( "is center visible in state: " + isVisible );
	    }
	} else {
	    function.exit();
	}

	if (chkbxCenter != null) {
	    chkbxCenter.setSelected(isVisible);
	}
	function.exit();
    }

    public void setCenterColorFromState() {
	final Function function = unit.entry(entryOf.Private, "setCenterColorFromState()");
	Boolean is621Gauge = null;
	String colorString = null;

	if (state != null) {
	    is621Gauge = (Boolean) state.getProperty("-4459");
	    // The fallback color depends only on whether "-4459" holds any value (non-null), not on
	    // whether that Boolean is true or false.
	    colorString = (String) state.getProperty("-4405", (is621Gauge != null ? ChartConstants.DEF_GAUGE_CENTER_COLOR_STR : ChartConstants.DEF_621_GAUGE_CENTER_COLOR_STR));
	}

	if (function.isTracing(classOf.Detail)) {
	    function.print( "center useDefault:" + is621Gauge + ",  color in state: " + colorString );
	}

	// Reached when no state is set, or when the lookup still returned null.
	if (colorString == null ) {
	    colorString = ChartConstants.DEF_GAUGE_CENTER_COLOR_STR;
	    if (function.isTracing(classOf.Detail)) {
		function.print( "default center color used: " + colorString  );
	    }
	}

	boolean existed = false;
	// Linear equals search over the combo items. A stored string that is not a default is added at
	// index 0, so the list grows by one. A later call with the same string finds it and adds
	// nothing.
	for (int i = 0; i < cbbColor.getItemCount(); i++) {
	    existed = cbbColor.getItemAt(i).equals(colorString);
	    if (existed) {
		break;
	    }
	}

	if (existed) {
	    cbbColor.setSelectedItem(colorString);
	} else {
	    cbbColor.insertItemAt(colorString, 0);
	    cbbColor.setSelectedItem(colorString);
	}

	function.exit();
    }

    public void doCustomColor(ActionEvent e) {
	final Function function = unit.entry(entryOf.Public, "doCustomColor");
	try {
	    cPanel = tPanel();
	    // The chooser opens on the panel's own background color. A null result (dialog cancelled)
	    // leaves the combo and state untouched.
	    Color color = JColorChooser.showDialog(WindowAdapter.getFrame(cPanel), bundle.getString("KFWz001103"), cPanel.getBackground());
	    if (color != null) {
		// The picked Color becomes a string with Colors.buildColorString and then Colors.mapColor.
		// Selecting that string fires an item event, and doCenterColor stores it in state.
		String colorString = candle.kjr.util.Colors.mapColor(candle.kjr.util.Colors.buildColorString(color));
		cbbColor.insertItemAt(colorString, 0);
		cbbColor.setSelectedItem(colorString);
	    }

	} catch (Exception ex) {
	    // Any failure is only traced at Error level, and the combo keeps its previous selection.
	    if (function.isTracing(classOf.Error)) {
		function.print( "Exception: " + ex.toString() );
	    }
	}
	function.exit();
    }

    public void doCenterColor(ItemEvent e) {
	final Function function = unit.entry(entryOf.Private, "doCenterColor()");
	// The selected combo item is the color string itself, so it is stored in state unchanged.
	String colorString = (String)cbbColor.getSelectedItem();
	cbbColor.setSelectedItem(colorString);
	if (function.isTracing(classOf.Detail)) {
	    function.print( "Center color selected: " + colorString);
	}
	if (state != null && colorString != null) {
	    ((PBasedModel)state).putProperty("-4405", colorString);
	}
	function.exit();
    }

    public void doShowCenter(ActionEvent e) {
	final Function function = unit.entry(entryOf.Private, "doShowCenter()");
	// The Boolean written under "-4403" is the check box's selection after the click.
	boolean isVisible = chkbxCenter.isSelected();
	if (function.isTracing(classOf.Detail)) {
	    function.print( "Is center visible: " + isVisible);
	}

	if (state != null) {
	    ((PBasedModel)state).putProperty("-4403", isVisible);
	}
	function.exit();
    }

    public void itemStateChanged(ItemEvent e) {
	final Function function = unit.entry(entryOf.Private, "itemStateChanged()");
	String  name = ((Component)e.getSource()).getName();
	// This local int shadows the state field; it holds the event's SELECTED or DESELECTED code.
	int state = e.getStateChange();
	// A selection change fires DESELECTED for the old item and SELECTED for the new one. Only
	// SELECTED is handled, so each change writes to state once.
	if (name.equals("GC_COLOR_COMBO") && state == e.SELECTED) {
	    doCenterColor(e);
	}
	function.exit();
    }

    public void actionPerformed(ActionEvent e) {
	final Function function = unit.entry(entryOf.Public, "actionPerformed(ActionEvent)");
	String  name = ((Component)e.getSource()).getName();

	// Dispatch works by component name; a source whose name matches neither string is ignored.
	if (name.equals("GC_CUSTOM_COLOR_BUTTON")) {
	    doCustomColor(e);
	} else if (name.equals("GC_CENTER_CHKBX")) {
	    doShowCenter(e);
	}
	function.exit();
    }

    public void setState(MutablePBased state) {
	this.state = state;
    }

    public void setPanel(CircularGaugeCenterPanel p) {
	this.gaugeCenterPanel = p;
    }

    public void cleanup() {
	final Function function = unit.entry(entryOf.Private, "cleanup");
	// Listeners are removed first, so removeAllItems below cannot trigger doCenterColor and write
	// into state.
	deregisterComponentListeners();

	if(chkbxCenter != null) {
	    chkbxCenter = null;
	}

	if(cbbColor != null) {
	    cbbColor.removeAllItems();
	    cbbColor = null;
	}
	if(btnCustomColor != null) {
	    btnCustomColor = null;
	}

	if (cPanel != null) {
	    cPanel.removeAll();
	    cPanel = null;
	}

	if (pnOption != null) {
	    pnOption.removeAll();
	    pnOption = null;
	}

	if (pnColor != null) {
	    pnColor.removeAll();
	    pnColor = null;
	}

	if (dataPool != null) {
	    dataPool = null;
	}
	// Superclass cleanup runs last, after this handler's own references are released.
	super.cleanup();
	function.exit();
    }
    /**
     * Paints the closed combo's current value through the combo's renderer at index -1. isSelected
     * is true only when the combo has focus and its popup is closed, and cellHasFocus is always
     * false. Exceptions are swallowed, so a failed paint only leaves the area blank.
     */
    class MyComboUI extends BasicComboBoxUI{
	public MyComboUI(){

	}
	public void paintCurrentValue(Graphics g, Rectangle bounds, boolean hasFocus){

	    try {
		ListCellRenderer r = comboBox.getRenderer();

		if (r != null){
		    Component c;

		    if (hasFocus && !isPopupVisible(comboBox))
			c = r.getListCellRendererComponent( listBox, comboBox.getSelectedItem(),-1, true, false);
		    else
			c = r.getListCellRendererComponent( listBox, comboBox.getSelectedItem(),-1, false, false);
		    currentValuePane.paintComponent( g, c, comboBox, bounds.x, bounds.y, bounds.width, bounds.height);
		}
	    } catch (Exception e) {
	    }
        }
    }

    /**
     * Renders each color string as an opaque label filled with that color.
     */
    static class ColorCellRenderer extends JLabel implements ListCellRenderer {

		JComboBox combo;
		public ColorCellRenderer(JComboBox combo) {
		    this.combo = combo;
		    setOpaque(true);
		}
		public Component getListCellRendererComponent(JList list, Object obj, int index, boolean isSelected, boolean cellHasFocus) {
		    final Function function = unit.entry(entryOf.Private, "getListCellRendererComponent");
		    // A null item becomes " " before it is parsed as a color.
		    String value = (obj == null ? " " : obj.toString());
			if (function.isTracing(classOf.Detail)) {
			    function.print( "list: " + list );
			    function.print( "obj: " + value );
			    function.print( "index: " + index );
			    function.print( "isSelected: " + isSelected );
			    function.print( "cellHasFocus: " + cellHasFocus );
			}

		    // Text is a single space, so the cell keeps a text row's height but shows only the
		    // background color.
		    setText(" ");
		    Color color = Colors.parseColor(value);
		    setBackground(color);
		    // For the selected row, the list's selection background is set to that same color, so
		    // the highlight does not hide the swatch.
		    if(isSelected) {
			list.setSelectionBackground(color);
		    }
		    return (ColorCellRenderer)function.exitFunction(this);
		}
    }// end of static class ColorCellRenderer
}
