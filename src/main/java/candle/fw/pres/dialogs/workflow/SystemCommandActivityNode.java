package candle.fw.pres.dialogs.workflow;

import candle.fw.model.ManagedSystemListHelper;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.model.PropertyElement;
import candle.fw.model.PropertySet;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.Container;
import java.security.InvalidParameterException;

/**
 * The system command activity of a workflow: the editor versions from which the hub's server
 * takes the command options "continue on failure" and "iteration activity" (running the
 * command for each item another activity provides), and whether the hub this client talks to
 * takes them (known once the editor has asked the servers for their versions). Its command
 * (a system command or universal message), how often and where it runs are edited with the
 * WorkflowEditorActionDialog.
 */
class SystemCommandActivityNode extends ActivityNodeBase
{
    /** The version that brought "continue on failure". */
    static final String CONT_ON_FAILURE_VERSION = "06.21.00";

    /** The version that brought the iteration activity. */
    static final VersionHandler ITERATION_ACTIVITY_VERSION = new VersionHandler("06.22.00");

    /** Whether the hub takes "continue on failure". */
    static final boolean CONT_ON_FAILURE_SUPPORTED = new VersionHandler(CONT_ON_FAILURE_VERSION).isSupportedByCMS();

    /** Whether the hub takes the iteration activity. */
    static final boolean ITERATION_ACTIVITY_SUPPORTED = ITERATION_ACTIVITY_VERSION.isSupportedByCMS();

    static Unit unit = new Unit("SystemCommandActivityNode", "candle.fw.pres.dialogs.workflow", "1.0");

    /**
     * Several external conditions collapse into two labels. The reverse map keeps only *SUCCESS
     * and *OTHERS, so *ALWAYS, *PROBLEM and *FAILURE are written back as one of those two.
     */
    private static PropertySet _EC2Cond = new PropertySet(); // External Condition -> Condition
    private static PropertySet _Cond2EC = new PropertySet(); // Condition -> External Condition
    private static final String _COND_SUCCESS = WorkflowPolicyModel.bundle.getString("WORKFLOW_COND_SUCCESS");
    private static final String _COND_ERROR = WorkflowPolicyModel.bundle.getString("WORKFLOW_CONDITIONAL_ERROR");

    /** The values the action dialog edits, the node's properties of the same names. */
    private static final String[] _PARMS = { "Command", "AutosOpt", "Destination", "ContOnFailure", "IterationActivity", "ExecuteAt" };

    static
    {
        _EC2Cond.putProperty("*SUCCESS", _COND_SUCCESS);
        _EC2Cond.putProperty("*ALWAYS", _COND_SUCCESS);
        _EC2Cond.putProperty("*PROBLEM", _COND_ERROR);
        _EC2Cond.putProperty("*FAILURE", _COND_ERROR);
        _EC2Cond.putProperty("*OTHERS", _COND_ERROR);

        _Cond2EC.putProperty(_COND_SUCCESS, "*SUCCESS");
        _Cond2EC.putProperty(_COND_ERROR, "*OTHERS");
    }

    private PropertyElement _activityRules;

    public SystemCommandActivityNode(String id, PropertySet def, PropertyElement activityRules)
    {
        super(id, def);
        _activityRules = activityRules;
        _setIconsFromRules(_activityRules);
        setProperty("name", WorkflowPolicyModel.bundle.getString("KFWwfsc002"));
    }

    public String getCommand() { return (String)getProperty("Command"); }

    /** With a model, an undoable change is recorded when the value differs. */
    private void _setParm(String name, String value, WorkflowPolicyModel model)
    {
        // Loading a definition, resetting defaults, and an OK without updateModel all pass no
        // model, so they set the value without an undo entry.
        if(model == null)
            setProperty(name, value);
        else
        if(! ((String)getProperty(name)).equals(value))
            model.setUndoableObjectProperty(this, name, value);
    }

    /*	promptForActivityParameters
	returns whether or not user OK'd input
    */
    public boolean promptForActivityParameters(Container parent, WorkflowPolicyModel model, boolean updateModel)
    throws Exception
    {
        // The pool is seeded with the node's current values under the _PARMS names, plus the lists
        // the dialog chooses from.
        PBasedPanelDataPool pdp = new PBasedPanelDataPool();
        for(int i = 0; i < _PARMS.length; i++)
            pdp.setInitialValue(_PARMS[i], getProperty(_PARMS[i]));
        pdp.setInitialValue("DestinationList", ManagedSystemListHelper.GetManagedSystemLists("-16601", null));
        // The model is used here even when updateModel is false, so it must not be null.
        pdp.setInitialValue("ActivityList", model.getProviderList());
        pdp.setInitialValue("AttrGroups", model.getAttrGroupsFromModel());
        WorkflowEditorActionDialog dlg = new WorkflowEditorActionDialog(parent, null, pdp, model.isEditable());
        // The dialog is modal, so this call returns only after it has ended.
        dlg.setVisible(true);

        // Values are written back only on OK; a value the hub doesn't take comes back null and
        // stays as it was.
        if(! dlg.okPressed())
            return false;
        for(int i = 0; i < _PARMS.length; i++)
        {
            // Values are read back by the same names they were seeded under.
            String value = (String)pdp.getCurrentValue(_PARMS[i]);
            if(value != null)
                _setParm(_PARMS[i], value, (updateModel ? model : null));
        }
        // This runs only when the changes went through the model.
        if (updateModel)
            model.setUndoModelAdjusting(false);
        return true;
    }

    public String promptForLinkType(Container parent, String linkType, boolean externalContext)
    throws Exception
    {
        boolean forceSelection = false;

        // An empty link type defaults to the success label and forces the user to pick.
        if(linkType == null || linkType.length() < 1)
        {
            linkType = _COND_SUCCESS;
            forceSelection = true;
        }
        return _promptForLinkType(parent, linkType, _Cond2EC, externalContext, forceSelection);
    }

    public String translateConditionFromDef(String condition)
    {
        // A condition that is not in the map gives null.
        return (String)_EC2Cond.getProperty(condition);
    }

    public String translateConditionToDef(String condition)
    {
        return (String)_Cond2EC.getProperty(condition);
    }

    public void resetPrototypeDefaults()
    {
        // Every parameter becomes "", with no undo entry.
        for(int i = 0; i < _PARMS.length; i++)
            _setParm(_PARMS[i], "", null);
    }

    /**
     * The command ("16950") is required and throws when empty; how often it runs ("16957") and
     * the others default to "".
     */
    protected void _setPropertiesFromDef(PropertySet def)
    {
        String aprop = (String)def.getProperty("16950");
        if(aprop == null || aprop.length() == 0)
            throw new InvalidParameterException("System command is missing");
        _setParm("Command", aprop, null);
        // AutosOpt is read from key "16957", not from its own name; the rest are read by name.
        _setParm("AutosOpt", (String)def.getProperty("16957", ""), null);
        // Starting at 2 relies on Command and AutosOpt being the first two entries of _PARMS.
        // Reordering that array changes which values are stored under their own names.
        for(int i = 2; i < _PARMS.length; i++)
            _setParm(_PARMS[i], (String)def.getProperty(_PARMS[i], ""), null);
    }

    public PropertySet getDefFromProperties()
    {
        Function function = unit.entry(entryOf.Public, "getDefFromProperties()");

        PropertySet def = super.getDefFromProperties();
        // The rules' name is stored with the command so the definition can be read back.
        def.putProperty("16956", _activityRules.getName());
        def.putProperty("16950", getCommand());
        def.putProperty("16957", getProperty("AutosOpt"));
        // The same index rule as in _setPropertiesFromDef applies here.
        for(int i = 2; i < _PARMS.length; i++)
            def.putProperty(_PARMS[i], getProperty(_PARMS[i]));

        return (PropertySet)function.exitFunction(def);
    }

    public PropertyElement getRulesPE()
    {
        return _activityRules;
    }
}
