/*
 * Marshals a Java int array as a length-prefixed sequence of 32-bit CORBA longs and wraps it in
 * Anys under the IntegerSequence alias TypeCode. Elements move in one bulk array call in each
 * direction rather than a per-element loop.
 */
package candle.fw.corba.CTUtility;

public final class IntegerSequenceHelper
{
private static org.omg.CORBA.ORB _orb()
{
  return org.omg.CORBA.ORB.init();
} // _orb

  private static org.omg.CORBA.TypeCode _type;
  public IntegerSequenceHelper ()
  {
  }

  /**
   * Compares the element count with the available byte count. len 3 with 12 bytes left passes, len
   * 4 with 2 left throws MARSHAL, and a negative count always fails.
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

  public static int[] read (org.omg.CORBA.portable.InputStream istream)
  {
    int value[] = null;
    int _len0 = istream.read_long ();
    _checkLength (istream, _len0);
    // read_long_array fills all len slots from the stream; zero yields the shared EMPTY_LIST.
    if (_len0 != 0) {
      value = new int[_len0];
      istream.read_long_array (value, 0, value.length);
    } else {
      // short-circuit
      value = EMPTY_LIST;
    }
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, int[] value)
  {
    // Null gets BAD_PARAM; otherwise the count, then the elements, are written in the layout read
    // expects.
    if (value == null)
      throw new org.omg.CORBA.BAD_PARAM("Null parameter");
    ostream.write_long (value.length);
    ostream.write_long_array (value, 0, value.length);
  }

  public static void insert (org.omg.CORBA.Any any, int[] s)
  {
    any.type(type());
    any.insert_Streamable(new candle.fw.corba.CTUtility.IntegerSequenceHolder (s));
  }

  public static int[] extract (org.omg.CORBA.Any any)
  {
    int[] result = null;
    if (any instanceof com.inprise.vbroker.CORBA.Any) {
      candle.fw.corba.CTUtility.IntegerSequenceHolder h = new candle.fw.corba.CTUtility.IntegerSequenceHolder();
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
          // tk_long is the 32-bit CORBA integer, matching Java int.
          org.omg.CORBA.TypeCode _ot = _orb().create_sequence_tc(0,_orb().get_primitive_tc(org.omg.CORBA.TCKind.tk_long));
          _type = _orb().create_alias_tc(candle.fw.corba.CTUtility.IntegerSequenceHelper.id(),"IntegerSequence",_ot);
        }
      }
    }
    return _type;
  }

  public static String id()
  {
    return "IDL:candle.com/CTUtility/IntegerSequence:1.0";
  }
  public static final int[] EMPTY_LIST = { };

}
