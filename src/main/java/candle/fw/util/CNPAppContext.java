package candle.fw.util;

import candle.fw.model.PropertySet;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.applet.Applet;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TimerTask;
import java.util.Vector;

import netscape.javascript.JSObject;

/**
 * CNP Applet Context (Container)
 */
public class CNPAppContext
{

    // Copyright Statement
    public static final String copyright = "Licensed Materials-Property of ExampleCo\n"
            + "5724-C04\n"
            + "Copyright ExampleCo 1998,2021 All Rights Reserved\n"
            + "US Govt Users Restricted Rights-Use,duplication or\n"
            + "disclosure restricted by GSA ADP Schedule Contract w/ExampleCo";

    // Trace
    static  Unit    unit = null;
    static {
        unit = new Unit("CNPAppContext", "candle.fw.util", "1.22");
    }
    /**
     * Makes CNPAppContext to be used for managing applet instances.
     * 
     * @param appInstance  Java instance of applet
     * @param appletID     Applet hashcode
     * @param JSWindow     JavaScript window for applet
     * @return CNPAppContext  Applet Context object of newly created applet
     * @exception InstantiationException  Can not create context for applet
     */
    public static CNPAppContext make (Applet appInstance, int appletID, JSObject JSWindow) throws InstantiationException
    {
        final String  method  = "make()";
        Object        parms[] = { };
        // appInstance must not be null. appletID and JSWindow are passed on unchecked.
        Function function = unit.entry(entryOf.Public, method);

        // Input check
        if (appInstance == null)
            throw new NullPointerException();

        CNPAppContext appContext = null;
        try
        {
            appContext = new CNPAppContext(appInstance, appletID, JSWindow);
        }
        catch (InstantiationException e)
        {
            // The failure is traced and then rethrown unchanged, so the caller still sees the
            // InstantiationException.
            if (function.isTracing(classOf.Error))
                function.print("EXCEPTION making CNPAppContext: " + e.toString());

            throw e;
        }

        return (CNPAppContext) function.exitFunction(appContext);
    }

    /** 
     * Creates new CNP Applet Context for the input applet 
     * 
     * @param appInstance    Java applet instance
     * @param appletID       Applet hashcode
     * @param JSWindow       JavaScript window for applet
     *  
     * @exception InstantiationException  Can not create context for applet
     */
    private CNPAppContext (Applet appInstance,int appletID, JSObject JSWindow) throws InstantiationException
    {
        final String  method  = "CNPAppContext()";
        Function function = unit.entry(entryOf.Public, method);

        // The context is unsafe until construction has finished binding the applet. It is marked
        // safe only after bindObject.
        setSafeAppContext(false);
        this.environment = new Properties();
        this.boundObjects = new Vector(100,10);

        this.appInstance    = appInstance;
        this.appletID       = appletID;
        this.appSearchableURL         = null;
        this.bRebindInProgress        = false;
        this.bWindowTerminated        = false;
        this.bRenderReady             = false;
        this.bConfirmTerminate        = true;

        windowName      = null;
        jsWindow        = JSWindow;

        prevAppInstance           = null;
        prevAppletID              = 0;
        prevAppSearchableURL      = null;

        // A unique window name is created before it is pushed to the JavaScript window, which
        // needs this name.
        windowName          = CNPAppContextMgr.makeCNPWindowName();
        windowOpenerName    = null;

        parentAppContext = null;
        listenerAbandoned    = null;
        timerAbandoned       = null;

        lastRenderedURL = null;

        paneSwitchCount = 0;
        
        if (CNPGlobalAppContext.isBrowserClient())
        {
            // In the browser, the URL parameters are loaded into the environment while the context
            // is created.
            appSearchableURL = updateURLContext ();
            
            // If the window name cannot be set, construction fails with InstantiationException,
            // and make rethrows it to the caller.
            if(!CNPAppContextMgr.setCNPWindowName(jsWindow, windowName))
            {
                if (function.isTracing(classOf.Detail))
                    function.print("Error: JavaScript environment inconsistent. " +
                                   "CNP Window Name not set for CNP Applet: " + appletID);
                throw new InstantiationException("SetWindowName failure");
            }       
            // The opener is looked up only after this window has its own name.
            setWindowOpenerName();
        }
        
        // The applet must implement AppContextBindable, or this cast throws ClassCastException.
        bindObject((AppContextBindable)appInstance);

        setSafeAppContext(true);

        // A new context starts with a new window in progress. bindCNPApplet and refresh clear this
        // flag.
        setNewWindowInProgress(true);

        if (function.isTracing(classOf.Detail))
            function.print("Created CNPAppContext for CNP Applet: " + appletID);
        
        function.exit();
    }

    /**
     * Cleanup for a destroyed CNPAppContext
     * To allow Garbage Collection
     */
    public void cleanup ()
    {
        final String  method  = "cleanup()";
        Object        parms[] = { };
        Function function = unit.entry(entryOf.Public, method);

        // Marks the context unsafe first, then drops references so the applet, window and bindings
        // can be garbage collected. After this, methods that use environment or boundObjects will
        // throw NullPointerException.
        this.bSafeAppContext = false;
        
        this.appInstance = null;
        jsWindow        = null;
        environment      = null;
        boundObjects     = null;
        appSearchableURL       = null;
        prevAppInstance  = null;
        parentAppContext = null;
        timerAbandoned = null;
        listenerAbandoned = null;   

        function.exit();
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#finalize()
     */
    @Override
    protected void finalize() throws Throwable
    {
        final String   method = "finalize()";
        Object         parms[] = { };
        Function function = unit.entry(entryOf.Public, method);

        if(function.isTracing(classOf.Detail))
            function.print("Finalized CNPAppContext for CNP Applet: " + appletID);

        super.finalize();

        function.exit();
    }

    /**
     * Increment the pane switch counter.
     * The pane counter tracks any pane switch that is done within the app context.
     * @return  New pane switch count
     */
    public int incrementPaneSwitchCount()
    {
        final String  method       = "incrementPaneSwitchCount()";
        Object        parms[]      = { };
        Function function = unit.entry(entryOf.Public, method);

        paneSwitchCount++;

        if(function.isTracing(classOf.Detail))
            function.print("New ContentPane switch count: "+paneSwitchCount);

        return (int) function.exitFunction(paneSwitchCount);
    }

    /**
     * Returns the context switch counter.
     * @return  Current context switch count
     */
    public int getContextSwitchCount()
    {
        final String  method       = "getContextSwitchCount()";
        Object        parms[]      = { };
        Function function = unit.entry(entryOf.Public, method);

        if(function.isTracing(classOf.Detail))
            function.print("Current context switch count: "+contextSwitchCount);

        return (int) function.exitFunction(contextSwitchCount);
    }

    /**
     * Returns the applet for the current app context.
     * @return Java instance of applet
     */
    public Applet getApplet()
    {
        final String  method       = "getApplet()";
        Object        parms[]      = { };
        Function function = unit.entry(entryOf.Public, method);

        if((function.isTracing(classOf.Detail)))
        {
            if(appInstance == null)
                function.print("Applet is null");
            else
                function.print("Applet is non-null");
        }

        return (Applet) function.exitFunction(appInstance);
    }

    /**
     * Returns the Javascript window for the current app context.
     * @return JSObject  JavaScript window of the applet
     */
    public JSObject getWindow()
    {
        final String  method       = "getWindow()";
        Object        parms[]      = { };
        Function function = unit.entry(entryOf.Public, method);

        if((function.isTracing(classOf.Detail)))
        {
            if(jsWindow == null)
                function.print("JSWindow is null");
            else
                function.print("JSWindow is non-null");
        }
        return (JSObject) function.exitFunction(jsWindow);
    }

    /**
     * Frees up the JavaScript Window
     */
    public void freeWindow()
    {
        final String  method       = "freeWindow()";
        Object        parms[]      = { };
        Function function = unit.entry(entryOf.Public, method);

        if((function.isTracing(classOf.Detail)))
        {
            if(jsWindow == null)
                function.print("JSWindow is null");
            else
                function.print("JSWindow is non-null");
        }
        
        jsWindow = null;

        function.exit();
    }
    
    /**
     * Marks the app context state as terminated.
     */
    public void setWindowTerminated()
    {
        final String  method       = "setWindowTerminated()";
        Object        parms[]      = { };
        Function function = unit.entry(entryOf.Public, method);

        bWindowTerminated = true;

        function.exit();
    }
    
    /**
     * Checks if the app context state is terminated.
     * @return   Terminated status
     *           TRUE: If context has been terminated
     */
    public boolean isWindowTerminated()
    {
        final String  method       = "isWindowTerminated()";
        Object        parms[]      = { };
        Function function = unit.entry(entryOf.Public, method);

        if(function.isTracing(classOf.Detail)) 
        {
            if (bWindowTerminated)
                function.print("CNP Window for CNP Applet " + appletID +
                               " in terminated state");
            else
                function.print("CNP Window for CNP Applet " + appletID +
                               " not in terminated state");
        }
        
        return function.exitFunction(bWindowTerminated);
    }
    
    /**
     * Sets the app context as populated & ready for rendering.
     * @param   bRenderReady  Render ready status
     *                        TRUE: Render ready
     */
    public void setRenderReady(boolean bRenderReady)
    {
        final String  method       = "setRenderReady()";
        Object        parms[]      = { };
        Function function = unit.entry(entryOf.Public, method);

        this.bRenderReady = bRenderReady;

        function.exit();
    }
    
    /**
     * Returns the render ready state of the app context
     * @return   Render ready status
     *           TRUE: Indicates that the context is ready for render
     */
    public boolean isRenderReady()
    {
        final String  method       = "isRenderReady()";
        Object        parms[]      = { };
        Function function = unit.entry(entryOf.Public, method);

        if(function.isTracing(classOf.Detail)) 
        {
            if (bRenderReady)
                function.print("CNP Window for CNP Applet " + appletID +
                               " ready for rendering");
            else
                function.print("CNP Window for CNP Applet " + appletID +
                               " not ready for rendering");
        }
        
        return function.exitFunction(bRenderReady);
    }


    /**
     * Sets the state of context switch in progress.
     * Nested switches are tracked through a checksum counter.
     * 
     * @param state  The switch context state 
     *               TRUE: Context switch now in progress
     *               FALSE: Context switch no longer in progress
     */
    public synchronized void setContextSwitchInProgress(boolean state)
    {
        // The checksum counts nested start calls that have not yet been ended. It is 0 when idle
        // and 1 when exactly one switch is active.
        int total = 0;

        final String  method       = "setContextSwitchInProgress()";
        Object        parms[]      = { };
        Function function = unit.entry(entryOf.Public, method);

        if(state == true)
        {
            // The start time is recorded only by the outermost start, so nested starts do not
            // reset the measured duration.
            if(contextSwitchSum == 0) 
            {
                contextSwitchSum++;
                // Keeps the epoch milliseconds as an int, which truncates them. Only the
                // difference between start and end is used.
                contextSwitchStart = (int) Calendar.getInstance().getTime().getTime();
                if(function.isTracing(classOf.Detail)) 
                    function.print("WorkspaceSwitch Started. Checksum:  "+contextSwitchSum);
            }
            else
            {
                contextSwitchSum++;
                if(function.isTracing(classOf.Detail)) 
                    function.print("WorkspaceSwitch Started. Inconsistent Checksum: "+contextSwitchSum);
            }
            // Every start advances the counter, including nested ones.
            contextSwitchCount++;
            if(CNPGlobalAppContext.systemOutEnabled())
                System.out.println("WorkspaceSwitch "+contextSwitchCount+"->"+(contextSwitchCount+1)+" Started."); 
        }
        else
        {
            if (contextSwitchSum >= 1)
            {
                contextSwitchSum--;
                // A start time of 0 means it was already reported, so the elapsed time is printed
                // once per outermost switch.
                if(contextSwitchStart != 0)
                {
                    contextSwitchEnd = (int) Calendar.getInstance().getTime().getTime();
                    // The elapsed time is end minus start in milliseconds, for example 1500 minus
                    // 1000 gives 500 ms.
                    total = contextSwitchEnd - contextSwitchStart;
                    if(function.isTracing(classOf.Detail)) 
                        function.print("WorkspaceSwitch "+contextSwitchCount+"->"+(contextSwitchCount+1)+" Ended. Time: "+total+" ms");
                    if(CNPGlobalAppContext.systemOutEnabled())
                        System.out.println("WorkspaceSwitch "+contextSwitchCount+"->"+(contextSwitchCount+1)+" Ended. Time: "+total+" ms");
                    contextSwitchStart = 0;
                    contextSwitchEnd = 0;
                }
                if(function.isTracing(classOf.Detail)) 
                    function.print("WorkspaceSwitch Ended. Checksum: "+contextSwitchSum);
            }
            else 
            {
                // An end without a matching start drives the checksum negative. It is clamped back
                // to 0 so later switches start from a clean state.
                contextSwitchSum--;
                if(function.isTracing(classOf.Detail)) 
                    function.print("WorkspaceSwitch Ended. Inconsistent checksum: "+contextSwitchSum);
                if (contextSwitchSum < 0)
                    contextSwitchSum = 0;
                if(CNPGlobalAppContext.systemOutEnabled())
                    System.out.println("WorkspaceSwitch Ended. Inconsistent checksum: "+contextSwitchSum);
            }
        }

        function.exit();
    }

    /**
     * Gets the state of the context switch in progress.
     * 
     * @return boolean   Context switch state
     *                   TRUE: Context switch in progress
     */
    public synchronized boolean isContextSwitchInProgress()
    {
        final String  method       = "isContextSwitchInProgress()";
        Object        parms[]      = { };
        Function function = unit.entry(entryOf.Public, method);
        
        boolean state = false;

        // Only a checksum of exactly 1 counts as in progress. Nested or unbalanced values of 2 or
        // more report false.
        switch (contextSwitchSum) {
        case 0: 
          if (function.isTracing(classOf.Detail)) 
              function.print("CNP Window for CNP Applet " + appletID + " ContextSwitch is not in progress");
          state = false;
          break;
          
        case 1:
          if (function.isTracing(classOf.Detail)) 
              function.print("CNP Window for CNP Applet " + appletID + " ContextSwitch is in progress");
          state = true;
          break;
          
        default:
            if (function.isTracing(classOf.Detail))
                function.print("CNP Window for CNP Applet " + appletID + " ContextSwitch is inconsistent state: "+ contextSwitchSum);
            state = false;
            break;
        }
        return (boolean) function.exitFunction(state);
    }
    
    /**
     * Returns the searchable URL for the current app context.
     * @return String URL
     */
    public String getSearchableURL()
    {
        final String  method       = "getSearchableURL()";
        Object        parms[]      = { };
        Function function = unit.entry(entryOf.Public, method);

        if(function.isTracing(classOf.Detail))
            function.print("SearchableURL for CNP Applet " + appletID + ": " +
                           appSearchableURL);
        
        return (String) function.exitFunction(appSearchableURL);
    }

    /**
     * Returns the searchable URL of the window parent of the JavaScript window 
     * @return String URL the parent window
     */
    public String getParentSearchableURL()
    {
        final String  method       = "getParentSearchableURL()";
        Object        parms[]      = { };
        Function function = unit.entry(entryOf.Public, method);

        // The parent URL is cached after the first non-null result and is never refreshed.
        if(appParentSearchableURL == null)
        {
            // If the window has not been looked up yet, it is fetched through the applet.
            if (jsWindow == null)
                jsWindow = CNPAppContextMgr.getJavaScriptWindow(appInstance);

            if (jsWindow != null)
                appParentSearchableURL = (String)jsWindow.call("getParentSearchableURL", null);
        }
        
        if(function.isTracing(classOf.Detail))
            function.print("Parent SearchableURL for CNP Applet " + appletID + ": " +
                           appParentSearchableURL);
        
        return (String) function.exitFunction(appParentSearchableURL);
    }

    /**
     * Returns the searchable URL of the previously saved app context.
     * @return String URL
     */
    public String getPrevSearchableURL()
    {
        final String  method       = "getPrevSearchableURL()";
        Object        parms[]      = { };
        Function function = unit.entry(entryOf.Public, method);

        if(function.isTracing(classOf.Detail))
        {
            function.print("getPrevSearchableURL for previous CNP Applet " + prevAppletID + ": " +
                           prevAppSearchableURL);
        }

        return (String) function.exitFunction(prevAppSearchableURL);
    }

    /**
     * Returns the last rendered URL of this app context
     * @return String URL
     */
    public String getLastRenderedURL()
    {
        final String  method       = "getLastRenderedURL()";
        Object        parms[]      = { };
        Function function = unit.entry(entryOf.Public, method);

        if(function.isTracing(classOf.Detail))
        {
            function.print("LastRenderedURL for this CNPAppContext is " + lastRenderedURL);
        }

        return (String) function.exitFunction(lastRenderedURL);
    }

    /**
     * Set the last rendered URL of this app context
     * @param lastRenderedURL  Last rendered URL
     */
    public void setLastRenderedURL(String lastRenderedURL)
    {
        final String  method       = "setLastRenderedURL()";
        Object        parms[]      = { };
        Function function = unit.entry(entryOf.Public, method);

        this.lastRenderedURL = lastRenderedURL;
        
        if(function.isTracing(classOf.Detail))
        {
            function.print("LastRenderedURL for this CNPAppContext set to " + this.lastRenderedURL );
        }

        function.exit();
    }

    /**
     * Returns the id of the applet for the current app context.
     * @return  Applet hashcode
     */
    public int getAppletID()
    {
        return appletID;
    }

    /**
     * Returns the applet for the previous app context.
     * @return  Java instance of previous applet
     */
    public Applet getPrevApplet()
    {
        return prevAppInstance;
    }

    /**
     * Returns the id of the applet for the previous app context.
     * @return  Hashcode of previous applet
     */
    public int getPrevAppletID()
    {
        return prevAppletID;
    }

    /**
     * Returns rebind in progress state of CNP Applet 
     * @return boolean  Status
     *         TRUE: CNP Applet is being rebound to this CNPAppContext
     */
    public boolean isRebindInProgress()
    {		
        final String  method       = "isRebindInProgress()";
        Object        parms[]      = { };
        Function function = unit.entry(entryOf.Public, method);

        if(function.isTracing(classOf.Detail)) 
        {
            if (bRebindInProgress)
                function.print("Rebind in progress for CNP Applet " + appletID);
            else
                function.print("Rebind not in progress for CNP Applet " + appletID);
        }
        
        return function.exitFunction(bRebindInProgress);
    }
    
    /**
     * Sets state indicating that CNP Applet is being rebound 
     * @param bRebindInProgress  Rebind in progress states
     *                 TRUE: Indicate that this CNP Applet is being rebound
     */
    public void setRebindInProgress(boolean bRebindInProgress)
    {
        final String  method       = "setRebindInProgress()";
        Object        parms[]      = { };
        Function function = unit.entry(entryOf.Public, method);

        this.bRebindInProgress = bRebindInProgress;
        
        if(function.isTracing(classOf.Detail)) 
        {
            if (this.bRebindInProgress)
                function.print("Setting rebind in progress for CNP Applet " + appletID);
            else
                function.print("Setting rebind not in progress for CNP Applet " + appletID);
        }
        
        function.exit();
    }
    /**
     * Returns the confirmation required state to terminate this applet
     * @return boolean  Whether confirmation is required
     *         TRUE: This CNP Applet must seek user's confirmation to be terminated
     */
    public boolean isConfirmTerminate()
    {		
        final String  method       = "isConfirmTerminate()";
        Object        parms[]      = { };
        Function function = unit.entry(entryOf.Public, method);

        if(function.isTracing(classOf.Detail)) 
        {
            if (bConfirmTerminate)
                function.print("Confirmation dialog required for CNP Applet " + appletID);
            else
                function.print("Confirmation dialog not required for CNP Applet " + appletID);
        }
        
        return function.exitFunction(bConfirmTerminate);
    }
    
    /**
     * Sets the state indicating if user confirmation is required to terminate an applet
     * @param bConfirmTerminate  User confirmation states
     *                 TRUE: Indicate that this CNP Applet must seek user's confirmation to be terminated
     */
    public void setConfirmTerminate(boolean bConfirmTerminate)
    {
        final String  method       = "setConfirmTerminate()";
        Object        parms[]      = { };
        Function function = unit.entry(entryOf.Public, method);

        this.bConfirmTerminate = bConfirmTerminate;
        
        if(function.isTracing(classOf.Detail)) 
        {
            if (this.bConfirmTerminate)
                function.print("Termination to be confirmed for CNP Applet " + appletID);
            else
                function.print("Termination not to be confirmed for CNP Applet " + appletID);
        }
        
        function.exit();
    }
    
    /**
     * Returns new window in progress state of CNP Applet 
     * @return boolean  Status
     *         TRUE: New CNP Applet is being rendered to this new window
     */
    public boolean isNewWindowInProgress()
    {		
        final String  method       = "isNewWindowInProgress()";
        Object        parms[]      = { };
        Function function = unit.entry(entryOf.Public, method);

        if(function.isTracing(classOf.Detail)) 
        {
            if (bNewWindowInProgress)
                function.print("New window in progress for CNP Applet " + appletID);
            else
                function.print("New window not in progress for CNP Applet " + appletID);
        }
        
        return function.exitFunction(bNewWindowInProgress);
    }
    
    /**
     * Sets state indicating that a new window is being opened 
     * @param bNewWindowInProgress  New window in progress states
     *                 TRUE: Indicate that a new CNP Applet is starting in this new window
     */
    public void setNewWindowInProgress(boolean bNewWindowInProgress)
    {
        final String  method       = "setNewWindowInProgress()";
        Object        parms[]      = { };
        Function function = unit.entry(entryOf.Public, method);

        this.bNewWindowInProgress = bNewWindowInProgress;
        
        if(function.isTracing(classOf.Detail)) 
        {
            if (this.bNewWindowInProgress)
                function.print("Setting new window in progress for CNP Applet " + appletID);
            else
                function.print("Setting new window not in progress for CNP Applet " + appletID);
        }
        
        function.exit();
    }
    
    /**
     * Returns the app context for the parent of this CNP Applet
     * 
     * @return  App context of parent applet
     */
    public CNPAppContext getParentAppContext()
    {
        return parentAppContext;
    }
    /**
     * Sets the app context for the parent of this CNP Applet
     * 
     * @param   appContext of parent applet
     */
    public void setParentAppContext(CNPAppContext appContext)
    {
        parentAppContext = appContext;
    }
    
    /**
     * Indicates whether this applet is the first applet to be created in the window
     * 
     * @return   First applet in the window
     *           TRUE: Indicates that this is the first applet in the current window
     */
    public boolean isWindowFirstApplet()
    {
        final String  method       = "isWindowFirstApplet()";
        Object        parms[]      = { };
        Function function = unit.entry(entryOf.Public, method);

        // The applet counts as first in its window when no earlier applet was ever bound or
        // detached here.
        boolean isFirst = true;
        
        if (prevAppInstance != null)
            isFirst = false;
        
        if(function.isTracing(classOf.Detail)) 
        {
            if (isFirst)
                function.print("CNP Applet " + appletID + " is first in window " + windowName);
            else
                function.print("CNP Applet " + appletID + " is not first in window " + windowName);
        }
        
        return function.exitFunction(isFirst);
    }
    
    /**
     * Returns the name of the window in which this applet is embedded 
     * @return String  Unique identifier representing the window
     */
    public String getWindowName()
    {
        final String  method       = "getWindowName()";
        Object        parms[]      = { };
        Function function = unit.entry(entryOf.Public, method);

        if((function.isTracing(classOf.Detail)))
        {
        	if (windowName != null)
                function.print("CNPAppContext window name returned: " + windowName);
        	else
                function.print("CNPAppContext window name returned is null");
        }
        
        return (String) function.exitFunction(windowName);
    }
    
    /**
     * Returns the name of the window that opened the window in which this applet is embedded
     * 
     * @return  String Unique identifier representing the window
     */
    public String getWindowOpenerName()
    {
        final String  method       = "getWindowOpenerName()";
        Object        parms[]      = { };
        Function function = unit.entry(entryOf.Public, method);

        if((function.isTracing(classOf.Detail)))
        {
            if (windowOpenerName != null)
                function.print("CNPAppContext for CNP Applet " + appletID + " opener window name: " + windowOpenerName);
            else
                function.print("CNPAppContext for CNP Applet " + appletID + "  opener window name is null");
        }
        return (String) function.exitFunction(windowOpenerName);
    }
    /**
     * Finds the CNPAppContext of the window opener for this CNPAppContext 
     * and stores the window name of the window opener
     * @return String  Unique identifier of the window opener
     */
    private String setWindowOpenerName()
    {
        final String  method       = "setWindowOpenerName()";
        Object        parms[]      = { };
        Function function = unit.entry(entryOf.Public, method);

        // The opener name stays null when no opener context is found.
        windowOpenerName = null;
        CNPAppContext appContextOpener = CNPAppContextMgr.findAppContextOpener(this);
        if (appContextOpener == null)
        {
            if(function.isTracing(classOf.Detail)) 
                function.print("Opener CNPAppContext not found for CNP Applet: " + appletID);
        }
        else
        {
            windowOpenerName = appContextOpener.getWindowName();
            if (function.isTracing(classOf.Detail))
            {
                function.print("Opener CNP Applet: " + appContextOpener.getAppletID() +
                               " New CNP Applet: " + appletID);
                function.print("Opener CNP Window: " + windowOpenerName +
                               " New CNP Window: " + windowName);
            }
        }
        return (String)function.exitFunction(windowOpenerName);
    }

    /**
     * Returns an enumeration of all objects bound to this app context
     * 
     * @return   Enumeration Objects currently bound to this app context
     */
    public Enumeration getBoundObjects ()
    {
        final String  method       = "getBoundObjects()";
        Object        parms[]      = { };
        Function function = unit.entry(entryOf.Public, method);

        Enumeration enumeration = null;
        // Returns null rather than an empty enumeration once cleanup has run.
        if (boundObjects != null)
            enumeration = boundObjects.elements();
        
        return (Enumeration) function.exitFunction(enumeration);
    }
    
    /**
     * Sets the safe state of this app context.
     * 
     * @param  bSafeAppContext  AppContext safe state
     *               TRUE: Indicates that this app context is in a stable, valid state
     */
    public void setSafeAppContext(boolean bSafeAppContext)
    {
        final String  method       = "setSafeAppContext()";
        Object        parms[]      = { };
        Function function = unit.entry(entryOf.Public, method);

        this.bSafeAppContext = bSafeAppContext;
        
        // The trace is skipped while appletID is 0 or negative, as it is after a detach.
        if((function.isTracing(classOf.Detail)) && (appletID >0) ) 
        {
            if (this.bSafeAppContext)
                function.print("CNPAppContext for CNP Applet " + appletID + " set safe");
            else
                function.print("CNPAppContext for CNP Applet " + appletID + " set unsafe");
        }
        
        function.exit();
    }
    
    /**
     * Returns the safe state of this app context
     * @return  boolean  AppContext safe state
     *                   TRUE: Indicates that this app context is in a stable, valid state
     */
    public boolean isSafeAppContext()
    {
        final String  method  = "isSafeAppContext()";
        Function function = unit.entry(entryOf.Public, method);

        return function.exitFunction(bSafeAppContext);
    }
    
    /**
     * Binds a new CNP Applet instance to this app context.
     * If the applet instance is already bound, the context is only marked safe.
     * Otherwise the current applet is saved as the previous one and the input
     * applet becomes the bound applet.
     *
     * @param appInstance  Java instance of applet instance to be bound
     * @param appletID     Hashcode of applet to be bound
     * @param JSWindow     JavaScript window of applet to be bound
     * @return boolean  New applet bound successfully?
     *                  TRUE: Indicating that the input applet instance is bound to this app context
     */
    public boolean bindCNPApplet (Applet appInstance, int appletID, JSObject JSWindow)
    {
        final String  method       = "bindCNPApplet()";
        Object        parms[]      = { };
        Function function = unit.entry(entryOf.Public, method);

        boolean result = true;

        // Uses reference identity. A detached context holds null, so binding a null applet to it
        // counts as already bound.
        if (this.appInstance == appInstance) // this.appInstance will be null if deactivated
        {
            setSafeAppContext(result);
            if (function.isTracing(classOf.Detail))
                function.print("CNP Applet " + this.appletID + " already bound to this CNPAppContext");
        }       
        else // Bind in this case, and only in this case
        {
            setRebindInProgress(true);

            // The outgoing applet and ID become the previous ones before the new applet replaces
            // them. isWindowFirstApplet relies on prevAppInstance.
            prevAppInstance = this.appInstance;
            prevAppletID    = this.appletID;

            this.appInstance    = appInstance;
            this.appletID       = appletID;
            // The old URL is cleared so a desktop client, which never reloads the URL, does not
            // keep a stale value.
            appSearchableURL              = null;

            bNewWindowInProgress = false;
            bWindowTerminated    = false;

            // The JavaScript window is kept only for the browser client. Otherwise it is cleared.
            if (CNPGlobalAppContext.isBrowserClient())
            {
                this.jsWindow = JSWindow;
                appSearchableURL = updateURLContext();           
            }
            else
                this.jsWindow = null;
                
            bindObject((AppContextBindable)appInstance);

            setSafeAppContext(result);
        }

        return (boolean) function.exitFunction(result);
    }

    /**
     * Detaches the currently bound CNP Applet instance from this app context.
     * The previous app context information is saved 
     *
     * @return  boolean  Was an applet detached?
     *                   TRUE: indicating that the applet is detached
     */
    public boolean detachCNPApplet ()
    {
        final String  method       = "detachCNPApplet()";
        Object        parms[]      = { };
        Function function = unit.entry(entryOf.Public, method);

        boolean result = true;

        // The context stays unsafe after a detach until bindCNPApplet or refresh marks it safe
        // again.
        setSafeAppContext(false);

        if (appInstance == null)
        {
            result = false;
            if (function.isTracing(classOf.Detail))
                function.print("CNP Applet " + appletID + " already detached from this CNPAppContext");
        }
        else
        {
            if (function.isTracing(classOf.Detail))
                function.print("Detaching CNP Applet " + appletID);

            // Save previously bound CNP Applet information
            prevAppletID        = appletID;
            prevAppInstance     = appInstance;
            prevAppSearchableURL     = appSearchableURL;

            // Removes the applet from the bound objects only if its detachAppContext returns true.
            detachObject((AppContextBindable)appInstance);

            // appletID 0 marks the context as detached. It also turns off the safe-state trace in
            // setSafeAppContext.
            appletID        = 0;
            appInstance      = null; // Now available for re-binding with a new CNP Applet instance
            appSearchableURL      = null;
            jsWindow         = null;
        }               

        return (boolean) function.exitFunction(result);
    }

    /**
     * Refreshes the app context of a de-activated CNP Applet
     *
     */
    public void refresh()
    {
        final String  method       = "refresh()";
        Object        parms[]      = { };
        Function function = unit.entry(entryOf.Public, method);

        // A refresh ends any new-window state, reloads URL properties, and registers this context
        // with the manager again.
        setNewWindowInProgress(false);
        
        appSearchableURL = updateURLContext();

        setSafeAppContext(true);
        CNPAppContextMgr.setKjrAppContext(this);

        function.exit();
    }

    /**
     * Starts Timer to indicate duration for applet ID to remain 
     * reserved for CNP Applet being deactivated prior to assigning the
     * applet to a new applet instance
     * 
     * @param seconds  Protection interval in seconds
     * @param listener Timer expiration handler
     */
    public void startAbandonedTimer (int seconds, ActionListener listener) 
    {
        final String  method       = "startAbandonedTimer(int,ActionListener)";
        Object        parms[]      = { };
        Function function = unit.entry(entryOf.Public, method);
    
        if (!CNPGlobalAppContext.isBrowserClient())
        {
            if (function.isTracing(classOf.Detail))
                function.print("Post-destroy aging not done for CNP Desktop Client");
        }
        else 
        {
            if (function.isTracing(classOf.Detail))
                function.print("Error: Swing Timer not supported");
        } 

        function.exit();
    }

    /**
     * Removes Timer for the de-activated CNP Applet
     * 
     */
    public void stopAbandonedTimer ()
    {
        final String  method       = "stopAbandonedTimer()";
        Object        parms[]      = { };
        Function function = unit.entry(entryOf.Public, method);
    
        if (!CNPGlobalAppContext.isBrowserClient())
        {
            if (function.isTracing(classOf.Detail))
                function.print("Post-destroy aging not done for CNP Desktop Client");
        }
        else 
        {
            if (function.isTracing(classOf.Detail))
                function.print("Error: Swing Timer not supported");
        } 

        function.exit();
    }

    /**
     * Starts a java.util Timer to indicate duration for applet ID to remain 
     * reserved for CNP Applet being deactivated prior to assigning the
     * applet to a new applet instance. Kicks off when this period expires.
     * 
     * @param seconds                  Protection interval in seconds
     * @param timerTaskAbandonedJava   Timer task to be executed upon timer expiry
     */
    public void startAbandonedTimer (int seconds, TimerTask timerTaskAbandonedJava) 
    {
        final String  method       = "startAbandonedTimer(TimerTask)";
        Object        parms[]      = { };
        Function function = unit.entry(entryOf.Public, method);
    
        // The desktop client does no aging, and the call only traces.
        if (!CNPGlobalAppContext.isBrowserClient())
        {
            if (function.isTracing(classOf.Detail))
                function.print("Post-destroy aging not done for CNP Desktop Client");
        }
        else 
        {
            if (function.isTracing(classOf.Detail))
                function.print("CNP Applet " + appletID +
                               " post-destroy aging before detach: " + seconds + " seconds");
            
            // Keep a single timer going from the object's perspective
            if (timerAbandonedJava == null)
            {
                if (timerTaskAbandonedJava == null)
                {
                    if (function.isTracing(classOf.Error))
                        function.print("Eror: Input TimerTask is null. Timer not started");
                }               
                else
                {
                    this.timerTaskAbandonedJava = timerTaskAbandonedJava;     
                    // Uses a daemon timer thread, so a pending timer does not keep the JVM alive.
                    timerAbandonedJava = new java.util.Timer(true);
                    // The delay is in milliseconds. For example, 30 seconds gives 30000 ms.
                    timerAbandonedJava.schedule(this.timerTaskAbandonedJava, seconds*1000);
                }
            }
        } 

        function.exit();
    }

    /**
     * Cancels the java.util Timer for the de-activated CNP Applet.
     * 
     */
    public void cancelAbandonedTimer ()
    {
        final String  method       = "cancelAbandonedTimer()";
        Object        parms[]      = { };
        Function function = unit.entry(entryOf.Public, method);
    
        if (!CNPGlobalAppContext.isBrowserClient())
        {
            if (function.isTracing(classOf.Detail))
                function.print("Post-destroy aging not done for CNP Desktop Client");
        }
        else 
        {
            if (function.isTracing(classOf.Detail))
                function.print("CNP Applet " + prevAppletID + " timer cancelled");

            // Keep a single timer going from the object's perspective
            if (timerAbandonedJava != null)
            {
                timerAbandonedJava.cancel();              

                timerTaskAbandonedJava = null;     
                timerAbandonedJava = null;
            }           
        } 

        function.exit();
    }

    /**
     * Binds an object to the app context so that it can be informed about 
     * context updates or notified about pending unbind operation.
     *
     * @param bindObj  AppContextBindable object to be bound
     * @return boolean Bound successfully?
     *                 TRUE: Indicates that the input AppContextBindable class is bound to 
     *                       this CNPAppContext
     * @see AppContextBindable
     */
    public synchronized boolean bindObject(AppContextBindable bindObj)
    {
        final String  method  = "bindObject()";
        Object        parms[] = { };
        Function function = unit.entry(entryOf.Public, method);

        if (bindObj == null)
        {
            if (function.isTracing(classOf.Error))
                function.print("Input AppContextBindable object is null");

            return function.exitFunction(false);
        }

        boolean result = true; 
        // Duplicates are found by identity, so the same object is never stored twice.
        if (isBoundObject(bindObj))
        {
            if (function.isTracing(classOf.Detail))
            {
                function.print("CNP Applet " + appletID +
                               " already bound to this object: ");
                function.print(bindObj.getClass().getName());
            }
        }
        else
        {
            // The object is stored only if it accepts the binding. A refusal returns false and
            // leaves the list unchanged.
            result = bindObj.bindAppContext(this);
            if (result == true)
            {
                boundObjects.addElement(bindObj);
                if (function.isTracing(classOf.Detail))
                    function.print("CNP Applet " + appletID + " now bound to this object");
            }   
            else
                if (function.isTracing(classOf.Error))
                    function.print("CNP Applet " + appletID +
                                   " bind failure");                                        
        }

        if ((function.isTracing(classOf.Detail)) &&
            (boundObjects != null))
            function.print("CNP Applet " + appletID +
                           " new binding count: " + boundObjects.size());

        return function.exitFunction(result);
    }

    /**
     * Detach an object from the app context 
     *  
     * @param bindObj  AppContextBindable object to be detached
     * @return boolean Detached successfully?
     *                 TRUE: Indicates that the input AppContextBindable class is no longer 
     *                       bound to this CNPAppContext
     * @see AppContextBindable
     */
    public synchronized boolean detachObject(AppContextBindable bindObj)
    {
        final String  method       = "detachObject()";
        Object        parms[]      = { };
        Function function = unit.entry(entryOf.Public, method);

        if (bindObj == null)
        {
            if (function.isTracing(classOf.Error))
                function.print("Input AppContextBindable object is null");

            return function.exitFunction(false);
        }

        boolean result = true; 
        // The index is found first so the matching entry can be removed by position.
        int foundIndex = indexOfBoundObject(bindObj);
        if (foundIndex == -1)
        {
            if (function.isTracing(classOf.Detail))
                function.print("Applet " + appletID +
                               " already detached from or not bound to this object");
        }
        else
        {
            // Removed only when the object agrees to detach. A refusal still returns false and
            // leaves it bound.
            result = bindObj.detachAppContext(this);
            if (result == true)
                boundObjects.remove(foundIndex);

            if (function.isTracing(classOf.Detail))
                function.print("Applet " + appletID +
                               " now detached from this object");
        }

        if ((function.isTracing(classOf.Detail)) &&
            (boundObjects != null))
            function.print("CNP Applet " + appletID +
                           " new binding count: " + boundObjects.size());

        return function.exitFunction(result);
    }


    /**
     * Detaches the CNP Applet and all objects bound to this AppContext,
     * then clears the bindings.
     */ 
    public synchronized void detachObjects ()
    {
        final String  method       = "detachObjects";
        Object        parms[]      = { };
        Function function = unit.entry(entryOf.Public, method);

        // Detach all bound objects
        if(boundObjects.isEmpty() == false) {
            
            // Detach CNP Applet (if not already done)
            detachCNPApplet ();

            Enumeration e = boundObjects.elements();
            int elementCount = 0;
            while (e.hasMoreElements())
            {
                elementCount++;
                AppContextBindable bindObj = 
                    (AppContextBindable)e.nextElement();                    
            
                // Return values are ignored here, because every entry is cleared below either way.
                bindObj.detachAppContext(this);
            }
        
            if (function.isTracing(classOf.Detail))
                function.print("Detached " + elementCount + " objects");
        }

        // Destroy all references
        boundObjects.removeAllElements();  
        
        function.exit();
    }

    /**
     * Updates all objects bound to this AppContext
     */ 
    public void updateObjects()
    {
        final String  method       = "updateObjects";
        Object        parms[]      = { };
        Function function = unit.entry(entryOf.Public, method);

        if(boundObjects.isEmpty() == false) 
        {
            Enumeration e = boundObjects.elements();
            while (e.hasMoreElements())
            {             
                AppContextBindable bindObj = 
                    (AppContextBindable)e.nextElement();
                // Notifies every bound object in insertion order. This method is not synchronized,
                // unlike bind and detach.
                bindObj.updateAppContext(this);
            }  
        }
          
        function.exit();
    }

    /**
     * Checks if an object is bound to this app context
     * 
     * @param bindObj   AppContext object whose binding has to be verified
     * @return boolean  Binding indicator
     *                  TRUE: Indicates that the input AppContextBindable class is bound to 
     *                        this CNPAppContext instance
     */
    public boolean isBoundObject(AppContextBindable bindObj)
    {
        final String  method       = "isBoundObject";
        Object        parms[]      = { };
        Function function = unit.entry(entryOf.Public, method);

        boolean result = false; 
        int elementCounter = 0;
        if (boundObjects == null)
        {
            if (function.isTracing(classOf.Detail))   
                function.print("Null BoundObjects vector in this CNPAppContext");
        }
        else if(boundObjects.isEmpty() == false) 
        {
            Enumeration e = boundObjects.elements();
            while (e.hasMoreElements())
            {             
                elementCounter++;
                AppContextBindable candidateObj = 
                    (AppContextBindable)e.nextElement();

                // Matches by reference, not equals().
                if (candidateObj == bindObj)
                {
                    result = true;
                    break;
                }
            }           
        }

        // Calling bindObj.getClass() with tracing on throws NullPointerException for a null input.
        if (function.isTracing(classOf.Detail))
        {   
            if (result)
                function.print("Input " + bindObj.getClass().getName() +                            
                               " is bound to CNP Applet " + appletID +
                               " Object Counter: " + elementCounter);          
            else   
                function.print("Input " + bindObj.getClass().getName() +                            
                               " is not bound to CNP Applet " + appletID);
        }
        
        return function.exitFunction(result);
    }
    
    /**
     * Finds the position of an object bound to this AppContext 
     * 
     * @param bindObj    AppContext object whose binding has to be verified
     * @return int       Index of the bound object, or -1 if it is not bound
     */
    public int indexOfBoundObject(AppContextBindable bindObj)
    {
        final String  method       = "indexOfBoundObject";
        Object        parms[]      = { };
        Function function = unit.entry(entryOf.Public, method);

        // The counter moves on only after a miss, so the result is a zero-based index. -1 means
        // not found.
        int elementCounter = 0;
        int result = -1;
        if (boundObjects == null)
        {
            if (function.isTracing(classOf.Detail)) 
                function.print("Null BoundObjects vector in this CNPAppContext");
        }
        else if(boundObjects.isEmpty() == false) 
        {
            Enumeration e = boundObjects.elements();
            while (e.hasMoreElements())
            {   
                AppContextBindable candidateObj = 
                    (AppContextBindable)e.nextElement();

                if (candidateObj == bindObj)
                {
                    result = elementCounter;
                    break;
                }
                elementCounter++;
            }           
        }

        if (function.isTracing(classOf.Detail))
        { 
            if (result >=0)
                function.print("Input " + bindObj.getClass().getName() +                            
                               " is bound to CNP Applet " + appletID +
                               " at Index: " + result);
            else
                function.print("Input " + bindObj.getClass().getName() +                            
                               " is not bound to CNP Applet " + appletID);          
        }
        
        return function.exitFunction(result);
    }
    
    /**
     * Get and update the searchableURL field from the JavaScript window object. 
     * 
     * @return String URL
     */
    public String updateURLContext()
    {
        final String  method       = "updateURLContext()";
        Object        parms[]      = { };
        Function function = unit.entry(entryOf.Public, method);

        if(function.isTracing(classOf.Detail))
            function.print("Updating URL context for applet " + appletID);

        // Clear out previously saved properties BEFORE retrieving current ones
        removeProperty("-5001");
        removeProperty("-1021A"); 
        removeProperty("-1020"); 
        removeProperty("-2400"); 
        removeProperty("-10105");
        removeProperty("-10114");

        // The key names are read by reflection from the named class. If the class is missing, only
        // the literal keys above are removed. If one field is missing, the exception skips every
        // removal after it.
        try {
                Class i4xxHelperClass = Class.forName("candle.fw.pres.WorkspaceLinkHelper");
                if (i4xxHelperClass != null) {
                    removeProperty((String) i4xxHelperClass.getField("NAVIGATOR_ID").get(null));

                    removeProperty((String) i4xxHelperClass.getField("MANAGED_SYSTEM_NAME").get(null));
                    removeProperty((String) i4xxHelperClass.getField("HOSTNAME").get(null));
                    removeProperty((String) i4xxHelperClass.getField("IP_ADDRESS").get(null));

                    removeProperty((String) i4xxHelperClass.getField("PRODUCT_CODE").get(null));
                    removeProperty((String) i4xxHelperClass.getField("AFFINITY").get(null));
                    removeProperty((String) i4xxHelperClass.getField("SMFID").get(null));

                    removeProperty((String) i4xxHelperClass.getField("WORKSPACE_ID").get(null)); 
                    removeProperty((String) i4xxHelperClass.getField("WORKSPACE_TYPE").get(null)); 
                    removeProperty((String) i4xxHelperClass.getField("WORKSPACE_GROUP_ID").get(null));

                    removeProperty((String) i4xxHelperClass.getField("OBJECT_ID").get(null));
                }
        } catch (Exception classE) {
            if(function.isTracing(classOf.Detail))
                function.print("Cannot get class: candle.fw.pres.WorkspaceLinkHelper!");
        }

        String searchableURL  = null;
        try
        {
            if(function.isTracing(classOf.Detail))
                function.print("Calling JavaScript function <getSearchableURL>");
            
            // Looks up the window again when it was cleared, for example by detachCNPApplet or
            // freeWindow. This applies only to the browser client.
            if (CNPGlobalAppContext.isBrowserClient() && jsWindow == null) {
                if(function.isTracing(classOf.Detail))
                    function.print("jsWindow is null; attempting to get JS window...");
                    
                jsWindow = CNPAppContextMgr.getJavaScriptWindow(appInstance);            
            }
            
            if (jsWindow != null)
            {               
                searchableURL    = (String)jsWindow.call("getSearchableURL",null);
            }
            // A null result from JavaScript becomes "", so a call that works but returns nothing
            // is told apart from a failed call, which leaves the value null.
            if(searchableURL == null)
                searchableURL = "";

        }
        catch(Exception methodE)
        {
            if(function.isTracing(classOf.Error))
            {
                function.print("EXCEPTION: Failed to successfully invoke JavaScript function <getSearchableURL>");
                function.print("EXCEPTION: Unable to update URL context");
                function.print("EXCEPTION: " + methodE.toString());
            }
        }

        if (searchableURL != null && searchableURL.length() > 0 ) 
        {   
            try {
                // Takes the text after the first "?". If there is no "?", indexOf returns -1 and
                // the whole string is parsed as parameters.
                String paramList = searchableURL.substring(searchableURL.indexOf("?") + 1);
                  if ( paramList != null && paramList.trim().length() > 0 )
                  {    
                      StringTokenizer st = new StringTokenizer(paramList,"&");
                      while( st.hasMoreTokens() ){
                          String checkToken = st.nextToken();
                          if(function.isTracing(classOf.Detail))
                              function.print("checkToken=" + checkToken);
                          // Splits on the first "=" only, so "A=b=c" stores key "A" with value
                          // "b=c". A token such as "=x" stores an empty key.
                          int i = checkToken.indexOf("=");
                          if (i > -1) {
                              String key = checkToken.substring(0, i);
                              String val = checkToken.substring(i+1);
                              // IP_ADDRESS values are normalized before they are stored, so the
                              // same address always gives the same property value.
                              if (key.equals("IP_ADDRESS")) {
                                  val = handleIPAddressValue(val);
                              }
                              putProperty(key, val);

                              if(function.isTracing(classOf.Detail))
                              {
                                  function.print("Property=" + checkToken.substring(0, i));
                                  function.print("Value=" + checkToken.substring(i+1));
                              }
                          } else {
                              if(function.isTracing(classOf.Error))
                              {
                                  function.print("Equals sign not found in Token: " + checkToken );
                              }
                          }
                      } // while   
                  }
            } catch(Exception exc) {
                        // Any exception during tokenizing stops parsing of the remaining
                        // parameters. Properties already stored are kept.
                        function.print("CNPAppContext Exception During URL tokenizing:" + exc);
            }
        }
        else
        {
            // The returned value is "" for an empty URL and null when the JavaScript call failed.
            if (searchableURL != null && searchableURL.length() == 0)
                searchableURL = "";
            else  
                searchableURL = null;
        }

        if(function.isTracing(classOf.Detail))
        {
            if (searchableURL == null)
                function.print("searchableURL is null");
            else
                if (searchableURL.equals(""))
                    function.print("searchableURL is empty");
            else
                function.print("searchableURL: " + searchableURL);
    }
        return (String) function.exitFunction(searchableURL);
    }
    
    /**
     * Get the stored applet parameters from the program arguments/parameters.
     * Fill the environment with the parameters
	 * @param	args  Array of input string parameters
     */
    public void updateAppContext(String[] args)
    {
        final String  method       = "updateAppContext(String [])";
        Object        parms[]      = { };
        Function function = unit.entry(entryOf.Public, method);

        // Clear out previously saved properties BEFORE retrieving current ones
        removeProperty("-5001");
        removeProperty("-1021A"); 
        removeProperty("-1020"); 
        removeProperty("-2400"); 
        removeProperty("-10105"); 

        try 
        {
            Class i4xxHelperClass = Class.forName( "candle.fw.pres.WorkspaceLinkHelper");
            if (i4xxHelperClass != null)
            {
                removeProperty( (String) i4xxHelperClass.getField("NAVIGATOR_ID").get(null) );
                removeProperty( (String) i4xxHelperClass.getField("MANAGED_SYSTEM_NAME").get(null) );
                removeProperty( (String) i4xxHelperClass.getField("HOSTNAME").get(null) );
                removeProperty( (String) i4xxHelperClass.getField("IP_ADDRESS").get(null) );
                removeProperty( (String) i4xxHelperClass.getField("PRODUCT_CODE").get(null) );
                removeProperty( (String) i4xxHelperClass.getField("AFFINITY").get(null) );
                removeProperty( (String) i4xxHelperClass.getField("SMFID").get(null) );
                removeProperty( (String) i4xxHelperClass.getField("WORKSPACE_ID").get(null) ); 
                removeProperty( (String) i4xxHelperClass.getField("WORKSPACE_TYPE").get(null)); 
                removeProperty( (String) i4xxHelperClass.getField("WORKSPACE_GROUP_ID").get(null)); 
                removeProperty( (String) i4xxHelperClass.getField("OBJECT_ID").get(null)); 
            }
        }
        catch(Exception e)  {
            if(function.isTracing(classOf.Detail))
                function.print("Cannot get class: candle.fw.pres.WorkspaceLinkHelper!");
        }

      if (args != null && args.length > 0 )
      {
          try {
                // Joins the arguments with "&" so they can be tokenized the same way as URL
                // parameters. For example, {"-A=1","-B=2"} becomes "-A=1&-B=2&".
                StringBuffer sb = new StringBuffer("");
                for (int i = 0; i < args.length; i++) {
                      sb.append(args[i]);
                      sb.append("&");
                }
                
                if ( sb != null && sb.toString().trim().length() > 0 )
                {    
                      StringTokenizer st = new StringTokenizer(sb.toString(),"&");
                      while( st.hasMoreTokens() ){
                              String checkToken = st.nextToken();
                              if(function.isTracing(classOf.Detail))
                                  function.print("checkToken=" + checkToken);
                              // The key is the text between the first "-" and the first "=", so
                              // "-HOSTNAME=x" stores key "HOSTNAME". If "-" comes after "=",
                              // substring throws, and the catch below ends parsing of all
                              // remaining arguments.
                              int p = checkToken.indexOf("-");
                              int q = checkToken.indexOf("=");
                              if (p > -1 && q > -1) {
                                  String key = checkToken.substring(p+1, q);
                                  String val = checkToken.substring(q+1);
                                  if (key.equals("IP_ADDRESS")) {
                                      val = handleIPAddressValue(val);
                                  }
                                  putProperty(key, val);
                                  if(function.isTracing(classOf.Detail))
                                  {
                                      function.print("Property=" + checkToken.substring(p+1, q));
                                      function.print("Value=" + checkToken.substring(q+1));
                                  }
                              } else {
                                  if(function.isTracing(classOf.Error))
                                  {
                                      function.print("Equals sign not found in Token: " + checkToken );
                                  }
                              }
                      } // while   
                }
          } catch(Exception exc) {
                    function.print("CNPAppContext Exception During parsing program command-line arguments:" + exc);
          }
      }

        function.exit();
    }

	// Normalizes IPv6 addresses (with and without the "::" shortcut) into a uniform format:
	// leading zeros are stripped, the first run of zero segments is shortened to "::"
	// and the address is upper-cased.
	private String handleIPAddressValue (String IPAddr)
	{
		final String method = "handleIPAddressValue()";
		Object[] parms = { };
		Function function = unit.entry(entryOf.Public, method);

		
		if (IPAddr.indexOf(":") != -1)
		{
			String[] ipSegments = IPAddr.split(":");
			String newValue = new String();
			
			// Check if we can strip leading zeros from each segment
			for (int i = 0; i < ipSegments.length; i++) {
				String segment = ipSegments[i];
				if (segment.length() > 1) {
					int charCnt = 0;
					// Stops one character short of the end, so an all-zero segment keeps a single
					// "0".
					while (charCnt < (segment.length() - 1)) {
						if (segment.charAt(charCnt) == '0') {
							charCnt++;
						}
						else {
							break;
						}
					}
					segment = segment.substring(charCnt);
				}
				newValue = newValue + segment;
				if (i < ipSegments.length - 1) {
					newValue = newValue + ":";
				}
			}
			
			// Check if we can apply shortcut notation
			if (newValue.indexOf("::") < 0) {
				String[] ipShortcutSegments = newValue.split(":");
				int startZerosPos = -1, endZerosPos = -1;
				// Finds only the first run of two or more "0" segments. A lone "0" resets the
				// search, so "1:0:2:0:0:3" shortens the second run, giving "1:0:2::3".
				for (int i = 0; i < ipShortcutSegments.length; i++)
				{
					if (startZerosPos < 0) {
						if (ipShortcutSegments[i].equals("0")) {
							startZerosPos = i;
							endZerosPos = i;
						}
					} else if (ipShortcutSegments[i].equals("0")) {
						endZerosPos = i;
					} else {
						// The first qualifying run has ended, so later runs are left as they are
						// even if they are longer.
						if (endZerosPos > startZerosPos) {
							break;
						}
						// A single zero segment is not shortened; keep searching
						startZerosPos = -1;
						endZerosPos = -1;
					}
				}
				// Rebuilds the address as the segments before the run, then "::", then the
				// segments after it. "2001:db8:0:0:0:0:0:1" becomes "2001:db8::1". A leading run
				// gives "::1", and a trailing run such as "1:0:0" gives "1::".
				if (endZerosPos > startZerosPos) {
					// Found a subsequence of zeros
					String s = new String("");
					for (int i = 0; i < startZerosPos; i++) {
						s = s + ipShortcutSegments[i];
						if (i < (startZerosPos - 1)) {
							s = s + ":";
						}
					}
				
					newValue = s + "::";
					for (int i = (endZerosPos + 1); i < ipShortcutSegments.length; i++) {
						newValue = newValue + ipShortcutSegments[i];
						if (i < ipShortcutSegments.length - 1) {
							newValue = newValue + ":";
						}
					}
				}
			}
			
			// Capitalize the Address
			newValue = newValue.toUpperCase();
			IPAddr = newValue;
		}

		return (String) function.exitFunction(IPAddr);
	}
    
    /**
     * Get the environment of the CNP Applet context.
     * @return  Properties
     */
    public Properties getProperties()
    {
        return environment;
    }

    /**
     * Store the property in the environment.
     * @param name   Property name
     * @param value  Property value
     */
    public void putProperty(String name, String value)
    {
        final String  method  = "putProperty";
        Function function = unit.entry(entryOf.Public, method);
    
        // Properties rejects null, so a null name or value throws NullPointerException.
        environment.put(name, value);

        if (function.isTracing(classOf.Detail))
           function.print("Applet instance property assigned. Name: " + name +
                          "  Value: " + value);
 
        function.exit();
    }

    /**
     * Retrieve a value from the environment.
     * @param name       Property name
     * @return String    Property value
     */
    public String getProperty(String name)
    {
        final String  method  = "getProperty";
        Function function = unit.entry(entryOf.Public, method);

        // Looks in this context's environment first, then falls back to the global environment.
        // Null means the property is in neither.
        String result = environment.getProperty(name);

        if (result != null)
        {
            if (function.isTracing(classOf.Detail))
                function.print("Property found in local environment. Name: " + name +
                               "  Value: " + result);
        }
        else
        {
            // Fall back to the global environment
            result = CNPGlobalAppContext.getProperty(name);
            
            if (result != null)
            {
                if (function.isTracing(classOf.Detail))
                    function.print("Property found in global environment. Name: " + name +
                                   "  Value: " + result);
            }
            else
            	if (function.isTracing(classOf.Detail)) 
                    function.print("Property not found in local or global environment. Name: " + name);
        }
        return (String) function.exitFunction(result);
    }
    
    /**
     * Remove a value from the environment.
     * @param name   Property name
     */
    public void removeProperty(String name)
    {
        final String  method  = "removeProperty";
        Function function = unit.entry(entryOf.Public, method);

        environment.remove(name);

        if (function.isTracing(classOf.Detail))
            function.print("Applet instance property removed. Name: " + name);

        function.exit();
    }
    
    /**
     * Get the property cache for this app context.
     * @return appCache  Property set in this app context
     */
    public PropertySet getCache()
    {
        // The cache is created on first use and then kept for the life of the context.
        if(appCache == null)
        {
            appCache = new PropertySet();
        }
        
        return appCache;
    }
    
    public void setOpenInNewTab(boolean bOIN)
    {
        final String  method  = "setOpenInNewTab(boolean)";
        Object
        parms[] = { };
        Function function = unit.entry(entryOf.Public, method);

        this.bOpenInNewTab = bOIN;

        function.exit();
    }

    public boolean openInNewTab()
    {
        final String  method  = "openInNewTab()";
        Object
        parms[] = { };
        Function function = unit.entry(entryOf.Public, method);

        if (function.isTracing(classOf.Detail))
            function.print("bOpenInNewTab flag set to: " + this.bOpenInNewTab);

        return function.exitFunction(this.bOpenInNewTab);
    }
    
    public void setReuseTab(boolean bRT)
    {
        final String  method  = "setReuseTab(boolean)";
        Object
        parms[] = { };
        Function function = unit.entry(entryOf.Public, method);

        this.bReuseTab = bRT;

        function.exit();
    }

    public boolean reuseTab()
    {
        final String  method  = "reuseTab()";
        Object
        parms[] = { };
        Function function = unit.entry(entryOf.Public, method);

        if (function.isTracing(classOf.Detail))
            function.print("bReuseTab flag set to: " + this.bReuseTab);

        return function.exitFunction(this.bReuseTab);
    }

    private Applet                 appInstance;
    private int                    appletID;
    private String                 appSearchableURL;
    private String                 appParentSearchableURL;
    private JSObject               jsWindow;
    
    private String                 windowName;         // Unique identifier for the CNP Window 
    // that contains the applet
    private String                 windowOpenerName;   // Name of window that opened this window
    
    /**
     * Holds the AppContextBindable objects in bind order. The initial capacity is 100, growing by
     * 10.
     */
    private Vector                 boundObjects;
    private Properties             environment;

    private boolean                bSafeAppContext;     // App Context state
    private boolean                bRebindInProgress;   // App Context rebind state
    private boolean                bNewWindowInProgress;
    private boolean                bWindowTerminated;   // State indicating terminated status
    private boolean                bRenderReady;        // State indicating render ready status 
    private boolean                bConfirmTerminate;   // Indicates that terminate should be confirmed
    
    private boolean                bOpenInNewTab = false;  // enabling tabbed browsing
    /**
     * Tabs are reused by default, while opening in a new tab is off.
     */
    private boolean                bReuseTab = true;
    
    private Applet                 prevAppInstance;
    private int                    prevAppletID;
    private String                 prevAppSearchableURL;
    private String                 lastRenderedURL;
    
    private CNPAppContext          parentAppContext;    // App context of parent applet (if any) 

    private javax.swing.Timer      timerAbandoned;
    private ActionListener         listenerAbandoned;    
    private java.util.Timer        timerAbandonedJava;
    private TimerTask              timerTaskAbandonedJava;

    // Pane Switch Counter
    private int                    paneSwitchCount;
    
    // Context Switch Counter & State
    private         int  contextSwitchSum = 0;
    private         int  contextSwitchStart = 0;
    private         int  contextSwitchEnd = 0;
    private         int  contextSwitchCount = 0;

    private         PropertySet appCache;
   
}
