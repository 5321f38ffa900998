package candle.fw.pres;

import java.awt.Image;
import java.util.MissingResourceException;

/**
 * ResImage retrieves image resources from the image bundles.
 *
 * @see ResMgr
 */
public class ResImage extends Resource
{
    /**
     * Loads an image from the default image bundle, or from the bundle named
     * before a colon in the identifier (for example "kfwi:FIND").
     *
     * @param tResId The identifier of the image.
     * @return The image.
     * @exception MissingResourceException when the bundle has no such image.
     */
    public static Image getImage(String tResId) throws MissingResourceException
    {
        // Lookup and any MissingResourceException are left to ResMgr, and nothing is cached in
        // this class.
        return ResMgr.getImage(tResId);
    }

    /**
     * Loads an image from the image bundle of an application.
     *
     * @param tResId  The identifier of the image.
     * @param tApplId The application ID, for example "FW".
     * @return The image.
     * @exception MissingResourceException when the bundle has no such image.
     */
    public static Image getImage(String tResId, String tApplId) throws MissingResourceException
    {
        // The application ID is passed apart from the identifier rather than joined to it with a
        // colon.
        return ResMgr.getImage(tResId, tApplId);
    }
}
