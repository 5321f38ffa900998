/*
 * Converts ProcessingError exceptions to and from JSON objects and Any wrappers under type code
 * 15. write sets KFWEXTTYPE and, only when a message exists, ERRORMSG and ERRORCODE; read passes
 * the object to Any.assertTypeCode and restores the message and code from those fields. insert
 * tags an Any with the exception, and extract throws BAD_TYPECODE unless the tag matches. Each
 * public method opens and closes a trace entry on the static unit.
 */
package com.ibm.TEPS.JSON.CTDataBus;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.ibm.TEPS.JSON.Any;
import com.ibm.TEPS.JSON.BAD_TYPECODE;
import com.ibm.json.java.JSONObject;

public final class ProcessingErrorHelper
{
    static Unit unit = null;

    static
    {
        unit = new Unit("ProcessingErrorHelper", "com.ibm.TEPS.JSON.CTDataBus", "1.1");
    }

    /**
     * Tag 15 is the KFWEXTTYPE value and the Any type for this exception. It must differ from the
     * tags 11 to 17 used by the sibling helpers.
     */
    private static int _type = 15;

    public static ProcessingError read(JSONObject jobject)
    {
        ProcessingError processingerror_ref_var = null;
        ProcessingError processingerror_ref = null;
        Function ctrfun = unit.entry(entryOf.Public, "read()");

        Any.assertTypeCode(jobject, _type);
        String msg = (String) jobject.get("ERRORMSG");

        // Without ERRORMSG, ERRORCODE is not read at all, so the result has a null message and
        // errorCode 0.
        if (msg == null)
        {
            processingerror_ref_var = new ProcessingError();
        }
        else
        {
            // With a message present, ERRORCODE is required. Any JSON number is cast down to
            // short, so 40000 would read back as -25536.
            short errorCode = ((Number) jobject.get("ERRORCODE")).shortValue();
            processingerror_ref_var = new ProcessingError(msg, errorCode);
        }
        processingerror_ref = processingerror_ref_var;
        return (ProcessingError) ctrfun.exitFunction(processingerror_ref);
    }

    public static void write(JSONObject jobject, ProcessingError processingerror)
    {
        Function ctrfun = unit.entry(entryOf.Public, "write()");

        jobject.put("KFWEXTTYPE", new Integer(_type));
        String msg = processingerror.getMessage();
        // The code is written only together with a message; an exception made from a code alone
        // loses that code here, and read later gives 0.
        if (msg != null)
        {
            jobject.put("ERRORMSG", msg);
            jobject.put("ERRORCODE", new Short(processingerror.errorCode));
        }
        ctrfun.exit();
    }

    public static void insert(Any any, ProcessingError processingerror)
    {
        Function ctrfun = unit.entry(entryOf.Public, "insert()");
        any.setData(processingerror, _type);
        ctrfun.exit();
    }

    public static ProcessingError extract(Any any)
    {
        ProcessingError processingerror_ref = null;
        Function ctrfun = unit.entry(entryOf.Public, "extract()");
        if (any.getType() != _type)
        {
            if (ctrfun.isTracing(classOf.Error))
            {
                ctrfun.print("Any object does not contain expected type");
            }
            throw new BAD_TYPECODE();
        }
        processingerror_ref = (ProcessingError) any.getData();
        return (ProcessingError) ctrfun.exitFunction(processingerror_ref);
    }

    public static int type()
    {
        return _type;
    }
}
