package candle.fw.model;

import java.util.Enumeration;

/**
 * This generic exception is always associated with an ID, an error code,
 * and a brief English description of the fact that an atypical situation
 * occurred.
 */

public class PBasedException extends Exception implements PBased
{

  private MutablePBased properties = null;

    /**
     * Constructor
     *
     * @param s_code s_code. Error code.
     * @param  s_type s_type. Error type.
     * @param err_desc  err_desc. Description of error.
     * @param cause  cause. Throwable cause of the exception 
     */
        
    public PBasedException( int s_code, String s_type, String err_desc, Throwable cause)
    {
      // init must run before the setters, because each setter writes into properties.
      super(cause);
      init();
      // hashCode() delegates to properties, so the ID is taken from the still-empty set, before
      // code and description are stored. It is "PBE_hash" followed by that hash in decimal.
      setID(new StringBuffer("PBE_hash").append(hashCode()).toString());
      setCode(new Integer( s_code ));
      setDescription(err_desc);
      // The type is stored under this key directly, without the null filtering the setters apply.
      this.properties.putProperty("-2105", s_type);
    }

    /**
     * Constructor
     *
     * @param s_code s_code. Error code.
     * @param  s_type s_type. Error type.
     * @param err_desc  err_desc. Description of error.
     */
        
    public PBasedException( int s_code, String s_type, String err_desc )
    {
      init();
      setID(new StringBuffer("PBE_hash").append(hashCode()).toString());
      setCode(new Integer( s_code ));
      setDescription(err_desc);
      this.properties.putProperty("-2105", s_type);
    }

    /**
     * Constructor
     *
     * @param s_id  s_id. Set ID for PBased interface for this PBasedException
     * @param s_code  s_code. Error code.
     * @param err_desc  err_desc. Description of error.
     */
        
    public PBasedException( String s_id, Number s_code, String err_desc )
    {
      // Setters ignore null, so a null s_id, s_code or err_desc simply leaves that property unset.
      init();
      setID(s_id);
      setCode(s_code);
      setDescription(err_desc);
    }

    /**
     * Constructor
     *
     * @param properties properties. PropertySet for this PBasedException.
     */
    public PBasedException( MutablePBased properties )
    {
      // init is skipped. A null argument makes the getters for ID, code and description return
      // null, while the other PBased methods and hashCode throw NullPointerException.
      this.properties = properties;
    }

    /**
     * Constructor
     */
    public PBasedException()
    {
      init();
    }

    /**
     * Initializer
     */
    public void init()
    {
      // Calling init again replaces the whole property set, discarding ID, code and description.
      properties = new PropertySet();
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
        PropertyElement pe = getPropertyElement(propertyName);
        return (pe != null)? pe.getValue() : null;
    }

    /**
     * Implements method of PBased interface.  Does not support
     * environment-specific property handling.
     *
     * @param key Specifies the property to retrieve.
     * @param dereference not used
     *
     * @return A reference to the value of the identified property.
     */
    public Object getProperty(String key, boolean dereference)
    {
        return getProperty(key);
    }

    /**
     * Returns the ID property, or null if there are no properties.
     */      
    public String getID()
    {
        // Reads the same key that setID writes.
        if (properties != null)
            return (String)properties.getProperty("-1020");
        else return null;
    }

    /**
     * Returns the error code property, or null if it is not a Number.
     */
    public Number getCode()
    {
        if (properties != null) {
          // A value under the code key that is not a Number reads as null.
          Object num = properties.getProperty("-2101a");
          if (num instanceof Number)
            return (Number)num;
          else return null;
        }
        else return null;
    }

    /**
     * Returns the description property, or null if there are no properties.
     */
    public String getDescription()
    {
        // The cast throws ClassCastException if something other than a String was stored under
        // this key.
        if (properties != null)
            return (String)properties.getProperty("-2102");
        else return null;
    }

    /**
     * @param propertyName defines the property to retrieve
     * @param defaultValue value returned if the property is not defined
     *
     * @return A reference to the requested value.
     */
    public Object getProperty(String propertyName, Object defaultValue)
    {
        PropertyElement pe = getPropertyElement(propertyName);
        return (pe != null)? pe.getValue() : defaultValue;
    }

    /**
     * @param key Specifies the property to retrieve.
     * @param defaultValue value returned if the property is not defined
     * @param dereference not used
     *
     * @return A reference to the requested value.
     */
    public Object getProperty(String key, Object defaultValue, boolean dereference)
    {
        return getProperty(key, defaultValue);
    }

    /**
     * Implements method of PBased interface.  Does not reference
     * environment-specific default values.
     *
     * @param key Specifies the property to retrieve.
     *
     * @return A reference to the <code>PropertyElement</code>
     *         that defines the requested property.
     */

    public PropertyElement getPropertyElement(String key)
    {
        return properties.getPropertyElement(key);
    }

    /**
     * Sets the specified property. Does not reference environment-specific
     * default values.
     *
     * @param key Property key
     * @param value Property value
     */
    public void putProperty(String key, Object value)
    {
        properties.putProperty(key, value);
    }

    /**
     * Sets the ID property if the value is not null.
     */
    public void setID(String eid)
    {
        // Null is ignored, so any existing ID is kept.
        if (eid != null) {
          properties.putProperty("-1020", eid);
        }
    }

    /**
     * Sets the error code property if the value is not null.
     */
    public void setCode (Number s_code)
    {
        if (s_code != null)
          properties.putProperty("-2101a", s_code);
    }

    /**
     * Sets the description property if the value is not null.
     */
    public void setDescription(String err_desc)
    {
        if (err_desc != null)
          properties.putProperty("-2102", err_desc);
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
     * @param  propertyName Specifies the property to test.
     *
     * @return <code>true</code> if such a property exists,
     *         <code>false</code> otherwise.
     */

    public boolean containsProperty(String propertyName)
    {
        return properties.containsProperty(propertyName);
    }

    /**
     * Returns enumeration of all the properties in the PropertySet.
     *
     * @return Enumeration of property names in the PropertySet.
     */

    public Enumeration propertyNames()
    {
        return properties.propertyNames();
    }

    public Enumeration propertyElements()
    {
        return properties.propertyElements();
    }

    /**
     * Implements method of PBased interface.  Does not consider
     * environment-specific property handling.
     *
     * @return PBased properties of this <code>PBasedException</code>.
     */
    public PBased getProperties()
		{
					return properties;
		}

    /**
     * Returns the overriding properties of the properties of this exception.
     *
     * @return Reference to the PBased object that defines the overriding
     *      properties of this object, or null if this
     *      object has no properties.
     */
    public PBased getOverridingProperties()
		{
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
      // The hash changes whenever the properties change.
      return properties.hashCode();
  }
  
    /**
     * @return Returns dump string of exception.
     */
    public String toString() {
      // Missing parts print as "null".
      StringBuffer buff = new StringBuffer("PBasedException[Object ID=");
      buff.append(this.getID()).append(", Error Code=").append(this.getCode()).append(", Text: ")
        .append(this.getDescription()).append("]");
      return buff.toString();
    }
}
