/*
 * Converts ServerUnavailable exceptions to and from JSON objects and Any wrappers under type code
 * 17. write sets KFWEXTTYPE and, when there is a message, ERRORMSG; read checks the object through
 * Any.assertTypeCode and rebuilds the exception with that message or none. insert stores the
 * exception in an Any under this tag, and extract throws BAD_TYPECODE unless the Any's tag equals
 * it. Each public method opens a trace entry on the static unit and closes it on return.
 */
package com.ibm.TEPS.JSON.CTDataBus;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.ibm.TEPS.JSON.Any;
import com.ibm.TEPS.JSON.BAD_TYPECODE;
import com.ibm.json.java.JSONObject;

public final class ServerUnavailableHelper
{
    static Unit unit = null;

    static
    {
        unit = new Unit("ServerUnavailableHelper", "com.ibm.TEPS.JSON.CTDataBus", "1.1");
    }

    /**
     * Tag 17 marks this exception in KFWEXTTYPE and in Any. It must not repeat any of the sibling
     * tags 11 to 16.
     */
    private static int _type = 17;

    public static ServerUnavailable read(JSONObject jobject)
    {
        ServerUnavailable serverunavailable_ref_var = null;
        ServerUnavailable serverunavailable_ref = null;
        Function ctrfun = unit.entry(entryOf.Public, "read()");

        Any.assertTypeCode(jobject, _type);
        String msg = (String) jobject.get("ERRORMSG");

        // A missing ERRORMSG yields a null message, which write in turn leaves out of the JSON.
        if (msg == null)
        {
            serverunavailable_ref_var = new ServerUnavailable();
        }
        else
        {
            serverunavailable_ref_var = new ServerUnavailable(msg);
        }
        serverunavailable_ref = serverunavailable_ref_var;
        return (ServerUnavailable) ctrfun.exitFunction(serverunavailable_ref);
    }

    public static void write(JSONObject jobject, ServerUnavailable serverunavailable)
    {
        Function ctrfun = unit.entry(entryOf.Public, "write()");

        jobject.put("KFWEXTTYPE", new Integer(_type));
        String msg = serverunavailable.getMessage();
        if (msg != null) jobject.put("ERRORMSG", msg);
        ctrfun.exit();
    }

    public static void insert(Any any, ServerUnavailable serverunavailable)
    {
        Function ctrfun = unit.entry(entryOf.Public, "insert()");
        any.setData(serverunavailable, _type);
        ctrfun.exit();
    }

    public static ServerUnavailable extract(Any any)
    {
        ServerUnavailable serverunavailable_ref = null;
        Function ctrfun = unit.entry(entryOf.Public, "extract()");
        // On a tag mismatch the error is traced if Error tracing is on, then BAD_TYPECODE is
        // thrown before the cast.
        if (any.getType() != _type)
        {
            if (ctrfun.isTracing(classOf.Error))
            {
                ctrfun.print("Any object does not contain expected type");
            }
            throw new BAD_TYPECODE();
        }
        serverunavailable_ref = (ServerUnavailable) any.getData();
        return (ServerUnavailable) ctrfun.exitFunction(serverunavailable_ref);
    }

    public static int type()
    {
        return _type;
    }
}
