/*
 * Stand-in for the VisiBroker security service's helper (com.inprise.security.CORBAsec.CurrentHelper):
 * narrows the "SecurityCurrent" initial reference. The running ORB has no such reference (it answers
 * InvalidName), so the client finds the connection not SSL protected.
 * Written from the callers in this project.
 */
package com.inprise.security.CORBAsec;

import com.inprise.security.ssl.Current;

public final class CurrentHelper
{
    public static Current narrow(org.omg.CORBA.Object obj)
    {
        if (obj == null || obj instanceof Current) return (Current)obj;
        throw new org.omg.CORBA.BAD_PARAM("not a security current");
    }
}
