/* Stand-in for the JGL collection library (com.objectspace.jgl): the members this project calls, written from
 * its callers, handing on to java.util where that does the work. */
package com.objectspace.jgl;

/**
 * A sequence that grows at both ends.
 */
public class Deque extends IndexedSequence
{
    private static final long serialVersionUID = 1L;

    public Deque()
    {
    }
}
