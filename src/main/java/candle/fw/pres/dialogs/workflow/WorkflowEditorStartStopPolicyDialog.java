/*
 * Builds a modal dialog for choosing managed systems on which to start or stop a workflow,
 * labelling its OK button "Start" or "Stop" from a required Boolean in the pool. The panel is a
 * static CPanel loaded once for the class. Its handler is wired before the pool is pushed into it
 * under a busy cursor. OK copies choices back through the panel's getData; an
 * IllegalStateException from it beeps and keeps the dialog open, while cancel simply ends it. When
 * a parent component is given, the dialog sits just below it; otherwise it is centred and capped
 * at 80% of the screen.
 */
package candle.fw.pres.dialogs.workflow;

import candle.fw.model.PBasedPanelDataPool;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.EditEvent;
import candle.fw.pres.UIFeedbackMgr;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.kjr.JR_Utility;
import candle.kjr.panel.CPanel;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 *	This class represents the Dialog that allows the user to select 
 *	a list of managed systems on which to start or stop a workflow.
 */
public class WorkflowEditorStartStopPolicyDialog extends DialogAdapter implements KfwIds {

  private static Bundle _bundle 	  = KfwBundle.getBundle();
  /**
   * Loaded during class initialization and shared by every instance; the constructor,
   * layoutClientPane and cleanup all use this one panel.
   */
  private static CPanel _panel = _bundle.getPanel("panels/workflow/WorkflowEditorStartStopPolicyPanel.ser", false);

  //Constants rendered as fields in the renderer
  public static final String CMS_STARTSTOP_LIST = "CMSList";

    private PBasedPanelDataPool     _pool;
  private WorkflowEditorStartStopPolicyPanelHandler _handler;
  private boolean				                        _okPressed = false;

  //Tracing support.
  static Unit unit = null;
  static {
    unit = new Unit("WorkflowEditorStartStopPolicyDialog", "candle.fw.pres.dialogs.workflow", "1.4");
  }
  
  public WorkflowEditorStartStopPolicyDialog(Container parent, JComponent parentOb, PBasedPanelDataPool pool) throws Exception {
    // Always passes 3 for the button argument, so getOKButton can relabel button index 1.
    super(parent, true, 3, true);

	  String object = null;
    Function function = unit.entry(entryOf.Public, "WorkflowEditorStartStopPolicyDialog(Container,String,PBasedTable)");
    
    if (pool != null) {
      _pool = pool;
      // The handler is looked up before layoutClientPane, which works because the panel already
      // exists statically.
      if (_panel.getClassHandler() != null) {
      	_handler = (WorkflowEditorStartStopPolicyPanelHandler)_panel.getClassHandler();
      	_handler.completePanelInitialization(this);
        // A Boolean under "16912" is required: true labels OK "Start", false labels it "Stop", and
        // a missing value aborts construction with InstantiationException.
        Boolean val = (Boolean)pool.getInitialValue("16912");
        if(val == null) {
          throw new java.lang.InstantiationException("Request type missing");
        }
        boolean isSet = val.booleanValue();
        
        getOKButton().setText(isSet ? "Start" : "Stop");
        dialog.setLocation(-1000, -1000);
        setTitle(_bundle.getString("KFWwfdt009"));
        setResizable(true);
        layoutClientPane();
        dialog.setModal(true);
        //List construction may involve special queries and so should be done under the control
        //of the "busy" cursor.
        UIFeedbackMgr.setForegroundBusy(parent, true, true, false);
        boolean success = updateClientFromModel();
        UIFeedbackMgr.setForegroundBusy(parent, false, true, false);
		    // When updateClientFromModel reports false the dialog is ended, though construction
		    // still goes on to pack and position it.
		    if(success == false) {
    	  	  end();
    	    }
    		getWindow().pack();
    	    _panel.afterDataLoaded();
    	    
    	    Point loc;
        	//Either position the dialog underneath the associated component...
        	if(parentOb != null) {
	            // Puts the top-left corner just below parentOb, e.g. a component at (200,300) with
	            // height 25 gives (200,325).
	            Rectangle cb = parentOb.getBounds();
	            int cheight = cb.height;
        	   	loc = new Point(parentOb.getLocationOnScreen());
          		    loc.y += cheight;
        	}
        	else { //Just centre the dialog on the screen, adjusting the size if necessary.
        	    Dimension dim = getWindow().getSize();
        	    Rectangle screenBounds = dialog.getGraphicsConfiguration().getBounds();
        	    // Caps each dimension at 80% of the screen, e.g. a height of 900 on a 1024-pixel
        	    // screen becomes 819.
        	    if(dim.width > screenBounds.width * .8) {
        	        dim.width = (int)(screenBounds.width * .8);
        	    }
        	    if(dim.height > screenBounds.height * .8) {
        	        dim.height = (int)(screenBounds.height * .8);
        	    }
        	    getWindow().setSize(dim);
        	    loc = JR_Utility.getPointToCenterComponentOnScreen(dialog, dim, screenBounds);
        	}
        	setSuitableLocation(loc, null);
    	  function.exit();
    	  return;
      }
      
	  throw new java.lang.InstantiationException("Class handler not found");
    }
		
    throw new java.lang.InstantiationException("Null pool passed to dialogue constructor");
  }

  private void layoutClientPane() {
	  String object = null;
    Function function = unit.entry(entryOf.Public, "layoutClientPane");

    if (_panel != null) {
      JPanel panel = getClientPane();
      
      // The shared panel is added to this dialog's client pane.
      panel.add(_panel, "Center");
    }
    
    function.exit();
  }

  public void editHelp(EditEvent e) {
	String object = null;
    Function function = unit.entry(entryOf.Public, "editHelp(EditEvent)");
    function.exit();
  }

  /**
   * OK button action handler.
   */
  public void editOK(EditEvent e) {
	String object = null;
    Function function = unit.entry(entryOf.Public, "editOK(EditEvent)");
    try {
    	updateModelFromClient();
    	_okPressed = true;
    }
    catch(IllegalStateException ise) {
  	  java.awt.Toolkit.getDefaultToolkit().beep();
  	  function.exit();
  	  return;
    }
    catch(Exception ex) {
  	  // Other exceptions are only traced, and the dialog still closes with okPressed false.
  	  if (function.isTracing (classOf.Error)) 
        function.print("Exception updating data pool: "+ex);
    }
	
    end();
    function.exit();
  }
  
  /**
   * Cancel button action handler.
   */
  public void editCancel(EditEvent e) {
	String object = null;
    Function function = unit.entry(entryOf.Public, "editCancel(EditEvent)");
    end();
    function.exit();
  }

  public boolean updateClientFromModel() throws Exception {
	String object = null;
    Function function = unit.entry(entryOf.Public, "updateClientFromModel");
    
	  _panel.setData(_pool);
    
    return function.exitFunction(true);
  }

  public void updateModelFromClient() {
	String object = null;
    Function function = unit.entry(entryOf.Public, "updateModelFromClient");
    
    _panel.getData();
    
    function.exit();
  }

  public void cleanup() {
	String object = null;
    Function function = unit.entry(entryOf.Public, "cleanup()");
    
    super.cleanup();
    setVisible(false);
    close();
    // Only the pool is released; the static _panel stays loaded for later dialogs.
    _pool	= null;
    
    function.exit();
  }

  public boolean okPressed() {
    return _okPressed;
  }

  public JButton getOKButton() {
    // Button index 1 is the OK button that the constructor relabels "Start" or "Stop".
    return buttonPanel.getButton(1);
  }

}
