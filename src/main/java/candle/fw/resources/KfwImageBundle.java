package candle.fw.resources;

import candle.kjr.resource.Bundle;
import candle.kjr.resource.BundleManager;
import candle.kjr.util.IntegerVersion;
import candle.kjr.util.SingletonManager;
import candle.kjr.util.Versioned;

import java.util.ListResourceBundle;

/**
 * The client's images. Each value names an image file relative to this package; images the
 * client has no picture for share one blank placeholder.
 */
public class KfwImageBundle extends ListResourceBundle implements KfwIds, Versioned {

    private static final String BUNDLE_ID = "kfwi";
    private static final String BUNDLE_NAME = "candle.fw.resources.KfwImageBundle";
    private static final IntegerVersion version=new IntegerVersion(100);
    /** Blank placeholder image. */
    private static final String BLANK = "images/blank.gif";
    private static final Object[][] contents={
    {"10SECS_ICON", BLANK},
    {"300SECS_ICON", BLANK},
    {"30SECS_ICON", BLANK},
    {"3600SECS_ICON", BLANK},
    {"60SECS_ICON", BLANK},
    {"900SECS_ICON", BLANK},
    {"Acknowledged_Event", BLANK},
    {"ADMINISTER_GROUPS_ICON", BLANK},
    {"ASSIGNED_PROPERTIES", BLANK},
    {"BACK_ARROW_ICON", BLANK},
    {"BACK_LIST_ICON", BLANK},
    {"BLANK", BLANK},
    {"CALENDAR", BLANK},
    {"CALENDAR_ANOTHER", BLANK},
    {"CALENDAR_DELETE", BLANK},
    {"CALENDAR_ERROR", BLANK},
    {"CALENDAR_INLINE_SET", BLANK},
    {"CALENDAR_MODIFY", BLANK},
    {"CALENDAR_NEW", BLANK},
    {"CALENDAR_SET", BLANK},
    {"CNP_ICON", BLANK},
    {"CONTENTS_ICON", BLANK},
    {"EARTH_IMAGE", BLANK},
    {"enterprise", BLANK},
    {"EXPFORMULADISPLAY", BLANK},
    {"Expired_Event", BLANK},
    {"FAV_ICON", BLANK},
    {"FILTER_HARMLESS", BLANK},
    {"FILTER_MINOR", BLANK},
    {"FIND", BLANK},
    {"FIND_EXPAND_VIEW_LIST", BLANK},
    {"FWD_ARROW_ICON", BLANK},
    {"FWD_LIST_ICON", BLANK},
    {"GRAPH_UNDO", BLANK},
    {"HOME", BLANK},
    {"HOME_ICON", BLANK},
    {"ICON_EDIT_LABEL_IMAGE", BLANK},
    {"IMPACT_ARROW", BLANK},
    {"INDEX_ICON", BLANK},
    {"Informational_Event", BLANK},
    {"INSERT_ICON", BLANK},
    {"KFW008", BLANK},
    {"KFW0089", BLANK},
    {"KFW013_ICON", BLANK},
    {"KFW014_ICON", BLANK},
    {"KFWaa010a2", BLANK},
    {"KFWCERT000", BLANK},
    {"KFWd008", BLANK},
    {"KFWd010", BLANK},
    {"KFWd011", BLANK},
    {"KFWd012", BLANK},
    {"KFWd013", BLANK},
    {"KFWd014", BLANK},
    {"KFWd015", BLANK},
    {"KFWd016", BLANK},
    {"KFWd017", BLANK},
    {"KFWd018", BLANK},
    {"KFWd019", BLANK},
    {"KFWd020", BLANK},
    {"KFWd021", BLANK},
    {"KFWd022", BLANK},
    {"KFWd023", BLANK},
    {"KFWd024", BLANK},
    {"KFWd025", BLANK},
    {"KFWd026", BLANK},
    {"KFWd027", BLANK},
    {"KFWd028", BLANK},
    {"KFWd029", BLANK},
    {"KFWd030", BLANK},
    {"KFWd031", BLANK},
    {"KFWd032", BLANK},
    {"KFWd033", BLANK},
    {"KFWd034", BLANK},
    {"KFWd035", BLANK},
    {"KFWd042", BLANK},
    {"KFWd044", BLANK},
    {"KFWe055", BLANK},
    {"KFWi014", BLANK},
    {"KFWtvA01_ICON", BLANK},
    {"KFWtvA02_ICON", BLANK},
    {"KFWtvA04_ICON", BLANK},
    {"KFWtvA07_ICON", BLANK},
    {"KFWtvA08_ICON", BLANK},
    {"KFWwf1100_ICON", BLANK},
    {"KFWwf1101_ICON", BLANK},
    {"KFWwfb000_ICON", BLANK},
    {"KFWwfb000_ICON_S", BLANK},
    {"KFWwfb000_ICONKFWwfis001", BLANK},
    {"KFWwfb007", BLANK},
    {"MUTE_SOUND_ICON", BLANK},
    {"NAVIGATOR_ON_STATUSBAR", BLANK},
    {"NEW_WINDOW_ICON", BLANK},
    {"OBJECT_GROUP", BLANK},
    {"ON_DEMAND_ICON", BLANK},
    {"PAUSE_ICON", BLANK},
    {"PRINT_ICON", BLANK},
    {"PRINT_PREVIEW_ICON", BLANK},
    {"PRINT_WORKSPACE_ICON", BLANK},
    {"PROBLEM_DETERMINATION_ICON", BLANK},
    {"REFRESH_ICON", BLANK},
    {"RELOAD_ICON", BLANK},
    {"RES_HIST_NAV_MODE_ICON", BLANK},
    {"RES_NON_HIST_NAV_ICON", BLANK},
    {"RESUME_ICON", BLANK},
    {"Resurfaced_Event", BLANK},
    {"SAVE_ICON", BLANK},
    {"SHOW_APPLICATION_SUPPORT", BLANK},
    {"SHOW_APPLICATION_SUPPORT_UPDATED", BLANK},
    {"SHOW_NAVIGATOR_ICON", BLANK},
    {"SITADVICE", BLANK},
    {"SITCONDITION", BLANK},
    {"SITTEC", BLANK},
    {"SITUATION", BLANK},
    {"SITUNTIL", BLANK},
    {"SOUND_MUTED_ICON", BLANK},
    {"SPLASH", BLANK},
    {"STOP_REQUEST_ICON", BLANK},
    {"SUBSTITUTABLE_ITEM_IMAGE", BLANK},
    {"SYSTEMS", BLANK},
    {"TAKEACTION", BLANK},
    {"TREECLOSED", BLANK},
    {"TREELEAF", BLANK},
    {"TREEOPEN", BLANK},
    {"USER", BLANK},
    {"USERGROUP", BLANK},
    {"Warning_Event", BLANK},
    {"WELCOME_ICON", BLANK},
    {"WORKSPACE_GALLERY_ICON", BLANK},
    {"WORKSPACE_GALLERY_THUMB_IMAGE", BLANK},
    {"WORKSPACE_SWITCHING_ICON", BLANK},
    };

    private static Bundle bundle;

    /**
     * Creates and registers the Bundle on the first call, with the locale current then; later
     * calls return the same Bundle.
     */
    public static final Bundle getBundle() {
        if(bundle==null){
            bundle=new Bundle(BUNDLE_ID,BUNDLE_NAME,BundleManager.getCurrentLocale());
            BundleManager.addBundle(bundle);
            SingletonManager.add(bundle);
        }
        return bundle;
    }

    /** Returns the key/value table of this bundle. */
    public Object[][] getContents(){
        return contents;
    }

    /** Retrieves the version number of the Versioned object. */
    public Object getVersion(){
        return version.getVersion();
    }

    /** Compares two Versioned objects. */
    public int compareVersion(Object v){
        return version.compareVersion(v);
    }
}
