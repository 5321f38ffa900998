/*
 * Stand-in for the maker's runtime library (candle.kjr.model): an expression of a workplace.
 * Written from the callers in this project.
 */
package candle.kjr.model;

import com.objectspace.jgl.Pair;

/** An expression a workplace makes: kept in an internal form, shown in an external one. */
public interface ExpressionPeer
{
    void setFromInternalString(String text);

    /** The external (shown) text, first, with its details, second. */
    Pair toExternalString();
}
