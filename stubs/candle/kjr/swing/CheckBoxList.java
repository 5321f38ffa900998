/*
 * Stand-in for the maker's runtime library (candle.kjr.swing): a list of check boxes.
 * Written from the callers in this project.
 */
package candle.kjr.swing;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.UIManager;

/**
 * A list whose elements are check boxes ({@link JCheckBox}; other elements show as text). A
 * click, or the space key, toggles the box of the row. Exclusive: checking a box unchecks the
 * others. Single select: a click or a selection by keys checks the row's box and never unchecks
 * it (like radio buttons).
 */
public class CheckBoxList extends JList
{
    private boolean exclusive;
    private boolean singleSelect;

    public CheckBoxList()
    {
        setCellRenderer(new CheckBoxRenderer());
        addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e)
            {
                int row = locationToIndex(e.getPoint());
                if (row >= 0 && isEnabled() && getCellBounds(row, row).contains(e.getPoint())) {
                    click(row);
                }
            }
        });
        addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e)
            {
                if (e.getKeyCode() == KeyEvent.VK_SPACE && getSelectedIndex() >= 0) {
                    click(getSelectedIndex());
                }
                else if (singleSelect && (e.getKeyCode() == KeyEvent.VK_UP || e.getKeyCode() == KeyEvent.VK_DOWN)) {
                    javax.swing.SwingUtilities.invokeLater(new Runnable() {
                        public void run()
                        {
                            if (getSelectedIndex() >= 0) {
                                setSelectedCheckBox(getSelectedIndex());
                            }
                        }
                    });
                }
            }
        });
    }

    /** Checking a box unchecks the others. */
    public void setExclusiveCheckBox()
    {
        exclusive = true;
    }

    /** Clicks and selections check the row's box (and never uncheck it). */
    public void setSingleSelectCheckBox()
    {
        singleSelect = true;
    }

    private JCheckBox box(int index)
    {
        ListModel model = getModel();
        Object o = index >= 0 && index < model.getSize() ? model.getElementAt(index) : null;
        return o instanceof JCheckBox ? (JCheckBox) o : null;
    }

    private void click(int row)
    {
        JCheckBox b = box(row);
        if (b == null) {
            return;
        }
        if (singleSelect || !b.isSelected()) {
            setSelectedCheckBox(row);
        }
        else {
            b.setSelected(false);
        }
        repaint();
    }

    /** Checks the box of the row (exclusive: alone), leaving the selection as it is. */
    public void setSelectedCheckBox(int index)
    {
        if (exclusive) {
            for (int i = 0; i < getModel().getSize(); i++) {
                JCheckBox other = box(i);
                if (other != null && i != index && other.isSelected()) {
                    other.setSelected(false);
                }
            }
        }
        JCheckBox b = box(index);
        if (b != null && !b.isSelected()) {
            b.setSelected(true);
        }
        repaint();
    }

    /** Selects the row and checks its box. */
    public void setSelectedIndexAndCheckBox(int index)
    {
        setSelectedIndex(index);
        setSelectedCheckBox(index);
    }

    /** The index of the first checked box, -1 when none is. */
    public int getSelectedCheckBoxIndex()
    {
        for (int i = 0; i < getModel().getSize(); i++) {
            JCheckBox b = box(i);
            if (b != null && b.isSelected()) {
                return i;
            }
        }
        return -1;
    }

    /** Clears the selection and unchecks every box. */
    public void clearSelectionAndCheckBox()
    {
        clearSelection();
        for (int i = 0; i < getModel().getSize(); i++) {
            JCheckBox b = box(i);
            if (b != null && b.isSelected()) {
                b.setSelected(false);
            }
        }
        repaint();
    }

    private static class CheckBoxRenderer implements ListCellRenderer
    {
        private final DefaultListCellRenderer text = new DefaultListCellRenderer();

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focus)
        {
            if (!(value instanceof JCheckBox)) {
                return text.getListCellRendererComponent(list, value, index, selected, focus);
            }
            JCheckBox b = (JCheckBox) value;
            b.setBackground(selected ? list.getSelectionBackground() : list.getBackground());
            b.setForeground(selected ? list.getSelectionForeground() : list.getForeground());
            b.setEnabled(list.isEnabled());
            b.setFont(list.getFont());
            b.setFocusPainted(false);
            b.setBorderPainted(focus);
            b.setBorder(focus ? UIManager.getBorder("List.focusCellHighlightBorder") : null);
            return b;
        }
    }
}
