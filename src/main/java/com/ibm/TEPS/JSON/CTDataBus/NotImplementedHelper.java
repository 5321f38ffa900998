/*
 * Serializes NotImplemented exceptions to JSON objects and Any wrappers and back, under type code
 * 13. write puts KFWEXTTYPE and, when a message exists, ERRORMSG; read checks the object through
 * Any.assertTypeCode and recreates the exception with that message or none. insert stores the
 * exception in an Any with this tag, while extract throws BAD_TYPECODE when the Any's tag differs.
 * Every public method runs inside a trace entry on the static unit.
 */
package com.ibm.TEPS.JSON.CTDataBus;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.ibm.TEPS.JSON.Any;
import com.ibm.TEPS.JSON.BAD_TYPECODE;
import com.ibm.json.java.JSONObject;

public final class NotImplementedHelper
{
    static Unit unit = null;

    static
    {
        unit = new Unit("NotImplementedHelper", "com.ibm.TEPS.JSON.CTDataBus", "1.1");
    }

    /**
     * Tag 13 marks this exception in both KFWEXTTYPE and Any. It must not clash with the sibling
     * tags 11 to 17.
     */
    private static int _type = 13;

    public static NotImplemented read(JSONObject jobject)
    {
        NotImplemented notimplemented_ref_var = null;
        NotImplemented notimplemented_ref = null;
        Function ctrfun = unit.entry(entryOf.Public, "read()");

        Any.assertTypeCode(jobject, _type);
        String msg = (String) jobject.get("ERRORMSG");

        // No ERRORMSG means the rebuilt exception has a null message, the same state write treats
        // as omitting the field.
        if (msg == null)
        {
            notimplemented_ref_var = new NotImplemented();
        }
        else
        {
            notimplemented_ref_var = new NotImplemented(msg);
        }
        notimplemented_ref = notimplemented_ref_var;
        return (NotImplemented) ctrfun.exitFunction(notimplemented_ref);
    }

    public static void write(JSONObject jobject, NotImplemented notimplemented)
    {
        Function ctrfun = unit.entry(entryOf.Public, "write()");

        jobject.put("KFWEXTTYPE", new Integer(_type));
        String msg = notimplemented.getMessage();
        if (msg != null) jobject.put("ERRORMSG", msg);
        ctrfun.exit();
    }

    public static void insert(Any any, NotImplemented notimplemented)
    {
        Function ctrfun = unit.entry(entryOf.Public, "insert()");
        any.setData(notimplemented, _type);
        ctrfun.exit();
    }

    public static NotImplemented extract(Any any)
    {
        NotImplemented notimplemented_ref = null;
        Function ctrfun = unit.entry(entryOf.Public, "extract()");
        // A mismatched tag is traced at Error level when enabled and then raises BAD_TYPECODE
        // instead of casting.
        if (any.getType() != _type)
        {
            if (ctrfun.isTracing(classOf.Error))
            {
                ctrfun.print("Any object does not contain expected type");
            }
            throw new BAD_TYPECODE();
        }
        notimplemented_ref = (NotImplemented) any.getData();
        return (NotImplemented) ctrfun.exitFunction(notimplemented_ref);
    }

    public static int type()
    {
        return _type;
    }
}
