/*
 * Converts GraphDef to and from CORBA streams and Any values, and builds its TypeCode. read and
 * write both handle the five fields in one fixed order: id, nodes, edges, data, properties. The
 * TypeCode members list the same order, so the three must be changed together for data to stay
 * compatible with the other side.
 */
package candle.fw.corba.CTPublisherTypes;

import org.omg.CORBA.portable.InputStream;

/**
* candle/fw/corba/CTPublisherTypes/GraphDefHelper.java
* Generated from IDL definition of struct "GraphDef"
*/

public final class GraphDefHelper
{
  /**
   * The no-argument ORB.init() returns the process-wide singleton ORB, which is used here only as
   * a TypeCode factory.
   */
  private static org.omg.CORBA.ORB _orb() {
    return org.omg.CORBA.ORB.init();
  } // _orb
  public static candle.fw.corba.CTPublisherTypes.GraphDef read(org.omg.CORBA.portable.InputStream in)
  {
   candle.fw.corba.CTPublisherTypes.GraphDef result = new candle.fw.corba.CTPublisherTypes.GraphDef();
  result.id = in.read_any();
  result.nodes = candle.fw.corba.CTPublisherTypes.GraphNodeSequenceHelper.read(in);
  result.edges = candle.fw.corba.CTPublisherTypes.GraphEdgeSequenceHelper.read(in);
  result.data = in.read_any();
  result.properties = candle.fw.corba.CTProperty.PropertySequenceHelper.read(in);
    return result;
  }

  /**
   * A null edges array makes GraphEdgeSequenceHelper.write throw BAD_PARAM partway through, after
   * id and nodes have already been written to the stream.
   */
  public static void write(org.omg.CORBA.portable.OutputStream out, candle.fw.corba.CTPublisherTypes.GraphDef s)
  {
    out.write_any(s.id);
    candle.fw.corba.CTPublisherTypes.GraphNodeSequenceHelper.write(out, s.nodes);
    candle.fw.corba.CTPublisherTypes.GraphEdgeSequenceHelper.write(out, s.edges);
    out.write_any(s.data);
    candle.fw.corba.CTProperty.PropertySequenceHelper.write(out, s.properties);
  }

  public static void insert(org.omg.CORBA.Any any, candle.fw.corba.CTPublisherTypes.GraphDef s)
  {
    any.insert_Streamable(new GraphDefHolder(s));
  }
  public static candle.fw.corba.CTPublisherTypes.GraphDef extract(org.omg.CORBA.Any any)
  {
    candle.fw.corba.CTPublisherTypes.GraphDef s ;
  // A VisiBroker Any hands back the held value directly; any other Any is decoded from its input
  // stream with read.
  if (any instanceof com.inprise.vbroker.CORBA.Any) {
    GraphDefHolder a = new GraphDefHolder();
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
      // The lock on TypeCode.class is reentrant, so if building a member TypeCode calls back into
      // this method on the same thread, _initializing returns a recursive TypeCode keyed by id()
      // instead of looping.
      if (_initializing) {
        return _orb().create_recursive_tc(id());
      }
      _initializing = true;
      org.omg.CORBA.StructMember[] members = new org.omg.CORBA.StructMember[5];
      members[0] = new org.omg.CORBA.StructMember(
        "id",
       _orb().get_primitive_tc(org.omg.CORBA.TCKind.tk_any),
        null);
      members[1] = new org.omg.CORBA.StructMember(
        "nodes",
        candle.fw.corba.CTPublisherTypes.GraphNodeSequenceHelper.type(),
        null);
      members[2] = new org.omg.CORBA.StructMember(
        "edges",
        candle.fw.corba.CTPublisherTypes.GraphEdgeSequenceHelper.type(),
        null);
      members[3] = new org.omg.CORBA.StructMember(
        "data",
       _orb().get_primitive_tc(org.omg.CORBA.TCKind.tk_any),
        null);
      members[4] = new org.omg.CORBA.StructMember(
        "properties",
        candle.fw.corba.CTProperty.PropertySequenceHelper.type(),
        null);
      // The TypeCode is cached only once all five members are built; the flag is reset afterwards
      // so later callers see the cached value.
      _type = _orb().create_struct_tc(id(), "GraphDef", members);
      _initializing = false ;
     }
    }
   }
    return _type;
  }

  public static String id()
  {
    return "IDL:candle.com/CTPublisherTypes/GraphDef:1.0";
  }

} // class GraphDefHelper
