/* Stand-in for the JGL collection library (com.objectspace.jgl): the members this project calls, written from
 * its callers, handing on to java.util where that does the work. */
package com.objectspace.jgl;

/**
 * A set kept sorted by its predicate (hash code order by default).
 */
public class OrderedSet extends SetBase
{
    private static final long serialVersionUID = 1L;

    public OrderedSet()
    {
        this((BinaryPredicate) null);
    }

    public OrderedSet(BinaryPredicate comparator)
    {
        this(comparator, false);
    }

    public OrderedSet(BinaryPredicate comparator, boolean allowDups)
    {
        super(comparator, allowDups, true);
    }

    NodeIterator iterator(Node node, int mode)
    {
        return new OrderedSetIterator(this, node, mode);
    }
}
