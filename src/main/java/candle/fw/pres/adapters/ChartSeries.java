package candle.fw.pres.adapters;

import java.io.Serializable;

/**
 * One series of a chart as kept in the view state (the pie slices, "-4220"): its name, the
 * key the style pages store its settings under, and the label shown for it.
 */
public class ChartSeries implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final String name;
    private final String label;

    public ChartSeries(String name, String label)
    {
        this.name = name;
        this.label = label;
    }

    public String getName()
    {
        return name;
    }

    public String getLabel()
    {
        return label;
    }

    /** Series of the same name and label are the same, so the state is only changed for new ones. */
    public boolean equals(Object o)
    {
        return o instanceof ChartSeries && java.util.Objects.equals(name, ((ChartSeries)o).name)
            && java.util.Objects.equals(label, ((ChartSeries)o).label);
    }

    /**
     * Built from the same two fields as equals, so equal series give equal hashes; either field
     * may be null.
     */
    public int hashCode()
    {
        return java.util.Objects.hash(name, label);
    }

    public String toString()
    {
        // Shows as "name=label"; a null field shows as "null".
        return name + "=" + label;
    }
}
