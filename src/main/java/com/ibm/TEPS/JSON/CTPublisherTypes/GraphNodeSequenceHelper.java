/*
 * Converts an array of GraphNodeDef to and from a JSON object whose KFWEXTVAL entry lists one
 * GraphNodeDefHelper object per element, and stores such arrays in or takes them from an Any.
 * GraphDefHelper relies on it for a graph's NODES entry, so read takes the shape that write
 * produces.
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

final public class GraphNodeSequenceHelper
{
  // -----------------------------------------------------------------------
  // Class Data
  // -----------------------------------------------------------------------

  static Unit unit = null;
  static 
  {
    unit = new Unit ("GraphNodeSequenceHelper", "com.ibm.TEPS.JSON.CTPublisherTypes", "1.1");
  }

  /**
   * Array code, distinct from the per-element code 23 written inside the list.
   */
  private static int _type = 32;

  // -----------------------------------------------------------------------
  // Functions
  // -----------------------------------------------------------------------

  public static GraphNodeDef[] read (JSONObject jo)
  {
    Function tid = unit.entry (entryOf.Public, "read()");

    Any.assertTypeCode (jo, _type);

    JSONArray list = (JSONArray)jo.get ("KFWEXTVAL");
    // The array is sized from the list and filled in its order: for a list of two node objects,
    // value[0] and value[1] come from the first and second.
    GraphNodeDef[] value = new GraphNodeDef[list.size ()];

    int i = 0;
    for (JSONObject obj : (Iterable<JSONObject>)list) 
    {
      value[i++] = GraphNodeDefHelper.read (obj);
    }

    return (GraphNodeDef[])tid.exitFunction (value);
  }

  public static void write (JSONObject jo, GraphNodeDef[] data)
  {
    Function tid = unit.entry (entryOf.Public, "write()");

    JSONArray list = new JSONArray ();

    // Each element is written into its own new object before being appended, so the list keeps
    // array order. A null array throws NullPointerException at data.length.
    for (int i = 0; i < data.length; i++)
    {
      JSONObject obj = new JSONObject ();
      GraphNodeDefHelper.write (obj, data[i]);
      list.add (obj);
    }

    jo.put ("KFWEXTVAL", list); 

    jo.put ("KFWEXTTYPE", new Integer (_type)); 

    tid.exit ();
  }

  public static void insert (Any any, GraphNodeDef[] data)
  {
    Function tid = unit.entry (entryOf.Public, "insert()");

    any.setData (data, _type);

    tid.exit ();
  }

  public static GraphNodeDef[] extract (Any any)
  {
    Function tid = unit.entry (entryOf.Public, "extract()");

    if (any.getType () != _type)
    {
      if (tid.isTracing (classOf.Error))
        tid.print ("Any object does not contain expected type");

      throw new BAD_TYPECODE ();
    }

    return (GraphNodeDef[])tid.exitFunction ((GraphNodeDef[])any.getData ());
  }

  public static int type ()
  { return _type; }
}
