/*
 * Marshals an array of CORBA object references as a length-prefixed sequence and wraps it in Anys
 * under the ObjectSequence alias TypeCode. Each element is written and read as a reference through
 * write_Object and read_Object, so the array carries references rather than object state.
 */
package candle.fw.corba.CTUtility;

public final class ObjectSequenceHelper
{
private static org.omg.CORBA.ORB _orb()
{
  return org.omg.CORBA.ORB.init();
} // _orb

  private static org.omg.CORBA.TypeCode _type;
  public ObjectSequenceHelper ()
  {
  }

  /**
   * Negative counts fail; otherwise the count is bounded by the available bytes only when that
   * figure is positive.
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

  public static org.omg.CORBA.Object[] read (org.omg.CORBA.portable.InputStream istream)
  {
    org.omg.CORBA.Object value[] = null;
    int _len0 = istream.read_long ();
    _checkLength (istream, _len0);
    // read_Object fills each slot in order; zero gives the shared EMPTY_LIST.
    if (_len0 != 0) {
      value = new org.omg.CORBA.Object[_len0];
      for (int _o1 = 0;_o1 < value.length; ++_o1)
        value[_o1] = istream.read_Object ();
    } else {
      // short-circuit
      value = EMPTY_LIST;
    }
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, org.omg.CORBA.Object[] value)
  {
    // A null array raises BAD_PARAM before the count is written.
    if (value == null)
      throw new org.omg.CORBA.BAD_PARAM("Null parameter");
    ostream.write_long (value.length);
    for (int _i0 = 0;_i0 < value.length; ++_i0)
      ostream.write_Object( value[_i0]);
  }

  public static void insert (org.omg.CORBA.Any any, org.omg.CORBA.Object[] s)
  {
    any.type(type());
    any.insert_Streamable(new candle.fw.corba.CTUtility.ObjectSequenceHolder (s));
  }

  public static org.omg.CORBA.Object[] extract (org.omg.CORBA.Any any)
  {
    org.omg.CORBA.Object[] result = null;
    // com.inprise.vbroker Anys give up their holder content directly; other Anys are re-read from
    // their stream.
    if (any instanceof com.inprise.vbroker.CORBA.Any) {
      candle.fw.corba.CTUtility.ObjectSequenceHolder h = new candle.fw.corba.CTUtility.ObjectSequenceHolder();
      ((com.inprise.vbroker.CORBA.Any)any).extract_Streamable(h);
      result = h.value;
    } else {
      result = read(any.create_input_stream());
    }
    return result;
  }

  /**
   * The element TypeCode is the generic CORBA Object interface, so references of any interface
   * type fit; the alias is built once.
   */
  public static org.omg.CORBA.TypeCode type ()
  {
    if (_type == null) {
      synchronized (org.omg.CORBA.TypeCode.class) {
        if (_type == null) {
          org.omg.CORBA.TypeCode _ot = _orb().create_sequence_tc(0,_orb().create_interface_tc("IDL:omg.org/CORBA/Object:1.0","Object"));
          _type = _orb().create_alias_tc(candle.fw.corba.CTUtility.ObjectSequenceHelper.id(),"ObjectSequence",_ot);
        }
      }
    }
    return _type;
  }

  public static String id()
  {
    return "IDL:candle.com/CTUtility/ObjectSequence:1.0";
  }
  public static final org.omg.CORBA.Object[] EMPTY_LIST = { };

}
