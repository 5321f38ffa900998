/*
 * Stand-in for the WebRenderer browser component (com.webrenderer.swing.event): a key event in a page.
 * Written from the callers in this project.
 */
package com.webrenderer.swing.event;

/**
 * A key event in a browser's page.
 */
public class KeyEvent extends java.awt.event.KeyEvent
{
    public KeyEvent(java.awt.event.KeyEvent e)
    {
        super(e.getComponent(), e.getID(), e.getWhen(), e.getModifiersEx(), e.getKeyCode(), e.getKeyChar(),
            e.getKeyLocation());
    }
}
