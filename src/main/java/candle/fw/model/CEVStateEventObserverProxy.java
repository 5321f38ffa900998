package candle.fw.model;

import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

/**
 * An event observer handles incoming events and performs appropriate actions.
 * This particular observer handles state change events specifically.  A state
 * change event is defined as a change in an object's state (such as
 * "operational", "stopped", etc).
 */
public class CEVStateEventObserverProxy extends StateEventObserver 
{
    /**
     * This constant is private and no code shown reads it.
     */
    private static final String IBMCopyright = 
        "Licensed Materials-Property of Example\n" +
        "5724-C04\n" +
        "Copyright Example Corp 1998,2021 All Rights Reserved\n" +
        "US Govt Users Restricted Rights-Use,duplication or\n" +
        "disclosure restricted by GSA ADP Schedule Contract w/Example Corp";

    // Unit static field
    static Unit unit = null;

    static {
        unit = new Unit("CEVStateEventObserverProxy", "candle.fw.model", "1.1.1.2");
    }

    /**
     * Constructs a new <code>CEVStateEventObserverProxy</code> instance.
     */
    public CEVStateEventObserverProxy() 
    {
        // The constructor only traces its entry and exit, and all behaviour comes from
        // StateEventObserver.
        unit.entry(entryOf.Public, "CEVStateEventObserverProxy()").exit();
    }  
  
}
