package candle.fw.pres.adapters.topo;

import candle.fw.model.ObjectCloneHelper;
import candle.fw.model.PropertySet;

import java.util.Enumeration;

/**
 * The data of a topology view that its population works with: the request sent ("-2000"),
 * the query selection of its properties ("-22050") and the like. Kept by the view and cached
 * while the view is rebuilt.
 */
public class TopologyViewContext extends PropertySet
{
    private static final long serialVersionUID = 1L;

    public TopologyViewContext()
    {
        super();
    }

    /**
     * Takes the properties of another context (copies of them when deep), keeping those the
     * other does not have.
     */
    public void copy(TopologyViewContext other, boolean deep)
    {
        // A null context leaves this one unchanged.
        if (other == null)
            return;
        Enumeration names = other.propertyNames();
        while (names.hasMoreElements())
        {
            String name = (String)names.nextElement();
            Object value = other.getProperty(name);
            if (deep && value != null)
            {
                try
                {
                    value = ObjectCloneHelper.cloneDeep(value);
                }
                catch (Exception e)
                {
                    // a value that cannot be copied is shared
                }
            }
            // A name both contexts have takes the other's value; names only this context has stay
            // as they are.
            putProperty(name, value);
        }
    }
}
