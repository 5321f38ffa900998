/*
 * Stand-in for the maker's runtime library (candle.kjr.swing.ui): a text field with a hint.
 * Written from the callers in this project.
 */
package candle.kjr.swing.ui;

import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JTextField;
import javax.swing.UIManager;

/** A text field that shows a grey hint while it is empty and without focus. */
public class HintTextField extends JTextField
{
    private final String hint;

    public HintTextField(String hint)
    {
        this.hint = hint;
        setToolTipText(hint);
    }

    protected void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        if (getText().length() == 0 && !hasFocus() && hint != null) {
            Insets in = getInsets();
            g.setColor(UIManager.getColor("TextField.inactiveForeground"));
            g.setFont(getFont());
            g.drawString(hint, in.left + 2, in.top + g.getFontMetrics().getAscent());
        }
    }
}
