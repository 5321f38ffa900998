package candle.fw.pres.dialogs.workflow;

import candle.fw.model.PropertySet;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.kjr.resource.Bundle;

import java.util.ResourceBundle;

/**
 * Correlation mode kept in a policy option string: index 0 holds 'Y' or 'N', index 2 holds the
 * mode digit.
 */
class PcyCorrelationMode implements KfwIds, ObjectToPropertyInterface
{
	public static final char PCM_UNCORR = '0';
	public static final char PCM_BY_MS = '1';
	public static final char PCM_BY_ADDR = '2';
	public static final char PCM_BY_HOST = '3';
	public static final char PCM_BY_BAG = '4';

	public static final int PCYOPTS_FLAG1 = 0;
	public static final int PCYOPTS_FLAG2 = 2;

	private static final Bundle _bundle = KfwBundle.getBundle();
	private static final ResourceBundle _msgBundle = ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle");

	private String _sCorrelationMode;
	private char _iCorrelationMode;
	private String _originalValue;

	public PcyCorrelationMode(String originalValue)
	{
		_originalValue = originalValue;
		// Throws if originalValue is empty or null; at least one character is expected.
		if (originalValue.charAt(PCYOPTS_FLAG1) == 'Y')
		{
			// A 'Y' flag with no mode digit, such as "Y" or "YN", means correlation by MS.
			if (originalValue.length() < 3)
			{
				_sCorrelationMode = _bundle.getString("KFWwf031");
				_iCorrelationMode = PCM_BY_MS;
			} 
			else
			{
				switch (originalValue.charAt(PCYOPTS_FLAG2))
				{
				case PCM_BY_HOST:
					_sCorrelationMode = _bundle.getString("KFWwf033");
					_iCorrelationMode = PCM_BY_HOST;
					break;
				case PCM_BY_ADDR:
					_sCorrelationMode = _bundle.getString("KFWwf032");
					_iCorrelationMode = PCM_BY_ADDR;
					break;
				case PCM_BY_BAG:
					_sCorrelationMode = _bundle.getString("KFWwf034");
					_iCorrelationMode = PCM_BY_BAG;
					break;
				case PCM_BY_MS:
					_sCorrelationMode = _bundle.getString("KFWwf031");
					_iCorrelationMode = PCM_BY_MS;
					break;
				// Any unknown digit after 'Y' reads as uncorrelated.
				default:
					_sCorrelationMode = _bundle.getString("KFWwf030");
					_iCorrelationMode = PCM_UNCORR;
					break;
				}
			}
		}
		else
		{
			_sCorrelationMode = _bundle.getString("KFWwf030");
			_iCorrelationMode = PCM_UNCORR;
		}
	}

	public PcyCorrelationMode(PcyCorrelationMode rhs)
	{
		_originalValue = rhs._originalValue;
		_sCorrelationMode = rhs._sCorrelationMode;
		_iCorrelationMode = rhs._iCorrelationMode;
	}

	public String toString()
	{
		return _sCorrelationMode;
	}

	public char getCorrelationMode()
	{
		return _iCorrelationMode;
	}

	/**
	 * Update a property val from the panels.  Always passes back true.
	 */

	public boolean ObjToProp(PropertySet props, String propVal)
	{
		// Starts from the current property, or the string the object was built from, so other
		// option characters are kept.
		StringBuffer buffer = new StringBuffer((String)props.getProperty(propVal, _originalValue));
		if (buffer.length() < 3)
		{
			// setLength pads with NUL characters; "Y" becomes "Y\0\0" before the two flag
			// positions are written.
			buffer.setLength(3);
		}
		// Example: a mode of PCM_BY_ADDR on "NX0" gives "YX2"; uncorrelated writes 'N' and '0'.
		buffer.setCharAt(PCYOPTS_FLAG1, (_iCorrelationMode == PCM_UNCORR) ? 'N' : 'Y');
		buffer.setCharAt(PCYOPTS_FLAG2, _iCorrelationMode);
		props.putProperty(propVal, buffer.toString());
		return true;
	}

	public void changeMode(String modeText)
	{
		// Matches the cell editor's display strings, so those and the bundle texts in the
		// constructor must agree.
		_sCorrelationMode = modeText;
		if (_sCorrelationMode.equals(PcyCorrelationCellEditor.CorrByHostText))
		{
			_iCorrelationMode = PCM_BY_HOST;
		} 
		else if (_sCorrelationMode.equals(PcyCorrelationCellEditor.CorrByAddrText))
		{
			_iCorrelationMode = PCM_BY_ADDR;
		} 
		else if (_sCorrelationMode.equals(PcyCorrelationCellEditor.CorrByBAGText))
		{
			_iCorrelationMode = PCM_BY_BAG;
		} 
		else if (_sCorrelationMode.equals(PcyCorrelationCellEditor.UncorrText))
		{
			_iCorrelationMode = PCM_UNCORR;
		} 
		else if (_sCorrelationMode.equals(PcyCorrelationCellEditor.CorrByMSText))
		{
			_iCorrelationMode = PCM_BY_MS;
		} 
		else
			// Unknown text: fall back to correlation by host
		{
			// Unknown text falls back to correlation by host, the first item in the combo box.
			_sCorrelationMode = PcyCorrelationCellEditor.CorrByHostText;
			_iCorrelationMode = PCM_BY_HOST;
		}
	
	}
/**
 * This is used in situations where the state of an editor field can't be 
 * adjusted as user changes a field in the properties tab. So if the change is 
 * no longer in effect after a save and if the change cannot be saved then 
 * restore the model data -- i.e. undisplayedObject -- to the last known 
 * stable state.
 */
public void ResetAfterSave(){
	//Nothing to do. 
	return;
}

}
