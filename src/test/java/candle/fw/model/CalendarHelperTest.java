package candle.fw.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Enumeration;

import org.junit.jupiter.api.Test;

/**
 * The calendars kept by the helper: the list the calendar editor shows, sorted by name, and the
 * cache it is read from.
 */
class CalendarHelperTest
{
    private static CalendarDefinition calendar(String id, String name)
    {
        CalendarDefinition calendar = new CalendarDefinition(id);
        calendar.setName(name);
        return calendar;
    }

    private static int count(Enumeration elements)
    {
        int n = 0;
        for (; elements.hasMoreElements(); elements.nextElement())
            n++;
        return n;
    }

    @Test
    void calendarsOfTheSameNameAreAllListed()
    {
        CalendarHelper.SortedHashMap cache = new CalendarHelper.SortedHashMap();
        cache.put("CAL1", calendar("CAL1", "Work"));
        cache.put("CAL2", calendar("CAL2", "work"));
        cache.put("CAL3", calendar("CAL3", "Work"));
        assertEquals(3, count(cache.elements()));

        cache.remove("CAL1");

        Enumeration left = cache.elements();
        assertEquals("CAL2", ((CalendarDefinition) left.nextElement()).getId());
        assertEquals("CAL3", ((CalendarDefinition) left.nextElement()).getId());
    }
}
