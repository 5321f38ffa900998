package candle.fw.model;

import candle.fw.corba.QueryModelVBMgr;
import candle.fw.util.CNPGlobalAppContext;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.SingletonManager;

import com.ibm.TEPS.REST.Client.QueryModelRestMgr;

/**
 * A  class to manage API interaction with the Query Model.  It acts as a
 * Query Model Factory for Query Model requests and data.
 * 
 *
 */ 
public abstract class QueryModelMgr implements RequestExemplar
{
	static Unit unit=null;

	static
	{
		unit = new Unit("QueryModelMgr", "candle.fw.model", "1.12");
	}
	
	/** Returns the one and only instance of this class. */
	public static QueryModelMgr make() throws InstantiationException 
	{
		Function entry=null;
		entry = unit.entry ( entryOf.Public, "make()");

        // The check and assignment are not synchronized, so concurrent first calls can each build
        // and register a manager.
        if (singleton == null)
        {
            try
              {
              	// The protocol defaults to IIOP; any other value, compared case-insensitively,
              	// selects the REST manager.
              	String pro = CNPGlobalAppContext.getProperty("tep.connection.protocol", "IIOP");
        		// Setup the manager based off of the connection protocol.
        		if (pro.equalsIgnoreCase("IIOP"))
        		{
        			if (entry.isTracing(classOf.Error))
        				entry.print("IIOP protocol");
                	singleton = QueryModelVBMgr.makeImpl();
    		    }
                else
                {
                	if (entry.isTracing(classOf.Error))
                		entry.print("HTTP/HTTPS protocol");
                	singleton = QueryModelRestMgr.makeImpl();
                }
                
                // The instance is registered with SingletonManager and as the default request
                // exemplar only after it is built without error.
                SingletonManager.add(singleton);
                RequestFactory.registerDefaultExemplar(singleton);
              }
            catch ( InstantiationException e )
              {
              	if(entry.isTracing(classOf.Error))
                {
                	entry.print("EXCEPTION: InstantiationException --> Unable to instantiate QueryModelVBMgr object");
                }
              	// The exception is rethrown after tracing, so singleton stays null and a later
              	// make() retries.
              	throw e;
              }
        }
		return (QueryModelMgr) entry.exitFunction(singleton);

	}

	/**
	* Retrieve the one and only instance of this class.
	*
	*/
    public static QueryModelMgr getManager()
    {
        return singleton;
    }

	/**
	* Destroy the QueryModelMgr and allow it to do its necessary clean up
	* tasks.
	*
    */
	public static void shutDownQueryModelMgr()
	{
		Function entry=null;
		
		entry = unit.entry ( entryOf.Public, "shutDownQueryModelMgr()");
		if (singleton != null)
		{
			// cleanup runs before the instance is unregistered, and the field is cleared last so
			// make() builds a new one afterwards.
			singleton.cleanup();
			SingletonManager.remove(singleton);
			singleton = null;
		}
		entry.exit();
	}
	
	public abstract void cleanup();

	public abstract PBasedRequest makeRequest(String arg1,int arg2,String arg3,Object arg5, String arg6, PBased arg7);
	
	public abstract PBasedRequest makeRequest(String arg1, int arg2, String arg3, Object arg4, String arg5);
	
	public abstract void executeRequest(PBasedRequest req, PBased args) throws
																				RequestException;

	public abstract void requestDestroyed(PBasedRequest req) throws RequestException;
	
	public abstract void requestCopied(PBasedRequest req);

	/**
	 * This field is public and written directly by make() and shutDownQueryModelMgr();
	 * getManager() returns null until make() succeeds.
	 */
	public static QueryModelMgr singleton=null;
	
	public abstract Object clone() throws CloneNotSupportedException;

}
