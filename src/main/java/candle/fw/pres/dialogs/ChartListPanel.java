package candle.fw.pres.dialogs;

import candle.fw.model.MutablePBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.pres.adapters.JCChartAdapter;
import candle.fw.resources.KfwBundle;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.CPanelHandler;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

/**
 * A TabbedSettingsPanel for a panel containing a panel with a list of data.
 */

abstract public class ChartListPanel extends TabbedSettingsPanel {
	/** My trace unit. */
	private static Unit unit = null;
	/** My bundle. */
	protected static Bundle bundle;


	/**
	 * Construct my trace unit and fetch strings from message bundle.
	 */

	static {
		final String CLASS_NAME = "ChartListPanel";
		final String PACKAGE_NAME = "candle.fw.pres.dialogs";
		final String FIRST_VERSION_DATE = "1.2";

		unit = new Unit(CLASS_NAME, PACKAGE_NAME, FIRST_VERSION_DATE);
		bundle = KfwBundle.getBundle();
	}


	/** My data panel (subclasses to set). */
	protected CPanel dataPane;
	/** My panel handler. */
	protected CPanelHandler panelHandler;
	/** My data pool. */
	protected PBasedPanelDataPool dataPool;
	/** Holds my model. */
	protected PBasedModel model;




	/**
	 * Return my data panel.
	 *
	 * @return CPanel  My data panel.
	 */

	public CPanel getDataPanel() {
		return dataPane;
	}


	/**
	 * Return my panel handler.
	 * 
	 * @return ChartListPanelHandler   The panel handler for the instance.
	 */

	public ChartListPanelHandler getPanelHandler() {
		// The cast assumes the handler set by init() is a ChartListPanelHandler; before init(), or
		// when dataPane was null, this returns null, and after cleanup() it is null again.
		return (ChartListPanelHandler) panelHandler;
	}



	/**
	 * Build panel editors.
	 * @param editDef    The editDef to work on.
	 * @param state		 And it's state.
	 * @param sModel     The model handed to the panel handler.
	 */

	public void init(
		MutablePBased editDef,
		MutablePBased state,
		PBasedModel sModel) {

		final String CLASS_METHOD = "init()";

		Function fn = unit.entry(entryOf.Private, CLASS_METHOD);

		this.editDef = editDef;
		this.state = state;
		this.model = sModel;

		// Subclasses must set dataPane before calling init(); if it is null, no handler or pool is
		// created and only editDef, state and model are stored.
		if (dataPane != null) {
			// The handler comes from the data panel and must be a ChartListPanelHandler, or the
			// casts below throw ClassCastException.
			panelHandler = dataPane.getClassHandler();
			dataPool = new PBasedPanelDataPool();

			// Set state and chart for its panel to use...
			((ChartListPanelHandler) panelHandler).setState(state);
			((ChartListPanelHandler) panelHandler).setChart(
				(editDef instanceof JCChartAdapter)
					? ((JCChartAdapter) editDef).getChart()
					: null);

			// Set model.
			((ChartListPanelHandler) panelHandler).setModel(sModel);

			// The data pool is handed over only after state, chart and model are set on the
			// handler.
			panelHandler.setData(dataPool);
		}

		fn.exit();
	}


	/**
	 * Called when broken down for one reason or another.  The idea is that
	 * we release all data and let the GC get rid of it.
	 */
	
	@Override
	public void cleanup() {
		final String CLASS_METHOD = "cleanup";

		Function fn = unit.entry(entryOf.Private, CLASS_METHOD);

		// The handler is cleaned up before the panel it came from, and each reference is nulled so
		// a second cleanup() call skips both.
		if (panelHandler != null) {
			panelHandler.cleanup();
			panelHandler = null;
		}

		if (dataPane != null) {
			dataPane.cleanup();
			dataPane = null;
		}

		if ( dataPool != null ) {
			dataPool = null;
		}

		model = null;
		
		// The superclass cleans up only after this class has released its own references.
		super.cleanup();

		fn.exit();
	}


}
