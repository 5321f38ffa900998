/* Stand-in for the JGL collection library (com.objectspace.jgl.predicates): the members this project calls,
 * written from its callers. */
package com.objectspace.jgl.predicates;

import com.objectspace.jgl.BinaryPredicate;

import java.text.Collator;

/**
 * True if the first operand's string form sorts after the second's by a collator (see LessCollator).
 */
public class GreaterCollator implements BinaryPredicate
{
    private static final long serialVersionUID = 1L;

    private transient Collator collator;

    public GreaterCollator(Collator collator)
    {
        this.collator = collator;
    }

    public boolean execute(Object first, Object second)
    {
        if (collator == null)
            collator = Collator.getInstance();
        return LessCollator.compare(collator, first, second) > 0;
    }
}
