package candle.fw.model;

import java.util.Enumeration;

/**
 * Read access to the named properties of a property-based object.
 * Properties are kept under string ids such as "-1020" (id), "-1021"
 * (type or class name) and "-1022" (name).
 *
 * @see MutablePBased
 * @see PropertyElement
 */
public interface PBased
{
	/**
	 * Returns the value of the named property, or null if it is not defined.
	 */
	public Object getProperty( String key );

	/**
	 * Returns the value of the named property, looking in the overriding
	 * properties first when <code>dereference</code> is true.
	 */
	public Object getProperty( String key, boolean dereference );

	/**
	 * Returns the value of the named property, or <code>defaultValue</code>
	 * if it is not defined.
	 */
	public Object getProperty( String key, Object defaultValue );

	/**
	 * Returns the value of the named property, or <code>defaultValue</code>
	 * if it is not defined, looking in the overriding properties first when
	 * <code>dereference</code> is true.
	 */
	public Object getProperty( String key, Object defaultValue, boolean dereference );

	/**
	 * Returns the element holding the named property, or null.
	 */
	public PropertyElement getPropertyElement( String key );

	/**
	 * Returns the number of properties.
	 */
	public int propertyCount();

	/**
	 * Returns true if the named property is defined.
	 */
	public boolean containsProperty( String key );

	/**
	 * Returns the names of the (non-private) properties.
	 */
	public Enumeration propertyNames();

	/**
	 * Returns the (non-private) <code>PropertyElement</code>s.
	 */
	public Enumeration propertyElements();

	/**
	 * Returns the object holding the properties.
	 */
	public PBased getProperties();

	/**
	 * Returns the overriding properties, or null if there are none.
	 */
	public PBased getOverridingProperties();
}
