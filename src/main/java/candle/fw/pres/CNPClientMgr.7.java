package candle.fw.pres;

import candle.fw.model.ModelSelectListener;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedRequest;
import candle.fw.model.RequestFactory;
import candle.fw.model.SystemStateMgr;
import candle.fw.pres.adapters.FrameAdapter;
import candle.fw.resources.KfwIds;
import candle.fw.util.AppContextBindable;
import candle.fw.util.CNPAppContext;
import candle.fw.util.CNPAppContextMgr;
import candle.fw.util.CNPGlobalAppContext;
import candle.fw.util.FailedOperationException;
import candle.kjr.resource.BundleManager;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Utility;

import java.applet.Applet;
import java.net.URL;
import java.util.Enumeration;

import netscape.javascript.JSObject;

/**
 * This class holds client-wide static state for workspace switching, document display and resource
 * base URLs. The switch state is guarded by wsSwitchLock.
 */
public class CNPClientMgr implements ModelSelectListener, KfwIds {

    static Unit unit;

    private static boolean browserClient;

    private static boolean serverReconnectInProgress;

    /**
     * The value comes from a getBrowserCookie function in the hosting page's JavaScript. When
     * there is no window, or the call throws, null is returned.
     */
    public static String getBrowserCookie (CNPAppContext appCtx, String cookieName) {
        String cookieValue = null;
        Function func = unit.entry (entryOf.Public, "getBrowserCookie (CNPAppContext, String)");
        try {
            // get a handle on the JavaScript "window" in order to obtain the
            // cookie value
            JSObject win = CNPAppContextMgr.getJavaScriptWindow (appCtx.getApplet ());
            if (win != null) {
                if (func.isTracing (classOf.Detail)) {
                    func.print ("Getting cookie " + cookieName + " .");
                }
                String[] fnArgs = { cookieName };
                cookieValue = (String)win.call ("getBrowserCookie", fnArgs);
                win = null;
            }
        } catch (Exception e) {
            if (func.isTracing (classOf.Error)) {
                func.print ("Exception when retrieving " + cookieName + " cookie. Exception: " + e.toString ());
            }

        }
        return (String)func.exitFunction (cookieValue);
    }

    /**
     * The property overrides the default only when it is non-null and non-empty. It is trimmed
     * before use.
     */
    public static String getLTPACookieDomain () {
        String ltpaDomain = null;
        Function func = unit.entry (entryOf.Public, "getLTPACookieDomain()");
        ltpaDomain = "vendor.example"; // default value
        String ltpaDomainProp = CNPGlobalAppContext.getProperty ("cnp.cookie.domain");
        if (ltpaDomainProp != null && ltpaDomainProp.length () > 0) {
            ltpaDomain = ltpaDomainProp.trim ();
        }
        return (String)func.exitFunction (ltpaDomain);
    }

    /**
     * Will handle the setting of a WorkspaceSwitch "InProgress". Guards against entry when a server state other
     * than "Available" exists.
     * 
     * @param appCtx - AppletContext of the related Applet.
     * @param isInProgress - New state of WorkspaceSwitchInProgress.
     */
    public static boolean setWorkspaceSwitchInProgress (CNPAppContext appCtx, boolean isInProgress) {

        Function func = unit.entry (entryOf.Public, "setWorkspaceSwitchInProgress");

        // Establish a new value for the workspace system state
        SystemStateMgr.setWorkspaceSwitchInProgress (isInProgress, appCtx.getWindowName());

        boolean serverAvailable = true;

        // The availability check, vote setup, context flag and failsafe reference all change under
        // one lock. Concurrent enter and leave requests are applied one after the other.
        synchronized (wsSwitchLock) {
            int appletID = 0;
            if (appCtx != null) {
                appletID = appCtx.getAppletID ();
            }

            if (isInProgress) {
                // Guard against entry when a server state other than "Available" exists
                serverAvailable = SystemStateMgr.isServerAvailable ();
                if (!serverAvailable) {
                    if (func.isTracing (classOf.Error)) {
                        func.print ("WorkspaceSwitch denied due to ServerUnavailable condition");
                    }
                    UIFeedbackMgr.presentSystemAlert (SystemStateMgr.getServerState (),
                                                      SystemStateMgr.getServerStateProperties ());
                    return (boolean)func.exitFunction (false);
                }
            }

            if (func.isTracing (classOf.Detail)) {
                if (isInProgress) {
                    func.print ("Setting WorkspaceSwitch InProgress " + appletID);
                    if (CNPGlobalAppContext.systemOutEnabled) {
                        System.out.println ("Setting WorkspaceSwitch InProgress " + appletID);
                    }
                } else {
                    func.print ("Setting WorkspaceSwitch NotInProgress " + appletID);
                    if (CNPGlobalAppContext.systemOutEnabled) {
                        System.out.println ("Setting WorkspaceSwitch NotInProgress " + appletID);
                    }
                }
            }

            // get the window switch state before userTransition
            boolean oldState = false;
            if (appCtx != null) {
                oldState = appCtx.isContextSwitchInProgress ();
            }

            if (isInProgress) {
                // The busy indicator is set even when appCtx is null. The null case is only traced
                // after that.
                UIFeedbackMgr.setCNPWindowBusy ("SwitchWorkspace", appCtx, true);

                if (appCtx == null) {
                    if (func.isTracing (classOf.Error)) {
                        func.print ("Error: Input CNPAppContext is null");
                    }
                } else {

                    // If not already in process then set the group of voters
                    Workspace workspace = CNPClientMgr.getWorkspace (appCtx);
                    if (workspace == null) {
                        if (func.isTracing (classOf.Detail)) {
                            func.print ("Warning: Workspace not bound to CNPAppContext");
                        }
                    } else {
                        // Votes are set only for a fresh switch. A repeated in-progress request
                        // keeps the count of the switch already running.
                        if (!oldState) {
                            // be worst case and assume some action (filter) under current workspace
                            int expectedVotes = 2;

                            // an sgraph context in a switch of its own adds one more vote
                            Navigator nav = CNPClientMgr.getNavigator (appCtx);
                            if (nav != null) {
                                Context c = nav.getCurrentContext ();
                                if (c instanceof SGraphContext) {
                                    SGraphContext sgc = (SGraphContext)c;
                                    if (sgc.isContextSwitchInProgress ()) {
                                        expectedVotes += 1;
                                    }
                                }
                            }

                            workspace.setWorkspaceSwitchExpectedVotes (expectedVotes);
                        }
                    }

                    if (oldState) {
                        if (func.isTracing (classOf.Detail)) {
                            func.print ("WorkspaceSwitch already InProgress" + appCtx.getAppletID ());
                        }
                        if (CNPGlobalAppContext.systemOutEnabled) {
                            System.out.println ("WorkspaceSwitch already InProgress " + appCtx.getAppletID ());
                        }
                    } else {
                        // The context is marked in progress before the failsafe starts, because
                        // the failsafe reads the switch count from the context at that moment. The
                        // timer is started only here, so a repeated in-progress request starts no
                        // second timer.
                        appCtx.setContextSwitchInProgress (isInProgress);
                        startWorkspaceSwitchFailsafeThread(appCtx);
                    }
                }
            } else {
                // isInProgress == false
                if (wsSwitchFailsafeThread != null) {
                    // When the failsafe resets a hung switch, it calls this method with false on
                    // its own thread. In that case it is not interrupted. The reference is still
                    // cleared, so a later call will not touch the finished thread.
                    if (Thread.currentThread () != wsSwitchFailsafeThread) {
                        if (!wsSwitchFailsafeThread.isInterrupted ()) {
                            if (func.isTracing (classOf.Detail)) {
                                func.print ("Interrupting WSSwitchFailSafe thread");
                            }
                            // The interrupt ends the failsafe's sleep early, and the interrupted
                            // flag then makes it take no action. A switch that completes normally
                            // is therefore never reset by its own timer.
                            wsSwitchFailsafeThread.interrupt ();
                        } else {
                            if (func.isTracing (classOf.Detail)) {
                                func.print ("WSSwitchFailSafe thread already interrupted");
                            }
                        }
                    } else {
                        if (func.isTracing (classOf.Detail)) {
                            func.print ("Warning: WSSwitchFailSafe is resetting WorkspaceSwitchInProgress");
                        }
                    }
                    wsSwitchFailsafeThread = null;
                }
                UIFeedbackMgr.setCNPWindowBusy ("SwitchWorkspace", appCtx, false);

                if (appCtx == null) {

                    if (func.isTracing (classOf.Error)) {
                        func.print ("Error: Input CNPAppContext is null");
                    }

                } else {

                    // reset the expected vote count to be just 1
                    Workspace workspace = CNPClientMgr.getWorkspace (appCtx);
                    if (workspace == null) {
                        if (func.isTracing (classOf.Detail)) {
                            func.print ("Warning: Workspace not bound to CNPAppContext");
                        }
                    } else {
                        // The vote count goes back to 1 only when a switch was actually running.
                        // Resetting an idle context leaves its count unchanged.
                        if (oldState) {
                            workspace.setWorkspaceSwitchExpectedVotes (1);
                        }
                    }

                    if (!oldState) {
                        if (func.isTracing (classOf.Detail)) {
                            func.print ("WorkspaceSwitch already NotInProgress " + appCtx.getAppletID ());
                        }
                        if (CNPGlobalAppContext.systemOutEnabled) {
                            System.out.println ("WorkspaceSwitch already NotInProgress " + appCtx.getAppletID ());
                        }
                    } else {
                        appCtx.setContextSwitchInProgress (isInProgress);
                    }
                }
            }
        }

        return (boolean)func.exitFunction (serverAvailable);
    }

    private static Thread wsSwitchFailsafeThread;
    private static Object wsSwitchLock; // used to serialize access to wsSwitchInProgress & Failsafe

    private static int workspaceSwitchFailsafe;

    /**
     * Retrieves the Failsafe Interval value then waits that many seconds and verifies a workspace transition is still
     * in-progress.
     *
     * @param appCtx The CNPAppContext object related to the Applet who invoked this method.
     */
    public static void startWorkspaceSwitchFailsafeThread(final CNPAppContext appCtx) {
        Function func = unit.entry (entryOf.Public, "startWorkspaceSwitchFailsafeThread");

        if (func.isTracing (classOf.Detail)) {
            func.print ("WorkspaceSwitch Failsafe Interval: " + workspaceSwitchFailsafe + " sec.");
        }

        final Unit unitThread;
        final int wsSwitchID;
        unitThread = unit; // enable call to entry
        // appCtx must be non-null here. Its current switch count identifies the switch this timer
        // guards.
        wsSwitchID = appCtx.getContextSwitchCount (); // remember our current wsSwitchID
        wsSwitchFailsafeThread = new Thread () {

            // The run method works on copies of the context and switch id, so the outcome depends
            // only on the switch this timer was created for.
            public void run () {
                Function threadFunc = unitThread.entry (entryOf.Public,
                                                        "startWorkspaceSwitchFailsafeThread.run()");

                boolean interrupted = false;
                int localWsSwitchID = wsSwitchID;
                CNPAppContext localAppCtx = appCtx;

                // wait interval seconds
                try {
                    if (threadFunc.isTracing (classOf.Detail)) {
                        threadFunc.print ("Sleeping " + workspaceSwitchFailsafe + " seconds ");
                    }
                    Thread currentThread = Thread.currentThread ();
                    // The interval is held in seconds and sleep takes milliseconds. For example,
                    // 60 seconds becomes 60000 ms. Any exception during the sleep, including an
                    // interrupt, counts as cancellation.
                    currentThread.sleep ((workspaceSwitchFailsafe * 1000));
                } catch (Exception sle) {
                    interrupted = true;
                    if (threadFunc.isTracing (classOf.Detail)) {
                        threadFunc.print ("WorkspaceSwitchFailsafe interrupted. wsSwitchID: " + localWsSwitchID
                                + " No action");
                    }
                }

                if (interrupted == false) {
                    // verify that the same switch is still in progress - if so then reset
                    if (CNPClientMgr.isWorkspaceSwitchInProgress (appCtx)) {
                        int currentWsSwitchID = localAppCtx.getContextSwitchCount ();
                        // The switch count captured at start is compared with the current one, so
                        // a timer left over from an earlier switch cannot cancel a newer switch. A
                        // reset happens only when the same switch is still marked in progress
                        // after the full interval.
                        if (currentWsSwitchID == localWsSwitchID) {
                            // workspace switch was hung... so reset
                            if (threadFunc.isTracing (classOf.Detail)) {
                                threadFunc.print ("WorkspaceSwitch " + localWsSwitchID
                                        + " still in progress. Resetting");
                            }
                            CNPClientMgr.setWorkspaceSwitchInProgress (localAppCtx, false);

                        } else {
                            // workspace switch happened faster than wait interval
                            if (threadFunc.isTracing (classOf.Detail)) {
                                threadFunc.print ("WorkspaceSwitch current WSSwitchID" + currentWsSwitchID
                                                  + " not matched with initial: " + localWsSwitchID + " No action");
                            }
                        }
                    } else {
                        // success case. workspace switch already completed - or already cancelled due to
                        // server issue
                        if (threadFunc.isTracing (classOf.Detail)) {
                            threadFunc.print ("WorkspaceSwitch " + localWsSwitchID + " not in progress. No action");
                        }
                    }
                }

                threadFunc.exit ();
            }
        }; // thread reference
        wsSwitchFailsafeThread.start ();

        func.exit ();
    }

    /**
     * Will return the "InProgress" state of a WorkspaceSwitch.
     */
    public static boolean isWorkspaceSwitchInProgress (CNPAppContext appCtx) {

        Function func = unit.entry (entryOf.Public, "isWorkspaceSwitchInProgress");
        boolean localInProgress = false;

        // A null context falls back to the global check across all applets.
        if (appCtx == null) {
            localInProgress = isWorkspaceSwitchInProgress ();
        } else {
            localInProgress = appCtx.isContextSwitchInProgress ();
        }

        return (boolean)func.exitFunction (localInProgress);
    }

    /**
     * Will return the global "InProgress" state of a WorkspaceSwitch, that is whether a switch is in progress in
     * any of the applets.
     */
    public static boolean isWorkspaceSwitchInProgress () {

        Function func = unit.entry (entryOf.Public, "isWorkspaceSwitchInProgress");
        boolean localInProgress = false;

        // see if workspace switch is in progress in any of the applets
        Enumeration enum1 = CNPAppContextMgr.getAppContexts ();
        if (enum1 != null) {
            // The loop stops at the first applet reporting a switch in progress. With no contexts
            // registered, the result is false.
            while (enum1 != null && enum1.hasMoreElements () && !localInProgress) {
                CNPAppContext acTemp = (CNPAppContext)enum1.nextElement ();
                localInProgress = acTemp.isContextSwitchInProgress ();
                acTemp = null;
            }
        }

        return (boolean)func.exitFunction (localInProgress);
    }

    /**
     * Reset content pane by setting the ResetPanel (CPanel) into the applet's contentPane. This provides a clear pane
     * while the next TEP type is created.
     * 
     * @param ac AppletContext to be used to retrieve content pane.
     */
    public static void resetContentPane (CNPAppContext ac) {
        Function func = unit.entry (entryOf.Public, "resetContentPane");

        // ac must be non-null, and its applet must be a CMWApplet.
        CMWApplet applet = (CMWApplet)ac.getApplet ();
        if (applet != null) {
            // Setting the content pane is skipped when the reset panel is already showing. The
            // frame adapter is made a validate root in either case.
            if (applet.getContentPane () != applet.resetPanel) {
                applet.setContentPane (applet.resetPanel);
            } else {
                if (func.isTracing (classOf.Detail)) {
                    func.print ("ContentPane already reset. Skipping");
                }
            }

            FrameAdapter frameAdapter = getFrameAdapter (ac);
            if (frameAdapter != null) {
                frameAdapter.setValidateRoot (true);
            }
        }

        func.exit ();
    }

    /**
     * Method that will try to format a full URL by appending base (Codebase) to an htm filename. The result is used in
     * a AppletContext showDocument call.
     *
     * @param htmlfile - Name of the HTM resource to be shown.
     * @param newWindow - Open document in a new browser.
     */
    public static void showDocument (CNPAppContext appCtx, String htmlfile, boolean newWindow) {

        Function func = unit.entry (entryOf.Public, "showDocument()");

        // Outside a browser client, this method does nothing.
        if (browserClient) {

            if (htmlfile != null && htmlfile.length () != 0) {
                if (appCtx == null) {
                    if (func.isTracing (classOf.Error)) {
                        func.print ("Error: Input CNPAppContext is null");
                    }
                } else {
                    Applet applet = appCtx.getApplet ();
                    if (applet == null) {
                        if (func.isTracing (classOf.Detail)) {
                            func.print ("Error: Input CNPAppContext not bound to TEP Applet");
                        }
                    } else {
                        if (func.isTracing (classOf.Detail)) {
                            func.print ("Showing HTML document: " + htmlfile);
                        }

                        try {
                            java.net.URL toks = null;
                            java.lang.String prefix = "";

                            // When a session id property is present, the document shown is the
                            // logout page and htmlfile is not used for the URL. An explicit logout
                            // URL property takes precedence over the one built from protocol and
                            // host.
                            if (CNPGlobalAppContext.getProperty ("webseal.sessionid") != null) {

                                String logout = CNPGlobalAppContext.getProperty ("webseal.logout.url");
                                if (logout != null) {
                                    toks = new java.net.URL (logout);
                                } else {
                                    // we're running through WebSeal
                                    String protocol = CNPGlobalAppContext.getProperty ("tep.connection.protocol",
                                                                                       "HTTP");
                                    String host = CNPGlobalAppContext.getProperty ("cnp.http.url.host");
                                    String port = CNPGlobalAppContext.getProperty ("tep.connection.protocol.url.port");

                                    toks = new java.net.URL (protocol + "://" + host + "/pkmslogout");
                                }

                            } else {
                                // attempt to obtain a location to be prefixed to file name;
                                // the memory help page is already a full URL and gets no prefix
                                if (!htmlfile
                                .equals ("http://docs.vendor.example/help/clientbrowser_javamemory.htm")) {
                                    java.util.Locale currentLocale = BundleManager.getCurrentLocale ();
                                    prefix =
                                    Utility.getLocalizedBaseURL (CNPGlobalAppContext.getCodeBase ().toString (),
                                                                 htmlfile,
                                                                 currentLocale);

                                    if (prefix == null) {
                                        // If prefix hasn't been found yet, check if the translated htm resource exists
                                        boolean translatedResFound = false;
                                        java.net.URL resourceBase = getResourceBaseURL();
                                        if (resourceBase != null) {
                                            prefix = resourceBase.toString ();
                                        } else {
                                            // backup method when no resource base URL is set
                                            String protocol = CNPGlobalAppContext.getProperty ("tep.connection.protocol",
                                                                                               "HTTP");
                                            String host = CNPGlobalAppContext.getProperty ("cnp.http.url.host");
                                            String port =
                                            CNPGlobalAppContext.getProperty ("tep.connection.protocol.url.port");
                                            prefix = protocol + "://" + host + ":" + port + "/classes/";
                                        }
                                        // The translated copy is looked for only when the locale
                                        // is not English and its name is not blank. The existence
                                        // check runs in the page's JavaScript with a path such as
                                        // "classes/de/help.htm".
                                        if (!currentLocale.getLanguage ().equals (
                                                                                  java.util.Locale.ENGLISH.getLanguage ())
                                                && currentLocale.toString ().trim ().length () != 0) {
                                            String[] fnArgs = {"classes/" + currentLocale.toString () + "/" + htmlfile };
                                            if ((Boolean)appCtx.getWindow ().call ("doesFileExist", fnArgs)) {
                                                translatedResFound = true;

                                                if (func.isTracing (classOf.Detail)) {
                                                    func.print ("Translated version exists: " + fnArgs[0]);
                                                }

                                                fnArgs = null;
                                            }
                                        }
                                        if (translatedResFound) {
                                            prefix += currentLocale.toString () + "/";
                                        }
                                    }
                                }
                                // join CodeBase w/ filename and generate url
                                java.lang.String fullurl = prefix + htmlfile;

                                toks = new java.net.URL (fullurl);
                                fullurl = null; // release memory
                            }
                            prefix = null;

                            if (func.isTracing (classOf.Detail)) {
                                func.print ("Full URL: " + toks.toString ());
                            }

                            if (newWindow) {
                                // clear the content pane before the browser window is replaced
                                resetContentPane (appCtx);
                                String[] fwrdParms = new String[1];
                                fwrdParms[0] = toks.toString ();
                                appCtx.getWindow ().call ("openNewBrowserWindow", fwrdParms);
                                fwrdParms = null;
                            } else {
                                // "_parent" shows the document in the frame that contains the
                                // applet's frame, replacing the applet's page.
                                applet.getAppletContext ().showDocument (toks, "_parent");
                            }

                            toks = null;

                        } catch (Exception we) {
                            if (func.isTracing (classOf.Error)) {
                                func.print ("EXCEPTION: Forming URL from " + htmlfile);
                                func.print (we, true);
                            }
                        }
                    }
                }
            } else {
                // Empty string for HTML filename
                if (func.isTracing (classOf.Error)) {
                    func.print ("Error: Input HTML filename null or empty string");
                }
            }
        }

        func.exit ();

    }

    static URL lastPublishedURL;

    /**
     * Shows the last published URL through the AppletContext of the given applet.
     *
     * @param theApplet The Applet object which will be used to retrieve the AppletContext.
     */
    public static void showLastPublishedURL (Applet theApplet) {
        Function func = unit.entry (entryOf.Public, "showLastPublishedURL()");

        // Without a published URL, nothing is shown. Otherwise theApplet must be non-null.
        if (lastPublishedURL == null) {
            if (func.isTracing (classOf.Error)) {
                func.print ("LastPublishedURL is null. Operation not performed");
            }
        } else {
            if (func.isTracing (classOf.Detail)) {
                func.print ("Showing URL: " + lastPublishedURL.toString ());
            }

            theApplet.getAppletContext ().showDocument (lastPublishedURL);
        }

        func.exit ();

    } // end showLastPublishedURL method



    public static void setResourceBaseURLGlobalProperties (){

        Function func = unit.entry(entryOf.Public, "setResourceBaseURLGlobalProperties ())");

        // get the resource Base URL
        PBasedRequest pbreq = null;
        String baseUrl = null;
        String baseUrl2 = null;

        try {
            pbreq = RequestFactory.makeRequest("FILE", 0, "FILE", "");
            pbreq.putConstraint("-10505", Boolean.TRUE);
            pbreq.putConstraint("-10508", CNPGlobalAppContext.getProperty("cnp.http.url.host"));
            pbreq.execute();
        } catch(Exception e){
            // A failed request is cleaned up and reported as FailedOperationException. No
            // properties are written in that case.
            if (pbreq != null){
                pbreq.cleanup();
            }
            throw new FailedOperationException();
        }

        Object p_mdl = null;
        if (pbreq != null) {
            p_mdl = pbreq.getResult();
        }



        // A result that is null or not a PBasedModel leaves both global properties as they were.
        if ((p_mdl != null) && (p_mdl instanceof PBasedModel)) {

            PBasedModel pbMdl = (PBasedModel)p_mdl;

            baseUrl = (String)pbMdl.getProperty("-10506");
            baseUrl2 = (String)pbMdl.getProperty("-10507");

            // need to default to http resource URL if missing.
            if (baseUrl2 == null && baseUrl == null) {
                String imageURL = CNPGlobalAppContext.getProperty("cnp.http.url.DataBus");
                if (imageURL != null) {
                    // chop off query string
                    int i = imageURL.indexOf('?');
                    if (i >= 0) {
                     imageURL = imageURL.substring(0, i);
                    }
                    // get base of path (including trailing slash)
                    i = imageURL.lastIndexOf('/');
                    // A URL without a slash yields no default. A URL without the ior path keeps
                    // its directory, trailing slash included.
                    if (i >= 0) {
                     baseUrl = imageURL.substring(0, i+1);
                     i = baseUrl.lastIndexOf("/cnp/client/ior/");
                     if (i >= 0) {
                         // place default /kdh/lib/ path onto base url
                         baseUrl = baseUrl.substring(0, i) + "/cnp/kdh/lib/";
                     }
                    }
                }
            }

        }


        // Each property is written only when a value exists, so an earlier value survives a
        // missing one.
        if (baseUrl != null) {
            CNPGlobalAppContext.putProperty("-10506", baseUrl);
            if (func.isTracing(classOf.Detail)) {
                func.print("Resource base URL: " + baseUrl);
            }
        }

        if (baseUrl2 != null) {
            CNPGlobalAppContext.putProperty("-10507", baseUrl2);
            if (func.isTracing(classOf.Detail)) {
                func.print("Resource base URL: " + baseUrl2);
            }
        }

        func.exit();

    }

    /**
     * Debugging method for enumerating the objects bound to an AppletContext.
     * 
     * @param ac AppletContext to be used to retrieve bound objects.
     */
    public static void dumpBoundObjects (CNPAppContext ac) {

        Function func = unit.entry (entryOf.Public, "dumpBoundObjects");
        // The objects are listed only when detail tracing is on. Every bound object is expected to
        // be an AppContextBindable.
        if (func.isTracing (classOf.Detail)) {
            Enumeration enum1 = ac.getBoundObjects ();
            AppContextBindable bindable;
            int objCount = 0;
            String objClass;
            while (enum1.hasMoreElements ()) {
                objCount++;
                bindable = (AppContextBindable)enum1.nextElement ();
                objClass = bindable.getClass ().getName ();
                func.print ("boundObject " + objCount + ": " + objClass);
                if (bindable instanceof Adapter) {
                    Adapter adapter = (Adapter)bindable;
                    func.print ("Adapter " + adapter.adapterID);
                } else if (bindable instanceof Context) {
                    Context context = (Context)bindable;
                    func.print ("Context " + context.instanceID);
                } else if (bindable instanceof ContextGroup) {
                    ContextGroup group = (ContextGroup)bindable;
                    func.print ("ContextGroup " + group.instanceID);
                }
            }
        }
        func.exit ();
    }

    static void setServerReconnectInProgress (boolean flag) {

        Function func = unit.entry (entryOf.Public, "setServerReconnectInProgress");

        // The flag changes only for a browser client. Elsewhere the call has no effect.
        if (CNPGlobalAppContext.isBrowserClient ()) {
            serverReconnectInProgress = flag;
            if (func.isTracing (classOf.Detail)) {
                if (flag)
                    func.print ("ServerReconnect set in progress");
                else
                    func.print ("ServerReconnect set not in progress");
            }
        }

        func.exit ();

    }

}
