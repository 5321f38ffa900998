package candle.fw.pres;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.WeakHashMap;

import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.ToolTipManager;

/**
 * Manages the flyovers (rich tool tips) of components whose renderer draws
 * them: the component asks the manager for the tip text, position and tip
 * component, and the manager asks the component's <code>ToolTipRenderer</code>
 * while flyovers are enabled.
 */
public class FlyoverTipManager
{
    /** The one manager. */
    private static final FlyoverTipManager instance = new FlyoverTipManager();

    /** The registered components and their renderers. */
    private final WeakHashMap renderers = new WeakHashMap();

    /** Whether flyovers are shown. */
    private boolean enabled = true;

    private FlyoverTipManager()
    {
    }

    /** @return The manager shared by all components. */
    public static FlyoverTipManager sharedInstance()
    {
        return instance;
    }

    /** Turns the flyovers of all registered components on or off. */
    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
        // Swing tool tips always stay on. While flyovers are off, the manager answers null, and
        // components fall back to their standard tips.
        ToolTipManager.sharedInstance().setEnabled(true);
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    /**
     * Registers a component whose flyovers the renderer draws.
     */
    public synchronized void registerComponent(JComponent comp, ToolTipRenderer renderer)
    {
        // Keys are weak: a component that is no longer referenced elsewhere drops out without
        // being unregistered, unless its renderer holds it.
        renderers.put(comp, renderer);
        ToolTipManager.sharedInstance().registerComponent(comp);
    }

    public synchronized void unregisterComponent(JComponent comp)
    {
        renderers.remove(comp);
        ToolTipManager.sharedInstance().unregisterComponent(comp);
    }

    private synchronized ToolTipRenderer rendererFor(JComponent comp)
    {
        // While flyovers are off, every component counts as unmanaged.
        return enabled ? (ToolTipRenderer) renderers.get(comp) : null;
    }

    /** @return Whether the manager draws the flyovers of the component. */
    public boolean isManaged(JComponent comp)
    {
        return rendererFor(comp) != null;
    }

    /** @return The flyover text for the mouse event, or null. */
    public String getToolTipText(JComponent comp, MouseEvent event)
    {
        ToolTipRenderer r = rendererFor(comp);
        return (r == null) ? null : r.getToolTipText(comp, event);
    }

    /** @return Where the flyover is shown, or null for the standard place. */
    public Point getToolTipLocation(JComponent comp, MouseEvent event)
    {
        ToolTipRenderer r = rendererFor(comp);
        return (r == null) ? null : r.getToolTipPosition(comp, event);
    }

    /** @return The flyover component, or null for the standard one. */
    public JToolTip createToolTip(JComponent comp)
    {
        ToolTipRenderer r = rendererFor(comp);
        JToolTip tip = (r == null) ? null : r.makeToolTip(comp);
        // The tip is tied to the component that asked for it.
        if (tip != null)
            tip.setComponent(comp);
        return tip;
    }
}
