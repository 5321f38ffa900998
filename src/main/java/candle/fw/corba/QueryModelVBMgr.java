/*
 * Sends PBasedRequest objects to the remote DataBus kept in ORBHolder.databus and reports each
 * outcome to the request's observer. makeImpl builds the single instance, and its private
 * constructor also makes the DataBus. cleanup releases both, along with the request cache. Inside
 * executeRequest, operation 0 of a WORKSPACE request is first looked up in a per-request-type
 * cache, and a hit is answered with a deep clone of the cached result. Any other WORKSPACE
 * operation empties the cache. A failure arrives as a RequestException; some error codes update
 * SystemStateMgr's server state before the exception goes to the observer or is thrown.
 */
package candle.fw.corba;

import candle.fw.corba.CTDataBus.DataBus;
import candle.fw.model.MutablePBased;
import candle.fw.model.OperationObserver;
import candle.fw.model.PBased;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PropertySet;
import candle.fw.model.QueryModelMgr;
import candle.fw.model.RequestException;
import candle.fw.model.SystemStateMgr;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.SList;
import com.objectspace.jgl.SListIterator;

import java.util.Enumeration;

public class QueryModelVBMgr extends QueryModelMgr {

	static Unit unit = new Unit("QueryModelVBMgr", "candle.fw.corba", "1.3");

	private static final String IBMCopyright =
		"Licensed Materials-Property of Acme Software\n" +
		"5724-C04\n" +
		"Copyright Acme Software 1998,2021 All Rights Reserved\n" +
		"US Govt Users Restricted Rights-Use,duplication or\n" +
		"disclosure restricted by GSA ADP Schedule Contract w/Acme Software";

	/**
	 * Size limit for each CachedRequestType list: addRequest pops from the back once the size
	 * exceeds it. With 0, a push onto an empty list gives size 1, which is greater than 0, so the
	 * entry is popped again.
	 */
	final static int CACHE_DEPTH = 0;

	/**
	 * Holds one CachedRequestType per request type, newest type at the front. cleanup sets it to
	 * null.
	 */
	private SList requestCache;

/**
 * Set by makeImpl. The constructor refuses to run while it is set, and cleanup resets it so that a
 * later makeImpl builds a new instance.
 */
public static QueryModelVBMgr singletonImpl;

/**
 * Releases the DataBus, the request cache and the singleton instance.
 */
public void cleanup() {
	Function fn = unit.entry(entryOf.Public, "cleanup()");
	// The DataBus is a static in ORBHolder, so clearing it affects every user of that field, not
	// only this manager.
	ORBHolder.databus = null;
	requestCache = null;
	singletonImpl = null;
	fn.exit();
}

public PBasedRequest makeRequest(String requestType, int operation, String objectID, Object parameter, String detail, PBased constraints) {
	Function fn = unit.entry(entryOf.Public, "makeRequest(String,int,String,Object,String,PBased)");
	PBasedRequest request = new PBasedRequest(requestType, operation, objectID, parameter, this, detail);
	// Constraints are added after construction; the five-argument overload builds the same request
	// without them.
	request.addConstraints(constraints);
	return (PBasedRequest)fn.exitFunction(request);
}

public PBasedRequest makeRequest(String requestType, int operation, String objectID, Object parameter, String detail) {
	return (PBasedRequest)unit.entry(entryOf.Public, "makeRequest(String,int,String,Object,String)")
		.exitFunction(new PBasedRequest(requestType, operation, objectID, parameter, this, detail));
}

/**
 * Executes the specified request.
 * @param request the request to be executed
 * @param locationHint not used
 * The request result can be obtained by calling request.getResult().
 * @exception RequestException thrown when the request could not be processed
 * normally and no observer is registered
 */
public void executeRequest(PBasedRequest request, PBased locationHint) throws RequestException {
	Function fn = unit.entry(entryOf.Public, "executeRequest(PBasedRequest)");
	if(request == null) {
		throw new NullPointerException();
	}
	// Only WORKSPACE requests touch the cache. Operation 0 is looked up, and every other operation
	// on that type empties the whole cache.
	if( request.getRequestType().equals("WORKSPACE") ) {
		if(request.getOperation() == 0) {
			CachedRequestType crt = getCachedRequestType(request.getRequestType());
			if(crt != null) {
				PBasedRequest cachedRequest = getCachedRequest(request);
				if(cachedRequest != null) {
					try {
						// A deep clone is returned so that the caller can change the result
						// without altering the cached copy. A failed cast or any other exception
						// here falls through to the remote call below.
						request.setResult(((PropertySet)cachedRequest.getResult()).cloneDeep());
						OperationObserver observer = request.getOperationObserver();
						if(observer != null) {
							observer.operationCompleted(request);
						}
						// Moves the hit to the front of its type's list.
						crt.markRequest(cachedRequest);
						fn.exit();
						return;
					} catch (Exception anyException) {
						if(fn.isTracing(classOf.Error)) {
							fn.print("EXCEPTION: Attempt to return cached request has failed; will use non-cached result");
							fn.print("EXCEPTION: " + anyException.toString());
						}
					}
				}
			}
		} else {
			// clear the cache for any other WORKSPACE operation
			requestCache.clear();
		}
	}
	try {
		// The DataBus fills in the request's result or throws RequestException.
		ORBHolder.databus.executeRequest(request, null);
		if(request.getRequestType().equals("WORKSPACE")) {
			if(request.getOperation() == 0) {
				// results are currently not cached
			}
		}

		Object requestResult = request.getResult();
		if( requestResult instanceof PBased) {
			// When a PBased result carries property -2100, that PropertySet replaces the request
			// status before any observer is notified.
			PropertySet modifiedRequeststatus = (PropertySet)((PBased) requestResult).getProperty("-2100");
			if( modifiedRequeststatus != null) {
				request.setRequestStatus(modifiedRequeststatus);
			}
		}

		OperationObserver observer = request.getOperationObserver();
		if(observer != null) {
			if(fn.isTracing(classOf.Detail)) {
				fn.print("notifying observer that operation completed");
			}
			observer.operationCompleted(request);
		} else {
			if(fn.isTracing(classOf.Detail)) {
				fn.print("no observer to notify that operation completed");
			}
		}
	} catch (RequestException requestException) {
		// Failures for the HEARTBEATSECONDS object are kept out of the trace.
		if(fn.isTracing(classOf.Detail)&& ! request.getObjectID().equals("HEARTBEATSECONDS")) {
			fn.print("EXCEPTION: RequestException --> request execution failed");
			fn.print("EXCEPTION: " + requestException.toString());
		}
		if(requestException.getErrorCode() == RequestException.ErrorCodes.REQUEST_IMPLEMENTATION_UNAVAILABLE) {
			//There is a server failure
			if(fn.isTracing(classOf.Detail)){fn.print("Server Implementation Unavailable");}
			// Implementation unavailable sets server state 1 with the exception's properties.
			SystemStateMgr.setServerState(1,requestException.getProperties());
		}
		else if(requestException.getErrorCode() == RequestException.ErrorCodes.REQUEST_SERVER_UNAVAILABLE){
			MutablePBased mutable = requestException.getProperties();
			Object ServiceInfo = null;
			String ServiceValue = null;
			// Property -2101a holds a numeric service code, and it is compared by its toString
			// form; for example, the Integer -12000 becomes "-12000".
			ServiceInfo = mutable.getProperty("-2101a");
			if( ServiceInfo != null ) {
				ServiceValue = ((Number) ServiceInfo).toString();
			}
			//There is a server failure
			if(fn.isTracing(classOf.Detail)){
			    if(( ServiceValue != null && ServiceValue.equals("-21001")) ||  ServiceValue == null )
				    fn.print((String)mutable.getProperty("-2102"));
				else
				    fn.print("Request Server Unavailable");}
			// Code -12000 sets state 3. A missing code takes the else branch below and sets state
			// 1, while any other code leaves the state unchanged.
			if( ServiceValue != null && ServiceValue.equals("-12000")) {
				SystemStateMgr.setServerState(3,mutable);
			}
			boolean noneResponding = false;
			if(ServiceValue != null) {
				boolean unknownValue = ServiceValue.equals("-21001") ==  false &&
					ServiceValue.equals("-21000") ==  false &&
					ServiceValue.equals("-21002") ==  false;
			}
			else if( ServiceValue == null || noneResponding ){ //empty taken as no servers responding
				SystemStateMgr.setServerState(1,requestException.getProperties());
			}
		}
		// The exception is stored on the request in every case. With no observer it is rethrown to
		// the caller; otherwise operationFailed is called and the method returns normally.
		request.setRequestException(requestException);
		OperationObserver observer = request.getOperationObserver();
		if(observer == null) {
			throw requestException;
		} else {
			observer.operationFailed(request);
		}
	}
	fn.exit();
}

/**
 * The client calls this method as the request is being destroyed; the call is
 * forwarded to the DataBus.
 * @param request the request which is about to be collected
 * @see DataBus#executeRequest
 * @see DataBus#requestCopied
 */
public void requestDestroyed(PBasedRequest request) throws RequestException {
	Function fn = unit.entry(entryOf.Public, "requestDestroyed(PBasedRequest)");
		// Forwarded directly; after cleanup ORBHolder.databus is null, so this call throws
		// NullPointerException.
		ORBHolder.databus.requestDestroyed(request);

	fn.exit();
}

/**
 * The client calls this method as the request is copied; the call is
 * forwarded to the DataBus.
 * @param request the request which is about to be duplicated
 * @see DataBus#requestDestroyed
 * @see DataBus#executeRequest
 */

public void requestCopied(PBasedRequest request) {
	Function fn = unit.entry(entryOf.Public, "requestCopied(PBasedRequest)");

		ORBHolder.databus.requestCopied(request);

	fn.exit();
}

/**
 * This class controls allocation of the QueryModelVBMgr singleton object, and so, should
 * not be cloned.
 * @exception CloneNotSupportedException always
 */
public Object clone() throws CloneNotSupportedException {
	throw new CloneNotSupportedException();
}

private QueryModelVBMgr() throws InstantiationException {
	Function fn = unit.entry(entryOf.Public, "QueryModelMgr()");
	// Guards against a second instance; makeImpl only reaches here when singletonImpl is null.
	if(singletonImpl != null) {
		throw new InstantiationException("QueryModelMgr already instantiated");
	}

	try {
		// The DataBus is created before the cache. On failure the exception is rethrown,
		// singletonImpl stays unset, and a later makeImpl can try again.
		ORBHolder.databus = DataBus.make();
	} catch (InstantiationException instantiationException) {
		if(fn.isTracing(classOf.Error)) {
			fn.print("EXCEPTION: InstantiationException --> Unable to instantiate DataBus object");
		}
		throw instantiationException;
	}

	requestCache = new SList();

	fn.exit();
}

/** make
* Allocate the QueryModelVBMgr instance if necessary.
* @exception InstantiationException thrown if the instance cannot be created for any reason.
*/
public static QueryModelVBMgr makeImpl() throws InstantiationException {
	Function fn = unit.entry(entryOf.Public, "make()");
	// Returns the existing instance when set; otherwise constructs and stores one.
	if(singletonImpl == null) {

		try {
			singletonImpl = new QueryModelVBMgr();
		} catch (InstantiationException instantiationException) {
			if(fn.isTracing(classOf.Error)) {
				fn.print("EXCEPTION: InstantiationException --> Unable to instantiate QueryModelVBMgr object");
			}
			throw instantiationException;
		}
	}
	return (QueryModelVBMgr)fn.exitFunction(singletonImpl);
}

/**
 * Linear search by requestType that returns the first match, or null when the type was never
 * cached or the list is empty.
 */
private final CachedRequestType getCachedRequestType(String requestType) {
	Function fn = unit.entry(entryOf.Private, "getCachedRequestType(String)");
	CachedRequestType crt = null;
	for (Enumeration crtes = requestCache.elements(); crtes.hasMoreElements(); ) {
		CachedRequestType candidate = (CachedRequestType)crtes.nextElement();
		if(candidate.requestType.equals(requestType)) {
			crt = candidate;
			break;
		}
	}
	return (CachedRequestType)fn.exitFunction(crt);
}

/**
 * Finds the type's bucket, then the cached request equal to the given one by PBasedRequest.equals;
 * returns null if either is missing.
 */
private final PBasedRequest getCachedRequest(PBasedRequest request) {
	Function fn = unit.entry(entryOf.Private, "getCachedRequest");
	PBasedRequest cachedRequest = null;
	CachedRequestType crt = getCachedRequestType(request.getRequestType());
	if(crt != null) {
		cachedRequest = crt.getRequest(request);
	}
	return (PBasedRequest)fn.exitFunction(cachedRequest);
}

/**
 * A new type is pushed to the front of requestCache, then the request goes into that type's list
 * through addRequest.
 */
private final void cacheRequest(PBasedRequest request) {
	Function fn = unit.entry(entryOf.Private, "cacheRequest");
	CachedRequestType crt = getCachedRequestType(request.getRequestType());
	if(crt == null) {
		crt = new CachedRequestType(request.getRequestType());
		requestCache.pushFront(crt);
	}
	crt.addRequest(request);
	fn.exit();
}

/**
 * One cache bucket: a request type and its requests, most recently added or used first.
 */
private final class CachedRequestType {
	String requestType;
	SList cachedRequests;

	CachedRequestType(String requestType) {
		this.requestType = requestType;
		this.cachedRequests = new SList();
	}

	PBasedRequest getRequest(PBasedRequest request) {
		PBasedRequest cachedRequest = null;
		for (Enumeration requestes = cachedRequests.elements(); requestes.hasMoreElements(); ) {
			PBasedRequest candidate = (PBasedRequest)requestes.nextElement();
			if(candidate.equals(request)) {
				cachedRequest = candidate;
				break;
			}
		}
		return cachedRequest;
	}

	void addRequest(PBasedRequest request) {
		// Newest at the front, so popBack drops the oldest entry.
		cachedRequests.pushFront(request);
		if(cachedRequests.size() > CACHE_DEPTH) {
			cachedRequests.popBack();
		}
	}

	void markRequest(PBasedRequest request) {
		Function fn = unit.entry(entryOf.Public, "markRequest(PBasedRequest)");
		for (Enumeration requestes = cachedRequests.elements(); requestes.hasMoreElements(); ) {
			PBasedRequest candidate = (PBasedRequest)requestes.nextElement();
			if(candidate.equals(request)) {
				// The enumeration is cast to SListIterator to read the match's position. The entry
				// is removed only when it is not the last element, then pushed to the front; for
				// example, in a three-element list a match at index 1 moves to index 0.
				if(((SListIterator)requestes).index() < cachedRequests.size() - 1) {
					cachedRequests.remove(requestes);
				}
				cachedRequests.pushFront(candidate);
				break;
			}
		}
		fn.exit();
	}

	/**
	 * Two buckets are equal when they are the same class and have the same requestType; their
	 * request lists are ignored.
	 */
	public boolean equals(Object theOther) {
		if (theOther == null) return false;
		if (this == theOther) return true;

		if (getClass() == theOther.getClass()) {
			return this.requestType.equals(((CachedRequestType)theOther).requestType);
		} else
			return false;
	}

	public String toString() {

		StringBuffer buffer = new StringBuffer();
		// Only the default Object text is appended; fields are not shown.
		buffer.append( super.toString() );

		return buffer.toString();
	}

	/**
	 * Leaves requestType and cachedRequests null; the one-argument constructor is the one used.
	 */
	private CachedRequestType() {}
}
}
