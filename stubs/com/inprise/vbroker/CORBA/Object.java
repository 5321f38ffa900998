/*
 * Stand-in for the VisiBroker ORB's object reference interface (com.inprise.vbroker.CORBA.Object):
 * the one extension of org.omg.CORBA.Object the client calls. Written from the callers in this
 * project; the served ORB does the work.
 */
package com.inprise.vbroker.CORBA;

public interface Object extends org.omg.CORBA.Object
{
    /**
     * True while the reference reaches a live target.
     */
    boolean _is_bound();
}
