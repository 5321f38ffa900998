/*
 * Converts arrays of GraphDef to and from a CORBA sequence: a long count, then each element
 * through GraphDefHelper. It also wraps the array in an Any or unwraps it from one, and builds the
 * alias TypeCode over an unbounded sequence of GraphDef.
 */
package candle.fw.corba.CTPublisherTypes;

import org.omg.CORBA.portable.InputStream;

/**
* candle/fw/corba/CTPublisherTypes/GraphDefSequenceHelper.java
* Generated from IDL definition of alias "GraphDefSequence"
*/

public final class GraphDefSequenceHelper
{
  private static org.omg.CORBA.ORB _orb() {
    return org.omg.CORBA.ORB.init();
  } // _orb
  public static candle.fw.corba.CTPublisherTypes.GraphDef[] read(org.omg.CORBA.portable.InputStream in)
  {
    // The count is read as a signed long; a negative value makes the array allocation throw
    // NegativeArraySizeException.
    int len = in.read_long();
    candle.fw.corba.CTPublisherTypes.GraphDef[] result;
    // A zero count returns the shared EMPTY_LIST, so callers get the same instance each time and
    // never null.
    if (len != 0) {
      result = new candle.fw.corba.CTPublisherTypes.GraphDef[len];
      for (int i = 0; i < len; i++) {
        result[i] = candle.fw.corba.CTPublisherTypes.GraphDefHelper.read(in);
      } 
    } // if
    else 
        result = candle.fw.corba.CTPublisherTypes.GraphDefSequenceHelper.EMPTY_LIST;

    return result;
  }

  /**
   * Null is rejected before anything is written. A null element throws only when it is reached, so
   * the earlier elements and the count are already in the stream.
   */
  public static void write(org.omg.CORBA.portable.OutputStream out, candle.fw.corba.CTPublisherTypes.GraphDef[] s)
  {
    if (s == null) throw new org.omg.CORBA.BAD_PARAM("Null parameter");
    out.write_long(s.length);
    for (int i = 0; i < s.length; i++) {
      if (s[i] == null) throw new org.omg.CORBA.BAD_PARAM("Invalid array length");
      candle.fw.corba.CTPublisherTypes.GraphDefHelper.write(out, s[i]);
    } 
  }

  public static void insert(org.omg.CORBA.Any any, candle.fw.corba.CTPublisherTypes.GraphDef[] s)
  {
    // The alias TypeCode is set on the Any before the holder is inserted.
    any.type(type());
    any.insert_Streamable(new GraphDefSequenceHolder(s));
  }
  public static candle.fw.corba.CTPublisherTypes.GraphDef[] extract(org.omg.CORBA.Any any)
  {
    candle.fw.corba.CTPublisherTypes.GraphDef[] s ;
  if (any instanceof com.inprise.vbroker.CORBA.Any) {
    GraphDefSequenceHolder a = new GraphDefSequenceHolder();
    ((com.inprise.vbroker.CORBA.Any)any).extract_Streamable(a);
    s = a.value;
  }
  else {
    InputStream in = any.create_input_stream();
    s = read(in);
  }
    return s;
  }

  private static org.omg.CORBA.TypeCode _type;
  public static org.omg.CORBA.TypeCode type()
  {
   if (_type == null) {
    synchronized(org.omg.CORBA.TypeCode.class) {
     if (_type == null) {
      // A bound of 0 marks the sequence as unbounded.
      org.omg.CORBA.TypeCode _seq = _orb().create_sequence_tc(0, candle.fw.corba.CTPublisherTypes.GraphDefHelper.type());
      _type = _orb().create_alias_tc(id(), "GraphDefSequence", _seq);
     }
    }
   }
    return _type;
  }

  public static String id()
  {
    return "IDL:candle.com/CTPublisherTypes/GraphDefSequence:1.0";
  }

  /**
   * A zero-length array cannot be changed, so returning this single instance from read is
   * harmless.
   */
  public static final candle.fw.corba.CTPublisherTypes.GraphDef[] EMPTY_LIST =
  {
  };
} // class GraphDefSequenceHelper
