package candle.fw.pres;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JToolTip;

/**
 * Implemented by cell renderers that draw the tool tips (flyovers) of their
 * component, for example the event flyovers of the navigator.
 *
 * @see FlyoverTipManager
 */
public interface ToolTipRenderer
{
    /** @return The tool tip to show, or null for the standard one. */
    public JToolTip makeToolTip(JComponent comp);

    /** @return Where to show the tip for the mouse event, or null for no tip. */
    public Point getToolTipPosition(JComponent comp, MouseEvent event);

    /** @return The text of the tip for the mouse event, or null for no tip. */
    public String getToolTipText(JComponent comp, MouseEvent event);
}
