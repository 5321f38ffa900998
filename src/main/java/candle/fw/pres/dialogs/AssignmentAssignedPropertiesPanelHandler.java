/*
 * Handler for the assigned-properties panel that binds three check boxes to three keys of a
 * PBasedPanelDataPool. afterPanelBuilt looks up the boxes by name and must run before setData or
 * setFocus use them. setData copies each key's current value into its box; a missing value is
 * replaced by the key's default, which is also stored as both the initial and the current value.
 * getData copies the three box states back as current values.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.PBasedPanelDataPool;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.CPanelBaseHandler;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import javax.swing.JCheckBox;


/**
 * This class extends CPanelBaseHandler for the 
 * "Assigned Properies" panel of Assignment.
 * 
 */
public class AssignmentAssignedPropertiesPanelHandler extends CPanelBaseHandler
{

    private static final String IBMCopyright = "Licensed Materials-Property of Example Corp\n5724-C04\nCopyright Example Corp 1998,2021 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/Example Corp";
    private static Unit unit                              = null;
    /**
     * These fields are all null until afterPanelBuilt has run.
     */
    private CPanel panel                                  = null;
    private JCheckBox checkIncludeBranch                  = null;
    private JCheckBox checkIncludeChild                   = null;
    private JCheckBox checkIncludeHost                    = null;
    /**
     * The pool kept from the last setData call; getData writes into it.
     */
    private PBasedPanelDataPool dataPool                  = null;
    static
    {
        unit = new Unit("AssignmentAssignedPropertiesPanelHandler", "candle.fw.pres.dialogs", "1.0");
    }

    public void afterPanelBuilt()
    {
        Function function = null;
        function = unit.entry(entryOf.Public, "afterPanelBuilt()");

        super.afterPanelBuilt();

        panel = tPanel();
        // Each component is found by its name in the built panel and cast to JCheckBox.
        checkIncludeBranch = (JCheckBox)panel.getComponent("CHECK_INCLUDE_BRANCH");
        checkIncludeChild = (JCheckBox)panel.getComponent("CHECK_INCLUDE_CHILD");
        checkIncludeHost = (JCheckBox)panel.getComponent("CHECK_INCLUDE_HOST");

        function.exit();
    }
    
    /**
     * Sets the panel's data
     * @param Object, a data object
     * @return void 
     */
    public void setData(Object data)
    {
        Function function = null;
        function = unit.entry(entryOf.Public, "setData(Object)");

        // Only a PBasedPanelDataPool replaces the stored pool. For any other object the previous
        // pool, if there is one, is applied to the boxes again.
        if (data instanceof PBasedPanelDataPool)
        {
            dataPool = (PBasedPanelDataPool)data;
            super.setData(data);
        }
        
        if (dataPool!=null)
        {
            Object branch = null;
            Object child = null;
            Object host = null;
            
            // All three keys follow the same rule. A Boolean selects or clears the box. A null
            // falls back to the default. Any other non-null value leaves both the box and the pool
            // untouched.
            branch = dataPool.getCurrentValue("-1120");
            child = dataPool.getCurrentValue("-1121");
            host = dataPool.getCurrentValue("-1122");
             
            if((branch!=null)&&branch instanceof Boolean)
                checkIncludeBranch.setSelected(((Boolean)branch).booleanValue());
            else if(branch==null)
            {
                // Example: current value null and default TRUE; the box is checked, and both the
                // initial and the current value become TRUE, so they agree.
                branch = (Boolean)dataPool.getDefaultValue("-1120");
                if((branch!=null)&&branch instanceof Boolean)
                {
                    checkIncludeBranch.setSelected(((Boolean)branch).booleanValue());
                    dataPool.setInitialValue("-1120", (Boolean)branch);
                    dataPool.setCurrentValue("-1120", (Boolean)branch);
                }
            }
            
            // Same rule for the child key.
            if((child!=null)&&child instanceof Boolean)
                checkIncludeChild.setSelected(((Boolean)child).booleanValue());
            else if(child==null)
            {
                child = (Boolean)dataPool.getDefaultValue("-1121");
                if((child!=null)&&child instanceof Boolean)
                {
                    checkIncludeChild.setSelected(((Boolean)child).booleanValue());
                    dataPool.setInitialValue("-1121", (Boolean)child);
                    dataPool.setCurrentValue("-1121", (Boolean)child);
                }
            }
            
            // Same rule for the host key.
            if((host!=null)&&host instanceof Boolean)
                checkIncludeHost.setSelected(((Boolean)host).booleanValue());
            else if(host==null)
            {
                host = (Boolean)dataPool.getDefaultValue("-1122");
                if((host!=null)&&host instanceof Boolean)
                {
                    checkIncludeHost.setSelected(((Boolean)host).booleanValue());
                    dataPool.setInitialValue("-1122", (Boolean)host);
                    dataPool.setCurrentValue("-1122", (Boolean)host);
                }
            }
        }
        function.exit();
    }

    /**
     * Stores the check box states in the data pool.
     */
    public void getData()
    {
        Function function = null;
        function = unit.entry(entryOf.Public, "getData()");
        // Overwrites all three current values with the box states, autoboxed to Boolean, whatever
        // the pool held before. It does nothing if no pool has been set.
        super.getData();
        
        if (dataPool!=null)
        {
            dataPool.setCurrentValue("-1120", checkIncludeBranch.isSelected());
            dataPool.setCurrentValue("-1121", checkIncludeChild.isSelected());
            dataPool.setCurrentValue("-1122", checkIncludeHost.isSelected());
        }
        function.exit();
    }


    public void setFocus()
    {

        // The null check covers calls made before afterPanelBuilt has found the boxes.
        if (checkIncludeBranch!=null)
            checkIncludeBranch.requestFocus();
    }
}
