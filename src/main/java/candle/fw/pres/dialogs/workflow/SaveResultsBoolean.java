/*
 * Keeps the save-results flag held in the second character of a policy option string and writes it
 * back there.
 */
package candle.fw.pres.dialogs.workflow;

import candle.fw.model.PropertySet;

class SaveResultsBoolean extends YesNoBoolean
{
	private static final int _SAVEFLAGINDEX = 1;
	private String _originalValue;

	public SaveResultsBoolean(String originalValue)
	{
		// A string shorter than two characters reads as false: "Y" gives false, "NY" gives true.
		super((originalValue.length() > _SAVEFLAGINDEX) && ((originalValue.charAt(_SAVEFLAGINDEX) == 'Y')));
		_originalValue = originalValue;
	}

	public SaveResultsBoolean(SaveResultsBoolean rhs)
	{
		super(rhs.isTrue());
		_originalValue = rhs._originalValue;
	}

	/**
	 * Update a property val from the panels.  Always passes back true.
	 */

	public boolean ObjToProp(PropertySet props, String propVal)
	{
		StringBuffer buffer = new StringBuffer((String)props.getProperty(propVal, _originalValue));
		// Short strings are padded with null characters to length two before index 1 is set.
		if (buffer.length() < (_SAVEFLAGINDEX+1))
		{
			buffer.setLength(_SAVEFLAGINDEX+1);
		}
		buffer.setCharAt(_SAVEFLAGINDEX, _bValue ? 'Y' : 'N');
		props.putProperty(propVal, buffer.toString());
		return true;
	}
}
