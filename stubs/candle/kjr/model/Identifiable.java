/*
 * Stand-in for the maker's runtime library (candle.kjr.model): an object with an id.
 * Written from the callers in this project.
 */
package candle.kjr.model;

/** An object known by an id (e.g. a function by its name). */
public interface Identifiable
{
    Object getId();
}
