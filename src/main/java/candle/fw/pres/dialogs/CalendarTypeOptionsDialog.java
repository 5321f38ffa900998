package candle.fw.pres.dialogs;

import candle.fw.model.PBasedModel;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.EditEvent;
import candle.fw.resources.KfwBundle;
import candle.fw.util.FailedOperationException;
import candle.kjr.help.HelpManager;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.CPanelHandler;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;

import java.awt.BorderLayout;
import java.awt.Container;

/**
 * The Calendar Type Options Dialog
 *<P>
 * This is a dialog for use with the Calendar Type Options Action.
 * {@link #CalendarTypeOptionsDialog(Container,PBasedModel) constructor}.
 **/
public class CalendarTypeOptionsDialog extends DialogAdapter
{
  private static Unit unit ;

  static { unit = new Unit ("CalendarTypeOptionsDialog",
                            "candle.fw.pres.dialogs",
                            "1.2") ; };

  /**
   * indicates Cron Based Calendar is desired
   */
  public final static int OPTION_CRONBASED = 0 ;
  /**
   * indicates Hourly Calendar is desired
   */
  public final static int OPTION_HOURLY    = 1 ;

  private Bundle   bundle  = KfwBundle.getBundle() ;

  private CPanelHandler handler = null ;
  private CPanel        panel   = null ;
 
  /**
   * Constructs an instance of the Calendar Type Option dialog
   * @param parent the parent component
   * @param poolX a general purpose data pool
   */
  public CalendarTypeOptionsDialog (Container parent, PBasedModel poolX)
  {
    super (parent, true, EditButtonPanel.NO_BUTTONS, false) ;
    Function function = unit.entry (entryOf.Public,
        "CalendarTypeOptionsDialog(Container,PBasedModel)") ;

    // identifiers of the buttons shown in the button panel
    EditButtonPanel buttonPanel = getButtonPanel() ;
    // OKAY, CANCEL and HELP are button identifiers handed to the button panel; their meaning is
    // fixed by EditButtonPanel, so the set shown follows them.
    Array array = new Array () ;
    array.add (new Integer (EditButtonPanel.OKAY)) ;
    array.add (new Integer (EditButtonPanel.CANCEL)) ;
    array.add (new Integer (EditButtonPanel.HELP)) ;
    buttonPanel.setButtonPanel (array) ;
    setTitle (bundle.getString ("KFWz003030bd")) ;
    setResizable (true) ;

    // A missing or unreadable panel resource yields null, which makes construction fail below
    // rather than showing an empty dialog.
    panel = bundle.getPanel ("panels/CalendarTypeOptionsPanel.ser",false) ;
    if (panel != null)
    {
      getClientPane().add (panel, BorderLayout.CENTER) ;
      // The panel is added before pack so the window is sized to its preferred size, and centering
      // comes after pack so it uses that final size.
      getWindow().pack() ;
      centerOnScreen (null, null) ;

      handler = panel.getClassHandler() ; 
      if (handler != null)
      {
        // The pool must reach the handler here, because editOK later calls handler.getData, which
        // writes into it.
        handler.setData (poolX) ;
      }
    }
    else 
    {
      if (function.isTracing (classOf.Error))
      {
        function.print ("Error: Construction of CalendarTypeOptionsDialog " +
                        "has failed") ;
      }
      // Thrown only after the error is traced; function.exit is skipped on this path.
      throw new FailedOperationException() ;
    }

    function.exit() ;
  }

  // Method inherited from DialogAdapter

  public void editOK (EditEvent ev)
  {
    Function function = unit.entry (entryOf.Public,
								    "editOK(EditEvent)") ;
    // Copies the chosen calendar type into the data pool before the dialog closes; handler is
    // assumed non-null here, unlike in cleanup.
    handler.getData() ; 
    end() ;
    close() ;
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

  public void editHelp (EditEvent ev)
  {
    Function function = unit.entry (entryOf.Public,
	                                "editHelp(EditEvent)") ;
    // The help topic is a fixed key passed to HelpManager.
    HelpManager.loadTopic ("kfw.dialog.situationoverridescheduleoptions", null) ;
    function.exit() ;
  }

  public void cleanup()
  {
    // Handler and panel are released after the superclass cleanup; both references are nulled even
    // when already null, so repeated calls are harmless.
    super.cleanup() ;
    
    if (handler != null)
      handler.cleanup() ;
    handler = null ;
    if (panel != null)
      panel.cleanup() ;
    panel = null ;
  }
  
} // CalendarTypeOptionsDialog
