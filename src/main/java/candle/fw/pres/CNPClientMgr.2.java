package candle.fw.pres;

import candle.fw.FW_Utility;
import candle.fw.help.ICEBrowserLoader;
import candle.fw.model.ModelSelectListener;
import candle.fw.model.PropertySet;
import candle.fw.model.SystemStateMgr;
import candle.fw.model.UserManager;
import candle.fw.pres.dialogs.AgentManagementHelper;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.fw.util.CNPAppContext;
import candle.fw.util.CNPAppContextMgr;
import candle.fw.util.CNPGlobalAppContext;
import candle.kjr.JR_Utility;
import candle.kjr.help.HelpManager;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import java.net.MalformedURLException;
import java.net.URL;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * A delegate class for client instances, viz. applet types
 * There is only one instance of this class per client
 * and it assumes the responsibility for managing workplace instances
 * and maintaining state, which is common to applets within the client.
 */

public class CNPClientMgr implements ModelSelectListener, KfwIds
{
    static Unit unit;
    static Unit unit4;
    static Unit unit5;

    private static CNPClientMgr cnpClientMgr;

    private static Workplace workplace;

    private static boolean logonInProgress;

    private static boolean firstApplet;
    //This static variable indicates whether the Initial Workplace Load has already been completed
    private static boolean workplaceLoaded;
    //This static variable indicates that we should exit immediately after
    //making the CNPAppContext instance during the bindCNPWindow() call
    private static boolean terminateAfterBind;
    // Whether the client runs inside a browser
    private static boolean       browserClient;
    
    // if this URL is not null, CandleNetPortal will not run in restart mode.
    static URL restartNotAllowedURL;

    /**
     * Returns <code>true</code> if the CandleNetPortal client has been
     * initialized.
     */
    public static boolean isInitialized() { Function f = unit.entry(entryOf.Public, "isInitialized()");
        // isInitialized and isTerminated are exact complements, both based only on whether
        // cnpClientMgr is set.
        return f.exitFunction(cnpClientMgr != null);
    };

    /**
     * Returns <code>true</code> if the CandleNetPortal client has
     * terminated.
     */
	public static boolean isTerminated() { Function f = unit.entry(entryOf.Public, "isTerminated()");
        return f.exitFunction(cnpClientMgr == null);
    };

    /**
	 * Returns <code>true</code> if the CandleNetPortal client
     * is permitted to restart after terminating.
     */
    public static boolean isRestartAllowed() { Function f = unit.entry(entryOf.Public, "isRestartAllowed()");
        // Restart is allowed exactly while restartNotAllowedURL is null.
        return f.exitFunction(restartNotAllowedURL == null);
    };

    //Do ui organization
    private void initializeUI() { Function f = unit.entry(entryOf.Public, "initializeUI()");
        try {
			//Get the current LookAndFeel class name from the CNPGlobalAppContext Property list -
			//uses the "tep.active.theme" key
			String currentlookAndFeel = CNPGlobalAppContext.getProperty("tep.active.theme");

			//No LookandFeel info available in the properties - defaults to the TivoliLookAndFeel
			if (currentlookAndFeel == null)
				currentlookAndFeel = "com.ibm.tivoli.plaf.TivoliLookAndFeel";				

			// If the fallback call below also throws, the outer catch handles it and the
			// look-and-feel line is not printed. Tooltip defaults are initialized in every case.
			try {
				UIManager.setLookAndFeel(currentlookAndFeel);
			}
			//LookandFeel setting went bad for some reason? - default back to our native one
			catch (Exception exp1) {
				if (f.isTracing(classOf.Error))
				f.print("Could not load theme "+currentlookAndFeel+", using default");
				exp1.printStackTrace();
				UIManager.setLookAndFeel("com.ibm.tivoli.plaf.TivoliLookAndFeel");
			}
			f.print(UIManager.getLookAndFeel().toString());

		} catch (Exception e) { 
			f.print("EXCEPTION: Setting look-and-feel: " + e.toString());
			e.printStackTrace();
		}
        
        //Global Tool Tips enablement
		FW_Utility.initializeToolTipDefaults(); 
		
                
        f.exit();
    }

    /**
      * Binds a TEP window to the app context of its applet.
      */
	public static CNPAppContext bindCNPWindow(CMWApplet applet) throws InstantiationException
    {
		Function f = unit.entry(entryOf.Public, "bindCNPWindow()");
        CNPAppContext appCtx = null;
        int appletId = applet.getAppletID();

        if (f.isTracing(classOf.Detail))
            f.print("Binding TEP Window to TEP Applet: " + appletId);

        appCtx = CNPAppContextMgr.bindCNPAppContext(applet, appletId);

        //Exit immediately for unit testing purposes
        if (terminateAfterBind) {
            if (f.isTracing(classOf.Detail))
                f.print("Exiting due to TerminateAfterBind condition for TEP Applet: " + appletId);
            return (CNPAppContext)f.exitFunction(appCtx);
        }
        if (appCtx == null) {
            if (f.isTracing(classOf.Error))
                f.print("Bind of TEP Window to TEP Applet " + appletId
                        + " failed");
        }
        else { //We have a valid context!
            if (browserClient) {
				//Initialize the current CookieTarget URL (to be used/appended for the Cookie REWRITE/Open New Window operations)
                setCookieTargetURL(appCtx);
                //Turn off the abandoned timer once we have a valid appCtx	
                appCtx.cancelAbandonedTimer();
            }

            // The flag is cleared only after initCNPWorkplace returns, so only the first applet
            // with a valid context takes this path. Later non-browser applets do nothing more
            // here.
            if (firstApplet) {
                initCNPWorkplace(appCtx);
                firstApplet = false;
            }
            else {
				//Open Workplace if this is not the first applet
				if (browserClient) {
				    openCNPWorkplaceOnEventDispatchThread(appCtx,null);
					if (appCtx.isNewWindowInProgress()) {
						appCtx.getApplet();
						/* We need to determine if the request for a new window 
							is coming from HTML or from an existing TEP window
					    */
						if (logonInProgress) {
							if (f.isTracing(classOf.Detail))
							    f.print("Attempt to open new TEP Window while TEP Client logon still in progress");
							try {
								//It's coming from HTML
								showDocument(appCtx, "logonInProgress.html", /*url rewrite*/false);
							}
							catch(Exception e) {
								if (f.isTracing(classOf.Error))
								f.print("EXCEPTION: Failed to successfully show TEP Applet StartupInProgress Page: " + e.toString());
								}
						}
						else if (SystemStateMgr.isStartupInProgress()) {
							if (f.isTracing(classOf.Detail))
							    f.print("Attempt to open new TEP Window while TEP Client still starting");
							try {
								//It's coming from HTML
								showDocument(appCtx, "startupInProgress.html", /*url rewrite*/false);
							}
							catch(Exception e) {
								if (f.isTracing(classOf.Error))
								f.print("EXCEPTION: Failed to successfully show TEP Applet StartupInProgress Page: " + e.toString());
								}
						}
					}
				}
			}
		}
        return (CNPAppContext)f.exitFunction(appCtx);
    }

    /**
     * Starts a separate thread if necessary to open initial
     * Workplace
     */
    public static void openCNPWorkplaceOnEventDispatchThread(
        final CNPAppContext appCtx, final StatusReporter reporter)
    {
		Function f = unit.entry(entryOf.Public, "openCNPWorkplaceOnEventDispatchThread()");
        if (appCtx == null) {
            if (f.isTracing(classOf.Error))
                f.print("Error: Safe CNPAppContext not available to open Workplace. Exiting");
            f.exit();
            return;
        }
        appCtx.getAppletID();
                
        if (f.isTracing(classOf.Detail))
            f.print("Opening TEP Workplace");

        // invokeAndWait throws an Error when called on the event dispatch thread, so the direct
        // call below handles that case. From any other thread the caller blocks until the
        // workplace has been opened.
        if (!SwingUtilities.isEventDispatchThread()) {

            Runnable workplaceOpener = new Runnable() {

                public void run()
                {
					Function f = unit4.entry(entryOf.Public, "run()");
                    try {
                        openCNPWorkplaceHelper(appCtx, reporter);
                    }
                    catch (Exception e) {
						if (f.isTracing(classOf.Error))
	                    f.print("Exception opening TEP Workplace");
                    }
                    f.exit();
					return;
                }
            };

            try {
                SwingUtilities.invokeAndWait(workplaceOpener);
            }
            catch (Exception e) {
                if (f.isTracing(classOf.Error))
                f.print("Exception opening TEP Workplace: " + e.toString());
            }
        }
        else {
            try {
                openCNPWorkplaceHelper(appCtx, reporter);
            }
            catch (Exception e) {
                if (f.isTracing(classOf.Error))
                f.print("Exception opening TEP Workplace: " + e.toString());
            }
        }
        f.exit();
        return;
    }

    /**
     * Loads the Workplace once per client and initializes the
     * Workplace of the applet
     */
    private static void openCNPWorkplaceHelper(
        CNPAppContext appCtx, StatusReporter reporter)
    {
		Function f = unit.entry(entryOf.Public, "openCNPWorkplaceHelper()");
	    int appletId = appCtx.getAppletID();
        CMWApplet applet = (CMWApplet)appCtx.getApplet();

        if (workplaceLoaded) {
            if (f.isTracing(classOf.Detail))
                f.print(
                    "Initial Workplace load already completed for TEP Applet "
                    + appletId);
        }
        else {
            if (f.isTracing(classOf.Detail))
                f.print(
                    "Opening TEP Workplace using CNPAppContext for TEP Applet "
                    + appletId);
            try {
                workplace.loadWorkplace(
                    UserManager.getCurrentUser().getUserId(), reporter);
                //set workplace loaded only here
                workplaceLoaded = true;
            }
            catch (Exception e) {
                if (f.isTracing(classOf.Error)) {
                    f.print(
                        "EXCEPTION: Failed to successfully load Workplace: "
                        + e.toString());
                    f.print(e, true);
                }
            }
        }

        if (workplaceLoaded) {
            try {
				applet.initAppletWorkplace(appCtx, reporter);

            }
            catch (Exception e) {
                if (f.isTracing(classOf.Error)) {
                    f.print(
                        "EXCEPTION: Failed to successfully initialize Workplace: "
                        + e.toString());
                    f.print(e, true);
                }
            }
        }
        f.exit();
        return;
    }

/**
  * This method returns the Resource Base URL.
  *
  * @return The Resource Base URL.
  */
    public static URL getResourceBaseURL() throws MalformedURLException
    {
        // The no-argument form always asks for verbose resolution.
        return CNPGlobalAppContext.getResourceBaseURL(true);
    }
    public static URL getResourceBaseURL(boolean beVerbose) throws MalformedURLException
    {
        return CNPGlobalAppContext.getResourceBaseURL(beVerbose);
    }


    /**
    * Initializes the portion of the CandleNetPortal client that
    * implements play sound functionality.
    */
    private static void initializeSoundSupport()
    {
		Function f = unit.entry(entryOf.Public, "initializeSoundSupport()");
        try {
            AlertSoundManager.make();
        }
        catch (Exception e) {
            if (f.isTracing(classOf.Error))
                f.print("EXCEPTION: Play Sound Support aborted." + e.toString());
        }
        f.exit();
        return;
    }

	private static void setResourceBaseUrlToKjr()
	{
		Function f = unit.entry(entryOf.Public, "setResourceBaseUrlToKjr()");

		URL resourceBaseURL = null;
		try {
			resourceBaseURL = getResourceBaseURL(true);
		}
		catch (Exception exp) {
			f.print("Warning: Could not resolve ResourceBaseURL.");
		}
		// On failure resourceBaseURL stays null and null is passed on. The warning is printed
		// whether or not error tracing is on.
		JR_Utility.setResourceBaseURL(resourceBaseURL);

		f.exit();
	}


    /**
      * Initializes the portion of the CandleNetPortal client that
      * implements help functionality.
      */
    private static void initializeHelpSupport()
    {
		Function f = unit.entry(entryOf.Public, "initializeHelpSupport()");
        try {
            // Only failure is used here, for the warning. Help is initialized whether or not the
            // URL resolves.
            getResourceBaseURL(true);
        }
        catch (Exception e) {
			f.print("Warning: Could not resolve ResourceBaseURL.");
        }
		
		//Initialize the kjr HelpLoader with the ICEBrowser version
		HelpManager.initialize(new ICEBrowserLoader());
		f.exit();
        return;
    }
	
	public static void handleWelcomePage()
	{
		Function f = unit.entry(entryOf.Public, "handleWelcomePage()");
		
		//NOT IF ADMIN USER
		if (!(UserManager.getCurrentUser().isPermitted("KFW/WORKSPACE/*/ADMINMODE")))
		{
			//show Welcome Page if the show-welcome-page setting is TRUE or not set at all
			Workplace workplace = Workplace.getWorkplace();
			PropertySet umPropertySet = (PropertySet) (workplace.getProperty("-19099"));
			// The || order guards the cast: the Boolean cast is reached only when the set exists
			// and holds the key. A non-Boolean value there throws ClassCastException. The welcome
			// page shows when the set or key is missing or the value is true.
			if ((umPropertySet == null) || (!(umPropertySet.containsProperty("-19005"))) || (((Boolean) (umPropertySet.getProperty("-19005"))).booleanValue()))
				{
					HelpManager.loadTopic("kfw.menu.welcome", null);
					
					//set to FALSE for next time
					if (umPropertySet == null)
					{
						umPropertySet = new PropertySet();
					}
						// The flag is stored as FALSE and the workplace saved right away, so the
						// page is shown once per saved workplace.
						umPropertySet.putProperty("-19005", Boolean.FALSE);
						workplace.putProperty("-19099", umPropertySet);
						workplace.saveWorkplace(1, /* without UI */ null); 
				}
		}
		f.exit();
	}
	
	public static boolean handleWorkspaceSwitchAutoTest()
	{
		WorkspaceSwitchingManager scriptingMgr = null;
		boolean started = false;
		
		Function f = unit.entry(entryOf.Public, "handleWorkspaceSwitchAutoTest()");
		
		String scriptwslist = null;
		String interval = null;
		String duration = null;
		String intervalMin = null;
		String intervalMax = null;
		String randomStart = null;
		
		// Standalone clients read the script settings from JVM system properties, browser clients
		// from the global app context.
		if (!CNPGlobalAppContext.isBrowserClient())
		{
			scriptwslist = System.getProperty("cnp.auto.script.name");
			interval = System.getProperty("cnp.auto.script.interval");
			duration = System.getProperty("cnp.auto.script.duration");
			intervalMin = System.getProperty("cnp.auto.script.interval.min");
			intervalMax = System.getProperty("cnp.auto.script.interval.max");
			randomStart = System.getProperty("cnp.auto.script.random.start");
		}
		else
		{
			scriptwslist = (String)CNPGlobalAppContext.getProperty("cnp.auto.script.name");
			interval = (String)CNPGlobalAppContext.getProperty("cnp.auto.script.interval");
			duration = (String)CNPGlobalAppContext.getProperty("cnp.auto.script.duration");
			intervalMin = (String)CNPGlobalAppContext.getProperty("cnp.auto.script.interval.min");
			intervalMax = (String)CNPGlobalAppContext.getProperty("cnp.auto.script.interval.max");
			randomStart = (String)CNPGlobalAppContext.getProperty("cnp.auto.script.random.start");
		}
		
		
		// A missing or blank script name disables auto-switching, and the method returns false
		// without reading the other settings.
		if (scriptwslist !=null && scriptwslist.trim().length()>0)
		{
			//DEFAULTS
			int defaultInterval = 60;
			// The -1 values are passed to startScript unchanged when the matching setting is
			// absent or empty.
			int defaultDuration = -1;
			int minInterval = -1; 
			int maxInterval = -1;
			boolean randomStartWS = false;
			
			//INTERVAL
			if (interval != null && interval.length()>0)
			{
				// Values are parsed untrimmed. Non-numeric text throws NumberFormatException,
				// which this method does not catch, and initWorkspaceAppletWorkplace calls it
				// outside its try block.
				defaultInterval = Integer.parseInt(interval);
			}
			//DURATION
			if (duration != null && duration.length()>0)
			{
				defaultDuration = Integer.parseInt(duration);
			}
			//INTERVAL MIN and MAX
			if (intervalMin != null && intervalMin.length()>0)
			{
				minInterval = Integer.parseInt(intervalMin);
			}
			if (intervalMax != null && intervalMax.length()>0)
			{
				maxInterval = Integer.parseInt(intervalMax);
			}
			//randomStartWS
			if (randomStart != null && randomStart.trim().length()>0)
			{
				// Only "true", in any letter case, enables random start. Any other text leaves it
				// false.
				if (randomStart.equalsIgnoreCase("true"))
					randomStartWS = true;
			}
			
			try {
				scriptingMgr = WorkspaceSwitchingManager.make();
			}
			catch (Exception e) 
			{
				if (f.isTracing(classOf.Error))
					f.print("EXCEPTION: Workspace Switching Support aborted." + e.toString());
			}
			// If make() failed, started stays false and no workplace properties are overridden or
			// saved.
			if (scriptingMgr !=null)
			{
				started = scriptingMgr.startScript(scriptwslist, defaultInterval, defaultDuration, minInterval, maxInterval, randomStartWS);
			}
				
			if (started)
			{
				//well, we can override the user properties now
				Workplace workplace = Workplace.getWorkplace();
				workplace.putProperty("-19011",scriptwslist);
				// This test checks the raw strings, not the parsed values. With min "30" and max
				// "90" the stored text is the bundle string + " 30 - 90". With only interval "45"
				// it is "45". Empty but non-null strings count as present, so "" for both shows "
				// -1 - -1".
				if ((intervalMin != null) && (intervalMax != null) )
				{
					//override the interval
					workplace.putProperty("-19012",KfwBundle.getBundle().getString("KFWz002040")+ " "+ minInterval + " - " + maxInterval);
				}
				else if (interval != null)
				{
					workplace.putProperty("-19012",Integer.valueOf(defaultInterval).toString());
				}
				//override the duration
				if (duration == null)
					workplace.putProperty("-19013",KfwBundle.getBundle().getString("KFWz002033"));
				else
					workplace.putProperty("-19013",Integer.valueOf(defaultDuration).toString());
				
				workplace.saveWorkplace(1, /* UI Callback Object */ null);
			}
		}
		return f.exitFunction(started);
	}

    /**
     * Initializes the Workplace for Workspace Applets and opens the
     * initial Workspace.
     */
    public static void initWorkspaceAppletWorkplace(CNPAppContext appCtx, StatusReporter reporter, String[] args)
    {
		Function f = unit.entry(entryOf.Public, "initWorkspaceAppletWorkplace()");
        appCtx.getAppletID();
		CMWApplet applet = (CMWApplet) appCtx.getApplet();
		
		//Workplace loading part
		try {
			// Each of the following setup steps logs its failure and continues, so a failed step
			// does not stop workplace initialization.
			setResourceBaseURLGlobalProperties();
		} catch (Exception ftmexp) {
			if (f.isTracing(classOf.Error))
			f.print("EXCEPTION: setting ResourceBaseURLGlobalProperties." + ftmexp.toString());
		}

        try {
            
			setResourceBaseUrlToKjr();
			AgentManagementHelper.loadKdyMessageBundle();
        }
        catch (Exception e) {
			f.print(e.toString());
        }
        
        try {
			workplace.initializeForWorkspaceApplet();
        } catch (Exception e) {
            if (f.isTracing(classOf.Error)) {
                f.print("EXCEPTION: Unable to initialize Workplace for Workspace Applets: " + e.toString());
                f.print(e, true);
            }
            // This method only ever clears workplaceLoaded. Sound, help and workspace opening
            // below run only if an earlier load had set it and initialization here succeeded.
            workplaceLoaded = false;
        }
		
		if (workplaceLoaded) {
			initializeSoundSupport();
			initializeHelpSupport();

			// A started workspace-switching script takes precedence, and no initial workspace is
			// opened.
			if (!handleWorkspaceSwitchAutoTest())
			{
				try {
					final Navigator navigatorx = getNavigator(appCtx);
					if (browserClient)
					{
						// There are three outcomes. Non-empty context: open or locate the
						// workspace from its parameters. Null: select a workspace by URL. Empty:
						// open the home workspace.
						String urlContext = appCtx.updateURLContext();
						//if there is a urlContext then check if we have all the params for opening a workspace directly
						
						if (urlContext!=null && urlContext.length()>0) 
						{
							// Each parameter is looked up by its id key first, then by its
							// readable name.
							String naviId = appCtx.getProperty("-5001");
							if (naviId == null)
								naviId = appCtx.getProperty("navigator_id");
							String wksptype = appCtx.getProperty("-1021A");
							if (wksptype == null)
								wksptype = appCtx.getProperty("workspace_type");
							String objName = appCtx.getProperty("-1020");
							if (objName == null)
								objName = appCtx.getProperty("object_id");
							String ws = appCtx.getProperty("-10105");
							if (ws == null)
								ws = appCtx.getProperty("workspace_id");
                            
							String eventParm = appCtx.getProperty("-2400");
							// All four parameters are needed to open a workspace directly. If any
							// is missing, the workspace is located from filters instead.
							if ((naviId != null) && (wksptype != null) && (objName != null) && (ws !=null))
							{
								// An EVENT workspace with no event parameter is resolved through
								// the filters rather than opened directly.
								if ( (wksptype.equals("EVENT")) && (eventParm == null))
								{
									//we had no event, meaning just a link to the event list
									PropertySet filters = createFilters(appCtx);
                                    WorkspaceLinkHelper.LocateWorkspace(filters, /* byUrl */true, appCtx);
								}
								else
								{
									//openWorkspace
									try
									{
			    	                
										workplace.openHomeWorkspace(navigatorx, naviId, wksptype, objName, eventParm, ws);
									} catch (Exception e) {
										try {
											// In the browser a failed direct open shows a
											// not-found page with URL rewriting. The standalone
											// branch below ignores the same failure.
											showDocument(appCtx, "workspaceNotFound.html", /*url rewrite*/true);
										} catch (Exception e1) {
											if (f.isTracing(classOf.Error))
											{
												f.print("EXCEPTION: Unable to successfully show Workspace Not Found page");  		
												f.print("EXCEPTION: " + e1.toString());
											}
										}			                                		                
									}
				                    
								}
							}
							else
							{
								// not all workspace information is specified => locate the workspace
								// from the filters
								PropertySet filters = createFilters(appCtx);
								
                                WorkspaceLinkHelper.LocateWorkspace(filters, /* byUrl */ true, appCtx);
							}
						}
						else if (urlContext ==null)
						{
							//means that we gave no parms at all
							selectWorkspaceByURL(null, appCtx);
						}
						else //have urlcontext, but it was empty
						{
							workplace.openHomeWorkspace(navigatorx);
						}
					}
					else
					{
						String args1[] = args;
						// A standalone client started without arguments always opens the home
						// workspace.
						if (args1 == null)
						{
							workplace.openHomeWorkspace(navigatorx);
						}
						else
						{						
							appCtx.updateAppContext(args1);
							String naviId = appCtx.getProperty("-5001");
							if (naviId == null)
								naviId = appCtx.getProperty("navigator_id");
							String wksptype = appCtx.getProperty("-1021A");
							if (wksptype == null)
								wksptype = appCtx.getProperty("workspace_type");
							String objName = appCtx.getProperty("-1020");
							if (objName == null)
								objName = appCtx.getProperty("object_id");
							String ws = appCtx.getProperty("-10105");
							if (ws == null)
								ws = appCtx.getProperty("workspace_id");

							String eventParm = appCtx.getProperty("-2400");
							if ((naviId != null) && (wksptype != null) && (objName != null) && (ws !=null))
							{
								if ( (wksptype.equals("EVENT")) && (eventParm == null))
								{
									//we had no event, meaning just a link to the event list
									PropertySet filters = createFilters(appCtx);
                                    WorkspaceLinkHelper.LocateWorkspace(filters, /* byUrl */false, appCtx);
								}
								else
								{
									//openWorkspace
									try
									{
										
										workplace.openHomeWorkspace(navigatorx, naviId, wksptype, objName, eventParm, ws);
									} catch (Exception e) {
										// failure to open the specified workspace is ignored here
									}
								}
							}
							else
							{
								// not all workspace information is specified => locate the workspace
								// from the filters
								PropertySet filters = createFilters(appCtx);
								
                                WorkspaceLinkHelper.LocateWorkspace(filters, /* byUrl */ false, appCtx);
							}
						}
					}
				} catch (Exception e) {
					if (f.isTracing(classOf.Error)) {
						f.print("EXCEPTION: Failed to successfully open initial Workspace: " + e.toString());
						f.print(e, true);
					}
				}
			}
		}
	
        f.exit();
        return;
    }

    /*
     * This method handles Workspace display for workspace-only logon
     */

    private static void openCNPWorkspaceOnEventDispatchThread(final CNPAppContext appCtx)
    {
        Function f = unit.entry(entryOf.Public, "openCNPWorkspaceOnEventDispatchThread()");

        int appletId = appCtx.getAppletID();

        if (f.isTracing(classOf.Detail))
            f.print(
                "Opening TEP Workspace using CNPAppContext for TEP Applet "
                + appletId);

        if (!SwingUtilities.isEventDispatchThread()) {

            Runnable workspaceOpener = new Runnable() {

                public void run()
                {
		    		Function f = unit5.entry(entryOf.Public, "run()");
                    int appletId = appCtx.getAppletID();
                    
                    try {
                        openCNPWorkspaceHelper(appCtx);
                    }
                    catch (Exception e) {
                        if (f.isTracing(classOf.Error))
                            f.print(
                                "Exception while opening new TEP Window using TEP Applet "
                                + appletId);
                    }
					f.exit();
                }
            };

            try {
                // invokeLater only queues the opener, so this method returns before the workspace
                // is open. Failures in openCNPWorkspaceHelper are logged by the runnable; the
                // catch below sees only scheduling errors.
                SwingUtilities.invokeLater(workspaceOpener);
            }
            catch (Exception e) {
                if (f.isTracing(classOf.Error))
                    f.print(
                        "Exception opening new TEP Workspace: " + e.toString());
            }
        }
        else {
            try {
                openCNPWorkspaceHelper(appCtx);
            }
            catch (Exception e) {
                if (f.isTracing(classOf.Error))
                    f.print(
                        "Exception opening new TEP Workspace: " + e.toString());
            }
        }
        f.exit();
    }

} // END CLASS - CNPClientMgr
