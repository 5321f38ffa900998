/* Stand-in for the JGL collection library (com.objectspace.jgl): the members this project calls, written from
 * its callers, handing on to java.util where that does the work. */
package com.objectspace.jgl;

/**
 * Names of containers for their printed form.
 */
final class Texts
{
    private Texts()
    {
    }

    /** The name of the JGL class a container is, or derives from. */
    static String nameOf(Object container)
    {
        Class type = container.getClass();
        while (type.getSuperclass() != null && !type.getName().startsWith("com.objectspace.jgl."))
            type = type.getSuperclass();
        return type.getSimpleName();
    }
}
