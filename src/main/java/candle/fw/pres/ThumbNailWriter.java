/*
 * Drains a queue of ThumbNail objects on whatever thread runs it and, for each one, builds and
 * executes a WSGALLERYITEM request. Callers use addThumb, which pushes under the queue's monitor
 * and wakes the waiting writer with notifyAll; run pops entries one at a time and stops when it
 * pops the null entry that addThumb(null) enqueues. The queue is static and each constructor call
 * replaces it, so every caller shares the queue of the most recently created writer. Property
 * -2030 selects the operation: 1 attaches the thumbnail to the request as a save, and other values
 * are traced as a remove.
 */
package candle.fw.pres;

import candle.fw.model.PBasedRequest;
import candle.fw.model.RequestFactory;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Queue;

/**
 *	General thumbNail processing thread.
 */

public class ThumbNailWriter implements Runnable {
	static Unit unit = null;
	static {
		unit = new Unit("ThumbNailWriter","candle.fw.pres","1.1");
	}
	
	/**
	 * When this many entries are waiting, saves and removes are dropped; the shutdown entry is
	 * exempt.
	 */
	static int QUEUE_DEPTH = 10;
	static Queue thumbQueue = null;

public ThumbNailWriter() {
	super();
	final Function function = unit.entry( entryOf.Public, "ThumbNailWriter()" );
	thumbQueue = new Queue();
	function.exit();
}

public void run() {
	final Function function = unit.entry( entryOf.Public, "run()" );
	boolean stop = false;
	int size = 0;
	ThumbNail tn;

	while( !stop ) {    
		synchronized( thumbQueue ) { 
			// The writer waits for addThumb's notifyAll only while the queue is empty. The size is
			// read while the lock is still held.
			if ( thumbQueue.size() == 0 ) {
				try { thumbQueue.wait(); }
				catch( InterruptedException ex ) { }
			}
			size = thumbQueue.size();
		}
        // The local count lets the writer pop several entries without going back to wait.
        while( size > 0 ) {
			// a null entry signals shutdown
			synchronized( thumbQueue ) {
				tn = (ThumbNail)thumbQueue.pop();
			}
			if ( tn == null) {
				stop = true;
				break;
			}
			
			if (function.isTracing(classOf.Detail))
				function.print("ThumbNailWriter Queue has a count of: "+size);
			
			// Processing runs outside the lock, so addThumb can queue more entries meanwhile.
			process(tn);  
			// When the local count reaches zero the size is re-read: if 3 entries were counted and
			// 2 more arrived during processing, the loop continues with 2; if none arrived, it
			// returns to the outer loop and waits.
			if ( (--size == 0) ) {
				synchronized( thumbQueue ) { 
					size = thumbQueue.size();
				}
			}
		}
	}
	function.exit();
}

public void addThumb(ThumbNail tn) {
	final Function function = unit.entry( entryOf.Public, "addThumb(ThumbNail)" );

	// a null thumbnail (operation 8) requests shutdown and is always queued
	int op = (tn == null) ? 8 : ((Integer)tn.getProperty("-2030")).intValue();

	// When ten entries are already queued, a save or remove is dropped with only a trace message
	// and is not retried.
	if ( (thumbQueue.size() < QUEUE_DEPTH) || (op == 8) ) {
		synchronized( thumbQueue ) {   
			if (function.isTracing(classOf.Detail)) {
				if (op == 8)
					function.print("ThumbNailWriter Queue is being shutdown");
				else
					function.print("Added thumbNail to ThumbNailWriter Queue: id: "+tn.getProperty("-1020")+", operation: "+((op == 1) ? "save" : "remove"));
			}
			thumbQueue.push( tn );
			thumbQueue.notifyAll();    
		} 
	}
	else {
		if (function.isTracing(classOf.Detail)) 
			function.print("ThumbNailWriter Queue is full. ThumbNail was not processed: id: "+tn.getProperty("-1020")+", operation: "+((op == 1) ? "save" : "remove"));
	}

	function.exit();
}

private void process(ThumbNail tn) {
	final Function function = unit.entry( entryOf.Public, "process(ThumbNail)" );

	String user = (String)tn.getProperty("-1021");
	String tid = (String)tn.getProperty("-1020");		
	// Property -2030 must hold an Integer; the same value is passed to the request as its
	// operation.
	int op = ((Integer)tn.getProperty("-2030")).intValue();

	try {
		PBasedRequest pbr6 = RequestFactory.makeRequest("WSGALLERYITEM",op,user,tid);
		if (op == 1) {
			pbr6.setObject(tn);
			
			// Only the presence of property -1014 is checked, not its value.
			if (tn.containsProperty("-1014")) {
				if (function.isTracing(classOf.Detail))
					function.print("Pseudo admin mode being used for processing thumbNail: id: "+tid);
				pbr6.setAdminMode(true);
			}
		}
		
		if (function.isTracing(classOf.Detail)) 
			function.print("Processing thumbNail: id: "+tid+", operation: "+((op == 1) ? "save" : "remove"));
	
		pbr6.execute(); 

		if (function.isTracing(classOf.Detail)) 
			function.print("Processing of thumbNail: id: "+tid+" was successful");
	}
	catch ( Exception t ) {
		// Exceptions are traced and swallowed, so one failed request does not end the run loop.
		if (function.isTracing(classOf.Error)) {
			function.print("Exception processing thumbNail: id: "+tid+", operation: "+((op == 1) ? "save" : "remove"));
			function.print(t,true);
		}
	}  

	function.exit();
}

}
