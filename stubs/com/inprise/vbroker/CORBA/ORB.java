/*
 * Stand-in for the VisiBroker ORB's bind extension (com.inprise.vbroker.CORBA.ORB): the generated
 * helpers' bind(...) test for it and refuse an ORB that lacks it with BAD_PARAM. The running ORB
 * (com.inprise.vbroker.orb.ORB) lacks it; the client finds its server from an IOR and binds nothing.
 * Written from the callers in this project.
 */
package com.inprise.vbroker.CORBA;

public interface ORB
{
    org.omg.CORBA.Object bind(String repositoryId, String objectName, String host, BindOptions options);

    org.omg.CORBA.Object bind(String poaName, byte[] objectId, String host, BindOptions options);
}
