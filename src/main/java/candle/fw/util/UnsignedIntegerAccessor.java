package candle.fw.util;

import candle.fw.AccessorAdapter;
import candle.fw.model.Attribute;
import candle.fw.model.PBased;
import candle.fw.model.PropertySet;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.SingletonManager;
import candle.kjr.util.Typed;

import com.objectspace.jgl.Pair;

import java.text.DecimalFormat;

/**
 * <pre>
 * A accessor for KFW/TEP special 16 bit integer unsigned integer.
 * A <code>UnsignedIntegerAccessor</code> is a singleton registered with
 * <code>SingletonManager</code>.
 * </pre>
 */
public class UnsignedIntegerAccessor extends AccessorAdapter
{
    /**
     * Copyright statement.
     */
    public static final String copyright =
        "Licensed Materials - Property of Example Vendor Inc.\nAll Rights Reserved";

    static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat();
    /**
     * The separator comes from the default locale when the class loads; a value containing it is
     * not parsed into a number.
     */
    static final char decimalSep = DECIMAL_FORMAT.getDecimalFormatSymbols().getDecimalSeparator();

    static Unit unit = null;
    static {unit = new Unit("UnsignedIntegerAccessor", "candle.fw.util", "1.10");}

    private UnsignedIntegerAccessor()
    {
        Function f = unit.entry(entryOf.Private, "UnsignedIntegerAccessor()");
            SingletonManager.add(this);
        f.exit();
    }


    /**
     * Returns the single instance of this class, created when the class is loaded.
     * @return An <code>UnsignedIntegerAccessor</code> instance
     */
    public static candle.fw.Accessor make()
    {
        Function f = unit.entry(entryOf.Public, "make()");
        return (candle.fw.Accessor)f.exitFunction(self);
    }

    /**
     * Gets the internal value. The internal value is just the display value.
     * @param p The utility object
     * @param key The key to use
     * @param value The value to return
     * @return The new value
     */
    public Object getValue(PBased p, String key, Object value)
    {
        Function f = unit.entry(entryOf.Public, "getValue(PBased,String,Object)");
        return f.exitFunction(value);
    }

    /**
     * Gets the displayed value using the attribute formatting but as if it was a
     * 16 bit unsigned.
     * @param p The utility object
     * @param key The key to use
     * @param value The value to display
     * @return a <code>String</code> representation of the number
     */
    public String getDisplayValue(PBased p, String key, Object value)
    {
        Function f = unit.entry(entryOf.Public, "getDisplayValue(PBased,String,Object)");

        Object displayValue = value;

        if ((value instanceof Typed) && (((Typed)value).getType().equals("-1027")))
        {
            displayValue = ((PBased)value).getProperty("-15040");

            if (f.isTracing(classOf.Detail))
            {
                f.print("----------------------------------------------------------------------------");
                f.print("Property_Value at entry: " + displayValue);
                f.print("----------------------------------------------------------------------------");
            }

            if (displayValue instanceof Pair)
            {
                Object ps = null;
                Attribute att = ((Attribute)((PBased)value).getProperty("ATTRIBUTE_TYPE"));

                if (att != null)
                {
                    if (f.isTracing(classOf.Detail))
                    {
                        f.print("Attribute Id: " + att.getProperty("-1020")
                            + ", Name: " + att.getProperty("-1022"));
                    }

                    ps = att.getProperty("-16008");

                    if (ps != null && ps instanceof PropertySet)
                    {
                        if (f.isTracing(classOf.Detail))
                        {
                            f.print("printf_format property value: " + ((PropertySet)ps).getProperty("-16018"));
                        }
                        // A missing "-16020" property leaves frc null.
                        Object frcProp = ((PropertySet)ps).getProperty("-16020");
                        String frc = (frcProp != null) ? frcProp.toString() : null;
                        if (f.isTracing(classOf.Detail))
                        {
                            f.print("printf_fraction property value: " + frc);
                        }

                        if (frc != null)
                        {
                            // A positive fraction count selects the Pair's second element;
                            // otherwise the first element is used.
                            if (Integer.valueOf(frc).intValue() > 0)
                            {
                                displayValue = ((Pair)displayValue).second;
                            }
                            else
                            {
                                displayValue = ((Pair)displayValue).first;
                            }
                        }
                        else
                        {
                            displayValue = ((Pair)displayValue).first;
                        }
                    }
                    else
                    {
                        displayValue = ((Pair)displayValue).first;
                    }
                }
                else
                {
                    displayValue = ((Pair)displayValue).first;
                }

                if (f.isTracing(classOf.Detail))
                {
                    f.print("result used for formatting: "
                        + displayValue.toString() + ", it is a: " + displayValue.getClass().getName());
                }

                // Only a non-empty decimal string without a hex prefix is parsed; hex or
                // fractional strings pass through as text.
                if ((displayValue instanceof String)
                    && (displayValue != null)
                    && (displayValue.toString().trim().length() > 0)
                    && (! displayValue.toString().startsWith("0X"))
                    && (! displayValue.toString().startsWith("0x"))
                    && (((String)displayValue).indexOf(decimalSep) < 0))
                {
                    // If string value was internal value, make it a number first:
                    try
                    {
                        displayValue = DECIMAL_FORMAT.parse(((String)displayValue).trim());
                    }
                    catch (Exception e)
                    {
                        if (f.isTracing(classOf.Error))
                        {
                            f.print("Value:" + displayValue + " generated exception " + e);
                        }
                    }
                }

                short s;
                if (displayValue instanceof Short)
                {
                    s = ((Short)displayValue).shortValue();

                    // A negative short is read as unsigned 16-bit: -1 becomes 65535.
                    if (s < 0)
                        displayValue  = new Integer(65536+s);
                    else
                        displayValue = new Integer(s);
                }
                if (displayValue instanceof Integer || displayValue instanceof Long)
                {
                    // The value is passed through its unsigned 32-bit hex form, so an int -1
                    // becomes 4294967295. A Long is cut to its low 32 bits.
                    displayValue = Long.valueOf(Integer.toHexString(((Number)displayValue).intValue()), 16);

                    if (att != null)
                    {
                        Number radix = (Number)att.getProperty("-16010");

                        // When the radix is missing or 10, printf is applied only if a print spec
                        // was found; otherwise the radix is applied first and printf works on the
                        // resulting string.
                        if (radix == null || 10 == radix.longValue())
                        {
                            if (ps != null)
                            {
                                displayValue = att.applyPrintf((Long)displayValue, false, true);
                            }
                        }
                        else
                        {
                            displayValue = att.applyRadix(displayValue, false);
                            if (ps != null)
                            {
                                displayValue = att.applyPrintf((String)displayValue);
                            }
                        }
                    }
                }
            }
        }

        if (f.isTracing(classOf.Detail))
        {
            f.print("displayValue returned after formatting: " + displayValue.toString());
        }

        // displayValue is null when value is null, or when a "-1027" value has no property, and
        // toString() then throws.
        return (String)f.exitFunction(displayValue.toString());
    }

    /**
     * Converts to an internal value.
     * The input string may be a decimal or a hex representation.
     * If the string is not already a number of some kind it will
     * be just returned.
     * @param p The utility object
     * @param key The key to use
     * @param from Value to set
     * @param to Displayed value to format
     * @return A type-safe result
     */
    public Object toInternalValue(PBased p, String key, Object from, String to)
    {
        Function f = unit.entry(entryOf.Public, "toInternalValue(PBased,String,Object,String)");

        Object result = to;

        if (to != null && to.trim().length() > 0)
        {
            if (to.startsWith("0X") || to.startsWith("0x"))
            {
                // The hex digits are converted to decimal text before the shared decimal parse, so
                // "0x1F" gives 31. Bad hex digits throw NumberFormatException, which is not
                // caught.
                to = (Long.valueOf(new String(to.substring(2)),16)).toString();
            }

            try
            {
                // Text that cannot be parsed is returned unchanged.
                result = DECIMAL_FORMAT.parse(to.trim());
            }
            catch (Exception e)
            {
                if (f.isTracing(classOf.Error))
                {
                    f.print("Value:" + to + " generated exception " + e);
                }
            }
        }

        return f.exitFunction(result);
    }

    /**
     * An instances of this.
     */
    private static UnsignedIntegerAccessor self = new UnsignedIntegerAccessor();
}
