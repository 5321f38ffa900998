/*
 * Holds process-wide client context as static state: the client kind (browser, Web Start or
 * desktop), mode flags, hub time deltas and a layered property lookup. make creates one instance
 * and registers it with SingletonManager. Its constructor records the client kind, resets the
 * property tables and then reads mode flags through getProperty. getProperty checks the table
 * filled by putProperty, then either applet parameters (reached through reflection set up at class
 * load) or JVM system properties, and finally the defaults table. getEnvironmentProperties fetches
 * a property bag once and caches it for isFeatureSupported, and cleanup clears the tables and the
 * instance.
 */
package candle.fw.util;

import candle.fw.model.PBased;
import candle.fw.model.PBasedRequest;
import candle.fw.model.RequestFactory;
import candle.fw.model.User;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.SingletonManager;

import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

public class CNPGlobalHeadlessAppContext
{
	/**
	 * Created in the first static block and used by every traced method; static initializers run
	 * in textual order, so it is set before the second static block calls unit.entry.
	 */
	static Unit unit = null;

	public static final String copyright =
		"Licensed Materials-Property of Example Vendor\n" +
		"5724-C04\n" +
		"Copyright Example Vendor 1998,2021 All Rights Reserved\n" +
		"US Govt Users Restricted Rights-Use,duplication or\n" +
		"disclosure restricted by GSA ADP Schedule Contract w/Example Vendor";
	static 
	{
		unit = new Unit ("CNPGlobalHeadlessAppContext", "candle.fw.util", "1.1");
	}

	/**
	 * These handles are declared above the static block that fills them, so their null
	 * initializers run first and do not overwrite the lookups. Any that are still null when a
	 * lookup throws stay null, and getAppletParameter tests each one before invoking it.
	 */
	private static Method		methodGetSafeApplet		= null;
	private static Method		methodGetFirstApplet	= null;
	private static Method		methodGetParameter		= null;

	
	static
	{
		Function function = null;
		function = unit.entry (entryOf.Public, "CNPGlobalHeadlessAppContext - STATIC construct");
		try
		{
			// JSObject is only available inside a browser; if loading fails,
			//	the applet lookups below are skipped
			if (!isBrowserClient())
			{
				Class.forName ("netscape.javascript.JSObject");
			}
			// Both classes are looked up by name, so this class does not link against them
			// directly; a missing class throws ClassNotFoundException into the catch below.
			Class appContextMgr = Class.forName ("candle.fw.util.CNPAppContextMgr");
			Class appletClass	= Class.forName ("java.applet.Applet");

			// A null parameter-type array selects the no-argument overload.
			methodGetSafeApplet 	= appContextMgr.getMethod ("getSafeApplet", (Class[]) null);
			methodGetFirstApplet	= appContextMgr.getMethod ("getFirstApplet", (Class[]) null);
			methodGetParameter	= appletClass.getMethod ("getParameter", new Class [] { String.class });		
		}
		catch (Exception e)
		{
			if (function.isTracing (classOf.Detail))
				function.print ("Dynamic loading attempt for CNPAppContextMgr and Applet have failed");
		}
		function.exit ();
	}

	protected static String		browserType			= "";
	protected static String		browserVersion 		= "";
	protected static String		javaVersion    		= System.getProperty ("java.version");;
	protected static String		javaVendor				= System.getProperty ("java.vendor");
	/**
	 * A non-null Web Start version is the only test the constructor uses to set webstartClient.
	 */
	protected static String		webstartVersion		= System.getProperty ("javawebstart.version");
	// A var to try and get a shallow view of what's going on.
	public static boolean		systemOutEnabled		= false;
	/**
	 * The single instance: make creates it on the first call, cleanup clears it, and
	 * isGlobalAppContextInitialized reports whether it is set.
	 */
	protected static CNPGlobalHeadlessAppContext globalAppContext = null;
	/**
	 * Chooses the middle layer of getProperty: applet parameters when true, JVM system properties
	 * when false. The constructor and setBrowserClient overwrite it.
	 */
	protected static boolean	browserClient		= true;
	private static boolean		webstartClient		= false;
	private static boolean		CandleModeEnabled	= false;
	private static String		CandleModeAppTag	= "";
	private static boolean		authorModeEnabled	= true;
	private static String []	mainArgs				= null;
	protected static URL			codebase				= null;
	/**
	 * The int and long deltas are kept apart, each with its own valid flag, so setting one does
	 * not make the other readable.
	 */
	private	static	int		hubDelta				= 0;
	private static	long		hubDeltaLong		= 0;
	private static	long		fullHubTime			= 0;
	private	static	boolean	validHubDelta		= false;
	private static	boolean	validHubDeltaLong	= false;
	protected static PBased	environmentProperties = null;

	/**
	 * The three lookup layers used by getProperty; the constructor recreates defaults and
	 * environment, and cleanup sets all three to null.
	 */
	private static Properties	defaults	= new Properties();
	private static Properties	process		= System.getProperties();
	private static Properties	environment	= new Properties();

	/**
	 * Only the first call creates the instance; later calls return that same instance and ignore
	 * both arguments. The args array is not stored.
	 */
	public static CNPGlobalHeadlessAppContext make (boolean browserClient, String[] args)
	{
		Function function = null;
				
		function = unit.entry (entryOf.Public, "make()");

		if (globalAppContext == null)		
		{
			globalAppContext = new CNPGlobalHeadlessAppContext (browserClient);
			SingletonManager.add (globalAppContext);
		}
		return (CNPGlobalHeadlessAppContext) function.exitFunction (globalAppContext);
	}
	
	protected CNPGlobalHeadlessAppContext (boolean browserClient)
	{
		Function function = null;

		function = unit.entry (entryOf.Public, "CNPGlobalHeadlessAppContext()");
		// The constructor writes static fields, so creating the instance changes class-wide state
		// seen by every static getter.
		CNPGlobalHeadlessAppContext.browserClient = browserClient;
		CNPGlobalHeadlessAppContext.webstartClient = CNPGlobalHeadlessAppContext.webstartVersion != null;
		CNPGlobalHeadlessAppContext.defaults = new Properties ();
		CNPGlobalHeadlessAppContext.environment = new Properties ();
		try
		{
			// Under a security manager this may throw SecurityException; process then keeps the
			// value read at class load.
			CNPGlobalHeadlessAppContext.process = System.getProperties ();
		}
		catch (SecurityException e)
		{
			if (function.isTracing (classOf.Error))
				function.print ("EXCEPTION: Performing System.getProperties(): " + e.toString ());
		}
				
		if (CNPGlobalHeadlessAppContext.browserClient == false)
		{
			// Make sure these are always blank when running outside of a browser
			browserType = "";
			browserVersion = "";
		}

		// Runs last because it reads through getProperty, whose sources depend on browserClient
		// and the freshly reset tables.
		setOperationModes ();
		function.exit ();
	}

	private static void setOperationModes ()
	{
		Function function = null;
	
		function = unit.entry (entryOf.Public, "setOperationModes()");
		// Candle mode is enabled only when the value equals the exact marker string; the app tag
		// is read only then, and stays "" if that property is absent.
		String tmp = getProperty ("cnp.candle.mode");
		if (tmp != null)
		{
			if (tmp.equals ("$_KCJ_$"))
			{
				CandleModeEnabled = true;
				tmp = getProperty ("cnp.candle.mode.apptag");
				if (tmp != null)
					CandleModeAppTag = tmp;
			}
		}
		function.exit ();
	}

	/**
	* Get the HUB Time Delta. In other words this provides the difference
	* that needs to be added to my current time (System.currentTimeMillis ()) to
	* arrive at HUB time
	* @return HUB time Delta
	* @exception IllegalStateException if the HUB delta has not been set
	*/
	public static final int getHUBDelta () throws IllegalStateException
	{
		 // Readable only after setHUBDelta(int); for example a local time of 1000 ms and a delta
		 // of 250 give hub time 1250.
		 if (validHubDelta)
			return (hubDelta);
		else
		 	throw new IllegalStateException ("HUB Delta not known");
	}
	
	public static final void setHUBDelta (int hubDelta)
	{
		CNPGlobalHeadlessAppContext.hubDelta = hubDelta;
		validHubDelta = true;
	}

	/**
	* Get the HUB Time Delta as a long. In other words this provides the updated difference
	* that needs to be added to my current time (System.currentTimeMillis ()) to
	* arrive at HUB time
	* @return HUB time Delta
	* @exception IllegalStateException if the long HUB delta has not been set
	*/
	public static final long getHUBDeltaLong () throws IllegalStateException
	{
		unit.entry (entryOf.Public, "getHUBDeltaLong()");
		// Throws until setHUBDeltaLong(long) has been called, or again after setHUBDeltaLong()
		// clears the flag.
		if (validHubDeltaLong)
			return (hubDeltaLong);
		else
		 	throw new IllegalStateException ("HUB Delta long value not known");
	}
	
	/**
	 * Marks the int delta unknown without changing the stored value, so getHUBDelta throws until a
	 * new delta is set.
	 */
	public static final void setHUBDelta ()
	{
		validHubDelta = false;
	}

	public static final void setHUBDeltaLong (long hubDeltaLong)
	{
		Function function = null;
		
		function = unit.entry (entryOf.Public, "setHUBDeltaLong(long)");
		CNPGlobalHeadlessAppContext.hubDeltaLong = hubDeltaLong;
		validHubDeltaLong = true;
		function.exit ();
	}

	public static final void setHUBDeltaLong ()
	{
		Function function = null;
		
		function = unit.entry (entryOf.Public, "setHUBDeltaLong()");
		// Invalidates the long delta the same way; the stored value stays but getHUBDeltaLong
		// throws.
		validHubDeltaLong = false;
		function.exit ();
	}	

	/**
	 * Has no valid flag, so getFullHubTime returns 0 until this is called.
	 */
	public static final void setFullHubTime (long aFullHubTime)
	{
		fullHubTime = aFullHubTime;
	}
	
	public static long getFullHubTime ()
	{
		return (fullHubTime);
	}

	public static boolean isBrowserClient ()
	{
		return (browserClient);
	}

	public static boolean isDesktopClient ()
	{
		// True only when neither flag is set; for example browserClient false with no Web Start
		// version gives true.
		return ((browserClient == false) && (webstartClient == false));
	}

	public static boolean isWebStartClient ()
	{
		return (webstartClient);
	}

	public static boolean isGlobalAppContextInitialized()
	{
		if (globalAppContext != null)
			return (true);
		else
			return (false);
	}

	public static boolean isCandleModeEnabled ()
	{
		return (CandleModeEnabled);
	}


	public static String getCandleModeAppTag ()
	{
		return (CandleModeAppTag);
	}

	public static boolean isAuthorModeEnabled ()
	{
		return (authorModeEnabled);
	}

	public static void setAuthorModeEnabled (boolean value)
	{
		Function function = null;
		
		function = unit.entry (entryOf.Public, "setAuthorModeEnabled()");
		authorModeEnabled = value;
		if (function.isTracing (classOf.Detail))
			if (authorModeEnabled)
				function.print ("AUTHOR mode enabled");
			else
				function.print ("AUTHOR mode disabled");
		function.exit ();
	}

	public static String getBrowserType ()
	{
		return (browserType);
	}

	public static String getBrowserVersion ()
	{
		return (browserVersion);
	}

	public static String getJavaVersion()
	{
		return (javaVersion);
	}

	public static boolean isSunJVM()
	{
		// A case-sensitive prefix test on the vendor read once at class load.
		return (javaVendor.startsWith ("Sun"));
	}

	public static boolean isIBMJVM()
	{
		return (javaVendor.startsWith ("IBM"));
	}

	public static URL getCodeBase ()
	{
		return (codebase);
	}
	
	public static URL getResourceBaseURL () throws MalformedURLException
	{
		return(getResourceBaseURL(true));
	}
	
	public static URL getResourceBaseURL(boolean codebaseMode) throws MalformedURLException
	{
		Function function = null;
		
		function = unit.entry (entryOf.Public, "getResourceBaseURL(boolean)");
		URL url = null;
		String baseURL = null;

		//If codebaseMode=true, create URL with "classes/" directory appended
		//If codebaseMode=false, return the resource base URL itself
		if (getProperty("-10506")!=null)
		{
			baseURL = getProperty("-10506");
		}
		else if (getProperty("-10507")!=null)
		{
			baseURL = getProperty("-10507");
		}
		else
		{
			if (function.isTracing(classOf.Detail))
				function.print("Warning: resourceBaseURL not available");
		}
		
		if ((baseURL!=null)&&(baseURL.length()>0))
		{
			if ((getProperty("-10506")==null)&&(getProperty("-10507")!=null))
			{
				baseURL = baseURL.substring(0, baseURL.lastIndexOf("/")+1);
			}
			if(codebaseMode)
			{
				if (baseURL.charAt(baseURL.length()-1)!='/')
				{
					baseURL+="/";
				}
				url = new URL(baseURL+"classes/");
				function.print("Codebase: "+url.toString());
			}
			else
			{
				url = new URL(baseURL);
				function.print("BaseURL: "+url.toString());
			}
		}
		return((URL)function.exitFunction(url));
	}	

	/**
	 * Writes the top layer, so the value overrides applet, system and default values for this key;
	 * Properties, as a Hashtable, rejects a null key or value with NullPointerException.
	 */
	public static void putProperty (String key, String value)
	{
		Function function = null;
		
		function = unit.entry (entryOf.Public, "putProperty");
		environment.put(key, value);
		if (function.isTracing (classOf.Detail))
			function.print ("Global property assigned. Name: " + key + "  Value: " + value);
		function.exit ();
	}

	public static void removeProperty (String key)
	{
		Function function = null;
		
		function = unit.entry (entryOf.Public, "removeProperty");
		// Once the key is removed, a lower layer's value for it shows through again.
		environment.remove(key);
		if (function.isTracing (classOf.Detail))
			function.print ("Global property removed. Name: " + key);
		function.exit ();
	}

	/**
	 * The default is used only when every layer misses.
	 */
	public static String getProperty (String key, String defaultValue)
	{
		String	request = getProperty (key);

		if (request == null)
		{
			request = defaultValue;
		}
		return (request);
	}

	public static String getProperty (String key)
	{
		Function function = null;
		String	request	= null;
		
		function = unit.entry (entryOf.Public, "getProperty");
		if (key == null)
			throw new NullPointerException ();

		request = environment.getProperty(key);

		if (request != null && function.isTracing (classOf.Detail))
			function.print ("Global property found in environment. Name: " + key + "  Value: " + request);

		// Only one middle layer is consulted, chosen by browserClient. For example, a key set both
		// by putProperty and as a system property resolves to the putProperty value.
		if (request == null)
		{
			if (browserClient)
			{
				try
				{
					request = getAppletParameter (key);
				}
				catch (Exception e)
				{
					// A failing applet lookup is traced and treated as a miss, so the search goes
					// on to the defaults.
					if (function.isTracing (classOf.Error))
						function.print ("EXCEPTION: Security violation retrieving applet parameter: " + key);
				}
				if (request != null && function.isTracing (classOf.Detail))
					function.print ("Global property found in applet parameters. Name: " + key + "  Value: " + request);
			}
			else // Reading the process properties can be a security violation
			{
				if (process != null)
				{
					try
					{
						request = process.getProperty(key);
					}
					catch (Exception e)
					{
						if (function.isTracing (classOf.Error))
							function.print ("Get Property Exception: " + e);
					}
					if (request != null && function.isTracing (classOf.Detail))
						function.print ("Global property found in process parameters. Name: " + key + "  Value: " + request);
				}
			}
		}
		// Defaults are the last layer; the null check guards against cleanup having cleared the
		// table.
		if (request == null && defaults != null)
		{
			request = defaults.getProperty(key);
			if (request != null && function.isTracing (classOf.Detail))
				function.print ("Global property found in default parameters. Name: " + key + "  Value: " + request);
		}
		
		if (request == null && function.isTracing (classOf.Detail))
			function.print ("Global property not found. Name: " + key);

		return ((String) function.exitFunction (request));
	}

	/**
	 * Prefers the applet from getSafeApplet and falls back to getFirstApplet. Returns null when no
	 * applet is found, when a reflective handle is missing, or when any reflective call throws,
	 * since the exception is caught and traced.
	 */
	public static String getAppletParameter (String key)
	{
		Function function = null;
		String request = null;

		function = unit.entry (entryOf.Public, "getAppletParameter");
		try
		{
			Object safeApplet = null;
			if (methodGetSafeApplet != null)
				safeApplet = methodGetSafeApplet.invoke (null, (Object[]) null);
			if (safeApplet == null && methodGetFirstApplet != null)
				safeApplet = methodGetFirstApplet.invoke (null, (Object[]) null);
				
			if (safeApplet == null)
			{
				if (function.isTracing (classOf.Detail))
					function.print ("Applet not available to retrieve parameter. Name: " + key);
			}
			else
			{
				if (methodGetParameter != null)
					request = (String) methodGetParameter.invoke (safeApplet, key);

				if (request != null)
				{
					if (function.isTracing (classOf.Detail))
						function.print ("Retrieved applet parameter. Name: " + key 
																				+ " Value: " + request);
				}
				else
				{
					if (function.isTracing (classOf.Detail))
						function.print ("Applet parameter not defined or set to null. Name: " + key);
				}
			}
		}
		catch (Exception e)
		{
			if (function.isTracing (classOf.Error))
				function.print ("Failed to retrieve applet parameter: " + key);
		}
		return ((String) function.exitFunction (request));
	}
	
	public static void setBrowserClient( boolean browserClient)
	{
		CNPGlobalHeadlessAppContext.browserClient = browserClient;
	}
	
	public static void enableSystemOut (boolean enableOrDisable)
	{
		systemOutEnabled = enableOrDisable;
	}



	
	public static boolean systemOutEnabled()
	{
		return(systemOutEnabled);
	}

	public static User
	getUser()
	{
		// Throws when the KFW_DATA system property is set. Otherwise it calls
		// UserManager.getCurrentUser by reflection and wraps any Throwable in a RuntimeException
		// that keeps the cause.
		if (System.getProperty("KFW_DATA") != null)
			throw new RuntimeException("setLastModified() not supported without userId in sevrer.");
		try
		{
			return (User) Class.forName("candle.fw.model.UserManager")
				.getMethod("getCurrentUser").invoke(null);
		}
		catch (Throwable e)
		{
			throw new RuntimeException("failed to get current user", e);
		}
	}
	
	
	public static PBased getEnvironmentProperties()
	{
		Function function = null;
		PBasedRequest request	= null;
		
		function = unit.entry (entryOf.Public, "getEnvironmentProperties()");
		// The result is cached after the first success; if the request fails the field stays null,
		// so the next call tries again.
		if (environmentProperties == null)
		{
			try
			{
				request = RequestFactory.makeRequest ("USER",0,"-1081","");
				request.execute(); // Send the request to the datasource
				// The result is itself a property bag, and the environment bag is read from it
				// under the same key that was requested.
				environmentProperties = (PBased)((PBased)request.getResult()).getProperty("-1081");
				if (request != null)
					request.cleanup();
			}
			catch (Exception anyException)
			{
				if (function.isTracing (classOf.Error))
					function.print ("EXCEPTION: Unable to get Environment properties: " + anyException.toString ());
			}
		}
		return (PBased) function.exitFunction (environmentProperties);
	}
	

	/**
	 * Returns true only when the bag holds a Boolean true under the key; a missing key, a null
	 * key, a failed fetch or a non-Boolean value such as the String "true" gives false.
	 */
	public static boolean isFeatureSupported (String feature_key)
	{
		boolean status = false;
		Object result		= null;
		Function function = null;
		
		function = unit.entry (entryOf.Public, "isFeatureSupported(String)");
		if (feature_key != null)
		{
			PBased environment = getEnvironmentProperties();
			if (environment != null)
			{
				result = environment.getProperty (feature_key);
				if (result instanceof Boolean)
					status = ((Boolean) result).booleanValue ();
			}
			if (function.isTracing (classOf.Detail))
			{
				if (status)
					function.print ("Feature <" + feature_key + "> is supported");
				else
					function.print ("Feature <" + feature_key + "> is not supported");
			}
		}
		return (function.exitFunction (status));
	}
	
	/**
	 * Although this is an instance method it clears static state, and the tables stay null until
	 * make constructs a new instance.
	 */
	public void cleanup()
	{
		Function function = unit.entry (entryOf.Public, "cleanup()");

		codebase = null;
		defaults = null;
		environment = null;
		process = null;
		environmentProperties = null;
		if (globalAppContext != null)
		{
			SingletonManager.remove (globalAppContext);
			globalAppContext = null;
		}
		function.exit();
	}
}
