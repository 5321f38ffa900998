/*
 * Supplies the panel logic for the situation picker: a single-selection list with a
 * case-insensitively ordered model, filled on a background thread, whose chosen name is written
 * back into the pool. The dialog calls afterPanelBuilt first to set up the list, then
 * completePanelInitialization for the dialog reference and OK-button wiring, then setData to start
 * PopulateThread, getData on OK, and stopPopulation on cleanup. PopulateThread fetches situation
 * names, optionally filters them, and adds them to the model from its own thread. Its model
 * refreshes, progress Pairs and busy-cursor changes are all posted to the event thread with
 * invokeLater. The volatile populate flag is how the two threads coordinate stopping.
 */
package candle.fw.pres.dialogs.workflow;

import candle.fw.model.MutablePBased;
import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.model.SituationHelper;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.UIFeedbackMgr;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.fw.util.SituationFormula;
import candle.kjr.panel.CPanelBaseHandler;
import candle.kjr.panel.CPanelDialog;
import candle.kjr.resource.Bundle;
import candle.kjr.swing.OrderedModel;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.BinaryPredicate;
import com.objectspace.jgl.Pair;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This class handles the display logic for workflow situation list panel
 */
public class WorkflowEditorSituationListPanelHandler extends CPanelBaseHandler implements KfwIds {
  
  private static Bundle 				    _bundle = KfwBundle.getBundle();
  private PBasedPanelDataPool 		_thePool;
  private WorkflowEditorSituationListDialog _theDialog;
  private JButton					  _OKButton;

  //Tracing support.
  private static Unit unit = null;
  static {
    unit = new Unit("WorkflowEditorSituationListPanelHandler", "candle.fw.pres.dialogs.workflow", "1.5");
  }

  /**
   * Every 25 processed situations trigger a display refresh, a progress update and a 250 ms pause;
   * filtered-out situations count toward the 25 as well.
   */
  private final static int SITNAME_BATCH_SIZE = 25;

	private JList 			_situationList;
	/**
	 * Null until setData runs, and reset to null by stopPopulation.
	 */
	private PopulateThread	_populateThread = null;

  public void beforePanelBuilt(CPanelDialog panel) {
	super.beforePanelBuilt(panel);
  }

  public void afterPanelBuilt() {
	String object = null;
  	Function function = unit.entry(entryOf.Public, "afterPanelBuilt()");

	super.afterPanelBuilt();
	// The serialized panel must contain a JList registered as "SituationList".
	_situationList = (JList)tPanel.getComponent("SituationList");
    _situationList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // PopulateThread.init casts the model back to OrderedModel, so this must run before setData.
    _situationList.setModel(new OrderedModel(new NamePredicate()));
    
    function.exit();
  }

  public void afterDataLoaded() {
	String object = null;
    Function function = unit.entry(entryOf.Public, "afterDataLoaded()");
    function.exit();
  }

  public void setData(Object dataSet) {
	  String object = null;
	  Function function = unit.entry(entryOf.Public, "setData");

	  // Any other data type is ignored and no thread is started.
	  if (dataSet instanceof PBasedPanelDataPool) {
		  _thePool = (PBasedPanelDataPool)dataSet;
		  // Kick off a separate thread to populate the situation list
		  _populateThread = new PopulateThread(_situationList, _thePool, _theDialog);
		  _populateThread.init();
		  _populateThread.start();
	  }

	  function.exit();
  }

  public void getData() {
  	// This is the IllegalStateException that the dialog's editOK catches to beep and stay open.
  	if( _situationList.isSelectionEmpty() )
  	  throw new IllegalStateException("No situation selected");
  	String sitName = (String)_situationList.getSelectedValue();
  	// With long names enabled, the shown name is mapped through getSituationName, falling back to
  	// the shown string when the result is null or empty.
  	if (sitName != null && SituationHelper.isSituationLongNameEnabled == true) {
  	    String displayName = SituationHelper.getSituationName(sitName);
  	    if (displayName == null || displayName.length() <= 0) {
  	        // we have no display name, so use whatever was returned
  	        displayName = sitName;
  	    }
  	    sitName = displayName;
    }
  	// Stored as the current value under the same key the worker reads as the initial value for
  	// preselection.
  	_thePool.setCurrentValue(WorkflowEditorSituationListDialog.SITUATIONNAMEKEY, sitName);
  }

	public void stopPopulation() {
		// Acts only on a live thread; end just clears the flag, so the loop stops at its next
		// check, possibly after finishing a 250 ms pause.
		if ((_populateThread != null) && (_populateThread.isAlive())) {
		    _populateThread.end();
			//Release the thread reference as the thread may not be immediately stopped.
			_populateThread = null;
		}
	}
  
  public void cleanup() {
  	String object = null;
    Function function = unit.entry(entryOf.Public, "cleanup()");
    super.cleanup();
    if (tPanel != null) {
      tPanel.cleanup();
      tPanel = null;
    }
    // _bundle is static, so clearing it here affects every instance of this handler class.
    _bundle = null;
    _thePool = null;
    function.exit();
  }

  /**
   * Do any post-panel construction initialization.
   */
  public void completePanelInitialization(WorkflowEditorSituationListDialog dialog, boolean OKbut) {
	  _theDialog = dialog;
	  // Without an OK button nothing is wired; the list stays selectable but neither listener is
	  // added.
	  if (OKbut == true) {
		  _OKButton = _theDialog.getOKButton();
		  // Disabled until a selection settles; the worker's final preselection also counts and
		  // enables it.
		  _OKButton.setEnabled(false);
		  _situationList.addListSelectionListener(new ListSelectionListener() {
			  public void valueChanged(ListSelectionEvent e) {
				  // Adjusting events are skipped, and once enabled the button is never disabled
				  // here again.
				  if (! e.getValueIsAdjusting()) {
					  if(_OKButton.isEnabled() == false) {
						  _OKButton.setEnabled(true);
					  }
				  }
			  }
		  });

		  _situationList.addMouseListener(new MouseAdapter() {
			  public void mouseClicked(MouseEvent e) {
				  if (e.getClickCount() == 2) {
                    // A double-click presses the OK button programmatically, so it goes through
                    // the same OK handling as a click.
                    _OKButton.doClick();
				  }
			  }
		  });
	  }
  }

  /**
   * Supplies the initial-focus widget.
   */
	public Component getInitialFocusComponent() {
	  return _situationList;
	}

  public class PopulateThread extends Thread {
  	/**
  	 * Written by end() on another thread and read by run's loop, hence volatile.
  	 */
  	volatile boolean 				populate = true;
  	JList 							sitList;
  	OrderedModel 					sitModel;
  	PBasedPanelDataPool 	pool;
    PBasedModel           updProgressModel;
  	DialogAdapter	      dialog;
  	Component 						comp;
  	
  	public PopulateThread(JList list, PBasedPanelDataPool d, DialogAdapter dialog) {
  	  	sitList = list;
  	  	pool	  = d;
  	  	this.dialog = dialog;
  	}

  	public void init() {
  	  	String object = null;
  	    Function function = unit.entry(entryOf.Public, "init()");
  	    //Initialize pursuant to instantiation.
  		sitModel = (OrderedModel)sitList.getModel();	//Order pred was set up when list was initialized
  		// The dialog doubles as the PBasedModel that receives progress Pairs, which its
  		// ProgressListener reads.
  		updProgressModel = dialog;
  		comp = (Component)dialog.getComponent();
  	    function.exit();
  	}

  	public void run() {
  	  	String object = null;
  	    Function function = unit.entry(entryOf.Public, "run()");

  		// Turns on the busy cursor and shows an initial range of (0, 25) before the fetch.
  		SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              UIFeedbackMgr.setForegroundBusy(comp, true, true, false);
              updProgressModel.putProperty(WorkflowEditorSituationListDialog.PROGRESS_BAR_UPD, new Pair(new Integer(0), new Integer(SITNAME_BATCH_SIZE)));
            }
          });

  		//Get Situation names
  		Array names = new Array();
  		// Property keys passed to GetSituationNames; the loop later reads "-1022" as the name and
  		// "-17007a" as the formula text.
  		names.add("-1020");
  		names.add("-1022");
  		names.add("-17007a");
  		Array sitnames = SituationHelper.GetSituationNames(null, names);
  		//The array of situation names may be empty if the list is not yet
  		//populated. In that case just clear the busy indicator and give up.
  		if (sitnames.size() == 0) {
  			  if (function.isTracing(classOf.Error)) {
  			  function.print("Situation list missing or empty");
  		  }
          SwingUtilities.invokeLater(new Runnable() {
             public void run() {
              UIFeedbackMgr.setForegroundBusy(comp, false, true, false);
              // (-1,-1) removes the progress bar.
              updProgressModel.putProperty(WorkflowEditorSituationListDialog.PROGRESS_BAR_UPD, new Pair(new Integer(-1), new Integer(-1)));
             }
          });
          function.exit();
  			  return;
  		}
  		// Lets the bar show a range of (1, N), e.g. 120 situations gives 1..120.
  		final Integer _nSits = new Integer(sitnames.size());
  		SwingUtilities.invokeLater(new Runnable() {
  		     public void run() {
              //tell the dialog it can tell the user how much we have to do
              updProgressModel.putProperty(WorkflowEditorSituationListDialog.PROGRESS_BAR_UPD, new Pair(new Integer(1), _nSits));
            }
        });
		 // List will be filtered if filter prop passed in is true else unfiltered.
		boolean filter = false;
		// A missing value leaves filter false.
		Boolean filtVal = (Boolean)pool.getInitialValue(WorkflowEditorSituationListDialog.PUREEVENTFILTERKEY);
		if (filtVal != null)
			filter = filtVal.booleanValue();
  		//Add the situation names to the sorted list model.
		int batchNum = 0;
  		int tot = 0;
  		Enumeration situations = sitnames.elements();
  		// populate is checked before each element, so end() stops the loop within one element or
  		// one pause.
  		while (populate && situations.hasMoreElements()) {
  	  	  MutablePBased mp = (MutablePBased) situations.nextElement();
  	  	  String sitName = (String) mp.getProperty("-1022");

		  // Not filtered, just add to list of names.
  		  if (! filter) {
  		      sitModel.add(sitName);
  		  }
    	  else {
    	      // A compiled formula is cached on the situation under "-17007b", so later passes
    	      // skip compiling; a failed compile is not cached and is retried on the next pass.
    	      SituationFormula sitFormula = (SituationFormula) mp
                      .getProperty("-17007b");
              if (sitFormula == null) {
                  // A missing formula text defaults to "".
                  String sxpr = (String) mp.getProperty("-17007a", "");
                  sitFormula = new SituationFormula(sitName, sxpr);
                  if (sitFormula.compileFormula() == true) { // Compiled fine
                      mp.putProperty("-17007b", sitFormula);
                  }
                  else {
                      sitFormula = null;
                  }
              }
              // Only situations whose formula compiled and has no pure
              // event are added to the list.
              if ((sitFormula != null) && (sitFormula.hasPure() == false)) {
                  sitModel.add(sitName);
              }
		  }
			
			  //Support for progress bar - force an update to the list display after every SITNAME_BATCH_SIZE
			  //situation has been added to the model
  			  if(++batchNum == SITNAME_BATCH_SIZE) {
  			  	tot += batchNum;
  			  	batchNum = 0;
  		  	    // tot is cumulative; a final copy is needed for the anonymous Runnable.
  		  	    final Integer _total = new Integer(tot);
                SwingUtilities.invokeLater(new Runnable() {
                  public void run() {
  		          sitModel.setChanged();
                  //tell the dialog how much we've done so far
   	      	      updProgressModel.putProperty(WorkflowEditorSituationListDialog.PROGRESS_BAR_UPD, new Pair(_total, new Integer(-1)));
                  }
                });
    			try {
    				// An interrupt during the pause is ignored and the loop carries on.
    				Thread.currentThread().sleep(250);
    			}
    			catch(Exception interruptException) {
    			}
  		  }
  		}

  		// Name to preselect once loading ends.
  		String psName = (String) pool.getInitialValue(WorkflowEditorSituationListDialog.SITUATIONNAMEKEY);

		// With long names enabled, translates psName into the form shown in the list, first via
		// getSituationDisplayName, otherwise from the "-1022" property of the situation's
		// definition.
		if ((SituationHelper.isSituationLongNameEnabled == true) &&
				(psName != null) && (psName.length() > 0)) {
			// if we use long dislayNames, then the situation name retrieved from
			// the db can be different from the actual situation name
			String newName = SituationHelper.getSituationDisplayName(psName);
			if (newName != null) {
				if (newName.equals(psName) == false) {
					psName = newName;
				}
			} else { // try to obtain displayName
				PBased mpsit = SituationHelper.GetSituationDefinition(psName, null);
				if (mpsit != null) {
					String sn = (String) mpsit.getProperty("-1022");
					if (sn != null) {
						if (sn.equals(psName) == false) {
							psName = sn;
						}
					}
				}

			}
		}


		final String _sitName = psName;
		// Skipped once end() has been called, so no final refresh, selection or progress removal
		// is posted for a stopped load.
		if (populate == true) {
          SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            sitModel.setChanged();
            // Selects and scrolls to the initial name when there is one; otherwise the first row
            // is selected.
            if ((_sitName != null) && (_sitName.length() != 0)) {
  	          sitList.setSelectedValue(_sitName, true);
  		    }
            else {
  		      sitList.ensureIndexIsVisible(0);
  		      sitList.setSelectedIndex(0);
  		    }
  		    updProgressModel.putProperty(WorkflowEditorSituationListDialog.PROGRESS_BAR_UPD, new Pair(new Integer(-1), new Integer(-1)));
            UIFeedbackMgr.setForegroundBusy(comp, false, true, false);
          }
        	});
        }

        function.exit();
  	}
    
    public void end() {
  	  	String object = null;
  	    Function function = unit.entry(entryOf.Public, "end()");
  	    // Only clears the flag; the thread is not interrupted.
  	    populate = false;
        if (function.isTracing(classOf.Detail)) {
          function.print("Stopping populate thread...");
        }
        function.exit();
  	}
  }

  public static class NamePredicate implements BinaryPredicate {
	public boolean execute(java.lang.Object first,java.lang.Object second) {
		// True when first sorts before second ignoring case, e.g. "apple" before "Banana".
		return ((String)first).compareToIgnoreCase((String)second) < 0;
	}
  }
}
