/* Stand-in for the JGL collection library (com.objectspace.jgl.predicates): the members this project calls,
 * written from its callers. */
package com.objectspace.jgl.predicates;

import com.objectspace.jgl.BinaryPredicate;
import com.objectspace.jgl.UnaryPredicate;

/**
 * A one-operand test made from a two-operand one with its second operand fixed.
 */
public class BindSecondPredicate implements UnaryPredicate
{
    private static final long serialVersionUID = 1L;

    private final BinaryPredicate predicate;

    private final Object second;

    public BindSecondPredicate(BinaryPredicate predicate, Object second)
    {
        this.predicate = predicate;
        this.second = second;
    }

    public boolean execute(Object object)
    {
        return predicate.execute(object, second);
    }
}
