package candle.fw.pres.dialogs;

import candle.fw.model.PBasedPanelDataPool;
import candle.fw.model.PropertySet;
import candle.fw.resources.KfwBundle;
import candle.kjr.panel.CPanelBaseHandler;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;

/**
 * Handler of the advanced launch options: where a launch definition is offered (for every
 * object of the context's type, or for the one navigator node only) and whether only for the
 * products of the context (its affinities).
 */
public class LaunchApplicationAdvancedPanelHandler extends CPanelBaseHandler
{
    static Unit unit;
    static
    {
        unit = new Unit("LaunchApplicationAdvancedPanelHandler", "candle.fw.pres.dialogs", "1.0");
    }

    private PBasedPanelDataPool pool;
    private LaunchApplicationAdvancedDialog dialog;
    private JRadioButton allOfType;
    private JRadioButton nodeOnly;
    private JCheckBox products;

    public void afterPanelBuilt()
    {
        super.afterPanelBuilt();
        allOfType = (JRadioButton) tPanel.getComponent("APPLY_TO_TYPE");
        nodeOnly = (JRadioButton) tPanel.getComponent("APPLY_TO_NODE");
        products = (JCheckBox) tPanel.getComponent("MATCH_PRODUCTS");
        // The group makes the two placements exclusive.
        ButtonGroup group = new ButtonGroup();
        group.add(allOfType);
        group.add(nodeOnly);
    }

    /** The dialog the panel is in. */
    public void setDialog(LaunchApplicationAdvancedDialog dialog)
    {
        this.dialog = dialog;
    }

    /** Shows the options of the definition (DEFINITION) for the context (APPLIES_TO). */
    public void setData(Object data)
    {
        // The data must be a PBasedPanelDataPool holding DEFINITION and APPLIES_TO; the casts and
        // lookups below depend on it.
        super.setData(data);
        pool = (PBasedPanelDataPool) data;
        PropertySet def = (PropertySet) pool.getInitialValue("DEFINITION");
        PropertySet context = (PropertySet) pool.getInitialValue("APPLIES_TO");
        // TYPEID "1" means the node only. A definition without TYPEID takes the context's.
        boolean node = "1".equals(def.getProperty("TYPEID", context.getProperty("TYPEID")));
        // The node choice is only possible when the context has a non-empty NODEID.
        nodeOnly.setEnabled(((String) context.getProperty("NODEID", "")).length() > 0);
        (node && nodeOnly.isEnabled() ? nodeOnly : allOfType).setSelected(true);
        products.setSelected(((String) def.getProperty("AFFINITIES", "")).length() > 0);
    }

    /** A definition offered for a node needs the node. */
    public boolean isValid()
    {
        PropertySet context = (PropertySet) pool.getInitialValue("APPLIES_TO");
        // Placement on a node without a node id is refused with an error message, and getData
        // should not run.
        if (nodeOnly.isSelected() && ((String) context.getProperty("NODEID", "")).length() == 0) {
            JOptionPane.showMessageDialog(tPanel, KfwBundle.getBundle().getString("KFWcl048"),
                KfwBundle.getBundle().getString("KFWcl046"), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    /** Writes the options into the definition. */
    public void getData()
    {
        Function f = unit.entry(entryOf.Public, "getData()");
        super.getData();
        PropertySet def = (PropertySet) pool.getInitialValue("DEFINITION");
        PropertySet context = (PropertySet) pool.getInitialValue("APPLIES_TO");
        // The initial DEFINITION object itself is changed and then also set as the current value.
        def.putProperty("TYPEID", nodeOnly.isSelected() ? "1" : "0");
        // Node and affinities come from the context when chosen and are cleared otherwise.
        def.putProperty("NODEID", nodeOnly.isSelected() ? context.getProperty("NODEID", "") : "");
        def.putProperty("AFFINITIES", products.isSelected() ? context.getProperty("AFFINITIES", "") : "");
        pool.setCurrentValue("DEFINITION", def);
        f.exit();
    }

    public void cleanup()
    {
        super.cleanup();
        pool = null;
        dialog = null;
    }
}
