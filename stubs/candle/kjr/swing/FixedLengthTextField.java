/*
 * Stand-in for the maker's runtime library (candle.kjr.swing): a text field with a length limit.
 * Written from the callers in this project.
 */
package candle.kjr.swing;

import java.awt.Toolkit;
import java.nio.charset.StandardCharsets;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A text field that takes at most {@link #maxLength()} characters (or UTF-8 bytes, when so
 * made) and refuses the characters set with {@link #setDisallowedChars}. Text typed or set
 * past the limit is cut off, with a beep.
 */
public class FixedLengthTextField extends JTextField
{
    private int maxLength;
    private final boolean countBytes;
    private String disallowed = "";

    public FixedLengthTextField()
    {
        this(Integer.MAX_VALUE, 0, false);
    }

    /** A field of the given length limit, as wide as that many columns. */
    public FixedLengthTextField(int maxLength)
    {
        this(maxLength, maxLength, false);
    }

    public FixedLengthTextField(int maxLength, int columns)
    {
        this(maxLength, columns, false);
    }

    /** {@code countBytes} true: the limit counts UTF-8 bytes instead of characters. */
    public FixedLengthTextField(int maxLength, int columns, boolean countBytes)
    {
        super(columns);
        this.maxLength = maxLength;
        this.countBytes = countBytes;
        setDocument(new LimitedDocument());
    }

    public int maxLength()
    {
        return maxLength;
    }

    public void setMaxLength(int maxLength)
    {
        this.maxLength = maxLength;
    }

    /** Characters the field refuses. */
    public void setDisallowedChars(String chars)
    {
        disallowed = chars == null ? "" : chars;
    }

    public void clearDisallowedChars()
    {
        disallowed = "";
    }

    private int length(String s)
    {
        return countBytes ? s.getBytes(StandardCharsets.UTF_8).length : s.length();
    }

    private class LimitedDocument extends PlainDocument
    {
        public void insertString(int offset, String text, AttributeSet attributes) throws BadLocationException
        {
            if (text == null) {
                return;
            }
            StringBuffer allowed = new StringBuffer();
            for (int i = 0; i < text.length(); i++) {
                if (disallowed.indexOf(text.charAt(i)) < 0) {
                    allowed.append(text.charAt(i));
                }
            }
            int room = maxLength == Integer.MAX_VALUE ? Integer.MAX_VALUE : maxLength - length(getText(0, getLength()));
            String s = allowed.toString();
            while (s.length() > 0 && length(s) > room) {
                s = s.substring(0, s.length() - 1);
            }
            if (s.length() < text.length()) {
                Toolkit.getDefaultToolkit().beep();
            }
            super.insertString(offset, s, attributes);
        }
    }
}
