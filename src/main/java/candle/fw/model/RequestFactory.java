/*
 * Creates PBasedRequest objects by asking registered RequestExemplar objects in turn, with a
 * separate default exemplar used as the last resort. The public makeRequest overloads check their
 * required arguments for null. They then pass RequestGroup.DefaultRequestGroup unless a group name
 * is given, and route everything into the seven-argument createRequest. The exemplar list and the
 * default exemplar are static fields shared by every caller. An exemplar or a default must be
 * registered before any makeRequest call; otherwise RequestNotSupportedException is thrown. A
 * non-null RequestContext is attached to the new request as a property keyed by
 * RequestContext.CLASSNAME.
 */
package candle.fw.model;

import candle.fw.util.MethodNotSupportedException;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.SingletonManager;

import java.util.Enumeration;
import java.util.Vector;

/**
 * This is a utility class whose static makeRequest methods construct
 * and return an instance of the preferred type of request.
 */
public final class RequestFactory
{
   public static final String copyright =
"Licensed Materials-Property of IBM\n" +
"5724-C04\n" +
"Copyright IBM Corp 1998,2021 All Rights Reserved\n" +
"US Govt Users Restricted Rights-Use,duplication or\n" +
"disclosure restricted by GSA ADP Schedule Contract w/IBM Corp";
  static Unit unit = null;

  static
  {
    unit = new Unit("RequestFactory", "candle.fw.model", "1.3");
  }

  /**
   * Drops every registration. Later makeRequest calls fail until exemplars are registered again,
   * and registerExemplar then creates a new list.
   */
  public static void shutDownRequestFactory()
  {
    Object functionReturn = null;
    Function f=unit.entry(entryOf.Public,
                          "shutDownRequestFactory()");

    requestExemplars=null;
    defaultExemplar=null;

    f.exit();
  }


  public static PBasedRequest makeRequest(String reqType,
                                          int secs,
                                          String command,
                                          Object input,
                                          PBased properties)
      throws RequestNotSupportedException

  {
    Object functionReturn = null;
    Function f =
        unit.entry(entryOf.Public,
                   "makeRequest(String,int,String,Object,PBased)");

    // Unlike the overloads without properties, this overload requires a non-null properties set.
    // With properties, createRequest calls the six-argument makeRequest on each exemplar.
    if (reqType == null ||
        command == null ||
        input == null ||
        properties == null)
      throw new NullPointerException("Null argument detected");
    PBasedRequest request =
        createRequest(reqType, secs, command, input, RequestGroup.DefaultRequestGroup, properties);
    return (PBasedRequest)f.exitFunction(request);
  }

  public static PBasedRequest makeRequest(String reqType,
                                          int secs,
                                          String command,
                                          Object input,
                                          PBased properties,
                                          RequestContext context)
    throws RequestNotSupportedException
  {
    Function f = null;
    PBasedRequest request = null;

    f = unit.entry(entryOf.Public,
                   "makeRequest(String,int,String,Object,PBased,RequestContext)");

    if ((null == reqType) ||
        (null == command) || 
        (null == input)   ||
        (null == properties))
      throw new NullPointerException("Null argument detected");

    request = 
        createRequest(reqType, secs, command, input, RequestGroup.DefaultRequestGroup, properties, context);

    return (PBasedRequest)f.exitFunction(request);
  }    

  public static PBasedRequest makeRequest(String reqType,
                                          int secs,
                                          String command,
                                          Object input,
                                          RequestContext context)
    throws RequestNotSupportedException
  {
    Function f = null;
    PBasedRequest request = null;

    f = unit.entry(entryOf.Public,
                   "makeRequest(String,int,String,Object,RequestContext)");

    // The context is not checked. A null context simply means no context property is put on the
    // request.
    if ((null == reqType) ||
        (null == command) ||
        (null == input))
      throw new NullPointerException("Null argument detected");

    request = 
        createRequest(reqType, secs, command, input, RequestGroup.DefaultRequestGroup, null, context);

    return (PBasedRequest)f.exitFunction(request);
  }

  public static PBasedRequest makeRequest(String reqType,
                                          int secs,
                                          String command,
                                          Object input,
                                          String rgName,
                                          RequestContext context)
    throws RequestNotSupportedException
  {
    Function f = null;
    PBasedRequest request = null;

    f = unit.entry(entryOf.Public,
                   "makeRequest(String,int,String,Object,String,RequestContext)");

    if ((null == reqType) ||
        (null == command) ||
        (null == input)   ||
        (null == rgName))
      throw new NullPointerException("Null argument detected");

    // The given group name replaces RequestGroup.DefaultRequestGroup; it is passed on to the
    // exemplars unchanged.
    request = 
        createRequest(reqType, secs, command, input, rgName, null, context);

    return (PBasedRequest)f.exitFunction(request);
  }

  public static PBasedRequest makeRequest(String reqType,
                                          int secs,
                                          String command,
                                          Object input)
      throws RequestNotSupportedException

  {
    Object functionReturn = null;
    Function f =
        unit.entry(entryOf.Public,
                   "makeRequest(String,int,String,Object)");

    if (reqType == null ||
        command == null ||
        input == null)
      throw new NullPointerException("Null argument detected");
    PBasedRequest request =
        createRequest(reqType, secs, command, input, RequestGroup.DefaultRequestGroup, null);
    return (PBasedRequest)f.exitFunction(request);
  }

  public static PBasedRequest makeRequest(String reqType,
                                          int secs,
                                          String command,
                                          Object input,
                                          String rgName)
    throws RequestNotSupportedException
  {
    Function f = null;
    PBasedRequest request = null;

    f = unit.entry(entryOf.Public,
                   "makeRequest(String,int,String,Object,String)");

    if ((null == reqType) ||
        (null == command) ||
        (null == input)   ||
        (null == rgName))
      throw new NullPointerException("Null argument detected");

    request = 
        createRequest(reqType, secs, command, input, rgName, null);

    return (PBasedRequest)f.exitFunction(request);
  }





  /**
   * Configure a RequestExemplar so that it is made available for use
   * by the RequestFactory.
   */
  public static void registerExemplar(RequestExemplar exemplar)
  {
    Object functionReturn=null;
    Function f=unit.entry(entryOf.Public,
                          "registerExemplar(RequestExemplar)");
    // The list is created lazily on the first registration. Registering the same exemplar twice
    // adds it twice, so it is asked twice per request.
    if (exemplar==null)
      throw new NullPointerException("Request exemplar argument is null");
    if (requestExemplars==null)
    {
      requestExemplars=new Vector();
      SingletonManager.add(requestExemplars);
    }
    requestExemplars.addElement(exemplar);
    f.exit();
  }

  /**
   * Configure a RequestExemplar so that it is used if no other exemplar
   * is available.  If this method is called more than once, the default
   * RequestExemplar is assumed to have changed and the old default
   * Request Exemplar is returned.  This method makes the RequestExemplar
   * available for use by the RequestFactory.
   */
  public static RequestExemplar registerDefaultExemplar(RequestExemplar
    exemplar)
  {
    Object functionReturn=null;
    Function f=unit.entry(entryOf.Public,
                          "registerDefaultExemplar(RequestExemplar)");
    if (exemplar==null)
      throw new NullPointerException("Request exemplar argument is null");
    // The previous default, possibly null, is returned so the caller can restore it later.
    RequestExemplar returnValue=defaultExemplar;
    defaultExemplar=exemplar;
    return (RequestExemplar)f.exitFunction(returnValue);
  }

  public static void deregisterExemplar(RequestExemplar exemplar)
  {
    Object functionReturn=null;
    Function f=unit.entry(entryOf.Public,
                          "deregisterExemplar(RequestExemplar)");
    if (exemplar==null)
      throw new NullPointerException("Request exemplar argument is null");
    // removeElement removes only the first occurrence, so an exemplar registered twice stays in
    // the list once. The default exemplar is not affected.
    if (requestExemplars!=null)
       requestExemplars.removeElement(exemplar);
    f.exit();
  }

  /**
   * Clears the default RequestExemplar and returns the previous one.
   */
  public static RequestExemplar deregisterDefaultExemplar()
  {
    Object functionReturn=null;
    Function f=unit.entry(entryOf.Public,
                          "deregisterDefaultExemplar()");
    RequestExemplar returnValue=defaultExemplar;
    defaultExemplar=null;
    return (RequestExemplar)f.exitFunction(returnValue);
  }

  private static PBasedRequest createRequest(String reqType,
                                             int secs,
                                             String command,
                                             Object input,
                                             String rgName,
                                             PBased properties)
      throws RequestNotSupportedException
  {
    Function f = unit.entry(entryOf.Private,
            "createRequest(String,int,String,Object,String,PBased)");

    return (PBasedRequest)f.exitFunction(
        createRequest(reqType, secs, command, input, rgName, properties, null));
  }

  private static PBasedRequest createRequest(String reqType,
                                             int secs,
                                             String command,
                                             Object input,
                                             String rgName,
                                             PBased properties,
                                             RequestContext context)
    throws RequestNotSupportedException
  {
    Function f = null;
     
    f = unit.entry(entryOf.Private, 
            "createRequest(String,int,String,Object,String,PBased,RequestContext)");

    PBasedRequest request=null;

    // Exemplars are asked in the order they were registered, and the first non-null request wins.
    if(requestExemplars!=null)
    {
      for (Enumeration elems=
           requestExemplars.elements(); elems.hasMoreElements(); )
      {
        // An exemplar that throws MethodNotSupportedException is skipped, and the loop continues
        // with the next one.
        try
        {

          if(properties == null)
          {
            request=((RequestExemplar)elems.nextElement()).makeRequest(reqType,
              secs, command, input, rgName);
          }
          else
          {
            request=((RequestExemplar)elems.nextElement()).makeRequest(reqType,
              secs, command, input, rgName, properties);
          }

          if (request!=null)
            break;
        }
        catch(MethodNotSupportedException mnse)
        {
          /* We're trying all exemplars until we get one that handles
             the request, so we will just ignore exceptions here. */
        }
      }
    }
    // The default exemplar is consulted only when no registered exemplar produced a request,
    // including when none are registered.
    if (request==null)
    {
      /* If no exemplar has been registered, no exemplar has a working
         makeRequest implementation, or no exemplar will handle the
         requestType, we will be unable to proceed. */
      if (defaultExemplar==null)
        throw new RequestNotSupportedException(null, RequestException.ErrorCodes.REQUEST_CREATION_FAILED,
          "Unable to create request - no exemplar available");

      if(properties == null)
      {
        request=defaultExemplar.makeRequest(reqType, secs, command, input, rgName);
      }
      else
      {
        request=defaultExemplar.makeRequest(reqType, secs, command, input, rgName, properties);
      }
    }

    // Stores the context under RequestContext.CLASSNAME so that code holding the request can
    // retrieve it by that key.
    if (null != context)
      request.putProperty(RequestContext.CLASSNAME, context);

    if (f.isTracing(classOf.Detail))
    {
      f.print("RequestType: " + reqType + "  RequestGroupName: " + rgName);
      if (request==null)
        f.print("Created request is null");
      else
        f.print("Created request is: " + request.toString());
    }
    return (PBasedRequest)f.exitFunction(request);
  }

  /**
   * Null until the first registerExemplar call, and null again after shutDownRequestFactory.
   */
  private static Vector requestExemplars=null;
  /**
   * Consulted only after every registered exemplar has returned null or been skipped.
   */
  private static RequestExemplar defaultExemplar=null;
}
