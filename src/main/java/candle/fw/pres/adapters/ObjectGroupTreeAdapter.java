package candle.fw.pres.adapters;

import candle.fw.model.PBased;
import candle.fw.model.PBasedTree;
import candle.fw.pres.dialogs.ObjectGroupDialog;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;

import java.util.Enumeration;

import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;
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

    private final ObjectGroupDialog dialog;

    public ObjectGroupTreeAdapter(TreeCellRenderer renderer, ObjectGroupDialog dialog)
    {
        super();
        this.dialog = dialog;
        setRenderer(renderer);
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
        if (path != null)
            tree().expandPath(new TreePath(path));
    }

    /** The path of nodes from the root to a node, or just the node when it is not found. */
    private Object[] pathTo(Object node)
    {
        JTree t = tree();
        for (int row = 0; row < t.getRowCount(); row++)
        {
            TreePath p = t.getPathForRow(row);
            if (p != null && p.getLastPathComponent() == node)
                return p.getPath();
        }
        return new Object[] {node};
    }

    /** The paths (arrays of nodes) of the branches expanded, to expand again later. */
    public Array getExpandedObjects()
    {
        Array paths = new Array();
        JTree t = tree();
        if (t.getModel() == null || t.getModel().getRoot() == null)
            return paths;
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
     * Brings the group actions of the tree up to date with the selection (the object given,
     * else the tree's selection): its popup of group actions is offered only on a group.
     */
    public void enableToolBarActionsRequested(Object hint)
    {
        Function f = unit.entry(entryOf.Public, "enableToolBarActionsRequested(Object)");
        Object selected = (hint instanceof PBased) ? hint : getSelectedObject();
        setPopupEnabled(selected instanceof PBased && tree().isEnabled());
        f.exit();
    }

    /** The editor of the groups of this tree. */
    public ObjectGroupDialog getDialog()
    {
        return dialog;
    }
}
