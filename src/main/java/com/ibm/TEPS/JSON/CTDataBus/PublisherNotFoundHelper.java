/*
 * Converts PublisherNotFound exceptions between JSON objects and Any wrappers under type code 16.
 * write records KFWEXTTYPE and, if a message exists, ERRORMSG; read hands the object to
 * Any.assertTypeCode and builds the exception from ERRORMSG when present. insert places the
 * exception in an Any under this tag, and extract throws BAD_TYPECODE when the Any holds any other
 * tag. Each public method is wrapped in a trace entry on the shared unit.
 */
package com.ibm.TEPS.JSON.CTDataBus;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.ibm.TEPS.JSON.Any;
import com.ibm.TEPS.JSON.BAD_TYPECODE;
import com.ibm.json.java.JSONObject;

public final class PublisherNotFoundHelper
{
    static Unit unit = null;

    static
    {
        unit = new Unit("PublisherNotFoundHelper", "com.ibm.TEPS.JSON.CTDataBus", "1.1");
    }

    /**
     * Tag 16 identifies this exception in KFWEXTTYPE and in Any. It must stay unique among the
     * helper tags 11 to 17.
     */
    private static int _type = 16;

    public static PublisherNotFound read(JSONObject jobject)
    {
        PublisherNotFound publishernotfound_ref_var = null;
        PublisherNotFound publishernotfound_ref = null;
        Function ctrfun = unit.entry(entryOf.Public, "read()");

        Any.assertTypeCode(jobject, _type);
        String msg = (String) jobject.get("ERRORMSG");

        // An absent ERRORMSG gives an exception with a null message, so a round trip through write
        // keeps the field absent.
        if (msg == null)
        {
            publishernotfound_ref_var = new PublisherNotFound();
        }
        else
        {
            publishernotfound_ref_var = new PublisherNotFound(msg);
        }
        publishernotfound_ref = publishernotfound_ref_var;
        return (PublisherNotFound) ctrfun.exitFunction(publishernotfound_ref);
    }

    public static void write(JSONObject jobject, PublisherNotFound publishernotfound)
    {
        Function ctrfun = unit.entry(entryOf.Public, "write()");

        jobject.put("KFWEXTTYPE", new Integer(_type));
        String msg = publishernotfound.getMessage();
        if (msg != null) jobject.put("ERRORMSG", msg);
        ctrfun.exit();
    }

    public static void insert(Any any, PublisherNotFound publishernotfound)
    {
        Function ctrfun = unit.entry(entryOf.Public, "insert()");
        any.setData(publishernotfound, _type);
        ctrfun.exit();
    }

    public static PublisherNotFound extract(Any any)
    {
        PublisherNotFound publishernotfound_ref = null;
        Function ctrfun = unit.entry(entryOf.Public, "extract()");
        // The tag check comes before the cast; on a mismatch it traces at Error level if enabled
        // and throws BAD_TYPECODE.
        if (any.getType() != _type)
        {
            if (ctrfun.isTracing(classOf.Error))
            {
                ctrfun.print("Any object does not contain expected type");
            }
            throw new BAD_TYPECODE();
        }
        publishernotfound_ref = (PublisherNotFound) any.getData();
        return (PublisherNotFound) ctrfun.exitFunction(publishernotfound_ref);
    }

    public static int type()
    {
        return _type;
    }
}
