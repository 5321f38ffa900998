package candle.fw.model;

import candle.fw.FW_Utility;
import candle.fw.resources.KfwBundle;
import candle.fw.util.AffinityHelper;
import candle.fw.util.FailedOperationException;
import candle.fw.util.NamedAttributeHelper;
import candle.fw.util.Null;
import candle.kjr.resource.Bundle;
import candle.kjr.resource.BundleManager;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Affinity;
import candle.kjr.util.SegmentedString;
import candle.kjr.util.SingletonManager;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.HashSet;
import com.objectspace.jgl.Pair;
import com.objectspace.jgl.Sequence;
import com.objectspace.jgl.Set;
import com.objectspace.jgl.UnaryPredicate;

import java.awt.Font;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.FieldPosition;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public class Attribute
   implements PBased, candle.fw.model.Model, FactoryBased
{
   public static final String IBMCopyright = "Licensed Materials - Property of Example Vendor\nCopyright Example Vendor All Rights Reserved";

   /**
    * Set to true in the static block when the KFW_DATA system property is defined at class load
    * time.
    */
   private static boolean isServer = false;

   /**
    * Starts false; enforceTypeAdherence sets it to true, and no code in this class sets it back.
    */
   private boolean strictTypeAdherence = false;

   public void enforceTypeAdherence()
   {
      strictTypeAdherence = true;
   }

   /**
    * Trace unit used by every method. It stays null until the last static block assigns it, and
    * static initializers run in textual order, so no initializer above that block may call a
    * traced method.
    */
   static Unit unit = null;

   /**
    * A null value means no listener is registered. init() and addSystemListener test this before
    * creating another listener.
    */
   private static PBasedModel.Listener systemListener;

   private static Hashtable attributes;                     // attribute descriptions indexed by id
	private static Hashtable attributeGroups;                // attribute group names indexed by application key
   private static Hashtable situationAttributeGroups;       // situation attribute ids indexed by attribute group key
   private static Hashtable reportAttributeGroups;          // report attribute ids indexed by attribute group key
   private static Hashtable applIdAttributes;               // attributes indexed by application id to support cache invalidation
   private static Hashtable applIdAttributeGroups;          // attribute groups indexed by application id to support cache invalidation
   /**
    * Holds the ids whose lookup failed or returned nothing. getAttribute returns null for these
    * ids without sending a new request until clearAttributeCache or clearNotFoundCache removes
    * them.
    */
   private static HashSet notFound;
   public static String SIT_ATTRIBUTE_PREFIX = "*SIT*";     // prefix of attribute ids that name a situation

   /**
    * One Calendar shared by every instance. format locks on getClass() around setTime and get
    * because the object is mutable.
    */
   private static Calendar calendar;

   static DecimalFormat DECIMAL_FORMAT;
   static
   {
      // Built once with the default locale at class load. decimalSep and formatUnsignedInteger's
      // parsing therefore keep that locale even when BundleManager's current locale changes later.
      DECIMAL_FORMAT = new DecimalFormat();                    // defaults to current locale
   }
   /**
    * toNumber cuts the fraction off an unscaled integer at the last occurrence of this character.
    * For example, with ',' as the separator, "12,9" becomes "12".
    */
   public static char decimalSep = DECIMAL_FORMAT.getDecimalFormatSymbols().getDecimalSeparator();

   /**
    * Loaded by name in the static block. It stays null when candle.fw.pres.ObjectTypeMgr can't be
    * loaded, and then format and unFormat skip their semantic-type step.
    */
   public static Class classObjectTypeMgr = null;
   /**
    * format and unFormat resolve these Methods on first use, then every instance reuses them.
    */
   public static Method methodGetFormattedProperty = null;
   public static Method methodGetUnFormattedProperty = null;

   /**
    * getProperty returns a caption that begins with this marker with the marker removed and no
    * resource lookup. getProperty tests the same literal text.
    */
   public static final String NOXLATE_PREFIX = "$NOXLATE:";

   /**
    * Registers the system-state listener only when none is registered, so repeated calls add
    * nothing. After shutdown it registers a new listener.
    */
   public static void init()
   {
	   Function function = unit.entry(entryOf.Public, "init()");
      if (systemListener == null)
      {
         addSystemListener();
      }
      function.exit();
   }

   /**
    * Empties every cache first. It then unregisters the listener and clears the reference, so a
    * later init() can register again.
    */
   public static void shutdown()
   {
	   Function function = unit.entry(entryOf.Public, "shutdown()");
      clearAttributeCache();
      if (systemListener != null)
      {
         SystemStateMgr.removeStateListener(systemListener);
         systemListener = null;
      }
      function.exit();
   }

   /**
    * Clears all seven caches under the class lock. Lookups that take the same lock therefore see
    * either the state before the clear or the fully emptied state.
    */
   public static void clearAttributeCache()
   {
	   Function function = unit.entry(entryOf.Public,"clearAttributeCache()");
      synchronized(Attribute.class)
      {
         /* perform a complete clean of all objects containing information */
         /* about attributes                                               */
         attributes.clear();
         attributeGroups.clear();
         situationAttributeGroups.clear();
         reportAttributeGroups.clear();
         applIdAttributes.clear();
         applIdAttributeGroups.clear();
         notFound.clear();
      }
      function.print("*** Attribute cache has been cleared ***");
      function.exit();
   }

   /**
    * Evicts one application from the caches: group-name lists whose key starts with
    * attributeGroupName or its static form, the attribute groups and attributes recorded under
    * applId, and not-found ids that start with "applId.". applId is looked up exactly as given,
    * while addToApplIdCache stores its keys upper-cased, so an id passed in another case finds no
    * applId entries.
    */
   public static void clearAttributeCache(String attributeGroupName, String applId)
   {
      Function function = unit.entry(entryOf.Public,"clearAttributeCache(String,String)");
      synchronized(Attribute.class)
      {
         /* Remove attribute groups with the attributeGroupName prefix */
         Object object = null;
         // The static form of a dynamic group name is also matched, so entries cached under either
         // form are removed. A null result means the name has no static form.
         String staticAttrGroupName = Affinity.getStaticFromDynamic(attributeGroupName);
         Enumeration keys = attributeGroups.keys();
         String key = null;
         while (keys.hasMoreElements())
         {
            // getAttributeGroupNamesWithConstraints builds these keys from an application name
            // plus flag suffixes.
            key = (String) keys.nextElement();
            // Uses a prefix test so that keys carrying suffixes (for example "NAME::TFF::R" or
            // "NAME::S") are removed.
            if (key.startsWith(attributeGroupName) ||
               (staticAttrGroupName != null && key.startsWith(staticAttrGroupName)))
            {
               object = attributeGroups.remove(key);
               if (object != null)
               {
                  if (function.isTracing(classOf.Detail))
                  {
                     function.print("Removed <" + key + "> from attributeGroups cache");
                  }
               }
            }
         }
         /* Remove applId's attribute groups from the reportAttributeGroups */
         /* and situationAttributeGroups caches */
         Array attrIdArray = (Array)applIdAttributeGroups.remove(applId);
         if (attrIdArray != null)
         {
            Enumeration attrIds = attrIdArray.elements();
            String attrId = null;
            Object repObject, sitObject;
            while (attrIds.hasMoreElements())
            {
               attrId = (String) attrIds.nextElement();
               repObject = reportAttributeGroups.remove(attrId);
               sitObject = situationAttributeGroups.remove(attrId);
               if (function.isTracing(classOf.Detail))
               {
                  if (repObject != null)
                  {
                     function.print("Removed <" + attrId + "> from reportAttributeGroups cache");
                  }
                  if (sitObject != null)
                  {
                     function.print("Removed <" + attrId + "> from situationAttributeGroups cache");
                  }
               }
            }
         }
         /* Remove applId's attributes from the attributes cache */
         Array arr = (Array)applIdAttributes.remove(applId);
         if (arr != null)
         {
            Enumeration enum2 = arr.elements();
            String id = null;
            while (enum2.hasMoreElements())
            {
               id = (String) enum2.nextElement();
               object = attributes.remove(id);
               if (object != null)
               {
                  if (function.isTracing(classOf.Detail))
                  {
                     function.print("Removed <" + id + "> from attributes cache");
                  }
               }
            }
         }
         // Runs inside the lock. The synchronized block in clearNotFoundCache re-enters the same
         // monitor, which Java allows.
         clearNotFoundCache(applId);
      }
      function.print("*** Attribute cache has been cleared for application <"+ applId + "> ***");
      function.exit();
   }

   /**
    * Removes from the not found cache the attribute ids that belong to the given application.
    */
   public static void clearNotFoundCache(String applId)
   {
      Function function = unit.entry(entryOf.Public,"clearNotFoundCache(String)");
      synchronized(Attribute.class)
      {
         // The trailing dot stops one id from matching a longer one: applId "AB" removes "AB.T.C"
         // but not "ABC.T.C". The match is case-sensitive.
         String prefix = applId + ".";
         Enumeration enumeration = notFound.elements();
         String key = null;
         while (enumeration.hasMoreElements())
         {
            key = (String) enumeration.nextElement();
            if (key.startsWith(prefix))
            {
               notFound.remove(key);
               if (function.isTracing(classOf.Detail))
               {
                  function.print("Removed <" + key + "> from Not Found cache");
               }
            }
         }
      }
      function.exit();
   }

   /**
     * Get the description of an attribute given its table and column name attributes.
     *
     * @param prefix     attribute affinity
     * @param tableName  table name attribute
     * @param columnName column name attribute
     *
     * @return            the attribute corresponding to the attribute affinity, table
     *                    name and column name
     */
   public static Attribute getAttribute
   (
   String prefix,
   String tableName,
   String columnName
   )
   throws FailedOperationException
   {
     Function function = unit.entry(entryOf.Public, "getAttribute(String,String,String)");

     // This check runs before the try, so a missing column name reaches the caller as
     // IllegalArgumentException rather than FailedOperationException.
     if (columnName == null || columnName.length() == 0)
       throw new IllegalArgumentException();

     Attribute result = null;
     StringBuffer sb = null;

     try
     {
        // A null or empty prefix or table is skipped, so (null, "T", "C") gives the id "T.C" and
        // ("P", "", "C") gives "P.C".
        sb = new StringBuffer();

        if ((prefix != null) && (prefix.length() > 0))
        {
           sb.append(prefix + ".");
        }
        if ((tableName != null) && (tableName.length() > 0))
        {
           sb.append(tableName + ".");
        }
        sb.append(columnName);
        result = getAttribute(sb.toString());
     }
     catch (Exception exception)
     {
        if (function.isTracing(classOf.Detail))
        {
            function.print("EXCEPTION: Retrieving attribute: (" + (prefix == null ? "" : prefix) + "," + (tableName == null ? "" : tableName) + "," + columnName + ")");
            function.print("EXCEPTION: " + exception.toString());
        }
        // Any failure, including the FailedOperationException thrown by the one-argument lookup,
        // is replaced by a new FailedOperationException that doesn't carry the original exception.
        throw new FailedOperationException();
     }

     // A null result means the id is unknown or is in the not-found cache. It is returned to the
     // caller, not thrown.
     return (Attribute)function.exitFunction(result);
   }

   /**
    * Get the description of an attribute given its identifier.
    *
    * @param id   identifier of attribute
    *
    * @return     the attribute corresponding to the identifier
    */
   public static Attribute getAttribute
   (
      String id
   )
   throws FailedOperationException
   {
		   Function function = unit.entry(entryOf.Public,"getAttribute(String)");

     if (id == null || id.length() == 0)
         throw new IllegalArgumentException();

     // A SIT_ATTRIBUTE_PREFIXed id carries the situation name after the prefix
     if (id.startsWith(SIT_ATTRIBUTE_PREFIX))
     {
       // The remainder after the prefix is used as the situation name. The situation attribute is
       // built on every call and never cached.
       String sitName = id.substring(SIT_ATTRIBUTE_PREFIX.length());
       return (Attribute)function.exitFunction(new candle.fw.model.SituationAttribute(sitName));
     }
     else if (id.startsWith("*") && id.length() > 1)  // handle reserved attribute placemarker: *XXX
     {
        // A reserved placemarker drops everything up to its first dot, so "*A.*B" becomes "*B". A
        // dot at index 0 is kept, and these attributes are never cached.
        int p = id.indexOf('.');
        if (p > 0)
        {
           id = id.substring(p+1);
        }
        // Each table, object and column key gets the bare id, and -1020 gets "id.id", the same
        // table.column shape that _initDefaults builds. -16005 is set to 4, which isSupportedType
        // maps to java.lang.String, and -16006 is set to 1.
        Attribute reserved = new Attribute();
        reserved.putProperty("-1022", id);
        reserved.putProperty("-1020", id + "." + id);
        reserved.putProperty("-16002", id);
        reserved.putProperty("-16000", id);
        reserved.putProperty("-16003", id);
        reserved.putProperty("-16005", 4L);
        reserved.putProperty("-16006", 1L);

        return (Attribute)function.exitFunction(reserved);
     }

     Attribute result;
     synchronized(Attribute.class)
     {
        // Only the read is locked. The request below runs without the lock, so two threads that
        // miss the same id may both send it.
        result = (Attribute) attributes.get(id);  // try regular attributes first
     }

     if (result == null)
     {
        // look in the 'not found' list
        if (notFound.get(id) == null)
        {
           // Reached only when the id isn't in notFound. A hit in notFound skips the request and
           // leaves result null.
           try
           {
             // This method returns the request result without storing it in the attributes table.
             PBasedRequest request = RequestFactory.makeRequest("ATTRIBUTE_TYPE", 0, "ATTRIBUTE_TYPE", id);
             request.execute();
             result = (Attribute)request.getResult();
             if (result == null)
             {
                // A null result is remembered, so later calls for this id return null without
                // another request.
                notFound.put(id);
                if (function.isTracing(classOf.Detail))
                {
                   function.print("ERROR: Retrieving attribute: (" + id + ")");
                   function.print("ERROR: Attribute has been added to the Not Found cache");
                }
             }
           }
           catch(Exception exception)
           {
              // Failures are remembered the same way. Only the first call for an id throws; later
              // calls return null until the not-found cache is cleared.
              notFound.put(id);
              if (function.isTracing(classOf.Detail))
              {
                 function.print("EXCEPTION: Retrieving attribute: (" + id + ")");
                 function.print("EXCEPTION: Attribute has been added to the Not Found cache");
                 function.print("EXCEPTION: " + exception.toString());
              }
              throw new FailedOperationException();
           }
        }
        else if (function.isTracing(classOf.Detail))
        {
           function.print("Attribute: " + id + ", found in Not Found cache");
        }
     }
     else if (function.isTracing(classOf.Detail))
     {
        function.print("Attribute: " + id + ", found in attribute cache");
     }
     return (Attribute)function.exitFunction(result);
   }

   /**
    * Localized enums of this attribute, indexed by locale.
    */
   private Hashtable localizedEnums = null;

   private Hashtable getLocalizedEnums()
   {
      return localizedEnums;
   }

   private void setLocalizedEnums(Hashtable inVal)
   {
      localizedEnums = inVal;
   }

   /**
    * Get the description of all of the data attributes in an attribute group that are received from the system to be managed.
    *
    * @param affinity   affinity of attribute group
    * @param groupName  name of attribute group
    *
    * @return           the attributes in the attribute group
    */
   public static Array getAttributesInGroup
   (
     String affinity,
     String groupName
   )
   {
      // This is the shortest form: no application id, and the situation constraint -16027 (the
      // report flag is false).
      return (Array) unit.entry(entryOf.Public, "getAttributesInGroup(String,String)").exitFunction(getAttributesInGroup(affinity, groupName, false));
   }

   /**
    * Get the description of all of the data attributes in an attribute group.
    *
    * @param affinity   affinity of attribute group
    * @param groupName  name of attribute group
    * @param reportGroup flag to return attributes suitable for performance reporting
    *
    * @return           the attributes in the attribute group
    */
   public static Array getAttributesInGroup
   (
     String affinity,
     String groupName,
     boolean reportGroup
   )
   {
      // Passes a null application id, so the cache key is the group name alone.
      return (Array) unit.entry(entryOf.Public, "getAttributesInGroup(String,String,boolean)").exitFunction(getAttributesInGroup(null, affinity, groupName, reportGroup));
   }

   /**
    * Get the description of all of the data attributes in an attribute group.
    *
    * @param appId      application id for attributes to fetch
    * @param affinity   affinity of attribute group
    * @param groupName  name of attribute group
    * @param reportGroup flag to return attributes suitable for performance reporting
    *
    * @return           the attributes in the attribute group
    */
   public static Array getAttributesInGroup
   (
     String appId,
     String affinity,
     String groupName,
     boolean reportGroup
   )
   {
      // Maps the flag to a constraint key. true gives "-16028", which selects the report table;
      // false gives "-16027", which selects the situation table.
      return (Array) unit.entry(entryOf.Public, "getAttributesInGroup(String,String,String,boolean)").exitFunction(getAttributesInGroup(appId, affinity, groupName, reportGroup ? "-16028" : "-16027"));
   }

   /**
    * Get the description of all of the data attributes in an attribute group.
    *
    * @param appId      application id for attributes to fetch
    * @param affinity   affinity of attribute group
    * @param groupName  name of attribute group
    * @param constraint attribute group constraint
    *
    * @return           the attributes in the attribute group
    */
   public static Array getAttributesInGroup
   (
     String appId,
     String affinity,
     String groupName,
     String constraint
   )
   {
     Function function = unit.entry(entryOf.Public, "getAttributesInGroup(String,String,String,String)");

     if (groupName == null || groupName.length() == 0)
        throw new IllegalArgumentException();

     Array filteredAttributes = null;
     Affinity cmsAffinity;
     Array attrIds = null;

     // The cache key is appId.groupName, or groupName alone when appId is empty.
     // applIdAttributeGroups records the same key so the group can be evicted later.
     StringBuffer sb = new StringBuffer();
     if ((appId != null) && (appId.length() > 0))
     {
         sb.append(appId + ".");
     }
     sb.append(groupName);

     String key = sb.toString();

     synchronized(Attribute.class)
     {
        // Only "-16027" selects the situation table. "-16028", null and any other constraint all
        // share the report table.
        if ("-16027".equals(constraint))
        {
           attrIds = (Array) situationAttributeGroups.get(key);
        }
        else
        {
           attrIds = (Array) reportAttributeGroups.get(key);
        }
     }
     // On a cache hit, the list is rebuilt in cached order from the shared attributes table. Ids
     // that have since been evicted from that table are skipped.
     if (attrIds != null)
     {
        filteredAttributes = new Array();
        Attribute attr = null;
        Enumeration enumeration = attrIds.elements();
        String attrKey = null;
        while (enumeration.hasMoreElements())
        {
           attrKey = (String) enumeration.nextElement();
           attr = (Attribute) attributes.get(attrKey);
           if (attr != null)
           {
              filteredAttributes.add(attr);
           }
        }
     }
     else
     {
        try
        {
           // On a cache miss, the request is keyed on "-16002" with the group key. A given
           // constraint is sent with the value TRUE.
           PBasedRequest request = RequestFactory.makeRequest("ATTRIBUTE_TYPE", 0, "-16002", key);
           if ( constraint != null )
           {
             request.putConstraint(constraint, Boolean.TRUE);
           }

           request.execute();
           filteredAttributes = (Array)request.getResult();

           // The same constraint test as the read above chooses which table to fill, so a later
           // call with an equal constraint finds the entry.
           Hashtable table = "-16027".equals(constraint) ? situationAttributeGroups : reportAttributeGroups;

           String attrKey = null;
           Attribute attr = null;
           String applIdKey = null;
           Array attributeArray = null;

           // A null result caches nothing and falls through to an empty array.
           if (filteredAttributes != null)
           synchronized(Attribute.class)
           {
              attributeArray = new Array();
              Enumeration enumeration = filteredAttributes.elements();
              while (enumeration.hasMoreElements())
              {
                 attr = (Attribute) enumeration.nextElement();
                 // The -16030 value of the first attribute is used as the application id for the
                 // whole group and reused for every entry.
                 if (applIdKey == null)
                 {
                    applIdKey = (String) attr.getProperty("-16030");
                 }
                 attrKey = (String) attr.getProperty("-1020");
                 attributeArray.add(attrKey);
                 // Hashtable.put returns the previous value, so only ids new to the attributes
                 // table are added to the application index. This keeps a repeated group fetch
                 // from listing the same id twice.
                 if (attributes.put(attrKey, attr) == null)
                 {
                    addToApplIdCache(applIdAttributes, applIdKey, attrKey);
                 }
              }
              table.put(key, attributeArray);
              addToApplIdCache(applIdAttributeGroups, applIdKey, key);
           }
        }
        catch (Exception exception)
        {
           // Errors for group names containing "(" aren't traced, but the exception is still
           // thrown.
           if (function.isTracing(classOf.Error) && groupName.indexOf("(") < 0)
           {
			   function.print("EXCEPTION: Retrieving attributes in group: (" + (affinity == null ? "" : affinity) + "," + groupName + ")");
              function.print("EXCEPTION: " + exception.toString());
           }
           // The method declares no throws clause, so FailedOperationException must be unchecked
           // and reaches callers undeclared.
           throw new FailedOperationException();
        }
     }

     if (filteredAttributes == null)
     {  // create new empty array for safety
        filteredAttributes = new Array();
     }

     // Filter the attributes by the affinity and version of the attribute group.
     cmsAffinity = AffinityHelper.getCMSAffinity();
     Array attGroupArray = null;
     try
     {
         attGroupArray = new Array();
         // The group version is adjusted first: when every bit of flag 1 is set it becomes 0xfff,
         // and when every bit is clear it becomes 1. For example, a group at version 3 keeps
         // attributes at versions 1 to 3 and drops version 4 and above, unless another clause in
         // the test below admits them.
         Affinity agAffinity = new Affinity(affinity);
         int agVersion = agAffinity.getVersion();

         if (agAffinity.allSet(1))
         {
            agVersion = 0xfff;
         }
         if (agAffinity.allClear(1))
         {
            agVersion = 0x1;
         }

         // A group whose systems equal the global affinity or the CMS affinity counts as a server
         // version. Its version becomes 0xfff and each attribute's version is forced to 1, so
         // every attribute passes the version comparison.
         boolean isServerVersion = (agAffinity.systems().equals(Affinity.globalAffinity()) || (agAffinity.systems().equals(cmsAffinity)));
         if (isServerVersion)
            agVersion = 0xfff;

         Affinity attAffinity = null;
         Attribute attribute = null;

         Enumeration enumeration = filteredAttributes.elements();
         if (function.isTracing(classOf.Detail))
         {
            function.print("Start attribute Filter pass, App Affinity: " + agAffinity + ", version= " + agVersion);
         }
         while (enumeration.hasMoreElements())
              {
                   attribute = (Attribute) enumeration.nextElement();
                   String attAff = (String) attribute.getProperty("-16004");
            attAffinity = new Affinity(attAff);
            int attAffVersion = attAffinity.getVersion();

                   if (function.isTracing(classOf.Detail))
                   {
                      function.print("Attribute: " + attribute.getProperty("-1020") + ", Affinity: " + attAff + ", version = " + attAffVersion);
                   }

                   if (isServerVersion)
                   {
                      attAffVersion = 0x1;  // only check attribute group version on server
                   }

            // An attribute is kept when any clause holds; only the last clause compares versions.
            if ((attAffinity.allSet(0)) ||
                ((agAffinity.allSet(0))) ||
                (agAffinity.allSet(1)) || (agAffinity.allClear(1)) ||
                (agVersion == 0x1) ||
                (agVersion >= attAffVersion) )
            {
                   if (function.isTracing(classOf.Detail))
                   {
                      function.print("Passes filter, added to available attributes");
                   }
              attGroupArray.add(attribute);
            }
         }
         // The filtered list is assigned only after the whole pass succeeds. An exception partway
         // through therefore returns the complete unfiltered list, not a partial one.
         filteredAttributes = new Array(attGroupArray);
         attGroupArray.clear();
         attGroupArray = null;
     }
     catch (Exception e)
     {
         // do nothing, just return non-filtered list
     }

     return (Array)function.exitFunction(filteredAttributes);
   }

    /**
    * Add id attribute cache entry to the specified applId array, creating the
    * array if it doesn't exist yet.
    */
   private static void addToApplIdCache(Hashtable applIdCache, String applId, String attrKey)
   {
	  Function function = unit.entry(entryOf.Private, "addToApplIdCache(Hashtable,String,String)");
      // A null applId records nothing. Those entries can then be evicted only by the full
      // clearAttributeCache().
      if (applId != null)
      {
         // Keys are upper-cased, so "abc" and "ABC" share one list. Entries are appended without a
         // duplicate check; getAttributesInGroup avoids duplicates by adding only ids new to the
         // attributes table.
         applId = applId.toUpperCase();
         Array attributeArray = (Array) applIdCache.get(applId);
         if (attributeArray == null)
         {
            attributeArray = new Array();
            attributeArray.add(attrKey);
            applIdCache.put(applId, attributeArray);
            if (function.isTracing(classOf.Detail))
            {
               function.print("New entry added for: applId <" + applId + "> and id <" + attrKey + ">");
            }
         }
         else
         {
            attributeArray.add(attrKey);
            if (function.isTracing(classOf.Detail))
            {
               function.print("Updated array for: applId <" + applId + "> with id <" + attrKey + ">");
            }
         }
      }
      else if (function.isTracing(classOf.Error))
      {
         function.print("WARNING - no applId for id <" + attrKey + ">");
      }
      function.exit();
   }

   /**
    * Get the names of all data attributes in an attribute group that are received from the system to be managed.
    *
    * @param affinity   affinity of attribute group
    * @param groupName  name of attribute group
    *
    * @return           the attribute names in the attribute group
    */
   public static Array getAttributeNames
   (
      String affinity,
      String groupName
   )
   {
	   Function function = unit.entry(entryOf.Public,"getAttributeNames(String,String)");

     if (groupName == null || groupName.length() == 0)
        throw new IllegalArgumentException();

     Array returnNameArray = null;

     try
     {
        // Unlike getAttributesInGroup, this method builds the key from the affinity rather than an
        // application id and never caches. Every call sends a request.
        StringBuffer sb = new StringBuffer();
        if ((affinity != null) && (affinity.length() > 0))
        {
            sb.append(affinity + ".");
        }
        sb.append(groupName);

        PBasedRequest request = RequestFactory.makeRequest("ATTRIBUTE_TYPE", 0, "-16002", sb.toString());
        // The -2007 constraint carries "-1022", the key that holds attribute names (see
        // _initDefaults).
        request.putConstraint("-2007", new Array(1, "-1022"));

        request.execute();
        returnNameArray = (Array)request.getResult();
     }
     catch(Exception e)
     {
        if (function.isTracing(classOf.Error))
        {
			function.print("EXCEPTION: Retrieving attribute names in group: (" + (affinity == null ? "" : affinity) + "," + groupName + ")");
           function.print("EXCEPTION: " + e.toString());
        }
        // Failures are traced at Error level and rethrown as FailedOperationException without the
        // original exception.
        throw new FailedOperationException();
     }

     return (Array)function.exitFunction(returnNameArray);
   }

   /**
    * Get the attribute group names of an application, given its affinity and constraint properties.
    *
    * @param appName     name of the application
    * @param constraints constraint properties or null
    * @param isReportGroup true for report groups, false for situation groups
    *
    * @return            attribute group names or null
    */
   public static Array getAttributeGroupNamesWithConstraints
   (
      String appName,
      PropertySet constraints,
      boolean isReportGroup
   )
   {
	   Function function = unit.entry(entryOf.Public, "getAttributeGroupNamesWithConstraints(String, PropertySet, boolean)");

     if (appName == null  ||  appName.length() == 0)
        throw new IllegalArgumentException();

     // build the cache key with constraints included too
     StringBuffer sb = new StringBuffer(appName);
     // Only these three flags and the report/situation choice are in the key. Constraints that
     // differ only in other properties share one cache entry.
     if (constraints != null)
     {
        // Each of the three flags adds T or F. For example, appName "APP" with only -1022 set to
        // TRUE and isReportGroup true gives "APP::TFF::R", and null constraints give "APP::R". A
        // flag whose value isn't a Boolean fails the cast.
        if ((Boolean)constraints.getProperty("-1022", Boolean.FALSE)) {
           sb.append("::T");
        }
        else {
           sb.append("::F");
        }

        if ((Boolean)constraints.getProperty("-16059", Boolean.FALSE)) {
           sb.append("T");
        }
        else {
           sb.append("F");
        }

        if ((Boolean)constraints.getProperty("-16023", Boolean.FALSE)) {
           sb.append("T");
        }
        else {
           sb.append("F");
        }
     }
     sb.append(isReportGroup ? "::R" : "::S");
     Array attrGroupNames;
     synchronized(Attribute.class)
     {
        // The caller receives a copy, so changes to the returned Array don't reach the cached one.
        attrGroupNames = (Array) attributeGroups.get(sb.toString());
        if (attrGroupNames != null)
           attrGroupNames = new Array(attrGroupNames);
     }

     if (function.isTracing(classOf.Detail) && attrGroupNames != null) {
        function.print( "Attribute Group for Application(" + appName + "), appKey: " + sb + " found in cache");
     }

     if (attrGroupNames == null)
     {
        try
        {
           // The request is keyed by "-16004" with the application name. The caller's constraints
           // are added first, then -2007 and the report or situation flag.
           PBasedRequest request = RequestFactory.makeRequest("ATTRIBUTE_TYPE", 0, "-16004", appName);
           if (constraints != null)
              request.putConstraints(constraints);
           request.putConstraint("-2007", new Array(1, "-16002"));
           // The report/situation choice is sent with the request and is also part of the cache
           // key, so report and situation groups are cached separately.
           if ( isReportGroup )
             request.putConstraint( "-16028", true );
           else
             request.putConstraint( "-16027", true );

           request.execute();
           attrGroupNames = (Array)request.getResult();
           // A null result isn't cached, so the next call sends the request again. A non-null
           // result is cached as a copy for the same reason as the read above.
           if (attrGroupNames != null)
           {
              synchronized(Attribute.class)
              {
                 attributeGroups.put(sb.toString(), new Array(attrGroupNames));
              }
              if (function.isTracing(classOf.Detail)) {
                 function.print( "Attribute Group for Application( " + appName + ") appKey: " + sb + " added to cache");
              }
           }
        }
        catch (Exception e)
        {
           if (function.isTracing(classOf.Error))
           {
			   function.print("EXCEPTION: Retrieving attribute group names in application: (" + appName + ")");
              function.print("EXCEPTION: " + e.toString());
           }
           throw new FailedOperationException();
        }
     }
     return (Array)function.exitFunction(attrGroupNames);
   }

   /**
    * Creates a Set holding the elements of the given Array
    *
    * @param attributeNames the elements to put in the Set
    *
    * @return               a Set of the elements
    */
   public static Set createAttributeSet( Array attributeNames)
   {
      Function function = unit.entry(entryOf.Public, "createAttributeSet(Array)");

     // A null or empty array is rejected. Equal names collapse into a single set member.
     if (attributeNames == null || attributeNames.size() == 0)
       throw new IllegalArgumentException();

     Set result = new HashSet();

     Enumeration i = attributeNames.elements();

     while (i.hasMoreElements())
     {
       result.add(i.nextElement());
     }
     return (Set)function.exitFunction(result);
   }

	/**
	 * Backing property set. After a shallow copy it is shared with the source, and after
	 * initialize it is whatever def.getProperties() returned.
	 */
	private MutablePBased _set;

   /**
    * Starts with an empty set. The typed fields fill as properties are put or read.
    */
   public Attribute()
   {
      _set = new PropertySet();
   }

   /**
    * Throws InvalidObjException when def lacks -16005, -16002 or -16003, or when the defaults
    * can't be set up.
    */
   public Attribute(MutablePBased set) throws InvalidObjException
   {
      initialize(set);
   }

   /**
    * Returns the cached attribute for the object's table.column key when one exists, ignoring
    * obj's other properties. Otherwise, if the key isn't in notFound, it builds and caches a new
    * attribute. It returns null for a key in notFound or when obj isn't a MutablePBased.
    */
   public static Object make (Object obj) throws InvalidObjException
   {
      Function function = unit.entry(entryOf.Public, "make(Object)");

      Attribute attribute = null;
      StringBuffer buff = null;

      if (obj instanceof MutablePBased)
      {
         // The key is -16002 + "." + -16003, the same table.column form that _initDefaults stores
         // under -1020.
         buff = new StringBuffer( (String)((MutablePBased)obj).getProperty("-16002") );
         buff.append(".").append((String)((MutablePBased)obj).getProperty("-16003"));
         String key = buff.toString();
         if (function.isTracing(classOf.Detail)) {
            function.print( "Attribute id used for cache look-up: " + key);
         }

         synchronized(Attribute.class)
         {
            attribute = (Attribute)attributes.get(key);
            // The check and the insert happen under one lock, so concurrent calls for the same key
            // can't create two attributes.
            if (attribute == null && notFound.get(key) == null)
            {
               if (function.isTracing(classOf.Detail)) {
                  function.print( "Attribute cache look-up failed for attribute: " + key);
               }
               attribute = new Attribute();
               attribute.initialize((MutablePBased)obj);
               attributes.put(key, attribute);

               // The same instance is also cached under object.name, built from -16000 and -1022
               // (for example "OBJ.Col"). Both keys are indexed under the application so that
               // clearAttributeCache can evict either one.
               buff.setLength(0);
               buff.append(attribute.getProperty("-16000")).append(".").append(attribute.getProperty("-1022"));
               attributes.put(buff.toString(), attribute);

               String applId = (String) attribute.getProperty("-16030");
               addToApplIdCache(applIdAttributes, applId, key);
               addToApplIdCache(applIdAttributes, applId, buff.toString());
            }
         }
      }

      return function.exitFunction(attribute);
   }

   /**
    * Builds a new attribute that isn't cached, and overwrites -16009 with the caption that
    * localizeValue resolves, so later reads start from that text. The enumeration set is left as
    * it is. The trace entry reuses the name make(Object).
    */
   public static Object makeWithoutTranslate(Object obj) throws InvalidObjException
   {
      Function function = unit.entry(entryOf.Public, "make(Object)");

      Attribute attribute = null;

      if (obj instanceof MutablePBased)
      {
         attribute = new Attribute();
         attribute.initialize((MutablePBased)obj);
         attribute.putProperty("-16009", localizeValue(attribute, null));

         // enums are not localized here
      }
      return function.exitFunction(attribute);
   }
   public String getOriginalTableName()
   {
      Function function = unit.entry(entryOf.Public, "getOriginalTableName");
      return (String)function.exitFunction( (String)getProperty("-16057"));
   }
   /**
    * isSummarized computes its answer once. Adding or removing -16057 afterwards doesn't change
    * the result on this instance.
    */
   private boolean isSummarizedAlreadyChecked = false;
   private boolean isSummarized = false;
   public boolean isSummarized()
   {
      // should be executed only once
      if (isSummarizedAlreadyChecked == false) {
        isSummarized = (getProperty("-16057") != null);
        isSummarizedAlreadyChecked = true;
      }
      return isSummarized;
   }
   public String getOriginalColumnName()
   {
      Function function = unit.entry(entryOf.Public, "getOriginalColumnName()");
      return (String)function.exitFunction( (String)getProperty("-16058"));
   }
   /**
    * Resolves the caption into -16009. The enumeration step passes doLookup as false, and
    * doEnumLocalization then returns the set unchanged.
    */
   private static void localizeOdiValue(Attribute attribute)
   {
      Function function = unit.entry(entryOf.Public,"LocalizeOdiValue(Attribute)");
      attribute.putProperty("-16009", localizeValue(attribute, null));
      if (attribute.getProperty("-16015") != null)
      {
        localizeEnums(attribute, (PropertySet)attribute.getProperty("-16015"));
      }
      function.exit();
   }
   private static void localizeEnums(Attribute attribute, PropertySet adapter)
   {
      Function function = unit.entry(entryOf.Public,"localizeEnums(Attribute, PropertySet)");
         doEnumLocalization(attribute, adapter, false);
      function.exit();
   }
   /**
    * Resolves the attribute's own caption. A null rawValue makes doLocalization read -16009, which
    * getProperty has already localized, and fall back to the -1022 name when there is no caption.
    */
   public static String localizeValue(Attribute attribute, PropertyElement adapter)
   {
      Function function = unit.entry(entryOf.Public,"localizeValue(Attribute,PropertyElement)");

      return (String) function.exitFunction(doLocalization(null, attribute, adapter));
   }

   /**
    * Copy Constructor
    */
   public Attribute (Attribute attribute)
   {
      // The field initializer for _format_map has already run when this body starts, so copy can
      // fill the map.
      copy(attribute, false);
   }

   /**
    * Copy Constructor as Deep Copy
    */
   public Attribute (Attribute attribute, boolean do_deep_copy)
   {
      copy(attribute, do_deep_copy);
   }
   // Public Duplicators
   public Object clone ()
   {
      Object objectClone = null;
      try {
         objectClone = cloneShallow ();
      } catch (Exception e) { }
      return objectClone;
   }
   public Object cloneShallow () throws CloneNotSupportedException
   {
      return new Attribute (this);
   }
   public Object cloneDeep () throws CloneNotSupportedException
   {
      return new Attribute (this, true);
   }
   // The real clone method
   public void copy (Attribute source, boolean do_deep_copy)
   {
      // Copying onto itself or from null changes nothing.
      if (source == this)
         return;
      if (source == null)
         return;

      // A deep copy gives a new PropertySet holding the same entries. The values themselves are
      // shared, so a nested PropertySet such as the printf set is still common to both attributes.
      if (do_deep_copy)
      {
         PropertySet set = new PropertySet();
         Enumeration names = source._set.propertyNames();
         while (names.hasMoreElements())
         {
            String name = (String) names.nextElement();
            set.putProperty(name, source._set.getProperty(name));
         }
         this._set = set;
      }
      else
      {
         // A shallow copy shares the set, so a putProperty on either instance changes the set for
         // both. Each instance keeps its own typed-field cache, however, and an instance that has
         // already read a key keeps returning its cached value.
         this._set = source._set;
      }
      // The per-locale Format objects are copied by reference. localizedEnums and the isSummarized
      // memo aren't copied and are rebuilt on demand.
      this._format_map.putAll (source._format_map);
      return;
   }

   /**
    * Lists the class name, the hashCode() value in hex and the property set, then the current
    * locale's Format unless it is NullFormat. Calling toString may create that Format.
    */
   public String toString()
   {

      StringBuffer theString = new StringBuffer();
      theString.append (getClass ().getName() + '@' + Long.toHexString(hashCode()) + "\n");
      theString.append(_set.toString());

      Format fmt;

      if ( (fmt = get_format()) != null)
      {
         if (!(fmt instanceof NullFormat ) )
            theString.append(fmt.toString());
      }

      return theString.toString();
   }

   /**
    * Two attributes are equal when they are of the same class and have the same -1020 id; no other
    * property is compared.
    */
   public boolean equals (Object object)
   {
     if (this == object)
       return true;

     if ( object == null || getClass () != object.getClass () )
       return false;

     if      ( ! ((Attribute)object).getProperty("-1020").equals (this.getProperty("-1020")) ) {
       return false;
     }

     return true;
   }
   /**
    * Built from the table (-16002) and column (-16003) values joined without a separator, using
    * hash*37 + char. For example, table "T" and column "C" give 84*37 + 67 = 3175; when both are
    * missing the hash is 0.
    */
   public int hashCode ()
   {
      int hash = 0;
      String id = null;
      Object object;

      if( (object = getProperty("-16002")) != null )
         id = object.toString();

      if( (object = getProperty("-16003")) != null )
         id += object.toString();


      if (id != null && id.length() > 0)
      {
         int i = 0;
         char[] buffer = id.toCharArray();
         for (int length = id.length(); length > 0; --length)
            hash = hash * 37 + buffer[i++];
      }
      return hash;
   }
   /**
    * Copies a property into its typed field. The key is read as a base-16 integer and matched
    * against AttributeProperties; for example "-16005" parses to -90117, the ATT_TYPE case, and
    * "-16016A" parses to -1442154, the ATT_OPTIONS case. Keys that aren't hex, such as "DISTR", or
    * that match no case are ignored. Only NumberFormatException is caught, so a value of the wrong
    * class throws ClassCastException.
    */
   private void setAttributeFieldValue(String name, Object value)
   {
      try
      {
         switch (Integer.valueOf(name, 16).intValue())
         {
            case AttributeProperties.ATT_ID:
                  attributeId = (String)value;
               break;
            case AttributeProperties.ATT_NAME:
                  attributeName = (String) value;
               break;
            case AttributeProperties.ATT_OBJECT:
                  attributeObject = (String) value;
               break;
            case AttributeProperties.ATT_TABLE:
                  attributeTable = (String) value;
               break;
            case AttributeProperties.ATT_COLUMN:
                  attributeColumn = (String) value;
               break;
            case AttributeProperties.ATT_AFFINITY:
                  attributeAffinity = (String) value;
               break;
            case AttributeProperties.ATT_TYPE:
                  attributeType = (Number) value;
               break;
            case AttributeProperties.ATT_LENGTH:
                  attributeLength = (Number) value;
               break;
            case AttributeProperties.ATT_PRINTF:
                  attributePrintf = (PropertySet) value;
               break;
            case AttributeProperties.ATT_CAPTION:
                  attributeCaption = (String) value;
               break;
            case AttributeProperties.ATT_RADIX:
                  attributeRadix = (Number) value;
               break;
            case AttributeProperties.ATT_PRECISION:
                  attributePrecision = (Number) value;
               break;
            case AttributeProperties.ATT_MINIMUM:
                  attributeMin = (Number) value;
               break;
            case AttributeProperties.ATT_MAXIMUM:
                  attributeMax = (Number) value;
               break;
            case AttributeProperties.ATT_ENUMS:
                  attributeEnums = (PropertySet) value;
               break;
            case AttributeProperties.ATT_SCALE:
                  attributeScale = (Number) value;
               break;
            case AttributeProperties.ATT_OPTIONS:
                  attributeOptions = (PropertySet) value;
               break;
            case AttributeProperties.ATT_IS_HIDDEN_FOR_REPORT:
                  attributeReportHidden = (Boolean) value;
               break;
            case AttributeProperties.ATT_APPLID:
                  attributeApplid = (String) value;
               break;
            case AttributeProperties.ATT_AG_BEHAVIOR:
                  attributeAg = (String) value;
               break;
            case AttributeProperties.ATT_DETAILED_TABLE:
                  attributeDetailedTable = (String) value;
               break;
         }
      }
      catch (NumberFormatException nfe)
      {
      }
   }
   /**
    * Mirror of setAttributeFieldValue. It returns null when the key has no field or the field
    * isn't filled yet, and getProperty then falls through to the set.
    */
   private Object getAttributeFieldValue(String name)
   {
      Object value = null;
      try
      {
         switch (Integer.valueOf(name, 16).intValue())
         {
            case AttributeProperties.ATT_ID:
                  value = attributeId;
               break;
            case AttributeProperties.ATT_NAME:
                  value = attributeName;
               break;
            case AttributeProperties.ATT_OBJECT:
                  value = attributeObject;
               break;
            case AttributeProperties.ATT_TABLE:
                  value = attributeTable;
               break;
            case AttributeProperties.ATT_COLUMN:
                  value = attributeColumn;
               break;
            case AttributeProperties.ATT_AFFINITY:
                  value = attributeAffinity;
               break;
            case AttributeProperties.ATT_TYPE:
                  value = attributeType;
               break;
            case AttributeProperties.ATT_LENGTH:
                  value = attributeLength;
               break;
            case AttributeProperties.ATT_PRINTF:
                  value = attributePrintf;
               break;
            case AttributeProperties.ATT_CAPTION:
                  value = attributeCaption;
               break;
            case AttributeProperties.ATT_RADIX:
                  value = attributeRadix;
               break;
            case AttributeProperties.ATT_PRECISION:
                  value = attributePrecision;
               break;
            case AttributeProperties.ATT_MINIMUM:
                  value = attributeMin;
               break;
            case AttributeProperties.ATT_MAXIMUM:
                  value = attributeMax;
               break;
            case AttributeProperties.ATT_ENUMS:
                  value = attributeEnums;
               break;
            case AttributeProperties.ATT_SCALE:
                  value = attributeScale;
               break;
            case AttributeProperties.ATT_OPTIONS:
                  value = attributeOptions;
               break;
            case AttributeProperties.ATT_IS_HIDDEN_FOR_REPORT:
                  value = attributeReportHidden;
               break;
            case AttributeProperties.ATT_APPLID:
                  value = attributeApplid;
               break;
            case AttributeProperties.ATT_AG_BEHAVIOR:
                  value = attributeAg;
               break;
             case AttributeProperties.ATT_DETAILED_TABLE:
                  value = attributeDetailedTable;
               break;
         }
      }
      catch (NumberFormatException nfe)
      {
      }
      return value;
   }
   public Object initialize(MutablePBased def) throws InvalidObjException
   {
      Function function = unit.entry(entryOf.Public,"initialize(MutablePBased)");
      // def's set is adopted before validation, so a def that is rejected still replaces this
      // attribute's set. _initDefaults then adds the derived keys and, on first use, creates the
      // shared default sets.
      _set = (MutablePBased) def.getProperties();

      if (!def.containsProperty("-16005")
                || !def.containsProperty("-16002")
                || !def.containsProperty("-16003"))
      {
         if (function.isTracing(classOf.Error))
         {
            function.print("def doesn't contain the needed properties!");
         }

         throw new InvalidObjException(def);
      }

      try
      {
         _initDefaults();
      }
      catch (Exception e)
      {
         if (function.isTracing(classOf.Error))
         {
            function.print("EXCEPTION: " + e.toString());
         }

         // A failure while adding defaults is reported against this attribute rather than against
         // def.
         throw new InvalidObjException(this);
      }
      return function.exitFunction(this);
   }

   /**
    * Gets the localized string corresponding to the caption of an attribute or
    * to one of its enumeration values.  The raw value is returned when no
    * localized resource string is found.
    *
    * @param rawValue            the unlocalized raw value, or null to use the attribute caption
    * @param attribute           the attribute the value belongs to
    * @param enumerationAdapter  the enumeration element to localize, or null for the caption
    *
    * @return              localized form of the string
    */
   static public String doLocalization(Object rawValue, Attribute attribute, PropertyElement enumerationAdapter)
   {
     // Same as the four-argument form, with the resource lookup performed.
     return doLocalization(rawValue, attribute, enumerationAdapter, true);
   }

   static public String doLocalization(Object rawValue, Attribute attribute, PropertyElement enumerationAdapter, boolean doResourceLookup)
   {
     Function function = unit.entry(entryOf.NoTrace,"doLocalization(Object,Attribute,PropertyElement,boolean)");

     String value;

     // A non-null enumerationAdapter switches to enum mode. In that mode the value comes from the
     // adapter and the key gets ".ENUM." plus the element name appended.
     int lookingForEnum = (enumerationAdapter != null) ? 1 : 0;

     // With no raw value, the caption is used (already localized by getProperty), then the -1022
     // name when there is no caption.
     if (rawValue == null)
     {
        rawValue = (String)attribute.getProperty("-16009");
        if (rawValue == null)
        {
           rawValue = (String)attribute.getProperty("-1022");
        }
     }
     // In enum mode rawValue is ignored and the adapter's value becomes the fallback text.
     value = lookingForEnum != 0 ? (String)enumerationAdapter.getValue() : (String)rawValue;

     /* Get the value resource strings */

     String key = attribute.getProperty("-16002") + "." + attribute.getProperty("-16003");
     // The base key is table.column, for example "T.C". An enum element named 3 extends it to
     // "T.C.ENUM.3".
     StringBuffer sb = new StringBuffer(key);
     if (function.isTracing(classOf.Detail)) {
        function.print( "keyBuffer prefix: '" + sb.toString() + "'");
     }

     if (lookingForEnum != 0)
     {
        sb.append(".ENUM." + enumerationAdapter.getName());
        if (function.isTracing(classOf.Detail)) {
           function.print( "keyBuffer with ENUM added: '" + sb.toString() + "'");
        }
     }
     // A summarized attribute takes its caption from the detailed attribute's original table and
     // column (-16057 and -16058), followed by a localized aggregation word. Enum values of
     // summarized attributes take the normal path below.
     if (attribute.isSummarized() && lookingForEnum == 0)
     {
        String aggregationKey = null;
        String aggregationModifier = null;
        StringBuffer sbKey = null;

        // the caption of a summarized attribute is the detailed attribute caption
        // followed by the localized aggregation modifier
        if (attribute.containsProperty("-16054"))
        {
          Sequence agValues = ((Sequence)attribute.getProperty("-16054"));
          if (agValues.size() > 0) {
            // Only the first aggregation type is used. A code outside the nine listed leaves the
            // modifier null, and the caption then appears without a modifier.
            aggregationKey = (String)agValues.front();  // get the first element of the collection

            if (function.isTracing(classOf.Detail)) {
               function.print( "Aggregation Type Key Value for lookup: '" + aggregationKey + "'");
            }

            if (aggregationKey.equals("MIN"))      aggregationModifier = bundle.getString("KFWab0001");
            else if (aggregationKey.equals("MAX")) aggregationModifier = bundle.getString("KFWab0002");
            else if (aggregationKey.equals("AVG")) aggregationModifier = bundle.getString("KFWab0003");
            else if (aggregationKey.equals("SUM")) aggregationModifier = bundle.getString("KFWab0004");
            else if (aggregationKey.equals("TOT")) aggregationModifier = bundle.getString("KFWab0005");
            else if (aggregationKey.equals("LAT")) aggregationModifier = bundle.getString("KFWab0006");
            else if (aggregationKey.equals("HI" )) aggregationModifier = bundle.getString("KFWab0007");
            else if (aggregationKey.equals("LOW")) aggregationModifier = bundle.getString("KFWab0008");
            else if (aggregationKey.equals("EAR")) aggregationModifier = bundle.getString("KFWab0009");

            if (function.isTracing(classOf.Detail)) {
               function.print( "localized aggregation modifier: '" + aggregationModifier + "'");
            }
          }
          else {
            if (function.isTracing(classOf.Error)) {
               function.print( "No AGTYP property was found in the ATT_AG_TYPES sequence");
            }
          }
        }

        sbKey = new StringBuffer(attribute.getOriginalTableName());

        sbKey.append(".").append(attribute.getOriginalColumnName());
        if (function.isTracing(classOf.Detail)) {
           function.print( "detailedAttribute Value for lookup: '" + sbKey + "'");
        }

        // With resolved caption C and modifier M the result is "C M". When nothing resolves, value
        // keeps the raw text chosen above.
        StringBuffer keyBuffer = buildKeyForResourceLookup( (String)attribute.getProperty("-16004"), sbKey.toString(), (String)attribute.getProperty("-16030"));

        // With doResourceLookup false the caller receives the key itself, for example
        // "dockcj:T.C". doEnumLocalization relies on this to store keys that EnumPair resolves
        // later.
        if (doResourceLookup)
        {
          String localizedValue = doResourceLookup(keyBuffer, (String)attribute.getProperty("-16030"));

          if (localizedValue != null && localizedValue.trim().length() > 0) {

            if (aggregationModifier != null && aggregationModifier.trim().length() > 0) {
              value = localizedValue + " " + aggregationModifier;
            }
            else
              value = localizedValue; // no agtype found in attribute apply caption only
          }
        }
        else  // return the unresolved key
          value = keyBuffer.toString();
      }
      else
      {
        // do enum normally or ordinary attribute
        StringBuffer keyBuffer = buildKeyForResourceLookup( (String)attribute.getProperty("-16004"), sb.toString(), (String)attribute.getProperty("-16030"));
        if (doResourceLookup)
        {
          // A missing or blank lookup keeps the raw value, so an attribute without a resource
          // string shows its raw caption or enum text.
          String returnValue = doResourceLookup(keyBuffer, (String)attribute.getProperty("-16030"));

          if (returnValue != null && returnValue.trim().length() > 0) {
            value = returnValue;
          }
		  
          if (function.isTracing(classOf.Detail)) {
             function.print( "key: " + keyBuffer + ", localized value: " + returnValue + ", returned value: " + value);
          }
        }
        else  // return the unresolved key
          value = keyBuffer.toString();
      }
      return (String)function.exitFunction(value);
   }

   /**
    * The key is "doc" + application + ":" + keyAttribute. The application comes from the affinity.
    * An unknown application falls back to the lower-cased applId, null or blank gives "kcj", and
    * "O4SRV" or ":-)" gives "kib". For example, no application and key "T.C" give "dockcj:T.C".
    */
   public static StringBuffer buildKeyForResourceLookup(String affinity, String keyAttribute, String applId)
   {
      Function function = unit.entry(entryOf.NoTrace,"buildKeyForResourceLookup(String,String,String)");

      String application = AffinityHelper.getApplicationId(affinity);
      if (application != null && application.equals(Affinity.UnknownApp))
      {
         application = applId == null ? null : applId.toLowerCase();
      }
      if (application == null || application.trim().length() == 0)
      {
         application = "kcj";
      }
      else if (application.equals("O4SRV"))
      {
         application = "kib";
      }
      else if (application.equals(":-)"))
      {
         application = "kib";
      }

      if (function.isTracing(classOf.Detail)) {
         function.print( "affinity used to get appl id: " + affinity);
         function.print( "appl to use for key: " + application);
      }

      StringBuffer retVal = new StringBuffer();
      retVal.append("doc").append(application).append(":").append(keyAttribute);

      if (function.isTracing(classOf.Detail)) {
         function.print( "key to return: '" + retVal.toString() + "'");
      }

      return (StringBuffer)function.exitFunction( retVal);
   }

   /**
    * Tries the key as built. If the text is missing or blank and attrApplId is given, it replaces
    * the text between "doc" and the first ':' with attrApplId, unchanged in case, and tries again.
    */
   public static String doResourceLookup(StringBuffer keyBuffer, String attrApplId)
   {
      Function function = unit.entry(entryOf.Public,"doResourceLookup(StringBuffer,String)");

      String localizedValue = candle.kjr.resource.BundleManager.multiGetString(keyBuffer.toString());
      if (function.isTracing(classOf.Detail)) {
         function.print( "1st attempt (using applicationId) returned localized value: '" + localizedValue + "' for key '" + keyBuffer.toString() + "'");
      }

      if (attrApplId != null && (localizedValue == null || localizedValue.trim().length() <= 0))
      {  // retry with the attribute's application id
         // This edits the caller's buffer in place: "dockcj:T.C" with "ABC" becomes "docABC:T.C"
         // and stays that way after the method returns.
         int attrAppIndx = keyBuffer.indexOf(":");
         if (attrAppIndx != -1)
         {
            keyBuffer.replace(3, attrAppIndx, attrApplId);
         }
         localizedValue = candle.kjr.resource.BundleManager.multiGetString(keyBuffer.toString());
         if (function.isTracing(classOf.Detail)) {
            function.print( "2nd attempt (using attr_applid) returned localized value: '" + localizedValue + "' for key '" + keyBuffer.toString() + "'");
         }
      }
      if (function.isTracing(classOf.Detail)) {
         function.print( "final localized result: '" + localizedValue + "'");
      }
      return (String)function.exitFunction( localizedValue);
   }

   /**
    * Synchronized on the class, so all attributes share one lock. With doLookup false the input
    * set is returned untouched. With doLookup true a set is built once per attribute and locale,
    * and later calls in that locale return the stored set even if enums has changed since.
    */
   public static synchronized Object doEnumLocalization(Attribute attribute, PropertySet enums, boolean doLookup)
   {
      PropertySet localizedEnums = null;
      if(doLookup)
         localizedEnums = new PropertySet();
      else
         localizedEnums = enums;

      if(doLookup && localizedEnums != null)
      {
         Hashtable localizedAttributeEnums = attribute.getLocalizedEnums();
         Locale currentLocale = BundleManager.getCurrentLocale();
         if(localizedAttributeEnums == null || !localizedAttributeEnums.containsKey(currentLocale))
         {
            Enumeration  enumElements = enums.propertyElements();
            PropertyElement pe;
            while(enumElements.hasMoreElements())
            {
               pe = (PropertyElement)enumElements.nextElement();
               Object anObject = pe.getValue();
               if(anObject instanceof String)
               {
                  // Each String value becomes an EnumPair of the value and its unresolved resource
                  // key; for example "Critical" under name 5 of T.C pairs with
                  // "dockcj:T.C.ENUM.5". Values that are neither String nor EnumPair are left out
                  // of the result.
                  EnumPair ep = new EnumPair((String)anObject, doLocalization(((String)anObject), attribute, pe, false));
                  localizedEnums.putProperty(pe.getName(),  ep);
               }
               else if(anObject instanceof EnumPair)
               {
                  localizedEnums.putProperty(pe.getName(), anObject);
               }
            }
            // The Hashtable is created on the first locale and kept on the attribute for later
            // locales.
            if(localizedAttributeEnums == null)
               localizedAttributeEnums = new Hashtable();
            localizedAttributeEnums.put(currentLocale, localizedEnums);
            attribute.setLocalizedEnums(localizedAttributeEnums);
         }
         else
         {
            localizedEnums = (PropertySet)localizedAttributeEnums.get(currentLocale);
         }
      }
      return localizedEnums;
   }

   static final long serialVersionUID = 1975310446712233765L;

   /**
    * This class is used to store the enumerations of an attribute. The external is the
    * value to be found in situations. The translated is the value to be shown to the
    * user. The resid is the id used to look-up the translated value in the resource bundle.
    */
   public static class EnumPair extends Pair
   {

	   /**
	    * first holds the external value. second holds the resource key, or the final text once
	    * alreadyTranslated is set.
	    */
	   public EnumPair (String external, String resId)
		{
			super(external, resId);
		}
		/**
		 * When true, getTranslated returns second directly instead of looking it up.
		 */
		boolean alreadyTranslated = false;

		public void setAlreadyTranslated(boolean value)
		{
			alreadyTranslated = value;
		}

		public String getExternal()
		{
			return (String) first;
		}

		/**
		 * Resolves second through BundleManager on every call, so the text follows the current
		 * locale. A missing or blank string falls back to the external value.
		 */
		public String getTranslated()
		{
			String result;
			if (alreadyTranslated)
			{
				result = (String) second;
			}
			else
			{
				result = BundleManager.multiGetString((String) second);
				if (result == null  || result.trim().length() <= 0)
				{
					result = (String) first;
				}
			}
			return result;
		}

		public String getResId()
		{
			return (String) second;
		}

		/**
		 * Calls getTranslated, so printing a pair performs a resource lookup.
		 */
		public String toString()
		{
			StringBuffer sb = new StringBuffer("EnumeratedPair: ");
			sb.append("External(").append(getExternal()).append("), ");
			sb.append("Translated(").append(getTranslated()).append(")");
			return sb.toString();
		}

		static final long serialVersionUID = -7657800765921461686L;
	}



   /**
    * Typed caches for the properties listed in AttributeProperties. putProperty fills them, as
    * does the first getProperty that finds a value. null means the value isn't known yet, not that
    * the property is absent.
    */
   private String attributeId = null;
   private String attributeName = null;
   private String attributeObject = null;
   private String attributeTable = null;
   private String attributeColumn = null;
   private String attributeAffinity = null;
   private Number attributeType = null;
   private Number attributeLength = null;
   private PropertySet attributePrintf = null;
   private String attributeCaption = null;
   private Number attributeRadix = null;
   private Number attributePrecision = null;
   private Number attributeMin = null;
   private Number attributeMax = null;
   private PropertySet attributeEnums = null;
   private Number attributeScale = null;
   private PropertySet attributeOptions = null;
   private Boolean attributeReportHidden = null;
   private String attributeApplid = null;
   private String attributeAg = null;
   private String attributeDetailedTable = null;


   // property keys parsed as hexadecimal numbers
   private interface AttributeProperties
   {
      /**
       * Each constant is the hex key read as a negative number: "-1020" is -0x1020 = -4128, and
       * "-16016A" is -0x16016A = -1442154.
       */
      int ATT_ID = -4128;
      int ATT_NAME = -4130;
      int ATT_OBJECT = -90112;
      int ATT_TABLE = -90114;
      int ATT_COLUMN = -90115;
      int ATT_AFFINITY = -90116;
      int ATT_TYPE = -90117;
      int ATT_LENGTH = -90118;
      int ATT_PRINTF = -90120;
      int ATT_CAPTION = -90121;
      int ATT_RADIX = -90128;
      int ATT_PRECISION = -90130;
      int ATT_MINIMUM = -90131;
      int ATT_MAXIMUM = -90132;
      int ATT_ENUMS = -90133;
      int ATT_SCALE = -90134;
      int ATT_OPTIONS = -1442154;
      int ATT_IS_HIDDEN_FOR_REPORT = -90150;
      int ATT_APPLID = -90160;
      int ATT_AG_BEHAVIOR = -90193;
      int ATT_DETAILED_TABLE = -90199;
   }

   /**
    * Maps each Locale to its Format, filled on demand by _initFormatString. ConcurrentHashMap
    * rejects null values, so the absence of a format is stored as NullFormat.
    */
   private ConcurrentHashMap _format_map = new ConcurrentHashMap ();

   /**
    * Marks "no format" in _format_map. Both methods return null, and callers test instanceof
    * NullFormat before using a format.
    */
   static private class NullFormat extends Format
   {
      public NullFormat ()
      {
      }
      public StringBuffer format(Object obj,
                              StringBuffer toAppendTo,
                              FieldPosition pos)
      {
         return (StringBuffer) null;
      }
      public Object parseObject(String token, ParsePosition parsePos)
      {
        return (Object) null;
      }
   }
   /**
    * The class has no state, so one instance serves every attribute.
    */
   private static final NullFormat _Null_Format = new NullFormat();
   /**
    * Looks up the format for the current locale, creating it on first use in that locale.
    * Switching locale therefore builds a second format rather than changing the first.
    */
   private Format get_format ()
   {
      Locale locale;
      locale = BundleManager.getCurrentLocale();
      if (!_format_map.containsKey (locale))
         _initFormatString ();
      return (Format) _format_map.get (locale);
   }

   /**
    * Stores the format under the locale that is current at call time, which _initFormatString
    * expects to be the locale get_format checked.
    */
   private void set_format (Format fmt)
   {
      _format_map.put( BundleManager.getCurrentLocale(), fmt );
   }

   /**
    * Retrieve a property specified by key.
    *
    * @param	key of desired property
    *
    * @return    property value
    */
   public Object getProperty(String key)
   {
      Object result = null;
      // The lookup order is typed field, then own set, then shared defaults.
      Object value = getAttributeFieldValue(key);
      if (value != null)
      {
         result = value;
      }
      else
      {
         result = _set.getProperty(key);
      }
      if (result == null)
      {
         // Defaults apply only once _initDefaults has created both sets and a type code is
         // present. Type 2 reads _intDefSet, and every other type, 16 included, reads _strDefSet;
         // for example, a type-2 attribute without its own -16010 reads radix 10 from the
         // defaults.
         Number type = (Number)_set.getProperty("-16005");
         if (type != null  &&  _intDefSet != null  &&  _strDefSet != null)
         {
            if (type.longValue() == 2)
            {
               result = _intDefSet.getProperty(key);
            }
            else
            {
               result = _strDefSet.getProperty(key);
            }
         }
      }

      if (result != null)
      {
         // A value found in the set or the defaults is copied into its field, so the next read
         // skips the lookup. A default read once therefore stays on this instance until
         // putProperty replaces it.
         if (value == null)
         {
            setAttributeFieldValue(key, result);
         }

         // Captions and enumerations are post-processed on every read, not cached. A caption is
         // resolved unless it carries the $NOXLATE: marker, and the enum set is replaced by the
         // localized EnumPair set for the current locale.
         if (key.equals("-16009"))
         {
            if (result instanceof String  &&
                     ((String)result).startsWith("$NOXLATE:"))
            {  // embedded literal xlate escape
               result = ((String)result).substring("$NOXLATE:".length());
            }
            else
            {
              result = doLocalization(result, this, null);
            }
         }
         else if (key.equals("-16015"))
         {
            result = doEnumLocalization(this, (PropertySet) result, true);
         }
      }

      return result;
   }

   /**
    * The flag is ignored; this behaves exactly like getProperty(key).
    */
   public Object getProperty(String key, boolean checkAttributeGroup)
   {
     return getProperty(key);
   }

   /**
    * Retrieve a property specified by key.
    *
    * @param	key of desired property
    * @param	default of desired property
    *
    * @return    property value
    */
   public Object getProperty(String key, Object dfault)
   {
      // A null from every layer returns dfault, whatever class dfault is.
      Object result = getProperty(key);
      if (result == null)
      {
         result = dfault;
      }

      return result;
   }

   public Object getProperty(String key, Object dfault, boolean checkAttributeGroup)
   {
     return getProperty(key, dfault);
   }

   /**
    * Add a property to the description.
    *
    * @param	key of property
    * @param	property value
    */
   public void putProperty(String key, Object value)
   {
		// Writes both the set and the typed field, so the new value takes precedence over any
		// earlier cached read on this instance.
		_set.putProperty(key, value);
      setAttributeFieldValue(key, value);
   }

   /**
    * Determines if a certain property is available.
    *
    * @param	key of property
    *
    * @return   true if property available
    */
   public boolean containsProperty(String key)
   {
		// True when the key is in the field cache, in the own set, or in the defaults for the type
		// code. A missing type code checks _strDefSet.
		boolean result = getAttributeFieldValue(key) != null;
      result = result ? result : _set.containsProperty(key);

      if (!result)
      {
         Number type = (Number)_set.getProperty("-16005");
         if (type != null  &&  type.longValue() == 2)
         {
            result = _intDefSet.containsProperty(key);
         }
         else
         {
            result =  _strDefSet.containsProperty(key);
         }
      }

      return result;
   }

   public String getDistributeOnly()
   {
	  // Reads the DISTR option straight from the own -16016A set, skipping the defaults and the
	  // field cache. Returns null when either the set or the option is absent.
	  String str	  = null;
	  PropertySet addon = (PropertySet)_set.getProperty("-16016A");
	  if( addon != null )
	  {
		str = (String)addon.getProperty("DISTR");
	  }
	  return str;
   }

   /**
    * Determines if the attribute is enumerated
    *
    * @return   true if the attribute is enumerated
    */
   public boolean isEnumerated()
   {
      // Checks the raw own set, so defaults and localization don't count. An empty enum set gives
      // false.
      boolean result = false;
      PropertySet enums = (PropertySet)_set.getProperty("-16015");
      if (enums != null  &&  enums.propertyCount() > 0)
         result = true;

      return result;
   }

   /**
    * Returns the enumeration text for the given key.
    * @return The text of the enumeration, or null if not found.
    */
   public String getEnumText(Object key)
   {
      // Works on the localized set from getProperty. The key is matched by its toString(), and the
      // result is the entry's toString(), which for an EnumPair entry is the form built by
      // EnumPair.toString.
      Function function = unit.entry(entryOf.Public,"getEnumText");

      String result = null;
      PropertySet enums = (PropertySet)getProperty("-16015");
      Object entryValue;
      if (enums != null)
      {
         entryValue = enums.getProperty(key.toString());
         if (entryValue != null)
         {
            result = entryValue.toString();
         }
      }
      return (String)function.exitFunction(result);
   }

   /**
    * Pseudo-enumerations are stored under -16016E as a Pair of parallel Vectors, keys first and
    * values second. The result is true only when the key Vector has elements.
    */
   public boolean isPseuodoEnumerated()
   {
      boolean result = false;
      Pair enums = (Pair)_set.getProperty("-16016E");
      if (enums != null  &&  ((Vector)enums.first).size() > 0  )
         result = true;

      return result;
   }

   /**
    * Returns the stored Vector itself, so a caller's edits change this attribute's data.
    * getPseuodoEnumValues behaves the same for the values.
    */
   public Vector getPseuodoEnumKeys()
   {
      Pair enums = (Pair)_set.getProperty("-16016E");
      if (enums != null  )
         return (Vector)enums.first;
      return null;
   }

   public Vector getPseuodoEnumValues()
   {
      Pair enums = (Pair)_set.getProperty("-16016E");
      if (enums != null  )
         return (Vector)enums.second;
      return null;
   }

   /**
    * Replaces both lists together. "-16016E" parses to -1442158, which matches no typed field, so
    * writing the set directly leaves no field stale.
    */
   public void setPseuodoEnums(Vector keys, Vector values)
   {
      _set.putProperty("-16016E", new Pair(keys, values));
   }

   /**
    * Determines if the attribute has options
    *
    * @return   true if the attribute has options
    */
   public boolean hasOptions()
   {
      boolean result = false;
      // Options live in the own -16016A set; an empty set counts as no options.
      PropertySet enums = (PropertySet)_set.getProperty("-16016A");
      if (enums != null  &&  enums.propertyCount() > 0)
         result = true;

      return result;
   }

   /**
    * Return the value of an option
    *
    * @param   key to search for
    * @return   value of option
    */
   public String getOption(String optionKey)
   {
  	   Function function = unit.entry(entryOf.Public,"getOption(String)");

      // Returns the trimmed value of the first option whose trimmed name starts with optionKey, in
      // the set's iteration order. For example, key "ALIGN" can match "ALIGNLEFT" or "ALIGNRIGHT",
      // whichever comes first.
      String result = null;
      PropertySet enums = (PropertySet)_set.getProperty("-16016A");
      if (enums != null)
      {
        PropertyElement pe;
        Enumeration  enumElements = enums.propertyElements();
        while (enumElements.hasMoreElements())
        {
          pe = (PropertyElement)enumElements.nextElement();
          if (pe.getName().toString().trim().startsWith(optionKey))
          {
            result = pe.getValue().toString().trim();
            break;
          }
        }
      }

      return (String)function.exitFunction(result);
   }

   /**
    * Determines if the attribute has a non-empty atomize property.
    *
    * @return   true if the attribute has an atomize property
    */
   public boolean hasAtomize()
   {
      boolean result = false;
      String atomize = (String) _set.getProperty("-16033");

      if (atomize != null && !atomize.equals(""))
      {
         result = true;
      }

      return result;
   }

   /**
    * Returns the number of properties
    *
    * @return   int containing the number of properties
    */
   public int propertyCount()
   {
      return _set.propertyCount();
   }

 
   /**
  	 * Determines if globalization is enabled for this attribute
  	 * @return true if enabled
  	 */
  	public boolean isG11NEnabled() {
  		boolean result = false;
  		// A missing -16050 means globalization is disabled.
  		Boolean localizationSupport = (Boolean) getProperty("-16050");
  		if (localizationSupport != null)
  			result = localizationSupport.booleanValue();
  		return result;
  	}



   /**
    * Returns the attribute table type.
    *
    * @return   boolean true if the attribute is for a single row table
    */
   public boolean isSingleRowTable()
   {
      // A missing -16034 counts as a single-row table. Otherwise only "S", after trimming, counts
      // as single-row, and any other code makes the table multi-row.
      boolean result = true;
      String value = (String)getProperty("-16034");
      if (value != null)
        result = value.trim().equals("S");
      return result;
   }

   /**
    * Returns the attribute table type.
    *
    * @return   boolean true if the attribute is for a multi row table
    */
   public boolean isMultiRowTable()
   {
      return !isSingleRowTable();
   }

   /**
    * The three event tests below compare -16029 against these codes. The match is exact and
    * case-sensitive, and a missing -16029 makes all three false.
    */
   static final String PURE_EVENT = "E";
   static final String POLLED_EVENT = "P";
   static final String DELTAOR_EVENT = "O";

   /**
    * Returns true if the attribute is a pure event
    */
   public boolean isPureEvent()
   {
     Function function = unit.entry(entryOf.Public,"isPureEvent()");
      boolean result = false;
      String value = (String)getProperty("-16029");
      if (value != null)
        result = value.equals(PURE_EVENT);

      return function.exitFunction(result);
   }

   public boolean isDeltaOREvent()
   {
     Function function = unit.entry(entryOf.Public,"isDeltaOREvent()");
     boolean result = false;
     String value = (String)getProperty("-16029");
     if (value != null)
       result = value.equals(DELTAOR_EVENT);

      return function.exitFunction(result);
   }



   public boolean isPolledEvent()
   {
      Function function = unit.entry(entryOf.Public,"isPolledEvent()");
      boolean result = false;
      String value = (String)getProperty("-16029");
      if (value != null)
        result = value.equals(POLLED_EVENT);

      return function.exitFunction(result);
   }

   /**
    * Returns true if the attribute should be displayed in a grid or chart
    *
    * @return   boolean true if the attribute is visible
    */
   public boolean isVisible()
   {
     Function function = unit.entry(entryOf.Public,"isVisible()");
      // -16026 set to TRUE hides the attribute; absent or FALSE leaves it visible.
      // isVisibleForSituations applies the same rule to -16025.
      boolean result = true;
      Boolean value = (Boolean)getProperty("-16026");
      if (value != null)
        result = !value.booleanValue();

      return function.exitFunction(result);
   }


   public boolean isVisibleForSituations()
   {
      Function function = unit.entry(entryOf.Public,"isVisibleForSituations()");
      boolean result = true;
      Boolean value = (Boolean)getProperty("-16025");
      if (value != null)
      {
        result = !value.booleanValue();
      }

      return function.exitFunction(result);
   }
   /**
    * Returns true if the attribute's type is among those specified.
    *
    * @return   boolean true if the attribute's type is supported
    */
   public boolean isSupportedType(String[] supportedTypes)
   {
     Function function = unit.entry(entryOf.Public,"isSupportedType()");
     boolean result = true;
     // Maps the type code to a class name: -1 to Object, 2 and 16 to Number, 4 to String, 8 to
     // Date. It then looks for that exact name in supportedTypes. A null or empty list accepts
     // every type, and any other type code is rejected; for example, type 16 with
     // {"java.lang.Number"} is supported.
     if(supportedTypes != null && supportedTypes.length > 0)
     {
       String val = null;
       Object value = getProperty("-16005");
       switch (((Number)value).intValue())
       {
         case -1:
            val = "java.lang.Object";
            break;
         case 2:
         case 16:
            val = "java.lang.Number";
            break;
         case 4:
            val = "java.lang.String";
            break;
         case 8:
            val = "java.util.Date";
            break;
         default:
            break;
       }
       if(val != null)
       {
          result = false;
         for(int i =0; i < supportedTypes.length; i++)
         {
            if(val.equals(supportedTypes[i]))
            {
               result = true;
               break;
            }
         }
      }
       else
         result = false;
     }
     return function.exitFunction(result);
   }


   /**
    * Get property names.
    *
    * @return    enumeration of property names
    */
   public Enumeration propertyNames()
   {
      // Lists names from the own set only; defaults aren't included.
      return _set.propertyNames();
   }

   // force translated enumeration
   public String mapEnum(Object value, boolean isUpper)
   {
      return mapEnum(value, isUpper, true);
   }
   // allow untranslated enumeration
   public String mapEnum(Object value, boolean isUpper, boolean translated)
   {
      Function function = unit.entry(entryOf.Public,"mapEnum(Object,boolean,boolean)");
      return (String) function.exitFunction(mapEnum(value, isUpper, (MutablePBased)null,translated));
   }
   // force translated enumeration
   public String mapEnum(Object value, boolean isUpper, MutablePBased def)
   {
      return mapEnum(value, isUpper, def, true);
   }
   // allow untranslated enumeration
   public String mapEnum(Object value, boolean isUpper, MutablePBased def, boolean isTranslated)
   {
      Function function = unit.entry(entryOf.NoTrace,"mapEnum(Object,boolean,MutablePBased,boolean");

      Number inputType = 0L;
      if (value != null)
      {
         try
         {
            // For type 2 with length 2, the value is narrowed to a Short so it is looked up by the
            // short's text; for example Integer 70000 becomes 4464. A parse failure leaves the
            // value as given.
            inputType = (Number)getProperty("-16005");
            if (inputType != null)
            {
               if (inputType.longValue() == 2)
               {
                  Number length = (Number)getProperty("-16006");
                  if (length != null)
                  {
                     if (length.intValue() == 2)
                     {
                        // coerce inputs into Short
                        if (value instanceof Number)
                        {
                           value = new Short(((Number)value).shortValue());
                        }
                        else if (value instanceof String)
                        {
                           value = new Short((String)value);
                        }
                     }
                  }
               }
            }
         }
         catch (Exception ex){}
      }

  // a value of an attribute listed in the definition is returned as is
  if ( def != null )
  {
    // def can list exempt attributes in -1655 as comma-separated id,value pairs. When this
    // attribute's table.column id is among them, the value is returned unmapped. For example,
    // "T.C,1,T.D,2" exempts T.C and T.D, and an odd number of tokens disables the check.
    String valueStr = (String) def.getProperty("-1655");

    if (valueStr != null)
    {
      // Build the indexed string for this attribute
      StringBuffer lookupId = new StringBuffer( (String)getProperty("-16002") );
      lookupId.append(".").append((String)getProperty("-16003"));
      String key = lookupId.toString();

      StringTokenizer st = new StringTokenizer(valueStr, ",", false);

      boolean match = false;

      // Break out the string into parallel lists of IDs and values
      int cnt = st.countTokens();
      int enumCnt = cnt / 2;
      int ix = 0;

      String[] ids = null, vals = null;
      if (enumCnt * 2 == cnt) match = true;
      if (match)
      {
        ids = new String[enumCnt];
        vals = new String[enumCnt];
        while (st.hasMoreTokens())
        {
          ids[ix] = st.nextToken();
          vals[ix] = st.nextToken();
          ix += 1;
        }
      }
      if (ids != null)
      {
        for (int i=0; i < enumCnt; i++)
        {
          if (ids[i].equals(key))
          {
            return (String) function.exitFunction( value.toString() );
          }
        }
      }
    }
  }


  String result = null;
  // Uses the localized set, so String enum values come back as EnumPairs.
  PropertySet enums = (PropertySet)getProperty("-16015");
  if (enums != null)
  {
    Object entryValue;
    String key;
    // look for internal match to enum
    key = value.toString().trim();
    // The key is matched on the trimmed text of the value.
    entryValue = enums.getProperty(key);

    // try again with the unscaled value
    if (entryValue == null)
    {
       // With a positive scale the value is retried in decimal form. For example, scale 2 turns
       // "150" into "1.50", and then into "1.5" for an enumerated attribute. unscale changes only
       // type-2 values.
       Number attributeScale = (Number)getProperty("-16016");
       if (attributeScale != null  &&  attributeScale.intValue() > 0)
       {
          entryValue = enums.getProperty(unscale(value.toString()).toString().trim());
       }
    }

    if (entryValue != null)
    {
      if (entryValue instanceof EnumPair)
      {
      if (isTranslated)
         {
            result = ((EnumPair)entryValue).getTranslated();
         }
         else
         {
            result = ((EnumPair)entryValue).getExternal();
         }
      }
      else
      {
          result = entryValue.toString();
      }

      if (result != null  &&  result.length() == 0  &&  isUpper)
      {  // Try an empty mapping.  This allows an empty enumeration value
         // to be found.
         result = bundle.getString( "KFWz001" );
      }
    }
  }

    if (function.isTracing(classOf.Detail))
    {
      if (result == null)
        function.print("Result string is null");
      else
        function.print("Result string: " + result);
    }

  return (String)function.exitFunction(result);
   }
   /** Returns the translation string for English string
    *
    */
   public String getTranslatedEnum(String englishStr)
   {
     return getEnumPairForString(englishStr, false);
   }
    /** Returns the English string for a Translated string
     *
     */
   public String getExternalEnum(String translatedStr)
   {
     return getEnumPairForString(translatedStr, true);
   }
   private String getEnumPairForString(String inputStr, boolean findEnglish)
   {
      Function function = unit.entry(entryOf.Public,"getEnumPairForString(String,boolean)");
      // A linear scan over the localized enum set compares trimmed text. Non-EnumPair values are
      // skipped, the first match wins, and with no match the trimmed input is returned.
      String result = inputStr.trim();

      PropertySet enums = (PropertySet)getProperty("-16015");
      if (enums != null)
      {
                  Enumeration  enumElements = enums.propertyElements();
                  while (enumElements.hasMoreElements())
                  {
        Object entryValue = ((PropertyElement)enumElements.nextElement()).getValue();
        if (entryValue instanceof EnumPair)
        {
          if (findEnglish)
          {
            if (result.equals( ((EnumPair)entryValue).getTranslated().trim()))
            {
              result = ((EnumPair)entryValue).getExternal();
              break;
            }
          }
          else
          {
            if (result.equals( ((EnumPair)entryValue).getExternal().trim()))
            {
              result = ((EnumPair)entryValue).getTranslated();
              break;
            }
          }
        }
      }
    }
    return (String)function.exitFunction( result);
   }


   /**
    * Formats a value for display according to the attribute properties.
    */
   public String format (Object value, boolean handleAsNumeric)
   {
      // The shorter overloads pass false for the remaining flags and null for the separator.
      return format(value, handleAsNumeric, null, false);
   }

   public String format (Object value, boolean handleAsNumeric, MutablePBased def)
   {
      return format(value, handleAsNumeric, def, false);
   }

   public String format (Object value, boolean handleAsNumeric, MutablePBased def, boolean defaultStringEnum)
   {
      return format(value, handleAsNumeric, def, defaultStringEnum, false);
   }

   public String format (Object value, boolean handleAsNumeric, MutablePBased def, boolean defaultStringEnum, boolean doEnumerationOnly)
   {
      return format(value, handleAsNumeric, def, defaultStringEnum, doEnumerationOnly, false);
   }

    public String format(Object value, boolean handleAsNumeric, MutablePBased def, boolean defaultStringEnum, boolean doEnumerationOnly, boolean doEnumeratedTextAsIs)
    {
        // Passes a null separator, which formatNumber later resolves from the current locale when
        // it needs one.
        return format(value, handleAsNumeric, def, defaultStringEnum, doEnumerationOnly, false, null);
        
    }
    /**
     * Returns "" for an empty string and null for null. Otherwise it maps the value as an
     * enumeration first; unless doEnumerationOnly is set, it then formats by type code and applies
     * any semantic type, and finally falls back to toString().
     */
    public String format(Object value, boolean handleAsNumeric, MutablePBased def, boolean defaultStringEnum, boolean doEnumerationOnly, boolean doEnumeratedTextAsIs, String separator)
    {
      Function function = unit.entry(entryOf.NoTrace,"format(Object,boolean,MutablePBased,boolean,boolean,boolean,String)");

      String str = null;

      // A missing type code is treated as 0, which takes the text branch.
      Number type = (Number)getProperty("-16005");
      if (type == null)
      {
        type = 0L;
      }
      long attrType = type.longValue();

      if (function.isTracing(classOf.Detail))
      {
        String attrName = (String) getProperty("-1022");
        function.print("----------------------------------");
        function.print("Attribute Name = " + attrName);
        function.print("EnumerationOnly conversion = " + doEnumerationOnly);

      }

      if (value instanceof String  &&  ((String)value).length() == 0)
      {
         str = (String)value;
      }
      else if (value != null)
      {
         if (function.isTracing(classOf.Detail))
         {
            function.print("Attribute Type = " + type.toString());
         }

         // map an enumerated value first
         str = mapEnum(value, defaultStringEnum, def, !doEnumeratedTextAsIs);

         // defaultStringEnum is passed to mapEnum as isUpper, so an empty enum mapping shows the
         // bundle's KFWz001 text. doEnumeratedTextAsIs selects the external enum value instead of
         // the translated one.
         if (!doEnumerationOnly && str == null)
         {
            // Types 2 and 16 go through formatNumber with grouping and the locale turned on, and
            // handleAsNumeric passed as intOnly. A formatting exception falls back to the value's
            // toString().
            if (attrType == 2 || attrType == 16)
            {
               try
               {
                  String formatNumber = formatNumber(value, handleAsNumeric, true, true, separator);
                  if ( formatNumber != null)
                     str = formatNumber;
               }
               catch (Exception e)
               {
                  if (function.isTracing(classOf.Detail))
                  {
                     String attrName = (String) getProperty("-1022");
                     function.print("Attribute Name = " + attrName);
                     function.print("Attribute Type = " + type.toString());
                     function.print("EXCEPTION: " + e.toString());
                  }
                  str = value.toString();
               }

            }
         else if (attrType == 8)
         {
           try
           {
                Date theTime = null;
                // Values that aren't Dates are parsed with FW_Utility.toDate. If parsing fails,
                // the outer catch leaves str null, and the final step shows the raw toString().
                if (value instanceof Date)
                {
                   theTime = (Date)value;
                }
                else
                {
                   theTime = FW_Utility.toDate(value.toString());
                }

                int year = 9999;

                // make sure we lock since the static calendar is used
                synchronized(getClass())
                {
                  calendar.setTime (theTime);
                  year = calendar.get (Calendar.YEAR);
                }

               // Dates in year 9999 or later display as an empty string.
               if (year >= 9999)
               {
                  str = "";
               }
               else
               {
                  Format fmt = get_format();

                  // The per-locale DateFormat is used unless handleAsNumeric is set or the
                  // attribute's format isn't a DateFormat; in those cases FW_Utility.dFormatShort
                  // is used.
                  if (!handleAsNumeric && fmt != null && fmt instanceof DateFormat)
                  {
                     DateFormat df = (DateFormat)fmt;
                     try
                     {
                        str = df.format(theTime);
                        if (function.isTracing(classOf.Detail))
                        {
                            function.print("Formatted using format object = " + str);
                        }
                     }
                     catch(Exception e)
                     {
                       str = theTime.toString();
                       if (function.isTracing(classOf.Detail))
                       {
                       function.print("EXCEPTION (DataFormat): " + e.toString());
                       function.print("Value = " + theTime + ", Format = " + df);
                       function.print("Formatted using toString = " + str);
                       }
                     }
                  }
                  else
                  {
                     try
                     {
                        str = FW_Utility.dFormatShort.format(theTime);
                        if (function.isTracing(classOf.Detail))
                        {
                            function.print("Formatted using format object = " + str);
                        }
                     }
                     catch(Exception e)
                     {
                       str = theTime.toString();
                       if (function.isTracing(classOf.Detail))
                       {
                       function.print("EXCEPTION (SimpleDateFormat): " + e.toString());
                          function.print("Value = " + theTime.toString() + ", Format = " + FW_Utility.dFormatShort.toString());
                       function.print("Formatted using toString = " + str);
                       }
                     }
                  }
               }
           }
           catch(Exception ex)
           {
              if (function.isTracing(classOf.Detail))
              {
                 function.print("EXCEPTION: " + ex.toString());
              }
           }
         }
         else
         {
             // Any other type is treated as text. It passes through
             // NamedAttributeHelper.resolveText unless the options contain NORESOLVE.
             boolean doResolution = true;
             PropertySet adapter = (PropertySet)getProperty("-16016A");
             if (adapter != null)
             {
                  if (adapter.getProperty("NORESOLVE") != null)
                  {
                     doResolution = false;
             }
             }

             if (function.isTracing(classOf.Detail))
             {
                  function.print("shouldResolve = " + Boolean.toString(doResolution));
             }

             if (doResolution)
             {
                 str = NamedAttributeHelper.resolveText(value.toString());
             }
             else
             {
                 str = value.toString();
             }

             if (function.isTracing(classOf.Detail))
             {
                  function.print("Value after being trimmed = " + str);
             }
           }

            // apply the semantic type formatting, if any
            PropertySet pset = (PropertySet) getProperty("-16016A");
            // Runs only when no enum matched and enumeration-only wasn't requested. With a TYPE
            // option, def first receives this attribute and a Pair of the raw and formatted values
            // under "-15040", then ObjectTypeMgr.getFormattedProperty is called by reflection with
            // the type, that key and def. A non-null result replaces str, and any reflection
            // failure keeps the current str.
            if (pset != null)
            {
               String semanticType = (String) pset.getProperty("TYPE");
               if (semanticType != null)
               {
                  if (def != null)
                  {
                     def.putProperty("ATTRIBUTE_TYPE", this);
                     def.putProperty("-15040", new Pair(value, str));
                  }

                  try
                  {
                     if (classObjectTypeMgr != null)
                     {
                        // The Method is looked up once and kept in a static field shared by every
                        // instance.
                        if (methodGetFormattedProperty == null)
                        {
                           Class[] argClasses = { String.class, String.class, Object.class };
                           methodGetFormattedProperty =
                              classObjectTypeMgr.getMethod("getFormattedProperty", argClasses);
                        }
                        if (methodGetFormattedProperty != null)
                        {
                           Object[] newArgs = { semanticType, "-15040", def };
                           String newStr = (String) methodGetFormattedProperty.invoke(null, newArgs);
                           if (newStr != null)
                           {
                              str = newStr;
                              if (function.isTracing(classOf.Detail))
                              {
                                 function.print("Formatted using semantic type: " + semanticType + ", result= " + str);
                              }
                           }
                        }
                     }
                  }
                  catch(Exception exception)
                  {
                     if (function.isTracing(classOf.Detail))
                     {
						function.print( exception, true);
                     }
                  }
               }
            }
         }
         // Reached for every non-empty value whose earlier steps produced nothing, including
         // enumeration-only calls where no enum matched.
         if (str == null)
         {
            str = value.toString();
            if (function.isTracing(classOf.Detail))
            {
                  function.print("Last gasp toString Value = " + str);
            }
         }
      } // end else raw value != null
      // quote numeric values containing spaces
      if ((attrType == 2 || attrType == 16) &&
                (PropertySet)getProperty("-16016A") == null &&
                  str != null  &&  str.indexOf(' ') > 0 &&
                     !str.startsWith("'") && !str.endsWith("'"))
      {
         // Applies only to numeric types without options, when the space isn't the first character
         // and the text isn't already quoted at either end. For example, "12 34" becomes "'12
         // 34'", and unFormat removes these quotes again.
         StringBuffer sb = new StringBuffer("'");
         sb.append(str).append("'");
         str = sb.toString();
      }
      return (String)function.exitFunction(str);
   }

   /**
	* formatUnsignedInteger to be used for translating unsigned ints
	*/
   public String formatUnsignedInteger(Object value)
   {
      // An enum mapping, when one exists, is returned before any unsigned conversion.
      Function function = unit.entry(entryOf.Public,"formatUnsignedInteger(Object)");

	  Object localvalue = value;

      //
      // If we have an enum type, then try to map it.
      // str will be returned null if this is not an enum.
      //
      String str = mapEnum(localvalue, false);

      if (function.isTracing(classOf.Error))
      {
         function.print("mapEnum value: " + str);
      }

      if ( str != null)
         return (String)function.exitFunction( str.toString());

	  // parse a decimal string value without a decimal separator
	  if (localvalue instanceof java.lang.String && localvalue != null &&
	     localvalue.toString().trim().length() > 0 && ! localvalue.toString().startsWith("0X") && !localvalue.toString().startsWith("0x"))
	  {
		 // A plain decimal string without a decimal separator is parsed with the class-wide
		 // DECIMAL_FORMAT, so "65535" becomes the Long 65535. Strings with a separator or a 0x
		 // prefix stay strings and skip the conversions below.
		 if (((String)localvalue).indexOf(decimalSep) < 0)
		 {
			try
			{
			   localvalue = DECIMAL_FORMAT.parse(((String)localvalue).trim());
			   if (function.isTracing(classOf.Error))
			   {
			      function.print("Decimal separated parsed value: " + localvalue);
			   }
			}
			catch(Exception e)
			{
			   if (function.isTracing(classOf.Error))
			   {
			      function.print("DECIMAL_FORMAT.parse exception: " + e);
			   }
			}
		 }
		}

	  if (localvalue instanceof java.lang.Short)
	  {
		 short lvalue= ((Short)localvalue).shortValue();

		 // Negative shorts are read as unsigned 16-bit values: -1 becomes 65535 and -32768 becomes
		 // 32768.
		 if (lvalue < 0)
		 {
			localvalue = new Integer(0x10000 + lvalue);
			if (function.isTracing(classOf.Detail))
			{
			   function.print("Unsigned integer was less than zero, new short value: " + localvalue);
			}
		 }
		 else
		 {
			localvalue = new Integer(lvalue );
			if (function.isTracing(classOf.Detail))
			{
			   function.print("Unsigned integer short value: "+ localvalue);
			}
		 }

	  }

	  if (localvalue instanceof java.lang.Integer || localvalue instanceof java.lang.Long)
	  {
		 // go through the hex string so that the value does not become negative
		 String hexSt = Integer.toHexString(((Number)localvalue).intValue());
		 if (function.isTracing(classOf.Detail))
		 {
			function.print("Unsigned integer hex value: "+ hexSt);
		 }

		 // Only the low 32 bits survive this step. Integer -1 gives "ffffffff" and then
		 // 4294967295, while Long 4294967296 (only bit 32 set) gives 0.
		 localvalue= Long.valueOf(hexSt, 16);

		 if (function.isTracing(classOf.Detail))
		 {
			function.print("Unsigned integer long value: "+ localvalue);
		 }


		 Number printfRadix  = (Number)getProperty("-16010");
  		 if (function.isTracing(classOf.Detail))
         {
           function.print("Attribute radix value: " + printfRadix);
         }

	     Object tmpPrintF = getProperty("-16008");

		 if (function.isTracing(classOf.Detail))
		 {
		   function.print("Attribute printf value: " + tmpPrintF);
		 }

	     // A radix other than 10 converts the number to text in that base, then applies
	     // digit-position printf. With radix 10 or no radix, a printf set formats the number
	     // through the locale format instead. For type 2 the default printf makes tmpPrintF
	     // non-null, but applyPrintf checks only the own set, so without an own printf the number
	     // returns as plain text.
	     if (printfRadix != null && 10 != printfRadix.longValue())
	     {
			localvalue = applyRadix(localvalue, false);

			if (function.isTracing(classOf.Detail))
			{
			   function.print("Unsigned integer Radix applied, value = " + localvalue);
			}

			if (tmpPrintF != null)
			{
			   localvalue = applyPrintf((String)localvalue);
			}
	     }
	     else if (tmpPrintF != null)
	     {
			localvalue = applyPrintf((Long)localvalue, false, true);
			if ( function.isTracing(classOf.Detail))
			{
			   function.print("Unsigned Integer printf applied value: " + localvalue);
			}
	     }
	  }

	  if (function.isTracing(classOf.Detail))
	  {
		 function.print("DisplayValue returned after formatting: "+ localvalue.toString());

	  }

      // The result is the toString() of whatever stage was reached, so a string that was never
      // converted comes back as given.
      return (String)function.exitFunction( localvalue.toString());

   }

   /**
    * Converts a display string back to its raw value.
    *
    * @param	 String to convert to raw representation.
    * @see getExternalEnum
    */
   public Object unFormat(String str)
   {
     return unFormat(str, null);
   }

   public Object unFormat(String str, MutablePBased def)
   {
      return unFormat(str, def, false);
   }

   /**
    * With checkGroup the text is compared against the external enumeration values, otherwise
    * against the translated enumeration text.
    */
   public Object unFormat(String str, MutablePBased def, boolean checkGroup)
   {
     return unFormat(str, def, checkGroup, null);
   }

   public Object unFormat(String str, MutablePBased def, boolean checkGroup, String separator)
   {
      // Reverses format: enumeration text maps back to its key, then a semantic type may convert
      // the text, then type-2 text becomes a number. Other types return the string unchanged, and
      // a null string returns null.
      Function function = unit.entry(entryOf.Public,"unFormat(String,MutablePBased,boolean,String)");

      Object retVal = null;

      if (function.isTracing(classOf.Detail))
      {
        String attrName = (String) getProperty("-1022");
        function.print("----------------------------------");
        function.print("Attribute Name = " + attrName);
      }

     if (str != null)
     {
         Number type = (Number)getProperty("-16005");
         if (type == null)
         {
            type = 0L;
         }

         if (function.isTracing(classOf.Detail))
         {
            function.print("Attribute Type = " + type.toString());
         }

         // With checkGroup the external values are compared; otherwise the translated text is
         // compared.
         PropertySet enums = (PropertySet)getProperty("-16015");
         if (enums != null)
         {
			 PropertyElement pe;
                  Enumeration  enumElements = enums.propertyElements();
                  while (enumElements.hasMoreElements())
                  {
				  pe = (PropertyElement)enumElements.nextElement();
               Object entryValue = pe.getValue();

            if (entryValue instanceof EnumPair)
            {
               if (checkGroup)
               {
                  entryValue = ((EnumPair)entryValue).getExternal();
               }
               else
               {
                  entryValue = ((EnumPair)entryValue).getTranslated();
               }
            }
              // Only String values can match, because the trimmed input is compared with equals.
              // The name of the first matching element is returned as the raw value.
              if (str.trim().equals(entryValue))
            {
               retVal = pe.getName();
                  break;
              }
           }
         }

         // not an enumeration value, try the semantic type conversion
		 if (retVal == null)
         {
            PropertySet pset = (PropertySet) getProperty("-16016A");

            if (pset != null)
            {
               // get the semantic type of the attribute
               String attrType = (String) pset.getProperty("TYPE");
               if (attrType != null)
               {
                  if (def != null && str != null && retVal != null )
                  {
                    def.putProperty("ATTRIBUTE_TYPE", this);
                    def.putProperty("-15040", new Pair(retVal, str) );
                  }

                  try
                  {
                     // ObjectTypeMgr.toUnformattedProperty is resolved once by reflection and
                     // called with the semantic type, the key "-15040", def and the text. A
                     // non-null result is returned, and failures are ignored.
                     if (classObjectTypeMgr != null)
                     {
                        if (methodGetUnFormattedProperty == null)
                        {
                           Class[] argClasses = { String.class, String.class, Object.class, String.class};
                           methodGetUnFormattedProperty =
                              classObjectTypeMgr.getMethod("toUnformattedProperty", argClasses);
                        }
                        if (methodGetUnFormattedProperty != null)
                        {
                           Object[] newArgs = { attrType, "-15040", def, str};
                           Object newRetVal = methodGetUnFormattedProperty.invoke(null, newArgs);
                           if (newRetVal != null)
                           {
                              retVal = newRetVal;
                              if (function.isTracing(classOf.Detail))
                              {
                                 function.print("Unformatted using semantic type: " + attrType + ", result= " + retVal);
                              }
                           }
                        }
                     }
                  }
                  catch(Exception exception)
                  {
                     if (function.isTracing(classOf.Detail))
                     {
						function.print( exception, true);
                     }
                  }
               }
            }

         if (retVal == null)
         {
			// Only type 2 is converted. Type 16 and other types return the text as given, and an
			// empty type-2 string returns null.
			if (type.longValue() == 2)
            {
               if ( str.length() > 0 )
               {
                // Surrounding single quotes, such as those format adds, are removed first. "'12
                // 34'" becomes "12 34", which then stays text because it contains a space.
                if ( (str.startsWith("'") && str.endsWith("'")) )
                     str = str.substring(1, str.length() - 1);

                 if (  str.startsWith("$") && str.endsWith("$")      ||      //  literal Replay String Format
                        str.startsWith("#")                           ||      //  Checking for Binary Format
                        str.indexOf(" ") >= 0  )                              //  We can only unscale strings that have no spaces
                 {
                  retVal = str;
                 }
                 else
                {
                   try
                   {
                      Number scale = (Number)getProperty("-16016");
                      if (scale == null)
                         scale = 0L;
                        // The text is converted to an unscaled value. With scale 2, "1.5" becomes
                        // the Double 1.5 and "1.234" becomes 1.23 after rounding half up at two
                        // places. A failure yields null, not an exception.
                        retVal = toNumber(str, false, scale, separator);
                   }
                   catch ( Exception e )
                  {
                     retVal = null;
                }
                   }
              }
            }
            else
            {
               retVal = str;
         }
      }
         }
      }
      return function.exitFunction(retVal);
   }

   /**
    * -1 means no override; otherwise 1 means right, 0 left and 2 center. When several options are
    * present, ALIGNRIGHT takes precedence over ALIGNLEFT, which takes precedence over ALIGNCENTER.
    */
   public Integer getAlignmentOverride()
   {
      Function function = unit.entry(entryOf.Public,"getAlignmentOverride()");
      Integer result = new Integer(-1);
      PropertySet pset = (PropertySet) getProperty("-16016A");
      if (pset != null)
      {
         if ( pset.getProperty("ALIGNRIGHT") != null )
         {
            result = new Integer(1);
         }
         else if ( pset.getProperty("ALIGNLEFT") != null )
         {
            result = new Integer(0);
         }
         else if ( pset.getProperty("ALIGNCENTER") != null )
         {
            result = new Integer(2);
         }
      }
      return (Integer)function.exitFunction(result);
   }

   /**
    * True only for type 8 with a HISTORICALTIMESTAMP option. isEventSeverity applies the same test
    * to type 2 with EVENTSEVERITY.
    */
   public boolean isHistoricalTimestamp()
   {
      Function function = unit.entry(entryOf.Public,"isHistoricalTimestamp()");
      boolean result = false;
      Number type = (Number)getProperty("-16005");
      if (type != null  &&  type.longValue() == 8)
      {
         PropertySet pset = (PropertySet)getProperty("-16016A");
         if (pset != null)
         {
            if ((pset.getProperty("HISTORICALTIMESTAMP")) != null )
            {
               result = true;
            }
         }
      }
      return function.exitFunction(result);
   }

   public boolean isEventSeverity()
   {
      Function function = unit.entry(entryOf.Public,"isEventSeverity()");

      boolean result = false;
      Number type = (Number)getProperty("-16005");
      if (type != null  &&  type.longValue() == 2)
      {
         PropertySet pset = (PropertySet)getProperty("-16016A");
         if (pset != null)
         {
            if ((pset.getProperty("EVENTSEVERITY")) != null )
            {
               result = true;
            }
         }
      }
      return function.exitFunction(result);
   }

   public boolean isTimeColumn()
   {
      Function function = unit.entry(entryOf.Public,"isTimeColumn()");

      boolean result = false;
      Number type = (Number)getProperty("-16005");
      if (type != null)
      {
         if (type.longValue() == 8)
         {
            result = true;
         }
      }
      return function.exitFunction(result);
   }


    /**
     * Parses the FONT option as "name,styles,size", with styles joined by '+', for example
     * "Dialog,Bold+Italic,12". Each style word is compared, ignoring case, with the bundle's
     * FONT_BOLD, FONT_ITALIC and FONT_PLAIN text, and the matching Font constants are added
     * together. Repeating a word adds it twice, so Bold+Bold gives 2, the value of Font.ITALIC. A
     * non-numeric size throws NumberFormatException.
     */
    public Font getFont()
    {
        Function function = unit.entry(entryOf.Public,"getFont()");
        Font retVal = null;

        PropertySet pset = (PropertySet) getProperty("-16016A");
        if ( pset != null )
        {
            String propVal = (String)pset.getProperty("FONT");
            if (propVal != null)
            {
               SegmentedString ss = new SegmentedString(propVal, ',');

               String fontName = (ss.popFront()).trim();
               String fontStyles = ss.popFront();

               SegmentedString sx = new SegmentedString(fontStyles, '+');
               int fontStyle = Font.PLAIN;
               Enumeration allStyles = sx.elements();
               while (allStyles.hasMoreElements())
               {
                  String aStyle = ((String)allStyles.nextElement()).trim();
                  if (aStyle.equalsIgnoreCase(bundle.getString("FONT_BOLD")) )
                  {
                     fontStyle += Font.BOLD;
                     continue;
                  }
                  if (aStyle.equalsIgnoreCase(bundle.getString("FONT_ITALIC")))
                  {
                     fontStyle += Font.ITALIC;
                     continue;
                  }
                  if (aStyle.equalsIgnoreCase(bundle.getString("FONT_PLAIN")))
                  {
                     fontStyle += Font.PLAIN;
                     continue;
                  }
                }
               Integer fontSize = Integer.valueOf((ss.popFront()).trim());
               retVal = new Font(fontName, fontStyle, fontSize.intValue());
            }
      }

      return (Font)function.exitFunction(retVal);

   }


   /*
    * Get the scale in properties
    */

   public int getScale()
   {
        Function function = unit.entry(entryOf.Public,"getScale()");
        // A missing -16016 gives 0. Type-2 attributes without their own scale read 0 from the
        // defaults.
        Number scale = (Number)getProperty("-16016");
        if (scale == null)
        {
           scale = 0L;
        }
        int i = scale.intValue();
        if (function.isTracing(classOf.Detail))
        {
            function.print("scale = " + scale);
        }
      return function.exitFunction(i);
   }

   /*
   * Get the precision in properties
   */

   public int getPrecision()
   {
        Function function = unit.entry(entryOf.Public,"getPrecision()");
        // A missing -16012 gives 0, which is also the type-2 default.
        Number prec = (Number)getProperty("-16012");
        if (prec == null)
        {
           prec = 0L;
        }
        int i = prec.intValue();
        if (function.isTracing(classOf.Detail))
        {
            function.print("precision = " + prec);
        }
      return function.exitFunction(i);
   }


/**
    * Get the cell flyover text for an attribute.
    * @return null if the attribute does not specify a flyover resource id or its text is empty,
    *         otherwise the resolved flyover text
    */
   public String getCellFlyover(Object enumKey)
   {
      Function function = unit.entry(entryOf.Public,"getCellFlyover()");

      String resIdFormatEntry=null;

      PropertySet pset = (PropertySet)getProperty("-16016A");
        if (pset != null)
        {
          String propVal =  (String)pset.getProperty("CELLFLYOVERRESID");
          if (propVal != null)
          {
             StringBuffer keyBuffer = new StringBuffer();
             String applId =   (String) getProperty("-16030");
             // The application id chooses the resource prefix: KCJ maps to KFW, O4SRV to KIB, and
             // blank or missing to KFW. The result is lower-cased.
             if ( applId != null  &&  applId.trim().length() != 0 )
             {
                if (applId.equals("KCJ"))
                  {
                   applId = "KFW";
                }
                  else if (applId.equals("O4SRV"))
                {
                  applId = "KIB";
                }
             }
             else
             {
                applId = "KFW";
             }

             keyBuffer.append(applId.toLowerCase() ).append(":");

             // For example, applId "ABC", option "FLY" and enum key 3 on an enumerated attribute
             // give "abc:FLY.3"; without enums the key is "abc:FLY". An option of "TRUE" or ""
             // gives just "abc:".
             if (propVal.length() > 0 && !propVal.equals("TRUE"))
             {
                if ( getProperty("-16015") != null )
                {
                    keyBuffer.append(propVal).append(".").append( (enumKey != null ? enumKey.toString() : "") );
                 }
                 else
                {
                    keyBuffer.append(propVal);
                 }
              }
              resIdFormatEntry = keyBuffer.toString();
          }
        }
      String result = null;
      if ( resIdFormatEntry != null)
      {
         result = NamedAttributeHelper.resolveText(resIdFormatEntry);
         if ( result != null && result.length() == 0 )
            result = null;
      }

      if (function.isTracing(classOf.Detail))
      {
          function.print("Cell flyover resid = '" + resIdFormatEntry + "'; text = '" + result + "'.");
      }

      return (String)function.exitFunction(result);
   }

   public String formatNumber (Object value, boolean intOnly, boolean grouping, boolean localized)
   {
      // Delegates with no separator.
      return formatNumber(value, intOnly, grouping, localized, null);
   }

   /**
    * Formats a number according to attribute properties.
    */
   public String formatNumber (Object value, boolean intOnly, boolean grouping, boolean localized, String separator)
   {
      Function function = unit.entry(entryOf.Public, "formatNumber(Object,boolean, boolean, boolean, String)");
      String str = null;

      // null values, and values of the Null class, give null.
      if ( value == null || value instanceof Null )
      {
         return (String)function.exitFunction(null);
      }

      Number type = (Number)getProperty("-16005");
      Number inputType;

      Object obj = null;

      // str starts as the value's text and is kept whenever a later step can't replace it.
      str = value.toString();

      if (type != null  &&  function.isTracing(classOf.Detail))
      {
         function.print("Attribute Type = " + type.toString());
         function.print("value: " + value.toString());

      }

      // handle fixed hex display format
      if (type != null &&
           type.longValue() == 16 &&
               !_set.containsProperty ( "-16008" ) )
      {
        // A string containing a space is returned trimmed and unformatted, as in the same case in
        // the branch below.
        if ( value instanceof String )
        {
            value = ((String)value).trim();

            if ( ((String)value).indexOf(" ") >= 0 )
            {
              return (String)function.exitFunction(((String)value));
            }
        }
        // A String value is converted keeping the scale, then passed to applyFormat with the scale
        // as the fraction-digit count. Strings containing '#' or '$' aren't converted.
        int scaleFactor =  getScale();
        Number number = null;
        if ( value instanceof Number )
        {
          number = ((Number)value);
         }
        else
        {
          try
          {
              if ( value.toString().indexOf("#") < 0 &&
                      value.toString().indexOf("$") < 0 )
            {
              Number scale = (Number)getProperty("-16016");
              if (scale == null)
              {
                 scale = 0L;
              }
                number = (Number)toNumber(value.toString(), true, scale, separator);
            }
              else
            {
                 str = value.toString();
            }
           }
          catch (Exception e)
          {
             if (function.isTracing(classOf.Detail))
             {
                function.print("EXCEPTION: Failed to convert to number for type " + type.toString() + " value " + value);
             function.print(e, true);
          }
        }

          try
          {
            if ( _set.containsProperty( "-16008" ) )
            {
              str = applyPrintf( number, intOnly, grouping );
            }
            else
          {
                if ( scaleFactor == 0 )
                str = applyFormat(number, true, false, 0);
            else
                str = applyFormat(number, false,  false, scaleFactor);
            }
          }
          catch( Exception e )
          {
             if (function.isTracing(classOf.Detail))
            {
                function.print("EXCEPTION: Failed to apply format: " + e.toString());
            }
          }
        }
          if (function.isTracing(classOf.Detail))
       {
           function.print("before formatting float (Object): " + number );
       }
      }
      else if (type != null && (type.longValue() == 2 || type.longValue() == 16))
      {
        if ( value instanceof String )
        {
            value = ((String)value).trim();

            if ( ((String)value).indexOf(" ") >= 0 )
            {
              return (String)function.exitFunction(((String)value));
            }
        }
        int scaleFactor =  getScale();
        Number number = null;
          if ( value instanceof Number )
        {
             // A Number value is narrowed to a Short when the length is 2, so 70000 becomes 4464.
             // A String is converted keeping the scale, so "1.5" with scale 2 becomes 150.
             inputType = (Number)getProperty("-16006");
             if (inputType != null && inputType.intValue() == 2)
             {
                number = new Short(((Number)value).shortValue());
             }
             else
             {
                number = (Number)value;
             }
        }
        else
        {
          try
          {
              if ( value.toString().indexOf("#") < 0 &&
                    value.toString().indexOf("$") < 0 )
          {
              Number scale = (Number)getProperty("-16016");
              if (scale == null)
              {
                 scale = 0L;
              }
                number = (Number)toNumber(value.toString(), true, scale, separator);
            }
              else
            {
                 str = value.toString();
            }
        }
          catch (Exception e)
        {
             if (function.isTracing(classOf.Detail))
        {
                function.print("EXCEPTION: Failed to convert to number for type " + type.toString() + " value " + value);
             function.print(e, true);
          }
        }
        }

        if ( number != null )
        {
           // With scale 0 the radix decides. Radix 10, or no radix and no 0x prefix, keeps the
           // number for locale formatting. Any other radix produces base text plus digit-position
           // printf; for example 255 at radix 16 becomes "0xff" before printf.
           if (scaleFactor == 0)
          {
              Number rdx = ( Number )getProperty("-16010");

              if ( rdx == null )
                   rdx = value.toString().startsWith("0x") || value.toString().startsWith("0X") ? 16L : 10L;
              if (rdx.intValue() == 10)
              {
                 obj = number;
              }
              else
              {
                 str = applyPrintf( applyRadix(number, false) );
              }
          }
          else
          {
            try
            {
                // A positive scale shifts the raw value back, so 150 with scale 2 becomes 1.50.
                obj = applyScale(number, false);
            }
            catch( Exception e )
            {
                if (function.isTracing(classOf.Detail))
                {
                   function.print("EXCEPTION: Failed to apply scale: " + e.toString());
             }
          }
        }

          if ( obj != null )
        {
            try
            {
               Format localeFmt = null;

           if (function.isTracing(classOf.Detail))
           {
               function.print("Before formatting int (Object): " + obj.toString() );
           }

            // When localized is false, English symbols are always used. Otherwise the attribute's
            // per-locale format is used, and for type 2 it is replaced by a plain locale
            // NumberFormat when the attribute has no number format.
            if (localized == false)
              {
               if (function.isTracing(classOf.Detail))
                     function.print("useLocale was false");
                  localeFmt = NumberFormat.getNumberInstance(Locale.ENGLISH);
              }
              else
           {
                  localeFmt = get_format();

                  if ( ( localeFmt == null || localeFmt instanceof NullFormat ) &&
                         type.longValue() == 2 )
                  {
                     localeFmt = NumberFormat.getNumberInstance(BundleManager.getCurrentLocale());
                  }
              }

               // An own printf set controls the digits and grouping. Otherwise the fraction digits
               // equal the scale and grouping is passed as false regardless of the grouping
               // argument, so 1.50 with scale 2 prints as "1.50".
               if (_set.containsProperty("-16008"))
               {
               if (function.isTracing(classOf.Detail))
               {
                     function.print("using PRINTF");

               }
               str = applyPrintf((Number)obj, intOnly, grouping, localeFmt);
              }
            else
            {
               if (scaleFactor == 0)
               {
                  str = applyFormat((Number)obj, true, false, 0, localeFmt);
               }
              else
              {
                 str = applyFormat((Number)obj, false, false, scaleFactor, localeFmt);
              }
            }
            }
            catch(Exception e)
            {
              if (function.isTracing(classOf.Detail))
           {
                  function.print("EXCEPTION: Failed to apply format: " + e.toString());
           }
        }
        }

           if (function.isTracing(classOf.Detail))
           {
               function.print("After formatting: " + str);
           }
           }
        }
      return (String)function.exitFunction(str);
   }

   /**
    * The three-argument form formats with the current locale.
    */
   public String formatNumber (Object value, boolean intOnly, boolean grouping)
   {
      Function function = unit.entry(entryOf.Public, "formatNumber(Object,boolean, boolean)");
      return (String) function.exitFunction(formatNumber(value, intOnly, grouping, true));
   }

   /**
    * The radix defaults to 10 when the property is missing. Numbers render as decimal, as octal
    * without a prefix, or as "0x" plus lower-case hex, so 255 gives "255", "377" or "0xff". Any
    * other radix, or a non-Number value without ignoreRadix, gives null.
    */
   public String applyRadix(Object value, boolean ignoreRadix)
   {

      Function function = unit.entry(entryOf.Public, "applyRadix(Object, boolean)");
      String str = null;
      Number radix = (Number)getProperty("-16010");

      if (radix == null)
      {
         radix = 10L;
      }

      if (function.isTracing(classOf.Detail))
      {
         function.print("radix= " +  radix + ", raw= " + ignoreRadix);
      }


      if ( ignoreRadix )
      {
         str = value.toString();
      }
      else  if (value instanceof Number)
      {
         if (radix.intValue() == 10)
            str = Long.toString(((Number)value).longValue());
         else if (radix.intValue() == 8)
            str = Long.toOctalString(((Number)value).longValue());
         else if (radix.intValue() == 16)
         {
            StringBuffer sb = new StringBuffer("0x");
            sb.append(Long.toHexString(((Number)value).longValue()));
            str = sb.toString();

			if (function.isTracing(classOf.Detail))
            {
               function.print("After being converted to hex string: " + str);
            }

            PropertySet pset = (PropertySet) getProperty("-16008");
            if ( pset != null )
            {
               // An "X" in the own or default printf pattern upper-cases the whole string, prefix
               // included, so "0xff" becomes "0XFF".
               String propVal = (String)pset.getProperty("-16018");
               if ( propVal != null )
               {
                  int xIndx = propVal.indexOf("X");
				  if (function.isTracing(classOf.Detail))
                  {
                     function.print("XIndex: " + xIndx);
                  }

                  if ( xIndx != -1 )
                  {
					str = str.toUpperCase();

                    if (function.isTracing(classOf.Detail))
                    {
                       function.print("After being converted to upper case: " + str);
                    }

                  }
               }
            }


         }
      }

          if (function.isTracing(classOf.Detail))
              function.print("result=  " + str);

    return (String) function.exitFunction(str);
   }

   public String applyFormat(Number value, boolean parseInt, boolean grouping, int precision)
   {
      // Uses this attribute's format for the current locale.
      return applyFormat(value, parseInt, grouping, precision, get_format());
   }

   /**
    * Only a NumberFormat formats the value; null, NullFormat or a DateFormat leave the value's
    * toString(). The settings are written into fmt itself, so with the attribute's own format they
    * persist into later calls.
    */
   private String applyFormat(Number value, boolean parseInt, boolean grouping, int precision, Format fmt)
   {
      Function function = unit.entry(entryOf.Public, "applyFormat");
      String str = value.toString();

      if (fmt != null  &&  fmt instanceof NumberFormat)
      {
           NumberFormat theFormat = (NumberFormat) fmt;

           if (function.isTracing(classOf.Detail))
           {
            function.print("format is a " + theFormat.getClass().getName());
            if (theFormat instanceof DecimalFormat)
           {
                 function.print("pattern:  " + ((DecimalFormat)theFormat).toLocalizedPattern()  );
                  function.print("Locale:  " + Locale.getDefault().toString() );

           }
        }
           try
           {

              theFormat.setParseIntegerOnly(parseInt);

                theFormat.setGroupingUsed(grouping);

                // When parseInt is true, the format keeps whatever fraction digits it already has.
                // Otherwise both bounds are set, so 1.5 at precision 2 prints "1.50".
                if ( !parseInt )
                {
              theFormat.setMaximumFractionDigits(precision);
              theFormat.setMinimumFractionDigits(precision);

                }
                str = theFormat.format(value);
           if (function.isTracing(classOf.Detail))
           {
                   function.print("Value formatted using format function = " + str);
            }
           }
           catch(Exception e)
           {
              str = String.valueOf(value);
              if (function.isTracing(classOf.Detail))
              {
                 function.print("EXCEPTION: " + e.toString());
                 function.print("Value = " + value + ", Format = " + theFormat);
                 function.print("Formatted using String.valueOf = " + str);
              }
           }
     } // end if NumberFormat
     return (String)function.exitFunction(str);
   }

   /**
    * Apply scaling to values for attributes returned from sampling.
    *
    * @param   value attribute value to scale.
    * @param   raw true to multiply by the scale factor, false to divide
    * @return scaled value as Number
    */
   public Number applyScale(Number value, boolean raw)
   {
      Function function = unit.entry(entryOf.Public, "applyScale");
      Number result = value;

      if (function.isTracing(classOf.Detail))
         function.print( "input is a " + value.getClass().getName());

      // Long, Integer and BigDecimal values are shifted exactly with BigDecimal. 150 with scale 2
      // gives 1.50 when dividing and 15000 when multiplying. A missing or zero scale returns the
      // input unchanged.
      if (value instanceof Long || value instanceof BigDecimal  ||  value instanceof Integer)
      {
         Number scaleFactor = (Number)getProperty("-16016");
         if (scaleFactor != null)
         {
            int scale = scaleFactor.intValue();

            if (function.isTracing(classOf.Detail))
            {
               function.print("scaleFactor = " + Integer.toString(scale));
            }
            if (scale != 0)
            {
               BigDecimal res = null;

               if ( value instanceof BigDecimal )
               {
                  res = (BigDecimal) value;
               }
               else
               {
                  res = new BigDecimal( value.toString() );
               }

               if (function.isTracing(classOf.Detail))
                  function.print( "result no scaling:  " + res.toString());

               if (raw)
                  result= res.movePointRight(scale);
               else
                  result = res.movePointLeft(scale);

               if (function.isTracing(classOf.Detail))
                  function.print( "result after scaling:  " + result.toString());

            }
         }
      }
      else if (((Number)getProperty("-16005")).longValue() != 16)
      {
         // Other Number classes, except on type 16, use double arithmetic. Multiplying truncates
         // to a Long, so the Double 1.239 at scale 2 gives 123. Dividing gives a Double, so the
         // Short 150 gives 1.5. On type 16 these classes are returned unchanged.
         double scaleFactor = Math.pow(10.0, ((Number)getProperty("-16016")).intValue());

         if (raw)
         {
            double val = value.doubleValue() * scaleFactor;
            result = new Long((long) val);
         }
         else
         {
            double val = value.doubleValue() / scaleFactor;
            result = new Double(val);
         }
      } // end else

      if (function.isTracing(classOf.Detail)) {
         function.print( "Scale applied: input: " + value + ", scaleFactor: "
                     + getScale()
                     + ", multiply: " + raw  + ", result: " + result);
      }
      return (Number)function.exitFunction( result);
   }

   public static Number applyScale(Object originalValue, Number newValue, boolean raw)
   {
      Function function = unit.entry(entryOf.Public, "applyScale(Object, Number, boolean)");

      if (function.isTracing(classOf.Detail))
      {
         if (originalValue != null)
         {
            function.print("column is a " + originalValue.getClass().getName());
        }

         if (newValue != null)
        {
            function.print("in = " + newValue.toString() + " (" + newValue.getClass().getName() + ")");
      }

      function.print("raw = " + Boolean.toString(raw));


    }

    // Scales newValue by the scale of originalValue when originalValue is a PBased whose type
    // isn't 16 and whose scale is positive. Otherwise newValue is returned as given.
    Number result = newValue;

    if ( originalValue != null  &&
           originalValue instanceof PBased  &&
             ((Number)((PBased)originalValue).getProperty("-16005")).longValue() != 16 )
    {
      Number scale = (Number)((PBased)originalValue).getProperty("-16016");
      if (scale != null  &&  scale.intValue() > 0)
       {
                  if (function.isTracing(classOf.Detail))
         {
          function.print("scale = " + scale.toString());
        }

        double scaleFactor = Math.pow(10.0, scale.intValue());
        if (raw)
         {
          // Multiplying drops newValue's fraction first, so 1.75 at scale 2 gives 1 * 100 = 100.
          long val = newValue.longValue() * (long)scaleFactor;
          result = new Long(val);
           }
         else {
          // Dividing keeps exactly scale decimal places with half-up rounding, so 12345 at scale 2
          // gives 123.45.
          result = (new BigDecimal(newValue.toString())).divide(new BigDecimal(Double.toString(scaleFactor)), scale.intValue(), BigDecimal.ROUND_HALF_UP);
           }
        }
       }
    function.exitFunction(result);
      return result;
    }
    public String applyScale(String strValue)
    {
      int i = 0;
      Function function = unit.entry(entryOf.Public, "applyScale(String)");

      if ( function.isTracing(classOf.Detail) )
      {
         function.print("String value to scale: " + strValue);
      }

      String result = strValue;
      int precision = getScale();

      // For type 2 with a positive scale, turns decimal text into scaled integer text: the
      // fraction is padded or cut to scale digits and the point is dropped. With scale 2, "1.5"
      // becomes "150", "12" becomes "1200" and "1.234" becomes "123", with no rounding. Other
      // cases return the text unchanged, and a failure keeps the input.
      if (((Number)getProperty("-16005", 0L)).longValue() == 2 && precision > 0)
      {
        try
            {
           StringBuffer buf = new StringBuffer();
           int strlen = strValue.length();
           int decimalPos = strValue.indexOf('.');
           int zeroes = precision;
           if (decimalPos >= 0)
            {
              // zeroes is the number of fraction digits still missing. For "1.5" at scale 2 it is
              // 2 - 1 = 1, and it is never negative, so extra digits are cut rather than rounded.
              zeroes = precision - (strlen - decimalPos - 1);
              if(zeroes < 0) zeroes = 0; // no rounding here
           buf.append(strValue.substring(0, decimalPos));
           if(++decimalPos < strlen)
             {
              buf.append(strValue.substring(decimalPos, decimalPos+precision-zeroes)); // no rounding here
        }
     }
          else buf.append(strValue);
               for (i=0; i<zeroes; i++) buf.append('0');
           result = buf.toString();
           }
        catch (Exception e)
           {
           if ( function.isTracing(classOf.Error) )
              {
              function.print("Failed to apply scale to number string: "+e.toString());
           }
        }
     }
        if ( function.isTracing(classOf.Detail) )
     {
        function.print("scaled: "+result);
     }
        function.exitFunction(result);
        return result;
     }

    public String unscale(String strValue)
    {
    Function function = unit.entry(entryOf.Public, "unscale(String)");

    if ( function.isTracing(classOf.Detail) )
      {
           function.print("String value to unscale: "+strValue);
      }

    String result = strValue;
        int precision=getScale();

     if (((Number)getProperty("-16005", 0L)).longValue() == 2 && precision > 0)
     {
        try
           {
           StringBuffer buf = new StringBuffer();
           int strlen = strValue.length();
           // The inverse of applyString scaling: the point is inserted scale digits from the right
           // and zeros are padded in. With scale 2, "150" becomes "1.50", "15" becomes "0.15" and
           // "5" becomes "0.05".
           int decimalPos = (strlen>precision) ? strlen - precision : 0;
           if (decimalPos > 0) buf.append(strValue.substring(0, decimalPos));
           else buf.append("0");
           if (buf.toString().indexOf('.') < 0) buf.append('.');
           int zeroes = (strlen<precision) ? precision - strlen : 0;
           int i=0;
           for (i=0; i<zeroes; i++) buf.append("0");
           buf.append(strValue.substring(decimalPos, strlen));
           result = buf.toString();
           }
        catch (Exception e)
           {
           if ( function.isTracing(classOf.Error) )
              {
              function.print("Failed to unscale number string: "+e.toString());
           }
        }

        // if this is enumerated then we will need to trim trailing 0s and '.' if necessary.
		if (isEnumerated() && result.indexOf('.') >= 0)
        {
           // For an enumerated attribute, "1.50" becomes "1.5" and "2.00" becomes "2", so an enum
           // key written without trailing zeros can match.
           int ix;
           char c;
           for (ix = result.length() - 1;  ix >= 0;  ix--)
           {
              c = result.charAt(ix);
              if (c == '0')
              {  // still more digits to test for
                 continue;
              }
              else if (c == '.')
              {  // trim trailing decimal char and then done
                 result = result.substring(0, ix);
                 break;
              }
              else
              {  // no more zero digits to strip
                 result = result.substring(0, ix + 1);
                 break;
              }
           }
			}
          } // end big if block


        if (function.isTracing(classOf.Detail) )
     {
       function.print("unscaled: "+result);
     }

        return (String)function.exitFunction( result);
  }

   public String applyPrintf(Number value, boolean parseInt, boolean grouping)
   {
      // Uses this attribute's own format.
      return applyPrintf(value, parseInt, grouping, get_format());
   }

   /**
    * Does nothing unless the attribute's own set holds a printf entry. In that case the fraction
    * count from -16020 drives applyFormat, a negative count becomes 0, and a count of 0 formats as
    * an integer. For example, fraction "2" turns 1.5 into "1.50".
    */
   public String applyPrintf(Number value, boolean parseInt, boolean grouping, Format fmt)
   {
      Function function = unit.entry(entryOf.Public, "applyPrintf(Number, boolean, boolean)");
      String str = value.toString();

      if (_set.containsProperty("-16008"))
      {
         String printf = null;
         String printfInteger = null;
         String printfFraction = null;
         PropertySet printf_ps = (PropertySet)getProperty("-16008");

         if (! printf_ps.isEmpty())
         {
            printf = (String)printf_ps.getProperty("-16018");
            printfInteger  = (String)printf_ps.getProperty("-16019");
            printfFraction = (String)printf_ps.getProperty("-16020");
            if (function.isTracing(classOf.Detail))
              function.print("Value = " + value + ", Printf = " + printf + ", Integer = " + printfInteger + ", Fraction = " + printfFraction);
         }

         if (printf.length() > 0  &&
            printfInteger.length() >= 0  &&
            printfFraction.length() >= 0 && value != null )
        {
           int df = Long.valueOf(printfFraction).intValue();
           if (df < 0)
           {
              df = 0;
        }
           str = applyFormat(value, df==0, grouping, df, fmt);
     }
        }
        return (String)function.exitFunction( str);
     }

   /**
    * Lays out a digit string by position using the own printf set: -16019 gives the integer digits
    * di and -16020 the fraction digits df. With di 3 and df 2, "123456" gives "234.56" (extra
    * leading digits are dropped), and "5" gives "0.05". With di 5 and df 2, "12345" gives
    * "00123.45".
    */
   public String applyPrintf (String value)
   {
      Function function = unit.entry(entryOf.Public, "applyPrintf(String)");

      String strVal = value;

      if (_set.containsProperty("-16008"))
      {
         String printf = null;
         String printfInteger = null;
         String printfFraction = null;
         PropertySet printf_ps = (PropertySet)getProperty("-16008");

         if (! printf_ps.isEmpty())
         {
            printf = (String)printf_ps.getProperty("-16018");
            printfInteger  = (String)printf_ps.getProperty("-16019");
            printfFraction = (String)printf_ps.getProperty("-16020");
            if (function.isTracing(classOf.Detail))
              function.print("Value String = " + value + ", Printf = " + printf + ", Integer = " + printfInteger + ", Fraction = " + printfFraction);
         }

      if (printf != null && printf.length() > 0 &&
          printfInteger != null && printfInteger.length() >= 0 &&
          printfFraction != null && printfFraction.length() >= 0
              && value != null)
     {
      int df = Long.valueOf(printfFraction).intValue();
      int di = Long.valueOf(printfInteger).intValue();
      if (df < 0)
      {
         df = 0;
        }
              value.trim();
        String intPart = null;
        int strLength = value.length();
        String fractPart = null;
        String formatted = null;
        String radixStr = null;
              Number radix = (Number)getProperty("-16010");
              // for hex values, keep the 0x prefix out of the digit counts
              if (radix != null  &&  radix.intValue() == 16)
              {
                 if (printf.indexOf("x") >= 0  || printf.indexOf("X") >= 0)
                 {
                    if (value.startsWith("0x") || value.startsWith("0X"))
                    {
                       radixStr = value.substring(0, 2);
                       value = value.substring(2);
                       strLength = value.length();
                    }
                 }
                 else
                 {
                    // When the radix is 16 but the pattern has no x, the hex text is first decoded
                    // to decimal digits, so "0x1F" is laid out as "31". A decode failure keeps the
                    // text.
                    try
                    {
                       value = Long.decode(value).toString();
                       strLength = value.length();
                    }
                    catch(Exception exception)
                    {
                    }
                 }
              }
        try
        {
           // With df 0 and enough digits, the whole value is kept rather than cut to di, so
           // "12345" with di 3 stays "12345". Shorter values are zero-padded to di, so "42" with
           // di 5 gives "00042".
           if ((di + df) <= strLength)
           {
              if (df > 0)
              {
                 fractPart = value.substring(strLength - df, strLength);
                 intPart = value.substring(strLength - df - di, strLength - df);
              }
              else
              {
                 fractPart = null;
                 intPart = value;
              }
           }
           else
           {
              if (df > 0)
              {
                 if (df < strLength)
                 {
                    fractPart = value.substring(strLength - df, strLength);
                    if (di > 0)
                    {
                       intPart = value.substring(0, strLength - df);
                       for (int i = 0; i < (di - (strLength - df)); i++)
                       {
                          StringBuffer sb = new StringBuffer().append("0").append(intPart);
                          intPart = sb.toString();
                       }
                    }
                 }
                 else
                 {
                    fractPart = value;
                    for (int i = 0; i < (df - strLength); i++)
                    {
                       StringBuffer sb = new StringBuffer().append("0").append(fractPart);
                       fractPart = sb.toString();
                    }
                 }
              }
              else
              {
                 if(di <= strLength)
                 {
                    intPart = value.substring(strLength - di, strLength);
                 }
                 else
                 {
                    intPart = value;
                    for (int i = 0; i < (di - strLength); i++)
                    {
                       StringBuffer sb = new StringBuffer().append("0").append(intPart);
                       intPart = sb.toString();
                    }
                 }
             }
           }

           if (intPart != null && fractPart != null)
           {
              formatted = intPart.concat(".") + fractPart;
           }
           else if (fractPart == null)
           {
              formatted = intPart;
           }
           else if (intPart == null)
           {
              formatted = "0." + fractPart;
           }

           // The 0x prefix removed earlier is put back in front of the laid-out digits.
           if(radixStr != null)
           {
              formatted = radixStr + formatted;
           }
           strVal = formatted;
        }
        catch (Exception exception)
        {
           // An exception while slicing leaves the input text unchanged. Non-numeric counts throw
           // before the try and reach the caller.
           if ( function.isTracing(classOf.Detail) )
           {
              function.print("EXCEPTION: " + exception.toString());
           }
        } //catch
        if ( function.isTracing(classOf.Detail) )
        {
           function.print("Integer part: " + intPart + ", fraction part: " + fractPart);
           function.print("result: " + strVal);
        }
     }
     } //if printf
     return (String)function.exitFunction( strVal);
   }
   /**
    * True when a non-empty printf set exists (the type-2 default counts), the radix is 16, and the
    * pattern has x or X after its first character. For example, "%X" qualifies, but "X" alone, at
    * index 0, doesn't.
    */
   public boolean doesAttributeUseHexExternalDisplayValue()
   {
     Function function = unit.entry(entryOf.Public, "doesAttributeUseHexExternalDisplayValue()");
     boolean isHexAttribute = false;
     Object printfObject=null;
     if (this.containsProperty("-16008"))
     {
        printfObject = this.getProperty("-16008");
         if (printfObject != null  &&  (printfObject instanceof PropertySet))
         {
            if ( ! ((PropertySet)printfObject).isEmpty())
            {
               Number radix = (Number)getProperty("-16010");
              if (function.isTracing(classOf.Detail))
              {
              function.print("Radix value="+radix);
            }
              if (radix != null  &&  radix.intValue() == 16)
              {
                 String notation = (String)((PropertySet)printfObject).getProperty("-16018");
            if (function.isTracing(classOf.Detail))
              {
              function.print("printf value="+notation);
            }
            if (notation != null && (notation.indexOf("X") > 0 ||
                     notation.indexOf("x") > 0 ))
            isHexAttribute=true;
         }
         }
     }
     }
     return function.exitFunction(isHexAttribute);
   }

   /**
    * Rounds up only when the fraction is strictly above 0.5: "2.5" gives 2, "2.51" gives 3 and
    * "-2.7" gives -2. A null string gives -1, and text that isn't a number throws
    * NumberFormatException.
    */
   public int applyRounding(String value)
   {
      Function function = unit.entry(entryOf.Public, "applyRounding");
      int outVal = -1;
      if (value != null)
      {
         Double doubleValue = Double.valueOf(value);
         outVal = doubleValue.intValue();
         Double test = doubleValue - outVal;
         if (test > 0.5)
         {
            outVal++;
         }
      }
      if (function.isTracing(classOf.Detail))
      {
         function.print( "input value: " + value + ", output value: " + outVal);
        }
      return (int)function.exitFunction(outVal);
   }


   /**
    * Retrieve a PropertyElement specified by key.
    *
    * @param				key of desired PropertyElement
    *
    * @return				 PropertyElement at key
    */
   public PropertyElement getPropertyElement(String key)
   {
      // Reads the own set only, without defaults or localization; propertyElements behaves the
      // same.
      return _set.getPropertyElement(key);
   }

   public Enumeration propertyElements()
   {
        return _set.propertyElements();
   }

   /**
    * An attribute with a semantic TYPE option accepts any text. Numeric types accept a known enum
    * key, any text containing '#', or a number within range. Dates accept text containing "#'",
    * digits before a comma past index 0, or anything FW_Utility.toDate turns into a Date. Other
    * types accept everything. Any exception, including a range failure, is rethrown as
    * InvalidObjException.
    */
   public boolean validate(String value) throws InvalidObjException
   {
      Function function = unit.entry(entryOf.Public, "validate(String)");
      PropertySet pset = (PropertySet) getProperty("-16016A");
      if (pset != null)
      {
         // get the semantic type of the attribute
         String attrType = (String) pset.getProperty("TYPE");
         if (attrType != null && attrType.trim().length() > 0)
         {
            return (boolean)function.exitFunction(true);
         }
      }

      boolean outVal = false;
      Number attrType = (Number)getProperty("-16005");
      if (attrType == null)
      {
         attrType = 0L;
      }


      try
      {
         // A type-2 attribute with no min or max of its own takes 0.0 and 32767.0 from the
         // defaults, so "40000" and "-1" fail the range check. Type 16 reads _strDefSet, which has
         // no bounds, so any number passes.
         if (attrType.longValue() == 2 || attrType.longValue() == 16)
         {
            if (isEnumerated() && getEnumText(value) != null)
            {
               outVal = true;
            }
            // final test to see if it could be an unscaled number
            else if (value.indexOf('#') >= 0)
            {  // allow raw binary value
               outVal = true;
            }
            else
            {  // attempt to make number from raw data value
               // will throw NumberFormatException if needed
               // rangeCheck can also throw exception
               outVal = rangeCheck((Number)toNumber(value, false));
            }
         }
         else if (attrType.longValue() == 8)
         {  // Date tests
            if (value instanceof String && value.indexOf("#'") >= 0)
            {  // allow 'raw' binary value
               outVal = true;
            }
            else
            {
               // "1234,5" passes on the digits before the comma, and "12a,5" fails. Text with no
               // comma, or with a comma at index 0, is tried as a date.
               int commaMarker = value.indexOf(',');
               if (commaMarker > 0)
               {
                  if (value.substring(0, commaMarker).matches("[0-9]+"))
                  {
                     outVal = true;
                  }
               }
               else
               {
                  if (FW_Utility.toDate(value) instanceof Date)
                  {
                     outVal = true;
                  }
               }
            }
         }
         else
         {
            outVal = true;
         }
      }
      catch(Exception exception)
      {
        if (function.isTracing(classOf.Detail))
        {
           function.print("ERROR: Validation failed for " + value.toString());
           function.print("EXCEPTION: " + exception.toString());
           function.print(exception, true);
        }
        throw new InvalidObjException(value); // rethrow...allow caller to test exception
      } // catch
      return (boolean) function.exitFunction( outVal);
   }
   public PBased getProperties()
   {
      // Returns the live backing set, not a copy. Writes made through it bypass the typed-field
      // cache.
      return _set;
   }
   public PBased getOverridingProperties()
   {
      // Delegates to the backing set; null only when there is no set.
      PBased retval = getProperties();
      if (retval != null)
      {
        return retval.getOverridingProperties();
      }
      return null;
   }
   /**
    * Looks input up as a key in the localized enum set and returns its translated text. When input
    * isn't a key, the first entry that yields text is used instead. With toExternal, the key that
    * supplied the result is returned rather than the text. With an empty set and toExternal, input
    * comes back unchanged.
    */
   String convertEnum (String input, boolean toExternal)
   {
      String result = null;
      PropertySet enums = (PropertySet) getProperty("-16015");
      if (enums != null)
      {
         Object entryValue;
         String key = input;
         entryValue = enums.getProperty(key);

         if (entryValue instanceof EnumPair)
       {
            result = ((EnumPair)entryValue).getTranslated();
       }
          else if (entryValue != null)
       {
            result = entryValue.toString();
       }

            if (result == null)
            {
          Enumeration keys = enums.propertyNames();
               while (keys.hasMoreElements())
          {
             key = (String) keys.nextElement();
               entryValue = enums.getProperty(key);

             if (entryValue instanceof EnumPair)
            {
                   result = ((EnumPair)entryValue).getTranslated();
            }
                else
            {
                   result = entryValue.toString();
                }
                if ( result != null )
                {
                   break;
                }
             }
          }
         if (toExternal)
      {
             result = key;
          }
      }
      return result;
   }


   /**
    * Converts the incoming String value to a number according to the attribute
    * properties, using the attribute scale.
    * @param strVal      String value to be converted
    * @param keepScaled  if true, return the scaled value, else return unscaled value
    *
    * @exception NumberFormatException if incoming string is not a valid number
    * @exception ParseException if incoming string is a number but not a valid number format
    * @return Object      the scaled/unscaled number
    */
   public Object toNumber(String strVal, boolean keepScaled) throws NumberFormatException, ParseException
   {
      Function function = unit.entry(entryOf.Public, "toNumber(String,boolean)");
      // A missing scale means 0.
      Number scale = (Number)getProperty("-16016");
      if (scale == null)
      {
         scale = 0L;
      }

     return function.exitFunction(toNumber(strVal, keepScaled, scale));
  }

  public Object toNumber(String strVal, boolean keepScaled, Number precision ) throws NumberFormatException, ParseException
  {
    // Passes a null separator, which is filled from the locale only when separators must be
    // removed.
    return toNumber(strVal, keepScaled, precision, null);
  }
  /**
   * Converts text according to the type and length codes. With no precision it chooses Short for
   * length 2, BigDecimal for length 8 and Long otherwise, honouring the radix. With a precision it
   * uses BigDecimal for length 8 and Double otherwise. A Double result is then rounded half away
   * from zero at the precision, and keepScaled chooses between the rounded scaled integer and the
   * value shifted back.
   */
  public Object toNumber(String strVal, boolean keepScaled, Number precision, String separator) throws NumberFormatException, ParseException
  {
    Function function = unit.entry(entryOf.Public, "toNumber(String,boolean,Number,String)");

    if (function.isTracing(classOf.Input))
      function.print("converting ... " + strVal);

      Number outVal = 0L;

    String workingStr = strVal;
      Number intType = (Number)_set.getProperty("-16005");

      Number length = (Number)getProperty("-16006");
      // A missing length is taken as 4, the Long case.
      int subType = (length == null) ? 4 : length.intValue();

  if (workingStr != null)
  {
        // Grouping separators are removed only for type 2 with length 8; under a comma separator,
        // "1,234,567" becomes "1234567".
        if (intType != null && intType.longValue() == 2 && subType == 8)
      {
        // Strip out any separator characters
        if (separator == null)
    separator = getSeparator();

    workingStr = removeSeparators(workingStr, separator);
      }
  }

      // A 0x prefix stores radix 16 on this attribute through putProperty, so later conversions
      // and formatting treat the attribute as hex.
      if (workingStr.startsWith("0x") || workingStr.startsWith("0X"))
  {
        putProperty("-16010", 0x10L);
  }

      // an unscaled integer drops its fraction
      if ( intType.longValue() == 2
        && precision.longValue() == 0 )
  {
        // The cut falls at the last class-wide decimal separator, or else at the last '.', with no
        // rounding, so "12.9" becomes "12".
        int off = workingStr.lastIndexOf(decimalSep);
        if ( off < 0 )
           off = workingStr.lastIndexOf(".");
        if ( off >= 0 )
  {
           workingStr = workingStr.substring(0, off);
     }
  }
  try
  {
    if (precision.longValue() == 0)
    {
      // With no precision the radix comes from the attribute or its defaults. Radix 16 uses
      // Long.decode, so "0x1F" gives 31.
      Number rdx = (Number)getProperty("-16010");
      if (rdx.longValue() == 16)
      {
        outVal=Long.decode(workingStr);
      }
      else if (subType == 2)
      {
        outVal = Short.valueOf(workingStr, rdx.intValue());
      }
      else if (subType == 4)
      {
        outVal = Long.valueOf(workingStr, rdx.intValue());
      }
      else if (subType == 8)
      {
        outVal = new java.math.BigDecimal(workingStr);
      }
      else
      {
        outVal = Long.valueOf(workingStr, rdx.intValue());
      }
    }
    else if (subType == 8)
    {
            // This local decimalSep reads the current default locale and hides the class-wide one.
            // The locale's separator is turned into '.' for BigDecimal, so "1,5" becomes "1.5"
            // where ',' is the separator.
            String decimalSep = String.valueOf(new DecimalFormatSymbols().getDecimalSeparator());
            if(decimalSep.charAt(0) != '.')
              workingStr = workingStr.replace(decimalSep.charAt(0), '.');
        outVal = new java.math.BigDecimal(workingStr);
          }
    else
          {
        outVal = Double.valueOf(workingStr);
      }
    } // end else
  catch ( Exception e )
  {
          // Direct parsing failed. The attribute's NumberFormat parses next, then a default
          // DecimalFormat, then Float; if all fail, a NumberFormatException without a message is
          // thrown. A ParseException from the attribute's own NumberFormat propagates unchanged.
          Format fmt = get_format();

    if (  fmt != null &&
             fmt instanceof NumberFormat )
        {
      outVal = ((NumberFormat)fmt).parse(workingStr);
        }
        else
        {
           DecimalFormat lvalue = new DecimalFormat();

           try
           {
              outVal = lvalue.parse(workingStr);
           }
           catch (ParseException pe)
           {
              try
              {
                 outVal = new Float(workingStr);
              }
              catch( Exception ee )
              {
            NumberFormatException ex =  new NumberFormatException();
            throw ex;
          }
           }
        }
  }

      // Doubles are rounded half away from zero. With precision 2, 1.235 plus 0.005 is 1.240,
      // which shifts to 124.0 and truncates to 124, while -1.235 gives -124. When keepScaled is
      // false, 124 turns back into 1.24.
      if ( outVal instanceof Double )
  {
     BigDecimal dx = new BigDecimal( outVal.toString() );

              // round half away from zero at the given precision
              BigDecimal ox = new BigDecimal("0.5");

              ox = ox.movePointLeft(precision.intValue());

              if ( dx.doubleValue() < 0 )
                dx = dx.subtract(ox);
              else
                dx = dx.add(ox);


              dx = dx.movePointRight(precision.intValue());

           Number rounded;

           // Values outside the long range stay Double instead of wrapping around.
           if ( dx.doubleValue() >= 9223372036854775808.0 ||
                     dx.doubleValue() <= -9223372036854775808.0 )
          {
          rounded = new Double(dx.doubleValue());
        }
               else
          {
                    rounded = new Long(dx.longValue());
          }

           if ( keepScaled == false )
           {
              dx = new BigDecimal(rounded.toString());

                dx = dx.movePointLeft(precision.intValue());

              outVal = new Double( dx.doubleValue() );
           }
           else
              outVal = rounded;
     } // end if Double outVal

     // With keepScaled a BigDecimal is shifted to its scaled form, so 1.5 at precision 2 becomes
     // 150.
     if ( outVal instanceof BigDecimal &&
                    keepScaled == true &&
                 precision.intValue() != 0 )
     {
     outVal = ((BigDecimal)outVal).movePointRight(precision.intValue());
     }

     if ( outVal instanceof BigDecimal &&
          intType.longValue() == 2 && subType == 8 )
     {
       // the scaled value has to fit in a long
       BigDecimal res = new BigDecimal(outVal.toString());
       // For example, "92233720368547758.08" at precision 2 scales to 9223372036854775808, one
       // past the long maximum, and throws NumberFormatException.
       if (precision.intValue() != 0)
       {
          res = res.movePointRight(precision.intValue());
       }
       if ( res.compareTo(maxDecimalLong) == 1 ||
             res.compareTo(minDecimalLong) == -1 )
      {
        NumberFormatException nfe = new NumberFormatException();
        throw nfe;
     }
     }

     function.exitFunction(outVal);
     return outVal;
  }


   /**
    * Fills the definition with default properties and creates the shared
    * default property sets.
    */
   private void _initDefaults()
   {
      Function function = unit.entry(entryOf.Public,"_initDefaults()");

      // Build the indexed string for this attribute
      String indexedString = (String) _set.getProperty("-16002") + "." + (String) _set.getProperty("-16003");
      // -1020 becomes table.column, the key that make and getAttributesInGroup cache under and
      // that equals compares.
      _set.putProperty("-1020", indexedString);

      // Set the class we're using
      _set.putProperty("-1021", getClass().getName() );
      _set.putProperty("-1021A", "kfw.Attribute" );

      String attName = (String)_set.getProperty("-1022");

      // An attribute without a name takes its column name.
      if (attName == null  ||  attName.length() == 0)
      {
         _set.putProperty("-1022", _set.getProperty("-16003") );
      }

      // The two default sets are static; the first attribute initialized builds them and later
      // attributes reuse them unchanged. _intDefSet serves type 2 with name "*", radix 10, scale
      // and precision 0, range 0.0 to 32767.0, and an empty printf pattern with Long counts.
      if (_intDefSet == null)
      {
         _intDefSet = new PropertySet(10, 0.75f);
         SingletonManager.add(_intDefSet);
         _intDefSet.putProperty("-1021", getProperty("-1021"));
         _intDefSet.putProperty("-1021A", getProperty("-1021A"));
         _intDefSet.putProperty("-1022", AsteriskAttribute);
         _intDefSet.putProperty("-16011", Long.valueOf(1L));
         _intDefSet.putProperty("-16012", Long.valueOf(0L));
         _intDefSet.putProperty("-16016", Long.valueOf(0L));
         _intDefSet.putProperty("-16010", Long.valueOf(10L));
         _intDefSet.putProperty("-16013", Double.valueOf(0.0));
         _intDefSet.putProperty("-16014", Double.valueOf(32767.0));
         PropertySet pset = new PropertySet();
         pset.putProperty("-16018","");
         pset.putProperty("-16019", Long.valueOf(0L));
         pset.putProperty("-16020", Long.valueOf(0L));
         _intDefSet.putProperty("-16008", pset);
         _intDefSet.putProperty("-16019", Long.valueOf(0L));
         _intDefSet.putProperty("-16020", Long.valueOf(0L));
      }

      // _strDefSet serves every other type and holds only the class names, the "*" name and -16011
      // set to 0.
      if (_strDefSet == null)
      {
         _strDefSet = new PropertySet(5, 0.75f);
         SingletonManager.add(_strDefSet);
         _strDefSet.putProperty("-1021", getProperty("-1021"));
         _strDefSet.putProperty("-1021A", getProperty("-1021A"));
         _strDefSet.putProperty("-1022", AsteriskAttribute);
         _strDefSet.putProperty("-16011", Long.valueOf(0L));
      }

      function.exit();
   }

   /**
    * Builds the Format for the current locale and, as a side effect, writes -16040 and -16011 into
    * the own set.
    */
   private synchronized void _initFormatString()
   {
  		   Function function = unit.entry(entryOf.Public,"_initFormatString()");

    Locale locale = BundleManager.getCurrentLocale();

    if (_format_map.containsKey(locale))
      function.exit();

        Number type = (Number)getProperty("-16005");
        if (type == null)
        {
            type = 0L;
        }

        // Numeric types start from the locale NumberFormat, which stays in place when the own set
        // has neither a printf entry nor precision or scale.
        if ( type.longValue() == 16 ||
                  type.longValue() == 2 )
        {
      NumberFormat fmt = NumberFormat.getNumberInstance(BundleManager.getCurrentLocale());

      set_format(fmt);

            _set.putProperty("-16040", longType);
            _set.putProperty("-16011", Long.valueOf(1L));

            if ( _set.containsProperty( "-16008" ) )
            {
                //  get integer and fraction values for printf
                PropertySet pset = (PropertySet)getProperty("-16008");
                String printf = (String) pset.getProperty( "-16018" );
                Long printfInteger  = Long.valueOf((String) pset.getProperty( "-16019"));
                Long printfFraction = Long.valueOf((String) pset.getProperty( "-16020"));

                String fill_whitespace_hex = (String) _set.getProperty( "-16017", " " );
                // The format is changed only when the pattern is non-empty and both counts are
                // positive. The fraction digits are then fixed, and zero-fill ("0" in -16017) sets
                // the minimum integer digits to the integer count minus the fraction count; counts
                // 8 and 2 give 6. The counts are cast to String here, unlike the Long counts in
                // _intDefSet.
                if (printf.length() > 0 &&
                    printfInteger > 0 && printfFraction > 0 )
                {
                    if (function.isTracing(classOf.Detail))
                    {
                        function.print("printfInteger: integer value = " + printfInteger.intValue());
                        function.print("printfFraction: integer value = " + printfFraction.intValue());
                        function.print("printfFraction: long value = " + printfFraction.longValue());
                    }
                    fmt.setParseIntegerOnly(printfFraction.longValue() == 0);
                    fmt.setMinimumFractionDigits(printfFraction.intValue());
                    fmt.setMaximumFractionDigits(printfFraction.intValue());
                    fmt.setMinimumIntegerDigits(1);
                    if (fill_whitespace_hex.equals("0")) {
                        fmt.setMinimumIntegerDigits(printfInteger.intValue()-printfFraction.intValue());
                    }
                }
            }
            else if (_set.containsProperty("-16012") || _set.containsProperty("-16016"))
            {
                Number precision = (Number)getProperty("-16012");
                Number scale = (Number)getProperty("-16016");

                // With a positive scale the fraction digits equal the scale, and a positive
                // precision limits the integer digits to precision minus scale; precision 7 and
                // scale 2 allow 5 integer and 2 fraction digits. A zero or missing scale replaces
                // the format with NullFormat.
                if ( scale != null && scale.longValue() > 0)
                {
                    fmt.setParseIntegerOnly(scale.longValue() == 0);
                    fmt.setMinimumFractionDigits(scale.intValue());
                    fmt.setMaximumFractionDigits(scale.intValue());
                    fmt.setMinimumIntegerDigits(1);
                    if (function.isTracing(classOf.Detail))
                        function.print("Scale = " + scale.longValue());

                    if ( precision != null && precision.longValue() > 0)
                    {
                        fmt.setMaximumIntegerDigits(precision.intValue() - scale.intValue());
                        if (function.isTracing(classOf.Detail))
                            function.print("Precision = " + precision.longValue());
                    }
                }
                else
                {
                    set_format(_Null_Format);
                }
            }
        }
        else if (type.longValue() == 8)
        {
            // Dates use the shared FW_Utility.dFormatShort for every locale.
            set_format(FW_Utility.dFormatShort);
            _set.putProperty("-16040", "");
            _set.putProperty("-16011", Long.valueOf(2L));
        }
        else
        {
            // Other types get NullFormat, so format and applyFormat leave their text alone.
            set_format(_Null_Format);
            _set.putProperty("-16040", "");
        }
        function.exit();
   }

   /**
    * Only types 2 and 16 are checked, and a missing min or max passes. A value out of range throws
    * an Exception whose message holds the bounds, rather than returning false. The bounds are cast
    * to Double.
    */
   private boolean rangeCheck(Number value) throws Exception
   {
      Function function = unit.entry(entryOf.Public,"rangeCheck(Number)");
      Number sizeObj = (Number)getProperty("-16005");

      boolean outVal = false;
      if (sizeObj.longValue() == 2
                || sizeObj.longValue() == 16)
      {
         double tmpValue = value.doubleValue();

         Double minRange = (Double)getProperty("-16013");
         Double maxRange = (Double)getProperty("-16014");
         if(minRange == null || maxRange == null)
         {
           outVal = true;
            if (function.isTracing(classOf.Detail))
            {
              function.print("ERROR: Min and/or Max properties not found: " + tmpValue);
            }
         }
         else if (minRange <= tmpValue && maxRange >= tmpValue)
         {
            outVal = true;
         }

         if (!outVal)
         {
            if (function.isTracing(classOf.Detail))
            {
               function.print("ERROR: range check failed for " + tmpValue
                     + "  min = " + minRange.toString()
                     + "  max = " + maxRange.toString());
            }
            throw new Exception("ERROR: range check failed for " + tmpValue
                     + "  min = " + minRange.toString()
                     + "  max = " + maxRange.toString());
         }
      }
      else
      {
         outVal = true;
      }
      return (boolean)function.exitFunction( outVal);
   }


   /**
    * Creates and registers the listener only when none exists. Its filter passes only events whose
    * -15030 property is "-902". On such a change the whole cache is cleared when SystemStateMgr
    * reports the server unavailable, and added or removed properties are ignored. Any exception
    * during setup is swallowed.
    */
   private static void addSystemListener()
   {
      try
      {
         if (systemListener == null)
         {
            systemListener = new PBasedModel.Listener()
            {
               public void propertyAdded(PBasedEvent e){}
               public void propertyRemoved(PBasedEvent e){}

               public void propertyChanged(PBasedEvent e)
               {
                  if (e != null)
                  {
                     if (!SystemStateMgr.isServerAvailable())
                     {
                        Attribute.clearAttributeCache();
                     }
                  }
               }
            };

           SystemStateMgr.getManager();
           SystemStateMgr.addStateListener(systemListener, new UnaryPredicate()
			   {
				   public boolean execute(Object obj)
				   {
					   String property = (String) ((PBasedEvent)obj).getProperty("-15030");
					   if (property != null  && property.equals("-902"))
					   {
						   return true;
					   }
					   return false;
				   }
			   });
         }
      }
      catch (Exception e)
      {}
   }

   /**
     * Get the grouping separator of the current Locale.
     *
     * @return String  actual value of the separator.
     */
   protected String getSeparator()
   {
    if (numberSeparator == null)
    {
      // Formats 1234567.8 in the current locale and takes the character after the first digit, so
      // "1,234,567.8" gives ",". The result is kept in a static field on first use and isn't
      // recomputed when the locale changes.
      Double dval = Double.valueOf("1234567.8");
         String formatted = NumberFormat.getNumberInstance(BundleManager.getCurrentLocale()).format(dval);
         numberSeparator  = formatted.substring(1,2);
    }
    return numberSeparator;
   }

   /**
    * Removes all occurrences of the separator from the string.
    *
    * @param workingStr  the string to clean
    * @param separator   the separator to remove
    */
    protected String removeSeparators(String workingStr, String separator)
    {
      // The separator is used as a regular expression, so "." is escaped to match a literal dot
      // rather than every character.
      if (separator != null && separator.equals( "."))
      {
        separator = "\\.";
      }
      return workingStr.replaceAll(separator, "");
    }

    /**
     * Cached grouping separator; it stays null until getSeparator first runs.
     */
    private static String numberSeparator = null;
    /**
     * The signed 64-bit limits toNumber uses to reject scaled values that wouldn't fit in a long.
     */
    private static BigDecimal maxDecimalLong = new BigDecimal("9223372036854775807"), minDecimalLong = new BigDecimal("-9223372036854775808");

   public static final String AttributeClass  = "candle.fw.model.Attribute";

   /**
    * AsteriskAttribute is the -1022 name given by both default sets.
    */
   public static final String AsteriskAttribute = "*";
   public static final String HiddenAttribute   = "H";
   public static final String InfoAttribute     = "I";
   public static final String ReservedAttribute = "R";

   /**
    * Supplies the aggregation words, the empty-enum text and the font style names.
    */
   private static final Bundle bundle = KfwBundle.getBundle();

   public static final String strType = "";
   /**
    * _initFormatString writes longType to -16040 for numeric types; dates and other types get ""
    * there.
    */
   public static final Long longType =  0L;


   private static PropertySet _intDefSet = null;  // not persistent
   private static PropertySet _strDefSet = null;  // not persistent

   /**
    * Runs after every other static initializer in the class. It assigns unit, creates the caches,
    * registers the system listener and passes each cache to SingletonManager.
    */
   static
   {
      unit = new Unit("Attribute", "candle.fw.model", "1.143");
      Function function = unit.entry(entryOf.Public, "static()");
      // Defining KFW_DATA at load time sets isServer.
      if (System.getProperty("KFW_DATA") != null)
      {
         isServer = true;
      }
      attributes = new Hashtable();
      attributeGroups = new Hashtable();
      situationAttributeGroups = new Hashtable();
      reportAttributeGroups = new Hashtable();
      applIdAttributes = new Hashtable();
      applIdAttributeGroups = new Hashtable();
      notFound = new HashSet();
      calendar = Calendar.getInstance();
      addSystemListener();
      SingletonManager.add(attributes);
      SingletonManager.add(attributeGroups);
      SingletonManager.add(situationAttributeGroups);
      SingletonManager.add(reportAttributeGroups);
      SingletonManager.add(applIdAttributes);
      SingletonManager.add(applIdAttributeGroups);
      SingletonManager.add(notFound);
      try
      {
         // If the class can't be loaded, classObjectTypeMgr stays null and format and unFormat
         // skip semantic-type conversion. The failure is traced only at Detail level.
         classObjectTypeMgr = Class.forName("candle.fw.pres.ObjectTypeMgr");
      }
      catch (Exception e)
      {
         if (function.isTracing(classOf.Detail))
         {
            function.print(e, true);
         }
      }
      function.exit();
   }
}
