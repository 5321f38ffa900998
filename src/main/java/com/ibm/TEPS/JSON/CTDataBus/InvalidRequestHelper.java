/*
 * Converts InvalidRequest exceptions to and from JSON objects and Any wrappers under type code 11.
 * write sets KFWEXTTYPE and, only when a message exists, ERRORMSG and ERRORCODE; read hands the
 * object to Any.assertTypeCode and rebuilds the exception from those two fields. insert tags an
 * Any with the exception, and extract throws BAD_TYPECODE unless the Any carries this code. Each
 * public method opens a trace entry on the static unit.
 */
package com.ibm.TEPS.JSON.CTDataBus;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.ibm.TEPS.JSON.Any;
import com.ibm.TEPS.JSON.BAD_TYPECODE;
import com.ibm.json.java.JSONObject;

public final class InvalidRequestHelper
{
    static Unit unit = null;

    static
    {
        unit = new Unit("InvalidRequestHelper", "com.ibm.TEPS.JSON.CTDataBus", "1.1");
    }

    /**
     * Tag 11 is used both as the KFWEXTTYPE value and as the Any type. It must differ from the
     * sibling helpers' tags (12 to 17), because extract tells types apart only by this number.
     */
    private static int _type = 11;

    public static InvalidRequest read(JSONObject jobject)
    {
        InvalidRequest invalidrequest_ref_var = null;
        InvalidRequest invalidrequest_ref = null;
        Function ctrfun = unit.entry(entryOf.Public, "read()");

        Any.assertTypeCode(jobject, _type);
        String msg = (String) jobject.get("ERRORMSG");

        // With no ERRORMSG, the exception gets no message and errorCode stays 0. This mirrors
        // write, which omits both fields when the message is null.
        if (msg == null)
        {
            invalidrequest_ref_var = new InvalidRequest();
        }
        else
        {
            // When ERRORMSG is present, ERRORCODE must be present too. Any JSON number is narrowed
            // to short, so 70000 would become 4464.
            short errorCode = ((Number) jobject.get("ERRORCODE")).shortValue();
            invalidrequest_ref_var = new InvalidRequest(msg, errorCode);
        }
        invalidrequest_ref = invalidrequest_ref_var;
        return (InvalidRequest) ctrfun.exitFunction(invalidrequest_ref);
    }

    public static void write(JSONObject jobject, InvalidRequest invalidrequest)
    {
        Function ctrfun = unit.entry(entryOf.Public, "write()");

        jobject.put("KFWEXTTYPE", new Integer(_type));
        String msg = invalidrequest.getMessage();
        if (msg != null)
        {
            jobject.put("ERRORMSG", msg);
            jobject.put("ERRORCODE", new Short(invalidrequest.errorCode));
        }
        ctrfun.exit();
    }

    public static void insert(Any any, InvalidRequest invalidrequest)
    {
        Function ctrfun = unit.entry(entryOf.Public, "insert()");
        any.setData(invalidrequest, _type);
        ctrfun.exit();
    }

    public static InvalidRequest extract(Any any)
    {
        InvalidRequest invalidrequest_ref = null;
        Function ctrfun = unit.entry(entryOf.Public, "extract()");
        // Only the matching tag is accepted; a mismatch is traced when Error tracing is on and
        // then raises BAD_TYPECODE before any cast.
        if (any.getType() != _type)
        {
            if (ctrfun.isTracing(classOf.Error))
            {
                ctrfun.print("Any object does not contain expected type");
            }
            throw new BAD_TYPECODE();
        }
        invalidrequest_ref = (InvalidRequest) any.getData();
        return (InvalidRequest) ctrfun.exitFunction(invalidrequest_ref);
    }

    public static int type()
    {
        return _type;
    }
}
