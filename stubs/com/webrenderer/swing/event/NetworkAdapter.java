/*
 * Stand-in for the WebRenderer browser component (com.webrenderer.swing.event): a network listener that ignores every event.
 * Written from the callers in this project.
 */
package com.webrenderer.swing.event;

/**
 * A {@link NetworkListener} whose methods do nothing, to override the ones wanted.
 */
public class NetworkAdapter implements NetworkListener
{
    public void onDocumentComplete(NetworkEvent event)
    {
    }

    public void onDocumentLoad(NetworkEvent event)
    {
    }

    public void onHTTPInterceptHeaders(NetworkEvent event)
    {
    }

    public void onHTTPResponse(NetworkEvent event)
    {
    }

    public void onNetworkError(NetworkEvent event)
    {
    }

    public void onNetworkStatus(NetworkEvent event)
    {
    }

    public void onProgressChange(NetworkEvent event)
    {
    }
}
