package com.ibm.TEPS.JSON.CTUtility;

import candle.fw.util.Base64;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.ibm.TEPS.JSON.Any;
import com.ibm.TEPS.JSON.BAD_TYPECODE;
import com.ibm.json.java.JSONObject;

/**
 * This class can be used to manipulate CORBA::OctetSequence data types.
 * See the CORBA specification for information on the operations that can
 * be performed.
 *
 */
public final class OctetSequenceHelper
{
    /**
     * Type code tagging byte sequences; read and extract reject any other code.
     */
    private static int _type = 29;
    static Unit unit = null;

    static {
        unit = new Unit("OctetSequenceHelper",                                                         // module
                        "com.ibm.TEPS.JSON.CTUtility",              // package
                        "1.1");                                     // version
    }
    /**
     * Method to convert a JSON object into a CORBAs OctetSequence
     *
     * This method may throw an exception if the JSON object does not
     * contain OctectSequence data.
     *
     * @param holder The JSON object to convert.
     *
     * @return OctectSequence The actual data.
     */
    public static byte[] read(JSONObject holder)
    {
        Unit unit = OctetSequenceHelper.unit;
        Function func = null;
        func = unit.entry(entryOf.Public, "read()");

        // Check if data belongs to this type
        Any.assertTypeCode(holder, _type);

        // The bytes are held as one Base64 string rather than a JSON array, so the cast is to
        // String.
        String data = (String)holder.get("KFWEXTVAL");

        // Decoding reverses write, e.g. the string "AQID" gives the three bytes 1, 2, 3.
        return (byte [])func.exitFunction(Base64.base64Decode(data));
    }

    /**
     *
     * Method to convert a CORBAs OctectSequence into a JSON object
     *
     * @param holder JSONObject
     * @param data OctectSequence
     *
     */
    public static void write(JSONObject holder, byte [] data )
    {
        Unit unit = OctetSequenceHelper.unit;
        Function func = null;
        func = unit.entry(entryOf.Public, "write()");
        // Create and add to the JSON
        String dataAsString = Base64.base64Encode(data);
        // Base64 keeps the bytes as text, so they survive JSON without escaping; 3 bytes encode to
        // 4 characters.
        holder.put("KFWEXTVAL", dataAsString );
        holder.put("KFWEXTTYPE", new Integer(_type));
        func.exit();
    }

    /**
     * Method to insert CORBAs OctetSequence into a CORBAs Any object.
     *
     * @param any Any
     * @param data OctectSequence
     *
     */
     public static void insert(Any any, byte [] data )
     {
        Unit unit = OctetSequenceHelper.unit;
        Function func = null;
        func = unit.entry(entryOf.Public, "insert()");

        // The byte array is stored as given, with no copy made here.
        any.setData(data, _type);
        func.exit();

    }

    /**
     * Method to extract CORBAs OctetSequence from a CORBAs Any object.
     * This method throws an exception if the Any does not contain OctetSequence
     *
     * @param any Any
     *
     * @return OctectSequence The actual data.
     *
     */
    public static byte [] extract(Any any)
    {
        Unit unit = OctetSequenceHelper.unit;
        Function func = null;
        func = unit.entry(entryOf.Public, "extract()");

        // Checked before the cast so a wrong kind raises BAD_TYPECODE.
        if (any.getType() != _type)
        {
            if (func.isTracing(classOf.Error)) {
                func.print("Any object does not contain expected type");
            }

            throw new BAD_TYPECODE();
        }

        return (byte []) func.exitFunction((byte []) any.getData());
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
