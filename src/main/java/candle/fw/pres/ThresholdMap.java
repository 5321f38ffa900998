package candle.fw.pres;

import candle.kjr.util.Threshold;

import java.awt.Color;
import java.util.BitSet;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The thresholds (states) of the client by name and by severity. The
 * thresholds belong to pattern elements: element 1 holds the null threshold
 * (no state), element 2 the standard states of situations (Fatal 100,
 * Critical 90, Minor 40, Warning 30, Harmless 27, Informational 25, Unknown
 * 15; {@link Threshold#THRESHOLDS_SET}), element 3 the thresholds users define
 * ({@link Threshold#USER_DEFINED_SET}).
 */
public class ThresholdMap
{
    /** The thresholds by name. */
    private static final Hashtable byName = new Hashtable();
    /** The thresholds by severity. */
    private static final Hashtable bySeverity = new Hashtable();
    /** The thresholds of each pattern element, highest severity first. */
    private static final Hashtable byElement = new Hashtable();

    /** The threshold for no state. */
    private static final Threshold nullThreshold = new Threshold("None", "", null, 0, null, null, null);

    /**
     * The order of registration matters: the first threshold registered for a severity keeps that
     * severity key, and each element lists its thresholds in this order, highest severity first.
     */
    static
    {
        add(1, nullThreshold);
        add(2, make("Fatal", 100, new Color(0x99, 0, 0), Color.white));
        add(2, make("Critical", 90, new Color(0xcc, 0, 0), Color.white));
        add(2, make("Minor", 40, new Color(0xff, 0x99, 0), Color.black));
        add(2, make("Warning", 30, new Color(0xff, 0xcc, 0), Color.black));
        add(2, make("Harmless", 27, new Color(0x66, 0x99, 0x66), Color.white));
        add(2, make("Informational", 25, new Color(0x33, 0x66, 0xcc), Color.white));
        add(2, make("Unknown", 15, new Color(0x99, 0x99, 0x99), Color.black));
    }

    private ThresholdMap()
    {
    }

    /** A standard threshold, its text and image from the bundles ("kfwi:&lt;name&gt;_Event"). */
    private static Threshold make(String name, int severity, Color background, Color foreground)
    {
        String text = null;
        try
        {
            // The resource key is the upper-case name, for example "FATAL". Any failure to read it
            // falls back to the plain name, so building this class never fails over a missing
            // bundle entry.
            text = ResString.getString(name.toUpperCase());
        }
        catch (Exception e)
        {
            text = name;
        }
        return new Threshold(name, text, background, severity, foreground, "kfwi:" + name + "_Event", null);
    }

    /** Registers a threshold in a pattern element. */
    private static void add(int element, Threshold t)
    {
        byName.put(t.name(), t);
        // Only the first threshold registered with a severity is kept here. A later one with the
        // same level is found by name only.
        if (!bySeverity.containsKey(t.severityLevel()))
            bySeverity.put(t.severityLevel(), t);
        Integer key = Integer.valueOf(element);
        Vector v = (Vector) byElement.get(key);
        if (v == null)
        {
            v = new Vector();
            byElement.put(key, v);
        }
        v.addElement(t);
    }

    /** @return The threshold of the severity, or null. */
    public static Threshold getThreshold(int severity)
    {
        return (Threshold) bySeverity.get(Integer.valueOf(severity));
    }

    /** @return The threshold of the severity, or null. */
    public static Threshold getThreshold(Integer severity)
    {
        return (severity == null) ? null : (Threshold) bySeverity.get(severity);
    }

    /** @return The threshold of the name, or null. */
    public static Threshold getThreshold(String name)
    {
        return (name == null) ? null : (Threshold) byName.get(name);
    }

    /**
     * @return The threshold of the id: its name, or its severity written as
     *         a number; null when none matches.
     */
    public static Threshold getThresholdForID(String id)
    {
        // The name is tried first. Failing that, the trimmed id is read as a severity, for example
        // " 90 " gives Critical, while "abc" and "" give null.
        Threshold t = getThreshold(id);
        if (t == null && id != null)
        {
            try
            {
                t = getThreshold(Integer.valueOf(id.trim()));
            }
            catch (NumberFormatException e)
            {
                t = null;
            }
        }
        return t;
    }

    /** @return The threshold for no state. */
    public static Threshold getNullThreshold()
    {
        return nullThreshold;
    }

    /** @return The thresholds of the pattern elements set in the bit set. */
    public static Enumeration thresholdElements(BitSet elements)
    {
        Vector result = new Vector();
        // Bits with no element, such as 0 or 4, add nothing. The result runs by ascending element,
        // then in registration order.
        for (int i = elements.nextSetBit(0); i >= 0; i = elements.nextSetBit(i + 1))
        {
            Vector v = (Vector) byElement.get(Integer.valueOf(i));
            if (v != null)
                result.addAll(v);
        }
        return result.elements();
    }

    /**
     * @return The name of the threshold of the pattern elements whose text is
     *         the longest, for sizing the cells that show thresholds.
     */
    public static String getLongestName(BitSet elements)
    {
        String longest = nullThreshold.name();
        // Starting at -1 lets the first threshold win even with empty text. An empty bit set
        // returns the null threshold's name, and ties keep the earlier threshold.
        int length = -1;
        for (Enumeration e = thresholdElements(elements); e.hasMoreElements();)
        {
            Threshold t = (Threshold) e.nextElement();
            if (t.toString().length() > length)
            {
                length = t.toString().length();
                longest = t.name();
            }
        }
        return longest;
    }
}
