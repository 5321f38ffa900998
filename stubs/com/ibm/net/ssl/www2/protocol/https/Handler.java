/* Stand-in for the https URL handler of IBM's JSSE (com.ibm.net.ssl.www2.protocol.https.Handler): the members
 * this project calls (IBMHttpsHandler extends it), written from its callers; it hands on to the JDK's https. */
package com.ibm.net.ssl.www2.protocol.https;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * Opens https connections (javax.net.ssl.HttpsURLConnection) through the JDK's own https handler.
 */
public class Handler extends URLStreamHandler
{
    /** Set while this thread opens a connection, to stop a URL factory handing the call back here. */
    private static final ThreadLocal<Boolean> opening = new ThreadLocal<>();

    public Handler()
    {
    }

    /**
     * Open a connection to url with the handler the JDK finds for https. If an installed URL stream handler
     * factory gives this handler again, no JDK handler can be reached and the open fails.
     */
    protected URLConnection openConnection(URL url) throws IOException
    {
        if (opening.get() != null)
            throw new IOException("no JDK https handler is reachable for " + url);
        opening.set(Boolean.TRUE);
        try
        {
            return new URL(url.toExternalForm()).openConnection();
        }
        finally
        {
            opening.remove();
        }
    }
}
