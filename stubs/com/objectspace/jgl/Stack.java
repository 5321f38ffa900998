/* Stand-in for the JGL collection library (com.objectspace.jgl): the members this project calls, written from
 * its callers, handing on to java.util where that does the work. */
package com.objectspace.jgl;

import java.util.Enumeration;

/**
 * A last-in first-out stack over an Array: push and pop at the back.
 */
public class Stack implements Container
{
    private static final long serialVersionUID = 1L;

    private Sequence sequence;

    public Stack()
    {
        sequence = new Array();
    }

    /** A copy of stack. */
    public Stack(Stack stack)
    {
        sequence = (Sequence) stack.sequence.clone();
    }

    public synchronized Object clone()
    {
        try
        {
            Stack copy = (Stack) super.clone();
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
        return sequence.popBack();
    }

    /** The element pop() would return. */
    public synchronized Object top()
    {
        return sequence.back();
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

    /** Only the top can be taken out of a stack. */
    public Object remove(Enumeration pos)
    {
        throw new InvalidOperationException("Stack can only pop");
    }

    public int remove(Enumeration first, Enumeration last)
    {
        throw new InvalidOperationException("Stack can only pop");
    }

    public synchronized boolean equals(Object object)
    {
        return object instanceof Stack && sequence.equals(((Stack) object).sequence);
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
