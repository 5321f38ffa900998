/*
 * Stand-in for the WebRenderer browser component (com.webrenderer.swing.event): page events.
 * Written from the callers in this project.
 */
package com.webrenderer.swing.event;

/**
 * Told of a browser's navigation and page changes, on the event thread.
 */
public interface BrowserListener
{
    /** The page's address changed. */
    void onURLChange(BrowserEvent event);

    /** The page's title changed. */
    void onTitleChange(BrowserEvent event);

    /** The mouse entered a link (its address) or left it (an empty link). */
    void onLinkChange(BrowserEvent event);

    /** A navigation was cancelled. */
    void onNavigationCancelled(BrowserEvent event);

    /** A navigation starts. */
    void onBeforeNavigate(BrowserEvent event);

    /** The default context menu is about to show. */
    void onContextMenu(BrowserEvent event);

    /** A page is about to load; {@link BrowserEvent#blockLoad()} stops it. */
    void onLoadIntercept(BrowserEvent event);

    /** The page's icon was loaded. */
    void onFavicon(BrowserEvent event);
}
