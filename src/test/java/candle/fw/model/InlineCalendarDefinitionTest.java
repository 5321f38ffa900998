package candle.fw.model;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Calendar;

import org.junit.jupiter.api.Test;

/** An inline calendar holds a daily range of time. */
class InlineCalendarDefinitionTest
{
    private static Calendar at(int hour, int minute)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        return calendar;
    }

    @Test
    void rangeHoldsTheTimesOfDayBetweenStartAndStop()
    {
        InlineCalendarDefinition office = new InlineCalendarDefinition("08:00", "1730");
        assertTrue(office.isInCalendarRange(at(9, 15)));
        assertFalse(office.isInCalendarRange(at(18, 0)));
        assertFalse(office.isInCalendarRange(at(7, 59)));
        assertThrows(IllegalArgumentException.class, () -> new InlineCalendarDefinition("25:00", "08:00"));
    }
}
