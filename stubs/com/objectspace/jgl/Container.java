/* Stand-in for the JGL collection library (com.objectspace.jgl): the members this project calls, written from
 * its callers, handing on to java.util where that does the work. */
package com.objectspace.jgl;

import java.io.Serializable;
import java.util.Enumeration;

/**
 * A collection of objects: the common view of every JGL container.
 */
public interface Container extends Cloneable, Serializable
{
    Object clone();

    int size();

    int maxSize();

    boolean isEmpty();

    /** Enumeration over the elements (for maps: the values). */
    Enumeration elements();

    /** Iterator at the first element. */
    ForwardIterator start();

    /** Iterator just past the last element. */
    ForwardIterator finish();

    /** Add an element; returns null, or the element that kept it from being added. */
    Object add(Object object);

    void clear();

    /** Remove the element at an iterator position; returns it. */
    Object remove(Enumeration pos);

    /** Remove the elements from first up to (not including) last; returns how many. */
    int remove(Enumeration first, Enumeration last);
}
