/* Stand-in for the JGL collection library (com.objectspace.jgl): the members this project calls, written from
 * its callers, handing on to java.util where that does the work. */
package com.objectspace.jgl;

/**
 * One link of the chain that the list, map and set containers keep their elements in. A node that has been
 * removed keeps its links, so an iterator left on it still moves on to the element that followed it.
 */
final class Node
{
    Object value;

    Node prev;

    Node next;

    /** Set once the node is taken out of its chain. */
    boolean removed;

    Node(Object value)
    {
        this.value = value;
    }

    /** A new empty chain: the returned sentinel marks both ends. */
    static Node chain()
    {
        Node head = new Node(null);
        head.prev = head;
        head.next = head;
        return head;
    }

    /** Link a new node holding value just before this one; returns it. */
    Node linkBefore(Object value)
    {
        Node node = new Node(value);
        node.prev = prev;
        node.next = this;
        prev.next = node;
        prev = node;
        return node;
    }

    /** Take this node out of its chain, keeping its own links. */
    void unlink()
    {
        prev.next = next;
        next.prev = prev;
        removed = true;
    }
}
