package candle.fw.pres.dialogs;

import candle.fw.model.ObjectGroup;
import candle.fw.model.PBasedContainer;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.util.NamedAttributeHelper;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.CPanelBaseHandler;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Handler of the list of the object groups an object belongs to (ASSIGNED_TO): the group
 * chosen is the pool's current -4007, and the dialog's edit button is usable while one is
 * chosen. Builds its list itself in the panel it is given.
 */
public class ObjectGroupShowGroupsPanelHandler extends CPanelBaseHandler
{
    static Unit unit;
    static
    {
        unit = new Unit("ObjectGroupShowGroupsPanelHandler", "candle.fw.pres.dialogs", "1.0");
    }

    private ObjectGroupShowGroupsDialog dialog;
    private boolean isTab;
    private PBasedPanelDataPool pool;
    private JList groups;
    /**
     * afterPanelBuilt must run before setData: setData selects in the list and choose reads it.
     */
    private DefaultListModel groupModel = new DefaultListModel();

    public void saveDialogReference(ObjectGroupShowGroupsDialog dialog)
    {
        this.dialog = dialog;
    }

    /** Whether the list is a tab of another dialog (no border of its own then). */
    public void setIsTab(boolean isTab)
    {
        this.isTab = isTab;
    }

    /** Builds the list of groups in the panel. */
    public void afterPanelBuilt()
    {
        super.afterPanelBuilt();
        CPanel panel = tPanel();
        groups = new JList(groupModel);
        groups.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        groups.setCellRenderer(new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focus)
            {
                ObjectGroup g = (ObjectGroup) value;
                // A group without a name is shown by its id.
                String name = g.getName() == null ? g.getId() : NamedAttributeHelper.resolveText(g.getName());
                return super.getListCellRendererComponent(list, name, index, selected, focus);
            }
        });
        groups.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e)
            {
                // Only the settled selection counts, so the pool and the edit button change once
                // per choice.
                if (!e.getValueIsAdjusting()) {
                    choose();
                }
            }
        });
        JScrollPane scroller = new JScrollPane(groups);
        if (!isTab) {
            panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        }
        panel.setLayout(new BorderLayout());
        panel.add(scroller, BorderLayout.CENTER);
    }

    /** Lists the groups of the pool (ASSIGNED_TO), the first one chosen. */
    public void setData(Object data)
    {
        Function f = unit.entry(entryOf.Public, "setData(Object)");
        super.setData(data);
        pool = (PBasedPanelDataPool) data;
        groupModel.clear();
        // ASSIGNED_TO must be present and a PBasedContainer; entries that are not object groups
        // are skipped.
        PBasedContainer assigned = (PBasedContainer) pool.getInitialValue("ASSIGNED_TO");
        for (Enumeration e = assigned.elements(); e.hasMoreElements();) {
            Object group = e.nextElement();
            if (group instanceof ObjectGroup) {
                groupModel.addElement(group);
            }
        }
        // The first group is chosen so the edit button starts usable.
        if (groupModel.size() > 0) {
            groups.setSelectedIndex(0);
        }
        // Called again directly so an empty list also clears -4007 and disables the edit button,
        // which selecting index 0 would not do.
        choose();
        f.exit();
    }

    private void choose()
    {
        ObjectGroup chosen = (ObjectGroup) groups.getSelectedValue();
        // The pool is null before setData and after cleanup. A null choice is stored as null.
        if (pool != null) {
            pool.setCurrentValue("-4007", chosen);
        }
        if (dialog != null) {
            dialog.setButtons(chosen != null);
        }
    }

    /** The group chosen becomes the pool's current -4007. */
    public void getData()
    {
        // Writes -4007 again from the list, so the pool matches the selection when the data is
        // read.
        super.getData();
        choose();
    }

    public void cleanup()
    {
        // After cleanup choose reaches neither the pool nor the dialog.
        super.cleanup();
        groupModel.clear();
        pool = null;
        dialog = null;
    }
}
