/*
 * Converts NoDataReady exceptions to and from JSON objects and Any wrappers under type code 12.
 * write sets KFWEXTTYPE and copies the message into ERRORMSG when there is one; read passes the
 * object to Any.assertTypeCode and rebuilds the exception with or without that message. insert
 * tags an Any with the exception, and extract throws BAD_TYPECODE unless the Any carries this
 * code.
 */
package com.ibm.TEPS.JSON.CTDataBus;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.ibm.TEPS.JSON.Any;
import com.ibm.TEPS.JSON.BAD_TYPECODE;
import com.ibm.json.java.JSONObject;

public final class NoDataReadyHelper
{
    static Unit unit = null;

    static
    {
        unit = new Unit("NoDataReadyHelper", "com.ibm.TEPS.JSON.CTDataBus", "1.1");
    }

    /**
     * Tag 12 must stay distinct from the sibling helpers' tags (11 to 17), since extract compares
     * only this number.
     */
    private static int _type = 12;

    public static NoDataReady read(JSONObject jobject)
    {
        NoDataReady nodataready_ref_var = null;
        NoDataReady nodataready_ref = null;
        Function ctrfun = unit.entry(entryOf.Public, "read()");

        Any.assertTypeCode(jobject, _type);
        String msg = (String) jobject.get("ERRORMSG");

        // An absent ERRORMSG yields an exception whose getMessage is null, so a later write omits
        // the field again.
        if (msg == null)
        {
            nodataready_ref_var = new NoDataReady();
        }
        else
        {
            nodataready_ref_var = new NoDataReady(msg);
        }
        nodataready_ref = nodataready_ref_var;
        return (NoDataReady) ctrfun.exitFunction(nodataready_ref);
    }

    public static void write(JSONObject jobject, NoDataReady nodataready)
    {
        Function ctrfun = unit.entry(entryOf.Public, "write()");

        jobject.put("KFWEXTTYPE", new Integer(_type));
        String msg = nodataready.getMessage();
        // A null message leaves ERRORMSG out entirely instead of storing a JSON null.
        if (msg != null) jobject.put("ERRORMSG", msg);
        ctrfun.exit();
    }

    public static void insert(Any any, NoDataReady nodataready)
    {
        Function ctrfun = unit.entry(entryOf.Public, "insert()");
        any.setData(nodataready, _type);
        ctrfun.exit();
    }

    public static NoDataReady extract(Any any)
    {
        NoDataReady nodataready_ref = null;
        Function ctrfun = unit.entry(entryOf.Public, "extract()");
        if (any.getType() != _type)
        {
            if (ctrfun.isTracing(classOf.Error))
            {
                ctrfun.print("Any object does not contain expected type");
            }
            throw new BAD_TYPECODE();
        }
        nodataready_ref = (NoDataReady) any.getData();
        return (NoDataReady) ctrfun.exitFunction(nodataready_ref);
    }

    public static int type()
    {
        return _type;
    }
}
