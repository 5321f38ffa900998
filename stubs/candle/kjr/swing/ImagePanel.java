/*
 * Stand-in for the maker's runtime library (candle.kjr.swing): a panel painted with an image.
 * Written from the callers in this project.
 */
package candle.kjr.swing;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/** A panel the size of its image, showing it, with components placed at given points on it. */
public class ImagePanel extends JPanel
{
    private final Image image;

    public ImagePanel(Image image)
    {
        super(null);
        this.image = new ImageIcon(image).getImage();
        setPreferredSize(new Dimension(Math.max(1, this.image.getWidth(null)), Math.max(1, this.image.getHeight(null))));
    }

    /** Places the component, at its preferred size, with its top-left corner at (x, y). */
    public void addComponentAt(Component c, int x, int y)
    {
        add(c);
        Dimension d = c.getPreferredSize();
        c.setBounds(x, y, d.width, d.height);
    }

    protected void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        g.drawImage(image, 0, 0, this);
    }
}
