package candle.fw.model;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Typed;

import java.util.Enumeration;
import java.util.EventListener;

/**
 * The base class of the property-based model objects. The properties are
 * held in a <code>PropertySet</code>; a model built with an id, a type and a
 * name holds them as "-1020", "-1021" and "-1022". Every change made through
 * this class is reported to the registered <code>PBasedModel.Listener</code>s
 * with a <code>PBasedEvent</code> whose property "-15030" names the changed
 * property.
 * <p>
 * Two models are equal when both carry an id ("-1020") and their ids and
 * types ("-1021") are equal, so a model holding only those two properties
 * locates the full object in a hashed collection. A model without an id is
 * equal only to itself.
 *
 * @see PropertySet
 * @see PBasedEvent
 */
public class PBasedModel implements MutablePBased, Model, Typed
{
	public static final String copyright =
	   "Licensed Materials-Property of Example Corp\n5724-C04\nCopyright Example Corp 1998,2021 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/Example Corp";

	private static final long serialVersionUID = 0x40000L;

	static Unit unit = null;
	static
	{
		unit = new Unit("PBasedModel", "candle.fw.model", "1.0");
	}

	/** Property naming the changed property in a PBasedEvent. */
	static final String CHANGED_PROPERTY = "-15030";

	/**
	 * Listener interface for changes of the properties of a PBasedModel.
	 */
	public interface Listener extends EventListener
	{
		/** Invoked when the value of a property has been changed. */
		public void propertyChanged( PBasedEvent event );

		/** Invoked when a property has been added. */
		public void propertyAdded( PBasedEvent event );

		/** Invoked when a property has been removed. */
		public void propertyRemoved( PBasedEvent event );
	}

	/**
	 * Never null, but replaced as a whole by setProperties and copy. A set obtained from
	 * getProperties before such a call no longer backs this model.
	 */
	private PropertySet properties;

	/**
	 * Created on the first addPBasedListener. It is null after deserialization and in clones until
	 * a listener is added.
	 */
	private transient PBasedListenerDispatcher pbasedListeners;

	/**
	 * Constructs an empty model.
	 */
	public PBasedModel()
	{
		properties = new PropertySet();
	}

	/**
	 * Constructs a model of the given type ("-1021").
	 */
	public PBasedModel( String type )
	{
		this(null, type, null);
	}

	/**
	 * Constructs a model with the given id ("-1020") and type ("-1021").
	 */
	public PBasedModel( Object id, String type )
	{
		this(id, type, null);
	}

	/**
	 * Constructs a model with the given id ("-1020"), type ("-1021") and
	 * name ("-1022"). Null arguments are left out.
	 */
	public PBasedModel( Object id, String type, Object name )
	{
		this();
		// Null arguments stay absent rather than stored, so equals treats a model without an id as
		// having none.
		if (id != null)
			properties.putProperty("-1020", id);
		if (type != null)
			properties.putProperty("-1021", type);
		if (name != null)
			properties.putProperty("-1022", name);
	}

	/*=========================================================================
	 * PBased
	 *=======================================================================*/

	public Object getProperty( String key )
	{
		return properties.getProperty(key);
	}

	public Object getProperty( String key, boolean dereference )
	{
		return properties.getProperty(key, dereference);
	}

	public Object getProperty( String key, Object defaultValue )
	{
		return properties.getProperty(key, defaultValue);
	}

	public Object getProperty( String key, Object defaultValue, boolean dereference )
	{
		return properties.getProperty(key, defaultValue, dereference);
	}

	public PropertyElement getPropertyElement( String key )
	{
		return properties.getPropertyElement(key);
	}

	public int propertyCount()
	{
		return properties.propertyCount();
	}

	public boolean containsProperty( String key )
	{
		return properties.containsProperty(key);
	}

	public Enumeration propertyNames()
	{
		return properties.propertyNames();
	}

	public Enumeration propertyElements()
	{
		return properties.propertyElements();
	}

	/**
	 * Returns the <code>PropertySet</code> holding the properties.
	 */
	public PBased getProperties()
	{
		return properties;
	}

	public PBased getOverridingProperties()
	{
		return properties.getOverridingProperties();
	}

	/**
	 * Returns the class of the value of the named property, or null.
	 */
	public Class getType( String key )
	{
		return properties.getType(key);
	}

	/**
	 * Returns the type of this model: "-1021A" if present, else "-1021".
	 */
	public String getType()
	{
		return properties.getType();
	}

	/*=========================================================================
	 * MutablePBased
	 *=======================================================================*/

	public Object putProperty( String key, Object value )
	{
		return putProperty(key, value, false);
	}

	/**
	 * Puts the property into the overriding properties when
	 * <code>currentOnly</code> is true, otherwise into this model.
	 */
	public Object putProperty( String key, Object value, boolean currentOnly )
	{
		// Checked before the store, since afterwards the key always exists. It decides between
		// changed and added. With currentOnly and no overriding set, the change counts as added.
		boolean existed = currentOnly
			? (getOverridingProperties() != null && getOverridingProperties().containsProperty(key))
			: properties.containsProperty(key);
		Object old = properties.putProperty(key, value, currentOnly);
		// Listeners run after the store, so they read the new value.
		notifyListeners(key, existed ? 0 : 1);
		return old;
	}

	public Object putProperty( String key, boolean value )
	{
		return putProperty(key, Boolean.valueOf(value));
	}

	public Object putProperty( String key, boolean value, boolean currentOnly )
	{
		return putProperty(key, Boolean.valueOf(value), currentOnly);
	}

	public Object putProperty( String key, char value )
	{
		return putProperty(key, Character.valueOf(value));
	}

	public Object putProperty( String key, char value, boolean currentOnly )
	{
		return putProperty(key, Character.valueOf(value), currentOnly);
	}

	public Object putProperty( String key, byte value )
	{
		return putProperty(key, Byte.valueOf(value));
	}

	public Object putProperty( String key, byte value, boolean currentOnly )
	{
		return putProperty(key, Byte.valueOf(value), currentOnly);
	}

	public Object putProperty( String key, short value )
	{
		return putProperty(key, Short.valueOf(value));
	}

	public Object putProperty( String key, short value, boolean currentOnly )
	{
		return putProperty(key, Short.valueOf(value), currentOnly);
	}

	public Object putProperty( String key, int value )
	{
		return putProperty(key, Integer.valueOf(value));
	}

	public Object putProperty( String key, int value, boolean currentOnly )
	{
		return putProperty(key, Integer.valueOf(value), currentOnly);
	}

	public Object putProperty( String key, long value )
	{
		return putProperty(key, Long.valueOf(value));
	}

	public Object putProperty( String key, long value, boolean currentOnly )
	{
		return putProperty(key, Long.valueOf(value), currentOnly);
	}

	public Object putProperty( String key, float value )
	{
		return putProperty(key, Float.valueOf(value));
	}

	public Object putProperty( String key, float value, boolean currentOnly )
	{
		return putProperty(key, Float.valueOf(value), currentOnly);
	}

	public Object putProperty( String key, double value )
	{
		return putProperty(key, Double.valueOf(value));
	}

	public Object putProperty( String key, double value, boolean currentOnly )
	{
		return putProperty(key, Double.valueOf(value), currentOnly);
	}

	public PropertyElement putPropertyElement( PropertyElement element )
	{
		PropertyElement old = properties.putPropertyElement(element);
		// A null previous element means the property was added.
		notifyListeners(element.getName(), old != null ? 0 : 1);
		return old;
	}

	/**
	 * Removes the named property; a property that is not defined is ignored.
	 */
	public void removeProperty( String key )
	{
		// Removing an absent property sends no event.
		if (properties.containsProperty(key))
		{
			properties.removeProperty(key);
			notifyListeners(key, 2);
		}
	}

	/**
	 * Replaces the properties of this model with copies of the elements of
	 * <code>props</code>; later changes of either side are not shared.
	 */
	public void setProperties( PBased props )
	{
		if (props == null)
			throw new NullPointerException();
		// When props wraps a backing set, as another PBasedModel does, the elements are taken from
		// that set.
		PBased source = props.getProperties();
		if (source == null)
			source = props;
		PropertySet newProps = new PropertySet();
		Enumeration e = (source instanceof PropertySet)
			? ((PropertySet)source).propertyElements()
			: source.propertyElements();
		while (e.hasMoreElements())
		{
			PropertyElement pe = (PropertyElement)e.nextElement();
			// New elements keep the name, value and attributes. The value objects themselves are
			// not copied.
			newProps.putPropertyElement(
				new PropertyElement(pe.getName(), pe.getValue(), pe.getAttributes()));
		}
		// Overriding properties carry over only when they are a PropertySet.
		if (source.getOverridingProperties() instanceof PropertySet)
			newProps.setOverridingProperties(source.getOverridingProperties());
		// No listener events are sent for the replacement.
		properties = newProps;
	}

	public void setOverridingProperties( PBased props )
	{
		properties.setOverridingProperties(props);
	}

	/**
	 * Marks the named property with the given attribute.
	 * @see PropertyElement
	 */
	public void setPropertyAttribute( String key, int attr )
	{
		properties.setPropertyAttribute(key, attr);
	}

	/**
	 * True when the named property carries the given attribute.
	 * @see PropertyElement
	 */
	public boolean propertyHasAttribute( String key, int attr )
	{
		return properties.propertyHasAttribute(key, attr);
	}

	/*=========================================================================
	 * Listeners
	 *=======================================================================*/

	public void addPBasedListener( Listener listener )
	{
		// The dispatcher is created lazily, so models that nobody listens to carry none.
		if (pbasedListeners == null)
			pbasedListeners = new PBasedListenerDispatcher();
		pbasedListeners.addListener(listener);
	}

	public void removePBasedListener( Listener listener )
	{
		if (pbasedListeners != null)
			pbasedListeners.removeListener(listener);
	}

	public void suspendListenerNotification()
	{
		// Has no effect before a listener exists. A dispatcher created later by addPBasedListener
		// starts unsuspended.
		if (pbasedListeners != null)
			pbasedListeners.suspend();
	}

	/**
	 * Tells the listeners about a change of the named property.
	 * @param kind 0 changed, 1 added, 2 removed
	 */
	private void notifyListeners( String key, int kind )
	{
		// Returns before building an event or tracing when nobody listens, so such changes
		// allocate nothing.
		if (pbasedListeners == null || pbasedListeners.listenerCount() == 0)
			return;
		Function fn = unit.entry(entryOf.Restricted, "notifyListeners(String,int)");
		PBasedEvent event = new PBasedEvent(this);
		event.putProperty(CHANGED_PROPERTY, key);
		if (fn.isTracing(classOf.Detail))
			fn.print("Property " + key + " event " + kind);
		// Any kind other than 0 or 1 is reported as removed.
		switch (kind)
		{
			case 0:
				pbasedListeners.propertyChanged(event);
				break;
			case 1:
				pbasedListeners.propertyAdded(event);
				break;
			default:
				pbasedListeners.propertyRemoved(event);
				break;
		}
		fn.exit();
	}

	/*=========================================================================
	 * Model
	 *=======================================================================*/

	/**
	 * Makes the properties of this model copies of those of
	 * <code>source</code>. Properties marked not persisted are not copied.
	 * @param deep true to copy the property values too
	 */
	public void copy( PBasedModel source, boolean deep )
	{
		if (source == null)
			throw new NullPointerException();
		// Properties marked not persisted are left out by this copy. The overriding set is
		// attached from the source afterwards.
		PropertySet copied = new PropertySet(source.properties, deep);
		copied.setOverridingProperties(source.properties.getOverridingProperties());
		// Sends no events. The listeners of this model are kept.
		properties = copied;
	}

	/**
	 * Returns cloneShallow(), or null if the copy fails.
	 */
	public Object clone()
	{
		try
		{
			return cloneShallow();
		}
		catch (CloneNotSupportedException e)
		{
			// A failed copy yields null, so callers of clone must check for it.
			return null;
		}
	}

	/**
	 * Returns a copy of this model sharing the property values.
	 */
	public Object cloneShallow() throws CloneNotSupportedException
	{
		// super.clone shares the listener dispatcher and the property set. Clearing the listeners
		// keeps the clone's changes from reaching the original's listeners, and copy then gives
		// the clone its own set.
		PBasedModel c = (PBasedModel)super.clone();
		c.pbasedListeners = null;
		c.copy(this, false);
		return c;
	}

	/**
	 * Returns a copy of this model with copies of the property values.
	 */
	public Object cloneDeep() throws CloneNotSupportedException
	{
		PBasedModel c = (PBasedModel)super.clone();
		c.pbasedListeners = null;
		c.copy(this, true);
		return c;
	}

	public boolean equals( Object o )
	{
		if (o == this)
			return true;
		// Any PBased with the same id and type counts as equal, not only a PBasedModel.
		if (!(o instanceof PBased))
			return false;
		Object id = getProperty("-1020");
		Object otherId = ((PBased)o).getProperty("-1020");
		// Unless identical, a model lacking an id on either side is never equal.
		if (id == null || otherId == null || !id.equals(otherId))
			return false;
		Object type = getProperty("-1021");
		Object otherType = ((PBased)o).getProperty("-1021");
		// Two models that both lack a type are equal if their ids match.
		return (type == null) ? otherType == null : type.equals(otherType);
	}

	/**
	 * One value for all models: a model's id and type change after it is put into hashed
	 * collections (a workspace is registered as a listener before it loads its definition), so
	 * the hash may depend on neither.
	 */
	public int hashCode()
	{
		// Every model falls into one hash bucket, so hashed lookups compare against each model
		// with equals.
		return PBasedModel.class.getName().hashCode();
	}

	public String toString()
	{
		// Example: "candle.fw.model.PBasedModel" followed by the property set's text.
		return getClass().getName() + properties.toString();
	}
}
