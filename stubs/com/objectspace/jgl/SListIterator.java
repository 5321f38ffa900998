/* Stand-in for the JGL collection library (com.objectspace.jgl): the members this project calls, written from
 * its callers, handing on to java.util where that does the work. */
package com.objectspace.jgl;

/**
 * Iterator over an SList.
 */
public class SListIterator extends NodeIterator
{
    SListIterator(SList list, Node node)
    {
        super(list, list.head, node, ELEMENTS);
    }
}
