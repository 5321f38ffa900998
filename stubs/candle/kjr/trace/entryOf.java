/*
 * Stand-in for the maker's runtime library (candle.kjr.trace): the kinds of function entry.
 * Written from the callers in this project.
 */
package candle.kjr.trace;

/**
 * The kind of a traced function: Public and Restricted entries are traced from level 2,
 * Private ones from level 3, NoTrace ones never.
 */
public final class entryOf
{
    public static final entryOf Public = new entryOf("Public", 2);
    public static final entryOf Restricted = new entryOf("Restricted", 2);
    public static final entryOf Private = new entryOf("Private", 3);
    public static final entryOf NoTrace = new entryOf("NoTrace", Integer.MAX_VALUE);

    final String name;
    final int level;

    private entryOf(String name, int level)
    {
        this.name = name;
        this.level = level;
    }

    public String toString()
    {
        return name;
    }
}
