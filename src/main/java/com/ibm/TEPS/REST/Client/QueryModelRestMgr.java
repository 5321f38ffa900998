/*
 * Executes model requests for the client through one shared DataBus and reports the outcome to
 * each request's OperationObserver and to SystemStateMgr. Only one instance may exist: makeImpl
 * creates it lazily into singletonImpl, the private constructor refuses a second one and builds
 * the DataBus, and cleanup drops both so that makeImpl can start over. executeRequest first tries
 * to answer a read of "WORKSPACE" requests from an in-memory cache of CachedRequestType entries,
 * and any other "WORKSPACE" operation empties that cache. Otherwise the request goes to the
 * DataBus, and the trapserverstatechange flag, shared across calls, decides whether a success
 * resets the server state.
 */
package com.ibm.TEPS.REST.Client;

import candle.fw.corba.CTDataBus.DataBus;
import candle.fw.corba.ORBHolder;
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

public class QueryModelRestMgr extends QueryModelMgr {
	static Unit unit = null;

	static {
		unit = new Unit(
		"QueryModelRestMgr",
		"com.ibm.TEPS.REST.Client",
		"1.2");
	}

	private static final String IBMCopyright =
		"Licensed Materials-Property of Sample Vendor\n" + "0000-X00\n"
		+ "Copyright Sample Vendor 1998,2021 All Rights Reserved\n"
		+ "Users Restricted Rights-Use,duplication or\n"
		+ "disclosure restricted by contract with Sample Vendor";

	/**
	 * Clearing singletonImpl lets the next makeImpl build a fresh manager and a fresh DataBus;
	 * callers still holding this object keep only the cleared references.
	 */
	public void cleanup() {
		String functionName = null;
		Function function = unit.entry(entryOf.Public, functionName = "cleanup()");

		ORBHolder.databus = null;
		requestCache = null;
		singletonImpl = null;

		function.exit();
	}

	public PBasedRequest makeRequest(
		String requestType,
		int operation,
		String objectID,
		Object aux,
		String localeString,
	PBased constraints) {
		String functionName = null;
		Function function = unit.entry(entryOf.Public, functionName = "makeRequest(String,int,String,Object,String,PBased)");

		// The manager passes itself in, so the request is tied to this instance.
		PBasedRequest retObj = new PBasedRequest(requestType, operation, objectID, aux, this, localeString);

		// Differs from the five-argument overload only by attaching the constraints before the
		// request is returned.
		retObj.addConstraints(constraints);
		return (PBasedRequest) function.exitFunction(retObj);
	}

	public PBasedRequest makeRequest(
		String requestType,
		int operation,
		String objectID,
		Object aux,
		String localeString) {
		String functionName = null;
		Function function = unit.entry(entryOf.Public, functionName = "makeRequest(String,int,String,Object,String)");

		PBasedRequest retObj = new PBasedRequest(requestType, operation, objectID, aux, this, localeString);

		return (PBasedRequest) function.exitFunction(retObj);
	}

	static final int CACHE_DEPTH = 0;

	public void executeRequest(PBasedRequest request, PBased constraints) throws RequestException
	{
		String functionName = null;
		Function function = unit.entry(entryOf.Public, functionName = "executeRequest(PBasedRequest)");
		// Checked before anything else reads the request, so a null fails here rather than inside
		// the cache lookup.
		if (request == null)
		{
			throw new NullPointerException();
		}

		/////////////////////////////////////////////////////
		// Begin performance caching of workspace requests //
		/////////////////////////////////////////////////////

		boolean retVal = false;

		// Only "WORKSPACE" requests take part in caching; every other type goes straight to the
		// DataBus.
		if (request.getRequestType().equals("WORKSPACE"))
		{
			// Operation 0 may be answered from the cache; any other operation on a workspace
			// empties the whole cache, so no later read returns a stale result.
			if (request.getOperation() == 0)
			{
				CachedRequestType crt = getCachedRequestType(
					request.getRequestType());

				if (crt != null)
				{
					PBasedRequest cr = getCachedRequest(request);

					if (cr != null)
					{
						try
						{
							// A deep clone is handed out, so the caller cannot change the result
							// kept in the cache; a result that is not a PropertySet throws here
							// and falls through to the live request.
							request.setResult(((PropertySet)cr.getResult()).cloneDeep());

							OperationObserver oo = request.getOperationObserver();

							if (oo != null)
							{
								oo.operationCompleted(request);
							}

							// Marks the hit only after the observer has been told; retVal then
							// skips the DataBus call below.
							crt.markRequest(cr);
							retVal = true;
						}
						catch (Exception ex)
						{
							if (function.isTracing(classOf.Error))
							{
								function.print("EXCEPTION: Attempt to return cached request has failed; will use non-cached result");
								function.print(ex, true);
							}
						}
					}
				}
			}
			else
			{
				requestCache.clear();
			}
		}
		// Reached on any cache miss, any non-workspace request, any workspace change and any
		// failed cache answer.
		if (!retVal)
		{
			try
			{
				//////////////////////////////////
				// Execute non-cached operation //
				//////////////////////////////////

				ORBHolder.databus.executeRequest(request, null);
	
				// turn off the last exception when we get a good response
				// from the server
	
				if (trapserverstatechange == true)
				{
					// After a failure that set the flag, the first success only clears it; every
					// later success sets server state 0. For example, fail, succeed, succeed gives
					// one setServerState(0), on the third call.
					trapserverstatechange = false;
				}
				else
				{
					SystemStateMgr.setServerState(0);
				}
	
				// Extract operational specific status
	
				Object result = request.getResult();
	
				// Status travels inside the result under property "-2100"; when it is absent the
				// request status is left unchanged.
				if (result instanceof PBased) {
					PBased propset = (PBased) result;
					PropertySet rprops =
						(PropertySet) propset.getProperty("-2100");
	
					if (rprops != null) {
						request.setRequestStatus(rprops);
					}
	
				}
	
				// With no observer the caller gets the result only by reading the request after
				// this method returns.
				OperationObserver observer = request.getOperationObserver();
				if (null != observer) {
					if (function.isTracing(classOf.Detail)) {
						function.print("notifying observer that operation completed");
					}
					observer.operationCompleted(request);
				} else {
					if (function.isTracing(classOf.Detail)) {
						function.print("no observer to notify that operation completed");
					}
				}
			} catch (RequestException ex) {
				if (function.isTracing(classOf.Detail)) {
					// Failures of the "HEARTBEATSECONDS" object are not traced, even at Detail
					// level.
					if (!request.getObjectID().equals("HEARTBEATSECONDS")) {
						function.print("EXCEPTION: RequestException --> request execution failed");
						function.print(ex, true);
					}
				}
				// Sets server state 1 with the exception's properties and raises the flag, so the
				// next success does not reset the state.
				if (ex.getErrorCode() == RequestException.ErrorCodes.REQUEST_IMPLEMENTATION_UNAVAILABLE) {
					if (function.isTracing(classOf.Detail)) {
						function.print("Server Implementation Unavailable");
					}
					trapserverstatechange = true;
					SystemStateMgr.setServerState(
						1,
						ex.getProperties());
				} else {
					if (ex.getErrorCode() == RequestException.ErrorCodes.REQUEST_SERVER_UNAVAILABLE) {
						MutablePBased props = ex.getProperties();
						// The numeric code under "-2101a" is read as a string for comparison; when
						// that property is absent edoscode stays null.
						Number errcode =
							(Number) props.getProperty("-2101a");
						String edoscode = null;
						if (errcode != null) {
							edoscode = errcode.toString();
						}
						if (function.isTracing(classOf.Detail)) {
							// Prints a fixed message when a code other than "-21001" is present;
							// with code "-21001" or no code it prints the "-2102" property
							// instead.
							if (edoscode != null
									&& (edoscode.equals("-21001") == false))
							{
								function.print("Request Server Unavailable");
							}
							else
							{
								function.print((String) props.getProperty("-2102"));
							}
						}
						trapserverstatechange = true;
	
	
						// Code "-12000" alone sets server state 3.
						if (edoscode != null && edoscode.equals("-12000")) {
							SystemStateMgr.setServerState(
								3,
								props);
						}
	
						// Certain error codes don't notify the state manager.
						boolean errorCodeFound = false;
						if (edoscode != null) {
							// errorCodeFound is true only for a code outside the four listed. For
							// example "-21000" changes no state, while "-500" or a missing code
							// sets state 1.
							errorCodeFound =
								!(edoscode.equals("-21001")
									|| edoscode.equals("-21000")
									|| edoscode.equals("-21002")
									|| edoscode.equals("-12000"));
						}
	
						if (edoscode == null || errorCodeFound) {
	
							SystemStateMgr.setServerState(1, props);
						}
					}
				}
				// Stored on the request before any rethrow, so both the caller and the observer
				// can read it.
				request.setRequestException(ex);
	
				//////////////////////////////////////////////////////////////////
				// If OO is null, rethrow so the caller can handle the          //
				// exception.  Otherwise, simply execute the callback           //
				//////////////////////////////////////////////////////////////////
	
				OperationObserver oo = request.getOperationObserver();
	
				// An observer turns the failure into a callback and this method returns normally;
				// without one the RequestException reaches the caller.
				if (oo == null)
				{
					throw ex;
				}
				else
				{
					oo.operationFailed(request);
				}
			}
		}

		function.exit();
	}

	public void requestDestroyed(PBasedRequest request) throws RequestException {
		String functionName = null;
		Function function = unit.entry(entryOf.Public, functionName = "requestDestroyed(PBasedRequest)");
		// Release and copy notices are forwarded unchanged to the shared DataBus.
		ORBHolder.databus.requestDestroyed(request);
		function.exit();
	}

	public void requestCopied(PBasedRequest request) {
		String functionName = null;
		Function function = unit.entry(entryOf.Public, functionName = "requestCopied(PBasedRequest)");

		ORBHolder.databus.requestCopied(request);

		function.exit();
	}

	/**
	 * Private, so makeImpl is the only way in; the check below still refuses a second instance
	 * while one is registered.
	 */
	private QueryModelRestMgr() throws InstantiationException {
		String functionName = null;
		Function function = unit.entry(entryOf.Public, functionName = "QueryModelMgr()");

		if (singletonImpl != null) {
			throw new InstantiationException("QueryModelMgr already instantiated");
		}

		// construct databus !

		try {
			// The DataBus lives in the static ORBHolder.databus, so every method and cleanup use
			// that one shared object.
			ORBHolder.databus = DataBus.make();
		} catch (InstantiationException ex) {
			if (function.isTracing(classOf.Error)) {
				function.print("EXCEPTION: InstantiationException --> Unable to instantiate DataBus object");
			}
			throw ex;
		}

		trapserverstatechange = false;
		// The cache starts empty on each construction; cleanup nulls it.
		requestCache = new SList();

		function.exit();
	}

	/**
	 * Always throws, so no copy of the single instance can be made.
	 */
	public Object clone() throws CloneNotSupportedException {
		throw new CloneNotSupportedException();
	}

	/**
	 * Returns the existing instance when there is one; a failed construction rethrows and leaves
	 * singletonImpl null, so the next call tries again.
	 */
	public static QueryModelRestMgr makeImpl() throws InstantiationException {
		String functionName = null;
		Function function = unit.entry(entryOf.Public, functionName = "make()");

		if (singletonImpl == null) {
			try {
				singletonImpl = new QueryModelRestMgr();
			} catch (InstantiationException ex) {
				if (function.isTracing(classOf.Error)) {
					function.print(
							"EXCEPTION: InstantiationException --> Unable to instantiate QueryModelRestMgr object");
				}
				throw ex;
			}
		}

		return (QueryModelRestMgr) function.exitFunction(singletonImpl);
	}

	public static QueryModelRestMgr singletonImpl;
	private SList requestCache;
	/**
	 * True from a failed server request until the next successful one; see executeRequest.
	 */
	private boolean trapserverstatechange;



	///////////////////////////////////////////
	// Begin caching helpers implementations //
	///////////////////////////////////////////

	private final CachedRequestType getCachedRequestType(String requestType) {
		String functionName = null;
		Function function = unit.entry(entryOf.Private, functionName = "getCachedRequestType(String)");

		CachedRequestType retObj = null;
		// A linear scan that returns the first entry whose type matches, or null when none does or
		// the cache is empty.
		Enumeration enumcr = requestCache.elements();
		Object element;

		while (enumcr.hasMoreElements()) {
			element = enumcr.nextElement();

			CachedRequestType crt = (CachedRequestType) element;

			if (crt.requestType.equals(requestType)) {
				retObj = crt;

				break;
			}
		}

		return (CachedRequestType) function.exitFunction(retObj);
	}

	private final PBasedRequest getCachedRequest(PBasedRequest request) {
		String functionName = null;
		Function function = unit.entry(entryOf.Private, functionName = "getCachedRequest");

		PBasedRequest retObj = null;
		// Two steps: find the entry for the request's type, then ask it for a request equal to
		// this one; null if either lookup misses.
		CachedRequestType crt = getCachedRequestType(request.getRequestType());

		if (crt != null) {
			retObj = crt.getRequest(request);
		}

		return (PBasedRequest) function.exitFunction(retObj);
	}

	private final void cacheRequest(PBasedRequest request) {
		String functionName = null;
		Function function = unit.entry(entryOf.Private, functionName = "cacheRequest");

		CachedRequestType crt = getCachedRequestType(request.getRequestType());

		if (crt == null) {
			crt = new CachedRequestType(request.getRequestType());

			requestCache.pushFront(crt);
		}

		crt.addRequest(request);

		function.exit();
	}

	/**
	 * Groups the cached requests of one request type; the outer cache holds at most one entry per
	 * type when filled through cacheRequest.
	 */
	private final class CachedRequestType {
		String requestType;
		SList cachedRequests;

		CachedRequestType(String requestType) {
			this.requestType = requestType;

			cachedRequests = new SList();
		}

		/**
		 * Matches with PBasedRequest.equals, so a new request object can find a cached one built
		 * with the same contents.
		 */
		PBasedRequest getRequest(PBasedRequest request) {
			PBasedRequest retObj = null;
			Enumeration enumcr = cachedRequests.elements();
			Object element;

			while (enumcr.hasMoreElements()) {
				element = enumcr.nextElement();

				PBasedRequest cr = (PBasedRequest) element;

				if (cr.equals(request)) {
					retObj = cr;

					break;
				}
			}

			return retObj;
		}

		void addRequest(PBasedRequest request) {
			cachedRequests.pushFront(request);

			if (cachedRequests.size() > 0) {
				cachedRequests.popBack();
			}
		}

		/**
		 * Finds the stored request equal to the given one and puts it at the front of the list.
		 */
		void markRequest(PBasedRequest request) {
			String functionName = null;
			Function function = unit.entry(entryOf.Public, functionName = "markRequest(PBasedRequest)");

			Enumeration enumcr = cachedRequests.elements();
			Object element;

			while (enumcr.hasMoreElements()) {
				element = enumcr.nextElement();

				PBasedRequest cr = (PBasedRequest) element;

				if (cr.equals(request)) {
					if (((SListIterator) enumcr).index() < cachedRequests.size() - 1) {
						cachedRequests.remove(enumcr);
					}

					cachedRequests.pushFront(cr);

					break;
				}
			}

			function.exit();
		}

		/**
		 * Two entries are equal when they are the same class and hold the same request type; the
		 * cached requests are not compared.
		 */
		public boolean equals(Object obj) {
			if (obj == null) {
				return false;
			} else if (this == obj) {
				return true;
			} else if (getClass() != obj.getClass()) {
				return false;
			}

			return requestType.equals(((CachedRequestType) obj).requestType);
		}

		/**
		 * Gives only Object's class name and hash code, without the type or its requests.
		 */
		public String toString() {
			StringBuffer sb = new StringBuffer();

			sb.append(super.toString());

			return sb.toString();
		}

		private CachedRequestType() {
		}
	}
}
