/*
 * Converts a GraphDef to and from a tagged JSON object, and stores it in or takes it from an Any
 * under one type code. read checks the object's type tag, then rebuilds each field through
 * AnyHelper and the node, edge and property sequence helpers. write runs the same helpers the
 * other way and tags the result under KFWEXTTYPE. Each method opens a trace entry on the shared
 * unit and closes it on return.
 */
package com.ibm.TEPS.JSON.CTPublisherTypes;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.ibm.TEPS.JSON.Any;
import com.ibm.TEPS.JSON.AnyHelper;
import com.ibm.TEPS.JSON.BAD_TYPECODE;
import com.ibm.TEPS.JSON.CTProperty.Property;
import com.ibm.TEPS.JSON.CTProperty.PropertySequenceHelper;
import com.ibm.json.java.JSONObject;

final public class GraphDefHelper
{
  // -----------------------------------------------------------------------
  // Class Data
  // -----------------------------------------------------------------------

  static Unit unit = null;
  static 
  {
    unit = new Unit ("GraphDefHelper", "com.ibm.TEPS.JSON.CTPublisherTypes", "1.1");
  }

  /**
   * Type code written under KFWEXTTYPE, checked on read and stored with the Any. Changing it makes
   * JSON and Any values tagged with the old code stop matching.
   */
  private static int _type = 22;

  // -----------------------------------------------------------------------
  // Functions
  // -----------------------------------------------------------------------

  public static GraphDef read (JSONObject jo)
  {
    Function tid = unit.entry (entryOf.Public, "read()");

    Any.assertTypeCode (jo, _type);

    Object id = jo.get ("ID");
    Any any_id = AnyHelper.read (id);

    // NODES, EDGES and PROPS hold whole tagged objects, not bare arrays. So each is cast to
    // JSONObject and handed to its sequence helper, which checks its own tag.
    JSONObject nodes = (JSONObject)jo.get ("NODES");
    GraphNodeDef[] gnd = GraphNodeSequenceHelper.read (nodes);

    JSONObject edges = (JSONObject)jo.get ("EDGES");
    GraphEdgeDef[] ged = GraphEdgeSequenceHelper.read (edges);

    Object data = jo.get ("DATA");
    Any any_data = AnyHelper.read (data);

    JSONObject p = (JSONObject)jo.get ("PROPS");
    Property[] value = PropertySequenceHelper.read (p);

    return (GraphDef)tid.exitFunction (new GraphDef (any_id, gnd, ged, any_data, value));
  }

  public static void write (JSONObject jo, GraphDef data)
  {
    Function tid = unit.entry (entryOf.Public, "write()");

    jo.put ("ID", AnyHelper.write (data.id)); 

    JSONObject val1 = new JSONObject ();
    GraphEdgeSequenceHelper.write (val1, data.edges);
    jo.put ("EDGES", val1);

    JSONObject val0 = new JSONObject ();
    GraphNodeSequenceHelper.write (val0, data.nodes);
    jo.put ("NODES", val0);

    JSONObject val = new JSONObject ();
    PropertySequenceHelper.write (val, data.properties);
    jo.put ("PROPS", val);
  
    jo.put ("DATA", AnyHelper.write (data.data)); 

    jo.put ("KFWEXTTYPE", new Integer (_type)); 

    tid.exit ();
  }

  public static void insert (Any any, GraphDef data)
  {
    Function tid = unit.entry (entryOf.Public, "insert()");

    any.setData (data, _type);

    tid.exit ();
  }

  public static GraphDef extract (Any any)
  {
    Function tid = unit.entry (entryOf.Public, "extract()");

    // A mismatched code is traced as an error when error tracing is on and then raises
    // BAD_TYPECODE, so the cast below runs only on a matching code.
    if (any.getType () != _type)
    {
      if (tid.isTracing (classOf.Error))
        tid.print ("Any object does not contain expected type");

      throw new BAD_TYPECODE ();
    }

    return (GraphDef)tid.exitFunction ((GraphDef)any.getData ());
  }

  public static int type ()
  { return _type; }
}
