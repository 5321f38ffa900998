package candle.fw.pres.dialogs;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 *
 * The LinearGaugeScalePanelHandler class provides the handler for the Scale Property Page for the Gauge TC.
 * It handles the orientation of the scale for Linear gauges.
 *
 ********************************************************************************************************/
public class LinearGaugeScalePanelHandler extends GaugeScalePanelHandler
{
	private static Unit unit = null;

	static {
		unit = new Unit("LinearGaugeScalePanelHandler", "candle.fw.pres.dialogs", "1.1");
	}
  
  /**
   * The entries are bundle keys, not display text; the combo shows their translations, and the
   * same key is stored in the state, so the order here is the order of the combo items.
   */
  static String[] scaleOrientations =
                   { "KFWz001309",
                     "KFWz001310" };

  /*************************************************************************
   * Construct a LinearGaugeScalePanel initializing all values
   *************************************************************************/
  public LinearGaugeScalePanelHandler() {
    Function f = unit.entry(entryOf.Public,"LinearGaugeScalePanelHandler()");
    f.exit();
  }

  /*************************************************************************
   * Once the panel is built, we need to read the panel in and
  * construct it.
   *************************************************************************/
  public void afterPanelBuilt() {
   
    Function f = unit.entry(entryOf.Public,"afterPanelBuilt()");
    
    super.afterPanelBuilt();
    
    cPanel = tPanel();

    // The scale orientation pane and combo are looked up by name in the serialized panel, so these
    // names must match the panel resource.
    pnOrientation = (JPanel)cPanel.getComponent("GS_ORIENTATION_PANE");
    cbbOrientation = (JComboBox)cPanel.getComponent("GS_ORIENTATION_COMBO");
    
    // The name is set explicitly because itemStateChanged tells controls apart by getName().
    cbbOrientation.setName("GS_ORIENTATION_COMBO");
    
    // This lookup runs before the bundle null check below, so a null bundle fails here.
    cbbOrientation.setToolTipText(bundle.getString("KFWz001312"));
    //Fill Scale Orientations
    if(bundle != null){ 
      // Each key is translated before it is added; doScaleOrientation maps the selected text back
      // to its key by comparing translations.
      for(int i=0; i<scaleOrientations.length; i++){
        String orientation = bundle.getString(scaleOrientations[i]);
        cbbOrientation.addItem(orientation);
        
      }
    }
    
    // register the listeners for the controls
    registerComponentListeners(); 
    f.exit();
  }
    
  //************************************************************************
  // registerComponentListeners
  //
  // This method is used to register the component listeners
  //************************************************************************
  private void registerComponentListeners(){
        
    Function f = unit.entry(entryOf.Private,"registerComponentListeners()");
    if (cbbOrientation != null){
        cbbOrientation.addItemListener(this);
    }  

    f.exit();
            
  }


  //************************************************************************
  // deregisterComponentListeners
  //
  // This method is used to deregister the component listeners
  //************************************************************************
  private void deregisterComponentListeners(){
        
    Function f = unit.entry(entryOf.Private,"deregisterComponentListeners()");
    if (cbbOrientation != null){
        cbbOrientation.removeItemListener(this);
    }  
    f.exit();
            
  }

    /************************************************************************/
    /** 
     * We need to override this method to ensure that we do anything
     * necessary to update the UI based on the state.
     /************************************************************************/
    public void updateComponentFromState()
    {
        Function f = unit.entry(entryOf.Private,"updateComponentFromState");

        // The orientation is set before the superclass update runs. Setting the selection can fire
        // itemStateChanged, which writes the key straight back to the state.
        setGaugeScaleOrientationFromState();
        super.updateComponentFromState();
        
        f.exit();
    } // updateComponentFromState

    //************************************************************************
    // setGaugeScaleOrientationFromState
    //
    // This method sets the gauge orientation from the state object
    //
    //************************************************************************
    public void setGaugeScaleOrientationFromState() {
        
        Function f = unit.entry(entryOf.Private,"setGaugeScaleOrientationFromState");
        String property = null;
        if (state != null){
            // Property "-4402" holds an orientation key from scaleOrientations; a missing value
            // falls back to the first key.
            property = (String) state.getProperty("-4402");   
        }    
        if (property == null){
            // use the default
            property = "KFWz001309";
            if (f.isTracing(classOf.Detail)){
               f.print("default scale type used: "+bundle.getString(property)); 
            }
        } else {
            if (f.isTracing(classOf.Detail)){
                f.print("scale orientation used: "+bundle.getString(property)); 
            }
        }      

        if (cbbOrientation != null){
            // setSelectedItem matches on the translated text, so the stored key has to be one this
            // bundle resolves.
            cbbOrientation.setSelectedItem(bundle.getString(property));
        }    

        f.exit();
        
    } // setGaugeScaleOrientationFromState

    //************************************************************************
    // itemstateChanged
    //
    // This method is used when an item state changes
    //************************************************************************
    public void itemStateChanged(java.awt.event.ItemEvent event){
    
        Function f = unit.entry(entryOf.Private,"itemStateChanged()");
        // The superclass handler runs here first, and runs again below for any event this class
        // does not consume.
        super.itemStateChanged(event);
        
        boolean statechanged = true;  
        String control = 
             ((java.awt.Component)event.getSource()).getName();
        int selectState = event.getStateChange(); 

        
        // Only a SELECTED event from the orientation combo is handled here; the matching
        // DESELECTED event goes on to the superclass.
        if (control.equals("GS_ORIENTATION_COMBO")){
             if (selectState == java.awt.event.ItemEvent.SELECTED){
                doScaleOrientation(event);
                statechanged = false;
            }
            
        }  
        
        // if the state has not been changed at this point, we need to call
        // the superclass' handler since things could have changed there
        if (statechanged){
           super.itemStateChanged(event);
        } 
        
        f.exit();     
    } // itemStateChanged
    
    //************************************************************************
    // doScaleOrientation
    //
    // This method is called when the scale orientation combo box changes
    //
    //************************************************************************
    public void doScaleOrientation(java.awt.event.ItemEvent event)
    {
        Function f = unit.entry(entryOf.Private,"doScaleOrientation()");
        String selection = (String)cbbOrientation.getSelectedItem(); 
       
        if (f.isTracing(classOf.Detail)){
                f.print("scale type selected: "+selection); 
        }

        // find the right scale type from the scale type list
        String scaleType = null;
        // This is a reverse lookup from display text to key. If no translation matches, scaleType
        // stays null and null is stored in the state.
        for (int i=0; i<scaleOrientations.length ; i++){
            if (selection.equals(bundle.getString(scaleOrientations[i])))
            {
               scaleType = scaleOrientations[i];
               break; // we found it - get outta here.
            }
        }
        
        if (f.isTracing(classOf.Detail)){
                // With detail tracing on, a null scaleType is passed to getString.
                f.print("put scale type to state: "+bundle.getString(scaleType)+"("+scaleType+")"); 
        }

        if (state != null){
            state.putProperty("-4402", scaleType);
        }    
        f.exit();
        
        
    } // doScaleOrientation

    
    private JPanel pnOrientation;
    private JComboBox cbbOrientation;
}
