/*
 * Extends the baseline options panel with a fill-pattern combo box, loads a threshold's saved
 * legend, pattern, colour and label settings, and routes changes to the panel handler.
 * afterPanelBuilt fills the combo with one integer per fill-pattern image, which
 * fillPatternRenderer draws. setData takes the EstablishBaselinePanelHandler, finds the threshold
 * and marker matching actionCommand, copies their values into the widgets and then registers the
 * handler as listener. setActionCommand tags the pattern and colour combos so the handler can tell
 * their events apart; cleanup removes the listeners and releases the combo.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.PBased;
import candle.fw.pres.adapters.ChartConstants;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import javax.swing.JComboBox;

//---------------------------------------------------------
// Handler supporting the Attributes options panel
//---------------------------------------------------------
public class EstablishBaselineAttrOptsPanelHandler extends EstablishBaselineOptsPanelHandler
{

    private static Unit unit = new Unit ("EstablishBaselineAttrOptsPanelHandler", "candle.fw.pres.dialogs", "1.2");

    /**
     * The Copyright Statement
     */
    public static final String copyright =
        "Licensed Materials-Property of Northwind\n" +
        "5724-C04\n" +
        "Copyright Northwind Ltd 1998,2021 All Rights Reserved\n" +
        "US Govt Users Restricted Rights-Use,duplication or\n" +
        "disclosure restricted by GSA ADP Schedule Contract w/Northwind Ltd";

	/**
	 * Suffix added to the panel's action command to form the pattern combo's command, e.g. "T1"
	 * gives "T1.FILL_PATTERN_ACTION".
	 */
	public static final String FILL_PATTERN_ACTION = ".FILL_PATTERN_ACTION";
	
    /**
     * Null until afterPanelBuilt runs; setActionCommand and the listener methods skip it while
     * null.
     */
    protected  JComboBox              patternComboBox = null;

    
    /**
     * Additional build activities once the panel is fully realized.
     */
	@Override
	public void afterPanelBuilt() {
		Function func = unit.entry(entryOf.Public,"afterPanelBuilt()"); 
		super.afterPanelBuilt();
        
        patternComboBox  = (JComboBox)tPanel().getComponent("Pattern_ComboBox");
        patternComboBox.setRenderer(fillPatternRenderer);
        for(int i=0; i < ChartConstants.fillPatternImages.length; i++) {
        	// Items are the integers 0 to length−1, so a selected index equals its item value and
        	// indexes fillPatternImages.
        	patternComboBox.addItem(i);
        }
        func.exit();
	}

    //------------------------------------------------------------------
    // Set any supplied data.
    //------------------------------------------------------------------
    @Override
    public void setData(Object theState) {
    	Function func = unit.entry(entryOf.Public,"setData(Object)"); 
        if (theState instanceof EstablishBaselinePanelHandler) {
            handler = (EstablishBaselinePanelHandler)theState;
            PBased threshold = null;
            
            if (actionCommand != null) {
               // A negative index means the command matches no threshold, and that threshold's
               // widgets are left unchanged.
               int indx  = EstablishBaselineHelper.find(actionCommand, handler.chartThresholds);
               if (indx >= 0) {
                   threshold = (PBased)handler.chartThresholds.at(indx);
                   visibleInLegendCheckBox.setSelected(((Boolean)threshold.getProperty("-4629", Boolean.FALSE)).booleanValue());
                   Object patternIndx = threshold.getProperty("-4637");                   
                   // A stored pattern that is not a Number selects index 1.
                   patternComboBox.setSelectedIndex(patternIndx instanceof Number ? ((Number)patternIndx).intValue() : 1);
                  
                   patternIndx = threshold.getProperty("-4638");
                   // The colour is only applied when stored as a String.
                   if (patternIndx instanceof String) {
                	   setJComboBoxColor(colorComboBox, (String)patternIndx);
                   } 
               }
               indx = EstablishBaselineHelper.find(actionCommand, handler.chartMarkers);
               if (indx >= 0) {
                   showLabelCheckBox.setSelected(((Boolean)((PBased)handler.chartMarkers.at(indx)).getProperty("-4657", Boolean.FALSE)).booleanValue());
               }
            }
            // The pattern combo's listener is added only here, after the saved values are set.
            registerComponentListeners();
        }
        func.exit();
    }
    
    @Override
    public void cleanup() {
    	Function func = unit.entry(entryOf.Public,"cleanup()"); 
        super.cleanup();
        // Listener removal needs handler still set, since the handler is the listener being
        // removed.
        deregisterComponentListeners();
        patternComboBox = null;
        func.exit();
    }
    
    @Override
    public void setActionCommand(String theActionCmd) {
    	super.setActionCommand(theActionCmd);
    	if (theActionCmd != null) {
         if (patternComboBox != null) {
             // Runs only after afterPanelBuilt has created the combos; calling this earlier leaves
             // their commands unset.
             patternComboBox.setActionCommand(theActionCmd+FILL_PATTERN_ACTION);			 
         }
         if (colorComboBox != null) {
             colorComboBox.setActionCommand(theActionCmd+".FILL_COLOR_ACTION");			 
         }		    	
    	}
    }
    
    @Override
    protected void registerComponentListeners() {
    	Function func = unit.entry(entryOf.Public,"registerComponentListeners"); 
        super.registerComponentListeners();
        if (handler != null) {
            if (patternComboBox != null) {
                patternComboBox.addActionListener(handler);
            }
        }
        func.exit();
    }
    
    
    @Override
    protected void deregisterComponentListeners() {
    	Function func = unit.entry(entryOf.Public,"deregisterComponentListeners"); 
        super.deregisterComponentListeners();
        if (handler != null) {
            if (patternComboBox != null) {
                patternComboBox.removeActionListener(handler);
            }
        }
        func.exit();
    }

}
