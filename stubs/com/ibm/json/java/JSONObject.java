/* Stand-in for IBM JSON4J (com.ibm.json.java): the members this project calls, written from its callers. */
package com.ibm.json.java;

import java.io.IOException;
import java.util.HashMap;

/**
 * A JSON object: a map of member names to values (String, Number, Boolean, JSONObject, JSONArray or null).
 */
public class JSONObject extends HashMap
{
    private static final long serialVersionUID = 1L;

    public JSONObject()
    {
    }

    /** The object as compact JSON text. */
    public String serialize() throws IOException
    {
        return serialize(false);
    }

    /** The object as JSON text, indented if verbose. */
    public String serialize(boolean verbose) throws IOException
    {
        return Serializer.write(this, verbose);
    }

    public String toString()
    {
        return Serializer.write(this, false);
    }
}
