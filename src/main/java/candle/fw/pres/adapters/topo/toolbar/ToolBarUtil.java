package candle.fw.pres.adapters.topo.toolbar;

import candle.fw.pres.adapters.TopologyAdapter;
import candle.fw.pres.adapters.ToolBarAdapter;

import java.awt.Component;
import java.awt.Container;

/**
 * Finds the parts of a topology view's tool bar.
 */
public class ToolBarUtil
{
    private ToolBarUtil()
    {
    }

    /** The component of the view's tool bar (or inside one of its parts) with a name, or null. */
    public static Component findToolbarComponentByName(TopologyAdapter adapter, String name)
    {
        ToolBarAdapter toolBar = (adapter == null) ? null : adapter.getToolBarAdapter();
        return (toolBar == null) ? null : find(toolBar.getToolBar(), name);
    }

    static Component find(Container container, String name)
    {
        for (int i = 0; i < container.getComponentCount(); i++)
        {
            Component c = container.getComponent(i);
            if (name.equals(c.getName()))
                return c;
            if (c instanceof Container)
            {
                Component inner = find((Container)c, name);
                if (inner != null)
                    return inner;
            }
        }
        return null;
    }
}
