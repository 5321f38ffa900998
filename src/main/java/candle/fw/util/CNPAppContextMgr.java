package candle.fw.util;

import candle.fw.model.PropertySet;
import candle.kjr.JR_AppContext;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.SingletonManager;

import com.objectspace.jgl.Pair;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Container;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.SwingUtilities;

import netscape.javascript.JSObject;

/**
 * CNPAppContext manager class
 *
 */

public class CNPAppContextMgr {
	public static final String copyright =
		"Licensed Materials-Property of Acme\n" +
		"5724-C04\n" +
		"Copyright Acme 1998,2021 All Rights Reserved\n" +
		"US Govt Users Restricted Rights-Use,duplication or\n" +
		"disclosure restricted by GSA ADP Schedule Contract w/Acme";

    static Unit unit = null;
    static {
        unit = new Unit("CNPAppContextMgr","candle.fw.util","1.4.2.11");
    }

    // CNPAppContextMgr instance returned when invoked
    private static CNPAppContextMgr cnpAppContextMgr = null;

    // Global CNP application context for this CNP client or server
    private static CNPGlobalAppContext globalAppContext = null;

    // CNPAppContext objects for this CNP client
    private static Vector appContexts;
    
    // CNPAppContext object most recently bound to a KJR_AppContext object
    private static CNPAppContext kjrAppContext = null;

    // Applet getting initialized for the first time
    private static Applet firstApplet = null;

    // Counter used to name CNPAppContext objects
    private static int cnpWindowCounter = 0;

    /* CNP Applet name constant ***********************************************/
    public static final String CNP_UNNAMED = "CNP_UNNAMED";

    /* Pattern to identify HUB version formatted CNP application version */
    public static final String VRMF_FORMAT = "@[0-9]{8}";

    //	JR_AppContext object registered with the SingletonManager
    private static JR_AppContext jrAppContext = null;

    // Possible applet environments
    public static final int CLIENT = 0;
    public static final int SERVER = 1;

    // Delay parameters for JavaScript window acquisition
    private static int jsInitialDelay  = 0;
    private static int jsRetryDelay    = 500;
    private static int jsPostDelay     = 0;
    private static int jsTotalAttempts = 2;

    private static boolean legacyLifecycleEnabled = false;

    private static PropertySet appVersions = null;

    /**
     * Creates CNPAppContexts
     */

    public static CNPAppContextMgr make(Applet initApplet,boolean browserClient,String[] args) {
        Function function = unit.entry(entryOf.Public,"make()");

        // Only the first call builds the singleton. Later calls ignore initApplet, browserClient
        // and args and return the existing instance until cleanup() clears it.
        if (cnpAppContextMgr == null) {
            // Creating the instance before the global context means the static fields are reset by
            // the constructor first. initialize() must run after CNPGlobalAppContext.make()
            // because it reads its overrides through CNPGlobalAppContext.getProperty().
            cnpAppContextMgr = new CNPAppContextMgr(initApplet,browserClient);
            globalAppContext = CNPGlobalAppContext.make(browserClient,args);
            // The manager is registered with the SingletonManager before initialize() runs.
            // cleanup() removes it again.
            SingletonManager.add(cnpAppContextMgr);
            cnpAppContextMgr.initialize(initApplet,browserClient);
        }

        return (CNPAppContextMgr)function.exitFunction(cnpAppContextMgr);
    }

    private CNPAppContextMgr(Applet initApplet,boolean browserClient) {
        Function function = unit.entry(entryOf.Public,"CNPAppContextMgr()");

        kjrAppContext = null;
        firstApplet = initApplet;
        appContexts = new Vector();
        appContexts.setSize(0);

        // The JR_AppContext created here is registered as a singleton. Only a browser client gets
        // a real applet bound to it; otherwise the applet is explicitly null.
        jrAppContext = new JR_AppContext();
        SingletonManager.add(jrAppContext);

        if (browserClient)
        	JR_AppContext.setApplet(initApplet);
        else
        	JR_AppContext.setApplet(null);

        appVersions = new PropertySet();

        function.exit();
    }

    private void initialize(Applet initApplet,boolean browserClient) {
        Function function = unit.entry(entryOf.Public,"initialize()");

        // Standard window acquisition delay parameters
        int initialDelay  = jsInitialDelay;
        int retryDelay    = jsRetryDelay;
        int postDelay     = jsPostDelay;
        int totalAttempts = jsTotalAttempts;

        // Read acquisition delay overrides from properties
        String infoInitial = CNPGlobalAppContext.getProperty("cnp.jsobject.initdelay");
        String infoRetry   = CNPGlobalAppContext.getProperty("cnp.jsobject.retrydelay");
        String infoPost    = CNPGlobalAppContext.getProperty("cnp.jsobject.postdelay");
        String infoAttempt = CNPGlobalAppContext.getProperty("cnp.jsobject.attempts");

        if (function.isTracing(classOf.Detail)) {
            function.print("JSOBJECT_INITIAL_DELAY parameter:  " + infoInitial);
            function.print("JSOBJECT_RETRY_DELAY parameter:    " + infoRetry);
            function.print("JSOBJECT_POST_DELAY parameter:     " + infoPost);
            function.print("JSOBJECT_TOTAL_ATTEMPTS parameter: " + infoAttempt);
        }

        // Set initial delay before acquiring window
        if (infoInitial != null) {
            // An empty property value keeps the built-in default, just as a missing one does.
            if (infoInitial.length() > 0) {
                // A non-numeric value makes parseInt throw NumberFormatException out of
                // initialize() and make(). A negative value is clamped to 0, which turns the
                // initial delay off.
                int delay = Integer.parseInt(infoInitial);
                if (delay < 0) delay = 0;
                initialDelay = delay;
            }
        }

        // Set delay before retrying window acquisition directly
        if (infoRetry != null) {
            if (infoRetry.length() > 0) {
                // The same rules apply as for the initial delay: empty keeps the default of 500
                // ms, negative becomes 0, non-numeric throws.
                int delay = Integer.parseInt(infoRetry);
                if (delay < 0) delay = 0;
                retryDelay = delay;
            }
        }

        // Set delay after window acquisition before using the window
        if (infoPost != null) {
            if (infoPost.length() > 0) {
                // A post delay of 0 makes getCNPWindowName() skip its sleep entirely.
                int sleep = Integer.parseInt(infoPost);
                if (sleep < 0) sleep = 0;
                postDelay = sleep;
            }
        }

        // Set total number of attempts
        if (infoAttempt != null) {
            if (infoAttempt.length() > 0) {
                int attempts = Integer.parseInt(infoAttempt);
                // At least one attempt is always made. For example, "0" or "-3" both become 1, so
                // the acquisition loop still runs once.
                if (attempts < 1) attempts = 1;
                totalAttempts = attempts;
            }
        }

        // Set values used
        jsInitialDelay  = initialDelay;
        jsRetryDelay    = retryDelay;
        jsPostDelay     = postDelay;
        jsTotalAttempts = totalAttempts;

        if (function.isTracing(classOf.Detail)) {
            function.print("Initial delay before acquiring JavaScript window:      " + jsInitialDelay  + " ms");
            function.print("Retry delay if first window acquisition attempt fails: " + jsRetryDelay    + " ms");
            function.print("Post acquisition delay before using:                   " + jsPostDelay     + " ms");
            function.print("Total number of window acquisition attempts:           " + jsTotalAttempts + " ms");
        }

        // Find out whether legacy applet lifecycle handling is requested

        if (browserClient) {
            String legacyHandling = CNPGlobalAppContext.getProperty("legacy_lifecycle");
            if ((legacyHandling != null) && (legacyHandling.equalsIgnoreCase("TRUE")))
                legacyLifecycleEnabled = true;
            if (function.isTracing(classOf.Detail))
                function.print("legacy_lifecycle parameter is " + legacyLifecycleEnabled);
        }

        function.exit();
    }

    /**
     * Binds a new CNPAppContext to a CNP Applet to be used in the current thread
     *
     * @param CNPApplet The CNP applet passed to the CNPAppContextMgr
     * @param environment Flag indicating whether CNP Applet is a browser client or J2EE server
     * @return CNPAppContext The return value is an existing CNPAppContext object
     * associated with the CNP Applet or a newly created CNPAppContext object if
     * the CNP Applet is new.
     * @exception InstantiationException is thrown if a CNP Applet is not bound When returning
     * because of a JavaScript-related issue.
     */

    public static CNPAppContext bindCNPAppContext(Applet CNPApplet,int environment) throws InstantiationException {
        Function function = unit.entry(entryOf.Public,"bindCNPAppContext()");

        CNPAppContext cnpAppContext = null;
        String cnpWindowName        = null;
        JSObject jsWindow           = null;

        // Only a browser client looks up the JavaScript window and tries to reuse a context by
        // window name. Any other client always gets a new context with a null window.
        if (CNPGlobalAppContext.isBrowserClient()) {

            // Get window object reference
            jsWindow = getJavaScriptWindow(CNPApplet);

            // If window object reference not obtained, quit with exception

            if (jsWindow == null) {
                // In a browser client, no window after all attempts aborts the binding with
                // InstantiationException. No context is created or added to the list in that case.
                if (function.isTracing(classOf.Error))
                    function.print("CNPAppContext binding failed for CNP Applet " + environment +
                                   " due to JavaScript error");

                if (CNPGlobalAppContext.systemOutEnabled())
                    System.out.println("JavaScript failure " + environment);

                throw new InstantiationException();

            } else {

                // Test window name for possible matching to CNP applet window
                cnpWindowName = getCNPWindowName(jsWindow);

                // Only names this manager has issued, CNPWindow_1 up to the current counter, are
                // looked up. An unrecognised name falls through to creating a new context.
                if (isCNPWindowName(cnpWindowName)) {
                    if (CNPGlobalAppContext.systemOutEnabled())
                        System.out.println("Found CNPWindowName " + cnpWindowName + " " + environment);

                    // Search for existing CNP Applet context and bind to new Applet found
                    cnpAppContext = findAppContext(cnpWindowName);

                    // When the name is valid but no context in the list carries it, cnpAppContext
                    // stays null and a fresh context is made below.
                    if (cnpAppContext != null) {
                        cnpAppContext.bindCNPApplet(CNPApplet,environment,jsWindow);
                    }

                } else {

                    if (CNPGlobalAppContext.systemOutEnabled()) {
                        if (cnpWindowName != null)
                            System.out.println("*** Found bad CNPWindowName " + cnpWindowName + " " + environment);
                        else {
                            if (environment != CNPAppContextMgr.SERVER)
                                System.out.println("*** Found null CNPWindowName  " + environment);
                        }
                    }

                }
            }
        }

        // A newly created CNPAppContext starts out with no bindings
        if (cnpAppContext == null) {
            try {
                cnpAppContext = CNPAppContext.make(CNPApplet,environment,jsWindow);
                if (CNPGlobalAppContext.systemOutEnabled())
                    System.out.println("New CNPWindowName made: " + cnpAppContext.getWindowName());
            } catch(InstantiationException ex) {
                throw ex;
            }

            // Only newly made contexts are appended. A reused context is already in the list, so
            // it is never added twice.
            appContexts.addElement(cnpAppContext);

            if (function.isTracing(classOf.Detail)) {
                int numAppContexts = appContexts.size();
                function.print("CNPAppContext for CNP Applet " +
                               environment + " added. CNPAppContext count: " + numAppContexts);
            }
        }

        // If browser client, bind JR_AppContext to the CNP Applet.
        if (CNPGlobalAppContext.isBrowserClient()) {
            JR_AppContext.setApplet(CNPApplet);
            kjrAppContext = cnpAppContext;
        } else {
            JR_AppContext.setApplet(null);
            kjrAppContext = null;
        }

        return (CNPAppContext)function.exitFunction(cnpAppContext);
    }

    /**
     * Detaches a CNPAppContext from its CNP Applet
     *
     * @param inputCNPAppContext The CNPAppContext to be detached
     * @return the safe CNPAppContext KJR_AppContext was re-bound to, or null
     */

    public static CNPAppContext detachCNPAppContext(CNPAppContext inputCNPAppContext) {
        Function function = unit.entry(entryOf.Public,"detachCNPAppContext(CNPAppContext)");

        CNPAppContext previousCNPAppContext = null;

        if (inputCNPAppContext == null)
        {
            if (function.isTracing(classOf.Error))
                function.print("Input CNPAppContext null. No action");
            // A null input does nothing and returns null, the same result as when no rebinding
            // happened.
            return (CNPAppContext)function.exitFunction(previousCNPAppContext);
        }

        // Get Applet and ID to be detached
        Applet CNPApplet = inputCNPAppContext.getApplet();
        int appletID     = inputCNPAppContext.getAppletID();

        if (function.isTracing(classOf.Detail))
            function.print("Detaching CNPAppContext for CNP Applet: " + appletID);

        // Detach CNP Applet from its CNPAppContext
        inputCNPAppContext.detachCNPApplet();

        // Reset first applet if it is about to be detached
        if (CNPApplet == firstApplet)
            firstApplet = null;

        // Re-bind KJR_AppContext to another active applet if one exists
        previousCNPAppContext = setKjrAppContext();

        return (CNPAppContext)function.exitFunction(previousCNPAppContext);
    }

    /**
     * Bind kjrAppContext to a safe CNPApplet if one exists;
     * otherwise, only report on the best available CNPAppContext
     * @return CNPAppContext used for bind; null means no bind occurred
     */

    public static CNPAppContext setKjrAppContext() {
        Function function = unit.entry(entryOf.Public,"setKjrAppContext()");

        Applet previousCNPApplet = null;
        String previousCNPWindowName = null;

        // Look for a safe context to bind
        CNPAppContext boundCNPAppContext = getSafeAppContext();

        // Set kjrAppContext and JR_AppContext to the safe context, if any

        if (CNPGlobalAppContext.isBrowserClient()) {
            // Without a safe context, the best available context is only reported. kjrAppContext
            // and the JR_AppContext applet keep their previous values.
            if (boundCNPAppContext == null) {
                CNPAppContext bestCNPAppContext = getBestAvailableAppContext();

                if (bestCNPAppContext == null) {
                    if (function.isTracing(classOf.Detail))
                        function.print("Error: No CNPAppContexts exist");
                } else {
                    previousCNPApplet = bestCNPAppContext.getApplet();
                    previousCNPWindowName = bestCNPAppContext.getWindowName();
                    if (previousCNPApplet == null) {
                        if (function.isTracing(classOf.Detail))
                            function.print("Warning: JR_AppContext using non-safe CNPAppContext for " + previousCNPWindowName);
                    }
                }
            } else {
                // Find the applet to bind
                previousCNPApplet = boundCNPAppContext.getApplet();
                previousCNPWindowName = boundCNPAppContext.getWindowName();
                if (previousCNPApplet == null) {
                    if (function.isTracing(classOf.Error))
                        function.print("Error: Safe CNPAppContext missing CNP Applet binding for" + previousCNPWindowName);
                } else {
                    if (function.isTracing(classOf.Detail))
                        function.print("Setting JR_AppContext applet to CNP Applet for " + previousCNPWindowName);
                    kjrAppContext = boundCNPAppContext;
                    JR_AppContext.setApplet(previousCNPApplet);
                }
            }
        }

        return (CNPAppContext)function.exitFunction(boundCNPAppContext);
    }

    /**
     * Set the specified context as the kjr application context
     */
    public static void setKjrAppContext(CNPAppContext newBoundCNPAppContext)
    {
    	// The argument must not be null, since its applet is read directly. This overload binds
    	// without any safety check.
    	kjrAppContext = newBoundCNPAppContext;
    	JR_AppContext.setApplet(newBoundCNPAppContext.getApplet());
    }

    /**
     * Detaches the CNPAppContext bound to a CNP Applet
     *
     * @param CNPApplet Caller's CNP Applet wrapper
     * @return always true
     */

    public static boolean detachCNPAppContext(Applet CNPApplet) {
        Function function = unit.entry(entryOf.Public,"detachCNPAppContext(Applet)");

        // Get appContext for this applet
        CNPAppContext appContext = findAppContext(CNPApplet);

        detachCNPAppContext(appContext);

        return function.exitFunction(true);
    }

    /**
     * Destroy CNPAppContext and CoIl objects bound to a CNP Applet
     *
     * @param inputCNPAppContext The CNPAppContext object containing bindings
     * @return true if last context was destroyed; else false
     */

    public static boolean destroyCNPAppContext(CNPAppContext inputCNPAppContext) {
        Function function = unit.entry(entryOf.Public,"destroyCNPAppContext");

        boolean isLastAppContext = false;

        if (inputCNPAppContext == null)
        {
            if (function.isTracing(classOf.Error))
                function.print("Input CNPAppContext null. No action");
            return function.exitFunction(isLastAppContext);
        }

        if (function.isTracing(classOf.Detail))
            function.print("Destroying CNPAppContext for CNP Applet: " + inputCNPAppContext.getAppletID());

        // The applet is read before the detach, because the detach may clear it. The window rename
        // below needs the original applet.
        Applet CNPApplet      = inputCNPAppContext.getApplet();

        // Detach all COIL objects bound to AppContext
        inputCNPAppContext.detachObjects();
        detachCNPAppContext(inputCNPAppContext);

        // The context is removed before isEmpty() is tested, so true means this call removed the
        // last one.
        appContexts.removeElement(inputCNPAppContext);
        isLastAppContext = appContexts.isEmpty();
        
        // Reset to default CNP applet name when this register instance exits
        // But not if this is the safe context being destroyed with the window
        if (CNPGlobalAppContext.isBrowserClient() && (CNPApplet != null) && (!inputCNPAppContext.isWindowTerminated()))
            setCNPWindowName(CNPApplet,CNPAppContextMgr.CNP_UNNAMED);

        // cleanup() comes last, after every use of the context's applet and window state.
        inputCNPAppContext.cleanup();

        return function.exitFunction(isLastAppContext);
    }

    /**
     * Destroy all CNPAppContext objects and the CoIl objects bound to them
     */

    public static void destroyCNPAppContexts() {
        Function function = unit.entry(entryOf.Public,"destroyCNPAppContexts");

        // Each detach inside the loop rebinds to another context, possibly one that is itself
        // about to be destroyed.
        if (!appContexts.isEmpty()) {
            Enumeration e = appContexts.elements();
            while (e.hasMoreElements()) {
                CNPAppContext thisCNPAppContext = (CNPAppContext)e.nextElement();
                Applet CNPApplet = thisCNPAppContext.getApplet();

                // Detach all COIL objects bound to AppContext
                thisCNPAppContext.detachObjects();
                detachCNPAppContext(thisCNPAppContext);

                // Reset to default CNP applet name when this register instance exits
                if (CNPGlobalAppContext.isBrowserClient() && (CNPApplet != null) && (!thisCNPAppContext.isWindowTerminated()))
                    setCNPWindowName(CNPApplet,CNPAppContextMgr.CNP_UNNAMED);

                thisCNPAppContext.cleanup();
            }
            // The list is emptied once after the loop, not element by element. The Vector
            // therefore does not change while its Enumeration is walked.
            appContexts.removeAllElements();
        }

        function.exit();
    }

    /**
     * Returns the first CNPAppContext object that reports itself safe. If no
     * safe CNPAppContext is available, null is returned.
     * @return CNPAppContext The return is set to the safe CNPAppContext or null if no safe
     * CNPAppContext exists
     */

    public static CNPAppContext getSafeAppContext() {
        Function function = unit.entry(entryOf.Public,"getSafeAppContext()");

        CNPAppContext cnpAppContext = null;

        // This is a first-match search in insertion order. With several safe contexts, the oldest
        // is returned.
        if ((appContexts != null) && !appContexts.isEmpty()) {
            Enumeration e = appContexts.elements();
            while (e.hasMoreElements()) {
                CNPAppContext testCNPAppContext = (CNPAppContext)e.nextElement();
                if (testCNPAppContext.isSafeAppContext()) {
                    cnpAppContext = testCNPAppContext;
                    break;
                }
            }
        }

        if (cnpAppContext == null) {
            if (function.isTracing(classOf.Detail))
                function.print("Safe CNPAppContext not available. Returning null");
        } else {
            if (function.isTracing(classOf.Detail))
                function.print("Safe CNPAppContext found for " + cnpAppContext.getWindowName());
        }

        return (CNPAppContext)function.exitFunction(cnpAppContext);
    }

    /**
     * Returns a CNPAppContext object that is probably safe. If no CNPAppContexts
     * exist, null is returned. getSafeAppContext is called first and,
     * if a null is returned, the first CNPAppContext found in the CNPAppContextMgr
     * is returned.
     * @return CNPAppContext The return is set null when no safe or unsafe context exists
     */

    public static CNPAppContext getBestAvailableAppContext() {
        Function function = unit.entry(entryOf.Public,"getBestAvailableAppContext()");

        CNPAppContext testCNPAppContext = null;

        // If no context is safe, the oldest context is returned even though it may have no applet.
        if (!appContexts.isEmpty()) {
            testCNPAppContext = getSafeAppContext();
            if (testCNPAppContext == null) {
                if (function.isTracing(classOf.Detail))
                    function.print("Safe CNPAppContext not available. Continuing search for best available");
                // firstElement() is safe here because the list was just checked to be non-empty.
                testCNPAppContext = (CNPAppContext)appContexts.firstElement();
            }
        }

        if (testCNPAppContext == null) {
            if (function.isTracing(classOf.Detail))
                function.print("No CNPAppContext available. returning null");
        } else {
            if (function.isTracing(classOf.Detail))
                function.print("Best available CNPAppContext is for " + testCNPAppContext.getWindowName());
        }

        return (CNPAppContext)function.exitFunction(testCNPAppContext);
    }

    /**
     * Bind a COIL object to the safe CNPAppContext. If no safe
     * CNPAppContext exists, no binding is done and null is returned.
     * @param CoILObject An object to be bound to the CNPAppContext
     */

    public static CNPAppContext bindSafeAppContext(AppContextBindable CoILObject) {
        Function function = unit.entry(entryOf.Public,"bindSafeAppContext()");

        CNPAppContext inputCNPAppContext = getSafeAppContext();

        if (inputCNPAppContext == null) {
            if (function.isTracing(classOf.Detail))
                function.print("Safe CNPAppContext not available. Binding not done");
        } else {
            // The object is bound only to a safe context. When there is none, it stays unbound and
            // the caller gets null.
            inputCNPAppContext.bindObject(CoILObject);
            if (function.isTracing(classOf.Detail))
                function.print("CNPAppContext for CNP Applet " + inputCNPAppContext.getWindowName() + " bound");
        }

        return (CNPAppContext)function.exitFunction(inputCNPAppContext);
    }

    /**
     * Bind a COIL object to the best available CNPAppContext. If no
     * CNPAppContext exists, no binding is done and null is returned.
     * @param CoILObject An object to be bound to the CNPAppContext
     */

    public static CNPAppContext bindBestAvailableAppContext(AppContextBindable CoILObject) {
        // This reuses the trace entry name of bindSafeAppContext. The behaviour differs: an unsafe
        // context is accepted here.
        Function function = unit.entry(entryOf.Public,"bindSafeAppContext()");

        CNPAppContext inputCNPAppContext = getBestAvailableAppContext();

        if (inputCNPAppContext == null) {
            if (function.isTracing(classOf.Detail))
                function.print("CNPAppContext not available. Binding not done");
        } else {
            inputCNPAppContext.bindObject(CoILObject);
            if (function.isTracing(classOf.Detail))
                function.print("CNPAppContext for CNP Applet " + inputCNPAppContext.getWindowName() + " bound");
        }

        return (CNPAppContext)function.exitFunction(inputCNPAppContext);
    }

    /**
     * Get an Applet object associated with the safe CNPAppContext.
     * If no safe CNPAppContext exists, the applet of kjrAppContext is used,
     * or failing that the JR_AppContext applet. If none is found
     * a null is returned.
     * @return Applet The value is a bound CNP Applet or null if not found
     */

    public static Applet getSafeApplet() {

        Function function = unit.entry(entryOf.Public,"getSafeApplet()");

        Applet safeApplet = null;
        CNPAppContext safeAppContext = getSafeAppContext();

        if (safeAppContext != null) {
            safeApplet = safeAppContext.getApplet();
            if (function.isTracing(classOf.Detail)) 
                function.print("Safe CNP Applet " + safeAppContext.getAppletID() + " returned");
        } else {

            // kjrAppContext applet is preferred over the JR_AppContext applet if it exists.

            if (kjrAppContext == null) {

                // If no kjrAppContext exists, try JR_AppContext.
                safeApplet = JR_AppContext.getApplet();

                // If no JR_AppContext applet, then no CNP Applet is available
                if (safeApplet == null) {
                    if (function.isTracing(classOf.Detail))
                        function.print("No CNP Applet available. Returning null");
                } else {
                    if (function.isTracing(classOf.Detail))
                        function.print("Safe CNP Applet not available. Using KJR applet");
                }
            } else {
                safeApplet = kjrAppContext.getApplet();
                if (function.isTracing(classOf.Detail))
                    function.print("Safe CNP Applet not available. Using KJR applet");
            }
        }

        return (Applet)function.exitFunction(safeApplet);
    }

    /**
     * Get the number of CNPAppContexts bound to existing CNP Applets
     * @return int The value is the number of CNPAppContexts found
     */

    public static int getAppContextCount() {
        Function function = unit.entry(entryOf.Public,"getAppContextCount()");

        int numAppContexts = appContexts.size();

        if (function.isTracing(classOf.Error))
            function.print("Number of CNPAppContexts currently held: " + numAppContexts);

        return function.exitFunction(numAppContexts);
    }

    /**
     * Get the JavaScript window object associated with the CNP applet,
     * retrying acquisition up to the configured number of attempts.
     *
     * @param anApplet The CNP applet passed to the CNPAppContextMgr
     * @return JSObject The JavaScript window, or null if not acquired
     */

    public static JSObject getJavaScriptWindow(Applet anApplet) {
        Function function = unit.entry(entryOf.Public,"getJavaScriptWindow()");

        JSObject appletWindow = null;

        // Outside a browser client, no delay or attempt is made and null is returned.
        if (CNPGlobalAppContext.isBrowserClient()) {

            // Initial delay before JavaScript window acquisition
            if (jsInitialDelay == 0) {
                if (function.isTracing(classOf.Detail)) 
                    function.print("Initial delay before JavaScript window acquisition disabled");
            } else {
                if (function.isTracing(classOf.Detail))
                    function.print("Waiting " + jsInitialDelay + " ms before attempting first acquisition");
                // An interrupted sleep is swallowed, and acquisition simply starts early.
                try { Thread.sleep(jsInitialDelay); } catch(Exception ex) {}
            }

            // Get the JavaScript window passed to this CNP Applet.
            int attemptCount = 1;

            // Worst-case time is the initial delay plus (attempts − 1) × retry delay, plus the
            // time of the calls. For example, 0 + 2 × 500 = 1000 ms for 3 attempts with the
            // defaults otherwise.
            while (attemptCount <= jsTotalAttempts) {
                if (function.isTracing(classOf.Detail))
                    function.print("JavaScript window acquisition attempt " + attemptCount);

                // Attempt to get JavaScript window
                try {
                    // Both a null result and an exception count as a failed attempt. Neither ends
                    // the loop early.
                    appletWindow = (JSObject) JSObject.class.getMethod("getWindow", java.applet.Applet.class).invoke(null, anApplet);
                    if (appletWindow == null) {
                        if (function.isTracing(classOf.Error))
                            function.print("JavaScript window acquisition attempt " + attemptCount + " returned null window");
                    }
                } 
                catch (Exception ex) {
                    if (function.isTracing(classOf.Error))
                        function.print("EXCEPTION: JavaScript window acquisition attempt " + attemptCount +
                                       " failed: " + ex.toString());
                }

                // If window obtained, exit with the window else retry later
                if (appletWindow != null)
                    break;
                else {
                    // There is no sleep after the final attempt, so a failure returns as soon as
                    // the last call fails.
                    if (attemptCount < jsTotalAttempts) {
                        if (jsRetryDelay == 0) {
                            if (function.isTracing(classOf.Detail))
                                function.print("Retry delay before next JavaScript window acquisition attempt disabled");
                        } else {
                            if (function.isTracing(classOf.Detail))
                                function.print("Waiting " + jsRetryDelay + " ms before attempting next acquisition");
                            try { Thread.sleep(jsRetryDelay); } catch(Exception ex) {}
                        }
                    }
                }
                // A successful attempt breaks before this increment, so attemptCount still names
                // the attempt that succeeded.
                attemptCount++;
            }

            if (appletWindow == null) {
                if (function.isTracing(classOf.Error))
                    function.print("All " + jsTotalAttempts + " JavaScript window acquisition attempts failed ");
            } else {
                if (function.isTracing(classOf.Detail))
                    function.print("Acquisition of JavaScript window succeeded on attempt " + attemptCount);
            }
        }

        return (JSObject)function.exitFunction(appletWindow);
    }

    /**
     * Get the window name of the CNP applet
     *
     * @param jsWindow JavaScript object for CNP applet window
     * @return String The CNP window name for this window's CNP applet
     */

    public static String getCNPWindowName(JSObject jsWindow) {
        Function function = unit.entry(entryOf.Public,"getCNPWindowName()");

        // Post delay after JavaScript window acquisition
        if (jsPostDelay == 0) {
            if (function.isTracing(classOf.Detail))
                function.print("Post delay after JavaScript window acquisition disabled");
        } else {
            if (function.isTracing(classOf.Detail))
                function.print("Waiting " + jsPostDelay + " ms before attempting JSObject window name retrieval");
            try { Thread.sleep(jsPostDelay); } catch(Exception ex) {}
        }

        // Get the remote window name for this CNP Applet
        Object t[] = null;
        // jsWindow must not be null. A JavaScript result that is not a String makes this cast
        // throw ClassCastException. Exceptions from the call are not caught here.
        String cnpWindowName = (String)jsWindow.call("getParentWindowName",t);
        if (function.isTracing(classOf.Detail)) {
            if (cnpWindowName == null) {
                function.print("CNP Window name is null");
            } else if (cnpWindowName.length() == 0) {
                function.print("CNP Window name is empty string");
            } else {
                function.print("CNP Window name: " + cnpWindowName);
            }
        }

        return (String)function.exitFunction(cnpWindowName);
    }

    /**
     * Set the window name of the CNP applet.
     *
     * @param anApplet Applet for which the name is to be set
     * @param windowName Name to associate with the CNP applet
     * @return boolean true if the name was set
     */

    public static boolean setCNPWindowName(Applet anApplet,String windowName) {
        Function function = unit.entry(entryOf.Public,"setCNPWindowName(applet,String)");

        // The window is acquired again, so the configured initial and retry delays apply to every
        // rename.
        return (boolean)function.exitFunction(setCNPWindowName(getJavaScriptWindow(anApplet), windowName));
    }

    /**
     * Set the window name of the CNP applet.
     *
     * @param jsWindow JavaScript object for CNP applet window
     * @param windowName Name to associate with the CNP applet
     * @return boolean true if the name was set
     */

    public static boolean setCNPWindowName(JSObject jsWindow,String windowName) {
        Function function = unit.entry(entryOf.Public,"setCNPWindowName(JSObject,String)");

        if (function.isTracing(classOf.Detail)) {
            if (windowName == null) {
                function.print("New CNP Window name is null");
            } else if (windowName.length() == 0) {
                function.print("New CNP Window name is empty string");
            } else {
                function.print("New CNP Window name: " + windowName);
            }
        }

        boolean success = false;
        String t[] = new String[1];
        t[0] = windowName;

        // Outside a browser client the name is never set and false is returned, even with a valid
        // window.
        if (CNPGlobalAppContext.isBrowserClient()) {
            if (jsWindow != null) {
                try {
                    // The call's result is ignored. Only the absence of an exception counts as
                    // success.
                    jsWindow.call("setParentWindowName", t);
                    success = true;
                } catch(Exception ex) {
                    if (function.isTracing(classOf.Error))
                        function.print("Exception setting Window Name: " + ex.toString());
                    success = false;
                }
            } else {
                if (function.isTracing(classOf.Error))
                    function.print("JSWindow null. Window Name " + windowName + " not set");
            }
        }

        return function.exitFunction(success);
    }

    /**
     * Test to determine whether the CNP applet name parameter is
     * something created by the CNPAPpContextMgr. CNP Window names
     * have the following format:
     *     CNPWindow_n
     * where n is a number from 1 to the current value of cnpWindowCounter
     *
     * @param proposedWindowName Name to be tested as a CNP applet name
     * @return boolean The test result
     */

    public static boolean isCNPWindowName(String proposedWindowName) {
        Function function = unit.entry(entryOf.Public,"isCNPWindowName()");

        boolean isCnpWindowName = false;
        int anIndex;
        int nameLength = 0;

        if (proposedWindowName != null) {
            nameLength = proposedWindowName.length();
        }

        if (nameLength > 0) {
            anIndex = proposedWindowName.indexOf("_");
            // The underscore must be neither the first nor the last character. For example, "_5"
            // and "CNPWindow_" are rejected before any parsing.
            if ((anIndex > 0) && (anIndex < (nameLength - 1))) {
                String nameTest = proposedWindowName.substring(0,anIndex);
                if (nameTest.equals("CNPWindow")) {
                    nameTest = proposedWindowName.substring(anIndex + 1);
                    try {
                        // Example: with cnpWindowCounter = 3, "CNPWindow_2" is accepted, while
                        // "CNPWindow_0", "CNPWindow_4" and "CNPWindow_x" are not. A name with a
                        // second underscore fails the parse.
                        int intTest = Integer.parseInt(nameTest);
                        if ((intTest > 0) && (intTest <= cnpWindowCounter))
                            isCnpWindowName = true;
                    }
                    catch(NumberFormatException ex) {
                        isCnpWindowName = false;
                    }
                }
            }
        }

        // Record result of name test
        if (function.isTracing(classOf.Detail)) {
            if (isCnpWindowName)
                function.print("Valid CNP Window name: " + proposedWindowName);
            else {
                if (proposedWindowName == null)
                    function.print("Null CNP Window name");
                else
                    function.print("Empty CNP Window name");
            }
        }

        return function.exitFunction(isCnpWindowName);
    }

    /**
     * Create a name to be associated with an AppletContext object
     * for the purpose of the findAppContext method. The new window
     * name has the following format:
     *     CNPWindow_n
     * where n is a counter that increments each time a new name is created.
     *
     * @return String The new window name
     */

    public static String makeCNPWindowName() {
        Function function = unit.entry(entryOf.Public,"makeCNPWindowName()");

        String strCounter = null;

        // The counter is incremented before use, so the first name is CNPWindow_1. Names stay
        // unique until cleanup() resets the counter to 0.
        strCounter = "CNPWindow_" + String.valueOf(++cnpWindowCounter);
        if (function.isTracing(classOf.Detail))
            function.print("New window name is " + strCounter);

        return (String)function.exitFunction(strCounter);
    }

    /**
     * Get an Enumeration of AppletContexts for this CNP client
     *
     * @return Enumeration The value is an Enumeration of CNPAppContext
     * objects or null if the manager holds no list
     */

    public static Enumeration getAppContexts() {
        Function function = unit.entry(entryOf.Public,"getAppContexts()");

        Enumeration appContextList = null;

        // The list is null only before the first make(). After that an empty list gives an empty
        // Enumeration, not null.
        if (appContexts != null) {
            appContextList = appContexts.elements();
        }

        return (Enumeration)function.exitFunction(appContextList);
    }

    /**
     * Get an Applet used to initialize this CNP client application
     *
     * @return Applet The value is the first applet initialized in
     * this client. The applet is set when the CNPAppContextMgr
     * singleton is instantiated.
     */

    public static Applet getFirstApplet() {
        Function function = unit.entry(entryOf.Public,"getFirstApplet()");

        return (Applet)function.exitFunction(firstApplet);
    }

    /**
     * Get a safe Applet for this CNP client application.
     *
     * @return Applet The safe Applet for a browser client or null otherwise
     */

    public static Applet getSafeAppletIfBrowserClient() {
        Function function = unit.entry(entryOf.Public,"getSafeAppletIfBrowserClient()");

        Applet safeApplet = null;

        if (!CNPGlobalAppContext.isBrowserClient()) {
            if (function.isTracing(classOf.Detail))
                function.print("Not Browser client. Returning null");
        } else
            safeApplet = getSafeApplet();

        return (Applet)function.exitFunction(safeApplet);
    }

    /**
     * Gets the JavaScript window of the safe applet.
     *
     * @return JSObject JavaScript window of the safe applet, or null
     */

    public static JSObject getSafeWindow() {
        Function function = unit.entry(entryOf.Public,"getAnyWindow()");

        JSObject safeJSWindow = null;
        Applet appletWindow = getSafeApplet();
        CNPAppContext safeAppContext = getSafeAppContext();
        // -1 marks a missing safe context in the trace only. The window may still come from the
        // fallback applet chosen by getSafeApplet().
        int appletID = (safeAppContext != null) ? safeAppContext.getAppletID() : -1;

        if (appletWindow == null) {
            if (function.isTracing(classOf.Detail))
                function.print("Safe window not available");
        } else {
            try {
                // This goes through the full acquisition, with the configured initial delay and
                // retries, each time it is called.
                safeJSWindow = getJavaScriptWindow(appletWindow);
                if (function.isTracing(classOf.Detail))
                    function.print("Safe window for CNP Applet " + appletID + " returned");
            } catch(Exception ex) {
                if (function.isTracing(classOf.Error))
                    function.print("EXCEPTION: Obtaining JSWindow. " + ex.toString());
            }
        }

        return (JSObject)function.exitFunction(safeJSWindow);
    }

    /**
     * Find the CNPAppContext containing CNPApplet object identified by the param
     * value. If found, it is returned; otherwise, a null value is returned.
     * @param appletID The Applet ID value of the CNPApplet to be returned
     * @return CNPAppContext found to contain the specified CNPApplet
     */

    public static CNPAppContext findAppContext(int appletID) {
        Function function = unit.entry(entryOf.Public,"findAppContext(int)");

        CNPAppContext found = null;
        if (!appContexts.isEmpty()) {
            Enumeration e = appContexts.elements();
            while (e.hasMoreElements()) {
                CNPAppContext testCNPAppContext = (CNPAppContext)e.nextElement();
                if (testCNPAppContext.getAppletID() == appletID) {
                    found = testCNPAppContext;
                    break;
                }
            }
        }

        if (function.isTracing(classOf.Detail)) {
            if (found != null) {
                function.print("CNP Applet " + appletID + " found");
            } else {
                function.print("CNP Applet " + appletID + " not found");
            }
        }

        return (CNPAppContext)function.exitFunction(found);
    }

    /**
     * Find the CNPAppContext containing CNPApplet object identified by the param
     * value. If found, it is returned; otherwise, a null value is returned.
     * @param CNPApplet The Applet value of the CNPApplet to be returned
     * @return CNPAppContext found to contain the specified CNPApplet
     */

    public static CNPAppContext findAppContext(Applet CNPApplet) {
        Function function = unit.entry(entryOf.Public,"findAppContext(String)");

        CNPAppContext found = null;
        int appletID;

        if ((appContexts != null) && (!appContexts.isEmpty())) {
            Enumeration e = appContexts.elements();
            while (e.hasMoreElements()) {
                CNPAppContext testCNPAppContext = (CNPAppContext)e.nextElement();
                // Matching is by reference identity. A null argument matches the first context
                // that currently has no applet.
                if (testCNPAppContext.getApplet() == CNPApplet) {
                    found = testCNPAppContext;
                    break;
                }
            }
        }

        if (function.isTracing(classOf.Detail)) {
            if (found == null) {
                function.print("CNP Applet not found");
            } else {
                appletID = found.getAppletID();
                function.print("CNP Applet " + appletID + " found");
            }
        }

        return (CNPAppContext)function.exitFunction(found);
    }

    /**
     * Find the CNPAppContext containing CNPApplet object identified by the param
     * value. If found, it is returned; otherwise, a null value is returned.
     * @param windowName The window name string associated with the Applet
     * @return CNPAppContext found to contain the specified CNPApplet
     */

    public static CNPAppContext findAppContext(String windowName) {
        Function function = unit.entry(entryOf.Public,"findAppContext(String)");

        CNPAppContext found = null;
        String testWindowName;

        // A null or empty name never matches and is reported as an error trace.
        if ((windowName != null) && (windowName.length() != 0)) {

            if (!appContexts.isEmpty()) {
                Enumeration e = appContexts.elements();
                while (e.hasMoreElements()) {
                    CNPAppContext testCNPAppContext = (CNPAppContext)e.nextElement();
                    testWindowName = testCNPAppContext.getWindowName();
                    if (testWindowName.equals(windowName)) {
                        found = testCNPAppContext;
                        break;
                    }
                }
            }

            if (function.isTracing(classOf.Detail)) {
                if (found != null) {
                    function.print("CNP Applet " + windowName + " found");
                } else {
                    function.print("CNP Applet " + windowName + " not found");
                }
            }
        } else {
            if (function.isTracing(classOf.Error))
                function.print("Input CNP Window name is null or empty string");
        }

        return (CNPAppContext)function.exitFunction(found);
    }

    /**
     * Find the CNPAppContext containing the window identified by the param
     * container value. If found, it is returned; otherwise, a null value is
     * returned.
     * @param container Window object
     * @return CNPAppContext CNPAppContext bound to specified CNPApplet
     */

    public static CNPAppContext findAppContext(Container container) {
        Function function = unit.entry(entryOf.Public,"findAppContext(Container)");

        Container window = null;
        CNPAppContext foundCNPAppContext = null;
        CNPAppContext testCNPAppContext;
        Applet CNPApplet;

        if (!appContexts.isEmpty()) {
            Enumeration e = appContexts.elements();
            while (e.hasMoreElements()) {
                testCNPAppContext = (CNPAppContext)e.nextElement();
                CNPApplet = testCNPAppContext.getApplet();
                if (CNPApplet == null) {
                    if (function.isTracing(classOf.Detail))
                        function.print("Error: CNPAppContext not bound to CNP Applet");
                } else {
                    // The applet's top-level ancestor is compared by identity with the given
                    // container. Contexts without an applet are skipped.
                    window = (Container)SwingUtilities.getRoot(CNPApplet);
                    if (window == container) {
                        foundCNPAppContext = testCNPAppContext;
                        break;
                    }
                }
            }
        }

        if (function.isTracing(classOf.Detail)) {
            if (foundCNPAppContext != null) {
                function.print("CNPAppContext for CNP Window " + foundCNPAppContext.getWindowName() +
                               " found");
            } else {
                function.print("CNPAppContext for CNP Window not found");
            }
        }

        return (CNPAppContext)function.exitFunction(foundCNPAppContext);
    }

    /**
     * Find the CNPAppContext whose Applet is the parent of the input Component.
     * If found, it is returned; otherwise, a null value is returned.
     * @param compObj Component object contained by a CNP Applet
     * @return CNPAppContext CNPAppContext bound to parent CNP Applet
     */

    public static CNPAppContext findAppContextByComponent(Component compObj) {
        Function function = unit.entry(entryOf.Public,"findAppContextByComponent()");

        CNPAppContext foundCNPAppContext = null;
        Applet thisAppletObject = null;
        Component appletParent = null;

        // Make sure input Component argument is not null
        if (compObj == null)
        {
            if (function.isTracing(classOf.Error))
                function.print("Error: Input Component is null");
        } else {
            appletParent = compObj;

            // If no app context, none is found
            if (!appContexts.isEmpty()) {

                // Find Applet ancestor of Component
                while (!(appletParent == null) && !(appletParent instanceof Applet)) {
                    appletParent = appletParent.getParent();
                    if ((function.isTracing(classOf.Detail)) && (appletParent != null))
                        function.print("Looking for Component Applet parent: " + appletParent.getClass().getName());
                } 

                // If Applet parent found, find match to an existing CNPAppContext
                if (appletParent != null) {
                    Enumeration e = appContexts.elements();
                    while (e.hasMoreElements()) {
                        CNPAppContext testCNPAppContext = (CNPAppContext)e.nextElement();
                        thisAppletObject = testCNPAppContext.getApplet();
                        if (thisAppletObject == null) {
                            if (function.isTracing(classOf.Detail))
                                function.print("Error: CNPAppContext not bound to CNP Applet");
                        } else {
                            if (appletParent == thisAppletObject) {
                                foundCNPAppContext = testCNPAppContext;
                                break;
                            }
                        }
                    }
                } else {
                    if (function.isTracing(classOf.Detail))
                        function.print("Component Applet parent not found");
                }
            } else {
                if (function.isTracing(classOf.Detail))
                    function.print("No CNPAppContexts defined");
            }
        }

        if (function.isTracing(classOf.Detail)) {
            if (foundCNPAppContext != null) {
                function.print("CNPAppContext for CNP Window " + foundCNPAppContext.getWindowName() +
                               " found");
            } else {
                function.print("CNPAppContext for CNP Window not found");
            }
        }

        return (CNPAppContext)function.exitFunction(foundCNPAppContext);
    }

    /**
     * Find the CNPAppContext opening a specific window object based on comparision
     * of the opener's associated searchableURL to that specified by the new context.
     * If found, it is returned; otherwise, a null value is returned.
     * @param thisCNPAppContext From which the opener is to be found
     * @return CNPAppContext found for CNPAppContext's associated CNPApplet
     */

    public static CNPAppContext findAppContextOpener(CNPAppContext thisCNPAppContext) {
        Function function = unit.entry(entryOf.Public,"findAppContextOpener(CNPAppContext)");

        int newCNPApplet;
        int openerCNPApplet;
        CNPAppContext foundCNPAppContext = null;
        String searchableURL;
        String openerWindowName;
        String newWindowName;

        // Find any existing app context with matching searchableURL
        searchableURL = thisCNPAppContext.getSearchableURL();
        // findAppContextSearchableURL returns only the first match. If that match is this context
        // itself, the result is null even when a later context has the same URL.
        foundCNPAppContext = findAppContextSearchableURL(searchableURL);

        if (foundCNPAppContext == null) {
            if (function.isTracing(classOf.Detail))
                function.print("CNPAppContext not found for searchable URL " + searchableURL);
        } else if (foundCNPAppContext == thisCNPAppContext) {
            foundCNPAppContext = null;
            if (function.isTracing(classOf.Detail))
                function.print("Opener CNPAppContext not found for searchable URL " + searchableURL);
        } else {
            // Record opener information
            openerCNPApplet = foundCNPAppContext.getAppletID();
            openerWindowName = foundCNPAppContext.getWindowName();
            if (function.isTracing(classOf.Detail)) {
                function.print("Opener CNP Window: " + openerWindowName + " Opener CNP Applet: " + openerCNPApplet);
                newCNPApplet = thisCNPAppContext.getAppletID();
                newWindowName = thisCNPAppContext.getWindowName();
                function.print("New CNP Window:    " + newWindowName + " New CNP Applet: " + newCNPApplet);
                function.print("searchableURL:     " + searchableURL);
            }
        }

        return (CNPAppContext)function.exitFunction(foundCNPAppContext);
    }

    /**
     * Find the CNPAppContext with window opener name matching the specified
     * opener window name. If found, it is returned; otherwise, a null
     * value is returned.
     * @param openerName Opener's window name
     * @return CNPAppContext found for CNPAppContext's associated CNPApplet
     */

    public static CNPAppContext findAppContextOpener(String openerName) {
        Function function = unit.entry(entryOf.Public,"findAppContextOpener(String)");

        Object openerAppContext = null;
        CNPAppContext foundCNPAppContext = null;

        if (!appContexts.isEmpty()) {
            Enumeration e = appContexts.elements();
            while (e.hasMoreElements()) {
                CNPAppContext thisCNPAppContext = (CNPAppContext)e.nextElement();
                openerAppContext = thisCNPAppContext.getWindowOpenerName();

                // The opener name is compared with equals(). A null openerName therefore matches
                // nothing.
                if ((openerAppContext != null) && openerAppContext.equals(openerName)) {
                    foundCNPAppContext = thisCNPAppContext;
                    break;
                }
            }
        }

        if (function.isTracing(classOf.Detail)) {
            if (foundCNPAppContext != null) {
                function.print("CNP Opener Window " + openerName + " found");
            } else {
                function.print("CNP Opener Window " + openerName + " not found");
            }
        }

        return (CNPAppContext)function.exitFunction(foundCNPAppContext);
    }

    /**
     * Find existing CNPAppContext with searchableURL matching specified
     * searchableURL. If found, it is returned; otherwise, a null
     * value is returned.
     * @param searchableURLTest searchableURL to be matched to objects
     * @return CNPAppContext with matching searchableURL
     */

    public static CNPAppContext findAppContextSearchableURL(String searchableURLTest) {
        Function function = unit.entry(entryOf.Public,"findAppContextSearchableURL()");

        Object searchableURL = null;
        CNPAppContext foundCNPAppContext = null;

        if (!appContexts.isEmpty()) {
            Enumeration e = appContexts.elements();
            while (e.hasMoreElements()) {
                CNPAppContext thisCNPAppContext = (CNPAppContext)e.nextElement();
                searchableURL = thisCNPAppContext.getSearchableURL();

                // The first context in insertion order whose URL equals the argument wins.
                // Contexts with a null URL are skipped.
                if ((searchableURL != null) && searchableURL.equals(searchableURLTest)) {
                    foundCNPAppContext = thisCNPAppContext;
                    break;
                }
            }
        }

        if (function.isTracing(classOf.Detail)) {
            if (foundCNPAppContext != null) {
                function.print("Found searchableURL: " + searchableURLTest);
            } else {
                function.print("Did not find searchableURL: " + searchableURLTest);
            }
        }

        return (CNPAppContext)function.exitFunction(foundCNPAppContext);
    }

    /**
     * Find existing CNPAppContext with a searchableURL matching the specified
     * searchableURL ignoring bookmarkId. If found, it is returned;
     * otherwise, a null value is returned.
     * @param searchableURLTest searchableURL to be matched to objects
     * @return CNPAppContext with matching searchableURL
     */

    public static CNPAppContext findAppContextIgnoreBookmarkId(String searchableURLTest) {
        Function function = unit.entry(entryOf.Public,"findAppContextIgnoreBookmarkId(String)");

        Object searchableURL = null;
        CNPAppContext foundCNPAppContext = null;

        int bookmarkIdStart;
        int bookmarkIdEnd;
        String cleanSearchableURL;
        String cleanSearchableURLTest;

        // Strip-out the bookmarkId parameters to clean up the searchable URL
        bookmarkIdStart = searchableURLTest.indexOf("-10114");
        // A marker at index 0 is not stripped, because there is no preceding separator to remove.
        if (bookmarkIdStart > 0) {
            bookmarkIdEnd = searchableURLTest.indexOf('&',bookmarkIdStart);
            if (bookmarkIdEnd < 0) bookmarkIdEnd = searchableURLTest.length();
            // The removed span starts one character before the marker, usually its separator, and
            // ends before the next '&', or at the end of the URL. For example, "u?a=1&M=7&b=2", with the marker M at index
            // 6, becomes "u?a=1&b=2".
            cleanSearchableURLTest = searchableURLTest.substring(0,bookmarkIdStart - 1) +
                                     searchableURLTest.substring(bookmarkIdEnd);
        } else
            cleanSearchableURLTest = searchableURLTest;

        if (!appContexts.isEmpty()) {
            Enumeration e = appContexts.elements();
            while (e.hasMoreElements()) {
                CNPAppContext thisCNPAppContext = (CNPAppContext)e.nextElement();
                searchableURL = thisCNPAppContext.getSearchableURL(); 

                if (searchableURL != null) {

                    // Strip-out the bookmarkId parameters to clean up the searchable URL
                    bookmarkIdStart = ((String)searchableURL).indexOf("-10114");
                    if (bookmarkIdStart > 0) {
                        bookmarkIdEnd = ((String)searchableURL).indexOf('&',bookmarkIdStart);
                        if (bookmarkIdEnd < 0) bookmarkIdEnd = ((String)searchableURL).length();
                        cleanSearchableURL = ((String)searchableURL).substring(0,bookmarkIdStart - 1) +
                                             ((String)searchableURL).substring(bookmarkIdEnd);
                    } else
                        cleanSearchableURL = (String)searchableURL;

                    // A matching URL is accepted only if the context has a window. Windowless
                    // matches are skipped and the search continues.
                    if (cleanSearchableURL.equals(cleanSearchableURLTest)) {
                        // Check if the context of the found Applet has a frame
                        if (thisCNPAppContext.getWindow() == null)
                            continue;

                        foundCNPAppContext = thisCNPAppContext;
                        break;
                    }
                }
            }
        }

        if (function.isTracing(classOf.Detail)) {
            if (foundCNPAppContext != null) {
                function.print("Found existing app context for searchableURL: " + cleanSearchableURLTest);
            } else {
                function.print("Did not find an existing app context for searchableURL: " + cleanSearchableURLTest);
            }
        }

        return (CNPAppContext)function.exitFunction(foundCNPAppContext);
    }

    /**
     * Whether legacy handling of applet lifecycle method invocations is
     * enabled through the legacy_lifecycle property.
     * @return boolean Flag set in Singleton to control applet lifecycle handling
     */

    public static boolean isLegacyLifecycleEnabled() {
        Function function = unit.entry(entryOf.Public,"isLegacyLifecycle()");

        if (function.isTracing(classOf.Detail))
            function.print("legacyLifecycleEnabled is: " + legacyLifecycleEnabled);
        
        return function.exitFunction(legacyLifecycleEnabled);
    }

    /*
     * putAppVersion expects hubVersion and epvVersion inputs, both of which
     * conform to the following format:
     * Regex required     : @[0-9]{8}
     * Example invalid 1  : 12345678 (no @ at beginning)
     * Example invalid 2  : @1234567  (only 7 numbers)
     * Example invalid 3  : @123456aa (only digits allowed)
     * Example valid 1    : @12345678 (all digits, no sub-levels)
     */
    public static void putAppVersion(String appName, String hubVersion, String epvVersion) {
        Function function = unit.entry(entryOf.Public,"putAppVersion(String,String,String)");


        // A later call with the same appName replaces the earlier pair. The versions are stored as
        // given, without checking them against VRMF_FORMAT.
        Pair p = new Pair(hubVersion, epvVersion);
        appVersions.putProperty(appName, p);

        function.exit();
    }

    public static boolean isAppRegistered(String appName) {
        Function function = unit.entry(entryOf.Public,"isAppRegistered(String)");

        boolean isRegistered = appVersions.containsProperty(appName);

        function.exitFunction(isRegistered);

        return isRegistered;
    }

    public static String getAppVersion(String appName, int envLevel) {
        final int HUB_LEVEL   = 0;
        final int EPV_LEVEL   = 1;

        Function function = unit.entry(entryOf.Public,"getAppVersion(String,int)");

        String retValue = null;

        // Before make() has run, or after cleanup(), appVersions is null and this lookup throws
        // NullPointerException.
        Object aValue = appVersions.getProperty(appName);

        if (aValue != null) {
            switch (envLevel) {
                case HUB_LEVEL:
                    // Level 0 returns the hub version and level 1 the EPV version, the first and
                    // second values passed to putAppVersion.
                    retValue = (String)((Pair)aValue).first;
                    break;
                case EPV_LEVEL:
                    retValue = (String)((Pair)aValue).second;
                    break;
                default:
                    // Unsupported envLevel, just leave retValue as null
                    break;
            }
        }

        function.exitFunction(retValue);

        return retValue;
    }
    
    public static boolean isValidAppVersion(String version) {
        boolean isValid = false;
        if (version != null) {
            // matches() requires the whole string to fit. For example, "@12345678" passes, but
            // "@12345678x" and "@1234567" fail.
            isValid = version.matches(VRMF_FORMAT);
        }
        return isValid;
    }

    public void cleanup() {
        Function function = unit.entry(entryOf.Public,"cleanup()");

        // Contexts are destroyed while the global context still exists, because destroying them
        // calls isBrowserClient() and may rename windows.
        destroyCNPAppContexts();

        if (globalAppContext != null) {
            globalAppContext.cleanup();
            globalAppContext = null;
        }
        
        appVersions.removeAllProperties();
        appVersions = null;

        jrAppContext      = null;
        kjrAppContext     = null;
        firstApplet       = null;
        // Resetting the counter makes names issued before cleanup fail isCNPWindowName() until new
        // ones are made.
        cnpWindowCounter  = 0;

        // Clearing the singleton lets the next make() build a fresh manager and reread all
        // properties.
        if (cnpAppContextMgr != null) {
            SingletonManager.remove(cnpAppContextMgr);
            cnpAppContextMgr = null;
        }

        function.exit();
    }
}
