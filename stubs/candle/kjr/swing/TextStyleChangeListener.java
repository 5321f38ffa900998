/*
 * Stand-in for the maker's runtime library (candle.kjr.swing): a listener of text style changes.
 * Written from the callers in this project.
 */
package candle.kjr.swing;

import java.util.EventListener;

/** Told when the user changes the font or a color in a {@link TextStylePane}. */
public interface TextStyleChangeListener extends EventListener
{
    void fontChanged(TextStyleChangeEvent e);

    void fgColorChanged(TextStyleChangeEvent e);

    void bgColorChanged(TextStyleChangeEvent e);
}
