/*
 * Stand-in for the VisiBroker ORB's stub base class (com.inprise.vbroker.CORBA.portable.ObjectImpl):
 * the portable ObjectImpl of the served ORB plus _is_bound(). Written from the callers in this project.
 */
package com.inprise.vbroker.CORBA.portable;

public abstract class ObjectImpl extends org.omg.CORBA.portable.ObjectImpl
    implements com.inprise.vbroker.CORBA.Object
{
    /**
     * Asks the served ORB whether the target still exists; a reference without a delegate, or one
     * whose server cannot be reached, is not bound.
     */
    public boolean _is_bound()
    {
        try
        {
            return !_non_existent();
        }
        catch (org.omg.CORBA.SystemException e)
        {
            return false;
        }
    }
}
