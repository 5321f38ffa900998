package candle.fw.pres.adapters;

import candle.fw.model.InvalidObjException;
import candle.fw.model.MutablePBased;
import candle.fw.model.ObjectFactory;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTable;
import candle.fw.model.PropertyElement;
import candle.fw.model.PropertySet;
import candle.fw.pres.ActionAdapter;
import candle.fw.pres.ActionDispatcher;
import candle.fw.pres.AdapterEvent;
import candle.fw.pres.AdapterModelListener;
import candle.fw.pres.AdapterType;
import candle.fw.pres.AdapterTypeTable;
import candle.fw.pres.MenuBarAdapter;
import candle.fw.pres.MenuDefinition;
import candle.fw.pres.ObjectTypeMgr;
import candle.fw.pres.PresentationAdapter;
import candle.fw.pres.ResString;
import candle.fw.pres.Workspace;
import candle.fw.pres.WorkspaceLinkHelper;
import candle.fw.pres.adapters.topo.ATopologyObject;
import candle.fw.pres.adapters.topo.ITopologyMultipleProviders;
import candle.fw.pres.adapters.topo.TopologyBackground;
import candle.fw.pres.adapters.topo.TopologyBasedProduct;
import candle.fw.pres.adapters.topo.TopologyCache;
import candle.fw.pres.adapters.topo.TopologyManager;
import candle.fw.pres.adapters.topo.TopologyObject;
import candle.fw.pres.adapters.topo.TopologyPanel;
import candle.fw.pres.adapters.topo.TopologyPopulater;
import candle.fw.pres.adapters.topo.TopologyUIContext;
import candle.fw.pres.adapters.topo.TopologyViewContext;
import candle.fw.pres.adapters.topo.reuse.RuCnpDataFactory;
import candle.fw.pres.adapters.topo.toolbar.CommonUI;
import candle.fw.pres.adapters.topo.tv.TvActionAdapter;
import candle.fw.pres.dialogs.TopologyProviderDialog;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwImageBundle;
import candle.fw.resources.KfwTopologyBundle;
import candle.fw.util.FailedOperationException;
import candle.fw.util.NamedAttributeHelper;
import candle.kjr.resource.Bundle;
import candle.kjr.resource.BundleManager;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.ibm.ps.reuse.data.RuAttributes;
import com.ibm.ps.tv.api.ATvMetaDataBasedInstance;
import com.ibm.ps.tv.api.ATvMetaDataInstanceList;
import com.ibm.ps.tv.api.ITvDisplayableElementInfo;
import com.ibm.ps.tv.api.ITvViewer;
import com.ibm.ps.tv.api.ITvViewerCallbacks;
import com.ibm.ps.tv.api.TvDisplayableElementInfoList;
import com.ibm.ps.tv.api.TvLinkForRes;
import com.ibm.ps.tv.api.TvNodeForRes;
import com.ibm.ps.tv.api.TvViewerContentList;
import com.ibm.ps.tv.api.TvViewerProperties;
import com.ibm.ps.tv.api.cmd.ATvCmd;
import com.ibm.ps.tv.api.cmd.TvAnySelectionQuery;
import com.ibm.ps.tv.api.cmd.TvAnySetModelData;
import com.ibm.ps.tv.api.cmd.TvAnySetVCL;
import com.ibm.ps.tv.api.cmd.TvCmdSequence;
import com.ibm.ps.tv.api.cmd.TvCmdUtil;
import com.ibm.ps.tv.api.cmd.TvGraphicOverview;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * The topology view: objects and how they are related, shown by the topology viewer as a graphic
 * (nodes joined by links and connections) or as a table. A topology product registered with the
 * TopologyManager makes the content; the view is the viewer's callbacks and hands what the user
 * does (popup menus, double clicks, tool tips, selection, graphic or table) to the product.
 * <p>
 * The state keeps the product's tag ("-5604"), its mode or provider ("-5606"), the view context
 * (the request properties chosen in the properties dialog) and the viewer properties the user
 * changed; the tool bar above the viewer is built by the product for the mode shown.
 */
public class TopologyAdapter extends PresentationAdapter implements ITvViewerCallbacks
{
    static Unit unit;
    static
    {
        unit = new Unit("TopologyAdapter", "candle.fw.pres.adapters", "1.0");
    }

    /** The view type: AdapterTypeTable knows view types by their class ("-4000"). */
    public static final String MY_ADAPTER_TYPE = "candle.fw.pres.adapters.TopologyAdapter";

    /** State: the view context and the viewer properties changed by the user. */
    private static final String STATE_VIEW_CONTEXT = "topologyViewContext";
    private static final String STATE_VIEWER_PROPERTIES = "topologyViewerProperties";

    /**
     * None of these fields are saved with the view; they are made again when the view is built.
     */
    private transient TopologyBasedProduct product_;
    private transient JPanel root_ = new JPanel(new BorderLayout());
    private transient TopologyPanel panel_;
    private transient ToolBarAdapter toolBar_;
    private transient TopologyUIContext uiContext_ = new TopologyUIContext();
    private transient PopupContext popupContext_;
    private transient TvViewerProperties stateVP_;
    private transient PBasedModel filteredModel_;
    private transient ATvCmd overview_;
    private transient Vector modelListeners_ = new Vector();
    /**
     * The mode is "graphic" until the viewer reports another through viewModeChanged.
     */
    private transient String mode_ = "graphic";
    /**
     * Set when the product starts making content. It is cleared in populationComplete, or when
     * populateViewContent throws a RuntimeException.
     */
    private transient boolean populating_ = false;
    /**
     * Ensures the product's initial display is done at most once per view.
     */
    private transient boolean shown_ = false;
    /**
     * Passed to product activate in makeView; it is true only after justDroppedOnWorkspace
     * accepted a provider.
     */
    private transient boolean viaToolbarDrop_ = false;
    /**
     * Whether the state already held viewer properties at initialize; it chooses the first
     * argument of uiInitialDisplay.
     */
    private transient boolean restored_ = false;
    /** The copy of this view its properties dialog opened last; its pages list this view's columns. */
    private transient TopologyAdapter preview_;

    public TopologyAdapter()
    {
        super();
    }

    /**
     * Takes the definition and finds the product of the view (state "-5604"; the first product
     * registered when the state names none or one not registered).
     */
    public Object initialize(MutablePBased def) throws InvalidObjException
    {
        Function f = unit.entry(entryOf.Public, "initialize(MutablePBased)");
        super.initialize(def);
        MutablePBased state = getState();
        // Read before anything below can write the state.
        restored_ = state.getProperty(STATE_VIEWER_PROPERTIES) != null;
        // The preview registers with the view it shows, so that view's populationComplete can hand
        // its model over.
        if (isPropertiesPreview())
        {
            ((TopologyAdapter) getProperty("-4066")).preview_ = this;
        }
        Object tag = state.getProperty("-5604");
        // A tag with no registered product gives null and falls through to the first registered
        // product.
        product_ = (tag == null) ? null : TopologyManager.getSingleton().findProduct(tag.toString());
        if (product_ == null)
        {
            Iterator it = TopologyManager.getSingleton().getProducts();
            if (it.hasNext())
            {
                // setProduct writes the fallback's tag into "-5604", so later loads find the same
                // product. No provider is set.
                setProduct((TopologyBasedProduct) it.next(), null);
            }
            else if (f.isTracing(classOf.Error))
            {
                // product_ stays null, so updateComponentFromModel shows nothing.
                f.print("No topology product is registered for the view " + getUniqueID());
            }
        }
        return f.exitFunction(this);
    }

    private void setProduct(TopologyBasedProduct product, String provider)
    {
        product_ = product;
        getState().putProperty("-5604", product.getTag());
        // A null or empty provider leaves "-5606" as it was.
        if (provider != null && provider.length() != 0)
        {
            getState().putProperty("-5606", provider);
        }
    }

    /**
     * A view placed by the user asks which topology provider to show; the view is not placed when
     * the user cancels.
     */
    public boolean justDroppedOnWorkspace(PresentationAdapter parent) throws FailedOperationException
    {
        Function f = unit.entry(entryOf.Public, "justDroppedOnWorkspace(PresentationAdapter)");
        if (!super.justDroppedOnWorkspace(parent))
        {
            return f.exitFunction(false);
        }
        TopologyProviderDialog dialog = new TopologyProviderDialog(parent);
        dialog.pack();
        dialog.setLocationRelativeTo(dialog.getOwner());
        dialog.setVisible(true);
        ITopologyMultipleProviders.Provider provider = dialog.getProvider();
        // No provider, or one without a product, throws, so the view is not placed.
        if (provider == null || provider.product_ == null)
        {
            throw new FailedOperationException(msg("TOPO_NO_PROVIDER_ACCEPTS"));
        }
        setProduct(provider.product_, provider.providerID_);
        // Read once by makeView when the product is activated.
        viaToolbarDrop_ = true;
        return f.exitFunction(true);
    }

    /*=========================================================================
     * the parts of the view
     *=======================================================================*/

    public Object getComponent()
    {
        return root_;
    }

    public Object getLayoutComponent()
    {
        return root_;
    }

    public final TopologyBasedProduct getProduct()
    {
        return product_;
    }

    /** The viewer, or null before the view first shows content. */
    public final ITvViewer getViewer()
    {
        return (panel_ == null) ? null : panel_.getViewer();
    }

    public final TopologyPanel getTopologyPanel()
    {
        return panel_;
    }

    /** The tool bar above the viewer; null for a properties preview. */
    public final ToolBarAdapter getToolBarAdapter()
    {
        return toolBar_;
    }

    public final TopologyUIContext getTopologyUIContext()
    {
        return uiContext_;
    }

    /** The context menu asked for last. */
    public final PopupContext getPopupContext()
    {
        return popupContext_;
    }

    /** The view's unique id, as text. */
    public String getUniqueID()
    {
        Object id = super.getUniqueID();
        // Falls back to "topology." plus adapterID when the superclass has no id.
        return (id == null) ? "topology." + adapterID : id.toString();
    }

    /** A view in the preview of a properties dialog: it knows the view it shows ("-4066"). */
    public final boolean isPropertiesPreview()
    {
        return getProperty("-4066") instanceof TopologyAdapter;
    }

    public final boolean isPopulationInProgress()
    {
        return populating_;
    }

    public final boolean inGraphicMode()
    {
        return "graphic".equals(mode_);
    }

    /** The table the content is made from, filtered as the state says; null for other models. */
    public final PBasedModel getFilteredModel()
    {
        return filteredModel_;
    }

    /** The command of the overview window (one per view, so it opens and closes the same window). */
    public final ATvCmd getOverviewCommand()
    {
        if (overview_ == null)
        {
            overview_ = new TvGraphicOverview();
        }
        return overview_;
    }

    /**
     * The view context kept in the state; null until a product puts one.
     */
    public final TopologyViewContext getTopologyViewContext()
    {
        Object o = getState().getProperty(STATE_VIEW_CONTEXT);
        // Null is passed through as null.
        if (o instanceof TopologyViewContext || o == null)
        {
            return (TopologyViewContext) o;
        }
        // restored from a saved workspace as a plain property set
        TopologyViewContext tvc = new TopologyViewContext();
        tvc.addProperties((PropertySet) o);
        getState().putProperty(STATE_VIEW_CONTEXT, tvc);
        return tvc;
    }

    public final void putTopologyViewContext(TopologyViewContext tvc)
    {
        getState().putProperty(STATE_VIEW_CONTEXT, tvc);
    }

    /**
     * The viewer properties the user changed (the viewer's layer 1), as kept in the state.
     */
    public final TvViewerProperties getStateViewerProperties()
    {
        if (stateVP_ == null)
        {
            // stateVP_ is assigned before the load, because loadStateViewerProperties calls this
            // getter; doing it the other way round would recurse endlessly.
            stateVP_ = new TvViewerProperties(RuCnpDataFactory.listOfMetaData().getViewerProperties());
            loadStateViewerProperties();
        }
        return stateVP_;
    }

    /**
     * Keeps changed viewer properties in the state and shows the content with them.
     */
    public final void putStateViewerProperties(TvViewerProperties vp)
    {
        Function f = unit.entry(entryOf.Public, "putStateViewerProperties(TvViewerProperties)");
        PropertySet ps = new PropertySet();
        // Nested maps become PropertySets, one level deep; deeper maps are stored as they are.
        // loadStateViewerProperties turns them back into RuAttributes.
        for (Iterator it = vp.entrySet().iterator(); it.hasNext();)
        {
            Map.Entry e = (Map.Entry) it.next();
            Object value = e.getValue();
            if (value instanceof Map)
            {
                PropertySet inner = new PropertySet();
                for (Iterator i2 = ((Map) value).entrySet().iterator(); i2.hasNext();)
                {
                    Map.Entry e2 = (Map.Entry) i2.next();
                    inner.putProperty(String.valueOf(e2.getKey()), e2.getValue());
                }
                value = inner;
            }
            ps.putProperty(String.valueOf(e.getKey()), value);
        }
        getState().putProperty(STATE_VIEWER_PROPERTIES, ps);
        // Passing the state's own object skips the reload; any other object is copied into
        // stateVP_ from the state just written.
        if (vp != stateVP_)
        {
            loadStateViewerProperties();
        }
        // This does nothing until the viewer exists.
        showModelData();
        f.exit();
    }

    /** Fills the state viewer properties from the state. */
    private void loadStateViewerProperties()
    {
        TvViewerProperties vp = getStateViewerProperties();
        // Cleared first so that entries no longer in the state do not linger.
        vp.clear();
        Object saved = getState().getProperty(STATE_VIEWER_PROPERTIES);
        if (saved instanceof PropertySet)
        {
            for (Enumeration e = ((PropertySet) saved).propertyElements(); e.hasMoreElements();)
            {
                PropertyElement pe = (PropertyElement) e.nextElement();
                Object value = pe.getValue();
                if (value instanceof PropertySet)
                {
                    // A nested set becomes RuAttributes named by its key.
                    RuAttributes attributes = new RuAttributes(pe.getName(), null);
                    for (Enumeration e2 = ((PropertySet) value).propertyElements(); e2.hasMoreElements();)
                    {
                        PropertyElement pe2 = (PropertyElement) e2.nextElement();
                        attributes.put(pe2.getName(), pe2.getValue());
                    }
                    value = attributes;
                }
                vp.put(pe.getName(), value);
            }
        }
    }

    /** Shows the viewer's model data again (after settings changed). */
    private void showModelData()
    {
        ITvViewer viewer = getViewer();
        if (viewer != null)
        {
            // The viewer's own model data is set and applied again, so changed properties take
            // effect without the product making new content.
            viewer.executeCmd(new TvCmdSequence(ATvCmd.SM_ANY_VIEWER)
                .add(new TvAnySetVCL(viewer.getModel().getModelData())).add(new TvAnySetModelData()));
        }
    }

    public final void addAdapterModelListener(AdapterModelListener listener)
    {
        // Duplicates are ignored, so each listener is told once per change.
        if (!modelListeners_.contains(listener))
        {
            modelListeners_.addElement(listener);
        }
    }

    /*=========================================================================
     * content
     *=======================================================================*/

    /**
     * Builds the viewer on the first model, then has the product make the content from the model.
     * A properties preview shows the product's example content instead.
     */
    public void updateComponentFromModel(PBasedModel model)
    {
        Function f = unit.entry(entryOf.Public, "updateComponentFromModel(PBasedModel)");
        // Without a product the view stays empty.
        if (product_ == null)
        {
            f.exit();
            return;
        }
        // Only tables are filtered and reordered; other models leave filteredModel_ null.
        filteredModel_ = (model instanceof PBasedTable) ? reorderModelColumns(filterModel(model)) : null;
        // makeView builds only once; later calls return at once.
        makeView();
        if (isPropertiesPreview())
        {
            TvViewerContentList preview = product_.getPropertiesPreviewContent(this);
            ITvViewer viewer = getViewer();
            // The example content is set only when it is not already the viewer's model data.
            if (preview != null && viewer != null && viewer.getModel().getModelData() != preview)
            {
                viewer.executeCmd(new TvCmdSequence(ATvCmd.SM_ANY_VIEWER).add(new TvAnySetVCL(preview)).add(new TvAnySetModelData()));
            }
            f.exit();
            return;
        }
        // What the user had is saved before the product replaces the content. It is restored in
        // two steps: with false here and with true in populationComplete.
        TopologyCache.saveToCache(this);
        TopologyCache.restoreFromCache(this, false);
        populating_ = true;
        try
        {
            // The product may call populationComplete, which clears populating_.
            product_.populateViewContent(new TopologyPopulater(this, getTopologyViewContext()));
        }
        catch (RuntimeException e)
        {
            populating_ = false;
            if (f.isTracing(classOf.Error))
            {
                f.print("EXCEPTION: the topology of view " + getUniqueID() + " could not be made: " + e);
                f.print(e, true);
            }
        }
        f.exit();
    }

    /**
     * The product has put the content into the viewer: what the user had (selection, find text,
     * status filters, navigation) is put back, the first content is fitted or centred, the status
     * line brought up to date and the model listeners told; a properties dialog's copy of the view
     * takes a new model of the view (a query chosen in the dialog) and tells its model listeners.
     */
    public void populationComplete(TopologyPopulater populater)
    {
        Function f = unit.entry(entryOf.Public, "populationComplete(TopologyPopulater)");
        populating_ = false;
        TopologyCache.restoreFromCache(this, true);
        product_.postViewContentPopulated(this);
        // The initial display is done once, and only once a viewer exists.
        if (!shown_ && getViewer() != null)
        {
            shown_ = true;
            // Restored views pass 2 and new ones pass 0.
            product_.uiInitialDisplay(this, restored_ ? 2 : 0, 0);
        }
        updateStatusLine();
        tellModelListeners();
        // The model is handed to the preview only when it differs; the preview's listeners are
        // then told.
        if (preview_ != null && preview_.getModel() != getModel())
        {
            preview_.setModel(getModel());
            preview_.tellModelListeners();
        }
        f.exit();
    }

    private void tellModelListeners()
    {
        AdapterEvent event = new AdapterEvent(this);
        // A copy is iterated so that listeners may add or remove listeners while being told.
        for (Enumeration e = ((Vector) modelListeners_.clone()).elements(); e.hasMoreElements();)
        {
            ((AdapterModelListener) e.nextElement()).adapterModelChanged(event);
        }
    }

    /**
     * Makes the viewer (with its status line), the tool bar and what the tool bar keeps between
     * contents; once.
     */
    private void makeView()
    {
        // cleanup sets panel_ to null, so the next model builds the view again.
        if (panel_ != null)
        {
            return;
        }
        Function f = unit.entry(entryOf.Private, "makeView()");
        // The product is activated before the panel and the UI are made. cleanup deactivates it
        // only when panel_ exists.
        product_.activate(this, viaToolbarDrop_);
        panel_ = new TopologyPanel(this);
        TopologyCache cache = TopologyCache.getCache(this);
        // These cache parts are registered once per build, before the first saveToCache.
        cache.add(new TopologyCache.ViewContext());
        cache.add(new TopologyCache.Selection());
        cache.add(new TopologyCache.Find(true));
        cache.add(new TopologyCache.FilterButtons(true));
        cache.add(new TopologyCache.Navigation());
        // A preview has no tool bar, so buildToolBar and updateToolBarEnablement do nothing for
        // it.
        if (!isPropertiesPreview())
        {
            toolBar_ = new ToolBarAdapter(getAppContext());
            root_.add((Component) toolBar_.getComponent(), BorderLayout.NORTH);
        }
        root_.add(product_.configureUI(this), BorderLayout.CENTER);
        product_.applyKeyboardAccelerators(this);
        buildToolBar();
        root_.revalidate();
        f.exit();
    }

    /** The product fills the tool bar for the mode shown. */
    private void buildToolBar()
    {
        if (toolBar_ == null)
        {
            return;
        }
        // The tool bar's state is saved before removeAll and restored after the product fills the
        // bar again, so it survives a rebuild.
        TopologyCache.saveToCache(this);
        toolBar_.getToolBar().removeAll();
        product_.populateToolBar(this, new CommonUI.Snapshot());
        TopologyCache.restoreFromCache(this, true);
        // New buttons take their enablement from the current mode and selection.
        updateToolBarEnablement(selection());
        toolBar_.getToolBar().revalidate();
        toolBar_.getToolBar().repaint();
    }

    private void updateToolBarEnablement(TvViewerContentList selection)
    {
        if (toolBar_ == null)
        {
            return;
        }
        for (int i = 0; i < toolBar_.getToolBar().getComponentCount(); i++)
        {
            Component c = toolBar_.getToolBar().getComponent(i);
            // Only buttons whose action is a TvActionAdapter are updated.
            if (c instanceof javax.swing.AbstractButton && ((javax.swing.AbstractButton) c).getAction() instanceof TvActionAdapter)
            {
                ((TvActionAdapter) ((javax.swing.AbstractButton) c).getAction()).updateEnablement(mode_, selection);
            }
        }
    }

    /** What the viewer has selected (empty without a viewer). */
    private TvViewerContentList selection()
    {
        ITvViewer viewer = getViewer();
        TvViewerContentList vcl = (viewer == null) ? null : TvCmdUtil.getVCL(viewer.executeCmd(new TvAnySelectionQuery()));
        // The result is never null: an empty list when there is no viewer or no answer.
        return (vcl == null) ? new TvViewerContentList() : vcl;
    }

    /**
     * The selected node, link or connection (the first one) as a topology object; null when
     * nothing is selected.
     */
    public final TopologyObject getSelectedTopologyObject()
    {
        Object[] typed = typedObjects(this, selection());
        // Returns null also when the first typed object is not a TopologyObject.
        return (typed.length != 0 && typed[0] instanceof TopologyObject) ? (TopologyObject) typed[0] : null;
    }

    /** The status line shows the mode, the product's message and the counts of the content. */
    private void updateStatusLine()
    {
        ITvViewer viewer = getViewer();
        // A viewer implies panel_ is set, since the viewer comes from the panel.
        if (viewer == null || !panel_.usingStatusLine())
        {
            return;
        }
        TvViewerContentList data = viewer.getModel().getModelData();
        Map inserts = new HashMap();
        inserts.put("nodes", Integer.valueOf(data.getNodeForResList().size()));
        inserts.put("links", Integer.valueOf(data.getLinkForResList().size()));
        inserts.put("connections", Integer.valueOf(data.getConnectionLinkList().size()));
        inserts.put("selected", Integer.valueOf(selection().totalSelectedCount(false)));
        inserts.put("time", product_.getTimestampFormatter().format(new Date()));
        product_.updateStatusLine(this, inserts);
    }

    /**
     * Takes the state again (the properties dialog may have changed it) and makes the content from
     * it.
     */
    public void updateComponentFromState()
    {
        Function f = unit.entry(entryOf.Public, "updateComponentFromState()");
        super.updateComponentFromState();
        // The viewer properties are reloaded only when already made; otherwise the getter loads
        // them from the state when first asked.
        if (stateVP_ != null)
        {
            loadStateViewerProperties();
        }
        // Nothing is shown before the first model has built the view.
        if (panel_ != null && getModel() != null)
        {
            updateComponentFromModel(getModel());
        }
        f.exit();
    }

    /** The workspace's Properties action for this view. */
    private ActionAdapter propertiesAction(Workspace w)
    {
        // Uses action 200's resource group when the workspace has it, else the PROPERTIES text.
        // contextMenuRequested adds the menu entry under the same id.
        ActionAdapter template = w.getActionDispatcher().getAction(200);
        ActionAdapter properties = (template != null && template.getResourceGroup() != null)
            ? new ActionAdapter(w.getActionDispatcher(), 200, template.getResourceGroup())
            : new ActionAdapter(w.getActionDispatcher(), 200, ResString.getString("PROPERTIES"));
        // The action works on this view.
        properties.setObject(this);
        return properties;
    }

    /**
     * Opens the properties dialog of the view, as the workspace's Properties action does.
     */
    public final void launchWorkspaceProperties()
    {
        Function f = unit.entry(entryOf.Public, "launchWorkspaceProperties()");
        Workspace w = getWorkspace();
        // Without a workspace or its dispatcher, nothing opens.
        if (w != null && w.getActionDispatcher() != null)
        {
            propertiesAction(w).actionPerformed(new ActionEvent(root_, ActionEvent.ACTION_PERFORMED, "PROPERTIES"));
        }
        f.exit();
    }

    public void cleanup()
    {
        Function f = unit.entry(entryOf.Public, "cleanup()");
        // Deactivates only what makeView activated.
        if (product_ != null && panel_ != null)
        {
            product_.deactivate(this);
        }
        if (panel_ != null)
        {
            panel_.objectHouseKeeping();
            panel_ = null;
        }
        if (toolBar_ != null)
        {
            toolBar_.cleanup();
            toolBar_ = null;
        }
        // Removes the tool bar and the product's UI; makeView adds them again when it next builds.
        root_.removeAll();
        modelListeners_.removeAllElements();
        popupContext_ = null;
        filteredModel_ = null;
        super.cleanup();
        f.exit();
    }

    /*=========================================================================
     * ITvViewerCallbacks
     *=======================================================================*/

    /**
     * Shows the context menu: the product's actions for the background or the selection, the
     * actions the object type of the selected objects offers, then the view's properties and links.
     */
    public void contextMenuRequested(TvViewerContentList selection, MouseEvent e)
    {
        Function f = unit.entry(entryOf.Public, "contextMenuRequested(TvViewerContentList,MouseEvent)");
        // No menu while popups are disabled, or without a product or viewer.
        if (!isPopupEnabled() || product_ == null || getViewer() == null)
        {
            f.exit();
            return;
        }
        popupContext_ = new PopupContext(this, selection, e);
        MenuDefinition menu = new MenuDefinition();
        ActionDispatcher dispatcher = new ActionDispatcher();
        // The view listens to its menu's dispatcher.
        dispatcher.addListener(this);
        if (popupContext_.isBackground_)
        {
            product_.backgroundContextMenuRequested(this, popupContext_, menu, dispatcher);
        }
        else
        {
            product_.objectContextMenuRequested(this, popupContext_, menu, dispatcher);
        }
        // Also applies to the background object when nothing is selected.
        ObjectTypeMgr.addObjectActions(getActionContext(), menu, dispatcher, popupContext_.getTyped(), true);
        Workspace w = getWorkspace();
        // The properties and links entries need the workspace's dispatcher.
        if (w != null && w.getActionDispatcher() != null)
        {
            menu.addSeparator();
            dispatcher.addAction(propertiesAction(w));
            menu.addAction(200);
            WorkspaceLinkHelper.addLinkMenu(this, menu, dispatcher);
        }
        for (Enumeration en = dispatcher.getActions(); en.hasMoreElements();)
        {
            Object a = en.nextElement();
            // Enablement follows the popup's selection, not the viewer's current one.
            if (a instanceof TvActionAdapter)
            {
                ((TvActionAdapter) a).updateEnablement(mode_, popupContext_.getVCL());
            }
        }
        Component source = (e == null) ? null : e.getComponent();
        // JPopupMenu.show needs its invoker on screen, so no menu is shown for an empty menu or a
        // hidden source.
        if (menu.size() > 0 && source != null && source.isShowing())
        {
            JPopupMenu popup = new JPopupMenu();
            MenuBarAdapter.updateSubMenu(popup, menu, dispatcher);
            popup.show(source, e.getX(), e.getY());
        }
        f.exit();
    }

    public void defaultActionRequested(TvViewerContentList selection, MouseEvent e)
    {
        if (product_ != null)
        {
            product_.defaultActionRequested(this, selection, e);
        }
    }

    /** The first selected object becomes the cursored object of the workspace. */
    public void selectionChanged()
    {
        TvViewerContentList sel = selection();
        Object[] typed = typedObjects(this, sel);
        // Clears the cursored object when the first typed object is not a TopologyObject.
        setCursoredObject(typed.length != 0 && typed[0] instanceof TopologyObject ? typed[0] : null);
        product_.uiSelectionChanged(this);
        updateToolBarEnablement(sel);
        updateStatusLine();
    }

    /** The product's tool tip for a node, a bus, a link or a connection. */
    public String tooltipRequested(ITvDisplayableElementInfo element)
    {
        if (product_ == null || element == null)
        {
            return null;
        }
        ATvMetaDataBasedInstance e = element.getElement();
        if (e instanceof TvNodeForRes)
        {
            // A node is a bus when its layout attribute "bus" is TRUE or its resource type's kind
            // is "bus".
            boolean bus = Boolean.TRUE.equals(((TvNodeForRes) e).getLayoutAttributes().getObject("bus"))
                || (element.getResType() != null && "bus".equals(element.getResType().getString("kind")));
            return bus ? product_.uiTooltipRequestedForBus(this, element) : product_.uiTooltipRequestedForNode(this, element);
        }
        if (e instanceof TvLinkForRes)
        {
            return product_.uiTooltipRequestedForLink(this, element);
        }
        // Anything neither a node nor a link is handled as a connection.
        return product_.uiTooltipRequestedForConnection(this, element);
    }

    /**
     * The viewer shows the graphic or the table now: the product is told, the tool bar is made for
     * the mode.
     */
    public void viewModeChanged(String mode)
    {
        mode_ = mode;
        if (panel_ == null)
        {
            // the viewer is still being made
            return;
        }
        // The last argument is false while the product is still making the content.
        product_.uiModeChanged(this, inGraphicMode(), !populating_);
        if (inGraphicMode())
        {
            // the graphic's accelerators only take in graphic mode
            product_.applyKeyboardAccelerators(this);
        }
        buildToolBar();
        updateStatusLine();
    }

    public void resourcesChanged(TvDisplayableElementInfoList changed)
    {
        product_.uiResourceChanged(this, changed);
        updateStatusLine();
    }

    /*=========================================================================
     * popup context
     *=======================================================================*/

    /**
     * The topology objects of the selected elements (each as the product completes it), or the
     * view's background when nothing is selected.
     */
    static Object[] typedObjects(TopologyAdapter ad, TvViewerContentList selection)
    {
        List typed = new ArrayList();
        ITvViewer viewer = ad.getViewer();
        ATvMetaDataInstanceList[] lists = { selection.getNodeForResList(), selection.getLinkForResList(), selection.getConnectionLinkList() };
        // Without a viewer nothing is typed, so the background is returned.
        for (int k = 0; viewer != null && k < lists.length; k++)
        {
            for (Iterator it = lists[k].iterator(); it.hasNext();)
            {
                ATvMetaDataBasedInstance element = (ATvMetaDataBasedInstance) it.next();
                ITvDisplayableElementInfo info = viewer.getModel().findElementInfo(element.getTag());
                // An element is skipped when the info found for its tag is of another class.
                if (info != null && info.getElement().getClass() == element.getClass())
                {
                    TopologyObject o = new TopologyObject(info);
                    // Each object is completed by the product before it is used.
                    o.setActAsTopologyObject(ad.product_.actAsTopologyObject());
                    ad.product_.updateTopologyObject(ad, o);
                    typed.add(o);
                }
            }
        }
        // The result is never empty: it falls back to the background.
        if (typed.isEmpty())
        {
            typed.add(new TopologyBackground(ad));
        }
        return typed.toArray(new ATopologyObject[typed.size()]);
    }

    /**
     * What a context menu was asked for on: the background or the selection (with how many nodes,
     * links and connections it holds), and the mouse event that asked.
     */
    public static class PopupContext
    {
        public final boolean isBackground_;
        public final MouseEvent mouseEvent_;
        /** Selected nodes, links and connections. */
        public final int iNode;
        public final int iLink;
        public final int iConn;
        /** Selected topology elements; other selected objects (none the viewer reports). */
        public final int sTopo;
        public final int sNonTopo;
        public final int sTotal;
        private final TvViewerContentList vcl_;
        private final Object[] typed_;

        public PopupContext(TopologyAdapter ad, TvViewerContentList selection, MouseEvent e)
        {
            // A null selection is treated as empty.
            vcl_ = (selection == null) ? new TvViewerContentList() : selection;
            mouseEvent_ = e;
            iNode = vcl_.getNodeForResList().size();
            iLink = vcl_.getLinkForResList().size();
            iConn = vcl_.getConnectionLinkList().size();
            sTopo = iNode + iLink + iConn;
            // Always 0, so sTotal equals sTopo.
            sNonTopo = 0;
            sTotal = sTopo + sNonTopo;
            isBackground_ = (sTotal == 0);
            // Computed once, when the menu is asked for.
            typed_ = typedObjects(ad, vcl_);
        }

        public final TvViewerContentList getVCL()
        {
            return vcl_;
        }

        /** The topology objects asked on (the background when nothing is selected). */
        public final Object[] getTyped()
        {
            return typed_;
        }
    }

    /*=========================================================================
     * resources
     *=======================================================================*/

    public static Locale getLocale()
    {
        return BundleManager.getCurrentLocale();
    }

    /** The portal's text bundle. */
    public static Bundle getBundle()
    {
        return KfwBundle.getBundle();
    }

    /** The topology viewer's text bundle. */
    public static Bundle getPSBundle()
    {
        return KfwTopologyBundle.getBundle();
    }

    public static Bundle getImageBundle()
    {
        return KfwImageBundle.getBundle();
    }

    /** The image of the topology view's objects. */
    public static String getTopologyIconKey()
    {
        return "TOPOLOGY_ICON";
    }

    /** A text of the portal's bundle; the key itself when the bundle has none. */
    public static String nls(String key)
    {
        String text = getBundle().getString(key);
        // Null or empty text gives the key.
        return (text == null || text.length() == 0) ? key : text;
    }

    /** A message of the portal's message bundle; the key itself when it has none. */
    public static String msg(String key)
    {
        try
        {
            // A missing bundle or key throws MissingResourceException, which gives the key.
            return ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle").getString(key);
        }
        catch (MissingResourceException e)
        {
            return key;
        }
    }

    /**
     * Registers the TOPOLOGY view type.
     */
    public static void registerAdapterType()
    {
        Function f = unit.entry(entryOf.Public, "registerAdapterType()");
        PBasedModel adapterType = new PBasedModel("TOPOLOGY", "candle.fw.pres.AdapterType", "TOPOLOGY");
        // The type table finds this view by this class name.
        adapterType.putProperty("-4000", MY_ADAPTER_TYPE);
        adapterType.putProperty("-1021A", "kfw.TopologyAdapter");
        adapterType.putProperty("-1010", "PBasedTable");
        PropertySet providerInfo = new PropertySet();
        providerInfo.putProperty("-1020", "TOPOLOGY");
        providerInfo.putProperty("-1028", "FW");
        adapterType.putProperty("-1031", providerInfo);
        // The pages of the view's properties dialog, in this order.
        adapterType.putProperty("-4010", new String[] {"candle.fw.pres.dialogs.QueryPanel",
            "candle.fw.pres.dialogs.FilterPanel", "candle.fw.pres.dialogs.ThresholdPanel",
            "candle.fw.pres.dialogs.TopologyPropertiesPanel"});
        PBasedModel def = new PBasedModel(MY_ADAPTER_TYPE);
        def.putProperty("-1022", NamedAttributeHelper.resolveText("kfw:KFWtvC72"));
        def.putProperty("-1021A", "kfw.TopologyAdapter");
        adapterType.putProperty("-4060", def);
        // A failure is only traced: the view type is then not registered, and no exception reaches
        // the caller.
        try
        {
            AdapterTypeTable.addAdapterType((AdapterType) ObjectFactory.make(adapterType));
        }
        catch (Exception e)
        {
            if (f.isTracing(classOf.Error))
            {
                f.print("EXCEPTION: TopologyAdapter could not be registered");
                f.print(e, false);
            }
        }
        f.exit();
    }
}
