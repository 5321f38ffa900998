package candle.fw.pres.dialogs;

import candle.fw.model.PBasedModel;
import candle.fw.pres.Navigator;
import candle.fw.pres.adapters.TreeAdapter;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.CPanelBaseHandler;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Hashtable;

import javax.swing.JLabel;

/**
 * Handler of the link target selector: the tree of the navigator view shown (the context's
 * "navigator"), in which the item a link leads to is chosen; the item chosen is the context's
 * current "target". The topology requests of the link wizard synchronize on this class.
 */
public class LinkTargetSelectorPanelHandler extends CPanelBaseHandler
{
    static Unit unit;
    static
    {
        unit = new Unit("LinkTargetSelectorPanelHandler", "candle.fw.pres.dialogs", "1.0");
    }

    private Hashtable context;
    private TreeAdapter tree;

    /** Shows the tree of the context's navigator. */
    public void setData(Object data)
    {
        Function f = unit.entry(entryOf.Public, "setData(Object)");
        super.setData(data);
        context = (Hashtable) data;
        Navigator navigator = (Navigator) context.get("navigator");
        CPanel holder = (CPanel) tPanel.getComponent("TARGET_TREE_HOLDER");
        // Emptied first, so calling setData again replaces what was shown.
        holder.removeAll();
        // Without a navigator or a current context, a message stands in for the tree.
        if (navigator == null || navigator.getCurrentContext() == null) {
            holder.add(new JLabel(candle.fw.resources.KfwBundle.getBundle().getString("KFWlt001")), BorderLayout.CENTER);
            f.exit();
            return;
        }
        // Holds the class lock, which the link wizard's topology requests share, while the tree
        // takes the model.
        synchronized (LinkTargetSelectorPanelHandler.class) {
            tree = new TreeAdapter();
            tree.setModel(navigator.getCurrentContext().getModel());
        }
        ((javax.swing.JTree) tree.getComponent()).addTreeSelectionListener(new javax.swing.event.TreeSelectionListener() {
            public void valueChanged(javax.swing.event.TreeSelectionEvent e)
            {
                Object chosen = tree.getSelectedObject();
                // Only a PBasedModel becomes the target. Other selections keep the target chosen
                // before.
                if (chosen instanceof PBasedModel) {
                    context.put("target", chosen);
                }
            }
        });
        holder.add((Component) tree.getLayoutComponent(), BorderLayout.CENTER);
        holder.revalidate();
        f.exit();
    }

    public void cleanup()
    {
        // The tree is cleaned up before the base handler.
        if (tree != null) {
            tree.cleanup();
        }
        tree = null;
        context = null;
        super.cleanup();
    }
}
