package candle.fw.model;

import candle.fw.properties.FW_Properties;
import candle.fw.resources.KfwBundle;
import candle.fw.util.ConditionalEnumerationFix;
import candle.fw.util.FailedOperationException;
import candle.fw.util.NamedValue;
import candle.kjr.JR_Utility;
import candle.kjr.util.Typed;

import com.objectspace.jgl.HashSet;
import com.objectspace.jgl.Pair;
import com.objectspace.jgl.UnaryPredicate;

import java.util.BitSet;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 *
 * A PropertySet is a container of <code>PropertyElements</code>.
 * The purpose of this class is to be used to model
 * a Properties container.
 * 
 * <p>Each <code>PropetyElement</code> contains a name, a value, and a
 * <code>BitSet</code> of options which are set according the unique
 * characteristics of the <code>PropertyElement</code>.
 * 
 * @see PropertyElement
 * @see MutablePBased
 * @see PBased
 */

public class PropertySet implements MutablePBased, Model, NamedValue, Typed
{
    public static final String copyright =
		"Licensed Materials-Property of IBM\n" +
		"5724-C04\n" +
		"Copyright IBM Corp 1998,2021 All Rights Reserved\n"+
		"US Govt Users Restricted Rights-Use,duplication or\n" +
		"disclosure restricted by GSA ADP Schedule Contract w/IBM Corp";

    /** The default capacity of a PropertySet */
    public static final int DEFAULT_CAPACITY = 23;
    /** The default load factor of a PropertySet */
    public static final float DEFAULT_LOAD_FACTOR = 0.75F;

    /** Path delimeter when a property value is PBased.  */
    public static final String PATH_DELIM = "/";

    //PropertyElement
    private HashSet set;
    private transient PropertySet overridingProperties;
    private static final long serialVersionUID = 0x40000L;

    /**
     * Constructs a new and empty PropertySet.
     * @param capacity The inital capacity 
     * @param loadFactor The inital load factor
     * @exception IllegalArgumentException if capacity is <=0, or loadFactor is <=0
     */

    public PropertySet ( int capacity, float loadFactor)
  {
    // Both bounds are checked here because the backing HashSet is sized from them; a zero capacity
    // or a zero or negative load factor is rejected before any storage exists.
    if (capacity <= 0 || (loadFactor <= 0)) throw new IllegalArgumentException();
    // Elements are compared with JR_Utility.EqualTo and the false flag is passed so the set holds
    // one PropertyElement per key; lookups rely on that single match per name.
    set = new HashSet(JR_Utility.EqualTo,false, capacity, loadFactor);
  }

    /**
     * Constructs a new and empty PropertySet.
     * @param capacity The inital capacity 
     * @exception IllegalArgumentException if capacity is <=0
     */

  public PropertySet ( int capacity)
  {
    this(capacity,DEFAULT_LOAD_FACTOR);
  }

    /**
     * Constructs a PropertySet with contents taken from another PropertySet.
     * A deep copy is made.
     * @param set The PropertySet containing the elements to be copied
     */
  public PropertySet ( PropertySet set)
  {
	// The copy constructors skip the capacity constructor, so the backing set comes only from
	// copy(); if the source's set is null this instance is left with no set at all.
	copy(set,true);
  }


    /**
     * Constructs a PropertySet with contents taken from another PropertySet.
     * @param set The PropertySet containing the elements to be copied
     * @param deep boolean, true if a deep copy is to be made, otherwise false for a shallow copy
     */
  public PropertySet ( PropertySet set, boolean deep)
  {
	copy(set,deep);
  }


    /**
     * Constructs a new, empty PropertySet with <code>DEFAULT_CAPACITY</code> 
     * and <code>DEFAULT_LOAD_FACTOR</code>.
     */
  public PropertySet ()
  {
    this(DEFAULT_CAPACITY,DEFAULT_LOAD_FACTOR);
  }

    /**
     * Returns the value of the property with the specified name in this
     * PropertySet  If this PropertySet does not contain the specified property,
     * <code>null</code> returned.
     * @param name The name of the desired property.
     * @return The value fo the property.
     */
  public Object getProperty(String name)
  {
		PropertyElement el = getPropertyElement(name);
		if (el != null) return el.getValue();
		else return null;
  }


    /**
     * Returns the value of the property with the specified name.  If
     * <code>isOverriding</code> is true and overriding properties are set, they
     * are searched first; otherwise, or if they do not hold the property, this
     * PropertySet is searched.
     * @param name The name of the desired property.
     * @param isOverriding true to look in the overriding properties first
     * @return The value of  the property.
     */

  public Object getProperty(String name, boolean isOverriding)
  {
	Object retVal = null;
	// Overriding properties win only when the caller asks for them; a null found there falls
	// through to this set, so an overriding layer cannot hide a property by omitting it.
	if (isOverriding && overridingProperties != null)
		retVal = overridingProperties.getProperty(name);
	if (retVal == null)
		retVal = getProperty(name);
	return retVal;
  }

	public Object getProperty(String name, Object defaultVal)
	{
		PropertyElement el = getPropertyElement(name);
		if (el != null) return el.getValue();
		else return defaultVal;
	}

    /**
     * Returns the value of the property with the specified name in this
     * PropertySet.  If this PropertySet does not contain this property, the
     * specified <code>defaultValue</code> is returned.
     * @param name The name of the desired property.
     * @param defaultValue The devault value to return of this when property is not found.
     * @return The value of  the property.
     */
	public Object getProperty(String name, Object defaultValue, boolean doOverridden)
	{
		Object retVal = null;
		
		// The overriding set is searched without the default, so retVal is null when it does not
		// hold the property and this set's own value is consulted next.
		if (doOverridden && overridingProperties != null)
		{
			retVal = overridingProperties.getProperty(name, null, doOverridden);
		}
	
		// This fallback runs when overriding is off or absent, or when the overriding set has no
		// such property.
		if ( retVal == null )
			retVal = getProperty(name, defaultValue);
			
		return retVal; 
	}
	

    /**
     * Returns a <code>PropertyElement</code> with the specified name from this
     * PropertySet.  If this PropertySet does not contain this
     * <code>PropertyElement</code>, null is returned.
     * @param name The name of the desired <code>PropertyElement</code>.
     * @return The <code>PropertyElement</code> with the specified name, or null
     * @exception NullPointerException if name is null.
     */
  public PropertyElement getPropertyElement ( String name )
  {
  	if (name == null) throw new NullPointerException();
 	PropertyElement ref = null;
 	// A temporary probe element carrying only the name is built so the set can be searched by
 	// name; its value does not take part in the match.
 	PropertyElement e = PropertyElement.make(name,void.class); // search in place using noop String.
    ref = (PropertyElement)set.get ( e );
    // The probe is handed back to PropertyElement once the lookup is done, so it must not be kept
    // or returned past this point.
    PropertyElement.release(e);
    return ref;    
  }


    /**
     * <p>
     * Inserts a property with the specified name and value into this property
     * set.  
     * </p><p>
     * If a <code>PropertyElement</code> with the specified is already
     * contained in this property set, the new value overwrites the value of the
     * existing <code>PropertyElement</code>.
     * </p><p>
     * If insertion of the property is succesfull, a value of <code>null</code> is
     * returned; otherwise the value of the previousley existing property is
     * returned.  A <code>IllegalAcess</code> exception is thrown if the property being
     * modified is read-only.
     * </p>
     * @param name The name of the property to be inserted.
     * @param value The new value of this property.
     * @return The previous value of the name/value pair, or <code>null</code>
     * @exception ClassCastException if class of name, is not compatible to the
     * class of elements already contained in this PropertySet.
     * @exception IllegalAccessError if property is read-only
     * 
     * @see MutablePBased
     */

  public Object putProperty ( String name, Object value )
  {
  	Object retVal = null;
  	if (name == null) throw new NullPointerException("name is null");
  	if ( value == null )
  		throw new NullPointerException("value for name " + name + " is null");	

	// isPropertyPath always returns false, so the path branch is never taken and names containing
	// PATH_DELIM are stored as plain keys.
	if ( isPropertyPath(name))
	{
		retVal = putPropertyWithPath(name, value);
	}
	else
	{
		PropertyElement el = getPropertyElement(name);
		if (el != null)		// element exists
		{
			// Attribute 2 marks a read-only element; the check comes before getValue and setValue
			// so a rejected write leaves the old value untouched.
			if (el.hasAttribute(2)) // read-only
				throw new IllegalAccessError("Property "+ name + " cannot be modified");
			retVal = el.getValue();
			// The existing element is updated in place, so its attributes survive the new value
			// and any holder of the element sees the change.
			el.setValue(value);
 		}
		else
		{
		    // A new element starts with default attributes, and null is returned because there was
		    // no previous value.
		    set.put ( new PropertyElement(name,value));
		}
	}
	return retVal;
  }


	/**
	 * Same as putProperty ( String, Object ), except boolean
	 */
  public Object putProperty ( String name, boolean value)
  {
    return putProperty(name,Boolean.valueOf(value));
  }

      /**
     * Same as putProperty ( String, Object, boolean ), except boolean
     */
  public Object putProperty ( String name, boolean value, boolean isOverriding)
  {
    return putProperty(name,Boolean.valueOf(value),isOverriding);
  }


	/**
	 * Same as putProperty ( String, Object ), except char
	 */
  public Object putProperty ( String name, char value)
  {
    return putProperty(name,new Character(value));
  }

      /**
     * Same as putProperty ( String, Object, boolean ), except char
     */
  public Object putProperty ( String name, char value, boolean isOverriding)
  {
    return putProperty(name,new Character(value),isOverriding);
  }

	/**
	 * Same as putProperty ( String, Object ), except byte
	 */
  public Object putProperty ( String name, byte value)
  {
    return putProperty(name,new Byte(value));
  }

      /**
     * Same as putProperty ( String, Object, boolean ), except byte
     */
  public Object putProperty ( String name, byte value, boolean isOverriding)
  {
    return putProperty(name,new Byte(value),isOverriding);
  }

  /**
     * Same as putProperty ( String, Object ), except short
     */
  public Object putProperty ( String name, short value)
  {
    return putProperty(name,new Short(value));
  }

    /**
     * Same as putProperty ( String, Object, boolean ), except short
     */
  public Object putProperty ( String name, short value, boolean isOverriding)
  {
    return putProperty(name,new Short(value),isOverriding);
  }

	/**
	 * Same as putProperty ( String, Object ), except int
	 */
  public Object putProperty ( String name, int value)
  {
    return putProperty(name,new Integer(value));
  }

      /**
     * Same as putProperty ( String, Object, boolean ), except int
     */
  public Object putProperty ( String name, int value, boolean isOverriding)
  {
    return putProperty(name,new Integer(value),isOverriding);
  }

	/**
	 * Same as putProperty ( String, Object ), except long
	 */
  public Object putProperty ( String name, long value)
  {
    return putProperty(name,new Long(value));
  }

      /**
     * Same as putProperty ( String, Object, boolean ), except long
     */
  public Object putProperty ( String name, long value, boolean isOverriding)
  {
    return putProperty(name,new Long(value),isOverriding);
  }

	/**
	 * Same as putProperty ( String, Object ), except float
	 */
  public Object putProperty ( String name, float value)
  {
    return putProperty(name,new Float(value));
  }

      /**
     * Same as putProperty ( String, Object, boolean ), except float
     */
  public Object putProperty ( String name, float value, boolean isOverriding)
  {
    return putProperty(name,new Float(value),isOverriding);
  }

	/**
	 * Same as putProperty ( String, Object ), except double
	 */


  public Object putProperty ( String name, double value)
  {
    return putProperty(name,new Double(value));
  }

      /**
     * Same as putProperty ( String, Object, boolean ), except double
     */
  public Object putProperty ( String name, double value, boolean isOverriding)
  {
    return putProperty(name,new Double(value),isOverriding);
  }

    /**
     * Inserts the <code>PropertyElement</code> into this PropertySet.  If a
     * <code>PropertyElement</code> with the same name is already contained in
     * this PropertySet, the specified <code>PropertyElement</code> overwrites
     * the existing <code>PropertyElement</code>.  Returns null if the
     * <code>PropertyElement</code> is successfuly added to this PropertySet.  If
     * a <code>PropertyElement</code> already exists, and is successfully
     * replaced, then the existing <code>PropertyElement</code> is returned in
     * place of null.  If the <code>PropertyElement</code> was not added because
     * it is read-only, an <code>IllegalAccessError</code> is thrown.
     * @param element The <code>PropertyElement</code> to be inserted.
     * @return The existing PropertyElement, or null
     * @exception NullPointerException if PropertyElement is null.
     * @exception IllegalAccessError if PropertyElement is read-only
     */

  public PropertyElement putPropertyElement ( PropertyElement element)
  {
  	if ( element == null ) throw new NullPointerException();
    PropertyElement retVal = null;
  
    // The incoming element is looked up by its name; the element already stored is what gets
    // returned, not the one passed in.
    retVal = (PropertyElement)set.get(element);
    if (retVal != null)
    {
		// The read-only check uses the stored element's attribute 2, and put then swaps in the
		// caller's element with whatever attributes it carries.
		if (retVal.hasAttribute(2)) throw new IllegalAccessError("Property "+ element.getName() + " cannot be modified");
		set.put(element);
    }
    else
	    set.put ( element);    
    
    return retVal;
  }

    /**
     * Add the properties contained in the specified PBaseD into this PropertySet.
     * If one of the properties already exists, it is replaced.
     * If the specified PBaseD contains other instances of read-only properties,
     * or properties which have same name as properties contained in this PropertySet,
     * then these properties are simply replaced with the properties of
     * the specified PBased, even if they are read-only.
     * @param  properties Those properties to add to this PropertySet
     * @return A refernce to this PropertySet, for chaining.
     */
  public PropertySet addProperties ( PBased properties )
  {
	// Despite its description, this replaces the backing set with a union built by getUnion, so
	// the argument must expose a PropertySet through getProperties().
	return setUnion(properties);
  }

  /**
   * NOT TO BE USED.  Use AddProperties instead.
   */

  public PropertySet getUnion(PBased properties)
  {
  	if (properties == null) throw new NullPointerException();
  	PropertySet retVal = null;
	// Only the PropertySet returned by getProperties() is merged; any other PBased is rejected
	// with IllegalArgumentException rather than read property by property.
	PBased x = properties.getProperties();
    if (x instanceof PropertySet)
    {
    	retVal = new PropertySet();
    	// The result owns a fresh set from HashSet.union; neither source set is modified here.
    	retVal.set = set.union(((PropertySet)x).set);
    }
    else
    {
    	throw new IllegalArgumentException("Specified argument does not contain PropertySet");
    }
    return retVal;
  }
  /**
   * NOT TO BE USED.  Use AddProperties instead.
   */
  public PropertySet setUnion(PBased properties)
  {
  	PropertySet tmp = getUnion(properties);
  	// The union replaces the backing set outright, so anyone holding the old set no longer shares
  	// it with this PropertySet.
  	if (tmp != null) set = tmp.set;
  	return this;	
  }

	/**
	 * Determines if the named property has the specified <code>IPropertyElementAttribute</code>
	 * @param name The name of the property to be queried
	 * @param attr One of the IPropertyElementAttribute-described constants (firstIPropertyElementElementAttribute-lastIPropertyElementElementAttribute)
	 * @return true if the property has the specified attribute, otherwise false.
	 * @throws NullPointerException if name is null.
	 * @throws NoSuchElementException if this PropertySet does not contain a property with the name <code>name</code>.
	 * @see IPropertyElementAttribute
	 */
	public boolean propertyHasAttribute(String name, int attr)
	{
		if (name == null) throw new NullPointerException();
		PropertyElement el = getPropertyElement(name);
		if (el != null)
			return el.hasAttribute(attr);
		else
			throw new NoSuchElementException("Specified property: "+name+" not found.");
	}

    /**
     * Assigns the specified <code>BitSet</code> of attributes to the specified property. 
     * @param name The name of the property to be modified
     * @param attrs The attributes to be assigned to the property
     * @throws NullPointerException if name is null.
     * @throws NoSuchElementException if this PropertySet does not contain a property with the name <code>name</code>.
     * @see candle.fw.model.IPropertyElementAttribute
     */
	public void setPropertyAttributes(String name, BitSet attrs)
	{
		if (name == null) throw new NullPointerException();
		PropertyElement el = getPropertyElement(name);
		if (el != null)
			el.setAttributes(attrs);
		else
			throw new NoSuchElementException("Specified property: "+name+" not found.");
	}

        /**
         * Assigns the specified <code>PropertyElementAttribute</code>  to the
         * named property element.
         * @param attr The integer -described attribute
         * @see #propertyHasAttribute
         */

	public void setPropertyAttribute( String name, int attr)
	{
		if (name == null) throw new NullPointerException();
		PropertyElement el = getPropertyElement(name);
		if (el != null)
			 el.setAttribute(attr);
		else
			throw new NoSuchElementException("Specified property: "+name+" not found.");
	}

    /**
     * Removes the specified <code>PropertyElementAttribute</code>  from the
     * named property element.
     * @param attr The integer -described attribute
     * @see #propertyHasAttribute
     */

	public void removePropertyAttribute( String name,int attr)
	{
		if (name == null) throw new NullPointerException();
		PropertyElement el = getPropertyElement(name);
		if (el != null)
			el.removeAttribute(attr);
		else
			throw new NoSuchElementException("Specified property: "+name+" not found.");
	}
    /**
     * Resets the set of attributes of the named PropertyElement to the default.
     * @see #propertyHasAttribute
     */

  public void resetPropertyAttributes(String name)
  {
		if (name == null) throw new NullPointerException();
		PropertyElement el = getPropertyElement(name);
		// A null attribute set is how the element is told to return to its default attributes.
		if (el != null)
			el.setAttributes(null);
		else
			throw new NoSuchElementException("Specified property: "+name+" not found.");
  }

     /**
      * If this PropertySet contains the specified property element, it is removed from the
      * property set.  If the property element cannot be removed, an IllegalAccessError is thrown.
      */

   public void removeProperty ( String name )
  {
    if (name == null) throw new NullPointerException();
    if ( isPropertyPath(name))
    {
    	removePropertyWithPath(name);
    }
    else
    {
    	PropertyElement el = getPropertyElement(name);
    	if (el != null)
    	{
    		// Attribute 3 marks an element that may not be removed; a missing name is silently
    		// ignored, but a protected one throws.
    		if (el.hasAttribute(3)) // not removable
    			throw new IllegalAccessError("Property "+ name + " cannot be removed");
    		// A fresh probe element is built for removal, and the count of 1 removes at most the
    		// one entry with that name.
    		set.remove(PropertyElement.make(name,void.class),1); //given value used for hash calc
    	}
    } 
  
  }

  /**
   * Removes all mappings from this PropertySet.  Clears this PropertySet of
   * its contents.
   */

  public void removeAllProperties ()
  {
    set.clear();
  }

    /**
      * Calls getProperty, helper for NamedValue,  Returns null if a <code>PropertyElement</code>
      * with the specified name is not contained in this PropertySet.
      * @param name  The name of the desired <code>PropertyElement</code>.
      * @return The <code>Object</code> value of the associated <code>PropertyElement</code>, or null
      */

 public Object getValue ( String name )
 {
   // The overriding flag is passed as true, but the two-argument overload ignores it, so
   // overriding properties are never consulted here.
   return getValue(name,true);
 }

  /**
    * Calls getProperty, helper for NamedValue,  Overriding props not supported.  This routine simply
    *  calls getProperty with the specified name.
    * @param name  The name of the desired <code>PropertyElement</code>.
    * @return The <code>Object</code> value of the associated <code>PropertyElement</code>, or null
    */

 public Object getValue ( String name , boolean isOverriding)
 {
   return getProperty(name);
 }

  /**
   * Calls putProperty, helper for NamedValue, Inserts a
   * <code>PropertyElement</code> into this PropertySet.  If a
   * <code>PropertyElement</code> with the same name is already contained in
   * this PropertySet, the new value overwrites the value of the existing
   * <code>PropertyElement</code>.
   * @param name  The name of the <code>PropertyElement</code> to be inserted.
   * @param value The value of the <code>PropertyElement</code> to be inserted.
   * @return The previous value of the name/value pair, or <code>null</code>
   */
  public Object putValue ( String name, Object value )
  {
    return putProperty(name,value);
  }

    /**
     * Returns a <code>Class</code> object which represents the class of the
     * value of the named property.  Returns null if there is no such property.
     * @param name The name of the property to be queried
     * @return a <code>Class</code> object representing the class of the 
     * element associated with the specified <code>PropertyElement</code>.
     */

  public Class getType ( String name )
  {
    Object x = getProperty(name);
    if (x != null) 
    {
      return x.getClass();
    }
    else
    {
      return null;
    }
  }

	/**
	* Returns the RST Model name associated with this PropertySet.
        * @return the type of this model, represented as a string
	*/
  public String getType()
  {
    // "-1021A" is tried first and "-1021" only when it is absent; either value is cast to String,
    // so a non-String value throws ClassCastException.
    String type = (String)getProperty("-1021A");
    if ( type == null )
        type = (String)getProperty("-1021");
        
    return type; 
  }

    /**
     * Returns the number of property elements in this PropertySet.
     * @return the number of property elements in this PropertySet
     */

  public int size()
  {
    return set.size();
  }


  /**
   * Returns true if this PropertySet contains no mappings.
   * @return true if this PropertySet contains no mappings.
   */

  public boolean isEmpty()
  {
    return set.isEmpty();
  }

    /**
     * Returns true if this PropertySet contains a PropertyElement with 
     * with the specified name.
     * @param name The name to be queried to determine containment
     * @return true if this PropertySet contains this Element, otherwise false
     */

  public boolean containsProperty ( String name )
  {
	return (getPropertyElement(name) != null);
  }

	/**
	 * Returns the number of properties in this PropertySet
	 */

  public int propertyCount()
  {
    return this.size();
  }

    /**
     * Returns an enumeration of name pairs for the non-private properties
     * contained in this PropertySet.  Returns an empty Enumeration if this
     * PropertySet is empty.
     * @return an Enumeration of <code>Pair</code>s of property names
     */
  public Enumeration propertyDisplayNames ()
  {
    PropertyElement el;
    // Capacity is taken from the current size because at most every element is added once.
    Vector v = new Vector(set.size()); // point initial capacity to size of table
    if ( set.size() > 0 )
    {
      Enumeration e = set.elements();
      while ( e.hasMoreElements() )
      {
        el = (PropertyElement)e.nextElement();
        // Private elements and names in the exclusion list are left out; each Pair holds the name
        // twice.
        if ( !isPrivate(el) )
        {
          Pair p = new Pair(el.getName(), el.getName());
            v.addElement(p);
        }
      }
    }
    return v.elements();
  }

/**
 * Determines if the specified <code>PropertyElement</code> is private or should
 * be filtered out of the list of context properties.  The standard list of
 * filtered context properties is contained in
 * <code>FW_Properties.EXCLUDE_FROM_CONTEXT</code>.
 */
private boolean isPrivate(PropertyElement eArg)
{
	boolean retVal = false;
    // Attribute 1 marks a private property, which is always excluded regardless of its name.
    if ( eArg.hasAttribute(1)) // private property
    {
    	retVal = true;
    }
	else
	{
		String[] propsToRemove = FW_Properties.EXCLUDE_FROM_CONTEXT;
		for ( int i = 0; i < propsToRemove.length; i++ ) 
		{
			// A null name counts as private; otherwise a name matching any EXCLUDE_FROM_CONTEXT
			// entry or the bundle string "KFWf001" is excluded.
			String pName = eArg.getName();
			if (pName == null) retVal = true;
			else if ( pName.equals(propsToRemove[i]) ||	pName.equals(KfwBundle.getBundle().getString("KFWf001") ))	
				retVal = true;          
		} 
	}
	return retVal;
}


  /**
   * Returns the names associated with values contained in theis PropertySet.
   * Returns an empty Enumeration if this PropertySet
   * is empty.
   * @return an Enumeration of the keys contained in this PropertySet
   */
  public Enumeration propertyNames ()
  {
	return propertyNames(false);
  }

  public Enumeration propertyNames(boolean includeAll)
  {
    Vector v = new Vector(set.size()); // point initial capacity to size of table
    PropertyElement el = null;
    if ( set.size() > 0 )
    {
      Enumeration e = set.elements();
      while ( e.hasMoreElements() )
      {
      	el = (PropertyElement)e.nextElement();
      	// With includeAll false, elements carrying attribute 1 are left out, matching the filter
      	// in propertyElements.
      	if (includeAll)
        	v.addElement(el.getName());
        else if (!el.hasAttribute(1))
	        v.addElement(el.getName());
      }
    }
    return v.elements();
  }

  /**
   * Returns an Enumeration of non-private PropertyElements contained in this
   * PropertySet.  Returns an empty Enumeration if there are no PropertyElements
   * contained in this PropertySet.
   * @return an Enumeration of PropertyElements contained in this PropertySet
   */

  public Enumeration propertyElements()
  {
  	Enumeration e = set.elements();
	// Iteration is lazy over the live backing set, and elements carrying attribute 1 are filtered
	// out as they are reached.
	return new ConditionalEnumerationFix(e,new UnaryPredicate()
	{
		public boolean execute(Object x)
		{
			return !((PropertyElement)x).hasAttribute(1);
		}
	});
  }

  /**
   * Determines if the receiver is the same as <code>x</code>.  Two
   * PropertySets are considered equal when they are the same object or
   * share the same underlying set of elements.
   * @param x The object to be compared with
   * @return A boolean indicating if the receiver is the same as x
   */

  public boolean equals(Object x)
  {
		// Equality means sharing the same backing set object, not holding equal contents; x must
		// be non-null or getClass() throws.
		if ( this == x ) return true;
		else if ( getClass() != x.getClass() ) return false;
		else  // cast x to same type
		{
		    if ( set == ((PropertySet)x).set )
				return true;
			else  return false;
		}
  }

  /**
   * Shallow clones a PropertySet
   */

  public Object clone()
     throws CloneNotSupportedException
  {
    Object retObj = null;
    try
    {
      // Any failure is swallowed and null is returned, so callers must check for null instead of
      // catching an exception.
      retObj = cloneShallow();
    }
    catch (Exception ex)
    {
    }

    return retObj;
  }

  /**
   * Shallow clones a PropertySet.
   */
  public Object cloneShallow()
      throws CloneNotSupportedException
  {
    PropertySet retObj = null;
    try
    {
      retObj = new PropertySet(this,false);
    }
    catch (Exception ex)
    {
    }
    return retObj;
  }

  /**
   * Deep clones a PropertySet.
   */
  public Object cloneDeep()
     throws CloneNotSupportedException
  {
    PropertySet retObj = null;
    try
    {
      retObj = new PropertySet(this,true);
    }
    catch (Exception ex)
    {
    }

    return retObj;
  }

    /**
     * Helper method for copy ctrs.  Makes the contents of this PropertySet the
     * same as *set.  Elements of *set carrying attribute 0 are left out of the
     * copy and put back into *set afterwards.
     */
	public void copy ( PropertySet set, boolean fDeepCopy )
	{
		if (set == null) throw new NullPointerException();

		// An uninitialised source leaves this instance's set unassigned and the method returns
		// without copying.
		if ( set.set == null ) return;
		
		Vector thinkPads = null;
		// Only non-private elements are scanned, so a private element carrying attribute 0 is
		// cloned along with the rest.
		Enumeration e = set.propertyElements();
		PropertyElement lp = null;
		
		if (e != null )
		{
			while (e.hasMoreElements())
			{
				lp = (PropertyElement)e.nextElement();
				
				// Elements with attribute 0 are taken out of the source before cloning so the copy
				// does not receive them; they are held in thinkPads until then.
				if ( lp.hasAttribute(0) )
				{
					if (thinkPads == null) thinkPads = new Vector();
					thinkPads.add(lp);
				}
			}
			// This goes through removeProperty, so a source element that also carries
			// attribute 3 throws IllegalAccessError partway through the copy.
			for (int i = 0; thinkPads != null && i < thinkPads.size(); i++)
				set.removeProperty(((PropertyElement)thinkPads.elementAt(i)).getName());
		}

		if (fDeepCopy)
		{
			// The source set is cloned only after the attribute-0 elements are removed; doing this
			// first would copy them too.
			this.set = (HashSet)ObjectCloneHelper.cloneDeep(set.set);
		}
		else
		{
			this.set = (HashSet)ObjectCloneHelper.cloneShallow(set.set);
		}
		// A null clone result is turned into FailedOperationException rather than being left as an
		// empty set.
		if (this.set == null) throw new FailedOperationException();
		if ( thinkPads != null  && thinkPads.size() > 0 )
		{
		    e = thinkPads.elements();
		    while ( e.hasMoreElements() )
		    {
			    lp = (PropertyElement)e.nextElement();
			    // The held elements go back into the source, not into this copy; a read-only
			    // duplicate now in the source would make this throw.
			    set.putPropertyElement(lp);    	
		    }
		}   
	}

  /**
   * Returns a String representation of this PropertySet object.  The format of
   * the string is inconstant and needs further refinement.
   * @return a String version of the receiver.
   */

  public String toString()
  {
    StringBuffer sb = new StringBuffer();

    // A header with class name and hash precedes the rows; private elements are not listed.
    sb.append("\n"+ getClass().getName() +"@"+Integer.toHexString(hashCode())+"\n");

    Enumeration e = propertyElements();
    PropertyElement pe = null;
    Object value = null;
    String ret = null;
    int strLen = 0;
    String pad ="                                         ";

    while ( e.hasMoreElements() )
    {
      pe = (PropertyElement)e.nextElement();
      ret = pe.getName();
      value = pe.getValue();
      strLen = ret.length();
      sb.append( ret.toString());
      // Names are padded to 21 columns; names longer than 19 get four spaces instead. For example,
      // a 5-character name gets 16 spaces.
      if ( strLen > 19) sb.append ( "    ");
      else sb.append ( pad.substring(0,21-strLen));
      ret = value.getClass().getName();
      strLen = ret.toString().length();
      sb.append ( value.getClass().getName().toString());
      // Type names are padded to 28 columns, or get four spaces past 26 characters, so value
      // columns line up for short names.
      if ( strLen > 26) sb.append ( "    ");
      else sb.append ( pad.substring(0,28-strLen));
      sb.append ( value.toString());
      sb.append ( "\n");
    }
    return sb.toString();
  }

  public PBased getProperties()
  {
	  return this;
  }

  public PBased getOverridingProperties()
  {
	  return overridingProperties;
  }

  public void setProperties(PBased aProperties)
  {
  	if (aProperties == null) throw new NullPointerException();
	if ( !(aProperties instanceof PropertySet ) )
		throw new IllegalArgumentException();
	// The backing set is shared with the argument, so later changes through either PropertySet are
	// seen by both.
	set = ((PropertySet)aProperties).set;
      
  }

  public void setOverridingProperties(PBased overridingProperties)
  {
	// A null argument clears the overriding layer; any non-PropertySet is rejected.
	if ((overridingProperties == null)||(overridingProperties instanceof PropertySet ))
		this.overridingProperties = (PropertySet) overridingProperties;
	else
		throw new IllegalArgumentException();
  }
  ///////////// Private methods for Interior Properties

  // Property path names are not recognized; always returns false
  static boolean isPropertyPath(String name)
  {
  	return false;
  }

  // Returns a Vector of the individual path names that form this compound path
  private static Vector parsePathForNames(String t)
  {
  	if (t == null) throw new NullPointerException();
  	Vector v = new Vector(3); //default start cap is 3
  	// Consecutive delimiters produce no empty tokens, so "a//b" yields two names.
  	StringTokenizer st = new StringTokenizer(t,PATH_DELIM);
  	while (st.hasMoreTokens())
  	{
  		v.addElement(st.nextToken());
  	}
  	return v;
  }

  // Returns a Vector of PropertyElement which correspond to, and
  // have the same size and index as, the tokens in this String.
  // Separator used in safe to search since PBased references are not Strings
  
  private Vector parsePathForElements(String t)
  {
  	if (t == null) throw new NullPointerException();
  	Vector v = null;
  	int i = 0;
  	Object obj = null;
  	
  	Vector names = parsePathForNames(t);
  	int nSize = 0;
  	PBased nextProps = null;
  	
  	if ((nSize = names.size()) != 0)
  	{
  		v = new Vector(nSize);
  		nextProps = this;
  		while (i < nSize)
  		{
  			// Each found value becomes the container searched for the next name; the loop stops at
  			// the first missing name, so the result may be shorter than the path.
  			obj = nextProps.getProperty((String)names.elementAt(i));
  			if (obj != null)
  			{
  				v.addElement(new PropertyElement((String)names.elementAt(i),obj));
				if (obj instanceof PBased)
				{
					nextProps = (PBased)obj;
				}
				else
				{
					// last path element is not required to be PBased
					if (i < (nSize - 1))
					{
						// Only the last path element may hold a non-PBased value; an earlier one
						// throws here.
						throw new IllegalArgumentException("Interior property value not PBased");
					}
				}

  			}
  			else
  				break;
  			i++;
  		}
  	}
  	// caller must check for zero vector size!
  	return v;
  }

  private Object putPropertyWithPath(String path, Object value)
  {
  	Object retVal = null;
  	Vector names = parsePathForNames(path);
  	Vector v = parsePathForElements(path);
  	int vSize = 0;
  	Object lastName;
  	if (v != null && ((vSize = v.size()) > 0))
  	{
  		lastName = names.elementAt(names.size() - 1);
  		PBased nextProperties = null;
  		
  		// With one element the value of the first element is the parent; with more, the
  		// second-to-last element's value holds the last name.
  		if (vSize == 1)
			nextProperties = (PBased)((PropertyElement)v.elementAt(0)).getValue();
  		else
			nextProperties = (PBased)((PropertyElement)v.elementAt(vSize - 2)).getValue();

		if ( nextProperties instanceof MutablePBased)
		{
			retVal = ((MutablePBased)nextProperties).putProperty((String)lastName,value);
		}
		else
			throw new IllegalArgumentException("Interior property value not MutablePBased");
  	}
  	else
  		throw new IllegalArgumentException("Invalid property path specification");
  	return retVal;
  }
private void removePropertyWithPath(String path)
{
	Vector v = parsePathForElements(path);
	int vSize = 0;

	if (v != null && ((vSize = v.size()) > 0))
	{
		if ( vSize == 1 )
		{
			// A single-element path is removed directly from this set by name.
			removeProperty(((PropertyElement)v.elementAt(0)).getName());
		}
		else
		{
			PBased pathParent =	(PBased)(((PropertyElement)v.elementAt(vSize - 2)).getValue());
			if (pathParent instanceof MutablePBased)
			{
				MutablePBased p =	(MutablePBased)pathParent;
				String lastName =	((PropertyElement)v.elementAt(vSize - 1)).getName();
				Object lastValue =	((PropertyElement)v.elementAt(vSize - 1)).getValue();
				// Removal goes through the parent's own removeProperty, so that container's
				// read-only and removal rules apply.
				p.removeProperty(lastName);			
			}
			else
				throw new IllegalArgumentException("Interior property value not MutablePBased");		
		}

	}
	else
	throw new IllegalArgumentException("Invalid property path specification");
}

/**
 * Inserts the property into the overriding properties when
 * <code>isOverriding</code> is true, creating them if needed; otherwise
 * inserts it into this PropertySet.
 *
 * @param name The name of the property to be inserted.
 * @param value The new value of this property.
 * @param isOverriding true to insert into the overriding properties
 * @return The previous value of the property, or <code>null</code>
 */
public Object putProperty(String name, Object value, boolean isOverriding) 
{
	Object ret = null;
	
	if (isOverriding)
	{
		// The overriding set is created on first use, so a put with isOverriding true always
		// succeeds in having a layer to write to.
		if (overridingProperties == null)
			overridingProperties = new PropertySet();
		
		ret = overridingProperties.putProperty(name, value);
	}
	else
	{
		ret = putProperty(name, value);
	}

	return ret; 
}
   
}
