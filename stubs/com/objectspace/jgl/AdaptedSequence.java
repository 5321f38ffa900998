/* Stand-in for the JGL collection library (com.objectspace.jgl): the members this project calls, written from
 * its callers, handing on to java.util where that does the work. */
package com.objectspace.jgl;

import java.util.Enumeration;

/**
 * The common part of Stack and Queue: a container that keeps its elements in a sequence and
 * lets them out only at one end.
 */
abstract class AdaptedSequence implements Container
{
    private static final long serialVersionUID = 1L;

    Sequence sequence;

    AdaptedSequence(Sequence sequence)
    {
        this.sequence = sequence;
    }

    public abstract void push(Object object);

    public synchronized Object clone()
    {
        try
        {
            AdaptedSequence copy = (AdaptedSequence) super.clone();
            copy.sequence = (Sequence) sequence.clone();
            return copy;
        }
        catch (CloneNotSupportedException e)
        {
            throw new InternalError(e);
        }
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

    /** Elements leave only by pop(). */
    public Object remove(Enumeration pos)
    {
        throw new InvalidOperationException(getClass().getSimpleName() + " can only pop");
    }

    public int remove(Enumeration first, Enumeration last)
    {
        throw new InvalidOperationException(getClass().getSimpleName() + " can only pop");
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
