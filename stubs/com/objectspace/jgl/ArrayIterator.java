/* Stand-in for the JGL collection library (com.objectspace.jgl): the members this project calls, written from
 * its callers, handing on to java.util where that does the work. */
package com.objectspace.jgl;

/**
 * Iterator over an Array.
 */
public class ArrayIterator extends IndexedIterator
{
    public ArrayIterator(Array array, int index)
    {
        super(array, index);
    }
}
