/*
 * Keeps a static, sorted cache of calendar definitions and reads and writes them through named
 * database requests built by RequestFactory. Single lookups (getCalendar, getCalendarName,
 * getCalendarDesc) check the cache first and fall back to addToCache, which queries one id. Full
 * loads go through populateCache, and the populated flag records whether that load completed.
 * putCalendar inserts or updates a calendar, and deleteCalendar refuses when override items still
 * refer to the calendar; both gather the first failure into a bundle message and throw
 * FailedOperationException at the end. The cache is a SortedHashMap: an id-keyed map paired with
 * an OrderedSet that enumerates calendars by name, then by id.
 */
package candle.fw.model;

import candle.fw.util.FailedOperationException;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.FixMessageFormat;

import com.objectspace.jgl.BinaryPredicate;
import com.objectspace.jgl.HashMap;
import com.objectspace.jgl.OrderedSet;

import java.util.Enumeration;
import java.util.ResourceBundle;

/**
 * @classdoc	This class provides access to the Calendar definitions
 *              stored in the Hub Resource Manager (CMS) repository.
 *
 * @version	1.11
 */
public class CalendarHelper
{
    // Trace unit
    static Unit unit = null;
    /**
     * Runs once at class load, so the trace unit exists before any method calls unit.entry.
     */
    static
    {
        unit = new Unit("CalendarHelper","candle.fw.model","1.11"); ;
    }


    /**
     * Calendar entry column names/index constants
     */
    public static final int ID_INDEX        = 0;
    /**
     * These are column positions in the result tables of the select queries, counting from
     * ID_INDEX at 0; addToCache and populateCache read cells by them, so they must match the
     * queries' column order.
     */
    public static final int LSTDATE_INDEX   = 1;
    public static final int LSTUSRPRF_INDEX = 2;
    public static final int TYPE_INDEX      = 3;
    public static final int DATA_INDEX      = 4;
    public static final int NAME_INDEX      = 5;
    public static final int TEXT_INDEX      = 6;
    public static final int INFO_INDEX      = 7;


    /**
     * Names of stored requests handed to RequestFactory.makeRequest; the SQL behind them is looked
     * up by name, not written here.
     */
    private static final String SELECT_ALL_QUERY    = "zkfw.GetCalendarEntries";
    private static final String SELECT_QUERY        = "zkfw.GetCalendarForId";
    private static final String UPDATE_QUERY        = "zkfw.UpdateCalendarForId";
    private static final String INSERT_QUERY        = "zkfw.InsertCalendar";
    private static final String INSERT2_QUERY       = "zkfw.InsertObjAccListEntry";
    private static final String DELETE_QUERY        = "zkfw.DeleteCalendar";
    private static final String DELETE2_QUERY       = "zkfw.DeleteObjAccListEntry";
    /**
     * deleteCalendar blocks deletion when this request returns any row for the calendar id.
     */
    private static final String CHKUSE_QUERY        = "zkfw.GetOverrideItemsForCalId";
    /**
     * Fixed values written into the access-list row that putCalendar adds for a new calendar.
     * TOBJACCL_OBJCLASS is also sent as QIBCLASSID on calendar insert, update and delete.
     */
    private static final String TOBJACCL_NODEL      = "*ALL_CMS";
    private static final String TOBJACCL_HUB        = "Y";
    private static final String TOBJACCL_OBJCLASS   = "5652";
    private static final String TOBJACCL_QIBCLASSID = "5535";


    /**
     * Created lazily by addToCache or populateCache, and keyed by calendar id; it is null until
     * the first lookup or load.
     */
    private static SortedHashMap calendarCache      = null;
    /**
     * Set true only after a full load returned a table; populateCache resets it first, so a failed
     * reload leaves it false and the next getCalendars() retries. Entries added one at a time by
     * addToCache do not set it.
     */
    private static boolean populated                = false;

    /**
     * Loaded at class initialisation; getString throws MissingResourceException if a key used
     * below is absent from the bundle.
     */
    private static final ResourceBundle msgBundle =
            ResourceBundle.getBundle( "candle.fw.resources.KfwMessageBundle" );


    /**
     * Get a list of all the calendars.
     * @return An <code>Enumeration</code> of all calendars.
     */
    public static Enumeration getCalendars()
    {
        // Uses the cache, so the database is read only when no full load has completed yet.
        return getCalendars( true );
    }

    /**
     * Get a list of all the calendars.
     * @param useCache Is the cache of database records to be used or
     *                 should the cache be refreshed from the database.
     * @return An <code>Enumeration</code> of all calendars.
     */
    public static Enumeration getCalendars( boolean useCache )
    {
        // Reloads when the cache was never fully loaded or the caller asks for fresh data;
        // getCalendars(false) always clears the cache and reissues the query.
        if ( populated == false || useCache == false )
        {
            populateCache();
        }
        // Enumerates the sorted set, so calendars come back ordered by name ignoring case, then by
        // id; after a failed load the cache was already cleared, so the enumeration is empty.
        return calendarCache.elements();
    }

    /**
     * Save a calendars definition (updating an existing version if required).
     * @param cal  The calendar definition.
     */
    public static void putCalendar( CalendarDefinition cal )
    {
        // Declared outside the try blocks so each catch can print the request that failed.
        PBasedRequest pbr = null;

        Function fn = unit.entry(entryOf.Public,"putCalendar(CalendarDefinition)");

        // Stays null while every step succeeds; the first failure sets it, later steps check it
        // and are skipped, and it is thrown once at the end.
        String msg = null;

        if (cal != null)
        {
            String ctlf_id = cal.getId();
            // Decides insert versus update through getCalendar, which uses a cached entry if
            // present and otherwise queries by id, caching the stored row as a side effect.
            CalendarDefinition currentCal = getCalendar(ctlf_id);
            if (currentCal == null)
            {
                // New calendar: two requests run in order, first the calendar row and then its
                // access-list row.
                try
                {
                    // Insert calendar
                    pbr = RequestFactory.makeRequest(
                                            "REPORT",
                                            1,
                                            "REPORT",
                                            INSERT_QUERY );

                    // NAME and TEXT have each single quote doubled, so a name "Year's end" is sent
                    // as "Year''s end".
                    PropertySet constraints = new PropertySet();
                    constraints.putProperty("ID", ctlf_id);
                    constraints.putProperty("LSTDATE", cal.getLastUpdate());
                    constraints.putProperty("LSTRELEASE", " ");
                    constraints.putProperty("LSTUSRPRF", cal.getLastUserUpdate());
                    // A new calendar always gets AUTOSTART "*YES" and blank LSTRELEASE and LOCFLAG
                    // values, whatever the definition holds.
                    constraints.putProperty("AUTOSTART", "*YES");
                    constraints.putProperty("TYPE", cal.getType());
                    constraints.putProperty("DATA", cal.getData());
                    constraints.putProperty("NAME", cal.getName().replaceAll("'","''"));
                    constraints.putProperty("TEXT", cal.getDescription().replaceAll("'","''"));
                    constraints.putProperty("LOCFLAG", " ");
                    constraints.putProperty("INFO", cal.getInfo());
                    constraints.putProperty("QIBCLASSID", TOBJACCL_OBJCLASS);

                    pbr.addConstraints(constraints);
                    pbr.execute();

                }
                catch (Exception e)
                {
                    if (fn.isTracing(classOf.Error))
                    {
                        fn.print( "EXCEPTION: Inserting calendar entry: "+e.toString() );
                        fn.print( "EXCEPTION: Request Definition: "+pbr );
                    }
                    // Covers failures both in building the request and in executing it; msg being
                    // set skips the access-list insert.
                    msg=msgBundle.getString("CALENDAR_SAVE_FAILED_MSG");
                }


                //
                // Insert TOBJACCL entry for calendar
                //
                if (msg == null)
                {
                    // Runs only when the calendar row insert succeeded; a failure here sets msg
                    // after that row has already been written by the previous request.
                    try
                    {
                        pbr = RequestFactory.makeRequest(
                                                "REPORT",
                                                1,
                                                "REPORT",
                                                INSERT2_QUERY );

                        PropertySet constraints = new PropertySet();
                        // Links the calendar id, as OBJNAME, to the fixed class constants; LSTDATE
                        // and LSTRELEASE are sent as empty strings.
                        constraints.putProperty("NODEL", TOBJACCL_NODEL);
                        constraints.putProperty("OBJNAME", ctlf_id);
                        constraints.putProperty("HUB", TOBJACCL_HUB);
                        constraints.putProperty("LSTDATE", "");
                        constraints.putProperty("LSTRELEASE", "");
                        constraints.putProperty("LSTUSRPRF", cal.getLastUserUpdate());
                        constraints.putProperty("OBJCLASS", TOBJACCL_OBJCLASS);
                        constraints.putProperty("QIBCLASSID", TOBJACCL_QIBCLASSID);

                        pbr.addConstraints(constraints);
                        pbr.execute();
                    }
                    catch (Exception e)
                    {
                        if (fn.isTracing(classOf.Error))
                        {
                            fn.print( "EXCEPTION: Inserting entry into TOBJACCL: "+e.toString() );
                            fn.print( "EXCEPTION: Request Definition: "+pbr );
                        }
                        msg=msgBundle.getString("CALENDAR_SAVE_FAILED_MSG");
                    }
                }
            }
            else
            {
                // Existing calendar: one update request, sending only the properties below; no
                // access-list row is touched.
                try
                {
                    // Update calendar
                    pbr = RequestFactory.makeRequest(
                                            "REPORT",
                                            1,
                                            "REPORT",
                                            UPDATE_QUERY );

                    PropertySet param = new PropertySet();
                    param.putProperty("ID", ctlf_id);
                    param.putProperty("LSTDATE", cal.getLastUpdate());
                    param.putProperty("LSTUSRPRF", cal.getLastUserUpdate());
                    param.putProperty("TYPE", cal.getType());
                    param.putProperty("DATA", cal.getData());
                    param.putProperty("NAME", cal.getName().replaceAll("'","''"));
                    param.putProperty("TEXT", cal.getDescription().replaceAll("'","''"));
                    param.putProperty("INFO", cal.getInfo());
                    param.putProperty("QIBCLASSID", TOBJACCL_OBJCLASS);

                    pbr.addConstraints(param);
                    // Only reached if execute did not throw, so the old cache entry is dropped
                    // only for a successful update and is replaced by the put after this block.
                    pbr.execute();

                    // Remove possibly outdated cache entry
                    calendarCache.remove(ctlf_id);
                }
                catch (Exception e)
                {
                    if (fn.isTracing(classOf.Error))
                    {
                        fn.print( "EXCEPTION: Updating calendar entry: "+e.toString() );
                        fn.print( "EXCEPTION: Request Definition: "+pbr );
                    }
                    msg=msgBundle.getString("CALENDAR_SAVE_FAILED_MSG");
                }
            }


            // The cache receives the caller's definition only when every request succeeded, so a
            // failed save leaves the previous cached state in place.
            if (msg == null)
                calendarCache.put(ctlf_id, cal);

        }
        else
        {
            // A null definition is rejected with IllegalArgumentException before any request is
            // made.
            if (fn.isTracing(classOf.Error))
            {
                fn.print("Illegal argument, calendar entry is null");
            }

            msg=msgBundle.getString("CALENDAR_SAVE_FAILED_MSG");
            throw new IllegalArgumentException(msg);
        }

        // Every failure after a null check is reported as one FailedOperationException carrying
        // the first failure's message.
        if ( msg != null )
        {
            throw new FailedOperationException( msg );
        }
        fn.exit();
    }

    /**
     * Delete a calendar.
     * @param calendar_id The calendar to delete.
     */
    public static void deleteCalendar( String calendar_id )
    {
        PBasedRequest pbr = null;
        Function fn       = unit.entry(entryOf.Public,"deleteCalendar(String)");

        String msg                    = null;
        CalendarDefinition currentCal = null;

        // A null id skips the lookup; an empty id makes getCalendar return null. Either way
        // currentCal stays null and the call ends in IllegalArgumentException.
        if (calendar_id != null)
        {
            currentCal = CalendarHelper.getCalendar(calendar_id);
        }

        if (currentCal != null)
        {
            // Check if calendar is in use
            try
            {
                pbr = RequestFactory.makeRequest(
                                                "REPORT",
                                                0,
                                                "REPORT",
                                                CHKUSE_QUERY );

                PropertySet constraints = new PropertySet();
                constraints.putProperty("ID", calendar_id);
                pbr.addConstraints(constraints);
                pbr.execute();
                // A result that is not a table, or is null, throws here; the catch below turns
                // that into a delete failure.
                PBasedTable result = ( PBasedTable ) pbr.getResult();

                // If there is any rows the calendar is being
                // referenced by an override
                // item
                if (result.getRowCount() > 0)
                {
                   // Any referencing override row blocks deletion; the message is formatted with
                   // the calendar's name, not its id.
                   msg=FixMessageFormat.format(
                           msgBundle.getString("CALENDAR_CANNOT_DELETE_REFERENCED_MSG"),
                           new String[]{currentCal.getName()} );
                }
            }
            catch (Exception e)
            {
                if (fn.isTracing(classOf.Error))
                {
                    fn.print( "EXCEPTION: occurred trying to retrieve override ID details from TOVERITEM table: "+e.toString() );
                    fn.print( "EXCEPTION: Request Definition: "+pbr );
                }
                // A failed usage check also blocks deletion, so an unknown usage state is never
                // treated as unused.
                msg=FixMessageFormat.format(
                        msgBundle.getString("CALENDAR_DELETE_FAILED_MSG"),
                        new String[]{currentCal.getName()} );
            }


            // Order matters: the calendar row is deleted first, and the access-list row only if
            // that succeeded.
            if (msg == null)
            {
                try
                {
                    // Delete Calendar
                    pbr = RequestFactory.makeRequest(
                                                "REPORT",
                                                2,
                                                "REPORT",
                                                DELETE_QUERY );

                    PropertySet constraints = new PropertySet();
                    constraints.putProperty("ID", calendar_id);
                    // LSTUSRPRF is taken from the stored definition found by getCalendar, not from
                    // any caller input.
                    constraints.putProperty("LSTUSRPRF", currentCal.getLastUserUpdate());
                    constraints.putProperty("QIBCLASSID", TOBJACCL_OBJCLASS);
                    pbr.addConstraints(constraints);
                    pbr.execute();
                }
                catch (Exception e)
                {
                    if (fn.isTracing(classOf.Error))
                    {
                        fn.print( "EXCEPTION: Deleting calendar entry: "+e.toString() );
                        fn.print( "EXCEPTION: Request Definition: "+pbr );
                    }
                    msg=FixMessageFormat.format(
                            msgBundle.getString("CALENDAR_DELETE_FAILED_MSG"),
                            new String[]{currentCal.getName()} );
                }


                //
                // Delete TOBJACCL entry for calendar
                //
                if (msg == null)
                {
                    // The access-list row is matched by OBJNAME alone, the same calendar id that
                    // putCalendar wrote.
                    try
                    {
                        // Delete calendar entry in TOBJACCL
                        pbr = RequestFactory.makeRequest(
                                                "REPORT",
                                                2,
                                                "REPORT",
                                                DELETE2_QUERY );

                        PropertySet constraints = new PropertySet();
                        constraints.putProperty("OBJNAME", calendar_id);
                        pbr.addConstraints(constraints);
                        pbr.execute();
                    }
                    catch (Exception e)
                    {
                        if (fn.isTracing(classOf.Error))
                        {
                            fn.print( "EXCEPTION: Deleting entry from TOBJACCL: "+e.toString() );
                            fn.print( "EXCEPTION: Request Definition: "+pbr );
                        }
                        msg=FixMessageFormat.format(
                                msgBundle.getString("CALENDAR_DELETE_FAILED_MSG"),
                                new String[]{currentCal.getName()} );
                    }
                }

                // The cache entry is dropped only when both deletes succeeded; if the access-list
                // delete fails, the calendar stays cached.
                if (msg == null)
                {
                    // Remove possibly outdated cache entry
                    calendarCache.remove(calendar_id);
                }
            }
        }
        else
        {
            // Reached for a null, empty or unknown id; the message is formatted with the raw id
            // because there is no definition to name.
            if (fn.isTracing(classOf.Error))
            {
                fn.print("Invalid calendar id: "+calendar_id);
            }

            msg=FixMessageFormat.format(
                    msgBundle.getString("CALENDAR_DELETE_FAILED_MSG"), new String[]{calendar_id} );
            throw new IllegalArgumentException(msg);
        }

        if ( msg != null )
        {
            throw new FailedOperationException( msg );
        }
        fn.exit();
    }


    /* CACHE RELATED METHODS */


    /**
     * Get the calendar definition for the specified calendar id
     * from the "cache".
     * @param calendar_id the calendar definition id
     * @return the calendar definition.
     */
    public static CalendarDefinition getCalendar(String calendar_id)
    {
        // Cached lookup; a miss still falls back to a database query by id.
        return getCalendar(calendar_id, true);
    }

    /**
     * Get the calendar definition for the specified calendar id.
     * @param calendar_id the calendar definition id
     * @param useCache    Is the cache of entries to be used
     *                    if an entry for the id can already be found?
     * @return the calendar definition.
     */
    public static CalendarDefinition getCalendar(String calendar_id,  boolean useCache)
    {
        CalendarDefinition def = null;

        // Check if calendar entry is in the cache
        if (calendar_id != null && calendar_id.length() > 0)
        {
            // With useCache false the cache is not read, so addToCache always re-queries and
            // replaces the cached entry. The null check covers the first call, before addToCache
            // has created the cache.
            if (useCache && calendarCache != null)
            {
                def = (CalendarDefinition) calendarCache.get(calendar_id);
            }

            // An id missing from the database returns null and nothing is cached for it, so each
            // later lookup of that id queries again.
            if (def == null)
            {
                // Not in cache so add it
                def = addToCache(calendar_id);
            }
        }
        return def;
    }

    /**
     * Get the name of a calendar.
     * @param calendar_id the calendar definition id
     * @return the calendar name.
     */
    public static String getCalendarName(String calendar_id)
    {
        // Returns an empty string rather than null for a null, empty or unknown id.
        String calendar_name = "";

        // Check if calendar entry is in the cache
        if (calendar_id != null && calendar_id.length() > 0)
        {

            CalendarDefinition def = null;

            // Unlike getCalendar, always reads the cache first; there is no way to force a fresh
            // read here.
            if (calendarCache != null)
            {
                def = (CalendarDefinition) calendarCache.get(calendar_id);
            }

            if (def == null)
            {
                // Not in cache so add it
                def = addToCache(calendar_id);

            }

            if (def != null)
            {
                calendar_name = def.getName();
            }
        }
        return calendar_name;
    }


    /**
     * Get the description of a calendar.
     * @param calendar_id the calendar definition id
     * @return the calendar description.
     */
    public static String getCalendarDesc(String calendar_id)
    {
        // Same lookup path as getCalendarName, returning an empty string for a null, empty or
        // unknown id.
        String calendar_desc = "";

        // Check if calendar entry is in the cache
        if (calendar_id != null && calendar_id.length() > 0)
        {

            CalendarDefinition def = null;

            if (calendarCache != null)
            {
                def = (CalendarDefinition) calendarCache.get(calendar_id);
            }

            if (def == null)
            {
                // Not in cache so add it
                def = addToCache(calendar_id);
            }

            if (def != null)
            {
                calendar_desc = def.getDescription();
            }
        }
        return calendar_desc;
    }

    /**
     * Get the calendar ID for the given name.
     * @param calendar_name The name of the calendar
     * @return the ID of the calendar whose name is given.
     */
    public static String getCalendarIdForName(String calendar_name)
    {
        // Stays null when no calendar has exactly this name, or when the name is null or empty.
        String calendar_id = null;

        // Check if calendar entry is in the cache
        if (calendar_name != null && calendar_name.length() > 0)
        {
            // Loads the full cache only if no full load has completed; it does not refresh an
            // already populated cache.
            if ( populated == false )
            {
                populateCache();
            }

            Enumeration elements = calendarCache.elements();
            CalendarDefinition cal;
            // Linear scan with a case-sensitive match and no early exit, so among calendars
            // sharing a name the last one in sorted order wins. With "Holidays" under ids "A1" and
            // "B2", "B2" is returned.
            while(elements.hasMoreElements())
            {
                cal = (CalendarDefinition) elements.nextElement();
                if (cal.getName().equals(calendar_name))
                {
                    calendar_id = cal.getId();
                }
            }
        }
        return calendar_id;
    }

    /**
     * Get a table of available calendars in the calendar cache.
     */
    public static PBasedTable getCalendarTable()
    {
        // Always clears and reloads the whole cache; it returns the raw result table, or null when
        // the query failed or did not return a table.
        return populateCache();
    }

    /**
     * Add calendar entry with specified id to cache.
     */
    private static CalendarDefinition addToCache(String calendar_id)
    {
        Object ro = null;

        Function fn = unit.entry(entryOf.Private,"addToCache(String)");
        PBasedTable dbCalendarTable = null;

        // Check if cache exists
        if (calendarCache == null)
        {
            // Lazily created here too, so a single-id lookup works before any full load.
            calendarCache = new SortedHashMap();
        }

        CalendarDefinition def = null;
        PBasedRequest pbr = null;
        // Exceptions are only traced; if makeRequest succeeded but execute threw, pbr is non-null
        // and its result is still read below.
        try
        {
            pbr = RequestFactory.makeRequest("REPORT",
                                                             0, "REPORT",
                                                             SELECT_QUERY);

            PropertySet constraints = new PropertySet();
            constraints.putProperty("ID", calendar_id);
            pbr.addConstraints(constraints);


            pbr.execute();

        }
        catch (Exception e)
        {
            if (fn.isTracing(classOf.Error))
            {
                 fn.print( "EXCEPTION: Retrieving calendar entry for id: "+calendar_id );
                 fn.print( "EXCEPTION: "+e.toString() );
            }
        }

        if (pbr != null)
        {
            ro = pbr.getResult();

            // Table may come back as null if the calendarID does not exist
            if ( ro instanceof PBasedTable )
            {
                // A non-table or null result leaves def null, so the caller sees the id as not
                // found.
                dbCalendarTable = (PBasedTable) ro;

                if ( fn.isTracing(classOf.Detail) )
                {
                    dbCalendarTable.dumpModel("Calendar for id: "+calendar_id);
                }

                // Only the first row is used; an empty table also yields null.
                if (dbCalendarTable.getRowCount() > 0)
                {
                    String lastdate         = (String) dbCalendarTable.getCell(0, LSTDATE_INDEX);
                    String last_usr_prfl    = (String) dbCalendarTable.getCell(0, LSTUSRPRF_INDEX);
                    String type             = (String) dbCalendarTable.getCell(0, TYPE_INDEX);
                    String data             = (String) dbCalendarTable.getCell(0, DATA_INDEX);
                    String name             = (String) dbCalendarTable.getCell(0, NAME_INDEX);
                    // An empty stored name is replaced by the id, so stored name "" with id
                    // "CAL01" gives the name "CAL01" for sorting and display.
                    if (name.length() == 0){ name = calendar_id; }
                    String text             = (String) dbCalendarTable.getCell(0, TEXT_INDEX);
                    String info             = (String) dbCalendarTable.getCell(0, INFO_INDEX);


                    def = new CalendarDefinition(calendar_id, lastdate, last_usr_prfl, type, data, name, text, info);
                    // Adds the single entry without touching populated, so a partly filled cache
                    // is not mistaken for a complete one.
                    calendarCache.put(calendar_id,def);
                }
            }
        }
        return (CalendarDefinition) fn.exitFunction(def);
    }

    /**
     * Add all calendars to cache
     */
    private static PBasedTable populateCache()
    {
        Function fn = unit.entry(entryOf.Private,"populateCache()");

        // Check if cache exists
        PBasedTable dbCalendarTable = null;
        // Clears the cache before querying, so a failed query leaves an empty cache with populated
        // false rather than stale entries.
        if (calendarCache == null)
        {
            calendarCache = new SortedHashMap();
        }
        else
        {
            calendarCache.clear();
            populated = false;
        }

        PBasedRequest pbr = null;
        Object ro = null;

        try
        {
            pbr = RequestFactory.makeRequest("REPORT",
                                                            0,
                                                            "REPORT",
                                                            SELECT_ALL_QUERY);

            // Requests a pull size of Integer.MAX_VALUE minus one on the request before it runs.
            pbr.setPullSize(2147483646);
            pbr.execute();
        }
        catch ( Exception e )
        {
            if (fn.isTracing(classOf.Error))
            {
                 fn.print( "EXCEPTION: Retrieving calendar entries" );
                 fn.print( "EXCEPTION: "+e.toString() );
            }
        }


        if ( pbr != null )
        {
            ro = pbr.getResult();
            // Table may come back as null if there are no calendars
            if ( ro instanceof PBasedTable )
            {
                // Ensure we have a real response
                dbCalendarTable = (PBasedTable)ro;

                if ( fn.isTracing(classOf.Detail) )
                {
                    dbCalendarTable.dumpModel("Schedules");
                }

                // Each row becomes a definition keyed by its id; a repeated id replaces the
                // earlier entry through SortedHashMap.put.
                for (int i = 0; i < dbCalendarTable.getRowCount(); i++)
                {
                    String id               = (String) dbCalendarTable.getCell(i, ID_INDEX);
                    String lastdate         = (String) dbCalendarTable.getCell(i, LSTDATE_INDEX);
                    String last_usr_prfl    = (String) dbCalendarTable.getCell(i, LSTUSRPRF_INDEX);
                    String type             = (String) dbCalendarTable.getCell(i, TYPE_INDEX);
                    String data             = (String) dbCalendarTable.getCell(i, DATA_INDEX);
                    String name             = (String) dbCalendarTable.getCell(i, NAME_INDEX);
                    if (name.length() == 0){ name = id; }
                    String text             = (String) dbCalendarTable.getCell(i, TEXT_INDEX);
                    String info             = (String) dbCalendarTable.getCell(i, INFO_INDEX);


                    CalendarDefinition def = new CalendarDefinition(id, lastdate, last_usr_prfl, type, data, name, text, info);
                    calendarCache.put(id,def);
                }
                // Set even when the table has zero rows, so an empty result still counts as a
                // completed load.
                populated = true;
            }
        }
        return (PBasedTable) fn.exitFunction(dbCalendarTable);
    } // end of method populateCache

    /**
     * HashMap subclass with elements method that
     * provides access to the Enumeration of sorted values
     */
    public static class SortedHashMap
        extends HashMap
    {
        /**
         * Holds the same value objects as the map, ordered by NamePredicate; put, remove and clear
         * keep it in step with the map.
         */
        OrderedSet set;

        public SortedHashMap()
        {
            // The ordering comes entirely from NamePredicate, so the values must be
            // CalendarDefinition objects or the comparison casts fail.
            set = new OrderedSet(new NamePredicate());
        }

        /**
         * Clears both structures, so elements() cannot return definitions the map no longer holds.
         */
        public void clear()
        {
            set.clear();
            super.clear();
        }

        public Object put(Object key, Object value)
        {
            // The set is keyed by name and id, so the value held for the key leaves the set first;
            // otherwise a calendar put again under a new name would be listed twice.
            if (get(key) != null)
                set.remove(get(key));
            // The set is ordered by name then id, so a value only becomes visible to elements()
            // once it is in the set.
            set.put(value);
            return super.put(key,value);
        }


        /**
         * Reads the current value before removing the key, because the set is searched by value,
         * not by id.
         */
        public Object remove(Object key)
        {
            set.remove(get(key));
            return super.remove(key);
        }

        /**
         * Enumerates the sorted set instead of the map's own values, which is what gives callers
         * name order.
         */
        public synchronized Enumeration elements()
        {
            return set.elements();
        }
    }


    /**
     * Binary predicate for comparing elements
     * based on the calendar name
     */
    public static class NamePredicate
        implements BinaryPredicate
    {
        /**
         * Acts as a strict less-than for the ordered set: true only when obj1 must come before
         * obj2. For "alpha" id "2" against "Alpha" id "1", the names tie ignoring case, the ids
         * compare "2" after "1", and the method returns false, so id "1" sorts first.
         */
        public boolean execute(Object obj1, Object obj2)
        {
            // Names that differ only in case sort together; calendars of the same name are
            // ordered by id, so the ordered set keeps each of them.
            int order = ((CalendarDefinition)obj1).getName().
                compareToIgnoreCase(((CalendarDefinition)obj2).getName());
            if (order == 0)
            {
                order = ((CalendarDefinition)obj1).getId().
                    compareTo(((CalendarDefinition)obj2).getId());
            }
            // Equal name and equal id give false both ways, which the set treats as the same
            // element.
            return order < 0 ;
        }
    }

}
