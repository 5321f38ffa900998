/* Stand-in for IBM JSON4J (com.ibm.json.java): the members this project calls, written from its callers. */
package com.ibm.json.java;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Writer of JSON text, compact or indented.
 */
final class Serializer
{
    private final StringBuilder out = new StringBuilder();

    private final boolean verbose;

    private Serializer(boolean verbose)
    {
        this.verbose = verbose;
    }

    static String write(Object value, boolean verbose)
    {
        Serializer writer = new Serializer(verbose);
        writer.value(value, 0);
        return writer.out.toString();
    }

    private void value(Object value, int depth)
    {
        if (value == null)
            out.append("null");
        else if (value instanceof Map)
            object((Map) value, depth);
        else if (value instanceof List)
            array((List) value, depth);
        else if (value instanceof Boolean)
            out.append(value);
        else if (value instanceof Number)
            number((Number) value);
        else
            string(value.toString());
    }

    private void object(Map object, int depth)
    {
        out.append('{');
        for (Iterator i = object.entrySet().iterator(); i.hasNext();)
        {
            Map.Entry entry = (Map.Entry) i.next();
            indent(depth + 1);
            string(String.valueOf(entry.getKey()));
            out.append(verbose ? ": " : ":");
            value(entry.getValue(), depth + 1);
            if (i.hasNext())
                out.append(',');
        }
        if (!object.isEmpty())
            indent(depth);
        out.append('}');
    }

    private void array(List array, int depth)
    {
        out.append('[');
        for (int i = 0; i < array.size(); i++)
        {
            indent(depth + 1);
            value(array.get(i), depth + 1);
            if (i + 1 < array.size())
                out.append(',');
        }
        if (!array.isEmpty())
            indent(depth);
        out.append(']');
    }

    private void number(Number number)
    {
        double d = number.doubleValue();
        if ((number instanceof Double || number instanceof Float) && (Double.isNaN(d) || Double.isInfinite(d)))
            out.append("null");
        else
            out.append(number);
    }

    private void string(String text)
    {
        out.append('"');
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            switch (c)
            {
                case '"': out.append("\\\""); break;
                case '\\': out.append("\\\\"); break;
                case '\b': out.append("\\b"); break;
                case '\f': out.append("\\f"); break;
                case '\n': out.append("\\n"); break;
                case '\r': out.append("\\r"); break;
                case '\t': out.append("\\t"); break;
                default:
                    if (c < 0x20)
                        out.append(String.format("\\u%04x", (int) c));
                    else
                        out.append(c);
            }
        }
        out.append('"');
    }

    private void indent(int depth)
    {
        if (!verbose)
            return;
        out.append('\n');
        for (int i = 0; i < depth; i++)
            out.append("   ");
    }
}
