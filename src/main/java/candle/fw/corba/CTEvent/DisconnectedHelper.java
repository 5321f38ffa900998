/*
 * Marshals the field-less Disconnected exception. write puts only its repository id on the stream,
 * and read checks that id and builds a new instance, so no reason text travels. insert wraps the
 * value in a holder. extract uses the holder on a com.inprise.vbroker Any and otherwise reads from
 * the Any's input stream. The exception TypeCode is built once, with no members.
 */
package candle.fw.corba.CTEvent;

public final class DisconnectedHelper {

    private static org.omg.CORBA.ORB _orb() {
        return org.omg.CORBA.ORB.init();
    }

    public static Disconnected read(org.omg.CORBA.portable.InputStream istream) {
        // Any other id raises MARSHAL instead of returning an exception of the wrong type.
        if (!istream.read_string().equals(id()))
            throw new org.omg.CORBA.MARSHAL("Mismatched repository id");
        return new Disconnected();
    }

    public static void write(org.omg.CORBA.portable.OutputStream ostream,
            Disconnected value) {
        ostream.write_string(id());
    }

    public static void insert(org.omg.CORBA.Any any, Disconnected val) {
        any.insert_Streamable(new DisconnectedHolder(val));
    }

    public static Disconnected extract(org.omg.CORBA.Any any) {
        if (any instanceof com.inprise.vbroker.CORBA.Any) {
            DisconnectedHolder holder = new DisconnectedHolder();
            ((com.inprise.vbroker.CORBA.Any) any).extract_Streamable(holder);
            return holder.value;
        } else {
            return read(any.create_input_stream());
        }
    }

    private static org.omg.CORBA.TypeCode _type;

    public static org.omg.CORBA.TypeCode type() {
        if (_type == null) {
            synchronized (org.omg.CORBA.TypeCode.class) {
                if (_type == null)
                    _type = _orb().create_exception_tc(id(), "Disconnected", new org.omg.CORBA.StructMember[0]);
            }
        }
        return _type;
    }

    public static String id() {
        return "IDL:candle.com/CTEvent/Disconnected:1.0";
    }
}
