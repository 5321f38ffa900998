/*
 * Converts a GraphNodeDef to and from a tagged JSON object with ID, TYPE and DATA keys, and stores
 * one in or takes one from an Any under its type code. id and data pass through AnyHelper in both
 * directions.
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

final public class GraphNodeDefHelper
{
  // -----------------------------------------------------------------------
  // Class Data
  // -----------------------------------------------------------------------

  static Unit unit = null;
  static 
  {
    unit = new Unit ("GraphNodeDefHelper", "com.ibm.TEPS.JSON.CTPublisherTypes", "1.1");
  }

  private static int _type = 23;

  // -----------------------------------------------------------------------
  // Functions
  // -----------------------------------------------------------------------

  public static GraphNodeDef read (JSONObject jo)
  {
    Function tid = unit.entry (entryOf.Public, "read()");

    // Checks the object's type tag against 23 before reading any field.
    Any.assertTypeCode (jo, _type);

    Object id = jo.get ("ID");
    Any any_id = AnyHelper.read (id);

    // A TYPE value that is not a string or null fails this cast with ClassCastException.
    String val_type = (String)jo.get ("TYPE");

    Object data = jo.get ("DATA");
    Any any_data = AnyHelper.read (data);

    return (GraphNodeDef)tid.exitFunction (new GraphNodeDef (any_id, val_type, any_data));
  }

  public static void write (JSONObject jo, GraphNodeDef data)
  {
    Function tid = unit.entry (entryOf.Public, "write()");

    jo.put ("ID", AnyHelper.write (data.id)); 

    jo.put ("TYPE", data.type); 

    jo.put ("DATA", AnyHelper.write (data.data)); 

    // The tag is written last but read first, since read checks it before the other keys.
    jo.put ("KFWEXTTYPE", new Integer (_type)); 

    tid.exit ();
  }

  public static void insert (Any any, GraphNodeDef data)
  {
    Function tid = unit.entry (entryOf.Public, "insert()");

    any.setData (data, _type);

    tid.exit ();
  }

  public static GraphNodeDef extract (Any any)
  {
    Function tid = unit.entry (entryOf.Public, "extract()");

    // A value inserted by another helper has a different code, so it raises BAD_TYPECODE here,
    // after an error trace if error tracing is enabled.
    if (any.getType () != _type)
    {
      if (tid.isTracing (classOf.Error))
        tid.print ("Any object does not contain expected type");

      throw new BAD_TYPECODE ();
    }

    return (GraphNodeDef)tid.exitFunction ((GraphNodeDef)any.getData ());
  }

  public static int type ()
  { return _type; }
}
