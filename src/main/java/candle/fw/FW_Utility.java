package candle.fw;

import candle.fw.model.PBased;
import candle.fw.model.PropertyElement;
import candle.fw.model.PropertySet;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.fw.resources.KfwTimeFormatsBundle;
import candle.fw.util.CNPGlobalHeadlessAppContext;
import candle.kjr.JR_Utility;
import candle.kjr.resource.Bundle;
import candle.kjr.resource.BundleManager;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Latin1DocumentFilter;
import candle.kjr.util.PosixMap;

import com.objectspace.jgl.Container;
import com.objectspace.jgl.Pair;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;
import java.text.Collator;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.ToolTipManager;

/**
 *  This Utility class provides static functionality used by FrameWork classes,
 *    giving a single place for common functionality so that it is not
 *    duplicated.
 */
public class FW_Utility implements KfwIds
{
  static Unit unit;
  static Function ras1;
  private final static Bundle timeBundle;
  public final static Locale en_US;
  public final static Bundle bundle_enUS;
  private final static Bundle bundle;

 /** formatter with day of week, date and time */
  static public SimpleDateFormat dFormatDOW = null;
  static public SimpleDateFormat dFormatDOWYear = null;
  static public SimpleDateFormat dFormatShortDOW = null;

  static public SimpleDateFormat dFormat = null;
  static public SimpleDateFormat dFormatShort = null;
  static public SimpleDateFormat dFormatShortMsec = null;
  static public SimpleDateFormat dFormatShort_HHmm = null;
  static public SimpleDateFormat dFormatHHmm = null;

  /** Short time format. */
  static public SimpleDateFormat dFormatShortTime = null;

  /**
  * Flag indicating whether static init of DateFormats failed to load from resources
  */
  private static boolean		dateFormatsStaticInitFailed = false;

  private static boolean	dateFormatsDynamicInitFailed = false;
  
  /**
   * ArrayList to hold names of applications that should be
   * hidden in the workspace.
   */
   public static ArrayList hiddenApps =  null;

   /**
   * Static Methods reference to java.util.UUID class.
   * These stay null if java.util.UUID is not available.
   */
    public static Method randomUUID = null;
   public static Method getMostSignificantBits = null;
    
    /**
     * The document base of the applet.
     */
     private static String JN_documentbase = null;

    /** System tray offset property value, set in the static block. */
    static private String offsetArg = null;
        
    /** Cached result from getSystemTrayOffset **/
    private static int SYSTEM_TRAY_OFFSET = JR_Utility.SYSTEM_TRAY_OFFSET;

    public static final String copyright = "Licensed Materials-Property of Example Vendor\n5724-C04\nCopyright Example Vendor 1998,2021 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/Example Vendor";

    /**
     * This block must run before the one that builds the SimpleDateFormats, which read these
     * bundles; static blocks run in source order.
     */
    static
    {
       // Bundles must be loaded BEFORE constructing SimpleDateFormats.
       timeBundle = KfwTimeFormatsBundle.getBundle();
       en_US = new Locale("en", "US");
       bundle_enUS = KfwTimeFormatsBundle.getBundle(en_US);
       bundle = KfwBundle.getBundle();
    }

    static
    {
        unit = new Unit("FW_Utility", "candle.fw", "1.62");
        // Initialize RAS trace machinery
        ras1 = unit.entry(entryOf.Public, "static");

     try
     {
        // Each format is first tried with the locale bundle and then with the en_US bundle; an
        // exception from the en_US bundle in the later tries is not caught, so it fails class
        // initialization.
        dFormatDOW=new SimpleDateFormat(timeBundle.getString("KFW009"));
     }
     catch(Exception e)
     {
        if (timeBundle!= null) ras1.print("The time format <" + timeBundle.getString("KFW009") + "> is invalid for the locale <" + BundleManager.getCurrentLocale() + "> - using ENGLISH version<" + bundle_enUS.getString("KFW009") + ">.");
        try
           {
              dFormatDOW = new SimpleDateFormat(bundle_enUS.getString("KFW009"));
           }
        catch(Exception enUSError)
        {
           ras1.print("*******************************************************************************************");
           ras1.print("*** DateFormat static initialization has failed due to missing or invalid Time Bundle.    *");
           ras1.print("*** Initialzation to use EN_US versions and will re-attempt to load LOCALE version later. *");
           ras1.print("*******************************************************************************************");
			  // Marks that the formats are the hard-coded EN_US ones, so that the first toDate or
			  // getDateFormatter call retries the locale bundle through initDateStrings.
			  dateFormatsStaticInitFailed = true;
              // dFormatShortTime is not set on this path and stays null.
              dFormatDOW = new SimpleDateFormat("EE, MM/dd/yyyy hh:mm a");
              dFormatDOWYear = new SimpleDateFormat("EE, MM/dd/yyyy");
              dFormatShortDOW = new SimpleDateFormat("EE, MM/dd");
              dFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm a");
              dFormatShort = new SimpleDateFormat("MM/dd/yy HH:mm:ss");
              dFormatShort_HHmm = new SimpleDateFormat("MM/dd/yy HH:mm");
              dFormatHHmm = new SimpleDateFormat("HH:mm");
              dFormatShortMsec=new SimpleDateFormat("MM/dd/yy HH:mm:ss.SSS");
        }
     }
		
      // On the fallback path every format already has a hard-coded value, so the per-format bundle
      // loads below are skipped.
      if (!dateFormatsStaticInitFailed) {
          try
          {
             dFormat=new SimpleDateFormat(timeBundle.getString("KFW0091"));
          }
          catch(Exception e)
          {
             if (timeBundle!= null) ras1.print("The time format <" + timeBundle.getString("KFW0091") + "> is invalid for the locale <" + BundleManager.getCurrentLocale() + "> - using ENGLISH version<" + bundle_enUS.getString("KFW0091") + ">.");
             dFormat = new SimpleDateFormat(bundle_enUS.getString("KFW0091"));
          }

		  try
          {
             dFormatShort = new SimpleDateFormat(timeBundle.getString("KFW0092"));
          }
          catch(Exception e)
          {
             if (timeBundle!= null) ras1.print("The time format <" + timeBundle.getString("KFW0092") + "> is invalid for the locale <" + BundleManager.getCurrentLocale() + "> - using ENGLISH version<" + bundle_enUS.getString("KFW0092") + ">.");
             dFormatShort = new SimpleDateFormat(bundle_enUS.getString("KFW0092"));
          }

		  try
          {
             dFormatShort_HHmm = new SimpleDateFormat(timeBundle.getString("KFW0096"));
          }
          catch(Exception e)
          {
             if (timeBundle!= null) ras1.print("The time format <" + timeBundle.getString("KFW0096") + "> is invalid for the locale <" + BundleManager.getCurrentLocale() + "> - using ENGLISH version<" + bundle_enUS.getString("KFW0096") + ">.");
             dFormatShort_HHmm = new SimpleDateFormat(bundle_enUS.getString("KFW0096"));
          }

		  try
          {
             dFormatHHmm = new SimpleDateFormat(timeBundle.getString("KFW0097"));
          }
          catch(Exception e)
          {
             if (timeBundle!= null) ras1.print("The time format <" + timeBundle.getString("KFW0097") + "> is invalid for the locale <" + BundleManager.getCurrentLocale() + "> - using ENGLISH version<" + bundle_enUS.getString("KFW0097") + ">.");
             dFormatHHmm = new SimpleDateFormat(bundle_enUS.getString("KFW0097"));
          }

		  try
          {
           dFormatShortTime = new SimpleDateFormat(timeBundle.getString("KFW0098"));
          }
          catch(Exception e)
          {
             if (timeBundle!= null) ras1.print("The time format <" + timeBundle.getString("KFW0098") + "> is invalid for the locale <" + BundleManager.getCurrentLocale() + "> - using ENGLISH version<" + bundle_enUS.getString("KFW0098") + ">.");
             dFormatShortTime = new SimpleDateFormat(bundle_enUS.getString("KFW0098"));
          }

          try
          {
             dFormatShortMsec = new SimpleDateFormat(timeBundle.getString("KFW0093"));
          }
          catch(Exception e)
          {
             if (timeBundle!= null) ras1.print("The time format <" + timeBundle.getString("KFW0093") + "> is invalid for the locale <" + BundleManager.getCurrentLocale() + "> - using ENGLISH version <" + bundle_enUS.getString("KFW0093") + ">.");
             dFormatShortMsec = new SimpleDateFormat(bundle_enUS.getString("KFW0093"));
          }
         try
         {
            dFormatDOWYear = new SimpleDateFormat(timeBundle.getString("KFW0094"));
         }
         catch(Exception e)
          {
             if (timeBundle!= null) ras1.print("The time format <" + timeBundle.getString("KFW0094") + "> is invalid for the locale <" + BundleManager.getCurrentLocale() + "> - using ENGLISH version<" + bundle_enUS.getString("KFW0094") + ">.");
             dFormatDOWYear = new SimpleDateFormat(bundle_enUS.getString("KFW0094"));
          }
		 try
         {
            dFormatShortDOW=new SimpleDateFormat(timeBundle.getString("KFW0095"));
         }
         catch(Exception e)
          {
             if (timeBundle!= null) ras1.print("The time format <" + timeBundle.getString("KFW0095") + "> is invalid for the locale <" + BundleManager.getCurrentLocale() + "> - using ENGLISH version<" + bundle_enUS.getString("KFW0095") + ">.");
             dFormatShortDOW = new SimpleDateFormat(bundle_enUS.getString("KFW0095"));
          }
      }
      
      // The UUID methods are looked up reflectively; if the lookup fails both stay null and
      // makeUUID() falls back to the current time.
      try {   
          // Get the java.util.UUID class,
          // and if successful, get Method references to the methods needed.
          Class UUID = Class.forName("java.util.UUID");
      
          if( UUID != null ) {               
              // Grab necessary Method references.
              randomUUID = UUID.getMethod( "randomUUID", (Class[]) null);
              getMostSignificantBits = UUID.getMethod( "getMostSignificantBits", (Class[]) null);
          }
      } catch( Throwable e ) {
           randomUUID = null;
           getMostSignificantBits = null;
       }
       
       try {           
           // Outside the browser client, the JSObject class must still be loadable.
          if (!CNPGlobalHeadlessAppContext.isBrowserClient() ) {
               // Outside the browser client, loading this class is required; if it fails, the
               // catch below skips the document base and tray offset lookups, so both stay null.
               Class.forName("netscape.javascript.JSObject"); 
          }
          
          // Load the app context classes by name so this class has no
          // compile-time dependence on them.
          Class JC_appcontextMgr = Class.forName("candle.fw.util.CNPAppContextMgr");
          Class JC_globalappcontext = Class.forName("candle.fw.util.CNPGlobalAppContext");
          Class JC_applet = Class.forName("java.applet.Applet");
       
          // Class.forName never returns null, so these null checks always pass; a missing class
          // raises ClassNotFoundException into the catch instead.
          if( JC_appcontextMgr != null && JC_applet != null) {          
              Method getsafeapplet = JC_appcontextMgr.getMethod( "getSafeApplet",(Class[])null);
              Object safeApplet = getsafeapplet.invoke((Object)null,(Object[])null);
              Method getdocumentbase = JC_applet.getMethod( "getDocumentBase", (Class[]) null);
              URL myurl = (URL) getdocumentbase.invoke(safeApplet,(Object[])null);                 
              // JN_documentbase stays null if any step fails, and buildSearchableURL then returns
              // null.
              JN_documentbase = myurl.toString();
          }
          if (JC_globalappcontext != null)
          {
           /** Attempt to access a system tray offset property */
           Class[] aclass = new Class[1];
           Object[] aobj  = new Object[1];

           aclass[0] = String.class;

           Method m = JC_globalappcontext.getMethod("getProperty", aclass);

           aobj[0] = "cnp.systemtray.offset";

		   // offsetArg may be null here; getSystemTrayOffset treats null as unset and uses 50.
		   offsetArg = (String) m.invoke(null, aobj);
          }
      } catch( Exception e ) {
        if (ras1.isTracing(classOf.Detail))
           ras1.print("Dynamic class loading attempt for CNPAppContextMgr and Applet have failed "+e);
      }
             

        hiddenApps = new ArrayList();
        // These entries are compared against application names to hide them in the workspace.
        hiddenApps.add(":-)");
        hiddenApps.add("kcj");

        ras1.exit();

    }  // static block


    /**
    *  Method to perform dynamic initialization (if necessary) of date formats.
    *    If the previous initialization attempt failed (either in the static
    * block or in this method itself), then the hardcoded EN_US versions
    * are used.
    */
    private synchronized static void initDateStrings()
    {
        Function ras1 = unit.entry(entryOf.Public, "initDateStrings()");
	ras1.print("*** Attempting Dynamic Load of Locale-specific Date formats. ***");
	// Cleared first so that later callers do not retry once this attempt has run, whatever its
	// result.
	dateFormatsStaticInitFailed = false;
	try
	{
		dFormatDOW=new SimpleDateFormat(timeBundle.getString("KFW009"));
	}
	catch(Exception e)
	{
		if (timeBundle!= null) ras1.print("The time format <" + timeBundle.getString("KFW009") + "> is invalid for the locale <" + BundleManager.getCurrentLocale() + "> - using ENGLISH version<" + bundle_enUS.getString("KFW009") + ">.");
      	try
      	{
        	dFormatDOW = new SimpleDateFormat(bundle_enUS.getString("KFW009"));
        }
        catch(Exception enUSError)
    	{
           // Once set, this flag is never cleared, so later calls stop retrying and keep the
           // hard-coded EN_US formats.
           dateFormatsDynamicInitFailed = true;
      	   dFormatDOW = new SimpleDateFormat("EE, MM/dd/yyyy hh:mm a");
               ras1.print("*******************************************************************************************");
               ras1.print("*** DateFormat dynamic initialization has failed due to missing or invalid Time Bundle.   *");
               ras1.print("*** This instance of the TEP client will use the EN_US hard-coded versions.               *");
               ras1.print("*******************************************************************************************");
        }
	}

	// When only the day-of-week format falls back to the hard-coded value, the other formats keep
	// their previous values, which are the hard-coded EN_US versions from the static block.
	if (!dateFormatsDynamicInitFailed)
	{
			// A format may still be invalid for the locale - fall back to the ENGLISH version.
			try
			{
		    	dFormat=new SimpleDateFormat(timeBundle.getString("KFW0091"));
			}
			catch(Exception e)
			{
				if (timeBundle!= null) ras1.print("The time format <" + timeBundle.getString("KFW0091") + "> is invalid for the locale <" + BundleManager.getCurrentLocale() + "> - using ENGLISH version<" + bundle_enUS.getString("KFW0091") + ">.");
		    	dFormat = new SimpleDateFormat(bundle_enUS.getString("KFW0091"));
			}
	
		     try
		     {
		        	dFormatShort = new SimpleDateFormat(timeBundle.getString("KFW0092"));
		     }
		     catch(Exception e)
		     {
		        if (timeBundle!= null) ras1.print("The time format <" + timeBundle.getString("KFW0092") + "> is invalid for the locale <" + BundleManager.getCurrentLocale() + "> - using ENGLISH version<" + bundle_enUS.getString("KFW0092") + ">.");
		        dFormatShort = new SimpleDateFormat(bundle_enUS.getString("KFW0092"));
		     }
	
			try
		     {
		           dFormatShortMsec = new SimpleDateFormat(timeBundle.getString("KFW0093"));
		     }
		     catch(Exception e)
		     {
		        if (timeBundle!= null) ras1.print("The time format <" + timeBundle.getString("KFW0093") + "> is invalid for the locale <" + BundleManager.getCurrentLocale() + "> - using ENGLISH version <" + bundle_enUS.getString("KFW0093") + ">.");
		        dFormatShortMsec = new SimpleDateFormat(bundle_enUS.getString("KFW0093"));
		     }
	
			try
			{
				dFormatDOWYear = new SimpleDateFormat(timeBundle.getString("KFW0094"));
			}
			catch(Exception e)
			{
				if (timeBundle!= null) ras1.print("The time format <" + timeBundle.getString("KFW0094") + "> is invalid for the locale <" + BundleManager.getCurrentLocale() + "> - using ENGLISH version<" + bundle_enUS.getString("KFW0094") + ">.");
				dFormatDOWYear = new SimpleDateFormat(bundle_enUS.getString("KFW0094"));
			}
			try
			{
				dFormatShortDOW=new SimpleDateFormat(timeBundle.getString("KFW0095"));
			}
			catch(Exception e)
			 {
				if (timeBundle!= null) ras1.print("The time format <" + timeBundle.getString("KFW0095") + "> is invalid for the locale <" + BundleManager.getCurrentLocale() + "> - using ENGLISH version<" + bundle_enUS.getString("KFW0095") + ">.");
				dFormatShortDOW = new SimpleDateFormat(bundle_enUS.getString("KFW0095"));
			 }
     }
  }

  public static Date toDate(String value) throws ParseException
  {
    Function ras1 = unit.entry(entryOf.Public, "toDate(String)");
    return (Date)ras1.exitFunction(FW_Utility.toDate(value, null, false));
  }
  
  /**
   * Converts the passed in string to a date, using
   * the dFormatShort format. If the value is already
   * in CT Time format, the value is converted from it.
   *
   * @param value    The date/time value to convert
   * @param pattern  The SimpleDateFormat format of value.
   *                 If this is <code>null</code>, then if the
   *                 withMsec parameter is true, dFormatShortMsec
   *                 is used to parse this value, else dFormatShort
   *                 is used.
   * @param withMsec Whether or not an attempt should be made
   *                 to parse the value in a millisecond
   *                 granular format.
   */
 public static Date toDate(String value, String pattern, boolean withMsec) throws ParseException
 {
    Function ras1 = unit.entry(entryOf.Public, "toDate(String,boolean)");
    Date retVal= null;
    SimpleDateFormat format;

    if (ras1.isTracing(classOf.Input))
       ras1.print("Value = " + value);

    // static init failed in locale class
    synchronized(FW_Utility.class)
    {
		// The static block set the hard-coded EN_US formats because the bundle failed; the dynamic
		// load is retried once per call until it succeeds or marks itself failed for good.
		if (dateFormatsStaticInitFailed && !dateFormatsDynamicInitFailed)
		{
			initDateStrings();
		}
    }

    try
    {
		// Attempt to parse value in formats in this order:
		// 1. the given pattern (or msec / short format)
		// 2. msec format
		// 3. short format
		// 4. value is in ctTimeStamp format - convert and parse
		// 5. default date format
    	
		if(pattern != null)
			format = new SimpleDateFormat(pattern);
		else if (withMsec)
			format = new SimpleDateFormat(dFormatShortMsec.toPattern());
		else
			format = new SimpleDateFormat(dFormatShort.toPattern());

		try
		{
			retVal = format.parse(value);
		}
		catch (Exception e3)
		{
			// Parse order: the requested format, then the millisecond short format, then the plain
			// short format; if all three fail, the code drops to the CT timestamp path below.
			format = new SimpleDateFormat(dFormatShortMsec.toPattern());
			try
			{
				retVal = format.parse(value);
			}
			catch (Exception e2)
			{
				format = new SimpleDateFormat(dFormatShort.toPattern());
				try
				{
					retVal = format.parse(value);
				}
				catch (Exception e)
				{
					throw new IllegalArgumentException();
				}
			}
		}
    }
    catch (Exception e1)
    {
        try
        {
           // CT conversion returns null for a value that is not 16 characters long; getTime then
           // throws, and the locale default date format gets the last try, which may throw
           // ParseException.
           retVal = calendarFromCTTimeStamp(value, withMsec).getTime();
        }
		catch (Exception e)
		{
        	retVal = DateFormat.getDateInstance().parse(value);
		}
   }
   if (ras1.isTracing(classOf.Output))
      ras1.print("Result Date = " + retVal);

    return (Date)ras1.exitFunction(retVal);
  }   // toDate

  /**
    *  Method to initialize the tool tip defaults. This needs to be done
    *   <b>before</b> a particular value (i.e. delay) of the
    *   DEFAULTS is first queried.
   */
    public static void initializeToolTipDefaults()
    {
       Function ras1 = unit.entry(entryOf.Public, "initializeToolTipDefaults()");
       ToolTipManager ttManager = ToolTipManager.sharedInstance();

    ttManager.setInitialDelay(500); // milliseconds
    // Disable display of subsequent tooltips immediately after a
    // previous one disapears.
    ttManager.setReshowDelay(0); // milliseconds
    // Disable automatic popdown of tooltips
    ttManager.setDismissDelay(Integer.MAX_VALUE);
    ttManager.setLightWeightPopupEnabled(false);

    
    Class JC_flyoverTipMgr = null;
    try {
      JC_flyoverTipMgr = Class.forName("candle.fw.pres.FlyoverTipManager");
      if( JC_flyoverTipMgr != null ) {
        Method method = JC_flyoverTipMgr.getMethod( "sharedInstance", (Class[]) null);
        Object flyMgr = method.invoke( (Object)null, (Object[]) null);
        Class[] aclass = new Class[1];
        aclass[0] = Integer.class;
        Object[] paramArray = new Object[1];
        method = JC_flyoverTipMgr.getMethod( "setInitialDelay", aclass);
        paramArray[0] = new Integer(500);
        method.invoke( flyMgr, paramArray);
        method = JC_flyoverTipMgr.getMethod( "setReshowDelay", aclass);
        paramArray[0] = new Integer(0);
        method.invoke( flyMgr, paramArray);
        method = JC_flyoverTipMgr.getMethod( "setDismissDelay", aclass);
        paramArray[0] = new Integer(Integer.MAX_VALUE);
        method.invoke( flyMgr, paramArray);
      }
    } catch( Exception e ) {
      if (ras1.isTracing(classOf.Output))
        ras1.print("Cannot get class: candle.fw.pres.FlyoverTipManager");
    }

     ras1.exit();
   }


   /**
    *  Method to create a URL object that is searchable.
    *  The applet's document base is stripped after its last '/', the given
    *  file name is appended, followed by the name/value pairs as parameters.
    *  Spaces are replaced by underscores.
    *
    * @param file -> file name to append to the document base directory.
    * @param set -> Set of name/value property pairs. This must be
    * a PropertySet as order of pairs is important.
    * @return URL object, or null if it could not be created.
   */
    public static URL buildSearchableURL( String file,
                                          PropertySet set )
    {
        Function ras1 = unit.entry(entryOf.Public, "buildSearchableURL(String, PropertySet)");
        URL url = null;

        if (JN_documentbase == null)
            return (URL)ras1.exitFunction(url);
        StringBuffer buffer = new StringBuffer(JN_documentbase);
        buffer.reverse();

       String reversed = buffer.toString();
       int index = reversed.indexOf("/");
       // If there is no '/', indexOf gives -1 and substring throws
       // StringIndexOutOfBoundsException, which is not caught here.
       String strippedProt = reversed.substring(index);
       buffer.setLength(0);
       buffer.append(strippedProt);
       buffer.reverse();

       buffer.append(file);
       buffer.append("?");

       if ( set != null && !set.isEmpty())
       {
	       Enumeration elements = set.propertyElements();
	       while(elements.hasMoreElements())
	       {
	          PropertyElement object = (PropertyElement)elements.nextElement();
	          buffer.append(object.getName());
	          buffer.append("=");
	          // Each pair is followed by '&', so a non-empty set leaves a trailing '&'; names and
	          // values are not URL-encoded, only spaces are changed to '_'.
	          buffer.append((String)object.getValue());
	          buffer.append("&");
	       }
      }

        try
        {
          url = new URL(buffer.toString().replace(' ', '_'));
        }
        catch( Exception e )
        {
          if (ras1.isTracing(classOf.Error)) ras1.print("EXCEPTION: Unable to Create Searchable URL:"+e.toString());
        }

        return (URL)ras1.exitFunction(url);
   }

   /** CT timestamp value for an unset or invalid time. */
   public final static String InvalidCTTime = new String("0000000000000000");

   /**
    * Converts a string to a calendar object using the {@link #ctTimeStampFromCalendar} format.
    *
    * @param timeStamp in ctTimeStampFromCalendar format
	* @param incMsec, when true and if the format of the incoming "timestamp" permits, will
	* use milliseconds in conversion.
    * @return calendar
    */
    public static Calendar calendarFromCTTimeStamp (String timeStamp, boolean incMsec)
    {
       Calendar calendar = Calendar.getInstance();

       if(timeStamp==null || timeStamp.trim().length()==0)
          timeStamp = InvalidCTTime;

       // An empty, null or all-zero timestamp maps to 01/01/9999 01:01 AM, parsed through the
       // current dFormat pattern; if that parse fails, the calendar keeps the current time.
       if(timeStamp.equals(InvalidCTTime))
       {
	  try
 	  {
      	     calendar.setTime(new SimpleDateFormat( dFormat.toPattern()).parse("01/01/9999 01:01 AM"));
 	  }
          catch(Exception e) {}
	  return calendar;
       }
       // Layout: C YY MM DD HH MI SS mmm  (C = century, added to 19)

       if(timeStamp.length()==16)
       {
          int iDay = 0;
          try
          {
              // A non-numeric century digit leaves iDay at 0, so the century becomes 19.
              iDay = Integer.valueOf(timeStamp.substring(0,1)).intValue();
          }
          catch(Exception e) {}
          // The century digit is an offset from 19, so 0 means the 1900s and 1 means the 2000s.
          iDay+=19;

          // Reorders the CT layout C YY MM DD HH MI SS into MMddyyyyHHmmss, e.g.
          // "1240315083000000" gives "03152024083000" (century digit 1 plus 19 = 20, then year
          // 24).
          StringBuffer sbuf = new StringBuffer(timeStamp.substring(3, 5)).append(timeStamp.substring(5, 7)).append(String.valueOf(iDay)).append(timeStamp.substring(1, 3)).append(timeStamp.substring(7, 9)).append(timeStamp.substring(9, 11)).append(timeStamp.substring(11, 13));
		  if (incMsec)
			sbuf.append(timeStamp.substring(13, 16));

          SimpleDateFormat df = new SimpleDateFormat( "MMddyyyyHHmmss");
          try
          {
			if (incMsec)
          		calendar.setTime(new SimpleDateFormat("MMddyyyyHHmmssSSS").parse(sbuf.toString()));
			else
          		calendar.setTime(df.parse(sbuf.toString()));
		  }
          catch(Exception e1)
          {
          	// If the millisecond parse fails, a second parse without milliseconds is tried on the
          	// same buffer; when it too fails, the result is null.
          	try
			{
 	           calendar.setTime(df.parse(sbuf.toString()));
 	        }
               catch(Exception e2)
               {
                  calendar=null;
               }
       	  }
       }
       else
       {
          calendar=null;
       }

       return calendar;
    }


	public static String dateStringFromCTTime(String ctStr, int dateFormat)
   {
       Function ras1 = unit.entry(entryOf.Public, "dateStringFromCTTime(String, int)");

       String retVal = new String("");
	   Calendar calendar = calendarFromCTTimeStamp(ctStr, false);
	   SimpleDateFormat dformat = getDateFormatter(dateFormat);
       try
       {
          retVal = dformat.format(calendar.getTime());
       }
       catch (Exception e)
       {
       }

       return (String)ras1.exitFunction(retVal);
   }   //dateStringFromCTTime(String)

	/**
   	*  Method to return the current DateFormat.
   	*
   	* @param dateFormat The format type desired (@see constants)
   	*/
   	public static SimpleDateFormat getDateFormatter(int dateFormat)
   	{
		Function ras1 = unit.entry(entryOf.Public, "getDateFormatter(int)");
		SimpleDateFormat dformat = null;

		// static init failed in locale class
		synchronized(FW_Utility.class)
		{
			if (dateFormatsStaticInitFailed && !dateFormatsDynamicInitFailed)
			{
				initDateStrings();
			}
		}

		switch (dateFormat)
		{
			case DATE_USE_DAY_OF_WEEK:
				dformat = new SimpleDateFormat(dFormatDOW.toPattern());
				break;

			case DATE_NO_DAY_OF_WEEK_SHORT:
				dformat = new SimpleDateFormat(dFormatShort.toPattern());
				break;

			// DATE_NO_DAY_OF_WEEK and anything else
			default:
				dformat = new SimpleDateFormat(dFormat.toPattern());
				break;
		}
		return (SimpleDateFormat)ras1.exitFunction(dformat);
   	}

    /**
    *  Method to return a date String representation of a CTTime string.
    *
    * @param ctStr - CT time representation
    * @param dateFormat - The format string desired
    * @param incMsec - If true, takes msec into consideration during parsing
    */
    public static String dateStringFromCTTime(String ctStr,
     						        String dateFormat,
						        boolean incMsec)
    {
       String retVal = new String("");

       Calendar calendar = calendarFromCTTimeStamp(ctStr, incMsec);

       SimpleDateFormat dformat = new SimpleDateFormat(dateFormat);
       try
       {
          retVal = dformat.format(calendar.getTime());
       }
       catch (Exception e)
       {
       }

       return retVal;

    }   //dateStringFromCTTime(String, String, boolean)


   public static String ctTimeStampFromCalendar(Calendar calendar)
   {
       return ctTimeStampFromDate(calendar.getTime(), false);
   }


   public static String ctTimeStampFromCalendar(Calendar calendar, boolean incMsec)
   {
       return ctTimeStampFromDate(calendar.getTime(), incMsec);
   }

   public static String ctTimeStampFromDate(Date date)
   {
	return ctTimeStampFromDate(date, false);
   }

   /**
    * Converts a date object to a string in CT timestamp format.
    *
    * @param date in SimpleDate format
   	* @param incMsec, when true the milliseconds of the date are included,
	* otherwise "000" is used.
    * @return time in CT format
    */
   public static String ctTimeStampFromDate(Date date, boolean incMsec)
   {
        String retVal = InvalidCTTime;

        String dateS;
		if (incMsec)
        	dateS = new SimpleDateFormat("MMddyyyyHHmmssSSS").format(date);
		else
        	dateS = new SimpleDateFormat("MMddyyyyHHmmss").format(date);
        // Takes the first two digits of the four-digit year (the century), e.g. 20 for 2024; it is
        // then turned into the single CT century digit.
        int iYear = Integer.valueOf(dateS.substring(4, 6)).intValue();

        // A century of 99 gives InvalidCTTime, so dates in the 9900s map to the unset value.
        if (iYear != 99)
        {
           // The century is stored as an offset from 19, e.g. 2024 gives 1 and the output
           // "1240315083000000"; centuries below 19 give a negative offset and a longer string.
           iYear-=19;
           StringBuffer sbuf = new StringBuffer();
		   // Builds C YY MM DD HH MI SS from MMddyyyyHHmmss, which is the inverse of
		   // calendarFromCTTimeStamp.
		   sbuf.append(String.valueOf(iYear)).append(dateS.substring(6, 8)).append(dateS.substring(0, 2)).append(dateS.substring(2, 4)).append(dateS.substring(8, 10)).append(dateS.substring(10, 12)).append(dateS.substring(12, 14));

		   if (incMsec)
			   sbuf.append(dateS.substring(14, 17));
		   else
			   sbuf.append("000");

           retVal = sbuf.toString();		   
        }

	 	return retVal;
   }

   /**
    * Returns true if the timestamp is a valid CT timestamp.
    *
    * @param timeStamp in CT timestamp format
   * @return boolean - true if valid
   * @see #ctTimeStampFromDate
    */
   public static boolean isValidCtTimestamp(String timeStamp)
   {
	   boolean isValid = true;
	   // Invalid if characters 1-4 are "0000" or not numeric
	   String year = timeStamp.substring(1,5);
	   if (year.equals("0000"))
	   {
		   isValid = false;
	   }
	   else
		try
		{
			Integer.parseInt(year);
		}
		catch(NumberFormatException e)
		{
			isValid = false;
		}

 	   return isValid;
   }

   /**
    * Return a suitable location for the dialog, taking the system tray
    *    offset into account.
    *
    *  @see JR_Utility
    *
    */
    public static Point getSuitableLocation(Point userLocation, Dimension userDim, Component defaultComponent)
	{
        return JR_Utility.getSuitableLocation(getSystemTrayOffset(), userLocation, userDim, defaultComponent);
   }

   /**
    * Returns the system tray offset. The cnp.systemtray.offset AppContext
    *	property is used if it is a valid numeric value >= 0; an invalid value
    *	gives 0, and a missing value gives the default of 50.
    *
    * @return number of pixels to correct for system tray
    */
    private static int getSystemTrayOffset()
	{
       Function ras1 = unit.entry(entryOf.Public, "getSystemTrayOffset()"); 
       // -1 means not yet computed; after the first call the result is cached for the rest of the
       // run.
       if (SYSTEM_TRAY_OFFSET == -1)
       {
          if (offsetArg != null)    
          {
             try
             {
                Integer I_arg1 = new Integer(offsetArg);
                // Auto-unboxing of the Integer parsed from offsetArg.
                int check = I_arg1;
                if ( check >= 0)
                { 
                   SYSTEM_TRAY_OFFSET = check;
                   if (ras1.isTracing(classOf.Detail))
                   	ras1.print("SystemTray offset is: "+SYSTEM_TRAY_OFFSET);
                }
                else       
                {
                  // Negative values are replaced by 0, while a missing property gives 50.
                  SYSTEM_TRAY_OFFSET = 0;
                  if (ras1.isTracing(classOf.Error)){
                	  ras1.print("SystemTray offset: "+I_arg1 + " must be >= 0. ");
                	  ras1.print("... 0 offset will be used.");
                  }
               }               
            }
            catch (NumberFormatException ex)
            {
               SYSTEM_TRAY_OFFSET = 0;
               if (ras1.isTracing(classOf.Error)){
            	   ras1.print("SystemTray offset specified: "+offsetArg + " is invalid. It must be numeric and >= 0.");
            	   ras1.print("... 0 offset will be used.");
               }
          }
        }  
        else
        { 
           SYSTEM_TRAY_OFFSET = 50;
           if (ras1.isTracing(classOf.Detail)){
        	   ras1.print("SystemTray offset not specified, using default: "+SYSTEM_TRAY_OFFSET);
           }
         } 
       }
       return ras1.exitFunction(SYSTEM_TRAY_OFFSET);
    }


   /**
    * Given the primaryWindow (parent) and dialog size
    *    calculate the origin (X,Y) to use
    *   This will also <b>NOT TRUNCATE</b> the Dialog;
    *    if it determines that there is not enough space to center
    *    it will return to no shift.
    *
    * @param primaryWindow Window to center on (i.e. primary)
    * @param dialogSize Size of dialog to display (i.e. secondary)
    * @return Point of origin
    */
    public static Point getCenteredDialogOrigin(Dimension primaryWindow, Dimension dialogSize)
    {
        //Have problems (partial dialog) if it must truncate
        Point newOrigin = new Point();
        // Both dimensions must be strictly larger; otherwise the origin stays at (0,0) rather than
        // going negative.
        if ((primaryWindow.height > dialogSize.height) &&
            (primaryWindow.width > dialogSize.width))
        {
           // Example: a 800x600 window and a 200x100 dialog give (300,250).
           newOrigin.x = (primaryWindow.width -  dialogSize.width)/2;
           newOrigin.y = (primaryWindow.height -  dialogSize.height)/2;
        }

        return newOrigin;
    }

   /**
    * Determine whether the point is near the image.
    *
    */
   public static boolean pointOverLabelImage(JLabel label, Rectangle cellRect, Point point)
   {
      boolean overImage = false;
               // The image is taken to be the 20x20 area at the cell origin.
               if (point.x >= cellRect.x
                   && point.x < (cellRect.x + 20)
                   && point.y >= cellRect.y
                   && point.y < (cellRect.y + 20))
               {
             overImage = true;
                }
      return overImage;
   }

   /**
    * Get the image point from the label
    *
    */
   public static Point getLabelImagePoint(JLabel label, Rectangle cellRect)
   {
      Point point = null;
	   Icon icon = label.getIcon();
	   if (icon != null)
	   {
 		point = new Point(cellRect.getLocation());
		// Points at the vertical middle of the icon, on the cell's left edge.
		point.y += icon.getIconHeight()/2;
       }
      return point;
   }    
   
  
   /**
   *Method: checkSequence()
   *Description:Check the given two containers
   *            for non equality of the objects present in the given containers.
   *Input: Containers 1 and 2
   *Output: boolean - true if they don't match or else false
    */
  public static boolean checkSequence(Container conatiner1, Container conatiner2)
   {
 Function ras1 = unit.entry(entryOf.Public, "checkSequence(Container,Container)");

        boolean retVal = true;

        // Containers of different sizes count as different without comparing their elements.
        if (conatiner1.size() == conatiner2.size())
        {
        retVal = false;

        Enumeration enum1 = conatiner1.elements();
        Enumeration enum2 = conatiner2.elements();
        // Compares element by element in enumeration order and stops at the first difference.
        while(enum1.hasMoreElements() && !retVal)
        {
        retVal = checkObjectType(enum1.nextElement(), enum2.nextElement());
    }
        }

    return ras1.exitFunction(retVal);
}

   /**
   *Method: checkPBased()
   *Description:Check the given two PBased objects ( PropertySets)
   *            for non equality of the objects present in the PSets or non
   *            equality of the properties present in the PSets.
   *Input: PSets 1 and 2
   *Return: boolean - true if they don't match or else false
   *Dependencies: PBased,PSets
    */
  public static boolean checkPBased( PBased pbased1, PBased pbased2)
  {
    Function ras1 = unit.entry(entryOf.Private, "checkPBased(PBased,PBased)");
    boolean isDirty = false;

    // pbased1 becomes the set with the larger PE count

    PBased bBased;

    // Swapping so the outer loop walks the larger set means a property missing from the smaller
    // set is reported as dirty.
    if (pbased1.propertyCount() < pbased2.propertyCount())

    {
      bBased = pbased1;
      pbased1 = pbased2;
      pbased2 = bBased;
    }

    // the loop goes through the elements of the larger set,
    // so that PEs missing from the smaller set are detected.

    Enumeration enum1 = pbased1.propertyElements();
    while(enum1.hasMoreElements() && !(isDirty))
    {
      PropertyElement pElement = (PropertyElement)enum1.nextElement();
      // Properties present only in the smaller set are not checked, but unequal counts already
      // leave one missing from it, which is caught by the loop.
      if(pbased2.containsProperty(pElement.getName()))
      {
        PropertyElement pElement2 = pbased2.getPropertyElement(pElement.getName());

        isDirty = checkObjectType(pElement.getValue(), pElement2.getValue());
      }
      else
      {
        isDirty = true;
      }
    }
    return ras1.exitFunction(isDirty);
  }


  /**
   *Method: checkObjectType()
   *Description:Check the given two objects
   *            for equality of the objects present in the PSets.
   *Input: Objects 1 and 2
   *Return: boolean - true if they don't match or else false
   *Dependencies: PBased,PSets
    */
  public static boolean checkObjectType( Object obj1, Object obj2)
  {
     Function ras1 = unit.entry(entryOf.Private, "checkObjectType(Object,Object)");

   //Check for sequences and then for property sets ( in that order )
   //When the earlier ( one of the object in comparison is Sequence or a
   //PSet is detected, the code recursively calls the boolean depending
   //on the sequence type.

   int i= 0;

   boolean isDirty;
   //Check individual object for class type.
   if((obj1 instanceof Container) && (obj2 instanceof Container))
   {
    isDirty = checkSequence( (Container)obj1, (Container)obj2);
   }
   else if((obj1 instanceof PBased) && (obj2 instanceof PBased))
   {
      isDirty = checkPBased((PBased)obj1, (PBased)obj2);
   }
   else
   {
      isDirty = checkObject(obj1, obj2);
   }

  return ras1.exitFunction(isDirty);
}

  /**
   *Method: checkObject()
   *Description:Check the given two objects
   *            for equality of the objects present in the PSets.
   *Input: Objects 1 and 2
   *Return: boolean - true if they don't match or else false
   *Dependencies: PBased,PSets
    */
  public static boolean checkObject( Object obj1, Object obj2)
  {
     Function ras1 = unit.entry(entryOf.Private, "checkObject(Object,Object)");

   //Check for sequences and then for property sets ( in that order )
   //When the earlier ( one of the object in comparison is Sequence or a
   //PSet is detected, the code recursively calls the boolean depending
   //on the sequence type.

   int i= 0;

   boolean isDirty = false;
   //Check individual object for class type.

   //Compare the classes of the objects to get the proper class type of the objects

   if(obj1.getClass().equals(obj2.getClass()))
   {
   if (obj1 instanceof String)
   {
       // Compare both strings trimmed
       isDirty = !((String)obj1).trim().equals(((String)obj2).trim());
   }
   else if (obj1 instanceof Object[])
   {

      Object[] obj1Array = (Object[])obj1;
      Object[] obj2Array = (Object[])obj2;
      if(obj1Array.length == obj2Array.length)
      {
        for(int ii= 0; ii<obj1Array.length; ii++)
        {
            // Elements are compared recursively, so nested containers, property sets and arrays
            // are handled.
            isDirty = checkObjectType(obj1Array[ii], obj2Array[ii]);
            if (isDirty)
                return ras1.exitFunction(isDirty);
      }
      }
      else
      {
      isDirty = true;
   }
   }
   else if (obj1 instanceof Vector)
   {

      Vector vect1 = (Vector)obj1;
      Vector vect2= (Vector)obj2;
      if(vect1.size() == vect2.size())
      {
        for(int ii= 0; ii<vect1.size(); ii++)
        {
            isDirty = checkObjectType(vect1.elementAt(ii), vect2.elementAt(ii));
            if (isDirty)
                return ras1.exitFunction(isDirty);
      }
      }
      else
      {
      isDirty = true;
   }
   }
   else if (obj1 instanceof Container)
   {

      isDirty = checkSequence( (Container)obj1, (Container)obj2);
  }
  else if (obj1 instanceof PBased)
   {

      isDirty = checkPBased((PBased)obj1, (PBased)obj2);
   }
   else

   isDirty = !obj1.equals(obj2);
}
  return ras1.exitFunction(isDirty);
}


   /** Latin upper-case Alpha chars */
   private static final String ALPHA         = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
   /** Latin Alpha chars, both cases */
   private static final String ALPHA_IGNORECASE = ALPHA+"abcdefghijklmnopqrstuvwxyz";
   /** Numeric chars */
   private static final String NUMERIC       = "0123456789";
   /** Variable "special" characters */
   private static final String SPECIAL       = "_";
   /** Alpha + Numeric chars */
   private static final String ALPHA_NUMERIC = ALPHA + NUMERIC;
   /** Alpha + Numeric + Special chars */
   private static final String ALPHA_NUMERIC_SPECIAL = ALPHA_NUMERIC +
                                                       SPECIAL;
    /** Alpha (both cases) + Numeric + Special chars */
   private static final String ALPHA_NUMERIC_SPECIAL_IGNORECASE = ALPHA_IGNORECASE +
                                                       NUMERIC + SPECIAL;


   /**
    * Validate an object name by ensuring it starts with a character
    * it ends in a alpha/numeric character and may contain any combination of
    * Alpha ([A-Z]), Numeric ([0-9]) and any other supplied characters.
    *
    * @param objectName  Object name to validate.
    * @param extraChars  Additional characters that are allowed (in middle only!) of name.
    *
    * @return true if the object name passes this test.
    */
    public static boolean validateObjectName(String objectName, String extraChars)
    {
      Function ras1 = unit.entry(entryOf.Public, "validateObjectName(String, String)");
      boolean ok = false;

      // Extra characters are allowed only between the first and last characters; the name must
      // start with a letter and end with a letter or digit.
      String allowable = ALPHA_NUMERIC + extraChars;

    // Process the string
    if ((objectName != null) &&
        (objectName.length() > 0) &&
        (objectName.length() < 32))
    {
       // Upper-casing lets lowercase letters pass the upper-case ALPHA checks.
       String trimmedObjectName = objectName.toUpperCase(Locale.ENGLISH); 
       int i;
       int len = trimmedObjectName.length();

       char firstChar = trimmedObjectName.charAt(0);
       if (ALPHA.indexOf(firstChar) >= 0)
      {
      // first character is alphabetic - check rest

       ok = true;
    // A single-character name skips this loop, and its only character must then pass both the
    // first-character and last-character checks.
    for (i = 1; i < len - 1; i++)
          {
             char currentChar = trimmedObjectName.charAt(i);
         if (allowable.indexOf(currentChar) < 0)
             {
                ok = false;
                break;
             }
          }

    char lastChar = trimmedObjectName.charAt(len-1);
    // check the last char - only alpha/numeric allowed
    if (ALPHA_NUMERIC.indexOf(lastChar) < 0)
       ok = false;
      }
    } // length checking


    return ras1.exitFunction(ok);
   } // validateObjectName(2)

    /**
     * Validate an object name by ensuring it starts with a character
     * and contains variable length Alpha ([A-Z]), Numeric ([0-9]) and Special "_" characters.
     *
     * @param objectName  Object name to validate.
     *
     * @return true if the object name passes this test.
     */
     public static boolean validateObjectName(String objectName)
     {
      return validateObjectName(objectName, SPECIAL);
     } // validateObjectName



    /**
    * Creates a UUID string from the object's name.  Since we need to convert the object's name
    *    to key from which to generate a UUID, we will replace spaces with underscores.
    *    This statement is made on two premises:
    *    1) The object's name should already be validated.
    *    2) Preceding and trailing spaces will be trimmed.
    *
    *Input: object name, or if it contains non-Latin-1 characters or fails
    * validation, the fallback string (invalid characters replaced by '_').
    * A generated UUID is then appended.
    */
    public static String makeUUID(String key, String fallback)
    {
        Function ras1 = unit.entry(entryOf.Private, "makeUUID(String,String)");
        String resultString;
        if(key == null)
            throw new NullPointerException("String argument can't be null");

      StringBuffer resultBuffer = new StringBuffer();

        // A non-negative index means the key holds non-Latin-1 characters, so only the fallback
        // string is used.
        int beforeIndex = Latin1DocumentFilter.containsNonLatin1Chars(key);
        if (beforeIndex >= 0)
        {
            if(fallback != null)
            {
                StringBuffer fallBuffer = new StringBuffer(fallback);
             int fallLen = fallBuffer.length();
                for(int i = 0; i < fallLen; i++)
                {
                    if(ALPHA_NUMERIC_SPECIAL_IGNORECASE.indexOf(fallBuffer.charAt(i)) < 0)
                    {
                        fallBuffer.replace(i,i+1,"_");
                    }
                }
                // The fallback is padded with '_' or cut to exactly 15 characters, e.g. "ab#"
                // becomes "ab_" followed by 12 more underscores; an empty or null fallback adds
                // nothing, leaving only the UUID hex.
                if(fallLen > 0)
                {
                    if(fallLen > 15)
                        resultBuffer.append(fallBuffer.substring(0,15));
                    else if(fallLen < 15)
                    {
                        fallBuffer.append("_______________".substring(fallLen));
                        resultBuffer.append(fallBuffer.toString());
                    }
                    else
                        resultBuffer.append(fallBuffer.toString());
                }
            }
        }
        else
        {
            // The key is trimmed, spaces become '_', it is cut to 15 characters, and trailing
            // underscores are removed so that the name ends in a letter or digit and can pass
            // validateObjectName.
            StringBuffer modString = new StringBuffer(key.trim().replace(' ', '_'));
            int len = modString.length();
            if (len > 15)
            {
                modString.delete(15, len);
                len = modString.length();
            }

            //Remove the trailing underscores.
            int index = -1;
            for (int i  = len - 1; i >= 0; i--)
            {
                if(modString.charAt(i) != '_')
                    break;
                else
                    index = i;
            }

          if ((index >= 0) && (index < len))
            {
             modString.delete(index, len);
             len = modString.length();
             }

            String objectName = modString.toString();
          if (validateObjectName(objectName))
          {
                if (len < 15)
                {
                    // Padding up to 15 characters means the UUID hex always starts at position 15
                    // when this path is taken.
                    modString.append("_______________".substring(len));
                }
             resultBuffer.append(modString.toString());
          }
          else if(fallback != null)
            {
              StringBuffer fallBuffer = new StringBuffer(fallback);
                int fallLen = fallBuffer.length();
              for(int i = 0; i < fallLen ; i++)
                {
                    if( ALPHA_NUMERIC_SPECIAL_IGNORECASE.indexOf(fallBuffer.charAt(i)) < 0)
                    {
                        fallBuffer.replace( i, i+1, "_");
                    }
                }
              if (fallLen > 0)
                {
                    if(fallLen > 15)
                        resultBuffer.append(fallBuffer.substring(0,15));
                    else if (fallLen < 15)
                    {
                        fallBuffer.append("_______________".substring(fallLen));
                        resultBuffer.append(fallBuffer.toString());
                    }
                    else
                        resultBuffer.append(fallBuffer.toString());
                }
            }
        }

         // At this point, need to ensure that the first char result is ALPHA so that it is a valid UUID
         // resulting name.  Both the makeUUID() and makeUUID(fallback) methods can produce results
         // that fail this requirement.
         resultBuffer.append( makeUUID() );
         // The hex part can begin with a digit when the prefix is empty; a name prefix cannot
         // begin with a digit.
         if (ALPHA_IGNORECASE.indexOf(resultBuffer.charAt(0))<0)
         {
            String original = resultBuffer.toString();
            // Prefix a 'Z' if there is room, otherwise overwrite the first character.
            if(resultBuffer.length() < 31)
            {
               resultBuffer.insert(0, 'Z');
            } else {
               resultBuffer.replace(0,1,"Z");
            }
            if (ras1.isTracing(classOf.Detail)){
               ras1.print("original result:" + original + ",  new resultBuffer:" +
                                                                      resultBuffer.toString());
            }
         }

        resultString = resultBuffer.toString() ;

        return (String)ras1.exitFunction(resultString);
    }


   /**
     * Generates an upper-case hexadecimal identification String from the
     * most significant bits of a random java.util.UUID, or from the current
     * time if java.util.UUID is not available.
     */
    public static String makeUUID()
    {
       Function ras1 = unit.entry(entryOf.Public, "makeUUID()");

    Long resultSig = null;

    // Try to get UUID through java.util.UUID, when available.
    if( getMostSignificantBits != null && randomUUID != null ) {
     try {
        Object uuidObject = randomUUID.invoke( null, (Object[]) null );
        resultSig = (Long) getMostSignificantBits.invoke( uuidObject, (Object[]) null );
     } catch( Throwable e ) {
          resultSig = null;
          if (ras1.isTracing(classOf.Detail)){
         ras1.print("error using java.util.UUID:" + e );
          }
       }
    }

        // Only the high 64 bits are used, and Long.toHexString drops leading zeros, so the length
        // varies from 1 to 16 characters.
        return ((String)ras1.exitFunction((Long.toHexString(
                    (resultSig != null ?  resultSig.longValue() : System.currentTimeMillis())))
                  .toUpperCase()));

    }

   /**
    * Create a case insensitive collator
    */
   public static Collator makeIgnoreCaseCollator ()
   {
       Function ras1 = unit.entry(entryOf.Private, "makeIgnoreCaseCollator()");
       Collator col = Collator.getInstance();
       // Strength 0 is Collator.PRIMARY, which ignores case and accent differences.
       col.setStrength(0);
           
       return (Collator)ras1.exitFunction(col);
   }
   
   
      /**
       * Obtain the list of all available font families for this machine's graphics environment
       * @return the font family names
       */
      public static String[] getFontNames()
      {
              return GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
      }


      /** JGL pairs of name and StyleID (Integer) */
      public final static Pair FONT_PLAIN             ;
      public final static Pair FONT_BOLD              ;
      public final static Pair FONT_ITALIC            ;
      public final static Pair FONT_BOLDITALIC        ;

      /**
       * Runs after the earlier static blocks, which set up bundle.
       */
      static
      {
         FONT_PLAIN    = new Pair(bundle.getString("FONT_PLAIN"),    new Integer(Font.PLAIN));
         FONT_BOLD     = new Pair(bundle.getString("FONT_BOLD"),     new Integer(Font.BOLD));
         FONT_ITALIC   = new Pair(bundle.getString("FONT_ITALIC"),   new Integer(Font.ITALIC));
         FONT_BOLDITALIC     = new Pair(bundle.getString("FONT_BOLDITALIC"),     new Integer(Font.BOLD | Font.ITALIC));
       }


      /**
       * The order matches the FontStyle* indexes 0 to 3 and FONT_STYLE_MAP.
       */
      public final static Pair[] FONT_STYLE_LIST = { FONT_PLAIN     ,
                                                            FONT_BOLD	    ,
                                                            FONT_ITALIC    ,
                                                            FONT_BOLDITALIC};

      public final static int FontStylePlain                  = 0;
      public final static int FontStyleBold                   = 1;
      public final static int FontStyleItalic                 = 2;
      public final static int FontStyleBoldItalic             = 3;

      public final static String FONT_STYLE_MAP[] = {"plain", "bold", "italic", "bolditalic"};

	  public final static int DATE_USE_DAY_OF_WEEK = 0;
      public final static int DATE_NO_DAY_OF_WEEK = 1;
      public final static int DATE_NO_DAY_OF_WEEK_SHORT = 2;


      public static Pair[] getFontStyles()
   {
         return FONT_STYLE_LIST;
      }

      public static String[] getFontStyleMap()
   {
         return FONT_STYLE_MAP;
      }
    
   /**
    * Map current locale to Nl id.
    */
    public static Integer mapLocaleToLangId()
   {
      Function ras1 = unit.entry(entryOf.Private, "mapLocaleToLangId()");
       Integer nlId=null;

      String currentLocale  = BundleManager.getCurrentLocale().toString();
      // An empty current locale maps to en_US before the lookup.
      if (currentLocale.trim().length() == 0)
         currentLocale = "en_US";

      try
      {
         PosixMap posixMap = new PosixMap("candle/fw/properties","nls1.properties");
         nlId = new Integer(posixMap.getLanguageId(currentLocale));
      }
      catch (Exception e)
      {
         if (ras1.isTracing(classOf.Error))
            ras1.print("EXCEPTION: Unable to map "+currentLocale+" locale to id :"+e.toString());
      }
         return (Integer)ras1.exitFunction(nlId);
   }
   
    /** 
     * This routine returns a string with tab, newline and carriage return chars
     * replaced by a space.
     *
     * @param input The input string
     *
     * @return The output string
     */
    public static String removeControlCharacters(String input)
    {
      boolean mustConvert = false;
      int len = input.length();
      StringBuffer buffer = new StringBuffer(input);

      char nextChar;
      
      for(int index = 0; index < len; index++)
      {
         switch(buffer.charAt(index))
         {
            // ASCII whitespace chars excluding space and most other control chars
            case 0x09: // TAB \t
            case 0x0A: // LR  \n
            case 0x0D: // CR  \r
              buffer.setCharAt(index,' ');
              mustConvert = true;
              break;

            // A '-' ( or '=' ) directly followed by a '\n' is removed
            case 0x2D: // Hyphen
            case 0x3D: // Equal sign
               int nextInd = index + 1;
               if (nextInd < len){
                  nextChar = buffer.charAt(nextInd);
                  if (nextChar == '\n') {
                     // Removes only the '-' or '=' and keeps the '\n'; len drops by 2 although
                     // only one character went, so the last character is not examined.
                     buffer.replace(index, nextInd, "");
                     mustConvert = true;
                     len -= 2;
                  }
               }
               break;
         }   
      }

      if(!mustConvert)
         return input;

      return buffer.toString();
   }
    
   /** 
     * This routine truncates a UTF-8 string to the maxbytes.
     * <p>
     *
     * @param uni_str The string to be truncated
     *
     * @param maxbytes The maximum amount of bytes the string can contain
     *
     * @return The truncated string
     */
   public static String getUTF8MaxString(String uni_str, int maxbytes)
   {
      return JR_Utility.getUTF8MaxString( uni_str, maxbytes);
   }
   
   
   /** 
     * This routine gives the length of a UTF-8 string
     * <p>
     *
     * @param uni_str The string
     *
     * @return The length of the string
     */
   public static int getUTF8ByteLength(String uni_str)
   {
      return JR_Utility.getUTF8ByteLength( uni_str);
   }
   
   /** period or comma (localized) as notation between decimal and fraction */
   private final static char decimalSep = (new DecimalFormat()).getDecimalFormatSymbols().getDecimalSeparator();




   /**
    *  Method to single-quote the string if it has spaces or some other
    *    non-alphanumeric
    *
    * @param   inString -> the input string to check
    * @param   quoteAlways   -> flag if should quote regardless
    * @return  objectname, with single-quotes around it
    */
   public static String quoteIfNeeded(String inString, boolean quoteAlways)
   {
      Function ras1 = unit.entry( entryOf.Public, "quoteIfNeeded(String,boolean)");
      String tempString = inString.trim();
      boolean quote = false;
      int ii = 0;

      // Strings starting with '#', already quoted, wrapped in $...$ or (...), or a '*' token
      // without spaces or ';', are returned trimmed but unquoted.
      if ((tempString.length() > 0)  &&
              (!tempString.startsWith("#")) &&
              !(tempString.length() > 2  && tempString.startsWith("$") && tempString.endsWith("$"))  &&
              !(tempString.length() > 1  && tempString.startsWith("'") && tempString.endsWith("'"))  &&
              !(tempString.length() > 1  && tempString.startsWith("*") &&  tempString.indexOf(' ') == -1 && tempString.indexOf(';') == -1) &&
          !(tempString.length() > 2  && tempString.startsWith("(") && tempString.endsWith(")")))
      {
       if (tempString.startsWith("'"))
          tempString = (tempString.length() >1) ? tempString.substring(1) : "";
       if (tempString.length() > 1  && tempString.endsWith("'"))
          tempString = tempString.substring(0, tempString.length() - 1);

       // Quote if any char is not a letter, digit, decimal separator, '*' or '?'
       if (!quoteAlways)
       {
         while ((ii < tempString.length()) && (!quote))
         {
            // decimalSep is taken from the default locale, so '.' or ',' counts as plain, e.g.
            // "3.5" stays unquoted in an en_US locale.
            if (!Character.isLetterOrDigit(tempString.charAt(ii))  &&  tempString.charAt(ii) != decimalSep
            		&& tempString.charAt(ii) != '*' && tempString.charAt(ii) != '?')
               quote = true;
            ii++;
         }
       }
       else
         quote = true;        

       if (quote)
          tempString = "'" + tempString + "'";
      }

      return (String)ras1.exitFunction(tempString);
   }


   public static Boolean matchWildCard(String hayStack, String needle)
   {
      Function ras1 = unit.entry( entryOf.Public, "matchWildCard(String,String)");

      boolean match = false;
      int index = 0;
      StringBuffer pattern = new StringBuffer();
      int totallen = needle.length();
      char nextChar;

      // step thru the incoming wild card string, and convert it to a regular expression
      for(int i = 0; i < totallen; i++)
      {
         nextChar = needle.charAt(i);
         switch(nextChar)
         {
            case '.':
               pattern.append("\\.");
               break;
            case '*':
               pattern.append(".*");
               break;
            case '?':
               pattern.append(".");
               break;
            default:
               // Other regex metacharacters are passed through as is; if they make an invalid
               // pattern, the catch falls back to an exact comparison.
               pattern.append(nextChar);
               break;
         }
      }

      //In case the re is messed up, just do straight compare (non-wildcard)
      try
      {
         // DOTALL lets '*' and '?' also match line terminators.
         Pattern pat = Pattern.compile(pattern.toString(), Pattern.DOTALL);
         match = pat.matcher(hayStack).matches();
      }	
      catch(Exception e)
      {
         match = needle.equals(hayStack);
      }
   
      return (Boolean)ras1.exitFunction(match ? Boolean.TRUE : Boolean.FALSE);
    
   }

   /**
    * Return a CharsetDecoder for the specified charset, configured to report errors
    * (rather than replace invalid or unmappable characters).
    */
   public static CharsetDecoder getDecoder(String charsetName) {
      return Charset.forName(charsetName).newDecoder().
                                onMalformedInput(CodingErrorAction.REPORT).
                                onUnmappableCharacter(CodingErrorAction.REPORT);
   } // getDecoder
   
   /**
    * Return a CharsetEncoder for the specified charset, configured to report errors.
    */
   public static CharsetEncoder getEncoder(String charsetName) {
      return Charset.forName(charsetName).newEncoder().
                                onMalformedInput(CodingErrorAction.REPORT).
                                onUnmappableCharacter(CodingErrorAction.REPORT);
   } // getEncoder

   /**
    * Compares two host addresses after resolving (normalizing) them with InetAddress.
    *
    * @param hostaddr1	Host address string #1
    * @param hostaddr2	Host address string #2
    * @return boolean true if the hostaddr1 == hostaddr2
    */
    public static boolean hostAddressMatch( String hostaddr1, String hostaddr2 ) {
       Function ras1 = unit.entry( entryOf.Public, "hostAddressMatch(String,String)");
       boolean match = false;

       if ((hostaddr1 != null && hostaddr1.length() > 0) &&
           (hostaddr2 != null && hostaddr2.length() > 0)) {

          try {
          	  if(ras1.isTracing(classOf.Detail))
          	  {
          		 ras1.print("Specified host address #1: ["+hostaddr1+"]");
          		 ras1.print("Specified host address #2: ["+hostaddr2+"]");
          	  }
          	  
    		  InetAddress addr1 = InetAddress.getByName(hostaddr1.trim());    		  
    		  InetAddress addr2 = InetAddress.getByName(hostaddr2.trim());
    		  if(ras1.isTracing(classOf.Detail))
    		  {
    			 ras1.print("Normalized host address #1: "+addr1.toString());
    			 ras1.print("Normalized host address #2: "+addr2.toString());
    		  }
    		  // InetAddress equality compares the resolved IP addresses, so a host name and its
    		  // numeric address can match.
    		  match = addr1.equals(addr2);
    	  } catch (UnknownHostException e) {
    		  if(ras1.isTracing(classOf.Error))
    		  {
					ras1.print("EXCEPTION: Unable to normalize host address.  Failed host address match. "+e.toString());
      	    		ras1.print("Specified host address #1: ["+hostaddr1+"]");
      	    		ras1.print("Specified host address #2: ["+hostaddr2+"]");
      	    		ras1.print(e, true);
    		  }
    	  }
       } // all args given
       return ras1.exitFunction(match);
    } /* hostAddressMatch */
}
