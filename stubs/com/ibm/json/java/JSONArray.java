/* Stand-in for IBM JSON4J (com.ibm.json.java): the members this project calls, written from its callers. */
package com.ibm.json.java;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;

/**
 * A JSON array: a list of values (String, Number, Boolean, JSONObject, JSONArray or null).
 */
public class JSONArray extends ArrayList
{
    private static final long serialVersionUID = 1L;

    public JSONArray()
    {
    }

    /**
     * Read a JSON array from a reader.
     *
     * @throws IOException if the text cannot be read or is not a JSON array
     */
    public static JSONArray parse(Reader reader) throws IOException
    {
        Object value = new Parser(reader).parseDocument();
        if (!(value instanceof JSONArray))
            throw new IOException("JSON text is not an array");
        return (JSONArray) value;
    }

    public String toString()
    {
        return Serializer.write(this, false);
    }
}
