/* Stand-in for the JGL collection library (com.objectspace.jgl): the members this project calls, written from
 * its callers, handing on to java.util where that does the work. */
package com.objectspace.jgl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Objects;

/**
 * What HashMap and OrderedMap share: key/value entries. elements() walks the values, keys() the keys,
 * start() and find() the entries as pairs.
 */
abstract class MapBase extends KeyedBase
{
    private static final long serialVersionUID = 1L;

    MapBase(BinaryPredicate comparator, boolean allowDups, boolean ordered)
    {
        super(comparator, allowDups, ordered, true);
    }

    /** The value of the first entry of key, or null. */
    public synchronized Object get(Object key)
    {
        Node node = first(key);
        return node == null ? null : ((Pair) node.value).second;
    }

    /** Set the value of the first entry of key, or add the entry; returns the old value or null. */
    public synchronized Object put(Object key, Object value)
    {
        Node node = first(key);
        if (node == null)
        {
            insert(new Pair(key, value));
            return null;
        }
        Object old = ((Pair) node.value).second;
        ((Pair) node.value).second = value;
        return old;
    }

    /** Add the entry unless the key is held and duplicates are not allowed; then returns its value. */
    public synchronized Object add(Object key, Object value)
    {
        Node node = allowDups ? null : first(key);
        if (node != null)
            return ((Pair) node.value).second;
        insert(new Pair(key, value));
        return null;
    }

    /** Add a pair (key, value). */
    public Object add(Object pair)
    {
        return add(((Pair) pair).first, ((Pair) pair).second);
    }

    /** Remove every entry of key; returns the value of the first, or null. */
    public synchronized Object remove(Object key)
    {
        ArrayList removed = delete(key, Integer.MAX_VALUE);
        return removed.isEmpty() ? null : ((Pair) removed.get(0)).second;
    }

    /** Remove at most count entries of key; returns how many. */
    public synchronized int remove(Object key, int count)
    {
        return delete(key, count).size();
    }

    public synchronized Enumeration keys()
    {
        return iterator(head.next, NodeIterator.KEYS);
    }

    /** The keys that map to value. */
    public synchronized Enumeration keys(Object value)
    {
        ArrayList keys = new ArrayList();
        for (Node at = head.next; at != head; at = at.next)
            if (Objects.equals(((Pair) at.value).second, value))
                keys.add(((Pair) at.value).first);
        return Collections.enumeration(keys);
    }

    /** The values of key. */
    public synchronized Enumeration values(Object key)
    {
        ArrayList values = new ArrayList();
        for (Object node : group(key))
            values.add(((Pair) ((Node) node).value).second);
        return Collections.enumeration(values);
    }
}
