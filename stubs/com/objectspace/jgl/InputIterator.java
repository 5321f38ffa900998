/* Stand-in for the JGL collection library (com.objectspace.jgl): the members this project calls, written from
 * its callers, handing on to java.util where that does the work. */
package com.objectspace.jgl;

import java.util.Enumeration;

/**
 * A position in a container that can be read and moved forward.
 */
public interface InputIterator extends Enumeration, Cloneable
{
    Object clone();

    boolean atBegin();

    boolean atEnd();

    void advance();

    void advance(int n);

    /** The element at this position. */
    Object get();

    /** The element n positions away. */
    Object get(int n);

    Container getContainer();

    /** True if both iterators walk the same container. */
    boolean isCompatibleWith(InputIterator iterator);
}
