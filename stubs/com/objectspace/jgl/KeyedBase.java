/* Stand-in for the JGL collection library (com.objectspace.jgl): the members this project calls, written from
 * its callers, handing on to java.util where that does the work. */
package com.objectspace.jgl;

import com.objectspace.jgl.algorithms.Printing;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * What the hash and ordered maps and sets share. Entries (elements, or key/value pairs for maps) sit in a
 * chain of nodes that gives the walking order; an index finds the nodes of a key. A hashed container keeps
 * the order entries came in and compares keys with its predicate (equality); an ordered one keeps entries
 * sorted by its predicate (less than), equal keys side by side in the order they came.
 */
abstract class KeyedBase implements Container
{
    private static final long serialVersionUID = 1L;

    BinaryPredicate comparator;

    boolean allowDups;

    final boolean ordered;

    final boolean map;

    transient Node head;

    transient int length;

    /** Ordered: TreeMap of key to its nodes; hashed: java.util.HashMap of key hash to nodes. */
    transient Map index;

    KeyedBase(BinaryPredicate comparator, boolean allowDups, boolean ordered, boolean map)
    {
        this.comparator = comparator != null ? comparator : ordered ? new HashLess() : new Equal();
        this.allowDups = allowDups;
        this.ordered = ordered;
        this.map = map;
        reset();
    }

    private void reset()
    {
        head = Node.chain();
        length = 0;
        if (ordered)
            index = new TreeMap((a, b) -> comparator.execute(a, b) ? -1 : comparator.execute(b, a) ? 1 : 0);
        else
            index = new java.util.HashMap();
    }

    /** The iterator type of the subclass, at node. */
    NodeIterator iterator(Node node, int mode)
    {
        return new NodeIterator(this, head, node, mode);
    }

    /** The mode elements() and start() read entries in. */
    int mode()
    {
        return map ? NodeIterator.PAIRS : NodeIterator.ELEMENTS;
    }

    Object keyOf(Object entry)
    {
        return map ? ((Pair) entry).first : entry;
    }

    private Object slot(Object key)
    {
        return ordered ? key : (Object) Integer.valueOf(Objects.hashCode(key));
    }

    /** The nodes whose key matches, in walking order. */
    ArrayList group(Object key)
    {
        ArrayList nodes = (ArrayList) index.get(slot(key));
        ArrayList matches = new ArrayList();
        if (nodes != null)
            for (Object node : nodes)
                if (ordered || comparator.execute(keyOf(((Node) node).value), key))
                    matches.add(node);
        return matches;
    }

    Node first(Object key)
    {
        ArrayList nodes = group(key);
        return nodes.isEmpty() ? null : (Node) nodes.get(0);
    }

    Node insert(Object entry)
    {
        Object slot = slot(keyOf(entry));
        ArrayList nodes = (ArrayList) index.get(slot);
        Node before = head;
        if (ordered && nodes != null)
            before = ((Node) nodes.get(nodes.size() - 1)).next;
        else if (ordered)
        {
            Map.Entry higher = ((TreeMap) index).higherEntry(slot);
            if (higher != null)
                before = (Node) ((ArrayList) higher.getValue()).get(0);
        }
        if (nodes == null)
            index.put(slot, nodes = new ArrayList(1));
        Node node = before.linkBefore(entry);
        nodes.add(node);
        length++;
        return node;
    }

    void delete(Node node)
    {
        if (node.removed)
            return;
        Object slot = slot(keyOf(node.value));
        ArrayList nodes = (ArrayList) index.get(slot);
        if (nodes != null && nodes.remove(node) && nodes.isEmpty())
            index.remove(slot);
        node.unlink();
        length--;
    }

    /** Remove at most count entries of key; returns them. */
    ArrayList delete(Object key, int count)
    {
        ArrayList removed = new ArrayList();
        for (Object node : group(key))
            if (removed.size() < count)
            {
                delete((Node) node);
                removed.add(((Node) node).value);
            }
        return removed;
    }

    public synchronized int count(Object key)
    {
        return group(key).size();
    }

    public synchronized int size()
    {
        return length;
    }

    public int maxSize()
    {
        return Integer.MAX_VALUE;
    }

    public synchronized boolean isEmpty()
    {
        return length == 0;
    }

    public synchronized void clear()
    {
        head.next = head;
        head.prev = head;
        length = 0;
        index.clear();
    }

    public synchronized Enumeration elements()
    {
        return iterator(head.next, map ? NodeIterator.VALUES : NodeIterator.ELEMENTS);
    }

    public synchronized ForwardIterator start()
    {
        return iterator(head.next, mode());
    }

    public synchronized ForwardIterator finish()
    {
        return iterator(head, mode());
    }

    /** Iterator at the first entry of key, or at the end. */
    public synchronized ForwardIterator find(Object key)
    {
        Node node = first(key);
        return iterator(node != null ? node : head, mode());
    }

    public synchronized Object remove(Enumeration pos)
    {
        Node node = ((NodeIterator) pos).node;
        if (node == head || node.removed)
            throw new InvalidOperationException("no element at this position");
        delete(node);
        return node.value;
    }

    public synchronized int remove(Enumeration first, Enumeration last)
    {
        Node end = ((NodeIterator) last).node;
        int n = 0;
        for (Node node = ((NodeIterator) first).node; node != end && node != head; node = node.next, n++)
            delete(node);
        return n;
    }

    public synchronized Object clone()
    {
        try
        {
            KeyedBase copy = (KeyedBase) super.clone();
            copy.reset();
            for (Node at = head.next; at != head; at = at.next)
                copy.insert(map ? new Pair((Pair) at.value) : at.value);
            return copy;
        }
        catch (CloneNotSupportedException e)
        {
            throw new InternalError(e);
        }
    }

    /** True if an equal entry is held. */
    boolean holds(Object entry)
    {
        for (Object node : group(keyOf(entry)))
            if (!map || Objects.equals(((Pair) ((Node) node).value).second, ((Pair) entry).second))
                return true;
        return false;
    }

    public synchronized boolean equals(Object object)
    {
        if (object == null || object.getClass() != getClass() || ((KeyedBase) object).size() != length)
            return false;
        for (Node at = head.next; at != head; at = at.next)
            if (!((KeyedBase) object).holds(at.value))
                return false;
        return true;
    }

    public synchronized int hashCode()
    {
        int hash = 0;
        for (Node at = head.next; at != head; at = at.next)
            hash += Objects.hashCode(at.value);
        return hash;
    }

    public synchronized String toString()
    {
        return Printing.toString(this, Texts.nameOf(this));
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
        reset();
        for (int n = in.readInt(); n > 0; n--)
            insert(in.readObject());
    }

    /** The default order of ordered containers: by hash code. */
    static final class HashLess implements BinaryPredicate
    {
        private static final long serialVersionUID = 1L;

        public boolean execute(Object first, Object second)
        {
            return Objects.hashCode(first) < Objects.hashCode(second);
        }
    }

    /** The default key match of hashed containers: equals. */
    static final class Equal implements BinaryPredicate
    {
        private static final long serialVersionUID = 1L;

        public boolean execute(Object first, Object second)
        {
            return Objects.equals(first, second);
        }
    }
}
