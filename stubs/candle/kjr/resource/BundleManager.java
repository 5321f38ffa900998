/*
 * Stand-in for the maker's runtime library (candle.kjr.resource): the registry of named bundles.
 * Written from the callers in this project.
 */
package candle.kjr.resource;

import com.objectspace.jgl.Pair;

import java.awt.Image;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

/**
 * Finds text and images by id across the registered {@link Bundle}s. An id is either
 * "bundle:key" (the bundle id before the first colon, e.g. "kfw:KFWf001") or a bare key, which
 * is looked up in every registered bundle in the order they were added. Unknown ids give null.
 * Application bundles ("doc" + application id) are loaded on demand, see
 * {@link #loadApplicationBundle}.
 */
public final class BundleManager
{
    private static final Vector bundles = new Vector();

    private BundleManager()
    {
    }

    /** The locale of the user interface. */
    public static Locale getCurrentLocale()
    {
        return Locale.getDefault();
    }

    /** Registers a bundle (a later bundle of the same id takes its place). */
    public static void addBundle(Bundle bundle)
    {
        synchronized (bundles) {
            Bundle old = getBundle(bundle.getId());
            if (old != null) {
                bundles.removeElement(old);
            }
            bundles.addElement(bundle);
        }
    }

    /** The registered bundle of the id (case ignored), or null. */
    public static Bundle getBundle(String id)
    {
        if (id == null) {
            return null;
        }
        synchronized (bundles) {
            for (Enumeration e = bundles.elements(); e.hasMoreElements();) {
                Bundle b = (Bundle) e.nextElement();
                if (b.getId().equalsIgnoreCase(id)) {
                    return b;
                }
            }
        }
        return null;
    }

    /**
     * Loads and registers the bundle "doc" + application id of an application's support: the
     * class candle.fw.resources.Doc&lt;Appid&gt;Bundle (its static getBundle() registers it when
     * present) or a properties resource of that name. Returns it, or null when there is none.
     */
    public static Bundle loadApplicationBundle(String application)
    {
        if (application == null || application.length() == 0) {
            return null;
        }
        String id = "doc" + application.toLowerCase();
        Bundle bundle = getBundle(id);
        if (bundle != null) {
            return bundle;
        }
        String app = application.toLowerCase();
        String name = "candle.fw.resources.Doc" + Character.toUpperCase(app.charAt(0)) + app.substring(1) + "Bundle";
        try {
            Class cls = Class.forName(name);
            try {
                Object b = cls.getMethod("getBundle").invoke(null);
                if (b instanceof Bundle) {
                    if (getBundle(id) == null) {
                        addBundle((Bundle) b);
                    }
                    return (Bundle) b;
                }
            }
            catch (NoSuchMethodException e) {
                // a plain resource bundle class: wrapped below
            }
        }
        catch (Exception e) {
            if (BundleManager.class.getClassLoader().getResource(name.replace('.', '/') + ".properties") == null) {
                return null;
            }
        }
        bundle = new Bundle(id, name, getCurrentLocale());
        addBundle(bundle);
        return bundle;
    }

    /**
     * Splits an id into (bundle, key): the bundle named before the colon, or else the bundle
     * of the default id with the whole id as key. Null when no such bundle is registered.
     */
    public static Pair splitId(String resId, String defaultBundleId)
    {
        if (resId == null) {
            return null;
        }
        int colon = resId.indexOf(':');
        if (colon > 0) {
            Bundle b = getBundle(resId.substring(0, colon));
            if (b != null) {
                return new Pair(b, resId.substring(colon + 1));
            }
        }
        Bundle b = getBundle(defaultBundleId);
        return b == null ? null : new Pair(b, resId);
    }

    /** True when the text is an id "bundle:key" of a registered bundle that holds the key. */
    public static boolean containsID(String text)
    {
        if (text == null) {
            return false;
        }
        int colon = text.indexOf(':');
        if (colon <= 0) {
            return false;
        }
        Bundle b = getBundle(text.substring(0, colon));
        return b != null && b.getObject(text.substring(colon + 1)) != null;
    }

    /** The bundle and key of an id, or null when no registered bundle holds it. */
    private static Object[] find(String resId)
    {
        if (resId == null) {
            return null;
        }
        int colon = resId.indexOf(':');
        if (colon > 0) {
            Bundle b = getBundle(resId.substring(0, colon));
            String key = resId.substring(colon + 1);
            if (b != null && b.getObject(key) != null) {
                return new Object[] { b, key };
            }
        }
        synchronized (bundles) {
            for (Enumeration e = bundles.elements(); e.hasMoreElements();) {
                Bundle b = (Bundle) e.nextElement();
                if (b.getObject(resId) != null) {
                    return new Object[] { b, resId };
                }
            }
        }
        return null;
    }

    /** The text of the id, or null. */
    public static String getString(String resId)
    {
        Object[] found = find(resId);
        return found == null ? null : ((Bundle) found[0]).getString((String) found[1]);
    }

    /** The text of the id with its {0}, {1}... replaced by the arguments, or null. */
    public static String getString(String resId, Object... args)
    {
        Object[] found = find(resId);
        return found == null ? null : ((Bundle) found[0]).getString((String) found[1], args);
    }

    /**
     * The text of an id of an application bundle ("docapp:key", the application's case
     * ignored), loading that bundle first if needed; null when there is none.
     */
    public static String multiGetString(String resId)
    {
        if (resId == null) {
            return null;
        }
        int colon = resId.indexOf(':');
        if (colon > 3 && resId.regionMatches(true, 0, "doc", 0, 3)) {
            loadApplicationBundle(resId.substring(3, colon));
        }
        return getString(resId);
    }

    /**
     * The image of the id: "bundle:key", or a bare key of the image bundle "kfwi" or else of
     * any registered bundle; null when no bundle holds it.
     */
    public static Image getImage(String resId)
    {
        Pair p = splitId(resId, "kfwi");
        if (p != null && ((Bundle) p.first).getObject((String) p.second) != null) {
            return ((Bundle) p.first).getImage((String) p.second);
        }
        Object[] found = find(resId);
        return found == null ? null : ((Bundle) found[0]).getImage((String) found[1]);
    }
}
