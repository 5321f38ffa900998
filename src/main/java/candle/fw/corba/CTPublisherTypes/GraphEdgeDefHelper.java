/*
 * Converts GraphEdgeDef to and from CORBA streams and Any values, and builds its struct TypeCode.
 * read and write handle the fields in the order fromNode, toNode, id, type, data, which matches
 * the TypeCode member order. That order is what GraphEdgeSequenceHelper relies on for each
 * element.
 */
package candle.fw.corba.CTPublisherTypes;

import org.omg.CORBA.portable.InputStream;

/**
* candle/fw/corba/CTPublisherTypes/GraphEdgeDefHelper.java
* Generated from IDL definition of struct "GraphEdgeDef"
*/

public final class GraphEdgeDefHelper
{
  private static org.omg.CORBA.ORB _orb() {
    return org.omg.CORBA.ORB.init();
  } // _orb
  public static candle.fw.corba.CTPublisherTypes.GraphEdgeDef read(org.omg.CORBA.portable.InputStream in)
  {
   candle.fw.corba.CTPublisherTypes.GraphEdgeDef result = new candle.fw.corba.CTPublisherTypes.GraphEdgeDef();
  // read_ulong returns a Java int, so values at or above 2^31 come back negative.
  result.fromNode = in.read_ulong();
  result.toNode = in.read_ulong();
  result.id = in.read_any();
  result.type = in.read_string();
  result.data = in.read_any();
    return result;
  }

  public static void write(org.omg.CORBA.portable.OutputStream out, candle.fw.corba.CTPublisherTypes.GraphEdgeDef s)
  {
    out.write_ulong(s.fromNode);
    out.write_ulong(s.toNode);
    out.write_any(s.id);
    out.write_string(s.type);
    out.write_any(s.data);
  }

  public static void insert(org.omg.CORBA.Any any, candle.fw.corba.CTPublisherTypes.GraphEdgeDef s)
  {
    any.insert_Streamable(new GraphEdgeDefHolder(s));
  }
  /**
   * A VisiBroker Any hands back the held value; any other Any is decoded from its stream.
   */
  public static candle.fw.corba.CTPublisherTypes.GraphEdgeDef extract(org.omg.CORBA.Any any)
  {
    candle.fw.corba.CTPublisherTypes.GraphEdgeDef s ;
  if (any instanceof com.inprise.vbroker.CORBA.Any) {
    GraphEdgeDefHolder a = new GraphEdgeDefHolder();
    ((com.inprise.vbroker.CORBA.Any)any).extract_Streamable(a);
    s = a.value;
  }
  else {
    InputStream in = any.create_input_stream();
    s = read(in);
  }
    return s;
  }

  private static boolean _initializing = false ;
  private static org.omg.CORBA.TypeCode _type;
  public static org.omg.CORBA.TypeCode type()
  {
   if (_type == null) {
    synchronized(org.omg.CORBA.TypeCode.class) {
     if (_type == null) {
      // The lock on TypeCode.class is reentrant, so a same-thread re-entry during construction
      // gets a recursive TypeCode keyed by id() rather than looping.
      if (_initializing) {
        return _orb().create_recursive_tc(id());
      }
      _initializing = true;
      org.omg.CORBA.StructMember[] members = new org.omg.CORBA.StructMember[5];
      members[0] = new org.omg.CORBA.StructMember(
        "fromNode",
       _orb().get_primitive_tc(org.omg.CORBA.TCKind.tk_ulong),
        null);
      members[1] = new org.omg.CORBA.StructMember(
        "toNode",
       _orb().get_primitive_tc(org.omg.CORBA.TCKind.tk_ulong),
        null);
      members[2] = new org.omg.CORBA.StructMember(
        "id",
       _orb().get_primitive_tc(org.omg.CORBA.TCKind.tk_any),
        null);
      members[3] = new org.omg.CORBA.StructMember(
        "type",
       _orb().get_primitive_tc(org.omg.CORBA.TCKind.tk_string),
        null);
      members[4] = new org.omg.CORBA.StructMember(
        "data",
       _orb().get_primitive_tc(org.omg.CORBA.TCKind.tk_any),
        null);
      // The struct TypeCode is cached only after all five member TypeCodes have been created.
      _type = _orb().create_struct_tc(id(), "GraphEdgeDef", members);
      _initializing = false ;
     }
    }
   }
    return _type;
  }

  public static String id()
  {
    return "IDL:candle.com/CTPublisherTypes/GraphEdgeDef:1.0";
  }

} // class GraphEdgeDefHelper
