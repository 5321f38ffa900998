/*
 * Holds the connection and identity settings for one request, namely protocol, host, port, path,
 * credentials, tokens and locale, and builds URLs from them. The no-argument constructor fills the
 * endpoint from global properties with fixed fallbacks, and the copy constructor copies another
 * context through its setters. getDataBusURL builds the base URL lazily and caches it.
 * getCertificateURL and getResourceBaseURL cache URLs derived from that base URL. Every endpoint
 * setter clears the cached base URL, which also clears the two derived caches, so URLs are always
 * rebuilt from the current fields. Setting any credential clears the cached User.
 */
package candle.fw.model;

import candle.fw.util.CNPGlobalAppContext;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.io.Serializable;
import java.util.Locale;

/**
 * The three transient fields are not written when the object is serialized, and no constructor of
 * this class runs on deserialization. A deserialized context therefore has empty URL caches and
 * useIHS false, so its rebuilt URL ends in CTDataBus::Manager.
 */
public class RequestContext implements Serializable
{
    static Unit unit = null;
    public static final String COPYRIGHT =
        "Licensed Materials-Property of IBM\n" +
        "5724-C04\n" +
        "Copyright IBM Corp 1998,2021 All Rights Reserved\n" +
        "US Govt Users Restricted Rights-Use,duplication or\n" +
        "disclosure restricted by GSA ADP Schedule Contract w/IBM Corp";

    static
    {
        unit = new Unit("RequestContext", "candle.fw.model", "1.4");
    }

    public static final String CLASSNAME = "candle.fw.model.RequestContext";

    /**
     * Passes null so the constructor takes its default branch and reads the endpoint from global
     * properties.
     */
    public RequestContext()
    {
        this(null);
    }

    public RequestContext(RequestContext context)
    {
        Function f = null;

        f = unit.entry(entryOf.Public, "RequestContext(RequestContext)");

        // useIHS keeps its initial true unless this property equals "false" in any letter case.
        // Any other value, or no value, leaves it true.
        String temp = 
            CNPGlobalAppContext.getProperty("cnp.http.useIHS");

        if ((temp != null) && (temp.equalsIgnoreCase("false")))
            useIHS = false;

        // The copy goes through the setters in this order because each endpoint setter clears
        // databusURL. The source's data bus URL is copied last so that those clears cannot wipe
        // it. Calling context.getDataBusURL() builds and caches the URL in the source context if
        // it has none yet.
        if (context != null)
        {
            setProtocol(context.getProtocol());

            setHost(context.getHost());

            setPort(context.getPort());

            setPath(context.getPath());
            setDataBusURL(context.getDataBusURL());

            // The source's User is not copied, and setUserId and setPassword both leave user null.
            // setPassword turns a null password into "".
            setUserId(context.getUserId());
            setPassword(context.getPassword());

            // Set the LTPA tokens
            setLtpaToken(context.getLtpaToken());
            setLtpaToken2(context.getLtpaToken2());

            // Set locale
            setLocale(context.getLocale());

        }
        else
        {
            // Guess at the host, protocol, and port
            protocol = CNPGlobalAppContext.getProperty("tep.connection.protocol");
            // A missing connection protocol, or the value "IIOP" in any letter case, falls through
            // to cnp.http.url.protocol. If that is also missing, "http" is used.
            if ((protocol == null) || (protocol.equalsIgnoreCase("IIOP")))
                protocol = CNPGlobalAppContext.getProperty("cnp.http.url.protocol");

            if (protocol == null)
                protocol = "http";

            host = CNPGlobalAppContext.getProperty("cnp.http.url.host");
            if (host == null)
                host = "localhost";

            temp = CNPGlobalAppContext.getProperty("cnp.http.url.port");;
            // With no port property, the port is 15200 when useIHS is set and 1920 otherwise. A
            // value that does not parse as an integer uses the same choice below.
            if (null == temp)
                if (useIHS)
                    temp = "15200";
                else
                    temp = "1920";

            // converting port
            try
            {
                port = Integer.parseInt(temp);
            }
            catch (NumberFormatException e)
            {
                if (useIHS)
                    port = 15200;
                else
                    port = 1920;
            }

            path = CNPGlobalAppContext.getProperty("cnp.http.url.path");
            if (null == path)
                if (useIHS && port != 1920)
                    path = "/";
                else
                {
                    path = "///cnp/client/ior/";

                    if (useIHS)
                        useIHS = false;
                }

            // May stay null, in which case getDataBusURL assembles the URL from the fields above
            // on first use.
            databusURL = CNPGlobalAppContext.getProperty("cnp.http.url.DataBus");

            // Default to the locale of the machine the programs are running on.
            locale = Locale.getDefault();
        }

        f.exit();
    }

    public Locale getLocale()
    {
        Function f = null;
        f = unit.entry(entryOf.Public, "getLocale()");

        return (Locale)f.exitFunction(locale);
    }

    public void setLocale(Locale val)
    {
        Function f = null;
        f = unit.entry(entryOf.Public, "setLocale(Locale)");

        locale = val;

        f.exit();
    }

    public User getUser()
    {
        Function f = null;
        f = unit.entry(entryOf.Public, "getUser()");

        return (User)f.exitFunction(user);
    }

    public void setUser(User val)
    {
        Function f = null;
        f = unit.entry(entryOf.Public, "setUser(User)");

        user = val;

        f.exit();
    }

    public String getUserId()
    {
        Function f = null;
        f = unit.entry(entryOf.Public, "getUserId()");

        return (String)f.exitFunction(userId);
    }

    public void setUserId(String val)
    {
        Function f = null;
        f = unit.entry(entryOf.Public, "setUserId(String)");

        userId = val;
        // Changing any credential (user id, password or either token) sets user to null, so
        // getUser returns null until setUser is called again.
        setUser(null);

        f.exit();
    }

    public String getPassword()
    {
        Function f = null;
        f = unit.entry(entryOf.Public, "getPassword()");

        String result = password;
        if ( f.isTracing(classOf.Flow) )
            f.print("Exit");

        return result;
    }

    public void setPassword(String val)
    {
        Function    f = null;

        f = unit.entry(entryOf.Public, "setPassword(String)");

        if (val != null)
            password = val;

        // a null password is stored as an empty string
        else
            password = "";

        setUser(null);

        f.exit();
    }

    public String getLtpaToken()
    {
        Function f = null;
        f = unit.entry(entryOf.Public, "getLtpaToken()");

        return (String)f.exitFunction(ltpaToken);
    }

    public void setLtpaToken(String val)
    {
        Function    f = null;

        f = unit.entry(entryOf.Public, "setLtpaToken(String)");

        // A null token leaves the previous token in place, unlike setPassword. The cached user is
        // cleared either way.
        if (val != null)
            ltpaToken = val;

        setUser(null);

        f.exit();
    }

    public String getLtpaToken2()
    {
        Function f = null;
        f = unit.entry(entryOf.Public, "getLtpaToken2()");

        return (String)f.exitFunction(ltpaToken2);
    }

    public void setLtpaToken2(String val)
    {
        Function    f = null;

        f = unit.entry(entryOf.Public, "setLtpaToken2(String)");

        if (val != null)
            ltpaToken2 = val;

        setUser(null);

        f.exit();
    }

    public int getPort()
    {
        Function f = null;
        f = unit.entry(entryOf.Public, "getPort()");

        return  (int)f.exitFunction(port);
    }

    public void setPort(int val)
    {
        Function f = null;
        f = unit.entry(entryOf.Public, "setPort(int)");

        port = val;
        // Clearing databusURL, and through setDataBusURL the certificate and resource caches,
        // makes the next getter rebuild them from the new host, port, path or protocol.
        setDataBusURL(null);

        f.exit();
    }

    public String getHost()
    {
        Function f = null;
        f = unit.entry(entryOf.Public, "getHost()");

        return (String)f.exitFunction(host);
    }

    public void setHost(String val)
    {
        Function f = null;
        f = unit.entry(entryOf.Public, "setHost(String)");

        host = val;
        setDataBusURL(null);

        f.exit();
    }

    public String getPath()
    {
        Function f = null;
        f = unit.entry(entryOf.Public, "getPath()");

        return (String)f.exitFunction(path);
    }

    public void setPath(String val)
    {
        Function f = null;
        f = unit.entry(entryOf.Public, "setPath(String)");

        path = val;
        setDataBusURL(null);

        f.exit();
    }

    public String getProtocol()
    {
        Function f = null;
        f = unit.entry(entryOf.Public, "getProtocol()");

        return (String)f.exitFunction(protocol);
    }

    public void setProtocol(String val)
    {
        Function f = null;
        f = unit.entry(entryOf.Public, "setProtocol(String)");

        protocol = val;
        setDataBusURL(null);

        f.exit();
    }

    public void setDataBusURL(String val)
    {
        Function f = null;
        f = unit.entry(entryOf.Public, "setDataBusURL(String)");

        databusURL = val;

        // Both derived URLs are computed from the data bus URL, so they are dropped whenever it
        // changes, even when it is set to null.
        certificateURL = null;
        resourceURL = null;

        f.exit();
    }

    public String getDataBusURL()
    {
        Function f = null;
        f = unit.entry(entryOf.Public, "getDataBusURL()");

        if (null == databusURL)
        {
            StringBuffer buffer = new StringBuffer();

            buffer.append(protocol);
            buffer.append("://");
            buffer.append(host);

            // A port of -1 leaves the ":port" part out entirely.
            if (port != -1)
            {
                buffer.append(":");
                buffer.append(port);
            }

            // With port 1920, the path is forced to "///cnp/client/ior/" and useIHS is turned off
            // both here and in the global cnp.http.useIHS property. Contexts created afterwards
            // then also start with useIHS false.
            if (port == 1920 && useIHS)
            {
                path = "///cnp/client/ior/";
                useIHS = false;
                CNPGlobalAppContext.putProperty("cnp.http.useIHS", "false");
            }

            buffer.append(path);

            // Makes sure there is exactly the one separator before the suffix when the path does
            // not end in "/".
            if (buffer.charAt(buffer.length() - 1) != '/')
                buffer.append("/");

            if (useIHS)
                buffer.append("cnps.ior");
            else
                buffer.append("CTDataBus::Manager");

            databusURL = buffer.toString();
        }

        return (String)f.exitFunction(databusURL);
    }

    public String getCertificateURL()
    {
        Function f = null;
        f = unit.entry(entryOf.Public, "getCertificateURL()");

        return (String)f.exitFunction(getCertificateURL(null));
    }

    /**
     * val is used only while no certificate URL is cached. Once one is cached, any val is ignored
     * until setDataBusURL clears the cache.
     */
    public String getCertificateURL(String val)
    {
        Function f = null;
        f = unit.entry(entryOf.Public, "getCertificateURL(String)");

        if (certificateURL == null)
        {
            if (val != null)
                certificateURL = val;
            else
            {
                String dataBusURL = getDataBusURL();
                int index = -1;

                int indexOfQuestion = dataBusURL.indexOf('?');
                if (indexOfQuestion >= 0)
                     dataBusURL = dataBusURL.substring(0,indexOfQuestion);

                index = dataBusURL.lastIndexOf('/');

                if (index >= 0)
                {
                    dataBusURL = dataBusURL.substring(0, index + 1);

                    index = dataBusURL.lastIndexOf("/cnp/client/ior/");
                    if (index >= 0)
                        dataBusURL = dataBusURL.substring(0, index) + "/cnp/kdh/lib/";
                }

                certificateURL = dataBusURL + "servercert.ser";
            }
        }

        return (String)f.exitFunction(certificateURL);
    }

    public String getResourceBaseURL()
    {
        Function f = null;
        f = unit.entry(entryOf.Public, "getResourceBaseURL()");

        if (resourceURL == null)
        {
            String baseURL = null;
            String dataBusURL = getDataBusURL();

            if (dataBusURL != null)
            {
                int index = -1;

                int indexOfQuestion = dataBusURL.indexOf('?');
                if (indexOfQuestion >= 0)
                    dataBusURL = dataBusURL.substring(0,indexOfQuestion);

                index = dataBusURL.lastIndexOf('/');

                if (index >= 0)
                {
                    baseURL = dataBusURL.substring(0, index + 1);

                    index = baseURL.lastIndexOf("/cnp/client/ior/");
                    if (index >= 0)
                        baseURL = baseURL.substring(0, index) + "/cnp/kdh/lib/";
                }
            }

            resourceURL = baseURL + "classes/";
        }

        return (String)f.exitFunction(resourceURL);
    }

    private String userId = null;
    private String password = null;;
    private String ltpaToken = null;;
    private String ltpaToken2 = null;;
    private User user = null;
    private Locale locale = null;
    private String protocol = null;
    private String path = null;
    private String host = null;
    /**
     * The default-property constructor always overwrites this value; the copy constructor replaces
     * it with the source's port.
     */
    private int port = 1920;
    private String databusURL = null;
    private transient String certificateURL = null;
    private transient String resourceURL = null;
    private transient boolean useIHS  = true;
}
