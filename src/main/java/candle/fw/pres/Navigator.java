package candle.fw.pres;

import candle.fw.model.InvalidObjException;
import candle.fw.model.MutablePBased;
import candle.fw.model.PBased;
import candle.fw.model.PBasedArray;
import candle.fw.model.PBasedList;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PBasedSequence;
import candle.fw.model.PBasedTree;
import candle.fw.model.PropertyContextPool;
import candle.fw.model.PropertySet;
import candle.fw.model.RequestFactory;
import candle.fw.model.UserManager;
import candle.fw.pres.adapters.STreeCellRenderer;
import candle.fw.pres.adapters.ToolBarAdapter;
import candle.fw.pres.adapters.TreeAdapter;
import candle.fw.util.AppContextBindable;
import candle.fw.util.CNPAppContext;
import candle.fw.util.NamedAttributeHelper;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Affinity;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Pair;
import com.objectspace.jgl.Sequence;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * The navigator of a client window: the tree of a navigator view (a topology
 * of the monitored enterprise), from which the user picks the object whose
 * workspace the window shows. Each node has a group of workspaces; selecting
 * a node opens its default workspace in the navigator's current workspace.
 * The navigator keeps the history of the workspaces shown (back and forward),
 * the property pool in which the workspaces resolve their symbols (the
 * selected node and its ancestors) and the list of the user's navigator views.
 * <p>
 * A navigator view definition holds "-1020" its id, "-1022" its name,
 * "-5003" the object type of its topology requests, "-5004" the node to
 * land on and optionally "-2013" the event requests that keep its states.
 * Its topology is read with TOPOLOGY/0/&lt;-5003&gt;/&lt;view id&gt;; the
 * workspace group of a node with WSGROUP/0/&lt;node type&gt;/&lt;node id&gt;.
 */
public class Navigator implements AppContextBindable
{
    /**
     * navigatorViews, workspaceGroups and the bookmark counter are static, so all navigators of
     * the process share them.
     */
    static Unit unit = new Unit("Navigator", "candle.fw.pres", "1.0");

    /** Object type of the topology requests when the view does not give one. */
    private static final String DEFAULT_TOPOLOGY_TYPE = "STATEFUL";

    /** The navigator view definitions, by view id. */
    private static final Hashtable navigatorViews = new Hashtable();
    /** The workspace groups loaded, by node id. */
    private static final Hashtable workspaceGroups = new Hashtable();
    /** Counter for the bookmark ids. */
    private static int bookmarkCounter = 0;

    /** The client window. */
    private CNPAppContext appContext;
    /** The workspace the navigator selects workspaces for. */
    private Workspace currentWorkspace;
    /** The context of the current navigator view. */
    private Context currentContext;
    /** The tree of the navigator views. */
    private TreeAdapter treeAdapter;
    /** The adapter placed in the workspace layout: the view list and the tree. */
    private NavigatorLayoutAdapter layoutAdapter;
    /** The selected node. */
    private PBasedModel selectedModel;
    /** The workspace definition shown. */
    private PBased currentWorkspaceDef;
    /** The pool of the symbols of the selected node. */
    private PropertyContextPool propertyPool = new PropertyContextPool();
    /** The pools saved under their bookmark ids. */
    private final Hashtable bookmarkPools = new Hashtable();
    /** The current bookmark id. */
    private String currentBookmarkId;
    /** Whether the bookmark id is kept when workspaces change. */
    private boolean reuseBookmarkId = false;
    /** The history. */
    private final Vector backHistory = new Vector();
    /**
     * The most recent entry is at index 0. In backHistory, the most recent entry is at the end.
     */
    private final Vector forwardHistory = new Vector();
    /** Whether the current selection comes from the history. */
    private boolean navigatingByHistory = false;
    /** Whether tree selections are being made by the navigator itself. */
    private boolean selecting = false;

    /**
     * Makes a navigator for a client window, showing the view of the parent
     * navigator, or the user's first view.
     * @param parent     The navigator of the window this one is opened from, or null.
     * @param appContext The client window.
     */
    public Navigator(Navigator parent, CNPAppContext appContext)
    {
        Function f = unit.entry(entryOf.Public, "Navigator(Navigator,CNPAppContext)");
        this.appContext = appContext;
        treeAdapter = new TreeAdapter(appContext);
        treeAdapter.setRenderer(new STreeCellRenderer(treeAdapter));
        treeAdapter.putProperty("-5000", true);
        treeAdapter.putProperty("-1020", "-5000");
        ((JTree) treeAdapter.getComponent()).addTreeSelectionListener(new TreeSelectionListener()
        {
            public void valueChanged(TreeSelectionEvent e)
            {
                // Every selection change comes here, including those made by selectInTree, which
                // nodeSelected ignores.
                nodeSelected(e);
            }
        });
        layoutAdapter = new NavigatorLayoutAdapter();
        if (appContext != null)
            appContext.bindObject(this);
        String viewId = null;
        // A window opened from another one shows the same view and starts with a pool made from
        // the parent's pool.
        if (parent != null)
        {
            viewId = parent.getCurrentViewId();
            if (parent.propertyPool != null)
                propertyPool = new PropertyContextPool(parent.propertyPool);
        }
        // Otherwise the navigator shows the user's first assigned view, else any view that is
        // registered.
        if (viewId == null)
            viewId = getFirstViewId();
        // With false, the landing node is only selected, and no workspace is opened.
        switchNavigator(viewId, false);
        f.exit();
    }

    /*=========================================================================
     * navigator views
     *=======================================================================*/

    /** Registers the navigator view definitions read with the workplace. */
    public static void registerNavigatorViewDefs(Sequence defs)
    {
        if (defs == null)
            return;
        // Definitions without an id are skipped. A later definition with the same id replaces the
        // earlier one.
        for (Enumeration e = defs.elements(); e.hasMoreElements();)
        {
            Object d = e.nextElement();
            if (d instanceof PBased && ((PBased) d).getProperty("-1020") != null)
                navigatorViews.put(((PBased) d).getProperty("-1020").toString(), d);
        }
    }

    /**
     * @return The definition of the navigator view, or null. A view assigned
     *         to the user but not described otherwise is described by its
     *         assignment.
     */
    public static PBased locateNavigatorViewDef(String viewId)
    {
        if (viewId == null)
            return null;
        // Registered definitions take precedence over the user's assignments.
        PBased def = (PBased) navigatorViews.get(viewId);
        if (def == null && UserManager.getCurrentUser() != null)
        {
            Array views = UserManager.getCurrentUser().getAssignedViews();
            for (int i = 0; views != null && i < views.size(); i++)
            {
                PBased v = (PBased) views.at(i);
                if (viewId.equals(v.getProperty("-1020")))
                {
                    def = v;
                    break;
                }
            }
        }
        return def;
    }

    /** @return The id of the user's first assigned view, or of the first view known. */
    private static String getFirstViewId()
    {
        if (UserManager.getCurrentUser() != null)
        {
            Array views = UserManager.getCurrentUser().getAssignedViews();
            if (views != null && views.size() > 0)
                return (String) ((PBased) views.at(0)).getProperty("-1020");
        }
        // The key order of a Hashtable is not defined, so this can be any registered view.
        Enumeration e = navigatorViews.keys();
        return e.hasMoreElements() ? (String) e.nextElement() : null;
    }

    /** @return The id of the current view, or null. */
    private String getCurrentViewId()
    {
        return (currentContext == null) ? null : (String) currentContext.getProperty("-1020");
    }

    /**
     * Switches the navigator to a view: its topology is read and shown, and
     * its landing node selected.
     * @param viewId          The view.
     * @param selectWorkspace true to also open the default workspace of the landing node.
     * @return The context of the view.
     */
    public Context switchNavigator(String viewId, boolean selectWorkspace)
    {
        Function f = unit.entry(entryOf.Public, "switchNavigator(String,boolean)");
        // An unknown view gives null. The tree then shows a single dummy node with a message.
        PBased view = locateNavigatorViewDef(viewId);
        Context old = currentContext;
        SGraphContext context = new SGraphContext();
        try
        {
            context.initialize(makeContextDef(viewId, view));
            if (appContext != null)
                appContext.bindObject(context);
            // The old context is cleaned up only after the new one is initialized and bound to the
            // window.
            if (old != null)
            {
                old.cleanup();
            }
            context.addAdapter(treeAdapter);
            currentContext = context;
            if (view != null)
            {
                PBasedRequest request = context.createModelRequest();
                context.restoreModel(request, 0);
            }
            else
                context.setModel(PBasedTree.createDummyTree(
                    java.util.ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle")
                        .getString("NAVIGATOR_MODEL_EMPTY"), "NAVIGATOR"));
            // Only a view without event requests ends the context switch here.
            if (context.getProperty("-2013") == null)
                context.setContextSwitchInProgress(false);
            context.adapterActivated(treeAdapter);
            layoutAdapter.showView(viewId);
            PBasedModel landing = findLandingNode(view);
            // Without a tree there is no landing node, and the selection is left as it is.
            if (landing != null)
            {
                if (selectWorkspace)
                    selectWorkspace(viewId, landing, getDefaultWorkspaceDef(landing), true, false);
                else
                    selectInTree(landing);
            }
        }
        catch (Exception e)
        {
            // A failed switch is traced. The navigator keeps its old context, or takes the new one
            // when it had none.
            if (f.isTracing(classOf.Error))
                f.print("EXCEPTION: navigator view " + viewId + " not shown: " + e);
            if (currentContext == null)
                currentContext = context;
        }
        // Wakes any thread waiting on this navigator, whether the switch succeeded or not.
        synchronized (this)
        {
            notifyAll();
        }
        return (Context) f.exitFunction(currentContext);
    }

    /** Builds the definition of the context of a view. */
    private PropertySet makeContextDef(String viewId, PBased view)
    {
        PropertySet def = new PropertySet();
        def.putProperty("-1020", viewId != null ? viewId : "");
        def.putProperty("-1021", SGraphContext.class.getName());
        if (view != null)
        {
            def.putProperty("-1022", view.getProperty("-1022", viewId));
            // The request reads TOPOLOGY/0/<"-5003", default STATEFUL>/<view id>, with the tree's
            // page size under "-2106".
            PropertySet request = new PropertySet();
            request.putProperty("-2001", "TOPOLOGY");
            request.putProperty("-2030", Integer.valueOf(0));
            request.putProperty("-2002", view.getProperty("-5003", DEFAULT_TOPOLOGY_TYPE));
            request.putProperty("-2003", viewId);
            PropertySet constraints = new PropertySet();
            constraints.putProperty("-1049", Integer.valueOf(2));
            constraints.putProperty("-2009", Integer.valueOf(1));
            constraints.putProperty("-2106", Integer.valueOf(treeAdapter.getPageSize()));
            Object landing = view.getProperty("-5004");
            // When the view has a landing node, its id also goes in the constraints under NODE.
            if (landing != null)
            {
                constraints.putProperty("NODE", landing);
                constraints.putProperty("-1055", Boolean.TRUE);
            }
            request.putProperty("-2006", constraints);
            def.putProperty("-2000", request);
            Object events = view.getProperty("-2013");
            // Event requests are kept only when there are some, and a plain Sequence is copied
            // into a PBasedArray. When there are none, switchNavigator ends the switch at once.
            if (events instanceof PBasedArray && ((PBasedArray) events).size() > 0)
                def.putProperty("-2013", events);
            else if (events instanceof Sequence && ((Sequence) events).size() > 0)
            {
                Array copy = new Array();
                for (Enumeration e = ((Sequence) events).elements(); e.hasMoreElements();)
                    copy.add(e.nextElement());
                def.putProperty("-2013", new PBasedArray(copy));
            }
        }
        // The window name goes under "-20002", as it does for the editors' panels in
        // EditAdapter.setCNPWindowName.
        if (appContext != null && appContext.getWindowName() != null)
            def.putProperty("-20002", appContext.getWindowName());
        return def;
    }

    /** @return The node to land on in the view: its landing node, else the root. */
    private PBasedModel findLandingNode(PBased view)
    {
        PBasedModel model = (currentContext == null) ? null : currentContext.getModel();
        // Returns null while the model is not a tree.
        if (!(model instanceof PBasedTree))
            return null;
        PBasedTree tree = (PBasedTree) model;
        Object landing = (view == null) ? null : view.getProperty("-5004");
        // A landing id that is not found in the tree falls back to the root.
        if (landing != null)
        {
            PropertySet locator = new PropertySet();
            locator.putProperty("-1020", landing);
            PBased node = tree.findFirstNode(locator);
            if (node instanceof PBasedModel)
                return (PBasedModel) node;
        }
        Object root = tree.getRootNode();
        return (root instanceof PBasedModel) ? (PBasedModel) root : null;
    }

    /** The name of a view changed: the list of views shows it. */
    public void updateNavigatorView(String viewId)
    {
        layoutAdapter.refreshViews();
    }

    /**
     * A view was removed: it is forgotten and, when it is shown, the navigator
     * switches to another view.
     * @param switchView true to switch to the first view left.
     */
    public void removeNavigatorView(String viewId, boolean switchView)
    {
        navigatorViews.remove(viewId);
        layoutAdapter.refreshViews();
        // The navigator switches only when the removed view is the one shown and another view is
        // left. Otherwise the tree keeps showing the removed view.
        if (switchView && viewId != null && viewId.equals(getCurrentViewId()))
        {
            String first = getFirstViewId();
            if (first != null && !first.equals(viewId))
                switchNavigator(first, true);
        }
    }

    /**
     * Turns on or off the choice of the other views, for example while a
     * workspace switch is in progress.
     */
    public void enableNonSelectedViews(boolean enable)
    {
        layoutAdapter.enableViews(enable);
    }

    /**
     * @return The state of the navigator before it is switched to another
     *         view for a while: the view and the selected node.
     */
    public PropertySet saveStateBeforeNavigatorSwitch()
    {
        // restoreStateAfterNavigatorSwitch reads back SELECTED_MODEL and WORKSPACE_DEF. The view
        // id is not read there.
        PropertySet state = new PropertySet();
        if (getCurrentViewId() != null)
            state.putProperty("-5001", getCurrentViewId());
        if (selectedModel != null)
            state.putProperty("SELECTED_MODEL", selectedModel);
        if (currentWorkspaceDef != null)
            state.putProperty("WORKSPACE_DEF", currentWorkspaceDef);
        return state;
    }

    /** Selects again the node saved before the navigator switched views. */
    public void restoreStateAfterNavigatorSwitch(PropertySet state)
    {
        if (state == null)
            return;
        Object model = state.getProperty("SELECTED_MODEL");
        if (model instanceof PBasedModel)
        {
            // The node is looked up again by id in the tree now shown, and the saved node is used
            // only when it is not found.
            PBasedModel node = findNode((String) ((PBasedModel) model).getProperty("-1020"));
            selectedModel = (node != null) ? node : (PBasedModel) model;
            selectInTree(selectedModel);
        }
        Object def = state.getProperty("WORKSPACE_DEF");
        if (def instanceof PBased)
            currentWorkspaceDef = (PBased) def;
    }

    /*=========================================================================
     * accessors
     *=======================================================================*/

    public Context getCurrentContext()
    {
        return currentContext;
    }

    /** @return The component of the navigator: its tree. */
    public Object getComponent()
    {
        return (treeAdapter == null) ? null : treeAdapter.getComponent();
    }

    /** @return The adapter of the navigator placed in the workspace layout. */
    public PresentationAdapter getLayoutAdapter()
    {
        return layoutAdapter;
    }

    public Workspace getCurrentWorkspace()
    {
        return currentWorkspace;
    }

    public void setCurrentWorkspace(Workspace workspace)
    {
        currentWorkspace = workspace;
        // Links both ways. The check stops the workspace from being told again when it already
        // knows this navigator.
        if (workspace != null && workspace.getNavigator() != this)
            workspace.setNavigator(this);
        syncHistoryActions();
    }

    public PBasedModel getSelectedModel()
    {
        return selectedModel;
    }

    public PBased getCurrentWorkspaceDef()
    {
        return currentWorkspaceDef;
    }

    public void setCurrentWorkspaceDef(PBased def)
    {
        currentWorkspaceDef = def;
    }

    public PropertyContextPool getPropertyPool()
    {
        return propertyPool;
    }

    public void setPropertyPool(PropertyContextPool pool)
    {
        // A null pool is ignored, so propertyPool is never null.
        if (pool != null)
            propertyPool = pool;
    }

    public CNPAppContext getAppContext()
    {
        return appContext;
    }

    public boolean bindAppContext(CNPAppContext context)
    {
        appContext = context;
        return true;
    }

    public boolean detachAppContext(CNPAppContext context)
    {
        // The navigator detaches only from the window it is bound to.
        if (appContext != context)
            return false;
        appContext = null;
        return true;
    }

    public boolean updateAppContext(CNPAppContext context)
    {
        appContext = context;
        return true;
    }

    /*=========================================================================
     * bookmarks
     *=======================================================================*/

    /**
     * Gives the workspace shown a new bookmark id (unless the id is reused)
     * and keeps the property pool under it.
     */
    public void establishCurrentBookmarkId()
    {
        if (!reuseBookmarkId || currentBookmarkId == null)
        {
            // The counter is shared by all navigators, so it is raised under the class lock. Two
            // ids made in the same millisecond still differ, e.g. "BM<t>.7" and "BM<t>.8".
            synchronized (Navigator.class)
            {
                currentBookmarkId = "BM" + System.currentTimeMillis() + "." + (++bookmarkCounter);
            }
        }
        // A reused id gets its pool replaced by one made from the current pool.
        bookmarkPools.put(currentBookmarkId, new PropertyContextPool(propertyPool));
    }

    public String getCurrentBookmarkId()
    {
        return currentBookmarkId;
    }

    /** @param reuse true to keep the bookmark id, for example on page refreshes. */
    public void setReuseBookmarkId(boolean reuse)
    {
        reuseBookmarkId = reuse;
    }

    /** @return The property pool kept for a link target (bookmark), or null. */
    public PropertyContextPool getPropertyPoolForLinkTarget(String target)
    {
        return (target == null) ? null : (PropertyContextPool) bookmarkPools.get(target);
    }

    /*=========================================================================
     * nodes and selection
     *=======================================================================*/

    /** @return The node of the current view with the given id, or null. */
    private PBasedModel findNode(String nodeId)
    {
        // Only a tree can be searched. Otherwise this returns null.
        if (nodeId == null || currentContext == null || !(currentContext.getModel() instanceof PBasedTree))
            return null;
        PropertySet locator = new PropertySet();
        locator.putProperty("-1020", nodeId);
        PBased node = ((PBasedTree) currentContext.getModel()).findFirstNode(locator);
        return (node instanceof PBasedModel) ? (PBasedModel) node : null;
    }

    /** Selects the node in the tree without acting on the selection. */
    private void selectInTree(final PBasedModel node)
    {
        Runnable r = new Runnable()
        {
            public void run()
            {
                // The flag is set and cleared on the thread that runs the selection, so the tree
                // listener sees it for this selection only.
                selecting = true;
                try
                {
                    treeAdapter.selectObject(node, false, true);
                }
                finally
                {
                    selecting = false;
                }
            }
        };
        // The tree is changed only on the event dispatch thread. A call from another thread
        // selects the node later.
        if (SwingUtilities.isEventDispatchThread())
            r.run();
        else
            SwingUtilities.invokeLater(r);
    }

    /** The user selected a node: its default workspace is shown. */
    private void nodeSelected(TreeSelectionEvent e)
    {
        // Selections made by the navigator itself, and cleared selections, are ignored.
        if (selecting || e.getNewLeadSelectionPath() == null)
            return;
        Object node = e.getNewLeadSelectionPath().getLastPathComponent();
        // Paging ("more") and dummy nodes open nothing, and neither does selecting the node
        // already shown.
        if (!(node instanceof PBasedModel) || TreeAdapter.isMoreNode(node) || TreeAdapter.isDummyNode(node)
            || node == selectedModel)
            return;
        PBasedModel model = (PBasedModel) node;
        selectWorkspace(getCurrentViewId(), model, getDefaultWorkspaceDef(model), true, false);
    }

    /**
     * Shows the workspace for a node chosen by the user.
     */
    public void selectWorkspace(String viewId, PBasedModel model, PBased workspaceDef)
    {
        selectWorkspace(viewId, model, workspaceDef, true, false);
    }

    /**
     * Shows a workspace for a node: the node becomes the selected one, its
     * properties (with those of its ancestors) fill the property pool and the
     * current workspace loads the workspace.
     * @param viewId        The view of the node; empty or null for the current view.
     * @param model         The node.
     * @param workspaceDef  The workspace definition; null for the node's default.
     * @param recordHistory true to record the workspace shown before in the history.
     * @param newWindow     true to show the workspace in a new client window.
     */
    public void selectWorkspace(String viewId, PBasedModel model, PBased workspaceDef,
                                boolean recordHistory, boolean newWindow)
    {
        Function f = unit.entry(entryOf.Public, "selectWorkspace(String,PBasedModel,PBased,boolean,boolean)");
        if (model == null)
        {
            f.exit();
            return;
        }
        // The view is switched first, so the node is looked up in that view's tree.
        if (viewId != null && viewId.length() > 0 && !viewId.equals(getCurrentViewId()))
            switchNavigator(viewId, false);
        // The tree's node with the same id is preferred over the object given, which may come from
        // another tree or from the history.
        PBasedModel node = findNode((String) model.getProperty("-1020"));
        if (node == null)
            node = model;
        PBased def = (workspaceDef != null) ? workspaceDef : getDefaultWorkspaceDef(node);
        // A new window leaves this window's selection, history and pool unchanged.
        if (newWindow)
        {
            openWorkspaceInNewWindow(def, node, getCurrentViewId(), null, true);
            f.exit();
            return;
        }
        // Showing a history entry records nothing. A new workspace drops the forward path.
        if (recordHistory && selectedModel != null && currentWorkspaceDef != null && !navigatingByHistory)
        {
            backHistory.addElement(new HistoryEntry(getCurrentViewId(), selectedModel, currentWorkspaceDef));
            forwardHistory.removeAllElements();
        }
        // Order: selection, pool, bookmark, history actions, then the workspace switch, which
        // finds its symbols in the pool just filled.
        selectedModel = node;
        currentWorkspaceDef = def;
        selectInTree(node);
        fillPropertyPool(node);
        establishCurrentBookmarkId();
        syncHistoryActions();
        if (f.isTracing(classOf.Detail))
            f.print("Selecting workspace " + def.getProperty("-1020") + " for node " + node.getProperty("-1020"));
        if (currentWorkspace != null)
            currentWorkspace.switchWorkspace(def, true);
        f.exit();
    }

    /**
     * Shows a workspace given by ids (for example from a URL or the home
     * workspace of the preferences).
     * @param viewId   The navigator view.
     * @param wsType   The type of the workspace (the object type it applies to).
     * @param objectId The node.
     * @param parentId The parent of the node, or "&lt;&gt;".
     * @param wsId     The workspace.
     * @param bookmark The bookmark id to use, or null.
     */
    public void selectWorkspace(String viewId, String wsType, String objectId, String parentId,
                                String wsId, String bookmark)
    {
        Function f = unit.entry(entryOf.Public, "selectWorkspace(String,String,String,String,String,String)");
        if (viewId != null && !viewId.equals(getCurrentViewId()))
            switchNavigator(viewId, false);
        PBasedModel node = findNode(objectId);
        // A node not yet loaded in the tree may still be known to the graph context.
        if (node == null && currentContext instanceof SGraphContext && objectId != null)
        {
            MutablePBased n = ((SGraphContext) currentContext).getNode(objectId);
            if (n instanceof PBasedModel)
                node = (PBasedModel) n;
        }
        // An unknown node falls back to the view's landing node. When there is none, nothing is
        // shown.
        if (node == null)
        {
            node = findLandingNode(locateNavigatorViewDef(viewId));
            if (node == null)
            {
                f.exit();
                return;
            }
        }
        PBased def = null;
        PBasedSequence group = getWorkspaceGroup(node);
        if (wsId != null && group != null)
        {
            // Both ids go through removeWsIdVersion before they are compared.
            String wanted = WorkspaceLinkHelper.removeWsIdVersion(wsId);
            for (Enumeration e = group.elements(); e.hasMoreElements();)
            {
                PBased d = (PBased) e.nextElement();
                Object id = d.getProperty("-1020");
                if (id != null && WorkspaceLinkHelper.removeWsIdVersion(id.toString()).equals(wanted))
                {
                    def = d;
                    break;
                }
            }
        }
        // A workspace not found in the group is described only by its id and type. The type falls
        // back to the node's "-2002", else "-1021".
        if (def == null && wsId != null)
        {
            PropertySet d = new PropertySet();
            d.putProperty("-1020", wsId);
            String type = (wsType != null) ? wsType : (String) node.getProperty("-2002", node.getProperty("-1021"));
            d.putProperty("-1021", type);
            d.putProperty("-2002", type);
            def = d;
        }
        // The given bookmark id is kept for this selection only, and the former reuse setting
        // comes back afterwards.
        boolean reuse = reuseBookmarkId;
        if (bookmark != null)
        {
            currentBookmarkId = bookmark;
            reuseBookmarkId = true;
        }
        selectWorkspace(viewId, node, def, true, false);
        reuseBookmarkId = reuse;
        f.exit();
    }

    /**
     * Opens a workspace in a new client window.
     * @param def         The workspace definition.
     * @param model       The node.
     * @param viewId      The navigator view for the new window, or null.
     * @param pool        The property pool for the window; null for a copy of this one's.
     * @param setCurrent  true to reuse a window showing the same workspace.
     */
    public void openWorkspaceInNewWindow(PBased def, PBasedModel model, String viewId, PropertyContextPool pool,
                                         boolean setCurrent)
    {
        if (currentWorkspace == null)
            return;
        PropertyContextPool p = pool;
        if (p == null)
        {
            p = new PropertyContextPool(propertyPool);
        }
        // The new window gets its own view only when that view differs from the one shown and no
        // workspace is given.
        String navigatorId = (viewId != null && !viewId.equals(getCurrentViewId()) && def == null) ? viewId : null;
        CNPClientMgr.openCNPWindow(currentWorkspace, def, model, p, setCurrent, navigatorId);
    }

    /**
     * Fills the property pool with the node and its ancestors (the node
     * first), then the bookmarks that end the navigator's part of the pool.
     */
    private void fillPropertyPool(PBasedModel node)
    {
        synchronized (propertyPool)
        {
            // The whole pool is emptied first, including the bookmarks from the previous
            // selection.
            while (propertyPool.size() > 0)
                propertyPool.popContext();
            Vector path = new Vector();
            if (currentContext != null && currentContext.getModel() instanceof PBasedTree)
            {
                Object[] p = ((PBasedTree) currentContext.getModel()).getPathForNode(node);
                for (int i = 0; p != null && i < p.length; i++)
                    path.addElement(p[i]);
            }
            // A node not found in the tree is pushed alone.
            if (path.isEmpty())
                path.addElement(node);
            for (Enumeration e = path.elements(); e.hasMoreElements();)
            {
                Object n = e.nextElement();
                if (n instanceof PBased)
                {
                    // Each node's properties are put, as they are at selection time, into a new
                    // PropertySet.
                    PropertySet copy = new PropertySet();
                    for (Enumeration k = ((PBased) n).propertyNames(); k.hasMoreElements();)
                    {
                        String key = (String) k.nextElement();
                        copy.putProperty(key, ((PBased) n).getProperty(key));
                    }
                    propertyPool.pushContext(new PropertyContextPool.PropertyContext("kfw.NavigatorNode", copy));
                }
            }
            // The two bookmarks go last, on top of the node contexts.
            propertyPool.pushBookmark("kfw.EndNavigatorContext");
            propertyPool.pushBookmark("kfw.CurrentSelection");
        }
    }

    /**
     * @return The affinity (the applications) of a node ("-1032"), or that of
     *         its nearest ancestor that has one; null when none has.
     */
    public Affinity calculateCurrentWorkspaceAffinity(PBasedModel model)
    {
        Object node = model;
        PBasedTree tree = (currentContext != null && currentContext.getModel() instanceof PBasedTree)
            ? (PBasedTree) currentContext.getModel() : null;
        // Walks up the tree until a node has a non-empty String or an Array under "-1032".
        while (node instanceof PBased)
        {
            Object aff = ((PBased) node).getProperty("-1032");
            try
            {
                if (aff instanceof String && ((String) aff).length() > 0)
                    return new Affinity((String) aff);
                if (aff instanceof Array)
                    return new Affinity((Array) aff);
            }
            catch (Exception e)
            {
                // An affinity that cannot be made gives null, and the ancestors are not tried.
                return null;
            }
            // Without a tree there are no ancestors to try.
            node = (tree == null) ? null : tree.getParentNode(node);
        }
        return null;
    }

    /*=========================================================================
     * workspace groups
     *=======================================================================*/

    /** @return The workspaces of a node (read from the server when not known yet). */
    public PBasedSequence getWorkspaceGroup(PBasedModel model)
    {
        return getWorkspaceGroup(model, true);
    }

    /**
     * @param load true to read the group from the server when it is not known.
     * @return The workspaces of a node, or null.
     */
    public PBasedSequence getWorkspaceGroup(PBasedModel model, boolean load)
    {
        Function f = unit.entry(entryOf.Public, "getWorkspaceGroup(PBasedModel,boolean)");
        if (model == null)
            return (PBasedSequence) f.exitFunction(null);
        // The group is looked for on the node first, then in the shared table by group id
        // ("-2003", else "-1020").
        Object g = model.getProperty("WSGROUP");
        if (g instanceof PBasedSequence)
            return (PBasedSequence) f.exitFunction(g);
        Object groupId = model.getProperty("-2003", model.getProperty("-1020"));
        String type = (String) model.getProperty("-2002", model.getProperty("-1021"));
        PBasedSequence group = (groupId == null) ? null : (PBasedSequence) workspaceGroups.get(groupId);
        if (group == null && load && groupId != null)
        {
            PBasedRequest request = null;
            try
            {
                // The request reads WSGROUP/0/<"-2002", else "-1021">/<group id>.
                request = RequestFactory.makeRequest("WSGROUP", 0, type, groupId.toString());
                request.execute();
                Object reply = request.getResult();
                if (reply instanceof Sequence)
                {
                    group = new PBasedList(groupId, type);
                    WorkspaceGallery gallery = new WorkspaceGallery();
                    for (Enumeration e = ((Sequence) reply).elements(); e.hasMoreElements();)
                    {
                        Object def = e.nextElement();
                        // Only replies that are property sets go into the group and its gallery.
                        if (def instanceof PBased)
                        {
                            group.add(def);
                            gallery.addThumbNail(new ThumbNail((PBased) def));
                        }
                    }
                    group.putProperty("WSGALLERY", gallery);
                    // Empty groups are not cached, so they are read again the next time.
                    if (group.size() > 0)
                        workspaceGroups.put(groupId, group);
                }
            }
            catch (Exception e)
            {
                if (f.isTracing(classOf.Error))
                    f.print("EXCEPTION: workspace group of " + groupId + " not read: " + e);
                // A failed read gives null, and nothing is cached.
                group = null;
            }
            finally
            {
                // The request is cleaned up whether the read succeeded or not.
                if (request != null)
                    request.cleanup();
            }
        }
        if (group != null && group.size() > 0)
            model.putProperty("WSGROUP", group);
        return (PBasedSequence) f.exitFunction(group);
    }

    /** Forgets a workspace group, after its last workspace was deleted. */
    public static void removeWorkspaceGroup(PBasedSequence group)
    {
        if (group == null)
            return;
        Vector keys = new Vector();
        for (Enumeration e = workspaceGroups.keys(); e.hasMoreElements();)
        {
            Object k = e.nextElement();
            // Groups are matched by identity, since one group may be cached under several ids. The
            // keys are collected first so the table is not changed while it is enumerated.
            if (workspaceGroups.get(k) == group)
                keys.addElement(k);
        }
        for (Enumeration e = keys.elements(); e.hasMoreElements();)
            workspaceGroups.remove(e.nextElement());
    }

    /**
     * Makes the definition of the default workspace of a node, for a node
     * whose group has no workspace: the server gives the workspace of the
     * node's type.
     */
    public static PBased createDefaultWorkspaceDef(PBasedModel model)
    {
        PropertySet def = new PropertySet();
        // model must not be null.
        String type = (String) model.getProperty("-2002", model.getProperty("-1021"));
        def.putProperty("-1020", "");
        def.putProperty("-1021", type);
        def.putProperty("-2002", type);
        Object name = model.getProperty("-1022");
        if (name != null)
            def.putProperty("-1022", name);
        // The definition is marked "-10101", the mark getDefaultWorkspaceDef looks for.
        def.putProperty("-10101", Boolean.TRUE);
        return def;
    }

    /** @return The default workspace of a node: the one marked default, else the first of its group. */
    public PBased getDefaultWorkspaceDef(PBasedModel model)
    {
        PBasedSequence group = getWorkspaceGroup(model);
        if (group != null && group.size() > 0)
        {
            for (Enumeration e = group.elements(); e.hasMoreElements();)
            {
                PBased d = (PBased) e.nextElement();
                // The first marked workspace wins.
                if (Boolean.TRUE.equals(d.getProperty("-10101")))
                    return d;
            }
            return (PBased) group.at(0);
        }
        return createDefaultWorkspaceDef(model);
    }

    /**
     * @return The default workspace definition and the landing node of a
     *         navigator view, for switching to the view.
     */
    public Pair getWsDefAndSelModelForNavigator(String viewId)
    {
        PBased view = locateNavigatorViewDef(viewId);
        PBasedModel node = null;
        // The landing node can only be found in the tree of the view shown.
        if (viewId != null && viewId.equals(getCurrentViewId()))
            node = findLandingNode(view);
        if (node == null)
        {
            Object landing = (view == null) ? null : view.getProperty("-5004");
            // Otherwise a node of type NAVIGATOR_VIEW is made. Its id is the landing id, else the
            // view id, and its name is the view's name, else the view id.
            node = new PBasedModel(landing != null ? landing : viewId, "NAVIGATOR_VIEW",
                                   (view == null) ? viewId : view.getProperty("-1022"));
        }
        return new Pair(getDefaultWorkspaceDef(node), node);
    }

    /**
     * Removes a workspace from the group of the selected node.
     * @return The number of workspaces left in the group.
     */
    public int removeWorkspaceDef(Object wsId)
    {
        // With load false, the group is never read from the server for this.
        PBasedSequence group = (selectedModel == null) ? null : getWorkspaceGroup(selectedModel, false);
        if (group == null)
            return 0;
        // Every workspace with the id is collected first and then removed, so the group is not
        // changed while it is enumerated.
        Vector gone = new Vector();
        for (Enumeration e = group.elements(); e.hasMoreElements();)
        {
            PBased d = (PBased) e.nextElement();
            if (wsId != null && wsId.equals(d.getProperty("-1020")))
                gone.addElement(d);
        }
        for (Enumeration e = gone.elements(); e.hasMoreElements();)
            group.remove(e.nextElement());
        Object gallery = group.getProperty("WSGALLERY");
        if (gallery instanceof WorkspaceGallery && wsId != null)
            ((WorkspaceGallery) gallery).removeThumbNail(wsId.toString());
        return group.size();
    }

    /** @return Whether a workspace of the selected node's group has the name. */
    public boolean getNameDuplicate(String name)
    {
        PBasedSequence group = (selectedModel == null) ? null : getWorkspaceGroup(selectedModel, false);
        if (group == null || name == null)
            return false;
        for (Enumeration e = group.elements(); e.hasMoreElements();)
        {
            PBased d = (PBased) e.nextElement();
            Object n = d.getProperty("-1022");
            // Names are compared after resolveText, and the match is exact.
            if (n instanceof String && name.equals(NamedAttributeHelper.resolveText((String) n)))
                return true;
        }
        return false;
    }

    /*=========================================================================
     * history
     *=======================================================================*/

    /** A workspace shown: its view, node and definition. */
    private static class HistoryEntry
    {
        final String viewId;
        final PBasedModel model;
        final PBased def;

        HistoryEntry(String viewId, PBasedModel model, PBased def)
        {
            this.viewId = viewId;
            this.model = model;
            this.def = def;
        }

        String label()
        {
            // The label is the workspace name, else the node name, else the workspace id.
            Object name = def.getProperty("-1022", model.getProperty("-1022"));
            return (name == null) ? String.valueOf(def.getProperty("-1020"))
                                  : NamedAttributeHelper.resolveText(name.toString());
        }
    }

    public boolean isNavigatingByHistory()
    {
        return navigatingByHistory;
    }

    /** Shows the workspace shown before the current one. */
    public void goBack()
    {
        goBack(1);
    }

    /** Shows the workspace shown after the current one, before going back. */
    public void goForward()
    {
        goForward(1);
    }

    private void goBack(int steps)
    {
        // Too few entries, or a step count of zero or less, does nothing.
        if (backHistory.size() < steps || steps <= 0)
            return;
        HistoryEntry target = null;
        // Example: back [A, B, C], current D, goBack(2). D and then C go to the front of forward,
        // giving [C, D]. Back becomes [A], and B is shown.
        for (int i = 0; i < steps; i++)
        {
            // The workspace shown is recorded only once, on the first step.
            if (selectedModel != null && currentWorkspaceDef != null && i == 0)
                forwardHistory.insertElementAt(new HistoryEntry(getCurrentViewId(), selectedModel, currentWorkspaceDef), 0);
            target = (HistoryEntry) backHistory.remove(backHistory.size() - 1);
            if (i < steps - 1)
                forwardHistory.insertElementAt(target, 0);
        }
        showHistoryEntry(target);
    }

    private void goForward(int steps)
    {
        if (forwardHistory.size() < steps || steps <= 0)
            return;
        HistoryEntry target = null;
        // The mirror of goBack. Example: forward [E, F], current D, goForward(2). Back gains D and
        // then E, F is shown, and forward is left empty.
        for (int i = 0; i < steps; i++)
        {
            if (selectedModel != null && currentWorkspaceDef != null && i == 0)
                backHistory.addElement(new HistoryEntry(getCurrentViewId(), selectedModel, currentWorkspaceDef));
            target = (HistoryEntry) forwardHistory.remove(0);
            if (i < steps - 1)
                backHistory.addElement(target);
        }
        showHistoryEntry(target);
    }

    private void showHistoryEntry(HistoryEntry entry)
    {
        // selectWorkspace records no history while this flag is set, because the lists were
        // already moved. The flag is cleared even if showing fails.
        navigatingByHistory = true;
        try
        {
            selectWorkspace(entry.viewId, entry.model, entry.def, false, false);
        }
        finally
        {
            navigatingByHistory = false;
        }
    }

    /** Shows the workspaces to go back to, below the component. */
    public void showBackHistory(Component component, Point location)
    {
        showHistory(component, location, backHistory, true);
    }

    /** Shows the workspaces to go forward to, below the component. */
    public void showForwardHistory(Component component, Point location)
    {
        showHistory(component, location, forwardHistory, false);
    }

    private void showHistory(Component component, Point location, Vector history, final boolean back)
    {
        if (history.isEmpty() || component == null)
            return;
        JPopupMenu popup = new JPopupMenu();
        // Menu item i is i + 1 steps away. The back list shows its most recent entry first.
        int count = history.size();
        for (int i = 0; i < count; i++)
        {
            final int steps = i + 1;
            HistoryEntry e = (HistoryEntry) history.elementAt(back ? count - 1 - i : i);
            JMenuItem item = new JMenuItem(e.label());
            item.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent ev)
                {
                    if (back)
                        goBack(steps);
                    else
                        goForward(steps);
                }
            });
            popup.add(item);
        }
        popup.show(component, (location == null) ? 0 : Math.max(0, location.x + component.getHeight()),
                   (location == null) ? component.getHeight() : location.y);
    }

    /** Removes a workspace from the back history. */
    public void removeFromBackHistory(Object wsId)
    {
        removeFromHistory(backHistory, wsId);
        syncHistoryActions();
    }

    /** Removes a workspace from the forward history. */
    public void removeFromForwardHistory(Object wsId)
    {
        removeFromHistory(forwardHistory, wsId);
        syncHistoryActions();
    }

    private static void removeFromHistory(Vector history, Object wsId)
    {
        // Walks backwards so that a removal does not shift entries not yet checked.
        for (int i = history.size() - 1; i >= 0; i--)
        {
            HistoryEntry e = (HistoryEntry) history.elementAt(i);
            if (wsId != null && wsId.equals(e.def.getProperty("-1020")))
                history.removeElementAt(i);
        }
    }

    /** Enables the back and forward actions of the workspace as the history allows. */
    public void syncHistoryActions()
    {
        // Without a workspace or its dispatcher, there is nothing to enable.
        if (currentWorkspace == null || currentWorkspace.getActionDispatcher() == null)
            return;
        ActionDispatcher d = currentWorkspace.getActionDispatcher();
        setEnabled(d.getAction(WorkspaceActions.Action.BACKWARD), !backHistory.isEmpty());
        setEnabled(d.getAction(WorkspaceActions.Action.BACKWARD_LIST), !backHistory.isEmpty());
        setEnabled(d.getAction(WorkspaceActions.Action.FORWARD), !forwardHistory.isEmpty());
        setEnabled(d.getAction(WorkspaceActions.Action.FORWARD_LIST), !forwardHistory.isEmpty());
    }

    private static void setEnabled(ActionAdapter a, boolean enabled)
    {
        if (a != null)
            a.setEnabled(enabled);
    }

    /*=========================================================================
     * layout adapter
     *=======================================================================*/

    /**
     * The navigator as placed in the workspace layout: the list of the
     * user's navigator views above the tree of the current view.
     */
    private class NavigatorLayoutAdapter extends PresentationAdapter
    {
        private final JPanel panel = new JPanel(new BorderLayout());
        private final JComboBox views = new JComboBox();
        /** The actions of the current view's context (Context.getActions). */
        private final JPanel contextActions = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        /**
         * This is true while code changes the list, and the list listener then switches nothing.
         */
        private boolean filling = false;

        NavigatorLayoutAdapter()
        {
            super();
            putProperty("-5000", true);
            putProperty("-1020", "-5000");
            // The navigator's tool bar: find, done by the tree (PresentationAdapter.FIND).
            ToolBarAdapter bar = new ToolBarAdapter(appContext);
            ActionAdapter find = new ActionAdapter(treeAdapter, PresentationAdapter.FIND,
                ResString.getString("FIND"), new ImageIcon(ResImage.getImage("FIND")));
            find.setObject(treeAdapter);
            bar.addAction(find);
            JPanel north = new JPanel(new BorderLayout());
            north.add(views, BorderLayout.CENTER);
            JPanel tools = new JPanel(new BorderLayout());
            tools.add(contextActions, BorderLayout.CENTER);
            tools.add(bar.getToolBar(), BorderLayout.EAST);
            north.add(tools, BorderLayout.EAST);
            panel.add(north, BorderLayout.NORTH);
            panel.add((Component) treeAdapter.getLayoutComponent(), BorderLayout.CENTER);
            views.addItemListener(new ItemListener()
            {
                public void itemStateChanged(ItemEvent e)
                {
                    // Deselections and changes made by code are ignored, and choosing the view
                    // already shown does nothing.
                    if (filling || e.getStateChange() != ItemEvent.SELECTED)
                        return;
                    ViewItem item = (ViewItem) e.getItem();
                    if (!item.id.equals(getCurrentViewId()))
                        switchNavigator(item.id, true);
                }
            });
            refreshViews();
        }

        public Object getComponent()
        {
            return panel;
        }

        public void updateComponentFromModel(PBasedModel model)
        {
            treeAdapter.updateComponentFromModel(model);
        }

        /** Fills the list with the user's views. */
        void refreshViews()
        {
            filling = true;
            try
            {
                views.removeAllItems();
                Array assigned = (UserManager.getCurrentUser() == null) ? null
                    : UserManager.getCurrentUser().getAssignedViews();
                for (int i = 0; assigned != null && i < assigned.size(); i++)
                {
                    PBased v = (PBased) assigned.at(i);
                    views.addItem(new ViewItem((String) v.getProperty("-1020"), NamedAttributeHelper.getNAME(v)));
                }
                // The shown view stays selected after the list is refilled.
                selectView(getCurrentViewId());
            }
            finally
            {
                filling = false;
            }
        }

        void showView(final String viewId)
        {
            // Runs on the event dispatch thread, now or later.
            Runnable r = new Runnable()
            {
                public void run()
                {
                    filling = true;
                    try
                    {
                        selectView(viewId);
                    }
                    finally
                    {
                        filling = false;
                    }
                    // The context's action components replace those of the previous view. Actions
                    // that are not Components are skipped.
                    contextActions.removeAll();
                    Array items = (currentContext == null) ? null : currentContext.getActions();
                    for (int i = 0; items != null && i < items.size(); i++)
                        if (items.at(i) instanceof Component)
                            contextActions.add((Component) items.at(i));
                    contextActions.revalidate();
                    contextActions.repaint();
                }
            };
            if (SwingUtilities.isEventDispatchThread())
                r.run();
            else
                SwingUtilities.invokeLater(r);
        }

        private void selectView(String viewId)
        {
            // An id that is not in the list leaves the selection as it is.
            for (int i = 0; viewId != null && i < views.getItemCount(); i++)
            {
                if (viewId.equals(((ViewItem) views.getItemAt(i)).id))
                {
                    views.setSelectedIndex(i);
                    return;
                }
            }
        }

        void enableViews(boolean enable)
        {
            views.setEnabled(enable);
        }
    }

    /** An entry of the list of views. */
    private static class ViewItem
    {
        final String id;
        final String name;

        ViewItem(String id, String name)
        {
            // A null id becomes "", so the list listener's equals never meets null. The name falls
            // back to the id.
            this.id = (id == null) ? "" : id;
            this.name = (name == null) ? this.id : name;
        }

        public String toString()
        {
            return name;
        }
    }

    /**
     * Releases the navigator: its view context, its tree and its history.
     */
    public void cleanup()
    {
        Function f = unit.entry(entryOf.Public, "cleanup()");
        // The tree is taken out of the context before the context is cleaned up, and the tree is
        // ended after it.
        if (currentContext != null)
        {
            currentContext.removeAdapter(treeAdapter);
            currentContext.cleanup();
            currentContext = null;
        }
        treeAdapter.end();
        layoutAdapter.cleanup();
        backHistory.removeAllElements();
        forwardHistory.removeAllElements();
        bookmarkPools.clear();
        // The navigator leaves the window only after the rest is released.
        if (appContext != null)
            appContext.detachObject(this);
        currentWorkspace = null;
        selectedModel = null;
        f.exit();
    }
}
