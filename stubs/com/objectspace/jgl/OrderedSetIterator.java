/* Stand-in for the JGL collection library (com.objectspace.jgl): the members this project calls, written from
 * its callers, handing on to java.util where that does the work. */
package com.objectspace.jgl;

/**
 * Iterator over an OrderedSet.
 */
public class OrderedSetIterator extends NodeIterator
{
    OrderedSetIterator(OrderedSet set, Node node, int mode)
    {
        super(set, set.head, node, mode);
    }
}
