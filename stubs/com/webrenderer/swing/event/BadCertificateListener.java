/*
 * Stand-in for the WebRenderer browser component (com.webrenderer.swing.event): a listener to untrusted certificates.
 * Written from the callers in this project.
 */
package com.webrenderer.swing.event;

/**
 * Asked what to do with a server certificate the browser does not trust.
 */
public interface BadCertificateListener
{
    void promptBadCertificateError(BadCertificateEvent event);
}
