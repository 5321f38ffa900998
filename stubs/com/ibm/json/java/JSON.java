/* Stand-in for IBM JSON4J (com.ibm.json.java): the members this project calls, written from its callers. */
package com.ibm.json.java;

import java.io.IOException;
import java.io.StringReader;

/**
 * Entry point for reading JSON text.
 */
public final class JSON
{
    private JSON()
    {
    }

    /**
     * Parse JSON text holding an object or an array.
     *
     * @return a JSONObject or a JSONArray
     * @throws IOException if the text is not JSON
     */
    public static Object parse(String text) throws IOException
    {
        if (text == null)
            throw new NullPointerException("no JSON text");
        Object value = new Parser(new StringReader(text)).parseDocument();
        if (!(value instanceof JSONObject) && !(value instanceof JSONArray))
            throw new IOException("JSON text is neither an object nor an array");
        return value;
    }
}
