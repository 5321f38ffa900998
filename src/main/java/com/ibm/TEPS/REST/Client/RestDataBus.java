/*
 * Adapts the framework's DataBus requests to a remote data bus reached through DataBusProxy, and
 * watches that connection with two daemon threads. makeImpl hands out one shared instance.
 * executeRequest resolves a user and a proxy, sends the request through execute, pages rows back
 * through getResult and mapResult, and then decides in its finally block whether killQuery removes
 * the server-side query. bindToManager binds a proxy and may start a HeartBeatMonitor, which pings
 * the server, moves SystemStateMgr between server states and wakes a PipelineMonitor that runs
 * testRequestPipeline. Several threads share state here: server, pipelineMonitor, bypassPipeline,
 * hubTimeSet and the servers map of proxies keyed by data bus URL.
 */
package com.ibm.TEPS.REST.Client;

import candle.fw.FW_Utility;
import candle.fw.corba.CTDataBus.DataBus;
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
import candle.fw.util.CNPGlobalAppContext;
import candle.fw.util.SecurityKey;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Affinity;

import com.ibm.TEPS.JSON.Any;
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
import com.ibm.TEPS.JSON.CTPublisherTypes.Request;
import com.ibm.TEPS.JSON.IntHolder;
import com.ibm.TEPS.JSON.NO_IMPLEMENT;
import com.ibm.TEPS.JSON.OBJECT_NOT_EXIST;
import com.objectspace.jgl.Array;
import com.objectspace.jgl.Container;
import com.objectspace.jgl.UnaryPredicate;

import java.net.ConnectException;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.omg.CORBA.SystemException;

/**
 * The constructor is private, so instances come from makeImpl, which stores one in singletonImpl;
 * cleanup clears that field so a later makeImpl builds a fresh instance.
 */
public final class RestDataBus extends DataBus {
    public static final String IBMCopyright = "Licensed Materials-Property of Example Corp\n5724-C04\nCopyright Example Corp 1998,2021 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/Example Corp";

    /**
     * Trace unit used by every method and both inner threads; each method opens a Function from it
     * and closes it with exit or exitFunction on its normal return path.
     */
    static Unit unit = null;

    static {
        unit = new Unit("RestDataBus",
                "com.ibm.TEPS.REST.Client", // $NON-NLS-1$
                "1.20");       // $NON-NLS-1$
    }

    /**
     * Default number of rows pulled per page by getResult, set to 100. It is static, so the
     * constructor's cnp.databus.pageSize override applies to every instance; a request's own pull
     * size of 1 or more still takes precedence.
     */
    private static int pullSize = 100;

    /**
     * Used to create new RestDataBus instance if none exists yet.
     *
     * @return an instance of RestDataBus
     * @throws InstantiationException
     *             The instance could not be created
     */
    public static synchronized RestDataBus makeImpl() throws InstantiationException {
        Function fn = unit.entry(entryOf.Public, "make()");
        // The method is synchronized on the class, so concurrent first calls create only one
        // instance; every later call returns that instance until cleanup sets it back to null.
        if (singletonImpl == null) {
            try {
                singletonImpl = new RestDataBus();
            } catch (Exception e) {
                if (fn.isTracing(classOf.Error)) {
                    fn.print("EXCEPTION: Unable to create RestDataBus object: " + e.toString()); // $NON-NLS-1$
                    fn.print(e, true);
                }
                // Any constructor failure surfaces as a bare InstantiationException, and the cause
                // shows up only in the error trace.
                throw new InstantiationException();
            }
        }
        // exitFunction traces the exit and passes the instance through, hence the cast.
        return (RestDataBus) fn.exitFunction(singletonImpl);
    }
    /*
     *
     * Pipeline monitoring variables
     */
    private static int UNAVAILABLE_PING_DIVIDER = 3;
    /**
     * Heartbeat interval used when cnp.heartbeat.interval is unset or not numeric;
     * HeartBeatMonitor.run turns it into a sleep by multiplying it by 3000 milliseconds.
     */
    private static int DEFAULT_PING_INTERVAL = 30;
    /**
     * Floor for a configured heartbeat interval, so a configured 10 is raised to 30 while 45 stays
     * 45.
     */
    private static int MINIMUM_PING_INTERVAL = 30;
    /**
     * Number of heartbeat cycles between routine pipeline tests when cnp.pipeline.factor is unset
     * or invalid.
     */
    private static int DEFAULT_PIPELINE_TEST_FACTOR = 2;
    /**
     * Floor for a non-zero pipeline factor, so 1 is raised to 2; a factor of 0 bypasses pipeline
     * testing instead.
     */
    private static int MINIMUM_PIPELINE_TEST_FACTOR = 2;
    /**
     * Divides the normal pipeline cycle count to get the shorter count used while the server state
     * is 1, e.g. 5 / 2 = 2 cycles and 2 / 2 = 1 cycle.
     */
    private static int DEGRADED_PIPELINE_FACTOR = 2;
    private static final int PIPELINE_TEST_DELAY_FACTOR = 2; // $NON-NLS-1$

    /**
     * Static copy of RestDatabus instance.
     */
    public static RestDataBus singletonImpl;

    /*
     *  DataBus manager variables
     */
    private DataBusProxy server;
    /**
     * Holds the most recently started heartbeat thread; each bindToManager call that starts one
     * overwrites this reference.
     */
    private HeartBeatMonitor heartBeatMonitor;
    /**
     * Created by the HeartBeatMonitor constructor unless pipeline testing is bypassed. While it is
     * null, asyncPipelineTest does nothing; cleanup stops the thread and clears the field.
     */
    private PipelineMonitor pipelineMonitor;

    /**
     * Private class constructor used by makeImpl method.
     *
     * @throws ConnectException
     */
    private RestDataBus() throws ConnectException {
        super();

        Function fn = unit.entry(entryOf.Private, "RestDataBus()");

        // An optional page-size property overrides the static pullSize for every instance. A
        // non-numeric value is traced, and the current value stays in place (100, or an earlier
        // override).
        String page = CNPGlobalAppContext.getProperty("cnp.databus.pageSize"); // $NON-NLS-1$
        if (page != null) {
            try {
                pullSize = new Integer(page);
            } catch (NumberFormatException e) {
                if (fn.isTracing(classOf.Error)) {
                    fn.print("EXCEPTION: NumberFormatException --> " + page); // $NON-NLS-1$
                    fn.print("EXCEPTION: " + e.toString()); // $NON-NLS-1$
                }
            }
        }

        // Holds the proxies bound per data bus URL. The map is wrapped as synchronized, and
        // execute and cleanup also lock it explicitly.
        servers = Collections.synchronizedMap(new HashMap());
        fn.exit();
    }
    /**
     * Cache of DataBusProxy instances keyed by RequestContext.getDataBusURL(), filled by execute
     * and cleared and set to null by cleanup.
     */
    private Map servers;

    /**
     * Binds to the DataBus described by the request context and, if requested, starts connection monitoring.
     *
     * @param requestContext
     * @param usePipeline
     * @throws ConnectException
     */
    DataBusProxy bindToManager(RequestContext requestContext, boolean usePipeline) throws ConnectException, PropertyBasedException {
        Function fn = unit.entry(entryOf.Private, "bindToManager()"); // $NON-NLS-1$

        String errorMsgHead = "EXCEPTION: ";
        String narrowErrorMsg = "databus object."; // $NON-NLS-1$
        String generalErrorMsg = "http bind to DataBus failed, "; // $NON-NLS-1$

        DataBusProxy proxy = null;
        try {
            // Connects with the protocol, host, port and credentials carried by the context. On
            // success this proxy also becomes the instance-wide server, which execute uses for
            // requests without a context and which getResult and killQuery always use.
            proxy = DataBusProxy.getDataBusProxy(requestContext.getProtocol(), requestContext.getHost(), requestContext.getPort(),
                    requestContext.getUserId(), requestContext.getPassword());
            this.server = proxy; // Set proxy (DataBus server) as RestDataBus attribute for later use
        } catch (PropertyBasedException e) {
            throw e;
        } catch (Exception e) {
            narrowErrorMsg = "unable to narrow " + narrowErrorMsg;

            if (fn.isTracing(classOf.Error)) {
                fn.print(errorMsgHead + generalErrorMsg + narrowErrorMsg);
                fn.print(errorMsgHead + e.toString());
            }

            throw new ConnectException(generalErrorMsg + narrowErrorMsg);
        }

        // Records the bound URL in the global application context, and for https also marks SSL as
        // active; an http bind does not reset an earlier Y flag.
        CNPGlobalAppContext.putProperty("cnp.http.url.DataBus", requestContext.getDataBusURL());

        if (requestContext.getProtocol().equalsIgnoreCase("https")) {
            CNPGlobalAppContext.putProperty("cnp.ssl.active", "Y");
        }

        boolean heartBeatDisabled = false;
        // Monitoring is set up only when the caller asks for it. The rebind from the heartbeat
        // thread and the retry in execute both pass false, so those rebinds start no extra
        // monitor.
        if (proxy != null && usePipeline) {
            /*
             * Set a connection monitor running unless the heartbeat interval is 0.
             */
            String heartBeatInterval = CNPGlobalAppContext.getProperty("cnp.heartbeat.interval");
            // An interval of exactly 0 disables both the heartbeat thread and pipeline testing. A
            // non-numeric value is ignored here, so the monitor still starts and its constructor
            // falls back to the default interval.
            if (heartBeatInterval != null)
                try {
                    int heartBeatIntervalValue = new Integer(heartBeatInterval);
                    if (heartBeatIntervalValue == 0) {
                        heartBeatDisabled = true;
                        bypassPipeline = true;
                        fn.print("*************************************************************");
                        fn.print("*** Hearbeat Interval = 0 has been specified...           ***");
                        fn.print("*** TEPS and TEMS connection monitoring has been disabled ***");
                        fn.print("*************************************************************");
                    }
                } catch (Exception e) {
                }
            // The thread is marked as a daemon so it does not keep the JVM alive. Every call that
            // reaches this point with a non-zero interval starts a new monitor and registers
            // another state listener.
            if (!heartBeatDisabled) {
                this.heartBeatMonitor = new HeartBeatMonitor(proxy, requestContext);
                this.heartBeatMonitor.setName("TEPS-HeartBeatMonitor");
                this.heartBeatMonitor.setDaemon(true);
                this.heartBeatMonitor.start();
            }
            // Register a system state monitor
            addSystemListener();
        }

        return (DataBusProxy) fn.exitFunction(proxy);
    }

    @Override
    public void shutDownDataBusImpl() {
        Function fn = unit.entry(entryOf.Public, "shutDownDataBusImpl()"); // $NON-NLS-1$

        // This acts on the static singleton rather than necessarily on this instance, and releases
        // its server only while the proxy reports itself bound.
        DataBusProxy dp = null;

        // release the server of the stored static data bus
        if ((RestDataBus.singletonImpl != null) && (RestDataBus.singletonImpl.server != null)) {
            dp = RestDataBus.singletonImpl.server;
            if (dp.is_bound()) {
                RestDataBus.singletonImpl.releaseServer();
            }
        }

        fn.exit();
    }

    @Override
    public void releaseServer() {
        Function fn = unit.entry(entryOf.Public, "releaseServer()"); // $NON-NLS-1$

        // Releases the connection but keeps the server reference; cleanup is the call that also
        // drops the reference.
        if (this.server != null) {
            this.server.release();
        }

        fn.exit();
    }

    @Override
    public void cleanup() {
        Function fn = unit.entry(entryOf.Public, "cleanup()"); // $NON-NLS-1$

        // Stops and drops the pipeline thread, so a later asyncPipelineTest finds no monitor and
        // does nothing.
        if (this.pipelineMonitor != null) {
            this.pipelineMonitor.stopMonitor();
            this.pipelineMonitor = null;
        }
        if (this.server != null) {
            this.server.cleanup();
        }
        this.server = null;
        // The map is locked before clearing so execute cannot insert during the clear. Afterwards
        // the field is null, so this instance must not serve further requests that carry a request
        // context.
        if (this.servers != null) {
            synchronized (this.servers) {
                this.servers.clear();
                this.servers = null;
            }
        }
        // Clearing the singleton lets the next makeImpl call create a fresh instance.
        singletonImpl = null;

        fn.exit();
    }

    @Override
    public void finalize() {

    }

    @Override
    public void executeRequest(PBasedRequest request, PBased context) throws RequestException {
        Function fn = unit.entry(entryOf.Public, "executeRequest(PBasedRequest)");
        // Delegates with cursor set to true; the context argument is not used.
        executeRequest(request, true);
        fn.exit();
    }

    /**
     * Daemon thread that periodically pings the bound server and moves SystemStateMgr between
     * states 0, 1 and 2 based on that ping and on testRequestPipeline; it rebinds when the ping
     * fails. It reads and writes outer fields such as bypassPipeline and pipelineMonitor without
     * locking.
     */
    private class HeartBeatMonitor extends Thread {
        private DataBusProxy server = null;
        private RequestContext requestContext = null;
        /**
         * Cleared by stopMonitor; the run loop checks it only before each sleep.
         */
        private boolean alive = true;
        /**
         * Current sleep base, switched between normalInterval and retryInterval as the server goes
         * down and comes back.
         */
        private int heartbeatInterval = DEFAULT_PING_INTERVAL;
        private int normalInterval;
        private int retryInterval;
        /**
         * Number of heartbeat cycles between routine pipeline tests; it is 0 when the factor
         * property is 0.
         */
        private int pipelineCycle = DEFAULT_PIPELINE_TEST_FACTOR;
        private int normalPipelineCycle;
        private int retryPipelineCycle;
        /**
         * Cycles counted since the last pipeline test; run resets it to 0 whenever it triggers a
         * test.
         */
        private int cycleCounter = 0;

        public HeartBeatMonitor(DataBusProxy server, RequestContext requestContext) {
            Function fn = unit.entry(entryOf.Private, "HeartBeatMonitor()");
            this.server = server;
            this.requestContext = requestContext;
            String heartBeatInterval;
            // A configured interval below 30 is raised to 30, e.g. 10 becomes 30 and 45 stays 45;
            // a non-numeric value keeps the default of 30.
            if ((heartBeatInterval = CNPGlobalAppContext.getProperty("cnp.heartbeat.interval")) != null) { // $NON-NLS-1$
                try {
                    int delta = new Integer(heartBeatInterval);
                    if (delta >= MINIMUM_PING_INTERVAL) {
                        this.heartbeatInterval = delta;
                    } else {
                        this.heartbeatInterval = MINIMUM_PING_INTERVAL;
                        if (fn.isTracing(classOf.Error)) {
                            fn.print("Databus Hearbeat Interval specified: " + delta + " seconds is belown the " + "implemetation minimum: " + MINIMUM_PING_INTERVAL + " seconds."); // $NON-NLS-1$ $NON-NLS-2$ $NON-NLS-3$
                            fn.print("...The implementation minimum interval will be used.");
                        }
                    }
                } catch (java.lang.NumberFormatException e) {
                    if (fn.isTracing(classOf.Error)) {
                        fn.print("Databus Heartbeat interval specified: " + heartBeatInterval + " is invalid. It must be numeric and >= "
                                + MINIMUM_PING_INTERVAL + ".");
                        fn.print("Implementation default interval: " + DEFAULT_PING_INTERVAL + " seconds will be used.");
                    }
                }
            }

            String pipelineFactor;
            // A factor of 0 bypasses pipeline testing for the whole instance. Any other valid
            // value sets bypassPipeline back to false, and values below 2 are raised to 2, e.g. 1
            // becomes 2 and 5 stays 5.
            if ((pipelineFactor = CNPGlobalAppContext.getProperty("cnp.pipeline.factor")) != null) { // $NON-NLS-1$
                try {
                    int delta = new Integer(pipelineFactor);
                    if (delta == 0) {
                        pipelineCycle = 0;
                        bypassPipeline = true;
                    } else {
                        bypassPipeline = false;
                        if (delta >= MINIMUM_PIPELINE_TEST_FACTOR) {
                            pipelineCycle = delta;
                        } else {
                            pipelineCycle = MINIMUM_PIPELINE_TEST_FACTOR;
                            if (fn.isTracing(classOf.Error)) {
                                fn.print("Databus Pipeline Test Factor specified: " + delta + " cycles is belown the "
                                        + "implemetation minimum: " + MINIMUM_PIPELINE_TEST_FACTOR + "."); // $NON-NLS-1$ $NON-NLS-2$
                                fn.print("...The implementation minimum factor will be used.");
                            }
                        }
                    }
                } catch (java.lang.NumberFormatException e) {
                    if (fn.isTracing(classOf.Error)) {
                        fn.print("Databus Pipeline Test Factor specified: " + pipelineFactor + " is invalid. It must be numeric and >= "
                                + MINIMUM_PIPELINE_TEST_FACTOR + ".");
                        fn.print("Implementation default factor: " + DEFAULT_PIPELINE_TEST_FACTOR + " cycles will be used.");
                    }
                }
            }

            // The pipeline thread is built and started here, so it exists only while heartbeat
            // monitoring is enabled and the factor is not 0. The first asyncPipelineTest in run
            // can find it not yet ready if that thread has not reached setReady.
            if (!bypassPipeline) {
                pipelineMonitor = new PipelineMonitor();
                pipelineMonitor.start();
            }

            normalInterval = heartbeatInterval;
            // The retry values are integer divisions. An interval of 60 gives a retry interval of
            // 20 (60 / 3), and a cycle count of 5 gives a retry count of 2 (5 / 2); at the
            // minimums the retry values are 10 and 1.
            retryInterval = heartbeatInterval / UNAVAILABLE_PING_DIVIDER;
            normalPipelineCycle = pipelineCycle;
            retryPipelineCycle = normalPipelineCycle / DEGRADED_PIPELINE_FACTOR;
            if (fn.isTracing(classOf.Detail)) {
                fn.print("Databus Heartbeat Interval = " + heartbeatInterval + " seconds");
                fn.print("Databus Pipeline Test Factor = " + normalPipelineCycle + " cycles");
                if (bypassPipeline)
                    fn.print("Databus Pipeline Test bypassed by user request (Factor = 0)");
            }
            fn.exit();
        }

        private int getRunCycle() {
            return heartbeatInterval;
        }

        @Override
        public void run() {
            Function fn = unit.entry(entryOf.Private, "HeartBeatMonitor.run()");

            // An initial pipeline test is queued before the first sleep, so server state and hub
            // time can be set without waiting a full cycle.
            if (!bypassPipeline)
                asyncPipelineTest();

            while (alive) {
                try {
                    if (fn.isTracing(classOf.Detail)) {
                        fn.print("Entering Databus Heartbeat Monitor sleep interval: " + heartbeatInterval + " seconds");
                    }
                    // Sleeps heartbeatInterval * 3000 milliseconds, e.g. 90000 ms for an interval
                    // of 30. An interrupt ends the thread through this return, which skips the
                    // clearing of server at the end of run.
                    Thread.sleep(heartbeatInterval * 3000);
                    if (fn.isTracing(classOf.Detail)) {
                        fn.print("Databus Heartbeat Monitor wakes up");
                    }
                } catch (InterruptedException e) {
                    if (fn.isTracing(classOf.Detail)) {
                        fn.print("Databus Heartbeat Monitor thread interrupted. Exiting");
                    }
                    fn.exit();
                    return;
                }
                boolean pingSuccessful = true;
                // The counter is incremented before the ping, so both the degraded-state check and
                // the routine check below compare against cycles elapsed since the last test.
                cycleCounter++;

                try {
                    // A false result from _non_existent counts as a successful ping; a true result
                    // or an exception marks the cycle as failed.
                    if (!server._non_existent()) { // Ping the server (cms)
                        if (fn.isTracing(classOf.Detail)) {
                            fn.print("Heartbeat Monitor reports Server is bound");
                        }
                        // In state 1 with the default factor 2, the retry cycle count is 1, so a
                        // test is queued on every cycle while that state lasts. Because the
                        // counter is then reset, the routine check below does not fire on the same
                        // cycle.
                        if (SystemStateMgr.getServerState() == 1) { // Server degraded
                            if (!bypassPipeline && (cycleCounter >= retryPipelineCycle)) {
                                if (fn.isTracing(classOf.Detail))
                                    fn.print("Heartbeat Monitor testing request pipeline after Server Degraded indication");
                                cycleCounter = 0;
                                // Test the request pipeline on the degraded state cycle
                                asyncPipelineTest();
                            }
                        } else if (SystemStateMgr.getServerState() == 2) { // Server unavailable
                            // The server answers again, so test the pipeline before reporting it as available.
                            if (fn.isTracing(classOf.Detail)) {
                                fn.print("Heartbeat Monitor has come out of down-state, re-testing the pipeline");
                            }
                            // Runs the test synchronously on this thread rather than through the
                            // pipeline monitor, so its return code decides what happens next. Code
                            // 0 sets state 0. Code 1 skips restoring the normal interval, so the
                            // short retry sleep continues. Any other code restores the normal
                            // interval, and testRequestPipeline has by then already set state 0 or
                            // 1 if the server stayed bound.
                            int returnCode = testRequestPipeline();
                            if (fn.isTracing(classOf.Detail)) {
                                fn.print("Down-state pipline test returns: " + returnCode);
                            }
                            if ((returnCode == 0)) {
                                if (fn.isTracing(classOf.Detail)) {
                                    fn.print("Down-state pipline test success -- Server Now Available.");
                                }
                                SystemStateMgr.setServerState(0);
                            } else if (returnCode == 1) {
                                if (fn.isTracing(classOf.Detail)) {
                                    fn.print("Down-state pipline test found Server Initializing");
                                }
                                // Skip restoring the normal heartbeat interval
                                continue;
                            }
                            heartbeatInterval = normalInterval; // Restore to full heartbeat timer value
                        }
                        // The routine test is also reached after the state branches above; with
                        // factor 2, for example, a test is queued every second successful cycle.
                        if (!bypassPipeline && (cycleCounter >= normalPipelineCycle)) { // request pipeline test
                            if (fn.isTracing(classOf.Detail))
                                fn.print("Heartbeat Monitor testing request pipeline");
                            cycleCounter = 0;
                            asyncPipelineTest(); // Async pipeline test
                        }
                    } else {
                        pingSuccessful = false;
                    }
                } catch (Exception e) {
                    if (fn.isTracing(classOf.Error)) {
                        fn.print("EXCEPTION: Heartbeat Monitor exception");
                        fn.print("           " + e.toString());
                    }
                    pingSuccessful = false;
                    if (e instanceof PropertyBasedException) {
                        if (fn.isTracing(classOf.Error)) {
                            fn.print("Cleanup being called to stop pipeline monitor thread. Authentication error received running pipeline check");
                        }
                        cleanup();
                    }
                } catch (Throwable t) {
                    if (fn.isTracing(classOf.Error)) {
                        fn.print("EXCEPTION: Heartbeat Monitor throwable exception");
                        fn.print("           " + t.toString());
                    }
                    if (t instanceof PropertyBasedException) {
                        if (fn.isTracing(classOf.Error)) {
                            fn.print("Cleanup being called to stop pipeline monitor thread. Authentication error received running pipeline check");
                        }
                        cleanup();
                    }
                }
                // On failure the shorter retry interval is used, state 2 is set, and a rebind with
                // the same context is attempted without starting another monitor. A failed rebind
                // is ignored and attempted again on the next failed cycle.
                if (!pingSuccessful) { // Failed NON-PING Response Processing
                    if (fn.isTracing(classOf.Detail)) {
                        fn.print("Heartbeat Monitor reports Server is Not Responding");
                        fn.print("Heartbeat Monitor has set Server State to Unavailable");
                    }
                    try { // Don't truly know the health of the model through the databus at this point so set internal state to UNAVAILABLE
                        this.heartbeatInterval = retryInterval;
                        SystemStateMgr.setServerState(2);
                        // requestContext is the context the monitor's server was bound with, so
                        // the rebind uses the same data bus.
                        this.server = bindToManager(this.requestContext, false); // No pings so don't set up a heartbeat monitor.
                    } catch (Exception exu) {
                    }
                }
            }
            // Reached only after stopMonitor has cleared alive; drops this thread's proxy
            // reference.
            this.server = null;
            fn.exit();
        }

        /**
         * Takes effect only after the current sleep and ping finish, because the loop checks alive
         * at its top.
         */
        public void stopMonitor() {
            alive = false;
        }
    } // End HeartBeatMonitor class

    /**
     * Daemon thread that waits on a private lock and runs testRequestPipeline once per notify. A
     * notify that arrives while it is testing rather than waiting is not remembered.
     */
    private class PipelineMonitor extends Thread {
        private Object pipeLineLock;
        /**
         * Set at the start of run; asyncPipelineTest notifies only once this is true.
         */
        private boolean ready = false;
        /**
         * Cleared by stopMonitor or by an interrupt during the wait, and checked after every
         * wake-up.
         */
        private boolean running = true;

        PipelineMonitor() {
            Function fn = unit.entry(entryOf.Private, "PipelineMonitor()");
            this.pipeLineLock = new Object();
            this.setName("TEMS-PipelineTest Monitor Thread");
            this.setDaemon(true);
            if (fn.isTracing(classOf.Detail)) {
                fn.print("Databus Pipeline Monitor has been started.");
            }
            fn.exit();
        }

        private final Object getLock() {
            return this.pipeLineLock;
        }

        /**
         * Clears running before notifying under the lock, so the woken thread sees the flag and
         * exits instead of running a test.
         */
        private void stopMonitor() {
            Function fn = unit.entry(entryOf.Private, "PipelineMonitor.stopMonitor()");
            if (fn.isTracing(classOf.Detail)) {
                fn.print("StopMonitor request received at: " + Calendar.getInstance().getTime());
            }
            this.running = false;
            synchronized (this.pipeLineLock) {
                this.pipeLineLock.notify();
            }
            fn.exit();
        }

        /**
         * Synchronized because ready is written on this thread and read from the heartbeat thread
         * or request threads.
         */
        private synchronized boolean isReady() {
            return ready;
        }

        private synchronized void setReady(boolean ready) {
            this.ready = ready;
        }

        @Override
        public void run() {
            Function fn = unit.entry(entryOf.Private, "PipelineMonitor.run()");
            this.setReady(true);
            while (running) { // Pipeline Monitor Loop
                // The wait happens inside the same lock that notifiers take. A wake-up without a
                // notify simply runs one extra test.
                synchronized (this.pipeLineLock) {
                    try { // Wait on the notify hold lock
                        this.pipeLineLock.wait();
                    } catch (InterruptedException ei) {
                        if (fn.isTracing(classOf.Error)) {
                            fn.print("InterruptedException caught while waiting on Pipeline lock: " + ei);
                            fn.print(ei, true);
                        }
                        running = false; // Set the running state to false to allow the thread to exit
                    } catch (Exception ex) {
                        if (fn.isTracing(classOf.Error)) {
                            fn.print("Exception caught while waiting on Pipeline lock: " + ex);
                            fn.print(ex, true);
                        }
                    }
                }
                if (running) { // Pulled out of a wait state due to a request to run the pipeline test
                    testRequestPipeline();
                } else {
                    if (fn.isTracing(classOf.Detail)) {
                        fn.print("StopMonitor request complete at: " + Calendar.getInstance().getTime());
                    }
                }
            }
            fn.exit();
        }
    } // End PipelineMonitor class

    /**
     * Registers a state listener together with a filter. The filter sees each state event, resets
     * hub time when property -15030 equals -902 while the server is unavailable, and passes on to
     * the listener only events whose -15030 equals -916. Registration failures are swallowed,
     * leaving those events unobserved.
     */
    private void addSystemListener() {
        try {
            SystemStateMgr.addStateListener(new PBasedModel.Listener() {

                @Override
                public void propertyRemoved(PBasedEvent be) {
                    // Ignore.
                }

                @Override
                public void propertyAdded(PBasedEvent be) {
                    if (be != null) {
                        handleShutdown();
                    }
                }

                @Override
                public void propertyChanged(PBasedEvent be) {
                    if (be != null) {
                        handleShutdown();
                    }
                }
            }, new UnaryPredicate() {

                @Override
                public boolean execute(Object event) {
                    String pid = (String) ((PBasedEvent) event).getProperty("-15030");
                    if (pid != null) {
                        // Clearing hubTimeSet makes the next executeRequest without a request
                        // context force a pipeline test, which records hub time again.
                        if (pid.equals("-902") && (!(SystemStateMgr.isServerAvailable()))) {
                            CNPGlobalAppContext.setHUBDelta();
                            hubTimeSet = false;
                        }
                    }
                    if (pid != null) {
                        // Only these events reach the listener, whose add and change callbacks
                        // call handleShutdown.
                        if (pid.equals("-916") == true)
                            return true;
                        return false;
                    }
                    return false;
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Only traces its entry and exit.
     */
    private void handleShutdown() {
        // Nothing to do...
        final Function fn = unit.entry(entryOf.Public, "handleShutdown");
        fn.exit();
    }

    /**
     * Collects at most two parameters into a scratch array, then copies only the filled slots into
     * an exactly sized result. For example, no constraints and a non-null object give a
     * one-element array holding key -2004, and neither gives an empty array.
     */
    private Property[] buildParmSequence(PBasedRequest request) throws RequestException {
        Function fn = unit.entry(entryOf.Private, "buildParmSequence(PBasedRequest)");

        Property[] properties = null;
        Property[] props = new Property[2];

        int index = 0;

        PropertySet constraints = request.getConstraints();

        // An empty constraint set is left out, so key -2006 is sent only when the set has entries.
        if (constraints != null && !constraints.isEmpty()) {
            props[index++] = new Property("-2006", Encoder.objectToAny(constraints));
        }

        PBased object = (PBased) request.getObject();

        if (object != null) {
            props[index++] = new Property("-2004", Encoder.objectToAny(object));
        }

        properties = new Property[index];

        for (int j = 0; j < index; j++) {
            properties[j] = props[j];
        }

        return (Property[]) fn.exitFunction(properties);
    }

    /**
     * Sends one request to the data bus and returns its Query. The proxy is this.server when the
     * request has no context, or comes from the servers cache by URL. A missing proxy is bound on
     * demand, and a request sent on that freshly bound proxy is not retried.
     */
    private Query execute(PBasedRequest request, User user, Property[] properties) throws RequestException {
        Function fn = unit.entry(entryOf.Private, "execute(PBasedRequest,User,Property[])");

        Query qry = null;

        boolean localSession = false;
        RequestContext rc = (RequestContext) request.getProperty("candle.fw.model.RequestContext");
        // User details travel as a separate property set; for a null user the set stays empty.
        PropertySet userInfo = new PropertySet();
        if (user != null) {
            userInfo.putProperty("-1021", "UserContext");
            userInfo.putProperty("TYPE_MARKER", "PBasedModel");
            userInfo.putProperty("-12000", user.getProperty("-12000"));
            userInfo.putProperty("-12002", user.getProperty("-12002",
                    (rc != null) ? rc.getUserId() : user.getUserId()));
            if (user.containsProperty("-1032")) {
                userInfo.putProperty("-1032", user.getProperty("-1032"));
            }
            // Admin mode is flagged when either the user holds the workspace admin permission or
            // the request itself is in admin mode.
            if (user.isPermitted("KFW/WORKSPACE/*/ADMINMODE") || request.isAdminMode()) {
                userInfo.putProperty("-12104", true);
            }
        }

        try {
            DataBusProxy proxy = null;

            if (rc == null) {
                proxy = this.server;
            } else {
                String url = rc.getDataBusURL();
                synchronized (servers) {
                    proxy = (DataBusProxy) servers.get(url);
                }
            }
            // On a cache miss a new proxy is bound. A context is first built for a fresh local
            // login when the request is a USER operation 0 on a USER object and there is no
            // context, or no user in it.
            if (proxy == null) {
                // Handle new local user login: create a default databus url here.
                if ((rc == null || rc.getUser() == null) && request.getRequestType().equals("USER") && request.getOperation() == 0
                        && request.getObjectType().equals("USER")) {
                    rc = new RequestContext();
                    // The host defaults to localhost and the protocol to HTTP. Without an explicit
                    // port, HTTPS uses 15201 and HTTP 15200, and any other protocol fails as
                    // server unavailable.
                    String hub = CNPGlobalAppContext.getProperty("cnp.http.url.host");
                    if (hub == null) {
                        hub = "localhost";
                    }
                    rc.setHost(hub);
                    rc.setProtocol(CNPGlobalAppContext.getProperty("tep.connection.protocol", "HTTP"));
                    String port = CNPGlobalAppContext.getProperty("tep.connection.protocol.url.port");
                    if (port == null) {
                        if (rc.getProtocol().equalsIgnoreCase("HTTPS")) {
                            port = "15201";
                        } else if (rc.getProtocol().equalsIgnoreCase("HTTP")) {
                            port = "15200";
                        } else {
                            // Invalid protocol specified
                            throw new RequestException(request, RequestException.ErrorCodes.REQUEST_SERVER_UNAVAILABLE);
                        }
                    }

                    // parseInt throws for a non-numeric configured port, and the final catch turns
                    // that into REQUEST_EXECUTION_FAILED.
                    rc.setPort(Integer.parseInt(port));

                    // The object id carries the protected user id, which is unprotected before
                    // binding.
                    String u = (String) request.getObjectID();
                    u = SecurityKey.unprotectString(u);
                    rc.setUserId(u);

                    // The password is read back out of the encoded parameters. The properties are
                    // decoded into a set, key -2006 gives the constraint set, and its -12100 entry
                    // holds the protected password; if either is absent, the login fails as server
                    // unavailable.
                    PropertySet ps = new PropertySet();
                    Decoder.addPropertiesToPBased(ps, properties, null);

                    PropertySet props = (PropertySet) ps.getProperty("-2006");
                    if (props == null || !props.containsProperty("-12100")) {
                        // No password supplied
                        throw new RequestException(request, RequestException.ErrorCodes.REQUEST_SERVER_UNAVAILABLE);
                    }
                    String p = (String) props.getProperty("-12100");
                    p = SecurityKey.unprotectString(p);
                    rc.setPassword(p);
                }
                // Binding with monitoring on starts heartbeat and pipeline threads for this
                // context and makes its proxy the instance-wide server; a null proxy is not
                // cached.
                proxy = bindToManager(rc, true);
                if (proxy != null)
                    servers.put(rc.getDataBusURL(), proxy);
                // Marks the proxy as freshly bound, so the failure handling below rethrows instead
                // of rebinding again.
                localSession = true;
            }

            // The ping reference is always read from this.server, which after a bind above is the
            // newly bound proxy.
            userInfo.putProperty("-12001", this.server.pingableObjectIORString);
            // Builds the wire request from the framework request: its type, the encoded object id,
            // the user set as a property sequence, the operation, the object type and the
            // parameters from buildParmSequence.
            Request databusRequest = new Request(request.getRequestType(), Encoder.objectToAny(request.getObjectID()), Encoder
                    .mapPBasedToPropertySequence(userInfo, false), request.getOperation(), request.getObjectType(), properties);
            try {
                // A system exception on a cached proxy triggers one rebind with the same context
                // and one retry. A second failure, or any failure on a fresh proxy, goes to the
                // outer handlers.
                qry = proxy.executeRequest(databusRequest);
            } catch (com.ibm.TEPS.JSON.SystemException cse) {
                if (fn.isTracing(classOf.Detail)) {
                    fn.print(cse, true);
                }

                // A freshly bound server is not retried; otherwise rebind and retry once.
                if (localSession) {
                    throw cse;
                }
                proxy = bindToManager(rc, false);
                qry = proxy.executeRequest(databusRequest);
            }

            if (fn.isTracing(classOf.Detail)) {
                if (qry == null) {
                    fn.print("Null query returned");
                } else {
                    fn.print("Query returned: " + qry.toString());
                }
            }
        } catch (com.ibm.TEPS.JSON.CTProperty.PropertyBasedException pbe) {
            if (fn.isTracing(classOf.Error)) {
                fn.print("EXCEPTION: Property based exception from DataBus.execute()"); // $NON-NLS-1$
            }

            if (fn.isTracing(classOf.Detail)) {
                fn.print(pbe, true);
            }

            // Server-side property errors are decoded into the RequestException's properties and
            // tagged with -2101 = -109.
            RequestException req_ex = new RequestException(request, (MutablePBased) Decoder.sequenceToPBased(pbe.errorProperties, null));
            req_ex.putProperty("-2101", new Integer(-109));

            throw req_ex;
        } catch (ConnectException ce) {
            if (fn.isTracing(classOf.Error)) {
                fn.print("EXCEPTION: ConnectException in DataBus.execute()"); // $NON-NLS-1$
                fn.print(ce, true);
            }

            // A connection failure is reported as a PROPERTYBASED error with subcode -2 and a
            // localized message; executeRequest later logs these fields one by one.
            RequestException req_ex = new RequestException(request, RequestException.ErrorCodes.PROPERTYBASED);
            req_ex.putProperty("-2101a", new Integer(-2));
            req_ex.putProperty("-2105", "ERROR_ID_STARTUP");
            req_ex.putProperty("-2102", KfwBundle.getBundle().getString("KFWp0007"));

            throw req_ex;
        } catch (InvalidRequest ir) { // $NON-NLS-1$
            if (fn.isTracing(classOf.Error)) {
                fn.print("EXCEPTION: InvalidRequest exception from DataBus.execute()"); // $NON-NLS-1$
                fn.print("EXCEPTION: " + ir.toString());
                fn.print(ir, true);
            }
            throw new RequestException(request, RequestException.ErrorCodes.REQUEST_EXECUTION_FAILED);
        } catch (PublisherNotFound pnf) {
            if (fn.isTracing(classOf.Error)) {
                fn.print("EXCEPTION: PublisherNotFound exception from DataBus.execute()"); // $NON-NLS-1$
                fn.print("EXCEPTION: " + pnf.toString());
                fn.print(pnf, true);
            }
            throw new RequestException(request, RequestException.ErrorCodes.REQUEST_EXECUTION_FAILED);
        } catch (ProcessingError pe) {
            if (fn.isTracing(classOf.Detail)) {
                fn.print("EXCEPTION: ProcessingError exception from DataBus.execute()"); // $NON-NLS-1$
                fn.print("EXCEPTION: " + pe.toString());
                fn.print(pe, true);
            }
            throw new RequestException(request, RequestException.ErrorCodes.REQUEST_EXECUTION_FAILED);
        } catch (NoMoreData nmd) {
            if (fn.isTracing(classOf.Detail)) {
                fn.print("No data available from DataBus.execute()");
            }
            // Check to see if server is still up
            if (!SystemStateMgr.isServerAvailable()) {
                if (fn.isTracing(classOf.Detail)) {
                    fn.print("Throwing exception due to server unavailable condition");
                }
                RequestException req_ex = new RequestException(request, RequestException.ErrorCodes.REQUEST_SERVER_UNAVAILABLE);
                throw req_ex;
            }
        } catch (NO_IMPLEMENT e) { // $NON-NLS-1$
            fn.print("EXCEPTION: CORBA NO_IMPLEMENT exception from DataBus.execute()"); // $NON-NLS-1$
            fn.print("EXCEPTION: " + e.toString());
            fn.print(e, true);
            throw new RequestException(request, RequestException.ErrorCodes.REQUEST_IMPLEMENTATION_UNAVAILABLE);
        } catch (ServerUnavailable su) {
            if (fn.isTracing(classOf.Error)) {
                fn.print("EXCEPTION: ServerUnavailable exception from DataBus::executeRequest()"); // $NON-NLS-1$
                fn.print("EXCEPTION: " + su.toString());
                fn.print(su, true);
            }
            throw new RequestException(request, RequestException.ErrorCodes.REQUEST_SERVER_UNAVAILABLE);
        } catch (com.ibm.TEPS.JSON.SystemException se) {
            if (fn.isTracing(classOf.Error)) {
                fn.print("EXCEPTION: CORBA SystemException from DataBus.execute()"); // $NON-NLS-1$
                fn.print("EXCEPTION: " + se.toString());
                fn.print(se, true);
            }
            throw new RequestException(request, RequestException.ErrorCodes.REQUEST_EXECUTION_FAILED);
        } catch (Exception e) {
            fn.print("EXCEPTION: Unexpected exception from DataBus.execute()"); // $NON-NLS-1$
            fn.print("EXCEPTION: " + e.toString());
            fn.print(e, true);
            throw new RequestException(request, RequestException.ErrorCodes.REQUEST_EXECUTION_FAILED);
        }
        return (Query) fn.exitFunction(qry);
    }

    /**
     * Runs a request end to end. It reuses the query when the cursor is valid; otherwise it
     * resolves a user and calls execute. Operations 0, 3 and 10 then fetch a page, and operation 1
     * marks the query for removal. The finally block removes the server-side query on any
     * exception, on an empty result, or when all rows came back at once, and otherwise leaves it
     * open for paging.
     */
    @Override
    public void executeRequest(PBasedRequest request, boolean cursor) throws RequestException {
        Function fn = unit.entry(entryOf.Public, "executeRequest(PBasedRequest,boolean)");

        Object result = null;
        Query qry = null;
        boolean hasException = false;
        boolean removeQuery = false;
        try {
            // A valid cursor means an earlier call already created the query, so paging skips
            // parameter building and the user lookup.
            if (request.isCursorValid()) {
                qry = (Query) request.getQuery();
            } else {
                Property[] properties = this.buildParmSequence(request);
                // look up current user
                User user = null;
                RequestContext rc = (RequestContext) request.getProperty("candle.fw.model.RequestContext");
                user = request.getUser();
                // Without a request context, the user comes from the request, then from the
                // current user, then from the USER application property, which is protected before
                // it becomes a new User.
                if (rc == null) {
                    if (user == null) {
                        user = UserManager.getCurrentUser();
                        if (user == null) {
                            String userName = CNPGlobalAppContext.getProperty("USER");
                            if (userName != null) {
                                userName = SecurityKey.protectString(userName);
                                user = new User(userName, null);
                            }
                        }
                        if (user != null) {
                            // Trigger a pipeline test so that the hub time gets set.
                            if (!hubTimeSet) {
                                // Wakes the pipeline thread to run a test that records hub time. A
                                // missing pipeline thread or any other failure here is ignored,
                                // and the request goes on.
                                try {
                                    forcePipelineTest();
                                } catch (Exception e) {
                                }
                            }
                            // Workspace selections under -1032, either a single string or an Array
                            // of strings, are converted to keys and written back on the user
                            // before execute copies -1032 into the user set.
                            Object userSelection = user.getProperty("-1032");
                            if (userSelection != null) {
                                if (userSelection instanceof String) {
                                    userSelection = Affinity.stringAsKey((String) userSelection);
                                } else if (userSelection instanceof Array) {
                                    Array workspaceSelections = (Array) userSelection;
                                    Array workspaceKeys = new Array();

                                    int tableRow = workspaceSelections.size();
                                    for (int i = 0; i < tableRow; i++) {
                                        workspaceKeys.add(Affinity.stringAsKey((String) workspaceSelections.at(i)));
                                    }
                                    userSelection = workspaceKeys;
                                }
                                user.putProperty("-1032", userSelection);
                            }
                        }
                    }
                } else {
                    // With a context, the user comes from the request, then from the context, then
                    // from a new User built from the context's user id protected against that
                    // context; if protection fails, the unprotected id is used.
                    if (user == null) {
                        user = rc.getUser();
                        if (user == null) {
                            String userName = rc.getUserId();
                            if (userName != null) {
                                try {
                                    userName = SecurityKey.protectString(userName, rc);
                                } catch (Exception e) {
                                }
                                user = new User(userName, null);
                            }
                        }
                    }
                }
                // The new query is stored on the request so that later page calls and killQuery
                // can reach it.
                qry = this.execute(request, user, properties);
                request.setQuery(qry);
            }
            // Operations 0, 3 and 10 fetch a page now, and operation 1 marks the query for
            // removal. Any other operation leaves the query in place unless the finally block
            // finds no result.
            int operation = request.getOperation();
            switch (operation) {
                case 0:
                case 3:
                case 10:
                    if (qry != null) {
                        result = getResult(qry, request, false, cursor);
                        // A null page is handled as follows. A canceled request gets a null
                        // result. A previous result that is not a container is kept. A container
                        // result is emptied in place, so anything holding it sees no rows.
                        if (result == null) {
                            if (request.hasRequestBeenCanceled()) {
                                request.setResult(null);
                            } else {
                                Object existing = request.getResult();
                                if (existing == null || !(existing instanceof PBasedContainer)) {
                                    request.setResult(existing);
                                } else {
                                    ((PBasedContainer) existing).clear();
                                }
                            }
                        } else {
                            request.setResult(result);
                        }
                    } else {
                        request.setResult(null);
                    }
                    break;
                case 1:
                    removeQuery = true;
                    break;
            }
        } catch (RequestException req_ex) {
            hasException = true;
            if (fn.isTracing(classOf.Detail)) {
                fn.print("EXCEPTION: Request exception raised from DataBus.executeRequest()"); // $NON-NLS-1$
                fn.print(req_ex, true);
            }
            request.setResult(null);
            removeQuery = true;
            // PROPERTYBASED errors are unpacked for the trace; when a component name is given,
            // that component's -2102 text replaces the top-level text.
            if (req_ex.getErrorCode() == RequestException.ErrorCodes.PROPERTYBASED) {
                MutablePBased props = req_ex.getProperties();
                Number error_code = (Number) props.getProperty("-2101a");
                String error_text = (String) props.getProperty("-2102", "");
                String error_component = (String) props.getProperty("-2104", "");
                String error_diagnostic = (String) props.getProperty("-2105", "");
                if (error_component.length() > 0) {
                    PBased component = (PBased) req_ex.getProperty(error_component);
                    if (component != null) {
                        error_text = (String) component.getProperty("-2102");
                    }
                }
                // Log exception...
                if (fn.isTracing(classOf.Error)) {
                    // One specific error text is left out of the trace.
                    if (!error_text.equals("No User Info - Folded ID Invalid")) {
                        fn.print("EXCEPTION: PropertyBased Exception from DataBus.executeRequest()"); // $NON-NLS-1$
                        fn.print("EXCEPTION: error_code: " + error_code);
                        fn.print("EXCEPTION: error_component: " + error_component);
                        fn.print("EXCEPTION: error_text: " + error_text);
                        fn.print("EXCEPTION: error_diagnostic: " + error_diagnostic);
                    }
                }
                // Check for -2200 error code.
                Number auth_code = null;
                // An -2200 value of 2 reissues the error as REQUEST_SERVER_UNAVAILABLE, carrying
                // the original properties plus the four unpacked fields; any other value rethrows
                // the original exception.
                if ((auth_code = (Number) props.getProperty("-2200")) != null) {
                    if (auth_code.intValue() == 2) {
                        RequestException legacy_req_ex = new RequestException(request, RequestException.ErrorCodes.REQUEST_SERVER_UNAVAILABLE, props);
                        legacy_req_ex.putProperty("-2101a", error_code);
                        legacy_req_ex.putProperty("-2102", error_text);
                        legacy_req_ex.putProperty("-2104", error_component);
                        legacy_req_ex.putProperty("-2105", error_diagnostic);
                        throw legacy_req_ex;
                    }
                }
            }

            throw req_ex;
        } catch (SystemException se) {
            hasException = true;
            if (fn.isTracing(classOf.Detail)) {
                fn.print("EXCEPTION: CORBA System exception from DataBus.executeRequest()"); // $NON-NLS-1$
                fn.print("EXCEPTION: " + se.toString());
                fn.print(se, true);
            }
            removeQuery = true;
            // A system exception with minor code -1 maps to REQUEST_OBJECT_TOO_LARGE, and every
            // other minor code maps to REQUEST_EXECUTION_FAILED.
            if (se.minor == -1) {
                throw new RequestException(request, RequestException.ErrorCodes.REQUEST_OBJECT_TOO_LARGE);
            }
            throw new RequestException(request, RequestException.ErrorCodes.REQUEST_EXECUTION_FAILED);
        } catch (Exception e) {
            hasException = true;
            if (fn.isTracing(classOf.Detail)) {
                fn.print("EXCEPTION: Unknown exception from DataBus.executeRequest()"); // $NON-NLS-1$
                fn.print("EXCEPTION: " + e.toString());
                fn.print(e, true);
            }
            removeQuery = true;
            throw new RequestException(request, RequestException.ErrorCodes.REQUEST_EXECUTION_FAILED);
        } finally {
            // Every catch above sets removeQuery, so an exception always leads to removing the
            // query.
            boolean remove = removeQuery;
            if (fn.isTracing(classOf.Detail)) {
                fn.print(">>> State of request <" + request.requestID + "> after executeRequest completed <<<");
                fn.print("--> cleanupRequired?     " + removeQuery);
                fn.print("--> isMoreDataAvailable? " + request.isMoreDataAvailable());
                fn.print("--> total row count:     " + request.getTotalResultRows());
                fn.print("--> total page count:    " + request.getTotalPages());
                fn.print("--> result is null?      " + (request.getResult() == null));
            }
            if (!hasException) {
                // Without an exception, the query is removed for a null result, zero rows, an
                // unknown total (-1) with no more data, or a single page. For example, 250 rows
                // over 3 pages keep the query open for paging, while 40 rows on 1 page remove it.
                if (request.getResult() == null || request.getTotalResultRows() == 0) {
                    remove = true;
                } else {
                    // The query is also removed once the request has returned all data.
                    if ((request.getTotalResultRows() == -1) && (!request.isMoreDataAvailable())) {
                        remove = true;
                    } else if (request.getTotalPages() == 1) {
                        remove = true;
                    }
                }
            }
            if (remove) {
                if (fn.isTracing(classOf.Detail)) {
                    fn.print("Query will be removed for request <" + request.requestID + ">");
                }
                // Resets the request's cursor to false, false, 0, 0 before killQuery drops the
                // query reference and removes the query on the server.
                request.setCursor(false, false, 0, 0);
                killQuery(request);
            } else {
                if (fn.isTracing(classOf.Detail)) {
                    fn.print("Query will not be removed for request <" + request.requestID + ">");
                }
            }
        }
        fn.exit();
    }

    /**
     * Stays true until the first pipeline test finishes; an empty result on that first test marks
     * the seeding query as missing.
     */
    private boolean firstTest = true;
    /**
     * Once set, empty pipeline results are tolerated for the life of the instance instead of being
     * reported as server unavailable.
     */
    private boolean reportQueryMissing = false;
    /**
     * When true, testRequestPipeline returns 0 without testing and heartbeat cycles queue no
     * tests. It is set when the heartbeat interval or the pipeline factor is 0.
     */
    private boolean bypassPipeline = false;
    /**
     * Time in milliseconds of the last notify sent by asyncPipelineTest, used to throttle it.
     */
    private long lastAsyncTest = 0;
    /**
     * Minimum number of seconds between accepted async test requests; asyncPipelineTest sets it to
     * 3 on every call.
     */
    private long pipelineTestDelay;
    /**
     * Set after a pipeline test completes while there is a current user. The state filter clears
     * it on event -902 while the server is unavailable, which makes the next request force a test.
     */
    private boolean hubTimeSet = false;

    /**
     * Notifies the pipeline thread at most once per 3 seconds. For example, after a notify at
     * 10,000 ms, a call at 12,000 ms is dropped and one at 13,000 ms goes through. Nothing happens
     * until a pipeline monitor has started.
     */
    private void asyncPipelineTest() { // Async pipeline test
        Function fn = unit.entry(entryOf.Public, "asyncPipelineTest");

        pipelineTestDelay = 3L;
        if ((pipelineMonitor != null) && (pipelineMonitor.isReady())) {
            Calendar today = Calendar.getInstance();
            long now = today.getTimeInMillis();
            if (now >= lastAsyncTest + (pipelineTestDelay * 1000)) { // Limit the asycn calls from hitting the monitor too quickly
                lastAsyncTest = now;
                synchronized (pipelineMonitor.getLock()) {
                    pipelineMonitor.getLock().notify();
                }
            }
        }
        fn.exit();
    }

    /**
     * Unlike asyncPipelineTest, this neither throttles nor checks that the monitor exists or is
     * ready; its only caller ignores any exception it throws.
     */
    private void forcePipelineTest() {
        synchronized (pipelineMonitor.getLock()) {
            pipelineMonitor.getLock().notify();
        }
    }

    /**
     * Runs one REPORT request and maps the outcome to a return code: 0 when it succeeds, 3 for
     * implementation unavailable, and otherwise an error subcode or -1. While the server still
     * answers a ping, code 0 sets server state 0 and any other code sets state 1 with the error
     * properties. The method returns 0 without testing when pipeline testing is bypassed or no
     * user is logged in.
     */
    private int testRequestPipeline() {
        Function fn = unit.entry(entryOf.Private, "testRequestPipeline()");
        int returnCode = 0;

        if ((!bypassPipeline) && (UserManager.getCurrentUser() != null)) {
            MutablePBased errorProperties = null;
            try {
                if (fn.isTracing(classOf.Detail)) {
                    fn.print("testRequestPipeline is initiating a pipeline request, current time: " + Calendar.getInstance().getTime());
                }
                // The call blocks the calling thread: the pipeline thread for queued tests, or the
                // heartbeat thread for the down-state test.
                PBasedRequest req = RequestFactory.makeRequest("REPORT", 0, "REPORT", "HEARTBEATSECONDS");
                if (fn.isTracing(classOf.Detail)) {
                    fn.print("...Request Factory has returned a request object. Executing that request");
                }
                req.execute();
                if (fn.isTracing(classOf.Detail)) {
                    fn.print("...Execute Request completed, getting the result.");
                }
                PBasedSequence result = (PBasedSequence) req.getResult();
                if (fn.isTracing(classOf.Detail)) {
                    fn.print("testRequestPipeline request completed at: " + Calendar.getInstance().getTime());
                }
                // An empty result resets the hub delta. On the first test it sets
                // reportQueryMissing, which tolerates empty results from then on. If the first
                // test returned data, a later empty result is thrown as server unavailable and
                // handled by the catch below.
                if ((result == null) || (result.size() == 0)) {
                    CNPGlobalAppContext.setHUBDelta();
                    if (firstTest) {
                        reportQueryMissing = true;
                        if (fn.isTracing(classOf.Error)) {
                            fn.print("CMS_AVAILABILITY Query not properly seeded.");
                        }
                    }
                    if (!reportQueryMissing) {
                        firstTest = false;
                        RequestException req_ex = new RequestException(req, RequestException.ErrorCodes.REQUEST_SERVER_UNAVAILABLE);
                        throw (req_ex);
                    }
                } else {
                    if (result instanceof PBasedTable) {
                        PBasedTable table = (PBasedTable) result;
                        PBased col = (PBased) table.getColumn(0);
                        Object objectId = col.getProperty("-1020");
                        // Hub time is taken only when the first column's -1020 id is
                        // LOCALTIME.SYSTIME; any other result shape resets the hub delta instead.
                        if (objectId.equals("LOCALTIME.SYSTIME")) {
                            // The first cell holds the hub time stamp
                            Object timeObj = table.getCell(0, 0);
                            // The delta is local time minus hub time in whole seconds; e.g. a
                            // local 10,005,000 ms and a hub 10,000,000 ms give 5. The int version
                            // casts the millisecond difference before dividing, while the long
                            // version divides the long difference.
                            long hubMilli = Calendar.getInstance().getTime().getTime();
                            long serverMilli = FW_Utility.calendarFromCTTimeStamp((String) timeObj, true).getTime().getTime();
                            CNPGlobalAppContext.setFullHubTime(serverMilli);
                            int hubDelta = (int) (hubMilli - serverMilli) / 1000;
                            CNPGlobalAppContext.setHUBDelta(hubDelta);
                            CNPGlobalAppContext.setHUBDeltaLong((hubMilli - serverMilli) / 1000);
                        } else {
                            CNPGlobalAppContext.setHUBDelta();
                            CNPGlobalAppContext.setHUBDeltaLong();
                        }
                    } else {
                        CNPGlobalAppContext.setHUBDelta();
                        CNPGlobalAppContext.setHUBDeltaLong();
                    }
                }
                returnCode = 0;

                if (UserManager.getCurrentUser() != null) {
                    hubTimeSet = true; // Set only if we have a valid user context
                }
            } catch (RequestException re) {
                // Code 3 means implementation unavailable. Server unavailable uses the -2101a
                // subcode, or -1 without one, and keeps the error properties for the state update.
                // Any other error code falls back to a ping that returns 0 if the server is bound,
                // otherwise the subcode or -1.
                switch (re.getErrorCode()) {
                    case RequestException.ErrorCodes.REQUEST_IMPLEMENTATION_UNAVAILABLE:
                        returnCode = 3;
                        break;
                    case RequestException.ErrorCodes.REQUEST_SERVER_UNAVAILABLE: {
                        Number errorCode = (Number) re.getProperty("-2101a");
                        // A -108 exception usually carries a -2101a subcode; without one the
                        // return code is -1.
                        int code = (errorCode != null) ? errorCode.intValue() : -1;
                        if (fn.isTracing(classOf.Detail)) {
                            fn.print("Request Exception Error subcode: " + re.getProperty("-2101a"));
                            fn.print("Request Exception Error text: " + re.getProperty("-2102"));
                            fn.print("REquest Exception Error diagnostic: " + re.getProperty("-2105"));
                        }
                        returnCode = code;
                        errorProperties = re.getProperties();
                        break;
                    }
                    default:
                        /* A simple ping tells whether the server is still bound: operational if bound, otherwise the
                         * error subcode of the exception (if any) is used as the return code. */
                        try {
                            returnCode = -1;
                            if (!server._non_existent()) {
                                returnCode = 0;
                            } else {
                                if (re.getProperties() != null) {
                                    Object errorCode = re.getProperty("-2101a");
                                    if (errorCode != null) {
                                        returnCode = ((Number) errorCode).intValue();
                                        if (fn.isTracing(classOf.Detail)) {
                                            fn.print("Request Exception Error subcode: " + re.getProperty("-2101a"));
                                            fn.print("Request Exception Error text: " + re.getProperty("-2102"));
                                            fn.print("REquest Exception Error diagnostic: " + re.getProperty("-2105"));
                                        }
                                    }
                                }
                            }
                        } catch (Exception e1) {
                        }
                }
                if (fn.isTracing(classOf.Detail)) {
                    fn.print("request pipeline test yielded a request exception at: " + Calendar.getInstance().getTime());
                    switch (re.getErrorCode()) {
                        case RequestException.ErrorCodes.REQUEST_IMPLEMENTATION_UNAVAILABLE:
                            fn.print("...Request Implementation Unavailable.");
                            break;
                        case RequestException.ErrorCodes.REQUEST_SERVER_UNAVAILABLE:
                            fn.print("...Request Server Unavailable.");
                            break;
                        default:
                            fn.print("...Other Error, error code = " + re.getErrorCode());
                    }
                }
            } // then end request pipeline test
            catch (Exception e) {
                if (fn.isTracing(classOf.Error)) {
                    fn.print("EXCEPTION in Request Pipeline Test: " + e);
                }
                // Any exception that is not a RequestException is reduced to a ping: 0 if the
                // server is bound, and -1 otherwise or if the ping itself fails.
                try {
                    returnCode = -1;
                    if (!server._non_existent()) {
                        returnCode = 0;
                    }
                } catch (Exception e1) {
                }
            }
            // If the ping says the server is gone, no state is set here, and that case is left to
            // the heartbeat thread's own ping.
            try { // Map the return code to the server state while still bound to the server
                if (!server._non_existent()) {
                    if (returnCode == 0) {
                        SystemStateMgr.setServerState(0);
                    } else {
                        SystemStateMgr.setServerState(1, errorProperties);
                    }
                }
            } catch (Exception e1) {
                fn.print("*********** TestRequestPipeline exception caught:" + e1);
            }
            // Cleared after the first test that gets this far, so only the first test can set
            // reportQueryMissing.
            firstTest = false;
        } else {
            if (fn.isTracing(classOf.Detail)) {
                fn.print("testRequestPipeline is bypassed due to user request or successful logon has not taken place, "
                        + "OK status returned");
            }
        }
        return fn.exitFunction(returnCode);
    } // End testRequestPipeline

    private int pipelineCycle = DEFAULT_PIPELINE_TEST_FACTOR;
    private int normalPipelineCycle;
    private int retryPipelineCycle;

    /**
     * Pulls one page of rows for the query and updates the request's cursor, totals and paging
     * flags. With failure true it pulls with -1, -1 and returns null after updating the totals. A
     * NoMoreData on a normal pull triggers exactly that second call, so an empty page still
     * refreshes the totals.
     */
    private Object getResult(Query query, PBasedRequest request, boolean failure, boolean cursor) throws RequestException {
        Function fn = unit.entry(entryOf.Private, "getResult(Query,PBasedRequest,boolean,boolean)");

        boolean noMore = false; // Set when the query has no more data
        Object result = null;
        Any[] resultAnys = null;
        int me = 0;
        try {
            IntHolder totalRows = new IntHolder();
            BooleanHolder moreData = new BooleanHolder();
            int startRow = 0; // Start row number.
            // The page size is the static default, overridden by a request pull size of 1 or more,
            // and is written back to the request.
            int pullSize = RestDataBus.pullSize; // DEFAULT VALUE IF BOTH (User Setting and Source) ARE NONE
            // override pagesize using value specified in request
            if (request.getPullSize() >= 1) {
                pullSize = request.getPullSize();
            }
            boolean forward = true;
            boolean relative = request.isCursorRelative();
            request.setPullSize(pullSize);
            // A valid cursor continues from its stored position. A relative cursor with direction
            // 1 negates the page size, so position 300 with size 100 pulls -100 rows from 300.
            if (request.isCursorValid()) {
                startRow = request.getCursorPosition();
                if ((relative && (request.getCursorDirection() == 1))) {
                    pullSize = -pullSize;
                    forward = false;
                }
            }
            // On a direction change the start first moves by one signed page, e.g. 300 becomes 200
            // when moving backward with size -100.
            if (relative && request.hasDirectionChanged()) {
                startRow += pullSize;
            }
            if (relative && (!forward) && startRow <= pullSize) {
                startRow = pullSize;
            }
            // A canceled request or a shutdown in progress returns null before any pull, leaving
            // the cursor and totals untouched.
            if (request.hasRequestBeenCanceled() || SystemStateMgr.isShutdownInProgress()) {
                return fn.exitFunction(null);
            }

            if (failure) {
                resultAnys = query.pullSequence(this.server, -1, -1, totalRows, moreData);
            } else {
                resultAnys = query.pullSequence(this.server, startRow, pullSize, totalRows, moreData);
            }
            request.setTotalResultRows(totalRows.value);
            request.setMoreDataAvailable(moreData.value);
            me = resultAnys.length;
            // With a page size of 1, the count is reduced by one before the cursor moves.
            if (pullSize == 1) {
                me--;
            }
            if (failure || request.hasRequestBeenCanceled()) {
                return fn.exitFunction(null);
            }
            // Move the cursor past the rows actually returned.
            me = startRow + ((forward) ? me : -me);
            if (!request.isResultPrimed()) {
                request.setResultPrimed(true);
            }
            request.setCursorPosition(me);

            int totalPages = request.getTotalPages();
            // Forward data is flagged while the current page is before the last page or the page
            // total is negative.
            request.setDataForward(request.getCurrentPage() < totalPages || totalPages < 0);
            // Backward data is flagged once the cursor is past the first page. Moving forward with
            // size 100, that means beyond 101, so a cursor of 100 gives false and 200 gives true;
            // moving backward, it means beyond 1.
            if (forward) {
                if (pullSize == 1) {
                    request.setDataBackward(me > pullSize);
                } else {
                    request.setDataBackward(me > (pullSize + 1));
                }
            } else {
                request.setDataBackward((me > 1));
            }
            // An empty pull is routed to the NoMoreData handler, which then makes the failure-mode
            // call.
            if (resultAnys == null || resultAnys.length == 0) {
                throw (new NoMoreData());
            }
            // Rows are merged into the request's existing result model when there is one, which is
            // cleared first; missing -1020 and -1021 values are filled from the request's object
            // id and type.
            result = mapResult(resultAnys, ((PBasedModel) request.getResult()), true);
            if (result != null && result instanceof MutablePBased) {
                if (((MutablePBased) result).getProperty("-1020") == null) {
                    ((MutablePBased) result).putProperty("-1020", request.getObjectID());
                }
                if (((MutablePBased) result).getProperty("-1021") == null) {
                    ((MutablePBased) result).putProperty("-1021", request.getObjectType());
                }
            }
        } // end try
        catch (NoMoreData nmd) {
            noMore = true;
            if (fn.isTracing(classOf.Detail)) {
                fn.print("No more data available from query object"); // $NON-NLS-1$
            }
        } catch (NoDataReady ndr) {
            if (fn.isTracing(classOf.Error)) {
                fn.print("EXCEPTION: NoDataReady exception from Query.pullSequence(...)"); // $NON-NLS-1$
                fn.print("EXCEPTION: " + ndr.toString());
            }
            if (fn.isTracing(classOf.Detail)) {
                fn.print(ndr, true);
            }
            // NoDataReady maps to RESULT_NOT_YET_AVAILABLE rather than to a general execution
            // failure.
            throw new RequestException(request, RequestException.ErrorCodes.RESULT_NOT_YET_AVAILABLE);
        } catch (BAD_TYPECODE bte) {
            if (fn.isTracing(classOf.Error)) {
                fn.print("EXCEPTION: BAD_TYPECODE from mapResult()"); // $NON-NLS-1$
                fn.print("EXCEPTION: " + bte.toString());
            }
            if (fn.isTracing(classOf.Detail)) {
                fn.print(bte, true);
            }
            // BAD_TYPECODE from decoding is rethrown as is, not wrapped.
            throw bte;
        } catch (OBJECT_NOT_EXIST one) {
            // The heartbeat monitor detects the server offline condition.
            if (fn.isTracing(classOf.Detail)) {
                fn.print("EXCEPTION: OBJECT_NOT_EXIST from pullSequence attempt; will allow heartbeat monitor to detect server offline condition."); // $NON-NLS-1$
                fn.print("EXCEPTION: " + one.toString());
                fn.print(one, true);
            }
            throw new RequestException(request, RequestException.ErrorCodes.REQUEST_EXECUTION_FAILED);
        } catch (com.ibm.TEPS.JSON.SystemException se) {
            // A system exception queues a throttled pipeline test, which updates the server state
            // from the background thread, and then the request fails.
            if (fn.isTracing(classOf.Error)) {
                fn.print("EXCEPTION: SystemException from pullSequence(...), About to check the pipeline through the Server."); // $NON-NLS-1$
                fn.print("EXCEPTION: " + se.toString());
                fn.print(se, true);
            }
            // Check if the server is still up by doing an async pipeline test.
            asyncPipelineTest();
            throw new RequestException(request, RequestException.ErrorCodes.REQUEST_EXECUTION_FAILED);
        } catch (com.ibm.TEPS.JSON.CTProperty.PropertyBasedException pbe) {
            RequestException req_ex = new RequestException(request, (MutablePBased) Decoder.sequenceToPBased(pbe.errorProperties, null));
            // Subcode -2101a is written back with its own value, and -2101 is set to -109, the
            // same tag execute uses for property errors.
            req_ex.putProperty("-2101a", req_ex.getProperty("-2101a"));
            req_ex.putProperty("-2101", new Integer(-109));
            if (fn.isTracing(classOf.Error)) {
                fn.print("DataBus.execute - PBased Exception received: " + req_ex.getMessage());
            }
            if (fn.isTracing(classOf.Detail)) {
                fn.print(pbe, true);
            }
            throw req_ex;
        } catch (Exception e) {
            if (fn.isTracing(classOf.Detail)) {
                fn.print("EXCEPTION: Unknown exception occurred for Query.pullSequence(...) for request " + request.requestID);
                fn.print("EXCEPTION: " + e.toString());
                fn.print(e, true);
            }
            throw new RequestException(request, RequestException.ErrorCodes.REQUEST_EXECUTION_FAILED);
        }
        // Recursion goes only one level deep, because the inner call has failure set to true and
        // cannot recurse again.
        if (noMore && !failure) {
            result = getResult(query, request, true, cursor);
        }
        return fn.exitFunction(result);
    }

    private Object mapResult(Any[] anys, PBasedModel model, boolean clear) throws BAD_TYPECODE {
        /*
         * Turns the returned anys into either a Container or a PBased. Without a model, the first element is mapped and the
         * following elements are added to it (or collected into an Array); otherwise the elements are added to the model.
         */
        Function fn = unit.entry(entryOf.Private, "mapResult(Any[],PBasedModel,boolean)"); // $NON-NLS-1$

        Object result = null;
        if (model == null) {
            if (fn.isTracing(classOf.Detail)) {
                fn.print("Input model is null. Adding results to retval"); // $NON-NLS-1$
            }
            // anys is non-empty here, because getResult throws NoMoreData for an empty pull before
            // calling this.
            result = Decoder.anyToObject(anys[0]);
            if (result instanceof PBasedContainer) {
                if (fn.isTracing(classOf.Detail)) {
                    fn.print("Mapped result is a PBased aggregate object");
                }
                // A container result absorbs the remaining elements starting at index 1; a single
                // element that is not a container is returned as is.
                Decoder.addElementsToPBased((PBased) result, anys, 1);
            } else if (anys.length > 1) {
                if (fn.isTracing(classOf.Detail)) {
                    fn.print("Mapped result is an object sequence containing " + anys.length + " elements");
                }
                // Several plain values become an Array in their original order, so three anys give
                // an Array of size 3 with the first decoded value at index 0.
                Array array = new Array(anys.length);
                array.put(0, result);

                for (int i = 1; i < anys.length; i++) {
                    Object next = Decoder.anyToObject(anys[i]);
                    array.put(i, next);
                }
                result = array;
            }
        } else {
            if (fn.isTracing(classOf.Detail)) {
                fn.print("Input model is non-null. Adding results to model. Replace: " + clear);
            }
            result = model;
            // Only Container models are cleared; other models are passed to addElementsToPBased
            // without clearing.
            if (clear && (model instanceof Container)) {
                ((Container) model).clear();
            }
            Decoder.addElementsToPBased(model, anys, 0);
        }
        return fn.exitFunction(result);
    }

    @Override
    public void killQuery(PBasedRequest request) {
        Function fn = unit.entry(entryOf.Public, "killQuery(PBasedRequest)");

        synchronized (request) {
            // Synchronized so the query is not changed by another thread while it is removed
            if (request.getQuery() != null) {
                try {
                    Query query = (Query) request.getQuery();
                    // The reference is cleared before the server call, so a failed remove still
                    // leaves the request without a query, and a repeat call does nothing.
                    request.setQuery(null);
                    // Removal always goes through this.server, whichever proxy created the query.
                    query.remove(this.server);
                    if (fn.isTracing(classOf.Detail)) {
                        fn.print("Query removed for request <" + request.requestID + ">");
                    }
                } catch (Exception e) {
                    if (fn.isTracing(classOf.Error)) {
                        fn.print("EXCEPTION: query removal operation failed: " + e.toString());
                        fn.print("EXCEPTION: associated request: " + request.toString());
                        fn.print(e, true);
                    }
                }
            }
        }
        fn.exit();
    }

    @Override
    public void requestCopied(PBasedRequest request) {
        Function fn = unit.entry(entryOf.Public, "requestCopied(PBasedRequest)");
        // The copied request shares the same Query, so _duplicate is called on it to give the copy
        // its own reference.
        if (request.getQuery() != null) {
            Query query = (Query) request.getQuery();
            query._duplicate();
        }
        fn.exit();
    }

    @Override
    public void requestDestroyed(PBasedRequest request) throws RequestException {
        Function fn = unit.entry(entryOf.Public, "requestDestroyed(PBasedRequest)");
        // Destroying a request removes its server-side query, if it has one, through the same path
        // that executeRequest uses for cleanup.
        killQuery(request);
        fn.exit();
    }

}
