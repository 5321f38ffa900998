/*
 * Marshals an array of CORBA Anys as a length-prefixed sequence and wraps it in Anys under the
 * AnySequence alias TypeCode. insert sets the outer Any's type before storing a holder. extract
 * takes the holder route for com.inprise.vbroker Anys and otherwise re-reads the Any's contents
 * stream through read.
 */
package candle.fw.corba.CTUtility;

/**
 * Helper for AnySequence; the Anys are read and written one by one.
 */
public final class AnySequenceHelper
{
private static org.omg.CORBA.ORB _orb()
{
  return org.omg.CORBA.ORB.init();
} // _orb

  private static org.omg.CORBA.TypeCode _type;
  public AnySequenceHelper ()
  {
  }

  /**
   * Negative counts always fail. A count above the reported available bytes fails only when that
   * figure is positive, since an IOException is treated as 0.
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

  public static org.omg.CORBA.Any[] read (org.omg.CORBA.portable.InputStream istream)
  {
    org.omg.CORBA.Any value[] = null;
    int _len0 = istream.read_long ();
    _checkLength (istream, _len0);
    // The array sits in the holder while elements are read, and that same array is returned; a
    // zero count yields EMPTY_LIST.
    if (_len0 != 0) {
      // share holder instance
      org.omg.CORBA.AnySeqHolder _holder = new org.omg.CORBA.AnySeqHolder();
      value = new org.omg.CORBA.Any[_len0];
      _holder.value = value;
      for (int i = 0; i < _len0; i++) _holder.value[i] = istream.read_any ();
      value = _holder.value;
    } else {
      // short-circuit
      value = EMPTY_LIST;
    }
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, org.omg.CORBA.Any[] value)
  {
    // Null arrays raise BAD_PARAM; otherwise the count is written, then each Any together with its
    // own type.
    if (value == null)
      throw new org.omg.CORBA.BAD_PARAM("Null parameter");
    ostream.write_long (value.length);
    for (int i = 0; i < value.length; i++) ostream.write_any (value[i]);
  }

  public static void insert (org.omg.CORBA.Any any, org.omg.CORBA.Any[] s)
  {
    any.type(type());
    any.insert_Streamable(new candle.fw.corba.CTUtility.AnySequenceHolder (s));
  }

  public static org.omg.CORBA.Any[] extract (org.omg.CORBA.Any any)
  {
    org.omg.CORBA.Any[] result = null;
    if (any instanceof com.inprise.vbroker.CORBA.Any) {
      candle.fw.corba.CTUtility.AnySequenceHolder h = new candle.fw.corba.CTUtility.AnySequenceHolder();
      ((com.inprise.vbroker.CORBA.Any)any).extract_Streamable(h);
      result = h.value;
    } else {
      result = read(any.create_input_stream());
    }
    return result;
  }

  /**
   * Builds a sequence of any with bound 0, aliased under this id and cached after the first call.
   */
  public static org.omg.CORBA.TypeCode type ()
  {
    if (_type == null) {
      synchronized (org.omg.CORBA.TypeCode.class) {
        if (_type == null) {
          org.omg.CORBA.TypeCode _ot = _orb().create_sequence_tc(0,_orb().get_primitive_tc(org.omg.CORBA.TCKind.tk_any));
          _type = _orb().create_alias_tc(candle.fw.corba.CTUtility.AnySequenceHelper.id(),"AnySequence",_ot);
        }
      }
    }
    return _type;
  }

  public static String id()
  {
    return "IDL:candle.com/CTUtility/AnySequence:1.0";
  }
  public static final org.omg.CORBA.Any[] EMPTY_LIST = { };

}
