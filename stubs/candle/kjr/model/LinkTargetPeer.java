/*
 * Stand-in for the maker's runtime library (candle.kjr.model): a target a link can lead to.
 * Written from the callers in this project.
 */
package candle.kjr.model;

/** Marks a target a link can lead to for the link editing (the program calls nothing through it). */
public interface LinkTargetPeer
{
}
