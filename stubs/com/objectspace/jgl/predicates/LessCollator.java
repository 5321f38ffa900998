/* Stand-in for the JGL collection library (com.objectspace.jgl.predicates): the members this project calls,
 * written from its callers. */
package com.objectspace.jgl.predicates;

import com.objectspace.jgl.BinaryPredicate;

import java.text.Collator;

/**
 * True if the first operand's string form sorts before the second's by a collator (the default locale's
 * unless one is given). A collator is not serializable: a copy read back uses the default locale's.
 */
public class LessCollator implements BinaryPredicate
{
    private static final long serialVersionUID = 1L;

    private transient Collator collator;

    public LessCollator()
    {
        this(null);
    }

    public LessCollator(Collator collator)
    {
        this.collator = collator;
    }

    public boolean execute(Object first, Object second)
    {
        return compare(collator(), first, second) < 0;
    }

    private Collator collator()
    {
        if (collator == null)
            collator = Collator.getInstance();
        return collator;
    }

    static int compare(Collator collator, Object first, Object second)
    {
        return collator.compare(first.toString(), second.toString());
    }
}
