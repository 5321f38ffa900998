/*
 * Stand-in for the maker's runtime library (candle.kjr.util): the keeper of singletons.
 * Written from the callers in this project.
 */
package candle.kjr.util;

import java.util.Vector;

/**
 * Holds the singletons (managers, bundles, caches) the program makes, so they live as long as
 * the program's context and are let go together: {@link #make()} starts a fresh set, objects
 * are kept by {@link #add} until {@link #remove}.
 */
public final class SingletonManager
{
    private static Vector singletons = new Vector();

    private SingletonManager()
    {
    }

    /** Starts a fresh set of singletons, letting go of any earlier ones. */
    public static synchronized void make()
    {
        singletons = new Vector();
    }

    /** Keeps the object (once). */
    public static synchronized void add(Object singleton)
    {
        if (singleton != null && !singletons.contains(singleton)) {
            singletons.addElement(singleton);
        }
    }

    /** Lets go of the object. */
    public static synchronized void remove(Object singleton)
    {
        singletons.removeElement(singleton);
    }
}
