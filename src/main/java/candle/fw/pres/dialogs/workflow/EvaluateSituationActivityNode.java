/*
 * Models a workflow activity that evaluates a situation. Its one parameter, the situation name, is
 * chosen from a situation list dialog limited to pure event situations. It is stored with a
 * display label that is resolved through SituationHelper when long situation names are enabled.
 * Link conditions are translated through two static maps, and the attribute groups the node
 * provides are those of its situation on the true branch. The rules element is held statically, so
 * every instance shares one.
 */
package candle.fw.pres.dialogs.workflow;

import candle.fw.model.PBased;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.model.PropertyElement;
import candle.fw.model.PropertySet;
import candle.fw.model.SituationHelper;
import candle.fw.resources.KfwBundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;

import java.awt.Container;
import java.security.InvalidParameterException;

class EvaluateSituationActivityNode extends SituationActivityNodeBase
{

    static Unit unit = null;

    static PropertySet EC2Cond = new PropertySet(); // External Condition -> Condition
    static PropertySet Cond2EC = new PropertySet(); // Condition -> External Condition
    static final String COND_SIT_IS_TRUE = WorkflowPolicyModel.bundle.getString( "KFWwfl008" );
    static final String COND_SIT_IS_FALSE = WorkflowPolicyModel.bundle.getString( "KFWwfl009" );
    static final String COND_ERROR = WorkflowPolicyModel.bundle.getString( "KFWwfl007" );
    static PropertyElement _activityRules;

    static {
        EvaluateSituationActivityNode.unit = new Unit("EvaluateSituationActivityNode", "candle.fw.pres.dialogs.workflow", "1.9");
        EvaluateSituationActivityNode.EC2Cond.putProperty( "*TRUE",      COND_SIT_IS_TRUE  );
        EvaluateSituationActivityNode.EC2Cond.putProperty( "*FALSE",     COND_SIT_IS_FALSE    );
        // Here *ALWAYS, *PROBLEM, *FAILURE and *OTHERS all read as the error label, and that label
        // is always written back as *OTHERS; only *TRUE and *FALSE round-trip unchanged.
        EvaluateSituationActivityNode.EC2Cond.putProperty( "*ALWAYS",    COND_ERROR  );
        EvaluateSituationActivityNode.EC2Cond.putProperty( "*PROBLEM",   COND_ERROR  );
        EvaluateSituationActivityNode.EC2Cond.putProperty( "*FAILURE",   COND_ERROR );
        EvaluateSituationActivityNode.EC2Cond.putProperty( "*OTHERS",    COND_ERROR );

        EvaluateSituationActivityNode.Cond2EC.putProperty( COND_SIT_IS_TRUE,   "*TRUE"  );
        EvaluateSituationActivityNode.Cond2EC.putProperty( COND_SIT_IS_FALSE,   "*FALSE"  );
        EvaluateSituationActivityNode.Cond2EC.putProperty( COND_ERROR,  "*OTHERS" );
    }

    public EvaluateSituationActivityNode(String id, PropertySet def, PropertyElement activityRules)
    {
        super(id, def);
        // Only the first constructor call that finds the shared field still null sets it; rules
        // passed to later constructors are ignored.
        if ( EvaluateSituationActivityNode._activityRules == null ) {
            EvaluateSituationActivityNode._activityRules = activityRules;
	}
	
	_setIconsFromRules(_activityRules);
    }

    public String getSituationName() { return (String) getProperty("SituationName"); }

	private void _setSituationName(String situationName, WorkflowPolicyModel model)
	{
		String sitName = situationName;
		String sitDisplayName = sitName;
		
		// Without long-name support the given name is both the stored name and the display name.
		if (SituationHelper.isSituationLongNameEnabled)
		{
			if (sitName != null && sitName.length() > 0)
			{
				// A null result from the lookup keeps the given name as the stored name.
				String sitNameRet = SituationHelper.getSituationName(sitName);
				if (sitNameRet != null)
				{
					sitName = sitNameRet;
				}
				
				sitDisplayName = SituationHelper.getSituationDisplayName(sitName);
				
				// Try to get the display name directly from the situation definition
				if (sitDisplayName == null)
				{
					// Used only when SituationHelper has no display name; a missing definition
					// leaves the display name null, which selects the label without a name below.
					PBased sitObj = SituationHelper.GetSituationDefinition(sitName);
					if (sitObj != null)
					{
						sitDisplayName = (String)sitObj.getProperty("-1022");
					}
				}
			}				
		}
		
		if (model == null)
		{
			setProperty("SituationName", sitName);
			
			String nameStr;
			// An empty or null display name gives a fixed label; otherwise the display name is
			// formatted into a second bundle string.
			if (sitDisplayName == null || sitDisplayName.length() == 0)
			{
				nameStr = KfwBundle.getBundle().getString("KFWwf022ad");
			}
			else
			{
				nameStr = KfwBundle.getBundle().getString("KFWwf022ac", sitDisplayName);
			}
			setProperty("name", nameStr);
		}
		else if (!((String)getProperty("SituationName")).equals(sitName))
		{
            // Both the situation name and the label go through the undoable setter, and only when
            // the resolved name differs from the stored one; the comparison needs the stored name
            // to be a non-null String.
            model.setUndoableObjectProperty(this, "SituationName", sitName);
            
			String nameStr;
			if (sitDisplayName == null || sitDisplayName.length() == 0)
			{
				nameStr = KfwBundle.getBundle().getString("KFWwf022ad");
			}
			else
			{
				nameStr = KfwBundle.getBundle().getString("KFWwf022ac", sitDisplayName);
			}
            model.setUndoableObjectProperty(this, "name", nameStr);
        }
    }

    public boolean promptForActivityParameters(Container parent, WorkflowPolicyModel model, boolean updateModel)
    throws Exception
    {
        boolean val = false;
        // PromptForSituationName

        PBasedPanelDataPool pdp = new PBasedPanelDataPool();
        // The dialog starts on the current situation; the model must be non-null even when
        // updateModel is false, since isEditable is called on it.
        pdp.setInitialValue("SituationName", getSituationName());
        // restrict to pure event situations
        pdp.setInitialValue("FilterPureEventSits", new Boolean(true));

        WorkflowEditorSituationListDialog dialog =
				new WorkflowEditorSituationListDialog(parent, null, pdp, model.isEditable());
        dialog.setVisible(true);

        if(dialog.okPressed())
        {
            // With updateModel false the name and label are written directly, without undo
            // entries; the method returns true only when the dialog was confirmed.
            _setSituationName((String)pdp.getCurrentValue("SituationName"),(updateModel ? model : null) );
            if (updateModel)
                model.setUndoModelAdjusting(false);
            val = true;
        }

        return val;
    }

    /*  promptForLinkType
    */
    public String promptForLinkType(Container parent, String linkType, boolean externalContext)
    throws Exception
    {
        boolean forceSelection = false;

        // An empty or null link type starts the prompt on the true label and sets forceSelection
        // on the helper.
        if(linkType == null || linkType.length() < 1)
        {
            linkType = COND_SIT_IS_TRUE;
            forceSelection = true;
        }

        return _promptForLinkType(parent, linkType, Cond2EC, externalContext, forceSelection);
    }

    /*	translateConditionFromDef
	translates from definition to external representation of link conditions
    returns null if can't be translated
    */
    public String translateConditionFromDef(String condition)
    {
        return (String)EC2Cond.getProperty(condition);
    }

    /*	translateConditionToDef
	translates from external representation to definition of link conditions
    returns null if can't be translated
    */
    public String translateConditionToDef(String condition)
    {
        return (String)Cond2EC.getProperty(condition);
    }

    /*	resetPrototypeDefaults()
	reset data that might of been set by a specialization in promptForActivityParameters(...)
     to initial values
    */
    public void resetPrototypeDefaults()
    {
        // Resetting to the empty string skips the lookups and sets the label to the no-name bundle
        // text.
        _setSituationName("", null);
    }

    protected void _setPropertiesFromDef(PropertySet def)
    	{
        // A definition without a situation name is rejected rather than producing a node with an
        // empty name.
        String aprop = (String)def.getProperty("16950");
        if(aprop == null || aprop.length() == 0)
            throw new InvalidParameterException("Situation name is missing");
        _setSituationName(aprop, null);
    }

    public PropertySet getDefFromProperties()
    {
        PropertySet def = null;
        Function function = unit.entry(entryOf.Public, "getDefFromProperties()");

        def = super.getDefFromProperties();
        def.putProperty("16950", getSituationName());
        // The type comes from the shared rules element, and the operation mode key is always
        // written as *NO for this activity.
        def.putProperty("16956", _activityRules.getName());
        def.putProperty("16957", "*NO");

        return (PropertySet)function.exitFunction( def);
    }

    /*  getProvidedAttrGroups
        Returns Array of the attribute group names provided by the situation
     */
    public Array getProvidedAttrGroups( String conditionValue )
    {
        Array array = null;
        Function function = unit.entry(entryOf.Public, "getProvidedAttrGroups( String )");

        // A null condition, or the true label, gives the situation's group names; any other
        // condition, or a failed lookup, returns null.
        if( conditionValue == null || conditionValue.equals( COND_SIT_IS_TRUE ))
        {
            try
            {
                array = SituationHelper.GetSituationGroupNames(getSituationName(), false);
            }
            catch (Exception e)
            {
                if(function.isTracing(classOf.Error)) {
                    function.print("Error : unable to retrieve group names for <" + getSituationName() + "> : " + e.toString());
                }
            }
        }
        return (Array)function.exitFunction( array);
    }

    public PropertyElement getRulesPE()
    {
        return _activityRules;
    }
	
} // end class EvaluateSituationActivityNode
