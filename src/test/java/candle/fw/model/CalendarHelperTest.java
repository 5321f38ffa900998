/*
 * Drives CalendarHelper through a registered RequestExemplar, Calendars, and also exercises its
 * SortedHashMap directly. Calendars builds the request for each "REPORT" call and answers it with
 * one calendar row, or with a null result while failing is set. CalendarHelper is used only
 * through static calls, so what one call loads is what a later call reads. Each test that
 * registers the exemplar removes it in finally, so it does not answer requests made by later
 * tests.
 */
package candle.fw.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.objectspace.jgl.Array;

import java.util.Enumeration;

import org.junit.jupiter.api.Test;

/**
 * The calendars kept by the helper: the list the calendar editor shows, sorted by name, and the
 * cache it is read from.
 */
class CalendarHelperTest
{
    /** Answers the calendar queries with one calendar, or with nothing while failing is set. */
    static class Calendars implements RequestExemplar
    {
        /**
         * While true, executeRequest sets a null result instead of building the table.
         */
        boolean failing;
        /**
         * Put in the answered row. Changing it between calls shows whether a later read picked up
         * the new name.
         */
        String name = "Workdays";

        public PBasedRequest makeRequest(String type, int op, String objectType, Object id, String group)
        {
            // Only "REPORT" requests get a request bound to this exemplar; any other type gets
            // null.
            return "REPORT".equals(type) ? new PBasedRequest(type, op, objectType, id, this) : null;
        }

        public PBasedRequest makeRequest(String type, int op, String objectType, Object id, String group, PBased props)
        {
            return makeRequest(type, op, objectType, id, group);
        }

        public void executeRequest(PBasedRequest request, PBased target)
        {
            if (failing) {
                request.setResult(null);
                return;
            }
            PBasedTable table = new PBasedTable();
            // One row of eight columns, with id "CAL1" first and the name sixth. The tests read
            // the sixth column back as the calendar's name.
            table.addRow(new Array(new Object[] { "CAL1", "", "sysadmin", "CRON", "30 9 * * 1-5", name, "", "" }));
            request.setResult(table);
        }

        public void requestDestroyed(PBasedRequest request) { }

        public void requestCopied(PBasedRequest request) { }
    }

    private static CalendarDefinition calendar(String id, String name)
    {
        CalendarDefinition calendar = new CalendarDefinition(id);
        calendar.setName(name);
        return calendar;
    }

    private static int count(Enumeration elements)
    {
        int n = 0;
        // The loop advances with nextElement in its update part, so each element is counted once
        // and an empty enumeration gives 0.
        for (; elements.hasMoreElements(); elements.nextElement())
            n++;
        return n;
    }

    @Test
    void calendarsOfTheSameNameAreAllListed()
    {
        CalendarHelper.SortedHashMap cache = new CalendarHelper.SortedHashMap();
        // The three names are equal or differ only in case. A map sorted by name must still keep
        // all three entries, as the count of 3 checks.
        cache.put("CAL1", calendar("CAL1", "Work"));
        cache.put("CAL2", calendar("CAL2", "work"));
        cache.put("CAL3", calendar("CAL3", "Work"));
        assertEquals(3, count(cache.elements()));

        // Removing one of the equal-named entries must leave the other two listed, in the order
        // CAL2 then CAL3.
        cache.remove("CAL1");

        Enumeration left = cache.elements();
        assertEquals("CAL2", ((CalendarDefinition) left.nextElement()).getId());
        assertEquals("CAL3", ((CalendarDefinition) left.nextElement()).getId());
    }

    @Test
    void calendarReadAgainUnderANewNameIsListedOnce()
    {
        Calendars served = new Calendars();
        RequestFactory.registerExemplar(served);
        try {
            // The first load builds the list from the single row Calendars answers with.
            assertEquals(1, count(CalendarHelper.getCalendars(false)));
            served.name = "Weekdays";

            // Reading CAL1 again after the name changed must replace its listed entry, not add a
            // second one, so only "Weekdays" is listed.
            CalendarHelper.getCalendar("CAL1", false);

            Enumeration listed = CalendarHelper.getCalendars();
            assertEquals("Weekdays", ((CalendarDefinition) listed.nextElement()).getName());
            assertFalse(listed.hasMoreElements());
        }
        finally {
            RequestFactory.deregisterExemplar(served);
        }
    }

    @Test
    void failedReloadIsTriedAgain()
    {
        Calendars served = new Calendars();
        RequestFactory.registerExemplar(served);
        try {
            assertEquals(1, count(CalendarHelper.getCalendars(false)));
            served.failing = true;
            // A null request result makes getCalendarTable return null.
            assertNull(CalendarHelper.getCalendarTable());
            served.failing = false;

            // After the failed reload, getCalendars without an argument must query again and list
            // the calendar instead of keeping the failure.
            assertEquals(1, count(CalendarHelper.getCalendars()));
        }
        finally {
            RequestFactory.deregisterExemplar(served);
        }
    }
}
