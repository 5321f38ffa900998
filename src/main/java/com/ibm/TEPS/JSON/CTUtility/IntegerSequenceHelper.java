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
 * This class can be used to manipulate CORBA::IntegerSequence data types.
 * See the CORBA specification for information on the operations that can
 * be performed.
 * 
 */
public final class IntegerSequenceHelper 
{   
    /**
     * Type code tagging integer sequences in JSON and in Any objects; read and extract reject any
     * other code.
     */
    private static int _type = 28;  
    static Unit unit = null;

    static {
        unit = new Unit("IntegerSequenceHelper",                                                         // module
                        "com.ibm.TEPS.JSON.CTUtility",              // package
                        "1.1");                                     // version
    }
    /**
     * Method to convert a JSON object into a CORBAs IntegerSequence
     * 
     * This method may throw an exception if the JSON object does not
     * contain IntegerSequence data.
     * 
     * @param holder The JSON object to convert.
     * 
     * @return IntegerSequence The actual data.
     */
    public static int[] read(JSONObject holder)
    {
        Unit unit = IntegerSequenceHelper.unit;
        Function func = null; 
        func = unit.entry(entryOf.Public, "read()");

        // Check if data belongs to this type
        Any.assertTypeCode(holder, _type);  

        // Read the values from the JSON
        JSONArray list = (JSONArray)holder.get("KFWEXTVAL");
        // The JSON array length fixes the result length; an empty array gives a zero-length int
        // array.
        int data[] = new int[(list.size())];

        for(int i=0; i < data.length; i++)
        {
            // Values are read through Number, so Long or Double entries are accepted and cut down
            // by intValue, e.g. 3.9 becomes 3 and a long above Integer.MAX_VALUE wraps.
            data[i] = ((Number)list.get(i)).intValue();
        }
        return (int[])func.exitFunction(data);
    }

    /**
     * 
     * Method to convert a CORBAs IntegerSequence into a JSON object
     * 
     * @param holder JSONObject
     * @param data IntegerSequence
     *  
     */
    public static void write(JSONObject holder, int[] data)
    {
        Unit unit = IntegerSequenceHelper.unit;
        Function func = null; 
        func = unit.entry(entryOf.Public, "write()");

        // Create and add to the JSON
        JSONArray list = new JSONArray();

        for(int i=0; i < data.length; i++)
        {
            // Each int is boxed before storing, since the JSON array holds objects.
            list.add(new Integer(data[i]));
        }

        holder.put("KFWEXTVAL", list);
        holder.put("KFWEXTTYPE", new Integer(_type));   
        func.exit();
    }

    /**
     * Method to insert CORBAs IntegerSequence into a CORBAs Any object.
     *  
     * @param any Any 
     * @param data IntegerSequence
     * 
     */
     public static void insert(Any any, int[] data)
     {
        Unit unit = IntegerSequenceHelper.unit;
        Function func = null; 
        func = unit.entry(entryOf.Public, "insert()");

        // The int array is stored as given, so later writes to data are seen through any.
        any.setData(data, _type);    
        func.exit();
    }

    /**
     * Method to extract CORBAs IntegerSequence from a CORBAs Any object.
     * This method throws an exception if the Any does not contain IntegerSequence
     * 
     * @param any Any  
     * 
     * @return IntegerSequence The actual data.
     * 
     */
    public static int[] extract(Any any)
    {
        Unit unit = IntegerSequenceHelper.unit;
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

        return (int[])func.exitFunction((int[])any.getData());   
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
