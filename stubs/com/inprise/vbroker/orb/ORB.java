/*
 * Stand-in for the VisiBroker ORB class (com.inprise.vbroker.orb.ORB), which ORBHolder names as the
 * default org.omg.CORBA.ORBClass: the served ORB (glassfish-corba) under that name. Its Anys are the
 * stand-in com.inprise.vbroker.CORBA.Any the generated helpers rely on, and a server that refuses the
 * connection is reported within a second (the served ORB's default is to retry for a minute), so a
 * ping or request to a stopped server fails at once as the client expects.
 */
package com.inprise.vbroker.orb;

import java.applet.Applet;
import java.util.Properties;

public class ORB extends com.sun.corba.ee.impl.orb.ORBImpl
{
    private static final String CONNECT_TIMEOUTS = "com.sun.corba.ee.transport.ORBTCPConnectTimeouts";

    private static Properties withDefaults(Properties props)
    {
        Properties all = new Properties();
        all.setProperty(CONNECT_TIMEOUTS, "100:1000:100:1000");
        if (props != null) all.putAll(props);
        return all;
    }

    @Override
    protected void set_parameters(String[] args, Properties props)
    {
        super.set_parameters(args, withDefaults(props));
    }

    @Override
    protected void set_parameters(Applet app, Properties props)
    {
        super.set_parameters(app, withDefaults(props));
    }

    @Override
    public org.omg.CORBA.Any create_any()
    {
        return new com.inprise.vbroker.CORBA.Any(this);
    }
}
