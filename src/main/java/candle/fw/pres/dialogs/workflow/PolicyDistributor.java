package candle.fw.pres.dialogs.workflow;

import candle.fw.model.PropertySet;

import com.objectspace.jgl.Array;

/**
 * Distribution flag for a policy, stored as "Y"/"N" and written back as a list of systems.
 */
class PolicyDistributor implements ObjectToPropertyInterface
{
	private static final String _YES = "Y";
	private static final String _NO = "N";
	protected boolean _bValue=false;

	// _distList holds a new selection of systems to distribute to.
	// While it is set, it is saved instead of _bValue and the cell
	// renderer shows whether it is non-empty; after a save it is
	// folded back into _bValue.

	protected Array _distList=null;

	public PolicyDistributor(String yesno)
	{
		// Only exactly "Y" counts as distributed; throws on null.
		_bValue = yesno.equals(_YES);
	}

	public PolicyDistributor(boolean bValue)
	{
		_bValue = bValue;
	}

	/**
	 * The copy starts with an empty list, not null, so a renderer shows it unchecked until systems
	 * are added.
	 */
	public PolicyDistributor(PolicyDistributor dist)
	{
		_bValue = dist._bValue;
		_distList = new Array();
	}

	public boolean isDistributed()
	{
		return _bValue;
	}

	public boolean ObjToProp(PropertySet props, String propVal)
	{
		// Nothing is written while no new list is set, leaving the stored property as it was.
		if (_distList != null)
			props.putProperty(propVal, _distList);
		return true;
	}

	/**
	 * Reset the status to reflect the new value after save.
	 * If there is anything in the _distList, then the _bValue should be true.
	 * Otherwise, it should be false
	 */
	public void ResetAfterSave()
	{
		if (_distList != null && _distList.size() > 0)
		{
			_bValue = true;
		} 
		else
		{
			_bValue = false;
		}
		_distList = null;
	}

	public void setValue(boolean value)
	{
		_bValue = value;
	}

	public void setDistList(Array distList)
	{
		_distList = distList;
	}

	public Array getDistList()
	{
		return _distList;
	}
}
