/*
 * Stand-in for the maker's runtime library (candle.kjr.swing): a menu that fits on the screen.
 * Written from the callers in this project.
 */
package candle.kjr.swing;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Rectangle;

import javax.swing.JMenu;

/** A menu whose popup uses more columns when its items would not fit the screen's height. */
public class JMenuPlus extends JMenu
{
    public JMenuPlus(String text)
    {
        super(text);
    }

    public void setPopupMenuVisible(boolean visible)
    {
        if (visible && getItemCount() > 0 && getGraphicsConfiguration() != null) {
            Rectangle screen = getGraphicsConfiguration().getBounds();
            Dimension item = getItem(0) != null ? getItem(0).getPreferredSize() : new Dimension(0, 20);
            int rows = Math.max(1, (screen.height - 40) / Math.max(1, item.height));
            getPopupMenu().setLayout(new GridLayout(Math.min(rows, getItemCount()), 0));
        }
        super.setPopupMenuVisible(visible);
    }
}
