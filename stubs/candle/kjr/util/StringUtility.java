/*
 * Stand-in for the maker's runtime library (candle.kjr.util): string helpers.
 * Written from the callers in this project.
 */
package candle.kjr.util;

/** String helpers. */
public final class StringUtility
{
    /** The line separator of the platform. */
    public static final String NEWLINE = System.getProperty("line.separator");

    /** The longest label {@link #truncate} leaves whole. */
    private static final int MAX_LABEL = 20;

    private StringUtility()
    {
    }

    /** The labels, each longer than 20 characters cut to 19 and "\u2026". */
    public static String[] truncate(String[] labels)
    {
        String[] result = new String[labels.length];
        for (int i = 0; i < labels.length; i++) {
            String s = labels[i];
            result[i] = s != null && s.length() > MAX_LABEL ? s.substring(0, MAX_LABEL - 1) + "\u2026" : s;
        }
        return result;
    }
}
