package candle.fw.pres.adapters;

import candle.fw.model.MutablePBased;
import candle.fw.model.PropertySet;
import candle.fw.util.StateAsPBasedHandler;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.util.Vector;

/**
 * This class stores the settings of gauge tick marks. 
 */

public class GaugeTickMark implements java.io.Serializable, StateAsPBasedHandler
{

	/**
	 * Trace information for the Class
	 */
	static Unit unit = new Unit("GaugeTickMark", "candle.fw.pres.adapters", "1.4");

	private String 		name;

	private String 		type;

	private String 		color;

	private boolean 	showLabel;

	private String 		labelColor;

	private java.awt.Font 	labelFont; 

	private Vector 		tickValueVec;

	private String 		selectedAttr;

	private boolean		changed;

	/**
     * The serial version UID for the object
     */
    static final long serialVersionUID = -7481097780361815775L;    
	
	/**
     * Default Constructor of the class.
     */
	public GaugeTickMark()
	{
		Function func = unit.entry(entryOf.Public, "GaugeTickMark()");
		func.exit();
	}
	
	/**
	 * Create a GaugeTickMark object.
	 * @param name - name of the tick mark.
	 * @param type - The type of tick mark display.
	 * @param color - The color of this tick mark.
	 * @param showValue - Whether the tick labels are to be shown.
	 * @param labelColor - The color to be used for labeling.
	 * @param labelFont - The font to be used for labeling.
	 * @param tickValueVec - The vector of values where tick marks are to be displayed.
	 * @param selectedAttr - The selected attribute for which the tick marks are displayed.
	 * @param changed - Whether any of the tick mark elements have changed.
	 */
	public GaugeTickMark(String name, String type, 
			String color, boolean showValue, String labelColor, java.awt.Font labelFont,
			Vector tickValueVec, String selectedAttr, boolean changed)
	{

		Function func = unit.entry(entryOf.Public, "GaugeTickMark()");

		this.name = name;
		this.type = type;
		this.color = color;
		this.showLabel = showValue;
		this.labelColor = labelColor;
		this.labelFont = labelFont;
		this.tickValueVec = tickValueVec;
		this.selectedAttr = selectedAttr;
		this.changed = changed;

		func.exit();
	}

	/**
	 * Compare two GaugeTickMark objects.  All attributes must match; name, type, color and
	 * label color are compared after trimming, and a null value in one and non-null in 
	 * the other results in false. The selected attribute must be non-null in both. 
	 * @param a GaugeTickMark object to be compared to the current GaugeTickMark for equality. 
	 * @return true if the two GaugeTickMarks are equal, otherwise false is returned.
	 */
	public boolean equals (Object object)
	{
		GaugeTickMark tm = null;
		if (object instanceof GaugeTickMark)
		{
			tm = (GaugeTickMark)object;
		}		
		if (tm != null )
		{
			String thisName = null;
			String thisType = null;
			String thisColor = null;
			String thisLabelColor = null;
			String argName = null;
			String argType = null;
			String argColor = null;
			String argLabelColor = null;
			if (this.name != null)
			{
				thisName = this.name.trim();
			}
			if (this.type != null)
			{
				thisType = this.type.trim();
			}
			if (this.color != null)
			{
				thisColor = this.color.trim();
			}
			if (this.labelColor != null)
			{
				thisLabelColor = this.labelColor.trim();
			}

			if (tm.getName() != null)
			{
				argName = tm.getName().trim();
			}
			if (tm.getType() != null)
			{
				argType = tm.getType().trim();
			}
			if (tm.getColor() != null)
			{
				argColor = tm.getColor().trim();
			}
			if (tm.getLabelColor() != null)
			{
				argLabelColor = tm.getLabelColor().trim();
			}

			// The name and type must be equal
			if (thisName != null && argName != null)
			{
				if (!thisName.equals(argName))
				{
					return false;
				}
			}
			else if (thisName == null && argName != null || thisName != null && argName == null)
			{
				return false;
			}
			if (thisType != null && argType != null)
			{
				if (!thisType.equals(argType))
				{
					return false;
				}
			}
			else if (thisType == null && argType != null || thisType != null && argType == null)
			{
				return false;
			}
			if (thisColor != null && argColor != null)
			{
				if (!thisColor.equals(argColor))
				{
					return false;
				}
			}
			else if (thisColor == null && argColor != null || thisColor != null && argColor == null)
			{
				return false;
			}
			if (this.showLabel != tm.getShowLabel())
			{
				return false;
			}
			if (thisLabelColor != null && argLabelColor != null)
			{
				if (!thisLabelColor.equals(argLabelColor))
				{
					return false;
				}
			}
			else if (thisLabelColor == null && argLabelColor != null || thisLabelColor != null
					&& argLabelColor == null)
			{
				return false;
			}

			// The label fonts are compared by value
			if (this.labelFont == null ? tm.getLabelFont() != null : !this.labelFont.equals(tm.getLabelFont()))
			{
				return false;
			}

			// Check the tick mark elements are the same
			Vector v = tm.getTickMarkValues();
			// Vector.equals compares the elements in order, so the same values in a different
			// order are not equal.
			if (this.tickValueVec == null ? v != null : !this.tickValueVec.equals(v))
			{
				return false;
			}

			// A null selected attribute on either side always makes the marks unequal, even when
			// both are null, so such a mark is not equal to itself.
			if (this.selectedAttr == null || tm.getSelectedAttribute() == null 
					|| !this.selectedAttr.equals(tm.getSelectedAttribute()))
			{
				return false;
			}

			// The changed flag takes part in equality, so marking a copy as changed makes it
			// differ from the original.
			if (this.changed == tm.isChanged())
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Hash code based on the trimmed name and type, consistent with equals.
	 */
	public int hashCode()
	{
		int h = (name == null) ? 0 : name.trim().hashCode();
		h = 31 * h + ((type == null) ? 0 : type.trim().hashCode());
		return h;
	}

	/**
	 * Get the name of the current GaugeTickMark
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * Get the type of the current GaugeTickMark
	 */
	public String getType()
	{
		return type;
	}

	/**
	 * Get the color used for the GaugeTickMark
	 */
	public String getColor()
	{
		return color;
	}

	/**
	 * Get the boolean value if the tick labels should be shown.
	 * @return the boolean value if the tick labels are to be shown
	 */
	public boolean getShowLabel()
	{
		return showLabel;
	}

	/**
	 * Get the color used for labeling
	 */
	public String getLabelColor()
	{
		return labelColor;
	}

	/**
	 * Get the font used for labeling
	 */
	public java.awt.Font getLabelFont()
	{
		return labelFont;
	}

	/**
	 * Get the vector of values where tick marks need to be put.
	 */
	public Vector getTickMarkValues()
	{
		return tickValueVec;
	}

	/**
	 * Get the selected attribute for which this GaugeTickMark is displayed.
	 */
	public String getSelectedAttribute()
	{
		return selectedAttr;
	}

	/**
	 * Get the boolean value indicating whether any of the tick mark elements have changed
	 */
	public boolean isChanged()
	{
		return changed;
	}

	/**
	 * Set the name of the current GaugeTickMark
	 */
	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * Set the type of the current GaugeTickMark
	 */
	public void setType(String type)
	{
		this.type = type;
	}

	/**
	 * Set the color for the GaugeTickMark
	 */
	public void setColor(String color)
	{
		this.color = color;
	}

	/**
	 * Set the boolean value indicating if the tick labels are to be shown
	 */
	public void setShowLabel(boolean showLabel)
	{
		this.showLabel = showLabel;
	}

	/**
	 * Set the color used for labeling
	 */
	public void setLabelColor(String labelColor)
	{
		this.labelColor = labelColor;
	}

	/**
	 * Set the font used for labeling
	 */
	public void setLabelFont(java.awt.Font labelFont)
	{
		this.labelFont = labelFont;
	}

	/**
	 * Set the vector of values where tick marks need to be put.
	 */
	public void setTickMarkValues(Vector tickValueVec)
	{
		this.tickValueVec = tickValueVec;
	}

	/**
	 * Set the selected attribute for which this GaugeTickMark is displayed.
	 */
	public void setSelectedAttribute(String selectedAttr)
	{
		this.selectedAttr = selectedAttr;
	}

	/**
	 * Set the boolean value indicating whether any of the tick mark elements have changed
	 */
	public void setChanged(boolean changed)
	{
		this.changed = changed;
	}

	public MutablePBased exportPersistedStateAsPBased()
	{
		PropertySet pb = new PropertySet();
		// Null fields are left out of the property set; restore then keeps the current value
		// instead of setting it to null.
		if(name != null)
		{
			pb.putProperty("NAME", name);
		}
		if(type != null)
		{
			pb.putProperty("TYPE", type);
		}
		if(color != null)
		{
			pb.putProperty("COLOR", color);
		}
		if(labelColor != null)
		{
			pb.putProperty("LABEL_COLOR", labelColor);
		}
		if(labelFont != null)
		{
			pb.putProperty("LABEL_FONT", labelFont);
		}
		if(selectedAttr != null)
		{
			pb.putProperty("SELECTED_ATTR", selectedAttr);
		}
		if(tickValueVec != null)
		{
			pb.putProperty("TICK_VALUES", tickValueVec);
		}
		// The booleans are always written, so a restore from this export always sets them.
		pb.putProperty("SHOW_LABEL", new Boolean(showLabel));
		pb.putProperty("CHANGED", new Boolean(changed));
		return pb;
	}

	public void restoreStateFromPBased(MutablePBased property) throws Exception
	{
		// Only keys that are present overwrite fields; missing keys keep the current values. A
		// value of the wrong type throws a ClassCastException, and fields set before it stay
		// changed.
		Object obj = null;
		obj = property.getProperty("NAME");
		if (obj != null)
		{
			name = (String) obj;
		}
		obj = property.getProperty("TYPE");
		if (obj != null)
		{
			type = (String) obj;
		}
		obj = property.getProperty("COLOR");
		if (obj != null)
		{
			color = (String) obj;
		}
		obj = property.getProperty("LABEL_COLOR");
		if (obj != null)
		{
			labelColor = (String) obj;
		}
		obj = property.getProperty("SELECTED_ATTR");
		if (obj != null)
		{
			selectedAttr = (String) obj;
		}
		obj = property.getProperty("LABEL_FONT");
		if (obj != null)
		{
			labelFont = (java.awt.Font) obj;
		}
		obj = property.getProperty("TICK_VALUES");
		if (obj != null)
		{
			tickValueVec = (Vector) obj;
		}
		obj = property.getProperty("SHOW_LABEL");
		if (obj != null)
		{
			showLabel = ((Boolean) obj).booleanValue();
		}
		obj = property.getProperty("CHANGED");
		if (obj != null)
		{
			changed = ((Boolean) obj).booleanValue();
		}
	}
}
