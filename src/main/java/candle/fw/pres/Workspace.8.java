package candle.fw.pres;
import candle.fw.model.Attribute;
import candle.fw.model.FactoryBased;
import candle.fw.model.MutablePBased;
import candle.fw.model.PBased;
import candle.fw.model.PBasedList;
import candle.fw.model.PBasedModel;
import candle.fw.model.SystemStateMgr;
import candle.fw.model.UserManager;
import candle.fw.pres.adapters.WorkspaceFrame;
import candle.fw.pres.dialogs.HistConfigDialog;
import candle.fw.pres.dialogs.ManagedSystemListDialog;
import candle.fw.pres.dialogs.ObjectGroupDialog;
import candle.fw.pres.dialogs.QuerySelectionDialog;
import candle.fw.pres.dialogs.SituationPropertiesDialog;
import candle.fw.pres.dialogs.UserAdministrationDialog;
import candle.fw.pres.dialogs.WorkspaceGalleryDialog;
import candle.fw.pres.dialogs.WorkspaceSwitchingDialog;
import candle.fw.pres.dialogs.workflow.WorkflowEditorDialog;
import candle.fw.util.AppContextBindable;
import candle.fw.util.CNPAppContext;
import candle.fw.util.CNPGlobalAppContext;
import candle.fw.util.NamedAttributeHelper;
import candle.fw.util.ObjectContainer;
import candle.fw.util.Timed;
import candle.kjr.JR_Utility;
import candle.kjr.help.HelpManager;
import candle.kjr.model.LinkSourcePeer;
import candle.kjr.model.WorkplacePeer;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.TraceOptionsDialog;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.SoundManager;
import com.objectspace.jgl.Pair;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.ResourceBundle;
import javax.swing.JOptionPane;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

/**
 * Workspace model for one window. It owns the navigator, layout manager, context group and action
 * dispatcher, and routes menu and toolbar actions through actionPerformed.
 */
public class Workspace extends PBasedModel implements FactoryBased,
                                                      WorkspaceLayoutNotifier, ActionAdapterListener,
                                                      PBasedModel.Listener, Timed, WorkplacePeer, LinkSourcePeer,
                                                      ObjectContainer, AppContextBindable {

    static Unit unit;
    private static Bundle bundle;
    private transient PresentationAdapter parentContainer;
    private transient WorkspaceFrame wsF = null;
    private transient CNPAppContext appContext;
    private transient Navigator navigator;
    private static ResourceBundle msgBundle;
    private transient Workplace wkplace;
    private transient AdapterLayoutMgr layoutMgr;
    private transient ContextGroup ctxGroup;
    /**
     * Among the instance fields shown, requestDef and the inherited state are the only ones not
     * transient. The transient fields are lost on serialization and must be set up again.
     */
    private PBased requestDef;
    private transient boolean workspaceChanged = false;
    private transient ActionDispatcher actionDispatcher;
    private transient WorkspaceGlassPane wsGlassPane;
    /**
     * This holds the glass pane replaced by wsGlassPane while an adapter is being placed.
     */
    private transient Component glassPaneHolder;
    /**
     * This is set by PRESENTATION_ACTION (505) to the adapter type being placed.
     */
    private transient AdapterType selectAndPlaceAdapterType;
    private transient PBasedList links = null;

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
        if (event.getAction() <= -2000) {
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
            // A status of 2 aborts the switch but still falls through to the property pool reset
            // below. CLOSE_WINDOW and EXIT_CNP use the same value to cancel.
            int status = handleSwitchWorkspace();
            // 2 means the switch was aborted
            if (status != 2) {
                // This is read before any switch, so it is the ID of the workspace being left. It
                // is also compared with the target ID, so reselecting the current workspace while
                // its navigator is hidden restores the navigator instead of switching.
                String currentWorkspace = (String) navigator.getCurrentContext().getProperty("-1020");
                // Two argument shapes share this path. At -4000 or below, the object source is a
                // workspace ID String. Between -4000 and -2000 it is a PBased definition. For
                // example, -4500 takes the ID branch and -3000 the definition branch. A source of
                // the other type fails the cast.
                if (event.getAction() <= -4000) {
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
                case 200:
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

                    action = actionDispatcher.getAction(200);
                    if(action != null)
                        action.setEnabled(false);

                    // Disable History Config also
                    ActionAdapter historyAction = actionDispatcher.getAction(230);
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
                    action = actionDispatcher.getAction(200);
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

                 // This mirrors PROPERTIES with the roles of actions 230 and 200 swapped.
                 case 230:
                    // Processed synchronously. Its ok.

                    if (function.isTracing(classOf.Detail)) {
                        function.print("HISTORY_CONFIG action performed");
                    }

                    //set busy cursor for workspace application
                    UIFeedbackMgr.setForegroundBusy((Component)parentContainer.getComponent(),
                                                    true, false, false);

                    ActionAdapter ahist = actionDispatcher.getAction(230);
                    if(ahist != null)
                        ahist.setEnabled(false);

                    // Disable Properties also
                    ActionAdapter aprop = actionDispatcher.getAction(200);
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
                    ahist = actionDispatcher.getAction(230);
                    if(ahist != null)
                        ahist.setEnabled(true);

                    // Enable Properties also
                    aprop = actionDispatcher.getAction(200);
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

                case 296:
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

                case 310:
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

                case 360:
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

                case 365:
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

                case 0:
                    if (function.isTracing(classOf.Detail)) {
                        function.print("NEW_WINDOW action performed");
                    }
                    CNPClientMgr.openCNPWindow(this);
                    JR_Utility.gc();
                    break;

                case 120:
                    if (function.isTracing(classOf.Detail)) {
                        function.print("CLOSE_WINDOW action performed");
                    }
                    if (2 != handleSwitchWorkspace()) {
                        // The window is closed and ended only if it was detached. close() runs
                        // before end().
                        if (CNPClientMgr.detachCNPWindow(appContext)) {
                            ((WindowAdapter)parentContainer).close();
                            ((WindowAdapter)parentContainer).end();
                        }
                    }
                    break;

                case 125:
                    if (function.isTracing(classOf.Detail)) {
                        function.print("EXIT_CNP action performed");
                    }
                    if (2 != handleSwitchWorkspace()) {
                        CNPClientMgr.terminate(appContext);
                    }
                    break;

                case 126:
                    if (function.isTracing(classOf.Detail)) {
                        function.print("TRACE_OPTIONS action performed");
                    }
                    new TraceOptionsDialog(WindowAdapter.getFrame((Container)parentContainer.getComponent()), false).show();
                    break;

                case 128:
                    if (function.isTracing(classOf.Detail)) {
                        function.print("WORKSPACE_SWITCHING action performed");
                    }
                    new WorkspaceSwitchingDialog((Container)parentContainer.getComponent()).setVisible(true);
                    break;

                case 315:
                    if (function.isTracing(classOf.Detail)) {
                        function.print("REFRESH_MODEL action performed");
                    }
                    refreshModels(1);
                    break;


                case 116:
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

                case 117:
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

                case 26:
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

                case 25:

                    // Back/forward clicks that arrive too soon after the last switch are dropped
                    // before tracing, so they leave no trace line.
                    if (SwitchThrottler.SwitchTooSoon())
                        break;
                    if (function.isTracing(classOf.Detail)) {
                        function.print("BACKWARD action performed");
                    }
                    navigator.goBack();
                    break;

                case 51:
                    if (function.isTracing(classOf.Detail)) {
                        function.print("FORWARD_LIST action performed");
                    }
                    Component source2 = (Component)event.getActionEvent().getSource();
                    navigator.showForwardHistory(
                          (Component)event.getActionEvent().getSource(),
                          new Point(0 - source2.getParent().getSize().height, source2.getSize().height)
                    );
                    break;

                case 50:

                    if (SwitchThrottler.SwitchTooSoon())
                        break;
                    if (function.isTracing(classOf.Detail)) {
                        function.print("FORWARD action performed");
                    }
                    navigator.goForward();
                    break;

                case 105:
                    if (function.isTracing(classOf.Detail)) {
                        function.print("SAVE_WORKSPACE action performed");
                    }

                    // Outside the first admin-mode check, checkReadOnlyWorkspaceSave must return 0
                    // or the save is skipped. That early break also skips updateMenu.
                    if(isIBMAdminMode()==false) {
                        int status=checkReadOnlyWorkspaceSave();
                        if(status!=0) // the current workspace may not be saved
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

                case 110:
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

                case 113:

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

                case 114:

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

                case 305:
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

                case 240:
                    if (function.isTracing(classOf.Detail)) {
                        function.print("WORKFLOW_EDITOR action performed");
                    }

                    WorkflowEditorDialog workflowEditorDlg =
                                  new WorkflowEditorDialog(
                                  WindowAdapter.getFrame((Container)parentContainer.getComponent()),null, null, this);

                    break;

                case 250:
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

                case 260:
                    if (function.isTracing(classOf.Detail)) {
                         function.print("ADMINISTER_USERS action performed");
                    }

                    UserAdministrationDialog.make(WindowAdapter.getFrame((Container)parentContainer.getComponent()));

                    break;

                case 620:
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

                case 270:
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

                case 285:
                    if (function.isTracing(classOf.Detail)) {
                        function.print("MSL_EDITOR action performed");
                    }
                    //launch the MSL editor
                    ManagedSystemListDialog mSLEDialog =

                    ManagedSystemListDialog.make((Container)parentContainer.getComponent(), this);
                    mSLEDialog.init();
                    mSLEDialog.run();

                    break;

                case 52:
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
                case 440:
                    if (function.isTracing(classOf.Detail)) {
                        function.print("HELP_ABOUT_CNP action performed");
                    }
                    CNPClientMgr.showSplash(0);
                    break;

                case 402:
                    if (function.isTracing(classOf.Detail)) {
                        function.print("HELP_WELCOME action performed");
                    }
                    HelpManager.loadTopic("kfw.menu.welcome", null);
                    break;

                case 401:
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

                case 400:
                    if (function.isTracing(classOf.Detail)) {
                        function.print("HELP_INDEX action performed");
                    }
                    HelpManager.loadTopic("kfw.menu.index", null);
                    break;

                case 403:
                    if (function.isTracing(classOf.Detail)) {
                        function.print("HELP_PROBLEM_DETERMINATION action performed");
                    }
                    HelpManager.loadTopic("kfw.menu.problemdetermination", null);
                    break;

                case 410:
                    if (function.isTracing(classOf.Detail)) {
                        function.print("HELP_PRODUCT_TOUR action performed");
                    }
                    HelpManager.loadTopic("kfw.menu.tour", null);
                    break;

                case 411:
                    if (function.isTracing(classOf.Detail)) {
                        function.print("HELP_FAQ action performed");
                    }
                    HelpManager.loadTopic("kfw.menu.faq", null);
                    break;

                case 420:
                    if (function.isTracing(classOf.Detail)) {
                        function.print("HELP_CNP_USERS action performed");
                    }
                    HelpManager.loadTopic("kfw.menu.cnpusers", null);
                    break;

                case 421:
                    if (function.isTracing(classOf.Detail)) {
                        function.print("HELP_DM_USERS action performed");
                    }
                    HelpManager.loadTopic("kfw.menu.dmusers", null);
                    break;

                case 430:
                    if (function.isTracing(classOf.Detail)) {
                        function.print("HELP_ONLINE_SUPPORT action performed");
                    }
                    HelpManager.loadTopic("kfw.menu.support", null);
                    break;

                case 431:
                    if (function.isTracing(classOf.Detail)) {
                        function.print("HELP_IBM_INFO_CENTER action performed");
                    }
                    HelpManager.loadTopic("kfw.menu.infocenter", null);
                    break;

                case 432:
                    if (function.isTracing(classOf.Detail)) {
                        function.print("HELP_CONTACTING_IBM_SW_SUPPORT action performed");
                    }
                    HelpManager.loadTopic("kfw.menu.contactingsupport", null);
                    break;

                case 433:
                    if (function.isTracing(classOf.Detail)) {
                        function.print("HELP_TROUBLESHOOTING action performed");
                    }
                    HelpManager.loadTopic("kfw.menu.troubleshooting", null);
                    break;

                case 435:
                    if (function.isTracing(classOf.Detail)) {
                        function.print("HELP_OBTAINING_FIXES action performed");
                    }
                    HelpManager.loadTopic("kfw.menu.obtaining_fixes", null);
                    break;

                case 452:
                    if (function.isTracing(classOf.Detail)) {
                        function.print("HELP_ITM_WIKI action performed");
                    }
                    HelpManager.loadTopic("kfw.menu.itm_wiki", null);
                    break;

                case 453:
                    if (function.isTracing(classOf.Detail)) {
                        function.print("HELP_INTEGRATED_SERVICE_MANAGEMENT_LIBRARY action performed");
                    }
                    HelpManager.loadTopic("kfw.menu.integrated_service_management_library", null);
                    break;

                case 454:
                    if (function.isTracing(classOf.Detail)) {
                        function.print("HELP_TIVOLI_SUPPORT_PORTAL action performed");
                    }
                    HelpManager.loadTopic("kfw.menu.tivoli_support_portal", null);
                    break;

                case 456:
                    if (function.isTracing(classOf.Detail)) {
                        function.print("HELP_TIVOLI_SOFTWARE_TRAINING_AND_CERTIFICATIONS action performed");
                    }
                    HelpManager.loadTopic("kfw.menu.tivoli_software_training_and_certifications", null);
                    break;

                case 457:
                    if (function.isTracing(classOf.Detail)) {
                        function.print("HELP_IBM_SUPPORT_ASSISTANT action performed");
                    }
                    HelpManager.loadTopic("kfw.menu.ibm_support_assistant", null);
                    break;

                case 458:
                    if (function.isTracing(classOf.Detail)) {
                        function.print("HELP_FIX_CENTRAL action performed");
                    }
                    HelpManager.loadTopic("kfw.menu.fix_central", null);
                    break;

                case 459:
                    if (function.isTracing(classOf.Detail)) {
                        function.print("TIVOLI_MONITORING_INFORMATION_CENTER action performed");
                    }
                    HelpManager.loadTopic("kfw.menu.tivoli_monitoring_information_center", null);
                    break;

                case 460:
                    if (function.isTracing(classOf.Detail)) {
                        function.print("PURESCALE_MONITORING_INFORMATION_CENTER action performed");
                    }
                    HelpManager.loadTopic("kfw.menu.purescale_monitoring_information_center", null);
                    break;

                case 505:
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

                case 370:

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

                case 375:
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

                case 335:
                    if (function.isTracing(classOf.Detail)) {
                        function.print("PAUSE_RESUME_AUTO_REFRESH action performed");
                    }
                    // Pause or resume Auto Refresh
                    ActionAdapter rrefreshAction = actionDispatcher.getAction(335);
                    if (rrefreshAction != null) {
                        // Resume if the action currently shows the resume resources
                        if (rrefreshAction.getResourceGroup() == (actionDispatcher.getAction(345)).getResourceGroup()) {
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
                case 30:
                case 60:
                case 300:
                case 900:
                case 3600:
                case 325:
                    if (function.isTracing(classOf.Detail)) {
                        function.print("SECSnnn or ON_DEMAND action performed");
                    }
                    long action_amt = event.getAction();
                    // 325 stops auto refresh; the others give the interval
                    if (action_amt == 325L) {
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

                case 355:
                    if (function.isTracing(classOf.Detail)) {
                        function.print("STOP_REQUEST action performed");
                    }
                    // Pending requests can be cancelled only when a context group exists. Without
                    // one, nothing happens.
                    if (ctxGroup != null) {
                        ctxGroup.cancelAllRequests();
                    }
                    break;

                case 380:
                    if (function.isTracing(classOf.Detail)) {
                        function.print("HOME_WORKSPACE action performed");
                    }
                    wkplace.openHomeWorkspace(navigator);
                    break;

                // Apart from tracing, this action does nothing here.
                case 350:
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

}
