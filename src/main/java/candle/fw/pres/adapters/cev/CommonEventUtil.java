package candle.fw.pres.adapters.cev;

import candle.fw.model.PBased;
import candle.fw.model.PBasedTable;

/**
 * Tests on the rows of the common event console. Its rows carry their event's repository under
 * "EVENTREPOSITORY": C (CEI), F (file), I (the monitoring server), O (OMNIbus), T (TEC) or
 * Z (unknown).
 */
public class CommonEventUtil
{
    /** Repository of the events of the monitoring server itself. */
    public static final String REPOSITORY_ITM = "I";
    public static final String REPOSITORY_TEC = "T";
    public static final String REPOSITORY_OMNIBUS = "O";

    private CommonEventUtil()
    {
    }

    /**
     * True for a row of the common event console.
     */
    public static boolean isCommonEventRow(Object target)
    {
        // Null, any other object and a row without a repository all give false.
        return target instanceof PBasedTable.Row
            && ((PBasedTable.Row)target).getProperty("EVENTREPOSITORY") != null;
    }

    /**
     * True for a row of the common event console.
     */
    public static boolean isCommonEventRow(PBased target)
    {
        // The cast picks the Object overload; without it this method would call itself.
        return isCommonEventRow((Object)target);
    }

    public static boolean isTECEvent(PBasedTable.Row row)
    {
        // A null row or a row without a repository gives false.
        return REPOSITORY_TEC.equals(repository(row));
    }

    public static boolean isOMNIBUSEvent(PBasedTable.Row row)
    {
        return REPOSITORY_OMNIBUS.equals(repository(row));
    }

    /** The repository code of a row, trimmed, or null. */
    static String repository(PBasedTable.Row row)
    {
        Object value = (row == null) ? null : row.getProperty("EVENTREPOSITORY");
        // Trimmed so that a padded code such as "T " still matches.
        return (value == null) ? null : value.toString().trim();
    }
}
