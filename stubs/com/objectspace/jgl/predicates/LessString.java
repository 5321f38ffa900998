/* Stand-in for the JGL collection library (com.objectspace.jgl.predicates): the members this project calls,
 * written from its callers. */
package com.objectspace.jgl.predicates;

import com.objectspace.jgl.BinaryPredicate;

/**
 * True if the first operand's string form sorts before the second's.
 */
public class LessString implements BinaryPredicate
{
    private static final long serialVersionUID = 1L;

    public boolean execute(Object first, Object second)
    {
        return first.toString().compareTo(second.toString()) < 0;
    }
}
