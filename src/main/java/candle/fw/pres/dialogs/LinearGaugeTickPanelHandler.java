package candle.fw.pres.dialogs;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import javax.swing.JComboBox;

/**
 *	The LinearGaugeTickPanelHandler allows a user to specify the location of the gauge tick label text
 * 
 */
public class LinearGaugeTickPanelHandler extends GaugeTickPanelHandler
{
    private static Unit unit = null;
    
    static {
        unit = new Unit("LinearGaugeTickPanelHandler", "candle.fw.pres.dialogs", "1.2");
    }

    /**
     * Bundle keys for the tick label orientation. Their index matches the combo item index,
     * because updateStateFromComponent and doLabelOrientation turn getSelectedIndex() into a key
     * through this array.
     */
    static String[] labelOrientations = { "KFWz001414",
                                          "KFWz001415" };

    /*************************************************************************
   * Construct a LinearGaugeTickPanelHandler initializing all values
     *************************************************************************/
    public LinearGaugeTickPanelHandler()
    {
        // Call parent constructor
        super();
        Function s = unit.entry(entryOf.Public,"LinearGaugeTickPanelHandler()");
        s.exit();
    }

    
    /************************************************************************/
    /** 
     * Once the panel is built, add any other initialization necessary.
     /************************************************************************/
    public void afterPanelBuilt(){
        Function s = unit.entry(entryOf.Public,"afterPanelBuilt()");

        super.afterPanelBuilt();

        cPanel = tPanel();

        cbbOrientation = (JComboBox)cPanel.getComponent("GT_ORIENTATION_COMBO");

        // If the orientation combo is missing from the panel, setup stops without registering
        // listeners. Later methods that use cbbOrientation without a check would then throw.
        if (cbbOrientation == null)
        {
           
                    if (s.isTracing(classOf.Error))
                        s.print("ERROR: One of the component is null;  LinearGaugeTickPanel object can not be created.");
                    s.exit();
                    return;
        }
  
        // The name must match the literal checked in itemStateChanged.
        cbbOrientation.setName("GT_ORIENTATION_COMBO");
        cbbOrientation.setToolTipText(bundle.getString("KFWz001411"));
       

        //Fill in Types
        for(int i=0; i<labelOrientations.length; i++){
            cbbOrientation.addItem(bundle.getString(labelOrientations[i]));
        }

        registerComponentListeners();
        s.exit();
        }

    //************************************************************************
    // registerComponentListeners
    //
    // This method is used to register the component listeners
    //************************************************************************
    private void registerComponentListeners()
    {
        Function s = unit.entry(entryOf.Private,"registerComponentListeners()");
        cbbOrientation.addItemListener(this);
        s.exit();
    
    }


    //************************************************************************
    // deregisterComponentListeners
    //
    // This method is used to deregister the component listeners
    //************************************************************************
    private void deregisterComponentListeners()
    {
        Function s = unit.entry(entryOf.Private,"deregisterComponentListeners()");
        cbbOrientation.removeItemListener(this);
        s.exit();
    
    }

    /************************************************************************/
    /** 
     * We need to override this method to ensure that we do anything
     * necessary to update the UI based on the state.
     /************************************************************************/
    public void updateComponentFromState()
    {
        Function s = unit.entry(entryOf.Private,"updateComponentFromState");

        super.updateComponentFromState();
        
        // The orientation is only reloaded from the state when initialPage is set.
        if(initialPage)
           setLabelOrientationFromState();
          
        s.exit();
    } // updateComponentFromState
   

    //************************************************************************
    // LabelOrientationFromState
    //
    // This method updates the ticks orientation
    //
    //************************************************************************

    public void setLabelOrientationFromState()
    {
        Function s = unit.entry(entryOf.Private,"setLabelOrientationFromState");
        String orientation = null;

        if(state != null){
        // Property "-4417" holds a key from labelOrientations; when it is absent, the first key is
        // selected.
        orientation = 
                  (String) state.getProperty("-4417"); 
        
        if(s.isTracing(classOf.Detail)){
           s.print("tick label orientation from state: "+orientation); 
        }   
        if(orientation != null)
                cbbOrientation.setSelectedItem(bundle.getString(orientation));
        else 
            cbbOrientation.setSelectedItem(bundle.getString("KFWz001414"));

     }
     s.exit();
    }  
   
    //************************************************************************
    // updateStateFromComponent
    //
    // This method updates the state for the label orientation
    //
    
    public void updateStateFromComponent()
    {
        Function s = unit.entry(entryOf.Private,"updateStateFromComponent");
        
        super.updateStateFromComponent();
        
        int item = 0; 

        if(state != null)
        {
            // getSelectedIndex() returns -1 when nothing is selected, which would throw
            // ArrayIndexOutOfBoundsException on the next line.
            item = cbbOrientation.getSelectedIndex();
            
            String property = labelOrientations[item];
            state.putProperty("-4417", property);
        }
        
        s.exit();
        
    } // updateStateFromComponent




    //************************************************************************
    // doLabelOrientation
    //
    // This method is called when the label combo box changes
    //
    //
    //************************************************************************
    public void doLabelOrientation(java.awt.event.ItemEvent event)
    {
        Function s = unit.entry(entryOf.Private,"doLabelOrientation()");
        if (cbbOrientation != null)
        {
            String label = (String) cbbOrientation.getSelectedItem();
            
            if (s.isTracing(classOf.Detail)){
                s.print("Tick label orientation selected 1: "+label);
            }    
             
             // When nothing is selected, the first orientation is selected here. That can fire a
             // nested SELECTED event, which reenters this method before it continues.
             if (label == null){
                //put the default on the state object     
                String key = "KFWz001414";
                cbbOrientation.setSelectedItem(bundle.getString(key));
                if (s.isTracing(classOf.Detail)){
                    s.print("tick label orientation set to default value: "+key);
                }    

             }    
             
             
             // Get the selected item in the list
             int item = cbbOrientation.getSelectedIndex();
 
             // put the selected label orientation on the state object          
             if (state != null)
             {
                 // The index taken after any default selection is used to pick the key, so the
                 // stored value follows what the combo shows.
                 String orientation = labelOrientations[item];
                 
                 if (s.isTracing(classOf.Detail))
                    s.print("setting state's tick label orientation to: "+orientation);
                 
                 state.putProperty("-4417", orientation);
             }
        }
        
        s.exit();
            
    } // doLabelOrientation
    
    //************************************************************************
    // itemstateChanged
    //
    // This method is used when an item state changes
    //
    //************************************************************************
    public void itemStateChanged(java.awt.event.ItemEvent event){
        Function s = unit.entry(entryOf.Private,"itemStateChanged()");
        
        String control = 
             ((java.awt.Component)event.getSource()).getName();
        int selectState = event.getStateChange(); 
        
        if (s.isTracing(classOf.Detail))
        {
          s.print("control: "+control);  
          s.print("selectState: "+selectState);  
        }  
        
        if (control != null)
        {
            // Only a SELECTED event from the orientation combo is handled here; every other event,
            // including a deselect, goes to the superclass. Events from an unnamed source are
            // dropped.
            if (control.equals("GT_ORIENTATION_COMBO")
                    && selectState == java.awt.event.ItemEvent.SELECTED)
            {
                doLabelOrientation(event);
            } else {
                super.itemStateChanged(event); 
            }
           
        } 
        
        
        s.exit();
    } // itemStateChanged

    
  /**
   * @param dialog the tick panel to set
   */
  public void setPanel(LinearGaugeTickPanel dialog)
  {
      linearGaugeTickPanel = dialog;
  }


    //************************************************************************
    // printTickMarks
    //
    //This method reads various attributes for tick marks from the state
    // object and writes them on the trace
    //
    //************************************************************************
   public void printTickMarks(){
        Function s = unit.entry(entryOf.Private,"printTickMarks()");
        super.printTickMarks();
        String property = null;
       
        if(s.isTracing(classOf.Detail))
           {
               // This runs only when detail tracing is on. It assumes state is non-null and that
               // the property is set.
               property = (String) state.getProperty("-4417");
               s.print("gauge tick label orientation from state: "+bundle.getString(property)); 
               
           }
       s.exit();
   }
   
   private JComboBox cbbOrientation = null;
   private LinearGaugeTickPanel linearGaugeTickPanel = null;
   
}
