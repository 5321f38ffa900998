package candle.fw.model;

/**
 * An object the message encoder and decoder carry as a
 * <code>PropertySet</code> of its data.
 */
public interface CodecSerializable
{
	/**
	 * Returns the data of this object as a property set.
	 */
	public PropertySet exportSerializedData();

	/**
	 * Restores this object from data produced by exportSerializedData().
	 */
	public void importSerializedData( PropertySet data ) throws Exception;
}
