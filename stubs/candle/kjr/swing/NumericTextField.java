/*
 * Stand-in for the maker's runtime library (candle.kjr.swing): a text field for an integer.
 * Written from the callers in this project.
 */
package candle.kjr.swing;

import javax.swing.JTextField;

/** A text field holding an integer within a range; it starts with the default value. */
public class NumericTextField extends JTextField
{
    private final Integer min;
    private final Integer max;

    public NumericTextField(Integer value, Integer min, Integer max)
    {
        super(value == null ? "" : value.toString());
        this.min = min;
        this.max = max;
        setHorizontalAlignment(JTextField.RIGHT);
    }

    /** True when the text is an integer within the range. */
    public boolean isValidInteger()
    {
        try {
            int v = Integer.parseInt(getText().trim());
            return (min == null || v >= min.intValue()) && (max == null || v <= max.intValue());
        }
        catch (NumberFormatException e) {
            return false;
        }
    }
}
