package candle.fw.util;

import candle.fw.FW_Utility;
import candle.fw.model.PBased;
import candle.kjr.resource.BundleManager;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import candle.kjr.util.SingletonManager;
import candle.kjr.util.Typed;

import com.objectspace.jgl.Pair;

import java.util.Date;

public class TimestampAccessor extends candle.fw.AccessorAdapter
{
    static Unit unit = null;
    static {unit = new Unit("TimestampAccessor", "candle.fw.util", "1.2");}

    private TimestampAccessor()
    {
        Function f = unit.entry(entryOf.Private, "TimestampAccessor()");
        SingletonManager.add(this);
        f.exit();
    }

    /**
     * Returns the shared instance of this accessor.
     * @return A Timestamp Accessor adapter
     */
    public static candle.fw.Accessor make()
    {
        Function f = unit.entry(entryOf.Public, "make()");
        return (candle.fw.Accessor)f.exitFunction(self);
    }

    /**
     * Retrieves the internal value of a Timestamp (resolving a Pair in case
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
     * Gets the display value of a Timestamp as a string (resolving a Pair in case
     * the parameter value is actually Typed "-1027").
     * @param p The PBased object
     * @param key The key to lookup
     * @param value The value to format
     * @return The value converted to a String
     */
    public String getDisplayValue(PBased p, String key, Object value)
    {
        Function f = unit.entry(entryOf.Public, "getDisplayValue(PBased,String,Object)");

        String result = null;
        String internalValue = null;

        // A plain value is used through toString(), so a null value throws here.
        if ((value instanceof Typed) && (((Typed)value).getType().equals("-1027")))
        {
            Object obj = ((PBased)value).getProperty("-15040");

            if (obj instanceof Pair)
            {
                Object iVal = ((Pair)obj).first;

                // A Date is turned into the internal timestamp text first, so dateStringFromCTTime
                // always gets a string.
                if (iVal instanceof Date)
                    internalValue = candle.fw.FW_Utility.ctTimeStampFromDate((Date)iVal, true);
                else
                    internalValue = iVal.toString();
            }
        }
        else
        {
            internalValue = value.toString();
        }

        // Without a "-2020" spec the result is null; the first spec entry is a bundle key, or a
        // literal format when the key is not found.
        Object[] tsspec = (Object[])p.getProperty("-2020");

        if (tsspec != null)
        {
            String fmt = BundleManager.getString((String)tsspec[0]);

            if (fmt == null)
                fmt = (String)tsspec[0];

            result = candle.fw.FW_Utility.dateStringFromCTTime(internalValue, fmt, true);

            // An empty formatted string is reported as null.
            if (result != null && result.length() == 0)
                result = null;
        }

        return (String)f.exitFunction(result);
    }

    /**
     * Converts a value to its internal value (this pair's first argument)
     * by parsing the current displayed value.
     * @param p The PBased object
     * @param key The key to lookup
     * @param from The value to replace.
     * @param to The value to specify
     * @return The internal value formatted
     */
    public Object toInternalValue(PBased p, String key, Object from, String to)
    {
        Function f = unit.entry(entryOf.Public, "toInternalValue(PBased,String,Object,String)");

        String result = null;
        Object fmt = null;

        Object[] tsspec = (Object[])p.getProperty("-2020");
        if (tsspec != null)
        {
            // The format lookup is the same as in getDisplayValue, so a display string parses back
            // with the format that produced it.
            fmt = BundleManager.getString((String)tsspec[0]);
            if (fmt == null)
                fmt = (String)tsspec[0];

            try
            {
                Date usertime = FW_Utility.toDate(to, (String)fmt, true);
                String timeStamp = FW_Utility.ctTimeStampFromDate(usertime, true);

                // A parse failure or an invalid timestamp both give null rather than the input
                // text.
                if (timeStamp != null && !timeStamp.equals(FW_Utility.InvalidCTTime))
                    result = timeStamp;
            }
            catch (Exception e)
            {
                result = null;
            }
        }

        return f.exitFunction(result);
    }

    private static TimestampAccessor self = new TimestampAccessor();
}
