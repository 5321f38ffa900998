/* Stand-in for the JGL collection library (com.objectspace.jgl.algorithms): the members this project calls,
 * written from its callers. */
package com.objectspace.jgl.algorithms;

import com.objectspace.jgl.Container;

import java.util.ArrayList;
import java.util.Enumeration;

/**
 * Copying between containers.
 */
public final class Copying
{
    private Copying()
    {
    }

    /** Add every element of source to destination. */
    public static void copy(Container source, Container destination)
    {
        ArrayList items = new ArrayList();
        for (Enumeration e = source.elements(); e.hasMoreElements();)
            items.add(e.nextElement());
        for (Object item : items)
            destination.add(item);
    }
}
