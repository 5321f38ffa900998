/* Stand-in for the JGL collection library (com.objectspace.jgl): the members this project calls, written from
 * its callers, handing on to java.util where that does the work. */
package com.objectspace.jgl;

/**
 * Iterator over an OrderedMap.
 */
public class OrderedMapIterator extends NodeIterator
{
    OrderedMapIterator(OrderedMap map, Node node, int mode)
    {
        super(map, map.head, node, mode);
    }

    /** The key of the entry here. */
    public Object key()
    {
        return ((Pair) node.value).first;
    }

    /** The value of the entry here. */
    public Object value()
    {
        return ((Pair) node.value).second;
    }
}
