/*
 * Builds a modal options dialog for either chart thresholds or chart markers, choosing its
 * serialized panel, title and status text from a type constant. The constructor loads the panel,
 * gives its handler the caller's state, the selected item label and the axis, and then has the
 * handler fill its components from that state. OK and Apply ask the handler to write component
 * values back into that same state object. The two nested subclasses fix the type and resize the
 * dialog after the base constructor has sized it.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.MutablePBased;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.EditEvent;
import candle.fw.resources.KfwBundle;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.CPanelHandler;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.klg.jclass.chart.JCAxis;

import java.awt.BorderLayout;
import java.awt.Container;
import java.util.ResourceBundle;

public abstract class ChartAdvancedOptionsDialog extends DialogAdapter
{
  private static Unit unit ;

  static { unit = new Unit ("ChartAdvancedOptionsDialog",
                            "candle.fw.pres.dialogs",
                            "1.5") ; };

  protected static Bundle   bundle  = KfwBundle.getBundle() ;
  protected static ResourceBundle msgBundle =
    ResourceBundle.getBundle ("candle.fw.resources.KfwMessageBundle") ;

  /**
   * The constructor tests only for MARKER, so THRESHOLD or any other value selects the threshold
   * panel, title and status text.
   */
  static final int THRESHOLD   = 1 ;
  static final int MARKER      = 2 ;

  protected CPanel cPanel ; 
  protected PBasedPanelDataPool  thePool ;
  /**
   * Held by reference and handed to the panel handler, which writes edits into this object.
   */
  protected MutablePBased state ;

  /**
   * These three are filled by the constructor from the type.
   */
  protected String panelID ;
  protected String title ;
  protected String statusMsg ;

  static public class ChartThresholdAdvancedOptionsDialog
                      extends ChartAdvancedOptionsDialog
  {
    public ChartThresholdAdvancedOptionsDialog
                (Container        parent,
                 MutablePBased    state,
                 String           selectedItem)
    {
      // The base constructor sets 700 by 380 and centres the dialog; this call then resizes it to
      // 600 by 380.
      super (parent, state, THRESHOLD, selectedItem, null) ;
      dialog.setSize (600, 380) ; 
    }
  } // ChartThresholdAdvancedOptionsDialog

  static public class ChartMarkerAdvancedOptionsDialog
                      extends ChartAdvancedOptionsDialog
  {
    public ChartMarkerAdvancedOptionsDialog
                (Container        parent,
                 MutablePBased    state,
                 String           selectedItem,
                 JCAxis           selectedAxis)
    {
      super (parent, state, MARKER, selectedItem, selectedAxis) ;
      // Resizes to 620 by 520 after the base constructor has already sized and centred the dialog.
      dialog.setSize (620, 520) ; 
    }
  } // ChartMarkerAdvancedOptionsDialog

  /**
   * The panel's class handler, if any, must be a ChartAdvancedOptionsPanelHandler, or the casts
   * below throw ClassCastException; selectedAxis may be null, as the threshold subclass passes.
   */
  protected ChartAdvancedOptionsDialog
                (Container        parent,
                 MutablePBased    state,
                 int              type,
                 String           selectedItem,
                 JCAxis           selectedAxis)
  {
    super (parent, true, EditButtonPanel.OK_CANCEL, true) ;
    Function function = unit.entry (entryOf.Public,
        "ChartAdvancedOptionsDialog(Container,MutablePBased,int,String,String)") ;

    this.state     = state ;
    // For example, type MARKER (2) picks the marker panel and strings, while THRESHOLD (1) picks
    // the threshold ones.
    panelID        = (type == MARKER ? 
        "panels/ChartMarkerOptionsPanel.ser" :
        "panels/ChartThresholdOptionsPanel.ser") ;
    title          = (type == MARKER ? 
        bundle.getString ("KFWcp0331") : 
        bundle.getString ("KFWcp0330")) ;
    statusMsg      = (type == MARKER ? 
        bundle.getString ("KFWcp0333") : 
        bundle.getString ("KFWcp0332")) ;

    // A null title or status leaves that part of the dialog unset.
    if (title != null)
    {
      setTitle (title) ;
    }
    if (statusMsg != null)
    {
      setStatus (statusMsg) ;
    }
    setResizable (true) ;

    cPanel = KfwBundle.getBundle().getPanel (panelID, false) ;
    // A null panel is not treated as an error here: the dialog is still sized and centred, only
    // empty.
    if (cPanel != null)
    {
      CPanelHandler classHandler = cPanel.getClassHandler() ; 
      if (classHandler != null)
      {
        ((ChartAdvancedOptionsPanelHandler) classHandler).setState  (state) ;
        ((ChartAdvancedOptionsPanelHandler) classHandler).setSelectedItem (
                                                      selectedItem) ;
        ((ChartAdvancedOptionsPanelHandler) classHandler).setSelectedAxis (
                                                      selectedAxis) ;
        ((ChartAdvancedOptionsPanelHandler) classHandler).updateComponentFromState () ;
        classHandler.setData (thePool) ;
      }
    }
    if (cPanel != null)
    {
      getClientPane().add (cPanel, BorderLayout.CENTER) ;
    }
    // Centring follows this size, so the position is computed for 700 by 380 even when a subclass
    // resizes afterwards.
    dialog.setSize (700, 380) ; 
    centerOnScreen (null, null) ;

    function.exit() ;
  }

  // Method inherited from DialogAdapter

  public void editOK (EditEvent ev)
  {
    Function function = unit.entry (entryOf.Public,
								    "editOK(EditEvent)") ;
    // Apply runs first, then Cancel is reused to end and close, so values are written before the
    // dialog goes away.
    editApply (ev) ; 
    editCancel (ev) ; 
    function.exit() ;
  }

  public void editApply (EditEvent ev)
  {
    Function function = unit.entry (entryOf.Public,
								    "editApply(EditEvent)") ;
    CPanelHandler classHandler = cPanel.getClassHandler() ; 
    // With no handler, nothing is written back to the state.
    if (classHandler != null)
    {
      ((ChartAdvancedOptionsPanelHandler) classHandler).updateStateFromComponent () ;
    }
    function.exit() ;
  }

  public void editCancel (EditEvent ev)
  {
    Function function = unit.entry (entryOf.Public,
								    "editCancel(EditEvent)") ;
    end() ;
    close() ;
    function.exit() ;
  }


  public void cleanup()
  {
    // Runs the inherited cleanup first, then releases the panel and drops the references held
    // here.
    super.cleanup() ;
    
    if (cPanel != null)
      cPanel.cleanup() ;
    cPanel = null ;

    thePool = null ;

    state = null ;

    panelID = null;
    title = null;
    statusMsg = null;
    
  }
  
} // ChartAdvancedOptionsDialog
