/*
 * Stand-in for the maker's runtime library (candle.kjr.util): an object that names its type.
 * Written from the callers in this project.
 */
package candle.kjr.util;

/** An object that tells its type id (e.g. "kfw.LinkSymbol"). */
public interface Typed
{
    String getType();
}
