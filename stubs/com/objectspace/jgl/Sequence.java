/* Stand-in for the JGL collection library (com.objectspace.jgl): the members this project calls, written from
 * its callers, handing on to java.util where that does the work. */
package com.objectspace.jgl;

/**
 * A container whose elements keep the order they were put in and are reached by index.
 * Index ranges (first, last) include both ends.
 */
public interface Sequence extends Container
{
    Object at(int index);

    void put(int index, Object object);

    Object front();

    Object back();

    void pushFront(Object object);

    Object popFront();

    void pushBack(Object object);

    Object popBack();

    /** Remove every element equal to object; returns how many. */
    int remove(Object object);

    /** Remove at most count elements equal to object; returns how many. */
    int remove(Object object, int count);

    int remove(int first, int last, Object object);

    int replace(Object oldValue, Object newValue);

    int replace(int first, int last, Object oldValue, Object newValue);

    int count(Object object);

    int count(int first, int last, Object object);

    /** Index of the first element equal to object, or -1. */
    int indexOf(Object object);

    int indexOf(int first, int last, Object object);

    boolean contains(Object object);
}
