package com.ibm.TEPS.JSON.CTUtility;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.ibm.TEPS.JSON.Any;
import com.ibm.TEPS.JSON.BAD_TYPECODE;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

/**
 * This class can be used to manipulate CORBA::StringSequence data types.
 * See the CORBA specification for information on the operations that can
 * be performed.
 *
 */
public final class StringSequenceHelper
{
    /**
     * Type code tagging string sequences; read and extract reject any other code.
     */
    private static int _type = 27;
    static Unit unit = null;

    static {
        unit = new Unit("StringSequenceHelper",                                                         // module
                        "com.ibm.TEPS.JSON.CTUtility",              // package
                        "1.1");                                     // version
    }
    /**
     * Method to convert a JSON object into a CORBAs StringSequence
     *
     * This method may throw an exception if the JSON object does not
     * contain StringSequence data.
     *
     * @param holder The JSON object to convert.
     *
     * @return StringSequence The actual data.
     */
    public static String[] read(JSONObject holder)
    {
        Unit unit = StringSequenceHelper.unit;
        Function func = null;
        func = unit.entry(entryOf.Public, "read()");

        // Check if data belongs to this type
        Any.assertTypeCode(holder, _type);

        // Read the values from the JSON
        JSONArray list = (JSONArray)holder.get("KFWEXTVAL");
        // An empty JSON array gives an empty String array; a missing key makes list null and this
        // throws.
        String data[] = new String[list.size()];

        for(int i=0; i < data.length; i++)
        {
            // Each element must be a String, since a number or null element is cast directly.
            data[i] = (String)list.get(i);
        }

        return (String[])func.exitFunction(data);
    }

    /**
     *
     * Method to convert a CORBAs StringSequence into a JSON object
     *
     * @param holder JSONObject
     * @param data StringSequence
     *
     */
    public static void write(JSONObject holder, String[] data)
    {
        Unit unit = StringSequenceHelper.unit;
        Function func = null;
        func = unit.entry(entryOf.Public, "write()");

        // Create and add to the JSON
        JSONArray list = new JSONArray();

        for(int i=0; i < data.length; i++)
        {
            // Null elements are added as they are and written as JSON null.
            list.add(data[i]);
        }

        // Here the tag is put before the value, unlike the array helpers; either order gives the
        // same holder.
        holder.put("KFWEXTTYPE", new Integer(_type));
        holder.put("KFWEXTVAL", list);
        func.exit();
    }

    /**
     * Method to insert CORBAs StringSequence into a CORBAs Any object.
     *
     * @param any Any
     * @param data StringSequence
     *
     */
     public static void insert(Any any, String[] data)
     {
        Unit unit = StringSequenceHelper.unit;
        Function func = null;
        func = unit.entry(entryOf.Public, "insert()");
        // The String array is stored as given, so later changes are seen through any.
        any.setData(data, _type);
        func.exit();
    }

    /**
     * Method to extract CORBAs StringSequence from a CORBAs Any object.
     * This method throws an exception if the Any does not contain StringSequence
     *
     * @param any Any
     *
     * @return StringSequence The actual data.
     *
     */
    public static String[] extract(Any any)
    {
        Unit unit = com.ibm.TEPS.JSON.CTUtility.StringSequenceHelper.unit;
        Function func = null;
        func = unit.entry(entryOf.Public, "extract()");

        // Checked before the cast so a wrong kind raises BAD_TYPECODE rather than
        // ClassCastException.
        if (any.getType() != _type)
        {
            if (func.isTracing(classOf.Error)) {
                func.print("Any object does not contain expected type");
            }
            throw new BAD_TYPECODE();
        }

        return (String[])func.exitFunction((String[])any.getData());
    }

    /**
     * Method to retrieve the type of this CORBA data type.
     *
     */
    public static int type()
    {
        return _type;
    }
}
