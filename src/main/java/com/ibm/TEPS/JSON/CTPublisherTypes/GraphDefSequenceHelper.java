/*
 * Converts an array of GraphDef to and from a JSON object whose KFWEXTVAL entry is a JSON array
 * holding one tagged GraphDefHelper object per element. Such arrays are stored in or taken from an
 * Any under this helper's own type code, and element order is kept both ways.
 */
package com.ibm.TEPS.JSON.CTPublisherTypes;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.ibm.TEPS.JSON.Any;
import com.ibm.TEPS.JSON.BAD_TYPECODE;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

final public class GraphDefSequenceHelper
{
  // -----------------------------------------------------------------------
  // Class Data
  // -----------------------------------------------------------------------

  static Unit unit = null;
  static 
  {
    unit = new Unit ("GraphEdgeDefHelper", "com.ibm.TEPS.JSON.CTPublisherTypes", "1.1");
  }

  /**
   * Sequence code, distinct from GraphDefHelper's 22, so extract can tell a single graph from an
   * array of graphs.
   */
  private static int _type = 30;

  // -----------------------------------------------------------------------
  // Functions
  // -----------------------------------------------------------------------

  public static GraphDef[] read (JSONObject jo)
  {
    Function tid = unit.entry (entryOf.Public, "read()");

    Any.assertTypeCode (jo, _type);

    JSONArray list = (JSONArray)jo.get ("KFWEXTVAL");
    // The result is sized from the list first, then filled in list order: a three-element list
    // gives value[0] to value[2]. An element that is not a JSONObject fails the loop's cast with
    // ClassCastException.
    GraphDef[] value = new GraphDef[list.size ()];

    int i = 0;
    for (JSONObject obj : (Iterable<JSONObject>)list) 
    {
      value[i++] = GraphDefHelper.read (obj);
    }

    return (GraphDef[])tid.exitFunction (value);
  }

  public static void write (JSONObject jo, GraphDef[] data)
  {
    Function tid = unit.entry (entryOf.Public, "write()");

    JSONArray list = new JSONArray ();

    // An empty array still writes an empty KFWEXTVAL list plus the type tag. Each element gets a
    // fresh object carrying its own fields and tag.
    for (int i = 0; i < data.length; i++)
    {
      JSONObject obj = new JSONObject ();
      GraphDefHelper.write (obj, data[i]);
      list.add (obj);
    }

    jo.put ("KFWEXTVAL", list); 

    jo.put ("KFWEXTTYPE", new Integer (_type)); 

    tid.exit ();
  }

  public static void insert (Any any, GraphDef[] data)
  {
    Function tid = unit.entry (entryOf.Public, "insert()");

    any.setData (data, _type);

    tid.exit ();
  }

  public static GraphDef[] extract (Any any)
  {
    Function tid = unit.entry (entryOf.Public, "extract()");

    if (any.getType () != _type)
    {
      if (tid.isTracing (classOf.Error))
        tid.print ("Any object does not contain expected type");

      throw new BAD_TYPECODE ();
    }

    return (GraphDef[])tid.exitFunction ((GraphDef[])any.getData ());
  }

  public static int type ()
  { return _type; }
}
