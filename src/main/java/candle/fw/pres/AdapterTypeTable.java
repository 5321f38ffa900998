package candle.fw.pres;

import candle.fw.model.FactoryBased;
import candle.fw.model.InvalidObjException;
import candle.fw.model.MutablePBased;
import candle.fw.model.ObjectFactory;
import candle.fw.model.PBasedList;
import candle.fw.model.PropertySet;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.util.Enumeration;
import java.util.StringTokenizer;

/**
 * All table state is static, so every instance shares one list of adapter types.
 */
public class AdapterTypeTable implements FactoryBased {
	static Unit unit = null;

	static {

		unit = new Unit("AdapterTypeTable", "candle.fw.pres", "1.5");
	}

	/*
	 * self holds reference to instantiated AdapterTypeTable, for Singleton
	 * functionality enforcement.
	 */

	private static AdapterTypeTable self = null;

	/* The definitions table of AdapterTypes, shared by the class */

	private static PBasedList adapterTypes = new PBasedList();

	/**
	 * An AdapterTypeTable can only be instantiated once.
	 * 
	 */

	public AdapterTypeTable() throws InstantiationException {

		Function fn = unit.entry(entryOf.Public, "AdapterTypeTable()");

		// self is set only by a successful initialize, so repeated construction is refused only
		// after that.
		if (AdapterTypeTable.self != null) {

			if (fn.isTracing(classOf.Error))
				fn.print(	"The AdapterTypeTable is already instantiated, " +
							"it is a singleton and may not be instantiated again");

			throw new InstantiationException();

		}

		fn.exit();
	}

	/**
	 * Takes a PBased that contains an array of AdapterType aggregates,
	 * instantiates them into "live" AdapterTypeTable fields
	 * 
	 */
	@Override
	public Object initialize(MutablePBased definition)
			throws InvalidObjException {

		AdapterType atype = null;

		Function fn = unit.entry(entryOf.Public, "initialize(MutablePBased)");

		if (definition == null) {

			if (fn.isTracing(classOf.Error))
				fn.print("The definition is null");

			throw new IllegalArgumentException();
		}

		try {

			/*
			 * definition is an PBasedList of aggregate AdapterTypes, create
			 * "live" objects from each, add them to the ATT
			 */

			PBasedList listToEnumerate = (PBasedList) definition;
			// A definition that is not a PBasedList fails this cast and ends up as
			// InvalidObjException below.
			Enumeration enme = listToEnumerate.elements();

			if (enme != null) {
				while (enme.hasMoreElements()) {
					MutablePBased atDef = (MutablePBased) enme.nextElement();

					/*
					 * create the instantiated AT objects and add them to the
					 * table
					 */

					atype = (AdapterType) ObjectFactory.make(atDef);
					// Types are appended in definition order with no duplicate check. If a later
					// entry fails, the earlier ones stay in the table.
					adapterTypes.add(atype);
				}
			} /* end if != null */

		} /* end try () block */

		catch (Exception e) {

			if (fn.isTracing(classOf.Error)) {
				fn.print("EXCEPTION: UnknownException --> Error building table of AdapterTypes: " +
						e.toString());
				fn.print("Adapter Table Definition: " + definition.toString());
			}

			// Any failure while building, including cast errors, is reported as
			// InvalidObjException.
			throw new InvalidObjException(definition);
		}

		// Set only after the whole list is built, so a failed initialize leaves the singleton
		// unset.
		AdapterTypeTable.self = this;

		return fn.exitFunction(this);
	}

	/**
	 * returns specified AdapterType instance, if present in ATT.
	 * 
	 */

	public static AdapterType getAdapterType(String recordType) {

		AdapterType atype;

		Function fn = unit.entry(entryOf.Public, "getAdapterType(String)");

		PropertySet adapterToFind = new PropertySet();
		// Matches on "-4000", the same property AdapterType.getAdapterType returns. The first
		// match wins, so an earlier entry shadows later ones with the same type.
		adapterToFind.putProperty("-4000", recordType);

		atype = (AdapterType) adapterTypes.findFirst(adapterToFind);

		return (AdapterType) fn.exitFunction(atype);
	}

	public static Enumeration elements() {

		Function fn = unit.entry(entryOf.Public, "elements()");

		// Enumerates the shared static list directly.
		return (Enumeration) fn.exitFunction(adapterTypes.elements());
	}

	public static void addAdapterType(AdapterType adapterType) {

		Function fn = unit.entry(entryOf.Public, "addAdapterType(AdapterType)");

		if (adapterType == null) {
			if (fn.isTracing(classOf.Error)) {
				fn.print("EXCEPTION: The adapterType argument is null");
			}
			throw new IllegalArgumentException();
		}

		adapterTypes.add(adapterType);
		fn.exit();
	}

	/*
	 * invokes classes in the runtime environment to register their adapter
	 * types. The AdapterType is responsible for registering itself.
	 */

	public static void registerAdapterTypes(String directoryID,
			String adapterTypeNames) {

		Function fn = unit.entry(entryOf.Public, "registerAdapterTypes(" + "String, String)");

		Class[] noArgs = {};
		// Names are split on commas and spaces: "A, B" yields A and B, each loaded as directoryID
		// + "." + name.
		StringTokenizer st = new StringTokenizer(adapterTypeNames, ", ");

		while (st.hasMoreTokens()) { // until you've read all the adapter
			// names...
			try {
				String adapterName = st.nextToken();
				Class adapterClass = Class.forName(directoryID + "." + adapterName);

				// find your registration method

				java.lang.reflect.Method registerAdapterType = adapterClass.getMethod("registerAdapterType", noArgs);

				// registerAdapterType must be a public static no-arg method, hence the null
				// target.
				registerAdapterType.invoke(null, (Object[]) null);
			}
			/* if this fails --> go to next adapter type */
			catch (Exception e) {
				// A class that cannot be loaded or registered is skipped, and the loop continues
				// with the next name.
				if (fn.isTracing(classOf.Error)) {
					fn.print("EXCEPTION: The adapterType could not be registered");
					fn.print(e, false);
				}

			}
		} // end while
		fn.exit();
	} /* ends method */

	/* clear the table and reset self to null */

	public static void cleanup() {
		Function fn = unit.entry(entryOf.Public, "cleanup()");
		// Clearing self lets a new AdapterTypeTable be constructed afterwards.
		adapterTypes.clear();
		self = null;
		fn.exit();
	}
}
