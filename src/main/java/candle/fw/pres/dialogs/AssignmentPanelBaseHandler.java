/*
 * Holds the settings shared by the assignment panel handlers: object type, model helper, property
 * name and several permission and display flags, plus the owning dialog. Callers set these through
 * the setters. The fields are protected so subclasses can read them directly, and the code shown
 * here reads them only in its getters. panelActivated and panelDeactivated do nothing here.
 */
package candle.fw.pres.dialogs;

import candle.fw.pres.Adapter;
import candle.fw.pres.PresentationAdapter;
import candle.kjr.panel.CPanelBaseHandler;
import candle.kjr.trace.Unit;


/**
 * This class implements common code for the
 * assignment panels.
 * 
 */
public class AssignmentPanelBaseHandler extends CPanelBaseHandler
{

    private static final String IBMCopyright = "Licensed Materials-Property of Example Corp\n5724-C04\nCopyright Example Corp 1998,2021 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/Example Corp";
    private static Unit unit                              = null;
    /**
     * Plain state with no validation. Each field keeps its default (null or false) until its
     * setter is called.
     */
    protected String objectType                           = null;
    protected String modelHelper                          = null;
    protected String propertyName                         = null;
    protected boolean allowsGroupAssignment               = false;
    protected boolean allowsObjectAssignment              = false;
    protected boolean hasAffinityNodes                    = false;
    protected boolean modifyPermitted                     = false;
    protected boolean showAssignedButtons                 = false;
    
    /**
     * Typed as Adapter, while setDialog accepts a PresentationAdapter, so the stored dialog is
     * seen here only through the Adapter type.
     */
    protected Adapter                  dialog             = null;

    static
    {
        unit = new Unit("AssignmentPanelBaseHandler", "candle.fw.pres.dialogs", "1.0");
    }

    public void setObjectType(String type)
    {
        objectType = type;
    }
    public String getObjectType()
    {
        return objectType;
    }

    public void setModelHelper(String helper)
    {
        modelHelper = helper;
    }
    public String getModelHelper()
    {
        return modelHelper;
    }
    public void setPropertyName(String propName)
    {
        propertyName = propName;
    }

    public String getPropertyName()
    {
        return propertyName;
    }

    public void setAllowsGroupAssignment(boolean allows)
    {
        allowsGroupAssignment = allows;
    }

    public boolean getAllowsGroupAssignment()
    {
        return allowsGroupAssignment;
    }

    public void setAllowsObjectAssignment(boolean allows)
    {
        allowsObjectAssignment = allows;
    }

    public boolean getAllowsObjectAssignment()
    {
        return allowsObjectAssignment;
    }

    public void setHasAffinityNodes(boolean affinity)
    {
        hasAffinityNodes = affinity;
    }
    public boolean getHasAffinityNodes()
    {
        return hasAffinityNodes;
    }

    public void setDialog(PresentationAdapter dlg)
    {
        dialog = dlg;
    }
    
    /**
     * modifyPermitted has no getter; it is read only through the protected field.
     */
    public void setModifyPermitted(boolean permitted)
    {
        modifyPermitted = permitted;
    }
    /**
     * Despite its name, this only stores the flag; nothing here shows or hides buttons.
     */
    public void showAssignedButtons(boolean show)
    {
        showAssignedButtons = show;
    }

    /**
     * Empty here; subclasses may override this and panelDeactivated to react to activation
     * changes.
     */
    public void panelActivated()
    {
    }

    public void panelDeactivated()
    {
    }
}
