/* Stand-in for the JGL collection library (com.objectspace.jgl): the members this project calls, written from
 * its callers, handing on to java.util where that does the work. */
package com.objectspace.jgl;

/**
 * What HashSet and OrderedSet share.
 */
abstract class SetBase extends KeyedBase implements Set
{
    private static final long serialVersionUID = 1L;

    SetBase(BinaryPredicate comparator, boolean allowDups, boolean ordered)
    {
        super(comparator, allowDups, ordered, false);
    }

    /** Add object unless an equal one is held and duplicates are not allowed; then returns that one. */
    public synchronized Object add(Object object)
    {
        Node node = allowDups ? null : first(object);
        if (node != null)
            return node.value;
        insert(object);
        return null;
    }

    /** Replace the first equal element by object, or add it; returns the replaced element or null. */
    public synchronized Object put(Object object)
    {
        Node node = first(object);
        if (node == null)
        {
            insert(object);
            return null;
        }
        Object old = node.value;
        node.value = object;
        return old;
    }

    /** The held element equal to object, or null. */
    public synchronized Object get(Object object)
    {
        Node node = first(object);
        return node == null ? null : node.value;
    }

    /** Remove every element equal to object; returns how many. */
    public synchronized int remove(Object object)
    {
        return delete(object, Integer.MAX_VALUE).size();
    }

    /** Remove at most count elements equal to object; returns how many. */
    public synchronized int remove(Object object, int count)
    {
        return delete(object, count).size();
    }
}
