package candle.fw.model;

/**
 * Decides which attributes an attribute selection offers.
 */
public interface AttributeValidator
{
	/**
	 * True if the attribute may be offered for selection.
	 */
	public boolean isValidAttribute( Attribute attr );
}
