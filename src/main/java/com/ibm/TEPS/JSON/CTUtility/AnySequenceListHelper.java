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
 * This class can be used to manipulate CORBA::AnySequenceList data types.
 * See the CORBA specification for information on the operations that can
 * be performed.
 *
 */
public final class AnySequenceListHelper
{
    /**
     * Type code for a list of AnySequence values; each inner element carries its own code from
     * AnySequenceHelper.
     */
    private static int _type = 38;
    static Unit unit = null;

    static {
        unit = new Unit("AnySequenceListHelper",                                                         // module
                        "com.ibm.TEPS.JSON.CTUtility",              // package
                        "1.1");                                     // version
    }
    /**
     * Method to convert a JSON object into a CORBAs AnySequenceList
     *
     * This method may throw an exception if the JSON object does not
     * contain AnySequenceList data.
     *
     * @param holder The JSON object to convert.
     *
     * @return AnySequenceList The actual data.
     */
    public static Any[][] read(JSONObject holder)
    {
        Unit unit = AnySequenceListHelper.unit;
        Function func = null;
        func = unit.entry(entryOf.Public, "read()");

        // Check if data belongs to this type
        Any.assertTypeCode(holder, _type);

        // Read the values from the JSON
        JSONArray list = (JSONArray)holder.get("KFWEXTVAL");

        // Only the outer dimension is allocated here; each row comes from AnySequenceHelper.read
        // and may differ in length, e.g. rows of 2 and 0.
        Any[][] data = new Any[list.size()][];

        for(int i=0; i < (list.size()); i++)
        {
            // Each element must be a JSON object tagged with the AnySequence code, or the inner
            // read fails its type check.
            data[i] = AnySequenceHelper.read((JSONObject)list.get(i));
        }

        return (Any[][])func.exitFunction(data);
    }

    /**
     *
     * Method to convert a CORBAs AnySequenceList into a JSON object
     *
     * @param holder JSONObject
     * @param data AnySequenceList
     *
     */
    public static void write(JSONObject holder, Any[][] data)
    {
        Unit unit = AnySequenceListHelper.unit;
        Function func = null;
        func = unit.entry(entryOf.Public, "write()");

        // Create and add to the JSON
        JSONArray list = new JSONArray();

        for(int i=0; i < data.length; i++)
        {
            // Each row gets its own holder, so every entry in the list carries both KFWEXTVAL and
            // KFWEXTTYPE.
            JSONObject holder1 = new JSONObject();

            // A null row makes AnySequenceHelper.write throw, since it reads data.length.
            AnySequenceHelper.write(holder1, data[i]);
            list.add(holder1);
        }

        holder.put("KFWEXTVAL", list);
        holder.put("KFWEXTTYPE", new Integer(_type));
        func.exit();
    }

    /**
     * Method to insert CORBAs AnySequenceList into a CORBAs Any object.
     *
     * @param any Any
     * @param data AnySequenceList
     *
     */
     public static void insert(Any any, Any[][] data)
     {
        Unit unit = AnySequenceListHelper.unit;
        Function func = null;
        func = unit.entry(entryOf.Public, "insert()");

        // The two-level array is stored as given, with no copy of the rows made here.
        any.setData(data, _type);
        func.exit();
    }

    /**
     * Method to extract CORBAs AnySequenceList from a CORBAs Any object.
     * This method throws an exception if the Any does not contain AnySequenceList
     *
     * @param any Any
     *
     * @return AnySequenceList The actual data.
     *
     */
    public static Any[][] extract(Any any)
    {
        Unit unit = AnySequenceListHelper.unit;
        Function func = null;
        func = unit.entry(entryOf.Public, "extract()");

        // Checked before the cast so a wrong kind raises BAD_TYPECODE.
        if (any.getType() != _type)
        {
            if (func.isTracing(classOf.Error))
            {
                func.print("Any object does not contain expected type");
            }

            throw new BAD_TYPECODE();
        }

        return (Any[][])func.exitFunction((Any[][])any.getData());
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
