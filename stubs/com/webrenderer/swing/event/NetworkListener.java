/*
 * Stand-in for the WebRenderer browser component (com.webrenderer.swing.event): network events.
 * Written from the callers in this project.
 */
package com.webrenderer.swing.event;

/**
 * Told of the network side of a browser's page loads, on the event thread.
 */
public interface NetworkListener
{
    /** The page has been loaded and shown. */
    void onDocumentComplete(NetworkEvent event);

    /** Loading a page starts. */
    void onDocumentLoad(NetworkEvent event);

    /** An HTTP request is about to be sent; its headers may be changed. */
    void onHTTPInterceptHeaders(NetworkEvent event);

    /** An HTTP response arrived. */
    void onHTTPResponse(NetworkEvent event);

    /** Loading failed ({@link NetworkEvent#getFailure()}). */
    void onNetworkError(NetworkEvent event);

    /** A status message of a load. */
    void onNetworkStatus(NetworkEvent event);

    /** Data of a page arrived. */
    void onProgressChange(NetworkEvent event);
}
