/*
 * Shows a modal OK/Cancel/Help dialog whose body is a panel loaded from a serialized layout
 * resource. It fills that panel from a data pool, and on OK reads the panel back before closing.
 * The constructor must lay out the client pane before loading data, because updateClientFromModel
 * calls setData on the loaded panel. Every method opens a trace entry from the shared unit and
 * closes it with a matching exit.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.EditAdapter;
import candle.fw.pres.EditEvent;
import candle.fw.resources.KfwBundle;
import candle.kjr.help.HelpManager;
import candle.kjr.panel.CPanel;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.JPanel;

/**
* Kjr Sample Dialog--
*/

public class SkeletonDialog extends DialogAdapter
{
	/**
	 * Set to null here and replaced in the static block at the end of the class. Both run in
	 * textual order when the class is initialized, before any constructor, so entry calls never
	 * see null.
	 */
	static Unit unit = null;
	//-----------------------------------------------------------------------
	public SkeletonDialog (Container frame, PBasedModel model)
	{
		super (frame, true, EditButtonPanel.OK_CANCEL_HELP, false);

		Function func = unit.entry(entryOf.Public,"SkeletonDialog(Container,Object)");

		// Instance field initializers such as bundle run right after super returns, so bundle is
		// already set when layoutClientPane reads it.
		this.frame = frame;
		this.dataModel = model;
		setTitle ("This is a Sample Dialog");
		setResizable (false);

		// panel
		layoutClientPane ();

		// data
		updateClientFromModel (model);
		// Packing after the data is set lets the window size fit the filled panel. Centering comes
		// afterwards so that it uses the packed size.
		getWindow().pack ();

		// position
		centerOnScreen (null, null);
		func.exit();
	}

	//-----------------------------------------------------------------------
	private void layoutClientPane ()
	{
		Function func = unit.entry(entryOf.Public,"layoutClientPane()");
		JPanel clientPanel = getClientPane ();

		// set up the panel from the layout (cpanel) file
		panel = bundle.getPanel ("panels/skeletonpanel.ser", false);
		
		// If the layout resource or the client pane is missing, nothing is added and the dialog
		// body stays empty.
		if ((panel != null) && (clientPanel != null)){
			clientPanel.add (panel, BorderLayout.CENTER);
		}
		func.exit();
	}

	//-----------------------------------------------------------------------
	public void editOK (EditEvent event)
	{
		Function func = unit.entry(entryOf.Public,"editOK(EditEvent)");
		// OK copies the panel's data back before closing; Cancel below closes without doing so.
		updateModelFromClient (dataModel);
		end ();
		func.exit();
	}

	//-----------------------------------------------------------------------
	public void editCancel (EditEvent event)
	{
		Function func = unit.entry(entryOf.Public,"editCancel(EditEvent)");
		end ();
		func.exit();
	}

	//-----------------------------------------------------------------------
	public void editHelp (EditEvent event)
	{

		Function func = unit.entry(entryOf.Public,"editHelp(EditEvent)");

		HelpManager.loadTopic ("kfw.dialog.acknowledge", null);
		// After the help topic is loaded, the help event is also passed to any edit adapter found
		// for appContext.
		EditAdapter edit = getEditAdapter (appContext);
		if (edit != null){
			edit.editHelp (event);
		}
		func.exit();
	}

	//-----------------------------------------------------------------------
	public boolean updateClientFromModel (PBasedModel model)
	{
		Function func = unit.entry(entryOf.Public,"updateClientFromModel");


		// Each call builds a new pool holding one fixed initial value; the model argument is not
		// read here.
		thePool = new PBasedPanelDataPool();
		thePool.setInitialValue ("POOL_REFERENCE_TAG" , "The Data");

		if (func.isTracing(classOf.Input)){
			func.print ("Date loaded into Panel pool from target model");
		}
		panel.setData (thePool);
		return func.exitFunction (true);	
	}

	//-----------------------------------------------------------------------
	public void updateModelFromClient (PBasedModel model)
	{
		Function func = unit.entry(entryOf.Public,"updateModelFromClient");

		panel.getData();

		func.exit();
	}

	//-----------------------------------------------------------------------
	public void cleanup()
	{
		Function func = unit.entry(entryOf.Public,"cleanup()");

		// The window is hidden and closed before the panel is cleaned up. super.cleanup runs last,
		// after this class has dropped its references.
		setVisible (false);
		close ();

		panel.cleanup ();
		panel = null;
		thePool = null;
		this.bundle = null;

		super.cleanup ();
		func.exit();
	}

	private Bundle bundle = KfwBundle.getBundle (); // Default
	private PBasedModel dataModel;
	private JPanel basePane  = null;
	private CPanel panel     = null;
	private PBasedPanelDataPool thePool = null;
	private Container frame;
//-----------------------------------------------------------------------
	static
	{
		unit = new Unit("SkeletonDialog", "candle.fw.pres.adapters", "1.3");
	}
}
