/*
 * Stand-in for the WebRenderer browser component (com.webrenderer.swing.dom): a page's document.
 * Written from the callers in this project.
 */
package com.webrenderer.swing.dom;

/**
 * The document of the page a browser shows.
 */
public interface IDocument
{
    /** The body of the page. */
    IElement getBody();
}
