package candle.fw.model;

/**
 * Mutable access to named properties and portions of a dialog data model
 * are defined by this interface.
 *
 */
public interface MutablePBased extends PBased
{
	/**
	 * Copyright notice.
	 */
	public final static String copyright =
	   "Licensed Materials-Property of Example Corp\n5724-C04\nCopyright Example Corp 1998,2021 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/Example Corp";
	/**
	 * Fields in an interface are implicitly static and final, so every implementing class inherits
	 * this fixed value.
	 */
	public static final long serialVersionUID = 0x40000L;

	/**
	 * Add a property which has as value an instance of java.lang.Object.
	 * The previous value is returned if the name was already in the PBased.
	 * @param key
	 * @param value
	 * @return
	 */
	public Object putProperty( String key, Object value );

	/**
	 * Add a property which has as value an instance of java.lang.Object.
	 * The previous value is returned if the name was already in the PBased.
	 * @param key
	 * @param value
	 * @return
	 */
	public Object putProperty( String key, Object value, boolean currentOnly );

	/**
	 * Add a property which has as value a primitive boolean of true or false.
	 * The previous value is returned if the name was already in the PBased.
	 * @param key
	 * @param value
	 * @return
	 */
	public Object putProperty( String key, boolean value );

	/**
	 * Add a property which has as value an instance of Boolean.
	 * The previous value is returned if the name was already in the PBased.
	 * @param key
	 * @param value
	 * @return
	 */
	public Object putProperty( String key, boolean value, boolean currentOnly );

	/**
	 * Add a property which has as value an instance of Character.class.
	 * The previous value is returned if the name was already in the PBased.
	 * @param key
	 * @param value
	 * @return
	 */
	public Object putProperty( String key, char value );

	/**
	 * Add a property which has as value an instance of Character.class.
	 * The previous value is returned if the name was already in the PBased.
	 * @param key
	 * @param value
	 * @return
	 */
	public Object putProperty( String key, char value, boolean currentOnly );

	/**
	 * Add a property which has as value a primitive byte.
	 * The previous value is returned if the name was already in the PBased.
	 * @param key
	 * @param value
	 * @return
	 */

	public Object putProperty( String key, byte value );

	/**
	 * Add a property which has as value an instance of java.lang.Byte.
	 * The previous value is returned if the name was already in the PBased.
	 * @param key
	 * @param value
	 * @return
	 */

	public Object putProperty( String key, byte value, boolean currentOnly );

	/**
	 * Add a property which has as value a primitive short.
	 * The previous value is returned if the name was already in the PBased.
	 * @param key
	 * @param value
	 * @return
	 */

	public Object putProperty( String key, short value );

	/**
	 * Add a property which has as value an instance of java.lang.Short.
	 * The previous value is returned if the name was already in the PBased.
	 * @param key
	 * @param value
	 * @return
	 */
	public Object putProperty( String key, short value, boolean currentOnly );

	/**
	 * Add a property which has as value a primitive int.
	 * The previous value is returned if the name was already in the PBased.
	 * @param key
	 * @param value
	 * @return
	 */

	public Object putProperty( String key, int value );

	/**
	 * Add a property which has as value an instance of Integer.
	 * The previous value is returned if the name was already in the PBased.
	 * @param key
	 * @param value
	 * @return
	 */
	public Object putProperty( String key, int value, boolean currentOnly );

	/**
	 * Add a property which has as value a primitive long.
	 * The previous value is returned if the name was already in the PBased.
	 * @param key
	 * @param value
	 * @return
	 */

	public Object putProperty( String key, long value );

	/**
	 * Add a property which has as value an instance of java.lang.Long.
	 * The previous value is returned if the name was already in the PBased.
	 * @param key
	 * @param value
	 * @return
	 */
	public Object putProperty( String key, long value, boolean currentOnly );

	/**
	 * Add a property which has as value a primitive float.
	 * The previous value is returned if the name was already in the PBased.
	 * @param key
	 * @param value
	 * @return
	 */

	public Object putProperty( String key, float value );

	/**
	 * Add a property which has as value an instance of java.lang.Float.
	 * The previous value is returned if the name was already in the PBased.
	 * @param key
	 * @param value
	 * @return
	 */
	public Object putProperty( String key, float value, boolean currentOnly );

	/**
	 * Add a property which has as value a primitive double.
	 * The previous value is returned if the name was already in the PBased.
	 * @param key
	 * @param value
	 * @return
	 */

	public Object putProperty( String key, double value );

	/**
	 * Add a property which has as value an instance of java.lang.Double.
	 * The previous value is returned if the name was already in the PBased.
	 * @param key
	 * @param value
	 * @return
	 */
	public Object putProperty( String key, double value, boolean currentOnly );

	/**
	 * Place a PropertyElement in the PBased
	 * @param element
	 * @return
	 */
	public PropertyElement putPropertyElement( PropertyElement element );

	/**
	 * Remove a property from the PBased.
	 *
	 * @param key
	 *            String - the name of the entry to remove.
	 */
	public void removeProperty( String key );

	/**
	 * Set the properties for this object. Use this method if you have a PBased.
	 * This method should only be used by the public method of PBased
	 * implementations.
	 *
	 * @param props
	 *            the properties to set.
	 */
	public void setProperties( PBased props );

	/**
	 * Set the properties and overide default values for this object. Use this
	 * method if you have a PBased. This method should only be used by the
	 * public method of PBased implementations.
	 *
	 * @param props
	 *            the properties to set.
	 */
	public void setOverridingProperties( PBased props );
}
