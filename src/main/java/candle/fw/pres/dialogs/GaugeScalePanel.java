package candle.fw.pres.dialogs;

import candle.fw.model.MutablePBased;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.resources.KfwBundle;
import candle.fw.util.FailedOperationException;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.CPanelHandler;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.awt.Dimension;

import javax.swing.JPanel;

/**
 * The GaugeScalePanel implementation
 */

public abstract class GaugeScalePanel extends TabbedSettingsPanel {

	private static Unit unit = null;
	//	Set up the unit for trace
	static {
		unit = new Unit("GaugeScalePanel", "candle.fw.pres.dialogs", "1.1");
	}

	/**
	* Create a GaugeScalePanel and load its data panel.
	*/
	public GaugeScalePanel()
	{
		Function func = unit.entry(entryOf.Public, "GaugeScalePanel()");

		try {

			// Create the panel
			dataPane = this.loadPanel();

			this.setPreferredSize(new Dimension(340, 360));

		} catch(Exception e) {
			if (func.isTracing(classOf.Error)) {
				func.print("Error: Construction of Gauge Scale Property Page has failed. " + e.toString());
			}
			// Any failure while building becomes a FailedOperationException, and the original
			// exception appears only in the trace.
			throw new FailedOperationException();
		}
		func.exit();
	}

	/**
	 *	Load the data panel; subclasses supply it.
	 *	@return the CPanel, null here
	 */
	protected CPanel loadPanel()
	{
		Function func = unit.entry(entryOf.Private, "loadPanel()");
		return (CPanel) func.exitFunction(null);
	}

	/** The panel that holds the editable controls. */
	protected JPanel basePane;
	/** The CPanel that holds the data controls. */
	protected CPanel dataPane;
	/** The Class Handler we get from dataPanel. */
	protected CPanelHandler panelHandler;
	/** The resource bundle. */
	protected static Bundle bundle = KfwBundle.getBundle();
	/** The CPanel data */
	protected PBasedPanelDataPool dataPool;

	/**
	 * Return the dataPane
	 */
	public CPanel getDataPanel()
	{
		return dataPane;
	}

	/**
	 * Save a reference to the definition.
	 */
	public void init(MutablePBased editDef, MutablePBased state)
	{
		Function func = unit.entry(entryOf.Private, "init()");

		this.editDef = editDef;
		this.state = state;
		// With no data pane, no handler or data pool is created, so cleanup later has nothing to
		// release.
		if (dataPane != null) {
			panelHandler = dataPane.getClassHandler();
			dataPool = new PBasedPanelDataPool();
			if (panelHandler != null) {
				// The handler must be a GaugeScalePanelHandler, or the casts below throw
				// ClassCastException.
				panelHandler.setData(dataPool);
				((GaugeScalePanelHandler)panelHandler).setState(this.state);
				((GaugeScalePanelHandler)panelHandler).setPanel(this);
			}
		}
		func.exit();
	}

	/**
	 * Nothing is copied from the state here; only traced.
	 */
	public void updateComponentFromState()
	{
		Function func = unit.entry(entryOf.Private, "updateComponentFromState");

		func.exit();
	}


	/**
	 * Nothing is copied to the state here; only traced.
	 */
	public void updateStateFromComponent()
	{
		Function func = unit.entry(entryOf.Private, "updateStateFromComponent");

		func.exit();
	}

	/**
	 * Get the GaugeScalePanel
	 */
	public GaugeScalePanel getPanel()
	{
		return this;
	}

	/**
	 * Cleanup our references.
	 */
	public void cleanup()
	{
		Function func = unit.entry(entryOf.Private, "cleanup");

		// The handler is cleaned up before the data pane that owns it, and super.cleanup runs
		// last.
		if (panelHandler != null) {
			panelHandler.cleanup();
			panelHandler = null;
		}
		if (basePane != null) {
			basePane.removeAll();
			basePane = null;
		}
		if (dataPane != null) {
			dataPane.cleanup();
			dataPane = null;
		}
		if (dataPool != null) {
			dataPool = null;
		}
		super.cleanup();
		func.exit();

	}
}
