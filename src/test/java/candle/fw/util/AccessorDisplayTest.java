/*
 * Checks what display text three accessors make of raw values.
 */
package candle.fw.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import candle.fw.Accessor;
import candle.fw.model.PropertySet;

import com.objectspace.jgl.Pair;

import org.junit.jupiter.api.Test;

/** The display value an accessor gives for a value. */
class AccessorDisplayTest
{
    @Test
    void encodedValuesShowTheirTemplates()
    {
        Accessor accessor = EncodedValueAccessor.make();
        PropertySet binding = new PropertySet();
        // Property -2020 holds "value=text" templates, so "1" shows as "Up", and a value with no
        // template, "7", gives null.
        binding.putProperty("-2020", new Object[] { "1=Up", "0=Down" });
        assertEquals("Up", accessor.getDisplayValue(binding, "STATE", "1"));
        PropertySet typed = new PropertySet();
        typed.putProperty("-1021", "-1027");
        // A PropertySet value whose -15040 pair starts with "0" is read as 0. It shows "Down",
        // getValue gives "0", and the pair's "zero" is not shown.
        typed.putProperty("-15040", new Pair("0", "zero"));
        assertEquals("Down", accessor.getDisplayValue(binding, "STATE", typed));
        assertEquals("0", accessor.getValue(binding, "STATE", typed));
        assertNull(accessor.getDisplayValue(binding, "STATE", "7"));
    }

    @Test
    void unsignedIntegersShowAPlainValueAsItsText()
    {
        Accessor accessor = UnsignedIntegerAccessor.make();
        assertEquals("42", accessor.getDisplayValue(new PropertySet(), "PORT", "42"));
        assertEquals("7", accessor.getDisplayValue(new PropertySet(), "PORT", Integer.valueOf(7)));
    }

    @Test
    void timeCountersShowHoursMinutesAndSeconds()
    {
        Accessor accessor = TimeCounterAccessor.make();
        // 3725 seconds is 3600 + 120 + 5, shown zero-padded as 01:02:05.
        assertEquals("01:02:05", accessor.getDisplayValue(new PropertySet(), "UPTIME", "3725"));
    }
}
