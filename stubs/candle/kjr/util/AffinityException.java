/*
 * Stand-in for the maker's runtime library (candle.kjr.util): a malformed affinity.
 * Written from the callers in this project.
 */
package candle.kjr.util;

/** Thrown when text is not an affinity string. */
public class AffinityException extends IllegalArgumentException
{
    public AffinityException(String message)
    {
        super(message);
    }
}
