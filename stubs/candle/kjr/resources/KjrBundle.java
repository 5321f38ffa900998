/*
 * Stand-in for the maker's runtime library (candle.kjr.resources): the runtime's own texts.
 * Written from the callers in this project.
 */
package candle.kjr.resources;

import candle.kjr.resource.Bundle;
import candle.kjr.resource.BundleManager;
import candle.kjr.util.SingletonManager;

import java.util.ListResourceBundle;

/** The texts of the runtime library (bundle id "kjr"). */
public class KjrBundle extends ListResourceBundle
{
    private static Bundle bundle;

    private static final Object[][] contents = {
        { "KJRg001", "Input" },
        { "KJRh001", "Help" },
        { "KJRw001", "Warning" },
        { "KJRt001", "Bold" },
        { "KJRt002", "Italic" },
        { "KJRt003", "Text Color..." },
        { "KJRt004", "Background..." },
    };

    /** The registered bundle of these texts in the current locale. */
    public static synchronized Bundle getBundle()
    {
        if (bundle == null) {
            bundle = new Bundle("kjr", KjrBundle.class.getName(), BundleManager.getCurrentLocale());
            BundleManager.addBundle(bundle);
            SingletonManager.add(bundle);
        }
        return bundle;
    }

    protected Object[][] getContents()
    {
        return contents;
    }
}
