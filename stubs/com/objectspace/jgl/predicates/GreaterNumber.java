/* Stand-in for the JGL collection library (com.objectspace.jgl.predicates): the members this project calls,
 * written from its callers. */
package com.objectspace.jgl.predicates;

import com.objectspace.jgl.BinaryPredicate;

/**
 * True if the first number is greater than the second; see LessNumber for how they are compared.
 */
public class GreaterNumber implements BinaryPredicate
{
    private static final long serialVersionUID = 1L;

    private final Class mode;

    public GreaterNumber()
    {
        this(null);
    }

    public GreaterNumber(Class mode)
    {
        this.mode = mode;
    }

    public boolean execute(Object first, Object second)
    {
        return LessNumber.compare((Number) first, (Number) second, mode) > 0;
    }
}
