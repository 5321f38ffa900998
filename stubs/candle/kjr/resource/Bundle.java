/*
 * Stand-in for the maker's runtime library (candle.kjr.resource): a named resource bundle.
 * Written from the callers in this project.
 */
package candle.kjr.resource;

import candle.kjr.panel.CPanel;
import candle.kjr.panel.CPanelDialog;
import candle.kjr.util.FixMessageFormat;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * A {@link ResourceBundle} of the given base name (a class or a {@code .properties} file on
 * the class path) with a short id ("kfw", "kfwi", "dockcj"...) under which
 * {@link BundleManager} finds it. Besides text it gives mnemonics, images, ids and panels.
 * <ul>
 * <li>A missing key gives {@code null} text; text with arguments is formatted by
 * {@link FixMessageFormat}.</li>
 * <li>An image value is an {@link Image}, an {@link Icon} or a resource name: looked up next
 * to the bundle (its package folder), then from the class path root, then as a URL.</li>
 * <li>A panel named {@code panels/Name.ser} is a layout resource read the same way; its
 * form is told in {@link CPanel}.</li>
 * <li>The resource base (where the server keeps the bundle's files, e.g. advice pages) is the
 * folder named as the bundle id.</li>
 * </ul>
 */
public class Bundle
{
    private static boolean resolveText = true;
    private static Image unknownImage;

    private final String id;
    private final String baseName;
    private final Locale locale;
    private ResourceBundle resources;
    private final Map images = new HashMap();

    public Bundle(String id, String baseName, Locale locale)
    {
        this.id = id;
        this.baseName = baseName;
        this.locale = locale == null ? Locale.getDefault() : locale;
    }

    /** The id under which BundleManager finds this bundle. */
    public String getId()
    {
        return id;
    }

    /** The base name of the resource bundle (a class name or properties name). */
    public String getBaseName()
    {
        return baseName;
    }

    /** Path of the bundle's files under the server's resource base URL. */
    public String getResourceBase()
    {
        return id;
    }

    synchronized ResourceBundle resources()
    {
        if (resources == null) {
            try {
                resources = ResourceBundle.getBundle(baseName, locale, Bundle.class.getClassLoader());
            }
            catch (MissingResourceException e) {
                System.err.println("Bundle " + id + ": no resources named " + baseName);
                resources = new java.util.ListResourceBundle() {
                    protected Object[][] getContents()
                    {
                        return new Object[0][];
                    }
                };
            }
        }
        return resources;
    }

    /** The object under the key, or null when the bundle has none. */
    public Object getObject(String key)
    {
        if (key == null) {
            return null;
        }
        try {
            return resources().getObject(key);
        }
        catch (MissingResourceException e) {
            return null;
        }
    }

    /**
     * The text under the key, or null when missing. While text resolution is switched off
     * (see {@link #setResolveText}) the id ("bundle:key") is shown instead.
     */
    public String getString(String key)
    {
        return getString(key, true);
    }

    /**
     * The text under the key; {@code followResolveSetting} false gives the real text even while
     * text resolution is switched off (text that is inserted rather than shown).
     */
    public String getString(String key, boolean followResolveSetting)
    {
        if (followResolveSetting && !resolveText) {
            return makeResID(key);
        }
        Object value = getObject(key);
        return value == null ? null : value.toString();
    }

    /** The text under the key with its {0}, {1}... replaced by the arguments. */
    public String getString(String key, Object... args)
    {
        String pattern = getString(key);
        if (pattern == null || !resolveText) {
            return pattern;
        }
        return FixMessageFormat.format(pattern, args);
    }

    /** Switches text resolution on or off for every bundle (off shows the ids). */
    public void setResolveText(boolean resolve)
    {
        resolveText = resolve;
    }

    /** The id form "bundle:key" of a key of this bundle. */
    public String makeResID(String key)
    {
        return id + ":" + key;
    }

    /** The mnemonic key code: the first character of the text under the key, 0 if none. */
    public int getMnemonic(String key)
    {
        Object value = getObject(key);
        String text = value == null ? "" : value.toString().trim();
        return text.length() == 0 ? 0 : Character.toUpperCase(text.charAt(0));
    }

    /**
     * The mnemonic to append to a label: " (X)" for the languages whose labels don't hold
     * the mnemonic letter (Chinese, Japanese, Korean), otherwise empty.
     */
    public String getFormattedMnemonic(String key)
    {
        int mnemonic = getMnemonic(key);
        String language = locale.getLanguage();
        if (mnemonic == 0 || !(language.equals("ja") || language.equals("zh") || language.equals("ko"))) {
            return "";
        }
        return "(" + (char) mnemonic + ")";
    }

    /** The image under the key, or {@link #getUnknownImage()} when there is none. */
    public Image getImage(String key)
    {
        synchronized (images) {
            Image image = (Image) images.get(key);
            if (image == null) {
                image = loadImage(getObject(key));
                if (image == null) {
                    return getUnknownImage();
                }
                images.put(key, image);
            }
            return image;
        }
    }

    private Image loadImage(Object value)
    {
        if (value instanceof Image) {
            return (Image) value;
        }
        if (value instanceof ImageIcon) {
            return ((ImageIcon) value).getImage();
        }
        if (value instanceof Icon) {
            Icon icon = (Icon) value;
            BufferedImage image = new BufferedImage(Math.max(1, icon.getIconWidth()),
                Math.max(1, icon.getIconHeight()), BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = image.createGraphics();
            icon.paintIcon(null, g, 0, 0);
            g.dispose();
            return image;
        }
        if (value instanceof String) {
            URL url = findResource((String) value);
            if (url != null) {
                return new ImageIcon(Toolkit.getDefaultToolkit().getImage(url)).getImage();
            }
        }
        return null;
    }

    /** Finds a resource next to the bundle, then from the class path root, then as a URL. */
    URL findResource(String name)
    {
        ClassLoader loader = Bundle.class.getClassLoader();
        int dot = baseName.lastIndexOf('.');
        if (dot > 0 && !name.startsWith("/")) {
            URL url = loader.getResource(baseName.substring(0, dot).replace('.', '/') + "/" + name);
            if (url != null) {
                return url;
            }
        }
        URL url = loader.getResource(name.startsWith("/") ? name.substring(1) : name);
        if (url == null && name.indexOf(":/") > 0) {
            try {
                url = new URL(name);
            }
            catch (java.net.MalformedURLException e) {
                url = null;
            }
        }
        return url;
    }

    /** The image shown for a key that names no image: a question mark in a box. */
    public static synchronized Image getUnknownImage()
    {
        if (unknownImage == null) {
            BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = image.createGraphics();
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, 15, 15);
            g.setColor(Color.GRAY);
            g.drawRect(0, 0, 15, 15);
            g.setColor(Color.RED);
            g.setFont(new Font("Dialog", Font.BOLD, 12));
            g.drawString("?", 5, 13);
            g.dispose();
            unknownImage = image;
        }
        return unknownImage;
    }

    /** Builds the panel whose layout resource has the given name (see {@link CPanel}). */
    public CPanel getPanel(String name, boolean editable)
    {
        return getPanel(name, null, editable);
    }

    /**
     * Builds the panel whose layout resource has the given name; {@code data} is handed to its
     * handler before the panel is built. Returns null when the layout can't be read.
     */
    public CPanel getPanel(String name, Hashtable data, boolean editable)
    {
        URL url = findResource(name);
        if (url == null) {
            System.err.println("Bundle " + id + ": no panel layout " + name);
            return null;
        }
        try {
            InputStream in = url.openStream();
            try {
                return new CPanelDialog(this, editable).build(in, name, data);
            }
            finally {
                in.close();
            }
        }
        catch (Exception e) {
            System.err.println("Bundle " + id + ": panel " + name + " not built: " + e);
            e.printStackTrace();
            return null;
        }
    }

    public String toString()
    {
        return "Bundle[" + id + ", " + baseName + ", " + locale + "]";
    }
}
