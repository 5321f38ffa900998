/*
 * Stand-in for the maker's runtime library (candle.kjr.util): Latin-1 only text.
 * Written from the callers in this project.
 */
package candle.kjr.util;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/** A document filter that refuses characters outside Latin-1 (with a beep). */
public class Latin1DocumentFilter extends DocumentFilter
{
    /** The index of the first character outside Latin-1 (above U+00FF), or -1. */
    public static int containsNonLatin1Chars(String text)
    {
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) > '\u00ff') {
                return i;
            }
        }
        return -1;
    }

    private static String latin1(String text)
    {
        if (text == null || containsNonLatin1Chars(text) < 0) {
            return text;
        }
        Toolkit.getDefaultToolkit().beep();
        StringBuffer s = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) <= '\u00ff') {
                s.append(text.charAt(i));
            }
        }
        return s.toString();
    }

    public void insertString(FilterBypass fb, int offset, String text, AttributeSet attr) throws BadLocationException
    {
        super.insertString(fb, offset, latin1(text), attr);
    }

    public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException
    {
        super.replace(fb, offset, length, latin1(text), attrs);
    }
}
