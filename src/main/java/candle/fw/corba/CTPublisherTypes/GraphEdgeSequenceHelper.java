/*
 * Converts arrays of GraphEdgeDef to and from a CORBA sequence: a long count, then each edge
 * through GraphEdgeDefHelper. It also wraps the array in an Any or unwraps it from one, and builds
 * the alias TypeCode over an unbounded sequence of GraphEdgeDef.
 */
package candle.fw.corba.CTPublisherTypes;

import org.omg.CORBA.portable.InputStream;

/**
* candle/fw/corba/CTPublisherTypes/GraphEdgeSequenceHelper.java
* Generated from IDL definition of alias "GraphEdgeSequence"
*/

public final class GraphEdgeSequenceHelper
{
  private static org.omg.CORBA.ORB _orb() {
    return org.omg.CORBA.ORB.init();
  } // _orb
  public static candle.fw.corba.CTPublisherTypes.GraphEdgeDef[] read(org.omg.CORBA.portable.InputStream in)
  {
    // The count is signed; a negative value makes the array allocation throw.
    int len = in.read_long();
    candle.fw.corba.CTPublisherTypes.GraphEdgeDef[] result;
    // A zero count returns the shared EMPTY_LIST rather than a new array, so read never yields
    // null.
    if (len != 0) {
      result = new candle.fw.corba.CTPublisherTypes.GraphEdgeDef[len];
      for (int i = 0; i < len; i++) {
        result[i] = candle.fw.corba.CTPublisherTypes.GraphEdgeDefHelper.read(in);
      } 
    } // if
    else 
        result = candle.fw.corba.CTPublisherTypes.GraphEdgeSequenceHelper.EMPTY_LIST;

    return result;
  }

  public static void write(org.omg.CORBA.portable.OutputStream out, candle.fw.corba.CTPublisherTypes.GraphEdgeDef[] s)
  {
    // A null array throws BAD_PARAM before anything is written. A null element throws only when it
    // is reached, after the count and the earlier edges are already in the stream.
    if (s == null) throw new org.omg.CORBA.BAD_PARAM("Null parameter");
    out.write_long(s.length);
    for (int i = 0; i < s.length; i++) {
      if (s[i] == null) throw new org.omg.CORBA.BAD_PARAM("Invalid array length");
      candle.fw.corba.CTPublisherTypes.GraphEdgeDefHelper.write(out, s[i]);
    } 
  }

  public static void insert(org.omg.CORBA.Any any, candle.fw.corba.CTPublisherTypes.GraphEdgeDef[] s)
  {
    // The alias TypeCode is set on the Any before the holder is inserted.
    any.type(type());
    any.insert_Streamable(new GraphEdgeSequenceHolder(s));
  }
  public static candle.fw.corba.CTPublisherTypes.GraphEdgeDef[] extract(org.omg.CORBA.Any any)
  {
    candle.fw.corba.CTPublisherTypes.GraphEdgeDef[] s ;
  if (any instanceof com.inprise.vbroker.CORBA.Any) {
    GraphEdgeSequenceHolder a = new GraphEdgeSequenceHolder();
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
      org.omg.CORBA.TypeCode _seq = _orb().create_sequence_tc(0, candle.fw.corba.CTPublisherTypes.GraphEdgeDefHelper.type());
      _type = _orb().create_alias_tc(id(), "GraphEdgeSequence", _seq);
     }
    }
   }
    return _type;
  }

  public static String id()
  {
    return "IDL:candle.com/CTPublisherTypes/GraphEdgeSequence:1.0";
  }

  /**
   * A shared zero-length array; it cannot be changed, so reusing it in read is harmless.
   */
  public static final candle.fw.corba.CTPublisherTypes.GraphEdgeDef[] EMPTY_LIST =
  {
  };
} // class GraphEdgeSequenceHelper
