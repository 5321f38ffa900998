/*
 * Edits managed system lists through three list models: the lists, the systems available to the
 * shown list, and that list's members. init loads the panel, wires the buttons and the list
 * selection, and reads the lists from the helper. choose switches the shown list, offering to save
 * pending edits first, and rebuilds members and available. actionPerformed moves systems between
 * the two models and creates, copies or deletes lists. save sends the shown list's description and
 * members back through the helper, with current, changed and shown telling it what to send and
 * whether anything changed.
 */
package candle.fw.pres.dialogs;

import candle.fw.pres.WorkspaceActions;
import candle.fw.pres.ResourceGroup;
import candle.fw.pres.ActionAdapter;
import candle.fw.model.ManagedSystemListHelper;
import candle.fw.model.PBased;
import candle.fw.model.PropertySet;
import candle.fw.model.UserManager;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.EditEvent;
import candle.fw.pres.UIFeedbackMgr;
import candle.fw.pres.Workspace;
import candle.fw.resources.KfwBundle;
import candle.fw.util.FailedOperationException;
import candle.kjr.help.HelpManager;
import candle.kjr.panel.CPanel;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Sequence;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The managed system list editor: the lists (those whose names start with '*' are the
 * system's and can't be changed), and for the list chosen its description and its managed
 * systems, chosen among those available. Lists are created, copied, deleted and saved at the
 * portal server (MANAGEDSYSTEMS requests).
 */
public class ManagedSystemListDialog extends DialogAdapter implements ActionListener
{
    /**
     * Trace unit for the make, init and addTool entries.
     */
    static Unit unit;
    static
    {
        unit = new Unit("ManagedSystemListDialog", "candle.fw.pres.dialogs", "1.0");
    }

    private static final Bundle bundle = KfwBundle.getBundle();

    private CPanel panel;
    private Workspace workspace;
    /**
     * Names of the lists in MSL_LIST; for the shown list, available and members below hold
     * disjoint sets of systems.
     */
    private DefaultListModel lists = new DefaultListModel();
    private DefaultListModel available = new DefaultListModel();
    private DefaultListModel members = new DefaultListModel();
    /**
     * Name of the list shown, or null when none is shown.
     */
    private String current;
    /**
     * Set only by moving systems between members and available, or by creating or copying a list;
     * description edits are detected by comparing with shown.
     */
    private boolean changed;
    /**
     * The description as it was loaded, so save can tell whether it was retyped.
     */
    private String shown = "";
    /**
     * The permission is read once, when the dialog is built, so later changes to it do not apply
     * while the dialog is open.
     */
    private final boolean mayModify = UserManager.getCurrentUser().isPermitted("KFW/MANSYSTEM/*/MODIFY");

    /** An editor of the managed system lists, for the workspace's window. */
    public static ManagedSystemListDialog make(Container parent, Workspace workspace)
    {
        Function f = unit.entry(entryOf.Public, "make(Container,Workspace)");
        return (ManagedSystemListDialog) f.exitFunction(new ManagedSystemListDialog(parent, workspace));
    }

    private ManagedSystemListDialog(Container parent, Workspace workspace)
    {
        super(parent, bundle.getString("KFWmsl001"), true, EditButtonPanel.OK_CANCEL_APPLY_HELP, true, null);
        this.workspace = workspace;
    }

    /** Builds the editor and reads the lists. */
    public void init()
    {
        Function f = unit.entry(entryOf.Public, "init()");
        // Without the panel nothing can be wired, so init traces an error and throws before
        // touching any component.
        panel = bundle.getPanel("panels/ManagedSystemListPanel.ser", false);
        if (panel == null) {
            if (f.isTracing(classOf.Error)) {
                f.print("Error: panels/ManagedSystemListPanel.ser not built");
            }
            throw new FailedOperationException();
        }
        list("MSL_LIST").setModel(lists);
        list("MS_AVAILABLE").setModel(available);
        list("MS_MEMBERS").setModel(members);
        // Each button reports to actionPerformed, which tells them apart by component name.
        String[] buttons = { "MSL_NEW", "MSL_COPY", "MSL_DELETE", "MS_ADD", "MS_REMOVE" };
        for (int i = 0; i < buttons.length; i++) {
            ((JButton) panel.getComponent(buttons[i])).addActionListener(this);
        }
        list("MSL_LIST").addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e)
            {
                // Adjusting events are skipped so choose, and its save prompt, runs once per
                // settled selection.
                if (!e.getValueIsAdjusting()) {
                    choose((String) list("MSL_LIST").getSelectedValue());
                }
            }
        });
        // -1043 holds the lists and the systems; the lists are those that are not systems
        PBased both = ManagedSystemListHelper.GetManagedSystemLists("-16600", null);
        // Example: if -1043 yields A, B and X while NODELIST yields X, only A and B are added as
        // lists.
        Array names = names(both, "-1043");
        Array systems = names(both, "NODELIST");
        for (int i = 0; i < names.size(); i++) {
            if (!systems.contains(names.at(i))) {
                lists.addElement(names.at(i));
            }
        }
        // Nothing is shown yet; this sets the starting enabled state: editing controls and Copy
        // off, New on only with mayModify.
        choose(null);
        getClientPane().add(panel, BorderLayout.CENTER);
        getWindow().pack();
        centerOnScreen(null, null);
        f.exit();
    }

    private JList list(String name)
    {
        return (JList) panel.getComponent(name);
    }

    /**
     * Collects the entries under key: each item's -1020 property when it is a PBased, else its
     * string form. A null source, a missing key or a non-Sequence value gives an empty Array.
     */
    private static Array names(PBased lists, String key)
    {
        Array names = new Array();
        Object found = lists == null ? null : lists.getProperty(key);
        if (found instanceof Sequence) {
            for (int i = 0; i < ((Sequence) found).size(); i++) {
                Object item = ((Sequence) found).at(i);
                names.add(item instanceof PBased ? ((PBased) item).getProperty("-1020") : String.valueOf(item));
            }
        }
        return names;
    }

    /** Shows the list (none: nothing is shown). */
    private void choose(String name)
    {
        // The prompt appears only with pending moves and a change to a different list; answering
        // No drops those edits.
        if (changed && current != null && !current.equals(name)
            && JOptionPane.showConfirmDialog(panel, bundle.getString("KFWmsl010", current), bundle.getString("KFWmsl001"),
                JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            save();
        }
        // State is reset before loading, so a failed lookup leaves an empty list and a blank
        // description.
        current = name;
        changed = false;
        members.clear();
        available.clear();
        ((JTextField) panel.getComponent("MSL_DESCRIPTION")).setText("");
        if (name != null) {
            PBased msl = ManagedSystemListHelper.GetManagedSystemList(name);
            Object nodes = msl == null ? null : msl.getProperty("-1043");
            for (int i = 0; nodes instanceof Sequence && i < ((Sequence) nodes).size(); i++) {
                members.addElement(String.valueOf(((Sequence) nodes).at(i)));
            }
            ((JTextField) panel.getComponent("MSL_DESCRIPTION")).setText(msl == null ? "" : (String) msl.getProperty("-1023", ""));
            // available becomes every system from NODELIST that is not already a member.
            Array all = names(ManagedSystemListHelper.GetManagedSystemLists("-16602", null), "NODELIST");
            for (int i = 0; i < all.size(); i++) {
                if (!members.contains(all.at(i))) {
                    available.addElement(all.at(i));
                }
            }
        }
        // Taken after loading, so a list that failed to load records an empty description.
        shown = ((JTextField) panel.getComponent("MSL_DESCRIPTION")).getText();
        // Editing needs a chosen list, the permission, and a list that IsSystemMSL does not report
        // as a system list.
        boolean editable = name != null && mayModify && !ManagedSystemListHelper.IsSystemMSL(name);
        String[] controls = { "MS_ADD", "MS_REMOVE", "MSL_DELETE", "MSL_DESCRIPTION" };
        for (int i = 0; i < controls.length; i++) {
            panel.getComponent(controls[i]).setEnabled(editable);
        }
        panel.getComponent("MSL_NEW").setEnabled(mayModify);
        panel.getComponent("MSL_COPY").setEnabled(mayModify && name != null);
    }

    public void actionPerformed(ActionEvent e)
    {
        String command = ((Component) e.getSource()).getName();
        if ("MS_ADD".equals(command) || "MS_REMOVE".equals(command)) {
            boolean adding = "MS_ADD".equals(command);
            // With several rows selected, each is removed from one model and appended to the
            // other; changed is set only when at least one row moved.
            Object[] moved = list(adding ? "MS_AVAILABLE" : "MS_MEMBERS").getSelectedValues();
            for (int i = 0; i < moved.length; i++) {
                (adding ? available : members).removeElement(moved[i]);
                (adding ? members : available).addElement(moved[i]);
                changed = true;
            }
        }
        else if ("MSL_DELETE".equals(command) && current != null) {
            // The list is dropped locally only after the user confirms and the helper reports
            // success. changed is cleared first so choose(null) does not offer to save the deleted
            // list.
            if (JOptionPane.showConfirmDialog(panel, bundle.getString("KFWmsl011", current), bundle.getString("KFWmsl001"),
                JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION && ManagedSystemListHelper.RemoveManagedSystemList(current)) {
                changed = false;
                lists.removeElement(current);
                current = null;
                choose(null);
            }
        }
        else if ("MSL_NEW".equals(command) || "MSL_COPY".equals(command)) {
            // A cancelled input gives null, which neither reports a problem nor creates a list.
            String name = JOptionPane.showInputDialog(panel, bundle.getString("KFWmsl012"));
            String problem = name == null ? null : problemOfName(name.trim(), lists);
            if (problem != null) {
                JOptionPane.showMessageDialog(panel, problem, bundle.getString("KFWmsl001"), JOptionPane.ERROR_MESSAGE);
            }
            else if (name != null) {
                // Copy takes the members before choose(null) clears them; choose(null) may also
                // save the list being left.
                Array copied = "MSL_COPY".equals(command) ? membersArray() : new Array();
                choose(null);
                lists.addElement(name.trim());
                // Selecting the new name runs choose through the listener, which rebuilds
                // available and clears changed. The members are therefore refilled afterwards, and
                // changed is set last so the new list is saved.
                list("MSL_LIST").setSelectedValue(name.trim(), true);
                members.clear();
                for (int i = 0; i < copied.size(); i++) {
                    members.addElement(copied.at(i));
                    available.removeElement(copied.at(i));
                }
                changed = true;
            }
        }
    }

    /** What is wrong with the name of a new list, or null: empty, taken, or a system or node name. */
    static String problemOfName(String name, DefaultListModel lists)
    {
        // Examples: an empty name gives KFWmsl013; "A B" or "*X" gives KFWmsl014; "abc" when "ABC"
        // exists gives KFWmsl015, since the comparison ignores case.
        if (name.length() == 0) {
            return bundle.getString("KFWmsl013");
        }
        if (name.startsWith("*") || name.indexOf(':') >= 0 || name.indexOf(' ') >= 0) {
            return bundle.getString("KFWmsl014", name);
        }
        for (int i = 0; i < lists.size(); i++) {
            if (name.equalsIgnoreCase((String) lists.get(i))) {
                return bundle.getString("KFWmsl015", name);
            }
        }
        return null;
    }

    /**
     * Copies the members, in order, into a new Array for save or for a copied list.
     */
    private Array membersArray()
    {
        Array nodes = new Array();
        for (int i = 0; i < members.size(); i++) {
            nodes.add(members.get(i));
        }
        return nodes;
    }

    /** Saves the list shown; true when saved (or nothing to save). */
    private boolean save()
    {
        // Nothing to send when no list is shown, or when no systems moved and the description
        // equals shown; this counts as success.
        if (current == null || !changed && ((JTextField) panel.getComponent("MSL_DESCRIPTION")).getText().equals(shown)) {
            return true;
        }
        // The list goes to the server as its name (-1020), trimmed description (-1023) and members
        // (-1043).
        PropertySet msl = new PropertySet();
        msl.putProperty("-1020", current);
        msl.putProperty("-1023", ((JTextField) panel.getComponent("MSL_DESCRIPTION")).getText().trim());
        msl.putProperty("-1043", membersArray());
        // The busy indicator is on only while the blocking put call runs.
        UIFeedbackMgr.setForegroundBusy((Component) getComponent(), true);
        boolean ok = ManagedSystemListHelper.PutManagedSystemList(current, msl);
        UIFeedbackMgr.setForegroundBusy((Component) getComponent(), false);
        if (!ok) {
            JOptionPane.showMessageDialog(panel, bundle.getString("KFWmsl016", current), bundle.getString("KFWmsl001"),
                JOptionPane.ERROR_MESSAGE);
        }
        // On failure changed stays true, so a later switch or OK offers to save again.
        changed = !ok;
        return ok;
    }

    public void editOK(EditEvent e)
    {
        // Users without the permission close without saving; otherwise the dialog closes only when
        // save succeeds.
        if (!mayModify || save()) {
            editCancel(e);
        }
    }

    public void editApply(EditEvent e)
    {
        save();
    }

    public void editCancel(EditEvent e)
    {
        end();
        close();
    }

    public void editHelp(EditEvent e)
    {
        HelpManager.loadTopic("kfw.dialog.managedsystemlist", null);
    }

    public void cleanup()
    {
        // Releases the panel and workspace after the superclass cleanup so they are not held by
        // the dialog.
        super.cleanup();
        if (panel != null) {
            panel.cleanup();
        }
        panel = null;
        workspace = null;
    }

    /**
     * Registers this editor as a workspace tool: an item of the Edit menu and
     * of the tool bars, shown to users permitted to use it.
     */
    public static void addTool()
    {
        Function f = unit.entry(entryOf.Public, "addTool()");
        ActionAdapter item = new ActionAdapter(null, 285, new ResourceGroup("MSL_EDITOR"));
        item.setEnabled(true);
        item.putValue("-19007", Boolean.TRUE);
        item.putValue("-19006", Boolean.TRUE);
        item.putValue("-19008", Boolean.TRUE);
        // The menu mnemonic comes from the bundle's MSL_EDITOR_MNEMONIC entry.
        item.putValue("-11030", new Integer(KfwBundle.getBundle().getMnemonic("MSL_EDITOR_MNEMONIC")));
        WorkspaceActions.addAction(item);
        f.exit();
    }
}
