/*
 * Stand-in for the WebRenderer browser component (com.webrenderer.swing.applet): URL handlers of a browser.
 * Written from the callers in this project.
 */
package com.webrenderer.swing.applet;

import java.io.IOException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;

/**
 * Gives the browser the handlers it opens addresses with (see
 * BrowserFactory.setURLStreamHandlerFactory). This one opens every address the way the JVM
 * does; a subclass replaces protocols it knows better.
 */
public class CustomStreamHandlerFactory implements URLStreamHandlerFactory
{
    public CustomStreamHandlerFactory()
    {
    }

    /** A handler that opens addresses through the JVM's own handler of their protocol. */
    public URLStreamHandler createURLStreamHandler(String protocol)
    {
        return new URLStreamHandler()
        {
            protected URLConnection openConnection(URL url) throws IOException
            {
                return new URL(url.toExternalForm()).openConnection();
            }

            protected URLConnection openConnection(URL url, Proxy proxy) throws IOException
            {
                return new URL(url.toExternalForm()).openConnection(proxy);
            }
        };
    }
}
