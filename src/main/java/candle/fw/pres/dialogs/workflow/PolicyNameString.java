package candle.fw.pres.dialogs.workflow;

import candle.fw.model.PropertySet;

/**
 * Policy name cell value.
 */
class PolicyNameString implements ObjectToPropertyInterface
{
	private String _policyName;

	public PolicyNameString(String name)
	{
		_policyName = name;
	}

	public String toString()
	{
		return _policyName;
	}

	public void setPolicyName(String newName)
	{
		_policyName = newName;
	}

	public boolean ObjToProp(PropertySet props, String propVal)
	{
		int result = 0;
		props.putProperty(propVal, _policyName);
		// An empty name is put into props but reported as not saved; throws if the name is null.
		return (_policyName.length() > 0);
	}

	/**
	 * This is used in situations where the state of an editor field can't be 
	 * adjusted as user changes a field in the properties tab. So if the change is 
	 * no longer in effect after a save and if the change cannot be saved then 
	 * restore the model data -- i.e. undisplayedObject -- to the last known 
	 * stable state.
	 */
	public void ResetAfterSave()
	{
		//Nothing to do. 
		return;
	}
	
}
