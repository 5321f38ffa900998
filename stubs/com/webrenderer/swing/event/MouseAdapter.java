/*
 * Stand-in for the WebRenderer browser component (com.webrenderer.swing.event): a listener to mouse presses in a page.
 * Written from the callers in this project.
 */
package com.webrenderer.swing.event;

/**
 * Told of mouse presses in a browser's page. A press left unconsumed that opens a pop-up
 * menu shows the browser's own menu, if enabled.
 */
public class MouseAdapter
{
    public MouseAdapter()
    {
    }

    /** A mouse button was pressed; here the browser handles it. */
    public void onMouseDown(MouseEvent event)
    {
    }
}
