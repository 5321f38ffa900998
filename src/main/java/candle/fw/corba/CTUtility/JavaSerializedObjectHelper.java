/*
 * Marshals a byte array as a length-prefixed octet sequence and wraps it in Anys under the
 * JavaSerializedObject alias TypeCode. The bytes are copied unchanged in one bulk call in each
 * direction, and nothing here interprets their contents.
 */
package candle.fw.corba.CTUtility;

public final class JavaSerializedObjectHelper
{
private static org.omg.CORBA.ORB _orb()
{
  return org.omg.CORBA.ORB.init();
} // _orb

  private static org.omg.CORBA.TypeCode _type;
  public JavaSerializedObjectHelper ()
  {
  }

  /**
   * For octets the count equals the byte count, so len 10 with 4 bytes available throws MARSHAL.
   * An unknown or zero available figure leaves only the negative check.
   */
  private static void _checkLength (org.omg.CORBA.portable.InputStream istream, int len)
  {
    int avail;
    try {
      avail = istream.available ();
    } catch (java.io.IOException e) {
      avail = 0;
    }
    if (len < 0 || (avail > 0 && len > avail))
      throw new org.omg.CORBA.MARSHAL("Invalid sequence length: " + len);
  }

  public static byte[] read (org.omg.CORBA.portable.InputStream istream)
  {
    byte value[] = null;
    int _len0 = istream.read_long ();
    _checkLength (istream, _len0);
    // Reads exactly len octets into a new array; zero returns the shared EMPTY_LIST.
    if (_len0 != 0) {
      value = new byte[_len0];
      istream.read_octet_array (value, 0, value.length);
    } else {
      // short-circuit
      value = EMPTY_LIST;
    }
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, byte[] value)
  {
    // Null is refused with BAD_PARAM; otherwise the count is written, then the raw octets.
    if (value == null)
      throw new org.omg.CORBA.BAD_PARAM("Null parameter");
    ostream.write_long (value.length);
    ostream.write_octet_array (value, 0, value.length);
  }

  public static void insert (org.omg.CORBA.Any any, byte[] s)
  {
    any.type(type());
    any.insert_Streamable(new candle.fw.corba.CTUtility.JavaSerializedObjectHolder (s));
  }

  public static byte[] extract (org.omg.CORBA.Any any)
  {
    byte[] result = null;
    // Uses the holder route for com.inprise.vbroker Anys and decodes any other Any's stream
    // through read.
    if (any instanceof com.inprise.vbroker.CORBA.Any) {
      candle.fw.corba.CTUtility.JavaSerializedObjectHolder h = new candle.fw.corba.CTUtility.JavaSerializedObjectHolder();
      ((com.inprise.vbroker.CORBA.Any)any).extract_Streamable(h);
      result = h.value;
    } else {
      result = read(any.create_input_stream());
    }
    return result;
  }

  public static org.omg.CORBA.TypeCode type ()
  {
    if (_type == null) {
      synchronized (org.omg.CORBA.TypeCode.class) {
        if (_type == null) {
          org.omg.CORBA.TypeCode _ot = _orb().create_sequence_tc(0,_orb().get_primitive_tc(org.omg.CORBA.TCKind.tk_octet));
          _type = _orb().create_alias_tc(candle.fw.corba.CTUtility.JavaSerializedObjectHelper.id(),"JavaSerializedObject",_ot);
        }
      }
    }
    return _type;
  }

  public static String id()
  {
    return "IDL:candle.com/CTUtility/JavaSerializedObject:1.0";
  }
  public static final byte[] EMPTY_LIST = { };

}
