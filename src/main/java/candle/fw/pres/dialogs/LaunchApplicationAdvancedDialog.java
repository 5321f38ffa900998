/*
 * Shows a dialog whose content is a serialized panel loaded from the resource bundle, with OK,
 * Cancel and Help buttons. The constructor gives the dialog and a caller-supplied data pool to the
 * panel's class handler. OK asks that handler to validate and, if the input is valid, write its
 * data back before closing; Cancel just ends and closes. Help opens a fixed help topic, and
 * cleanup releases the panel and drops the pool and handler references.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.PBasedPanelDataPool;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.EditEvent;
import candle.fw.pres.UIFeedbackMgr;
import candle.fw.resources.KfwBundle;
import candle.fw.util.FailedOperationException;
import candle.kjr.help.HelpManager;
import candle.kjr.panel.CPanel;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;

import java.awt.Component;
import java.awt.Container;

public class LaunchApplicationAdvancedDialog extends DialogAdapter
{
  // -------------------------------------------------------------------------------------------------------------------
  // Member data 
  // -------------------------------------------------------------------------------------------------------------------
  private static Unit          unit;
  private Bundle               bundle         = KfwBundle.getBundle();

	private CPanel               panel;
	private PBasedPanelDataPool  panelDataPool;
	/**
	 * Stays null unless the loaded panel carries a class handler; it must be of this handler type
	 * or the cast in the constructor fails.
	 */
	private LaunchApplicationAdvancedPanelHandler  handler        = null;
  

  static 
  {
    unit = new Unit("LaunchApplicationAdvancedDialog","candle.fw.pres.dialogs","1.5"); 
  } // static


  // -------------------------------------------------------------------------------------------------------------------
  // Dialog construction
  // -------------------------------------------------------------------------------------------------------------------
  /**
   * LaunchApplicationAdvancedDialog constructor.
   * This is called to create the LaunchApplicationAdvancedDialog. 
   * @param	theParent		Container which becomes the parent of this dialog.
   * @param theTitle	  String which is the title of this dialog. 
   * @param ppdp        Panel data pool handed to the panel handler.
   */
  public LaunchApplicationAdvancedDialog (Container theParent, String theTitle, PBasedPanelDataPool ppdp) 
  {
   
    // Starts with no buttons; the OK, Cancel and Help set is installed explicitly just below.
    super(theParent, true, EditButtonPanel.NO_BUTTONS, false);

    Function   f = null;  
    f = unit.entry (entryOf.Public, "LaunchApplicationAdvancedDialog(Container,String,PBasedPanelDataPool)");	
    
    panelDataPool           = ppdp;

		EditButtonPanel buttonPanel = getButtonPanel();
		// Each button is named by its EditButtonPanel constant wrapped as an Integer.
		Array           buttons     = new Array();
		 buttons.add (new Integer (EditButtonPanel.OKAY)); // OK
		 buttons.add (new Integer (EditButtonPanel.CANCEL)); // Cancel
		 buttons.add (new Integer (EditButtonPanel.HELP)); // Help
		buttonPanel.setButtonPanel(buttons);
		
		setTitle(theTitle);
	
    setResizable (true);
    
    // A null result means the panel could not be loaded, and construction is aborted in the else
    // branch.
    panel = bundle.getPanel("panels/LaunchApplicationAdvancedPanel.ser", false);
    
    if (panel != null)
    {
      getClientPane().add (panel, "Center");
      // Packing before centering lets the centering use the panel's laid-out size.
      getWindow().pack();
      centerOnScreen(null, null);
      handler = (LaunchApplicationAdvancedPanelHandler) panel.getClassHandler();
      registerComponentListeners();
      
			// Set this dialog and the data pool on the root panel handler - thereby giving handler access to dialog operations.
      if (handler != null)
      {
      	handler.setDialog (this);
      	handler.setData(panelDataPool);
      } // if
    }
    else    
    {
	    if (f.isTracing(classOf.Error)) 
	      f.print("Error: Construction of LaunchApplicationAdvancedDialog has failed");
	    // The caller gets an exception instead of a half-built dialog; the trace exit below is not
	    // reached on this path.
	    throw new FailedOperationException();
    }
	  
	  f.exit();
  } // LaunchApplicationAdvancedDialog	
  
  
  public void editOK(EditEvent evt)
  {
    Function   f = null;
    f = unit.entry (entryOf.Public, "editOK(EditEvent)");
 
    // Invalid input leaves the dialog open with nothing written back.
    if (handler.isValid() == true)
    {
      // The busy state covers only the handler copying its values back into the data pool.
      UIFeedbackMgr.setForegroundBusy((Component) getComponent(), true); 
      handler.getData();
      UIFeedbackMgr.setForegroundBusy((Component)getComponent(), false); 
      // After a successful write-back, OK shares the cancel path to end and close the dialog.
      editCancel (evt);
    }
    
    f.exit();
  } // editOK
  
    
  public void editCancel (EditEvent evt)
  {
    Function   f = null;
    f = unit.entry (entryOf.Public, "editCancel(EditEvent)");
    
    // Ending comes before closing, so the dialog's adapter work is finished before the window goes
    // away.
    end();
	  close();
    
    f.exit();
  } // editCancel
  
  
  public void editHelp (EditEvent evt)
  {
    Function   f = null;
    f = unit.entry (entryOf.Public, "editHelp(EditEvent)");
    
    HelpManager.loadTopic ("kfw.dialog.launchadvanced", null);
    
    f.exit();
  } // editHelp

  
  // ===================================================================================================================
  //   public methods
  // =================================================================================================================== 
 
  public void cleanup()
  {
	// Nulling the fields afterwards means a second cleanup call skips the panel cleanup.
	super.cleanup();
	
	if (panel != null)
	  panel.cleanup();
	panel = null;
	panelDataPool = null;
	handler = null;
	
  } // cleanup
  
} // LaunchApplicationAdvancedDialog
