package candle.fw.pres.adapters;

import candle.fw.model.PBasedModel;
import candle.fw.pres.ActionAdapter;
import candle.fw.pres.PresentationAdapter;
import candle.fw.util.CNPAppContext;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JToolBar;

/**
 * A tool bar of a window or a view: buttons of actions, separators and other components in a
 * JToolBarAdapter, the buttons following their actions' text, icon and enabled state.
 */
public class ToolBarAdapter extends PresentationAdapter
{
    static Unit unit;
    static
    {
        unit = new Unit("ToolBarAdapter", "candle.fw.pres.adapters", "1.0");
    }

    private JToolBarAdapter toolBar;

    public ToolBarAdapter(CNPAppContext appContext)
    {
        super();
        this.appContext = appContext;
        toolBar = new JToolBarAdapter();
        // Not floatable, so the bar cannot be dragged out of its window.
        toolBar.setFloatable(false);
    }

    public Object getComponent()
    {
        return toolBar;
    }

    public JToolBar getToolBar()
    {
        return toolBar;
    }

    /**
     * Adds a button for an action; the action is done when the button is pressed.
     */
    public JButton addAction(ActionAdapter action)
    {
        Function f = unit.entry(entryOf.Public, "addAction(ActionAdapter)");
        AbstractButton button = toolBar.add(action, false);
        // The tooltip falls back to the action's name. When neither is set, the tip is null and
        // the button has no tooltip.
        Object tip = action.getValue(Action.SHORT_DESCRIPTION);
        if (tip == null)
            tip = action.getValue(Action.NAME);
        button.setToolTipText(tip == null ? null : tip.toString());
        // The cast requires JToolBarAdapter.add to return a JButton.
        return (JButton)f.exitFunction(button);
    }

    public void addSeparator()
    {
        toolBar.addSeparator();
    }

    /** Adds a separator of a size, the default size for null. */
    public void addSeparator(Dimension size)
    {
        if (size == null)
            toolBar.addSeparator();
        else
            toolBar.addSeparator(size);
    }

    /** Adds a separator as wide as a number of pixels, as high as the bar's buttons. */
    public void addSeparator(int width)
    {
        toolBar.addSeparator(new Dimension(width, 0));
    }

    public void addComponent(Component component)
    {
        toolBar.add(component);
    }

    /**
     * A tool bar shows no model; a new model only brings its buttons up to date with their
     * actions.
     */
    public void updateComponentFromModel(PBasedModel model)
    {
        // Only buttons with an action are changed; their enabled state is copied from the action.
        for (int i = 0; i < toolBar.getComponentCount(); i++)
        {
            Component c = toolBar.getComponent(i);
            if (c instanceof AbstractButton && ((AbstractButton)c).getAction() != null)
                c.setEnabled(((AbstractButton)c).getAction().isEnabled());
        }
        toolBar.revalidate();
        toolBar.repaint();
    }

    public void cleanup()
    {
        Function f = unit.entry(entryOf.Public, "cleanup()");
        // The null check lets cleanup run again after the bar is gone.
        if (toolBar != null)
            toolBar.cleanup();
        super.cleanup();
        f.exit();
    }
}
