/* Stand-in for the W3C DOM Level 2 HTML binding (org.w3c.dom.html2), which the JDK lacks (its jdk.xml.dom
 * module has org.w3c.dom.html only): the members this project calls, written from its callers. */
package org.w3c.dom.html2;

import org.w3c.dom.Element;

/**
 * An anchor (a) element of an HTML document.
 */
public interface HTMLAnchorElement extends Element
{
    /** Set the link target (the href attribute). */
    void setHref(String href);
}
