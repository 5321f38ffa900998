/*
 * Stand-in for the WebRenderer browser component (com.webrenderer.swing): the headers of a request about to be sent.
 * Written from the callers in this project.
 */
package com.webrenderer.swing;

import java.util.ArrayList;
import java.util.List;

/**
 * The headers of an HTTP request before it is sent, which listeners may change.
 */
public class MutableRequestHeaders
{
    private final List<RequestHeader> m_headers = new ArrayList<RequestHeader>();

    /** The header of a name (any case), or null. */
    public RequestHeader getHeader(String name)
    {
        for (RequestHeader h : m_headers)
            if (h.getName().equalsIgnoreCase(name))
                return h;
        return null;
    }

    /** Adds a header; with replace, instead of any header of that name. */
    public void addHeader(String name, String value, boolean replace)
    {
        if (replace)
        {
            RequestHeader old;
            while ((old = getHeader(name)) != null)
                m_headers.remove(old);
        }
        m_headers.add(new RequestHeader(name, value));
    }

    /** All headers, in order. */
    public List<RequestHeader> getHeaders()
    {
        return new ArrayList<RequestHeader>(m_headers);
    }
}
