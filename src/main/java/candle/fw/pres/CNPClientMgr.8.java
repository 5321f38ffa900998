package candle.fw.pres;
import candle.fw.model.Authorizer;
import candle.fw.model.ModelEvent;
import candle.fw.model.ModelSelectListener;
import candle.fw.model.SystemStateMgr;
import candle.fw.model.UserManager;
import candle.fw.pres.adapters.BrowserAdapter;
import candle.fw.pres.adapters.FrameAdapter;
import candle.fw.pres.dialogs.LogonDialog;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.fw.resources.KfwImageBundle;
import candle.fw.util.CNPAppContext;
import candle.fw.util.CNPAppContextMgr;
import candle.fw.util.CNPGlobalAppContext;
import candle.fw.util.SecurityKey;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URL;
import java.net.URLDecoder;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;
import javax.net.ssl.X509TrustManager;
import javax.swing.JApplet;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import netscape.javascript.JSObject;

public class CNPClientMgr implements ModelSelectListener, KfwIds {
	static Unit unit;
	static Unit unit10;
    private static LogonDialog logonDialog;
    private static boolean logonInProgress;
    private static boolean workplaceLoaded;
    private static boolean browserClient;
    private static ThreadGroup thrgrp;
    private static Splash splash;
    private static Container splashFrame;

    static String DECODE_PREFIX;

	public static void showSplash( final int showTimeMillis ) {
		Function function = unit.entry(entryOf.Public, "showSplash");
		FrameAdapter adapter = getFrameAdapter(null);
		Frame frameTmp = null;
		if (adapter != null) {
			frameTmp = WindowAdapter.getFrame((Container)adapter.getComponent());
		}
		splashFrame = new JWindow(frameTmp);
		splashFrame.setVisible(false);

		String sepString = null;

		if (workplaceLoaded) {

			sepString = UserManager.getCurrentUser().isPermitted("KFW/FEATURE/DE/ENABLE")
				? KfwBundle.getBundle().getString("KFWz0005a")
				: KfwBundle.getBundle().getString("KFWz0004a");
			if (UserManager.getCurrentUser().isPermitted("KFW/FEATURE/EE/ENABLE"))
			{
				sepString = KfwBundle.getBundle().getString("KFWz0006a");
			}
		}

		Image image = (Image)UIManager.get("TEP:Splash.image");
		if (image==null || showTimeMillis < 0) {
			image = KfwImageBundle.getBundle().getImage("SPLASH");
		}
		splash = new Splash(splashFrame, image, showTimeMillis, new SplashListener(), sepString );

		splash.toFront();
		function.exit();
	}

    private static class SplashListener implements ActionListener {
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

		public void dismissSplash() {
			splash = null;
			splashFrame = null;
 		}
	}

    public void logon(CNPAppContext appContext, Authorizer auth) {
		Function function = unit.entry(entryOf.Public, "logon()");
		logonInProgress = true;  // latched while logon is in progress
		// Handle "userid" in query string if present
		String useridString = null;
		String passwordString = null;
    	JSObject window = appContext.getWindow();
		if (window != null) {
			String url = (String) window.call("getCurrentURL", new String[] {} );
			function.print("url = '" + url + "'");
			if (url != null) {
				try {
					String query = (new URL(url)).getQuery();
					if ( function.isTracing(classOf.Detail) ) function.print("query = '"+query+"'");
					if (query != null && query.length()>1) {
						StringTokenizer st = new StringTokenizer(query, "&");
						while (st.hasMoreTokens()) {
							String token = st.nextToken();
							if ( function.isTracing(classOf.Detail) ) function.print("--> " + token);
							StringTokenizer st2 = new StringTokenizer(token, "=");
							String param = st2.nextToken();
							if (param.equals("USERID") || param.equals("userid") || param.equals("-12000")) {
								useridString = st2.nextToken();
								if ( function.isTracing(classOf.Detail) ) function.print("   --> userid = '" + useridString + "'");
							} else if (param.equals("PASSWORD") || param.equals("password") || param.equals("-12100")) {
								passwordString = st2.nextToken();
								if ( function.isTracing(classOf.Detail) ) function.print("   --> raw passwordString received");
								if ( passwordString instanceof String ) {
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
					String ltpaTokens = (String) window.call("getLTPATokens", new String[] {} );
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
				CNPGlobalAppContext.putProperty("-12100", passwordString);
			}    
		}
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
		Function function = unit.entry(entryOf.Public, "reportLogonStatus(String)");
		if ( logonDialog != null )
			logonDialog.reportStatus(statusMessage);
		else
			function.print(statusMessage);  
		function.exit();
	}

    public static void dumpParentChain( Component c ) {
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
		Function function = unit.entry(entryOf.Public, "modelSelected(ModelEvent)");
        try {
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
				openCNPWorkplaceOnEventDispatchThread(appContext, logonDialog);
			}

            logonDialog.end();
			logonDialog = null;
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

    public static ThreadGroup getAppletThreadGroup() { return thrgrp; }
    
    public static void shutDownBrowserSupport() {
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

	private static String urlHost;
	private static File jvmHostBaseDir;
	
	public static void checkJVMHostFile() {
		Function function = unit.entry(entryOf.Public, "checkJVMHostFile()");
		try
		{
			boolean foundMatch = false;			
			String [] fileArray = jvmHostBaseDir.list();
			int index = 0;
			while (index < fileArray.length)
			{
				String aname = fileArray[index];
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
		Function function = unit.entry(entryOf.Public, "cleanupJVMHostFile()");
		try
		{
			String [] fileArray = jvmHostBaseDir.list();
			int index = 0;
			String fsep = System.getProperty("file.separator");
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

	public interface ApplicationSupportEntryMap {
    	int PRODUCTCODE     = 0;
		int TYPE            = 1;
		int VERSION         = 2;
		int INSTALLDATE     = 3;
		int PROGRESS        = 4;
	}

	public static class TepTrustManager implements X509TrustManager {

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
		
		public void setCurrentDomain(URL currentDomain) {
			this.currentDomain = currentDomain;
		}
	}

	public static class TepHostnameVerifier implements HostnameVerifier {
		public boolean verify( String urlHostname, SSLSession session ){
			return true;
		}
	}
}
