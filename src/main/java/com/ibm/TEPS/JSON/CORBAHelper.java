/*
 * Converts values in both directions between the JSON object model in com.ibm.TEPS.JSON and the
 * Java CORBA types from candle.fw.corba, through two families of overloaded static methods,
 * json2corba and corba2json. The two Any converters are the main entry points. Each switches on a
 * type code and hands the contained value to the overload for that type. Those overloads call back
 * into the Any converters for nested values, so conversion recurses until primitives are reached.
 * Every CORBA Any built here comes from the one static ORB fetched when the class loads, and most
 * methods open a trace Function on the shared unit and return through its exitFunction. An unknown
 * type code raises BAD_TYPECODE in either direction.
 */
package com.ibm.TEPS.JSON;

import candle.fw.corba.CTDataBus.InvalidRequestHelper;
import candle.fw.corba.CTDataBus.NoDataReadyHelper;
import candle.fw.corba.CTDataBus.NoMoreDataHelper;
import candle.fw.corba.CTDataBus.NotImplementedHelper;
import candle.fw.corba.CTDataBus.ProcessingErrorHelper;
import candle.fw.corba.CTDataBus.PublisherNotFoundHelper;
import candle.fw.corba.CTDataBus.ServerUnavailableHelper;
import candle.fw.corba.CTEvent.EventHelper;
import candle.fw.corba.CTEvent.EventSequenceHelper;
import candle.fw.corba.CTProperty.Property;
import candle.fw.corba.CTProperty.PropertyBasedExceptionHelper;
import candle.fw.corba.CTProperty.PropertyHelper;
import candle.fw.corba.CTProperty.PropertySequenceHelper;
import candle.fw.corba.CTProperty.PropertySequenceListHelper;
import candle.fw.corba.CTPublisherTypes.GraphDefHelper;
import candle.fw.corba.CTPublisherTypes.GraphDefSequenceHelper;
import candle.fw.corba.CTPublisherTypes.GraphEdgeDefHelper;
import candle.fw.corba.CTPublisherTypes.GraphEdgeSequenceHelper;
import candle.fw.corba.CTPublisherTypes.GraphNodeDefHelper;
import candle.fw.corba.CTPublisherTypes.GraphNodeSequenceHelper;
import candle.fw.corba.CTUtility.AnySequenceHelper;
import candle.fw.corba.CTUtility.AnySequenceListHelper;
import candle.fw.corba.CTUtility.IntegerSequenceHelper;
import candle.fw.corba.CTUtility.JavaSerializedObjectHelper;
import candle.fw.corba.CTUtility.JavaSerializedObjectHolder;
import candle.fw.corba.CTUtility.OctetSequenceHelper;
import candle.fw.corba.CTUtility.StringSequenceHelper;
import candle.fw.corba.Decoder;
import candle.fw.corba.SharedORB;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.ibm.TEPS.JSON.CTDataBus.InvalidRequest;
import com.ibm.TEPS.JSON.CTDataBus.NoDataReady;
import com.ibm.TEPS.JSON.CTDataBus.NoMoreData;
import com.ibm.TEPS.JSON.CTDataBus.NotImplemented;
import com.ibm.TEPS.JSON.CTDataBus.ProcessingError;
import com.ibm.TEPS.JSON.CTDataBus.PublisherNotFound;
import com.ibm.TEPS.JSON.CTDataBus.ServerUnavailable;
import com.ibm.TEPS.JSON.CTEvent.Event;
import com.ibm.TEPS.JSON.CTProperty.PropertyBasedException;
import com.ibm.TEPS.JSON.CTPublisherTypes.GraphDef;
import com.ibm.TEPS.JSON.CTPublisherTypes.GraphEdgeDef;
import com.ibm.TEPS.JSON.CTPublisherTypes.GraphNodeDef;
import com.ibm.TEPS.JSON.CTUtility.SerializedObjectHelper;

import java.io.UnsupportedEncodingException;

import org.omg.CORBA.ORB;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCodePackage.BadKind;

/**
 * The class holds no state beyond its two static fields, so every method is static. Overloads are
 * picked at compile time from the declared argument type, which is why each branch casts the
 * payload to the exact class before recursing.
 */
public class CORBAHelper {

	// Static so we have the same ORB in the entire JVM
	static ORB orb = null;
	static {
		// This runs once, in the static initializer, before any conversion can run. Every
		// orb.create_any() call in json2corba uses the result, so if SharedORB.getORB throws, the
		// class fails to initialize.
		orb = SharedORB.getORB();
	}
	// ---------------------------------------------------------------
	static Unit unit = new Unit("CORBAHelper", "com.ibm.TEPS.JSON",
			"1.7.1.2");

	// ----------------------------------------------------------------
	/**
	 * Take a JSON version of the CORBA Any and create a JAVA CORBA Any
	 * 
	 * @param any
	 *            JSON Any object
	 */
	public static org.omg.CORBA.Any json2corba(Any any) {
		// The trace Function is opened first so that the default branch can check the tracing
		// level and print the bad type code.
		Function fn = null;
		fn = unit.entry(entryOf.Public, "json2corba(Any)");
		// A null JSON Any maps to a null CORBA Any. This lets the array converters below pass null
		// elements through unchanged.
		if (any == null)
			return null;
		org.omg.CORBA.Any ret = null;
		// The payload is read once and cast in each case. If its class does not match the type
		// code, the cast throws ClassCastException rather than BAD_TYPECODE.
		Object obj = any.getData();

		// Dispatch is on the JSON Any's own numeric type codes, labelled by the case comments.
		// These codes are separate from the CORBA TCKind values that corba2json switches on.
		switch (any.getType()) {
		case 10: // Null
			// Nothing is inserted here, so a JSON null becomes an empty Any.
			ret = orb.create_any();
			break;
		case 1: // Short
			ret = orb.create_any();
			// Short, Boolean, Double, Float, Byte and Character need the exact wrapper class.
			// Integer and Long accept any Number.
			ret.insert_short(((Short) obj).shortValue());
			break;
		case 2: // Integer
			ret = orb.create_any();
			// Integer is carried as IDL long, which is 32 bits. intValue truncates wider values,
			// so a Long of 4294967297 arrives as 1.
			ret.insert_long(((Number) obj).intValue());
			break;
		case 5: // Long
			ret = orb.create_any();
			// Long maps to IDL long long (64 bits). On the way back, corba2json turns
			// _tk_longlong, _tk_ulong and _tk_ulonglong all into JSON Long.
			ret.insert_longlong(((Number) obj).longValue());
			break;
		case 3: // Boolean
			ret = orb.create_any();
			ret.insert_boolean(((Boolean) obj).booleanValue());
			break;
		case 7: // Double
			ret = orb.create_any();
			ret.insert_double(((Double) obj).doubleValue());
			break;
		case 6: // Float
			ret = orb.create_any();
			ret.insert_float(((Float) obj).floatValue());
			break;
		case 8: // Byte
			ret = orb.create_any();
			ret.insert_octet(((Byte) obj).byteValue());
			break;
		case 9: // Character
			ret = orb.create_any();
			ret.insert_char(((Character) obj).charValue());
			break;
		case 4: // String
			String newStr = null;
			try {
				// The string is re-encoded so that each UTF-8 byte becomes the ISO-8859-1 char
				// with the same value. For example, "é" (U+00E9) gives bytes C3 A9, which become
				// the two chars "Ã©". The StringSequence branch of corba2json reverses this step.
				newStr = new String(((String) obj).getBytes("UTF-8"),
						"ISO-8859-1");
			} catch (Exception e) {
				// Should never happen
				fn.print("Exception creating iso8859 string: " + e);
			}
			ret = orb.create_any();
			ret.insert_string(newStr);
			break;
		case 26: // Event
			ret = orb.create_any();
			// The JSON Event is first converted by json2corba(Event), which also converts its
			// nested fields, and is then written with EventHelper.
			EventHelper.insert(ret, json2corba((Event) obj));
			break;
		case 25: // Property
			// The Property is converted before the Any is created. Its value goes through the
			// matching json2corba overload, so nested Anys recurse.
			Property value = json2corba((com.ibm.TEPS.JSON.CTProperty.Property) obj);
			ret = orb.create_any();
			PropertyHelper.insert(ret, value);
			break;
		case 27: // String[]
			ret = orb.create_any();
			// A String[] is inserted as it is, without the UTF-8 to ISO-8859-1 re-encoding applied
			// to single strings in case 4.
			StringSequenceHelper.insert(ret, (String[]) obj);
			break;
		case 28: // int[]
			ret = orb.create_any();
			// int[] and byte[] payloads are inserted directly, with no per-element conversion.
			IntegerSequenceHelper.insert(ret, (int[]) obj);
			break;
		case 29: // byte[]
			ret = orb.create_any();
			OctetSequenceHelper.insert(ret, (byte[]) obj);
			break;
		case 20: // Any
			// The inner JSON Any is converted recursively and wrapped in a new outer Any. This
			// keeps the nesting level, which corba2json unwraps through its _tk_any branch.
			org.omg.CORBA.Any cAny = json2corba((Any) obj);
			ret = orb.create_any();
			ret.insert_any(cAny);
			break;
		case 21: // serialized Java object
			// The bytes are read from the JSON Any itself through SerializedObjectHelper, not from
			// obj. They are wrapped in a JavaSerializedObjectHolder so that insert_Streamable
			// takes the holder's type code. corba2json recognises that type code by comparing it
			// with JavaSerializedObjectHelper.type().
			byte[] bary = SerializedObjectHelper.extract(any);
			JavaSerializedObjectHolder jHolder = new JavaSerializedObjectHolder(
					bary);
			ret = orb.create_any();
			ret.insert_Streamable(jHolder);
			break;
		case 33: // Property[]
			// Property[] and Property[][] are converted element by element before insertion, and
			// each element's value recurses.
			Property[] cArray = json2corba((com.ibm.TEPS.JSON.CTProperty.Property[]) obj);
			ret = orb.create_any();
			PropertySequenceHelper.insert(ret, cArray);
			break;
		case 34: // Property[][]
			Property[][] cAryList = json2corba((com.ibm.TEPS.JSON.CTProperty.Property[][]) obj);
			ret = orb.create_any();
			PropertySequenceListHelper.insert(ret, cAryList);
			break;
		case 35: // Event[]
			Event[] eAray = (Event[]) obj;
			ret = orb.create_any();
			EventSequenceHelper.insert(ret, json2corba(eAray));
			break;
		case 37: // Any[]
			// Any[] and Any[][] recurse element by element through json2corba(Any), so a null
			// element becomes a null CORBA Any.
			org.omg.CORBA.Any[] anArray = json2corba((Any[]) obj);
			ret = orb.create_any();
			AnySequenceHelper.insert(ret, anArray);
			break;
		case 38: // Any[][]
			org.omg.CORBA.Any[][] anAryList = json2corba((Any[][]) obj);
			ret = orb.create_any();
			AnySequenceListHelper.insert(ret, anAryList);
			break;
		// Codes 11 to 17 and 19 are exception types, converted by the json2corba overloads below.
		// Those overloads carry the message and, where the type has one, the errorCode.
		case 11: // InvalidRequest
			ret = orb.create_any();
			InvalidRequestHelper.insert(ret,
					json2corba((InvalidRequest) obj));
			break;
		case 12: // NoDataReady
			ret = orb.create_any();
			NoDataReadyHelper.insert(ret, json2corba((NoDataReady) obj));
			break;
		case 13: // NotImplemented
			ret = orb.create_any();
			NotImplementedHelper.insert(ret, json2corba((NotImplemented) obj));
			break;
		case 14: // NoMoreData
			ret = orb.create_any();
			NoMoreDataHelper.insert(ret, json2corba((NoMoreData) obj));
			break;
		case 15: // ProcessingError (CTDataBus)
			ret = orb.create_any();
			ProcessingErrorHelper.insert(ret,
					json2corba((ProcessingError) obj));
			break;
		case 16: // PublisherNotFound
			ret = orb.create_any();
			PublisherNotFoundHelper.insert(ret,
					json2corba((PublisherNotFound) obj));
			break;
		case 17: // ServerUnavailable
			ret = orb.create_any();
			ServerUnavailableHelper.insert(ret,
					json2corba((ServerUnavailable) obj));
			break;
		case 19: // PropertyBasedException
			ret = orb.create_any();
			PropertyBasedExceptionHelper.insert(ret,
					json2corba((PropertyBasedException) obj));
			break;
		// Codes 15 and 18 are both named ProcessingError but come from different packages. The
		// fully qualified names here select the CTProperty pair, whose payload is a stack rather
		// than an errorCode.
		case 18: // ProcessingError (CTProperty)
			ret = orb.create_any();
			candle.fw.corba.CTProperty.ProcessingErrorHelper.insert(
					ret,
					json2corba((com.ibm.TEPS.JSON.CTProperty.ProcessingError) obj));
			break;

		default:
			// Invalid type code
			if (fn.isTracing(classOf.Error))
				fn.print("Error: json2corba received unknow type code: "
						+ any.getType());
			// BAD_TYPECODE is thrown whatever the tracing level; the trace print above only
			// happens when error tracing is on.
			throw new BAD_TYPECODE(
					"Error: json2corba received unknow type code: "
							+ any.getType());
		} // end case
		// The method returns through fn.exitFunction, and its return value is cast back to the
		// CORBA Any.
		return (org.omg.CORBA.Any) fn.exitFunction(ret);
	}

	// ----------------------------------------------------------------
	/**
	 * Take a JSON version of array of Any objects and create a JAVA CORBA array
	 * of Any objects
	 * 
	 * @param anArray
	 *            array of JSON Any objects
	 */
	public static org.omg.CORBA.Any[] json2corba(Any[] anArray) {
		Function fn = null;
		fn = unit.entry(entryOf.Public, "json2corba(Any[])");
		// The input array must not be null, because its length is read before any element. The
		// result has the same length and order.
		org.omg.CORBA.Any[] ret = new org.omg.CORBA.Any[anArray.length];
		for (int i = 0; i < anArray.length; i++) {
			// Each element goes through json2corba(Any), so a null element comes back as null.
			ret[i] = json2corba(anArray[i]);
		}
		return (org.omg.CORBA.Any[]) fn.exitFunction(ret);
	}

	/**
	 * Take a JSON version of a list of Any arrays and create a JAVA CORBA list
	 * of Any arrays
	 * 
	 * @param aList
	 *            list of arrays of JSON Any objects
	 */
	public static org.omg.CORBA.Any[][] json2corba(Any[][] aList) {
		Function fn = null;
		fn = unit.entry(entryOf.Public, "json2corba(Any[][])");
		// Only the outer dimension is allocated here, and each row gets its own length below.
		// Ragged input keeps its shape: rows of 2 and 0 elements give CORBA rows of 2 and 0.
		org.omg.CORBA.Any[][] ret = new org.omg.CORBA.Any[aList.length][];
		for (int i = 0; i < aList.length; i++) {
			ret[i] = new org.omg.CORBA.Any[aList[i].length];
			for (int j = 0; j < aList[i].length; j++) {
				ret[i][j] = json2corba(aList[i][j]);
			}
		}
		return (org.omg.CORBA.Any[][]) fn.exitFunction(ret);
	}

	// ----------------------------------------------------------------
	/**
	 * Take a JSON version of Property and create a JAVA CORBA Property
	 * 
	 * @param jProperty
	 *            JSON Property
	 */
	public static Property json2corba(
			com.ibm.TEPS.JSON.CTProperty.Property jProperty) {
		Function fn = null;
		fn = unit.entry(entryOf.Public, "json2corba(Property)");
		// The key is copied unchanged and the value is converted recursively. A null jProperty
		// fails with NullPointerException on the field access.
		return (Property) fn.exitFunction(new Property(jProperty.key,
				json2corba(jProperty.value)));
	}

	/**
	 * Take a JSON version of Property Array and create a JAVA CORBA Property
	 * Array
	 * 
	 * @param jPropertyArray
	 *            JSON Property Array
	 */
	public static Property[] json2corba(
			com.ibm.TEPS.JSON.CTProperty.Property[] jPropertyArray) {
		Function fn = null;
		fn = unit.entry(entryOf.Public, "json2corba(Property[])");
		// Each slot is filled by json2corba(Property), so a null element throws instead of passing
		// through as it does for Any arrays.
		Property[] ret = new Property[jPropertyArray.length];
		for (int i = 0; i < jPropertyArray.length; i++)
			ret[i] = json2corba(jPropertyArray[i]);
		return (Property[]) fn.exitFunction(ret);
	}

	/**
	 * Take a JSON version of Property Array List and create a JAVA CORBA
	 * Property Array List (2D)
	 * 
	 * @param jPropertyList
	 *            JSON Property Array List
	 */
	public static Property[][] json2corba(
			com.ibm.TEPS.JSON.CTProperty.Property[][] jPropertyList) {
		Function fn = null;
		fn = unit.entry(entryOf.Public, "json2corba(Property[][])");
		// Each row is handed to json2corba(Property[]), so every row keeps its own length.
		Property[][] ret = new Property[jPropertyList.length][];
		for (int i = 0; i < jPropertyList.length; i++)
			ret[i] = json2corba(jPropertyList[i]);
		return (Property[][]) fn.exitFunction(ret);
	}

	// ----------------------------------------------------------------
	/**
	 * Take a JSON version of Event object and create a JAVA CORBA Event object
	 * 
	 * @param jEvent
	 *            JSON Event
	 */
	public static candle.fw.corba.CTEvent.Event json2corba(
			com.ibm.TEPS.JSON.CTEvent.Event jEvent) {
		// This is written as one chained call. Java evaluates unit.entry before the constructor
		// arguments, so the entry is traced before the nested conversions run, as in the other
		// methods. The scalar fields are copied unchanged, while extra, extraMap and data go
		// through the json2corba overloads that match their declared types.
		return (candle.fw.corba.CTEvent.Event) unit.entry(entryOf.Public,
				"json2corba(Event)").exitFunction(
				new candle.fw.corba.CTEvent.Event(jEvent.id, jEvent.timeStamp,
						jEvent.type, jEvent.supplierId, jEvent.sourceId,
						jEvent.text, jEvent.stateName, jEvent.severity,
						jEvent.extraType, json2corba(jEvent.extra),
						json2corba(jEvent.extraMap), json2corba(jEvent.data)));
	}

	/**
	 * Take a JSON version of Event Array and create a JAVA CORBA Event Array
	 * 
	 * @param jEventArray
	 *            JSON Event Array
	 */
	public static candle.fw.corba.CTEvent.Event[] json2corba(
			com.ibm.TEPS.JSON.CTEvent.Event[] jEventArray) {
		Function fn = null;
		fn = unit.entry(entryOf.Public, "json2corba(Event[])");
		// The output has the same length and order as the input, and each element is converted by
		// json2corba(Event).
		candle.fw.corba.CTEvent.Event[] ret = new candle.fw.corba.CTEvent.Event[jEventArray.length];
		for (int i = 0; i < jEventArray.length; i++)
			ret[i] = json2corba(jEventArray[i]);
		return (candle.fw.corba.CTEvent.Event[]) fn.exitFunction(ret);
	}

	// ----------------------------------------------------------------
	/**
	 * Take a JSON version of Publisher Not Found Exception and create a JAVA
	 * CORBA Publisher Not Found Exception
	 * 
	 * @param pnf
	 *            JSON Publisher Not Found Exception
	 */
	public static candle.fw.corba.CTDataBus.PublisherNotFound json2corba(
			com.ibm.TEPS.JSON.CTDataBus.PublisherNotFound pnf) {
		// The exception converters are not traced. They copy only the message, plus the errorCode
		// where the CORBA type has one.
		return new candle.fw.corba.CTDataBus.PublisherNotFound(pnf.getMessage());
	}

	private static candle.fw.corba.CTDataBus.InvalidRequest json2corba(
			com.ibm.TEPS.JSON.CTDataBus.InvalidRequest ir) {
		// The errorCode is passed through unchanged, so the CORBA side sees the same value as the
		// JSON side.
		return new candle.fw.corba.CTDataBus.InvalidRequest(ir.getMessage(),
				ir.errorCode);
	}

	private static candle.fw.corba.CTDataBus.ProcessingError json2corba(
			com.ibm.TEPS.JSON.CTDataBus.ProcessingError pe) {
		return new candle.fw.corba.CTDataBus.ProcessingError(pe.getMessage(),
				pe.errorCode);
	}

	private static candle.fw.corba.CTDataBus.NotImplemented json2corba(
			com.ibm.TEPS.JSON.CTDataBus.NotImplemented ni) {
		return new candle.fw.corba.CTDataBus.NotImplemented(ni.getMessage());
	}

	private static candle.fw.corba.CTDataBus.NoDataReady json2corba(
			com.ibm.TEPS.JSON.CTDataBus.NoDataReady ndr) {
		return new candle.fw.corba.CTDataBus.NoDataReady(ndr.getMessage());
	}

	private static candle.fw.corba.CTDataBus.NoMoreData json2corba(
			com.ibm.TEPS.JSON.CTDataBus.NoMoreData nmd) {
		return new candle.fw.corba.CTDataBus.NoMoreData(nmd.getMessage());
	}

	private static candle.fw.corba.CTDataBus.ServerUnavailable json2corba(
			com.ibm.TEPS.JSON.CTDataBus.ServerUnavailable su) {
		return new candle.fw.corba.CTDataBus.ServerUnavailable(su.getMessage());
	}

	private static candle.fw.corba.CTProperty.PropertyBasedException json2corba(
			com.ibm.TEPS.JSON.CTProperty.PropertyBasedException pbe) {
		// errorProperties are converted by the json2corba overload matching their declared type,
		// so their Any values recurse as well.
		return new candle.fw.corba.CTProperty.PropertyBasedException(
				pbe.getMessage(), json2corba(pbe.errorProperties));
	}

	public static candle.fw.corba.CTProperty.ProcessingError json2corba(
			com.ibm.TEPS.JSON.CTProperty.ProcessingError jpe) {
		// This is the CTProperty ProcessingError, not the CTDataBus one above. Its stack is
		// converted by the overload matching its declared type.
		return new candle.fw.corba.CTProperty.ProcessingError(
				jpe.getMessage(), json2corba(jpe.stack));
	}

	// ----------------------------------------------------------------
	/**
	 * Take a JAVA CORBA version of the Any and create a JSON Any
	 * 
	 * @param cAny
	 *            CORBA Any object
	 */
	public static Any corba2json(org.omg.CORBA.Any cAny) {
		Function fn = null;
		// The trace Function is opened before the null check so that the error branches below can
		// print through it.
		fn = unit.entry(entryOf.Public, "corba2json(Any)");
		// A null Any maps to null, the same as in json2corba.
		if (cAny == null)
			return null;
		Any ret = null;
		String id = null;
		// Dispatch is on the CORBA TCKind integer. Primitive kinds are handled directly, sequence
		// and alias kinds are matched by type name, and every other kind is matched by repository
		// id in the default branch.
		switch (cAny.type().kind().value())
		{
		case TCKind._tk_null: // 0
			ret = new Any();
			// tk_null becomes a JSON Any that holds a Null marker object, not a Java null.
			ret.insert_Null(new Null());
			break;
		case TCKind._tk_short: // 2
			ret = new Any();
			Short x = new Short(cAny.extract_short());
			ret.insert_Short(x);
			break;
		case TCKind._tk_long: // 3
			ret = new Any();
			Integer y = new Integer(cAny.extract_long());
			ret.insert_Int(y);
			break;
		case TCKind._tk_ushort: // 4
			ret = new Any();
			Short z = new Short(cAny.extract_ushort());
			ret.insert_Short(z);
			break;
		case TCKind._tk_ulong: // 5
			ret = new Any();
			// This widens an IDL unsigned long without sign extension. The int bits are printed as
			// unsigned hex and parsed back as a long, so an extracted -1 becomes "ffffffff" and
			// then 4294967295L.
			Long w = Long.valueOf(Integer.toHexString(cAny.extract_ulong()),
					16);
			ret.insert_Long(w);
			break;
		case TCKind._tk_float: // 6
			ret = new Any();
			Float r = new Float(cAny.extract_float());
			ret.insert_Float(r);
			break;
		case TCKind._tk_double: // 7
			ret = new Any();
			Double s = new Double(cAny.extract_double());
			ret.insert_Double(s);
			break;
		case TCKind._tk_boolean: // 8
			ret = new Any();
			Boolean b = new Boolean(cAny.extract_boolean());
			ret.insert_Boolean(b);
			break;
		case TCKind._tk_char: // 9
			ret = new Any();
			Character u = new Character(cAny.extract_char());
			ret.insert_Char(u);
			break;
		case TCKind._tk_octet: // 10
			ret = new Any();
			Byte v = new Byte(cAny.extract_octet());
			ret.insert_Byte(v);
			break;
		case TCKind._tk_any: // 11
			org.omg.CORBA.Any corbaAny = cAny.extract_any();
			Any gAny = corba2json(corbaAny);
			ret = new Any();
			// The recursively converted inner Any is wrapped in a new JSON Any, which mirrors
			// json2corba's type 20.
			AnyHelper.insert(ret, gAny);
			break;
		case TCKind._tk_longlong: // 23
			ret = new Any();
			Long w1 = new Long(cAny.extract_longlong());
			ret.insert_Long(w1);
			break;
		case TCKind._tk_ulonglong: // 24
			ret = new Any();
			Long w2 = new Long(cAny.extract_ulonglong());
			ret.insert_Long(w2);
			break;
		case TCKind._tk_string: // 18
			ret = new Any();
			// Single strings are decoded through Decoder.anyToObject, not through the ISO-8859-1
			// to UTF-8 step used for StringSequence below.
			ret.insert_String((String) Decoder.anyToObject(cAny));
			break;
		case TCKind._tk_wchar: // 26
			ret = new Any();
			// wchar and wstring map to the same JSON Char and String types as their narrow forms,
			// so JSON does not keep the wide/narrow distinction.
			Character wc = new Character(cAny.extract_wchar());
			ret.insert_Char(wc);
			break;
		case TCKind._tk_wstring: // 27
			ret = new Any();
			ret.insert_String((String) Decoder.anyToObject(cAny));
			break;
		case TCKind._tk_sequence: // 19
		case TCKind._tk_alias: // 21
			try {
				// name() can throw BadKind, which is caught here and traced only when error
				// tracing is on.
				id = cAny.type().name();
			} catch (BadKind bk) {
				if (fn.isTracing(classOf.Error))
					fn.print("Error extracting type name: " + bk);
			}
			// The names are tested in this order and the first match wins. Each branch extracts
			// with the candle.fw.corba helper and re-inserts with the helper of the same name in
			// the JSON package.
			if (id.equals("PropertySequence")) {
				com.ibm.TEPS.JSON.CTProperty.Property[] prop = corba2json(PropertySequenceHelper
						.extract(cAny));
				ret = new Any();
				com.ibm.TEPS.JSON.CTProperty.PropertySequenceHelper.insert(ret,
						prop);
			} else if (id.equals("PropertySequenceList")) {

				com.ibm.TEPS.JSON.CTProperty.Property[][] prop = corba2json(PropertySequenceListHelper
						.extract(cAny));
				ret = new Any();
				com.ibm.TEPS.JSON.CTProperty.PropertySequenceListHelper.insert(
						ret, prop);
			} else if (id.equals("AnySequence")) {
				// The Any sequence branches recurse through corba2json(Any[]) and
				// corba2json(Any[][]), so every nested Any goes through this same method.
				Any[] any = corba2json(AnySequenceHelper.extract(cAny));
				ret = new Any();
				com.ibm.TEPS.JSON.CTUtility.AnySequenceHelper.insert(ret, any);
			} else if (id.equals("AnySequenceList")) {
				Any[][] aAAny = corba2json(AnySequenceListHelper.extract(cAny));
				ret = new Any();
				com.ibm.TEPS.JSON.CTUtility.AnySequenceListHelper.insert(ret,
						aAAny);
			} else if (id.equals("IntegerSequence")) {
				int[] intArray = IntegerSequenceHelper.extract(cAny);
				ret = new Any();
				com.ibm.TEPS.JSON.CTUtility.IntegerSequenceHelper.insert(ret,
						intArray);
			} else if (id.equals("StringSequence")) {
				// Reinterpret the ISO-8859-1 characters as UTF-8 bytes
				String[] oldArray = StringSequenceHelper.extract(cAny);
				// The decoded strings go into a new array of the same length. The decoding
				// reverses json2corba's single-string step: the two chars "Ã©" give bytes C3 A9,
				// which decode as UTF-8 to "é".
				String[] newArray = new String[oldArray.length];
				// The try wraps the whole loop. If one element fails, the rest of newArray stays
				// null and the partly filled array is still inserted.
				try {
					for (int i = 0; i < newArray.length; i++) {
						newArray[i] = new String(
								oldArray[i].getBytes("ISO-8859-1"), "UTF-8");
						// Each decoded element is printed only at the Detail tracing level.
						if (fn.isTracing(classOf.Detail))
							fn.print("Corba2json String Sequence Element="
									+ newArray[i]);
					}
				} catch (UnsupportedEncodingException uee) {
					fn.print("Corba2json String Sequence Encoding Exception="
							+ uee);
					// Should never happen, iso8859 and utf8 must always be
					// supported
				} catch (Exception ex) {
					fn.print("Corba2json String Sequence Encoding Exception="
							+ ex);
				}
				ret = new Any();
				com.ibm.TEPS.JSON.CTUtility.StringSequenceHelper.insert(ret,
						newArray);
			} else if (id.equals("OctetSequence")) {
				byte[] byteArray = OctetSequenceHelper.extract(cAny);
				ret = new Any();
				com.ibm.TEPS.JSON.CTUtility.OctetSequenceHelper.insert(ret,
						byteArray);
			} else if (id.equals("EventSequence")) {
				Event[] evnt = corba2json(EventSequenceHelper.extract(cAny));
				ret = new Any();
				com.ibm.TEPS.JSON.CTEvent.EventSequenceHelper.insert(ret, evnt);
			} else if (id.equals("GraphDefSequence")) {
				// The graph sequences go through the private GraphDef, GraphEdgeDef and
				// GraphNodeDef converters further down.
				GraphDef[] graph = corba2json(GraphDefSequenceHelper
						.extract(cAny));
				ret = new Any();
				com.ibm.TEPS.JSON.CTPublisherTypes.GraphDefSequenceHelper
						.insert(ret, graph);
			} else if (id.equals("GraphEdgeSequence")) {
				GraphEdgeDef[] edge = corba2json(GraphEdgeSequenceHelper
						.extract(cAny));
				ret = new Any();
				com.ibm.TEPS.JSON.CTPublisherTypes.GraphEdgeSequenceHelper
						.insert(ret, edge);
			} else if (id.equals("GraphNodeSequence")) {
				GraphNodeDef[] node = corba2json(GraphNodeSequenceHelper
						.extract(cAny));
				ret = new Any();
				com.ibm.TEPS.JSON.CTPublisherTypes.GraphNodeSequenceHelper
						.insert(ret, node);
			} else if (cAny.type().equal(
					JavaSerializedObjectHelper.type())) {
				byte[] bary = JavaSerializedObjectHelper.extract(cAny);
				ret = new Any();
				SerializedObjectHelper.insert(ret, bary);
			} else {
				// Printing the type id can itself throw, so it has its own guard. BAD_TYPECODE is
				// thrown whether or not tracing is on.
				if (fn.isTracing(classOf.Error)) {
					try {
						fn.print("Error: corba2json received unknown sequence type code: "
								+ cAny.type().id());
					} catch (Throwable t) {
						fn.print("Error: corba2json can not print unknown sequence type id");
					}
				}
				throw new BAD_TYPECODE(
						"Error: corba2json received unknown sequence type code: "
								+ cAny.type());
			}
			break;

		default:
			// Go with the id and type
			try {
				// The remaining kinds are matched by repository id against each generated helper's
				// id(). The CTDataBus ProcessingError id is tested before the CTProperty one.
				id = cAny.type().id();
				if (id.equals(PropertyHelper.id())) {
					com.ibm.TEPS.JSON.CTProperty.Property jProp = corba2json(PropertyHelper
							.extract(cAny));
					ret = new Any();
					com.ibm.TEPS.JSON.CTProperty.PropertyHelper.insert(ret,
							jProp);
				} else if (id.equals(EventHelper.id())) {
					com.ibm.TEPS.JSON.CTEvent.Event jEvent = corba2json(EventHelper
							.extract(cAny));
					ret = new Any();
					com.ibm.TEPS.JSON.CTEvent.EventHelper.insert(ret, jEvent);
				} else if (id.equals(GraphDefHelper.id())) {
					com.ibm.TEPS.JSON.CTPublisherTypes.GraphDef jGraphDef = corba2json(GraphDefHelper
							.extract(cAny));
					ret = new Any();
					com.ibm.TEPS.JSON.CTPublisherTypes.GraphDefHelper.insert(
							ret, jGraphDef);
				} else if (id.equals(GraphEdgeDefHelper.id())) {
					com.ibm.TEPS.JSON.CTPublisherTypes.GraphEdgeDef jGraphEdgeDef = corba2json(GraphEdgeDefHelper
							.extract(cAny));
					ret = new Any();
					com.ibm.TEPS.JSON.CTPublisherTypes.GraphEdgeDefHelper
							.insert(ret, jGraphEdgeDef);
				} else if (id.equals(GraphNodeDefHelper.id())) {
					com.ibm.TEPS.JSON.CTPublisherTypes.GraphNodeDef jGraphNodeDef = corba2json(GraphNodeDefHelper
							.extract(cAny));
					ret = new Any();
					com.ibm.TEPS.JSON.CTPublisherTypes.GraphNodeDefHelper
							.insert(ret, jGraphNodeDef);
				} else if (id.equals(PublisherNotFoundHelper.id())) {
					PublisherNotFound pnf = corba2json(PublisherNotFoundHelper
							.extract(cAny));
					ret = new Any();
					com.ibm.TEPS.JSON.CTDataBus.PublisherNotFoundHelper.insert(
							ret, pnf);
				} else if (id.equals(InvalidRequestHelper.id())) {
					InvalidRequest ir = corba2json(InvalidRequestHelper
							.extract(cAny));
					ret = new Any();
					com.ibm.TEPS.JSON.CTDataBus.InvalidRequestHelper.insert(
							ret, ir);
				} else if (id.equals(ProcessingErrorHelper.id())) {
					ProcessingError pe = corba2json(ProcessingErrorHelper
							.extract(cAny));
					ret = new Any();
					com.ibm.TEPS.JSON.CTDataBus.ProcessingErrorHelper.insert(
							ret, pe);
				} else if (id.equals(NotImplementedHelper.id())) {
					NotImplemented ni = corba2json(NotImplementedHelper
							.extract(cAny));
					ret = new Any();
					com.ibm.TEPS.JSON.CTDataBus.NotImplementedHelper.insert(
							ret, ni);
				} else if (id.equals(NoDataReadyHelper.id())) {
					NoDataReady ndr = corba2json(NoDataReadyHelper
							.extract(cAny));
					ret = new Any();
					com.ibm.TEPS.JSON.CTDataBus.NoDataReadyHelper.insert(ret,
							ndr);
				} else if (id.equals(NoMoreDataHelper.id())) {
					NoMoreData nmd = corba2json(NoMoreDataHelper
							.extract(cAny));
					ret = new Any();
					com.ibm.TEPS.JSON.CTDataBus.NoMoreDataHelper.insert(ret,
							nmd);
				} else if (id.equals(ServerUnavailableHelper.id())) {
					ServerUnavailable su = corba2json(ServerUnavailableHelper
							.extract(cAny));
					ret = new Any();
					com.ibm.TEPS.JSON.CTDataBus.ServerUnavailableHelper.insert(
							ret, su);
				} else if (id.equals(PropertyBasedExceptionHelper.id())) {
					PropertyBasedException pbe = corba2json(PropertyBasedExceptionHelper
							.extract(cAny));
					ret = new Any();
					com.ibm.TEPS.JSON.CTProperty.PropertyBasedExceptionHelper
							.insert(ret, pbe);
				} else if (id
						.equals(candle.fw.corba.CTProperty.ProcessingErrorHelper
								.id())) {
					com.ibm.TEPS.JSON.CTProperty.ProcessingError jpe = corba2json(candle.fw.corba.CTProperty.ProcessingErrorHelper
							.extract(cAny));
					ret = new Any();
					com.ibm.TEPS.JSON.CTProperty.ProcessingErrorHelper.insert(
							ret, jpe);
				} else {
					if (fn.isTracing(classOf.Error)) {
						fn.print("Error: corba2json received unknown type code: "
								+ cAny.type().id()
								+ " Kind:"
								+ cAny.type().kind().value());
					}
					throw new BAD_TYPECODE(
							"Error: corba2json received unknown type code: "
									+ cAny.type());
				}
			} catch (BAD_TYPECODE bt) {
				// BAD_TYPECODE from the final else is rethrown untouched, so the catch-all below
				// does not swallow it.
				throw bt;
			} catch (Throwable t1) {
				// Any other failure, such as an extract or id() call throwing, is traced and the
				// switch is left with ret still null. The method then returns null instead of
				// throwing.
				try {
					fn.print("Error: corba2json can not print unknown type id Kind:"
							+ cAny.type().kind()
							+ " class:"
							+ cAny.type().name());
				} catch (Throwable t) {
					fn.print("Error: corba2json can not print unknown type Kind:"
							+ cAny.type().kind().value());
				}
				break;
			}
		} // end case statement
		// Every successful branch has set ret; it is null here only after the catch-all above.
		return (Any) fn.exitFunction(ret);
	}

	// ----------------------------------------------------------------
	/**
	 * translates the Graph Definition Sequence
	 */
	private static GraphDef[] corba2json(
			candle.fw.corba.CTPublisherTypes.GraphDef[] jGraphDefs) {
		Function fn = null;
		fn = unit.entry(entryOf.Public, "corba2json(GraphDef[])");
		// There is one output slot per input element, in the same order.
		GraphDef[] ret = new GraphDef[jGraphDefs.length];
		for (int i = 0; i < jGraphDefs.length; i++) {
			ret[i] = corba2json(jGraphDefs[i]);
		}
		return (GraphDef[]) fn.exitFunction(ret);
	}

	/**
	 * translates the Graph Definition
	 */
	private static GraphDef corba2json(
			candle.fw.corba.CTPublisherTypes.GraphDef jGraphDef) {
		Function fn = null;
		fn = unit.entry(entryOf.Public, "corba2json(GraphDef)");
		// id, nodes, edges, data and properties are each converted by the corba2json overload
		// matching their declared type. This is how node and edge arrays reach the converters
		// below.
		return (GraphDef) fn
				.exitFunction(new GraphDef(corba2json(jGraphDef.id),
						corba2json(jGraphDef.nodes), corba2json(jGraphDef.edges),
						corba2json(jGraphDef.data),
						corba2json(jGraphDef.properties)));
	}

	/**
	 * translates the Graph Node Definition Sequence
	 */
	private static GraphNodeDef[] corba2json(
			candle.fw.corba.CTPublisherTypes.GraphNodeDef[] jGraphNodeDefs) {
		Function fn = null;
		fn = unit.entry(entryOf.Public, "corba2json(GraphNodeDef[])");
		GraphNodeDef[] ret = new GraphNodeDef[jGraphNodeDefs.length];
		for (int i = 0; i < jGraphNodeDefs.length; i++) {
			ret[i] = corba2json(jGraphNodeDefs[i]);
		}
		return (GraphNodeDef[]) fn.exitFunction(ret);
	}

	/**
	 * translates the Graph Node Definition
	 */
	private static GraphNodeDef corba2json(
			candle.fw.corba.CTPublisherTypes.GraphNodeDef jGraphNodeDef) {
		Function fn = null;
		fn = unit.entry(entryOf.Public, "corba2json(GraphNodeDef)");
		// The node's id and data are converted, while type is copied unchanged.
		return (GraphNodeDef) fn.exitFunction(new GraphNodeDef(
				corba2json(jGraphNodeDef.id), jGraphNodeDef.type,
				corba2json(jGraphNodeDef.data)));
	}

	/**
	 * translates the Graph Definition Edge Sequence
	 */
	private static GraphEdgeDef[] corba2json(
			candle.fw.corba.CTPublisherTypes.GraphEdgeDef[] jGraphEdgeDefs) {
		Function fn = null;
		fn = unit.entry(entryOf.Public, "corba2json(GraphEdgeDef[])");
		GraphEdgeDef[] ret = new GraphEdgeDef[jGraphEdgeDefs.length];
		for (int i = 0; i < jGraphEdgeDefs.length; i++) {
			ret[i] = corba2json(jGraphEdgeDefs[i]);
		}
		return (GraphEdgeDef[]) fn.exitFunction(ret);
	}

	/**
	 * translates the Graph Definition Edge
	 */
	private static GraphEdgeDef corba2json(
			candle.fw.corba.CTPublisherTypes.GraphEdgeDef jGraphEdgeDef) {
		Function fn = null;
		fn = unit.entry(entryOf.Public, "corba2json(GraphEdgeDef)");
		// fromNode, toNode and type are copied unchanged, while id and data are converted.
		return (GraphEdgeDef) fn.exitFunction(new GraphEdgeDef(
				jGraphEdgeDef.fromNode, jGraphEdgeDef.toNode,
				corba2json(jGraphEdgeDef.id), jGraphEdgeDef.type,
				corba2json(jGraphEdgeDef.data)));
	}

	// ----------------------------------------------------------------
	/**
	 * Take a org.omg.CORBA.Any array object and build com.ibm.TEPS.JSON.Any
	 * object array
	 * 
	 * @param cAnyAray
	 *            org.omg.CORBA.Any array object
	 * @return com.ibm.TEPS.JSON.Any array object
	 */
	public static Any[] corba2json(org.omg.CORBA.Any[] cAnyAray) {
		Function fn = null;
		fn = unit.entry(entryOf.Public, "corba2json(Any[])");
		// The input array must not be null. Each element goes through corba2json(Any), so a null
		// element yields a null entry.
		Any[] ret = new Any[cAnyAray.length];
		for (int i = 0; i < cAnyAray.length; i++) {
			ret[i] = corba2json(cAnyAray[i]);
		}
		return (Any[]) fn.exitFunction(ret);
	}

	/**
	 * Take a org.omg.CORBA.Any array list object and build
	 * com.ibm.TEPS.JSON.Any object array list
	 * 
	 * @param cAAnyAray
	 *            org.omg.CORBA.Any array list object
	 * @return com.ibm.TEPS.JSON.Any array list object
	 */
	public static Any[][] corba2json(org.omg.CORBA.Any[][] cAAnyAray) {
		Function fn = null;
		fn = unit.entry(entryOf.Public, "corba2json(Any[][])");
		// Each row is handed to corba2json(Any[]), so every row keeps its own length.
		Any[][] ret = new Any[cAAnyAray.length][];
		for (int i = 0; i < cAAnyAray.length; i++) {
			ret[i] = corba2json(cAAnyAray[i]);
		}
		return (Any[][]) fn.exitFunction(ret);
	}

	// ----------------------------------------------------------------
	/**
	 * Take a JAVA CORBA version of the Event and create a JSON Event
	 * 
	 * @param cEvent
	 *            CORBA Event object
	 */
	public static Event corba2json(candle.fw.corba.CTEvent.Event cEvent) {
		Function fn = null;
		fn = unit.entry(entryOf.Public, "corba2json(Event)");
		// This mirrors json2corba(Event). Scalar fields are copied, and extra, extraMap and data
		// are converted by the corba2json overloads for their declared types.
		return (Event) fn
				.exitFunction(new Event(cEvent.id, cEvent.timeStamp,
						cEvent.type, cEvent.supplierId, cEvent.sourceId,
						cEvent.text, cEvent.stateName, cEvent.severity,
						cEvent.extraType, corba2json(cEvent.extra),
						corba2json(cEvent.extraMap), corba2json(cEvent.data)));
	}

	/**
	 * Take a JAVA CORBA version of the Event array and create a JSON Event
	 * array
	 * 
	 * @param cEventAry
	 *            CORBA Event array object
	 */
	public static Event[] corba2json(candle.fw.corba.CTEvent.Event[] cEventAry) {
		Function fn = null;
		fn = unit.entry(entryOf.Public, "corba2json(Event[])");
		// The output has the same length and order as the input.
		Event[] ret = new Event[cEventAry.length];
		for (int i = 0; i < cEventAry.length; i++) {
			ret[i] = corba2json(cEventAry[i]);
		}
		return (Event[]) fn.exitFunction(ret);
	}

	// ----------------------------------------------------------------
	/**
	 * translates a JAVA CORBA version of the Property to a JSON Property
	 * 
	 * @param cProp
	 *            CORBA Property object
	 */
	public static com.ibm.TEPS.JSON.CTProperty.Property corba2json(
			Property cProp) {
		Function fn = null;
		fn = unit.entry(entryOf.Public, "corba2json(Property)");
		// The key is copied unchanged, and the value is converted by the corba2json overload
		// matching its declared type.
		return (com.ibm.TEPS.JSON.CTProperty.Property) fn
				.exitFunction(new com.ibm.TEPS.JSON.CTProperty.Property(
						cProp.key, corba2json(cProp.value)));
	}

	/**
	 * Take a JAVA CORBA version of the Property array and create a JSON
	 * Property array
	 * 
	 * @param cPropAry
	 *            CORBA Property array object
	 */
	public static com.ibm.TEPS.JSON.CTProperty.Property[] corba2json(
			Property[] cPropAry) {
		Function fn = null;
		fn = unit.entry(entryOf.Public, "corba2json(Property[])");
		// Length and order are kept, and a null element fails on its field access.
		com.ibm.TEPS.JSON.CTProperty.Property[] ret = new com.ibm.TEPS.JSON.CTProperty.Property[cPropAry.length];
		for (int i = 0; i < cPropAry.length; i++) {
			ret[i] = corba2json(cPropAry[i]);
		}
		return (com.ibm.TEPS.JSON.CTProperty.Property[]) fn.exitFunction(ret);
	}

	/**
	 * Take a JAVA CORBA version of the Property array list and create a JSON
	 * Property array list
	 * 
	 * @param cPropList
	 *            CORBA Property List object
	 */
	public static com.ibm.TEPS.JSON.CTProperty.Property[][] corba2json(
			Property[][] cPropList) {
		Function fn = null;
		fn = unit.entry(entryOf.Public, "corba2json(Property[][])");
		// Each row is handed to corba2json(Property[]), so row lengths are kept.
		com.ibm.TEPS.JSON.CTProperty.Property[][] ret = new com.ibm.TEPS.JSON.CTProperty.Property[cPropList.length][];
		for (int i = 0; i < cPropList.length; i++) {
			ret[i] = corba2json(cPropList[i]);
		}
		return (com.ibm.TEPS.JSON.CTProperty.Property[][]) fn.exitFunction(ret);
	}

	// ---------------------------------------------------------------------
	/** Create a JSON Version of PublisherNotFound exception */
	public static PublisherNotFound corba2json(
			candle.fw.corba.CTDataBus.PublisherNotFound pnf) {
		// The exception converters are not traced. They carry the message, plus the errorCode for
		// InvalidRequest and the CTDataBus ProcessingError.
		return new PublisherNotFound(pnf.getMessage());
	}

	public static InvalidRequest corba2json(
			candle.fw.corba.CTDataBus.InvalidRequest ir) {
		return new InvalidRequest(ir.getMessage(), ir.errorCode);
	}

	public static ProcessingError corba2json(
			candle.fw.corba.CTDataBus.ProcessingError pe) {
		return new ProcessingError(pe.getMessage(), pe.errorCode);
	}

	public static NotImplemented corba2json(
			candle.fw.corba.CTDataBus.NotImplemented ni) {
		return new NotImplemented(ni.getMessage());
	}

	public static NoDataReady corba2json(
			candle.fw.corba.CTDataBus.NoDataReady ndr) {
		return new NoDataReady(ndr.getMessage());
	}

	public static NoMoreData corba2json(
			candle.fw.corba.CTDataBus.NoMoreData nmd) {
		return new NoMoreData(nmd.getMessage());
	}

	public static ServerUnavailable corba2json(
			candle.fw.corba.CTDataBus.ServerUnavailable su) {
		return new ServerUnavailable(su.getMessage());
	}

	public static PropertyBasedException corba2json(
			candle.fw.corba.CTProperty.PropertyBasedException pbe) {
		// errorProperties are converted by the corba2json overload for their declared type, so
		// nested values recurse.
		return new PropertyBasedException(pbe.getMessage(),
				corba2json(pbe.errorProperties));
	}

	public static com.ibm.TEPS.JSON.CTProperty.ProcessingError corba2json(
			candle.fw.corba.CTProperty.ProcessingError pe) {
		// This is the CTProperty ProcessingError. Its stack is converted by the corba2json
		// overload for its declared type, not copied.
		return new com.ibm.TEPS.JSON.CTProperty.ProcessingError(pe.getMessage(),
				corba2json(pe.stack));
	}

}
