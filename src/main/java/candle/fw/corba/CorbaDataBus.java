/*
 * Sends property-based requests to a remote CORBA Manager and pulls their results back a page at a
 * time through a Query cursor. makeImpl creates one shared instance. executeRequest works out the
 * user and the parameter sequence. execute picks or binds a Manager and gets a Query from it, and
 * getResult pulls rows from that Query into the request's result and moves its cursor and paging
 * flags. Binding the default Manager from application properties can also start a heartbeat thread
 * and a pipeline-test thread, which set the server state in SystemStateMgr. The finally block of
 * executeRequest then decides whether to keep the remote Query for later pages or remove it.
 */
package candle.fw.corba;

import candle.fw.FW_Utility;
import candle.fw.corba.CTDataBus.DataBus;
import candle.fw.corba.CTDataBus.InvalidRequest;
import candle.fw.corba.CTDataBus.Manager;
import candle.fw.corba.CTDataBus.ManagerHelper;
import candle.fw.corba.CTDataBus.NoDataReady;
import candle.fw.corba.CTDataBus.NoMoreData;
import candle.fw.corba.CTDataBus.ProcessingError;
import candle.fw.corba.CTDataBus.PublisherNotFound;
import candle.fw.corba.CTDataBus.Query;
import candle.fw.corba.CTDataBus.ServerUnavailable;
import candle.fw.corba.CTProperty.Property;
import candle.fw.corba.CTProperty.PropertyBasedException;
import candle.fw.corba.CTPublisherTypes.OperationType;
import candle.fw.corba.CTPublisherTypes.Request;
import candle.fw.model.MutablePBased;
import candle.fw.model.PBased;
import candle.fw.model.PBasedContainer;
import candle.fw.model.PBasedEvent;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PBasedSequence;
import candle.fw.model.PBasedTable;
import candle.fw.model.PropertySet;
import candle.fw.model.RequestContext;
import candle.fw.model.RequestException;
import candle.fw.model.RequestFactory;
import candle.fw.model.SystemStateMgr;
import candle.fw.model.User;
import candle.fw.model.UserManager;
import candle.fw.resources.KfwBundle;
import candle.fw.util.CNPAppContextMgr;
import candle.fw.util.CNPGlobalAppContext;
import candle.fw.util.SecurityKey;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Affinity;

import com.inprise.security.CORBAsec.CurrentHelper;
import com.inprise.security.CORBAsec.X509Cert;
import com.inprise.security.ssl.Current;
import com.objectspace.jgl.Array;
import com.objectspace.jgl.Container;
import com.objectspace.jgl.UnaryPredicate;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.URL;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.omg.CORBA.Any;
import org.omg.CORBA.BAD_TYPECODE;
import org.omg.CORBA.BooleanHolder;
import org.omg.CORBA.IntHolder;
import org.omg.CORBA.NO_IMPLEMENT;
import org.omg.CORBA.OBJECT_NOT_EXIST;
import org.omg.CORBA.SystemException;

public final class CorbaDataBus extends DataBus {
   public final static String IBMCopyright = "Licensed Materials-Property of Sample Vendor\n5724-C04\nCopyright Sample Vendor 1998,2021 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/Sample Vendor";
   /**
    * Trace unit that every method and inner thread uses for its entry, exit and print calls.
    */
   static Unit unit = null;
   /**
    * Default rows per pull (100). getResult uses it when the request's own pull size is below 1.
    * The constructor overwrites it from cnp.databus.pageSize, and because the field is static the
    * new value applies process-wide.
    */
   private static int pullSize;
   /**
    * Divisor for the shorter heartbeat interval used while the server is unavailable, for example
    * 30 / 3 = 10 seconds between pings.
    */
   private static int UNAVAILABLE_PING_DIVIDER;
   /**
    * Heartbeat sleep in seconds, used when cnp.heartbeat.interval is absent or not numeric.
    */
   private static int DEFAULT_PING_INTERVAL;
   /**
    * Floor for a configured heartbeat interval: a configured 10 becomes 30.
    */
   private static int MINIMUM_PING_INTERVAL;
   /**
    * Number of heartbeat cycles between pipeline tests when cnp.pipeline.factor is absent or not
    * numeric.
    */
   private static int DEFAULT_PIPELINE_TEST_FACTOR;
   /**
    * Floor for a configured pipeline factor other than 0. A configured 1 becomes 2, and 0 turns
    * pipeline testing off.
    */
   private static int MINIMUM_PIPELINE_TEST_FACTOR;
   /**
    * Divisor applied to the pipeline cycle while the server is degraded. Integer division gives 2
    * / 2 = 1 and 5 / 2 = 2.
    */
   private static int DEGRADED_PIPELINE_FACTOR;
   private final static int PIPELINE_TEST_DELAY_FACTOR = 2;
   /**
    * The shared instance. makeImpl sets it and cleanup sets it back to null, which lets the next
    * makeImpl build a fresh instance.
    */
   public static CorbaDataBus singletonImpl;
   /**
    * Managers bound for requests that carry a RequestContext, keyed by that context's data bus
    * URL. The map is synchronized, and callers still lock it explicitly around get and put.
    */
   private Map servers;
   /**
    * Heartbeat monitors keyed per server. cleanup and finalize stop every entry, clear the map and
    * set the field to null.
    */
   private Map heartBeatMonitors;
   /**
    * Manager bound from application properties. It serves requests without a RequestContext and is
    * the one the heartbeat and pipeline test ping.
    */
   private Manager server;
   /**
    * Created by bindToManager only on the default-Manager path with startMonitor true, and only
    * when the heartbeat interval is not configured as 0.
    */
   private HeartBeatMonitor heartBeatMonitor;
   /**
    * Created in the HeartBeatMonitor constructor unless pipeline testing is bypassed, so it never
    * exists without a heartbeat monitor having been built.
    */
   private PipelineMonitor pipelineMonitor;

   static {
      // Built-in defaults. The constructor and the HeartBeatMonitor constructor may replace
      // pullSize or choose their own values from application properties.
      unit = new Unit("CorbaDataBus", "candle.fw.corba", "1.10");
      pullSize = 100;
      UNAVAILABLE_PING_DIVIDER = 3;
      DEFAULT_PING_INTERVAL = 30;
      MINIMUM_PING_INTERVAL = 30;
      DEFAULT_PIPELINE_TEST_FACTOR = 2;
      MINIMUM_PIPELINE_TEST_FACTOR = 2;
      DEGRADED_PIPELINE_FACTOR = 2;
   }

   /**
    * Creates the instance lazily under the class lock, so concurrent first callers share one
    * object. Any failure while constructing it (ORB set-up, for example) is traced and rethrown as
    * an InstantiationException that carries no cause. Later calls return the same object until
    * cleanup clears it.
    */
   public static synchronized CorbaDataBus makeImpl() throws InstantiationException {
      Object whatID = null;
      Function makeMethodLog = unit.entry(entryOf.Public, "make()");
      if (singletonImpl == null) {
         try {
            singletonImpl = new CorbaDataBus();
         } catch (Exception e) {
            if (makeMethodLog.isTracing(classOf.Error)) {
               makeMethodLog.print("EXCEPTION: Unable to create CorbaDataBus object: " + e.toString());
               makeMethodLog.print(e, true);
            }
            throw new InstantiationException();
         }
      }

      return (CorbaDataBus)makeMethodLog.exitFunction(singletonImpl);
   }

   /**
    * Wakes the pipeline thread without the time check that asyncPipelineTest applies. If
    * pipelineMonitor is null the dereference throws, and its caller in executeRequest catches and
    * ignores that exception.
    */
   private void forcePipelineTest() {
      synchronized (this.pipelineMonitor.getLock()) {
         this.pipelineMonitor.getLock().notify();
      }
   }

   /**
    * Locks the request so that removing and clearing its Query cannot interleave with getResult's
    * NoMoreData check, which locks the same request. If remove() throws, setQuery(null) is skipped
    * and the request keeps its Query reference; the failure is only traced.
    */
   public void killQuery(PBasedRequest request) {
      Object whatID = null;
      Function killQueryLog = unit.entry(entryOf.Public, "killQuery(PBasedRequest)");
      synchronized (request) {
         if (request.getQuery() != null) {
            try {
               if (killQueryLog.isTracing(classOf.Detail)) {
                  killQueryLog.print("Query being removed for request <" + request.requestID + ">");
               }

               ((Query)request.getQuery()).remove();
               request.setQuery((Object)null);
            } catch (Exception e) {
               if (killQueryLog.isTracing(classOf.Detail)) {
                  killQueryLog.print("EXCEPTION: query removal operation failed: " + e.toString());
                  killQueryLog.print("EXCEPTION: associated request: " + request.toString());
                  killQueryLog.print(e, true);
               }
            }
         }
      }

      killQueryLog.exit();
   }

   /**
    * Destroying a request releases its remote Query through killQuery.
    */
   public void requestDestroyed(PBasedRequest request) throws RequestException {
      Object whatID = null;
      Function requestDestroyedLog = unit.entry(entryOf.Public, "requestDestroyed(PBasedRequest)");
      this.killQuery(request);
      requestDestroyedLog.exit();
   }

   /**
    * Calls _duplicate on the CORBA reference so the copied request and the original each hold
    * their own reference, and each can later be removed by killQuery.
    */
   public void requestCopied(PBasedRequest request) {
      Object whatID = null;
      Function requestCopiedLog = unit.entry(entryOf.Public, "requestCopied(PBasedRequest)");
      if (request.getQuery() != null) {
         ((Query)request.getQuery())._duplicate();
      }

      requestCopiedLog.exit();
   }

   /**
    * The PBased argument is not used here. Parameters come from the request itself through
    * buildParmSequence, and a retry is always allowed.
    */
   public void executeRequest(PBasedRequest request, PBased object) throws RequestException {
      Object whatID = null;
      Function executeRequestLog = unit.entry(entryOf.Public, "executeRequest(PBasedRequest)");
      this.executeRequest(request, true);
      executeRequestLog.exit();
   }

   public void executeRequest(PBasedRequest request, boolean allowRetry) throws RequestException {
      Object whatID = null;
      Function executeRequestLog = unit.entry(entryOf.Public, "executeRequest(PBasedRequest,boolean)");
      Object retVal = null;
      // Set for operation 1 and in every catch branch. When true, the finally block removes the
      // Query regardless of the paging state.
      boolean cleanupRequired = false;

      try {
         Query query;
         // A valid cursor means an earlier call left a live Query on the request. The next page is
         // then pulled from it instead of submitting the request again.
         if (request.isCursorValid()) {
            query = (Query)request.getQuery();
         } else {
            Property[] propertySeq = this.buildParmSequence(request);
            RequestContext context = (RequestContext)request.getProperty("candle.fw.model.RequestContext");
            User user = request.getUser();
            // Without a RequestContext the user comes from the request, then from UserManager, and
            // finally from the USER application property wrapped by SecurityKey.protectString. If
            // all three are absent, user stays null and execute sends no user fields.
            if (context == null) {
               if (user == null) {
                  user = UserManager.getCurrentUser();
                  if (user == null) {
                     String val = CNPGlobalAppContext.getProperty("USER");
                     if (val != null) {
                        user = new User(SecurityKey.protectString(val), (String)null);
                     }
                  }

                  if (user != null) {
                     // Until a pipeline test has set hubTimeSet, each request wakes the pipeline
                     // thread. Any exception is swallowed so the request still goes ahead.
                     if (!this.hubTimeSet) {
                        try {
                           this.forcePipelineTest();
                        } catch (Exception e) {
                        }
                     }

                     // Rewrites "-1032" on the user through Affinity.stringAsKey. A String is
                     // converted, an Array is converted element by element into a new Array, and
                     // any other value is kept as it is. The Array case casts every element to
                     // String.
                     Object o = user.getProperty("-1032");
                     if (o != null) {
                        Object newO;
                        if (o instanceof String) {
                           newO = Affinity.stringAsKey((String)o);
                        } else if (o instanceof Array) {
                           Array a = (Array)o;
                           newO = new Array();
                           int size = a.size();

                           for (int i = 0; i < size; ++i) {
                              ((Array)newO).add(Affinity.stringAsKey((String)a.at(i)));
                           }
                        } else {
                           newO = o;
                        }

                        user.putProperty("-1032", newO);
                     }
                  }
               }
            } else if (user == null) {
               // With a RequestContext and no request user, the context's user is used. Failing
               // that, a User is built from the context's user id, protected with the context; if
               // protection throws, the raw id is used.
               user = context.getUser();
               if (user == null) {
                  String id = context.getUserId();
                  if (id != null) {
                     try {
                        id = SecurityKey.protectString(id, context);
                     } catch (Exception e) {
                     }

                     user = new User(id, (String)null);
                  }
               }
            }

            // The Query is stored on the request so that later pages, requestCopied and killQuery
            // can reach it. A null Query is stored as well.
            query = this.execute(request, user, propertySeq);
            request.setQuery(query);
         }

         // Operations 0, 3 and 10 pull a result now. Operation 1 only marks the Query for removal.
         // Every other value leaves the result untouched.
         switch(request.getOperation()) {
         case 0:
         case 3:
         case 10:
            if (query != null) {
               retVal = this.getResult(query, request, false, allowRetry);
               // getResult returns null when the request was canceled, on shutdown, or after a
               // NoMoreData reget. If not canceled, the existing result object is kept, and a
               // container is emptied so the caller sees no rows rather than stale ones.
               if (retVal == null) {
                  if (request.hasRequestBeenCanceled()) {
                     request.setResult((Object)null);
                  } else {
                     retVal = request.getResult();
                     if (retVal != null && retVal instanceof PBasedContainer) {
                        ((PBasedContainer)retVal).clear();
                     } else {
                        request.setResult(retVal);
                     }
                  }
               } else {
                  request.setResult(retVal);
               }
            } else {
               // A null Query, for example after execute swallowed NoMoreData while the server was
               // available, leaves the request with a null result.
               request.setResult((Object)null);
            }
            break;
         case 1:
            cleanupRequired = true;
            break;
         case 2:
         case 4:
         case 5:
         case 6:
         case 7:
         case 8:
         case 9:
         default:
            break;
         }
      } catch (RequestException e) {
         if (executeRequestLog.isTracing(classOf.Detail)) {
            executeRequestLog.print("EXCEPTION: Request exception raised from DataBus.executeRequest()");
            executeRequestLog.print(e, true);
         }

         request.setResult((Object)null);
         cleanupRequired = true;
         if (e.getErrorCode() != RequestException.ErrorCodes.PROPERTYBASED) {
            throw e;
         }

         MutablePBased errorProperties = e.getProperties();
         Number errorCode = (Number)errorProperties.getProperty("-2101a");
         String errorText = (String)errorProperties.getProperty("-2102", "");
         String errorComponent = (String)errorProperties.getProperty("-2104", "");
         String errorDiagnostic = (String)errorProperties.getProperty("-2105", "");
         // When the error names a component and the exception holds properties under that name,
         // that component's "-2102" text replaces the general text.
         if (errorComponent.length() > 0) {
            PBased altErrorProperties = (PBased)e.getProperty(errorComponent);
            if (altErrorProperties != null) {
               errorText = (String)altErrorProperties.getProperty("-2102");
            }
         }

         // The error dump is skipped for one specific error text.
         if (executeRequestLog.isTracing(classOf.Error) && !errorText.equals("No User Info - Folded ID Invalid")) {
            executeRequestLog.print("EXCEPTION: PropertyBased Exception from DataBus.executeRequest()");
            executeRequestLog.print("EXCEPTION: error_code: " + errorCode);
            executeRequestLog.print("EXCEPTION: error_component: " + errorComponent);
            executeRequestLog.print("EXCEPTION: error_text: " + errorText);
            executeRequestLog.print("EXCEPTION: error_diagnostic: " + errorDiagnostic);
         }

         // Only severity 2 is rewritten, into a REQUEST_SERVER_UNAVAILABLE exception that carries
         // the code, text, component and diagnostic copied above. A missing severity or any other
         // value rethrows the original exception.
         Number severityCode = (Number)errorProperties.getProperty("-2200");
         if (severityCode == null || severityCode.intValue() != 2) {
            throw e;
         }

         RequestException newExc = new RequestException(request, RequestException.ErrorCodes.REQUEST_SERVER_UNAVAILABLE, errorProperties);
         newExc.putProperty("-2101a", (Object)errorCode);
         newExc.putProperty("-2102", errorText);
         newExc.putProperty("-2104", errorComponent);
         newExc.putProperty("-2105", errorDiagnostic);
         throw newExc;
      } catch (SystemException e) {
         if (executeRequestLog.isTracing(classOf.Detail)) {
            executeRequestLog.print("EXCEPTION: CORBA System exception from DataBus.executeRequest()");
            executeRequestLog.print("EXCEPTION: " + e.toString());
            executeRequestLog.print(e, true);
         }

         cleanupRequired = true;
         // A CORBA system exception with minor code -1 becomes REQUEST_OBJECT_TOO_LARGE. All other
         // minor codes become REQUEST_EXECUTION_FAILED.
         if (e.minor == -1) {
            throw new RequestException(request, RequestException.ErrorCodes.REQUEST_OBJECT_TOO_LARGE);
         }

         throw new RequestException(request, RequestException.ErrorCodes.REQUEST_EXECUTION_FAILED);
      } catch (Exception e) {
         if (executeRequestLog.isTracing(classOf.Detail)) {
            executeRequestLog.print("EXCEPTION: Unknown exception from DataBus.executeRequest()");
            executeRequestLog.print("EXCEPTION: " + e.toString());
            executeRequestLog.print(e, true);
         }

         cleanupRequired = true;
         throw new RequestException(request, RequestException.ErrorCodes.REQUEST_EXECUTION_FAILED);
      } finally {
         // Removal rule: remove on cleanupRequired, on a null result, or when the total row count
         // is 0. Rows still present are kept only if more pages may follow. A count of -1 with no
         // more data, or exactly one page, removes the Query. For example, 250 rows pulled 100 at
         // a time keeps the Query for the next page.
         boolean isQueryRemovable = false;
         if (executeRequestLog.isTracing(classOf.Detail)) {
            executeRequestLog.print(">>> State of request <" + request.requestID + "> after executeRequest completed <<<");
            executeRequestLog.print("--> cleanupRequired?     " + cleanupRequired);
            executeRequestLog.print("--> isMoreDataAvailable? " + request.isMoreDataAvailable());
            executeRequestLog.print("--> total row count:     " + request.getTotalResultRows());
            executeRequestLog.print("--> total page count:    " + request.getTotalPages());
            boolean isResultNull = request.getResult() == null;
            executeRequestLog.print("--> result is null?      " + isResultNull);
         }

         if (cleanupRequired) {
            isQueryRemovable = true;
         } else if (request.getResult() != null && request.getTotalResultRows() != 0) {
            if (request.getTotalResultRows() == -1 && !request.isMoreDataAvailable()) {
               isQueryRemovable = true;
            } else if (request.getTotalPages() == 1) {
               isQueryRemovable = true;
            }
         } else {
            isQueryRemovable = true;
         }

         if (isQueryRemovable) {
            if (executeRequestLog.isTracing(classOf.Detail)) {
               executeRequestLog.print("Query will be removed for request <" + request.requestID + ">");
            }

            // The cursor is reset before killQuery so that a later executeRequest finds
            // isCursorValid false and submits anew instead of pulling from a removed Query.
            request.setCursor(false, false, 0, 0);
            this.killQuery(request);
         } else if (executeRequestLog.isTracing(classOf.Detail)) {
            executeRequestLog.print("Query will not be removed for request <" + request.requestID + ">");
         }

      }

      executeRequestLog.exit();
   }

   private void addSystemListener() {
      try {
         // Registers a listener with SystemStateMgr. Events that pass the predicate lead to
         // handleShutdown; null events are ignored.
         SystemStateMgr.addStateListener(new PBasedModel.Listener() {
            public void propertyRemoved(PBasedEvent event) {
            }

            public void propertyAdded(PBasedEvent event) {
               if (event != null) {
                  CorbaDataBus.this.handleShutdown();
               }

            }

            public void propertyChanged(PBasedEvent event) {
               if (event != null) {
                  CorbaDataBus.this.handleShutdown();
               }

            }
         }, new UnaryPredicate() {
            public boolean execute(Object o) {
               // The predicate has a side effect. A "-902" event while the server is unavailable
               // resets the HUB delta and clears hubTimeSet, so the next request wakes the
               // pipeline test again. Only "-916" events reach the listener.
               String serviceId = (String)((PBasedEvent)o).getProperty("-15030");
               if (serviceId != null && serviceId.equals("-902") && !SystemStateMgr.isServerAvailable()) {
                  CNPGlobalAppContext.setHUBDelta();
                  CorbaDataBus.this.hubTimeSet = false;
               }

               return serviceId != null && serviceId.equals("-916");
            }
         });
      } catch (Exception e) {
      }
   }

   /**
    * Called by the state listener; it does nothing beyond tracing its entry and exit.
    */
   private void handleShutdown() {
      Object whatID = null;
      Function handleShutdownLog = unit.entry(entryOf.Public, "handleShutdown");
      handleShutdownLog.exit();
   }

   /**
    * Returns at most two properties: constraints under "-2006" when non-null and non-empty, then
    * the request object under "-2004" when non-null. The array is trimmed to the count, so with no
    * constraints and an object present the result is a one-element array holding "-2004", and with
    * neither it is empty.
    */
   private Property[] buildParmSequence(PBasedRequest request) throws RequestException, Exception {
      Object whatID = null;
      Function buildParmSeqLog = unit.entry(entryOf.Private, "buildParmSequence(PBasedRequest)");
      Property[] tempProps = new Property[2];
      int count = 0;
      PropertySet constraints = request.getConstraints();
      if (constraints != null && !constraints.isEmpty()) {
         tempProps[count] = new Property("-2006", Encoder.objectToAny(constraints));
         ++count;
      }

      PBased parmData = (PBased)request.getObject();
      if (parmData != null) {
         tempProps[count] = new Property("-2004", Encoder.objectToAny(parmData));
         ++count;
      }

      Property[] retVal = new Property[count];

      for (int i = 0; i < count; ++i) {
         retVal[i] = tempProps[i];
      }

      return (Property[])buildParmSeqLog.exitFunction(retVal);
   }

   private Query execute(PBasedRequest pbRequest, User user, Property[] baseAsSequence) throws RequestException {
      Object whatID = null;
      Function executeLog = unit.entry(entryOf.Private, "execute(PBasedRequest,User,Property[])");
      Query query = null;
      boolean madeNewConnection = false;
      RequestContext context = (RequestContext)pbRequest.getProperty("candle.fw.model.RequestContext");
      // The context always carries the pingable string from the constructor under "-12001". User
      // fields are added only when a user is known.
      PropertySet contextProperties = new PropertySet();
      contextProperties.putProperty("-12001", ORBHolder.pingableObjectIORString);
      if (user != null) {
         contextProperties.putProperty("-1021", "UserContext");
         contextProperties.putProperty("TYPE_MARKER", "PBasedModel");
         contextProperties.putProperty("-12000", user.getProperty("-12000"));
         // When the user has no "-12002", the id comes from the RequestContext if there is one,
         // otherwise from the user's own id.
         contextProperties.putProperty("-12002", user.getProperty("-12002", context != null ? context.getUserId() : user.getUserId()));
         if (user.containsProperty("-1032")) {
            contextProperties.putProperty("-1032", user.getProperty("-1032"));
         }

         // The flag "-12104" is sent when the user holds the workspace admin permission or the
         // request itself is in admin mode.
         if (user.isPermitted("KFW/WORKSPACE/*/ADMINMODE") || pbRequest.isAdminMode()) {
            contextProperties.putProperty("-12104", true);
         }
      }

      try {
         Request req = new Request(pbRequest.getRequestType(), Encoder.objectToAny(pbRequest.getObjectID()), Encoder.mapPBasedToPropertySequence(contextProperties), OperationType.from_int(pbRequest.getOperation()), pbRequest.getObjectType(), baseAsSequence);
         Manager usedServer = null;
         // With no RequestContext the default Manager is used; otherwise the one cached for the
         // context's data bus URL. When neither exists, a new binding is made and remembered
         // through madeNewConnection.
         if (context == null) {
            usedServer = this.server;
         } else {
            String dbURL = context.getDataBusURL();
            synchronized (this.servers) {
               usedServer = (Manager)this.servers.get(dbURL);
            }
         }

         if (usedServer == null) {
            usedServer = this.bindToManager(context, true);
            madeNewConnection = true;
         }

         // A CORBA system exception on a reused Manager causes one rebind and a single retry. On a
         // connection made just now it is rethrown and ends in the SystemException branch below.
         // The retry starts monitors only if none exist and pipeline testing is not bypassed.
         try {
            query = usedServer.executeRequest(req);
         } catch (SystemException e) {
            if (executeLog.isTracing(classOf.Detail)) {
               executeLog.print(e, true);
            }

            if (madeNewConnection) {
               throw e;
            }

            usedServer = this.bindToManager(context, this.heartBeatMonitor == null && !this.bypassPipeline);
            query = usedServer.executeRequest(req);
         }

         if (executeLog.isTracing(classOf.Detail)) {
            if (query == null) {
               executeLog.print("Null query returned");
            } else {
               executeLog.print("Query returned: " + query.toString());
            }
         }
      } catch (PropertyBasedException e) {
         if (executeLog.isTracing(classOf.Error)) {
            executeLog.print("EXCEPTION: Property based exception from DataBus.execute()");
         }

         if (executeLog.isTracing(classOf.Detail)) {
            executeLog.print(e, true);
         }

         RequestException rq = new RequestException(pbRequest, (MutablePBased)Decoder.sequenceToPBased(e.errorProperties));
         rq.putProperty("-2101", new Integer(-109));
         throw rq;
      } catch (ConnectException e) {
         if (executeLog.isTracing(classOf.Error)) {
            executeLog.print("EXCEPTION: ConnectException in DataBus.execute()");
            executeLog.print(e, true);
         }

         RequestException rq = new RequestException(pbRequest, RequestException.ErrorCodes.PROPERTYBASED);
         rq.putProperty("-2101a", new Integer(-2));
         rq.putProperty("-2105", "ERROR_ID_STARTUP");
         rq.putProperty("-2102", KfwBundle.getBundle().getString("KFWp0007"));
         throw rq;
      } catch (InvalidRequest e) {
         if (executeLog.isTracing(classOf.Error)) {
            executeLog.print("EXCEPTION: InvalidRequest exception from DataBus.execute()");
            executeLog.print("EXCEPTION: " + e.toString());
            executeLog.print(e, true);
         }

         throw new RequestException(pbRequest, RequestException.ErrorCodes.REQUEST_EXECUTION_FAILED);
      } catch (PublisherNotFound e) {
         if (executeLog.isTracing(classOf.Error)) {
            executeLog.print("EXCEPTION: PublisherNotFound exception from DataBus.execute()");
            executeLog.print("EXCEPTION: " + e.toString());
            executeLog.print(e, true);
         }

         throw new RequestException(pbRequest, RequestException.ErrorCodes.REQUEST_EXECUTION_FAILED);
      } catch (ProcessingError e) {
         if (executeLog.isTracing(classOf.Detail)) {
            executeLog.print("EXCEPTION: ProcessingError exception from DataBus.execute()");
            executeLog.print("EXCEPTION: " + e.toString());
            executeLog.print(e, true);
         }

         throw new RequestException(pbRequest, RequestException.ErrorCodes.REQUEST_EXECUTION_FAILED);
      } catch (NoMoreData e) {
         if (executeLog.isTracing(classOf.Detail)) {
            executeLog.print("No data available from DataBus.execute()");
         }

         if (!SystemStateMgr.isServerAvailable()) {
            if (executeLog.isTracing(classOf.Detail)) {
               executeLog.print("Throwing exception due to server unavailable condition");
            }

            throw new RequestException(pbRequest, RequestException.ErrorCodes.REQUEST_SERVER_UNAVAILABLE);
         }
      } catch (NO_IMPLEMENT e) {
         executeLog.print("EXCEPTION: CORBA NO_IMPLEMENT exception from DataBus.execute()");
         executeLog.print("EXCEPTION: " + e.toString());
         executeLog.print(e, true);
         throw new RequestException(pbRequest, RequestException.ErrorCodes.REQUEST_IMPLEMENTATION_UNAVAILABLE);
      } catch (ServerUnavailable e) {
         if (executeLog.isTracing(classOf.Error)) {
            executeLog.print("EXCEPTION: ServerUnavailable exception from DataBus::executeRequest()");
            executeLog.print("EXCEPTION: " + e.toString());
            executeLog.print(e, true);
         }

         throw new RequestException(pbRequest, RequestException.ErrorCodes.REQUEST_SERVER_UNAVAILABLE);
      } catch (SystemException e) {
         if (executeLog.isTracing(classOf.Error)) {
            executeLog.print("EXCEPTION: CORBA SystemException from DataBus.execute()");
            executeLog.print("EXCEPTION: " + e.toString());
            executeLog.print(e, true);
         }

         throw new RequestException(pbRequest, RequestException.ErrorCodes.REQUEST_EXECUTION_FAILED);
      } catch (Exception e) {
         executeLog.print("EXCEPTION: Unexpected exception from DataBus.execute()");
         executeLog.print("EXCEPTION: " + e.toString());
         executeLog.print(e, true);
         throw new RequestException(pbRequest, RequestException.ErrorCodes.REQUEST_EXECUTION_FAILED);
      }

      return (Query)executeLog.exitFunction(query);
   }

   /**
    * Pulls one page from the Query and updates the request's cursor, row count, more-data flag and
    * paging flags. isReget true pulls with -1, -1 to refresh the counts and always returns null.
    */
   private Object getResult(Query query, PBasedRequest pbRequest, boolean isReget, boolean allowRetry) throws RequestException {
      Object whatID = null;
      Function getResultLog = unit.entry(entryOf.Private, "getResult(Query,PBasedRequest,boolean,boolean)");
      Object retVal = null;
      Any[] anys = null;
      boolean moreData = false;

      try {
         IntHolder numObjectsHolder = new IntHolder();
         BooleanHolder moreDataHolder = new BooleanHolder();
         int position = 0;
         // The chosen size is written back to the request, so a request that had no pull size
         // records the default it was given.
         int size = pullSize;
         if (pbRequest.getPullSize() >= 1) {
            size = pbRequest.getPullSize();
         }

         boolean forward = true;
         boolean isRelative = pbRequest.isCursorRelative();
         pbRequest.setPullSize(size);
         if (pbRequest.isCursorValid()) {
            position = pbRequest.getCursorPosition();
            // A relative cursor with direction 1 pulls backwards: size becomes negative and
            // positions are subtracted.
            if (isRelative && pbRequest.getCursorDirection() == 1) {
               size = -size;
               forward = false;
            }
         }

         // After a direction change the start shifts by one page. For example, forward at position
         // 101 with size 100 starts at 201, and backward with size -100 starts at 1.
         if (isRelative && pbRequest.hasDirectionChanged()) {
            position += size;
         }

         // A backward start at or below the negative size is clamped to it. With size -100, a
         // position of -150 becomes -100.
         if (isRelative && !forward && position <= size) {
            position = size;
         }

         // Checked before the remote call, so a canceled request or a shutdown makes no pull at
         // all.
         if (pbRequest.hasRequestBeenCanceled() || SystemStateMgr.isShutdownInProgress()) {
            return getResultLog.exitFunction((Object)null);
         }

         if (isReget) {
            anys = query.pullSequence(-1, -1, numObjectsHolder, moreDataHolder);
         } else {
            anys = query.pullSequence(position, size, numObjectsHolder, moreDataHolder);
         }

         // The row count and more-data flag are stored even for a reget or a cancellation that
         // arrives during the pull.
         pbRequest.setTotalResultRows(numObjectsHolder.value);
         pbRequest.setMoreDataAvailable(moreDataHolder.value);
         int real_size = anys.length;
         // With a pull size of exactly 1, one element fewer is counted. Two returned elements give
         // real_size 1.
         if (size == 1) {
            --real_size;
         }

         if (isReget || pbRequest.hasRequestBeenCanceled()) {
            return getResultLog.exitFunction((Object)null);
         }

         // Forward pulls advance the cursor and backward pulls retreat it. Position 0 with 100
         // rows forward gives 100. The cursor moves before the empty check below, so an empty pull
         // leaves it unchanged.
         int newPos = position + (forward ? real_size : -real_size);
         if (!pbRequest.isResultPrimed()) {
            pbRequest.setResultPrimed(true);
         }

         pbRequest.setCursorPosition(newPos);
         int numPages = pbRequest.getTotalPages();
         // Data forward holds while the current page is below the page count, or when the count is
         // negative.
         pbRequest.setDataForward(pbRequest.getCurrentPage() < numPages || numPages < 0);
         // Forward with size 100 marks data backward only past the first page: newPos 200 gives
         // true and 100 gives false. With size 1 the test is newPos > 1, and backward pulls also
         // use newPos > 1.
         if (forward) {
            if (size == 1) {
               pbRequest.setDataBackward(newPos > size);
            } else {
               pbRequest.setDataBackward(newPos > size + 1);
            }
         } else {
            pbRequest.setDataBackward(newPos > 1);
         }

         if (anys == null || anys.length == 0) {
            throw new NoMoreData();
         }

         // The page is mapped into the request's existing result model when there is one,
         // replacing its contents.
         retVal = this.mapResult(anys, (PBasedModel)pbRequest.getResult(), true);
         if (retVal != null && retVal instanceof MutablePBased) {
            // Object id and type are filled in from the request only where the mapped result has
            // no value of its own.
            if (((MutablePBased)retVal).getProperty("-1020") == null) {
               ((MutablePBased)retVal).putProperty("-1020", pbRequest.getObjectID());
            }

            if (((MutablePBased)retVal).getProperty("-1021") == null) {
               ((MutablePBased)retVal).putProperty("-1021", pbRequest.getObjectType());
            }
         }
      } catch (NoMoreData e) {
         // A NoMoreData while the request still holds its Query sets moreData, which triggers one
         // reget below. Locking the request keeps killQuery from removing the Query during the
         // check.
         synchronized (pbRequest) {
            if (pbRequest.getQuery() != null) {
               moreData = true;
               if (getResultLog.isTracing(classOf.Detail)) {
                  getResultLog.print("No more data available from query object");
               }
            }
         }
      } catch (NoDataReady e) {
         if (getResultLog.isTracing(classOf.Error)) {
            getResultLog.print("EXCEPTION: NoDataReady exception from Query.pullSequence(...)");
            getResultLog.print("EXCEPTION: " + e.toString());
         }

         if (getResultLog.isTracing(classOf.Detail)) {
            getResultLog.print(e, true);
         }

         throw new RequestException(pbRequest, RequestException.ErrorCodes.RESULT_NOT_YET_AVAILABLE);
      } catch (BAD_TYPECODE e) {
         if (getResultLog.isTracing(classOf.Error)) {
            getResultLog.print("EXCEPTION: BAD_TYPECODE from mapResult()");
            getResultLog.print("EXCEPTION: " + e.toString());
         }

         if (getResultLog.isTracing(classOf.Detail)) {
            getResultLog.print(e, true);
         }

         throw e;
      } catch (OBJECT_NOT_EXIST e) {
         if (getResultLog.isTracing(classOf.Detail)) {
            getResultLog.print("EXCEPTION: OBJECT_NOT_EXIST from pullSequence attempt; will allow heartbeat monitor to detect server offline condition.");
            getResultLog.print("EXCEPTION: " + e.toString());
            getResultLog.print(e, true);
         }

         throw new RequestException(pbRequest, RequestException.ErrorCodes.REQUEST_EXECUTION_FAILED);
      } catch (SystemException e) {
         if (getResultLog.isTracing(classOf.Error)) {
            getResultLog.print("EXCEPTION: SystemException from pullSequence(...), About to check the pipeline through the Server.");
            getResultLog.print("EXCEPTION: " + e.toString());
            getResultLog.print(e, true);
         }

         // A failed pull wakes the pipeline test, subject to the time check in asyncPipelineTest.
         this.asyncPipelineTest();
         throw new RequestException(pbRequest, RequestException.ErrorCodes.REQUEST_EXECUTION_FAILED);
      } catch (PropertyBasedException e) {
         RequestException rq = new RequestException(pbRequest, (MutablePBased)Decoder.sequenceToPBased(e.errorProperties));
         rq.putProperty("-2101a", rq.getProperty("-2101a"));
         rq.putProperty("-2101", new Integer(-109));
         if (getResultLog.isTracing(classOf.Error)) {
            getResultLog.print("DataBus.execute - PBased Exception received: " + rq.getMessage());
         }

         if (getResultLog.isTracing(classOf.Detail)) {
            getResultLog.print(e, true);
         }

         throw rq;
      } catch (Exception e) {
         if (getResultLog.isTracing(classOf.Error)) {
            getResultLog.print("EXCEPTION: Unknown exception occurred for Query.pullSequence(...)");
            getResultLog.print("EXCEPTION: " + e.toString());
            getResultLog.print(e, true);
         }

         throw new RequestException(pbRequest, RequestException.ErrorCodes.REQUEST_EXECUTION_FAILED);
      }

      // The reget passes isReget true, so the recursion is at most one level deep and its result
      // is always null.
      if (moreData && !isReget) {
         retVal = this.getResult(query, pbRequest, true, allowRetry);
      }

      return getResultLog.exitFunction(retVal);
   }

   /**
    * Decodes CORBA Anys into a result. getResult only calls it with a non-empty array, which keeps
    * anySeq[0] in range.
    */
   private Object mapResult(Any[] anySeq, PBasedModel result, boolean isQueryResult) throws BAD_TYPECODE {
      Object whatID = null;
      Function mapResultLog = unit.entry(entryOf.Private, "mapResult(Any[],PBasedModel,boolean)");
      Object retVal = null;
      // With no model, the first element decides the shape. A container receives the remaining
      // elements from index 1. Several non-container elements become a JGL Array in their original
      // order. A single non-container element is returned by itself.
      if (result == null) {
         if (mapResultLog.isTracing(classOf.Detail)) {
            mapResultLog.print("Input model is null. Adding results to retval");
         }

         retVal = Decoder.anyToObject(anySeq[0]);
         if (retVal instanceof PBasedContainer) {
            if (mapResultLog.isTracing(classOf.Detail)) {
               mapResultLog.print("Mapped result is a PBased aggregate object");
            }

            Decoder.addElementsToPBased((PBased)retVal, anySeq, 1);
         } else if (anySeq.length > 1) {
            if (mapResultLog.isTracing(classOf.Detail)) {
               mapResultLog.print("Mapped result is an object sequence containing " + anySeq.length + " elements");
            }

            Array array = new Array(anySeq.length);
            array.put(0, retVal);

            for (int i = 1; i < anySeq.length; ++i) {
               array.put(i, Decoder.anyToObject(anySeq[i]));
            }

            retVal = array;
         }
      } else {
         if (mapResultLog.isTracing(classOf.Detail)) {
            mapResultLog.print("Input model is non-null. Adding results to model. Replace: " + isQueryResult);
         }

         retVal = result;
         // An existing model that is a JGL Container is emptied first when isQueryResult is true.
         // All elements are then added from index 0, and the same model object is returned.
         if (isQueryResult && result instanceof Container) {
            ((Container)result).clear();
         }

         Decoder.addElementsToPBased((PBased)result, anySeq, 0);
      }

      return mapResultLog.exitFunction(retVal);
   }

   /**
    * ORB set-up differs by client type: desktop clients pass null, other clients pass the applet
    * that CNPAppContextMgr supplies. Any exception from it propagates and makes makeImpl fail.
    */
   private CorbaDataBus() throws ConnectException {
      Object whatID = null;
      Function constructorLog = unit.entry(entryOf.Private, "DataBus()");
      if (CNPGlobalAppContext.isDesktopClient()) {
         ORBHolder.initORB(null);
      } else {
         ORBHolder.initORB(CNPAppContextMgr.getSafeAppletIfBrowserClient());
      }

      String pageSize = null;
      // A non-numeric page size is traced and the previous static pullSize is kept.
      if ((pageSize = CNPGlobalAppContext.getProperty("cnp.databus.pageSize")) != null) {
         try {
            pullSize = new Integer(pageSize);
         } catch (NumberFormatException e) {
            if (constructorLog.isTracing(classOf.Error)) {
               constructorLog.print("EXCEPTION: NumberFormatException --> " + pageSize);
               constructorLog.print("EXCEPTION: " + e.toString());
            }
         }
      }

      try {
         // The string joins "IP:", the local host address and the current time in milliseconds. It
         // identifies this client to the server in request contexts and in releaseServer. If it
         // cannot be formed, the field keeps whatever ORBHolder held.
         ORBHolder.pingableObjectIORString = "IP:" + InetAddress.getLocalHost().getHostAddress() + ":" + System.currentTimeMillis();
      } catch (Exception e) {
         if (constructorLog.isTracing(classOf.Error)) {
            constructorLog.print("EXCEPTION: Cannot form Object IOR string from local host address");
         }

         if (constructorLog.isTracing(classOf.Detail)) {
            constructorLog.print(e, true);
         }
      }

      // Only servers is created here; heartBeatMonitors is not set in this class.
      this.servers = Collections.synchronizedMap(new HashMap());
      constructorLog.exit();
   }

   /**
    * Binds a Manager from a stringified object reference. With no caller context, a fresh
    * RequestContext supplies the URL, results are written to global properties and this.server,
    * and monitors may start. With a context, the Manager is cached in servers under its URL. Every
    * failure before the ping becomes a ConnectException.
    */
   Manager bindToManager(RequestContext contextFromCaller, boolean startMonitor) throws ConnectException {
      Object whatID = null;
      Function bindToManagerLog = unit.entry(entryOf.Private, "bindToManager()");
      String b1 = "EXCEPTION: ";
      String b2 = "http bind to DataBus failed, ";
      boolean fromProperties = contextFromCaller == null;
      Object dbURL = null;
      String urlString = null;
      URL url = null;
      byte[] aContent = null;
      Object corbaObj = null;
      if (fromProperties) {
         contextFromCaller = new RequestContext();
      }

      urlString = contextFromCaller.getDataBusURL();
      String ior = null;
      // Only the default path may use a preconfigured reference from cnp.ior.DataBus, which skips
      // the HTTP fetch.
      if (fromProperties) {
         ior = CNPGlobalAppContext.getProperty("cnp.ior.DataBus");
      }

      if (ior == null) {
         if (fromProperties) {
            CNPGlobalAppContext.putProperty("cnp.http.url.DataBus", urlString);
         }

         dbURL = null;

         try {
            url = new URL(urlString);
            if (fromProperties) {
               CNPGlobalAppContext.putProperty("cnp.http.url.host", url.getHost());
            }
         } catch (Exception e) {
            String msg = "URL is bad.";
            if (bindToManagerLog.isTracing(classOf.Error)) {
               bindToManagerLog.print(b1 + b2 + msg);
               bindToManagerLog.print(b1 + e.toString());
               bindToManagerLog.print(b1 + urlString);
            }

            throw new ConnectException(b2 + msg);
         }

         InputStream iStream = null;

         try {
            iStream = url.openStream();
         } catch (Exception e) {
            String msg = "URL open error.";
            if (bindToManagerLog.isTracing(classOf.Error)) {
               bindToManagerLog.print(b1 + b2 + msg);
               bindToManagerLog.print(b1 + e.toString());
               bindToManagerLog.print(b1 + urlString);
            }

            throw new ConnectException(b2 + msg);
         }

         // The whole response body is read in chunks of up to 4096 bytes, copying into a new array
         // for each chunk until read returns -1.
         aContent = new byte[0];
         byte[] bufferThis = new byte[4096];

         int bytesRead;
         try {
            while((bytesRead = iStream.read(bufferThis)) >= 0) {
               byte[] temp = new byte[aContent.length + bytesRead];
               System.arraycopy(aContent, 0, temp, 0, aContent.length);
               System.arraycopy(bufferThis, 0, temp, aContent.length, bytesRead);
               aContent = temp;
            }
         } catch (Exception e) {
            String msg = "URL read error.";
            if (bindToManagerLog.isTracing(classOf.Error)) {
               bindToManagerLog.print(b1 + b2 + msg);
               bindToManagerLog.print(b1 + e.toString());
            }

            throw new ConnectException(b2 + msg);
         }

         try {
            // The body, decoded as UTF-8, is taken as the stringified object reference.
            ior = new String(aContent, "UTF8");
            if (bindToManagerLog.isTracing(classOf.Detail)) {
               bindToManagerLog.print("DataBus = " + ior);
            }
         } catch (Exception e) {
            String msg = "unable to allocate UTF8 string.";
            if (bindToManagerLog.isTracing(classOf.Error)) {
               bindToManagerLog.print(b1 + b2 + msg);
               bindToManagerLog.print(b1 + e.toString());
            }

            throw new ConnectException(b2 + msg);
         }
      } else if (fromProperties) {
         CNPGlobalAppContext.putProperty("cnp.ior.DataBus", ior);
      }

      Manager manager = null;

      try {
         // The Manager is cached before it is checked for liveness below.
         corbaObj = ORBHolder.orb.string_to_object(ior);
         manager = ManagerHelper.narrow((org.omg.CORBA.Object)corbaObj);
         if (fromProperties) {
            this.server = manager;
         } else {
            synchronized (this.servers) {
               this.servers.put(urlString, manager);
            }
         }
      } catch (Exception e) {
         String msg = "unable to narrow databus object.";
         if (bindToManagerLog.isTracing(classOf.Error)) {
            bindToManagerLog.print(b1 + b2 + msg);
            bindToManagerLog.print(b1 + e.toString());
         }

         throw new ConnectException(b2 + msg);
      }

      // This contacts the server. Its boolean result is not used, but a CORBA system exception it
      // raises leaves this method as is, not as a ConnectException.
      manager._non_existent();

      try {
         // cnp.ssl.active is set to "N" first and becomes "Y" only after the peer chain is
         // converted from DER and its first certificate is accepted by SecurityKey. Any failure
         // here is traced at Detail level and the bind still succeeds.
         if (fromProperties) {
            CNPGlobalAppContext.putProperty("cnp.ssl.active", "N");
            X509Certificate[] serverCertificateChain = null;
            Current securityCurrent = (Current)CurrentHelper.narrow(ORBHolder.orb.resolve_initial_references("SecurityCurrent"));
            X509Cert[] chain = securityCurrent.getPeerCertificateChain(manager);
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            serverCertificateChain = new X509Certificate[chain.length];

            for (int i = 0; i < chain.length; ++i) {
               serverCertificateChain[i] = (X509Certificate)factory.generateCertificate(new ByteArrayInputStream(chain[i].getDER()));
            }

            SecurityKey.acceptCertificate(serverCertificateChain[0], url);
            CNPGlobalAppContext.putProperty("cnp.ssl.active", "Y");
         }
      } catch (Exception e) {
         if (bindToManagerLog.isTracing(classOf.Detail)) {
            bindToManagerLog.print(b1 + "Cannot confirm the peer certificate.");
            bindToManagerLog.print(b1 + "Server connection SSL protection might be inactive.");
            bindToManagerLog.print(e, true);
         }
      }

      // Monitors start only on the default path with startMonitor. An interval of 0 bypasses the
      // pipeline and skips the heartbeat thread. A non-numeric value is ignored here, and the
      // HeartBeatMonitor constructor then falls back to its default. The listener is added in both
      // cases.
      if (manager != null && fromProperties && startMonitor) {
         boolean isZero = false;
         String factorString = CNPGlobalAppContext.getProperty("cnp.heartbeat.interval");
         if (factorString != null) {
            try {
               int anIntval = new Integer(factorString);
               if (anIntval == 0) {
                  isZero = true;
                  this.bypassPipeline = true;
                  bindToManagerLog.print("*************************************************************");
                  bindToManagerLog.print("*** Hearbeat Interval = 0 has been specified...           ***");
                  bindToManagerLog.print("*** TEPS and TEMS connection monitoring has been disabled ***");
                  bindToManagerLog.print("*************************************************************");
               }
            } catch (Exception e) {
            }
         }

         if (!isZero) {
            this.heartBeatMonitor = new HeartBeatMonitor(manager, (RequestContext)null);
            this.heartBeatMonitor.setName("TEPS-HeartBeatMonitor");
            this.heartBeatMonitor.setDaemon(true);
            this.heartBeatMonitor.start();
         }

         this.addSystemListener();
      }

      return (Manager)bindToManagerLog.exitFunction(manager);
   }

   /**
    * Works on singletonImpl rather than this, and releases the default Manager only while its
    * reference is still bound.
    */
   public void shutDownDataBusImpl() {
      Object whatID = null;
      Function shutDownDBLog = unit.entry(entryOf.Public, "shutDownDataBus()");
      if (singletonImpl != null && singletonImpl.server != null && singletonImpl.server._is_bound()) {
         singletonImpl.releaseServer();
      }

      shutDownDBLog.exit();
   }

   /**
    * Asks the default Manager to release this client, identified by its pingable string.
    */
   public void releaseServer() {
      Object whatID = null;
      Function releaseServerLog = unit.entry(entryOf.Public, "releaseServer()");
      if (this.server != null) {
         this.server.release(ORBHolder.pingableObjectIORString);
      }

      releaseServerLog.exit();
   }

   /**
    * Interrupting the heartbeat thread ends its sleep at once, and stopMonitor on the pipeline
    * thread wakes its wait so that it exits without a test. Clearing singletonImpl lets makeImpl
    * build a new instance.
    */
   public void cleanup() {
      Object whatID = null;
      Function cleanupLog = unit.entry(entryOf.Public, "cleanup()");
      ORBHolder.orb = null;
      if (this.heartBeatMonitor != null) {
         this.heartBeatMonitor.stopMonitor();
         this.heartBeatMonitor.interrupt();
         this.heartBeatMonitor = null;
      }

      if (this.pipelineMonitor != null) {
         this.pipelineMonitor.stopMonitor();
         this.pipelineMonitor = null;
      }

      this.server = null;
      if (this.heartBeatMonitors != null) {
         synchronized (this.heartBeatMonitors) {
            Iterator it = this.heartBeatMonitors.values().iterator();

            while(it.hasNext()) {
               HeartBeatMonitor mon = (HeartBeatMonitor)it.next();
               mon.stopMonitor();
               mon.interrupt();
               Object discarded = null;
            }

            this.heartBeatMonitors.clear();
            this.heartBeatMonitors = null;
         }
      }

      if (this.servers != null) {
         synchronized (this.servers) {
            this.servers.clear();
            this.servers = null;
         }
      }

      singletonImpl = null;
      cleanupLog.exit();
   }

   /**
    * Stops the heartbeat thread without interrupting it, so the thread ends after its current
    * sleep and ping.
    */
   public void finalize() {
      if (this.heartBeatMonitor != null) {
         this.heartBeatMonitor.stopMonitor();
         this.heartBeatMonitor = null;
      }

      if (this.heartBeatMonitors != null) {
         synchronized (this.heartBeatMonitors) {
            Iterator it = this.heartBeatMonitors.values().iterator();

            while(it.hasNext()) {
               HeartBeatMonitor mon = (HeartBeatMonitor)it.next();
               mon.stopMonitor();
               Object discarded = null;
            }

            this.heartBeatMonitors.clear();
            this.heartBeatMonitors = null;
         }
      }

   }

   /**
    * Used with reportQueryMissing by testRequestPipeline to treat an empty result on the first
    * test differently from later ones.
    */
   private boolean firstTest = true;
   private boolean reportQueryMissing = false;
   /**
    * Set to true by an interval of 0 in bindToManager or a factor of 0 in HeartBeatMonitor. When
    * true, pipeline tests and the retry monitor start are skipped.
    */
   private boolean bypassPipeline = false;
   /**
    * Time in milliseconds of the last pipeline wake that passed the check in asyncPipelineTest.
    */
   private long lastAsyncTest = 0L;
   /**
    * Seconds required between pipeline wakes, set to half the heartbeat's current interval.
    */
   private long pipelineTestDelay;
   /**
    * Set by a successful pipeline test while a user is logged on. Cleared by the "-902" predicate,
    * after which executeRequest wakes the pipeline test again.
    */
   private boolean hubTimeSet = false;

   /**
    * Wakes the pipeline thread only once it has set ready and the delay has passed. With a
    * 30-second heartbeat the delay is 15 seconds, and while the server is unavailable it is 10 / 2
    * = 5. A call 10 seconds after the last wake then does nothing. The first call always passes
    * because lastAsyncTest starts at 0.
    */
   private void asyncPipelineTest() {
      Object whatID = null;
      Function asyncPipeLogger = unit.entry(entryOf.Public, "asyncPipelineTest");
      // no heartbeat monitor exists when the heartbeat interval is configured as 0
      if (this.heartBeatMonitor != null) {
         this.pipelineTestDelay = (long)(this.heartBeatMonitor.getRunCycle() / 2);
      }
      if (this.pipelineMonitor != null && this.pipelineMonitor.isReady()) {
         long currentTest = Calendar.getInstance().getTimeInMillis();
         if (currentTest >= this.lastAsyncTest + this.pipelineTestDelay * 1000L) {
            this.lastAsyncTest = currentTest;
            synchronized (this.pipelineMonitor.getLock()) {
               this.pipelineMonitor.getLock().notify();
            }
         }
      }

      asyncPipeLogger.exit();
   }

   /**
    * Daemon thread that sleeps, pings the default Manager and drives the server state: 0 on
    * recovery, 2 when unresponsive, and state 1 handled by more frequent pipeline tests. It also
    * counts cycles to decide when to wake the pipeline test.
    */
   private class HeartBeatMonitor extends Thread {
      private Manager server = null;
      private RequestContext requestContext = null;
      private boolean alive = true;
      /**
       * Current sleep in seconds. It switches between normalInterval and retryInterval as the
       * server comes and goes.
       */
      private int heartbeatInterval;
      private int normalInterval;
      private int retryInterval;
      private int pipelineCycle = CorbaDataBus.DEFAULT_PIPELINE_TEST_FACTOR;
      private int normalPipelineCycle;
      private int retryPipelineCycle;
      /**
       * Incremented on each wake and reset to 0 whenever a pipeline test is triggered.
       */
      private int cycleCounter;

      public HeartBeatMonitor(Manager server, RequestContext context) {
         this.heartbeatInterval = CorbaDataBus.DEFAULT_PING_INTERVAL;
         this.cycleCounter = 0;
         Object whatID = null;
         Function monitorLog = CorbaDataBus.unit.entry(entryOf.Private, "HeartBeatMonitor()");
         this.server = server;
         this.requestContext = context;
         String heartbeatIntervalFromProperties;
         // A configured interval below 30 is raised to 30, and a non-numeric one keeps 30. For
         // example, 45 stays 45 and 10 becomes 30. bindToManager does not build this thread for 0.
         if ((heartbeatIntervalFromProperties = CNPGlobalAppContext.getProperty("cnp.heartbeat.interval")) != null) {
            try {
               int anIntval = new Integer(heartbeatIntervalFromProperties);
               if (anIntval >= CorbaDataBus.MINIMUM_PING_INTERVAL) {
                  this.heartbeatInterval = anIntval;
               } else {
                  this.heartbeatInterval = CorbaDataBus.MINIMUM_PING_INTERVAL;
                  if (monitorLog.isTracing(classOf.Error)) {
                     monitorLog.print("Databus Hearbeat Interval specified: " + anIntval + " seconds is belown the implemetation minimum: " + CorbaDataBus.MINIMUM_PING_INTERVAL + " seconds.");
                     monitorLog.print("...The implementation minimum interval will be used.");
                  }
               }
            } catch (NumberFormatException e) {
               if (monitorLog.isTracing(classOf.Error)) {
                  monitorLog.print("Databus Heartbeat interval specified: " + heartbeatIntervalFromProperties + " is invalid. It must be numeric and >= " + CorbaDataBus.MINIMUM_PING_INTERVAL + ".");
                  monitorLog.print("Implementation default interval: " + CorbaDataBus.DEFAULT_PING_INTERVAL + " seconds will be used.");
               }
            }
         }

         String databusPipeLineTestFactorFromProperties;
         // A factor of 0 bypasses pipeline testing. Any other number clears the bypass and is
         // floored at 2. A non-numeric factor keeps 2 and leaves bypassPipeline unchanged.
         if ((databusPipeLineTestFactorFromProperties = CNPGlobalAppContext.getProperty("cnp.pipeline.factor")) != null) {
            try {
               int anIntval = new Integer(databusPipeLineTestFactorFromProperties);
               if (anIntval == 0) {
                  this.pipelineCycle = 0;
                  CorbaDataBus.this.bypassPipeline = true;
               } else {
                  CorbaDataBus.this.bypassPipeline = false;
                  if (anIntval >= CorbaDataBus.MINIMUM_PIPELINE_TEST_FACTOR) {
                     this.pipelineCycle = anIntval;
                  } else {
                     this.pipelineCycle = CorbaDataBus.MINIMUM_PIPELINE_TEST_FACTOR;
                     if (monitorLog.isTracing(classOf.Error)) {
                        monitorLog.print("Databus Pipeline Test Factor specified: " + anIntval + " cycles is belown the implemetation minimum: " + CorbaDataBus.MINIMUM_PIPELINE_TEST_FACTOR + ".");
                        monitorLog.print("...The implementation minimum factor will be used.");
                     }
                  }
               }
            } catch (NumberFormatException e) {
               if (monitorLog.isTracing(classOf.Error)) {
                  monitorLog.print("Databus Pipeline Test Factor specified: " + databusPipeLineTestFactorFromProperties + " is invalid. It must be numeric and >= " + CorbaDataBus.MINIMUM_PIPELINE_TEST_FACTOR + ".");
                  monitorLog.print("Implementation default factor: " + CorbaDataBus.DEFAULT_PIPELINE_TEST_FACTOR + " cycles will be used.");
               }
            }
         }

         // The pipeline thread is created and started here, replacing any previous pipelineMonitor
         // reference.
         if (!CorbaDataBus.this.bypassPipeline) {
            CorbaDataBus.this.pipelineMonitor = new PipelineMonitor();
            CorbaDataBus.this.pipelineMonitor.start();
         }

         this.normalInterval = this.heartbeatInterval;
         // With the defaults the retry interval is 30 / 3 = 10 seconds and the degraded cycle is 2
         // / 2 = 1. A factor of 0 gives 0 for both cycles, but bypassPipeline then stops the cycle
         // checks from firing.
         this.retryInterval = this.heartbeatInterval / CorbaDataBus.UNAVAILABLE_PING_DIVIDER;
         this.normalPipelineCycle = this.pipelineCycle;
         this.retryPipelineCycle = this.normalPipelineCycle / CorbaDataBus.DEGRADED_PIPELINE_FACTOR;
         if (monitorLog.isTracing(classOf.Detail)) {
            monitorLog.print("Databus Heartbeat Interval = " + this.heartbeatInterval + " seconds");
            monitorLog.print("Databus Pipeline Test Factor = " + this.normalPipelineCycle + " cycles");
            if (CorbaDataBus.this.bypassPipeline) {
               monitorLog.print("Databus Pipeline Test bypassed by user request (Factor = 0)");
            }
         }

         monitorLog.exit();
      }

      private int getRunCycle() {
         return this.heartbeatInterval;
      }

      public void run() {
         Object whatID = null;
         Function runLog = CorbaDataBus.unit.entry(entryOf.Private, "HearBeatMonitor.run()");
         boolean serverAvail = true;
         // An initial test is requested at start. If the pipeline thread has not yet set ready,
         // the call does nothing.
         if (!CorbaDataBus.this.bypassPipeline) {
            CorbaDataBus.this.asyncPipelineTest();
         }

         while(this.alive) {
            try {
               if (runLog.isTracing(classOf.Detail)) {
                  runLog.print("Entering Databus Heartbeat Monitor sleep interval: " + this.heartbeatInterval + " seconds");
               }

               Thread.sleep((long)(this.heartbeatInterval * 1000));
               if (runLog.isTracing(classOf.Detail)) {
                  runLog.print("Databus Heartbeat Monitor wakes up");
               }
            } catch (InterruptedException e) {
               if (runLog.isTracing(classOf.Detail)) {
                  runLog.print("Databus Heartbeat Monitor thread interrupted. Exiting");
               }

               runLog.exit();
               return;
            }

            serverAvail = true;
            ++this.cycleCounter;

            try {
               if (!this.server._non_existent()) {
                  if (runLog.isTracing(classOf.Detail)) {
                     runLog.print("Heartbeat Monitor reports Server is bound");
                  }

                  // While state is 1, a test fires every retryPipelineCycle wakes; with the
                  // defaults that is every wake. The code then falls through to the regular check
                  // below.
                  if (SystemStateMgr.getServerState() == 1) {
                     if (!CorbaDataBus.this.bypassPipeline && this.cycleCounter >= this.retryPipelineCycle) {
                        if (runLog.isTracing(classOf.Detail)) {
                           runLog.print("Heartbeat Monitor testing request pipeline after Server Degraded indication");
                        }

                        this.cycleCounter = 0;
                        CorbaDataBus.this.asyncPipelineTest();
                     }
                  } else if (SystemStateMgr.getServerState() == 2) {
                     if (runLog.isTracing(classOf.Detail)) {
                        runLog.print("Heartbeat Monitor has come out of down-state, re-testing the pipeline");
                     }

                     int retCode = CorbaDataBus.this.testRequestPipeline();
                     if (runLog.isTracing(classOf.Detail)) {
                        runLog.print("Down-state pipline test returns: " + retCode);
                     }

                     if (retCode == 0) {
                        if (runLog.isTracing(classOf.Detail)) {
                           runLog.print("Down-state pipline test success -- Server Now Available.");
                        }

                        SystemStateMgr.setServerState(0);
                     } else if (retCode == 1) {
                        if (runLog.isTracing(classOf.Detail)) {
                           runLog.print("Down-state pipline test found Server Initializing");
                        }
                        continue;
                     }

                     this.heartbeatInterval = this.normalInterval;
                  }

                  // Regular test every normalPipelineCycle wakes. With a 30-second interval and
                  // factor 2, that is every 60 seconds.
                  if (!CorbaDataBus.this.bypassPipeline && this.cycleCounter >= this.normalPipelineCycle) {
                     if (runLog.isTracing(classOf.Detail)) {
                        runLog.print("Heartbeat Monitor testing request pipeline");
                     }

                     this.cycleCounter = 0;
                     CorbaDataBus.this.asyncPipelineTest();
                  }
               } else {
                  serverAvail = false;
               }
            } catch (Exception e) {
               if (runLog.isTracing(classOf.Detail)) {
                  runLog.print("EXCEPTION: Heartbeat Monitor exception");
                  runLog.print("           " + e.toString());
               }

               serverAvail = false;
            }

            // When the server does not respond or the ping throws, the thread shortens its
            // interval, sets state 2 and rebinds without starting new threads. The null context
            // makes the rebind replace the outer default Manager too. A failed rebind is ignored
            // and retried on the next wake.
            if (!serverAvail) {
               if (runLog.isTracing(classOf.Detail)) {
                  runLog.print("Heartbeat Monitor reports Server is Not Responding");
                  runLog.print("Heartbeat Monitor has set Server State to Unavailable");
               }

               try {
                  this.heartbeatInterval = this.retryInterval;
                  SystemStateMgr.setServerState(2);
                  this.server = CorbaDataBus.this.bindToManager(this.requestContext, false);
               } catch (Exception e) {
               }
            }
         }

         // Reached after stopMonitor clears alive and the current cycle finishes.
         this.server = null;
         runLog.exit();
      }

      public void stopMonitor() {
         this.alive = false;
      }
   }

   /**
    * Executes a REPORT/HEARTBEATSECONDS request through RequestFactory, the same path as ordinary
    * requests, and derives the HUB time offset from it. It returns 0 for success, a "-2101a"
    * subcode when there is one, 3 for an unavailable implementation, and -1 otherwise. When
    * bypassed or with no logged-on user it returns 0 without any request. It sets server state 0
    * or 1 only when the server answers a ping.
    */
   private int testRequestPipeline() {
      Object whatID = null;
      Function pipelineLogger = unit.entry(entryOf.Private, "testRequestPipeline()");
      int retStatus = 0;
      if (!this.bypassPipeline && UserManager.getCurrentUser() != null) {
         MutablePBased tempPBased = null;

         try {
            if (pipelineLogger.isTracing(classOf.Detail)) {
               pipelineLogger.print("testRequestPipeline is initiating a pipeline request, current time: " + Calendar.getInstance().getTime());
            }

            PBasedRequest request = RequestFactory.makeRequest("REPORT", (byte)0, "REPORT", "HEARTBEATSECONDS");
            if (pipelineLogger.isTracing(classOf.Detail)) {
               pipelineLogger.print("...Request Factory has returned a request object. Executing that request");
            }

            request.execute();
            if (pipelineLogger.isTracing(classOf.Detail)) {
               pipelineLogger.print("...Execute Request completed, getting the result.");
            }

            PBasedSequence result = (PBasedSequence)request.getResult();
            if (pipelineLogger.isTracing(classOf.Detail)) {
               pipelineLogger.print("testRequestPipeline request completed at: " + Calendar.getInstance().getTime());
            }

            // A non-empty table whose first column "-1020" is LOCALTIME.SYSTIME gives the HUB time
            // from cell (0, 0). The delta is local minus HUB in seconds: a local 1,000,000 ms
            // against a HUB 940,000 ms gives 60. Any other shape resets the delta.
            if (result != null && result.size() != 0) {
               if (result instanceof PBasedTable) {
                  PBasedTable rtable = (PBasedTable)result;
                  PBased row = (PBased)rtable.getColumn(0);
                  Object timeFormat = row.getProperty("-1020");
                  if (timeFormat.equals("LOCALTIME.SYSTIME")) {
                     long timeOfDayInMillis = Calendar.getInstance().getTime().getTime();
                     long hubTimeInMillis = FW_Utility.calendarFromCTTimeStamp((String)rtable.getCell(0, 0), true).getTime().getTime();
                     CNPGlobalAppContext.setFullHubTime(hubTimeInMillis);
                     CNPGlobalAppContext.setHUBDelta((int)(timeOfDayInMillis - hubTimeInMillis) / 1000);
                     CNPGlobalAppContext.setHUBDeltaLong((timeOfDayInMillis - hubTimeInMillis) / 1000L);
                  } else {
                     CNPGlobalAppContext.setHUBDelta();
                     CNPGlobalAppContext.setHUBDeltaLong();
                  }
               } else {
                  CNPGlobalAppContext.setHUBDelta();
                  CNPGlobalAppContext.setHUBDeltaLong();
               }
            } else {
               // An empty result on the first test sets reportQueryMissing, which stays true, so
               // no empty result is ever thrown afterwards. When the first test had data, a later
               // empty result throws REQUEST_SERVER_UNAVAILABLE and is handled by the catch below.
               CNPGlobalAppContext.setHUBDelta();
               if (this.firstTest) {
                  this.reportQueryMissing = true;
                  if (pipelineLogger.isTracing(classOf.Error)) {
                     pipelineLogger.print("CMS_AVAILABILITY Query not properly seeded.");
                  }
               }

               if (!this.reportQueryMissing) {
                  this.firstTest = false;
                  throw new RequestException(request, RequestException.ErrorCodes.REQUEST_SERVER_UNAVAILABLE);
               }
            }

            retStatus = 0;
            // hubTimeSet is set only if a user is still logged on after the request.
            if (UserManager.getCurrentUser() != null) {
               this.hubTimeSet = true;
            }
         } catch (RequestException e) {
            Number severity;
            switch(e.getErrorCode()) {
            // Server-unavailable maps to its "-2101a" subcode, or -1 when there is none, and keeps
            // the error properties that a state of 1 will carry.
            case RequestException.ErrorCodes.REQUEST_SERVER_UNAVAILABLE:
               severity = (Number)e.getProperty("-2101a");
               if (pipelineLogger.isTracing(classOf.Detail)) {
                  pipelineLogger.print("Request Exception Error subcode: " + e.getProperty("-2101a"));
                  pipelineLogger.print("Request Exception Error text: " + e.getProperty("-2102"));
                  pipelineLogger.print("REquest Exception Error diagnostic: " + e.getProperty("-2105"));
               }

               retStatus = severity != null ? severity.intValue() : -1;
               tempPBased = e.getProperties();
               break;
            case RequestException.ErrorCodes.REQUEST_IMPLEMENTATION_UNAVAILABLE:
               retStatus = 3;
               break;
            // For other errors the result is 0 when the server still answers a ping. Otherwise it
            // is the "-2101a" subcode if present, or -1.
            default:
               try {
                  retStatus = -1;
                  if (!this.server._non_existent()) {
                     retStatus = 0;
                  } else if (e.getProperties() != null) {
                     severity = (Number)e.getProperty("-2101a");
                     if (severity != null) {
                        retStatus = severity.intValue();
                        if (pipelineLogger.isTracing(classOf.Detail)) {
                           pipelineLogger.print("Request Exception Error subcode: " + e.getProperty("-2101a"));
                           pipelineLogger.print("Request Exception Error text: " + e.getProperty("-2102"));
                           pipelineLogger.print("REquest Exception Error diagnostic: " + e.getProperty("-2105"));
                        }
                     }
                  }
               } catch (Exception e1) {
               }
            }

            if (pipelineLogger.isTracing(classOf.Detail)) {
               pipelineLogger.print("request pipeline test yielded a request exception at: " + Calendar.getInstance().getTime());
               switch(e.getErrorCode()) {
               case RequestException.ErrorCodes.REQUEST_SERVER_UNAVAILABLE:
                  pipelineLogger.print("...Request Server Unavailable.");
                  break;
               case RequestException.ErrorCodes.REQUEST_IMPLEMENTATION_UNAVAILABLE:
                  pipelineLogger.print("...Request Implementation Unavailable.");
                  break;
               default:
                  pipelineLogger.print("...Other Error, error code = " + e.getErrorCode());
               }
            }
         } catch (Exception e) {
            if (pipelineLogger.isTracing(classOf.Error)) {
               pipelineLogger.print("EXCEPTION in Request Pipeline Test: " + e);
            }

            try {
               retStatus = -1;
               if (!this.server._non_existent()) {
                  retStatus = 0;
               }
            } catch (Exception e1) {
            }
         }

         // The state is changed only when the server answers. A non-zero status gives state 1 with
         // the saved properties, which are null unless the error was server-unavailable.
         try {
            if (!this.server._non_existent()) {
               if (retStatus == 0) {
                  SystemStateMgr.setServerState(0);
               } else {
                  SystemStateMgr.setServerState(1, tempPBased);
               }
            }
         } catch (Exception e) {
         }

         this.firstTest = false;
         return pipelineLogger.exitFunction(retStatus);
      } else {
         if (pipelineLogger.isTracing(classOf.Detail)) {
            pipelineLogger.print("testRequestPipeline is bypassed due to user request or successful logon has not taken place, OK status returned");
         }

         return pipelineLogger.exitFunction(retStatus);
      }
   }

   /**
    * Daemon thread that runs one testRequestPipeline each time its lock is notified, so callers
    * such as getResult and the heartbeat do not block on the test. A notify sent while a test is
    * running, and not waiting, is lost.
    */
   private class PipelineMonitor extends Thread {
      private Object pipeLineLock;
      private boolean ready;
      private boolean running;

      /**
       * The constructor does not start the thread; HeartBeatMonitor starts it right after
       * construction.
       */
      PipelineMonitor() {
         this.ready = false;
         this.running = true;
         Object whatID = null;
         Function monitorLogger = CorbaDataBus.unit.entry(entryOf.Private, "PipelineMonitor()");
         this.pipeLineLock = new Object();
         this.setName("TEMS-PipelineTest Monitor Thread");
         this.setDaemon(true);
         if (monitorLogger.isTracing(classOf.Detail)) {
            monitorLogger.print("Databus Pipeline Monitor has been started.");
         }

         monitorLogger.exit();
      }

      private final Object getLock() {
         return this.pipeLineLock;
      }

      /**
       * Clearing running before the notify makes the woken loop skip the test and exit.
       */
      private void stopMonitor() {
         Object whatID = null;
         Function stopMonitorLog = CorbaDataBus.unit.entry(entryOf.Private, "PipelineMonitor.stopMonitor()");
         if (stopMonitorLog.isTracing(classOf.Detail)) {
            stopMonitorLog.print("StopMonitor request received at: " + Calendar.getInstance().getTime());
         }

         this.running = false;
         synchronized (this.pipeLineLock) {
            this.pipeLineLock.notify();
         }

         stopMonitorLog.exit();
      }

      /**
       * Guarded by this thread object's monitor, which is separate from pipeLineLock, so reading
       * ready never waits on a test.
       */
      private synchronized boolean isReady() {
         return this.ready;
      }

      private synchronized void setReady(boolean newReady) {
         this.ready = newReady;
      }

      public void run() {
         Object whatID = null;
         Function pipelineThreadLog = CorbaDataBus.unit.entry(entryOf.Private, "PipelineMonitor.run()");
         this.setReady(true);

         // An interrupt during the wait stops the loop. Any other exception goes on to run a test,
         // as does every return from wait while running is still true.
         while(this.running) {
            synchronized (this.pipeLineLock) {
               try {
                  this.pipeLineLock.wait();
               } catch (InterruptedException e) {
                  if (pipelineThreadLog.isTracing(classOf.Error)) {
                     pipelineThreadLog.print("InterruptedException caught while waiting on Pipeline lock: " + e);
                     pipelineThreadLog.print(e, true);
                  }

                  this.running = false;
               } catch (Exception e) {
                  if (pipelineThreadLog.isTracing(classOf.Error)) {
                     pipelineThreadLog.print("Exception caught while waiting on Pipeline lock: " + e);
                     pipelineThreadLog.print(e, true);
                  }
               }
            }

            if (this.running) {
               CorbaDataBus.this.testRequestPipeline();
            } else if (pipelineThreadLog.isTracing(classOf.Detail)) {
               pipelineThreadLog.print("StopMonitor request complete at: " + Calendar.getInstance().getTime());
            }
         }

         pipelineThreadLog.exit();
      }
   }
}
