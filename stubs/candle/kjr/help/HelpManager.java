/*
 * Stand-in for the maker's runtime library (candle.kjr.help): help topics.
 * Written from the callers in this project.
 */
package candle.kjr.help;

import candle.kjr.JR_AppContext;
import candle.kjr.JR_Utility;
import candle.kjr.resource.BundleManager;
import candle.kjr.resources.KjrBundle;
import candle.kjr.util.Affinity;
import candle.kjr.util.Utility;

import java.net.URL;

/**
 * Shows help through the loader the program installs ({@link #initialize}). A topic id (e.g.
 * "kfw.dialog.situationoverrideschedule") is the page {@code help/<id>.htm} under the resource
 * base URL (JR_Utility.setResourceBaseURL), in its localized copy when there is one (see
 * {@link Utility}). The help text of an attribute or attribute group comes from its
 * application's bundle ("doc" + application id): key {@code <attribute id>.HELP}, or
 * {@code TABLE.<group id>.HELP}.
 */
public final class HelpManager
{
    private static HelpLoader loader;

    private HelpManager()
    {
    }

    /** Installs the loader that shows help topics. */
    public static synchronized void initialize(HelpLoader helpLoader)
    {
        loader = helpLoader;
    }

    /** The URL of the topic (an id already holding "://" is a URL), or null without resource base. */
    public static String idToURL(String id)
    {
        if (id == null || id.indexOf("://") >= 0) {
            return id;
        }
        URL base = JR_Utility.getResourceBaseURL();
        if (base == null) {
            return null;
        }
        String dir = base.toString() + (base.toString().endsWith("/") ? "" : "/") + "help/";
        String file = id + ".htm";
        try {
            String localized = Utility.getLocalizedBaseURL(dir, file, BundleManager.getCurrentLocale());
            return (localized != null ? localized : dir) + file;
        }
        catch (java.net.MalformedURLException e) {
            return dir + file;
        }
    }

    /** Shows the topic (at the marker when given) through the installed loader. */
    public static void loadTopic(String id, String marker)
    {
        String url = idToURL(id);
        if (url == null) {
            System.err.println("HelpManager: no resource base for help topic " + id);
            return;
        }
        HelpLoader l;
        synchronized (HelpManager.class) {
            l = loader != null ? loader : externalLoader();
        }
        l.loadTopic(url, KjrBundle.getBundle().getString("KJRh001"), marker);
    }

    /** Shows a page under a title: in the installed loader, or in the desktop's browser. */
    public static void loadBrowserURL(String url, String title, boolean external)
    {
        HelpLoader l;
        synchronized (HelpManager.class) {
            l = external || loader == null ? externalLoader() : loader;
        }
        l.loadTopic(url, title);
    }

    /**
     * Shows the help server's pages (protocol://host:port/path/, protocol "http" when null) in
     * the desktop's browser.
     */
    public static void loadEclipseTopic(String path, String host, String port, String protocol)
    {
        String url = (protocol == null ? "http" : protocol) + "://" + host + ":" + port + "/" + path + "/";
        externalLoader().loadTopic(url, KjrBundle.getBundle().getString("KJRh001"));
    }

    private static HelpLoader externalLoader()
    {
        return JR_AppContext.getApplet() != null ? (HelpLoader) new AppletDocumentLoader() : new DefaultBrowserLoader();
    }

    /** The help text of an attribute of the application of the affinity, or null. */
    public static String attributeHelpString(String affinity, String attributeId)
    {
        return appString(affinity, attributeId + ".HELP");
    }

    /** The help text of an attribute group of the application of the affinity, or null. */
    public static String groupHelpString(String affinity, String groupId)
    {
        return appString(affinity, "TABLE." + groupId + ".HELP");
    }

    private static String appString(String affinity, String key)
    {
        String app = Affinity.getApplicationId(affinity);
        if (app == null || app.equals(Affinity.UnknownApp)) {
            return null;
        }
        return BundleManager.multiGetString("doc" + app.toLowerCase() + ":" + key);
    }
}
