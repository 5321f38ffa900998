package candle.fw.pres;
import candle.fw.model.FactoryBased;
import candle.fw.model.MutablePBased;
import candle.fw.model.OperationObserver;
import candle.fw.model.PBased;
import candle.fw.model.PBasedList;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PBasedSequence;
import candle.fw.model.PBasedTree;
import candle.fw.model.PropertyElement;
import candle.fw.model.PropertySet;
import candle.fw.model.RequestException;
import candle.fw.model.RequestFactory;
import candle.fw.model.SerializablePropertySet;
import candle.fw.model.User;
import candle.fw.model.UserManager;
import candle.fw.pres.adapters.SplitterAdapter;
import candle.fw.pres.adapters.WorkspaceFrame;
import candle.fw.pres.dialogs.WorkspaceSaveDialog;
import candle.fw.resources.KfwBundle;
import candle.fw.util.AppContextBindable;
import candle.fw.util.FailedOperationException;
import candle.fw.util.NamedAttributeHelper;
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
import candle.kjr.util.Affinity;
import candle.kjr.util.AffinityException;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Sequence;
import java.awt.Component;
import java.awt.Container;
import java.util.Date;
import java.util.Enumeration;
import java.util.ResourceBundle;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

public class Workspace extends PBasedModel
    implements FactoryBased, WorkspaceLayoutNotifier, ActionAdapterListener,
               PBasedModel.Listener, Timed, WorkplacePeer,
               LinkSourcePeer, ObjectContainer, AppContextBindable {

  private static Bundle bundle;
  static Unit unit;
  private static ResourceBundle msgBundle;
  private static ImageIcon navigatorIcon;
  static int MaximumWorkspaceSizeKB = 16;

  private PBased requestDef;


  private transient ActionDispatcher actionDispatcher;
  private transient Navigator navigator;
  private transient MenuDefinition navigatorMenuDef;
  private transient ContextGroup ctxGroup;

  private transient PresentationAdapter parentContainer;
  private transient AdapterLayoutMgr layoutMgr;
  private transient PBasedList links = null;
  private transient boolean deletedWS = false;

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

      navigatorMenuDef.addSelectableAction(-4000 - offset);
      ActionAdapter viewAction = new ActionAdapter(actionDispatcher, -4000 - offset, actionGroup);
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
    graphPB = (PBasedTree) layoutMgr.saveGraph();
    if (graphPB != null) {
      putProperty("-4001", graphPB); /*Add graph pbased to workspace WORKSPACE */

      if (functionEntry.isTracing(classOf.State)) {
        Enumeration rootElements = ((PBasedTree) graphPB).rootNodes();
        if (rootElements != null) {
          while (rootElements.hasMoreElements()) {
            layoutMgr.dumpGraph((PBasedTree) graphPB, (PBased) rootElements.nextElement());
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

}
