/*
 * Stand-in for the VisiBroker security service's certificate (com.inprise.security.CORBAsec.X509Cert):
 * one certificate of a peer chain in DER form. Written from the callers in this project.
 */
package com.inprise.security.CORBAsec;

public interface X509Cert
{
    byte[] getDER();
}
