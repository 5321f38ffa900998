/*
 * Stand-in for the maker's runtime library (candle.kjr.util): an object that wraps another.
 * Written from the callers in this project.
 */
package candle.kjr.util;

/** An object standing for another one (e.g. a table row for its row data). */
public interface ObjectWrapper
{
    /** The wrapped object. */
    Object getObject();
}
