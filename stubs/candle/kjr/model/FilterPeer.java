/*
 * Stand-in for the maker's runtime library (candle.kjr.model): a filter of a link.
 * Written from the callers in this project.
 */
package candle.kjr.model;

/** Marks a filter of a link for the link editing (the program calls nothing through it). */
public interface FilterPeer
{
}
