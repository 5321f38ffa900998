/* Stand-in for IBM JSON4J (com.ibm.json.java): the members this project calls, written from its callers. */
package com.ibm.json.java;

import java.io.IOException;
import java.io.Reader;

/**
 * Reader of JSON text (RFC 8259): objects become JSONObjects, arrays JSONArrays, whole numbers Longs,
 * other numbers Doubles, and true/false/null Booleans and null.
 */
final class Parser
{
    private final Reader in;

    private int next;

    Parser(Reader in) throws IOException
    {
        this.in = in;
        next = in.read();
    }

    /** One value and nothing after it but white space. */
    Object parseDocument() throws IOException
    {
        Object value = parseValue();
        skipSpace();
        if (next != -1)
            throw error("text after the end of the JSON value");
        return value;
    }

    private Object parseValue() throws IOException
    {
        skipSpace();
        switch (next)
        {
            case '{':
                return parseObject();
            case '[':
                return parseArray();
            case '"':
                return parseString();
            case 't':
                return word("true", Boolean.TRUE);
            case 'f':
                return word("false", Boolean.FALSE);
            case 'n':
                return word("null", null);
            default:
                if (next == '-' || next >= '0' && next <= '9')
                    return parseNumber();
                throw error(next == -1 ? "unexpected end of JSON text" : "unexpected character '" + (char) next + "'");
        }
    }

    private JSONObject parseObject() throws IOException
    {
        JSONObject object = new JSONObject();
        read();
        skipSpace();
        if (next == '}')
        {
            read();
            return object;
        }
        while (true)
        {
            skipSpace();
            if (next != '"')
                throw error("expected a member name");
            String name = parseString();
            skipSpace();
            expect(':');
            object.put(name, parseValue());
            skipSpace();
            if (next == '}')
            {
                read();
                return object;
            }
            expect(',');
        }
    }

    private JSONArray parseArray() throws IOException
    {
        JSONArray array = new JSONArray();
        read();
        skipSpace();
        if (next == ']')
        {
            read();
            return array;
        }
        while (true)
        {
            array.add(parseValue());
            skipSpace();
            if (next == ']')
            {
                read();
                return array;
            }
            expect(',');
        }
    }

    private String parseString() throws IOException
    {
        StringBuilder text = new StringBuilder();
        read();
        while (next != '"')
        {
            if (next == -1 || next < 0x20)
                throw error("unterminated string");
            if (next != '\\')
            {
                text.append((char) next);
                read();
                continue;
            }
            read();
            switch (next)
            {
                case 'b': text.append('\b'); break;
                case 'f': text.append('\f'); break;
                case 'n': text.append('\n'); break;
                case 'r': text.append('\r'); break;
                case 't': text.append('\t'); break;
                case 'u':
                    int code = 0;
                    for (int i = 0; i < 4; i++)
                    {
                        read();
                        int digit = Character.digit(next, 16);
                        if (digit < 0)
                            throw error("bad \\u escape");
                        code = code * 16 + digit;
                    }
                    text.append((char) code);
                    break;
                case '"': case '\\': case '/':
                    text.append((char) next);
                    break;
                default:
                    throw error("bad escape");
            }
            read();
        }
        read();
        return text.toString();
    }

    private Number parseNumber() throws IOException
    {
        StringBuilder text = new StringBuilder();
        boolean decimal = false;
        while (next == '-' || next == '+' || next == '.' || next == 'e' || next == 'E' || next >= '0' && next <= '9')
        {
            decimal |= next == '.' || next == 'e' || next == 'E';
            text.append((char) next);
            read();
        }
        try
        {
            if (!decimal)
                try
                {
                    return Long.valueOf(text.toString());
                }
                catch (NumberFormatException tooLong)
                {
                    // falls through to a Double
                }
            return Double.valueOf(text.toString());
        }
        catch (NumberFormatException e)
        {
            throw error("bad number " + text);
        }
    }

    private Object word(String word, Object value) throws IOException
    {
        for (int i = 0; i < word.length(); i++)
        {
            if (next != word.charAt(i))
                throw error("expected " + word);
            read();
        }
        return value;
    }

    private void expect(char c) throws IOException
    {
        if (next != c)
            throw error("expected '" + c + "'");
        read();
    }

    private void skipSpace() throws IOException
    {
        while (next == ' ' || next == '\t' || next == '\n' || next == '\r')
            read();
    }

    private void read() throws IOException
    {
        next = in.read();
    }

    private IOException error(String message)
    {
        return new IOException("JSON: " + message);
    }
}
