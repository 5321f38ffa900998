package candle.fw.pres;

import candle.fw.model.ModelSelectListener;
import candle.fw.model.PropertySet;
import candle.fw.model.SystemStateMgr;
import candle.fw.pres.adapters.FrameAdapter;
import candle.fw.pres.dialogs.LogonDialog;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.fw.util.CNPAppContextMgr;
import candle.fw.util.CNPGlobalAppContext;
import candle.kjr.resource.Bundle;
import candle.kjr.resource.BundleManager;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Colors;
import candle.kjr.util.FixMessageFormat;
import candle.kjr.util.PropertiesLoader;
import candle.kjr.util.SingletonManager;
import candle.kjr.util.Utility;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.io.File;
import java.net.URL;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
* Class to bring the TEP (Client) into existence, and manage all it's lifecycle events. Handles
* 	'applet' events such as start/stop and such.
* It loads and manages the TEP persistence file, and drives its restoration and storage at startup and shutdown.
* It also controls the dynamics of logon, logoff, and (re)starting of new sessions.
* <P/>
* In theory, this class is the TEPs central control point for run-time actions.
* It resonds to AppletStub and modelSelect events, and typically propogates processing by
* iterminating an underlying method.
* It also provides TEP-wide services/routines, used by other classes
* <P/>
* ======== SINGLETON FOR candle.fw ========
*/
public class CNPClientMgr implements ModelSelectListener, KfwIds
{
    // Checks host names with the platform's verifier
    public static class TepHostnameVerifier implements HostnameVerifier
    {
        /**
         * Captured when this class is first initialised, which happens at the `new
         * TepHostnameVerifier()` in make() just before it is installed as the default. This field
         * therefore holds the verifier that was in place before, and verify() never calls back
         * into itself.
         */
        private static final HostnameVerifier platformVerifier =
            HttpsURLConnection.getDefaultHostnameVerifier();

        /**
         * Adds no checks of its own. The result is exactly what the captured verifier returns for
         * this host name and session.
         */
        public boolean verify( String s, SSLSession sslSession )
        {
            return platformVerifier.verify( s, sslSession );
        }
    }

    public static final String IBMCopyright =
        "Licensed Materials-Property of Example Corp\n"
          + "5724-C04\n" + "Copyright Example Corp 1998,2021 All Rights Reserved\n"
          + "US Govt Users Restricted Rights-Use,duplication or\n"
          + "disclosure restricted by GSA ADP Schedule Contract w/Example Corp";

    /**
    * Trace unit data
    */
    static Unit
        unit                             = null, unit2 = null,
                unit3                    = null, unit4 = null,
                unit5                    = null, unit6 = null,
                unit7                    = null, unit8 = null,
                unit9                    = null, unit10 = null,
                unit11                   = null;
    static
    {
        // Each sub-area of this class traces under its own unit name, so its tracing can be told
        // apart from the rest. All of them share the same package and level string.
        unit = new Unit( "CNPClientMgr", "candle.fw.pres", "1.85.1.86" );
        unit2 = new Unit( "CNPClientMgr.SplashListener",
                "candle.fw.pres", "1.85.1.86" );
        unit3 = new Unit( "CNPClientMgr.openNewWindow",
                "candle.fw.pres", "1.85.1.86" );
        unit4 = new Unit( "CNPClientMgr.openCNPWorkplace",
                "candle.fw.pres", "1.85.1.86" );
        unit5 = new Unit( "CNPClientMgr.openCNPWorkspace",
                "candle.fw.pres", "1.85.1.86" );
        unit6 = new Unit( "CNPClientMgr.switchWindow",
                "candle.fw.pres", "1.85.1.86" );
        unit7 = new Unit( "CNPClientMgr.ActionListener",
                "candle.fw.pres", "1.85.1.86" );
        unit8 = new Unit( "CNPClientMgr.StopWindow",
                "candle.fw.pres", "1.85.1.86" );
        unit9 = new Unit( "CNPClientMgr.AccSplash", "candle.fw.pres",
                "1.85.1.86" );
        unit10 = new Unit( "CNPClientMgr.certCheck", "candle.fw.pres",
                "1.85.1.86" );
        unit11 = new Unit( "CNPClientMgr.CookiePollThread",
                "candle.fw.pres", "1.85.1.86" );
    }

     // Constants
    static String DECODE_PREFIX = "DECODE_";
    /**
     * A heap limit above this many megabytes counts as large enough. So 128 MB and up pass the
     * plugin check, and 127 MB or less triggers the warning.
     */
    static int    MINIMUM_HEAP_CEILING_MB = 127;

    // Unique singleton
    private static CNPClientMgr            cnpClientMgr                  = null;

    // Others
    private static FrameMgr                frameMgr                      = null;

    private static CNPAppContextMgr        appContextMgr                 = null;

    private static Workplace               workplace                     = null;

    private static ClassLoader             classloader                   = null;

    private static LogonDialog             logonDialog                   = null;

    private static boolean                 logonInProgress               = false;

    private static boolean                 firstApplet                   = true;

    private static boolean                 workplaceLoaded               = false;

    private static boolean                 terminateAfterBind            = false;

    private static boolean                 browserClient                 = false;

    private static boolean                 serverReconnectInProgress     = false;

    static URL                             lastPublishedURL              = null;

    private static int                     publishURLDelay               = 0;

    /**
     * -1 means the property has not been read yet. setParametersFromEnvironment() only reads it
     * while the value is still negative.
     */
    private static int                     workspaceSwitchFailsafe       = -1;

    private static final int workspaceSwitchFailsafeDefault = 300;

    private static Thread                  wsSwitchFailsafeThread        = null;

    private static Object                  wsSwitchLock                  = new Object();

    /**
     * -1 means unset, as with workspaceSwitchFailsafe. Once a value of zero or more is stored,
     * later calls keep it.
     */
    public static int                      CNPAppletOverlapTime          = -1;

    private static final int CNPAppletOverlapTimeDefault = 30;

    // instantiate a base-level ThreadGroup for all children to belong to
    private static ThreadGroup             thrgrp                        = null;

    private static String                  thrgrpName                    = null;

    private static int                     thrgrpHashCode                = 0;

    private static final int               SPLASH_DURATION               = 5;

    private static Splash                  splash                        = null;

    private static Container               splashFrame                   = null;

    static int                             logoutCookiePollInterval      = 10;

    private static URL                     workspaceNotFoundURL          = null;

    private static String []               workspaceNotFoundArgs         = null;

    // template names for HTML pages
    private static final String            terminationPage               = "exit.html";

    private static final String            forceTerminationPage          = "forceExit.html";

    private static final String            startupInProgressPage         = "startupInProgress.html";

    private static final String            logonInProgressPage           = "logonInProgress.html";

    private static final String            newBrowserWindowPage          = "newBrowserWindow.html";

    private static final String            workspaceNotFoundPage         = "workspaceNotFound.html";

    private static final String            workplaceLoadFailedPage       = "workplaceLoadFailed.html";

    private static final String            serverNotAvailablePage        = "serverNotAvailable.html";

    private static final String            versionsMismatchURL           = "incompatibleVersions.html";

    private static final String            BUILD_LEVEL_DECORATION        = "**********************************************************************";

    private static final String            pluginHelpURL                 = "http://docs.example/infocenter/tivihelp/v15r1/topic/com.example.itm.doc/clientbrowser_javamemory_itm.htm";

    static URL                             restartNotAllowedURL          = null;

    protected static final String          credentialsFailedPage         = "credentialsFailed.html";

    protected static final String          credentialsChangedPage        = "credentialsChanged.html";

    private static final String            PACKAGE_VERSION               = "PKGVERSION";

    private static String                  urlHost                       = null;

    private static File                    jvmHostBaseDir                = null;

    /**
     * Only the first call builds the manager. Later calls return the existing instance and ignore
     * their applet, browserClient and startupArgs arguments.
     */
    public static CNPClientMgr make( Applet applet, boolean browserClient,
            String [] startupArgs ) throws InstantiationException
    {
        Function function = unit.entry( entryOf.Public, "make()" );

        // Already created. Nothing below is run again, including SSL setup and the cookie poll
        // thread.
        if ( cnpClientMgr != null )
        {
            if ( function.isTracing( classOf.Detail ) )
            {
                function.print( "CNPClientMgr already initialized" );
            }
            return (CNPClientMgr) (function.exitFunction( cnpClientMgr ));
        }
        // Stored before anything else is created, so code run during construction sees the right
        // client type.
        CNPClientMgr.browserClient = browserClient;

        SystemStateMgr.setStartupInProgress( true );

        cnpClientMgr = new CNPClientMgr();
        SingletonManager.add( cnpClientMgr );

        String decoratorString = null;

        // Must come before the FrameMgr is created, because FrameMgr gets its Frame or Applet
        // through the application context.
        appContextMgr = CNPAppContextMgr.make( applet, browserClient,
                startupArgs );

        // log the fact that we've entered lots of nuggets in the
        // context manager
        if ( !browserClient )
        {
            decoratorString = KfwBundle.getBundle().getString( "KFW011" );
            StringBuffer buf = new StringBuffer( decoratorString );
            buf.append( " Desktop Client Application " );
            buf.append( "Version:" );
            buf.append( System.getProperty( "client.version" ) );
            buf.append( " Build:" );
            buf.append( System.getProperty( "client.build" ) );

            function.print( BUILD_LEVEL_DECORATION );
            function.print( "Start Time:  " + (new Date()).toString() );
            function.print( buf.toString() );
            function.print( BUILD_LEVEL_DECORATION );
        }

        // Create the FrameMgr. The FrameMgr uses CNPAppContext to derive the Frame
        // or Applet.
        try
        {
            frameMgr = new FrameMgr();
        }
        catch ( InstantiationException ie )
        {
            if ( function.isTracing( classOf.Error ) )
            {
                function.print( "EXCEPTION: " + "FrameMgr instantiation error. "
                        + "Exiting" );
            }
            // The failure is rethrown to the caller. The static instance has already been set at
            // this point.
            throw ie;
        }

        // now that the frame manager has been initialized, we can initialize
        // the UI manager
        cnpClientMgr.initializeUI();

        // get the classloader for the applet
        classloader = applet.getClass().getClassLoader();

        // getClassLoader() returns null for classes loaded by the bootstrap loader. In that case
        // nothing is registered.
        if ( classloader != null )
        {
            if ( function.isTracing( classOf.Detail ) )
            {
                function.print( "CNP ClassLoader is "
                        + classloader.getClass().getName() );
            }

            // classloader isn't used via make(), it's a plain singleton
            SingletonManager.add( classloader );
        }

        // Set up the default SSL socket factory using the configured
        // protocol and the platform's certificate validation.
        try
        {
            // Fetch protocol string to use for createing SSLContext
            String protocol = CNPGlobalAppContext.getProperty(
                    "tep.sslcontext.protocol", "SSL" );

            if ( function.isTracing( classOf.Detail ) )
            {
                function.print( "SSLContext protocol string: " + protocol );
            }

            // Create SSL Context from an appropriate protocol
            SSLContext ctx = SSLContext.getInstance( protocol );
            // initialize the Context
            ctx.init( null, null, null );

            // set the default socketFactory
            HttpsURLConnection.setDefaultSSLSocketFactory( ctx
                    .getSocketFactory() );

            // and the hostname verifier
            HttpsURLConnection
                    .setDefaultHostnameVerifier( new TepHostnameVerifier() );
        }
        catch ( Exception e )
        {
            // Any failure here leaves the existing HttpsURLConnection defaults in place. It is
            // only logged, and startup carries on.
            function.print( "EXCEPTION initializing trust manager" );
        }

        // read the publish delay, workspace switch failsafe and applet
        // overlap parameters from the environment
        setParametersFromEnvironment();

        // For browser clients, we need to do logic that uses a special thread
        // that will periodically poll to check for any web-server cookies that
        // should be forcing a logout. As a separate thread, this does not hold
        // up initialization of the JVM or applet initialization and start.
        if ( browserClient )
        {
            CookiePollThread cookiePollThread = cnpClientMgr.new CookiePollThread();
            // As a daemon thread, the poller never keeps the JVM alive on its own once other
            // threads finish.
            cookiePollThread.setDaemon( true );
            cookiePollThread.start();

            urlHost = CNPGlobalAppContext.getProperty( "cnp.http.url.host" );
            if ( function.isTracing( classOf.Detail ) )
            {
                function.print( "urlHost: " + urlHost );
            }

            // For example, user.home "/home/u" with separator "/" gives "/home/u/.cw".
            jvmHostBaseDir = new File( System.getProperty( "user.home" )
                    + System.getProperty( "file.separator" ) + ".cw" );
            if ( function.isTracing( classOf.Detail ) )
            {
                function.print( "jvmHostBaseDir: " + jvmHostBaseDir );
            }

            // Needs urlHost and jvmHostBaseDir set first, so it must stay after both assignments.
            checkJVMHostFile();
        }

        return (CNPClientMgr) (function.exitFunction( cnpClientMgr ));
    }

    // =========START: Startup configuration========================

    /**
     * Compares Java version being used against list fo certified versions.
     * If Java version does not match any versions on the list, a warning
     * message is shown. User is presented option to exit the application.
     * Runs on the client machine.
     */
    private static void doJVMCheck()
    {
        Function function = unit.entry( entryOf.Public, "doJVMCheck())" );

        boolean javaVersionFound = false;
        // The check is an exact string match of java.version against the property keys, for
        // example "1.8.0_291". The values in the file are never read.
        String javaVersion = System.getProperty( "java.version" );
        String javaVendor = System.getProperty( "java.vendor" );
        PropertiesLoader pLoad = new PropertiesLoader();
        Properties jvmVersions = pLoad.getProperties(
                "candle/fw/properties", "certifiedJavaVersions.properties" );
        // If the file cannot be loaded, no dialog is shown. The problem is only traced, and
        // startup continues.
        if ( jvmVersions != null )
        {
            Enumeration e = jvmVersions.propertyNames();

            while ( e.hasMoreElements() )
            {
                String key = (String) e.nextElement();
                if ( key.equals( javaVersion ) )
                {
                    javaVersionFound = true;
                    break;
                }
            }
            if ( javaVersionFound == false )
            {
                function.print( "WARNING: The version of Java being used has not "
                        + "been certified by Example Corp for use with the TEP. " );
                function.print( "Java version detected: " + javaVersion );
                function.print( "Java vendor detected:  " + javaVendor );
                showJVMWarningDialog( javaVersion, javaVendor );
            }
        }
        else
        {
            if ( function.isTracing( classOf.Error ) )
            {
                function.print( "EXCEPTION: Unable to read certifiedJavaVersions.properties" );
            }
        }
        function.exit();
    }

    private static void showJVMWarningDialog( String javaVersion,
            String javaVendor )
    {
        Function function = unit.entry( entryOf.Public, "showJVMWarningDialog(String, String)" );

        // The warning is suppressed only when the saved property set exists and holds "-19009" as
        // false. A missing set or missing entry means the dialog is shown.
        boolean show_warning = true;

        Workplace workplace = Workplace.getWorkplace();
        PropertySet propSet = (PropertySet) workplace
                .getProperty( "-19099" );

        //check if warning is allowed
        if ( (propSet != null)
                && (propSet.containsProperty( "-19009" )) )
        {
            if ( !((Boolean) propSet.getProperty( "-19009" ))
                    .booleanValue() )
            {
                show_warning = false;
            }
        }

        if ( show_warning )
        {
            Bundle bundle = KfwBundle.getBundle();
            ResourceBundle messageBundle = ResourceBundle
                    .getBundle( "candle.fw.resources.KfwMessageBundle" );

            //create a font for the text message
            Font fontMessage = new Font( "Dialog", 0, 12 );

            //create a panel with check box and message
            JPanel panel = new JPanel(new BorderLayout( 0, 5 ));

            // Construct the check box
            JCheckBox doNotShowAgainCheckBox = new JCheckBox(bundle
                    .getString( "DIALOG_JVM_DO_NOT_SHOW" ));

            //set font
            doNotShowAgainCheckBox.setFont( fontMessage );

            //Get formatted message, set it to the panel
            String message = messageBundle.getString( "JVM_VERSION_WARNING" );
            String [] messageArgs =
                { javaVersion, javaVendor };
            message = FixMessageFormat.format( message, messageArgs );
            JTextArea text = new JTextArea( message );
            text.setBackground( Colors.dialogBackground() );
            text.setFont( fontMessage );
            panel.add( text, "Center" );
            panel.add( doNotShowAgainCheckBox, "South" );

            FrameAdapter frameAdapter = CNPClientMgr.getFrameAdapter( null );

            Frame frame = null;
            if ( frameAdapter != null )
            {
                Container cont = (Container) frameAdapter.getComponent();
                frame = WindowAdapter.getFrame( cont );
            }

            // OK continues and Cancel exits. Closing the dialog returns CLOSED_OPTION, which is
            // not CANCEL_OPTION, so it also continues.
            int option = JOptionPane
                    .showOptionDialog(
                            WindowAdapter.getFrame( frame),
                            panel,
                            bundle.getString( "DIALOG_JVM_CHECK_TITLE" ),
                            JOptionPane.OK_CANCEL_OPTION,
                            JOptionPane.WARNING_MESSAGE, null, null, null );
            // The choice is saved before the Cancel branch runs, so "do not show again" persists
            // even when the user exits.
            if ( doNotShowAgainCheckBox.isSelected() )
            {
                if ( propSet == null )
                {
                    // First opt-out on this workplace. A new set is created so the flag has
                    // somewhere to live.
                    propSet = new PropertySet();
                }
                propSet.putProperty( "-19009", false );
                workplace.putProperty( "-19099", propSet );
                workplace.saveWorkplace( 1, null );
                if ( function.isTracing( classOf.Error ) )
                {
                    function.print( "User has requested not to show JVM warning message again." );
                }
            }
            if ( option == JOptionPane.CANCEL_OPTION )
            {
                function.print( "TEP client is terminating because user wants to exit." );
                terminate( null, false, true );
            }
            else
            {
                function.print( "User has requested that detected version be used." );
            }
        }
        else
        {
            function.print( "User has requested not to show JVM warning and proceed"
                    + " with detected java version ." );
        }
        function.exit();
    }

    /**
     * Ensures that an appropriate java plugin has been configured on the
     * client machine to execute the TEP applet. Verifies that certain
     * java plugin parameters are currently configured. If they are not,
     * it displays a warning message dialog to the user with the option
     * to exit the browser so the plugin can be reconfigured.
     *
     * Runs on the client machine.
     */
    private static void doPluginCheck()
    {
        // The heap limit is taken from the plugin's JVM arguments when possible, and from the
        // running JVM otherwise. The warning appears only when the limit is 127 MB or less.
        Function function = unit.entry( entryOf.Public, "doPluginCheck())" );

        boolean heapSizeCeilingBreached = false;

        // The vm memory args may be held in either "sun.plugin2.jvm.args"
        // or "javaplugin.vm.options", depending on the java plugin in use
        String vmArgs = System.getProperty( "sun.plugin2.jvm.args" );

        if ( vmArgs == null )
        {
            vmArgs = System.getProperty( "javaplugin.vm.options" );
        }

        // If neither property is set, or the value is blank, no check is made and startup
        // continues without a dialog.
        if ( vmArgs != null && vmArgs.trim().length() > 0 )
        {
            if ( vmArgs.indexOf( "-Xmx" ) > -1 )
            {
                // The last occurrence is parsed, and the index points just past "-Xmx". For
                // example, "-Xms64m -Xmx256m" yields "256", which passes.
                int index = vmArgs.lastIndexOf( "-Xmx" ) + 4;

                try
                {
                    // Only a value ending in "m" parses. For "-Xmx1g", indexOf("m") finds no later
                    // "m", so substring throws and the fallback below is used.
                    long maxSize = Integer.parseInt( vmArgs.substring( index,
                            vmArgs.indexOf( "m", index ) ) );
                    if ( maxSize > MINIMUM_HEAP_CEILING_MB )
                    {
                        heapSizeCeilingBreached = true;
                    }
                }
                catch ( NumberFormatException | StringIndexOutOfBoundsException nfe )
                {
                    // Something is wrong with the -Xmx parameter, just
                    // check the max heap size of the JVM to determine if
                    // heap ceiling was breached.
                    long maxSize = Runtime.getRuntime().maxMemory()
                            / (1024 * 1024);
                    if ( maxSize > MINIMUM_HEAP_CEILING_MB )
                    {
                        heapSizeCeilingBreached = true;
                    }
                }
            }
            else
            {
                // No -Xmx parameter given. Check the max heap size of
                // the JVM to see if ceiling has been breached.
                long maxSize = Runtime.getRuntime().maxMemory() / (1024 * 1024);
                if ( maxSize > MINIMUM_HEAP_CEILING_MB )
                {
                    heapSizeCeilingBreached = true;
                }
            }

            // Show warning only if the maximum heap is not above the minimum
            if ( !heapSizeCeilingBreached )
            {
                 showPluginWarningDialog();
            }
        }
        else
        {
            function.print( "Warning: Unable to determine java plugin settings. "
                    + "The properties 'sun.plugin2.jvm.args' and 'javaplugin.vm.options' "
                    + "are null." );
            function.print( "TEP start-up execution will continue." );
        }
        function.exit();
    }

    private static void showPluginWarningDialog()
    {
        Function function = unit.entry( entryOf.Public, "showPluginWarningDialog()" );

        boolean show_warning = true;

        // The opt-out is kept in a browser cookie rather than in the workplace. This check runs
        // before the workplace settings are needed.
        String showWarningCookie = CNPClientMgr.getBrowserCookie(
                workplace.getAppContext(), "-19010" );

        // Check if warning is allowed. Value is stored in a cookie
        if ( ((showWarningCookie != null) && (showWarningCookie
                .equals( Boolean.FALSE.toString() ))) )
        {
            show_warning = false;
        }

        if ( show_warning )
        {
            Bundle bundle = KfwBundle.getBundle();
            ResourceBundle messageBundle = ResourceBundle
                    .getBundle( "candle.fw.resources.KfwMessageBundle" );

            // create a font for the text message
            Font fontMessage = new Font( "Dialog", 0, 12 );

            // create a panel with check box and message
            JPanel panel = new JPanel(new BorderLayout( 0, 5 ));

            // Construct the check box
            JCheckBox doNotShowAgainCheckBox = new JCheckBox(bundle
                    .getString( "DIALOG_JVM_DO_NOT_SHOW" ));

            // set font
            doNotShowAgainCheckBox.setFont( fontMessage );

            // Get formatted message, set it to the panel
            String message = messageBundle.getString( "PLUGIN_WARNING" );
            JTextArea text = new JTextArea( message );
            text.setBackground( Colors.dialogBackground() );
            text.setFont( fontMessage );
            text.setEditable( false );
            panel.add( text, "Center" );
            panel.add( doNotShowAgainCheckBox, "South" );

            // The buttons are custom, so the returned index follows this array. Index 0 is Help
            // and matches YES_OPTION; index 1 is Continue.
            String [] pluginButtonText =
            {
                    bundle.getString( "DIALOG_PLUGIN_BUTTON_HELP" ),
                    bundle.getString( "DIALOG_PLUGIN_BUTTON_CONTINUE" ) };

            int option = JOptionPane.showOptionDialog(workplace
                    .getAppContext().getApplet(), panel, bundle
                    .getString( "DIALOG_PLUGIN_TITLE" ),
                    JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE,
                    null, pluginButtonText, pluginButtonText[0] );
            if ( doNotShowAgainCheckBox.isSelected() )
            {
                CNPClientMgr.setBrowserCookie( workplace.getAppContext(), "-19010",
                        Boolean.FALSE.toString() );
                if ( function.isTracing( classOf.Error ) )
                {
                    function.print( "User has requested not to show plugin warning message again." );
                }
            }
            // Help ends the client and goes to the plugin help page. Continue or closing the
            // dialog keeps the current settings.
            if ( option == JOptionPane.YES_OPTION )
            {
                function.print( "TEP client is terminating because user wants to display plugin help." );

                String baseURL = null;
                try
                {
                    baseURL = Utility.getLocalizedBaseURL( CNPGlobalAppContext
                            .getCodeBase().toString(), terminationPage,
                            BundleManager.getCurrentLocale() );
                    // The exit page is stored in restartNotAllowedURL before the workplace is torn
                    // down. If building it fails, the field keeps its previous value and teardown
                    // still happens.
                    restartNotAllowedURL = new URL( baseURL + terminationPage );
                }
                catch ( Exception e )
                {
                    if ( function.isTracing( classOf.Error ) )
                    {
                        function.print( "EXCEPTION: Unable to formulate URL to gracefully "
                                + "disallow subsequent client restarts: "
                                + e.toString() );
                        function.print( "EXCEPTION: URL creation attempted for: "
                                + baseURL );
                        function.print( e, true );
                    }
                }

                destroyCNPWorkplace( pluginHelpURL );
            }
            else
            {
                function.print( "User has requested to continue with current plugin settings." );
            }
        }
        else
        {
            function.print( "User has requested not to show plugin warning." );
        }
        function.exit();
    }

    /**
     * Initializes parameters from the environment. Each parameter
     * is stored in a property. If not specfied, parameters are initialized
     * to a default.
     */
    private static void setParametersFromEnvironment()
    {
        Function function = unit.entry( entryOf.Public, "setParametersFromEnvironment()" );
        // Set PublishURLDelay parameter
        String publishURLDelayStr = CNPGlobalAppContext
                .getProperty( "cnp.publishurl.delay" );
        if ( publishURLDelayStr != null )
        {
            try
            {
                // Integer parsing accepts an optional sign but no surrounding spaces. A value like
                // " 30" is therefore logged and ignored.
                int tmpDelay = new Integer( publishURLDelayStr ).intValue();
                // If delay is not positive, don't bother changing default
                if ( tmpDelay > 0 )
                {
                    publishURLDelay = tmpDelay;
                }
            }
            catch ( NumberFormatException nfe )
            {
                if ( function.isTracing( classOf.Error ) )
                {
                    function.print( "EXCEPTION: NumberFormatException attempting to"
                            + " convert URL Publishing delay value" );
                    function.print( "EXCEPTION: Value specified --> "
                            + publishURLDelayStr );
                }
            }
        }

        // now get the workspace switch failsafe parameter
        if ( workspaceSwitchFailsafe < 0 )
        {
            // Read only while the field is still negative. A value of 0 is accepted.
            String workspaceSwitchFailsafeStr = CNPGlobalAppContext
                    .getProperty( "cnp.workspaceswitch.failsafe" );
            if ( workspaceSwitchFailsafeStr == null )
            {
                if ( function.isTracing( classOf.Detail ) )
                {
                    function.print( "cnp.workspaceswitch.failsafe not found. "
                            + "Using default" );
                }
                // Used only when the property is absent.
                workspaceSwitchFailsafe = workspaceSwitchFailsafeDefault;
            }
            else
            {
                try
                {
                    int tmpDelay = new Integer( workspaceSwitchFailsafeStr )
                            .intValue();
                    // If delay is a negative, don't bother changing default
                    if ( tmpDelay >= 0 )
                    {
                        workspaceSwitchFailsafe = tmpDelay;
                    }
                }
                catch ( NumberFormatException nfe )
                {
                    if ( function.isTracing( classOf.Error ) )
                    {
                        function.print( "EXCEPTION: NumberFormatException attempting to"
                                + " convert WorkspaceSwitchFailsafe value" );
                        function.print( "EXCEPTION: Value specified --> "
                                + workspaceSwitchFailsafeStr );
                    }
                }
            }
        }

        if ( function.isTracing( classOf.Detail ) )
        {
            function.print( "WorkspaceSwitchFailsafe: "
                    + workspaceSwitchFailsafe );
        }

        // Set appletOverlapTime parameter
        if ( CNPAppletOverlapTime < 0 )
        {
            // Same rules as the failsafe: read only while unset, 0 accepted, default only when the
            // property is absent.
            String appletOverlapTimeStr = CNPGlobalAppContext
                    .getProperty( "cnp.appletoverlap.delay" );
            if ( appletOverlapTimeStr == null )
            {
                if ( function.isTracing( classOf.Detail ) )
                {
                    function.print( "cnp.appletoverlap.delay not found. "
                            + "Using default" );
                }
                CNPAppletOverlapTime = CNPAppletOverlapTimeDefault;
            }
            else
            {
                try
                {
                    int tmpDelay = new Integer( appletOverlapTimeStr )
                            .intValue();
                    // If delay is a negative, don't bother changing default
                    if ( tmpDelay >= 0 )
                    {
                        CNPAppletOverlapTime = tmpDelay;
                    }
                }
                catch ( NumberFormatException nfe )
                {
                    if ( function.isTracing( classOf.Error ) )
                    {
                        function.print( "EXCEPTION: NumberFormatException attempting to"
                                + " convert CNPAppletOverlapTime value" );
                        function.print( "EXCEPTION: Value specified --> "
                                + appletOverlapTimeStr );
                    }
                }
            }
        }

        if ( function.isTracing( classOf.Detail ) )
        {
            function.print( "CNPAppletOverlapTime: " + CNPAppletOverlapTime );
        }

        function.exit();
    }
    // =========END: Startup configuration========================

    private CNPClientMgr()
    {
        // Private, so instances come only from make(), which keeps a single instance per JVM.
        unit.entry( entryOf.Public, "CNPClientMgr()" ).exit();
    }
}
