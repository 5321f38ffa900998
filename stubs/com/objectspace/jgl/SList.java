/* Stand-in for the JGL collection library (com.objectspace.jgl): the members this project calls, written from
 * its callers, handing on to java.util where that does the work. */
package com.objectspace.jgl;

/**
 * A linked list.
 */
public class SList extends LinkedSequence
{
    private static final long serialVersionUID = 1L;

    public SList()
    {
    }

    NodeIterator iterator(Node node)
    {
        return new SListIterator(this, node);
    }

    public SListIterator begin()
    {
        return (SListIterator) start();
    }

    public SListIterator end()
    {
        return (SListIterator) finish();
    }
}
