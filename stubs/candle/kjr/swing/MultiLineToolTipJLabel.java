/*
 * Stand-in for the maker's runtime library (candle.kjr.swing): a label with a multi-line tool tip.
 * Written from the callers in this project.
 */
package candle.kjr.swing;

import javax.swing.JLabel;
import javax.swing.JToolTip;

/** A label whose tool tip wraps over several lines (60 characters each). */
public class MultiLineToolTipJLabel extends JLabel
{
    public MultiLineToolTipJLabel(String text)
    {
        super(text);
    }

    public JToolTip createToolTip()
    {
        MultiLineToolTip tip = new MultiLineToolTip(60);
        tip.setComponent(this);
        return tip;
    }
}
