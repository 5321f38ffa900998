/*
 * Stand-in for the WebRenderer browser component (com.webrenderer.swing.event): a page's dialog.
 * Written from the callers in this project.
 */
package com.webrenderer.swing.event;

import java.util.EventObject;

/**
 * A dialog a page asks for (alert, confirm, prompt) with its message.
 */
public class PromptEvent extends EventObject
{
    private final String m_message;

    public PromptEvent(Object source, String message)
    {
        super(source);
        m_message = message;
    }

    public String getMessage()
    {
        return m_message;
    }
}
