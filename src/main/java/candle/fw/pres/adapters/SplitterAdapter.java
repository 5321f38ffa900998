package candle.fw.pres.adapters;

import candle.fw.model.InvalidObjException;
import candle.fw.model.MutablePBased;
import candle.fw.model.PBasedModel;
import candle.fw.pres.Adapter;
import candle.fw.pres.AdapterLayoutDispatcher;
import candle.fw.pres.AdapterLayoutListener;
import candle.fw.pres.AdapterLayoutNotifier;
import candle.fw.pres.PresentationAdapter;
import candle.fw.pres.Workplace;
import candle.fw.util.CNPGlobalAppContext;
import candle.fw.util.NamedAttributeHelper;
import candle.kjr.swing.ui.TivoliSplitPane;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

/**
 * Lays out two views side by side (horizontal split) or one above the other
 * (vertical split). The layout constraint ("-4003") of a child is its slot:
 * 0 for the left or top pane, 1 for the right or bottom one. The state data
 * keeps the orientation ("ORIENTATION", a JSplitPane constant) and the
 * position of the divider ("DIVIDER_LOCATION", in pixels). In author mode
 * each pane shows a title bar, by which views can be dragged onto each other
 * to swap them.
 */
public class SplitterAdapter extends PresentationAdapter implements AdapterLayoutNotifier
{
    static Unit unit = new Unit("SplitterAdapter", "candle.fw.pres.adapters", "1.0");

    /** The split pane. */
    private TivoliSplitPane splitPane;
    /** The two panes, each holding a child's layout component and its title bar. */
    private final JPanel[] panes = new JPanel[2];
    /** The title bars of the panes. */
    private final TitleBarComponent[] titleBars = new TitleBarComponent[2];
    /** The child adapters by slot. */
    private final Adapter[] slots = new Adapter[2];
    /** The layout listeners. */
    private AdapterLayoutDispatcher layoutDispatcher;
    /** Drag and drop between the panes, in author mode. */
    private SplitterAdapterDnDHelper dndHelper;

    public SplitterAdapter()
    {
        super();
        for (int i = 0; i < 2; i++)
        {
            panes[i] = new JPanel(new BorderLayout());
            // A zero minimum lets the divider move to either edge and close a pane.
            panes[i].setMinimumSize(new Dimension(0, 0));
            titleBars[i] = new TitleBarComponent(i);
        }
        splitPane = new TivoliSplitPane(JSplitPane.HORIZONTAL_SPLIT, panes[0], panes[1]);
        splitPane.setOneTouchExpandable(true);
        // A quarter of any extra space goes to the left or top pane, three quarters to the other.
        splitPane.setResizeWeight(0.25);
        putProperty("-4062", true);
    }

    public Object initialize(MutablePBased def) throws InvalidObjException
    {
        Object result = super.initialize(def);
        // The saved orientation and divider position are applied only once the base initialization
        // has run.
        updateComponentFromState();
        return result;
    }

    public Object getComponent()
    {
        return splitPane;
    }

    /** @return The split pane: the children are placed in its panes. */
    public Object getContainerComponent()
    {
        return splitPane;
    }

    /** A splitter shows no model of its own; its children show theirs. */
    public void updateComponentFromModel(PBasedModel model)
    {
        splitPane.repaint();
    }

    /*=========================================================================
     * split pane
     *=======================================================================*/

    public void setOrientation(int orientation)
    {
        splitPane.setOrientation(orientation);
    }

    public int getOrientation()
    {
        return splitPane.getOrientation();
    }

    public void setDividerSize(int size)
    {
        splitPane.setDividerSize(size);
    }

    public int getDividerLocation()
    {
        return splitPane.getDividerLocation();
    }

    public void setDividerLocation(int location)
    {
        // Negative positions are ignored; JSplitPane reports -1 before it has been laid out, and
        // that value must not be restored.
        if (location >= 0)
            splitPane.setDividerLocation(location);
    }

    /** Applies the orientation and divider position of the state data. */
    public void updateComponentFromState()
    {
        super.updateComponentFromState();
        MutablePBased state = getState();
        Object orientation = state.getProperty("ORIENTATION");
        // A missing or non-numeric value leaves the orientation as it is.
        if (orientation instanceof Number)
            splitPane.setOrientation(((Number) orientation).intValue());
        Object location = state.getProperty("DIVIDER_LOCATION");
        if (location instanceof Number)
            setDividerLocation(((Number) location).intValue());
    }

    /** Keeps the orientation and divider position in the state data. */
    public void updateStateFromComponent()
    {
        super.updateStateFromComponent();
        MutablePBased state = getState();
        state.putProperty("ORIENTATION", Integer.valueOf(splitPane.getOrientation()));
        state.putProperty("DIVIDER_LOCATION", Integer.valueOf(splitPane.getDividerLocation()));
    }

    /*=========================================================================
     * children
     *=======================================================================*/

    /** @return The child in the slot (0 left/top, 1 right/bottom), or null. */
    public Adapter getAdapter(int slot)
    {
        return (slot >= 0 && slot < 2) ? slots[slot] : null;
    }

    /** @return The slot of the child, or -1. */
    private int slotOf(Adapter child)
    {
        for (int i = 0; i < 2; i++)
            if (slots[i] == child)
                return i;
        return -1;
    }

    /**
     * Adds a child in the slot given by the constraints; without one, in the
     * first free slot (or the slot the child had).
     */
    public void addAdapter(Adapter child, Object constraints)
    {
        // Without a numeric constraint the child keeps the slot it has. Out of range, it takes
        // slot 0 when that is empty or its own, else slot 1, replacing any child there.
        int slot = (constraints instanceof Number) ? ((Number) constraints).intValue() : slotOf(child);
        if (slot < 0 || slot > 1)
            slot = (slots[0] == null || slots[0] == child) ? 0 : 1;
        int old = slotOf(child);
        // A child moved to the other slot leaves its old one, so it is never in both.
        if (old >= 0 && old != slot)
            slots[old] = null;
        slots[slot] = child;
        // The slot goes on as an Integer, so addComponent(Object, Object) places the component in
        // that slot.
        super.addAdapter(child, Integer.valueOf(slot));
    }

    /**
     * Places a component in a slot; null empties the slot.
     */
    public void addComponent(Component component, int slot)
    {
        if (slot < 0 || slot > 1)
            return;
        JPanel pane = panes[slot];
        // This also takes the title bar out; it is added back only with a component, so null
        // leaves the pane empty.
        pane.removeAll();
        if (component != null)
        {
            if (component.getParent() != null)
                component.getParent().remove(component);
            pane.add(component, BorderLayout.CENTER);
            Adapter child = slots[slot];
            titleBars[slot].setTitle((child == null) ? null : NamedAttributeHelper.getNAME(child));
            // The view's own tool bar (find, or the browser's location) sits at the right of its title bar.
            ToolBarAdapter bar = (child instanceof TableAdapter) ? ((TableAdapter) child).buildToolBar()
                : (child instanceof TextAreaAdapter) ? ((TextAreaAdapter) child).buildToolBar()
                : (child instanceof BrowserAdapter) ? ((BrowserAdapter) child).buildToolBar() : null;
            titleBars[slot].setToolBar(bar);
            pane.add(titleBars[slot], BorderLayout.NORTH);
            // The title bar is added even when hidden, so updateToolBarOptions only has to change
            // its visibility.
            titleBars[slot].setVisible(isTitleBarShown());
        }
        pane.revalidate();
        pane.repaint();
    }

    protected void addComponent(Object component, Object constraints)
    {
        // Constraints that are not a number mean slot 0; anything that is not a Component empties
        // the slot.
        int slot = (constraints instanceof Number) ? ((Number) constraints).intValue() : 0;
        addComponent((Component) ((component instanceof Component) ? component : null), slot);
    }

    public void removeAdapter(Adapter child)
    {
        int slot = slotOf(child);
        if (slot >= 0)
        {
            slots[slot] = null;
            // The pane is emptied before the base class drops the child.
            panes[slot].removeAll();
            panes[slot].revalidate();
            panes[slot].repaint();
        }
        super.removeAdapter(child);
    }

    /**
     * Lays the children out again: each slot shows its child's layout
     * component, and its title bar the child's name.
     */
    public void layout(boolean validate)
    {
        Function f = unit.entry(entryOf.Public, "layout(boolean)");
        for (int i = 0; i < 2; i++)
        {
            Adapter child = slots[i];
            if (child == null)
                continue;
            Object c = child.getLayoutComponent();
            // A component is placed again only when it is not already in its pane, so the title
            // bar and tool bar are not rebuilt on every layout.
            if (c instanceof Component && ((Component) c).getParent() != panes[i])
                addComponent((Component) c, i);
            titleBars[i].setTitle(NamedAttributeHelper.getNAME(child));
            if (child instanceof PresentationAdapter)
                ((PresentationAdapter) child).layout(false);
        }
        if (validate)
        {
            // Invalidating first makes validate lay the split pane out again.
            splitPane.invalidate();
            splitPane.validate();
            splitPane.repaint();
        }
        f.exit();
    }

    /*=========================================================================
     * title bars
     *=======================================================================*/

    /** @return Whether the title bars of the panes are shown: in author mode, when wanted. */
    private boolean isTitleBarShown()
    {
        // Title bars need author mode and the tool bar option. The workplace option "-19002" hides
        // them only when it is Boolean.FALSE; no workplace or no value shows them.
        if (!CNPGlobalAppContext.isAuthorModeEnabled() || !isToolBarShown())
            return false;
        Workplace wp = Workplace.getWorkplace();
        return wp == null || !Boolean.FALSE.equals(wp.getProperty("-19002"));
    }

    /** Shows or hides the title bars after the author mode or the option changed. */
    public void updateToolBarOptions()
    {
        boolean show = isTitleBarShown();
        for (int i = 0; i < 2; i++)
        {
            // The title bar of an empty slot stays hidden.
            titleBars[i].setVisible(show && slots[i] != null);
            panes[i].revalidate();
        }
        // The drag helper is made once, the first time title bars show with a workspace, and is
        // kept when they are hidden again.
        if (show && dndHelper == null && getWorkspace() != null)
            dndHelper = new SplitterAdapterDnDHelper(this, true, 0, true, 0);
    }

    /**
     * Hands popup clicks on a title bar, which reach the split pane, to the view of the pane,
     * so the view's own popup (and Properties) opens there.
     */
    public void registerComponentListeners()
    {
        // A listener already set is kept.
        if (mouseListener == null)
            mouseListener = new AdapterMouseListener()
            {
                public void mousePressed(MouseEvent e)
                {
                    TitleBarComponent bar = popupTitleBar(e);
                    if (bar == null)
                        super.mousePressed(e);
                    else
                        bar.getAdapter().mouseListener.mousePressed(toView(e, bar));
                }

                public void mouseReleased(MouseEvent e)
                {
                    TitleBarComponent bar = popupTitleBar(e);
                    if (bar == null)
                        super.mouseReleased(e);
                    else
                        bar.getAdapter().mouseListener.mouseReleased(toView(e, bar));
                }
            };
        super.registerComponentListeners();
    }

    /** A click on the split pane as the view of a title bar gets it, above the view. */
    private MouseEvent toView(MouseEvent e, TitleBarComponent bar)
    {
        // Coordinates are moved from the split pane to the view's component.
        return SwingUtilities.convertMouseEvent(splitPane, e, (Component) bar.getAdapter().getComponent());
    }

    /** The title bar under a right click on the split pane, when its view has a popup; else null. */
    private TitleBarComponent popupTitleBar(MouseEvent e)
    {
        // Only a right click or popup trigger looks for a title bar; any other click gets the
        // default handling.
        Component c = SwingUtilities.isRightMouseButton(e) || e.isPopupTrigger()
            ? SwingUtilities.getDeepestComponentAt(splitPane, e.getX(), e.getY()) : null;
        // The click may land on the label or tool bar inside the title bar, so its ancestor is
        // searched for too.
        TitleBarComponent bar = (c instanceof TitleBarComponent) ? (TitleBarComponent) c
            : (TitleBarComponent) SwingUtilities.getAncestorOfClass(TitleBarComponent.class, c);
        // Only a view with a mouse listener and a Component takes the click; otherwise the split
        // pane handles it.
        return (bar != null && bar.getAdapter() != null && bar.getAdapter().mouseListener != null
            && bar.getAdapter().getComponent() instanceof Component) ? bar : null;
    }

    public void showToolBar(boolean show)
    {
        super.showToolBar(show);
        updateToolBarOptions();
    }

    /**
     * The title bar of a pane: it names the view in the pane and is where the
     * view is dragged from.
     */
    public class TitleBarComponent extends JPanel
    {
        private final int slot;
        private final JLabel label = new JLabel(" ");

        TitleBarComponent(int slot)
        {
            super(new BorderLayout());
            this.slot = slot;
            label.setBorder(BorderFactory.createEmptyBorder(1, 4, 1, 4));
            add(label, BorderLayout.CENTER);
            setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.gray));
            // Hidden until updateToolBarOptions or addComponent shows it.
            setVisible(false);
        }

        /** Shows a view's tool bar at the right of the title, or none for null. */
        void setToolBar(ToolBarAdapter bar)
        {
            // Any earlier tool bar is removed first, so at most one sits at the right.
            Component east = ((BorderLayout) getLayout()).getLayoutComponent(BorderLayout.EAST);
            if (east != null)
                remove(east);
            if (bar != null)
                add(bar.getToolBar(), BorderLayout.EAST);
        }

        void setTitle(String title)
        {
            // A single space keeps the title bar's height when there is no title.
            label.setText((title == null || title.length() == 0) ? " " : title);
        }

        /** @return The view in the pane. */
        public PresentationAdapter getAdapter()
        {
            // Read at each call, so after a swap the bar names whichever view is now in its slot.
            Adapter a = slots[slot];
            return (a instanceof PresentationAdapter) ? (PresentationAdapter) a : null;
        }

        /** @return The component shown while the view is dragged. */
        public Component getDragComponent()
        {
            return this;
        }

        /**
         * @return Whether the view of this pane can be swapped with that of the
         *         other title bar: two different views, none the navigator.
         */
        public boolean isCompatibleWith(TitleBarComponent other)
        {
            if (other == null || other == this)
                return false;
            PresentationAdapter a = getAdapter();
            PresentationAdapter b = other.getAdapter();
            // The navigator is never swapped.
            return a != null && b != null && a != b && !a.isNavigator() && !b.isNavigator();
        }
    }

    /*=========================================================================
     * layout listeners
     *=======================================================================*/

    public void addAdapterLayoutListener(AdapterLayoutListener listener)
    {
        if (layoutDispatcher == null)
            layoutDispatcher = new AdapterLayoutDispatcher();
        layoutDispatcher.addListener(listener);
    }

    public void removeAdapterLayoutListener(AdapterLayoutListener listener)
    {
        if (layoutDispatcher != null)
            layoutDispatcher.removeListener(listener);
    }

    public void cleanup()
    {
        Function f = unit.entry(entryOf.Public, "cleanup()");
        if (dndHelper != null)
        {
            dndHelper.cleanup();
            dndHelper = null;
        }
        if (layoutDispatcher != null)
        {
            layoutDispatcher.removeAllListeners();
            layoutDispatcher = null;
        }
        slots[0] = null;
        slots[1] = null;
        super.cleanup();
        if (f.isTracing(classOf.Detail))
            f.print("SplitterAdapter " + adapterID + " cleaned up");
        f.exit();
    }
}
