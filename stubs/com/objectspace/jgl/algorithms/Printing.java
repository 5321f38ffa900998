/* Stand-in for the JGL collection library (com.objectspace.jgl.algorithms): the members this project calls,
 * written from its callers. */
package com.objectspace.jgl.algorithms;

import com.objectspace.jgl.Container;

import java.util.Enumeration;

/**
 * Printed forms of containers.
 */
public final class Printing
{
    private Printing()
    {
    }

    /** name( a, b, c ) over the container's entries (pairs for maps). */
    public static String toString(Container container, String name)
    {
        StringBuilder text = new StringBuilder(name).append("(");
        boolean empty = true;
        for (Enumeration e = container.start(); e.hasMoreElements(); empty = false)
            text.append(empty ? " " : ", ").append(e.nextElement());
        return text.append(empty ? ")" : " )").toString();
    }
}
