/*
 * Stand-in for the maker's runtime library (candle.kjr.swing): a status bar of slots.
 * Written from the callers in this project.
 */
package candle.kjr.swing;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * A row of slots, each holding one component. {@link #addComponent} puts a component in a new
 * slot at a position (0 = leftmost) and returns the slot's number, by which the slot is sized or
 * removed. A slot's weight is its share of the spare width (0: keeps its size).
 */
public class StatusBar extends JPanel
{
    private final List slots = new ArrayList();
    private int nextId;

    private static class Slot extends JPanel
    {
        final int id;
        int weight;

        Slot(int id, int weight)
        {
            super(new java.awt.BorderLayout());
            this.id = id;
            this.weight = weight;
            setBorder(BorderFactory.createEmptyBorder(1, 3, 1, 3));
            setOpaque(false);
        }
    }

    public StatusBar()
    {
        super(new GridBagLayout());
    }

    /** Adds the component in a new slot of weight 1 at the position; returns the slot. */
    public int addComponent(Component c, int position)
    {
        return addComponent(c, position, 1);
    }

    /** Adds the component in a new slot of the weight at the position; returns the slot. */
    public synchronized int addComponent(Component c, int position, int weight)
    {
        Slot slot = new Slot(nextId++, weight);
        slot.add(c);
        slots.add(Math.max(0, Math.min(position, slots.size())), slot);
        relayout();
        return slot.id;
    }

    private Slot find(Object slot)
    {
        for (int i = 0; i < slots.size(); i++) {
            Slot s = (Slot) slots.get(i);
            if (slot instanceof Number && s.id == ((Number) slot).intValue()) {
                return s;
            }
        }
        return null;
    }

    /** Sets the slot's size (a 0 height keeps the component's) and weight. */
    public synchronized void setSlotSize(Object slot, Dimension size, int weight)
    {
        Slot s = find(slot);
        if (s != null) {
            s.weight = weight;
            Dimension d = new Dimension(size.width, size.height > 0 ? size.height : s.getPreferredSize().height);
            s.setPreferredSize(d);
            s.setMinimumSize(d);
            relayout();
        }
    }

    /** Removes the slot. */
    public synchronized void removeComponent(Object slot)
    {
        Slot s = find(slot);
        if (s != null) {
            slots.remove(s);
            relayout();
        }
    }

    /** Takes the component out of its slot (near the position), leaving the slot. */
    public synchronized void removeComponent(Component c, int position)
    {
        for (int i = 0; i < slots.size(); i++) {
            Slot s = (Slot) slots.get(i);
            if (c.getParent() == s) {
                s.remove(c);
            }
        }
        revalidate();
        repaint();
    }

    private void relayout()
    {
        removeAll();
        for (int i = 0; i < slots.size(); i++) {
            Slot s = (Slot) slots.get(i);
            GridBagConstraints g = new GridBagConstraints();
            g.gridx = i;
            g.weightx = s.weight;
            g.fill = s.weight > 0 ? GridBagConstraints.HORIZONTAL : GridBagConstraints.NONE;
            g.anchor = GridBagConstraints.WEST;
            add(s, g);
        }
        revalidate();
        repaint();
    }
}
