/*
 * Supplies a spinner that accepts only short numbers and moves one value between it and a
 * PBasedPanelDataPool. beforePanelBuilt registers a producer so the panel builder can create the
 * spinner, afterPanelBuilt looks up the built spinner, setData loads the pool's initial value into
 * it, and getData writes the spinner's value back as the pool's current value. Both directions use
 * the same pool key, "-17026". The calls must come in that order, because setData and getData use
 * the spinner and getData also uses the pool that setData stores.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.PBasedPanelDataPool;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.CPanelBaseHandler;
import candle.kjr.panel.CPanelComponentProducer;
import candle.kjr.panel.CPanelDialog;
import candle.kjr.panel.CPanelTreeNode;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.klg.jclass.util.swing.JCSpinNumberBox;

import java.awt.Toolkit;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.PlainDocument;

/*
 * Handles the data passing for the persist panel
 */

public class PersistPanelHandler extends CPanelBaseHandler implements KfwIds {
	private static Unit unit;
	private static final Bundle bundle;
    static {
        unit   = new Unit("PersistPanelHandler", "candle.fw.pres.dialogs", "1.5");
        bundle = KfwBundle.getBundle();
    }

    private CPanel cPanel = null;

    /**
     * Set in afterPanelBuilt; setData and getData both read it, so neither may run before the
     * panel is built.
     */
    private JCSpinNumberBox persist = null;
    
    /**
     * Kept from setData so that getData writes back to the same pool it read from.
     */
    private PBasedPanelDataPool thePool;

    
    public PersistPanelHandler(){
        Function tracer = unit.entry(candle.kjr.trace.entryOf.Public, "PersistPanelHandler()");
        tracer.exit();
    }

    
    //////////////////
    // ICPanelHandler
    //////////////////
    
    /**
     * Place a numeric spinner producer into the dialog under the name JCNumericSpinnerBox
     */
    public void beforePanelBuilt(CPanelDialog cpanel) {
        // The producer has to be registered before the build, so that a panel entry naming
        // "JCNumericSpinnerBox" is built as a JCNumericSpinner with its range and input filter.
        Function tracer = unit.entry(candle.kjr.trace.entryOf.Public, "beforePanelBuilt(CPanelDialog)");
        super.beforePanelBuilt(cpanel);
        cpanel.add(new JCSpinnerProducer(), "JCNumericSpinnerBox");
        tracer.exit();
    }

    /**
     *  Things to do after the panel has been built
     */
    public void afterPanelBuilt() {
        // Expects the built panel to hold a component named "SPINNER_BOX" that is a
        // JCSpinNumberBox.
        Function tracer = unit.entry(candle.kjr.trace.entryOf.Public, "afterPanelBuilt()");
        super.afterPanelBuilt();
                
        // Get our panel and components
        cPanel = tPanel();
  
        // Get the components we care about
        persist       = (JCSpinNumberBox)cPanel.getComponent("SPINNER_BOX");
        
        tracer.exit();
    }


    /**
     * Set data into this panel
     */
    public void setData(Object data) {
        Function tracer = unit.entry(candle.kjr.trace.entryOf.Public, "setData(Object)");

        // Only a PBasedPanelDataPool is accepted
        if (data instanceof PBasedPanelDataPool) {
            // Any other kind of data is ignored: nothing is stored and the spinner keeps its
            // value.
            thePool = (PBasedPanelDataPool)data;

            // Continue with normal processing
            super.setData(data);
            
            // If the pool has no initial value under this key, the spinner starts at 1, which is
            // also the lowest value its range allows.
            Number iniPersist = (Number)thePool.getInitialValue("-17026");
            if(iniPersist == null)
            	iniPersist =  new Integer(1);
            
            persist.setValue(iniPersist);
        }
        tracer.exit();
    }

    /**
     * Get data from this panel
     */
    public void getData() {
        // Requires an earlier setData with a pool. The spinner's Number is stored as an Integer
        // under the same key that setData read.
        Function tracer = unit.entry(candle.kjr.trace.entryOf.Public, "getData()");
        super.getData();
     
        // Set value for persist from component into the pool
        thePool.setCurrentValue("-17026", new Integer(persist.getValue().intValue()));
             
        tracer.exit();
    }

    /**
     * Clean up
     */
    public void cleanup() {
        // Drops the panel, pool and spinner references, so setData and getData can't be used after
        // this.
        Function tracer = unit.entry(candle.kjr.trace.entryOf.Public, "cleanup()");
        super.cleanup();
        if (cPanel != null) {
            cPanel.cleanup();
            cPanel = null;
        }
        thePool = null;
        persist = null;
        tracer.exit();
    }

      ////////////////////////////////////////////////////////////////////////////////////////////////    
   ////////////////////////////////////////////////////////////////////////////////////////////////
  // INNER CLASS :: JCSpinnerProducer
 ////////////////////////////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////////////////////////////
    private class JCSpinnerProducer extends CPanelComponentProducer {

        public JCSpinnerProducer() {
            super();
            // The name must match the key used in beforePanelBuilt.
            name = "JCNumericSpinnerBox";
        }

    	/**
    	 * Create the component handle it.
    	 */
    	public JComponent build(CPanelTreeNode node, CPanelDialog cpanel, boolean state, CPanel c) {
    	    // The node, dialog, state and panel arguments are not used; each call returns a new
    	    // spinner.
    	    return new JCNumericSpinner();
    	}
    }
    
       ////////////////////////////////////////////////////////////////////////////////////    
    ////////////////////////////////////////////////////////////////////////////////////
   // INNER CLASS :: JCNumericSpinner extends JCSpinNumberBox
  ////////////////////////////////////////////////////////////////////////////////////
 ////////////////////////////////////////////////////////////////////////////////////
    private class JCNumericSpinner extends JCSpinNumberBox{
    	public JCNumericSpinner(){
    		super();
    	    // Limits the spinner to 1 through 999, the constants declared at the end of the class.
    	    this.setValueRange(new Integer(PersistPanelHandler.MIN_PERSIST),new Integer(PersistPanelHandler.MAX_PERSIST));
    	    this.setContinuousScroll(true);
    	    this.setEditable(true);
    	    
    	    // restrict the editor, or spin button will allow any character 
    	    ((JTextField)this.getEditor()).setDocument(new JCNumericSpinnerDocument());    	    
        }
    }
    
       /////////////////////////////////////////////////////////////////////////////////////////////    
    /////////////////////////////////////////////////////////////////////////////////////////////
   //  INNER CLASS:: JCNumericSpinnerDocument extends PlainDocument
  /////////////////////////////////////////////////////////////////////////////////////////////
 /////////////////////////////////////////////////////////////////////////////////////////////
    private class JCNumericSpinnerDocument extends PlainDocument{
    	    	
        /**
         * Only digit input short enough goes into the editor. Any other insert beeps and leaves
         * the text unchanged, and a null string is ignored without a beep.
         */
        public void insertString(int offset, String str, AttributeSet attr) {
           	try{
           		if((str != null) ){
        		   // rejects non-numeric input by throwing
        		   Integer.parseInt(str);
        		   // Builds the text as it would read after the insert: the part before the
        		   // offset, the new string, then the rest.
        		   String argInt = this.getText(0,offset)+str;
        		   
        		   if(offset < this.getLength())
        			   argInt+=this.getText(offset, this.getLength() - offset);
        		   
        		   // With "12" in the editor, inserting "3" at the end gives "123" (3 characters,
        		   // accepted), while inserting "4" into "123" gives "1234" (4 characters), which
        		   // beeps and is rejected.
        		   if(argInt.trim().length() > PersistPanelHandler.MAX_PERSIST_LEN){
        		       Toolkit.getDefaultToolkit().beep();
        		   }else{
        			   super.insertString(offset, str, attr);	       
        		   }
        		} // if
           	}
        	catch(Exception e){
        		// Reached when Integer.parseInt fails, for example on letters or an empty string,
        		// and also on any error from getText.
        		Toolkit.getDefaultToolkit().beep();
        	} //try
        }
    }


    private static final int MAX_PERSIST = 999; // maximum value, 3 characters long. 
    private static final int MIN_PERSIST = 1;   // minimum value.
    /**
     * String.valueOf(999) is "999", so this is 3.
     */
    private static final int MAX_PERSIST_LEN = String.valueOf(PersistPanelHandler.MAX_PERSIST).trim().length();
}
