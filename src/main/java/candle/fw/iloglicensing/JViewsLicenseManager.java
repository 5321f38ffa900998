package candle.fw.iloglicensing;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

/**
 * Called before any diagram of the diagram library (the graphic library
 * behind the topology views) is made. It only notes, once per process, that
 * the call was made, and with detail tracing on writes a trace line naming the
 * application; it hands nothing to the diagram library, carries no licence
 * key and checks none.
 */
public final class JViewsLicenseManager
{
    static Unit unit = new Unit("JViewsLicenseManager", "candle.fw.iloglicensing", "1.0");

    /** The name the trace line gives the application. */
    private static final String APPLICATION_NAME = "candle.fw";

    /**
     * Read and set only inside the static synchronized method, under the class lock, so exactly
     * one caller sees it false.
     */
    private static boolean registered = false;

    /**
     * No instances. Everything is static.
     */
    private JViewsLicenseManager()
    {
    }

    /** Notes the first call and traces it (detail tracing); later calls do nothing. */
    public static synchronized void RegisterApplication()
    {
        Function f = unit.entry(entryOf.Public, "RegisterApplication()");
        if (!registered)
        {
            registered = true;
            if (f.isTracing(classOf.Detail))
                f.print("Application " + APPLICATION_NAME + ": first call noted; nothing handed to the diagram library");
        }
        // Reached on both paths, so every traced entry is paired with an exit.
        f.exit();
    }
}
