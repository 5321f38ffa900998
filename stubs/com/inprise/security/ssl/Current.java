/*
 * Stand-in for the VisiBroker security service's SSL current (com.inprise.security.ssl.Current):
 * the certificate chain the server presented on the connection of a reference.
 * Written from the callers in this project.
 */
package com.inprise.security.ssl;

import com.inprise.security.CORBAsec.X509Cert;

public interface Current extends org.omg.CORBA.Object
{
    X509Cert[] getPeerCertificateChain(org.omg.CORBA.Object target);
}
