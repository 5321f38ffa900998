package candle.fw.pres;

import candle.kjr.resource.Bundle;
import candle.kjr.resource.BundleManager;

import com.objectspace.jgl.Pair;

import java.awt.Image;
import java.util.MissingResourceException;

/**
 * ResMgr provides access to application-specific resources.
 *
 * ResMgr uses the BundleManager to retrieve application-specific
 * resource bundles.
 *
 * Note:  The image getters throw MissingResourceException when the image
 *        is not found in its bundle.
 */
public class ResMgr
{
    /**
     * Retrieve a String resource by resource ID.
     *
     * @param  tResId   (in)     The resource ID of the requested String resource.
     *
     * @return   The desired resource String.
     */
    public static String getString( ResID tResId )
    {
        // The key looked up is the resource ID with "_TEXT" appended, so an ID "OK" reads the
        // bundle entry "OK_TEXT".
        return BundleManager.getString( tResId.getResId() + "_TEXT" );
    }



    public static String getString( String tResId )
    {
        return BundleManager.getString( tResId + "_TEXT" );
    }



    /**
     * A two-letter application ID gets a "k" prefix and is lower-cased, so ("SAVE", "FW") looks up
     * "kfw:SAVE_TEXT"; longer IDs are only lower-cased.
     */
    public static String getString( String tResId, String tApplId )
    {
        if ( tApplId.length() == 2 )
        {
            tApplId = "k" + tApplId;
        }

        String t_applId = tApplId.toLowerCase();

        String t_resId = t_applId + ":" + tResId + "_TEXT";

        return BundleManager.getString( t_resId );
    }



    /**
     * Default image bundle; also stands in for the "FW" application ID in getImage(String,
     * String).
     */
    static final String imageBundleId = "kfwi";

    /**
     * Load an image from the specified resource.
     *
     * @param  tResId    (in)     The resource ID of the desired image.
     *
     * @exception  MissingResourceException
     *
     * @return   Image of the specified resource, or null if the identifier could not be split
     *           into a bundle and a key.
     */
    public static Image getImage( ResID tResId ) throws MissingResourceException
    {
        Image    t_image     = null;
        String   t_resId     = tResId.getResId();
        // A null pair means the identifier could not be split, and the method then returns null
        // instead of throwing.
        Pair     t_pair      = BundleManager.splitId( t_resId, imageBundleId);
        if ( t_pair != null)
        {
            Bundle    t_bundle     = (Bundle)t_pair.first;
            // The bundle is checked for the key before getImage is called, so a missing key is
            // reported as MissingResourceException rather than by loading a file.
            if ( t_bundle == null || t_bundle.getObject((String)t_pair.second) == null)
            {
                // The image is not in the bundle; don't try to load the file...
                throw new MissingResourceException( "identifier missing from resource bundle",
                                                t_bundle != null ? t_bundle.getClass().getName() : null, t_resId );
            }
            t_image = t_bundle.getImage((String)t_pair.second);
        }

        return t_image;
    }



    public static Image getImage( String tResId ) throws MissingResourceException
    {
        Image    t_image     = null;
        Pair     t_pair      = BundleManager.splitId( tResId, imageBundleId);
        if ( t_pair != null)
        {
            Bundle    t_bundle     = (Bundle)t_pair.first;
            if ( t_bundle == null || t_bundle.getObject((String)t_pair.second) == null)
            {
                // The image is not in the bundle; don't try to load the file...
                throw new MissingResourceException( "identifier missing from resource bundle",
                                                t_bundle != null ? t_bundle.getClass().getName() : null, tResId );
            }
            t_image = t_bundle.getImage((String)t_pair.second);
        }


        return t_image;
    }



    public static Image getImage( String tResId, String tApplId ) throws MissingResourceException
    {
        Image t_image = null;

        String t_applId = tApplId;
        // Only two-letter IDs are mapped: "FW" becomes the framework image bundle, any other "XX"
        // becomes "kXX"; the result is lower-cased before the lookup.
        if ( t_applId.length() == 2 )
        {
            if ( t_applId.equals("FW") )
            {
                 t_applId = imageBundleId;
            }
            else
            {
                 t_applId = "k" + t_applId;
            }
        }


        Bundle t_bundle = BundleManager.getBundle( t_applId.toLowerCase() );
        if ( t_bundle == null || t_bundle.getObject(tResId) == null )
        {
            // The image is not in the bundle; don't try to load the file...
            throw new MissingResourceException( "identifier missing from resource bundle",
                                            t_bundle != null ? t_bundle.getClass().getName() : null, tResId );
        }
        else
        {
            t_image = t_bundle.getImage( tResId );
        }


        return t_image;
    }

}
