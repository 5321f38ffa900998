/* Stand-in for the JGL collection library (com.objectspace.jgl.predicates): the members this project calls,
 * written from its callers. */
package com.objectspace.jgl.predicates;

import com.objectspace.jgl.BinaryPredicate;

/**
 * True if the first number is less than the second, compared as the given number class (or, by default,
 * as whole numbers when both are whole and as decimals otherwise).
 */
public class LessNumber implements BinaryPredicate
{
    private static final long serialVersionUID = 1L;

    private final Class mode;

    public LessNumber()
    {
        this(null);
    }

    public LessNumber(Class mode)
    {
        this.mode = mode;
    }

    public boolean execute(Object first, Object second)
    {
        return compare((Number) first, (Number) second, mode) < 0;
    }

    static int compare(Number first, Number second, Class mode)
    {
        boolean decimal = mode == null ? isDecimal(first) || isDecimal(second) : isDecimal(mode);
        if (decimal)
            return Double.compare(first.doubleValue(), second.doubleValue());
        if (mode == Integer.class)
            return Integer.compare(first.intValue(), second.intValue());
        if (mode == Short.class)
            return Short.compare(first.shortValue(), second.shortValue());
        if (mode == Byte.class)
            return Byte.compare(first.byteValue(), second.byteValue());
        return Long.compare(first.longValue(), second.longValue());
    }

    private static boolean isDecimal(Object number)
    {
        return isDecimal(number.getClass());
    }

    private static boolean isDecimal(Class type)
    {
        return type == Double.class || type == Float.class || type == java.math.BigDecimal.class;
    }
}
