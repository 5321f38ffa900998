/*
 * Scale tab for circular gauges: it loads its own serialized panel as a bottom-placed tab and
 * forwards state updates to that panel's CircularGaugeScalePanelHandler.
 */
package candle.fw.pres.dialogs;

import candle.kjr.panel.CPanel;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import javax.swing.JTabbedPane;

public class	CircularGaugeScalePanel
	extends		GaugeScalePanel
{
	    private static Unit unit = null;
	    static {
	        unit = new Unit("CircularGaugeScalePanel", "candle.fw.pres.dialogs",
	                "1.2");
	    }
    public CircularGaugeScalePanel() {
	Function function = null;
	function = unit.entry(entryOf.Public, "CircularGaugeScalePanel()");

	function.exit();
    }


    public CPanel loadPanel() {
	final Function function = unit.entry(entryOf.Private, "loadPanel()");
	// Superclass loading runs first; the circular data pane is then added as one more tab.
	super.loadPanel();
	dataPane = bundle.getPanel("panels/CircularGaugeScalePanel.ser", false );
	addTab( bundle.getString("KFWz00131"), dataPane);
	setTabPlacement(JTabbedPane.BOTTOM);
	return (CPanel)function.exitFunction(dataPane);
    }


    public void updateComponentFromState() {
	final Function function = unit.entry(entryOf.Private, "updateComponentFromState");
	// The handler is taken lazily from dataPane. Before loadPanel has run, both are null and the
	// update does nothing.
	if (panelHandler == null && dataPane != null) {
	    panelHandler = dataPane.getClassHandler();
	}
	if (panelHandler != null) {
	    ((CircularGaugeScalePanelHandler)panelHandler).updateComponentFromState();
	}
	function.exit();
    }


}
