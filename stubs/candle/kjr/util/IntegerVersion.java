/*
 * Stand-in for the maker's runtime library (candle.kjr.util): a version that is a number.
 * Written from the callers in this project.
 */
package candle.kjr.util;

/** A version given as one integer. */
public class IntegerVersion implements Versioned
{
    private final int version;

    public IntegerVersion(int version)
    {
        this.version = version;
    }

    /** The version as an Integer. */
    public Object getVersion()
    {
        return Integer.valueOf(version);
    }

    /**
     * Compares with another version: a {@link Versioned} (its version), a Number or a numeric
     * string. Anything else counts as older.
     */
    public int compareVersion(Object other)
    {
        if (other instanceof Versioned && other != this) {
            other = ((Versioned) other).getVersion();
        }
        int value;
        if (other instanceof Number) {
            value = ((Number) other).intValue();
        }
        else if (other != null) {
            try {
                value = Integer.parseInt(other.toString().trim());
            }
            catch (NumberFormatException e) {
                return 1;
            }
        }
        else {
            return 1;
        }
        return version < value ? -1 : (version == value ? 0 : 1);
    }
}
