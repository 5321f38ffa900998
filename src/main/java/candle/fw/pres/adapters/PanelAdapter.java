package candle.fw.pres.adapters;

import candle.fw.model.PBasedModel;
import candle.fw.pres.PresentationAdapter;
import candle.fw.util.NamedAttributeHelper;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A view made of a panel: the panel given (a dialog's page, a CPanel) or an empty one, e.g.
 * the place holder of a view while views are swapped in a workspace. A panel view shown in a
 * tab is activated when its tab is chosen and deactivated when another is.
 */
public class PanelAdapter extends PresentationAdapter
{
    private final JComponent panel;
    private boolean active;

    public PanelAdapter()
    {
        // The empty panel has a BorderLayout, so a page put in it can fill it.
        this(new JPanel(new BorderLayout()));
    }

    public PanelAdapter(JComponent panel)
    {
        super();
        this.panel = panel;
    }

    public Object getComponent()
    {
        return panel;
    }

    /** The panel is shown: a page takes its data when this happens. */
    public void activate()
    {
        active = true;
        // Activating enables the panel; deactivate does not disable it again.
        panel.setEnabled(true);
    }

    public void deactivate()
    {
        active = false;
        super.deactivate();
    }

    public boolean isActive()
    {
        return active;
    }

    /**
     * A panel shows its model's name ("-1022") as its tooltip and is enabled only while it has
     * a model.
     */
    public void updateComponentFromModel(PBasedModel model)
    {
        Object name = (model == null) ? null : model.getProperty("-1022");
        // With no name, or no model, the tooltip is cleared.
        panel.setToolTipText(name == null ? null : NamedAttributeHelper.resolveText(String.valueOf(name)));
        for (Component c : panel.getComponents())
            c.setEnabled(model != null || getModel() == null);
        panel.repaint();
    }
}
