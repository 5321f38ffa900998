/*
 * Stand-in for the maker's runtime library (candle.kjr.model): an attribute of a link target.
 * Written from the callers in this project.
 */
package candle.kjr.model;

/** Marks an attribute of a link target for the link editing (the program calls nothing through it). */
public interface AttributePeer
{
}
