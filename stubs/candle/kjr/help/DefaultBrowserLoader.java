/*
 * Stand-in for the maker's runtime library (candle.kjr.help): pages in the desktop's browser.
 * Written from the callers in this project.
 */
package candle.kjr.help;

import java.awt.Desktop;
import java.net.URI;

/** Shows pages in the desktop's default web browser. */
public class DefaultBrowserLoader implements HelpLoader
{
    public void loadTopic(String url, String title)
    {
        loadTopic(url, title, null);
    }

    public void loadTopic(String url, String title, String marker)
    {
        String target = marker == null ? url : url + "#" + marker;
        try {
            if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                throw new UnsupportedOperationException("no desktop browser");
            }
            Desktop.getDesktop().browse(new URI(target));
        }
        catch (Exception e) {
            System.err.println("DefaultBrowserLoader: " + target + " not shown: " + e);
        }
    }
}
