/*
 * Stand-in for the maker's runtime library (candle.kjr.help): pages through the applet's browser.
 * Written from the callers in this project.
 */
package candle.kjr.help;

import candle.kjr.JR_AppContext;

import java.applet.Applet;
import java.net.URL;

/** Shows pages in a new window of the browser that runs the applet. */
public class AppletDocumentLoader implements HelpLoader
{
    public void loadTopic(String url, String title)
    {
        loadTopic(url, title, null);
    }

    public void loadTopic(String url, String title, String marker)
    {
        Applet applet = JR_AppContext.getApplet();
        try {
            URL target = new URL(marker == null ? url : url + "#" + marker);
            if (applet == null) {
                new DefaultBrowserLoader().loadTopic(target.toString(), title);
            }
            else {
                applet.getAppletContext().showDocument(target, "_blank");
            }
        }
        catch (Exception e) {
            System.err.println("AppletDocumentLoader: " + url + " not shown: " + e);
        }
    }
}
