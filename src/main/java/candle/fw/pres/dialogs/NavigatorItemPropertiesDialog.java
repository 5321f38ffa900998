package candle.fw.pres.dialogs;

import candle.fw.model.ManagedSystemListHelper;
import candle.fw.model.MutablePBased;
import candle.fw.model.PBased;
import candle.fw.model.PBasedTree;
import candle.fw.pres.EditEvent;
import candle.fw.pres.adapters.TreeAdapter;
import candle.kjr.help.HelpManager;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.CPanelHandler;
import candle.kjr.swing.OrderedModel;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Sequence;

import java.awt.Frame;
import java.util.Enumeration;

import javax.swing.JOptionPane;
import javax.swing.text.JTextComponent;

/**
 * The properties of an item of a navigator view: its name and description, the managed
 * systems assigned to it (-1043), and its symbols (-5015). Read only when the user may not
 * change the navigator or the item is locked. OK and Apply write the changes into the item.
 */
public class NavigatorItemPropertiesDialog extends BaseNavigatorPropertiesDialog
{
    static Unit unit;
    static
    {
        unit = new Unit("NavigatorItemPropertiesDialog", "candle.fw.pres.dialogs", "1.0");
    }

    private PBased item;
    private PBased viewDef;
    private boolean readOnly;
    private CPanel properties;

    /**
     * A properties dialog of the item.
     *
     * @param parent   the owner
     * @param title    the title
     * @param item     the navigator item
     * @param viewDef  the navigator view's definition
     * @param readOnly whether nothing may be changed
     * @param locked   whether the assignment may not be changed (a locked or provider item)
     */
    public static NavigatorItemPropertiesDialog make(Frame parent, String title, PBased item, PBased viewDef, boolean readOnly,
        boolean locked)
    {
        Function f = unit.entry(entryOf.Public, "make(Frame,String,PBased,PBased,boolean,boolean)");
        NavigatorItemPropertiesDialog d = new NavigatorItemPropertiesDialog(parent, title, item, viewDef, readOnly, locked);
        return (NavigatorItemPropertiesDialog) f.exitFunction(d);
    }

    private NavigatorItemPropertiesDialog(Frame parent, String title, PBased item, PBased viewDef, boolean readOnly, boolean locked)
    {
        // A read only dialog has no Apply.
        super(parent, title, readOnly ? EditButtonPanel.OK_CANCEL_HELP : EditButtonPanel.OK_CANCEL_APPLY_HELP);
        this.item = item;
        this.viewDef = viewDef;
        this.readOnly = readOnly;
        pool.setInitialValue("-1022", item.getProperty("-1022", ""));
        pool.setInitialValue("-1023", item.getProperty("-1023", ""));
        // An item without -1043 starts with an empty Array, so the assignment tab always gets a
        // list.
        pool.setInitialValue("-1043", item.getProperty("-1043", new Array()));
        // May be null; apply() skips null values, so the item's symbols stay absent.
        pool.setInitialValue("-5015", item.getProperty("-5015"));
        pool.setInitialValue("AVAILABLE", availableSystems());
        // Current starts equal to initial, so nothing counts as changed when the dialog opens.
        pool.setCurrentValuesFromInitial();

        properties = addTab("panels/NavigatorItemPropertiesPanel.ser", "KFWnip001");
        ((JTextComponent) properties.getComponent("ITEM_NAME")).setText((String) pool.getInitialValue("-1022"));
        ((JTextComponent) properties.getComponent("ITEM_DESCRIPTION")).setText((String) pool.getInitialValue("-1023"));
        ((JTextComponent) properties.getComponent("ITEM_NAME")).setEditable(!readOnly);
        ((JTextComponent) properties.getComponent("ITEM_DESCRIPTION")).setEditable(!readOnly);
        CPanel assignment = addTab("panels/NavigatorItemAssignmentPanel.ser", "KFWnip002");
        // addTab can return null, and then the assignment tab is not set up.
        if (assignment != null) {
            NavigatorItemAssignmentPanelHandler h = (NavigatorItemAssignmentPanelHandler) assignment.getClassHandler();
            h.setPropertyName("-1043");
            // The assignment can be changed only when the dialog is not read only and the item not
            // locked.
            h.setModifyPermitted(!readOnly && !locked);
        }
        addTab("panels/NavigatorSymbolsPanel.ser", "KFWnip003");
        showData();
        // Called after showData, so the handler activates with the pool's values in place.
        if (assignment != null) {
            ((NavigatorItemAssignmentPanelHandler) assignment.getClassHandler()).panelActivated();
        }
        getWindow().pack();
        centerOnScreen(null, null);
    }

    protected void giveDialog(CPanelHandler handler)
    {
        if (handler instanceof NavigatorItemPropertiesPanelHandler) {
            ((NavigatorItemPropertiesPanelHandler) handler).setDialog(this);
        }
        else if (handler instanceof AssignmentPanelBaseHandler) {
            ((AssignmentPanelBaseHandler) handler).setDialog(this);
        }
        else if (handler instanceof NavigatorPropertiesSymbolsPanelHandler) {
            ((NavigatorPropertiesSymbolsPanelHandler) handler).setDialog(this);
        }
        else if (handler instanceof NavigatorItemDistributionPanelHandler) {
            ((NavigatorItemDistributionPanelHandler) handler).setDialog(this);
        }
    }

    /** The managed systems the item can be assigned, by name. */
    private static Array availableSystems()
    {
        Array names = new Array();
        PBased all = ManagedSystemListHelper.GetManagedSystemLists("-16602", null);
        Object nodes = all == null ? null : all.getProperty("NODELIST");
        for (int i = 0; nodes instanceof Sequence && i < ((Sequence) nodes).size(); i++) {
            Object node = ((Sequence) nodes).at(i);
            // Unlike the list editor's names(), other nodes are added as they are, not as strings.
            names.add(node instanceof PBased ? ((PBased) node).getProperty("-1020") : node);
        }
        return names;
    }

    /** Writes the name and description fields into the pool and the tabs' edits too. */
    public void updateModelFromClient()
    {
        // The fields are written before the tabs' own edits are collected by super.
        pool.setCurrentValue("-1022", ((JTextComponent) properties.getComponent("ITEM_NAME")).getText().trim());
        pool.setCurrentValue("-1023", ((JTextComponent) properties.getComponent("ITEM_DESCRIPTION")).getText().trim());
        super.updateModelFromClient();
    }

    /** The managed systems of a distribution tab changed. */
    public void assignedListModified(Array assigned)
    {
        // The pool gets its own new Array rather than the caller's.
        pool.setCurrentValue("-1043", new Array(assigned));
        updateButtonPanel();
    }

    /**
     * Adds to the model the objects the navigator tree's node stands for: the node itself
     * when asked to, and the nodes under it.
     */
    public void addObjects(OrderedModel model, boolean includeCurrent, TreeAdapter adapter, PBasedTree tree, Array objects,
        String type, String helper, String property, boolean unique, MutablePBased node, String name)
    {
        // A null node adds nothing, not even with includeCurrent.
        if (node == null) {
            return;
        }
        if (includeCurrent) {
            model.add(node);
        }
        // A null tree adds only the node itself when includeCurrent is set.
        for (Enumeration e = tree == null ? null : tree.childNodes(node); e != null && e.hasMoreElements();) {
            model.add(e.nextElement());
        }
    }

    /** Writes the changes into the item; an empty name is refused. True when written. */
    private boolean apply()
    {
        // Nothing is written, but true lets OK close.
        if (readOnly) {
            return true;
        }
        updateModelFromClient();
        String name = (String) pool.getCurrentValue("-1022");
        // The name was trimmed by updateModelFromClient, so a name of only blanks is refused too.
        if (name == null || name.length() == 0) {
            JOptionPane.showMessageDialog(getClientPane(), bundle.getString("KFWnip010"), getTitleText(), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        if (item instanceof MutablePBased) {
            String[] keys = { "-1022", "-1023", "-1043", "-5015" };
            for (int i = 0; i < keys.length; i++) {
                Object value = pool.getCurrentValue(keys[i]);
                // Null values are skipped, e.g. -5015 when the item had no symbols, so an existing
                // property is never overwritten with null.
                if (value != null) {
                    ((MutablePBased) item).putProperty(keys[i], value);
                }
            }
        }
        // After writing, initial equals current, so the button panel shows no pending changes
        // until the next edit.
        pool.setInitialValuesFromCurrent();
        updateButtonPanel();
        return true;
    }

    private String getTitleText()
    {
        return bundle.getString("KFWz0103a");
    }

    public void editOK(EditEvent e)
    {
        // A refused name keeps the dialog open.
        if (apply()) {
            close();
        }
    }

    public void editApply(EditEvent e)
    {
        apply();
    }

    public void editCancel(EditEvent e)
    {
        close();
    }

    public void editHelp(EditEvent e)
    {
        HelpManager.loadTopic("kfw.dialog.navigatoritemproperties", null);
    }

    public void cleanup()
    {
        super.cleanup();
        item = null;
        viewDef = null;
        properties = null;
    }
}
