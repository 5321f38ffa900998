/* Stand-in for the JGL collection library (com.objectspace.jgl): the members this project calls, written from
 * its callers, handing on to java.util where that does the work. */
package com.objectspace.jgl;

import com.objectspace.jgl.algorithms.Printing;

import java.util.Enumeration;
import java.util.Objects;

/**
 * What Array, Deque, DList and SList share: the sequence operations written over positions. A subclass
 * supplies the storage: size, at, put, insert, an iterator at an index, and erase.
 */
abstract class SequenceBase implements Sequence
{
    private static final long serialVersionUID = 1L;

    /** Iterator at index (size() gives the end). */
    abstract ForwardIterator position(int index);

    /** Remove the element at the iterator, leaving the iterator on the element that followed; returns it. */
    abstract Object erase(ForwardIterator at);

    public abstract void insert(int index, Object object);

    /** A shallow copy; subclasses copy their storage. */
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

    public int maxSize()
    {
        return Integer.MAX_VALUE;
    }

    public boolean isEmpty()
    {
        return size() == 0;
    }

    public Enumeration elements()
    {
        return start();
    }

    public ForwardIterator start()
    {
        return position(0);
    }

    public ForwardIterator finish()
    {
        return position(size());
    }

    public Object add(Object object)
    {
        pushBack(object);
        return null;
    }

    public synchronized Object front()
    {
        checkNotEmpty();
        return at(0);
    }

    public synchronized Object back()
    {
        checkNotEmpty();
        return at(size() - 1);
    }

    public void pushFront(Object object)
    {
        insert(0, object);
    }

    public synchronized void pushBack(Object object)
    {
        insert(size(), object);
    }

    public synchronized Object popFront()
    {
        checkNotEmpty();
        return erase(position(0));
    }

    public synchronized Object popBack()
    {
        checkNotEmpty();
        return erase(position(size() - 1));
    }

    public synchronized Object remove(Enumeration pos)
    {
        return erase((ForwardIterator) ((ForwardIterator) pos).clone());
    }

    public synchronized int remove(Enumeration first, Enumeration last)
    {
        ForwardIterator at = (ForwardIterator) ((ForwardIterator) first).clone();
        int n = at.distance((ForwardIterator) last);
        for (int i = 0; i < n; i++)
            erase(at);
        return n;
    }

    public int remove(Object object)
    {
        return remove(0, size() - 1, object, Integer.MAX_VALUE);
    }

    public int remove(Object object, int count)
    {
        return remove(0, size() - 1, object, count);
    }

    public int remove(int first, int last, Object object)
    {
        return remove(first, last, object, Integer.MAX_VALUE);
    }

    synchronized int remove(int first, int last, Object object, int count)
    {
        int removed = 0;
        ForwardIterator at = position(first);
        for (int i = first; i <= last && removed < count; i++)
            if (Objects.equals(at.get(), object))
            {
                erase(at);
                removed++;
            }
            else
                at.advance();
        return removed;
    }

    public int replace(Object oldValue, Object newValue)
    {
        return replace(0, size() - 1, oldValue, newValue);
    }

    public synchronized int replace(int first, int last, Object oldValue, Object newValue)
    {
        int replaced = 0;
        ForwardIterator at = position(first);
        for (int i = first; i <= last; i++, at.advance())
            if (Objects.equals(at.get(), oldValue))
            {
                at.put(newValue);
                replaced++;
            }
        return replaced;
    }

    public int count(Object object)
    {
        return count(0, size() - 1, object);
    }

    public synchronized int count(int first, int last, Object object)
    {
        int n = 0;
        ForwardIterator at = position(first);
        for (int i = first; i <= last; i++, at.advance())
            if (Objects.equals(at.get(), object))
                n++;
        return n;
    }

    public int indexOf(Object object)
    {
        return indexOf(0, size() - 1, object);
    }

    public synchronized int indexOf(int first, int last, Object object)
    {
        ForwardIterator at = position(first);
        for (int i = first; i <= last; i++, at.advance())
            if (Objects.equals(at.get(), object))
                return i;
        return -1;
    }

    public boolean contains(Object object)
    {
        return indexOf(object) >= 0;
    }

    public synchronized boolean equals(Object object)
    {
        if (object == null || object.getClass() != getClass() || ((Sequence) object).size() != size())
            return false;
        Enumeration mine = elements();
        Enumeration theirs = ((Sequence) object).elements();
        while (mine.hasMoreElements())
            if (!Objects.equals(mine.nextElement(), theirs.nextElement()))
                return false;
        return true;
    }

    public synchronized int hashCode()
    {
        int hash = 1;
        for (Enumeration e = elements(); e.hasMoreElements();)
            hash = 31 * hash + Objects.hashCode(e.nextElement());
        return hash;
    }

    public synchronized String toString()
    {
        return Printing.toString(this, Texts.nameOf(this));
    }

    void checkNotEmpty()
    {
        if (size() == 0)
            throw new InvalidOperationException(Texts.nameOf(this) + " is empty");
    }
}
