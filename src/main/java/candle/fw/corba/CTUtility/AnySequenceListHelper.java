/*
 * Marshals a two-level array of Anys as a sequence whose elements are AnySequence values. Each
 * inner array is delegated to AnySequenceHelper for reading, writing and its TypeCode. The outer
 * layer follows the same length-prefix, empty-list and null-rejection rules as the inner one.
 */
package candle.fw.corba.CTUtility;

public final class AnySequenceListHelper
{
private static org.omg.CORBA.ORB _orb()
{
  return org.omg.CORBA.ORB.init();
} // _orb

  private static org.omg.CORBA.TypeCode _type;
  public AnySequenceListHelper ()
  {
  }

  /**
   * Checks only the outer count; each inner count is checked inside AnySequenceHelper.read.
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

  public static org.omg.CORBA.Any[][] read (org.omg.CORBA.portable.InputStream istream)
  {
    org.omg.CORBA.Any value[][] = null;
    int _len0 = istream.read_long ();
    _checkLength (istream, _len0);
    // Each row is read on its own, so an empty row comes back as AnySequenceHelper.EMPTY_LIST,
    // while an empty outer sequence returns this class's EMPTY_LIST. Example: counts 2, then 0,
    // then 1 give two rows of lengths 0 and 1.
    if (_len0 != 0) {
      value = new org.omg.CORBA.Any[_len0][];
      for (int _o1 = 0;_o1 < value.length; ++_o1) {
        value[_o1] = candle.fw.corba.CTUtility.AnySequenceHelper.read (istream);
      }
    } else {
      // short-circuit
      value = EMPTY_LIST;
    }
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, org.omg.CORBA.Any[][] value)
  {
    if (value == null)
      throw new org.omg.CORBA.BAD_PARAM("Null parameter");
    // The outer count goes out before any row, so a null row makes AnySequenceHelper.write throw
    // BAD_PARAM after part of the data is already on the stream.
    ostream.write_long (value.length);
    for (int _i0 = 0;_i0 < value.length; ++_i0) {
      candle.fw.corba.CTUtility.AnySequenceHelper.write (ostream, value[_i0]);
    }
  }

  public static void insert (org.omg.CORBA.Any any, org.omg.CORBA.Any[][] s)
  {
    any.type(type());
    any.insert_Streamable(new candle.fw.corba.CTUtility.AnySequenceListHolder (s));
  }

  public static org.omg.CORBA.Any[][] extract (org.omg.CORBA.Any any)
  {
    org.omg.CORBA.Any[][] result = null;
    if (any instanceof com.inprise.vbroker.CORBA.Any) {
      candle.fw.corba.CTUtility.AnySequenceListHolder h = new candle.fw.corba.CTUtility.AnySequenceListHolder();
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
          // Takes the element TypeCode from AnySequenceHelper.type(). That call takes the same
          // lock, which this thread already holds, so it proceeds.
          org.omg.CORBA.TypeCode _ot = _orb().create_sequence_tc(0,candle.fw.corba.CTUtility.AnySequenceHelper.type());
          _type = _orb().create_alias_tc(candle.fw.corba.CTUtility.AnySequenceListHelper.id(),"AnySequenceList",_ot);
        }
      }
    }
    return _type;
  }

  public static String id()
  {
    return "IDL:candle.com/CTUtility/AnySequenceList:1.0";
  }
  public static final org.omg.CORBA.Any[][] EMPTY_LIST = { };

}
