/*
 * Models the workflow's wait node, which keeps its delay as an Integer property under
 * WorkflowEditorWaitDialog.DELAYKEY. _setPropertiesFromDef parses the delay from the definition's
 * "16950" string, and getDefFromProperties writes it back as a string along with the rules' name
 * and a fixed "16957". promptForActivityParameters seeds a pool with the current delay and shows
 * the wait dialog. On OK it stores the result, either directly or as an undoable change through
 * the model. The condition tables accept only success-like external conditions.
 */
package candle.fw.pres.dialogs.workflow;

import candle.fw.model.PBasedPanelDataPool;
import candle.fw.model.PropertyElement;
import candle.fw.model.PropertySet;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.Container;
import java.security.InvalidParameterException;

/**
 * Workflow node that waits a while (its delay in seconds, "16950") before the activities after
 * it run; edited with the WorkflowEditorWaitDialog.
 */
class WaitActivityNode extends ActivityNodeBase
{
    static Unit unit = new Unit("WaitActivityNode", "candle.fw.pres.dialogs.workflow", "1.0");

    /**
     * Only *SUCCESS and *ALWAYS map here, so translateConditionFromDef returns null for any other
     * external condition.
     */
    private static PropertySet _EC2Cond = new PropertySet(); // External Condition -> Condition
    /**
     * Its single entry maps the success condition to *SUCCESS.
     */
    private static PropertySet _Cond2EC = new PropertySet(); // Condition -> External Condition
    private static final String _COND_SUCCESS = WorkflowPolicyModel.bundle.getString("WORKFLOW_COND_SUCCESS");

    static
    {
        _EC2Cond.putProperty("*SUCCESS", _COND_SUCCESS);
        _EC2Cond.putProperty("*ALWAYS", _COND_SUCCESS);
        _Cond2EC.putProperty(_COND_SUCCESS, "*SUCCESS");
    }

    private PropertyElement _activityRules;

    public WaitActivityNode(String id, PropertySet def, PropertyElement activityRules)
    {
        super(id, def);
        // The rules are kept for the icons and for the name written into the definition.
        _activityRules = activityRules;
        _setIconsFromRules(_activityRules);
        setProperty("name", WorkflowPolicyModel.bundle.getString("KFWwfdt007"));
    }

    public Integer getDelay() { return (Integer)getProperty(WorkflowEditorWaitDialog.DELAYKEY); }

    /**
     * Without a model the property is set directly, as on loading or reset. With a model, only a
     * changed delay is recorded, as an undoable change.
     */
    private void _setDelay(Integer delay, WorkflowPolicyModel model)
    {
        if(model == null)
            setProperty(WorkflowEditorWaitDialog.DELAYKEY, delay);
        else
        if(! getDelay().equals(delay))
            model.setUndoableObjectProperty(this, WorkflowEditorWaitDialog.DELAYKEY, delay);
    }

    public boolean promptForActivityParameters(Container parent, WorkflowPolicyModel model, boolean updateModel)
    throws Exception
    {
        PBasedPanelDataPool pdp = new PBasedPanelDataPool();
        pdp.setInitialValue(WorkflowEditorWaitDialog.DELAYKEY, getDelay());
        WorkflowEditorWaitDialog dlg = new WorkflowEditorWaitDialog(parent, null, pdp, model.isEditable());
        dlg.setVisible(true);

        // Cancel leaves the delay untouched and returns false.
        if(! dlg.okPressed())
            return false;
        // When updateModel is false, the null model makes _setDelay set the value with no undo
        // record.
        _setDelay((Integer)pdp.getCurrentValue(WorkflowEditorWaitDialog.DELAYKEY), (updateModel ? model : null));
        if (updateModel)
            model.setUndoModelAdjusting(false);
        return true;
    }

    public String promptForLinkType(Container parent, String linkType, boolean externalContext)
    throws Exception
    {
        boolean forceSelection = false;

        // An empty link type preselects the success condition and forces the user to choose.
        if(linkType == null || linkType.length() < 1)
        {
            linkType = _COND_SUCCESS;
            forceSelection = true;
        }
        return _promptForLinkType(parent, linkType, _Cond2EC, externalContext, forceSelection);
    }

    public String translateConditionFromDef(String condition)
    {
        return (String)_EC2Cond.getProperty(condition);
    }

    public String translateConditionToDef(String condition)
    {
        return (String)_Cond2EC.getProperty(condition);
    }

    public void resetPrototypeDefaults()
    {
        // The prototype's delay goes back to the wait panel handler's default.
        _setDelay(new Integer(WorkflowEditorWaitPanelHandler.DFLT_DELAY), null);
    }

    /** The delay ("16950") is required: a number of seconds. */
    protected void _setPropertiesFromDef(PropertySet def)
    {
        String aprop = (String)def.getProperty("16950");
        if(aprop == null || aprop.length() == 0)
            throw new InvalidParameterException("Wait delay is missing");
        // The value is trimmed before parsing, so " 30" gives 30, and text that is not a number
        // throws NumberFormatException.
        _setDelay(Integer.valueOf(aprop.trim()), null);
    }

    public PropertySet getDefFromProperties()
    {
        Function function = unit.entry(entryOf.Public, "getDefFromProperties()");

        PropertySet def = super.getDefFromProperties();
        def.putProperty("16956", _activityRules.getName());
        // The delay is written back as text, so 30 becomes "30".
        def.putProperty("16950", getDelay().toString());
        // This node always writes "*NO" here, whatever its properties.
        def.putProperty("16957", "*NO");

        return (PropertySet)function.exitFunction(def);
    }

    public PropertyElement getRulesPE()
    {
        return _activityRules;
    }
}
