/*
 * Builds the shared set of workspace actions and the menu and toolbar layouts that refer to them
 * by integer action code. addAction fills a static registry of configurable tool adapters.
 * initBaseActions registers fixed File, View and Help adapters on an ActionDispatcher, plus
 * permission-filtered copies of the registered tools. createBaseMenuDefinition and
 * createBaseToolBarDefinition lay out entries by code and repeat comparable permission checks
 * against the current user. initBaseActions also sets static flags that the menu builder reads, so
 * it must run before getBaseMenuDefinition for the resolve-text and auto-test entries to appear.
 */
package candle.fw.pres;

import candle.fw.model.MutablePBased;
import candle.fw.model.User;
import candle.fw.model.UserManager;
import candle.fw.pres.dialogs.SituationPropertiesDialog;
import candle.fw.resources.KfwBundle;
import candle.fw.util.CNPGlobalAppContext;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import candle.kjr.util.SoundManager;

import com.objectspace.jgl.OrderedMap;

import java.util.Enumeration;

import javax.swing.ImageIcon;
import javax.swing.UIManager;

/**
 * Common actions that can be used for any workspace.
 *
 * @see ActionAdapter
 * @see ActionDispatcher
 */
public class WorkspaceActions
{
	/**
	 * Trace unit built in the static initializer; addAction and initBaseActions open a Function
	 * from it on entry and call exit() on normal return.
	 */
	static Unit unit = null;

	public static final String IBMCopyright =
			"Licensed Materials-Property of Example Corp\n" +
			"5724-C04\n" +
			"Copyright Example Corp 1998,2021 All Rights Reserved\n" +
			"US Govt Users Restricted Rights-Use,duplication or\n" +
			"disclosure restricted by GSA ADP Schedule " +
			"Contract w/Example Corp";


	/**
	 * Registry of tool adapters keyed by their Integer action code and filled by addAction.
	 * initBaseActions, the menu builder and the toolbar builder each enumerate it, so tools must
	 * be added before those run. Being public and static, it is shared by every dispatcher in the
	 * process.
	 */
	public static OrderedMap editorConfigToolActions = new OrderedMap();

    /**
     * Set true by initBaseActions when kjr.bundle.resolve is non-empty; createBaseMenuDefinition
     * reads it to add RESOLVE_TEXT. Nothing here sets it back to false.
     */
    private static boolean showResolveMenu = false;
    /**
     * Set true by initBaseActions when cnp.auto.test is "true" in any letter case;
     * createBaseMenuDefinition reads it to add the AUTO_TEST submenu. Nothing here sets it back to
     * false.
     */
    private static boolean showAutoTestMenu = false;
    /**
     * Starts true and is cleared by initBaseActions when tep.help.menus.external.urls.enabled
     * equals "false"; it sets the enabled state of the external help actions. Nothing here sets it
     * back to true, so once cleared it stays cleared for the process.
     */
    private static boolean enableExternalHelpURLS = true;

    static {
        unit = new Unit("WorkspaceActions", "candle.fw.pres", "1.8.4.10");
    }

	/**
	 * Integer codes that tie an ActionAdapter registered on a dispatcher to the menu and toolbar
	 * entries that name the same code, and that key the editorConfigToolActions registry.
	 */
	public interface Action
	{
		static final int NEW_WINDOW                 =   0;

		static final int BACKWARD                   =  25;
		static final int BACKWARD_LIST              =  26;

		static final int FORWARD                    =  50;
		static final int FORWARD_LIST               =  51;

		static final int HISTORICAL_NAVIGATION      =  52;

		static final int SAVE_WORKSPACE             = 105;

		static final int SAVE_WORKSPACE_AS          = 110;

		static final int RESTORE_ORIGINAL_WORKSPACE = 113;
		static final int DELETE_WORKSPACE           = 114;

		static final int PRINT_PREVIEW              = 116;
		static final int PRINT_WORKSPACE            = 117;

		static final int CLOSE_WINDOW               = 120;

		static final int EXIT_CNP                   = 125;

		static final int TRACE_OPTIONS              = 126;

		// Autotest
		static final int AUTO_TEST                  = 127;

		// Workspace Switching Support
		static final int WORKSPACE_SWITCHING        = 128;

		/**
		 * PROPERTIES is the one tool code the Edit menu looks up directly, so that it can head the
		 * menu.
		 */
		static final int PROPERTIES                 = 200;

		static final int LINKTO                     = 203;

		static final int HISTORY_CONFIG             = 230;

		static final int WORKFLOW_EDITOR            = 240;

		static final int SITUATION_EDITOR           = 250;

		static final int ADMINISTER_USERS           = 260;

		static final int QUERY_MANAGEMENT           = 270;

		static final int MSL_EDITOR                 = 285;

		static final int WORKSPACE                  = 295;
		static final int TOOLBAR                    = 296;
		static final int SPLIT_PANE_TOOLBAR         = 305;
		static final int STATUS_BAR                 = 310;

		static final int REFRESH_MODEL              = 315;
		static final int REFRESH_MODEL_EVERY        = 320;

		/**
		 * Refresh interval codes equal the interval in seconds, so SECS300 is five minutes; they
		 * share one number space with the other codes and none of them currently matches another
		 * constant.
		 */
		static final int SECS10                     =  10;
		static final int SECS30                     =  30;
		static final int SECS60                     =  60;
		static final int SECS300                    = 300;
		static final int SECS900                    = 900;
		static final int SECS3600                   = 3600;

		/**
		 * ON_DEMAND is the refresh choice initBaseActions selects at start, and it is listed last
		 * in the REFRESH_EVERY submenu.
		 */
		static final int ON_DEMAND                  = 325;

		static final int PAUSE_RESUME_AUTO_REFRESH  = 335;
		static final int PAUSE_AUTO_REFRESH         = 340;
		static final int RESUME_AUTO_REFRESH        = 345;

		static final int RELOAD_WORKSPACE           = 350;
		static final int STOP_REQUEST               = 355;

		static final int MUTE_SOUND                 = 360;

		static final int SHOW_NAVIGATOR             = 365;

		static final int RESOLVE_TEXT               = 370;

		static final int WORKSPACE_GALLERY          = 375;

		static final int HOME_WORKSPACE             = 380;

		static final int HELP_INDEX                 = 400;
		static final int HELP_CONTENTS              = 401;
		static final int HELP_WELCOME               = 402;
		static final int HELP_PROBLEM_DETERMINATION = 403;
		static final int HELP_PRODUCT_TOUR          = 410;
		static final int HELP_FAQ                   = 411;
		static final int HELP_CNP_USERS             = 420;
		static final int HELP_DM_USERS              = 421;
		static final int HELP_ONLINE_SUPPORT        = 430;
		static final int HELP_IBM_INFO_CENTER       = 431;
		static final int HELP_CONTACTING_IBM_SW_SUPPORT = 432;
		static final int HELP_TROUBLESHOOTING       = 433;
		static final int HELP_OBTAINING_FIXES       = 435;
		static final int HELP_ABOUT_CNP             = 440;
		static final int HELP_ITM_WIKI									= 452;
		static final int HELP_INTEGRATED_SERVICE_MANAGEMENT_LIBRARY = 453;
		static final int HELP_TIVOLI_SUPPORT_PORTAL = 454;
		static final int HELP_IBM_ELECTRONIC_SUPPORT = 455;
		static final int HELP_TIVOLI_SOFTWARE_TRAINING_AND_CERTIFICATIONS = 456;
		static final int HELP_IBM_SUPPORT_ASSISTANT = 457;
		static final int HELP_FIX_CENTRAL           = 458;
        static final int HELP_TIVOLI_MONITORING_INFORMATION_CENTER = 459;
		static final int HELP_PURESCALE_MONITORING_INFORMATION_CENTER = 460;

		static final int PRESENTATION_ACTION        = 505;

		static final int SITUATIONS                 = 510;

		//
		// Start remote workspace ID action range
		//
		static final int WORKSPACE_ITEM_BASE        = -2000;

		//
		// Start remote navigation node ID action range
		//
		static final int NAVIGATOR_ITEM_BASE        = -4000;

		/**
		 * ADMINISTER_GROUPS is gated by any of situation view, history configure or mansystem
		 * view, and the menu and toolbar builders also weigh the open SituationPropertiesDialog
		 * count.
		 */
		static final int ADMINISTER_GROUPS          = 620;

		/**
		 * Menus affected when the server is down.
		 */
		static final String[] SERVER_DOWN_DISABLE_MENUS =
			{
				"FILE"
				, "HELP"
			};

		/**
		 * Sub menu action codes affected when the server is down.
		 */
		static final int[] SERVER_DOWN_DISABLE_SUBMENUS =
			{
				NEW_WINDOW
				, SAVE_WORKSPACE
				, SAVE_WORKSPACE_AS
				, RESTORE_ORIGINAL_WORKSPACE
				, DELETE_WORKSPACE
				, HELP_INDEX
				, HELP_CONTENTS
				, HELP_WELCOME
				, HELP_PROBLEM_DETERMINATION
				, HELP_PRODUCT_TOUR
				, HELP_FAQ
				, HELP_CNP_USERS
				, HELP_DM_USERS
				, HELP_CONTACTING_IBM_SW_SUPPORT
				, HELP_TROUBLESHOOTING
				, HELP_OBTAINING_FIXES
			};
	}

	/**
	 * Registers a configurable tool adapter under its action code; a null adapter is ignored. The
	 * stored object serves as a template: initBaseActions adds clones of it to each dispatcher,
	 * never the object itself.
	 */
	public static void addAction(ActionAdapter action) {
        Function fid = unit.entry(entryOf.Public, "addAction(ActionAdapter)");

		if (null != action)
		{
			// Boxing the code as an Integer makes it the map key, so the menu builder can later
			// find PROPERTIES with an equal Integer.
			editorConfigToolActions.put(new Integer(action.getAction()), action);
		}
        fid.exit();
	}

    /**
     * Creates a set of actions that are common to all workspaces.
     */
	public static void initBaseActions(ActionDispatcher actDisp)
    {
        // Fixed adapters are created, added to actDisp and then given their starting enabled or
        // selected state. The registered tools are copied next, then the View toggles and refresh
        // controls, then the Help actions.
        Function fid = unit.entry(entryOf.Public, "initBaseActions(ActionDispatcher)");

        Workplace wp = Workplace.getWorkplace();
        // The current user is fetched once and used for every permission check in this call.
        User user = UserManager.getCurrentUser();

        //
        // File menu actions.
        //
        ActionAdapter a;

       	// All four history-navigation adapters start disabled, and nothing in this file enables
       	// them.
       	a = new ActionAdapter(actDisp, Action.BACKWARD,
                              new ResourceGroup("BACK_ARROW"));
        actDisp.addAction(a);
        a.setEnabled(false);

        a = new ActionAdapter(actDisp, Action.BACKWARD_LIST,
                              new ResourceGroup("BACK_LIST"));
        actDisp.addAction(a);
        a.setEnabled(false);

        a = new ActionAdapter(actDisp, Action.FORWARD,
                              new ResourceGroup("FWD_ARROW"));
        actDisp.addAction(a);
        a.setEnabled(false);

        a = new ActionAdapter(actDisp, Action.FORWARD_LIST,
                              new ResourceGroup("FWD_LIST"));
        actDisp.addAction(a);
        a.setEnabled(false);

        // Disabled in the browser client.
        a = new ActionAdapter(actDisp, Action.NEW_WINDOW,
                              new ResourceGroup("NEW_WINDOW"));
        actDisp.addAction(a);
        // In the browser client NEW_WINDOW is still registered but disabled, and both layout
        // builders leave it out there.
        if(CNPGlobalAppContext.isBrowserClient())
            a.setEnabled(false);

    	// Adapters added without a setEnabled call, such as this one, keep whatever state the
    	// ActionAdapter constructor gives them.
    	actDisp.addAction(new ActionAdapter(actDisp, Action.SAVE_WORKSPACE,
                                            new ResourceGroup("SAVE")));

        a = new ActionAdapter(actDisp, Action.SAVE_WORKSPACE_AS,
                              ResString.getString("SAVE_AS"));
        actDisp.addAction(a);
        a.setEnabled(true);

        //
        // RESTORE_ORIGINAL_WORKSPACE starts out disabled.
        //
        a = new ActionAdapter(actDisp, Action.RESTORE_ORIGINAL_WORKSPACE,
                              ResString.getString("RESTORE_ORIGINAL_WORKSPACE"));
        actDisp.addAction(a);
        a.setEnabled(false);

        // DELETE_WORKSPACE starts disabled like RESTORE_ORIGINAL_WORKSPACE.
        a = new ActionAdapter(actDisp, Action.DELETE_WORKSPACE,
                              ResString.getString("DELETE_WORKSPACE"));
        actDisp.addAction(a);
        a.setEnabled(false);


    	// WORKSPACE_SWITCHING is always registered, but its only menu entry sits in the AUTO_TEST
    	// submenu, which needs cnp.auto.test set to "true".
    	actDisp.addAction(new ActionAdapter(actDisp, Action.WORKSPACE_SWITCHING,
                                            new ResourceGroup("WORKSPACE_SWITCHING")));


    	actDisp.addAction(new ActionAdapter(actDisp, Action.PRINT_PREVIEW,
                                            new ResourceGroup("PRINT_PREVIEW")));
    	actDisp.addAction(new ActionAdapter(actDisp, Action.PRINT_WORKSPACE,
                                            new ResourceGroup("PRINT_WORKSPACE")));

        a = new ActionAdapter(actDisp, Action.CLOSE_WINDOW,
                              ResString.getString("CLOSE"));
        actDisp.addAction(a);
        // Disabled in the browser client.
        if(CNPGlobalAppContext.isBrowserClient())
            a.setEnabled(false);

        // EXIT_CNP keeps its default state in both client types, unlike CLOSE_WINDOW and
        // NEW_WINDOW, which the browser client disables.
        actDisp.addAction(new ActionAdapter(actDisp, Action.EXIT_CNP,
                                            ResString.getString("EXIT_CNP")));


        // Options menu actions.
    	actDisp.addAction(new ActionAdapter(actDisp, Action.TRACE_OPTIONS,
                                            ResString.getString("TRACE OPTIONS")));

        // Edit menu actions.
        // Actions for tools registered through config files
        // IE. History ... Query Management ... Situation Editor.
        if(editorConfigToolActions != null)
        {
            // Each registry template is copied for this dispatcher. The Boolean under "-19008"
            // picks the path: when true, a copy is made only if the user passes the case's
            // permission check, and its listener is set to actDisp; when false or absent, a copy
            // is made with no permission check and setActionAdapterListener is not called.
            Enumeration enumActions = editorConfigToolActions.elements();

            while(enumActions.hasMoreElements())
            {
                boolean in_all_toolbars = false;
                ActionAdapter actAdp2 = null;
                ActionAdapter actAdp = (ActionAdapter)enumActions.nextElement();

                int nAction = actAdp.getAction();

                Object obj = null;
                // An absent value leaves in_all_toolbars false; a present value must be a Boolean
                // for the cast.
                if((obj = actAdp.getValue("-19008")) != null)
                {
                    in_all_toolbars = ((Boolean)obj).booleanValue();
                }

                if(in_all_toolbars)
                {
                    switch(nAction)
                    {
                    case Action.QUERY_MANAGEMENT:
                        if(user.isPermitted("KFW/QUERY/*/MODIFY"))
                        {
                            actAdp2 = (ActionAdapter)actAdp.clone();
                            actAdp2.setActionAdapterListener(actDisp);
                        }
                        break;
                    case Action.ADMINISTER_USERS:
                        if(user.isPermitted("KFW/USER/*/VIEW"))
                        {
                            actAdp2 = (ActionAdapter)actAdp.clone();
                            actAdp2.setActionAdapterListener(actDisp);
                        }
                        break;
                    case Action.ADMINISTER_GROUPS:
						// Any one of the three permissions is enough here; the dialog-count term
						// used by the layout builders is not applied.
						if(user.isPermitted("KFW/SITUATION/*/VIEW") ||
							user.isPermitted("KFW/HISTORY/*/CONFIGURE") ||
							user.isPermitted("KFW/MANSYSTEM/*/VIEW"))
                        {
                            actAdp2 = (ActionAdapter)actAdp.clone();
                            actAdp2.setActionAdapterListener(actDisp);
                        }
                        break;
                    case Action.HISTORY_CONFIG:
                        if(user.isPermitted("KFW/HISTORY/*/CONFIGURE"))
                        {
                            actAdp2 = (ActionAdapter)actAdp.clone();
                            actAdp2.setActionAdapterListener(actDisp);
                        }
                        break;

                    case Action.MSL_EDITOR:
                        if(user.isPermitted("KFW/MANSYSTEM/*/VIEW"))
                        {
                            actAdp2 = (ActionAdapter)actAdp.clone();
                            actAdp2.setActionAdapterListener(actDisp);
                        }
                        break;

                    case Action.SITUATION_EDITOR:
                        // Only this case also passes the copy to SituationPropertiesDialog, so
                        // each dispatcher initialized for a permitted user adds one more adapter
                        // there.
                        if(user.isPermitted("KFW/SITUATION/*/VIEW"))
                        {
                            actAdp2 = (ActionAdapter)actAdp.clone();
                            actAdp2.setActionAdapterListener(actDisp);
                            // Register the copy with the situation properties dialog.
                            SituationPropertiesDialog.addToolAdapter(actAdp2);
                        }
                        break;

                    case Action.WORKFLOW_EDITOR:
                        //
                        // Only when the EE feature is not enabled.
                        //
                        if(!user.isPermitted("KFW/FEATURE/EE/ENABLE")
                           && user.isPermitted("KFW/POLICY/*/VIEW"))
                        {
                            actAdp2 = (ActionAdapter)actAdp.clone();
                            actAdp2.setActionAdapterListener(actDisp);
                        }
                        break;

                    // Codes without a case here are copied with no permission check.
                    default:
                        actAdp2 = (ActionAdapter)actAdp.clone();
                        actAdp2.setActionAdapterListener(actDisp);
                        break;
                    }
                }
                else
                {
                    // Without the flag, setActionAdapterListener is not called on this copy, and
                    // it is added whatever the user's permissions.
                    actAdp2 = (ActionAdapter)actAdp.clone();
                }

                // Add the copies that passed the permission checks.
                if(null != actAdp2)
                {
                    actDisp.addAction(actAdp2);
                }
            }
        }

        //
        // View menu actions.
        //
        boolean toolbar_visible = ((Boolean)wp.getProperty("-19000", Boolean.TRUE)).booleanValue();
        // With the toolbar lookup above, each view flag reads a Workplace property and falls back
        // to the given default when it is unset: toolbar, status bar and split toolbar default to
        // shown, audio alerts to off. A stored value must be a Boolean for the cast.
        boolean status_bar_visible = ((Boolean)wp.getProperty("-19001", Boolean.TRUE)).booleanValue();
        boolean split_toolbar_visible = ((Boolean)wp.getProperty("-19002", Boolean.TRUE)).booleanValue();
        boolean audio_alert_enabled = ((Boolean)wp.getProperty("-19004", Boolean.FALSE)).booleanValue();

        //resolve_text stays selected unless the "kjr.bundle.resolve" property
        //value begins with "n" or "N". Any non-empty value shows the resolve menu.
        boolean resolve_text = true;
        String resolveValue = null;
        // The browser client reads kjr.bundle.resolve from the application context and other
        // clients read it from JVM system properties; cnp.auto.test below follows the same split.
        if(CNPGlobalAppContext.isBrowserClient())
            resolveValue = CNPGlobalAppContext.getProperty("kjr.bundle.resolve");
        else
            resolveValue = System.getProperty("kjr.bundle.resolve");

        if((null != resolveValue) && (resolveValue.length() > 0))
        {
            // The static flag is only ever set here, so after one call with a non-empty value, a
            // later call with the property unset still shows the menu.
            showResolveMenu = true;

            // Only the first character matters: "no" gives showResolveMenu true and resolve_text
            // false, while "yes" or "0" leave resolve_text true.
            if((resolveValue.charAt(0) == 'n') || (resolveValue.charAt(0) == 'N'))
                resolve_text = false;
        }


        //"cnp.auto.test" set to true shows the auto test menu.
        if(!CNPGlobalAppContext.isBrowserClient())
            resolveValue = System.getProperty("cnp.auto.test");
        else
            resolveValue = CNPGlobalAppContext.getProperty("cnp.auto.test");

        // resolveValue is reused for the auto-test property; only a case-insensitive "true" sets
        // the flag, and "yes" or "1" leave it unchanged.
        if((null != resolveValue) && (resolveValue.length() > 0))
            if(resolveValue.equalsIgnoreCase("true"))
                showAutoTestMenu = true;

        // The navigator starts selected unconditionally; unlike the other view toggles, it reads
        // no stored workplace property.
        boolean navigator_visible = true;

        //Navigator visible
        a = new ActionAdapter(actDisp, Action.SHOW_NAVIGATOR,
                              new ResourceGroup("SHOW_NAVIGATOR"));
        actDisp.addAction(a);
        a.setSelected(navigator_visible);

        //View Toolbar
        a = new ActionAdapter(actDisp, Action.TOOLBAR,
                              ResString.getString("TOOLBAR"));
        actDisp.addAction(a);
        a.setSelected(toolbar_visible);

        //Split Toolbar per pane
        a = new ActionAdapter(actDisp, Action.SPLIT_PANE_TOOLBAR,
                              ResString.getString("SPLIT_TOOLBAR"));
        actDisp.addAction(a);
        a.setSelected(split_toolbar_visible);

        //View Status Bar
        a = new ActionAdapter(actDisp, Action.STATUS_BAR,
                              ResString.getString("STATUS_BAR"));
        actDisp.addAction(a);
        a.setSelected(status_bar_visible);

        // RESOLVE_TEXT uses a literal label rather than a bundle lookup. It is registered even
        // when showResolveMenu is false, because only its menu entry depends on that flag.
        a = new ActionAdapter(actDisp, Action.RESOLVE_TEXT,
                              "Resolve resource ids");
        actDisp.addAction(a);
        a.setSelected(resolve_text);

        actDisp.addAction(new ActionAdapter(actDisp, Action.
                                            REFRESH_MODEL,
                                            new ResourceGroup("REFRESH")));

        // Interval adapters are registered from 30 seconds up to one hour, and ON_DEMAND is the
        // only one selected at start.
        actDisp.addAction(new ActionAdapter(actDisp, Action.
                                            SECS30,
                                            new ResourceGroup("30SECS")));
        actDisp.addAction(new ActionAdapter(actDisp, Action.
                                            SECS60,
                                            new ResourceGroup("60SECS")));
        actDisp.addAction(new ActionAdapter(actDisp, Action.
                                            SECS300,
                                            new ResourceGroup("300SECS")));
        actDisp.addAction(new ActionAdapter(actDisp, Action.
                                            SECS900,
                                            new ResourceGroup("900SECS")));
        actDisp.addAction(new ActionAdapter(actDisp, Action.
                                            SECS3600,
                                            new ResourceGroup("3600SECS")));
        a = new ActionAdapter(actDisp, Action.
                              ON_DEMAND,
                              new ResourceGroup("ON_DEMAND"));
        actDisp.addAction(a);
        a.setSelected(true);
        // The combined pause/resume action and the separate pause and resume actions all start
        // disabled, as do reload and stop; the first two share the PAUSE resource group. Only
        // PAUSE_RESUME_AUTO_REFRESH is placed by the layout builders here.
        a = new ActionAdapter(actDisp, Action.PAUSE_RESUME_AUTO_REFRESH,
                              new ResourceGroup("PAUSE"));
        actDisp.addAction(a);
        a.setEnabled(false);
        a = new ActionAdapter(actDisp, Action.PAUSE_AUTO_REFRESH,
            new ResourceGroup("PAUSE"));
        actDisp.addAction(a);
        a.setEnabled(false);
        a = new ActionAdapter(actDisp, Action.RESUME_AUTO_REFRESH,
            new ResourceGroup("RESUME"));
        actDisp.addAction(a);
        a.setEnabled(false);
        a = new ActionAdapter(actDisp, Action.RELOAD_WORKSPACE,
                              new ResourceGroup("RELOAD"));
        actDisp.addAction(a);
        a.setEnabled(false);
        a = new ActionAdapter(actDisp, Action.STOP_REQUEST,
                              new ResourceGroup("STOP_REQUEST"));
        actDisp.addAction(a);
        a.setEnabled(false);

        actDisp.addAction(new ActionAdapter(actDisp, Action.WORKSPACE_GALLERY,
                                            new ResourceGroup("WORKSPACE_GALLERY")));

        // HOME_WORKSPACE is built with both a label and an icon loaded through ResImage, and the
        // toolbar places it first.
        actDisp.addAction(new ActionAdapter(actDisp, Action.HOME_WORKSPACE,
            ResString.getString("HOME_WORKSPACE"),
            new ImageIcon(ResImage.getImage("HOME"))));

        // MUTE_SOUND exists only for users with situation view permission, the same gate the
        // toolbar uses. With alerts enabled, the adapter starts selected with the SOUND_MUTED
        // resource; otherwise it starts unselected with MUTE_SOUND.
        if (user.isPermitted("KFW/SITUATION/*/VIEW"))
        {
            String soundMuteText;
            if(audio_alert_enabled)
                soundMuteText = "SOUND_MUTED";
            else
                soundMuteText = "MUTE_SOUND";
            a = new ActionAdapter(actDisp, Action.MUTE_SOUND,
                new ResourceGroup(soundMuteText));
            actDisp.addAction(a);
            a.setSelected(audio_alert_enabled);
            // Without a SoundManager instance the toggle is still registered, but disabled.
            if (SoundManager.getManager() == null) {
                a.setEnabled(false);
            }
        }

        //Help menu
        //Property to disable the external support URLs
        String disableExternalHelpURLS = CNPGlobalAppContext.getProperty("tep.help.menus.external.urls.enabled");
        // Only a case-insensitive "false" clears the flag; unset, "no" or "0" leave it unchanged.
        // Unlike the resolve property, this one is always read from CNPGlobalAppContext whatever
        // the client type.
        if ((null != disableExternalHelpURLS) && disableExternalHelpURLS.equalsIgnoreCase("false"))
            enableExternalHelpURLS = false;

        // Help actions for built-in content are always enabled, while those for external resources
        // take enableExternalHelpURLS. For the external ones, setEnabled runs before addAction,
        // the reverse of the other adapters.
        a = new ActionAdapter(actDisp, Action.HELP_INDEX,
                              new ResourceGroup("INDEX"));
        actDisp.addAction(a);
        a.setEnabled(true);

        a = new ActionAdapter(actDisp, Action.HELP_CONTENTS,
                              new ResourceGroup("CONTENTS"));
        actDisp.addAction(a);
        a.setEnabled(true);

       	a = new ActionAdapter(actDisp, Action.HELP_WELCOME,
                              new ResourceGroup("WELCOME"));
        actDisp.addAction(a);
        a.setEnabled(true);

        a = new ActionAdapter(actDisp, Action.HELP_PROBLEM_DETERMINATION,
			      new ResourceGroup("PROBLEM_DETERMINATION"));
        a.setEnabled(enableExternalHelpURLS);
        actDisp.addAction(a);

        a = new ActionAdapter(actDisp, Action.HELP_PRODUCT_TOUR,
                              ResString.getString("PRODUCT_TOUR"));
        actDisp.addAction(a);
        a.setEnabled(true);

        a = new ActionAdapter(actDisp, Action.HELP_FAQ,
                              ResString.getString("FAQ"));
        actDisp.addAction(a);
        a.setEnabled(true);

        a = new ActionAdapter(actDisp, Action.HELP_CNP_USERS,
                              ResString.getString("CNP_USERS"));
        actDisp.addAction(a);
        a.setEnabled(true);

        a = new ActionAdapter(actDisp, Action.HELP_DM_USERS,
                              ResString.getString("DM_USERS"));
        actDisp.addAction(a);
        a.setEnabled(true);

        a = new ActionAdapter(actDisp, Action.HELP_ITM_WIKI,
					ResString.getString("ITM_WIKI"));
        a.setEnabled(enableExternalHelpURLS);
        actDisp.addAction(a);

        a = new ActionAdapter(actDisp, Action.HELP_IBM_SUPPORT_ASSISTANT,
					ResString.getString("IBM_SUPPORT_ASSISTANT"));
        a.setEnabled(enableExternalHelpURLS);
        actDisp.addAction(a);

        a = new ActionAdapter(actDisp, Action.HELP_TIVOLI_SOFTWARE_TRAINING_AND_CERTIFICATIONS,
					ResString.getString("TIVOLI_SOFTWARE_TRAINING_AND_CERTIFICATIONS"));
        a.setEnabled(enableExternalHelpURLS);
        actDisp.addAction(a);

        a = new ActionAdapter(actDisp, Action.HELP_FIX_CENTRAL,
                                ResString.getString("FIX_CENTRAL"));
        a.setEnabled(enableExternalHelpURLS);
        actDisp.addAction(a);

        a = new ActionAdapter(actDisp, Action.HELP_INTEGRATED_SERVICE_MANAGEMENT_LIBRARY,
					ResString.getString("INTEGRATED_SERVICE_MANAGEMENT_LIBRARY"));
        a.setEnabled(enableExternalHelpURLS);
        actDisp.addAction(a);

        a = new ActionAdapter(actDisp, Action.HELP_TIVOLI_MONITORING_INFORMATION_CENTER,
                                ResString.getString("TIVOLI_MONITORING_INFORMATION_CENTER"));
        a.setEnabled(enableExternalHelpURLS);
        actDisp.addAction(a);

        // This extra help action is registered only when the current look and feel's name equals
        // the literal exactly, case included.
        if (UIManager.getLookAndFeel().getName().equals("PureScale")) {
            a = new ActionAdapter(actDisp, Action.HELP_PURESCALE_MONITORING_INFORMATION_CENTER,
                                    ResString.getString("PURESCALE_MONITORING_INFORMATION_CENTER"));
            a.setEnabled(enableExternalHelpURLS);
            actDisp.addAction(a);
        }

        a = new ActionAdapter(actDisp, Action.HELP_ONLINE_SUPPORT,
                              ResString.getString("SUPPORT"));
        a.setEnabled(enableExternalHelpURLS);
        actDisp.addAction(a);

        a = new ActionAdapter(actDisp, Action.HELP_IBM_INFO_CENTER,
                              ResString.getString("IBM_INFO_CENTER"));
        a.setEnabled(enableExternalHelpURLS);
        actDisp.addAction(a);

        a = new ActionAdapter(actDisp, Action.HELP_CONTACTING_IBM_SW_SUPPORT,
                              ResString.getString("CONTACTING_IBM_SW_SUPPORT"));
        a.setEnabled(enableExternalHelpURLS);
        actDisp.addAction(a);

        a = new ActionAdapter(actDisp, Action.HELP_TROUBLESHOOTING,
                              ResString.getString("TROUBLESHOOTING"));
        a.setEnabled(enableExternalHelpURLS);
        actDisp.addAction(a);

        a = new ActionAdapter(actDisp, Action.HELP_OBTAINING_FIXES,
                              ResString.getString("OBTAINING_FIXES"));
        a.setEnabled(enableExternalHelpURLS);
        actDisp.addAction(a);

        a = new ActionAdapter(actDisp, Action.HELP_ABOUT_CNP,
                              ResString.getString("ABOUT"));
        actDisp.addAction(a);
        a.setEnabled(true);

        // add an action for the support portal.
 	    a = new ActionAdapter(actDisp, Action.HELP_TIVOLI_SUPPORT_PORTAL,
            ResString.getString("TIVOLI_SUPPORT_PORTAL"));
        // Like the other external help actions, the support-portal action follows
        // enableExternalHelpURLS, even though it is registered after the About entry.
        a.setEnabled(enableExternalHelpURLS);
        actDisp.addAction(a);

        fid.exit();
	}

	/**
	 * Get the common set of menus for a workspace.
	 */
	public static MenuDefinition getBaseMenuDefinition()
	{
		// A fresh definition is built on each call, so permission and dialog-count checks reflect
		// the moment of the call.
		return createBaseMenuDefinition();
	}

	/**
	 * ToolBar definition for common actions
	 */
	public static ActionListDefinition getBaseToolBarDefinition()
	{
		// Also built fresh on each call, for the same reason as the menu definition.
		return createBaseToolBarDefinition();
	}

	/**
	 * Lays out File, Edit, View and Help menus by action code; the actions themselves come from
	 * the dispatcher filled by initBaseActions. Values stored under "-11030" come from bundle
	 * mnemonics and those under "-11040" from bundle strings. It reads showAutoTestMenu and
	 * showResolveMenu, which only initBaseActions sets, and it checks the current user's
	 * permissions and the SituationPropertiesDialog count at call time.
	 */
	private static MenuDefinition createBaseMenuDefinition()
	{
		MenuDefinition menuDef = new MenuDefinition();
		MutablePBased pbField = null;
		MutablePBased pbValue = null;
		Bundle bnd =  KfwBundle.getBundle();

		MenuDefinition fileDef = menuDef.addMenu("FILE");
		fileDef.putProperty("-11030", bnd.getMnemonic("KFWr0001"));
		// The browser client gets no NEW_WINDOW entry, matching the disabled adapter registered
		// for it.
		if(!CNPGlobalAppContext.isBrowserClient())
		{
			pbValue = fileDef.addAction(Action.NEW_WINDOW); //"new window"
			pbValue.putProperty("-11030", bnd.getMnemonic("KFWr0002"));
			pbValue.putProperty("-11040", bnd.getString("KFWx0001"));
		}

		fileDef.addSeparator();
		pbValue = fileDef.addAction(Action.SAVE_WORKSPACE);
		pbValue.putProperty("-11030", bnd.getMnemonic("KFWr0003"));
		pbValue.putProperty("-11040", bnd.getString("KFWx0002"));

		pbValue = fileDef.addAction(Action.SAVE_WORKSPACE_AS);
		pbValue.putProperty("-11030", bnd.getMnemonic("KFWr0004"));
		pbValue.putProperty("-11040", bnd.getString("KFWx0003"));

		fileDef.addSeparator();
		pbField = fileDef.addAction (Action.DELETE_WORKSPACE);
		pbField.putProperty ("-11030", bnd.getMnemonic ("KFWr0005"));

		pbField = fileDef.addAction (Action.RESTORE_ORIGINAL_WORKSPACE);
		pbField.putProperty ("-11030", bnd.getMnemonic ("KFWr0012"));

		fileDef.addSeparator();
		pbField = fileDef.addAction (Action.PRINT_PREVIEW);
		pbField.putProperty ("-11030", bnd.getMnemonic ("KFWr0006"));

		pbValue = fileDef.addAction(Action.PRINT_WORKSPACE);
		pbValue.putProperty ("-11030", bnd.getMnemonic ("KFWr0007"));
		pbValue.putProperty("-11040", bnd.getString("KFWx0004"));

		fileDef.addSeparator();
		// The AUTO_TEST submenu, holding only WORKSPACE_SWITCHING, is added with its trailing
		// separator only if any earlier initBaseActions call saw cnp.auto.test as "true".
		if (showAutoTestMenu)
		{
			MenuDefinition autoTestDef = fileDef.addMenu("AUTO_TEST");
			autoTestDef.putProperty("-11030", bnd.getMnemonic("KFWr0005a"));
			autoTestDef.addAction(Action.WORKSPACE_SWITCHING);
			fileDef.addSeparator();
		}
		pbField = fileDef.addAction(Action.TRACE_OPTIONS);
		pbField.putProperty ("-11030", bnd.getMnemonic ("KFWr0008"));

		fileDef.addSeparator();
		pbField = fileDef.addAction (Action.CLOSE_WINDOW);
		pbField.putProperty ("-11030", bnd.getMnemonic ("KFWr0009"));

		fileDef.addSeparator();
		pbValue = fileDef.addAction(Action.EXIT_CNP);
		pbValue.putProperty ("-11030", bnd.getMnemonic ("KFWr0010"));
		pbValue.putProperty("-11040", bnd.getString("KFWx0005"));

		MenuDefinition editDef = menuDef.addMenu("EDIT");
		editDef.putProperty ("-11030", bnd.getMnemonic ("KFWs0001"));

		User user = UserManager.getCurrentUser();

		if( editorConfigToolActions != null )
		{
			ActionAdapter actAdp = null;
			MutablePBased mVal = null;
			boolean in_menu = false;
			Object obj = null;
			// PROPERTIES is looked up directly so that it can head the Edit menu, followed by a
			// separator, ahead of the enumerated tools.
			Integer key = new Integer(Action.PROPERTIES);

			if (null != (actAdp = (ActionAdapter)editorConfigToolActions.get(key)))
			{
				// An absent "-19006" value leaves in_menu false, so a tool without that value
				// never reaches the menu.
				if ((obj = actAdp.getValue("-19006")) != null)
					in_menu = ((Boolean)obj).booleanValue();

				if(in_menu)
				{
					mVal = editDef.addAction(Action.PROPERTIES);
					// Only values the template carries are copied, so a missing "-11030" or
					// "-11040" leaves that property unset on the menu entry.
					if((obj = actAdp.getValue("-11030")) != null)
						mVal.putProperty("-11030", obj);
					if((obj = actAdp.getValue("-11040")) != null)
						mVal.putProperty("-11040", obj);

					editDef.addSeparator();
				}
			}

			Enumeration enumActions = editorConfigToolActions.elements();
			while(enumActions.hasMoreElements())
			{
				actAdp = (ActionAdapter)enumActions.nextElement();

				int nAction = actAdp.getAction();

				in_menu = false;
				boolean bnull_obj = false;
				if((obj = actAdp.getValue("-19006")) != null)
					in_menu = ((Boolean)obj).booleanValue();

				// Each case below sets bnull_obj true to drop the entry.
				if(in_menu)
				{
					switch(nAction)
					{
						case Action.PROPERTIES:
							// Already added at the top of the menu.
							bnull_obj = true;
						break;

						case Action.QUERY_MANAGEMENT:
							bnull_obj = (!user.isPermitted("KFW/QUERY/*/MODIFY") ? true : false);
							break;

						case Action.ADMINISTER_USERS:
							bnull_obj = (!user.isPermitted("KFW/USER/*/VIEW") ? true : false);
							break;

						case Action.ADMINISTER_GROUPS:
							//
							// If user does not have any of these permissions then show as null.
							//
							bnull_obj =
								(!(user.isPermitted("KFW/SITUATION/*/VIEW") && SituationPropertiesDialog.instanceCount() == 0)
									&& !user.isPermitted("KFW/HISTORY/*/CONFIGURE") && !user.isPermitted("KFW/MANSYSTEM/*/VIEW")
									 ? true : false);
							break;

						case Action.MSL_EDITOR:
							bnull_obj = (!user.isPermitted("KFW/MANSYSTEM/*/VIEW") ? true : false);
							break;

						// The entry is hidden when the permission is missing or any
						// SituationPropertiesDialog instance exists, so with one dialog open even
						// a permitted user does not see it.
						case Action.SITUATION_EDITOR:
							bnull_obj = ((!user.isPermitted("KFW/SITUATION/*/VIEW")
							    || SituationPropertiesDialog.instanceCount() != 0) ? true : false);
							break;
						case Action.HISTORY_CONFIG:
							bnull_obj = (!user.isPermitted("KFW/HISTORY/*/CONFIGURE")? true : false);
							break;

						case Action.WORKFLOW_EDITOR:
							bnull_obj = (!user.isPermitted("KFW/POLICY/*/VIEW") ? true : false);
							break;

						// Other codes flagged for the menu are always listed, with no permission
						// check.
						default:
							bnull_obj = false;
						break;
					}
					if(!bnull_obj)
					{
						mVal = editDef.addAction(nAction);
						if((obj = actAdp.getValue("-11030")) != null)
							mVal.putProperty("-11030", obj);
						if((obj = actAdp.getValue("-11040")) != null)
							mVal.putProperty("-11040", obj);
					}
				}
			}
		}

		// View menu
		MenuDefinition viewDef = menuDef.addMenu("VIEW");
		viewDef.putProperty ("-11030", bnd.getMnemonic ("KFWt0001"));

		// addSelectableAction is used for the toggles whose selected state initBaseActions set
		// from workplace properties.
		pbField = viewDef.addSelectableAction (Action.SHOW_NAVIGATOR);
		pbField.putProperty ("-11030", bnd.getMnemonic ("KFWt0012"));

		pbField = viewDef.addSelectableAction(Action.TOOLBAR);
		pbField.putProperty ("-11030", bnd.getMnemonic ("KFWt0003"));

		pbField = viewDef.addSelectableAction(Action.SPLIT_PANE_TOOLBAR);
		pbField.putProperty ("-11030", bnd.getMnemonic ("KFWt0004"));

		pbField = viewDef.addSelectableAction (Action.STATUS_BAR);
		pbField.putProperty ("-11030", bnd.getMnemonic ("KFWt0005"));

		viewDef.addSeparator();

		// RESOLVE_TEXT and its separator appear only after some initBaseActions call saw a
		// non-empty kjr.bundle.resolve.
		if(showResolveMenu)
		{
			viewDef.addSelectableAction(Action.RESOLVE_TEXT);
			viewDef.addSeparator();
		}

		pbValue = viewDef.addAction (Action.REFRESH_MODEL);
		pbValue.putProperty ("-11030", bnd.getMnemonic ("KFWt0006"));
		pbValue.putProperty ("-11040", bnd.getString("KFWx0006"));

		// The submenu lists the interval codes in ascending order, followed by ON_DEMAND; these
		// entries carry no mnemonic.
		MenuDefinition refreshEveryMenu = viewDef.addMenu("REFRESH_EVERY");
		refreshEveryMenu.putProperty ("-11030", bnd.getMnemonic ("KFWt0007"));

		refreshEveryMenu.addSelectableAction (Action.SECS30);

		refreshEveryMenu.addSelectableAction (Action.SECS60);

		refreshEveryMenu.addSelectableAction (Action.SECS300);

		refreshEveryMenu.addSelectableAction (Action.SECS900);

		refreshEveryMenu.addSelectableAction (Action.SECS3600);

		refreshEveryMenu.addSelectableAction (Action.ON_DEMAND);

		// Only the combined pause/resume entry is placed in the View menu.
		pbField = viewDef.addAction (Action.PAUSE_RESUME_AUTO_REFRESH);
		pbField.putProperty ("-11030", bnd.getMnemonic ("KFWt0008"));

		pbValue = viewDef.addAction(Action.STOP_REQUEST);
		pbValue.putProperty ("-11030", bnd.getMnemonic ("KFWt0010"));
		pbValue.putProperty("-11040", bnd.getString("KFWx0008"));

		viewDef.addSeparator();

		// The gallery entry draws its mnemonic and string from its own named bundle keys rather
		// than the numbered series used above.
		pbValue = viewDef.addAction(Action.WORKSPACE_GALLERY);
		pbValue.putProperty ("-11030", bnd.getMnemonic ("WORKSPACE_GALLERY_TEXT"));
		pbValue.putProperty("-11040", bnd.getString("WORKSPACE_GALLERY_ACCEL"));

		viewDef.addSeparator();

		// This gate also requires that no SituationPropertiesDialog is open, so a permitted user
		// with one open gets neither the mute entry nor its separator.
		if (user.isPermitted("KFW/SITUATION/*/VIEW") && SituationPropertiesDialog.instanceCount() == 0)
		{
			pbField = viewDef.addSelectableAction(Action.MUTE_SOUND);
			pbField.putProperty ("-11030", bnd.getMnemonic ("KFWt0011"));

			viewDef.addSeparator();
		}

		// These two submenus are created with only a mnemonic; no entries are added to them here.
		viewDef.addMenu("KFW013").putProperty ("-11030", bnd.getMnemonic ("KFWt0013"));

		viewDef.addMenu("KFW014").putProperty ("-11030", bnd.getMnemonic ("KFWt0002"));

		MenuDefinition helpDef = null;
		String helpMenuClassName;
		// Hook to let the product plug in its own help menu.
		if ((helpMenuClassName = (String)UIManager.get("MenuBar:HelpMenu.delegateClassName")) != null)
		{
			// A product can supply its own Help menu by naming a MenuDefinition subclass under
			// this UIManager key; it is created through its public no-argument constructor.
			try
			{
				helpDef = (MenuDefinition)(Class.forName(helpMenuClassName).newInstance());
				menuDef.addMenu(helpDef);
			}
			catch(Exception e)
			{}
		}

		// Any exception during loading, instantiation or the cast is swallowed and leaves helpDef
		// null, so the built-in Help menu below is used instead.
		if(helpDef == null)
		{
			// Help menu
			//
			helpDef = menuDef.addMenu("HELP");
			helpDef.putProperty ("-11030", bnd.getMnemonic ("KFWu0001"));

			pbValue = helpDef.addAction (Action.HELP_CONTENTS);
			pbValue.putProperty ("-11030", bnd.getMnemonic ("KFWu0002"));
			pbValue.putProperty("-11040", bnd.getString("KFWx0010"));

			pbField = helpDef.addAction (Action.HELP_WELCOME);
			pbField.putProperty ("-11030", bnd.getMnemonic ("KFWu0013"));

			pbField = helpDef.addAction (Action.HELP_PRODUCT_TOUR);
			pbField.putProperty ("-11030", bnd.getMnemonic ("KFWu0004"));

			helpDef.addSeparator();

			// The electronic support submenu groups the external-resource actions; when
			// enableExternalHelpURLS is false, their adapters are disabled but the entries are
			// still listed.
			MenuDefinition IBMElectronicSupport = helpDef.addMenu("IBM_ELECTRONIC_SUPPORT");
			IBMElectronicSupport.putProperty ("-11030", bnd.getMnemonic ("KFWu0017"));

			pbField = IBMElectronicSupport.addAction (Action.HELP_TIVOLI_SUPPORT_PORTAL);
			pbField.putProperty("-11030", bnd.getMnemonic ("KFWu0024"));

			pbField = IBMElectronicSupport.addAction (Action.HELP_TIVOLI_MONITORING_INFORMATION_CENTER);
            pbField.putProperty("-11030", bnd.getMnemonic ("KFWu0030"));

            pbField = IBMElectronicSupport.addAction (Action.HELP_ITM_WIKI);
			pbField.putProperty("-11030", bnd.getMnemonic ("KFWu0025"));

			pbField = IBMElectronicSupport.addAction (Action.HELP_IBM_SUPPORT_ASSISTANT);
			pbField.putProperty ("-11030", bnd.getMnemonic ("KFWu0027"));

			pbField = IBMElectronicSupport.addAction (Action.HELP_TIVOLI_SOFTWARE_TRAINING_AND_CERTIFICATIONS);
			pbField.putProperty ("-11030", bnd.getMnemonic ("KFWu0028"));

			pbField = IBMElectronicSupport.addAction (Action.HELP_FIX_CENTRAL);
            pbField.putProperty ("-11030", bnd.getMnemonic ("FIX_CENTRAL"));


			helpDef.addSeparator();


			// This entry also points to an external resource, so it shares the
			// enableExternalHelpURLS state.
			pbField = helpDef.addAction (Action.HELP_INTEGRATED_SERVICE_MANAGEMENT_LIBRARY);
			pbField.putProperty("-11030", bnd.getMnemonic ("KFWu0026"));

			helpDef.addSeparator();

			pbField = helpDef.addAction (Action.HELP_TROUBLESHOOTING);
			pbField.putProperty ("-11030", bnd.getMnemonic ("KFWu0020"));

			helpDef.addSeparator();

			pbValue = helpDef.addAction (Action.HELP_ABOUT_CNP);
			pbValue.putProperty ("-11030", bnd.getMnemonic ("KFWu0007"));
		}

		return menuDef;
	}

	/**
	 * Lays out the default toolbar by action code, fresh on each call: home first; navigation and
	 * NEW_WINDOW outside the browser client; save; the config tools flagged for the toolbar;
	 * refresh controls and gallery; and, for permitted users, the mute toggle.
	 */
	private static ActionListDefinition createBaseToolBarDefinition()
	{
		ActionListDefinition toolBarDef = new ActionListDefinition();

		User user = UserManager.getCurrentUser();

		toolBarDef.addAction(Action.HOME_WORKSPACE);
		// Both isBrowserClient checks exclude the browser client, so it gets neither the
		// back/forward buttons nor NEW_WINDOW.
		if(!CNPGlobalAppContext.isBrowserClient())
		{
			toolBarDef.addAction(Action.BACKWARD);
			toolBarDef.addAction(Action.BACKWARD_LIST);
			toolBarDef.addSeparator(2);

		    toolBarDef.addAction(Action.FORWARD);
		    toolBarDef.addAction(Action.FORWARD_LIST);

		    toolBarDef.addSeparator();
		}
		if(!CNPGlobalAppContext.isBrowserClient())
			toolBarDef.addAction(Action.NEW_WINDOW);
		toolBarDef.addAction(Action.SAVE_WORKSPACE);
		toolBarDef.addSeparator();

		// Tool actions registered through config files
		if(editorConfigToolActions != null)
		{
			Enumeration enumActions = editorConfigToolActions.elements();
			ActionAdapter actAdp = null;

			while(enumActions.hasMoreElements())
			{
				actAdp = (ActionAdapter)enumActions.nextElement();
				int nAction = actAdp.getAction();

				boolean in_toolbar = false;
				Object obj = null;
				// The "-19007" value decides toolbar placement on its own, apart from "-19008"
				// read in initBaseActions and "-19006" used for the menu; when it is absent, the
				// tool gets no button.
				if((obj = actAdp.getValue("-19007")) != null)
					in_toolbar = ((Boolean)obj).booleanValue();

				if(in_toolbar)
				{
					switch(nAction)
					{
						case Action.QUERY_MANAGEMENT:
							if(user.isPermitted("KFW/QUERY/*/MODIFY"))
							{
								toolBarDef.addAction(nAction);
							}
						break;
						case Action.ADMINISTER_USERS:
							if(user.isPermitted("KFW/USER/*/VIEW"))
							{
								toolBarDef.addAction(nAction);
							}
						break;

						case Action.ADMINISTER_GROUPS:
							// && binds tighter than ||, so the test is (situation view and no open
							// SituationPropertiesDialog) or history configure or mansystem view; a
							// user with only situation view gets the button only while no dialog
							// exists.
							if(user.isPermitted("KFW/SITUATION/*/VIEW") && SituationPropertiesDialog.instanceCount() == 0 ||
							   user.isPermitted("KFW/HISTORY/*/CONFIGURE") ||
							   user.isPermitted("KFW/MANSYSTEM/*/VIEW")
							  )
							{
								toolBarDef.addAction(nAction);
							}
						break;

						case Action.HISTORY_CONFIG:
							if(user.isPermitted("KFW/HISTORY/*/CONFIGURE"))
							{
								toolBarDef.addAction(nAction);
							}
						break;

						case Action.MSL_EDITOR:
							if(user.isPermitted("KFW/MANSYSTEM/*/VIEW"))
							{
								toolBarDef.addAction(nAction);
							}
						break;

						// The dialog-count term matches the Edit menu rule, so the button
						// disappears while any SituationPropertiesDialog instance exists.
						case Action.SITUATION_EDITOR:
							if (user.isPermitted("KFW/SITUATION/*/VIEW") && SituationPropertiesDialog.instanceCount() == 0)
							{
								toolBarDef.addAction(nAction);
							}

						break;
						// Codes without a case, WORKFLOW_EDITOR among them, are added with no
						// permission check.
						default:
							toolBarDef.addAction(nAction);
							break;
					}
				}

			}
		}

		toolBarDef.addSeparator();

		// PAUSE_RESUME_AUTO_REFRESH and STOP_REQUEST are placed here even though initBaseActions
		// registers both disabled.
		toolBarDef.addAction(Action.PAUSE_RESUME_AUTO_REFRESH);
		toolBarDef.addAction(Action.STOP_REQUEST);
		toolBarDef.addAction(Action.REFRESH_MODEL);

		toolBarDef.addAction(Action.WORKSPACE_GALLERY);
		// This is the same gate as the MUTE_SOUND adapter registration, without the dialog-count
		// term the View menu adds.
		if (user.isPermitted("KFW/SITUATION/*/VIEW"))
		{
			toolBarDef.addSelectableAction(Action.MUTE_SOUND);
		}

		return toolBarDef;
	}
} // WorkspaceActions
