package candle.fw.model;

import java.io.Serializable;
import java.util.BitSet;

/**
 * A named property value together with a <code>BitSet</code> of attributes.
 * Two elements are equal when their names are equal, so a set of elements
 * holds one element per name.
 * <p>
 * Attributes used by the framework: 0 not persisted (left out of copies),
 * 1 private (hidden from enumerations), 2 read-only, 3 not removable.
 *
 * @see PropertySet
 */
public class PropertyElement implements Serializable
{
	public static final String copyright =
	   "Licensed Materials-Property of Example Corp\n5724-C04\nCopyright Example Corp 1998,2021 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/Example Corp";

	private static final long serialVersionUID = 0x40000L;

	/** Most probe elements kept for reuse by make(). */
	private static final int POOL_SIZE = 16;

	/**
	 * Access to pool and pooled is guarded by synchronizing on this array; pooled is the count of
	 * filled slots, from 0 to POOL_SIZE.
	 */
	private static final PropertyElement[] pool = new PropertyElement[POOL_SIZE];

	private static int pooled = 0;

	private String name;

	private Object value;

	/** null means the default (no attributes). */
	private BitSet attributes;

	/**
	 * Constructs an element with default attributes.
	 */
	public PropertyElement( String name, Object value )
	{
		this(name, value, null);
	}

	/**
	 * Constructs an element with the given attributes; the bits are copied.
	 */
	public PropertyElement( String name, Object value, BitSet attributes )
	{
		this.name = name;
		this.value = value;
		setAttributes(attributes);
	}

	/**
	 * Returns an element for the given name and value, reusing one handed
	 * back through release() when there is one.
	 */
	public static PropertyElement make( String name, Object value )
	{
		PropertyElement e = null;
		synchronized (pool)
		{
			if (pooled > 0)
			{
				e = pool[--pooled];
				// The slot is cleared so the pool holds no second reference to an element already
				// handed out.
				pool[pooled] = null;
			}
		}
		if (e == null)
			return new PropertyElement(name, value);
		e.name = name;
		e.value = value;
		// A reused element starts with the default attributes, the same as a newly constructed
		// one.
		e.attributes = null;
		return e;
	}

	/**
	 * Hands an element obtained from make() back for reuse; the caller must
	 * not use it afterwards.
	 */
	public static void release( PropertyElement e )
	{
		if (e == null)
			return;
		// Fields are cleared before pooling so a parked element keeps no value alive. Once 16 are
		// parked, further elements are just dropped.
		e.name = null;
		e.value = null;
		e.attributes = null;
		synchronized (pool)
		{
			if (pooled < POOL_SIZE)
				pool[pooled++] = e;
		}
	}

	public String getName()
	{
		return name;
	}

	public Object getValue()
	{
		return value;
	}

	public void setValue( Object value )
	{
		this.value = value;
	}

	public boolean hasAttribute( int attr )
	{
		return attributes != null && attributes.get(attr);
	}

	public void setAttribute( int attr )
	{
		if (attributes == null)
			attributes = new BitSet();
		attributes.set(attr);
	}

	public void removeAttribute( int attr )
	{
		if (attributes != null)
			attributes.clear(attr);
	}

	/**
	 * Returns the attributes, or null when the element has the default ones.
	 */
	public BitSet getAttributes()
	{
		return attributes;
	}

	/**
	 * Assigns a copy of the given attributes; null restores the default.
	 */
	public void setAttributes( BitSet attrs )
	{
		// A clone is stored, so later changes to the caller's BitSet do not reach this element.
		attributes = (attrs == null) ? null : (BitSet)attrs.clone();
	}

	/**
	 * Only names are compared; values and attributes are ignored, and two null names are equal.
	 */
	public boolean equals( Object o )
	{
		if (o == this)
			return true;
		if (!(o instanceof PropertyElement))
			return false;
		String other = ((PropertyElement)o).name;
		return (name == null) ? other == null : name.equals(other);
	}

	public int hashCode()
	{
		// This matches equals: the hash comes from the name alone, and 0 for a null name.
		return (name == null) ? 0 : name.hashCode();
	}

	public String toString()
	{
		return name + "=" + value;
	}
}
