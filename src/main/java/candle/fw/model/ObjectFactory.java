/*
 * Creates domain objects from a class name, or from a MutablePBased definition that carries the
 * class name as its "-1021" property. For a definition, the class's static make method is tried
 * first through the Interpreter; if that returns nothing, the class is instantiated with its
 * no-argument constructor and must be FactoryBased so it can initialize itself from the
 * definition. Class objects are looked up by name once and kept in a static cache that is shared
 * by all calls.
 */
package candle.fw.model;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.util.Hashtable;

/**
 * This provides a common way to create a domain objects that implement the
 * PBased interface.
 *
 */
public class ObjectFactory
{
	/**
	 * copyright
	 */
	final public static String copyright =
	   "Licensed Materials-Property of Example Corp\n5724-C04\nCopyright Example Corp 1998,2021 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/Example Corp";

	/**
	 * Reference to a hashtable containing previously instantiated Class objects
	 */
	private static Hashtable classCache = null;

/**
 * Returns null without error when the definition has no "-1021" property; otherwise that value
 * must be a String naming the class, or the cast throws ClassCastException.
 */
public static Object make( MutablePBased definition )
	throws InvalidObjException
{
    Function fn = unit.entry(entryOf.Public, "make(MutablePBased)");

    if (definition == null) {
	if (fn.isTracing(classOf.Error)) {
	    fn.print("Definition is Null");
	}
	throw new java.lang.NullPointerException();
    }

    Object objectInstance = null;
    Object objName = null;

    if( ( objName =  definition.getProperty("-1021")) != null )
      objectInstance = make((String)objName, definition);

   return fn.exitFunction(objectInstance);
}

public static Object make( String objType, MutablePBased definition )
	throws InvalidObjException
{
    Function fn = unit.entry(entryOf.Public, "make(String,MutablePBased)");

    if (definition == null) {
	if (fn.isTracing(classOf.Error)) {
	       fn.print("Definition is Null");
	   }
	throw new java.lang.NullPointerException();
    }

    Object objectInstance = null;

    try {

	// A null type name is rejected with error code -101, pointing at the "-1021" property of the
	// definition.
	if (objType == null) {
	    if (fn.isTracing(classOf.Error)) {
		fn.print("Throwing InvalidObjException: No Object Type was specified");
	    }
	    throw new InvalidObjException(
		-101, definition, "-1021");
	}

	// -- Attempt to invoke the static make method of the specified class
	objectInstance = candle.kjr.util.Interpreter.invokeMethod(objType, "make",
	   new Object[] { definition }, new Class[] { Object.class }, null);

	// Only a null result from the static make call leads to direct instantiation; a non-null
	// result is returned as is.
	if (objectInstance == null) {
	    // Class.newInstance needs an accessible no-argument constructor, and any failure here
	    // lands in the catch below.
	    objectInstance = ObjectFactory.getClass( objType ).newInstance();
	    if (objectInstance instanceof candle.fw.model.FactoryBased)
	    {
		// The object returned by initialize replaces the newly built instance, so initialize may
		// hand back a different object.
		objectInstance = ((FactoryBased)objectInstance).initialize( definition );
	    }
	    else {
		if (fn.isTracing(classOf.Error)) {
		    fn.print("Throwing InvalidObjException: Object Type: " + objType + " is not FactoryBased");
		}
		throw new InvalidObjException(
		    -102, definition, "-1021");
	    }
	}
    }
    catch (Exception ouch) {
		if (fn.isTracing(classOf.Detail)) {
		    fn.print("EXCEPTION: UnknownException: " + ouch.toString()+ " def: " + definition.toString());
		    fn.print(ouch, true);
		}
		// Every exception raised in the try block is reported to the caller as InvalidObjException
		// built from the definition, and the original exception appears only in the detail trace.
		throw new InvalidObjException(definition);
    }
   return fn.exitFunction(objectInstance);
}

/**
 * Unlike the definition-based overloads, this one only instantiates the named class and does no
 * FactoryBased initialization.
 */
public static Object  make( String objType )
	throws InvalidObjException
{
    Function fn = unit.entry(entryOf.Public, "make(String)");

    if (objType == null) {
		throw new java.lang.NullPointerException();
    }
    if (fn.isTracing(classOf.Detail)) {
        fn.print("Object Type to be instantiated: " + objType);
    }

    Object objectInstance = null;

    try {
		objectInstance = getClass(objType).newInstance();
    }
    catch (Exception ouch) {
		if (fn.isTracing(classOf.Detail)) {
		    fn.print("EXCEPTION: UnknownException: " + ouch.toString() + " objType: " + objType);
		}
		throw new InvalidObjException(objType);
    }
   return fn.exitFunction(objectInstance);
}

    /**
     * Returns a Class object for the specified class name.
	 * The returned class is cached if possible.
     *
     * @param type,
     *            String - the name of the class for creating a Class object.
     * @return Class object for the specified type.
     * @exception ClassNotFoundException
     * 
     */
	private static Class getClass(String type) throws ClassNotFoundException
	{
		Function fn = unit.entry(entryOf.Public, "getClass(String)");
		Class cls = null;

		try {
			// The cache is created on the first call; after that, each name is resolved with
			// Class.forName only on a cache miss, and the resulting Class is stored for later
			// calls.
			if (classCache != null) {
				cls = (Class) classCache.get(type);
				if (cls == null) {
					cls = Class.forName(type);
					classCache.put(type, cls);
				}
			}
			else {
				classCache = new Hashtable();
				cls = Class.forName(type);
				classCache.put(type, cls);
			}
		} catch(Exception e) {
			if (fn.isTracing(classOf.Detail)) fn.print("EXCEPTION: Throwing ClassNotFoundException: type: " + type);
			// Any failure, including one from Class.forName, is rethrown as ClassNotFoundException
			// carrying only the type name.
			throw new ClassNotFoundException(type);
		}
		return (Class)fn.exitFunction( cls );
	}
static Unit unit = null;
static {
	unit = new Unit("ObjectFactory","candle.fw.model","1.6");
}
}
