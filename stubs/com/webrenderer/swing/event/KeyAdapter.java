/*
 * Stand-in for the WebRenderer browser component (com.webrenderer.swing.event): a listener to key presses in a page.
 * Written from the callers in this project.
 */
package com.webrenderer.swing.event;

/**
 * Told of key presses in a browser's page.
 */
public class KeyAdapter
{
    public KeyAdapter()
    {
    }

    /** A key was pressed; here the browser handles it. */
    public void onKeyDown(KeyEvent event)
    {
    }
}
