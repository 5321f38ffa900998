package candle.fw.pres;

import candle.fw.model.AbstractEvent;
import candle.fw.model.EventHandler;
import candle.fw.model.PBasedTable;
import candle.fw.model.UMCEvent;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

/**
 * UMCEventHandler is used by UMCContext, in conjunction with a UMCEventObserver
 * as an event handler for real-time Universal Message Console Universal Message data.
 */

public class UMCEventHandler implements EventHandler
{
    static Unit unit;

    static
    {
        unit = null;
        unit = new Unit("UMCEventHandler", "candle.fw.pres", "1.4");
    }

    /**
     * Default constructor
     */
    public UMCEventHandler()
    {
        Function fn = null;
        fn = unit.entry(
                entryOf.Public, "UMCEventHandler()");

        // IDs come from an unsynchronized static counter and serve only to tell handlers apart in
        // trace output.
        handlerID = ++handlerIDCounter;

        if (fn.isTracing(classOf.Detail))
            fn.print("Constructing UMCEventHandler " + handlerID);
        fn.exit();
    }

    /**
     * Handles the occurance of updates / removals to the event queue
     * For certain implementations, this method may be a no-op
     */
    public void eventQueueUpdated(int newCount)
    {
        Function fn = null;
        fn = unit.entry(
                entryOf.Public, "eventQueueUpdated()");

        if (fn.isTracing(classOf.Detail))
            fn.print("New EventQueue depth: " + newCount);
        fn.exit();
    }

    /**
     * Sets the Context associated to the EventHandler  
     */
    public void setContext(Object newCtx)
    {
        Function fn = null;
        fn = unit.entry(
                entryOf.Public, "setContext()");

        if (newCtx == null)
        { // don't allow null context
            if (fn.isTracing(classOf.Detail))
                fn.print("Input object is null");
            // A null context is refused so that processEvent never has to check for one.
            throw new IllegalArgumentException("Null object passed");
        }

        // Only UMCContext is accepted, because processEvent hands every event batch to its
        // setModel.
        if (newCtx instanceof UMCContext)
        {
            myContext = (Context) newCtx;
            if (fn.isTracing(classOf.Detail))
                fn.print("EventHandler Context set to " + newCtx.getClass().getName() + " "
                        + myContext.instanceID);
        }
        else
        {
            throw new IllegalArgumentException("Invalid object passed: " + newCtx.getClass().getName());
        }
        fn.exit();
    }

    public Object getContext()
    {
        Function fn = null;
        fn = unit.entry(
                entryOf.Public, "getContext()");
        return fn.exitFunction(myContext);
    }

    /**
     * Handles and dispatches a single UME Event to the User Interface
     */
    public void processEvent(AbstractEvent event)
    {
        Function fn = null;
        fn = unit.entry(
                entryOf.Public, "processEvent(SitEvent)");
        PBasedTable eventData = null;

        // While disabled, events are dropped, not queued, so anything arriving then is lost.
        if (eventProcessingEnabled() == true)
        {
            // ok, do our processing logic
            eventData = ((UMCEvent) event).eventData;
            // Process event data & add to our model
            myContext.setModel(eventData);
        } else {
            if (fn.isTracing(classOf.Detail))
                fn.print("Eventhandling disabled. Will not process event");      
        }
        fn.exit();
    }

    /**
     * Determines whether the model is relevant for the currently
     * displayed views.
     */
    public boolean willProcess(PBasedTable evemodel)
    {
        Function fn = null;
        fn = unit.entry(
                entryOf.Public,
                "willProcess(PBasedTable)");
        // Every model is accepted; no filtering is done by view.
        boolean willProcess = true;
        return fn.exitFunction(willProcess);        
    }

    /**
     * Sets the event processing state for the eventHandler
     */
    public void enableEventProcessing(boolean b)
    {
        Function fn = null;
        fn = unit.entry(
                entryOf.Public,
                "enableEventProcessing(enableEventProcessing)");
        if (fn.isTracing(classOf.Detail))
        {
            // The state change is only traced on a real transition; the flag is set either way.
            if (enablehandler)
            { // currently enabled
                if (b == false)
                    fn.print("EventHandling changing state from Enabled to Disabled for UMCEventHandler "
                            + handlerID);
            }
            else
            { // not enabled
                if (b == true)
                    fn.print("EventHandling changing state from Disabled to Enabled for UMCEventHandler "
                            + handlerID);
            }
        }
        enablehandler = b;
        fn.exit();        
    }

    /**
     * Returns the state of event processing
     */
    public boolean eventProcessingEnabled()
    {
        Function fn = null;
        fn = unit.entry(
                entryOf.Public,
                "eventProcessingEnabled()");
        if (fn.isTracing(classOf.Detail))
        {
            if (enablehandler)
                fn.print("EventHandling is enabled for UMCEventHandler " + handlerID);
            else
                fn.print("EventHandling is disabled for UMCEventHandler " + handlerID);
        }
        return fn.exitFunction(enablehandler);        
    }

    public void cleanup()
    {
        Function fn = null;
        fn = unit.entry(
                entryOf.Public, "cleanup()");

        myContext = null;
        
        fn.exit();
    }

    private transient boolean enablehandler = true;
    private transient Context myContext;
    public transient int handlerID;
    private static int handlerIDCounter = 0;
}
