/*
 * Stand-in for the WebRenderer browser component (com.webrenderer.swing.event): a network event.
 * Written from the callers in this project.
 */
package com.webrenderer.swing.event;

import com.webrenderer.swing.MutableRequestHeaders;

import java.util.EventObject;

/**
 * A network event of a page load: its address, the request headers (before sending), the
 * response's status and headers, or the failure: 1 host not found, 2 connection failed,
 * 4 timed out, 8 cancelled.
 */
public class NetworkEvent extends EventObject
{
    private final String m_url;
    private final MutableRequestHeaders m_requestHeaders;
    private final int m_status;
    private final String m_statusText;
    private final String m_responseHeaders;
    private final int m_failure;

    public NetworkEvent(Object source, String url, MutableRequestHeaders requestHeaders, int status,
        String statusText, String responseHeaders, int failure)
    {
        super(source);
        m_url = url;
        m_requestHeaders = requestHeaders;
        m_status = status;
        m_statusText = statusText;
        m_responseHeaders = responseHeaders;
        m_failure = failure;
    }

    public String getURL()
    {
        return m_url;
    }

    public MutableRequestHeaders getMutableRequestHeaders()
    {
        return m_requestHeaders;
    }

    public int getStatus()
    {
        return m_status;
    }

    public String getStatusText()
    {
        return m_statusText;
    }

    public String getResponseHeaders()
    {
        return m_responseHeaders;
    }

    public int getFailure()
    {
        return m_failure;
    }
}
