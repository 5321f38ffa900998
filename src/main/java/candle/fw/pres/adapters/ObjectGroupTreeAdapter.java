package candle.fw.pres.adapters;

import candle.fw.model.ObjectGroup;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTree;
import candle.fw.pres.ActionAdapter;
import candle.fw.pres.ActionAdapterEvent;
import candle.fw.pres.ActionDispatcher;
import candle.fw.pres.AdapterInputEvent;
import candle.fw.pres.MenuDefinition;
import candle.fw.pres.dialogs.ObjectGroupDialog;
import candle.fw.resources.KfwBundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;

import java.util.Enumeration;

import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * The tree of the object group editor: the object groups by type. Its selection is the group
 * the editor shows; the editor's tool bar actions (new, delete) follow what is selected.
 */
public class ObjectGroupTreeAdapter extends TreeAdapter
{
    static Unit unit;
    static
    {
        unit = new Unit("ObjectGroupTreeAdapter", "candle.fw.pres.adapters", "1.0");
    }

    /** Ids of the group actions of the popup menu: a new group, a copy of one, removing them. */
    private static final int CREATE_GROUP = 1, CREATE_ANOTHER_GROUP = 2, REMOVE_GROUP = 3;

    private final ObjectGroupDialog dialog;

    public ObjectGroupTreeAdapter(TreeCellRenderer renderer, ObjectGroupDialog dialog)
    {
        super();
        this.dialog = dialog;
        setRenderer(renderer);
        // Listeners are registered here, so the tree reacts as soon as it is made.
        registerComponentListeners();
    }

    /**
     * The group actions on the node chosen, where its group type permits modifying: a new group
     * (on a group type or a group), another group made from a group, and removing the groups.
     */
    protected void buildPopup(MenuDefinition menu, ActionDispatcher dispatcher, AdapterInputEvent event)
    {
        Object node = getCursoredObject();
        // Only nodes with an OBJECT_GROUP_TYPE get the group actions; for any other node the popup
        // gets none.
        if (!(node instanceof PBasedModel) || ((PBasedModel) node).getProperty("OBJECT_GROUP_TYPE") == null)
            return;
        // Without modify permission, all three actions are shown disabled.
        boolean modify = dialog.getGroupValue("MODIFY_PERMISSION", (PBasedModel) node);
        boolean group = node instanceof ObjectGroup;
        addAction(menu, dispatcher, CREATE_GROUP, "KFWogn001", modify);
        // Copying and removing need a group; on a group type node they are disabled.
        addAction(menu, dispatcher, CREATE_ANOTHER_GROUP, "KFWogn002", modify && group);
        addAction(menu, dispatcher, REMOVE_GROUP, "OBJECT_GROUP_REMOVE", modify && group);
    }

    private void addAction(MenuDefinition menu, ActionDispatcher dispatcher, int id, String text, boolean enabled)
    {
        // The text argument is a key into KfwBundle, not the shown text.
        ActionAdapter action = new ActionAdapter(dispatcher, id, KfwBundle.getBundle().getString(text));
        action.setEnabled(enabled);
        // Registering under the id lets actionPerformed receive the choice through
        // event.getAction().
        dispatcher.addAction(id, action);
        menu.addAction(id);
    }

    /** Runs a group action of the popup menu on the node chosen (removing: the groups chosen). */
    public void actionPerformed(ActionAdapterEvent event)
    {
        Function f = unit.entry(entryOf.Public, "actionPerformed(ActionAdapterEvent)");
        // This assumes the cursored object is a PBasedModel, as buildPopup required before
        // offering the actions.
        PBasedModel node = (PBasedModel) getCursoredObject();
        if (event.getAction() == CREATE_GROUP || event.getAction() == CREATE_ANOTHER_GROUP)
            dialog.createGroup(node, event.getAction() == CREATE_ANOTHER_GROUP);
        else if (event.getAction() == REMOVE_GROUP)
        {
            Array groups = new Array();
            // Removal acts on all selected nodes, not only the cursored one. Group type nodes are
            // dropped, and with no groups chosen an empty array is passed.
            PBasedModel[] chosen = getSelections(null);
            for (int i = 0; i < chosen.length; i++)
                if (chosen[i] instanceof ObjectGroup)
                    groups.add(chosen[i]);
            Object[] removed = new Object[groups.size()];
            groups.copyTo(removed);
            dialog.removeGroup(removed, true);
        }
        else
            super.actionPerformed(event);
        f.exit();
    }

    /** A group type not loaded yet ("-1048" -1) keeps its expand handle: its groups load on expand. */
    protected TreeModelAdapter createModelAdapter(PBasedTree baseTree)
    {
        return new AssignmentTreeModelAdapter(baseTree);
    }

    private JTree tree()
    {
        return (JTree)getComponent();
    }

    /** Expands the branch of a node, its parents first. */
    public void expandObject(Object node)
    {
        Object[] path = mapPathToModel(pathTo(node));
        // When mapPathToModel gives null, nothing is expanded.
        if (path != null)
            tree().expandPath(new TreePath(path));
    }

    /** The path of nodes from the root to a node, or just the node when it is not found. */
    private Object[] pathTo(Object node)
    {
        JTree t = tree();
        // The visible rows are searched first; nodes under collapsed branches are found by walking
        // the whole model. Matching is by identity.
        for (int row = 0; row < t.getRowCount(); row++)
        {
            TreePath p = t.getPathForRow(row);
            if (p != null && p.getLastPathComponent() == node)
                return p.getPath();
        }
        TreeModel m = t.getModel();
        if (m != null && m.getRoot() != null)
        {
            TreePath found = find(m, new TreePath(m.getRoot()), node);
            if (found != null)
                return found.getPath();
        }
        // The fallback is a path holding only the node.
        return new Object[] {node};
    }

    /** The path below a given one that ends at a node, or null when there is none. */
    private static TreePath find(TreeModel m, TreePath p, Object node)
    {
        Object last = p.getLastPathComponent();
        if (last == node)
            return p;
        // The walk is depth-first and returns the first match; null children are skipped. Its
        // recursion depth equals the tree's depth.
        for (int i = 0; i < m.getChildCount(last); i++)
        {
            Object child = m.getChild(last, i);
            TreePath found = (child == null) ? null : find(m, p.pathByAddingChild(child), node);
            if (found != null)
                return found;
        }
        return null;
    }

    /** The paths (arrays of nodes) of the branches expanded, to expand again later. */
    public Array getExpandedObjects()
    {
        Array paths = new Array();
        JTree t = tree();
        // With no model or no root, the result is an empty list.
        if (t.getModel() == null || t.getModel().getRoot() == null)
            return paths;
        // JTree gives null here when the root itself is not expanded; the loop then adds nothing.
        Enumeration e = t.getExpandedDescendants(new TreePath(t.getModel().getRoot()));
        while (e != null && e.hasMoreElements())
            paths.add(((TreePath)e.nextElement()).getPath());
        return paths;
    }

    public void setEnabled(boolean enabled)
    {
        tree().setEnabled(enabled);
    }

    /**
     * Brings the group actions of the tree up to date: its popup offers them while the tree can
     * be used (each action is enabled for the node it is asked on, see buildPopup).
     */
    public void enableToolBarActionsRequested(Object hint)
    {
        Function f = unit.entry(entryOf.Public, "enableToolBarActionsRequested(Object)");
        // The popup is enabled whenever the tree is; the hint is not used.
        setPopupEnabled(tree().isEnabled());
        f.exit();
    }

    /** The editor of the groups of this tree. */
    public ObjectGroupDialog getDialog()
    {
        return dialog;
    }
}
