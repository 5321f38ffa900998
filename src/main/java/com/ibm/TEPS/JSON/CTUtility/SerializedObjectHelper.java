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
 * This class can be used to manipulate CORBA::SerializedObject data types.
 * See the CORBA specification for information on the operations that can
 * be performed.
 *
 */
public final class SerializedObjectHelper
{
    /**
     * Type code tagging serialized object bytes; it holds the same form as the octet code but a
     * different number, so the two do not mix.
     */
    private static int _type = 21;
    static Unit unit = null;

    static {
        unit = new Unit("SerializedObjectHelper",                                                         // module
                        "com.ibm.TEPS.JSON.CTUtility",              // package
                        "1.3");                                     // version
    }
    /**
     * Method to convert a JSON object into a CORBAs SerializedObject
     *
     * This method may throw an exception if the JSON object does not
     * contain SerializedObject data.
     *
     * @param holder The JSON object to convert.
     *
     * @return SerializedObject The actual data.
     */
    @SuppressWarnings("unchecked")
    public static byte [] read(JSONObject holder)
    {
        Unit unit = SerializedObjectHelper.unit;
        Function func = null;
        // Entry is recorded with NoTrace here, while the other methods use Public.
        func = unit.entry(entryOf.NoTrace, "read()");

        // The type check runs before the value is read, so a holder of another kind fails here.
        Any.assertTypeCode(holder, _type);

        String encoded = (String)holder.get("KFWEXTVAL");
        return (byte [])func.exitFunction(Base64.base64Decode(encoded));
    }

    /**
     *
     * Method to convert a CORBAs SerializedObject into a JSON object
     *
     * @param holder JSONObject
     * @param data SerializedObject
     *
     */
    @SuppressWarnings("unchecked")
    public static void write(JSONObject holder, byte [] data)
    {
        Unit unit = SerializedObjectHelper.unit;
        Function func = null;
        func = unit.entry(entryOf.Public, "write()");
        // The type tag is written before encoding, so a failure while encoding leaves holder
        // tagged but with no value.
        holder.put("KFWEXTTYPE", new Integer(_type));

        // The bytes are stored as Base64 text, the same form that read decodes.
        String s = Base64.base64Encode(data);
        holder.put("KFWEXTVAL", s);
        func.exit();
    }

    /**
     * Method to insert CORBAs SerializedObject into a CORBAs Any object.
     *
     * @param any Any
     * @param data SerializedObject
     *
     */
     public static void insert(Any any, byte [] data)
     {
        Unit unit = SerializedObjectHelper.unit;
        Function func = null;
        func = unit.entry(entryOf.Public, "insert()");
        // The byte array is stored as given, with no copy made here.
        any.setData(data, _type);
        func.exit();
    }

    /**
     * Method to extract CORBAs SerializedObject from a CORBAs Any object.
     * This method throws an exception if the Any does not contain SerializedObject
     *
     * @param any Any
     *
     * @return SerializedObject The actual data.
     *
     */
    public static byte [] extract(Any any)
    {
        Unit unit = SerializedObjectHelper.unit;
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
        return (byte [])func.exitFunction((byte [])any.getData());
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
