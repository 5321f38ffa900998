/*
 * Stand-in for the maker's runtime library (candle.kjr.model): the source of links (a workspace).
 * Written from the callers in this project.
 */
package candle.kjr.model;

/** The source of links: it gives the values of the symbols a link passes on, by name. */
public interface LinkSourcePeer
{
    /** The value of the named symbol in the source's context, or null. */
    Object getValue(String name);
}
