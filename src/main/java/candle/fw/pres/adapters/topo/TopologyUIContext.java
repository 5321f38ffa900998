package candle.fw.pres.adapters.topo;

import candle.fw.model.PropertySet;
import candle.fw.pres.adapters.TopologyAdapter;
import candle.fw.pres.adapters.topo.toolbar.FilterButtonGroup;
import candle.fw.pres.adapters.topo.toolbar.Navigation;
import candle.fw.pres.adapters.topo.toolbar.QuickFind;

/**
 * The tool bar parts of a topology view, kept while the view lives: its navigation, its status
 * filter buttons and the kind of quick find it offers.
 */
public class TopologyUIContext extends PropertySet
{
    private static final long serialVersionUID = 1L;

    /** Key of the status filter buttons. */
    public static final String FILTER_KEY = "filterButtonGroup";

    private QuickFind.Implementation quickFind = QuickFind.NAME_CONTAINS;

    public boolean hasFilterButtonGroup()
    {
        // Tests without making a group, unlike getFilterButtonGroup.
        return getProperty(FILTER_KEY) != null;
    }

    /** The status filter buttons of a view, made for it when first asked for. */
    public FilterButtonGroup getFilterButtonGroup(TopologyAdapter adapter)
    {
        FilterButtonGroup group = (FilterButtonGroup)getProperty(FILTER_KEY);
        if (group == null)
        {
            // Made once per context and kept: later calls return this group even when they pass
            // another adapter.
            group = new FilterButtonGroup(adapter);
            putProperty(FILTER_KEY, group);
        }
        return group;
    }

    public boolean hasNavigation()
    {
        return getProperty(Navigation.UI_CONTEXT_KEY) != null;
    }

    public Navigation getNavigation(TopologyAdapter adapter)
    {
        // Null unless a navigation has been put under Navigation.UI_CONTEXT_KEY; none is made
        // here.
        return (Navigation)getProperty(Navigation.UI_CONTEXT_KEY);
    }

    /** How the view's quick find matches; by name unless a product sets its own. */
    public QuickFind.Implementation getQuickFindImplementation()
    {
        return quickFind;
    }

    public void setQuickFindImplementation(QuickFind.Implementation implementation)
    {
        // Null brings back the name match, so getQuickFindImplementation never returns null.
        quickFind = (implementation != null) ? implementation : QuickFind.NAME_CONTAINS;
    }
}
