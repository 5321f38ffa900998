/*
 * Stand-in for the VisiBroker security service's context (com.borland.security.Context): the type
 * ORBHolder casts the "VBSecurityContext" initial reference to. The running ORB has no such
 * reference and answers InvalidName, which ORBHolder reports and passes over.
 * Written from the callers in this project.
 */
package com.borland.security;

public interface Context extends org.omg.CORBA.Object
{
}
