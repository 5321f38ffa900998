/* Stand-in for the JGL collection library (com.objectspace.jgl): the members this project calls, written from
 * its callers, handing on to java.util where that does the work. */
package com.objectspace.jgl;

import java.util.NoSuchElementException;

/**
 * Iterator over a chain of nodes. For maps it reads the entries as pairs, keys or values.
 */
class NodeIterator implements BidirectionalIterator
{
    static final int ELEMENTS = 0;

    static final int KEYS = 1;

    static final int VALUES = 2;

    static final int PAIRS = 3;

    final Container owner;

    final Node head;

    Node node;

    final int mode;

    NodeIterator(Container owner, Node head, Node node, int mode)
    {
        this.owner = owner;
        this.head = head;
        this.node = node;
        this.mode = mode;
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
        return object instanceof NodeIterator && ((NodeIterator) object).head == head
            && ((NodeIterator) object).node == node;
    }

    public int hashCode()
    {
        return System.identityHashCode(node);
    }

    public boolean atBegin()
    {
        return node == head.next;
    }

    public boolean atEnd()
    {
        return node == head;
    }

    public boolean hasMoreElements()
    {
        return node != head;
    }

    public Object nextElement()
    {
        if (node == head)
            throw new NoSuchElementException();
        Object value = read(node);
        node = node.next;
        return value;
    }

    public void advance()
    {
        node = node.next;
    }

    public void advance(int n)
    {
        for (; n > 0; n--)
            node = node.next;
        for (; n < 0; n++)
            node = node.prev;
    }

    public void retreat()
    {
        node = node.prev;
    }

    public void retreat(int n)
    {
        advance(-n);
    }

    public Object get()
    {
        return read(node);
    }

    public Object get(int n)
    {
        NodeIterator at = (NodeIterator) clone();
        at.advance(n);
        return at.get();
    }

    public void put(Object object)
    {
        if (mode == ELEMENTS)
            node.value = object;
        else
            ((Pair) node.value).second = object;
    }

    public void put(int n, Object object)
    {
        NodeIterator at = (NodeIterator) clone();
        at.advance(n);
        at.put(object);
    }

    public int distance(ForwardIterator iterator)
    {
        Node target = ((NodeIterator) iterator).node;
        int n = 0;
        for (Node at = node; at != target; at = at.next, n++)
            if (at == head)
                throw new IllegalArgumentException("iterator does not follow this one");
        return n;
    }

    /** Position counted from the first element. */
    public int index()
    {
        int n = 0;
        for (Node at = head.next; at != node && at != head; at = at.next)
            n++;
        return n;
    }

    public Container getContainer()
    {
        return owner;
    }

    public boolean isCompatibleWith(InputIterator iterator)
    {
        return iterator instanceof NodeIterator && ((NodeIterator) iterator).head == head;
    }

    Object read(Node at)
    {
        if (at == head)
            throw new InvalidOperationException("iterator is past the end");
        switch (mode)
        {
            case KEYS:
                return ((Pair) at.value).first;
            case VALUES:
                return ((Pair) at.value).second;
            case PAIRS:
                return new Pair((Pair) at.value);
            default:
                return at.value;
        }
    }
}
