/*
 * A modal OK/Cancel/Help dialog that edits a PBasedPanelDataPool through a constraints panel
 * loaded from the bundle. The constructor loads the panel, lays it out, pushes the pool into it,
 * packs the window and then places it below an anchor component or centers it on screen. OK writes
 * the panel's values back into the same pool, sets okPressed and ends the dialog. Cancel ends the
 * dialog without writing, so callers check okPressed() afterwards.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.PBased;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.EditEvent;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.kjr.JR_Utility;
import candle.kjr.help.HelpManager;
import candle.kjr.panel.CPanel;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class QueryConstraintsDialog
  extends DialogAdapter
  implements KfwIds
{
	/**
	 * Shared trace unit; each traced method exits its Function before returning.
	 */
	static Unit unit            = null;

	// init static unit object
	static
	{
		unit = new Unit("QueryConstraintsDialog", "candle.fw.pres.dialogs", "1.4");
	}

	private PBased result              = null;
	/**
	 * Stays false unless editOK runs, so Cancel or closing the window makes okPressed() report
	 * false.
	 */
	private boolean okPressed;

	/**
	 * The same pool object the caller passed in; the panel reads from it and writes into it
	 * directly.
	 */
	private PBasedPanelDataPool pool = null;
	private Bundle bundle              = null;

	private JPanel basePane            = null;
	private CPanel panel               = null;
	private Container frame;

	/**
	 * QueryConstraintsDialog
	 *
	 * @param parent Container
	 * @param anchor JComponent
	 * @param title String
	 * @param d PBasedPanelDataPool
	 */
	public QueryConstraintsDialog(Container parent, JComponent anchor,
	  String title, PBasedPanelDataPool d)
	{
		// Requests the OK, Cancel and Help button set; the help button is served by editHelp.
		super(parent, true, EditButtonPanel.OK_CANCEL_HELP, false);

		Function function = unit.entry(entryOf.Public,
		  "QueryConstraintsDialog(Container,String,PBasedTable)");

		// get the bundle
		bundle = KfwBundle.getBundle();
		// load the selection panel
		panel = bundle.getPanel(
		  "panels/QueryConstraintsPanel.ser", false);
		// setup the data
		pool = d;
		// set initial state
		okPressed = false;
		// title the dialog
		setTitle(title);
		setResizable(false);

		// set layout
		layoutClientPane();

		// make the dialog modal
		dialog.setModal(true);

		if (!updateClientFromModel())
			getWindow().setSize(new Dimension(400, 200));
		// Packing after the data is loaded sizes the window to the filled panel.
		getWindow().pack();

		// set the location on the screen
		Point point = null;
		// The dialog's top-left corner is placed at the anchor's bottom-left on screen. For
		// example, an anchor at (100,50) with height 20 gives (100,70). getLocationOnScreen
		// requires the anchor to be showing.
		if (anchor != null)
		{
			int ydiff = anchor.getBounds().height;
			point     = new Point(anchor.getLocationOnScreen());
			point.y += ydiff;
		}
		else
		{
			point = JR_Utility.getPointToCenterComponentOnScreen(dialog,
			  getWindow().getSize(), null);
		}
		setSuitableLocation(point, null);

		function.exit();
	}
	// QueryConstraintsDialog

	protected Component getInitialFocusComponent() {
		// Focus is set on the name field through the panel handler as a side effect, and no
		// component is returned to the caller.
		setInitialFocus(QueryConstraintsPanelHandler.NAME_FIELD);
		return null;
	}

	/**
	 * setInitialFocus
	 *
	 * @param input int
	 */
	private void setInitialFocus(int input)
	{
		// The panel's class handler must be a QueryConstraintsPanelHandler, otherwise the cast
		// throws.
		QueryConstraintsPanelHandler
			pshandler = (QueryConstraintsPanelHandler)
			panel.getClassHandler();

		if (pshandler != null)
			pshandler.setFocus(input);
	}

	/**
	 * layoutClientPane
	 */
	private void layoutClientPane()
	{
		Function function = unit.entry(entryOf.Public,
		  "layoutClientPane");

		// add the selection panel to the client pane
		if (panel != null)
			getClientPane().add(panel, BorderLayout.CENTER);

		function.exit();
	}
	// layoutClientPane

	// DialogAdapter methods
	//
	// editOK
	public void editOK(EditEvent e)
	{
		Function function = unit.entry(entryOf.Public,
		  "editOK(EditEvent)");

		// The flag is set before the dialog ends, so a caller reading it after the modal call
		// returns sees the OK.
		okPressed = true;

		// Field values go into the pool before the dialog is ended.
		updateModelFromClient();

		end();

		function.exit();
	}

	// editCancel
	public void editCancel(EditEvent e)
	{
		Function function = unit.entry(entryOf.Public,
		  "editCancel(EditEvent)");

		// just end
		end();
		// Cancel never calls updateModelFromClient, so panel edits are not written to the pool.
		function.exit();
	}

	// editHelp
	public void editHelp(EditEvent e)
	{
		Function function = unit.entry(entryOf.Public,
		  "editHelp(EditEvent)");

		HelpManager.loadTopic("kfw.dialog.advancedquery", null);

		function.exit();
	}

	public boolean okPressed()
	{
		return unit.entry(entryOf.Public,
		  "okPressed").exitFunction(okPressed);
	}

	public boolean updateClientFromModel()
	{
		boolean result = true;

		Function function = unit.entry(entryOf.Public,"updateClientFromModel");

		// The panel passes the pool on to its handler, which fills the fields from it.
		panel.setData(pool);

		return function.exitFunction(result);
	}

	public void updateModelFromClient()
	{
		Function function = unit.entry(entryOf.Public,"updateModelFromClient");

		panel.getData();

		function.exit();
	}

	/**
	 * cleanup
	 */
	public void cleanup()
	{
		Function function = unit.entry(entryOf.Public,  "cleanup()");

		// call super.cleanup to get the automatic cleanup
		// done
		super.cleanup();

		if (panel != null)
		{
			panel.cleanup();
			panel = null;
		}

		if (basePane != null)
		{
			basePane.removeAll();
			basePane = null;
		}

		close();

		pool          = null;
		result        = null;
		bundle        = null;
		frame         = null;

		function.exit();
	}
	// cleanup
}
