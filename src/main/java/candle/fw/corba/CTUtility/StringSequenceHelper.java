/*
 * Converts String arrays to and from the CORBA wire form of the StringSequence alias, and stores
 * them in or takes them out of an Any. insert tags the Any with the alias TypeCode that type()
 * builds and caches on first use, then wraps the array in a holder. extract takes the holder back
 * from a com.inprise.vbroker Any and otherwise decodes the Any's stream with read. On the wire,
 * write and read use a CDR long count followed by one CDR string per element.
 */
package candle.fw.corba.CTUtility;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;

public final class StringSequenceHelper {

    public StringSequenceHelper() {

    }

    private static TypeCode _type = null;

    private static ORB _orb() {
        return ORB.init();
    }

    public static void insert(Any any, java.lang.String[] pPrim) {
        any.type(type());
        any.insert_Streamable(new StringSequenceHolder(pPrim));
    }

    public static java.lang.String[] extract(Any any) {
        // Non-vbroker Any implementations are decoded from their input stream, which must hold the
        // count-then-strings layout that write produces.
        if (any instanceof com.inprise.vbroker.CORBA.Any) {
            StringSequenceHolder holder = new StringSequenceHolder();
            ((com.inprise.vbroker.CORBA.Any) any).extract_Streamable(holder);
            return holder.value;
        }
        else {
            return StringSequenceHelper.read(any.create_input_stream());
        }
    }

    public static TypeCode type() {
        if (_type == null) {
            synchronized (TypeCode.class) {
                if (_type == null) {
                    TypeCode _ltc = _orb().create_sequence_tc(0,
                                      _orb()
                                    .get_primitive_tc(TCKind.tk_string));
                    _type = _orb().create_alias_tc(StringSequenceHelper.id(),
                                                 "StringSequence", _ltc);
                }
            }
        }
        return _type;
    }

    public static String id() {
        return "IDL:candle.com/CTUtility/StringSequence:1.0";
    }

    public static void write(org.omg.CORBA.portable.OutputStream out, java.lang.String[] value) {
        if (value == null)
            throw new org.omg.CORBA.BAD_PARAM("Null parameter");
        out.write_long(value.length);
        // Each element goes through write_string in index order, so read rebuilds the array in the
        // same order.
        for(int _i0=0;_i0 < value.length; _i0++) {
            out.write_string(value[_i0]);
        }
    }

    public static java.lang.String[] read(org.omg.CORBA.portable.InputStream in) {
        String[] value = null;
        int _len0 = in.read_long();
        if (_len0 < 0)
            throw new org.omg.CORBA.MARSHAL("Negative sequence length");
        if (_len0 != 0) {  // not 0 length
            // grow the array as strings arrive rather than trusting the length up front
            value = new String[Math.min(_len0, 1024)];
            for (int _i0=0;_i0 < _len0; _i0++) {
                // The array doubles only when it is full, and never beyond the count. Example: a
                // count of 3000 starts at 1024 slots, grows to 2048 at index 1024, and grows to
                // 3000 at index 2048.
                if (_i0 == value.length) {
                    String[] _grown = new String[(int) Math.min((long) _len0, 2L * value.length)];
                    System.arraycopy(value, 0, _grown, 0, _i0);
                    value = _grown;
                }
                value[_i0] = in.read_string();
            }
        }
        else {
            // special case, reuse AffinitySequence's empty list
            value = AffinitySequenceHelper.EMPTY_LIST;
        }
        return value;
    }

    public static final String[] EMPTY_LIST = {};
}
