/* Stand-in for the JGL collection library (com.objectspace.jgl): the members this project calls, written from
 * its callers, handing on to java.util where that does the work. */
package com.objectspace.jgl;

import java.util.Enumeration;

/**
 * A first-in first-out queue over an SList: push at the back, pop at the front.
 */
public class Queue implements Container
{
    private static final long serialVersionUID = 1L;

    private Sequence sequence;

    public Queue()
    {
        sequence = new SList();
    }

    /** A copy of queue. */
    public Queue(Queue queue)
    {
        sequence = (Sequence) queue.sequence.clone();
    }

    public synchronized Object clone()
    {
        try
        {
            Queue copy = (Queue) super.clone();
            copy.sequence = (Sequence) sequence.clone();
            return copy;
        }
        catch (CloneNotSupportedException e)
        {
            throw new InternalError(e);
        }
    }

    public synchronized void push(Object object)
    {
        sequence.pushBack(object);
    }

    public synchronized Object pop()
    {
        return sequence.popFront();
    }

    /** The element pop() would return. */
    public synchronized Object front()
    {
        return sequence.front();
    }

    public Object add(Object object)
    {
        push(object);
        return null;
    }

    public synchronized int size()
    {
        return sequence.size();
    }

    public int maxSize()
    {
        return sequence.maxSize();
    }

    public synchronized boolean isEmpty()
    {
        return sequence.isEmpty();
    }

    public synchronized void clear()
    {
        sequence.clear();
    }

    public synchronized Enumeration elements()
    {
        return sequence.elements();
    }

    public synchronized ForwardIterator start()
    {
        return sequence.start();
    }

    public synchronized ForwardIterator finish()
    {
        return sequence.finish();
    }

    /** Only the front can be taken out of a queue. */
    public Object remove(Enumeration pos)
    {
        throw new InvalidOperationException("Queue can only pop");
    }

    public int remove(Enumeration first, Enumeration last)
    {
        throw new InvalidOperationException("Queue can only pop");
    }

    public synchronized boolean equals(Object object)
    {
        return object instanceof Queue && sequence.equals(((Queue) object).sequence);
    }

    public synchronized int hashCode()
    {
        return sequence.hashCode();
    }

    public synchronized String toString()
    {
        return Texts.nameOf(this) + "( " + sequence + " )";
    }
}
