/*
 * Action handler that removes an object from the context of the adapter stored under the "-4301"
 * attribute; adjustAction returns the action unchanged.
 */
package candle.fw.pres.dialogs;

import candle.fw.pres.ActionAdapter;
import candle.fw.pres.ActionHandlerAdapter;
import candle.fw.pres.Adapter;
import candle.fw.pres.Context;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.util.Hashtable;

/**
 * Remove event
 */
public class EvtRemoveActionHandler extends ActionHandlerAdapter {
	static Unit unit = null;
	static {
		unit = new Unit("EvtRemoveActionHandler", "candle.fw.pres.dialogs", "1.1");
	}

    /**
     * Adjust the Action
     */ 
    public ActionAdapter adjustAction(Hashtable actionAttributes, Object obj,
	Object[] addObjects, ActionAdapter ret) {
	// The action is returned unchanged and is not traced, unlike execute.
	return ret;
    }
    
    /**
     * Execute the Action associated with this ActionHandler
     */ 
    public void execute(Hashtable actionAttributes, Object objectToHide, Object[] info) {
	@SuppressWarnings("unused")
		Object v = null;

		Function entry = unit.entry(entryOf.Public, "execute(HashTable,Object,Object)");
	// Despite the parameter name objectToHide, the object is removed from the adapter's context,
	// not hidden.
	Object a = actionAttributes.get("-4301");
	if( a != null ) {
	    Context context = ((Adapter) a).getContext();
	    // A missing adapter or a null context both skip the removal silently.
	    if( context != null ) {
	        context.removeObject( objectToHide );
	    }
	}
	entry.exit();
    }
}
