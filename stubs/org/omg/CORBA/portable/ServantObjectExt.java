/*
 * Stand-in for the OMG API class org.omg.CORBA.portable.ServantObjectExt, which the served
 * glassfish-corba-omgapi lacks: a ServantObject that is told how a colocated call ended. The served
 * ORB never hands one out, so the generated stubs' instanceof tests are false.
 */
package org.omg.CORBA.portable;

public abstract class ServantObjectExt extends ServantObject
{
    public abstract void normalCompletion();

    public abstract void exceptionalCompletion(Throwable thr);
}
