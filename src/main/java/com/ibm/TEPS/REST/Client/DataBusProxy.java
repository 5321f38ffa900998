/*
 * Client proxy that runs data-bus operations (request, pull, remove, status sync, session info,
 * logoff) as HTTP POSTs and turns the JSON replies back into queries, result sequences or rethrown
 * typed exceptions. The factory binds a new proxy: it sets up the HttpClient, authenticates with a
 * user id or token cookies, logs in to read session data and starts a daemon status monitor
 * thread. Each operation registers a pending Query under a fresh call id and posts through the
 * synchronized call method. When the reply lacks that id, the caller waits on the Query until a
 * later sync reply from the monitor delivers it. Answered ids are collected in a shared list and
 * reported to the server as CALLDONE parameters on the next request.
 */
package com.ibm.TEPS.REST.Client;

import candle.fw.corba.ORBHolder;
import candle.fw.model.ReqException;
import candle.fw.model.SystemStateMgr;
import candle.fw.util.CNPGlobalAppContext;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.ibm.TEPS.JSON.Any;
import com.ibm.TEPS.JSON.AnyHelper;
import com.ibm.TEPS.JSON.BAD_PARAM;
import com.ibm.TEPS.JSON.BAD_TYPECODE;
import com.ibm.TEPS.JSON.BooleanHolder;
import com.ibm.TEPS.JSON.CTDataBus.InvalidRequest;
import com.ibm.TEPS.JSON.CTDataBus.NoDataReady;
import com.ibm.TEPS.JSON.CTDataBus.NoMoreData;
import com.ibm.TEPS.JSON.CTDataBus.ProcessingError;
import com.ibm.TEPS.JSON.CTDataBus.PublisherNotFound;
import com.ibm.TEPS.JSON.CTDataBus.Query;
import com.ibm.TEPS.JSON.CTDataBus.ServerUnavailable;
import com.ibm.TEPS.JSON.CTProperty.Property;
import com.ibm.TEPS.JSON.CTProperty.PropertyBasedException;
import com.ibm.TEPS.JSON.CTProperty.PropertySequenceHelper;
import com.ibm.TEPS.JSON.CTPublisherTypes.Request;
import com.ibm.TEPS.JSON.CTUtility.AnySequenceHelper;
import com.ibm.TEPS.JSON.IntHolder;
import com.ibm.TEPS.JSON.SystemException;
import com.ibm.json.java.JSON;
import com.ibm.json.java.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.rmi.server.UID;
import java.security.Security;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.httpclient.Cookie;
import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpConnectionManager;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.ProxyHost;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.cookie.CookiePolicy;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.apache.commons.httpclient.params.HttpConnectionManagerParams;
import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.commons.httpclient.protocol.ProtocolSocketFactory;

/**
 * Instances come only from getDataBusProxy; each proxy owns one HTTP client, one status monitor
 * and the table of pending calls.
 */
public class DataBusProxy {
	public static final String IBMCopyright = "Licensed Materials-Property of Acme\n5724-C04\nCopyright Acme Corp 1998,2021 All Rights Reserved\n" +
	    "US Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/Acme Corp";
	static Unit unit = new Unit("DataBusProxy", "com.ibm.TEPS.REST.Client", "1.20");
	/**
	 * Optional URI prefix, read once when the class loads; call puts it in front of the fixed
	 * servlet path, so a prefix "/x" gives "/x/TEPSREST/JSONDataBus".
	 */
	private static String path = CNPGlobalAppContext.getProperty("cnp.http.url.path");
	static String refidforpull = null;
	
	/**
	 * Private so that every proxy goes through the factory, which binds it before handing it out.
	 */
	private DataBusProxy() {
	}

	/**
	 * Creates a proxy and binds it to the server, which includes login and starting the status
	 * monitor.
	 */
	public static DataBusProxy getDataBusProxy(String protocol, String host, int port, String uid, String pwd
			)
			throws PropertyBasedException {
		Function method = unit.entry(entryOf.Public, "getDataBusProxy()");
		DataBusProxy ret = new DataBusProxy();
		try {
			ret.bind(protocol, host, port, uid, pwd);
		} catch (PropertyBasedException e) {
			throw e;
		} catch (Throwable e) {
			if (method.isTracing(classOf.Error)) {
				method.print("Unknown Exception from getDataBusProxy()");
				method.print(e, true);
			}
			// Any failure other than PropertyBasedException is traced and turned into a null
			// result, so callers must check for null.
			ret = null;
		}
		return (DataBusProxy) method.exitFunction(ret);
	}

	/**
	 * Submits a request and returns a Query whose id is the server's reference, for use with
	 * pullSequence and removeQuery; server-side errors come back as data and are rethrown here as
	 * their own types.
	 */
	public Query executeRequest(Request request) throws PublisherNotFound, InvalidRequest, ProcessingError,
			ServerUnavailable, NoDataReady, NoMoreData, PropertyBasedException,
			com.ibm.TEPS.JSON.CTProperty.ProcessingError {
		Function method = unit.entry(entryOf.Public, "executeRequest()");

		Query ret = null;
		// service is set by connect and cleared by release, so this guards against use before bind
		// or after release.
		if (service == null) {
			throw new SystemException("Execute called when DataBusProxy service not initialized.");
		}
		// A fresh id per call lets the reply be matched to this Query even when it arrives inside
		// another call's response.
		String queryId = createId();

		HashMap r1Merged = new HashMap();

		// These entries become URL parameters in call; the request's parameters and operation go
		// in the JSON body instead.
		r1Merged.put("CALLID", queryId);
		r1Merged.put("CALLTYPE", new Integer(1));
		r1Merged.put("-2003", request.objectId.extract_String());
		r1Merged.put("-2002", request.objectType);
		r1Merged.put("-2001", request.requestType);

		JSONObject r1Body = new JSONObject();


		JSONObject r1BodyPropertyTree = new JSONObject();
		PropertySequenceHelper.write(r1BodyPropertyTree, request.parms);
		r1Body.put("-2020", r1BodyPropertyTree);

		r1Body.put("-2030", new Integer(request.operation));

		Query query = new Query(request, queryId, sessionId);

		JSONObject r1Rtn;
		String refId;
		// The Query must be in the table before the POST, because its answer may be delivered by
		// the monitor's sync reply while this thread waits.
		addJob(query);
		try {
			r1Rtn = call(r1Merged, r1Body);

			// the answer may arrive later through the status monitor
			if (processReturnedData(r1Rtn, queryId)) {

				waitJob(query);

			}
		} finally {

			// Runs on success and on failure, so no entry for this call id stays in the table.
			removeJob(query);
		}
		// The numeric KFWEXTTYPE entry of the reply tells whether it carries a result or an
		// exception.
		if (!Any.isException(((Number) query._data.get("KFWEXTTYPE")).intValue()))
		{

			refId = (String) query._data.get("refId");
			if (refId != null) {

				// The server's refId replaces the local call id; pullSequence sends it as refId
				// and removeQuery sends this field.
				query._queryid = refId;
			} else {
				if (method.isTracing(classOf.Error)) {
					method.print("received unknown object:" + query._data);
				}
				throw new BAD_TYPECODE("received unknown object:" + query._data);
			}

			ret = query;
		} else
		{
			// The reply holds a serialized exception; it is unpacked and rethrown when it matches
			// a declared type.
			Any excepAny = AnyHelper.read(query._data);

			Object excep = excepAny.getData();

			if (excep instanceof PublisherNotFound) {
				throw (PublisherNotFound) excep;
			}
			if (excep instanceof InvalidRequest) {
				throw (InvalidRequest) excep;
			}

			if (excep instanceof ProcessingError) {
				throw (ProcessingError) excep;
			}
			if (excep instanceof ServerUnavailable) {
				throw (ServerUnavailable) excep;
			}
			if (excep instanceof NoDataReady) {
				throw (NoDataReady) excep;
			}
			if (excep instanceof NoMoreData) {
				throw (NoMoreData) excep;
			}
			if (excep instanceof PropertyBasedException) {
				throw (PropertyBasedException) excep;
			}
			if (excep instanceof com.ibm.TEPS.JSON.CTProperty.ProcessingError) {
				throw (com.ibm.TEPS.JSON.CTProperty.ProcessingError) excep;
			}
			// An exception type this method does not declare is reported as BAD_PARAM.
			throw new BAD_PARAM("Bad exception type received" + excep);
		}
		return (Query) method.exitFunction(ret);
	}


	/**
	 * Fetches up to pullSize results from the given position of an executed query, writing the
	 * server's total into pullTotal and whether more data remains into pullMore.
	 */
	public Any[] pullSequence(Query query, int position, int pullSize, IntHolder pullTotal, BooleanHolder pullMore)
			throws ProcessingError, NoDataReady, NoMoreData, PropertyBasedException,
			com.ibm.TEPS.JSON.CTProperty.ProcessingError {
		Function method = unit.entry(entryOf.Public, "pullSequence()");

		Any[] ret = null;
		if (service == null) {
			throw new SystemException("pullSequence called when DataBusProxy service not initialized.");
		}

		String pullId = createId();

		HashMap r1Merged = new HashMap();

		r1Merged.put("CALLID", pullId);
		r1Merged.put("CALLTYPE", new Integer(2));
		r1Merged.put("refId", query.getQueryID());

		r1Merged.put("position", new Integer(position));
		r1Merged.put("pullSize", new Integer(pullSize));

		JSONObject r1Body = null;

		// The pull gets its own call id for reply matching but keeps the original request.
		Query pullQuery = new Query(query._request, pullId, sessionId);

		JSONObject r1Rtn = null;
		addJob(pullQuery);
		try {
			r1Rtn = call(r1Merged, r1Body);
			if (processReturnedData(r1Rtn, pullId)) {
				waitJob(pullQuery);
			}
		} catch (Throwable e) {
			if (method.isTracing(classOf.Error)) {
				method.print("pullSequence call failed");
				method.print(e, true);
			}
			throw new SystemException("pullSequence call failed:" + e);
		} finally {
			removeJob(pullQuery);
		}

		if (!Any.isException(((Number) pullQuery._data.get("KFWEXTTYPE")).intValue())) {


			// A successful reply is expected to hold pullTotal, pullMore and pullData.
			pullTotal.value = ((Number) pullQuery._data.get("pullTotal")).intValue();

			pullMore.value = ((Boolean) pullQuery._data.get("pullMore")).booleanValue();
			ret = AnySequenceHelper.read((JSONObject) pullQuery._data.get("pullData"));
		} else
		{

			Any excepAny = AnyHelper.read(pullQuery._data);

			Object excep = excepAny.getData();

			if (excep instanceof ProcessingError) {
				throw (ProcessingError) excep;
			}
			if (excep instanceof NoDataReady) {
				throw (NoDataReady) excep;
			}
			if (excep instanceof NoMoreData) {
				throw (NoMoreData) excep;
			}
			if (excep instanceof PropertyBasedException) {
				throw (PropertyBasedException) excep;
			}
			if (excep instanceof com.ibm.TEPS.JSON.CTProperty.ProcessingError) {
				throw (com.ibm.TEPS.JSON.CTProperty.ProcessingError) excep;
			}
			throw new BAD_PARAM("Bad exception type received" + excep);
		}
		return (Any[]) method.exitFunction(ret);
	}

	/**
	 * Asks the server to drop a query, identified by the refId that executeRequest stored in
	 * _queryid.
	 */
	public void removeQuery(Query query) throws ReqException {
		Function method = unit.entry(entryOf.Public, "removeQuery()");

		if (service == null) {
			throw new SystemException("remove called when service not initialized");
		}

		String removeId = createId();

		HashMap r1Merged = new HashMap();

		r1Merged.put("CALLID", removeId);
		r1Merged.put("CALLTYPE", new Integer(3));
		r1Merged.put("refId", query._queryid);

		JSONObject r1Body = null;

		Query removeQuery = new Query(query._request, removeId, sessionId);

		JSONObject r1Rtn = null;
		addJob(removeQuery);
		try {
			r1Rtn = call(r1Merged, r1Body);
			if (processReturnedData(r1Rtn, removeId)) {
				waitJob(removeQuery);
			}
		} catch (Throwable e) {
			if (method.isTracing(classOf.Error)) {
				method.print("remove call failed");
				method.print(e, true);
			}
			throw new SystemException("remove call failed:" + e);
		} finally {
			removeJob(removeQuery);
		}


		// The reply is unpacked into a single value: an exception is only traced, a Property must
		// be keyed CALLDONE, and anything else is rejected.
		Object returnObj = AnyHelper.read(removeQuery._data).getData();

		if (returnObj instanceof Exception) {

			if (method.isTracing(classOf.Error)) {
				method.print("remove call received Exception:" + returnObj);
			}
		} else if (returnObj instanceof Property) {

			if (!((Property) returnObj).key.equals("CALLDONE"))
				throw new BAD_PARAM("removal CALL_DONE expected for:" + query._queryid);
		} else {
			throw new BAD_PARAM("Bad return data received from remove:" + returnObj);
		}
		method.exit();
	}

	/**
	 * Posts call type 0; with a null id, as the monitor sends, the reply can carry answers for any
	 * pending call.
	 */
	public JSONObject syncStatus(String callID) throws SystemException, PropertyBasedException {
		Function method = unit.entry(entryOf.Public, "syncStatus()");

		JSONObject ret = null;
		if (service == null) {
			if (method.isTracing(classOf.Error)) {
				method.print("syncStatus when service not initialized");
			}
			throw new SystemException("syncStatus when service not initialized");
		}

		HashMap query = new HashMap();

		query.put("CALLTYPE", new Integer(0));
		if (callID != null) {
			query.put("CALLID", callID);
		}
		try {
			ret = call(query, null);
		} catch (SystemException e) {
			throw e;
		} catch (Throwable e) {
			if (method.isTracing(classOf.Error)) {
				method.print("Exception from call method ()");
				method.print(e, true);
			}
			// A PropertyBasedException, such as the one call throws on HTTP 401, is passed through
			// unchanged.
			if (e instanceof PropertyBasedException) {
				throw (PropertyBasedException) e;
			}
			throw new SystemException("syncStatus failed with: "+query.toString());
		}
		return (JSONObject) method.exitFunction(ret);
	}

	/**
	 * Posts call type 4 and returns the session data; failures other than PropertyBasedException
	 * yield an empty object, which login then rejects as wrong data.
	 */
	public JSONObject sessionInfo() throws SystemException, PropertyBasedException {
		Function method = unit.entry(entryOf.Public, "sessionInfo()");

		JSONObject ret = null;
		if (service == null) {
			if (method.isTracing(classOf.Error)) {
				method.print("sessionInfo when service not initialized");
			}
			throw new SystemException("sessionInfo when service not initialized");
		}

		HashMap query = new HashMap();

		query.put("CALLTYPE", new Integer(4));
		try {
			ret = call(query, null);
		} catch (PropertyBasedException e) {
			throw e;
		} catch (Throwable e) {
			if (method.isTracing(classOf.Error)) {
				method.print("exception in session call");
				method.print(e, true);
			}
			ret = new JSONObject();
		}
		return ret;
	}

	/**
	 * Ends the session: stops the monitor, posts call type 5 (traced as logoff) and ignores its
	 * failure.
	 */
	public void release() {
		Function method = unit.entry(entryOf.Public, "release()");
		if (service != null) {


			// Stopping first keeps the monitor from syncing after logoff.
			if (collector != null) {
				collector.stopMonitor();
			}

			HashMap query = new HashMap();
			query.put("CALLTYPE", new Integer(5));
			try {
				call(query, null);
			} catch (Throwable e) {
				if (method.isTracing(classOf.Error)) {
					method.print("exception in logoff");
					method.print(e, true);
				}
			}


			// With service null, is_bound returns false and the public operations throw.
			service = null;
		} else {
			if (method.isTracing(classOf.Error)) {
				method.print("release called when service is null");
			}
		}
		method.exit();
	}

	/**
	 * The table is locked on itself because the monitor thread reads it while callers add and
	 * remove entries.
	 */
	private void addJob(Query query) {
		Function method = unit.entry(entryOf.Public, "addJob()");
		synchronized (queries) {
			queries.put(query.getCallID(), query);

		}
		method.exit();
	}

	private void removeJob(Query query) {
		Function method = unit.entry(entryOf.Public, "removeJob()");
		synchronized (queries) {

			queries.remove(query.getCallID());
		}
		method.exit();
	}

	/**
	 * Blocks until processReturnedData stores the answer in the Query and notifies it.
	 */
	private JSONObject waitJob(Query query) {
		Function method = unit.entry(entryOf.Public, "waitJob()");

		JSONObject ret = null;
		try {
			synchronized (query) {
				// Checked under the same lock that processReturnedData uses when storing, so an
				// answer stored before this point is not waited for.
				if (query._data == null) {
					// make the status monitor poll quickly until the answer arrives
					collector.agitate(3);

					// An interruption is caught below, and the method then returns whatever _data
					// holds, possibly null.
					query.wait();
				}
			}
		} catch (Throwable e) {
			if (method.isTracing(classOf.Error)) {
				method.print("exception in waitJob");
				method.print(e, true);
			}
		}

		// The caller reads query._data directly; this return value is not used by the shown
		// callers.
		ret = query._data;
		return (JSONObject) method.exitFunction(ret);
	}

	/**
	 * Distributes the entries of a reply, keyed by call id, to their Queries; returns false only
	 * if the entry for queryId, or one keyed "", was found, so the caller need not wait. For
	 * example, a reply {idA: x, idB: y} for current call idA gives idB's waiter y and returns
	 * false.
	 */
	private boolean processReturnedData(JSONObject rObj, String queryId) {
		boolean ret = true;
		Function method = unit.entry(entryOf.Public, "processReturnedData()");


		// Every reply moves the monitor's last-return time forward and so postpones the next sync.
		collector.setReturnTime();

		Set entrys = rObj.entrySet();
		Iterator entriesIter = entrys.iterator();
		while (entriesIter.hasNext()) {
			Map.Entry entry = (Map.Entry) entriesIter.next();
			String key = (String) entry.getKey();


			if (method.isTracing(classOf.Detail)) {
				method.print("return data received for:" + key);
			}
			// results for other pending jobs wake up their waiting callers
			if (!key.equals("") && !key.equals(queryId)) {
				Query query = null;
				synchronized (queries) {
					query = (Query) queries.get(key);
				}

				// An id with no Query is only traced; the entry is dropped.
				if (query != null) {
					synchronized (query) {
						query._data = (JSONObject) entry.getValue();
						query.notifyAll();
					}
					// The id is reported as CALLDONE on the next call.
					synchronized (clearedJobs) {
						clearedJobs.add(query.getCallID());

					}
				} else {
					if (method.isTracing(classOf.Error)) {
						method.print("returned job has not receiver:" + key);
					}
				}
			} else {
				// During a monitor sync queryId is null, so entries keyed "" are ignored.
				if (queryId != null) {
					synchronized (queries) {
						// The current job is removed here and not through the waiting path,
						// because no thread waits on it.
						Query query = (Query) queries.remove(queryId);

						if (query == null) {
							if (method.isTracing(classOf.Error)) {
								method.print("returned current job has not receiver:" + queryId);
							}
						} else {
							query._data = (JSONObject) entry.getValue();
							ret = false;
							synchronized (clearedJobs) {
								clearedJobs.add(query.getCallID());
							}
						}
					}
				}
			}
		}
		method.exit();
		return ret;
	}

	/**
	 * Returns false when session info can be fetched and serializes to a string, true otherwise;
	 * failures are rethrown, all but PropertyBasedException wrapped in Exception.
	 */
	public boolean _non_existent() throws Exception, PropertyBasedException {
		Function method = unit.entry(entryOf.Public, "_non_existent()");
		boolean ret = true;
		try {
			String tst = null;
			if (sessionInfo() != null) {
				tst = sessionInfo().serialize();
				if (method.isTracing(classOf.Detail)) {
					method.print("sessionInfo:" + tst);
				}
				if (tst != null) {
					ret = false;
				}
			}
		} catch (Throwable e1) {
			if (method.isTracing(classOf.Error)) {
				method.print("sessionInfo failed");
				method.print(e1, true);
			}
			if (e1 instanceof PropertyBasedException) {
				throw (PropertyBasedException) e1;
			}
			throw new Exception("Exception:" + e1);
		}
		method.exit();
		return ret;
	}

	/**
	 * Reads the session data and stores the value under key -12001 of the user entry; missing user
	 * data is only traced, but no data or no entry under "" fails the login.
	 */
	private void login() throws SystemException, PropertyBasedException {
		Function method = unit.entry(entryOf.Public, "login()");

		JSONObject loginObj = null;
		try {
			loginObj = sessionInfo();
		} catch (PropertyBasedException e) {
			throw(e);
		} catch (Throwable e) {
			if (method.isTracing(classOf.Error)) {
				method.print("Login failed");
				method.print(e, true);
			}
		}
		if (loginObj != null) {
			// The lookup goes through nested objects: key "", then -2011, then -12001.
			JSONObject userCxt = (JSONObject) loginObj.get("");
			if (userCxt != null) {
				JSONObject user = (JSONObject) userCxt.get("-2011");
				if (user != null) {

					if (user.get("-12001") != null) {

						pingableObjectIORString = (String) user.get("-12001");
						// Copied into the ORBHolder static so it can be read from there.
						ORBHolder.pingableObjectIORString = pingableObjectIORString;
					} else {
						if (method.isTracing(classOf.Error)) {
							method.print("Session call did not return PINGSTRING");
						}
					}
				} else {
					if (method.isTracing(classOf.Error)) {
						method.print("Session call did not return usercontext");
					}
				}
			} else {
				if (method.isTracing(classOf.Error)) {
					method.print("Login failed with wrong data");
				}
				throw new SystemException("Login failed with wrong data");
			}
		} else {
			if (method.isTracing(classOf.Error)) {
				method.print("Login failed");
			}
			throw new SystemException("Login failed");
		}
		method.exit();
	}

	/**
	 * Interrupting the monitor breaks its sleep, and run returns on that interruption; the proxy
	 * can be reconnected because connect starts a new monitor when collector is null.
	 */
	public void cleanup() {
		Function method = unit.entry(entryOf.Public, "cleanup()");
		if (collector != null) {
			collector.stopMonitor();
			collector.interrupt();
			collector = null;
		}
		method.exit();
	}
	public boolean is_bound() {
		return service != null ? true : false;
	}

	private String token = null;
	/**
	 * Intervals are in seconds; MIN_SYNC_INTERVAL also sets the 5-second poll used before the
	 * first reply.
	 */
	private static int MIN_SYNC_INTERVAL = 1;
	private static int MID_SYNC_INTERVAL = 6;
	private static int MAX_SYNC_INTERVAL = 6;
	
	private String protocol;
	private String host;
	private int port;
	private String uid;
	private String pwd;


	/**
	 * Stores the connection settings, installs SSL support, connects, then records whether SSL is
	 * active.
	 */
	private void bind(String protocol, String host, int port, String uid, String pwd)
			throws PropertyBasedException {
		Function method = unit.entry(entryOf.Public, "bind()");
		if (method.isTracing(classOf.Error)) {
			method.print("****************connecting to server*************************");
			}
		this.protocol = protocol;
		this.host = host;
		this.port = port;
		this.uid = uid;
		this.pwd = pwd;

		// These are JVM-wide settings that name the SSL socket factory provider classes for every
		// later SSL socket.
		Security.setProperty("ssl.SocketFactory.provider", "com.ibm.jsse2.SSLSocketFactoryImpl");
		Security.setProperty("ssl.ServerSocketFactory.provider", "com.ibm.jsse2.SSLServerSocketFactoryImpl");

		
		// Replaces HttpClient's global https handler, default port 443, with one that uses this
		// factory.
		Protocol.registerProtocol("https",
				new Protocol("https", (ProtocolSocketFactory) new HTTPClientSSLHandlerFactory(), 443));
		connect();
		// HTTPS is tested first because "HTTPS" also starts with "HTTP"; any other protocol only
		// gets a trace entry.
		if (protocol.toUpperCase().startsWith("HTTPS")){
			CNPGlobalAppContext.putProperty("cnp.ssl.active","Y");
		}else if (protocol.toUpperCase().startsWith("HTTP")){
			CNPGlobalAppContext.putProperty("cnp.ssl.active","N");			
		}
		else{
			if (method.isTracing(classOf.Error)) {
			method.print("unknown URL protocol:"+protocol);
			}
		}
		method.exit();
	}

	/**
	 * Builds a new HttpClient from the stored settings, authenticates, logs in and makes sure the
	 * monitor runs.
	 */
	public void connect() throws PropertyBasedException {
		Function method = unit.entry(entryOf.Public, "connect()");
		try {
			// The pool allows 50 connections per host and 50 in total, though call is
			// synchronized, so one proxy sends one request at a time.
			connectionManager = new MultiThreadedHttpConnectionManager();
			HttpConnectionManagerParams params = new HttpConnectionManagerParams();
			int connectionsPerHost = 50;
			params.setDefaultMaxConnectionsPerHost(connectionsPerHost);
			int maxTotalConnections = 50;
			params.setMaxTotalConnections(maxTotalConnections);
			connectionManager.setParams(params);
			service = new HttpClient(connectionManager);
			// The browser-compatible policy keeps server cookies such as JSESSIONID and sends them
			// back on later requests.
			service.getParams().setCookiePolicy(CookiePolicy.BROWSER_COMPATIBILITY);

			hostConfiguration = new HostConfiguration();		
			if (method.isTracing(classOf.Detail)) {
				method.print("setting host "+host+" port "+port+" protocol "+protocol);
			}
			
			// HttpClient knows its schemes by their lower-case names ("http", "https").
			hostConfiguration.setHost(host, port, protocol.toLowerCase());

			// Proxy settings are optional; a blank host leaves the connection direct.
			String ph = CNPGlobalAppContext.getProperty("http.proxyHost");
			if (ph != null && ph.trim().length() > 0) {
				int pp = 0;
				String pps = CNPGlobalAppContext.getProperty("http.proxyPort");
				if (pps != null && pps.trim().length() > 0) {
					try {
						pp = Integer.valueOf(pps);
					} catch (NumberFormatException ne) {
						if (method.isTracing(classOf.Error)) {
							method.print("ERROR: http.proxyPort parameter contains non-numeric data");
							}
					}
				}

				// pp stays 0 when the port is absent or not numeric, so only the proxy host is set
				// and its default port applies.
				if (pp != 0) {
					hostConfiguration.setProxy(ph, pp);
				} else {
					hostConfiguration.setProxyHost(new ProxyHost(ph));
				}
			}

			
			// Default domain for the cookies added below, replaced by the trimmed
			// cnp.cookie.domain property when that is set.
			String cookieDomain = "acme.example"; 
			String cookiePropertyDomain = CNPGlobalAppContext.getProperty("cnp.cookie.domain");
			if(null != cookiePropertyDomain && cookiePropertyDomain.length() > 0) {
				cookieDomain = cookiePropertyDomain.trim();
			}
			boolean cookieAdded = false;
			// A session id from the properties is sent as a cookie whatever login method follows.
			String propValue = CNPGlobalAppContext.getProperty("webseal.sessionid");
			if (propValue != null && propValue.length() > 0) {
				String cookieName = CNPGlobalAppContext.getProperty("webseal.sessionid.cookie");
				Cookie cookie = new Cookie(cookieDomain, cookieName, propValue, "/",
						null, false);
				service.getState().addCookie(cookie);
				cookieAdded = true;
			}

			if (method.isTracing(classOf.Detail)) {
				method.print("uid = "+uid);
				}
			// With a user id, credentials scoped to this host and port answer the server's
			// challenge, since call enables authentication on each request.
			if (uid != null && uid.length() > 0) {
				service.getState().setCredentials(new AuthScope(host, port), new UsernamePasswordCredentials(uid, pwd));
				login();
			} else {
				// without a user id, fall back to single sign-on tokens
				propValue = CNPGlobalAppContext.getProperty("LtpaToken2");
				if (propValue != null && propValue.length() > 0) {
					Cookie cookie = new Cookie(cookieDomain, "LtpaToken2", propValue, "/",
						null, false);

					service.getState().addCookie(cookie);
					cookieAdded = true;
				}

				propValue = CNPGlobalAppContext.getProperty("LtpaToken");
				if (propValue != null && propValue.length() > 0) {
					Cookie cookie = new Cookie(cookieDomain, "LtpaToken", propValue, "/",
						null, false);

					service.getState().addCookie(cookie);
					cookieAdded = true;
				}

				if (!cookieAdded) {
					throw new SystemException("Neither credential nor token was provided");
				}
				login();
			}

			// The monitor is created only once per proxy while collector is non-null.
			if (collector == null) {
				collector = new StatusMonitor();
				collector.start();
			}
		} catch (PropertyBasedException e) {
			throw(e);
		} catch (Throwable e) {
			if (method.isTracing(classOf.Error)) {
				method.print("binding to WebService failed.");
				method.print(e, true);
			}
			throw new RuntimeException("binding to WebService failed.", e);
		}
		method.exit();
	}


	/**
	 * Daemon thread that posts a status sync whenever no reply has arrived for three sync
	 * intervals, and delivers the answers it gets to waiting callers.
	 */
	private class StatusMonitor extends Thread {
		/**
		 * Both flags start true, so stopMonitor called before start returns at once.
		 */
		private boolean stopping = true;
		private boolean stopped = true;
		private int syncInterval = MID_SYNC_INTERVAL;
		private int normalInterval;
		/**
		 * Stays 0 until the first reply, and run does not sync before then.
		 */
		private long returnTime = 0;
		/**
		 * Starts at 3, so the first three cycles use the short interval.
		 */
		private int busyCounter = 3;

		public StatusMonitor() {
			Function method = unit.entry(entryOf.Private, "StatusMonitor()");
			// As a daemon it does not keep the JVM alive.
			setDaemon(true);
			String tepSyncInt;
			// The property gives seconds: "0" becomes 1 and is traced, "abc" falls back to 1, and
			// no property means 6.
			if ((tepSyncInt = CNPGlobalAppContext.getProperty("tep.sync.interval")) != null) {
				int i;
				try {
					i = new Integer(tepSyncInt);
					if (i >= MIN_SYNC_INTERVAL) {
						normalInterval = i;
					} else {
						normalInterval = MIN_SYNC_INTERVAL;
						if (method.isTracing(classOf.Detail)) {
							method.print("Databus SYNC Interval specified: " + i 
									+ " seconds is belown the implemetation minimum: " 
									+ MIN_SYNC_INTERVAL + " seconds.");
							method.print("...The implementation minimum interval will be used.");
						}
					}
				} catch (NumberFormatException e) {
					normalInterval = MIN_SYNC_INTERVAL;
					if (method.isTracing(classOf.Detail)) {
						method.print("Databus SYNC interval specified: " 
								+ tepSyncInt + " is invalid. It must be numeric and >= "
								+ MIN_SYNC_INTERVAL + ".");
						method.print("Implementation default interval: " + MIN_SYNC_INTERVAL + " seconds will be used.");
					}
				}
			} else {
				normalInterval = MID_SYNC_INTERVAL;
			}
			if (method.isTracing(classOf.Detail)) {
				method.print("SYNC Interval = " + normalInterval + " seconds");
			}
			method.exit();
		}

		/**
		 * Synchronized because callers set it while run reads it.
		 */
		public synchronized void setReturnTime() {
			this.returnTime = System.currentTimeMillis();
		}

		/**
		 * Only raises the counter, so agitate(1) does not shorten a pending agitate(3).
		 */
		public synchronized void agitate(int busyTimes) {
			if (this.busyCounter < busyTimes) {
				this.busyCounter = busyTimes;
			}
		}

		/**
		 * Each cycle reads the last reply time and the busy counter, then either sleeps out the
		 * rest of the quiet window or posts a sync.
		 */
		public void run() {
			Function method = unit.entry(entryOf.Private, "StatusMonitor.run()");

			int respMiss = 0;
			boolean activeClient = false;

			stopping = false;
			stopped = false;

			try {
				while (!stopping) {
					long t1 = 0;
					// wait until the first call has returned
					for (;;) {
						synchronized (this) {
							t1 = returnTime;
							activeClient = busyCounter > 0;
							// The counter falls by one per cycle: 3 gives active cycles at 3, 2
							// and 1, then normal ones at 0.
							busyCounter = (busyCounter > 1) ? busyCounter - 1 : 0;
						}
						if (t1 != 0) {
							break;
						}
						if (stopping) {
							method.exit();
							return;
						}
						try {
							// Polls every 5000 ms while no reply has arrived.
							Thread.sleep(MIN_SYNC_INTERVAL * 5000L);
						} catch (InterruptedException e) {
						}
					}

					this.syncInterval = (activeClient) ? MIN_SYNC_INTERVAL : normalInterval;
					
					long sleepTime = 0;
					long t2 = System.currentTimeMillis();
					long timeDif = t2 - t1;
					// The window is syncInterval * 3 seconds: with 6 and a reply 5000 ms ago, the
					// sleep is 18000 - 5000 = 13000 ms; a negative difference from a clock change
					// gives no sleep and an immediate sync.
					if ((timeDif >= 0) && (timeDif <= (this.syncInterval * 3 * 1000) )) {
						sleepTime = (this.syncInterval*3*1000) - timeDif;
					}
	
					if (sleepTime > 0) {
						try {
							if (method.isTracing(classOf.Detail)) {
								method.print("Entering SYNC sleep interval: " + sleepTime + " milliseconds");
							}
							Thread.sleep(sleepTime);
							if (method.isTracing(classOf.Detail)) {
								method.print("SYNC Monitor wakes up");
							}
						} catch (InterruptedException e) {
							if (method.isTracing(classOf.Error)) {
								method.print("Databus SYNC thread interrupted. Exiting");
							}
							method.exit();
							return;
						}
					} else {
						try {
							// The sync reply refreshes returnTime through processReturnedData,
							// which starts a new quiet window.
							JSONObject sync = syncStatus(null);
							processReturnedData(sync, null);
							respMiss = 0;
							// A reply with more than one entry buys one more short-interval cycle.
							if (sync.size() > 1) {
								agitate(1);
							}
						} catch (Throwable e) {
							if (method.isTracing(classOf.Error)) {
								method.print("SYNC exception");
								method.print(e, true);
								if (e instanceof PropertyBasedException) {
									cleanup();
								}
							}
							// retry once before reporting the server as lost
							if (respMiss++ == 0) {
								agitate(1);
								continue;
							}
							// After a repeated failure, the server state is set to 2 only while no
							// short cycles are pending.
							if (busyCounter <= 0) {
								SystemStateMgr.setServerState(2);
							}
						}
					}
				}
			} finally {
				// In finally so stopMonitor sees stopped even when run ends by an exception.
				stopped = true;
			}
			method.exit();
		}

		/**
		 * Polls every 5 s until run's finally sets stopped, unless called from the monitor itself
		 * or while holding the call lock. It waits out any sleep in progress unless the thread is
		 * interrupted.
		 */
		public void stopMonitor() {
			stopping = true;
			// The waiting is skipped when the caller holds the proxy lock because run's sync goes
			// through the synchronized call method, so the monitor could be blocked on that lock
			// while the caller waits for it to stop; call itself runs cleanup under that lock on
			// HTTP 401.
			while (!stopped && Thread.currentThread() != this && !Thread.holdsLock(DataBusProxy.this)) {
				try {
					Thread.sleep(5000);
				} catch (Throwable e) {
				}
			}
		}
	}

	/**
	 * Non-null only between connect and release; the public operations check it.
	 */
	private HttpClient service = null;
	private HttpConnectionManager connectionManager = null;
	private HostConfiguration hostConfiguration = null;
	private StatusMonitor collector = null;
	/**
	 * Maps call id to its pending Query.
	 */
	private HashMap queries = new HashMap();
	/**
	 * Ids of answered calls, guarded by the list itself and flushed as CALLDONE parameters by
	 * call.
	 */
	private ArrayList clearedJobs = new ArrayList();
	public String pingableObjectIORString;
	/**
	 * Taken from the first JSESSIONID cookie the client holds after a reply.
	 */
	public String sessionId = null;

	/**
	 * A java.rmi.server.UID string, unique on this host, used as the call id.
	 */
	private String createId() {
		return (String) unit.entry(entryOf.Public, "createId()").exitFunction(new UID().toString());
	}

	/**
	 * Sends one POST to the data-bus servlet and parses the reply as a JSON object; synchronized,
	 * so calls from callers and the monitor run one at a time on a proxy.
	 */
	private synchronized JSONObject call(HashMap argumentsJSON, JSONObject bodyJSON)
			throws SystemException, PropertyBasedException {
		Function method = unit.entry(entryOf.Public, "call(HashMap, JSONObject)");
		JSONObject status = null;
		StringBuffer uri = new StringBuffer();
		String p = null;
		if ((p = path) != null && p.length() > 0) {
			uri.append(p);
		}
		uri.append("/TEPSREST/JSONDataBus");
		try {
			// Arguments become URL-encoded query parameters in HashMap order, for example
			// {CALLTYPE: 0} plus cleared id a gives "?CALLTYPE=0&CALLDONE=a".
			Iterator entries = argumentsJSON.entrySet().iterator();
			boolean first = true;
			while (entries.hasNext()) {
				if (!first) {
					uri.append("&");
				} else {
					uri.append("?");
					first = false;
				}
				Map.Entry entry = (Map.Entry) entries.next();

				uri.append(URLEncoder.encode(entry.getKey().toString(), "UTF-8"));
				uri.append("=");
				uri.append(URLEncoder.encode(entry.getValue().toString(), "UTF-8"));
			}

			// tell the server which jobs have been received
			synchronized (clearedJobs) {
				Iterator calldone = clearedJobs.iterator();
				while (calldone.hasNext()) {
					if (!first) {
						uri.append("&");
					} else {
						uri.append("?");
						first = false;
					}
					String entry = (String) calldone.next();
					uri.append(URLEncoder.encode("CALLDONE", "UTF-8"));
					uri.append("=");
					uri.append(URLEncoder.encode(entry, "UTF-8"));
				}
				// The list is emptied once its ids are in the URI, so each id is reported only
				// once.
				clearedJobs.clear();
			}
		} catch (Throwable e) {
			if (method.isTracing(classOf.Error)) {
				method.print("HTTP URL parm encoding failed");
				method.print(e, true);
			}
			throw new SystemException("HTTP URL parm encoding failed");
		}
		PostMethod request = new PostMethod(uri.toString());
		try {
			// Without a body the POST is sent with no entity.
			if (bodyJSON != null) {
				StringRequestEntity requestEntity = new StringRequestEntity(bodyJSON.serialize(false),
						"application/json", "UTF-8");
				request.setRequestEntity(requestEntity);
			}

			request.setDoAuthentication(true);
			BufferedReader in;
			StringBuffer inputBuffer = new StringBuffer();
			String inputLine = null;

			if (method.isTracing(classOf.Detail)) {
				method.print("HTTP request is:" + uri.toString() + (bodyJSON == null ? "" : bodyJSON.serialize()));
			}
			int result = service.executeMethod(hostConfiguration, request);
			if (method.isTracing(classOf.Detail)) {
				method.print("HTTP response code:" + result);
			}
			// A 401 stops the status monitor and throws a PropertyBasedException built from the
			// prop array.
			if (HttpStatus.SC_UNAUTHORIZED == result) {
				if (method.isTracing(classOf.Error)) {
		               method.print("*********** HTTP response code is equal to HttpStatus.SC_UNAUTHORIZED, throwing failed authentication exception ***********");
		               }
				Property[] prop = {
					new Property("-2101a",Encoder.objectToAny(Integer.valueOf("-12000"))),
					new Property("-2102",Encoder.objectToAny("Login validation failed")),
					new Property("-2104",Encoder.objectToAny("")),
					new Property("-2105",Encoder.objectToAny("AUTH102"))
				};

				if (method.isTracing(classOf.Error)) {
					method.print("Authentication ERROR: TEP user account password may have been changed while tep was up and running");
					method.print("Authentication ERROR: Please close the tep client and restart");
				}
				// Stops the monitor before the exception so no more syncs are sent with the
				// rejected login; stopMonitor does not wait here since call holds the proxy lock.
				cleanup();
				throw new PropertyBasedException("Failed HTTP authentication", prop);
			}
			inputBuffer = new StringBuffer();
			in = new BufferedReader(new InputStreamReader(request.getResponseBodyAsStream(), "UTF-8"));
			// Lines are joined with "\n", which JSON parsing tolerates.
			while ((inputLine = in.readLine()) != null) {
				inputBuffer.append(inputLine).append("\n");
			}
			String body = inputBuffer.toString();
			if (method.isTracing(classOf.Detail)) {
				method.print("HTTP response is:" + body);
			}
			// Runs after each reply until the session id is found.
			if (sessionId == null) {
				Cookie[] cookies = service.getState().getCookies();
				for (int i = 0; i < cookies.length; i++) {
					if (cookies[i].getName().equals("JSESSIONID")) {
						sessionId = cookies[i].getValue();
						break;
					}
				}
			}
			// A reply that is not a JSON object fails the cast and is reported below as a
			// SystemException.
			status = (JSONObject) JSON.parse(body);
		} catch (PropertyBasedException e) {
			throw e;
		} catch (Throwable e) {
			if (method.isTracing(classOf.Error)) {
				method.print(hostConfiguration.getProtocol().getScheme() + " access failed.");
				method.print(e, true);
			}
			throw new SystemException(hostConfiguration.getProtocol().getScheme() + " access failed.");
		} finally {
			// Returns the connection to the pool whether the exchange succeeded or failed.
			request.releaseConnection();
		}
		return (JSONObject) method.exitFunction(status);
	}
}
