/*
 * Stand-in for the maker's runtime library (candle.kjr.swing): small Swing helpers.
 * Written from the callers in this project.
 */
package candle.kjr.swing;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

/** Small Swing helpers. */
public final class SwingUtil
{
    private SwingUtil()
    {
    }

    /** The titled, etched border used around groups of controls. */
    public static Border standardTitledBorder(String title)
    {
        return BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), title);
    }

    /** Prints a developer's message on standard error. */
    public static void say(String message)
    {
        System.err.println(message);
    }
}
