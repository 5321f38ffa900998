package com.ibm.TEPS.JSON.CTUtility;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.ibm.TEPS.JSON.Any;
import com.ibm.TEPS.JSON.AnyHelper;
import com.ibm.TEPS.JSON.BAD_TYPECODE;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

/**
 * This class can be used to manipulate CORBA::AnySequence data types.
 * See the CORBA specification for information on the operations that can
 * be performed.
 *
 */
public final class AnySequenceHelper
{
    /**
     * Type code written to KFWEXTTYPE and checked on read and extract; it must stay distinct from
     * the codes of the other helpers, since only this number tells the kinds apart.
     */
    private static int _type = 37;
    static Unit unit = null;

    static {
        unit = new Unit("AnySequenceHelper",                                                         // module
                        "com.ibm.TEPS.JSON.CTUtility",              // package
                        "1.1");                                     // version
    }
    /**
     * Method to convert a JSON object into a CORBAs AnySequence
     *
     * This method may throw an exception if the JSON object does not
     * contain AnySequence data.
     *
     * @param holder The JSON object to convert.
     *
     * @return AnySequence The actual data.
     */
    public static Any[] read(JSONObject holder)
    {
        Unit unit = AnySequenceHelper.unit;
        Function func = null;
        func = unit.entry(entryOf.Public, "read()");

        // Check if data belongs to this type
        Any.assertTypeCode(holder, _type);

        // Read the values from the JSON
        JSONArray list = (JSONArray)holder.get("KFWEXTVAL");

        // An empty KFWEXTVAL array gives an empty result, not null; a missing key makes list null
        // and this line throws NullPointerException.
        Any[] data = new Any[list.size()];

        for(int i=0; i < (list.size()); i++)
        {
            // Each element is handed to AnyHelper as it stands, so elements must have the shape
            // AnyHelper.write produced.
            data[i] = AnyHelper.read(list.get(i));
        }

        return (Any[])func.exitFunction(data);
    }

    /**
     *
     * Method to convert a CORBAs AnySequence into a JSON object
     *
     * @param holder JSONObject
     * @param data AnySequence
     *
     */
    public static void write(JSONObject holder, Any[] data)
    {
        Unit unit = AnySequenceHelper.unit;
        Function func = null;
        func = unit.entry(entryOf.Public, "write()");

        // Create and add to the JSON
        JSONArray list = new JSONArray();

        for(int i=0; i < data.length; i++)
        {
            // A null element is passed to AnyHelper.write as it is; a null data array throws
            // before holder is changed.
            list.add(AnyHelper.write(data[i]));
        }

        holder.put("KFWEXTVAL", list);
        // The type tag is written after the value, so a failure in the loop leaves holder without
        // either key.
        holder.put("KFWEXTTYPE", new Integer(_type));
        func.exit();
    }

    /**
     * Method to insert CORBAs AnySequence into a CORBAs Any object.
     *
     * @param any Any
     * @param data AnySequence
     *
     */
     public static void insert(Any any, Any[] data)
     {
        Unit unit = AnySequenceHelper.unit;
        Function func = null;
        func = unit.entry(entryOf.Public, "insert()");

        // The array is stored as given, so later changes to data are seen through any.
        any.setData(data, _type);
        func.exit();
    }

    /**
     * Method to extract CORBAs AnySequence from a CORBAs Any object.
     * This method throws an exception if the Any does not contain AnySequence
     *
     * @param any Any
     *
     * @return AnySequence The actual data.
     *
     */
    public static Any[] extract(Any any)
    {
        Unit unit = AnySequenceHelper.unit;
        Function func = null;
        func = unit.entry(entryOf.Public, "extract()");

        // The type code is checked before the cast below, so a mismatch gives BAD_TYPECODE rather
        // than ClassCastException.
        if (any.getType() != _type)
        {
            if (func.isTracing(classOf.Error))
            {
                func.print("Any object does not contain expected type");
            }

            throw new BAD_TYPECODE();
        }

        return (Any[])func.exitFunction((Any[])any.getData());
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
