/*
 * Runs a non-modal editor dialog for workflow policies on top of an SDM document controller. The
 * constructor queries server versions and shows a please-wait dialog. A background thread then
 * downloads the activity rules, loads a serialized panel, builds the controller and its actions,
 * and hands the dialog to the panel's class handler. It fills a data pool with the server's policy
 * list and finally sizes and shows the window. Static fields (rules, worker thread, wait dialog
 * and label, server versions) are shared across instances, and the worker thread and wait dialog
 * together block a second editor from starting. Apply, OK and Cancel coordinate through that
 * single worker thread, and closing always runs on the event thread.
 */
package candle.fw.pres.dialogs.workflow;

import candle.fw.FW_Utility;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.model.PropertyElement;
import candle.fw.model.PropertySet;
import candle.fw.model.UserManager;
import candle.fw.pres.ActionAdapter;
import candle.fw.pres.ActionAdapterEvent;
import candle.fw.pres.ActionAdapterListener;
import candle.fw.pres.ActionDispatcher;
import candle.fw.pres.AdapterInputEvent;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.EditEvent;
import candle.fw.pres.MenuBarAdapter;
import candle.fw.pres.MenuDefinition;
import candle.fw.pres.ResourceGroup;
import candle.fw.pres.UIFeedbackMgr;
import candle.fw.pres.Workspace;
import candle.fw.pres.WorkspaceActions;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.fw.resources.KfwImageBundle;
import candle.fw.util.CNPAppContextMgr;
import candle.fw.util.CNPGlobalAppContext;
import candle.kjr.JR_Utility;
import candle.kjr.help.HelpManager;
import candle.kjr.panel.CPanel;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;

import ilog.views.IlvGraphic;
import ilog.views.IlvGrapher;
import ilog.views.IlvPoint;
import ilog.views.interactor.IlvSelectInteractor;
import ilog.views.sdm.gui.IlvSDMApplicationInterface;
import ilog.views.sdm.gui.IlvSDMDocument;
import ilog.views.sdm.gui.IlvSDMDocumentController;
import ilog.views.sdm.gui.IlvSDMGrapherDocumentViewInterface;
import ilog.views.sdm.gui.IlvSDMTableView;
import ilog.views.sdm.gui.action.ActivateAction;
import ilog.views.sdm.gui.action.CascadeFramesAction;
import ilog.views.sdm.gui.action.CloseAction;
import ilog.views.sdm.gui.action.CopyAction;
import ilog.views.sdm.gui.action.CutAction;
import ilog.views.sdm.gui.action.DeleteAction;
import ilog.views.sdm.gui.action.DuplicateAction;
import ilog.views.sdm.gui.action.FitToContentsAction;
import ilog.views.sdm.gui.action.GroupAction;
import ilog.views.sdm.gui.action.IlvSDMAction;
import ilog.views.sdm.gui.action.IlvSDMNotifiedAction;
import ilog.views.sdm.gui.action.NodeLayoutPerformedAction;
import ilog.views.sdm.gui.action.PanInteractorAction;
import ilog.views.sdm.gui.action.PasteAction;
import ilog.views.sdm.gui.action.RedoAction;
import ilog.views.sdm.gui.action.SaveXMLAction;
import ilog.views.sdm.gui.action.SelectInteractorAction;
import ilog.views.sdm.gui.action.ShowOverviewAction;
import ilog.views.sdm.gui.action.ShowTableAction;
import ilog.views.sdm.gui.action.TileFramesAction;
import ilog.views.sdm.gui.action.UndoAction;
import ilog.views.sdm.gui.action.UngroupAction;
import ilog.views.sdm.gui.action.ZoomBoxAction;
import ilog.views.sdm.gui.action.ZoomInAction;
import ilog.views.sdm.gui.action.ZoomInitAction;
import ilog.views.sdm.gui.action.ZoomOutAction;
import ilog.views.sdm.model.IlvDefaultSDMLink;
import ilog.views.sdm.swing.IlvSDMUndoManager;

import java.applet.Applet;
import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.text.DateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Serves as the SDM application for its own document controller, because _makeDocumentController
 * passes this dialog to the controller; most application callbacks below are empty, so those
 * features have no effect here.
 */
public class WorkflowEditorDialog extends DialogAdapter implements KfwIds,
		IlvSDMApplicationInterface, ActionAdapterListener {

	public static final String IBMCopyright = "Licensed Materials-Property of Example Corp\n"
			+ "5724-C04\n"
			+ "Copyright Example Corp 1998,2021 All Rights Reserved\n"
			+ "US Govt Users Restricted Rights-Use,duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract w/Example Corp";

	// Server Requests
	public static final String POLICY = "POLICY"; // General policy request
	/**
	 * Request codes are passed as the third argument to WorkflowEditor.makeRequest, with POLICY as
	 * the first; POLICY_LIST is also the data-pool key under which updateClientFromModel stores
	 * the policy list.
	 */
	public static final String POLICY_LIST = "16900"; // List of workflow
														// policies
	public static final String POLICY_WORKFLOW = "16901"; // Download workflow
															// full details
	public static final String POLICY_WORKFLOW_RULES = "16902"; // Download
																// workflow
																// activity
																// rules
	public static final String POLICY_SIT_ATTR_GROUPS = "16903"; // Download
																	// situation
																	// attribute
																	// groups
	public static final String POLICY_WORKGROUP_LIST = "16904"; // Download
																// workgroup list
	public static final String POLICY_DISTRIBUTION = "16905"; // Download
																// workflow node
																// distribution
																// list
	public static final String POLICY_CMS_DISTRIBUTION = "16906";
	public static final String SERVER_VERSION = "16907"; // Download version
															// information
															// from TEPS and
															// CMS servers
	public static final String ENCRYPT_STRING = "16908e"; // Encrypt a string
	public static final String DECRYPT_STRING = "16908d"; // Decrypt a string
	public static final String POLICY_UPDATE = "16909"; // Update policy
	public static final String POLICY_ADD = "16910"; // Add policy
	public static final String POLICY_DELETE = "16911"; // Delete policy
	public static final String POLICY_START = "16912"; // Start policy
	public static final String POLICY_STOP = "16913"; // Stop policy
	public static final String POLICY_DEF_BUNDLE = "16916";

	// Workflow Groups
	public static final String WORKGROUP_NAME = "16960";
	public static final String WORKGROUP_ESCALATION = "16961";

	// Activity Node Rules Database
	public static final String RULES_ACTIVITY_NODE_CLASS = "16970"; // The
																	// class
																	// name for
																	// the
																	// activity
																	// node
																	// type
	public static final String RULES_ACTIVITY_PALETTE_TAB = "169701";
	public static final String RULES_ACTIVITY_PALETTE_ORDER = "169702"; // The
																		// overall
																		// order
																		// of
																		// the
																		// node
																		// in
																		// palettes
	public static final String RULES_ACTIVITY_PALETTE_COLOUR = "169703"; // The
																			// palette
																			// colour
	public static final String RULES_ACTIVITY_CMS_VERSION = "169704"; // Activity
																		// CMS
																		// version
	public static final String RULES_ACTIVITY_ORDER_IN_TAB = "169705"; // The
																		// order
																		// of
																		// the
																		// node
																		// within
																		// the
																		// palette
																		// tab
	public static final String RULES_ACTIVITY_IMAGE = "169706"; // The activity
																// node image
	public static final String RULES_ACTIVITY_IMAGE_STILL = "169707"; // The
																		// activity
																		// node
																		// image
																		// (still)
	public static final String RULES_ACTIVITY_CMS_EXTENSIONS = "169708";
	// Activity Node Rules DB Keys
	public static final String RULES_ACTIVITY_NAME = "CNP_CLIENT_ACTIVITY_NAME";
	public static final String RULES_ACTIVITY_NAME_FONT = "CNP_CLIENT_FONT";
	public static final String RULES_ACTIVITY_TEMS_ACTTYPE = "TEMS_ACTTYPE";
	public static final String ITERATION_CONTROLS = "CNP_CLIENT_ITERATION_CONTROLS";
	public static final String RULES_HELP_PANEL_ID = "CNP_CLIENT_HELP_PANEL";

	// Activity Node Attributes
	public static final String ACTIVITY_PARAMETERS = "16971"; // The list of
																// activity
																// parameters
	public static final String EMITTER_MANAGED_SYSTEM = "16972";
	public static final String ACTIVITY_PARM_DEFAULT_VALUE = "16973"; // The
																		// default
																		// value
																		// for
																		// the
																		// activity
																		// parameter
	public static final String ACTIVITY_PARM_VALUES = "16974"; // The drop down
																// values that
																// can be
																// selected for
																// the activity
																// parameter
	public static final String EMITTER_PARM_SELOPT = "16975";
	public static final String EMITTER_PARM_SELOPT_ATTRLIST = "16976";
	public static final String EMITTER_AFFINITY = "16977"; // The affinity for
															// the emitter, if
															// set.
	public static final String ACTIVITY_PARM_NAME = "16978"; // The name of the
																// activity
																// parameter
	public static final String ACTIVITY_STATE = "16980"; // The state of the
															// activity
															// (enabled or
															// disabled)
	public static final String ACTIVITY_ENABLED = "16981";
	public static final String ACTIVITY_DISABLED = "16982";

	// Server version keys
	public static final String CMS_VERSION_KEY = "16990";
	public static final String CNP_SERVER_VERSION_KEY = "16991";

	// Policy properties
	public static final String POLICY_CORRELATION_MODE = "CORRELATION_MODE";
	public static final String POLICY_ASSIGNED_DISTRIBUTION = "ASSIGNED_NODES";

	/***************************************************************************
	 * Workflow rules model contains no modelled data; consequently, this model
	 * is built from a server query for the activity rules
	 */
	private static PropertySet _rules;

	private Bundle _bundle = KfwBundle.getBundle();

	private ResourceBundle _msgBundle = ResourceBundle
			.getBundle("candle.fw.resources.KfwMessageBundle");

	private Bundle _imageBundle = KfwImageBundle.getBundle();

	private CPanel _panel;

	private PBasedPanelDataPool _pool;

	private WorkflowEditorPanelHandler _handler;

	private Workspace _ws;

	/**
	 * Evaluated once, when the class is initialized, from whichever user is current then. It also
	 * chooses the third argument passed to the DialogAdapter constructor.
	 */
	public static boolean USER_CAN_MODIFY = UserManager.getCurrentUser()
			.isPermitted("KFW/POLICY/*/MODIFY");

	public static boolean USER_CAN_START = UserManager.getCurrentUser()
			.isPermitted("KFW/POLICY/*/START_STOP");

	// THREAD MANAGEMET
	public static JDialog plsWaitDialog = null;

	public static JLabel waitLabel = null;

	/**
	 * The single thread used for the initial load and for every save. A non-null value, together
	 * with a non-null plsWaitDialog, makes the constructor refuse to start another editor. A
	 * failed load and cleanup reset it to null.
	 */
	public static Thread workerThread = null;

	/**
	 * Resource path returned by getDefaultStylesheet.
	 */
	private static final String _workflowCSSFile = "/candle/fw/resources/styles/workflow/workflow.css";

	/**
	 * Stays null until the worker thread runs _makeDocumentController, so methods that use it,
	 * such as hideTableView, need loading to have reached that step.
	 */
	private IlvSDMDocumentController _controller = null;

	/***************************************************************************
	 * Hash table containing actions
	 */
	private HashMap _actions = new HashMap(20);

	/***************************************************************************
	 * Vector of actions that we want to be notified about
	 */
	private Vector _notifiedActions = new Vector(5);

	public static final VersionHandler WFE_VERSION = new VersionHandler(
			"06.23.00");

	/***************************************************************************
	 * TEMS server version
	 */
	public static VersionHandler CMS_VERSION = null;

	/***************************************************************************
	 * TEPS server version
	 */
	public static VersionHandler CNPS_VERSION = null;

	/***************************************************************************
	 * Progress images
	 */
	private static final URL progressURL = KfwImageBundle.class
			.getResource("images/st48_processing_anim.gif");

	// INITIALIZATION
	static Unit unit = null;

	static {
		// Trace unit behind the entry and exit logging of the traced methods in this class.
		unit = new Unit(
				"WorkflowEditorDialog",
				"candle.fw.pres.dialogs.workflow",
				"kcj/candle/fw/pres/dialogs/workflow/WorkflowEditorDialog.java, teps, tms630fp7 1.14.2.6 3/21/13 21:05:40");
	}

	/***************************************************************************
	 * Constructs the workflow editor dialog.
	 * 
	 */
	public WorkflowEditorDialog(Frame parent, JComponent component,
			PBasedPanelDataPool data) {
		// Delegates with no workspace, so the data pool later stores null under "WORKSPACE".
		this(parent, component, data, null);
	}

	/***************************************************************************
	 * Constructs the workflow editor dialog.
	 * 
	 */
	public WorkflowEditorDialog(Frame parent, JComponent component,
			PBasedPanelDataPool data, Workspace ws) {
		// Passes null policy name and version, which _handler.afterDialogVisible then receives.
		this(parent, component, data, ws, null, null);
	}

	/***************************************************************************
	 * Constructs the workflow editor dialog.
	 * 
	 */
	public WorkflowEditorDialog(Frame parent, final JComponent component,
			PBasedPanelDataPool data, Workspace ws, final String policyName,
			final String policyVersion) {
		// The dialog is non-modal. The third argument is 15 when the user may modify policies and
		// 10 otherwise.
		super(parent, false, USER_CAN_MODIFY ? 15 : 10, true);

		{
			Function function = unit.entry(entryOf.Public,
					"WorkflowEditorDialog(Container,String,PBasedTable)");

			_ws = ws;

			// if workflow editor is already up, don't do anything
			if (workerThread != null && plsWaitDialog != null) {
				// Returning here leaves this object constructed but with no panel loaded and no
				// window shown.
				String msg = "Error: Workflow Editor is already active; start request ignored";
				if (function.isTracing(classOf.Error)) {
					function.print(msg);
				}
				function.exit();
				System.out.println(msg);
				return;
			}

			// Query the server versions
			UIFeedbackMgr.setForegroundBusy(parent, true, true, false);
			// Runs synchronously on the calling thread, but only queries the server the first
			// time, while CMS_VERSION is still null.
			_initServerVersions();

			// Build the please-wait dialog
			plsWaitDialog = new JDialog(parent, false);
			ImageIcon icon = new ImageIcon(progressURL);
			// A time-only format is prefixed to each status message, so the wait dialog shows when
			// each loading step began.
			final DateFormat df = DateFormat.getTimeInstance();

			waitLabel = new JLabel(icon);
			waitLabel.setFont(new Font("Dialog", Font.PLAIN, 12));

			JPanel cont = new JPanel();
			cont.setLayout(new BoxLayout(cont, BoxLayout.Y_AXIS));
			cont.setBorder(BorderFactory.createEmptyBorder(20, 6, 20, 6));
			cont.add(Box.createVerticalGlue());
			cont.add(waitLabel, BorderLayout.CENTER);
			cont.add(Box.createVerticalGlue());

			plsWaitDialog.getContentPane().add(cont);

			final Frame frame = parent;
			// Bounds of the screen the dialog is on. They place the wait dialog and later size the
			// main window: on a 1920x1080 screen at the origin, the wait dialog sits at (576, 216)
			// and the editor is sized 1824x1026.
			final Rectangle WORK_AREA_BOUNDS = dialog
					.getGraphicsConfiguration().getBounds();

			plsWaitDialog.setTitle(_msgBundle
					.getString("WF_TITLE_PLSWAIT_INIT_TEXT"));
			// The dialog is packed around this first message, then the text changes without a
			// repack, so the dialog keeps the size computed for the first message.
			waitLabel.setText(df.format(new Date())
					+ _msgBundle.getString("WF_MSG_GETTING_WORKFLOW_TEXT"));
			plsWaitDialog.pack();
			waitLabel.setText(df.format(new Date())
					+ _msgBundle.getString("WF_MSG_LAUNCHING_EDITOR_TEXT"));

			// Keep the main dialog off-screen and non-modal while loading
			dialog.setLocation(-1000, -1000);
			dialog.setModal(false);

			// The close box does nothing by itself; registerComponentListeners sends windowClosing
			// to editCancel, so unsaved-change prompts still apply.
			dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

			// Offset 30% across and 20% down the work area from its origin.
			plsWaitDialog.setLocation(new Point(WORK_AREA_BOUNDS.x
					+ (int) (WORK_AREA_BOUNDS.width * 0.3), WORK_AREA_BOUNDS.y
					+ (int) (WORK_AREA_BOUNDS.height * 0.2)));
			plsWaitDialog.setVisible(true);
			// The finally block of the worker thread clears this busy state together with the one
			// set on the parent frame.
			UIFeedbackMgr.setForegroundBusy(plsWaitDialog, true, true, false);

			// Everything from here runs off the event thread, while status-text changes are posted
			// to it with invokeLater. Any exception ends loading in the catch block, and the
			// finally block hides the wait dialog whether loading succeeds or fails.
			workerThread = new Thread() {
				public void run() {
					JPanel pane = (JPanel) dialog.getContentPane();
					// Rearranges the dialog's button area before the panel is added; it needs the
					// content pane DialogAdapter has already built.
					_addUserAuthPanel(pane);

					setTitle(_bundle.getString("KFWwfdt000"));
					setResizable(true);

					try {
						// Runs first, so a failed rules download stops loading before the panel is
						// read or the controller built.
						_downloadWorkflowRules();

						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								waitLabel.setText(df.format(new Date())
										+ _msgBundle
												.getString("WF_MSG_LOADING_PANEL_TEXT"));
							}
						});

						// Deserializes the editor panel from a resource; a missing resource or
						// failed read surfaces through the catch block below.
						_panel = (CPanel) _bundle.getPanel(
								"panels/workflow/WorkflowEditorPanel.ser",
								false);
						layoutClientPane(); // Add the components to the client
											// pane

						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								waitLabel.setText(df
										.format(new Date())
										+ _msgBundle
												.getString("WF_MSG_BUILDING_DOCCONT_TEXT"));
							}
						});

						// Built after the panel is in place and before the class handler completes
						// construction, so the handler can reach the controller through
						// getDocumentController.
						_makeDocumentController();

						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								waitLabel.setText(df
										.format(new Date())
										+ _msgBundle
												.getString("WF_MSG_COMPLETING_PANEL_TEXT"));
							}
						});

						// Get the panel's class handler
						if (_panel.getClassHandler() == null) {
							// Lands in the catch below, which shows the message in an error
							// dialog.
							throw new InstantiationException(
									"Class handler not found");
						}
						_handler = (WorkflowEditorPanelHandler) _panel
								.getClassHandler();
						// Gives the handler this dialog, from which it can reach the controller,
						// bundles and data.
						_handler.completePanelConstruction(WorkflowEditorDialog.this);

						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								waitLabel.setText(df
										.format(new Date())
										+ _msgBundle
												.getString("WF_MSG_GETTING_WORKFLOW_TEXT"));
							}
						});

						// Download workflow
						if (!updateClientFromModel()) {
							// As written, updateClientFromModel returns true; failures there
							// arrive as exceptions instead.
							end(); // Exit if not successful
						}

						// Packing before and after afterDataLoaded lets the layout settle around
						// the loaded data; the explicit size set below then replaces the packed
						// size.
						getWindow().pack();

						_panel.afterDataLoaded();

						getWindow().pack();

						// Sized to 95% of screen, and centered
						Dimension dim = new Dimension(
								(int) (WORK_AREA_BOUNDS.width * 0.95),
								(int) (WORK_AREA_BOUNDS.height * 0.95));
						// 95% of each work-area dimension; for example, 1280x1024 gives 1216x972.
						getWindow().setSize(dim);

						Point loc = JR_Utility.getPointToCenterComponentOnScreen(
								dialog, dim, WORK_AREA_BOUNDS);

						// Moves the dialog from its off-screen loading position to the point that
						// centres it on the work area.
						setSuitableLocation(loc, null);

						// Only now does the editor become visible; until this point it sat
						// off-screen.
						setVisible(true);

						// Receives the policy name and version given to the constructor, which may
						// be null.
						_handler.afterDialogVisible(policyName, policyVersion);
					} catch (Exception exception) {
						// The exception text is shown to the user. Clearing workerThread lets a
						// later constructor pass the already-active check even though
						// plsWaitDialog stays set.
						JOptionPane.showMessageDialog(
								(Container) getComponent(),
								exception.toString(),
								_msgBundle.getString("WF_MSG_INIT_FAILURE_TEXT"),
								JOptionPane.ERROR_MESSAGE);
						workerThread = null;
						exception.printStackTrace();
						return;
					} finally {
						// Runs after the return in the catch block as well, so the wait dialog and
						// busy cursors are cleared on both paths.
						plsWaitDialog.setVisible(false);
						UIFeedbackMgr
								.setForegroundBusy(frame, false, true, false);
						UIFeedbackMgr.setForegroundBusy(plsWaitDialog, false,
								true, false);
					}
				}
			};
			workerThread.start();

			function.exit();
		}
	}

	/***************************************************************************
	 * Add user authentiacation panel.
	 */
	private boolean _addUserAuthPanel(JPanel pane) {
		// Searches the pane depth-first through nested JPanels for the panel that holds the dialog
		// buttons. It replaces that panel with a new bottom strip: a box titled with the user's
		// name showing two read-only permission check boxes, then the original buttons, all given
		// one minimum size. It returns true once the panel is found, which stops the search at
		// every level; it returns false and changes nothing if no such panel exists.
		boolean retcode = false;

		Component pcs[] = pane.getComponents();
		// The !retcode test ends the loop as soon as a recursive call finds and replaces the
		// button panel.
		for (int i = 0; i < pane.getComponentCount() && !retcode; i++) {
			if (pcs[i] instanceof JPanel) {
				JPanel panel = (JPanel) pcs[i];
				// An identity check against the component of the dialog's own button panel.
				if (panel == getButtonPanel().getComponent()) {
					// Extract the panel of dialog buttons
					pane.remove(panel);

					String name = UserManager.getCurrentUser().getName();
					// The user id is shown when the name is null or empty.
					if (name == null || name.length() == 0) {
						name = UserManager.getCurrentUser().getUserId();
					}
					TitledBorder tb = BorderFactory.createTitledBorder(
							BorderFactory.createEtchedBorder(), name,
							TitledBorder.LEFT, TitledBorder.DEFAULT_POSITION,
							new Font("SansSerif", Font.PLAIN, 12),
							new Color(153, 0, 0));

					JPanel user = new JPanel(new GridBagLayout());
					user.setBorder(tb);
					GridBagConstraints gd = new GridBagConstraints();
					gd.anchor = GridBagConstraints.WEST;
					gd.gridwidth = 1;
					// Negative top and bottom insets pull the two check-box rows closer together.
					gd.insets = new Insets(-2, 0, -2, 0);

					user.add(new JLabel(_bundle.getString("KFWwfl001")), gd);
					user.add(Box.createHorizontalStrut(5), gd);
					// Disabled, so the box only reports the user's modify permission and cannot
					// change it.
					JCheckBox modify = new JCheckBox("", USER_CAN_MODIFY);
					modify.setEnabled(false);
					gd.gridwidth = GridBagConstraints.REMAINDER;
					user.add(modify, gd);

					gd.gridwidth = 1;
					user.add(new JLabel(_bundle.getString("KFWwfl002")), gd);
					user.add(Box.createHorizontalStrut(5), gd);
					JCheckBox start = new JCheckBox("", USER_CAN_START);
					start.setEnabled(false);
					gd.gridwidth = GridBagConstraints.REMAINDER;
					user.add(start, gd);

					// The strut with weightx 1 takes up the extra width, pushing the buttons to
					// the right of the user box.
					JPanel newPane = new JPanel(new GridBagLayout());
					gd.weightx = 0;
					gd.gridwidth = 1;
					gd.insets = new Insets(0, 5, 0, 0);
					newPane.add(user, gd);
					gd.weightx = 1;
					newPane.add(Box.createHorizontalStrut(1), gd);
					gd.weightx = 0;
					gd.insets = new Insets(0, 0, 0, 5);

					// Size all buttons to the largest preferred size
					Dimension dim = new Dimension();
					// The array is taken before the loop, so moving each button into newPane,
					// which removes it from its old parent, does not disturb the iteration.
					Component components[] = panel.getComponents();
					for (int j = 0; j < components.length; j++) {
						newPane.add(components[j], gd);
						// Every component of the button panel must be a JButton; anything else
						// throws ClassCastException here. Example: preferred sizes 80x25 and 95x23
						// give a common size of 95x25.
						Dimension pref = ((JButton) components[j]).getPreferredSize();
						if (pref.width > dim.width) {
							dim.width = pref.width;
						}
						if (pref.height > dim.height) {
							dim.height = pref.height;
						}
					}

					// Reuses the outer index; the outer loop ends anyway because retcode is set
					// true below.
					for (i = 0; i < components.length; i++) {
						((JButton) components[i]).setMinimumSize(dim);
					}

					// Placed in the south area that the removed button panel occupied.
					pane.add(newPane, BorderLayout.SOUTH);

					retcode = true;
				} else {
					// Nested panels are searched, and their result decides whether this level
					// stops too.
					retcode = _addUserAuthPanel(panel);
				}
			}
		}
		// False means no button panel was found and the pane is unchanged.
		return retcode;
	}

	/***************************************************************************
	 * Query the server for the activity rules
	 * 
	 * @throws Exception
	 *             Thrown if an error occurs loading the rules.
	 */
	private void _downloadWorkflowRules() throws Exception {
		// New Rules Database
		if ((_rules == null)) {
			// The rules are static and fetched once. When the request throws or returns null,
			// _rules stays null, so the next editor retries the download.
			String st = null;
			// Request the rules
			try {
				_rules = (PropertySet) WorkflowEditor.makeRequest(POLICY, 0,
						POLICY_WORKFLOW_RULES, null);
				// A null reply is reported with the literal "null" appended to the localized
				// prefix.
				if (_rules == null) {
					st = _msgBundle.getString("WF_MSG_ERROR_DOWNLOAD_RULES_TEXT")
							+ "null";
				}
			} catch (Exception e) {
				st = _msgBundle.getString("WF_MSG_ERROR_DOWNLOAD_RULES_TEXT")
						+ e.toString();
			}

			// Both failure paths end in one Exception carrying the localized message, which the
			// worker thread shows to the user.
			if (st != null) {
				throw new Exception(st);
			}
		}
	}

	/***************************************************************************
	 * Returns the activity rules for the requested activity node.
	 * 
	 * @param activityName
	 *            The activity name.
	 */
	public static PropertyElement getRulesForActivity(String activityName) {
		// _rules is null until _downloadWorkflowRules succeeds, so this must only be called after
		// loading; an unknown name returns whatever the property set returns for a missing key.
		return _rules.getPropertyElement(activityName);
	}

	/***************************************************************************
	 * Returns the list of defined policies, curently installed on the server
	 * 
	 * @return Array of the policies
	 * @throws Exception
	 *             Thrown if an error occurs querying the server
	 */
	public Array getPolicyDetails() throws Exception {
		// Synchronous server request; it is made on the worker thread during loading.
		return (Array) WorkflowEditor.makeRequest(POLICY, 0, POLICY_LIST, null);
	}

	/***************************************************************************
	 * Query the server for it's version information
	 */
	public static void _initServerVersions() {
		Function function = unit
				.entry(entryOf.NoTrace, "_initServerVersions");

		// Queried at most once per class load. A null reply throws inside the try, so both
		// versions become VersionHandler(null); because CMS_VERSION is then non-null, the query is
		// not retried. A missing key simply yields a handler built from null.
		if (CMS_VERSION == null) {
			try {
				PropertySet ps = (PropertySet) WorkflowEditor.makeRequest(
						POLICY, 0, SERVER_VERSION, null);
				CMS_VERSION = new VersionHandler(
						(String) ps.getProperty(CMS_VERSION_KEY));
				CNPS_VERSION = new VersionHandler(
						(String) ps.getProperty(CNP_SERVER_VERSION_KEY));
			} catch (Exception e) {
				CMS_VERSION = new VersionHandler(null);
				CNPS_VERSION = new VersionHandler(null);
			}
			if (function.isTracing(classOf.Detail)) {
				function.print("TEPS Server version: <" + CNPS_VERSION + ">");
				function.print("TEMS Server version: <" + CMS_VERSION + ">");
			}
		}

		function.exit();
	}

	/**
	 * Same precondition as getRulesForActivity: the rules must already be downloaded.
	 */
	public static Enumeration getRulesEnumeration() {
		return _rules.propertyElements();
	}

	private void _makeDocumentController() {
		Function function = unit.entry(entryOf.Public,
				"_makeDocumentController()");

		// initActions is overridden to register only the actions this editor supports. Each action
		// is keyed to the interface or class of the objects it applies to, and this dialog acts as
		// the application.
		_controller = new IlvSDMDocumentController(this) {
			public void initActions() {
				try {
					// The classes are looked up by name. If any lookup or action constructor
					// fails, the remaining actions are not registered and the stack trace is
					// printed.
					Class frameInterface = Class
							.forName("ilog.views.sdm.gui.IlvSDMApplicationInterface");
					Class docInterface = Class
							.forName("ilog.views.sdm.gui.IlvSDMDocument");
					Class docViewInterface = Class
							.forName("ilog.views.sdm.gui.IlvSDMDocumentViewInterface");
					// The view-level actions below are keyed to the IlvSDMGrapherView class loaded
					// here.
					Class tableViewInterface = Class
							.forName("ilog.views.sdm.gui.IlvSDMGrapherView");

					this.addAction(new CascadeFramesAction(this), frameInterface);
					this.addAction(new TileFramesAction(this), frameInterface);

					this.addAction(new SaveXMLAction(this), docInterface);
					this.addAction(new GroupAction(this), docInterface);
					this.addAction(new UngroupAction(this), docInterface);
					this.addAction(new ShowTableAction(this), docInterface);
					this.addAction(new UndoAction(this), docInterface);
					this.addAction(new RedoAction(this), docInterface);
					this.addAction(new CutAction(this), docInterface);
					this.addAction(new CopyAction(this), docInterface);
					this.addAction(new DeleteAction(this), docInterface);
					this.addAction(new DuplicateAction(this), docInterface);
					this.addAction(new PasteAction(this), docInterface);

					this.addAction(new CloseAction(this), docViewInterface);
					this.addAction(new ShowOverviewAction(this),
							docViewInterface);

					this.addAction(new ActivateAction(this), tableViewInterface);
					this.addAction(new FitToContentsAction(this),
							tableViewInterface);
					this.addAction(new NodeLayoutPerformedAction(this),
							tableViewInterface);
					this.addAction(new PanInteractorAction(this),
							tableViewInterface);
					this.addAction(new ZoomBoxAction(this), tableViewInterface);
					this.addAction(new ZoomInAction(this), tableViewInterface);
					this.addAction(new ZoomInitAction(this), tableViewInterface);
					this.addAction(new ZoomOutAction(this), tableViewInterface);
					// The select action works only on grapher document views. It switches the view
					// to its select interactor, then fires an active-view change so dependent
					// actions refresh; other view types are ignored.
					this.addAction(new SelectInteractorAction(this) {
						public void actionPerformed(ActionEvent ev) {
							if (getDocumentView() == null) {
								return;
							}
							if (getDocumentView() instanceof IlvSDMGrapherDocumentViewInterface) {
								setSelectionState(true);
								((IlvSDMGrapherDocumentViewInterface) getDocumentView())
										.selectInteractor();
								getDocumentController()
										.fireActiveDocumentViewChanged(null);
							}
						}
					}, tableViewInterface);
				} catch (Exception exception) {
					exception.printStackTrace();
				}
			}
		};

		try {
			// Registers the standard actions, then the validation action keyed to the
			// WorkflowDocument class. A failure in either step is printed, and the controller is
			// kept with whatever was registered.
			_controller.initActions();

			// Add action with validation capabilities
			_controller.addAction(new WorkflowValidationAction(_controller,
					_bundle, _imageBundle), Class
					.forName("candle.fw.pres.dialogs.workflow.WorkflowDocument"));
		} catch (Exception exception) {
			exception.printStackTrace();
		}

		function.exit();
	}

	/**
	 * Stores the action under its NAME value, where getAction finds it; a later action with the
	 * same name replaces the earlier one. Notified actions are also collected separately.
	 */
	private void _addAction(IlvSDMAction action) {
		_actions.put(action.getValue(IlvSDMAction.NAME), action);
		if (action instanceof IlvSDMNotifiedAction) {
			_notifiedActions.add(action);
		}
	}

	/***************************************************************************
	 * Adds the panel to the client pane.
	 */
	private void layoutClientPane() {
		Function function = unit.entry(entryOf.Public, "layoutClientPane");

		// With no panel loaded, the client pane is left as it was.
		if (_panel != null) {
			getClientPane().add(_panel, BorderLayout.CENTER);
		}

		function.exit();
	}

	/***************************************************************************
	 * Help menu 'Help Contents' selected.
	 */
	public void editHelp(EditEvent event) {
		Function function = unit.entry(entryOf.Public,
				"editHelp(EditEvent)");

		// Opens the help topic for this dialog.
		HelpManager.loadTopic("kfw.dialog.workfloweditor", null);

		function.exit();
	}

	/***************************************************************************
	 * Returns the document base of the enclosing workspace.
	 * 
	 * @return URL relative to the applet's document base if a browser client,
	 *         a default URL otherwise
	 */
	public URL getDocumentBase() {
		// Delegates to the static form so code without a dialog instance can compute the same URL.
		return getCnpDocumentBase();
	}

	/***************************************************************************
	 * Returns the document base of the enclosing workspace.
	 * 
	 * @return URL relative to the applet's document base if a browser client,
	 *         a default URL otherwise
	 */
	public static URL getCnpDocumentBase() {
		URL url = null;
		try {
			// In a browser client, "classes/" is resolved against the applet's document base, that
			// is, relative to the directory of the page. Any exception, including a missing
			// applet, leaves the result null.
			if (CNPGlobalAppContext.isBrowserClient()) {
				Applet applet = CNPAppContextMgr.getSafeApplet();
				url = new URL(applet.getDocumentBase(), "classes/");
			} else {
				// Application
				url = new URL("file://.");
			}
		} catch (Exception e) {
		}
		return url;
	}

	/****************************************************************************
	 * Select the Cancel option from the Workspace View Select the Files menu
	 */
	public void editCancel(EditEvent event) {
		Function function = unit.entry(entryOf.Public,
				"editCancel(EditEvent)");

		// If anything has changed, ask the user to confirm exiting
		if (_handler.areDocumentsChanged())
		{
			// Closing continues only on Yes; No, or closing the confirm box, returns and leaves
			// the editor open.
			boolean exit = false;
			switch (JOptionPane.showConfirmDialog((Container) getComponent(),
					_msgBundle.getString("WF_MSG_CONFIRM_EXIT_TEXT"),
					_bundle.getString("KFWwfmsg022"), JOptionPane.YES_NO_OPTION,
					JOptionPane.QUESTION_MESSAGE)) {
			case (JOptionPane.NO_OPTION):
			case (JOptionPane.CLOSED_OPTION):
				exit = true;
				break;
			}

			if (exit) {
				function.exit();
				return;
			}
		}

		// Are any of the save operations still running?
		if (workerThread != null) {
			// The first option waits for the running save and the second gives up on closing.
			String[] opts = { _bundle.getString("KFWwftdot001"),
					_bundle.getString("KFWwftdot002") };
			boolean doExit = false;
			// Each Yes waits up to five seconds and asks again if the thread is still running. For
			// example, a save needing 12 seconds produces three prompts. Any other answer returns
			// without closing.
			while (workerThread.isAlive()) {
				// The wait dialog is raised so the user can see the save is still in progress.
				plsWaitDialog.setVisible(true);
				plsWaitDialog.toFront();
				switch (JOptionPane.showOptionDialog(
						(Container) getComponent(),
						_msgBundle
								.getString("WF_MSG_TERM_DLG_WORKER_THREAD_TEXT"),
						_bundle.getString("KFWwfdt00e"),
						JOptionPane.YES_NO_OPTION,
						JOptionPane.QUESTION_MESSAGE, null, opts, opts[0])) {
				case (JOptionPane.YES_OPTION):
					try {
						workerThread.join(5000); // Wait for completion
					} catch (Exception e) {
					}
					break;
				default:
					doExit = true;
					break;
				}
				if (doExit) {
					function.exit();
					return;
				}
			}
		}

		// Close the dialog
		SwingUtilities.invokeLater(new Runnable() {
			// Posted to the event thread so closing happens after the current event handling
			// finishes.
			public void run() {
				close();
				end();
			}
		});

		function.exit();
	}

	public void editApply(EditEvent event) {
		Function function = unit.entry(entryOf.Public,
				"editApply(EditEvent)");

		// While the load or another save is running, this only brings the wait dialog forward; no
		// second save is started.
		if (workerThread.isAlive()) {
			plsWaitDialog.setVisible(true);
			plsWaitDialog.toFront();
		} else {
			workerThread = new Thread() {
				public void run() {
					// A true result from saveAllChanges means the save did not complete; the user
					// hears a beep and the editor stays open.
					if (_handler.saveAllChanges(false, false)) { // Failed to
																// complete
																// save ?
						Toolkit.getDefaultToolkit().beep();
					}
					_hideWaitDialog();
				}
			};
			workerThread.start();
		}

		function.exit();
	}

	public void editOK(EditEvent event) {
		Function function = unit.entry(entryOf.Public, "editOK(EditEvent)");

		if (workerThread.isAlive()) {
			plsWaitDialog.setVisible(true);
			plsWaitDialog.toFront();
		} else {
			workerThread = new Thread() {
				public void run() {
					// On failure the editor stays open after a beep; on success close and end are
					// posted to the event thread. The wait dialog is hidden first in both cases.
					boolean failed = _handler.saveAllChanges(true, false);
					_hideWaitDialog();
					if (failed) {
						// Failed to complete save
						Toolkit.getDefaultToolkit().beep();
					} else {
						// Saved; exit dialog
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								close();
								end();
							}
						});
					}
				}
			};
			workerThread.start();
		}

		function.exit();
	}

	/**
	 * Posted to the event thread; the null check covers a cleanup that ran in the meantime.
	 */
	private void _hideWaitDialog() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (plsWaitDialog != null) {
					plsWaitDialog.setVisible(false);
				}
			}
		});
	}

	/***************************************************************************
	 * Adds window and component listeners to the dialog.
	 */
	public void registerComponentListeners() {
		Function function = unit.entry(entryOf.Public,
				"registerComponentListeners()");

		((Window) getComponent()).addWindowListener(new WindowAdapter() {
			// Lays the dialog out again once the window first opens.
			public void windowOpened(WindowEvent event) {
				layout(true);
			}

			// The close box goes through the same confirmation and worker-thread checks as the
			// Cancel button.
			public void windowClosing(WindowEvent event) {
				editCancel(null);
			}

			// The listener removes itself once the window has closed.
			public void windowClosed(WindowEvent event) {
				event.getWindow().removeWindowListener(this);
			}
		});

		function.exit();
	}

	/***************************************************************************
	 * Fills in the fields of the UI.
	 * 
	 * @return A boolean value indicating whether or not the data was updated.
	 */
	public boolean updateClientFromModel() throws Exception {
		Function function = unit.entry(entryOf.Public,
				"updateClientFromModel");

		// A new pool is built on each call. The policy list is fetched from the server on the
		// calling thread, and the workspace, possibly null, is stored under "WORKSPACE".
		_pool = new PBasedPanelDataPool();
		_pool.setInitialValue(POLICY_LIST, getPolicyDetails());
		_pool.setInitialValue("WORKSPACE", _ws);
		// The panel reads its initial values from this pool.
		_panel.setData(_pool);

		// Returns true unless an exception is thrown first.
		return function.exitFunction(true);
	}

	/***************************************************************************
	 * Update model from client input fields.
	 */
	public void updateModelFromClient() {
		Function function = unit.entry(entryOf.Public,
				"updateModelFromClient");

		_panel.getData();

		function.exit();
	}

	/***************************************************************************
	 * Releases the worker thread, panel and wait dialog.
	 */
	public void cleanup() {
		Function function = unit.entry(entryOf.Public, "cleanup()");

		if (workerThread != null) {
			// A running thread is not stopped; a stack trace is printed as a marker, and dropping
			// the reference lets a new editor pass the constructor's check.
			if (workerThread.isAlive()) {
				new Exception("Worker thread cancelled").printStackTrace();
			}
			workerThread = null;
		}
		// The superclass cleanup runs before the panel and the wait dialog are released.
		super.cleanup();

		if (_panel != null) {
			_panel.cleanup();
			_panel = null;
		}

		_pool = null;

		// Clearing the static wait dialog and label also resets the shared state the constructor
		// checks.
		if (plsWaitDialog != null) {
			plsWaitDialog.removeAll();
			plsWaitDialog = null;
		}
		waitLabel = null;

		JR_Utility.gc();

		function.exit();
	}

	/****************************************************************************
	 * Returns the workflow editor's css file
	 * 
	 * @return String who's value is the css file resource path
	 **/
	public String getDefaultStylesheet() {
		// Return the WFE css properties file
		return _workflowCSSFile;
	}

	/**
	 * Returns the JOptionPane result: YES_OPTION, NO_OPTION, or CLOSED_OPTION when the box is
	 * dismissed.
	 */
	public int confirmDialog(String message) {
		return JOptionPane.showConfirmDialog(
				(Component) getContainerComponent(), message,
				"Action Confirmation Dialog", JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE);
	}

	/**
	 * These empty methods satisfy IlvSDMApplicationInterface; the matching features do nothing in
	 * this dialog.
	 */
	public void tileFrames() {
	}

	public void cascadeFrames() {
	}

	public void authors() {
	}

	public void about() {
	}

	public void help() {
	}

	public void toggleStatusBar() {
	}

	public boolean isToggleStatusBarEnabled() {
		return true;
	}

	public boolean isToggleToolBarEnabled(JToolBar toolbar) {
		return true;
	}

	public void toggleToolBar(JToolBar toolbar) {
	}

	/**
	 * Closes every table view of the active document. It needs the controller to exist and an
	 * active document to be present.
	 */
	public void hideTableView() {
		Vector documentViews = _controller.getActiveDocument()
				.getDocumentViews();
		for (int i = 0; i < documentViews.size(); i++) {
			if (documentViews.elementAt(i) instanceof IlvSDMTableView) {
				((IlvSDMTableView) documentViews.elementAt(i)).close();
			}
		}
	}

	public void showTableView(String type) {
	}

	/**
	 * Returns true at the first table view of the active document that is shared, and false if
	 * there is none.
	 */
	private boolean isTableViewOpenedAndShared() {
		Vector documentViews = _controller.getActiveDocument()
				.getDocumentViews();
		for (int i = 0; i < documentViews.size(); i++) {
			if (documentViews.elementAt(i) instanceof IlvSDMTableView
					&& ((IlvSDMTableView) documentViews.elementAt(i))
							.isShared()) {
				return true;
			}
		}
		return false;
	}

	public void hideOverview() {
	}

	public void showOverview() {
	}

	public void newGrapherView() {
	}

	public void newDocument() {
	}

	public boolean isOpenCSSEnabled() {
		return false;
	}

	public void savePNG() {
	}

	public void saveIVL() {
	}

	public void saveXMLAs() {
	}

	public boolean isBrowseStyleSelected() {
		return false;
	}

	public void browseStyle() {
	}

	public void openCSS() {
	}

	public void openXML() {
	}

	public void exit() {
	}

	/**
	 * Null until the worker thread has built the controller.
	 */
	public IlvSDMDocumentController getDocumentController() {
		return _controller;
	}

	/**
	 * True only when the client runs in a browser.
	 */
	public boolean isApplet() {
		return CNPGlobalAppContext.isBrowserClient();
	}

	public void takeSnapshot() {
	}

	public void activeDocumentViewChanged(AWTEvent evt) {
	}

	public void updateActions(AWTEvent evt) {
	}

	/**
	 * Returns null for any name not stored by _addAction.
	 */
	public IlvSDMAction getAction(String key) {
		return (IlvSDMAction) _actions.get(key);
	}

	/**
	 * The same bundle key the worker thread uses to set the window title.
	 */
	public String getTitle() {
		return _bundle.getString("KFWwfdt000");
	}

	public void cascadeCSS() {
	}

	public void openXML(String filename) {
	}

	public void openCSS(String filename) {
	}

	public void cascadeCSS(String filename) {
	}

	public void saveSVG() {
	}

	public void saveBitmap() {
	}

	public void showInspector() {
	}

	public void hideInspector() {
	}

	public void showTreeView() {
	}

	public void hideTreeView() {
	}

	public void initContextualPopup(MouseEvent ev) {
	}

	/**
	 * Returns null because the editor lives in a dialog rather than a main application frame.
	 */
	public JFrame getMainApplicationFrame() {
		return null;
	}

	/**
	 * Each call creates a new interactor with its own popup definition and mouse listener.
	 * Right-click builds a context menu from the activity under the pointer, and double-click
	 * opens parameter editing.
	 */
	public IlvSelectInteractor createSelectInteractor() {
		IlvSelectInteractor result = new IlvSelectInteractor();

		// Shared by every popup this interactor shows; it is cleared before each build and again
		// when the popup closes.
		final MenuDefinition popupDef = new MenuDefinition();

		result.addMouseListener(new MouseAdapter() {
			// A separate trace unit for the listener.
			Unit unit = new Unit("Interactor Mouse Listener",
					"candle.fw.pres.dialogs.workflow",
					"1.14.2.6 3/21/13 21:05:40");

			public void mouseReleased(MouseEvent event) {
				Function function = unit.entry(entryOf.Public,
						"mouseReleased( MouseEvent )");
				IlvSDMDocument doc = getDocumentController()
						.getActiveDocument();
				// Without an active document there is nothing to pick, so the event is ignored.
				if (doc == null) {
					function.exit();
					return;
				}

				IlvGrapher grapher = doc.getEngine().getGrapher();

				// The graphic under the pointer in the active view. It is null over empty canvas;
				// the model lookup that uses it sits inside the try block.
				IlvGraphic obj = grapher.getObject(new IlvPoint(event.getX(),
						event.getY()), getDocumentController()
						.getActiveDocumentView().getView());

				// Only the release event is checked for a popup trigger.
				if (event.isPopupTrigger()) {
					popupDef.clear();
					ActionDispatcher dispatcher = new ActionDispatcher();
					AdapterInputEvent inputEvent = new AdapterInputEvent(
							WorkflowEditorDialog.this, event);
					JPopupMenu popup = makePopupMenu(popupDef);

					try {
						// give the activity a chance to add stuff to the popup
						// menu
						Object model = doc.getEngine().getObject(obj);
						// Only activity nodes add entries. Links, empty canvas and lookup failures
						// leave the definition empty, so no popup appears.
						if (model instanceof ActivityNodeBase) {
							((ActivityNodeBase) model).buildPopup(popupDef,
									dispatcher, inputEvent);
						}
					} catch (Exception e) {
						// always be safe, just build up the default
					}

					// An empty definition shows nothing.
					if (popupDef.size() > 0) {
						MenuBarAdapter.updateSubMenu(popup, popupDef,
								dispatcher);
						if (event != null)
						{
							int x = event.getX();
							int y = event.getY();

							// Negative coordinates skip showing the popup.
							if (x >= 0 && y >= 0) {
								Point pt = new Point(x, y);
								Component comp = event.getComponent();
								if (comp != null) {
									// Adjusts the point so the popup's preferred size fits within
									// the component's visible area.
									pt = FW_Utility.getSuitableLocation(pt,
											popup.getPreferredSize(), comp);
									popup.show(comp, pt.x, pt.y);
								}
							}
						}
					}
				}

				function.exit();
			}

			public void mouseClicked(MouseEvent event) {
				unit.entry(entryOf.Public, "mouseClicked( MouseEvent )");

				// A double-click edits the parameters of the clicked object
				if (event.getClickCount() == 2) {
					// Exactly two clicks; a triple click reports a count of 3 and is ignored.
					openForParameters(event);
				}
			}
		});

		return result;
	}

	// ---------------------------
	/**
	 * Prompts for the parameters of the activity or link under the mouse.
	 * 
	 * @param event
	 *            the mouse event locating the object.
	 **/

	protected void openForParameters(MouseEvent event) {
		Function function = unit.entry(entryOf.Public,
				"actionPerformed(ActionAdapterEvent");

		IlvSDMDocument doc = getDocumentController().getActiveDocument();
		if (doc == null) {
			function.exit();
			return;
		}

		IlvGrapher grapher = doc.getEngine().getGrapher();

		IlvGraphic obj = grapher.getObject(new IlvPoint(event.getX(),
				event.getY()), getDocumentController()
				.getActiveDocumentView().getView());
		Object model = null;
		// A click on empty canvas gives no graphic and so no model, and the method does nothing.
		if (obj != null) {
			model = doc.getEngine().getObject(obj);
		}
		if (model != null) {
			// The busy state is cleared after every branch, because each branch catches its own
			// exceptions.
			UIFeedbackMgr.setForegroundBusy((Container) getComponent(), true,
					true, false);

			if (model instanceof ActivityNodeBase) {
				ActivityNodeBase target = (ActivityNodeBase) model;
				try {
					// Assumes the engine's model is the undo manager's wrapper around a
					// WorkflowPolicyModel; a mismatch throws, and the exception is caught and
					// traced.
					target.promptForActivityParameters(
							(Container) getComponent(),
							(WorkflowPolicyModel) ((IlvSDMUndoManager.UndoSDMModel) doc
									.getEngine().getModel()).getFilteredModel(),
							true);
					// Deselects the node after the prompt returns.
					doc.getEngine().setSelected(model, false);
				} catch (Exception e) {
					if (function.isTracing(classOf.Error)) {
						function.print("Exception caught while prompting for activity parameters: "
								+ e.toString());
					}
					e.printStackTrace();
				}
			} else if (model instanceof IlvDefaultSDMLink) {
				IlvDefaultSDMLink target = (IlvDefaultSDMLink) model;

				try {
					// The link type is kept in the link's "condition" property.
					String curLinkType = (String) target
							.getProperty("condition");

					// Ask the origination what link types are allowed
					String newLinkType = ((ActivityNodeBase) target
							.getFrom()).promptForLinkType(
							(Container) getComponent(), curLinkType,
							doc.isEditable());

					// A null answer leaves the link unchanged.
					if (newLinkType != null) {
						// The change goes through the engine's model rather than the link object
						// directly.
						doc.getEngine().getModel()
								.setObjectProperty(target, "condition",
										newLinkType);
						doc.getEngine().setSelected(model, false);
					}
				} catch (Exception e) {
					if (function.isTracing(classOf.Error)) {
						function.print("Error: unable to edit link "
								+ target.toString() + ": " + e.toString());
					}
				}
			} else {
				if (function.isTracing(classOf.Error)) {
					function.print("Error: unexpected object being edited: "
							+ model.getClass().getName());
				}
			}

			UIFeedbackMgr.setForegroundBusy((Container) getComponent(),
					false, true, false);
		}

		function.exit();
	}

	// ---------------------------
	/**
	 * Handles an action adapter event.
	 * 
	 * @param actionEvent
	 *            the action adapter event.
	 **/

	public void actionPerformed(ActionAdapterEvent actionEvent) {
		Function function = unit.entry(entryOf.Public,
				"actionPerformed(ActionAdapterEvent");

		actionEvent.getAction();

		function.exit();
	}

	// ---------------------------
	private JPopupMenu makePopupMenu(final MenuDefinition popupDef) {
		Function function = unit.entry(entryOf.Public,
				"makePopupMenu()");

		// Each popup is new. Its listener removes itself when the popup hides or is cancelled and
		// clears the shared definition, ready for the next build.
		final JPopupMenu popup = new JPopupMenu();
		popup.addPopupMenuListener(new PopupMenuListener() {
			// Clears busy feedback as the menu appears.
			public void popupMenuWillBecomeVisible(PopupMenuEvent event) {
				if (popup != null) {
					// clear busy feedback
					UIFeedbackMgr.setForegroundBusy(popup, false, false, false);
				}
			}

			public void popupMenuWillBecomeInvisible(PopupMenuEvent event) {
				if (popup != null) {
					// ensure popup is removed from observer list
					popup.removePopupMenuListener(this);
					// clear busy feedback
					UIFeedbackMgr.setForegroundBusy(popup, false, false, false);
				}
				if (popupDef != null) {
					popupDef.clear();
				}
			}

			public void popupMenuCanceled(PopupMenuEvent event) {
				if (popup != null) {
					// ensure popup is removed from observer list
					popup.removePopupMenuListener(this);
				}
				if (popupDef != null) {
					popupDef.clear();
				}
			}
		});

		return (JPopupMenu) function.exitFunction((Object) popup);
	}

	/****************************************************************************
	 * Add the Tool for Workflow Editor
	 */
	public static void addTool() {

		Function function = unit.entry(entryOf.Public, "addTool()");

		// Registers an always-enabled workspace action built from a resource group. Its flag
		// values and mnemonic are set under numeric keys, the mnemonic and one string coming from
		// the bundle.
		ActionAdapter action = new ActionAdapter(null, 240, new ResourceGroup(
				"KFWwfb000"));
		action.setEnabled(true);
		action.putValue("-19007", new Boolean(true));
		action.putValue("-19006", new Boolean(true));
		action.putValue("-19008", new Boolean(true));
		action.putValue("-11030",
				new Integer(KfwBundle.getBundle().getMnemonic("KFWs0008")));
		action.putValue("-11040", KfwBundle.getBundle().getString(
				"KFWx0014"));

		WorkspaceActions.addAction(action);

		function.exit();
	}
}
