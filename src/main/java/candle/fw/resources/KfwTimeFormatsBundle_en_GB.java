package candle.fw.resources;

import candle.kjr.resource.Bundle;
import candle.kjr.resource.BundleManager;
import candle.kjr.util.IntegerVersion;
import candle.kjr.util.SingletonManager;
import candle.kjr.util.Versioned;

import java.util.ListResourceBundle;
import java.util.Locale;

/**
 * British variant: day comes before month. Keys missing here, such as KFW0094 to KFW0098, are
 * resolved from the base bundle.
 */
public class KfwTimeFormatsBundle_en_GB extends ListResourceBundle implements KfwIds, Versioned {

    /** IBM Copyright (c) Notice <br> */
    public static final String IBMCopyright =             "Licensed " +
    "Materials-Property of IBM\n" +
    "5724-C04\n" +
    "Copyright IBM Corp 1998,2021 All Rights Reserved\n" +
    "US Govt Users Restricted Rights-Use,duplication or\n" +
    "disclosure restricted by GSA ADP Schedule Contract w/IBM Corp";
    /** Source code revision number. */
    public static String revisionNumber = "1.1";
    /**
     * Shares the base bundle's id and name, so getBundle here registers the same logical bundle as
     * the base class rather than a separate one.
     */
    private static final String BUNDLE_ID = "kfwt";
    private static final String BUNDLE_NAME = "candle.fw.resources.KfwTimeFormatsBundle";
    private static final IntegerVersion version=new IntegerVersion(100);
    /**
     * KFW009 and KFW0091 use "HH" without an "a" marker. Those times print on a 24-hour clock, so
     * no AM/PM is needed, unlike the base patterns, which include "a".
     */
    private static final Object[][] contents={
    {"KFW009", "EE, dd/MM/yyyy HH:mm"}, //$NON-NLS-1$
    {"KFW0091", "dd/MM/yyyy HH:mm"}, //$NON-NLS-1$
    {"KFW0092", "dd/MM/yy HH:mm:ss"}, //$NON-NLS-1$
    {"KFW0093", "dd/MM/yy HH:mm:ss.SSS"}, //$NON-NLS-1$
    {"KFW010", "dd/MM HH:mm - "},
    {"KFW011", "dd/MM/yy HH:mm - "}
    };
    private static Bundle bundle;
    public static final Bundle getBundle() {
        return getBundle(BundleManager.getCurrentLocale());
    }
    public static final Bundle getBundle(Locale locale) {
        // Holds its own static Bundle, separate from the base class's field. Whichever class's
        // getBundle is called first determines the locale used for that class's cached instance.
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
