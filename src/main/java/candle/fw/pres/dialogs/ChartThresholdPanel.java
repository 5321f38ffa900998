/*
 * Wraps a chart threshold property page built from a serialized panel resource and passes state
 * syncing on to that panel's handler. The constructor loads the panel from the shared bundle and
 * sizes both it and this wrapper. updateComponentFromState fetches the handler on first need.
 * updateStateFromComponent forwards only when a handler is already held, so before that it does
 * nothing.
 */
package candle.fw.pres.dialogs;

import candle.fw.resources.KfwBundle;
import candle.fw.util.FailedOperationException;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.awt.Dimension;
import java.util.ResourceBundle;

public class ChartThresholdPanel extends ChartListPanel {

	// The trace Unit object for this class
	//
	private static Unit unit	= null;
	
	static Bundle bundle;
	static ResourceBundle msgBundle;

    /**
     *	Static unit initializer.
     */
    static {
        // Runs once at class load, so every instance shares the trace unit, the UI bundle used for
        // getPanel, and the message bundle.
        unit = new Unit("ChartThresholdPanel",
                                "candle.fw.pres.dialogs", "1.1");
        bundle				= KfwBundle.getBundle();
        msgBundle			= ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle");
    }

	/**
	 *	Default constructor for this class. <br>
	 */
	public ChartThresholdPanel() {

		Object dummy_object = null;

        Function function = unit.entry(entryOf.Public,
                    "ChartThresholdPanel()");
		try {
		    // The page comes from a serialized resource. Any failure while loading or sizing it is
		    // traced and turned into FailedOperationException, so construction never completes
		    // with a half-built page.
		    dataPane = bundle.getPanel("panels/ChartThresholdPanel.ser"
		                , false);

		    // Set the panel (prefered) size
		    //
		    Dimension panelSizd = new Dimension(390,  280);

		    // The loaded pane and this wrapper get the same 390 by 280 preferred size, so the page
		    // and its container agree on layout.
		    dataPane.setPreferredSize(panelSizd);
		    this.setPreferredSize(panelSizd);
		} catch (Exception excep) {
		    if (function.isTracing(classOf.Error))
		        function.print("Error: Construction of Chart Threshold "
		                    + "Property Page has failed. " + excep.toString());

		    throw new FailedOperationException();
		}

		function.exit();
    }

	@Override
	public void updateComponentFromState() {

		Object dummy_object = null;
		
        Function function = unit.entry(entryOf.Private, "updateComponentFromState");

	    // The handler is fetched from the loaded pane on first use and then kept; if the pane
	    // never loaded, nothing is forwarded.
	    if (panelHandler == null && dataPane != null) {
	        panelHandler = dataPane.getClassHandler();
	    }
	    if (panelHandler != null) {
	        ((ChartThresholdPanelHandler)panelHandler).updateComponentFromState();
	    }

		function.exit();
	}

	@Override
	public void updateStateFromComponent() {

        // There is no lookup here: when no handler is held yet, the call is skipped without
        // notice.
        if (panelHandler != null) {
            ((ChartThresholdPanelHandler)panelHandler).updateStateFromComponent();
        }
	}

}
