/*
 * Marshals a string array as a length-prefixed CORBA sequence and wraps it in Anys under the
 * AffinitySequence alias TypeCode. read validates the length, then reads each string; write emits
 * the length, then each string. An empty sequence is read back as the shared EMPTY_LIST.
 */
package candle.fw.corba.CTUtility;

public final class AffinitySequenceHelper
{
private static org.omg.CORBA.ORB _orb()
{
  return org.omg.CORBA.ORB.init();
} // _orb

  private static org.omg.CORBA.TypeCode _type;
  public AffinitySequenceHelper ()
  {
  }

  /**
   * Rejects a negative count, and a count larger than the bytes the stream reports available. When
   * available reports 0 or throws IOException, only the sign is checked. Example: len 5 with 3
   * bytes left throws MARSHAL.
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

  public static java.lang.String[] read (org.omg.CORBA.portable.InputStream istream)
  {
    java.lang.String value[] = null;
    int _len0 = istream.read_long ();
    _checkLength (istream, _len0);
    // A zero count returns the shared EMPTY_LIST instead of allocating a new array.
    if (_len0 != 0) {
      value = new java.lang.String[_len0];
      for (int _o1 = 0;_o1 < value.length; ++_o1)
        value[_o1] = istream.read_string ();
    } else {
      // short-circuit
      value = EMPTY_LIST;
    }
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, java.lang.String[] value)
  {
    // A null array is refused with BAD_PARAM before anything reaches the stream.
    if (value == null)
      throw new org.omg.CORBA.BAD_PARAM("Null parameter");
    ostream.write_long (value.length);
    for (int _i0 = 0;_i0 < value.length; ++_i0)
      ostream.write_string (value[_i0]);
  }

  public static void insert (org.omg.CORBA.Any any, java.lang.String[] s)
  {
    any.type(type());
    any.insert_Streamable(new candle.fw.corba.CTUtility.AffinitySequenceHolder (s));
  }

  public static java.lang.String[] extract (org.omg.CORBA.Any any)
  {
    java.lang.String[] result = null;
    if (any instanceof com.inprise.vbroker.CORBA.Any) {
      candle.fw.corba.CTUtility.AffinitySequenceHolder h = new candle.fw.corba.CTUtility.AffinitySequenceHolder();
      ((com.inprise.vbroker.CORBA.Any)any).extract_Streamable(h);
      result = h.value;
    } else {
      result = read(any.create_input_stream());
    }
    return result;
  }

  /**
   * Builds an unbounded (bound 0) sequence of string, wrapped in an alias carrying this id, once
   * under the TypeCode class lock.
   */
  public static org.omg.CORBA.TypeCode type ()
  {
    if (_type == null) {
      synchronized (org.omg.CORBA.TypeCode.class) {
        if (_type == null) {
          org.omg.CORBA.TypeCode _ot = _orb().create_sequence_tc(0,_orb().get_primitive_tc(org.omg.CORBA.TCKind.tk_string));
          _type = _orb().create_alias_tc(candle.fw.corba.CTUtility.AffinitySequenceHelper.id(),"AffinitySequence",_ot);
        }
      }
    }
    return _type;
  }

  public static String id()
  {
    return "IDL:candle.com/CTUtility/AffinitySequence:1.0";
  }
  public static final java.lang.String[] EMPTY_LIST = { };

}
