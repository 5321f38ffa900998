package candle.fw.pres.adapters;

import candle.fw.model.MutablePBased;
import candle.fw.model.ObjectFactory;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedSequence;
import candle.fw.model.PropertyContextPool;
import candle.fw.model.PropertyElement;
import candle.fw.model.PropertySet;
import candle.fw.model.UserManager;
import candle.fw.pres.ActionAdapter;
import candle.fw.pres.ActionAdapterEvent;
import candle.fw.pres.ActionAdapterListener;
import candle.fw.pres.Adapter;
import candle.fw.pres.AdapterType;
import candle.fw.pres.AdapterTypeTable;
import candle.fw.pres.CNPClientMgr;
import candle.fw.pres.PresentationAdapter;
import candle.fw.pres.ResImage;
import candle.fw.pres.ResString;
import candle.fw.pres.WindowAdapter;
import candle.fw.pres.Workspace;
import candle.fw.pres.WorkspaceLinkHelper;
import candle.fw.pres.dialogs.AcceptCertificateDialog;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwImageBundle;
import candle.fw.util.CNPAppContext;
import candle.fw.util.CNPAppContextMgr;
import candle.fw.util.CNPGlobalAppContext;
import candle.fw.util.NamedAttributeHelper;
import candle.fw.util.SecurityKey;
import candle.fw.util.TepURLStreamHandlerFactory;
import candle.kjr.JR_AppContext;
import candle.kjr.help.AppletDocumentLoader;
import candle.kjr.help.DefaultBrowserLoader;
import candle.kjr.help.HelpLoader;
import candle.kjr.help.HelpManager;
import candle.kjr.resource.Bundle;
import candle.kjr.resource.BundleManager;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.FixMessageFormat;
import candle.kjr.util.Utility;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Pair;
import com.webrenderer.swing.BrowserFactory;
import com.webrenderer.swing.IMozillaBrowserCanvas;
import com.webrenderer.swing.MutableRequestHeaders;
import com.webrenderer.swing.RequestHeader;
import com.webrenderer.swing.event.BadCertificateEvent;
import com.webrenderer.swing.event.BadCertificateListener;
import com.webrenderer.swing.event.BrowserEvent;
import com.webrenderer.swing.event.BrowserListener;
import com.webrenderer.swing.event.KeyAdapter;
import com.webrenderer.swing.event.KeyEvent;
import com.webrenderer.swing.event.MouseAdapter;
import com.webrenderer.swing.event.MouseEvent;
import com.webrenderer.swing.event.NetworkEvent;
import com.webrenderer.swing.event.NetworkListener;
import com.webrenderer.swing.event.PromptEvent;
import com.webrenderer.swing.event.PromptListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

import org.w3c.dom.Node;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;
import org.w3c.dom.html2.HTMLAnchorElement;

/**
 * BrowserAdapter
 * A presentation adapter that embeds a web browser
 *
 */
public class BrowserAdapter extends PresentationAdapter implements ActionAdapterListener, PromptListener 
{
	
	static Unit unit = null;

    static {
        unit = new Unit("BrowserAdapter", "candle.fw.pres.adapters", "1.96");
    }
	
	  public final static String IBMCopyright = 
		    "Licensed Materials-Property of Acme Software\n5724-C04\nCopyright Acme Software 1998,2021 All Rights Reserved\n"+
	  	    "US Govt Users Restricted Rights-Use,duplication or\n" +
		      "disclosure restricted by GSA ADP Schedule Contract w/Acme Software";

	// Supported URL protocols
	static final String DEFAULT_PROTOCOL 	= "http://";
	static final String FILE_PROTOCOL 		= "file:";
	static final String TEPS_PROTOCOL    	= "teps://";
	static final String ABOUT_PROTOCOL 		= "about:"; 
  
	static final String DIRECTORY_SEPARATOR = System.getProperty("file.separator") + "wr";
	static final String JAVA_USER_HOME   = System.getProperty("user.home");

	// Path segment which is not treated as a host (used to determine if host exists in location)
	static final String CLASSES_PATH_SEGMENT = "classes";

	// Strings used for TEP specific anchor tags for linking into other workspaces
	static final String TEP_ACTION	    		= "tep_action";
	static final String TEP_ACTION_LINKTOWS 	= "linktoworkspace";
	static final String TEP_ACTION_RENDERDOC 	= "renderdocument";
	static final String TEP_NAVIGATOR_ID		= "tep_navigator_id";
	static final String TEP_MANAGED_SYSTEM_NAME = "tep_managed_system_name";
	static final String TEP_HOSTNAME			= "tep_hostname";
	static final String TEP_IP_ADDRESS			= "tep_ip_address";
	static final String TEP_PRODUCT_CODE		= "tep_product_code";
	static final String TEP_AFFINITY			= "tep_affinity";
	static final String TEP_SMFID				= "tep_smfid";
	static final String TEP_WORKSPACE_ID		= "tep_workspace_id";
	static final String TEP_WORKSPACE_TYPE		= "tep_workspace_type";
	static final String TEP_WORKSPACE_GROUP_ID	= "tep_workspace_group_id";
	static final String TEP_OBJECT_ID			= "tep_object_id";
	static final String TEP_KEEP_SYMBOLS		= "tep_keep_symbols";
	static final String TEP_TARGET				= "tep_target";
	static final String TEP_TARGET_EXTERNAL		= "external";
	static final String TEP_LOCATION			= "tep_location";
	static final String TEP_LOCATION_RELATIVE	= "relative";
	static final String ANCHOR 					= "A";
	static final String HREF					= "href";
  
	// Symbols currently supported for dynamic content
	static final String LOCALIZED_HELP_PATH_SYMBOL 	= "$_TEPLocalizedHelpPath_$";		// use in anchor to indicate localized help directory
	static final String LOCALE		 				= "$_LOCALE_$";						// use in anchor href tag to indicate language pack locale of the URL 
	static final String ECLIPSE_PORT 				= "$_ECLIPSE_PORT_$";				// use in anchor href tag to indicate the eclipse port
	static final String TEPS						= "$_TEPS_$";						// use in anchor href to indicate the TEPS host
	
	static final Bundle 		kfwBundle = KfwBundle.getBundle();
	static       URL            progressURL = KfwImageBundle.class.getResource("images/progress.gif");
	
	// Multi language support for error messages.

	public static String PAGE_NOT_FOUND   = "<BODY BGCOLOR='#FFFFEB'>" + 
	 kfwBundle.getString("KFWq0006") + ".";
	public static String UNKNOWN_HOST = "<BODY BGCOLOR='#FFFFEB'>" + 
	 kfwBundle.getString("KFWq0007");
	public static String URL_NOT_FOUND = "<BODY BGCOLOR='#FFFFEB'>" +
	 kfwBundle.getString("KFWq0008");
	 
	// This static variable provides support for relative URL locations. 
	//It is initialized once and there is only one class variable.
	//Component code uses the variable to prepend the relative URL location. 
	public static String RELATIVE_URL_BASE = getRelativeURLBase();

	public static final int     USE_CURRENT  = 0;
	public static final int     USE_DEFAULT  = 1;
	public static final int     USE_PROVIDED = 2;

	private boolean locationChangedByUser = false;
	private boolean isAdapterInitialized = false;
	private   static boolean       initialized  = false;	// track whether BrowserFactory has been initialized
	
	private IMozillaBrowserCanvas  browser;
	private String                 viewportId    = "candle";
	private BrowserPanel           basePane;
	private ToolBarContainer       toolBarContainer;
	private String                 defaultHomeURL;
	private static String          localizedHelpPath = null;
	private String                 title;
	private int                    lastHTTPStatus = Integer.MAX_VALUE;


	private BrowserAdapter browserAdapter = this;
	private static Image defaultImage  = new ImageIcon(ResImage.getImage("FAV_ICON")).getImage();

	private HelpLoader             externalBrowserLoader;
	private ChangeListener         changeListener;
	private BrowserMouseListener   browserMouseListener;
	private BrowserKeyListener     browserKeyListener;
	private CertificateListener    certificateListener;
	private DOMClickListener       domClickListener; 
	private URL                    currentDomain;
	private X509Certificate        currentCertificate;
	private short                  currentAction;
	private Array				   findCriteria = null;
	private StatusField            statusField;
	private boolean				   renderedAsText = false;
	private URL                    blockedURL;
	private static String          locale = null;
	
    private String                 alternateURL = null;
   	
	private boolean augmentationKeyPressed = false; // set to true when shift and control are held during a mouse press
	private boolean disableContextMenu = false;
	private static Vector              browserInstances = new Vector();      // used to keep track of all running wr instances
	// Constants which control the timing of WebRenderer shutdown
	private static int shutDownTotalAttempts = 3;
	private static int shutDownRetryDelay = 500; // milliseconds
	// Flag indicating is SCALA context active
	private static boolean isScalaContext = false;

	public interface BrowserAction
	{
		final public static int   BACKWARD = 6000;
		final public static int   FORWARD  = 6005;
		final public static int   STOP	   = 6010;
		final public static int   RELOAD   = 6015;
		final public static int   HOME     = 6020;
	}

	/**
	 * 1L Constructs the default (non initialized) browser adapter.  Needed for background loading.
	 */
	public BrowserAdapter()
	{
		this(null);
	}

	/**
	 * 1L Constructs Browser adapter using the default home page provided.
	 */
	public BrowserAdapter(String homeURL)
	{
		this(homeURL, false);
	}

	/**
	 * 2L Constructs Browser adapter using the default home page provided and flag whether SCALA is active.
	 * @param homeURL the default home page URL for this adapter
	 * @param isScalaContext is set to true for SCALA adapters.
	 */
	public BrowserAdapter(String homeURL, boolean isScalaContext)
	{
	    Function function = unit.entry(entryOf.Public, "BrowserAdapter(String, boolean)");
	    	    
		// set flag whether SCALA is active
		this.isScalaContext = isScalaContext;
	    
		browser  = createBrowserInstance();
		
		if (null == homeURL)
		{
			defaultHomeURL = HelpManager.idToURL("kfw.menu.productinfo");

			// When using the one arg constructor, we will need to establish the locationPath value
			if (localizedHelpPath == null) 
			{
				setLocalizedHelpPath(defaultHomeURL);
			}
		}
		else
		{
			defaultHomeURL = homeURL;
		}
		
		basePane         = new BrowserPanel();
		toolBarContainer = new ToolBarContainer(true);

		// If the RELATIVE_URL_BASE is setup as null during the loading of adapters,
		// we should try to set it here as URLs may be set after the CNPClientMgr
		// is made aware of the resource base.
		if(RELATIVE_URL_BASE == null)
		{
			RELATIVE_URL_BASE = this.getRelativeURLBase();
		}

		this.externalBrowserLoader = null;

		function.exit();
	}

	/**
	 * PromptListener interface implementation  -- begin
	 */

	/**
	 * Ignores prompt dialogs. This listener is only registered while a URL on the
	 * data bus host and port is loaded (see loadURL).
	 */
	public void onPromptDialog (PromptEvent evt)
	{
		Function function =  unit.entry(entryOf.Public, "onPromptDialog()");
		function.exit();
	}
	
	/**
	 * PromptListener interface implementation  -- end
	 */

	
	/**
	 * Creates a new Mozilla instance and sets certain properties.  Also registers the 'teps' protocol.
	 */
	protected IMozillaBrowserCanvas createBrowserInstance()
	{
		Function function = unit.entry(entryOf.Public, "createBrowserInstance()"); 
		IMozillaBrowserCanvas browser = BrowserAdapter.getBrowserInstance();
		
		browser.setAppletMode(2);
		
		browser.setPrefProperty("general.useragent.vendor", "JadeLiquid");
		
		// if override is set in tep.properties file general.useragent.override will be set with this value
		String override = CNPGlobalAppContext.getProperty("cnp.browser.useragent.override"); 	
		
		if(override != null)
		{
			browser.setPrefProperty("general.useragent.override", override);
			if (function.isTracing(classOf.Detail)) 
			{	
				function.print("Webrenderer general.useragent.override property is set to : "+override);
			}
			
		}
		else
		{
			// setting general.useragent.override according to the OS Firefox version 74.0.
			String os =  System.getProperty("os.name").toLowerCase();
			String userAgentDefault = "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:54.0) Gecko/20100101 Firefox/74.0";
			if (os.indexOf("mac") >= 0)
			{
				userAgentDefault = "Mozilla/5.0 (Macintosh; Intel Mac OS X 10.13; rv:61.0) Gecko/20100101 Firefox/74.0";
			}
			else if((os.indexOf("nix") >= 0) || (os.indexOf("nux") >= 0) || (os.indexOf("aix") >= 0))
			{
				userAgentDefault = "Mozilla/5.0 (X11; Linux i586; rv:31.0) Gecko/20100101 Firefox/74.0";
			}
			
			browser.setPrefProperty("general.useragent.override", userAgentDefault);
			
			if (function.isTracing(classOf.Detail)) 
			{	
				function.print("Webrenderer general.useragent.override property is set to default value: "+userAgentDefault);
			}

		}
		
		
		browser.registerProtocol ("teps", new TepsProtocolListener());  // register the TEP custom protocol with this web browser instance

		// Restore after new instance was created
		if (this.browser != null) 
		{
			if (currentDomain != null)	
			{
				browser.loadURL (currentDomain);
			}
			else
			{
				browser.loadHTML (processText(this.browser.getDocument().getBody().getInnerHTML()), "");
			}
		}
		
		return (IMozillaBrowserCanvas)function.exitFunction(browser);
	}

	/**
	 * Return current Mozilla instance
	 */
	public IMozillaBrowserCanvas getCurrentBrowserInstance()
	{
		return this.browser;
	} 

	private String buildLTPACookie()
	{
	Function function = unit.entry(entryOf.Public, "buildLTPACookie()"); 
	
	StringBuffer ltpaCookie = new StringBuffer("");
	
	// Each token is added only if non-blank, each ending in "; ". Any unprotect failure yields
	// whatever was built so far, possibly empty.
	if(UserManager.getCurrentUser().containsProperty("-12111")) {
	    PropertySet credentials = (PropertySet)UserManager.getCurrentUser().getProperty("-12111");
		if(credentials != null) {	    									
	    	String ltpaToken = (String)credentials.getProperty("LtpaToken");
	    	String ltpaToken2 = (String)credentials.getProperty("LtpaToken2");
	    
	    	// Build the LTPA Cookie	    			    					    	
	    	try {		
				if((ltpaToken != null) && (ltpaToken.trim().length() > 0))
			    	ltpaCookie.append("LtpaToken=" + SecurityKey.unprotectString(ltpaToken) + "; ");				
				if((ltpaToken2 != null) && (ltpaToken2.trim().length() > 0))
			    	ltpaCookie.append("LtpaToken2=" + SecurityKey.unprotectString(ltpaToken2) + "; ");
				
				if (function.isTracing(classOf.Detail)){
					if (ltpaCookie.toString().trim().length() > 0)
						function.print("LTPA cookie built, length: " + ltpaCookie.length());
				}
			} catch(Exception e) {
				// for some reason we couldn't get the LTPA cookie information								
			}
		}
	}

	return (String)function.exitFunction(ltpaCookie.toString());
	}
    
	 public boolean isRenderedAsText()
		{
			return renderedAsText;
		}
	/**
	 * Returns a new instance of Mozilla, initializing the BrowserFactory the first time
	 */
	public static IMozillaBrowserCanvas getBrowserInstance()
	{
		Function function = unit.entry(entryOf.Public, "getBrowserInstance()"); 
		boolean newInstance = false;
		
		// Factory setup (home directory, license, URL handler) runs only for the first instance in
		// the process. The flag is not synchronized.
		if (!initialized)
		{
			String instDir     = CNPGlobalAppContext.getProperty("cnp.browser.installdir");
			String WR_PROPERTY = BrowserFactory.getWebRendererVersion();

			if (function.isTracing(classOf.Detail))
			{
				function.print("Webrenderer user defined home directory: " + instDir);
				function.print("java user.home: "  + JAVA_USER_HOME);
			}
						
			// Use installation directory specified by the administrator
			// Else, use the user's home directory
			if (instDir != null)
			{
				// The home directory is <base>/wr<version>, where base is the configured install
				// directory or user.home.
				BrowserFactory.setHomeDirectory(instDir + DIRECTORY_SEPARATOR + WR_PROPERTY);
			}
			else
			{
				BrowserFactory.setHomeDirectory(JAVA_USER_HOME + DIRECTORY_SEPARATOR + WR_PROPERTY);
			}
			
			String securityID = "YOUR_LICENSE_ID";
			String securityCode = "YOUR_LICENSE_KEY";
			BrowserFactory.setLicenseData (securityID, securityCode);
			
			// Check to see if we shall use the custom URL stream handler
			String useCustomProtocolHandler = CNPGlobalAppContext.getProperty("cnp.url.handler.factory");
			if((useCustomProtocolHandler != null) && (useCustomProtocolHandler.trim().toLowerCase().equals("true")))
			{
				BrowserFactory.setURLStreamHandlerFactory(TepURLStreamHandlerFactory.class);
				function.print("Custom URL stream handler has been registered with WebRenderer");
			}

			initialized = true;
			newInstance = true;

			function.print("BrowserFactory: initialized version: " + BrowserFactory.getWebRendererVersion() + ", directory used: " + BrowserFactory.getHomeDirectory());		
		}

		IMozillaBrowserCanvas newBrowser = BrowserFactory.spawnMozilla();

		// Preferences are set only on the first instance created. Later instances rely on them
		// being process-wide.
		if (newInstance)
		{
			// The default cache setting is -1, meaning unlimited. 0 disables the memory cache, any
			// value below -1 is clamped to -1, and an unparsable value keeps -1.
			int cacheSetting = -1;
			
			// Mozilla memory cache is enabled by default.  In order to turn off the cache
			// or set a different cache size set the 'browser.cache.memory.capacity' property
			// in tep.properties.
			// A value of 0 will disable caching. A value of -1 will allow unlimited size.
			// 
			String cacheProp = CNPGlobalAppContext.getProperty("browser.cache.memory.capacity");
			
			if (cacheProp != null)
			{
				try
				{
					cacheSetting = Integer.parseInt(cacheProp);
					
					// anything less then -1 will assume unlimited
					if (cacheSetting < -1)
						cacheSetting = -1;
				}
				catch (NumberFormatException e)
				{
					if (function.isTracing(classOf.Error))
					{
						function.print("EXCEPTION: NumberFormatException encountered for property: browser.cache.memory.capacity");
						function.print("EXCEPTION: Default value of -1 will be used");
						function.print("EXCEPTION: " + e.toString());
					}
				}
			}

			// set to -1 for unlimited cache size, or 0 to disable memory cache
			newBrowser.setPrefProperty("browser.cache.memory.enable", (cacheSetting != 0) ? true : false);
			newBrowser.setPrefProperty("browser.cache.memory.capacity", cacheSetting);
				
			Locale locale = BundleManager.getCurrentLocale();

			String langCode = locale.getLanguage();
			String countryCode = locale.getCountry();
			
			// This builds "lang-COUNTRY", e.g. "en-US", or just whichever part is present.
			StringBuffer locStrBuf = new StringBuffer();

			if (langCode.length() > 0)
				locStrBuf.append(langCode);

			if (countryCode.length() > 0)
			{
				if (locStrBuf.length() > 0)
					locStrBuf.append('-');
				locStrBuf.append(countryCode);
			}
			
			if (locStrBuf.length() > 0)
			{
				String localeString = locStrBuf.toString();
				String languagesString;
				newBrowser.setPrefProperty("general.useragent.locale", localeString);
				languagesString = newBrowser.getStringPrefProperty("intl.accept_languages");
				if (languagesString.length() == 0)
				{
					languagesString = localeString;
				}
				else
				{
					// NOT planning to implement quality values.
					// If substring: first is ok. If superstring: subset is ok.
					if (languagesString.indexOf(localeString) < 0)
					{
						languagesString = localeString + ", " +  languagesString;
					}
				}
				newBrowser.setPrefProperty("intl.accept_languages", languagesString);
				if (function.isTracing(classOf.Detail))
				{
					function.print("Setting general.useragent.locale preference to: " + localeString);
					function.print("Setting intl.accept_languages preference to: " + languagesString);
				}
			}
			
			//Controls the maximum amount of time (in seconds) Mozilla will run a script.
			newBrowser.setPrefProperty("dom.max_script_run_time", 60);
		}

		// Every instance is tracked so that terminate can destroy them all at shutdown.
		browserInstances.addElement(newBrowser);				
		
		if (function.isTracing(classOf.Detail)) function.print("Added browser instance with URL: " + newBrowser.getURL());
	
		return (IMozillaBrowserCanvas)function.exitFunction(newBrowser);
	}

	/* 
	 * Return the Browser component
	 */
	public Object getComponent() 
	{
		return basePane;
	}

	/**
	 * Return the home page document URL
	 */
	public String getDefaultHome() 
	{
		return defaultHomeURL;
	}

	/**
	 * Set the home page document URL
	 */
	public void setDefaultHomeURL(String url) 
	{
		defaultHomeURL = url;
	}

	public void updateComponentFromState()
	{
		Function function = unit.entry(entryOf.Public, "updateComponentFromState()");
                // Skip processing when rule related properties are in effect
		if ( (String[])getState().getProperty("-4009")  == null )
		{
			String homeLocation = this.resolveHomeURL(getState().getPropertyElement("-5300"));

			if(homeLocation != null)
			{
				try
				{
					// Check if the homeLocation value needs symbol replacement
					String expReplacedLocation = this.resolveExpression(homeLocation);
					if(expReplacedLocation.trim().length() > 0)
						homeLocation = expReplacedLocation;
				}
				catch(Exception e)
				{}
			}
			
			if (homeLocation != null && homeLocation.length() > 0)
			{
				loadURL(homeLocation);
			}
		}

		function.exit();
	}

	public void updateStateFromComponent()
	{
		Function function = unit.entry(entryOf.Public, "updateStateFromComponent()");

		getState().putProperty("-5300", getHomeURL(false));  // do not resolve home URL

		function.exit();
	}
    
    /**
     * Updates the component from the model values named by the rule related properties.
     */
    public void updateComponentFromModel(PBasedModel model)
    {
    	Function function = unit.entry(entryOf.Public, "updateComponentFromModel(PBasedModel)"); 
		MutablePBased state = getState();
		String urlLocation = null;
		
		if(state != null && model != null)
		{
			String[] rules = (String[])state.getProperty("-4009");
			
			if(rules != null && rules.length > 0)
			{
				// The value of the last rule is used.
				for(int i=0; i < rules.length; i++)
				{
					urlLocation = (String)model.getProperty(rules[i]);   // need to resolve prior to loading
						
					if(urlLocation != null)
					{
						try
						{
							// Check if the urlLocation value needs symbol replacement
							String expReplacedURL = this.resolveExpression(urlLocation);
							if(expReplacedURL.trim().length() > 0)
								urlLocation = expReplacedURL;
						}
						catch(Exception e)
						{}
					}
				}

				if (urlLocation != null && urlLocation.trim().length() > 0)
				{
					// A value without a protocol is rendered as text rather than loaded.
					if (doesProtocolExist(urlLocation.trim()))
					   loadURL(urlLocation);
					else
					   renderText(urlLocation);
				}
				else
				{
					// if there are rules, but no URLs, load the default URL
					String defaultURL = (String)getState().getProperty("-5310");
					if (defaultURL != null)
						defaultURL = HelpManager.idToURL(defaultURL);
					// defaultURL may be null here, in which case nothing is loaded.
					if (defaultURL != null)
						loadURL(defaultURL);
				}
			}
		}
		
		isAdapterInitialized = true;

		function.exit();
    }
    
    public boolean isPopupEnabled()
    {
        return (toolBarContainer != null && !toolBarContainer.getStopButton().isEnabled());
    }
   
	public ToolBarAdapter buildToolBar()
	{
		Function function = unit.entry(entryOf.Public, "buildToolBar()"); 
		if (toolBarContainer == null)
		{
		toolBarContainer = new ToolBarContainer(true);
		}
		
		syncHistory();
		
		return (ToolBarAdapter)function.exitFunction(toolBarContainer.getToolBar());
	}

	public ToolBarAdapter buildMiniToolBar()
	{
		Function function = unit.entry(entryOf.Public, "buildToolBar()"); 
		toolBarContainer = new ToolBarContainer();
		syncHistory();
		
		return (ToolBarAdapter)function.exitFunction(toolBarContainer.getToolBar());
	}

    /**
     * Build toolbar
     * @param popupMenu not used
     * @return the toolbar adapter of a newly built mini toolbar
     */
	public ToolBarAdapter buildToolBar(Adapter popupMenu)
	{
	    Function function = unit.entry(entryOf.Public, "buildToolBar(Adapter)");
		buildMiniToolBar(); // currently just builds the MiniToolbar
		return (ToolBarAdapter)function.exitFunction(toolBarContainer.getToolBar());
	}
   	
	/**
	 * Listens for and responds to actions from the toolbar
	 */
	public void actionPerformed(ActionAdapterEvent event)
	{
		Function function = unit.entry(entryOf.Public, "actionPerformed(ActionAdapterEvent)"); 

		// Get the ToolBarContainer associated with the event source and set the
		// toolBarAdapter with the source toolBar so that toolbar enablement works.
		try{
			// The toolbar that raised the event becomes current, so enablement follows the toolbar
			// in use.
			ToolBarContainer tbc = (ToolBarContainer)event.getObjSource();
			setCurrentViewportId(tbc.getName());
			toolBarContainer.setToolBarAdapter(tbc.getToolBar());
		}catch(Exception e){
			if (function.isTracing(classOf.Error)) {
				function.print("Exception: Could not retrive toolBar source of event, " + e.toString());
			}
		}
                
		switch(event.getAction())
		{
			// Handle backward action
			case BrowserAction.BACKWARD:
				browser.goBack();
				syncHistory();
				break;

			// Handle forward action
			case BrowserAction.FORWARD:
				browser.goForward();
				syncHistory();
				break;
				
			// Handle stop action
			case BrowserAction.STOP:
				((AbstractAction)event.getSource()).setEnabled(false);
				browser.stopLoad();
				((AbstractAction)event.getSource()).setEnabled(true);

				break;

			// Handle reload action
			case BrowserAction.RELOAD:
				((AbstractAction)event.getSource()).setEnabled(false);

				// Content rendered as text has no URL, so it is reloaded from its current body
				// HTML.
				if (renderedAsText)
				{
						browser.loadHTML(processText(browser.getDocument().getBody().getInnerHTML()), "");
				}
				else
				{
					browser.reload(1);
				}
					syncHistory();
					((AbstractAction)event.getSource()).setEnabled(true);

					break;

			// Handle home action
			case BrowserAction.HOME:
				((AbstractAction)event.getSource()).setEnabled(false);
				
				goHome();
				syncHistory();
				
				((AbstractAction)event.getSource()).setEnabled(true);
				break;

			default:
				// If no ActionAdapterEvent match was found, delegate to Adapter to check for matches
				super.actionPerformed(event);
				break;
		}
		function.exit();
	}

	/**
	 * Register event listeners for the Browser adapter 
	 */
	public void registerComponentListeners()
	{
		Function function = unit.entry(entryOf.Public, "registerComponentListeners()"); 
		super.registerComponentListeners();

		if (browser != null)
		{
			if (changeListener == null) 
			{
				changeListener = new ChangeListener(toolBarContainer);
				browser.addBrowserListener(changeListener);
				browser.addNetworkListener(changeListener);
			}
			
			if (browserMouseListener == null) 
			{
				browserMouseListener = new BrowserMouseListener();
				browser.addMouseListener(browserMouseListener);
			}

			if (browserKeyListener == null) 
			{
				browserKeyListener = new BrowserKeyListener();
				browser.addKeyListener(browserKeyListener);
			}
			
        	
			if (certificateListener == null) 
			{
				certificateListener = new CertificateListener();
				browser.addBadCertificateListener(certificateListener);
			}

		}
		
		if (domClickListener == null) 
		{
			domClickListener = new DOMClickListener();
		}

		function.exit();
	}

	/**
	 * Deregister event listeners for the Browser adapter 
	 */
	public void deregisterComponentListeners()
	{
		Function function = unit.entry(entryOf.Public, "deregisterComponentListeners()"); 
		super.deregisterComponentListeners();
		
		if (browser != null)
		{
			if (changeListener != null) 
			{
				browser.removeBrowserListener(changeListener);
				browser.removeNetworkListener(changeListener);
			}

			if (browserMouseListener != null) 
			{
				browser.removeMouseListener(browserMouseListener);
			}
			
			if (browserKeyListener != null) 
			{
				browser.removeKeyListener(browserKeyListener);
			}
			
			if (certificateListener != null) 
			{
				browser.removeBadCertificateListener(certificateListener);
			}
		}
		
		function.exit();
	}

	/**
	 * Return the current viewport ID (view Id) 
	 */
	public String getCurrentViewportId()
	{
		return viewportId;
	}

	/**
	 * Set the current viewport ID (view Id) 
	 */
	public void setCurrentViewportId(String id)
	{
		viewportId = id;
	}

	/**
	 * Return the current browser location.
	 */
	public String getCurrentLocation()
	{
	    	Function function = unit.entry(entryOf.Public, "getCurrentLocation()");
		String location = null;
		String browserLocation = null;

		// Only call getURL() from the browser IF a successful HTTP query took place.
		// Otherwise, loading an error page (e.g. KfwError.html), would cause a URL
		// with localization substitution to be returned  (e.g. 
		// http://203.0.113.10:1920///cnp/kjr/classes/..., when it should be 
		// about:candle_error...).
		//
		if (lastHTTPStatus > 0)  
		{
			try 
			{
				browserLocation = browser.getURL(); 
			}
			catch (Exception e)
			{
				// if browser.getURL() fails, will default to following toolbar location
			}
		}

		if (browserLocation != null) 
		{
			location = browserLocation;
		}

		else if(toolBarContainer.getLocationField() != null)
		{
			location = toolBarContainer.getLocationField().getText().trim();
		}

		if (location == null || location.length() == 0) location = defaultHomeURL;

		return (String) function.exitFunction(location);
	}

	/**
	* Method to check if this adapter supports model requests in update model from component -
	* this is now dependant on whether this adapter has already been initialized 
	*/
        public boolean isModelRequestSupported() {
                // Model requests are supported only until the first updateComponentFromModel call.
                if(!isAdapterInitialized) {
                        return true;
                }
                return false;
         }

	public boolean isFindableInContext()
	{
		return true;
	}
	
	public Array getPreviousCriteria()
	{
		Function function = unit.entry(entryOf.Public, "getPreviousCriteria"); 
		
		if (findCriteria == null)
		{
			this.findCriteria = new Array();
		}
		
		return (Array) function.exitFunction(this.findCriteria);
	}
	
	/**
	 * findObject
	 * Search the viewport for the specified object.
	 */
	public boolean findObject(PBasedSequence criteria,	// Object to search for
							 boolean fromTop,         	// search from the top or from the location of the current object
							 Object hint,            	// Sequence-dependant hint
							 boolean useDirection,		// true means use direction indicated by the search up/down flag
							 boolean ignoreCase,      	// true means ignore case when matching strings
							 boolean findtext)        	// true means comparison is literall (screen contents), else property
	{
		boolean found = false;
		
		if (browser != null && criteria != null && criteria.size() > 0)  // should only be one criteria
		{
			found = browser.findInPage( (String) criteria.at(0),
                                        !ignoreCase, // browser uses matchCase while this method uses ignoreCase
                                        findtext,
                                        useDirection);
		}
		
		return found;
	}
	
	public void cleanup()
	{
		Function function = unit.entry(entryOf.Public, "cleanup()");
		super.cleanup();

		if (browser != null)
		{
			destroyBrowserInstance(browser);
			browser = null;
		}
		
		if (toolBarContainer != null)
		{
			toolBarContainer.cleanup();
			toolBarContainer = null;
		}
		
		basePane         = null;
		defaultHomeURL   = null;
		viewportId       = null;
		title            = null;
		externalBrowserLoader = null;
		changeListener   = null;
		domClickListener = null;
		browserMouseListener = null;
		certificateListener  = null;

		function.exit();
	}
  
	 public static void destroyBrowserInstance(IMozillaBrowserCanvas browserInstance)
	 {
		    Function function = unit.entry(entryOf.Public, "destroyBrowserInstance(IMozillaBrowserCanvas)");
	                if (browserInstance != null) {
	                    if (function.isTracing(classOf.Detail)) function.print("Destroying browser instance with URL: " + browserInstance.getURL());
	                    //	
	                    // Remove the browser that is getting destroyed from the 'browserInstances' vector
	                    // that was added when it was created.
			                    BrowserAdapter.browserInstances.removeElement(browserInstance);
			                    BrowserFactory.destroyBrowser(browserInstance);
		                    }
		            function.exit();
	    }
	
	 public static void destroyAllBrowserInstances()
	  {
		    Function function = unit.entry(entryOf.Public, "destroyAllBrowserInstances()");

	                    if (function.isTracing(classOf.Detail)) function.print("Running browser instances to destroy: " + browserInstances.size());
	                    if (CNPGlobalAppContext.systemOutEnabled)System.out.println("Running browser instances to destroy: " + browserInstances.size());	                
		            if (!browserInstances.isEmpty())
		            {
			            Vector failedInstances = null;
			            Enumeration browserEnum = browserInstances.elements();

			            while (browserEnum.hasMoreElements())
			            {        	
			               	IMozillaBrowserCanvas browserInstance = (IMozillaBrowserCanvas)browserEnum.nextElement();
			
                			if (function.isTracing(classOf.Detail)) function.print("Destroying browser instance with URL: " + browserInstance.getURL());
                			if (CNPGlobalAppContext.systemOutEnabled)System.out.println("Destroying browser instance with URL: " + browserInstance.getURL());

        		            try
        		            {
        		            BrowserFactory.destroyBrowser(browserInstance);
        		            }
        		            catch (Exception e)
        		            {
        		               if (function.isTracing(classOf.Detail)) function.print("Caught exception destroying browser instance: " + e);
        	                   if (CNPGlobalAppContext.systemOutEnabled)System.out.println("Caught exception destroying browser instance: " + e);
        	                
   		            	       if (failedInstances == null)
   		            		   failedInstances = new Vector();

        	    		       failedInstances.addElement(browserInstance);
        		            }
			            }
			
			            // some instances may have not been destroyed
			            browserInstances.removeAllElements();
			            // Instances that failed to be destroyed are kept for a later attempt.
			            // Successfully destroyed ones are dropped.
			            if (failedInstances != null)
			            	browserInstances = failedInstances;
					    
					    // Yield to let other threads run
					    Thread.currentThread().yield();
		             }		    	

		            function.exit();
	  }
	
	/**
	 * terminate
	 * Force deallocation of the webrenderer browser instances
	 */
	public static void terminate()
	{
		Function function = unit.entry(entryOf.Public, "terminate()");
	            try
	            {        	
	                BrowserAdapter.destroyAllBrowserInstances();
	
	        	int totalAttempts = BrowserAdapter.shutDownTotalAttempts; 
	            // Shutdown is tried up to 3 times with a 500 ms pause between attempts, and no
	            // pause after the last.
	            for ( ; totalAttempts > 0; --totalAttempts)
	            {
	            	if (BrowserFactory.shutdownMozilla())
	            	{
	                    if (function.isTracing(classOf.Detail)) function.print("WebRenderer shutdown was successful");
	                    if (CNPGlobalAppContext.systemOutEnabled)System.out.println("WebRenderer shutdown was successful");
	                    
	            		break;
	            	}
	                else
	                {
	                    if (totalAttempts > 1)
	                    {
	                        if (function.isTracing(classOf.Detail)) function.print("WebRenderer shutdown failed; attempting again...");
	                        if (CNPGlobalAppContext.systemOutEnabled)System.out.println("WebRenderer shutdown failed; attempting again...");
	                        
	                    	try { Thread.sleep(BrowserAdapter.shutDownRetryDelay); } catch (Exception e) { }
	                    }
	                    else
	                    {
	                        if (function.isTracing(classOf.Detail)) function.print("Failed to shutdown WebRenderer on last attempt");
	                        if (CNPGlobalAppContext.systemOutEnabled)System.out.println("Failed to shutdown WebRenderer on last attempt");
	                    }
	                }
	            }
	            }
	            catch (Exception e)
	            {
	                if (function.isTracing(classOf.Error))
	                {
		                function.print("Caught exception trying to shutdown WebRenderer: " + e);
		                function.print(e, true);
	                }
	                if (CNPGlobalAppContext.systemOutEnabled)
	                {
	                	System.err.println("Caught exception trying to shutdown WebRenderer: " + e);
	                	e.printStackTrace();
	                }
	            }
	        function.exit();
	}
 

	 
	/**
	 * printAdapter
	 * Print or preview the browser contents. 
	 *
	 */
	public void printAdapter(Component parent, boolean preview)
	{
		Function function = unit.entry(entryOf.Public, "printAdapter(Component,boolean)");
       
       if (preview)
       {
           BrowserPrint browserPrint = new BrowserPrint(WindowAdapter.getFrame(basePane), this);
       }
       else
       {
           browser.print(0);
       }
       
	   function.exit();
	}
   
	/*
	 * Sync up the back and forward buttons with the history 
	 */
	protected void syncHistory()
	{
	    Function function = unit.entry(entryOf.Private, "syncHistory()");
		
	    if (function.isTracing(classOf.Detail)) function.print("BrowserAdapter "+ adapterID);
	    
	    if (browser == null)
	    {
	        if (function.isTracing(classOf.Error)) function.print("Browser is null");
	    }
	    else if (toolBarContainer != null)
	    {
		    if(toolBarContainer.getBackButton() == null) 
		    {
		        if (function.isTracing(classOf.Detail)) function.print("Browser backButton is null");
		    }
		    else if (browser.canGoBack())
		    {
				toolBarContainer.getBackButton().setEnabled(true);
			}			
			else
			{
				toolBarContainer.getBackButton().setEnabled(false);
			}
			
		    if(toolBarContainer.getForwardButton() == null) 
		    {
		        if (function.isTracing(classOf.Detail)) function.print("Browser forwardButton is null");
		    }
			else if (browser.canGoForward())
			{
				toolBarContainer.getForwardButton().setEnabled(true);
			}
			else
			{
				toolBarContainer.getForwardButton().setEnabled(false);
			}
				
			forceRepaint();
	    }
	    function.exit();
	}

	/*
	 * Force repaint of the adapter component
	 */
	public void forceRepaint()
	{
		Function function = unit.entry(entryOf.Private, "forceRepaint()");

		if ( this != null)
		{
			repaintComponent();
		}

		function.exit();
	}
	 
	 /*
	 * Load the home page
	 */
	public void goHome()
	{
		Function function = unit.entry(entryOf.Private, "goHome()");
		loadURL(getHomeURL(true));
		function.exit();
	}

	public int getHomeOption()
	{
		int homeOption = USE_CURRENT;
		try
		{
			homeOption = ((Integer)getState().getProperty("-5305")).intValue();
		}
		catch (Exception e)
		{}

		return homeOption;
	}
	
	public boolean getMenuOption()
	{
		boolean menuOption = false;
		try
		{
			menuOption = ((Boolean)getState().getProperty("-5306")).booleanValue();
		}
		catch (Exception e)
		{}

		return menuOption;
	}
	
	public void setHomeURL(String url)
	{
	    getState().putProperty("-5300", url);
	}

	public String getHomeURL(boolean resolveURL)
	{
		return getHomeURL(getHomeOption(), resolveURL);
	}
	
	public String getHomeURL(int homeOption, boolean resolveURL)
	{
		String homeURL = null;
		
		switch (homeOption)
		{
		case USE_CURRENT:
			homeURL = getCurrentLocation();
			break;
		case USE_DEFAULT:
			homeURL = getDefaultHome();
			break;
		// A resolved home applies symbol and help-id resolution. An unresolved one returns the raw
		// property, falling back to the default home.
		case USE_PROVIDED:
			// If set, use resolved version of home URL
			if (resolveURL)
				homeURL = resolveHomeURL(getState().getPropertyElement("-5300"));
			else
				homeURL = (String)getState().getProperty("-5300", getDefaultHome());
			break;
		}
		
		return homeURL;
	}
	

	/* 
	 * Go to the given location.
	 */
	public void gotoLocation(final String _URL)
	{
		Function function = unit.entry(entryOf.Private, "gotoLocation(String)");

			// Loading runs on a new thread. A null URL shows the not-found page, while a blank one
			// does nothing.
			Thread thread = new Thread()
			{
				public void run()
				{
					if (_URL != null)
					{
						String location = _URL.trim();
						
						if (location.length() > 0) loadURL(location);
					}
					else
					{
						renderText(PAGE_NOT_FOUND);
					}
				}
			};
			
			thread.start();

		function.exit();
	}

	/* 
	 * Go to the given location, but if attempt is not successful, try the alternate.
	 */
	public void gotoLocation(String location, String alternateURL)
	{
		Function function = unit.entry(entryOf.Private, "gotoLocation(String, String)");
		
		this.alternateURL = alternateURL;
		
		gotoLocation(location);
		
		function.exit();
	}

	/*
	* Static method which returns the base for relative URLs, taken from the
	* resource base URL of the CNPClientMgr.
	*/
	public static String getRelativeURLBase ()
	{
		Function function = unit.entry(entryOf.Public, "getRelativeURLBase ()"); 

		String baseURL = null;
		
		try
		{
			URL resourceBaseURL = CNPClientMgr.getResourceBaseURL(false);
			if (resourceBaseURL!=null)
				baseURL=resourceBaseURL.toString();
		}
		catch (Exception e)
		{
			function.print ("Warning: Could not resolve relative URL. ResourceBaseURL is not known.");
		}

		return (String)function.exitFunction(baseURL);	
	}

	/*
	 * Load a URL from a relative server location
	 */
	public void loadRelativeURL (String location)
	{   
		Function function = unit.entry(entryOf.Public, "loadRelativeURL( String )");

		String fullLocation = location;

		// If present, strip off any 'http://' to ensure 'http://http://" string not produced
		if (fullLocation != null && locationStartsWith(fullLocation, DEFAULT_PROTOCOL))
		{      
			fullLocation = fullLocation.substring(DEFAULT_PROTOCOL.length());
		}

		// Form the full URL
		if (RELATIVE_URL_BASE != null)  fullLocation = RELATIVE_URL_BASE + fullLocation;

		browser.loadURL(fullLocation);

		function.exit();
	}

	/* 
	 * Load the given URL into the browser
	 */
	public void loadURL(final String _location)
	{
		Function function = unit.entry(entryOf.Public, "loadURL(String)");
		  try{
		  URL url = new URL(_location);
		  
		  URL bfsURL = new URL (CNPGlobalAppContext.getProperty("cnp.http.url.DataBus"));
		  // The prompt listener is registered only for the data bus host and port, and removed for
		  // every other URL. Any failure to parse either URL leaves the previous registration as
		  // it was.
		  if ( (url.getHost().equals(bfsURL.getHost())) && (url.getPort() == bfsURL.getPort()) ) {
		      //  turn on the prompt listener to ignore dialogs that pop-up
		      browser.addPromptListener(this);
			  if (function.isTracing(classOf.Detail))
			  {
			      function.print("INFO: ignoring webrenderer dialogs for URL " + _location );
			  }
		  } else {
		      browser.removePromptListener(this);
		  }
		  }catch(Exception e){
			  function.print("Exception creating URL:"+_location);
		  }
		  // Symbol replacement runs before the protocol test, so a symbol may itself supply the
		  // protocol or host.
		  String URLString = replaceSymbolsInURL(_location); 
		  boolean protocolExistFlag = false;

		  if (!doesProtocolExist(URLString))
		  {
			  URLString = DEFAULT_PROTOCOL + URLString;
		  }
		  else
		  {
			  protocolExistFlag = true;
		  }

		  try
		  {
			  // Determine if the location is invalid as a locally referenced resource. In this 
			  // case, it could be a location path in form of x/y/xyz.html instead of http://x/y/xyz.html
			  if (protocolExistFlag == false && doesHostExist(URLString) == false)
			  {
				  // loadRelativeURL() will strip off 'http://' if there, and prepend RELATIVE_URL_BASE 
				  loadRelativeURL(URLString);
			  }
			  else
			  {
				  // support for teps:// protocol, as well as URLs that include <http://>
				  browser.loadURL(URLString);
			  } 
		  }

		  catch (Exception e)
		  {
			function.print("Exception loading URL location:"+URLString);
		  	function.print(e,true);
		  }
		function.exit();
	}

	private boolean locationStartsWith(String s, String prefix) {
	    return s.regionMatches(true, 0, prefix, 0, prefix.length());
	}

	/*
	 * Returns true if the host is the cookie domain itself or a subdomain of it.
	 */
	private static boolean isHostInCookieDomain(String host, String domain) {
	    if (host == null || domain == null) return false;
	    // A leading dot on the cookie domain is ignored. The host must equal the domain or end
	    // with "." + domain. For domain ".ex.com", "a.ex.com" matches but "badex.com" does not.
	    String d = domain.startsWith(".") ? domain.substring(1) : domain;
	    if (d.length() == 0) return false;
	    String h = host.toLowerCase(Locale.ENGLISH);
	    d = d.toLowerCase(Locale.ENGLISH);
	    return h.equals(d) || h.endsWith("." + d);
	}
	/*
	 * Format and display the given text string
	 */
	public void renderText(String _text)
	{
		Function function = unit.entry(entryOf.Private, "renderText(String)");

		if (_text != null)
		{
			browser.loadHTML(processText(_text), "");
			renderedAsText = true;
		}

		function.exit();
	}
	
	/*
	 * Replaces characters above 0xFF with hexadecimal character references prior to
	 * loading the text into Web Renderer.
	 */
	public static String processText(String text)
	{
		Function function = unit.entry(entryOf.Private, "processText(String)");

		StringBuffer asciiText =  new StringBuffer();

		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);

			// Characters above 0xFF become hex references, e.g. U+20AC becomes "&#x20ac;". A null
			// text throws.
			if (c > 255) {
				asciiText.append("&#x" + Integer.toHexString(c) + ";");
			}
			else {
				asciiText.append(c);
			}
		}
		return (String)function.exitFunction(asciiText.toString());	
	}

	private String resolveHomeURL(PropertyElement element)
	{
		Function function = unit.entry(entryOf.Private, "resolveHomeURL(PropertyElement)");

		if (element != null)
		{
			String value = replaceSymbolsInURL((String)element.getValue());

			if (!doesProtocolExist(value))
			{
				if (element.hasAttribute(8))
				{
					value = HelpManager.idToURL(value);
					return (String)function.exitFunction(value);
				}

				return (String)function.exitFunction(value);
			}

			// A value that already has a protocol loses attribute 8, so it is no longer treated as
			// a help id.
			element.removeAttribute(8);

			// The relative base is stripped so that the stored value stays relative.
			if (RELATIVE_URL_BASE != null && locationStartsWith(value, RELATIVE_URL_BASE))
			{
				value = value.substring(RELATIVE_URL_BASE.length());
			}

			return (String)function.exitFunction(value);
		}
		return (String)function.exitFunction(defaultHomeURL);
	}
	
	static private Pair parseLocation(String location)
	{
		Pair protocolAndHost = null;

		StringTokenizer tokens = new StringTokenizer(location);

		try
		{
			String protocol = tokens.nextToken(":");
			String host     = tokens.nextToken(":/");
			protocolAndHost = new Pair(protocol, host);
		}
		catch (Exception e){}

		// A null result means parsing failed. Callers dereference it inside try blocks and treat
		// that as false.
		return protocolAndHost;
	}
  /**
  * doesProtocolExist - parses the URL location looking for a valid protocol.
  * If found, returns true; when protocol not found, returns false.
  */
	static private boolean doesProtocolExist(String location)
	{
		boolean result = false;

		try
		{
			String protocol = (String) parseLocation (location).first;
			// The scheme must start with a letter and continue with letters, digits, '.', '+' or
			// '-'. A drive letter such as "c:" therefore also counts as a protocol.
			result = Character.isLetter(protocol.charAt(0));

			for (int i = 1; result && i < protocol.length(); i++)
			{
				char c = protocol.charAt(i);
				if (!(Character.isLetterOrDigit(c) || c =='.' || c =='+' || c =='-'))
					result = false;
			}
		}
		catch (Exception e){}

		return result;
	}

  /**
  * doesHostExist - parses the URL looking for a valid host name or IP address.
  * If found, returns true; when host not found, returns false.
  */
	static public boolean doesHostExist(String location)
	{
		Function function = unit.entry(entryOf.Public, "doesHostExist(String)");

		boolean result = true;
		String   host   = null;
    
		try
		{
			// Parse host from the location (the token following the protocol).
			host = (String)parseLocation (location).second;

			// Check host to see if it is a valid IP address, or DNS hostname.
			InetAddress.getByName(host);
        
			// A 'classes' path segment is not supported as a host.
			if (host.equalsIgnoreCase(CLASSES_PATH_SEGMENT)) result = false;
		}

		catch (UnknownHostException e)
		{
			result = false;
			if (function.isTracing(classOf.Detail)) 
			    function.print("No IP address for the host '" + host + "' could be found: " + e.getMessage());
		}

		catch (Exception e)
		{
			result = false;
			if (function.isTracing(classOf.Detail)) 
			    function.print("Error parsing host from location:" + e.getMessage());
		}

		return function.exitFunction(result);
	}

	/*
	 * The tool bar container
	 */
	private class ToolBarContainer extends JPanel
	{
		ToolBarAdapter toolBar;
		ActionAdapter  backButton;
		ActionAdapter  forwardButton;
		ActionAdapter  stopButton;
		ActionAdapter  reloadButton;
		ActionAdapter  homeButton;
		ActionAdapter  printPreviewButton;
		ActionAdapter  printButton;
		ActionAdapter  findButton;
		LocationField  location;		

		ActionListener				actionListener;
		MouseListener 				contextClickHandler;
		
		/**
	     * Constructor - builds the toolbar without a location field.
	     */
		public ToolBarContainer()
	    {
			this(false);
	    }
	
	    /**
	     * Constructor - if 'withLocation' is true, a location field initialized with the home URL is added.
	     * @param withLocation true to add a location field.
	     */
	    public ToolBarContainer(boolean withLocation)
		{
			super();
			
			CNPAppContext tepAC = BrowserAdapter.this.getAppContext();
			if (tepAC == null) tepAC = CNPAppContextMgr.getSafeAppContext();
			this.setName(BrowserAdapter.this.getCurrentViewportId());
			toolBar = new ToolBarAdapter(tepAC);
			
			// Add the HOME button
			ImageIcon image = new ImageIcon(ResImage.getImage("HOME_ICON"));
			String   text   = ResString.getString("HOME");
			homeButton = new ActionAdapter(BrowserAdapter.this, BrowserAction.HOME, text, image);
			homeButton.setObject(this);
			toolBar.addAction(homeButton);
			
			// Add the BACK button
			if (backButton == null) 
			{
				image      = new ImageIcon(ResImage.getImage("BACK_ARROW_ICON"));
				text       = ResString.getString("BACK_ARROW");
				backButton = new ActionAdapter(BrowserAdapter.this, BrowserAction.BACKWARD, text, image);
			}
			backButton.setObject(this);
			toolBar.addAction(backButton);

			// Add the FORWARD button
			if (forwardButton == null) 
			{
				image         = new ImageIcon(ResImage.getImage("FWD_ARROW_ICON"));
				text          = ResString.getString("FWD_ARROW");
				forwardButton = new ActionAdapter(BrowserAdapter.this, BrowserAction.FORWARD, text, image);
			}
			forwardButton.setObject(this);
			toolBar.addAction(forwardButton);

			// Add the STOP button
			if (stopButton == null) 
			{
				image      = new ImageIcon(ResImage.getImage("STOP_REQUEST_ICON"));
				text       = ResString.getString("STOP_REQUEST");
				stopButton = new ActionAdapter(BrowserAdapter.this, BrowserAction.STOP, text, image);
			}
			stopButton.setObject(this);
			stopButton.setEnabled(false);
			toolBar.addAction(stopButton);

			// Add the REFRESH button
			image         = new ImageIcon(ResImage.getImage("REFRESH_ICON"));
			text          = ResString.getString("REFRESH");
			reloadButton = new ActionAdapter(BrowserAdapter.this, BrowserAction.RELOAD, text, image);
			reloadButton.setObject(this);
			toolBar.addAction(reloadButton);
	            
			// Add the PRINT_PREVIEW
			if (printPreviewButton == null)
			{
			    image = new ImageIcon(ResImage.getImage("PRINT_PREVIEW_ICON"));
			    text  = ResString.getString("PRINT_PREVIEW");
			    printPreviewButton = new ActionAdapter(BrowserAdapter.this,
                            1012,
                            text, image);
			}
			printPreviewButton.setObject(this);
			toolBar.addAction(printPreviewButton);
			
			// Add the PRINT
			if (printButton == null)
			{
			    image = new ImageIcon(ResImage.getImage("PRINT_ICON"));
			    text  = ResString.getString("PRINT");
			    printButton = new ActionAdapter(BrowserAdapter.this,
                            1014,
                            text, image);
			}
			printButton.setObject(this);
			toolBar.addAction(printButton);
			
           // Add the FIND button
			if (findButton == null)
			{
			    image = new ImageIcon(ResImage.getImage("FIND"));
			    text  = ResString.getString("FIND");
			    findButton = new ActionAdapter(BrowserAdapter.this,
                            1050,
                            text, image);
			}
			findButton.setObject(this);
			toolBar.addAction(findButton);
			
			toolBar.addSeparator();
			
			if (withLocation)
			{
				Box box = Box.createHorizontalBox();
				
				// Construct the URL label
				
				String locationLabel = ResString.getString("LOCATION");
				box.add(new JLabel(locationLabel + ":"));
				
				box.add(Box.createHorizontalStrut(3));
				
				String initialLabel = resolveHomeURL(getState().getPropertyElement("-5300"));

				location = new LocationField(initialLabel);
				location.setToolTipText(locationLabel);
				setAccessibilityInfo(location,ResString.getString("LOCATION_BOX_TEXT"),ResString.getString("LOCATION_BOX_DESC")); 
				
				// Force the location text field to be the 'natural' height, and the maximum width at the preferred location.
				// The 'location' field is an element in the panel, just right of the URL label.
				int MAX_WIDTH = Integer.MAX_VALUE;
				
				Dimension dim = location.getPreferredSize();
				dim.width = MAX_WIDTH;
				// The location field is kept at least 20 pixels high and may grow to any width.
				dim.height = Math.max(dim.height, 20);
				
				location.setMaximumSize(dim);
				location.setTransferHandler(new ToolBarTransferHandler(location.getTransferHandler()));
																
				box.add(location);
				
				toolBar.addComponent(box);
				
				contextClickHandler = new java.awt.event.MouseAdapter()
				{
					public void mouseClicked(java.awt.event.MouseEvent e)
					{
						if(SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == 2)
						{							
							// user double-clicked -- highlight text
							if(location.getText().length() > 0)
							{
								location.setSelectionStart(0);
								location.setSelectionEnd(location.getText().length());
							}
						}
						else if(SwingUtilities.isLeftMouseButton(e))
						{
							if(location.getText().length() > 0)
							{								
								location.setSelectionStart(0);
								location.setSelectionEnd(0);
							}
						}
					}
				};
				location.addMouseListener(contextClickHandler);
				
				// in case the url is typed into the location bar, load it into the adapter when RETURN is pressed
				actionListener = new BrowserActionListener(BrowserAdapter.this.getCurrentViewportId(), location, toolBar);
				location.addActionListener(actionListener);
			}
		}
		
		public ToolBarAdapter getToolBar()
		{
			return toolBar;
		}
		
		public void setToolBarAdapter(ToolBarAdapter tbAdapter)
		{
			toolBar=tbAdapter;
		}
		
		public ActionAdapter getBackButton()
		{
			return backButton;
		}
		
		public ActionAdapter getForwardButton()
		{
			return forwardButton;
		}
		
		public ActionAdapter getStopButton()
		{
			return stopButton;
		}
		
		public ActionAdapter getPrintPreviewButton()
		{
			return printPreviewButton;
        }
        
        public ActionAdapter getPrintButton()
		{
			return printButton;
        }
        
		public ActionAdapter getHomeButton()
		{
			return homeButton;
		}
		
		public LocationField getLocationField()
		{
			return location;
		}
		
		public void cleanup()
		{	    	    	
	        Function function = unit.entry(entryOf.Public, "cleanup()");
			if (toolBar != null)
			{
				toolBar.cleanup();
			}
			
			if (backButton != null)
			{
				backButton.cleanup();
				backButton  = null;
			}
			
			if (forwardButton != null)
			{
				forwardButton.cleanup();
				forwardButton  = null;
			}
			
			if (stopButton != null)
			{
				stopButton.cleanup();
				stopButton  = null;
			}
			
			if (homeButton != null)
			{
				homeButton.cleanup();
				homeButton  = null;
			}
			
			if (printPreviewButton != null)
			{
				printPreviewButton.cleanup();
	            printPreviewButton = null;
			}
			
			if (printButton != null)
			{
				printButton.cleanup();
	            printButton = null;
			}
            
            if (reloadButton != null)
            {
               reloadButton.cleanup();
               reloadButton = null;
            }
            
			if (location != null && contextClickHandler != null)
			{
				location.removeMouseListener(contextClickHandler);
				contextClickHandler = null;
			}
			
			if (location != null && actionListener != null)
			{
				location.removeActionListener(actionListener);
				actionListener = null;
			}
			
			location       = null;
			function.exit();
		}
	}
	
	private class ToolBarTransferHandler extends TransferHandler
	{
		TransferHandler defaultTH;
		
		public ToolBarTransferHandler(TransferHandler defTransferHandler)
		{
			super();
			defaultTH = defTransferHandler;
		}
		
		public boolean canImport(JComponent c, DataFlavor flavor[])
		{
			return defaultTH.canImport(c, flavor);
		}
		
		/**
		 * Override to put the URL of an item being dragged into the text field and load it.
		 * Other data is handled by the default transfer handler.
		 */
		public boolean importData(JComponent comp, Transferable t)
		{
			boolean result = false;
			
			DataFlavor  flavors[]  = t.getTransferDataFlavors();
			
			for (int i=0; i < flavors.length; i++)
			{
				// Only the first URL flavor is tried. If it fails, the default handler gets the
				// data.
				if ( flavors[i].getRepresentationClass().equals(URL.class) )
				{
					try
					{
						LocationField locationField = (LocationField)comp;
						String url = t.getTransferData(flavors[i]).toString();
						
						// this does the work to put text in location field
						locationField.setText(url);
						locationField.postActionEvent();
						
						// we did it
						result = true;
					}
					catch (Exception e)
					{
					}
					break;
				}
			}
			
			if (result)
			{
				return result;
			}
			else
			{
				return defaultTH.importData(comp, t);
			}
		}
		
		public void exportToClipboard(JComponent comp, Clipboard clip, int action) throws IllegalStateException
		{
			defaultTH.exportToClipboard(comp, clip, action);
		}
	}

	/**
	 * Registers the adapter type and user interface elements.
	 */
	public static void registerAdapterType()
	{
	Function function = unit.entry(entryOf.Public, "registerAdapterType()"); 
		PropertySet properties;

		PBasedModel model = new PBasedModel("BROWSER",
											"candle.fw.pres.AdapterType", 
											"BROWSER");

		// Properties for the Adapter Type
		model.putProperty("-4000", "candle.fw.pres.adapters.BrowserAdapter");
		model.putProperty("-1021A", "kfw.BrowserAdapter");
		model.putProperty("-1010", "PropertySet");

		properties = new PropertySet();
		properties.putProperty("-1020", "BROWSER");
		properties.putProperty("-1028", "FW");
		model.putProperty("-1031", properties);

		// Properties for the Page
		model.putProperty("-4010", new String[] {"candle.fw.pres.dialogs.BrowserPropertieslPanel"});

		// Properties for the Adapter
		PBasedModel adapterProperties = new PBasedModel(BrowserAdapter.class.getName());

		// Localized adapter name
		adapterProperties.putProperty("-1022", NamedAttributeHelper.resolveText("kfw:BROWSER_TEXT"));
		adapterProperties.putProperty("-1021A", "kfw.BrowserAdapter");  // the Key to look up language support info
		model.putProperty("-4060", adapterProperties);
			        
		try
		{
			AdapterType type = (AdapterType)ObjectFactory.make(model);
			AdapterTypeTable.addAdapterType(type);
		}
		catch (Exception e)
		{
			if (function.isTracing(classOf.Error)) 
			{
				function.print("EXCEPTION: BrowserAdapter could not be registered");
				function.print(e, false);
			}
		}

		function.exit();
	}
	
	/**************************************************************************/
	/********************* NESTED CLASSES *************************************/
	/**************************************************************************/

	class ChangeListener implements BrowserListener, NetworkListener
	{
		private ActionAdapter stopButton;
		private LocationField locationField;

		public ChangeListener(ToolBarContainer toolBar)
		{
			stopButton    = toolBar.getStopButton();
			locationField = toolBar.getLocationField();
		}

		public void onURLChange(BrowserEvent event)
		{
	            Function function = unit.entry(entryOf.Public,
	                    "onURLChange(BrowserEvent)");

			String newURL = null;
			
			// A location typed by the user is shown exactly as the browser reports it. Otherwise
			// the adapter's own idea of the location is preferred.
			if (locationChangedByUser)
			{
				newURL = event.getURL();
				locationChangedByUser = false;
			}
			else
			{
				newURL = getCurrentLocation();

				if (newURL == null)
				{
					newURL = event.getURL();
				}
			}

			// Set the location only if the text is provided and
			// the location field were allocated on the toolbar  
			if (newURL != null && locationField != null) 
			{
				locationField.setText(newURL);
			}

			function.exit();
		}

		public void onTitleChange(BrowserEvent event) 
		{
			
			String newTitle = event.getTitle();
			
			if (newTitle == null || newTitle.length() == 0) 
			{
				newTitle = (String)getProperty("-1022", "");
				
				if (newTitle.length() == 0)
				{
					newTitle = NamedAttributeHelper.resolveText("kfw:BROWSER_TEXT");
				}
			}
						
			putProperty("-1022", newTitle);
			// the view's pane shows the new title on its title bar
			if (getParent() instanceof PresentationAdapter)
			{
				((PresentationAdapter)getParent()).layout(true);
			}
			this.onURLChange (event);

		}

		public void onLinkChange(BrowserEvent event)
		{
			// An empty link text restores the last full status message.
			statusField.setTempText(event.getLink());
		}
		
		public void onNavigationCancelled(BrowserEvent event) 
		{
		}
		
		public void onBeforeNavigate(BrowserEvent evt)
		{
			statusField.setTextFromID("BROWSER_STATUS_CONNECTING", true);
			locationField.setFavIconImage(defaultImage);
		}
		
		public void onContextMenu(BrowserEvent e)
		{
		}
		
		public void onLoadIntercept (BrowserEvent evt)
		{
			// Reset last known HTTP status before page load is attempted
			lastHTTPStatus = Integer.MAX_VALUE;  

			// Need to know target URL before displaying it...
			try
			{
				currentDomain = new URL(evt.getURL());	
			}
			catch (Exception e)
			{
			}
			
			// A load while the panel is not yet displayable is blocked and remembered.
			// BrowserPanel.addNotify replays it once the panel is shown.
			if (!basePane.isDisplayable() && currentDomain != null)
			{
				// Block the load so the page doesn't actually get displayed.	
				// Save a copy of the URL to be used for loading on addNotify().
				blockedURL = currentDomain;
				evt.blockLoad();
			}
			else if (alternateURL != null) 
			{
				basePane.setVisible(false);
			}
		}
		
		public void onFavicon(BrowserEvent evt)
		{
			locationField.setFavIconImage(evt.getFavicon());
		}
		
		public void onDocumentComplete(NetworkEvent evt)
		{
			EventTarget tar = (EventTarget)browser.getW3CDocument();
			if (tar != null)
			{			    
				tar.addEventListener("click", domClickListener, true);
			}
			
			stopButton.setEnabled(false);   
			statusField.setTextFromID("BROWSER_STATUS_DONE", false);	
			syncHistory();
		}		

		public void onDocumentLoad(NetworkEvent evt)
		{
			statusField.setTextFromID("BROWSER_STATUS_CONNECTING", false);
			stopButton.setEnabled(true);	
			renderedAsText = false;
			// The certificate is cleared on every new document, so the next bad certificate is
			// asked about again.
			currentCertificate = null;
		}
		
		public void onHTTPInterceptHeaders(NetworkEvent evt)
		{
		     Function function = unit.entry(entryOf.Public, "onHTTPResponse(NetworkEvent)"); 
			/*
			 * Adds the LTPA and WebSEAL session cookies to requests for hosts
			 * within the LTPA cookie domain.
			 */
			MutableRequestHeaders headers = evt.getMutableRequestHeaders();
			
				RequestHeader hostHeader = headers.getHeader("Host");
				
				if (hostHeader != null)
				{
					String host = hostHeader.getValue();
				
					// Remove port if it exists
					if (host.indexOf(":") >= 0)
						host = host.substring(0, host.indexOf(":"));
				
					// The WebSEAL session values only need to be added if the target of the
					// URL matches the host to domain cookie being sent.
					if (isHostInCookieDomain(host, CNPClientMgr.getLTPACookieDomain()))
					{
						// Retrieve the pre-existing cookie header (if it exists) so that it can be 
						// preserved.
						String cookie = null;
						
						RequestHeader cookieHeader = headers.getHeader("Cookie");
						
						if (cookieHeader != null)
						{
							cookie = cookieHeader.getValue();
						}
						
						// The LTPA and session cookies come first, and any cookie already on the
						// request is appended after them, so both are sent.
						StringBuffer newCookie = new StringBuffer("");
				
						// Add the LTPACookie to the cookie
						newCookie.append(buildLTPACookie());
						
						// Add the WebSEAL session ID (if available) from the globalAppContext
						String sessionID = CNPGlobalAppContext.getProperty("webseal.sessionid");
						
						if (sessionID != null && sessionID.length() > 0)
						{
							// get the name of the cookie that holds the session ID
							String sessionIDCookieName = CNPGlobalAppContext.getProperty("webseal.sessionid.cookie"); 
							
							// create the special cookie that webseal recognizes as its session ID for this session
							StringBuffer websealCookie = new StringBuffer(sessionIDCookieName);
							websealCookie.append("=").append(sessionID).append(';');
							
							newCookie.append(websealCookie);
							
							if (function.isTracing(classOf.Detail))
								function.print("added WebSEAL session ID to BrowserAdapter cookie, cookie name=" + sessionIDCookieName);
						}
						
						// re-add any cookie that was there
						if (cookie != null)
							newCookie.append(cookie);
						
						// Place the cookie in the outgoing header request
						headers.addHeader("Cookie", newCookie.toString(), true);
					}
				}
			
            function.exit();
		}
		
		public void onHTTPResponse(NetworkEvent evt)
		{
            Function function = unit.entry(entryOf.Public, "onHTTPResponse(NetworkEvent)"); 
						
			// Display some useful info
			if (function.isTracing(classOf.Detail))
			{
				function.print("URL: "                + evt.getURL());
				function.print("HTTP status: "        + evt.getStatus());
				function.print("HTTP status text: "   + evt.getStatusText());
				function.print("HTTP response headers: " + evt.getResponseHeaders());
			}
			
			// Cache HTTP status for this page for later query
			lastHTTPStatus = evt.getStatus();
			
			// Status 400 or higher switches to the alternate once. Clearing it first guarantees at
			// most two attempts.
			if (lastHTTPStatus >= 400 && alternateURL != null)
			{	
				String aURL = new String(alternateURL);
				alternateURL = null;   // avoid attempting to load this more than once
				gotoLocation(aURL);	// Never can be more than two - primary and alternate
			}
			else
			{
				// Found valid html file. 
				basePane.setVisible(true);
				alternateURL = null; 
							
				// Log result of HTTP query to client trace file as an error if it occurred
				if (lastHTTPStatus == 0)
					if (function.isTracing(classOf.Error)) 
						function.print("Error: UNKNOWN HOST: " + evt.getURL());
			}

			function.exit();
		}
		
		public void onNetworkError(NetworkEvent evt)
		{
			Function function = unit.entry(entryOf.Public, "onNetworkError(NetworkEvent)");
			
			String error = "Network Error:";
			
			switch (evt.getFailure())
			{
				case 8:
					error += "User has cancelled connection";
					break;
				case 2:
					error += "Connection has failed";
					break;
				case 4:
					error += "Connection has timed out";
					break;
				case 1:
					error += "DNS Resolution has failed";
					break;
				default:
					error += "Unknown network error (" + evt.getFailure() + ")";
			}
			
			if (function.isTracing(classOf.Error)) function.print(error);
			
			function.exit();
		}
		
		public void onNetworkStatus(NetworkEvent evt) 
		{
		}
		public void onProgressChange(NetworkEvent event)
		{
			if (currentDomain != null)
			{
				statusField.setTextFromID("BROWSER_STATUS_TRANSFERRING", true);
			}
		}		
	}

	class DOMClickListener implements EventListener
	{
		public DOMClickListener()
		{
		}

		public void handleEvent(Event event)
		{
			Function function = unit.entry(entryOf.Public, "handleEvent(com.webrenderer.swing.dom.w3c.events.Event)");
			
			Node targetNode = (Node)event.getTarget();
			
			// Loop through target and all of its parents for an "a" tag that we should deal with.
			// Loop until we find a match or until we run out of nodes, whichever is first.
			while (targetNode != null) 
			{
				// The click target may be nested inside the anchor, so the walk goes up through
				// the parents. Only the first anchor with a non-empty href is handled.
				if (targetNode instanceof HTMLAnchorElement)
				{
					HTMLAnchorElement anchor = (HTMLAnchorElement) targetNode;

					// Get the link target
					String href = anchor.getAttribute(HREF);
											
					if (href != null && href.length() != 0)
					{
						String relBase = "";
						
						String tepAction = anchor.getAttribute(TEP_ACTION);
					
						// if a TEP_ACTION parameter is specified, this will define special behavior for the anchor tag
						if (tepAction != null && tepAction.toLowerCase().equals(TEP_ACTION_LINKTOWS))
						{
							// We should handle this one. First tell the default handler not to do anything.
							event.preventDefault();
							if (function.isTracing(classOf.Detail)) function.print("Intercepted link click - linking to workspace");
							
							linkToWorkspace(anchor);
							
							// Break out of while loop so we don't process any more parent elements.
							break;
						}
						
						// If TEP_LOCATION="relative" we will prepend the default URL base.  Consumers must
						// remove this parameter if defining the complete URL in the anchor HREF or error may occur.
						String tepLocation = anchor.getAttribute(TEP_LOCATION);
						
						if(tepLocation != null && tepLocation.toLowerCase().equals(TEP_LOCATION_RELATIVE))
						{
							relBase = getRelativeURLBase();
							// Need to replace HREF property on DOMElement
							anchor.setHref(relBase + href);		
							
							// Remove the location attribute or we'll continuously add base
							anchor.removeAttribute(TEP_LOCATION);
							
							if (function.isTracing(classOf.Detail)) 
								function.print("Intercepted link click - fixing up relative URL");
						}
						
						String tepTarget = anchor.getAttribute(TEP_TARGET);
						
						if (tepTarget != null && tepTarget.toLowerCase().equals(TEP_TARGET_EXTERNAL))
						{	
							if(function.isTracing(classOf.Detail)) 
							{
								function.print("Intercepting link click - launching default external browser");
							}
							
							String newHREF = replaceSymbolsInURL(href);
							
							// We should handle this one. Tell the default handler not to do anything.
							event.preventDefault();
							
							// Open the link in the external browser
							launchDefaultBrowser(relBase + newHREF);
						}
						
						break;
					}
				}
		
				// Move up tree to test parent node
				targetNode = targetNode.getParentNode();
			}
    	
			// reset augmentation key status
			augmentationKeyPressed = false;
			
			function.exit();
		}
		
		public void launchDefaultBrowser(final String location)
		{
			String url = location;
			
			// If running in Applet mode, any external URLs must use the AppletDocumentLoader.
			// Otherwise, the DefaultBrowserLoader shall be used instead.  
			if (JR_AppContext.getApplet() != null) 
			{
				// Prepend protocol as necessary
				boolean urlValid = false;
				
				String[] protocols = {"", DEFAULT_PROTOCOL, FILE_PROTOCOL};
				
				// see if the URL works, iterate through all the possible protocols
				for (int i = 0; i < protocols.length; i++)
				{
					url = protocols[i] + location;
					
					try
					{
						new URL(url);	
						urlValid = true;
						break;
					}
					catch (MalformedURLException e)
					{}
					
				}
				
				// If not a valid URL, do not attempt to load via Applet loader
				if (!urlValid)
				{
					renderText(URL_NOT_FOUND + url);
					return;
				}
				
				if (externalBrowserLoader == null)
					externalBrowserLoader = new AppletDocumentLoader();			
			}
			else
			{
				if(externalBrowserLoader == null) 
					externalBrowserLoader = new DefaultBrowserLoader();
			}
			
			externalBrowserLoader.loadTopic(url, null);
		}
		
		public void linkToWorkspace(Object anchorElement)
		{			
			if (anchorElement instanceof HTMLAnchorElement)
			{				
				final HTMLAnchorElement hae = (HTMLAnchorElement) anchorElement;
				final CNPAppContext appCtx = appContext;
				final Workspace ws = workspace;
				
				//Check if augment key is pressed
				final Boolean openInNewWin = (augmentationKeyPressed) ? Boolean.TRUE : Boolean.FALSE;

				// collect the locate target data; resolves possible symbols		
				final Runnable locateTarget = new Runnable()
					{
						public void run()				
						{
							PropertySet wpSet = new PropertySet();
							
							String navigatorID = hae.getAttribute(TEP_NAVIGATOR_ID);
							
							if (navigatorID != null && navigatorID.length() > 0)
								wpSet.putProperty("navigator_id", replaceSymbols(navigatorID));

							String managedSystemName = hae.getAttribute(TEP_MANAGED_SYSTEM_NAME);
							
							if (managedSystemName != null && managedSystemName.length() > 0)
								wpSet.putProperty("managed_system_name", replaceSymbols(managedSystemName));

							String hostName = hae.getAttribute(TEP_HOSTNAME);
							
							if (hostName != null && hostName.length() > 0)
								wpSet.putProperty("hostname", replaceSymbols(hostName));

							String ipAddress = hae.getAttribute(TEP_IP_ADDRESS);
							
							if (ipAddress != null && ipAddress.length() > 0)
								wpSet.putProperty("ip_address", replaceSymbols(ipAddress));

							String productCode = hae.getAttribute(TEP_PRODUCT_CODE);
							
							if (productCode != null && productCode.length() > 0)
								wpSet.putProperty("product_code", replaceSymbols(productCode));

							String affinity = hae.getAttribute(TEP_AFFINITY);
								
							if (affinity != null && affinity.length() > 0)
								wpSet.putProperty("affinity", replaceSymbols(affinity));

							String smfID = hae.getAttribute(TEP_SMFID);
							
							if (smfID != null && smfID.length() > 0)
								wpSet.putProperty("smfid", replaceSymbols(smfID));
							
							String workspaceName = hae.getAttribute(TEP_WORKSPACE_ID);
							
							if (workspaceName != null && workspaceName.length() > 0)
								wpSet.putProperty("workspace_id", replaceSymbols(workspaceName));
							
							String workspaceType = hae.getAttribute(TEP_WORKSPACE_TYPE);
							
							if(workspaceType != null && workspaceType.length() > 0)
								wpSet.putProperty("workspace_type", replaceSymbols(workspaceType));
							
							String workspaceGroupID = hae.getAttribute(TEP_WORKSPACE_GROUP_ID);
							
							if(workspaceGroupID != null && workspaceGroupID.length() > 0)
								wpSet.putProperty("workspace_group_id", replaceSymbols(workspaceGroupID));
							
							String objectName = hae.getAttribute(TEP_OBJECT_ID);
							
							if (objectName != null && objectName.length() > 0)
								wpSet.putProperty("object_id", replaceSymbols(objectName));
									
							String tepKeepSymbols = hae.getAttribute(TEP_KEEP_SYMBOLS);
							
							if (tepKeepSymbols != null && tepKeepSymbols.length() > 0)
							{
							      //Set the tepKeepSymbols property so potentially remaining symbols can be processed relative to this context
								PropertyContextPool pool = CNPClientMgr.getNavigator(appContext).getPropertyPool();
							      
								// reset it, then just check that it has been set to true
								pool.setTepKeepSymbols(false);
								if (tepKeepSymbols.equalsIgnoreCase("true"))
									pool.setTepKeepSymbols(true);	
							}
							
							// Indicate whether to open in a new window
							wpSet.putProperty("-2069a", new Boolean(openInNewWin));
								
							// Explicitly indicate that we shall not reuse the current window
							wpSet.putProperty("REUSE_WINDOW", Boolean.FALSE);

							// Set the LINK_CONTEXT property so potentially remaining symbols can be processed relative to this context
							wpSet.putProperty("LINK_CONTEXT", ws.getModelContext());
							
							// Invoke locate with the target and the context data necessary to process symbol references (if any)
							WorkspaceLinkHelper.LocateWorkspace(wpSet, false, appCtx);	
						}				
					};
							
				// The 100 ms delay lets the click handling finish before the workspace is located
				// on the Swing event thread.
				Thread locatePromptThread = new Thread(CNPClientMgr.getAppletThreadGroup(), locateTarget)
				{
					public void run()
					{
						try	{ sleep(100); } catch(Exception e) 
						{
							   // ignore exceptions
						}
						SwingUtilities.invokeLater(locateTarget);
					}
				};
										
				locatePromptThread.start();			
			}
		}
	}

	class BrowserMouseListener extends MouseAdapter
	{
		public void onMouseDown(MouseEvent event)
		{
			if(mouseListener != null)
			{
				
				if(event.isPopupTrigger())
				{
				    // Only a right-button popup is routed through the menu option. True shows the
				    // adapter menu, false shows the browser's default menu.
				    if ((event.getModifiersEx() & MouseEvent.BUTTON3_DOWN_MASK) ==
				        MouseEvent.BUTTON3_DOWN_MASK) {
				        // right button: show the adapter menu, the default browser menu, or no menu
				        if (!BrowserAdapter.this.disableContextMenu) {
				            boolean menuOption = BrowserAdapter.this.getMenuOption();
				            BrowserAdapter.this.browser.enableDefaultContextMenu(!menuOption);
				            if (menuOption) {
				            mouseListener.mousePressed(event);
				            event.consume();
				         } else {
				              super.onMouseDown(event);  // let webrenderer deal with the menu
				          }
				        } else {
				            BrowserAdapter.this.browser.enableDefaultContextMenu(false);
				        }
				    } else {
				        mouseListener.mousePressed(event);
				    }
				} else {
				    // Shift+Ctrl on a non-popup press marks the next link-to-workspace click to
				    // open in a new window.
				    if (event.isShiftDown() && event.isControlDown()) {
				        // augmentation key pressed - set flag to allow to use elsewhere
				        augmentationKeyPressed = true;
				    }
				}
			}
		}
	}
	
	class BrowserKeyListener extends KeyAdapter
	{
		public BrowserKeyListener()
		{
		}
		
		public void onKeyDown(KeyEvent e)
		{
			if(keyListener != null)
				keyListener.keyPressed(e);
		}
	}
   
	class CertificateListener implements BadCertificateListener
	{
		private void handleEvent(BadCertificateEvent e)
		{
			X509Certificate cert = e.getCertificate();
			
			// The dialog is shown only when the certificate differs from the last one. Repeated
			// events for the same certificate reuse the earlier decision.
			if (!cert.equals(currentCertificate)) 
			{
				currentCertificate = cert;
				
				if (!AcceptCertificateDialog.isTrusted(currentCertificate, browser))
				{
					currentAction = new AcceptCertificateDialog().getAction(currentCertificate, currentDomain);
				}
				else
				{
					// A certificate already trusted for this browser is answered with action 2,
					// skipping the dialog.
					currentAction = 2;
				}
			}
			            
			e.setAction(currentAction);
		}
		public void promptBadCertificateError(BadCertificateEvent e)
		{
			handleEvent(e);
		}
	}
	
	public class BrowserPanel extends JComponent
	{
		public BrowserPanel()
		{
			statusField = new StatusField();
			statusField.setVisible(false);
			setLayout(new BorderLayout());
			add(browser.getComponent(),  BorderLayout.CENTER);
			add(statusField,  BorderLayout.SOUTH);
		}
		
		public BrowserAdapter getAdapter()
		{
			return browserAdapter;
		}
		
		public void addNotify()
		{
			super.addNotify();
			
			if (blockedURL != null) 
			{
				browser.loadURL(blockedURL);
				blockedURL = null;
			}
		}		
	}
	
	protected class StatusField extends JPanel
	{
	    JLabel statusArea = new JLabel();
	    JLabel busyArea   = new JLabel();
	    String lastStatus;
	     
	    StatusField()
	    {
	        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
	        
	        statusArea.setMinimumSize(new Dimension(0, Integer.MAX_VALUE));
	        
	        busyArea.setIcon(new ImageIcon(progressURL));
	        
	        
	        add(statusArea);
	        add(Box.createHorizontalStrut( 6 ));
	        add(Box.createHorizontalGlue());
	        add(busyArea);
	        add(Box.createHorizontalStrut( 6 ));
	        
	        setBackground(new Color(224, 224, 224));
	        setForeground(Color.black);
	         
	        setBorder(BorderFactory.createCompoundBorder(
	        		BorderFactory.createEtchedBorder(),
	        		BorderFactory.createLoweredBevelBorder()));
	         
	        setTextFromID("BROWSER_STATUS_DONE", false);
	    }
	     
	    protected void setTempText(String text)
	    {
	        if (text.length() == 0)
	            text = lastStatus;
	         
	        statusArea.setText(text);
	    }

	    protected void setTextFromID(String text, boolean busy)
	    {
	        String statusText = kfwBundle.getString(text);

	        // The current host fills the status message's placeholder.
	        if (currentDomain != null) 
	        	statusText = FixMessageFormat.format(statusText, 
						new String[] {currentDomain.getHost()});

	        statusArea.setText(statusText);
	        busyArea.setVisible(busy);
	         
	        lastStatus = statusText;
	    }
	}
	
	/**
	 * LocationField - the JTextField component in the toolbar.
	 */
	protected class LocationField extends JTextField
	{
		Image favIconImage = defaultImage;

		LocationField(String label)
		{
			super(label);
			
			Dimension dim = getMinimumSize();
			dim.height = Math.max(dim.height, 20);
			setMinimumSize(dim);
			
			// The 20-pixel left inset leaves room for the 16x16 favicon drawn at (2,2) in
			// paintBorder.
			setBorder(BorderFactory.createEmptyBorder(1, 20, 1, 1));
		}
		
		protected void setFavIconImage(Image image)
		{
			favIconImage = image;
			repaint();
		}
		
		public void paintBorder(Graphics g)
		{
			g.setColor(hasFocus() ? Color.ORANGE : Color.GRAY);
			g.drawRect(0, 0, getWidth()-1, getHeight()-1);
			
			g.drawImage(favIconImage, 2, 2, 16, 16, null);
		}
		
		public void setText(String text)
		{
			super.setText(text);
			// The caret goes to 0, so long URLs show their start.
			setCaretPosition(0);   //focus display on leftmost value
		}
	}
	
	class BrowserActionListener implements ActionListener
	{
		String viewId;
		LocationField locationField;
		ToolBarAdapter toolBar;
		
		public BrowserActionListener(String id, LocationField location, ToolBarAdapter tb)
		{
			viewId=id;
			locationField=location;
			toolBar=tb;
			setCurrentViewportId(id);
		}
		
		public void actionPerformed(ActionEvent e)
		{     		    
			String neweLocation = locationField.getText().trim();
			
			// set tool bar container (required for enablement of toolbar)
			toolBarContainer.setToolBarAdapter(toolBar);			
			
			if (neweLocation.length() > 0)
			{	
				locationChangedByUser = true;
				loadURL(neweLocation);
			}
			else
			{
				locationField.setText(getCurrentLocation());	
			}
		}			
		
		public void cleanup()
		{
			if (viewId != null)
				viewId = null;
			
			if (locationField != null)
				locationField = null;
			
			if (toolBar != null)
				toolBar = null;
		}
	}
	
	//replaces the symbols in the given URL using the workspace model context
	public String replaceSymbolsInURL(String urlSpec)
    {
        // Symbols are '$'-delimited, e.g. "$_TEPS_$". Every such pair is replaced. An unterminated
        // '$' tail is copied through unchanged.
        Function function = unit.entry(entryOf.Public, "replaceSymbolsInURL(String)");
        return (String)function.exitFunction(replaceSymbols(urlSpec));
    }
    
    //process any symbols found using processorCtx
    private String replaceSymbols(String url)
    {
        Function function = unit.entry(entryOf.Private, "replaceSymbols(String)");
        
        if (function.isTracing(classOf.Detail)) function.print("Original string: " + url);
        
        String result = url;
        
        // Without a '$' the input is returned as is, so no workspace or context pool is needed. A
        // null url throws here.
        if (url.indexOf('$') >= 0)
        {
        	PropertyContextPool processorCtx = null;

			// Need to locate the current property context pool
			Workspace ws = getWorkspace();
			
			if (ws != null)
			{
				processorCtx = ws.getModelContext();

				if (processorCtx != null)
				{

					// Iterate over the following characters of the hrefValue. If '$' is found
					// delimiting the start of a variable, then we will update the string buffer 
					// with the found symbol instead of the name.

					int i = 0, len = url.length();
					int startIdx;

					StringBuffer newString = new StringBuffer();
					char           currentChar;
					boolean    foundClosingDelimiter;
					String sourceValue;
					String replacedValue;

					while ( i < len)
					{
						currentChar = url.charAt(i);
						i++;

						if ( currentChar == '$' )
						{
							startIdx = i;
							foundClosingDelimiter = false;

							// Iterate over following characters until an ending '$' is found
							while ( i < len )
							{
								currentChar = url.charAt(i);
								i++;

								if ( currentChar == '$' )
								{   
									foundClosingDelimiter = true;
									break;
								}
							}

							// Get values for: the value of the symbol
							sourceValue = url.substring(startIdx - 1,i);

							if (foundClosingDelimiter)
							{  
							    // Check for symbol indicating the associated localized help path value. 
							    // Replace with the help path derived from the product info help URL.         
						        if (sourceValue.equals(LOCALIZED_HELP_PATH_SYMBOL))
						        {
						        	// The help path is computed lazily, once per class, from the
						        	// product info help URL. The result is shared by all
						        	// instances.
						        	if (localizedHelpPath == null) {
						        		setLocalizedHelpPath(null);
						        	}

						        	replacedValue = ((localizedHelpPath != null) ? localizedHelpPath : ""); // if property is reset, could be null
						        	
									if (function.isTracing(classOf.Detail))
										function.print("Replacing well-known symbol: " + LOCALIZED_HELP_PATH_SYMBOL + " with value: " + replacedValue);
							    }
								// Check for symbol indicating the associated locale value of the URL.
								else if (sourceValue.equals(LOCALE))
								{
									// The locale is derived from the first URL that asks for it
									// and then cached statically. Later URLs reuse that value even
									// if they point elsewhere.
									if (locale == null) {
										if (function.isTracing(classOf.Detail)) {
											function.print("Browser.replaceSymbols() - url:" + url);
											function.print("Browser.replaceSymbols() - RELATIVE_URL_BASE:" + RELATIVE_URL_BASE);
										}
										locale = Utility.URL_To_LanguagePackLocale(url);
									}
									
									replacedValue = ((locale != null) ? locale : ""); // if property is reset, could be null
									
									if (function.isTracing(classOf.Detail)) 
										function.print("Browser.replaceSymbols() - Replacing well-known symbol: " + LOCALE + " with value: " + replacedValue);
								}
								// Check for TEPS host symbol. 
								else if (sourceValue.equals(TEPS))
								{
									replacedValue = CNPGlobalAppContext.getProperty("cnp.http.url.host");

									if (replacedValue == null) replacedValue = "";
	            	
									if (function.isTracing(classOf.Detail)) 
										function.print("Replacing well-known symbol: " + TEPS + " with value: " + replacedValue);
								}
								// Check for eclipse port symbol.
								else if (sourceValue.equals(ECLIPSE_PORT))
								{
									replacedValue = CNPGlobalAppContext.getProperty("-1083");	// -1083 holds the eclipse port

									if (replacedValue == null) replacedValue = "";

									if (function.isTracing(classOf.Detail)) 
										function.print("Replacing well-known symbol: " + ECLIPSE_PORT + " with value: " + replacedValue);
								}
								// Not predefined - try to determine if is a symbol to be determined from the associated property context pool
								else
								{
									// Any other delimited token is evaluated against the workspace
									// property context pool. Evaluation failures and null results
									// become an empty string.
									replacedValue = getValueForSymbol( processorCtx, sourceValue );

									if (function.isTracing(classOf.Detail)) 
									{
										function.print("Replacing symbol: " + sourceValue + " with value: " + replacedValue);
									}
								}
							}
							else
							{
								// matching closing did not occur...
								replacedValue = sourceValue;
							}

							// add the symbol replacement value to the new string which will be used for the href
							newString.append(replacedValue);
						}
						else
						{
							newString.append(currentChar);
						}
					}

					// The result is assigned only when a context pool exists. With no workspace or
					// no pool, the URL keeps its symbols.
					result = newString.toString();
				}
				else
				{
				    if (function.isTracing(classOf.Error)) function.print("Error: Property context pool is null");
				}
			}
			else
			{
			    if (function.isTracing(classOf.Detail)) function.print("No associated workspace - symbol replacement not performed.");
			}

			if (function.isTracing(classOf.Detail)) function.print("Result string after symbol replacement: " + result);
        }
        else
        {
            if (function.isTracing(classOf.Detail)) function.print("No symbols to replace");
        }
        
        return (String)function.exitFunction(result);
    }

	private String getValueForSymbol(PropertyContextPool processorCtx, String sourceValue)
	{
		Function function = unit.entry(entryOf.Private, "getValueForSymbol");

		String targetValue;
		try
		{
			Object resolvedValue = processorCtx.evaluate(sourceValue);

			if (resolvedValue != null)
			{
				// Apply the source attribute value to the resolved target value
				targetValue = resolvedValue.toString();
			}
			else
			{
				targetValue = "";
			}

		}
		catch (Exception e)
		{
			if (function.isTracing(classOf.Error)) function.print("Error evaluating link symbol. " + e.toString());
			targetValue = "";
		}
		
		return (String)function.exitFunction(targetValue);
	}

	private void setLocalizedHelpPath(String workspaceURL)
	{
		if (workspaceURL == null) { workspaceURL = HelpManager.idToURL("kfw.menu.productinfo"); }
		
		if (workspaceURL != null)
		{
			// The path runs from "classes/" up to, but not including, the last '/'. For
			// ".../kjr/classes/help/en/x.html" this gives "classes/help/en". If "classes/" is
			// absent, indexOf returns -1 and substring throws.
			localizedHelpPath  = workspaceURL.substring(workspaceURL.indexOf(CLASSES_PATH_SEGMENT + "/"), workspaceURL.lastIndexOf('/'));
		}
	}

	/**
	 * Shows or hides the status field for notification 1055, as set by property -1657.
	 */
	public void splitterChangeNotification(int notification)
	{
		if (notification == 1055)
		{
			// The status field is shown by default when property -1657 is unset.
			Boolean showStatus = (Boolean)getProperty("-1657", Boolean.TRUE);
			statusField.setVisible(showStatus);
		}
	}

    /**
     * Disables right clicks. 
     */
	public void disableContextMenu() {
	    disableContextMenu = true;
	}
}
