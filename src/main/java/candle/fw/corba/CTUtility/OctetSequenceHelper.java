/*
 * Converts byte arrays to and from the CORBA wire form of the OctetSequence alias, and stores them
 * in or takes them out of an Any. insert tags the Any with the TypeCode that type() builds once
 * and wraps the array in a holder. extract takes the holder straight back from a
 * com.inprise.vbroker Any, and decodes any other Any's input stream through read. write and read
 * are the marshalling pair: a CDR long count followed by that many octets.
 */
package candle.fw.corba.CTUtility;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;

public final class OctetSequenceHelper {

    public static final byte[] EMPTY_LIST = {};

    public OctetSequenceHelper() {

    }

    private static TypeCode _type = null;

    private static ORB _orb() {
        return ORB.init();
    }

    public static void insert(Any any, byte[] pPrim) {
        any.type(type());
        any.insert_Streamable(new OctetSequenceHolder(pPrim));
    }

    public static byte[] extract(Any any) {
        // The vbroker Any can hand back the stored holder directly, while other Any
        // implementations must be decoded from their stream in the layout that write produces.
        if (any instanceof com.inprise.vbroker.CORBA.Any) {
            OctetSequenceHolder holder = new OctetSequenceHolder();
            ((com.inprise.vbroker.CORBA.Any) any).extract_Streamable(holder);
            return holder.value;
        }
        else {
            return OctetSequenceHelper.read(any.create_input_stream());
        }
    }

    public static TypeCode type() {
        // The check is repeated inside the lock so that two threads racing past the first check
        // build the TypeCode only once. A bound of 0 makes the sequence unbounded.
        if (_type == null) {
            synchronized (TypeCode.class) {
                if (_type == null) {
                    TypeCode _ltc = _orb().create_sequence_tc(0,
                                      _orb()
                                    .get_primitive_tc(TCKind.tk_octet));
                    _type = _orb().create_alias_tc(OctetSequenceHelper.id(),
                                                 "OctetSequence", _ltc);
                }
            }
        }
        return _type;
    }

    public static String id() {
        return "IDL:candle.com/CTUtility/OctetSequence:1.0";
    }

    public static void write(org.omg.CORBA.portable.OutputStream out, byte[] value) {
        if (value == null)
            throw new org.omg.CORBA.BAD_PARAM("Null parameter");
        out.write_long(value.length);
        out.write_octet_array(value, 0, value.length);
    }

    public static byte[] read(org.omg.CORBA.portable.InputStream in) {
        byte[] value = null;
        int _len0 = in.read_long();
        if (_len0 < 0)
            throw new org.omg.CORBA.MARSHAL("Negative sequence length");
        if (_len0 != 0) {  // not 0 length
            // grow the buffer as octets arrive rather than trusting the length up front
            value = new byte[Math.min(_len0, 8192)];
            int _read = 0;
            while (_read < _len0) {
                // Example: a count of 20000 starts with an 8192-byte buffer, grows to 16384 and
                // then to 20000 (capped at the count), reading 8192, 8192 and 3616 octets on the
                // three passes.
                if (_read == value.length) {
                    byte[] _grown = new byte[(int) Math.min((long) _len0, 2L * value.length)];
                    System.arraycopy(value, 0, _grown, 0, _read);
                    value = _grown;
                }
                // Each pass fills the buffer up to its current end, so _read then equals
                // value.length, and the loop stops once that reaches the count.
                in.read_octet_array(value, _read, value.length - _read);
                _read = value.length;
            }
        }
        else {
            // special case, reuse JavaSerializedObject's empty list
            value = JavaSerializedObjectHelper.EMPTY_LIST;
        }
        return value;
    }

}
