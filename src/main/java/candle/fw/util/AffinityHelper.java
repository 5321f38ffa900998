package candle.fw.util;

import candle.fw.FW_Utility;
import candle.fw.model.PBased;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PropertySet;
import candle.fw.model.RequestFactory;
import candle.kjr.resource.BundleManager;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Affinity;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Pair;
import com.objectspace.jgl.SList;
import com.objectspace.jgl.Sequence;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

/***
 *
 * This class manages and supports one or more affinities organized into application groups.
 * Each application is identified by a product key.
 * This class also provides services such as transforming application affinities into affinity masks,
 * combining affinities, creating application maps and resolving key strings to display names.
 *
 */
public class AffinityHelper
{
  public static final String copyright = "Licensed Materials-Property of Example Corp\n" +
                                         "5724-C04\n" +
                                         "Copyright Example Corp 1998,2021 All Rights Reserved\n" +
                                         "US Govt Users Restricted Rights-Use,duplication or\n" +
                                         "disclosure restricted by GSA ADP Schedule Contract w/Example Corp";

  private static Array installedAppCodes                 = null;
  private static Array affinityData                      = null;
  private static Hashtable productCodeDict               = null;
  private static Hashtable affinityDataDict              = null;
  private static Hashtable affinityMapDict               = null;
  private static Hashtable affinityToProductDict         = null;
  private static Hashtable affinitySymbolDict            = null;
  private static Affinity allInstalledAppsAffinity       = null;
  private static int appIdIndex			                 = 0;

  static Unit unit = new Unit("AffinityHelper", "candle.fw.util", "1.52");

  /**
   *  Loads the codes of the installed applications from the affinity data.
   */
  public static void loadInstalledApplicationCodes()
  {
    PBased request = null;
    Function func    = unit.entry(entryOf.Public, "loadInstalledApplicationCodes(PBased)");
    // A null entry only matters when the list already exists, where it adds nothing; on first use
    // it triggers the full load.
    loadInstalledApplicationCodes(request);
    func.exit();
  }

  /**
   *  Loads the codes of the installed applications on first use; afterwards only
   *  the code of the given entry is added.
   *
   *  @param  prop  PBased : affinity data entry to add, may be null
   */
  public static synchronized void loadInstalledApplicationCodes(PBased prop)
  {
    Function func    = unit.entry(entryOf.Public, "loadInstalledApplicationCodes(PBased)");

    // The first call builds the list from every entry in the affinity data and ignores prop; only
    // later calls add the single given entry. If the affinity data is not loaded on the first
    // call, the list stays empty and is never filled from it afterwards.
    if (installedAppCodes == null)
    {
      installedAppCodes = new Array();

      if (affinityData != null)
      {
        Enumeration enum2 = affinityData.elements();

        while (enum2.hasMoreElements())
        {
          prop = (PBased) enum2.nextElement();
          addInstalledApplicationCode(prop);
        }

        if (func.isTracing(classOf.Detail))
          func.print("Installed Applications " + installedAppCodes);
      }
    }
    else if (prop != null)
    {
      addInstalledApplicationCode(prop);
    }

    func.exit();
  }

  /**
   *  Adds the product code of the entry to the installed application codes unless it is hidden.
   *
   *  @param  prop  PBased : affinity data entry
   */
  private static void addInstalledApplicationCode(PBased prop)
  {
    Function func    = unit.entry(entryOf.Private, "addInstalledApplicationCode(PBased)");

    String productCode = (String) prop.getProperty("-21503");

    if (productCode != null)
    {
      if (!FW_Utility.hiddenApps.contains(productCode))
      {
        if (!installedAppCodes.contains(productCode))
        {
          // Codes are stored in lower case with the English locale, so lookups elsewhere
          // lower-case their keys the same way to match.
          installedAppCodes.pushBack(productCode.toLowerCase(Locale.ENGLISH));
        }
      }
      else if (func.isTracing(classOf.Detail)) {
        func.print("Application code " + productCode +	" bypassed.");
      }
    }

    func.exit();
  }

  /**
   *  Loads all affinity data from the server if not loaded yet.
   */
  public static void loadAffinityData()
  {
    Function func    = unit.entry(entryOf.Public, "loadAffinityData()");

    if (affinityData == null)
    {
      // The data is requested only while nothing is cached; a failed load leaves it null, so the
      // next call tries again.
      affinityData = loadAffinityData("");
    }

    func.exit();
  }

  /**
   *  Requests the affinity data for the given affinity from the server.
   *
   *  @param   affinity  String : affinity string, empty for all
   *  @return  Array of affinity data entries, or null on failure
   */
  private static Array loadAffinityData(String affinity)
  {
    PBasedRequest request = null;
    Function func    = unit.entry(entryOf.Private, "loadAffinityData(String)");
    Array s         = null;

    try
    {
      // An empty affinity string asks for the data of all affinities.
      request = RequestFactory.makeRequest("ATTRIBUTE_TYPE", 0, "-1032", affinity);
      request.execute();
      PBased prop = (PBased) request.getResult();

      if (prop != null)
        s = (Array) prop.getProperty("-21500");

      if (func.isTracing(classOf.Detail))
        func.print("AFFINITY DATA recieved from the server :   " + s );
    }
    catch (Exception e)
    {
      // Any failure during the request is reported as null rather than thrown, so callers must
      // check for null.
      s = null;

      if (func.isTracing(classOf.Error))
        func.print("Error loading Affinity Data: " + e);
    }

    return (Array) func.exitFunction(s);
  }



  /**
   *  Returns pairs of display name and affinity string for the installed applications.
   *
   *  @return  map  Array : Array of Pair objects
   */
  public static Array getInstalledApplicationMap()
  {
    Array map = null;
    Function func = unit.entry(entryOf.Public, "getInstalledApplicationMap()");

    // The codes are loaded first because the map is built only for applications in that list.
    loadInstalledApplicationCodes();

    if (installedAppCodes != null)
    {
      map = getApplicationMap(installedAppCodes);
    }

    return (Array) func.exitFunction(map);
  }

  public static Affinity getFeatureMask(int mask)
  {
    Function func = unit.entry(entryOf.Public, "getFeatureMask(int)");

    return (Affinity) func.exitFunction(Affinity.getFeatureMask(mask));
  }


  public static Affinity getAffinityMask(String affStr)
  {
    Function func = unit.entry(entryOf.Public, "getAffinityMask(String)");
    return (Affinity) func.exitFunction(Affinity.getAffinityMask(affStr));
  }


  public static Affinity getCMSAffinity()
  {
    Function func = unit.entry(entryOf.Public, "getCMSAffinity()");
    return (Affinity) func.exitFunction(Affinity.getCMSAffinity());
  }

  /**
   *  Resolves the display name of an affinity, falling back to the affinity text.
   *
   *  @param   affText   String   : affinity text
   *  @param   affResId  String   : resource id of the display name
   *  @param   affAppl   String   : application code
   *  @param   affDef    String   : affinity string
   *  @return  String
   */
  public static String resolveAffinityDisplayName(String affText, String affResId, String affAppl, String affDef)
  {
    Function func       = unit.entry(entryOf.Public, "resolveAffinityDisplayName(String, String, String, String)");
    String resolvedText = null;
    String affId        = null;

    if (func.isTracing(classOf.Detail)) {
      func.print("affText: " + affText);
      func.print("affResId: " + affResId);
      func.print("affAppl: " + affAppl);
      func.print("affDef: " + affDef);

    }

    if (affResId != null)
    {
      resolvedText = BundleManager.getString(affResId);
    }

    // The resource lookup counts as failed when it returns nothing, an empty string, or just the
    // plain affinity text again.
    if (resolvedText == null || resolvedText.length() == 0 || resolvedText.equals(affText))
    {
      if (func.isTracing(classOf.Detail)) {
        func.print("didnt resolve,  try to resolve id kfa:" + affText); // attempt to resolve with the affinityText
      }
      // The second attempt builds a bundle id from a fixed prefix and the affinity text.
      affId        = "kfwa:" + affText; // attempt to resolve with the affinityText
      resolvedText = BundleManager.getString(affId);
    }

    // The bundle lookup is taken as failed here when it hands back the id itself rather than a
    // translation; only then is the application and affinity string pair tried.
    if (resolvedText != null && resolvedText.equals(affId))
    {
      if (func.isTracing(classOf.Detail)) {
        func.print("didnt resolve,  try to resolve id: " + affAppl + ":" + affDef); // attempt to resolve with application and affinity

      }
      affId        = affAppl + ":" + affDef;
      resolvedText = NamedAttributeHelper.resolveText(affId);
    }

    // Whatever still did not resolve falls back to the affinity text, which may itself be null.
    if (resolvedText == null || resolvedText.length() == 0) {
      if (func.isTracing(classOf.Detail)) {
        func.print("didnt resolve, returning afftext");

      }
      resolvedText = affText;
    }
    if (func.isTracing(classOf.Detail)) {
      func.print("returning resolved: " + resolvedText);

    }
    if (resolvedText == null || resolvedText.length() == 0)
      resolvedText = affText;
    return (String) func.exitFunction(resolvedText);
  }


  /**
   *  @param   productCode  String :
   *  @return  Array        Returns an Array of Strings.  Each string is a manageable affinity.
   */
  public static Array getAffinitiesForProduct(String productCode)
  {
    Function func = unit.entry(entryOf.Public, "getAffinitiesForProduct(String)");

    if (productCodeDict == null)
    {
      createProductDict();
    }

    if (productCodeDict == null)
    {
      return (Array) func.exitFunction(null);
    }

    // Keys are lower-cased and trimmed the same way addProductDictEntry stores them, so mixed-case
    // or padded codes still find their list. A product without affinities returns null.
    return (Array) func.exitFunction((Array)productCodeDict.get(productCode.toLowerCase(Locale.ENGLISH).trim()));
  }

  /**
   *  @param   productCode  String :
   *  @return  String       the combined affinity of the product as a string
   */
   public static String getCombinedAffintyStringForProduct(String productCode)
   {
     Function func = unit.entry(entryOf.Public, "getCombinedAffinityStringForProduct(String)");
     return (String) func.exitFunction(getCombinedAffinityForProduct(productCode).toString());
   }

  /**
   *  Combines all affinities of a product; affinities that cannot be converted are skipped.
   *
   *  @param   productCode  String :
   *  @return  Affinity     Affinity
   */
   public static Affinity getCombinedAffinityForProduct(String productCode)
   {
     Function func     = unit.entry(entryOf.Public, "getCombinedAffinityForProduct()");
     Affinity combined = new Affinity();
     Array affs        = getAffinitiesForProduct(productCode.toLowerCase(Locale.ENGLISH));

     if (affs != null)
     {
    	 String affStr;
       Enumeration enum2 = affs.elements();

       while (enum2.hasMoreElements())
       {
         affStr = (String) enum2.nextElement();

         try
         {
           // Each affinity is ORed into the result, so the combined value holds every bit set by
           // any of the product's affinities; strings that cannot be parsed leave it unchanged.
           combined.or(new Affinity(affStr));
         }
         catch(Exception ex)
         {
           if (func.isTracing(classOf.Error))
           {
             func.print("Could not convert: " + affStr + " to an Affinity Object, skipping");
           }
         }
       }
     }

     return (Affinity) func.exitFunction(combined);
   }


  /**
   *  @return  Affinity  Returns a combined Affinity Object
   */
   public static Affinity getCombinedAffinityForInstalledProducts()
   {
     Function func     = unit.entry(entryOf.Public, "getCombinedAffinityForInstalledProducts()");
     return (Affinity) func.exitFunction(getCombinedAffinityForInstalledProducts(false));
   }

  /**
   *  @param   latestProdOnly  boolean : set true if calculating CAs for later/latest product
   *  @return  Affinity  Returns a combined Affinity Object
   */
   public static synchronized Affinity getCombinedAffinityForInstalledProducts(boolean latestProdOnly)
   {
     Function func            = unit.entry(entryOf.Public, "getCombinedAffinityForInstalledProducts(boolean)");
     int                i;

     try
     {
       // build the combined affinity of all installed products on first use

       if (allInstalledAppsAffinity == null)
       {
         allInstalledAppsAffinity = new Affinity();

         if (productCodeDict == null)
         {
           createProductDict();
         }

         // createProductDict leaves the dictionary null when the affinity data is not loaded, so
         // this check turns that case into the error path below.
         if (productCodeDict == null)
         {
           throw new Exception("Product code dictionary failed to be created");
         }

         loadInstalledApplicationCodes();

         for (i=0; i<installedAppCodes.size(); i++)
         {
           combineAffinitiesForInstalledProduct((String) installedAppCodes.at(i));
         }
       }
       else if (latestProdOnly)
       {	  // if only update to latest combined affinities
         // Only the last installed code is combined here, because a code added through
         // updateAffinityMaps is appended at the end by pushBack; the cached affinity already
         // holds every earlier product.
         combineAffinitiesForInstalledProduct((String) installedAppCodes.at(installedAppCodes.size() - 1));
       }
     }
     catch (Exception ex)
     {
       // Resetting to null makes the next call rebuild the combined affinity from scratch instead
       // of keeping a partly built one.
       allInstalledAppsAffinity = null;

       if (func.isTracing(classOf.Error))
       {
         func.print(ex,true);
       }
     }

     // A clone is returned so that callers can combine into their copy without changing the cached
     // combined affinity that later updates keep adding to.
     return (Affinity) func.exitFunction(allInstalledAppsAffinity == null ? new Affinity() : (Affinity) allInstalledAppsAffinity.clone());
   }

  /**
   *  This method takes an installed product code, loads it's related affinities, and adds
   *  those affinities into the combined affinities for all installed products.
   *
   *  @param   productCode     String  : product code of the installed product
   */
  private static void combineAffinitiesForInstalledProduct(String productCode)
  {
    Function func = unit.entry(entryOf.Private, "combineAffinitiesForInstalledProduct(String)");

    Affinity combinedAffinitiesForProduct = getCombinedAffinityForProduct(productCode.toLowerCase(Locale.ENGLISH));

    allInstalledAppsAffinity.or(combinedAffinitiesForProduct);


    func.exit();
  }

  /**
   *  Builds pairs of display name and affinity string for the given application codes,
   *  leaving out hidden applications and the global affinity.
   *
   *  @param   appCodes  Array : application codes, or null for all
   *  @return  map       Array : Array of Pair objects
   */
  private static Array getApplicationMap(Array appCodes)
  {
    Function func                     = unit.entry(entryOf.Public, "getApplicationMap(Array)");
    String            appCode, resId, affText, affDesc;
    Enumeration       enum2;
    Array             map             = new Array();
    PBased prop            = null;
    boolean           isInstalled     = false;

    if (affinityData != null)
    {
      enum2 = affinityData.elements();

      while (enum2.hasMoreElements())
      {
        // Each entry starts as included; it is dropped below only when a code list is given and
        // the entry is not in it, is hidden, or is the global affinity.
        isInstalled = true;
        prop        = (PBased) enum2.nextElement();
        affDesc     = (String) prop.getProperty("-21504");
        resId       = (String) prop.getProperty("-21508");
        if (prop.containsProperty("-21502"))
        {
          affText = (String) prop.getProperty("-21502");
        }
        else
        {
          affText = (String) prop.getProperty("-21501");
        }
        appCode     = ((String) prop.getProperty("-21503")).toLowerCase(Locale.ENGLISH);

        // The display name is resolved only when there is a description or resource id; otherwise
        // affDesc stays null.
        if (affDesc != null || resId != null)
        {
          affDesc = resolveAffinityDisplayName(affDesc, resId, appCode, affText);
        }

        if (appCodes != null)
        {
          if (!appCodes.contains(appCode) || FW_Utility.hiddenApps.contains(appCode) || affText.equals(Affinity.globalAffinity().toString()))
          {
            isInstalled = false;

            if (func.isTracing(classOf.Detail))
            {
              func.print("***   Application: " + affText + " ( " + appCode + " ), not installed or hidden");
            }
          }
        }

        if (isInstalled)
        {
          try
          {
            // The affinity text is normalised through Affinity where it parses; if parsing fails
            // the raw text is kept.
            affText = (new Affinity(affText)).toString();
          }
          catch(Exception e) { }

          map.add(new Pair(new String(affDesc != null ? affDesc : affText), new String(affText)));
        }
      }
    }
    else
    {
      if (func.isTracing(classOf.Error))
      {
        func.print("Affinity data is not Available");
      }
    }

    if (func.isTracing(classOf.Detail))
    {
      func.print("Installed application map is " + map);
    }
    return (Array) func.exitFunction(map);
  }



  /**
   *  Builds the dictionary of product codes and their affinity key strings.
   */
  private static void createProductDict()
  {
    Function func = unit.entry(entryOf.Public, "createProductDict");
    Enumeration proEnum;
    Enumeration affEnum;
    Array affinities;
    String affText;
    PBased prop;

    // The dictionary is built only once; a second call while it exists does nothing except log
    // that the data is unavailable.
    if ((affinityData != null) && (productCodeDict == null))
    {
      productCodeDict = new Hashtable();
      proEnum = affinityData.elements();
      while (proEnum.hasMoreElements())
      {
        prop = (PBased) proEnum.nextElement();
        addProductDictEntry(prop);
      }

      if (func.isTracing(classOf.Detail))
      {
    	  String key;
        proEnum = productCodeDict.keys();
        func.print("There are " + productCodeDict.size() + " known Product Keys.");
        while (proEnum.hasMoreElements())
        {
          key = (String) proEnum.nextElement();
          affinities = (Array) productCodeDict.get(key.trim());
          func.print("   Product code [" + key + "] represents the following Affinities:");
          affEnum = affinities.elements();
          while (affEnum.hasMoreElements())
          {
            affText = affEnum.nextElement().toString();
            func.print("      " + affText);
          }
        }
      }
    }
    else // Affinity data unavailable
    {
      if (func.isTracing(classOf.Error))
      {
        func.print("Affinity data is not Available");
      }
    }

    func.exit();
  }

  /**
   *  Adds the affinity key string of the entry to the list of its product.
   *
   *  @param   prop  PBased : affinity data entry
   */
  private static void addProductDictEntry(PBased prop)
  {
    Function func = unit.entry(entryOf.Private, "addProductDictEntry(PBased)");
    String   product, key;
    Array    affinities;

    // Products are stored lower-cased and trimmed, matching the form used by
    // getAffinitiesForProduct.
    product = ((String) prop.getProperty("-21503")).toLowerCase(Locale.ENGLISH);
    key = null;

    // A manageable key takes priority over the plain key when the entry has both.
    if (prop.containsProperty("-21502"))
    {
      key = (String) prop.getProperty("-21502"); // manageable key
    }
    else
    {
      key = (String) prop.getProperty("-21501"); // plain key
    }

    affinities = (Array) productCodeDict.get(product.trim());
    if (affinities == null)
    {
      affinities = new Array();
    }
	try{
		// Keys that parse as an Affinity are stored in normalised key form; otherwise the raw key
		// is added unchanged.
		key = (Affinity.keyFromString((new Affinity(key)).toString())).trim();
	}catch(Exception e){}
    // Duplicate keys for the same product are not filtered, so a repeated entry appears twice in
    // the product's list.
    affinities.add(key);
    productCodeDict.put(product.trim(), affinities);

    func.exit();
  }

  /**
   *  This method transforms symbol data contained in the affinity data into
   *  a simple dictionary of symbol names and affinity key strings.
   *
   *  @return A simple dictionary containing only symbol names and affinity key strings
   */
  public static Hashtable createAffinitySymbolDict()
  {
    Function func = unit.entry(entryOf.Public, "createAffinitySymbolDict");
    Enumeration proEnum;
    PBased prop;

    if ((affinityData != null) && (affinitySymbolDict == null))
    {
      affinitySymbolDict = new Hashtable();
      proEnum = affinityData.elements();
      while (proEnum.hasMoreElements())
      {
        prop = (PBased) proEnum.nextElement();
        addAffinitySymbolDictEntry(prop);
      }
    }
    else // Affinity data unavailable
    {
      if (func.isTracing(classOf.Error))
      {
        func.print("Affinity data is not Available");
      }
    }

    return (Hashtable) func.exitFunction(affinitySymbolDict);
  }

  /**
   *  Maps the symbol name of the entry to its affinity key string.
   *
   *  @param   prop  PBased : affinity data entry
   */
  private static void addAffinitySymbolDictEntry(PBased prop)
  {
    Function func = unit.entry(entryOf.Private, "addAffinitySymbolDictEntry(PBased)");
    String          symbol, key;

    // Symbols are stored trimmed, and a later entry with the same symbol replaces the earlier
    // mapping.
    symbol = (String) prop.getProperty("-21506"); // symbol name
    // entries without a valid symbol name are skipped
    if (symbol != null && symbol.trim().length() > 0)
    {
      key = (String) prop.getProperty("-21502"); // manageable key
      if (key == null)
      {
        key = (String) prop.getProperty("-21501"); // plain key
      }
      // entries without an affinity string are skipped
      if (key != null)
      {
        key = Affinity.keyFromString(key);
        affinitySymbolDict.put(symbol.trim(), key);

        if (func.isTracing(classOf.Detail))
        {
          func.print("   Symbol [" + symbol + "] represents the following affinity: " + key);
        }
      }
    }

    func.exit();
  }

/**
  * checks to see if the application ID is a dynamic or is a simple product ID.
  * A dynamic is an affinity string's first character is '%'.
  * @param type String: This is the application ID to check
  * @return boolean, true if is a dynamic, false if simple ID.
  */
  public static boolean isDynamic(String type)
  {
    // An empty string throws here because charAt(0) has no character to read; callers must pass at
    // least one character.
    if( type.charAt(0) == '%')
      return true;
    else
      return false;
  }

  /**
  * checks to see if the class is dynamic based on character '&' as first character
  * of the String parameter
  * @param type
  * @return boolean, true if is a dynamic class, false if not
  */
  public static boolean isDynamicClass(String type)
  {
    if( type.charAt(0) == '&')
      return true;
    else
      return false;
  }


/**
  * returns the product code for an affinity string.  For a dynamic the first 24 characters are used,
  * otherwise the first 32 characters.
  * @param type String:  affinity string you want to get the product code for
  * @return String the product code, or Affinity.UnknownApp if none is known
  */
  public static String getApplicationId(String type)
  {
    String ret = Affinity.UnknownApp;

    if( type == null )
      return ret;

    // Until createAffinityDataDict has run, every string maps to the unknown application.
    if(affinityToProductDict == null)
      return ret;

    // Dynamic strings and dynamic class strings are cut to 24 characters and trimmed, but only
    // when at least that long; anything else is cut to exactly 32 characters, and the lookup key
    // must match the form stored in affinityToProductDict.
    if(isDynamic(type) || isDynamicClass(type))
    {
      if( type.length() >= 24 )
        type = type.substring(0, 24).trim();
    }else{
      type = type.substring(0, 32);
    }

    ret = (String)affinityToProductDict.get(type);
    if(ret == null || ret.trim().length() == 0)
      ret = Affinity.UnknownApp;

    return ret;
  }

  /**
  * loads the affinity data from the server and builds the affinity data dictionary
  * and the affinity to product dictionary.
  * @return Hashtable: the affinity data dictionary
  */
  public  static synchronized Hashtable createAffinityDataDict()
  {
    Function func = unit.entry(entryOf.Public, "createAffinityDataDict()");
    Enumeration proEnum;
    PropertySet affinityDataDef;

    loadAffinityData();

    // The data is loaded first, so this builds both dictionaries together once; later calls return
    // the existing data dictionary.
    if((affinityData != null) && (affinityDataDict == null))
    {
      affinityDataDict = new Hashtable();
      // The product dictionary is given a large initial capacity because it receives one key per
      // entry plus one more for each dynamic entry.
      affinityToProductDict = new Hashtable(8192);

      // loop thru all the attribute definitions and call
      // addAffinityDataDictEntry()
      proEnum = affinityData.elements();
      while (proEnum.hasMoreElements())
      {
        affinityDataDef = (PropertySet)proEnum.nextElement();
        addAffinityDataDictEntry(affinityDataDef);
      }
    }

    if(affinityData == null)
    {
      if(func.isTracing(classOf.Error))
        func.print("Affinity data is not Available");
    }
    return (Hashtable) func.exitFunction(affinityDataDict);
  }

  /**
  * Adds an attribute definition to the affinityDataDict and the affinityToProductDict.
  * @param prop:  attribute def
  */
  private static void addAffinityDataDictEntry(PropertySet prop)
  {
    Function func    = unit.entry(entryOf.Private, "addAffinityDataDictEntry(PropertySet)");
    String           affinityKey = null;
    String           affinityKeyStatic = new String();
    String           desc, resId;
    String           product, key;
    String           symbol = new String();
    Sequence    seq = null;
    SList        record;
    String[]         strs = null;
    // gather information that is needed to populate the Hashtable
    if(prop.containsProperty("-21502"))   // is this a dynamic affinity?
    {
      affinityKey = (String) prop.getProperty("-21502"); // manageable or dynamic affinity key
      affinityKeyStatic = (String) prop.getProperty("-21501"); // plain key/static key
      symbol = (String)prop.getProperty("-21506");
    }
    else
    {
      affinityKey = (String) prop.getProperty("-21501"); // plain key
    }

    product     = ((String) prop.getProperty("-21503")).toLowerCase(Locale.ENGLISH); // product key
    desc        = (String) prop.getProperty("-21504"); // display name
    resId       = (String) prop.getProperty("-21508");
	// Without a resource id the description itself is used as the id for the display name lookup.
	if( resId == null )
	  resId = desc;

    if (desc != null || resId != null)
    {
      desc = resolveAffinityDisplayName(desc, resId, product, affinityKey);
    }

    if(prop.containsProperty("-21505")) // is this an affinity group?
      seq = (Sequence)prop.getProperty("-21505");

    // transform group members to encoded strings
    strs = null;
    if(seq != null)
    {
      int i=0;
      String groupMember;
      Enumeration enum2 = seq.elements();
      // The array is sized from the group so each member gets one slot in order.
      strs = new String[seq.size()];

      while(enum2.hasMoreElements())
      {
        groupMember = (String)enum2.nextElement();


			try{
				// A member that parses as an Affinity is normalised first; one that does not is
				// kept as it is before being turned into a key.
				groupMember = (new Affinity(groupMember)).toString();
			}catch(Exception ex){}
        strs[i] = Affinity.keyFromString(groupMember);

        i++;
      }
    }

    // add key to data
    record = new SList();
    record.add(product); // element 0
    record.add(desc);    // element 1
    record.add(strs);    // element 2
    record.add(affinityKeyStatic); // element 3
    record.add(symbol);  // element 4


      try{
        affinityKey = (new Affinity(affinityKey)).toString();
      }catch(Exception ex){}
    key = Affinity.keyFromString(affinityKey).trim();

    // A later entry with the same key replaces the earlier record and product mapping.
    affinityDataDict.put(key, record);
    affinityToProductDict.put(key, product);
	if(func.isTracing(classOf.Detail))
	{
	  func.print(" Affinity Data for affinity string " + key + " : ");
	  func.print(" Affinity symbol       : " + symbol + ".");
	  func.print(" Product Id            : " + product + ".");
	  func.print(" Display Name          : " + desc + ".");
	  func.print(" Affinity group members: " + strs + ".");
	}
    // also store simple key data
    if(prop.containsProperty("-21502")) // is this a dynamic?
    {
      key = Affinity.keyFromString(affinityKeyStatic).trim();
      affinityDataDict.put(key, record);
      affinityToProductDict.put(key, product);
	  if(func.isTracing(classOf.Detail))
	  {
	    func.print(" Affinity Data for affinity string " + key + " : ");
	    func.print(" Affinity symbol       : " + symbol + ".");
	    func.print(" Product Id            : " + product + ".");
	    func.print(" Display Name          : " + desc + ".");
	    func.print(" Affinity group members: " + strs + ".");
	  }
    }
    func.exit();
  }

 /**
  *  Appends the simple affinity string of the new entry to the group members of the
  *  affinity data record for addEntry.
  *  @param addEntry: affinityString of the group whose record is updated
  *  @param propset: the attributes returned from the server
  */
  private static void updateAffinityDataDictEntryChildren(String addEntry, PropertySet propset)
  {
    Function func = unit.entry(entryOf.Private, "updateAffinityDataDictEntryChildren(String,PropertySet)");
    String key;
    String[] members;
    SList record;
    String member;

    key = Affinity.keyFromString(addEntry).trim();
    // If the group has no record, nothing is changed.
    record = (SList)affinityDataDict.get(key);

    if(record != null)
    {
      members = (String[]) record.at(2); // group members
      // The new array holds the existing members plus one slot at the end for the new member; a
      // missing member list counts as zero members.
      int groupSize = (members != null?members.length:0) + 1;
      String[] strs = new String[groupSize];//use group size + our member

      member = (String)propset.getProperty("-21501");
      for(int x = 0; x < groupSize-1; x++)
        strs[x] = members[x];

      strs[groupSize-1] = Affinity.keyFromString(member);

      // The grown array replaces the old one inside the shared record, so every key that points to
      // this record sees the new member.
      record.put(2, strs);
	  if(func.isTracing(classOf.Detail))
	  {
        func.print("Updated group members for affinity string <" + key + ">: ");
        for(int x = 0; x < strs.length; x++)
          func.print("... " + strs[x]);
      }
    }
    func.exit();
  }

  /**
  * creates the map of simple affinity strings to dynamic affinity key strings
  * @return Hashtable of map data
  */
  public static Hashtable createAffinityMapDict()
  {
    Function func = unit.entry(entryOf.Public, "createAffinityMapDict()");
    Enumeration proEnum;
    PropertySet prop;

    loadAffinityData();

    if ((affinityData != null) && (affinityMapDict == null))
    {
      affinityMapDict = new Hashtable();
      proEnum = affinityData.elements();
      while (proEnum.hasMoreElements())
      {
        prop = (PropertySet) proEnum.nextElement();
        addAffinityMapDictEntry(prop);
      }
    }
    else // Affinity data unavailable
    {
      if (func.isTracing(classOf.Error))
      {
        func.print("Affinity data is not Available");
      }
    }
    return (Hashtable) func.exitFunction(affinityMapDict);
  }

  /**
  * adds a given entry to the affinity map
  * @param prop: attribute definition
  */
  private static void addAffinityMapDictEntry(PropertySet prop)
  {
    Function func = unit.entry(entryOf.Private, "addAffinityMapDictEntry(PropertySet)");
    String           key;
    String           newKey;

    key         = (String) prop.getProperty("-21501");
    newKey      = (String) prop.getProperty("-21502");

    // Only entries with both a non-blank plain key and a non-blank dynamic key are mapped; the
    // plain key is stored trimmed.
    if ((newKey != null) && (newKey.trim().length() > 0) && (key != null) && (key.trim().length() > 0))
    {
      newKey = Affinity.keyFromString(newKey);
      affinityMapDict.put(key.trim(), newKey);
      if (func.isTracing(classOf.Detail))
      {
        func.print("   Dynamic Affinity [" + key + "] is equivalent to static affinity: " + newKey);
      }
    }
    func.exit();
  }

  /**
  * requests the data for one affinity string from the server
  * @return PropertySet of attribute information, or null if none was found
  */
  public static PropertySet getAffinityData(String affinityString)
  {
    Function func = unit.entry(entryOf.Public, "getAffinityData(String)");
    Array data = null;
    PropertySet proset = null;
    // Unlike the loader without arguments, this asks the server for just the given affinity and
    // does not touch the cached data.
    data = loadAffinityData(affinityString);
    if((data != null) && (data.size() > 0))
    {
      // Only the first entry of the reply is used.
      proset = (PropertySet)data.at(0);
      if(func.isTracing(classOf.Detail))
        func.print("Found data for affinity <" + affinityString + ">:" + proset);
    }
    else
    {
      if(func.isTracing(classOf.Error))
        func.print("NO data found for affinity <" + affinityString + ">");
    }
    return (PropertySet) func.exitFunction(proset);
  }

  /**
  * Adds new affinity data to the affinity data and to every map that has been created
  * @param ps
  * @return boolean, true if successful in updating.
  */
  public static synchronized boolean updateAffinityMaps(PropertySet ps)
  {
    Function func    = unit.entry(entryOf.Public, "updateAffinityMaps(PropertySet)");
    boolean retval = false;

    if((affinityData != null) && (ps != null))
    {
      try
      {
        if(func.isTracing(classOf.Detail))
          func.print("Updating maps with affinity data: \n"+ps);

        // The entry goes into the master list first; each dictionary below is only updated if it
        // has already been built, and one not built yet will pick the entry up from this list when
        // it is created.
        affinityData.add(ps);// add to the the master

        if(affinityDataDict != null)
        {
          addAffinityDataDictEntry(ps);
          // After the new entry has its own record, its plain key is appended to the group members
          // of the global affinity record, so the global group keeps listing every known affinity.
          updateAffinityDataDictEntryChildren(Affinity.globalAffinity().toString(), ps);
        }

        if(affinityMapDict != null)
        {
          addAffinityMapDictEntry(ps);
        }

        if(affinitySymbolDict != null)
        {
          addAffinitySymbolDictEntry(ps);
        }

        if(productCodeDict != null)
        {
          addProductDictEntry(ps);
        }
        // This must run before the combined affinity is refreshed below, since that refresh reads
        // the newest entry at the end of installedAppCodes.
        loadInstalledApplicationCodes(ps);
        // Passing true makes an already built combined affinity take in only the newest product
        // instead of being rebuilt from every installed code.
        getCombinedAffinityForInstalledProducts(true);
        retval = true;
      }
      catch(Exception e)
      {
        if(func.isTracing(classOf.Error))
        {
          func.print("Failed to update maps for affinity data: "+ps);
          func.print(e,true);
        }
      }
    }
    else
    {
      if(func.isTracing(classOf.Error))
        func.print("Affinity data is not available");
    }

    // Returns true only when the entry was added and every built map was updated without an
    // exception.
    return func.exitFunction(retval);
  }
}
