/* Stand-in for the JGL collection library (com.objectspace.jgl): the members this project calls, written from
 * its callers, handing on to java.util where that does the work. */
package com.objectspace.jgl;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A sequence kept in a java.util.ArrayList (Array and Deque). Its iterators are indexes, so after a removal
 * an iterator at that place stands on the element that followed.
 */
abstract class IndexedSequence extends SequenceBase
{
    private static final long serialVersionUID = 1L;

    ArrayList items;

    IndexedSequence()
    {
        items = new ArrayList();
    }

    IndexedSequence(Collection elements)
    {
        items = new ArrayList(elements);
    }

    public synchronized Object clone()
    {
        IndexedSequence copy = (IndexedSequence) super.clone();
        copy.items = new ArrayList(items);
        return copy;
    }

    ForwardIterator position(int index)
    {
        return new IndexedIterator(this, index);
    }

    synchronized Object erase(ForwardIterator at)
    {
        return items.remove(((IndexedIterator) at).index);
    }

    public synchronized int size()
    {
        return items.size();
    }

    public synchronized Object at(int index)
    {
        return items.get(index);
    }

    public synchronized void put(int index, Object object)
    {
        items.set(index, object);
    }

    public synchronized void insert(int index, Object object)
    {
        items.add(index, object);
    }

    public synchronized void clear()
    {
        items.clear();
    }

    public synchronized int indexOf(Object object)
    {
        return items.indexOf(object);
    }
}
