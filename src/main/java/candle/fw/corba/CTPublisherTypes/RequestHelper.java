/*
 * Converts Request values to and from CORBA streams and Anys, and builds their TypeCode. read and
 * write handle the six fields in one fixed order, delegating both property arrays and the
 * operation to their own helpers. Those two methods and the members listed in type() must
 * therefore stay in the same order. TypeCode construction is lazy and uses the same lock as the
 * sequence helpers.
 */
package candle.fw.corba.CTPublisherTypes;

public final class RequestHelper
{
private static org.omg.CORBA.ORB _orb()
{
  return org.omg.CORBA.ORB.init();
} // _orb

  private static boolean _initializing = false;
  private static org.omg.CORBA.TypeCode _type;

  public RequestHelper ()
  {
  }

  /**
   * Reads fields in the order write emits them, filling a fresh Request whose default empty
   * strings are replaced by the stream's values.
   */
  public static candle.fw.corba.CTPublisherTypes.Request read (org.omg.CORBA.portable.InputStream istream)
  {
    candle.fw.corba.CTPublisherTypes.Request value = new candle.fw.corba.CTPublisherTypes.Request ();
    value.requestType = istream.read_string ();
    value.objectId = istream.read_any ();
    value.userContext = candle.fw.corba.CTProperty.PropertySequenceHelper.read (istream);
    value.operation = candle.fw.corba.CTPublisherTypes.OperationTypeHelper.read (istream);
    value.objectType = istream.read_string ();
    value.parms = candle.fw.corba.CTProperty.PropertySequenceHelper.read (istream);
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, candle.fw.corba.CTPublisherTypes.Request value)
  {
    ostream.write_string (value.requestType);
    ostream.write_any (value.objectId);
    candle.fw.corba.CTProperty.PropertySequenceHelper.write (ostream, value.userContext);
    candle.fw.corba.CTPublisherTypes.OperationTypeHelper.write (ostream, value.operation);
    ostream.write_string (value.objectType);
    candle.fw.corba.CTProperty.PropertySequenceHelper.write (ostream, value.parms);
  }

  public static void insert (org.omg.CORBA.Any any, candle.fw.corba.CTPublisherTypes.Request s)
  {
    any.insert_Streamable(new candle.fw.corba.CTPublisherTypes.RequestHolder (s));
  }

  /**
   * An Any of the com.inprise.vbroker type hands over its content through a holder; any other Any
   * is decoded by running read over its contents stream.
   */
  public static candle.fw.corba.CTPublisherTypes.Request extract (org.omg.CORBA.Any any)
  {
    candle.fw.corba.CTPublisherTypes.Request result = null;
    if (any instanceof com.inprise.vbroker.CORBA.Any) {
      candle.fw.corba.CTPublisherTypes.RequestHolder h = new candle.fw.corba.CTPublisherTypes.RequestHolder ();
      ((com.inprise.vbroker.CORBA.Any)any).extract_Streamable(h);
      result = h.value;
    } else {
      result = read(any.create_input_stream());
    }
    return result;
  }

  /**
   * Builds the struct TypeCode once. _initializing stays set while member TypeCodes are built. If
   * a nested helper asks for this type during that window on the same thread, it can enter because
   * Java monitors are reentrant. It then receives a recursive TypeCode that refers back by
   * repository id instead of recursing forever.
   */
  public static org.omg.CORBA.TypeCode type ()
  {
    if (_type == null) {
      synchronized (org.omg.CORBA.TypeCode.class) {
        if (_type == null) {
          if (_initializing) {
            return _orb().create_recursive_tc(id());
          } else {
            _initializing = true;
            org.omg.CORBA.StructMember[] _members = new org.omg.CORBA.StructMember[6];
            _members[0] = new org.omg.CORBA.StructMember("requestType",
              _orb().get_primitive_tc(org.omg.CORBA.TCKind.tk_string),null);
            _members[1] = new org.omg.CORBA.StructMember("objectId",
              _orb().get_primitive_tc(org.omg.CORBA.TCKind.tk_any),null);
            _members[2] = new org.omg.CORBA.StructMember("userContext",
              candle.fw.corba.CTProperty.PropertySequenceHelper.type(),null);
            _members[3] = new org.omg.CORBA.StructMember("operation",
              candle.fw.corba.CTPublisherTypes.OperationTypeHelper.type(),null);
            _members[4] = new org.omg.CORBA.StructMember("objectType",
              _orb().get_primitive_tc(org.omg.CORBA.TCKind.tk_string),null);
            _members[5] = new org.omg.CORBA.StructMember("parms",
              candle.fw.corba.CTProperty.PropertySequenceHelper.type(),null);
            _type = _orb().create_struct_tc(candle.fw.corba.CTPublisherTypes.RequestHelper.id(),"Request", _members);
            _initializing = false;
          }
        }
      }
    }
    return _type;
  }

  public static String id()
  {
    return "IDL:candle.com/CTPublisherTypes/Request:1.0";
  }
}
