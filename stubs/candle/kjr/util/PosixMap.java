/*
 * Stand-in for the maker's runtime library (candle.kjr.util): locale to language id map.
 * Written from the callers in this project.
 */
package candle.kjr.util;

import java.util.Properties;

/**
 * The language ids of locales, from a properties file (see {@link PropertiesLoader}) of lines
 * {@code locale=id} such as {@code en_US=1} or {@code fr=2}.
 */
public class PosixMap
{
    private final Properties map;
    private final String source;

    public PosixMap(String folder, String file)
    {
        source = folder + "/" + file;
        map = new PropertiesLoader().getProperties(folder, file);
    }

    /** The id of the locale (e.g. "fr_FR"), else of its language; IllegalArgumentException when none. */
    public int getLanguageId(String locale)
    {
        if (map == null) {
            throw new IllegalArgumentException("no locale map " + source);
        }
        String id = map.getProperty(locale);
        if (id == null && locale.indexOf('_') > 0) {
            id = map.getProperty(locale.substring(0, locale.indexOf('_')));
        }
        if (id == null) {
            throw new IllegalArgumentException("locale " + locale + " not in " + source);
        }
        return Integer.parseInt(id.trim());
    }
}
