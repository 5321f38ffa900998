package candle.fw.pres.adapters;

import candle.fw.model.PBasedModel;
import candle.fw.pres.Adapter;
import candle.fw.pres.PresentationAdapter;
import candle.fw.util.NamedAttributeHelper;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Enumeration;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A view of tabs: each child view is a tab, titled by its name ("-1022") with its description
 * ("-1023") as tooltip. Choosing a tab activates its panel view and deactivates the one left.
 */
public class TabbedAdapter extends PresentationAdapter implements ChangeListener
{
    private final JTabbedPane tabs = new JTabbedPane();
    private final JPanel layout = new JPanel(new BorderLayout());
    private Component shown;

    public TabbedAdapter()
    {
        super();
        // The tabs sit in the centre of this panel: getComponent returns the tabs,
        // getLayoutComponent the panel around them.
        layout.add(tabs, BorderLayout.CENTER);
    }

    public Object getComponent()
    {
        return tabs;
    }

    public Object getLayoutComponent()
    {
        return layout;
    }

    /** A child view becomes a tab. */
    protected void addComponent(Object component, Object constraints)
    {
        // Only AWT components can become tabs; anything else is ignored without a tab.
        if (!(component instanceof Component))
            return;
        // A component that is no child's layout component still gets a tab, with an empty title
        // and no tooltip.
        Adapter child = childOf((Component)component);
        String title = (child == null) ? null : (String)child.getProperty("-1022");
        String tip = (child == null) ? null : (String)child.getProperty("-1023");
        tabs.addTab(title == null ? "" : NamedAttributeHelper.resolveText(title), null, (Component)component,
            tip == null ? null : NamedAttributeHelper.resolveText(tip));
    }

    private Adapter childOf(Component c)
    {
        for (Enumeration e = getAdapters(); e.hasMoreElements(); )
        {
            Adapter a = (Adapter)e.nextElement();
            if (a.getLayoutComponent() == c)
                return a;
        }
        return null;
    }

    public void registerComponentListeners()
    {
        super.registerComponentListeners();
        // Removing first means a second registration still leaves one listener, so each change is
        // handled once.
        tabs.removeChangeListener(this);
        tabs.addChangeListener(this);
        // Activates the tab already selected when listening starts; the null event is not read.
        stateChanged(null);
    }

    public void deregisterComponentListeners()
    {
        tabs.removeChangeListener(this);
        super.deregisterComponentListeners();
    }

    /** Another tab was chosen: its panel view is activated, the one left deactivated. */
    public void stateChanged(ChangeEvent e)
    {
        Component now = tabs.getSelectedComponent();
        // The same tab, or no tab before and after, does nothing, so a panel is never activated
        // twice in a row.
        if (now == shown)
            return;
        Adapter left = (shown == null) ? null : childOf(shown);
        if (left instanceof PanelAdapter)
            ((PanelAdapter)left).deactivate();
        shown = now;
        Adapter chosen = (now == null) ? null : childOf(now);
        if (chosen instanceof PanelAdapter)
            ((PanelAdapter)chosen).activate();
    }

    /** The tabs show their own views' models; a new model goes to each of them. */
    public void updateComponentFromModel(PBasedModel model)
    {
        for (Enumeration e = getAdapters(); e.hasMoreElements(); )
            ((Adapter)e.nextElement()).updateComponentFromModel(model);
    }

    public void cleanup()
    {
        // The listener goes first, so removeAll below cannot activate or deactivate children
        // already cleaned up.
        tabs.removeChangeListener(this);
        for (Enumeration e = getAdapters(); e.hasMoreElements(); )
            ((Adapter)e.nextElement()).cleanup();
        tabs.removeAll();
        shown = null;
        super.cleanup();
    }
}
