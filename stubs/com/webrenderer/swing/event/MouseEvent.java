/*
 * Stand-in for the WebRenderer browser component (com.webrenderer.swing.event): a mouse event in a page.
 * Written from the callers in this project.
 */
package com.webrenderer.swing.event;

/**
 * A mouse event in a browser's page; consuming it keeps the browser's own menu away.
 */
public class MouseEvent extends java.awt.event.MouseEvent
{
    public MouseEvent(java.awt.event.MouseEvent e)
    {
        super(e.getComponent(), e.getID(), e.getWhen(), e.getModifiersEx(), e.getX(), e.getY(),
            e.getXOnScreen(), e.getYOnScreen(), e.getClickCount(), e.isPopupTrigger(), e.getButton());
    }
}
