/*
 * Stand-in for the maker's runtime library (candle.kjr.util): application affinities.
 * Written from the callers in this project.
 */
package candle.kjr.util;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Sequence;

import java.util.BitSet;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.TreeSet;

/**
 * The set of applications (agent types) something belongs to, with their versions and
 * features.
 * <p>
 * Form of a static affinity string: 43 characters, each carrying 6 bits (most significant
 * first) in the alphabet {@value #DIGITS}: characters 0-31 are the systems field (192
 * application bits, field 0), 32-33 the versions field (12 bits, field 1; version n is bit
 * n-1) and 34-42 the features field (54 bits, field 2). A shorter string has its missing
 * characters clear ("0"). A dynamic affinity is an id that starts with '%' (a dynamic
 * affinity) or '&amp;' (a dynamic class), e.g. "%IBM.STATIC134". An affinity may combine a
 * static part and dynamic ids; its string form then joins the parts with ';'.
 * <p>
 * The key of a static string is its systems field (32 characters), of a dynamic id its first
 * 24 characters, trimmed. The CMS (server) is system bit 50 ("000000008"); the global
 * affinity has every system bit set. Application ids and names come from the affinity data
 * the program loaded (its class candle.fw.util.AffinityHelper, looked up at run time so this
 * library doesn't depend on the program).
 */
public class Affinity implements Cloneable
{
    public static final String DIGITS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz-_";
    /** Application id of the global affinity. */
    public static final String GlobalApp = "global";
    /** Application id and name given for an affinity no loaded data knows. */
    public static final String UnknownApp = "unknown";

    private static final int SYSTEM_CHARS = 32;
    private static final int LENGTH = 43;
    private static final int[] FIELD_START = { 0, 192, 204 };
    private static final int[] FIELD_END = { 192, 204, 258 };

    private BitSet bits = new BitSet(258);
    private TreeSet dynamic = new TreeSet();

    /** An empty affinity. */
    public Affinity()
    {
    }

    /** The affinity of a string (see the class comment); null or "" gives an empty one. */
    public Affinity(String text) throws AffinityException
    {
        if (text == null) {
            return;
        }
        StringTokenizer parts = new StringTokenizer(text, ";");
        while (parts.hasMoreTokens()) {
            String part = parts.nextToken();
            if (isDynamic(part) || isDynamicClass(part)) {
                dynamic.add(part.trim());
            }
            else if (part.trim().length() > 0) {
                if (part.length() > LENGTH) {
                    throw new AffinityException("affinity too long: " + part);
                }
                for (int i = 0; i < part.length(); i++) {
                    int v = DIGITS.indexOf(part.charAt(i));
                    if (v < 0) {
                        throw new AffinityException("not an affinity: " + part);
                    }
                    for (int b = 0; b < 6; b++) {
                        if ((v & (32 >> b)) != 0) {
                            bits.set(i * 6 + b);
                        }
                    }
                }
            }
        }
    }

    /** The union of the affinity strings of the array. */
    public Affinity(Array affinities) throws AffinityException
    {
        for (Enumeration e = affinities.elements(); e.hasMoreElements();) {
            Object o = e.nextElement();
            if (o != null) {
                or(new Affinity(o.toString()));
            }
        }
    }

    /** A copy. */
    public Affinity(Affinity other)
    {
        bits = (BitSet) other.bits.clone();
        dynamic = new TreeSet(other.dynamic);
    }

    public Object clone()
    {
        return new Affinity(this);
    }

    // ---- fields ----

    private Affinity field(int field)
    {
        Affinity a = new Affinity();
        a.bits.set(FIELD_START[field], FIELD_END[field]);
        a.bits.and(bits);
        if (field == 0) {
            a.dynamic.addAll(dynamic);
        }
        return a;
    }

    /** The systems field (and dynamic ids) alone. */
    public Affinity systems()
    {
        return field(0);
    }

    /** The versions field alone. */
    public Affinity versions()
    {
        return field(1);
    }

    /** The features field alone. */
    public Affinity features()
    {
        return field(2);
    }

    /** True when every bit of the field (0 systems, 1 versions, 2 features) is set. */
    public boolean allSet(int field)
    {
        return bits.get(FIELD_START[field], FIELD_END[field]).cardinality() == FIELD_END[field] - FIELD_START[field];
    }

    /** True when no bit of the field is set (for systems: and no dynamic id). */
    public boolean allClear(int field)
    {
        return bits.get(FIELD_START[field], FIELD_END[field]).isEmpty() && (field != 0 || dynamic.isEmpty());
    }

    /** True when nothing is set. */
    public boolean allClear()
    {
        return bits.isEmpty() && dynamic.isEmpty();
    }

    /** Sets every bit of every field. */
    public void setAll()
    {
        bits.set(0, FIELD_END[2]);
    }

    public void setAllVersions()
    {
        bits.set(FIELD_START[1], FIELD_END[1]);
    }

    public void setAllFeatures()
    {
        bits.set(FIELD_START[2], FIELD_END[2]);
    }

    public void clearAllVersions()
    {
        bits.clear(FIELD_START[1], FIELD_END[1]);
    }

    public void clearAllFeatures()
    {
        bits.clear(FIELD_START[2], FIELD_END[2]);
    }

    /** The highest version whose bit is set (1-12), 0 when none. */
    public int getVersion()
    {
        for (int v = FIELD_END[1] - FIELD_START[1]; v > 0; v--) {
            if (bits.get(FIELD_START[1] + v - 1)) {
                return v;
            }
        }
        return 0;
    }

    /** Makes the version the given one alone (above 12: all versions). */
    public void setVersion(int version)
    {
        clearAllVersions();
        if (version > FIELD_END[1] - FIELD_START[1]) {
            setAllVersions();
        }
        else if (version > 0) {
            bits.set(FIELD_START[1] + version - 1);
        }
    }

    /** Same as {@link #getVersion()}. */
    public int getVersionNumber()
    {
        return getVersion();
    }

    /** Same as {@link #setVersion(int)}. */
    public void setVersionNumber(int version)
    {
        setVersion(version);
    }

    // ---- set operations ----

    /** Adds the other affinity's bits and dynamic ids; returns this one. */
    public Affinity or(Affinity other)
    {
        if (other != null) {
            bits.or(other.bits);
            dynamic.addAll(other.dynamic);
        }
        return this;
    }

    /**
     * Keeps only the bits and dynamic ids both have (a global affinity keeps every dynamic id);
     * returns this one.
     */
    public Affinity and(Affinity other)
    {
        if (other == null) {
            return this;
        }
        if (!other.allSet(0)) {
            if (allSet(0)) {
                TreeSet mine = dynamic;
                dynamic = new TreeSet(other.dynamic);
                if (!mine.isEmpty()) {
                    dynamic.retainAll(mine);
                }
            }
            else {
                dynamic.retainAll(other.dynamic);
            }
        }
        bits.and(other.bits);
        return this;
    }

    /** True when every application of the other one is one of this one's (the global one holds all). */
    public boolean superSetOf(Affinity other)
    {
        BitSet theirs = other.bits.get(0, FIELD_END[0]);
        theirs.andNot(bits);
        return theirs.isEmpty() && (allSet(0) || dynamic.containsAll(other.dynamic));
    }

    /** True when this one's applications are among the other's. */
    public boolean properSetOf(Affinity other)
    {
        return properSetOf(other, 0);
    }

    /** True when this one's bits of the field (0, 1 or 2) are among the other's. */
    public boolean properSetOf(Affinity other, int field)
    {
        BitSet mine = bits.get(FIELD_START[field], FIELD_END[field]);
        mine.andNot(other.bits.get(FIELD_START[field], FIELD_END[field]));
        return mine.isEmpty() && (field != 0 || other.allSet(0) || other.dynamic.containsAll(dynamic));
    }

    /** True when the two have an application in common. */
    public boolean intersectsWith(Affinity other)
    {
        if (bits.get(0, FIELD_END[0]).intersects(other.bits.get(0, FIELD_END[0]))) {
            return true;
        }
        for (Iterator i = dynamic.iterator(); i.hasNext();) {
            if (other.allSet(0) || other.dynamic.contains(i.next())) {
                return true;
            }
        }
        return !other.dynamic.isEmpty() && allSet(0);
    }

    /** True for a dynamic affinity (dynamic ids and no static application). */
    public boolean isDynamic()
    {
        return !dynamic.isEmpty() && bits.get(0, FIELD_END[0]).isEmpty();
    }

    // ---- string forms ----

    private String staticString()
    {
        StringBuffer s = new StringBuffer(LENGTH);
        for (int i = 0; i < LENGTH; i++) {
            int v = 0;
            for (int b = 0; b < 6; b++) {
                if (bits.get(i * 6 + b)) {
                    v |= 32 >> b;
                }
            }
            s.append(DIGITS.charAt(v));
        }
        return s.toString();
    }

    /** The parts: the static string (when any bit is set, or alone) and each dynamic id. */
    public Array getAffinities()
    {
        Array parts = new Array();
        if (!bits.isEmpty() || dynamic.isEmpty()) {
            parts.add(staticString());
        }
        for (Iterator i = dynamic.iterator(); i.hasNext();) {
            parts.add(i.next());
        }
        return parts;
    }

    public String toString()
    {
        Array parts = getAffinities();
        StringBuffer s = new StringBuffer();
        for (Enumeration e = parts.elements(); e.hasMoreElements();) {
            s.append(s.length() > 0 ? ";" : "").append(e.nextElement());
        }
        return s.toString();
    }

    /** The key form of this affinity (see {@link #stringAsKey}). */
    public String asKey()
    {
        return stringAsKey(toString());
    }

    public boolean equals(Object o)
    {
        return o instanceof Affinity && ((Affinity) o).bits.equals(bits) && ((Affinity) o).dynamic.equals(dynamic);
    }

    public int hashCode()
    {
        return bits.hashCode() ^ dynamic.hashCode();
    }

    // ---- static helpers ----

    /** Calls a static method of the program's AffinityHelper; null when it can't. */
    private static Object helper(String method, Object arg)
    {
        try {
            Class c = Class.forName("candle.fw.util.AffinityHelper");
            return arg == null ? c.getMethod(method).invoke(null) : c.getMethod(method, String.class).invoke(null, arg);
        }
        catch (Exception e) {
            return null;
        }
    }

    /** True when the text is a dynamic affinity id ('%' first). */
    public static boolean isDynamic(String text)
    {
        return text != null && text.length() > 0 && text.charAt(0) == '%';
    }

    /** True when the text is a dynamic class id ('&amp;' first). */
    public static boolean isDynamicClass(String text)
    {
        return text != null && text.length() > 0 && text.charAt(0) == '&';
    }

    /** True when the affinity has more than one part (see {@link #getAffinities()}). */
    public static boolean isCombined(Affinity affinity)
    {
        return affinity != null && affinity.getAffinities().size() > 1;
    }

    /** The parts of the affinity (see {@link #getAffinities()}). */
    public static Array getAffinities(Affinity affinity)
    {
        return affinity.getAffinities();
    }

    /** The key of one affinity string: a dynamic id's first 24 characters, or the systems field. */
    public static String keyFromString(String text)
    {
        if (text == null) {
            return null;
        }
        if (isDynamic(text) || isDynamicClass(text)) {
            return (text.length() > 24 ? text.substring(0, 24) : text).trim();
        }
        StringBuffer key = new StringBuffer(text.length() > SYSTEM_CHARS ? text.substring(0, SYSTEM_CHARS) : text);
        while (key.length() < SYSTEM_CHARS) {
            key.append(DIGITS.charAt(0));
        }
        return key.toString();
    }

    /** The key form of an affinity string: the key of each of its ';' parts. */
    public static String stringAsKey(String text)
    {
        if (text == null) {
            return null;
        }
        StringBuffer s = new StringBuffer();
        StringTokenizer parts = new StringTokenizer(text, ";");
        while (parts.hasMoreTokens()) {
            s.append(s.length() > 0 ? ";" : "").append(keyFromString(parts.nextToken()));
        }
        return s.toString();
    }

    /** Every system set, nothing else. */
    public static Affinity globalAffinity()
    {
        Affinity a = new Affinity();
        a.bits.set(0, FIELD_END[0]);
        return a;
    }

    /** The number of characters of the systems field. */
    public static int systemLength()
    {
        return SYSTEM_CHARS;
    }

    /** The affinity of the CMS (server): system bit 50. */
    public static Affinity getCMSAffinity()
    {
        Affinity a = new Affinity();
        a.bits.set(50);
        return a;
    }

    /** The affinity with feature bit n alone. */
    public static Affinity getFeatureMask(int n)
    {
        Affinity a = new Affinity();
        a.bits.set(FIELD_START[2] + n);
        return a;
    }

    /** The affinity of a string. */
    public static Affinity getAffinityMask(String text)
    {
        return new Affinity(text);
    }

    /** The dynamic affinity id the loaded data gives for a static affinity, or the text itself. */
    public static String getDynamicAffinityId(String text)
    {
        Hashtable map = (Hashtable) helper("createAffinityMapDict", null);
        Object id = map == null || text == null ? null : map.get(text.trim());
        if (id == null && map != null && text != null) {
            id = map.get(keyFromString(text));
        }
        return id == null ? text : id.toString();
    }

    /** The static affinity the loaded data maps to a dynamic id, or null. */
    public static String getStaticFromDynamic(String dynamicId)
    {
        Hashtable map = (Hashtable) helper("createAffinityMapDict", null);
        if (map == null || !(isDynamic(dynamicId) || isDynamicClass(dynamicId))) {
            return null;
        }
        String key = keyFromString(dynamicId);
        for (Enumeration e = map.keys(); e.hasMoreElements();) {
            Object staticKey = e.nextElement();
            if (key.equals(keyFromString(String.valueOf(map.get(staticKey))))) {
                return staticKey.toString();
            }
        }
        return null;
    }

    /** The application id (product code) of an affinity string, or {@link #UnknownApp}. */
    public static String getApplicationId(String text)
    {
        if (text == null || text.length() == 0) {
            return UnknownApp;
        }
        if (text.indexOf(';') < 0 && !isDynamic(text) && !isDynamicClass(text)) {
            try {
                Affinity a = new Affinity(text);
                if (a.systems().equals(globalAffinity())) {
                    return GlobalApp;
                }
                text = a.toString();
            }
            catch (AffinityException e) {
                return UnknownApp;
            }
        }
        helper("createAffinityDataDict", null);
        Object id = helper("getApplicationId", text);
        return id == null ? UnknownApp : id.toString();
    }

    /** The application id of this affinity. */
    public String getApplicationId()
    {
        return getApplicationId(toString());
    }

    /** The display name of the application of an affinity string, or {@link #UnknownApp}. */
    public static String getApplicationName(String text)
    {
        Hashtable data = (Hashtable) helper("createAffinityDataDict", null);
        if (data == null || text == null || text.length() == 0) {
            return UnknownApp;
        }
        String key = keyFromString(text);
        if (!(isDynamic(text) || isDynamicClass(text))) {
            try {
                key = new Affinity(text).asKey();
            }
            catch (AffinityException e) {
                return UnknownApp;
            }
        }
        Object record = data.get(key.trim());
        Object name = record instanceof Sequence && ((Sequence) record).size() > 1 ? ((Sequence) record).at(1) : null;
        return name == null ? UnknownApp : name.toString();
    }

    /** The display name of the application of an affinity. */
    public static String getApplicationName(Affinity affinity)
    {
        return getApplicationName(affinity.toString());
    }

    /** The display name of the application of this affinity. */
    public String getApplicationName()
    {
        return getApplicationName(toString());
    }
}
