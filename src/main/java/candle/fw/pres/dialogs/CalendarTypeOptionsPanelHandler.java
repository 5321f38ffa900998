package candle.fw.pres.dialogs;

import candle.fw.model.PBasedModel;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.CPanelBaseHandler;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import javax.swing.JRadioButton;

/**
 * The Calendar Type Options Panel Handler
 *<P>
 * This is a panel handler for the Calendar Type Options Dialog
 * {@link CalendarTypeOptionsDialog}..
 **/
public class CalendarTypeOptionsPanelHandler extends CPanelBaseHandler
    implements KfwIds {

  private static final Bundle bundle = KfwBundle.getBundle();

  static Unit unit;

  static {
    unit = new Unit("CalendarTypeOptionsPanelHandler", "candle.fw.pres", "1.1");
  };

  private CPanel panel = null;

  private PBasedModel dataPool = null;

  private JRadioButton radioCronBased = null; 
  private JRadioButton radioHourly    = null; 

  public void afterPanelBuilt() {
    Function function = unit.entry(entryOf.Public, "afterPanelBuilt()");
    super.afterPanelBuilt();

    panel = tPanel();

    radioCronBased = (JRadioButton) panel.getComponent ("RADIO_CRONBASED") ;
    // Cron based is the default choice each time the panel is built.
    radioCronBased.setSelected (true) ;

    radioHourly = (JRadioButton) panel.getComponent ("RADIO_HOURLY") ;

    function.exit();
  }

  /**
   * Sets the data pool that receives the chosen calendar type.
   * @param obj a PBased data pool
   */

  public void setData(Object obj) {
    // The object must be a PBasedModel; any other type fails at the cast below.
    Function function = unit.entry(entryOf.Public, "setData(Object)");

    //   Data is a PBasedModel
    dataPool = (PBasedModel) obj;
    
    function.exit();
  }

  /**
   * Stores the calendar type chosen with the radio buttons
   * in the data pool.
   */
  public void getData() {
    Function function = unit.entry(entryOf.Public, "getData()");

    String calendarType = null ;
    // The two radio buttons act as a pair, so anything other than cron based is stored as hourly.
    if (radioCronBased.isSelected())
    {
      calendarType = "calendar" ;
    }
    else
    {
      calendarType = "hourly" ;
    }

    // Requires setData and afterPanelBuilt to have run first; either dataPool or radioCronBased
    // being null throws here.
    dataPool.putProperty (CalendarActionHelper.CALENDAR_TYPE_KEY,
        calendarType) ;

    function.exit() ;
  }

  /**
   * Releases the panel reference
   */
  public void cleanup() {
    // Only the panel is released; the data pool and radio buttons keep their references.
    panel = null;
  }
}
