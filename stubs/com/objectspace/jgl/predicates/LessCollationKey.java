/* Stand-in for the JGL collection library (com.objectspace.jgl.predicates): the members this project calls,
 * written from its callers. */
package com.objectspace.jgl.predicates;

import com.objectspace.jgl.BinaryPredicate;

import java.text.CollationKey;
import java.text.Collator;

/**
 * True if the first operand's collation key sorts before the second's. Operands that are not collation
 * keys are keyed by their string form with the collator (see LessCollator).
 */
public class LessCollationKey implements BinaryPredicate
{
    private static final long serialVersionUID = 1L;

    private transient Collator collator;

    public LessCollationKey(Collator collator)
    {
        this.collator = collator;
    }

    public boolean execute(Object first, Object second)
    {
        return key(first).compareTo(key(second)) < 0;
    }

    private CollationKey key(Object operand)
    {
        if (operand instanceof CollationKey)
            return (CollationKey) operand;
        if (collator == null)
            collator = Collator.getInstance();
        return collator.getCollationKey(operand.toString());
    }
}
