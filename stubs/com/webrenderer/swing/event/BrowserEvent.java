/*
 * Stand-in for the WebRenderer browser component (com.webrenderer.swing.event): a page event.
 * Written from the callers in this project.
 */
package com.webrenderer.swing.event;

import java.awt.Image;
import java.util.EventObject;

/**
 * A page event: the page's address, title, the link under the mouse or the page's icon.
 */
public class BrowserEvent extends EventObject
{
    private final String m_url;
    private final String m_title;
    private final String m_link;
    private final Image m_favicon;
    private boolean m_blocked = false;

    public BrowserEvent(Object source, String url, String title, String link, Image favicon)
    {
        super(source);
        m_url = url;
        m_title = title;
        m_link = link;
        m_favicon = favicon;
    }

    public String getURL()
    {
        return m_url;
    }

    public String getTitle()
    {
        return m_title;
    }

    public String getLink()
    {
        return m_link;
    }

    public Image getFavicon()
    {
        return m_favicon;
    }

    /** Stops the load this event announces. */
    public void blockLoad()
    {
        m_blocked = true;
    }

    public boolean isLoadBlocked()
    {
        return m_blocked;
    }
}
