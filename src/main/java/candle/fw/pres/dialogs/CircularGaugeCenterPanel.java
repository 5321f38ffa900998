/*
 * Builds a circular gauge center property page on top of the gauge scale page by loading a
 * serialized panel and binding its handler to the edited state. The constructor calls loadPanel
 * and sets the size. init must come next: it gives the handler a fresh data pool, the state and a
 * back-reference to this panel. updateComponentFromState then forwards to that handler, and
 * cleanup releases the pane before the handler and then the superclass.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.MutablePBased;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.util.FailedOperationException;
import candle.kjr.panel.CPanel;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.awt.Dimension;

public class CircularGaugeCenterPanel extends GaugeScalePanel {

	// The trace Unit object for this class
	//
	private static Unit unit = null;

    /**
     *	Static unit initializer.
     */
    static {
        unit = new Unit("CircularGaugeCenterPanel",
                                "candle.fw.pres.dialogs", "1.2");
    }

	@Override
	public CPanel loadPanel() {
		Object dummy_object = null;
		Function function = unit.entry(entryOf.Private, "loadPanel()");

		// The superclass load runs first for its own setup; its return value is dropped and
		// dataPane is then set to the center panel.
		super.loadPanel();
		
		dataPane = bundle.getPanel("panels/CircularGaugeCenterPanel.ser", false);

		return (CPanel) function.exitFunction(dataPane);
	}

    /**
     *	Default constructor for this class. <br>
     */
	public CircularGaugeCenterPanel() {

		Object dummy_object = null;
		Function function = unit.entry(entryOf.Public,
		            "CircularGaugeCenterPanel()");

		try {
			// loadPanel has already set dataPane, so assigning its result again keeps the same
			// pane.
			dataPane = loadPanel();

		    // Set the panel (prefered) size
		    //
			setPreferredSize( new Dimension(340,  360));

        } catch (Exception excep) {
            if (function.isTracing(classOf.Error))
                function.print("Error: Construction of Gauge Center "
                            + "Property Page has failed. " + excep.toString());

            throw new FailedOperationException();

        }
		function.exit();
	}
	
	@Override
	public void init(MutablePBased editDef, MutablePBased state) {
		Object dummy_object = null;
		Function function = unit.entry(entryOf.Private, "init()");

		this.editDef = editDef;
		this.state = state;

		// Without a loaded pane, only editDef and state are kept and no handler is wired.
		if (dataPane != null) {
            panelHandler = dataPane.getClassHandler();
            // Each init call gives the handler a new, empty data pool rather than reusing an
            // earlier one.
            dataPool = new PBasedPanelDataPool();
            panelHandler.setData(dataPool);
            
			((CircularGaugeCenterPanelHandler) panelHandler).setState(
																this.state);
			((CircularGaugeCenterPanelHandler) panelHandler).setPanel(this);
		}

		function.exit();
	}

	// Copy state to display elements
	//
	@Override
	public void updateComponentFromState() {
		Object dummy_object = null;
		Function function = unit.entry(entryOf.Private, "updateComponentFromState");

	    // Falls back to the pane's own handler when init has not wired one.
	    if (panelHandler == null && dataPane != null) {
	        panelHandler = dataPane.getClassHandler();
	    }
	    if (panelHandler != null) {
	        ((CircularGaugeCenterPanelHandler)panelHandler).updateComponentFromState();
	    }

		function.exit();
	}

	@Override
	public void cleanup() {
		Object dummy_object = null;
		Function function = unit.entry(entryOf.Private, "cleanup");

		// Break the link between panel and panel handler
		//
		if (dataPane != null) {
			// Pane cleanup runs before the handler's, and both references are cleared, so a second
			// cleanup call skips them.
			dataPane.cleanup();
			dataPane = null;
		}
		
		if(panelHandler != null) {
			panelHandler.cleanup();
			panelHandler =null;
		}
		super.cleanup();

		function.exit();
	}
	
}
