/* Stand-in for the JGL collection library (com.objectspace.jgl): the members this project calls, written from
 * its callers, handing on to java.util where that does the work. */
package com.objectspace.jgl;

/**
 * A position in a container that can also move backwards.
 */
public interface BidirectionalIterator extends ForwardIterator
{
    void retreat();

    void retreat(int n);
}
