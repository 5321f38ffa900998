/*
 * Converts an array of GraphEdgeDef to and from a JSON object that holds the elements as a JSON
 * array under KFWEXTVAL, and stores such arrays in or takes them from an Any. GraphDefHelper uses
 * it for a graph's EDGES entry, and each element goes through GraphEdgeDefHelper.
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

final public class GraphEdgeSequenceHelper
{
  // -----------------------------------------------------------------------
  // Class Data
  // -----------------------------------------------------------------------

  static Unit unit = null;
  static 
  {
    unit = new Unit ("GraphEdgeSequenceHelper", "com.ibm.TEPS.JSON.CTPublisherTypes", "1.1");
  }

  /**
   * Array code, separate from the single-edge code 24 that each element of the list carries.
   */
  private static int _type = 31;

  // -----------------------------------------------------------------------
  // Functions
  // -----------------------------------------------------------------------

  public static GraphEdgeDef[] read (JSONObject jo)
  {
    Function tid = unit.entry (entryOf.Public, "read()");

    Any.assertTypeCode (jo, _type);

    JSONArray list = (JSONArray)jo.get ("KFWEXTVAL");
    // The array length comes from the list before filling, and i walks the list in order. A
    // non-JSONObject element fails the loop's cast with ClassCastException, and a KFWEXTVAL that
    // is not a JSONArray fails the cast above.
    GraphEdgeDef[] value = new GraphEdgeDef[list.size ()];

    int i = 0;
    for (JSONObject obj : (Iterable<JSONObject>)list) 
    {
      value[i++] = GraphEdgeDefHelper.read (obj);
    }

    return (GraphEdgeDef[])tid.exitFunction (value);
  }

  public static void write (JSONObject jo, GraphEdgeDef[] data)
  {
    Function tid = unit.entry (entryOf.Public, "write()");

    JSONArray list = new JSONArray ();

    // A null array throws NullPointerException at data.length. An empty one writes an empty list
    // with the tag.
    for (int i = 0; i < data.length; i++)
    {
      JSONObject obj = new JSONObject ();
      GraphEdgeDefHelper.write (obj, data[i]);
      list.add (obj);
    }

    jo.put ("KFWEXTVAL", list); 

    jo.put ("KFWEXTTYPE", new Integer (_type)); 

    tid.exit ();
  }

  public static void insert (Any any, GraphEdgeDef[] data)
  {
    Function tid = unit.entry (entryOf.Public, "insert()");

    any.setData (data, _type);

    tid.exit ();
  }

  public static GraphEdgeDef[] extract (Any any)
  {
    Function tid = unit.entry (entryOf.Public, "extract()");

    if (any.getType () != _type)
    {
      if (tid.isTracing (classOf.Error))
        tid.print ("Any object does not contain expected type");

      throw new BAD_TYPECODE ();
    }

    return (GraphEdgeDef[])tid.exitFunction ((GraphEdgeDef[])any.getData ());
  }

  public static int type ()
  { return _type; }
}
