/*
 * Stand-in for the WebRenderer browser component (com.webrenderer.swing.event): an untrusted server certificate.
 * Written from the callers in this project.
 */
package com.webrenderer.swing.event;

import java.security.cert.X509Certificate;
import java.util.EventObject;

/**
 * A server's certificate the browser does not trust. The listener answers with an action:
 * 1 accepts it for this session, 2 accepts it for good, anything else rejects it.
 */
public class BadCertificateEvent extends EventObject
{
    private final X509Certificate m_certificate;
    private short m_action = 0;

    public BadCertificateEvent(Object source, X509Certificate certificate)
    {
        super(source);
        m_certificate = certificate;
    }

    public X509Certificate getCertificate()
    {
        return m_certificate;
    }

    public short getAction()
    {
        return m_action;
    }

    public void setAction(short action)
    {
        m_action = action;
    }
}
