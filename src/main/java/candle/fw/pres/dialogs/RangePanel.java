/*
 * Embeds the serialized RangeValuesPanel as the data pane of a gauge scale page and drives it
 * through its RangeValuesPanelHandler. The constructor loads the pane, and init must then be
 * called to attach a fresh data pool and hand the handler the state, this panel and the model.
 * updateComponentFromState fills the components from the state. updateStateFromComponent validates
 * the min/max values before writing them back and throws when they are rejected.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.MutablePBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.pres.WindowAdapter;
import candle.fw.resources.KfwBundle;
import candle.fw.util.FailedOperationException;
import candle.kjr.panel.CPanel;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.awt.Dimension;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

/**
 *
 * A RangePanel holds the range values panel of a gauge.
 */

public class RangePanel extends GaugeScalePanel
{
	private static Unit unit = null;
	private Bundle bundle = KfwBundle.getBundle();
	private ResourceBundle msgBundle = ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle");
	static {
		unit = new Unit("RangePanel", "candle.fw.pres.dialogs", "1.5");
	}
	protected PBasedModel model;

	public RangePanel()
	{
		final String method	= "RangePanel()";
		Function runit = unit.entry(entryOf.Public, method); 	// Set Trace unit

		// Any failure while loading, including one from the superclass load, is traced at error
		// level and rethrown as FailedOperationException, so construction does not complete.
		try {
  			this.dataPane = this.loadPanel();
  			this.setPreferredSize(new Dimension(340, 360));
		} catch (Exception e) {
			if(runit.isTracing(classOf.Error)) {
				runit.print("Error: Construction of Range Property Page has failed. " + e.toString());
	   		}
			throw new FailedOperationException();
			}
		runit.exit();
	}

	public CPanel loadPanel ()
	{
		final String method="loadPanel()";
		Function runit = unit.entry(entryOf.Private, method); 	// Set Trace unit

		// The superclass load runs first; its result is then replaced in dataPane by the range
		// values pane.
		super.loadPanel ();

		// setup the range panel ranges
		this.dataPane = (CPanel)KfwBundle.getBundle().getPanel("panels/RangeValuesPanel.ser", false);

		return (CPanel) runit.exitFunction(this.dataPane);
    }

	public void init (MutablePBased editDef, MutablePBased state, PBasedModel model)
	{
		final String method	= "init()";
		Function runit = unit.entry(entryOf.Private, method); 	// Set Trace unit

		this.editDef			= editDef;
		this.state				= state;
		this.model				= model;

		if (this.dataPane != null)
		{
			this.panelHandler = this.dataPane.getClassHandler();
			// A new, empty data pool is made on each init and set on the handler before the state,
			// panel and model are passed in.
			this.dataPool = new PBasedPanelDataPool();
			this.panelHandler.setData (this.dataPool);
			((RangeValuesPanelHandler) this.panelHandler).setState (this.state);
			((RangeValuesPanelHandler) this.panelHandler).setPanel(this);
			((RangeValuesPanelHandler) this.panelHandler).setModel (this.model);
    }
		runit.exit();
}

	public void updateComponentFromState()
	{
		final String method = "updateComponentFromState";
		Function runit = unit.entry(entryOf.Private, method); 	// Set Trace unit

		// The handler is looked up here in case init has not run yet.
		if((panelHandler == null) && (dataPane != null)) {
			panelHandler = dataPane.getClassHandler();
		}

		((RangeValuesPanelHandler) panelHandler).updateComponentFromState();
		runit.exit();
	}

	public void updateStateFromComponent ()
	{
		if(panelHandler != null) {
			// A rejected min/max shows the error dialog and then throws IllegalArgumentException
			// so the caller stops; with no handler, nothing is validated or written.
			if(!((RangeValuesPanelHandler)panelHandler).validateMinMaxValue()) {
				JOptionPane.showMessageDialog( WindowAdapter.getFrame(this),
									msgBundle.getString("GAUGE_MIN_MAX_INVALID_MSG"),
									bundle.getString("KFWz001468"),
									JOptionPane.ERROR_MESSAGE);
				throw new IllegalArgumentException();
			} else {
				((RangeValuesPanelHandler)panelHandler).updateStateFromComponent();
			}
		}
	}

	public PBasedModel getGaugeModel()
	{
		return this.model;
	}

	public void cleanup ()
	{
		final String method	= "cleanup";
		Function runit = unit.entry(entryOf.Private, method); 	// Set Trace unit
		if (dataPane != null)
		{
			// The pane is cleaned before its reference is dropped and before the superclass
			// cleanup runs.
			dataPane.cleanup ();
			dataPane = null;
		}

		this.model = null;
		super.cleanup ();
		runit.exit();
	}

}
