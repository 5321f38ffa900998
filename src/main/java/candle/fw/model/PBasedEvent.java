package candle.fw.model;

import candle.fw.util.ListenerEvent;

import java.util.Enumeration;

/** <code>PBasedEvent</code> is the class of all event objects of the
 * <code>PBasedModel</code> class.
 *
 * @see ListenerEvent
 */
public class PBasedEvent extends ListenerEvent
                         implements PBased
{
    public static final String copyright = "Licensed Materials-Property of Examplesoft\n5724-C04\nCopyright Examplesoft 1998,2021 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/Examplesoft";

    /**
     * Properties associated with the event
     */
    private MutablePBased properties = null;

    /**
     * Construct a <code>PBasedEvent</code> object.
     *
     * @param source The source of the event to be delivered.
     */
    public PBasedEvent(Object source)
		{
			// The call to super must come first, so the null check follows it; a null source still
			// ends construction with an exception.
			super(source);
			if (source == null)
				throw new NullPointerException();
			// Each event gets its own empty PropertySet, so properties is never null after
			// construction.
			properties = new PropertySet();
		}

    /**
     * Construct a <code>PBasedEvent</code> object.
     *
     * @param source The source of the event to be delivered.
     * @param properties Properties associated with the event
     */
    public PBasedEvent(Object source, MutablePBased properties)
		{
			super(source);
			if (source == null || properties == null)
				throw new NullPointerException();
			// The given set is stored by reference. Changes made through the event and through the
			// caller's set are the same changes.
			this.properties = properties;
		}

/*=============================================================================
 * PBASED INTERFACE
 *===========================================================================*/
    /**
     * Implements method of PBased interface.  Does not support
     * environment-specific property handling.
     *
     * @param propertyName Specifies the property to retrieve.
     *
     * @return A reference to the value of the identified property.
     *         Returns <code>null</code> if the property is not defined.
     */
    public Object getProperty(String propertyName)
		{
			// A property that is not defined returns null, the same as a property whose value is
			// null.
			PropertyElement propertyElement = getPropertyElement(propertyName);
			return (propertyElement != null)
				? propertyElement.getValue() : null;
		}

    /**
     * Implements method of PBased interface.  Does not consider
     * environment-specific property handling.
     *
     * @param propertyName Specifies the property to retrieve.
     * @param dereference not used
     *
     * @return A reference to the value of the identified property.
     */
    public Object getProperty(String propertyName, boolean dereference)
		{
			return getProperty(propertyName);
		}

    /**
     * Implements method of PBased interface.  Does not consider
     * environment-specific property handling.
     *
     * @param propertyName defines the property to retrieve
     * @param defaultValue specifies the default value to return if
     *        the property is not defined
     *
     * @return A reference to the requested value.
     */
    public Object getProperty(String propertyName, Object defaultValue)
		{
			PropertyElement propertyElement = getPropertyElement(propertyName);
			return (propertyElement != null)
				? propertyElement.getValue() : defaultValue;
		}

    /**
     * Implements method of PBased interface.  Does not reference
     * environment properties.
     *
     * @param propertyName defines the property to retrieve
     * @param defaultValue specifies the default value to return if
     *        the property is not defined
     * @param dereference not used
     *
     * @return A reference to the requested value.
     */
    public Object getProperty(String propertyName,
							  Object defaultValue, boolean dereference)
		{
			return getProperty(propertyName, defaultValue);
		}

    /**
     * Implements method of PBased interface.  Does not reference
     * environment-specific default values.
     *
     * @param propertyName Specifies the property to retrieve.
     * @return Returns a reference to the <code>PropertyElement</code>
     *         that defines the requested property.
     */
    public PropertyElement getPropertyElement(String propertyName)
		{
			// Every PBased method delegates to properties without a null check, relying on the
			// constructors never leaving it null.
			return properties.getPropertyElement(propertyName);
		}

    /**
     * Sets the specified property.  Does not reference environment-specific
     * default values.
     *
     * @param propertyName  Specifies the property to set.
     * @param propertyValue Specifies the new value for the property.
     */
    public void putProperty(String propertyName, Object propertyValue)
		{
			properties.putProperty(propertyName, propertyValue);
		}

    /**
     * Implements method of PBased interface. Does not consider
     * environment-specific property handling.
     *
     * @return Number of properties
     */

    public int propertyCount()
		{
			return properties.propertyCount();
		}

    /**
     * Implements method of PBased interface. Does not reference
     * environment-specific default values. Does not reference
     * environment-specific properties.
     *
     * @param propertyName  Specifies the property to test.
     *
     * @return <code>true</code> if such a property exists,
     *         <code>false</code> otherwise.
     */

    public boolean containsProperty(String propertyName)
		{

			return properties.containsProperty(propertyName);
		}

    /**
     * Gets a list of property names for this object.
     *
     * @return Enumeration of property names for this object.
     */
    public Enumeration propertyNames()
		{
			return properties.propertyNames();
		}

    /**
     * Gets an enumeration of property elements for this object.
     *
     * @return Enumeration of property elements.
     */
    public Enumeration propertyElements()
		{
			return properties.propertyElements();
		}

    /**
     * Implements method of PBased interface.  Does not consider
     * environment-specific property handling.
     *
     * @return PBased properties of this <code>PBasedEvent</code>.
     */
    public PBased getProperties()
		{
			return properties;
		}

    /**
     * Returns the overriding properties of the properties of this event.
     *
     * @return Reference to the PBased object that defines the overriding
     *      properties of this <code>PBasedEvent</code> object, or null if this
     *      object has no properties.
     */
    public PBased getOverridingProperties()
		{
    	// This local variable hides the field. With the constructors shown, it is never null.
    	PBased properties = getProperties();
    	if (properties != null)
    		return properties.getOverridingProperties();
    	else
				return null;
		}
		
		//---------------------------------------------------------------------
		// O V E R R I D D E N    O B J E C T   M E T H O D S
		//---------------------------------------------------------------------
    /**
     * Overrides <code>hashCode()</code> to return the hash code of the
     * properties.
     *
     * @return The computed hash value
     */
    public int hashCode()
		{
			// The hash follows the property set, so events sharing one set hash the same, and the
			// hash changes when the set changes.
			return properties.hashCode();
		}
}
