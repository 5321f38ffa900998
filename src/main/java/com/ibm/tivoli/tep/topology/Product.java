/*
 * Acts as the topology product plug-in that the framework calls for each topology adapter. It
 * builds the app object, fills the view from an evaluator model, and supplies the status line,
 * tooltips, menus, toolbars and properties dialogs. getAppSingleton builds the app at most once
 * per adapter cache, and the UI model it stores through MetaDataFactory is read back later by
 * populateViewContent, updateTopologyObject and getBundleInfo. activate records whether the view
 * came from a toolbar drop so that population can open the workspace properties; deactivate drops
 * the adapter's tooltip and MetaDataFactory state. Population and preview both lock the adapter,
 * run the evaluator request, and let ViewGenerator and TopologyAdapterHelper lay out the returned
 * graph.
 */
package com.ibm.tivoli.tep.topology;

import candle.fw.model.PBased;
import candle.fw.model.PBasedGraph;
import candle.fw.model.PBasedModel;
import candle.fw.model.PropertyElement;
import candle.fw.model.PropertySet;
import candle.fw.pres.ActionDispatcher;
import candle.fw.pres.Adapter;
import candle.fw.pres.Context;
import candle.fw.pres.MenuDefinition;
import candle.fw.pres.adapters.TopologyAdapter;
import candle.fw.pres.adapters.topo.ITopologyMultipleProviders;
import candle.fw.pres.adapters.topo.TopologyAppSupport;
import candle.fw.pres.adapters.topo.TopologyBasedProduct;
import candle.fw.pres.adapters.topo.TopologyObject;
import candle.fw.pres.adapters.topo.TopologyPopulater;
import candle.fw.pres.adapters.topo.TopologyViewContext;
import candle.fw.pres.adapters.topo.reuse.RuStatusLine;
import candle.fw.pres.adapters.topo.toolbar.CommonUI;
import candle.fw.pres.dialogs.TopologyPropertiesPanel;
import candle.fw.resources.DocKcjBundle;
import candle.fw.resources.DocKibBundle;
import candle.fw.resources.KfwBundle;
import candle.kjr.resource.Bundle;
import candle.kjr.resource.BundleManager;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.ibm.ps.reuse.text.RuFormatter;
import com.ibm.ps.tv.api.ITvApp;
import com.ibm.ps.tv.api.ITvDisplayableElementInfo;
import com.ibm.ps.tv.api.TvAppProperties;
import com.ibm.ps.tv.api.TvFactory;
import com.ibm.ps.tv.api.TvListOfMetaData;
import com.ibm.ps.tv.api.TvResTypeList;
import com.ibm.ps.tv.api.TvStatusList;
import com.ibm.ps.tv.api.TvViewerContentList;
import com.ibm.ps.tv.api.TvViewerProperties;
import com.objectspace.jgl.Array;

import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Map;

import javax.swing.SwingUtilities;

public class Product extends TopologyBasedProduct implements ITopologyMultipleProviders
{

	/**
	 * Key under which getAppSingleton caches the built ITvApp in each adapter's cache; a
	 * properties preview also looks it up on its parent adapter under the same key.
	 */
	private static final String ITV_APP = "ITvApp";

    /**
     * Trace unit; each traced method opens a Function from it with unit.entry and closes it with
     * exit or exitFunction, so entry and exit trace lines pair up.
     */
    final private static Unit unit = new Unit(Product.class, "1.36");
    final private static String EMPTY_STRING = "";
    final private static boolean ENABLE_TOPOLOGY_TRACE = false;

    private static final String PACKAGE_ID = "kfw.topology";
    /**
     * Display name read from the resource bundle once, at class load, and passed to the superclass
     * together with PACKAGE_ID.
     */
    private static final String NAME = BundleManager.getString("kfw.KFWtvC72"); //$NON-NLS-1$
    /**
     * Adapter cache key written by activate and read by populateViewContent, which defaults it to
     * FALSE when absent.
     */
    private static final String VIA_TOOLBAR_DROP = "viaToolbarDrop";

    /**
     * Per-adapter Tooltip objects keyed by adapter unique ID; getTooltipFromCache fills it lazily
     * and deactivate removes the adapter's entry.
     */
    private PropertySet tooltipCache = new PropertySet();

    /**
     * Status line formatters: the SLOT1 pair fills slot 0 and the SLOT3 pair fills slot
     * OTHER_STATUS, with the G variant used in graphic mode and the T variant in table mode; each
     * formats the inserts map given to updateStatusLine.
     */
    private static final RuFormatter fStatusSlot1G = new RuFormatter(BundleManager.getString("INFRASTRUCTURE_STATUS_SLOT1_GRAPHIC")); //$NON-NLS-1$
	private static final RuFormatter fStatusSlot1T = new RuFormatter(BundleManager.getString("INFRASTRUCTURE_STATUS_SLOT1_TABLE")); //$NON-NLS-1$
	private static final RuFormatter fStatusSlot3G = new RuFormatter(BundleManager.getString("INFRASTRUCTURE_STATUS_SLOT3_GRAPHIC")); //$NON-NLS-1$
	private static final RuFormatter fStatusSlot3T = new RuFormatter(BundleManager.getString("INFRASTRUCTURE_STATUS_SLOT3_TABLE")); //$NON-NLS-1$
    /**
     * Passed to the RuStatusLine constructor in makeStatusLine and also used as the index of the
     * last slot written by updateStatusLine, so changing it affects both.
     */
    private static byte OTHER_STATUS = 2;

	public Product()
	{
		super(PACKAGE_ID, NAME);
	}

	public void activate(TopologyAdapter adapter_p, boolean viaToolbarDrop_p)
	{
		super.activate(adapter_p, viaToolbarDrop_p);

		Function f = unit.entry(entryOf.Public, "activate(TopologyAdapter,boolean)");//$NON-NLS-1$
		if (f.isTracing(classOf.Input))
		{
			f.print("Parameters:" + "\n adapter = " +     adapter_p +
							   "\n viaToolbarDrop = " + viaToolbarDrop_p);
		}

		// Stored per adapter because populateViewContent receives only the populater and must
		// later tell whether the view came from a toolbar drop.
		adapter_p.getAdapterCache().putProperty(VIA_TOOLBAR_DROP, viaToolbarDrop_p);

		f.exit();
	}

	public void deactivate(TopologyAdapter adapter_p)
	{
		// Clear the tooltip cache...
		tooltipCache.removeProperty(adapter_p.getUniqueID());
        // Ends the adapter's life in MetaDataFactory, the same per-adapter store that putUIModel
        // and getUIModel use elsewhere in this class.
        MetaDataFactory.endOfLife(adapter_p);
	}

	// ----------------------------------------------------------------
	// Bundles
	// ----------------------------------------------------------------

	public Bundle getBundle()
	{
		return KfwBundle.getBundle();
	}

	// ----------------------------------------------------------------
	// Properties Dialog
	// ----------------------------------------------------------------

	public PropertiesData getPropertiesData(TopologyAdapter adapter_p)
	{
        Function f = unit.entry(entryOf.Public, "getPropertiesData(TopologyAdapter)");//$NON-NLS-1$
        if (f.isTracing(classOf.Input))
		{
			f.print("Parameters:" + "\n adapter = " + adapter_p);
		}

		// A fresh dialog is built for each call; it fills a new PropertiesData, and that result is
		// returned.
		PropertiesDialog d = new PropertiesDialog(adapter_p);

		PropertiesData pd = d.getPropertiesData(new PropertiesData());

        f.exitFunction(pd);

		return pd;
	}

	// ----------------------------------------------------------------
	// Style Editor
	// ----------------------------------------------------------------

	public void editStyleProperties(TopologyPropertiesPanel.StyleContext context_p, TopologyPropertiesPanel.TopicList topicList_p)
	{
        Function f = unit.entry(entryOf.Public, "editStyleProperties(TopologyPropertiesPanel.StyleContext,TopologyPropertiesPanel.TopicList)");//$NON-NLS-1$
        if (f.isTracing(classOf.Input))
		{
			f.print("Parameters:" + "\n styleContext = " + context_p +
							   "\n topicList = " + topicList_p);
		}

		// The dialog is bound to the adapter carried inside the style context rather than to a
		// separate parameter.
		PropertiesDialog d = new PropertiesDialog(context_p.adapter_);

		d.editStyleProperties(context_p, topicList_p);

		f.exit();
	}

	// ----------------------------------------------------------------
	// APP
	// ----------------------------------------------------------------

	public ITvApp getAppSingleton(TopologyAdapter adapter)
	{
		Function f = unit.entry(entryOf.Public, "getAppSingleton(TopologyAdapter)");
		if (f.isTracing(classOf.Input))
		{
			f.print("Parameters:" + "\n adapter = " + adapter);
		}

		ITvApp app = null;

        // Mode string from the adapter state; on the non-preview path it is sent to the evaluator
        // to fetch the UI model.
        String sMode = (String)adapter.getState().getProperty("-5606");

        //
        // Create the TopologyViewContext if necessary.
        //
        if (adapter.getTopologyViewContext() == null)
            adapter.putTopologyViewContext( new TopologyViewContext() );

        //
		// Check if it has ITvApp already
		//

        ITvApp idata = (ITvApp)adapter.getAdapterCache().getProperty(Product.ITV_APP);

        // instanceof is false for null, so a missing cache entry, as on the first call for an
        // adapter, goes to the lookup and build path; later calls return the cached app.
        if (idata instanceof ITvApp)
            app = idata;
        else
        {
            // We may have an app if we have a parent
            MetaDataFactory f1 = new MetaDataFactory();
            // A properties preview first tries to share the app of its parent adapter, found under
            // property "-4066"; a shared app is returned without being cached on the preview
            // adapter.
            if ( adapter.isPropertiesPreview() )
            {
                TopologyAdapter parent = (TopologyAdapter)adapter.getProperty("-4066");
                if (parent != null)
                {
                    ITvApp parentData = (ITvApp)parent.getAdapterCache().getProperty(Product.ITV_APP);
                    if (parentData != null)
                        app = parentData;
                }
            }
            // Building happens only when there is neither a cached app nor a parent app, e.g. on
            // the first call for a normal adapter, or for a preview whose parent has no app yet.
            if (app == null)
            {
                EvaluatorRequestor r = new EvaluatorRequestor();
                PropertySet response = null;
                // Only a non-preview adapter asks the evaluator for the UI model and stores it in
                // MetaDataFactory; a preview reads whatever model is already stored for it instead
                // of querying the evaluator.
                if (!adapter.isPropertiesPreview())
                {
                    response = r.getUiModelFromEvaluator(adapter, sMode);
                    MetaDataFactory.putUIModel(adapter, response);
                }
                else
                {
                    response = MetaDataFactory.getUIModel(adapter);
                }

                TvListOfMetaData metadata = f1.listOfMetaData();
                TvResTypeList restype = f1.getResTypeList();
                // The status list is derived from the UI model just obtained, so it follows the
                // evaluator response for the current mode.
                TvStatusList statuslist = f1.createStatusList(response, adapter);
                // The product bundle is registered for both text and images, so non-qualified keys
                // are looked up in it.
                TopologyAppSupport s = new TopologyAppSupport(false);
                s.addBundleForNonQualifiedText(getBundle());
                s.addBundleForNonQualifiedImage(getBundle());
                app = TvFactory.makeApp(TopologyAdapter.getLocale(),
                                        PACKAGE_ID,
                                        s,
                                        metadata,
                                        statuslist,
                                        restype);

                //
                // Layer the product's app properties on top of the app's own properties
                //
                TvAppProperties ap = f1.productAppProperties(adapter);
                // Product properties are added as a layer over the app's own properties; when
                // productAppProperties returns null, the app keeps only its own properties.
                if (ap != null)
                {
                    TvAppProperties ap0 = app.getAppProperties();
                    ap0.addLayer(ap);
                }

                // Cached only after the full build, so later calls for the same adapter return
                // this instance.
                adapter.getAdapterCache().putProperty(Product.ITV_APP, app);
            }
		}

		f.exitFunction(app);
		return app;
	}

    public RuStatusLine makeStatusLine()
    {
        Function f = unit.entry(entryOf.Public, "makeStatusLine()");//$NON-NLS-1$

        RuStatusLine statusLine_r = new RuStatusLine(OTHER_STATUS);
        f.exitFunction(statusLine_r);

        return statusLine_r;
    }

    public void updateStatusLine(TopologyAdapter adapter, Map inserts)
    {
        Function f = unit.entry(entryOf.Public, "updateStatusLine(TopologyAdapter,Map)");//$NON-NLS-1$
        if (f.isTracing(classOf.Input))
        {
            f.print("Parameters:" + "\n adapter = " +     adapter + 
                               "\n inserts = " + inserts);
        }

        // The mode is read once, so slots 0 and OTHER_STATUS are both formatted for the same mode.
        boolean graphicMode = adapter.inGraphicMode();
        
        // Slot0: mode dependent text
        String modeText = graphicMode
                    ? fStatusSlot1G.format(inserts)
                    : fStatusSlot1T.format(inserts)
        ;
        RuStatusLine statusLine = adapter.getTopologyPanel().getStatusLine();
        statusLine.updateSlot((byte) 0, modeText);
    
		// Slot1: text cached on the adapter
		{
            // Slot 1 shows text cached on the adapter under "-22049"; a missing, null or empty
            // value is written as the empty string.
            String cachedText = (String)adapter.getAdapterCache().getProperty("-22049", EMPTY_STRING);

			statusLine.updateSlot((byte) 1, cachedText != null && cachedText.length() != 0 ? cachedText : EMPTY_STRING);
		}

		// Slot2: mode dependent text
        String countText = graphicMode
            ? fStatusSlot3G.format(inserts)
            : fStatusSlot3T.format(inserts)
        ;

        statusLine.updateSlot(OTHER_STATUS, countText);

        f.exit();
    }

	// ----------------------------------------------------------------
	// Topology Object Related
	// ----------------------------------------------------------------

	public void updateTopologyObject(TopologyAdapter adapter_p, TopologyObject topoObject_p)
	{
        Function f = unit.entry(entryOf.Public, "updateTopologyObject(TopologyAdapter,TopologyObject)");//$NON-NLS-1$
        if (f.isTracing(classOf.Input))
        {
            f.print("Parameters:" + "\n adapter = " +     adapter_p + 
                               "\n topoObject = " + topoObject_p);
        }
        // Everything below depends on the object under "-22048"; anything that is not a
        // PBasedModel, including null, leaves the topology object unchanged. For a PBasedModel,
        // after either branch has added attributes, the "-5603" value is always copied from the
        // model and "-1034" defaults to TRUE.
        PBased o = (PBased)topoObject_p.wrappedObject().getElement().getObject("-22048");

        if (o instanceof PBasedModel)
        {
            PBasedModel pbm = (PBasedModel)o;

            // Add the attributes
            if ( adapter_p.getState().getProperty("-5606", "").equals("RELATIONAL") )
            {
                // Relational mode, where the state lookup defaults to "" so a missing mode cannot
                // throw: attributes are added only when the stored UI model holds a non-empty
                // bundle info list under "-22013", and each name is qualified with a bundle
                // prefix.
                PropertySet uiModel = MetaDataFactory.getUIModel(adapter_p);
                // If there are bundle infos, properties are qualified as well.
                Array bundleInfos = (Array)uiModel.getProperty("-22013");
                if (bundleInfos != null && !bundleInfos.isEmpty())
                {
                    // getBundleInfo returns a new empty set when no entry qualifies, and the type
                    // missing from that set leads to the KCJ bundle below.
                    PropertySet bundleInfo = getBundleInfo(adapter_p);
                    if (bundleInfo != null)
					{
						//--------------------------------------------------------------
						// Qualify all properties/attributes for this end point.
						//--------------------------------------------------------------
                        String bundleType = (String)bundleInfo.getProperty("-16030");
                        String bundleId = null;
						// Bundle id selection, e.g. a null or blank type gives the KCJ bundle id,
						// "O4SRV" gives the KIB bundle id, and type "xyz" gives "docxyz".
						if (bundleType == null || bundleType.trim().length() == 0)
						{
							// Use KCJ bundle
							bundleId = DocKcjBundle.getBundle().getId();
						}
						else
						{
							if (bundleType.equals("O4SRV")) //$NON-NLS-1$
							{
								try
								{
									bundleId = DocKibBundle.getBundle().getId();
								}
								catch (Throwable e2)
								{
									// If the KIB bundle id cannot be obtained, the error is traced
									// and the literal id below is used, so qualification still
									// proceeds.
									if (f.isTracing(classOf.Error))
									{
										f.print("EXCEPTION: " + "getting bundle id for DocKibBundle: " + e2.toString()); //$NON-NLS-1$ //$NON-NLS-2$
									}
									if (f.isTracing(classOf.Detail))
									{
										f.print(e2, true);
									}
									bundleId = "dockib"; //$NON-NLS-1$
								}
							}
							else
							{
								bundleId = "doc" + bundleType; //$NON-NLS-1$
							}
						}
                        // Prefix example: id "docxyz" with subtype "abc" gives "docxyz:abc.", so
                        // property "name" becomes "docxyz:abc.name"; with a blank subtype it
                        // becomes "docxyz:name".
                        String prefix = bundleId + ":"; //$NON-NLS-1$
                        String bundleSubtype = (String)bundleInfo.getProperty("-16002");
						if (bundleSubtype != null && bundleSubtype.trim().length() != 0)
						{
							prefix = prefix + bundleSubtype + "."; //$NON-NLS-1$
						}
								
                        // Duplicates are checked against the topology object's property set, while
                        // the names come from the model's own property elements, not from its
                        // getProperties set as in the other branch.
                        PBased topoAttributes = topoObject_p.getProperties();

                        for (Enumeration enumm = pbm.propertyElements(); enumm.hasMoreElements();)
                        {
                            PropertyElement pe = (PropertyElement)enumm.nextElement();
                            String propertyName = pe.getName();
                            if (propertyName != null &&  propertyName.trim().length() != 0)
                            {
                                // A name already on the topology object keeps its value; the model
                                // value never overwrites it.
                                if (!topoAttributes.containsProperty(propertyName))
                                {
                                    // Qualify the property name if possible...
                                    String propertyNameToUse = prefix + propertyName;
                                    // Fallback: when the qualified key resolves to a non-null
                                    // blank string, the plain name is tried, and when that also
                                    // resolves to a non-null blank string the attribute is
                                    // skipped. A null lookup result counts as usable, so that name
                                    // is kept.
                                    if (BundleManager.getString(propertyNameToUse) != null && // check the qualified name
                                        BundleManager.getString(propertyNameToUse).trim().length() == 0)
                                    {
                                        propertyNameToUse = propertyName;
										if (BundleManager.getString(propertyNameToUse) != null && // check the non-qualified name
                                            BundleManager.getString(propertyNameToUse).trim().length() == 0)
                                        {
 											// Don't use either so skip attribute
										    continue;
                                        }
                                    }

                                    // Stored under the chosen name with the element's value,
                                    // whereas the other branch stores the element itself.
                                    topoObject_p.putProperty(propertyNameToUse, pe.getValue());
                                }
                            }
                        }

                    }
                }
            }
            else
            {
                // Add the attributes
                PBased attributes = pbm.getProperties();
                // Non-relational mode copies each model attribute whose name is non-blank, is not
                // "TYPE_MARKER", and is not already present on the topology object; no bundle
                // qualification is applied.
                if (attributes != null)
                {
                    for (Enumeration enumm = attributes.propertyElements(); enumm.hasMoreElements();)
                    {
                        PropertyElement pe = (PropertyElement)enumm.nextElement();
                        String propertyName = pe.getName();
                        // We need to make sure that the name is valid since we will be hooking it to an attribute
                        if (propertyName == null || // disallow null/empty names
                            propertyName.trim().length() == 0 ||
                            propertyName.equals("TYPE_MARKER") || //$NON-NLS-1$
                            topoObject_p.containsProperty(propertyName)) // disallow dups
                        {
                            continue;
                        }
                        topoObject_p.putPropertyElement(pe);
                        if (f.isTracing(classOf.Detail))
                        {
                            f.print("Adding property: " +  propertyName + ", " + pe.getValue()); //$NON-NLS-1$//$NON-NLS-2$
                        }
                    }
                }
            }

            // Copy the extra attribute over from the model
            topoObject_p.putProperty("-5603", pbm.getProperty("-1021A"));
            // Default the flag to TRUE unless it is already set
            if (!topoObject_p.containsProperty("-1034"))
				topoObject_p.putProperty("-1034", Boolean.TRUE);
        }
        f.exit();
	}

    /**
     * Picks the bundle info used to qualify attribute names: the first entry in the UI model's
     * "-22013" list whose "-16005" number is not 1. E.g. types [1, 4, 7] pick the entry typed 4,
     * while types [1, 1] or an empty list return the new empty set. Each entry is expected to hold
     * a Number under "-16005"; the caller has already checked that the list is non-null.
     */
    private PropertySet getBundleInfo(TopologyAdapter adapter_p)
    {
        PropertySet bundleInfo = new PropertySet();
        PropertySet modelProps = MetaDataFactory.getUIModel(adapter_p); 
        Array bundleInfos = (Array)modelProps.getProperty("-22013");
        for(int i=0; i<bundleInfos.size(); i++)
        {
        	
            PropertySet bundleInfoX = (PropertySet)bundleInfos.at(i);
        	
            // Take the first bundle info whose type is not 1
            long bundleType = ((Number)bundleInfoX.getProperty("-16005")).longValue();
        	if (bundleType != 1L)
        	{
        		bundleInfo = bundleInfoX;
        		break;
        	}
        }
        return bundleInfo;
    }

	// ----------------------------------------------------------------
	// View Population
	// ----------------------------------------------------------------

	public void populateViewContent(TopologyPopulater populater_p)
	{
        Function f = unit.entry(entryOf.Public, "populateViewContent(TopologyPopulater)");//$NON-NLS-1$
        if (f.isTracing(classOf.Input))
        {
            f.print("Parameters:" + "\n populater = " + populater_p);
        }

		// Final so the Runnable below can capture it.
		final TopologyAdapter adapter = populater_p.getAdapter();

		// Bring up the properties dialog if
		//  dropped from the toolbar and
		//  the UI model asks for it

		PropertySet ui = MetaDataFactory.getUIModel(adapter);
		// Both flags default to FALSE when missing, so the dialog opens only when the UI model
		// asks for it and activate recorded a toolbar drop.
		boolean bUIPrefs = ((Boolean)ui.getProperty("-22014", Boolean.FALSE)).booleanValue();
		boolean bDroppedFromToolbar = ((Boolean)adapter.getAdapterCache().getProperty(VIA_TOOLBAR_DROP, Boolean.FALSE)).booleanValue();
		if (bUIPrefs && bDroppedFromToolbar)
		{
			Runnable runnable = new Runnable()
			{
				public void run()
				{
					adapter.launchWorkspaceProperties();
				}
			}
			;

			// Queued on the Swing event thread rather than opened from within this population
			// call.
			SwingUtilities.invokeLater(runnable);

			// Removing the flag from the UI model set stops a later population that reads the same
			// set from opening the dialog again.
			ui.removeProperty("-22014");
		}

		// Population and getPropertiesPreviewContent both lock the adapter, so for the same
		// adapter the context swap, evaluator request and view generation below do not interleave
		// with a preview.
		synchronized(adapter)
		{
			// Take the TopologyViewContext from the populater and save it off in a local variable
			TopologyViewContext topologyViewContext = populater_p.getContext();

			// Create a new TopologyViewContext object and set it into the adapter
			TopologyViewContext topologyViewContextNew = new TopologyViewContext();
			Context adapterContext = adapter.getContext();

			// Copy over the data from the topologyViewContext that we saved off
			topologyViewContextNew.copy(topologyViewContext, true);
			// The adapter gets a copy of the populater's context, and that copy is the one given
			// the request properties below.
			adapter.putTopologyViewContext(topologyViewContextNew);

			PropertySet properties = (PropertySet)adapterContext.getProperty("-2000");


            String currentMode = ((String)adapter.getState().getProperty("-5606"));

            // The model request properties go through clonePropertySet before "-1020" is set to
            // the current mode, and the result is stored under "-2000" in the newly installed view
            // context.
            PropertySet rh = EvaluatorRequestor.clonePropertySet((PropertySet)adapterContext.getModelRequest().getProperties());
            rh.putProperty( "-1020", currentMode);
            topologyViewContextNew.putProperty("-2000", rh);

			//
			// Create the helper and view generator for this adapter
			//
			TopologyAdapterHelper helper = new TopologyAdapterHelper(adapter);
			// The generator is built on the same helper, so both work against this adapter.
			ViewGenerator viewGenerator = new ViewGenerator(helper);

			// The request definition is refreshed before getViewModel, so the evaluator sees the
			// current adapter state; propertiesDialogLifecycle makes the same refresh.
			EvaluatorRequestor r = new EvaluatorRequestor();

			// Update the request definition
            r.updateRequestDef(adapter);

			// Call evaluator, get TopologyModel
			Object o = r.getViewModel(adapter);

			// A null model skips generation, but populationComplete is still called, so the
			// populater is told population ended unless an exception escapes.
			if (o != null)
			{
                PBasedGraph model = (PBasedGraph) o;

    // Order is date columns, viewer properties, graph, then link layout;
    // getPropertiesPreviewContent follows the same order.
    helper.storeDateColumns();
    viewGenerator.applyViewerProperties(model);
				// Generate our view content
				viewGenerator.applyGraph(model);
				helper.applyLinkLayout();
			}

			//
			// Done
			//

            populater_p.populationComplete();
		}

		f.exit();
	}

	public TvViewerContentList getPropertiesPreviewContent(TopologyAdapter adapter)
	{
        Function f = unit.entry(entryOf.Public, "getPropertiesPreviewContent(TopologyAdapter)");//$NON-NLS-1$
        if (f.isTracing(classOf.Input))
		{
			f.print("Parameters:" + "\n adapter = " + adapter);
		}

        // The preview fills the helper's content list and returns it; unlike populateViewContent,
        // it does not update the request definition first.
        TvViewerContentList properties = null;
        try
        {
            // Synchronize on the adapter
            synchronized(adapter)
            {
                TopologyAdapterHelper helper = new TopologyAdapterHelper(adapter);
                properties = helper.getViewerContentList();

                ViewGenerator viewGenerator = new ViewGenerator(helper);

                EvaluatorRequestor r = new EvaluatorRequestor();
                Object o = r.getViewModel(adapter);

                // Generation runs only when a model came back and the helper reports a valid
                // viewer; otherwise the helper's list is returned as it is.
                if (o != null && helper.viewerIsValid())
                {
                    PBasedGraph model = (PBasedGraph) o;

    helper.storeDateColumns();
                    // The viewer properties derived from the model are added to the returned list,
                    // so the preview receives them along with the graph content.
                    TvViewerProperties viewerProps = (TvViewerProperties)viewGenerator.applyViewerProperties(model);
                    properties.add(viewerProps);

                    viewGenerator.applyGraph(model);
                    helper.applyLinkLayout();
                }
            }
        }
        catch (RuntimeException e)
        {
            // Any RuntimeException is traced and an empty list is returned, so a failing preview
            // does not propagate to the caller.
            f.print("Failed to create preview pane for topology view.");
            f.print(e, true);
            properties = new TvViewerContentList();
        }

		f.exitFunction(properties);
		return properties;
	}

	// ----------------------------------------------------------------
	// Tool Bar
	// ----------------------------------------------------------------

	public void populateToolBar(TopologyAdapter adapter, CommonUI.Snapshot uiSnapshot)
	{
        Function f = unit.entry(entryOf.Public, "populateToolBar(TopologyAdapter,CommonUI.Snapshot)");//$NON-NLS-1$
        if (f.isTracing(classOf.Input))
        {
            f.print("Parameters:" + "\n adapter = " +      adapter +
                               "\n uiSnapshot = " + uiSnapshot);
        }

		Toolbar tool_bar = new Toolbar(adapter);

		// The adapter's mode decides which toolbar is built; the snapshot parameter is only
		// traced.
		if (adapter.inGraphicMode())
		{
			tool_bar.createGraphicToolbar();
		}
		else
		{
			tool_bar.createTableToolbar();
		}

		f.exit();
	}

	// ----------------------------------------------------------------
	// Object Related Callbacks
	// ----------------------------------------------------------------

	public boolean actAsTopologyObject()
	{
		// This product never acts as a topology object.
		return false;
	}

	// ----------------------------------------------------------------
	// Tool Tips
	// ----------------------------------------------------------------

	public String uiTooltipRequestedForBus(TopologyAdapter adapter_p, ITvDisplayableElementInfo dei_p)
	{
        Function f = unit.entry(entryOf.Public, "uiTooltipRequestedForBus(TopologyAdapter,ITvDisplayableElementInfo)");//$NON-NLS-1$
        if (f.isTracing(classOf.Input))
		{
			f.print("Parameters:" + "\n adapter = " +     adapter_p +
							   "\n dei = " + dei_p);
		}

		// All four tooltip methods share the adapter's Tooltip and differ only in which element
		// kind they ask it for.
		String value = getTooltipFromCache(adapter_p).forBus(dei_p);
		f.exitFunction(value);
		return value;
	}

	public String uiTooltipRequestedForConnection(TopologyAdapter adapter_p, ITvDisplayableElementInfo dei_p)
	{
        Function f = unit.entry(entryOf.Public, "uiTooltipRequestedForConnection(TopologyAdapter,ITvDisplayableElementInfo)");//$NON-NLS-1$
        if (f.isTracing(classOf.Input))
		{
			f.print("Parameters:" + "\n adapter = " +     adapter_p +
							   "\n dei = " + dei_p);
		}

		String value = getTooltipFromCache(adapter_p).forConnection(dei_p);
		f.exitFunction(value);
		return value;
	}

	public String uiTooltipRequestedForLink(TopologyAdapter adapter_p, ITvDisplayableElementInfo dei_p)
	{
        Function f = unit.entry(entryOf.Public, "uiTooltipRequestedForLink(TopologyAdapter,ITvDisplayableElementInfo)");//$NON-NLS-1$
        if (f.isTracing(classOf.Input))
		{
			f.print("Parameters:" + "\n adapter = " +     adapter_p +
							   "\n dei = " + dei_p);
		}

		String value = getTooltipFromCache(adapter_p).forLink(dei_p);
		f.exitFunction(value);
		return value;
	}

	public String uiTooltipRequestedForNode(TopologyAdapter adapter_p, ITvDisplayableElementInfo dei_p)
	{
        Function f = unit.entry(entryOf.Public, "uiTooltipRequestedForNode(TopologyAdapter,ITvDisplayableElementInfo)");//$NON-NLS-1$
        if (f.isTracing(classOf.Input))
		{
			f.print("Parameters:" + "\n adapter = " +     adapter_p +
							   "\n dei = " + dei_p);
		}

		String value = getTooltipFromCache(adapter_p).forNode(dei_p);
		f.exitFunction(value);
		return value;
	}

	public Tooltip getTooltipFromCache(TopologyAdapter adapter_p)
	{
		// The first request for an adapter creates and caches a Tooltip; later requests reuse it
		// until deactivate removes it.
		Tooltip t = (Tooltip)tooltipCache.getProperty(adapter_p.getUniqueID());

		if (t == null)
		{
			t = new Tooltip(adapter_p);
			tooltipCache.putProperty(adapter_p.getUniqueID(), t);
		}

		return t;
	}

	// ----------------------------------------------------------------
	// Pop-up Menus
	// ----------------------------------------------------------------

	public void backgroundContextMenuRequested(TopologyAdapter adapter_p, TopologyAdapter.PopupContext popupContext_p, MenuDefinition popupDef_p, ActionDispatcher dispatcher_p)
	{
		// The superclass handles the menu definition first; ContextMenu then works on the same
		// definition and dispatcher for the background case.
		super.backgroundContextMenuRequested(adapter_p, popupContext_p, popupDef_p, dispatcher_p);

        Function f = unit.entry(entryOf.Public, "backgroundContextMenuRequested(TopologyAdapter,TopologyAdapter.PopupContext,MenuDefinition,ActionDispatcher)");//$NON-NLS-1$
        if (f.isTracing(classOf.Input))
		{
			f.print("Parameters:" + "\n adapter = " +      adapter_p +
							   "\n context = " +    popupContext_p +
							   "\n popupDef = " +   popupDef_p +
							   "\n dispatcher = " + dispatcher_p);
		}

		ContextMenu contextMenu = new ContextMenu(adapter_p, popupDef_p, dispatcher_p);

		contextMenu.forBackground();

		f.exit();
	}

	public void objectContextMenuRequested(TopologyAdapter adapter_p, TopologyAdapter.PopupContext popupContext_p, MenuDefinition popupDef_p, ActionDispatcher dispatcher_p)
	{
		// As for the background menu, the superclass runs first; here ContextMenu also receives
		// the popup context to build the object menu.
		super.objectContextMenuRequested(adapter_p, popupContext_p, popupDef_p, dispatcher_p);

        Function f = unit.entry(entryOf.Public, "objectContextMenuRequested(TopologyAdapter,TopologyAdapter.PopupContext,MenuDefinition,ActionDispatcher)");//$NON-NLS-1$
        if (f.isTracing(classOf.Input))
		{
			f.print("Parameters:" + "\n adapter = " +      adapter_p +
							   "\n context = " +    popupContext_p +
							   "\n popupDef = " +   popupDef_p +
							   "\n dispatcher = " + dispatcher_p);
		}

		ContextMenu contextMenu = new ContextMenu(adapter_p, popupDef_p, dispatcher_p);

		contextMenu.forObject(popupContext_p);

		f.exit();
	}

	// ----------------------------------------------------------------
	// KEY Accelerators
	// ----------------------------------------------------------------

	public void applyKeyboardAccelerators(TopologyAdapter adapter_p)
	{
        Function f = unit.entry(entryOf.Public, "applyKeyboardAccelerators(TopologyAdapter)");//$NON-NLS-1$
        if (f.isTracing(classOf.Input))
        {
            f.print("Parameters:" + "\n adapter = " + adapter_p);
		}

		// A new accelerator helper is built for each call and applies the accelerators to the
		// given adapter.
		KeyboardAccelerator a = new KeyboardAccelerator(adapter_p);

		a.applyKeyboardAccelerators();

		f.exit();
	}

	// ----------------------------------------------------------------
	// Properties Dialog
	// ----------------------------------------------------------------

	public void propertiesDialogLifecycle(TopologyAdapter adapter_p, String event_p)
	{
        Function f = unit.entry(entryOf.Public, "propertiesDialogLifecycle(TopologyAdapter,String)");//$NON-NLS-1$
        if (f.isTracing(classOf.Input))
		{
			f.print("Parameters:" + "\n adapter = " + adapter_p +
							   "\n event = " + event_p);
		}

		// The event name is only traced; every lifecycle event refreshes the request definition
		// the same way.
		EvaluatorRequestor r = new EvaluatorRequestor();

		// Update the request definition
		r.updateRequestDef(adapter_p);

		f.exit();
	}

	// ----------------------------------------------------------------
	// Default Action Handler
	// ----------------------------------------------------------------

	public void defaultActionRequested(TopologyAdapter adapter,final TvViewerContentList vcl, final MouseEvent mouseEvent)
	{
        Function f = unit.entry(entryOf.Public, "defaultActionRequested(TopologyAdapter,TvViewerContentList,MouseEvent)");//$NON-NLS-1$
        if (f.isTracing(classOf.Input))
        {
            f.print("Parameters:" + "\n adapter = " +    adapter +
                               "\n vcl = " +        vcl +
                               "\n mouseEvent = " + mouseEvent);
        }

		// The default action is handled by a DefaultAction built for this adapter.
		DefaultAction defaultAction = new DefaultAction(adapter);

		defaultAction.executeDefaultAction(vcl, mouseEvent);

		f.exit();
	}

	// ---------------------------------------------------------------------------
	// UI Mode
	// ---------------------------------------------------------------------------

	/**
	 Records the current mode ("graphic" or "table") in the adapter cache unless
	 population is in progress or this is a properties preview.
	 */

	public void uiModeChanged(TopologyAdapter adapter, boolean graphicMode, boolean enabled)
	{
		String mode = "graphic";

		// The superclass is told only about a switch to an enabled graphic mode; table mode and
		// disabled graphic mode skip it, but the mode string is still recorded below.
		if (graphicMode)
		{
			if (enabled)
			{
				super.uiModeChanged(adapter, graphicMode, enabled);
			}
		}
		else
		{
			mode = "table";
		}

		if (!adapter.isPopulationInProgress() && !adapter.isPropertiesPreview())
		{
			adapter.getAdapterCache().putProperty("mode", mode);
		}
	}

    public ProviderList providersForViewCreation(Adapter adapter_p, PBasedModel navNode_p)
    {
        Function f = unit.entry(entryOf.Public, "providersForViewCreation(Adapter,PBasedModel)");//$NON-NLS-1$
        if (f.isTracing(classOf.Input))
        {
            f.print("Parameters:" + "\n parentAdapter = " +     adapter_p +
                               "\n navNode = "   +         navNode_p);
        }

        EvaluatorRequestor r = new EvaluatorRequestor();

        // The evaluator is asked for the topology providers of the navigation node, and this
        // product is passed along with the request.
        ProviderList p = r.getTopologyEvaluators(navNode_p, this);

        f.exitFunction(p);
        return p;
    }

}
