/*
 * Stand-in for the WebRenderer browser component (com.webrenderer.swing): a request header.
 * Written from the callers in this project.
 */
package com.webrenderer.swing;

/**
 * One header of an HTTP request.
 */
public class RequestHeader
{
    private final String m_name;
    private final String m_value;

    public RequestHeader(String name, String value)
    {
        m_name = name;
        m_value = value;
    }

    public String getName()
    {
        return m_name;
    }

    public String getValue()
    {
        return m_value;
    }
}
