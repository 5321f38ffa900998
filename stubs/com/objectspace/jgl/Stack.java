/* Stand-in for the JGL collection library (com.objectspace.jgl): the members this project calls, written from
 * its callers, handing on to java.util where that does the work. */
package com.objectspace.jgl;

/**
 * A last-in first-out stack over an Array: push and pop at the back.
 */
public class Stack extends AdaptedSequence
{
    private static final long serialVersionUID = 1L;

    public Stack()
    {
        super(new Array());
    }

    /** A copy of stack. */
    public Stack(Stack stack)
    {
        super((Sequence) stack.sequence.clone());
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

    public synchronized boolean equals(Object object)
    {
        return object instanceof Stack && sequence.equals(((Stack) object).sequence);
    }
}
