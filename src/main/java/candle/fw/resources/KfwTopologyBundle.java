/*
 * Supplies English display strings for the topology view's graph layouts, graphic layers and table
 * column headers as a ListResourceBundle, keyed by the NLS name keys that the TvGraphicLayout and
 * TvGraphicLayer constants return. Each of the eight main layouts appears twice, under its plain
 * key and under that key with "_TEXT" appended, while LABEL, LINK and RERUN have only the "_TEXT"
 * form and the layers have only the plain key. The static getBundle methods create one shared
 * Bundle on the first call, register it with BundleManager and SingletonManager, and return that
 * same instance on every later call. The Versioned methods pass straight through to a fixed
 * IntegerVersion.
 */
package candle.fw.resources;

import candle.kjr.resource.Bundle;
import candle.kjr.resource.BundleManager;
import candle.kjr.util.IntegerVersion;
import candle.kjr.util.SingletonManager;
import candle.kjr.util.Versioned;

import com.ibm.ps.tv.api.cmd.TvGraphicLayer;
import com.ibm.ps.tv.api.cmd.TvGraphicLayout;

import java.util.ListResourceBundle;
import java.util.Locale;

/**
 * Topology bundle.
 * <p>
 * <b>Text keys are the Technical Visualization NLS name key appended with
 * "_TEXT".</b>
 */

public class KfwTopologyBundle extends ListResourceBundle implements
        KfwIds, Versioned
{
    /**
     * IBMCopyright
     */
    private static final String IBMCopyright = "Licensed Materials-Property of IBM\n5724-C04\nCopyright IBM Corp 1998,2021 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/IBM Corp";

    // ---------------- PRIVATE ------------------------------------

    private static final String BUNDLE_ID = "kfwtopo";

    /**
     * Taken from the class itself, so the name given to the Bundle constructor is
     * "candle.fw.resources.KfwTopologyBundle" and stays in step with this class's package and
     * name.
     */
    private static final String BUNDLE_NAME = KfwTopologyBundle.class.getName();

    // ******* WARNING ************** WARNING ************
    // IF changing ANY strings, remember to increment this number.
    private static final IntegerVersion version = new IntegerVersion(100);

    /**
     * Most keys are computed during class initialization by calling getNlsKeyForName, so the TV
     * API classes must be loadable before any string here can be read. ListResourceBundle throws
     * NullPointerException for a null key or value when it builds its lookup table. If two rows
     * produce the same key, only one of the two strings can ever be found.
     */
    private static final Object[][] contents =
            {
                    // -------------------------------------
                    // --
                    // -- TV LAYOUTS
                    // --
                    // -------------------------------------

                    {
                            TvGraphicLayout.BUS.getNlsKeyForName(),
                            "Bus" },
                    { TvGraphicLayout.BUS.getNlsKeyForName()
                            + "_TEXT",
                            "Bus" },

                    {
                            TvGraphicLayout.CIRC.getNlsKeyForName(),
                            "Circular" },
                    { TvGraphicLayout.CIRC.getNlsKeyForName()
                            + "_TEXT",
                            "Circular" },

                    {
                            TvGraphicLayout.GRID.getNlsKeyForName(),
                            "Grid" },
                    { TvGraphicLayout.GRID.getNlsKeyForName()
                            + "_TEXT",
                            "Grid" },

                    {
                            TvGraphicLayout.HIER.getNlsKeyForName(),
                            "Hierarchical" },
                    { TvGraphicLayout.HIER.getNlsKeyForName()
                            + "_TEXT",
                            "Hierarchical" },

                    {
                            TvGraphicLayout.MESH.getNlsKeyForName(),
                            "Topological Mesh" },
                    { TvGraphicLayout.MESH.getNlsKeyForName()
                            + "_TEXT",
                            "Topological Mesh" },

                    {
                            TvGraphicLayout.SPRING.getNlsKeyForName(),
                            "Spring Embedder" },
                    { TvGraphicLayout.SPRING.getNlsKeyForName()
                            + "_TEXT",
                            "Spring Embedder" },

                    {
                            TvGraphicLayout.TREE.getNlsKeyForName(),
                            "Tree" },
                    { TvGraphicLayout.TREE.getNlsKeyForName()
                            + "_TEXT",
                            "Tree" },

                    {
                            TvGraphicLayout.UNIFORM.getNlsKeyForName(),
                            "Uniform Length Links" },
                    { TvGraphicLayout.UNIFORM.getNlsKeyForName()
                            + "_TEXT",
                            "Uniform Length Links" },

                    // Only the text keys for the following layouts.
                    { TvGraphicLayout.LABEL.getNlsKeyForName()
                            + "_TEXT",
                            "Label" },

                    { TvGraphicLayout.LINK.getNlsKeyForName()
                            + "_TEXT",
                            "Link" },

                    { TvGraphicLayout.RERUN.getNlsKeyForName()
                            + "_TEXT",
                            "Re-run" },

                    // -------------------------------------
                    // --
                    // -- TV LAYERS
                    // --
                    // -------------------------------------

                    {
                            TvGraphicLayer.BG.getNlsKeyForName(),
                            "Background" },

                    {
                            TvGraphicLayer.LINK.getNlsKeyForName(),
                            "Links" },
                    {
                            TvGraphicLayer.LINK_LABELS
                            .getNlsKeyForName(),
                            "Link Labels" },

                    {
                            TvGraphicLayer.NODE.getNlsKeyForName(),
                            "Nodes" },
                    {
                            TvGraphicLayer.NODE_LABELS
                            .getNlsKeyForName(),
                            "Node Labels" },

                    {
                            TvGraphicLayer.TEXT_IMAGE
                            .getNlsKeyForName(),
                            "Text and Images" },
                    {
                            TvGraphicLayer.FREE_TEXT
                            .getNlsKeyForName(),
                            "Free Text" },

                    // ---------------------------------------
                    // --
                    // -- Topologic Visualization Tab.
                    // --
                    // ---------------------------------------

                    // Table Column Headers

                    { "com.ibm.ps.tv.res.name", "Name" },
                    {
                            "com.ibm.ps.tv.ref.res.from",
                            "From" },
                    { "com.ibm.ps.tv.ref.res.to", "To" },
                    {
                            "com.ibm.ps.tv.res.rt",
                            "Resource Type" },
                    {
                            "com.ibm.ps.tv.res.stat",
                            "Status" },
                    {
                            "com.ibm.ps.tv.res.stat.ts",
                            "Timestamp" } };

    // --------------- Private ----------------
    private static Bundle bundle;

    // ------------------- Public -------------------
    /**
     * Retrieve bundle within current locale
     * 
     * @return the Bundle of the current locale
     */
    public static final Bundle getBundle()
    {
        // The locale comes from BundleManager, but it only matters if this is the first call,
        // because the bundle is cached below.
        return getBundle(BundleManager.getCurrentLocale());
    }

    /**
     * Retrieve the bundle at the specified locale.
     * 
     * @param theLocale
     *            the locale
     * @return the Bundle
     */
    public static final Bundle getBundle(Locale theLocale)
    {
        // Once the field is set, this block is skipped and the passed locale is ignored. For
        // example, a first call with Locale.UK followed by a call with Locale.FRANCE returns the
        // UK bundle both times.
        if (bundle == null)
        {
            // Built from the id "kfwtopo" and this class's name, together with whichever locale
            // reached the first call.
            bundle = new Bundle(BUNDLE_ID, BUNDLE_NAME, theLocale);
            // Registration sits inside the null check, so the bundle is added to each manager
            // exactly once.
            BundleManager.addBundle(bundle);
            SingletonManager.add(bundle);
        }
        // Every caller shares this one instance.
        return bundle;
    }

    /**
     * Get the bundle contents.
     * 
     * @return Object[][] the bundle contents
     */
    @Override
    public final Object[][] getContents()
    {
        // Returns the static array itself rather than a copy, so a caller that edits its rows
        // changes what every lookup through this class sees.
        return contents;
    }

    // MANDATORY FOR Versioned.
    public final Object getVersion()
    {
        // The version is the constant 100 given when the IntegerVersion was constructed.
        return version.getVersion();
    }

    public final int compareVersion(Object object)
    {
        // The meaning of the result, and which object types are accepted for comparison, are
        // decided by IntegerVersion.compareVersion.
        return version.compareVersion(object);
    }
}
