/*
 * Stand-in for the maker's runtime library (candle.kjr.swing): a label showing a threshold.
 * Written from the callers in this project.
 */
package candle.kjr.swing;

import candle.kjr.util.Threshold;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/** A label showing a threshold (state): its image, its text, and its colors when it has them. */
public class StateLabel extends JLabel
{
    public StateLabel(Threshold threshold)
    {
        super(threshold == null ? "" : threshold.toString());
        if (threshold != null) {
            if (threshold.image() != null) {
                setIcon(new ImageIcon(threshold.image()));
            }
            if (threshold.backgroundColor() != null) {
                setOpaque(true);
                setBackground(threshold.backgroundColor());
            }
            if (threshold.foregroundColor() != null) {
                setForeground(threshold.foregroundColor());
            }
        }
    }
}
