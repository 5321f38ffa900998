/* Stand-in for the JGL collection library (com.objectspace.jgl): the members this project calls, written from
 * its callers, handing on to java.util where that does the work. */
package com.objectspace.jgl;

/**
 * A position in a container that can be read, written and moved forward.
 */
public interface ForwardIterator extends InputIterator
{
    void put(Object object);

    void put(int n, Object object);

    /** Number of steps from this position to iterator. */
    int distance(ForwardIterator iterator);
}
