package candle.fw.resources;

import candle.kjr.resource.Bundle;
import candle.kjr.resource.BundleManager;
import candle.kjr.util.IntegerVersion;
import candle.kjr.util.SingletonManager;
import candle.kjr.util.Versioned;

import java.util.ListResourceBundle;
import java.util.Locale;

/**
 * Base time-format bundle. Its keys map to date pattern strings of the kind SimpleDateFormat uses.
 * Locale variants such as _en_GB override only the keys they list, and the rest fall back to this
 * bundle through the ResourceBundle parent chain.
 */
public class KfwTimeFormatsBundle extends ListResourceBundle implements KfwIds, Versioned {

    /** IBM Copyright (c) Notice <br> */
    public static final String IBMCopyright =             "Licensed " +
    "Materials-Property of IBM\n" +
    "5724-C04\n" +
    "Copyright IBM Corp 1998,2021 All Rights Reserved\n" +
    "US Govt Users Restricted Rights-Use,duplication or\n" +
    "disclosure restricted by GSA ADP Schedule Contract w/IBM Corp";
    /** Source code revision number. */
    public static String revisionNumber = "1.12";
    private static final String BUNDLE_ID = "kfwt";
    private static final String BUNDLE_NAME = "candle.fw.resources.KfwTimeFormatsBundle";
    private static final IntegerVersion version=new IntegerVersion(100);
    /**
     * In the KFW010 and KFW011 patterns, the trailing " - " is literal text. Callers presumably
     * append an end time after it.
     */
    private static final Object[][] contents={
    {"KFW009", "EE, MM/dd/yyyy hh:mm a"}, //$NON-NLS-1$
    {"KFW0094", "EE, MM/dd/yyyy"}, //$NON-NLS-1$
    {"KFW0095", "EE, MM/dd"}, //$NON-NLS-1$
    {"KFW0091", "MM/dd/yyyy hh:mm a"}, //$NON-NLS-1$
    {"KFW0092", "MM/dd/yy HH:mm:ss"}, //$NON-NLS-1$
    {"KFW0096", "MM/dd/yy HH:mm"}, //$NON-NLS-1$
    {"KFW0097", "HH:mm"}, //$NON-NLS-1$
    {"KFW0098", "h:mm a"}, //$NON-NLS-1$
    {"KFW0093", "MM/dd/yy HH:mm:ss.SSS"}, //$NON-NLS-1$
    {"KFW010", "MM/dd HH:mm - "},
    {"KFW011", "MM/dd/yy HH:mm - "}
    };
    private static Bundle bundle;
    /**
     * Uses the current locale only when the Bundle is first created. After that the cached Bundle
     * is returned whatever the locale.
     */
    public static final Bundle getBundle() {
        return getBundle(BundleManager.getCurrentLocale());
    }
    public static final Bundle getBundle(Locale locale) {
        // Only the first call's locale is honoured. A later call with a different locale still
        // gets the first Bundle, and the check is not synchronized.
        if(bundle==null){
            bundle=new Bundle(BUNDLE_ID,BUNDLE_NAME,locale);
            BundleManager.addBundle(bundle);
            SingletonManager.add(bundle);
        }
        return bundle;
    }
    /**
    *For every call to util.ListResourceBundle.getObject () with the name argument, the getObject implementation first determines if 
    *the appropriate Object has already been instantiated and registered. If it has not, it calls the getContents() method for the bundle. 
    *The getContents() method is required to return a list of name/value pairs as a table of Object values (Object[][]). The method then uses this list to instantiate 
    *the named item (an Object type is used to allow both Strings and Lists to be stored in the bundle). After instantiation, it registers the 
    *Object and then returns it to the caller of getObject. 
    *
    * @return an array of 2 dimensional array of objects.
    */
    public Object[][] getContents(){
        return contents;
    }

    /** Retrieves the version number of the Versioned object. */
   public Object getVersion(){
        return version.getVersion();
    }
    /**
     * Compares two Versioned objects.
     */
    public int compareVersion(Object v){
        return version.compareVersion(v);
    }
}
