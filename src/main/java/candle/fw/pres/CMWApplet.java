/*
 * Runs the workspace window applet, both inside a browser and as a standalone client started
 * through main(), by passing each applet lifecycle call (init, start, stop, destroy) to
 * CNPClientMgr together with the CNPAppContext bound to this applet. Counts and flags shared by
 * all instances, such as the construction and cached-instance counts, the first-applet flag and
 * the browser flag, are changed by init, start, stop and destroy while they hold the CMWApplet
 * class monitor, which getOperationInProgressLock also returns. When one browser applet replaces
 * another, the old one waits in stop() on its own exitLock, and the new one's init() notifies that
 * lock through the context's previous applet so the old one can finish. The class binds to a
 * context through the AppContextBindable methods and answers authorization requests by handing the
 * operation back unchanged.
 */
package candle.fw.pres;

import candle.fw.iloglicensing.JViewsLicenseManager;
import candle.fw.model.Authorizer;
import candle.fw.model.PBasedException;
import candle.fw.model.SystemStateMgr;
import candle.fw.util.AppContextBindable;
import candle.fw.util.CNPAppContext;
import candle.fw.util.CNPAppContextMgr;
import candle.fw.util.CNPGlobalAppContext;
import candle.fw.util.FailedOperationException;
import candle.kjr.JR_AppContext;
import candle.kjr.JR_Utility;
import candle.kjr.trace.Client;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.applet.AppletContext;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.net.ConnectException;
import java.net.URL;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Calendar;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.swing.JApplet;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.html.parser.ParserDelegator;

import netscape.javascript.JSObject;

/**
 * Class to handle CNP Workspace Window applets.
 *
 */
public class CMWApplet extends JApplet 
    implements Authorizer, AppContextBindable
{
    /**
     * System property recording that the default locale has already been
     * established in this JVM.
     */
    private static String InitializedProperty = "KCJ_INITIALIZED";

    /**
     * Value of the KCJ_INITIALIZED system property read at class load time.
     */
    private static String AlreadyInitialized = null;

    /**
     * Flag for Java security permission allowances
     */
    private static boolean PermissionsAreSufficient = true;
    
    /**
     * Ensures the JViews license manager is registered only once per
     * process.
     */
    private static boolean JViewsLicenseManagerRegistered = false;
    /**
     * Monitor guarding JViewsLicenseManagerRegistered, so that init() calls running at the same
     * time register the application at most once.
     */
    private static Object  JViewsLicenseManagerLock       = new Object();

    /**
     * Time in milliseconds to wait for a ContextGroup to complete its
     * expected requests.
     */
    public static final int CONTEXT_GROUP_RESTORE_WAIT = 30000;

    /**
     * unit is the source of the Function trace entries made by the traced methods of this class.
     */
    static Unit unit  = null;
    static Unit unit2 = null;

    static
    {
        unit  = new Unit("CMWApplet", 
                         "candle.fw.pres", 
                         "1.46");
        unit2 = new Unit("CMWApplet.FlushEventQueue",
                         "candle.fw.pres",
                         "1.46");
    }

    /**
     * Runs once per loading of this class. Any exception while reading or setting system
     * properties, such as a SecurityException under a restrictive policy, clears
     * PermissionsAreSufficient; the constructor then does nothing and checkPermissions() in init()
     * tries to show the insufficient-permissions page.
     */
    static 
    {
        try 
        {
            //
            // Determine whether the default locale has already been 
            // established in this JVM.
            //
            AlreadyInitialized = 
                System.getProperty(InitializedProperty, "false");

            // Set in the same try as the property read, so a failure of either call marks
            // permissions as insufficient.
            System.setProperty("ibm.stream.nio", "true");
        } 
        catch (Exception e) 
        {
            System.err.println 
                ("ERROR: Insufficient permissions for TEP to operate successfully");
            System.err.println
                ("ERROR: Please check your java.policy file to ensure that all permissions are granted");
            
            PermissionsAreSufficient = false;
        }
        
        if (PermissionsAreSufficient)
        {
            // 
            // Serialize with other users of the URL class while the default
            // locale is being adjusted.
            //
            synchronized(URL.class)
            {
                
                // System properties are shared by the whole JVM, while static fields belong to one
                // loading of the class. A second loading of this class, for example by another
                // class loader, therefore sees "true" and leaves the locale as the first loading
                // set it.
                if (AlreadyInitialized.equals("false"))
                {
                    try
                    {
                        Locale localProperty = Locale.getDefault();
                        
                        // Worked cases: a default of English with country US becomes the empty
                        // locale; English with GB or UK, and any non-English default such as
                        // French, is left unchanged. Only the language and country are compared.
                        if (localProperty.getLanguage().equals
                            (Locale.ENGLISH.getLanguage()) &&
                            (!localProperty.getCountry().equals("UK"))
                            && (!localProperty.getCountry().equals("GB"))
                           )
                        {
                            Locale localFix = new Locale("","","");
                            Locale.setDefault(localFix);
                        }
                        
                        // Recorded only after the locale step succeeds; if that step throws, the
                        // property stays "false" and a later loading of the class tries again.
                        System.setProperty(InitializedProperty, "true");
                    }
                    catch(Exception e)
                    {  
                        System.err.println 
                            ("Exception establishing default language: "
                            + e.toString());
                    } 
                }
            }
        }
    }


    /* ----------------------------- Main Method  --------------------------- */

    /**
     * Arguments passed to main() and flag to determine if the client is 
     * browser based or not.
     */
    public static String[] argsClient = null;
    /**
     * Starts true and is set false only by main(). The constructor, init, start, stop and
     * setSystemOutEnabled branch on it, and cleanupStatic() sets it back to true.
     */
    public static boolean  browserClient = true;

    /**
     * Main method to support a non-browser based client.
     */
    public static void main (String [] args) 
    {
        //
        // Copy system properties prefixed with "jnlp." into the system 
        // property set without that prefix.
        //
        try 
        {
            // Iterating a clone lets setProperty add entries to the live property set without
            // disturbing the loop. Example: jnlp.foo=bar also becomes foo=bar, and the jnlp.foo
            // entry itself is kept.
            Properties props = (Properties)(System.getProperties().clone());
            if (props != null) 
            {
                for(Object o : props.keySet()) 
                {
                    String key = o.toString();
                    String value = props.getProperty(key);
                    if(key.startsWith("jnlp.")) 
                    {
                        String newKey = key.substring("jnlp.".length());
                        System.setProperty(newKey, value);
                        System.out.println("******  New Java Property " 
                                        + newKey + " value : " 
                                        + value + " added to Java System propertyset");
                    }
                }
            }
        }
        catch(Exception e) 
        {
            System.out.println("******  Exception iterating over Java System property set in CMWApplet.main:" + e);
        }

        // Validate the runtime environment.
       if (!CNPClientMgr.validateEnvironment())
       {
           // The process ends with status 1 before any applet or tracing has been set up.
           System.exit(1);
       }
       // Needed here because a standalone client never reaches the browser-only setVersion call in
       // init().
       setVersion();

       // Must be false before the applet is constructed: the constructor uses it to decide whether
       // tracing is available yet, and init() then skips its browser-only steps.
       browserClient = false;
       CNPGlobalAppContext.setBrowserClient(browserClient);

       // Initialize tracing for the non-browser client.
       Client.initialize((CMWApplet)null);

       Object classLoader = null;

       // The trace entry is made only after Client has been initialized for the standalone client
       // just above.
       Function function = unit.entry( entryOf.Public, "main()" );

       if (args.length == 0)
       {
           if (function.isTracing(classOf.Detail))
               function.print("No arguments to main()");
       }
       else
       {
           // Kept in a static field because init() hands argsClient to CNPClientMgr.initApplet;
           // when main() gets no arguments it stays null.
           argsClient = new String[args.length];
           // Copy the args for use by the implied instantiation of a CNPClient 
           // object.
           System.arraycopy( args, 0, argsClient, 0, args.length);

           if (function.isTracing(classOf.Detail))
           {
               function.print("Number of arguments to main(): " +
                              args.length);

               for (int i=0; i<args.length; i++)
               {
                   function.print("args[" + i + "]:   " +
                                  argsClient[i]);
               }
           }
       }
    
       // Construction, init() and start() of the standalone applet all run on the thread that
       // called main().
       makeCMWApplet();
        
       function.exit();
    }

    /**
     * Creates, initializes and starts a CMWApplet.
     *
     * @return the created CMWApplet
     */

    public static CMWApplet makeCMWApplet()
    {

        CMWApplet wsApplet = null;
        Object partArgs = null;

        Function function = unit.entry( entryOf.Public, "makeCMWApplet()");
        // If the constructor throws, null is returned; if init() or start() throws, the already
        // constructed applet is still returned. In both cases the exception is only printed and
        // traced, never rethrown.
        try
        {
            wsApplet = new CMWApplet();
            wsApplet.init();
            wsApplet.start();
        }
        catch(Exception e)
        {
            System.err.println("EXCEPTION: Unknown exception caught " +
                               "in CMWApplet.makeCMWApplet(): " +
                               e.toString());

            if(function.isTracing(classOf.Error))
            {
                function.print("EXCEPTION: Unknown exception caught " +
                               "in CMWApplet.makeCMWApplet(): " +
                               e.toString());
            }
        }

        return((CMWApplet)function.exitFunction((Object)wsApplet));
    }
    
    /* ---------------------------- Constructor  ---------------------------- */

    
    public CMWApplet()
    {
        // With insufficient permissions the constructor stops here, so appletID stays 0 and no
        // count changes.
        if (!PermissionsAreSufficient)
            return;

        // IDs follow construction order starting at 1; the counter is raised outside any lock and
        // only cleanupStatic() sets it back to 0.
        ++appletConstructionCount;
        appletID = appletConstructionCount;

        if (CNPGlobalAppContext.systemOutEnabled) 
        {
            System.out.println("CMWApplet." + "CMWApplet " + appletID);
        }

        //
        // Tracing is not yet available for the first browser applet.
        //
        Function function = null;

        // For the first browser applet Client has not been initialized yet (init() does that), so
        // no trace entry is made and function stays null.
        if ( (!browserClient) || (appletConstructionCount > 1) )
            function = unit.entry( entryOf.Public, "CMWApplet()");
        
        // Counted by class name, so subclasses whose names contain CMWApplet count as workspace
        // applets too; initAppletWorkplace acts only while this count is 1.
        if (getClass().getName().indexOf("CMWApplet") >= 0)
            ++workspaceAppletCount;

        // Initialize known statistics variables.
        appletInitCount    = 0;
        appletDestroyCount = 0;
        appletStartCount   = 0;
        appletStopCount    = 0;
        windowTerminated   = false;

        // Tells start() whether the next start is the first one for this instance.
        firstStart         = true;

        // This return is what keeps the null function of the first browser applet from being used
        // below.
        if ( (browserClient) && (appletConstructionCount <= 1) )
            return;
            
        if (function.isTracing(classOf.Detail))
            reportAppletStatistics();

        function.exit();
    }


    /* ------------------------- CMWApplet Methods  ------------------------- */


    /**
     * Initializes the applet.
     */
    public void init()
    {
        // Both checks may send the browser to an explanatory page; init stops without any tracing
        // in either case.
        if (! checkPermissions())
            return;

        if (! isAppletRestartAllowed())
            return;

        // The parser object is only held in this field until cleanup() clears it.
        JRE_workaround = new ParserDelegator();

        /**
         * Register the application with the JViews license manager once 
         * per process.
         */
        synchronized (JViewsLicenseManagerLock)
        {
            if (!JViewsLicenseManagerRegistered)
            {
                JViewsLicenseManager.RegisterApplication();
                JViewsLicenseManagerRegistered = true;
            }
        }

        Object partArgs = null;
        Function function;

        // Lifecycle work runs under the class monitor, the same lock getOperationInProgressLock()
        // returns, so it cannot interleave with start(), stop() or destroy() of any instance or
        // with other work holding that lock.
        synchronized(CMWApplet.class)
        {

            // Only the first constructed applet reads the systemout setting; later applets keep
            // whatever it set.
            if (appletConstructionCount == 1)
                setSystemOutEnabled();

            if (CNPGlobalAppContext.systemOutEnabled)
                System.out.println("CMWApplet." + "init " + appletID);

            resetPanel = new JPanel();
            // A new light gray panel is made on every init(); this class does not add it to any
            // container itself.
            resetPanel.setBackground(new Color(195,195,195));

            if (browserClient)
            {
                // Example: the third applet of this class runs init on a thread renamed
                // Thread-candle.fw.pres.CMWApplet-3; a subclass puts its own class name there.
                Thread.currentThread().setName("Thread-" + getClass().getName()
                                               + "-" + appletID);

                getRootPane().putClientProperty("defeatSystemEventQueueCheck", 
                                                Boolean.TRUE);

                // Version properties and the trace client are set up by the first browser applet
                // only; firstApplet is cleared at the end of this block and set back by
                // cleanupStatic().
                if (firstApplet)
                {
                    setVersion();

                    // The non-browser client initializes Client in main().

                    if(client == null)
                    {
                        client = new Client();
                        Client.initialize(this);
                    }
                }
            }

            // The trace entry is made only after the trace client has been initialized above,
            // which is why the first browser applet's constructor could not trace.
            function = unit.entry( entryOf.Public, "init()" );

            // Initializes items specific to applet invocation.
        
            CNPClientMgr.initApplet(this, browserClient, argsClient);

            // Hand-off between browser applets: the previous applet bound to the same context
            // waits in stop() on its exitLock, and the notify below wakes it. That wait happens
            // outside the class monitor and releases exitLock while waiting, so this block can
            // take exitLock even though it holds the class monitor.
            if (browserClient)
            {
                // Signal the previous applet, if any, that it may exit.

                if (appContext != null)
                {
                    CMWApplet prevApplet =
                        (CMWApplet) appContext.getPrevApplet();

                    if (prevApplet == null)
                    {
                        if (function.isTracing(classOf.Detail))
                        {
                            function.print( "CMWApplet " + appletID +
                                            " previous CMWApplet not defined");
                        }
                    }
                    else
                    {
                        Object applExitLock = prevApplet.getExitLock();

                        if (applExitLock == null)
                        {
                            if (function.isTracing(classOf.Error))
                            {
                                function.print( "ExitLock not defined for CNP Applet " +
                                            prevApplet.appletID);
                            }
                        }
                        else
                        {
                            if (function.isTracing(classOf.Detail))
                            {
                                function.print( "Next CNP Applet " + appletID +
                                            " entering ExitLock synchronization " +
                                            "block");
                            }
                            synchronized (applExitLock)
                            {
                                if (function.isTracing(classOf.Detail))
                                {
                                    function.print( "Next CNP Applet " + appletID +
                                            " signalling previous CNP Applet " +
                                            prevApplet.appletID + " to exit");
                                }

                                // Java does not keep a notify for a thread that is not yet
                                // waiting; if the previous applet has not reached its wait, it
                                // later waits out its full overlap time.
                                applExitLock.notify();
                            }
                        }

                        Thread currentThread = Thread.currentThread();
                        // Yields the processor so the woken applet can go on; the class monitor is
                        // still held at this point.
                        currentThread.yield();
                    }
                }
            }

            // Increment count of init()'s invoked.
            ++appletInitCount;

            if (function.isTracing(classOf.Detail))
                reportAppletStatistics();

            // Cleared inside the monitor, so only one applet takes the first-applet path until
            // cleanupStatic() sets it again.
            firstApplet = false;
                    
        } // synchronized(CMWApplet.class)
        
        function.exit();

    } 

    /**
     * Method for changing the NLS Title Bar Text from within an internal frame.
     * 
     * @param newTitle - The new title bar text to be applied.
     * 
     * @return - Status indicator for whether or not the call succeeded.
     */

    public static boolean overrideWorkspaceTitle(String newTitle)
    {
        Object partArgs = null;

        Function function =
            unit.entry(entryOf.Public, "overrideWorkspaceTitle(String)");

        if (function.isTracing(classOf.Detail))
        {
            function.print("newTitle = '" + newTitle + "'");
        }

        boolean result = true;

        try
        {
            // Looks up the browser window of the applet returned by JR_AppContext.getApplet().
            // When there is no window nothing is called and the result stays true, so true does
            // not prove the title changed; only an exception gives false.
            JSObject js = CNPAppContextMgr.getJavaScriptWindow
                (JR_AppContext.getApplet());
                
            if (js != null)
            {
                String [] args = new String[1];
                args[0] = newTitle;
                js.call("overrideWorkspaceTitle", args);
            }
        }
        catch(Exception e)
        {
            result = false;
            function.print(e, true);
        }
     
        function.exitFunction(result);
        
        return (result);
    }

    /**
     * Returns false when the static initializer found permissions lacking, and in that case tries
     * to show insufficient_permissions.html from the applet's code base in the parent frame. The
     * file name is appended to the code base string with no separator added, and any failure while
     * showing the page is only printed.
     */
    private boolean checkPermissions() 
    {
        boolean result = true;
        
        if (!PermissionsAreSufficient) 
        {
            result = false;
            
            try
            {
                AppletContext context = getAppletContext();
                if (context != null)
                {
                    URL url = getCodeBase();
                    if (url != null)
                    {
                        context.showDocument(new URL(url.toString() + 
                                                     "insufficient_permissions.html"), "_parent");
                    }
                }
            }
            catch(Exception e)
            {
                System.err.println
                    ("EXCEPTION: Java permissions are insufficient for TEP to operate successfully");
            }
        }
        
        return(result);
    }

    /**
     * Setup whether or not applicable SystemOut messages are to occur.
     */
    private void setSystemOutEnabled()
    {
        //
        // Indicate whether or not our System.out debug is to be enabled.
        //
        Object partArgs = null;
        String sysOutProperty;
        
        // A browser applet reads its applet parameter, a standalone client the global property of
        // the same name. Only YES, in any letter case, enables output; a missing or other value
        // leaves the current setting, and nothing here turns output off.
        if (browserClient)
            sysOutProperty = 
                getParameter("cnp.cmwapplet.systemout");
        else
            sysOutProperty = CNPGlobalAppContext.getProperty
                ("cnp.cmwapplet.systemout");

        if (sysOutProperty != null) 
        {
            //
            // If the property 'cnp.cmwapplet.systemout' is YES, enable 
            // System.out messages.
            //
            if (sysOutProperty.equalsIgnoreCase("YES"))
                CNPGlobalAppContext.enableSystemOut(true);
        }
    }
    
    
    /**
     * hide, setVisible and setContentPane are overridden only to log the call, then defer to
     * JApplet.
     */
    public void hide() 
    {
        if (CNPGlobalAppContext.systemOutEnabled)
            System.out.println("CMWApplet." + "hide " + appletID);
            
         Object partArgs = null;

         Function function = unit.entry( entryOf.Public, "hide()");

         if (function.isTracing(classOf.Detail))
             function.print("CMWApplet." + "hide " + appletID);

         super.hide();

         function.exit();
    }
    
    public void setVisible(boolean aFlag)
    {
        if (CNPGlobalAppContext.systemOutEnabled)
            System.out.println("CMWApplet." + "setVisible " + appletID + "  " 
                                + aFlag);
            
        Object partArgs = null;

        Function function = unit.entry( entryOf.Public, "setVisible()");

        if (function.isTracing(classOf.Detail))
            function.print("CMWApplet." + "setVisible " + appletID + "  " 
                                + aFlag);

        super.setVisible(aFlag);

        function.exit();
    }
    
    public void setContentPane(Container contentPane)
    {
        // contentPane must be non-null while System.out output is enabled, since its class name is
        // printed before the call is passed on.
        if (CNPGlobalAppContext.systemOutEnabled)
            System.out.println("CMWApplet." + "setContentPane " + appletID + "  " 
                                + contentPane.getClass().getName());
            
        Object partArgs = null;

        Function function = unit.entry( entryOf.Public, "setContentPane()");

        if (function.isTracing(classOf.Detail))
            function.print("CMWApplet." + "setContentPane " + appletID + "  " 
                                + contentPane.getClass().getName());

        super.setContentPane(contentPane);

        function.exit();
    }
    
    
    /**
     * This method is called after the init call, when the browser is initially
     * run, when a user returns to the page, and when a user reenters the page.
     */
    public void start()
    {
        Object partArgs = null;

        if (CNPGlobalAppContext.systemOutEnabled)
            System.out.println("CMWApplet." + "start " + appletID);

        Function function = unit.entry( entryOf.Public, "start()");

        if (function.isTracing(classOf.Detail))
            function.print("CMWApplet." + "start " + appletID);

        // Runs under the class monitor; the nested init() call below takes the same monitor again,
        // which Java allows for the thread that already holds it.
        synchronized(CMWApplet.class)
        {

            if (browserClient)
            {
                if (firstStart)
                {
                    if (CNPGlobalAppContext.systemOutEnabled)
                        System.out.println("CMWApplet." + "start -- First start " + appletID);

                    if (function.isTracing(classOf.Detail))
                        function.print("CMWApplet." + "start -- First start " + appletID);

                    // Counts instances that have had a first start; destroy() takes one off, and
                    // isLastCachedApplet() reports when the count is back to 0.
                    ++appletCachedInstances;
                }
                else    // Cached applet being restarted
                {
                    if (CNPGlobalAppContext.systemOutEnabled)
                        System.out.println("CMWApplet." + "start -- Subsequent start " + appletID);

                    if (function.isTracing(classOf.Detail))
                        function.print("CMWApplet." + "start -- Subsequent start " + appletID);

                    // A refused restart returns here, before startApplet and the counters, with
                    // the browser already sent to the restart-not-allowed page.
                    if (! isAppletRestartAllowed())
                        return;

                    // A cached applet whose window was terminated is set up again as if new: it
                    // counts once more as a workspace applet, and both flags are reset before
                    // init() runs.
                    if (windowTerminated)
                    {
                        if (CNPGlobalAppContext.systemOutEnabled)
                            System.out.println("CMWApplet." + "start -- Re-login in progress; " +
                                                "re-initializing cached applet " + appletID);

                        if (getClass().getName().indexOf("CMWApplet") >= 0)
                            ++workspaceAppletCount;

                        windowTerminated = false;
                        firstStart = true;

                        init();
                    }
                }
            }

            // Reached by every start that was not refused, first or cached; appContext is null if
            // nothing has bound one yet.
            CNPClientMgr.startApplet(appContext);

            // Increment count of start()'s invoked.
            ++appletStartCount;

            // Cleared after each pass, so later start() calls of this cached instance take the
            // subsequent-start branch.
            firstStart = false;

            if (function.isTracing(classOf.Detail))
                reportAppletStatistics();

            if (browserClient)
            {
                // The window found by bindAppContext or setWindow is reused; it is looked up again
                // only after stop() or cleanup() cleared it.
                if (jsWindow == null)
                {
                    jsWindow = CNPAppContextMgr.getJavaScriptWindow
                                    (this);
                }

                if (jsWindow != null)
                {
                    Object [] args = new Object[1];
                    args[0] = this;
                    // Calls the page's appletLoaded JavaScript function, passing this applet as
                    // its single argument.
                    jsWindow.call("appletLoaded", args);
                }
            }
            
        } // synchronized(CMWApplet.class)
        
        function.exit();
    }

    /**
     * This method is called after the browser is quit, when a user leaves the  
     * page, and when reloading the page.
     */
    public void stop()
    {
        Object partArgs = null;

        if (CNPGlobalAppContext.systemOutEnabled)
            System.out.println("CMWApplet." + "stop " + appletID);

        Function function = unit.entry( entryOf.Public, "stop()");

        if (function.isTracing(classOf.Detail))
            function.print("CMWApplet." + "stop " + appletID);

        synchronized(CMWApplet.class)
        {

            if (browserClient)
            {
                // Clearing the window here is why start() looks it up again on the next start.
                jsWindow = null;

                //
                // Free the CNP Window of the bound CNPAppContext, if any.
                //

                if (appContext != null)
                    appContext.freeWindow();
            }

            Thread currentThread = Thread.currentThread();
            currentThread.yield();

            // Once the window is terminated stop has nothing to pass to CNPClientMgr, and the stop
            // count is left alone.
            if (windowTerminated)
            {
                if (function.isTracing(classOf.Detail))
                    function.print("Stop received after CNP Window terminated. No action");
            }
            else
            {
                CNPClientMgr.stopApplet(appContext);

                // Increment count of stop()'s invoked.
                ++appletStopCount;

                if (function.isTracing(classOf.Detail))
                    reportAppletStatistics();
            }

        } // synchronized(CMWApplet.class)

        // These steps run after the class monitor has been released, so a new applet's init() can
        // take that monitor and notify this applet's exitLock while it waits.
        if (browserClient)        
        {
            if (! SystemStateMgr.isServerConnected())
            {
                if (function.isTracing(classOf.Error))
                    function.print("CNP ServerUnavailable state detected. New URL " +
                                   "cannot be processed");

                // With the server unreachable the client is terminated here rather than waiting
                // for a following applet.
                CNPClientMgr.terminate(appContext, false, true);
            }
            else if (! CNPAppContextMgr.isLegacyLifecycleEnabled())
            {
                // An overlap time of 0 turns the wait off. Otherwise the hand-off wait is used
                // only when the legacy lifecycle is not enabled.
                if (CNPClientMgr.CNPAppletOverlapTime == 0)
                {
                    if (function.isTracing(classOf.Detail))
                        function.print("CNP Applet " + appletID + 
                                       " skipping stop() wait due to zero OverlapTime value");
                }
                else
                {
                    // Garbage collection is requested before blocking; waitOnExitLock then waits
                    // for the next applet's notify or its timeout.
                    JR_Utility.gc();
                    waitOnExitLock();
                }
            }
        }

        function.exit();
    }


    /**
     * This method is called only if the browser is completely exited.
     */
    public void destroy()
    {
        Object partArgs = null;

        if (CNPGlobalAppContext.systemOutEnabled)
            System.out.println("CMWApplet." + "destroy " + this.appletID);

        Function function = unit.entry( entryOf.Public, "destroy()");

        if (function.isTracing(classOf.Detail))
            function.print("CMWApplet." + "destroy " + this.appletID);

        synchronized(CMWApplet.class)
        {
            // Taken off on every destroy, whether or not the window was terminated, matching the
            // first-start count in start().
            --appletCachedInstances;

            Thread currentThread = Thread.currentThread();
            currentThread.yield();

            //
            // Note:  This CNP Applet must reflect the CNPAppContext
            //        it is bound to.
            //

            if (windowTerminated)
            {
                if (CNPGlobalAppContext.systemOutEnabled)
                    System.out.println("Destroy received after CNP Window terminated. " +
                                       "Attempting shutdown of browser support.");

                // After window termination this applet is not destroyed through CNPClientMgr and
                // the destroy count is not raised.
                CNPClientMgr.shutDownBrowserSupport();
            }
            else
            {
                // With no bound context destroyApplet is called with null. With a bound context
                // the work is done only if that context still names this applet; if another applet
                // now owns the context, this one leaves it untouched and only the count is raised.
                if (appContext == null)
                {
                    CNPClientMgr.destroyApplet(appContext);

                    cleanup();
                }
                else
                {
                    int checkAppletID = appContext.getAppletID();
                    if (checkAppletID != appletID)
                    {
                        if (function.isTracing(classOf.Detail))
                            function.print("CNPAppContext already bound to CNP Applet " + checkAppletID);
                    }
                    else
                    {
                        CNPClientMgr.destroyApplet(appContext);

                        cleanup();
                    }
                }

                // Increment count of destroy()'s invoked.
                ++appletDestroyCount;

                if (function.isTracing(classOf.Detail))
                    reportAppletStatistics();
            }

        } // synchronized(CMWApplet.class)

        function.exit();
    }

    /**
     * Detaches this applet from its context when one is bound, then drops the JavaScript window
     * and parser references; the appContext field itself is not cleared here.
     */
    public void cleanup()
    {
        Object partArgs = null;

        Function function = unit.entry( entryOf.Public, "cleanup()");

        if (appContext != null)
        {
            appContext.detachObject(this);
        }

        jsWindow = null;
        JRE_workaround = null;

        function.exit();
    }

    /**
     * Resets static state so the next applet in this JVM is treated as the first: browser mode, no
     * arguments, and zero workspace, construction and finalize counts. appletCachedInstances, the
     * license-registration flag and the trace client are left as they are.
     */
    public static void cleanupStatic()
    {
        Object partArgs = null;

        Function function = unit.entry( entryOf.Public, "cleanupStatic()");

        argsClient = null;
        browserClient = true;

        workspaceAppletCount = 0;

        appletConstructionCount = 0;
        appletFinalizeCount = 0;

        firstApplet = true;

        function.exit();
    }

    /**
     * Ends the trace client and clears client, so a later first browser applet creates and
     * initializes a new one in init(), once cleanupStatic() has set firstApplet back.
     */
    public static void shutdownTrace()
    {
        Object partArgs = null;

        Function function = unit.entry( entryOf.Public, "shutdownTrace()");

        function.exit();

        Client.terminate();
        client = null;
    }

    /**
     * Called when the object is being garbage collected.
     */
    public void finalize()
        throws Throwable
    {
        if (CNPGlobalAppContext.systemOutEnabled)
            System.out.println("CMWApplet." + "finalize " + appletID);

        Object partArgs = null;

        Function function = unit.entry( entryOf.Public, "finalize()");

        if (function.isTracing(classOf.Detail))
            function.print("CMWApplet." + "finalize " + appletID);

        // Counts instances reclaimed by the garbage collector; compared with
        // appletConstructionCount in the statistics it shows how many applets have not been
        // finalized yet.
        ++appletFinalizeCount;

        if (function.isTracing(classOf.Detail))
            reportAppletStatistics();

        function.exit();
    }


    /**
     * A common CNPClient method to initialize the Workspace Window.
     *
     * @param inAppContext   The CNPAppContext expected to be bound to this 
     *                       applet.
     * @param statusReporter The status reporter that accompanies the caller's
     *                       class implementing object.
     * 
     */
    public void initAppletWorkplace(CNPAppContext inAppContext, 
                                    StatusReporter statusReporter)
    {
        Object partArgs = null;

        Function function = unit.entry(entryOf.Public, "initAppletWorkplace()");

        // The context passed in must be the same object this applet is bound to; a mismatch is
        // only traced and nothing is set up. Two nulls compare as a match.
        if (inAppContext != appContext)
        {
            if (function.isTracing(classOf.Error))
            {
                function.print( "Error: Input CNPAppContext does not match " +
                                "CNP Applet CNPAppContext. Exiting");
            }
        }
        else
        {
            // Acts only while exactly one workspace applet has been counted; once a second
            // CMWApplet is constructed the count is 2 and later calls do nothing until
            // cleanupStatic() resets it.
            if (workspaceAppletCount == 1)
            {
                CNPClientMgr.initWorkspaceAppletWorkplace( 
                                                appContext, 
                                                statusReporter,
                                                argsClient);
            }
        }
        
        function.exit();
    }

    /**
     * Report accumulated CNPClient statistics to the trace log.
     *
     */
    public void reportAppletStatistics()
    {
        Object partArgs = null;

        Function function = unit.entry( entryOf.Public,
                                            "reportAppletStatistics()");

        // The Detail check is made inside, so callers may call this without testing. The init,
        // start, stop and destroy counts belong to this applet; the construction, finalize and
        // cached counts cover the whole JVM.
        if (function.isTracing(classOf.Detail))
        {
            function.print("CMWApplet statistics. appletID:                "
                                  + appletID);
            function.print("                      appletWindowName:        "
                                  + windowName);
            function.print("                      appletInitCount:         "
                                  + appletInitCount);
            function.print("                      appletStartCount:        "
                                  + appletStartCount);
            function.print("                      appletStopCount:         "
                                  + appletStopCount);
            function.print("                      appletDestroyCount:      "
                                  + appletDestroyCount);
            function.print("                      appletConstructionCount: "
                                  + appletConstructionCount);
            function.print("                      appletFinalizeCount:     "
                                  + appletFinalizeCount);
            function.print("                      appletCachedInstances:   "
                                  + appletCachedInstances);
        }
        
        function.exit();
    }
    
    /*
     * Initialize the system wide client version information so it 
     * matches the current build level identifier.
     */
    private static void setVersion()
    {
        Object param = null;

        Function function = unit.entry(entryOf.Public, "setVersion()");

        String version = "kcj/candle/fw/pres/CMWApplet.java, teps, tms630fp7" ;
        String clientVersion = "CJ063007";
        String build = "";

        StringTokenizer st = null;
        int count;
        int numTokens;

        // Takes at most three comma-separated tokens and keeps the last one read. Example: for a
        // version string a, b, c, d the loop stops after c, so client.version becomes the base
        // identifier followed by _c once the leading space is trimmed.
        st = new StringTokenizer (version, ",");
        count = 0;
        numTokens = 3;

        while (st.hasMoreTokens() && count < numTokens)
        {
            build = st.nextToken();
            ++ count ;
        }

        // count is 0 only for a version string with no tokens, in which case no suffix is added.
        if (count > 0)
            clientVersion += "_" + build.trim();

        System.setProperty ("client.version", clientVersion);

        System.setProperty ("client.build", "d1305a");

        //
        // Cap the java version fix level at 99 when it is 100 or greater.
        //
        String javaVersion = System.getProperty("java.version");
        // Example: a java.version ending in _123 is rewritten to end in _99, while one ending in
        // _45, or with no underscore, is kept. A non-numeric part after the last underscore is
        // reported and the value kept.
        int lastUnderscoreIndex = javaVersion.lastIndexOf('_');

	if (lastUnderscoreIndex > -1)
        {
            try
            {
                int fixLevel = 
                    Integer.parseInt(javaVersion.substring(lastUnderscoreIndex + 1));

                if (fixLevel >= 100 )
                {
                    System.setProperty("java.version", 
                                       javaVersion.substring(0, lastUnderscoreIndex) + 
                                       "_99");
                                       
                    System.out.println("INFO: java.version fix level >= 100 detected: " 
                                       + javaVersion.toString());

                    System.out.println("INFO: java.version after APAR IV89461 fix-up applied: " 
                                       + System.getProperty("java.version"));
                }
            }
            catch(NumberFormatException ne)
            {
                System.out.println("EXCEPTION: Java run-time fix level contains non-numeric characters: " +
                                   javaVersion.toString());
            }
	}

        function.exit();
    }

    /**
     * Perform actions to stop the Workplace window.
     *
     */
    public void browserStop()
    {
        Object param = null;
        Function function = unit.entry( entryOf.Public, "browserStop()");

        if (CNPGlobalAppContext.systemOutEnabled())
            System.out.println("BrowserStop " + appletID);

        // Perform actions necessary to stop the CNP Window.
        CNPClientMgr.stopCNPWindow(appContext);

        function.exit();
    }
    
    public void privilegedLogOut() 
    {
    	Object param = null;
        final Function function = unit.entry( entryOf.Public, "privilegedLogOut()");
        
    	// The inner action only queues logOut() on the Swing event thread, so this method returns,
    	// and its trace exit is written, before the logout runs. doPrivileged makes the queuing
    	// run with the permissions of this class rather than those of its callers.
    	AccessController.doPrivileged(
            new PrivilegedAction() 
            {
    	  public Object run() 
                {
                    SwingUtilities.invokeLater(new Runnable() 
                    {
                        public void run() 
                        {
                            logOut();
                        }
                    });
                    
                    return null;
              }
            });
            
            function.exit();
    }
    
    /**
     * Perform actions to log out of the Workplace window: reset the
     * look-and-feel and terminate the client unless a workspace switch
     * is being handled.
     */
    public void logOut()
    {
        Object param = null;
        Function function = unit.entry( entryOf.Public, "logOut()");

        if (CNPGlobalAppContext.systemOutEnabled)
            System.out.println("logOut " + appletID);
        
        //
        // Set the look-and-feel and record its class loader in the 
        // look-and-feel defaults.
        //

        try
        {
            // The look-and-feel class is loaded by name and made by reflection. Storing its class
            // loader under the ClassLoader key lets Swing load that look-and-feel's UI delegate
            // classes through the same loader. Any failure here is traced and the logout still
            // goes on.
            Class c = Class.forName("com.ibm.tivoli.plaf.TivoliLookAndFeel");
            UIManager.setLookAndFeel((LookAndFeel)c.newInstance());
            UIManager.getLookAndFeelDefaults().put("ClassLoader", c.getClassLoader());

            if (function.isTracing(classOf.Detail))
            {
                function.print(UIManager.getLookAndFeel().toString());
                function.print("UIManager classLoader - " +
                                   UIManager.getLookAndFeelDefaults().get(
                                                                          "ClassLoader"));
            }
        }
        catch(Exception e)
        {
            function.print("EXCEPTION: Setting look-and-feel: " + e.toString());
            function.print(e, true);
        }

        Workspace workspace = 
            CNPClientMgr.getWorkspace(appContext);

        int switchRetVal = 
            workspace.handleSwitchWorkspace();

        // A Cancel result from the workspace switch keeps the client running. Any other value
        // terminates it.
        if (switchRetVal != JOptionPane.CANCEL_OPTION)
        {
            CNPClientMgr.terminate(appContext);
        }

        function.exit();
    }

    /**
     * Logs a string passed in from JavaScript.
     *
     * @param inStr - The input string to be logged.
     */
    public void logString(String inStr)
    {
        Object param = null;
        Function function = unit.entry( entryOf.Public, "logString()");

        if (CNPGlobalAppContext.systemOutEnabled)
            System.out.println("JavaScript string to be logged: " + inStr);
        // Written at Error level, so the string appears whenever error tracing is on, not only at
        // Detail level.
        if (function.isTracing(classOf.Error))
            function.print("JavaScript string to be logged: " + inStr);

        function.exit();
    }

    /**
     * Accessor Method for internal jsWindow variable.
     * 
     * @return internal jsWindow variable
     */
     public JSObject getWindow()
     {
        Object param = null;
        Function function = unit.entry( entryOf.Public, "getWindow()");
            
        return((JSObject)function.exitFunction((Object)jsWindow));
     }

    /**
     * Modifier Method for internal jsWindow variable.
     */
     public void setWindow(JSObject inWindow)
     {
        Object param = null;
        Function function = unit.entry( entryOf.Public, "setWindow(JSObject)");
     
        // Replaces the window used by start() for the appletLoaded call; null makes start() look
        // the window up again.
        jsWindow = inWindow;
        
        function.exit();
     }

    /**
     * Returns the common lock used to protect operations in the workspace
     * from being interrupted.
     * 
     * @return The operation in progress lock used by the workspace
     */
    public static Object getOperationInProgressLock()
    {
        Object param = null;

        Function function = 
            unit.entry(entryOf.Public, "getOperationInProgressLock()");
    
        // Returns the CMWApplet class object itself, which init, start, stop and destroy lock, so
        // code holding it keeps applet lifecycle changes out for as long as it holds it.
        return (function.exitFunction(CMWApplet.class));
    }

    /**
     * Accessor Method for internal appletID variable.
     * 
     * @return internal appletID variable
     */
    public int getAppletID()
    {
        Object param = null;

        Function function = unit.entry( entryOf.Public, "getAppletID()");

        return (function.exitFunction(appletID));
    }

    /**
     * Accessor Method for internal exitLock variable.
     * 
     * @return internal exitLock variable
     */
    public Object getExitLock()
    {
        Object param = null;

        Function function = unit.entry( entryOf.Public, "getExitLock()");

        // Each applet's exitLock is made with the instance; the next applet's init() gets it here
        // to notify this applet.
        return (function.exitFunction(exitLock));
    }

    /**
     * Set indicator for CNP Window termination.
     */
    public void setWindowTerminated()
    {
        Object param = null;

        Function function = unit.entry( entryOf.Public, "setWindowTerminated()");

        // Once set, stop() skips its stop handling, destroy() shuts down browser support, and the
        // next start() of this cached instance sets it up again and clears the flag.
        windowTerminated = true;

        function.exit();
    }

    /**
     * Get run time indicator for status of CNP Window.
     * 
     * @return indication of CNP Window status
     */
    public boolean isWindowTerminated()
    {
        Object param = null;

        Function function = unit.entry( entryOf.Public, "isWindowTerminated()");

        if (function.isTracing(classOf.Detail))
        {
            if (windowTerminated)
            {
                function.print("CNP Window for CNP Applet " + appletID + 
                               " in terminated state");
            }
            else
            {
                function.print("CNP Window for CNP Applet " + appletID + 
                               " not in terminated state");
            }
        }

        return (function.exitFunction(windowTerminated));
    }

    /**
     * Check run time indicator to determine whether or not CNP Applet restart 
     * is to be allowed.
     * 
     * @return - the status of whether or not Applet restart is allowed.
     */
    public boolean isAppletRestartAllowed()
    {
        boolean applRestartAllowed = true;

        // When restart is refused, the restart-not-allowed URL becomes the last published URL and
        // is shown through this applet; init() and start() both stop early on false.
        if (!CNPClientMgr.isRestartAllowed())
        {
            // Show the page published for a disallowed restart.

            CNPClientMgr.lastPublishedURL = 
                CNPClientMgr.restartNotAllowedURL;
            CNPClientMgr.showLastPublishedURL(this);

            applRestartAllowed = false;

            System.out.println("CMWApplet.init(): applet restart not " +
                               "permitted; browser must be recycled");
        }

        return (applRestartAllowed);
    }

    /**
     * Acquire context group lock to determine whether or not outstanding 
     * requests have completed.  If not completed, await notify from 
     * CNPAppContext request thread completion.
     */
    private void waitOnRequestThreads()
    {
        Object param = null;

        Function function = unit.entry( entryOf.Public, "waitOnRequestThreads()");

        // Without a bound context there is no group to wait on, so the thread just sleeps 5
        // seconds.
        if (appContext == null)
        {
            if (function.isTracing(classOf.Detail))
            {
                function.print("Warning: CMWApplet " + appletID + " not " 
                               + "bound to CNP Window.");
            }

            try
            {
                Thread.sleep(5000L);
            }
            catch(Exception e){}
        }
        else
        {
            Workspace tmpWorkspace = CNPClientMgr.getWorkspace(appContext);

            if (tmpWorkspace == null)
            {
                if (function.isTracing(classOf.Error))
                {
                    function.print("Error: CNP Window " 
                                   + appContext.getWindowName() +
                                   "missing bound Workspace. Not waiting");
                }
            }
            else
            {
                //
                // Wait until the expected requests of the workspace's
                // ContextGroup have completed, or the wait times out.
                //
                
                CNPAppContext tmpAppContext = tmpWorkspace.getAppContext();
                // Both the context and the group come from the workspace; that context is used
                // only for the busy call after a timeout.
                ContextGroup tmpGroup = tmpWorkspace.getContextGroup();

                if (tmpGroup == null)
                {
                    if (function.isTracing(classOf.Error))
                    {
                        function.print("Error: CNP Window " 
                                       + appContext.getWindowName() +
                                       "Workspace missing ContextGroup. " +
                                       "Not waiting");
                    }
                }
                else
                {
                    // wait() requires holding the group's monitor. The completion check is made
                    // under the same monitor, so a completion that is signalled by notify while
                    // holding the group cannot fall between the check and the wait.
                    synchronized (tmpGroup)
                    {
                        int startTime = (int) Calendar.getInstance()
                            .getTime().getTime();
                        int endTime = 0;

                        try
                        {
                            if (CNPGlobalAppContext.systemOutEnabled)
                            {
                                System.out.println("CMWApplet." +
                                                   "waitOnRequestThreads " +
                                                   "entered  " + appletID);

                                if (function.isTracing(classOf.Detail))
                                {
                                    function.print("CMWApplet." + 
                                                   "waitOnRequestThreads " +
                                                   "entered  " + appletID);
                                }
                            }
                            else
                            {
                                if (function.isTracing(classOf.Detail))
                                {
                                    function.print("CMWApplet." + 
                                                   "waitOnRequestThreads " +
                                                   "entered  " + appletID);
                                }
                            }

                            // When the group already reports completion no wait happens, the
                            // elapsed time is close to 0, and no timeout follows.
                            if (tmpGroup.isExpectedRequestsComplete())
                            {
                                if (function.isTracing(classOf.Detail))
                                {
                                    function.print("ContextGroup has already " +
                                                   "completed requests. Skipping " +
                                                   "wait");
                                }
                            }
                            else
                            {
                                // Wakes on a notify on the group or after 30000 ms; wait() does
                                // not say which, so the elapsed time is measured afterwards.
                                tmpGroup.wait(CONTEXT_GROUP_RESTORE_WAIT);
                            }

                            endTime = (int) Calendar.getInstance()
                                                    .getTime().getTime(); 
                            int waitTime = endTime - startTime;

                            if (CNPGlobalAppContext.systemOutEnabled)
                            {
                                System.out.println("CMWApplet " + appletID 
                                                   + " waitOnRequestThreads " 
                                                   + "exited. Wait time: " + 
                                                   waitTime + " ms");
                            }

                            if (function.isTracing(classOf.Detail))
                            {
                                function.print("CMWApplet " + appletID + 
                                               " waitOnRequestThreads " + 
                                               "exited. Wait time: " +
                                               waitTime + " ms");
                            }
                        }
                        catch(InterruptedException ie)
                        {
                            endTime = (int) Calendar.getInstance()
                                                    .getTime().getTime(); 
                            int waitTime = endTime - startTime;

                            if (CNPGlobalAppContext.systemOutEnabled)
                            {
                                System.out.println("CMWApplet " + appletID + 
                                                   " waitOnRequestThreads " + 
                                                   "interrupted. Wait time: " + 
                                                   waitTime + " ms");
                            }

                            if (function.isTracing(classOf.Error))
                            {
                                function.print("CMWApplet " + appletID + 
                                               " waitOnRequestThreads " + 
                                               "interrupted. Wait time: " + 
                                               waitTime + " ms");

                            }
                        }
                        catch(Exception e)
                        {
                            endTime = (int) Calendar.getInstance()
                                                    .getTime().getTime(); 
                            int waitTime = endTime - startTime;

                            if (CNPGlobalAppContext.systemOutEnabled)
                            {
                                System.out.println("CMWApplet " + appletID + 
                                                   " waitOnRequestThreads " + 
                                                   "exception. Wait time: " + 
                                                   waitTime + " ms");
                            }

                            if (function.isTracing(classOf.Error))
                            {
                                function.print("CMWApplet " + appletID + 
                                               " waitOnRequestThreads " + 
                                               "exception. Wait time: " + 
                                               waitTime + " ms");

                            }
                        }

                        // Elapsed time plus a 10 ms margin above the limit counts as a timeout.
                        // Example: 29995 ms elapsed gives 30005, over 30000, so setCNPWindowBusy
                        // is called with false; 1200 ms elapsed passes with no action. Interrupted
                        // and failed waits are measured too and go through the same test.
                        if (((endTime - startTime) + 10) > 
                            CONTEXT_GROUP_RESTORE_WAIT)
                        {
                            if (CNPGlobalAppContext.systemOutEnabled)
                            {
                                System.out.println("CMWApplet " + appletID + 
                                                   " waitOnRequestThreads " + 
                                                   "timeout. Wait time: " + 
                                                   (endTime - startTime) + 
                                                   " ms");
                            }

                            if (function.isTracing(classOf.Error))
                            {
                                function.print("CMWApplet " + appletID + 
                                               " waitOnRequestThreads " +
                                               "timeout. Wait time: " +
                                               (endTime - startTime) +
                                               " ms");
                            }

                            UIFeedbackMgr.setCNPWindowBusy( 
                                "CMWApplet.waitOnRequestThreads Timeout",
                                tmpAppContext,
                                false);
                        }
                    } // synchronized (tmpGroup)
                }
            }
        }

        function.exit();
    }

    /**
     * Acquire CMWApplet exitLock to determine whether last applet should be 
     * awaiting a notify from a new CNP Applet instance.
     */
    private void waitOnExitLock()
    {
        Object param = null;

        Function function = unit.entry( entryOf.Public, "waitOnExitLock()");

        // With no bound context it sleeps for CNPAppletOverlapTime passed directly to Thread.sleep
        // as milliseconds, and no hand-off takes place.
        if (appContext == null)
        {
            if (function.isTracing(classOf.Detail))
            {
                function.print("Warning: CMWApplet " + appletID + " not " 
                               + "bound to CNP Window.");
            }

            if (CNPGlobalAppContext.systemOutEnabled)
            {
                System.out.println("CMWApplet." +
                                   "waitOnExitLock " +
                                   "entered  " + appletID);
            }

            try
            {
                Thread.sleep(CNPClientMgr.CNPAppletOverlapTime);
            }
            catch(Exception e){}
        }
        else if (exitLock == null)
        {
            if (function.isTracing(classOf.Error))
            {
                function.print( "ExitLock not defined for CNP Applet " +
                            appletID);
            }
        }
        else
        {
            if (function.isTracing(classOf.Detail))
            {
                function.print("CMWApplet " + appletID + " entering ExitLock");
            }

            // exitLock is held only until wait() releases it, which is what lets the next applet's
            // init() enter the same monitor and notify.
            synchronized(exitLock)
            {
                if (function.isTracing(classOf.Detail))
                {
                    function.print
                        ("CMWApplet " + appletID +
                         " waiting for next CNP Applet to signal");
                }

                if (CNPGlobalAppContext.systemOutEnabled)
                {
                    System.out.println("CMWApplet." +
                                       "waitOnExitLock " +
                                       "entered  " + appletID);
                }

                int startTime = (int) Calendar.getInstance()
                    .getTime().getTime();
                int endTime = 0;
                boolean operationFailed = false;

                try
                {
                    // Waits up to CNPAppletOverlapTime times 1000 milliseconds. Example: an
                    // overlap time of 5 waits at most 5000 ms.
                    exitLock.wait
                        (CNPClientMgr.CNPAppletOverlapTime * 1000);

                    endTime = (int) Calendar.getInstance()
                                            .getTime().getTime(); 
                    int waitTime = endTime - startTime;
                }
                catch (InterruptedException ie)
                {
                    operationFailed = true;

                    endTime = (int) Calendar.getInstance()
                                            .getTime().getTime(); 
                    int waitTime = endTime - startTime;

                    if (CNPGlobalAppContext.systemOutEnabled)
                    {
                        System.out.println("CMWApplet " + appletID + 
                                           " waitOnExitLock " + 
                                           "interrupted. Wait time: " + 
                                           waitTime + " ms");
                    }

                    if (function.isTracing(classOf.Error))
                    {
                        function.print("CMWApplet " + appletID + 
                                       " waitOnExitLock " + 
                                       "interrupted. Wait time: " +
                                       waitTime + " ms");
                    }
                }
                catch(Exception e)
                {
                    operationFailed = true;

                    endTime = (int) Calendar.getInstance()
                                            .getTime().getTime(); 
                    int waitTime = endTime - startTime;

                    if (CNPGlobalAppContext.systemOutEnabled)
                    {
                        System.out.println("CMWApplet " + appletID + 
                                           " waitOnExitLock " + 
                                           "exception. Wait time: " + 
                                           waitTime + " ms");
                    }

                    if (function.isTracing(classOf.Error))
                    {
                        function.print("EXCEPTION: CMWApplet " + appletID + 
                                       " waitOnExitLock " + 
                                       "exception. Wait time: " +
                                       waitTime + " ms");
                        function.print("EXCEPTION: " + e.toString());
                    }
                }

                // Interrupted or failed waits skip the timeout test and everything that follows
                // from it.
                if (!operationFailed)
                {
                    // Same 10 ms margin as in waitOnRequestThreads: with an overlap of 5, 4995 ms
                    // elapsed gives 5005 and counts as a timeout, while 1200 ms counts as
                    // signalled by the next applet.
                    if (((endTime - startTime) + 10) > 
                        CNPClientMgr.CNPAppletOverlapTime * 1000)
                    {
                        if (CNPGlobalAppContext.systemOutEnabled)
                        {
                            System.out.println("CMWApplet " + appletID + 
                                               " waitOnExitLock " + 
                                               "timeout. Wait time: " + 
                                               (endTime - startTime) + 
                                               " ms");
                        }

                        if (function.isTracing(classOf.Error))
                        {
                            function.print("CMWApplet " + appletID + 
                                           " waitOnExitLock " +
                                           "timeout. Wait time: " +
                                           (endTime - startTime) +
                                           " ms");
                        }

                        // A timeout with the server unreachable terminates the client; with the
                        // server reachable only setCNPWindowBusy is called with false.
                        if (! SystemStateMgr.isServerConnected())
                        {
                            if (function.isTracing(classOf.Error))
                                function.print("CNP ServerUnavailable. New URL " +
                                               "cannot be processed. Terminating CNP Client");

                            CNPClientMgr.terminate(appContext, false, true);
                        }
                        else
                        {
                            UIFeedbackMgr.setCNPWindowBusy
                                ("CMWApplet.waitOnExitLock Timeout",
                                 appContext,
                                 false);
                        }
                    }
                    else
                    {
                        if (CNPGlobalAppContext.systemOutEnabled)
                        {
                            System.out.println("CMWApplet " + appletID + 
                                               " waitOnExitLock " + 
                                               "signalled. Wait time: " + 
                                               (endTime - startTime) + 
                                               " ms");
                        }

                        if (function.isTracing(classOf.Detail))
                        {
                            function.print("CMWApplet " + appletID + 
                                           " waitOnExitLock " +
                                           "signalled. Wait time: " +
                                           (endTime - startTime) +
                                           " ms");
                        }
                    }
                }
            } // synchronized(exitLock)
        }

        function.exit();
    }

    /*-------------------------- Authorize Methods ---------------------------*/

    public Object authorize(Object operation) 
        throws SecurityException, 
               FailedOperationException,
               ConnectException,
               PBasedException
    {
        // Both shorter forms pass on to the three-argument form, which receives a null component
        // and blocking set to true.
        return(authorize(operation, (Component)null));
    }

    public Object authorize
        (Object operation, 
         Component caller) 
        throws SecurityException, 
               FailedOperationException,
               ConnectException,
               PBasedException
    {
        return(authorize(operation, 
                         (Component)null, 
                         true));
    }

    public Object authorize
        (Object operation, 
         Component caller, 
         boolean isBlocking) 
        throws SecurityException, 
               FailedOperationException,
               ConnectException,
               PBasedException
    {
        Object param = null;

        Function function = unit.entry( entryOf.Public,
                                            "authorize(Object," +
                                            "Component,boolean)");

        if (function.isTracing(classOf.Detail))
            function.print("No action for CMWApplet. Authorization " +
                           "handled by Workplace");

        // No check is made here; the operation is handed back unchanged and none of the declared
        // exceptions is thrown.
        return(function.exitFunction(operation));
    }


    /*--------------------- AppContextBindable Methods ------------------------*/

    public boolean bindAppContext(CNPAppContext appCtx)
    {
        Object param = null;

        Function function = unit.entry( entryOf.Public,
                                  "bindAppContext()");
                                  
        // appCtx must be non-null, since its window and name are read at once. Binding replaces
        // any earlier context without detaching it and always returns true.
        appContext = appCtx;
        jsWindow = appContext.getWindow();
        windowName = appContext.getWindowName();
        if (function.isTracing(classOf.Detail))
            function.print("CNP Applet " + appletID 
                           + " bound to CNPAppContext");

        return(function.exitFunction(true));
    }

    public boolean detachAppContext(CNPAppContext appCtx)
    {
        Object param = null;

        Function function = unit.entry( entryOf.Public,
                                  "detachAppContext()");
                                  
        boolean detachStatus = true;
    
        // Compared by reference: only the currently bound context is detached, and the result is
        // true. Any other argument leaves the binding and returns false; null matches only when
        // nothing is bound.
        if (appCtx == appContext)
        {
            appContext = null;
            
            if (function.isTracing(classOf.Detail))
                function.print("CNP Applet " + appletID 
                               + " detached from CNPAppContext");
        }
        else
        {
            detachStatus = false;
            
            if (function.isTracing(classOf.Error))
                function.print("Request to detach CNPAppContext not " 
                               + "matching CNP Applet " + appletID);
        }
        
        return(function.exitFunction(detachStatus));

    }

    public boolean updateAppContext(CNPAppContext appCtx)
    {
        Object param = null;

        Function function = unit.entry
            ( entryOf.Public, "updateAppContext()" );
                                  
        // Any update is accepted with no change to this applet, and true is returned.
        if (function.isTracing(classOf.Detail))
        {
            function.print("CMWApplet requires no action");
        }
        
        return(function.exitFunction(true));
    }

    public CNPAppContext getAppContext()
    {
        Object param = null;

        Function function = unit.entry( entryOf.Public,
                                  "getAppContext()");
        
        if (function.isTracing(classOf.Detail))
        {
            if (appContext == null)
                function.print("CMWApplet " + appletID
                               + " has null CNPAppContext");
            else
                function.print("Returning CNPAppContext for CNP Applet: " +
                                appContext.getAppletID());
        }

        return (CNPAppContext)(function.exitFunction(appContext));
    }


    /**
     * Getter for firstStart boolean variable.
     *
     * @return Boolean indicator for 'On First Start'.
     */
    public boolean isFirstStart()
    {
        Object param = null;

        Function function = unit.entry( entryOf.Public, "isFirstStart()");

        if (function.isTracing(classOf.Detail))
        {
            if (firstStart)
                function.print("First start() for CMWApplet " + appletID);
            else
                function.print("Subsequent start() for CMWApplet " + appletID);
        }
            
        return (function.exitFunction(firstStart));
    }


    /** 
     * Static method to determine if incoming applet is the last cached one.
     *
     * @return Boolean indicator for 'Last Applet'.
     */
    public static boolean isLastCachedApplet()
    {
        Object param = null;

        Function function = 
            unit.entry( entryOf.Public, "isLastCachedApplet()" );

        // Example: two applets started for the first time and one destroyed leave the count at 1,
        // so the result is false; after the second destroy it is 0 and true. Applets constructed
        // but never started are not counted.
        boolean lastApplet = (appletCachedInstances == 0);

        if(function.isTracing( classOf.Detail ))
            function.print( "isLastCachedApplet " + lastApplet + 
                            ((!lastApplet) ? 
                            (", appletCachedInstances " + 
                             appletCachedInstances) : ""));

        if (CNPGlobalAppContext.systemOutEnabled)
        {
            System.out.println("CMWApplet." + "isLastCachedApplet " + 
                               lastApplet + 
                               ((!lastApplet) ? 
                                (", appletCachedInstances " + 
                                 appletCachedInstances) : ""));
        }

        return(function.exitFunction(lastApplet));
    }


/***************************** instance data **********************************/

    private boolean windowTerminated = false;

    /**
     * True until the first browser applet's init() has set the version properties and tracing;
     * cleanupStatic() sets it back.
     */
    private static boolean firstApplet = true;
    
    /**
     * Raised by the constructor and by start() when it sets up a terminated cached applet again;
     * reset only by cleanupStatic().
     */
    private static int workspaceAppletCount = 0;

    public JPanel resetPanel = null;

    /**
     * One per instance; waited on by this applet's stop() and notified by the next applet's
     * init().
     */
    private Object exitLock = new Object();

    private ParserDelegator JRE_workaround = null;


    // If many CNPApplet objects are being created/destroyed, these
    // numbers will eventually wrap.

    /**
     * Identifier of this applet, assigned from the construction count.
     */
    public int appletID;
    public static int appletConstructionCount = 0;
    /**
     * Per-instance lifecycle counts, set to 0 by the constructor and raised by the matching
     * lifecycle methods.
     */
    public int appletInitCount;
    public int appletStartCount;
    public int appletStopCount;
    public int appletDestroyCount;
    public static int appletFinalizeCount = 0;

    /**
     * Trace client made by the first browser applet; the standalone path initializes Client in
     * main() without setting this field.
     */
    private static Client client = null;

    /**
     * In this class, set only by bindAppContext and cleared only by detachAppContext called with
     * the same context.
     */
    private CNPAppContext appContext;
    /**
     * Browser window used for JavaScript calls; filled by bindAppContext, setWindow or start(),
     * and cleared by stop() and cleanup().
     */
    public  JSObject jsWindow;
    public  String windowName;

    /**
     * Set true by the constructor and when start() sets up a terminated applet again; cleared by
     * every start() that is not refused.
     */
    private boolean firstStart = true;

    // Number of started applets not yet destroyed.
    private static int appletCachedInstances = 0;
}
