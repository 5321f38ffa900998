/*
 * Stand-in for the maker's runtime library (candle.kjr.swing): the model of a tree table.
 * Written from the callers in this project.
 */
package candle.kjr.swing;

import javax.swing.Icon;
import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * A tree model whose nodes have column values, shown by {@link JTreeTable}: column 0 is the
 * tree, the others show {@link #getValue}. Subclasses give the tree and the columns.
 */
public abstract class AbstractTreeTableModel implements TreeModel
{
    private final EventListenerList listeners = new EventListenerList();

    public abstract int getColumnCount();

    public abstract String getColumnName(int column);

    public abstract Class getColumnClass(int column);

    /** The value of the node in the column. */
    public abstract Object getValue(Object node, int column);

    public abstract boolean isValueEditable(Object node, int column);

    public abstract void setValue(Object value, Object node, int column);

    /** The icon of the node in the tree column. */
    public abstract Icon getIcon(Object node, boolean isLeaf, boolean isExpanded);

    public void valueForPathChanged(TreePath path, Object newValue)
    {
        setValue(newValue, path.getLastPathComponent(), 0);
    }

    public void addTreeModelListener(TreeModelListener l)
    {
        listeners.add(TreeModelListener.class, l);
    }

    public void removeTreeModelListener(TreeModelListener l)
    {
        listeners.remove(TreeModelListener.class, l);
    }

    /** Tells the listeners that the nodes under the path changed. */
    protected void fireTreeNodesChangedEvent(Object source, Object[] path, int[] childIndices, Object[] children)
    {
        TreeModelEvent e = new TreeModelEvent(source, path, childIndices, children);
        TreeModelListener[] l = listeners.getListeners(TreeModelListener.class);
        for (int i = 0; i < l.length; i++) {
            l[i].treeNodesChanged(e);
        }
    }

    /** Tells the listeners that the structure under the path changed. */
    protected void fireTreeStructureChangedEvent(Object source, Object[] path, int[] childIndices, Object[] children)
    {
        TreeModelEvent e = new TreeModelEvent(source, path, childIndices, children);
        TreeModelListener[] l = listeners.getListeners(TreeModelListener.class);
        for (int i = 0; i < l.length; i++) {
            l[i].treeStructureChanged(e);
        }
    }
}
