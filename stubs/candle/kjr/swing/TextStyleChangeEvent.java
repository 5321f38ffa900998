/*
 * Stand-in for the maker's runtime library (candle.kjr.swing): a change of text style.
 * Written from the callers in this project.
 */
package candle.kjr.swing;

import java.awt.Color;
import java.awt.Font;
import java.util.EventObject;

/** The font and colors a {@link TextStylePane} shows after a change. */
public class TextStyleChangeEvent extends EventObject
{
    private final Font font;
    private final Color fg;
    private final Color bg;

    public TextStyleChangeEvent(Object source, Font font, Color fg, Color bg)
    {
        super(source);
        this.font = font;
        this.fg = fg;
        this.bg = bg;
    }

    public Font font()
    {
        return font;
    }

    public Color fgColor()
    {
        return fg;
    }

    public Color bgColor()
    {
        return bg;
    }
}
