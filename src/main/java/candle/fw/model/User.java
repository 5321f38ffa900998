package candle.fw.model;

import candle.fw.FW_Utility;
import candle.fw.resources.KfwBundle;
import candle.fw.util.AffinityHelper;
import candle.fw.util.CNPGlobalAppContext;
import candle.fw.util.NamedAttributeHelper;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Affinity;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.BinaryPredicate;
import com.objectspace.jgl.HashMap;
import com.objectspace.jgl.OrderedSet;
import com.objectspace.jgl.Pair;
import com.objectspace.jgl.algorithms.Sorting;
import com.objectspace.jgl.predicates.LessString;

import java.lang.reflect.Method;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * <P>
 * The User model object.
 *
 * @see         PBased
 */

public class
User extends
  UserContext
implements
  FactoryBased
{
  //----------------------------- TEP Static Data ------------------------------

  /**
   * <P>
   * Description: Cryptographic security key class
   */
  private static Class classSecurityKey=null;

  /**
   * <P>
   * Description: Unprotect utility method
   */
  private static Method methodUnprotectString=null;
  private static Method methodProtectString=null;

  //----------------------------- TEP Constants --------------------------------

  /**
   * <P>
   * Description: The GroupID lead character that distinguishes the GroupID
   * from the UserID.  NOTE:  This is also defined in the RunTime system.
   */
  public static final String GROUPID_PREFIX = "*";

  /**
   * <P>
   * Description: Constants and configuration values for the permission key
   */
  public static int KEY_PART_COUNT        = 4;

  public static int KEY_REALM_INDEX       = 0;

  public static int KEY_OBJECTID_INDEX    = 1;

  public static int KEY_OBJECTNAME_INDEX  = 2;

  public static int KEY_PERMISSION_INDEX  = 3;

  public static String KEY_SEPARATOR      = "/";

  //----------------------------- Static TEP Methods ---------------------------

  /**
   * <P>
   * Description: Parses the permission key into an array of the parts
   *
   * @param key the permission key string to be parsed
   *
   * @return the String array of the key parts
   */
  public static String[]
  getKeyParts (
    String key
  )
  {
    // Empty segments are skipped by StringTokenizer, so "R1//NAME/P" parses as
    // {"R1","NAME","P","*"}.
    String[] parts = null;

    // A null key yields null, which isPermitted(String, boolean) treats as permitted.
    if (key != null) {
      parts = new String[KEY_PART_COUNT];
      /*
       * Parse the permission key.  If any parts are missing,
       * replace them with a wildcard
       */
      StringTokenizer st = new StringTokenizer(key, KEY_SEPARATOR, false);
      // Tokens are read in order; the first missing token throws, leaving it and all later slots
      // null for the wildcard fill below. For example "R1/OBJ" gives {"R1","OBJ","*","*"}, and
      // extra tokens past the fourth are ignored.
      try {
        parts[KEY_REALM_INDEX] = st.nextToken();
        parts[KEY_OBJECTID_INDEX] = st.nextToken();
        parts[KEY_OBJECTNAME_INDEX] = st.nextToken();
        parts[KEY_PERMISSION_INDEX] = st.nextToken();
      }
      catch (NoSuchElementException npee) {
        for (int i = 0; i < KEY_PART_COUNT; i++) {
          if (parts[i] == null) {
            parts[i] = "*";
          }
        }
      }
    }

    return parts;
  }

  // Trace configuration
  static Unit
    unit
    = new Unit("User", "candle.fw.model", "1.22.1.20");

  // Load the cryptographic key class unless running with KFW_DATA set
  static
  {
    try {
      if (System.getProperty("KFW_DATA") == null) {
        classSecurityKey = Class.forName("candle.fw.util.SecurityKey");
      }
      else {
        classSecurityKey = null;
      }
    }
    catch (Exception e) {
      Function function = unit.entry(entryOf.Public,
                                     "User - STATIC construct");
      function.print(e, true);
      function.exit();
    }
  }

  private static Hashtable permissionXRef = null;
  private static Hashtable permissionBackXRef = null;
  private static HashMap translationMap = null;

  private static Array AppMap = null;

  public static Array
  getPermissionXRef (
    String permissionKey
  )
  {
    // Prepare entry/exit tracing
    Function function;
    Object ret
      = null;

    function
       =
         unit.entry(entryOf.Public,
                    "getPermissionXRef()"
                    );

    // The null test is not synchronized; two first callers may both load, but loadPermissionXRef
    // is synchronized so the loads run one at a time and the last one's tables win.
    if ( permissionXRef
         ==
         null
         )
    {
      loadPermissionXRef();
    } // endif - permissionXRef is null

    ret
       =
         (permissionXRef == null) ? null : permissionXRef.get(permissionKey);

    // Exit
    return (Array)function.exitFunction(ret);
  }

  public static Array
  getDependentXRef (
    String permissionKey
  )
  {
    // Prepare entry/exit tracing
    Function function;
    Object ret
      = null;

    function
       =
         unit.entry(entryOf.Public,
                    "getDependentXRef()"
                    );

    if ( permissionBackXRef
         ==
         null
         )
    {
      loadPermissionXRef();
    } // endif - permissionBackXRef is null

    ret
       =
         (permissionBackXRef == null) ? null : permissionBackXRef.get(permissionKey);

    // Exit
    return (Array)function.exitFunction(ret);
  }

  private static synchronized void
  loadPermissionXRef ()
  {
    // Prepare entry/exit tracing
    Function function;

    function
       =
         unit.entry(entryOf.Public,
                    "loadPermissionXRef()"
                    );

    // Both tables are replaced before the query runs; a failed query drops them again, so the
    // next lookup retries the load.
    permissionXRef = new Hashtable();
    permissionBackXRef = new Hashtable();

    try {
      PBasedRequest request
         =
           RequestFactory.makeRequest(
             "REPORT",
             0,
             "REPORT",
             "USER_ADMIN_XREF_QUERY"
             );

      request.execute();

      PBasedTable result
         =
           (PBasedTable)request.getResult();

      int rows
         =
           result.getRowCount();

      String
        keyPermission,
        valuePermission;

      // Column 0 is the permission and column 1 is a permission it depends on; each row adds one
      // forward and one backward entry, and duplicate rows add duplicate entries.
      for (int i = 0; i < rows; i++) {
        keyPermission
           =
             (String)result.getCell(i, 0);

        valuePermission
           =
             (String)result.getCell(i, 1);

        /*
         * For the Dependent -> Permission cross-reference table
         */
        Array permissions = (Array)permissionXRef.get(keyPermission);

        if (permissions == null) {
          permissions = new Array();
          permissions.pushBack(valuePermission);
          permissionXRef.put(keyPermission, permissions);
        }
        else {
          permissions.pushBack(valuePermission);
        }

        /*
         * For the Permission -> Dependent cross-reference table
         */
        Array dependentTo = (Array)permissionBackXRef.get(valuePermission);

        if (dependentTo == null) {
          dependentTo = new Array();
          dependentTo.pushBack(keyPermission);
          permissionBackXRef.put(valuePermission, dependentTo);
        }
        else {
          dependentTo.pushBack(keyPermission);
        }
      }

      /*
       * Here is a good place to dump the cross-reference Hashtables
       */
      if (function.isTracing(classOf.Detail)) {
        _dumpCrossRef("Dependent->Persmission Cross-Reference", permissionXRef);
        _dumpCrossRef("Persmission->Dependent Cross-Reference", permissionBackXRef);
      }
    }
    catch (Exception e) {
      /*
       * Something went wrong loading the Hashtables
       */
      permissionXRef = null;
      permissionBackXRef = null;
      if (function.isTracing(classOf.Error)) {
        function.print("Error loading User Permission Cross-Reference tables: " + e);
      }
    }

    function.exit();
  }

  private static void
  _dumpCrossRef (
    String title,
    Hashtable xref
  )
  {
    // Prepare entry/exit tracing
    Function function;

    function
       =
         unit.entry(entryOf.NoTrace,
                    "_dumpCrossRef(String,HashMap)"
                    );


    Enumeration keys = xref.keys();
    function.print(title);
    while (keys.hasMoreElements()) {
      String key = (String)keys.nextElement();
      Array values = (Array)xref.get(key);

      function.print("...Key: " + key);
      Enumeration e = values.elements();
      while (e.hasMoreElements()) {
        function.print("......" + (String)e.nextElement());
      }
    }

    function.exit();
  }

  /**
   * <P>
   * Description: translateTerm: Translates a permission term using the
   * translation table loaded from the resource bundle.
   *
   * @param str     String to be translated
   */
  public static String
  translateTerm(
    String str
  )
  {
    // Prepare entry/exit tracing
    Function function;

    function
       =
         unit.entry(entryOf.Public,
                    "translatePermission(String)"
                    );

    // The load reads KFWuadm0, KFWuadm1, and onward until an entry has no '='; a gap in the
    // numbering ends the table early.
    if (translationMap == null) {
      loadPermissionTranslationMap();
    }

    String result = (String)translationMap.get(str);
    if (result == null) result = str;

    // Exit
    return (String)function.exitFunction(result);
  }

  private static synchronized void
  loadPermissionTranslationMap()
  {
    // Prepare entry/exit tracing
    Function function;

    function
       =
         unit.entry(entryOf.Public,
                    "loadPermissionTranslationMap"
                    );

    Bundle bnd = KfwBundle.getBundle();
    translationMap = new HashMap();

    /*
     * Load the Translation Table
     */
    boolean readTable = true;
    int i = 0;
    String bndKey = "KFWuadm";
    String option = null;
    int equals = 0;
    String lhs = null;
    String rhs = null;

    while (readTable) {
      option = bnd.getString(new StringBuffer(bndKey)
                                                .append(i++)
                                                .toString()
                                              );

      // Splits at the first '=' only, so "a=b=c" maps "a" to "b=c".
      if ((equals = option.indexOf("=")) >= 0) {
        lhs = option.substring(0, equals);
        rhs = option.substring(equals + 1);
        // The map is created before reading, so an exception from the bundle leaves a partial map
        // that is never reloaded.
        translationMap.add(lhs, rhs);
      }
      else {
        readTable = false;
      }
    }

    function.exit();

  }

  public static String
  getFullKey(
    String [] keys
  )
  {
    StringBuffer sb = new StringBuffer();
    if ( keys != null )
    {
      // Always joins exactly KEY_PART_COUNT parts, so the array must have at least four entries;
      // null parts appear as "null". For example {"R","I","N","P"} gives "R/I/N/P", and a null
      // array gives "".
      int size = KEY_PART_COUNT;
      int i = size - 1;
      for ( int j = 0; j < size; j++ )
      {
        sb.append(keys[j]);
        if ( j != i )
        {
          sb.append(KEY_SEPARATOR);
        }
      }
    }
    return sb.toString();
  }

  //-------------------------- Public "UserAppEntry" class -------------------------------

  /**
   * <P>
   * Description: UserAppEntry - a utility Pair subclass that
   * contains the Application name and the Application Mask
   * that is used to identify the Application.
   */

  public static class UserAppEntry extends Pair
  {
    private String appName;
    private String appMask;

    /**
     * <P>
     * Description: UserAppEntry  constructor.
     *
     * @param pair    Pair referenced
     */
    public UserAppEntry(
      Pair pair
    )
    {
      super(pair.first, pair.second);
    }

    /**
     * <P>
     * Description: UserAppEntry  constructor.
     *
     * @param appName    The application name
     * @param appMask    The application mask
     */
    public UserAppEntry(
      String appName,
      String appMask
    )
    {
      super(appName, appMask);
    }

    /**
     * <P>
     * Description: Override equals
     *
     * @param o    Object to be compared
     */
    public boolean
    equals(
      Object o
    )
    {
      if (o == this) return true;

      if (o instanceof UserAppEntry)
      {
        UserAppEntry other = (UserAppEntry)o;
        // Equality uses only the application name (first); two entries with different masks but
        // the same name are equal. hashCode is not overridden here.
        return this.first.equals(other.first);
      }

      return false;
    }

    /**
     * <P>
     * Description: Override toString
     *
     */
    public String
    toString()
    {
      return (String)this.first;
    }

    /**
     * <P>Description: getAppName
     *
     * @return String   Return the Application Name.
     */
    public String
    getAppName()
    {
      return (String)this.first;
    }

    /**
     * <P>Description: getAppMask
     *
     * @return String   Return the Application Mask.
     */
    public String
    getAppMask()
    {
      return (String)this.second;
    }

  } //-- End of class UserAppEntry --//

  //-------------- Static methods to compare user permissions  ----------------

  /**
   * <P>
   * Description: arePermissionsDifferent: Compares two user Object's
   * permissions.
   * <p>
   * @param user1    First User Object to be compared
   * @param user2    Second User Object to be compared
   *
   * @return true if permssions are different otherwise false
   */
  public static boolean
  arePermissionsDifferent (
    User user1,
    User user2
  )
  {
    // Prepare entry/exit tracing
    Function function;

    function
       =
         unit.entry(entryOf.Public,
                    "arePermissionsDifferent(User,User)"
                    );

    //-- Allowable Application Mask is different --//
    if ( !user1.getAllowedApplications().equals(user2.getAllowedApplications()) )
    {
      if (function.isTracing(classOf.Detail))
      {
        function.print("Allowed Applications mask is different.");
        function.print("... Mask 1 <" + user1.getAllowedApplications()
                                + ">, Mask 2 <" + user2.getAllowedApplications() + ">");
      }
      return function.exitFunction(true);
    }

    //-- Assigned user view is different --//
    if (!isAssignedViewsEqual(user1.getAssignedUserViews(),user2.getAssignedUserViews() ))
    {
      if (function.isTracing(classOf.Detail))
         function.print("Assigned Navigator view is different.");

      return function.exitFunction(true);
    }

    //-- Compare each permission of either user against both users --//
    PropertySet permissionsSet1 = user1.getPermissions();
    PropertySet permissionsSet2 = user2.getPermissions();
    // If either user lacks a permission set, the users are treated as different.
    if (permissionsSet1 != null && permissionsSet2 != null) {
      PropertySet propSetRealm1 = null;
      PropertySet propSetObjectId1 = null;
      PropertySet propSetObjectName1 = null;

      PropertyElement propertyRealm1 = null;
      PropertyElement propertyObjectId1 = null;
      PropertyElement propertyObjectName1 = null;
      PropertyElement propertyPermission1 = null;

      String [] keys = new String [KEY_PART_COUNT];
      PropertySet [] permissionsSets = { permissionsSet1, permissionsSet2 };
      for (int set = 0; set < permissionsSets.length; set++) {
        Enumeration e1 = permissionsSets[set].propertyElements();
        while (e1.hasMoreElements()) {
          propertyRealm1 = (PropertyElement)(e1.nextElement());
          keys[KEY_REALM_INDEX] = propertyRealm1.getName();
          propSetRealm1 = (PropertySet)propertyRealm1.getValue();
          Enumeration e2 = propSetRealm1.propertyElements();
          while (e2.hasMoreElements()) {
            propertyObjectId1 = (PropertyElement)(e2.nextElement());
            keys[KEY_OBJECTID_INDEX] = propertyObjectId1.getName();
            propSetObjectId1 = (PropertySet)propertyObjectId1.getValue();
            Enumeration e3 = propSetObjectId1.propertyElements();
            while (e3.hasMoreElements()) {
              propertyObjectName1 = (PropertyElement)(e3.nextElement());
              keys[KEY_OBJECTNAME_INDEX] = propertyObjectName1.getName();
              propSetObjectName1 = (PropertySet)propertyObjectName1.getValue();
              Enumeration e4 = propSetObjectName1.propertyElements();
              while (e4.hasMoreElements()) {
                propertyPermission1 = (PropertyElement)(e4.nextElement());
                keys[KEY_PERMISSION_INDEX] = propertyPermission1.getName();
                // Both users' sets are walked, so a permission in only one set is compared too; a
                // missing one defaults to permitted.
                boolean isAllow1 = user1.isPermitted(keys);
                boolean isAllow2 = user2.isPermitted(keys);
                if (isAllow1 != isAllow2) {
                  if ( function.isTracing(classOf.Detail) )
                  {
                    String key = User.getFullKey(keys);
                    function.print("Permission " + key + " different. User 1: " + isAllow1 + ", User 2: " + isAllow2);
                  }
                  return function.exitFunction(true);
                }
              } //-- end while
            } //-- end while
          } //-- end while
        } //-- end while
      } //-- end for
    } //-- end if
    else
    {
      if ( function.isTracing(classOf.Detail) )
      {
        function.print("Permission Set not available");
      }
      return function.exitFunction(true);
    }

    // Returns without function.exitFunction, so the trace entry has no matching exit on this path.
    return false;
  }

  /**
   * <P>
   * Description: isAssignedViewsEqual: Compares two user Object's
   * Assigned Views permissions.
   * <p>
   * @param userAView Array of PropertySets representing userA assigned views
   * @param userBView Array of PropertySets representing userB assigned views
   *
   * @return true if the Array's contain the same Views otherwise false
   */
  public static boolean
  isAssignedViewsEqual(
    Array userAView,
    Array userBView
  )
  {
    boolean checkData = false;
    // Two null arrays compare as not equal, and the views must match pair by pair in the same
    // order; views are matched on the -1020, -1022 and -5004 properties.
    if ( userAView != null
      && userBView != null
      && userAView.size() == userBView.size() )
    {
      checkData = true;
      for ( Enumeration e1 = userAView.elements(), e2 = userBView.elements();
            checkData == true && e1.hasMoreElements(); )
      {
        PropertySet pAView = (PropertySet)e1.nextElement();
        PropertySet pBView = (PropertySet)e2.nextElement();
        if ( pAView.getProperty("-1020","").equals(pBView.getProperty("-1020","")) &&
             pAView.getProperty("-1022","").equals(pBView.getProperty("-1022","")) &&
             pAView.getProperty("-5004","").equals(pBView.getProperty("-5004","")) )
        {
           checkData = true;
        }
        else
        {
          checkData = false;
        }
      }
    }

    return checkData;
  }

  //---------------------------- Static TEP Methods -----------------------------------


  /**
   * <P>
   * Description: GetAllowedApplications: Returns the sorted Array list
   * of allowed applications that this user can act on.
   * <p>
   * @param user    User object that has it's allowed applications evaulated.
   *
   * @return Array of UserAppEntrys.
   */
  public static Array
  GetAllowedApplications(
    User user
  )
  {
    //-- Prepare the Function Tracing --//
    Function function = unit.entry(entryOf.Public,
                                   "GetAllowedApplications(User)");

    Array allowedList = new Array();

    // Only the first load of AppMap is locked; the loop below reads AppMap without the lock, so a
    // concurrent updateApplicationMap can change it while it is read.
    synchronized(User.class) {
    if (AppMap == null) getAndSortApplicationMap();
    } //-- close synchronized block

    try {
      Affinity userAffinities = new Affinity(user.getAllowedApplications());
      for ( Enumeration e = AppMap.elements();  e.hasMoreElements(); )
      {
        UserAppEntry entry = new UserAppEntry((Pair)e.nextElement());
        try {
          Affinity iaAffinities = new Affinity(entry.getAppMask());
          // Applications with an empty mask are never listed, even for a user holding every
          // affinity.
          if ( iaAffinities.allClear() ) continue;
          // The user must hold every bit of the application's mask, not just one of them.
          if ( userAffinities.superSetOf(iaAffinities) )
          {
            allowedList.pushBack(entry);
          }
        }
        catch (Exception ex) {}
      }
    }
    catch (Exception e) {}

    return (Array)(function.exitFunction(allowedList));
  }

  /**
   * <P>
   * Description: updateApplicationMap: Call the getAndSortApplicationMap method
   * to refresh the AppMap.
   * <p>
   */
  public static void
  updateApplicationMap ()
  {
    Function function = unit.entry(entryOf.Public,
                                   "updateApplicationMap()");

    synchronized(User.class) {
    // A refresh happens only if the map was already loaded; before first use this does nothing.
    if (AppMap != null) getAndSortApplicationMap();
    }

    function.exit();
  }

  /**
   * <P>
   * Description: getAndSortApplicationMap: Get the installed Application Affinities,
   * Sort the Applications and Masks and put them into the Application Map.
   * <p>
   */
  public static void
  getAndSortApplicationMap()
  {
    Function function = unit.entry(entryOf.Public,
                                   "getAndSortApplicationMap()");

    // AppMap is set to the unsorted helper result first and sorted in place after, so a reader
    // outside the lock may see it unsorted or empty in between.
    AppMap = AffinityHelper.getInstalledApplicationMap();

    Array sortMap =  new Array();
    //-- Sort the first part of the Application Affinities Name --//
    for (Enumeration e = AppMap.elements();  e.hasMoreElements(); )
    {
      sortMap.add(e.nextElement());
    }

    //-- Clear order and sort them --//
    BinaryPredicate lessString =  new LessString();

    // Entries are ordered by their string form.
    Sorting.sort(sortMap, lessString);
    AppMap.clear();

    for (Enumeration e = sortMap.elements();  e.hasMoreElements(); )
    {
      AppMap.pushBack(e.nextElement());
    }
    sortMap.clear();
    sortMap = null;

    function.exit();
  }

  //------------------------ Public methods ------------------------------------------

  /**
   * <P>
   * Description: Returns the unencrypted User ID.
   *
   * <p>
   * @return String   The User ID
   */
  public String getUserId ()
  {
    Function function = unit.entry(entryOf.Public,
                                   "getUserId()");

    String userId = null;

    String idString = (String)getProperty("-12000");

    // Get Cryptographic key class
    try
    {
      if ( classSecurityKey != null )
      {
        // The reflected method is looked up once and cached in a static field shared by all
        // instances.
        if (methodUnprotectString==null)
        {
          Class [] paramTypes = new Class[2];
          paramTypes[0] = String.class;
          paramTypes[1] = RequestContext.class;
          methodUnprotectString = classSecurityKey.getMethod("unprotectString", paramTypes);
        }

        if ( methodUnprotectString != null )
        {
          Object [] parameters = new Object[2];
          parameters[0] = idString;
          parameters[1] = (RequestContext)getProperty("candle.fw.model.RequestContext");
          // The method is invoked statically, with null as the receiver. With no security key
          // class loaded, the result stays null and isDefaultUser and toPropertySet throw
          // NullPointerException on it.
          userId = (String)methodUnprotectString.invoke(null, parameters);
        }
      }
    }
    catch(Exception ex)
    {
      function.print(ex, true);
    }
    return (String)function.exitFunction(userId);
  }

  /**
   * <P>
   * Description: Returns the protected User ID.
   *
   * <p>
   * @return String   The User ID
   */
  public String
  getEncryptedUserId()
  {
    Function function = unit.entry(entryOf.Public,
                                   "getEncryptedUserId()");

    String protectedId = null;
    String idString = (String)getProperty("-12000");

    // Get Cryptographic key class
    try {
      if (classSecurityKey  != null ) {
        Class [] paramTypes = new Class[2];
        paramTypes[0] = String.class;
        paramTypes[1] = RequestContext.class;
        // The lookup is shared with setUserId through the same static field.
        if (methodProtectString==null)
        {
          methodProtectString = classSecurityKey.getMethod("protectString", paramTypes);
        }

        if (methodProtectString != null) {
          Object [] parameters = new Object[2];
          parameters[0] = idString;
          parameters[1] = (RequestContext)getProperty("candle.fw.model.RequestContext");
          protectedId = (String)methodProtectString.invoke(null, parameters);
        }
       }
    }
    catch(Exception ex)
    {
      function.print(ex, true);
    }
    // Return the String value.
    return (String)function.exitFunction(protectedId);
  }

  /**
   * <P>
   * Description: Set the User ID
   *
   * @param userId    User Id as entered
   */
  public void setUserId (
    String userId
  )
  {
    Function function = unit.entry(entryOf.Public,
                                   "getUserId()");

    String protectedId = null;

      // Get Cryptographic key class
    try {
      if (classSecurityKey  != null ) {
        if (methodProtectString==null) {
          Class [] paramTypes = new Class[2];
          paramTypes[0] = String.class;
          paramTypes[1] = RequestContext.class;
          methodProtectString = classSecurityKey.getMethod("protectString", paramTypes);
        }
        if (methodProtectString != null) {
          Object [] parameters = new Object[2];
          parameters[0] = userId;
          parameters[1] = (RequestContext)getProperty("candle.fw.model.RequestContext");
          protectedId = (String)methodProtectString.invoke(null, parameters);
          // The property keeps its old value when protection is skipped or fails; it is never set
          // to the clear ID.
          putProperty("-12000", protectedId);
        }
      }
    }
    catch(Exception ex) {
      function.print(ex, true);
    }

    function.exit();
  }

  /**
   * <P>
   * Description: Set the User ID As Typed
   *
   * @param userIdAsTyped    User ID AS Typed
   */
  public void
  setUserIdAsTyped(
    String userIdAsTyped
  )
  {
    Function function = unit.entry(entryOf.Public,
                                   "setUserIdAsTyped");

    //-- If there is a ugid as typed value detected and it is not equal to the new Id --//
    //-- then set the isDirty flag --//
    if (this.getUserIdAsTyped() != null
        && this.getUserIdAsTyped().trim().length() != 0
        && !userIdAsTyped.equals(this.getUserIdAsTyped())) {
      if ( isDefaultUser() == false ) {
        this.setDirty(true);
      }
    }
    putProperty("-12002", userIdAsTyped);

    function.exit();
  }

  /**
   * <P>
   * Description: isDefaultUser: Returns true if this userid is the _ USER _ object
   * otherwise false is this is a real person.
   *
   * <p>
   * @return  boolean
   */
  public boolean
  isDefaultUser ()
  {
    // Compares the unprotected ID with the default user's marker.
    return ( this.getUserId().equals("_ USER _") );
  }

  /**
   * <P>
   * Description: Get the PatternUId (for the SDN or LAF pattern this
   * user should be used with)
   *
   * <p>
   * @return String   The Pattern uId
   */
  public String
  getPatternUId()
  {
    return (String) getProperty("-12103");
  }


  /**
   * <P>
   * Description: Returns the User Name.  May be the Resource key.
   *
   * <p>
   * @return String   The User Name
   */
  public String getName()
  {
    String str = (String)getProperty("-1022");
    if ( NamedAttributeHelper.containsID(str) )
    {
      return NamedAttributeHelper.resolveText(str);
    }
    return str;
  }

  /**
   * <P>
   * Description: Returns the User unique Id
   *
   * <p>
   * @return String   The User unique Id
   */
  public String getUniqueId()
  {
    String str = (String)getProperty("-12003");
    if (str == null)
      str = "";
    if ( NamedAttributeHelper.containsID(str) )
    {
      return NamedAttributeHelper.resolveText(str);
    }
    return str;
  }

  /**
   * <P>
   * Description: Gets the UserId As Typed by the User
   *
   * <p>
   * @return String   The User Id as typed
   */
  public String
  getUserIdAsTyped(
  )
  {
    Function function = unit.entry(entryOf.Public,
                                   "getUserIdAsTyped");

    return (String)function.exitFunction((String)getProperty("-12002"));
  }

  /**
   * <P>
   * Description: Returns the User's description.
   *
   * <p>
   * @return String   The Description
   */
  public String getDescription()
  {
    String str = (String)getProperty("-1023");
    if ( NamedAttributeHelper.containsID(str) )
    {
      return NamedAttributeHelper.resolveText(str);
    }
    return str;
  }

  /**
   * <P>
   * Description: Returns the User's Last Modified Date.
   *
   * <p>
   * @return String   The Last Modified Date
   */
  public String
  getLastModDate()
  {
    return (String)getProperty("-1040");
  }

  /**
   * <P>
   * Description: Returns the User's Last Modified User.
   *
   * <p>
   * @return String   The Last Modified User
   */
  public String getLastModUser ()
  {
    return (String)getProperty("-1041");
  }

  /**
   * <P>
   * Description: Set the User's Name.  Pass in a Resource key for i18n.
   *
   * @param name User Name
   */
  public void setName(
    String name
  )
  {
    // A null name throws NullPointerException. The comparison uses the resolved name from getName,
    // so setting the raw key of an already resolved name may still mark the user dirty.
    if ( !name.equals( getName() ) )
    {
      this.setDirty(true);
    }

    putProperty("-1022", name);
  }

  /**
   * <P>
   * Description: Set the User Unique ID.  Pass in a Resource key for i18n.
   *
   * @param uniqueId    Unique ID
   */
  public void setUniqueId(
    String uniqueId
  )
  {
    if (uniqueId == null)
      uniqueId = "";
    if ( !uniqueId.equals( getUniqueId() ) )
    {
      this.setDirty(true);
    }

    putProperty("-12003", uniqueId);
  }

  /**
   * <P>
   * Description: Get the list of allowed user's applications,
   * combining the user's own applications with those of its groups.
   *
   * @return Array of allowed applications.
   */
  public Array
  getAllowedApplications()
  {
      Array userApps = this.getAllowedUserApplications();
      Array groupApps = this.getAllowedGroupApplications();
      Array apps = null;

      if ( userApps != null )
      {
        // Always false, since the values are already typed Array, so the branch never runs.
        if (!(userApps instanceof Array))
        {
          apps = new Array ();
          apps.add(userApps);
        } else
        {
          apps = userApps;
        } //-- endif --//
      }

      if ( groupApps != null )
      {
        if (!(groupApps instanceof Array))
        {
          apps = new Array ();
          apps.add(groupApps);
        } else
        {
          Affinity groups = null;
          Affinity users =  null;

          try {
          groups = new Affinity(groupApps);
          // If either Affinity fails to build, users stays null and the merged result is skipped;
          // apps then holds only the user's own list.
          users = new Affinity(apps);
          } catch (Exception e) {}

          //-- Users FIRST IA Mask before any Group IA Masks --//
          if ( users != null )
          {
            // Group masks are merged into the user's mask, so the user's entries come first.
            users.or(groups);

            apps = users.getAffinities();
          } //-- end if we have some valid Affinities --//
        } //-- endif --//
      } //-- endif --//

      return apps;
  }

  /**
   * <P>
   * Description: getAllowedUserApplications - get the users
   * allowed applications.
   *
   * @return  Array of String/Strings
   */
  public Array getAllowedUserApplications ()
  {
    Array apps;
    Object prop = getProperty("-1032");

    if (prop instanceof Array)
    {
      apps = (Array)prop;
    }
    else
    {
      apps = new Array();
      // A missing property gives an empty Array.
      if (prop != null) {
        apps.add(prop);
      }
    }
    return apps;
  }

  /**
   * <P>
   * Description: getAllowedGroupApplications - get the users
   * group's allowed applications.
   *
   * @return  Array of String/Strings
   */
  public Array
  getAllowedGroupApplications()
  {
    Array apps;
    Object prop = getProperty("-1032a");
    if ( prop instanceof Array)
    {
      apps = (Array)prop;
    }
    else
    {
      apps = new Array();
      if (prop != null) {
        apps.add(prop);
      }
    }
    return apps;
  }

  /**
   * <P>
   * Description: isApplicationAllowed - checks if the passed
   * Application name (as a String) is within the user
   * allowed Applications for this user.
   * @param appName Application Name (as a String)
   *
   * @return  boolean  true if passed Application Name is within the users allowed apps.
   */
  public boolean isApplicationAllowed (
    String appName
  )
  {
    Function function = unit.entry(entryOf.Public,
                                   "isApplicationAllowed(String)");

    boolean foundIt = false;

    //-- Results are cached per application name until the applications are set again --//
    if (userAllowedAppsDict.containsKey(appName)) {
      foundIt = (Boolean)userAllowedAppsDict.get(appName);
    } else {
      Object prop = getProperty("-1032");

      try {
        Affinity objAffinity;
        if (prop instanceof Array) {
            objAffinity = new Affinity((Array)prop);
        } else {
            objAffinity = new Affinity((String)prop);
        }
        if (objAffinity.superSetOf(new Affinity(appName))) {
            foundIt = true;
        }
      } catch (Exception e)
      {
        if (function.isTracing(classOf.Error))
        {
          function.print("EXCEPTION: obtaining affinities: " + e.toString());
        }
      }
      userAllowedAppsDict.put(appName, new Boolean( foundIt) );
    }

    return function.exitFunction(foundIt);
  }

  /**
   * <P>
   * Description: Set the list of allowed Applications.
   *
   * @param apps Array of allowed Application Strings that user can interact with.
   */
  public void setAllowedApplications (
    Array apps
  )
  {
    // Only the user's own applications are compared; group applications do not affect the dirty
    // flag.
    if ( !isApplicationsEqual( getAllowedUserApplications(), apps ) )
    {
      this.setDirty(true);
    }

    putProperty("-1032", apps);
    userAllowedAppsDict.clear();
  }

  /**
   * <P>
   * Description: getAssignedViews: Returns the Array of
   * PropertySet's which represent an Assigned view for this
   * User based on his personal assigned views and those
   * views assigned to his group.
   * <p>
   * @return Array of PropertySets
   */
  public Array
  getAssignedViews()
  {
    Array userViews = this.getAssignedUserViews();
    Array groupViews = this.getAssignedGroupViews();
    Array assignedViews = null;

    if (userViews != null)
    {
      assignedViews = userViews;
    }

    // Group views missing from the user's views are appended. The user's Array is copied once
    // before the first addition so the stored property is never changed.
    if ( groupViews != null)  //-- we have Group Assigned Views --//
    {
      boolean clonedViews = false;
      for (int i = 0; i < groupViews.size(); i++)
      {
        boolean matchFound = false;
        PropertySet groupView = (PropertySet)groupViews.at(i);
        // Views match on the same three properties used by isAssignedViewsEqual.
        for (int j = 0; assignedViews != null && j < assignedViews.size(); j++)
        {
          PropertySet assignedView = (PropertySet)assignedViews.at(j);
          if ( groupView.getProperty("-1020","").equals(assignedView.getProperty("-1020","")) &&
               groupView.getProperty("-1022","").equals(assignedView.getProperty("-1022","")) &&
               groupView.getProperty("-5004","").equals(assignedView.getProperty("-5004","")) )
          {
            matchFound = true;
            break;
          }
        }
        //-- if we didn't find group view within the users, then add it --//
        if ( !matchFound )
        {
          if (clonedViews==false)
          {
            if ( assignedViews != null )
            {
              assignedViews = new Array(assignedViews);
            } else
            {
              assignedViews = new Array();
            }
            clonedViews = true;
          }

          assignedViews.add(groupView);
        } //-- close if match not found in User assigned administrator Views
      } //-- close for loop for each group role
    } //-- close if if role has Group Assigned Views

    return assignedViews;
  }

  /**
   * <P>
   * Description: getAssignedUserViews: Returns the Array of
   * PropertySet's which represent the Assigned Views for this
   * when the User Object was initialized.
   *
   * <p>
   * @return Array of PropertySets.
   */
  public Array
  getAssignedUserViews()
  {
    return (Array)getProperty("-12107");
  }

  /**
   * <P>
   * Description: getAssignedGroupViews: Returns the Array of
   * PropertySet's which represent the Assigned Group Views for this
   * User Object.
   * <p>
   * @return Array of PropertySets
   */
  public Array
  getAssignedGroupViews()
  {
    return (Array)getProperty("-12107a");
  }


  /**
   * <P>
   * Description: setAssignedViews: Set the Array list
   * of assigned views
   * <p>
   * @param views     Array of PropertySets that represent a Navigator View User Object
   */
  public void
  setAssignedViews(
    Array views
  )
  {
    putProperty("-12107", views);
  }

  /**
   * <P>
   * Description: setDirtyIfViewsChanged: The current assigned
   * views of the User object are compared with the
   * passed in views array. If there is a difference to the arrays then
   * the dirty flag is set.
   * <p>
   * @param views     Array of PropertySets that represent a Navigator
   * View User Object
   */
  public void
  setDirtyIfViewsChanged(
    Array views
  )
  {
    //-- if the present set of assigned views is not equal to the --//
    //-- views being set, set the dirty flag --//
    if (!isAssignedViewsEqual(getAssignedViews(),views) )
    {
      this.setDirty(true);
    }
  }


  /**
   * <P>
   * Description: Set the User's Description.  Pass in a Resource key for i18n.
   *
   * @param description    User's Description
   */
  public void
  setDescription(
    String description
  )
  {
    if ( !description.equals( this.getDescription()) )
    {
      this.setDirty(true);
    }

    putProperty("-1023", description);
  }

  /**
   * <P>
   * Description: Set the last modification information.  The user will be set
   * to the User context value.
   */
  public void setLastModified ()
  {
    // Needs a current user in the global app context.
    setLastModUser(CNPGlobalAppContext.getUser().getUserId());
    setLastModDate(FW_Utility.ctTimeStampFromDate(new Date()));
  }

  /**
   * <P>
   * Description: Set the last modification information.  The user will be set.
   * <p>
   * @param user    User object
   */
  public void
  setLastModified (
    User user
  )
  {
    setLastModUser(user.getUserId());
    setLastModDate(FW_Utility.ctTimeStampFromDate(new Date()));
  }

  /**
   * <P>
   * Description: Set the Last Modification Date.
   *
   * @param lastModDate   Set the last Modification Date
   */
  public void
  setLastModDate(
    String lastModDate
  )
  {
    putProperty("-1040", lastModDate);
  }

  /**
   * <P>
   * Description: Set the Last Modification User name
   *
   * @param lastModUser   Set the last Modification User Name
   */
  public void
  setLastModUser(
    String lastModUser
  )
  {
    putProperty("-1041", lastModUser);
  }

  /**
   * <P>
   * Description: Checks the specified permission key.  If the permission
   * is in the set, it returns its value.  If the permission is NOT in
   * the set, it returns true.
   *
   * @param key     The permission key string
   *
   * @return the permission value, or true if the permission is not in the set
   */
  public boolean isPermitted(
    String key
  )
  {
    return isPermitted(key, true);
  }
  
  /**
   * <P>
   * Description: Checks the specified permission key.  If the permission
   * is in the set, it returns its value.  If the permission is NOT in
   * the set, it returns true.
   *
   * @param key     The permission key string
   * @param recursive indicates if the permission will be checked for its dependencies always or not
   *
   * @return the permission value, or true if the permission is not in the set
   */
  public boolean isPermitted(
    String key,
    boolean recursive
  )
{
    // A key with no stored value is permitted.
    boolean result = true;
   String [] keys = getKeyParts(key);

   if (keys != null) {
      result = isPermitted(keys, recursive);
   }

   return result;
}

  /**
   * <P>
   * Description: Checks the specified permission key.  If the permission
   * is in the set, it returns its value.  If the permission is NOT in
   * the set, it returns true.
   *
   * @param keyParts The permission key string array
   *
   * @return the permission value, or true if the permission is not in the set
   */
  public boolean isPermitted(
    String [] keyParts
  )
  {
    return isPermitted(keyParts, true);
  }
  
  /**
   * <P>
   * Description: Checks the specified permission key.  If the permission
   * is in the set, it returns its value.  If the permission is NOT in
   * the set, it returns true.
   *
   * @param keyParts The permission key string array
   * @param recursive indicates if the permission will be checked for its dependencies always or not
   *
   * @return the permission value, or true if the permission is not in the set
   */
  public boolean isPermitted(
    String [] keyParts,
    boolean recursive
  )
  {
    boolean result = true;
    Object o = getPermissionObject(keyParts);

    if (o != null) {
       /* Note:  The permission is stored as a Boolean object in
        * the "local" User, but comes across the wire as a String.
        * We need to handle both cases.
        */
      if (o instanceof Boolean) {
        result = ((Boolean)o).booleanValue();
      } else if (o instanceof String) {
        String s = ((String)o).toUpperCase();
        if (s.length() > 0) {
          // Only the first character counts: any string starting with 'T' or 't' grants the
          // permission, anything else denies it; an empty string leaves the default of true.
          result = s.charAt(0) == 'T';
        }
      }
      // Dependencies are checked only when the permission itself is granted; each dependency is
      // checked with recursion on, so a chain A needs B needs C is followed to the end, and a
      // cycle in the cross-reference would not terminate.
      if (result && recursive) { //-- if permission is true and not suppressing recursion, then verify if all dependency permissions are true --//
        Array dependencies = getPermissionXRef(User.getFullKey(keyParts));
        if ( dependencies != null)
        {
          for (Enumeration enu = dependencies.elements(); result&&enu.hasMoreElements(); )
          {
            // The loop condition stops at the first denied dependency, so the result is false as
            // soon as one dependency is denied.
            result = isPermitted((String) enu.nextElement());
          }
        }
      }
    }

    return result;
  }


  /**
   * <P>
   * Description: Checks the specified permission key.  If the permission
   * is Immutable, it returns false.  If the permission is anything else or
   * is NOT in the set, it returns true.
   *
   * @param keyParts The permission key string array
   *
   * @return true if external permission is anything other than Immutable; otherwise
   *    return false
   */
  public boolean isMutablePermission(
    String [] keyParts
  )
  {
    boolean result = true;
    Object o = getPermissionObject(keyParts);

    if (o != null) {
       /* Note:  The permission is stored as a Boolean object in
        * the "local" User, but comes across the wire as a String.
        * We need to handle both cases.
        */
      if (o instanceof String) {
        String s = ((String)o).toUpperCase();
        if (s.length() > 1) {
          // The second character carries the mutability flag, so "TI" or "FI" is immutable while
          // "T", "F" or "TX" are mutable; Boolean values are always mutable.
          result = !(s.charAt(1) == 'I');
        }
      }
    }

    return result;
  }


  /**
   * <P>
   * Description: getPermissionObject -- Utility routine to find
   * the specified permission object.
   *
   * @param keys The permission key string array
   *
   * @return the Permission Object, or null if not found.
   * (note that this may be a Boolean or String)
   */
  private Object
    getPermissionObject (
    String [] keys
  )
  {
    PropertySet realm;
    PropertySet objectId;
    PropertySet objectName;
    Object o = null;

    /*
     * Parse the permission key and retrieve the specific key from the
     * permissions PropertySet.
     */
    if (permissions != null) {
      // Each level falls back to a "*" entry when the exact name is missing; a null or empty part
      // is looked up as "*" at once.
      realm = findMostSpecific(permissions, keys[KEY_REALM_INDEX]);
      if (realm != null) {
        objectId = findMostSpecific(realm, keys[KEY_OBJECTID_INDEX]);
        if (objectId != null) {
          objectName = findMostSpecific(objectId, keys[KEY_OBJECTNAME_INDEX]);
          if (objectName != null) {
             o = objectName.getProperty(keys[KEY_PERMISSION_INDEX]);
          }
        }
      }
    }

    return o;
  }

  /**
   * <P>
   * Description: Assigns a boolean value to the specified permission key.
   *
   * @param key     The permission key string
   * @param value   The boolean permission value
   */
  public void setPermission(
    String key,
    boolean value
  )
  {
    setPermission(key, value, false);
  }

  /**
   * <P>
   * Description: Assigns a boolean value and propagates this
   * value to all dependent permission keys
   *
   * @param key     The permission key string
   * @param value   The boolean permission value
   * @param cascade flag to indicate if dependencies should also be changed
   */
  public void
  setPermission(
    String key,
    boolean value,
    boolean cascade
  )
  {
    if (key != null) {
      setPermission(User.getKeyParts(key), value, cascade);
    }
  }

  /**
   * <P>
   * Description: Assigns a boolean value to the specified permission key.
   *
   *
   * @param keys    The array of permission key string
   * @param value   The boolean permission value
   * @param cascade flag to indicate if dependencies should also be changed
   */
  public void
  setPermission(
    String [] keys,
    boolean value,
    boolean cascade
  )
  {
    PropertySet realm;
    PropertySet objectId;
    PropertySet objectName;

    if (permissions != null) {
      realm = findMostSpecific(permissions, keys[KEY_REALM_INDEX]);
      if (realm != null) {
        objectId = findMostSpecific(realm, keys[KEY_OBJECTID_INDEX]);
        if (objectId != null) {
          objectName = findMostSpecific(objectId, keys[KEY_OBJECTNAME_INDEX]);
          if (objectName != null) {
            String permission = keys[KEY_PERMISSION_INDEX];

            Object oldValue = objectName.getProperty(permission);
            // Store new permission setting
            objectName.putProperty(permission, Boolean.valueOf(value));

            // If old value different to new, mark user as dirty
            if (oldValue instanceof Boolean) {
                if (((Boolean)oldValue).booleanValue() != value) {
                this.setDirty(true);
               }
            } else if (oldValue instanceof String) {
               // Only the first character of a string value is read; an empty string value here
               // throws StringIndexOutOfBoundsException.
               if (((String)oldValue).toUpperCase().charAt(0) == 'T' != value) {
                this.setDirty(true);
               }
            }

            if (cascade) {
              Array dependencies;

              String key = User.getFullKey(keys);
              // Granting cascades to the permissions this key depends on, while revoking cascades
              // to the permissions that depend on this key, so a grant never leaves a required
              // permission off and a revoke never leaves a dependent on.
              if (value) {
                dependencies = User.getPermissionXRef(key);
              } else {
                dependencies = User.getDependentXRef(key);
              }

              if ( dependencies != null)
              {
                for (Enumeration enu = dependencies.elements(); enu.hasMoreElements(); )
                {
                  // Cascades recursively with cascade on; a cycle in the cross-reference tables
                  // would recurse without end.
                  this.setPermission((String) enu.nextElement(), value, true);
                }
              }
            }
          }
        }
      }
    }
  }

  /**
   * <P>
   * Description: Utility operation to find the most specific
   * Item by name in the passed PropertySet.
   */
  private PropertySet findMostSpecific (
    PropertySet set,
    String name
  )
  {
    PropertySet mostSpecific = null;
    name = nullToWild(name);

    mostSpecific = (PropertySet)set.getProperty(name);
    // Compares by reference, not equals(); this works for the wildcard because nullToWild returns
    // the "*" literal itself, but a caller-built "*" string would also look up "*" a second time.
    if (mostSpecific == null && name != "*") {
      mostSpecific = (PropertySet)set.getProperty("*");
    }
    return mostSpecific;
  }

  /**
   * <P>
   * Description: Returns the wildcard for a null or empty name.
   */
  private String nullToWild(
    String str
  )
  {
    String s = str;
    if (str == null || str.length() == 0) s = "*";

    return s;
  }

  //-- open Methods to satisfy the PBased interface --//

  /**
   * <P>
   * Description: Initialize the persistent object members.
   *
   * @param source  The source pattern-based instance
   * @exception InvalidObjException thrown when the source object is in
   *            invalid format
   */
  public Object
    initialize (
    MutablePBased source
  )
    throws
    InvalidObjException
  {
    // Permissions arrive inside -2012 and are moved to the permissions field, so they are not
    // stored twice.
    setProperties(source.getProperties());
    setPermissions((PropertySet)getProperty("-2012"));
    removeProperty("-2012");
    return this;
  }

  //-- User Object Constructors and Methods --//
  public User()
  {
    super("USER");
  }
  /**
   * <P>
   * Description: User's constructor.
   *
   * @param userId User's Id
   */
  public User(
    String userId
  )
  {
    super("USER");

    String id = "";
    if (userId != null) id = userId;
    putProperty("-12000", id);
  }

  /**
   * <P>
   * Description: User's constructor.  Creates a user with a specific pattern id
   *
   * @param userId User's Id
   * @param patternUId pattern that should be used with this User
   */
  public User(
    String userId,
    String patternUId
  )
  {
    super("USER");

    String id = "";
    if (userId != null) id = userId;
    putProperty("-12000", id);

    String patId = "";
    if (patternUId != null) patId = patternUId;
    putProperty("-12103", patId);

  }
  /**
   * <P>
   * Description: Copy Constructor
   *
   * @param user    User
   */
  public User(
    User user
  )
  {
    super("USER");
    setProperties(user.getProperties());
    if (user.permissions != null)
    {
      // setPermissions replaces this with a new set right away, so this line has no effect.
      permissions = new PropertySet();
      setPermissions(user.getPermissions());
    }

    // A copy starts clean, even though the copy steps may have set the flag.
    this.setDirty(false);

  }

  /**
   * <P>
   * Description: Returns the isDirty flag for this instance.
   *
   * <p>
   * @return  the dirty flag
   */
  public boolean isDirty()
  {
    return this.isDirty;
  }

  /**
   * <P>
   * Description: This flags the internal dirty flag.
   *
   * <p>
   * @param    isd   the new dirty flag
   */
  public void setDirty(boolean isd)
  {
    Function function = unit.entry(entryOf.Public,
                                   "setDirty");

    this.isDirty = isd;

    if (function.isTracing(classOf.Detail))
    {
      if ( this.isDirty == true )
      {
        StackTraceElement [] stackTraceElements = new Throwable().getStackTrace();

        // Index 1 of the stack trace is the caller of setDirty, which shows which setter changed
        // the user.
        function.print("User <" + this.getUserId() + ">, Method <" +
                   stackTraceElements[1] + ">, isDirty <" +
                   this.isDirty + ">");
      }
    } //-- End of tracing mode for setDirty --//

    function.exit();
  }

  /**
   * <P>
   * Description: Set the user's permissions.
   *
   * @param perms   PropertySet of the user's permissions
   */
  public void setPermissions(
    PropertySet perms
  )
  {
    this.permissions = new PropertySet();
    // Shallow copy: the nested realm sets are shared with the source, so a later setPermission
    // changes both.
    if (perms != null ) this.permissions.setProperties(perms.getProperties());
  }

  /**
   * <P>
   * Description: Get the permissions PropertySet
   *
   * @return  permissions
   */
  public final
    PropertySet getPermissions()
  {
    return permissions;
  }

  /**
   * <P>
   * Description: Get the User object for persistency
   *
   * @return PropertySet of User
   */
  public PropertySet
    toPropertySet()
  {
    return toPropertySet(true);
  }

  /**
   * <P>
   * Description: Get the User object for persistency
   *
   * @param includePermissions flag to indicate whether or not the permissions object
   *            should be included.
   *
   * @return PropertySet of User
   */
  public PropertySet
    toPropertySet (
    boolean includePermissions)
  {
    PropertySet propSet = new PropertySet();
    propSet.setProperties(getProperties());

    if (this.getUserId().equals("_ USER _")) //-- is the _ USER _ default --//
    {
      //-- store the default user id as the typed id --//
      propSet.putProperty("-12002", this.getUserId() );
    }


    if (permissions != null && includePermissions == true)
    {
      propSet.putProperty("-2012", permissions);
    }

    // Relation lists are removed so they are not saved with the user.
    propSet.removeProperty("-12108");
    propSet.removeProperty("MEMBERS_OF"); //-- this is just for display of relations --//
    propSet.removeProperty("MEMBERS"); //-- this is just for display of relations --//

    return propSet;
  }

  /**
   * <P>
   * Description: Dump the permissions to trace stream
   */
  public void
    dumpPermissions()
  {
    Function function = unit.entry(entryOf.Public,
                                   "dumpPermissions()");

    PropertySet permDumpSet = this.getPermissions();

    function.print("------ Permissions Dump for User: " + this.getUserId() +
                  " ------");
    if (permDumpSet != null) {

      PropertySet innerPropSet = null;
      PropertyElement realmName = null;
      PropertyElement objectId = null;
      PropertyElement objectName = null;
      PropertyElement permission = null;
      String realmStr = null;
      String objectIdStr = null;
      String objectNameStr = null;
      String permissionStr = null;
      String valueStr = null;

      Enumeration e1 = permDumpSet.propertyElements();
      while (e1.hasMoreElements()) {
         realmName = (PropertyElement)(e1.nextElement());
         realmStr = realmName.getName();
         innerPropSet = (PropertySet)realmName.getValue();
         Enumeration e2 = innerPropSet.propertyElements();
         while (e2.hasMoreElements()) {
           objectId = (PropertyElement)(e2.nextElement());
           objectIdStr = objectId.getName();
           innerPropSet = (PropertySet)objectId.getValue();
           Enumeration e3 = innerPropSet.propertyElements();
           while (e3.hasMoreElements()) {
             objectName = (PropertyElement)(e3.nextElement());
             objectNameStr = objectName.getName();
             innerPropSet = (PropertySet)objectName.getValue();
             for (Enumeration e4 = innerPropSet.propertyElements(); e4.hasMoreElements(); ) {
               permission = (PropertyElement)(e4.nextElement());
               permissionStr = permission.getName();
               valueStr = permission.getValue().toString();
               function.print(realmStr + "/" + objectIdStr + "/" + objectNameStr + "/" + permissionStr + " = " + valueStr);
             }
           }
        }
      }
    function.print("------ End of Permissions Dump ------");
    }

    function.exit();
  }

  /**
   * <P>
   * Description: toString override for this User Object
   *
   */
  public String
    toString()
  {
    StringBuffer out = new StringBuffer(100);
    out.append("User Object:\n");
    out.append("UserId <");
    out.append(this.getUserId() + ">\n");
    out.append("Name <");
    out.append(this.getName() + ">\n");
    out.append("Unique Id <");
    out.append(this.getUniqueId() + ">\n");
    out.append("Description <");
    out.append(this.getDescription() + ">\n");
    out.append("Last Mod Date <");
    out.append(this.getLastModDate() + ">\n");
    out.append("Last Mod User <");
    out.append(this.getLastModUser() + ">\n");
    out.append("isDirty <");
    out.append(this.isDirty + ">");
    out.append("\n");

    out.append("Assigned Members - Count ");
    OrderedSet thisMembers = (OrderedSet)this.getMembers(false);
    if (thisMembers!=null)
    {
       out.append("(" + thisMembers.size() + ") ");
       //-- Add the Members Info --//
       for (Enumeration memEnum = thisMembers.elements(); memEnum.hasMoreElements(); )
       {
         PBasedModel localmodel = (PBasedModel)memEnum.nextElement();
         out.append("\n\tMember <" + localmodel.getProperty("-1020") + ">");
       }
    } else {
      out.append("(0)");
    }
    out.append("\n");

    out.append("Assigned MembersOf - Count ");
    OrderedSet thisMembersOf = (OrderedSet)this.getMembersOf(false);
    if (thisMembersOf!=null)
    {
       out.append("(" + thisMembersOf.size() + ") ");
       //-- Add the MembersOf Info --//
       for (Enumeration memEnum = thisMembersOf.elements(); memEnum.hasMoreElements(); )
       {
         PBasedModel localmodel = (PBasedModel)memEnum.nextElement();
         out.append("\n\tMember Of<" + localmodel.getProperty("-1020") + ">");
       }
    } else {
      out.append("(0)");
    }
    out.append("\n");

    out.append("Allowed Applications - Count ");
    Array allowedUserApps = this.getAllowedApplications();
    if (allowedUserApps!=null)
    {
       out.append("(" + allowedUserApps.size() + ") ");
       //-- Add the AllowedApp Info --//
       for (Enumeration memEnum = allowedUserApps.elements(); memEnum.hasMoreElements(); )
       {
         Object theApp = memEnum.nextElement();
         out.append("\n\tApplication <" + theApp + ">");
       }
    } else if (allowedUserApps==null) {
      out.append("(0)");
    }
    out.append("\n");

    out.append("Assigned Views - Count ");
    Array assignedViews = this.getAssignedUserViews();
    if (assignedViews!=null)
    {
       out.append("(" + assignedViews.size() + ") ");
       //-- Add the Assigned View Info --//
       for (Enumeration memEnum = assignedViews.elements(); memEnum.hasMoreElements(); )
       {
         Object theView = memEnum.nextElement();
         out.append("\n\tView <" + theView + ">");
       }
    } else if (assignedViews==null) {
      out.append("(0)");
    }

    return out.toString();
  }



  /**
  * <P>
   * Description: This gets the Array of User UGIDs that this User is a Member Of.
   */
  public Array
    getMembersOf ()
  {
    return (Array)getMembersOf(true);
  }

  /**
   * <P>
   * Description: This gets the converted or unconverted Array of User UGIDs that this User is a Member Of.
   *
   * @param ifConvert boolean to do conversion example an Array can be returned
   *
   */
  public Object
    getMembersOf (
    boolean ifConvert
  )
  {
    if ( ifConvert == false )
    {
      // Without conversion an empty OrderedSet is returned when the property is missing; if the
      // property holds an Array the cast throws ClassCastException.
      return (OrderedSet)this.getProperty("MEMBERS_OF", new OrderedSet());
    } else
    {
      Object value = this.getProperty("MEMBERS_OF");
      if (value!=null) {
        if (value instanceof Array) {
          return (Array)value; //-- Array of String UGIDs --//
        } else if (value instanceof OrderedSet) //-- long way to get to the Array of UserRole IDs --//
        {
          Array valueArray = new Array();
          for (Enumeration memEnum = ((OrderedSet)value).elements(); memEnum.hasMoreElements(); )
          {
            PBasedModel memberModel = (PBasedModel)memEnum.nextElement();
            valueArray.add(
              new UserMemberItem(//-- build the UserMemberItem for the UserRole Node --//
                (String)memberModel.getProperty("-1020"),
                (String)memberModel.getProperty("-1022", ""),
                (String)memberModel.getProperty("-1023", "")
                ));
          }
          return valueArray;
        } else {
          return new Array(); //-- Empty Array --//
        }
      } else {
        return new Array(); //-- Empty Array --//
      }
    }
  }

  /**
  * <P>
   * Description: This is a convenience method to provide a String array of the Users
   * UGIDS that the User is a Member Of.
   */
  public String []
    getMembersOfList ()
  {
    // Also caches the set in the membersOf field used by setMembersOf().
    OrderedSet oSet = this.membersOf = (OrderedSet)this.getMembersOf(false);
    Enumeration ue = oSet.elements();
    // The array is sized from the set, so every member must have been a PBased with -1020.
    String [] stringList = new String[oSet.size()];

    for(int i=0; ue.hasMoreElements(); i++)
    {
      stringList[i] = (String)((PBased) ue.nextElement()).getProperty(
                                    "-1020");

    }
    return stringList;
  }

  /**
   * <P>
   * Description: This sets the membersOf property to the assigned membersOf
   * OrderedSet.
   */
  public void
    setMembersOf ()
  {
    putProperty("MEMBERS_OF", membersOf);
  }

  /**
   * <P>
   * Description: This sets the membersOf property to the passed
   * in OrderedSet.
   *
   * @param value     An OrderedSet of User UGIDs
   *
   */
  public void
    setMembersOf (
      OrderedSet value
    )
  {
    OrderedSet oSet = (OrderedSet)getMembersOf(false);
    if ( !oSet.equals(value) )
    {
       this.setDirty(true);
    }

    putProperty("MEMBERS_OF", value);
  }


  /**
   * <P>
   * Description: This sets the membersOf property to the passed
   * in Array or an empty OrderedSet if the passed in value
   * is null.
   *
   * @param value     An Array of member models (PBasedModels holding the UGID and a DISPLAY_NAME)
   *
   */
  public void
    setMembersOf (
      Array value
    )
  {
     UserMemberPredicate userPredicate = new UserMemberPredicate();
     // Members are ordered by DISPLAY_NAME, so every added model must have that property; it is
     // added only to non-group models in setUserGraph, and a null name throws in compareTo.
     OrderedSet localSet = new OrderedSet(userPredicate);
     if (value != null)
     {
        for (int i=0;i<value.size();i++)
        {
           localSet.add(value.at(i));
        } //-- end for loop --//
     } //-- end if null Array is passed --//

     OrderedSet oSet = (OrderedSet)getMembersOf(false);

     if ( !localSet.equals(oSet) )
     {
        this.setDirty(true);
     }
     putProperty("MEMBERS_OF", localSet);

  }

  /**
   * <P>
   * Description: This gets the Array of User UGIDs that are Members of this User.
   */
  public Array
    getMembers ()
  {
    return (Array)getMembers(true);
  }

  /**
   * <P>
   * Description: This gets the converted or unconverted Array of User UGIDs that are Members of this User.
   *
   * @param ifConvert boolean to do conversion example an Array can be returned
   *
   */
  public Object
    getMembers (
    boolean ifConvert
  )
  {
    if ( ifConvert == false )
    {
      return (OrderedSet)this.getProperty("MEMBERS", new OrderedSet());
    } else
    {
      Object value = this.getProperty("MEMBERS");
      if (value!=null) {
        if (value instanceof Array) {
          return (Array)value; //-- Array of String UGIDs --//
        } else if (value instanceof OrderedSet) {
          Array valueArray = new Array();
          for (Enumeration memEnum = ((OrderedSet)value).elements(); memEnum.hasMoreElements(); )
          {
            valueArray.add(((PBasedModel)memEnum.nextElement()).getProperty("-1020", ""));
          }
          return valueArray;
        } else {
          return new Array(); //-- Empty Array --//
        }
      } else {
        return new Array(); //-- Empty Array --//
      }
    }
  }

  /**
  * <P>
   * Description: This is a convenience method to provide a String array of User
   * UGIDS assigned as Membership to the User.
   */
  public String []
    getMembersList ()
  {
    OrderedSet oSet = this.members = (OrderedSet)this.getMembers(false);
    Enumeration ue = oSet.elements();
    String [] stringList = new String[oSet.size()];

    for(int i=0; ue.hasMoreElements(); i++)
    {
      stringList[i] = (String)((PBased) ue.nextElement()).getProperty(
                                    "-1020");
    }
    return stringList;
  }

  /**
   * <P>
   * Description: This sets the members property to the assigned members
   * OrderedSet.
   */
  public void
    setMembers ()
  {
    putProperty("MEMBERS", members);
  }

  /**
   * <P>
   * Description: This sets the members property to the passed
   * in OrderedSet.
   *
   * @param value     An OrderedSet of User UGIDs
   *
   */
  public void
    setMembers (
      OrderedSet value
    )
  {
    OrderedSet oSet = (OrderedSet)getMembers(false);
    if ( !oSet.equals(value) )
    {
       this.setDirty(true);
    }
    putProperty("MEMBERS", value);
  }

  /**
   * <P>
   * Description: This sets the Membership property to the passed
   * in Array or an empty OrderedSet if the passed in value
   * is null.
   *
   * @param value     An Array of member models (PBasedModels holding the UGID and a DISPLAY_NAME)
   *
   */
  public void
    setMembers (
      Array value
    )
  {
     UserMemberPredicate userPredicate = new UserMemberPredicate();
     OrderedSet localSet = new OrderedSet(userPredicate);
     if (value != null)
     {
        for (int i=0;i<value.size();i++)
        {
           localSet.add(value.at(i));
        } //-- end for loop --//
     } //-- end if null Array is passed --//

     OrderedSet oSet = (OrderedSet)getMembers(false);
     if ( !localSet.equals(oSet) )
     {
        this.setDirty(true);
     }
     putProperty("MEMBERS", localSet);
  }

  /**
   * <P>
   * Description: This sets the MEMBERS_OF and MEMBERS properties based on the PBasedGraph
   * of Users/Groups - based off the passed value.
   *
   * @param value     PBasedGraph containing Nodes/Edges of User/UserGroups
   *
   */
  public void
    setUserGraph (
      Object value
    )
  {
    OrderedSet membersOfOS, memebersOS;
    membersOfOS = new OrderedSet(new UserMemberPredicate());
    memebersOS = new OrderedSet(new UserMemberPredicate());

    Object container = null;
    PBasedModel model = null;

    if ( value != null )
    {
      Object thisNode = null; //-- hold the "current" user's node within the membership user graph --//
      Enumeration users = null;
      Enumeration enu = ((PBasedGraph)value).getNodes();
      if ( enu != null )
      {
        while( enu.hasMoreElements() )
        {
            Object currentNode = enu.nextElement();
            if ( currentNode instanceof PBased )
            {
              // Finds this user by comparing -1020 with the unprotected ID, so the node must be
              // keyed by the clear ID.
              if ( ((String)((PBased)currentNode).getProperty("-1020")).equals(this.getUserId()) )
              {
                thisNode = currentNode;
                break; //-- found this user's node --//
              } //-- end if we got a valid User UGID to analyze --//
            } //-- end if node is type PBased --//
        } //-- end while more elements --//

        if ( thisNode != null )
        {
          //-- need to do the Membership --//
          users = ((PBasedGraph)value).childNodes(thisNode);
          if ( users != null )
          {
            while ( users.hasMoreElements() )
            {
              container = users.nextElement();
              if ( container instanceof PBasedModel )
              {
                String object = (String)(((PBasedModel)container).getProperty("-1020", ""));
                // The "*" prefix marks a group ID, the same as GROUPID_PREFIX.
                if ( object.startsWith("*") )
                {
                  model = new ObjectGroup(object, "USER", object);
                } //-- end if object is a Group UGID --//
                 else
                {
                  model = new PBasedModel(object, "USER", object);

                  //-- add the DisplayName used for Sorting --//
                  model.putProperty("DISPLAY_NAME", NamedAttributeHelper.resolveText(object));

                }
                memebersOS.add(model);
              } //-- end if PBasedModel instance
            } //-- end while loop -- for membership --//
          } //-- end if we have Membership children of this node --//


          //-- need to do the "Membership Of" --//
          users = ((PBasedGraph)value).parentNodes(thisNode);
          if ( users != null )
          {
            while ( users.hasMoreElements() )
            {
              container = users.nextElement();
              if ( container instanceof PBasedModel )
              {
                String object = (String)(((PBasedModel)container).getProperty("-1020", ""));
                if ( object.startsWith("*") )
                {
                  model = new ObjectGroup(object, "USER", object);
                } //-- end if object is a Group UGID --//
                 else
                {
                  model = new PBasedModel(object, "USER", object);

                  //-- add the DisplayName used for Sorting --//
                  model.putProperty("DISPLAY_NAME", NamedAttributeHelper.resolveText(object));

                }
                membersOfOS.add(model);
              } //-- end if PBasedModel instance
            } //-- end while loop -- for membership of --//
          } //-- end if we have Membership Of parents to this node --//

        } //-- end if we got a valid User UGID to analyze --//
      } //-- end if graphs Nodes are not null --//

      // Calling these always replaces both lists, even when this user's node is not in the graph,
      // leaving them empty.
      this.setMembersOf(membersOfOS);
      this.setMembers(memebersOS);
    }  //-- end if we have a Graph to analyze --//

  }

  /**
   * <P>
   * Description: This returns true if the User Object has members
   * defined.
   *
   * <P>
   * @return  boolean
   */
  public boolean
    hasMembers ()
  {
    OrderedSet oSet = (OrderedSet)getMembers(false);
    return ( oSet != null && oSet.size() > 0 );
  }



  //----------------------------------------- Fields ---------------------------------------------------------

  private PropertySet permissions = null;
  private OrderedSet members = null;
  private OrderedSet membersOf = null;

  //---------------------- NavigatorUser Groups GroupPermissions Fields  -------------------------------------

  private PropertySet groupPermissions = null;
  private HashMap groupPermissionsMap = null;

  private boolean isDirty = false;

  private Hashtable userAllowedAppsDict = new Hashtable();

  public static class UserMemberPredicate
    implements
      BinaryPredicate
  {
    //-- sorting method used --//
    public boolean execute(Object p1, Object p2)
    {
      if (!(p1 instanceof PBasedModel) || !(p2 instanceof PBasedModel))
      {
        // Mixed or non-model objects are treated as equivalent by the set.
        return false;
      }

      String p1Str = (String)((PBasedModel)p1).getProperty("DISPLAY_NAME");
      String p2Str = (String)((PBasedModel)p2).getProperty("DISPLAY_NAME");

      // Members of the same name are told apart by their UGIDs, so the set keeps each of them.
      int order = p1Str.compareTo(p2Str);
      if (order == 0) {
        order = ((String)((PBasedModel)p1).getProperty("-1020")).compareTo((String)((PBasedModel)p2).getProperty("-1020"));
      }
      return order < 0;
    }
  } //-- end of inner sort Predicate --//

  /**
   * <p>
   * Checks whether two allowed Applications Arrays are the same,
   * comparing the sorted application names.
   */
  public static boolean
  isApplicationsEqual (
    Object app1, Object app2)
  {
    boolean equalApps = false;

    if (app1 != null &&
        app2 != null &&
        app1 instanceof Array &&
        app2 instanceof Array &&
        ((Array)app1).size() == ((Array)app2).size()) {
      Array app1Names = new Array();
      Array app2Names = new Array();
      Enumeration e1 = ((Array)app1).elements();
      Enumeration e2 = ((Array)app2).elements();
      while (e1.hasMoreElements()) {
        Object o1 = e1.nextElement();
        Object o2 = e2.nextElement();

        // Entries are compared by application name only, with order ignored; masks with different
        // bits but the same name compare equal.
        if (o1 instanceof String) {
          app1Names.add(Affinity.getApplicationName((String)o1));
        }
        else if (o1 instanceof Affinity) {
          app1Names.add(Affinity.getApplicationName((Affinity)o1));
        }
        else {
          app1Names.add(o1.toString());
        }

        if (o2 instanceof String) {
          app2Names.add(Affinity.getApplicationName((String)o2));
        }
        else if (o2 instanceof Affinity) {
          app2Names.add(Affinity.getApplicationName((Affinity)o2));
        }
        else {
          app2Names.add(o2.toString());
        }
      }

      BinaryPredicate lessString
         =
           new LessString();
      Sorting.sort(app1Names, lessString);
      Sorting.sort(app2Names, lessString);
      equalApps = app1Names.equals(app2Names);
    }

    return equalApps;
  }


  // ------------------------------------- Methods ---------------------------------------------------------

  /**
   * <P>
   * Description: This initializes the GroupPermissions to the
   * passed in PropertySet.
   *
   * @param propSet   PropertySet that contains the Permissions
   */
  public
    void setGroupPermissions(
      PropertySet propSet
    )
  {
    this.groupPermissions = new PropertySet();
    this.groupPermissionsMap = null;
    if (propSet != null) {
      groupPermissions.setProperties(propSet.getProperties());
    }
    doGroupPermissionsMap();
  }

  private void
  doGroupPermissionsMap()
  {
    // setGroupPermissions drops the old map, so each new set of permissions is mapped afresh.
    if(groupPermissionsMap == null) {
      groupPermissionsMap = new HashMap();
    }
    Enumeration e = groupPermissions.propertyElements();
    while (e.hasMoreElements()) {
      doGroupPermissionsMapping((PropertyElement)e.nextElement(), "");
    }
  }

  private void
    doGroupPermissionsMapping(
      PropertyElement pe,
      String parentKey
  )
  {
    String peKey = pe.getName();
    StringBuffer keyBuf = new StringBuffer(parentKey);
    // Builds "realm/objectId/objectName/permission" style keys, one for each leaf value.
    if (parentKey.length()>0) keyBuf.append("/");
    keyBuf.append(peKey);
    Object peValue = pe.getValue();
    if (peValue instanceof PropertySet) {
      Enumeration e = ((PropertySet)peValue).propertyElements();
      while (e.hasMoreElements()) {
        PropertyElement innerPe = (PropertyElement)e.nextElement();
        Object innerPeValue = innerPe.getValue();
        if (innerPeValue instanceof PropertySet) {
          doGroupPermissionsMapping(innerPe, keyBuf.toString());
        } else {
          StringBuffer mapKey = new StringBuffer(keyBuf.toString());
          if (mapKey.length()>0) mapKey.append("/");
          mapKey.append(innerPe.getName());
          groupPermissionsMap.add(mapKey.toString(), innerPeValue);
        }
      }
    }
  }

public Object
getGroupPermissionValue(
  String partialKey)
{
  Object o = null;
  // groupPermissions must already be set or this throws NullPointerException.
  if (groupPermissionsMap ==null) doGroupPermissionsMap();
  o = groupPermissionsMap.get(partialKey);
  return o;
}
} //-- end of User class --//
