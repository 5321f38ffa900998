/* Stand-in for the JGL collection library (com.objectspace.jgl): the members this project calls, written from
 * its callers, handing on to java.util where that does the work. */
package com.objectspace.jgl;

/**
 * A position in an indexed container.
 */
public interface RandomAccessIterator extends BidirectionalIterator
{
    int index();

    boolean less(RandomAccessIterator iterator);
}
