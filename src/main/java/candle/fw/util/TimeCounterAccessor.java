package candle.fw.util;

import candle.fw.model.PBased;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.SingletonManager;
import candle.kjr.util.Typed;

import com.objectspace.jgl.Pair;

import java.text.MessageFormat;
import java.text.NumberFormat;
import java.text.ParsePosition;

public class TimeCounterAccessor extends candle.fw.AccessorAdapter
{
    public static final String IBMCopyright = "Licensed Materials - Property of Example Vendor Inc.\nAll Rights Reserved";

    /**
     * The separator comes from the default locale when the class loads, so a later locale change
     * is not seen by toInternalValue.
     */
    private static final char decimalSep = (new java.text.DecimalFormat()).getDecimalFormatSymbols().getDecimalSeparator();
    static Unit unit = null;
    static {unit = new Unit("TimeCounterAccessor", "candle.fw.util", "1.6");}

    private static Bundle bundle=candle.fw.resources.KfwBundle.getBundle();
    /**
     * These are tried in order by toInternalValue, and only indexes 0 and 1 are treated as day
     * patterns, so adding or reordering entries changes which inputs count as days.
     */
    private static String[] patterns = {
        "[" + bundle.getString("KFWj140") + "]",
        "[" + bundle.getString("KFWj141") + "]",
        "[" + bundle.getString("KFWj141A") + "]",
        "[" + bundle.getString("KFWj141B") + "]",
        "[" + bundle.getString("KFWj141C") + "]"
    };

    private TimeCounterAccessor()
    {
        Function f = unit.entry(entryOf.Private, "TimeCounterAccessor()");
        SingletonManager.add(this);
        f.exit();
    }

    /**
     * Returns the shared instance of this accessor.
     * @return A TimeCounter Accessor adapter
     */
    public static candle.fw.Accessor make()
    {
        Function f = unit.entry(entryOf.Public, "make()");
        return (candle.fw.Accessor) f.exitFunction(self);
    }

    /**
     * Sets the value, currently does nothing!
     * @param p The PBased object
     * @param key The key to lookup
     * @param from The value to replace.
     * @param to The value to specify
     */
    public void setValue(PBased p, String key, Object from, Object to)
    {
        Function f = unit.entry(entryOf.Public, "setValue(PBased,String,Object,Object)");
        f.exit();
    }

    /**
     * Retrieves the internal value of a TimeCounter (resolving a Pair in case
     * the parameter value is actually Typed "-1027").
     * @param p The PBased object
     * @param key The key to lookup
     * @param value The value to get
     * @return The internal value
     */
    public Object getValue(PBased p, String key, Object value)
    {
        Function f = unit.entry(entryOf.Public, "getValue(PBased,String,Object)");

        Object rc = value;

        // Only a Typed value of type "-1027" is unwrapped; any other value is returned unchanged,
        // including one that is itself a Pair.
        if ((value instanceof Typed) && (((Typed)value).getType().equals("-1027")))
        {
            rc = ((PBased)value).getProperty("-15040");
            if (rc instanceof Pair)
            {
                rc = ((Pair)rc).first;
            }
        }

        return f.exitFunction(rc);
    }

    /**
     * Gets the display value of a TimeCounter as a string (resolving a Pair in case
     * the parameter value is actually Typed "-1027").
     * @param p The PBased object
     * @param key The key to lookup
     * @param value The value to format
     * @return The value converted to a String
     */
    public String getDisplayValue(PBased p, String key, Object value)
    {
        Function f = unit.entry(entryOf.Public, "getDisplayValue(PBased,String,Object)");

        String result = "";
        String strVal = "";

        // For a "-1027" wrapper holding a Pair, the Pair's second element is what gets formatted;
        // a plain value's own text is formatted, and any other PBased leaves strVal empty.
        if ((value instanceof Typed) && (((Typed)value).getType().equals("-1027")))
        {
            Object obj = ((PBased)value).getProperty("-15040");
            if (obj instanceof Pair)
            {
                strVal = (String)((Pair)obj).second;
            }
        }
        else if (!(value instanceof PBased))
        {
            // A plain value's own text is the one that gets formatted.
            strVal = value.toString();
        }

        if (f.isTracing(classOf.Detail))
        {
            f.print("**** formatting: " + strVal);
            f.print("     locale= " + java.util.Locale.getDefault());
        }

        // Attempt to parse the value into a number for formatting
        String toFormat = "[" + strVal + "]";
        // Wrapping both the pattern and the text in brackets makes the whole string a single
        // number; "[12abc]" fails because the closing bracket does not follow the number.
        String pattern = "[{0,number}]";
        MessageFormat mf = new MessageFormat(pattern);
        boolean success = false;
        double internal=0;
        try
        {
            Object[] parses = mf.parse(toFormat);
            if (f.isTracing(classOf.Detail))
            {
                f.print("     parsed internal value using pattern=" + pattern);
            }
            internal = ((Number)parses[0]).doubleValue();
            success = true;
        }
        catch (Exception e)
        {
            if (f.isTracing(classOf.Detail))
            {
                f.print("     IGNORING EXCEPTION: " + e);
            }
        }

        // Text that is not a number is shown exactly as received.
        if (!success)
        {
            result = strVal;
        }
        else if (internal >= 86400)
        {
            internal /= 3600;
            double intern = 0;

            int decimal = 0;
            // The "-2020" spec is optional; without it, or with a non-String first entry, the
            // value is floored to whole days.
            Object[] tcSpec1 = (Object[])p.getProperty("-2020");
            if (tcSpec1 != null && tcSpec1[0] instanceof String)
            {
                decimal = Integer.valueOf((String)tcSpec1[0]).intValue();
            }
            if (f.isTracing(classOf.Detail))
            {
                f.print("     decplcs= " + decimal);
            }

            if (decimal > 0)
            {
                // The multiplier is ten to the power of the place count: 2 places gives 100, so
                // 1.579 days becomes floor(157.9)/100 = 1.57.
                double decMult = Math.pow(10, decimal);
                intern = Math.floor((internal / 24.0) * decMult) / decMult;
            }
            else
            {
                intern = Math.floor(internal / 24.0);
            }

            // The singular pattern KFWj140 is used for values up to and including exactly 1.0, and
            // KFWj141 above that.
            if (intern > 1.0)
            {
                result = bundle.getString("KFWj141", new Double(intern));
            }
            else
            {
                result = bundle.getString("KFWj140", new Double(intern));
            }
        }
        else
        {
            long ONE_HOUR = 3600;
            long wholenum = 0;

            String fractpart = "";
            // The locale number parser is used so the fraction and its locale separator stay in
            // fractpart; "3725,5" in a comma locale gives wholenum 3725 and fractpart ",5".
            NumberFormat nf = NumberFormat.getNumberInstance();
            ParsePosition pp = new ParsePosition(0);

            try
            {
                nf.setParseIntegerOnly(true); // TimeCounter formatting we only want whole numbers
                // If parsing fails, wholenum stays 0 and the output is "00:00:00" with an empty
                // fraction.
                wholenum = nf.parse(strVal, pp).longValue();
                fractpart = strVal.substring(pp.getIndex());
            }
            catch (Exception pe)
            {
                if (f.isTracing(classOf.Error))
                {
                    f.print("     Exception: " + pe + " ignored, formatting: " + strVal);
                }
            }
            if (f.isTracing(classOf.Detail))
            {
                f.print("     wholenum = " + wholenum);
                f.print("     fractpart= " + fractpart);
            }

            StringBuffer sb = new StringBuffer ();
            // 3725 seconds gives 1 hour, 2 minutes and 5 seconds, shown as "01:02:05". Hours are
            // not wrapped, so they can pass two digits only below the one-day limit above.
            long hours = wholenum / ONE_HOUR;
            long minutes = (wholenum % ONE_HOUR) / 60;
            long seconds = (wholenum % ONE_HOUR) % 60;
            sb.append (hours < 10 ? "0" : "")
              .append (hours)
              .append ((minutes < 10) ? ":0" : ":")
              .append (minutes)
              .append ((seconds < 10) ? ":0" : ":")
              .append (seconds)
              .append (fractpart);
            result = sb.toString();
        }

        if (f.isTracing(classOf.Detail))
        {
            f.print("     returning: " + result);
        }

        return (String)f.exitFunction(result);
    }

    /**
     * Converts a value to its internal value.
     * @param p The PBased object
     * @param key The key to lookup
     * @param from The user value
     * @param to The current displayed value
     * @return The internal value formatted
     */
    public Object toInternalValue(PBased p, String key, Object from, String to)
    {
        // The result is a seconds value as a String, or the input text unchanged when it cannot be
        // parsed.
        Function f = unit.entry(entryOf.Public, "toInternalValue(PBased,String,Object,String)");

        Object result=null;
        String fmt = null;

        if (f.isTracing(classOf.Detail))
        {
            f.print("**** unformatting: " + to);
            f.print("     locale= " + java.util.Locale.getDefault());
        }

        // Strip enclosing single quotes
        if (to.startsWith("'") && to.endsWith("'"))
        {
            // to must not be null.
            to = to.substring(1, to.length()-1);
        }

        // Determine if displayed or internal value in "from",
        // first check if value contains separators of other
        // nature that the locale's format to identify the value type:
        if (decimalSep != '.' &&
            to.lastIndexOf(decimalSep) < 0 &&
            to.lastIndexOf('.') > 0)
        {
            if (f.isTracing(classOf.Detail))
            {
                f.print("...seemingly internal value found: " + to
                    + ", returning as is.");
            }
            return f.exitFunction(to);
        }

        // Do not format negative values:
        if (to != null && to.length() > 0 && to.charAt(0) == '-')
        {
            if (f.isTracing(classOf.Detail))
            {
                f.print("...negative value found: " + to
                    + ", returning as is.");
            }
            return f.exitFunction(to);
        }

        // Enclose in brackets to match the patterns:
        String toParse = "[" + to.toLowerCase() + "]";

        // Parse string using possible patterns;

        Object[] parses = {new Integer(0), new Integer(0), new Integer(0)};
        // The first pattern that parses wins, so more general patterns must come after more
        // specific ones.
        int goodPattern = -1; // has to start at -1 as parses values might have been 0
        for (int i = 0; i < patterns.length; i++)
        {
            try
            {
                fmt = patterns[i];
                MessageFormat mf = new MessageFormat(fmt.toLowerCase());
                parses = mf.parse(toParse);
                if (f.isTracing(classOf.Detail))
                {
                    f.print("     parsed values using pattern=" + fmt);
                }
                goodPattern = i;
                break;
            }
            catch (Exception e)
            {
                if (f.isTracing(classOf.Detail))
                {
                    f.print("     IGNORING EXCEPTION: " + e);
                }
            }
        }

        // Handle single string (unparsable or no user input):
        if (goodPattern < 0)
        {
            result = to;
        }
        // Proceed if base time counter (only Days allowed):
        else if (goodPattern < 2 && parses[0] instanceof Number)
        {
            // Make sure the value is positive:
            double days = Math.abs(((Number)parses[0]).doubleValue());

            if (f.isTracing(classOf.Detail))
            {
                f.print("     days=" + days);
            }

            // Rounding only happens above one day; a value of 1.0 or less is kept exactly. The
            // multiplier is ten to the power of the place count, as in getDisplayValue.
            if (days > 1.0)
            {
                int decimal = 0;
                Object[] tcSpec1 = (Object[])p.getProperty("-2020");
                if (tcSpec1 != null && tcSpec1[0] instanceof String)
                {
                    decimal = Integer.valueOf((String)tcSpec1[0]).intValue();
                }
                if (f.isTracing(classOf.Detail))
                {
                    f.print("     decplcs= " + decimal);
                }

                if (decimal > 0)
                {
                    double decMult = Math.pow(10, decimal);
                    days = Math.floor((days * decMult)) / decMult;
                }
                else
                {
                    days = Math.floor(days);
                }
            }

            // Days are returned as seconds: 2 days gives "172800.0".
            result = String.valueOf(days * 86400.0);
        }
        else
        {
            // Regular time counter translation (normalize to seconds):
            double[] internal = {0.0, 0.0, 0.0};
            int validValues = 0;
            // Counting stops at the first field that is not a Number, so only the leading run of
            // numeric fields is used.
            for (int i = 0; i < parses.length && i < internal.length && parses[i] instanceof Number; i++)
            {
                internal[validValues++] = Math.abs(((Number)parses[i]).doubleValue());
                if (f.isTracing(classOf.Detail))
                {
                    f.print("     parsed class=" + parses[i].getClass().getName()
                        + ", value=" + parses[i]);
                }
            }

            switch (validValues)
            {
                case 1:
                    result = String.valueOf(internal[0]);
                    break;
                case 2:
                    // M : S
                    result = String.valueOf(internal[0] * 60.0 + internal[1]);
                    break;
                case 3:
                    // H : M : S
                    result = String.valueOf(internal[0] * 3600.0 + internal[1] * 60.0 + internal[2]);
                    break;
                // With no numeric fields, the original text is kept.
                default:
                    result = to;
            }
        }

        if (f.isTracing(classOf.Detail))
        {
            f.print("     returning: " + result);
        }

        return f.exitFunction(result);
    }

    /**
     * This is declared last so the static unit and patterns above are set before the constructor
     * runs, because it uses unit.
     */
    private static TimeCounterAccessor self = new TimeCounterAccessor();
}
