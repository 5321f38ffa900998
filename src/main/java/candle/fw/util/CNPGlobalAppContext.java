package candle.fw.util;

import candle.fw.model.PBased;
import candle.fw.model.PBasedRequest;
import candle.fw.model.RequestFactory;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.SingletonManager;

import java.applet.Applet;

import netscape.javascript.JSObject;

/**
 * CNPGlobalAppContext
 *
 * This class is a singleton holding global parameters (e.g. browserType, browserVersion, codebase).
 */

public class CNPGlobalAppContext extends CNPGlobalHeadlessAppContext
{
    public static final String copyright = "Licensed Materials-Property of IBM\n5724-C04\nCopyright IBM Corp 1998,2021 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/IBM Corp";

    //---------------------------------------------------------------------------
    //                      S T A T I C   D A T A
    //---------------------------------------------------------------------------

    static Unit unit = null;
    /**
     * Shared instance created lazily by make and cleared by cleanup.
     */
    protected static CNPGlobalAppContext globalAppContext = null;

    //---------------------------------------------------------------------------
    //                      C O N S T R U C T O R S
    //---------------------------------------------------------------------------

    /**
     * CNPGlobalAppContext.
     */
    protected CNPGlobalAppContext(boolean inHeadless)
    {
        super(inHeadless);
    }

    /**
     * Convenience method for create a new instance of globalAppContext
     *
     * @return CNPGlobalAppContext
     */
    public static CNPGlobalAppContext make(boolean isHeadless, String[] args)
    {
        Function entry = unit.entry(entryOf.Public, "make()");

        // Only the first call creates the instance; later calls return it and ignore isHeadless
        // and args.
        if (globalAppContext == null)
        {
            globalAppContext = new CNPGlobalAppContext(isHeadless);
            SingletonManager.add(globalAppContext);
        }
        return (CNPGlobalAppContext)entry.exitFunction(globalAppContext);
    }

    public static void setBrowserParameters(CNPAppContext appContext)
    {
        Function entry = unit.entry(entryOf.Public, "setBrowserParameters()");

        // Browser values are set only for a browser client; a failing JavaScript call leaves
        // browserType and browserVersion at their previous values.
        if (browserClient)
        {
            Applet applet = appContext.getApplet();
            JSObject win = appContext.getWindow();

            codebase = applet.getCodeBase();
            try
            {
                Object[] argv = new Object[0];
                // $NON-NLS-1$
                browserType = (String) win.call("getBrowserType", argv);
                // $NON-NLS-1$
                browserVersion = (String) win.call("getBrowserVersion", argv);

            }
            catch (Exception ex)
            { //NOPMD
            }
        }
        entry.exit();
    }

    /**
     * This method returns the PBased object holding the environment properties.
     *
     * The properties can be used by UI code to determine what features
     * are enabled/disabled.
     *
     * @return PBased
     */
    public static PBased getEnvironmentProperties()
    {
        Function entry = unit.entry(entryOf.Public, "getEnvironmentProperties()");

        // The result is cached after the first success; a failed request leaves it null, so the
        // next call tries again.
        if (environmentProperties == null)
        {
            try
            {
                // Request the Environment Properties
                PBasedRequest request = RequestFactory.makeRequest("USER", 0,
                    "-1081", "");
                request.execute(); // $NON-NLS-1$
                // $NON-NLS-1$
                environmentProperties = (PBased)((PBased)request.getResult()).getProperty("-1081");

                if (request != null)
                    request.cleanup();
            }
            catch (Exception ex)
            {
                if (entry.isTracing(classOf.Error))
                {
                    entry.print("EXCEPTION: Unable to get Environment properties: " + ex.toString());
                }
            }
        }
        return (PBased)entry.exitFunction(environmentProperties);
    }

    /**
     * This method returns true if the feature associated with the property
     * name is supported by agent/server; false otherwise.
     */
    public static boolean isFeatureSupported(String feature)
    {
        Function entry = unit.entry(entryOf.Public, "isFeatureSupported(String)");

        boolean rc = false;
        // get environment properties
        if (feature!=null)
        {
            // A null feature returns false without querying the environment properties.
            PBased environmentRequest = getEnvironmentProperties();
    
            if (environmentRequest != null)
            {
                Object object = environmentRequest.getProperty(feature);
    
                // A missing property or any non-Boolean value counts as unsupported.
                if (object instanceof Boolean)
                {
                    rc = ((Boolean)object).booleanValue();
                }
            }

            if (entry.isTracing(classOf.Detail))
            {
                if (rc)
                    entry.print("Feature <" + feature + "> is supported");
                else
                    entry.print("Feature <" + feature + "> is not supported");
            }
        }
        return entry.exitFunction(rc);
    }

    /**
     * This method terminates the object and cleans up all resources.
     */
    public void cleanup()
    {
        Function entry = unit.entry(entryOf.Public, "cleanup()");

        // Clearing the static reference lets a later make create a fresh instance.
        if (globalAppContext != null)
        {
            SingletonManager.remove(globalAppContext);
            globalAppContext = null;
        }
        super.cleanup();
        entry.exit();
    }

    static
    {
        unit = new Unit("CNPGlobalAppContext", "candle.fw.util", "1.1.1.19"); //$NON-NLS-1$ //$NON-NLS-2$
    }
}
