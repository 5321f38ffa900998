/*
 * Stand-in for the WebRenderer browser component (com.webrenderer.swing.dom): an element of a page.
 * Written from the callers in this project.
 */
package com.webrenderer.swing.dom;

/**
 * An element of the page a browser shows.
 */
public interface IElement
{
    /** The HTML source of the element's content. */
    String getInnerHTML();
}
