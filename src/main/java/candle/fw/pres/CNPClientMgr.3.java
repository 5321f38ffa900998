package candle.fw.pres;
import candle.fw.model.Attribute;
import candle.fw.model.ModelSelectListener;
import candle.fw.model.PBased;
import candle.fw.model.PropertyElement;
import candle.fw.model.PropertySet;
import candle.fw.model.SystemStateMgr;
import candle.fw.pres.adapters.FrameAdapter;
import candle.fw.pres.adapters.TopologyAdapter;
import candle.fw.pres.adapters.topo.TopologyManager;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.fw.util.AffinityHelper;
import candle.fw.util.CNPAppContext;
import candle.fw.util.CNPAppContextMgr;
import candle.fw.util.CNPGlobalAppContext;
import candle.kjr.resource.Bundle;
import candle.kjr.resource.BundleManager;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Utility;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.SList;
import com.objectspace.jgl.Sequence;
import java.awt.Container;
import java.awt.Frame;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import netscape.javascript.JSObject;

/**
 * <p>Title:  CNPClientMgr</p>
 * <p>Description: CNP Client lifecycle control</p>
 */

public class CNPClientMgr implements ModelSelectListener, KfwIds
{
    static Unit unit;
    static Unit unit3;
    private static Workplace workplace;
    private static boolean   firstApplet;
    private static boolean   terminateAfterBind;
    private static boolean   browserClient;
    static URL lastPublishedURL;
    private static ThreadGroup thrgrp;
    private static String thrgrpName;
    private static int thrgrpHashCode;
    static URL restartNotAllowedURL;

        //
    private static void openCNPWorkspaceHelper
                         (CNPAppContext appCtx)
    {
        final Function f
        = unit.entry(entryOf.Public, "openCNPWorkspaceHelper()");
        //
        int appletID = appCtx.getAppletID();
        if( f.isTracing(classOf.Detail) )
	  { f.print("Opening TEP Workspace using CNPAppContext for TEP Applet " +
                appletID);
    }
        String searchableURL = appCtx.getSearchableURL();
                // If applet was started directly, lastRenderedURL not set
        String lastRenderedURL = appCtx.getLastRenderedURL();
        if( lastRenderedURL == null )
        {
            // "UNKNOWN" marks an applet that was started directly. The check further down uses it
            // to ask the browser window for the current URL instead.
            lastRenderedURL = "UNKNOWN";
        }
                //
        if( f.isTracing(classOf.Detail) )
        {
                String name = null;
                if( lastRenderedURL != null )
                {
                   int ix = lastRenderedURL.indexOf("?");
                   if( ix >= 0 )
                   {
                       name = lastRenderedURL.substring(ix);
                   }
                   else
                   {
                       name = lastRenderedURL;
                   }
                }
                //
         f.print("LastRenderedURL: " + name);
         f.print("SearchableURL:   " + searchableURL);
        }
        //
        if( lastRenderedURL.equals("UNKNOWN") )
        {
            JSObject appWindow = appCtx.getWindow();
            if( appWindow == null )
            {
                if( f.isTracing(classOf.Detail) )
                f.print("JSObject Window is null. " +
                        "LastRenderURL not set for TEP Applet " +
                        appCtx.getAppletID());
            }
            else
            {
                // The page script's getCurrentURL is called with no arguments. Its result is
                // stored so that later opens for this context see a rendered URL.
                String currentURL =
                (String) appWindow.call("getCurrentURL", new String [] {});
                if( f.isTracing(classOf.Detail) )
                f.print("Current URL: " + currentURL);
                appCtx.setLastRenderedURL(currentURL);
            }
        }
                //
        boolean workSpaceSwitchAllowed = true;
        // This branch is taken only for an empty string. A null searchableURL falls to the else
        // branch and is passed to selectWorkspaceByURL as it is.
        if( searchableURL != null && searchableURL.length() <= 0 )
        {
            if( workplace.getNavigator().getCurrentWorkspace().getParentContainer() == null
                || searchableURL.length() == 0 )
            {
      if( f.isTracing(classOf.Detail) )
      {
      	 f.print("Opening Home Workspace Workspace for TEP Applet " +
      	 appCtx.getAppletID());
      }
      // Set workspace switch as in progress
    workSpaceSwitchAllowed = setWorkspaceSwitchInProgress(appCtx,true);
    if( workSpaceSwitchAllowed )
    {
        workplace.openHomeWorkspace(getNavigator(appCtx));
    }
            }
        }
        else
        {
            if( f.isTracing(classOf.Detail) )
	      { f.print("Selecting Workspace for TEP Applet " + appCtx.getAppletID());
            }
                // Set workspace switch as in progress
            workSpaceSwitchAllowed = setWorkspaceSwitchInProgress(appCtx,true);
                //
            if( workSpaceSwitchAllowed )
            {
                selectWorkspaceByURL(searchableURL, appCtx);
            }
        }
                // If we aren't allowed to switch workspaces (ie. server is not available)
        if( workSpaceSwitchAllowed == false )
        {
            if( f.isTracing(classOf.Error) )
            f.print("WorkspaceSwitch denied due to ServerUnavailable condition");
                // Show a warning page to the browser client
            recoverWorkspaceSwitch(appCtx);
                // Show the client a message indicating that the workspace switch was not successful
            UIFeedbackMgr.presentSystemAlert(SystemStateMgr.getServerState(),
                                             SystemStateMgr.getServerStateProperties());
        }
        //
        f.exit();
    }
        //
        // Shows the server-not-available page to browser clients
        // whose workspace switch is in progress
        //
    public static void recoverWorkspaceSwitch(CNPAppContext appCtx)
    {
        final Function f
        = unit.entry(entryOf.Public, "recoverWorkspaceSwitch()");
        //
        if( f.isTracing(classOf.Error) )
        f.print("WorkspaceSwitch recovery started");
        //
                // If appCtx is null, then iterate over all appContexts with a workspace switch in progress
        if( appCtx == null )
        {
            for (Enumeration contexts = CNPAppContextMgr.getAppContexts();
                     contexts != null && contexts.hasMoreElements();)
            {
                CNPAppContext os = (CNPAppContext)contexts.nextElement();
                int osID = os.getAppletID();
                        // Has WorkspaceSwitch been set for TEP AppContext ?
                if( isWorkspaceSwitchInProgress(os) )
                {
                    if( f.isTracing(classOf.Detail) )
		      { f.print("WorkspaceSwitch recovery started for " +
                            "TEP Applet " + osID);
                    }
                            // Check if the browser base client is running
                    if( CNPGlobalAppContext.isBrowserClient() )
                    {
                        // Only browser clients get the server-not-available page. Desktop clients
                        // only leave a trace here.
                        showDocument(os, "serverNotAvailable.html", true);
                    }
                }
            }
        }
        else
        {
            int osID = appCtx.getAppletID();
            if( f.isTracing(classOf.Detail) )
              { f.print("WorkspaceSwitch recovery started for " +
                    "TEP Applet " + osID);

            }
                    // if running as a browser client
            if( CNPGlobalAppContext.isBrowserClient() )
            {
                showDocument(appCtx, "serverNotAvailable.html", true);
            }
        }
        //
        f.exit();
    }
    //
        // This method ensures that the Swing UI elements are created using
        // the Event Dispatch thread.
    private static void openCNPWindowOnEventDispatchThread (final CNPAppContext appCtx)
    {
        final Function f
        = unit.entry(entryOf.Public, "openCNPWindowOnEventDispatchThread()");
        //
        int appletID = appCtx.getAppletID();
        if( f.isTracing(classOf.Detail) )
	  { f.print("Opening TEP Window using CNPAppContext for TEP Applet " +
                appletID);
    }
            //
        if( ! SwingUtilities.isEventDispatchThread() )
    {
        // Off the event dispatch thread, the window is queued with invokeLater and this method
        // returns before it opens. Exceptions from the helper are caught inside run() and only
        // traced, so callers never see them.
        Runnable threadOp = new Runnable()
        {
                public void run()
        {
        Function f = unit3.entry(entryOf.Public, "run()");
        int applID = appCtx.getAppletID();
        try
        {
                openCNPWindowHelper( appCtx );
        }
        catch( Exception ee )
        {
	       if( f.isTracing(classOf.Error) )
	          { f.print("Exception while opening new TEP Window using TEP Applet " +
                        applID);
	       }
        }
        //
        f.exit();
        }
        };

        try
        {
                SwingUtilities.invokeLater(threadOp);
        }
        catch (Exception ee)
        {
        if( f.isTracing(classOf.Error) )
        f.print("Exception opening new TEP Window: " + ee.toString());
        }
    }
    else
    {
        // Already on the event dispatch thread, the window opens synchronously.
        try
        {
                        openCNPWindowHelper( appCtx );
        }
        catch (Exception ee)
        {
        if( f.isTracing(classOf.Error) )
        f.print("Exception opening new TEP Window: " + ee.toString());
        }
    }
        //
        f.exit();
    }
    //
    private static void openCNPWindowHelper(CNPAppContext appCtx)
    {
    final Function f
        = unit.entry(entryOf.Public, "openCNPWindowHelper()");
        //
        int appletID = appCtx.getAppletID();
        if( f.isTracing(classOf.Detail) )
	  { f.print("Opening TEP Window using CNPAppContext for TEP Applet " +
                appletID);
    }
        //
        String opener = appCtx.getWindowOpenerName();
        if( opener == null )
        {
            openCNPWindow( appCtx );
        }
        else
        {
            openCNPWindow( appCtx, opener );
        }
        //
        Workspace work = getWorkspace( appCtx );
        // The workspace that gets copied is the parent context's. When there is none, the
        // searchable URL decides what opens.
        work=getWorkspace(appCtx.getParentAppContext());
        Navigator nav = getNavigator( appCtx );
        //
        if( work != null )
        {
            // The new window's navigator takes the parent's selected model and request definition,
            // under an empty name.
            nav.selectWorkspace
                    ("",
                     work.getNavigator().getSelectedModel(),
                     work.getRequestDef(),
                     false,
                     false);
        }
        else
        {
          String searchableURL = appCtx.getSearchableURL();
          // An empty string opens the home workspace. Null or non-empty values go to
          // selectWorkspaceByURL.
          if( searchableURL != null && searchableURL.length() <= 0 )
                {
                    if( workplace != null )
            {
                if( f.isTracing(classOf.Detail) )
                f.print("SearchableURL is empty string; opening home workspace");
                        workplace.openHomeWorkspace( nav );
            }
                else
            {
                if( f.isTracing(classOf.Detail) )
                    f.print("SearchableURL is empty string, workplace is null; unable to open home workspace");
            }
                }
                else
                {
                    selectWorkspaceByURL(searchableURL, appCtx);
                }
       }
        //
        f.exit();
    }
    //
    public static boolean detachCNPWindow( CNPAppContext appCtx )
    {
        final Function f
        = unit.entry(entryOf.Public, "detachCNPWindow()");
        //
        if( appCtx == null )
        {
            if( f.isTracing(classOf.Error) )
	       { f.print("CNPAppContext is null. TEP Window not closable");
            }
            return f.exitFunction(false);
        }
        //
        CMWApplet applet = (CMWApplet) appCtx.getApplet();
        int appletID = appCtx.getAppletID();
        int frameCount = FrameMgr.getFrameCount();
        //
        boolean okToExit = true;
        //
        if( f.isTracing(classOf.Detail) )
        {
            f.print("TEP Window closing for TEP Applet "
               + appletID + ". "
               + "TEP Windows currently open: " + frameCount);
        }
        //
        if( f.isTracing(classOf.Detail) )
        {
            dumpBoundObjects(appCtx);
        }
        //
        if( frameCount == 1 )
        {
            if( appCtx.isConfirmTerminate() )
            {
                okToExit = confirmTerminate( applet );
            }
        }
        else // frameCount != 1
        {
            if( f.isTracing(classOf.Detail) )
            {
                f.print( "Other TEP Windows still open. " +
                         "TEP Session continuing"       );
            }
        }
        //
        if( okToExit )
        {
            if( browserClient )
            {
                URL new_url = null;
                String terminationPage = "exit.html";
                //
                try
                {
                    String localized_codebase =
                    Utility.getLocalizedBaseURL(CNPGlobalAppContext.getCodeBase().toString(),
                                                terminationPage,
                                                BundleManager.getCurrentLocale() );
                    new_url = new URL(localized_codebase + terminationPage);
                }
                catch( Exception e )
                {
                    if( f.isTracing(classOf.Error) )
                    {
                        f.print("EXCEPTION: Forming TerminationPage URL: " + e.toString());
                        f.print( e, true );
                    }
                }
                //
                if( CNPAppContextMgr.getAppContextCount() == 1 )
                {
                    if( f.isTracing(classOf.Error) )
		      { f.print("Performing normal exit of TEP Workplace");
                    }
                    destroyCNPWorkplace(terminationPage);
                }
                else
                {
                    CNPAppContextMgr.destroyCNPAppContext( appCtx );
                }
            }
            else // Desktop client
            {
                // The applet is stopped before its context is destroyed. destroyCNPAppContext
                // returning true means this was the last context, so the workplace is destroyed
                // too.
                applet.stop();
                boolean exitDesktopClient =
                CNPAppContextMgr.destroyCNPAppContext( appCtx );
                if( exitDesktopClient )
                {
                    destroyCNPWorkplace(null);
                }
                applet.destroy();
                // exitDesktopClient runs only after applet.destroy(), so applet teardown finishes
                // before that call.
                if( exitDesktopClient )
                {
                    exitDesktopClient(0);
                }
            }
        }
        //
        return f.exitFunction(okToExit);
    }
    //
      // Displays a confirmation dialog before terminating the TEP Session
    public static boolean confirmTerminate(CMWApplet applet)
    {
        Function f
        = unit.entry(entryOf.Public, "confirmTerminate()");
        boolean okToExit = true;
        Thread.currentThread().yield();
        //
        if( ! SystemStateMgr.isStartupInProgress() )
        {
            Bundle bundle = KfwBundle.getBundle();
            ResourceBundle kfwMsgs = ResourceBundle.getBundle(
            "candle.fw.resources.KfwMessageBundle");
            //
            FrameAdapter fa = getFrameAdapter(null);
            Frame frame = null;
            // Without a frame adapter, frame stays null and JOptionPane uses its default parent
            // frame.
            if( fa != null )
            {
                frame = WindowAdapter.getFrame((Container)fa.getComponent());
            }

            // A UIManager entry overrides the bundled exit message.
            String exitDialogMessage = UIManager.getString("TEP.exitDialogMessage");
            if( exitDialogMessage == null )
            {
                exitDialogMessage =
                kfwMsgs.getString("EXIT_DIALOG_MESSAGE");
            }
            // Null options make the dialog show the standard Yes and No buttons.
            Object[] exitDialogOptions = null;
            //
            int retval =
            JOptionPane.showOptionDialog(frame, exitDialogMessage,
                                         bundle.getString("KFWp0001"),
                                         JOptionPane.YES_NO_OPTION,
                                         JOptionPane.QUESTION_MESSAGE,
                                         null,
                                         exitDialogOptions,
                                         null  );

            switch (retval)
            {
            case JOptionPane.YES_OPTION:
                if( f.isTracing(classOf.Detail) )
                    f.print("User confirmed TEP termination");
                break;
            // Any answer except Yes cancels termination, including closing the dialog, which
            // returns CLOSED_OPTION.
            default:
                if( f.isTracing(classOf.Detail) )
                    f.print("User cancelled TEP termination");
                okToExit = false;
            }
        }  // End Startup in Progress
        //
        return f.exitFunction(okToExit);
    }

    public static void initApplet( final CMWApplet applet, boolean usingThreads, String[] afterStartupURLs )
    {
    Function f
            = unit.entry(entryOf.Public, "initApplet()");

        if( f.isTracing(classOf.Detail) )
	  { f.print("TEP Applet " + applet.getAppletID() + " initializing");
    }
        //
        terminateAfterBind = false;
        //
        if( firstApplet )
    {
           try
           {
                // If construction fails, the applet is neither bound nor marked busy, and
                // firstApplet stays true.
                make( applet, usingThreads, afterStartupURLs );
           }
           catch( InstantiationException ie )
           {
               if( f.isTracing(classOf.Error) )
                  f.print("EXCEPTION: CNPClientMgr instantiation error. Exiting");
               f.exit();
               return;
           }
    }
        //
        // Get thread group on the first call to initApplet
        // and then verify on each subsequent call that it matches the
        // original ThreadGroup exactly. If not, the TEP Client is
        // terminated after binding.
        //
        if( usingThreads )
        {
            if( firstApplet )
            {
                thrgrp  = Thread.currentThread().getThreadGroup();
                thrgrpHashCode = thrgrp.hashCode();
                thrgrpName = thrgrp.getName();
                //
                if( f.isTracing(classOf.Detail) )
                  { f.print("ThreadGroup name: " + thrgrpName +
                        "  HashCode: " + Integer.toHexString(thrgrpHashCode));
                }
                if( CNPGlobalAppContext.systemOutEnabled() )
                    System.out.println("Applet ThreadGroup " +
                                       Integer.toHexString(thrgrpHashCode));
            }
            else // not the first applet
            {
                // When restart is refused, the client shows restartNotAllowedURL and terminates
                // before any binding or thread group check happens.
                if( ! isRestartAllowed() )
                {
                    lastPublishedURL = restartNotAllowedURL;

                    showLastPublishedURL(applet);
                    terminate(null, false, true);
                    f.exit();
                    return;
                }
    
                ThreadGroup thisGroup = Thread.currentThread().getThreadGroup();
                String thisGroupName  = thisGroup.getName();
                int    thisGroupHash   = thisGroup.hashCode();
                //
                if( f.isTracing(classOf.Detail) )
                  { f.print("ThreadGroup interruption for " + thrgrpName +
                          "  HashCode: " + Integer.toHexString(thrgrpHashCode));

                }
                // ThreadGroup does not override hashCode, so this compares identity hashes. A
                // different group object means the applet now runs in another group, and the
                // client is shut down once binding completes.
                if( thrgrpHashCode != thisGroupHash )
                {
                    if( f.isTracing(classOf.Error) )
                    f.print("ERROR: ThreadGroup interrupted: " + thrgrpName +
                            "  HashCode: " + Integer.toHexString(thrgrpHashCode));

                    if( CNPGlobalAppContext.systemOutEnabled() )
                        System.out.println("*** Applet ThreadGroup " +
                                           Integer.toHexString(thrgrpHashCode) +
                                           " interrupted");
    
                            terminateAfterBind = true;
                }
                else
                {
                    if( f.isTracing(classOf.Detail) )
                    f.print("ThreadGroup not changed: " + thrgrpName +
                            "  HashCode: " + Integer.toHexString(thrgrpHashCode));

                    if( CNPGlobalAppContext.systemOutEnabled() )
                        System.out.println("Applet ThreadGroup " +
                                           Integer.toHexString(thrgrpHashCode) +
                                           " okay");
                }
        // Save last instance of ThreadGroup
                thrgrp = thisGroup;
                thrgrpName = thisGroupName;
                thrgrpHashCode = thisGroupHash;
            }
        }
        //
        CNPAppContext appCtx = null;
        try
        {
            appCtx = bindCNPWindow( applet );
            // firstApplet is cleared only after a successful bind. If bindCNPWindow throws, the
            // next initApplet call runs make() and the thread group capture again.
            firstApplet = false;
            //
            if( terminateAfterBind )
            {
                if( f.isTracing(classOf.Error) )
                    f.print("Terminating TEP Client due to ThreadGroup interruption");
                terminate(null, false, true);
                f.exit();
                return;
            }
        }
        catch( InstantiationException ie )
        {
            if( f.isTracing(classOf.Error) )
                f.print("EXCEPTION: CNPAppContext binding error");
            showLastPublishedURL(applet);
        }
        //
                // Mark the TEP window busy
        UIFeedbackMgr.setCNPWindowBusy("CNPClientMgr.initApplet", appCtx, true);
        //
        f.exit();
    }
    //
    public static void initializePackages()
    {
        final Function f
        = unit.entry(entryOf.Public, "initializePackages()");
        //
    int reg_count = 0;
    //
        try
    {

    PropertySet prsets = ObjectTypeMgr.getPackages();
    if (prsets != null && prsets.propertyCount() > 0)
    {
        Enumeration ee = prsets.propertyElements();
        // The array is sized from propertyCount, so the enumeration must not yield more elements
        // than that count.
        String[] packageNamePatterns = new String[prsets.propertyCount()];
        int p_count = 0;
        for( ; ee.hasMoreElements(); p_count++ )
        {
        PropertyElement pe = (PropertyElement)ee.nextElement();
        // Each configured package name is passed to the lookup with a trailing '.'.
        packageNamePatterns[p_count] = pe.getName() + ".";
    }
    Array pkgs = ObjectTypeMgr.getObjectTypePackages(packageNamePatterns);
    if ((pkgs != null) && pkgs.size() > 0)
    {
        Enumeration pkgIter = pkgs.elements();
        while (pkgIter.hasMoreElements())
        {
        PBased pkg = (PBased)pkgIter.nextElement();
        String version = (String)pkg.getProperty(
                    "-1024", "<unknown>");
        if (version.startsWith("@"))
        {
            version = version.substring(1);
        }
        f.print("Package initialized: " +
            pkg.getProperty("-1020", "<unknown>")
            + ", version: " + version );
        }
        }
    }
    }
    catch( Exception pke )
    {
        if( f.isTracing(classOf.Error) )
        f.print("EXCEPTION: " +
        "package definitions not successfully retrieved: " + pke);
    }
    finally
    {
        // The finally block runs even when package lookup throws, so attributes are always
        // initialised and their cache cleared.
        Attribute.init();
        Attribute.clearAttributeCache();
        // Count adapters registered so far
        reg_count = TopologyManager.getSingleton().getRegisteredCount();
        AdapterType tat = AdapterTypeTable.getAdapterType
        (TopologyAdapter.MY_ADAPTER_TYPE);
        // When no topology adapters have registered, property "-3011" of the topology adapter type
        // is set to false.
        if (reg_count == 0 && tat != null)
        {
        tat.putProperty("-3011", Boolean.FALSE);
        }
        }
    //
        // Register base application external versions
    //
        Hashtable affinityDataDict = AffinityHelper.createAffinityDataDict();
    Hashtable appSupportDict = getInstalledAppSupport();
        //
    for (java.util.Enumeration appIDs = affinityDataDict.keys(); appIDs.hasMoreElements();)
        {
        SList affinityList = (SList)affinityDataDict.get((String)appIDs.nextElement());
        // Each affinity list holds the application ID at index 0 and its name at index 1.
        String appID = (String)affinityList.at(0);
        String appName = (String)affinityList.at(1);

        String serverVersionString = "";
        if( appSupportDict != null )
        {
            Sequence appSupportList = (Sequence)appSupportDict.get(appID);
            if( appSupportList != null )
            {
                // The server version is element 2 of the installed support entry. It stays empty
                // when the application has no entry.
                serverVersionString = (String)appSupportList.at(2);
            }
        }
        //
        String clientVersionString = "";
            Bundle bnd = BundleManager.getBundle(appID);
            if( bnd != null )
            {
                try
                {
                    // The client version is read from a public static PKGVERSION field on the
                    // bundle's base class.
                    Class cls = Class.forName(bnd.getBaseName());
                    Field resBndVrsn = cls.getField("PKGVERSION");
                    clientVersionString = (String)resBndVrsn.get(null);
                        // Verify that the version string matches valid external format
                    if( ! CNPAppContextMgr.isValidAppVersion(clientVersionString) )
                    {
                        f.print("Warning: Field PKGVERSION contains a value: <" +
                        clientVersionString + "> which does not conform to the @VRMF format for application with id: <" +
                        appID + ">, bundle: <" + bnd.getBaseName() + ">");
                        f.print("Registration of client version information for application: <" +
                        appName + "> skipped");
                        //
                        clientVersionString = "";
                    }
                }
                catch( NoSuchFieldException nse )
                {
                    f.print("Warning: Field PKGVERSION is not defined for application with id: <" +
                    appID + ">, bundle: <" + bnd.getBaseName() + ">");
                    f.print("Registration of client version information for application: <" + appName + "> skipped.");
                }
                catch( Exception e )
                {
                    if( f.isTracing(classOf.Error) )
                        f.print("EXCEPTION: Registration of client version information for application: <" +
                        appName + "> failed with: " + e);
                }
             }
                //
                if( clientVersionString.length() > 0 || serverVersionString.length() > 0 )
                {
                        // Strip off the leading '@' and store the version
                        String internalVRMFVersion = clientVersionString;
                        if( internalVRMFVersion.length() > 0 )
                        {
                                internalVRMFVersion = clientVersionString.substring(1);
                        }
                        CNPAppContextMgr.putAppVersion(appID, internalVRMFVersion, serverVersionString);
                        
                        // "<Unknown>" appears only in the trace; the stored client version stays
                        // empty.
                        String clientVersion = (internalVRMFVersion.length() == 0) ? "<Unknown>" : internalVRMFVersion;
                        f.print( "INFO: Version information for application: <" + appName + ">; client version: " + clientVersion +
                        		 ", server version: " + serverVersionString);
                }
        }
            //
            f.exitFunction(reg_count);
    }
}
