package candle.fw.pres.dialogs;

import candle.fw.model.PBasedPanelDataPool;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.CPanelBaseHandler;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Colors;

import java.awt.Font;

import javax.swing.JTextArea;

/**
 * 
 * Panel handler providing a means for displaying a message indicating the reason the
 * predicate is invalid.
 * 
 */

public class InvalidPredicatePanelHandler extends CPanelBaseHandler implements KfwIds
{
  
  private static Unit   unit;
  private CPanel        cPanel             = null;
  private Bundle        bundle             = null;
  private JTextArea     message;
  private PBasedPanelDataPool thePool;
  
  static 
  {
    unit = new Unit("InvalidPredicatePanelHandler","candle.fw.pres.dialogs","1.3"); 
  } //static
  
  /**
   * Unused by any code in this class.
   */
  private static String   clockFormat         = null;
  
  public InvalidPredicatePanelHandler ()
  {
    Function f              = null;   
    f = unit.entry (entryOf.Public, "InvalidPredicatePanelHandler");
    
    bundle                  = KfwBundle.getBundle();
    
    f.exit();
  } // InvalidPredicatePanelHandler
  
  
  /**
   * <br>
   * This is called at the end of the building of the UIFramework
   * elements.
   **/         
  public void afterPanelBuilt()
  {
    Function f              = null;
    f = unit.entry (entryOf.Public, "afterPanelBuilt");
    
    super.afterPanelBuilt();

    cPanel        = tPanel(); 

    // Relies on the panel definition holding a JTextArea named REASON_TEXT; if it does not, this
    // cast or the calls below fail.
    message   = (JTextArea) cPanel.getComponent("REASON_TEXT");
     
    message.setBackground(Colors.dialogBackground());
    message.setFont(new Font("Dialog", Font.PLAIN, 12));
    
    
    f.exit();
  } // afterPanelBuilt
  
  
  /**
   * <br>
   * This is called to set the panel data pool and show the
   * reason text it holds.
   **/
  public void setData (Object payload)
  {
    Function f              = null;   
    f = unit.entry (entryOf.Public, "setData(Object)");
    
    // Any other payload type is ignored, leaving the message and pool as they were.
    if (payload instanceof PBasedPanelDataPool)
      {
        thePool = (PBasedPanelDataPool) payload;
      	super.setData(payload);
        // The reason text is read from property -2102 of the pool; afterPanelBuilt must have run
        // first or message is null.
        message.setText((String)thePool.getInitialValue("-2102"));
      } // if
    
    f.exit();
  } // setData

  
  /**
   * <br>
   * Called to write the updated data back into the PBased
   * object.
   **/
  public void getData ()
  {
    Function f              = null;   
    f = unit.entry (entryOf.Public, "getData");
    
    super.getData();
    
    f.exit();
  } // getData
  
  
  /**
   * <br>
   * This is called to release the references held by this
   * classhandler and to clean up this panel.
   **/
  public void cleanup()
  {
    Function f = null;
    
    f = unit.entry (entryOf.Public, "cleanup()");
    
    // The superclass is cleaned first, then the panel this handler fetched; the text area is
    // released with it.
    super.cleanup();
    
    if (cPanel != null)
    {
    	cPanel.cleanup();
    	cPanel=null;
    }
    
    bundle        = null;
    thePool       = null;
    message       = null;
    
    f.exit();
  } // cleanup
  
} // InvalidPredicatePanelHandler
