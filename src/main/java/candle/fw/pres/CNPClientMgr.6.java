package candle.fw.pres;
import candle.fw.model.ModelSelectListener;
import candle.fw.model.PBasedContainer;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PropertySet;
import candle.fw.model.RequestFactory;
import candle.fw.model.UserManager;
import candle.fw.pres.adapters.FrameAdapter;
import candle.fw.pres.dialogs.LogonDialog;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.fw.util.CNPAppContext;
import candle.fw.util.CNPAppContextMgr;
import candle.fw.util.CNPGlobalAppContext;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import com.objectspace.jgl.Sequence;
import java.awt.Component;
import java.awt.Container;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import netscape.javascript.JSObject;

/**
 * Static helpers and state shared by every applet context in the process; the static flags are not
 * kept per context.
 */
public class CNPClientMgr implements ModelSelectListener, KfwIds
{
   static  Unit            unit;

   private static LogonDialog         logonDialog;
   private static boolean             logonInProgress;

   private static boolean             workplaceLoaded;

   private static boolean             browserClient;

   /**
    * Set only by publishes that stay in the current tab, never by new-tab publishes.
    */
   static URL                                lastPublishedURL;
   // Number of seconds to delay the publishURL JavaScript call.
   private static int                        publishURLDelay;

   /**
    * Returns true when the versions are incompatible, not when they match. As a side effect it
    * copies the environment settings into the global context. A desktop client with a mismatch
    * exits before this returns.
    */
   public static boolean checkServerClientCompatibility(CNPAppContext appContext)
   {
      Function f = unit.entry(entryOf.Public, "checkServerClientCompatibility( CNPAppContext )");

      Integer tmpingmax = null;
      Integer tmptotalmax = null;
      Boolean tmpJdbcConnFlag = null;
      Boolean tmpDisableSessionCounter = null;
      Boolean tmpDisableInactiveWorkspace = null;
      Boolean tmpSetCookies = null;
	  String ctpePort = null;
	  String tepServerProtocol = null;
      //Read environment variables from the current user
      PropertySet envPropSet = (PropertySet)UserManager.getCurrentUser().getProperty("-1081");
      // Nothing is written to the global context when the environment set is absent, so earlier
      // values, if any, stay in place.
      if (envPropSet != null)
      {
         if (f.isTracing(classOf.Detail))
         {
            f.print("Environment variables from KFWENV found and set");
         }
         tmpingmax = (Integer)envPropSet.getProperty("-10517");
         tmptotalmax = (Integer)envPropSet.getProperty("-10516");
         // The Boolean settings default to FALSE, so toString below stores "false" when they are
         // unset.
         tmpJdbcConnFlag = (Boolean)envPropSet.getProperty("-17003c", Boolean.FALSE);
         tmpDisableSessionCounter = (Boolean)envPropSet.getProperty("-1085", Boolean.FALSE);
         tmpDisableInactiveWorkspace = (Boolean)envPropSet.getProperty("-1087", Boolean.FALSE);
         tmpSetCookies = (Boolean)envPropSet.getProperty("-1088", Boolean.FALSE);

		 // 	Get the Hub CTPE listen port from the environment.
 		 ctpePort = (String)envPropSet.getProperty( "-1083" );
		 // Only a missing port is replaced here; an empty port string is stored as it is, unlike
		 // the protocol below.
		 if(ctpePort == null) {
		 	ctpePort = "9999";
		 }
		 // The port is stored whether it came from the environment or the default, so later reads
		 // always find a value.
		 CNPGlobalAppContext.putProperty("-1083", ctpePort);
		 tepServerProtocol = (String)envPropSet.getProperty( "-1083a" );
         if(tepServerProtocol == null || tepServerProtocol.length() == 0 )
         {
            tepServerProtocol = "http";
         }
         CNPGlobalAppContext.putProperty("-1083a" , tepServerProtocol);

         // These two Integers have no default, so both must be present in the environment set for
         // toString to succeed.
         CNPGlobalAppContext.putProperty("ATTACH_SEGMENT_MAX", tmpingmax.toString() );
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
      String serverCompatibleVersion = extractCompatibilityVersion(svalues);

      boolean incompatibilityFound = false;
      // The client version is fixed at "6300", so a server reporting no VERSION is always treated
      // as incompatible. Only "610" would pass in that case, and the client never has it. A server
      // reporting "6300" is the only compatible case.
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
			// The desktop path needs logonDialog to be set, since its component parents the
			// dialog.
			JOptionPane.showMessageDialog((Component)logonDialog.getComponent(), messageBody, messageTitle, JOptionPane.ERROR_MESSAGE);
            exitDesktopClient(0);
         }
      }

      // true means incompatible.
      return f.exitFunction(incompatibilityFound);
   }


   /**
    * Parses space-separated key=value tokens and returns the value of the VERSION key, or null if
    * there is none. For example, "A=1 VERSION=6300 B" gives "6300", and the token "B" is skipped.
    */
   private static String extractCompatibilityVersion( String deploymentInfo )
   {
      Function f = unit.entry(entryOf.Private, "extractCompatibilityVersion(String)");
      String serverCompatibleVersion = null;
      if (( deploymentInfo != null ) && ( deploymentInfo.trim().length() > 0 ))
      {
         // we need to parse out each component...
         StringTokenizer tokenizer = new StringTokenizer( deploymentInfo, " " );
         while( tokenizer.hasMoreTokens() )
         {
            String op = tokenizer.nextToken();
            // Only the first '=' splits the token, so in "VERSION=6=3" the value is "6=3".
            int index = op.indexOf( "=" );
            if( index > -1 )
            {
               String key = op.substring( 0, index );
               String value = op.substring( index+1 );

               // The key match is case-sensitive. If VERSION appears more than once, the last one
               // wins.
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

   /**
    * Returns null rather than an empty table when the request yields no rows, yields something
    * other than a container, or fails.
    */
   private static Hashtable getInstalledAppSupport()
   {
      Function f = unit.entry(entryOf.Private, "getInstalledAppSupport()");

      Hashtable appSupportTable = null;
      try
      {
         PBasedRequest request = RequestFactory.makeRequest("REPORT", 0, "REPORT", "zkfw.GetApplicationSupportEntries");
         request.putConstraint("_COMPONENT", "TPS");
         request.setPullSize(2147483646);
         request.execute();
         Object result = request.getResult();
         if ((result != null) && (result instanceof PBasedContainer))
         {
            PBasedContainer container = (PBasedContainer)result;
            if (container.size() > 0)
            {
               // The table exists before the loop, so if a row throws partway through, the catch
               // leaves a partly filled table to be returned.
               appSupportTable = new Hashtable();
               Enumeration rows = container.elements();
               while (rows.hasMoreElements())
               {
                  // Each row is keyed by its first column, lower-cased
                  Sequence row = (Sequence)rows.nextElement();
                  // Keys are lower-cased, so first columns that differ only by case collide and
                  // the later row replaces the earlier one. The first column must be a String.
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
      Function f = unit.entry(entryOf.Private, "createFilters ( CNPAppContext )");

      // Only properties present on the context become entries. If none are present, the returned
      // set is empty.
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
      Function f = unit.entry(entryOf.Public, "getAdapterContentPane()");

      JPanel contentPane = null;
      // Returns null when the context is null or has no frame adapter.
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
      Function f = unit.entry(entryOf.Public, "publishURL(URL,CNPAppContext)");

      // Publishing always happens through invokeLater, so this method returns before the URL is
      // published and runPublishURL runs on the event dispatch thread.
      final Runnable publishRunnable = new Runnable()
      {
         public void run()
         { // implement the run() method.
            runPublishURL( _pageURL, _appContext );
         }
      };

      // The delay is read here and again when the thread sleeps, so a change in between alters the
      // wait.
      if (publishURLDelay > 0)
      {
         if (f.isTracing(classOf.Detail))
            f.print("URL publishing delayed for " + publishURLDelay + " seconds");

         // Wait the configured delay on a separate thread before publishing.
         Thread thread = new Thread()
         {
            public void run()
            {
               // The seconds are converted to milliseconds, so 5 gives 5000 ms. The delay must
               // stay at or below 2147483 seconds for the product to fit an int. An interrupt ends
               // the wait early and still publishes.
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
      Function f = unit.entry(entryOf.Private, "runPublishURL(URL,CNPAppContext)");
      if (CNPGlobalAppContext.systemOutEnabled())
      {
         System.out.println("PublishURL " + ((CMWApplet)(_appContext.getApplet())).appletID);
      }
    try{
      JSObject win = null;
            String winName = null;
            boolean renderableWindow = _appContext.openInNewTab();
            if( renderableWindow )
            {
                  if (_appContext.reuseTab())
               {
                  //find the app context of the tab to reuse
                  String pageURLStr = _pageURL.toString();
                  // The URL must contain '?' when reusing a tab. Otherwise indexOf returns -1,
                  // substring throws, and the catch below drops the publish.
                  int pound = pageURLStr.indexOf('?');
                  // The query part, '?' included, is what identifies the context of the tab to
                  // reuse.
                  String parmSubSring = pageURLStr.substring(pound,pageURLStr.length());
                  CNPAppContext wantedAC = CNPAppContextMgr.findAppContextIgnoreBookmarkId(parmSubSring);
                  if( wantedAC != null )
                  {
                     // The published URL keeps the original path and takes the reused context's
                     // searchable URL in place of the query.
                     _pageURL = new URL(pageURLStr.substring(0,pound)+wantedAC.getSearchableURL());
                     wantedAC.setLastRenderedURL( _pageURL.toString() );
                     wantedAC.setRenderReady(true);
                       wantedAC.setContextSwitchInProgress(true);
                     // If no matching context is found, winName stays null and the URL keeps its
                     // original form.
                     winName = wantedAC.getWindowName();
                  }
               }
            }
            else
            {
               // In the same-tab case the originating context is marked as rendered. In the
               // new-tab case, only the reused context is marked.
               _appContext.setLastRenderedURL( _pageURL.toString() );
               _appContext.setRenderReady(true);
         }

         // Reconnect is cleared before the window is looked up, so it is cleared even when nothing
         // gets published.
         setServerReconnectInProgress(false);
         win = JSObject.getWindow( _appContext.getApplet() );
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
                  // The JavaScript side receives the flag as the string "true" or "false", along
                  // with a window name that may be null.
                  String newTab = _appContext.openInNewTab() ? "true" : "false";
                  String[] params = { _pageURL.toString(),
                                                newTab,
                             winName};
                  win.call("publishURL", params);
            // After a new-tab publish the context switches to reusing its tab, so the next publish
            // from it goes to that same tab.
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
      Function f = unit.entry(entryOf.Public, "setCookieTargetURL");

      try
      {
         // Get the Java Script call connector
         JSObject win = _appContext.getWindow();
         if(win != null)
         {
            if(f.isTracing(classOf.Detail)){
                     // The extra JavaScript call to read the current URL is made only when detail
                     // tracing is on.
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

      // The two-argument form always includes the LTPA cookie domain.
      deleteBrowserCookie(_appContext,_cookie_name,true);

      f.exit();
   }
   
   public static void deleteBrowserCookie(CNPAppContext _appContext, String _cookie_name, boolean _withdomain)
   {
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
            
            // Without the domain, null is passed to the JavaScript call in its place.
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
      Function f = unit.entry(entryOf.Public, "setBrowserCookie (CNPAppContext, String, String)");

      try
      {
         JSObject win = CNPAppContextMgr.getJavaScriptWindow( _appContext.getApplet() );
         if(win != null)
         {
            // Get the Java Script call connector
            if(f.isTracing(classOf.Detail))
               f.print("Setting cookie "+_cookie_name+" to "+_cookie_value);
            // The expiration sent is the string "2147483647".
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
            // A non-numeric value makes parseInt throw, and the catch below then skips setting the
            // cookie. For example, "300" gives 300 seconds.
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
     Function f = unit.entry(entryOf.Public, "getLTPAInvalidCookie");
     boolean cookieValue = false;
     final CNPAppContext appCtx = _appContext;

     try
     {
       // Desktop clients always get false, because the cookie is only read in a browser.
       if(browserClient)
       {
         class GLC implements Runnable
         {
           boolean cookieTrue = false;
           public void run()
           {
             if( appCtx != null )
             {
               String cookie = getBrowserCookie(appCtx,"LtpaTokenInvalid");
               // Only the exact, case-sensitive string "true" counts as set.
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
         // invokeAndWait may not be called from the event dispatch thread itself, so the runnable
         // is run directly there.
         if(SwingUtilities.isEventDispatchThread()) // don't use middle man if not needed
         {
           glc.run();
         }
         else  // need to do dispatching if we are off of the EDT
         {
           // This blocks the caller until run() has finished on the event dispatch thread. If it
           // is interrupted or run() throws, the result stays false.
           SwingUtilities.invokeAndWait(glc);
         }
         // The result is read only after run() has completed, on either path.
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
     Function f = unit.entry(entryOf.Public, "setLTPAInvalidCookie");
     
     final CNPAppContext appCtx = _appContext;
     
     try
     {
       // This does nothing for desktop clients.
       if(browserClient)
       {
         class SLC implements Runnable
         {
           public void run()
           {
             // Invalid sets a session cookie valued "true". Valid deletes the cookie, including
             // its domain.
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
      Function f = unit.entry(entryOf.Public, "isLoginPast()");

      boolean loginPast = false;
      // True only once the workplace has loaded and no logon is in progress.
      if( !logonInProgress && workplaceLoaded )
      {
         loginPast = true;
      }

      f.exitFunction(loginPast);
      return loginPast;
   }

}
