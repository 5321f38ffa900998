/*
 * Stand-in for the maker's runtime library (candle.kjr.model): a link between workspaces.
 * Written from the callers in this project.
 */
package candle.kjr.model;

/** Marks a link between workspaces for the link editing (the program calls nothing through it). */
public interface LinkPeer
{
}
