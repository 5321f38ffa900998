package candle.fw.pres;

import candle.fw.FW_Utility;
import candle.fw.functions.FunctorMgr;
import candle.fw.model.Attribute;
import candle.fw.model.ExpressionHelper;
import candle.fw.model.FactoryBased;
import candle.fw.model.InvalidObjException;
import candle.fw.model.Link;
import candle.fw.model.MutablePBased;
import candle.fw.model.ObjectCloneHelper;
import candle.fw.model.OperationObserver;
import candle.fw.model.PBased;
import candle.fw.model.PBasedArray;
import candle.fw.model.PBasedContainer;
import candle.fw.model.PBasedEvent;
import candle.fw.model.PBasedList;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PBasedSequence;
import candle.fw.model.PBasedTree;
import candle.fw.model.PropertyContextPool;
import candle.fw.model.PropertyElement;
import candle.fw.model.PropertySet;
import candle.fw.model.RequestException;
import candle.fw.model.RequestFactory;
import candle.fw.model.SerializablePropertySet;
import candle.fw.model.SystemStateMgr;
import candle.fw.model.User;
import candle.fw.model.UserManager;
import candle.fw.pres.adapters.BrowserAdapter;
import candle.fw.pres.adapters.FrameAdapter;
import candle.fw.pres.adapters.PanelAdapter;
import candle.fw.pres.adapters.RequestHelper;
import candle.fw.pres.adapters.SplitterAdapter;
import candle.fw.pres.adapters.TreeAdapter;
import candle.fw.pres.adapters.WorkspaceFrame;
import candle.fw.pres.dialogs.HistConfigDialog;
import candle.fw.pres.dialogs.ManagedSystemListDialog;
import candle.fw.pres.dialogs.NavigatorItemPropertiesDialog;
import candle.fw.pres.dialogs.ObjectGroupDialog;
import candle.fw.pres.dialogs.QuerySelectionDialog;
import candle.fw.pres.dialogs.SituationPropertiesDialog;
import candle.fw.pres.dialogs.TimeSpanDialog;
import candle.fw.pres.dialogs.TimeSpanTimeColumn;
import candle.fw.pres.dialogs.UserAdministrationDialog;
import candle.fw.pres.dialogs.WorkspaceGalleryDialog;
import candle.fw.pres.dialogs.WorkspacePropertiesDialog;
import candle.fw.pres.wizards.LinkWizard;
import candle.fw.pres.dialogs.WorkspaceSaveDialog;
import candle.fw.pres.dialogs.WorkspaceSwitchingDialog;
import candle.fw.pres.dialogs.workflow.WorkflowEditorDialog;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwImageBundle;
import candle.fw.util.AffinityHelper;
import candle.fw.util.AppContextBindable;
import candle.fw.util.CNPAppContext;
import candle.fw.util.CNPGlobalAppContext;
import candle.fw.util.ExpressionDefinition;
import candle.fw.util.ExpressionList;
import candle.fw.util.ExpressionPredicate;
import candle.fw.util.FailedOperationException;
import candle.fw.util.ListenerEvent;
import candle.fw.util.NamedAttributeHelper;
import candle.fw.util.ObjectContainer;
import candle.fw.util.ParserErrorException;
import candle.fw.util.TEPParseEvaluator;
import candle.fw.util.Timed;
import candle.fw.util.Tree;
import candle.fw.util.parsers.ParserStack;
import candle.kjr.JR_Utility;
import candle.kjr.help.HelpManager;
import candle.kjr.model.AttributePeer;
import candle.kjr.model.ExpressionPeer;
import candle.kjr.model.FilterPeer;
import candle.kjr.model.Identifiable;
import candle.kjr.model.LinkPeer;
import candle.kjr.model.LinkSourcePeer;
import candle.kjr.model.LinkTargetPeer;
import candle.kjr.model.WorkplacePeer;
import candle.kjr.panel.CPanel;
import candle.kjr.resource.Bundle;
import candle.kjr.swing.ControlFactory;
import candle.kjr.swing.MultiLineToolTipJLabel;
import candle.kjr.swing.StatusBar;
import candle.kjr.swing.ui.HintTextField;
import candle.kjr.swing.ui.TivoliSplitPane;
import candle.kjr.trace.Function;
import candle.kjr.trace.TraceOptionsDialog;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Affinity;
import candle.kjr.util.AffinityException;
import candle.kjr.util.FixMessageFormat;
import candle.kjr.util.Latin1DocumentFilter;
import candle.kjr.util.SegmentedString;
import candle.kjr.util.SingletonManager;
import candle.kjr.util.SoundManager;
import candle.kjr.util.Typed;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.BinaryPredicate;
import com.objectspace.jgl.Pair;
import com.objectspace.jgl.SList;
import com.objectspace.jgl.Sequence;
import com.objectspace.jgl.UnaryPredicate;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.util.BitSet;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JRootPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.tree.TreePath;

/**
* A workspace is a collection of user interface components that are
* presented together. All of the components display data that is related
* because of a user request. Therefore a workspace typically relates to a
* particular user request that is executed in a particular <Term>system</Term>.
*/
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
    /**
     * The Cnp Web Client application context of this Workspace
     */
    private transient CNPAppContext appContext;
    /** Navigator for this workspace */
    private transient Navigator     navigator;
	/** The layout manager for the workspace.
	*/
    private transient AdapterLayoutMgr  layoutMgr;

    /**
     * The context group associated with this Workspace.
     */
    private transient ContextGroup ctxGroup;
    /**
     * request definition used to load the workspace
     */
    private PBased requestDef;

	/// WORKSPACE LISTENER FOR WORKSPACE-VIEWCONTEXT LIFECYCLE CHANGES
    private transient AdapterLifecycleListener ctxAdapterListener;
	/** The action dispatcher for the workspace.
	*/
    private transient ActionDispatcher         actionDispatcher;
	/// GLASS PANE
    private transient WorkspaceGlassPane       wsGlassPane;
    // used for unique menu items
    private static int workspaceCounter = 0;
    public transient int workspaceID = 0;

	/// ARRAY OF SELECTION STATES FOR CHILDREN
    private transient Array componentStates = null;
	/// ARRAY OF MENU STATES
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
    /**
     * The maximum size allowed for persisting a Workspace
     */
    static int MaximumWorkspaceSizeKB = 16;

    /**
     * Defines a private name for this class to use when tracing
     */
	static Unit unit = new Unit("Workspace", "candle.fw.pres", "1.172.2.46");

	static Unit unit2 = new Unit("Workspace.Proxy", "candle.fw.pres", "1.172.2.46"); 
	static Unit unit3 = new Unit("Workspace.Activate", "candle.fw.pres", "1.172.2.46");
	static Unit unit4 = new Unit("Workspace.SwitchThrottler", "candle.fw.pres", "1.172.2.46");

	private static java.util.BitSet NOT_PERSISTED = new java.util.BitSet();
	static
	{
		NOT_PERSISTED.set(0);

		Function _ras1 = unit.entry(entryOf.Public, "Workspace static block");
		_ras1.exit();
	}

    private static final int DEFAULT_WKSP_SWITCH_DELAY = 1000;

    private static final int OTHER_TOKEN_CATEGORY = 0;
    private static final int OPERATOR_TOKEN_CATEGORY = 1;

	/** Workspace Icon */
	private static javax.swing.ImageIcon workspaceIcon = new javax.swing.ImageIcon(candle.fw.resources.KfwImageBundle.getBundle().getImage("KFWi014"));
	private static javax.swing.ImageIcon navigatorIcon = new javax.swing.ImageIcon(candle.fw.resources.KfwImageBundle.getBundle().getImage("NAVIGATOR_ON_STATUSBAR"));

    /**
     * The bundle of localized items for this object
     */
	private static Bundle bundle = KfwBundle.getBundle();

	// Navigation resource groups. Different sets of menu actions are needed
	// depending on whether Candle is in historical mode or not.
	private static final ResourceGroup historicalNavResourceGroup = new ResourceGroup("RES_HIST_NAV_MODE");
	private static final ResourceGroup nonHistoricalNavResourceGroup = new ResourceGroup("RES_NON_HIST_NAV");

	private static final String historicalNavigationText = bundle.getString("TEXT_HIST_NAV");
	private static final javax.swing.ImageIcon searchIcon = new javax.swing.ImageIcon(candle.fw.resources.KfwImageBundle.getBundle().getImage("FIND"));
	private static final javax.swing.ImageIcon timeSearchIcon = new javax.swing.ImageIcon(candle.fw.resources.KfwImageBundle.getBundle().getImage("SITUNTIL"));
	private static final String searchTooltip = bundle.getString("TIME_SEARCH_TOOLTIP");

    // default column name and attribute
    private static final java.lang.String DEFAULT_COLUMN_NAME = "*DEFAULT";
    private static final java.lang.String DEFAULT_COLUMN_ATTRIBUTE = "#*DEFAULT.*DEFAULT";

    /**
    * The parent adapter container of this Workspace.
    */
    private transient PresentationAdapter parentContainer;

	/** A list of actions the can appear on a tool bar at runtime
	*/
	private transient ActionListDefinition toolBarDefinition;
	/** Menu associated with this Workspace
	*/
	private transient MenuDefinition menuBarDefinition;
	// *** FIELDS ADDED FOR DECOMPOSING WORKSPACE MENUS ***
	// Workspace menu definition.
	private transient MenuDefinition workspaceMenuDef;
	// Navigator menu definition
	private transient MenuDefinition navigatorMenuDef;
	// Workspace submenu definition
	private transient MenuDefinition workspaceSubmenuDef = null;
	// Menu listener for the workspace menu.
	// The menu listener is used to update the workspace menu on the menubar
	// just before the menu is selected.
	private transient MenuListener workspaceMenuListener = null;
	// Workspace menu
	private transient JMenu workspaceJMenu = null;
	//// TIME SELECTION DIALOG BOX
	private transient JDialog timeSelectionDialog = null;
	/**
	 * This starts as a key no radio button sets, while timeRangeLabel starts at the last hour
	 * label. The two agree only after the time dialog is built.
	 */
	private transient String timeRangeStr = "DEFAULT_TIMERANGE";
	private transient String timeRangeLabel = KfwBundle.getBundle().getString("TIME_SEARCH_LAST_HOUR");
	// Message bundle for the save prompt.
	private static ResourceBundle msgBundle = ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle");
	private static Bundle imageBundle = KfwImageBundle.getBundle();
	/** The PresentationAdapter contained in this workspace that currently
	* has the cursor, generally referred to as the "cursored adapter".
	*/
	private transient PresentationAdapter cursoredAdapter;
	// Workspaces listed in the workspace menu.
	private transient PBasedSequence workspaces;
	private transient Workplace wkplace;
  // Root adapter of the previous workspace, so it can be removed
  // from the link system
	private transient Adapter oldRootAdapter;
    /**
     * The propertyPool represents the pool of properties that are
     * active for this workspace.
     */
	private PropertyContextPool propertyPool;
	private SegmentedString setPropertyTargetName;
	private Typed setPropertyTargetInstance;
	private transient boolean skiprender;
	// Condition to skip restoring the workspace
	private transient boolean skiprestore;
	private transient boolean workspaceChanged = false;
    /**
     * This flag is used to specify if any adapter restore logic is still in progress.
     */
	private transient boolean restoreAdapterInProgress = false;
    /**
     * Counted by voteWorkspaceSwitchCompleted and reset to zero when a switch ends.
     */
	private transient int wsSwitchCompleted = 0;
    /**
     * Set per switch by setWorkspaceSwitchExpectedVotes; the switch ends when the count equals it.
     */
	private transient int wsSwitchExpectedVotes = 0;
  // WorkspaceLayout listener implementation
	private transient WorkspaceLayoutDispatcher workspaceLayoutDispatcher;
    /**
     * This holds the glass pane replaced by wsGlassPane while an adapter is being placed.
     */
	private transient Component glassPaneHolder;
    /**
     * This is set by PRESENTATION_ACTION (505) to the adapter type being placed.
     */
	private transient AdapterType selectAndPlaceAdapterType;
	/// SLOT IN WHICH THIS MODEL IS BEING RENDERED
	private transient Object slot;
	/// TITLE FOR THIS WORKSPACE
	private transient MultiLineToolTipJLabel title;
	/// LINK TARGET PROXIES
	private transient PBasedList linkTargets = new PBasedList();
	/**
	 * Cleaned up and released on every cleanup, full or not.
	 */
	private transient TreeAdapter potentialLinkTargetTreeAdapter;
	private transient TreeAdapter nextTermTreeAdapter;
    /**
     * links loaded with this Workspace
     */ 
	private transient PBasedList links = null;
	private transient boolean firstTime = true;

	private transient boolean forcerender = false;

	/// OBJECT CONTEXT SAVED WHEN GLASS PANE RECEIVES CONTROL
	private transient Object savedCursoredObject;
	/// ADAPTER CONTEXT SAVED WHEN GLASS PANE RECEIVES CONTROL
	private transient PresentationAdapter savedCursoredAdapter;
	/// SELECTION CONTEXT SAVED WHEN GLASS PANE RECEIVES CONTROL
	private transient com.objectspace.jgl.Sequence savedCurrentSelection;

	private transient boolean deletedWS = false;

	private transient int wsMenuItemGap = 0;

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
                                    actionDispatcher.getAction(WorkspaceActions.Action.FORWARD).setEnabled(false);
                                    actionDispatcher.getAction(WorkspaceActions.Action.FORWARD_LIST).setEnabled(false);
                                    actionDispatcher.getAction(WorkspaceActions.Action.BACKWARD).setEnabled(false);
                                    actionDispatcher.getAction(WorkspaceActions.Action.BACKWARD_LIST).setEnabled(false);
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

        ActionAdapter action = actionDispatcher.getAction(WorkspaceActions.Action.HISTORICAL_NAVIGATION);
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

                 // Only visible PRESENTATION_ACTION actions are toggled, and they are enabled exactly
                 // when historical mode is off. Hidden ones keep their state.
                 if (action.getAction() == WorkspaceActions.Action.PRESENTATION_ACTION &&
                     action.isVisible())
                     action.setEnabled(!hiNavMode);
            }
        }

        // Save and Save As follow the mode too
        updateAuthorModeOptions();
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

  /**
   * Receives the outcome of the load started by switchWorkspace, then completes or abandons the
   * switch on the event dispatch thread.
   */
  private class SwitchObserver implements candle.fw.model.OperationObserver
  {
    public void operationStatus(candle.fw.model.Operation op)
    {}

    public void operationCompleted(candle.fw.model.Operation op)
    {
      final candle.kjr.trace.Function trace = unit.entry
	(candle.kjr.trace.entryOf.Public,
	 "SwitchObserver.operationCompleted(Operation)");

      // Detaches this observer so the finished operation sends it no further callbacks.
      op.removeOperationObserver();

      // Save off the root adapter of current workspace before we lose it forever
      if (layoutMgr != null)
      {
	  // This must be read before switchWorkspace replaces the layout. Otherwise the previous root
	  // adapter can no longer be reached for removal from the link system.
	  oldRootAdapter = layoutMgr.rootAdapter();
      }

      final Object result = ((PBasedRequest)op).getResult();
      // The switch itself is queued on the event dispatch thread because it rebuilds Swing
      // components. Only the request result is captured here.
      SwingUtilities.invokeLater
	(new Runnable()
	  {
	    public void run()
	    {
	      try
	      {
		// The lock is held while the new workspace is built, so threads waiting on this
		// workspace's monitor wake at notifyAll below only once the new state is in place.
		synchronized (Workspace.this)
		{
		  PBased loadResult = (PBased)result;
		  // Compare versions
		  checkWSVersion(loadResult);
		  MutablePBased workspaceDef = null;
		  workspaceDef = (MutablePBased)
		    loadResult.getProperty("-2051");

		  // Save links
		  PBasedList linkList = new PBasedList();
		  Sequence links = (Sequence)
		    loadResult.getProperty("-10103");

		  if (trace.isTracing(candle.kjr.trace.classOf.Detail))
		  {
		    trace.print("Link list : " + links);
		  }
		  // A missing link property leaves an empty list rather than null.
		  if (links != null)
		    for (int i = 0; i < links.size(); ++i)
		      linkList.add(links.at(i));
		  Workspace.this.links = linkList;

		  Workspace ws = switchWorkspace(workspaceDef);

		  // Perform post initialization property assigns if any
		  performPropertyAssigns();

		  layoutNavigator();

		  // Workspace switching script support: save workspace build information
		  // to the currently recording script for later replay.
                  WorkspaceSwitchingManager wsMgr = WorkspaceSwitchingManager.getManager();
                  if (wsMgr != null && WorkspaceSwitchingManager.isWorkspaceSwitchingScriptRecording())
                  {
			  wsMgr.saveWorkspaceRecord(Workspace.this.getWorkspaceDetails(requestDef));
                  }

		  // When notified, allow user interaction again.
		  UIFeedbackMgr.setBackgroundBusy
		    ((Component)parentContainer.getComponent(), false);
		  Workspace.this.notifyAll();
		}
		// This runs outside the lock, after waiters have been released.
		if (ctxGroup != null)
		{
		  ctxGroup.setRequiredVoteCountForRefresh(true);
		}
		// On the event dispatch thread option 0 renders directly, so the new workspace is drawn
		// before this runnable returns.
		render(0);
	      }
	      catch (Exception e)
	      {
		if (trace.isTracing(candle.kjr.trace.classOf.Error))
		{
		  trace.print("EXCEPTION: Switching Workspace: " + e.toString());
		}
		UIFeedbackMgr.setBackgroundBusy
		  ((Component)parentContainer.getComponent(), false);
	      }
	      finally
	      {
		
		// Only cleanup the main thread request not the task thread
		if (op != null)
		  ((PBasedRequest)op).cleanup();

		// This runs after every attempt, successful or not, once the request has been cleaned up.
		JR_Utility.gc();
	      }
	    }
	  });

      trace.exit();
    }
          

    public void operationCanceled(candle.fw.model.Operation op)
    { postRequestProcessing(op); }

    public void operationFailed(candle.fw.model.Operation op)
    { postRequestProcessing(op); }
          
    private void postRequestProcessing(candle.fw.model.Operation op)
    {
      final candle.kjr.trace.Function trace = unit.entry
	(candle.kjr.trace.entryOf.Public,
	 "SwitchObserver.postRequestProcessing(Operation)");
      // Status and exception are read before cleanup() is called on the request, then copied into
      // finals for the runnable.
      Object operationStatus = op instanceof PBasedRequest
	? ((PBasedRequest)op).getOperationStatus() : null;
      Exception requestException = op instanceof PBasedRequest
	? ((PBasedRequest)op).getRequestException() : null;
      if (op instanceof PBasedRequest)
	((PBasedRequest)op).cleanup();
      final Object finalOperationStatus = operationStatus;
      final Exception finalRequestException = requestException;

      SwingUtilities.invokeLater
            (new Runnable()
		{
		  public void run()
		  {
		    UIFeedbackMgr.setBackgroundBusy((Component)parentContainer.getComponent(), false);
                    
		    // The recovery dialog appears only when the request produced no status but did record
		    // an exception. A cancel with neither just clears the busy state.
		    if (finalOperationStatus == null &&
			finalRequestException != null)
		    {
		      if (trace.isTracing(candle.kjr.trace.classOf.Error))
		      {
			trace.print
			  ("EXCEPTION: Switching Workspace: " + finalRequestException);
		      }

		      // Recover from the workspace load fail
		      int option = JOptionPane.showOptionDialog
			(WindowAdapter.getFrame((Container)parentContainer.getComponent()),
			 msgBundle.getString("WORKSPACE_LOAD_FAIL_CONFIRM_TEXT"),
			 bundle.getString("KFWy0006"),
			 JOptionPane.YES_NO_OPTION,
			 JOptionPane.QUESTION_MESSAGE,
			 null,
			 null,
			 null
			 );

		      switch (option)
			{
			case JOptionPane.YES_OPTION:
			  // Choosing yes deletes the workspace that failed to load. Choosing no, or closing
			  // the dialog, leaves it in place.
			  deleteWorkspace(true);
			  break;
			case JOptionPane.NO_OPTION:
			  break;
			}
		    }
		    // Waiters are released on every cancel or failure, even when no dialog was shown.
		    synchronized (Workspace.this)
		    {
		      Workspace.this.notifyAll();
		    }
		  }
		});

        trace.exit();
    }
  }

  /**
   * The <code>render</code> method updates the current rendering of the
   * model.
   *
   * @param renderOption a <code>int</code> value specifying the rendering
   * option.
   */
  public void render(int renderOption)
  {

    final candle.kjr.trace.Function trace = unit.entry
      (candle.kjr.trace.entryOf.Public, "render(int)");

    // Off the event dispatch thread the render is scheduled. On it, renderWorkspace runs directly
    // whatever the option, since invokeAndWait may not be called from that thread.
    if (!SwingUtilities.isEventDispatchThread())
    {
      final Runnable runnable = new Runnable()
	{public void run() {renderWorkspace();}};

      // Option 0 blocks the caller until the render has run. Any other value returns at once.
      if (renderOption == 0)
      {
	try
	{
	  if (trace.isTracing(candle.kjr.trace.classOf.Detail))
	  {
	    trace.print
	      ("Scheduling synchronous WorkspaceRender on EventQueue");
	  }
	  SwingUtilities.invokeAndWait(runnable);
	}
        catch (Exception e)
	{
	  if (trace.isTracing(candle.kjr.trace.classOf.Error))
	  {
	    trace.print
	      ("Error: Synchronous scheduling failed: " + e.toString());

	    trace.print
	      ("Scheduling asynchronous WorkspaceRender on EventQueue");
	  }
	  // If the synchronous attempt throws, for example on interrupt, the render is still queued
	  // asynchronously.
	  SwingUtilities.invokeLater(runnable);
	}
      }
      else
      {
	if (trace.isTracing(candle.kjr.trace.classOf.Detail))
	{
	  trace.print
	    ("Scheduling asynchronous WorkspaceRender on EventQueue");
	}
	SwingUtilities.invokeLater(runnable);
      }
    }
    else
    {
      if (trace.isTracing(candle.kjr.trace.classOf.Detail))
      {
	trace.print
	  ("EventDispatch is current thread. Calling WorkspaceRender directly");
      }
      renderWorkspace();
    }
    
    trace.exit();
  }

    public Workspace openWorkspace(Navigator navigator) {
        // Begin of Trace
        final candle.kjr.trace.Function trace = unit.entry(candle.kjr.trace.entryOf.Public, "openWorkspace(Navigator)");
        // End of Trace

    	if ( navigator != null ) {
            // The switch proceeds if one is already flagged in progress, and otherwise only if the
            // flag can be set. When neither holds, the switch state is recovered and null is
            // returned.
            if (CNPClientMgr.isWorkspaceSwitchInProgress(appContext) ||
                CNPClientMgr.setWorkspaceSwitchInProgress(appContext, true)) {

               //add this as frame's decoration
               decorateFrame(ResString.getString("CNP"), ResImage.getImage("CNP_ICON"));

               setNavigator( navigator );

                        // The initial request carries a tree with a single node.
                        PBasedTree objectsTree = new PBasedTree();
                        PropertySet objectsProperties = new PropertySet();
                        objectsProperties.putProperty("-1020" ,"-5000");
                        objectsTree.addNode(objectsProperties);
                        PropertySet requestProps = new PropertySet();
                        requestProps.putProperty("-4001", objectsTree);
                        switchWorkspace(requestProps);

                layoutNavigator();
            } else {
                if (trace.isTracing(candle.kjr.trace.classOf.Error)) trace.print("Workspace switch not done. Server Unavailable");
                CNPClientMgr.recoverWorkspaceSwitch(appContext);
                return (Workspace)trace.exitFunction(null);
            }

    	} else {
            // A null navigator is rejected rather than ignored.
            throw new NullPointerException();
    	}

      return (Workspace)trace.exitFunction(this);
    }

    private Object getMaximizedAdapterId(){
            // Begin of Trace
            final candle.kjr.trace.Function trace = unit.entry(candle.kjr.trace.entryOf.Public, "getMaximizedAdapterId()");
            // End of Trace
            Object maximizedAdapterId = null;

            try {
                // Look for a workspace maximized
                Workspace activeWS = this;

                // An id stored on the workspace takes precedence over one on the root adapter.
                if (activeWS.containsProperty("-10110")) {
                    maximizedAdapterId = activeWS.getProperty("-10110");
                }

                // Now, look for a ContextGroup maximized
                SplitterAdapter rootAdapter = (SplitterAdapter) layoutMgr.getGraph().getRootNode();
                if ( maximizedAdapterId == null && rootAdapter.containsProperty("-4065") ) {
                    maximizedAdapterId = rootAdapter.getProperty( "MaxAdapterId" );

                }

            } catch (Exception e) {
            }
            return (Object)trace.exitFunction(maximizedAdapterId);
    }

    private void maximize( Object maximizedAdapterId ) {
            // Begin of Trace
            final candle.kjr.trace.Function trace = unit.entry(candle.kjr.trace.entryOf.Public, "maximize(Object)");
            // End of Trace

            if (maximizedAdapterId != null) {

                MutablePBased workspaceDef = (MutablePBased)navigator.getCurrentWorkspaceDef();

                    boolean foundInContext = false;
                    // check if the adapter exists
                    Adapter adptr = null;

                    if (ctxGroup != null)
                    {
                        Enumeration contextEnum = ctxGroup.findAdapters(null);
                        while(contextEnum.hasMoreElements())
                        {
                            adptr = (Adapter)contextEnum.nextElement();
                            if (adptr.getProperty("-1020").equals(maximizedAdapterId)) {
                               foundInContext = true;
                               break;
                            }
                        }
                    }

                    // Only a matching PresentationAdapter is maximized. Other adapter types
                    // carrying the id are ignored.
                    if (foundInContext && adptr != null && adptr instanceof PresentationAdapter) {

                    	maximizeAdapter((PresentationAdapter)adptr);
                    }
            }

            trace.exit();
    }

    public Workspace switchWorkspace( PBased workspaceOptions, boolean buildRequest ) {
        // Begin of Trace
        final candle.kjr.trace.Function trace = unit.entry(candle.kjr.trace.entryOf.Public, "switchWorkspace(PBased,boolean)");
        // End of Trace

    	if (workspaceOptions != null) {

            if (CNPClientMgr.isWorkspaceSwitchInProgress(appContext) ||
                CNPClientMgr.setWorkspaceSwitchInProgress(appContext, true)) {

                // If the workspace has either been saved or deleted since the time is
                // was loaded (i.e. loaded into memory), don't bother to try to save
                // this workspace as a thumbnail.
                if (workspaceChanged == false && deletedWS == false) {

                    // If the thumbnail hasn't been found, try to save a thumbnail for
                    // this workspace
                    if (isThumbNailFound() == false)
                    {
                        saveThumbNail();
                    }

                }

                // Cleared so the next switch considers a thumbnail again.
                deletedWS = false; // reset

                if ( buildRequest ) {
                    requestDef = buildRequestDef( workspaceOptions );
                }
                else {
                    requestDef = workspaceOptions;
                }

                // The current workspace is cleared before the load request is issued.
                cleanup(false);

                PropertySet options = new PropertySet();

                // The load filter starts from the installed products' affinity and is narrowed by
                // the current user's.
                Affinity workspaceAffinity = AffinityHelper.getCombinedAffinityForInstalledProducts();

                // and with current user
                User currentUser = UserManager.getCurrentUser();
                if (currentUser != null) {
                    Object userAffinityObj = currentUser.getProperty("-1032");
                    if (userAffinityObj != null) {
                        // convert value to Affinity object if its an Array or a String
                        try {
                            // A user value that is neither a String nor an Array narrows by an
                            // empty affinity.
                            Affinity userAffinity = new Affinity("");

                            if (userAffinityObj instanceof String) {
                                userAffinity = new Affinity(userAffinityObj.toString());
                            } else if (userAffinityObj instanceof Array) {
                                userAffinity = new Affinity((Array)userAffinityObj);
                            }
                            workspaceAffinity.and(userAffinity);
                        }
                        catch (AffinityException ex) {
                            // On a parse failure the products' affinity is used unchanged.
                            if (trace.isTracing(candle.kjr.trace.classOf.Error)) {
                                trace.print("Unable to parse user affinity: " + userAffinityObj.toString());
                            }
                        }
                    }
                }

                // relax to all versions and features
                workspaceAffinity.setAllVersions();
                workspaceAffinity.setAllFeatures();

                Array keys = null;

                // A combined affinity is sent as an Array holding one key per part. A single
                // affinity is sent as its string form.
                if (Affinity.isCombined(workspaceAffinity)) {
                    keys = new Array();
                    Array affs = Affinity.getAffinities(workspaceAffinity);
                    Enumeration enums = affs.elements();
                    while (enums.hasMoreElements()) {
                        keys.add(Affinity.stringAsKey(enums.nextElement().toString()));

                    }
                }

                if (keys != null) {
                    options.putProperty("-2083", keys);
                } else {
                    options.putProperty("-2083", workspaceAffinity.toString());
                }

                // The load is asynchronous. The new workspace is built when SwitchObserver is told
                // the operation completed.
                loadWorkspace( requestDef, new SwitchObserver(), 1, options, true );

                ActionAdapter addDimension = actionDispatcher.getAction( 355 );

                        if ( addDimension != null ) {
                    addDimension.setEnabled(true);
                }
            } else {
                if (trace.isTracing(candle.kjr.trace.classOf.Error)) trace.print("Workspace switch not done. Server Unavailable");
                CNPClientMgr.recoverWorkspaceSwitch(appContext);
                return (Workspace)trace.exitFunction(null);
            }

        }
        else {
                // Null options throw instead of returning null.
                throw new NullPointerException();
        }

        return (Workspace)trace.exitFunction(this);
    }

    /**
     *  This method is used during the live switching the Workspace,
     * and it is called from within the Thread </code>runnable</code>
     * created within.
     */
    private Workspace switchWorkspace( MutablePBased workspaceDef )
    {
        // Begin of Trace
        final candle.kjr.trace.Function trace = unit.entry(candle.kjr.trace.entryOf.Private, "switchWorkspace(MutablePBased)");
        // End of Trace
        Workspace ws = null;

        if (CNPClientMgr.isWorkspaceSwitchInProgress(appContext) ||
            CNPClientMgr.setWorkspaceSwitchInProgress(appContext, true)) {

            try
                {
                    // Any exception during initialization is traced and swallowed, so callers get
                    // null.
                    ws = (Workspace)this.initialize(workspaceDef);
                }
                catch (Exception e)
                {
                    if (trace.isTracing(candle.kjr.trace.classOf.Error))
                    {
                        trace.print("EXCEPTION: Initializing Workspace: " + e.toString());

                        if (workspaceDef != null)
                            trace.print("WorkspaceDef: " + workspaceDef.toString());
                    }
                }
        } else {
            if (trace.isTracing(candle.kjr.trace.classOf.Error)) trace.print("Workspace switch not done. Server Unavailable");
            CNPClientMgr.recoverWorkspaceSwitch(appContext);
            return (Workspace)trace.exitFunction(ws);
        }

        return (Workspace)trace.exitFunction(ws);
    }

    /**
     * Performs the property assigns of the workspace confuration.
     */
    private void performPropertyAssigns()
    {
      Function trace = unit.entry
	(candle.kjr.trace.entryOf.Public, "performPropertyAssigns()");

      // Applies the assigns held in the "PROPERTY_ASSIGNS" context of the
      // pool's current frame.
      if (propertyPool != null)
	{
	  // Only the pool's current frame is searched, and only the first context named
	  // PROPERTY_ASSIGNS is applied.
	  SList frame = new SList();
          propertyPool.peekFrame(frame);
	  if (!frame.isEmpty())
	    {
	      PBasedList newAssignList = null;
	      for (Enumeration a = frame.elements(); a.hasMoreElements();)
		{
                  candle.fw.model.PropertyContextPool.PropertyContext cxt =
                    (candle.fw.model.PropertyContextPool.PropertyContext)
                    a.nextElement();

                  if (cxt.getName().equals("PROPERTY_ASSIGNS"))
                    {
                      newAssignList = (PBasedList)cxt.getProperties();
                      break;
                    }
                }
	      if (newAssignList != null)
		{
		  for (PBasedContainer.Iterator i = newAssignList.begin();
		       i.hasMoreElements();)
		    {
		      // Each pair holds a property path and its text. Named attributes in the text are
		      // resolved before it is assigned.
		      Pair pair = (Pair)i.nextElement();
		      String value = NamedAttributeHelper.resolveText
			((String)pair.second);
		      setProperty((String)pair.first,value);
		    }
		}
	    }
	}

      trace.exit();
    }

    /**
     * Sets the property specified.
     */
    public void setProperty(String propertyPath, String value)
    {
      Function trace = unit.entry
	(entryOf.Public, "setProperty()");

      // A null path or value is ignored.
      if (propertyPath == null || value == null)
	{
	  trace.exit(); return;
	}

      Object o;

      o = value;
      // Value can contain a macro
      // If we can resolve the macro, do it.

      SegmentedString path = new SegmentedString(propertyPath);

      // The last segment names the property. The remaining segments locate the target object.
      String propertyName = path.popBack();
      // The last resolved target is cached by path, so repeated assigns to one object skip the
      // lookup. A failed lookup clears the cache, so the next call looks again.
      if (path.equals(setPropertyTargetName) == false)
	{
	  setPropertyTargetInstance = (Typed)this.getObject(path);
	  setPropertyTargetName = null;
	  if (setPropertyTargetInstance != null)
	    setPropertyTargetName = path;
	}

      // When no target is found the assignment is silently dropped.
      if (setPropertyTargetInstance != null)
	{
	  if (propertyPool != null)
	    try
	      {
		// A pool expression replaces the value only when it evaluates to non-null. On error the
		// raw string is kept.
		Object resolved = propertyPool.evaluate(value);
		if (resolved != null)
		  o = resolved;
	      }
	    catch (Exception e) {}

	  // drop a "type:" prefix from the property name
	  int colonpos = propertyName.indexOf(':');
	  // Only text up to the first colon is removed, so "int:width" becomes "width".
	  if (colonpos != -1)
	    propertyName = propertyName.substring(colonpos+1);
	
	  ObjectTypeMgr.setProperty
	    (setPropertyTargetInstance, propertyName, o);
	}
      
      trace.exit();
    }

    /**
     * Implementation of ObjectContainer Interface
     */
    public Tree getObjects()
    {
      Function trace = unit.entry
	(entryOf.Public, "getObjects()");

      PBasedTree objectsTree = new PBasedTree();

      PropertySet options = new PropertySet();
      options.putProperty("-1021", options.getClass().getName());
      options.putProperty("-1021A", "kfw.CtxPoolRoot");

      getObjects(objectsTree,options);

      return (Tree)trace.exitFunction(objectsTree);
    }

    public void getObjects(Tree collector, Object cOptions)
    {
      Function trace = unit.entry
	(entryOf.Public, "getObjects(Tree,Object)");

      trace.exit();
    }

    public Object getObject(Object id)
    {
      Function trace = unit.entry(entryOf.Public, "getObject(Object)");

      candle.fw.model.PBasedModel object = null;

      // Without a context group no object can be found.
      if (ctxGroup == null)
	{
	  return trace.exitFunction(object);
	}

      SegmentedString ss = null;

      // Ids other than String or SegmentedString are refused with an exception.
      if (id instanceof SegmentedString)
	ss = (SegmentedString)id;
      else if (id instanceof String)
	ss = new SegmentedString((String)id);
      else
	throw new NullPointerException
	  ("Object id is of unsupported type: " + id.getClass().toString());

      String first = ss.popFront(); // -13010/-13021

      // The first segment selects the kind. "-13010" names a context, and "-13021" an adapter
      // matched by the string form of its "-1020" property. Any other first segment yields null.
      if (first.equals("-13010"))
	{
	  first = ss.popFront();
	  object = ctxGroup.getContext(first);
	}
      else if (first.equals("-13021"))
	{
	  first = ss.popFront();
	  candle.fw.pres.Adapter result = null;
	  if (ctxGroup != null)
	    for (Enumeration e = ctxGroup.findAdapters(null);
		 e.hasMoreElements();)
	      {
		result = (candle.fw.pres.Adapter)e.nextElement();
		if (result.getProperty
		    ("-1020").toString().equals
		    (first) == true)
		  {object = result; break;}
	      }
	}

      return trace.exitFunction(object);
    }
  
  /**
   * The dispatcher is created when the first listener is added.
   */
  public void addWorkspaceLayoutListener(WorkspaceLayoutListener listener)
  {
    if (workspaceLayoutDispatcher == null)
      workspaceLayoutDispatcher = new WorkspaceLayoutDispatcher();

    workspaceLayoutDispatcher.addListener(listener);
  }

  /**
   * Remove, suspend and resume do nothing until a listener has been added.
   */
  public void removeWorkspaceLayoutListener(WorkspaceLayoutListener listener)
  {
    if (workspaceLayoutDispatcher != null)
      workspaceLayoutDispatcher.removeListener(listener);
  }

  // Listener methods

  public void suspendListenerNotification()
  {
    if (workspaceLayoutDispatcher != null)
      workspaceLayoutDispatcher.suspend();
  }

  public void resumeListenerNotification()
  {
    if (workspaceLayoutDispatcher != null)
      workspaceLayoutDispatcher.resume();
  }
    
    
    /**
     * Returns true if this is the first time rendering of this workspace during the session.
     * @return boolean true if this is the first time this workspace has been rendered
     */
    public boolean isFirstTimeRendering() {
        // renderWorkspace clears this only on browser clients.
        return firstTime;
    }

    
    /**
     * force a workspace rendering
     * @param render true to force the next rendering
     */
    public void forceWorkspaceRender(boolean render) {
        // Read and cleared by the next browser-client pass of renderWorkspace.
        forcerender = render;
    }


    private void updateRestoreButtonArea() {
        Object seg = null;
        Function fn = unit.entry(entryOf.Public, "updateRestoreButtonArea()");


        try {
            // The restore button area is shown exactly while the workspace carries -10111, the
            // hidden-navigator marker; any failure here leaves the area as it was.
            if(containsProperty("-10111")) {
                if(wsF != null && !wsF.isRestoreButtonVisible()) {
                    wsF.createRestoreButtonArea();
                }
            }
            else {
                if(wsF != null && wsF.isRestoreButtonVisible()) {
                    wsF.removeRestoreButtonArea();
                }
            }
        }
        catch(Exception e) {
        }


        fn.exit();
        return;
    }

    private void renderWorkspace() {
        Object seg = null;
        Function fn = unit.entry(entryOf.Public, "renderWorkspace()");      
        
        
        if(fn.isTracing(classOf.Detail)) {
            fn.print("Render Workspace for CNP Applet " + appContext.getAppletID());
        }      
       


        
        skiprender = false;
        if(CNPGlobalAppContext.isBrowserClient()) {
            String targetURL = appContext.getSearchableURL().trim();

            if(targetURL != null && targetURL.length() != 0) {

                String  currentURL = createSearchableURL(requestDef).trim();
                String  initialTargetURL = targetURL;

                if(currentURL != null && currentURL.length() != 0) {
                    // Rendering goes ahead only when this workspace's searchable URL equals the
                    // applet's target URL, or when forceWorkspaceRender asked for it; a mismatch
                    // or an empty URL skips it.
                    if(targetURL.equals(currentURL) || forcerender) {
                        if(fn.isTracing(classOf.Detail)) {
                            fn.print("Target  URL: '" + targetURL + "'");
                            fn.print("Current URL: '" + currentURL + "'");
                            fn.print("Current URL matches Target URL. Enable rendering");
                        }                            
                    }
                    else {

                        skiprender = true;

                        if(fn.isTracing(classOf.Detail)) {
                            fn.print("Target  URL: '" + targetURL + "'");
                            fn.print("Current URL: '" + currentURL + "'");
                            fn.print("Current URL does not match Target URL. Skip rendering");
                        }                            

                    }
                }
                else {
                    skiprender = true;

                    if(fn.isTracing(classOf.Detail)) {
                        fn.print("Current URL is null or empty. Skip rendering");
                    }
                }
            }
            else {
                skiprender = true;

                if(fn.isTracing(classOf.Detail)) {
                    fn.print("Target URL is null or empty. Skip rendering");
                }
            }
            
            // Both flags are cleared after every browser-client check, so a forced render applies
            // to one pass only.
            firstTime = false;
            forcerender = false;            
        }


        // With no container or layout manager nothing is torn down or rendered, and
        // renderWorkspaceComplete is not called, so no activation follows.
        if (parentContainer == null || layoutMgr == null)
        {
            if(fn.isTracing(classOf.Detail)) {
                fn.print("Parent container or AdapterLayoutMgr is null. Skip rendering");
            }
        }
        else
        if(skiprender) {

            // The navigator adapter is kept across layouts, so only a non-navigator root tree is
            // torn down.
            if(oldRootAdapter != null && !((PresentationAdapter)oldRootAdapter).isNavigator()) { 
                ((PresentationAdapter)oldRootAdapter).removeAndEndAllAdapters();
                // need to remove and then end the RootAdapter - in that order
                parentContainer.removeAdapter(oldRootAdapter);
                oldRootAdapter.end();
                oldRootAdapter = null;

                if(fn.isTracing(classOf.Detail)) {
                    fn.print("Completed Workspace oldRootAdapter tree clean-up");
                }                              
            }
            else {
                if(fn.isTracing(classOf.Detail)) {
                    fn.print("Null RootAdapter or RootAdapter is Navigator. Workspace adapter tree clean-up skipped");
                }                              
            }



            // Even when nothing is shown, the searchable URL is published and the models are
            // restored, so the workspace state stays current.
            createAndPublishSearchableURL(requestDef);

            if(ctxGroup != null) {
                ctxGroup.initializeWorkspaceSwitchVoting(requestDef);
                ctxGroup.restoreModels(requestDef, propertyPool, 1);
            }

            // Models were already restored above, so the next activateWorkspace must not restore
            // them again. The flag stays set until activateWorkspace runs and clears it.
            skiprestore = true;
        }
        else {
            try
            {
                // Set before tear-down and cleared in the finally block below.
                UIFeedbackMgr.setForegroundBusy((Component)parentContainer.getComponent(), true, false, false);

                if(oldRootAdapter != null && !((PresentationAdapter)oldRootAdapter).isNavigator()) { 
                    ((PresentationAdapter)oldRootAdapter).removeAndEndAllAdapters();
                    // need to remove and then end the RootAdapter - in that order
                    parentContainer.removeAdapter(oldRootAdapter);
                    oldRootAdapter.end();
                    oldRootAdapter = null;

                    if(fn.isTracing(classOf.Detail)) {
                        fn.print("Completed Workspace oldRootAdapter tree clean-up");
                    }                              
                }
                else {
                    if(fn.isTracing(classOf.Detail)) {
                        fn.print("Null RootAdapter or RootAdapter is Navigator. Workspace adapter tree clean-up skipped");
                    }                              
                }

                          
  
                /**
                 * Add the navigator that remains from the prior layout into the component tree
                 */
                {
                    PropertySet selectiveProperties = new PropertySet();
                    PresentationAdapter parentAdapter = null;
                    PresentationAdapter curAdapter = null;
                    PBasedTree graph = layoutMgr.getGraph(); 
	
                    if(fn.isTracing(classOf.Error)) {
                        if (null == graph)
                        {
                            fn.print("Layout graph not found");
                        }
                    }

                    // The navigator layout adapter is the graph node whose -1020 property is
                    // "-5000"; it is re-attached to its parent before the new root is added.
                    selectiveProperties.putProperty("-1020", "-5000");
                    curAdapter = (PresentationAdapter)graph.findFirstNode(selectiveProperties);
                    if (null == curAdapter)
                    {
                        if(fn.isTracing(classOf.Error)) {                                       
                            fn.print("Navigator Adapter not found. Not adding Navigator LayoutAdapter back into component tree");
                        }
                    }
                    else
                    {
                        parentAdapter = (PresentationAdapter)graph.getParentNode(curAdapter);                                   
                        if (null == parentAdapter)
                        {
                            if(fn.isTracing(classOf.Error)) {                                       
                                fn.print("Navigator parent Adapter not found. Not adding Navigator LayoutAdapter back into component tree");
                            }
                        }                                           
                        if (null != parentAdapter)
                        {
                            parentAdapter.addAdapter(curAdapter);
                            if(fn.isTracing(classOf.Detail)) {                                       
                                fn.print("Added Navigator LayoutAdapter back into component tree");
                            }
                        }
                    }				
                }
                seg=null;

                // The root adapter must be in the container before it lays itself out; the AWT
                // layout, invalidate, validate and repaint then bring the component tree up to
                // date.
                parentContainer.addAdapter(layoutMgr.rootAdapter()); 
                layoutMgr.rootAdapter().layout(true);

                Component containerComponent = (Component)parentContainer.getContainerComponent();
                containerComponent.doLayout();
                containerComponent.invalidate();
                containerComponent.validate();
                containerComponent.repaint();

                if(fn.isTracing(classOf.Detail)) {
                    fn.print("Component tree layout completed");
                }


                // SHOW_NAVIGATOR is enabled on every render and marked selected whenever the
                // navigator is shown.
                ActionAdapter aa = actionDispatcher.getAction(WorkspaceActions.Action.SHOW_NAVIGATOR);

                if (null != aa && !aa.isEnabled())
                {
                }
                aa.setEnabled(true);

                // The -10111 property on the workspace marks the navigator as hidden. If the
                // workspace lacks it but the navigator's layout adapter still has it, the
                // navigator is restored.
                if(containsProperty("-10111"))
                {
                    // Navigator is hidden
                    hideNavigator();
                }
                else
                {
                    if(navigator.getLayoutAdapter().containsProperty("-10111"))
                    {
                        restoreNavigator();
                    }
                    if (aa != null && !aa.isSelected())
                    {		
                        aa.setSelected(true);
                    }						
                }  	

                updateRestoreButtonArea();

                seg=null;
                // A maximized name, if any, is applied again to the new layout.
                Object maxname = getMaximizedAdapterId();
                if (maxname != null)
                    maximize(maxname);

                updateMenu();

                // Reset the workspace changed flag
                setWorkspaceChanged(false);	
            }
            catch (Exception e)
            {
                if (fn.isTracing(classOf.Error)) {
                    fn.print("EXCEPTION: Rendering workspace: ");
                    fn.print(e, true);
                }
            }
            finally 
            {
                // This runs even after a rendering exception, so activation is always scheduled
                // and the busy indicator is always cleared, after activation has been scheduled.
                KeyboardFocusManager fm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
                if (fm != null)
                {
                    fm.upFocusCycle();
                }

                renderWorkspaceComplete();
                UIFeedbackMgr.setForegroundBusy((Component)parentContainer.getComponent(), false, false, false);
            }
        }

        fn.exit();
        return;
    }


   
        
    private void renderWorkspaceComplete() {
        Object seg = null;
        Function fn = unit.entry(entryOf.Public, "renderWorkspaceComplete()");


        if(CNPGlobalAppContext.systemOutEnabled) 
            System.out.println("WorkspaceRender Complete " + appContext.getAppletID());



        if(CNPGlobalAppContext.isBrowserClient()) {
            // switch to the content pane once the workspace is rendered
            CNPClientMgr.switchContentPane(appContext);
        }

        // Final copies for the anonymous classes below; the sleep thread and the runnable read
        // these instead of the fields.
        final Workspace thisWS = this;
        final CNPAppContext appCtx = appContext;
        final Unit unitThread = unit;


        Runnable activateWS =  new Runnable(){
                public void run() {
                    activateWorkspace(thisWS, appCtx);
                }
        };


        if(fn.isTracing(classOf.Detail)) {
            fn.print("WorkspacePostRender AdapterRefreshAndActivate delay: " + workspacePostRenderDelay + " ms");

        }


        // Thread to create an asynchronous delay away from the AWT EventDispatch thread
        final Thread thread = new Thread(){
            public void run(){
                Function fnThread = unitThread.entry(entryOf.Public, "renderWorkspaceComplete.run()");

                
                try
                {
                    // With the delay still at its initial -1, Thread.sleep throws
                    // IllegalArgumentException; the catch below absorbs it and activation is
                    // queued without waiting.
                    Thread.sleep(workspacePostRenderDelay);
                }
                catch(Exception e)
                {
                    if(fnThread.isTracing(classOf.Error)) {
                        fnThread.print("Warning: WorkspacePostRenderDelay interrupted: " + e.toString());
                    }
                }
                

                // activate workspace events need to be in AWT EventDispatcher
                SwingUtilities.invokeLater(activateWS);      

                fnThread.exit();
            }
        };

        thread.start();
            
        

        fn.exit(); 
        return;
    }



    private void activateWorkspace(Workspace ws, CNPAppContext appCtx) {
        Object seg=null;
        Function fn = unit3.entry(entryOf.Public, "activateWorkspace()");      
        ContextGroup cg = ws.getContextGroup();


        // Without a context group no votes can arrive, so the switch is ended directly instead of
        // waiting for workspaceSwitchCompleted.
        if(cg == null) {
            // No ContextGroup to vote

            if(fn.isTracing(classOf.Error)) {
                fn.print("Workspace ContextGroup is null for CNP Applet " + appCtx.getAppletID());
            }

            wsSwitchCompleted = 0;

            CNPClientMgr.setWorkspaceSwitchInProgress(appCtx, false);
        }
        else {

            if(fn.isTracing(classOf.Detail)) {
                if(skiprestore)
                    fn.print("ContextGroup ModelRestore skipped");
                else
                    fn.print("ContextGroup ModelRestore will be done");
            }

            try {
                if(cg != null) {
                    // Voting is set up here only when renderWorkspace has not already done it in
                    // its skip-render branch.
                    if(!skiprestore) {
                        cg.initializeWorkspaceSwitchVoting(requestDef);		                       
                    }

                    cg.refreshAndActivateAdapters();

                    if(!skiprestore) {
                        final PBased def = requestDef;
                        final PropertyContextPool pool = propertyPool;                
                        final ContextGroup grp = ws.getContextGroup();

                        // The model restore runs on a later event-dispatch turn, after
                        // refreshAndActivateAdapters has returned. Listeners are told about the
                        // rendered layout and the vote is cast only after the restore.
                        SwingUtilities.invokeLater(new Runnable(){
                                public void run() {
                                    grp.restoreModels(def, pool, 1); 

                                    WorkspaceLayoutDispatcher wld = ws.getLayoutDispatcher();
                        
                                    // Deliver event to WorkspaceLayout listeners
                                    if(wld != null && wld.listenerCount() > 0) {
                                        wld.workspaceLayoutRendered(new ListenerEvent(ws));
                                    }
                                  
                                    voteWorkspaceSwitchCompleted(ws);
                                }
                            });       
                    }
                    else {
                        WorkspaceLayoutDispatcher wld = getLayoutDispatcher();
                        
                        // Deliver event to WorkspaceLayout listeners
                        if(wld != null && wld.listenerCount() > 0) {
                            wld.workspaceLayoutRendered(new ListenerEvent(ws));
                        }
                                                  
                        voteWorkspaceSwitchCompleted(ws);                           
                    }
                }
            }
            catch(Exception e) {
                if(fn.isTracing(classOf.Error)) {
                    fn.print("EXCEPTION. During ContextGroup processing: " + e.toString());
                }

                // since exception occurred, no other votes - vote now!
                cg.voteContextGroupRealized(null);
            }
        }

        // Cleared on every exit so the next activation restores models again, unless a skip-render
        // pass sets it first.
        skiprestore = false;

        fn.exit();

        return;
    }


    /**
     * Synchronized caller allows to store number of votes calls
     * @param voter object
     */
    public synchronized void voteWorkspaceSwitchCompleted(Object voter) {      
        boolean match_found = false;
        Object seg=null;
        Function fn = unit.entry(entryOf.Public, "voteWorkspaceSwitchCompleted()");


        if(voter == null) {

            if(fn.isTracing(classOf.Detail)) {
                fn.print("Input voter object is null. Vote skipped");
            }

            fn.exit();
            return;
        }


        if(fn.isTracing(classOf.Detail)) {
            fn.print("Vote received from " + voter.getClass().getName());
        }


        // Only votes from this workspace, its own context group or its own navigator are counted;
        // any other voter is traced and ignored.
        if(voter instanceof ContextGroup) {
            ContextGroup cg = (ContextGroup)voter;

            if(cg == getContextGroup()) {
                match_found = true;
            }
        }
        else if(voter instanceof Workspace) {
            Workspace ws = (Workspace)voter;
            if(ws == this) {
                match_found = true;
            }
        }
        else if(voter instanceof Navigator) {
            Navigator nv = (Navigator)voter;

            if(navigator == nv) {
                match_found = true;
            }
        }


        if(match_found) {
            wsSwitchCompleted++;        

            if(fn.isTracing(classOf.Detail)) {
                fn.print("New WorkspaceSwitchCompleted count: " + wsSwitchCompleted + " Expected count: " + wsSwitchExpectedVotes);
            }


            // Completion is queued only when the count equals the expected number exactly, so a
            // vote past that number never triggers it again until workspaceSwitchCompleted resets
            // the count. With 3 expected votes (workspace, context group, navigator), the third
            // matching vote queues it; with 0 expected it never fires, since the first vote
            // already makes the count 1.
            if(wsSwitchCompleted == wsSwitchExpectedVotes) {       
                if(fn.isTracing(classOf.Detail)) {
                    fn.print("Queueing WorkspaceSwitchCompleted on EventDispatch");
                }

                Runnable switchTask = new Runnable() {
                        public void run() {
                            workspaceSwitchCompleted();
                        }
                    };

                try {
                    // workspaceSwitchCompleted runs later on the event-dispatch thread, not within
                    // this lock.
                    SwingUtilities.invokeLater(switchTask);
                }
                catch(Exception e) {
                    if(fn.isTracing(classOf.Error)) {
                        fn.print("EXCEPTION: Scheduling WorkspaceSwitchCompleted: " + e.toString());                                    
                    }
                }                
            }
        }


        fn.exit();

        return;
    }


    /** WorkspaceSwitchCompleted
     * Ends the workspace switch: re-enables view switching and starts or stops auto refresh.
     */
    public void workspaceSwitchCompleted() {
        Object seg=null;
        Function fn = unit.entry(entryOf.Public, "workspaceSwitchCompleted()");
        // The vote count is reset here, not in the voting method, so votes for the next switch
        // start from zero.
        wsSwitchCompleted = 0;

        CNPClientMgr.setWorkspaceSwitchInProgress(appContext, false);
       
        

        if(fn.isTracing(classOf.Detail)) {
            fn.print("*** WORKSPACE SWITCH ENDING **** " + NamedAttributeHelper.getNAME(this));
        }



        // Allow switching views
        CNPClientMgr.getNavigator(appContext).enableNonSelectedViews(true);

 
        startStopAutoRefresh();
      

        // Symbol keeping on the property pool ends together with the workspace switch.
        propertyPool.setTepKeepSymbols(false);




        fn.exit();
        return;
    }   


    /** start or stop autoRefresh
     */
    public void startStopAutoRefresh() {
        Object seg=null;
        Function fn = unit.entry(entryOf.Public, "startStopAutoRefresh()");      

        Number refreshInterval = (Number)getProperty("-2021");

        // Only a positive -2021 interval starts auto refresh; null, zero or a negative value stops
        // it.
        if(refreshInterval != null && refreshInterval.longValue() > 0) {
            startAutoRefresh(refreshInterval.longValue());
        }
        else {
            stopAutoRefresh();
        }

        fn.exit();

        return;   	   	   
    }

    /**
     * Set the number of votes required in order to allow workspace switch to end
     * @param number of votes
     */
    public synchronized void setWorkspaceSwitchExpectedVotes(int numberOfVotes) {
        Object seg=null;
        Function fn = unit.entry(entryOf.Public, "setWorkspaceSwitchExpectedVotes()");      


        if(fn.isTracing(classOf.Detail)) {
            fn.print("Expected number of votes to end WorkspaceSwitch: " + numberOfVotes);
        }                


        wsSwitchExpectedVotes = numberOfVotes;


        fn.exit();
        return;
    }




    /** loadWorkspace executes a WORKSPACE inquire which retrieves the requested workspace. 
      * @param Workspace request definition
      * @param OperationObserver the observer for this request
      * @param int Transaction timeout to be associated with this request
      * @param PBased additional request constraints
      * @param boolean true to also load the links of the workspace
      * @return MutablePBased new workspace
      */
    private MutablePBased loadWorkspace(PBased requestDef, 
                                        OperationObserver observer, 
                                        int transactionTimeout, 
                                        PBased requestOptions, 
                                        boolean linksRequested) throws FailedOperationException {
        Object seg=null;
        PBasedRequest request = null;
        Function fn = unit.entry(entryOf.Public, "loadWorkspace(PBased,OperationObserver,int)");
        MutablePBased workspace = null; 
        PBased resp;

        if(fn.isTracing(classOf.Detail)) {
            fn.print("RequestDef: " + requestDef.toString()); 
        }    




        try {
            UIFeedbackMgr.setBackgroundBusy((Component)parentContainer.getComponent(), true);

            // The request name is the -2002 property, or -1021 when -2002 is absent; -1020 is
            // passed as the second key.
            request = RequestFactory.makeRequest("WORKSPACE", 0,
                    (String)requestDef.getProperty("-2002", requestDef.getProperty("-1021")),
                    requestDef.getProperty("-1020"));

            // The definition's own -2006 constraints are added before the caller's options.
            PBased additionalConstraints = (PBased)requestDef.getProperty("-2006");

            if (additionalConstraints != null)			
                request.addConstraints(additionalConstraints);			

            if (requestOptions != null)
                request.addConstraints(requestOptions);

            // Request execution and the version check hold the workspace lock, which the
            // synchronized voting methods also use.
            synchronized (this)
            {

                // With an observer the request runs asynchronously and this method returns null;
                // only the synchronous path checks the version and reads the workspace and links.
                if(observer != null) {              
                    request.execute(observer, transactionTimeout);        
                }
                else {


                    request.execute(transactionTimeout);
                    resp = (PBased) request.getResult();

                    // May show a modal warning or error dialog before the workspace is returned.
                    checkWSVersion(resp);
                    workspace = (MutablePBased) resp.getProperty("-2051");
                    

                    // The links are replaced only when requested; a response without a -10103
                    // sequence leaves an empty list.
                    if(linksRequested) {
                        PBasedList tmpLinks = new PBasedList();

                        // add all the links in the linkset to the workspace
                        Sequence l = (Sequence)resp.getProperty("-10103");
                        
                        if(l != null) for(int i=0; i<l.size(); i++) {
                            tmpLinks.add(l.at(i));
                        }
                        
                        links = tmpLinks;
                    }
                }
            }
        }
        catch (Exception e) {
            if(fn.isTracing(classOf.Error)) {
                fn.print("EXCEPTION: Loading Workspace: " + e.toString());
                
                if(request != null) {
                    fn.print("PBasedRequest used: " + request.toString());
                }
            }

            // The background busy indicator is cleared here only on failure. Every exception
            // becomes a FailedOperationException without its cause.
            UIFeedbackMgr.setBackgroundBusy((Component)parentContainer.getComponent(), false);

            throw new FailedOperationException();
        }

        return (MutablePBased) fn.exitFunction(workspace);
    }



    /** checkWSVersion checks if the requested workspace is considered a de-leveled workspace model and provides UI
        feedback if this is the case.
      * @param the PBased model used for the resultant map
      * @return true if the workspace is at the expected level and has an ObjectDef
      */
    public boolean checkWSVersion(PBased resp) {
        Object seg=null;
        Function fn = unit.entry(entryOf.Public, "checkWSVersion(PBased)");


        boolean isPreDWL = true;


        // version tells us if this is a de-leveled workspace model 	
        Number version = new Integer(-1);
        String msg = ""; 
        String caption = bundle.getString("KFWy0009e");
        int msgType = JOptionPane.WARNING_MESSAGE;
        Object objectDef = null;


        if(resp != null) {
            version = (Number)resp.getProperty("-2069", new Integer(-1));
            objectDef = resp.getProperty("-2051");

            int vint = version.intValue();

            // A version of -2 is exempt from the level check. A missing version reads as -1, so a
            // response without it counts as back-level, as does 0.
            if( vint < WORKSPACE_LEVEL_EXPECTED.intValue() && vint != -2) {

                // Only a workspace without an ObjectDef is converted by preparePreDWL_WS, whatever
                // its version.
                if(objectDef == null)
                    preparePreDWL_WS(resp);                

                msgType = JOptionPane.WARNING_MESSAGE;
                msg = msgBundle.getString("WORKSPACE_BACKLEVEL_VERSION");

                if(fn.isTracing(classOf.Error)) {
                    fn.print("Workspace version is back-level, version found: " + version + ", expected: " + WORKSPACE_LEVEL_EXPECTED);
                }
            }
            else if(objectDef == null) {
                // we don't have ObjectDef 
                preparePreDWL_WS(resp);

                msgType = JOptionPane.ERROR_MESSAGE;
                msg = msgBundle.getString("WORKSPACE_BACKLEVEL_OBJECTID");

                if(fn.isTracing(classOf.Error)) {
                    fn.print("Workspace is back-leveled. No ObjectDef found");
                }
            }
            else {
                isPreDWL = false;
            }
        }


        if (isPreDWL) {
            String wsname = "";	    
            // The name for the message comes from the ObjectDef when there is one, otherwise from
            // the response.
            if(objectDef == null) 
                // without ObjectDef the name is taken from the response itself
                wsname = (String)resp.getProperty("-1022");		  
            else
                wsname = (String)((PBased)objectDef).getProperty("-1022");	


            wsname = NamedAttributeHelper.resolveText(wsname);

            // The message arguments are, in order, the workspace name, the version found and the
            // expected level.
            String args[] = {wsname, version.toString(), WORKSPACE_LEVEL_EXPECTED.toString()};
            msg = FixMessageFormat.format(msg, args);
            JOptionPane.showMessageDialog((Component)parentContainer.getComponent(), msg, caption, msgType);
        }


        // A back-level workspace leaves the dialog caption in red in the status line; otherwise
        // the ready text is shown in black.
        if(wsF != null) {
            if (isPreDWL == true)
            {                
                wsF.setStatus(caption);
                wsF.setStatusColor(Color.RED);
            }
            else {
                wsF.setStatus(KfwBundle.getBundle().getString("Ready_TEXT"));
                wsF.setStatusColor(Color.BLACK);
            }			
        }


        // True only when the level is acceptable and an ObjectDef is present.
        return fn.exitFunction(!isPreDWL);
    }

    /**
     * The properties are copied before the copy is stored, so the snapshot under "-2051" does not
     * contain itself. The workspace must be a MutablePBased.
     */
    private void preparePreDWL_WS(PBased workspace) {
        // **START_METHOD**
        Function f = unit.entry(entryOf.Public, "preparePreDWL_WS(PBased)");

        PBased dwWorkspaceDef = new PropertySet();
        ((PropertySet)dwWorkspaceDef).addProperties(workspace);
        ((MutablePBased) workspace).putProperty("-2051", dwWorkspaceDef);
        
        f.exit();
    }


    private void createAndPublishSearchableURL( PBased workspace ) {
        // **START_METHOD**
        Function f = unit.entry( entryOf.Public, "createAndPublishSearchableURL(PBased)" );

        String searchURL = createSearchableURL(workspace);
        // Publish this value.
        createAndPublishURL( searchURL, appContext );
        
        f.exit();
    }


    /**
     * The tab flags are set on the context only when openInNewTab is true, and before publishing.
     * Otherwise reuseTab is ignored and the context keeps its earlier flags.
     */
    public static void createAndPublishSearchableURL( PBased workspace,
                                                      CNPAppContext workspaceContext,
                                                      Context navContext,
                                                      PBasedModel selectedModel,
                                                      String currentViewId,
                                                      String bookmarkId,
                                                      boolean openInNewTab, 
                                                      boolean reuseTab ) {
        // **START_METHOD**
        Function f =
            unit.entry( entryOf.Public,
                        "createAndPublishSearchableURL(PBased,CNPAppContext,Context,PBasedModel,String,String,boolean,boolean)" );

        String searchURL =
            createSearchableURL(
                getWorkspaceDetails( workspace, navContext, selectedModel, currentViewId, bookmarkId) );
        if ( openInNewTab )
        {
        	workspaceContext.setOpenInNewTab( true ) ;
        	workspaceContext.setReuseTab( reuseTab ) ;
        }
        // Publish this value.
        createAndPublishURL( searchURL, workspaceContext );
        
        f.exit();
    }
    
    /**
     * Publishes cnp.html next to the client code base, with the query string appended. A null or
     * empty query is traced and nothing is published. Any exception while building or publishing
     * is traced only at Detail level and never rethrown.
     */
    public static void createAndPublishURL( String searchURL, 
                                            CNPAppContext workspaceContext ) {
        // **START_METHOD**
        Function f =
            unit.entry( entryOf.Public,
                        "createAndPublishSearchableURL(String,CNPAppContext)" );

        try {
            if ((searchURL == null) || (searchURL.length() == 0)) {

                if ( f.isTracing( classOf.Error ) ) {
                    f.print( "Error: SearchableURL not defined. URL not published" ) ;
                }

            } 
            else {
            
                if ( f.isTracing( classOf.Detail ) ) {
                    f.print( "Searchable URL: " + searchURL ) ;
                }

                // Build the URL to be published.
                URL baseURL = new URL(CNPGlobalAppContext.getCodeBase() + "");
                String strURL = baseURL.toString();
                String partURL2Seperator = "/";
                // "///cnp/" also contains "//cnp/", so the triple form must be tested inside. The
                // separator after the host keeps whichever form the code base used.
                if (strURL.indexOf("//cnp/") >= 0) {
                    if (strURL.indexOf("///cnp/") >= 0) {
                        partURL2Seperator = "///";
                    }
                    else {
                        partURL2Seperator = "//";
                    }
                }
                StringTokenizer URL =
                    new StringTokenizer(strURL,"/");

                // Rip apart the codebase and rebuild it with the appropriate starting 
                // file name.
                int index = 0;
                String tmpURL = "";
                while (URL.hasMoreTokens()) {
                    String element = URL.nextToken();
                    if (URL.hasMoreTokens() == true && index == 0) {
                        // Do this for the first element and ensure that the protocol is followed
                        // '//'.
                        tmpURL += element + "//";
                    }
                    else if (URL.hasMoreElements() == true && index == 1) {
                        // Do this for the second element, which is followed by the
                        // separator chosen above.
                        tmpURL += element + partURL2Seperator;
                    }
                    else if (URL.hasMoreTokens() == true) {
                        // Do this for all other tokens.
                        tmpURL += element + "/";
                    }
                    index++;
                }

                baseURL = new URL(tmpURL + "cnp.html" + searchURL);

                if ( f.isTracing( classOf.Detail ) ) {
                    f.print( "Publishing URL: " + baseURL.toString() ) ;
                }
                
                // Publish the URL.
                CNPClientMgr.publishURL( baseURL, workspaceContext);
            }
        }
        catch(Exception ex) {
            if ( f.isTracing( classOf.Detail ) ) { 
                f.print( "Exception during creation or publishing of Workspace URL" ) ;
            }
        }

        f.exit();
    }

    /**
     * Sets the maximum size allowed for persisting a Workspace.
     * 
     * @return an integer with the maximum allowed size of a persisted Workspace. 
     */
     static int setMaximumWorkspaceSize()
     {
         // The limit is reset to 16 on every call and raised to 99 when the large Workspace
         // feature is on. The override can only lower it: it is accepted in 1..current limit. With
         // the feature on, "50" gives 50 and "120" keeps 99. A non-numeric value keeps the current
         // limit.
         final Function f = unit.entry( entryOf.Public, "setMaximumWorkspaceSize()" );
         
         //Set maximum size using the default value
         Workspace.MaximumWorkspaceSizeKB = 16;
         
         // Check for the large Workspace Support enablement.
         if ( CNPGlobalAppContext.isFeatureSupported ( "-10116" ) )
         {
             Workspace.MaximumWorkspaceSizeKB = 99;
             f.print ( "INFO: Large Workspace support has been configured" ); 
         }
         
         // Check for an override value.
         String propertyValue = CNPGlobalAppContext.getProperty ( "tep.maximum.workspace.size" );
         
         // Set the custom size.
         if ( propertyValue != null )
         {
             try {
                 
                 Integer tmpMaxWorkspaceSize;
                     
                 // Throws NumberFormatException for non-digits, surrounding blanks, or values
                 // outside the int range. The catch below handles all of these.
                 tmpMaxWorkspaceSize = new Integer ( propertyValue );

                 // Make sure the value is in the range being requested.
                 if ( (tmpMaxWorkspaceSize.intValue() > 0) && 
                      (tmpMaxWorkspaceSize.intValue() <= Workspace.MaximumWorkspaceSizeKB) )
                 {
                     Workspace.MaximumWorkspaceSizeKB = tmpMaxWorkspaceSize.intValue();
                 }
                 else
                 {
                     if ( f.isTracing( classOf.Error ) )
                     {
                         f.print( "Warning: Argument specified for " + "tep.maximum.workspace.size" +
                                  " is not > 0 or <= " + Workspace.MaximumWorkspaceSizeKB + " K-bytes." );
                         f.print( "Warning: Value specified: " + tmpMaxWorkspaceSize ) ;
                         f.print( "Warning: Default value will be used: " + Workspace.MaximumWorkspaceSizeKB ) ;
                     }
                 }
             }
             //Catch NumberFormatException.
             catch ( NumberFormatException nfe ) {
                 if ( f.isTracing( classOf.Error ) ) {
                     f.print( "EXCEPTION: NumberFormatException attempting to read property " + "tep.maximum.workspace.size" );
                     f.print( "EXCEPTION: Value specified: " + propertyValue );
                     f.print( "EXCEPTION: Default value will be used: " + Workspace.MaximumWorkspaceSizeKB );
                 } //end if
             } //end catch 
         } // end if 
             
         f.print ( "Maximum Workspace size that can be persisted (in K-bytes): " + Workspace.MaximumWorkspaceSizeKB );

         f.exitFunction ( MaximumWorkspaceSizeKB );
         
         return ( Workspace.MaximumWorkspaceSizeKB );
    }
     
     
    /**
     * Without a bound navigator the result is an empty set, never null. The view id is passed as
     * null, so it comes from the current context and the parent node is looked up.
     */
    private PropertySet getWorkspaceDetails( PBased workspace ) {
        // **START_METHOD**
        Function f = unit.entry( entryOf.Public, "getWorkspaceDetails(PBased)" );
        
        PropertySet workspaceDetails = new PropertySet();

        // Check to make sure there is a navigator bound to this workspace.
        if ( this.navigator == null ) {

            if ( f.isTracing( classOf.Error ) ) {
                f.print( "Error: Workspace not bound to Navigator. Details not generated" ) ;
            }

        }
        else {

            // Get the current context and selected model needed to generate the details.
            Context currentContext = this.navigator.getCurrentContext();
            PBasedModel selectedModel = this.navigator.getSelectedModel();
            String currentBookmarkId = this.navigator.getCurrentBookmarkId();

            workspaceDetails = getWorkspaceDetails( workspace, currentContext, selectedModel, null, currentBookmarkId );
        }

        // **END_METHOD**
        return ( PropertySet ) f.exitFunction( workspaceDetails );

    }


    /**
     * Get the workspace details.
     * 
     * @param workspace the workspace definition
     * @param navContext the current Navigator context
     * @param selectedModel the selected model in the Navigator context
     * @param currentViewId the current Navigator view id
     * @param bookmarkId the navigator bookmark id if applicable, otherwise null
     * @return a property set with the workspace details that can be used for constructing a workspace URL
     */
    private static PropertySet getWorkspaceDetails( PBased workspace,
                                                    Context navContext,
                                                    PBasedModel selectedModel,
                                                    String currentViewId,
                                                    String bookmarkId)
    {
        // **START_METHOD**
        final Function f = unit.entry ( entryOf.Public, 
                                        "getWorkspaceDetails(PBased,Context,PBasedModel,String)" );

        PropertySet workspaceDetails = new PropertySet();

        // "STRING" type: User ID of the Workspace creator, encrypted
        String encryptedUserId = null;

        // Topology ID of the Workspace
        String viewId = null; 
        boolean encryptUID = false;

        // "STRING" type: Topology Name, label, for this Workspace
        String viewLabel = null;

        // "STRING" type: Parent node ID, "<>" if no parent
        String parentNodeID = null;

        // "STRING" type: Workspace Name
        String wsName = null;


        // A workspace that already holds the details is returned as is
        if (workspace != null) {
            // A definition that already carries "-10105" is treated as a finished detail set and
            // returned unchanged. In that case it must be a PropertySet.
            Object wsId = workspace.getProperty( "-10105" );
            if ( wsId != null )
            {
                return (PropertySet) workspace;
            }            
        }
        
        // Check whether the user ID itself should be encrypted.
        if ( CNPGlobalAppContext.isBrowserClient() ) {
            
            // The user id is encrypted only for the browser client, and only when this property
            // reads "true" in any letter case.
            String publishURLEncryptUID = CNPGlobalAppContext.getProperty( "cnp.publishurl.encryptuid" );
            if ( publishURLEncryptUID.equalsIgnoreCase( "true" ) ) {
            
                encryptUID = true;
            } 
        }
       
        try {

            User currentUser = UserManager.getCurrentUser();
            // Each missing input leaves the detail set empty rather than null. The properties are
            // put only at the end, so an early failure never yields a half-filled set.
            if ( workspace == null )
            {
                if ( f.isTracing( classOf.Error ) )
                {
                    f.print( "Error: Workspace request definition not defined. Details not generated" ) ;
                }
            }
            else if ( currentUser == null ) {

                if ( f.isTracing( classOf.Error ) ) {
                    f.print( "Error: Current user not defined. Details not generated" ) ;
                }

            }
            else if ( navContext == null ) {
                    
                if ( f.isTracing( classOf.Error ) ) {
                    f.print( "Error: Navigator current context not defined. Details not generated" ) ;
                }

            }
            else if ( selectedModel == null ) {
                    
                if ( f.isTracing( classOf.Error ) ) {
                    f.print( "Error: Navigator selected model not defined. Details not generated" ) ;
                }

            }
            else {

                PBasedModel contextModel = navContext.getModel();
                if ( contextModel == null ) {

                    if ( f.isTracing( classOf.Error ) ) {
                        f.print( "Error: Navigator current context model not defined. Details not generated" ) ;
                    }

                }
                else {
		    
		            // Get the User ID of the Workspace creator. 
                    if (encryptUID == true) {

                        encryptedUserId = currentUser.getEncryptedUserId();
                    } 
                    else {

                        encryptedUserId = currentUser.getUserId();
                    }

                    // Get the user name, aka real name, of the Workspace creator.
                    String userName = currentUser.getName();

                    // An explicit view id wins over the context's "-1020". It also skips the
                    // parent lookup below, so the parent stays "<>".
                    if (currentViewId != null) {
                        
                        viewId = currentViewId;
                    }
                    else {
                        
                        viewId = (String) navContext.getProperty( "-1020" );
                    }
                                     
                    // Get the label of the Topology where the Workspace is open on.
                    viewLabel = (String) workspace.getProperty( "-2002", workspace.getProperty( "-1021" ) );
                    
		            // The Workspace Name, from the workspace or else from the selected model.
                    wsName = (String)workspace.getProperty( "-1022" );
                    if ( wsName == null )
                    {
                        wsName = (String)selectedModel.getProperty( "-1022" );
                    }
                    
                    // A resource id is replaced by its text. If resolving gives back the same
                    // string, the name is kept and the failure is traced.
                    if (NamedAttributeHelper.containsID(wsName)) {
                    	String newName = NamedAttributeHelper.resolveText(wsName);
                    	if(!newName.equals(wsName)) {
                    		wsName = newName;
                    	} else {
                    		f.print("Could not convert resource id:  " + wsName);
                    	}
                    }

                    // Only names holding a character outside Latin-1 are URL-encoded, as UTF-8.
                    // Spaces become "<NBSP>" first so they do not turn into "+", and "#", ":", ";"
                    // and "/" are decoded back afterwards. For example, "Ω net" becomes
                    // "%CE%A9%3CNBSP%3Enet". Latin-1 names, spaces included, are left as they are.
                    if (Latin1DocumentFilter.containsNonLatin1Chars(wsName) > -1) {
                        wsName = URLEncoder.encode(wsName.replaceAll(" ", "<NBSP>"), "UTF-8").replaceAll("%23", "#").replaceAll("%3A", ":").replaceAll("%3B", ";").replaceAll("%2F", "/");
                    }

		            // Get the "Parent Node ID". The ID of the parent node of the main node. If it does not
		            // have a parent node, the parent node ID value would be "<>". 
		            parentNodeID = "<>";
		            if (currentViewId == null) {
    		            
    		            // The context model must be a PBasedTree. Otherwise the ClassCastException
    		            // is caught below and the details stay empty.
    		            PBasedTree navigatorTree = (PBasedTree) contextModel;
                        PBased parentNode = (PBased) navigatorTree.getParentNode( selectedModel );
    		            if (parentNode != null) {
    		             
    		                // The ID property of a parent node is the property "-1020".
    		                parentNodeID = (String) parentNode.getProperty( "-1020", "<>" );
    		            }
		            }

                    // The ID property of all nodes is the property "-1020". 
                    String modelId = (String) selectedModel.getProperty( "-1020" );

                    // A workspace without its own "-1020" takes the selected model's id.
                    String workspaceNodeID = (String) workspace.getProperty( "-1020", modelId );

                    // Build the property set.
                    workspaceDetails.putProperty( "-12000", encryptedUserId );
		            // The user name is left out when blank. The bookmark id is left out when null.
		            if (userName != null && userName.trim().length() > 0) {
                        workspaceDetails.putProperty( "-12006" , userName );
		            }
                    workspaceDetails.putProperty( "-5001", viewId );
                    workspaceDetails.putProperty( "-1021A", viewLabel );
                    workspaceDetails.putProperty( "-1020" , modelId );
                    workspaceDetails.putProperty( "-2400" , parentNodeID );
                    workspaceDetails.putProperty( "-10105" , workspaceNodeID);
                    workspaceDetails.putProperty( "-1022" , wsName );
                    if (bookmarkId != null) {
                        workspaceDetails.putProperty( "-10114", bookmarkId );
                    }
                }
            }
        }    
        catch ( Exception e ) {

            if ( f.isTracing( classOf.Error ) ) { 

                                 f.print( "Exception creating Workspace Details" ) ;
                f.print( e, true ) ;
            }
        }

        // **END_METHOD**
        return ( PropertySet ) f.exitFunction( workspaceDetails );
    }


    private String createSearchableURL( PBased workspace ) {
        // **START_METHOD**
        Function f = unit.entry( entryOf.Public, "createSearchableURL()" );

        String searchableURL = createSearchableURL(getWorkspaceDetails(workspace));
        
        // **END_METHOD**
        return (String) f.exitFunction(searchableURL);

    }

    /**
     * Builds "?key=value&key=value" in the order propertyNames gives. Values are appended with
     * their string form and are not encoded here.
     */
    private static String createSearchableURL( PropertySet properties ) {
        // **START_METHOD**
        final Function f = unit.entry( entryOf.Public, "createSearchableURL()" );

        StringBuffer searchableURL = new StringBuffer("?");
        Enumeration e = properties.propertyNames();
        while (e.hasMoreElements()) {
                   
            String key = (String) e.nextElement();
            Object value = properties.getProperty(key);
                   
            searchableURL.append(key);
            searchableURL.append("=");
            searchableURL.append(value);
            searchableURL.append("&");
        }

        // This drops the trailing "&". With no properties it drops the leading "?" instead, so an
        // empty detail set gives "", which createAndPublishURL refuses to publish.
        searchableURL.deleteCharAt(searchableURL.length() - 1);

        // Test for debugging.
        if ( f.isTracing( classOf.Error ) ) {
            
            if (searchableURL.length() == 0) {

                f.print( "SearchableURL is empty stringBuffer" ) ;

            }
            else if ( f.isTracing( classOf.Detail ) ) {

                f.print( "SearchableURL: " + searchableURL.toString() ) ;
            }
        }

        // **END_METHOD**
        return (String) f.exitFunction(searchableURL.toString());

    }

    /**
     * Adding always overwrites "-10106" with the current details. Removing happens only when this
     * workspace matches the stored home. Both cases write the preferences back, because the change
     * must reach setPreferences to take effect.
     */
    private void updateHomeWorkspace(PBased workspace,
                                     boolean add) {
        // **START_METHOD**
        Function f = unit.entry( entryOf.Public, "updateHomeWorkspace(PBased, boolean)" );

        // Grab hold of the user preferences.
        final Workplace wp = Workplace.getWorkplace();
        final PropertySet prefs = wp.getPreferences();
                
        String wsId = (String)workspace.getProperty("-1020");
        if (add) {
                        
            // Add the workspace to the user preferences.
            if ( f.isTracing( classOf.Detail ) ) {
                f.print( "Setting home workspace, id: " + wsId );
            }
            prefs.putProperty("-10106", getWorkspaceDetails(workspace));
            wp.setPreferences(prefs);            
        }
        else if (isHomeWorkspace(workspace)) {

            // Remove the workspace from the user preferences.
            if ( f.isTracing( classOf.Detail ) ) {
                f.print( "Removing home workspace, id: " + wsId );
             }
            prefs.removeProperty("-10106");
            wp.setPreferences(prefs);                
        }
        
        // **END_METHOD**
        f.exit();
    }
    
    /**
     * Two workspaces match when their "-10105" ids, with version numbers stripped, and their
     * "-5001" view ids are equal. With no home definition the home values are "".
     */
    public boolean isHomeWorkspace(PBased workspace) {
        
        // **START_METHOD**
        final Function f = unit.entry( entryOf.Public, "isHomeWorkspace(PBased)" );
        boolean isHome = false;

        PropertySet hwsDef = getHomeWorkspaceDefinition();
        PropertySet wsDef  = getWorkspaceDetails(workspace);

        String hwsId   = (hwsDef != null) ? (String)hwsDef.getProperty("-10105")   : ""; 
        String wsId    =                    (String)wsDef.getProperty ("-10105");
        String hwsName = (hwsDef != null) ? (String)hwsDef.getProperty("-5001") : ""; 
        String wsName  =                    (String)wsDef.getProperty ("-5001");
                
        // The stored home id, the workspace id and the workspace view id must all be present
        // before any comparison is made.
        if (hwsId != null && wsId != null && wsName != null) {
            // Get rid of workspace version numbers
            hwsId = WorkspaceLinkHelper.removeWsIdVersion(hwsId);
            wsId = WorkspaceLinkHelper.removeWsIdVersion(wsId);
            isHome = hwsId.equals(wsId) && (hwsName.equals(wsName));
        }

        // **END_METHOD**
        return f.exitFunction(isHome);
    }
    
    public boolean isHomeWorkspace() {
        
        // **START_METHOD**
        final Function f = unit.entry( entryOf.Public, "isHomeWorkspace()" );
        
        boolean isHomeWorkspace = isHomeWorkspace(getProperties());        

        // **END_METHOD**
        return f.exitFunction(isHomeWorkspace);
    }
    
    /**
     * This method checks the validity of the home workspace.  It is possible
     * that a Topology can be deleted while it is set as the users home workspace,
     * thus making the home workspace not valid.  In this case the home workspace
     * is removed.
     */
    public void validateHomeWorkspace() {
        
        // The home workspace is dropped only when its view definition is gone or the request fails
        // with a RequestException. Any other exception keeps it.
        PBased wsDef = getHomeWorkspaceDefinition();
        boolean valid = true;
        try
        {
            if ( wsDef != null )
            {
                String topoId = (String)wsDef.getProperty( "-5001" );  
                if ( Navigator.locateNavigatorViewDef(topoId) != null)
                {
                    PBasedRequest f = RequestFactory.makeRequest("TOPOLOGY", 0, "STATEFUL", topoId);
                    f.putConstraint("NODE", (String) wsDef.getProperty( "-1020" ));
                    f.putConstraint("-2009", new Integer(1));
                    f.putConstraint("-1049", new Integer(1));
                    f.execute();
                }
                else
                {
                    valid = false;
                }
            }
        }
        catch ( RequestException re )
        {
            valid = false;
        }
        catch ( Exception e )
        {   
            // Other failures leave the home workspace as it is
        }
        
        //remove the home workspace
        if ( valid == false )
        {
            // wsDef already carries "-10105", so it is compared as is and counts as the home
            // workspace when its ids are set.
            updateHomeWorkspace(wsDef,false);
            updateMenu();
        }
    }   
    
    private PropertySet getHomeWorkspaceDefinition() {
        
        final Workplace wp = Workplace.getWorkplace();
        final PropertySet prefs = wp.getPreferences();
        return (PropertySet) prefs.getProperty("-10106");
    }   
    
    /**
    * Refresh the models of this Workspace by issuing requests to the model providers.
    * A busy cursor is shown while a manual refresh is performed.
    *
    * @param refreshType 0 for a manual refresh
    */
    public void refreshModels(int refreshType)
    throws FailedOperationException {
        // **START_METHOD**
        Function f = unit.entry( entryOf.Public, "refreshModels(int)" );

        // A refresh needs a context group, no outstanding requests, and permission to refresh.
        // Otherwise it is only traced.
        if (ctxGroup != null) {

            if ( ctxGroup.isExpectedRequestsComplete() == true ) {

                if (ctxGroup.isRefreshAllowed() == true) {

                    // Put on busy cursor since this is a manual refresh
                    if (refreshType == 0){
                        // Only a manual refresh (type 0) shows the busy cursor. parentContainer
                        // must then be bound.
                        UIFeedbackMgr.setForegroundBusy((Component)parentContainer.getComponent(), true, false, false);
                    }

                    // Unselect any current selections before refresh.
                    clearCurrentSelection(null);
                    
                    // We may be in historical mode then ignore request for auto refresh pause/resume and disabling refresh options
                    if (!SystemStateMgr.inHistoricalNavigationMode()) {
                        // In historical navigation mode, auto refresh and the refresh options are
                        // left untouched. Here and in the finally block below, both steps are
                        // guarded the same way so they stay paired.
                        if (isAutoRefreshStarted()){
                            ctxGroup.pauseAllRefresh();
                        }
                        enableRefreshOptions(false);
                    }

                    // The requests are reset before the models are restored, so the restore issues
                    // fresh requests rather than reusing completed ones. Exceptions from these
                    // steps are traced and not rethrown.
                    try
                    {
                        // Require fresh requests to be sent, then restore the models.
                    	ctxGroup.resetAllRequests();
                        JR_Utility.gc();
                        
                    	ctxGroup.initializeWorkspaceSwitchVoting(requestDef);
                    	ctxGroup.restoreModels(getModelContext(), refreshType);
                        
                    }
                    catch (Exception e) {

                        if (refreshType == 0){        
                            UIFeedbackMgr.setForegroundBusy((Component) parentContainer.getComponent(), false, false);                                    
                        }            

                        if ( f.isTracing( classOf.Error ) ) {
                            f.print( "EXCEPTION: Refreshing Workspace Models: " + e.toString() ) ;
                        }
                    }
                    finally {
      
                        // Remove busy cursor if refresh is manual
                        if (refreshType == 0){        
                            UIFeedbackMgr.setForegroundBusy((Component) parentContainer.getComponent(), false, false);                                    
                        }            
                            
                        if (!SystemStateMgr.inHistoricalNavigationMode()){
                          // Re-enable the refresh options
                          enableRefreshOptions(true);
                        
                          // Resuming depends on isAutoRefreshActive, not on whether a pause
                          // happened above.
                          if (isAutoRefreshActive()){
                              ctxGroup.resumeAllRefresh();
                          }
                        }
                    }
                }
                else {

                    if ( f.isTracing( classOf.Detail ) ) {
                        f.print( "Refresh model(s) request not allowed at this time" ) ;
                    }
                }                
            }
            else {

                if ( f.isTracing( classOf.Detail ) ) {
                    f.print( "At least one outstanding model request is still active" ) ;
                    f.print( "Refresh model(s) request could not be performed at this time" ) ;
                }
            }
        }
        else {

            if ( f.isTracing( classOf.Error ) ) {

                f.print( "ERROR: No model contexts associated with workspace" ) ;
                f.print( "ERROR: Refresh model(s) request could not be performed" ) ;
            }
        }
                        
        // **END_METHOD**
        f.exit();
    }

    /**
     * Show the properties dialog of the Workspace, or of the Navigator item
     * under the mouse when the action comes from the Navigator.
     *
     * @param e the action event that triggered this action.
     */
    private void processPropertiesAction(ActionAdapterEvent e) {
    
    	//**START_METHOD**
        final Function f = unit.entry( entryOf.Public, "processPropertiesAction(ActionAdapterEvent)" );

        WorkspacePropertiesDialog dlog = null;
        NavigatorItemPropertiesDialog navDlog = null;
        
        Object objSrc = e.getObjSource();
        if (objSrc != null && objSrc instanceof PresentationAdapter) {
            
            PresentationAdapter objContainer = (PresentationAdapter)objSrc;
        
            if (objContainer.isNavigator() == true ) {

                ActionAdapter action = (ActionAdapter) e.getSource();
                AdapterInputEvent evt = action.getInputEvent();

                if (evt != null) {
                    
                    if ( evt.getEvent() != null && evt.getEvent() instanceof MouseEvent) {

                        MouseEvent mevt = (MouseEvent) evt.getEvent();

                        PBased target = (PBased) objContainer.getObjectUnderMouse( mevt.getX(), mevt.getY() );
                        Navigator nav = CNPClientMgr.getNavigator( this.appContext );
                        Context ctx = nav.getCurrentContext();
                        PBased def = Navigator.locateNavigatorViewDef( (String) ctx.getProperty( "-1020" ) );
                     
                        String title = bundle.getString( "KFWz0103a" );
                        boolean readOnly = true;
                        
                        // editable only if the user may enable the feature and modify topologies
                        User user = UserManager.getCurrentUser();
                        if ( user.isPermitted( "KFW/FEATURE/DE/ENABLE" ) && user.isPermitted( "KFW/USER_DEFINED_TOPOLOGY/*/MODIFY" ) )
                        {
                            readOnly = false;
                        }

                        // Get the PNODE property, defaults to false
                        boolean provider = ((Boolean) (target.getProperty( "PNODE", Boolean.FALSE ))).booleanValue();
                        // Get the -1100 (LOCK) property, defaults to false
                        boolean locked   = ((Boolean) (target.getProperty( "-1100", Boolean.FALSE ))).booleanValue();  
                        // The item dialog is read-only when the user lacks either permission or
                        // the item is locked. The last flag is true for provider nodes and
                        // otherwise follows the lock.
                        navDlog = NavigatorItemPropertiesDialog.make( 
                                                          WindowAdapter.getFrame( (Container) parentContainer.getComponent() ),
                                                          title, 
                                                          target, 
                                                          def,
                                                          readOnly == true ? true : readOnly == false && locked == true ? true : false,
                                                          provider == true ? true : locked);
                    }
                    else {
                        dlog = WorkspacePropertiesDialog.make( this );
                    }
                }
                else {
                    dlog = WorkspacePropertiesDialog.make( this );
                }
            }
            else {

                dlog = WorkspacePropertiesDialog.make( this, objContainer );
            }
        }
        else {
            dlog = WorkspacePropertiesDialog.make( this );
        }

        // At most one dialog is set. The workspace dialog needs init before run, and the item
        // dialog needs end after run.
        if ( dlog != null ) {
        	dlog.init();
        	dlog.run();
        	
        }
        else if ( navDlog != null )
        {
        	navDlog.run();
        	navDlog.end();
        }

      	// Runs after either dialog has closed.
      	JR_Utility.gc();

        // **END_METHOD**
        f.exit();
    }  

    /**
     * Get the flag which indicates if there is an adapter restore operation in
     * progress. 
     *
     * @return boolean
     */
    public boolean isRestoreAdapterInProgress () {

        final Function f = unit.entry( entryOf.Public, "isRestoreAdapterInProgress ()" );
        // **START_METHOD**

        // **END_METHOD**
        return f.exitFunction( restoreAdapterInProgress );
    }


    /**
     * Set the flag which indicates if there is an adapter restore operation in
     * progress. 
     *
     * @param inProgress the new value of the flag
     */
    public void setRestoreAdapterInProgress (boolean inProgress ) {

        final Function f = unit.entry( entryOf.Public, "setRestoreAdapterInProgress ( boolean )" );
        // **START_METHOD**

        restoreAdapterInProgress = inProgress;

        // **END_METHOD**
        f.exit();
    }

	
	/////////////////////////////////////////////////////////////////////
	/////////////////////////////////////////////////////////////////////

	/**
	 * Returns true if workspace has changed
	 * 
	 *@return the workspace changed indicator
	 */
	public boolean hasWorkspaceChanged() {
		Function function = unit.entry( entryOf.Public, "hasWorkspaceChanged()");
		return function.exitFunction( workspaceChanged );
	}
	/**
	 * Set the workspace changed property
	 * 
	 *@param workspaceChanged
	 */
	public void setWorkspaceChanged( boolean workspaceChanged ) {
		Function function = unit.entry( entryOf.Public, "setWorkspaceChanged( boolean )" );
		this.workspaceChanged = workspaceChanged;
		function.exit();
	}

	/**
	 * Asks whether to save a changed workspace before a switch and returns the JOptionPane choice.
	 * CANCEL_OPTION leaves the workspace marked changed.
	 */
	public int handleSwitchWorkspace() {

	    Function function = unit.entry(entryOf.Public,"handleSwitchWorkspace ()");

	    int usersChoice = JOptionPane.NO_OPTION;

	    // The prompt appears only when there are changes, authoring is on and navigation is not
	    // historical. Otherwise usersChoice stays No and the changed flag is cleared.
	    if (hasWorkspaceChanged() && CNPGlobalAppContext.isAuthorModeEnabled()
           && !SystemStateMgr.inHistoricalNavigationMode()
        ) {
	    	// Admin mode is checked first, so isEditable(), which can consume its override
	    	// attribute, is not called when admin mode is on.
	    	if (isIBMAdminMode() || isEditable()) {
	    		usersChoice = promptToSaveWorkspace(NamedAttributeHelper.getNAME(this));
	    		if (usersChoice == JOptionPane.YES_OPTION) {
	    			saveWorkspace(true);
	    		}
	    	} else {
	    		usersChoice = checkReadOnlyWorkspaceSave();
	    	}
	    }
	    // The menu is updated whatever the choice.
	    updateMenu();
	    // A cancelled prompt leaves the workspace marked changed, so the next switch prompts
	    // again. Yes and No both clear the flag.
	    if (usersChoice != JOptionPane.CANCEL_OPTION) {
	       setWorkspaceChanged(false);
	    }
	    return function.exitFunction(usersChoice);
	}
	
	
	/**
	 * Saves the workspace. If preferencesOnly is true, only the
	 * home workspace setting is saved.
	 * 
	 */
	public void saveWorkspaceProperties(boolean preferencesOnly) {
		
		Function function = unit.entry( entryOf.Public, "saveWorkspaceProperties ()");
		
		if (preferencesOnly) {
			savePreferences();				
		} else if (CNPGlobalAppContext.isAuthorModeEnabled()) {
           
			if (isIBMAdminMode() || isEditable() ) {
				saveWorkspace(true);
			} else {
				// The user's answer is not used here.
				checkReadOnlyWorkspaceSave();
			}
		}
		updateMenu();
		function.exit();
	}

	/**
	 *  Save new home workspace preference only.
	 */
	private void savePreferences() {
		// The pending home setting is kept as property "-10106". When it is absent, the current
		// home state is saved unchanged.
		Boolean isNow = (Boolean)getProperty("-10106", isHomeWorkspace() ? Boolean.TRUE : Boolean.FALSE);
		updateHomeWorkspace(getProperties(), isNow);
		// The property is removed after use, so a later save falls back to isHomeWorkspace().
		removeProperty("-10106");

	}

	/**
	 * Workspace can be saved if admin mode is on
	 * 
	 *@return true/false
	 */
	private boolean isIBMAdminMode() {
		return CNPGlobalAppContext.isCandleModeEnabled()
			   && UserManager.getCurrentUser().isPermitted("KFW/WORKSPACE/*/ADMINMODE" ); // is admin mode on ?
	}
		
	/**
	 * Determines if this Workspace is editable.
	 *@return the boolean value indicating whether Workspace is editable.
	 */
	private boolean isEditable() {
		Function function = unit.entry( entryOf.Public, "isEditable()" );
		PropertyElement pe = getPropertyElement( "-1036" );
		boolean editable = true;
		if ( pe != null ) {
			editable = ((Boolean)pe.getValue()).booleanValue();
			if ( !editable ) {
				// Attribute 7 overrides a read-only flag once and is then removed
				if ( pe.hasAttribute( 7 ) ) {
					editable = true;
					pe.removeAttribute( 7 );
				}
			}
		}
		return(function.exitFunction( editable ));
	}

	/**
	 * Prompts the user to save the workspace with the given name.
	 * 
	 * @return result of the user's selection
	 */
	private int promptToSaveWorkspace( String name) {
		Function function = unit.entry(entryOf.Public, "promptToSaveWorkspace( String )");
		// When the server state is not 0 no prompt is shown and
		// the caller gets No, which clears the changed flag.
		int usersChoice = JOptionPane.NO_OPTION;
		if (SystemStateMgr.getServerState() == 0) {
			String message = msgBundle.getString("WORKSPACE_SAVE_PROMPT_TEXT");
			boolean isNavigatingByHistory = getNavigator().isNavigatingByHistory() 
                                            || CNPClientMgr.isWorkspaceSwitchInProgress();
			// This is the result when the dialog closes without a button, since getValue() is then
			// not an Integer. While navigating by history there is no Cancel, so the result is No,
			// and closing the window is disabled so a button must be pressed.
			usersChoice = isNavigatingByHistory ? JOptionPane.NO_OPTION : JOptionPane.CANCEL_OPTION;
			String fixedMessage = FixMessageFormat.format(message, new String[] { name });

			Toolkit theToolkit = Toolkit.getDefaultToolkit();
			theToolkit.beep();
			JOptionPane optionPane = new JOptionPane((Object) fixedMessage,
				JOptionPane.QUESTION_MESSAGE, isNavigatingByHistory ? JOptionPane.YES_NO_OPTION
					: JOptionPane.YES_NO_CANCEL_OPTION);
			JDialog dialog = optionPane.createDialog(WindowAdapter .getFrame((Container)parentContainer.getComponent()), 
					bundle.getString("KFWy0009b"));
			dialog.setModal(true);
			dialog.setDefaultCloseOperation(isNavigatingByHistory ? WindowConstants.DO_NOTHING_ON_CLOSE
				: WindowConstants.DISPOSE_ON_CLOSE);
			// The dialog is modal, so this blocks until it closes and getValue() below holds the
			// choice.
			dialog.setVisible(true);
			Object usersChoiceObj = optionPane.getValue();
			  
			if (usersChoiceObj instanceof Integer) {
				usersChoice = ((Integer)usersChoiceObj).intValue();
			} else if (usersChoiceObj != null)
                                            function.print ("Type is a " + usersChoiceObj.getClass().getName());
			else
				function.print("usersChoice is null");
			if (function.isTracing(classOf.Detail)) {
				if (usersChoice == JOptionPane.YES_OPTION) {
					function.print("Yes selected");
				}
				if (usersChoice == JOptionPane.NO_OPTION) {
					function.print("No selected");
				}
				if (usersChoice == JOptionPane.CANCEL_OPTION) {
					function.print("Cancel selected");
				}
			}
		}
		return (function.exitFunction(usersChoice));
	}
	/**
	 * Creates the KfwFrame for this workspace
	 *
	 * @return the newly created frame
	 */
	private WorkspaceFrame createFrame() {
	    Function function = unit.entry(entryOf.Public, "createFrame()");
	    
		// Create the workspace actions on first entry.
	    initActions();

	    // Create the clean menu bar definitions
	    menuBarDefinition = WorkspaceActions.getBaseMenuDefinition();
	    toolBarDefinition = WorkspaceActions.getBaseToolBarDefinition();

		// Initialize the tools for overriding adapter state,
		// that is, for enabling/disabling actions based on workspace state.
	    initAdapterTools();


	    // Select the proper resources for the Navigation menu and toolbar.
	    ResourceGroup navResourceGroup = SystemStateMgr.inHistoricalNavigationMode() ?
	    							  historicalNavResourceGroup :
	    							  nonHistoricalNavResourceGroup;
	    // The historical and non-historical groups give the same action id 52 different menu and
	    // toolbar resources.
	    ActionAdapter navigateToPresent = new ActionAdapter(
						actionDispatcher,
						WorkspaceActions.Action.HISTORICAL_NAVIGATION, navResourceGroup );

		actionDispatcher.addAction(navigateToPresent);

		// If workspace authoring is enabled, then add separator before the default
		// workspace toolbar actions.
		if (CNPGlobalAppContext.isAuthorModeEnabled()) {
			// The separator is added only in author mode, ahead of action 52.
			toolBarDefinition.addSeparator();
		}

		// Add the default workspace toolbar actions
		toolBarDefinition.addLayoutConstraint();
		// This refers by id to the navigation adapter registered with the dispatcher above.
		toolBarDefinition.addAction(WorkspaceActions.Action.HISTORICAL_NAVIGATION);
		
		// Now create the workspace frame
		WorkspaceFrame frame = WorkspaceFrame.make(this);
		// This is assigned before the search component is built, because the toolbar casts above
		// and the search listeners read parentContainer.
		parentContainer = frame;
		
		if(ScalaSearchHelper.hasSearchEngine()) {
		  ((WorkspaceFrame)parentContainer).getToolBar().addSeparator(10);
		  ((WorkspaceFrame)parentContainer).getToolBar().addComponent(getSearchComponent());
		}

		// Get the object definitions of menu that are being updated dynamically
		workspaceMenuDef = menuBarDefinition.getMenu("KFW014"); 
		navigatorMenuDef = menuBarDefinition.getMenu("KFW013"); 

		// Get (and later add menu listeners to) the jmenus being build dynamically
		workspaceJMenu = (JMenu)frame.getMenuBar().locateMenuComponent(workspaceMenuDef);
		workspaceMenuListener = new MenuListener()
		{
			public void menuSelected(javax.swing.event.MenuEvent menuEvent)
			{
				// The menu is rebuilt from workspaces each time it opens, after the old menu and
				// submenu definitions are cleared. workspaces must be set before the menu is first
				// opened.
				workspaceMenuDef.clear();
				if (workspaceSubmenuDef != null)
				{
					workspaceSubmenuDef.clear();
					workspaceSubmenuDef = null;
				}
				buildWorkspaceSubmenu(workspaces.elements(), actionDispatcher, null, true);
				((WorkspaceFrame)parentContainer).getMenuBar().updateMenu(workspaceMenuDef);
			}

			public void menuDeselected(javax.swing.event.MenuEvent menuEvent) {}
			public void menuCanceled(javax.swing.event.MenuEvent menuEvent) {}
		};
		workspaceJMenu.addMenuListener(workspaceMenuListener);

		return (WorkspaceFrame) function.exitFunction(frame);
	}
	
	/**
	 * Builds the toolbar search box: a time range button, a text field and a search button. Enter
	 * in the field and the button run the same search.
	 */
	private JComponent getSearchComponent(){
	  Function function = unit.entry(entryOf.Private, "getSearchComponent()");
	  
	  Box searchPanel = Box.createHorizontalBox();
	  searchPanel.setOpaque(false);
	  
	  Dimension dim = new Dimension(300, 25);
	  searchPanel.setMinimumSize(searchPanel.getMinimumSize());
	  searchPanel.setMaximumSize(dim);
	  searchPanel.setSize(dim);
	  searchPanel.setPreferredSize(dim);
	  searchPanel.setBorder(BorderFactory.createLoweredBevelBorder());
	  
	  final JButton timeSelection = new JButton();
	  timeSelection.setIcon(timeSearchIcon);
   	  dim = new Dimension(20, 20);
   	  timeSelection.setMinimumSize(dim);
   	  timeSelection.setMaximumSize(dim);
   	  timeSelection.setSize(dim);
   	  timeSelection.setPreferredSize(dim);
   	  timeSelection.setOpaque(false);
   	  timeSelection.setContentAreaFilled(false);
   	  timeSelection.setBorderPainted(false);
   	  timeSelection.setBorder(BorderFactory.createEmptyBorder());
   	  timeSelection.setToolTipText(searchTooltip + " : " + timeRangeLabel);
   	  timeSelection.addActionListener(new ActionListener(){
   	    public void actionPerformed(ActionEvent ae){
   	      //If the time seach dialog doesn't exist, create it
   	      if(timeSelectionDialog == null){
   	        createTimeSelectionDialog(timeSelection);
   	      }
   	      
   	      //Set the time search popup menu in the correct location and display it
   	      Component comp = (Component)ae.getSource();
   	      Point loc_point = comp.getLocationOnScreen();
   	      // This places the dialog just below the time button, in screen coordinates.
   	      loc_point.y += comp.getHeight(); 
   	      timeSelectionDialog.setLocation(loc_point);
   	      timeSelectionDialog.toFront();
   	      timeSelectionDialog.setVisible(true);   	      
   	    }
   	  }); 
	  
	  
	  final JTextField searchStr = new HintTextField(bundle.getString("SEARCH_TEXT_HINT"));
	  Dimension textDim = new Dimension(300, 18);
	  searchStr.setMinimumSize(searchPanel.getMinimumSize());
	  searchStr.setMaximumSize(textDim);
	  searchStr.setSize(textDim);
	  searchStr.setPreferredSize(textDim);
	  searchStr.setOpaque(true);
	  searchStr.setBorder(BorderFactory.createCompoundBorder(searchStr.getBorder(), BorderFactory.createEmptyBorder(0, 2, 0, 2)));
	  searchStr.addKeyListener(new KeyListener(){
   	    public void keyTyped(KeyEvent kevent){
   	      if(kevent.getKeyChar() == KeyEvent.VK_ENTER){
   	        ((Container)parentContainer.getContainerComponent()).requestFocus();
   	        ScalaSearchHelper.doSearch(CNPClientMgr.getNavigator(appContext), searchStr.getText(), timeRangeStr);
   	      }
   	    }
   	    
   	    public void keyPressed(KeyEvent kevent){}
   	    public void keyReleased(KeyEvent kevent){}
   	  });
	  
   	  final JButton button = new JButton();
	  button.setIcon(searchIcon);
	  // dim is 20x20 here because it was reassigned for the time button above. This button gets no
	  // preferred size.
	  button.setMinimumSize(dim);
	  button.setMaximumSize(dim);
	  button.setSize(dim);
	  button.setOpaque(false);
	  button.setContentAreaFilled(false);
	  button.setBorderPainted(false);
	  button.setBorder(BorderFactory.createEmptyBorder());
	  button.setToolTipText(bundle.getString("SEARCH_TOOLTIP"));
	  button.addActionListener(new ActionListener(){
   	    public void actionPerformed(ActionEvent ae){
 	      ((Container)parentContainer.getContainerComponent()).requestFocus();
   	      ScalaSearchHelper.doSearch(CNPClientMgr.getNavigator(appContext), searchStr.getText(), timeRangeStr);
   	    }
   	  });
	  
	  searchPanel.add(Box.createHorizontalGlue());
	  searchPanel.add(Box.createHorizontalStrut(3));
	  searchPanel.add(timeSelection);
	  searchPanel.add(Box.createHorizontalStrut(3));
	  searchPanel.add(searchStr);
	  searchPanel.add(Box.createHorizontalStrut(3));
	  searchPanel.add(button);
	  searchPanel.add(Box.createHorizontalStrut(3));
	  
	  
	  return (Box) function.exitFunction(searchPanel);
	}
	
    /**
     * Builds the time range popup once; later clicks reuse the same dialog.
     */
    private void createTimeSelectionDialog(final JComponent button){
      Function function = unit.entry(entryOf.Private, "createTimeSelectionDialog(JComponent)");
   
      // A browser client gets no owner frame.
      Frame timeSelectionDialogFrame = CNPGlobalAppContext.isBrowserClient() ? null : 
                                       WindowAdapter.getFrame(button);
      
      timeSelectionDialog = new JDialog(timeSelectionDialogFrame);
      
      Container contentPane = timeSelectionDialog.getRootPane().getContentPane();
      // The layout has one column and one row per radio button.
      contentPane.setLayout(new GridLayout(0, 1));
  	  
  	  ButtonGroup group = new ButtonGroup();
  	  final JRadioButton[] rbArray = {
  	          new JRadioButton(bundle.getString("TIME_SEARCH_LAST_15_MIN")),
      	      new JRadioButton(bundle.getString("TIME_SEARCH_LAST_HOUR")),
      	      new JRadioButton(bundle.getString("TIME_SEARCH_LAST_DAY")),
      	      new JRadioButton(bundle.getString("TIME_SEARCH_LAST_WEEK")),
      	      new JRadioButton(bundle.getString("TIME_SEARCH_LAST_MONTH")),
      	      new JRadioButton(bundle.getString("TIME_SEARCH_LAST_YEAR"))
      	      };
      
  	  
      ItemListener updateTimeRangeItemListener = new ItemListener(){
    	  public void itemStateChanged(ItemEvent ie) {
    		  // The listener does not check the item state, so it runs for deselection as well as
    		  // selection. Whichever event comes last sets the range, label and tooltip and hides
    		  // the dialog.
    		  if( (JRadioButton)ie.getSource() == rbArray[0] ){
    			  timeRangeStr = "TIME_SEARCH_LAST_15_MIN";
    		  }
    		  else if( (JRadioButton)ie.getSource() == rbArray[1] ){
    			  timeRangeStr = "TIME_SEARCH_LAST_HOUR";
    		  }
    		  else if( (JRadioButton)ie.getSource() == rbArray[2] ){
    			  timeRangeStr = "TIME_SEARCH_LAST_DAY";
    		  }
    		  else if( (JRadioButton)ie.getSource() == rbArray[3] ){
     			  timeRangeStr = "TIME_SEARCH_LAST_WEEK";
    		  }
    		  else if( (JRadioButton)ie.getSource() == rbArray[4] ){
      			  timeRangeStr = "TIME_SEARCH_LAST_MONTH";
    		  }
    		  else if( (JRadioButton)ie.getSource() == rbArray[5] ){
      			  timeRangeStr = "TIME_SEARCH_LAST_YEAR";
    		  }
    		  timeRangeLabel = ((JRadioButton)ie.getSource()).getText();
    		  button.setToolTipText(searchTooltip + " : " + timeRangeLabel);
    		  timeSelectionDialog.setVisible(false); 
    	  }
      };
      
      FocusListener focusListener = new FocusListener(){
    	  public void focusGained(FocusEvent fe){}
    	  // This also runs when focus moves from one radio button to another, so any focus change
    	  // inside the dialog closes it. The 100 ms sleep blocks the event thread.
    	  public void focusLost(FocusEvent fe){
    		  try {
    			  Thread.sleep(100);
    		  } catch(InterruptedException ex) {
    		  }
    	      timeSelectionDialog.setVisible(false); 
    	      ((Container)parentContainer.getContainerComponent()).requestFocus();
    	  }
      };
      
      KeyListener selectionKeyListener = new KeyListener(){
    	  public void keyTyped(KeyEvent fe){
    		  char ke = fe.getKeyChar();
    		  // Escape or Enter closes the dialog and returns focus to the workspace.
    		  if (ke == '\033' || ke == '\n' ) {
    			  timeSelectionDialog.setVisible(false);
    			  ((Container)parentContainer.getContainerComponent()).requestFocus();
    		  }
    	  }
    	  public void keyPressed(KeyEvent fe){}
    	  public void keyReleased(KeyEvent fe){}
      };
      
 	  for (int i = 0; i < rbArray.length; ++i) {
   		 group.add(rbArray[i]);
   		 contentPane.add(rbArray[i]);
   		 rbArray[i].addItemListener(updateTimeRangeItemListener);
   		 rbArray[i].addFocusListener(focusListener);
   		 rbArray[i].addKeyListener(selectionKeyListener);
   	  }
   	  
   	  // Selecting here fires the item listener already attached, so timeRangeStr becomes
   	  // "TIME_SEARCH_LAST_HOUR" and the dialog is hidden before it is first shown. Until this
   	  // dialog is first opened, searches send "DEFAULT_TIMERANGE".
   	  rbArray[1].setSelected(true);
   	  
   	  timeSelectionDialog.setSize(contentPane.getPreferredSize());
   	  // This must be set before the dialog first becomes displayable. It must also come before the
   	  // transparent background below, which Swing accepts only on undecorated windows.
   	  timeSelectionDialog.setUndecorated(true);
   	  timeSelectionDialog.setBackground(new Color(255, 255, 255, 0));
   	  timeSelectionDialog.getRootPane().setWindowDecorationStyle(JRootPane.NONE);
   	  
   	  function.exit();
   	  
    }	

	public	void		decorateFrame()
	{
		Function tracer = unit.entry(entryOf.Public, "decorateFrame()");
		StringBuffer	sb = new StringBuffer("  ");
		String name = NamedAttributeHelper.getNAME(this);
		if(name != null)
		{
			sb.append(name);
		}

		// The two leading spaces are a sentinel: equality with "  " means nothing has been
		// appended yet. The fallback order is the workspace name, then the selected model's
		// "-1022" (also stored on this workspace, trimmed), then the "CNP" string.
		if( sb == null || sb.toString().equals("  ") )
		{
			PBased	selMod = navigator.getSelectedModel();
			if(selMod != null)
			{
				sb.append( (String)selMod.getProperty("-1022") );
				putProperty("-1022", sb.toString().trim());
			}
			// Note:  by this point, we have tried workspace name, selected model frame title property.
			// if still undefined, use the CNP prop.
			if( sb == null || sb.toString().equals("  ") )
			{
				sb.append( ResString.getString("CNP") );
				sb.toString().trim();
			}
		}

		// Add user name to the title.
		User user = UserManager.getCurrentUser();
		String userName = user.getName();
		if (userName == null || userName.trim().length() ==0)
			userName = user.getUserId();

		// The resulting title reads "  <name> - <host> - <user>", then optional admin-mode and
		// switching-script markers, each preceded by three spaces.
		sb.append(" - ");
		sb.append(appContext.getProperty("cnp.http.url.host"));
		sb.append(" - ");
		sb.append(userName);

		if( user.isPermitted("KFW/WORKSPACE/*/ADMINMODE") )
		{
			sb.append("   ");
			sb.append( bundle.getString("ADMIN_MODE") );
		}

		// Handle workspace switcher status.
		if( WorkspaceSwitchingManager.getManager() != null )
		{
			if( WorkspaceSwitchingManager.isWorkspaceSwitchingScriptRunning() )
			{
				sb.append("   ");
				sb.append( bundle.getString("KFWz002028") );

			}else if( WorkspaceSwitchingManager.isWorkspaceSwitchingScriptRecording())
			{
				sb.append("   ");
				sb.append( bundle.getString("KFWz002034") );
			}
		}

		decorateFrame(sb.toString());

		// This api is not valid when impersonating a browser environment.
		if ( !CNPGlobalAppContext.isBrowserClient() )
		{
			Image	defImage = ResImage.getImage("CNP_ICON");
			Object iconName = getProperty("-3000");

			if(iconName == null)
			{
				PBased	selMod = navigator.getSelectedModel();

				if(selMod != null)
				{
					iconName = ObjectTypeMgr.getProperty((Typed)selMod, "-3000");
					if(iconName == null)
					{
						iconName = selMod.getProperty("-3000", ResImage.getImage("CNP_ICON"));
					}
				}else
				{
					iconName = ResImage.getImage("CNP_ICON");
				}
			}

			// At this point iconName is null, a resource name or an Image. A name that fails to
			// load falls back to CNP_ICON; any other type would fail the Image cast below.
			if(iconName == null)
			{
				iconName = defImage;
			}else if(iconName instanceof String)
			{
				try {
					iconName = ResImage.getImage((String)iconName);
				} catch(Exception e) {
					iconName = defImage;
				}
			}

			decorateFrame((Image)iconName);
		}
		tracer.exit();
	}

	void    decorateFrame(PBased model)
	{
		Function tracer = unit.entry(entryOf.Private, "decorateFrame(PBased)");
		Object customName = null;
		if ((customName = model.getProperty("-1022")) != null )
		{
			decorateFrame((String)customName);
		}else
		{
			decorateFrame(ResString.getString("CNP"));
		}

		Image		defImage = ResImage.getImage("CNP_ICON");
		Image		customImage = null;

		// Only a String or an Image is used. Load errors are swallowed, and any other type leaves
		// the default icon.
		if ((customName = model.getProperty("-3000")) != null )
		{
			if(customName instanceof String)
			{
				try {
					customImage = ResImage.getImage((String)customName);
				} catch(Exception e) {}
			}else if(customName instanceof Image)
			{
				customImage = (Image)customName;
			}
		}

		if(customImage == null)
		{
			customImage = defImage;
		}
		decorateFrame(customImage);
		tracer.exit();
	}

	void    decorateFrame(String title)
	{
		Function tracer = unit.entry(entryOf.Private, "decorateFrame(String)");

		// This api is not valid when impersonating a browser environment.
		if ( !CNPGlobalAppContext.isBrowserClient() )
			((WorkspaceFrame)parentContainer).setTitle(title);

		// Also decorate the status bar with the workspace name.
		setTitleStatus(title);
		tracer.exit();
	}

	private void setTitleStatus(String workspaceName)
	{
		Function tracer = unit.entry(entryOf.Private, "setTitleStatus(String)");
		Adapter container = this.getParentContainer();
		if(container != null && container instanceof WorkspaceFrame)
		{
			StatusBar sb = ((WorkspaceFrame)container).statusBar();
			if (sb != null)
			{
				// The one label is created once and reused. Both it and the old slot are removed
				// before re-adding, so the status bar never holds two titles.
				if(title != null)
				{
					sb.removeComponent(title, 0);
				}
				else
				{
					title = new MultiLineToolTipJLabel("");
				}

				if(slot != null)
				{
					sb.removeComponent(slot);
				}

				title.setFont(sb.getFont());
				title.setText(workspaceName + " ");
				title.setToolTipText(workspaceName);
				slot = sb.addComponent(title, 0);
				// The slot size follows the label's preferred size, so the width tracks the text
				// length.
				sb.setSlotSize(slot, title.getPreferredSize(), 1);
			}
		}
		tracer.exit();
	}

	/**
	  * Sets the image of the workspace frame
	  * @param image Image The attached image
	  */
	void    decorateFrame(Image image)
	{
		Function tracer = unit.entry(entryOf.Private, "decorateFrame(Image)");
		((WorkspaceFrame)parentContainer).setImage(image);
		tracer.exit();
	}

	/**
	  * Sets the title and image of the workspace frame
	  * @param text   The title
	  * @param image Image The attached image
	  */
	void    decorateFrame(String text, Image image)
	{
		Function tracer = unit.entry(entryOf.Private, "decorateFrame(String,Image)");
		WorkspaceFrame frame = (WorkspaceFrame)parentContainer;
		frame.setTitle(text);
		frame.setImage(image);
		tracer.exit();
	}

	/**
	  * Update selectable menu items.
	  */
	private void    updateMenu()
	{
		Function tracer = unit.entry(entryOf.Private, "updateMenu()");
		// <1> authoring mode options for the menu
		updateAuthorModeOptions();

		// <2> delete options
		updateDeleteOptions();

		// <3> updateMenuOptions
		updateMenuOptions();

		updateNavigatorViewsMenu();

		// Updates for Home button
		ActionAdapter aa = actionDispatcher.getAction(WorkspaceActions.Action.NEW_WINDOW);
		if (aa != null)
			aa.setEnabled(true);

		aa = actionDispatcher.getAction(WorkspaceActions.Action.HOME_WORKSPACE);
		if (aa != null)
			aa.setEnabled(getHomeWorkspaceDefinition() != null);

		PBasedModel	selected = navigator.getSelectedModel();

		if (selected != null)
		{
			workspaces = navigator.getWorkspaceGroup(selected);

			// A model with no group gets a one-entry group holding a default workspace def. Its
			// gallery is stored under "WSGALLERY", and the group is cached on the model under
			// "WSGROUP".
			if ( workspaces == null || workspaces.size() == 0)
			{
				WorkspaceGallery wsGallery = new WorkspaceGallery();

				PBased newHome = Navigator.createDefaultWorkspaceDef(selected);
				// The group id falls back from "-2003" to "-1020", and its name from "-2002" to
				// "-1021".
				workspaces = new PBasedList(selected.getProperty("-2003", selected.getProperty("-1020")),
					(String)selected.getProperty("-2002", selected.getProperty("-1021")));

				// Also add in the thumbnail reference
				wsGallery.addThumbNail(new ThumbNail(newHome));
				workspaces.add(newHome);

				workspaces.putProperty("WSGALLERY", wsGallery);
				selected.putProperty("WSGROUP", workspaces);
			}
			else
			if (requestDef != null)
			{
				// Only ad hoc requests ("-10107" true) are added to an existing group. They are
				// added once, matched by "-1020", and get a thumbnail only if the group has a
				// gallery.
				if(
					((Boolean)requestDef.getProperty("-10107", Boolean.FALSE)).booleanValue()
				)
				{
					// Add the requested workspace definition to the group
					String recentWsID = (String)requestDef.getProperty("-1020", "");
					boolean rejectAdd = false;

					for (Enumeration e = workspaces.elements(); e.hasMoreElements();)
					{
						PBased test = (PBased)e.nextElement();
						String testID = (String)test.getProperty("-1020");

						if(	testID != null && testID.equals(recentWsID) )
						{
							rejectAdd = true;
							// We already have this workspace in the group
							if (tracer.isTracing(classOf.Detail))
								tracer.print("Workspace def for ws <" + recentWsID + "> already added to group");
							break;
						}
					}

					if(	!rejectAdd )
					{
						WorkspaceGallery wsGallery = (WorkspaceGallery)workspaces.getProperty("WSGALLERY");
						if(wsGallery != null)
						{
							wsGallery.addThumbNail(new ThumbNail(requestDef));
						}
						workspaces.add(requestDef);
						if (tracer.isTracing(classOf.Detail))
						{
							tracer.print("Added workspace def for ws <" + recentWsID + "> to group");
						}
					}
				}
			}
		}
		tracer.exit();
	} // updateMenu()

	public void buildWorkspaceSubmenu(Enumeration workspaces, ActionDispatcher ad, MenuDefinition mnuDef, boolean updateWorkspaceName)
	{
		Function tracer = unit.entry(entryOf.Public, "buildWorkspaceSubmenu(Enumeration,ActionDispatcher,MenuDefinition,boolean)");
		int i = 1;
		int col = i;

		// Find the graphics configuration of the parent Frame.
		GraphicsConfiguration gc = ((Container)parentContainer.getComponent()).getGraphicsConfiguration();
		Rectangle screenBounds = gc.getBounds();

		// Find the menu item height, including gap.
		JLabel tmpLabel = new JLabel("A");

		Font font = tmpLabel.getFont();
		if (font == null)
		{
			font = new Font("SansSerif", Font.PLAIN, 20);
		}

		// Default item height, used when no font metrics are available.
		int itemHeight = 24;
		FontMetrics fontMetrics = tmpLabel.getFontMetrics(font);
		if (fontMetrics != null)
		{
			// The larger the gap, the fewer items per column.
			if (wsMenuItemGap == 0)
			{
				// Use a smaller gap on Windows.
				wsMenuItemGap =
					(System.getProperty("os.name", "").indexOf("Windows") != -1) ? 5 : 6;
			}

			itemHeight = fontMetrics.getHeight() + wsMenuItemGap;
		}//if

		// Take off this much for the border.
		int borderH = 4;
		int onScreenHeight = screenBounds.height - borderH;

		if (mnuDef == null)
		{
			// Leave room for the MORE item.
			onScreenHeight -= itemHeight;
		}

		// Calculate the number of rows.
		int maxRows = onScreenHeight / itemHeight - 1;

		while (workspaces.hasMoreElements())
		{
			PBased model = (PBased) workspaces.nextElement();

			if (isWorkspaceAllowedMenuItem(model))
			{
				ActionAdapter action = buildSubmenuAction(model, i);

				// When a column fills, later items go into a new MORE menu. With no mnuDef,
				// buildSubmenuAction has already added this item to the previous menu, so only the
				// items after it land in the new one.
				if (col > maxRows)
				{
					if(mnuDef != null)
					{
						mnuDef = mnuDef.addMenu("MORE");
					}else{
						// start a new MORE submenu
						buildSubmenuAction(null, 0);
					}

					col = 1;
				}

				// Ids count down from -2001. i rises only for allowed items, so ids stay
				// contiguous.
				if(mnuDef != null)
					mnuDef.addSelectableAction(WorkspaceActions.Action.WORKSPACE_ITEM_BASE - i);

				// Need to update the workspace name presented to the user from the menu
				if (updateWorkspaceName && action.isSelected())
					setName(action.getText());

				if (action != null)
					ad.addAction(action);

				i++;
				col++;
			}
		}// while

		tracer.exit();
	}// method


	boolean	isWorkspaceAllowedMenuItem(PBased model)
	{
		Function tracer = unit.entry(entryOf.Private, "isWorkspaceAllowedMenuItem( PBased)");
		boolean allowed;

		User user = UserManager.getCurrentUser();
		if( !user.isPermitted("KFW/WORKSPACE/*/ADMINMODE") )
		{
			Boolean adhoc = (Boolean)model.getProperty("-10107");
			// Users without admin mode see every non-ad-hoc workspace, plus an ad hoc one only
			// when it is the current workspace.
			allowed = (adhoc == null) || (!adhoc.booleanValue()) || model.getProperty("-1020").equals(getProperty("-1020"));
		}else
		{
			allowed = true;
		}

		return tracer.exitFunction(allowed);
	}

	/**
	  constructs the action for the submenu
	  */
	protected ActionAdapter buildSubmenuAction(PBased model, int i)
	{
		boolean			abort = false;
		boolean			selected = false;
		ActionAdapter	mnu = null;
		MenuDefinition buildOnThis = (workspaceSubmenuDef != null) ? workspaceSubmenuDef : workspaceMenuDef ;

		// A null model only opens a MORE submenu under the current menu, which later calls build
		// into. It returns null.
		if (model == null)
		{
			workspaceSubmenuDef = buildOnThis.addMenu("MORE");
			abort = true;
		}

		if (!abort)
		{
			Object currentWsId = getProperty("-1020");
			Object requestedWsId = (requestDef != null) ? requestDef.getProperty("-1020") : null;

			ResourceGroup rg = new ResourceGroup("KFW014");
			rg.setText(NamedAttributeHelper.getNAME(model));
			rg.setIcon(workspaceIcon);

			buildOnThis.addSelectableAction(WorkspaceActions.Action.WORKSPACE_ITEM_BASE - i);

			mnu = new ActionAdapter(actionDispatcher, WorkspaceActions.Action.WORKSPACE_ITEM_BASE - i, rg);

			if (!selected)
			{
				// This uses the field's group size, not the enumeration passed to
				// buildWorkspaceSubmenu. A single workspace is always selected; otherwise the
				// current or requested id is.
				if (workspaces.size() == 1)
				{
					// If only 1 workspace just default it.
					mnu.setSelected(true);
				}
				else
				{
					// Select this item if it is the current or the requested workspace.
					Object matchOnThis = model.getProperty("-1020");
					if ( matchOnThis.equals(currentWsId) || (requestedWsId != null && matchOnThis.equals(requestedWsId)) )
					{
						mnu.setSelected(true);
					}
				}
			}
			mnu.setObject(model);
		}

		return mnu;
	}

	public PBasedSequence getWorkspaceGroupElements()
	{
		return workspaces;
	}

	/*
	  * Enables the delete options depending on the workspace's authoring properties.
	  */
	private void updateDeleteOptions()
	{
		Function tracer = unit.entry(entryOf.Private, "updateDeleteOptions()");
		ActionAdapter aa;

		// disable deletes, these are selectively enabled dependent on the workspace's authoring status.
		if ((aa = actionDispatcher.getAction(WorkspaceActions.Action.DELETE_WORKSPACE)) != null)
		{
			aa.setEnabled(false);
		}

		if ((aa = actionDispatcher.getAction(WorkspaceActions.Action.RESTORE_ORIGINAL_WORKSPACE)) != null)
		{
			aa.setEnabled(false);
		}

		Boolean editable = (Boolean)getProperty("-1036", Boolean.TRUE);
		if( editable.booleanValue() )
		{
			boolean isAdmin = UserManager.getCurrentUser().isPermitted("KFW/WORKSPACE/*/ADMINMODE");

			if( containsProperty("-1013") )
			{
				// Java precedence makes this (!isAdmin && -1014) || -1012, so "-1012" alone picks
				// action 113 for any user.
				if( !isAdmin &&
					containsProperty("-1014") || containsProperty("-1012")
					)
				{
					if( (aa = actionDispatcher.getAction(WorkspaceActions.Action.RESTORE_ORIGINAL_WORKSPACE)) != null )
						aa.setEnabled(true);
				}else
				{
					if( (aa = actionDispatcher.getAction(WorkspaceActions.Action.DELETE_WORKSPACE)) != null)
						aa.setEnabled(true);
				}
			}
			else
				if( containsProperty("-1012") )
				{
					// A "-1012" workspace without "-1013" can be deleted only by an admin in
					// Candle mode.
					if( CNPGlobalAppContext.isCandleModeEnabled() && isAdmin )
					{
						if( (aa = actionDispatcher.getAction(WorkspaceActions.Action.DELETE_WORKSPACE)) != null)
							aa.setEnabled(true);
					}
				}
				else
					if( containsProperty("-1014") )
					{
						if( isAdmin )
						{
							if( (aa = actionDispatcher.getAction(WorkspaceActions.Action.DELETE_WORKSPACE)) != null)
								aa.setEnabled(true);
						}
					}
		}
		tracer.exit();
	}

	/**
	  * Update selectable menu items that depend on the authoring mode setting.
	  */
	private void updateAuthorModeOptions()
	{
		Function tracer = unit.entry(entryOf.Private, "updateAuthorModeOptions()");
		ActionAdapter aa;
		boolean inHistMode = SystemStateMgr.inHistoricalNavigationMode();

		if( !CNPGlobalAppContext.isAuthorModeEnabled() )
		{
			if ((aa = actionDispatcher.getAction(WorkspaceActions.Action.SAVE_WORKSPACE)) != null)
				aa.setEnabled(false);

			if ((aa = actionDispatcher.getAction(WorkspaceActions.Action.SAVE_WORKSPACE_AS)) != null)
				aa.setEnabled(false);

			if ((aa = actionDispatcher.getAction(WorkspaceActions.Action.DELETE_WORKSPACE)) != null)
				aa.setEnabled(false);

			if ((aa = actionDispatcher.getAction(WorkspaceActions.Action.RESTORE_ORIGINAL_WORKSPACE)) != null)
				aa.setEnabled(false);
		}else
		{
			if ((aa = actionDispatcher.getAction(WorkspaceActions.Action.SAVE_WORKSPACE_AS)) != null)
				aa.setEnabled( !inHistMode );

			if ((aa = actionDispatcher.getAction(WorkspaceActions.Action.SAVE_WORKSPACE)) != null)
				aa.setEnabled( !inHistMode );
		}
		tracer.exit();
	}

	private void updateMenuOptions()
	{
		Function tracer = unit.entry(entryOf.Private, "updateMenuOptions()");
		ActionAdapter aa;

		if ((aa = actionDispatcher.getAction(WorkspaceActions.Action.WORKFLOW_EDITOR)) != null)
		{
			if(UserManager.getCurrentUser().isPermitted("KFW/FEATURE/DE/ENABLE")
				&&(
					UserManager.getCurrentUser().isPermitted("KFW/POLICY/*/VIEW") ||
					UserManager.getCurrentUser().isPermitted("KFW/POLICY/*/MODIFY") ||
					UserManager.getCurrentUser().isPermitted("KFW/POLICY/*/START_STOP")
				  )
				)
				aa.setEnabled(true);
			else
				aa.setEnabled(false);
		}

		if ((aa = actionDispatcher.getAction(WorkspaceActions.Action.QUERY_MANAGEMENT)) != null)
		{
			if(UserManager.getCurrentUser().isPermitted("KFW/QUERY/*/VIEW") ||
			   UserManager.getCurrentUser().isPermitted("KFW/QUERY/*/MODIFY"))
				aa.setEnabled(true);
			else
				aa.setEnabled(false);
		}

		// ADMINISTER_GROUPS follows HISTORY_CONFIG and then SITUATION_EDITOR. When both exist, the
		// SITUATION_EDITOR check runs last and its result wins.
		ActionAdapter caph = actionDispatcher.getAction(WorkspaceActions.Action.ADMINISTER_GROUPS);

		if((aa = actionDispatcher.getAction(WorkspaceActions.Action.HISTORY_CONFIG)) != null)
		{
			if(UserManager.getCurrentUser().isPermitted("KFW/HISTORY/*/CONFIGURE"))
			{
				aa.setEnabled(true);
				caph.setEnabled(true);
			}
			else
			{
				aa.setEnabled(false);
				caph.setEnabled(false);
			}
		}//if

		if ((aa = actionDispatcher.getAction(WorkspaceActions.Action.SITUATION_EDITOR)) != null)
		{
			// This stays disabled while any situation properties dialog is open.
			if(SituationPropertiesDialog.instanceCount() == 0 &&
			  (UserManager.getCurrentUser().isPermitted("KFW/SITUATION/*/VIEW") ||
			   UserManager.getCurrentUser().isPermitted("KFW/SITUATION/*/MODIFY")))
			{
				aa.setEnabled(true);
				caph.setEnabled(true);
			}
			else
			{
				aa.setEnabled(false);
				caph.setEnabled(false);
			}
		}//if
		tracer.exit();
	}//method
	
	public void saveAsNewWorkspace( PBased wsDef, boolean systemRequired ) {
		Function fn = unit.entry( entryOf.Public, "saveAsNewWorkspace(PBased)" );

		MutablePBased pBasedRequest = null;

		// Deep copy, so the edits below never touch the definition this workspace was opened from.
		// If the copy yields null, only the property set is copied, not the object.
		pBasedRequest = (MutablePBased) ObjectCloneHelper.cloneDeep(requestDef);
		if (pBasedRequest == null) {
			pBasedRequest = new PropertySet();
			pBasedRequest.setProperties((PropertySet)requestDef.getProperties());
		}

		// A system-required save gets a fresh "-1020" from the clock in hex. For example 255 ms
		// gives "ff".
		if(systemRequired)
			pBasedRequest.putProperty("-1020", Long.toHexString(System.currentTimeMillis()));
			
		
		// "-1022" and "-1023" go into both the new request and this workspace, so the frame and
		// the saved definition agree.
		pBasedRequest.putProperty("-1022", wsDef.getProperty("-1022", "***************"));
		putProperty("-1022", pBasedRequest.getProperty("-1022"));

		pBasedRequest.putProperty("-1023", wsDef.getProperty("-1023", ""));
		putProperty("-1023", pBasedRequest.getProperty("-1023"));
		
		// Use the selected model's "-2002" as the parent. If it is missing or starts with "-",
		// fall back to its "-1021".
		String parentID = (String)navigator.getSelectedModel().getProperty("-2002");
		if( parentID == null || parentID.startsWith("-") ) {
			parentID = (String)navigator.getSelectedModel().getProperty("-1021");
		}	

		pBasedRequest.putProperty("-2002", parentID);

		pBasedRequest.putProperty("-1021", parentID);


		// Clear flags carried over from the cloned definition. Each one returns below only if
		// wsDef supplies it.
		pBasedRequest.removeProperty( "-10101" );
		pBasedRequest.removeProperty( "-10106" );	
		pBasedRequest.removeProperty( "-1036" );
		pBasedRequest.removeProperty( "-10107" );
		pBasedRequest.removeProperty( "-1012" );	
		pBasedRequest.removeProperty( "-1014" );
		pBasedRequest.removeProperty( "-2069a" );
		removeProperty( "-1014" );
		removeProperty( "-1012" );
		removeProperty( "-1013" );
		removeProperty( "-2069a" );
      
		// "-10101" goes only into the request and is taken off the workspace group. "-10106",
		// "-1036" and "-1012" go only onto this workspace.
		Boolean messageBoxNeeded = null;
		if( (messageBoxNeeded = (Boolean)wsDef.getProperty( "-10101" )) != null ) {
			removeWorkspaceGroupProperty( "-10101" );
			pBasedRequest.putProperty( "-10101", messageBoxNeeded );
		}

		if( (messageBoxNeeded = (Boolean)wsDef.getProperty( "-10106" )) != null )
			putProperty( "-10106", messageBoxNeeded );

		if( (messageBoxNeeded = (Boolean)wsDef.getProperty( "-1036" )) != null )
			putProperty( "-1036", messageBoxNeeded );
	
		if( (messageBoxNeeded = (Boolean)wsDef.getProperty( "-10107" )) != null ) {
			pBasedRequest.putProperty( "-10107", messageBoxNeeded );
			putProperty( "-10107", messageBoxNeeded );
		}
		
		if( (messageBoxNeeded = (Boolean)wsDef.getProperty( "-2069a" )) != null ) {
			pBasedRequest.putProperty( "-2069a", messageBoxNeeded );
			putProperty( "-2069a", messageBoxNeeded );
		}
			
		if( (messageBoxNeeded = (Boolean)wsDef.getProperty( "-1012" )) != null ) 
			putProperty( "-1012", messageBoxNeeded );

		User user = UserManager.getCurrentUser();
				
		// "-1014" and "-1013" were both cleared above, so the request ends up with exactly one of
		// them, chosen by admin permission.
		if( user.isPermitted( "KFW/WORKSPACE/*/ADMINMODE" ) )
			pBasedRequest.putProperty( "-1014", user.getUserId() );
			else
				pBasedRequest.putProperty( "-1013", user.getUserId() );
		
		Object icon = this.getProperty("-4012");
		// Only a non-empty String icon is kept. Anything else removes "-4012" from the request.
		if (icon != null && (icon instanceof String) && ((String) icon).length() > 0) {
 		pBasedRequest.putProperty( "-4012", (String)icon );
		} else {
		pBasedRequest.removeProperty( "-4012" );
		}

		PBasedModel selectedWorkspace = navigator.getSelectedModel();
		PBasedSequence wsGroup = navigator.getWorkspaceGroup(selectedWorkspace);

		// With no group, or an empty one, a new group with its own gallery is built. Its keys fall
		// back from "-2003" to "-1020" and from "-2002" to "-1021". An existing non-empty group is
		// cast as carrying a WorkspaceGallery under "WSGALLERY".
		if ( wsGroup == null || wsGroup.size() == 0 ) {
			wsGroup = new PBasedList(selectedWorkspace.getProperty("-2003", selectedWorkspace.getProperty("-1020")),
				(String)selectedWorkspace.getProperty("-2002", selectedWorkspace.getProperty("-1021")));
			wsGroup.putProperty( "WSGALLERY", new WorkspaceGallery() );
		}

		WorkspaceGallery workspaceGallery = (WorkspaceGallery)wsGroup.getProperty("WSGALLERY");
		
		// The group and gallery are updated before the save. The else branch undoes both if the
		// save fails.
		wsGroup.add( pBasedRequest );
		workspaceGallery.addThumbNail(new ThumbNail( pBasedRequest ));

		requestDef = pBasedRequest;
		decorateFrame();

		// Read the old workspace's type and ID before the navigator switches to requestDef,
		// because links are copied from them.
		PBased currentWorkspaceDef = getNavigator().getCurrentWorkspaceDef();
		String wsObjectType = (String)currentWorkspaceDef.getProperty("-1021");
		String wsObjectID = (String)currentWorkspaceDef.getProperty("-1020");

		// The flag passed to saveWorkspace is the opposite of systemRequired.
		boolean saved = systemRequired ? saveWorkspace(false):saveWorkspace(true);
		if (saved == true ) {
			saveWorkspaceLinks(pBasedRequest, wsObjectType, wsObjectID);			
			navigator.setCurrentWorkspaceDef(requestDef);
			navigator.establishCurrentBookmarkId();
			updateMenu();
		}
		else {
			// Roll back: drop the entry and its thumbnail (found by "-1020"), clear the changed
			// flag and return to the previous workspace.
			wsGroup.remove(pBasedRequest);
			workspaceGallery.removeThumbNail((String)pBasedRequest.getProperty("-1020"));
			setWorkspaceChanged(false);
			navigator.goBack();
		}
		fn.exit();
	}

	/**
	 * Copies the cached links of the old workspace onto the new one on a background thread. Does
	 * nothing when links is null or empty.
	 */
	public void saveWorkspaceLinks(final MutablePBased pBasedRequest, final String currentWsObjectType, final String currentWsObjectId) {
		Function fn = unit.entry( entryOf.Public, "saveWorkspaceLinks(PBasedRequest,final String, final String)");
		if ((links != null)&&(links.size() > 0)){
			final Object newWorkspaceId = pBasedRequest.getProperty("-1020");
			final String  newWsObjectId = (String)pBasedRequest.getProperty("-1020");
			final String newWsObjectType = (String)pBasedRequest.getProperty("-1021");
			// Built as old type + "~" + new ID. For example "T" and "42" give "T~42".
			final String linkID = new StringBuffer (currentWsObjectType.toString()).append("~").append(newWorkspaceId).toString();
			// Busy is turned on here on the caller's thread. It is turned off only in the
			// invokeLater at the end of the thread.
			UIFeedbackMgr.setBackgroundBusy((Component)parentContainer.getComponent(), true, false, false);
			Thread t = new Thread(){
				public void run(){
					Function fn = unit.entry( entryOf.Public, "updateLinkThread:run");
					PBasedList oldLinksList = null;
					// links is read again here, since the field can change between the check above
					// and the run.
					if(links == null){
						oldLinksList = reloadLinks(currentWsObjectType, currentWsObjectId, true);
					}
					else
						oldLinksList = links;
					if (oldLinksList != null) {
						if (fn.isTracing(classOf.Detail))
							fn.print(oldLinksList.size() + " Workspace LINKs will be created for the new Workspace");
						for (Enumeration e = oldLinksList.elements(); e.hasMoreElements();) {
							MutablePBased newRequest = (MutablePBased)e.nextElement();
							// Each entry in the list itself is edited: "-2081" moves to "-2051".
							newRequest.putProperty("-2051", newRequest.getProperty("-2081"));
							newRequest.removeProperty("-2081");
							Object linkObjectID = newRequest.getProperty("-2079");
							Object oldWsObjectId = newRequest.getProperty("-1032");
							// The payload starts with every property of the link. "-2070", "-2071"
							// and "-2075" are then set to point from the old workspace to the new
							// one.
							SerializablePropertySet newLinkPayload = new SerializablePropertySet();
							for (Enumeration eSet = newRequest.propertyElements(); eSet.hasMoreElements(); ) {
								PropertyElement pe = (PropertyElement)eSet.nextElement(); 
								newLinkPayload.putProperty(pe.getName(), pe.getValue());
							}
							newLinkPayload.putProperty( "-2070", currentWsObjectType );
							newLinkPayload.putProperty( "-2071", newWorkspaceId );
							newLinkPayload.putProperty( "-2075", oldWsObjectId);
							boolean admin = UserManager.getCurrentUser().isPermitted("KFW/WORKSPACE/*/ADMINMODE");
							// "-2076" is "Y" only for an admin user while candle mode is on.
							if (admin && CNPGlobalAppContext.isCandleModeEnabled()){
								newLinkPayload.putProperty( "-2076", "Y");
							} else {
								newLinkPayload.putProperty( "-2076", "N");
							}
							try{
								PBasedRequest addLinkRequest = RequestFactory.makeRequest("LINK", 1, linkID, linkObjectID);
								addLinkRequest.setObject(newLinkPayload);
								addLinkRequest.execute();
								if (fn.isTracing(classOf.Detail))
									fn.print("...Link copied: linkID: " + linkID + ", linkObjectID: " +  linkObjectID);
							}
							catch(Exception ex){
								if (fn.isTracing(classOf.Error)) {
									fn.print("Exception occurred modifying link");
									fn.print(ex, true);
								}
							}
						}
						// Replace the cache with the links now held by the new workspace.
						links = reloadLinks(newWsObjectType, newWsObjectId ,false);
					}
					// Swing state is changed only on the event thread.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							UIFeedbackMgr.setBackgroundBusy((Component)parentContainer.getComponent(), false, false, false);
							navigator.setCurrentWorkspaceDef(requestDef);
							updateMenu();
						}
					});
					fn.exit();
				}
			};
			t.start();
		}		
		fn.exit();
	}




	/** Returns the request that that sourced the workspace.
	*  @return the request element associated with the workspace.
	*/

	public PBased getRequestDef() {
		Function fn = unit.entry( entryOf.Public,"getRequestDef()" );
		return (PBased)fn.exitFunction(requestDef);
	}

	/**
	* This is a bean property.
	*/
	public Navigator getNavigator() {			
		Function fn = unit.entry( entryOf.Public,"getNavigator()" );
		return (Navigator)fn.exitFunction(navigator);
	}

	public void setNavigator(Navigator navigator) {	
		Function fn = unit.entry( entryOf.Public,"setNavigator(Navigator)" );
		this.navigator = navigator;
		fn.exit();
	}

	public void setSkipRestoreCondition(boolean isRecall) {
		Function fn = unit.entry( entryOf.Public,"setSkipResoreCondition()" );
		skiprestore = isRecall;
		fn.exit();
	}

	/**
	* This method will create a new instance of a navigator. 
	*
	*/
	private Navigator createNewNavigator()	{
		Function fn = unit.entry( entryOf.Private,"createNewNavigator()" );
		Navigator newNavigator = null;
		try {
			newNavigator = new Navigator(navigator,appContext); 
		}
		catch(Exception e) {
			if ( fn.isTracing(classOf.Error ))
				fn.print("Navigator Create Failed: " + e.toString() ); 
		}

		// Returns null if the Navigator constructor throws.
		return (Navigator)fn.exitFunction(newNavigator);
	}	


	/**
	* This method will add the layout adapter of the navigator
	* to the workspace layout. 
	*
	*/
	private void layoutNavigator()	{
		Function fn = unit.entry( entryOf.Private,"layoutNavigator()" );
		PresentationAdapter workspaceParent = null;
		PresentationAdapter adapter = null;
		PresentationAdapter layoutAdapter = navigator.getLayoutAdapter();

		layoutAdapter.setWorkspace(this);
		// Both the layout adapter and the first adapter of the current context are tagged with
		// "-5000" before layout.
		layoutAdapter.putProperty( "-5000", true );
		layoutAdapter.putProperty( "-1020", "-5000" );	

		if ( navigator != null) {
			// Detach from any earlier parent so the adapter is attached to only one parent in the
			// layout.
			if (( workspaceParent = (PresentationAdapter)layoutAdapter.getParent() ) != null )
				workspaceParent.removeAdapter(layoutAdapter);   


			Enumeration e = navigator.getCurrentContext().getAdapters();		

			if ( e != null && e.hasMoreElements() ) {
				adapter =  (PresentationAdapter)(e.nextElement());
				adapter.putProperty( "-5000", true );
				adapter.putProperty( "-1020", "-5000" );
				adapter.setWorkspace(this);
			}
		}  
		layoutMgr.setAdapter(layoutAdapter);

		if ( fn.isTracing(classOf.State ))	{
			fn.print("Adapter layout graph AFTER adding navigator layout adapter:");
			layoutMgr.dumpGraph(layoutMgr.getGraph(), (PBased)layoutMgr.getGraph().getRootNode());
		}
		fn.exit();
	}

	public void setCursoredAdapter(PresentationAdapter adapter) {
		cursoredAdapter = adapter;
	}

	public PresentationAdapter getCursoredAdapter() {
		return cursoredAdapter;
	}

	/** 
	*  Passes a model selection on to the current context of the navigator.
	*
	*  @param	modelRow	the selected model data
	*/
	public void selectModel( Object modelRow ) {	
		// Ignored while no navigator is set.
		if ( navigator != null ) 
			navigator.getCurrentContext().selectModel(modelRow);
	}

	public void selectModel( PBasedArray modelRows ) {	
		if ( navigator != null ) 
			navigator.getCurrentContext().selectModel(modelRows);
	}

	/**
	* This method will initialize the workspace's context with actions.
	*/
	private void initActions() {
		Function fn = unit.entry( entryOf.Private,"initActions()" );

		actionDispatcher = new ActionDispatcher();
		actionDispatcher.addListener(this);
		WorkspaceActions.initBaseActions(actionDispatcher);

		fn.exit();
	}

	public final MenuDefinition getMenuBarDefinition() {
		Function fn = unit.entry( entryOf.Public, "getMenuBarDefinition()" );

		if (fn.isTracing(classOf.Detail)) {
			if (menuBarDefinition == null) {
				fn.print("MenuBarDefinition is null");
			}
			else {
				fn.print("MenuBarDefinition is: " + menuBarDefinition.toString());
			}
		}
		return (MenuDefinition)fn.exitFunction(menuBarDefinition);
	}

	public final ActionListDefinition getToolBarDefinition() {
		Function fn = unit.entry( entryOf.Public, "getToolBarDefinition()" );

		if (fn.isTracing(classOf.Detail)) {
			if (toolBarDefinition == null) {
				fn.print("ToolBarDefinition is null");
			}
			else {
				fn.print("ToolBarDefinition is: " + toolBarDefinition.toString());
			}
		}
		return (ActionListDefinition)fn.exitFunction(toolBarDefinition);
	}

	/**
	* This method initializes all the adapter displays.
	* 
	* An adapter type may name the license features required to utilize it.
	* If such features are present, the adapter is enabled only if the user
	* has all of them.
	*/ 

	private void initAdapterTools() {
		Function fn = unit.entry( entryOf.Public,"initAdapterTools()" );

		int i = -1;
		// Adapter actions use negative keys counting down from -1, one per adapter actually added.
		// For example, the third one added gets -3.
		toolBarDefinition.addSeparator();
		Enumeration e = AdapterTypeTable.elements();

		if (e != null) {
			while (e.hasMoreElements()) {
				// flag indicating if user has license feature required to show adapter type in toolbar
				boolean adapterAccess = true;
				boolean visibleAccess = true;

				AdapterType adapter = (AdapterType)(e.nextElement());

				if (fn.isTracing(classOf.Detail)) {
					String adapterID = (String)adapter.getProperty( "-1020" );
					String adapterType = (String)adapter.getProperty( "-1021A" );
					fn.print("AdapterType ID:   " + adapterID);
					fn.print("AdapterType type: " + adapterType);
				}

				Array licFeatures = (Array)adapter.getProperty("-2012");
				// The adapter is enabled only if the user is permitted every listed feature. The
				// first missing one ends the check.
				if (licFeatures != null) {
					Enumeration featureEnum = licFeatures.elements();
					while (featureEnum.hasMoreElements()) {
						String feature = (String) featureEnum.nextElement();
						if (!UserManager.getCurrentUser().isPermitted(feature)) {
							adapterAccess = false;
							break;
						}	
					}
				}

				// An explicit "-3010" Boolean hides or shows the adapter. If it is absent, the
				// adapter is shown.
				if (adapter.containsProperty( "-3010")) {
					visibleAccess = ((Boolean)adapter.getProperty( "-3010")).booleanValue();
				}
				if ((adapterAccess == true) && (visibleAccess == true)) {
					ActionAdapter actionAdapter = null;
					// The action is registered and its visibility set before its key goes on the
					// tool bar.
					actionAdapter = new ActionAdapter(actionDispatcher, WorkspaceActions.Action.PRESENTATION_ACTION, adapter);
					if ( fn.isTracing( classOf.Detail ) ) {
						fn.print("Adding ActionAdapter with Hash " + i + " to ToolBarDefinition");
					}

					actionDispatcher.addAction(i, actionAdapter);
					showAdapterAction(adapter, actionAdapter);
					toolBarDefinition.addAction(i);
					--i;
				}
			}
		}
		fn.exit();
	}

	private void showAdapterAction(AdapterType adapter, ActionAdapter action)	{
		// Shown only in author mode, and only if "-3011" is not FALSE. A missing "-3011" counts as
		// true.
		boolean adapterMode = ((Boolean)adapter.getProperty( "-3011", Boolean.TRUE)).booleanValue();
		action.setVisible( CNPGlobalAppContext.isAuthorModeEnabled() && adapterMode );
	}
  
	public void updateAdapterTools()	{
		Function fn = unit.entry( entryOf.Public,"updateAdapterTools()" );

		int i = -1;
		Enumeration e = AdapterTypeTable.elements();
		ActionAdapter actionAdapter = null;
		if (e != null) {
			while (e.hasMoreElements()) {
				AdapterType adapter = (AdapterType)(e.nextElement());
				// Adapters with no action under the current key are skipped.
				if( (actionAdapter = actionDispatcher.getAction(i)) != null ) 
					showAdapterAction(adapter, actionAdapter );
				--i;
			}
		}
		fn.exit();
	}

	/**
	* This Method decides if a user should be asked whether to save a workspace
	* that is readonly. If the user agrees, the method will try to trigger
	* a save operation. Returns the user's choice.
	*/

	private int checkReadOnlyWorkspaceSave() {
		Function fn = unit.entry( entryOf.Public, "checkReadOnlyWorkspaceSave" );
		int usersChoice = JOptionPane.NO_OPTION;
		boolean restoreWorkspace = false;

		if ( SystemStateMgr.getServerState() == 0 ) {
			usersChoice = JOptionPane.YES_OPTION;
			// While restoring through history or a workspace switch, Cancel is not offered and
			// closing the dialog is disabled.
			restoreWorkspace = getNavigator().isNavigatingByHistory() || CNPClientMgr.isWorkspaceSwitchInProgress();	

			//	Are we in read only mode ?
			PropertyElement pe = getPropertyElement("-1036");
			if ( pe != null ) {
				Boolean rdOnly = (Boolean)pe.getValue();
				boolean isReadOnly = rdOnly.booleanValue();

				//	If the workspace isn't in read only mode ask the user
				//	whether the workspace should be saved
				if ( isReadOnly == false ) {			
					// Attribute 7 suppresses the prompt once. It is cleared, so the next call asks
					// again.
					if ( !pe.hasAttribute(7) ) {
						JOptionPane reqPane = new JOptionPane(msgBundle.getString("WORKSPACE_READ_ONLY_TEXT"),
							JOptionPane.QUESTION_MESSAGE,
							restoreWorkspace ? JOptionPane.YES_NO_OPTION : JOptionPane.YES_NO_CANCEL_OPTION);
						JDialog reqDialog = reqPane.createDialog(WindowAdapter.getFrame((Container)parentContainer.getComponent()), bundle.getString("KFWy0004"));
						reqDialog.setModal(true);
						reqDialog.setDefaultCloseOperation(restoreWorkspace ? JDialog.DO_NOTHING_ON_CLOSE : JDialog.DISPOSE_ON_CLOSE);
						reqDialog.setVisible(true);

						Object usersChoiceObject = reqPane.getValue();

						// Any non-Integer value leaves usersChoice at YES_OPTION, and that leads
						// to the save below.
						if ( usersChoiceObject instanceof java.lang.Integer )
							usersChoice = ((Integer)usersChoiceObject).intValue();
						else
							if ( usersChoiceObject != null )
								fn.print("Type is a " + usersChoiceObject.getClass().getName());
							else
														fn.print("usersChoice is null");
	
						if ( fn.isTracing(classOf.Detail) ) {
							if ( usersChoice == JOptionPane.YES_OPTION )
								fn.print("Yes selected");
							if ( usersChoice == JOptionPane.NO_OPTION )
								fn.print("No selected");
							if ( usersChoice == JOptionPane.CANCEL_OPTION )
								fn.print("Cancel selected");
						}

						if ( usersChoice == JOptionPane.YES_OPTION ) {
							// A failed save is reported to the caller as NO_OPTION.
							if ( saveNewWorkspace() == false )
								usersChoice = JOptionPane.NO_OPTION;
							updateMenu();
						}
					}
					else
						pe.removeAttribute(7);
				}
				else		
					// In read only mode the property is removed so the user is not asked a second time
					removeProperty("-1036");
			}
		}

		return fn.exitFunction(usersChoice);
	}

    /**
     * Actions at or below -2000 switch workspaces. All other codes are dispatched by the switch
     * below.
     */
    public void actionPerformed(ActionAdapterEvent event) {
        Function function = unit.entry(entryOf.Public, "actionPerformed(ActionAdapterEvent)");
        // The workplace is fetched again on every event, so the toggles below write to the current
        // workplace.
        wkplace = Workplace.getWorkplace();
        // Actions at or below -2000 switch to another workspace
        if (event.getAction() <= WorkspaceActions.Action.WORKSPACE_ITEM_BASE) {
            // 0 means switch in this window and 1 means open a new window. canNavigate becomes
            // false only when the augmentation key forced the new window. A window opened because
            // the definition asks for one keeps canNavigate true.
            int newWindowOnThisNavigator = 0;
            boolean canNavigate = true;
            boolean augmentationKeyPressed = false;
            Object eventsource = event.getSource();
            // Only an ActionAdapter source can report the augmentation key. Any other source
            // counts as not pressed.
            if (eventsource instanceof ActionAdapter) {
                augmentationKeyPressed = ((ActionAdapter)eventsource).augmentationKeyPressed();
            }
            if (augmentationKeyPressed) {
                // Augmentation key pressed. Create a new window no matter how we started
                newWindowOnThisNavigator = 1;
                canNavigate = false;
            }
            // A Cancel status aborts the switch but still falls through to the property pool reset
            // below. CLOSE_WINDOW and EXIT_CNP use the same value to cancel.
            int status = handleSwitchWorkspace();
            // Cancel means the switch was aborted
            if (status != JOptionPane.CANCEL_OPTION) {
                // This is read before any switch, so it is the ID of the workspace being left. It
                // is also compared with the target ID, so reselecting the current workspace while
                // its navigator is hidden restores the navigator instead of switching.
                String currentWorkspace = (String) navigator.getCurrentContext().getProperty("-1020");
                // Two argument shapes share this path. At -4000 or below, the object source is a
                // workspace ID String. Between -4000 and -2000 it is a PBased definition. For
                // example, -4500 takes the ID branch and -3000 the definition branch. A source of
                // the other type fails the cast.
                if (event.getAction() <= WorkspaceActions.Action.NAVIGATOR_ITEM_BASE) {
                    // Workspace given by its ID
                    String workspaceID = (String)event.getObjSource();
                    // The first element of the pair is the definition and the second is the
                    // selected model.
                    Pair workspaceDefAndModel = navigator.getWsDefAndSelModelForNavigator(workspaceID);
                    PBased def = (PBased)workspaceDefAndModel.first;
                    PBasedModel data = (PBasedModel)workspaceDefAndModel.second;
                    if (newWindowOnThisNavigator == 0) {
                        // Must now take definition into consideration to see if we need a new window
                        Boolean wsDefinesNewWindow = (Boolean)def.getProperty("-2069a");
                        if ( (wsDefinesNewWindow != null) && wsDefinesNewWindow.booleanValue() ) {
                            newWindowOnThisNavigator = 1;
                        }
                    }
                    // The same-ID restore branch exists only when the workspace is given by ID.
                    // The definition branch below always switches or opens a window.
                    if (newWindowOnThisNavigator == 1) {
                        // Open the workspace in a new window
                        navigator.openWorkspaceInNewWindow(def, data, workspaceID, null, canNavigate);
                    } else if ((currentWorkspace.equals(workspaceID)) && (navigator.getLayoutAdapter().containsProperty("-10111"))) {
                        // The navigator of the current workspace is hidden; restore it.
                        restoreNavigator();
                    } else {
                        // Switch the workspace in this window
                        navigator.switchNavigator(workspaceID, true);
                    }
                } else {
                    // Workspace given by its definition
                    PBased def = (PBased)event.getObjSource();
                    // Without an ID, a new window is opened with a null workspace ID, and an
                    // in-place switch goes through selectWorkspace.
                    if (newWindowOnThisNavigator == 0) {
                        // Must now take definition into consideration to see if we need a new window
                        Boolean wsDefinesNewWindow = (Boolean)def.getProperty("-2069a");
                        if ( (wsDefinesNewWindow != null) && wsDefinesNewWindow.booleanValue() ) {
                            newWindowOnThisNavigator = 1;
                        }
                    }
                    if (newWindowOnThisNavigator == 1) {
                        // Open the workspace in a new window
                        navigator.openWorkspaceInNewWindow(def, navigator.getSelectedModel(), null, null, canNavigate);
                    } else {
                        // Switch the workspace in this window
                        navigator.selectWorkspace(currentWorkspace, navigator.getSelectedModel(), def);
                    }
                }
            }
            // The layout adapter's property pool is kept when the switch came from back/forward
            // history and is reset otherwise. This runs even when the switch was aborted.
            if (navigator.isNavigatingByHistory() == false) {
                resetPropertyPool(navigator.getLayoutAdapter());
            }
        } else {
            // Codes at or above -2000 are matched against the menu and toolbar actions named in
            // the trace messages. An unlisted code does nothing.
            switch (event.getAction()) {
                // PROPERTIES and HISTORY_CONFIG disable each other's action while either runs, so
                // only one of them can be open. The restore steps below must undo every disable
                // step here.
                case WorkspaceActions.Action.PROPERTIES:
                    // Processed synchronously. Its ok.
                    // Show the properties dialog and let user modify
                    // the props.
                    // post process for any changes.

                    if (function.isTracing(classOf.Detail)) {
                        function.print("PROPERTIES action performed");
                    }

                    //set busy cursor for workspace application
                    UIFeedbackMgr.setForegroundBusy((Component)parentContainer.getComponent(),
                                                    true, false, false);
                    ActionAdapter action = null;

                    action = actionDispatcher.getAction(WorkspaceActions.Action.PROPERTIES);
                    if(action != null)
                        action.setEnabled(false);

                    // Disable History Config also
                    ActionAdapter historyAction = actionDispatcher.getAction(WorkspaceActions.Action.HISTORY_CONFIG);
                    if(historyAction != null)
                        historyAction.setEnabled(false);

                    //temporarily pause auto refresh
                    if (ctxGroup != null) {
                        ctxGroup.pauseAutoRefresh();
                    }
                    // disable refresh options on menu and toolbar
                    enableRefreshOptions(false);

                    processPropertiesAction(event);

                    //put back state to old
                    action = actionDispatcher.getAction(WorkspaceActions.Action.PROPERTIES);
                    if(action != null)
                        action.setEnabled(true);

                    // Enable History Config also
                    if(historyAction != null)
                        historyAction.setEnabled(true);

                    // put back busy cursor of workspace application
                    UIFeedbackMgr.setForegroundBusy((Component)parentContainer.getComponent(),
                                                    false, true, false);

                    // enable refresh options on menu and toolbar
                    enableRefreshOptions(true);

                    //resume auto refresh
                    if (isAutoRefreshActive() && (ctxGroup != null)) {
                        ctxGroup.resumeAutoRefresh();
                    }

                    break;

                 // Link To: a link chosen in a view's link menu is followed; else the link wizard opens.
                 case WorkspaceActions.Action.LINKTO:
                    if (event.getObjSource() instanceof PBased && ((PBased) event.getObjSource()).getProperty("-2081") instanceof Link)
                        WorkspaceLinkHelper.followLink(this, (PBased) event.getObjSource());
                    else
                        new LinkWizard((Container) parentContainer.getComponent(), this).setVisible(true);
                    break;

                 // This mirrors PROPERTIES with the roles of HISTORY_CONFIG and PROPERTIES swapped.
                 case WorkspaceActions.Action.HISTORY_CONFIG:
                    // Processed synchronously. Its ok.

                    if (function.isTracing(classOf.Detail)) {
                        function.print("HISTORY_CONFIG action performed");
                    }

                    //set busy cursor for workspace application
                    UIFeedbackMgr.setForegroundBusy((Component)parentContainer.getComponent(),
                                                    true, false, false);

                    ActionAdapter ahist = actionDispatcher.getAction(WorkspaceActions.Action.HISTORY_CONFIG);
                    if(ahist != null)
                        ahist.setEnabled(false);

                    // Disable Properties also
                    ActionAdapter aprop = actionDispatcher.getAction(WorkspaceActions.Action.PROPERTIES);
                    if(aprop != null)
                        aprop.setEnabled(false);

                    //temporarily pause auto refresh
                    if (ctxGroup != null) {
                        ctxGroup.pauseAutoRefresh();
                    }

                    // disable refresh options on menu and toolbar
                    enableRefreshOptions(false);

                    //show history configuration dialog
                    Container cont = (Container)parentContainer.getComponent();
                    HistConfigDialog histDial = new HistConfigDialog(WindowAdapter.getFrame(cont), null, this);
                    histDial.setVisible(true);

                    JR_Utility.gc();

                    //enable this menu action
                    ahist = actionDispatcher.getAction(WorkspaceActions.Action.HISTORY_CONFIG);
                    if(ahist != null)
                        ahist.setEnabled(true);

                    // Enable Properties also
                    aprop = actionDispatcher.getAction(WorkspaceActions.Action.PROPERTIES);
                    if(aprop != null)
                        aprop.setEnabled(true);

                    // put back normal cursor of workspace application
                    UIFeedbackMgr.setForegroundBusy((Component)parentContainer.getComponent(),
                                                    false, true, false);

                    // enable refresh options on menu and toolbar
                    enableRefreshOptions(true);

                    //resume auto refresh
                    if (isAutoRefreshActive() && (ctxGroup != null)) {
                        ctxGroup.resumeAutoRefresh();
                    }

                    break;

                case WorkspaceActions.Action.TOOLBAR:
                    if (function.isTracing(classOf.Detail)) {
                        function.print("TOOLBAR action performed");
                    }
                    ActionAdapter toolbarAction = (ActionAdapter) event.getSource();
                    if (null != toolbarAction) {
                        // The new state is the inverse of the current selection. It is written to
                        // the workplace as a Boolean under its own key.
                        final boolean toolbarChecked = !toolbarAction.isSelected();
                        toolbarAction.setSelected(toolbarChecked);
                        wsF.showToolBar(toolbarChecked);
                        wkplace.putProperty("-19000", toolbarChecked ? Boolean.TRUE : Boolean.FALSE);
                    }
                    // The workplace is saved even when the event source was not an ActionAdapter.
                    wkplace.saveWorkplace(1, null);
                    break;

                case WorkspaceActions.Action.STATUS_BAR:
                    if (function.isTracing(classOf.Detail)) {
                        function.print("STATUS_BAR action performed");
                    }
                    ActionAdapter statusbarAction = (ActionAdapter) event.getSource();
                    if (null != statusbarAction) {
                        final boolean statusbarChecked = !statusbarAction.isSelected();
                        statusbarAction.setSelected(statusbarChecked);
                        wsF.showStatusBar(statusbarChecked);
                        wkplace.putProperty("-19001", statusbarChecked ? Boolean.TRUE : Boolean.FALSE);
                    }
                    wkplace.saveWorkplace(1, null);
                    break;

                case WorkspaceActions.Action.MUTE_SOUND:
                    if (function.isTracing(classOf.Detail)) {
                        function.print("MUTE_SOUND action performed");
                    }
                    ActionAdapter muteAction = (ActionAdapter) event.getSource();
                    if (null != muteAction) {
                        // Muting applies to SoundManager for the whole JVM, and the mute options
                        // on the menu and toolbar are updated to match.
                        boolean muteState = !muteAction.isSelected();
                        muteAction.setSelected(muteState);

                        // set mute sound in current JVM
                        SoundManager.setMuteSound(muteState);

                        // update menu and toolbar mute options based on state of muting
                        updateMuteOptions(muteState);

                        wkplace.putProperty("-19004", muteState ? Boolean.TRUE : Boolean.FALSE);
                    }
                    wkplace.saveWorkplace(1, null);
                break;

                case WorkspaceActions.Action.SHOW_NAVIGATOR:
                    if (function.isTracing(classOf.Detail)) {
                        function.print("SHOW_NAVIGATOR action performed");
                    }
                    ActionAdapter navigatorAction = (ActionAdapter) event.getSource();
                    if (null != navigatorAction) {
                        // Unlike the toolbar and status bar toggles, this state is not written to
                        // the workplace.
                        final boolean navigatorChecked = !navigatorAction.isSelected();
                        navigatorAction.setSelected(navigatorChecked);
                        if (navigatorChecked) {
                            restoreNavigator();
                        } else {
                            hideNavigator();
                        }
                    }
                    break;

                case WorkspaceActions.Action.NEW_WINDOW:
                    if (function.isTracing(classOf.Detail)) {
                        function.print("NEW_WINDOW action performed");
                    }
                    CNPClientMgr.openCNPWindow(this);
                    JR_Utility.gc();
                    break;

                case WorkspaceActions.Action.CLOSE_WINDOW:
                    if (function.isTracing(classOf.Detail)) {
                        function.print("CLOSE_WINDOW action performed");
                    }
                    if (JOptionPane.CANCEL_OPTION != handleSwitchWorkspace()) {
                        // The window is closed and ended only if it was detached. close() runs
                        // before end().
                        if (CNPClientMgr.detachCNPWindow(appContext)) {
                            ((WindowAdapter)parentContainer).close();
                            ((WindowAdapter)parentContainer).end();
                        }
                    }
                    break;

                case WorkspaceActions.Action.EXIT_CNP:
                    if (function.isTracing(classOf.Detail)) {
                        function.print("EXIT_CNP action performed");
                    }
                    if (JOptionPane.CANCEL_OPTION != handleSwitchWorkspace()) {
                        CNPClientMgr.terminate(appContext);
                    }
                    break;

                case WorkspaceActions.Action.TRACE_OPTIONS:
                    if (function.isTracing(classOf.Detail)) {
                        function.print("TRACE_OPTIONS action performed");
                    }
                    new TraceOptionsDialog(WindowAdapter.getFrame((Container)parentContainer.getComponent()), false).show();
                    break;

                case WorkspaceActions.Action.WORKSPACE_SWITCHING:
                    if (function.isTracing(classOf.Detail)) {
                        function.print("WORKSPACE_SWITCHING action performed");
                    }
                    new WorkspaceSwitchingDialog((Container)parentContainer.getComponent()).setVisible(true);
                    break;

                case WorkspaceActions.Action.REFRESH_MODEL:
                    if (function.isTracing(classOf.Detail)) {
                        function.print("REFRESH_MODEL action performed");
                    }
                    refreshModels(1);
                    break;


                case WorkspaceActions.Action.PRINT_PREVIEW:
                    if (function.isTracing(classOf.Detail)) {
                        function.print("PRINT_PREVIEW action performed");
                    }
                    final Component comp_prev = (Component)layoutMgr.rootAdapter().getComponent();
                    // Printing is deferred to the event thread. The component is captured now, but
                    // the root adapter is looked up again when the task runs. True selects preview
                    // and false prints.
                    SwingUtilities.invokeLater(new Runnable() {
                         public void run() {
                            layoutMgr.rootAdapter().print(comp_prev, true);
                         }
                    });
                    break;

                case WorkspaceActions.Action.PRINT_WORKSPACE:
                    if (function.isTracing(classOf.Detail)) {
                        function.print("PRINT_WORKSPACE action performed");
                    }
                    final Component comp_print = (Component)layoutMgr.rootAdapter().getComponent();
                    SwingUtilities.invokeLater(new Runnable() {
                       public void run() {
                          layoutMgr.rootAdapter().print(comp_print, false);
                       }
                    });
                    break;

                case WorkspaceActions.Action.BACKWARD_LIST:
                    if (function.isTracing(classOf.Detail)) {
                        function.print("BACKWARD_LIST action performed");
                    }

                    // The history popup is placed relative to the button. For example, a
                    // 30-pixel-high parent and a 24-pixel-high button give the point (-30, 24).
                    Component source = (Component)event.getActionEvent().getSource();
                    navigator.showBackHistory(
                          (Component)event.getActionEvent().getSource(),
                          new Point(0 - source.getParent().getSize().height, source.getSize().height)
                    );
                    break;

                case WorkspaceActions.Action.BACKWARD:

                    // Back/forward clicks that arrive too soon after the last switch are dropped
                    // before tracing, so they leave no trace line.
                    if (SwitchThrottler.SwitchTooSoon())
                        break;
                    if (function.isTracing(classOf.Detail)) {
                        function.print("BACKWARD action performed");
                    }
                    navigator.goBack();
                    break;

                case WorkspaceActions.Action.FORWARD_LIST:
                    if (function.isTracing(classOf.Detail)) {
                        function.print("FORWARD_LIST action performed");
                    }
                    Component source2 = (Component)event.getActionEvent().getSource();
                    navigator.showForwardHistory(
                          (Component)event.getActionEvent().getSource(),
                          new Point(0 - source2.getParent().getSize().height, source2.getSize().height)
                    );
                    break;

                case WorkspaceActions.Action.FORWARD:

                    if (SwitchThrottler.SwitchTooSoon())
                        break;
                    if (function.isTracing(classOf.Detail)) {
                        function.print("FORWARD action performed");
                    }
                    navigator.goForward();
                    break;

                case WorkspaceActions.Action.SAVE_WORKSPACE:
                    if (function.isTracing(classOf.Detail)) {
                        function.print("SAVE_WORKSPACE action performed");
                    }

                    // Outside the first admin-mode check, checkReadOnlyWorkspaceSave must return 0
                    // or the save is skipped. That early break also skips updateMenu.
                    if(isIBMAdminMode()==false) {
                        int status=checkReadOnlyWorkspaceSave();
                        if(status!=JOptionPane.YES_OPTION) // the current workspace may not be saved
                            break;
                    }

                    // This is a separate permission check that decides between saving in place and
                    // the name-based admin path below.
                    boolean isAdminMode=UserManager.getCurrentUser().isPermitted("KFW/WORKSPACE/*/ADMINMODE");
                    boolean existingName=false;
                    // The title is resolved before the duplicate test. A null title never counts
                    // as existing, so in admin mode it leads to saveAsNewWorkspace.
                    String title=(String)requestDef.getProperty("-1022");
                    title=NamedAttributeHelper.resolveText(title);
                    if(title!=null && this.getNavigator().getNameDuplicate(title)==true)
                      existingName=true;

                    // Non-admin users save the current workspace in place
                    if(!isAdminMode)
                    {
                    	saveWorkspace(true);
                    }

                    /* Administration mode:
                     * 1) an existing name saves the workspace directly and,
                     *    if it has links, saves them too
                     * 2) a new name saves it as a new workspace
                     */
                    else
                    {
                      if(existingName)
                      {
                        if(saveWorkspace(true))
                        {
                          // Links are saved only after the workspace save itself succeeded and
                          // only when links were loaded. A null links means there are none to
                          // save.
                          if(links!=null)
                          {
                            String linkKey = (String)requestDef.getProperty("-1021");
                            String workspaceID = (String)requestDef.getProperty("-1020");
                            saveWorkspaceLinks((MutablePBased)requestDef, linkKey, workspaceID);
                          }
                        }
                      }
                      else
                      {
                          saveAsNewWorkspace(getProperties(),false);
                      }
                    }
                    // This runs on every save path except the read-only abort above.
                    updateMenu();
                    break;

                case WorkspaceActions.Action.SAVE_WORKSPACE_AS:
                    if (function.isTracing(classOf.Detail)) {
                        function.print("SAVE_WORKSPACE_AS action performed");
                    }
                    // The searchable URL is created only for the browser client, and only after
                    // the adapters are deactivated.
                    if(saveNewWorkspace()) {
                        // create and publish the searchable URL only for the browser client
                        if (CNPGlobalAppContext.isBrowserClient()) {
                            if (ctxGroup != null) {   // deactivate the adapters
                                ctxGroup.deactivateAdapters();
                            }
                            createAndPublishSearchableURL(requestDef);
                        }
                    }
                    break;

                case WorkspaceActions.Action.RESTORE_ORIGINAL_WORKSPACE:

                    if (function.isTracing(classOf.Detail)) {
                        function.print("RESTORE_ORIGINAL_WORKSPACE action performed");
                    }
                    // Closing the dialog without choosing returns CLOSED_OPTION, which matches
                    // neither case and acts like No.
                    int retval = JOptionPane.showOptionDialog(WindowAdapter.getFrame((Container)parentContainer.getComponent()),
                        msgBundle.getString("WORKSPACE_RESTORE_CONFIRM_TEXT"),
                        bundle.getString("KFWy0008"), JOptionPane.YES_NO_OPTION,
                        JOptionPane.QUESTION_MESSAGE, null, null, null);

                    switch(retval) {

                        case JOptionPane.YES_OPTION:
                        // False restores the original workspace and true (DELETE_WORKSPACE)
                        // deletes it.
                        deleteWorkspace(false);
                        break;

                        case JOptionPane.NO_OPTION:
                        break;

                    }
                    break;

                case WorkspaceActions.Action.DELETE_WORKSPACE:

                    if (function.isTracing(classOf.Detail)) {
                        function.print("DELETE_WORKSPACE action performed");
                    }
                    retval = JOptionPane.showOptionDialog(WindowAdapter.getFrame((Container)parentContainer.getComponent()),
                        msgBundle.getString("WORKSPACE_DELETE_CONFIRM_TEXT"),
                        bundle.getString("KFWy0006"), JOptionPane.YES_NO_OPTION,
                        JOptionPane.QUESTION_MESSAGE, null, null, null);

                    switch(retval) {

                        case JOptionPane.YES_OPTION:
                        deleteWorkspace(true);
                        break;

                        case JOptionPane.NO_OPTION:
                        break;
                    }
                    break;

                case WorkspaceActions.Action.SPLIT_PANE_TOOLBAR:
                    if (function.isTracing(classOf.Detail)) {
                        function.print("SPLIT_PANE_TOOLBAR action performed");
                    }
                    ActionAdapter splitPaneToolbarAction = (ActionAdapter) event.getSource();
                    if (null != splitPaneToolbarAction) {
                        final boolean splitPaneToolbarChecked = !splitPaneToolbarAction.isSelected();
                        splitPaneToolbarAction.setSelected(splitPaneToolbarChecked);

                        //update split pane toolbar options
                        updateSplitPaneToolbarOptions(splitPaneToolbarChecked);
                    }
                    break;

                case WorkspaceActions.Action.WORKFLOW_EDITOR:
                    if (function.isTracing(classOf.Detail)) {
                        function.print("WORKFLOW_EDITOR action performed");
                    }

                    WorkflowEditorDialog workflowEditorDlg =
                                  new WorkflowEditorDialog(
                                  WindowAdapter.getFrame((Container)parentContainer.getComponent()),null, null, this);

                    break;

                case WorkspaceActions.Action.SITUATION_EDITOR:
                    if (function.isTracing(classOf.Detail)) {
                        function.print("SITUATION_EDITOR action performed");
                    }

                	CNPClientMgr.getNavigator(appContext);

                	SituationPropertiesDialog situationDialog =

                	SituationPropertiesDialog.make((Container)parentContainer.getComponent(),
                			new PBasedModel(), this, true);

                	situationDialog.init();
                	situationDialog.run() ;

                    break;

                case WorkspaceActions.Action.ADMINISTER_USERS:
                    if (function.isTracing(classOf.Detail)) {
                         function.print("ADMINISTER_USERS action performed");
                    }

                    UserAdministrationDialog.make(WindowAdapter.getFrame((Container)parentContainer.getComponent()));

                    break;

                case WorkspaceActions.Action.ADMINISTER_GROUPS:
                    if (function.isTracing(classOf.Detail)) {
                         function.print("ADMINISTER_GROUPS action performed");
                    }

                    // Feature "-17060" decides which ObjectGroupDialog form is used. Only the
                    // first form is run here.
                    if (CNPGlobalAppContext.isFeatureSupported("-17060")) {
                        new ObjectGroupDialog(WindowAdapter.getFrame((Container)parentContainer.getComponent())).run();
                    } else {
                        new ObjectGroupDialog(WindowAdapter.getFrame((Container)parentContainer.getComponent()), "MANAGED_SYSTEM", null, null);
                    }

                    break;

                case WorkspaceActions.Action.QUERY_MANAGEMENT:
                    if (function.isTracing(classOf.Detail)) {
                        function.print("QUERY_MANAGEMENT action performed");
                    }


                    // Any failure building or running the dialog is only traced. The finally block
                    // clears the busy state either way.
                    try {
                        // QuerySelectionDialog also takes the owning java.awt.Window
                        QuerySelectionDialog queryDialog =
                              new QuerySelectionDialog(WindowAdapter.getFrame((Container)parentContainer.getComponent()),ctxGroup,null, null,
                                (Window) SwingUtilities.getAncestorOfClass(
                                Class.forName("java.awt.Window"),
                                (Container)parentContainer.getComponent()), false, true);
                        queryDialog.run();
                    } catch(Exception ex) {
                        if (function.isTracing(classOf.Error)) {
                            function.print("EXCEPTION:initializing Queries Dialog: " + ex.toString());
                        }
                    } finally {
                        UIFeedbackMgr.setForegroundBusy((Component)parentContainer.getComponent(),
                                                        false, false);
                    }

                    break;

                case WorkspaceActions.Action.MSL_EDITOR:
                    if (function.isTracing(classOf.Detail)) {
                        function.print("MSL_EDITOR action performed");
                    }
                    //launch the MSL editor
                    ManagedSystemListDialog mSLEDialog =

                    ManagedSystemListDialog.make((Container)parentContainer.getComponent(), this);
                    mSLEDialog.init();
                    mSLEDialog.run();

                    break;

                case WorkspaceActions.Action.HISTORICAL_NAVIGATION:
                    // The constraint is recomputed from its current value. Any exception is
                    // ignored and the previous constraint stays in place.
                    try {
                        // update historical constraint
                        SystemStateMgr.setHistoricalNavigationConstraint(
                              getHistoricalNavigationConstraint(SystemStateMgr.getHistoricalNavigationConstraint()));
                    } catch(Exception ex) {
                        // errors are ignored
                    }
                    break;

                // Help menu goes here---------------------------------->
                case WorkspaceActions.Action.HELP_ABOUT_CNP:
                    if (function.isTracing(classOf.Detail)) {
                        function.print("HELP_ABOUT_CNP action performed");
                    }
                    CNPClientMgr.showSplash(0);
                    break;

                case WorkspaceActions.Action.HELP_WELCOME:
                    if (function.isTracing(classOf.Detail)) {
                        function.print("HELP_WELCOME action performed");
                    }
                    HelpManager.loadTopic("kfw.menu.welcome", null);
                    break;

                case WorkspaceActions.Action.HELP_CONTENTS:
                    if (function.isTracing(classOf.Detail)) {
                        function.print("HELP_CONTENTS action performed");
                    }
                    String port = CNPGlobalAppContext.getProperty("-1083");
                    String protocol = CNPGlobalAppContext.getProperty("-1083a");

                    // first try system property
                    String location = System.getProperty("cnp.http.url.host");

                    if (location == null) {
                        // try to use server name from the resource base url
                        try {
                            URL resourceBaseURL = CNPGlobalAppContext.getResourceBaseURL();
                            if (resourceBaseURL != null) {
                                String url = resourceBaseURL.toString();
                                int ix = url.indexOf("//");
                                if (ix > 0) {
                                    url = url.substring(ix + 2); // remove the scheme
                                    ix = url.indexOf(":");
                                    if (ix < 0) {
                                        ix = url.indexOf("/");
                                    }
                                    if (ix < 0) {
                                        ix = url.indexOf("\\");
                                    }
                                    if (ix > 0) {
                                        location = url.substring(0, ix);
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            if (function.isTracing(classOf.Detail)) {
                                function.print(ex, false);
                            }
                        }
                    }

                    if (function.isTracing(classOf.Detail)) {
                        function.print("port = '" + port + "'");
                        function.print("protocol = '" + protocol + "'");
                        function.print("location = '" + location + "'");
                    }

                    // The server help page is used only when both port and location are known.
                    // Protocol may still be null here and is passed on as it is.
                    if (port == null || location == null) {
                        HelpManager.loadTopic("kfw.menu.contents", null);
                    } else {
                        HelpManager.loadEclipseTopic("help", location, port, protocol);
                    }
                    break;

                case WorkspaceActions.Action.HELP_INDEX:
                    if (function.isTracing(classOf.Detail)) {
                        function.print("HELP_INDEX action performed");
                    }
                    HelpManager.loadTopic("kfw.menu.index", null);
                    break;

                case WorkspaceActions.Action.HELP_PROBLEM_DETERMINATION:
                    if (function.isTracing(classOf.Detail)) {
                        function.print("HELP_PROBLEM_DETERMINATION action performed");
                    }
                    HelpManager.loadTopic("kfw.menu.problemdetermination", null);
                    break;

                case WorkspaceActions.Action.HELP_PRODUCT_TOUR:
                    if (function.isTracing(classOf.Detail)) {
                        function.print("HELP_PRODUCT_TOUR action performed");
                    }
                    HelpManager.loadTopic("kfw.menu.tour", null);
                    break;

                case WorkspaceActions.Action.HELP_FAQ:
                    if (function.isTracing(classOf.Detail)) {
                        function.print("HELP_FAQ action performed");
                    }
                    HelpManager.loadTopic("kfw.menu.faq", null);
                    break;

                case WorkspaceActions.Action.HELP_CNP_USERS:
                    if (function.isTracing(classOf.Detail)) {
                        function.print("HELP_CNP_USERS action performed");
                    }
                    HelpManager.loadTopic("kfw.menu.cnpusers", null);
                    break;

                case WorkspaceActions.Action.HELP_DM_USERS:
                    if (function.isTracing(classOf.Detail)) {
                        function.print("HELP_DM_USERS action performed");
                    }
                    HelpManager.loadTopic("kfw.menu.dmusers", null);
                    break;

                case WorkspaceActions.Action.HELP_ONLINE_SUPPORT:
                    if (function.isTracing(classOf.Detail)) {
                        function.print("HELP_ONLINE_SUPPORT action performed");
                    }
                    HelpManager.loadTopic("kfw.menu.support", null);
                    break;

                case WorkspaceActions.Action.HELP_IBM_INFO_CENTER:
                    if (function.isTracing(classOf.Detail)) {
                        function.print("HELP_IBM_INFO_CENTER action performed");
                    }
                    HelpManager.loadTopic("kfw.menu.infocenter", null);
                    break;

                case WorkspaceActions.Action.HELP_CONTACTING_IBM_SW_SUPPORT:
                    if (function.isTracing(classOf.Detail)) {
                        function.print("HELP_CONTACTING_IBM_SW_SUPPORT action performed");
                    }
                    HelpManager.loadTopic("kfw.menu.contactingsupport", null);
                    break;

                case WorkspaceActions.Action.HELP_TROUBLESHOOTING:
                    if (function.isTracing(classOf.Detail)) {
                        function.print("HELP_TROUBLESHOOTING action performed");
                    }
                    HelpManager.loadTopic("kfw.menu.troubleshooting", null);
                    break;

                case WorkspaceActions.Action.HELP_OBTAINING_FIXES:
                    if (function.isTracing(classOf.Detail)) {
                        function.print("HELP_OBTAINING_FIXES action performed");
                    }
                    HelpManager.loadTopic("kfw.menu.obtaining_fixes", null);
                    break;

                case WorkspaceActions.Action.HELP_ITM_WIKI:
                    if (function.isTracing(classOf.Detail)) {
                        function.print("HELP_ITM_WIKI action performed");
                    }
                    HelpManager.loadTopic("kfw.menu.itm_wiki", null);
                    break;

                case WorkspaceActions.Action.HELP_INTEGRATED_SERVICE_MANAGEMENT_LIBRARY:
                    if (function.isTracing(classOf.Detail)) {
                        function.print("HELP_INTEGRATED_SERVICE_MANAGEMENT_LIBRARY action performed");
                    }
                    HelpManager.loadTopic("kfw.menu.integrated_service_management_library", null);
                    break;

                case WorkspaceActions.Action.HELP_TIVOLI_SUPPORT_PORTAL:
                    if (function.isTracing(classOf.Detail)) {
                        function.print("HELP_TIVOLI_SUPPORT_PORTAL action performed");
                    }
                    HelpManager.loadTopic("kfw.menu.tivoli_support_portal", null);
                    break;

                case WorkspaceActions.Action.HELP_TIVOLI_SOFTWARE_TRAINING_AND_CERTIFICATIONS:
                    if (function.isTracing(classOf.Detail)) {
                        function.print("HELP_TIVOLI_SOFTWARE_TRAINING_AND_CERTIFICATIONS action performed");
                    }
                    HelpManager.loadTopic("kfw.menu.tivoli_software_training_and_certifications", null);
                    break;

                case WorkspaceActions.Action.HELP_IBM_SUPPORT_ASSISTANT:
                    if (function.isTracing(classOf.Detail)) {
                        function.print("HELP_IBM_SUPPORT_ASSISTANT action performed");
                    }
                    HelpManager.loadTopic("kfw.menu.ibm_support_assistant", null);
                    break;

                case WorkspaceActions.Action.HELP_FIX_CENTRAL:
                    if (function.isTracing(classOf.Detail)) {
                        function.print("HELP_FIX_CENTRAL action performed");
                    }
                    HelpManager.loadTopic("kfw.menu.fix_central", null);
                    break;

                case WorkspaceActions.Action.HELP_TIVOLI_MONITORING_INFORMATION_CENTER:
                    if (function.isTracing(classOf.Detail)) {
                        function.print("TIVOLI_MONITORING_INFORMATION_CENTER action performed");
                    }
                    HelpManager.loadTopic("kfw.menu.tivoli_monitoring_information_center", null);
                    break;

                case WorkspaceActions.Action.HELP_PURESCALE_MONITORING_INFORMATION_CENTER:
                    if (function.isTracing(classOf.Detail)) {
                        function.print("PURESCALE_MONITORING_INFORMATION_CENTER action performed");
                    }
                    HelpManager.loadTopic("kfw.menu.purescale_monitoring_information_center", null);
                    break;

                case WorkspaceActions.Action.PRESENTATION_ACTION:
                    if (function.isTracing(classOf.Detail)) {
                        function.print("PRESENTATION_ACTION action performed");
                    }

                    //set the drag-n-drop cursor
                    Cursor dragDropCursor = Cursor.getPredefinedCursor(java.awt.Cursor.HAND_CURSOR);
                    try
                    {
                      if (System.getProperty("os.name", "").indexOf("Windows") != -1)
                      {
                        //create a custom drop cursor from the image of the source component
                        Component source_comp = (Component)event.getActionEvent().getSource();

                        // Create an Image object of the component's size.
                        BufferedImage srcImage =
                            new BufferedImage(source_comp.getWidth(),
                                              source_comp.getHeight(),
                                              BufferedImage.TYPE_INT_RGB);

                        // Create a Graphics object for the image.
                        java.awt.Graphics g1 = srcImage.createGraphics();
                        source_comp.paint(g1); // will paint into the BufferedImage

                        // Create a point for the "hot spot".
                        Point hotSpot = new Point(8, 8);

                        // Create a Cursor object.
                        Toolkit tk = Toolkit.getDefaultToolkit();
                        dragDropCursor = tk.createCustomCursor(srcImage,
                                                               hotSpot,
                                                               "adapterCursor");
                      }


                      Component content = (Component)parentContainer.getComponent();
                      JRootPane rp = SwingUtilities.getRootPane(content);
                      // The existing glass pane is kept in glassPaneHolder before wsGlassPane
                      // replaces it, so it can be put back when placement ends.
                      glassPaneHolder = rp.getGlassPane();

                      rp.setGlassPane(wsGlassPane);

                      wsGlassPane.setVisible(true);
                    }
                    catch (Exception ex)
                    {}

                    //set the drag-n-drop cursor based on platform
                    UIFeedbackMgr.setForegroundBusyCursor(dragDropCursor);

                    //set busy cursor for workspace application
                    UIFeedbackMgr.setForegroundBusy((Component)parentContainer.getComponent(),
                                                    true, false, false);

                    // The object source must be an AdapterType. It is kept for the placement that
                    // follows, while the busy state and drag cursor set above stay on.
                    selectAndPlaceAdapterType = (AdapterType)event.getObjSource();
                    if (function.isTracing(classOf.Detail)) {
                       String adaptername =
                           (String)selectAndPlaceAdapterType.getProperty("-1020");
                       String adapterType =
                          (String)selectAndPlaceAdapterType.getProperty("-1021A");
                       function.print("Will be placing AdapterType: " + adaptername +
                                               " Type: " + adapterType);
                    }
                    break;

                case WorkspaceActions.Action.RESOLVE_TEXT:

                    if (function.isTracing(classOf.Detail)) {
                        function.print("RESOLVE_TEXT action performed");
                    }
                    // The attribute cache is cleared before the toggle, even when the source is
                    // not an ActionAdapter.
                    Attribute.clearAttributeCache();
                    // toggle text resolution
                    ActionAdapter resolveTextAction = (ActionAdapter) event.getSource();
                    if (null != resolveTextAction) {
                        final boolean enableResolveText = !resolveTextAction.isSelected();
                        resolveTextAction.setSelected(enableResolveText);
                        bundle.setResolveText(enableResolveText);
                    }
                    break;

                case WorkspaceActions.Action.WORKSPACE_GALLERY:
                    if (function.isTracing(classOf.Detail)) {
                        function.print("WORKSPACE_GALLERY action performed");
                    }
                    // A thumbnail is saved first only when the workspace is unchanged and has none
                    // yet.
                    if (!workspaceChanged && !isThumbNailFound()){
                        saveThumbNail();
                    }
                    WorkspaceGalleryDialog dialog =
                            new WorkspaceGalleryDialog((Container)parentContainer.getComponent(), this);
                    dialog.run();
                    break;

                case WorkspaceActions.Action.PAUSE_RESUME_AUTO_REFRESH:
                    if (function.isTracing(classOf.Detail)) {
                        function.print("PAUSE_RESUME_AUTO_REFRESH action performed");
                    }
                    // Pause or resume Auto Refresh
                    ActionAdapter rrefreshAction = actionDispatcher.getAction(WorkspaceActions.Action.PAUSE_RESUME_AUTO_REFRESH);
                    if (rrefreshAction != null) {
                        // Resume if the action currently shows the resume resources
                        if (rrefreshAction.getResourceGroup() == (actionDispatcher.getAction(WorkspaceActions.Action.RESUME_AUTO_REFRESH)).getResourceGroup()) {
                            resumeAutoRefresh();
                        } else {       // Pause
                            pauseAutoRefresh();
                        }
                    }
                    break;

                // The interval codes are stored under "-2021" and passed to startAutoRefresh as
                // they are. For example, 900 is stored as 900. Code 325 is ON_DEMAND: it removes
                // the interval and stops refreshing. Any new interval code must not equal 325.
                // Both branches mark the workspace changed.
                case WorkspaceActions.Action.SECS30:
                case WorkspaceActions.Action.SECS60:
                case WorkspaceActions.Action.SECS300:
                case WorkspaceActions.Action.SECS900:
                case WorkspaceActions.Action.SECS3600:
                case WorkspaceActions.Action.ON_DEMAND:
                    if (function.isTracing(classOf.Detail)) {
                        function.print("SECSnnn or ON_DEMAND action performed");
                    }
                    long action_amt = event.getAction();
                    // ON_DEMAND stops auto refresh; the others give the interval
                    if (action_amt == WorkspaceActions.Action.ON_DEMAND) {
                        removeProperty("-2021");
                        // Stop auto refresh from this point onwards
                        stopAutoRefresh();
                        setWorkspaceChanged(true);
                    } else {
                        putProperty("-2021", action_amt);
                        startAutoRefresh(action_amt);
                        setWorkspaceChanged(true);
                    }
                    break;

                case WorkspaceActions.Action.STOP_REQUEST:
                    if (function.isTracing(classOf.Detail)) {
                        function.print("STOP_REQUEST action performed");
                    }
                    // Pending requests can be cancelled only when a context group exists. Without
                    // one, nothing happens.
                    if (ctxGroup != null) {
                        ctxGroup.cancelAllRequests();
                    }
                    break;

                case WorkspaceActions.Action.HOME_WORKSPACE:
                    if (function.isTracing(classOf.Detail)) {
                        function.print("HOME_WORKSPACE action performed");
                    }
                    wkplace.openHomeWorkspace(navigator);
                    break;

                // Apart from tracing, this action does nothing here.
                case WorkspaceActions.Action.RELOAD_WORKSPACE:
                    if (function.isTracing(classOf.Detail)) {
                        function.print("RELOAD_WORKSPACE action performed");
                    }
                    break;

            }
        }

        // This pairs with the entry at the top. Every case leaves the switch with break rather
        // than return, so this line is always reached.
        function.exit();
    }
   /**
    * Shows the time span dialog seeded from config and returns the resulting expression set. It
    * returns null when the user keeps the current time, and throws IllegalStateException when the
    * dialog is cancelled, so callers must handle both outcomes separately.
    */
   private Sequence getHistoricalNavigationConstraint(Sequence config) throws IllegalStateException {
      Function entry = unit.entry(entryOf.Public, "getHistoricalNavigationConstraint(Sequence)");
      String[] constraintValues = { "", "", "", "0", "0", "0", "-1", "-1", "0" };
      String constraintName = null;
      Sequence seq = null;
      Integer intValue;
      boolean isDefault = true;
      constraintValues[0] = new String ( ",,0,0,0,-1,-1,0" ) ;
      
      // if the constraint sequence is valid
      // set the string values to the value of the constraint sequence
      if (config != null) {
         // A supplied config replaces every default value and clears isDefault, so the dialog
         // opens with the current-time choice unselected.
         constraintValues = RequestHelper.getConstraintValue(config);
         isDefault = false;
      }
      
      // get the delta time value
      try {
         // Index 3 holds the delta time. A value that does not parse falls back to 3600, and so
         // does a shorter array because any Exception is caught.
         intValue = Integer.valueOf(constraintValues[3]);
      }
      catch (Exception ex) {
         intValue = new Integer(3600);
      }
      
      // if the constraint is null get the default column
      if (constraintName == null) {
         constraintName = "*DEFAULT";
      }
      
      // Create the property pool and set the initial values
      PBasedPanelDataPool staticPool = new PBasedPanelDataPool();
      staticPool.setInitialValue("TIME_SPAN_START_TIME", constraintValues[1]);
      staticPool.setInitialValue("TIME_SPAN_END_TIME", constraintValues[2]);
      staticPool.setInitialValue("TIME_SPAN_DELTA_TIME", intValue);
      // Index 5 is parsed with no fallback, so it must hold a numeric string.
      staticPool.setInitialValue("TIME_SPAN_AGGREGATE", new Integer(constraintValues[5]));
      staticPool.setInitialValue("TIME_SPAN_ALL_VIEWS", Boolean.FALSE);
      staticPool.setInitialValue("TIME_SPAN_CURRENT", isDefault ? Boolean.TRUE : Boolean.FALSE);
      staticPool.setInitialValue("TIME_SPAN_COLUMN_NAME", constraintName);
      staticPool.setInitialValue("TIME_SPAN_HIST_NAV", Boolean.TRUE);
      staticPool.setInitialValue("HISTORICAL_NAVIGATION_MODE", Boolean.TRUE);
      // Index 8 holds the hub time.
      staticPool.setInitialValue("TIME_SPAN_HUB_TIME", constraintValues[8]);
      Array cols = new Array();
      cols.add(new TimeSpanTimeColumn("*DEFAULT", "#*DEFAULT.*DEFAULT"));
      staticPool.setInitialValue("TIME_SPAN_COLUMNS", cols);
            
      // obtain the time span dialog and set the contraint values.
      TimeSpanDialog tsdlg = new TimeSpanDialog(WindowAdapter.getFrame((Container)parentContainer.getComponent()), null, staticPool);
      
      if (tsdlg != null) {
         tsdlg.setVisible(true);

         if (tsdlg.okPressed()) {
            String startDate = (String)staticPool.getCurrentValue("TIME_SPAN_START_TIME");
            String endDate = (String)staticPool.getCurrentValue("TIME_SPAN_END_TIME");
            Integer shift = (Integer)staticPool.getCurrentValue("TIME_SPAN_DELTA_TIME");
            String hubTime = (String)staticPool.getCurrentValue("TIME_SPAN_HUB_TIME");
            String shiftStr = shift != null ? shift.toString() : "";
            Integer dsource = (Integer)staticPool.getCurrentValue("TIME_SPAN_DATA_SOURCE");
            boolean isDefault_inner = true;
            
            if (dsource != null) {
               isDefault_inner = dsource.intValue() == 0;
            }
            Boolean currentSelected = (Boolean)staticPool.getCurrentValue("TIME_SPAN_CURRENT");
            boolean isCurrent = true;
            if (currentSelected != null) {
               isCurrent = currentSelected.booleanValue();
            }
            
            String datasource = dsource != null ? dsource.toString() : "";

            Integer aggregate = (Integer)staticPool.getCurrentValue("TIME_SPAN_AGGREGATE");
            String shiftVal = (String)staticPool.getCurrentValue("TIME_SPAN_SHIFT");
            String vacationVal = (String)staticPool.getCurrentValue("TIME_SPAN_VACATION");
                        
            // Missing shift and vacation values become empty strings so their fields in the
            // comma-separated value stay empty instead of holding "null".
            if (shiftVal == null) {
               shiftVal = new String("");
            }
            if (vacationVal == null) {
               vacationVal = new String("");
            }
            
            staticPool.getCurrentValue("TIME_SPAN_COLUMN_NAME");
            // Re-read the current selection; the *DEFAULT column is always used.
            isCurrent = false;
            if (currentSelected != null) {
               isCurrent = currentSelected.booleanValue();
            }
            
            constraintName = "*DEFAULT"; 
            Object expression = null;
            Object expand = null;
            Object associateTime = null;
            // Only a non-current selection produces a constraint. Otherwise seq stays null and
            // null is returned.
            if (!isCurrent) {
               // Field order is start, end, shift, data source, aggregate, shift name, vacation,
               // hub time. For example, start "A", end "B", shift 3600, source 1, aggregate 0 and
               // hub "H" give "A,B,3600,1,0,,,H".
               StringBuffer buff = new StringBuffer(startDate + "," + endDate + "," + shiftStr + "," + datasource + "," + aggregate + "," + shiftVal + "," + vacationVal + "," + hubTime);
               String valueStr = buff.toString();
               
               if (entry.isTracing(classOf.Detail)) {
                  entry.print("Expression predicate value string = " + buff.toString());
               }
               
               ExpressionDefinition root = new ExpressionDefinition("TimeSpan Constraint");
               ExpressionList item = new ExpressionList();
               ExpressionPredicate predicate = new ExpressionPredicate("TIMESPAN", constraintName, "EQ", valueStr, "AND");
               predicate.setTableName(ExpressionHelper.convertToTableName(constraintName));
               predicate.setCaptionName(constraintName);
               item.addPredicate(predicate);
               root.addExpression(item, "AND");
               seq = ExpressionHelper.createExpressionSet(root, true, true);
            }
         }
         else {
            // Cancelling is reported as an exception so it cannot be confused with the null result
            // for a current-time selection.
            throw new IllegalStateException("User Canceled Time Span Dialog");
         }
      }
      // return the expression set
      return (Sequence)entry.exitFunction(seq);
   }
   public void updateMuteOptions ( boolean isMute ) {
      Function entry = unit.entry(entryOf.Public, "updateMuteOptions(boolean)");
      ActionAdapter action ;
      String soundState ;
      if ( isMute ) {
         soundState = "SOUND_MUTED" ;
      } else {
         soundState = "MUTE_SOUND" ;
      } 
      // update state 
      action = actionDispatcher.getAction( 360 );
      action.setResourceGroup( new ResourceGroup( soundState ));
      entry.exit() ;
   }
   /**  Update the split-pane tool-bar options.
    */
   public void updateSplitPaneToolbarOptions ( boolean tbState )  {
      Function entry = unit.entry(entryOf.Public, "updateSplitPaneToolbarOptions(boolean)");

      // flag the update. We will save the workspace after we update the options
      wkplace = Workplace.getWorkplace();
      
      // set the toolbar state for the Workplace
      wkplace.putProperty( "-19002", tbState ? Boolean.TRUE : Boolean.FALSE );
      
      // if the selectors exist walk them and update them
      if ( layoutMgr != null ) {
         PBasedTree graph = layoutMgr.getGraph();
         if ( graph != null ) {
            Enumeration selectors = graph.elements();
            Object atom ;
            while ( selectors.hasMoreElements() ) {
               atom = selectors.nextElement();
               if ( atom instanceof PresentationAdapter ) {
                  ((PresentationAdapter) atom).showToolBar( tbState ) ;
               }
            }
         }
      }

      wkplace.saveWorkplace( 1, null );
      entry.exit();
   }
   /** Update the toolbar options of every splitter adapter in the layout.
    */
   public void updateSplitOptionsForAuthorMode () {
      Function entry = unit.entry(entryOf.Public, "updateSplitOptionsForAuthorMode ()");
      
      SplitterAdapter ss = null ;
      wkplace = Workplace.getWorkplace();
      
      // if the selectors exist walk them and update them
      if ( layoutMgr != null ) {
         PBasedTree graph = layoutMgr.getGraph();
         if ( graph != null ) {
            Enumeration selectors = graph.elements();
            Object atom ;
            while ( selectors.hasMoreElements() ) {
               atom = selectors.nextElement();
               // Only splitter nodes are updated; other adapters in the graph are skipped.
               if ( atom instanceof SplitterAdapter ) {
                  ss = (SplitterAdapter)atom ;
                  ss.updateToolBarOptions() ;
               }
            }
         }
      }
      // exit the structured tag
      entry.exit( ) ;
   }
   public final WorkspaceLayoutDispatcher getLayoutDispatcher () {
      Function entry = unit.entry(entryOf.Public, "getLayoutDispatcher()");

      if (entry.isTracing(classOf.Detail)) {
         if (workspaceLayoutDispatcher == null) {
            entry.print("LayoutDispatcher is null");
         }
         else {
            entry.print("LayoutDispatcher is defined");
         }
      }
      return (WorkspaceLayoutDispatcher)entry.exitFunction(workspaceLayoutDispatcher);
   }
   
   /** Gets the ActionDispatcher.
    * @return ActionDispatcher
    */   
   public final ActionDispatcher getActionDispatcher() {
      Function entry = unit.entry(entryOf.Public, "getActionDispatcher()");

      if (entry.isTracing(classOf.Detail)) {
         if (actionDispatcher == null) {
            entry.print("ActionDispatcher is null");
         }
         else {
            entry.print("ActionDispatcher is defined");
         }
      }
      return (ActionDispatcher)entry.exitFunction(actionDispatcher);
   }
   
   /**
    * Finds the adapter whose component sits directly under a TivoliSplitPane in the parent chain
    * of the given component. The navigator is checked first, then every adapter in the context
    * group. Returns null when there is no such split pane ancestor or nothing matches.
    */
   public PresentationAdapter getAdapter(Component component) throws Exception {
      Function entry = unit.entry(entryOf.Public, "getAdapter(Component)");
      
      PresentationAdapter cmpnt = null;
      // The component must be a Container, otherwise the cast throws.
      Container container = (Container) component;
      while (container != null) {
         if (container.getParent() instanceof TivoliSplitPane) {
            break;
         }
         container = container.getParent();
      }
      if (container != null) {
         Adapter navAdapter = getNavigator().getLayoutAdapter();
         // The container found below the split pane must have at least one child.
         Component navCmponent = container.getComponent(0);
         if (navCmponent == navAdapter.getComponent() || navCmponent == navAdapter.getLayoutComponent()) {
            cmpnt = (PresentationAdapter)navAdapter;
         }
         else {
            Enumeration enum2 = ctxGroup.findAllAdapters();
            while(enum2.hasMoreElements() && cmpnt == null) {
               Adapter adapter = (Adapter)enum2.nextElement();
               if (navCmponent == adapter.getComponent() || navCmponent == adapter.getLayoutComponent()) {
                  cmpnt = (PresentationAdapter)adapter;
               }
            }
         }
      }
      return (PresentationAdapter)entry.exitFunction(cmpnt);
   }
   
   /**
    * Replaces the whole layout with a vertical splitter whose divider is zero-sized and which
    * holds only the given adapter in slot 1. Everything restoreAdapter needs to undo this is
    * stored as properties on that splitter.
    */
   public void maximizeAdapter(PresentationAdapter adapter) {
      Function entry = unit.entry(entryOf.Public, "maximizeAdapter(PresentationAdapter)");
      if (adapter != null) {
         SplitterAdapter splitter = new SplitterAdapter();      
         splitter.setOrientation(JSplitPane.VERTICAL_SPLIT);
         splitter.setDividerSize(0);
         // "-4065" keeps the old graph. Its presence on the root splitter is how restoreNavigator
         // recognises a maximized layout.
         splitter.putProperty("-4065", layoutMgr.getGraph());
         PresentationAdapter parent = (PresentationAdapter)adapter.getParent();
         splitter.putProperty("MaxAdapterLayout", adapter.getLayoutConstraints());
         splitter.putProperty("MaxAdapterParent", parent);
         splitter.putProperty("MaxAdapterId", adapter.getProperty("-1020"));
         // The adapter is detached from its old parent before being added to the splitter.
         parent.removeAdapter(adapter);
         splitter.addAdapter(adapter, new Integer(1));
         // Slot 0 is left empty; restore code reads the maximized adapter back from slot 1.
         splitter.addComponent(null, 0);
         splitter.layout(false);
         // This must happen before setGraph below, while rootAdapter() still returns the old root.
         parentContainer.removeAdapter(layoutMgr.rootAdapter());
         parentContainer.addAdapter(splitter);
         PBasedTree newTree = new PBasedTree();
         layoutMgr.setGraph(newTree);
         newTree.addEdge(splitter, adapter, null, null, null, null);
         ActionAdapter action;
         // Enabled states are captured here and restored from these properties. restoreAdapter
         // unboxes each one without a null check, so every action id here must exist when a
         // maximize is later restored.
         action = actionDispatcher.getAction(WorkspaceActions.Action.NEW_WINDOW);
         if (action != null) {
            splitter.putProperty("MaxAdapterMenuNW", Boolean.valueOf(action.isEnabled()));
         }
         action = actionDispatcher.getAction(WorkspaceActions.Action.SAVE_WORKSPACE);
         if (action != null) {
            splitter.putProperty("MaxAdapterMenuSave", Boolean.valueOf(action.isEnabled()));
         }
         action = actionDispatcher.getAction(WorkspaceActions.Action.SAVE_WORKSPACE_AS);
         if (action != null) {
            splitter.putProperty("MaxAdapterMenuSaveAs", Boolean.valueOf(action.isEnabled()));
         }
         action = actionDispatcher.getAction(WorkspaceActions.Action.DELETE_WORKSPACE);
         if (action != null) {
            splitter.putProperty("MaxAdapterMenuDelete", Boolean.valueOf(action.isEnabled()));
         }
         action = actionDispatcher.getAction(WorkspaceActions.Action.FORWARD);
         if (action != null) {
            splitter.putProperty("MaxAdapterMenuFwd", Boolean.valueOf(action.isEnabled()));
         }
         action = actionDispatcher.getAction(WorkspaceActions.Action.FORWARD_LIST);
         if (action != null) {
            splitter.putProperty("MaxAdapterMenuFwdL", Boolean.valueOf(action.isEnabled()));
         }
         action = actionDispatcher.getAction(WorkspaceActions.Action.BACKWARD);
         if (action != null) {
            splitter.putProperty("MaxAdapterMenuBack", Boolean.valueOf(action.isEnabled()));
         }
         action = actionDispatcher.getAction(WorkspaceActions.Action.BACKWARD_LIST);
         if (action != null) {
            splitter.putProperty("MaxAdapterMenuBackL", Boolean.valueOf(action.isEnabled()));
         }
         // SHOW_NAVIGATOR is disabled only when selected; restoreAdapter re-enables it in every
         // case.
         action = actionDispatcher.getAction(WorkspaceActions.Action.SHOW_NAVIGATOR);
         if (action != null && action.isSelected()) {
            action.setEnabled(false);
         }
         Component component = (Component)parentContainer.getContainerComponent();
         component.doLayout();
         component.invalidate();
         component.validate();
         component.repaint();
      }
      entry.exit();
   }
   
   /**
    * Follows slot 0 down nested splitters until it finds the navigator, then collapses that pane.
    * The "-10111" marker lets addNavigator find the same pane again. Nothing changes when ctxGroup
    * is null.
    */
   private void removeNavigator(SplitterAdapter splitter) {
      //Entry
      Function entry = unit.entry(entryOf.Public, "removeNavigator(SplitterAdapter)");
      
      PresentationAdapter adapter = (PresentationAdapter)splitter.getAdapter(0);
      if (adapter != null && adapter.isNavigator()) {
         if (ctxGroup != null) {
            ((TivoliSplitPane)splitter.getComponent()).collapseOneTouchPane();
            navigator.getLayoutAdapter().putProperty("-10111", Boolean.TRUE);
         }
      }
      else {
         if (adapter instanceof SplitterAdapter) {
            removeNavigator((SplitterAdapter)adapter);
         }
      }
      entry.exit();
   }
   
   public void hideNavigator() {
      //Entry
      Function entry = unit.entry(entryOf.Public,"hideNavigator()");
      
      Adapter rootAdapter = (Adapter)layoutMgr.getGraph().getRootNode();
      if (rootAdapter != null && rootAdapter instanceof SplitterAdapter) {         
         // The restore button area is created only once, even if the navigator is hidden
         // repeatedly.
         if (wsF != null && !wsF.isRestoreButtonVisible()) {
            wsF.createRestoreButtonArea();
         }
         removeNavigator((SplitterAdapter)rootAdapter);
      }
      // The navigator action is deselected even when the root is not a splitter.
      ActionAdapter action = actionDispatcher.getAction(WorkspaceActions.Action.SHOW_NAVIGATOR);
      if (action != null) {
         action.setSelected(Boolean.FALSE.booleanValue());
      }
      entry.exit();
   }

   /**
    * Mirrors removeNavigator by following slot 0 until the "-10111" marker is found. Slot 0 must
    * not be null at any level.
    */
   private void addNavigator(SplitterAdapter splitter) {
      Function entry = unit.entry(entryOf.Public, "addNavigator(SplitterAdapter)");
      
      Adapter adapter = splitter.getAdapter(0);
      if (adapter.containsProperty("-10111")) {
         ((TivoliSplitPane)splitter.getComponent()).expandOneTouchPane();
         navigator.getLayoutAdapter().removeProperty("-10111");
      }
      else {
         if (adapter instanceof SplitterAdapter) {
            addNavigator((SplitterAdapter)adapter);
         }
      } 
      entry.exit();
   }
   
   public void restoreNavigator() {
      Function entry = unit.entry(entryOf.Public, "restoreNavigator()");
      
      Adapter rootAdapter = (Adapter)layoutMgr.getGraph().getRootNode();
      if (rootAdapter != null && rootAdapter instanceof SplitterAdapter) {         
         // A maximized layout is restored first, so that the navigator is back in the tree before
         // it is expanded.
         if (rootAdapter.containsProperty("-4065")) {
            restoreAdapter((PresentationAdapter)((SplitterAdapter)rootAdapter).getAdapter(1), true);
         } 
         if (wsF != null && wsF.isRestoreButtonVisible()) {
            wsF.removeRestoreButtonArea();;
         }
         // The root is read again because restoreAdapter may have replaced the graph.
         addNavigator((SplitterAdapter)layoutMgr.getGraph().getRootNode());
      }
      ActionAdapter action = actionDispatcher.getAction(WorkspaceActions.Action.SHOW_NAVIGATOR);
      if (action != null) {
         action.setSelected(Boolean.TRUE.booleanValue());
      }
      entry.exit();
   }
   
   /**
    * Undoes maximizeAdapter using the properties stored on the current root splitter. If the root
    * has no "-4065" property, only the busy state and the in-progress flag are toggled. When
    * doFlush is false, the caller is left to lay out the container.
    */
   public void restoreAdapter(PresentationAdapter adapter, boolean doFlush) {
      Function entry = unit.entry(entryOf.Public, "restoreAdapter(PresentationAdapter)");
      UIFeedbackMgr.setForegroundBusy((Component)parentContainer.getComponent(), true, false, false);
      setRestoreAdapterInProgress(true);
      PBasedTree graph = layoutMgr.getGraph();
      // The root is captured before the graph is emptied, because its properties are still needed.
      Adapter rootAdapter = (Adapter)graph.getRootNode();
      graph.removeAllNodes();
      PBasedTree newTree = (PBasedTree)rootAdapter.getProperty("-4065");
      if (newTree != null) {
         PresentationAdapter parent = (PresentationAdapter)rootAdapter.getProperty("MaxAdapterParent");
         // The saved graph must be installed before rootAdapter() is called, so that it returns
         // the saved root.
         layoutMgr.setGraph(newTree);
         PresentationAdapter rootAdapt = layoutMgr.rootAdapter();
         parentContainer.removeAdapter(rootAdapter);            
         parentContainer.addAdapter(rootAdapt);
         Object layout = rootAdapter.getProperty("MaxAdapterLayout");
         // The adapter gets back the id and the layout constraints it had before it was maximized.
         adapter.putProperty("-1020", rootAdapter.getProperty("MaxAdapterId"));
         adapter.putProperty("-4003", layout);
         ((PresentationAdapter)adapter.getParent()).removeAdapter(adapter);
         parent.addAdapter(adapter, layout);
         layoutMgr.setAdapter(adapter);
         // Set the menu options based on what they were before the adapter was maximized
         boolean menuNW = ((Boolean)rootAdapter.getProperty("MaxAdapterMenuNW")).booleanValue();
         boolean menuSave = ((Boolean)rootAdapter.getProperty("MaxAdapterMenuSave")).booleanValue();
         boolean menuSaveAs = ((Boolean)rootAdapter.getProperty("MaxAdapterMenuSaveAs")).booleanValue();
         boolean menuDelete = ((Boolean)rootAdapter.getProperty("MaxAdapterMenuDelete")).booleanValue();
         boolean menuFwd = ((Boolean)rootAdapter.getProperty("MaxAdapterMenuFwd")).booleanValue();
         boolean menuFwdL = ((Boolean)rootAdapter.getProperty("MaxAdapterMenuFwdL")).booleanValue();
         boolean menuBck = ((Boolean)rootAdapter.getProperty("MaxAdapterMenuBack")).booleanValue();
         boolean menuBackL = ((Boolean)rootAdapter.getProperty("MaxAdapterMenuBackL")).booleanValue();
         ActionAdapter action;
         action = actionDispatcher.getAction(WorkspaceActions.Action.NEW_WINDOW);
         if (action != null) {
           action.setEnabled(menuNW);
         }   
         action = actionDispatcher.getAction(WorkspaceActions.Action.SAVE_WORKSPACE);
         if (action != null) {   
           action.setEnabled(menuSave);
         }    
         action = actionDispatcher.getAction(WorkspaceActions.Action.SAVE_WORKSPACE_AS);
         if (action != null) {
           action.setEnabled(menuSaveAs);
         } 
         action = actionDispatcher.getAction(WorkspaceActions.Action.DELETE_WORKSPACE);
         if (action != null) {
           action.setEnabled(menuDelete);
         } 
         action = actionDispatcher.getAction(WorkspaceActions.Action.FORWARD);
         if (action != null) {
           action.setEnabled(menuFwd);
         } 
         action = actionDispatcher.getAction(WorkspaceActions.Action.FORWARD_LIST);
         if (action != null) {
           action.setEnabled(menuFwdL);
         }
         action = actionDispatcher.getAction(WorkspaceActions.Action.BACKWARD);
         if (action != null) {
           action.setEnabled(menuBck);
         } 
         action = actionDispatcher.getAction(WorkspaceActions.Action.BACKWARD_LIST);
         if (action != null) {
           action.setEnabled(menuBackL);
         } 
         action = actionDispatcher.getAction(WorkspaceActions.Action.SHOW_NAVIGATOR);
         if (action != null) {
           if (!action.isEnabled()) {
              action.setEnabled(true);
           }
         }
         if (doFlush) {
            parent.layout(true);
            Component component = (Component)parentContainer.getContainerComponent();
            component.doLayout();
            component.invalidate();
            component.validate();
            component.repaint();
         }
      }
      setRestoreAdapterInProgress(false);
      UIFeedbackMgr.setForegroundBusy((Component)parentContainer.getComponent(), false, false, false);
      entry.exit();
   }
   
   public final ContextGroup getContextGroup() {
      return ctxGroup;
   }
    /**  Returns the property pool associated with this workspace.
   */
   public final PropertyContextPool getPropertyPool() {
      return propertyPool;
   }



	public final void setPropertyPool(PropertyContextPool v) {
		propertyPool = v;
	}

	public final Adapter getParentContainer(){
		Function f = unit.entry(entryOf.Public, "getParentContainer");
		if(f.isTracing(classOf.Detail)){
			if(parentContainer == null)
				f.print("Workspace returning null parentContainer");
			else
				f.print("Workspace returning parentContainer Adapter "+parentContainer.adapterID);
		}
		return (Adapter)f.exitFunction(parentContainer);
	}

	public void clearCurrentSelection(PresentationAdapter adapter){
		Function f = unit.entry(entryOf.Public, "clearCurrentSelection(PresentationAdapter)");

		//clear the CurrentSelection context
		PropertyContextPool pcp = getModelContext();
		if(pcp != null)
		{
			synchronized(pcp){
				// Everything pushed since the last CurrentSelection bookmark is discarded, and the
				// bookmark is pushed again so the next selection can be popped the same way.
				pcp.popContexts("kfw.CurrentSelection");
				pcp.pushBookmark("kfw.CurrentSelection");
			}
		}

		//the current selection of the cursored Adapter
		if(f.isTracing(classOf.Detail)){
			if(cursoredAdapter != null)
				f.print("Workspace "+workspaceID+" Cursored Adapter is "+cursoredAdapter.getClass().getName()+" "
							+cursoredAdapter.adapterID);
			else
				f.print("Workspace "+workspaceID+" Cursored Adapter is null");
		}
		// The cursored adapter is cleared when it differs from the calling adapter; otherwise the
		// calling adapter is cleared. Either way no adapter stays cursored.
		if(adapter != cursoredAdapter && cursoredAdapter != null)
			cursoredAdapter.setCursoredObject( null);//clear the current selection if any otherwise follow the action adapter
		else{
			if(adapter != null)
				adapter.setCursoredObject( null);
		}
		cursoredAdapter = null;
		f.exit();
	}

	public void saveAndClearCurrentSelection(PresentationAdapter adapter){
		Function f = unit.entry(entryOf.Public, "saveAndClearCurrentSelection(PresentationAdapter)");

			//clear the CurrentSelection context
		PropertyContextPool pcp = getModelContext();
		if(pcp != null)
		{
			synchronized(pcp){
				// The popped contexts are kept for restoreCurrentSelection, which pushes them
				// back; this sequence is the only copy held here.
				savedCurrentSelection =
					 pcp.popContexts(null, "kfw.CurrentSelection");
				pcp.pushBookmark("kfw.CurrentSelection");
			}
		}

		//the current selection of the cursored Adapter
		if(f.isTracing(classOf.Detail)){
			if(cursoredAdapter != null)
				f.print("Workspace "+workspaceID+" Cursored Adapter is "+cursoredAdapter.getClass().getName()+" "
							+cursoredAdapter.adapterID);
			else
				f.print("Workspace "+workspaceID+" Cursored Adapter is null");
		}
		if(adapter != cursoredAdapter && cursoredAdapter != null){
			// Whichever adapter is cleared is the one whose cursored object is saved, so restore
			// hands the object back along the same branch.
			savedCursoredObject = cursoredAdapter.getCursoredObject();
			cursoredAdapter.setCursoredObject( null);//clear the current selection if any otherwise follow the action adapter
		}
		else{
			if(adapter != null){
				savedCursoredObject = adapter.getCursoredObject();
				adapter.setCursoredObject( null);
			}
		}
		// Saved before the field is nulled; restoreCurrentSelection makes it cursored again.
		savedCursoredAdapter = cursoredAdapter;
		cursoredAdapter = null;
		f.exit();
	}

	public void restoreCurrentSelection(PresentationAdapter adapter){
		Function f = unit.entry(entryOf.Public, "restoreCurrentSelection(PresentationAdapter)");

			//restore CurrentSelection context
		PropertyContextPool pcp = getModelContext();
		if(pcp != null)
		{
			synchronized(pcp){
				// This pops the bookmark pushed by saveAndClearCurrentSelection before the saved
				// contexts go back on top. It only pairs with a prior save; otherwise
				// savedCurrentSelection is null.
				pcp.popContext();
				pcp.pushContexts(savedCurrentSelection, null);
			}
		}

		//restore the current selection of the cursored Adapter
		if(f.isTracing(classOf.Detail)){
			if(cursoredAdapter != null)
				f.print("Workspace "+workspaceID+" Cursored Adapter is "+cursoredAdapter.getClass().getName()+" "
							+cursoredAdapter.adapterID);
			else
				f.print("Workspace "+workspaceID+" Cursored Adapter is null");
		}
		cursoredAdapter = savedCursoredAdapter;
		if(adapter != cursoredAdapter && cursoredAdapter != null)
			cursoredAdapter.setCursoredObject( savedCursoredObject);//restore the current selection if any otherwise follow the action adapter
		else{
			if(adapter != null) 
				adapter.setCursoredObject( savedCursoredObject);


		}
		// Saved state is used once; a second restore without a new save restores a null object and
		// null contexts.
		savedCursoredObject = null;
		savedCursoredAdapter = null;

		if(savedCurrentSelection != null){
			savedCurrentSelection.clear();
			savedCurrentSelection = null;
		}
		f.exit();
	}

	public void resetPropertyPool(PresentationAdapter adapter){
		Function f = unit.entry(entryOf.Public, "resetPropertyPool(PresentationAdapter)");
		// pop everything about the last selection
		PropertyContextPool pcp = getModelContext();
		if(pcp != null)
		{
			synchronized(pcp){
				// Pops back to the navigator bookmark, then pushes both bookmarks in this order. A
				// later clearCurrentSelection then pops only to CurrentSelection and leaves
				// EndNavigatorContext in place.
				pcp.popContexts("kfw.EndNavigatorContext");
				pcp.pushBookmark("kfw.EndNavigatorContext");
				pcp.pushBookmark("kfw.CurrentSelection");
			}
		}
		if(adapter != null)
			adapter.setCursoredObject( null);
		f.exit();
	}

	private class WorkspaceGlassPane extends JComponent implements MouseListener{
		/**
		 * True while placeAdapter runs; Escape and further clicks are ignored until complete()
		 * resets it.
		 */
		private boolean placeInProgress;
		public WorkspaceGlassPane(){
			addMouseListener(this);
			getInputMap(WHEN_IN_FOCUSED_WINDOW)
				.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "CANCEL");
	        getActionMap().put("CANCEL", new AbstractAction(){
				public void actionPerformed(ActionEvent e){
					// Escape cancels a pending select-and-place only when one is active and no
					// placement has started.
					if(selectAndPlaceAdapterType != null && !placeInProgress)
						complete();
				}
			});
		}
		public void mouseClicked(MouseEvent e){
            Function f = unit.entry(entryOf.Public, "mouseClick(MouseEvent)");
			if(SwingUtilities.isLeftMouseButton(e) && selectAndPlaceAdapterType != null &&
					!placeInProgress){
				PresentationAdapter selectedAdapter = findAdapterAtPoint(e.getPoint());
				if(selectedAdapter != null){
					// A click on the navigator does nothing and leaves select-and-place mode
					// active; a click on no adapter ends it.
					if(!selectedAdapter.isNavigator()){
						placeInProgress = true;
						UIFeedbackMgr.setForegroundBusyCursor(null);
						UIFeedbackMgr.setForegroundBusy((Component)parentContainer.getComponent(), true, true);
						try{
							placeAdapter(selectAndPlaceAdapterType, selectedAdapter);
						} catch(Throwable t){
							f.print(t, true);
						}
						complete();
						JR_Utility.gc();
					}
				} else
					complete();
			}
            f.exit();
		}
		public void mousePressed(MouseEvent e){};
		public void mouseReleased(MouseEvent e){};
		public void mouseEntered(MouseEvent e){};
		public void mouseExited(MouseEvent e){};
		private void complete(){
			UIFeedbackMgr.setForegroundBusyCursor(null);
			UIFeedbackMgr.setForegroundBusy((Component)parentContainer.getComponent(), false, false, false);
			selectAndPlaceAdapterType = null;
			placeInProgress = false;
			wsGlassPane.setVisible(false);
			// Puts back the glass pane that was held while this one was shown.
			wsGlassPane.getRootPane().setGlassPane(glassPaneHolder);
		}
		private PresentationAdapter findAdapterAtPoint(Point p){
			Function f = unit.entry(entryOf.Public, "findAdapterAtPoint(Point)");
			PresentationAdapter selectedAdapter = null;
			Point cp;
			PresentationAdapter p1 = layoutMgr.rootAdapter();
			try{
				// The click point is in glass pane coordinates and must be converted to the root
				// adapter's component before the deepest component is looked up.
				cp = SwingUtilities.convertPoint(wsGlassPane, p, (Component)p1.getComponent());
				Component c1 = SwingUtilities.getDeepestComponentAt(
						(Component)p1.getComponent(), cp.x, cp.y);
				selectedAdapter = getAdapter(c1);
			} catch(Exception e){
				// A failed lookup ends the mode here and returns null.
				complete();
				f.print(e, true);
			}
			return (PresentationAdapter)f.exitFunction(selectedAdapter);
		}
	};

	private void placeAdapter(AdapterType adapterType, PresentationAdapter selectedAdapter) {

		Function f = unit.entry(entryOf.Public, "placeAdapter");

		if(adapterType == null || selectedAdapter == null)
			throw new NullPointerException();

		boolean	recycledContext = false;

		String okToChangeAdapterTitle = bundle.getString("KFWx1001");
		String okToChangeAdapterText = msgBundle.getString("VIEW_CHANGE_WARNING_TEXT");

		// The user may decline replacing the original adapter; nothing changes in that case.
		if(!PresentationAdapter.OkToChangeOriginalAdapter(selectedAdapter,
				okToChangeAdapterTitle, okToChangeAdapterText, true, true, false))
			{ f.exit(); return; }

		if(f.isTracing(classOf.Detail)){
			f.print("Placing AdapterType "+adapterType.getAdapterType());
			f.print("Replacing "+selectedAdapter.getClass().getName()+" "+selectedAdapter.adapterID);
		}

		PresentationAdapter placedAdapter = null;
		Context context = selectedAdapter.getContext();
		try{
			UIFeedbackMgr.setForegroundBusy((Component)parentContainer.getComponent(), true, false, false);
			String adapterModelType = adapterType.getAdapterType();
			// A default adapter of this type in the context is deep-cloned as a template; a new
			// one is created only when there is none.
			PresentationAdapter model =	(PresentationAdapter)context.findDefaultAdapter(adapterModelType);
			if(model == null){
				// No default Adapter of this type in the context: create a new one
				if(f.isTracing(classOf.Detail))
					f.print("No default Adapter. New placement Adapter being created");
				placedAdapter = (PresentationAdapter)adapterType.createAdapter(appContext);
			}
			else {
				if(f.isTracing(classOf.Detail))
					f.print("New placement Adapter being cloned from default Adapter");
				placedAdapter = (PresentationAdapter)model.cloneDeep();
			}

			// When creation returns null nothing is replaced, but the finally block still clears
			// the busy state and relays out.
			if ( placedAdapter != null ){
				// give the placed Adapter a new name and ID
				String contextName = context.generateNewAdapterName(placedAdapter);
				Object contextID = context.generateNewAdapterID(placedAdapter);
				placedAdapter.putProperty("-1022", contextName);
				placedAdapter.putProperty("-1020", contextID);
				placedAdapter.setWorkspace(this);

				// A compatible adapter takes over the original context and model; otherwise it
				// gets a new context in the same context group.
				if(placedAdapter.isCompatibleWithContext(selectedAdapter)){
					// Make sure we have an attached context.
					if(f.isTracing(classOf.Detail))
						f.print("Original Context "+context.instanceID+" being reused for placed Adapter");
					appContext.bindObject(context);
					placedAdapter.setModel(selectedAdapter.getModel());
					placedAdapter.setContext(context);
				}
				else{
					// Get a new context.
					ContextGroup ctxGroup = context.getContextGroup();
					Context newContext = placedAdapter.makeContext(ctxGroup);
					if(f.isTracing(classOf.Detail))
						f.print("New "+newContext.getClass().getName()+" "+newContext.instanceID+" created for placed "
									+placedAdapter.getClass().getName()+" "+placedAdapter.adapterID);
					appContext.bindObject(newContext);
					newContext.setContextGroup(ctxGroup);
					placedAdapter.setContext(newContext);
					// When selectedAdapter is the context's only adapter, the context is reset and
					// dropped from its group. recycledContext lets cleanUpFailedDrop add it back
					// if placement fails.
					if(context.getAdapterListSize() <= 1){
						if(f.isTracing(classOf.Detail))
							f.print("Original Context "+context.instanceID+" being removed from ContextGroup and reset");
						context.reset();
						ctxGroup.removeContext(context);
						recycledContext = true;
					}
				}

				PresentationAdapter adpParent = (PresentationAdapter)selectedAdapter.getParent();
				// Component state is loaded before listeners are registered and model data after,
				// so state loading does not fire listeners.
				if(placedAdapter.justDroppedOnWorkspace(adpParent)){
					placedAdapter.updateComponentFromState(); // get the state
					placedAdapter.registerComponentListeners();
					placedAdapter.updateComponentFromModel(); // get the model

					if (adpParent != null) {
						// Layout constraints are taken before removal so the new adapter sits in
						// the same slot of the parent.
						Object constraints = selectedAdapter.getLayoutConstraints();
						adpParent.removeAdapter(selectedAdapter);
						placedAdapter.setLayoutConstraints(constraints);
						adpParent.addAdapter(placedAdapter);
						adpParent.layout(true);
						placedAdapter.getContext().addAdapter(placedAdapter);
						layoutMgr.removeAdapter(selectedAdapter);
						layoutMgr.addAdapter(placedAdapter, adpParent);
					}
					selectedAdapter.end();
					context.removeAdapter(selectedAdapter);
					context.adapterActivated(placedAdapter);
					setWorkspaceChanged(true);
				}
				else{
					if(f.isTracing(classOf.Detail))
						f.print("Place adapter attempt was suspended: "+placedAdapter);
					// The return still runs the finally block, so busy state is cleared and the
					// container is relaid out.
					cleanUpFailedDrop(placedAdapter, context, recycledContext);
					f.exit();
					return;
				}

			}

		} catch(FailedOperationException fe){
			if(f.isTracing(classOf.Detail))
				f.print("FailedOperationException generated. Operation terminated by user");
			cleanUpFailedDrop(placedAdapter, context, recycledContext);
			// placedAdapter is nulled after cleanup so the finally block does not give focus to an
			// ended adapter.
			placedAdapter = null;
		} catch ( Exception ee ) {
			if(f.isTracing(classOf.Error)){
				ee.printStackTrace();
				f.print("EXCEPTION: Place adapter attempt failed for adapter: "+placedAdapter);
				f.print("EXCEPTION: "+ee.toString());
			}
			cleanUpFailedDrop(placedAdapter, context, recycledContext);
			placedAdapter = null;
		}
		finally
		{
			if(f.isTracing(classOf.Detail))
				f.print("New Adapter placement completed. Repainting");

			// Runs on success and on every failure so the foreground busy state is always cleared.
			UIFeedbackMgr.setForegroundBusy((Component)parentContainer.getComponent(), false, false, false);
			Component container = (Component)parentContainer.getContainerComponent();
			container.doLayout();
			container.invalidate();
			container.validate();
			container.repaint();

			if(placedAdapter != null && placedAdapter.getComponent() != null)
				((Component)placedAdapter.getComponent()).requestFocus();
		}
		f.exit();
	}

	private void cleanUpFailedDrop(Adapter adapter, Context context, boolean recycle) {
		Function f = unit.entry(entryOf.Public, "cleanUpFailedDrop(Adapter)");

		try{
			// Any exception is discarded. With a null adapter nothing after this call runs.
			Context ctx = adapter.getContext();
			if(ctx != null)
				appContext.detachObject(ctx);
			// Adds the original context back to the group it was removed from in placeAdapter.
			if(recycle){
				ContextGroup contextGroup = context.getContextGroup();
				contextGroup.addContext(context);
			}
			adapter.end();
			context.removeAdapter(adapter);
		} catch(Exception e){}

		f.exit();
	}

	static PBased buildRequestDef(PBased model) {
		Function f = unit.entry(entryOf.Private, "buildRequestDef(PBased)");

		PropertySet request = new PropertySet();
		String itemName = (String)model.getProperty("-2001");
		if (itemName != null)
			request.putProperty("-2001", itemName);
		// Copied even when null, unlike the other properties.
		request.putProperty("-1021", model.getProperty("-1021"));
		String oidType = (String)model.getProperty("-2002");
		if (oidType != null)
			request.putProperty("-2002", oidType);
		Object contextID = model.getProperty("-2003");
		// "-2003" takes precedence over the model's own "-1020" as the request's "-1020".
		if (contextID != null)
			request.putProperty("-1020", contextID);
		else
			request.putProperty("-1020", model.getProperty("-1020"));
		Array cls = (Array)model.getProperty("-1027");
		if(cls != null)
			request.putProperty("-1027", cls);

		return (PBased)f.exitFunction(request);
	}

	public Enumeration findAdapters(String contextID){
		Function f = unit.entry(entryOf.Public, "findAdapters(String)");
		// A null contextID throws; a missing context group returns null rather than an empty
		// enumeration.
		if (contextID == null)
			throw new NullPointerException();
		Enumeration results = null;
		if (ctxGroup != null)
			results = ctxGroup.findAdapters(contextID);
		return (Enumeration)f.exitFunction(results);
	}

	public PBasedModel getModel(){
		// Null when there is no navigator.
		if(navigator != null)
			return navigator.getSelectedModel();
		else
			return null;
	}

	public final PropertyContextPool getModelContext() {
		return propertyPool;
	}

	public String getApplicationTag(Affinity hint){
			// The ADMINMODE permission only matters when CandleMode is enabled
			// default to false...
		boolean havePermission = false;
		if(UserManager.getCurrentUser().isPermitted("KFW/WORKSPACE/*/ADMINMODE"))
			havePermission = true;

		// Precedence: the CandleMode tag (enabled, permitted and non-empty), then property
		// "-2061", then the hint's affinity, and last a prompt.
		String candleModeAppTag = CNPGlobalAppContext.getCandleModeAppTag();
		if(CNPGlobalAppContext.isCandleModeEnabled() 
			&& havePermission 
			&& candleModeAppTag != null
			&& candleModeAppTag.length() > 0)
		{
			return candleModeAppTag;
		}

		String value = null;
		value = (String)getProperty("-2061");
		if (value != null)
			return value;

		if(hint != null){
			try{
				Affinity affinity = new Affinity(hint);
				value = affinity.getApplicationId();
				// "???" from the affinity means no application id, and any exception also leaves
				// value null.
				if(value.equals("???"))
					value = null;
			} catch(Exception e){}
		}
		else if(CNPGlobalAppContext.isCandleModeEnabled() && havePermission)
			value = JOptionPane.showInputDialog((Component)parentContainer.getComponent(), bundle.getString("KFWy0009c"), value);
		return value;
	}

  /**
   * Rebuilds the view menu from the user's assigned views. Action ids count down from -4001, so
   * the third view gets -4003. A view is selected when its -1020 tag equals that of the
   * navigator's current context.
   */
  private void updateNavigatorViewsMenu() {
    Function functionEntry = unit.entry(entryOf.Private, "updateNavigatorViewsMenu()");

    Sequence availViews = UserManager.getCurrentUser().getAssignedViews();

    Object currentNavView = getNavigator().getCurrentContext().getProperty("-1020");

    navigatorMenuDef.clear();
    int offset = 1;
    for (Enumeration e = availViews.elements(); e.hasMoreElements(); ++offset) {
      PBased view = (PBased) e.nextElement();
      ResourceGroup actionGroup = new ResourceGroup("KFW013");
      Object viewTag = view.getProperty("-1020");
      actionGroup.setText(NamedAttributeHelper.getNAME(view));
      actionGroup.setIcon(navigatorIcon);

      navigatorMenuDef.addSelectableAction(WorkspaceActions.Action.NAVIGATOR_ITEM_BASE - offset);
      ActionAdapter viewAction = new ActionAdapter(actionDispatcher, WorkspaceActions.Action.NAVIGATOR_ITEM_BASE - offset, actionGroup);
      viewAction.setObject(viewTag);
      viewAction.setSelected(viewTag.equals(currentNavView));

      if (viewAction != null) {
        actionDispatcher.addAction(viewAction);
      }
    }
    ((WorkspaceFrame) parentContainer).getMenuBar().updateMenu(navigatorMenuDef);
    functionEntry.exit();
  }




  /**
   * The menu is rebuilt on every call, so the selection reflects the current view.
   */
  public JPopupMenu getPopup() {
    JPopupMenu popupMenu = new JPopupMenu();
    updateNavigatorViewsMenu();
    MenuBarAdapter.updateSubMenu(popupMenu, navigatorMenuDef, actionDispatcher);
    return popupMenu;
  }; /* getPopup */

  /**
   * Returns true only when OK was pressed. The busy state is cleared after the dialog closes in
   * both cases.
   */
  private boolean saveNewWorkspace() {
    boolean result = true;
    Function functionEntry = unit.entry(entryOf.Public, "saveNewWorkspace()");

    WorkspaceSaveDialog wsd = new WorkspaceSaveDialog(WindowAdapter.getFrame((Container) parentContainer.getComponent()), bundle.getString("KFWy0002"), this);
    wsd.setVisible(true);
    if (wsd.isOKPressed()) {
      result = true;
    }
    else {
      result = false;
    }

    UIFeedbackMgr.setForegroundBusy((Component)parentContainer.getComponent(), false, true, false);
    return functionEntry.exitFunction(result);

  }


  boolean saveWorkspace(boolean defaultWSGroup) {
    boolean result = true;
    PresentationAdapter graphNode = null;
    PBasedTree graphPB = null;
    Function functionEntry = unit.entry(entryOf.Public, "saveWorkspace(boolean)");

    // The size limit (16 KB unless changed) is stored with the workspace on every save.
    putProperty("-10115", MaximumWorkspaceSizeKB);



    SplitterAdapter rootNode = (SplitterAdapter) layoutMgr.getGraph().getRootNode();

    // The maximized adapter is restored before the graph is saved, so the saved layout is
    // unmaximized and only the adapter id is kept. It is maximized again after the request
    // succeeds.
    if (rootNode.containsProperty("-4065")) { /*maximized state */
      putProperty("-10110",  rootNode.getProperty("MaxAdapterId")); /* save the max adapter id */
      graphNode = (PresentationAdapter) rootNode.getAdapter(1); /*JIC Restore the maximized adapter*/
      restoreAdapter(graphNode, false);
    }
    else {
      if (containsProperty("-10110")) {
        removeProperty("-10110");
      }
    }

    // The hidden navigator is shown for the save and its hidden flag is stored on the workspace.
    // It is hidden again once the request succeeds.
    if (navigator.getLayoutAdapter().containsProperty("-10111")) {
      putProperty("-10111", true);

      restoreNavigator();
    }
    else {
      removeProperty("-10111");
    }


 /*Save Graph*/
    graphPB = layoutMgr.saveGraph();
    if (graphPB != null) {
      putProperty("-4001", graphPB); /*Add graph pbased to workspace WORKSPACE */

      if (functionEntry.isTracing(classOf.State)) {
        Enumeration rootElements = graphPB.rootNodes();
        if (rootElements != null) {
          while (rootElements.hasMoreElements()) {
            layoutMgr.dumpGraph(graphPB, (PBased) rootElements.nextElement());
          }
        }
      }
    }


  /*Save Contexts*/
  if (ctxGroup != null) {
    Sequence contexts = ctxGroup.saveContexts();
    if (contexts != null) {
      putProperty("-13010", contexts);
    }
  }


  PBasedRequest request = null;

  try {
    request = RequestFactory.makeRequest("WORKSPACE",
    1, (String)requestDef.getProperty("-2002", requestDef.getProperty("-1021")),
                     requestDef.getProperty("-1020"));
    String gUserId = UserManager.getCurrentUser().getUserId();

    putProperty("-1020", requestDef.getProperty("-1020"));
    putProperty("-1041", gUserId);
    putProperty("-1040", ((new Date()).getTime()));

    // In admin mode the id goes to -1014 and -1013 is dropped. Otherwise only -1013 is set and any
    // -1014 is kept.
    if (UserManager.getCurrentUser().isPermitted("KFW/WORKSPACE/*/ADMINMODE")) {
      putProperty("-1014", gUserId);
      removeProperty("-1013");
    }
    else {
      putProperty("-1013", gUserId);
    }

    // The default flag is left out of the workspace properties; the request carries it separately,
    // taken from requestDef.
    removeProperty("-10101");
    PBasedSequence wsGroup = (PBasedSequence) navigator.getSelectedModel().getProperty("WSGROUP");
    putProperty("-2063", (String) wsGroup.getProperty("-1020"));

    UserManager.getCurrentUser();
    User user = UserManager.getCurrentUser();
    PBased workspacePS = getProperties();
    savePreferences();
    PropertySet request_pset = new SerializablePropertySet();
    request_pset.putProperty("-2051", workspacePS);
    request_pset.putProperty("-2064", getProperty("-1022"));
    request_pset.putProperty("-2062", user.getUserId());
    request_pset.putProperty("-2063", (String) wsGroup.getProperty("-1020"));
    Boolean defaultWS = (Boolean) getRequestDef().getProperty("-10101");
    if (defaultWS != null && defaultWS.booleanValue()) {
      request_pset.putProperty("-10101", true);
    }
    else {
      request_pset.putProperty("-10101", false);
    }

    String app_tag = null;
    Affinity reqAffinity = null;

    Object affinityStr = getProperty("-4012");

    try {
      // Only a non-empty String is parsed. A parse failure is treated like no stored affinity.
      reqAffinity = (affinityStr != null && (affinityStr instanceof String) && ((String) affinityStr).length() > 0) ? new Affinity( (String) affinityStr) : null;
    }
    catch (AffinityException ae) {
      reqAffinity = null;
    }

    // the stored affinity is dropped (and recomputed below) when it matches the global systems
    // affinity, when no application tag is found, or when the current affinity is dynamic or matches it
    if (reqAffinity != null) {

     Affinity systemsAff = Affinity.globalAffinity();
     if(systemsAff != null) {
       if(reqAffinity.systems().equals(systemsAff.systems())) {
        reqAffinity =  null;
       }
       else {
         Affinity curAffinity = navigator.calculateCurrentWorkspaceAffinity(navigator.getSelectedModel());
         app_tag = getApplicationTag(curAffinity);
         if(app_tag == null)
           reqAffinity = null;
         else if(curAffinity != null && curAffinity.isDynamic())
           reqAffinity = null;
         else if(curAffinity != null && curAffinity.systems().equals(reqAffinity.systems()))
           reqAffinity = null;
       }
     }
    }


    // If no stored affinity survived, the affinity and tag are recomputed from the navigator's
    // selected model, which may also yield null.
    if(reqAffinity == null) {
      Affinity curAff = navigator.calculateCurrentWorkspaceAffinity(navigator.getSelectedModel());
      app_tag = getApplicationTag(curAff);
      reqAffinity = curAff;
    }

    if(app_tag != null) {
      request_pset.putProperty("-2061", app_tag);
    }
    else {
      request_pset.putProperty("-2061", "");
    }

    // A combined affinity is sent as an Array of its parts, any other as its string form. When
    // reqAffinity is null, -2065 is not set at all.
    Array aff = null;
    if(reqAffinity != null) {
      if(Affinity.isCombined(reqAffinity))
        aff = Affinity.getAffinities(reqAffinity);
    if(aff != null) {
      request_pset.putProperty("-2065",aff);
    }
    else  {
      request_pset.putProperty("-2065",reqAffinity.toString());
    }

    }

    // A missing flag counts as false, so the request always carries an explicit true or false for
    // -10107, -2069a and -1012.
    Boolean workspaceLocked = (Boolean) getProperty("-10107");
    if (workspaceLocked != null && workspaceLocked.booleanValue()) {
      request_pset.putProperty("-10107", true);
    }
    else {
      request_pset.putProperty("-10107", false);
    }

    Boolean userTab = (Boolean) getProperty("-2069a");
    if (userTab != null && userTab.booleanValue()) {
      request_pset.putProperty("-2069a", true);
    }
    else {
      request_pset.putProperty("-2069a", false);
    }

    Boolean uiShare = (Boolean) getProperty("-1012");
    if (uiShare != null && uiShare.booleanValue()) {
      request_pset.putProperty("-1012", true);
    }
    else {
      request_pset.putProperty("-1012", false);
    }






    PropertyElement pe = getPropertyElement("-1036");
    if (pe != null) {
      pe.removeAttribute(7);
    }


    request.setObject(request_pset);

  // aff still holds the array computed above for a combined affinity. The constraint therefore
  // carries the same value as -2065.
  if(reqAffinity != null) {
    if(Affinity.isCombined(reqAffinity))
      aff = Affinity.getAffinities(reqAffinity);
    if(aff != null) {
      request.putConstraint("-1032", aff);
    }
    else {
      request.putConstraint("-1032", reqAffinity.toString());
    }
  }


	// Only failure is handled: the busy state is cleared and the object-too-large message is
	// shown. Other callbacks do nothing.
	OperationObserver obs = new OperationObserver() {
    public void operationCanceled(candle.fw.model.Operation op) {
    }

    public void operationFailed(candle.fw.model.Operation op) {
      UIFeedbackMgr.setForegroundBusy((Component)parentContainer.getComponent(), false, true, false);
      Component comp = (Component)parentContainer.getComponent();
      JOptionPane.showMessageDialog(comp, msgBundle.getString("MGSYS_REQUEST_OBJECT_TOO_LARGE"), KfwBundle.getBundle().getString("KFWy0004"), JOptionPane.ERROR_MESSAGE);
    }

    public void operationStatus(candle.fw.model.Operation op) {}

    public void operationCompleted(candle.fw.model.Operation op) {}

    };

    // Auto refresh and the refresh options are held off for the whole request. The finally block
    // re-enables the options and resumes refresh only when auto refresh is active.
    if (ctxGroup != null) {
      ctxGroup.pauseAutoRefresh();
    }

    enableRefreshOptions(false);

    UIFeedbackMgr.setForegroundBusy((Component)parentContainer.getComponent(), true);

    // The request reports failure through getRequestException rather than by returning a status,
    // so the error is rethrown here. That skips the re-hide, re-maximize, definition and gallery
    // steps and makes the result false.
    request.execute(obs);

    Exception t = request.getRequestException();
      if (t != null) {
          throw t;
      }


    if (containsProperty("-10111")) {
      hideNavigator();
    }

    if (graphNode != null) {
      maximizeAdapter(graphNode);
    }

    // The saved values are copied onto the navigator's current definition so that it matches the
    // stored workspace.
    if (defaultWSGroup) {
      MutablePBased workspaceDef = (MutablePBased) navigator.getCurrentWorkspaceDef();
      workspaceDef.putProperty("-1022", getProperty("-1022"));
      workspaceDef.putProperty("-1023", getProperty("-1023", ""));

      User usr = UserManager.getCurrentUser();
      if (usr.isPermitted("KFW/WORKSPACE/*/ADMINMODE")) {
        workspaceDef.putProperty("-1014", usr.getUserId());
        workspaceDef.removeProperty("-1013");
      }
      else {
        workspaceDef.putProperty("-1013", usr.getUserId());
      }

      // Before this definition keeps the default flag, the flag is cleared from every workspace in
      // the group, so at most one workspace holds it.
      Boolean defaultDef = (Boolean) workspaceDef.getProperty("-10101");
      if (defaultDef != null && defaultDef.booleanValue()) {
        removeWorkspaceGroupProperty("-10101");
        workspaceDef.putProperty("-10101", true);
      }
      else {
        workspaceDef.removeProperty("-10101");
      }

      Boolean lockedDef = (Boolean) getProperty("-10107");
      if (lockedDef != null && lockedDef.booleanValue()) {
        workspaceDef.putProperty("-10107", true);
      }
      else {
        workspaceDef.removeProperty("-10107");
      }

      Boolean userTabDef = (Boolean) getProperty("-2069a");
      if (userTabDef != null && userTabDef.booleanValue()) {
        workspaceDef.putProperty("-2069a", true);
      }
      else {
        workspaceDef.removeProperty("-2069a");
      }

    // -4012 is left untouched when absent. An empty or non-String value removes it from the
    // definition.
    Object aff_str = this.getProperty("-4012");
    if(aff_str != null ) {
      if((aff_str instanceof String) && ((String)aff_str).length() > 0)
        workspaceDef.putProperty("-4012", (String)aff_str);
      else workspaceDef.removeProperty("-4012");
    }



    }


    JComponent gallery = (JComponent) rootNode.getComponent();

    // The thumbnail and the workplace are saved only after the request succeeded.
    updateWorkspaceGallery(new ThumbNail(gallery, getProperties()), false);
    Workplace.getWorkplace().saveWorkplace(1, null);


    setWorkspaceChanged(false);
  }
    catch (Exception e) {
      if (functionEntry.isTracing(classOf.Error)) {
        functionEntry.print("EXCEPTION: " + e.toString());
        if (request != null)
            functionEntry.print("Request: " + request.toString());
      }
      result = false;
    }
    finally {

      if (request!= null) request.cleanup();

      JR_Utility.gc();

      UIFeedbackMgr.setForegroundBusy((Component)parentContainer.getComponent(), false, true, false);
      enableRefreshOptions(true);
      if (isAutoRefreshActive() && ctxGroup != null) {
          ctxGroup.resumeAutoRefresh();
      }
    }

    return functionEntry.exitFunction(result);
  }


private void deleteWorkspace(boolean restorePreviousView) {
    MutablePBased currentWorkspaceDef = null;
    Function functionEntry = unit.entry(entryOf.Private, "deleteWorkspace(boolean)");
    UIFeedbackMgr.setForegroundBusy((Component)parentContainer.getComponent(), true);

    currentWorkspaceDef = (MutablePBased) navigator.getCurrentWorkspaceDef();

    // The maximize and hidden-navigator flags are cleared on the workspace and on the navigator's
    // layout adapter, so they do not carry over to the next selection.
    if (containsProperty("-10110")) {
      removeProperty("-10110");
    }

    if (containsProperty("-10111")) {
      removeProperty("-10111");
    }

    if (navigator.getLayoutAdapter().containsProperty("-10111")) {
      navigator.getLayoutAdapter().removeProperty("-10111");
    }

    updateHomeWorkspace(currentWorkspaceDef, false);


    try {
      // Without restore, the selected model loses its WSGROUP.
      if (restorePreviousView == false) {
        navigator.getSelectedModel().removeProperty("WSGROUP");
      }

      // Menu and gallery failures are only traced and do not stop the deletion.
      try {
        updateMenu();
        updateWorkspaceGallery(new ThumbNail(requestDef), true);
      }
      catch (Exception e) {
        if (functionEntry.isTracing(classOf.Error)) {
          functionEntry.print("EXCEPTION: Menu / Gallery update has failed for workspace named: (" +
                              getProperty("-1022") + ")");
          functionEntry.print("EXCEPTION: " + e.toString());
        }

      }

      // The changed flag is cleared before removal. If removal fails with severity 99, the flag is
      // set back and restorePreviousView takes the old changed state, so the current definition is
      // reselected. deletedWS is set in every case.
      boolean old_state = hasWorkspaceChanged();
      setWorkspaceChanged(false);

      if (!removeWorkspaceDef(requestDef)) {
        JOptionPane.showMessageDialog((Component)parentContainer.getComponent(),
                                      ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle").getString(
            "WORKSPACE_DELETE_ERROR_MESSAGE"),
                                      KfwBundle.getBundle().getString("KFWy0009f"),
                                      JOptionPane.ERROR_MESSAGE);
        restorePreviousView = old_state;
        if (old_state) {
          setWorkspaceChanged(true);
        }
      }
      deletedWS = true;

      if (restorePreviousView) {
        Object uuid = requestDef.getProperty("-1020");
        navigator.removeFromBackHistory(uuid);
        navigator.removeFromForwardHistory(uuid);
        // When the navigator reports no workspace left for this group, the whole group is removed.
        if (navigator.removeWorkspaceDef(uuid) <= 0) {
          PBasedSequence wsGroup = (PBasedSequence) navigator.getSelectedModel().getProperty("WSGROUP");

          Navigator.removeWorkspaceGroup(wsGroup);
        }

        // With restore, the group's default definition is reselected; otherwise the current
        // definition is.
        navigator.selectWorkspace( (String) navigator.getCurrentContext().getProperty("-1020"),
                                  navigator.getSelectedModel(),
                                  navigator.getDefaultWorkspaceDef(navigator.getSelectedModel()),
                                  false, false);
      }
      else {
        navigator.selectWorkspace( (String) navigator.getCurrentContext().getProperty("-1020"),
                                  navigator.getSelectedModel(),
                                  navigator.getCurrentWorkspaceDef(),
                                  false, false);
      }

    }

    catch (Exception e1) {
      if (functionEntry.isTracing(classOf.Error)) {
        functionEntry.print("EXCEPTION: Workspace deletion has failed for workspace named: (" +
                            getProperty("-1022") + ")");
        functionEntry.print("EXCEPTION: " + e1.toString());
      }

    }
    finally {
      JR_Utility.gc();
      UIFeedbackMgr.setForegroundBusy((Component)parentContainer.getComponent(), false, true, false);
    }
    functionEntry.exit();
  }



/**
   * A utility method to remove a workspace definition from the db.
   *
   * @param requestDef  Is the request definition - contains workspaceUUID,
   *                    monitorUUID, etc.
   *
   * @return Returns false when the removal failed with severity 99, true otherwise.
   */
   private static boolean removeWorkspaceDef(PBased requestDef) {
     Function functionEntry = unit.entry(entryOf.Private, "removeWorkspaceDef(PBased)");
     boolean removed = true;
     try {

       RequestFactory.makeRequest("WORKSPACE",
          2, (String) requestDef.getProperty("-2002", requestDef.getProperty("-1021")),
                                          requestDef.getProperty("-1020")).execute();
     }
     catch (Exception e) {
       if (functionEntry.isTracing(classOf.Error)) {
         functionEntry.print("EXCEPTION: Removal of workspace definition failed for id: (" +
                             requestDef.getProperty("-1020") + ")");
         functionEntry.print("EXCEPTION: " + e.toString());
       }
       // Only severity 99 in -2101a yields false. A missing severity or any other value throws
       // FailedOperationException to the caller.
       PBased iProps = ( (RequestException) e).getProperties();
       if (!iProps.containsProperty("-2101a")) {
         throw new FailedOperationException();
       }
       if ( ( (Number) iProps.getProperty("-2101a")).intValue() != 99) {
         throw new FailedOperationException();
       }
       removed = false;
     }

     return functionEntry.exitFunction(removed);
   }





  /**
   * Does nothing when the selected model has no workspace group.
   */
  private void removeWorkspaceGroupProperty(String prop) {

    PBasedSequence workspaceGroup = navigator.getWorkspaceGroup(navigator.getSelectedModel());
    if (workspaceGroup != null) {
      Enumeration wsColl = workspaceGroup.elements();

      while (wsColl.hasMoreElements()) {
        MutablePBased workspace = (MutablePBased) wsColl.nextElement();
        workspace.removeProperty(prop);
      }
    }
  }


public void timerExpired(long timerId, long timerScheduledExecutionTime, Object arg) {
  Function visit = unit.entry(entryOf.Public, "timerExpired(long,long,Object)");
  if (visit.isTracing(classOf.Detail)) {
    visit.print("Timer fired: " + timerId + "," + timerScheduledExecutionTime + "," + arg.toString());
  }

  // A tick that arrives while expected requests are outstanding, or without a context group, does
  // not refresh and is not queued.
  if (ctxGroup != null && ctxGroup.isExpectedRequestsComplete()) {
    refreshModels(1);
  }
  visit.exit();
  return;
}


	/**
	 * Stays null until reloadLinks runs and after removeLinks.
	 */
	public PBasedList getLinks() { return links ; }
	public void removeLinks() { this.links = null; }

	public void reloadLinks() {
    PBased wsDefinition = getNavigator().getCurrentWorkspaceDef();
    // A view value starting with "-" is replaced by -2002. This is the reverse of the request
    // lookup, which prefers -2002 and falls back to -1021.
    String view = (String) wsDefinition.getProperty("-1021");
    if (view.startsWith("-"))
      view = (String) wsDefinition.getProperty("-2002");
    this.links = reloadLinks(
      view
    , (String) wsDefinition.getProperty("-1020")
    , false);
  }

	public PBasedList reloadLinks(String type, String id, boolean all) {
		
		///////////////////////////////////////////////////
		//
		// Local Data Members
		//
		///////////////////////////////////////////////////
		
		Affinity affinity = null;
		Array affinities = null;
		PBasedList links = null;
		PBasedList theLinks;
		User currentUser;

		///////////////////////////////////////////////////
		//
		// Trace Method Function
		//
		///////////////////////////////////////////////////
		
		Function function = unit.entry(entryOf.Public, "reloadLinks()");

		///////////////////////////////////////////////////
		//
		// Do the Work
		//
		///////////////////////////////////////////////////
		// Parse the Affinity and create the array of Affinity items.
		//
		PropertySet constraints = new PropertySet();
		
		if (all) {
			//	Let them see everything!!
			affinity = new Affinity();
			affinity.setAll();
		} else {
			//	Retrieving the workbenches with matching affinities is what we want to do.
        	affinity = AffinityHelper.getCombinedAffinityForInstalledProducts();
		}

		currentUser = UserManager.getCurrentUser();
		// With all set, the user's own affinity is ignored. Otherwise it is ANDed in and can only
		// narrow the installed-product affinity.
		if ((!all) && (currentUser != null)) {
			Object a = currentUser.getProperty("-1032");
			if (a != null) {
				try {
					Affinity p = new Affinity("");
					if (a instanceof String) {
						p = new Affinity(a.toString());
					} else if (a instanceof Array) {
						p = new Affinity((Array) a);
					}
					affinity.and(p);
				} catch (AffinityException e) {
					if (function.isTracing(classOf.Error)) {
						function.print("Unable to parse user affinity: " + a.toString());
					}
				}
			}
		}

		affinity.setAllVersions();
		affinity.setAllFeatures();
		
		// Version and feature are widened after the user affinity has been applied, so only the
		// remaining parts of the affinity still narrow the link search.
		if (Affinity.isCombined(affinity)) {
			affinities = Affinity.getAffinities(affinity);
		}
		
		// A combined affinity is sent as an Array of its parts, and a single one as its string
		// form, under the same constraint key.
		if (affinities != null) {
			constraints.putProperty("-2083", affinities);
		} else {
			constraints.putProperty("-2083", affinity.toString());
		}
		
		try {

			PBasedRequest request = RequestFactory.makeRequest("LINK", 
											0, type, id);
		
			request.addConstraints(constraints);
			
			request.execute();

			PBased object = (PBased) request.getResult();

			theLinks = new PBasedList();
	
			if (object != null) {
				Sequence children = (Sequence) object.getProperty("-10103");
	
				if (children != null) {
					for (int index = 0; index < children.size(); index++) {
						theLinks.add(children.at(index));
					}
				}
			}
			// This local shadows the links field, so reloading never changes the workspace's own
			// list. On an exception it stays null, while a request with no result gives an empty
			// list.
			links = theLinks;
		} catch (Exception e) {
			if (function.isTracing(classOf.Error)) {
				function.print("EXCEPTION: Reload of links for "
						   + "workspace definition failed.  Type: "
						   + type + "  ID: " + id);
				function.print(e, true);
			}
		}

		return (PBasedList) function.exitFunction(links);
	}

	public final boolean isAutoRefreshStarted() {
		
		// check to see if auto-refresh was started (the stop option is not selected)
		boolean started = false;
		ActionAdapter adapter = actionDispatcher.getAction(WorkspaceActions.Action.ON_DEMAND);
		// ON_DEMAND is the stop option. While it is selected, auto-refresh counts as not started.
		if (adapter != null && !adapter.isSelected()) {
			started = true;
		}
		return started;
	}

	public final boolean isAutoRefreshActive() {
		
		// check to see if started, and if started, running (i.e. not paused)
		boolean started = false;
		if (isAutoRefreshStarted()) {
			// if the toggle button is set for pause, it means the timer is running, otherwise toggle is set to resume
			started = (actionDispatcher.getAction(WorkspaceActions.Action.PAUSE_RESUME_AUTO_REFRESH).getResourceGroup()
					== actionDispatcher.getAction(WorkspaceActions.Action.PAUSE_AUTO_REFRESH).getResourceGroup());
		}
		return started;
	}

	public final void startAutoRefresh(long interval) {
		
		// start the auto-refresh timer
		Function function = unit.entry(entryOf.Public, "startAutoRefresh(long)");
		
		// Zero and negative intervals throw before the context group or any action is touched.
		if (interval > 0) {
			
			// create the timer through the ContextGroup (managed activity)
			if (ctxGroup != null) ctxGroup.startAutoRefresh(interval, this);
	
			// manage the UI - deselect the old timer indicator
			deselectAutoRefresh();		
			// select the new timer indicator
			actionDispatcher.getAction((int)interval).setSelected(true);		
			// manage the toggle button -- if the resource group is set to pause, then the
			// next action it would perform is to pause the timer, if not the next action
			// would be to resume the timer
			actionDispatcher.getAction(WorkspaceActions.Action.PAUSE_RESUME_AUTO_REFRESH).setResourceGroup(
					actionDispatcher.getAction(WorkspaceActions.Action.PAUSE_AUTO_REFRESH).getResourceGroup() );
			actionDispatcher.getAction(WorkspaceActions.Action.PAUSE_RESUME_AUTO_REFRESH).setEnabled(true);
		} else {
			throw new IllegalArgumentException("Request interval is invalid; must be a non-zero, positive value");
		}
		
		function.exit();	
	}

	public final void stopAutoRefresh() {
		
		// stop the auto-refresh timer
		// destroy the timer through the ContextGroup (managed activity)
		if (ctxGroup != null) ctxGroup.stopAutoRefresh();
		// deselect the old timer indicator
		deselectAutoRefresh();
		// select the STOP option
		actionDispatcher.getAction(WorkspaceActions.Action.ON_DEMAND).setSelected(true);
		// enable the refresh options
		enableRefreshOptions(true);
	}
	
	public final void pauseAutoRefresh() {
		
		// pause the auto-refresh timer
		// pause the timer through the ContextGroup (managed activity)
		if (ctxGroup != null) ctxGroup.pauseAutoRefresh();		
		// swap in the resume icon
		actionDispatcher.getAction(WorkspaceActions.Action.PAUSE_RESUME_AUTO_REFRESH).setResourceGroup(
				actionDispatcher.getAction(WorkspaceActions.Action.RESUME_AUTO_REFRESH).getResourceGroup() );
	}
	
	public final void resumeAutoRefresh() { 
 
		// resume the auto-refresh timer
		// resume the timer through the ContextGroup (managed activity)
		if (ctxGroup != null) ctxGroup.resumeAutoRefresh();		
		// swap in the pause icon
		actionDispatcher.getAction(WorkspaceActions.Action.PAUSE_RESUME_AUTO_REFRESH).setResourceGroup(
				actionDispatcher.getAction(WorkspaceActions.Action.PAUSE_AUTO_REFRESH).getResourceGroup() );
	}
	
	public final void enableRefreshOptions(boolean enable) {
		
		// With no dispatcher, as after a full cleanup, this does nothing.
		if (actionDispatcher != null) {
			// refresh options
			if (!SystemStateMgr.inHistoricalNavigationMode()) {
				actionDispatcher.getAction(WorkspaceActions.Action.REFRESH_MODEL).setEnabled(enable);
			}				
			actionDispatcher.getAction(WorkspaceActions.Action.SECS30).setEnabled(enable);
			actionDispatcher.getAction(WorkspaceActions.Action.SECS60).setEnabled(enable);
			actionDispatcher.getAction(WorkspaceActions.Action.SECS300).setEnabled(enable);
			actionDispatcher.getAction(WorkspaceActions.Action.SECS900).setEnabled(enable);
			actionDispatcher.getAction(WorkspaceActions.Action.SECS3600).setEnabled(enable);
			actionDispatcher.getAction(WorkspaceActions.Action.ON_DEMAND).setEnabled(enable);
			
			// pause button
			if (enable) {
				// enable pause only if one of the other options is already selected
				if (!actionDispatcher.getAction(WorkspaceActions.Action.ON_DEMAND).isSelected()) {
					actionDispatcher.getAction(WorkspaceActions.Action.PAUSE_RESUME_AUTO_REFRESH).setEnabled(enable);
				} else {
					actionDispatcher.getAction(WorkspaceActions.Action.PAUSE_RESUME_AUTO_REFRESH).setEnabled(false);
				}
			} else {
				actionDispatcher.getAction(WorkspaceActions.Action.PAUSE_RESUME_AUTO_REFRESH).setEnabled(enable);
			}
		}
	}

	public final void deselectAutoRefresh() {
		
		Function function = unit.entry(entryOf.Public, "deselectAutoRefresh()");

		// reset the select state of the auto-refresh options to all slots off
		if (actionDispatcher != null) {
			actionDispatcher.getAction(WorkspaceActions.Action.SECS30).setSelected(false);
			actionDispatcher.getAction(WorkspaceActions.Action.SECS60).setSelected(false);
			actionDispatcher.getAction(WorkspaceActions.Action.SECS300).setSelected(false);
			actionDispatcher.getAction(WorkspaceActions.Action.SECS900).setSelected(false);
			actionDispatcher.getAction(WorkspaceActions.Action.SECS3600).setSelected(false);
			actionDispatcher.getAction(WorkspaceActions.Action.ON_DEMAND).setSelected(false);
		}			
		function.exit();
	}

	public void cleanup(boolean fullCleanup) {

		Function function = unit.entry(entryOf.Public, "cleanup(boolean)");

		// Some references are released on every call and others only on a full cleanup. The state
		// listener, context group, glass pane, tree adapters and saved cursor state always go.
		SystemStateMgr.removeStateListener(this);
		
		if (componentStates != null) {
			componentStates.clear();
			componentStates = null;
		}

		if (menuStates != null) {
			menuStates.clear();
			menuStates = null;
		}
		
		if (fullCleanup) {
			if (navigator != null) {
				navigator.cleanup();
				navigator = null;
			}

			// The listener is taken off the menu before both references are dropped, so the menu
			// keeps no handle back to this workspace.
			if (workspaceJMenu != null && workspaceMenuListener != null) {
				workspaceJMenu.removeMenuListener(workspaceMenuListener);
				workspaceJMenu = null;
				workspaceMenuListener = null;
			}
			if (workspaceMenuDef != null) {
				workspaceMenuDef.clear();
				workspaceMenuDef =null;
			}
			if (workspaceSubmenuDef != null) {
				workspaceSubmenuDef.clear();
				workspaceSubmenuDef =null;
			}
			parentContainer = null;
			toolBarDefinition = null;
			menuBarDefinition = null;
			timeSelectionDialog = null;
			layoutMgr = null;
			slot = null;
		
			if (title != null) {
				title.removeAll();
				title = null;
			}
		
			// The dispatcher's listener is removed before the dispatcher is cleaned up and
			// released.
			if (actionDispatcher != null) {
				actionDispatcher.removeListener();
				actionDispatcher.cleanup();
				actionDispatcher = null;
			}
			
			if (links != null) {
				links.clear();
				links = null;
			}
		}
		
		if (ctxGroup != null) {
			// cleanup the ContextGroup
			ctxGroup.cleanup();
			ctxGroup = null;
		}
		
		/// remove all listeners which may be holding on to the model
		ctxAdapterListener = null;

		wsGlassPane = null;
		glassPaneHolder = null;
		
		if (potentialLinkTargetTreeAdapter != null) {
			potentialLinkTargetTreeAdapter.cleanup();
			potentialLinkTargetTreeAdapter = null;
		}

		if (nextTermTreeAdapter != null) {
			nextTermTreeAdapter.cleanup();
			nextTermTreeAdapter = null;
		}

		if (savedCurrentSelection != null) {
			savedCurrentSelection.clear();
			savedCurrentSelection = null;
		}
		
		savedCursoredObject = null;
		savedCursoredAdapter = null;  
		
		function.exit();
	}

	///////////////////////////////////////////////////
	// 
	// APP CONTEXT BINDABLE 
	//
	///////////////////////////////////////////////////
	
	// METHODS DECLARED BY APPCONTEXTBINDABLE

	public boolean bindAppContext(CNPAppContext context) {
		
		Function function = unit.entry(entryOf.Public, "bindAppContext()");
		appContext = context;
		
		if (function.isTracing(classOf.Detail)) {
			function.print("Workspace bound to CNP Applet: " + appContext.getAppletID());
		}
				
		return function.exitFunction(true);	
	}

	public boolean detachAppContext(CNPAppContext context) {
	
		Function function = unit.entry(entryOf.Public, "detachAppContext()");
		
		if (function.isTracing(classOf.Detail)) {
			// The trace reads the bound context before it is cleared. The current context is
			// cleared whichever context is passed in.
			function.print("Workspace detached from CNP Applet: " + appContext.getAppletID());
		} 
		
		appContext = null;
	
		return function.exitFunction(true);	
	}

	public boolean updateAppContext(CNPAppContext context) {
		
		Function function = unit.entry(entryOf.Public, "updateAppContext()");
		
		if (function.isTracing(classOf.Detail)) {
			function.print("Workspace requires no action");
		} 
		
		return function.exitFunction(true);	
	}
	
	public CNPAppContext getAppContext() {
		return appContext;	
	}

	///////////////////////////////////////////////////
	// 
	// WorkplacePeer INTERFACE
	//
	///////////////////////////////////////////////////

	// WorkplacePeer
	public Identifiable getIdentifiableObject(Object object) { 
		// Always null; this peer does not resolve identifiable objects.
		return null; 

	}

	public LinkSourcePeer getLinkSource(Object object) {
		
		LinkSourcePeer linkSource = null;
		
		// This workspace is the link source for every object.
		linkSource = this;
		
		return linkSource;
	}

	public LinkTargetPeer getLinkTarget(Object object) {
		
		LinkTargetPeer linkTarget = null;
		
		if (object != null) {

			Enumeration linkList = null;
			Proxy proxy = null;
			
			linkList = linkTargets.elements();
					
			// reuse an existing proxy with the same id, if any
			while (linkList.hasMoreElements()) {
				Object toCheck = linkList.nextElement();
		
				// Lookup only: proxies enter linkTargets only through getLinkTarget(Object, JTree,
				// TreePath), so a proxy made here is returned without being stored.
				if (((Proxy) toCheck).getId().equals(object)) {
					proxy = (Proxy) toCheck;
					break;
				}
			}					
			
			if (proxy == null) {
					proxy = new Proxy(object);
			}	
			
			linkTarget = proxy;
		}

		return linkTarget;
	}

	public FilterPeer makeFilter() {
		
		FilterPeer filter = null;
	
		// Always null; no filter is offered.
		return filter;
	}

	//////////////////////////////////////
	//
	//	LinkSourceDialog Interfaces
	//
	//////////////////////////////////////


	public ExpressionPeer makeExpression(Object expression) {
		
		ExpressionPeer expressionPeer = null;
		
		if (expression instanceof Link) {
			expressionPeer = expression != null ? new Expression((Link) expression) : null;
		}
	
		return expressionPeer;
	}

	public JComponent makeInformationPanel(String helpID){
		
		JPanel informationPanel = null;

		String urlString = HelpManager.idToURL(helpID);

		// create a wrapper adapter and register listeners, etc.
		BrowserAdapter adapter = new BrowserAdapter(urlString);
		// Popups are disabled and listeners registered before the component is synced from state.
		adapter.setPopupEnabled(false);
		adapter.registerComponentListeners();
		adapter.updateComponentFromState();

		// create the panel for the return value
		informationPanel = new JPanel(new BorderLayout());
		// add the adapter
		informationPanel.add((Component) adapter.getComponent(), BorderLayout.CENTER);
		 
		return informationPanel;
	}

	public void destroyInformationPanel(JComponent informationPanel) {
		
		BrowserAdapter adapter = null;

		// This expects the panel built by makeInformationPanel, whose first child is the browser
		// panel. The adapter is detached from the app context before it is deactivated and ended.
		adapter = ((BrowserAdapter.BrowserPanel) informationPanel.getComponent(0)).getAdapter();
		appContext.detachObject(adapter);
		
		adapter.deactivate();
		adapter.end();
	}


	public JList getLinkList(LinkSourcePeer linkSource) {
		
		PBasedList linkList = null;
		JList jLinkList;
		
		linkList = (PBasedList) getProperty("-10103");
		
		// only links whose context is available are offered
		PBasedList availableLinkList = new PBasedList();

		if (linkList != null) {
			PropertyContextPool pools=getModelContext();
			Enumeration candidates = linkList.elements(); 
			while (candidates.hasMoreElements()) {
				Object candidateLink = candidates.nextElement();
				if (candidateLink instanceof Link) {
					Link usableLink = (Link) candidateLink;
					// Each link's context is pushed only to test availability, and popped again
					// whatever the result. Entries that are not Links are skipped.
					usableLink.pushLinkContext(pools , true);
					if (usableLink.contextIsAvailable(getModelContext())) {
						availableLinkList.add(candidateLink);
					}
					usableLink.popLinkContext(pools);
				}
			}
		}
		
		
		Enumeration links = availableLinkList.elements();

		jLinkList = ControlFactory.makeJList(links);
		
		return jLinkList;
	}
	
	public LinkPeer getLink(JList list, Object object) {
		
		Link linkObject = null;
		
		if (object instanceof Link) {
			
			try {
				// A deep clone is returned so that editing it does not change the stored list. A
				// non-Link object gives null.
				linkObject = (Link) ((Link) object).cloneDeep();
			} catch (CloneNotSupportedException cnse) {
			}
			
			// An existing source context is kept, and the current model context is saved only when
			// none is set.
			if (linkObject.getProperty("SOURCE_CONTEXT") == null) {
				linkObject.saveSourceContext(getModelContext());
			}
		}

		return linkObject;
	}

	public void insertElementAt(JList list, Object object, int index) {
		
		ControlFactory.insertElementAt(list, object, index);
	}
	
	public LinkPeer makeLink() {
		
		Link link = new Link();

		if (link != null) {
			link.saveSourceContext(getModelContext());		
		}

		return link;
	
	}

	public int addLink(LinkPeer linkPeer) {
		
		PBasedList links;
		// 1 = added, 2 = already present
		int result = 1;
		
		// The same link list property is used by getLinkList, replaceLink and removeLink.
		links = (PBasedList) getProperty("-10103");

		if (links == null) {
			links = new PBasedList();
		}

		// A link that is already present returns 2 and does not mark the workspace changed.
		if (links.contains(linkPeer)) {
			
			result = 2;
		
		} else {

			links.add(linkPeer);
			// The list is stored back so that a newly created list becomes the property.
			putProperty("-10103", links);
			
			result = 1;
			setWorkspaceChanged(true);
		
		}

		return result;
	}

	public int replaceLink(LinkPeer linkPeer) {
	
		PBasedList links;
		// 1 = replaced, 3 = not found
		int result = 3;
		
		links = (PBasedList) getProperty("-10103");
		
		if (links != null && (linkPeer instanceof Link)) {

			PropertySet matcher = new PropertySet();
			// Links are matched by the id kept under the same key getId reads.
			matcher.putProperty("-1020", ((Link) linkPeer).getId());
			
			Enumeration linkSet = links.find(matcher);
			
			Link link = ((Link) linkSet.nextElement());
			
			if (link != null) {
				
				links.replace(link, linkPeer);

				result = 1;
				setWorkspaceChanged(true);
				 
			} else { 
				
				result = 3;
			
			}
		}
	
		return result;
	}

	public int removeLink(LinkPeer linkPeer) {
		
		PBasedList links;
		// 1 = removed (or no links), 3 = not found
		int result = 1;
		
		links = (PBasedList) getProperty("-10103");
	
		if (links != null) {

			if (links.contains(linkPeer)) {

				links.remove(linkPeer);
				putProperty("-10103", links);
				result = 1;
				setWorkspaceChanged(true);

			} else {
				
				result = 3;

			}	
		}

		return result;
	}

	//////////////////////////////////////
	//
	//	HELPER METHODS
	//
	//////////////////////////////////////

	private void updateWorkspaceGallery(ThumbNail thumbnail, boolean remove) {
		
		Function function;
		WorkspaceGallery gallery;
		String id;


		// RETRIEVE THE GALLERY AND GRAB THE ToC ID
		function = unit.entry(entryOf.Private, "updateWorkspaceGallery(PBased, boolean)");
								
		gallery = (WorkspaceGallery) workspaces.getProperty("WSGALLERY");		
		// Removal goes by this id. A thumbnail without one gets the empty-string id.
		id = (String) thumbnail.getProperty("-1020", "");

		// DEPENDING ON THE FLAG, ADD OR REMOVE THE THUMBNAIL TO THE AS-PERSISTED GALLERY
		if (remove) {
			gallery.removeThumbNail(id);
		} else {
			gallery.addThumbNail(thumbnail);
		}

		// FORCE THE SAVE OF THE GALLERY
		saveWorkspaceGallery(gallery, false);
				

		// POP A THUMBNAIL IN THE WRITER QUEUE, IF THE REMOVE FLAG IS SET, DELETE THE ICON
		thumbnail.putProperty("-2030", (remove ? 2 : 1));
		thumbnail.putProperty("-1021", workspaces.getProperty("-1021"));
		Workplace.getThumbNailWriter().addThumb(thumbnail);
		
		if (function.isTracing(classOf.Detail)) {
			function.print("Added ThumbNail to ThumbNailWriter queue: id: " + id);
		}
		
		// exit function
		function.exit();
	}

	public void saveWorkspaceGallery(WorkspaceGallery gallery, boolean notify) {
		
		Function function;
		String type;
		String id;

		// SERIALIZE THE WORKSPACE MENUGALLERY TO A DB
		function = unit.entry(entryOf.Public, "refreshWorkspaceGroup(WorkspaceGallery,boolean)");
					
		// retrieve a proxy PBased for this object
		type = (String) workspaces.getProperty("-1021");
		id = (String) workspaces.getProperty("-1020");

		try {
			// The gallery is saved under the type and id of the related workspaces, not this
			// workspace's own.
			PBasedRequest worker = RequestFactory.makeRequest("WSGALLERY", 1, type, id);
			PropertySet prop = new SerializablePropertySet();
			prop.putProperty("-2051", gallery);

			worker.setObject(prop);
			worker.execute();

			if (function.isTracing(classOf.Detail)) {
					function.print("Gallery saved: type: " + type + ", ID: " + id);
			}
			// The menu is refreshed only after a successful save. Failures are traced and not
			// rethrown.
			if (notify) {
				updateMenu();
			}
		} catch (Exception exception) {
			
			if (function.isTracing(classOf.Error)) {
					function.print("Exception occurred saving gallery");
					function.print("Gallery type: " + type + ", ID: " + id);
					function.print(exception, true);
			}	
		}
		// exit function
		function.exit();
	}

	/**
	Return the ID of the object,
	returns null if it does not exist.
	*/
	public Object getId() {
		String id = (String) getProperty("-1020");
		
		return id;
	}

	/**
	Does nothing; the ID cannot be set.
	*/
	public void setId(int id) {
	}

	/**
	Return the name of the object,
	falls back to the model's name if it is missing or empty.
	*/
	public String getName() {
		String name = (String) getProperty("-1022");
		
		if (name == null || name.equals("")) {
			name = (String) getModel().getProperty("-1022");
		}
		
		return name;
	}
	
	/**
	Set the name of the Workspace,
	does nothing if you pass a null.
	*/
	public void setName(String name) {
		if (name != null) {
			putProperty("-1022", name);
		}
	}

	/**
	Get the description of the object,
	returns null if it does not exist.
	*/
	public String getDescription() {
		return (String) getProperty("-1023");
	}

	/**
	Set the description for the object,
	does nothing if you pass a null.
	*/
	public void setDescription(String description) {
		if (description != null) {
			putProperty("-1023", description);
		}
	}
	
	public CPanel getLinkTargetSelectorPanel(Hashtable conext) {

		CPanel linkListPanel=null;
		Function function = unit.entry(entryOf.Public, "getLinkTargetSelectorPanel()");

		// the panel requires the navigator 
		conext.put("navigator", navigator);

		linkListPanel = KfwBundle.getBundle().getPanel("panels/LinkTargetSelectorPanel.ser", conext,false);
		if (linkListPanel != null) {
			linkListPanel.getClassHandler();
		}

		return (CPanel) function.exitFunction(linkListPanel);
	}

	public LinkTargetPeer getLinkTarget(Object object, JTree jsrcTree, TreePath treePath) {
		
		LinkTargetPeer linkTarget = null;
		
		if (treePath != null) {			
			Object  comp = treePath.getLastPathComponent();
			// Only a PBasedModel at the end of the path yields a target. Any other path, or a null
			// path, gives null.
			if (comp instanceof PBasedModel){
				PBasedModel pModel = (PBasedModel) comp;
				Proxy proxy = new Proxy(object,pModel,treePath);
				linkTarget = proxy;				
				// replace any existing proxy with the same id
				Enumeration linkList = linkTargets.elements();
				while (linkList.hasMoreElements()) {
					Object toCheck = linkList.nextElement();
					// At most one proxy per id is kept: an older one with the same id is dropped
					// before the new one is added.
					if (((Proxy) toCheck).getId().equals(proxy.getId())) {
						linkTargets.remove(toCheck);
						break;
					}
				}					
				linkTargets.add(proxy);			
			}
		} 
		return linkTarget;
	}
    public class ListElement
    {

        /**
         * Shows the element's -1022 text. A String value is resolved through NamedAttributeHelper
         * first.
         */
        @Override
        public String toString()
        {
            Object obj = value.getProperty("-1022");
            if(obj instanceof String)
                return NamedAttributeHelper.resolveText((String)obj);
            else
                return (String)value.getProperty("-1022");
        }

        public PBased getValue()
        {
            return value;
        }

        private transient PBased value;

        public ListElement(PBased bpbased)
        {
            value = bpbased;
        }
    }

    public class Expression
        implements ExpressionPeer
    {

        /**
         * Returns null when the cursor has not entered a new token, or when there is no model
         * context. Otherwise it builds a root with three groups: Values, Functions and Operators.
         * The link context stays pushed while the pool fills the Values group.
         */
        public JTree getNextTermTree()
        {
            JTree jtree = null;
            if(!isNewToken)
                return null;
            PropertyContextPool pcp = getModelContext();
            if(pcp != null)
            {
                link.pushLinkContext(pcp, false);
                int category = OTHER_TOKEN_CATEGORY;
                if(priorToken != null)
                    category = getNextTokenCategory(priorToken);
                PBasedTree pbasedtree = new PBasedTree();
                PBasedModel root = new PBasedModel();
                root.putProperty("-1020", "ContextPoolRoot");
                root.putProperty("-1021", root.getClass().getName());
                root.putProperty("-1021A", "kfw.CtxPoolRoot");
                // After an operand, operators are offered first
                if(category == OPERATOR_TOKEN_CATEGORY)
                {
                    PBasedModel operatorGroup = new PBasedModel();
                    operatorGroup.putProperty("-1020", "Operators");
                    operatorGroup.putProperty("-1021", operatorGroup.getClass().getName());
                    operatorGroup.putProperty("-1021A", "kfw.OpGrp");
                    pbasedtree.addEdge(root, operatorGroup, null, null, null, null);
                    getOperators(pbasedtree, operatorGroup, null);
                    PBasedModel valueGroup = new PBasedModel();
                    valueGroup.putProperty("-1020", "Values");
                    valueGroup.putProperty("-1021", valueGroup.getClass().getName());
                    valueGroup.putProperty("-1021A", "kfw.ValGrp");
                    pbasedtree.addEdge(root, valueGroup, null, null, null, null);
                    pcp.getProperties(pbasedtree, valueGroup, null, null);
                    PBasedModel functionGroup = new PBasedModel();
                    functionGroup.putProperty("-1020", "Functions");
                    functionGroup.putProperty("-1021", functionGroup.getClass().getName());
                    functionGroup.putProperty("-1021A", "kfw.FuncGrp");
                    pbasedtree.addEdge(root, functionGroup, null, null, null, null);
                    getFunctions(pbasedtree, functionGroup, null);
                } else
                {
                    PBasedModel valueGroup = new PBasedModel();
                    valueGroup.putProperty("-1020", "Values");
                    valueGroup.putProperty("-1021", valueGroup.getClass().getName());
                    valueGroup.putProperty("-1021A", "kfw.ValGrp");
                    pbasedtree.addEdge(root, valueGroup, null, null, null, null);
                    pcp.getProperties(pbasedtree, valueGroup, null, null);
                    PBasedModel functionGroup = new PBasedModel();
                    functionGroup.putProperty("-1020", "Functions");
                    functionGroup.putProperty("-1021", functionGroup.getClass().getName());
                    functionGroup.putProperty("-1021A", "kfw.FuncGrp");
                    pbasedtree.addEdge(root, functionGroup, null, null, null, null);
                    getFunctions(pbasedtree, functionGroup, null);
                    PBasedModel operatorGroup = new PBasedModel();
                    operatorGroup.putProperty("-1020", "Operators");
                    operatorGroup.putProperty("-1021", operatorGroup.getClass().getName());
                    operatorGroup.putProperty("-1021A", "kfw.OpGrp");
                    pbasedtree.addEdge(root, operatorGroup, null, null, null, null);
                    getOperators(pbasedtree, operatorGroup, null);
                }
                // The adapter is created once and reused, and only its model is swapped.
                // freeNextTermTree releases it, and the next call creates it again.
                if(nextTermTreeAdapter == null)
                {
                    nextTermTreeAdapter = TreeAdapter.make(getAppContext());
                    nextTermTreeAdapter.registerComponentListeners();
                    nextTermTreeAdapter.setPopupEnabled(false);
                }
                nextTermTreeAdapter.setModel(pbasedtree);
                jtree = (JTree)nextTermTreeAdapter.getComponent();
                link.popLinkContext(pcp);
            }
            return jtree;
        }

        // Returns OPERATOR_TOKEN_CATEGORY when the given token ends an operand,
        // OTHER_TOKEN_CATEGORY otherwise
        private int getNextTokenCategory(ParserStack.Entry entry)
        {
            int category = OTHER_TOKEN_CATEGORY;
            switch(entry.productionType)
            {
            case ParserStack.PTypes.VARIABLE:
            case ParserStack.PTypes.NUMBER:
            case ParserStack.PTypes.STRING:
            case ParserStack.PTypes.FUNCTION:
            case ParserStack.PTypes.TRUE_OR_FALSE:
                category = OPERATOR_TOKEN_CATEGORY;
                break;

            // Only a closing parenthesis ends an operand. Any other image of this production type
            // means another operand is expected.
            case ParserStack.PTypes.NONE:
                String s = entry.lexToken.image;
                if(s.equals(")"))
                    category = OPERATOR_TOKEN_CATEGORY;
                else
                    category = OTHER_TOKEN_CATEGORY;
                break;

            case ParserStack.PTypes.UNARY_OPERATOR:
            case ParserStack.PTypes.OPERATOR:
            case ParserStack.PTypes.NOT:
            case ParserStack.PTypes.FNAME:
            case ParserStack.PTypes.COMMA_SEP:
            default:
                category = OTHER_TOKEN_CATEGORY;
                break;
            }
            return category;
        }

        private void getOperators(PBasedTree pbasedtree, PBased pbased, BinaryPredicate binarypredicate)
        {
            // Each row holds the operator symbol, the bundle key for the text inserted (-17511),
            // the key for the display text (-1022), and the image key (-3000). Rows are added in
            // this order, so the row order is the order shown in the tree.
            String as[][] = {
                {
                    "=", "KFWk025", "KFWf035", "KFWd034"
                }, {
                    ";", "KFWk026", "KFWf036", "KFWd035"
                }, {
                    "?:", "KFWk001", "KFWf011", "KFWd010"
                }, {
                    "+", "KFWk002", "KFWf012", "KFWd011"
                }, {
                    "-", "KFWk003", "KFWf013", "KFWd012"
                }, {
                    "*", "KFWk004", "KFWf014", "KFWd013"
                }, {
                    "/", "KFWk005", "KFWf015", "KFWd014"
                }, {
                    "()", "KFWk006", "KFWf016", "KFWd015"
                }, {
                    ",", "KFWk007", "KFWf017", "KFWd016"
                }, {
                    "%", "KFWk008", "KFWf018", "KFWd017"
                }, {
                    "**", "KFWk009", "KFWf019", "KFWd018"
                }, {
                    ">>", "KFWk010", "KFWf020", "KFWd019"
                }, {
                    "<<", "KFWk011", "KFWf021", "KFWd020"
                }, {
                    "^", "KFWk012", "KFWf022", "KFWd021"
                }, {
                    "|", "KFWk013", "KFWf023", "KFWd022"
                }, {
                    "&", "KFWk014", "KFWf024", "KFWd023"
                }, {
                    "NOT", "KFWk015", "KFWf025", "KFWd024"
                }, {
                    "IN", "KFWk016", "KFWf026", "KFWd025"
                }, {
                    "&&", "KFWk017", "KFWf027", "KFWd026"
                }, {
                    "||", "KFWk018", "KFWf028", "KFWd027"
                }, {
                    "<", "KFWk019", "KFWf029", "KFWd028"
                }, {
                    ">", "KFWk020", "KFWf030", "KFWd029"
                }, {
                    "==", "KFWk021", "KFWf031", "KFWd030"
                }, {
                    ">=", "KFWk022", "KFWf032", "KFWd031"
                }, {
                    "<=", "KFWk023", "KFWf033", "KFWd032"
                }, {
                    "!=", "KFWk024", "KFWf034", "KFWd033"
                }
            };
            for(int i = 0; i < as.length; i++)
            {
                PBasedModel pbasedmodel = new PBasedModel();
                pbasedmodel.putProperty("-1020", as[i][0]);
                pbasedmodel.putProperty("-17511", Workspace.bundle.getString(as[i][1], false));
                pbasedmodel.putProperty("-1022", Workspace.bundle.getString(as[i][2]));
                pbasedmodel.putProperty("-3000", Workspace.imageBundle.getImage(as[i][3]));
                pbasedmodel.putProperty("-1021", pbasedmodel.getClass().getName());
                pbasedmodel.putProperty("-1021A", "kfw.OpDesc");
                pbasedtree.addEdge(pbased, pbasedmodel, null, binarypredicate, null, null);
            }

        }

        private void getFunctions(PBasedTree pbasedtree, PBased pbased, BinaryPredicate binarypredicate)
        {
            // Only functors that define insertion text (-17511) are offered. The others cannot be
            // inserted into the expression.
            for(Enumeration enumeration = FunctorMgr.getManager().getFunctors().elements(); enumeration.hasMoreElements();)
            {
                PBased functor = (PBased)enumeration.nextElement();
                String insertText = (String)functor.getProperty("-17511");
                if(insertText != null)
                {
                    PBasedModel pbasedmodel = new PBasedModel();
                    ResourceGroup resourcegroup = new ResourceGroup((String)functor.getProperty("-1022"));
                    pbasedmodel.putProperty("-1020", functor.getProperty("-1020"));
                    // The display text is the "_S" entry of the resource group named by the
                    // functor's -1022.
                    pbasedmodel.putProperty("-1022", resourcegroup.getText("_S"));
                    pbasedmodel.putProperty("-3000", Workspace.imageBundle.getImage((String)functor.getProperty("-3000")));
                    pbasedmodel.putProperty("-17511", Workspace.bundle.getString(insertText));
                    pbasedmodel.putProperty("-1021", pbasedmodel.getClass().getName());
                    pbasedmodel.putProperty("-1021A", "kfw.FuncDesc");
                    pbasedtree.addEdge(pbased, pbasedmodel, null, binarypredicate, null, null);
                }
            }

        }

        public void freeNextTermTree()
        {
            Function function = Workspace.unit.entry(entryOf.Public, "freeNextTermTree()");
            if(nextTermTreeAdapter != null)
            {
                nextTermTreeAdapter.cleanup();
                nextTermTreeAdapter = null;
            }
            function.exit();
        }

        /**
         * Moves the cursor to column i and works out which parsed token it falls in. The token
         * before the cursor decides the ordering in getNextTermTree. If terms is null, only the
         * cursor moves. If parsing throws, the cursor has moved but currentToken, priorToken and
         * isNewToken keep their earlier values.
         */
        public void selectTermAt(int i)
        {
            currentTerm = i;
            if(terms != null)
                try
                {
                    String termText = terms.toString();
                    String cleanText = FW_Utility.removeControlCharacters(termText);
                    ParserStack parserstack = TEPParseEvaluator.ParseFilterExpression(cleanText);
                    Array array = new Array();
                    while(parserstack.size() > 0) 
                        array.add(parserstack.pop());
                    // -1 when there is no current token, so any token found afterwards counts as
                    // new.
                    int previousColumn = -1;
                    ParserStack.Entry entry = null;
                    if(currentToken != null)
                        previousColumn = currentToken.lexToken.beginColumn;
                    int k = 0;
                    // Stops at the first entry ending past the cursor, and k counts the entries
                    // before it. If none ends past the cursor, entry is left at the last entry and
                    // k equals the array size. priorToken then becomes that same last entry. An
                    // empty parse leaves both tokens null and isNewToken false.
                    for(Enumeration enumeration = array.elements(); enumeration.hasMoreElements();)
                    {
                        entry = (ParserStack.Entry)enumeration.nextElement();
                        if(entry.lexToken.endColumn > currentTerm)
                            break;
                        k++;
                    }

                    currentToken = entry;
                    if(k == 0)
                        priorToken = null;
                    else
                        priorToken = (ParserStack.Entry)array.at(k - 1);
                    // A token is new only if it starts at a different column than the previous
                    // one. So moving within the same token makes getNextTermTree return null, and
                    // no tree is rebuilt.
                    if(currentToken != null)
                        isNewToken = currentToken.lexToken.beginColumn != previousColumn;
                    else
                        isNewToken = false;
                }
                catch(Exception exception)
                {
                    new ParserErrorException(exception.getMessage());
                }
        }

        /**
         * Inserts the term's text at the cursor and moves the cursor past it. With terms "a+b",
         * cursor 1 and text "*", the result is "a*+b" with cursor 2. A cursor at or past the end
         * appends instead.
         */
        public Pair insertTerm(Object obj)
        {
            Pair pair = null;
            String text = null;
            if(obj instanceof PBased)
            {
                Object descriptorType = ((PBased)obj).getProperty("-1021A");
                // A PBased without -1021A inserts nothing, although a pair may still be returned
                // if it is Typed.
                if(descriptorType != null)
                    if(descriptorType.equals("kfw.OpDesc"))
                        text = (String)((PBased)obj).getProperty("-17511");
                    else
                    if(descriptorType.equals("kfw.FuncDesc"))
                    {
                        text = (String)((PBased)obj).getProperty("-17511");
                    } else
                    {
                        // Any other tagged descriptor, such as a value from the pool, is inserted
                        // by its -1020 name between dollar signs. For example, "Price" becomes
                        // "$Price$".
                        String name = (String)((PBased)obj).getProperty("-1020");
                        text = "$" + name + "$";
                    }
            } else
            if(obj != null)
                text = obj.toString();
            if(text != null)
            {
                if(currentTerm < terms.length())
                    terms = terms.substring(0, currentTerm) + text + terms.substring(currentTerm);
                else
                    terms += text;
                currentTerm += text.length();
            }
            // The icon and text pair is returned only for Typed objects. Otherwise the result is
            // null, even when text was inserted.
            if(obj instanceof Typed)
            {
                pair = new Pair();
                pair.first = new ImageIcon((Image)ObjectTypeMgr.getProperty((Typed)obj, "-3000"));
                pair.second = (String)ObjectTypeMgr.getProperty((Typed)obj, "-1022");
            }
            return pair;
        }

        /**
         * Replaces the text but leaves the cursor where it was. The cursor may then lie past the
         * end, and insertTerm appends in that case.
         */
        public void setFromInternalString(String s)
        {
            terms = s;
        }

        public void setFromExternalString(String s)
        {
            terms = s;
        }

        public String toInternalString()
        {
            return terms.toString();
        }

        /**
         * The second element is the cursor position, so the text and cursor can be restored
         * together.
         */
        public Pair toExternalString()
        {
            return new Pair(terms.toString(), new Integer(currentTerm));
        }

        /**
         * Returns null when there is no model context. The link source context is popped in
         * finally, so it is restored even when parsing fails.
         */
        public Object evaluate()
            throws ParseException
        {
            Object result = null;
            PropertyContextPool pcp = getModelContext();
            if(pcp != null)
            {
                link.pushLinkSourceContext(pcp);
                try
                {
                    result = pcp.evaluate(terms.toString());
                }
                catch(ParseException e)
                {
                    throw(e);
                }
                finally
                {
                    link.popLinkContext(pcp);
                }
            }
            return result;
        }

        private transient Link link;
        private transient String terms;
        private transient int currentTerm;
        private transient boolean isNewToken;
        private transient ParserStack.Entry currentToken;
        private transient ParserStack.Entry priorToken;

        /**
         * Starts with empty text and the cursor at 0. isNewToken starts true, so the first
         * getNextTermTree builds a tree before selectTermAt has been called.
         */
        public Expression(Link link0)
        {
            link = link0;
            terms = new String("");
            currentTerm = 0;
            isNewToken = true;
        }
    }


    /**
     * Saves a thumbnail of the current layout to the workspace gallery. Nothing is saved when
     * there is no layout graph.
     */
    private void saveThumbNail()
    {
        Function function = Workspace.unit.entry(entryOf.Public, "saveThumbNail()");
        try
        {
            if(layoutMgr != null && layoutMgr.getGraph() != null)
            {
                // The root node must be a SplitterAdapter. If it is not, the ClassCastException
                // below is swallowed without tracing, and no thumbnail is saved.
                SplitterAdapter splitteradapter = (SplitterAdapter)layoutMgr.getGraph().getRootNode();
                JComponent jcomponent = (JComponent)splitteradapter.getComponent();
                ThumbNail thumbnail = new ThumbNail(jcomponent, getProperties(), (String)requestDef.getProperty("-1022", ""));
                User user = UserManager.getCurrentUser();
                boolean flag = user.isPermitted("KFW/WORKSPACE/*/ADMINMODE");
                // The -1014 flag is copied only for users without admin-mode permission. For
                // admins the thumbnail never gets it.
                if(containsProperty("-1014") && !flag)
                    thumbnail.putProperty("-1014", Boolean.TRUE);
                thumbnail.putProperty("-1020", requestDef.getProperty("-1020"));
                thumbnail.putProperty("-1041", user.getUserId());
                // The save time is stored in milliseconds since the epoch.
                thumbnail.putProperty("-1040", new Date().getTime());
                updateWorkspaceGallery(thumbnail, false);
            }
        }
        catch(ClassCastException classcastexception) { }
        catch(Exception exception)
        {
            if(function.isTracing(classOf.Error))
            {
                function.print("Exception saving ThumbNail:");
                function.print(exception, true);
            }
        }
        function.exit();
    }

    /**
     * Always returns a list, which is empty when obj is not a PBasedModel. When the navigator has
     * no workspace group for the model, the list holds a single default workspace definition.
     */
    public ListModel getPotentialTargetViews(Object obj)
    {
        Function function = Workspace.unit.entry(entryOf.Public, "getPotentialTargetViews(Object)");
        ListModel listmodel = null;
        DefaultListModel defaultlistmodel = new DefaultListModel();
        if(obj instanceof PBasedModel)
        {
            PBasedModel pbasedmodel = (PBasedModel)obj;
            PBasedSequence pbasedsequence = navigator.getWorkspaceGroup(pbasedmodel, true);
            if(pbasedsequence == null || pbasedsequence.size() == 0)
            {
                PBased pbased = Navigator.createDefaultWorkspaceDef(pbasedmodel);
                defaultlistmodel.addElement(new ListElement(pbased));
            } else
            {
                for(Enumeration enumeration = pbasedsequence.elements(); enumeration.hasMoreElements(); defaultlistmodel.addElement(new ListElement((PBased)enumeration.nextElement())));
            }
        }
        listmodel = defaultlistmodel;
        defaultlistmodel = null;
        return (ListModel)function.exitFunction(listmodel);
    }

    /**
     * Returns null when there is no model context or the name is null.
     */
    @Override
    public Object getValue(String s)
    {
        Object obj = null;
        PropertyContextPool pcp = getModelContext();
        if(pcp != null && s != null)
            obj = pcp.getProperty(s);
        return obj;
    }

    /**
     * Adds the loaded workspace items under obj in the tree, and under each item adds its -1026
     * entries. Returns obj itself, not a new node. A null pbased adds nothing.
     */
    public PBased getProperties(PBased pbased, PBasedTree pbasedtree, Object obj, BinaryPredicate binarypredicate, UnaryPredicate unarypredicate)
    {
        Function function = Workspace.unit2.entry(entryOf.Public, "getProperties");
        if(pbased instanceof PBased)
        {
            PropertyContextPool pcp = null;
            // A missing app context or navigator is only traced. The pool then stays null, and the
            // items are added without kfw.CtxPoolRoot.
            if(appContext == null)
            {
                if(function.isTracing(classOf.Error))
                    function.print("Workspace.Proxy not bound to CNPAppContext");
            } else
            {
                Navigator navigator1 = CNPClientMgr.getNavigator(appContext);
                if(navigator1 == null)
                {
                    if(function.isTracing(classOf.Error))
                        function.print("Navigator not found via CNPAppContext for CNP Applet " + appContext.getAppletID());
                } else
                {
                    pcp = navigator1.getPropertyPool();
                }
            }
            // Load the workspace for every version and feature
            PropertySet propertyset = new PropertySet();
            Affinity affinity = new Affinity();
            affinity.setAllVersions();
            affinity.setAllFeatures();
            propertyset.putProperty("-2083", affinity.toString());
            PBasedSequence pbasedsequence = (PBasedSequence)loadWorkspace(pbased, null, 0, propertyset, false).getProperty("-13010");
            if(pbasedsequence != null)
            {
                for(Enumeration enumeration = pbasedsequence.elements(); enumeration.hasMoreElements();)
                {
                    Object item = enumeration.nextElement();
                    if(item instanceof MutablePBased)
                    {
                        if(pcp != null)
                            ((MutablePBased)item).putProperty("kfw.CtxPoolRoot", pcp);
                        // The node returned here becomes the parent for this item's -1026 entries.
                        Object parentNode = ObjectTypeMgr.getProperties(pbasedtree, obj, (Typed)item, binarypredicate, unarypredicate);
                        PBasedList pbasedlist = (PBasedList)((MutablePBased)item).getProperty("-1026");
                        if(pbasedlist != null)
                        {
                            for(Enumeration entries = pbasedlist.elements(); entries.hasMoreElements();)
                            {
                                MutablePBased mutablepbased = (MutablePBased)entries.nextElement();
                                // Texts are resolved in place, so the loaded entries themselves
                                // are changed.
                                if(mutablepbased instanceof PropertySet)
                                {
                                    PropertySet entrySet = (PropertySet)mutablepbased;
                                    Object entryModel = entrySet.getProperty("-1029");
                                    if(entryModel instanceof PBasedModel)
                                    {
                                        PBasedModel pbasedmodel = (PBasedModel)entryModel;
                                        Object modelText = pbasedmodel.getProperty("-4205");
                                        if(modelText instanceof String)
                                            pbasedmodel.putProperty("-4205", NamedAttributeHelper.resolveText((String)modelText));
                                    }
                                    Object entryName = entrySet.getProperty("-1022");
                                    if(entryName instanceof String)
                                        entrySet.putProperty("-1022", NamedAttributeHelper.resolveText((String)entryName));
                                }
                                Object entryId = mutablepbased.getProperty("-1020");
                                // The -1020A path is "-13021" followed by the entry's -1020 value.
                                SegmentedString segmentedstring = new SegmentedString();
                                segmentedstring.pushBack("-13021");
                                segmentedstring.pushBack(entryId.toString());
                                mutablepbased.putProperty("-1020A", segmentedstring);
                                ObjectTypeMgr.getProperties(pbasedtree, parentNode, (Typed)mutablepbased, binarypredicate, unarypredicate);
                            }
                        }
                    }
                }

                // The loaded sequence is emptied once its items have been added to the tree.
                pbasedsequence.clear();
            }
        }
        return (PBased)function.exitFunction((PBased)obj);
    }

    /**
     * True only when the gallery returns a thumbnail that is not the default one. A missing
     * workspace type or request, no result, or any exception gives false.
     */
    private boolean isThumbNailFound()
    {
        Function function = Workspace.unit.entry(entryOf.Private, "isThumbNailFound");
        boolean hasThumb = false;
        PBasedRequest pbasedrequest = null;
        if(workspaces != null && requestDef != null)
        {
            String workspaceType = (String)workspaces.getProperty("-1021");
            String workspaceId = (String)requestDef.getProperty("-1020");
            try
            {
                pbasedrequest = RequestFactory.makeRequest("WSGALLERYITEM", 0, workspaceType, workspaceId);
                pbasedrequest.execute();
                ThumbNail thumbnail = (ThumbNail)pbasedrequest.getResult();
                if(thumbnail != null)
                {
                    hasThumb = !thumbnail.isDefaultThumb();
                    if(function.isTracing(classOf.Detail))
                        function.print("Thumbnail found for this workspace: type: " + workspaceType + " id: " + workspaceId + " hasThumb: " + hasThumb);
                } else
                if(function.isTracing(classOf.Detail))
                    function.print("no Thumbnail was found for this workspace: type: " + workspaceType + " id: " + workspaceId);
            }
            catch(Exception exception)
            {
                if(function.isTracing(classOf.Error))
                {
                    function.print("Exception occurred loading Thumbnail: type: " + workspaceType + " id: " + workspaceId);
                    function.print(exception, true);
                }
            }
        }
        return function.exitFunction(hasThumb);
    }

	// BEGIN WORKSPACE SWITCHING THROTTLE

	public static class SwitchThrottler
	{
		/** switch throttle state variable */
		static boolean tooSoon = false;
		static Thread throttler = null;
		static boolean running = true;

		static int wkspSwitchDelay = DEFAULT_WKSP_SWITCH_DELAY;

		static SwitchThrottler self = null;

		/**
		* Creates the SwitchThrottler singleton instance and starts the daemon thread.
		* If it already exist, this method is no-op.
		*/
		public static SwitchThrottler make()
		{
			Function _ras1 = unit4.entry(entryOf.Public, "make()");

			// Creation is under the class lock so concurrent callers share one instance and one
			// thread.
			synchronized (SwitchThrottler.class)
			{
				if (self == null)
				{
					// Static state may still hold values from an earlier End(), so it is reset
					// before a new thread is created.
					tooSoon = false;
					running = true;
					self = new SwitchThrottler();
					SingletonManager.add(self);
				}
			}

			return ((SwitchThrottler)_ras1.exitFunction(self));
		}
		/**
		* Creates the SwitchThrottler singleton instance and starts the daemon thread
		*/
		private SwitchThrottler()
		{
			Function _ras1 = unit4.entry(entryOf.Private, "SwitchThrottler()");

			// The property is read only when the singleton is built. A non-positive or non-numeric
			// value keeps the current delay, 1000 ms unless setSwitchDelay() changed it.
			String wsRate = CNPGlobalAppContext.getProperty
						("cnp.workspace.switch.rate");
			if (wsRate != null)
			{
				try
				{
					int rate = (new Integer(wsRate)).intValue();
					if (rate > 0)
					{
						wkspSwitchDelay = rate;
					}
				}
				catch (NumberFormatException nfe)
				{
					if (_ras1.isTracing(classOf.Error))
					{
						_ras1.print("EXCEPTION: NumberFormatException attempting to convert Workspace Switch rate.");
						_ras1.print("EXCEPTION: Value specified --> " + wsRate);
					}
				}
			}

			if (_ras1.isTracing(classOf.Detail))
			{
				_ras1.print("Workspace SwitchThrottler switch delay value: " +
					wkspSwitchDelay + " ms.");
			}

			throttler = new Thread("Workspace Switch Throttler Daemon")
			{
				public void run()
				{
					while (running)
					{
						// The thread blocks on the same monitor that Throttle() notifies under.
						// While it waits, tooSoon stays at whatever the last Throttle() set.
						synchronized (throttler)
						{
							try
							{
								throttler.wait();
							}
							catch (Exception ignoredException) {}
						}

						// Re-checked after waking so the notify from End() ends the thread without
						// waiting out one more delay.
						if (running)
						{
							try
							{
								Thread.sleep(wkspSwitchDelay);
								tooSoon = false;
							}
							catch (Exception ignoredException) {}
						}
					}

					// Cleared on exit so that switches are not left blocked after End(). make()
					// resets the flag too, because these statics outlive the instance.
					tooSoon = false;

					if (_ras1.isTracing(classOf.Detail))
					{
						_ras1.print("Workspace SwitchThrottler Daemon thread has been terminated.");
					}
				}
			};

			// As a daemon, the thread does not keep the JVM alive if End() is never called.
			throttler.setDaemon(true);
			throttler.start();

			if (_ras1.isTracing(classOf.Detail))
			{
				_ras1.print("Workspace SwitchThrottler Daemon thread has been started.");
			}

			_ras1.exit();
		}

		/**
		* Allows the user to set the workspace switching throttle delay. This delay must be
		* set bfore a switch occurs (via a call to SwitchTooSoon())to be valid.
		*
		* @param delay new throttle delay value in milliseconds
		*/
		public static void setSwitchDelay(int delay)
		{
			wkspSwitchDelay = delay;
		}

		/**
		* Returns the currently configured workspace switch throttle delay value (in ms).
		*/
		public static int getSwitchDelay()
		{
			return (wkspSwitchDelay);
		}

		/**
		* Tests to determine whther or not this workspace switch should be processed.
		* Always returns false if SwitchThrottler has not been started by calling make().
		*/
		public static boolean SwitchTooSoon()
		{
			Function _ras1 = unit4.entry(entryOf.Public, "SwitchTooSoon()");

			synchronized (SwitchThrottler.class)
			{
				// Both checks make this return false before make() and after End().
				if ((self != null) && (throttler != null))
				{
					// Lock order is always the class monitor, then throttler, the same order
					// Throttle() uses. Both locks are reentrant, so calling Throttle() from inside
					// this block is fine.
					synchronized (throttler)
					{
						if (tooSoon)
						{
					  		if (_ras1.isTracing(classOf.Detail))
							{
					  			_ras1.print("Rapid Workspace switch attempt detected -- not processed");
							}

							_ras1.exitFunction(true);
							return true;
						}
						// An accepted switch opens the delay window. Rejected attempts do not call
						// Throttle(), so they never extend it. With the default 1000 ms, a switch
						// at 0 ms is accepted, one at 500 ms is rejected, and one after about 1000
						// ms is accepted again.
						Throttle();
					}
				}
			}

			_ras1.exitFunction(false);
			return false;
		}

		/**
		* Terminates the SwitchThrottle background thread.
		*/
		public static void End()
		{
			Function _ras1 = unit4.entry(entryOf.Public, "End()");

			synchronized (SwitchThrottler.class)
			{
				if (self != null)
				{
					// running must be cleared before Throttle() wakes the thread, so that the
					// thread sees false at its next check and leaves the loop instead of sleeping.
					// Throttle() must also run before throttler is nulled, because Throttle() does
					// nothing once throttler is null.
					running = false; // indicates thread should exit the loop
					Throttle();      // notifies thread, allowing it to terminate

					throttler = null;
					SingletonManager.remove(self);
					self = null;
				}
			}

			_ras1.exit ();
		}

		/**
		* Sets the switch throttle control flag to initiate a delay in processing additional
		* switch requests.
		* Always no-op if SwitchThrottler has not been started by calling make().
		*/
		public static void Throttle()
		{
			Function _ras1 = unit4.entry(entryOf.Public, "Throttle()");

			synchronized (SwitchThrottler.class)
			{
				if ((self != null) && (throttler != null))
				{
					synchronized (throttler)
					{
						tooSoon = true;
						throttler.notify();
					}
				}
			}

			_ras1.exit ();
		}
	}

	/**
	* Create a Workspace Proxy to be added to the Link Target list.
	*/
	public class Proxy
		implements LinkTargetPeer
	{
		private PBasedModel model;

		private PBasedArray id;

		public Proxy(Object lsd, PBasedModel model, TreePath view)
		{
		  if ((lsd == null) || (model == null) || (view == null))
		  {
			throw new NullPointerException("EXCEPTION: required argument null");
		  }

		  this.model = model;
		  this.id = new PBasedArray();
		  id.putProperty("-5001", lsd);
		  // The view starts as "-10101" until setView() replaces it.
		  id.putProperty("-10105", "-10101");

		  for (int i=0; i<view.getPathCount(); i++)
		  {
			// Every path component must be a PBasedModel. Index 0 is the tree root, so id holds
			// one element per level, root first.
			PBasedModel modelElement = (PBasedModel)view.getPathComponent(i);
			Array names = (Array)modelElement.getProperty("-1045");
			PropertySet props = new PropertySet();
			// Only names listed in -1045 whose values are non-null are copied. A component without
			// a -1045 list gets an empty set.
			if (names != null)
			{
			  Enumeration e = names.elements();
			  while (e.hasMoreElements())
			  {
				String key = (String)e.nextElement();
				Object prop = modelElement.getProperty(key);
				if (prop != null)
				  props.putProperty(key, prop);
			  }
			}
			PropertySet element = new PropertySet(3);
			element.putProperty("-1020", modelElement.getProperty("-1020"));
			element.putProperty("-1021", modelElement.getProperty("-1021"));
			element.putProperty("-1045", props);
			id.add(element);
		  }
		}

		public Proxy(Object primaryKey)
		{
		  if (primaryKey == null)
		  {
			throw new NullPointerException("EXCEPTION: required argument null");
		  }

		  this.model = new PBasedModel();
		  this.model.putProperty("-1020", primaryKey);
		  this.model.putProperty("-1022", "TestLinkTarget_NAME");
		  this.model.putProperty("-1021", "TestLinkTarget_TYPE");

		  // primaryKey must be a PBasedArray, otherwise this cast throws ClassCastException. The
		  // name and type above are fixed text.
		  this.id = (PBasedArray)primaryKey;
		}

		public Object getView()
		{
		  return this.id.getProperty("-10105");
		}

		public void setView(Object value)
		{
		  if (value instanceof ListElement)
		  {
			// A ListElement is unwrapped so that the stored view is its PBased, which
			// getProperties() requires.
			id.putProperty("-10105", ((ListElement)value).getValue());
		  }
		  else
		  {
			id.putProperty("-10105", value);
		  }
		}

		public Object getSelectionMode()
		{
		  return (String)this.id.getProperty("SELECTION_MODE", "RELATIVE");
		}

		public void setSelectionMode(Object value)
		{
		  if (value == null)
		  {
			// A null mode falls back to "RELATIVE", the same default getSelectionMode() returns.
			value = "RELATIVE";
		  }
		  this.id.putProperty("SELECTION_MODE", value);
		}

		public Object getId()
		{
		  return this.id;
		}

		public void setId(int id)
		{
		}

		public String getName()
		{
		  return (String)this.model.getProperty("-1022");
		}

		public void setName(String value)
		{
		}

		public String getDescription()
		{
		  return "";
		}

		public void setDescription(String value)
		{
		}

		public Vector getAttributeList(Object obj)
		{
		  return null;
		}

		public PBased getProperties(PBasedTree properties, Object parent, BinaryPredicate tpredicate, UnaryPredicate ppredicate)
		{
			Function _ras1 = unit2.entry(entryOf.Public, "getProperties");
			Object view = getView();

			if (view instanceof PBased)
			{
			  PropertyContextPool props = null;
			  // appContext is the enclosing Workspace's field. If it is unbound or no Navigator is
			  // found, props stays null and elements get no kfw.CtxPoolRoot.
			  if ((appContext == null))
			  {
			  	if (_ras1.isTracing(classOf.Error)) {
			  	  _ras1.print("Workspace.Proxy not bound to CNPAppContext");
				 }
			  }
			  else
			  {
			  	Navigator nav = CNPClientMgr.getNavigator (appContext);
			  	if (nav == null)
			  	{
			  	  if (_ras1.isTracing(classOf.Error)) {
			  	  	_ras1.print("Navigator not found via CNPAppContext for CNP Applet " + appContext.getAppletID());
				  }
			  	}
			  	else
			  	{
			  		props = nav.getPropertyPool();
			  	}
			  }

			  // The settings ask for all versions and all features when the workspace is loaded.
			  PropertySet settings = new PropertySet();
			  Affinity affinity = new Affinity();
			  affinity.setAllVersions();
			  affinity.setAllFeatures();
			  settings.putProperty("-2083", affinity.toString());
			  MutablePBased ws = loadWorkspace((PBased)view, null, 0, settings, false);

			  PBasedSequence workspaces = (PBasedSequence)ws.getProperty("-13010");
			  if (workspaces != null)
			  {
				Enumeration e = workspaces.elements();
				while (e.hasMoreElements())
				{
				  Object element = e.nextElement();
				  if (element instanceof MutablePBased)
				  {
				  	if (props != null)
				  	{
				  	  ((MutablePBased)element).putProperty("kfw.CtxPoolRoot", props);
				  	}

				  	// A request definition is added only when the element has none, so one loaded
				  	// with the workspace is kept.
				  	if (((MutablePBased)element).getProperty("-2000") == null)
				  	{
					  ((MutablePBased)element).putProperty("-2000", buildRequestDef(model));
					}

					// The context returned here is the parent for this element's late expansion
					// types below.
					Object context = ObjectTypeMgr.getProperties(properties, parent, (Typed)element, tpredicate, ppredicate);
					// add the element's late expansion types beneath its context
					PBasedList lateExpansionList = (PBasedList)((MutablePBased)element).getProperty("-1026");
					if (lateExpansionList != null)
					{
	  					Enumeration en = lateExpansionList.elements();
	  					while (en.hasMoreElements())
	  					{
	    					MutablePBased type = (MutablePBased)en.nextElement();
	    					// resolve the display texts of the type
	    					if (type instanceof PropertySet)
	    					{
	      					PropertySet ps = (PropertySet)type;
	      					// This local model shadows the Proxy field inside this block only.
	      					// buildRequestDef(model) above still receives the field.
	      					Object model = ps.getProperty("-1029");
	      					if (model instanceof PBasedModel)
	      					{
       	 						PBasedModel mod = (PBasedModel)model;
								Object typeName = mod.getProperty("-4205");
       	 							if (typeName instanceof String)
       	 								mod.putProperty("-4205", candle.fw.util.NamedAttributeHelper.resolveText((String)typeName));
							}
						  	Object modType = ps.getProperty("-1022");
						  	if (modType instanceof String)
						  		ps.putProperty("-1022", NamedAttributeHelper.resolveText((String)modType));
					
						}
	   				 	// The type must carry a non-null -1020 key, because toString() is called
	   				 	// on it. The qualified key is two segments: "-13021", then that key.
	   				 	Object pkey = type.getProperty("-1020");

	    				SegmentedString qualifiedPrimaryKey = new SegmentedString ();
						qualifiedPrimaryKey.pushBack("-13021");
						qualifiedPrimaryKey.pushBack(pkey.toString());
						type.putProperty("-1020A", qualifiedPrimaryKey);

	    				ObjectTypeMgr.getProperties(properties, context, (Typed)type, tpredicate, ppredicate);
	  					}
					}
	   			}
			  }
			  // The sequence is emptied only after every element has been passed to
			  // ObjectTypeMgr.getProperties, so this must stay after the loop.
			  workspaces.clear();
			  }
			}
			// The nodes are added beneath parent, which is returned unchanged. If the view is not
			// a PBased, nothing is added.
			return (PBased)_ras1.exitFunction(parent);
		}

		public AttributePeer getAttribute(String attributeName)
		{
			return null;
		}

		public JTree getAttributeTree(Object parent)
		{
			return null;
		}
	}
}
