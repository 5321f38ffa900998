/*
 * Stand-in for the maker's runtime library (candle.kjr.swing): a table whose first column is a
 * tree.
 * Written from the callers in this project.
 */
package candle.kjr.swing;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * A table showing an {@link AbstractTreeTableModel}: each row is a visible tree row; column 0
 * draws the tree (a click left of a node, or a double click on it, opens or closes it), the
 * other columns the node's values.
 */
public class JTreeTable extends JTable
{
    private final TreeColumn tree = new TreeColumn();
    private AbstractTreeTableModel ttModel;
    private final TreeModelListener modelListener = new TreeModelListener() {
        public void treeNodesChanged(TreeModelEvent e)
        {
            refresh();
        }

        public void treeNodesInserted(TreeModelEvent e)
        {
            refresh();
        }

        public void treeNodesRemoved(TreeModelEvent e)
        {
            refresh();
        }

        public void treeStructureChanged(TreeModelEvent e)
        {
            refresh();
        }
    };

    public JTreeTable(AbstractTreeTableModel model)
    {
        tree.addTreeExpansionListener(new TreeExpansionListener() {
            public void treeExpanded(TreeExpansionEvent e)
            {
                refresh();
            }

            public void treeCollapsed(TreeExpansionEvent e)
            {
                refresh();
            }
        });
        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e)
            {
                int row = rowAtPoint(e.getPoint());
                if (row < 0 || columnAtPoint(e.getPoint()) != 0) {
                    return;
                }
                Rectangle node = tree.getRowBounds(row);
                int x = e.getX() - getCellRect(row, 0, true).x;
                if ((node != null && x < node.x) || e.getClickCount() == 2) {
                    if (tree.isExpanded(row)) {
                        tree.collapseRow(row);
                    }
                    else {
                        tree.expandRow(row);
                    }
                }
            }
        });
        setModel(model);
    }

    /** Shows another tree table model. */
    public void setModel(AbstractTreeTableModel model)
    {
        if (ttModel != null) {
            ttModel.removeTreeModelListener(modelListener);
        }
        ttModel = model;
        tree.setModel(model);
        model.addTreeModelListener(modelListener);
        setModel(new Rows());
        getColumnModel().getColumn(0).setCellRenderer(tree);
        tree.setRowHeight(getRowHeight());
    }

    private void refresh()
    {
        SwingUtilities.invokeLater(new Runnable() {
            public void run()
            {
                ((AbstractTableModel) getModel()).fireTableDataChanged();
            }
        });
    }

    public void expandRow(int row)
    {
        tree.expandRow(row);
    }

    public TreePath getPathForRow(int row)
    {
        return tree.getPathForRow(row);
    }

    /** The tree paths of the selected rows. */
    public TreePath[] getSelectedPaths()
    {
        int[] rows = getSelectedRows();
        TreePath[] paths = new TreePath[rows.length];
        for (int i = 0; i < rows.length; i++) {
            paths[i] = tree.getPathForRow(rows[i]);
        }
        return paths;
    }

    public void addListSelectionListener(ListSelectionListener l)
    {
        getSelectionModel().addListSelectionListener(l);
    }

    /** The rows of the table: the visible rows of the tree. */
    private class Rows extends AbstractTableModel
    {
        private Object node(int row)
        {
            TreePath p = tree.getPathForRow(row);
            return p == null ? null : p.getLastPathComponent();
        }

        public int getRowCount()
        {
            return tree.getRowCount();
        }

        public int getColumnCount()
        {
            return ttModel.getColumnCount();
        }

        public String getColumnName(int column)
        {
            return ttModel.getColumnName(column);
        }

        public Class getColumnClass(int column)
        {
            return column == 0 ? Object.class : ttModel.getColumnClass(column);
        }

        public Object getValueAt(int row, int column)
        {
            Object node = node(row);
            return node == null ? null : column == 0 ? node : ttModel.getValue(node, column);
        }

        public boolean isCellEditable(int row, int column)
        {
            Object node = node(row);
            return column > 0 && node != null && ttModel.isValueEditable(node, column);
        }

        public void setValueAt(Object value, int row, int column)
        {
            Object node = node(row);
            if (node != null) {
                ttModel.setValue(value, node, column);
            }
        }
    }

    /** The tree, drawn one row at a time into the cells of column 0. */
    private class TreeColumn extends JTree implements TableCellRenderer
    {
        private int visibleRow;

        TreeColumn()
        {
            setRootVisible(true);
            setShowsRootHandles(true);
            setCellRenderer(new DefaultTreeCellRenderer() {
                public Component getTreeCellRendererComponent(JTree t, Object value, boolean selected, boolean expanded,
                                                              boolean leaf, int row, boolean focus)
                {
                    super.getTreeCellRendererComponent(t, value, selected, expanded, leaf, row, focus);
                    if (ttModel != null && value != null) {
                        Object text = ttModel.getValue(value, 0);
                        setText(text == null ? "" : text.toString());
                        setIcon(ttModel.getIcon(value, leaf, expanded));
                    }
                    return this;
                }
            });
        }

        public void setBounds(int x, int y, int w, int h)
        {
            super.setBounds(x, 0, w, JTreeTable.this.getHeight());
        }

        public void paint(Graphics g)
        {
            g.translate(0, -visibleRow * getRowHeight());
            super.paint(g);
        }

        public Component getTableCellRendererComponent(javax.swing.JTable table, Object value, boolean selected,
                                                       boolean focus, int row, int column)
        {
            setBackground(selected ? table.getSelectionBackground() : table.getBackground());
            visibleRow = row;
            return this;
        }
    }
}
