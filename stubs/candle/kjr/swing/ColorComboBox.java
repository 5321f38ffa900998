/*
 * Stand-in for the maker's runtime library (candle.kjr.swing): a combo box of thresholds.
 * Written from the callers in this project.
 */
package candle.kjr.swing;

import candle.kjr.util.Threshold;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JList;

/**
 * A combo box of {@link Threshold}s, each shown by its colors and text, or by its image alone
 * ({@link #setRenderImageOnly}).
 */
public class ColorComboBox extends JComboBox
{
    private boolean imageOnly;

    public ColorComboBox()
    {
        setRenderer(new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focus)
            {
                super.getListCellRendererComponent(list, value, index, selected, focus);
                if (value instanceof Threshold) {
                    Threshold t = (Threshold) value;
                    setIcon(t.image() != null ? new ImageIcon(t.image()) : null);
                    if (imageOnly && t.image() != null) {
                        setText("");
                    }
                    else if (!imageOnly && t.backgroundColor() != null && !selected) {
                        setBackground(t.backgroundColor());
                        Color fg = t.foregroundColor();
                        setForeground(fg != null ? fg : Color.black);
                    }
                    setToolTipText(t.toString());
                }
                return this;
            }
        });
    }

    /** Shows each threshold by its image alone (true) or by its colors and text (false). */
    public void setRenderImageOnly(boolean imageOnly)
    {
        this.imageOnly = imageOnly;
        repaint();
    }

    /** The name of the selected threshold (its text for other items), or null. */
    public String getSelectedItemName()
    {
        Object o = getSelectedItem();
        return o instanceof Threshold ? ((Threshold) o).name() : o == null ? null : o.toString();
    }
}
