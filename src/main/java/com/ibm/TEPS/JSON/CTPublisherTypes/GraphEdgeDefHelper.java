/*
 * Converts a GraphEdgeDef to and from a tagged JSON object with ID, TYPE, FROM, TO and DATA keys,
 * and stores one in or takes one from an Any under its type code.
 */
package com.ibm.TEPS.JSON.CTPublisherTypes;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.ibm.TEPS.JSON.Any;
import com.ibm.TEPS.JSON.AnyHelper;
import com.ibm.TEPS.JSON.BAD_TYPECODE;
import com.ibm.json.java.JSONObject;

final public class GraphEdgeDefHelper
{
  // -----------------------------------------------------------------------
  // Class Data
  // -----------------------------------------------------------------------

  static Unit unit = null;
  static 
  {
    unit = new Unit ("GraphEdgeDefHelper", "com.ibm.TEPS.JSON.CTPublisherTypes", "1.1");
  }

  private static int _type = 24;

  // -----------------------------------------------------------------------
  // Functions
  // -----------------------------------------------------------------------

  public static GraphEdgeDef read (JSONObject jo)
  {
    Function tid = unit.entry (entryOf.Public, "read()");

    Any.assertTypeCode (jo, _type);

    Object id = jo.get ("ID");
    Any any_id = AnyHelper.read (id);

    // TYPE must be a JSON string or null. Any other value fails the cast with ClassCastException.
    String val_type = (String)jo.get ("TYPE");

    // FROM and TO go through Number, so any JSON numeric type is accepted. intValue truncates
    // fractions, so 2.7 becomes 2, and a null value throws NullPointerException.
    int val_from = ((Number)jo.get ("FROM")).intValue ();

    int val_to = ((Number)jo.get ("TO")).intValue ();

    Object data = jo.get ("DATA");
    Any any_data = AnyHelper.read (data);

    return (GraphEdgeDef)tid.exitFunction (new GraphEdgeDef (val_from, val_to, any_id, val_type, any_data));
  }

  public static void write (JSONObject jo, GraphEdgeDef data)
  {
    Function tid = unit.entry (entryOf.Public, "write()");

    jo.put ("ID", AnyHelper.write (data.id)); 

    jo.put ("TYPE", data.type); 

    // The ints are boxed as Integer, which read's Number cast accepts.
    jo.put ("FROM", new Integer (data.fromNode)); 

    jo.put ("TO", new Integer (data.toNode)); 

    jo.put ("DATA", AnyHelper.write (data.data)); 

    jo.put ("KFWEXTTYPE", new Integer (_type)); 

    tid.exit ();
  }

  public static void insert (Any any, GraphEdgeDef data)
  {
    Function tid = unit.entry (entryOf.Public, "insert()");

    any.setData (data, _type);

    tid.exit ();
  }

  public static GraphEdgeDef extract (Any any)
  {
    Function tid = unit.entry (entryOf.Public, "extract()");

    // Codes other than 24 trace an error when error tracing is enabled and raise BAD_TYPECODE
    // before any cast.
    if (any.getType () != _type)
    {
      if (tid.isTracing (classOf.Error))
        tid.print ("Any object does not contain expected type");

      throw new BAD_TYPECODE ();
    }

    return (GraphEdgeDef)tid.exitFunction ((GraphEdgeDef)any.getData ());
  }

  public static int type ()
  { return _type; }
}
