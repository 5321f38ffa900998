/*
 * Marshals arrays of Event as a CORBA sequence, written as a 32-bit element count followed by each
 * element encoded by EventHelper, and describes it with an unbounded sequence TypeCode wrapped in
 * an alias named EventSequence.
 */
package candle.fw.corba.CTEvent;

public final class EventSequenceHelper {

	public static candle.fw.corba.CTEvent.Event[] read(
			org.omg.CORBA.portable.InputStream in) {
		candle.fw.corba.CTEvent.Event[] sequence;
		int length = in.read_long();
		// A zero count returns the shared EMPTY_LIST instead of a new array; because it has zero
		// length, no caller can change it.
		if (length != 0) {
			sequence = new candle.fw.corba.CTEvent.Event[length];
			for (int i = 0; i < length; i++) {
				sequence[i] = candle.fw.corba.CTEvent.EventHelper.read(in);
			}
		}
		else {
			sequence = candle.fw.corba.CTEvent.EventSequenceHelper.EMPTY_LIST;
		}
		return sequence;
	}

	public static void write(org.omg.CORBA.portable.OutputStream out,
			candle.fw.corba.CTEvent.Event[] sequence) {
		if (sequence == null)
			throw new org.omg.CORBA.BAD_PARAM("Null parameter");
		out.write_long(sequence.length);
		for (int i = 0; i < sequence.length; i++) {
			// The count has already been written when a null element is found, so out holds a
			// partial sequence when BAD_PARAM is thrown.
			if (sequence[i] == null)
				throw new org.omg.CORBA.BAD_PARAM("Invalid array length");
			candle.fw.corba.CTEvent.EventHelper.write(out, sequence[i]);
		}
	}

	public static void insert(org.omg.CORBA.Any a,
			candle.fw.corba.CTEvent.Event[] sequence) {
		a.type(type());
		a.insert_Streamable(new EventSequenceHolder(sequence));
	}

	public static candle.fw.corba.CTEvent.Event[] extract(org.omg.CORBA.Any a) {
		if (a instanceof com.inprise.vbroker.CORBA.Any) {
			EventSequenceHolder h = new EventSequenceHolder();
			((com.inprise.vbroker.CORBA.Any)a).extract_Streamable(h);
			return h.value;
		}
		return read(a.create_input_stream());
	}

	private static org.omg.CORBA.TypeCode _type;

	public static org.omg.CORBA.TypeCode type() {
		if (_type == null) {
			synchronized (org.omg.CORBA.TypeCode.class) {
				if (_type == null) {
					org.omg.CORBA.TypeCode _struct_tc = candle.fw.corba.CTEvent.EventHelper.type();
					// A bound of 0 makes the sequence unbounded; EventHelper.type() takes the same
					// TypeCode.class lock, which this thread already holds, so the nested call
					// does not block.
					org.omg.CORBA.TypeCode _seq_tc = _orb().create_sequence_tc(
							0, _struct_tc);
					_type = _orb().create_alias_tc(
							candle.fw.corba.CTEvent.EventSequenceHelper.id(), "EventSequence",
							_seq_tc);
				}
			}
		}
		return _type;
	}

	public static String id() {
		return "IDL:candle.com/CTEvent/EventSequence:1.0";
	}

	private static org.omg.CORBA.ORB _orb() {
		return org.omg.CORBA.ORB.init();
	}

	public static final candle.fw.corba.CTEvent.Event[] EMPTY_LIST = new candle.fw.corba.CTEvent.Event[0];

}
