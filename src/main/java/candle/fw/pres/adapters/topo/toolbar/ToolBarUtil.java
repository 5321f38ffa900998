package candle.fw.pres.adapters.topo.toolbar;

import candle.fw.pres.adapters.TopologyAdapter;
import candle.fw.pres.adapters.ToolBarAdapter;

import java.awt.Component;
import java.awt.Container;

/**
 * Finding the parts of a topology view's tool bar.
 */
public class ToolBarUtil
{
  private ToolBarUtil()
  {
  }

  /**
   * The component of the view's tool bar with this name (its own or one it holds), or null when
   * the view has no tool bar or none of that name.
   */
  public static Component findToolbarComponentByName(TopologyAdapter adapter, String name)
  {
    ToolBarAdapter toolBar = adapter.getToolBarAdapter();
    // The tool bar's component is taken to be a Container.
    return (toolBar == null || name == null) ? null : find((Container) toolBar.getComponent(), name);
  }

  private static Component find(Container parent, String name)
  {
    // The search is depth first in component order, so a match inside an earlier child wins over a
    // later sibling.
    for (int i = 0; i < parent.getComponentCount(); i++)
    {
      Component c = parent.getComponent(i);
      if (name.equals(c.getName()))
      {
        return c;
      }
      if (c instanceof Container)
      {
        Component inner = find((Container) c, name);
        if (inner != null)
        {
          return inner;
        }
      }
    }
    return null;
  }
}
