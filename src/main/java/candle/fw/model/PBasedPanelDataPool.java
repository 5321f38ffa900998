package candle.fw.model;

import candle.kjr.panel.PanelDataElement;
import candle.kjr.panel.PanelDataPool;

import java.io.Serializable;
import java.util.Enumeration;

/**
 * The values a dialog panel edits. Each value set through setInitialValue or
 * setCurrentValue is held as a <code>PanelDataElement</code> property with
 * an initial value (what the panel starts from) and a current value (what the
 * panel's handler wrote back; null until set). Properties put directly are
 * plain values; for them the initial and the current value are the value
 * itself.
 */
public class PBasedPanelDataPool extends PBasedModel implements PanelDataPool
{
	/**
	 * Plain values are read back as both their initial and their current value, so only Element
	 * entries can ever count as modified.
	 */
	public static final String copyright =
	   "Licensed Materials-Property of Example Corp\n5724-C04\nCopyright Example Corp 1998,2021 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/Example Corp";

	private static final long serialVersionUID = 0x40000L;

	/** One entry: its initial and current value. */
	static final class Element implements PanelDataElement, Serializable
	{
		private static final long serialVersionUID = 0x40000L;

		Object initialValue;
		Object currentValue;

		public Object getCurrentValue()
		{
			return currentValue;
		}

		boolean isModified()
		{
			// Two nulls count as unmodified. An entry given only an initial value reads as
			// modified, because its current value is still null: initial "a", current null gives
			// true.
			return (initialValue == null) ? currentValue != null : !initialValue.equals(currentValue);
		}

		public String toString()
		{
			return "[initial=" + initialValue + ", current=" + currentValue + "]";
		}
	}

	public PBasedPanelDataPool()
	{
		super();
	}

	/**
	 * @param type the type ("-1021") of the pool
	 */
	public PBasedPanelDataPool( String type )
	{
		super(type);
	}

	/**
	 * @param id the id ("-1020") of the pool
	 * @param type the type ("-1021") of the pool
	 */
	public PBasedPanelDataPool( Object id, String type )
	{
		super(id, type);
	}

	/**
	 * With create false this only looks up. It returns null for a missing name or a plain value,
	 * and leaves the pool untouched.
	 */
	private Element element( String name, boolean create )
	{
		Object o = getProperty(name);
		if (o instanceof Element)
			return (Element)o;
		if (!create)
			return null;
		Element e = new Element();
		// A plain value already under the name becomes both values of the new Element, so readers
		// see the same value and isModified stays false.
		if (o != null)
			e.initialValue = e.currentValue = o;
		putProperty(name, e);
		return e;
	}

	/**
	 * Returns the initial value of the named entry, or null.
	 */
	public Object getInitialValue( String name )
	{
		Object o = getProperty(name);
		return (o instanceof Element) ? ((Element)o).initialValue : o;
	}

	/**
	 * Returns the current value of the named entry, or null.
	 */
	public Object getCurrentValue( String name )
	{
		Object o = getProperty(name);
		return (o instanceof Element) ? ((Element)o).currentValue : o;
	}

	/**
	 * Returns the value the named entry started from (its initial value).
	 */
	public Object getDefaultValue( String name )
	{
		return getInitialValue(name);
	}

	public void setInitialValue( String name, Object value )
	{
		element(name, true).initialValue = value;
	}

	public void setCurrentValue( String name, Object value )
	{
		element(name, true).currentValue = value;
	}

	/**
	 * True if the current value of the named entry differs from its initial value.
	 */
	public boolean isModified( String name )
	{
		// Passing false keeps this check from turning plain values into Elements; a plain or
		// missing entry reports false.
		Element e = element(name, false);
		return e != null && e.isModified();
	}

	/**
	 * True if any entry was modified.
	 */
	public boolean isDirty()
	{
		// Only Element entries are checked, so plain values never make the pool dirty.
		for (Enumeration e = propertyElements(); e.hasMoreElements();)
		{
			Object o = ((PropertyElement)e.nextElement()).getValue();
			if (o instanceof Element && ((Element)o).isModified())
				return true;
		}
		return false;
	}

	/**
	 * Makes the current value of every entry its initial value.
	 */
	public void setCurrentValuesFromInitial()
	{
		for (Enumeration e = propertyElements(); e.hasMoreElements();)
		{
			Object o = ((PropertyElement)e.nextElement()).getValue();
			if (o instanceof Element)
				((Element)o).currentValue = ((Element)o).initialValue;
		}
	}

	/**
	 * Makes the initial value of every entry its current value.
	 */
	public void setInitialValuesFromCurrent()
	{
		for (Enumeration e = propertyElements(); e.hasMoreElements();)
		{
			Object o = ((PropertyElement)e.nextElement()).getValue();
			if (o instanceof Element)
				((Element)o).initialValue = ((Element)o).currentValue;
		}
	}
}
