/*
 * Stand-in for the maker's runtime library (candle.kjr.swing): a text area that wraps words.
 * Written from the callers in this project.
 */
package candle.kjr.swing;

import javax.swing.JTextArea;

/** A text area whose lines wrap at word boundaries. */
public class WrappingTextArea extends JTextArea
{
    public WrappingTextArea()
    {
        this(0, 0);
    }

    public WrappingTextArea(int rows, int columns)
    {
        super(rows, columns);
        setLineWrap(true);
        setWrapStyleWord(true);
    }
}
