/*
 * Action handler that hides an object. execute reads the adapter stored under the "-4301"
 * attribute and asks it to hide the given object. adjustAction hands the incoming action back
 * through the trace exit.
 */
package candle.fw.pres.dialogs;

import candle.fw.pres.ActionAdapter;
import candle.fw.pres.ActionHandlerAdapter;
import candle.fw.pres.Adapter;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.util.Hashtable;

/**
 * Hide event
 */
public class EvtHideActionHandler extends ActionHandlerAdapter {
	/**
	 * A single trace unit is shared by all instances and set once in the static block.
	 */
	static Unit unit = null;
	static {
		unit = new Unit("EvtHideActionHandler", "candle.fw.pres.dialogs", "1.2");
	}

    /**
     * Adjust the Action
     */ 
    public ActionAdapter adjustAction(Hashtable actionAttributes, Object obj,
		Object[] addObjects, ActionAdapter ret) {
		@SuppressWarnings("unused")
		Object v = null;

		Function entry = unit.entry(entryOf.Public, "adjustAction(Hashtable,object,object,ActionAdapter)");
		return (ActionAdapter)entry.exitFunction(ret);
    }
    
    /**
     * Execute the Action associated with this ActionHandler
     */ 
    public void execute(Hashtable actionAttributes, Object objectToHide, Object[] info) {
		@SuppressWarnings("unused")
		Object v = null;

		Function entry = unit.entry(entryOf.Public, "execute()");
	
	// If the key is missing, nothing is hidden and no error is raised; a value that is not an
	// Adapter throws ClassCastException at the cast.
	Object a = actionAttributes.get("-4301");
	if( a != null ) {
		((Adapter) a).hideObject( objectToHide );
	}
		// The trace exit is reached whether or not an adapter was found.
		entry.exit();
    }
}
