package candle.fw.model;

import candle.fw.util.AffinityHelper;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Affinity;
import candle.kjr.util.AffinityException;
import candle.kjr.util.SingletonManager;

import com.ibm.TEPS.JSON.AnyHelper;
import com.ibm.TEPS.REST.Client.Decoder;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.objectspace.jgl.Array;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The AffinityMetadataMgr manages access to affinity meta information associated with installed applications for an
 * IBM Tivoli Enterprise Monitoring Server.  The metadata information for an installed application affinity is found
 * in files named:
 * 
 * RootPath/kd8/apps/applicationID/data/attributes_applicationID_affinityID.json
 * 
 * The RootPath is the full physical path to the configuration home directory of an IBM Tivoli Enterprise Monitoring
 * Server.  The ".json" extension indicates the metadata is formatted per the JSON text file format.
 * 
 * The RootPath must be specified through make() prior to invoking any other public method within the
 * AffinityMetadataMgr class.
 */
public class AffinityMetadataMgr
  implements RequestExemplar
{

  static Unit unit = null;
  static
  {
    unit = new Unit("AffinityMetadataMgr", "candle.fw.model", "%I%");
  }

/*-----------------------------------------------------------------------*\
 *                             Public Methods
\*-----------------------------------------------------------------------*/

  /**
   * Provides access to the AffinityMetadataMgr singleton instance.
   * 
   * @param rootPath                         The full physical path to the configuration (not the installation) home
   *                                         directory of an IBM Tivoli Enterprise Monitoring Server.
   * @return AffinityMetadataMgr             The AffinityMetadataMgr singleton instance, or null if no metadata exists.
   * @throws IllegalArgumentException        The rootPath argument is null or an empty string. 
   * @throws InstantiationException          An AffinityMetadataMgr singleton instance already exists.
   */
  static public synchronized AffinityMetadataMgr make(String rootPath) throws InstantiationException
  {
    AffinityMetadataMgr result = null;
    Function f = unit.entry(entryOf.Public, "make(String)");

    // Check the input argument.
    if (rootPath == null || rootPath.length() == 0)
    {
      if (f.isTracing(classOf.Error))
      {
        f.print("EXCEPTION: root directory path argument is null or empty");
        dumpThreadStack();
      }
      throw new IllegalArgumentException("Root directory path argument is null or empty");
    }

    // Set the root home path for the current TEMS.
    AffinityMetadata.setRootPath(rootPath);

    // Instantiate the singleton if it doesn't already exist and metadata exists for at least one application pkg
    if (singleton == null && AffinityMetadata.metadataExists())
    {
      try
      {
        singleton = new AffinityMetadataMgr();
      }
      catch (InstantiationException e)
      {
        if (f.isTracing(classOf.Error))
        {
          f.print("EXCEPTION: InstantiationException --> Unable to instantiate AffinityMetadataMgr object");
          f.print(e, true);
        }
        throw e;
      }
    }

    // Assign the return value to the singleton object
    result = singleton;

    return (AffinityMetadataMgr)f.exitFunction(result);
  }

  
  /**
   * Callers use this method to access the AffinityMetadataMgr singleton once make() has instantiated it.
   * 
   * @return AffinityMetadataMgr             The AffinityMetadataMgr singleton instance or null if it has not yet been
   *                                         instantiated.
   */
  static public synchronized AffinityMetadataMgr getManager()
  {
    return singleton;
  }
  
  
  /**
   * This method may be called should a caller need to obtain a list of unique affinity id's for each affinity metadata
   * file that is currently cached.
   * 
   * @return String[]                        An array of affinity id's corresponding to each cached metadata file, or
   *                                         null if the cache is empty.
   */
  static public synchronized String[] getCachedEntries()
  {
    return AffinityMetadata.getCachedAffinities();
  }


  /**
   * This method is part of the RequestExemplar interface.
   * 
   * @param objectType            The object type to be operated upon; it must end with "ATTRIBUTE_TYPE".
   * @param operation             The operation: 0 (restore), 2 (remove), or 4 (refresh).
   * @param objectID              The object ID the request applies to.
   * @param affinity              The affinity or object on which the request will be processed.
   * @param resultKey             The key or label to identify retrieved information in a persistable collection.
   * @return PBasedRequest        A request the caller can execute, or null if the object type or operation is not
   *                              supported.
   */
  public PBasedRequest makeRequest(String       objectType,
                                   int          operation,
                                   String       objectID,
                                   Object       affinity,
                                   String       resultKey)
  {
	PBasedRequest result = null;
    Function f = unit.entry(entryOf.Public, "makeRequest(String,int,String,Object,String)");

    // Delegate processing to the other makeRequest() method.
    result = makeRequest(objectType, operation, objectID, affinity, resultKey, null); 

    return (PBasedRequest)f.exitFunction(result);
  }

  
  /**
   * This method is part of the RequestExemplar interface.
   * 
   * @param objectType            The object type to be operated upon; it must end with "ATTRIBUTE_TYPE".
   * @param operation             The operation: 0 (restore), 2 (remove), or 4 (refresh).
   * @param objectID              The object ID the request applies to.
   * @param affinity              The affinity or object on which the request will be processed.
   * @param resultKey             The key or label to identify retrieved information in a persistable collection.
   * @param constraints           Constraints to add to the request, or null.
   * @return PBasedRequest        A request the caller can execute, or null if the object type or operation is not
   *                              supported.
   */
  public PBasedRequest makeRequest(String       objectType,
                                   int          operation,
                                   String       objectID,
                                   Object       affinity,
                                   String       resultKey,
                                   PBased       constraints
                                   )
  {
    PBasedRequest request = null;
    Function f = unit.entry(entryOf.Public, "makeRequest(String,int,String,Object,String,PBased)");

    // Check the supplied arguments (2 = remove, 0 = restore, 4 = refresh)
    if (objectType != null && objectType.endsWith("ATTRIBUTE_TYPE") &&
        (operation == 2 ||
         operation == 0 ||
         operation == 4
        ))
    {
      request = new PBasedRequest(objectType, operation, objectID, affinity, this, resultKey); 
      if (constraints != null)
      {
        request.addConstraints(constraints);
      }
    }

    return (PBasedRequest)f.exitFunction(request);
  }
  
  
  /**
   * This method is part of the RequestExemplar interface, and is called by the PBasedRequest when it is being
   * destroyed.  It only traces the destroyed request.
   */
  public void requestDestroyed(PBasedRequest oldRequest)
  {
    Function f = unit.entry(entryOf.Public, "requestDestroyed(PBasedRequest)");

    if (oldRequest != null)
    {
      if (f.isTracing(classOf.Detail))
      {
        f.print("Request being destroyed:\n" + oldRequest.toString());
      }
    }
    else
    if (f.isTracing(classOf.Error))
    {
      f.print("Specified request is null; unable to destroy request");
    }
    
    f.exit();
  }

  
  /**
   * The Affinity Metadata Manager's requestCopied functionality is a no-op.
   */
  public void requestCopied(PBasedRequest newRequest)
  {
  }
  
  
  /**
   * Executes the supplied request and notifies its operation observer, if any, of the outcome.
   * 
   * Throws:
   * RequestException             A failure occurred while attempting to process this request and no operation
   *                              observer is registered. 
   */
  public void executeRequest(PBasedRequest request,
                             PBased        equityInfo
                             ) throws RequestException
  {
    Function f = unit.entry(entryOf.Public, "executeRequest(PBasedRequest,PBased)");

    // Check whether a request was supplied
    if (request == null)
    {
      if (f.isTracing(classOf.Error))
      {
        f.print("EXCEPTION: Input request argument is null");
        dumpThreadStack();
      }
      throw new IllegalArgumentException("PBasedRequest argument is null");
    }
    
    // Check whether the request operation is one that is supported (0 = restore, 2 = remove, 4 = refresh)
    if (request.getOperation() != 0 &&
        request.getOperation() != 2 &&
        request.getOperation() != 4
       )
    {
      if (f.isTracing(classOf.Error))
      {
        f.print("EXCEPTION: Request operation invalid: <" + request.getOperation() + ">" +
                "; only RESTORE, REMOVE, and REFRESH are supported");
        dumpThreadStack();
      }
      throw new IllegalArgumentException("PBasedRequest operation is not supported");
    }
    
    // Process the request based on the object type requested
    try
    {
      String objectType = request.getObjectType();
      // Object types are matched as exact strings. An operation other than restore for a
      // non-affinity type runs the same lookup as restore.
      if (objectType.equals("-1032")) // affinity info
      {
        if (request.getOperation() == 0)
        {
          getAppInfo(request);
        }
        else
        if (request.getOperation() == 2)
        {
          removeAppInfo(request);
        }
        else
        if (request.getOperation() == 4)
        {
          refreshAppInfo(request);
        }
        else
        {
          if (f.isTracing(classOf.Error))
          {
            f.print("EXCEPTION: Request operation invalid: <" + request.getOperation() + ">" +
                    "; only RESTORE, REMOVE and REFRESH are supported");
            dumpThreadStack();
          }
          throw new IllegalArgumentException("PBasedRequest operation is not supported");
        }
      }
      else
      if (objectType.equals("-16004")) // attribute group names
      {
        getAttrGroupInfo(request);
      }
      else
      if (objectType.equals("-16002")) // attributes in a group
      {
        getAttrInGroupInfo(request);
      }
      else if (objectType.equals("ATTRIBUTE_TYPE"))
      {
        getAttrInfo(request);
      }
      else // error
      {
        if (f.isTracing(classOf.Error))
        {
          f.print("EXCEPTION: Request object type invalid: <" + request.getObjectType() + ">");
          dumpThreadStack();
        }
        throw new IllegalArgumentException("PBasedRequest object type is not supported");
      }

      // Issue notification if an operation observer is registered
      OperationObserver observer = request.getOperationObserver();
      // The observer is told of completion only when processing raised no exception.
      if (observer != null)
      {
        // Tell the client that their request is finished
        observer.operationCompleted(request);
      }
    }
    catch(IllegalArgumentException e)
    {
      throw e;
    }
    catch(Exception e)
    {
      if (f.isTracing(classOf.Error))
      {
        f.print("EXCEPTION: FailedOperationException --> Request processing failed");
        f.print("EXCEPTION: " + request.toString());
        f.print(e, true);
      }
      RequestException re = new RequestException(request, RequestException.ErrorCodes.REQUEST_EXECUTION_FAILED);
      request.setRequestException(re);
      OperationObserver observer = request.getOperationObserver();
      if (observer == null)
      {
        throw re;
      }
      else
      {
        // Tell the client that their request failed
        observer.operationFailed(request);
      }
    }
    
    f.exit();
  }

  
  /**
   * Clone is not supported.
   * 
   * @return Object              This method does not return a value.
   * @throws CloneNotSupportedException
   *                             Clone is not supported.
   */
  @Override
  public Object clone() throws CloneNotSupportedException
  {
    throw new CloneNotSupportedException();
  }

  
  /**
   * Tears down the Affinity Metadata Manager singleton, if it exists, so that it can be re-created and the metadata
   * reloaded without cycling the process.
   * 
   * Throws:  Nothing
   */
  public static void shutDownAffinityMetadataMgr()
  {
    Function f = unit.entry(entryOf.Public, "shutDownAffinityMetadataMgr()");
    
    // Clean up the Affinity Metadata Manager if it is instantiated
    if (singleton != null)
    {
      singleton.cleanup();
    }
    
    f.exit();
  }

  
  /**
   * This operation facilitates cleanup and reset of the global static fields in AffinityMetadataMgr so it can be
   * reset, for example so that a fresh copy of a previously loaded affinity metadata file can be reloaded.
   * 
   * Throws:  Nothing
   */
  public void cleanup()
  {
    Function f = unit.entry(entryOf.Public, "cleanup()");
    
    // Clear affinity metadata manager request exemplar map
    RequestFactory.deregisterExemplar(this);
    
    // Clear affinity metadata
    AffinityMetadata.clearMetadata();
    
    // De-register ourself as the singleton
    if (singleton != null)
    {
      // Deregistering from SingletonManager and nulling the field lets a later make() construct a
      // fresh instance without tripping the constructor's duplicate check.
      SingletonManager.remove(singleton);
      singleton = null;
    }
    
    f.exit();
  }

  
/*-----------------------------------------------------------------------*\
 *                             Private Methods
\*-----------------------------------------------------------------------*/

  /*
   * Adds the affinity info for the requested affinity, or for all metadata files if no object ID is given, to the
   * request results, loading metadata from a file if necessary.
   * 
   * Throws:
   * RequestException             A failure occurred while processing the request. 
   */
  private void getAppInfo(PBasedRequest request) throws RequestException
  {
    Function f = unit.entry(entryOf.Private, "getAppInfo(PBasedRequest)"); 

    String oid = (String)request.getObjectID();
    if (oid != null && oid.length() != 0)
    {
      // A static affinity is converted to its dynamic affinity key before lookup. The cache then
      // strips the first character to reach the same entry as the static form.
      if (!Affinity.isDynamic(oid) && !Affinity.isDynamicClass(oid))
      {
        // Neither a dynamic affinity nor a dynamic class, so convert it to the key of its dynamic affinity ID
        oid = Affinity.keyFromString(Affinity.getDynamicAffinityId(oid));
      }
      
      // Create an affinity instance using the created affinity identifier
      Affinity affinity = null;
      try
      {
        // An invalid identifier leaves the affinity null, which is passed on as is.
        affinity = new Affinity(oid);
      }
      catch (AffinityException e)
      {
        // The affinity is left null if the identifier is not valid
      }
      addAffinityInfo(affinity, request);
    }
    else // oid not specified; add affinity info for all application packages in existence
    {
      String [] filenames = AffinityMetadata.getFilenames(); // returns null if no metadata exists
      for (String filename : filenames)
        addAffinityInfo(filename, request);
    }

    f.exit();
  }
  
  
  /*
   * Removes one or more cached metadata entries.
   * 
   * Throws:
   * RequestException             A failure occurred while processing the request. 
   */
  private void removeAppInfo(PBasedRequest request) throws RequestException
  {
    Function f = unit.entry(entryOf.Private, "removeAppInfo(PBasedRequest)"); 

    String oid = (String)request.getObjectID();
    if (oid != null && oid.length() != 0)
    {
      AffinityMetadata.clearMetadata(oid); // affinity can be dynamic or static depending on what's requested
    }
    else // oid not specified; clear all cached metadata
    {
      AffinityMetadata.clearMetadata();
    }

    f.exit();
  }
  
  
  /*
   * Refreshes one or all cached metadata entries and places the refreshed affinity (or affinities) in the results.
   * 
   * Throws:
   * RequestException             A failure occurred while processing the request
   */
  private void refreshAppInfo(PBasedRequest request) throws RequestException
  {
    Function f = unit.entry(entryOf.Private, "refreshAppInfo(PBasedRequest)"); 

    String oid = (String)request.getObjectID();
    if (oid != null && oid.length() != 0)
    {
      request.setResult(AffinityMetadata.refreshMetadata(oid)); // affinity can be dynamic or static depending on what's requested
    }
    else // oid not specified; refresh all cached metadata
    {
      request.setResult(AffinityMetadata.refreshMetadata());
    }
    
    f.exit();
  }
  

  /*
   * Places the attribute group names of the requested affinity in the request results, loading its metadata from a
   * file if necessary.
   * 
   * Throws:
   * RequestException             A failure occurred while processing the request. 
   */
  private void getAttrGroupInfo(PBasedRequest request) throws RequestException
  {
    Function f = unit.entry(entryOf.Private, "getAttrGroupInfo(PBasedRequest)"); 

    String oid = (String)request.getObjectID();
    if (oid != null && oid.length() > 0)
    {
      if (!Affinity.isDynamic(oid) && !Affinity.isDynamicClass(oid))
      {
        // Neither a dynamic affinity nor a dynamic class, so convert it to the key of its dynamic affinity ID
        oid = Affinity.keyFromString(Affinity.getDynamicAffinityId(oid));
      }
      
      // Instantiate and place the attribute group names within the caller's results map
      addGroupNames(oid, request);
    }
    
    f.exit();
  }


  /*
   * Places the attributes of the requested attribute group in the request results.
   * 
   * Throws:
   * RequestException             A failure occurred while processing the request. 
   */
  private void getAttrInGroupInfo(PBasedRequest request) throws RequestException
  {
    Function f = unit.entry(entryOf.Private, "getAttrInGroupInfo(PBasedRequest)"); 

    // Instantiate and place the attributes within the caller's results map
    addAttributes((String)request.getObjectID(), request);
    
    f.exit();
  }


  /*
   * Finds the attribute named by the request's object ID, in the form *TABLE.*COLUMN, and places it as the request
   * result.
   * 
   * Throws:
   * RequestException             A failure occurred while processing the request. 
   */
  private void getAttrInfo(PBasedRequest request) throws RequestException
  {
    Function f = unit.entry(entryOf.Private, "getAttrInfo(PBasedRequest)");

    // Add the attribute to the request result
    addAttribute(((String)request.getObjectID()).trim(), request);

    f.exit();
  }
  

  /*
   * Returns whether the given metadata file yields valid affinity information; the metadata is made (or taken from
   * the cache) and its affinity information is added to the request's affinity map.
   * 
   * Throws:  Nothing
   */
  private boolean addAffinityInfo(String filename, PBasedRequest request)
  {
    Function f = unit.entry(entryOf.Private, "addAffinityInfo(String,PBasedRequest)");

    // Establish a reference to the caller's result map or create it and add it to the results
    //  if it hasn't already been created
    boolean result = false;
    // The Array is held in the request result, so successive calls for each file in getAppInfo
    // accumulate into one Array.
    Array map = getAffinityMap(request);

    AffinityMetadata metadata = AffinityMetadata.make(filename); // will return null upon failure

    if (metadata != null)
    {
      // Place the affinity information into the caller's results map
      PBased affinityInfo = metadata.getAffinityInfo(); // returns null upon failure
      if (affinityInfo != null)
      {
        map.add(affinityInfo);
        result = true;
      }
      else
      {
        // Tracing
        if (f.isTracing(classOf.Error))
        {
          f.print("Error: Unable to retrieve affinity information associated with metadata file: " +
                  "<" + filename + ">");
        }
      }
    }
    else // metadata was null; unable to get affinity info
    {
      if (f.isTracing(classOf.Error))
      {
        f.print("Error: Unable to make metadata instance associated with metadata file: " +
                "<" + filename + ">");
        f.print("Error: Affinity information for associated application is unavailable");
      }
    }
    
    return f.exitFunction(result);
  }


  /*
   * Returns whether affinity information for the given affinity could be added to the request's affinity map, using
   * cached metadata if present and otherwise loading the affinity's metadata file.
   * 
   * Throws:  Nothing
   */
  private boolean addAffinityInfo(Affinity affinity, PBasedRequest request)
  {
    Function f = unit.entry(entryOf.Private, "addAffinityInfo(Affinity,PBasedRequest)");

    // Establish a reference to the caller's result map or create it and add it to the results
    //  if it hasn't already been created
    boolean result = false;
    Array map = getAffinityMap(request);

    // Construct an affinity key based on the supplied affinity
    String key = affinity.asKey();
    
    // Get a reference to the AffinityMetadata instance associated with the affinity metadata file
    AffinityMetadata metadata = AffinityMetadata.getCachedMetadata(key);

    if (metadata != null)
    {
      // Place the affinity information into the caller's metadata map
      PBased affinityInfo = metadata.getAffinityInfo(); // returns null upon failure
      if (affinityInfo != null)
      {
        map.add(affinityInfo);
        result = true;
      }
      else
      if (f.isTracing(classOf.Error))
      {
        f.print("Error: Unable to retrieve affinity information associated with metadata file for: <" + key + ">");
      }
    }
    else
    {
      // Attempt to add the metadata to the cache and extract the metadata information
      result = addAffinityInfo(AffinityMetadata.makeFilename(key), request);
    }

    return f.exitFunction(result);
  }


  /*
   * Returns the affinity Array held in the request result.  If the request has no result yet, a new result holding a
   * new Array is created and set on the request.
   * 
   * Throws:  Nothing
   */
  private Array getAffinityMap(PBasedRequest request)
  {
    // Make the request result object if it hasn't yet been made, and obtain a reference to the caller's map
    Array map = null;
    MutablePBased results = (MutablePBased)request.getResult();
    if (results == null) // make result object here, holding an Array
    {
      results = new PropertySet(1);
      map = new Array();
      // The Array is stored under "-21500". A result set earlier must hold an Array under that
      // property for the cast in the else branch to succeed.
      results.putProperty("-21500", map);
      request.setResult(results);
    }
    else
    {
      map = (Array)results.getProperty("-21500");
    }
    
    return map;
  }

  
  /*
   * Returns whether attribute group names are available for the given affinity; if its metadata file hasn't already
   * been loaded, it is loaded first.  The group names are placed as the request result.  Descriptions are added when
   * the Boolean request constraint "-1022" is true.
   * 
   * Throws:  Nothing
   */
  private boolean addGroupNames(String affinityKey, PBasedRequest request)
  {
    Function f = unit.entry(entryOf.Private, "addGroupNames(String,PBasedRequest)");

    boolean result = false;
    AffinityMetadata metadata = AffinityMetadata.getCachedMetadata(affinityKey);

    if (metadata != null) // add the group names
    {
      // Add the attribute group names as the result
      boolean includeDescriptions = false;
      Object include = request.getConstraint("-1022");
      // The constraint is honoured only when it is a Boolean; anything else leaves descriptions
      // out.
      if (include != null && include instanceof Boolean)
      {
        includeDescriptions = ((Boolean)include).booleanValue();
      }
      Array groupNames = metadata.getAttributeGroups(includeDescriptions);
      // An empty group list is treated as a failure and no result is set.
      if (groupNames != null && groupNames.size() > 0)
      {
        request.setResult(groupNames);
        result = true;
      }
      else
      if (f.isTracing(classOf.Error))
      {
        f.print("Error: Unable to retrieve attribute group information associated with metadata file for: <"
                + affinityKey + ">");
      }
    }
    else // metadata not cached yet; load it and try again
    {
      // make() caches the instance under the key taken from the file name, so the retry finds it
      // in the cache. When make() fails nothing is cached and false is returned without retrying.
      if (AffinityMetadata.make(AffinityMetadata.makeFilename(affinityKey)) != null)
      {
        result = addGroupNames(affinityKey, request);
      }
    }
    
    return f.exitFunction(result);
  }

  
  /*
   * Returns whether the given group name has any attributes associated with it.  The metadata files are searched in
   * turn, and the attributes of the group from the first file that has any are placed as the request result.
   * 
   * Throws:  Nothing
   */
  private boolean addAttributes(String groupName, PBasedRequest request)
  {
    Function f = unit.entry(entryOf.Private, "addAttributes(String,PBasedRequest)");
    boolean result = false;

    // Use the group name to find the applicable attributes
    String [] filenames = AffinityMetadata.getFilenames(); // returns null if no metadata exists
    for (String filename : filenames)
    {
      // Make (or get the cached) metadata object for the file
      AffinityMetadata metadata = AffinityMetadata.make(filename); // will return null upon failure

      if (metadata != null)
      {
        // Add the attributes (if any for the specified group name) as the result
        Array attributes = metadata.getAttributesInGroup(groupName);
        // The first file that has attributes for the group wins. Files are visited in directory
        // listing order, which File.list does not guarantee.
        if (attributes != null && attributes.size() > 0)
        {
          request.setResult(attributes);
          result = true;
          break;
        }
      }
    }

    // Trace if we didn't find any, but don't throw an exception
    if (!result && f.isTracing(classOf.Detail))
    {
      f.print("Warning: Unable to find any attributes associated with group: <" + groupName + ">");
    }
    
    return f.exitFunction(result);
  }
  

  /*
   * Returns whether the given qualified table attribute exists in any metadata file; the first match is placed as
   * the request result.
   * 
   * Throws:
   * IllegalArgumentException     The fqAttr argument does not adhere to the *TABLE.*COLUMN format.
   */
  private boolean addAttribute(String fqAttr, PBasedRequest request)
  {
    Function f = unit.entry(entryOf.Private, "addAttribute(String,PBasedRequest)");
  
    boolean result = false;
    Attribute attr = null;
    
    // Find the '.' that separates the group and column names; -1 if there is none
    int i = fqAttr.indexOf('.');

    // This rejects a missing dot, a leading dot and a trailing dot. "Process.Process_ID" gives i =
    // 7, group "Process" and column "Process_ID". Only the first dot splits, so the column may
    // itself contain dots.
    if (i == -1 || i <= 0 || i >= fqAttr.length() - 1)
    {
      if (f.isTracing(classOf.Error))
      {
        f.print("EXCEPTION: Requested attribute argument is not qualified by *TABLE.*COLUMN format: <" + fqAttr + ">");
        dumpThreadStack();
      }
      throw new IllegalArgumentException("Requested attribute argument is not qualified by *TABLE.*COLUMN format");
    }
    
    // At this point we have a group name, e.g. Process, and a column name, e.g. Process_ID, to match on
    String groupName = fqAttr.substring(0, i);
    String columnName = fqAttr.substring(i + 1);
    
    String [] filenames = AffinityMetadata.getFilenames(); // returns null if no metadata exists
    for (String filename : filenames)
    {
      // Make (or get the cached) metadata object for the file
      AffinityMetadata metadata = AffinityMetadata.make(filename); // will return null upon failure
      
      if (metadata != null)
      {
        // Add the attribute (if it exists in the specified group name) as the result
        attr = metadata.getAttribute(groupName, columnName);
        if (attr != null)
        {
          request.setResult(attr);
          result = true;
          break;
        }
      }
    }

    // Trace if we didn't find it, but don't throw an exception
    if (!result && f.isTracing(classOf.Detail))
    {
      f.print("Warning: Unable to find the specified attribute in any affinity metadata file: <" + columnName + ">");
    }
    
    return f.exitFunction(result);
  }
  

 /*
  * Traces the current thread's stack to assist in diagnosing problems.
  * 
  * Throws:  Nothing
  */
  private static void dumpThreadStack()
  {
    Function f = unit.entry(entryOf.Private, "dumpThreadStack()");
  
    // Iterate over the array of StackTraceElement instances that represent the stack trace and trace each one
    StackTraceElement [] elements = Thread.currentThread().getStackTrace();
    for (StackTraceElement element : elements)
    {
      f.print(element.toString());
    }

    f.exit();
  }

  
/*-----------------------------------------------------------------------*\
 *                              Constructor
\*-----------------------------------------------------------------------*/

  /*
   * Default constructor.
   * 
   * Throws:
   * InstantiationException       An AffinityMetadataMgr singleton instance already exists.
   */
  private AffinityMetadataMgr() throws InstantiationException
  {
    Function f = unit.entry(entryOf.Private, "AffinityMetadataMgr()");

    // Check for an existing instance of the singleton
    if (singleton != null)
    {
      throw new InstantiationException("AffinityMetadataMgr is a singleton and has already been instantiated once before");
    }

    // Set reference to this new instance as the singleton
    singleton = this;

    // Register ourself as the singleton with the singleton manager
    SingletonManager.add(singleton);
    
    // Register ourself as the RequestExemplar with the RequestFactory
    RequestFactory.registerExemplar(singleton);

    f.exit();
  }


  /*
   * AffinityMetadata represents the information contained in an individual affinity metadata file.  Construction
   * fails if the supplied file cannot be successfully loaded and parsed.
   */
  private static class AffinityMetadata
  {

    static Unit metadataUnit = null;
    static
    {
      metadataUnit = new Unit("AffinityMetadataMgr.AffinityMetadata", "candle.fw.model", "%I%");
    }

/*-----------------------------------------------------------------------*\
 *                           Private Data Members
\*-----------------------------------------------------------------------*/

    private JSONArray JSONBuffer = null; // may completely be null if the input filename provided upon construction isn't a valid JSON
    private String filename = null;

  // Cache of loaded metadata, keyed by the affinity portion of the metadata file name
  private static Hashtable<String, AffinityMetadata> MetadataCache = new Hashtable<String, AffinityMetadata>();
  private static String PathSeparator                              = System.getProperty("file.separator");
  private static String [] Filenames                               = null;
  private static String RootPath                                   = null;
  private static String PARENT_PATH                                = "kd8" + PathSeparator + "apps";
  private static Pattern FilePattern                               = null;
  
  static
  {
    // The file name must end in "attributes_k", two word characters, "_", the cache key and
    // ".json", matched case-insensitively and against the whole string. For
    // ".../data/attributes_kab_XYZ.json" group 1 is "XYZ", and that group is the key under which
    // the instance is cached.
    FilePattern = Pattern.compile(".*attributes_k\\w\\w_(\\S+)\\.json", Pattern.CASE_INSENSITIVE);
  }


/*-----------------------------------------------------------------------*\
 *                            Methods Section
\*-----------------------------------------------------------------------*/

    /*
     * Returns the AffinityMetadata instance associated with the specified filename, taken from the cache or built
     * and added to the cache, or null if the filename doesn't match or the instance cannot be built.
     * 
     * Throws:  Nothing.
     */
    private static AffinityMetadata make(String filename)
    {
      Function f = metadataUnit.entry(entryOf.Private, "make(String)");
      AffinityMetadata result = null;
      
      // The affinity portion of the metadata file name is the lookup key into the cache of AffinityMetadata instances
      Matcher fileMatcher = filename != null ? FilePattern.matcher(filename) : null;
      if (fileMatcher != null && fileMatcher.matches())
      {
        // Attempt to locate a previously made AffinityMetadata instance for the extracted filename substring
        String key = fileMatcher.group(1);
        // A cached instance is returned even when the given filename differs from the one it was
        // loaded from, as long as group 1 is the same.
        AffinityMetadata metadata = MetadataCache.get(key);
        if (metadata == null) // wasn't previously built; attempt to add it to the cache
        {
          metadata = null;
          try
          {
            metadata = new AffinityMetadata(filename);

            // Add the new metadata file entry instance to the cache
            MetadataCache.put(key, metadata);
            if (f.isTracing(classOf.Detail))
            {
              f.print("AffinityMetadata instance successfully added to cache: <" + key + ">");
            }
            
            // Seed our return result
            result = metadata;
          }
          catch(InstantiationException e)
          {
            // Failures are not cached, so a later make() for the same file reads it again.
            result = null; // nothing is cached, so a later call tries again
            
            // Tracing
            if (f.isTracing(classOf.Error))
            {
              f.print("EXCEPTION: Unable to construct AffinityMetadata instance for: <" + key + ">");
              f.print(e, true);
            }
          }
        }
        else // metadata was built previously and is in the cache
        {
          result = metadata;
          if (f.isTracing(classOf.Detail))
          {
            f.print("AffinityMetadata instance successfully retrieved from cache: <" + key + ">");
          }
        }
      } // otherwise null, and just return it
        
      return (AffinityMetadata)f.exitFunction(result);      
    }


    /*
     * Returns the AffinityMetadata instance cached for the supplied affinity, dynamic or static.
     * 
     * Throws: Nothing
     */
    private static AffinityMetadata getCachedMetadata(String affinity)
    {
      AffinityMetadata result = null;
      if (!AffinityHelper.isDynamic(affinity) && !AffinityHelper.isDynamicClass(affinity))
      {
        // Static affinity; it is the key itself
        result = MetadataCache.get(affinity);
      }
      else
      {
        // Dynamic affinity; the key is the affinity without its first character
        result = MetadataCache.get(affinity.substring(1).trim());
      }
  
      return result;
    }

    
    /*
     * Returns the affinity id's ("-21501" property of the affinity info) of each cached metadata instance, or null
     * if the cache is empty.
     * 
     * Throws: Nothing
     */
    private static String [] getCachedAffinities()
    {
      String [] result = null;
      
      if (MetadataCache.size() > 0)
      {
        // The size is read twice; the class methods that clear or fill the cache are synchronized,
        // which keeps it stable during this call when callers hold the same lock.
        result = new String [MetadataCache.size()];
        
        // Iterate over each AffinityMetadata instance and extract its affinity id from its affinity info
        int i = 0;
        Iterator<AffinityMetadata> iter = MetadataCache.values().iterator();
        while (iter.hasNext())
        {
          PBased decodedInfo = iter.next().getAffinityInfo();
          // A missing "-21501" property is reported as "<Unknown>" rather than left out, so the
          // array always has one slot per cached instance.
          result[i++] = (String)decodedInfo.getProperty("-21501", "<Unknown>");
        }
      }
  
      return result;
    }


    /*
     * Removes all entries from the cache and forgets the discovered metadata file names, allowing subsequent requests
     * to use fresh copies of the metadata files.
     * 
     * Throws: Nothing
     */
    private static synchronized void clearMetadata()
    {
      Function f = metadataUnit.entry(entryOf.Private, "clearMetadata()");
  
      // Clear the metadata cache
      MetadataCache.clear();
      
      // Clear the metadata file names
      Filenames = null;
  
      f.exit();
    }


    /*
     * Removes a single entry from the cache, allowing subsequent requests for this affinity to use a fresh copy of
     * the affinity metadata file, and marks the entry in the file names as null as well.
     * 
     * Throws: Nothing
     */
    private static synchronized void clearMetadata(String affinity)
    {
      Function f = metadataUnit.entry(entryOf.Private, "clearMetadata(String)");

      // Dynamic affinities are cached without their first character
      String key = affinity;
      if (AffinityHelper.isDynamic(affinity) || AffinityHelper.isDynamicClass(affinity))
      {
        key = affinity.substring(1).trim();
      }

      // Clear the metadata cache
      MetadataCache.remove(key);
      if (f.isTracing(classOf.Detail))
      {
        f.print("AffinityMetadata instance successfully removed from cache: <" + affinity + ">");
      }

      // Remove any metadata file that represents this affinity
      if (Filenames != null && Filenames.length > 0)
      {
        String filename = makeFilename(affinity);
        for (int i = 0; i < Filenames.length; i++)
        {
          if (Filenames[i] != null && Filenames[i].equalsIgnoreCase(filename)) // bypass others
          {
            // The entry is set to null rather than removed, so the array keeps its length and
            // later loops must tolerate null slots. Filenames stays non-null, so getFilenames will
            // not rediscover the file. refreshMetadata(String) reloads it through makeFilename
            // instead.
            Filenames[i] = null;
            break;
          }
        }
      }

      f.exit();
    }


    /*
     * Reloads all affinity metadata from their respective files on disk and returns the cached affinities.
     * 
     * Throws: Nothing
     */
    private static synchronized String [] refreshMetadata()
    {
      Function f = metadataUnit.entry(entryOf.Private, "refreshMetadata()");
      
      // Clear the existing metadata
      clearMetadata();
  
      // Instantiate each affinity metadata file in the cache
      String [] filenames = getFilenames(); // returns null if no metadata exists
      for (String filename : filenames)
        make(filename);
  
      return (String [])f.exitFunction(getCachedAffinities());
    }


    /*
     * Reloads the affinity metadata of a single affinity from its file on disk and returns that affinity, or null if
     * the refresh failed.
     * 
     * Throws: Nothing
     */
    private static synchronized String refreshMetadata(String affinity)
    {
      Function f = metadataUnit.entry(entryOf.Private, "refreshMetadata(String)");
      
      String result = null;
      
      // Clear the existing metadata
      clearMetadata(affinity);
      
      // Instantiate the new affinity metadata file in the cache; non-null will indicate the refresh was successful
      if (make(makeFilename(affinity)) != null)
      {
        result = affinity;
      }
  
      return (String)f.exitFunction(result);
    }

    
    /*
     * Returns whether one or more metadata files exist.
     * 
     * Throws:  Nothing.
     */
    private static synchronized boolean metadataExists()
    {
      Function f = metadataUnit.entry(entryOf.Private, "metatdataExists()");

      boolean result = false;
      String [] filenames = getFilenames(); // returns null if no metadata exists
      if (filenames != null && filenames.length > 0)
      {
        result = true;
      }
      
      return f.exitFunction(result);
    }

    
    /*
     * Returns the constructed metadata file name based upon the affinity supplied.
     * 
     * Throws:  Nothing.
     */
    private static String makeFilename(String affinity)
    {
      Function f = metadataUnit.entry(entryOf.Private, "makeFilename(String)");
      // RootPath already ends with a separator (setRootPath guarantees it), so PARENT_PATH is
      // appended directly. With RootPath "/cfg/", application "kab" and key "XYZ" this yields
      // "/cfg/kd8/apps/kab/data/attributes_kab_XYZ.json". RootPath must have been set through
      // make() first.
      StringBuilder sb = new StringBuilder(RootPath).append(PARENT_PATH).append(PathSeparator);
      
      String affinityID = affinity;
      // Dropping the first character of a dynamic affinity here is what makes the file name's
      // group 1 equal the key used by getCachedMetadata and clearMetadata(String). Those three
      // must strip the same way, or lookups miss the cached instance.
      if (AffinityHelper.isDynamic(affinity) || AffinityHelper.isDynamicClass(affinity))
      {
        // Dynamic affinities are named without their first character
        affinityID = affinity.substring(1).trim();
      }
      
      // Append the application ID of the affinity to the path and the metadata file name
      String app = AffinityHelper.getApplicationId(affinity);
      // The global application's files live under, and are named with, "kib" instead of its own
      // application ID.
      if (app.equals(Affinity.GlobalApp)) // the global application uses kib
      {
        app = "kib";
      }
      sb.append(app).append(PathSeparator).append("data").append(PathSeparator); // trailing path separator
      sb.append("attributes_").append(app).append("_");
      sb.append(affinityID).append(".json"); 
      
      if (f.isTracing(classOf.Detail))
      {
        f.print("File name constructed: <" + sb.toString() + ">");
      }
      
      return (String)f.exitFunction(sb.toString());
    }


    /*
     * Returns the fully-qualified names of each metadata file discovered, collected in an ordinary string array, or
     * null if none are found.
     * 
     * Throws:  Nothing.
     */
    private static synchronized String [] getFilenames()
    {
      Function f = metadataUnit.entry(entryOf.Private, "getFilenames()");
      
      // Create the filename filter used with the File.list() method
      if (fileFilter == null)
      {
        // The filter is created once and shared by every later scan. It sees only simple names,
        // which the same FilePattern still matches because of its leading .*.
        fileFilter = new FilenameFilter()
        {
          public boolean accept(File dir, String name)
          {
            Function f = metadataUnit.entry(entryOf.Public, "FilenameFilter.accept()");
            boolean found = false;
            
            // Note: the name here is only the simple file name, not fully-qualified
            if (f.isTracing(classOf.Detail))
            {
              f.print("File name being matched: <" + name + ">");
            }
            
            Matcher fileMatcher = FilePattern.matcher(name);
            if (fileMatcher.matches())
              found = true;
  
            return f.exitFunction(found);
          }
        };
      }
      
      // Discover the application data directories and collect the metadata files within them
      if (Filenames == null)
      {
        ArrayList<String> appPaths = getAppDataPaths(RootPath + PARENT_PATH);
        if (appPaths != null && appPaths.size() > 0)
        {
          ArrayList<String> fnames = new ArrayList<String>();
          
          // Iterate over each application data path and collect all of the file names within it that match the
          //   metadata file name pattern
          for (String appPath : appPaths)
          {
            try
            {
              File file = new File(appPath);
              String [] names = file.list(fileFilter);
              if (names != null && names.length > 0)
              {
                for (String name : names)
                {
                  if (name != null && name.length() > 0)
                  {
                    // These names are built from canonical directory paths, while makeFilename
                    // builds them from RootPath. Both forms still reach the same cache entry
                    // because the key comes only from the pattern's group 1.
                    fnames.add(appPath + PathSeparator + name);
                  }
                }
              }
            }
            catch (Exception e) {}; // just continue on
          }
          
          // Construct return array of filenames
          if (fnames.size() > 0)
            Filenames = fnames.toArray(new String[fnames.size()]);
        }
      }
      
      return (String [])f.exitFunction(Filenames);
    }

    
    /*
     * setRootPath is called by AffinityMetadataMgr.make() to seed the AffinityMetadata class with the root path.
     * 
     * Throws:  Nothing.
     */
    static void setRootPath(String rootPath)
    {
      Function f = metadataUnit.entry(entryOf.Public, "setRootPath(String)");
  
      // Set the root home path for the current TEMS
      RootPath = rootPath.trim();
      
      // Always ensure the root directory path is terminated with a separator character
      if (!RootPath.endsWith(PathSeparator))
        RootPath += PathSeparator;
  
      // Output the recorded root directory path to the active tracing target
      if (f.isTracing(classOf.Detail))
      {
        f.print("Physical root directory path set to: " + RootPath); 
      }
      
      f.exit();
    }
  
  
    /*
     * Returns the canonical paths of the "data" directory within each application directory beneath the supplied
     * parent path, or null if none are found.
     * 
     * Throws:  Nothing.
     */
    private static synchronized ArrayList<String> getAppDataPaths(String parentPath)
    {
      Function f = metadataUnit.entry(entryOf.Private, "getAppDataPaths(String)");
  
      ArrayList<String> result = null;
      try
      {
        // Every directory beneath the parent path is an application directory
        File tmpDir = new File(parentPath);
        // Only directories directly beneath kd8/apps are treated as application directories; plain
        // files there are ignored.
        File [] appDirs = tmpDir.listFiles(new FileFilter()
            {
              public boolean accept(File pathname)
              {
                return pathname.isDirectory();
              }
            }
          );
  
        if (appDirs != null && appDirs.length > 0)
        {
          if (f.isTracing(classOf.Detail))
          {
            f.print("Total application paths discovered: <" + appDirs.length + ">");
            for (int i = 0; i < appDirs.length; i++)
              f.print("[" + i + "] " + appDirs[i].getCanonicalPath());
          }
          
          // Matches the data directory within an application directory
          FileFilter dataDirFilter = new FileFilter()
          {
              public boolean accept(File pathname)
              {
                if (pathname.isDirectory() && pathname.getName().equalsIgnoreCase("data"))
                  return true;
                else
                  return false;
              }
          };
          
          for (File appDir : appDirs)
          {
            File [] dataDirs = appDir.listFiles(dataDirFilter);
            if (dataDirs != null && dataDirs.length > 0)
            {
              if (result == null)
              {
                result = new ArrayList<String>();
              }
              
              // Only the first directory named "data" (compared case-insensitively) is taken from
              // each application directory. An application directory with none contributes
              // nothing.
              result.add(dataDirs[0].getCanonicalPath());
            }
          }
        }
        else
        {
          f.print("Warning: No application paths discovered; no affinity metadata can be found");
        }
      }
      catch(Exception e) {};
      
      // Trace the application data paths
      if (f.isTracing(classOf.Detail))
      {
        if (result != null && result.size() > 0)
        {
          f.print("Total application data paths discovered: <" + result.size() + ">");
          for (int i = 0; i < result.size(); i++)
            f.print("[" + i + "] " + result.get(i));
        }
        else
        {
          f.print("Warning: No application data paths discovered; no affinity metadata can be found");
        }
      }
      
      return (ArrayList<String>)f.exitFunction(result);
    }

    
    /*
     * Decodes the affinity info, the first object of the first sub-array of the JSONBuffer, and returns it as a
     * PBased object instance, or null upon failure.
     * 
     * Throws:  Nothing.
     */
    PBased getAffinityInfo()
    {
      Function f = metadataUnit.entry(entryOf.Public, "getAffinityInfo()");
      PBased result = null;
      
      try
      {
        // If the JSONBuffer is null or a zero-sized array, the metadata does not exist
        if (JSONBuffer != null && JSONBuffer.size() > 0)
        {
          // The affinity info is the first object of the first sub-array. A decode or cast failure
          // is caught below and yields null.
          result = (PBased)Decoder.anyToObject(AnyHelper.read(((JSONArray)JSONBuffer.get(0)).get(0)));
        }
      }
      catch (Exception e)
      {
        if (f.isTracing(classOf.Error))
        {
          f.print("EXCEPTION: Failed to successfully decode affinity header info from: <" + filename + ">");
          f.print(e, true);
        }
      }

      // Either returns the successfully decoded info or null
      return (PBased)f.exitFunction(result);
    }

    
    /*
     * Decodes the first object of each attribute group sub-array (every sub-array after the first) and returns the
     * group names, each followed by its description if includeDesc is true, in a single Array, or null upon failure.
     * 
     * Throws:  Nothing.
     */
    Array getAttributeGroups(boolean includeDesc)
    {
      Function f = metadataUnit.entry(entryOf.Public, "getAttributeGroups(boolean)");
  
      // Create and return a result Array populated with group names on success, otherwise null
      Array result = null;
      
      try
      {
        // If the JSONBuffer is null or a zero-sized array, the metadata does not exist
        if (JSONBuffer != null && JSONBuffer.size() > 0)
        {
          result = new Array();

          //--------------------------------------------------------------
          // JSONBuffer.get(0) holds the affinity info
          //--------------------------------------------------------------
          for (int i = 1; i < JSONBuffer.size(); i++)
          {
            // Decode the first attribute of each attribute group array
            Attribute info = (Attribute)Decoder.anyToObject(AnyHelper.read(((ArrayList<JSONObject>)JSONBuffer.get(i)).get(0)));
            // Each group sub-array is named by its first item only. With includeDesc the result
            // alternates name, description, name, description, so with two groups it holds four
            // entries.
            result.add(info.getProperty("-16002")); // AttrGroupName
            if (includeDesc)
              result.add(info.getProperty("-16000")); // AttrGroupDesc
          }
        }
      }
      catch (Exception e)
      {
        if (f.isTracing(classOf.Error))
        {
          f.print("EXCEPTION: Failed to successfully decode attribute group names from: <" + filename + ">");
          f.print(e, true);
        }
      }
      
      // Either returns the successfully decoded attributes or null
      return (Array)f.exitFunction(result);
    }

    
    /*
     * Decodes the attributes of the first attribute group sub-array that contains an attribute of the named group;
     * all attributes from the first match to the end of that sub-array are returned in a single Array, or null if
     * none are found.
     * 
     * Throws:  Nothing.
     */
    Array getAttributesInGroup(String groupName)
    {
      Function f = metadataUnit.entry(entryOf.Public, "getAttributesInGroup(String)");
      Array result = null;

      try
      {
        // If the JSONBuffer is null or a zero-sized array, the metadata does not exist
        if (JSONBuffer != null && JSONBuffer.size() > 0)
        {
          boolean groupFound = false; // stop after the first matching group array

          //--------------------------------------------------------------
          // JSONBuffer.get(0) holds the affinity info
          //--------------------------------------------------------------
          for (int i = 1; i < JSONBuffer.size() && !groupFound; i++)
          {
            // Decode each attribute info object contained within the attribute group array
            ArrayList<JSONObject> groupArray = ((ArrayList<JSONObject>)JSONBuffer.get(i));
            for (JSONObject groupItem : groupArray)
            {
              Attribute attributeInfo = (Attribute)Decoder.anyToObject(AnyHelper.read(groupItem));

              // Add this attribute info PBased instance to the return result
              if (groupFound || attributeInfo.getProperty("-16002", "").equals(groupName))
              {
                // One-time-only allocation of the result array for individual attributes
                if (result == null)
                {
                  result = new Array();
                }
                
                // Add this attribute to the resulting array and signify we've found one from the correct group
                result.add(attributeInfo);
                groupFound = true;
              }
            }
          }
        }
      }
      catch (Exception e)
      {
        if (f.isTracing(classOf.Error))
        {
          f.print("EXCEPTION: Failed to successfully decode attributes for group: <" + groupName + ">" +
                  " using metadata file: <" + filename + ">");
          f.print(e, true);
        }
      }

      return (Array)f.exitFunction(result);
    }

    
    /*
     * Returns the first Attribute instance whose group name ("-16002") matches the groupName argument and whose
     * attribute name ("-16003") matches the attr argument, or null if none is found or decoding fails.
     * 
     * Throws:  Nothing.
     */
    Attribute getAttribute(String groupName, String attr)
    {
      Function f = metadataUnit.entry(entryOf.Public, "getAttribute(String,String)");
      Attribute result = null;

      try
      {
        // If the JSONBuffer is null or a zero-sized array, the metadata does not exist
        if (JSONBuffer != null && JSONBuffer.size() > 0)
        {
          boolean found = false; // only find one of each
          
          //--------------------------------------------------------------
          // JSONBuffer.get(0) holds the affinity info
          //--------------------------------------------------------------
          for (int i = 1; i < JSONBuffer.size() && !found; i++)
          {
            // Decode each attribute info object contained within the attribute group array
            ArrayList<JSONObject> groupArray = ((ArrayList<JSONObject>)JSONBuffer.get(i));
            for (JSONObject groupItem : groupArray)
            {
              Attribute attributeInfo = (Attribute)Decoder.anyToObject(AnyHelper.read(groupItem));
              
              // If the group name & attribute name of the fully qualified attribute name match, return this attribute
              if (attributeInfo.getProperty("-16002", "").equals(groupName) &&
                  attributeInfo.getProperty("-16003", "").equals(attr))
              {
                found = true;
                result = attributeInfo;
                break;
              }
            }
          }
        }
      }
      catch (Exception e)
      {
        if (f.isTracing(classOf.Error))
        {
          f.print("EXCEPTION: Failed to successfully decode attributes for group: <" + groupName + ">" +
                  " using metadata file: <" + filename + ">");
          f.print(e, true);
        }
      }
      
      return (Attribute)f.exitFunction(result);
    }

    
/*-----------------------------------------------------------------------*\
 *                        AffinityMetadata Constructor
\*-----------------------------------------------------------------------*/

    /*
     * Loads the specified file as a JSON buffer, and stores it away to enable subsequent parsing.
     * 
     * Throws:
     * InstantiationException          The file could not be loaded or parsed.
     */
    private AffinityMetadata(String filename) throws InstantiationException
    {
      Function f = metadataUnit.entry(entryOf.Private, "AffinityMetadata(String)");

      // If the file can't be read, the constructor will fail and JSONBuffer will be null
      BufferedReader br = null;
      try
      {
        br = new BufferedReader(new FileReader(filename));

        // Set the JSON buffer
        JSONBuffer = JSONArray.parse(br);

        // Associate this instance with the passed-in attributes file name
        this.filename = filename;
      }
      catch (Exception e)
      {
        if (f.isTracing(classOf.Error))
        {
          f.print("EXCEPTION: Failed to successfully load or parse affinity metadata file: <" + filename + ">");
          f.print(e, true);
        }
      }
      finally
      {
        try
        {
          // Closing runs in finally so the reader is released whether parsing succeeded or failed.
          // A close failure is only traced.
          if (br != null)
            br.close();
        }
        catch(IOException e)
        {
          if (f.isTracing(classOf.Error))
          {
            f.print("EXCEPTION: Failed to successfully close affinity metadata file: <" + filename + ">; file state unknown");
            f.print(e, true);
          }
        }
      }
      
      // The JSONArray instance referenced by JSONBuffer must be valid
      if (JSONBuffer == null)
      {
        throw new InstantiationException("Could not construct AffinityMetadata instance associated with " +
                                         "metadata file: <" + filename + ">");
      }

      f.exit();
    }
  }
  
  
  /*
   * The singleton instance.
   */
  private static AffinityMetadataMgr singleton = null;

  
  /*
   * Filename filter matching the metadata file name pattern.
   */
  private static FilenameFilter fileFilter = null;

}
