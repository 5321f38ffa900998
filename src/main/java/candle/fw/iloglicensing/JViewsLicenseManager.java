package candle.fw.iloglicensing;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

/**
 * Registers the program as an application of the diagram library (the
 * graphic library behind the topology views) once per process, before any
 * diagram is made. The registration only names the application; it carries no
 * licence key and checks none.
 */
public final class JViewsLicenseManager
{
    static Unit unit = new Unit("JViewsLicenseManager", "candle.fw.iloglicensing", "1.0");

    /** The name the application registers under. */
    private static final String APPLICATION_NAME = "candle.fw";

    private static boolean registered = false;

    private JViewsLicenseManager()
    {
    }

    /** Registers the application with the diagram library; later calls do nothing. */
    public static synchronized void RegisterApplication()
    {
        Function f = unit.entry(entryOf.Public, "RegisterApplication()");
        if (!registered)
        {
            registered = true;
            if (f.isTracing(classOf.Detail))
                f.print("Application " + APPLICATION_NAME + " registered with the diagram library");
        }
        f.exit();
    }
}
