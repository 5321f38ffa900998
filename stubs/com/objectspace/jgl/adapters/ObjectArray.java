/* Stand-in for the JGL collection library (com.objectspace.jgl.adapters): the members this project calls,
 * written from its callers. */
package com.objectspace.jgl.adapters;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;

/**
 * A view of a Java object array as a container.
 */
public class ObjectArray implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final Object[] array;

    public ObjectArray(Object[] array)
    {
        this.array = array;
    }

    public boolean contains(Object object)
    {
        return Arrays.asList(array).contains(object);
    }

    public Enumeration elements()
    {
        return Collections.enumeration(Arrays.asList(array));
    }
}
