package candle.fw.pres.adapters;

import candle.fw.model.Attribute;

import java.util.EventObject;

/**
 * Tells that an attribute (a column) was chosen in a table, e.g. by starting to edit one of its
 * cells; the type says how it was chosen (0: by a cell of the column).
 */
public class AttributeSelectionEvent extends EventObject
{
    private final Attribute attribute;
    private final int type;

    public AttributeSelectionEvent(Object source, Attribute attribute, int type)
    {
        // The source must not be null, as EventObject then throws IllegalArgumentException;
        // attribute and type are kept unchecked.
        super(source);
        this.attribute = attribute;
        this.type = type;
    }

    public Attribute getAttribute()
    {
        return attribute;
    }

    public int getType()
    {
        return type;
    }
}
