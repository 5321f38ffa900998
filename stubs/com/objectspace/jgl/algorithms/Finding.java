/* Stand-in for the JGL collection library (com.objectspace.jgl.algorithms): the members this project calls,
 * written from its callers. */
package com.objectspace.jgl.algorithms;

import com.objectspace.jgl.Container;
import com.objectspace.jgl.InputIterator;
import com.objectspace.jgl.UnaryPredicate;

/**
 * Searching containers.
 */
public final class Finding
{
    private Finding()
    {
    }

    /** Iterator at the first element from first up to last that passes the test, or at last. */
    public static InputIterator findIf(InputIterator first, InputIterator last, UnaryPredicate predicate)
    {
        InputIterator at = (InputIterator) first.clone();
        while (!at.equals(last) && !predicate.execute(at.get()))
            at.advance();
        return at;
    }

    /** Iterator at the first element of container that passes the test, or at its end. */
    public static InputIterator findIf(Container container, UnaryPredicate predicate)
    {
        return findIf(container.start(), container.finish(), predicate);
    }
}
