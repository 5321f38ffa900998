package candle.fw.model;

import candle.fw.util.AffinityHelper;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Affinity;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Pair;

import java.util.Enumeration;

/**
 * Defines an object which contains information for a Managed System List.
 */
public class ManagedSystemListHelper 
{
   public final static String IBMCopyright = "Licensed Materials-Property "+
    "of Example Vendor\n5724-C04\nCopyright Example Vendor 1998,2021 All Rights Reserved\n"+
    "US Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted "+
    "by GSA ADP Schedule Contract w/Example Vendor";  private static Unit unit = null;
  static {
    unit = new Unit("ManagedSystemListHelper", "candle.fw.model", "1.39.1.1");
  }
  /**
   * Map table from the MSL managed system node name to the Affinity value
   * of that system.
   */
  private static java.util.HashMap msTOaff = null;

  /**
   * Affinity mask for CMS systems that should always pass an affinity test.
   */
  private static final Affinity CMS_AFFINITY_MASK = AffinityHelper.getCMSAffinity();

  /**
   * Feature mask added to an affinity whose systems are exactly the CMS systems.
   */
  private static final Affinity AFF_REFLEX_MASK = AffinityHelper.getFeatureMask(0);

  /**
   * Synchronize access to the msTOaff map.
   */
   private static Object _msLock = new Object();

  /**
   * Returns the name of the managed system that the current
   * event hub "lives" in.
   */
  public static String GetHubName() {
  PBased _pb = null;
  // Function trace tracing ...
  Function func = unit.entry(entryOf.Public, "GetHubName");
  String _name = "";
    
    // If the hub request fails, the result is an empty string, not null.
    if( (_pb = ManagedSystemListHelper.GetHubInfo()) != null) {     
      _name = (String) _pb.getProperty("HUB_ID");
	}

	return (String) func.exitFunction(_name);
  }

  /**
   * Request the server for the information of the current hub.
   */
  static public PBased GetHubInfo() {
    PBased            _pb = null;
    PBasedRequest     _request;
    // Function trace tracing ...
    Function func = unit.entry(entryOf.Public, "GetHubInfo");
    
    try {
      _request = RequestFactory.makeRequest("MANAGEDSYSTEMS", 
						0, "-16603", "");
      
      // Request the properties from the server.
      _request.execute();

      _pb = (PBased) _request.getResult();
    } 
    catch(Exception e) {
      if(func.isTracing(classOf.Error)) {
        func.print("Request for HUB_INFO failed, exception: "+e);
      }
    }
    
    // This returns null if the request threw.
    return (PBased) func.exitFunction(_pb);
  }

  /**
   * Delegate call to the GetManagedSystemLists(String,String,boolean,Object,Pair,int,String)
   * method with filtering on and null filter parameters.
   *
   * @param type  Defines the type of Managed Systems lists to be
   *              returned, one of -16601, -16602 or -16600 (both lists).
   */
  static public PBased GetManagedSystemLists(String type, String affinity) {
  // Function trace tracing ...
  Function func = unit.entry(entryOf.Public, "GetManagedSystemLists(String,String)");
    
    return (PBased) func.exitFunction(
                        GetManagedSystemLists(type, affinity, true, null, null, -1, null));
  }
  
  /**
   * Delegate call to the GetManagedSystemLists(String,String,boolean,Object,Pair,int,String)
   * method with null filter parameters.
   *
   * @param type  Defines the type of Managed Systems lists to be
   *              returned, one of -16601, -16602 or -16600 (both lists).
   * @param filteredTo True will filter returned results by the given affinity.
   */
  static public PBased GetManagedSystemLists(String type, String affinity, boolean filteredTo) {
  // Function trace tracing ...
  Function func = unit.entry(entryOf.Public, "GetManagedSystemLists(String,String,boolean)");
    
    return (PBased) func.exitFunction(
      GetManagedSystemLists(type, affinity, filteredTo, null, null, -1, null));
  }
  
  /**
   * Delegate call to the GetManagedSystemLists(String,String,boolean,Object,Pair,int,String)
   * method without sibling count and paging cursor.
   *
   * @param type  Defines the type of Managed Systems lists to be
   *              returned, one of -16601, -16602 or -16600 (both lists).
   * @param filteredTo True will filter returned results by the given affinity.
   * @param filterNames Further filters the properties returned for each
   *                    Managed System Node.  The node properties must include
   *                    one of these properies and match a provided value.
   * @param filter The node property name and value to filter on.
   */
  static public PBased GetManagedSystemLists(String type, String affinity, boolean filteredTo,
    Object filterNames, Pair filter) {
  // Function trace tracing ...
  Function func = unit.entry(entryOf.Public, 
                          "GetManagedSystemLists(String,String,boolean,Object,Pair)");

    return (PBased) func.exitFunction(
      GetManagedSystemLists(type, affinity, filteredTo, filterNames, filter, -1, null));
  }
  
  /**
   * Returns a Managed System PBased object of the given type based on the provided
   * affinity.
   *
   * @param type  Defines the type of Managed Systems lists to be
   *              returned, one of -16601, -16602 or -16600 (both lists).
   * @param affinity An affinity used to filter which Manged System node lists
   *                 are returned.
   * @param filteredToUser The affinity filter is ONLY applied if this flag is
   *                       set to true and an affinity is given.
   * @param filterNames Further filters the properties returned for each
   *                    Managed System Node.  The node properties must include
   *                    one of these properies and match a provided value.
   * @param filter The node property name and value to filter on.
   * @param siblingCount Number of nodes to include in the response
   * @param pagingCursor Paging cursor used to implement the siblingCount param
   */
  static public PBased GetManagedSystemLists(String type, String affinity, boolean filteredToUser,
    Object filterNames, Pair filter, int siblingCount, String pagingCursor) {
    Function func = unit.entry(entryOf.Public, 
      "GetManagedSystemLists(String,String,boolean,Object,Pair,int,String)");
    // Temporary handle on data being sent to us from the server.
    PBased _pb = null;
    // Final response to reply to caller with.
    PropertySet _ps = new PropertySet();
    /* Used in the filtering process. */
    boolean filterNodes = false, filterMSL = false;
    Array nodeList = null, filteredList = null;
    Array managedSysLists = null;
    
    if((type == null) || (type.length() == 0)) {
      throw new IllegalArgumentException("type argument not found, it is requirred.");
    }
    // Only -16601, -16602 and -16600 are accepted. -16600 sets both filterNodes and filterMSL,
    // -16601 only filterMSL and -16602 only filterNodes. Any other value throws before a request
    // is built.
    if((type.equals("-16601")) ||
      (type.equals("-16602")) ||
      (type.equals("-16600"))) {
        /* Nodes (either MSL or Agent type) requested is: filterNodes=true. */
        filterNodes = ( (type.equals("-16602")) ||
          (type.equals("-16600")) )?true:false;
        /* Lists (either MSL or collection lists) requested is: filterMSL=true. */
        filterMSL = ( (type.equals("-16601")) ||
          (type.equals("-16600")) )?true:false;
    }
    else {
      throw new IllegalArgumentException("type argument invalid.");
    }
    
    try {
      PBasedRequest request = RequestFactory.makeRequest(
        "MANAGEDSYSTEMS",
        0,
        type,
        ""
      );
      
      // Only ask for specific affinity systems if one is specified.
      if(affinity != null && affinity.length() > 0) {
        // The server is asked only for the systems part of the affinity. Feature and version
        // matching happens on the client in filterList.
        request.putConstraint("-1032", 
                      (new Affinity(affinity)).systems().toString());
      }
		
      // Both filterNames and filter must be given, or neither is sent. When the property name is
      // OBJECT_GROUP, filter.second is also passed as the group type.
      if (null != filterNames && null != filter)
      {
        PropertySet constraint = new PropertySet();
        constraint.putProperty("-1020", filterNames);
        constraint.putProperty("-1021", filter.first);
        if (filter.first.equals("OBJECT_GROUP")) {
          constraint.putProperty("OBJECT_GROUP_TYPE", filter.second);
        }
        request.putConstraint("-2008", constraint);
      }
      
      // -1 means no sibling limit. Any other value, including 0 or a negative number, is sent as
      // given.
      if (-1 != siblingCount)
      {
        request.putConstraint("-2110", new Integer(siblingCount));
      }
      
      if (null != pagingCursor && pagingCursor.length() > 0)
      {
        request.putConstraint("-2111", pagingCursor);
      }
    
      /* Issue the request. */
      request.execute();
      
      _pb = (PBased) request.getResult();
      
      /* Prepare the resultant object. */
      if (_pb!=null) {
        nodeList = (Array)_pb.getProperty("NODELIST");
        managedSysLists = (Array)_pb.getProperty("-1043");

        /* Print out stats on the results. */
        if (func.isTracing(classOf.Detail)) {
          int nliTotal = 0, nodeTotal = 0;
          if (nodeList!=null) {
            nliTotal = nodeList.size();
          }
          if (managedSysLists!=null) {
            nodeTotal = managedSysLists.size();
          }
          func.print("\nMSLs = "+nliTotal+", NODEs = "+nodeTotal+", nodesSiblingCount = "+
            _pb.getProperty("-2110", new Integer(-1))+
            ", nodesPagingCursor = "+_pb.getProperty("-2111", "Not set"));
        }
        
        // The unfiltered lists are copied here only when no affinity filtering will follow. When
        // filtering applies, the lists are filled by the filter block below instead. For a type
        // that filters only one side, the other list is then never put into the result.
        if (affinity==null || !filteredToUser) {
          if (nodeList!=null) {
            _ps.putProperty("NODELIST", new Array(nodeList));
          }
          if (managedSysLists!=null) {
            _ps.putProperty("-1043", new Array(managedSysLists));
          }
        }
        
        // The paging values are echoed back even when the lists are filtered, so the caller can
        // request the next page.
        Integer nodesSiblingCount = (Integer)_pb.getProperty("-2110");
        if (null != nodesSiblingCount)
        {
          _ps.putProperty("-2110", nodesSiblingCount);
        }
        String nodesPagingCursor = (String)_pb.getProperty("-2111");
        if (null != nodesPagingCursor)
        {
          _ps.putProperty("-2111", nodesPagingCursor);
        }
      }
      
      /* Used in the filtering process. */
      if (_pb!=null && filteredToUser && affinity!=null) {
        Affinity aff = null;
        Enumeration enum1 = null;
        
        try {
          aff = new Affinity(affinity);
        }catch(Exception fot) {
        }
        
        // Create the new Array for the modified result set.
        if (filterNodes) {
          if (nodeList==null) {
            nodeList = new Array();
            ((MutablePBased)_ps).putProperty("NODELIST", nodeList);
          }
          else {
            enum1 = nodeList.elements();
            filteredList = new Array();
            filterList(aff, enum1, filteredList, "-16602");
            ((MutablePBased)_ps).putProperty("NODELIST", filteredList);
          }
        }
        
        if (filterMSL) {
          if (managedSysLists==null) {
            managedSysLists = new Array();
            ((MutablePBased)_ps).putProperty("-1043", managedSysLists);
          }
          else {
            enum1 = managedSysLists.elements();
            filteredList = new Array();
            filterList(aff, enum1, filteredList, "-16601");
            ((MutablePBased)_ps).putProperty("-1043", filteredList);
          }
        }
      }   
    }
    catch(Exception e) {
      if(func.isTracing(classOf.Error)) {
        func.print("EXCEPTION: Retrieving Managed System Lists: type<"+type+
          ">, affinity<"+affinity+">");
        func.print("EXCEPTION: "+e.toString());
      }
    }
    
    // These are the server's own arrays, cleared once their contents have been copied or filtered
    // into _ps. The new Array copies and the filteredList objects are what the caller keeps. When
    // a list was missing and a new empty Array was put into _ps, that array is cleared too, which
    // leaves it empty as before.
    if (nodeList!=null) {
      nodeList.clear();
    }
    if (managedSysLists!=null) {
      managedSysLists.clear();
    }

	  // Failures are only traced, never rethrown, so a failed request returns an empty or partial
	  // PropertySet rather than null.
	  return (PBased) func.exitFunction(_ps);
  }

  /**
   * Determine if the provided Managed System matches the pattern for an
   * hub system list or not.
   *
   * @param msl The name of the msl to check for pattern compatibility.
   */
   static public final boolean IsSystemMSL(String msl) {
     // This throws on an empty string or null. Names starting with '*' are treated as system MSLs.
     return (msl.charAt(0) == '*');
   }
   
   /*
	* Runs through the list of given MSL's or systemMSL's and determines if they are
	* valid for the given affinity.
	* 
	* @param aff The affinity to compare each member of the mslList against, listType determines what
	* pattern is used to compare the two affinity values in practice.
	* 
	* @param mslList The enumeration of Managed System Lists or nodes to run over.
	* 
	* @param result The Array to place final results of those MSL's that pass the comparison against
	* the affinity given.
	*
	* @param listType The type of managed systems lists considered to be in the "mslList" transmission.
	*/
  private static void filterList(Affinity aff, Enumeration mslList, Array result, String listType) {
    PropertySet ps = null;
    Function func = unit.entry(entryOf.Public, "_runNodes(Affinity,Enumeration,Array,String");
    Affinity nodeAffinity = null;
    String msName = null, affinity = null;
    int nodeVersion = 0, requestorVersion = 0;
    Integer iType = null;
    boolean isSystem = false, areSystemsZero = false, areVersionsZero = false,
			r = false, isMSL = false, isKPP = false;

	if (aff == null)
		throw new NullPointerException("MSL Affinity must be provided.");

    // A static affinity with no feature bits set is widened to all versions. Without this, the
    // version test below would compare against 0 and give a different outcome. This changes the
    // caller's Affinity object in place.
    if (!aff.isDynamic() && aff.allClear(1)) {
      aff.setAllVersions();
	  }
    
    // When the requestor affinity is exactly the CMS systems, the reflex feature mask is added.
    // This also changes the caller's object in place.
    if (aff.systems().equals(CMS_AFFINITY_MASK)) {
      aff.or(AFF_REFLEX_MASK);
	  }

    requestorVersion = aff.getVersionNumber();
  
    if (func.isTracing(classOf.Detail))
    {
      func.print("Filter affinities based on current mask: "+aff+
        ", numerical version: "+requestorVersion);
	  }

    // Runs over the MSL or node list ...
    while(mslList != null && mslList.hasMoreElements()) {
      ps = (PropertySet) mslList.nextElement();
      
      msName = (String)ps.getProperty("-1020");
      affinity = (String)ps.getProperty("-1032");
      
      iType = (Integer)ps.getProperty("-16605", new Integer(-1));
      // isMSL is true only for the MSL list type (-16601), so MSL entries skip the version test.
      // Node entries (-16602) are version-checked.
      isMSL = listType.equals("-16601");
      isKPP = iType.longValue() == 3;
      // The KPP check applies only when listType is -16604. The callers in this class pass only
      // -16601 and -16602.
      if (listType.equals("-16604")&& !isKPP) {
        // In this case, if the node is not of proper KPP node type, disregard it.
        continue;
      }
      
      nodeAffinity = null;
      try{
        nodeAffinity = new Affinity(affinity);
      }catch(Exception fot){
      }
      
      // If the versions are all clear for the node being tested, then
      // synthetically give it version 1, unless an MSL is being tested.
      if (nodeAffinity != null && nodeAffinity.allClear(1) && !isMSL) {
        nodeAffinity.setVersionNumber(1);
		}
      
      // These flags depend only on aff and are the same on every pass through the loop.
      areSystemsZero  = aff.allSet(0);
      areVersionsZero  = aff.allSet(2);
      r = aff.allClear(2);
      
      // Entries whose affinity fails to parse are neither cached nor added to the result.
      if(nodeAffinity != null) {
        /* Save out the version number for later comparative analysis. */
        nodeVersion = nodeAffinity.getVersionNumber();
        isSystem = false;
        /* Check to see if the affinity has the common CMS system field
		set or not. */
		Affinity nodeSystems = nodeAffinity.systems();
        if(nodeSystems.intersectsWith(CMS_AFFINITY_MASK)) {
          isSystem = true;
		}
        
        // Every parsed node is cached whether or not it passes the filter. This is how
        // createInitialCache fills the map.
        addToCache(msName, nodeAffinity);
        
        if (func.isTracing(classOf.Detail))
        {
          func.print("Node: "+msName+", is "+(isMSL?"an":"not an")+" MSL, "+
            "affinity: "+nodeAffinity+", numerical version: "+nodeVersion);
        }
        // Checks for System Affinity scalar matches on each node tested ...
        if(areSystemsZero  || nodeSystems.properSetOf(aff.systems()) || isSystem) {
		  if (func.isTracing(classOf.Detail)) {
	        func.print("...passes system test, checking Features.");
		  }
          // Checks Feature Affinity scalar matches on each node tested ...
          if(isMSL || areVersionsZero  || r || aff.properSetOf(nodeAffinity,
              2)) {
            if (func.isTracing(classOf.Detail))
            {
              func.print("...passes Features test, "+
                  "checking Versions (or isMSL: "+isMSL+").");
            }
                  
            // Bypass filtering by version number if dealing with an MSL
			// in which case don't look at the versions ...
            if(isMSL || !(nodeVersion < requestorVersion)) { 
              if (func.isTracing(classOf.Detail)) {
                func.print("...passes Versions test (or isMSL: "+isMSL+")," +
                  " added to result set.");
			  }
              result.pushBack(ps);
            }
          }
        } // if systems match with the CMS system.
      } // if affinity of MN properly composed ...
    } // for each item in the MSL or node list ...
    
    func.exit();
  }

  /**
   * Add the ManagedSystemAffinity into our cache.
   */
  private static void addToCache(String msn, Affinity ma) {
    synchronized(_msLock) {
      if(msTOaff == null) {
        msTOaff = new java.util.HashMap();
	  }
      
      msTOaff.put(msn, ma);
    }
  }
  
  /**
   * Remove the ManagedSystemAffinity from our cache.
   */
  private static void removeFromCache(String msn)
  {
    synchronized (_msLock)
    {
      if (msTOaff!=null)
        msTOaff.remove(msn);
    }
  }
  
  /**
  * Returns the affinitiy mask of the provided CMSList (ManagedSystemList).
	*
  * @param managedSystemNodeName The name of the MSL to retreieve the affinity from.
  */
  public static Affinity NodeAffinity(String managedSystemNodeName)
  {
    Affinity a=null;
    //use a local to avoid synchronization problems (test for null above, use it later without lock can case NullPointerException)
    
    synchronized(_msLock)
	{
      if(msTOaff == null) {
        // This runs a full server request while holding _msLock. addToCache takes the same lock
        // again on this thread, which Java allows because monitors are reentrant.
        createInitialCache();
	  }
      
      a = (msTOaff == null) ? null : (Affinity) msTOaff.get(managedSystemNodeName);
    }
    return a;
  }
  
	/**
	*  A method to help build an initial cache of all the managed systems and their affinity
	* masks by the means of asking for all node lists with the global affinity.
	*/
  private static void createInitialCache()
  {
    // The global affinity makes filterList walk all nodes and MSLs. Each parsed entry is cached as
    // a side effect, and the returned lists are not used.
    ManagedSystemListHelper.GetManagedSystemLists(
      "-16600", Affinity.globalAffinity().toString());
  }

	/**
	*  Retrieves the THRUNODE value for the managed system node specified.
	*
	* @param name The name of the node to be asked for the name
	* of the THRUNODE being proxied through.
	*
	* @return The name of the THRUNODE being proxied through, or an empty string
	* if the node was not found or the request failed.
	*/
  public static String getThruNode(String name)
  {
    PBasedRequest      _request = null;
    Function func = unit.entry(entryOf.Public, "GetThruNode(String)");
    // Return value
    PropertySet ps = null;
    String retValue = "";
    
    try{
      /* Build up the filter name to apply on the request. */
      Array filtName = new Array();
      
      filtName.add(name);
      
      _request = RequestFactory.makeRequest("MANAGEDSYSTEMS",
					 0 , "-16601", "");
      
      _request.putConstraint("-17005", filtName);
      
      _request.execute();
      
      // A missing -1043 list causes a NullPointerException, which is caught and gives the empty
      // string. A match with no THRUNODE property returns null.
      Enumeration nodes = ((Array) ((PBased) _request.getResult())
                              .getProperty("-1043")).elements();
      while (nodes.hasMoreElements()) {
        ps = (PropertySet) nodes.nextElement();
        if (((String)ps.getProperty("-1020")).equals(name)) {
          retValue = (String)ps.getProperty("THRUNODE");
          break;
        }
      }
    }catch(Exception oops){
      if(func.isTracing(classOf.Error)) {
        func.print("EXCEPTION: Acquiring THRUNODE for ManagedSystem<"+name+">");
        func.print("EXCEPTION: "+oops.toString());
      }
    }
    
    return (String) func.exitFunction(retValue);
  }

  /**
   * Delegate call to the GetManagedSystemList(String,String) method
   * with a null affinity.  Returns information about a persistent
   * Managed System List.
   */
  public static PBased GetManagedSystemList(String mslName)
  {
  // Function trace tracing ...
  Function func = unit.entry(entryOf.Public, "GetManagedSystemList(String)");
    
    return (PBased) func.exitFunction(
      GetManagedSystemList(mslName, (String)null));
  }
  
  /**
   * Delegate call to the GetManagedSystemList(String,String,boolean) method
   * with a null affinity.  Returns information about a persistent
   * Managed System List.
   * <P>The boolean value indicates if a persistent MSL should include the
   * updater property or not (true = yes, false = no).</P>
   */
  public static PBased GetManagedSystemList(String mslName, boolean includeUpdater)
  {
  // Function trace tracing ...
  Function func = unit.entry(entryOf.Public, "GetManagedSystemList(String,boolean)");
    
    return (PBased) func.exitFunction(
      GetManagedSystemList(mslName, (String)null, includeUpdater));
  }

  /**
   * Delegate call to the GetManagedSystemList(String,String,boolean) method.
   * The affinity argument is not passed on; a null affinity is used.
   * Returns information about a persistent Managed System List.
   */
  public static PBased GetManagedSystemList(String mslName, String affinity)
  {
  // Function trace tracing ...
  Function func = unit.entry(entryOf.Public, "GetManagedSystemList(String,String)");
    
    // The affinity argument is ignored here and null is passed on.
    return (PBased) func.exitFunction(
      GetManagedSystemList(mslName, (String)null, false));
  }
  
  /**
   * Returns information about a persistent Managed System List.
   * <P>The boolean value indicates if a persistent MSL should include the
   * updater property or not (true = yes, false = no).</P>
   */
  public static PBased GetManagedSystemList(String mslName, String affinity, 
    boolean updater)
  {
  // Function trace tracing ...
  Function func = unit.entry(entryOf.Public, 
    "GetManagedSystemList(String,String,boolean)");
  // Temporary handle on data being sent to us from the server.
  PBased                _pb = null;
  PBasedRequest         _request;

    if(func.isTracing(classOf.Detail)) {
        func.print("Request ManagedSystemList for MSL: "+mslName);
	}
    // A null name makes no request and returns null.
    if(mslName != null) {
      try {
        // Create the PBasedRequest object for the "Managed System List" request
        // to the hub TEMS.
        _request = RequestFactory.makeRequest("MANAGEDSYSTEMS", 
						 0, "-16604", mslName);
        
        if(affinity != null && affinity.length() > 0) {
          _request.putConstraint("-21507",affinity);
		}
		
        if(updater) {
          _request.putConstraint("-1131",
                           new Boolean(updater));
		}
        
        // Request the properties from the server.
        _request.execute();
        
        _pb = (PBased) _request.getResult();
        if(func.isTracing(classOf.Detail)) {
          // This assumes a non-null result. Otherwise the exception is traced at Detail level
          // only.
          Array pba = (Array)_pb.getProperty("-1043");
          func.print("...NodeSet: "+pba);
        }
      } 
      catch(Exception e) {
        if(func.isTracing(classOf.Detail)) {
          func.print("EXCEPTION: Restoring Managed System List: name<"+mslName+">");
          func.print("EXCEPTION: "+e.toString());
        }
      }
    }
    
		return (PBased) func.exitFunction(_pb);
  }

  /**
   * Save down a persistent Managed Systems List with the provided name and data.
   *
   * @param mslName The name of the MSL whose data is being provided.
   * @param mslData The data being saved out, note that all the affinity
   *                information in the MSL Data is only as accurate as the
   *                level of affinities being used by the requesting client.
   *
   * @return True if no exception occured while writing out; otherwise false.
   */
  public static boolean PutManagedSystemList(String mslName, PBased mslData)
  {
    boolean               _ok = true;
    PBasedRequest         _request;
    // Function trace tracing ...
    Function func = unit.entry(entryOf.Public, 
      "PutManagedSystemList(String,PropertySet)");

    try{
      // Create the PBasedRequest object for the "Managed System List" request
      // to the hub TEMS.
      _request = RequestFactory.makeRequest("MANAGEDSYSTEMS",
						 1, "-16604", 
						 mslName);

      _request.setObject(mslData);
      
      // Request the properties from the server.
      _request.execute();

      // Cache the new MSL Name for it's affinity value.
      if(NodeAffinity(mslName) == null) {
        String affstr = (String) mslData.getProperty("-1032");
        Affinity aff = null;
        try { aff = new Affinity(affstr); }catch(Exception fuck){}
        if (aff!=null) {
          addToCache(mslName, aff);
        }
      }
    }
    catch(Exception e) {
      _ok = false;
      if(func.isTracing(classOf.Error)) {
        func.print("EXCEPTION: Saving Managed System List: name<"+mslName+">");
        func.print("EXCEPTION: "+e.toString());
      }
    }
    
    return func.exitFunction(_ok);
  }

  /**
   * Remove a persistent Managed Systems List with the provided name.
   *
   * @param mslName The name of the MSL whose data is being removed.
   *
   * @return True if no exception occured while removing; otherwise false.
   */
  public static boolean RemoveManagedSystemList(String mslName)
  {
    boolean               _ok = true;
    PBasedRequest         _request;
    // Function trace tracing ...
    Function func = unit.entry(entryOf.Public, "RemoveManagedSystemList(String)");

    try{
      // Create the PBasedRequest object for the "Managed System List" request
      // to the hub TEMS.
      _request = RequestFactory.makeRequest("MANAGEDSYSTEMS",
						 2, "-16604",
						 mslName);
      
      // Request the properties from the server.
      _request.execute();

      // Remove from cache if we successfully removed from the server.
      removeFromCache(mslName);
    }
    catch(Exception e) {
      _ok = false;
      if(func.isTracing(classOf.Error)) {
        func.print("EXCEPTION: Removing Managed System List: name<"+mslName+">");
        func.print("EXCEPTION: "+e.toString());
      }
    }
    
    return func.exitFunction(_ok);
  }
  
  /**
   * Delegate call to createInitialCache method to pre populate the managed
   * systems list to affinity map.
   */
  public static void initializeCache()
  {
    // The lock is held across the whole request, so lookups in NodeAffinity wait for the load to
    // finish. Unlike the lazy path, this always reloads.
    synchronized (_msLock)
    {
      createInitialCache();
    }
  }
}
