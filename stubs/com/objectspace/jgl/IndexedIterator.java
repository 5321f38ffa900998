/* Stand-in for the JGL collection library (com.objectspace.jgl): the members this project calls, written from
 * its callers, handing on to java.util where that does the work. */
package com.objectspace.jgl;

import java.util.NoSuchElementException;

/**
 * Iterator over an indexed sequence: an index into it, so it sees the sequence as it is changed.
 */
class IndexedIterator implements RandomAccessIterator
{
    final IndexedSequence sequence;

    int index;

    IndexedIterator(IndexedSequence sequence, int index)
    {
        this.sequence = sequence;
        this.index = index;
    }

    public Object clone()
    {
        try
        {
            return super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            throw new InternalError(e);
        }
    }

    public boolean equals(Object object)
    {
        return object instanceof IndexedIterator && ((IndexedIterator) object).sequence == sequence
            && ((IndexedIterator) object).index == index;
    }

    public int hashCode()
    {
        return System.identityHashCode(sequence) + index;
    }

    public boolean atBegin()
    {
        return index == 0;
    }

    public boolean atEnd()
    {
        return index >= sequence.size();
    }

    public boolean hasMoreElements()
    {
        return index < sequence.size();
    }

    public Object nextElement()
    {
        if (index >= sequence.size())
            throw new NoSuchElementException();
        return sequence.at(index++);
    }

    public void advance()
    {
        index++;
    }

    public void advance(int n)
    {
        index += n;
    }

    public void retreat()
    {
        index--;
    }

    public void retreat(int n)
    {
        index -= n;
    }

    public Object get()
    {
        return sequence.at(index);
    }

    public Object get(int n)
    {
        return sequence.at(index + n);
    }

    public void put(Object object)
    {
        sequence.put(index, object);
    }

    public void put(int n, Object object)
    {
        sequence.put(index + n, object);
    }

    public int distance(ForwardIterator iterator)
    {
        return ((IndexedIterator) iterator).index - index;
    }

    public int index()
    {
        return index;
    }

    public boolean less(RandomAccessIterator iterator)
    {
        return index < iterator.index();
    }

    public Container getContainer()
    {
        return sequence;
    }

    public boolean isCompatibleWith(InputIterator iterator)
    {
        return iterator instanceof IndexedIterator && ((IndexedIterator) iterator).sequence == sequence;
    }
}
