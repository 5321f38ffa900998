/*
 * Builds a modal dialog in which the user picks one situation name from a list, and records
 * whether OK was pressed. The constructor loads the panel, hands its handler this dialog,
 * registers a ProgressListener on the dialog's own property model, and pushes the pool into the
 * panel, which starts background population; only then is the window sized and positioned.
 * Progress arrives as a Pair stored under PROGRESS_BAR_UPD on this dialog, and ProgressListener
 * turns it into progress bar calls. editOK writes the selection back through the panel, while
 * cleanup stops population and detaches the listener before closing.
 */
package candle.fw.pres.dialogs.workflow;

import candle.fw.model.PBasedEvent;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.EditEvent;
import candle.fw.pres.WindowAdapter;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.kjr.JR_Utility;
import candle.kjr.panel.CPanel;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Pair;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 *	This class represents the Dialog that allows the user to
 *	select a situation name.
 */
public class WorkflowEditorSituationListDialog extends DialogAdapter implements KfwIds {

  private static final String IBMCopyright =
    "Licensed Materials-Property of Example Corp\n" +
    "5724-C04\n" +
    "Copyright Example Corp 1998,2021 All Rights Reserved\n" +
    "US Govt Users Restricted Rights-Use,duplication or\n" +
    "disclosure restricted by GSA ADP Schedule Contract w/Example Corp";
  
  /**
   *	Constants used to name the renderer fields 
   *	for a situation list
   */
  public static final String SITUATIONLISTKEY = "SituationList";
  /**
   * Pool key read as an initial value to preselect a name, and written as the current value with
   * the name chosen on OK.
   */
  public static final String SITUATIONNAMEKEY = "SituationName";
  /**
   * Pool key for a Boolean initial value; when it is true the list keeps only situations whose
   * formula compiles and has no pure event, and when it is absent the list is unfiltered.
   */
  public static final String PUREEVENTFILTERKEY = "FilterPureEventSits";
  /**
   * Property set on this dialog's model with Pair(first, second) progress messages, decoded in
   * ProgressListener.handleProgress.
   */
  public static final String PROGRESS_BAR_UPD = "ProgressBarUpdate";

  private static Bundle _bundle = KfwBundle.getBundle();

  /**
   * Assigned in layoutClientPane; its class handler must be a
   * WorkflowEditorSituationListPanelHandler or the constructor throws.
   */
  private CPanel				_panel = null;
  private PBasedPanelDataPool 		_pool;
  private WorkflowEditorSituationListPanelHandler _handler;
  /**
   * Becomes true only when updateModelFromClient returns without throwing.
   */
  private boolean				_okPressed = false;
  private ProgressListener        _progressListener = null;

  //Tracing support.
  static Unit unit = null;
  static {
    unit = new Unit("WorkflowEditorSituationListDialog", "candle.fw.pres.dialogs.workflow", "1.10");
  }
  
  public WorkflowEditorSituationListDialog(Container parent, JComponent parentOb, PBasedPanelDataPool pool, boolean OKbut) throws Exception {
    // Passes 3 for the button argument when an OK button is wanted and 2 otherwise; the handler
    // touches the OK button only when OKbut is true.
    super(parent, true, OKbut ? 3 : 2, true); 
    Function function = unit.entry(entryOf.Public, "WorkflowEditorSituationListDialog(Container,String,PBasedTable)");

	String object = null;
    if (pool != null) {
      _pool = pool;
      // Parks the window off screen while it is built and packed; setSuitableLocation moves it
      // into place at the end.
      dialog.setLocation(-1000, -1000);
      setTitle(_bundle.getString("KFWwfsl001"));
      setResizable(true);
      // Must come before the class-handler lookup because it is what assigns _panel.
      layoutClientPane();
      dialog.setModal(true);

      if (_panel.getClassHandler() != null) {
      	_handler = (WorkflowEditorSituationListPanelHandler)_panel.getClassHandler();
      	// Gives the handler this dialog, which setData later hands to PopulateThread, so it has to
      	// happen before updateClientFromModel.
      	_handler.completePanelInitialization(this, OKbut);
        _progressListener = new ProgressListener(this);
        // Registered before population starts so that the first progress Pair posted by the worker
        // is seen.
        addPBasedListener(_progressListener);
        setStatus(" ");

        // Returns once the worker thread has started; the list fills afterwards on the event
        // thread.
        updateClientFromModel();
        getWindow().pack();
        _panel.afterDataLoaded();
        
        Point loc;
      	//Either position the dialog underneath the associated component - and no point 
      	//doing this if there's no enclosing component...
      	if(parentOb != null) {
	        // Puts the dialog's top-left corner just below parentOb, e.g. a component at screen
	        // (200,300) with height 25 gives (200,325).
	        Rectangle cb = parentOb.getBounds();
	        int cheight = cb.height;
      		loc = new Point(parentOb.getLocationOnScreen());
      		loc.y += cheight;
      	}
      	else { //Or centre the dialog on the screen, adjusting the size if necessary.
      	    Dimension dim = getWindow().getSize();
      	    Rectangle screenBounds = dialog.getGraphicsConfiguration().getBounds();
      	    // Caps each dimension at 80% of the screen, e.g. a 1100-pixel-wide dialog on a
      	    // 1280-pixel screen shrinks to 1024.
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
      
	  // Reached when the loaded panel has no class handler; a null pool falls through to the throw
	  // below instead.
	  throw new java.lang.InstantiationException("Class handler not found");
    }
		
    throw new java.lang.InstantiationException("Null pool passed to dialogue constructor");
  }

  protected Component getInitialFocusComponent() {
    // Delegates to the handler, which returns the situation list.
    return _handler.getInitialFocusComponent();
  }

  private void layoutClientPane() {
  	String object = null;
    Function function = unit.entry(entryOf.Public, "layoutClientPane");

    _panel = _bundle.getPanel("panels/workflow/WorkflowEditorSituationListPanel.ser", false);
    JPanel panel = getClientPane();

    // Leaves the client pane empty when either the panel or the pane is missing.
    if ( (_panel != null) && (panel != null) )
      panel.add(_panel, "Center");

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
	  Function function = unit.entry(candle.kjr.trace.entryOf.Public, "editOK(EditEvent)");
	  try {
		  // The handler throws IllegalStateException when nothing is selected; the catch below
		  // beeps and keeps the dialog open.
		  updateModelFromClient();
		  _okPressed = true;
	  }
	  catch (IllegalStateException ise) {
		  Toolkit.getDefaultToolkit().beep();
		  function.exit();
		  return;
	  }
	  catch (Exception exception) {
		  if (function.isTracing(classOf.Error) == true) {
			  function.print("Exception updating data pool: " + exception);
        }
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
    
	  // The panel forwards the pool to the handler's setData, which starts the population thread.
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

    // Stopping the worker first keeps it from adding names or posting progress for a dialog that
    // is closing; it only clears a flag, so runnables already queued may still run.
    if(_handler != null) {
    	_handler.stopPopulation();

    }
    if(_progressListener != null) {
      removePBasedListener(_progressListener);
      _progressListener = null;
    }
    
    // The listener is removed before the superclass cleanup and close.
    super.cleanup();
    setVisible(false);
    close();
    _pool	= null;

    function.exit();
  }

  public void exit() {
  }

  public boolean okPressed() {
    return _okPressed;
  }

  public JButton getOKButton() {
    // Button index 1 is treated as the OK button.
    return buttonPanel.getButton(1);
  }

  /**
   * Listener interested in changes to the 'ProgressBarUpdate'
   * property.
   */  
  public static class ProgressListener implements PBasedModel.Listener {
    WindowAdapter dialog;
    public ProgressListener(WindowAdapter adapter) {
      dialog = adapter;
    }
    
    /**
     * All three notifications go through handleProgress, which ignores every property other than
     * PROGRESS_BAR_UPD.
     */
    public void propertyAdded(PBasedEvent s) {
      handleProgress(s);
    }

    public void propertyChanged(PBasedEvent s) {
      handleProgress(s);
    }

    public void propertyRemoved(PBasedEvent s) {
      handleProgress(s);
    }

    //Deal with the progress property when it changes.
    private void handleProgress(PBasedEvent ev) {
  	  String object = null;
      Function function = unit.entry(entryOf.Private, "handleProgress(PBasedEvent)");
     	// The value the event holds under "-15030" is compared with PROGRESS_BAR_UPD to decide
     	// whether this change concerns progress.
     	String prop = (String)ev.getProperty("-15030");
      PBasedModel model = (PBasedModel)ev.getSource();
     
      if (prop.equals(PROGRESS_BAR_UPD) == true) {
        Pair value = (Pair)model.getProperty(PROGRESS_BAR_UPD);
        // A null Pair is ignored.
        if(value != null) {
          int minOrValue = ((Integer)value.first).intValue();
          int max = ((Integer)value.second).intValue();

          // Pair protocol: first -1 removes the bar, second -1 sets the current value only,
          // otherwise the Pair is a (min, max) range; e.g. (0,25), then (1,120), then (25,-1),
          // then (-1,-1).
          if(minOrValue == -1) {
          	//turn off progress indicator.
              dialog.removeProgressBar();
          }
          else {
          	if(max == -1) {
              dialog.setProgressBar(minOrValue);
            }
            else {
              dialog.setProgressBar(minOrValue, max, " ");
            }
          }
          
        }
      }

      function.exit();
    }
  }
}
