package candle.fw.pres;

import candle.fw.model.MutablePBased;
import candle.fw.model.ObjectFactory;
import candle.fw.model.PBased;
import candle.fw.model.PBasedEvent;
import candle.fw.model.PBasedList;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PropertyContextPool;
import candle.fw.model.PropertyElement;
import candle.fw.model.PropertySet;
import candle.fw.model.SystemStateMgr;
import candle.fw.util.CNPAppContext;
import candle.fw.util.Timer;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Sequence;
import com.objectspace.jgl.UnaryPredicate;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The contexts of a workspace. The group makes the contexts from their
 * definitions, drives their model requests (restoring the models with the
 * values of the workspace's property pool, refreshing them, on demand or by
 * the auto refresh timer), tells the workspace when all contexts are realized
 * after a workspace switch, and tells listeners when adapters are created or
 * destroyed.
 *
 * @see Context
 * @see Workspace
 */
public class ContextGroup implements PBasedModel.Listener
{
    static Unit unit = new Unit("ContextGroup", "candle.fw.pres", "1.0");

    private static int instanceCounter = 0;

    /** Identifies the group in traces. */
    public transient int instanceID;

    /** The client window of the workspace. */
    private transient CNPAppContext appContext;
    /** The workspace of the group. */
    private transient Workspace workspace;
    /** The contexts. */
    private transient Vector contexts = new Vector();
    /** The adapter lifecycle listeners. */
    private transient Vector lifecycleListeners = new Vector();
    /** Contexts expected to vote in the current switch. */
    private transient int expectedVotes = 0;
    /** Contexts that voted in the current switch. */
    private transient int votes = 0;
    /** Whether the group voted the switch complete to the workspace. */
    private transient boolean groupVoted = false;
    /** Whether a refresh is counted as a switch, with votes. */
    private transient boolean requiredVoteCountForRefresh = false;
    /** The auto refresh timer, or 0. */
    private transient long autoRefreshTimer = 0;

    /**
     * @param appContext The client window of the workspace.
     * @param workspace  The workspace.
     */
    public ContextGroup(CNPAppContext appContext, Workspace workspace)
    {
        // Ids are shared by all groups and start at 1.
        instanceID = ++instanceCounter;
        this.appContext = appContext;
        this.workspace = workspace;
        // The predicate lets through only PBasedEvents whose "-15030" property equals "-902". A
        // missing property just yields false. The listener stays registered until cleanup removes
        // it.
        SystemStateMgr.addStateListener(this, new UnaryPredicate()
        {
            public boolean execute(Object event)
            {
                return (event instanceof PBasedEvent)
                    && "-902".equals(((PBasedEvent) event).getProperty("-15030"));
            }
        });
    }

    public CNPAppContext getAppContext()
    {
        return appContext;
    }

    public Workspace getWorkspace()
    {
        return workspace;
    }

    /*=========================================================================
     * contexts
     *=======================================================================*/

    /**
     * Makes the contexts from their definitions (the class of each is its
     * "-1021", else a plain Context), each with its model request: a view
     * may start its feed from it when activated, before the models are
     * restored.
     */
    public void createContexts(Sequence contextDefs)
    {
        Function f = unit.entry(entryOf.Public, "createContexts(Sequence)");
        for (Enumeration e = contextDefs.elements(); e.hasMoreElements();)
        {
            MutablePBased def = (MutablePBased) e.nextElement();
            try
            {
                Context c;
                // A definition with "-1021" is made by the factory from the definition alone.
                // Otherwise the factory makes a plain Context.
                if (def.getProperty("-1021") != null)
                    c = (Context) ObjectFactory.make(def);
                else
                    c = (Context) ObjectFactory.make(Context.class.getName(), def);
                // Without a client window the context is not bound, but it is still added.
                if (appContext != null)
                    appContext.bindObject(c);
                // Adding first gives the context its group before its request is made.
                addContext(c);
                c.setModelRequest(c.createModelRequest());
            }
            catch (Exception ex)
            {
                // A failure skips only this definition, and the others are still made. If
                // createModelRequest fails, the context stays in the group without a request, and
                // restoreModel makes one later.
                if (f.isTracing(classOf.Error))
                {
                    f.print("EXCEPTION: context not created: " + ex);
                    f.print("Def: " + def);
                }
            }
        }
        f.exit();
    }

    public void addContext(Context context)
    {
        // Null and an already added context (by equals) are ignored, so a context is never listed
        // twice.
        if (context != null && !contexts.contains(context))
        {
            contexts.addElement(context);
            context.setContextGroup(this);
        }
    }

    public void removeContext(Context context)
    {
        // The context keeps its group reference; only the list forgets it.
        contexts.removeElement(context);
    }

    /** @return The context with the given id ("-1020"), or null. */
    public Context getContext(String id)
    {
        for (Enumeration e = contexts.elements(); e.hasMoreElements();)
        {
            Context c = (Context) e.nextElement();
            Object cid = c.getProperty("-1020");
            // Ids are compared as strings and the first match wins. A null id never matches.
            if (cid != null && cid.toString().equals(id))
                return c;
        }
        return null;
    }

    /** @return The contexts. */
    public Enumeration getContexts()
    {
        // A copy is returned, so callers may add or remove contexts while enumerating.
        return ((Vector) contexts.clone()).elements();
    }

    /** @return The adapters of all contexts. */
    public Enumeration findAllAdapters()
    {
        return findAdapters(null);
    }

    /**
     * @param contextId The id of a context, or null for all contexts.
     * @return The adapters of the context(s).
     */
    public Enumeration findAdapters(String contextId)
    {
        Vector all = new Vector();
        for (Enumeration e = contexts.elements(); e.hasMoreElements();)
        {
            Context c = (Context) e.nextElement();
            Object cid = c.getProperty("-1020");
            // A null id collects every context's adapters. An unknown id gives an empty
            // enumeration.
            if (contextId == null || (cid != null && cid.toString().equals(contextId)))
            {
                for (Enumeration a = c.getAdapters(); a.hasMoreElements();)
                    all.addElement(a.nextElement());
            }
        }
        return all.elements();
    }

    /**
     * @return The definitions of the contexts, with their current adapters, to
     *         be saved with the workspace.
     */
    public Sequence saveContexts()
    {
        PBasedList defs = new PBasedList();
        for (Enumeration e = contexts.elements(); e.hasMoreElements();)
        {
            Context c = (Context) e.nextElement();
            // The adapter list is saved into the properties before they are taken, so the
            // definition carries the current adapters.
            c.saveActiveAdapterList();
            defs.add(c.getProperties());
        }
        return defs;
    }

    /*=========================================================================
     * adapter lifecycle
     *=======================================================================*/

    public void addAdapterLifecycleListener(AdapterLifecycleListener listener)
    {
        if (listener != null && !lifecycleListeners.contains(listener))
            lifecycleListeners.addElement(listener);
    }

    public void removeAdapterLifecycleListener(AdapterLifecycleListener listener)
    {
        lifecycleListeners.removeElement(listener);
    }

    void fireAdapterCreated(Adapter adapter)
    {
        AdapterEvent ev = new AdapterEvent(this, adapter);
        // Listeners are told from a copy, so a listener may remove itself in its callback. An
        // exception from a listener ends the loop, and later listeners are not told.
        for (Enumeration e = ((Vector) lifecycleListeners.clone()).elements(); e.hasMoreElements();)
            ((AdapterLifecycleListener) e.nextElement()).adapterCreated(ev);
    }

    void fireAdapterDestroyed(Adapter adapter)
    {
        AdapterEvent ev = new AdapterEvent(this, adapter);
        for (Enumeration e = ((Vector) lifecycleListeners.clone()).elements(); e.hasMoreElements();)
            ((AdapterLifecycleListener) e.nextElement()).adapterDestroyed(ev);
    }

    /**
     * Activates the adapters of all contexts after the workspace was laid out:
     * each adapter shows its context's current model and is reported
     * activated to its context.
     */
    public void refreshAndActivateAdapters()
    {
        Function f = unit.entry(entryOf.Public, "refreshAndActivateAdapters()");
        for (Enumeration e = getContexts(); e.hasMoreElements();)
        {
            Context c = (Context) e.nextElement();
            for (Enumeration a = c.getAdapters(); a.hasMoreElements();)
            {
                Adapter adapter = (Adapter) a.nextElement();
                try
                {
                    // First activation: the view takes its state, then listens, as
                    // the views of the layout do.
                    if (adapter instanceof PresentationAdapter
                        && ((PresentationAdapter) adapter).mouseListener == null)
                    {
                        adapter.updateComponentFromState();
                        ((PresentationAdapter) adapter).registerComponentListeners();
                    }
                    // Without a model the adapter is not updated, but it is still reported
                    // activated.
                    if (c.getModel() != null)
                        adapter.updateComponentFromModel(c.getModel());
                    c.adapterActivated(adapter);
                }
                catch (Exception ex)
                {
                    if (f.isTracing(classOf.Error))
                        f.print("EXCEPTION: activating adapter " + adapter.adapterID + ": " + ex);
                    // A failing adapter still votes, so the switch does not wait for an activation
                    // that never comes.
                    c.voteContextRealized(adapter);
                }
            }
            // A context without adapters gets no adapterActivated call, so it votes for itself
            // here.
            if (c.getAdapterListSize() == 0)
                c.voteContextRealized(null);
        }
        f.exit();
    }

    /** Deactivates the adapters of all contexts, when the workspace is left. */
    public void deactivateAdapters()
    {
        for (Enumeration e = findAllAdapters(); e.hasMoreElements();)
        {
            Object a = e.nextElement();
            if (a instanceof PresentationAdapter)
                ((PresentationAdapter) a).deactivate();
        }
    }

    /*=========================================================================
     * workspace switch voting
     *=======================================================================*/

    /**
     * Starts the votes of a workspace switch: every context votes once it is
     * realized, and the group votes to the workspace when all have.
     */
    public synchronized void initializeWorkspaceSwitchVoting(PBased requestDef)
    {
        Function f = unit.entry(entryOf.Public, "initializeWorkspaceSwitchVoting(PBased)");
        // The expected count is fixed now. Contexts added later are not awaited.
        expectedVotes = contexts.size();
        votes = 0;
        groupVoted = false;
        for (Enumeration e = contexts.elements(); e.hasMoreElements();)
            ((Context) e.nextElement()).resetVoting();
        if (f.isTracing(classOf.Detail))
            f.print("Expecting " + expectedVotes + " context vote(s)");
        f.exit();
    }

    /**
     * A context is realized; when all are (or on an error, context null), the
     * group votes the workspace switch complete.
     */
    public void voteContextGroupRealized(Context context)
    {
        Function f = unit.entry(entryOf.Public, "voteContextGroupRealized(Context)");
        boolean voteNow = false;
        synchronized (this)
        {
            if (context != null)
                votes++;
            // A null context closes the voting at once, whatever the count. groupVoted makes sure
            // the workspace is told at most once per switch. The >= test means surplus votes never
            // tell it again.
            if (!groupVoted && (context == null || votes >= expectedVotes))
            {
                groupVoted = true;
                voteNow = true;
            }
        }
        // The workspace is called outside the lock, so its handling never runs while holding the
        // group's monitor. After cleanup the workspace is null and is not called.
        if (voteNow && workspace != null)
        {
            if (f.isTracing(classOf.Detail))
                f.print("ContextGroup realized; voting workspace switch complete");
            workspace.voteWorkspaceSwitchCompleted(this);
        }
        f.exit();
    }

    /**
     * @param required true when a refresh of the models counts votes like a
     *                 workspace switch.
     */
    public void setRequiredVoteCountForRefresh(boolean required)
    {
        requiredVoteCountForRefresh = required;
    }

    /*=========================================================================
     * model requests
     *=======================================================================*/

    /**
     * Restores the models of all contexts for the workspace given by the
     * request definition.
     * @param mode 0 on this thread, 1 on threads of their own.
     */
    public void restoreModels(PBased requestDef, PropertyContextPool pool, int mode)
    {
        Function f = unit.entry(entryOf.Public, "restoreModels(PBased,PropertyContextPool,int)");
        if (f.isTracing(classOf.Detail))
            f.print("Restoring models of " + contexts.size() + " context(s) for " + requestDef);
        // requestDef is only traced; each context restores with its own request.
        for (Enumeration e = getContexts(); e.hasMoreElements();)
            restoreModel((Context) e.nextElement(), pool, mode);
        f.exit();
    }

    /**
     * Restores (refreshes) the models of all contexts.
     * @param refreshType 0 on demand, 1 automatic.
     */
    public void restoreModels(PropertyContextPool pool, int refreshType)
    {
        Function f = unit.entry(entryOf.Public, "restoreModels(PropertyContextPool,int)");
        // Without counted votes, groupVoted is set so that votes arising from the refresh never
        // tell the workspace. With counted votes it is left as is; only
        // initializeWorkspaceSwitchVoting clears it.
        if (!requiredVoteCountForRefresh)
        {
            synchronized (this)
            {
                groupVoted = true;
            }
        }
        for (Enumeration e = getContexts(); e.hasMoreElements();)
            restoreModel((Context) e.nextElement(), pool, 1);
        f.exit();
    }

    /**
     * Restores the model of one context: its request is made (or reset, but
     * for an event request, whose feed its context opens and keeps), the
     * symbols of its constraints are replaced by their values in the pool and
     * it is executed.
     */
    public void restoreModel(Context context, PropertyContextPool pool, int mode)
    {
        Function f = unit.entry(entryOf.Public, "restoreModel(Context,PropertyContextPool,int)");
        // A context that cannot be restored still votes once, so a switch is not held up by it.
        if (context == null || !context.canModelBeRestored())
        {
            if (context != null && !context.hasVotedRealized())
                context.voteContextRealized(null);
            f.exit();
            return;
        }
        try
        {
            PBasedRequest request = context.getModelRequest();
            if (request == null)
            {
                request = context.createModelRequest();
                context.setModelRequest(request);
            }
            else if (!"EVENT".equals(request.getRequestType()))
                request.reset();
            // A context that makes no request is skipped.
            if (request == null)
            {
                f.exit();
                return;
            }
            // Constraints are resolved on every restore, so pool values changed since the last
            // restore are used.
            resolveConstraints(context, request, pool);
            context.restoreModel(request, mode);
        }
        catch (Exception e)
        {
            // A failure is only traced; this method casts no vote for it.
            if (f.isTracing(classOf.Error))
                f.print("EXCEPTION: model restore of context " + context.instanceID + " failed: " + e);
        }
        f.exit();
    }

    /**
     * Puts the constraints of the context's request definition into the
     * request, each symbolic value ($name$) replaced by its value in the pool.
     */
    private void resolveConstraints(Context context, PBasedRequest request, PropertyContextPool pool)
    {
        Object def = context.getProperty("-2000");
        // A definition without a PBased "-2006" puts no constraints into the request.
        Object constraints = (def instanceof PBased) ? ((PBased) def).getProperty("-2006") : null;
        if (!(constraints instanceof PBased))
            return;
        for (Enumeration e = ((PBased) constraints).propertyElements(); e.hasMoreElements();)
        {
            PropertyElement pe = (PropertyElement) e.nextElement();
            Object value = pe.getValue();
            if (pool != null && PropertyContextPool.isSubstitutableProperty(value))
            {
                Object resolved = pool.getProperty((String) value);
                // A symbol missing from the pool goes into the request unchanged, for example
                // "$host$" stays "$host$".
                if (resolved != null)
                    value = resolved;
            }
            request.putConstraint(pe.getName(), value);
        }
    }

    /** Called by a context when its request has ended. */
    void requestEnded(Context context)
    {
        Function f = unit.entry(entryOf.Restricted, "requestEnded(Context)");
        if (f.isTracing(classOf.Detail))
            f.print("Request of context " + context.instanceID + " ended");
        f.exit();
    }

    /** @return true when no context has a model request running. */
    public boolean isExpectedRequestsComplete()
    {
        // An empty group counts as complete.
        for (Enumeration e = contexts.elements(); e.hasMoreElements();)
        {
            if (((Context) e.nextElement()).isRequestInProgress())
                return false;
        }
        return true;
    }

    /** @return true when the models may be refreshed now (not while the client shuts down). */
    public boolean isRefreshAllowed()
    {
        // Both the server being available and no shutdown running are needed.
        return SystemStateMgr.isServerAvailable() && !SystemStateMgr.isShutdownInProgress();
    }

    /** Cancels the running model requests. */
    public void cancelAllRequests()
    {
        Function f = unit.entry(entryOf.Public, "cancelAllRequests()");
        for (Enumeration e = getContexts(); e.hasMoreElements();)
        {
            Context c = (Context) e.nextElement();
            PBasedRequest r = c.getModelRequest();
            // Only running requests are cancelled. A failing cancel does not stop the others.
            if (r != null && c.isRequestInProgress())
            {
                try
                {
                    r.cancel();
                }
                catch (Exception ex)
                {
                    if (f.isTracing(classOf.Error))
                        f.print("EXCEPTION: cancel of context " + c.instanceID + ": " + ex);
                }
            }
        }
        f.exit();
    }

    /** Makes every context send a fresh request at its next restore. */
    public void resetAllRequests()
    {
        for (Enumeration e = getContexts(); e.hasMoreElements();)
        {
            PBasedRequest r = ((Context) e.nextElement()).getModelRequest();
            // Unlike restoreModel, this also resets event requests.
            if (r != null)
                r.reset();
        }
    }

    /*=========================================================================
     * refresh
     *=======================================================================*/

    /**
     * Pauses the automatic refresh while the workspace refreshes the models; the workspace
     * resumes it after the refresh only when the user has not paused it.
     */
    public void pauseAllRefresh()
    {
        pauseAutoRefresh();
    }

    public void resumeAllRefresh()
    {
        resumeAutoRefresh();
    }

    /**
     * Starts refreshing the models every interval seconds; the workspace is
     * told when the time has come.
     */
    public void startAutoRefresh(long interval, Workspace ws)
    {
        Function f = unit.entry(entryOf.Public, "startAutoRefresh(long,Workspace)");
        // Stopping first keeps at most one timer per group, so a restart replaces the old timer.
        stopAutoRefresh();
        autoRefreshTimer = Timer.makeTimer(ws, interval, this);
        Timer.startTimer(autoRefreshTimer);
        f.exit();
    }

    public void stopAutoRefresh()
    {
        // 0 marks no timer, so stop, pause and resume do nothing without one and can be repeated.
        if (autoRefreshTimer != 0)
        {
            Timer.destroyTimer(autoRefreshTimer);
            autoRefreshTimer = 0;
        }
    }

    public void pauseAutoRefresh()
    {
        if (autoRefreshTimer != 0)
            Timer.suspendTimer(autoRefreshTimer);
    }

    public void resumeAutoRefresh()
    {
        if (autoRefreshTimer != 0)
            Timer.resumeTimer(autoRefreshTimer);
    }

    /*=========================================================================
     * server state
     *=======================================================================*/

    public void propertyChanged(PBasedEvent event)
    {
        // Availability is read once, and every context is given the same value.
        boolean available = SystemStateMgr.isServerAvailable();
        for (Enumeration e = getContexts(); e.hasMoreElements();)
            ((Context) e.nextElement()).handleServerAvailability(available);
    }

    public void propertyAdded(PBasedEvent event)
    {
        // An added state property is handled like a changed one.
        propertyChanged(event);
    }

    public void propertyRemoved(PBasedEvent event)
    {
    }

    public String toString()
    {
        return "ContextGroup[" + contexts.size() + " contexts]";
    }

    /**
     * Releases the group: the timer is stopped and the contexts cleaned up.
     */
    public void cleanup()
    {
        Function f = unit.entry(entryOf.Public, "cleanup()");
        // The timer and the state listener are released before the contexts are cleaned, so
        // neither keeps pointing at a group that is being emptied.
        stopAutoRefresh();
        SystemStateMgr.removeStateListener(this);
        for (Enumeration e = getContexts(); e.hasMoreElements();)
            ((Context) e.nextElement()).cleanup();
        contexts.removeAllElements();
        lifecycleListeners.removeAllElements();
        // With no workspace, a late context vote no longer reaches it.
        workspace = null;
        f.exit();
    }
}
