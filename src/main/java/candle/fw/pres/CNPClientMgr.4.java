package candle.fw.pres;
import candle.fw.model.ModelSelectListener;
import candle.fw.model.ObjectCloneHelper;
import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PropertyContextPool;
import candle.fw.model.SystemStateMgr;
import candle.fw.model.UserManager;
import candle.fw.pres.adapters.FrameAdapter;
import candle.fw.pres.adapters.WorkspaceFrame;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.fw.util.CNPAppContext;
import candle.fw.util.CNPAppContextMgr;
import candle.fw.util.CNPGlobalAppContext;
import candle.kjr.JR_Utility;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Container;
import java.awt.Frame;
import java.util.Date;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.TimerTask;
import javax.swing.JApplet;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * State is held in static fields. browserClient selects between the browser applet lifecycle and
 * the desktop client, and most entry points act for only one of them.
 */
public class CNPClientMgr implements ModelSelectListener, KfwIds {
  static Unit                 unit;
  static Unit                 unit6;
  static Unit                 unit7;
  private static CNPClientMgr cnpClientMgr;
  private static Workplace    workplace;
  private static boolean      browserClient;
  private static Splash       splash;

  /**
   * Starts a CNP Window from a CNPAppContext.
   * 
   * @param context
   *          a CNPAppContext object
   */
  public static void startApplet(CNPAppContext context) {
    Function f = unit.entry(entryOf.Public, "startApplet()");

    if (context == null) {
      if (f.isTracing(classOf.Error))
        f.print("Unbound TEP Applet starting");

      f.exit();
      return;
    }

    if (f.isTracing(classOf.Detail))
      f.print("TEP Applet " + context.getAppletID() + " starting");

    if (browserClient) {
      CMWApplet applet = (CMWApplet) context.getApplet();

      if (applet == null) {
        if (f.isTracing(classOf.Error))
          f.print("***** APPLET NULL AT INITIALIZATION *****");
      } else {
        // if this is a refresh, the context contains references to the old objects
        if (!applet.isFirstStart()) {
          // refresh runs before setWindow so that the applet takes the window reference from the
          // refreshed context, not the stale one.
          context.refresh();
          applet.setWindow(context.getWindow());
        }

        // The grey reset panel and the busy state mark the applet until switchContentPane installs
        // the frame adapter's content pane.
        applet.setBackground(new Color(195, 195, 195));
        applet.resetPanel.setVisible(true);
        applet.setContentPane(applet.resetPanel);
        UIFeedbackMgr.setCNPWindowBusy("CNPClientMgr.startApplet", context, true);

        applet.setVisible(true);
        applet.invalidate();
        applet.validate();
        applet.repaint();
      }

      // if no user is logged on, skip
      if (UserManager.getCurrentUser() == null) {
        // The reset panel and busy state set above stay in place, but no window or workspace is
        // opened.
        if (f.isTracing(classOf.Detail))
          f.print("TEP Applet " + context.getAppletID() + " skipping");
      }

      // open a new TEP Window or navigate to a new page in an existing window
      else {
        if (context.isNewWindowInProgress()) {
          if (f.isTracing(classOf.Detail))
            f.print("TEP Applet " + context.getAppletID() + " opening new TEP Window "
                + context.getWindowName());

          openCNPWindowOnEventDispatchThread(context);
          // The flag is cleared once the open is requested, so a later start of this context takes
          // the workspace path instead.
          context.setNewWindowInProgress(false);
        }
        else {
          if (context.isRebindInProgress()) {
            if (f.isTracing(classOf.Detail))
              f.print("TEP Applet " + context.getAppletID() + " rebinding");

            context.updateObjects();
            // Rebinding is done once per request, and the flag is cleared right after
            // updateObjects.
            context.setRebindInProgress(false);
          }
          else {
            if (f.isTracing(classOf.Detail))
              f.print("TEP Applet " + context.getAppletID() + " not rebinding");
          }

          openCNPWorkspaceOnEventDispatchThread(context);
        }
      }
    }

    // non-browser start
    else {
      if (f.isTracing(classOf.Detail))
        f.print("Desktop Client. No action");
    }

    f.exit();
  }

  /**
   * Stops a CNP Window from a CNPAppContext.
   * 
   * @param context
   *          a CNPAppContext object
   */
  public static void stopApplet(CNPAppContext context) {
    Function f = unit.entry(entryOf.Public, "stopApplet()");

    if (context == null) {
      if (f.isTracing(classOf.Detail))
        f.print("Unbound TEP Applet stopping");
    } else {
      if (f.isTracing(classOf.Detail))
        f.print("TEP Applet " + context.getAppletID() + " stopping");

      if (CNPAppContextMgr.isLegacyLifecycleEnabled()) {
        // legacy lifecycle: fall back to the KJR app context
        context.setSafeAppContext(false);
        CNPAppContextMgr.setKjrAppContext();
      }
    }
    f.exit();
  }

  /**
   * Destroys an applet from a CNPAppContext.
   * 
   * @param appCtx
   *          A CNPAppContext.
   */
  public static void destroyApplet(final CNPAppContext appCtx) {
    Function f = unit.entry(entryOf.Public, "destroyApplet()");

    if (appCtx == null) {
      if (f.isTracing(classOf.Detail))
        f.print("Unbound TEP Applet destroying");

      f.exit();
      return;
    }

    if (f.isTracing(classOf.Detail))
      f.print("TEP Applet " + appCtx.getAppletID() + " destroying");

    // see if timeout is enabled
    if (browserClient) {
      // Abandoned-window timeout in seconds. It is 300 unless cnp.window.timeout holds a non-empty
      // integer string, and 0 turns the feature off.
      int timeout = 300;

      String timeString = CNPGlobalAppContext.getProperty("cnp.window.timeout");

      if ((timeString != null) && (timeString.length() > 0))
        timeout = Integer.parseInt(timeString);

      if (f.isTracing(classOf.Detail)) {
        if (timeout == 0)
          f.print("TEP Window Timeout disabled");
        else
          f.print("TEP Window timeout: " + timeout + " seconds");
      }

      // enable abandoned window timeout feature if timeout is not zero
      if (timeout != 0) {
        TimerTask timer = new TimerTask() {
          public void run() {
            Function f = CNPClientMgr.unit7.entry(entryOf.Public, "run()");
            CNPClientMgr.abandonedAppContext(appCtx);
            f.exit();
          }
        };

        // The timer is armed before the context is detached below, and its task later hands this
        // same context to abandonedAppContext.
        appCtx.startAbandonedTimer(timeout, timer);
      }

      // Browser support is shut down whether or not the abandoned-window timer was armed.
      shutDownBrowserSupport();
    }

    // remove the CNPAppContext
    CNPAppContextMgr.detachCNPAppContext(appCtx);
    f.exit();
  }

  /**
   * Switches the applet content pane on the event dispatch thread.
   * 
   * @param appCtx
   *          a CNPAppContext object
   */
  public static void switchContentPane(CNPAppContext appCtx) {
    Function f = unit.entry(entryOf.Public, "switchContentPane()");

    // Desktop clients never switch content panes, so the call does nothing there.
    if (CNPGlobalAppContext.isBrowserClient()) {
      // Off the event dispatch thread the switch is queued with invokeLater, and this method
      // returns before it runs; exceptions from the helper are then only traced. On the dispatch
      // thread the helper runs inline, and its exceptions reach the caller.
      if (!SwingUtilities.isEventDispatchThread()) {
        // The anonymous Runnable can only capture a final local, so the parameter is copied into
        // one.
        final CNPAppContext appContext = appCtx;
        Runnable r = new Runnable() {
          public void run() {
            Function f = CNPClientMgr.unit6.entry(entryOf.Public, "run()");

            if (f.isTracing(classOf.Detail))
              f.print("Entering CNPClientMgr.switchWindow.run for TEP Applet " + appContext.getAppletID());

            try {
              switchContentPaneHelper(appContext);
            } catch (Exception x) {
              // not much we can do for an exception - just note it.
              if (f.isTracing(classOf.Error))
                f.print("Exception caught in CNPClientMgr.switchWindow.run for TEP Applet " + appContext.getAppletID());
            }

            if (f.isTracing(classOf.Detail)) {
              f.print("Exiting CNPClientMgr.switchWindow.run for TEP Applet " + appContext.getAppletID());
            }
          }
        };
        try {
          SwingUtilities.invokeLater(r);
        }

        // catch any exception - not much we can do if we catch one
        catch (Exception t) {
          if (f.isTracing(classOf.Error))
            f.print("Exception caught: " + t.toString());
        }
      } else {
        switchContentPaneHelper(appCtx);
      }
    }

    f.exit();
  }

  /**
   * This performs the content pane switch if there is an existing FrameAdapter
   * 
   * @param context
   *          a CNPAppContext object
   */
  private static void switchContentPaneHelper(CNPAppContext context) {
    // switchContentPane runs this on the event dispatch thread. Nothing changes when the frame
    // adapter's pane is already installed.
    Function f = unit.entry(entryOf.Public, "switchContentPaneHelper()");

    // get the FrameAdapter from the CNPAppContext
    FrameAdapter frameAdapter = getFrameAdapter(context);

    if (frameAdapter == null) {
      if (f.isTracing(classOf.Error))
        f.print("FrameAdapter not found in CNPAppContext. Skipping ContentPane switch");
    } else {
      JApplet applet = (JApplet) context.getApplet();

      // By the time a queued switch runs, the applet may no longer be bound to the context, and
      // the switch is then skipped.
      if (applet == null) {
        if (f.isTracing(classOf.Error))
          f.print("TEP Applet detached from CNPAppContext. Skipping ContentPane switch");
      } else if (!frameAdapter.isSameContentPane(applet.getContentPane())) {
        // only switch if the current and new content panes differ

        // process any new menu bar
        if (f.isTracing(classOf.Detail))
          f.print("Setting ContentPane switch from FrameAdapter ContentPane. TEP Applet: "
              + context.getAppletID());

        frameAdapter.setMenuBar();

        JPanel contentPane = frameAdapter.getContentPane();

        // clear the validate root flag before moving the content pane
        if (frameAdapter.isValidateRoot()) {
          frameAdapter.setValidateRoot(false);
        }

        // set the content pane
        applet.setContentPane(contentPane);

        // set up the facility of busy cursors across CNP windows
        applet.setGlassPane(getFrameAdapter(context).getGlassPane());

        // on the first pane switch, resize the applet to its preferred size
        if (context.incrementPaneSwitchCount() == 1) {
          // A result of 1 marks the first switch for this context. Later switches keep the current
          // size and only revalidate and repaint the root pane.
          applet.resize(applet.getPreferredSize());
        } else {
          Container rootPane = applet.getRootPane();
          rootPane.setVisible(true);
          rootPane.invalidate();
          rootPane.validate();
          rootPane.repaint();
        }

        UIFeedbackMgr.setForegroundBusy(applet, true, false, false);

        if (f.isTracing(classOf.Detail))
          dumpParentChain(contentPane);
      }
    } // else valid FrameAdapter
    f.exit();
  }

  /**
   * This is called if the closing window has timed out or it is being destroyed by the workplace.
   * 
   * @param context
   *          CNPAppContext
   */
  public static void abandonedAppContext(CNPAppContext context) {
    Function f = unit.entry(entryOf.Public, "abandonedAppContext()");

    if (f.isTracing(classOf.Error))
      f.print("TEP Window for " + context.getWindowName() + " abandoned");

    // cancel the current timer
    context.cancelAbandonedTimer();

    // A true result is taken to mean the last window was destroyed. Only then is the whole
    // workplace shut down and every window sent to exit.html.
    if (CNPAppContextMgr.destroyCNPAppContext(context)) {
      if (cnpClientMgr != null) // last window destroyed: shut down the workplace
      {
        if (f.isTracing(classOf.Error))
          f.print("Last TEP Window destroyed. Exiting TEP Client");

        destroyCNPWorkplace("exit.html");
      }
    }

    f.exit();
  }

  /**
   * Initializes the CNP workplace from a CNPAppContext.
   * 
   * @param context
   *          a CNPAppContext object
   */
  public static boolean initCNPWorkplace(CNPAppContext context) {
    Function f = unit.entry(entryOf.Public, "initCNPWorkplace(CNPAppContext)");

    if (browserClient) {
      // extract and save parms
      CNPGlobalAppContext.setBrowserParameters(context);

      // create system identification message
      String kfwTitle1 = KfwBundle.getBundle().getString("KFW011");
      StringBuffer kfwTitle2 = new StringBuffer(kfwTitle1);
      StringBuffer browserLine = new StringBuffer();

      kfwTitle2.append(" Browser Client Applet  ");
      kfwTitle2.append("Version: ");
      kfwTitle2.append(System.getProperty("client.version"));
      kfwTitle2.append(" Build: ");
      kfwTitle2.append(System.getProperty("client.build"));

      browserLine.append("Browser: ");
      browserLine.append(CNPGlobalAppContext.getBrowserType());
      browserLine.append(" ");
      browserLine.append(CNPGlobalAppContext.getBrowserVersion());

      // print system identification message
      f.print("**********************************************************************");
      f.print("Start Time:  " + new Date().toString());
      f.print(kfwTitle2.toString());
      f.print(browserLine.toString());
      f.print("**********************************************************************");

    }

    
    // present splash if commanded by key
    Boolean bPresent = (Boolean)UIManager.get("TEP:Splash.show");
    // The splash is shown unless the UIManager defaults hold Boolean.FALSE under TEP:Splash.show.
    if(bPresent==null)
    {
    	// default is to show
    	bPresent = Boolean.TRUE;
    }
    showSplash(bPresent.booleanValue()?5:-1);
    try
    {
      // With the splash shown, a 1000 ms pause lets it paint before initialization starts; with it
      // hidden there is no pause. An interrupted sleep is ignored.
      Thread.sleep(bPresent.booleanValue()?1000:0); // give the splash time to paint
    }
    catch(Exception ex)
    {
    }
    
    // set the busy cursor
    UIFeedbackMgr.setForegroundBusy(splash, true);

    // start the product initialization
    try {
      // Any exception from here through logon is traced with its stack and swallowed. The finally
      // block still resets the busy cursor, and the method returns true either way.
      workplace = new Workplace(context);

      // do any execution environment checks
      checkExecutionEnvironment();

      // don't initialize if shutdown in progress
      if (!SystemStateMgr.isShutdownInProgress()) {
        // do logon
        cnpClientMgr.logon(context, workplace);
      }
    }

    // catch all exceptions raised during initialization
    catch (Exception t) {
      if (f.isTracing(classOf.Error)) {
        f.print("EXCEPTION: Failed to successfully complete product initialization: " + t.toString());

        StackTraceElement[] stack = t.getStackTrace();

        for (int i = 0; ((stack != null) && (i < stack.length)); i++)
          f.print(stack[i].toString());

      }
    } finally {
      // reset the busy cursor
      SystemStateMgr.setForegroundBusy(false);
    }

    return f.exitFunction(true);
  }

  /**
   * Destroys the CNP workplace. Each browser window is sent to the exit page and the client manager is cleaned up.
   */
  public static boolean destroyCNPWorkplace(String url) {
    Function f = unit.entry(entryOf.Public, "destroyCNPWorkplace()");

    // set global shutdown in progress
    SystemStateMgr.setShutdownInProgress(true);

    // set global currentUser null to stop all further timer threads
    UserManager.setCurrentUser(null);

    // Shutdown is flagged and the current user cleared before this loop, so a startApplet arriving
    // now finds no logged-on user and opens nothing.
    if (browserClient) {
      try {
        Enumeration enum1 = CNPAppContextMgr.getAppContexts();

        // for each CNPAppContext, navigate to exit page
        while (enum1.hasMoreElements()) {
          CNPAppContext context = (CNPAppContext) enum1.nextElement();
          Applet targetApplet = context.getApplet();

          // Contexts whose applet is gone are skipped entirely: no cookie removal, no termination
          // and no exit page.
          if (targetApplet != null) {
            // delete the browser cookies
            if (context.getWindow() != null) {
              // delete the LTPA token cookies
              if (getBrowserCookie(context, "LtpaToken") != null)
                deleteBrowserCookie(context, "LtpaToken");

              if (getBrowserCookie(context, "LtpaToken2") != null)
                deleteBrowserCookie(context, "LtpaToken2");

              // now check for Basic Authentication and password caching
              String auth = getBrowserCookie(context, "Authorization");

              // if Basic Authorization credentials found, then delete them
              if (auth != null)
                if (auth.startsWith("Basic"))
                  deleteBrowserCookie(context, "BasicAuthentication");

              // UniqueXmsValue is deleted through the three-argument overload, unlike the other
              // cookies.
              String xmsCookie = getBrowserCookie(context, "UniqueXmsValue");

              if (xmsCookie != null) {
                deleteBrowserCookie(context, "UniqueXmsValue", false);
              }

              // clear the window name
              String dead_name = "CNP_UNNAMED";

              CNPAppContextMgr.setCNPWindowName(targetApplet, dead_name);
            }

            ((CMWApplet) targetApplet).setWindowTerminated();
            context.setWindowTerminated();

            // go to the exit page
            if ((url != null) && (url.length() != 0)) {
              // The window is checked again here because the termination above happens with or
              // without one. The exit page is shown only when both the url and the window are
              // present.
              if (context.getWindow() != null) {
                showDocument(context, url, false);
              }
            } else {
              if (f.isTracing(classOf.Detail))
                f.print("Exit page for TEP Applet " + context.getAppletID() + " is null or empty string");
            }
          }
        }
      }

      // catch all exceptions - just report on them
      catch (Exception t) {
        // One failing context ends the loop, so later contexts are neither terminated nor sent to
        // the exit page; the cleanup below still runs.
        if (f.isTracing(classOf.Error))
          f.print("EXCEPTION: Failed to successfully show TEP Applet Terminate Page: " + t.toString());
      }

      if (cnpClientMgr != null)
        cnpClientMgr.cleanup();
    }

    // not a browser client, just clean up
    else {
      cnpClientMgr.cleanup();
    }

    return f.exitFunction(true);
  }

  /**
   * Validates the CNP workplace environment
   * 
   * @return boolean, true=success, false=fail
   */
  protected static boolean validateEnvironment() {
    Function f = unit.entry(entryOf.Public, "validateEnvironment()");

    boolean looksGood = true;

    // the TEPS host must be set as a system property
    String url = System.getProperty("cnp.http.url.host");

    // An unset or empty cnp.http.url.host shows a modal error dialog, which blocks until
    // dismissed, and then yields false.
    if ((url == null) || (url.length() == 0)) {
      String titleText = KfwBundle.getBundle().getString("KFWa0001");
      String msgText = ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle").getString("NO_TEPS_HOST_SYS_PROP");

      Frame frame = new Frame(JR_Utility.getGraphicsConfigurationForCurrentMousePosition());

      JOptionPane.showMessageDialog(frame, msgText, titleText, JOptionPane.ERROR_MESSAGE);
      f.print("ERROR - TEPS hostname system property not set");

      looksGood = false;
    }

    return f.exitFunction(looksGood);
  }

  // runs the browser plugin check unless a shutdown is in progress
  private static void checkExecutionEnvironment() {
    Function f = unit.entry(entryOf.Public, "checkExecutionEnvironment()");

    // do the Browser Applet specific checks
    if (!SystemStateMgr.isShutdownInProgress()) {
      if (CNPGlobalAppContext.isBrowserClient()) {
        doPluginCheck();
      }
    }

    f.exit();
  }

  /**
   * Opens a new workspace and navigator on the same context as a given workspace
   * 
   * @param workspace
   *          a workspace that is part of the same context
   */
  public static void openCNPWindow(Workspace workspace) {
    Function f = unit.entry(entryOf.Public, "openCNPWindow(Workspace)");

    // only open a new window if running desktop client
    if (!browserClient) {
      CNPAppContext appContext = CMWApplet.makeCMWApplet().getAppContext();
      Workspace newWorkspace = new Workspace(appContext);

      // open workspace frame
      newWorkspace.openWorkspaceFrameCascaded((WorkspaceFrame) workspace.getParentContainer());

      // create and link new navigator
      Navigator newNavigator = new Navigator(workspace.getNavigator(), appContext);
      newWorkspace.setNavigator(newNavigator);
      newNavigator.setCurrentWorkspace(newWorkspace);

      newWorkspace.render(0);
      // clone the pool from parent and assign to new Workspace and Navigator
      PropertyContextPool newPool = (PropertyContextPool) ObjectCloneHelper.cloneShallow(workspace.getPropertyPool());

      newWorkspace.setPropertyPool(newPool);
      newNavigator.setPropertyPool(newPool);

      // select the same model as the current workspace
      newNavigator.selectWorkspace("", workspace.getNavigator().getSelectedModel(), workspace.getRequestDef(), false, false);
      newNavigator.syncHistoryActions();
    }
    f.exit();
  }

  /**
   * Opens a new workspace and navigator on the same context as a given workspace
   * 
   * @param workspace
   *          a workspace that is part of the same context
   * @param requestDef
   *          the PBased request definition to select
   * @param model
   *          the model to select
   * @param cloneProperty
   *          the property pool for the workspace and navigator
   * @param setCurrent
   *          reuse an open window that shows the same model and bookmark
   * @param navigatorID
   *          the navigator to switch to, or null to select the workspace
   */
  public static void openCNPWindow(Workspace workspace, PBased requestDef, PBasedModel model, PropertyContextPool cloneProperty, boolean setCurrent,
      String navigatorID) {
    Function f = unit.entry(entryOf.Public, "openCNPWindow(Workspace,PBased,PBasedModel,PropertyContextPool,boolean,String)");

    // only open a new window if running desktop client
    if (!browserClient) {
      WorkspaceFrame wf = null;
      Workspace newWorkspace = null;
      Navigator newNavigator = null;

      if (setCurrent) {
        // lets first explore other open windows to see if one is available to reuse
        Enumeration enum1 = WorkspaceFrame.getWorkspaceFrames();

        while (enum1.hasMoreElements()) {
          WorkspaceFrame workFrame = (WorkspaceFrame) enum1.nextElement();

          // get workspace from frame
          Workspace someWorkspace = workFrame.getWorkspace();

          if (someWorkspace != null) {
            // get navigator from workspace
            Navigator someNavigator = someWorkspace.getNavigator();

            // if we can't get a navigator then ignore workspace
            if (someNavigator != null) {
              // compare existing navigators
              PBasedModel selectedModel = someNavigator.getSelectedModel();

              // we have a match, use existing workspace
              if (model.equals(selectedModel)) {
                // compare bookmark ids
                String existingBookmarkId = (String)someNavigator .getCurrentWorkspaceDef().getProperty("-1020", "");
                Object newBookmarkId = requestDef.getProperty("-1020", "");
                // Both ids come from property -1020 with a default of "", so two workspaces that
                // both lack it match on the model alone. For example, an unset id on each side
                // gives "" equals "", which is true.
                if (existingBookmarkId.equals(newBookmarkId)) {
                  // The first match in getWorkspaceFrames order wins. A reused workspace keeps its
                  // navigator, but its pool is replaced by cloneProperty below.
                  wf = workFrame;
                  newNavigator = someNavigator;
                  newWorkspace = someWorkspace;
                  wf.toFront();//Bring selected workspace frame up to the front
                  break;
                }
              }
            }
          }
        }
      }

      // didn't find a workspace in the existing set. Open a new window
      if (wf == null) {
        // When no reusable frame is found, a new frame is cascaded off the given workspace's
        // frame. That workspace's parent container must be a WorkspaceFrame, or the cast fails.
        CNPAppContext appContext = CMWApplet.makeCMWApplet().getAppContext();

        // create a new workspace
        newWorkspace = new Workspace(appContext);

        // open new workspace frame on top of the previous workspace frame
        newWorkspace.openWorkspaceFrameCascaded((WorkspaceFrame) workspace.getParentContainer()); // use existing workspace frame as parent anchor

        // create and link new navigator
        newNavigator = new Navigator(workspace.getNavigator(), appContext);
        newWorkspace.setNavigator(newNavigator);
        newNavigator.setCurrentWorkspace(newWorkspace);
      }

      // assign the given pool to the Workspace and Navigator
      newWorkspace.setPropertyPool(cloneProperty);
      newNavigator.setPropertyPool(cloneProperty);

      // select the workspace or switch the navigator
      if (navigatorID == null) {
        newNavigator.selectWorkspace("", model, requestDef, false, false);
      } else {
        // On this branch model and requestDef serve only the reuse match above; the navigator
        // switch does not receive them.
        newNavigator.switchNavigator(navigatorID, true);
      }
    }

    f.exit();
  }

  /**
   * Open a CNP Window from a context
   * 
   * @param context
   *          - context
   * @param cnpOpenerName
   *          - name of the opening CNP Window
   */
  public static void openCNPWindow(CNPAppContext context, String cnpOpenerName) {
    Function f = unit.entry(entryOf.Public, "openCNPWindow(CNPAppContext,String)");

    // open the window if browser client
    if (browserClient) {
      context.getAppletID();
      String cnpWindowName = context.getWindowName();

      // With no opener name, or an opener whose context or workspace cannot be found, the event is
      // traced and no window is opened.
      if (cnpOpenerName == null) {
        if (f.isTracing(classOf.Error))
          f.print("Opener window for TEP Window " + cnpWindowName + " not found. New window not opened");
      } else {
        // get the opener's CNPAppContext from the window name
        CNPAppContext parentContext = CNPAppContextMgr.findAppContext(cnpOpenerName);

        if (parentContext == null) {
          if (f.isTracing(classOf.Error))
            f.print("Opener CNPAppContext for TEP Window " + cnpWindowName + " not found. New window not opened");
        } else {
          // set the parent Context in the context
          context.setParentAppContext(parentContext);

          // get the parentContext's current workspace
          Workspace parentWorkspace = getWorkspace(parentContext);

          // The parent context is already set on this context even when the opener has no
          // workspace and no window is opened.
          if (parentWorkspace == null) {
            if (f.isTracing(classOf.Error))
              f.print("Opener Workspace for TEP Window " + cnpWindowName + " not found. New window not opened");
          } else {
            // create the new Workspace
            Workspace newWorkspace = new Workspace(context);

            // open the workspace frame
            newWorkspace.openWorkspaceFrame();

            // create a new navigator and link to the parent
            Navigator newNavigator = new Navigator(parentWorkspace.getNavigator(), context);

            // tie new navigator to workspace
            newWorkspace.setNavigator(newNavigator);
            newNavigator.setCurrentWorkspace(newWorkspace);

            // clone the pool from parent and assign to new Workspace and Navigator
            PropertyContextPool cloneProperty = (PropertyContextPool) ObjectCloneHelper.cloneShallow(parentWorkspace.getPropertyPool());

            newWorkspace.setPropertyPool(cloneProperty);
            newNavigator.setPropertyPool(cloneProperty);

            // synch new navigator with parent by adding its state to the history
            newNavigator.syncHistoryActions();

            // force reuse of the same Bookmark Id for page refreshes
            newNavigator.setReuseBookmarkId(true);
          }
        }
      }
    }

    f.exit();

  }

}
