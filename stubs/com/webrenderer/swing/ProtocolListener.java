/*
 * Stand-in for the WebRenderer browser component (com.webrenderer.swing): a handler of a custom protocol.
 * Written from the callers in this project.
 */
package com.webrenderer.swing;

/**
 * Handles the addresses of a protocol registered with a browser instead of the browser
 * loading them.
 */
public interface ProtocolListener
{
    /** An address of the protocol was asked for (typed, loaded or a clicked link). */
    void onProtocolRequest(String url);
}
