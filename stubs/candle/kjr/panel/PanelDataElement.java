/*
 * Stand-in for the maker's runtime library (candle.kjr.panel): one entry of a panel data pool.
 * Written from the callers in this project.
 */
package candle.kjr.panel;

/** One named entry of a {@link PanelDataPool}: its initial and its current value. */
public interface PanelDataElement
{
    /** The current value of the entry. */
    Object getCurrentValue();
}
