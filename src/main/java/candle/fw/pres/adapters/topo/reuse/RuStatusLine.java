package candle.fw.pres.adapters.topo.reuse;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.EventListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The status line of a topology view: a row of text slots; the slot given at construction and
 * those before it are its slots, the last one taking the room left. A popup request on the line
 * goes to its context menu listener.
 */
public class RuStatusLine extends JPanel
{
    /**
     * Hears of popup requests on the status line.
     */
    public interface ContextMenuListener extends EventListener
    {
        public void slotRequestedContextMenu(MouseEvent e);
    }

    private final JLabel[] slots;
    private ContextMenuListener listener;

    /** A status line of three slots. */
    public RuStatusLine()
    {
        this((byte)2);
    }

    /** A status line whose last slot has the index given. */
    public RuStatusLine(byte lastSlot)
    {
        super(new BorderLayout());
        // The slots run from 0 to lastSlot, and a negative lastSlot still gives one slot. For
        // example, 2 gives three slots and -3 gives one.
        slots = new JLabel[Math.max(1, lastSlot + 1)];
        JPanel row = new JPanel();
        row.setLayout(new BoxLayout(row, BoxLayout.LINE_AXIS));
        for (int i = 0; i < slots.length; i++)
        {
            // A single space rather than an empty text keeps the label's height while the slot is
            // blank.
            slots[i] = new JLabel(" ");
            slots[i].setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLoweredBevelBorder(),
                BorderFactory.createEmptyBorder(0, 4, 0, 4)));
            // Only the last slot may grow past its preferred width, so it takes the room the
            // others leave.
            if (i == slots.length - 1)
                slots[i].setMaximumSize(new java.awt.Dimension(Short.MAX_VALUE, Short.MAX_VALUE));
            row.add(slots[i]);
            if (i < slots.length - 1)
                row.add(Box.createHorizontalStrut(2));
        }
        add(row, BorderLayout.CENTER);
        // Both press and release are checked because platforms differ in which of them is the
        // popup trigger.
        MouseAdapter popup = new MouseAdapter()
        {
            public void mousePressed(MouseEvent e)
            {
                maybePopup(e);
            }

            public void mouseReleased(MouseEvent e)
            {
                maybePopup(e);
            }
        };
        addMouseListener(popup);
        // Events over a slot are delivered to that slot's label, so each label needs the listener
        // as well as the panel.
        for (JLabel slot : slots)
            slot.addMouseListener(popup);
    }

    void maybePopup(MouseEvent e)
    {
        if (e.isPopupTrigger() && listener != null)
            listener.slotRequestedContextMenu(e);
    }

    public void setContextMenuListener(ContextMenuListener listener)
    {
        this.listener = listener;
    }

    /** Shows a text in a slot; a slot out of range is ignored. */
    public void updateSlot(byte slot, String text)
    {
        if (slot >= 0 && slot < slots.length)
        {
            // A null or empty text shows the placeholder space and clears the tooltip.
            slots[slot].setText((text == null || text.length() == 0) ? " " : text);
            slots[slot].setToolTipText((text == null || text.length() == 0) ? null : text);
        }
    }

    /** The text of a slot. */
    public String getSlot(byte slot)
    {
        // The trim undoes the placeholder space, so a blank slot reads as "". A slot out of range
        // gives null.
        return (slot >= 0 && slot < slots.length) ? slots[slot].getText().trim() : null;
    }
}
