package candle.fw.pres.dialogs.workflow;

import candle.fw.model.PBasedPanelDataPool;
import candle.fw.model.PropertyElement;
import candle.fw.model.PropertySet;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KibBundle;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;

import java.awt.Container;
import java.security.InvalidParameterException;

class WebServicesActivityNode extends ActivityNodeBase
                           {

    private static final String copyright = "Licensed Materials-Property of IBM\n" +
                                     "5724-C04\n" +
                                     "Copyright IBM Corp 1998,2021 All Rights Reserved\n" +
                                     "US Govt Users Restricted Rights-Use,duplication or\n" +
                                     "disclosure restricted by GSA ADP Schedule Contract w/IBM Corp";
	
	static Unit unit = null;
	
	//*******************************************************************
	// Initialization routines
	//*******************************************************************
	
	private static PropertySet _EC2Cond = new PropertySet();
	private static PropertySet _Cond2EC = new PropertySet();
	
	public static final Bundle bundle = KfwBundle.getBundle();
	private static final String _COND_SUCCESS = bundle.getString("WORKFLOW_COND_SUCCESS");
	private static final String _COND_ERROR   = bundle.getString("WORKFLOW_CONDITIONAL_ERROR");
	public static final Bundle ibBundle = KibBundle.getBundle();

	private PropertyElement _activityRules;
	
	static 
	{
		unit = new Unit("WebServicesActivityNode",
      	  		  "candle.fw.pres.dialogs.workflow",
				  "kcj/candle/fw/pres/dialogs/workflow/WebServicesActivityNode.java, teps, tms630fp7 1.2.1.3 3/21/13 21:05:29"
				 );

		_EC2Cond.putProperty("*SUCCESS", _COND_SUCCESS);
		_EC2Cond.putProperty("*FAILURE", _COND_ERROR);
		
		_Cond2EC.putProperty(_COND_SUCCESS, "*SUCCESS");
		_Cond2EC.putProperty(_COND_ERROR,   "*FAILURE");
	}
		
	//*******************************************************************
	// Constructors
	//*******************************************************************
	public WebServicesActivityNode(String label, PropertySet nodeProps, PropertyElement rules)
		throws InstantiationException
	{
		super(label, nodeProps);

		final Function function = unit.entry(entryOf.Public, "WebServicesActivityNode<init>");

		// With both arguments null no rules are kept, so getTag, getDefFromProperties and
		// promptForActivityParameters would dereference a null _activityRules on such a node.
		if (nodeProps == null && rules == null)
		{
			// this is an unattached activity-less node (for instance when loading
			// from non-UI world)
		}
		else
		{
			String activityTypeName = null;

			// If no rules yet, we must be dealing with a saved workflow here,
			// extract the activity name from node properties, and use it
			// to find the corresponding rules in the provider collection.
			if (rules == null)
			{
				// Saved workflows carry the activity type name under this key; the rules for that
				// type are looked up from it, and a missing type ends construction with an
				// InstantiationException.
				activityTypeName = (String) nodeProps.getProperty("16956");
				
				rules = WorkflowEditorDialog.getRulesForActivity(activityTypeName);
				if (rules == null)
				{
					String msg = "Error: can't find rules for Web Service activity type <" + activityTypeName + ">";
					if (function.isTracing(classOf.Error))
					{
						function.print(msg);
					}
					throw new InstantiationException(msg);
				}
				
			}
				
			_activityRules = rules;
			_setIconsFromRules(rules);

			// rules are present at this point: read the client activity name from them
			PropertySet rulesProperties = (PropertySet) rules.getValue();
			// Falls back to the rules element's own name when the rules carry no client activity
			// name, so nameEN is always set on this path.
			String candle_fw_pres_wscmetadata_CNPClientActivityName = (String) rulesProperties.getProperty("CNP_CLIENT_ACTIVITY_NAME", _activityRules.getName());
			
			setProperty("nameEN", candle_fw_pres_wscmetadata_CNPClientActivityName);
			
			// use the translated name when one exists, the English name otherwise
			String name = ibBundle.getString(candle_fw_pres_wscmetadata_CNPClientActivityName);
			// A zero-length result from the bundle counts as "no translation" and the English name
			// is shown instead.
			if (name.length() <= 0)
			{
				name = candle_fw_pres_wscmetadata_CNPClientActivityName;
			}

			setProperty("name", name);
		}
		
		function.exit();
	}
	
	//*******************************************************************
	// Getters and setters for custom properties
	//*******************************************************************
	
	/**
	 * simple getter for the ActInfo property
	 *
	 */
	public String getActInfo()
	{
		return (String) getProperty("16950");
	}

	/**
	 * simple getter for the ActInfo2 property
	 *
	 */
	public String getActInfo2()
	{
		return (String) getProperty("16958");
	}

	/**
	 * simple getter for the Cmd property
	 *
	 */
	public String getCmd()
	{
		return (String) getProperty("16954");
	}

	/**
	 * simple getter for the AutoSOpt property
	 *
	 */
	public String getAutosOpt()
	{
		return (String) getProperty("16957");
	}

	/**
	 * simple getter for the Attributes property
	 *
	 */
	public String getAttributes()
	{
		return (String) getProperty("16952");
	}

	/**
		* getter for the node's tag, extended with the activity rules name
		*
		*/
		public String getTag()
		{
			// The rules name is appended after a dot, so two nodes of different web service types
			// get distinct tags.
			return super.getTag() + '.' + _activityRules.getName();
		}

	/**
	 * internal setter for the ActInfo property
	 *
	 */
	private void _setActInfo(String newValue, WorkflowPolicyModel expectedModel)
	{
		_setProperty("16950", newValue, expectedModel);
	}
	
	/**
	 * internal setter for the ActInfo2 property
	 *
	 */
	private void _setActInfo2(String newValue, WorkflowPolicyModel expectedModel)
	{
		_setProperty("16958", newValue, expectedModel);
	}
	
	/**
	 * internal setter for the AutoSOpt property
	 *
	 */
	private void _setAutosOpt(String newValue, WorkflowPolicyModel expectedModel)
	{
		_setProperty("16957", newValue, expectedModel);
	}

	/**
	 * internal setter for the Attributes property
	 *
	 */
	private void _setAttributes(String newValue, WorkflowPolicyModel expectedModel)
	{
		_setProperty("16952", newValue, expectedModel);
	}

	/**
	 * internal setter for the Cmd property
	 *
	 */
	private void _setCmd(String newValue, WorkflowPolicyModel expectedModel)
	{
		_setProperty("16954", newValue, expectedModel);
	}
	
	/**
	 * sets a property directly, or through the model's undo support when a model is given
	 *
	 */
	private void _setProperty(String propertyName, String newValue, WorkflowPolicyModel expectedModel)
	{
		if (expectedModel == null)
		{
			setProperty(propertyName, newValue);
		}
		else
		{
			String oldValue = (String) getProperty(propertyName);
			// Throws NullPointerException if the property was never set while a model is given;
			// resetPrototypeDefaults or _setPropertiesFromDef set every key to a non-null string
			// first.
			if (!oldValue.equals(newValue))
			{
				// Going through the model records the change for undo; equal values are skipped so
				// no empty undo step is recorded.
				expectedModel.setUndoableObjectProperty(this, propertyName, newValue);
			}
		}
	}
	
	//*******************************************************************
	// Overriders
	//*******************************************************************
	
	public boolean promptForActivityParameters(Container parent,
											   WorkflowPolicyModel model,
											   boolean isModelContentChanged)
				throws Exception
	{
		boolean ok = false;
		
		PBasedPanelDataPool dp = new PBasedPanelDataPool();

		// plug in all the fixed and current values
		
		// name
		dp.setInitialValue("name", getProperty("name"));
		
		// nameEN
		dp.setInitialValue("nameEN", getProperty("nameEN"));
		
		// rules
		dp.setInitialValue("Rules", _activityRules);
		
		// icon
		dp.setInitialValue("Icon", getProperty("Icon"));
		
		// current values of potentially customizable params
		dp.setInitialValue("16950", getActInfo());
		dp.setInitialValue("16958", getActInfo2());
		dp.setInitialValue("16957", getAutosOpt());
		dp.setInitialValue("16952", getAttributes());
		dp.setInitialValue("16954", getCmd());

		// current activity id
		dp.setInitialValue("16951", getID());

		// get list of activity names from model and add it to current bag
		dp.setInitialValue("ActivityList", model.getProviderList());

		// get list of attribute groups from model and add it to current bag
		dp.setInitialValue("AttrGroups", model.getAttrGroupsFromModel());
	
		// instantiate the panel
		final WorkflowEditorWebServicesDialog dlg = new WorkflowEditorWebServicesDialog(parent, null, dp, model.isEditable());
		
		// show it
		dlg.setVisible(true);
		
		// if pressed OK
		if (dlg.okPressed())
		{
			// update all current activity properties
			WorkflowPolicyModel undoableModel = isModelContentChanged ? model : null;
			// ActInfo is stored with a "_TYPE=<rules name>;" prefix, e.g. rules "Notify" and input
			// "x=1" give "_TYPE=Notify;x=1".
			_setActInfo("_TYPE=" + _activityRules.getName() + ";" + (String) dp.getCurrentValue("16950"),
						undoableModel);
			_setActInfo2((String) dp.getCurrentValue("16958"), undoableModel);
			_setAutosOpt((String) dp.getCurrentValue("16957"), undoableModel);
			_setAttributes((String) dp.getCurrentValue("16952"), undoableModel);
			_setCmd((String) dp.getCurrentValue("16954"), undoableModel);

			// tell model if requested
			if (isModelContentChanged)
			{
				// Only when the caller asked for undoable changes is the model told that the batch
				// of property updates is finished.
				model.setUndoModelAdjusting(false);
			}
			
			// tell caller it's ok
			ok = true;
		}
		
		return ok;
	}

	public String promptForLinkType(Container parent, String currentCond, boolean linkInfoEditable)
		throws Exception
	{
		boolean isDefaultedValue = false;
		
		// check which item is selected by default depending on current condition
		if (currentCond == null || currentCond.length() < 1)
		{
			// assume no condition is the same as 'Success'
			currentCond = _COND_SUCCESS;
			isDefaultedValue = true;
		}
		
		return _promptForLinkType(parent, currentCond, _Cond2EC, linkInfoEditable, isDefaultedValue);

	}
	
	//*******************************************************************
	// Activity prototype methods
	//*******************************************************************
	
	/**
	 * simple translation, from the activity definition event codes to its own
	 * internal condition name representation.
	 *
	 */
	public String translateConditionFromDef(String eventCode)
	{
		// Only "*SUCCESS" and "*FAILURE" are mapped; any other event code yields null.
		return (String) _EC2Cond.getProperty(eventCode);
	}
	
	/**
	 * simple translation, from the node's own condition value to the corresponding
	 * activity definition event code.
	 *
	 */
	public String translateConditionToDef(String condName)
	{
		// Only the two localized condition strings map back; any other name yields null.
		return (String) _Cond2EC.getProperty(condName);
	}
	
	/**
	 * mandatory (and proper) cleanup of all custom properties
	 *
	 */
	public void resetPrototypeDefaults()
	{
		// Sets without a model, so clearing is never recorded as an undo step, and afterwards
		// every key holds a non-null string.
		_setActInfo("", null);
		_setActInfo2("", null);
		_setAutosOpt("", null);
		_setAttributes("", null);
		_setCmd("", null);
	}
	
	/**
	 * mandatory (and proper) initialization of all custom properties
	 *
	 */
	protected void _setPropertiesFromDef(PropertySet def) {

		// ActInfo, ActInfo2, AutoSOpt and Cmd are mandatory: each must be non-null and non-empty,
		// checked in this order, and the first missing one throws, leaving the ones before it
		// already set.
		String value = (String) def.getProperty("16950");

		if (value != null && value.length() != 0)
		{
			_setActInfo(value, null);
		}
		else
			// if the ActInfo had to be defaulted, throw exception
		{
			throw new InvalidParameterException("Web Services ACTINFO parameter is missing");
		}

		value = (String) def.getProperty("16958");

		if (value != null && value.length() != 0)
		{
			_setActInfo2(value, null);
		}
		else
			// if the ActInfo2 had to be defaulted, throw exception
		{
			throw new InvalidParameterException("Web Services ACTINFO2 parameter is missing");
		}
	
		value = (String) def.getProperty("16957");
		if (value != null && value.length() != 0)
		{
			_setAutosOpt(value, null);
		}
		else
			// if the AutoSOpt had to be defaulted, throw exception
		{
			throw new InvalidParameterException("Web Services AUTOSOPT parameter is missing");
		}
		
		value = (String) def.getProperty("16954");
		if (value != null && value.length() != 0)
		{
			_setCmd(value, null);
		}
		else
			// if the Cmd had to be defaulted, throw exception
		{
			throw new InvalidParameterException("Web Services CMD parameter is missing");
		}
		
		// Attributes parameter defaults to an empty string if unspecified
		value = (String) def.getProperty("16952", "");
		_setAttributes(value, null);
	}

	/*
	 * builds the activity definition from the node's current properties.
	 *
	 * @return	a PropertySet representing the various elements needed to define
	 *			an activity.
	 */
	public PropertySet getDefFromProperties()
	{
		final Function function = unit.entry(entryOf.Public, "getDefFromProperties()");
		
		PropertySet props = super.getDefFromProperties();
		
		// activity type, taken from the rules properties
		PropertySet ruleProps = (PropertySet) _activityRules.getValue();
		// Rules without TEMS_ACTTYPE produce a "SOAP" activity type in the definition.
		Object act_type = ruleProps.getProperty("TEMS_ACTTYPE", "SOAP");
		props.putProperty("16956", act_type);
		
		// add properties specific to WebServices CNP client activity type
		
		// add actinfo
		props.putProperty("16950", getActInfo());
		
		// add actinfo2
		props.putProperty("16958", getActInfo2());
		
		// add autosopt
		props.putProperty("16957", getAutosOpt());
		
		// add attributes
		props.putProperty("16952", getAttributes());
		
		// add cmd
		props.putProperty("16954", getCmd());
		
		return (PropertySet) function.exitFunction(props);
	}

	/**
	 * attribute groups required by this activity
	 *
	 */
	public Array getRequiredAttrGroups()
	{
		// this activity type requires no attribute group
		return null;
	}
	
	public Array getProvidedAttrGroups(String inputString)
	{
		// this activity type provides no attribute group
		return new Array();
	}
	
	public PropertyElement getRulesPE()
	{
		return _activityRules;
	}
}
