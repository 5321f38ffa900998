/*
 * Stand-in for the maker's runtime library (candle.kjr.model): the workplace as links see it.
 * Written from the callers in this project.
 */
package candle.kjr.model;

/** What the link editing needs of a workplace: the expressions it makes. */
public interface WorkplacePeer
{
    /** An expression for the object (e.g. a link), or null when it has none. */
    ExpressionPeer makeExpression(Object object);
}
