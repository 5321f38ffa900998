package candle.fw.model;

import candle.kjr.JR_Utility;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.SingletonManager;

import com.objectspace.jgl.DList;
import com.objectspace.jgl.HashSet;

import java.util.Enumeration;

/**
 * RequestGroups are named sets of PBasedRequests. Every group is registered under its name,
 * and only one group can exist for a given name.
 * <BR>
 * <b>Note that RequestGroups are not thread-safe, and because they are fundamentally
 * shared mutable data, a user must take responsibility for handling sharing.</b><br>
*/

public class RequestGroup {
	
	public static final String copyright = "Licensed Materials-Property of Example Corp\n5724-C04\nCopyright Example Corp 1998,2021 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/Example Corp";
	
	static Unit unit=null;
	
		static {
			unit = new Unit("RequestGroup","candle.fw.model", "1.5");
		}

	
	/**
	 * The default request group name: DEFAULT
	 */
	static String DefaultRequestGroup="DEFAULT";
		
	/**
	 * The name of the group.
	 */
	private String name=null;	
	
	/**
	 * The requests of this group.
	 */
	private DList requests=null;
	
	
	/*
	 * The set containing the request groups.
	 */
	private static HashSet requestGroups = null;
	
	
	private RequestGroup () 
	{
	}
	
	/**
	 * Creates a request group and registers it under its name.
	 * @param name the name of the group to be created
	 * @exception NullPointerException if the name parameter is null
	 * @exception IllegalArgumentException if this request group already exist.
	 * (only one Request group can have a particular name)
	 * 
	 */
	public RequestGroup (String name) 
	{
		final Function function = unit.entry(entryOf.Public,"RequestGroup(String)");
	
		if ( name==null )
		{
			// throw null pointer exception
			throw new NullPointerException() ;
		}
		this.name=name;
		// Check if the request groups container already exist
		if ( requestGroups != null )
		{
			// put the group in the container.
			if ( requestGroups.add(this) != null )
			{
				// Throw an illegal argument exception
				throw new IllegalArgumentException("Request Group "+name+" already exists; duplicates not allowed");
			}
		}
		else
		{
			// The set is created lazily on the first constructed group; it compares with
			// JR_Utility.EqualTo, so lookups go through equals, which also matches a plain String
			// name.
			requestGroups = new HashSet(JR_Utility.EqualTo, false, 5, .75f);
			// Registering the set with SingletonManager lets it be managed along with other shared
			// singletons.
			SingletonManager.add(RequestGroup.requestGroups);
			requestGroups.add(this);
		}
		function.exit();
		return ;
		}
		
		
		
		/**
	 * @param name the name of the request group to retrieve
	 * @return the request group of name <code> name </code> 
	 * or <code> null </code> if the request group not found
	 * @exception NullPointerException if the name 
	 * parameter is <code> null </code>
	 */
	public static RequestGroup getRequestGroup (String name)
	{
		final Function function = unit.entry(entryOf.Public,"getRequestGroup(String)");
	
		if ( name==null )
		{
			// throw null pointer exception
			throw new NullPointerException() ;
		}
		RequestGroup rg = null;
		if ( requestGroups != null )
			rg = (RequestGroup)requestGroups.get(name);
		return (RequestGroup)function.exitFunction(rg);
		}
		
		
		
		/**
	 * @return the default request group named <code> "DEFAULT"
	 * </code> . If it does not exist, then it is created.
	 * 
	 */
	public static RequestGroup getDefaultRequestGroup () 
	{
		final Function function = unit.entry(entryOf.Public,"getDefaultRequestGroup()");
	
		// Two steps, lookup then create; with concurrent callers both can see null and the second
		// constructor throws IllegalArgumentException.
		RequestGroup rg = RequestGroup.getRequestGroup( DefaultRequestGroup );
		if ( rg == null )
		{
			rg=new RequestGroup(DefaultRequestGroup);
		}
		return (RequestGroup)function.exitFunction(rg);
		}
		
		
		
		/**
	 * @return the name of the request group
	 */
	public String getName () 
	{
		return this.name;
	}
	
	
	
	
	/**
	 * Add a Request to the end of the list.
	 * @param req the request to be added
	 * @exception NullPointerException if the req parameter is null
	 */
	public void addRequest (PBasedRequest req) 
	{
		final Function function = unit.entry(entryOf.Public,"addRequest(PBasedRequest)");
	
		if ( req==null )
		{
			// throw null pointer exception
			throw new NullPointerException() ;
		}
		if ( requests == null)
			requests= new DList();
		requests.add(req);
			function.exit();
		return ;
			}


	/**
	 * Remove a Request from the container.
	 * @param req the request to be removed
	 * @exception NullPointerException if the req parameter is <code> null </code>
	 */
	public void removeRequest (PBasedRequest req) 
	{
		final Function function = unit.entry(entryOf.Public,"removeRequest(PBasedRequest)");
	
		if ( req==null )
	    {
			// throw null pointer exception
			throw new NullPointerException() ;
	    }
		if ( requests!=null )
			requests.remove(req);
		function.exit();
		return ;
	}

	/**
	 * clear the container and remove this group from the registered groups.
	 */
	public void clear () 
	{
		final Function function = unit.entry(entryOf.Public,"clear()");
	
		if ( requests!=null )
	    {
	        requests.clear();
	    }
		requestGroups.remove(this);
		function.exit();
	return ;
	}
	
	/**
	 * Cancel all Requests in this RequestGroup
	 * @return the number of successfully canceled Requests
	 */
	 public int cancel() {
		final Function function = unit.entry(entryOf.Public,"cancel()");
	
		 int count = 0;
		 
		 if (requests!=null) {
        	 for (Enumeration e = requests.elements(); e.hasMoreElements();)
        	 {
            	PBasedRequest r = (PBasedRequest)e.nextElement();
            	// A request that fails to cancel is traced and skipped, so the loop goes on and
            	// the count holds only successes; for example 3 requests with 1 failure returns 2.
            	try {
            		r.cancel();
            		count++;
            	} 
            	catch (OperationException x)
            	{
					if (function.isTracing(classOf.Error)) 
            		{	
						function.print("EXCEPTION: OperationException --> Unable to cancel request");
						function.print("EXCEPTION: Request Group: " + name);
						function.print("EXCEPTION: Request Object: " + r.toString() );
            		}
            	}
        	}
         }
         return function.exitFunction(count);
	}
	 
	 
	 /**
	  * Cancel all Requests in this RequestGroup and empty the group
	  * 
	  * @return the number of successfully canceled Requests
	  */
	 public int cancelAndClear() {
		 final Function function = unit.entry(entryOf.Public,"cancelAndClear()");
		 // Cancel runs before clear so the requests are still in the list when they are cancelled.
		 int count = cancel();
		 clear();
		 return function.exitFunction(count);
	 }

	/**
	 * @return the number of Requests in the group
	 */
	public int size()
	{
		if ( requests!=null )
				return requests.size();
			return 0 ;
		}
		
		/**
		 * @return elements stored in the container
		 */
	
		public Enumeration elements () 
		{
			// The container has some elements
			if ( requests!=null && requests.size()>0 )
				return requests.elements();
			// no elements in the container
			return null ;
	}
	
	
	/**
	 * Overrides the Object.hashCode method for RequestGroup.
	 */
	public int hashCode() 
	{
		// Must stay consistent with equals, which compares names only, including against String
		// arguments.
		return this.name.hashCode();
	}

	
	
	public String toString() {
		return this.name;
	}
	
	
	 public boolean equals(Object obj) {
		final Function function = unit.entry(entryOf.NoTrace,"equals");
		 if (this == obj) return function.exitFunction(true);
		 String name;
		 // A String argument equal to the name counts as equal, so registry lookups by name find
		 // the group.
		 if (this.getClass() == obj.getClass())
			 name = ((RequestGroup)obj).name;
		 else if (obj instanceof String)
		 	name = (String) obj;
		 else
		 	return function.exitFunction(false);
		 if (this.name.equals(name))
		 	return function.exitFunction(true);
		 return function.exitFunction(false);
	 }
}
