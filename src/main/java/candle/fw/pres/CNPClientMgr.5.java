package candle.fw.pres;
import candle.fw.corba.CTDataBus.DataBus;
import candle.fw.corba.CTEvent.EventBus;
import candle.fw.help.ICEBrowserLoader;
import candle.fw.model.Attribute;
import candle.fw.model.EventModelMgr;
import candle.fw.model.ModelSelectListener;
import candle.fw.model.PropertyContextPool;
import candle.fw.model.QueryModelMgr;
import candle.fw.model.RequestFactory;
import candle.fw.model.SystemStateMgr;
import candle.fw.pres.adapters.BrowserAdapter;
import candle.fw.pres.adapters.FrameAdapter;
import candle.fw.pres.dialogs.LogonDialog;
import candle.fw.pres.dialogs.ServerStatusDialog;
import candle.fw.resources.KfwIds;
import candle.fw.util.AppContextBindable;
import candle.fw.util.CNPAppContext;
import candle.fw.util.CNPAppContextMgr;
import candle.fw.util.CNPGlobalAppContext;
import candle.kjr.trace.Client;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.SingletonManager;
import java.awt.Container;
import java.net.URL;
import java.util.Enumeration;
import javax.swing.SwingUtilities;

/**
 * Holds the client-wide state in static fields: workplace, frame and context managers, logon
 * dialog and splash. Navigator, Workspace and FrameAdapter lookups go through the objects bound to
 * an application context.
 */
public class CNPClientMgr implements ModelSelectListener, KfwIds {
    static Unit unit;
    /**
     * Trace unit of the Runnable posted by stopCNPWindow; unit11 is the one used by
     * CookiePollThread.
     */
    static Unit unit8;
    static Unit unit11;
    private static CNPClientMgr cnpClientMgr;
    private static FrameMgr frameMgr;
    private static CNPAppContextMgr appContextMgr;
    private static Workplace workplace;
    private static LogonDialog logonDialog;
    private static boolean firstApplet;
    private static boolean workplaceLoaded;
    private static boolean terminateAfterBind;
    private static boolean browserClient;
    private static Splash splash;
    private static Container splashFrame;
    /**
     * Seconds between LTPA cookie checks made by CookiePollThread.
     */
    static int logoutCookiePollInterval;
    private static URL workspaceNotFoundURL;
    private static String[] workspaceNotFoundArgs;


        
    /**
     * Opens a TEP window for the input application context in the browser client. The new
     * workspace gets a Navigator built from the workplace Navigator.
     *
     *  @param  appCtx    the application context of the window to open
    */
    public static void openCNPWindow(final CNPAppContext appCtx)
    {
    	final String methodName2 = "openCNPWindow(CNPAppContext)" ;
    	Function f=unit.entry( entryOf.Public, methodName2 );
    	
    	Workspace ws;
        // Only the browser client opens windows here. On the desktop client the call does nothing
        // beyond tracing.
        if(browserClient){
            int appletID;
            Navigator newNav;
            Navigator workplace_nav;
            ws = null;
            appletID = appCtx.getAppletID();
            appCtx.getWindowName();
            if(workplace==null){
                if ( f.isTracing( classOf.Error )) f.print( "Workplace is null. TEP Window not opened for TEP Applet " + appletID );
    		}else{	
            workplace_nav = workplace.getNavigator();
            if(workplace_nav==null){
                if ( f.isTracing( classOf.Error )) f.print( "Workplace Navigator not found. TEP Window not opened for TEP Applet " + appletID );
            }else{
		        // The new Navigator is derived from the workplace Navigator, so a workplace with a
		        // Navigator must exist. Otherwise no window is opened, and the error is only
		        // traced.
		        newNav = new Navigator(workplace_nav,appCtx);
		        ws = new Workspace(appCtx);
                ws.openWorkspaceFrame();
                ws.setNavigator(newNav);
                newNav.setCurrentWorkspace(ws);
                newNav.setReuseBookmarkId(true);
              //set the proper PropPool for navigation link
                String linkTarget = appCtx.getProperty("-10114");
                // The property pool is replaced only when all of these hold: a link target is set,
                // the parent context is found by its searchable URL, and the parent Navigator has
                // a pool for that target.
                if (linkTarget != null)
            {
                PropertyContextPool popupPropPool;
                String searchableURL = appCtx.getParentSearchableURL();
                if( searchableURL != null ) {
                CNPAppContext parentAppCtx = CNPAppContextMgr.findAppContextSearchableURL(searchableURL);
                if ( parentAppCtx != null ) {
                    Navigator parentNav = getNavigator(parentAppCtx);
                if (((popupPropPool = parentNav.getPropertyPoolForLinkTarget(linkTarget)) != null))
                {
                 // The workspace and the Navigator receive the same pool instance.
                 ws.setPropertyPool(popupPropPool);
                 newNav.setPropertyPool(popupPropPool);
                }
            }//end if ( parentAppCtx != null )
            }//end if( searchableURL != null )
        }//end if (linkTarget != null)
       	}//end workplace_nav==null
      }//workplace==null
        }//End if(browserClient)
               f.exit();
            }
    public static void stopCNPWindow( final CNPAppContext appCtx ) {

        final String mn = "stopCNPWindow()";
        Function f = unit.entry( entryOf.Public, mn );

        if ( f.isTracing( classOf.Detail )) {
            if ( appCtx != null ) {
                f.print( "BrowserStop on " + appCtx.getWindowName() + " " + appCtx.getAppletID());
            }
            else {
                f.print( "BrowserStop with null CNPAppContext" );
            }
        }

        // Nothing to stop without an application context
        if ( appCtx == null ) {
            f.exit();
            return;
        }

        // The helper always runs on the event dispatch thread. When called from any other thread,
        // it is posted there instead of being run directly.
        if (!SwingUtilities.isEventDispatchThread()) {
            Runnable runStopCNPWindow = new Runnable() {
                public void run() {
                    final String mn2 = "run()";
                    Function f2 = unit8.entry( entryOf.Public, mn2 );
                    try {
                        stopCNPWindowHelper( appCtx );
                    }
                    catch( Exception e) {
                        if ( f2.isTracing( classOf.Error )) {
                            f2.print( "Exception stopping TEP Window: " + e.toString());
                        }
                    }
                    f2.exit();
                }
            };

            try {
                // invokeLater returns at once, so the window may still be running when this method
                // exits. Exceptions thrown by the helper are caught and traced inside the
                // Runnable, since they would never reach this catch.
                SwingUtilities.invokeLater( runStopCNPWindow );
            }
            catch( Exception e) {
                if ( f.isTracing( classOf.Error )) {
                    f.print( "Exception stopping TEP Window: " + e.toString());
                }
            }
        }
        else {
            try {
                stopCNPWindowHelper( appCtx );
            }
            catch( Exception e) {
                if ( f.isTracing( classOf.Error )) {
                    f.print( "Exception stopping TEP Window: " + e.toString());
                }
            }
        }

        f.exit();
    }

    /**
     * Expects a non-null application context, as stopCNPWindow guarantees. Clears any pending
     * workspace switch, cancels all requests of the current workspace's context group and resets
     * its skip-restore condition.
     */
    public static void stopCNPWindowHelper( final CNPAppContext appCtx ) {

        final String mn = "stopCNPWindowHelper()";
        Function f = unit.entry( entryOf.Public, mn );

        if ( f.isTracing( classOf.Detail )) {
            f.print( "CNPWindowStop on " + appCtx.getWindowName() + " " + appCtx.getAppletID());
        }

        if (isWorkspaceSwitchInProgress( appCtx )) {
            setWorkspaceSwitchInProgress( appCtx, false );
        }

        Navigator curNav = getNavigator( appCtx );
        if ( curNav != null ) {
            Workspace curWS = curNav.getCurrentWorkspace();

            if ( curWS != null ) {
                ContextGroup cg = curWS.getContextGroup();
                if ( cg != null ) {
                    cg.cancelAllRequests();
                }

                curWS.setSkipRestoreCondition( false );
            }
        }

        // Clear URL Value!
        appCtx.setLastRenderedURL( "UNKNOWN" );

        f.exit();
    }


    // This thread periodically polls to see if the user's LTPA cookie is no longer valid.
    // If it is not valid, then the client is terminated.
    private class CookiePollThread extends Thread {
    		
        public void run() {
			final String mn2 = "run()";
        	Function mt = unit11.entry( entryOf.Public, mn2 );
            try {
                poll: {
                // The sleep comes before the first cookie check, so the first check happens one
                // full interval after the thread starts.
                do {
                    // Stop polling without terminating if the client has already been terminated
                    if( isTerminated()) {
                        // The labelled break leaves the whole block, so the terminate call below
                        // is skipped.
                        break poll;
                    }

                    // The first check of the LTPA cookie will be done after a defined period of time.
                    // Each subsequent check will also be done after the same period of elapsed time.

                    // Delay to allow the login process to complete 
                    try {
                        // The interval is in seconds and the millisecond product is int
                        // arithmetic, so it must stay at or below 2147483 to fit. An interrupt or
                        // any other exception from sleep is ignored, and the loop goes on to its
                        // next check.
                        sleep( logoutCookiePollInterval * 1000 );
                    }
                    catch( Exception e ) {
                    }
                }
                while( !isLoginPast() || getLTPAInvalidCookie(CNPAppContextMgr.getSafeAppContext()) == false );

                // Terminate once the login is past and the LTPA cookie is invalid.

                SwingUtilities.invokeLater( new Runnable() {
                    public void run() {
                        terminate( CNPAppContextMgr.getSafeAppContext(), false, false );
                    }
                });
                }
            }
            catch( Exception e ) {
        		if ( mt.isTracing( classOf.Error )) {
                    mt.print( "Exception caught in CookiePollThread");
                }
        	}

            mt.exit();
        }
    }

    /**
     * Shuts down browser support and tracing, then exits the desktop client with the given code.
     *
    */
    public static void exitDesktopClient( int exitCode ) {

    	final String mn2 = "exitDesktopClient()";
	
    	Function f = unit.entry( entryOf.Public, mn2 );

  	    // Both exit codes are traced at Error class, so the exit is recorded whenever error
  	    // tracing is on.
  	    if ( exitCode == 0 ) {
            if ( f.isTracing( classOf.Error )) f.print( "Exiting Tivoli Enterprise Portal Desktop Client with normal exit code " + exitCode );
        }
		else {
            if ( f.isTracing( classOf.Error )) f.print( "Exiting Tivoli Enterprise Portal Desktop Client with error exit code  " + exitCode );
		}
		
        // Browser support and the trace client are shut down first, because System.exit does not
        // return.
        shutDownBrowserSupport();

        Client.terminate();

        System.exit( exitCode );

    }

	/**
 	 * Returns the workplace.
 	 *
 	 * @return the workplace
 	*/
    public static Workplace getWorkplace() {
    	return workplace;
    }
    /**
 	 * Returns the Navigator bound to the specified application context.
 	 *
 	 * @return      the navigator bound to the application context, or null
 	*/
	public static Navigator getNavigator( final CNPAppContext appCtx ) {
    	
    	final String methodName2 = "getNavigator(CNPAppContext)" ;
		Function mt = unit.entry( entryOf.Public, methodName2 );
      	
      	Navigator n = null;

  		if ( appCtx == null ) {
            if ( mt.isTracing( classOf.Error ) ) mt.print( "Input CNPAppContext is null" );
        }
		else {
			// Take the first bound Navigator
    		Enumeration boundObjEnum = appCtx.getBoundObjects();
            if (boundObjEnum != null ) {
           		// If several Navigators are bound, the one the enumeration yields first is
           		// returned.
           		for ( ; boundObjEnum.hasMoreElements();  ) {
        			AppContextBindable boundObj = (AppContextBindable) boundObjEnum.nextElement();
        			if ( boundObj instanceof Navigator ) {
        				n = (Navigator)boundObj;
        				break;
        			}
        		}
            }
        	
        	if ( n == null ) {
        		if ( mt.isTracing( classOf.Detail ) ) {
                	mt.print( "Navigator not found in CNPAppContext with appletID " + appCtx.getAppletID() );
                }
        	}
        	else {
        		if ( mt.isTracing( classOf.Detail ) ) {
                	mt.print( "Navigator found in CNPAppContext with appletID " + appCtx.getAppletID() );
                }
        	}
        }

        return (Navigator) mt.exitFunction( n );
     }

    /**
 	 * Returns the FrameAdapter bound to the specified application context, or to the best
 	 * available one when none is given.
 	 *
 	 * @return      the FrameAdapter bound to the application context, or null
 	*/
	public static FrameAdapter getFrameAdapter( final CNPAppContext appCtx ) {
    	
    	final String methodName2 = "getFrameAdapter(CNPAppContext)" ;
		Function mt = unit.entry( entryOf.Public, methodName2 );
      	
      	FrameAdapter fa = null;
      	CNPAppContext m_appCtx;

  		// A null context falls back to the best available context. Null is returned only when that
  		// is also missing.
  		if ( appCtx == null ) {
            m_appCtx = CNPAppContextMgr.getBestAvailableAppContext();
        }
		else {
			m_appCtx = appCtx;
		}

        if ( m_appCtx == null ) {
			if ( mt.isTracing( classOf.Error ) ) mt.print( "Error: Searchable CNPAppContext not found" );
			fa = null;
        	return ( FrameAdapter ) mt.exitFunction( fa );
        }

        // Take the first bound FrameAdapter
        Enumeration boundObjEnum = m_appCtx.getBoundObjects();
        if (boundObjEnum != null ) {
       		for ( ; boundObjEnum.hasMoreElements();  ) {
        	AppContextBindable boundObj = (AppContextBindable) boundObjEnum.nextElement();
        	if ( boundObj instanceof FrameAdapter ) {
        		fa = (FrameAdapter)boundObj;
        		break;
        	}
        	}
       	}
        	
        if ( fa == null ) {
        	if ( mt.isTracing( classOf.Detail ) ) {
               	mt.print( "FrameAdapter not found in CNPAppContext with appletID " + m_appCtx.getAppletID() );
            }
        }
        else {
        	if ( mt.isTracing( classOf.Detail ) ) {
               	mt.print( "FrameAdapter found in CNPAppContext with appletID " + m_appCtx.getAppletID() );
            }
        }
        return ( FrameAdapter ) mt.exitFunction( fa );
     }

    /**
 	 * Returns the Navigator associated with the specified TEP Window, referenced by window name.
 	 *
 	 * @param       windowName  the name of the CNP window
 	 * @return      n           the navigator from the CNP window
 	 *
 	*/
    public static Navigator getNavigator( String windowName ) {
    	
    	final String methodName2 = "getNavigator(String)";
		Function mt = unit.entry( entryOf.Public, methodName2 );

		Navigator n = null;

  		if ( windowName == null || windowName.length() == 0 ) {
            if ( mt.isTracing( classOf.Error ) ) mt.print( "Input CNP Window name null or empty string" );
        }
		else {
			// Find the associated CNPAppContext
            CNPAppContext appContext = CNPAppContextMgr.findAppContext( windowName );
            if ( appContext == null ) {
 	            if ( mt.isTracing( classOf.Error ) ) mt.print( "CNPAppContext for TEP Window " + windowName + " not found" );
            }
            else {
		    	// Find the desired Navigator
       			n = CNPClientMgr.getNavigator( appContext );
            	if ( n == null ) {
 	            	if ( mt.isTracing( classOf.Detail ) ) mt.print( "Navigator for TEP Window " + windowName + " not found" );
            	}
            }
        }

        // Test output
        if ( n != null ) {
 	        // This comparison runs whenever a Navigator is found, whatever the trace level.
 	        if ( n == Workplace.getWorkplace().getNavigator()) {
    	        if ( mt.isTracing( classOf.Detail ) ) {
    	        	mt.print( "Found Navigator is Workplace Navigator" );
    	        }
        	}
        	else {
    	        if ( mt.isTracing( classOf.Detail ) ) {
    	        	mt.print( "Found Navigator is not Workplace Navigator" );
    	        }
        	}
        }

        return (Navigator) mt.exitFunction( n );
     }

    public static Workspace getWorkspace( final CNPAppContext appCtx ) {
    	
    	final String methodName2 = "getWorkspace(CNPAppContext)";
		Function mt = unit.entry( entryOf.Public, methodName2 );

      	Workspace w = null;

      	// A null context is traced only at Detail level here, not as an error, and yields null.
      	if ( appCtx == null ) {
			if ( mt.isTracing( classOf.Detail ) ) mt.print( "Input CNPAppContext is null" );
        }
		else {
			// Take the first bound Workspace
    		Enumeration boundObjEnum = appCtx.getBoundObjects();
            if (boundObjEnum != null ) {
           		for ( ; boundObjEnum.hasMoreElements(); ) {
        			AppContextBindable boundObj = (AppContextBindable) boundObjEnum.nextElement();
        			if ( boundObj instanceof Workspace ) {
        				w = (Workspace)boundObj;
        				break;
        			}
        		}
            }
        }

        if ( appCtx != null ) {
        	if ( w == null ) {
        		if ( mt.isTracing( classOf.Detail ) ) {
                	mt.print( "Workspace not found in CNPAppContext with appletID " + appCtx.getAppletID() );
                }
        	}
        	else {
        		if ( mt.isTracing( classOf.Detail ) ) {
                	mt.print( "Workspace found in CNPAppContext with appletID " + appCtx.getAppletID() );
                }
        	}
        }

        return (Workspace) mt.exitFunction( w );
     }

    public static CNPAppContext findAppContext( final Adapter adapter ) {

    	final String methodName2 = "findAppContext(Adapter)";
		Function mt = unit.entry( entryOf.Public, methodName2 );

		CNPAppContext appCtx = null;

        if ( adapter != null ) {

 	        // Traverse the Adapter hierarchy to find an associated CNPAppContext
            Adapter nextAdapter = adapter;
            // The parent chain is walked upward, and the first adapter holding a context wins. The
            // walk stops at the root, whose parent is null.
            while ( appCtx == null && nextAdapter != null ) {
		        CNPAppContext temp = nextAdapter.getAppContext();

                if ( temp == null ) {
                    if ( mt.isTracing( classOf.Detail ) ) mt.print( "CNPAppContext not found in Adapter " + nextAdapter.adapterID );
                    nextAdapter = nextAdapter.getParent();
                }
                else {
                    if ( mt.isTracing( classOf.Detail ) ) mt.print( "CNPAppContext bound to TEP Applet " + temp.getAppletID() + " found in Adapter " + nextAdapter.adapterID );
                    appCtx = temp;
                    break;
                }
            }

            // Search the CNPAppContext pool by window name
            if ( appCtx == null ) {
                String cwName = adapter.getCNPWindowName();
                if ( cwName == null || cwName.length() == 0 ) {
                    if ( mt.isTracing( classOf.Detail ) ) mt.print( "TEP Window Name empty or null for Adapter " + adapter.adapterID );
                }
                else {
                    if ( mt.isTracing( classOf.Detail ) ) mt.print( "TEP Window Name " + cwName + " associated with Adapter " + adapter.adapterID );
                    appCtx = CNPAppContextMgr.findAppContext( cwName );
                }
            }
        }

        return (CNPAppContext) mt.exitFunction( appCtx );
    }

    public static CNPAppContext findAppContext( final Container aContainer ) {

    	final String methodName2 = "findAppContext(Container)";
		Function mt = unit.entry( entryOf.Public, methodName2 );

		CNPAppContext appCtx = null;

    	if ( aContainer == null ) {
            if ( mt.isTracing( classOf.Error ) ) mt.print( "Input container is null" );
        }
		else {
 	        // Look for a dialog or frame adapter holding the container
            DialogAdapter dialogAdapter = DialogAdapter.findDialogAdapter( aContainer );
            if ( dialogAdapter != null ) {
                appCtx = dialogAdapter.getAppContext();
            }

            if ( appCtx == null ) {
                FrameAdapter fAdapter = FrameMgr.findFrameAdapter( aContainer );
                if ( fAdapter != null ) {
                    appCtx = fAdapter.getAppContext();
                }
            }

            // Search the CNPAppContext pool by container
            if ( appCtx == null ) {
                appCtx = CNPAppContextMgr.findAppContext( aContainer );
            }
        }

        if ( mt.isTracing( classOf.Detail ) ) {
     		if ( appCtx == null ) mt.print( "CNPAppContext not found" );
     		else mt.print( "CNPAppContext for TEP Applet " + appCtx.getAppletID() + " found" );
        }

    	return (CNPAppContext) mt.exitFunction( appCtx );
    }

    /**
     * Only traces entry and exit; all release work is in cleanup.
     */
    public void destroy() {
    	final String mn2 = "destroy()";
    	Function f = unit.entry( entryOf.Public, mn2 );
    	f.exit();
    }

    /**
     * Only traces entry and exit; no resources are freed here.
     */
    public void finalize() {
    	final String mn2 = "finalize()";
    	Function f = unit.entry( entryOf.Public, mn2 );
    	f.exit();
    }

    /**
     * Closes the current TEP applet session, optionally after asking the user to confirm.
     * In the browser client all browser instances are destroyed and the workplace is torn
     * down; the desktop client exits.
     *
     *  @param  appCtx    the application context to be terminated
     *
    */

    public static void terminate(final CNPAppContext appCtx) {
        terminate( appCtx, true, false );
    }

    public static void terminate(final CNPAppContext appCtx, boolean confirm, boolean forceDisconnect) {
        terminate( appCtx, confirm, forceDisconnect, null );
    }

    public static void terminate(final CNPAppContext appCtx, final boolean confirm, final boolean forceDisconnect, String clientName ) {

    	final String mn2 = "terminate(CNPAppContext,boolean, boolean, String)";
    	Function f = unit.entry( entryOf.Public, mn2 );

		// Holding the applet operation lock serializes termination with any other operation that
		// takes the same lock. The lock is released on every return path, including the early
		// browser-client return.
		synchronized( CMWApplet.getOperationInProgressLock()) {

        boolean performTerminate = true;
        CMWApplet safeApplet = null;

        if(appCtx==null){
            safeApplet = ( CMWApplet ) CNPAppContextMgr.getSafeApplet();
            }else{
                safeApplet = (CMWApplet) (appCtx.getApplet());
        }
        // Chance for user to stop the termination of the browsers.
        if ( confirm == true ) {
            performTerminate = confirmTerminate(safeApplet);
        }

        if ( performTerminate == true ) {

            //  Dispose of all browser instances.
            if(browserClient){
                if ( confirm == true ){
                   // The LTPA cookie is marked invalid only on a user-confirmed terminate. The
                   // cookie poll thread calls with confirm false, so it does not mark it.
                   setLTPAInvalidCookie(appCtx, true);
                }
                BrowserAdapter.destroyAllBrowserInstances();
                // The exit page is chosen in this order of precedence: a client name, then a
                // forced disconnect, then the normal exit page.
                if(clientName!=null)
                {
                    f.print("Performing termination of TEP Client " + clientName);
                    destroyCNPWorkplace(clientName );

                }
                else if ( forceDisconnect ==  true )
                {
                    f.print("Performing forced exit of TEP Workplace");
                    destroyCNPWorkplace("forceExit.html" );
                }
                else
                {
                    f.print("Performing normal exit of TEP Workplace");
                    destroyCNPWorkplace("exit.html" );
                }
                f.print("Tivoli Enterprise Portal Client terminated");
                // The trace function is exited here because tracing is shut down next, and this
                // path returns before the exit at the end of the method.
                f.exit();
                CMWApplet.shutdownTrace();

                if (CNPGlobalAppContext.systemOutEnabled()) {
                    System.out.println( "*** TEP Client terminated" );
                }
                return;
            }
            else{
                destroyCNPWorkplace(null);
                // exitDesktopClient ends the JVM, so nothing after this call runs on the desktop
                // path.
                exitDesktopClient(0);
            }
        }
		}
        f.exit();
    }
/**
     * Releases the static client state and shuts down the singleton managers.
 	*/
	
	public void cleanup() {
		final String methodName2 = "cleanup()";
		Function mt = unit.entry( entryOf.Public, methodName2 );
		
		// The instance-held managers are cleaned and released before the singleton shutdowns
		// below.
		if ( logonDialog != null ) {
			logonDialog.cleanup();
			logonDialog = null;
		}
		
		if(workplace!=null){
			workplace.cleanup();
			workplace=null;
		}
		if(frameMgr!=null){
			frameMgr.cleanup();
			frameMgr=null;
		}
		
		if(appContextMgr!=null){
			appContextMgr.cleanup();
			appContextMgr=null;
		}
		
		// Shut down the singleton instances
		ICEBrowserLoader.shutdown();
		Attribute.shutdown();
		AlertSoundManager.shutDownAlertSoundManager();
		EventModelMgr.shutDownEventModelMgr();
		QueryModelMgr.shutDownQueryModelMgr();
		EventBus.shutDownEventBus();
		DataBus.shutDownDataBus();
		RequestFactory.shutDownRequestFactory();
		WorkspaceSwitchingManager.shutDownWorkspaceSwitchingManager();
		ServerStatusDialog.shutdownServerStatusDialog();
		
		// The static flags go back to their start values, firstApplet true and the others false or
		// null, so a later client start sees fresh state.
		splash = null;;
		splashFrame = null;;
		firstApplet = true;
		logonDialog = null;;
		workspaceNotFoundURL = null;;
		workspaceNotFoundArgs = null;;
		workplaceLoaded = false;;
		terminateAfterBind = false;;
		
        Adapter.resetAdapterCounter();
        AdapterTypeTable.cleanup();
		CMWApplet.cleanupStatic();
		SystemStateMgr.terminate();
		
		// Removed from SingletonManager last, after all other state is released.
		if(cnpClientMgr!=null)
		{
			SingletonManager.remove(cnpClientMgr);
			cnpClientMgr = null;
		}
		
		mt.exit();
		
		
	}
    /**
     * This method selects the navigator workspace based upon a required location in the URL
     *
     * @param       expectedLoc  a expected location of a workspace provided by the URL parameters
     *
     */
    public static void selectWorkspaceByURL(String expectedLoc, CNPAppContext appCtx)
    {
    	
        final String mn = "selectWorkspaceByURL(String)";
    	Function f = unit.entry( entryOf.Public, mn );

        try
        {

        	// Check to verify string is not NULL or Empty String
	        if ( expectedLoc == null || expectedLoc.length() <= 0)
            {
                throw new IllegalArgumentException("Required URL arguments invalid");
            }

            // First - Get the location ID expected
            Navigator menuNavigator = getNavigator( appCtx );
            // Without a bound Navigator the method does nothing, and no error page is shown.
            if(menuNavigator != null)
            {
                String nid = null;
                String st = null;
                String oid = null;
                String lid = null;
                String wid = null;
                String proc=null;
                  // Each id is read under its numeric property key first and then under its named
                  // key. The window id and the link target are read only under their numeric keys.
                  nid = appCtx.getProperty("-5001");
                if (null== nid) {
                	  nid = appCtx.getProperty("navigator_id");
                    }
                st = appCtx.getProperty("-1021A");
                if (null== st) {
                st = appCtx.getProperty("workspace_type");
                  }
                oid = appCtx.getProperty("-1020");
                if (null == oid) {
                oid = appCtx.getProperty("object_id");
                  }
               lid = appCtx.getProperty("-10105");
                if (null==lid){
                lid = appCtx.getProperty("workspace_id");
                  }
                wid = appCtx.getProperty("-2400");
                proc=appCtx.getProperty("-10114"); 
                
                // The navigator, type, object and workspace ids are always required. The window id
                // is needed only when the workspace type is "EVENT". If any required id is
                // missing, the workspace is located by filters built from the context instead.
                if( nid != null && st != null && oid != null && lid != null && ( wid != null || st == null || !st.equals("EVENT") ) )
                {
                    // Throws if the navigator has no current workspace
                	Workspace tempWS = menuNavigator.getCurrentWorkspace() ;

                	// A current workspace without a parent container is opened as the home
                	// workspace through the workplace. Otherwise the Navigator selects it
                	// directly.
                	if ( tempWS.getParentContainer() == null )
                    {
                        workplace.openHomeWorkspace(getNavigator(appCtx), nid, st, oid, wid, lid);
                    }
                    else
                    {
                        menuNavigator.selectWorkspace(nid, st, oid, wid, lid,proc);
                    }
                }
                else
                {
                	WorkspaceLinkHelper.LocateWorkspace(createFilters(appCtx), true, appCtx);
                }
            }

        }
        catch (Exception e)
        {
        	if ( f.isTracing( classOf.Detail ))
        	{
        		f.print( "EXCEPTION: Failed to successfully select workspace by URL: " + e.toString());
                f.print(e,true);
            }
            // Any failure, including an empty expected location, ends by showing the
            // workspace-not-found page. A failure to show that page is only traced.
            try {
                showDocument(appCtx,"workspaceNotFound.html" ,true);            	
            } catch (Exception e1) {
            	if ( f.isTracing( classOf.Error )){
            		f.print( "EXCEPTION: Unable to successfully show Workspace Not Found page" );
                	f.print( "EXCEPTION: " + e1.toString());
                }
            }
        }

        f.exit();
    }



}
