/*
 * Adds a scale-type combo to the generic gauge scale handler. The combo shows translated bundle
 * strings for the keys in scaleTypes, while the state stores the key itself under "-4400".
 * setGaugeScaleTypeFromState maps a stored key to its text, and doScaleType maps the selected text
 * back to a key by searching the array. cleanup removes the listener before clearing the combo.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.PBasedModel;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.awt.Component;
import java.awt.event.ItemEvent;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;

public class	CircularGaugeScalePanelHandler
	extends		GaugeScalePanelHandler
{
	    private static Unit unit = null;
	    /**
	     * Array order sets the combo order. The state stores these keys, never the displayed text.
	     */
	    static String scaleTypes[] =
	    {	"KFWz001300",
		"KFWz001301",
		"KFWz001302",
		"KFWz001303",
		"KFWz001304",
		"KFWz001305",
		"KFWz001306",
		"KFWz001307",
		"KFWz001308" };
	    static {
	        unit = new Unit("CircularGaugeScalePanelHandler",
	                "candle.fw.pres.dialogs", "1.2");
	    }
    private JPanel	    	pnType = null;
    private JComboBox  	cbbType = null;

    public CircularGaugeScalePanelHandler() {
	Function function = null;
	function = unit.entry(entryOf.Public, "CircularGaugeScalePanelHandler()");
	function.exit();
    }

    public void afterPanelBuilt() {
	final Function function = unit.entry(entryOf.Public, "afterPanelBuilt()");
	super.afterPanelBuilt();

	cPanel = tPanel();

	pnType = (JPanel)cPanel.getComponent("GS_TYPE_PANE");
	cbbType = (JComboBox)cPanel.getComponent("GS_TYPE_COMBO");
	// itemStateChanged recognizes this combo by this name.
	cbbType.setName("GS_TYPE_COMBO");
	cbbType.setToolTipText(bundle.getString("KFWz001311"));

	if (bundle != null) {
	    for (int i = 0; i < scaleTypes.length; i ++) {
		cbbType.addItem(bundle.getString(scaleTypes[i]));
	    }
	}

	// The listener is registered after the combo is filled, so adding the items does not trigger
	// doScaleType.
	registerComponentListeners();

	function.exit();
    }

    private void registerComponentListeners() {
	final Function function = unit.entry(entryOf.Private, "registerComponentListeners()");
	if (cbbType != null) {
	    cbbType.addItemListener(this);
	}
	function.exit();
    }

    private void deregisterComponentListeners() {
	final Function function = unit.entry(entryOf.Private, "deregisterComponentListeners()");
	if (cbbType != null) {
	    cbbType.removeItemListener(this);
	}
	function.exit();
    }

    public void updateComponentFromState() {
	final Function function = unit.entry(entryOf.Private, "updateComponentFromState");
	// The scale type is set before the superclass updates its own controls. Selecting it fires an
	// item event, and doScaleType writes the key back to state.
	setGaugeScaleTypeFromState();
	super.updateComponentFromState();
	function.exit();
    }

    public void setGaugeScaleTypeFromState() {
	final Function function = unit.entry(entryOf.Private, "setGaugeScaleTypeFromState");
	String scaleType = null;

	if (state != null) {
	    scaleType = (String) ((PBasedModel)state).getProperty("-4400");
	}

	if (scaleType == null) {
	    // A missing key falls back to the second entry of scaleTypes.
	    scaleType = "KFWz001301";
	    if (function.isTracing(classOf.Detail)) {
		function.print( "default scale type used: " + bundle.getString(scaleType) );
	    }
	} else {
	    if (function.isTracing(classOf.Detail)) {
		function.print( "scale type used: " + bundle.getString(scaleType) );
	    }
	}

	if (cbbType != null) {
	    // The combo is selected by translated text, so the stored key has to be one whose bundle
	    // string is among the added items.
	    cbbType.setSelectedItem(bundle.getString(scaleType));
	}

	function.exit();
    }

    public void itemStateChanged(ItemEvent e) {
	final Function function = unit.entry(entryOf.Private, "itemStateChanged()");
	super.itemStateChanged(e);

	String  name = ((Component)e.getSource()).getName();
	// This local int shadows the state field and holds the event's state-change code.
	int state = e.getStateChange();

	if (name.equals("GS_TYPE_COMBO") && state == e.SELECTED) {
	    doScaleType(e);
	} else {
	    super.itemStateChanged(e);
	}
	function.exit();
    }

    public void doScaleType(ItemEvent e) {
	final Function function = unit.entry(entryOf.Private, "doScaleType()");
	String scaleType = (String)cbbType.getSelectedItem();

	if (function.isTracing(classOf.Detail)) {
	    function.print( "scale type selected: " + scaleType);
	}

	String scaleKey = null;
	// Reverse lookup: the selected text is compared with each key's translation, and the first
	// match wins, so two keys with the same translation resolve to the earlier one.
	for (int i = 0; i < scaleTypes.length; i++) {
	    if (scaleType.equals(bundle.getString(scaleTypes[i]))) {
		scaleKey = scaleTypes[i];
		break;
	    }
	}

	if (function.isTracing(classOf.Detail)) {
	    function.print( "put scale type to state: " + bundle.getString(scaleKey)
	    + "(" + scaleKey + ")");
	}

	if (state != null) {
	    ((PBasedModel)state).putProperty("-4400", scaleKey);
	}

	function.exit();
    }

    /**
     * List selection events are accepted but ignored here.
     */
    public void valueChanged(ListSelectionEvent e) {
	 final Function function = unit.entry(entryOf.Private, "valueChanged()");
	 function.exit();
    }

    public void cleanup() {
	final Function function = unit.entry(entryOf.Private, "cleanup");
	// The listener is removed before removeAllItems, so clearing the combo cannot trigger
	// doScaleType.
	deregisterComponentListeners();

	if (cbbType != null) {
	    cbbType.removeAllItems();
	    cbbType = null;
	}

	if (pnType != null) {
	    pnType.removeAll();
	    pnType = null;
	}

	super.cleanup();
	function.exit();
    }
}
