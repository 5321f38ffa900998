/*
 * Keeps a presentation context fed with a live stream of message events and holds the newest of
 * them in a bounded cache table. The event request from createModelRequest runs against a shared
 * observer whose handler calls setModel for each incoming batch; setModel stamps descending row
 * IDs, pushes rows onto the front of the cache and trims from the back to stay under maxRows. The
 * feed starts when a UMCAdapter is activated or a restore runs, and stops when the last UMCAdapter
 * is removed or the server goes away, which also clears the cache. The handler, observer, cache
 * lock and maxRows are static, so every instance shares them.
 */
package candle.fw.pres;

import candle.fw.model.InvalidObjException;
import candle.fw.model.MutablePBased;
import candle.fw.model.OperationException;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PBasedTable;
import candle.fw.model.RequestFactory;
import candle.fw.model.SystemStateMgr;
import candle.fw.model.UMCEventObserver;
import candle.fw.pres.adapters.UMCAdapter;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.DList;

import javax.swing.SwingUtilities;

/**
 * UMCContext is a Candle FW Context. UMCContext processes UME data.
 * 
 */

public class UMCContext extends Context
{
    /**
     * Trace unit for the class; traced methods open a Function from it and close it with exit or
     * exitFunction before returning.
     */
    static Unit unit;

    static
    {
        unit = null;
		unit = new Unit("UMCContext", "candle.fw.pres",
				"1.11");
        // Static initializers run in textual order, so the field initializer for maxRows further
        // down assigns 50 again after this block.
        maxRows = 50;
    }

    /**
     * Every constructor ends in initialize, so building any instance, including the clone made in
     * cloneDeep, rebinds the shared event handler to that instance.
     */
    public UMCContext()
    {
        Function fn = null;
        fn = unit.entry(entryOf.Public, "UMCContext()");
        initialize();
        fn.exit();
    }

    public UMCContext(ContextGroup parentCM)
    {
        super(parentCM);
        initialize();
    }

    public UMCContext(ContextGroup parentCM, Adapter defaultAdapter)
    {
        super(parentCM, defaultAdapter);
        initialize();
    }

    public boolean supportsHistoricalNavigation()
    {
        return false;
    }

    private void initialize()
    {
        Function fn = null;
        fn = unit.entry(entryOf.Public, "initialize()");
        putProperty("-1021", "candle.fw.pres.UMCContext");
        // umceventhandler is static, so this points event delivery for all UMCContext instances at
        // the context initialized most recently.
        umceventhandler.setContext(this);
        umceventobserver.setHandler(umceventhandler);
        // The cache is reset under the static cacheLock, the same lock that setModel, setMaxRows
        // and clearCache take.
        synchronized (cacheLock)
        {
            cacheModel = null;
        }

        fn.exit();
    }

    protected void handleServerAvailability(boolean isAvailable)
    {
        Function fn = null;
        fn = unit.entry(entryOf.Public, "handleServerAvailability(boolean)");
        super.handleServerAvailability(isAvailable);

        if (!isAvailable)
        {
            // Stopping the feed first disables the shared handler, so events flushed on the next
            // line are not fed into setModel.
            stopEventFeed();
            umceventobserver.accumulateEvents(false); // flush events
        }
        else
        {
            PBasedRequest req = getModelRequest();
            if (req == null)
            {
                // A failure to build the request is ignored; req stays null and no restore is
                // attempted.
                try
                {
                    req = createModelRequest();
                }
                catch (Exception e)
                {
                }
            }
            if (req != null)
            {
                // The result is cleared because restoreModel(req, int) skips the restore whenever
                // the request already has a result.
                req.setResult(null);
                restoreModel(req, 0);
            }
        }
        fn.exit();
    }

    public void setCacheModel(PBasedTable pbt)
    {
        synchronized (cacheLock)
        {
            cacheModel = pbt;
        }
    }

    public PBasedTable getCacheModel()
    {
        return cacheModel;
    }

    public void setModel(PBasedModel newModel)
    {
        Function fn = null;
        fn = unit.entry(entryOf.Public, "setModel()");

        if (newModel != null)
        {
            // A null model is ignored and super.setModel is not called; a non-table model throws
            // ClassCastException here.
            PBasedTable eventData = (PBasedTable) newModel;
            int numRows = eventData.getRowCount();

            // Process event data & add to our model
            synchronized (cacheLock)
            {
                if (cacheModel == null)
                { // create cache
                    // IDs count down from Integer.MAX_VALUE: a first batch of 3 rows gets
                    // 2147483645, 2147483646, 2147483647 and nextRowID drops to 2147483644, so
                    // newer rows always get smaller IDs.
                    nextRowID = Integer.MAX_VALUE;
                    cacheModel = new PBasedTable(eventData.getProperty("-1020"), (String) eventData
                            .getProperty("-1021"), eventData.getColumns(), new DList());

                    // A new cache takes the whole first batch in arrival order with no trimming,
                    // even if it has more than maxRows rows.
                    for (int i = 0; i < numRows; i++)
                    {
                        MutablePBased evt = (MutablePBased) eventData.getRow(i);
                        evt.putProperty("-1020", new Integer(nextRowID - numRows + 1 + i));
                        cacheModel.pushBack(evt); // fill cache from the beginning
                    }
                }
                else
                {
                    // A batch at least as large as the cache limit restarts numbering at
                    // MAX_VALUE, since its own rows will push all older rows out.
                    if (numRows >= maxRows)
                    { // case when simply 'replacing' cache
                        nextRowID = Integer.MAX_VALUE;
                    }

                    for (int i = 0; i < numRows; i++)
                    {
                        MutablePBased evt = (MutablePBased) eventData.getRow(i);
                        evt.putProperty("-1020", new Integer(nextRowID - numRows + 1 + i));
                        // Each row goes to the front one at a time, so within a batch later rows
                        // end up ahead of earlier ones.
                        cacheModel.pushFront(evt); // add more events to cache
                        // Trimming runs after each push and drops one row once the count reaches
                        // maxRows, so the cache settles at maxRows minus one rows.
                        if (cacheModel.getRowCount() >= maxRows)
                        { // don't exceed maxRows
                            cacheModel.popBack();
                        }
                    }
                }
                nextRowID -= numRows;
            }

            // The parent receives the incoming batch itself, not the accumulated cache.
            super.setModel(newModel);
        }

        fn.exit();
    }

    public void restoreModel(PBasedRequest req, int execMode)
    {
        Function fn = null;
        fn = unit.entry(entryOf.Public, "restoreModel(PBasedRequest,int)");

        // req must not be null; a request that already holds a result is treated as restored and
        // only the busy indicator is cleared.
        if (req.getResult() != null)
        {
            // If method is called with req whose result is != null, then req is
            // being
            // returned by server and model is in restored state.
            if (fn.isTracing(classOf.Detail))
            {
                fn.print("Skipping ModelRestore for UMCContext " + instanceID
                        + ". RequestResult exists or in progress");
            }
            setUIBusy(false);
            fn.exit();
            return;
        }

        // Mode 1 restores on a new thread and returns at once; any other value restores on the
        // calling thread.
        if (execMode == 1)
        {
            if (fn.isTracing(classOf.Detail))
            {
                fn.print("Performing ModelRestore as ASYNC request");
            }
            new Thread()
            {
                public void run()
                {
                    // do the restore on this separate thread
                    restoreModel(req);
                }
            }.start();
        }
        else
        {
            if (fn.isTracing(classOf.Detail))
            {
                fn.print("Performing ModelRestore as SYNC request");
            }
            restoreModel(req);
        }
        fn.exit();
    }

    /**
     * Nothing is reset; the method only traces and returns this context.
     */
    public Object reset()
    {
        Function fn = null;
        fn = unit.entry(entryOf.Public, "reset()");

        if (fn.isTracing(classOf.Detail))
        {
            fn.print("Model cannot be restored - skipping context reset for:" + this);
        }

        return fn.exitFunction(this);
    }

    protected void restoreModel(PBasedRequest req)
    {
        Function fn = null;
        fn = unit.entry(entryOf.Public, "restoreModel(PBasedRequest)");

        if (fn.isTracing(classOf.Detail))
        {
            fn.print("Restoring Model for UMCContext " + instanceID);
            if (getContextGroup() == null)
            {
                fn.print("Warning: Context " + instanceID + " ContextGroup is null");
            }
        }

        try
        {
            // The feed is opened before the request runs so that events arriving during the
            // restore reach the shared observer.
            if (!feedStarted)
                startEventFeed(false);
            req.execute(umceventobserver, 0);
            // Accumulated events are flushed only after the model is refreshed, so the update
            // notifications follow the refreshed model.
            refreshModel(0);
            // Trigger fire of update notifications
            // flush cached events
            umceventobserver.accumulateEvents(false);
        }
        catch (Exception e)
        {
            // Failures are only traced, so callers cannot tell whether the restore succeeded.
            if (fn.isTracing(classOf.Error))
            {
                fn.print("UMCContect.restoreModel caught: " + e);
            }
        }

        fn.exit();
    }

    public Object cloneDeep() throws java.lang.CloneNotSupportedException
    {
        Function fn = null;
        fn = unit.entry(entryOf.Public, "cloneDeep()");
        UMCContext clonedContext = new UMCContext();

        try
        {
            clonedContext.initialize((MutablePBased) getProperties());
            // The clone shares this context's model and gets its own cache table holding the same
            // rows.
            clonedContext.setModel(getModel());
            // The clone's setModel has already built a cache from the shared model's rows; this
            // replaces it with a new table made from this context's cache, read under cacheLock.
            synchronized (cacheLock)
            {
                clonedContext.setCacheModel(cacheModel == null ? null : new PBasedTable(cacheModel, false));
            }
            // The clone's feed starts with event accumulation on, so its events are held until a
            // later flush.
            clonedContext.startEventFeed(true);
        }
        catch (Exception e)
        {
            if (fn.isTracing(classOf.Error))
            {
                fn.print("EXCEPTION: UMCContext initialization failed: " + e.toString());
                fn.print("def: " + getProperties().toString());
            }
            // Any failure during cloning cleans up the partly built clone, and null is returned
            // instead of a context.
            if (clonedContext != null)
                clonedContext.cleanup();
            clonedContext = null;
        }

        return fn.exitFunction(clonedContext);
    }

    protected boolean canModelBeRestored()
    {
        Function fn = null;
        fn = unit.entry(entryOf.Public, "canModelBeRestored()");

        // Restoring is allowed only while no model has been set.
        boolean result = (getModel() == null);
        return fn.exitFunction(result);
    }

    public void cleanup()
    {
        Function fn = null;
        fn = unit.entry(entryOf.Public, "cleanup()");

        // Release model request itself. Note: This method is responsible for
        // model
        // request cleanup __only__ -- not others referencing it
        PBasedRequest req = getModelRequest();
        // Only this context's model request is cleaned up; objects referencing it are left alone.
        if (req != null)
        {
            req.cleanup();
        }

        // The cache is emptied and dropped before the parent cleanup runs.
        clearCache();
        super.cleanup();

        fn.exit();
    }

    private void clearCache()
    {
        // Cleanup our cache model
        synchronized (cacheLock)
        {
            if (cacheModel != null)
            {
                cacheModel.clear();
                cacheModel = null;
            }
        }
    }

    public boolean isAdapterOkForDrop(Adapter candidateAdapter)
    {
        Function fn = null;
        fn = unit.entry(entryOf.Public, "isAdapterOkForDrop()");
        boolean result = false;

        if (fn.isTracing(classOf.Detail))
        {
            if (candidateAdapter == null)
            {
                fn.print("Input Adapter is null");
            }
            else
            {
                fn.print("Input Adapter is " + candidateAdapter.getClass().getName());
            }
        }

        // Only UMCAdapter instances are accepted; a null adapter fails the instanceof test and
        // yields false.
        if (candidateAdapter instanceof UMCAdapter)
        {
            result = true;
        }

        return fn.exitFunction(result);
    }

    public PBasedRequest createModelRequest() throws InvalidObjException
    {
        Function fn = null;
        fn = unit.entry(entryOf.Public, "createModelRequest()");
        PBasedRequest evreq = null;

        try
        {
            // Build request for events
            evreq = RequestFactory.makeRequest("EVENT", 0,
                    "UNIVERSALMESSAGEEVENT", "");
            // The request is built for the same event class it is constrained to, and its results
            // go to the shared observer.
            evreq.putConstraint("-2040", "UNIVERSALMESSAGEEVENT");
            evreq.setOperationObserver(umceventobserver);

            // Effectively unlimited pull size
            evreq.setPullSize(Integer.MAX_VALUE - 1);
            
        }
        catch (Exception e)
        {
            if (fn.isTracing(classOf.Error))
            {
                fn.print("Exception caught in createModelRequest: " + e);
            }
        }

        // Returns null when building the request failed, since the exception is caught and only
        // traced.
        return (PBasedRequest) fn.exitFunction(evreq);
    }

    public void adapterActivated(Adapter addedAdapter)
    {
        Function fn = null;
        fn = unit.entry(entryOf.Public, "adapterActivated(Adapter)");

        // On the Swing event thread, activation runs on a new thread because starting the feed
        // executes a server request.
        if (javax.swing.SwingUtilities.isEventDispatchThread())
        {
            // Ensure we don't tie up UI thread
            new Thread()
            {
                public void run()
                {
                    runAdapterActivation(addedAdapter);
                }
            }.start();
        }
        else
        {
            // Run on same thread
            runAdapterActivation(addedAdapter);
        }

        fn.exit();
    }

    private void runAdapterActivation(final Adapter addedAdapter)
    {
        Function fn = null;
        fn = unit.entry(entryOf.Public, "runAdapterActivation(Adapter)");

        // Locking on this keeps the feedStarted check and set in startEventFeed from running twice
        // for concurrent activations; every adapter votes the context realized, but only a
        // UMCAdapter starts the feed.
        synchronized (this)
        { // for feedStarted flag
            if (addedAdapter instanceof UMCAdapter)
            {
                startEventFeed(false);
            }
            voteContextRealized(addedAdapter);
        }

        fn.exit();
    }

    public void adapterDeactivated(Adapter removedAdapter)
    {
        Function fn = null;
        fn = unit.entry(entryOf.Public, "adapterDeactivated(Adapter)");

        // Stop the event feed once no adapters remain
        if (getAdapterListSize() == 0)
        {
            // The feed stops only when no adapters remain and the removed one is a UMCAdapter.
            synchronized (this)
            { // for feedStarted flag
                if (removedAdapter instanceof UMCAdapter)
                {
                    stopEventFeed();
                }
            }
        }

        fn.exit();
    }

    protected void startEventFeed(boolean accumulateEvents)
    {
        Function fn = null;
        fn = unit.entry(entryOf.Public, "startEventFeed(boolean)");

        // The feed opens at most once; the model request must already exist, since it is executed
        // without a null check.
        if (!feedStarted)
        {
            umceventobserver.accumulateEvents(accumulateEvents);
            PBasedRequest req = getModelRequest();
            try
            {
                umceventhandler.enableEventProcessing(true);
                req.execute(umceventobserver, 0);
                // The flag is set only after execute succeeds, so a failed open leaves it false
                // and a later call retries.
                feedStarted = true;
            }
            catch (OperationException oe)
            {
                if (fn.isTracing(classOf.Error))
                {
                    fn.print("EXCEPTION: Unable to execute event open request: " + oe.toString());
                    fn.print("EXCEPTION: Request definition: " + req.toString());
                }
            }
        }

        fn.exit();
    }

    protected void stopEventFeed()
    {
        Function fn = null;
        fn = unit.entry(entryOf.Public, "stopEventFeed()");

        PBasedRequest req = getModelRequest();
        // The feed is closed only when the request has a result or the server is unavailable;
        // otherwise this call does nothing and feedStarted stays set.
        if (req != null && (req.getResult() != null || !SystemStateMgr.isServerAvailable()))
        {
            umceventhandler.enableEventProcessing(false);
            feedStarted = false;

            // Close down open event feed
            req.setOperation(6);
            // The request, now switched to operation 6, is executed once to close the feed; the
            // cache is cleared even if that execute fails.
            try
            {
                req.execute();
            }
            catch (OperationException oe)
            {
                if (fn.isTracing(classOf.Error))
                {
                    fn.print("EXCEPTION: Unable to terminate outstanding event request: "
                            + oe.toString());
                }
            }
            clearCache();
        }

        fn.exit();
    }

    public void setMaxRows(int max)
    {
        Function fn = null;
        fn = unit.entry(entryOf.Public, "setMaxRows(int)");

        // Shrinking trims the oldest rows from the back: with 49 cached rows, setMaxRows(20) pops
        // 29 rows.
        if (max < maxRows && cacheModel != null)
        {
            synchronized (cacheLock)
            {
                while (cacheModel.size() > max)
                { // take off extra events from back
                    cacheModel.popBack();
                }
            }
        }

        // maxRows is static, so the new limit applies to every UMCContext instance.
        maxRows = max;

        if (fn.isTracing(classOf.Detail))
            fn.print("maxRows = " + maxRows);
        fn.exit();
    }

    public final int getMaxRows()
    {
        return maxRows;
    }

    /**
     * Read and set by startEventFeed and stopEventFeed; the adapter paths hold this context's
     * monitor around those calls.
     */
    private transient boolean feedStarted = false;
    private transient PBasedTable cacheModel = null;
    /**
     * Next ID to hand out; it falls by each batch size and resets to Integer.MAX_VALUE when a
     * cache is created or replaced.
     */
    private transient int nextRowID = Integer.MAX_VALUE;

    // Maximum number of rows to display in a cacheModel
    private static transient int maxRows = 50;

    /**
     * One handler shared by every instance; initialize points it at the context built most
     * recently.
     */
    private static final transient UMCEventHandler umceventhandler = 
            new UMCEventHandler();
    /**
     * One observer shared by every instance; initialize wires it to the shared handler, and every
     * event request reports to it.
     */
    private static final transient UMCEventObserver umceventobserver = 
             new UMCEventObserver();
    /**
     * Static, so cache edits in all instances are serialized on a single lock.
     */
    private static final transient Object cacheLock = new Object();
}
