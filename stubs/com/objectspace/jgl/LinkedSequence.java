/* Stand-in for the JGL collection library (com.objectspace.jgl): the members this project calls, written from
 * its callers, handing on to java.util where that does the work. */
package com.objectspace.jgl;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * A sequence kept in a chain of nodes (DList and SList). An iterator left on a removed element still
 * advances to the element that followed it.
 */
abstract class LinkedSequence extends SequenceBase
{
    private static final long serialVersionUID = 1L;

    transient Node head = Node.chain();

    transient int length;

    /** The iterator type of the subclass, at node. */
    abstract NodeIterator iterator(Node node);

    public synchronized Object clone()
    {
        LinkedSequence copy = (LinkedSequence) super.clone();
        copy.head = Node.chain();
        copy.length = 0;
        for (Node at = head.next; at != head; at = at.next)
            copy.link(copy.head, at.value);
        return copy;
    }

    Node nodeAt(int index)
    {
        if (index < 0 || index > length)
            throw new IndexOutOfBoundsException("index " + index + ", size " + length);
        Node at = head;
        if (index < length / 2)
            for (int i = -1; i < index; i++)
                at = at.next;
        else
            for (int i = length; i > index; i--)
                at = at.prev;
        return at;
    }

    Node link(Node before, Object object)
    {
        length++;
        return before.linkBefore(object);
    }

    ForwardIterator position(int index)
    {
        return iterator(nodeAt(index));
    }

    synchronized Object erase(ForwardIterator at)
    {
        NodeIterator iterator = (NodeIterator) at;
        Node node = iterator.node;
        if (node == head || node.removed)
            throw new InvalidOperationException("no element at this position");
        node.unlink();
        length--;
        iterator.node = node.next;
        return node.value;
    }

    public synchronized int size()
    {
        return length;
    }

    public synchronized Object at(int index)
    {
        checkIndex(index);
        return nodeAt(index).value;
    }

    public synchronized void put(int index, Object object)
    {
        checkIndex(index);
        nodeAt(index).value = object;
    }

    public synchronized void insert(int index, Object object)
    {
        link(nodeAt(index), object);
    }

    public synchronized void clear()
    {
        head.next = head;
        head.prev = head;
        length = 0;
    }

    void checkIndex(int index)
    {
        if (index < 0 || index >= length)
            throw new IndexOutOfBoundsException("index " + index + ", size " + length);
    }

    private synchronized void writeObject(ObjectOutputStream out) throws IOException
    {
        out.defaultWriteObject();
        out.writeInt(length);
        for (Node at = head.next; at != head; at = at.next)
            out.writeObject(at.value);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        in.defaultReadObject();
        head = Node.chain();
        for (int n = in.readInt(); n > 0; n--)
            link(head, in.readObject());
    }
}
