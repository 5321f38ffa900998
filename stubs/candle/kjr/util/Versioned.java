/*
 * Stand-in for the maker's runtime library (candle.kjr.util): an object with a version.
 * Written from the callers in this project.
 */
package candle.kjr.util;

/** An object (e.g. a resource bundle) that carries a version to compare. */
public interface Versioned
{
    /** The version value. */
    Object getVersion();

    /** Below, equal to or above zero as this version is older than, the same as or newer than the other. */
    int compareVersion(Object other);
}
