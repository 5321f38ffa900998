/*
 * Stand-in for the maker's runtime library (candle.kjr.panel): the data a panel shows and edits.
 * Written from the callers in this project.
 */
package candle.kjr.panel;

/**
 * Named values handed to a panel's handler (see {@link CPanel#setData}): each has an initial
 * value (what the dialog was opened with) and a current one (what the handler's getData wrote
 * back). {@link CPanelBaseHandler} binds the panel's named fields to the entries of the same
 * name. The program's implementation is candle.fw.model.PBasedPanelDataPool, whose entries are
 * {@link PanelDataElement}s.
 */
public interface PanelDataPool
{
    /** The value the handler wrote back for the name, or null. */
    Object getCurrentValue(String name);

    /** The value the panel starts from for the name, or null. */
    Object getInitialValue(String name);

    /** Sets the value the panel's handler writes back for the name. */
    void setCurrentValue(String name, Object value);

    /** Sets the value the panel starts from for the name. */
    void setInitialValue(String name, Object value);

    /** Tells whether the pool has an entry for the name. */
    boolean containsProperty(String name);
}
