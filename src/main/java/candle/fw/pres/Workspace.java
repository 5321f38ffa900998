package candle.fw.pres;

import candle.fw.FW_Utility;
import candle.fw.model.FactoryBased;
import candle.fw.model.InvalidObjException;
import candle.fw.model.MutablePBased;
import candle.fw.model.PBased;
import candle.fw.model.PBasedEvent;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTree;
import candle.fw.model.PropertyElement;
import candle.fw.model.SystemStateMgr;
import candle.fw.pres.adapters.FrameAdapter;
import candle.fw.pres.adapters.PanelAdapter;
import candle.fw.pres.adapters.RequestHelper;
import candle.fw.pres.adapters.SplitterAdapter;
import candle.fw.pres.adapters.WorkspaceFrame;
import candle.fw.util.AppContextBindable;
import candle.fw.util.CNPAppContext;
import candle.fw.util.CNPGlobalAppContext;
import candle.fw.util.ObjectContainer;
import candle.fw.util.Timed;
import candle.kjr.JR_Utility;
import candle.kjr.model.LinkSourcePeer;
import candle.kjr.model.WorkplacePeer;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Pair;
import com.objectspace.jgl.Sequence;
import com.objectspace.jgl.UnaryPredicate;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.BitSet;
import java.util.Enumeration;
import javax.swing.ImageIcon;

public class Workspace extends PBasedModel implements FactoryBased,WorkspaceLayoutNotifier,ActionAdapterListener,PBasedModel.Listener,Timed,WorkplacePeer,LinkSourcePeer,ObjectContainer, AppContextBindable
{
    // keeps the workspace reference of presentation adapters in step with their lifecycle
    private class ContextAdapterListener
        implements AdapterLifecycleListener
        {
            /**
             * The workspace handed to adapters when they are created.
             */
            private Workspace workspace;

            public ContextAdapterListener(Workspace ws)
            {
                this.workspace = ws;
            }

            /**
             * Gives a new PresentationAdapter this workspace. Other adapter types and null
             * adapters are ignored.
             */
            public void adapterCreated(AdapterEvent ev)
            {
                Function f = Workspace.unit.entry(entryOf.Public,"adapterCreated(AdapterEvent)");

                Adapter adapter = ev.getAdapter();

                // set workspace reference only for PresentationAdapters
                if (adapter != null && adapter instanceof PresentationAdapter)
                {
                    ((PresentationAdapter)adapter).setWorkspace(workspace);
                }

                f.exit();
            }


            /**
             * Clears the workspace reference when the adapter is destroyed, so a dead adapter
             * keeps no reference to this workspace.
             */
            public void adapterDestroyed(AdapterEvent ev)
            {
                Function f = Workspace.unit.entry(entryOf.Public,"adapterDestroyed(AdapterEvent)");

                Adapter adapter = ev.getAdapter();

                // set workspace reference only for PresentationAdapters
                if (adapter != null && adapter instanceof PresentationAdapter)
                {
                    ((PresentationAdapter)adapter).setWorkspace(null);
                }

                f.exit();
            }

        }

    /**
     * Transient fields are runtime state and are rebuilt rather than serialized with the model.
     */
    private transient WorkspaceFrame wsF              = null;
    private transient CNPAppContext appContext;
    private transient Navigator     navigator;
    private transient AdapterLayoutMgr  layoutMgr;

    private transient ContextGroup ctxGroup;
    private PBased requestDef;

    private transient AdapterLifecycleListener ctxAdapterListener;
    private transient ActionDispatcher         actionDispatcher;
    private transient WorkspaceGlassPane       wsGlassPane;
    // used for unique menu items
    private static int workspaceCounter = 0;
    public transient int workspaceID = 0;

    private transient Array componentStates = null;
    private transient Array menuStates      = null;

    public static final String copyright = "Licensed Materials-Property of Example Corp\n5724-C04\nCopyright Example Corp 1998,2021 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/Example Corp";

    // property keys specific to maximized adapter state
    private static final String MAXIMIZED_ADAPTER_ID               = "MaxAdapterId";
    private static final String MAXIMIZED_ADAPTER_LAYOUT           = "MaxAdapterLayout";
    private static final String MAXIMIZED_ADAPTER_PARENT           = "MaxAdapterParent";
    private static final String MAXIMIZED_MENU_STATE_NEW_WINDOW    = "MaxAdapterMenuNW";
    private static final String MAXIMIZED_MENU_STATE_SAVE           = "MaxAdapterMenuSave";
    private static final String MAXIMIZED_MENU_STATE_SAVE_AS        = "MaxAdapterMenuSaveAs";
    private static final String MAXIMIZED_MENU_STATE_DELETE         = "MaxAdapterMenuDelete";
    private static final String MAXIMIZED_MENU_STATE_FWD            = "MaxAdapterMenuFwd";
    private static final String MAXIMIZED_MENU_STATE_FWDLIST        = "MaxAdapterMenuFwdL";
    private static final String MAXIMIZED_MENU_STATE_BACK           = "MaxAdapterMenuBack";
    private static final String MAXIMIZED_MENU_STATE_BACKLIST       = "MaxAdapterMenuBackL";
    private static final String  AMPER                              = "&";
    private static final String  QM                                 = "?";
    private static final String  EQUALS                             = "=";

    /**
     * Shared by all workspaces. -1 means the environment property has not been read yet.
     */
    private static int workspacePostRenderDelay = -1;
    private static final int workspacePostRenderDelayDefault = 100;

    private static final Integer WORKSPACE_LEVEL_EXPECTED      = new Integer(1);
    static int MaximumWorkspaceSizeKB = 16;

    static Unit unit  = traceVariable("Workspace","Workspace");
    static Unit unit2  = traceVariable("Workspace2","Workspace2");
    static Unit unit3  = traceVariable("Workspace3","Workspace");
    static Unit unit4  = traceVariable("Workspace4","Workspace");

    private static BitSet NOT_PERSISTED;

    static
    {
        // Bit set used as the persistence flags of the "-919" tag put on context adapters during
        // initialize.
        NOT_PERSISTED = new BitSet();
        NOT_PERSISTED.set(Property.VALUE_PROPERTY);
    }

    private static final int DEFAULT_WKSP_SWITCH_DELAY = 1000;

    private static final int OTHER_TOKEN_CATEGORY = 0;
    private static final int OPERATOR_TOKEN_CATEGORY = 1;
    private static ImageIcon workspaceIcon;
    private static ImageIcon navigatorIcon;
    private static Bundle bundle;

    private static final ResourceGroup historicalNavResourceGroup;
    private static final ResourceGroup nonHistoricalNavResourceGroup;
    private static final String    historicalNavigationText;
    private static final ImageIcon searchIcon;
    private static final ImageIcon timeSearchIcon;
    private static final String    searchTooltip;

    static
    {
        bundle = ResString.get();
        // Both groups drive the same action and differ only in their resource keys ("_Off"
        // variants for historical mode). They are built once at class load.
        historicalNavResourceGroup =
            new ResourceGroup("HistoricalNavigation_Off","ToolTip_Off","HelpText_Off","SmallIcon",
                              "LargeIcon_Off","KeyCode","Mnemonic",
                              WorkspaceActions.Action.HISTORICAL_NAV_MODE_CHANGE);

        nonHistoricalNavResourceGroup =
            new ResourceGroup("HistoricalNavigation","ToolTip","HelpText","SmallIcon","LargeIcon",
                              "KeyCode","Mnemonic",WorkspaceActions.Action.HISTORICAL_NAV_MODE_CHANGE);
        historicalNavigationText = ResString.get().getString(ResCatalog.ACTION_HISTORICAL_NAV_TEXT);
        searchIcon = ResImage.getImage("SearchLctR");
        timeSearchIcon = ResImage.getImage("TimeSearchLctR");
        searchTooltip = ResString.get().getString(ResCatalog.ACTION_SEARCH_TOOLTIP);
    }

    // default column name and attribute
    private static final java.lang.String DEFAULT_COLUMN_NAME = "*DEFAULT";
    private static final java.lang.String DEFAULT_COLUMN_ATTRIBUTE = "#*DEFAULT.*DEFAULT";

    private transient PresentationAdapter parentContainer;

    public Workspace()
    {
        Function f = Workspace.unit.entry(entryOf.Public,"Workspace()");

        // Each new instance takes the next counter value as its ID. The first workspace gets 1 and
        // the third gets 3. IDs are never reused within a process.
        workspaceCounter++;
        workspaceID = workspaceCounter;

        // start the workspace switch throttler
        SwitchThrottler.make();

        if (f.isTracing(classOf.Detail))
        {
            f.print("Workspace " + workspaceID + " created ");
        }
        f.exit();
    }

    public Workspace(CNPAppContext _appContext)
    {
        Function f = Workspace.unit.entry(entryOf.Public,"Workspace(CNPAppContext)");

        workspaceCounter++;
        workspaceID = workspaceCounter;

        // establish binding between the context and this object
        _appContext.bindObject(this);

        // start the workspace switch throttler
        SwitchThrottler.make();

        if (f.isTracing(classOf.Detail))
        {
            f.print("Workspace " + workspaceID + " created for " + _appContext.getWindowName());
        }
        f.exit();
    }

    /**
     * This method sets the Workspace's properties using the supplied
     * definition. Properties set include the WorkspaceClass.
     *
     * @param def The definition used to initialize the
     *            object from.
     * @exception InvalidObjException Workspace is invalid
     */
    @Override
    public Object initialize(MutablePBased def) throws InvalidObjException
    {
        Function      f       = Workspace.unit.entry(entryOf.Public,"initialize(MutablePBased)");

        // A null definition is rejected before any property is touched.
        if (def == null)
        {
            if (f.isTracing(classOf.Error))
                f.print("Error: Specified definition is null");

            throw new java.lang.IllegalArgumentException();
        }

        // set specified properties on this object
        this.setProperties(def.getProperties());

        // and this is the Workspace class that's being initialized
        this.putProperty("-1021","candle.fw.pres.Workspace");

        // set parameters (as necessary)
        setParametersFromEnvironment();

        // update action menu items (as necessary)
        updateMenu();

        // set any title/caption
        decorateFrame();

        // add listener to track system state changes
        SystemStateMgr.addStateListener(this,
            new UnaryPredicate() {
                public boolean execute(Object eventObj) {
                    // The historical-navigation status text is refreshed on every state event
                    // while that mode is on, not only when the mode itself changes.
                    if (wsF != null && SystemStateMgr.inHistoricalNavigationMode())
                    {
                        StringBuffer hiString = new StringBuffer(historicalNavigationText);
                        hiString.append(RequestHelper.getSpanConstraintText(SystemStateMgr.getHistoricalNavigationConstraint()));
                        wsF.setStatus(hiString.toString());
                        wsF.setStatusFlyover(hiString.toString());
                    }
                    // Returns true only for the "-920" and "-918" changes. Every other event,
                    // including "-916" and "-902", returns false after it has been handled.
                    String property = (String)((PBasedEvent)eventObj).getProperty("-15030");
                    if (property != null)
                    {
                        if (property.equals("-920"))
                        {
                            handleHistoricalNavModeChange();
                            return true;
                        }
                        else if (property.equals("-918"))
                        {
                            return true;
                        }
                        else if (property.equals("-916"))
                        {
                            SwitchThrottler.End();
                        }
                        else if (property.equals("-902"))
                        {
                            // handle server avail state
                            if (SystemStateMgr.isServerAvailable())
                            {
                                // restore saved component and menu states
                                if (componentStates != null)
                                {
                                    JR_Utility.restoreComponentStates(componentStates);
                                    componentStates.clear();
                                    componentStates = null;
                                }
                                if (menuStates != null)
                                {
                                  Enumeration enum1 = menuStates.elements();
                                  while (enum1.hasMoreElements())
                                  {
                                      // Failures are swallowed per entry, so one action that
                                      // cannot be restored does not stop the rest from being
                                      // re-enabled.
                                      try
                                      {
                                            Pair pair = (Pair)enum1.nextElement();
                                            ActionAdapter action =
                                                actionDispatcher.getAction(((Integer)pair.first).intValue());
                                            action.setEnabled(((Boolean)pair.second).booleanValue());
                                      }
                                      catch (Exception ex)
                                      {
                                      }
                                  }
                                  menuStates.clear();
                                  menuStates = null;
                                }
                                // Menu enablement is recomputed after the saved flags are
                                // restored, so the current workspace properties have the last
                                // word.
                                updateMenu();
                            }
                            else  // server down
                            {
                                // With the server down, every adapter is told to update from a
                                // null model. An exception from one adapter is traced and does not
                                // stop the others.
                                Enumeration enum1 = getContextGroup().findAllAdapters();
                                while (enum1.hasMoreElements())
                                {
                                    Adapter a = (Adapter)enum1.nextElement();
                                    // call each adapter to update with null model
                                    try
                                    {
                                        a.updateComponentFromModel(null);
                                    }
                                    catch (Exception ex)
                                    {
                                        if (f.isTracing(classOf.Error))
                                        {
                                            f.print("Adapter exception during processing of ServerStateChange: " + ex);
                                            f.print("Adapter: " + a);
                                        }
                                    }
                                }

                                // disable menu and tool bar items
                                Container c = (Container)parentContainer.getComponent();
                                // The four actions are disabled and the component states captured
                                // only on the first server-down event; while componentStates is
                                // non-null, later down events keep the first snapshot instead of
                                // recording states that are already disabled.
                                if (componentStates == null)
                                {
                                    // disable server down dependent tools
                                    actionDispatcher.getAction(50).setEnabled(false);
                                    actionDispatcher.getAction(51).setEnabled(false);
                                    actionDispatcher.getAction(25).setEnabled(false);
                                    actionDispatcher.getAction(26).setEnabled(false);
                                    componentStates = JR_Utility.gatherComponentStates(c);
                                }
                                Array menuList = new Array();
                                for (int i=0; i<WorkspaceActions.Action.SERVER_DOWN_DISABLE_MENUS.length; i++)
                                {
                                    menuList.add(ResString.getString(WorkspaceActions.Action.SERVER_DOWN_DISABLE_MENUS[i]));
                                }

                                // Each listed submenu action's enabled flag is saved as an (action
                                // id, Boolean) pair before it is disabled, so the server-up branch
                                // can restore it. Ids the dispatcher does not know are skipped and
                                // not recorded.
                                if (menuStates == null)
                                {
                                    menuStates = new Array();
                                    Pair pair = null;
                                    ActionAdapter action = null;
                                    for (int i=0; i<WorkspaceActions.Action.SERVER_DOWN_DISABLE_SUBMENUS.length; i++)
                                    {
                                        if ((action = actionDispatcher.getAction(WorkspaceActions.Action.SERVER_DOWN_DISABLE_SUBMENUS[i])) != null)
                                        {
                                            pair = new Pair(new Integer(WorkspaceActions.Action.SERVER_DOWN_DISABLE_SUBMENUS[i]),
                                                action.isEnabled()? Boolean.TRUE : Boolean.FALSE);
                                            menuStates.add(pair);
                                            action.setEnabled(false);
                                        }
                                    }
                                }
                                JR_Utility.setEnabled(c,false,menuList);
                             }
                        }
                    }
                    return false;
                }
            });

         // create contexts for adapters (as necessary)
         Sequence contextList = (Sequence)getProperty("-13010");
         if (contextList != null)
         {
             ctxGroup    = new ContextGroup(appContext,this);

             wsGlassPane = new WorkspaceGlassPane();

             // add adapter lifecycle listener
             ctxAdapterListener = new ContextAdapterListener(this);
             ctxGroup.addAdapterLifecycleListener(ctxAdapterListener);

             if (f.isTracing(classOf.Detail))
                 f.print("Creating contexts");

             // inject CNP Window Name into each context def

             String cnpWindowName = appContext.getWindowName();

             // The window name is written into every context definition before the contexts are
             // built from them. With a null or empty name the definitions are left unchanged.
             if ((cnpWindowName != null) && (cnpWindowName.length() > 0))
             {

                 Enumeration enumContexts = contextList.elements();
                 if (enumContexts != null)
                 {
                     MutablePBased contextDef = null;

                     while (enumContexts.hasMoreElements())
                     {
                         contextDef = (MutablePBased)enumContexts.nextElement();
                         contextDef.putProperty("-20002", cnpWindowName);
                     }
                 }
             }
             else
             {
                 if (f.isTracing(classOf.Error))
                     f.print("CNP Window Name not defined");
             }

             // create the contexts from the context defs
             ctxGroup.createContexts(contextList);
         }
         else
             ctxGroup = null;

         // check for existence of layout definition in the workspace
         MutablePBased wrkspLayoutDef = (MutablePBased)getProperty("-4001");
         if (wrkspLayoutDef != null)
         {
             // cleanup existing graph (if any) before installation of new graph
             if (layoutMgr != null)
                 layoutMgr.cleanup();

             // build the layout graph from the workspace's layout definition
             layoutMgr = new AdapterLayoutMgr((PBasedTree)wrkspLayoutDef);

             // restore graph (handles filtered graph)
             layoutMgr.restoreGraph(this);

             if (f.isTracing(classOf.State))
             {
                 f.print("Adapter Layout after restoring layout graph from workspace definition");
                 layoutMgr.dumpGraph(layoutMgr.getGraph(),(PBased)layoutMgr.getGraph().getRootNode());
             }

             // tag all context adapters with a non-persisted property and attach them to the graph
             if (ctxGroup != null)
             {
                // One shared element is put on every context adapter. Its NOT_PERSISTED bits mark
                // the value part as not persisted.
                PropertyElement cleanProp = new PropertyElement("-919",Boolean.TRUE,Workspace.NOT_PERSISTED);
                PresentationAdapter pa    = null;
                Adapter             a;
                Enumeration enum1 = ctxGroup.findAllAdapters();
                if (enum1 != null)
                {
                    while (enum1.hasMoreElements())
                    {
                        a = (Adapter)enum1.nextElement();
                        a.putPropertyElement(cleanProp);
                        // select adapters from context that are managed by the graph
                        // and associate with the graph.
                        if (a instanceof PresentationAdapter)
                        {
                            // setAdapter returns the graph node that manages this adapter, or null
                            // when the graph does not manage it. Only managed adapters are
                            // attached to a node.
                            pa = layoutMgr.setAdapter((PresentationAdapter)a);
                            if (pa != null)
                                pa.addAdapter(a);
                        }
                    }
                }
             }
         }

         if (f.isTracing(classOf.State))
             layoutMgr.dumpGraph(layoutMgr.getGraph(),(PBased)layoutMgr.getGraph().getRootNode());

         return(f.exitFunction(this));
     }

     private void handleHistoricalNavModeChange()
     {
        Function f = Workspace.unit.entry(entryOf.Public,"handleHistoricalNavNodeChange()");

        // Entering historical mode pauses auto refresh before the refresh options are disabled.
        // Leaving it enables the options before the schedule is resumed. Action 52 gets the
        // resource group that matches the new mode.
        boolean hiNavMode = SystemStateMgr.inHistoricalNavigationMode();

        ActionAdapter action = actionDispatcher.getAction(52);
        ResourceGroup resGrp = null;
        if (hiNavMode)
        {
            // pause auto refresh
            pauseAutoRefresh();

            // disable refresh options and set status string
            enableRefreshOptions(false);
            resGrp = historicalNavResourceGroup;
            StringBuffer hiString = new StringBuffer(historicalNavigationText);
            hiString.append(RequestHelper.getSpanConstraintText(SystemStateMgr.getHistoricalNavigationConstraint()));
            wsF.setStatus(hiString.toString());
            wsF.setStatusFlyover(hiString.toString());

            action.setResourceGroup(resGrp);
        }
        else
        {
            // restore auto refresh schedule
            enableRefreshOptions(true);
            resumeAutoRefresh();

            resGrp = nonHistoricalNavResourceGroup;

            // clear status string
            wsF.setStatus("");

            action.setResourceGroup(resGrp);
        }

        // notify all adapters to refresh their content
        refreshModels(1);

        if (actionDispatcher != null)
        {
            Enumeration enum1 = actionDispatcher.getActions();
            while (enum1.hasMoreElements())
            {
                 action = (ActionAdapter)enum1.nextElement();

                 // Only visible 505 actions are toggled, and they are enabled exactly when
                 // historical mode is off. Hidden ones keep their state.
                 if (action.getAction() == 505 &&
                     action.isVisible())
                     action.setEnabled(!hiNavMode);
            }
        }
        f.exit();
    }


    public void propertyRemoved(PBasedEvent evt)
    {
    }

    /**
     * An added property is handled the same way as a changed one. Removal triggers no update.
     */
    public void propertyAdded(PBasedEvent evt)
    {
        propertyChanged(evt);
    }

    // called when properties set on workspace are updated
    public void propertyChanged(PBasedEvent evt)
    {
        // title
        decorateFrame();

        // menu items
        updateMenu();

        // update adapter tools
        updateAdapterTools();

        // update split options
        updateSplitOptionsForAuthorMode();

        // update author mode options
        updateAuthorModeOptions();
    }

    public void swapAdapters(Adapter adapter1,Adapter adapter2)
    {
        Function f = Workspace.unit.entry(entryOf.Public,"swapAdapters(Adapter,Adapter)");

        // Swapping an adapter with itself is a no-op and does not mark the workspace as changed.
        if (adapter1 == adapter2)
        {
            f.exit();
            return;
        }

        PanelAdapter tmpAdapter = new PanelAdapter();

        tmpAdapter.putProperty("-1020","PLACEHOLDER");

        // A three-step swap through a placeholder is needed: replacing adapter1 with adapter2
        // directly would put adapter2 in two places in the layout. The placeholder holds
        // adapter1's slot while adapter2's slot is refilled.
        replaceAdapter(adapter1,tmpAdapter);
        replaceAdapter(adapter2,adapter1);
        replaceAdapter(tmpAdapter,adapter2);

        setWorkspaceChanged(true);

        f.exit();
    }

    private void replaceAdapter(Adapter oldAdapter,Adapter newAdapter)
    {
        SplitterAdapter sp = (SplitterAdapter)layoutMgr.replaceAdapter(oldAdapter,newAdapter);
        // The divider position is read before the new child is added and written back after, so
        // the replacement keeps the split proportions unchanged. The node returned by the layout
        // manager is assumed to be a SplitterAdapter.
        int dividerLocation = sp.getDividerLocation();
        // pass in newAdapter to addAdapter() to ensure proper parent assignment
        sp.addAdapter(newAdapter);
        sp.setDividerLocation(dividerLocation);
    }

    private void setParametersFromEnvironment()
    {
        Function f = Workspace.unit.entry(entryOf.Public,"setParametersFromEnvironment()");

        int delay;

        // obtain the WorkspacePostRenderDelay parameter and store it here
        // for use later.

        if(workspacePostRenderDelay < 0)
        {
           final String appDelay = CNPGlobalAppContext.getProperty("cnp.workspacerender.delay");
           // property value not found, set to default
           if(appDelay == null)
           {
               if(f.isTracing(classOf.Detail))
                   f.print("cnp.workspacerender.delay not found. Using default");

               workspacePostRenderDelay = workspacePostRenderDelayDefault;
           }
           else
           {
               try
               {
                    delay = new Integer(appDelay).intValue();

                    if (delay >= 0)
                       workspacePostRenderDelay = delay;
               }
               catch(NumberFormatException e)
               {
                   if(f.isTracing(classOf.Error))
                   {
                       f.print("EXCEPTION: NumberFormatException attempting to convert WorkspacePostRenderDelay value");
                       f.print("EXCEPTION: Value specified --> "+appDelay);
                   }
               }
           }
        }

        f.exit();
    }

    public WorkspaceFrame openWorkspaceFrame()
    {
        Function f = unit.entry(entryOf.Public,"openWorkspaceFrame()");

        // create a new workspace frame
        wsF = createFrame();

        wsF.setTitle(ResString.getString("CNP"));
        wsF.setImage(ResImage.getImage("CNP_ICON"));

        Dimension d = Workplace.getWorkplace().getSize();

        Point     p = new Point();

        // A browser client keeps the frame at the origin (0,0) and does not size it. Otherwise the
        // frame takes the workplace size and is centered on the screen under the mouse, with that
        // screen's size first converted to world coordinates.
        if (!(CNPGlobalAppContext.isBrowserClient()))
        {
            GraphicsConfiguration gc = JR_Utility.getGraphicsConfigurationForCurrentMousePosition();

            Rectangle gcBound = gc.getBounds();
            Dimension deviceDim = new Dimension(gcBound.width, gcBound.height); //width and height of the device under the mouse

            Point resizedDim = DeviceMap.deviceToWorld(new Point(deviceDim.width, deviceDim.height)); //convert the device dimension to world coordinates

            Dimension framePosOnScreen = new Dimension(resizedDim.x, resizedDim.y);
            p = FW_Utility.getCenteredDialogOrigin(framePosOnScreen,d);     // centers the frame within the converted dimensions
            wsF.setSize(d);           // size the frame to the workplace size
        }

        wsF.setPosition(p);

        wsF.run();

        return (WorkspaceFrame)f.exitFunction(wsF);

    }

    /**
     * This method opens the workspace frame for the Workspace
     * and decorates it using the specified definition.
     *
     * @param pageDef  The definition used to decorate the frame.
     * @return WorkspaceFrame The opened frame.
     */
    public WorkspaceFrame openWorkspaceFrame(PBased pageDef)
    {
        Function f = unit.entry(entryOf.Public,"openWorkspaceFrame(PBased)");

        // This local shadows the field but holds the same frame, because openWorkspaceFrame()
        // assigns the field and returns it.
        WorkspaceFrame wsF = openWorkspaceFrame();

        // decorate the frame from the definition
        decorateFrame(pageDef);

        return (WorkspaceFrame)f.exitFunction(wsF);
    }

    public WorkspaceFrame openWorkspaceFrameCascaded(FrameAdapter topLevelFrameAdapter)
    {
        Function f = unit.entry(entryOf.Public,"openWorkspaceFrameCascaded(FrameAdapter)");

        // The null check comes before createFrame, so a null argument leaves the current frame
        // field untouched.
        if (topLevelFrameAdapter == null)
        {
            throw new java.lang.NullPointerException();
        }

        // create a new workspace frame
        wsF = createFrame();

        wsF.setTitle(ResString.getString("CNP"));
        wsF.setImage(ResImage.getImage("CNP_ICON"));

        wsF.setCascadeFramePosition(topLevelFrameAdapter);

        wsF.run();

        return (WorkspaceFrame)f.exitFunction(wsF);
    }
    

    /**
     * This method opens the workspace described by the given request definition,
     * creating the navigator when it does not exist yet.
     *
     * @param requestDef the RequesterDef passed to create the specified workspace.
     * @return Workspace the Workspace opened, or null if the switch could not be started
     */
    public Workspace openWorkspace(PBased requestDef)
    {
        Function f = unit.entry(entryOf.Public,"openWorkspace(PBased)");

        // need to first check whether server is available
        if (!CNPClientMgr.isWorkspaceSwitchInProgress(appContext) &&
                   !CNPClientMgr.setWorkspaceSwitchInProgress(appContext,true))
        {
            if (f.isTracing(classOf.Error))
            {
                f.print("Workspace  not done. Server Unavailable");
            }
            CNPClientMgr.recoverWorkspaceSwitch(appContext);
            return (Workspace)f.exitFunction(null);
        }

        // create the navigator only when needed
        if (this.navigator == null)
        {
            this.navigator = createNewNavigator();
        }

        // requestDef is stored before the switch so the switch and later readers see the same
        // definition. It is the one non-transient field among the workspace's runtime references.
        this.requestDef=requestDef;
        this.switchWorkspace(this.requestDef, true);

        return (Workspace)f.exitFunction(this);
    }

}
