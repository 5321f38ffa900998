/*
 * Singleton that runs the client's life: make builds the instance, the application-context
 * manager, the frame manager, the look-and-feel and the default HTTPS settings, and for browser
 * clients starts a cookie poll thread and a per-host marker file. initApplet binds each applet to
 * a CNPAppContext through bindCNPWindow; the first binding runs initCNPWorkplace, which shows the
 * splash, creates the Workplace and starts logon, and the LogonDialog then calls modelSelected to
 * load the workplace and open the first workspace. Static fields hold the shared state. terminate,
 * destroyCNPWorkplace and cleanup tear it down and reset firstApplet, so a later applet calls make
 * again.
 */
package candle.fw.pres;

import candle.fw.FW_Utility;
import candle.fw.corba.CTDataBus.DataBus;
import candle.fw.corba.CTEvent.EventBus;
import candle.fw.help.ICEBrowserLoader;
import candle.fw.model.Attribute;
import candle.fw.model.Authorizer;
import candle.fw.model.EventModelMgr;
import candle.fw.model.ModelEvent;
import candle.fw.model.ModelSelectListener;
import candle.fw.model.ObjectCloneHelper;
import candle.fw.model.PBased;
import candle.fw.model.PBasedContainer;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PropertyContextPool;
import candle.fw.model.PropertyElement;
import candle.fw.model.PropertySet;
import candle.fw.model.QueryModelMgr;
import candle.fw.model.RequestFactory;
import candle.fw.model.SystemStateMgr;
import candle.fw.model.UserManager;
import candle.fw.pres.adapters.BrowserAdapter;
import candle.fw.pres.adapters.FrameAdapter;
import candle.fw.pres.adapters.TopologyAdapter;
import candle.fw.pres.adapters.WorkspaceFrame;
import candle.fw.pres.adapters.topo.TopologyManager;
import candle.fw.pres.dialogs.AgentManagementHelper;
import candle.fw.pres.dialogs.LogonDialog;
import candle.fw.pres.dialogs.ServerStatusDialog;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.fw.resources.KfwImageBundle;
import candle.fw.util.AffinityHelper;
import candle.fw.util.AppContextBindable;
import candle.fw.util.CNPAppContext;
import candle.fw.util.CNPAppContextMgr;
import candle.fw.util.CNPGlobalAppContext;
import candle.fw.util.FailedOperationException;
import candle.fw.util.SecurityKey;
import candle.kjr.JR_Utility;
import candle.kjr.help.HelpManager;
import candle.kjr.resource.Bundle;
import candle.kjr.resource.BundleManager;
import candle.kjr.trace.Client;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Colors;
import candle.kjr.util.FixMessageFormat;
import candle.kjr.util.PropertiesLoader;
import candle.kjr.util.SingletonManager;
import candle.kjr.util.Utility;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.SList;
import com.objectspace.jgl.Sequence;
import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.TimerTask;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.X509TrustManager;
import javax.swing.JApplet;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import netscape.javascript.JSObject;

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
         * Captured when this nested class is first initialized, which happens while make evaluates
         * new TepHostnameVerifier() and before setDefaultHostnameVerifier runs. It therefore holds
         * the verifier that was the default before make replaced it. On a second make after
         * cleanup the class is already initialized, so the field keeps that first verifier and
         * verify never calls itself.
         */
        private static final HostnameVerifier platformVerifier =
            HttpsURLConnection.getDefaultHostnameVerifier();

        /**
         * Delegates every host name check to the verifier captured above and returns its answer
         * unchanged.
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
    /**
     * Each Unit names a trace scope. The anonymous Runnables and threads below open their entries
     * on unit3 to unit11, so a trace shows which deferred task ran rather than the method that
     * queued it.
     */
    static
    {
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
     * doPluginCheck compares the -Xmx value, or the JVM's maximum heap in MB, against this limit
     * with a strict greater-than: -Xmx128m counts as above it and shows no warning, while -Xmx127m
     * or -Xmx96m leads to the plugin warning dialog.
     */
    static int    MINIMUM_HEAP_CEILING_MB = 127;

    // Unique singleton
    private static CNPClientMgr            cnpClientMgr                  = null;

    // Others
    private static FrameMgr                frameMgr                      = null;

    /**
     * Made in make with the applet and startup arguments; cleanup calls its cleanup and sets it
     * back to null.
     */
    private static CNPAppContextMgr        appContextMgr                 = null;

    /**
     * Created in initCNPWorkplace before the plugin check and logon, and set to null by cleanup.
     * Many methods here dereference it directly, so they rely on initCNPWorkplace having run
     * first.
     */
    private static Workplace               workplace                     = null;

    /**
     * Class loader of the first applet passed to make; registered with SingletonManager when it is
     * not null.
     */
    private static ClassLoader             classloader                   = null;

    /**
     * Created in logonOnEventDispatchThread, ended and cleared in modelSelected and again in
     * cleanup. reportLogonStatus falls back to the trace while it is null, and
     * checkServerClientCompatibility uses it as the parent of its desktop error dialog.
     */
    private static LogonDialog             logonDialog                   = null;

    /**
     * Set true at the start of logon and cleared first thing in modelSelected. bindCNPWindow uses
     * it to choose the logon-in-progress page for new windows, and isLoginPast requires it to be
     * false.
     */
    private static boolean                 logonInProgress               = false;

    /**
     * True until the first applet is bound. initApplet calls make and records the thread group
     * only while it is true, bindCNPWindow uses it to run initCNPWorkplace once, and cleanup sets
     * it back to true.
     */
    private static boolean                 firstApplet                   = true;

    //This static variable indicates whether the Initial Workplace Load has already been completed
    private static boolean                 workplaceLoaded               = false;

    //This static variable indicates that we should exit immediately after
    //making the CNPAppContext instance during the bindCNPWindow() call
    private static boolean                 terminateAfterBind            = false;

    // Whether the client runs inside a browser
    private static boolean                 browserClient                 = false;

    /**
     * Written only by setServerReconnectInProgress, and only in the browser client; runPublishURL
     * clears it before each publish.
     */
    private static boolean                 serverReconnectInProgress     = false;

    /**
     * Set by runPublishURL after a same-tab publish; initApplet also sets it to
     * restartNotAllowedURL. showLastPublishedURL navigates to it, so its value is the page a
     * failed or refused restart lands on.
     */
    static URL                             lastPublishedURL              = null;

   // Number of seconds to delay the publishURL JavaScript call.
    private static int                     publishURLDelay               = 0;

    /**
     * Seconds the failsafe thread waits before resetting a hung workspace switch. -1 means not yet
     * read; setParametersFromEnvironment reads the property only while the value is negative, and
     * cleanup does not reset it.
     */
    private static int                     workspaceSwitchFailsafe       = -1;

    /**
     * 300 seconds, used when cnp.workspaceswitch.failsafe is absent.
     */
    private static final int workspaceSwitchFailsafeDefault = 300;

    /**
     * Most recent thread from startWorkspaceSwitchFailsafeThread; setWorkspaceSwitchInProgress
     * interrupts it and sets it to null when a switch ends.
     */
    private static Thread                  wsSwitchFailsafeThread        = null;

    /**
     * Serializes setWorkspaceSwitchInProgress calls, including the reset the failsafe thread makes
     * on its own.
     */
    private static Object                  wsSwitchLock                  = new Object();

    /**
     * Public and read outside this class; -1 means not yet read, following the same read-once rule
     * as the failsafe value.
     */
    public static int                      CNPAppletOverlapTime          = -1;

    /**
     * 30, used when cnp.appletoverlap.delay is absent.
     */
    private static final int CNPAppletOverlapTimeDefault = 30;

    // instantiate a base-level ThreadGroup for all children to belong to
    private static ThreadGroup             thrgrp                        = null;

    /**
     * Name and hash code of the last recorded applet thread group; initApplet compares the next
     * applet's group hash against this and then overwrites all three fields.
     */
    private static String                  thrgrpName                    = null;

    private static int                     thrgrpHashCode                = 0;

    /**
     * Seconds passed to showSplash from initCNPWorkplace when the splash is shown.
     */
    private static final int               SPLASH_DURATION               = 5;

    /**
     * Splash and its JWindow from showSplash; SplashListener.dismissSplash and cleanup set both to
     * null.
     */
    private static Splash                  splash                        = null;

    private static Container               splashFrame                   = null;

    /**
     * Seconds between CookiePollThread checks; 10 gives a sleep of 10000 ms per loop.
     */
    static int                             logoutCookiePollInterval      = 10;

    private static URL                     workspaceNotFoundURL          = null;

    private static String []               workspaceNotFoundArgs         = null;

    // template names for HTML pages
    private static final String            terminationPage               = "exit.html";

    private static final String            forceTerminationPage          = "forceExit.html";

    /**
     * Page names are file names, not URLs; showDocument and destroyCNPWorkplace resolve them
     * against the localized code base.
     */
    private static final String            startupInProgressPage         = "startupInProgress.html";

    private static final String            logonInProgressPage           = "logonInProgress.html";

    private static final String            newBrowserWindowPage          = "newBrowserWindow.html";

    private static final String            workspaceNotFoundPage         = "workspaceNotFound.html";

    private static final String            workplaceLoadFailedPage       = "workplaceLoadFailed.html";

    private static final String            serverNotAvailablePage        = "serverNotAvailable.html";

    private static final String            versionsMismatchURL           = "incompatibleVersions.html";

    /**
     * Printed above and below the desktop start banner in make; initCNPWorkplace prints the same
     * line for browser clients.
     */
    private static final String            BUILD_LEVEL_DECORATION        = "**********************************************************************";

    /**
     * Handed to destroyCNPWorkplace as the exit page when the user picks the help button in the
     * plugin warning.
     */
    private static final String            pluginHelpURL                 = "http://docs.example/infocenter/tivihelp/v15r1/topic/com.example.itm.doc/clientbrowser_javamemory_itm.htm";

    // if this URL is not null, CandleNetPortal will not run in restart mode.
    static URL                             restartNotAllowedURL          = null;

    protected static final String          credentialsFailedPage         = "credentialsFailed.html";

    protected static final String          credentialsChangedPage        = "credentialsChanged.html";

    private static final String            PACKAGE_VERSION               = "PKGVERSION";

    /**
     * Value of the cnp.http.url.host property, read in make for browser clients; it forms the name
     * prefix of the JVM host marker files.
     */
    private static String                  urlHost                       = null;

    /**
     * The .cw directory under user.home, where checkJVMHostFile creates and cleanupJVMHostFile
     * deletes the marker files.
     */
    private static File                    jvmHostBaseDir                = null;

    /**
     * Builds the singleton once and returns it; later calls return the existing object and ignore
     * their arguments until cleanup sets it back to null. The order matters: the app-context
     * manager is made before FrameMgr, which derives its frame or applet through CNPAppContext,
     * and FrameMgr exists before initializeUI. An InstantiationException from FrameMgr is rethrown
     * to initApplet.
     */
    public static CNPClientMgr make( Applet applet, boolean browserClient,
            String [] startupArgs ) throws InstantiationException
    {
        Function function = unit.entry( entryOf.Public, "make()" );

        // A second call, even with a different browserClient flag or other startup arguments,
        // returns the first instance unchanged.
        if ( cnpClientMgr != null )
        {
            if ( function.isTracing( classOf.Detail ) )
            {
                function.print( "CNPClientMgr already initialized" );
            }
            return (CNPClientMgr) (function.exitFunction( cnpClientMgr ));
        }
        // Stored before anything else is built; most methods below branch on this flag, and
        // cleanup does not reset it.
        CNPClientMgr.browserClient = browserClient;

        // Stays set until modelSelected clears it after logon; while it is set, confirmTerminate
        // skips its dialog and bindCNPWindow sends new browser windows to the startup page.
        SystemStateMgr.setStartupInProgress( true );

        // Registered with SingletonManager so it can be found and shut down with the other
        // singletons; cleanup removes it again.
        cnpClientMgr = new CNPClientMgr();
        SingletonManager.add( cnpClientMgr );

        String decoratorString = null;

        // Creates the context manager from the applet, mode and startup arguments; bindCNPWindow
        // later binds each applet through it.
        appContextMgr = CNPAppContextMgr.make( applet, browserClient,
                startupArgs );

        // log the fact that we've entered lots of nuggets in the
        // context manager
        if ( !browserClient )
        {
            // Desktop banner only; browser clients print their banner in initCNPWorkplace once the
            // browser parameters are known.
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
            // A failure here is traced and rethrown, so initApplet logs it and returns without
            // binding the applet.
            frameMgr = new FrameMgr();
        }
        catch ( InstantiationException ie )
        {
            if ( function.isTracing( classOf.Error ) )
            {
                function.print( "EXCEPTION: " + "FrameMgr instantiation error. "
                        + "Exiting" );
            }
            throw ie;
        }

        // now that the frame manager has been initialized, we can initialize
        // the UI manager
        cnpClientMgr.initializeUI();

        // get the classloader for the applet
        classloader = applet.getClass().getClassLoader();

        // getClassLoader returns null for classes of the bootstrap loader, so registration is
        // skipped in that case.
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

            // The protocol comes from tep.sslcontext.protocol, defaulting to "SSL". The context is
            // initialized with null key managers, trust managers and random source, so the
            // platform defaults are used, and then installed as the default HTTPS socket factory
            // along with TepHostnameVerifier.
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
            // Any failure, such as an unsupported protocol name, leaves the previous HTTPS
            // defaults in place; this line prints whatever the trace level.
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
            // Daemon thread, so it does not keep the JVM alive; it waits for logon to finish
            // before checking the cookie.
            CookiePollThread cookiePollThread = cnpClientMgr.new CookiePollThread();
            cookiePollThread.setDaemon( true );
            cookiePollThread.start();

            // Read from the global context rather than System properties, unlike
            // validateEnvironment, which reads the System property of the same name.
            urlHost = CNPGlobalAppContext.getProperty( "cnp.http.url.host" );
            if ( function.isTracing( classOf.Detail ) )
            {
                function.print( "urlHost: " + urlHost );
            }

            // For example, with user.home set to /home/u this becomes /home/u/.cw.
            jvmHostBaseDir = new File( System.getProperty( "user.home" )
                    + System.getProperty( "file.separator" ) + ".cw" );
            if ( function.isTracing( classOf.Detail ) )
            {
                function.print( "jvmHostBaseDir: " + jvmHostBaseDir );
            }

            // Creates the per-host marker file unless one already exists.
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
        // Looks up the exact java.version string among the keys of
        // certificatedJavaVersions.properties; property values and the vendor play no part. When
        // the file cannot be read, only an error trace is written and no dialog appears.
        Function function = unit.entry( entryOf.Public, "doJVMCheck())" );

        boolean javaVersionFound = false;
        String javaVersion = System.getProperty( "java.version" );
        String javaVendor = System.getProperty( "java.vendor" );
        PropertiesLoader pLoad = new PropertiesLoader();
        Properties jvmVersions = pLoad.getProperties(
                "candle/fw/properties", "certifiedJavaVersions.properties" );
        if ( jvmVersions != null )
        {
            Enumeration e = jvmVersions.propertyNames();

            while ( e.hasMoreElements() )
            {
                String key = (String) e.nextElement();
                // Exact, case-sensitive match: a key of 1.8.0_291 matches only that version
                // string, not 1.8.0_292.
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
        // The suppress flag lives under key -19009 inside the PropertySet stored at -19099 on the
        // workplace, so it is saved with the user's workplace. Workplace.getWorkplace must already
        // return a workplace here.
        Function function = unit.entry( entryOf.Public, "showJVMWarningDialog(String, String)" );

        boolean show_warning = true;

        Workplace workplace = Workplace.getWorkplace();
        PropertySet propSet = (PropertySet) workplace
                .getProperty( "-19099" );

        //check if warning is allowed
        if ( (propSet != null)
                && (propSet.containsProperty( "-19009" )) )
        {
            // Only an explicit Boolean.FALSE suppresses the dialog; a missing set or missing key
            // shows it.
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
            Font fontMessage = new Font( "Dialog", Font.PLAIN, 12 );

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

            // Uses the frame of the best available context as the dialog owner when one exists;
            // otherwise the owner frame stays null.
            FrameAdapter frameAdapter = CNPClientMgr.getFrameAdapter( null );

            Frame frame = null;
            if ( frameAdapter != null )
            {
                Container cont = (Container) frameAdapter.getComponent();
                frame = WindowAdapter.getFrame( cont );
            }

            // OK_CANCEL dialog; closing the window returns CLOSED_OPTION, which the code treats
            // the same as OK.
            int option = JOptionPane
                    .showOptionDialog(
                            WindowAdapter.getFrame( frame),
                            panel,
                            bundle.getString( "DIALOG_JVM_CHECK_TITLE" ),
                            JOptionPane.OK_CANCEL_OPTION,
                            JOptionPane.WARNING_MESSAGE, null, null, null );
            // The checkbox is honored whether the user pressed OK or Cancel, so the choice is
            // saved before a possible exit.
            if ( doNotShowAgainCheckBox.isSelected() )
            {
                if ( propSet == null )
                {
                    propSet = new PropertySet();
                }
                // Stores false, creating the property set if needed, then saves the workplace with
                // mode 1 and no UI callback.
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
                // No confirmation and a forced disconnect: browser clients land on forceExit.html,
                // desktop clients exit.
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
        // Reads the JVM arguments of the plugin and works out the maximum heap in MB. The warning
        // dialog appears only when that maximum is 127 MB or less; when neither property is set,
        // only a trace is written.
        Function function = unit.entry( entryOf.Public, "doPluginCheck())" );

        boolean heapSizeCeilingBreached = false;

        // The vm memory args may be held in either "sun.plugin2.jvm.args"
        // or "javaplugin.vm.options", depending on the java plugin in use
        String vmArgs = System.getProperty( "sun.plugin2.jvm.args" );

        // The newer plugin property is tried first, then the older one.
        if ( vmArgs == null )
        {
            vmArgs = System.getProperty( "javaplugin.vm.options" );
        }

        // A null or all-blank argument string skips the heap check entirely.
        if ( vmArgs != null && vmArgs.trim().length() > 0 )
        {
            if ( vmArgs.indexOf( "-Xmx" ) > -1 )
            {
                // lastIndexOf is used because the JVM honors the last -Xmx given. The number runs
                // up to the next "m": for "-Xms64m -Xmx256m" the parsed value is 256, which
                // exceeds 127, so no warning appears.
                int index = vmArgs.lastIndexOf( "-Xmx" ) + 4;

                try
                {
                    // Other units fall through to the catch: "-Xmx1g" with no later "m" makes
                    // indexOf return -1, substring throws StringIndexOutOfBoundsException, and the
                    // JVM's reported maximum heap is used instead.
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
                // maxMemory divided by 1048576 gives whole MB; a JVM reporting 256 MB clears the
                // limit.
                if ( maxSize > MINIMUM_HEAP_CEILING_MB )
                {
                    heapSizeCeilingBreached = true;
                }
            }

            // Show warning only if the maximum heap is not above the minimum
            if ( !heapSizeCeilingBreached )
            {
                 // Shown only when the heap is at or below the limit; larger heaps pass silently.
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
        // The plugin warning is suppressed through a browser cookie named -19010 rather than the
        // workplace, because the check runs before logon. It reads workplace.getAppContext, so
        // initCNPWorkplace must have created the workplace first.
        Function function = unit.entry( entryOf.Public, "showPluginWarningDialog()" );

        boolean show_warning = true;

        // The string "false", written by setBrowserCookie below, hides the dialog; a missing
        // cookie or any other value shows it.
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
            Font fontMessage = new Font( "Dialog", Font.PLAIN, 12 );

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

            // Custom buttons replace OK and Cancel; showOptionDialog returns the index of the
            // chosen button, so 0 is help and 1 is continue.
            String [] pluginButtonText =
            {
                    bundle.getString( "DIALOG_PLUGIN_BUTTON_HELP" ),
                    bundle.getString( "DIALOG_PLUGIN_BUTTON_CONTINUE" ) };

            // The applet is the dialog parent here, not a frame.
            int option = JOptionPane.showOptionDialog(workplace
                    .getAppContext().getApplet(), panel, bundle
                    .getString( "DIALOG_PLUGIN_TITLE" ),
                    JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE,
                    null, pluginButtonText, pluginButtonText[0] );
            // The cookie gets the far expiry setBrowserCookie always sends, so the choice lasts
            // across sessions in this browser.
            if ( doNotShowAgainCheckBox.isSelected() )
            {
                CNPClientMgr.setBrowserCookie( workplace.getAppContext(), "-19010",
                        Boolean.FALSE.toString() );
                if ( function.isTracing( classOf.Error ) )
                {
                    function.print( "User has requested not to show plugin warning message again." );
                }
            }
            // YES_OPTION equals 0, the help button; continue (1) and closing the dialog (-1) both
            // keep the current session.
            if ( option == JOptionPane.YES_OPTION )
            {
                function.print( "TEP client is terminating because user wants to display plugin help." );

                String baseURL = null;
                try
                {
                    // Setting restartNotAllowedURL makes isRestartAllowed false, so the next
                    // applet in this JVM goes straight to the exit page in initApplet and
                    // terminates.
                    baseURL = Utility.getLocalizedBaseURL( CNPGlobalAppContext
                            .getCodeBase().toString(), terminationPage,
                            BundleManager.getCurrentLocale() );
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

                // The help URL is passed as the exit page that destroyCNPWorkplace shows in every
                // browser window while tearing down the session.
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
        // Reads three tuning values from the global context. The publish delay is applied on every
        // call, while the failsafe and overlap values are read only while their fields are still
        // negative.
        Function function = unit.entry( entryOf.Public, "setParametersFromEnvironment()" );
        // Set PublishURLDelay parameter
        String publishURLDelayStr = CNPGlobalAppContext
                .getProperty( "cnp.publishurl.delay" );
        // Only a positive value replaces the delay: "5" gives 5 seconds, while "0", "-3" and "abc"
        // leave the current value, the last one with a trace.
        if ( publishURLDelayStr != null )
        {
            try
            {
                // new Integer(String) parses like Integer.parseInt, so surrounding spaces or
                // decimals throw NumberFormatException.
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
            // Absent gives the 300-second default. "0" is accepted and gives no wait. A negative
            // or unparsable value leaves the field at -1, so the property is read again on the
            // next call.
            String workspaceSwitchFailsafeStr = CNPGlobalAppContext
                    .getProperty( "cnp.workspaceswitch.failsafe" );
            if ( workspaceSwitchFailsafeStr == null )
            {
                if ( function.isTracing( classOf.Detail ) )
                {
                    function.print( "cnp.workspaceswitch.failsafe not found. "
                            + "Using default" );
                }
                workspaceSwitchFailsafe = workspaceSwitchFailsafeDefault;
            }
            else
            {
                try
                {
                    // Zero is accepted here, unlike the publish delay, which needs a positive
                    // value.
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
            // Same rules as the failsafe: absent gives 30, zero or more is taken as given,
            // negative or unparsable leaves -1.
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
        // Private, so instances come only from make; the constructor only writes a trace entry.
        unit.entry( entryOf.Public, "CNPClientMgr()" ).exit();
    }

    /**
     * Returns <code>true</code> if the CandleNetPortal client has been
     * initialized.
     */
    public static boolean isInitialized() { Function f = unit.entry(entryOf.Public, "isInitialized()");
        // True from make until cleanup clears the singleton.
        return f.exitFunction(cnpClientMgr != null);
    };

    /**
     * Returns <code>true</code> if the CandleNetPortal client has
     * terminated.
     */
	public static boolean isTerminated() { Function f = unit.entry(entryOf.Public, "isTerminated()");
        // Also true before the first make, since both states leave the singleton null.
        return f.exitFunction(cnpClientMgr == null);
    };

    /**
	 * Returns <code>true</code> if the CandleNetPortal client
     * is permitted to restart after terminating.
     */
    public static boolean isRestartAllowed() { Function f = unit.entry(entryOf.Public, "isRestartAllowed()");
        // Becomes false once showPluginWarningDialog sets restartNotAllowedURL; cleanup does not
        // reset it.
        return f.exitFunction(restartNotAllowedURL == null);
    };

    //Do ui organization
    private void initializeUI() { Function f = unit.entry(entryOf.Public, "initializeUI()");
        // Applies the theme class named by tep.active.theme, falling back to the built-in class.
        // The inner catch retries with that default when the named class fails; the outer catch
        // traces a failure of the default itself, leaving the look-and-feel unchanged.
        try {
			//Get the current LookAndFeel class name from the CNPGlobalAppContext Property list -
			//uses the "tep.active.theme" key
			String currentlookAndFeel = CNPGlobalAppContext.getProperty("tep.active.theme");

			//No LookandFeel info available in the properties - defaults to the TivoliLookAndFeel
			if (currentlookAndFeel == null)
				currentlookAndFeel = "com.ibm.tivoli.plaf.TivoliLookAndFeel";				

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
			// Prints the active look-and-feel whatever the trace level.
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
		// Binds the applet's window through CNPAppContextMgr. The first successful binding
		// initializes the workplace and runs logon. Later browser bindings open the workplace for
		// the new window and, if a new window was requested during logon or startup, show the
		// matching waiting page. It may return null, which initApplet passes on.
		Function f = unit.entry(entryOf.Public, "bindCNPWindow()");
        CNPAppContext appCtx = null;
        int appletId = applet.getAppletID();

        if (f.isTracing(classOf.Detail))
            f.print("Binding TEP Window to TEP Applet: " + appletId);

        // May return null; that case is only traced below and nothing else is initialized.
        appCtx = CNPAppContextMgr.bindCNPAppContext(applet, appletId);

        //Exit immediately for unit testing purposes
        if (terminateAfterBind) {
            // terminateAfterBind is set by initApplet when the thread group changed; the context
            // is returned without opening anything, and initApplet then terminates the client.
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
            // Cancelling the abandoned timer that destroyApplet started keeps a reused context
            // from being destroyed when its timeout expires.
            if (browserClient) {
				//Initialize the current CookieTarget URL (to be used/appended for the Cookie REWRITE/Open New Window operations)
                setCookieTargetURL(appCtx);
                //Turn off the abandoned timer once we have a valid appCtx	
                appCtx.cancelAbandonedTimer();
            }

            // initCNPWorkplace catches its own exceptions and returns true, so firstApplet is
            // cleared even when startup fails.
            if (firstApplet) {
                initCNPWorkplace(appCtx);
                firstApplet = false;
            }
            else {
				//Open Workplace if this is not the first applet
				if (browserClient) {
				    // Waits until the workplace has been opened for this window; the helper loads
				    // the workplace at most once.
				    openCNPWorkplaceOnEventDispatchThread(appCtx,null);
					if (appCtx.isNewWindowInProgress()) {
						appCtx.getApplet();
						/* We need to determine if the request for a new window 
							is coming from HTML or from an existing TEP window
					    */
						if (logonInProgress) {
							// During logon both flags are set, and the logon page wins; once logon
							// ends but startup is still flagged, the startup page is shown
							// instead. The page replaces the applet's parent frame.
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
		// Opens the workplace on the event dispatch thread and waits for it. Waiting matters:
		// modelSelected reads workplaceLoaded right after this returns. A null context is traced
		// and ignored.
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

        // invokeAndWait throws an Error when called on the event dispatch thread itself, so the
        // helper runs directly in that case.
        if (!SwingUtilities.isEventDispatchThread()) {

            Runnable workplaceOpener = new Runnable() {

                public void run()
                {
					// Exceptions are traced here so they do not surface to invokeAndWait as an
					// InvocationTargetException.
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
		// Loads the user's workplace the first time any applet gets here, then lets the applet set
		// up its own workplace view. The second step runs only after a successful load, so a
		// failed load leaves every applet without a view.
		Function f = unit.entry(entryOf.Public, "openCNPWorkplaceHelper()");
	    int appletId = appCtx.getAppletID();
        CMWApplet applet = (CMWApplet)appCtx.getApplet();

        // workplaceLoaded is shared by all applets; it returns to false only in cleanup or when
        // initializeForWorkspaceApplet fails.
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
                // Needs a logged-on user; a null current user throws here, is traced, and the flag
                // stays false.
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

        // Runs for every applet, including those bound after the first load.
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
        // Verbose resolution; the overload below lets the caller choose.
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
		// Creates the alert sound manager; a failure only disables sounds.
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
		// On failure null is handed to the shared utility, so it ends up with no resource base URL
		// rather than an old one.
		Function f = unit.entry(entryOf.Public, "setResourceBaseUrlToKjr()");

		URL resourceBaseURL = null;
		try {
			resourceBaseURL = getResourceBaseURL(true);
		}
		catch (Exception exp) {
			f.print("Warning: Could not resolve ResourceBaseURL.");
		}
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
            // The returned URL is not kept here; only a failure to resolve it is reported.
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
		// Shows the welcome help topic once per user, except for users with the admin-mode
		// permission. The shown flag is stored as -19005 in the -19099 property set of the
		// workplace: missing or true shows the page and then saves false, so the second logon
		// skips it.
		Function f = unit.entry(entryOf.Public, "handleWelcomePage()");
		
		//NOT IF ADMIN USER
		if (!(UserManager.getCurrentUser().isPermitted("KFW/WORKSPACE/*/ADMINMODE")))
		{
			//show Welcome Page if the show-welcome-page setting is TRUE or not set at all
			Workplace workplace = Workplace.getWorkplace();
			PropertySet umPropertySet = (PropertySet) (workplace.getProperty("-19099"));
			if ((umPropertySet == null) || (!(umPropertySet.containsProperty("-19005"))) || (((Boolean) (umPropertySet.getProperty("-19005"))).booleanValue()))
				{
					// The topic is loaded before the flag is saved, so a failed save shows the
					// page again next time.
					HelpManager.loadTopic("kfw.menu.welcome", null);
					
					//set to FALSE for next time
					if (umPropertySet == null)
					{
						umPropertySet = new PropertySet();
					}
						umPropertySet.putProperty("-19005", Boolean.FALSE);
						workplace.putProperty("-19099", umPropertySet);
						workplace.saveWorkplace(1, /* without UI */ null); 
				}
		}
		f.exit();
	}
	
	public static boolean handleWorkspaceSwitchAutoTest()
	{
		// Starts a scripted series of workspace switches when a script name is configured and
		// returns whether it started. Interval values are taken as given, so a non-numeric one
		// throws NumberFormatException out of this method to its caller. On a start, the
		// workplace's display properties are overwritten with the script settings and saved.
		WorkspaceSwitchingManager scriptingMgr = null;
		boolean started = false;
		
		Function f = unit.entry(entryOf.Public, "handleWorkspaceSwitchAutoTest()");
		
		String scriptwslist = null;
		String interval = null;
		String duration = null;
		String intervalMin = null;
		String intervalMax = null;
		String randomStart = null;
		
		// Desktop clients read System properties; browser clients read the same names from the
		// global application context.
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
			scriptwslist = CNPGlobalAppContext.getProperty("cnp.auto.script.name");
			interval = CNPGlobalAppContext.getProperty("cnp.auto.script.interval");
			duration = CNPGlobalAppContext.getProperty("cnp.auto.script.duration");
			intervalMin = CNPGlobalAppContext.getProperty("cnp.auto.script.interval.min");
			intervalMax = CNPGlobalAppContext.getProperty("cnp.auto.script.interval.max");
			randomStart = CNPGlobalAppContext.getProperty("cnp.auto.script.random.start");
		}
		
		
		// A missing or blank script name returns false, and the caller opens the first workspace
		// normally.
		if (scriptwslist !=null && scriptwslist.trim().length()>0)
		{
			//DEFAULTS
			int defaultInterval = 60;
			int defaultDuration = -1;
			int minInterval = -1; 
			int maxInterval = -1;
			boolean randomStartWS = false;
			
			//INTERVAL
			if (interval != null && interval.length()>0)
			{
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
				// Only "true", in any case, enables a random start; any other value keeps it off.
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
			if (scriptingMgr !=null)
			{
				// Returns false when the manager could not be made or the script did not start;
				// either way no workplace property changes.
				started = scriptingMgr.startScript(scriptwslist, defaultInterval, defaultDuration, minInterval, maxInterval, randomStartWS);
			}
				
			if (started)
			{
				//well, we can override the user properties now
				Workplace workplace = Workplace.getWorkplace();
				workplace.putProperty("-19011",scriptwslist);
				// When both bounds are given the interval shows as a range, for example min 10 and
				// max 20 gives "<label> 10 - 20"; otherwise a single interval is shown only if one
				// was configured.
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
				
				// Saved with mode 1 and no UI callback, so the script values persist in the user's
				// workplace.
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
		// Prepares the workplace for a workspace applet and opens its first workspace. Resource
		// URLs, style sheet and message bundle come first, because the workplace and help depend
		// on them. The workspace comes from the auto-test script, or from URL or command-line
		// parameters, or is the home workspace. Failures are traced; none of them are rethrown.
		Function f = unit.entry(entryOf.Public, "initWorkspaceAppletWorkplace()");
        appCtx.getAppletID();
		CMWApplet applet = (CMWApplet) appCtx.getApplet();
		
		//Workplace loading part
		try {
			// Fetches the resource base URLs from the server; a failure is traced and startup
			// continues without them.
			setResourceBaseURLGlobalProperties();
		} catch (Exception ftmexp) {
			if (f.isTracing(classOf.Error))
			f.print("EXCEPTION: setting ResourceBaseURLGlobalProperties." + ftmexp.toString());
		}

        try {
            
			// Must follow the step above, since it reads the resource base properties it set.
			setResourceBaseUrlToKjr();
			// the client's style sheet, read below the resource base URL just set
			CSSMgr.addStyleSheet("kfw", new String[] { "classes/candle/fw/resources/styles/kfw.css" });
			AgentManagementHelper.loadKdyMessageBundle();
        }
        catch (Exception e) {
			f.print(e.toString());
        }
        
        try {
			// A failure clears workplaceLoaded so sound, help and workspace opening are skipped
			// for this start.
			workplace.initializeForWorkspaceApplet();
        } catch (Exception e) {
            if (f.isTracing(classOf.Error)) {
                f.print("EXCEPTION: Unable to initialize Workplace for Workspace Applets: " + e.toString());
                f.print(e, true);
            }
            workplaceLoaded = false;
        }
		
		if (workplaceLoaded) {
			initializeSoundSupport();
			initializeHelpSupport();

			// A running auto-test script decides the workspaces, so no initial workspace is opened
			// here.
			if (!handleWorkspaceSwitchAutoTest())
			{
				try {
					final Navigator navigatorx = getNavigator(appCtx);
					if (browserClient)
					{
						// Three cases follow: a non-empty context is parsed for workspace
						// parameters; null goes to selectWorkspaceByURL, which rejects a null
						// location and shows the workspace-not-found page; an empty string opens
						// the home workspace.
						String urlContext = appCtx.updateURLContext();
						//if there is a urlContext then check if we have all the params for opening a workspace directly
						
						if (urlContext!=null && urlContext.length()>0) 
						{
							// Each value is looked up by its numeric key first and by its readable
							// name second, so -5001 wins over navigator_id when both are present.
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
							// A direct open needs navigator, workspace type, object and workspace
							// ids; with fewer, the workspace is located from whatever filters are
							// present.
							if ((naviId != null) && (wksptype != null) && (objName != null) && (ws !=null))
							{
								// An EVENT workspace without an event parameter (-2400) only links
								// to the event list, so it is located rather than opened.
								if ( (wksptype.equals("EVENT")) && (eventParm == null))
								{
									//we had no event, meaning just a link to the event list
									PropertySet filters = createFilters(appCtx);
                                    // byUrl is true for browser clients and false in the desktop
                                    // branch below.
                                    WorkspaceLinkHelper.LocateWorkspace(filters, /* byUrl */true, appCtx);
								}
								else
								{
									//openWorkspace
									try
									{
			    	                
										// If the requested workspace cannot be opened, the browser
										// shows the not-found page in a new window.
										workplace.openHomeWorkspace(navigatorx, naviId, wksptype, objName, eventParm, ws);
									} catch (Exception e) {
										try {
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
						// Desktop clients take the same parameters from the startup arguments;
						// with no arguments the home workspace opens.
						String args1[] = args;
						if (args1 == null)
						{
							workplace.openHomeWorkspace(navigatorx);
						}
						else
						{						
							// Loads the arguments into the context's properties so the lookups
							// below see them.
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
										
										// Unlike the browser branch, the desktop branch ignores a
										// failed open and shows no page.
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
        // Schedules the workspace open with invokeLater when called off the event dispatch thread,
        // so it returns before the workspace opens; this differs from the workplace opener, which
        // waits.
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

        //
    private static void openCNPWorkspaceHelper
                         (CNPAppContext appCtx)
    {
        // Opens the home workspace when the searchable URL is empty, and otherwise selects the
        // workspace the URL names. Either way it first marks a workspace switch as in progress; a
        // refusal caused by an unavailable server shows the server-not-available page and an alert
        // instead.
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
        // "UNKNOWN" is the marker for no recorded URL; stopCNPWindowHelper writes it too, and it
        // triggers the page query below.
        if( lastRenderedURL == null )
        {
            lastRenderedURL = "UNKNOWN";
        }
                //
        if( f.isTracing(classOf.Detail) )
        {
                String name = null;
                if( lastRenderedURL != null )
                {
                   // Only the query part from "?" onward is traced; for a URL of the form
                   // page?id=7 the trace shows "?id=7".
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
            // Asks the page through the JavaScript getCurrentURL call and records the answer as
            // the last rendered URL.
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
                String currentURL =
                (String) appWindow.call("getCurrentURL", new String [] {});
                if( f.isTracing(classOf.Detail) )
                f.print("Current URL: " + currentURL);
                appCtx.setLastRenderedURL(currentURL);
            }
        }
                //
        boolean workSpaceSwitchAllowed = true;
        // Only an empty string reaches the home-workspace branch, and its second test is then
        // always true. Null and non-empty URLs go to selectWorkspaceByURL.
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
    // setWorkspaceSwitchInProgress returns false when the server is unavailable, and nothing is
    // opened.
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
                // A null searchable URL reaches here too, and selectWorkspaceByURL then shows the
                // not-found page.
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
        // Sends browser windows whose workspace switch is in progress to the server-not-available
        // page, in a new window. A null context means every context with a switch in progress;
        // desktop clients get no page.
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
        // Like the workspace opener, it schedules the window open with invokeLater and returns at
        // once when called off the event dispatch thread.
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
    // Builds the new window's workspace and navigator, then mirrors the opener's workspace if
    // there is one, or opens the workspace named by the searchable URL.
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
        // With an opener name the new window copies the opener's state; without one it is built
        // from the workplace navigator.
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
        // The value from the line above is replaced by the parent context's workspace.
        // getWorkspace returns null for a null parent, so a window without an opener takes the
        // else branch.
        work=getWorkspace(appCtx.getParentAppContext());
        Navigator nav = getNavigator( appCtx );
        //
        if( work != null )
        {
            // Selects the parent's current model and request definition, so the new window starts
            // on the same workspace.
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
          // Same rule as the workspace helper: an empty URL opens the home workspace, while null
          // or any other value is resolved by selectWorkspaceByURL.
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
        // Closes one TEP window and returns whether it was allowed to close. Only the last open
        // frame asks for confirmation, and only when the context requests it. A browser client
        // either destroys just this context or, for the last context, the whole workplace; a
        // desktop client stops and destroys the applet and exits the JVM when its context was the
        // last.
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
        // Counts frames, not contexts; with two frames open no confirmation is asked.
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
                // Local name equal to the static page name; the workplace teardown below receives
                // this file name.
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
                    // The last remaining context ends the session; any other context is destroyed
                    // alone, and the workplace stays up.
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
                // destroyCNPAppContext reports whether this was the last context. The workplace is
                // destroyed before the applet, and the JVM exits only after both.
                applet.stop();
                boolean exitDesktopClient =
                CNPAppContextMgr.destroyCNPAppContext( appCtx );
                if( exitDesktopClient )
                {
                    destroyCNPWorkplace(null);
                }
                applet.destroy();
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
        // Asks the user to confirm ending the session and returns true to go ahead. During startup
        // no dialog is shown and the answer is always true.
        Function f
        = unit.entry(entryOf.Public, "confirmTerminate()");
        boolean okToExit = true;
        // yield is static, so this just gives other threads a turn before the modal dialog.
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
            if( fa != null )
            {
                frame = WindowAdapter.getFrame((Container)fa.getComponent());
            }

            // A theme can override the message through this UIManager key; otherwise the bundled
            // text is used.
            String exitDialogMessage = UIManager.getString("TEP.exitDialogMessage");
            if( exitDialogMessage == null )
            {
                exitDialogMessage =
                kfwMsgs.getString("EXIT_DIALOG_MESSAGE");
            }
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

            // Only YES confirms; NO and closing the dialog both cancel.
            switch (retval)
            {
            case JOptionPane.YES_OPTION:
                if( f.isTracing(classOf.Detail) )
                    f.print("User confirmed TEP termination");
                break;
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
    // Called as each applet initializes. The first call makes the singleton and records the applet
    // thread group; later calls refuse a restart once restart is disallowed, and flag termination
    // when the thread group changed. Then the window is bound and marked busy.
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
                // usingThreads is passed as make's browserClient flag, so the same value selects
                // browser mode and enables the thread-group check below.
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
                // Baseline for later applets, which compare their group's hash code against it.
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
                // After the plugin help exit, a restarting applet is sent to the exit page and the
                // client is terminated without confirmation.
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
                // ThreadGroup does not override hashCode, so different group objects normally
                // differ here and trigger termination after binding.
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
                // The current group becomes the new baseline, so each applet is compared with the
                // one before it, not with the first.
                thrgrpName = thisGroupName;
                thrgrpHashCode = thisGroupHash;
            }
        }
        //
        CNPAppContext appCtx = null;
        try
        {
            // bindCNPWindow runs the first-applet setup itself; firstApplet is cleared here as
            // well so a terminate-after-bind return also counts as bound.
            appCtx = bindCNPWindow( applet );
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
            // On a binding failure the browser returns to the last published URL, if one was
            // recorded.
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
        // Logs the object-type packages the server defines, resets the attribute cache, and
        // registers a client and server version for each application. Attribute setup and the
        // topology flag run in finally, so they happen even when the package query fails.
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
        String[] packageNamePatterns = new String[prsets.propertyCount()];
        int p_count = 0;
        for( ; ee.hasMoreElements(); p_count++ )
        {
        PropertyElement pe = (PropertyElement)ee.nextElement();
        // Each package name gets a trailing dot; a package named abc becomes the pattern "abc.".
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
        // Strips one leading "@" for the log line: "@1234" prints as 1234.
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
        Attribute.init();
        Attribute.clearAttributeCache();
        // Count adapters registered so far
        reg_count = TopologyManager.getSingleton().getRegisteredCount();
        AdapterType tat = AdapterTypeTable.getAdapterType
        (TopologyAdapter.MY_ADAPTER_TYPE);
        // With no topology adapters registered, the topology adapter type gets -3011 set to false.
        if (reg_count == 0 && tat != null)
        {
        tat.putProperty("-3011", Boolean.FALSE);
        }
        }
    //
        // Register base application external versions
    //
        Hashtable affinityDataDict = AffinityHelper.createAffinityDataDict();
    // May be null when the server query failed; the loop then registers client versions only.
    Hashtable appSupportDict = getInstalledAppSupport();
        //
    for (java.util.Enumeration appIDs = affinityDataDict.keys(); appIDs.hasMoreElements();)
        {
        // Each affinity entry holds the application id at index 0 and its display name at index 1.
        SList affinityList = (SList)affinityDataDict.get((String)appIDs.nextElement());
        String appID = (String)affinityList.at(0);
        String appName = (String)affinityList.at(1);

        String serverVersionString = "";
        if( appSupportDict != null )
        {
            Sequence appSupportList = (Sequence)appSupportDict.get(appID);
            if( appSupportList != null )
            {
                // Index 2 is the VERSION column of ApplicationSupportEntryMap; the table is keyed
                // by the lower-cased product code.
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
                    // Reads the public static PKGVERSION field of the bundle's class by
                    // reflection; a value that isValidAppVersion rejects is discarded with a
                    // warning.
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
                        // Drops the leading "@" of a valid client version, so "@1234" is stored as
                        // "1234"; the server version is stored as received.
                        if( internalVRMFVersion.length() > 0 )
                        {
                                internalVRMFVersion = clientVersionString.substring(1);
                        }
                        CNPAppContextMgr.putAppVersion(appID, internalVRMFVersion, serverVersionString);
                        
                        // Logged as "<Unknown>" when only the server version is known.
                        String clientVersion = (internalVRMFVersion.length() == 0) ? "<Unknown>" : internalVRMFVersion;
                        f.print( "INFO: Version information for application: <" + appName + ">; client version: " + clientVersion +
                        		 ", server version: " + serverVersionString);
                }
        }
            //
            f.exitFunction(reg_count);
    }

  /**
   * Starts a CNP Window from a CNPAppContext.
   * 
   * @param context
   *          a CNPAppContext object
   */
  public static void startApplet(CNPAppContext context) {
    // Runs when a browser applet starts; desktop clients do nothing. It shows the gray reset panel
    // and marks the window busy, then, once a user is logged on, opens the requested new window or
    // the workspace, after rebinding the context if a rebind is pending.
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
          // A restarted applet's context still points at the old objects, so it is refreshed and
          // the new window is handed to the applet.
          context.refresh();
          applet.setWindow(context.getWindow());
        }

        // The reset panel stays until switchContentPaneHelper installs the real content pane.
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
        // Before logon there is nothing to open; modelSelected opens the workplace later.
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
          // Cleared right after scheduling, before the window has actually opened, since the
          // opener uses invokeLater.
          context.setNewWindowInProgress(false);
        }
        else {
          if (context.isRebindInProgress()) {
            if (f.isTracing(classOf.Detail))
              f.print("TEP Applet " + context.getAppletID() + " rebinding");

            // Replaces the objects the context refers to before the workspace is opened again.
            context.updateObjects();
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

      // Only under the legacy lifecycle is the context marked not usable and the app context
      // switched to the KJR one.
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
    // In the browser client, starts a timer that destroys the context if no applet rebinds it,
    // then shuts down browser support, and finally detaches the context. A null context is traced
    // and ignored.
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
      // 300 seconds unless cnp.window.timeout is set; "0" disables the timer, and a non-numeric
      // value throws NumberFormatException out of this method.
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
        // Fires after the timeout and calls abandonedAppContext; bindCNPWindow cancels it when the
        // window is rebound first.
        TimerTask timer = new TimerTask() {
          public void run() {
            Function f = CNPClientMgr.unit7.entry(entryOf.Public, "run()");
            CNPClientMgr.abandonedAppContext(appCtx);
            f.exit();
          }
        };

        appCtx.startAbandonedTimer(timeout, timer);
      }

      // Runs on every browser destroy; shutDownBrowserSupport itself decides whether to skip under
      // the legacy lifecycle.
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
    // Browser-only: installs the frame adapter's content pane into the applet on the event
    // dispatch thread, queuing the work when called from another thread.
    Function f = unit.entry(entryOf.Public, "switchContentPane()");

    if (CNPGlobalAppContext.isBrowserClient()) {
      if (!SwingUtilities.isEventDispatchThread()) {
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
    // Moves the FrameAdapter's content pane, menu bar and glass pane into the applet when its
    // current pane differs. The first switch resizes the applet to its preferred size; later ones
    // revalidate and repaint the root pane.
    Function f = unit.entry(entryOf.Public, "switchContentPaneHelper()");

    // get the FrameAdapter from the CNPAppContext
    FrameAdapter frameAdapter = getFrameAdapter(context);

    if (frameAdapter == null) {
      if (f.isTracing(classOf.Error))
        f.print("FrameAdapter not found in CNPAppContext. Skipping ContentPane switch");
    } else {
      JApplet applet = (JApplet) context.getApplet();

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
          // Cleared before the pane moves; resetContentPane sets it again when the pane is taken
          // back.
          frameAdapter.setValidateRoot(false);
        }

        // set the content pane
        applet.setContentPane(contentPane);

        // set up the facility of busy cursors across CNP windows
        applet.setGlassPane(getFrameAdapter(context).getGlassPane());

        // on the first pane switch, resize the applet to its preferred size
        if (context.incrementPaneSwitchCount() == 1) {
          // incrementPaneSwitchCount is compared with 1, so only the first switch on this context
          // resizes.
          applet.resize(applet.getPreferredSize());
        } else {
          Container rootPane = applet.getRootPane();
          rootPane.setVisible(true);
          rootPane.invalidate();
          rootPane.validate();
          rootPane.repaint();
        }

        // Marks the applet busy in the foreground after the switch.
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
    // Destroys a context whose timer expired. The timer is cancelled first so it cannot fire
    // again. When that was the last context and the client still exists, the workplace is torn
    // down with exit.html.
    Function f = unit.entry(entryOf.Public, "abandonedAppContext()");

    if (f.isTracing(classOf.Error))
      f.print("TEP Window for " + context.getWindowName() + " abandoned");

    // cancel the current timer
    context.cancelAbandonedTimer();

    if (CNPAppContextMgr.destroyCNPAppContext(context)) {
      // cnpClientMgr is null after a completed teardown, so a late timer does not destroy it
      // twice.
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
    // First-applet startup: browser parameters and banner, splash, busy cursor, Workplace
    // creation, plugin check, then logon unless a shutdown began. Exceptions are traced with their
    // stack, the busy cursor is always reset, and the result is always true.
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
    // The splash shows for SPLASH_DURATION seconds unless the theme sets TEP:Splash.show to false,
    // which passes -1 and skips the paint delay.
    if(bPresent==null)
    {
    	// default is to show
    	bPresent = Boolean.TRUE;
    }
    showSplash(bPresent.booleanValue()?SPLASH_DURATION:-1);
    try
    {
      // One second for the splash to paint when shown, none otherwise.
      Thread.sleep(bPresent.booleanValue()?1000:0); // give the splash time to paint
    }
    catch(Exception ex)
    {
    }
    
    // set the busy cursor
    UIFeedbackMgr.setForegroundBusy(splash, true);

    // start the product initialization
    try {
      // Created before the checks because showPluginWarningDialog reads its app context; the
      // workplace is also the Authorizer passed to logon.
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

    // Always true; failures are only traced.
    return f.exitFunction(true);
  }

  /**
   * Destroys the CNP workplace. Each browser window is sent to the exit page and the client manager is cleaned up.
   */
  public static boolean destroyCNPWorkplace(String url) {
    // Ends the session. It sets shutdown in progress and clears the current user so timer threads
    // stop, then for browser clients deletes the login cookies of each window, marks each window
    // terminated and sends it to the given page. The manager is cleaned up in both modes; always
    // returns true.
    Function f = unit.entry(entryOf.Public, "destroyCNPWorkplace()");

    // set global shutdown in progress
    SystemStateMgr.setShutdownInProgress(true);

    // set global currentUser null to stop all further timer threads
    UserManager.setCurrentUser(null);

    if (browserClient) {
      try {
        // A failure in any window stops the loop for the remaining windows, but cleanup below
        // still runs.
        Enumeration enum1 = CNPAppContextMgr.getAppContexts();

        // for each CNPAppContext, navigate to exit page
        while (enum1.hasMoreElements()) {
          CNPAppContext context = (CNPAppContext) enum1.nextElement();
          Applet targetApplet = context.getApplet();

          // Contexts without an applet are skipped; cookies are deleted only where a JavaScript
          // window exists.
          if (targetApplet != null) {
            // delete the browser cookies
            if (context.getWindow() != null) {
              // delete the LTPA token cookies
              if (getBrowserCookie(context, "LtpaToken") != null)
                deleteBrowserCookie(context, "LtpaToken");

              // Both LTPA cookie names are deleted with the configured cookie domain.
              if (getBrowserCookie(context, "LtpaToken2") != null)
                deleteBrowserCookie(context, "LtpaToken2");

              // now check for Basic Authentication and password caching
              String auth = getBrowserCookie(context, "Authorization");

              // if Basic Authorization credentials found, then delete them
              if (auth != null)
                if (auth.startsWith("Basic"))
                  deleteBrowserCookie(context, "BasicAuthentication");

              // This cookie is deleted without a domain, unlike the others.
              String xmsCookie = getBrowserCookie(context, "UniqueXmsValue");

              if (xmsCookie != null) {
                deleteBrowserCookie(context, "UniqueXmsValue", false);
              }

              // clear the window name
              String dead_name = "CNP_UNNAMED";

              // Renames the browser window so later lookups by name no longer find it.
              CNPAppContextMgr.setCNPWindowName(targetApplet, dead_name);
            }

            ((CMWApplet) targetApplet).setWindowTerminated();
            context.setWindowTerminated();

            // go to the exit page
            if ((url != null) && (url.length() != 0)) {
              // An empty or null page leaves the windows where they are; only a trace notes it.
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
        if (f.isTracing(classOf.Error))
          f.print("EXCEPTION: Failed to successfully show TEP Applet Terminate Page: " + t.toString());
      }

      if (cnpClientMgr != null)
        cnpClientMgr.cleanup();
    }

    // not a browser client, just clean up
    else {
      // Desktop path: no windows to redirect, only cleanup.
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
    // Checks that the cnp.http.url.host System property is set; if not, shows an error dialog on a
    // new frame on the mouse pointer's screen and returns false.
    Function f = unit.entry(entryOf.Public, "validateEnvironment()");

    boolean looksGood = true;

    // the TEPS host must be set as a system property
    String url = System.getProperty("cnp.http.url.host");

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
    // Browser clients get the plugin heap check; desktop clients and a shutdown in progress skip
    // it.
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
    // Desktop only: opens a cascaded window showing the same model and request as the given
    // workspace. A new CMWApplet provides the context; the new navigator is linked to the old one,
    // and both new objects share the pool from ObjectCloneHelper.cloneShallow of the old
    // workspace's pool.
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

      // Renders before the pool is assigned and the workspace selected.
      newWorkspace.render(0);
      // clone the pool from parent and assign to new Workspace and Navigator
      PropertyContextPool newPool = (PropertyContextPool) ObjectCloneHelper.cloneShallow(workspace.getPropertyPool());

      newWorkspace.setPropertyPool(newPool);
      newNavigator.setPropertyPool(newPool);

      // select the same model as the current workspace
      newNavigator.selectWorkspace("", workspace.getNavigator().getSelectedModel(), workspace.getRequestDef(), false, false);
      // Brings the new navigator's history in line with its parent.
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
    // Desktop only. With setCurrent it first looks for an open frame showing the same model and
    // bookmark id and brings it to the front; otherwise a cascaded new window is built. The given
    // pool is then assigned and either a workspace is selected or the navigator is switched.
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
                // Both ids default to "", so a frame and a request with no -1020 id also count as
                // a match.
                Object newBookmarkId = requestDef.getProperty("-1020", "");
                if (existingBookmarkId.equals(newBookmarkId)) {
                  wf = workFrame;
                  newNavigator = someNavigator;
                  newWorkspace = someWorkspace;
                  // The first match wins; later frames are not checked.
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
        // A null navigator id selects the workspace; otherwise the navigator switch takes over and
        // the model and request are not used.
        newNavigator.selectWorkspace("", model, requestDef, false, false);
      } else {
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
    // Browser only: builds a window's workspace and navigator from the opener named by
    // cnpOpenerName. A missing opener name, opener context or opener workspace is traced and
    // nothing opens. The pool is shared through ObjectCloneHelper.cloneShallow, and history is
    // synced with the parent.
    Function f = unit.entry(entryOf.Public, "openCNPWindow(CNPAppContext,String)");

    // open the window if browser client
    if (browserClient) {
      context.getAppletID();
      String cnpWindowName = context.getWindowName();

      if (cnpOpenerName == null) {
        if (f.isTracing(classOf.Error))
          f.print("Opener window for TEP Window " + cnpWindowName + " not found. New window not opened");
      } else {
        // get the opener's CNPAppContext from the window name
        CNPAppContext parentContext = CNPAppContextMgr.findAppContext(cnpOpenerName);

        // The opener is found by its window name among the registered contexts.
        if (parentContext == null) {
          if (f.isTracing(classOf.Error))
            f.print("Opener CNPAppContext for TEP Window " + cnpWindowName + " not found. New window not opened");
        } else {
          // set the parent Context in the context
          context.setParentAppContext(parentContext);

          // get the parentContext's current workspace
          Workspace parentWorkspace = getWorkspace(parentContext);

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


        
    /**
     * Opens a TEP window for the input application context in the browser client. The new
     * workspace gets a Navigator built from the workplace Navigator.
     *
     *  @param  appCtx    the application context of the window to open
    */
    public static void openCNPWindow(final CNPAppContext appCtx)
    {
    	// Browser only: builds a workspace and a navigator linked to the workplace navigator. When
    	// the context has a link target (-10114), the pool is taken from the navigator of the
    	// context whose searchable URL matches this one's parent URL.
    	final String methodName2 = "openCNPWindow(CNPAppContext)" ;
    	Function f=unit.entry( entryOf.Public, methodName2 );
    	
    	Workspace ws;
        if(browserClient){
            int appletID;
            Navigator newNav;
            Navigator workplace_nav;
            ws = null;
            appletID = appCtx.getAppletID();
            appCtx.getWindowName();
            // Without a workplace or its navigator, nothing opens and the error is traced.
            if(workplace==null){
                if ( f.isTracing( classOf.Error )) f.print( "Workplace is null. TEP Window not opened for TEP Applet " + appletID );
    		}else{	
            workplace_nav = workplace.getNavigator();
            if(workplace_nav==null){
                if ( f.isTracing( classOf.Error )) f.print( "Workplace Navigator not found. TEP Window not opened for TEP Applet " + appletID );
            }else{
		        newNav = new Navigator(workplace_nav,appCtx);
		        ws = new Workspace(appCtx);
                ws.openWorkspaceFrame();
                ws.setNavigator(newNav);
                newNav.setCurrentWorkspace(ws);
                // Page refreshes then keep the same bookmark id.
                newNav.setReuseBookmarkId(true);
              //set the proper PropPool for navigation link
                String linkTarget = appCtx.getProperty("-10114");
                if (linkTarget != null)
            {
                PropertyContextPool popupPropPool;
                String searchableURL = appCtx.getParentSearchableURL();
                if( searchableURL != null ) {
                CNPAppContext parentAppCtx = CNPAppContextMgr.findAppContextSearchableURL(searchableURL);
                if ( parentAppCtx != null ) {
                    Navigator parentNav = getNavigator(parentAppCtx);
                // Keeps the default pool when the parent has none for this target.
                if (((popupPropPool = parentNav.getPropertyPoolForLinkTarget(linkTarget)) != null))
                {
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
        // Stops a browser window's activity; off the event dispatch thread it queues the work with
        // invokeLater. A null context is ignored.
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

    public static void stopCNPWindowHelper( final CNPAppContext appCtx ) {

        final String mn = "stopCNPWindowHelper()";
        // Ends any workspace switch, which also interrupts the failsafe thread, cancels
        // outstanding requests of the current workspace's context group, clears its skip-restore
        // condition and marks the URL unknown.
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
                // A workspace without a context group has no requests to cancel.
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
    		
        /**
         * Polls until logon is complete and the LtpaTokenInvalid cookie reads "true", then
         * terminates the client on the event dispatch thread. It stops quietly when the client has
         * already terminated.
         */
        public void run() {
			final String mn2 = "run()";
        	Function mt = unit11.entry( entryOf.Public, mn2 );
            try {
                // Breaking out of this labeled block skips the terminate call.
                poll: {
                do {
                    // Stop polling without terminating if the client has already been terminated
                    if( isTerminated()) {
                        break poll;
                    }

                    // The first check of the LTPA cookie will be done after a defined period of time.
                    // Each subsequent check will also be done after the same period of elapsed time.

                    // Delay to allow the login process to complete 
                    try {
                        // Sleeps the poll interval; 10 gives 10000 ms. The loop keeps going while
                        // logon is not past, so the cookie is not read before that, and afterwards
                        // until the cookie reads "true".
                        sleep( logoutCookiePollInterval * 1000 );
                    }
                    catch( Exception e ) {
                    }
                }
                while( !isLoginPast() || getLTPAInvalidCookie(CNPAppContextMgr.getSafeAppContext()) == false );

                // Terminate once the login is past and the LTPA cookie is invalid.

                SwingUtilities.invokeLater( new Runnable() {
                    public void run() {
                        // No confirmation and no forced disconnect, so browser windows go to
                        // exit.html.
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

    	// Shuts down browser support, then the trace client, then the JVM; System.exit does not
    	// return, so nothing after it runs.
    	final String mn2 = "exitDesktopClient()";
	
    	Function f = unit.entry( entryOf.Public, mn2 );

  	    if ( exitCode == 0 ) {
            if ( f.isTracing( classOf.Error )) f.print( "Exiting Tivoli Enterprise Portal Desktop Client with normal exit code " + exitCode );
        }
		else {
            if ( f.isTracing( classOf.Error )) f.print( "Exiting Tivoli Enterprise Portal Desktop Client with error exit code  " + exitCode );
		}
		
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
		// Returns the first Navigator in the context's bound objects, or null for a null context
		// or none bound.
		Function mt = unit.entry( entryOf.Public, methodName2 );
      	
      	Navigator n = null;

  		if ( appCtx == null ) {
            if ( mt.isTracing( classOf.Error ) ) mt.print( "Input CNPAppContext is null" );
        }
		else {
			// Take the first bound Navigator
    		Enumeration boundObjEnum = appCtx.getBoundObjects();
            if (boundObjEnum != null ) {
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
		// Returns the first FrameAdapter bound to the given context. A null argument uses the best
		// available context, and null is returned when there is none.
		Function mt = unit.entry( entryOf.Public, methodName2 );
      	
      	FrameAdapter fa = null;
      	CNPAppContext m_appCtx;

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
		// Finds the Navigator of the window with this name through its context; null or empty
		// names give null.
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
 	        // Trace only; this needs Workplace.getWorkplace to return a workplace whenever a
 	        // navigator was found.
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
		// Returns the first Workspace bound to the context; a null context gives null with only a
		// Detail trace.
		Function mt = unit.entry( entryOf.Public, methodName2 );

      	Workspace w = null;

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
		// First walks the adapter and its parents for a bound context; if none has one, looks the
		// context up by the original adapter's window name. A null adapter gives null.
		Function mt = unit.entry( entryOf.Public, methodName2 );

		CNPAppContext appCtx = null;

        if ( adapter != null ) {

 	        // Traverse the Adapter hierarchy to find an associated CNPAppContext
            Adapter nextAdapter = adapter;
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
		// Tries, in order, the dialog adapter holding the container, the frame adapter, then the
		// context manager's own search by container.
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

    public void destroy() {
    	// Only writes trace entries; the real teardown happens in cleanup.
    	final String mn2 = "destroy()";
    	Function f = unit.entry( entryOf.Public, mn2 );
    	f.exit();
    }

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
        // Asks for confirmation and does not force a disconnect.
        terminate( appCtx, true, false );
    }

    public static void terminate(final CNPAppContext appCtx, boolean confirm, boolean forceDisconnect) {
        terminate( appCtx, confirm, forceDisconnect, null );
    }

    public static void terminate(final CNPAppContext appCtx, final boolean confirm, final boolean forceDisconnect, String clientName ) {

    	final String mn2 = "terminate(CNPAppContext,boolean, boolean, String)";
    	// Ends the session, with optional confirmation. Browser clients mark the LTPA cookie
    	// invalid when confirmed, destroy all embedded browsers and tear down the workplace with
    	// an exit page; desktop clients tear down and exit the JVM.
    	Function f = unit.entry( entryOf.Public, mn2 );

		// Holding this lock makes concurrent terminate calls, such as the cookie poll and a user
		// exit, run one after another.
		synchronized( CMWApplet.getOperationInProgressLock()) {

        boolean performTerminate = true;
        CMWApplet safeApplet = null;

        // Without a context, the applet from getSafeApplet parents the dialog.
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
                   // Sets LtpaTokenInvalid, which makes logon skip the LTPA cookies while it is
                   // present.
                   setLTPAInvalidCookie(appCtx, true);
                }
                BrowserAdapter.destroyAllBrowserInstances();
                // The page choice: a given clientName is passed as the exit page, else
                // forceExit.html for a forced disconnect, else exit.html.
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
                // The trace entry is closed before shutdownTrace, and the method returns, so the
                // closing exit below is not reached.
                f.exit();
                CMWApplet.shutdownTrace();

                if (CNPGlobalAppContext.systemOutEnabled()) {
                    System.out.println( "*** TEP Client terminated" );
                }
                return;
            }
            else{
                // System.exit in exitDesktopClient does not return.
                destroyCNPWorkplace(null);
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
		// Releases the static state in dependency order: logon dialog, workplace, frame manager,
		// context manager, then the shared singletons. It resets the startup flags so the next
		// applet runs make again. browserClient, restartNotAllowedURL, lastPublishedURL and the
		// two tuning values keep their values.
		final String methodName2 = "cleanup()";
		Function mt = unit.entry( entryOf.Public, methodName2 );
		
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
		
		splash = null;;
		splashFrame = null;;
		// With firstApplet true again, the next initApplet calls make and records a new thread
		// group.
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
		
		// Removing the singleton last makes isTerminated true, which ends CookiePollThread on its
		// next pass.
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
    	
        // expectedLoc is only checked to be non-empty; the workspace ids come from the context's
        // properties. A failure, including an empty location, is traced and the not-found page
        // opens in a new window. Without a navigator nothing happens.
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
            if(menuNavigator != null)
            {
                String nid = null;
                String st = null;
                String oid = null;
                String lid = null;
                String wid = null;
                String proc=null;
                  // Numeric keys are read first and readable names only fill gaps, as in
                  // initWorkspaceAppletWorkplace.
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
                // Passed on only when an existing workspace is shown and the navigator selects the
                // target.
                proc=appCtx.getProperty("-10114"); 
                
                // A direct select needs all four ids, and an EVENT type also needs an event id;
                // for example, type EVENT without -2400 is located by filters instead.
                if( nid != null && st != null && oid != null && lid != null && ( wid != null || st == null || !st.equals("EVENT") ) )
                {
                    // Throws if the navigator has no current workspace
                	Workspace tempWS = menuNavigator.getCurrentWorkspace() ;

                	if ( tempWS.getParentContainer() == null )
                    {
                        // A workspace not yet placed in a container opens through the workplace as
                        // the home workspace with the given ids.
                        workplace.openHomeWorkspace(getNavigator(appCtx), nid, st, oid, wid, lid);
                    }
                    else
                    {
                        menuNavigator.selectWorkspace(nid, st, oid, wid, lid,proc);
                    }
                }
                else
                {
                	// Located by the available filters, with byUrl true.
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
            // Opened in a new window, which resets the content pane first.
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

   public static boolean checkServerClientCompatibility(CNPAppContext appContext)
   {
      // Copies server environment settings from the logged-on user into global properties, then
      // compares the server's compatibility version with the client's and returns true when they
      // differ. Browser clients then see the incompatible-versions page; desktop clients get a
      // dialog and exit.
      Function f = unit.entry(entryOf.Public, "checkServerClientCompatibility( CNPAppContext )");

      Integer tmpsegmax = null;
      Integer tmptotalmax = null;
      Boolean tmpJdbcConnFlag = null;
      Boolean tmpDisableSessionCounter = null;
      Boolean tmpDisableInactiveWorkspace = null;
      Boolean tmpSetCookies = null;
	  String ctpePort = null;
	  String tepServerProtocol = null;
      //Read environment variables from the current user
      PropertySet envPropSet = (PropertySet)UserManager.getCurrentUser().getProperty("-1081");
      if (envPropSet != null)
      {
         if (f.isTracing(classOf.Detail))
         {
            f.print("Environment variables from KFWENV found and set");
         }
         tmpsegmax = (Integer)envPropSet.getProperty("-10517");
         tmptotalmax = (Integer)envPropSet.getProperty("-10516");
         tmpJdbcConnFlag = (Boolean)envPropSet.getProperty("-17003c", Boolean.FALSE);
         tmpDisableSessionCounter = (Boolean)envPropSet.getProperty("-1085", Boolean.FALSE);
         tmpDisableInactiveWorkspace = (Boolean)envPropSet.getProperty("-1087", Boolean.FALSE);
         tmpSetCookies = (Boolean)envPropSet.getProperty("-1088", Boolean.FALSE);

		 // 	Get the Hub CTPE listen port from the environment.
 		 ctpePort = (String)envPropSet.getProperty( "-1083" );
		 // Defaults: port "9999" and protocol "http" when the server sends none.
		 if(ctpePort == null) {
		 	ctpePort = "9999";
		 }
		 CNPGlobalAppContext.putProperty("-1083", ctpePort);
		 tepServerProtocol = (String)envPropSet.getProperty( "-1083a" );
         if(tepServerProtocol == null || tepServerProtocol.length() == 0 )
         {
            tepServerProtocol = "http";
         }
         CNPGlobalAppContext.putProperty("-1083a" , tepServerProtocol);

         // These two values have no default, so a set lacking -10517 or -10516 throws
         // NullPointerException from toString.
         CNPGlobalAppContext.putProperty("ATTACH_SEGMENT_MAX", tmpsegmax.toString() );
         CNPGlobalAppContext.putProperty("ATTACH_TOTAL_MAX", tmptotalmax.toString() );
         CNPGlobalAppContext.putProperty("-17003c", tmpJdbcConnFlag.toString());
         CNPGlobalAppContext.putProperty("-1085", tmpDisableSessionCounter.toString());
         CNPGlobalAppContext.putProperty("-1087", tmpDisableInactiveWorkspace.toString());
         CNPGlobalAppContext.putProperty("-1088", tmpSetCookies.toString() );
      }

      String clientCompatibleVersion = "6300";
      if (f.isTracing(classOf.Detail))
      {
         f.print("TEP Client compatibility version is " + clientCompatibleVersion);
      }

      // Read the server compatible version from the logon response
      String svalues = (String)(UserManager.getCurrentUser().getProperty("-1024"));
      // Taken from the VERSION=value token of the user's -1024 property.
      String serverCompatibleVersion = extractCompatibilityVersion(svalues);

      boolean incompatibilityFound = false;
      // A server value of "6300" matches. A missing VERSION is compared with "610", which never
      // equals the client constant, so a server without a version always counts as incompatible.
      if(((serverCompatibleVersion != null) && !(clientCompatibleVersion.equals(serverCompatibleVersion)))||
    		((serverCompatibleVersion == null) && !(clientCompatibleVersion.equals("610"))))
      {
         incompatibilityFound = true;
         if (f.isTracing(classOf.Error))
         {
            f.print("ERROR: The Tivoli Enterprise Portal client and server versions are not compatible; your client session will terminate.");
            f.print("ERROR: Have your system administrator update the client or server to a suitable version.");
         }
      }

      if (incompatibilityFound)
      {
         // If we found that the versions are not compatible, handle browser and desktop clients differently.
         if (CNPGlobalAppContext.isBrowserClient())
         {
            try
            {

               // Replaces the current page rather than opening a new window.
               showDocument(appContext,"incompatibleVersions.html", false);
            }
            catch(Exception e)
            {
               if (f.isTracing(classOf.Error))
               {
                  f.print("EXCEPTION: Failed to successfully show incompatibleVersions Page: " + e.toString());
               }

            }
         }
         else
         {
            // For desktop client, pop up a message to notify the user, then shutdown the client.
            String messageTitle = KfwBundle.getBundle().getString("KFWc0098ac");

            ResourceBundle messageBundle = ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle");
            String messageBody = messageBundle.getString("VERSIONS_MISSMATCH_ERROR_TEXT");
			// Uses the logon dialog as the parent, so this path expects a logon in progress.
			JOptionPane.showMessageDialog((Component)logonDialog.getComponent(), messageBody, messageTitle, JOptionPane.ERROR_MESSAGE);
            exitDesktopClient(0);
         }
      }

      return f.exitFunction(incompatibilityFound);
   }


   private static String extractCompatibilityVersion( String deploymentInfo )
   {
      // Splits on spaces and returns the value of the last VERSION=... token, or null. Tokens
      // without "=" are only traced: "A=1 VERSION=6300 B" gives "6300".
      Function f = unit.entry(entryOf.Private, "extractCompatibilityVersion(String)");
      String serverCompatibleVersion = null;
      if (( deploymentInfo != null ) && ( deploymentInfo.trim().length() > 0 ))
      {
         // we need to parse out each component...
         StringTokenizer tokenizer = new StringTokenizer( deploymentInfo, " " );
         while( tokenizer.hasMoreTokens() )
         {
            String op = tokenizer.nextToken();
            int index = op.indexOf( "=" );
            if( index > -1 )
            {
               String key = op.substring( 0, index );
               // Everything after the first "=", so "VERSION=a=b" yields "a=b".
               String value = op.substring( index+1 );

               if(( key != null ) && key.equals( "VERSION" ))
               {
                  serverCompatibleVersion = value;
                  if (f.isTracing(classOf.Detail))
                  {
                     f.print("Server Compatible Version is "+ value);
                  }
               }
            }
            else
            {
               if (f.isTracing(classOf.Detail))
               {
                  f.print("Equals sign not found in Token: "+ op);
               }
            }
         }
      }
      if(( serverCompatibleVersion == null ) && f.isTracing(classOf.Detail))
      {
         f.print("Server Compatible Version was not found.");
      }

      return (String)f.exitFunction(serverCompatibleVersion);
   }

   private static Hashtable getInstalledAppSupport()
   {
      // Asks the server for its application support rows and indexes them by lower-cased product
      // code. Returns null when the result is empty, not a container, or the request fails.
      Function f = unit.entry(entryOf.Private, "getInstalledAppSupport()");

      Hashtable appSupportTable = null;
      try
      {
         PBasedRequest request = RequestFactory.makeRequest("REPORT", 0, "REPORT", "zkfw.GetApplicationSupportEntries");
         request.putConstraint("_COMPONENT", "TPS");
         // The pull size asks for as many rows as the request allows.
         request.setPullSize(2147483646);
         request.execute();
         Object result = request.getResult();
         if ((result != null) && (result instanceof PBasedContainer))
         {
            PBasedContainer container = (PBasedContainer)result;
            if (container.size() > 0)
            {
               appSupportTable = new Hashtable();
               Enumeration rows = container.elements();
               while (rows.hasMoreElements())
               {
                  // Each row is keyed by its first column, lower-cased
                  Sequence row = (Sequence)rows.nextElement();
                  // Rows whose codes differ only in case overwrite each other, and the later row
                  // is kept.
                  appSupportTable.put(((String)row.at(0)).toLowerCase(), row);
               }
            }
         }
         else if (f.isTracing(classOf.Error))
         {
            f.print("Error: Retrieval of Application Support information from TEPS has failed");
         }
      }
      catch (Exception e)
      {
         if (f.isTracing(classOf.Error))
         {
            f.print("EXCEPTION: Retrieving Application Support information from TEPS has failed");
            f.print("EXCEPTION: "+e.toString());
         }
      }

      f.exitFunction(appSupportTable);
      return appSupportTable;
   }

   /** Create a PropertySet of the filter properties held by the given CNPAppContext.
    */
   private static PropertySet createFilters( CNPAppContext appContext )
   {
      // Copies the workspace-locating filters held by the context into a new set. Where a numeric
      // key exists too, it is read second and wins: navigator_id "A" with -5001 "B" gives "B".
      Function f = unit.entry(entryOf.Private, "createFilters ( CNPAppContext )");

      PropertySet set = new PropertySet();

      // Where an override is present it replaces the value set just before it.
      String filter = appContext.getProperty("navigator_id");
      if (filter != null)
         set.putProperty("navigator_id", filter);
      filter = appContext.getProperty("-5001");
      if (filter != null)
         set.putProperty("navigator_id", filter);

      filter = appContext.getProperty("managed_system_name");
      if (filter != null)
         set.putProperty("managed_system_name", filter);

      filter = appContext.getProperty("hostname");
      if (filter != null)
         set.putProperty("hostname", filter);

      filter = appContext.getProperty("ip_address");
      if (filter != null)
         set.putProperty("ip_address", filter);

      filter = appContext.getProperty("product_code");
      if (filter != null)
         set.putProperty("product_code", filter);

      filter = appContext.getProperty("affinity");
      if (filter != null)
         set.putProperty("affinity", filter);

      filter = appContext.getProperty("smfid");
      if (filter != null)
         set.putProperty("smfid", filter);

      filter = appContext.getProperty("workspace_type");
      if (filter != null)
         set.putProperty("workspace_type", filter);
      filter = appContext.getProperty("-1021A");
      if (filter != null)
         set.putProperty("workspace_type", filter);

      filter = appContext.getProperty("workspace_id");
      if (filter != null)
         set.putProperty("workspace_id", filter);
      filter = appContext.getProperty("-10105");
      if (filter != null)
         set.putProperty("workspace_id", filter);

      filter = appContext.getProperty("workspace_group_id");
      if (filter != null)
         set.putProperty("workspace_group_id", filter);

      filter = appContext.getProperty("object_id");
      if (filter != null)
         set.putProperty("object_id", filter);
      filter = appContext.getProperty("-1020");
      if (filter != null)
         set.putProperty("object_id", filter);

      return (PropertySet)f.exitFunction(set);
   }

   /**
    * Return the content pane (main window) for the receiver TEP applet.
    */

   public static Container getAdapterContentPane( CNPAppContext appCtx )
   {
      // Returns the content pane of the context's FrameAdapter, or null for a null context or no
      // adapter.
      Function f = unit.entry(entryOf.Public, "getAdapterContentPane()");

      JPanel contentPane = null;
      if( appCtx != null )
      {
         int id = appCtx.getAppletID();
         FrameAdapter frameAdapter = getFrameAdapter( appCtx );
         if( frameAdapter == null )
         {
            if( f.isTracing(classOf.Error) )
               f.print("FrameAdapter not found for TEP Applet " + id );
         }
         else
            contentPane = frameAdapter.getContentPane();
      }
      return (Container)f.exitFunction(contentPane);
   }



   /**
    * Publish the received URL to the JavaScript window for the receiving CNPAppContext.
    * @param _pageURL   URL of a Servlet or HTML to be sent to the JavaScript window.
    * @param _appContext    AppContext of applet originating the publishURL action.
    */
   public static void publishURL( final URL _pageURL, final CNPAppContext _appContext )
   {
      // Hands the URL to the page's JavaScript publishURL on the event dispatch thread, after
      // publishURLDelay seconds when that is positive.
      Function f = unit.entry(entryOf.Public, "publishURL(URL,CNPAppContext)");

      final Runnable publishRunnable = new Runnable()
      {
         public void run()
         { // implement the run() method.
            runPublishURL( _pageURL, _appContext );
         }
      };

      // For example, a delay of 3 starts a thread that sleeps 3000 ms and then queues the publish;
      // an interrupt just publishes sooner.
      if (publishURLDelay > 0)
      {
         if (f.isTracing(classOf.Detail))
            f.print("URL publishing delayed for " + publishURLDelay + " seconds");

         // Wait the configured delay on a separate thread before publishing.
         Thread thread = new Thread()
         {
            public void run()
            {
               try
               {
                 //sleep for N seconds
                 sleep(CNPClientMgr.publishURLDelay * 1000);
               }
               catch (InterruptedException e)
               { /*eat the exception*/
               }
              //run the publish on the UI thread
              SwingUtilities.invokeLater( publishRunnable );
             }
         };
         thread.start();
      }
      else
      {
         if (f.isTracing(classOf.Detail))
         {
         f.print("URL being published with no delay");
         }
         // No delay to publish this URL.  Run this on the UI thread.
         SwingUtilities.invokeLater( publishRunnable );
      }
      f.exit();
   }


   /** Publish the URL to the JavaScript window of the given CNPAppContext's applet.
    */
   private static void runPublishURL( URL _pageURL, CNPAppContext _appContext )
   {
      // Updates the context's render state and calls the page's publishURL function. For a reused
      // tab, the URL is first rewritten to target the matching tab. Any failure, such as a URL
      // without "?" in the reuse branch, is traced and nothing is published.
      Function f = unit.entry(entryOf.Private, "runPublishURL(URL,CNPAppContext)");
      if (CNPGlobalAppContext.systemOutEnabled())
      {
         System.out.println("PublishURL " + ((CMWApplet)(_appContext.getApplet())).appletID);
      }
    try{
      JSObject win = null;
            String winName = null;
            if( _appContext.openInNewTab() )
            {
                  if (_appContext.reuseTab())
               {
                  //find the app context of the tab to reuse
                  String pageURLStr = _pageURL.toString();
                  // For a URL of the form base?params the search key is "?params", matched without
                  // the bookmark id; the published URL becomes base plus the found context's
                  // searchable URL.
                  int queryStart = pageURLStr.indexOf('?');
                  String parmSubSring = pageURLStr.substring(queryStart,pageURLStr.length());
                  CNPAppContext wantedAC = CNPAppContextMgr.findAppContextIgnoreBookmarkId(parmSubSring);
                  if( wantedAC != null )
                  {
                     _pageURL = new URL(pageURLStr.substring(0,queryStart)+wantedAC.getSearchableURL());
                     wantedAC.setLastRenderedURL( _pageURL.toString() );
                     wantedAC.setRenderReady(true);
                       wantedAC.setContextSwitchInProgress(true);
                     winName = wantedAC.getWindowName();
                  }
               }
            }
            else
            {
               // Same-tab publish: this context now owns the URL and is ready to render.
               _appContext.setLastRenderedURL( _pageURL.toString() );
               _appContext.setRenderReady(true);
         }

         // Any publish ends a server reconnect in progress.
         setServerReconnectInProgress(false);
         // Obtains the window through JSObject.getWindow, called by reflection.
         win = (JSObject) JSObject.class.getMethod("getWindow", java.applet.Applet.class).invoke(null, _appContext.getApplet());
         if(win == null)
         {
          if (f.isTracing(classOf.Error))
          {
                  f.print("JavaScript window acquisition failed");
                  f.print("TargetURL not published: "+_pageURL.toString());
          }
         }
         else
         {
                  String newTab = _appContext.openInNewTab() ? "true" : "false";
                  // The arguments are the URL, "true" or "false" for a new tab, and the matched
                  // window name, which is null unless a tab was reused.
                  String[] params = { _pageURL.toString(),
                                                newTab,
                             winName};
                  win.call("publishURL", params);
            // Only same-tab publishes update lastPublishedURL; after a new-tab publish the context
            // returns to same-tab mode with reuse enabled.
            if(!_appContext.openInNewTab()){
                    CNPClientMgr.lastPublishedURL = _pageURL;
                  }else{
                            _appContext.setOpenInNewTab(false);
                            _appContext.setReuseTab(true);
                        }

         }
      }
      catch ( Exception e )
      {
         if (f.isTracing(classOf.Error))
         {
            f.print("Exception during publishURL. Exception: "+e.toString());
            f.print("Exception during publishURL. TargetURL: "+_pageURL.toString());
         }
         if (CNPGlobalAppContext.systemOutEnabled())
         {
            System.out.println("*** PublishURL exception " + _appContext.getAppletID());
   }
      }

      f.exit();
   }

   public static void setCookieTargetURL( CNPAppContext _appContext )
   {
      // Calls the page's setCookieTargetURL function; the current URL is fetched only to trace it.
      Function f = unit.entry(entryOf.Public, "setCookieTargetURL");

      try
      {
         // Get the Java Script call connector
         JSObject win = _appContext.getWindow();
         if(win != null)
         {
            if(f.isTracing(classOf.Detail)){
                     Object o = win.call("getCurrentURL",null);
                     f.print("Setting current URL into cookie: "+o.toString());}
                 
            win.call("setCookieTargetURL",new String[]{});
        }
   }
      catch ( Exception e )
      {
         if (f.isTracing(classOf.Error))
         {
            f.print("Exception when setting TargetURL. Exception: "+e.toString());
         }
      }

      f.exit();
   }


   public static void deleteBrowserCookie(CNPAppContext _appContext, String _cookie_name)
   {
      Function f = unit.entry(entryOf.Public, "deleteBrowserCookie (CNPAppContext, String)");

      // Deletes with the configured cookie domain.
      deleteBrowserCookie(_appContext,_cookie_name,true);

      f.exit();
   }
   
   public static void deleteBrowserCookie(CNPAppContext _appContext, String _cookie_name, boolean _withdomain)
   {
      // With _withdomain false the domain argument sent to the page is null.
      Function f = unit.entry(entryOf.Public, "deleteBrowserCookie (CNPAppContext, String, boolean)");
      String tep_cookie_domain1;
      
      try
      {
    	  JSObject win = CNPAppContextMgr.getJavaScriptWindow( _appContext.getApplet() );
         if(win != null)
         {
            // Get the Java Script call connector
            if(f.isTracing(classOf.Detail))
               f.print("Deleting cookie " + _cookie_name);
            
            if (_withdomain)
            	tep_cookie_domain1 = getLTPACookieDomain();
        	else
        		tep_cookie_domain1 = null;
            win.call("deleteBrowserCookie",new String[]{_cookie_name, tep_cookie_domain1});
      }
   }
      catch ( Exception e )
      {
         if (f.isTracing(classOf.Error))
         {
            f.print("Exception deleting cookie. Exception: "+e.toString());
         }
      }

      f.exit();
   }

   public static void setBrowserCookie(CNPAppContext _appContext, String _cookie_name, String _cookie_value)
   {
      // Sends Integer.MAX_VALUE as the expiry string and no path or domain; the page's
      // setBrowserCookie interprets it.
      Function f = unit.entry(entryOf.Public, "setBrowserCookie (CNPAppContext, String, String)");

      try
      {
         JSObject win = CNPAppContextMgr.getJavaScriptWindow( _appContext.getApplet() );
         if(win != null)
         {
            // Get the Java Script call connector
            if(f.isTracing(classOf.Detail))
               f.print("Setting cookie "+_cookie_name+" to "+_cookie_value);
            String exp = String.valueOf(Integer.MAX_VALUE);
            win.call("setBrowserCookie",new String[]{_cookie_name, _cookie_value, exp});
      }
   }
      catch ( Exception e )
      {
         if (f.isTracing(classOf.Error))
         {
            f.print("Exception when setting browser cookie. Exception: "+e.toString());
         }
      }

      f.exit();
   }


   // Sets the cookie on path '/' for the LTPA cookie domain, expiring after the configured number of seconds.
   public static void setBrowserFileBasedCookie(CNPAppContext _appContext, String _cookie_name, String _cookie_value)
   {
      // The expiry is 60 seconds unless cnp.cookie.ltpa.expiration is set; a non-numeric value is
      // caught below, and no cookie is set.
      Function f = unit.entry(entryOf.Public, "setBrowserFileBasedCookie (CNPAppContext, String, String)");

      try
      {
         JSObject win = CNPAppContextMgr.getJavaScriptWindow( _appContext.getApplet() );
         if(win != null)
         {
            // Get the Java Script call connector
            if(f.isTracing(classOf.Detail))
               f.print("Setting cookie "+_cookie_name+" to "+_cookie_value);

            // Cookie expiration in seconds; 60 unless configured
            int cookieExpiration;
            String cookieExp = CNPGlobalAppContext.getProperty("cnp.cookie.ltpa.expiration");
            if(cookieExp == null || cookieExp.length() <= 0)
               cookieExpiration = 60;
            else
               cookieExpiration = Integer.parseInt(cookieExp);


            if(f.isTracing(classOf.Detail))
               f.print("Cookie expiration is set to: " + cookieExpiration + " seconds.");

         String tep_cookie_domain = getLTPACookieDomain();
            win.call("setBrowserCookie",new String[]{_cookie_name, _cookie_value, 
            		Integer.toString(cookieExpiration), "/", tep_cookie_domain});
      }
   }
      catch ( Exception e )
      {
         if (f.isTracing(classOf.Error))
         {
            f.print("Exception when setting "+_cookie_name+" cookie. Exception: "+e.toString());
         }
}

      f.exit();
   }


   // Sets a session cookie (no expiration) on path '/' for the LTPA cookie domain.
   public static void setBrowserSessionBasedCookie(CNPAppContext _appContext, String _cookie_name, String _cookie_value)
   {
      // An empty expiry string and path "/" on the cookie domain.
      Function f = unit.entry(entryOf.Public, "setBrowserSessionBasedCookie (CNPAppContext, String, String)");

      try
      {
         JSObject win = CNPAppContextMgr.getJavaScriptWindow( _appContext.getApplet() );
         if(win != null)
         {
            // Get the Java Script call connector
            if(f.isTracing(classOf.Detail))
               f.print("Setting cookie "+_cookie_name+" to "+_cookie_value);

         String tep_cookie_domain = getLTPACookieDomain();
            win.call("setBrowserCookie",new String[]{_cookie_name, _cookie_value, "", "/", tep_cookie_domain});
         }
      }
      catch ( Exception e )
      {
         if (f.isTracing(classOf.Error))
         {
            f.print("Exception when setting "+_cookie_name+" cookie. Exception: "+e.toString());
         }
      }

      f.exit();
   }
   
   public static boolean getLTPAInvalidCookie(CNPAppContext _appContext)
   {
     // Returns true when the LtpaTokenInvalid cookie equals "true". The cookie is read on the
     // event dispatch thread, waiting when called from another thread. Desktop clients, a null
     // context and any failure give false.
     Function f = unit.entry(entryOf.Public, "getLTPAInvalidCookie");
     boolean cookieValue = false;
     final CNPAppContext appCtx = _appContext;

     try
     {
       if(browserClient)
       {
         class GLC implements Runnable
         {
           /**
            * Written on the event dispatch thread and read after invokeAndWait returns.
            */
           boolean cookieTrue = false;
           public void run()
           {
             if( appCtx != null )
             {
               String cookie = getBrowserCookie(appCtx,"LtpaTokenInvalid");
               if((cookie != null) && cookie.equals("true"))
                 cookieTrue = true;
               else
                 cookieTrue = false;
             }
             else
             {      
               if(f.isTracing(classOf.Detail))
               {
                 f.print("No appContext available; unable to check for LtpaTokenInvalid cookie");
               }
               cookieTrue = false;
             }
           }
           
           public boolean getCookieIsTrue()
           {
             return cookieTrue;
           }
         }

         GLC glc = new GLC();
         // invokeAndWait cannot be called on the event dispatch thread, so the read runs directly
         // there.
         if(SwingUtilities.isEventDispatchThread()) // don't use middle man if not needed
         {
           glc.run();
         }
         else  // need to do dispatching if we are off of the EDT
         {
           SwingUtilities.invokeAndWait(glc);
         }
         cookieValue = glc.getCookieIsTrue();  // bring back the variable set on the UI thread
       }
     }
     catch ( Exception e )
     {
       f.print("EXCEPTION: getting browser session cookie: "+e.toString());
       f.print(e, true);
     }
     f.exitFunction(cookieValue);
 
     return cookieValue;
   }
   
   public static void setLTPAInvalidCookie(CNPAppContext _appContext, final boolean _invalid)
   {
     // Browser only: sets LtpaTokenInvalid to "true" as a session cookie, or deletes it, on the
     // event dispatch thread, waiting when off it.
     Function f = unit.entry(entryOf.Public, "setLTPAInvalidCookie");
     
     final CNPAppContext appCtx = _appContext;
     
     try
     {
       if(browserClient)
       {
         class SLC implements Runnable
         {
           public void run()
           {
             if(_invalid)
               setBrowserSessionBasedCookie(appCtx,"LtpaTokenInvalid","true");
             else
               deleteBrowserCookie(appCtx,"LtpaTokenInvalid");
           }
         }

         SLC slc = new SLC();
         if(SwingUtilities.isEventDispatchThread()) // don't use middle man if not needed
         {
           slc.run();
         }
         else  // need to do dispatching if we are off of the EDT
         {
           SwingUtilities.invokeAndWait(slc);
         }
       }
     }
     catch ( Exception e )
     {
       f.print("EXCEPTION: setting browser session cookie: "+e.toString());
       f.print(e, true);
     }
     f.exit();
   }
         
   

   public static boolean isLoginPast()
   {
      // True once logon has finished and the workplace is loaded; CookiePollThread waits for this
      // before reading the cookie.
      Function f = unit.entry(entryOf.Public, "isLoginPast()");

      boolean loginPast = false;
      if( !logonInProgress && workplaceLoaded )
      {
         loginPast = true;
      }

      f.exitFunction(loginPast);
      return loginPast;
   }

    /**
     * Reads a cookie through the page's getBrowserCookie function. It returns null when there is
     * no JavaScript window or on any failure, including a null context, whose NullPointerException
     * is caught here.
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

    public static String getLTPACookieDomain () {
        // The configured cnp.cookie.domain, trimmed, or the built-in default when the property is
        // empty.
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

        // Starts or ends a workspace switch for a context and returns false only when a start is
        // refused because the server is unavailable. A start sets the expected votes and the
        // context's switch flag and launches the failsafe thread. An end interrupts that thread,
        // resets the votes to 1 and clears the flag. Repeating the current state changes nothing.
        Function func = unit.entry (entryOf.Public, "setWorkspaceSwitchInProgress");

        // Establish a new value for the workspace system state
        SystemStateMgr.setWorkspaceSwitchInProgress (isInProgress, appCtx.getWindowName());

        boolean serverAvailable = true;

        // The failsafe thread's own reset also runs under this lock, so a start and a reset cannot
        // interleave.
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
            // Read before any change, so the branches below can tell a real transition from a
            // repeat.
            if (appCtx != null) {
                oldState = appCtx.isContextSwitchInProgress ();
            }

            if (isInProgress) {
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
                        // Two votes by default; a current SGraphContext running its own switch
                        // adds one, giving 3.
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

                    // A repeated start launches no second failsafe thread.
                    if (oldState) {
                        if (func.isTracing (classOf.Detail)) {
                            func.print ("WorkspaceSwitch already InProgress" + appCtx.getAppletID ());
                        }
                        if (CNPGlobalAppContext.systemOutEnabled) {
                            System.out.println ("WorkspaceSwitch already InProgress " + appCtx.getAppletID ());
                        }
                    } else {
                        appCtx.setContextSwitchInProgress (isInProgress);
                        startWorkspaceSwitchFailsafeThread(appCtx);
                    }
                }
            } else {
                // isInProgress == false
                if (wsSwitchFailsafeThread != null) {
                    // The failsafe thread may reset the switch itself; it is not interrupted then,
                    // only forgotten.
                    if (Thread.currentThread () != wsSwitchFailsafeThread) {
                        if (!wsSwitchFailsafeThread.isInterrupted ()) {
                            if (func.isTracing (classOf.Detail)) {
                                func.print ("Interrupting WSSwitchFailSafe thread");
                            }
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
                        // Votes fall back to 1 only when a switch was actually running.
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

        // True for every end and for every start the server allowed.
        return (boolean)func.exitFunction (serverAvailable);
    }

    /**
     * Retrieves the Failsafe Interval value then waits that many seconds and verifies a workspace transition is still
     * in-progress.
     *
     * @param appCtx The CNPAppContext object related to the Applet who invoked this method.
     */
    public static void startWorkspaceSwitchFailsafeThread(final CNPAppContext appCtx) {
        // Starts a thread that waits the failsafe interval and then ends the switch if the same
        // switch, identified by the context's switch count, is still in progress. The field holds
        // only the newest such thread.
        Function func = unit.entry (entryOf.Public, "startWorkspaceSwitchFailsafeThread");

        if (func.isTracing (classOf.Detail)) {
            func.print ("WorkspaceSwitch Failsafe Interval: " + workspaceSwitchFailsafe + " sec.");
        }

        final Unit unitThread;
        final int wsSwitchID;
        unitThread = unit; // enable call to entry
        // The count taken here tells the sleeping thread whether a newer switch replaced this one.
        wsSwitchID = appCtx.getContextSwitchCount (); // remember our current wsSwitchID
        wsSwitchFailsafeThread = new Thread () {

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
                    // 300 seconds gives a 300000 ms sleep. An interrupt from a normal end, or the
                    // IllegalArgumentException a negative value raises, ends the thread without
                    // action.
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
                        // Matching counts mean the same switch is still running after the full
                        // wait, so it is reset from this thread.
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

        // A null context asks whether any context has a switch in progress.
        Function func = unit.entry (entryOf.Public, "isWorkspaceSwitchInProgress");
        boolean localInProgress = false;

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
            // Stops at the first context with a switch in progress.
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
        // Puts the applet's reset panel back as its content pane and marks the FrameAdapter as
        // validate root again, undoing switchContentPaneHelper.
        Function func = unit.entry (entryOf.Public, "resetContentPane");

        CMWApplet applet = (CMWApplet)ac.getApplet ();
        if (applet != null) {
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

        // Browser only: builds a full URL for an HTML file and shows it either in a new browser
        // window or in the applet's parent frame. When a session-id cookie was found at logon, the
        // logout URL is shown instead of the file. Failures are traced.
        Function func = unit.entry (entryOf.Public, "showDocument()");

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

                            // Set in logon from the PD session-id cookie.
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
                                    // Tries the localized code base first.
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
                                        // For a non-English locale the page is asked whether a
                                        // translated file exists: for de_DE and exit.html it
                                        // checks classes/de_DE/exit.html, and a yes appends
                                        // "de_DE/" to the prefix.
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

                            // A new window resets the applet's pane first, then the page's
                            // openNewBrowserWindow opens the URL.
                            if (newWindow) {
                                // clear the content pane before the browser window is replaced
                                resetContentPane (appCtx);
                                String[] fwrdParms = new String[1];
                                fwrdParms[0] = toks.toString ();
                                appCtx.getWindow ().call ("openNewBrowserWindow", fwrdParms);
                                fwrdParms = null;
                            } else {
                                // Otherwise the URL replaces the applet's parent frame.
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

    /**
     * Shows the last published URL through the AppletContext of the given applet.
     *
     * @param theApplet The Applet object which will be used to retrieve the AppletContext.
     */
    public static void showLastPublishedURL (Applet theApplet) {
        // Navigates the applet's browser context to lastPublishedURL, replacing the current page;
        // a null URL is only traced.
        Function func = unit.entry (entryOf.Public, "showLastPublishedURL()");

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

        // Asks the server for the resource base URLs and stores them in global properties -10506
        // and -10507. When the server gives neither, the first is derived from the DataBus URL. A
        // failed request is cleaned up and FailedOperationException is thrown.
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
            if (pbreq != null){
                pbreq.cleanup();
            }
            throw new FailedOperationException();
        }

        Object p_mdl = null;
        if (pbreq != null) {
            p_mdl = pbreq.getResult();
        }



        if ((p_mdl != null) && (p_mdl instanceof PBasedModel)) {

            PBasedModel pbMdl = (PBasedModel)p_mdl;

            baseUrl = (String)pbMdl.getProperty("-10506");
            baseUrl2 = (String)pbMdl.getProperty("-10507");

            // need to default to http resource URL if missing.
            if (baseUrl2 == null && baseUrl == null) {
                // For base/cnp/client/ior/file?q the query is cut, the path is kept to its last
                // "/", and the ior part is replaced, giving base/cnp/kdh/lib/.
                String imageURL = CNPGlobalAppContext.getProperty("cnp.http.url.DataBus");
                if (imageURL != null) {
                    // chop off query string
                    int i = imageURL.indexOf('?');
                    if (i >= 0) {
                     imageURL = imageURL.substring(0, i);
                    }
                    // get base of path (including trailing slash)
                    i = imageURL.lastIndexOf('/');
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


        // Only values found are stored; existing properties are not cleared.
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

        // Trace only: lists each bound object's class and, for adapters, contexts and groups,
        // their ids.
        Function func = unit.entry (entryOf.Public, "dumpBoundObjects");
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

        // Desktop clients never change the flag.
        Function func = unit.entry (entryOf.Public, "setServerReconnectInProgress");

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

	public static void showSplash( final int showTimeSeconds ) {
		// Builds a JWindow splash owned by the best available frame, or unowned when there is
		// none, and brings it to the front. A negative duration means the splash is not meant to
		// show. Edition text appears only once the workplace is loaded.
		Function function = unit.entry(entryOf.Public, "showSplash");
		FrameAdapter adapter = getFrameAdapter(null);
		Frame frameTmp = null;
		if (adapter != null) {
			frameTmp = WindowAdapter.getFrame((Container)adapter.getComponent());
		}
		splashFrame = new JWindow(frameTmp);
		splashFrame.setVisible(false);

		String sepString = null;

		// At first start the workplace is not loaded yet, so no edition text is shown; the EE
		// permission overrides the DE choice.
		if (workplaceLoaded) {

			sepString = UserManager.getCurrentUser().isPermitted("KFW/FEATURE/DE/ENABLE")
				? KfwBundle.getBundle().getString("KFWz0005a")
				: KfwBundle.getBundle().getString("KFWz0004a");
			if (UserManager.getCurrentUser().isPermitted("KFW/FEATURE/EE/ENABLE"))
			{
				sepString = KfwBundle.getBundle().getString("KFWz0006a");
			}
		}

		// The theme image is used unless it is missing or the duration is negative, in which case
		// the bundled SPLASH image is used.
		Image image = (Image)UIManager.get("TEP:Splash.image");
		if (image==null || showTimeSeconds < 0) {
			image = KfwImageBundle.getBundle().getImage("SPLASH");
		}
		splash = new Splash(splashFrame, image, showTimeSeconds, new SplashListener(), sepString );

		splash.toFront();
		function.exit();
	}

    private static class SplashListener implements ActionListener {
        /**
         * Fired by the splash when it finishes; dismissal runs on the event dispatch thread.
         */
        public void actionPerformed(ActionEvent event) {
			Function function = CNPClientMgr.unit.entry(entryOf.Public, "actionPerformed");

			if ( ! SwingUtilities.isEventDispatchThread() ) {
	    		SwingUtilities.invokeLater( new Runnable() {
					public void run() {
						dismissSplash();
					}
				}  );
			} else {
				dismissSplash();
			}

			function.exit();
		}

		/**
		 * Only drops the static references; the splash window itself is not disposed here.
		 */
		public void dismissSplash() {
			splash = null;
			splashFrame = null;
 		}
	}

    public void logon(CNPAppContext appContext, Authorizer auth) {
		// Collects credentials and starts the logon dialog. Query-string userid and password are
		// read first. In a browser, LTPA cookies are read, or fetched through the page, unless
		// marked invalid, and PD session cookies are noted. When an LTPA cookie or enabled SSO is
		// found, query and configured credentials are not copied to the dialog's properties.
		Function function = unit.entry(entryOf.Public, "logon()");
		logonInProgress = true;  // latched while logon is in progress
		// Handle "userid" in query string if present
		String useridString = null;
		String passwordString = null;
    	JSObject window = appContext.getWindow();
		if (window != null) {
			String url = (String) window.call("getCurrentURL", new String[] {} );
			// Traces only the part before "?", keeping query credentials out of the trace.
			function.print("url = '" + ((url != null && url.indexOf('?') >= 0) ? url.substring(0, url.indexOf('?')) : url) + "'");
			if (url != null) {
				try {
					String query = (new URL(url)).getQuery();
					if ( function.isTracing(classOf.Detail) ) function.print("query = '"+query+"'");
					// Splits on "&" and "="; a parameter with no "=" throws
					// NoSuchElementException, which is caught below and ends parsing of the
					// remaining parameters.
					if (query != null && query.length()>1) {
						StringTokenizer st = new StringTokenizer(query, "&");
						while (st.hasMoreTokens()) {
							String token = st.nextToken();
							if ( function.isTracing(classOf.Detail) ) function.print("--> " + token);
							StringTokenizer st2 = new StringTokenizer(token, "=");
							String param = st2.nextToken();
							// Three spellings are accepted for each parameter, for example userid,
							// USERID or -12000.
							if (param.equals("USERID") || param.equals("userid") || param.equals("-12000")) {
								useridString = st2.nextToken();
								if ( function.isTracing(classOf.Detail) ) function.print("   --> userid = '" + useridString + "'");
							} else if (param.equals("PASSWORD") || param.equals("password") || param.equals("-12100")) {
								passwordString = st2.nextToken();
								if ( function.isTracing(classOf.Detail) ) function.print("   --> raw passwordString received");
								if ( passwordString instanceof String ) {
									// A DECODE_ prefix is removed and the rest URL-decoded as
									// UTF-8: "DECODE_a%20b" becomes "a b".
									if (passwordString.startsWith(DECODE_PREFIX)) {
										passwordString = passwordString.substring( DECODE_PREFIX.length() );
										passwordString = URLDecoder.decode(passwordString,"UTF-8");
										if ( function.isTracing(classOf.Detail) ) function.print("   --> passwordString decoded");
									}
								}
								if ( function.isTracing(classOf.Detail) ) function.print("   --> password set");
							}
						}
					}
				} catch (Exception e) {
					if ( function.isTracing(classOf.Detail) ) function.print(e.toString());
				}
			}
		}
		
		boolean ltpaCookieFound = false;  
		String ltpa_cookie_value  = null;            
		String ltpa2_cookie_value = null;            
		if (CNPGlobalAppContext.isBrowserClient()) 
		{
			// A set LtpaTokenInvalid cookie skips all LTPA handling.
			if (!getLTPAInvalidCookie(appContext))
			{
				ltpa_cookie_value  = getBrowserCookie(appContext, "LtpaToken");           
				ltpa2_cookie_value = getBrowserCookie(appContext, "LtpaToken2");          
	
				if (ltpa_cookie_value != null || ltpa2_cookie_value != null) 
				{
					ltpaCookieFound = true;
					if (function.isTracing(classOf.Detail)) function.print("Found LTPA token cookie...");
				} 
				else 
				{
					if (function.isTracing(classOf.Detail)) function.print("No LTPA token cookie found, attempting to retrieve via servlet...");
					// Without cookies, the page's getLTPATokens supplies a string of entries.
					String ltpaTokens = (window == null) ? null : (String) window.call("getLTPATokens", new String[] {} );
					if ( ltpaTokens == null)
					{
						if (function.isTracing(classOf.Detail)) 
						{
							function.print("No LTPA tokens found via LICServlet");
						}
					}
					else
					{
						if (function.isTracing(classOf.Detail)) function.print("LICServlet returned LTPA token cookie string");
						// ltpaTokens variable is a string of cookies (has multiple cookies).
						int fromIndex = 0;
						int index;
						String name;
						String value;

						try
						{
							// Each entry looks like name='N' value='V': the name starts 6
							// characters after "name=" and ends at the next quote, and the value
							// starts 9 characters after that quote. An entry found at position 0,
							// or a missing quote, ends the scan.
							for (;fromIndex < ltpaTokens.length();)
							{
								{index = ltpaTokens.indexOf("name=", fromIndex); }  
								if (index > 0)
								{
									{fromIndex = ltpaTokens.indexOf("'", index+6); }  
									if (fromIndex > 0)
									{
										{name = ltpaTokens.substring(index+6, fromIndex); }
										{index = ltpaTokens.indexOf("'", fromIndex+9); }
										{value = ltpaTokens.substring(fromIndex+9, index); }
										if (function.isTracing(classOf.Detail)) 
										{
											function.print("LICServlet returned cookie: name=" + name);
										}

										// Both plain and jnlp-prefixed names are accepted.
										if ((name.equalsIgnoreCase("LtpaToken"))
											|| (name.equalsIgnoreCase("jnlp.LtpaToken")))
										{
											ltpa_cookie_value = value;          
										}
										else if ((name.equalsIgnoreCase("LtpaToken2"))
											|| (name.equalsIgnoreCase("jnlp.LtpaToken2")))
										{
											ltpa2_cookie_value = value;          
										}
									}
									else
									{
										fromIndex = ltpaTokens.length();
									}
								}
								else
								{
									fromIndex = ltpaTokens.length();
								}
							}
						}
						catch (Exception ex)
						{
							if (function.isTracing(classOf.Error))
							{
								function.print("Failed to retrieve LTPA cookie from ltpaTokens string");
								function.print(ex, true);
							}
						}

						if (ltpa_cookie_value != null || ltpa2_cookie_value != null) 
						{
							ltpaCookieFound = true;
							if (function.isTracing(classOf.Detail)) function.print("Found LTPA token cookie via LICServlet...");
						}
					}
				}
				if (ltpaCookieFound)
				{
					// Only non-blank tokens are stored for the later logon.
					if (ltpa_cookie_value != null && ltpa_cookie_value.trim().length() > 0)
					{
						CNPGlobalAppContext.putProperty("LtpaToken", ltpa_cookie_value);
					}
	
					if (ltpa2_cookie_value != null && ltpa2_cookie_value.trim().length() > 0)
					{
						CNPGlobalAppContext.putProperty("LtpaToken2", ltpa2_cookie_value);
					}
				}
			}
		}	

		// WebSEAL single-signon handling
		boolean webseal_sso_enabled = false;
		boolean webSealCookieFound = false;  
		// The H cookie is preferred over the S cookie; the name and value are stored for
		// showDocument's logout handling.
		String hchar_sess_id = getBrowserCookie(appContext, "PD-H-SESSION-ID");
		String schar_sess_id = getBrowserCookie(appContext, "PD-S-SESSION-ID");
		String session_id    = null;
		if (hchar_sess_id != null) 
		{
			session_id = hchar_sess_id;
            CNPGlobalAppContext.putProperty("webseal.sessionid.cookie", "PD-H-SESSION-ID");
			CNPGlobalAppContext.putProperty("webseal.sessionid", session_id);
			webSealCookieFound = true;
		} 
		else if (schar_sess_id != null) 
		{
			session_id = schar_sess_id;
            CNPGlobalAppContext.putProperty("webseal.sessionid.cookie", "PD-S-SESSION-ID");
			CNPGlobalAppContext.putProperty("webseal.sessionid", session_id);
			webSealCookieFound = true;
		}
		// SSO counts only when webseal.useSSO is "true", in any case.
		if (webSealCookieFound)
		{
			String useSSOStr = CNPGlobalAppContext.getProperty("webseal.useSSO");
			if ((useSSOStr != null) && (useSSOStr.equalsIgnoreCase("true")))
			{
				webseal_sso_enabled = true;
			}
		}
		
		boolean logon_now = false;
		if ( ltpaCookieFound )
		{
			logon_now = true;			
			function.print("LTPA cookie was found, userid/pswd passed as query params would be ignored. ");
		}
		else if ( webseal_sso_enabled ) 
		{       
			logon_now = true;			
			function.print("WebSEAL SSO enabled, userid/pswd passed as query params would be ignored. ");
		}

		if (!logon_now)
		{
			// Fallback order: query string, then the userid property, then USERID; the result is
			// stored as USER for the dialog.
			if (useridString == null ||useridString.length()<1) {
				useridString = CNPGlobalAppContext.getProperty("userid");
			}
        	if (useridString == null || useridString.length() < 1) {
				useridString = CNPGlobalAppContext.getProperty("USERID");
			}
			if (useridString != null) {
				CNPGlobalAppContext.putProperty("USER", useridString);
		    }
			if (passwordString == null ||passwordString.length()<1) {
				passwordString = CNPGlobalAppContext.getProperty("password");
			} 
			if (passwordString == null || passwordString.length() < 1) {
				passwordString = CNPGlobalAppContext.getProperty("PASSWORD");
			}
			if (passwordString != null) {
				// The password is stored under -12100, which logonOnEventDispatchThread passes to
				// the dialog.
				CNPGlobalAppContext.putProperty("-12100", passwordString);
			}    
		}
		// Off the event dispatch thread the dialog is queued with invokeLater, and this method
		// returns before it appears.
		if (!SwingUtilities.isEventDispatchThread()) {
	    	SwingUtilities.invokeLater( new Runnable() {
				public void run() {
					logonOnEventDispatchThread(appContext, auth, CNPClientMgr.this);
				}
			}	);
		} else {
			logonOnEventDispatchThread(appContext, auth, CNPClientMgr.this);
		}

		function.exit();
    }

    public static void logonOnEventDispatchThread(CNPAppContext appContext, Authorizer auth, ModelSelectListener listener) {
		// Creates the logon dialog under the applet's root container with the stored user,
		// password and new-user pattern, registers the listener for a successful logon and runs
		// the dialog.
		Function function = unit.entry(entryOf.Public, "logonOnEventDispatchThread()");
		
        JApplet dlgParent = (JApplet) appContext.getApplet();
        
		logonDialog = new LogonDialog((Container)SwingUtilities.getRoot(dlgParent),
		   	  CNPGlobalAppContext.getProperty("USER"),
		   	  CNPGlobalAppContext.getProperty("-12100"),
		   	  CNPGlobalAppContext.getProperty("cnp.authorization.newUserPattern"),
		   	  auth);

		// listen for notification that user has successfully logged on
        logonDialog.addModelSelectListener(listener);

        logonDialog.run();
		function.exit();
   }

    public static void reportLogonStatus( String statusMessage ) {
		// Reports through the dialog while it exists and to the trace otherwise.
		Function function = unit.entry(entryOf.Public, "reportLogonStatus(String)");
		if ( logonDialog != null )
			logonDialog.reportStatus(statusMessage);
		else
			function.print(statusMessage);  
		function.exit();
	}

    public static void dumpParentChain( Component c ) {
		// Walks from the component up to the root, printing each one's visibility; it prints only
		// at Error trace level.
		Function function = unit.entry(entryOf.Public, "dumpParentChain()");
		if ( c == null ) {
			if ( function.isTracing(classOf.Error) )
				function.print("Input Component is null");
		} else if ( ! (c instanceof Component) ) {
			if ( function.isTracing(classOf.Error) )
				function.print("Input Object "+c.getClass().getName()+" is not a Component");
		} else {
			Component child = null;
			Component parent = c;
			while ( parent != null ) {
				child = parent;
				parent = child.getParent();
				if ( function.isTracing(classOf.Error) ) {
					if ( child.isVisible() )
						function.print(child.getClass().getName()+" is visible");
					else 
						function.print(child.getClass().getName()+" is not visible");
				}
			}
		}
		function.exit();
	}


    public void modelSelected(ModelEvent event) {
		// Called by the logon dialog after a successful logon. It clears the logon flag, opens the
		// workplace and waits for it, closes the dialog and ends startup. If the workplace did not
		// load, it tears down with the load-failed page and exits a desktop client.
		Function function = unit.entry(entryOf.Public, "modelSelected(ModelEvent)");
        try {
            // Cleared first, so isLoginPast becomes true as soon as the workplace loads.
            logonInProgress = false;  // unlatch flag after successfully logged on
            logonDialog.removeModelSelectListener(this);

            logonDialog.reportStatus(ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle").getString("LOADING_WORKPLACE"));

			CNPAppContext appContext = logonDialog.getAppContext();
			if ( appContext == null ) {
				if ( function.isTracing(classOf.Detail) ) {
					function.print("Error: LogonDialog not bound to CNPAppContext");
				}
			} else {
				CMWApplet applet = (CMWApplet) appContext.getApplet();
				// Blocks until the workplace is opened, so workplaceLoaded is settled by the check
				// below.
				openCNPWorkplaceOnEventDispatchThread(appContext, logonDialog);
			}

            logonDialog.end();
			logonDialog = null;
			// Startup ends here whether or not the load succeeded.
			SystemStateMgr.setStartupInProgress(false);
            // workplace successfully loaded
            if ( workplaceLoaded ) {
				if ( function.isTracing(classOf.Detail) )
					function.print("Workplace successfully loaded");
            } else {
				if ( function.isTracing(classOf.Detail) )
					function.print("Workplace load failed. Terminating");
				destroyCNPWorkplace("workplaceLoadFailed.html");
		        if (!browserClient)
				{
                    exitDesktopClient(0);
                }
			}
		} catch (Exception e) {
			if ( function.isTracing(classOf.Error) ) {
				function.print("EXCEPTION: Failed to successfully open TEP Workplace: " + e.toString());
				function.print(e, true);
			}
		}
		function.exit();
	}

    public void modelOpened(ModelEvent event) {
    }

    /**
     * Thread group recorded for the last applet by initApplet, or null before the first.
     */
    public static ThreadGroup getAppletThreadGroup() { return thrgrp; }
    
    public static void shutDownBrowserSupport() {
		// Desktop clients always terminate the browser adapter. Browser clients skip shutdown
		// under the legacy lifecycle while other cached applets remain; otherwise they delete the
		// host marker files and then terminate.
		Function function = unit.entry(entryOf.Public, "shutDownBrowserSupport()");
		if (!browserClient)	{  // we're exiting a desktop client, not embedded in a browser per se
			BrowserAdapter.terminate();
        } else {
			if ( CNPAppContextMgr.isLegacyLifecycleEnabled() && !CMWApplet.isLastCachedApplet() ) {
				if ( function.isTracing(classOf.Detail) ) function.print("Skipping shutdown");
				if (CNPGlobalAppContext.systemOutEnabled) System.out.println("CNPClientMgr.shutdownBrowserSupport: skipping shutdown");
            } else {
            	cleanupJVMHostFile();
                BrowserAdapter.terminate();
            }
        }
		function.exit();
	}
	
	public static void checkJVMHostFile() {
		// Creates one empty marker named jvmhost.<host>_<millis> in the .cw directory unless a
		// file with prefix jvmhost.<host> exists. A missing directory makes list return null, and
		// the resulting exception is only traced.
		Function function = unit.entry(entryOf.Public, "checkJVMHostFile()");
		try
		{
			boolean foundMatch = false;			
			String [] fileArray = jvmHostBaseDir.list();
			int index = 0;
			while (index < fileArray.length)
			{
				String aname = fileArray[index];
				// Prefix match: for host "a", a file named jvmhost.ab_1 also counts as present.
				if (aname.startsWith("jvmhost." + urlHost))
				{
					foundMatch = true;
					break;
				}
				index++;
			}
			if (!foundMatch)
			{
				File jvmHostFile = new File(jvmHostBaseDir + System.getProperty("file.separator") + 
					"jvmhost." + urlHost + "_" + System.currentTimeMillis());
				boolean created = jvmHostFile.createNewFile();
				
				if (created)
				{
					if ( function.isTracing(classOf.Detail) ) function.print("Successfully created JVM host file: " + jvmHostFile.getName());
				}
				else
				{
					if ( function.isTracing(classOf.Error) ) function.print("Failed to create JVM host file: " + jvmHostFile.getName());
				}
			}
		}
		catch (Exception ex)
		{
			if ( function.isTracing(classOf.Error) )
			{
				function.print("Exception caught trying to create JVM host file: " + ex);
				function.print(ex, true);
			}			
		}
		function.exit();
	}
		
	public static void cleanupJVMHostFile() {
		// Deletes every file in the .cw directory whose name starts with jvmhost.<host>, using the
		// same prefix rule as checkJVMHostFile and tracing each result.
		Function function = unit.entry(entryOf.Public, "cleanupJVMHostFile()");
		try
		{
			String [] fileArray = jvmHostBaseDir.list();
			int index = 0;
			String fsep = System.getProperty("file.separator");
			// Rebuilt from user.home, which names the same directory as jvmHostBaseDir.
			String filePath = System.getProperty("user.home") + fsep + ".cw";
			
			while (index < fileArray.length)
			{
				String aname = fileArray[index];
				if (aname.startsWith("jvmhost." + urlHost))
				{
					boolean deleted = false;
					
					try
					{					
						File jvmHostFile = new File(filePath + fsep + aname);
						deleted = jvmHostFile.delete();
					}
					catch (Exception ex)
					{
					}
					if (deleted)
					{
						if ( function.isTracing(classOf.Detail) )
						{
							function.print("Successfully deleted JVM host file: " + aname);
						}
						if (CNPGlobalAppContext.systemOutEnabled) System.out.println("Successfully deleted JVM host file: " + aname);
					}
					else
					{
						if ( function.isTracing(classOf.Error) )
						{
							function.print("Failed to delete JVM host file: " + aname);
						}
						if (CNPGlobalAppContext.systemOutEnabled) System.out.println("Failed to delete JVM host file: " + aname);
					}
				}
				index++;
			}
		}
		catch (Exception ex)
		{
			if ( function.isTracing(classOf.Error) )
			{
				function.print("Exception caught trying to delete JVM host file: " + ex);
				function.print(ex, true);
			}
			if (CNPGlobalAppContext.systemOutEnabled) 
			{
				System.err.println("Exception caught trying to delete JVM host file: " + ex);
				ex.printStackTrace();
			}
		}
		function.exit();
	}

	/**
	 * Column positions of the rows from getInstalledAppSupport; initializePackages keys by
	 * PRODUCTCODE and reads VERSION.
	 */
	public interface ApplicationSupportEntryMap {
    	int PRODUCTCODE     = 0;
		int TYPE            = 1;
		int VERSION         = 2;
		int INSTALLDATE     = 3;
		int PROGRESS        = 4;
	}

	/**
	 * X509TrustManager that passes the first certificate of a server chain, with the domain set
	 * through setCurrentDomain, to SecurityKey.acceptCertificate on the event dispatch thread, and
	 * rejects every client chain.
	 */
	public static class TepTrustManager implements X509TrustManager {

		/**
		 * Set by setCurrentDomain; null until then.
		 */
		private URL currentDomain=null;
		
        // Client certificates are never trusted
		public void checkClientTrusted(X509Certificate[] chain, String authType )
			throws CertificateException {
			throw new CertificateException(); 
		}

		public void checkServerTrusted(final X509Certificate[] chain, String authType )
			throws CertificateException {

			Function function = CNPClientMgr.unit.entry(entryOf.Private, "checkServerTrusted(X509Certificate[],String)");
			if ( ! SwingUtilities.isEventDispatchThread() ) {
				// Copied into a final local so the queued task uses the domain as it was when the
				// check began.
				final URL domain = currentDomain;
		    	try {
					SwingUtilities.invokeLater( new Runnable() {
						public void run() {

							Function function = CNPClientMgr.unit10.entry(entryOf.Public, "run()");
							try {
								SecurityKey.acceptCertificate(chain[0],domain);
							} catch ( Exception e ) {
								if ( function.isTracing(classOf.Error) ) {
									function.print("Exception validating server certificate" + ':' + e);
								}
							}
							function.exit();

						}
					}  );
				} catch (Exception e ) {
					if ( function.isTracing(classOf.Error) ) {
        				function.print("Exception accepting certificate: " + e.toString());
					}
				}
	
			} else {
				try {
					SecurityKey.acceptCertificate(chain[0],currentDomain);
				} catch ( Exception e ) {
					System.out.println("EXCEPTION in checkServerTrusted" + ':' + e);
				}
			}

			function.exit();
		}

		public X509Certificate[] getAcceptedIssuers() {
			return null;
		}
		
		/**
		 * Used by later server checks as the domain for acceptCertificate.
		 */
		public void setCurrentDomain(URL currentDomain) {
			this.currentDomain = currentDomain;
		}
	}
}
