/*
 * Shows a gauge range editor built from a serialized RangeValuesPanel. The panel's class handler,
 * a RangeValuesPanelHandler, receives the state, model and selected attribute given to the
 * constructor and fills its components from them. OK and Apply both run the handler's min/max
 * validation. A failed check shows an error message and leaves the dialog open, while a passing
 * check copies the component values back into the state. OK also closes the dialog through
 * editCancel, and cleanup releases the loaded panel and the held references.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.MutablePBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.EditEvent;
import candle.fw.pres.WindowAdapter;
import candle.fw.resources.KfwBundle;
import candle.kjr.help.HelpManager;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.CPanelHandler;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.Container;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

/**
 * Dialog for editing the range values of a gauge.
 */
public class RangeDialog extends DialogAdapter
{
	private Container frame = null;

	private Bundle bundle = null;
	private ResourceBundle msgBundle = null;
	private CPanel rangePanel = null;

	private MutablePBased state = null;
	private PBasedModel model = null;
	private String selectedAttr = null;
	private PBasedPanelDataPool thePool = null;
											
	static private Unit unit = null;
	static {
		unit = new Unit("RangeDialog", "candle.fw.pres.dialogs", "1.5");
	}

	/**
	 * The fields are assigned before loadRangePanel runs because that method hands state, model
	 * and selectedAttr to the panel handler; running it earlier would give the handler nulls.
	 */
	public RangeDialog(Container frame_, MutablePBased aState, PBasedModel aModel, String aSelectedAttr)
	{
		super(frame_, true, EditButtonPanel.OK_CANCEL_APPLY_HELP, true);
		final String method	= "RangeDialog(Container, MutablePBased, PBasedModel, String)";
		Function runit = unit.entry(entryOf.Public, method); 	// Set Trace unit

		bundle = KfwBundle.getBundle();
		msgBundle = ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle");
		frame = frame_;
		state = aState;
		model = aModel;
		selectedAttr = aSelectedAttr;

		setTitle(bundle.getString("KFWz001465"));
		setResizable(true);
		setStatus(" ");
		rangePanel = loadRangePanel();
		// If the serialized panel cannot be loaded, the dialog is still built and sized, but with
		// an empty client pane.
		if (rangePanel != null) {
			getClientPane().add(rangePanel, "Center");
		}

		dialog.setSize(460, 350);
		
		centerOnScreen(null, null);
		
		runit.exit();
	}

	public void editOK(EditEvent event)
	{
	  final String method	= "editOK(EditEvent)";
		Function runit = unit.entry(entryOf.Public, method); 	// Set Trace unit
		// Only a passing validation closes the dialog; on failure the error message has already
		// been shown and the dialog stays open for correction.
		if(editApply(event, true)) {
			editCancel(event);
		}
		runit.exit();
	}
	public void editApply(EditEvent event)
	{
		final String method	= "editApply(EditEvent)";
		Function runit = unit.entry(entryOf.Public, method); 	// Set Trace unit
		editApply(event, true);
		runit.exit();
	}
	/**
	 * Returns false after showing an error when the handler rejects the minimum and maximum, true
	 * otherwise; true is also returned, with no check and no state update, when the panel has no
	 * class handler.
	 */
	public boolean editApply(EditEvent event, boolean closePanel)
	{
		final String method	= "editApply(EditEvent, boolean)";
		Function runit = unit.entry(entryOf.Public, method); 	// Set Trace unit
		boolean retValue = true;

		// now check the panelHandlers
		CPanelHandler classHandler = rangePanel.getClassHandler();
		if(classHandler != null) {
			if(!((RangeValuesPanelHandler)classHandler).validateMinMaxValue()) {
				JOptionPane.showMessageDialog( WindowAdapter.getFrame(rangePanel),
									msgBundle.getString("GAUGE_MIN_MAX_INVALID_MSG"),
									bundle.getString("KFWz001468"),
									JOptionPane.ERROR_MESSAGE);
				return (boolean) runit.exitFunction(false);
			}
			else { // update state here before return.
				((RangeValuesPanelHandler)classHandler).updateStateFromComponent();
			}
		}

		return (boolean) runit.exitFunction(retValue);
	}

	/**
	 * Closes the dialog.
	 */
	public void editCancel(EditEvent event)
	{
		final String method = "editCancel(EditEvent)";
		Function runit = unit.entry(entryOf.Public, method); 	// Set Trace unit
		end();
		close();
		runit.exit();
	}

	/**
	 *  editHelp action
	 */

	public void editHelp(EditEvent event)
	{
		final String method	= "editHelp(EditEvent)";
		Function runit = unit.entry(entryOf.Public, method); 	// Set Trace unit
		HelpManager.loadTopic("kfw.dialog.gaugerange", null);
		runit.exit();
	}

	/**
	 * Clean the object
	 */
	public void cleanup()
	{
		// The loaded panel gets its own cleanup before its reference is dropped.
		super.cleanup();
		if (rangePanel != null) {
			rangePanel.cleanup();
		}
		rangePanel = null;
		thePool = null;
		frame = null;
		bundle = null;
		msgBundle = null;
		state = null;
		model = null;
		selectedAttr = null;
	}

	/**
	 * Builds the range values panel.
	 * @return the built CPanel
	 */
	private CPanel loadRangePanel()
	{
		final String method = "loadSubRangesPanel()";
		Function runit = unit.entry(entryOf.Private, method); 

		// Assigns the field as well as returning the panel, so the constructor's assignment stores
		// the same object.
		rangePanel = (CPanel) KfwBundle.getBundle().getPanel("panels/RangeValuesPanel.ser", false);
		if (rangePanel != null) {
			// The panel successfully loaded.  Set its handler.
			CPanelHandler classHandler = rangePanel.getClassHandler();
			if (classHandler != null) {
				((RangeValuesPanelHandler)classHandler).setState(state);
				((RangeValuesPanelHandler)classHandler).setModel(model);
				((RangeValuesPanelHandler)classHandler).setAttrFromContext(selectedAttr);
				((RangeValuesPanelHandler)classHandler).updateComponentFromState();
				classHandler.setData(thePool);
			}
		}
		return (CPanel) runit.exitFunction(rangePanel);
	}

}
