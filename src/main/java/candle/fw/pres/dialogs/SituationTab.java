package candle.fw.pres.dialogs;

import candle.fw.model.InvalidObjException;
import candle.fw.model.MutablePBased;
import candle.fw.model.PBasedModel;
import candle.fw.pres.Adapter;
import candle.fw.pres.EditAdapter;
import candle.fw.resources.KfwBundle;
import candle.kjr.resource.Bundle;

import java.awt.BorderLayout;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * A tab of the situation editor: it edits the situation the editor was given (the model of the
 * editor it is part of) and is filled when its tab is first shown.
 */
abstract class SituationTab extends EditAdapter
{
    static final Bundle bundle = KfwBundle.getBundle();

    /** The tab's page. */
    protected final JPanel panel = new JPanel(new BorderLayout(6, 6));

    /** A tab titled by the text of the key. */
    SituationTab(String titleKey)
    {
        this.titleKey = titleKey;
        panel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        // activate is called each time the page is shown, not only the first time.
        panel.addComponentListener(new ComponentAdapter()
        {
            public void componentShown(ComponentEvent e)
            {
                activate();
            }
        });
    }

    private final String titleKey;

    /** The definition's properties are taken, then the tab's title ("-1022"). */
    public Object initialize(MutablePBased def) throws InvalidObjException
    {
        Object made = super.initialize(def);
        // The title is put after the definition's properties are taken, so a "-1022" in the
        // definition doesn't replace it.
        putProperty("-1022", bundle.getString(titleKey));
        return made;
    }

    public Object getComponent()
    {
        return panel;
    }

    /** @return The situation edited: the model of the nearest editor above that has one. */
    public PBasedModel getEditModel()
    {
        // The search starts at the parent, so the tab's own model is never taken for the
        // situation.
        for (Adapter a = getParent(); a != null; a = a.getParent())
            if (a.getModel() != null)
                return a.getModel();
        return null;
    }
}
