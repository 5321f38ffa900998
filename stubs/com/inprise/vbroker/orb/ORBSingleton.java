/*
 * Stand-in for the VisiBroker ORB singleton class (com.inprise.vbroker.orb.ORBSingleton), which
 * ORBHolder names as the default org.omg.CORBA.ORBSingletonClass: the served ORB's singleton
 * (glassfish-corba) under that name.
 */
package com.inprise.vbroker.orb;

public class ORBSingleton extends com.sun.corba.ee.impl.orb.ORBSingleton
{
}
