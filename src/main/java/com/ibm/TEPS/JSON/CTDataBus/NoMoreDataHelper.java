/*
 * Moves NoMoreData exceptions between JSON objects and Any wrappers using type code 14. write
 * records KFWEXTTYPE plus ERRORMSG when a message exists; read hands the object to
 * Any.assertTypeCode and builds the exception from ERRORMSG if present. insert stores the
 * exception in an Any under this code, and extract throws BAD_TYPECODE for any other code before
 * casting.
 */
package com.ibm.TEPS.JSON.CTDataBus;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.ibm.TEPS.JSON.Any;
import com.ibm.TEPS.JSON.BAD_TYPECODE;
import com.ibm.json.java.JSONObject;

public final class NoMoreDataHelper
{
    static Unit unit = null;

    static
    {
        unit = new Unit("NoMoreDataHelper", "com.ibm.TEPS.JSON.CTDataBus", "1.1");
    }

    /**
     * Tag 14 identifies this exception in KFWEXTTYPE and in Any. It has to differ from the other
     * helpers' tags 11 to 17.
     */
    private static int _type = 14;

    public static NoMoreData read(JSONObject jobject)
    {
        NoMoreData nomoredata_ref_var = null;
        NoMoreData nomoredata_ref = null;
        Function ctrfun = unit.entry(entryOf.Public, "read()");

        Any.assertTypeCode(jobject, _type);
        String msg = (String) jobject.get("ERRORMSG");

        // Missing ERRORMSG gives a message-less exception, matching write, which skips the field
        // for a null message.
        if (msg == null)
        {
            nomoredata_ref_var = new NoMoreData();
        }
        else
        {
            nomoredata_ref_var = new NoMoreData(msg);
        }
        nomoredata_ref = nomoredata_ref_var;
        return (NoMoreData) ctrfun.exitFunction(nomoredata_ref);
    }

    public static void write(JSONObject jobject, NoMoreData nomoredata)
    {
        Function ctrfun = unit.entry(entryOf.Public, "write()");

        jobject.put("KFWEXTTYPE", new Integer(_type));
        String msg = nomoredata.getMessage();
        if (msg != null) jobject.put("ERRORMSG", msg);
        ctrfun.exit();
    }

    public static void insert(Any any, NoMoreData nomoredata)
    {
        Function ctrfun = unit.entry(entryOf.Public, "insert()");
        any.setData(nomoredata, _type);
        ctrfun.exit();
    }

    public static NoMoreData extract(Any any)
    {
        NoMoreData nomoredata_ref = null;
        Function ctrfun = unit.entry(entryOf.Public, "extract()");
        // The cast below runs only after the tag matches, so a wrong Any gives BAD_TYPECODE rather
        // than a ClassCastException.
        if (any.getType() != _type)
        {
            if (ctrfun.isTracing(classOf.Error))
            {
                ctrfun.print("Any object does not contain expected type");
            }
            throw new BAD_TYPECODE();
        }
        nomoredata_ref = (NoMoreData) any.getData();
        return (NoMoreData) ctrfun.exitFunction(nomoredata_ref);
    }

    public static int type()
    {
        return _type;
    }
}
