/*
 * Copies model objects in one of two ways: a shallow copy chosen by the object's runtime type, or
 * a deep copy made by serializing the object to bytes and reading it back. Types with no shallow
 * copy rule fall through to the deep copy. Failures are traced and give a null result rather than
 * an exception; only a null argument throws.
 */
package candle.fw.model;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * This class provides global methods for cloning model objects
 */

public class ObjectCloneHelper {
static Unit unit = null;
static {
	unit = new Unit("ObjectCloneHelper", "candle.fw.model", "1.1");
}

/**
 * Performs a shallow clone if possible, by default performs deep clone.
 *
 * This method uses the runtime type given by reflection to determine how to
 * clone objects.
 */
public static Object cloneShallow( Object model ) {

   Function fn = unit.entry(entryOf.Restricted, "cloneShallow(Object)" );
   // A null model is rejected at once with NullPointerException instead of returning null.
   if( model==null ) throw new java.lang.NullPointerException();
   Object clone = null;

   // The Model test comes first, so an object that is both a Model and a Vector or Container is
   // copied through its own cloneShallow.
   if( model instanceof candle.fw.model.Model ) {
	  try {
		  clone = ((Model) model).cloneShallow();
	  } catch(java.lang.Exception e) {
		  // If the model's cloneShallow throws, clone stays null and the method returns null.
		  if (fn.isTracing(classOf.Error))
			  if (fn.isTracing(classOf.Error))
				  fn.print("EXCEPTION: cloneShallow() unsuccessful for specified model type: " + model.getClass().toString() );
	  }
   } else if( model instanceof java.util.Vector ) {
	  // Vector.clone copies the element list but shares the element objects with the original.
	  clone = (java.util.Vector)( (java.util.Vector)model ).clone();
   } else if( model instanceof com.objectspace.jgl.Container ) {
	  clone = (com.objectspace.jgl.Container)( (com.objectspace.jgl.Container)model ).clone();
   } else {
	  if( fn.isTracing(classOf.Detail) )
		      fn.print("WARNING: performing deep clone for shallow clone request on type: " + model.getClass().toString() );
	   // Any other type gets a deep copy; if serialization fails, this returns null.
	   clone = cloneDeep( model );
   }

	return fn.exitFunction( clone );
}

/**
 * Performs a deep clone using serialization.
 * Returns null if serialization or deserialization fails.
 */
public static Object cloneDeep( Object model ) {

   Function fn = unit.entry(entryOf.Restricted, "cloneDeep(Object)" );
   if( model==null ) throw new java.lang.NullPointerException();
   Object clone = null;
   ObjectOutputStream ostream = null;
   java.io.ByteArrayOutputStream bos = null;

	try {
		bos = new java.io.ByteArrayOutputStream();
		// The model and every object it references must be serializable, or writeObject throws and
		// the method returns null.
		ostream = new ObjectOutputStream( bos );
		ostream.writeObject( model );
	} catch( Exception e ) {
		if (fn.isTracing(classOf.Error)) {
			fn.print("EXCEPTION: cloneDeep() failed, serialization unsuccessful");
			fn.print("EXCEPTION: failure occurred when attempting to clone type: " + model.getClass().toString() );
			fn.print("EXCEPTION: " + e.toString());
		}
		return fn.exitFunction(clone);
	} finally {
		// Closing here also flushes the object stream into bos before its bytes are read below.
		if (ostream != null) {
			try { ostream.close();} catch (java.io.IOException ioe) {}
			ostream = null;
		}
	}

	ObjectInputStream istream = null;
	try {
		java.io.ByteArrayInputStream bis = new java.io.ByteArrayInputStream( bos.toByteArray() );
		istream = new ObjectInputStream( bis );
		// The result is a separate object graph rebuilt from the bytes; a read failure leaves
		// clone null.
		clone = istream.readObject();
	} catch( Exception e ) {
		if (fn.isTracing(classOf.Error)) {
			fn.print("EXCEPTION: cloneDeep() failed, deserialization unsuccessful");
			fn.print("EXCEPTION: failure occurred when attempting to clone type: " + model.getClass().toString() );
			fn.print("EXCEPTION: " + e.toString());
		}
	} finally {
		if (istream != null) {
			try { istream.close();} catch (java.io.IOException ioe) {}
			istream = null;
   }
	}

   return fn.exitFunction(clone);
}

  // Private to enforce static semantics
  private ObjectCloneHelper() {
  }

}
