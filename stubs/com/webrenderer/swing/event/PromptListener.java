/*
 * Stand-in for the WebRenderer browser component (com.webrenderer.swing.event): a listener to a page's dialogs.
 * Written from the callers in this project.
 */
package com.webrenderer.swing.event;

/**
 * Told of the dialogs a page asks for, instead of the browser showing them.
 */
public interface PromptListener
{
    void onPromptDialog(PromptEvent event);
}
