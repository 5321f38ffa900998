package candle.fw.model;

/**
 * A PropertySet that is carried to the server as a serialized Java object
 * rather than property by property.
 *
 * @see SerializablePBased
 */
public class SerializablePropertySet extends PropertySet implements SerializablePBased
{
	public static final String copyright =
	   "Licensed Materials-Property of Example Corp\n5724-C04\nCopyright Example Corp 1998,2021 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/Example Corp";

	/**
	 * Keep this fixed; changing it makes objects serialized under the old value unreadable.
	 */
	private static final long serialVersionUID = 0x40000L;

	public SerializablePropertySet()
	{
		super();
	}
}
