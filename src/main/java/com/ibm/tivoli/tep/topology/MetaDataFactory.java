/*
 * Builds the metadata a topology viewer needs and keeps per-adapter models in static maps shared
 * by every instance. The list of metadata and the viewer properties are fetched on first use and
 * cached per instance. createStatusList turns the status entries of a UI model into a TvStatusList
 * and records hidden status codes in the adapter cache. productAppProperties reads the UI model
 * stored by putUIModel, so putUIModel must run first for the adapter's visual case, since
 * getUIModel otherwise returns null and the following getProperty call throws. UI models are keyed
 * by the adapter state's "-5606" value, view models by the adapter's unique ID.
 */
package com.ibm.tivoli.tep.topology;

import candle.fw.model.PBasedGraph;
import candle.fw.model.PropertySet;
import candle.fw.pres.adapters.TopologyAdapter;
import candle.fw.pres.adapters.topo.reuse.RuCnpDataFactory;
import candle.fw.resources.KfwIds;
import candle.kjr.resource.BundleManager;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.ibm.ps.reuse.data.RuCodePlugin;
import com.ibm.ps.reuse.data.RuColor;
import com.ibm.ps.reuse.data.RuMetaData;
import com.ibm.ps.reuse.text.RuEncode;
import com.ibm.ps.tv.api.ITvAdornmentRegionalLayout;
import com.ibm.ps.tv.api.TvAppProperties;
import com.ibm.ps.tv.api.TvClassifiedResTypeList;
import com.ibm.ps.tv.api.TvListOfMetaData;
import com.ibm.ps.tv.api.TvResTypeList;
import com.ibm.ps.tv.api.TvStatus;
import com.ibm.ps.tv.api.TvStatusList;
import com.ibm.ps.tv.api.TvViewerProperties;
import com.objectspace.jgl.Array;

import java.awt.Color;
import java.awt.Image;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

public class MetaDataFactory implements KfwIds
{
    public static final String copyright = "Licensed Materials-Property of Example\n5724-C04\nCopyright Example Corp 1998,2021 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/Example Corp";

    private static final Unit unit = new Unit(com.ibm.tivoli.tep.topology.MetaDataFactory.class, "1.17");




    /**
     * The first call fetches from RuCnpDataFactory and stores the result in LOM_; later calls on
     * the same instance return that object.
     */
    public final TvListOfMetaData listOfMetaData()
    {
        Function fn = unit.entry(entryOf.Public, "listOfMetaData()");
        if (LOM_ == null)
        {
            LOM_ = RuCnpDataFactory.listOfMetaData();
        }
        return (TvListOfMetaData) fn.exitFunction(LOM_);
    }

    /**
     * Requires a non-null aUIModel; when it has no "-22001" array, the default statuses for the
     * status metadata are returned instead.
     */
    public TvStatusList createStatusList(PropertySet aUIModel, TopologyAdapter aAdapter)
    {
        Function fn = unit.entry(entryOf.Public, "createStatusList(PropertySet, TopologyAdapter)");

        PropertySet ourData = aAdapter.getAdapterCache();

        RuMetaData statusMD = listOfMetaData().getStatus();

        Array statusLocal = (Array) aUIModel.getProperty("-22001");
        TvStatusList sl = new TvStatusList();
        if (statusLocal != null)
        {
            for (int j = 0; j < statusLocal.size(); j++)
            {
                PropertySet ps = (PropertySet) statusLocal.at(j);
                // Entries without a "-22003" code are skipped, so they appear neither in the list
                // nor among the hidden codes.
                if (ps.containsProperty("-22003"))
                {
                    long kstv = ((Long) ps.getProperty("-22003")).longValue();
                    // "-22007" has no default, so a missing border color throws on unboxing; the
                    // foreground "-22008" falls back to black.
                    int colorBorder = ((Integer) ps.getProperty("-22007")).intValue();
                    int colorFg =
                        ((Integer) ps.getProperty("-22008", BLACK_VAL)).intValue();
                    String label = (String) ps.getProperty("-22002");
                    String longLabel = (String) ps.getProperty("-22006");
                    TvStatus s =
                        new TvStatus(statusMD, kstv, new RuColor(colorBorder), new RuColor(colorFg), label, longLabel);
                    String lodIcon1Name = (String) ps.getProperty("-22004");
                    String lodIcon2Name = (String) ps.getProperty("-22005");
                    // A name that resolves to no image leaves that cached icon unset on the
                    // status.
                    Image lodIcon1 = BundleManager.getImage(lodIcon1Name);
                    Image lodIcon2 = BundleManager.getImage(lodIcon2Name);

                    if (lodIcon1 != null)
                        s.setCachedImage1(new ImageIcon(lodIcon1));
                    if (lodIcon2 != null)
                        s.setCachedImage2(new ImageIcon(lodIcon2));
                    s.getStatusAttributes().setShow(
                        ((Boolean) ps.getProperty("-22009", Boolean.TRUE)).booleanValue());
                    // The sort key defaults to the status code rendered by RuEncode, e.g. code 5
                    // sorts by its encoded string.
                    s.setSort((String) ps.getProperty("-22045", RuEncode.asString(kstv)));
                    // A hidden status is still added to the list below; the flag only records its
                    // code. Calling this again with the same model appends the same codes again to
                    // the cached list.
                    if (((Boolean) ps.getProperty("-22011", Boolean.FALSE)).booleanValue() == true)
                    {
                        // Collect the codes of hidden statuses in the adapter cache
                        ArrayList hiddenStatus = (ArrayList) ourData.getProperty("-22011");
                        if (hiddenStatus == null)
                            hiddenStatus = new ArrayList();
                        hiddenStatus.add(new Long(kstv));
                        // Storing back is needed when the list was just created; for an existing
                        // list it re-stores the same object.
                        ourData.putProperty("-22011", hiddenStatus);
                    }
                    sl.add(s);
                }
            }
        }
        else
        {
           sl = RuCnpDataFactory.getStatusList(statusMD);
        }
        return (TvStatusList) fn.exitFunction(sl);
    }

    /**
     * Returns the list created with the instance, so it is never null.
     */
    public final TvResTypeList getResTypeList()
    {
        return (TvResTypeList) unit.entry(entryOf.Public, "getResTypeList()").exitFunction(resTypeList_);
    }

    public final TvViewerProperties productViewerProperties()
    {
        Function fn = unit.entry(entryOf.Public, "productViewerProperties()");
        // Built once per instance from the cached metadata's viewer properties.
        if (pVP_ == null)
        {
            pVP_ = new TvViewerProperties(this.listOfMetaData().getViewerProperties());
        }
        return (TvViewerProperties) fn.exitFunction(pVP_);
    }

    /**
     * Ensures the "-22015" property set and its "NODE" array exist in the UI model, then appends a
     * new link adornment. Each call appends another, so repeated calls on one model accumulate
     * identical adornments.
     */
    public TvAppProperties productAppProperties(TopologyAdapter aAdapter)
    {
        Function fn = unit.entry(entryOf.Public, "productAppProperties(TopologyAdapter)");
        PropertySet model = this.getUIModel(aAdapter);
        PropertySet ups = (PropertySet) model.getProperty("-22015");
        if (ups == null)
        {
            ups = new PropertySet();
            model.putProperty("-22015", ups);
        }
        Array nodeAdornments = (Array) ups.getProperty("NODE");
        if (nodeAdornments == null)
        {
            nodeAdornments = new Array();
            ups.putProperty("NODE", nodeAdornments);
        }
        nodeAdornments.add(this.createNodeLinkAdornment());
        TvAppProperties ap = new TvAppProperties(listOfMetaData().getAppProperties());

        // The topology plugin is tied to this adapter's unique ID, while the table plugin gets an
        // empty argument.
        ap.setPlugin("plugin.topology", new RuCodePlugin(GraphicViewPlugin.class.getName(),
            aAdapter.getUniqueID()));
        ap.setPlugin("plugin.table", new RuCodePlugin(TableViewPlugin.class.getName(), ""));

        return (TvAppProperties) fn.exitFunction(ap);
    }

    /**
     * Builds one adornment definition named LINK_ADORNMENT, placed in the SW region with "-3005"
     * set to 10. Its single condition set pairs "KFWd042" with one condition that compares
     * "-22087" using "=" against the Boolean value true.
     */
    private PropertySet createNodeLinkAdornment()
    {
        Function fn = unit.entry(entryOf.Private, "createNodeLinkAdornment()");
        Array conditions = new Array();
        PropertySet cnd = new PropertySet();
        cnd.putProperty("-22021", "-22087");
        cnd.putProperty("-22022", "=");
        cnd.putProperty("-22023", "Boolean");
        cnd.putProperty("-22024", true);
        conditions.add(cnd);

        PropertySet cs1 = new PropertySet();
        cs1.putProperty("-3000", "KFWd042");
        cs1.putProperty("-22020", conditions);
        Array uaSet = new Array();
        uaSet.add(cs1);
        PropertySet adorDef = new PropertySet();
        adorDef.putProperty("-1020", "LINK_ADORNMENT");
        adorDef.putProperty("-3005", 10);
        adorDef.putProperty("-22017", ITvAdornmentRegionalLayout.SW);
        adorDef.putProperty("-22018", uaSet);
        return (PropertySet) fn.exitFunction(adorDef);

    }

    /**
     * A later put under the same visual case replaces the earlier model, so adapters whose states
     * share that value share one UI model; a missing "-5606" stores under a null key, which
     * HashMap accepts.
     */
    static public void putUIModel(TopologyAdapter aAdapter, PropertySet someData)
    {
        Function fn = unit.entry(entryOf.Public, "putUIModel(TopologyAdapter, PropertySet)");
        String visualCase = (String) aAdapter.getState().getProperty("-5606");
        ui_models.put(visualCase, someData);
        fn.exit();
    }

    /**
     * Return the ui model associated with the state of the <code>TopologyAdapter</code>
     * passed in.
     * @param aAdapter
     * @return The UI Model associated with the <code>TopologyAdapter</code>
     * passed in, or null if there is none.
     */

    static public PropertySet getUIModel(TopologyAdapter aAdapter)
    {
        Function fn = unit.entry(entryOf.Public, "getUIModel(TopologyAdapter)");
        // Uses the same "-5606" key as putUIModel; containsKey and get each take the lock
        // separately.
        String visualCase = (String) aAdapter.getState().getProperty("-5606");
        return (PropertySet) fn.exitFunction(ui_models.containsKey(visualCase) ?
            (PropertySet) ui_models.get(visualCase) : null);
    }

    /**
     * Returns the view model held for the unique ID of the adapter, or null if there is none.
     * @param aAdapter
     */

    static public PBasedGraph getViewModel(TopologyAdapter aAdapter)
    {
        return (PBasedGraph) unit.entry(entryOf.Public, "getViewModel(TopologyAdapter)").exitFunction(
            view_models.containsKey(aAdapter.getUniqueID()) ? (PBasedGraph) view_models.get(aAdapter.getUniqueID())
                : null);
    }

    /**
     * Puts this view model into the list of view models held by this class.
     * @param aAdapter
     * @param model
     */

    static public void putViewModel(TopologyAdapter aAdapter, PBasedGraph model)
    {
        Function fn = unit.entry(entryOf.Public, "putViewModel(TopologyAdapter, PBasedGraph)");
        // Replaces any view model already held for the same unique ID.
        view_models.put(aAdapter.getUniqueID(), model);
        fn.exit();
    }

    static public void endOfLife(TopologyAdapter aAdapter)
    {
        Function fn = unit.entry(entryOf.Public, "endOfLife(TopologyAdapter)");
        // Only the view model is dropped; the UI model stored under the visual case stays in
        // ui_models.
        view_models.remove(aAdapter.getUniqueID());
        fn.exit();
    }

    private TvListOfMetaData LOM_;

    private TvClassifiedResTypeList resTypeList_ = new TvClassifiedResTypeList();
    private TvViewerProperties pVP_;
    /**
     * Default foreground for statuses, stored as the packed RGB int of black.
     */
    private static Integer BLACK_VAL = new Integer(Color.black.getRGB());

    /**
     * Shared by all instances; the synchronized wrapper locks each single get, put or remove, but
     * not a containsKey followed by get.
     */
    private static Map ui_models = Collections.synchronizedMap(new HashMap());
    private static Map view_models = Collections.synchronizedMap(new HashMap());
}
