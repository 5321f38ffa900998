/*
 * Marshals the Event struct to and from CORBA streams and Any values, and builds its TypeCode once
 * on demand. read and write walk the twelve fields in one fixed order, and that order must stay
 * the same in both methods and in the member list of type(), since the stream carries no field
 * names. The Any methods either hand the struct over through an EventHolder or fall back to read
 * on the Any's own input stream. EventSequenceHelper reuses read, write and type for each element.
 */
package candle.fw.corba.CTEvent;

public final class EventHelper {

	public static Event read(org.omg.CORBA.portable.InputStream in) {
		candle.fw.corba.CTEvent.Event result = new candle.fw.corba.CTEvent.Event();
		result.id = in.read_string();
		result.timeStamp = in.read_string();
		result.type = in.read_string();
		result.supplierId = in.read_string();
		result.sourceId = in.read_string();
		result.text = in.read_string();
		result.stateName = in.read_string();
		// severity is a CORBA long, which is a 32-bit Java int; every other scalar field is a
		// string.
		result.severity = in.read_long();
		result.extraType = in.read_string();
		// extra and extraMap share one sequence type, so only their position tells them apart on
		// the wire.
		result.extra = candle.fw.corba.CTUtility.AnySequenceHelper.read(in);
		result.extraMap = candle.fw.corba.CTUtility.AnySequenceHelper.read(in);
		result.data = candle.fw.corba.CTUtility.AnySequenceListHelper.read(in);
		return result;
	}

	public static void write(org.omg.CORBA.portable.OutputStream out,
			candle.fw.corba.CTEvent.Event s) {
		out.write_string(s.id);
		out.write_string(s.timeStamp);
		out.write_string(s.type);
		out.write_string(s.supplierId);
		out.write_string(s.sourceId);
		out.write_string(s.text);
		out.write_string(s.stateName);
		out.write_long(s.severity);
		out.write_string(s.extraType);
		candle.fw.corba.CTUtility.AnySequenceHelper.write(out, s.extra);
		candle.fw.corba.CTUtility.AnySequenceHelper.write(out, s.extraMap);
		candle.fw.corba.CTUtility.AnySequenceListHelper.write(out, s.data);
	}

	public static void insert(org.omg.CORBA.Any a,
			candle.fw.corba.CTEvent.Event s) {
		a.insert_Streamable(new EventHolder(s));
	}

	public static candle.fw.corba.CTEvent.Event extract(org.omg.CORBA.Any a) {
		// An Any from the com.inprise.vbroker ORB can return the held value through the holder;
		// any other Any is decoded by running read over its input stream.
		if (a instanceof com.inprise.vbroker.CORBA.Any) {
			EventHolder h = new EventHolder();
			((com.inprise.vbroker.CORBA.Any)a).extract_Streamable(h);
			return h.value;
		}
		return read(a.create_input_stream());
	}

	private static boolean _initializing = false;
	private static org.omg.CORBA.TypeCode _type;

	public static org.omg.CORBA.TypeCode type() {
		// The unlocked check skips the lock once _type is set; the second check under the lock
		// keeps two threads from both building the TypeCode.
		if (_type == null) {
			// Ensure that one and only one type is created for the struct
			synchronized (org.omg.CORBA.TypeCode.class) {
				if (_type == null) {
					// See if we are already creating one
					if (_initializing)
						return _orb().create_recursive_tc(id()); // Use the
																 // recursive tc
					_initializing = true;
					// Member order and kinds mirror read and write exactly: eight strings with a
					// long at index 7, then the two Any sequences and the sequence list.
					org.omg.CORBA.StructMember[] members = new org.omg.CORBA.StructMember[12];
					members[0] = new org.omg.CORBA.StructMember("id", _orb()
							.get_primitive_tc(org.omg.CORBA.TCKind.tk_string),
							null);
					members[1] = new org.omg.CORBA.StructMember("timeStamp",
							_orb()
									.get_primitive_tc(
											org.omg.CORBA.TCKind.tk_string),
							null);
					members[2] = new org.omg.CORBA.StructMember("type", _orb()
							.get_primitive_tc(org.omg.CORBA.TCKind.tk_string),
							null);
					members[3] = new org.omg.CORBA.StructMember("supplierId",
							_orb()
									.get_primitive_tc(
											org.omg.CORBA.TCKind.tk_string),
							null);
					members[4] = new org.omg.CORBA.StructMember("sourceId",
							_orb()
									.get_primitive_tc(
											org.omg.CORBA.TCKind.tk_string),
							null);
					members[5] = new org.omg.CORBA.StructMember("text", _orb()
							.get_primitive_tc(org.omg.CORBA.TCKind.tk_string),
							null);
					members[6] = new org.omg.CORBA.StructMember("stateName",
							_orb()
									.get_primitive_tc(
											org.omg.CORBA.TCKind.tk_string),
							null);
					members[7] = new org.omg.CORBA.StructMember("severity",
							_orb().get_primitive_tc(org.omg.CORBA.TCKind.tk_long),
							null);
					members[8] = new org.omg.CORBA.StructMember("extraType",
							_orb()
									.get_primitive_tc(
											org.omg.CORBA.TCKind.tk_string),
							null);
					members[9] = new org.omg.CORBA.StructMember("extra",
							candle.fw.corba.CTUtility.AnySequenceHelper.type(), null);
					members[10] = new org.omg.CORBA.StructMember("extraMap",
							candle.fw.corba.CTUtility.AnySequenceHelper.type(), null);
					members[11] = new org.omg.CORBA.StructMember("data",
							candle.fw.corba.CTUtility.AnySequenceListHelper.type(),
							null);
					_type = _orb().create_struct_tc(candle.fw.corba.CTEvent.EventHelper.id(),
							"Event", members);
					_initializing = false;
				}
			}
		}
		return _type;
	}

	public static String id() {
		return "IDL:candle.com/CTEvent/Event:1.0";
	}

	private static org.omg.CORBA.ORB _orb() {
		// ORB.init() with no arguments returns the process-wide singleton ORB, which is enough for
		// building TypeCodes.
		return org.omg.CORBA.ORB.init();
	}

}
