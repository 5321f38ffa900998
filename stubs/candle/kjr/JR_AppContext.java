/*
 * Stand-in for the maker's runtime library (candle.kjr): the runtime's application context.
 * Written from the callers in this project.
 */
package candle.kjr;

import java.applet.Applet;

/**
 * The context the runtime works in: the applet it serves in a browser (none for the
 * desktop program). The runtime is client hosted once a client has set it up (made a
 * context or bound an applet, possibly none).
 */
public class JR_AppContext
{
    private static Applet applet;
    private static boolean clientHosted;

    public JR_AppContext()
    {
        clientHosted = true;
    }

    /** Binds the applet the runtime serves (null for the desktop program). */
    public static synchronized void setApplet(Applet a)
    {
        applet = a;
        clientHosted = true;
    }

    /** The applet the runtime serves, or null. */
    public static synchronized Applet getApplet()
    {
        return applet;
    }

    /** True when a client (not a server) runs the runtime. */
    public static synchronized boolean isClientHosted()
    {
        return clientHosted;
    }
}
