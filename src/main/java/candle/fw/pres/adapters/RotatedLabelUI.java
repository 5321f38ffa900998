/*
 * Paints a label's icon and text a quarter turn round: it lays the label out as an unturned label
 * would be, in a box whose width and height are swapped, then rotates a graphics copy and paints
 * into it. The reported sizes are swapped the same way, so the layout gives the label room for the
 * turned text.
 */
package candle.fw.pres.adapters;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicLabelUI;

/**
 * Label look that draws the text turned by a quarter: SwingConstants.EAST reads top down,
 * WEST bottom up. Used for the tick labels of gauges set to vertical labels.
 */
public class RotatedLabelUI extends BasicLabelUI
{
    private final boolean clockwise;

    public RotatedLabelUI(int direction)
    {
        super();
        // Only WEST turns counter-clockwise; any other direction, not just EAST, turns clockwise.
        clockwise = direction != SwingConstants.WEST;
    }

    public Dimension getPreferredSize(JComponent c)
    {
        Dimension d = super.getPreferredSize(c);
        // For example, an unturned label of 60 by 14 asks for 14 by 60.
        return new Dimension(d.height, d.width);
    }

    public Dimension getMinimumSize(JComponent c)
    {
        return getPreferredSize(c);
    }

    public Dimension getMaximumSize(JComponent c)
    {
        return getPreferredSize(c);
    }

    public void paint(Graphics g, JComponent c)
    {
        JLabel label = (JLabel)c;
        String text = label.getText();
        Icon icon = label.isEnabled() ? label.getIcon() : label.getDisabledIcon();
        if (icon == null && text == null)
            return;
        FontMetrics fm = g.getFontMetrics(label.getFont());
        Insets insets = c.getInsets();
        // lay the label out as if it were not turned: width and height swap
        Rectangle view = new Rectangle(insets.top, insets.left,
            c.getHeight() - insets.top - insets.bottom, c.getWidth() - insets.left - insets.right);
        Rectangle iconR = new Rectangle();
        Rectangle textR = new Rectangle();
        // May shorten the text to fit the view's width, which is the component's height.
        String clipped = layoutCL(label, fm, text, icon, view, iconR, textR);

        // The rotation is set on a copy, so the caller's graphics keep their transform.
        Graphics2D g2 = (Graphics2D)g.create();
        AffineTransform turn = g2.getTransform();
        if (clockwise)
        {
            // After this, a point (x, y) of the unturned layout lands at (width - y, x): text runs
            // down from the right edge.
            turn.translate(c.getWidth(), 0);
            turn.rotate(Math.PI / 2);
        }
        else
        {
            // Here (x, y) lands at (y, height - x): text runs up from the bottom.
            turn.translate(0, c.getHeight());
            turn.rotate(-Math.PI / 2);
        }
        g2.setTransform(turn);
        if (icon != null)
            icon.paintIcon(c, g2, iconR.x, iconR.y);
        if (text != null)
        {
            // The baseline sits one ascent below the top of the text box.
            int y = textR.y + fm.getAscent();
            if (label.isEnabled())
                paintEnabledText(label, g2, clipped, textR.x, y);
            else
                paintDisabledText(label, g2, clipped, textR.x, y);
        }
        g2.dispose();
    }
}
