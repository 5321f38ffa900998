/*
 * Checks NumberConverter's arithmetic and comparisons across mixed boxed types and BigDecimal,
 * including results that no longer fit the type of the arguments.
 */
package candle.fw.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.math.BigInteger;

import org.junit.jupiter.api.Test;

/** Arithmetic and comparison over mixed number types, as the filter evaluator uses them. */
class NumberConverterTest
{
    @Test
    void mixedTypesMeetInTheWiderType()
    {
        // 1 + 2.5 gives 3.5, so the sum is not cut to int. 10L minus short 3 is the Long 7, and
        // 2.0f times 3 is the Float 6.0.
        assertEquals(3.5, NumberConverter.addNumbers(new Number[] { 1, 2.5 }).doubleValue());
        assertEquals(7L, NumberConverter.subtractNumbers(new Number[] { 10L, (short)3 }));
        assertEquals(6.0f, NumberConverter.multiplyNumbers(new Number[] { 2.0f, 3 }));
        // 5 and 5.0 compare equal, and BigDecimal 1.5 compares below 2L.
        assertEquals(0, NumberConverter.compareNumbers(new Number[] { 5, 5.0 }));
        assertTrue(NumberConverter.compareNumbers(new Number[] { new BigDecimal("1.5"), 2L }) < 0);
        assertTrue(NumberConverter.findNumberInList(4L, new Number[] { 1, 4.0, 9 }));
        // With the flag true, 10 at the upper bound 10 does not count as between 1 and 10.
        assertFalse(NumberConverter.numberBetweenNumbers(10, 1, 10, true));
        // Strings become the narrowest fitting type: 123 an Integer, 1.5 a Float, and 12345678901,
        // above Integer.MAX_VALUE 2147483647, a Long.
        assertEquals(Integer.class, NumberConverter.convertStringToNumber("123").getClass());
        assertEquals(Float.class, NumberConverter.convertStringToNumber("1.5").getClass());
        assertEquals(Long.class, NumberConverter.convertStringToNumber("12345678901").getClass());
    }

    @Test
    void largeNegativeSumsAndProductsKeepTheirValue()
    {
        // -1500000000 twice is -3000000000, below Integer.MIN_VALUE, so the sum must widen instead
        // of wrapping. Likewise 100000 times -100000 is -10000000000, and short 200 times -200 is
        // -40000, below short's -32768.
        assertEquals(-3000000000L, NumberConverter.addNumbers(new Number[] { -1500000000, -1500000000 }).longValue());
        assertEquals(-10000000000L, NumberConverter.multiplyNumbers(new Number[] { 100000, -100000 }).longValue());
        assertEquals(-40000, NumberConverter.multiplyNumbers(new Number[] { (short)200, (short)-200 }).intValue());
        assertTrue(NumberConverter.compareNumbers(new Number[] { (byte)1, (byte)2 }) < 0);
    }

    @Test
    void largeSumsAndDifferencesKeepTheirValue()
    {
        // 2^30 + 2^30 = 2147483648 is one past Integer.MAX_VALUE, and subtracting a negative
        // overflows the same way.
        assertEquals(2147483648L, NumberConverter.addNumbers(new Number[] { 1073741824, 1073741824 }).longValue());
        assertEquals(3000000000L, NumberConverter.subtractNumbers(new Number[] { 1500000000, -1500000000 }).longValue());
        assertEquals(2147483648L, NumberConverter.subtractNumbers(new Number[] { 1073741824, -1073741824 }).longValue());
        assertEquals(-60000, NumberConverter.subtractNumbers(new Number[] { (short)-30000, (short)30000 }).intValue());
        // 5e18 minus -5e18 is 1e19, above Long.MAX_VALUE (about 9.22e18), so the result is a
        // BigInteger. 10 - 3 stays the Integer 7.
        assertEquals(new BigInteger("10000000000000000000"),
            NumberConverter.subtractNumbers(new Number[] { 5000000000000000000L, -5000000000000000000L }));
        assertEquals(7, NumberConverter.subtractNumbers(new Number[] { 10, 3 }));
    }
}
