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

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
	The dialog used with the panel handler 
	NavigatorPropertiesSymbolsDialogPanelHandler to add or edit a symbol.
*/

public  class NavigatorPropertiesSymbolsDialog extends DialogAdapter implements KfwIds
{

	// ---
	// T r a c i n g
	// ---
	
	static private Unit unit = null;
	static
	{
		unit = new Unit("NavigatorPropertiesSymbolsDialog", "candle.fw.pres.dialogs", "1.3");
	}


	// ---
	// I n s t a n c e   V a r i a b l e s
	// ---

	private Bundle bundle = null;
	private JPanel basePane = null;
	private CPanel panel = null;
	private PBased result = null;
	private boolean okPressed;

	private PBasedPanelDataPool pool = null;
	private Container frame;



	// ---
	// C o n s t r u c t o r
	// ---

	/**
		Create the modal dialog for a symbol.
		
		@param parent the parent component of the dialog window.
		@param nav the component below which the dialog is placed, or null to center it.
		@param  newTitle the title of the dialog window.
		@param theModel the data pool holding the symbol name and value. 
	*/
	
	public NavigatorPropertiesSymbolsDialog(Container parent, JComponent nav, String newTitle,PBasedPanelDataPool theModel) 
	{
		super(parent, true, EditButtonPanel.OK_CANCEL_HELP,false);
		
		Function function = unit.entry(entryOf.Public, 
		"NavigatorPropertiesSymbolsDialog(Container,JComponent,String,PBasedPanelDataPool)");


		// load the panel to use as the client
		bundle = KfwBundle.getBundle();
		// The panel is loaded from a serialized layout, and its class handler is expected to be a
		// NavigatorPropertiesSymbolsDialogPanelHandler; any other handler type fails this cast.
		panel = bundle.getPanel("panels/NavigatorSymbolsDialogPanel.ser", false);
		NavigatorPropertiesSymbolsDialogPanelHandler handler
		 = (NavigatorPropertiesSymbolsDialogPanelHandler)panel.getClassHandler();

		// The handler needs this dialog to reach the navigator's property pool when it validates,
		// so it is wired before any OK press can occur.
		if (handler != null) handler.setDialog(this);


		// The pool is shared with the caller, which reads the edited name and value back from it
		// after the dialog closes.
		pool=theModel;

		// ---
		// initialize internal memebers
		// ---

		okPressed = false;
	
		// ---
		// create the modal dialog 
		// ---
		
		// create the dialog
		setTitle (newTitle);
		setResizable(false);
		// The client pane must hold the panel before the model is pushed into it and before the
		// window is sized.
		layoutClientPane ();

		dialog.setModal(true);

		
		// finish the initiallization
		if (updateClientFromModel() == false) end();
		
			
		// determine size
		getWindow().setSize(new Dimension(400, 200));

		// determine the location
		Point rval = null;
		// With a component given, the dialog's top-left goes directly under it. For a button at
		// screen (100, 300) with height 25, that is (100, 325).
		if (nav != null) 
		{
			int h = nav.getBounds().height;
			rval = new Point(nav.getLocationOnScreen());
			rval.y += h;
		}
		else rval = JR_Utility.getPointToCenterComponentOnScreen(
			dialog, getWindow().getSize(), null);
		setSuitableLocation(rval, null);
		
		function.exit();

	} // constructor
 	///////////////////////////////////////////////////////////////
	
	
	
	
	
	
	// ---
	// C l a s s i c   D i a l o g   S u p p o r t
	// --- 

	/**
		Set the initial focus on the name field through the panel handler.
		@return null, the focus is set by the panel handler
	*/
	protected java.awt.Component getInitialFocusComponent() {setInitialFocus(NavigatorPropertiesSymbolsDialogPanelHandler.NAME_FIELD);return null;}
	/**
	 * The focus request is passed to the handler, which owns the text fields; the where value is
	 * one of the handler's field indexes.
	 */
	private void setInitialFocus(int where)
	{
		NavigatorPropertiesSymbolsDialogPanelHandler handler
			 = (NavigatorPropertiesSymbolsDialogPanelHandler)panel.getClassHandler();
			 
		if (handler != null) handler.setFocus(where);

	} // setInitialFocus
	
	

	// ---
	// G U I   B u i l d e r   S u p p o r t
	// ---

	/**
		Lay out the pane which will represent the client pane.
	*/
	
	private void layoutClientPane ()
	{
		Function function = unit.entry(entryOf.Public, "layoutClientPane()");
	
		if (panel != null) 
		{
			// layout the client pane area with the sublayout we just retrieved from the bundle
			getClientPane().add(panel, "Center");
		}

		function.exit();

	} // layoutClientPane


	
	// ---
	// C o n t r o l
	// ---

	/*
		IStandaloneDialogControl
	*/


	public void editOK (EditEvent e) 
	{
	
		Function function = unit.entry(entryOf.Public, "editOK(EditEvent)");
	
		NavigatorPropertiesSymbolsDialogPanelHandler handler
		 = (NavigatorPropertiesSymbolsDialogPanelHandler)panel.getClassHandler();

		// check to see if all fields are properly set
		// before we end.
		if ((handler != null) && handler.isValid())
		{
			// The flag is set before end() so that callers calling okPressed() after the modal
			// dialog returns see true only for a validated OK.
			okPressed = true; // let the interested parties know
			// The panel is copied into the pool only after validation succeeds, so on cancel or
			// invalid input the pool keeps whatever the panel last wrote.
			updateModelFromClient();
			end();
		}
		
		function.exit();

	} // editOk


		
	public void editCancel (EditEvent e) 
	{
		
		Function function = unit.entry(entryOf.Public, "editCancel(EditEvent)");
	
		end();
	
		function.exit();

	} // editCancel

		

	public void editHelp (EditEvent e) 
	{
		// Declare the function name so 
		// that we can trace if desired
		Function function = unit.entry(entryOf.Public, "editHelp(EditEvent)");
				
		HelpManager.loadTopic("kfw.dialog.navigatoritemsymbols", null);
			
		function.exit();
			
	} // editHelp

		
	/**
	Determine if the user pressed the ok or cancel button.
	@return true if the okPressed
	*/
	
	public boolean okPressed()
	{
		Function function = unit.entry(entryOf.Public, "okPressed");
	
		return function.exitFunction(okPressed);

	}  // okPressed


	
	// ---
	// Updating
	// ---

	/**
	 *  Load the data pool into the dialog panel.
	 *	@return true
	 */
	 
	public boolean updateClientFromModel()
	{
		Function function = unit.entry(entryOf.Public, "updateClientFromModel()");
		
		panel.setData(pool);
		return function.exitFunction(true);

	} // updateClientFromModel	
		

	/**
	Copy the contents of the panel back into the data pool.
	*/
	 
	public void updateModelFromClient()
	{
		Function function = unit.entry(entryOf.Public, "updateModelFromClient()");

		// The handler writes the field values into the pool; this method itself returns nothing.
		panel.getData();
		
		function.exit();
		
	} // updateModelFromClient()



	// ---
	// C l e a n u p
	// ---

	/**
		Clean up before destruction.
        Make sure that all references are broken so that this objects memory can be cleaned up by GC
	*/

	public void cleanup()
	{	
		Function function = unit.entry(entryOf.Public, "cleanup()");
			
		// ---
		// Break External References, if any, Cleanup
		// ---		
	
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
		
		// The window is closed after the panel and pane are released. Callers are expected not to
		// use the dialog after cleanup.
		close();

		// ---
		// Break Local Object References
		// ---

		pool = null;

		result = null;
	
		bundle = null;

		frame = null;

		function.exit();
		
	} // cleanup
	
	
} // class NavigatorPropertiesSymbolsDialog
