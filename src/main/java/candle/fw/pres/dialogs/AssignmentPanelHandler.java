package candle.fw.pres.dialogs;

import candle.fw.model.MutablePBased;
import candle.fw.model.ObjectGroupManager;
import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.model.PBasedTree;
import candle.fw.pres.UIFeedbackMgr;
import candle.fw.pres.adapters.TreeAdapter;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwImageBundle;
import candle.fw.util.NamedAttributeHelper;
import candle.kjr.resource.Bundle;
import candle.kjr.swing.OrderedModel;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.BinaryPredicate;
import com.objectspace.jgl.Sequence;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Handler of an assignment page: the objects available (left) and those assigned (right),
 * moved across with the arrow buttons while modifying is permitted. The assigned objects are
 * the pool's value of the page's property (the names of the objects); the available ones are
 * those of the page's object type the model helper finds, else the pool's AVAILABLE. The page
 * fills itself when first shown ({@link #panelActivated}).
 */
public class AssignmentPanelHandler extends AssignmentPanelBaseHandler implements ActionListener
{
    static Unit unit;
    static
    {
        unit = new Unit("AssignmentPanelHandler", "candle.fw.pres.dialogs", "1.0");
    }

    /** Orders objects by their shown name, case ignored. */
    public static class ObjectPredicate implements BinaryPredicate
    {
        public boolean execute(Object first, Object second)
        {
            // True when the first object sorts before the second. Names differing only in case
            // compare equal.
            return nameOf(first).compareToIgnoreCase(nameOf(second)) < 0;
        }
    }

    protected static Bundle bundle = KfwBundle.getBundle();
    protected static Bundle imageBundle = KfwImageBundle.getBundle();

    /** The data shown. */
    protected PBasedPanelDataPool dataPool;
    /** The available and the assigned objects. */
    protected OrderedModel omAvailable = new OrderedModel(new ObjectPredicate(), true);
    protected OrderedModel omAssigned = new OrderedModel(new ObjectPredicate(), true);
    protected JList listAvailable;
    protected JList listAssigned;
    protected JPanel panelAssigned;
    protected JScrollPane scrollAssigned;
    /** The available objects as a tree, when the page offers them so (else null). */
    protected PBasedTree treeAvailable;
    /** Whether the lists are filled. */
    protected boolean populated;

    private JButton assign;
    private JButton unassign;

    /** The name an object is shown by. */
    static String nameOf(Object o)
    {
        if (o instanceof PBased) {
            // Property -1022 is read with -1020 as its default. A missing name becomes "", so the
            // comparison never meets null.
            Object name = ((PBased) o).getProperty("-1022", ((PBased) o).getProperty("-1020"));
            return name == null ? "" : NamedAttributeHelper.resolveText(name.toString());
        }
        // Objects that aren't PBased, such as plain strings, are shown by their text; null shows
        // as "null".
        return String.valueOf(o);
    }

    /** The id an object is kept by. */
    static String idOf(Object o)
    {
        // A PBased object without -1020 gets the id "null". Such objects all match each other in
        // removeFromAvailableModel.
        return o instanceof PBased ? String.valueOf(((PBased) o).getProperty("-1020")) : String.valueOf(o);
    }

    public void afterPanelBuilt()
    {
        super.afterPanelBuilt();
        listAvailable = (JList) tPanel.getComponent("LIST_AVAILABLE");
        listAssigned = (JList) tPanel.getComponent("LIST_ASSIGNED");
        panelAssigned = (JPanel) tPanel.getComponent("PANEL_ASSIGNED");
        scrollAssigned = (JScrollPane) tPanel.getComponent("SCROLL_ASSIGNED");
        assign = (JButton) tPanel.getComponent("BUTTON_ASSIGN");
        unassign = (JButton) tPanel.getComponent("BUTTON_UNASSIGN");
        listAvailable.setModel(omAvailable);
        listAssigned.setModel(omAssigned);
        // The objects are shown by their names (nameOf).
        DefaultListCellRenderer names = new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean chosen, boolean focus)
            {
                return super.getListCellRendererComponent(list, nameOf(value), index, chosen, focus);
            }
        };
        listAvailable.setCellRenderer(names);
        listAssigned.setCellRenderer(names);
        assign.addActionListener(this);
        unassign.addActionListener(this);
        ListSelectionListener selection = new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e)
            {
                // Any change of selection in either list re-evaluates the arrow buttons.
                enableTabComponents();
            }
        };
        listAvailable.addListSelectionListener(selection);
        listAssigned.addListSelectionListener(selection);
    }

    /** The key of the assigned objects in the pool: the page's property, else ASSIGNED. */
    protected String assignedKey()
    {
        return propertyName != null ? propertyName : "ASSIGNED";
    }

    public void setData(Object data)
    {
        super.setData(data);
        if (data instanceof PBasedPanelDataPool) {
            // Another pool (the object group editor loads the group chosen last into the page
            // after the one it reloaded) fills the lists anew.
            if (populated && data != dataPool) {
                populated = false;
                omAssigned = new OrderedModel(new ObjectPredicate(), true);
                omAvailable = new OrderedModel(new ObjectPredicate(), true);
                listAssigned.setModel(omAssigned);
                listAvailable.setModel(omAvailable);
            }
            dataPool = (PBasedPanelDataPool) data;
        }
    }

    /** Fills the lists the first time the page is shown. */
    public void panelActivated()
    {
        Function f = unit.entry(entryOf.Public, "panelActivated()");
        super.panelActivated();
        // Filling happens once per pool; later activations only refresh the buttons.
        if (!populated && dataPool != null) {
            setBusy(true);
            // The pool may hold the assignment only as its initial value yet (the editor makes
            // the current values from the initial ones after filling its pages).
            Object assigned = dataPool.getCurrentValue(assignedKey());
            if (assigned == null) {
                assigned = dataPool.getInitialValue(assignedKey());
            }
            if (assigned instanceof Sequence) {
                for (Enumeration e = ((Sequence) assigned).elements(); e.hasMoreElements();) {
                    Object o = e.nextElement();
                    // Entries that aren't PBased, such as the id strings getData writes, are
                    // wrapped in a PBasedModel of the page's object type.
                    omAssigned.add(o instanceof PBased ? o : new PBasedModel(o, objectType, o));
                }
            }
            if (modelHelper != null && objectType != null) {
                // With a model helper and an object type, the available objects are looked up for
                // the type. The pool's AVAILABLE is used only without them.
                ObjectGroupManager.addObjectsForType(omAssigned, modelHelper, objectType, "-1020", false, omAvailable, null);
            }
            else if (dataPool.getInitialValue("AVAILABLE") instanceof Sequence) {
                for (Enumeration e = ((Sequence) dataPool.getInitialValue("AVAILABLE")).elements(); e.hasMoreElements();) {
                    omAvailable.add(e.nextElement());
                }
            }
            // Objects already assigned are taken out of the available list, matched by idOf.
            removeFromAvailableModel();
            populated = true;
            dataPool.putProperty("IS_ACTIVATED", Boolean.TRUE);
            setBusy(false);
        }
        enableTabComponents();
        f.exit();
    }

    /** Hands the assignment to the pool when the page is left. */
    public void panelDeactivated()
    {
        super.panelDeactivated();
        // Only a filled page writes back. A page never shown leaves the pool's assignment as it
        // was instead of overwriting it with an empty list.
        if (populated) {
            getData();
        }
    }

    /** Takes the assigned objects out of the available ones. */
    public void removeFromAvailableModel()
    {
        // The ids are collected first. The removals are done in a second pass, so the available
        // model isn't changed while it is being enumerated.
        Array assignedIds = new Array();
        for (int i = 0; i < omAssigned.getSize(); i++) {
            assignedIds.add(idOf(omAssigned.getElementAt(i)));
        }
        Array gone = new Array();
        for (Enumeration e = omAvailable.elements(); e.hasMoreElements();) {
            Object o = e.nextElement();
            if (assignedIds.contains(idOf(o))) {
                gone.add(o);
            }
        }
        for (int i = 0; i < gone.size(); i++) {
            omAvailable.remove(gone.at(i));
        }
    }

    /** The arrow buttons move the chosen objects across. */
    public void actionPerformed(ActionEvent e)
    {
        boolean assigning = e.getSource() == assign;
        // Clicks are ignored without permission to modify, and from any source other than the two
        // arrow buttons.
        if (!modifyPermitted || (!assigning && e.getSource() != unassign)) {
            return;
        }
        Object[] moved = (assigning ? listAvailable : listAssigned).getSelectedValues();
        // With a tree, the children of the first chosen node are added to the assigned objects
        // before the chosen objects themselves are moved.
        if (assigning && treeAvailable != null && moved.length > 0) {
            addObjects(omAssigned, true, null, treeAvailable, null, objectType, modelHelper, propertyName, true,
                (MutablePBased) moved[0], null);
        }
        // Each chosen object leaves one model and enters the other; both models keep their order
        // by name.
        for (int i = 0; i < moved.length; i++) {
            (assigning ? omAvailable : omAssigned).remove(moved[i]);
            (assigning ? omAssigned : omAvailable).add(moved[i]);
        }
        // The pool is updated and the change reported only when something was moved.
        if (moved.length > 0) {
            getData();
            modelModified(true);
        }
        enableTabComponents();
    }

    /**
     * Adds the objects of the available tree the node stands for to the model (the hook of
     * the pages offering a tree; the objects are added as they are here).
     */
    protected void addObjects(OrderedModel model, boolean includeCurrent, TreeAdapter adapter, PBasedTree tree, Array objects,
        String type, String helper, String property, boolean unique, MutablePBased node, String name)
    {
        if (includeCurrent && node != null && tree != null) {
            // A null enumeration from childNodes is treated as no children.
            for (Enumeration e = tree.childNodes(node); e != null && e.hasMoreElements();) {
                model.add(e.nextElement());
            }
        }
    }

    /**
     * The assignment changed: the pool holds it now; the object group editor brings its buttons
     * up to date (the other dialogs react in their subclasses).
     */
    protected void modelModified(boolean changed)
    {
        // MODIFIED is only ever set here, never cleared.
        if (changed && dataPool != null) {
            dataPool.putProperty("MODIFIED", Boolean.TRUE);
        }
        if (dialog instanceof ObjectGroupDialog) {
            ((ObjectGroupDialog) dialog).modelModified();
        }
    }

    /** The arrow buttons are usable while modifying is permitted and something is chosen. */
    public void enableTabComponents()
    {
        // Without permission to modify, both buttons and both lists are disabled whatever is
        // selected.
        assign.setEnabled(modifyPermitted && !listAvailable.isSelectionEmpty());
        unassign.setEnabled(modifyPermitted && !listAssigned.isSelectionEmpty());
        listAvailable.setEnabled(modifyPermitted);
        listAssigned.setEnabled(modifyPermitted);
    }

    /** Writes the names of the assigned objects into the pool. */
    public void getData()
    {
        super.getData();
        Array names = new Array();
        for (int i = 0; i < omAssigned.getSize(); i++) {
            // The pool gets the idOf strings, not the objects. panelActivated therefore wraps them
            // when it reads them back.
            names.add(idOf(omAssigned.getElementAt(i)));
        }
        if (dataPool != null) {
            dataPool.setCurrentValue(assignedKey(), names);
        }
    }

    /**
     * Shows the page busy; in the object group editor the editor is busy (its tree locked) from
     * choosing a group until its page is filled, so the page ends the editor's busy state.
     */
    public void setBusy(boolean busy)
    {
        if (dialog instanceof ObjectGroupDialog) {
            ((ObjectGroupDialog) dialog).setBusy(busy);
        }
        else if (tPanel != null) {
            UIFeedbackMgr.setForegroundBusy(tPanel, busy);
        }
    }

    public void cleanup()
    {
        // assign is set only in afterPanelBuilt, together with unassign. Before that there are no
        // listeners to remove.
        if (assign != null) {
            assign.removeActionListener(this);
            unassign.removeActionListener(this);
        }
        super.cleanup();
        dataPool = null;
        treeAvailable = null;
    }
}
